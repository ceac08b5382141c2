/*
 * Stand-in for the cloud SDK's permission helper.
 */
package com.Player.web.websocket;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {

	/** Whether the app may write to external storage. */
	public static boolean checkStoragePermission(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
