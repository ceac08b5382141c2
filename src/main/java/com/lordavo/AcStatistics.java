/*
 * Shows data usage totals. The current session count from AppMain is shown alone and is also added
 * to the day, month and history totals kept in shared preferences, with each value formatted by
 * changeValue. The clear button opens a confirmation dialog, and only its positive button runs
 * cleanAllData.
 */
package com.lordavo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordavo.utils.SharedPrefsUtil;

@SuppressLint("NewApi")
public class AcStatistics extends Activity implements View.OnClickListener {
	TextView tv_data;
	AppMain appMain;
	TextView tv_data_today;
	TextView tv_data_month;
	TextView tv_data_history;
	Button clearBtn;
	public static final String STATISTICS = "data_statistics";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_data_statistics);
		appMain = (AppMain) getApplicationContext();
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_data_today = (TextView) findViewById(R.id.tv_data_today);
		tv_data_month = (TextView) findViewById(R.id.tv_data_month);
		tv_data_history = (TextView) findViewById(R.id.tv_data_history);
		long data = appMain.getDataCount();
		tv_data.setText(changeValue(data));
		// The stored totals don't include the running session count, so it is added to each of
		// them for display.
		long dataToday = SharedPrefsUtil.getLongValue(this, "day_data", 0);
		tv_data_today.setText(changeValue(dataToday + data));
		long dataMonth = SharedPrefsUtil.getLongValue(this, "month_data", 0);
		tv_data_month.setText(changeValue(dataMonth+data));
		long datahistory = SharedPrefsUtil.getLongValue(this, "history_data", 0);
		tv_data_history.setText(changeValue(datahistory + data));
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog();
			}
		});
	}

	/**
	 * Zeroes the three stored totals and the session count in AppMain, and writes 0 into the day,
	 * month and history labels.
	 */
	public void cleanAllData() {

		SharedPrefsUtil.putValue(this, "day_data", 0);
		SharedPrefsUtil.putValue(this, "month_data", 0);
		SharedPrefsUtil.putValue(this, "history_data", 0);
		tv_data_today.setText(String.valueOf(0));
		tv_data_month.setText(String.valueOf(0));
		tv_data_history.setText(String.valueOf(0));
		appMain.setDataCount(0);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Converts bytes to whole kilobytes by truncation, then to megabytes with one decimal above
	 * 1024K. For example, 3145728 bytes is 3072K, which divides evenly and gives "3M"; 1572864
	 * bytes is 1536K and gives "1.5M"; exactly 1024K gives "1M"; and 500 bytes gives "0K".
	 */
	String changeValue(long size) {
		String retval = null;
		double b = (double) size / 1024;
		long k = (long) b;
		if (k > 1024) {

			if (k % 1024 == 0) {
				retval = (k / 1024) + "M";
			} else {
				double f = (double) k / 1024;

				retval = String.format("%.1f", f) + "M";
			}

		} else if (k == 1024) {

			retval = ("1M");
		} else {
			retval = +k + "K";
		}

		return retval;
	}

	public void showDeleteDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(R.string.delete);
		ab.setMessage(getString(R.string.delete_tips));
		ab.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				cleanAllData();
			}
		});

		// A null listener makes the negative button only close the dialog.
		ab.setNegativeButton(R.string.negative, null);
		ab.show();

	}
}
