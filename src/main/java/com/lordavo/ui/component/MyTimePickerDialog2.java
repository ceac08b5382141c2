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
 * one.
 */
public class MyTimePickerDialog2 extends Dialog implements NumberPicker.OnValueChangeListener {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int month, int day, int hour, int minute);
	}

	private int minYear, maxYear;
	private String title;
	private OnDateTimeSetListener listener;
	private int curr_year, curr_month, curr_day, curr_hour, curr_minute;
	private int[] visible = { View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE };
	private NumberPicker npYear, npMonth, npDay, npHour, npMinute;

	public MyTimePickerDialog2(Context context, int theme, int minYear, int maxYear, String title,
			OnDateTimeSetListener listener) {
		super(context, theme);
		this.minYear = minYear;
		this.maxYear = maxYear;
		this.title = title;
		this.listener = listener;
		Calendar c = Calendar.getInstance();
		curr_year = c.get(Calendar.YEAR);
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
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		int from = Math.min(minYear, Math.min(thisYear, curr_year));
		int to = Math.max(maxYear, Math.max(thisYear, curr_year));
		npYear = picker(R.id.np_year, from, to, curr_year, visible[0]);
		npMonth = picker(R.id.np_month, 1, 12, curr_month, visible[1]);
		npDay = picker(R.id.np_day, 1, 31, curr_day, visible[2]);
		npHour = picker(R.id.np_hour, 0, 23, curr_hour, visible[3]);
		npMinute = picker(R.id.np_minute, 0, 59, curr_minute, visible[4]);
		updateDays();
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
				if (listener != null) {
					listener.onDateTimeSet(npYear.getValue(), npMonth.getValue(), npDay.getValue(),
							npHour.getValue(), npMinute.getValue());
				}
			}
		});
	}

	private NumberPicker picker(int id, int min, int max, int value, int visibility) {
		NumberPicker picker = (NumberPicker) findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setVisibility(visibility);
		picker.setOnValueChangedListener(this);
		return picker;
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(npYear.getValue(), npMonth.getValue() - 1, 1);
		npDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == npYear || picker == npMonth) {
			updateDays();
		}
	}
}
