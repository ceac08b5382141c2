/*
 * Stand-in for the vendor SDK's logger: writes to logcat and, after IniteWriteLog, also appends
 * each line to sdk_log.txt in the app's files folder.
 */
package com.Player.Source;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogOut {
	static File logFile;

	public static void IniteWriteLog(Context context) {
		logFile = new File(context.getFilesDir(), "sdk_log.txt");
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
		write("I", tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
		write("E", tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
		write("D", tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
		write("W", tag, msg);
	}

	static synchronized void write(String level, String tag, String msg) {
		if (logFile == null)
			return;
		try {
			FileWriter out = new FileWriter(logFile, true);
			out.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
			out.close();
		} catch (IOException e) {
			Log.e("LogOut", e.toString());
		}
	}
}
