/*
 * Loads the event records stored as XML by handing the file's stream to ReadXML.
 */
package com.lordavo.utils;

import com.lordavo.entity.MessageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ReadRecord {

	/**
	 * 读取报警记录，文件不存在时返回空列表
	 */
	public static List<MessageInfo> readEventRecord(String filePatch) {
		File file = new File(filePatch);
		if (!file.exists()) {
			return new ArrayList<MessageInfo>();
		}
		try {
			return ReadXML.ReadoutEventXML(new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<MessageInfo>();
		}
	}
}
