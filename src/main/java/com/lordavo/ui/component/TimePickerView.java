/*
 * A row of five equally weighted NumberPickers, built in code and started at the current date and
 * time. Every wheel change goes to onValueChange. That method adjusts the day range when the year
 * or month moves, then sends all five values to the callback, with the month 1-based.
 */
package com.lordavo.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lordavo.R;

import java.util.Calendar;

/**
 * Inline year/month/day/hour/minute wheels, set to now; each change is reported to the callback.
 * MyTimePickerDialog2 shows these wheels too.
 */
public class TimePickerView extends LinearLayout implements NumberPicker.OnValueChangeListener {
	NumberPicker npYear, npMonth, npDay, npHour, npMinute;
	private MyDateTimePickerDialog.OnDateTimeSetListener mCallBack;

	public TimePickerView(Context context) {
		this(context, null);
	}

	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Years run from 2000 to ten years past the current year.
		npYear = addPicker(R.id.np_year, 2000, year + 10, year);
		npMonth = addPicker(R.id.np_month, 1, 12, c.get(Calendar.MONTH) + 1);
		// The day range starts as the current month's length and is later kept in step by
		// updateDays.
		npDay = addPicker(R.id.np_day, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH));
		npHour = addPicker(R.id.np_hour, 0, 23, c.get(Calendar.HOUR_OF_DAY));
		npMinute = addPicker(R.id.np_minute, 0, 59, c.get(Calendar.MINUTE));
	}

	private NumberPicker addPicker(int id, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setId(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setOnValueChangedListener(this);
		// Width 0 with weight 1 gives each picker an equal share of the row.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	public void setmCallBack(MyDateTimePickerDialog.OnDateTimeSetListener callBack) {
		this.mCallBack = callBack;
	}

	void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the chosen year, month and day 1 decide
		// the month length: 2024 and 2 give February, which has 29 days.
		c.clear();
		c.set(npYear.getValue(), npMonth.getValue() - 1, 1);
		npDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// The day range is fixed before the callback runs, so the reported values already follow
		// the new month.
		if (picker == npYear || picker == npMonth) {
			updateDays();
		}
		if (mCallBack != null) {
			mCallBack.onDateTimeSet(npYear.getValue(), npMonth.getValue(), npDay.getValue(),
					npHour.getValue(), npMinute.getValue());
		}
	}
}
