/*
 * Lets a logged-in user change the account password. On save, the old password must equal
 * StreamData.Password, the new one must not be blank, and the confirmation must match. Then a
 * progress dialog shows and ClientCore.modifyUserPassword runs. Its callback turns the server
 * reply into SAVE_OK or SAVE_ERROE and posts it to the handler field. That handler dismisses the
 * dialog. On success it stores the new password, writes the login data, reopens AcLogin and
 * finishes this screen and other open ones.
 */
package com.lordavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;
import com.lordavo.utils.StreamData;

public class AcChangPassword  extends Activity implements OnClickListener, OnFocusChangeListener{
	/**
	 * Message codes the response callback posts to the handler field; any code other than
	 * SAVE_ERROE is handled as success.
	 */
	public static final int SAVE_ERROE = 3;
	public static final int SAVE_OK = 2;
	private Button btnBack;
	AppMain appMain;
	private EditText oldPass,newPass,againPass;
	private Button btnEdit;
	ShowProgress showProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appMain = (AppMain)getApplicationContext();
		setContentView(R.layout.ac_change_password);
		btnBack =(Button) findViewById(R.id.back_btn);
		oldPass = (EditText) findViewById(R.id.old_password);
		newPass = (EditText) findViewById(R.id.new_password);
		againPass = (EditText) findViewById(R.id.again_password);
		btnBack.setOnClickListener(this);
		oldPass.setOnFocusChangeListener(this);
		newPass.setOnFocusChangeListener(this);
		againPass.setOnFocusChangeListener(this);
		btnEdit = (Button) findViewById(R.id.btnSave);
		btnEdit.setOnClickListener(this);
		showProgress = new ShowProgress(this);
		showProgress.setMessage(R.string.modify_pass);
	}

	// Receives the outcome of the password change (SAVE_OK or SAVE_ERROE)
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			showProgress.dismiss();
			if (msg.what==SAVE_ERROE) {
				Toast.makeText(
						AcChangPassword.this,
						getResources().getString(
								R.string.server_fail), Toast.LENGTH_SHORT).show();
			} else {
					Toast.makeText(AcChangPassword.this, getResources().getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
					appMain=(AppMain) getApplicationContext(); 
					if(appMain.getUserInfo()!=null)
					{
						// The confirmation text is used as the new password; validation made it
						// equal to the new-password field.
						appMain.getUserInfo().setPassword(againPass.getText().toString());
						// Updating the in-memory password means a later old-password check on this
						// screen compares against the new value.
						StreamData.Password = againPass.getText().toString();
						AcLogin.writeToXML(AcChangPassword.this);
						// The "isFromLogout" extra is passed so the login screen is opened as
						// after a logout.
						startActivity(new Intent(AcChangPassword.this, AcLogin.class).putExtra("isFromLogout", true));
						AcChangPassword.this.finish();
						// Static context references to the main and account screens are finished
						// when set, so only the login screen remains.
						if(AcMain.mContext != null)
						{	if (AcAccountManage.context != null)
								((Activity)AcAccountManage.context).finish();
							((Activity)AcMain.mContext).finish();
                        }

					}
			}
		};
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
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
		case R.id.btnSave: {
			// The old password is checked locally against StreamData.Password, not against the
			// server.
			if (!oldPass.getText().toString().equals(StreamData.Password)) {
				Toast.makeText(AcChangPassword.this, getResources().getString(R.string.password_error), Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(newPass.getText().toString())) {
				Show.toast(this, R.string.password_error);
				return;
			}
			// The trimmed check also rejects input made only of whitespace, such as three spaces.
			if (TextUtils.isEmpty(newPass.getText().toString().trim())) {
				Show.toast(this, R.string.password_error);
				return;
			}
			if (!newPass.getText().toString().equals(againPass.getText()
					.toString())) {
				Toast.makeText(AcChangPassword.this, getResources().getString(R.string.different_password), Toast.LENGTH_SHORT).show();
				return;
			}


			// The dialog is dismissed only by the handler field, so every callback path must post
			// a message to it.
			showProgress.show();

			ClientCore clientCore = ClientCore.getInstance();
			// The stored password is sent as the old value, not the field text; the two are equal
			// after the check above.
			clientCore.modifyUserPassword(StreamData.Password, againPass
					.getText().toString(), new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ResponseCommon responseCommon = (ResponseCommon) msg.obj;
					// A missing response or header counts as failure.
					if (responseCommon == null || responseCommon.h == null) {
						Log.e("modifyUserPassword", "修改密码失败! error=" + msg.what);
						handler.sendEmptyMessage(SAVE_ERROE);
						super.handleMessage(msg);
						return;
					}
					// Only header code 200 counts as success.
					if (responseCommon.h.e != 200) {
						Log.e("modifyUserPassword", "修改密码失败!code="
								+ responseCommon.h.e);
						handler.sendEmptyMessage(SAVE_ERROE);
					} else {
						handler.sendEmptyMessage(SAVE_OK);
					}
					super.handleMessage(msg);
				}
			});

		}
			break;
		default:
			break;
		}
	}
}
