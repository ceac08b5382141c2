/*
 * Asks for a user name and requests a password reset through the ClientCore singleton. The find
 * button rejects empty input, shows a progress dialog, and calls resetUserPassword with a language
 * flag from Utility.isZh. A Handler receives the reply: code 200 opens a confirmation dialog
 * through resetSuccess, 406 reports an unknown user, and any other code or a missing reply reports
 * failure.
 */
package com.lordavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;
import com.lordavo.utils.Utility;

public class AcForgetPassword extends Activity implements View.OnClickListener {
	EditText etUser;
	String user;
	String retUser;
	private ShowProgress pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_forget_password);
		user = getIntent().getStringExtra("user");

		etUser = (EditText) findViewById(R.id.et_user);
		etUser.setText(user+"");
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btn_find_pass).setOnClickListener(this);
		pd = new ShowProgress(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.btn_find_pass:
				final String inputEmail = etUser.getText().toString();
				// The typed text replaces the intent value, so the success dialog names the
				// address the request was actually sent for.
				user = inputEmail;
				if (TextUtils.isEmpty(inputEmail)) {
					Show.toast(AcForgetPassword.this, R.string.input_not_empty);
					return;
				}

				pd.setMessage(R.string.find_pass_btn);
				pd.show();
				ClientCore clientCore = ClientCore.getInstance();
				int language = Utility.isZh(this);
				clientCore.resetUserPassword(inputEmail, language, new Handler() {
					public void handleMessage(Message msg) {
						pd.dismiss();
						ResponseCommon responseCommon = (ResponseCommon) msg.obj;
						// A missing response or header is treated as failure, and msg.what is
						// logged as the error.
						if (responseCommon == null || responseCommon.h == null) {
							Log.e("resetUserPassword", "发送重置密码失败! error=" + msg.what);
							Show.toast(AcForgetPassword.this, R.string.find_pwd_failed);
						} else {
							if (responseCommon.h.e == 200) { // 成功
								resetSuccess();
							} else if (responseCommon.h.e == 406) { // 用户名不存在
								Show.toast(AcForgetPassword.this, R.string.username_nonexistent);
							}else{
								Log.e("resetUserPassword", "发送重置密码失败!code=" + responseCommon.h.e);
								Show.toast(AcForgetPassword.this, R.string.find_pwd_failed);
							}
						}
						super.handleMessage(msg);
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * Inserts the submitted user into the send_email format string; the dialog's positive button
	 * closes both the dialog and this screen.
	 */
	void resetSuccess() {
		String toast = String.format(getString(R.string.send_email),user);
		new AlertDialog.Builder(this)
				.setMessage(toast)
				.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
