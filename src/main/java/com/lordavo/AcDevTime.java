/*
 * Shows the device's clock and can set it to the phone's time, all over the device's JSON channel.
 * At start, TimeTask only reads the clock. On Sync, it sends a DevTime object built from the
 * phone's Calendar, then reads the clock back, so the text shows what the device holds after the
 * change.
 */
package com.lordavo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;

import java.util.Calendar;

/**
 * Shows the clock of the device whose id comes in "currentId", and sets it to the phone's time.
 */
public class AcDevTime extends Activity {
	AppMain appMain;
	String deviceId;
	TextView tvTime;
	ShowProgress showPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dev_time);
		appMain = (AppMain) getApplication();
		deviceId = getIntent().getStringExtra("currentId");
		if (getIntent().getStringExtra("title") != null) {
			((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("title"));
		}
		tvTime = (TextView) findViewById(R.id.tv_dev_time);
		showPro = new ShowProgress(this);
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_sync).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				JSONObject time = new JSONObject();
				time.put("Year", c.get(Calendar.YEAR));
				// Calendar months start at 0, so March (2) is sent as 3.
				time.put("Month", c.get(Calendar.MONTH) + 1);
				time.put("Day", c.get(Calendar.DAY_OF_MONTH));
				// HOUR_OF_DAY gives 0 to 23, not the 12-hour clock.
				time.put("Hour", c.get(Calendar.HOUR_OF_DAY));
				time.put("Minute", c.get(Calendar.MINUTE));
				time.put("Second", c.get(Calendar.SECOND));
				new TimeTask().execute(time);
			}
		});
		// Called with no arguments, so the task only reads.
		new TimeTask().execute();
	}

	/**
	 * Sets the clock to the time it is given, then reads it back; with no time it only reads.
	 */
	class TimeTask extends AsyncTask<JSONObject, Void, JSONObject> {
		boolean isSet, setOk;

		@Override
		protected void onPreExecute() {
			showPro.show();
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			isSet = params.length > 0;
			if (isSet) {
				setOk = AcDevInfo.call(appMain, deviceId, AcDevInfo.JL_JSON_SET_CONFIG,
						"{\"Name\":\"DevTime\",\"DevTime\":" + params[0].toJSONString() + "}") != null;
			}
			// The read runs even after a failed set, so the text still shows the device's current
			// clock.
			JSONObject o = AcDevInfo.call(appMain, deviceId, AcDevInfo.JL_JSON_GET_CONFIG, "{\"Name\":\"DevTime\"}");
			return o == null ? null : o.getJSONObject("DevTime");
		}

		@Override
		protected void onPostExecute(JSONObject t) {
			showPro.dismiss();
			if (t != null) {
				// Missing fields read as 0. Hour 9, minute 7 and second 4 give "09:07:04".
				tvTime.setText(getString(R.string.dev_time_text, String.format("%d-%02d-%02d %02d:%02d:%02d",
						t.getIntValue("Year"), t.getIntValue("Month"), t.getIntValue("Day"), t.getIntValue("Hour"),
						t.getIntValue("Minute"), t.getIntValue("Second"))));
			}
			// After a set only its own outcome is toasted; a failed read-back just leaves the old
			// text.
			if (isSet) {
				Show.toast(AcDevTime.this, setOk ? R.string.modify_success : R.string.modify_failed);
			} else if (t == null) {
				Show.toast(AcDevTime.this, R.string.get_parameters_failed);
			}
		}
	}
}
