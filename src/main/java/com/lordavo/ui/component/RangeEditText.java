/*
 * An EditText that is also its own TextWatcher. The input filters clean each edit first, then
 * afterTextChanged clamps the resulting number into the region set by setRegion.
 */
package com.lordavo.ui.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Number field: digits only (at most 9, so the value fits an int); after setRegion(max, min) a
 * value typed above max becomes max and one below min becomes min (an empty region keeps min).
 */
public class RangeEditText extends EditText implements TextWatcher {
	private int max = Integer.MAX_VALUE;
	private int min = 0;

	public RangeEditText(Context context) {
		this(context, null);
	}

	public RangeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		// The length limit of 9 keeps the largest text, 999999999, below Integer.MAX_VALUE, so
		// parseInt cannot overflow.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(9), new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest,
					int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				for (int i = start; i < end; i++) {
					// Keeps only ASCII digits, so other scripts' digits never reach parseInt.
					// Pasting "1a2" inserts "12".
					if (Character.isDigit(source.charAt(i)) && source.charAt(i) < 128) {
						sb.append(source.charAt(i));
					}
				}
				// Returning null accepts the source unchanged when every character was kept.
				return sb.length() == end - start ? null : sb;
			}
		} });
		addTextChangedListener(this);
	}

	public void setRegion(int max, int min) {
		this.max = max;
		this.min = min;
		// Re-checks the text already in the field against the new bounds.
		afterTextChanged(getText());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			return;
		}
		// Empty text is skipped above, so parseInt only ever sees 1 to 9 ASCII digits.
		int value = Integer.parseInt(s.toString());
		if (value > max && max >= min) {
			// setText fires afterTextChanged again, but the new text equals max, so that second
			// pass changes nothing. setSelection then moves the cursor to the end.
			setText("" + max);
			setSelection(length());
		} else if (value < min) {
			setText("" + min);
			setSelection(length());
		}
	}
}
