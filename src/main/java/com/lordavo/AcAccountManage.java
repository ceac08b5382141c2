/*
 * Shows an account settings screen with a toggle that saves an auto-login flag and a row that
 * opens AcChangPassword. The flag is stored as 1 or 0 under the key "auto" in a private
 * preferences file named after this class.
 */
package com.lordavo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class AcAccountManage extends Activity implements View.OnClickListener {

	ToggleButton tgAuto;
	private SharedPreferences.Editor editor;
	SharedPreferences sp;
	public static final String AUTO_LOGIN = "auto";
	public  static Context context;
	private int isAuto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.ac_account_manage);
		tgAuto = (ToggleButton) findViewById(R.id.auto_login);
		findViewById(R.id.rl_changepassword).setOnClickListener(this);

		sp = this.getSharedPreferences(AcAccountManage.class.getSimpleName(),
				Context.MODE_PRIVATE);
		editor = sp.edit();
		isAuto = sp.getInt(AUTO_LOGIN, 0);
		// Any stored value other than 1, including the default 0 when nothing is saved, shows the
		// toggle off. The listener is attached afterwards, so this first setChecked does not write
		// back.
		if (isAuto == 1) {
			tgAuto.setChecked(true);
		} else {
			tgAuto.setChecked(false);
		}

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tgAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editor.putInt(AUTO_LOGIN, 1);
				} else {
					editor.putInt(AUTO_LOGIN, 0);
				}
				editor.commit();
			}
		});
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, AcChangPassword.class));
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it still points at this instance, so a newer screen that has already
		// replaced the static reference keeps it.
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}

}
