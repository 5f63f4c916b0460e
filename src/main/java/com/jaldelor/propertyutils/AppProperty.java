/*
 * Reads one attribute from a per-program XML file, parsing the file afresh on every call and
 * returning "" on any failure.
 */
package com.jaldelor.propertyutils;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class gets a property value from the program's deploy XML file.
 */
public class AppProperty {

	public static String appProperty(String prgName, String DDLocation, String propertyName) {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		Document doc = null;
		NodeList list1 = null;
		Element element = null;
		// With DDLocation "/opt/dd" and prgName "app", a Unix system reads "/opt/dd/app.xml".
		String newPath = DDLocation + File.separator + prgName + ".xml";
		String val = "";
		File file = new File(newPath);
		try {
			// keep external entities out of the parsed document
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
			doc = db.parse(file);
			doc.getDocumentElement().normalize();
			list1 = doc.getElementsByTagName(propertyName);
			// val is overwritten on each match, so the last element in document order wins;
			// getAttribute gives "" when value is absent, and no match leaves the initial "".
			for (int i = 0; i < list1.getLength(); i++) {
				element = (Element) list1.item(i);
				val = element.getAttribute("value");
			}
			return val;

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();

		} catch (Exception ex) {
			// Any parse or I/O error, a missing file included, prints its stack trace and falls
			// through to return "".
			ex.printStackTrace();

		}

		return "";
	}
}
