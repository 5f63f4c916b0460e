/*
 * Reads SQL function definitions from an XML file and returns the ones available for one database
 * type as SqlFunction objects. parseFile loads the DOM and takes the first sqlfunctions element.
 * For each child element it uses the optional database attribute to decide whether to include it.
 * It then collects the name, desc, datatype, length and decimals child elements through
 * getElementValue.
 */
package GARTANIA.helper;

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

public class XmlFnParser {
	private Logger log = LogManager.getLogger(XmlFnParser.class);
 
  public List parseFile(String aFilename, int dbType) throws Exception{
    // parse an XML document into a DOM tree
    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    // do not resolve external entities or external DTDs
    docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    docBuilderFactory.setExpandEntityReferences(false);
    DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
    // A parse error or missing file is thrown to the caller, since parseFile declares Exception.
    Document doc = docBuilder.parse(new File(aFilename));
    
    // get a database type as a String
    String currentDbName = DbTypes.dbName(dbType);
    
    List functions = new ArrayList();
    // get a list of the sql functions from the file
    NodeList sqlFns = doc.getElementsByTagName("sqlfunctions");
    
    // With no sqlfunctions element the empty list is returned; any sqlfunctions elements after the
    // first are ignored.
    if (sqlFns.getLength() > 0) {
    	// get the first set of sqlfunctions from the XML
      Node node = sqlFns.item(0);  
      
      // get its children
      NodeList listOfFunctions = node.getChildNodes();
      
      for(int j=0; j<listOfFunctions.getLength(); j++) {
        Node child_node = listOfFunctions.item(j);
        
        // Whitespace text and comment nodes between definitions are skipped; the child's tag name
        // is not checked, so any element child counts as a function.
        if(child_node.getNodeType() == Node.ELEMENT_NODE) {
          //Check the database attribute
          boolean includeFn = false;
          NamedNodeMap attributes = child_node.getAttributes();
          
          if(attributes.getNamedItem("database") != null) {
            // The attribute is a comma-separated list matched after trimming and ignoring case.
            // For example, database="X, Y" with a current name of "y" splits into "X" and " Y"; "
            // Y" trimmed and lowercased equals "y", so the function is included.
            String[] dbs = attributes.getNamedItem("database").getNodeValue().split(",");
            for(int k=0; k<dbs.length; k++){
              if(dbs[k].trim().toLowerCase().equals(currentDbName.toLowerCase())){
              	//The db attribute includes this sql function
            		includeFn = true;
            		break;
              }
            }
          }
        else{
        	//no database attribute, so we want to include this sql fn
        	includeFn = true;
        }
          //Retrieve the sql function fields
          if(includeFn){
            NodeList funcDef = child_node.getChildNodes();      
            String fn_name = "";
            String fn_desc = "";
            // These defaults stay when a field element is absent: empty name, description and
            // decimals, a quoted blank datatype, and a length of "0".
            String fn_datatype = "' '";
            String fn_length = "0";
            String fn_decimal = ""; 
            
            for(int k=0; k<funcDef.getLength(); k++){
              Node field_node = funcDef.item(k);
              if(field_node.getNodeType() == Node.ELEMENT_NODE){                    
                String field_attr = field_node.getNodeName();
                // Field tags are compared ignoring case; unknown tags are ignored, and a repeated
                // tag overwrites the earlier value.
                if (field_attr.equalsIgnoreCase("name")){
                  fn_name = getElementValue(field_node);
                }
                else if (field_attr.equalsIgnoreCase("desc")){
                  fn_desc = getElementValue(field_node);
                }
                else if (field_attr.equalsIgnoreCase("datatype")){
                  fn_datatype = getElementValue(field_node);
                }
                else if (field_attr.equalsIgnoreCase("length")){
                  fn_length = getElementValue(field_node);
                }
                else if (field_attr.equalsIgnoreCase("decimals")){
                  fn_decimal = getElementValue(field_node);
                }
              }
            }
            functions.add(new SqlFunction(fn_name, fn_desc, fn_datatype, fn_length, fn_decimal));
          }
        }
      }
    }      
    return functions;
  }
  
  /**
   * Returns the first direct text child's value untrimmed. Text held only in a CDATA section or a
   * nested element yields "", and a null or childless element also yields "".
   */
  public String getElementValue(Node elem){
  	if(elem == null || !elem.hasChildNodes())
  	  return "";
    for(Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()){
      if(child.getNodeType() == Node.TEXT_NODE)
        return child.getNodeValue();
    }
    return "";
  }
  
  public static void main(String[] args) {
    try{
      // Parses a local file for database type 1 and prints each returned function.
      List funclist = new XmlFnParser().parseFile("c:/test-mpower/m-power/proddata/conf/mrcSqlFns.xml", 1);
      for(int i=0; i<funclist.size(); i++){
        System.out.println(funclist.get(i));
      }
    }
    catch(Exception e){
      e.printStackTrace();
    }
    
  }
}
