/*
 * Helpers for the app's identity and local alert settings: the version name, a generated client id
 * kept in preferences, a two-int alert file, and a check on whether alarms reach this phone.
 */
package com.lordavo.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.Player.Source.TAlarmSetInfor;
import com.igexin.sdk.PushManager;
import com.lordavo.entity.NativeConfig;

public class Utils {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found yields an empty string.
			return "";
		}
	}

	/** The id this install gives the server as its client id, made once and kept. */
	public static String getImsi(Context context) {
		String imsi = SharedPrefsUtil.getValue(context, "imsi", "");
		if (TextUtils.isEmpty(imsi)) {
			// Only the first call on an install generates the id, as a random UUID without dashes
			// (32 hex characters). Later calls read it back from preferences.
			imsi = UUID.randomUUID().toString().replace("-", "");
			SharedPrefsUtil.putValue(context, "imsi", imsi);
		}
		return imsi;
	}

	/** The local alert flags; all off while the file does not exist. */
	public static NativeConfig readAlertOption(String path) {
		NativeConfig config = new NativeConfig();
		if (!new File(path).exists()) {
			return config;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(path));
			try {
				// The two ints are read in the order writeAlertOption writes them. A truncated
				// file is logged, and the config keeps whatever was read before the failure.
				config.ckwurao = in.readInt();
				config.ckVioce = in.readInt();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	public static boolean writeAlertOption(NativeConfig config, String path) {
		try {
			File file = new File(path);
			// A path with no parent makes getParentFile return null. The resulting exception is
			// caught below and gives false.
			file.getParentFile().mkdirs();
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				out.writeInt(config.ckwurao);
				out.writeInt(config.ckVioce);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Whether the device's alarms are pushed to this phone. */
	public static boolean showIfNotify(Context context, TAlarmSetInfor alarmInfo) {
		String clientId = PushManager.getInstance().getClientid(context);
		// Needs both the device's alarm flag set to 1 and a non-empty push client id from
		// PushManager.
		return alarmInfo != null && alarmInfo.bIfSetAlarm == 1 && !TextUtils.isEmpty(clientId);
	}
}
