/*
 * Registers a new account with the server through ClientCore.registeredUser, after checking that
 * the user and password are filled and that the password was typed the same twice. The handler
 * sorts the answer: 200 returns the user name to the caller in the "name" extra and closes the
 * screen, and 406 means the name is taken. Any other code, or an answer without a header, is
 * logged and reported as a failure.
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
import android.widget.EditText;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;

/**
 * 注册账号，成功后把用户名带回登录界面
 */
public class AcRegister extends Activity implements View.OnClickListener {
	EditText etUser, etPassword, etAgain;
	private ShowProgress pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_register);
		etUser = (EditText) findViewById(R.id.et_user);
		etPassword = (EditText) findViewById(R.id.et_password);
		etAgain = (EditText) findViewById(R.id.again_password);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		pd = new ShowProgress(this);
		pd.setMessage(R.string.register);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_register:
			// Trimmed and final so the handler can send the same name back; the password is not
			// trimmed.
			final String user = etUser.getText().toString().trim();
			String pwd = etPassword.getText().toString();
			if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
				Show.toast(this, R.string.input_not_empty);
				return;
			}
			if (!pwd.equals(etAgain.getText().toString())) {
				Show.toast(this, R.string.different_password);
				return;
			}
			// The handler dismisses the progress whatever the answer.
			pd.show();
			ClientCore.getInstance().registeredUser(user, pwd, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pd.dismiss();
					ResponseCommon res = (ResponseCommon) msg.obj;
					if (res == null || res.h == null) {
						// With no header there is no code to log, so the message's what value is
						// logged.
						Log.e("registeredUser", "注册失败! error=" + msg.what);
						Show.toast(AcRegister.this, R.string.register_failed);
					} else if (res.h.e == 200) {
						Show.toast(AcRegister.this, R.string.register_success);
						// The caller receives the registered name in "name" along with RESULT_OK.
						setResult(RESULT_OK, new Intent().putExtra("name", user));
						finish();
					} else if (res.h.e == 406) {
						Show.toast(AcRegister.this, R.string.username_exist);
					} else {
						Log.e("registeredUser", "注册失败!code=" + res.h.e);
						Show.toast(AcRegister.this, R.string.register_failed);
					}
				}
			});
			break;
		default:
			break;
		}
	}
}
