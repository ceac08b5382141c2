package com.lordavo.utils;

import java.util.Calendar;
import java.util.Locale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class Utility {

	/** The language code sent to the server: 1 Chinese, 0 any other. */
	public static int isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return "zh".equals(locale.getLanguage()) ? 1 : 0;
	}

	/**
	 * Records the day of this start; the traffic counted for the day (and the month) starts
	 * again at the first start of a new day (month).
	 */
	public static boolean isDayOrMonthFirstStart(Context context) {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
		int lastDay = SharedPrefsUtil.getValue(context, "last_start_day", 0);
		if (day == lastDay) {
			return false;
		}
		if (day / 100 != lastDay / 100) {
			SharedPrefsUtil.putValue(context, "month_data", 0);
		}
		SharedPrefsUtil.putValue(context, "day_data", 0);
		SharedPrefsUtil.putValue(context, "last_start_day", day);
		return true;
	}

	/** A small picture of an image file for the local file lists. */
	public static Bitmap GetThumbImage(String fileName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, 160, 120, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
