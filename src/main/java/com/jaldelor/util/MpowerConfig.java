/*
 * Reads values from a per-library XML file named mpower-config-<userLib>.xml under a folder
 * prefix. elementNames and elementObject parse the file into a DOM through appConfigDoc and run an
 * XPath expression, returning element names or name/value pairs. stringProperty reads one key
 * through Commons Configuration instead. When the file is missing or unparsable, the list methods
 * return an empty list and stringProperty returns its default.
 */
package com.jaldelor.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MpowerConfig {
		private static final Logger log = LogManager.getLogger(MpowerConfig.class);
		
		public static String MPOWER_CONFIG = "mpower-config";

/**
 * XPATH_LANGS selects every element at any depth under a languages element whose pdesc is select.
 * XPATH_HASH_PASS is written in Commons Configuration key syntax, the form stringProperty takes.
 */
public static String XPATH_LANGS = "//languages//*[@pdesc='select']";
public static String XPATH_HASH_PASS = "Application_Options.hash_password[@value]";

/**
 * Returns node names in document order; an expression that fails to compile or evaluate is printed
 * and yields an empty list.
 */
public List<String> elementNames(String fileloc, String userLib, String xpathExpr) { 
	List<String> langs = new ArrayList<String>();
	String mpowerConf = configFile(fileloc, userLib);
	Document doc = appConfigDoc(mpowerConf);
	if (doc == null)
		return langs;
	XPathFactory factory = XPathFactory.newInstance();
	XPath xpath = factory.newXPath();
	XPathExpression expr;
	try {
		expr = xpath.compile(xpathExpr);
		Object result = expr.evaluate(doc, XPathConstants.NODESET);
		NodeList nodes = (NodeList) result;
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node  = nodes.item(i);
			String name = node.getNodeName();
			langs.add(name);
		}
		} catch (XPathExpressionException e) {
		e.printStackTrace();
	}
	
	
	return langs;
}

/**
 * Pairs each matched name with its value attribute, or an empty string when there is none, e.g.
 * <en pdesc="select" value="English"/> gives en and English. The expression must select elements,
 * because attributes are read from every node.
 */
public List<XmlElement> elementObject(String fileloc, String userLib, String xpathExpr) { 
	List<XmlElement> langs = new ArrayList<XmlElement>();
	String mpowerConf = configFile(fileloc, userLib);
	Document doc = appConfigDoc(mpowerConf);
	if (doc == null)
		return langs;
	XPathFactory factory = XPathFactory.newInstance();
	XPath xpath = factory.newXPath();
	XPathExpression expr;
	try {
		expr = xpath.compile(xpathExpr);
		Object result = expr.evaluate(doc, XPathConstants.NODESET);
		NodeList nodes = (NodeList) result;
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node  = nodes.item(i);
			String name = node.getNodeName();
			NamedNodeMap attributes = node.getAttributes();
			
			String val = "";
			if (attributes.getNamedItem("value") != null)
				val = attributes.getNamedItem("value").getNodeValue();
			XmlElement ele = new XmlElement(name,val);
			
			langs.add(ele);
		}
	
		
		} catch (XPathExpressionException e) {
		e.printStackTrace();
	}
	
	
	return langs;
}

public String stringProperty(String fileloc, String userLib, String propName, String dft) {
	String property = dft;
	String mpowerConf = configFile(fileloc, userLib);
	XMLConfiguration model = null;
	try {
		model = new XMLConfiguration(mpowerConf);
		property = model.getString(propName, dft);
	} catch(ConfigurationException cex) {
		log.error(cex);  
	} catch(Exception cex) {
		log.error(cex);  
	} 
	return property;
}

/**
 * Returns null on any configuration, parse or I/O failure, and a missing file produces no log
 * entry because the IOException branch is empty.
 */
public Document  appConfigDoc(String appconfig) {
	DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
	Document doc = null;
	try {
		// do not resolve external entities or DTDs
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		docBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
	    doc = docBuilder.parse (new File(appconfig));
		
	} catch (ParserConfigurationException e) {
		log.error("error:",e);
	} catch (SAXException e) {
		log.error("error:",e);
	} catch (IOException e) {
	}
	return doc;
}
/**
 * Plain concatenation with no separator added: fileloc /conf/ and userLib LIB1 give
 * /conf/mpower-config-LIB1.xml.
 */
public static String configFile(String fileloc,String userLib) {
	return fileloc + MPOWER_CONFIG + "-" + userLib + ".xml";
}
public static void main(String[] args) {
}

}
