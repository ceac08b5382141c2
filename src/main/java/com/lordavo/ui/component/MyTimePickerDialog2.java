/*
 * Dialog of date and time wheels. The constructor stores the year bounds, title and listener and
 * starts the values at the present moment, and the setters replace them. onCreate, run when the
 * dialog is first shown, loads all of them into the TimePickerView wheels, so the setters must
 * come before show. OK dismisses and reports the wheel values; cancel only dismisses.
 */
package com.lordavo.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lordavo.R;

import java.util.Calendar;

/**
 * Year/month/day/hour/minute wheels with a title, opened at now or at the setCurr_* values; OK
 * hands the chosen values to the listener (month 1-based). setDateVisible shows or hides each
 * wheel. The years offered are minYear..maxYear, widened to take in this year and the current
 * one. The wheels are a TimePickerView.
 */
public class MyTimePickerDialog2 extends Dialog {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int month, int day, int hour, int minute);
	}

	private int minYear, maxYear;
	private String title;
	private OnDateTimeSetListener listener;
	private int curr_year, curr_month, curr_day, curr_hour, curr_minute;
	/**
	 * One View visibility constant per wheel, in year, month, day, hour, minute order; all are
	 * shown unless setDateVisible replaces them.
	 */
	private int[] visible = { View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE };
	private TimePickerView wheels;

	public MyTimePickerDialog2(Context context, int theme, int minYear, int maxYear, String title,
			OnDateTimeSetListener listener) {
		super(context, theme);
		this.minYear = minYear;
		this.maxYear = maxYear;
		this.title = title;
		this.listener = listener;
		Calendar c = Calendar.getInstance();
		curr_year = c.get(Calendar.YEAR);
		// Calendar months count from 0, so 1 is added to match the 1-based month wheel.
		curr_month = c.get(Calendar.MONTH) + 1;
		curr_day = c.get(Calendar.DAY_OF_MONTH);
		curr_hour = c.get(Calendar.HOUR_OF_DAY);
		curr_minute = c.get(Calendar.MINUTE);
	}

	public void setCurr_year(int curr_year) {
		this.curr_year = curr_year;
	}

	public void setCurr_month(int curr_month) {
		this.curr_month = curr_month;
	}

	public void setCurr_day(int curr_day) {
		this.curr_day = curr_day;
	}

	public void setCurr_hour(int curr_hour) {
		this.curr_hour = curr_hour;
	}

	public void setCurr_minute(int curr_minute) {
		this.curr_minute = curr_minute;
	}

	public void setDateVisible(int year, int month, int day, int hour, int minute) {
		visible = new int[] { year, month, day, hour, minute };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time_picker2);
		((TextView) findViewById(R.id.picker_title)).setText(title);
		wheels = (TimePickerView) findViewById(R.id.time_picker);
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		// The year range takes in this year and curr_year as well as minYear..maxYear, so a
		// curr_year set outside the bounds still lies on the wheel. For bounds of 5 and 8 years
		// ago, a curr_year of 10 years ago opens the wheel from 10 years ago up to this year.
		int from = Math.min(minYear, Math.min(thisYear, curr_year));
		int to = Math.max(maxYear, Math.max(thisYear, curr_year));
		picker(wheels.npYear, from, to, curr_year, visible[0]);
		picker(wheels.npMonth, 1, 12, curr_month, visible[1]);
		picker(wheels.npDay, 1, 31, curr_day, visible[2]);
		picker(wheels.npHour, 0, 23, curr_hour, visible[3]);
		picker(wheels.npMinute, 0, 59, curr_minute, visible[4]);
		wheels.updateDays();
		findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.picker_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// A null listener still lets OK close the dialog.
				if (listener != null) {
					listener.onDateTimeSet(wheels.npYear.getValue(), wheels.npMonth.getValue(),
							wheels.npDay.getValue(), wheels.npHour.getValue(), wheels.npMinute.getValue());
				}
			}
		});
	}

	/**
	 * Sets the range, start value and visibility of one wheel; OK reads all five wheels, so a
	 * hidden wheel still reports its value to the listener.
	 */
	private void picker(NumberPicker picker, int min, int max, int value, int visibility) {
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setVisibility(visibility);
	}
}
