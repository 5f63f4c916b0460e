/*
 * Reads row data for inserts from an XML file into XmlDbTable objects, one per record element.
 * parseFile keeps each table element whose database list names the current database and collects
 * its schema, name, key columns and records. getFields turns each record's child elements into
 * XmlDbField values, using getElementValue for their text.
 */
package com.jaldelor.tablebuilder.upddct;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.util.Utils;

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

public class XmlInsertParser {

	private Logger log = LogManager.getLogger(XmlInsertParser.class);
	
	public List parseFile(String aFilename, int dbType) throws Exception {
		List tables = new ArrayList();
		String currentDbName = DbTypes.dbName(dbType);

		log.info("Begin parsing " + aFilename + "...");

		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// keep external entities out of the parsed document
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setXIncludeAware(false);
		docBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(new File(aFilename));
		
		NodeList listOfTables = doc.getElementsByTagName("table");
	                                                    
		for (int i = 0; i < listOfTables.getLength(); i++) {
			boolean doScript = false;
		    List rows = new ArrayList();
			Node node = listOfTables.item(i);
			NamedNodeMap attributes = node.getAttributes();
			// The database attribute is a comma-separated list compared trimmed and
			// case-insensitively to DbTypes.dbName(dbType), so " db1 , DB2" matches a current name
			// of "db2"; without the attribute the table applies to every database.
			if (attributes.getNamedItem("database") != null) {
				String [] dbs = attributes.getNamedItem("database").getNodeValue().split(",");
				for (int j = 0; j < dbs.length; j++) {
					if (dbs[j].trim().toLowerCase().equals(currentDbName.toLowerCase())) {
						doScript = true;
						break;
					}
				}
			} else {
				doScript = true;
			}
			if (doScript) {
			  List fields = new ArrayList();
			   String schema = "";
			   String tableName = "";
			   String[] keycols =  null;
			   NodeList listOfFields = node.getChildNodes();
			   // Only element children count; whitespace text between them is skipped. A later
			   // schema, name or keycol element overrides an earlier one, and keycols stays null
			   // when absent.
			   for (int j = 0; j < listOfFields.getLength(); j++) {
			   	Node child_node = listOfFields.item(j);
			   	if (child_node.getNodeType() == Node.ELEMENT_NODE) {
			   		String col = child_node.getNodeName();
                    String val = getElementValue(child_node);    
			   		if (col.equalsIgnoreCase("schema")){
			   			schema = val;
			   		} else if (col.equalsIgnoreCase("name")){
			   			tableName = val;
			   		} else if (col.equalsIgnoreCase("keycol")){
			   			keycols = val.split(",");
			   		} else if (col.equalsIgnoreCase("record")){
			   			NodeList record = child_node.getChildNodes();
			   			fields = getFields(record);
			   			rows.add(fields);
			   		}
			   	}
			   }
			   // Rows are emitted after all children are read, so schema and name may follow the
			   // records; every row shares the same schema, name and keycols, and a table with no
			   // record yields nothing.
			   for (int k = 0; k < rows.size(); k++) {
				   tables.add(new XmlDbTable(schema, tableName, keycols, (List)rows.get(k)));
			   }
			}
		}
		log.info("Completed parsing " + aFilename + ".");
		return tables;
	}
	
	/**
	 * Each element child of a record becomes one field: its tag name passed through
	 * Utils.decodeFieldName, its text, its type attribute ("" when missing) and seq, true only for
	 * "Y" in any case.
	 */
	List getFields(NodeList record) {
	   List fields = new ArrayList();
	   for (int i = 0; i < record.getLength(); i++) {
		   String fldName = "";
		   String fldVal = "";
		   String fldType = "";
		   boolean fldSeq = false;
		   Node recordNode = record.item(i);
		   if (recordNode.getNodeType() == Node.ELEMENT_NODE) {
			   fldName = recordNode.getNodeName();
			   fldName = Utils.decodeFieldName(fldName);
			   fldVal = getElementValue(recordNode);
			   NamedNodeMap attributes = recordNode.getAttributes();
			   if (attributes.getNamedItem("type") != null) {
			   	  fldType = attributes.getNamedItem("type").getNodeValue();
			   }
			   if (attributes.getNamedItem("seq") != null) {
			   	  fldSeq = attributes.getNamedItem("seq").getNodeValue().toUpperCase().equals("Y");
			   }
			   fields.add(new XmlDbField(fldName, fldVal, fldType, fldSeq));
		   }
	   }
	   return fields;
	}
	
	/**
	 * Returns the first TEXT_NODE child as is, even whitespace, or "" for null or childless nodes;
	 * content given only as a CDATA section is not a TEXT_NODE and yields "".
	 */
	public String getElementValue(Node elem) {
	     if (elem != null) {
	       if (elem.hasChildNodes()) {
	         for (Node child = elem.getFirstChild(); child != null; 
	           child = child.getNextSibling()) {
	           if (child.getNodeType() == Node.TEXT_NODE) {
	             return child.getNodeValue();
	           }
	         }
	       }
	     }
    	 return "";
	   }
	
	/**
	 * Parses a fixed file with dbType 0 and prints each row's table name and fields.
	 */
	public static void main(String[] args) {
		try {
			List tables = (new XmlInsertParser()).parseFile("c:/mrcDBData.xml", 0);
			for (int i = 0; i < tables.size(); i++) {
				XmlDbTable table = (XmlDbTable)tables.get(i);
				System.out.println(table.tableName + "  " + table.fields);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
