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
 * Reads the script elements of an XML file that apply to the current database.
 */
public class XmlScriptParser {
    
    private Logger log = LogManager.getLogger(XmlScriptParser.class);
    
    /** Parses the file defined by the String argument and returns a List of
     * script objects defined in the XML file for the current database.
     * @param aFilename The XML file to parse.
     * @param dbType    An int value denoting the database product
     */
    
    public List parseFile(String aFilename, int dbType) throws Exception{
        List scriptList = new ArrayList();

        // Get the database name
        String currentDbName = DbTypes.dbName(dbType);
        
        log.info("Begin parsing " + aFilename + "...");
        
        // Parse the XML file defined by the argument, without external entities.
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // Turns off external entities and external DTD loading. If the parser does not support a
        // feature, setFeature throws, so parsing fails instead.
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

        Document doc = docBuilder.parse (new File(aFilename));
        
        // Go through the XML file and build XmlDbScript objects for each script
        NodeList listOfScripts = doc.getElementsByTagName("script");
        
        for(int i=0; i < listOfScripts.getLength(); i++){
           // Set to true if the script applies to the current database.
           boolean doScript = false;

           Node node = listOfScripts.item(i);  
           NamedNodeMap attributes = node.getAttributes ();
        
           // Every script element needs a name attribute. Without one this throws, and
           // runDbScripts reports the whole file as a parse error.
           String name = attributes.getNamedItem("name").getNodeValue();
            
           // Get attributes of the script element
           if ( attributes.getNamedItem("database") != null  ){
               // A comma list matched to the current database name, trimmed and case-insensitive.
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
           
           if ( doScript && node.getNodeType() == Node.ELEMENT_NODE ){
               // The body is the first non-blank text or CDATA child, untrimmed, and it is run as a single statement.
               scriptList.add(new XmlDbScript(name, getElementValue(node)));
           }
        }
        
        log.info("Completed parsing " + aFilename + ".\nScripts to run: " + scriptList);
        return scriptList;
    }
      
    /* Get the first text value of the element (simple items like  <script name="xxx">xxx</script >).
     * @param elem The script Node.
     */    
    public String getElementValue(Node elem) {
        if( elem != null && elem.hasChildNodes() ){
            for( Node child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){
                if( child.getNodeType() == Node.CDATA_SECTION_NODE
                        || ( child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() > 0 ) ){
                    return child.getNodeValue();
                }
            }
        }
        return "";
    }
 
    /**
     * Manual test entry point that parses the scripts for database type 0.
     */
    public static void main(String argv[]){
        try{
        new XmlScriptParser().parseFile("c:/mrcDBScripts.xml", 0);

        }catch (Exception e){
            e.printStackTrace();
        }        
    }
    

}
