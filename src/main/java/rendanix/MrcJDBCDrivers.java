package rendanix;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class defines JDBC drivers, database URL prefixes,
 * and their selected options in M//Retrieval.
 * 
 * The default defined drivers and URL-prefixes may be extended/modified
 * by properties defined in <b>mrc_jdbc_drivers.xml</b>
 * <br><br>
 * The properties are loaded from the classpath or from directory :
 * <ul>
 * <li>mrcwebgui/ <br>
 *   <b>or</b>
 * <li>m-power/mrcwebgui/ <br>
 *   <b>or</b>
 * <li>mrcwebgui/web-inf/lib/<br>
 *   <b>or</b>
 * <li>m-power/mrcwebgui/web-inf/lib/
 * </ul>
 * <br>
 * 
 */
public class MrcJDBCDrivers {
	/**
	 * Driver class names, one per database type. The index is the database id: it matches
	 * connUrlFrefix, the getDatabaseURL switch and the "id" attribute in the XML file. setDrivers
	 * can overwrite entries once, when the class loads.
	 */
	public static String[] driverName = 
		{   "com.ibm.db2.jdbc.app.DB2Driver",
			"com.ibm.as400.access.AS400JDBCDriver",
			"sun.jdbc.odbc.JdbcOdbcDriver",
			"com.microsoft.jdbc.sqlserver.SQLServerDriver",
			"oracle.jdbc.driver.OracleDriver",
			"com.ibm.db2.jcc.DB2Driver",    // TYPE4 driver (DB2)
			"COM.ibm.db2.jdbc.app.DB2Driver",    // TYPE2 driver (DB2)
			"com.mysql.jdbc.Driver",        // mySQL
			"com.sybase.jdbc2.jdbc.SybDriver"  // Sybase
		};
	public static String[] connUrlFrefix = 
		{   "jdbc:db2://",                   // IBM-DB2 Jdbc Driver
			"jdbc:as400://",                 // JDBC Driver for IBM iSeries 
			"jdbc:odbc:",                    // Microsoft ODBC Driver
			"jdbc:microsoft:sqlserver://",   // SQLServer Jdbc Driver
			"jdbc:oracle:thin:@",            // ORACLE "thin" Jdbc Driver
			"jdbc:db2://",                   // DB2 Universal Jdbc Driver
			"jdbc:db2://",                   // DB2 TYPE2 driver
			"jdbc:mysql://",                 // mySQL
			"jdbc:sybase:Tds:"               // Sybase
		};
	static {
		// Runs once at class load, so XML overrides are in place before any getter reads the
		// arrays.
		setDrivers();
	}
	/**
	 * Takes the first file found, in this order: classpath root, /mrcwebgui/, /m-power/mrcwebgui/,
	 * /mrcwebgui/web-inf/lib/, /m-power/mrcwebgui/web-inf/lib/. If no file is found, the built-in
	 * defaults stay.
	 */
	static void setDrivers() {	
		InputStream in = null;
		String  mpower  = "/m-power",
		        mrcjava = "/mrcwebgui/",
		        filename= "mrc_jdbc_drivers.xml";   // JDBC-driver xml-file
		Properties properties = new Properties();
		ClassLoader cl = ClassLoader.getSystemClassLoader();
		String pf = filename;
		in = cl.getResourceAsStream(pf);
		if(in==null){
	 	 pf = mrcjava + filename;
	 	 in = getInputStream(cl, pf);	
		}
		if(in==null){
		 pf = mpower + mrcjava + filename;
		 in = getInputStream(cl, pf);
		}
		if(in==null){
		 // Reassigned so that the m-power lookup below also uses the web-inf/lib directory.
		 mrcjava = "/mrcwebgui/web-inf/lib/";
		 pf = mrcjava + filename;
		 in = getInputStream(cl, pf);
		 if(in==null){
			 pf = mpower + mrcjava + filename;
			 in = getInputStream(cl, pf);
		 }
		}
		
		if(in!=null){
		 Document doc = createXmlDom(in);
		 if(doc!=null){
		  // The file must contain a mrc_jdbc_drivers element. Each of its direct children may
		  // override one driver entry.
		  NodeList nlist = doc.getElementsByTagName("mrc_jdbc_drivers").item(0).getChildNodes() ;  
		  for(int i=0;i<nlist.getLength();i++){
			 Node node = nlist.item(i);
			 // Text and comment nodes have no attributes and get -1, so only elements with an id
			 // are used. The id is the array index, so it must be below the array length.
			 int index = getNodeAttribute(node, "id", -1);
			 if( index >= 0){
			     // With no selectOption, option 0 applies. Only the option child whose value
			     // equals it is read, e.g. <option value="0"><url_prefix value="..."/><classname
			     // value="..."/></option>.
			     int option = getNodeAttribute(node, "selectOption", 0);
			     NodeList nlist1 = node.getChildNodes();
			     for(int j=0;j<nlist1.getLength();j++){
			         Node node1 = nlist1.item(j);		     
			         String s = node1.getNodeName();	     
			         if( s.equals("option") && option == getNodeAttribute(node1, "value", -1) ){
			             NodeList nlist2 = node1.getChildNodes();
			             String url_prefix =  getNodeAttribute(nlist2, "url_prefix", "value", null);
			             // A missing url_prefix or classname element leaves that default
			             // unchanged.
			             if(url_prefix!=null)
			            	 connUrlFrefix[index] = url_prefix.trim();
			             String classname =  getNodeAttribute(nlist2, "classname", "value", null);
			             if(classname!=null)
			            	 driverName[index] = classname.trim();
			         }
			     }
			 }
		  }
		 }
		 // The stream is closed whether or not parsing succeeded. A failure on close is ignored.
		 try{ in.close(); }
		 catch(IOException e){}
		}
	}	
	/**
	 * get InputStream from classloader or from path+filename
	 * @param pf Path+Filename
	 * @return InputStream
	 */
	static InputStream getInputStream(ClassLoader cl, String pf){
		// Tries the class loader first, then the file system. Returns null if neither finds pf.
		pf = getFilepathname(System.getProperty("user.dir"), pf);
		if(cl==null)
			cl = ClassLoader.getSystemClassLoader();
		InputStream in = cl.getResourceAsStream(pf);
		if (in==null){
		  try {
		   in = new FileInputStream(pf);	
		  } catch (FileNotFoundException ex){}
		}
		return in;
	}
	
	/**
	 * Prefix an absolute path with the drive letter of currentDir,
	 * when currentDir has a drive letter and path has none.
	 * @param currentDir current directory
	 * @param path Path+Filename
	 * @return path
	 */
	static String getFilepathname(String currentDir, String path){
		// Example: currentDir "C:\app" and path "/mrcwebgui/f.xml" give "C:/mrcwebgui/f.xml".
		// Relative paths and paths that already have a drive are returned unchanged.
		if(path.length()>3 && path.charAt(1)==':') // drive-letter defined, e.g. c:/....
			return path;
		if( currentDir.length()>1 && currentDir.charAt(1)==':')
			path = (path.charAt(0)=='/')? currentDir.charAt(0) + ":" + path : path;

		return path;
	}	
	
	static Document createXmlDom(InputStream in){  
     try { 
	  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	  // do not resolve external entities or DTDs
	  try {
	   // If the parser rejects one feature, the features after it are not set and parsing goes on.
	   dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	   dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	   dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	  } catch (ParserConfigurationException pce) {}
	  DocumentBuilder dbuilder = dbf.newDocumentBuilder();
	  InputSource is = get_inputSource(in);
	  if(is==null) return null ;
	  return dbuilder.parse(is);
     } catch (Exception e) {
	  System.err.println("createXmlDom(MrcJDBCDrivers)--" + e);
      return null;
	 }
    }
	/**
	 * Returns null for null or any other type. A String is taken as a system id (URI), not as XML
	 * content.
	 */
	static InputSource get_inputSource(Object ob){ 
	   InputSource is = null;
	   if(ob!=null){
		     if(ob instanceof FileInputStream){
		       is = new  InputSource( (FileInputStream) ob );
		     } else if (ob instanceof InputStream){
		       is = new  InputSource( (InputStream) ob );
	         } else if (ob instanceof String){   
		       is = new  InputSource( (String) ob );
			 } 
	   }
	   return is;
	 }
	
	/**
	 * Only the first child whose name matches, ignoring case, is used.
	 */
	static int getNodeAttribute(NodeList nlist, String nodeName, String attrName, int defVal){
      if(nlist!=null){
	    for(int i=0;i < nlist.getLength();i++){
	      String name = nlist.item(i).getNodeName();
	      if(name.equalsIgnoreCase(nodeName))
	    	  return getNodeAttribute(nlist.item(i), attrName, defVal);
	    }  
	    return defVal;
      } else return defVal;
 	}
	static int getNodeAttribute(Node node, String attrName, int defVal){
      NamedNodeMap attrs = node.getAttributes();
      if(attrs!=null){
        for(int j=0;j<attrs.getLength();j++){
	      Node attr = attrs.item(j);
	      String aStr = attr.getNodeName();
	      if(attrName.equalsIgnoreCase(aStr)){
	        String valStr = attr.getNodeValue();
	        // A blank value gives defVal. A non-numeric value throws NumberFormatException to the
	        // caller.
	        if(valStr!=null && valStr.trim().length()>0)
	          return Integer.parseInt(valStr.trim());
	      }
	    }
        return defVal;
      } else return defVal;
 	}
	static String getNodeAttribute(NodeList nlist, String nodeName, String attrName, String defVal){
		 if(nlist!=null){
		    for(int i=0;i < nlist.getLength();i++){
		      String name = nlist.item(i).getNodeName();
		      if(name.equalsIgnoreCase(nodeName))
		        return getNodeAttribute(nlist.item(i), attrName, defVal);
		    }  
		    return defVal;
	     } else return defVal;
    }
	static String getNodeAttribute(Node node, String attrName, String defVal){
      NamedNodeMap attrs = node.getAttributes();
      if(attrs!=null){
        for(int j=0;j<attrs.getLength();j++){
	      Node attr = attrs.item(j);
	      String aStr = attr.getNodeName();
	      if(attrName.equalsIgnoreCase(aStr)){
	        String valStr = attr.getNodeValue();
	        // An empty value returns "", not defVal, unlike the int version.
	        if(valStr!=null)
	          return valStr.trim();
	      }
	    }
       return defVal;
      } else return defVal;
    }
	
	
	/**
	 * Return JDBC database URL.
	 * @param index driver index
	 * @param sysDBName system DB-name
	 * @return url 
	 */
	public static String getDatabaseURL(int index, String sysDBName)
       {  return getDatabaseURL(index, sysDBName, null);   }

	
	/**
	 * Return JDBC database URL. If defined user_DB_URL take it as it is.
	 * @param index driver index
	 * @param sysDBName system DB-name
	 * @param user_DB_URL URL parameter in M//Retrieval GUI.
	 * @return url
	 */
	public static String getDatabaseURL(int index, String sysDBName, String user_DB_URL)
     {
      // A non-blank user URL wins and is returned untrimmed.
      if(user_DB_URL!=null && user_DB_URL.trim().length()>0)
    	  return user_DB_URL;
      String url = sysDBName;
      // sysDBName must not be null. A full "jdbc:" URL gets no prefix or suffix.
      if(sysDBName.indexOf("jdbc:")==0) // already a full JDBC URL
          return sysDBName;
      // set some default URL-patterns.
      switch( index){
      case 0:
          url = sysDBName + "; translate binary=true";
    	  break;
      case 1:
          url = sysDBName + "; translate binary=true";
    	  break;
      case 2: 
   	      url = sysDBName;
          break;
      case 3:       // MS SQLserver
           url = sysDBName;
           break;
      case 4:       // Oracle - driver
           url = sysDBName;
           break;
      case 5:       // DB2-driver (type4)
           url = sysDBName;
           break;
      case 6:       // DB2-driver (type2)
           url = sysDBName;
           break;
      case 7:       // mySQL - driver 
           url = sysDBName + "?autoReconnect=true";
           break;
      case 8:       // Sybase jConnect TYPE 4
           url = sysDBName;
           break;
      } 
      return connUrlFrefix[index] + url;
     }
	
    /**
     *  Return correct JDBC drivers name for the selected database
     *  @param index database id
     *  @return driver name
     */	
   public static String getDriverName(int index)
       {  return getDriverName(index, null, 0);   }
    /**
     *  Return correct JDBC drivers name for the selected database
     *  @param index database id
     *  @param dname user defined driver name 
     *  @param reloaddrivers not used
     *  @return driver name
     */	
   public static String getDriverName(int index, String dname, int reloaddrivers)
   {
    // A non-empty dname always wins. reloaddrivers is ignored.
    if(dname!=null && dname.length()>0)
     return dname;
    
    if( index >=  driverName.length ) return null;
    return driverName[index];
   }
   /**
    * Try to load JDBC driver class
    * @param dName driver class name
    * @return false if registration fails. true otherwise
    */
   public static boolean registerDriver(String dName) {
	try {  
       // Loading the class runs its static initializer, which for JDBC drivers registers them with
       // DriverManager. Only a missing class returns false.
       Class.forName(dName); 
	} catch(ClassNotFoundException e){ 
	  System.err.println("registerDriver err=" + e);
	  return false;
	}  
	return true;
   }     
}
