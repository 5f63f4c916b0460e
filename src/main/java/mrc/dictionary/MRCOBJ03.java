/*
 * Data access for the MRCOBJ03 table, whose rows hold parameters keyed by OBJNAM. Static JDBC
 * helpers read, count or delete the rows of one object, or read the whole table. Each query method
 * turns a qualifier that contains a dot into one that points at MRCAPPLLIB before building its
 * SQL. records loads every row once, and parmsFromList then filters that list in memory by object
 * name, so per-object lookups need no further queries. SQL errors are logged, and the caller gets
 * an empty or partial list, or zero.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCOBJ03  extends FENNELINBase{
    private static Logger log = LogManager.getLogger(MRCOBJ03.class);
	/**
	 * Queries fill fields by column position: OBJNAM 1 (in objectParms, the caller's argument
	 * instead), OBJPNM 2, OBJPDS 3, OBJLEN 4, OBJDEC 5, OBJPSQ 8. OBJREQ, OBJDFT and OBJPRQ are
	 * set by no query here, only through their setters.
	 */
	public String OBJNAM;
	public String OBJPNM;
	public String OBJPDS;
	public int OBJLEN;
	public String OBJDEC;
	public String OBJREQ;	
	public String OBJDFT;
	public String OBJPSQ;
	public String OBJPRQ;

	public MRCOBJ03() {
		super();
	}
	
	public static List<MRCOBJ03> objectParms(String qualifier, String objnam, Connection conn) {
		List<MRCOBJ03> list = new ArrayList<MRCOBJ03>();
		MRCOBJ03 dct = null;
		// Point a qualified name at the MRCAPPLLIB library
		if (qualifier != null && (qualifier.trim().length() > 0)) {
			int pos = qualifier.indexOf(".");
			if (pos > 0) {
				qualifier = "MRCAPPLLIB" + qualifier.substring(pos);
			}
		}
		try {
			// Rows come back ordered by OBJPRQ, but OBJPRQ itself is not copied into the objects.
			String sql = "SELECT * FROM "+qualifier+"MRCOBJ03 WHERE OBJNAM=? ORDER BY OBJPRQ";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, objnam);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				dct = new MRCOBJ03();
				// Taken from the argument, not from column 1, so the value keeps the caller's
				// spacing.
				dct.OBJNAM = objnam;
				dct.OBJPNM = rs.getString(2);
				dct.OBJPDS = rs.getString(3);
				dct.OBJLEN = rs.getInt(4);
				dct.OBJDEC = rs.getString(5);
				dct.OBJPSQ = rs.getString(8);
				list.add(dct);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("MRCOBJ03.objectParms(): ", sqle);
		}
		// On an SQLException, the rows read before the failure are still returned.
		return list;
	}
	
	public static void delete(String qualifier, String objnam, Connection conn) {
		// Point a qualified name at the MRCAPPLLIB library
		if (qualifier != null && (qualifier.trim().length() > 0)) {
			int pos = qualifier.indexOf(".");
			if (pos > 0) {
				qualifier = "MRCAPPLLIB" + qualifier.substring(pos);
			}
		}
		// Removes every parameter row of the object, not just one. Failures are only logged, so
		// the caller cannot tell whether anything was deleted.
		String sql = "DELETE FROM "+qualifier+"MRCOBJ03 WHERE OBJNAM=?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, objnam);
			stmt.executeUpdate();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
	}

	@Override
	public String toString() {
		return OBJNAM;
	}
	
	/**
	 * Returns the current highest OBJPRQ, not that value plus one. With OBJPRQ values 1, 2 and 5
	 * it returns 5. With no rows, MAX yields SQL NULL, which getInt reads as 0.
	 */
	public static int nextSeqNumber(String qualifier, String objname, Connection conn) {
		// Point a qualified name at the MRCAPPLLIB library
		if (qualifier != null && (qualifier.trim().length() > 0)) {
			int pos = qualifier.indexOf(".");
			if (pos > 0) {
				qualifier = "MRCAPPLLIB" + qualifier.substring(pos);
			}
		}
		String sql = "SELECT max(OBJPRQ) FROM  " + qualifier + "MRCOBJ03 WHERE OBJNAM=?";
		int seq = 0;
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, objname);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				seq = rs.getInt(1);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return seq;
	}
	
	/**
	 * Counts the object's rows. Returns 0 on failure as well as when there are none.
	 */
	public static int numberOfParms(String qualifier, String objname, Connection conn) {
		// Point a qualified name at the MRCAPPLLIB library
		if (qualifier != null && (qualifier.trim().length() > 0)) {
			int pos = qualifier.indexOf(".");
			if (pos > 0) {
				qualifier = "MRCAPPLLIB" + qualifier.substring(pos);
			}
		}
		String sql = "SELECT count(*) FROM  " + qualifier + "MRCOBJ03 WHERE OBJNAM=?";
		int num = 0;
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, objname);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				num = rs.getInt(1);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return num;
	}
	
	public static List<MRCOBJ03> records(String qualifier, Connection conn) {
		List<MRCOBJ03> list = new ArrayList<MRCOBJ03>();
		MRCOBJ03 dct = null;
		try {
			Statement stmt = conn.createStatement();
			// Always reads the fixed MRCAPPLLIB table with no filter, loading every object's
			// parameters.
			String sql = "SELECT * FROM MRCAPPLLIB.MRCOBJ03";
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				dct = new MRCOBJ03();
				// OBJNAM is trimmed so that parmsFromList can compare names exactly. OBJPNM and
				// OBJPDS are turned into "" when null before trimming. OBJDEC and OBJPSQ are kept
				// as stored.
				dct.OBJNAM = rs.getString(1).trim();
				dct.OBJPNM = checkNull(rs.getString(2)).trim();
				dct.OBJPDS = checkNull(rs.getString(3)).trim();
				dct.OBJLEN = rs.getInt(4);
				dct.OBJDEC = rs.getString(5);
				dct.OBJPSQ = rs.getString(8);
				list.add(dct);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}
		return list;
	}
	
	private static String checkNull(String str) {
		return (str == null) ? "" : str;
	}
	
	/**
	 * Both sides are trimmed, so "ABC  " matches "ABC". OBJNAM must not be null, and every record
	 * needs a non-null OBJNAM, or trim throws. Input order is kept.
	 */
	public static List<MRCOBJ03> parmsFromList(String OBJNAM, List<MRCOBJ03> records) {
		List<MRCOBJ03> parms = new ArrayList<MRCOBJ03>();
		Iterator<MRCOBJ03> iter = records.iterator();
		while (iter.hasNext()) {
			MRCOBJ03 dct = iter.next();
			if (OBJNAM.trim().equals(dct.OBJNAM.trim())) {
				parms.add(dct);
			}
		}
		return parms;
	}
	
	/**
	 * @return the oBJNAM
	 */
	public String getOBJNAM() {
		return OBJNAM;
	}
	/**
	 * @param oBJNAM the oBJNAM to set
	 */
	public void setOBJNAM(String oBJNAM) {
		OBJNAM = oBJNAM;
	}
	/**
	 * @return the oBJPNM
	 */
	public String getOBJPNM() {
		return OBJPNM;
	}
	/**
	 * @param oBJPNM the oBJPNM to set
	 */
	public void setOBJPNM(String oBJPNM) {
		OBJPNM = oBJPNM;
	}
	/**
	 * @return the oBJPDS
	 */
	public String getOBJPDS() {
		return OBJPDS;
	}
	/**
	 * @param oBJPDS the oBJPDS to set
	 */
	public void setOBJPDS(String oBJPDS) {
		OBJPDS = oBJPDS;
	}
	/**
	 * @return the oBJLEN
	 */
	public int getOBJLEN() {
		return OBJLEN;
	}
	/**
	 * @param oBJLEN the oBJLEN to set
	 */
	public void setOBJLEN(int oBJLEN) {
		OBJLEN = oBJLEN;
	}
	/**
	 * @return the oBJDEC
	 */
	public String getOBJDEC() {
		return OBJDEC;
	}
	/**
	 * @param oBJDEC the oBJDEC to set
	 */
	public void setOBJDEC(String oBJDEC) {
		OBJDEC = oBJDEC;
	}
	/**
	 * @return the oBJREQ
	 */
	public String getOBJREQ() {
		return OBJREQ;
	}
	/**
	 * @param oBJREQ the oBJREQ to set
	 */
	public void setOBJREQ(String oBJREQ) {
		OBJREQ = oBJREQ;
	}
	/**
	 * @return the oBJDFT
	 */
	public String getOBJDFT() {
		return OBJDFT;
	}
	/**
	 * @param oBJDFT the oBJDFT to set
	 */
	public void setOBJDFT(String oBJDFT) {
		OBJDFT = oBJDFT;
	}
	/**
	 * @return the oBJPSQ
	 */
	public String getOBJPSQ() {
		return OBJPSQ;
	}
	/**
	 * @param oBJPSQ the oBJPSQ to set
	 */
	public void setOBJPSQ(String oBJPSQ) {
		OBJPSQ = oBJPSQ;
	}
	/**
	 * @return the oBJPRQ
	 */
	public String getOBJPRQ() {
		return OBJPRQ;
	}
	/**
	 * @param oBJPRQ the oBJPRQ to set
	 */
	public void setOBJPRQ(String oBJPRQ) {
		OBJPRQ = oBJPRQ;
	}
}
