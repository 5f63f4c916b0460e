/*
 * Reads and extends the XML servlet configuration file mrc_servlet_config.xml that sits in a given
 * application directory. Lookups go through Commons Configuration's XMLConfiguration with a
 * default value. The check methods look a property up with a sentinel default, and when the
 * sentinel comes back they add the missing element. Additions take one of two paths: a DOM path
 * (appConfigDoc parses, crtElement/createElement build nodes, saveDoc rewrites the whole file) or
 * a plain-text path that splices markup in front of a marker string. Every call reloads the file
 * from disk, so no state is shared beyond the logger, and the catch blocks log failures instead of
 * rethrowing.
 */
package com.jaldelor.generator2;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppServletConfig {
    private Logger log = LogManager.getLogger(this.getClass());

    /**
     * Loads the config under appLoc afresh and returns propName, or dft when the key is absent. If
     * loading failed, model is null, and the NullPointerException is caught here, so "" comes back
     * instead of dft.
     */
    public String propertyValue(String appLoc, String propName, String dft) {
        XMLConfiguration model = this.configFile(appLoc);
        String value = "";
        try {
            value = model.getString(propName, dft);
        } catch (Exception ex) {
            log.error("Failed to read property " + propName, ex);
        }
        return value;
    }

    /**
     * Same lookup as propertyValue, but the argument is the full path of any XML file rather than
     * a directory.
     */
    public String appPropertyValue(String appPropFile, String propName, String dft) {
        XMLConfiguration model = this.appPropFile(appPropFile);
        String value = "";
        try {
            value = model.getString(propName, dft);
        } catch (Exception ex) {
            log.error("Failed to read property " + propName, ex);
        }
        return value;
    }

    /**
     * appLoc is prefixed verbatim, so it must end with a separator: "app/conf/" gives
     * "app/conf/mrc_servlet_config.xml". Returns null when loading fails.
     */
    public XMLConfiguration configFile(String appLoc) {
        String appconfig = appLoc + "mrc_servlet_config.xml";
        XMLConfiguration model = null;
        try {
            model = new XMLConfiguration(appconfig);
        } catch (Exception ex) {
            log.error("Failed to read xml file " + appLoc, ex);
        }
        return model;
    }
    public XMLConfiguration appPropFile(String appLocFile) {
        XMLConfiguration model = null;
        try {
            model = new XMLConfiguration(appLocFile);
        } catch (Exception ex) {
            log.error("Failed to read xml file " + appLocFile, ex);
        }
        return model;
    }

    /**
     * Adds mainmenu_url only when the key reads back as the sentinel "xxx". That happens when the
     * key is absent, and also when its stored value is exactly "xxx". The whole check is skipped
     * when javaxXMLOk reports false, because creation saves through a Transformer.
     */
    public void checkMobileMenuProperty(String appLoc, String userLib) {
        boolean javaxXml = this.javaxXMLOk();
        if (javaxXml == false) {
            return;
        }
        XMLConfiguration model = this.configFile(appLoc);
        // Commons Configuration key for the value attribute of the mainmenu_url child of
        // Program_Options; the root element is implied.
        String propname = "Program_Options.mainmenu_url[@value]";
        try {
            String test = model.getString(propname, "xxx");
            if (test.equals("xxx")) {
                this.createMobileMenuProperty(appLoc, userLib);
            }
        } catch (Exception ex) {
            log.error("Failed to check mobile menu property", ex);
        }
    }

    /**
     * Appends to the first Program_Options element and has saveDoc rewrite the file. For userLib
     * "LIB1" the new element gets value "LIB1.mrcMenu", pdesc "mainmenu_url" and a comment child.
     */
    public void createMobileMenuProperty(String appLoc, String userLib) {
        String appconfig = appLoc + "mrc_servlet_config.xml";
        Document doc = this.appConfigDoc(appconfig);
        NodeList progOpt = doc.getElementsByTagName("Program_Options");
        Node opt = progOpt.item(0);
        String propToCreate = "mainmenu_url";
        Element creatBobile = doc.createElement(propToCreate);
        opt.appendChild(creatBobile);
        String value = userLib + ".mrcMenu";
        creatBobile.setAttribute("value", value);
        creatBobile.setAttribute("pdesc", propToCreate);
        Element comment = createElement(doc, "comment", null, "Specify the main menu URL for mobile applications.");
        creatBobile.appendChild(comment);
        this.saveDoc(appconfig, doc);
    }

    /**
     * Only the password key is probed, with sentinel "xxx123". When it is missing, both email
     * elements are added together.
     */
    public void checkEmailProps(String appLoc, String userLib) {
        boolean javaxXml = this.javaxXMLOk();
        if (javaxXml == false) {
            return;
        }
        XMLConfiguration model = this.configFile(appLoc);
        String propname = "Program_Options.email_server_password[@value]";
        try {
            String test = model.getString(propname, "xxx123");
            if (test.equals("xxx123")) {
                this.createEmailProps(appLoc, userLib);
            }
        } catch (Exception ex) {
            log.error("Failed to check email props", ex);
        }
    }

    public void createEmailProps(String appLoc, String userLib) {
        String appconfig = appLoc + "mrc_servlet_config.xml";
        Document doc = this.appConfigDoc(appconfig);
        // Both elements start with an empty value and take their tag name as pdesc through
        // crtElement.
        Element pswd = this.crtElement(doc, "email_server_password", "", "E-mail server user password");
        Element prop = this.crtElement(doc, "email_server_properties", "", "E-mail server properties in format: name1:property1;name2:property2");
        NodeList progOpt = doc.getElementsByTagName("Program_Options");
        Node opt = progOpt.item(0);
        opt.appendChild(pswd);
        opt.appendChild(prop);
        this.saveDoc(appconfig, doc);
        log.info("Inserted email server user/pswd properties in to mrc_servlet_config.xml");
    }

    /**
     * Edits raw text instead of the DOM, so the rest of the file keeps its layout. A failed read
     * leaves the string "" and ends at the warning below. An existing "<map-provider " tag stops
     * the insert, so repeated calls add no duplicates.
     */
    public void checkMapProps(String appLoc, String userLib) {
        String servletConfig = appLoc + "mrc_servlet_config.xml";
        
        File file = new File(servletConfig);
        if (file.isFile() == false) {
            log.info("file does not exist: " + appLoc);
            return;
        }
        String mrcServletConfig = "";
        try {
            mrcServletConfig = FileUtils.readFileToString(file);
        } catch (IOException ex) {
            log.error("Failed to read servlet config", ex);
        }
        if (mrcServletConfig == null || mrcServletConfig.trim().length() == 0) {
            log.warn("Cannot insert map provider property");
            return;
        }
        int pos = mrcServletConfig.indexOf("<map-provider ");
        if (pos > 0) {
            return;
        }
        pos = mrcServletConfig.indexOf("<google-map-key"); 
        if (pos < 0) {
            // no google-map-key entry to insert in front of
            return;
        }
        // The trailing newline and indent leave the google-map-key tag on its own line, directly
        // after the new element.
        String mapProvider = "<map-provider pdesc=\"map provider\" value=\"\" />\n    ";
        String s1 = mrcServletConfig.substring(0, pos);
        String s2 = mrcServletConfig.substring(pos);
        String newStr = s1 + mapProvider + s2;
        try {
            FileUtils.writeStringToFile(file, newStr);
        } catch (IOException ex) {
            log.error("Failed to write string to file", ex);
        }
    }

    /**
     * Delegates only to showHeaderMenu.
     */
    public void checkCreateServletProperties(String appLoc, String userLib) {
       this.showHeaderMenu(appLoc, userLib);
    }
    
    /**
     * Same text splice as checkMapProps, but anchored on the closing Program_Options tag, so the
     * new element becomes the last child of that section. A "<show_header_menu " tag already
     * present makes the call a no-op.
     */
    public void showHeaderMenu(String appLoc, String userLib) {
        String servletConfig = appLoc + "mrc_servlet_config.xml";
        
        File file = new File(servletConfig);
        if (file.isFile() == false) {
            log.info("file does not exist: " + appLoc);
            return;
        }
        String mrcServletConfig = "";
        try {
            mrcServletConfig = FileUtils.readFileToString(file);
        } catch (IOException ex) {
            log.error("Failed to read servlet config", ex);
        }
        if (mrcServletConfig == null || mrcServletConfig.trim().length() == 0) {
            log.warn("Cannot insert servlet property");
            return;
        }
        int pos = mrcServletConfig.indexOf("<show_header_menu ");
        if (pos > 0) {
            return;
        }
        pos = mrcServletConfig.indexOf("</Program_Options"); 
        if (pos < 0) {
            // no previous entries for Program_Options, cannot insert 
            return;
        }
        // Defaults to value "0". Two option children list the allowed values, and a comment child
        // follows them.
        String prop = " <show_header_menu pdesc=\"show header menu\" value=\"0\" >\n";
        prop = prop + "   <option value=\"0\">Do not show header menu</option>\n";
        prop = prop + "   <option value=\"1\">Show header menu</option>\n";
        prop = prop + "   <comment>Specify if mrcMenu should be included in the application header.</comment>\n";
        prop = prop + " </show_header_menu>\n\n";
        String s1 = mrcServletConfig.substring(0, pos);
        String s2 = mrcServletConfig.substring(pos);
        String newStr = s1 + prop + s2;
        try {
            FileUtils.writeStringToFile(file, newStr);
        } catch (IOException ex) {
            log.error("Failed to write string to file", ex);
        }
    }

    
    
    /**
     * Builds a property element in the file's usual shape: a value attribute, a pdesc equal to the
     * tag name and an optional comment child. The caller still has to attach it.
     */
    public Element crtElement(Document doc, String propToCreate, String value, String comment) {
        Element creatEle = doc.createElement(propToCreate);
        creatEle.setAttribute("value", value);
        creatEle.setAttribute("pdesc", propToCreate);
        if (comment != null) {
            Element coment = createElement(doc, "comment", null, comment);
            creatEle.appendChild(coment);
        }
        return creatEle;
    }

    public void checkCreateProperty(String appLoc, String category, String propName, String value) {
        XMLConfiguration model = this.configFile(appLoc);
        String name = category + "." + propName + "[@value]";
        try {
            String test = model.getString(name, "xxx");
            if (test.equals("xxx")) {
                this.createProperty(appLoc, category, propName, value);
            }
        } catch (Exception ex) {
            log.error("Failed to check/create property " + propName, ex);
        }
    }

    /**
     * Adds a bare value/pdesc element with no comment child, then saves the rewritten document.
     */
    public void createProperty(String appLoc, String category, String propToCreate, String value) {
        String appconfig = appLoc + "mrc_servlet_config.xml";
        Document doc = this.appConfigDoc(appconfig);
        NodeList progOpt = doc.getElementsByTagName(category);
        Node opt = progOpt.item(0);
        Element creatEle = doc.createElement(propToCreate);
        opt.appendChild(creatEle);
        creatEle.setAttribute("value", value);
        creatEle.setAttribute("pdesc", propToCreate);
        this.saveDoc(appconfig, doc);
    }

    /**
     * value and text are each optional; a null skips the attribute or the text node.
     */
    public Element createElement(Document doc, String elementName, String value, String text) {
        Element ele = doc.createElement(elementName);
        if (value != null) {
            ele.setAttribute("value", value);
        }
        if (text != null) {
            ele.appendChild(doc.createTextNode(text));
        }
        return ele;
    }

    /**
     * Returns null on any I/O, parse or parser-setup failure.
     */
    public Document appConfigDoc(String appconfig) {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        Document doc = null;
        try {
            // do not resolve external entities
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

            doc = docBuilder.parse(new File(appconfig));
        } catch (IOException | SAXException | ParserConfigurationException ex) {
            log.error("Failed to get servlet config", ex);
        }
        return doc;
    }

    /**
     * PrintStream(String) creates or truncates the file before the transform runs. The stream is
     * closed in finally whether or not writing succeeded.
     */
    public void saveDoc(String appconfigFile, Document doc) {
        PrintStream ps = null;
        try {
            
            // write the content into xml file
            DOMSource source = new DOMSource(doc);
            ps = new PrintStream(appconfigFile);
            StreamResult result = new StreamResult(ps);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(source, result);
        } catch (TransformerException | IOException ex) {
            log.error("Failed to save servlet config", ex);
            return;
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
    }

    /**
     * Probes whether a TransformerFactory can be created. It returns false and logs only when that
     * throws an Exception.
     */
    public boolean javaxXMLOk() {
        try {
            TransformerFactory.newInstance();
            return true;
        } catch (Exception ex) {
            log.error("", ex);
            return false;
        }
    }
    
    /**
     * Ensures two date pattern properties exist under Others: dBDatePattern with "yyyy-MM-dd" and
     * dBTimestampPattern with an empty value.
     */
    public void dbDateProperties(String apploc) {
        this.checkCreateProperty(apploc, "Others", "dBDatePattern", "yyyy-MM-dd");
        this.checkCreateProperty(apploc, "Others", "dBTimestampPattern", "");
    }
    
    /**
     * Manual run: prints two Program_Options values with default "0", then applies the mobile-menu
     * and date-pattern checks.
     */
    public static void main(String[] args) {
        String apploc = "C:/m-power/mrcjava/WEB-INF/classes/MRCJAVA4/";
        AppServletConfig test = new AppServletConfig();
        String propname = "Program_Options.debug[@value]";
        System.out.println(test.propertyValue(apploc, propname, "0"));

        propname = "Program_Options.create_mobile_app[@value]";
        System.out.println(test.propertyValue(apploc, propname, "0"));

        test.checkMobileMenuProperty(apploc, "MRCJAVAXXX");
        
        test.dbDateProperties(apploc);
    }
}
