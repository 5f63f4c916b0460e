/*
 * Keeps two parallel tables of JDBC driver class names and connection-URL prefixes, indexed by
 * driver number, and on class load lets an XML file found on the class path or the file system
 * overwrite entries in them. The static initializer calls setDrivers, which tries several
 * locations in a fixed order through getInputStream, parses the first stream found with
 * createXmlDom, and reads the id and selectOption of each element under the root. It then takes
 * the option child whose value matches. getDatabaseURL and getDriverName read the tables
 * afterwards, so callers see any XML overrides.
 */
package mrc.servlet;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MrcJDBCDrivers2{

	/**
	 * Entries here and in connUrlFrefix line up by index, 0 to 14, and setDrivers writes both
	 * tables by the XML id, so an id must stay below 15.
	 */
	public static String[] driverName = {"com.ibm.db2.jdbc.app.DB2Driver",
							"com.ibm.as400.access.AS400JDBCDriver",
							"sun.jdbc.odbc.JdbcOdbcDriver",
							"com.microsoft.jdbc.sqlserver.SQLServerDriver",
							"oracle.jdbc.driver.OracleDriver",
							"com.ibm.db2.jcc.DB2Driver",
							"COM.ibm.db2.jdbc.app.DB2Driver",
							"com.mysql.jdbc.Driver",
							"org.postgresql.Driver",
							"com.ddtek.jdbc.openedge.OpenEdgeDriver",
							"",
							"org.apache.derby.jdbc.ClientDriver",	// 11
							"org.apache.hadoop.hive.jdbc.HiveDriver",	// 12
							"com.extendedsystems.jdbc.advantage.ADSDriver",	// 13
							"com.snowflake.client.jdbc.SnowflakeDriver",	// 14
	};
	/**
	 * getDatabaseURL puts the entry at the driver's index in front of the database name to build
	 * the URL.
	 */
	public static String[] connUrlFrefix = {"jdbc:db2://",
							"jdbc:as400://",
							"jdbc:odbc:",
							"jdbc:microsoft:sqlserver://",
							"jdbc:oracle:thin:@",
							"jdbc:db2://",
							"jdbc:db2://",
							"jdbc:mysql://",
							"jdbc:postgresql://",
							"jdbc:datadirect:openedge://",
							"",
							"jdbc:derby://", // default use network
							"jdbc:hive2://",	// 12
							"jdbc:extendedsystems:advantage://",
							"jdbc:snowflake://",

	};

	static {
		// Runs once, when the class is initialized, so the tables are already overridden before
		// any static method reads them.
		setDrivers();
	}
	static void setDrivers() {
		InputStream in = null;
		String mrcjava ="/mrcwebgui/";
		String mpower =  "/m-power";
		String filename = "mrc_jdbc_drivers.xml";
		new Properties();
		java.lang.ClassLoader cl = ClassLoader.getSystemClassLoader();
		String pf = filename;

		in = cl.getResourceAsStream(pf);
		if( in == null ) {
		  pf = mrcjava+filename;
		  in = getInputStream(cl, pf);
		}		
		if( in == null ) {
		  pf = mpower+mrcjava+filename;
				  in = getInputStream(cl, pf);
		}		
		if( in == null ) {
			// Reassigning mrcjava makes the nested fallback below combine the m-power prefix with
			// this lib path as well.
			mrcjava ="/mrcwebgui/web-inf/lib/";
		  pf = mrcjava+filename;
				  in = getInputStream(cl, pf);
		if( in == null ) {
		  pf = mpower+mrcjava+filename;
				  in = getInputStream(cl, pf);
		}		
		}		
		if( in != null ) {
		  Document doc = createXmlDom(in);
		  if( doc != null ) {
		  	// Child nodes include text nodes. These have no attributes, so their id comes back as
		  	// -1 and they are skipped. Element names are not checked: any child element with an id
		  	// attribute counts.
		  	NodeList nlist = doc.getElementsByTagName("mrc_jdbc_drivers").item(0).getChildNodes();
		  	for(int i=0; i < nlist.getLength(); i++) {
			    Node node = nlist.item(i);
			    int index = getNodeAttribute(node, "id", -1);
			    if( index >= 0 ) {
			    	// With no selectOption attribute, option value 0 is the one chosen.
			    	int option = getNodeAttribute(node, "selectOption", 0);
		    		NodeList nlist1 = node.getChildNodes();
			    	for(int j=0; j < nlist1.getLength(); j++) {
					    Node node1 = nlist1.item(j);
					    if( node1.getNodeName().equals("option")
					    		&& option==getNodeAttribute(node1,"value", -1) ) {
				    		NodeList nlist2 = node1.getChildNodes();
				    		String url_prefix = getNodeAttribute(nlist2, "url_prefix", "value", null);
				    		// Only attributes that are present overwrite an entry. Missing ones
				    		// keep the built-in default.
				    		if( url_prefix != null ) connUrlFrefix[index] = url_prefix.trim();
				    		String classname = getNodeAttribute(nlist2, "classname", "value", null);
				    		if( classname != null ) driverName[index] = classname.trim();
					    }
					}
			    }
		  	}
		  }
		  try {
			  // The stream is closed after parsing whether or not it produced a document, and a
			  // failure to close is ignored.
			  in.close();
		  }catch( IOException e) {
		  }
		}
	}
	/**
	 * Adjusts the path for a drive letter taken from user.dir, then tries it as a class-loader
	 * resource and next as a plain file. Returns null if neither opens.
	 */
	static InputStream getInputStream( ClassLoader cl, String pf) {
		pf = getFilepathname(System.getProperty("user.dir"), pf);
		if( cl == null ) cl = ClassLoader.getSystemClassLoader();

		InputStream in = cl.getResourceAsStream(pf);
		if( in == null ) {
		  try {
		  	in = new FileInputStream(pf);
		  }catch(FileNotFoundException e) {
		 	}
		}
		return in;
	}

	/**
	 * Example: with currentDir "C:\\work" and path "/mrcwebgui/x.xml", the result is
	 * "C:/mrcwebgui/x.xml". A path that already has a drive, such as "d:/x.xml", is returned
	 * unchanged, as is any path when currentDir has no drive letter.
	 */
	static String getFilepathname(String currentDir, String path) {
		if( path.length() > 3 && path.charAt(1) == ':') return path;	// found drive(e.g. c:).
		if( currentDir.length() > 1 && currentDir.charAt(1) == ':' ) {
			// on windows env
			path = path.charAt(0)=='/'? currentDir.charAt(0)+":"+path : path;
		}
		return path;
	}

	/**
	 * External general and parameter entities are switched off before parsing. Any exception is
	 * printed to stderr and yields null, which makes setDrivers skip all overrides.
	 */
	static Document createXmlDom(InputStream in) {
	 	Document doc = null;
	 	try {
	 		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	 		// do not resolve external entities
	 		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	 		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder dbuilder = dbf.newDocumentBuilder();
			
			InputSource is = get_inputSource(in);
			if( is == null ) return null;
			doc = dbuilder.parse(is);
	  } catch (Exception e) {
			System.err.println("createXmlDom(MrcJDBCDrivers)--"+e);
		}
		return doc;
	}
	/**
	 * Both stream branches build the same byte-stream source. A String is taken as a system id.
	 */
	static InputSource get_inputSource(Object ob) {
  	InputSource is = null;
  	if( ob != null ) {
		  if( ob instanceof java.io.FileInputStream) {
			  is = new InputSource((java.io.FileInputStream)ob);
		  }else if( ob instanceof java.io.InputStream) {
			  is = new InputSource((java.io.InputStream)ob);
		  }else if( ob instanceof String) {
			  is = new InputSource((String)ob);
			}
	  }
	  return is;		// null when ob is null or of an unsupported type
  }
  /**
   * Uses the first node whose name matches nodeName, ignoring case. If no node matches, or the
   * list is null, defVal is returned.
   */
  static int getNodeAttribute(NodeList nlist, String nodeName, String attrName, int defVal) {
    if( nlist != null ) {
      for(int i=0; i < nlist.getLength(); i++ ) {
        String name = nlist.item(i).getNodeName();
        if( name.equalsIgnoreCase(nodeName) ) {
          return getNodeAttribute(nlist.item(i), attrName, defVal);
        }
      }
    }
    return defVal;
  }

  /**
   * Attribute names match without regard to case. A blank value falls back to defVal, but a
   * non-numeric value makes Integer.parseInt throw NumberFormatException.
   */
  static int getNodeAttribute(Node node, String attrName, int defVal) {
    NamedNodeMap attrs = node.getAttributes();
    if( attrs != null ) {
        for(int j=0; j < attrs.getLength(); j++) {
          Node attr = attrs.item(j);
          String aStr = attr.getNodeName();
          if( attrName.equalsIgnoreCase(aStr))  {
            String valStr = attr.getNodeValue();
            if( valStr != null && valStr.trim().length() > 0 )
              return Integer.parseInt(valStr.trim());
          }
        }
    }
    return defVal;
  }

  static String getNodeAttribute(NodeList nlist, String nodeName, String attrName, String defVal) {
    if( nlist != null ) {
      for(int i=0; i < nlist.getLength(); i++ ) {
        String name = nlist.item(i).getNodeName();

        if( name.equalsIgnoreCase(nodeName) ) {
          return getNodeAttribute(nlist.item(i), attrName, defVal);
        }
      }
    }
    return defVal;
  }

  /**
   * Unlike the int version, this returns the trimmed value even when it is empty, so only a
   * missing attribute yields defVal.
   */
  static String getNodeAttribute(Node node, String attrName, String defVal) {
    NamedNodeMap attrs = node.getAttributes();
    if( attrs != null ) {
        for(int j=0; j < attrs.getLength(); j++) {
          Node attr = attrs.item(j);
          String aStr = attr.getNodeName();
          if( attrName.equalsIgnoreCase(aStr))  {
            String valStr = attr.getNodeValue();
            if( valStr != null )
              return valStr.trim();
          }
        }
    }
    return defVal;
  }
	public static  String getDatabaseURL( int index, String sysDBName ){
		return getDatabaseURL(  index, sysDBName, null );
	}
	/**
	 * A non-blank user URL, or a sysDBName that already starts with "jdbc:", is returned as is.
	 * Otherwise the prefix is added, plus a suffix for some indexes. For example, index 7 with
	 * "host/db" gives the table's prefix followed by "host/db?autoReconnect=true". sysDBName must
	 * not be null, and index must fall within the table.
	 */
	public static  String getDatabaseURL( int index, String sysDBName, String user_DB_URL ) {
		if( user_DB_URL != null && user_DB_URL.trim().length() > 0 ) return user_DB_URL;
		String url = sysDBName;
		if( sysDBName.indexOf("jdbc:") == 0 ) return sysDBName;
		switch(index) {
	    	case 0:		//"IBM DB2 Driver (Type 2)";
				url = sysDBName + "; translate binary=true";
			    break;
	    	case 1:		//"IBM AS/400 Driver (Type 4)";
				url = sysDBName + "; translate binary=true";
			    break;
	    	case 2:		//"JDBC-ODBC bridge";
				url = sysDBName;
			    break;
	    	case 3:		//"Microsoft Driver";
				url = sysDBName;
			    break;
	    	case 4:		//"Oracle Driver";
				url = sysDBName;
			    break;
	    	case 5:		//"IBM DB2 Driver (Type 4)";
				url = sysDBName;
				break;
	    	case 6:		//"IBM DB2 Driver (Type 1)";
				url = sysDBName;
				break;
	    	case 7:		//"MySQL Driver (Type 4)";
				url = sysDBName+"?autoReconnect=true";
				break;
	    	case 8:		//"PostgreSQL  Driver (Type 4)";
				url = sysDBName;
				break;
	    	case 9:		//"Progress OpenEdge Driver (Type 4)";
				url = sysDBName;
			    break;
	    	case 10:
			    break;
	    	default:
			    break;
		}
		// default DataSources URL
		String str = connUrlFrefix[index];
		str +=url;
		return str;
	}
	public static String getDriverName( int index) {
		return getDriverName(index, null, 0);
	}
	/**
	 * A non-empty dname overrides the table. An index past the end returns null, while a negative
	 * one throws ArrayIndexOutOfBoundsException.
	 */
	public static String getDriverName( int index, String dname, int reloaddrivers) {
		if( dname != null && dname.length() > 0 ) return dname;
		if( index >= driverName.length ) return null;
		return driverName[index];
	}

	/**
	 * Class.forName loads and initializes the class by name. A missing class is logged to stderr
	 * and reported as false.
	 */
	public static boolean registerDriver(String dName) {
		boolean r = true;
		try{
			Class.forName(dName);
		}catch(ClassNotFoundException e){
			r = false;
			System.err.println("registerDriver err="+e);
		}
        return r;
	}
	
	//----------------------- main --------------------------
	public static void main( String[] args) {
		// Prints the driver name in table entry 4 after any XML override.
		String dName = getDriverName( 4 );
		System.out.println(dName);
	}
}
