/*
 * Static helpers read and maintain the FENNELIN95G table, whose rows hold conditional entries
 * keyed by PROFL, RETRN, SEQNO, SEQ1 and SEQ2 and filtered by QTYPE; insert95 and deleteByRecord
 * work on the FENNELIN95 table instead. Each query method takes a caller-owned Connection and a
 * schema qualifier that is prefixed to the table name. Most of them catch SQLException, log it and
 * return a zero count or an empty or partial list rather than throwing. checkCreate should run
 * first for a session's library: it creates the table from COLUMNS_STR when it is absent and
 * caches, per library, that the table exists. usedInConditionalCalc combines getCFLDList and
 * getSTR2List to decide whether a field is referenced.
 */
package com.jaldelor.globalcalc;

import GARTANIA.helper.HelperUtil;
import GARTANIA.oth.Application;

import com.jaldelor.http.Visitor;
import com.jaldelor.util.MrcUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.common.Platform;
import mrc.dictionary.FENNELIN95;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN95G extends FENNELIN95 {

	private static final Logger log = LogManager.getLogger(FENNELIN95G.class);
	/**
	 * Cache from library name to true, filled only by checkCreate once the table is known to exist
	 * or has just been created; it is static, so every session and request in the JVM shares it,
	 * and nothing here clears it.
	 */
	private static Hashtable<String, Boolean> FENNELIN95GExists;
	/**
	 * Appended directly after "CREATE TABLE name"; its order also fixes the column positions that
	 * recordsBySeqNo reads, from 2 for RETRN through 13 for OBSEQ2.
	 */
	public static final String COLUMNS_STR = "(PROFL VARCHAR(50), RETRN DECIMAL(5,0), SEQNO DECIMAL(3,0), SEQ1 DECIMAL(3,0), SEQ2 DECIMAL(3,0), CFLD CHAR(50), REL2 CHAR(2), VALUE2 CHAR(40), ANDOR2 CHAR(1), STRG2 CHAR(254), PFX2 CHAR(254), QTYPE CHAR(1), OBSEQ2 DECIMAL(5,0))";

	public FENNELIN95G() {
	}

	/**
	 * Sets OBSEQ2 on every row matching RETRN, QTYPE, SEQNO and SEQ1 and returns the number of
	 * rows updated; on SQLException it logs and returns 0.
	 */
	public static int updateOBSEQ2(String qualifier, int retrn, String qtype, int seqno, int seq1, int obseq2, Connection conn) {
		int count = 0;
		try {
			String sql = "UPDATE " + qualifier + "FENNELIN95G SET OBSEQ2=" + obseq2 + " WHERE RETRN=" + retrn + " AND QTYPE=? AND SEQNO=" + seqno + " AND SEQ1=" + seq1;
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			count = stmt.executeUpdate();
			System.out.println("FENNELIN95G.updateOBSEQ2() updated " + count + " DCT95 records.");
			stmt.close();
			
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}
		return count;
	}

	/**
	 * Removes every row whose PROFL equals table; unlike the other delete helpers, an SQLException
	 * propagates to the caller.
	 */
	public static int deleteTable(String qualifier, String table, Connection conn) throws SQLException {
		String sql = "";
		int count = 0;
		sql = "DELETE FROM " + qualifier + "FENNELIN95G WHERE PROFL=?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, table);
		count = stmt.executeUpdate();
		log.info(" deleted " + count + " DCT95G records.");
		stmt.close();
		return count;
	}

	/**
	 * Narrows the delete to one PROFL and SEQNO; an error is logged together with the SQL and
	 * yields 0.
	 */
	public static int deleteRecordByKey(String qualifier, String table, int seqno, Connection conn) {
		int count = 0;
		String sql = "DELETE FROM " + qualifier + "FENNELIN95G WHERE PROFL=? AND SEQNO=" + seqno;
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table);
			count = stmt.executeUpdate();
			log.info(" deleted " + count + " DCT95G records.");
			stmt.close();
			
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return count;
	}
	
	/**
	 * Deletes rows of the FENNELIN95 table, not the G table, whose PROFL equals table, and returns
	 * the count, or 0 on a logged error.
	 */
	public static int deleteByRecord(String qualifier, String table, Connection conn, int dbtype) {
		
		// On Oracle the extra PROFL guard compares against a single space, because Oracle treats
		// an empty string literal as NULL and a comparison with NULL is never true, so the guard
		// would match no row.
		String spc = "''";
		if (dbtype == Platform.ORACLE_THIN) spc = "' '";
		int count = 0;
		String sql = "DELETE FROM " + qualifier + "FENNELIN95 WHERE PROFL=? AND PROFL <> " + spc;
		log.info(sql);
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table);
			count = stmt.executeUpdate();
			stmt.close();
			
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return count;
	}

	/**
	 * Same as deleteRecordByKey but also requires SEQ1 to match, so a single sub-entry within one
	 * SEQNO group is removed.
	 */
	public static int deleteRecordByKey4(String qualifier, String table, int seqno, int seq1, Connection conn) {
		int count = 0;
		try {
			String sql = "DELETE FROM " + qualifier + "FENNELIN95G WHERE PROFL=? AND SEQNO=" + seqno + " AND SEQ1=" + seq1;
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table);
			count = stmt.executeUpdate();
			log.info(" deleted " + count + " DCT95 records.");
			stmt.close();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}
		return count;
	}

	/**
	 * Collects the distinct trimmed CFLD values for a RETRN and QTYPE in first-seen order; a NULL
	 * CFLD becomes "", so "" can be in the list.
	 */
	public static List getCFLDList(String qualifier, int retrn, String qtype, Connection conn) {
		List cfldList = new ArrayList();
		String sql = "";
		
		try {
			sql = "SELECT CFLD FROM " + qualifier + "FENNELIN95G WHERE RETRN=" + retrn + " AND QTYPE=?";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			String cfld;
			while(rs.next()) {
				cfld = rs.getString(1);
				cfld = cfld==null? "":cfld.trim();
				if(!cfldList.contains(cfld)) cfldList.add(cfld);
			}
			stmt.close();
			
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}
		return cfldList;
	}
	
	/**
	 * Returns one entry per row, without deduplication: STRG2 and VALUE2 are trimmed and joined by
	 * one space, so "&AMT *" and "2" give "&AMT * 2".
	 */
	public static List getSTR2List(String qualifier, int retrn, String qtype, Connection conn) {
		List cfldList = new ArrayList();
		
		String sql = "SELECT STRG2, VALUE2 FROM " + qualifier + "FENNELIN95G WHERE RETRN=" + retrn + " AND QTYPE=?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			String str2, val2;
			while(rs.next()) {
				str2=rs.getString(1);
				str2 = str2==null? "":str2.trim();
				val2=rs.getString(2);
				val2 = val2==null? "":val2.trim();
				cfldList.add(str2 + " " +val2);
			}
			stmt.close();
			
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return cfldList;
	}
	
	public static boolean usedInConditionalCalc(String qli, String fld, int retrn, String qtype, Connection conn) {
		boolean used = false;
		String calcFld = fld.trim();
		List cfldList = FENNELIN95G.getCFLDList(qli, retrn, qtype, conn);
		// Returns as soon as the trimmed field is found among the CFLD values, so the STRG2 query
		// runs only when it is not found there.
		if(cfldList.contains(calcFld)) {
			used = true;
			return used;
		}
		
		/*--- check if referenced in strg2 ---*/
		List str2List = FENNELIN95G.getSTR2List(qli, retrn, qtype, conn);
		int n = str2List.size();
		for(int i=0; i<n; i++) {
			String str2 = (String)str2List.get(i);
			// The pattern needs "&" right before the field name and a word boundary after it: for
			// field AMT, "&AMT + 1" matches, but neither "&AMTX" nor a bare "AMT" does.
			Pattern p = Pattern.compile("&\\b"+ calcFld +"\\b");
			Matcher m = p.matcher(str2);
			if(m.find()) {
				used = true;
				break;
			}
		}
		return used;
	}
	
	
	/**
	 * Get a list of unique SEQNO from FENNELIN95G
	 */
	public static List getUniqueSEQNOs(String qualifier, int retrn, String qtype, Connection conn) {
		List seqnos = new ArrayList();
		try {
			String sql = "SELECT DISTINCT SEQNO FROM  " + qualifier + "FENNELIN95G WHERE RETRN=" + retrn + " AND QTYPE=?";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			String seqno;
			// SEQNO values come back as trimmed strings, in whatever order the database returns
			// the DISTINCT rows.
			while(rs.next()) {
				seqno = rs.getString(1);
				seqno = seqno==null? "":seqno.trim();
				seqnos.add(seqno);
			}
			rs.close();
			stmt.close();
			
		} catch (SQLException sqle) {
			
			log.error(sqle.getMessage(), sqle);
		}
		return seqnos;
	}
	
	/**
	 * Joins the getUniqueSEQNOs result into a parenthesised, comma-separated string: SEQNOs 1, 2
	 * and 5 give "(1,2,5)".
	 */
	public static String getUniqueSEQNOsInString(String qualifier, int retrn, String qtype, Connection conn) {
		String str = "";
		List seqnos = FENNELIN95G.getUniqueSEQNOs(qualifier, retrn, qtype, conn);
		Iterator iter = seqnos.iterator();
		String seqno;
		while(iter.hasNext()) {
			seqno = (String)iter.next();
			str += seqno + ",";
		}
		// With no rows the result stays "" instead of becoming "()".
		if(str.length() > 0)
			str = "(" + str.substring(0, str.length()-1) + ")"; 
		return str;
	}
	
	/**
	 * Returns List of FENNELIN95 records by seqno
	 */
	public static List<FENNELIN95> recordsBySeqNo(String qualifier, String table, Connection conn, int seqNo) {
		List<FENNELIN95> records = new ArrayList<FENNELIN95>();
		FENNELIN95 dct = null;
		try {
			// SELECT * is read by position, so this depends on the table's column order matching
			// COLUMNS_STR. PFX2 (11) and QTYPE (12) are not copied into the record, and PROFL
			// comes from the argument rather than from the row.
			String sql = "SELECT * FROM " + qualifier + "FENNELIN95G WHERE PROFL=? AND SEQNO = " + seqNo + " ORDER BY PROFL,RETRN,SEQNO, SEQ1, SEQ2";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				dct = new FENNELIN95();
				dct.PROFL = table;
				dct.RETRN = rs.getInt(2);
				dct.SEQNO = rs.getInt(3);
				dct.SEQ1 = rs.getInt(4);
				dct.SEQ2 = rs.getInt(5);
				dct.CFLD = MrcUtil.checkNull(rs.getString(6));
				dct.REL2 = MrcUtil.checkNull(rs.getString(7));
				dct.VALUE2 = MrcUtil.checkNull(rs.getString(8));
				dct.ANDOR2 = MrcUtil.checkNull(rs.getString(9));
				dct.STRG2 = MrcUtil.checkNull(rs.getString(10));
				dct.OBSEQ2 = rs.getInt(13);
				records.add(dct);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}
		return records;
	}
	
	/**
	 * Inserts each record into FENNELIN95 with its own statement, binding PROFL, CFLD, REL2,
	 * VALUE2, ANDOR2 and QTYPE and writing the numeric keys inline. Returns null on success. The
	 * first SQLException stops the loop and returns its text, and rows inserted before it are not
	 * undone here.
	 */
	public static String insert95(HttpServletRequest request, Connection conn, List<FENNELIN95> dct95s) {
		StringBuffer sb = new StringBuffer();
		PreparedStatement stmt = null;
		FENNELIN95 d95;
		String dct95 = Application.getQualifiedTable("FENNELIN95", request);
		try {
			for(int i=0; i<dct95s.size(); i++) {
				d95 = dct95s.get(i);
				sb.setLength(0);
				sb.append("INSERT INTO " + dct95 + " VALUES(");
				sb.append("?,"); // PROFL
				sb.append(d95.RETRN + ","); 
				sb.append(d95.SEQNO + ","); 
				sb.append(d95.SEQ1 + ","); 
				sb.append(d95.SEQ2 + ","); 
				sb.append("?,"); // CFLD
				sb.append("?,"); // REL2
				sb.append("?,"); // VALUE2
				sb.append("?,"); // ANDOR2
				// STRG2 and PFX2 are always written as a single space and OBSEQ2 as 0, whatever
				// the record holds.
				sb.append("' ',"); // STRG2
				sb.append("' ',"); // PFX2
				sb.append("?,"); // QTYPE
				sb.append("0"); // OBSEQ2
				sb.append(")");
				
				stmt = conn.prepareStatement(sb.toString());
				stmt.setString(1, d95.PROFL);
				// An empty CFLD, REL2 or VALUE2 is stored as a single space; a non-empty VALUE2 is
				// trimmed, while CFLD and REL2 are stored as they are.
				String val = d95.CFLD.equals("")?" ":d95.CFLD;
				stmt.setString(2, val);
				val = d95.REL2.equals("")?" ":d95.REL2;
				stmt.setString(3, val);
				val = d95.VALUE2.equals("")?" ":d95.VALUE2.trim();
				stmt.setString(4, val);
				stmt.setString(5, d95.ANDOR2);
				stmt.setString(6, d95.QTYPE);
				
				int irow = stmt.executeUpdate();
				log.info("Inserted " + irow + " by: " + sb.toString());
				stmt.close();
			}
		} catch (SQLException sqle) {
			log.error(sb.toString(), sqle);
			return " Error:" + sqle;
		}
		return null;
	}
	
	/**
	 * Returns null when the table for the session's library already exists or has just been
	 * created; otherwise it returns the message from HelperUtil.runSql. It reads the library, the
	 * database type and the Visitor from session attributes, so those must be set before the call.
	 */
	public static String checkCreate(HttpServletRequest req) {
		if(FENNELIN95GExists == null) {
			FENNELIN95GExists = new Hashtable();
		}
		HttpSession ses = req.getSession();
		String lib = (String)ses.getAttribute("keymrcdct");
		Boolean fileExist = FENNELIN95GExists.get(lib);
		// A cached true skips both the existence check and the session lookups below.
		if(fileExist != null && fileExist.booleanValue()) {
			return null;
		}
		Integer dbTypeObj = (Integer)ses.getAttribute("db-type-of-session"); 
		int dbtype = dbTypeObj.intValue();
		
		String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor = (Visitor)ses.getAttribute(sesKeyVisitor);
		String ds = visitor.getSessionDs();
		
		// When dbtype is 3, ".dbo" goes between library and table, e.g. lib "X" gives
		// "X.dbo.FENNELIN95G".
		final String dbo = dbtype == Platform.MS_SQL_SERVER? ".dbo" : "";
				
		final String qtable = lib + dbo +  ".FENNELIN95G";
		boolean exist = HelperUtil.checkTableExists(ds, qtable);
		// An existing table found here is cached as well, so later calls for the same library
		// return at the cache check above.
		if(exist) {
			FENNELIN95GExists.put(lib, true);
			return null;
		}
		
		String sql = "CREATE TABLE " + qtable + COLUMNS_STR;
		String msg = HelperUtil.runSql(ds, sql, true);
		
		// Only a successful create is cached, so a failed one is retried on the next call.
		if (msg == null) FENNELIN95GExists.put(lib, true);
		return msg;
	}
	
}
