/*
 * Loads named date patterns from mpower-date-format.xml in a configuration directory and maps a
 * format code to its pattern. The root-taking constructor first copies the "-dist.xml" file into
 * place when the live one is absent. It then reads every dateFormat element into XmlElement pairs
 * (pdesc as name, value as value) kept for datePattern(String). The other datePattern overload
 * searches a list the caller supplies, as main does after calling elementObject directly.
 */
package com.jaldelor.generator2;

import com.fenmevo.XmlDOMDoc;
import com.jaldelor.util.XmlElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import mrc.common.MrcUtilComm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DateFormat extends XmlDOMDoc {
    private Logger log = LogManager.getLogger(this.getClass());
     
    /**
     * Base file name: ".xml" is appended for the live file and "-dist.xml" for the copy source.
     */
    public static String DATE_FMT_CONFIG = "mpower-date-format";
    public static String XPATH_LANGS = "//date_format";     
    
    /**
     * Filled only by the mpowerRoot constructor and null otherwise, which makes
     * datePattern(String) return its input.
     */
    List<XmlElement> dateFmtList;
 
    
    public DateFormat() {
        
    }
    /**
     * The file must exist before elementObject reads it; a root "R" gives "R/proddata/conf" with
     * the platform separator.
     */
    public DateFormat(String mpowerRoot) {
        String sep = File.separator;
        String loc = mpowerRoot + sep + "proddata" + sep + "conf";
        this.createDateConfig(loc);
        
        String xpath = "//dateFormat";
        dateFmtList = this.elementObject(loc, xpath);
    }
  
    
    
    /**
     * Never overwrites an existing file. It copies within the same directory, from the "-dist.xml"
     * name to the ".xml" name.
     */
    public void createDateConfig(String fileloc) {
        String fromFile = DATE_FMT_CONFIG + "-dist.xml";
        String toFile = DATE_FMT_CONFIG + ".xml";
        String sep = File.separator;
        String file = fileloc + sep + toFile;
        File config = new File(file);
        if (config.exists()) {
            return;
        }
        log.info("Creating date format file: " + toFile);
        MrcUtilComm.copyFile(fileloc, fileloc, fromFile, toFile);        
    }

    /**
     * Returns an empty list when xmlDoc gives null. On an XPathExpressionException, the trace is
     * printed and the list built so far is returned.
     */
    public List<XmlElement> elementObject(String fileloc, String xpathExpr) {        
        List<XmlElement> list = new ArrayList<>();
         
        String mpowerConf = fileloc + File.separator + DateFormat.DATE_FMT_CONFIG + ".xml";
        Document doc = this.xmlDoc(mpowerConf);
        if (doc == null) {
            return list;
        }
        
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        try
        {
            XPathExpression expr = xpath.compile(xpathExpr);
            Object result = expr.evaluate(doc, XPathConstants.NODESET);
            NodeList nodes = (NodeList) result;
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                NodeList subNodes = node.getChildNodes();
                subNodes.item(1);
                node.getNodeName();
                // get attributes of an element
               NamedNodeMap attributes = node.getAttributes();

               // A missing attribute becomes "", so an element without pdesc gets the name "" and
               // can only match an empty code.
               String val = "";
               if (attributes.getNamedItem("value") != null) {
                   val = attributes.getNamedItem("value").getNodeValue();
               }
               String code = "";
                if (attributes.getNamedItem("pdesc") != null) {
                   code = attributes.getNamedItem("pdesc").getNodeValue();                   
               }

               XmlElement ele = new XmlElement(code, val);
               list.add(ele);
                     
            }
            
        }catch(XPathExpressionException e)
        {
            e.printStackTrace();
        }
         
        
        return list;
    }

    /**
     * Returns the value of the first entry whose name equals datefmt, or datefmt itself. With an
     * entry ("A", "dd.MM.yyyy"), "A" gives "dd.MM.yyyy" and "B" gives "B".
     */
    public String datePattern(List<XmlElement> list, String datefmt) {
        
        if (list == null || list.size() == 0) {
            return datefmt;
        }
        String pattern = datefmt;
        for (XmlElement ele : list){
            if (ele.getName() != null && ele.getName().equals(datefmt)) {
                pattern = ele.getValue();
                break;
            }
        }        
        
        return pattern;
        
    }
    
    /**
     * Same lookup, against the list loaded by the constructor.
     */
    public String datePattern(String datefmt) {
        
        if (this.dateFmtList == null || this.dateFmtList.size() == 0) {
            return datefmt;
        }
        String pattern = datefmt;
        for (XmlElement ele : this.dateFmtList){
            if (ele.getName() != null && ele.getName().equals(datefmt)) {
                pattern = ele.getValue();
                break;
            }
        }        
        
        return pattern;
        
    }
    
    /**
     * Manual run: loads the list directly and prints the pattern for code "I".
     */
    public static void main(String args[]) {        
        String fileloc = "C:/m-power/proddata/conf";
        DateFormat test = new DateFormat();
        String xpath = "//dateFormat";
        List<XmlElement>  list = test.elementObject(fileloc, xpath);
        System.out.println(test.datePattern(list, "I"));
    }
    
}
