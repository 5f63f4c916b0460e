/*
 * Parses an XML file with a SAX parser and sends its events to the handler the caller passes in,
 * such as MrcPropHandler or MrcSpringHandler. External general and parameter entities are switched
 * off before the parser is built. Any parse, configuration or I/O failure is logged and not
 * rethrown, so the caller only sees a handler that may hold partial results.
 */
package com.fenmevo;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MrcPropDoc {
	
	private Logger log = LogManager.getLogger(this.getClass());
	
	/**
	 * The validating flag goes straight to the factory, so DTD validation runs only when the
	 * caller asks for it; the filename is read as a local file path.
	 */
	public void parseXml(String filename, DefaultHandler handler, boolean validating) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(validating);
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			File xmlfile = new File(filename);
			// The parser takes the factory's features when it is created, so the entity features
			// must be set before this call to have any effect.
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(xmlfile, handler);
		} catch (SAXException | ParserConfigurationException | IOException ex) {
			// The exception is logged and dropped, so a malformed file gives the handler whatever
			// it collected before the error.
			log.error("Failed to parse application properties file " + filename, ex);
		}
	}
	
	
}
