package com.jaldelor.upddct;

import com.jaldelor.dbo.DbTypes;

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

/**
 * Turns the record elements of an insert XML file into one XmlDbTable per row.
 */
public class XmlInsertParser{
    
    private Logger log = LogManager.getLogger(XmlInsertParser.class);
    
    /** Parses the file defined by the String argument and returns a List of
     * table inserts defined in the XML file, one XmlDbTable for each record.
     * A table is used only if it has no database attribute or if its database
     * attribute names the current database (defined by dbType).
     *
     * @param aFilename The XML file to parse.
     * @param dbType    An int value denoting the database product
     */
    public List parseFile(String aFilename, int dbType) throws Exception{
        List tables = new ArrayList();
        
        // Get the database name
        String currentDbName = DbTypes.dbName(dbType);
  
        log.info("Begin parsing " + aFilename + "...");
        
        // Parse the XML file defined by the argument, without external entities.
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // Turns off external entities and external DTD loading. If the parser does not support a
        // feature, setFeature throws, so parsing fails instead of going on with these left on.
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

        Document doc = docBuilder.parse (new File(aFilename));
        
        // Go through the XML file and build DbTable objects for each table 
        NodeList listOfTables = doc.getElementsByTagName("table");
        
        for(int i=0; i < listOfTables.getLength(); i++){
            
            // Set to true if the table applies to the current database.
            boolean doScript = false;
            
            // This List will include the row(s) to be inserted for the table,
            // where each row is defined with one record in this List.
            List rows = new ArrayList();
      
            Node node = listOfTables.item(i);  
            NamedNodeMap attributes = node.getAttributes ();
            
            // Get attributes of the table element, if any.
            if ( attributes.getNamedItem("database") != null  ){
                // A comma list matched to the current database name, trimmed and case-insensitive.
                // For example "a, B" matches a current name of "b".
                String dbs[] = attributes.getNamedItem("database").getNodeValue().split(",");
                for (int j=0; j<dbs.length; j++){
                    if ( dbs[j].trim().toLowerCase().equals(currentDbName.toLowerCase())){
                        doScript = true;
                        break;
                    }
                }                    
            }else{
               // No database attribute found. Run the script regardless of the database type.
               doScript = true;
            }
            
            if ( doScript ){
                List fields = new ArrayList();
                // Defaults used when the table has no schema or name element. keycols stays null
                // without a keycol element.
                String schema="";
                String tableName="";
                String keycols[] = null;

                NodeList listOfFields = node.getChildNodes();
                
                // Loop through the XML file nodes for the table (schema, name,
                // optional keycol and the records to be inserted into the table)
                for(int j=0; j < listOfFields.getLength() ; j++){
                    Node child_node = listOfFields.item(j);
                    
                    if(child_node.getNodeType() == Node.ELEMENT_NODE){

                        String col = child_node.getNodeName();
                        String val = getElementValue(child_node);
                        
                        if ( col.equalsIgnoreCase("schema")){
                            schema = val;
                        }else if( col.equalsIgnoreCase("name")){
                            tableName = val;
                        }else if ( col.equalsIgnoreCase("keycol") ){
                            // Split on commas without trimming, so "A, B" gives "A" and " B".
                            keycols = val.split(",");
                        }else if ( col.equalsIgnoreCase("record") ){                         
                            // This is a record to be inserted into the table as
                            // a row. Go through the elements (nodes) in the
                            // record element.
                            NodeList record = child_node.getChildNodes();
                            
                            // Build the List (fields) that includes the fields of  
                            // the record.
                            fields = getFields(record);
                            // Each record becomes its own row. A table with no record element adds
                            // nothing.
                            rows.add(fields);
                        }
                    }
                }
                
                for ( int k=0; k < rows.size(); k++){
                      // Every row shares the schema, name and keycols. Rows are built after the
                      // loop, so element order does not matter, and the last schema or name
                      // element wins.
                      tables.add(new XmlDbTable(schema, tableName, keycols, (List)rows.get(k)));                    
                }
            }
        }
        
        log.info("Completed parsing " + aFilename + ".");
        return tables;
      }    
    

    // Go through the nodes of the record element and build a List of XmlDbField 
    // objects from the fields defined in the record. A field is defined with 
    // its name, value, optional type and whether a sequence fills it in.
    // @param record       The List of Nodes found in one record in the XML file.
    List getFields(NodeList record){
       List fields = new ArrayList();
       
       for(int i=0; i < record.getLength() ; i++){
           String fldName="";
           String fldVal="";
           String fldType="";
           boolean fldSeq = false;
           
           Node recordNode = record.item(i);
           
           // Only element nodes are fields.
            if(recordNode.getNodeType() == Node.ELEMENT_NODE){
                // The element name is used as the column name.
                fldName = recordNode.getNodeName();
                fldVal  = getElementValue(recordNode);
                
                // Get node attributes.
                NamedNodeMap attributes = recordNode.getAttributes ();
                
                // Get the field type if defined.
                if ( attributes.getNamedItem("type") != null  ){
                    fldType = attributes.getNamedItem("type").getNodeValue();
                }
                
                // Check if a sequence should be used for filling in the field
                // value.
                if ( attributes.getNamedItem("seq") != null  ){
                    // Only "Y", in any case, turns the sequence on. Any other value turns it off.
                    fldSeq = attributes.getNamedItem("seq").getNodeValue().toUpperCase().equals("Y");
                }
            
                // Creates a field object from the information parsed from the XML
                // file
                fields.add(new XmlDbField(fldName, fldVal, fldType, fldSeq));
            }
       }
       
       return fields;
    }
   
    // Get the first text value of the element (simple items like <key-mrc#>CSMRC1).
    // @param elem         The Node showing the record data to be inserted into 
    //                     the database. 
    public String getElementValue(Node elem) {
        // Only the first text child is returned, untrimmed. An element holding only CDATA or child
        // elements gives "".
        if( elem != null && elem.hasChildNodes() ){
            for( Node child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){
                if( child.getNodeType() == Node.TEXT_NODE  ){
                    return child.getNodeValue();
                }
            }
        }
        return "";
    }
    
    /**
     * Manual test entry point that prints the rows parsed for database type 0.
     */
    public static void main(String argv[]){
        try{
            List tables = new XmlInsertParser().parseFile("c:/mrcDBData.xml", 0);
            for ( int i=0; i< tables.size(); i++ ){
                XmlDbTable a = (XmlDbTable)tables.get(i);
                System.out.println(a.tableName + "  " + a.fields);
            }
        }catch (Exception e){
            e.printStackTrace();
        }        
    }    
    
}
