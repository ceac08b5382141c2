package com.lordavo.ui.component;

/**
 * Date and time choice; its listener is shared with TimePickerView.
 */
public class MyDateTimePickerDialog {

	public interface OnDateTimeSetListener {
		/**
		 * monthOfYear is 1-based.
		 */
		void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute);
	}
}
