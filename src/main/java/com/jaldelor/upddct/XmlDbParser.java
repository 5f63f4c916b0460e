/*
 * Reads a table-definition XML file into a list of XmlDbTable objects, one per table element in
 * document order. Each table holds an XmlDbField for every element child of that table element.
 * External entities and external DTD loading are switched off before parsing. Field name, type and
 * default come from child elements read through getElementValue; absent ones stay empty, except
 * the default, which is ' '. main parses a fixed file path and prints the result.
 */
package com.jaldelor.upddct;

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

public class XmlDbParser {
	private Logger log = LogManager.getLogger(XmlDbParser.class);
	   
    /**
     * Each table element needs name and action attributes, and each of its element children needs
     * an action attribute. If one is missing, getNamedItem returns null and the call throws.
     */
    public List parseFile(String aFilename) throws Exception {
        List tables = new ArrayList();

        log.info("Begin parsing " + aFilename + "...");
        
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        docBuilderFactory.setExpandEntityReferences(false);
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(new File(aFilename));
 
        /*
         * Parse <table> tags, and all attributes within
         */
        NodeList listOfTables = doc.getElementsByTagName("table");
        String table_name, table_action;
        // getElementsByTagName finds table elements at any depth, not only directly under the
        // root.
        for(int i=0; i<listOfTables.getLength(); i++)
        {
            Node node = listOfTables.item(i);
            NamedNodeMap attributes = node.getAttributes();
            
            /*Parse the Table Attributes*/
            table_name = attributes.getNamedItem("name").getNodeValue();
            table_action = attributes.getNamedItem("action").getNodeValue();
                        
            String table_schema = "";
            // The schema attribute is optional and defaults to the empty string.
            if(attributes.getNamedItem("schema") != null)
            {
                table_schema = attributes.getNamedItem("schema").getNodeValue();
            }
            
            /*Parse the Field Attributes & Values*/            
            List fields = new ArrayList();
            
            NodeList listOfFields = node.getChildNodes();
            for(int j=0; j<listOfFields.getLength(); j++)
            {
                Node child_node = listOfFields.item(j);
                // The node-type check skips whitespace text and comments between field elements.
                if(child_node.getNodeType() == Node.ELEMENT_NODE)
                {
                    NodeList fieldDef = child_node.getChildNodes();

                    String field_action = child_node.getAttributes().getNamedItem("action").getNodeValue();

                    /* Get the name, type and default values*/
                    String field_name = "";
                    String field_type = "";
                    // The default is a quoted single space as an SQL literal, kept when no default
                    // element is present.
                    String field_default = "' '";

                    // Element names are matched without regard to case. A later duplicate
                    // overwrites an earlier one, and other names are ignored.
                    for (int k = 0; k < fieldDef.getLength(); k++) {
                         Node field_node = fieldDef.item(k);
                         if (field_node.getNodeType() == Node.ELEMENT_NODE) {
                            String field_attr = field_node.getNodeName();

                            if(field_attr.equalsIgnoreCase("name"))
                            {
                                field_name = getElementValue(field_node);
                            }
                            else if(field_attr.equalsIgnoreCase("type"))
                            {
                                field_type = getElementValue(field_node);
                            }
                            else if(field_attr.equalsIgnoreCase("default"))
                            {
                                field_default = getElementValue(field_node);
                            }
                        }
                    }
                    fields.add(new XmlDbField(field_name, field_action, field_type, field_default));                   
                } //child node

            } //fields

            XmlDbTable table = new XmlDbTable(table_schema, table_name, table_action, fields);
            // Both attributes are optional; when absent, legacy stays empty and db stays null.
            if(attributes.getNamedItem("legacy") != null)
            {
                table.legacy = attributes.getNamedItem("legacy").getNodeValue();
            }
            if(attributes.getNamedItem("db") != null)
            {
                table.db = attributes.getNamedItem("db").getNodeValue();
            }
            tables.add(table);
        } //tables

        return tables;
    } //parseFile
    
    
	/**
	 * Returns the first text child untrimmed, so <name>AB<!--x-->CD</name> yields AB. A null node,
	 * a childless node, or one holding only CDATA yields the empty string.
	 */
	public String getElementValue(Node elem) {
	    Node child;
	    if( elem != null && elem.hasChildNodes()){
	        for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){
	            if( child.getNodeType() == Node.TEXT_NODE  ){
	                return child.getNodeValue();
	            }
	        }
	    }
	    return "";
	}
	
    public static void main(String[] args)
    {
        try {
            // The input path is fixed, and a parse failure only prints its stack trace.
            List ddl = new XmlDbParser().parseFile("c:/newfields.xml");
            
            // The list prints through each table's toString, which gives the table name.
            System.out.println(ddl);
            for(int i=0; i<ddl.size(); i++)
            {
                XmlDbTable table = (XmlDbTable)ddl.get(i);
                System.out.println(table.tableName + " - " + table.schema);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }
}
