/*
 * Loads an XML file into a DOM Document and writes a Document back to a file. Loading turns off
 * external entities and returns null if anything fails. Saving sends the tree through a
 * transformer with no stylesheet and returns an error message, or null on success.
 */
package com.fenmevo;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

public class XmlDOMDoc {

	private Logger log = LogManager.getLogger(this.getClass());
	
	/* write the XML document to the given file, returns an error message or null
	 */
	public String saveDoc(String appconfigFile, Document doc)
	{
		// Stays null unless one of the catch blocks records the exception's message.
		String msg = null;
		try {
			DOMSource source = new DOMSource(doc);
			// Creating the stream creates or empties the file first, so a failed transform can
			// leave it empty or partial.
			PrintStream ps=new PrintStream(appconfigFile);
			StreamResult result = new StreamResult(ps);

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// A transformer with no stylesheet copies the tree to the output as it is.
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.transform(source, result);
		} catch (IOException e) {
			log.error("error:", e);
			msg = e.getMessage();
		} catch (TransformerConfigurationException e) {
			log.error("error:", e);
			msg = e.getMessage();
		} catch (TransformerException e) {
			log.error("error:", e);
			msg = e.getMessage();
		}
		return msg;
	}

	public Document xmlDoc(String filename)
	//==========================
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		File file = new File(filename);
		Document doc = null;
		try {
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = factory.newDocumentBuilder().parse(file);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return doc;
	}
}
