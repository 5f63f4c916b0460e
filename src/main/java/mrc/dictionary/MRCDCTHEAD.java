package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCDCTHEAD extends FENNELINBase {

	public String PROFL;
	public String RETDS;
	public String RPTNAM;
	public String SAVLGL;
	public int DATLST;
	public int TIMESR;
	public String TEMPL;
	public String SUMDET;
	public String JDFTVL;
	public String PFILE; // STEP only
	public String PLIBR; // STEP only
	public String PTEXT; // STEP only
	public String PRORA; // STEP only
	/**
	 * Flag value read by appHead from a column that depends on the query type (BLDCSR, CSAPP,
	 * BLDCS or BLDCSG).
	 */
	public String CSAPP="";
	public String CSAPPG="";
	/**
	 * Application number that appHead reads by column position; updHeadForAppDft writes it to
	 * CSAT# for R, S and M.
	 */
	public int CSAPPn;

	public String MSGLB="";
	public String MSGFL="";

	public String MRC900x;
	public String headFile; // head file name, w/o library
	private static Logger log = LogManager.getLogger(MRCDCTHEAD.class);

	/**
	 * Application Specific Info in *Head record.
	 * 
	 * @param qtype     querytype, I,G,R,S, or M
	 */
	public static MRCDCTHEAD appHead(String qualifier, String qtype, int retrn, Connection conn) {
		// Returns null when no row has this retrn or the query fails; otherwise returns one
		// instance built from the first matching row.
		MRCDCTHEAD dct = null;
		String headfile = MRCDCTHEAD.getHeaderDCT(qtype);
		int CSATNumPos = 0;
		int RPTNAMPos = 0;
		// Name of the flag column copied into CSAPP; BLDCSR is kept for I.
		String CSAPP = "BLDCSR";
		if (qtype.equals("R")) {// order of columns different for same column names
			CSATNumPos = 46;
			RPTNAMPos = 28;
			CSAPP = "CSAPP";
		} else if (qtype.equals("S")) {
			CSATNumPos = 27;
			RPTNAMPos = 17;
			CSAPP = "CSAPP";
		} else if (qtype.equals("M")) {
			CSATNumPos = 24;
			RPTNAMPos = 4;
			CSAPP = "BLDCS";
		} else if (qtype.equals("G")) {
			CSATNumPos = 25;
			RPTNAMPos = 10;
			CSAPP = "BLDCSG";
		}
		try {
			Statement stmt = conn.createStatement();
			String sql = "SELECT * FROM " + qualifier + headfile + " WHERE RETRN=" + retrn;
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				dct = new MRCDCTHEAD();
				dct.retrn = retrn;
				dct.RETDS = rs.getString("RETDS");
				dct.CSAPP = rs.getString(CSAPP);
				if (qtype.equals("I")) {
					if ("N".equals(dct.CSAPP)) {
						CSATNumPos = 25;
						RPTNAMPos = 10;
						dct.CSAPPG = (rs.getString("BLDCSG"));
					} else {
						CSATNumPos = 23;
						RPTNAMPos = 9;
					}
				}
				dct.CSAPPn = rs.getInt(CSATNumPos);
				dct.RPTNAM = rs.getString(RPTNAMPos);
				if (qtype.equals("R")) {
					dct.SUMDET = rs.getString("SUMDET");
					dct.JDFTVL = rs.getString("JDFTVL");
				} else if (qtype.equals("S")) {// =========== STEP
					dct.PFILE = rs.getString("PFILE");
					dct.PLIBR = rs.getString("PLIBR");
					dct.PTEXT = rs.getString("PTEXT");
					dct.PRORA = rs.getString("PRORA");
					dct.JDFTVL = rs.getString("JDFTVL");
				} else if (qtype.equals("M")) {// =========== programatic
					dct.MSGLB = rs.getString("MSGLB");
					dct.MSGFL = rs.getString("MSGFL");
				}
				// A null PRCRT becomes an empty string, so user is never null on a returned
				// instance.
				String usr = rs.getString("PRCRT");
				dct.user = (usr == null ? "" : usr.trim());
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}
		return dct;
	}

	/**
	 * Sets the application's flag column to O and stores csappn in its number column. The qtype
	 * picks the pair, and R and S keep the CSAPP/CSAPP# default. The number column name goes
	 * through checkPound with dbtype first, and errors are only logged.
	 */
	public static void updateAppnum(String qualifier, String qtype, int retrn, int csappn, int dbtype, Connection conn) {
		String headfile = MRCDCTHEAD.getHeaderDCT(qtype);
		String csappnName = "CSAPP#";
		String csappName = "CSAPP";
		if (qtype.equals("I")) {
			csappnName = "CSAT#R";
			csappName = "BLDCSR";
		} else if (qtype.equals("G")) {
			csappnName = "CSAT#G";
			csappName = "BLDCSG";
		} else if (qtype.equals("M")) {
			csappnName = "CSAT#";
			csappName = "BLDCS";
		}
		csappnName = MRCDCTHEAD.checkPound(csappnName, dbtype);
		String sql = "";
		try {
			Statement stmt = conn.createStatement();
			sql = "UPDATE " + qualifier + headfile + " SET " + csappName + "='O', " + csappnName + "=" + csappn
					+ " WHERE RETRN=" + retrn;
			stmt.executeUpdate(sql);
			stmt.close();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}
	}

	public static void updHeadForAppDft(String qualifier, MRCDCTHEAD head, int dbtype, Connection conn) {
		// The table comes from head.qtype, so the passed head must have qtype set.
		String qtype = head.qtype;
		String headfile = MRCDCTHEAD.getHeaderDCT(qtype);

		// values are bound as parameters, in the order of the placeholders
		String sql = "UPDATE " + qualifier + headfile + " SET RETDS=?";
		List<String> values = new ArrayList<String>();
		values.add(head.RETDS);
		String csappnName = "CSAPP#";
		String csappName = "CSAPP";
		if (qtype.equals("I")) {
			csappnName = "CSAT#R";
			csappName = "BLDCSR";
		} else if (qtype.equals("G")) {
			csappnName = "CSAT#G";
			csappName = "BLDCSG";
		} else if (qtype.equals("R")) {
			// CSAPPn is written into the SQL text as a number, while the text fields are bound in
			// the order they are added here.
			sql += ", RPTNAM=?, CSAT#=" + head.CSAPPn + ", SUMDET=?, JDFTVL=?";
			values.add(head.RPTNAM);
			values.add(head.SUMDET);
			values.add(head.JDFTVL);
		} else if (qtype.equals("S")) {
			sql += ", RPTNAM=?, CSAT#=" + head.CSAPPn + ", PFILE=?, PLIBR=?, PTEXT=?, PRORA=?, JDFTVL=?";
			values.add(head.RPTNAM);
			values.add(head.PFILE);
			values.add(head.PLIBR);
			values.add(head.PTEXT);
			values.add(head.PRORA);
			values.add(head.JDFTVL);
		} else if (qtype.equals("M")) {
			// For M the program name column PRGNAM gets the value held in RPTNAM.
			sql += ", PRGNAM=?, CSAT#=" + head.CSAPPn;
			values.add(head.RPTNAM);
		}
		sql += " WHERE RETRN=" + head.retrn;
		// checkPound runs over the whole statement because CSAT# can appear in it.
		sql = MRCDCTHEAD.checkPound(sql, dbtype);
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < values.size(); i++) {
				// String.valueOf turns a null field into the text "null" rather than binding SQL
				// NULL.
				ps.setString(i + 1, String.valueOf(values.get(i)));
			}
			ps.executeUpdate();
			ps.close();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}

	}

	public static boolean appExists(String qualifier, String qtype, int retrn, Connection conn) {
		// Starts as true, so a failed query reports the application as existing; only an empty
		// result gives false.
		boolean exists = true;
		String headfile = MRCDCTHEAD.getHeaderDCT(qtype);

		try {
			Statement stmt = conn.createStatement();
			String sql = "SELECT RETRN FROM " + qualifier + headfile + " WHERE RETRN=" + retrn;
			ResultSet rs = stmt.executeQuery(sql);
			if (!rs.next()) {
				exists = false;
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}
		return exists;
	}

	public static int maxRetrn(String qualifier, String qtype, Connection conn) {
		String headfile = MRCDCTHEAD.getHeaderDCT(qtype);
		// max(RETRN) on an empty table is NULL, which getInt reads as 0, so both an empty table
		// and an error give 0.
		int max = 0;
		try {
			Statement stmt = conn.createStatement();
			String sql = "SELECT max(RETRN) FROM " + qualifier + headfile;
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				max = rs.getInt(1);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}

		return max;
	}

	public static List<String> allDescriptions(String qli, Connection conn) {
		List<String> list = new ArrayList<String>();

		allRecords(qli, conn, "I", list);
		allRecords(qli, conn, "M", list);
		allRecords(qli, conn, "S", list);
		allRecords(qli, conn, "R", list);

		return list;
	}

	public static void allRecords(String qli, Connection conn, String qtype, List<String> list) {
		String headfile = MRCDCTHEAD.getHeaderDCT(qtype);
		String sql = "SELECT RETDS FROM " + qli + headfile;
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String ds = rs.getString(1).trim();
				list.add(ds);
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			log.error("sql=" + sql, e);
		}
	}

	public static String getHeaderDCT(String qtype) {
		// Any other qtype, lower case included, gives an empty string; a null qtype throws
		// NullPointerException.
		String dct = "";
		if (qtype.equals("I") || qtype.equals("G")) {
			dct = "FENNELIN14";
		} else if (qtype.equals("R")) {
			dct = "FENNELIN24";
		} else if (qtype.equals("S")) {
			dct = "FENNELIN40";
		} else if (qtype.equals("M")) {
			dct = "FENNELIN50";
		}
		return dct;
	}

	public static void updateMaxrows(String qualifier, String qtype, int retrn, int maxrows, Connection conn)
			throws SQLException {
		// Unlike the methods above, this method and updatePrevtype pass SQLException on to the
		// caller.
		String headfile = MRCDCTHEAD.getHeaderDCT(qtype);
		String sql = "";
		Statement stmt = conn.createStatement();
		sql = "UPDATE " + qualifier + headfile + " SET PREVMAXROW=" + maxrows + " WHERE RETRN=" + retrn;
		stmt.executeUpdate(sql);
		stmt.close();
	}

	public static void updatePrevtype(String qualifier, String qtype, int retrn, String prevtyp, Connection conn)
			throws SQLException {
		String headfile = MRCDCTHEAD.getHeaderDCT(qtype);
		String sql = "";

		sql = "UPDATE " + qualifier + headfile + " SET PREVTYP=? WHERE RETRN=" + retrn;
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setString(1, String.valueOf(prevtyp));
		ps.executeUpdate();
		ps.close();
	}

	public static List<MRCDCTHEAD> allRecords(String qli, Connection conn, String qtype) {
		// Reads only three columns; for M the name column is PRGNAM, swapped in by replacing
		// "RPTNAM " with its trailing space so that only that column token changes.
		List<MRCDCTHEAD> list = new ArrayList<MRCDCTHEAD>();

		String headfile = MRCDCTHEAD.getHeaderDCT(qtype);
		String sql = "SELECT RETRN, RETDS, RPTNAM FROM " + qli + headfile;
		if (Objects.equals(qtype, "M")) {
			sql = StringUtils.replace(sql, "RPTNAM ", "PRGNAM ");
		}
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				MRCDCTHEAD head = new MRCDCTHEAD();
				int retrn = rs.getInt(1);
				String ds = rs.getString(2).trim();
				String pgm = rs.getString(3).trim();
				head.retrn = retrn;
				head.RETDS = ds;
				// The name lands in RPTNAM for every qtype, which is the field the in-memory
				// lookups below match on.
				head.RPTNAM = pgm;

				list.add(head);
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			log.error("sql=" + sql, e);
		}

		return list;
	}

	public static MRCDCTHEAD recordFromList(int retrn, List<MRCDCTHEAD> records) {
		// Linear search that returns the first record with an equal retrn, or null.
		MRCDCTHEAD val = null;
		for (MRCDCTHEAD dct0 : records) {
			if (dct0.retrn == retrn) {
				val = dct0;
				break;
			}
		}
		return val;
	}

	/**
	 * @param pgm
	 * @param records
	 * @return desc of this program, as defined by user
	 */
	public static String desc(String pgm, List<MRCDCTHEAD> records) {
		// Falls back to pgm itself when nothing matches; both sides are trimmed before comparing,
		// and the result is the record's appdesc, which MRCDCTHEAD2.appHeads fills.
		String desc = pgm;
		for (MRCDCTHEAD dct0 : records) {
			if (dct0.RPTNAM.trim().equals(pgm.trim())) {
				desc = dct0.appdesc.trim();
				break;
			}
		}
		return desc;
	}

	public static MRCDCTHEAD recordFromList2(String pgm0, List<MRCDCTHEAD> records) {
		// First pass: exact match on the trimmed RPTNAM; pgm0 itself is not trimmed.
		MRCDCTHEAD val = null;
		for (MRCDCTHEAD dct0 : records) {
			String pgm = dct0.RPTNAM.trim();
			if (Objects.equals(pgm, pgm0)) {
				val = dct0;
				break;
			}
		}
		if (val != null)
			return val;

		// Only if the first pass fails, this pass accepts pgm0 equal to the name plus a trailing
		// s, e.g. record ABC matches ABCs.
		for (MRCDCTHEAD dct0 : records) {
			String pgm = dct0.RPTNAM.trim() + "s";
			if (Objects.equals(pgm, pgm0)) {
				val = dct0;
				break;
			}
		}

		return val;
	}

	@Override
	public String toString() {
		String str;
		str = (RPTNAM == null ? "" : RPTNAM.trim());
		return str;
	}

	@Override
	public int hashCode() {
		// Identity is lib plus RPTNAM, the same fields equals compares, so records from different
		// tables with the same lib and name are equal and hash alike.
		return new HashCodeBuilder().append(this.lib).append(this.RPTNAM).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof MRCDCTHEAD)) {
			return false;
		}
		MRCDCTHEAD rhs = (MRCDCTHEAD) other;
		return new EqualsBuilder().append(this.lib, rhs.lib).append(this.RPTNAM, rhs.RPTNAM).isEquals();
	}

}
