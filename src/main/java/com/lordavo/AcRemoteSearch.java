/*
 * Lists the recordings a device holds for the chosen day. onCreate fills the device list with the
 * cameras from the application's node list, shows today's date and searches at once for the
 * "currentId" device. Search runs again for the ticked device, or for the first one when none is
 * ticked. SearchTask fixes the day's 00:00:00 to 23:59:59 range when it is created, queries
 * PlayerSearchCore in the background, and turns each file into a start and end time line in the
 * record list.
 */
package com.lordavo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerSearchCore;
import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;
import com.lordavo.adapter.RemoteDevAdapter;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The recordings kept on a device for one day. The device is the one whose id comes in
 * "currentId", or the one ticked in the device list above.
 */
public class AcRemoteSearch extends Activity implements OnClickListener {
	AppMain appMain;
	String deviceId;
	RemoteDevAdapter devAdapter;
	ArrayAdapter<String> recordAdapter;
	Button btnDate;
	/**
	 * Starts as today. The date picker changes it, but it is only read when a SearchTask is built,
	 * so picking a date alone does not search.
	 */
	Calendar day = Calendar.getInstance();
	ShowProgress showPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_remote_search);
		appMain = (AppMain) getApplication();
		deviceId = getIntent().getStringExtra("currentId");
		((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("title"));
		devAdapter = new RemoteDevAdapter(this);
		List<PlayNode> cameras = new ArrayList<PlayNode>();
		// Only camera nodes can be chosen; other node types are left out of the device list.
		for (PlayNode node : appMain.getNodeList()) {
			if (node.isCamera()) {
				cameras.add(node);
			}
		}
		devAdapter.setNodeList(cameras);
		((ListView) findViewById(R.id.lv_device)).setAdapter(devAdapter);
		recordAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_record)).setAdapter(recordAdapter);
		btnDate = (Button) findViewById(R.id.btn_date);
		btnDate.setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		showPro = new ShowProgress(this);
		showDay();
		new SearchTask().execute(deviceId);
	}

	void showDay() {
		// Calendar months start at 0, so January shows as 01.
		btnDate.setText(String.format("%d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_date:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					// The picker also counts months from 0, so its values go straight into the
					// Calendar.
					day.set(year, month, dayOfMonth);
					showDay();
				}
			}, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btn_search:
			// An empty selected id means nothing is ticked, so the first device is searched again.
			if (devAdapter.getSelectedID().length() > 0) {
				((TextView) findViewById(R.id.title_name)).setText(devAdapter.getTvName());
				new SearchTask().execute(devAdapter.getSelectedID());
			} else {
				new SearchTask().execute(deviceId);
			}
			break;
		}
	}

	/**
	 * Builds a time on the chosen day; year and month are narrowed to short, and the rest to byte,
	 * and all of them fit.
	 */
	Date_Time dayTime(int hour, int minute, int second) {
		Date_Time t = new Date_Time();
		t.year = (short) day.get(Calendar.YEAR);
		t.month = (short) (day.get(Calendar.MONTH) + 1);
		t.day = (byte) day.get(Calendar.DAY_OF_MONTH);
		t.hour = (byte) hour;
		t.minute = (byte) minute;
		t.second = (byte) second;
		return t;
	}

	class SearchTask extends AsyncTask<String, Void, List<String>> {
		/**
		 * Set when the task is created on the UI thread, so the range is the day shown when Search
		 * was pressed.
		 */
		Date_Time sTime = dayTime(0, 0, 0), eTime = dayTime(23, 59, 59);

		@Override
		protected void onPreExecute() {
			showPro.show();
		}

		@Override
		protected List<String> doInBackground(String... params) {
			List<String> list = new ArrayList<String>();
			PlayerSearchCore searchCore = new PlayerSearchCore(AcRemoteSearch.this);
			// Files are fetched only when the search reports a positive count.
			if (searchCore.SearchRecFileEx(params[0], sTime, eTime, 0xFF) > 0) {
				TVideoFile f;
				// Reads until GetNextRecFile returns null, one list line per file.
				while ((f = searchCore.GetNextRecFile()) != null) {
					list.add(getString(R.string.dev_record_item,
							String.format("%02d:%02d:%02d", f.shour, f.sminute, f.ssecond),
							String.format("%02d:%02d:%02d", f.ehour, f.eminute, f.esecond)));
				}
			}
			// Released whether or not anything was found.
			searchCore.Release();
			return list;
		}

		@Override
		protected void onPostExecute(List<String> list) {
			showPro.dismiss();
			// Clearing first means each search replaces the earlier results instead of adding to
			// them.
			recordAdapter.clear();
			recordAdapter.addAll(list);
			if (list.size() == 0) {
				Show.toast(AcRemoteSearch.this, R.string.not_found_record);
			}
		}
	}
}
