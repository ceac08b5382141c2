/*
 * InitUserDir builds three folder paths under external storage from the server and user names. It
 * stores them in static fields that other code reads, and creates any folder that is missing.
 */
package com.lordavo.entity;

import java.io.File;

import android.os.Environment;

/**
 * The folders of the user logged in: snapshots, recordings and added face pictures.
 */
public class Config {

	public static String UserImageDir;
	public static String UserVideoDir;
	public static String userAddDir;

	public static boolean InitUserDir(String server, String user, String pwd) {
		// Server s1 and user bob give a folder s1_bob with image/, video/ and add/ under it.
		String userDir = Environment.getExternalStorageDirectory().getPath() + "/Kestrel/" + server + "_" + user + "/";
		UserImageDir = userDir + "image/";
		UserVideoDir = userDir + "video/";
		userAddDir = userDir + "add/";
		boolean ok = true;
		for (String dir : new String[] { UserImageDir, UserVideoDir, userAddDir }) {
			File f = new File(dir);
			// The result is false if any folder could not be created. All three paths are still
			// set, and the loop goes on to try the remaining folders.
			if (!f.exists() && !f.mkdirs()) {
				ok = false;
			}
		}
		return ok;
	}
}
