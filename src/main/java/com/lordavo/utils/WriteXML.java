/*
 * Serialises event records and the PTZ step into XML through the caller's writer. The writer is
 * flushed, not closed, so the caller still owns it.
 */
package com.lordavo.utils;

import android.util.Xml;

import com.lordavo.entity.MessageInfo;

import org.xmlpull.v1.XmlSerializer;

import java.io.OutputStreamWriter;
import java.util.List;

public class WriteXML {

	/**
	 * 写报警记录，格式与ReadXML.ReadoutEventXML读取的一致
	 */
	public static boolean WriteEvent(List<MessageInfo> recordList, OutputStreamWriter writer) {
		try {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			// Declares UTF-8. The caller's writer should be built with the same charset.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "root");
			// Each record becomes one Event element with seven child elements. The type and
			// isNew() values are written as text, for example "true".
			for (MessageInfo info : recordList) {
				serializer.startTag("", "Event");
				addNode(serializer, "Name", info.getName());
				addNode(serializer, "Type", String.valueOf(info.getType()));
				addNode(serializer, "Message", info.getMessage());
				addNode(serializer, "Time", info.getTime());
				addNode(serializer, "ID", info.getId());
				addNode(serializer, "AlarmId", info.getAlarmId());
				addNode(serializer, "New", String.valueOf(info.isNew()));
				serializer.endTag("", "Event");
			}
			serializer.endTag("", "root");
			serializer.endDocument();
			writer.flush();
			// Any exception is logged and returned as false. Part of the document may already be
			// in the writer by then.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 写本地配置(云台步长)
	 */
	public static boolean WriteLocalConfig(int ptz, OutputStreamWriter writer) {
		try {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "root");
			// The step is stored as a ptz attribute on a single Item element.
			serializer.startTag("", "Item");
			serializer.attribute("", "ptz", String.valueOf(ptz));
			serializer.endTag("", "Item");
			serializer.endTag("", "root");
			serializer.endDocument();
			writer.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	static void addNode(XmlSerializer serializer, String name, String value) throws Exception {
		serializer.startTag("", name);
		// A null value is written as an empty element rather than failing.
		serializer.text(value == null ? "" : value);
		serializer.endTag("", name);
	}
}
