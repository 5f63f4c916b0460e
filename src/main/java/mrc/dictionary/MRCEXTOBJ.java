/*
 * Holds one custom object row (id, description, name) read from the qualified MRCEXTOBJ table, and
 * renders a list of them as HTML select options. allRecords and record query the table and map the
 * first three columns by position. optionList takes a list from allRecords and builds option
 * elements from it. On SQL errors the readers log, print the stack trace and return what they
 * have: a partial list, or null.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// MRCEXTOBJ - defines custom objects.
public class MRCEXTOBJ extends FENNELINBase {
	public int     OBJID;
	public String  OBJDESC;
	public String  MRCOBJNAM;
	/**
	 * Neither reader fills this list, so it stays null unless a caller sets it.
	 */
	public List<MRCOBJTSK> objtasks;
	private static Logger log = LogManager.getLogger(MRCEXTOBJ.class);
	
	public MRCEXTOBJ() {
		
	}
	
	// Return all custom objects
	public static List<MRCEXTOBJ> allRecords(String qualifier, Connection conn) {
		List<MRCEXTOBJ> records = new ArrayList<MRCEXTOBJ>();
		
		MRCEXTOBJ dct = new MRCEXTOBJ();
		
		String sql = "SELECT * FROM "+qualifier+"MRCEXTOBJ";
		log.info(sql);
		Statement stmt = null;
		try {
			stmt = conn.createStatement();	
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()) {
				dct= new MRCEXTOBJ();
				dct.OBJID    = rs.getInt(1);
				// trim() is called directly on the column value, so a NULL description or name
				// throws NullPointerException.
				dct.OBJDESC  = rs.getString(2).trim();
				dct.MRCOBJNAM= rs.getString(3).trim();
				records.add(dct);
			}
			rs.close();
			stmt.close();
		} catch(SQLException sqle) {
			  log.error("sql="+sql);
			  sqle.printStackTrace();
		}
		return records;
	}
	
	// Get record by ObjectID
	public static MRCEXTOBJ record(String qualifier, int objid, Connection conn) {
		MRCEXTOBJ dct = null;
		
		// objid is an int, so concatenating it cannot change the statement's shape.
		String sql = "SELECT * FROM "+qualifier+"MRCEXTOBJ WHERE OBJID="+objid;
		
		Statement stmt = null;
		try {
		  stmt = conn.createStatement();	  
	      ResultSet rs = stmt.executeQuery(sql);
	      // Only the first matching row is read; null is returned when no row matches.
	      if(rs.next()) {
	    	  dct = new MRCEXTOBJ();
		      dct.OBJID    = rs.getInt(1);
			  dct.OBJDESC  = rs.getString(2).trim();
			  dct.MRCOBJNAM= rs.getString(3).trim();
	      }
	      rs.close();
		  stmt.close();
		} catch(SQLException sqle) {
			log.error("sql="+sql);
			sqle.printStackTrace();
		} 
		return dct;
	}
	
	// Return list of options
	public static String optionList(List<MRCEXTOBJ> objects, int objid) {
		StringBuffer sb = new StringBuffer();
		
		for(MRCEXTOBJ obj : objects) {
		  // Every object whose OBJID equals objid gets the selected attribute, so duplicate ids
		  // would mark more than one option.
		  if(obj.OBJID == objid) {		
		    sb.append("<option selected value=\""+obj.OBJID+"\">Custom Object: "+
		    		obj.MRCOBJNAM+"</option>\n");
		  } else {
			sb.append("<option value=\""+obj.OBJID+"\">Custom Object: "+
			    		obj.MRCOBJNAM+"</option>\n");
		  }
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return MRCOBJNAM+": "+OBJDESC;
	}
}
