/*
 * Inserts and deletes rows in the qualified FENNELIN01, FENNELIN02 and FENNELIN03 tables, and runs
 * ad hoc SQL updates. The add and delete methods each build one parameterized statement and a list
 * of value arrays, then pass both to executeUpdates. executeUpdates binds and runs the statement
 * once per array. Update methods return null on success or an " Error:" string on failure instead
 * of throwing. The qualifier is joined directly before the table name, so it must carry any needed
 * separator.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mrc.common.MrcUtilComm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Utility class to add / update / delete dictionary records
public class FENNELINUpd {
	private static Logger log = LogManager.getLogger(FENNELINUpd.class);
	
	// Add FENNELIN01 record
	public static String addDCT01(String qualifier, FENNELIN01 dct, Connection conn) {
		StringBuffer sb = new StringBuffer();
		String qtable = qualifier + "FENNELIN01";
		// New keys continue past the current column maximums in steps of 10: a maximum FILNB of 40
		// gives 50, and an empty table gives 10.
		int filnb = FENNELINUpd.getMaxSeq(qtable, "FILNB", 0, conn) + 10;
		int filrsq = FENNELINUpd.getMaxSeq(qtable, "FILRSQ", 0, conn) + 10;
		sb.append("INSERT INTO " + qtable + " VALUES(");
		// Six placeholders are followed by a literal empty string for the seventh column, so the
		// row array below must hold exactly six values in column order.
		sb.append("?,?,?,?,?,?,'')");
		
		List<Object[]> rows = new ArrayList<Object[]>();
		rows.add(new Object[] { String.valueOf(dct.RECRD), filnb, String.valueOf(dct.FILNM),
				String.valueOf(dct.LIBRA), String.valueOf(dct.FILDS), filrsq });
		return executeUpdates(sb.toString(), rows, conn);
	}
	
	// Delete FENNELIN01 record
	public static String deleteDCT01(String qualifier, String recrd, Connection conn) {
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM " + qualifier + "FENNELIN01 WHERE RECRD=?");
		
		List<Object[]> rows = new ArrayList<Object[]>();
		rows.add(new Object[] { recrd.trim() });
		return executeUpdates(sb.toString(), rows, conn);
	}
	
	// Add a List of dictionary fields into FENNELIN02
	public static String addDCT02(String qualifier, List dcts, Connection conn) {
		List<Object[]> rows = new ArrayList<Object[]>();
		FENNELIN02 dct = null;
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO "+qualifier+"FENNELIN02 VALUES(");
		// Exactly 30 placeholders, followed by the six literal blank columns FLDUDFNAM..FRLSAPP (as
		// FENNELIN02.addRecord writes them); each row array below must supply 30 values in column order.
		for(int p = 0; p < 30; p++) {
		  sb.append("?,");
		}
		sb.append("' ',' ',' ',' ',' ',' ')");
		// Every element must be a FENNELIN02, or the cast throws ClassCastException before
		// anything is inserted.
		for(int i =0; i<dcts.size(); i++) {
		  dct = (FENNELIN02)dcts.get(i);
		  String dc = dct.FLDDC;
		  // A one-character FLDDC is left-padded with zero: "5" becomes "05", while longer or
		  // blank values pass through to nil.
		  if(dc != null && dc.trim().length() == 1) {
		    dc = "0"+dc;
		  }
		  // This overwrites FLDPK on the caller's object, so every inserted field is stored as not
		  // a key.
		  dct.FLDPK = "N";
		  rows.add(new Object[] {
		    String.valueOf(dct.FIELD),
		    dct.FLDLN,
		    nil(dc),
		    nil(dct.FLDPK),
		    nil(dct.FLDTP),
		    nil(dct.FLDDS),
		    nil(dct.FLDSD),
		    nil(dct.EDTCD),
		    nil(dct.FLDC1),
		    nil(dct.FLDC2),
		    nil(dct.FLDC3),
		    nil(dct.FLDC4),
		    nil(dct.FLDC5),
		    nil(dct.FLDC6),
		    nil(dct.FLDC7),
		    nil(dct.FLDC8),
		    nil(dct.FLDC9),
		    nil(dct.FLDC0),
		    nil(dct.SSTFLD),
		    dct.SSTSTR,
		    dct.SSTLEN,
		    nil(dct.OPN01),
		    nil(dct.FLDECC),
		    nil(dct.FLDECV),
		    nil(dct.FLDCH1),
		    nil(dct.FLDCH2),
		    nil(dct.FLDCH3),
		    dct.FLDLCH,
		    nil(dct.FLDDVA),
		    nil(dct.FLDDT)
		  });
		}
		return executeUpdates(sb.toString(), rows, conn);
	}
	
	// Delete Dictionary Field - DCT02
	public static String deleteDCT02Field(String qualifier, String field, Connection conn) {
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM " + qualifier + "FENNELIN02 WHERE FIELD=?");
		
		List<Object[]> rows = new ArrayList<Object[]>();
		rows.add(new Object[] { field.trim() });
		return executeUpdates(sb.toString(), rows, conn);
	}
	
	// Add a List of Attributes into FENNELIN03
	public static String addDCT03(String qualifier, List dcts, Connection conn) {
		List<Object[]> rows = new ArrayList<Object[]>();
		FENNELIN03 dct = null;
		StringBuffer sb = new StringBuffer();
		// The same counter fills the second and fourth columns and rises by 10 per element, so the
		// list order gives 10, 20, 30 and so on.
		int seq = 10;
		sb.append("INSERT INTO " + qualifier + "FENNELIN03 VALUES(?,?,?,?)");
		for(int i=0; i<dcts.size(); i++) {
		  dct = (FENNELIN03)dcts.get(i);
		  rows.add(new Object[] { String.valueOf(dct.RECRD), seq, String.valueOf(dct.FIELD), seq });
		  seq = seq + 10;
		}
		return executeUpdates(sb.toString(), rows, conn);
	}
	// Delete Dictionary Field Attribute - DCT03
	public static String deleteDCT03(String qualifier, String recrd, Connection conn) {
		  StringBuffer sb = new StringBuffer();
		  sb.append("DELETE FROM " + qualifier + "FENNELIN03 WHERE RECRD=?");
		    
		  List<Object[]> rows = new ArrayList<Object[]>();
		  rows.add(new Object[] { recrd.trim() });
		  return executeUpdates(sb.toString(), rows, conn);
	}
	
	// Run a parameterized DB update once for each row of values
	private static String executeUpdates(String sql, List<Object[]> rows, Connection conn) {
		// An empty list returns null (success) without preparing any statement.
		if(rows.size() == 0)
		  return null;
		String error = null;
		PreparedStatement stmt = null;
		try {
		  stmt = conn.prepareStatement(sql);
		  // The first SQLException ends the loop, so rows before it have already been executed and
		  // later rows are skipped.
		  for(Object[] params : rows) {
		    for(int p = 0; p < params.length; p++) {
		      // JDBC parameter indexes start at 1, so array slot p binds to placeholder p+1.
		      stmt.setObject(p + 1, params[p]);
		    }
		    stmt.executeUpdate();
		  }
		} catch (SQLException sqle) {
		  log.error("   sql="+sql, sqle);
		  error = " Error:"+sqle;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException sqle) {
					log.error("  Error closing stmt.", sqle);
				}
			}
		}
		return error;
	}
		  
	// Run DB update
	public static String updateRecord(String sql, Connection conn) {
		String error = null;
		Statement stmt = null;
		try {
		  stmt = conn.createStatement();	  
		  stmt.executeUpdate(sql);
		} catch (SQLException sqle) {
		  log.error("   sql="+sql, sqle);
		  error = " Error:"+sqle;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException sqle) {
					log.error("  Error closing stmt.", sqle);
				}
			}
		}
		return error;
	}
	
	// run a group of sql updates with a single statement
	public static String updateRecords(List sqls, Connection conn) {
		if(sqls.size() == 0)
		  return null;
		String error = null;
		Statement stmt = null;
		String sql = "";
		try {
		  stmt = conn.createStatement();	  
		  for(int i=0; i<sqls.size(); i++) {
			sql = (String)sqls.get(i);
				  
		    stmt.executeUpdate(sql);
		  }
		} catch (SQLException sqle) {
		  error = " Error:"+sqle;
		  log.error(error, sqle);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException sqle) {
					MrcUtilComm.log("   Error closing stmt.",sqle);
				}
			}
		}
		return error;
	}
	
	// Get Max Sequence Number, dftSeq is returned if no row is read
	public static int getMaxSeq(String table, String fldnam, int dftSeq, Connection conn) {
		int num =dftSeq;
		String sql = "";
		try {
			Statement stmt = conn.createStatement();
			sql = "SELECT MAX(" + fldnam + ") FROM "+ table;		    
			ResultSet rs = stmt.executeQuery(sql);				
			if(rs.next())
				num = rs.getInt(1);
					
			rs.close();
			stmt.close();
		} catch(SQLException sqle) {
			  MrcUtilComm.log(" sql="+sql+"\n   SQL error in getMaxSeq():", sqle);
		}
		return num;
	}

	/**
	 * Maps null or all-blank input to a single space and otherwise returns the trimmed value, so
	 * text columns always receive at least one character.
	 */
	public static String nil(String fld) {
		String s = fld;
		if(s == null || s.trim().length() == 0)
			s = " ";
		else
			s = s.trim();
		return s;
	}
	
	/**
	 * Returns true whenever the SELECT runs without error, whether or not the table has rows, and
	 * false when it throws.
	 */
	public static boolean tableExist(String qtable, Connection conn) {
		boolean exist = false;
		String sql = "";
		Statement stmt = null;
		try {
		  sql = "SELECT *  FROM " + qtable;
		  stmt = conn.createStatement();
		  ResultSet rs = stmt.executeQuery(sql);
		  if(rs.next())
			  exist = true;
		  exist = true;
		  
		  rs.close();
		  
		} catch(SQLException sqle) {
			log.info("Table does not exist. sql= "+sql);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException sqle) {
					log.error("  Error closing stmt.", sqle);
				}
			}
		}
		return exist;
	}
	
}
