/*
 * Applies edits to a property XML file and reads values back from it. updateXml loads the document
 * through xmlDoc and runs updateElement for each triple. It calls saveDoc only if some step set
 * the shared updated flag. A value is held either in a value attribute or in a CDATA section:
 * updateElement with updateCDATA, and property with getCDATA, handle both forms. New elements are
 * appended under the Others tab. The request given to the constructor is used only to pass
 * template_style_version changes to SassUtil.
 */
package com.fenmevo;

import LORBEVAN.SassUtil;

import com.jaldelor.appProperties.AppProperties;
import com.jaldelor.appProperties.Templates;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlPropUpdate extends XmlDOMDoc {
    /**
     * Written to only by insertProp.
     */
    private Logger log = LogManager.getLogger(getClass());
    private HttpServletRequest currentRequest;
    
    /**
     * Set by updateElement and updateCDATA and never cleared in this class, so once it is true,
     * later updateXml calls on the same object also save.
     */
    boolean updated = false;

    public XmlPropUpdate() {
        this.currentRequest = null;
    }
    public XmlPropUpdate(HttpServletRequest request) {this.currentRequest = request;}
    /**
     * Each entry must hold tag name, new value and qtype. The result is null when nothing changed,
     * otherwise whatever saveDoc returns.
     */
    public String updateXml(String filename, List<String[]> propList) {

        String msg   = null;
        Document doc = xmlDoc(filename); 

        for (final String[] strs : propList) {

            String tagName  = strs[0];
            String newValue = strs[1];  
            String qtype    = strs[2];
            updateElement(doc, tagName, newValue, qtype);
        }

        if (updated) {
           msg =  saveDoc(filename, doc);
        }
        
        return msg;
    }
    
    /**
     * A tag that is not found is added only when its name starts with override_; any other missing
     * tag is ignored without error.
     */
    void updateElement(Document doc, String tagName, String newValue, String qtype) {
    
        NodeList nodes = doc.getElementsByTagName(tagName);
        Node node = nodes.item(0);
        Element element = null;
        Attr attrNode = null;
        String attrVal = null;
        Integer intValue = null;

        if (node == null) {
            if (tagName.startsWith("override_")) {
                insertProp(doc, tagName, newValue, qtype);
                updated = true;
            }
            return;
        } else { 
            Node parentNode = node.getParentNode();
            if (parentNode != null) { 
                String parentName = parentNode.getNodeName();
                // The parent of the first match decides this step. If the new value parses as a
                // base-10 integer and two or more matches exist, the second match is updated
                // instead. For example, "4" with two matches goes to item(1), while "abc" stays on
                // item(0).
                if(parentName.equals("sql_type")) { // numeric value under sql_type: use the second match if present
                    try {
                        intValue = Integer.parseInt(newValue, 10);
                        if (nodes.getLength() > 1) { 
                            node = nodes.item(1);
                        }
                    } catch (NumberFormatException nfe) {
                    }
                }
            }
        }
        
        element = (Element) node;
        attrNode = element.getAttributeNode("value"); 
        if (attrNode != null) {
            attrVal = attrNode.getValue();
            // The attribute is written, and the flag set, only when the value actually differs.
            if (!attrVal.equals(newValue)) {
                if (currentRequest != null && tagName.equals("template_style_version")) {
                    try {
                        // A value that is not an integer leaves intValue null, and that null is
                        // what SassUtil receives.
                        intValue = Integer.parseInt(newValue, 10);
                    } catch (NumberFormatException nfe) {
                    }
                    SassUtil.updateTemplateStyleVersion(currentRequest, intValue);
                }
                attrNode.setValue(newValue);
                updated = true;
            }
        } else {
            updateCDATA(doc, node, newValue); // no value attribute: the value is held in CDATA
        }
    }

    /**
     * The first 9 characters, the length of "override_", are dropped. For override_3__color,
     * seqname is "3__color" and that is the element name created. The trimmed "color" is used only
     * in the log line.
     */
    void insertProp(Document doc, String tagName, String newValue, String qtype) {

        String seqname = tagName.substring(9);
        
        int pos = seqname.indexOf("__");
        if (pos > 0) {
            tagName = seqname.substring(pos+2);
        }
        addProp(doc, seqname, newValue, qtype);
        log.info("Inserted new property " + tagName + " with a value of " + newValue);
    }

    /**
     * The Others element must exist, because its first match is dereferenced directly.
     */
    void msgMnt(Document doc, String tagName, String newValue, String seqmsg) {
         
        Element aNode = doc.createElement(tagName); 
        aNode.setAttribute("pdesc", seqmsg);
        aNode.setAttribute("value", newValue);
        Element comment = doc.createElement("comment"); 
        comment.appendChild(doc.createTextNode("User defined message"));
        aNode.appendChild(comment);
        NodeList nodes = doc.getElementsByTagName("Others");
        Node others    = nodes.item(0);
        others.appendChild(aNode);
    }
    
    /**
     * eleName becomes the element name and tagName is stored as pdesc; qtype is not read.
     */
    void msgRet(Document doc, String eleName, String tagName, String newValue,
                String qtype) {
    
        Element aNode = doc.createElement(eleName); 
        aNode.setAttribute("pdesc", tagName);
        aNode.setAttribute("value", newValue);
        Element comment = doc.createElement("comment"); 
        comment.appendChild(doc.createTextNode("User defined message"));
        aNode.appendChild(comment);
        NodeList nodes = doc.getElementsByTagName("Others");
        Node others    = nodes.item(0);
        others.appendChild(aNode);
    }
    
    /**
     * qtype is not read. If neither Others nor Default_Properties exists, the new element is built
     * but never attached.
     */
    void addProp(Document doc, String tagName, String newValue,
                String qtype) {
        NodeList nodes = null;
        Node others    = null;
        Element aNode  = doc.createElement(tagName);

        // pdesc is copied from the application property template with exactly this name, or is
        // the name itself when no template has it.
        Templates.Template.Tab.Property prop = findPropertyByName(tagName);
        aNode.setAttribute("pdesc", prop != null ? prop.getPdesc() : tagName);
        aNode.setAttribute("value", newValue);
        nodes = doc.getElementsByTagName("Others");
        if (nodes.getLength() == 0)  { // fall back to the default properties tab
            nodes = doc.getElementsByTagName("Default_Properties");
        }
        others = nodes.item(0);
        if (others != null) { 
            others.appendChild(aNode);
        }
    }

    /**
     * Builds a fresh AppProperties on every call and returns the first property, across all tabs
     * in order, whose name matches exactly. It returns null when none matches.
     */
    private Templates.Template.Tab.Property findPropertyByName(String propName) {
        AppProperties appProps = new AppProperties("");
        Templates.Template tpls = appProps.getAllProperties();
        List<Templates.Template.Tab> propTabs = tpls.getTab();
        for (Templates.Template.Tab propTab : propTabs) {
            List<Templates.Template.Tab.Property> props = propTab.getProperty();
            for (Templates.Template.Tab.Property prop : props) {
                String aPropName = prop.getName();
                if (aPropName.equals(propName)) return prop;
            }
        }
        return null;
    }


    /**
     * Names starting with "proc" share the pdesc procedurename_fmt. Option children with values 0
     * and 1 are added, and Others must exist.
     */
    void addPropFmt(Document doc, String tagName, String newValue,
                String qtype) {
        
        Element aNode = doc.createElement(tagName);
        String pdesc = tagName;
        if (tagName.startsWith("proc")) {
            pdesc = "procedurename_fmt";
        }

        aNode.setAttribute("pdesc", pdesc);
        aNode.setAttribute("value", newValue);
        Element option1 = createElement(doc, "option", "0", "Include library/schema name");
        aNode.appendChild(option1);
        Element option2 = createElement(doc, "option", "1", "leave out library/schema name");
        aNode.appendChild(option2);
        Element comment = doc.createElement("comment"); 
        comment.appendChild(doc.createTextNode("User defined " + tagName));
        aNode.appendChild(comment);
        NodeList nodes  = doc.getElementsByTagName("Others");
        Node others     = nodes.item(0);
        others.appendChild(aNode);
    }

    /**
     * A null value or null text leaves out the attribute or the text node.
     */
    Element createElement(Document doc, String elementName, String value, String text) {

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
     * Each element named tabName is searched for its first descendant tagName, which is removed
     * before the file is saved. The loop returns at the first tab that lacks the property, so tabs
     * after it are not examined.
     */
    public void deleteProp(String filename, String tagName, String tabName) {
     Document doc = xmlDoc(filename); 
     NodeList othersTabNodes  = doc.getElementsByTagName(tabName);
	int iLen = othersTabNodes.getLength();
     for (int i = 0; i < iLen; i++) {
     	
     	Node othersTabNode = othersTabNodes.item(i);
       	if (othersTabNode.getNodeType() == Node.ELEMENT_NODE) {

		   Element othersTab = (Element) othersTabNode;
		   NodeList propNodes  = othersTab.getElementsByTagName(tagName);
		   Node propNode = propNodes.item(0);
		   if (propNode == null) {
		       return;
		   } else { 
		       propNode.getParentNode().removeChild(propNode);
		       saveDoc(filename, doc);
		   }
        	}
     	}
    }
    
    void updateCDATA(Document doc, Node node, String newValue) {
    
        Node childNode  = null;
        NodeList children = node.getChildNodes();
        String cdataStr = null;

        // An empty or null value is stored as a single space.
        if (newValue == null || newValue.equals("")) {
            newValue = " ";
        }
        if (children == null) {
            return;
        }

        // This is a depth-first walk. The first CDATA child at this level is rewritten if it
        // differs, and an empty child named value receives a new CDATA section. Any other child is
        // searched recursively. A break ends only the current level, so sibling searches in outer
        // calls continue.
        for (int i=0; i < children.getLength(); i++) {
            childNode = children.item(i);
            if (childNode.getNodeType() == Node.CDATA_SECTION_NODE) {
                cdataStr = childNode.getNodeValue();
                if (!cdataStr.equals(newValue)) {
                    childNode.setNodeValue(newValue);
                    updated = true;
                }
                break;
            } else {
                if (childNode.getNodeName().equals("value") && !(childNode.hasChildNodes())) {
                    CDATASection cdata = doc.createCDATASection(newValue);
                    childNode.appendChild(cdata);
                    updated = true;
                    break;
                }
                updateCDATA(doc, childNode, newValue);
            }
        } 
   }

    /**
     * The first element with this tag must exist. Its value attribute is returned when present;
     * otherwise the CDATA content is returned.
     */
    public String property(String filename, String tagName) {
        
        Document doc    = xmlDoc(filename); 
        NodeList nodes  = doc.getElementsByTagName(tagName);
        Node node       = nodes.item(0);
        Element element = null;
        String attrVal = null;
         
        element = (Element) node;
        Attr attrNode = element.getAttributeNode("value"); 
        if (attrNode != null) {
            attrVal = attrNode.getValue();
            return attrVal;
        } 
    
        return getCDATA(doc, node);
    }

    /**
     * A CDATA section one level below a non-CDATA child is returned at once. Direct CDATA children
     * only overwrite cdataStr, so the last one wins if the loop finishes. The result is null when
     * no CDATA is found.
     */
    String getCDATA(Document doc, Node node) {
    
        Node childNode = null;
        NodeList children = node.getChildNodes();
        String cdataStr = null;

        if (children == null) {
            return "";
        }

        for (int i=0; i < children.getLength(); i++) {
            childNode = children.item(i);
            if (childNode.getNodeType() == Node.CDATA_SECTION_NODE) {
                cdataStr = childNode.getNodeValue();
            } else {

                NodeList children2 = childNode.getChildNodes();
                for (int j=0; j < children2.getLength(); j++) {
                    Node childNode2 = children2.item(j);
                    if (childNode2 != null && childNode2.getNodeType() == Node.CDATA_SECTION_NODE) {
                        return childNode2.getNodeValue();
                    }
                }
            } 
        } 

        return cdataStr;
    }

}
