/*
 * Shows a title and a NumberPicker limited to 1..max, starting at the given value. The OK button
 * reports the chosen value to the listener and then closes the dialog.
 */
package com.lordavo.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lordavo.R;

/**
 * 云台步长选择框，选中的值从1到max，回调给出从0开始的序号
 */
public class PtzPickerDialog extends Dialog implements View.OnClickListener {

	public interface OnPTZSetListener {
		void onPtzSet(int index);
	}

	private String title;
	private int ptz;
	private int max;
	private OnPTZSetListener listener;
	private NumberPicker picker;

	public PtzPickerDialog(Context context, int theme, String title, int ptz, OnPTZSetListener listener, int max) {
		super(context, theme);
		this.title = title;
		this.ptz = ptz;
		this.listener = listener;
		this.max = max;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ptz_picker);
		((TextView) findViewById(R.id.ptz_title)).setText(title);
		// The picker exists only once onCreate has run. Until then, setPtz only records the value,
		// and onCreate applies it here.
		picker = (NumberPicker) findViewById(R.id.ptz_picker);
		picker.setMinValue(1);
		picker.setMaxValue(max);
		picker.setValue(ptz);
		findViewById(R.id.btn_ptz_ok).setOnClickListener(this);
	}

	public void setPtz(int ptz) {
		this.ptz = ptz;
		if (picker != null) {
			picker.setValue(ptz);
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Turns the 1-based wheel value into a 0-based index: a pick of 3 is reported as 2.
			listener.onPtzSet(picker.getValue() - 1);
		}
		dismiss();
	}
}
