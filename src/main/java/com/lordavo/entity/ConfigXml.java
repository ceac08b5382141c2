/*
 * Loads a settings file as text and pulls values from it with an XmlPullParser. getXml returns the
 * whole file decoded as UTF-8, or null when reading throws. That string goes to parseXml, which
 * walks the parser events and hands each start tag to startElement and each text node to
 * characters. Only attributes of Item tags fill the public fields, and anything missing keeps its
 * empty-string or false default.
 */
package com.lordavo.entity;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public class ConfigXml {
	public String server = "",
			port = "", username = "", password = "", domain = "", imsi = "",
			information = "";
	private String key = null;
	public boolean rememberPassword = false;
	public String getXml(String fileName) throws IOException {
		String str = null;
		try {
			File configFile = new File(fileName);
			InputStream configFileStream = new FileInputStream(configFile);
			byte[] bytesData = new byte[configFileStream.available()];
			configFileStream.read(bytesData);
			str = new String(bytesData, "UTF-8");
			configFileStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * xml must not be null, since getBytes runs before the try. A parse error ends the loop
	 * and is logged, and fields assigned before it keep their values.
	 */
	public void parseXml(String xml){
		boolean hasmore = true;
		// getBytes and InputStreamReader both use the platform default charset, so encoding and
		// decoding agree.
		ByteArrayInputStream bytes = new ByteArrayInputStream(xml.getBytes());
		try{
			InputStreamReader inputStreamReader = new InputStreamReader(bytes);
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inputStreamReader);
			while(hasmore){
				int event = pullParser.next();
				// End tags and other events pass through the switch untouched; the loop stops only
				// on END_DOCUMENT or an exception.
				switch(event)
				{
					case XmlPullParser.START_DOCUMENT:
						Log.d("KXmlParser", "起始节点：" + pullParser.getName());
						break;
					case XmlPullParser.START_TAG:
						startElement(pullParser);
						break;
					case XmlPullParser.TEXT:
						characters(pullParser);
						break;
					case XmlPullParser.END_DOCUMENT:
						hasmore = false;
						break;
				}
			}
		}catch (Exception e) {
			Log.e("KXmlParser", "解析失败：" + e);
		}

	}
	public void startElement(XmlPullParser pullParser) throws Exception {
		key = pullParser.getName();
		// Names are matched exactly and unknown ones are ignored. When a name repeats or several
		// Item tags appear, the last value read wins. Any letter case of "true" sets
		// rememberPassword.
		if (key.equals("Item")) {
			int count = pullParser.getAttributeCount();
			Log.d("KXmlParser", "count" + count);
			for (int i = 0; i < count; i++) {
				String attributeName = pullParser.getAttributeName(i);
				if (attributeName.equals("server"))
					server = pullParser.getAttributeValue(i);
				else if (attributeName.equals("port"))
					port = pullParser.getAttributeValue(i);
				else if (attributeName.equals("username"))
					username = pullParser.getAttributeValue(i);
				else if (attributeName.equals("password"))
					password = pullParser.getAttributeValue(i);
				else if (attributeName.equals("domain"))
					domain = pullParser.getAttributeValue(i);
				else if (attributeName.equals("imsi"))
					imsi = pullParser.getAttributeValue(i);
				else if (attributeName.equals("information"))
					information = pullParser.getAttributeValue(i);
				else if (attributeName.equals("remember"))
					rememberPassword = pullParser.getAttributeValue(i).equalsIgnoreCase("true");
			}
		}
	}

	public void endElement(XmlPullParser pullParser) {

	}

	public void characters(XmlPullParser pullParser) {
		String xmlText = pullParser.getText();
		Log.d("ConfigXml", xmlText);
		// Clears the tag name recorded by startElement once text follows it.
		key = null;

	}
}
