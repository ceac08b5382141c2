/*
 * Writes alarm records or a PTZ setting to an XML file by opening the file, wrapping it in an
 * OutputStreamWriter with the platform default charset and handing the writer to WriteXML.
 * Failures are printed rather than thrown.
 */
package com.lordavo.utils;

import com.lordavo.entity.MessageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class SaveRecord {
	/**
	 * 保存报警记录
	 * @param filePatch 文件路径
	 * @param recordList 报警消息列表
	 * @return 保存是否成功
	 */
	public static boolean saveEventXml(String filePatch,List<MessageInfo> recordList) {
		boolean isok =false;
		File file = new File(filePatch);
		OutputStreamWriter output = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opening the stream truncates any existing file, so its content is replaced entirely.
			FileOutputStream fos = new FileOutputStream(file);
			output = new OutputStreamWriter(fos);
			// The result is what WriteXML reports; any exception leaves it false.
			isok = WriteXML.WriteEvent(recordList, output);
		} catch (Exception e) {
			System.out.println("保存记录出错");
			e.printStackTrace();
		} finally {
			// Closing in finally also flushes the writer's buffered text to the file.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isok;
	}
	
	
	public static void saveLocalConfig(int ptz, String xmlPath) {
		File file = new File(xmlPath);
		OutputStreamWriter output = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			output = new OutputStreamWriter(fos);
			WriteXML.WriteLocalConfig(ptz, output);
			// Here close is reached only when writing succeeds; errors are printed and the caller
			// gets no result.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
