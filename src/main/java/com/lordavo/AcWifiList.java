/*
 * Looks up the node for the intent's id through CommonData in the application's node list, then
 * fills a list with the SSIDs the WifiManager already holds. Choosing a row asks for a password in
 * a dialog and passes a JSON object with SSID, Password and Enable to a new WifiTask. A WifiTask
 * with no argument runs on create to read the device's current network. Each task shows the shared
 * progress dialog before it runs, dismisses it when done and writes the device's reported SSID
 * into the current-network label.
 */
package com.lordavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;
import com.lordavo.utils.CommonData;

/**
 * The Wi-Fi networks the phone sees; a network chosen with its password is sent to the device of
 * the node whose id comes in "currentId".
 */
public class AcWifiList extends Activity implements AdapterView.OnItemClickListener {
	AppMain appMain;
	String deviceId;
	TextView tvCurrent;
	ArrayAdapter<String> wifiAdapter;
	ShowProgress showPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_wifi_list);
		appMain = (AppMain) getApplication();
		// When no node matches, the screen closes before any view, listener or task is set up.
		PlayNode node = CommonData.getPlayNode(appMain.getNodeList(), getIntent().getStringExtra("currentId"));
		if (node == null) {
			finish();
			return;
		}
		// Every WifiTask call goes to this device id.
		deviceId = node.getDeviceId();
		((TextView) findViewById(R.id.title_name)).setText(node.getName());
		tvCurrent = (TextView) findViewById(R.id.tv_current_wifi);
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wifiAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// startScan only asks for a new scan. The loop reads the results already held, and nothing
		// here refreshes the list when that scan finishes.
		wifiManager.startScan();
		for (ScanResult result : wifiManager.getScanResults()) {
			// Hidden networks with an empty SSID are skipped. getPosition keeps each name once, so
			// two access points broadcasting the same SSID give a single row.
			if (result.SSID.length() > 0 && wifiAdapter.getPosition(result.SSID) < 0) {
				wifiAdapter.add(result.SSID);
			}
		}
		ListView listView = (ListView) findViewById(R.id.lv_wifi);
		listView.setAdapter(wifiAdapter);
		listView.setOnItemClickListener(this);
		showPro = new ShowProgress(this);
		// With no argument the task only reads the device's Wi-Fi config to fill tvCurrent.
		new WifiTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String ssid = wifiAdapter.getItem(position);
		final EditText etPwd = new EditText(this);
		// The password variation masks the typed characters.
		etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this).setTitle(getString(R.string.dev_wifi_password, ssid)).setView(etPwd)
				.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject wifi = new JSONObject();
						wifi.put("SSID", ssid);
						wifi.put("Password", etPwd.getText().toString());
						wifi.put("Enable", 1);
						// The set task reads the config back afterwards, so the label shows what
						// the device reports after the change.
						new WifiTask().execute(wifi);
					}
				}).setNegativeButton(R.string.negative, null).show();
	}

	/**
	 * Sends the network it is given, then reads back the device's Wi-Fi; with none it only reads.
	 */
	class WifiTask extends AsyncTask<JSONObject, Void, JSONObject> {
		boolean isSet, setOk;

		@Override
		protected void onPreExecute() {
			showPro.show();
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// isSet and setOk are fields that onPostExecute reads later on the UI thread. Each
			// task instance executes once, so requests never share them.
			isSet = params.length > 0;
			if (isSet) {
				// Success means only that the call returned non-null; the reply body is not
				// inspected. The chosen network is sent wrapped under a Wifi key, next to Name set
				// to Wifi.
				setOk = AcDevInfo.call(appMain, deviceId, AcDevInfo.JL_JSON_SET_CONFIG,
						"{\"Name\":\"Wifi\",\"Wifi\":" + params[0].toJSONString() + "}") != null;
			}
			JSONObject o = AcDevInfo.call(appMain, deviceId, AcDevInfo.JL_JSON_GET_CONFIG, "{\"Name\":\"Wifi\"}");
			// A null reply gives null, which onPostExecute treats as a failed read.
			return o == null ? null : o.getJSONObject("Wifi");
		}

		@Override
		protected void onPostExecute(JSONObject wifi) {
			showPro.dismiss();
			if (wifi != null) {
				tvCurrent.setText(getString(R.string.dev_current_wifi, wifi.getString("SSID")));
			}
			// After a set, the toast reports the set result even when the read-back failed. A
			// plain read shows a toast only when it got nothing.
			if (isSet) {
				Show.toast(AcWifiList.this, setOk ? R.string.dev_set_success : R.string.dev_set_failed);
			} else if (wifi == null) {
				Show.toast(AcWifiList.this, R.string.get_parameters_failed);
			}
		}
	}
}
