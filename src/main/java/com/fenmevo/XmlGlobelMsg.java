/*
 * Reads mrc_servlet_config.xml from a caller-given directory and turns its tab elements into
 * message rows, HTML option strings or MrcProperties groups. Each public method loads the file
 * again through xmlDoc, so nothing is cached between calls. messages builds rows of three strings,
 * and messagesOptions renders those rows. The String overload of getOverrideProps renders one
 * tab's children directly, while the boolean overload builds one MrcProperties per top-level
 * element. All text written into HTML passes through escapeHtml.
 */
package com.fenmevo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlGlobelMsg extends XmlDOMDoc {

    private String xmlConfig = "mrc_servlet_config.xml";
    private String sep = File.separator;

    /**
     * A qtype of exactly "M" reads the Message tab in document order, and any other value collects
     * the fixed msg-numbered tags; both fill the same list passed in.
     */
    public List<String[]> messages(String dir, String qtype) {

        List<String[]> messages = new ArrayList<String[]>();
        String filename = dir + sep + xmlConfig;
        Document doc =  xmlDoc(filename); 
        if (qtype.equals("M")) {
            messagesMNT(doc, messages);
        } else {
            messagesRET(doc, messages);
        }
        return messages;

    }
    
    /**
     * Only the first element named tab is read, and it must exist because its child list is used
     * without a null check.
     */
    public String getOverrideProps(String dir, String tab) {
        
        String filename = dir + sep + xmlConfig;
        String propStr  = "";
        Document doc  = xmlDoc(filename);
        NodeList nodes = doc.getElementsByTagName(tab);
        Node node = nodes.item(0);
        NodeList children = node.getChildNodes();
        
        for (int i=0; i < children.getLength(); i++) {
            
            Node childNode = children.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                String name = childNode.getNodeName();
                String val  = ((Element) childNode).getAttribute("value");   
                String desc = ((Element) childNode).getAttribute("pdesc");
                
                // The branch decides which attributes feed id, value and text. For tab "Main" and
                // child <color value="red"/>, id and text are "color" and value is "red". In the
                // Message tab, or for names like msg3, id is the pdesc, value is the element name,
                // and text is the value attribute.
                if(!tab.equals("Message") && (!name.matches("msg\\d+"))) {
        		    propStr = propStr + "<option data-name=\"" + escapeHtml(name) + "\" data-value=\"" + escapeHtml(val) + "\" id=\"" + escapeHtml(name) + "\" value=\"" + escapeHtml(val)  + "\">" + escapeHtml(name) + "</option>\n";
                } else {
                    propStr = propStr + "<option data-name=\"" + escapeHtml(name) + "\" data-value=\"" + escapeHtml(val) + "\" id=\"" + escapeHtml(desc) + "\" value=\"" + escapeHtml(name)  + "\">" + escapeHtml(val) + "</option>\n";
                }

            }
        }
        
        return propStr;
    }

    public List<MrcProperties> getOverrideProps(String dir, boolean isMaint) {
        List<MrcProperties> overrides = new ArrayList<MrcProperties>();
        
        String filename = dir + sep + xmlConfig;    
        Document doc  = xmlDoc(filename);
        NodeList tabs = doc.getDocumentElement().getChildNodes();
        
        for (int i=0; i < tabs.getLength(); i++) {
            Node tab = tabs.item(i);
            // Children are fetched before the node-type test; for text nodes this yields an empty
            // list that is never used.
            NodeList props = tab.getChildNodes();
            MrcProperties mrcProps = null;
            String tabName = tab.getNodeName();
            
            // The Message tab is included only when isMaint is true.
            if (tab.getNodeType() == Node.ELEMENT_NODE && (!tabName.equals("Message") || isMaint)) {
                mrcProps =  new MrcProperties(tabName);
                for (int j=0; j < props.getLength(); j++) {
                    MrcProperty mrcProp = null;
                    Node prop = props.item(j);
                    if (prop.getNodeType() == Node.ELEMENT_NODE) {
                        String propName   = prop.getNodeName();
                        String propPdesc  = ((Element) prop).getAttribute("pdesc");   
                        String propVal    = ((Element) prop).getAttribute("value");
                        mrcProp =  new MrcProperty(propName, propPdesc, propVal, "MRCSERVLET.ftl", tabName);
                        // Properties with a blank template or a "hidden" form control are left out
                        // of the group.
                        if(mrcProp.getTemplate().trim().length() == 0 || mrcProp.getFormControl().equals("hidden")) {
                            continue;
                        }
                        mrcProps.addProp(mrcProp);
                    }       
                }
                    // The group is added even when every property was skipped, so a tab can appear
                    // with no properties.
                    overrides.add(mrcProps);
            }
        }

        return overrides;
    }

    /**
     * Each row must hold at least three entries, read as key, text and sequence. The row
     * {"k","Hi","msg2"} renders as an option with id msg2, value k and text Hi.
     */
    public String messagesOptions(List<String[]> messages) {
        
        String optStr = "";
        for (final String[] strs : messages) {
            final String key = strs[0];
            final String text = strs[1];
            final String seq = strs[2];
            optStr = optStr + "<option id=\"" + escapeHtml(seq) + "\" value=\"" + escapeHtml(key) + "\">" + escapeHtml(text) + "</option>\n";
        }
        
        return optStr;
    }

    /**
     * Escapes the five characters that matter in HTML text and quoted attributes, so a<b"c becomes
     * a&lt;b&quot;c. A null input is returned as null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Each row is {element name, value attribute, pdesc}. The Message element must exist, because
     * its first match is dereferenced directly.
     */
    void messagesMNT(Document doc, List<String[]> messages) {
        
        NodeList nodes = doc.getElementsByTagName("Message");
        Node node = nodes.item(0);
        NodeList children = node.getChildNodes();
        for (int i=0; i < children.getLength(); i++) {
            Node childNode = children.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                String[] key_desc = new String[3];
                key_desc[0] = childNode.getNodeName();
                String desc  = ((Element) childNode).getAttribute("value");
                key_desc[1] = desc;
                String seq  = ((Element) childNode).getAttribute("pdesc");
                key_desc[2] = seq;
                messages.add(key_desc);
            }
        }
    }
    
    /**
     * Tags msg0 through msg21 are looked up anywhere in the document, taking the first match of
     * each and skipping absent ones. Unlike messagesMNT, the row puts pdesc first and the tag name
     * last, for example {pdesc, value, "msg5"}.
     */
    void messagesRET(Document doc, List<String[]> messages) {
        
        for (int i=0; i < 22; i++) {
            String tagname = "msg" + i;
            NodeList nodes = doc.getElementsByTagName(tagname);
            Node node = nodes.item(0);
            if (node != null) {
                Element element = (Element) node;
                String key  = element.getAttribute("pdesc");
                String desc = element.getAttribute("value");
                String[] key_desc = new String[3];
                key_desc[0] = key;
                key_desc[1] = desc;
                key_desc[2] = tagname;
                messages.add(key_desc);
            }
        }
    }

}
