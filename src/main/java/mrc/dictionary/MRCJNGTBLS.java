/*
 * Maps rows of the MRCJNGTBLS table, each linking a from record and field to a to record and field
 * under a join name (JNNAME), and offers static helpers to read, number, insert, delete and create
 * that table. The read paths start from FENNELINField.distinctRecords and take its first name.
 * They load that name's rows ordered by SEQNO through records, then pass them to record2Filenum,
 * which numbers each distinct record by first appearance; record and joinsByApp turn those numbers
 * into MRCDCTJOIN2 rows or Join objects. Inserts derive JSEQ and SEQNO from maxJSEQ and maxSEQNO.
 * checkCreate keeps a static per-library cache so it stops checking once the table is known to
 * exist.
 */
package mrc.dictionary;

import GARTANIA.helper.HelperUtil;

import com.jaldelor.http.Visitor;
import com.jaldelor.sqlexpr.Join;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCJNGTBLS extends FENNELINBase {

	private static Logger log = LogManager.getLogger(MRCJNGTBLS.class);
	/**
	 * One instance holds one table row; the fields are filled by the loaders below rather than by
	 * a constructor.
	 */
	public String JNNAME;
	public int JSEQ;
	public int SEQNO;
	public String FROMRECRD;
	public String FROMFIELD;
	public String TORECRD;
	public String TOFIELD;
	/**
	 * Column definitions in the same order as the seven placeholders of the INSERT statements in
	 * insertList and insertList4Update.
	 */
	public static final String COLUMNS_STR = " (JNNAME VARCHAR(50), JSEQ DECIMAL(5,0),"
			+ "SEQNO DECIMAL(3,0), FROMRECRD VARCHAR(50), FROMFIELD VARCHAR(50), "
			+ "TORECRD VARCHAR(50), TOFIELD VARCHAR(50))";

	/**
	 * Keyed by the session's keymrcdct library value; true means the table was found or created
	 * for that library. Created on the first checkCreate call and static, so every request sees
	 * the same entries.
	 */
	private static Hashtable<String, Boolean> MRCJNGTBLSExists;

	/**
	 * Returns MRCDCTJOIN2 rows for the first name that distinctRecords yields, or an empty list
	 * when it yields none; dbtype is not read.
	 */
	public static List<MRCDCTJOIN2> recordsByApp(String qualifier, int retrn, String qtype, int dbtype, Connection conn) {

		List<MRCDCTJOIN2> joins = new ArrayList<MRCDCTJOIN2>();
		List<String> prejoinNames = FENNELINField.distinctRecords(qualifier, qtype, retrn, conn);
		if (prejoinNames.size() == 0) {
			return joins;
		}
		String jnname = prejoinNames.get(0);
		joins = record(qualifier, jnname, conn);
		return joins;

	}

	/**
	 * Builds one Join per distinct record of the first join name. Each Join has RECRD and FILNM
	 * set to the record name, FILEn from record2Filenum, and LIBRA from that record's FENNELIN01
	 * row. Returns null rather than an empty vector when no name is found or the name has no rows.
	 */
	public static Vector<Join> joinsByApp(String qualifier, int retrn, String qtype, int dbtype, Connection conn) {
		Vector<Join> joins = new Vector<Join>();
		List<String> prejoinNames = FENNELINField.distinctRecords(qualifier, qtype, retrn, conn);
		if (prejoinNames.size() == 0) {
			return null;
		}
		List<Join> list = new ArrayList<Join>();
		String jnname = prejoinNames.get(0);
		List<MRCJNGTBLS> records = records(qualifier, jnname, conn);
		if (records.size() == 0) {
			return null;
		}
		Hashtable<String, Integer> recrdFilen = record2Filenum(records);
		Set<String> keys = recrdFilen.keySet();
		for (String RECRD : keys) {
			Join join = new Join();
			join.RECRD = RECRD;
			join.FILNM = RECRD;
			join.FILEn = recrdFilen.get(RECRD);
			FENNELIN01 d01 = FENNELIN01.recordByKey1(qualifier, RECRD, conn);
			join.LIBRA = d01.LIBRA;
			list.add(join);

		}
		// Hashtable key order is unspecified, so sorting by FILEn restores first-appearance order:
		// rows A->B then B->C give A(1), B(2), C(3).
		list = list.stream().sorted(Comparator.comparing(Join::getFILEn)).collect(Collectors.toList());
		for (Join jn : list) {
			joins.add(jn);
		}

		return joins;
	}

	/**
	 * Converts each row of jnname into an MRCDCTJOIN2 that carries the file numbers of its from
	 * and to records, keeping SEQNO order and trimming the record names.
	 */
	public static List<MRCDCTJOIN2> record(String qualifier, String jnname, Connection conn) {

		List<MRCJNGTBLS> records = records(qualifier, jnname, conn);
		Hashtable<String, Integer> hash = record2Filenum(records);
		List<MRCDCTJOIN2> joins = new ArrayList<MRCDCTJOIN2>();
		for (MRCJNGTBLS pjoin : records) {
			MRCDCTJOIN2 row = new MRCDCTJOIN2();
			row.SEQNO = pjoin.SEQNO;
			String fRecrd = pjoin.FROMRECRD.trim();
			// The map was built from the same rows, trimmed the same way, so every from and to
			// record has an entry to unbox here.
			int fFilen = hash.get(fRecrd);
			row.FROMFILE = fFilen;
			row.FROMRecord = fRecrd;

			String tRecrd = pjoin.TORECRD.trim();
			int tFilen = hash.get(tRecrd);
			row.TOFILE = tFilen;
			row.TORecord = tRecrd;
			row.FROMFIELD = pjoin.FROMFIELD;
			row.TOFIELD = pjoin.TOFIELD;
			row.JNNAME = jnname;
			joins.add(row);

		}
		return joins;
	}

	/**
	 * Loads all rows of jnname ordered by SEQNO; on SQLException it logs and returns the rows read
	 * so far, possibly none. JNNAME, FROMFIELD and TOFIELD are trimmed here, while FROMRECRD and
	 * TORECRD keep their raw values, so callers trim them.
	 */
	public static List<MRCJNGTBLS> records(String qualifier, String jnname, Connection conn) {

		List<MRCJNGTBLS> records = new ArrayList<>();
		String sql = "select * FROM " + qualifier + " MRCJNGTBLS where JNNAME=?";
		sql = sql + " ORDER BY SEQNO";

		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, jnname);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				MRCJNGTBLS row = new MRCJNGTBLS();
				row.JNNAME = rs.getString("JNNAME").trim();
				row.JSEQ = rs.getInt("JSEQ");
				row.SEQNO = rs.getInt("SEQNO");
				row.FROMRECRD = rs.getString("FROMRECRD");
				row.FROMFIELD = rs.getString("FROMFIELD").trim();
				row.TORECRD = rs.getString("TORECRD");
				row.TOFIELD = rs.getString("TOFIELD").trim();
				records.add(row);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return records;
	}

	/**
	 * Same as the three-argument form but limited to rows whose SEQNO equals fileno, and all five
	 * string columns are trimmed. fileno is concatenated into the SQL as an int, while jnname is
	 * bound as a parameter.
	 */
	public static List<MRCJNGTBLS> records(String qualifier, String jnname, int fileno, Connection conn) {

		List<MRCJNGTBLS> records = new ArrayList<MRCJNGTBLS>();
		String sql = "select * FROM " + qualifier + " MRCJNGTBLS where JNNAME=?";

		sql = sql + " AND SEQNO=" + fileno + " ORDER BY SEQNO";

		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, jnname);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				MRCJNGTBLS row = new MRCJNGTBLS();
				row.JNNAME = rs.getString("JNNAME").trim();
				row.JSEQ = rs.getInt("JSEQ");
				row.SEQNO = rs.getInt("SEQNO");
				row.FROMRECRD = rs.getString("FROMRECRD").trim();
				row.FROMFIELD = rs.getString("FROMFIELD").trim();
				row.TORECRD = rs.getString("TORECRD").trim();
				row.TOFIELD = rs.getString("TOFIELD").trim();
				records.add(row);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return records;
	}

	/**
	 * True when any row's FROMRECRD and FROMFIELD both equal the field's RECRD and FIELD; equals
	 * makes the match case- and padding-sensitive.
	 */
	public static boolean isFromJoin(MRCJNGFLDS fld, List<MRCJNGTBLS> records) {

		String field = fld.FIELD;
		String recrd = fld.RECRD;
		boolean yesNo = false;

		for (MRCJNGTBLS n2 : records) {
			if (n2.FROMRECRD.equals(recrd) && n2.FROMFIELD.equals(field)) {
				yesNo = true;
				break;
			}
		}
		return yesNo;
	}

	/**
	 * Checks TOFIELD only, without regard to TORECRD, so a field name shared by two to-records
	 * matches either.
	 */
	public static boolean isToJoin(String field, List<MRCJNGTBLS> records) {

		boolean yesNo = false;

		for (MRCJNGTBLS n2 : records) {
			if (n2.TOFIELD.equals(field)) {
				yesNo = true;
				break;
			}
		}
		return yesNo;
	}

	/**
	 * Returns the description (FILDS) the join table is registered with in FENNELIN01, or the
	 * default text when no row matches or the query fails.
	 */
	public static String prejoinTableDesc(String qualifier, String jnname, Connection conn) {

		String desc = "Pre-join table description not found";
		String sql = "select * FROM " + qualifier + " FENNELIN01 where RECRD=?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, jnname);
			ResultSet rs = stmt.executeQuery();
			// Only the first matching row is used.
			if (rs.next()) {
				desc = rs.getString("FILDS").trim();
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return desc;
	}

	/**
	 * Numbers each distinct trimmed record name from 1 in order of first appearance, taking
	 * FROMRECRD before TORECRD within each row. Example: rows A->B, A->C, C->D give A=1, B=2, C=3,
	 * D=4. An empty list gives an empty map.
	 */
	static Hashtable<String, Integer> record2Filenum(List<MRCJNGTBLS> records) {

		Hashtable<String, Integer> hash = new Hashtable<String, Integer>();
		List<String> uniqueRecords = new ArrayList<String>();

		for (MRCJNGTBLS pjoin : records) {
			String fromRecrd = pjoin.FROMRECRD.trim();
			String toRecrd = pjoin.TORECRD.trim();

			if (!uniqueRecords.contains(fromRecrd)) {
				uniqueRecords.add(fromRecrd);
			}
			if (!uniqueRecords.contains(toRecrd)) {
				uniqueRecords.add(toRecrd);
			}
		}
		int filen = 1;
		for (String recrd : uniqueRecords) {
			hash.put(recrd, filen);
			filen++;
		}
		return hash;
	}

	/**
	 * Appends rows under the JNNAME of the first element. Column 1 comes from each row's own
	 * JNNAME, but JSEQ and SEQNO are computed once, so every inserted row shares both values.
	 */
	public static void insertList(String qualifier, List<MRCJNGTBLS> records, Connection conn) {

		if (records == null || records.size() == 0) {
			log.info(" No record in records");
			return;
		}
		String sql = "INSERT INTO " + qualifier + "MRCJNGTBLS VALUES(?,?,?,?,?,?,?)";
		String jtable = records.get(0).JNNAME;
		try {
			int seqno = 0;
			int jseq = maxJSEQ(qualifier, jtable, conn);
			// maxJSEQ yields 0 when the name has no rows, since SQL max over no rows is NULL and
			// getInt maps NULL to 0. A new name then gets SEQNO 2 and the table-wide maximum JSEQ
			// plus one, e.g. 7 becomes 8. An existing name keeps its JSEQ and takes its highest
			// SEQNO plus one, e.g. 3 becomes 4.
			if (jseq == 0) {
				seqno = 2;
				int max = maxJSEQ(qualifier, null, conn);
				jseq = ++max;

			} else {
				seqno = maxSEQNO(qualifier, jtable, conn);
				seqno++;
			}

			PreparedStatement pstmt = conn.prepareStatement(sql);

			for (MRCJNGTBLS join : records) {
				pstmt.setString(1, join.JNNAME);
				pstmt.setInt(2, jseq);
				pstmt.setInt(3, seqno);
				pstmt.setString(4, join.FROMRECRD);
				pstmt.setString(5, join.FROMFIELD);
				pstmt.setString(6, join.TORECRD);
				pstmt.setString(7, join.TOFIELD);
				// Rows are executed one at a time, and a failure part way leaves the earlier rows
				// written and logs the error.
				pstmt.executeUpdate();

			}
			pstmt.close();

			log.info("Inserted records=" + records.size());
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
	}

	/**
	 * Unlike insertList, keeps each row's own SEQNO and takes JSEQ from MRCJNGFLDS.JSEQ for the
	 * first element's name.
	 */
	public static void insertList4Update(String qualifier, List<MRCJNGTBLS> records, Connection conn) {

		if (records == null || records.size() == 0) {
			log.info(" No record in records");
			return;
		}
		String sql = "INSERT INTO " + qualifier + "MRCJNGTBLS VALUES(?,?,?,?,?,?,?)";
		String jtable = records.get(0).JNNAME;
		try {
			int jseq = MRCJNGFLDS.JSEQ(qualifier, jtable, conn);

			PreparedStatement pstmt = conn.prepareStatement(sql);

			for (MRCJNGTBLS join : records) {
				pstmt.setString(1, join.JNNAME);
				pstmt.setInt(2, jseq);
				pstmt.setInt(3, join.SEQNO);
				pstmt.setString(4, join.FROMRECRD);
				pstmt.setString(5, join.FROMFIELD);
				pstmt.setString(6, join.TORECRD);
				pstmt.setString(7, join.TOFIELD);
				pstmt.executeUpdate();
			}
			pstmt.close();

			log.info("Inserted records=" + records.size());
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
	}

	/**
	 * Returns the highest JSEQ for jtable, or across all names when jtable is null, and 0 when no
	 * row matches. It throws SQLException instead of logging it, and insertList catches it.
	 */
	static int maxJSEQ(String qualifier, String jtable, Connection conn) throws SQLException {
		int max = 0;
		String sql = "SELECT max(JSEQ) FROM " + qualifier + "MRCJNGTBLS";
		if (jtable != null) {
			sql = sql + " WHERE JNNAME=?";
		}
		PreparedStatement stmt = conn.prepareStatement(sql);
		if (jtable != null) {
			stmt.setString(1, jtable);
		}
		ResultSet rs = stmt.executeQuery();
		if (rs.next()) {
			max = rs.getInt(1);
		}

		rs.close();
		stmt.close();
		return max;
	}

	/**
	 * Same as maxJSEQ but for SEQNO; insertList calls it only with a non-null name.
	 */
	static int maxSEQNO(String qualifier, String jtable, Connection conn) throws SQLException {
		int max = 0;
		String sql = "SELECT max(SEQNO) FROM " + qualifier + "MRCJNGTBLS";
		if (jtable != null) {
			sql = sql + " WHERE JNNAME=?";
		}
		PreparedStatement stmt = conn.prepareStatement(sql);
		if (jtable != null) {
			stmt.setString(1, jtable);
		}
		ResultSet rs = stmt.executeQuery();
		if (rs.next()) {
			max = rs.getInt(1);
		}

		rs.close();
		stmt.close();
		return max;
	}

	/**
	 * Removes every row of jtable, and any SQLException propagates to the caller.
	 */
	public static void deleteTable(String qualifier, String jtable, Connection conn) throws SQLException {

		String sql = "DELETE FROM " + qualifier + "MRCJNGTBLS WHERE JNNAME=?";
		PreparedStatement pstmt = conn.prepareStatement(sql);
		pstmt.setString(1, jtable);
		pstmt.executeUpdate();
		pstmt.close();

	}

	/**
	 * Removes the rows of jtable whose TORECRD equals toRecrd; fromRecrd is not part of the WHERE
	 * clause. Failures are logged.
	 */
	public static void delete(String qualifier, String jtable, String fromRecrd, String toRecrd, Connection conn) {

		String sql = "DELETE FROM " + qualifier + "MRCJNGTBLS WHERE JNNAME=? AND TORECRD=?";
		try {
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, jtable);
			pstmt.setString(2, toRecrd);
			pstmt.executeUpdate();

		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}

	}

	/**
	 * Removes the rows of jtable with the given SEQNO and logs, rather than throws, on failure.
	 */
	public static void delete4Update(String qualifier, String jtable, int seqno, Connection conn) {

		String sql = "DELETE FROM " + qualifier + "MRCJNGTBLS WHERE JNNAME=? AND SEQNO=?";
		try {
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, jtable);
			pstmt.setInt(2, seqno);
			pstmt.executeUpdate();

		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}

	}

	/**
	 * Decides from MRCJNGFLDS, not this table: true when that table has at least one row for
	 * jtable.
	 */
	public static boolean isPrejoinTable(String qualifier, String jtable, Connection conn) {

		List<MRCJNGFLDS> records = MRCJNGFLDS.records(qualifier, jtable, conn);
		return records.size() > 0;
	}

	/**
	 * Returns the first name that distinctRecords yields, but only when MRCJNGFLDS.uniqueRecords
	 * reports at least one record for it; otherwise it returns null.
	 */
	public static String prejoinTable(String qualifier, int retrn, String qtype, int dbtype, Connection conn) {

		List<String> prejoinNames = FENNELINField.distinctRecords(qualifier, qtype, retrn, conn);
		if (prejoinNames.size() == 0) {

			return null;
		}
		String table = prejoinNames.get(0);
		Set<String> prejoins = MRCJNGFLDS.uniqueRecords(qualifier, table, conn);
		if (prejoins.size() == 0) {
			return null;
		}
		return table;
	}

	/**
	 * Returns the trimmed FROMFIELD values of jnname, narrowed to one FROMRECRD when recrd is
	 * non-null. Parameter 2 is bound only when that clause was appended. There is no ORDER BY, so
	 * the order is whatever the database returns.
	 */
	public static List<String> fromJoinFields(String qualifier, String jnname, String recrd, Connection conn) {

		List<String> records = new ArrayList<>();
		String sql = "select FROMFIELD FROM " + qualifier + " MRCJNGTBLS where JNNAME=?";
		if (recrd != null) {
			sql = sql + " AND FROMRECRD=?  ";
		}
		try {
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, jnname);
			if (recrd != null) {
				pstmt.setString(2, recrd);
			}
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				records.add(rs.getString(1).trim());
			}
			rs.close();
			pstmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return records;
	}

	/**
	 * Same result as the four-argument form called with a null recrd.
	 */
	public static List<String> fromJoinFields(String qualifier, String jnname, Connection conn) {

		List<String> records = new ArrayList<>();
		String sql = "select FROMFIELD FROM " + qualifier + " MRCJNGTBLS where JNNAME=?";
		try {
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, jnname);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				records.add(rs.getString(1).trim());
			}
			rs.close();
			pstmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return records;
	}

	/**
	 * TOFIELD counterpart of fromJoinFields, filtering on TORECRD when roRecrd is non-null.
	 */
	public static List<String> toJoinFields(String qualifier, String jnname, String roRecrd, Connection conn) {

		List<String> records = new ArrayList<>();
		String sql = "select TOFIELD FROM " + qualifier + " MRCJNGTBLS where JNNAME=?";
		if (roRecrd != null) {
			sql = sql + " AND TORECRD=?  ";
		}
		try {
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, jnname);
			if (roRecrd != null) {
				pstmt.setString(2, roRecrd);
			}
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				records.add(rs.getString(1).trim());
			}
			rs.close();
			pstmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return records;
	}

	/**
	 * Pairs each distinct record of jnname with the LIBRA of its FENNELIN01 row, in Hashtable
	 * iteration order rather than file-number order.
	 */
	public static List<String[]> recordsUsed(String qualifier, String jnname, Connection conn) {

		List<String[]> list = new ArrayList<String[]>();
		List<MRCJNGTBLS> records = records(qualifier, jnname, conn);
		Hashtable<String, Integer> hash = record2Filenum(records);
		hash.forEach((recrd, filen) -> {
			FENNELIN01 d01 = FENNELIN01.recordByKey1(qualifier, recrd, conn);
			String[] strs = { recrd, d01.LIBRA };
			list.add(strs);
		});

		return list;
	}

	/**
	 * Makes sure MRCJNGTBLS exists in the session's library. Returns null when it already existed
	 * or the create succeeded, otherwise the message from HelperUtil.runSql. The keymrcdct,
	 * db-type-of-session and visitor session attributes must be set; a missing db type fails when
	 * it is unboxed to int.
	 */
	public static String checkCreate(final HttpServletRequest req) {

		if (MRCJNGTBLSExists == null) {
			MRCJNGTBLSExists = new Hashtable<String, Boolean>();
		}

		final HttpSession ses = req.getSession();
		final String lib = (String) ses.getAttribute("keymrcdct");
		Boolean fileExist = MRCJNGTBLSExists.get(lib);
		// Only a cached true returns early, so a library whose create failed is checked again on
		// the next call.
		if (fileExist != null && fileExist) {
			return null;
		}

		int dbtype = ((Integer) ses.getAttribute("db-type-of-session"));
		final String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		String ds = visitor.getSessionDs();

		// database type 3 needs the .dbo schema part
		String dbo = dbtype == Platform.MS_SQL_SERVER ? ".dbo" : "";

		// The name is library, optional .dbo, then the table: library X on SQL Server gives
		// X.dbo.MRCJNGTBLS.
		String qtable = lib + dbo + ".MRCJNGTBLS";
		// Create file
		boolean exist = HelperUtil.checkTableExists(ds, qtable);
		if (exist) {
			MRCJNGTBLSExists.put(lib, true);
			return null;
		}
		String sql = "CREATE TABLE " + qtable + " (JNNAME VARCHAR(50), JSEQ DECIMAL(5,0),SEQNO DECIMAL(3,0), "
				+ "FROMRECRD VARCHAR(50), FROMFIELD VARCHAR(50), TORECRD VARCHAR(50), TOFIELD VARCHAR(50))";
		String msg = HelperUtil.runSql(ds, sql, true);
		// The cache is updated only on success, while the following log line runs either way.
		if (msg == null) {
			MRCJNGTBLSExists.put(lib, true);
		}
		log.info("Created:  " + sql);
		return msg;

	}

}
