package com.lordavo.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lordavo.R;

/**
 * A turning wheel with an optional message, shown while the screen waits.
 */
public class ShowProgress extends Dialog {

	private TextView message;

	public ShowProgress(Context context) {
		super(context);
		setContentView(R.layout.dialog_progress);
		message = (TextView) findViewById(R.id.progress_message);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(int resId) {
		message.setText(resId);
		message.setVisibility(View.VISIBLE);
	}
}
