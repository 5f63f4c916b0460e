/*
 * Serves the GARTANIA pages as a MrcServlet subclass. SQL text comes from the AbstractSQL0
 * generator that SQLFactoryGui returns for the session's database type, which is read again from
 * the session attribute db-type-of-session on every call. Connections come from the embedded
 * connection or from MRCConnPool through getAConnection, and go back through disconnect. For
 * databases other than DB2 on OS/400, MySQL and PostgreSQL, getAConnection turns auto-commit off
 * and disconnect turns it back on and commits. The remaining helpers read request parameters and
 * session values with fallback defaults, forward requests, substitute text and load page fragments
 * from class-path resources.
 */
package GARTANIA;

import GARTANIA.oth.SQLFactoryGui;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.util.Embedded;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import mrc.common.Platform;
import rendanix.AbstractSQL0;
import rendanix.MrcServlet;

/**
 * Wraps SQL generation, connection handling, session lookups and page output for the GARTANIA pages;
 * database-specific behaviour is chosen from the session on every call.
 */
public class GARTANIAServlet extends MrcServlet {

	public static final String MRCAPPLLIB="MRCAPPLLIB";
  
  /**
   * Unboxes the session attribute db-type-of-session, so it must be set before any SQL method here
   * runs; if the attribute is absent, unboxing the null throws NullPointerException.
   */
  private int getDbtype() {
    HttpSession ses = req.getSession();
    
    return (Integer) ses.getAttribute("db-type-of-session");
    
  }
  
  /**
   * True only for the two DB2 on OS/400 access modes, client access and local access. It reads the
   * session attribute directly, so it has the same requirement as getDbtype.
   */
  public boolean isDB2os400() {
    boolean yesno = false;
    HttpSession ses = req.getSession();
    
    int dbtype = (Integer) ses.getAttribute("db-type-of-session");
    
    if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
      yesno = true;
    }
    return yesno;
  }

  /**
   * True for MySQL and also for PostgreSQL, so every caller that tests isMySQL treats both alike,
   * for example the auto-commit handling in getAConnection and disconnect.
   */
  public boolean isMySQL() {
    boolean yesno = false;
    HttpSession ses = req.getSession();
    
    int dbtype = (Integer) ses.getAttribute("db-type-of-session");
    
    if (dbtype == Platform.MYSQL) {
      yesno = true;
    }
    
    if (dbtype == Platform.POSTGRESQL) {
      yesno = true;
    }
    
    return yesno;
  }
  
  /**
   * Returns its argument as is; the checkPound methods pass every array element through it.
   */
  String checkp( String value) {
    return value;
  }
  
  /**
   * Rewrites each element of the four arrays in place with checkp. fn1, sqlf and sqlf1 must be
   * non-null, while sqlj may be null or empty and is then skipped.
   */
  public void checkPound (String[] fn1, String[] sqlf, String[] sqlf1, String[] sqlj) {                                                                                  
    for (int i=0; i<fn1.length; i++) fn1[i] = checkp(fn1[i]);
    for (int i=0; i<sqlf.length; i++) sqlf[i] = checkp(sqlf[i]);
    for (int i=0; i<sqlf1.length; i++) sqlf1[i] = checkp(sqlf1[i]);
    if (sqlj != null && sqlj.length > 0) {
      for (int i=0; i<sqlj.length; i++) sqlj[i] = checkp(sqlj[i]);

    }
  } 

  

	
	/**
	 * Sets headers that tell browsers and proxies not to store or reuse this response.
	 */
	public void setNoCache() {
		// An expiry in the past makes the response count as already stale.
		res.setHeader("Expires", "Sat, 6 May 1995 12:00:00 GMT");
		res.setHeader("Cache-Control",
				"no-store, no-cache, must-revalidate");
		// Uses addHeader rather than setHeader, so this second Cache-Control value is sent
		// alongside the first instead of replacing it.
		res.addHeader("Cache-Control", "post-check=0, pre-check=0");
		res.setHeader("Pragma", "no-cache");
	}


  /**
   * Same in-place pass as checkPound, but any of the three arguments may be null; inside k, each
   * row must be non-null.
   */
  public void checkPoundKey (String[] key, String[] key2, String[][] k) {
    if (key != null && key.length > 0) {
      for (int i=0; i<key.length; i++) key[i] = checkp(key[i]);
      
    }
    
    if (key2 != null && key2.length > 0) {
      for (int i=0; i<key2.length; i++) key2[i] = checkp(key2[i]);
      
    }
    
    if ( k != null) {
      for (int i=0; i<k.length; i++) {
        for (int j=0; j<k[i].length; j++) {
          k[i][j] = checkp(k[i][j]);
                
           
        }
      }
    }
  } 
  
  /**
   * The generator is chosen from the session's database type, not from the DBType argument, which
   * is only passed through; every SQL wrapper below works the same way.
   */
  public String getSqlStatement2 (int DBType, String[] selectedFields, int[] dataType, String tableName, String[] fieldConditions, String[] keyFieldName,
  String[] keyConditions, String[] sortType, String table_names, int table_index) {
    int db = getDbtype();
    AbstractSQL0 obj = SQLFactoryGui.getSQLGenerator(db);
    
    String sqlStmt = obj.getSqlStatement2 (DBType, selectedFields, dataType, tableName, fieldConditions, keyFieldName,
    keyConditions, sortType, table_names, table_index);

  	return sqlStmt;
  }
   
  /**
   * Builds the insert text with the session's generator; driverType and the field arrays go
   * through unchanged.
   */
  public String getAddSqlStatement (int driverType, String lName, String tName, String[] fName, String[] fValue, int[] dType) {
  	int db = getDbtype();
  	AbstractSQL0 obj = SQLFactoryGui.getSQLGenerator(db);
  	String sqlStmt = obj.getAddSqlStatement(driverType, lName, tName, fName, fValue, dType);

  	return sqlStmt;
  }
  
  /**
   * dKey, rs and positioned are handed to the session's generator unchanged, together with the
   * field arrays.
   */
  public String getUpdateSqlStatement (int driverType, String lName, String tName, String[] fName, String[] fValue, int[] dType, boolean[] dKey, ResultSet rs, boolean positioned) {
  	int db = getDbtype();
  	AbstractSQL0 obj = SQLFactoryGui.getSQLGenerator(db);    
    String sqlStmt = obj.getUpdateSqlStatement (driverType, lName, tName, fName, fValue, dType, dKey, rs, positioned);

  	return sqlStmt;
  }
  
  /**
   * Delete counterpart of getUpdateSqlStatement, with the same arguments passed through.
   */
  public String getDeleteSqlStatement (int driverType, String lName, String tName, String[] fName, String[] fValue, int[] dType, boolean[] dKey, ResultSet rs, boolean positioned) {
  	int db = getDbtype();
  	AbstractSQL0 obj = SQLFactoryGui.getSQLGenerator(db);  
    String sqlStmt = obj.getDeleteSqlStatement (driverType, lName, tName, fName, fValue, dType, dKey, rs, positioned);

  	return sqlStmt;
  }
  
   /**
    * Overrides the inherited builder so the select text comes from the session's generator; the
    * connection is passed through to it.
    */
   @Override
   public String getSqlStatement (int DBType, Connection connection, String[] fieldName, String[] libName, String[] tableName,
  String[] condition, String[] keyFieldName, String[] sortType, boolean[] isCalculation, String dbName, 
  String table_names, String temp) {
    int db = getDbtype();
    AbstractSQL0 obj = SQLFactoryGui.getSQLGenerator(db);
    
    String sqlStmt = obj.getSqlStatement (DBType, connection, fieldName, libName, tableName, condition, keyFieldName,
    sortType, isCalculation, dbName, table_names, temp);

  	return sqlStmt;
  }
  
  /**
   * Builds the field-name list for updates with the session's generator, from fName and dKey.
   */
  public String getUpdateFieldNames (int driverType, String[] fName, boolean[] dKey) {
    int db = getDbtype();
    AbstractSQL0 obj = SQLFactoryGui.getSQLGenerator(db);
    String tempStr = obj.getUpdateFieldNames (driverType, fName, dKey);

    return tempStr;
  } 

  @Override
  public BufferedReader getBufferedReader(String module, String page)
  {
    // The module argument is ignored; pages are always read from the GARTANIA module.
    return super.getBufferedReader("GARTANIA", page);

  }

    /**
     * Asks the session's generator whether sql contains a FOR UPDATE clause; the test itself is
     * done in AbstractSQL0.
     */
    public boolean containFORUPDATE (String sql) {
      int db = getDbtype();
      AbstractSQL0 obj = SQLFactoryGui.getSQLGenerator(db);
      return obj.containFORUPDATE(sql);
    }  
 /**
  * Joined-select variant; all join arguments go through to the session's generator unchanged.
  */
 @Override
 public String getSqlStatement1 (int DBType, String[] selectedFields, int[] dataType, boolean[] isCalculation, String primaryTable, 
  boolean isJoined, String[] joinedTables, String joinType, 
  String[] joinConditions, String[] fieldConditions, String[] keyFieldName,
  String[] keyConditions, String[] sortType, String table_names)
  {
    int db = getDbtype();
    AbstractSQL0 obj = SQLFactoryGui.getSQLGenerator(db);
    
    String sqlStmt =  obj.getSqlStatement1 (DBType, selectedFields, dataType, isCalculation, primaryTable, 
    isJoined, joinedTables, joinType, 
    joinConditions, fieldConditions, keyFieldName,
    keyConditions, sortType, table_names);

    return sqlStmt;
    }

	/**
	 * In embedded mode, returns the licensed-db connection from GARTANIABaseServlet and skips
	 * every step below. Otherwise it gets the connection from MRCConnPool and logs any failure. A
	 * null connection redirects the client to GARTANIA.MRC001. For databases other than DB2 on
	 * OS/400, MySQL and PostgreSQL, auto-commit is then switched off, so the work stays open until
	 * disconnect commits it.
	 */
	protected Connection getAConnection( String user,
			HttpServletRequest req, HttpServletResponse res) {
		Connection connection = null;
		if (Embedded.isEmbedded()) {
			GARTANIABaseServlet serv = new GARTANIABaseServlet();
			connection = serv.getConn(req, "licensed-db");
			return connection;
		}
		String keyPool = user + "pool";
		try {
			ServletContext context = null;
			String caller = this.getClass().getName();
			// Pool failures are only logged; a null connection leads to the redirect to
			// GARTANIA.MRC001 below.
			connection = MRCConnPool.getConnection(user, context, req, caller);

		} catch (SQLException sqle) {
			prt("getAConnection() error:", sqle, true);
		} catch (Exception e) {
			prt("getAConnection() error:", e, true);
		}
		if (connection == null) {
			String url = "GARTANIA.MRC001";
			res.encodeRedirectURL(url);
			try {
				res.sendRedirect(url);
			} catch (IOException ioe) {
				prt("getAConnection() error:", ioe, true);
			}
		}
		// Must stay the same test as in disconnect, which turns auto-commit back on for the same
		// set of databases.
		if (!isDB2os400() && !isMySQL()) {
			try {
				// Auto-commit is only switched when it is on, so a connection that is already in
				// manual mode is left as is.
				if(connection.getAutoCommit())
					connection.setAutoCommit(false);	

			} catch (SQLException exc) {
				prt("getAConnection() error:", exc, true);
			}
		}
		return connection;
	}

	/**
	 * A null conn is ignored. In embedded mode, a connection whose toString contains embed after
	 * its first character is closed by Embedded.closeConn, and so is one whose toString names the
	 * commons-dbcp poolable connection when running in the cloud; the method stops there for both.
	 * Any other connection is committed if needed and handed back to MRCConnPool.
	 */
	protected void disconnect(Connection conn, HttpServletRequest req) {

		if (conn == null)
			return;

		if (Embedded.isEmbedded()) {
			String cstr = conn.toString();
			// Uses indexOf > 0, so a match at position 0 does not count.
			if (cstr.toLowerCase().indexOf("embed") > 0) {
				Embedded.closeConn(conn);
				return;
			} else if (cstr != null && CloudUtil.isCloud()
					&& cstr.toLowerCase().indexOf(
							"org.apache.commons.dbcp.poolableconnection") >= 0) {
				Embedded.closeConn(conn);
				return;
			}

		}

		// Undoes the step in getAConnection. Under JDBC, switching auto-commit on while a
		// transaction is open already commits it; the explicit commit follows.
		if (!isDB2os400() && !isMySQL()) {
			try {
				if (!conn.getAutoCommit()) {
					conn.setAutoCommit(true);
					conn.commit();
				}
			} catch (SQLException exc) {
				prt("disconnect() error:", exc, true);
			}
		}

		// The pool user comes from getUserFromSession, so the container's remote user takes
		// precedence over the session's MRCConnUser.
		String user = getUserFromSession(req);
		ServletContext context = null;
		String caller = this.getClass().getName();
		MRCConnPool.disconnect(user, conn, context, req, caller);

		conn = null;
	}

  /**
   * Sessions that are not on DB2 for OS/400 get the marker not_db2; only DB2 sessions reach the
   * inherited lookup.
   */
  @Override
  public String getDriverName(int i) {
  	if(!isDB2os400()) return "not_db2";
  	return super.getDriverName(i);
  }
	/**
	 * Cuts the statement at the first OPTIMIZE and keeps the part before it. For example, SELECT *
	 * FROM T OPTIMIZE FOR 1 ROW becomes SELECT * FROM T, with the trailing space kept. A match at
	 * position 0, or no match, leaves sql unchanged.
	 */
	public String checkSQL(String sql) {
		String s = sql;
		int p = sql.indexOf("OPTIMIZE");
		if (p > 0) {
			s = sql.substring(0, p);
		}
		return s;
	}

	/**
	 * Returns the container's authenticated user if there is one, then the user in the session
	 * attribute mrc-user-pswd, else the fixed marker no-user-in-session, which disconnect then
	 * uses as the pool user.
	 */
	String getUserFromSession(HttpServletRequest request) {
		String loginUser = request.getRemoteUser();
		if (loginUser != null)
			return loginUser;
		HttpSession ses = request.getSession();
		MRCConnUser user = (MRCConnUser) ses.getAttribute("mrc-user-pswd");
		if (user != null)
			return user.getUser();
		return "no-user-in-session";
	}
	
	/**
	 * True when the os.name system property contains Windows; the match is case sensitive.
	 */
	public boolean getServletRemote() {
		boolean remote = false;
		String os = System.getProperty("os.name");
		if (os.indexOf("Windows") >= 0) {
			remote = true;
		}
		return remote;
	}
	
	/**
	 * Returns the session value keymrcdct, or the marker DCT_IS_NULL when it is absent; the two
	 * getters below follow the same pattern with their own keys and markers.
	 */
	public String getFenneLin(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String dct = (String) ses.getAttribute("keymrcdct");
		if(dct==null)
			return "DCT_IS_NULL";
		else
			return dct;
	}
	
	public String getAppDescription(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String desc = (String) ses.getAttribute("keyappdesc001");
		if(desc==null)
			return "DESC_IS_NULL";
		else
			return desc;
	}


	public String getAppNumber(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String num = (String) ses.getAttribute("keyappnumber001");
		if(num==null)
			return "NUM_IS_NULL";
		else
			return num;
	}
		
		/**
		 * Loads gartania.properties from the directory above this class's package on the class
		 * path and returns its remote_user value. The result is null when the key is absent or
		 * loading throws IOException.
		 */
		public String loadProperty(){
		  String[] props = new String[2];
	
	    Properties properties = new Properties();
        try {
            InputStream is = this.getClass().getResourceAsStream("../gartania.properties");
           properties.load(is);
            props[0] = properties.getProperty("debug");
            props[1] = properties.getProperty("remote_user");
            } catch (IOException e) {
                        prt("loadProperty() error:", e, true);
            }
	
	    return props[1];
	  }
	  
	  
  /**
   * if the parameter is missing, empty or not a number, return the defaultValue
   */
  public int getParameterValue( HttpServletRequest req, String parm, int defaultValue) {
    String s = req.getParameter(parm);
    int returnValue = 0;
    // A parse failure is logged before the default is used. For example, 12 gives 12 and abc gives
    // defaultValue.
    try {
      if (s != null && s.length() > 0)
        returnValue = Integer.parseInt(s);
      else returnValue = defaultValue;  
    } catch (Exception e) { prt("getParameterValue() error:", e, true);
      returnValue = defaultValue;     
    }
    return returnValue;
  }

  /**
   * if the parameter is null or empty, return the defaultValue
   **/

  public String getParameterValue(HttpServletRequest req, String parm, String defaultValue) {
    String s = req.getParameter(parm);
    if ( s!= null && s.length() > 0)
      return s;
    else return defaultValue;
  }

  
  /**
   * Replaces every occurrence of find in output with replace. A null or empty find returns output
   * unchanged. A null replace prints the arguments to standard error and returns output with the
   * text replace is null! appended. A null output returns an empty string.
   */
  public String varReplace(String output, String find, String replace) {
    if (find == null || find.isEmpty())
      return output;
    if (replace == null){
      System.err.println("output="+output + "   find=" + find + "   replace" + replace);
      return output + "replace is null!";
    }

    if (output == null || output == "") return "";

    StringBuffer out = new StringBuffer(output);
    int findLength = find.length();
    int replaceLength = replace.length();
    int includePos = -1;

    // Each next search runs on the updated text and starts one character after the start of the
    // last replacement. For example, with output aXbX, find X and replace YY, the X at 1 gives
    // aYYbX, then the search from 2 finds X at 4, and the result is aYYbYY.
    int i = output.indexOf(find, 0);
    while (i >= 0) {
      int z = i + findLength;
      out = out.replace(i, z, replace);
      includePos = i + 1;
      i = out.toString().indexOf(find, includePos);
    }
    return out.toString();
  }
  
  /** function getClassName */
	public String getClassName(int i){
			String name="one";
			int rown = i % 2;
			if (rown == 0) {				
				name="one";
			}else{				
				name="two";
			}			
			return name;
	}
	
	/**
	 * Returns 0 for null or non-numeric text without logging; getRetrnInt does the same but logs
	 * the error.
	 */
	public int getInt(String s){
		int inte = 0;		
		try{
			inte = Integer.parseInt(s);
		}catch(Exception e){}
		return inte;
	}
	
	/**
	 * Left-pads the trimmed text with zeros to five characters, so 42 becomes 00042. A trimmed
	 * length of 0 or more than 5 matches no case and returns an empty string.
	 */
	public String make5digit(String s){
		String sr = "";
		int len = s.trim().length();
		switch (len) {
			case 1: sr = "0000"+s.trim();break;
			case 2: sr = "000"+s.trim();break;
			case 3: sr = "00"+s.trim();break;
			case 4: sr = "0"+s.trim();break;
			case 5: sr = s.trim();
		}
		return sr;
	}


	/**
	 * Maps the codes C, L, S and J, in either case, to short labels; any other code gives a single
	 * space.
	 */
	public String getUseDesc(String use){
		String desc = " ";
		if(use.equalsIgnoreCase("C"))
			desc = "Calc";
		if(use.equalsIgnoreCase("L"))
			desc = "Sel";
		if(use.equalsIgnoreCase("S"))
			desc = "Seq";
		if(use.equalsIgnoreCase("J"))
			desc = "Join";
		return desc;
	 }	
  
  /*********** function gotoServlet *****************/
  public void gotoServlet(String addr, HttpServletRequest req, HttpServletResponse res) throws ServletException {
    // addr is resolved under /servlet/ in this context; gotoPage forwards into the /webapp/gartania
    // context instead.
    addr = "/servlet/"+ addr;

    try {
      RequestDispatcher dsp = getServletContext().getRequestDispatcher(addr);
      dsp.forward(req,res);
    } catch (IOException e) { prt("gotoServlet() error:", e, true);
    }
  }
  
  /**
   * Forwards within the /webapp/gartania context with addr used as given; an IOException is only
   * logged.
   */
  public void gotoPage(String addr, HttpServletRequest req, HttpServletResponse res) throws ServletException {
    try {
        RequestDispatcher dsp = getServletContext().getContext("/webapp/gartania").getRequestDispatcher(addr);
        dsp.forward(req,res);
    } catch (IOException e) { prt("gotoPage() error:", e, true);
    }
   }
  /* function getRequestParam */
  public String getRequestParam(HttpServletRequest request,String name,String defaultValue)
  {
    // Unlike getParameterValue, an empty parameter is returned as is; only a missing one falls
    // back to defaultValue.
    String val=request.getParameter(name);
    return val==null?defaultValue:val;
  }
  /* function nullToBlank*/
  public String nullToBlank (String inp) {
      // Null becomes a single space rather than an empty string; any other input is trimmed.
      if (inp == null)
        return " ";
      else
        return inp.trim();
  }
  
  /**
   * returns "null" for a null input, else the trimmed input
   */
  public String buttNull(String inp) {
    if (inp == null)
      return "null";
    else
      return inp.trim();
  }
  
  public int getRetrnInt(String retrnp) {
     int retrn = 0;
  
     try {
         retrn   = Integer.parseInt(retrnp);
      } catch (Exception e) { prt("getRetrnInt() error:", e, true);
      }
      return retrn;
  }
  
  /**
   * Logs msg with e through GARTANIAUtil only when the flag is true; every call in this class
   * passes true.
   */
  void prt(String msg, Exception e, boolean prt) {
    if (prt) GARTANIAUtil.logerr(this.getClass().getName(), msg, e);
  }

  /**
   * Info-level counterpart that logs without an exception.
   */
  void prt(String msg, boolean prt) {
    if (prt) GARTANIAUtil.logInfo(this.getClass().getName(), msg);
  }

 
  /**
   * Prints the fragment only when it is non-empty, so an empty result adds nothing to the page.
   */
  public void insertUserFile(String nameEqual, String lineString, PrintWriter pw, String default_Path, HttpServletRequest req) {
    String fl = getUserFileAsStr (nameEqual, lineString, pw, default_Path, req);
    if (fl.length() > 0) pw.println(fl);
  }
  
  public String getUserFileAsStr(String nameEqual, String lineString, PrintWriter pw, String default_Path, HttpServletRequest req) {

    String file_name = "";
    // The file name is the user_file value parsed from lineString, with an empty string as the
    // default.
    file_name = getStringValue("user_file", lineString, "").trim();
    // For header.html, the session's key_qtype picks a variant: I, R, S or M adds the matching
    // lower-case letter in front, so qtype R loads rheader.html. Any other or missing qtype keeps
    // header.html.
    if (file_name.equalsIgnoreCase("header.html")) {
      HttpSession ses = req.getSession();
      String qtype = (String)  ses.getAttribute("key_qtype");
      if (qtype == null)
        qtype = "";
      if (qtype.equals("I")) {
        file_name = "i" + file_name;
      } else if (qtype.equals("R")) {
          file_name = "r" + file_name;
        } else if (qtype.equals("S")) {
            file_name = "s" + file_name;
          } else if (qtype.equals("M")) {
            file_name = "m" + file_name;
          }
    }

    String result = "";
    if (file_name != null && file_name.length() > 0) {
      try {
        // The name is resolved relative to this class's package on the class path.
        InputStream   is = this.getClass().getResourceAsStream(file_name);

        BufferedReader br1 = new BufferedReader(new InputStreamReader(is));
        String line = null;
        // Lines are joined without line separators, so the result is a single line of text.
        while (br1.ready()) {
          line = br1.readLine();
          if (line != null)
            result += line;
        }
        br1.close();
      }catch (FileNotFoundException e) {
        prt("getUserFileAsStr() error:", e, true);
      }catch (IOException e1) {
         prt("getUserFileAsStr() error:", e1, true);
       }
    }
    return result;
  }
  
  /**
   * Without a request there is no session qtype to choose a header variant, so this form hands the
   * whole lookup to the inherited method.
   */
  @Override
  public String getUserFileAsStr(String nameEqual, String lineString, PrintWriter pw, String default_Path) {
    String file_name = "";

    return super.getUserFileAsStr(nameEqual, lineString, pw, default_Path);
  }
}
