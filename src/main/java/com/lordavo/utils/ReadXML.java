/*
 * Parses an alarm message XML stream with the DOM parser and turns each Event element into a
 * MessageInfo. Child elements named Name, Type, Message, Time, ID, AlarmId and New fill the
 * matching fields, and a field whose element is empty or malformed gets a default instead of
 * aborting the record. Errors in the document as a whole are printed, and the caller still gets a
 * list, possibly empty.
 */
package com.lordavo.utils;

import com.lordavo.entity.MessageInfo;

import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadXML {

	/**
	 * 读取报警xml文件
	 * @param inStream 报警消息的xml文件
	 * @return ArrayList<MessageInfo>报警消息列表
	 */
	public static ArrayList<MessageInfo> ReadoutEventXML(FileInputStream inStream) {
		ArrayList<MessageInfo> mlist = new ArrayList<MessageInfo>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(inStream);
			Element docEle = dom.getDocumentElement();
			// Finds Event elements at any depth, in document order.
			NodeList recordlist = docEle.getElementsByTagName("Event");
			for (int i = 0; i < recordlist.getLength(); i++) {
				MessageInfo record = new MessageInfo();
				Element mrecord = (Element) recordlist.item(i);
				NodeList nodelist = mrecord.getChildNodes();
				// Only element children count, so whitespace text between tags is skipped; unknown
				// tags are ignored and a repeated tag overwrites the earlier value.
				for (int j = 0; j < nodelist.getLength(); j++) {
					Node item = nodelist.item(j);
					if (item.getNodeType() == Node.ELEMENT_NODE) {
						Element mnode = (Element) item;
						if ("Name".equals(mnode.getNodeName())) {
							// An empty element has no first child, so the call throws and the
							// field falls back to the default.
							try {
								String neme = mnode.getFirstChild()
										.getNodeValue();
								record.setName(neme);
							} catch (Exception e) {
								record.setName("");
							}
						} else if ("Type".equals(mnode.getNodeName())) {
							try {
								String Type = mnode.getFirstChild()
										.getNodeValue();
								// Non-numeric text such as "abc" throws NumberFormatException and
								// sets Type to -1.
								record.setType(Integer.parseInt(Type));
							} catch (Exception e) {
								record.setType(-1);
							}
						} else if ("Message".equals(mnode.getNodeName())) {
							try {
								String Message = mnode.getFirstChild()
										.getNodeValue();
								record.setMessage(Message);
							} catch (Exception e) {
								record.setMessage("");
							}
						} else if ("Time".equals(mnode.getNodeName())) {
							try {
								String Time = mnode.getFirstChild()
										.getNodeValue();
								record.setTime(Time);
							} catch (Exception e) {
								record.setTime("");
							}
						} else if ("ID".equals(mnode.getNodeName())) {
							try {
								String ID = mnode.getFirstChild()
										.getNodeValue();
								record.setId(ID);
							} catch (Exception e) {
								record.setId("");
							}
						}else if("AlarmId".equals(mnode.getNodeName())){
							try {
								String alarmId = mnode.getFirstChild()
										.getNodeValue();
								record.setAlarmId(alarmId);
							} catch (Exception e) {
								record.setAlarmId("");
							}
						}else if("New".equals(mnode.getNodeName())){
							try {
								// Boolean.parseBoolean gives true only for "true" in any case;
								// "yes" or "1" become false.
								boolean New = Boolean.parseBoolean(mnode.getFirstChild()
										.getNodeValue());
								record.setNew(New);
							} catch (Exception e) {
								record.setNew(false);
							}
						}
					}
				}
				mlist.add(record);
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mlist;
	}
}
