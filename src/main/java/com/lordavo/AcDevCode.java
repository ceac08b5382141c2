/*
 * Reads and writes one channel's encoding settings over the device's JSON channel through
 * AcDevInfo.call. onCreate starts a read for the channel; when it returns, codeInfo is kept and
 * its four rates go into the fields. Save does nothing until that read has succeeded. It then
 * copies the fields into codeInfo and sends the whole object back, wrapped with Name and Ret.
 * CodeTask tells the two requests apart by how the JSON string begins.
 */
package com.lordavo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordavo.entity.DevCodeInfo;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;

/**
 * Encoding parameters of one channel ("iChNo") of the device whose id comes in "currentId": the
 * bit rate and frame rate of the main and the sub stream, read from and saved to the device.
 */
public class AcDevCode extends Activity {
	AppMain appMain;
	String deviceId;
	int iChNo;
	/**
	 * Null until a read succeeds; save is ignored while it is null, so nothing is written before
	 * the device's own values are known.
	 */
	DevCodeInfo codeInfo;
	EditText mBitRate, mFrameRate, sBitRate, sFrameRate;
	ShowProgress showPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dev_code);
		appMain = (AppMain) getApplication();
		deviceId = getIntent().getStringExtra("currentId");
		iChNo = getIntent().getIntExtra("iChNo", 0);
		((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("deviceName"));
		mBitRate = (EditText) findViewById(R.id.et_m_bitrate);
		mFrameRate = (EditText) findViewById(R.id.et_m_framerate);
		sBitRate = (EditText) findViewById(R.id.et_s_bitrate);
		sFrameRate = (EditText) findViewById(R.id.et_s_framerate);
		showPro = new ShowProgress(this);
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (codeInfo == null) {
					return;
				}
				// All four rates must be filled before any of them is parsed.
				if (TextUtils.isEmpty(mBitRate.getText()) || TextUtils.isEmpty(mFrameRate.getText())
						|| TextUtils.isEmpty(sBitRate.getText()) || TextUtils.isEmpty(sFrameRate.getText())) {
					Show.toast(AcDevCode.this, R.string.input_not_empty);
					return;
				}
				// Only these four fields change; every other field read from the device is sent
				// back as it came.
				codeInfo.M_Video_BitRate = Integer.parseInt(mBitRate.getText().toString());
				codeInfo.M_Video_FrameRate = Integer.parseInt(mFrameRate.getText().toString());
				codeInfo.S_Video_BitRate = Integer.parseInt(sBitRate.getText().toString());
				codeInfo.S_Video_FrameRate = Integer.parseInt(sFrameRate.getText().toString());
				// The string starts with {"DevCodeInfo", which is what CodeTask checks to choose a
				// set request.
				new CodeTask().execute("{\"DevCodeInfo\":" + JSON.toJSONString(codeInfo)
						+ ",\"Name\":\"DevCodeInfo\",\"Ret\":100}");
			}
		});
		// For iChNo 2 this sends {"Name":"DevCodeInfo","Channel":2}; a string that starts with
		// {"Name" is treated as a read.
		new CodeTask().execute("{\"Name\":\"DevCodeInfo\",\"Channel\":" + iChNo + "}");
	}

	/**
	 * Gets the parameters when given a bare request, or sets them when given the parameters.
	 */
	class CodeTask extends AsyncTask<String, Void, JSONObject> {
		boolean isSet;

		@Override
		protected void onPreExecute() {
			showPro.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			isSet = params[0].startsWith("{\"DevCodeInfo\"");
			return AcDevInfo.call(appMain, deviceId,
					isSet ? AcDevInfo.JL_JSON_SET_CONFIG : AcDevInfo.JL_JSON_GET_CONFIG, params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject o) {
			showPro.dismiss();
			if (isSet) {
				// A set counts as done when call returns non-null, meaning the device answered
				// with Ret 100; the fields are not read back.
				Show.toast(AcDevCode.this, o != null ? R.string.modify_success : R.string.modify_failed);
			} else if (o == null || o.getObject("DevCodeInfo", DevCodeInfo.class) == null) {
				Show.toast(AcDevCode.this, R.string.get_parameters_failed);
			} else {
				codeInfo = o.getObject("DevCodeInfo", DevCodeInfo.class);
				// The channel is set to the one asked for, so a later save goes to the same
				// channel.
				codeInfo.Channel = iChNo;
				mBitRate.setText(String.valueOf(codeInfo.M_Video_BitRate));
				mFrameRate.setText(String.valueOf(codeInfo.M_Video_FrameRate));
				sBitRate.setText(String.valueOf(codeInfo.S_Video_BitRate));
				sFrameRate.setText(String.valueOf(codeInfo.S_Video_FrameRate));
			}
		}
	}
}
