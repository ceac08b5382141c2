/*
 * Shows the fixed help and about layout; the back button only closes it, and nothing is loaded or
 * saved.
 */
package com.lordavo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 帮助说明
 */
public class AcHelpAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_help_about);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
