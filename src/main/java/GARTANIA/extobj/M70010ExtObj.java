/*
 * Decides whether a page element for a database table is shown. It looks up the table name in the
 * library's MRCDCTAA dictionary and sets values[1] to "" when a row exists, or to "hideme" when
 * none does. The lookup form depends on the database type. SQL Server names lose a leading "dbo.",
 * and PostgreSQL compares upper-cased names.
 */
package GARTANIA.extobj;

import com.jaldelor.util.Embedded;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import mrc.common.Platform;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M70010ExtObj{
  private Logger log = LogManager.getLogger(M70010ExtObj.class);

  public void getShowHide(int dbtype, String lib,
				HttpServletRequest request, 
				String ds, 
				Connection conn, 
				String[] values) {
	Statement stmt = null;
  	ResultSet rs = null;

	// On SQL Server, library "APP" gives qualifier "APP.dbo.", so the dictionary becomes
	// APP.dbo.MRCDCTAA. Other databases give "APP.".
	String qli = this.getQli(lib, dbtype);
  	String DCTAA	= qli + "MRCDCTAA";

	// values[0] = table name, values[1] = hideClass (hideme or "")
	String table = values[0];
	// The strip uses the caller's dbtype, before any embedded-mode override below.
	if (dbtype == Platform.MS_SQL_SERVER) table = StringUtils.removeStart(table,"dbo.");
	String hideClass = "hideme";
	String sql = "SELECT * FROM " + DCTAA + " WHERE TBLNAME=?";
	String tableParm = table;
	if (Embedded.isEmbedded()){
		HttpSession ses = request.getSession();
		// The override happens after the qualifier was built, so the schema prefix follows the
		// caller's type while the query form follows the session's type.
		dbtype = (int)ses.getAttribute("db-type-of-session_licensed");
	}
	if (dbtype == Platform.POSTGRESQL) {
	       	sql = "SELECT * FROM " + DCTAA + " WHERE UPPER(TBLNAME)=?";
	       	tableParm = table.toUpperCase();
	}
  	try{
      		PreparedStatement pstmt = conn.prepareStatement(sql);
      		stmt = pstmt;
      		pstmt.setString(1, tableParm);
      		rs = pstmt.executeQuery();
      		if (rs.next()){
	 		hideClass = ""; //display
      		}
  	}catch(SQLException sqle){
      	// After an SQL error hideClass keeps "hideme", so the element stays hidden.
      	log.warn("sql=" + sql + "--->" + sqle.getMessage());
	}finally {
	    if(stmt != null) { try { stmt.close(); } catch (Exception ignored) {} }
	    if(rs != null) { try { rs.close(); } catch (Exception ignored) {} }
	}
	
	values[1] = hideClass;
  }

  public String getQli(String lib, int dbtype){
	String dbo = "";
	if (dbtype == Platform.MS_SQL_SERVER) dbo = "dbo.";
  	return lib + "." + dbo;
  }

}
