package com.jaldelor.systemstatus;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Status of one XML configuration file: whether it exists and whether it parses. Subclasses read
 * the settings they report from the parsed document.
 */
public class XmlFile {
    private static final Logger log = LogManager.getLogger(XmlFile.class);

    private String id;
    private String filepath;
    private boolean exists;
    private boolean wellFormed;
    private Document document;

    public XmlFile(String id, String filepath) {
        this.id = id;
        this.filepath = filepath;
        File file = new File(filepath);
        this.exists = file.isFile();
        if (exists) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // do not resolve external entities or DTDs
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                document = builder.parse(file);
                wellFormed = true;
            } catch (Exception e) {
                log.info(filepath + " is not well-formed: " + e.getMessage());
                wellFormed = false;
            }
        }
    }

    /**
     * The value attribute of the first element with the given name, wherever it stands in the
     * file, e.g. "stylesheet_location" for &lt;stylesheet_location value="..."/&gt;. Null when the
     * file could not be read or has no such element.
     */
    protected String value(String elementName) {
        if (document == null) {
            return null;
        }
        NodeList nodes = document.getElementsByTagName(elementName);
        if (nodes.getLength() == 0) {
            return null;
        }
        Element element = (Element) nodes.item(0);
        return element.hasAttribute("value") ? element.getAttribute("value") : null;
    }

    /**
     * The elements with the given name, for subclasses that look at element text.
     */
    protected NodeList elements(String elementName) {
        return document == null ? null : document.getElementsByTagName(elementName);
    }

    public String getId() {
        return id;
    }

    public String getFilepath() {
        return filepath;
    }

    public boolean getExists() {
        return exists;
    }

    public boolean isWellFormed() {
        return wellFormed;
    }
}
