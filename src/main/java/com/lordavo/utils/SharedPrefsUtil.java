/*
 * Static wrappers over the default SharedPreferences. The overload used depends on the value's
 * Java type, so a caller storing 5 writes an int, while 5L writes a long.
 */
package com.lordavo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's default preferences.
 */
public class SharedPrefsUtil {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getValue(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static int getValue(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	/** Reads a count whether it was saved as a long or as an int. */
	public static long getLongValue(Context context, String key, long defValue) {
		// getLong on a key stored as an int throws ClassCastException. Reading the raw map instead
		// accepts any Number, and a missing or non-numeric entry gives defValue.
		Object value = prefs(context).getAll().get(key);
		return value instanceof Number ? ((Number) value).longValue() : defValue;
	}

	public static void putValue(Context context, String key, String value) {
		// commit writes synchronously. Its success result is not returned.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void putValue(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void putValue(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void putValue(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}
}
