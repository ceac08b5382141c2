package com.lordavo.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Inline year/month/day/hour/minute wheels, set to now; each change is reported to the callback.
 */
public class TimePickerView extends LinearLayout implements NumberPicker.OnValueChangeListener {
	private NumberPicker npYear, npMonth, npDay, npHour, npMinute;
	private MyDateTimePickerDialog.OnDateTimeSetListener mCallBack;

	public TimePickerView(Context context) {
		this(context, null);
	}

	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		npYear = addPicker(2000, year + 10, year);
		npMonth = addPicker(1, 12, c.get(Calendar.MONTH) + 1);
		npDay = addPicker(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH));
		npHour = addPicker(0, 23, c.get(Calendar.HOUR_OF_DAY));
		npMinute = addPicker(0, 59, c.get(Calendar.MINUTE));
	}

	private NumberPicker addPicker(int min, int max, int value) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setOnValueChangedListener(this);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	public void setmCallBack(MyDateTimePickerDialog.OnDateTimeSetListener callBack) {
		this.mCallBack = callBack;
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
		if (mCallBack != null) {
			mCallBack.onDateTimeSet(npYear.getValue(), npMonth.getValue(), npDay.getValue(),
					npHour.getValue(), npMinute.getValue());
		}
	}
}
