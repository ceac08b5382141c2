/*
 * Toast helpers: two show a short message from a resource or from text, and the third names the
 * PTZ direction of a swipe and places the toast according to orientation.
 */
package com.lordavo.entity;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.Toast;

import com.lordavo.R;

public class Show {

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Names the PTZ direction of a swipe over the play area r (9 up, 10 down, 11 left, 12 right,
	 * 35 up-left, 36 up-right, 37 down-left, 38 down-right).
	 */
	public static void toast(Context context, Rect r, byte direction, boolean isLand) {
		int resId;
		switch (direction) {
		case 9:
			resId = R.string.ptz_up;
			break;
		case 10:
			resId = R.string.ptz_down;
			break;
		case 11:
			resId = R.string.ptz_left;
			break;
		case 12:
			resId = R.string.ptz_right;
			break;
		case 35:
			resId = R.string.ptz_up_left;
			break;
		case 36:
			resId = R.string.ptz_up_right;
			break;
		case 37:
			resId = R.string.ptz_down_left;
			break;
		case 38:
			resId = R.string.ptz_down_right;
			break;
		// Any other direction code shows no toast at all.
		default:
			return;
		}
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		if (isLand) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			// In portrait the toast sits at the top, pushed down by the play area's vertical
			// centre: with r running from 100 to 500 px it appears 300 px below the top.
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, r.centerY());
		}
		toast.show();
	}
}
