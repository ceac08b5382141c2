/*
 * Reads the device's hardware information over its JSON channel and shows it as one formatted
 * text. It also holds call and the two command codes that the other device-setting screens use.
 * GetInfoTask runs call in the background with a DevHardInfo request, maps the DevHardInfo object
 * of the answer, and onPostExecute either fills the text or shows a failure toast.
 */
package com.lordavo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.Player.Core.CoustomFun.Entity.CFResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordavo.entity.DevHardInfo;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;

/**
 * Shows the hardware and firmware information of the device whose id comes in "currentId".
 */
public class AcDevInfo extends Activity {
	AppMain appMain;
	String deviceId;
	TextView tvInfo;
	ShowProgress showPro;
	/** Codes of the device's JSON channel, as AcDeviceSnapSetting uses it. */
	public static final int JL_JSON_SET_CONFIG = 65790;
	public static final int JL_JSON_GET_CONFIG = 65791;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dev_info);
		appMain = (AppMain) getApplication();
		deviceId = getIntent().getStringExtra("currentId");
		((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("deviceName"));
		tvInfo = (TextView) findViewById(R.id.tv_info);
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showPro = new ShowProgress(this);
		new GetInfoTask().execute();
	}

	class GetInfoTask extends AsyncTask<Void, Void, DevHardInfo> {
		@Override
		protected void onPreExecute() {
			showPro.show();
		}

		@Override
		protected DevHardInfo doInBackground(Void... params) {
			JSONObject o = call(appMain, deviceId, JL_JSON_GET_CONFIG, "{\"Name\":\"DevHardInfo\"}");
			// A missing answer and an answer without a DevHardInfo object both end as null, and so
			// as the failure toast.
			return o == null ? null : o.getObject("DevHardInfo", DevHardInfo.class);
		}

		@Override
		protected void onPostExecute(DevHardInfo info) {
			showPro.dismiss();
			if (info == null) {
				Show.toast(AcDevInfo.this, R.string.get_parameters_failed);
				return;
			}
			// The seven values go into the format string in this order, from system version to
			// cloud state.
			tvInfo.setText(getString(R.string.dev_info_text, info.SYS_Version, info.P2P_Version, info.Dev_Model,
					info.Dev_Type, info.Dev_Serial, info.Channel_Num, info.Cloud_State));
		}
	}

	/** The device's answer on its JSON channel when its Ret is 100, else null. */
	static JSONObject call(AppMain appMain, String deviceId, int cmd, String json) {
		// Blocks until the device answers, so every caller here runs it in doInBackground. The
		// JSON is sent as its bytes in the platform's default charset.
		CFResponse cf = appMain.getPlayerclient().CallCustomFuncExExHaveConnect(deviceId, cmd, json.getBytes());
		JSONObject o = cf.responseJson == null ? null : JSON.parseObject(cf.responseJson);
		// getIntValue gives 0 when Ret is missing, so an answer without Ret is treated like a
		// refusal.
		return o != null && o.getIntValue("Ret") == 100 ? o : null;
	}
}
