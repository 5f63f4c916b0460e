/*
 * Data access for MRCOBJTSK rows, the tasks of an object identified by OBJID. records and
 * parmRecords run a query and hand the ResultSet to parseResult, which maps all 16 columns by
 * position into new objects. The qualifier is prepended to the table name as given, without the
 * MRCAPPLLIB rewrite. SQL errors are printed, and whatever was read is returned.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *	MRC Object Task Data Model
 */
public class MRCOBJTSK  extends FENNELINBase{
	public int OBJID;
	public int TSKID;
	public int TSKSEQID;
	public String TSKTYP;
	public String TSKAPPLIB;
	public String TSKAPPTYP;
	public String TSKAPPPRM;
	public String TSKPARM;
	public String TSKPRMTYP;
	public String TSKGRP;
	public String TSKIF;
	public String TSKCOND;
	public int TSKCONDID;
	public String TSKAPPNUM;
	public String TSKDESC;
	public String TSKMAP;
	
	private static Logger log = LogManager.getLogger(MRCOBJTSK.class);
	
	public MRCOBJTSK() {
		super();
	}
	
	public static List<MRCOBJTSK> records(String qualifier, int objid, Connection conn) {
		List<MRCOBJTSK> records = new ArrayList<MRCOBJTSK>();
		// OBJID is an int concatenated straight into the SQL, so only numeric text reaches the
		// statement.
		String sql = "SELECT * FROM "+qualifier+"MRCOBJTSK WHERE OBJID=" + objid;
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			records = parseResult(rs);
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql);
			sqle.printStackTrace();
		}
		return records;
	}
	public static List<MRCOBJTSK> parmRecords(String qualifier, int objid, String tsktyp, Connection conn) {
		List<MRCOBJTSK> records = new ArrayList<MRCOBJTSK>();
		// Only the task type is a bind parameter. Results are ordered by TSKID, whereas records
		// leaves the order to the database.
		String sql = "SELECT * FROM "+qualifier+"MRCOBJTSK WHERE OBJID=" + objid + " AND TSKTYP=? ORDER BY TSKID";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, tsktyp);
			ResultSet rs = stmt.executeQuery();
			records = parseResult(rs);
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql);
			sqle.printStackTrace();
		}
		return records;
	}
	/**
	 * Columns 1, 2, 3 and 13 are read as ints, and every other column as a string passed through
	 * nu. The ResultSet is closed here, so the caller's later close acts on an already-closed set,
	 * which JDBC treats as a no-op.
	 */
	public static List<MRCOBJTSK> parseResult(ResultSet rs) {
		List<MRCOBJTSK> records = new ArrayList<MRCOBJTSK>();
		MRCOBJTSK dct = null;
		try {
			while(rs.next()) {
				dct = new MRCOBJTSK();
				dct.OBJID = rs.getInt(1);
				dct.TSKID = rs.getInt(2);
				dct.TSKSEQID = rs.getInt(3);
				dct.TSKTYP = nu(rs.getString(4));
				dct.TSKAPPLIB = nu(rs.getString(5));
				dct.TSKAPPTYP = nu(rs.getString(6));
				dct.TSKAPPPRM = nu(rs.getString(7));
				dct.TSKPARM = nu(rs.getString(8));
				dct.TSKPRMTYP = nu(rs.getString(9));
				dct.TSKGRP = nu(rs.getString(10));
				dct.TSKIF = nu(rs.getString(11));
				dct.TSKCOND = nu(rs.getString(12));
				dct.TSKCONDID = rs.getInt(13);
				dct.TSKAPPNUM = nu(rs.getString(14));
				dct.TSKDESC = nu(rs.getString(15));
				dct.TSKMAP = nu(rs.getString(16));
				records.add(dct);
			}
			rs.close();
		} catch(SQLException sqle) {
			sqle.printStackTrace();
		}
		return records;
	}
	
	@Override
	public String toString() {
		// Identifies a task as OBJID/TSKID/TSKSEQID, for example "12/3/1".
		return "" + this.OBJID + "/" + this.TSKID + "/" + this.TSKSEQID;
	}
}
