/*
 * A LinearLayout holding one TextView, padded on every side by 12 dp converted to pixels; setName
 * replaces the text.
 */
package com.lordavo.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 单选列表的一行
 */
public class ChoiceListItemView extends LinearLayout {

	private TextView nameTxt;

	public ChoiceListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 dp times density, for example 36 px at density 3.0, truncated by the int cast.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		nameTxt = new TextView(context);
		addView(nameTxt);
	}

	public void setName(String name) {
		nameTxt.setText(name);
	}
}
