/*
 * Reads one property value from a per-program XML file and returns it as a string, with the empty
 * string for every miss or failure. The path is built from the directory and the program name. The
 * file is parsed into a DOM with external entities and external DTD loading switched off. The
 * value attribute of the matching element is returned.
 */
package com.jaldelor.appProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppProperty
{
	private static final Logger log = LogManager.getLogger(AppProperty.class);
	
	private AppProperty()
	{
		
	}
	
	public static String appProperty(String prgName, String ddLocation, String propertyName )
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		Document doc = null;
		NodeList list1 =null;
		Element element = null;
		
		// For example, prgName "abc" and ddLocation "/d" give "/d" + separator + "abcp.xml".
		String propFile = prgName + "p.xml";
		String newPath = ddLocation+File.separator+propFile;
		
		File file =new File(newPath);
		
		try
		{
			// keep external entities and DTDs out of the parsed property file
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			db = dbf.newDocumentBuilder();
			doc = db.parse(file);
			doc.getDocumentElement().normalize();
			list1 = doc.getElementsByTagName(propertyName);
			if (list1.getLength() == 0)
			{
				return "";
			}
			// With duplicate tags, the last one in document order is used.
			element = (Element)list1.item(list1.getLength()-1);
			// Under DOM rules, an element without a value attribute yields the empty string, not
			// null.
			return element.getAttribute("value");
		}
		catch(FileNotFoundException ex)
		{
			// This catch must stay before the multi-catch, because FileNotFoundException is an
			// IOException.
			log.debug("Property file " + propFile + " not found, is this expected?", ex);
		}
		catch(ParserConfigurationException| SAXException | IOException ex )
		{
			log.error("Failed to read property file " + propFile, ex);
		} 
		
		return "";
	}
}
