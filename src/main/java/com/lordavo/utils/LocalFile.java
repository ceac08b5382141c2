/*
 * Small helpers for files on local storage: make a directory, list a folder's files by extension,
 * and delete a file.
 */
package com.lordavo.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFile {

	public static boolean CreateDirectory(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File dir = new File(path);
		// Returns true when the directory already exists or was created with all its parents.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * The files in dir whose extension is ext, in any case.
	 */
	public static List<File> GetMatchExtFiles(String dir, String ext) {
		List<File> list = new ArrayList<File>();
		// listFiles returns null when dir is missing or not a directory, and that case yields an
		// empty list.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (file.isFile() && name.toLowerCase().endsWith("." + ext.toLowerCase())) {
					list.add(file);
				}
			}
		}
		return list;
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		// Returns false for a directory or a missing path, without trying to delete.
		return file.isFile() && file.delete();
	}
}
