/*
 * Reads, deletes and creates rows of a table named FENNELIN96G over JDBC, with a few queries
 * against FENNELIN96 and caller-named tables. The query methods build SQL from a caller-supplied
 * qualifier prefix and run one statement on the given Connection. They map result columns by
 * position into FENNELIN96 objects, and on SQLException they log and return null, an empty list,
 * false or 0; deleteTable instead throws. checkCreate makes sure the table exists for the
 * session's library, remembering each library it has confirmed in a static map shared by all
 * requests. The list helpers match rows in memory by PROFL and CALC.
 */
package com.jaldelor.globalcalc;

import GARTANIA.helper.HelperUtil;

import com.jaldelor.http.Visitor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import mrc.common.Platform;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN97G;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN96G extends FENNELIN96 {
	private static final Logger log = LogManager.getLogger(FENNELIN96G.class);
	/**
	 * Keyed by the session's library name; only true is ever stored, so a missing key means "not
	 * yet confirmed", never "known absent".
	 */
	private static Hashtable<String, Boolean> FENNELIN96GExists;
    /**
     * Appended to CREATE TABLE, so this column order is what the positional getters below rely on:
     * 1 PROFL, 2 RETRN, 3 SEQNO, 4 CALC, 6 STRING, 13 QTYPE, 16 SCRSQ and so on up to 20 CALCDT.
     */
    public static final String COLUMNS_STR = " (PROFL VARCHAR(50), RETRN DECIMAL(5,0), SEQNO DECIMAL(3,0), CALC VARCHAR(10), FLDDS VARCHAR(30), STRING VARCHAR(2000), PFX VARCHAR(254), EDTCD CHAR(1), SPECO CHAR(1), FLDLN DECIMAL(4,0), FLDDC CHAR(2), HLFADJ CHAR(1), QTYPE CHAR(1), FLDSUM CHAR(1), PCKED CHAR(1), SCRSQ DECIMAL(5,0), OBSEQ DECIMAL(5,0), RESEQ DECIMAL(5,0), CALCTP CHAR(1), CALCDT CHAR(1))";

    /**
     * Qualifier is prepended as is, so it must carry its own dot: "LIB." gives LIB.FENNELIN96G.
     * Returns the last matching row, or null when none matches or the query fails.
     */
    public static FENNELIN96 record(String qualifier, String table, String field, Connection conn) {
		FENNELIN96 dct = null;
		String sql = "SELECT * FROM "+ qualifier + "FENNELIN96G WHERE PROFL=? AND CALC=?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table);
			stmt.setString(2, field);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				dct = new FENNELIN96(); // set column one to table (PROFL)
				// PROFL comes from the argument, not column 1; RETRN, SPECO and columns 12 to 15
				// are not read here, so those fields keep their defaults.
				dct.PROFL = table;
				dct.SEQNO = rs.getInt(3);
				// A null CALC makes trim() throw NullPointerException, which the SQLException
				// catch does not handle.
				dct.CALC = rs.getString(4).trim();
				dct.FLDDS = rs.getString(5);
				dct.STRING = rs.getString(6);
				dct.PFX = rs.getString(7);
				dct.EDTCD = rs.getString(8);
				dct.FLDLN = rs.getInt(10);
				dct.FLDDC = rs.getString(11);
				dct.SCRSQ = rs.getInt(16);
				dct.OBSEQn = rs.getInt(17);
				dct.RESEQn = rs.getInt(18);
				dct.CALCTP = rs.getString(19);
				dct.CALCDT = rs.getString(20);
			}
			rs.close();
			stmt.close();
		}catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return dct;
	}

	/**
	 * Returns one object per row, in whatever order the database yields since there is no ORDER
	 * BY; the list is empty when nothing matches or the query fails.
	 */
	public static List<FENNELIN96> records(String qualifier, String table, Connection conn) {
		List<FENNELIN96> dcts = new ArrayList<FENNELIN96>();
		FENNELIN96 dct = null;
		String sql = "SELECT * FROM "+ qualifier + "FENNELIN96G WHERE PROFL=?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				dct = new FENNELIN96(); // set column one to table (PROFL)
				dct.PROFL = table;
				dct.SEQNO = rs.getInt(3);
				dct.CALC = rs.getString(4).trim();
				dct.FLDDS = rs.getString(5);
				dct.STRING = rs.getString(6);
				dct.PFX = rs.getString(7);
				dct.EDTCD = rs.getString(8);
				// Unlike record, this also reads SPECO.
				dct.SPECO = rs.getString(9);
				dct.FLDLN = rs.getInt(10);
				dct.FLDDC = rs.getString(11);
				dct.SCRSQ = rs.getInt(16);
				dct.OBSEQn = rs.getInt(17);
				dct.RESEQn = rs.getInt(18);
				dct.CALCTP = rs.getString(19);
				dct.CALCDT = rs.getString(20);
				dcts.add(dct);
			}
			rs.close();
			stmt.close();
		}catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return dcts;
	}

	/**
	 * Matches CALC across every PROFL; only CALC, STRING and PFX are filled, and when several
	 * profiles share the name the last row read wins.
	 */
	public static FENNELIN96 recordByCALC(String qualifier, String field, Connection conn) {
		FENNELIN96 dct = null;
		String sql = "SELECT * FROM "+ qualifier + "FENNELIN96G WHERE CALC=?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, field);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				dct = new FENNELIN96();
				dct.CALC = field;
				dct.STRING = rs.getString(6);
				dct.PFX = rs.getString(7);
			}
			rs.close();
			stmt.close();
		}catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return dct;
	}

	/**
	 * dctf and dct02 are full table names, and retrn is inlined, so retrn 5 gives "WHERE A.RETRN =
	 * 5 AND B.FLDCH1='EXPRCALC'". A FIELD is listed once for each joined B row, so duplicates are
	 * possible.
	 */
	public static List<String> globalCalcsInApp(int retrn, String dctf, String dct02, Connection conn) {
		List<String> list = new ArrayList<String>();
		String sql = "SELECT  A.FIELD  FROM " + dctf + " A JOIN " + dct02 + 
			" B on A.FIELD=B.FIELD WHERE A.RETRN = " + retrn + " AND B.FLDCH1='EXPRCALC'";
        try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				list.add(rs.getString(1).trim());
			}
			rs.close();
			stmt.close();
		}catch (SQLException sqle) {
			log.error( "sql="+sql, sqle);
		}
		return list;
	}
	/**
	 * Reads FENNELIN96, not FENNELIN96G; true when at least one row matches, false also on error.
	 */
	public static boolean fieldInApp(String qualifier, int retrn, String qtype, String field, Connection conn) {
		String sql = "SELECT RETRN, CALC, QTYPE FROM "+ qualifier + "FENNELIN96 WHERE RETRN="+retrn+" AND QTYPE=? AND CALC=?";
		boolean used = false;
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			stmt.setString(2, field);
			ResultSet rs = stmt.executeQuery();
			// A single row is enough; the rest are never read.
			if (rs.next()) used = true;
			rs.close();
			stmt.close();
		}catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return used;
	}
	/**
	 * Example: table "PAY" with seqno 7 queries PROFL='PAY' AND SEQNO=7 and maps only the first
	 * row, this time including RETRN and QTYPE.
	 */
	public static FENNELIN96 recordByKey(String qualifier, String table, int seqno, Connection conn) {
        String sql = "SELECT * FROM "+qualifier+"FENNELIN96G WHERE PROFL=? AND SEQNO="+seqno;
        FENNELIN96 dct = null;
        try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
			    dct = new FENNELIN96(); // set column one to table (PROFL)
			    dct.PROFL = table;
			    dct.RETRN = rs.getInt(2);
			    dct.SEQNO = rs.getInt(3);
			    dct.CALC = rs.getString(4).trim();
			    dct.FLDDS = rs.getString(5);
			    dct.STRING = rs.getString(6);
			    dct.PFX = rs.getString(7);
			    dct.EDTCD = rs.getString(8);
			    dct.FLDLN = rs.getInt(10);
			    dct.FLDDC = rs.getString(11);
				dct.QTYPE = rs.getString(13);
				dct.SCRSQ = rs.getInt(16);
				dct.OBSEQn = rs.getInt(17);
				dct.RESEQn = rs.getInt(18);
				dct.CALCTP = rs.getString(19);
				dct.CALCDT = rs.getString(20);
			}
			rs.close();
			stmt.close();
		}catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return dct;
	}
    /**
     * Same lookup as record, but it keeps the first row rather than the last and leaves PROFL
     * unset while reading RETRN and QTYPE.
     */
    public static FENNELIN96 recordByName(String qualifier, String table, String calcName, Connection conn) {
    	FENNELIN96 dct = null;
    	// Declared outside the try so the catch can log the statement.
    	String sql = "";
    	try {
    		sql = "SELECT * FROM "+qualifier+"FENNELIN96G WHERE PROFL=? AND CALC=?";
    		PreparedStatement stmt = conn.prepareStatement(sql);
    		stmt.setString(1, table);
    		stmt.setString(2, calcName);
    		ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				dct = new FENNELIN96();
			    dct.RETRN = rs.getInt(2);
			    dct.SEQNO = rs.getInt(3);
			    dct.CALC = rs.getString(4).trim();
			    dct.FLDDS = rs.getString(5);
			    dct.STRING = rs.getString(6);
			    dct.PFX = rs.getString(7);
			    dct.EDTCD = rs.getString(8);
			    dct.FLDLN = rs.getInt(10);
			    dct.FLDDC = rs.getString(11);
				dct.QTYPE = rs.getString(13);
				dct.SCRSQ = rs.getInt(16);
				dct.OBSEQn = rs.getInt(17);
				dct.RESEQn = rs.getInt(18);
				dct.CALCTP = rs.getString(19);
				dct.CALCDT = rs.getString(20);
			}
			rs.close();
			stmt.close();
    	}catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
    	return dct;
    }
    /**
     * Returns the driver's update count, so 0 means either no matching row or a logged failure.
     */
    public static int deleteRecordByKey(String qualifier, String table, int seqno, Connection conn) {
    	int count = 0;
    	String sql = "DELETE FROM "+qualifier+"FENNELIN96G WHERE PROFL=? AND SEQNO="+seqno;
    	try {
    		PreparedStatement stmt = conn.prepareStatement(sql);
    		stmt.setString(1, table);
    		count = stmt.executeUpdate();
    		log.info(" deleted " + count + " DCT96G records."); 
    		stmt.close();
    	}catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
    	return count;
    }
    /**
     * Removes every row of the profile with this CALC name, whatever its SEQNO.
     */
    public static int deleteRecord(String qualifier, String table, String field, Connection conn) {
    	int count = 0;
    	String sql = "DELETE FROM "+qualifier+"FENNELIN96G WHERE PROFL=? AND CALC=?";
    	try {
    		PreparedStatement stmt = conn.prepareStatement(sql);
    		stmt.setString(1, table);
    		stmt.setString(2, field);
    		count = stmt.executeUpdate();
    		log.info(" deleted " + count + " DCT96G. sql="+sql); 
    		stmt.close();
    	}catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
    	return count;
    }
	/**
	 * Deletes rows, not the table itself, and leaves SQLException to the caller.
	 */
	public static int deleteTable(String qualifier, String table, Connection conn) throws SQLException {
		String sql = "DELETE FROM "+qualifier+"FENNELIN96G WHERE PROFL=?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, table);
		int count = stmt.executeUpdate();
		log.info(" deleted " + count + " DCT96G records."); 
		stmt.close();
		return count;
	}
	// deletes the table's rows from FENNELIN96, never those with an empty PROFL
	public static int deleteByRecord(String qualifier, String table, Connection conn, int dbtype) {
		// Oracle treats an empty string literal as NULL, which would make PROFL <> '' match no
		// row, so a single space is compared there instead.
		String spc = "''";
		if (dbtype==Platform.ORACLE_THIN) spc=("' '");
		int count = 0;
    	String sql = "DELETE FROM "+qualifier+"FENNELIN96 WHERE PROFL=? AND PROFL <> "+spc;
    	try {
    		PreparedStatement stmt = conn.prepareStatement(sql);
    		stmt.setString(1, table);
    		count = stmt.executeUpdate();
    		log.info(" deleted " + count + " DCT96G records. "+sql); 
    		stmt.close();
    	}catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
    	return count;
	}
    /**
     * Every element must be an FENNELIN96G, or the cast fails. Comparison is exact and
     * case-sensitive; null when none matches.
     */
    public static FENNELIN96G recordFromList(String CALC, List records) {
		FENNELIN96G dct = null;
	    Iterator iter = records.iterator();
	    while(iter.hasNext()) {
	    	dct = (FENNELIN96G) iter.next();
	    	if (CALC.equals(dct.CALC)) break;
	    	// Reset so that running off the end without a match yields null rather than the last
	    	// element.
	    	dct = null;
	    }
	    return dct;
	}
	/**
	 * Returns null when the table already exists or was just created, otherwise the message from
	 * HelperUtil.runSql.
	 */
	public static String checkCreate(HttpServletRequest req) {
		// The dependent tables are checked on every call, before the cached result for this table
		// is consulted.
		FENNELIN97G.checkCreate(req);
		MRCJNGFLDS.checkCreate(req);
		MRCJNGTBLS.checkCreate(req);
		if (FENNELIN96GExists == null) FENNELIN96GExists = new Hashtable<String, Boolean>();
        HttpSession ses = req.getSession();
        // Hashtable rejects null keys, so a session without this attribute throws here.
        String lib = (String) ses.getAttribute("keymrcdct");
        Boolean fileExist = FENNELIN96GExists.get(lib);
        if (fileExist!=null && fileExist) return null;
        // This only applies to sqlserver which requires dbo
        int dbtype = (Integer) ses.getAttribute("db-type-of-session");
        String sesKeyVisitor = "MRCPSses-key-visitor";
        Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
        // The visitor's data source is used for both the existence check and the create.
        String ds   = visitor.getSessionDs();
        // With dbtype 3 and lib "ABC" this gives ABC.dbo.FENNELIN96G, otherwise ABC.FENNELIN96G.
        String dbo = (dbtype==Platform.MS_SQL_SERVER) ? ".dbo" : "";
		String qtable = lib+dbo+".FENNELIN96G";
        boolean exist = HelperUtil.checkTableExists(ds, qtable);
        if (exist) {
            FENNELIN96GExists.put(lib, true);
            return null;
        }
        // With lib "ABC" outside SQL Server this runs "CREATE TABLE ABC.FENNELIN96G (PROFL
        // VARCHAR(50), ...)".
        String sql = "CREATE TABLE " + qtable + COLUMNS_STR;
        String msg = HelperUtil.runSql(ds, sql, true);
        // Only a successful create is cached, so a failed one is retried on the next call.
        if (msg == null) FENNELIN96GExists.put(lib, true);
        return msg;
	}
 	/**
 	 * Matching trims and lowercases both sides, unlike recordFromList, so table " Pay " and field
 	 * "NET" match PROFL "PAY  " with CALC "net". An element with a null PROFL or CALC throws.
 	 */
 	static boolean exist(String table, String field, List<FENNELIN96> list) {
		boolean exist = false;
		table = table.toLowerCase().trim();
		field = field.toLowerCase().trim();
		String table0, field0;
		for (FENNELIN96 dct96 : list) {
			table0 = dct96.PROFL.trim().toLowerCase();
			field0 = dct96.CALC.trim().toLowerCase();
			if (table.equals(table0) && field.equals(field0)) {
				exist = true;
				break;
			}
		}
		return exist;
	}
	/**
	 * Same matching as exist, but returns the first matching element itself rather than a copy, or
	 * null.
	 */
	static FENNELIN96 getFromList(String table, String field, List<FENNELIN96> list) {
		FENNELIN96 d96 = null;
		table = table.toLowerCase().trim();
		field = field.toLowerCase().trim();
		String table0, field0;
		for (FENNELIN96 dct96 : list) {
			table0 = dct96.PROFL.trim().toLowerCase();
			field0 = dct96.CALC.trim().toLowerCase();
			if (table.equals(table0) && field.equals(field0)) {
				d96 = dct96;
				break;
			}
		}
		return d96;
	}
	/**
	 * Returns STRING from every row of every profile, untrimmed, with nulls and duplicates kept.
	 */
	public static List<String> exprs(String qualifier, Connection conn) {
		List<String> list = new ArrayList<String>();
		String sql = "SELECT STRING FROM "+ qualifier + "FENNELIN96G";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String str = rs.getString(1);
				list.add(str);
			}
			rs.close();
			stmt.close();
		}catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return list;
	}
}
