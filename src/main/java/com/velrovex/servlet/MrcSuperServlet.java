/*
 * Serves as the base for the application's servlets, holding shared constants, configuration and
 * page-fragment file names, per-servlet settings and static lists describing the SQL setup. Page
 * head, foot and style fragments sit in static tables shared by all instances. They are looked up
 * by the library name and the file name joined with an underscore, so getHeadFile("LIB", "x.html")
 * reads the key "LIB_x.html" and returns null when nothing was stored under it.
 */
package com.velrovex.servlet;

import com.jaldelor.http.IFormEditor;
import com.jaldelor.http.security.ILogin;
import com.jaldelor.http.security.MrcLogin;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

public abstract class MrcSuperServlet extends HttpServlet {
   /**
    * Matches three runs of word characters joined by hyphens, such as "abc-12-x".
    */
   public static Pattern msgkeyPattern= Pattern.compile("\\w+-\\w+-\\w+");
   public static final String version= "2007.05.28";
   public static final int    appVer=5;
   
   public static final int BUTTON_SEARCH= 0;
   public static final int BUTTON_NEXT=1;
   public static final int BUTTON_PREV=2;
   public static final int BUTTON_CANCEL=3; 
   /**
    * BUTTON_TOP has the same value 0 as BUTTON_SEARCH, so the two cannot be told apart by value.
    */
   public static final int BUTTON_TOP=0; 
   public static final int BUTTON_BTM=5;
   public static final int BUTTON_DOWNLOAD=6;
   public static final int BUTTON_ACCEPT=55;   
   
   public static final String _jdbcConfigFile= "mrc-spring-context.xml";
   public static final String _shechemaConfigFile= "mrc_servlet_config.xml";  //This is a general servlet confing
   public static final String _headFile= "mrc_servlet_head.html";
   public static final String _footFile= "mrc_servlet_foot.html";
   public static final String _styleFile= "mrc_servlet_stylesheet_css.html";
   
   public static Hashtable _pageHead= new Hashtable();
   public static Hashtable _pageFoot= new Hashtable();
   public static Hashtable _pageStyle= new Hashtable();
   
   public IFormEditor _formEditor;
   public String _library;
   public int    _appNumber;
   public int    _appType;
   public String _appName;
   public String _skeleton;
   public String _sessionKeyForStmt;
   public ServletContext _context;
   public ILogin    _ilogin= new MrcLogin();
   public int _debug;
   public int _tablename_fmt;
   public String _mail_server;
   public String _sender;
   
   public String _sep=File.separator;
   public int _h_offset;

   /**
    * Character 160 is the Unicode non-breaking space.
    */
   public final char _nbspChar = (char)160;
   
   /**
    * Does nothing here; subclasses can override it.
    */
   public void   checkSignon() {}
            
   public String getHeadFile(String lib, String fname) {
   	  return  (String) _pageHead.get(lib+"_"+fname);
   }
   public String getFootFile(String lib, String fname) {
      return  (String) _pageFoot.get(lib+"_"+fname);
   }
   public String getStyleFile(String lib, String fname) {
      return  (String) _pageStyle.get(lib+"_"+fname);
   } 
          
   public void    setServletContext(ServletContext context) {
     _context= context;
   }
      
   /**
    * A context set through setServletContext takes precedence over the one the container supplies.
    */
   public ServletContext getServletContext() {
      if( _context==null ) 
         return super.getServletContext();
      else 
         return _context;
   }
   
   /**************************  For SQL statment  ************************************/
   public static List theAppFields=new ArrayList();
   /**
    * Like theAppFields above, these static fields are shared by every servlet loaded with this
    * class, not kept per instance.
    */
   public static List    sqlFiles= new ArrayList();
   
   public static String  sqlJoinType;
   public static String[] sqlJoins;
   public static String[][]  sqlWhere;
   public static String[]  logicals;
   public static String[]  logicalFields;
   
 		
}
