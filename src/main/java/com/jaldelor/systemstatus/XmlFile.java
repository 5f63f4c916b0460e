/*
 * Checks once, in the constructor, whether the file exists and parses, keeping the parsed Document
 * for subclasses. Subclass constructors call value() or elements() after super(), which has
 * already parsed the file, and both return null when there is no document, so subclasses cope with
 * a missing or broken file by checking for null.
 */
package com.jaldelor.systemstatus;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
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
    /**
     * Stays null when the file is missing or fails to parse; value() and elements() test for this.
     */
    private Document document;

    public XmlFile(String id, String filepath) {
        this.id = id;
        this.filepath = filepath;
        File file = new File(filepath);
        this.exists = file.isFile();
        // A missing file is not logged and leaves wellFormed false, the same as a broken one.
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
     * The value attribute of the setting at the given path below the root element, e.g.
     * "Program_Options/stylesheet_location" for
     * &lt;Program_Options&gt;&lt;stylesheet_location value="..."/&gt;. Null when the file could
     * not be read or has no such setting.
     */
    protected String value(String path) {
        if (document == null) {
            return null;
        }
        try {
            XPath xpath = XPathFactory.newInstance().newXPath();
            Node node = (Node) xpath.evaluate("/*/" + path + "/@value", document, XPathConstants.NODE);
            return node == null ? null : node.getNodeValue();
        } catch (XPathExpressionException e) {
            log.error("Bad setting path " + path, e);
            return null;
        }
    }

    /**
     * The elements with the given name, for subclasses that look at element text.
     */
    protected NodeList elements(String elementName) {
        // Matches by tag name anywhere in the document, at any depth.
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
