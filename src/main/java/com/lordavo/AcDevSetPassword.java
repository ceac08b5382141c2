/*
 * Changes a device's password in two steps that must run in this order. SetPasswordTask sends
 * User, OldPassword and NewPassword to the device over its JSON channel. Only when the device
 * accepts does onPostExecute ask the server, through ClientCore.modifyNodeInfo, to store the new
 * password in the node. The progress stays up across both steps and is closed either by a device
 * failure or by the handler.
 */
package com.lordavo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.Source.TDevNodeInfor;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSONObject;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;

/**
 * Changes the login password of the device whose address comes in "currentId" for the user
 * "devuser", then the password kept in the node "nodeId" on the server.
 */
public class AcDevSetPassword extends Activity implements View.OnClickListener {
	AppMain appMain;
	/**
	 * Parsed from the "currentId" string. Its pDevPwd serves as the old password and its pDevId as
	 * the id sent to the server.
	 */
	TDevNodeInfor devInfo;
	String devUser, nodeId, deviceName, newPwd;
	EditText etNew, etAgain;
	ShowProgress showPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dev_set_password);
		appMain = (AppMain) getApplication();
		devInfo = TDevNodeInfor.changeToTDevNodeInfor(getIntent().getStringExtra("currentId"), 0);
		devUser = getIntent().getStringExtra("devuser");
		nodeId = getIntent().getStringExtra("nodeId");
		deviceName = getIntent().getStringExtra("deviceName");
		((TextView) findViewById(R.id.title_name)).setText(deviceName);
		((TextView) findViewById(R.id.tv_user)).setText(devUser);
		etNew = (EditText) findViewById(R.id.et_new_pwd);
		etAgain = (EditText) findViewById(R.id.et_again_pwd);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		showPro = new ShowProgress(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
			return;
		}
		// Not trimmed, and kept in a field so the device request and the later server update use
		// the same value.
		newPwd = etNew.getText().toString();
		if (TextUtils.isEmpty(newPwd)) {
			Show.toast(this, R.string.input_not_empty);
		} else if (!newPwd.equals(etAgain.getText().toString())) {
			Show.toast(this, R.string.dev_password_differ);
		} else {
			new SetPasswordTask().execute();
		}
	}

	class SetPasswordTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			showPro.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			JSONObject pwd = new JSONObject();
			pwd.put("User", devUser);
			// A missing old password is sent as an empty string rather than left out.
			pwd.put("OldPassword", devInfo.pDevPwd == null ? "" : devInfo.pDevPwd);
			pwd.put("NewPassword", newPwd);
			// The device is addressed by the raw "currentId" extra, not by the parsed devInfo.
			return AcDevInfo.call(appMain, getIntent().getStringExtra("currentId"), AcDevInfo.JL_JSON_SET_CONFIG,
					"{\"Name\":\"DevPassword\",\"DevPassword\":" + pwd.toJSONString() + "}") != null;
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// After device success the progress is left showing; the server's answer in the
			// handler dismisses it.
			if (ok) {
				// The node keeps its name and device id; the user and the new password are written
				// with them.
				ClientCore.getInstance().modifyNodeInfo(nodeId, deviceName, devInfo.pDevId, devUser, newPwd, handler);
			} else {
				showPro.dismiss();
				Show.toast(AcDevSetPassword.this, R.string.modify_failed);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showPro.dismiss();
			ResponseCommon res = (ResponseCommon) msg.obj;
			// The device already has the new password at this point, so a failure here means only
			// the server's copy is out of date.
			if (res != null && res.h != null && res.h.e == 200) {
				Show.toast(AcDevSetPassword.this, R.string.modify_success);
				setResult(RESULT_OK);
				finish();
			} else {
				Show.toast(AcDevSetPassword.this, R.string.modify_failed);
			}
		}
	};
}
