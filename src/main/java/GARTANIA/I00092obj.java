/*
 * Suggests and creates database indexes for an application's dictionary-defined query, served over
 * HTTP GET. appIndexes runs four dictionary queries (key fields, joins, selection fields, optional
 * fields), and each builds proposed TableIndexInfo objects. checkExist marks proposals that
 * already exist as real indexes, and setList turns them into display rows carrying a create
 * statement. createIndex later runs one such statement after swapping the MPIDX_____ token for a
 * generated index name. The static _indexInProcess and _tablesLocked collections are shared by
 * every request. They hold entries only while a create statement runs, which lets checklock1 and
 * checklock2 answer "in-lock" to concurrent callers.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.util.Embedded;
import com.fennelin.IndexColumn;
import com.fennelin.TableIndex;
import com.fennelin.TableIndexInfo;
import com.fennelin.TableIndexString;
import com.fennelin.TableView;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN11;
import mrc.dictionary.FENNELINField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00092obj extends GARTANIABaseServlet {
	private static Logger log = LogManager.getLogger(I00092obj.class);
	
	/**
	 * Holds "lib-table" strings for tables whose index creation is running. An entry is added
	 * before execution and removed in createIndex's finally block. Two concurrent creations on one
	 * table add two entries, and each completion removes one.
	 */
	public static List<String> _tablesLocked = new ArrayList<String>();
	/**
	 * Maps the raw crtstr text sent by the client to the statement after name substitution.
	 * checklock1 and checklock2 look entries up by that raw text, not by the final statement.
	 */
	public static Map<String, String> _indexInProcess = new Hashtable<String, String>();

	/**
	 * Session key under which appIndexes stores the set of "library-table" strings for every
	 * non-view table the suggestions touched.
	 */
	public static String SES_KEY_TABLE_USED = "ses_key_table_used";
	/**
	 * Asked by every suggestion method whether a table is a view; rows on views are skipped and
	 * never produce an index.
	 */
	private TableView indexView = new TableView();

	/**
	 * Dispatch order matters: checklock wins over crtstr2, and both win over create. For example,
	 * a request carrying checklock and create only reports lock state. A request with none of the
	 * three parameters writes no body and only logs.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	        throws ServletException, IOException {

		String chklock = request.getParameter("checklock");
		String createStr2 = request.getParameter("crtstr2");
		if (chklock != null) {
			checklock1(request, response);
			return;
		} else if (createStr2 != null) {
			checklock2(request, response);
			return;
		}

		String create = request.getParameter("create");
		if (create != null) {
			String sql = createIndex(request);
			senStringResponse(request, response, sql);
		}

		log.info("I00092obj ends... ");
	}

	/**
	 * Writes the text plus a line separator as UTF-8 HTML. If getWriter throws IOException, the
	 * error is logged and the response body stays empty.
	 */
	public void senStringResponse(HttpServletRequest request,
	        HttpServletResponse response, String text) {
		response.setContentType("text/html; charset=utf-8");

		PrintWriter out;
		try {
			out = response.getWriter();
			out.println(text);
		} catch (IOException e) {
			log.error(e);
		}
	}

	/**
	 * Replies "no-lock", or "in-lock:" followed by the substituted statement another request is
	 * running. For database types other than the four listed, it returns without writing anything,
	 * so the caller receives an empty body.
	 */
	public void checklock1(HttpServletRequest request,
	        HttpServletResponse response) {

		int dbtype = getDbtype(request);
		if (Embedded.isEmbedded()) {
			HttpSession ses = request.getSession();
			// In embedded mode the licensed database type replaces the request's type. The session
			// attribute must then hold an Integer, because it is unboxed directly.
			dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
		}

		if ((dbtype != Platform.MS_SQL_SERVER) && (dbtype != Platform.DB2_WINDOWS_NET)
		        && (dbtype != Platform.MYSQL) && (dbtype != Platform.ORACLE_THIN)) {
			return;
		}

		String createStr = request.getParameter("crtstr");

		String text = "no-lock";
		if (_indexInProcess.containsKey(createStr)) {
			String createStr2 = _indexInProcess.get(createStr);
			text = "in-lock:" + createStr2;
		}
		senStringResponse(request, response, text);
	}

	/**
	 * Echoes the client's crtstr2 prefixed with "sql:", or with "in-lock:" when crtstr is being
	 * executed. Unlike checklock1, it returns the client's own crtstr2 rather than the stored
	 * statement.
	 */
	public void checklock2(HttpServletRequest request,
	        HttpServletResponse response) {
		int dbtype = getDbtype(request);
		if (Embedded.isEmbedded()) {
			HttpSession ses = request.getSession();
			dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
		}

		if ((dbtype != Platform.MS_SQL_SERVER) && (dbtype != Platform.DB2_WINDOWS_NET)
		        && (dbtype != Platform.MYSQL) && (dbtype != Platform.ORACLE_THIN)) {
			return;
		}

		String createStr = request.getParameter("crtstr");
		String createStr2 = request.getParameter("crtstr2");

		String text = "sql:" + createStr2;
		if (_indexInProcess.containsKey(createStr)) {
			text = "in-lock:" + createStr2;
		}
		log.info("createStr=" + createStr + ",  createstr2=" + createStr2
		        + ", text=" + text);
		senStringResponse(request, response, text);
	}

	/**
	 * Runs the statement from crtstr on the licensed-db connection. It returns "sql:" plus the
	 * executed text on success, or the driver's message on failure. The missing prefix on failure
	 * is what tells the two outcomes apart.
	 */
	public String createIndex(HttpServletRequest request) {
		String createStr = request.getParameter("crtstr");
		String lib = request.getParameter("lib");
		String table = request.getParameter("table");

		String retnp = request.getParameter("RETRN");
		int retrn = 0;
		try {
			retrn = Integer.parseInt(retnp);
		} catch (Exception ex) {
		}

		int dbtype = getDbtype(request);
		if (Embedded.isEmbedded()) {
			HttpSession ses = request.getSession();
			dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
		}

		TableIndex ind = TableIndex.getInstance();

		Connection conn = getConn(request, "licensed-db");
		// Asks TableIndex for the next free name with prefix MPIDX for this library and database
		// type. The same connection then executes the statement.
		String nextIndexName = ind.nextIndexName(conn, lib, dbtype, "MPIDX");
		// String.replace substitutes every occurrence of the token. For example, "CREATE INDEX
		// MPIDX_____ ON L.T (A)" becomes "CREATE INDEX N ON L.T (A)" when the next name is N.
		String createStr2 = createStr.replace("MPIDX_____", nextIndexName);
		String sql = createStr2;
		// Registered before execution so that lock checks made while the statement runs see it.
		// Because the key is the raw text, two requests with identical crtstr share one entry, and
		// the first to finish removes it.
		_indexInProcess.put(createStr, createStr2);
		_tablesLocked.add(lib + "-" + table);

		try {
			Statement stmt;
			stmt = conn.createStatement();
			log.info("Create index: " + sql);

			stmt.executeUpdate(sql);
			sql = "sql:" + sql;
			log.info("Created index using:" + sql);
		} catch (SQLException ex) {
			sql = ex.getMessage();
			log.error("sql=" + sql, ex);
		} finally {
			disconnect(conn, request);
			_tablesLocked.remove(lib + "-" + table);
			_indexInProcess.remove(createStr);
		}

		return sql;
	}

	public String appDesc(HttpServletRequest request) {
		return getAppDescription(request);
	}

	/**
	 * Reads the query type from CALCULA001 and the number from CALCULA002. A missing, non-numeric
	 * or zero number returns an empty list before any session or database access. Categories run
	 * in a fixed order: keys, joins, selections, then optional fields. setList drops statements it
	 * has already seen, so an index proposed by several categories keeps the first category's
	 * label.
	 */
	public List appIndexes(HttpServletRequest request) {
		String qtype = request.getParameter("CALCULA001");
		String retnp = request.getParameter("CALCULA002");
		int retrn = 0;
		try {
			retrn = Integer.parseInt(retnp);
		} catch (Exception ex) {
		}

		List records = new ArrayList();
		if (retrn == 0) {
			return records;
		}

		log.info("=====> appIndexes");

		HttpSession ses = request.getSession();
		String userlib = ((Application) ses.getAttribute("SES_KEY_APPLICATION"))
		        .getUserLib();
		String qli = Application.getUserLibFileQualifier(request);

		Integer dbtypeObj = (Integer) ses
		        .getAttribute("db-type-of-session");
		int dbtype = dbtypeObj;

		Set<String> tablesUsed = new HashSet<String>();
		TableIndex.clear();
		Connection conn = getConn(request, "");

		// Outside embedded mode, existence checks reuse the dictionary connection and type. In
		// embedded mode a separate licensed connection is opened, and it is closed separately at
		// the end.
		int dbtypeLic = dbtype;
		Connection connLic = conn;
		if (Embedded.isEmbedded()) {
			dbtypeLic = (Integer) ses.getAttribute("db-type-of-session_licensed");
			connLic = getConn(request, "licensed-db");
		}

		List<TableIndexInfo> indexForKeys = suggestedIndexesKeys(conn, qli,
		        qtype, retrn, dbtype, tablesUsed);
		checkExist(indexForKeys, connLic, dbtypeLic);
		setList(request, records, indexForKeys, qtype, retrn, dbtypeLic);

		List<TableIndexInfo> indexForJoins = suggestedIndexesJoins(conn, qli,
		        qtype, retrn, dbtype, tablesUsed);
		checkExist(indexForJoins, connLic, dbtypeLic);
		setList(request, records, indexForJoins, qtype, retrn, dbtypeLic);

		List<TableIndexInfo> indexForSele = suggestedIndexesSelections(conn,
		        qli, qtype, retrn, dbtype, tablesUsed);
		checkExist(indexForSele, connLic, dbtypeLic);
		setList(request, records, indexForSele, qtype, retrn, dbtypeLic);

		List<TableIndexInfo> indexForOptional = suggestedIndexesOptional(conn,
		        qli, qtype, retrn, dbtype, tablesUsed);
		checkExist(indexForOptional, connLic, dbtypeLic);
		setList(request, records, indexForOptional, qtype, retrn, dbtypeLic);

		disconnect(conn, request);
		if (Embedded.isEmbedded()) {
			disconnect(connLic, request);
		}

		ses.setAttribute(SES_KEY_TABLE_USED, tablesUsed);

		log.info("=====> appIndexes ends.");

		return records;
	}

	/**
	 * Joins FENNELIN98 to the qtype's field dictionary and FENNELIN01 to find each key field's
	 * record and library. All key fields of one table become a single multi-column index named
	 * table plus "001", ordered by T01.SEQNO and using ASDEC as the direction. On SQLException,
	 * the indexes gathered so far are returned.
	 */
	public List<TableIndexInfo> suggestedIndexesKeys(Connection conn,
	        String qli, String qtype, int retrn, int dbtype,
	        Set<String> tablesUsed) {
		Hashtable<String, TableIndexInfo> indexes = new Hashtable<String, TableIndexInfo>();

		String dct98 = qli + "FENNELIN98";
		String dct01 = qli + "FENNELIN01";

		String fldFile = FENNELINField.getFieldDCT(qtype);
		String dct = qli + fldFile;

		// retrn is an int and is concatenated directly into the SQL text; qtype is bound as a
		// parameter.
		String sql = "select T01.FIELD, T01.ASDEC, T02.RECRD, T02.SEQNO, T03.LIBRA from "
		        + dct98
		        + " T01 "
		        + "inner join "
		        + dct
		        + " T02 on "
		        + "T01.RETRN=T02.RETRN and T01.FIELD=T02.FIELD  "
		        + "inner join "
		        + dct01
		        + " T03 on "
		        + "T02.RECRD=T03.RECRD  "
		        + "where T01.RETRN ="
		        + retrn
		        + " and T01.QTYPE=? order by T01.SEQNO";

		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String fieldName = rs.getString(1).trim();
				String asDec = rs.getString(2).trim();
				String aord = asDec;
				String tableName = rs.getString(3).trim();
				int seq = rs.getInt(4);
				String library = rs.getString(5).trim();

				if (indexView.isView(conn, library, tableName, dbtype)) {
					continue;
				}

				tablesUsed.add(library + "-" + tableName);

				// Keying by table means that, for example, fields A and B of table CUST both land
				// in CUST001 as two columns.
				String tempIdxName = tableName + "001";
				TableIndexInfo idxInfo = indexes.get(tempIdxName);
				if (idxInfo == null) {
					idxInfo = new TableIndexInfo(library, tableName,
					        tempIdxName);
					idxInfo.comment = "Dimension";
					indexes.put(tempIdxName, idxInfo);
				}

				IndexColumn idxcol = new IndexColumn(fieldName, aord, seq);
				idxInfo.addColumn(idxcol);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}

		List<TableIndexInfo> indexesList = new ArrayList<TableIndexInfo>(
		        indexes.values());
		return indexesList;
	}

	/**
	 * Works in two phases. First, each MRCDCTJOIN row is mapped from its TOFILE number to a record
	 * and library, and TOFIELD columns are grouped per target table as ascending indexes named
	 * table plus "001". Second, each group is copied onto the query's primary table. Both phases
	 * write into one table, so the result holds the target-table indexes and their primary-table
	 * copies.
	 */
	public List<TableIndexInfo> suggestedIndexesJoins(Connection conn,
	        String qli, String qtype, int retrn, int dbtype,
	        Set<String> tablesUsed) {
		Hashtable<String, TableIndexInfo> indexes = new Hashtable<String, TableIndexInfo>();

		String dct01 = qli + "FENNELIN01";

		String sql = "select * FROM " + qli
		        + "MRCDCTJOIN where RETRN =" + retrn + " AND QTYPE=?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String fieldName = rs.getString("TOFIELD").trim();
				String aord = "A";
				int seq = rs.getInt("SEQNO");
				int filen = rs.getInt("TOFILE");

				String recrd = FENNELINField.recrdName(qli, qtype, retrn, conn,
				        filen, dbtype);

				String tableName = recrd;
				FENNELIN01 d01 = FENNELIN01.recordByKey1(qli, recrd,
				        conn);
				String library = d01.LIBRA.trim();

				if (indexView.isView(conn, library, tableName, dbtype)) {
					continue;
				}

				tablesUsed.add(library + "-" + tableName);

				String tempIdxName = tableName + "001";
				TableIndexInfo idxInfo = indexes.get(tempIdxName);
				if (idxInfo == null) {
					idxInfo = new TableIndexInfo(library, tableName,
					        tempIdxName);
					idxInfo.comment = "Join";
					indexes.put(tempIdxName, idxInfo);
				}

				IndexColumn idxcol = new IndexColumn(fieldName, aord, seq);
				idxInfo.addColumn(idxcol);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}

		List<TableIndexInfo> indexesList = new ArrayList<TableIndexInfo>(
		        indexes.values());

		String primaryTable = FENNELINField.primaryTable(qli, qtype, retrn, conn,
		        dbtype);

		FENNELIN01 dct01a = FENNELIN01.recordByKey1(qli,
		        primaryTable, conn);

		// When the primary table has no FENNELIN01 record, its indexes get an empty library.
		String lib = dct01a == null ? "" : dct01a.LIBRA.trim();

		int count = 0;
		List appfields = FENNELINField.appFieldsFull(qli, qtype, retrn, conn,
		        "SEQNO", dbtype);

		List allsyns = FENNELIN11.allRecords(qli, conn);
		for (Iterator iterator2 = indexesList.iterator(); iterator2.hasNext();) {
			TableIndexInfo indexInfo = (TableIndexInfo) iterator2.next();
			// Primary-table copies are numbered from zero, so with two join groups and primary
			// table ORD the names are ORD0 and ORD1.
			String tempIdxName = primaryTable + count++;
			TableIndexInfo idxInfo = new TableIndexInfo(lib, primaryTable,
			        tempIdxName);
			idxInfo.comment = "Join";
			List<IndexColumn> idxcols = indexInfo.indexColumns;
			for (IndexColumn col : idxcols) {
				String fldName = col.name;
				// A column is renamed only when joinField finds a matching field through the
				// application fields and the FENNELIN11 synonyms. Otherwise the join-target column
				// name is kept, and direction and sequence are always kept.
				FENNELINField fld = FENNELIN11.joinField(fldName, appfields,
				        allsyns);
				if (fld != null) {
					fldName = fld.FIELD;
				}
				IndexColumn idxcol = new IndexColumn(fldName, col.aOrD,
				        col.seqno);
				idxInfo.addColumn(idxcol);
			}
			indexes.put(tempIdxName, idxInfo);
		}

		indexesList = new ArrayList<TableIndexInfo>(indexes.values());
		return indexesList;
	}

	/**
	 * Reads selection fields from FENNELIN97 in record and field order. It proposes one
	 * single-column ascending index per table and field, named table plus field and labelled
	 * "Filter".
	 */
	public List<TableIndexInfo> suggestedIndexesSelections(Connection conn,
	        String qli, String qtype, int retrn, int dbtype,
	        Set<String> tablesUsed) {
		Hashtable<String, TableIndexInfo> indexes = new Hashtable<String, TableIndexInfo>();

		String dct97 = qli + "FENNELIN97";
		String dct01 = qli + "FENNELIN01";

		String fldFile = FENNELINField.getFieldDCT(qtype);
		String dct = qli + fldFile;

		String sql = "select T01.FIELD,  T02.RECRD, T02.SEQNO, T03.LIBRA from "
		        + dct97
		        + " T01 "
		        + "inner join "
		        + dct
		        + " T02 on "
		        + "T01.RETRN=T02.RETRN and T01.FIELD=T02.FIELD  "
		        + "inner join "
		        + dct01
		        + " T03 on "
		        + "T02.RECRD=T03.RECRD  "
		        + "where T01.RETRN ="
		        + retrn
		        + " and T01.QTYPE=? order by T02.RECRD, T02.FIELD";

		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			List<String> savef = new ArrayList<String>();
			while (rs.next()) {
				String fieldName = rs.getString(1).trim();
				String aord = "A";
				String tableName = rs.getString(2).trim();
				int seq = rs.getInt(3);
				String library = rs.getString(4).trim();

				if (indexView.isView(conn, library, tableName, dbtype)) {
					continue;
				}

				tablesUsed.add(library + "-" + tableName);

				String tempIdxName = tableName + fieldName;
				// savef stops a repeated table and field from being added again, so each Filter
				// index keeps exactly one column, taken from the first matching row's sequence.
				if (savef.contains(tempIdxName)) {
					continue;
				}

				savef.add(tempIdxName);

				TableIndexInfo idxInfo = indexes.get(tempIdxName);
				if (idxInfo == null) {
					idxInfo = new TableIndexInfo(library, tableName,
					        tempIdxName);
					idxInfo.comment = "Filter";
					indexes.put(tempIdxName, idxInfo);
				}

				IndexColumn idxcol = new IndexColumn(fieldName, aord, seq);
				idxInfo.addColumn(idxcol);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}

		List<TableIndexInfo> indexesList = new ArrayList<TableIndexInfo>(
		        indexes.values());
		return indexesList;
	}

	/**
	 * Scans every field of the dictionary for retrn; the SQL has no qtype filter, which is why a
	 * plain Statement is used. For qtype I, R or S the flag column is SPECO, and otherwise OTYPE.
	 * Rows are excluded only when the flag is "N" and qtype is I, R, S or M; other qtypes keep
	 * every row.
	 */
	public List<TableIndexInfo> suggestedIndexesOptional(Connection conn,
	        String qli, String qtype, int retrn, int dbtype,
	        Set<String> tablesUsed) {
		Hashtable<String, TableIndexInfo> indexes = new Hashtable<String, TableIndexInfo>();

		String dct01 = qli + "FENNELIN01";

		String fldFile = FENNELINField.getFieldDCT(qtype);
		String dct = qli + fldFile;

		String speco = " T01.OTYPE ";
		if (qtype.equals("I") || qtype.equals("R") || qtype.equals("S")) {
			speco = " T01.SPECO ";
		}

		String sql = "select T01.FIELD, T01.RECRD, T01.SEQNO," + speco
		        + ", T02.LIBRA FROM " + dct + " T01 inner join " + dct01
		        + " T02 on T01.RECRD=T02.RECRD  " + "where RETRN =" + retrn
		        + " order by T01.RECRD, T01.SEQNO";

		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			List<String> savef = new ArrayList<String>();
			while (rs.next()) {
				// The flag is compared untrimmed, so only an exact "N" excludes a row.
				String speco0 = rs.getString(4);
				if ((qtype.equals("I") || qtype.equals("R")
				        || qtype.equals("S")) && speco0.equals("N")) {
					continue;
				}

				if (qtype.equals("M") && speco0.equals("N")) {
					continue;
				}

				String fieldName = rs.getString(1).trim();
				String aord = "A";
				String tableName = rs.getString(2).trim();
				int seq = rs.getInt(3);
				String library = rs.getString(5).trim();

				if (indexView.isView(conn, library, tableName, dbtype)) {
					continue;
				}

				tablesUsed.add(library + "-" + tableName);

				String tempIdxName = tableName + fieldName;
				if (savef.contains(tempIdxName)) {
					continue;
				}

				savef.add(tempIdxName);

				TableIndexInfo idxInfo = indexes.get(tempIdxName);
				if (idxInfo == null) {
					idxInfo = new TableIndexInfo(library, tableName,
					        tempIdxName);
					idxInfo.comment = "Dimension/Search";
					indexes.put(tempIdxName, idxInfo);
				}

				IndexColumn idxcol = new IndexColumn(fieldName, aord, seq);
				idxInfo.addColumn(idxcol);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}

		List<TableIndexInfo> indexesList = new ArrayList<TableIndexInfo>(
		        indexes.values());
		return indexesList;
	}

	/**
	 * For each proposal, loads the real indexes of its table through the given connection and asks
	 * indexExist for a match. A matching index's name is stored in indexNameExist, which setList
	 * then uses. Metadata is reloaded per proposal, even for proposals on the same table.
	 */
	void checkExist(List<TableIndexInfo> proposedindexes, Connection conn,
	        int dbtype) {
		for (TableIndexInfo indexi : proposedindexes) {
			String table = indexi.table;
			String lib = indexi.lib;
			TableIndexInfo indexInfo = new TableIndexInfo();
			indexInfo.setIndexes(conn, lib, table, dbtype);

			TableIndexInfo existingIndex = indexInfo.indexExist(indexi);
			if (existingIndex != null) {
				indexi.indexNameExist = existingIndex.indexName;
			}
		}
	}

	/**
	 * Appends one display row per proposal unless an identical create string is already in
	 * records. New indexes are flagged "X" and built with the MPIDX_____ token that createIndex
	 * later replaces. Existing ones are flagged "Y" and built with their real name. indx.indexName
	 * is overwritten as a side effect.
	 */
	void setList(HttpServletRequest request, List records,
	        List<TableIndexInfo> indexesList, String qtype, int retrn,
	        int dbtype) {
		TableIndexString indexBuilder = new TableIndexString();

		for (TableIndexInfo indx : indexesList) {
			I00092s.Field fld = new I00092s.Field();
			fld.setCALCULA001(qtype);
			fld.setCALCULA002("" + retrn);
			// The application description is fetched again for every proposal, even though it is
			// the same for all rows.
			String appdesc = getAppDescription(request);
			fld.setCALCULA004_o(appdesc);
			fld.setFLDDC_o("X");

			indx.indexName = "MPIDX_____";
			if (indx.indexNameExist != null) {
				fld.setFLDDC_o("Y");
				indx.indexName = indx.indexNameExist;
			}

			String buildStr = indexBuilder.createIndexStr(indx, dbtype);

			// A linear scan over all rows so far, including rows from earlier categories. Every
			// row in records has FIELD_o set, because only fully populated rows are added.
			int n = records.size();
			boolean found = false;
			for (int i = 0; i < n; i++) {
				I00092s.Field fld0 = (I00092s.Field) records.get(i);
				if (fld0.getFIELD_o().equals(buildStr)) {
					found = true;
					break;
				}
			}
			if (found) {
				continue;
			}

			fld.setFIELD_o(buildStr);
			fld.setFILNM_o(indx.comment);
			fld.setFLDDS_o(indx.lib);
			fld.setFILDS_o(indx.table);

			records.add(fld);
		}
	}

	/**
	 * Opens a connection to the datasource named by the platform's database name plus "1" and
	 * closes it in finally. An SQLException while connecting is logged, and a failure to close is
	 * printed.
	 */
	public static void main(String[] args) {
		Connection conn = null;
		String msg = null;

		int dbType = Platform.DB2_OS400_CLIENT_ACCESS;

		String datasource = DbTypes.dbName(dbType) + "1";

		String qli = "";

		try {
			conn = MrcConnection.getConnection(datasource);

		} catch (SQLException e) {

			log.error(e);

		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}

	}

}
