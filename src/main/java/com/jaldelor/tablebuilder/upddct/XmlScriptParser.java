/*
 * Reads named SQL scripts from an XML file for the current database type, producing
 * XmlDbScript(name, body) entries in document order, which XmlDbUpdate.runDbScripts executes.
 */
package com.jaldelor.tablebuilder.upddct;

import com.jaldelor.dbo.DbTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlScriptParser {

	private Logger log = LogManager.getLogger(XmlScriptParser.class);
	
	public List parseFile(String aFilename, int dbType) throws Exception {
		List scriptList = new ArrayList();
		String currentDbName = DbTypes.dbName(dbType);

		log.info("Begin parsing " + aFilename + "...");

		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// keep external entities out of the parsed document
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setXIncludeAware(false);
		docBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(new File(aFilename));
		
		NodeList listOfScripts = doc.getElementsByTagName("script");
	                                                    
		for (int i = 0; i < listOfScripts.getLength(); i++) {
			boolean doScript = false;
			Node node = listOfScripts.item(i);
			NamedNodeMap attributes = node.getAttributes();
			// Every script element needs a name attribute; without it getNamedItem returns null
			// and the call throws, which ends the whole parse.
			String name = attributes.getNamedItem("name").getNodeValue();
			// Same database filter as the insert parser: a trimmed, case-insensitive match in a
			// comma-separated list, or every database when the attribute is absent.
			if (attributes.getNamedItem("database") != null) {
				String [] dbs = attributes.getNamedItem("database").getNodeValue().split(",");
				for (int j = 0; j < dbs.length; j++) {
					if (dbs[j].trim().toLowerCase().equals(currentDbName.toLowerCase())) {
						doScript = true;
						break;
					}
				}
			} else {
				doScript = true;
			}
			if (doScript) {
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					// The body is the first CDATA or non-blank text child, so any later text in
					// the same element is not included.
					scriptList.add(new XmlDbScript(name, getElementValue(node)));
				}
			}
		}
		log.info("Completed parsing " + aFilename + ".\nScripts to run: " + scriptList);
		return scriptList;
	}
	
	/**
	 * Returns the first non-blank text or CDATA child. Returns "" when there is none.
	 */
	public String getElementValue(Node elem) {
	     if (elem != null) {
	       if (elem.hasChildNodes()) {
	         for (Node child = elem.getFirstChild(); child != null; 
	           child = child.getNextSibling()) {
	           // Whitespace-only text, such as indentation before a CDATA section, is skipped so
	           // the CDATA content is returned; a CDATA section is returned even when blank.
	           if (child.getNodeType() == Node.CDATA_SECTION_NODE
	               || (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() > 0)) {
	             return child.getNodeValue();
	           }
	         }
	       }
	     }
    	 return "";
	   }
	
	/**
	 * Parses a fixed file with dbType 0; the resulting list is only logged.
	 */
	public static void main(String[] args) {
		try {
			new XmlScriptParser().parseFile("c:/mrcDBScripts.xml", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
