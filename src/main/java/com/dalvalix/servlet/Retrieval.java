/*
 * Runs the list queries of one MrcPage over the page's connection. The SQL comes from
 * DBRetrievalTable and is run by beforeFirst, which keeps the statement and result set in the
 * pstmt and rs fields. getResultTable reads one page of rows into a string table, and getDataTable
 * reorders it into field sequence. process drives a request: it picks or rebuilds the query, reads
 * the page, writes recpos and the paging flags back to MrcPage, and fills the advanced-search
 * dropdowns and sort script. Each beforeFirst replaces rs, so results must be read before the next
 * query; destroy or disconnect closes everything.
 */
package com.dalvalix.servlet;

import com.jaldelor.http.MsgKey;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.dmsql.ChangeForPound;
import com.jaldelor.util.Utils;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.sql.AppField;
import com.dalvalix.sql.DBRetrievalTable;
import com.dalvalix.sql.MrcResultSet;
import com.dalvalix.sql.MrcSQLObject;
import com.dalvalix.sql.MrcSQLStmt;
import com.dalvalix.util.MrcDataFormator;
import com.dalvalix.util.MrcMethod;

import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Retrieval {
	private static final Logger log = LogManager.getLogger(Retrieval.class);
	private MrcPage myPage;
	private Connection connection;
	private String dataTable[][];
	public int action;
	PreparedStatement pstmt;
	ResultSet rs;
	/**
	 * rows is the page size (max_rows) and columns the number of app fields; both are copied in
	 * setVars.
	 */
	int rows;
	int columns;
	int numOfTable;
	public String stmtStr;
	List sqlFiles;
	boolean hasJoinFile;
	String sqlJoins[];
	String sqlJoinType;
	public String sqlWhere[][];
	int searchKeysNumber;
	public MrcSQLStmt stmtObject;
	boolean successful;
	DBRetrievalTable rettable;
	int recpos; // first item in the page
	/**
	 * Number of rows actually read by the last getResultTable.
	 */
	int tableRows;
	int currentRow;
	String prefix;
	HttpSession session;
	int errCode; // can be SQL error etc.
	String errStr;
	int go_lastpage;
	int pageNum;
	int total_rows;
	int total_pages;
	/**
	 * Paging flags that process copies back to the page.
	 */
	boolean noNext;
	boolean noPrev;
	boolean isAjax;
	boolean advancedSearch;
	Set aJaxSet;
	/**
	 * When set, process rewrites DATLST to LASTRUN in the query.
	 */
	private String lastRunCol;

	/**
	 * Takes the page's connection and copies its state through setVars, so the page must be set up
	 * before construction; later changes to the page are not seen.
	 */
	public Retrieval(MrcPage my) {
		myPage = my;
		connection = my.getMyConnection();
		setVars();
	}

	public Retrieval(MrcPage my, boolean isWorkwith) { // constructor              
		myPage = my;
		connection = my.getMyConnection();
		setVars();
	}

	public void setVars() {
		stmtObject = MrcSQLObject.getSQLStmtObject(myPage, null, null, null);
		action = myPage.action;
		numOfTable = myPage.app.numOfTable;
		recpos = myPage.recpos;
		rows = myPage.max_rows;
		prefix = myPage.app._prefix;
		session = myPage.session;
		sqlFiles = myPage.app.sqlFiles;
		sqlJoins = myPage.app.sqlJoins;
		sqlJoinType = myPage.app.sqlJoinType;
		sqlWhere = myPage.app.sqlWhere;
		columns = myPage.myAppFields.size();
		rettable = new DBRetrievalTable(myPage, sqlFiles, sqlJoins,
				sqlJoinType, sqlWhere, myPage.myAppFields,
				myPage.caseSensitive);
	}

	/**
	 * func 0 copies value into value2, 1 copies val_str into val_str2, and any other value copies
	 * both.
	 */
	public void setFieldDBWorkValue(List appFields, int func) {
		Iterator iter = appFields.iterator();
		AppField fld;
		while (iter.hasNext()) {
			fld = (AppField) iter.next();
			if (func == 0)
				fld.setValue2(fld.value);
			else if (func == 1)
				fld.setVal_str2(fld.val_str);
			else {
				fld.setValue2(fld.value);
				fld.setVal_str2(fld.val_str);
			}
		}
	}

	/**
	 * keepsort forces a resorted query; Ajax requests (requestType 1) fetch ajaxitems rows instead
	 * of the page size.
	 */
	String createQueryStatement(int func, boolean resort) {
		int fetchrows = rows;
		if (myPage.keepsort)
			resort = true;
		if (myPage.requestType == 1)
			fetchrows = myPage.app._appConfig.ajaxitems;
		String sql = rettable.getQueryStrStmt(myPage, stmtObject,
				func, fetchrows, resort);
		return sql;
	}

	public String[][] getRecords() {
		return dataTable;
	}

	public Set getAjaxSet() {
		return aJaxSet;
	}

	/**
	 * Returns 6 for an Ajax dropdown request, 4 when rows were found, 5 when the query returned
	 * none, and 0 when rs is null, as when data is suppressed.
	 */
	public int process() {
		int result = 0;
		if (myPage.requestType == 1) {
			stmtStr = createQueryStatement(1, myPage.resort);
			// The LASTRUN alias depends on the app: M01000 uses SORT_COL_4, others SORT_COL_3.
			if (lastRunCol != null) {
				stmtStr = StringUtils.replace(stmtStr, "DATLST",
						"LASTRUN");
				if (myPage.appName.equals("M01000"))
					stmtStr = StringUtils.replace(stmtStr,
							"LASTRUN,", "LASTRUN AS SORT_COL_4,");
				else
					stmtStr = StringUtils.replace(stmtStr,
							"LASTRUN,", "LASTRUN AS SORT_COL_3,");
			}
			beforeFirst(stmtStr);
			aJaxSet = MrcMethod.getAjaxDropdownSet(myPage, rs);
			result = 6;
			return result;
		}
		// Action 0 keeps stmtStr as already set, for example by getRecordCount, which stores the
		// full query there; other actions reuse the page's last query, with its fetch rows
		// rewritten when dbtype is above 1.
		if (action == 0 && recpos == 0) {
			noNext = false;
			noPrev = true;
		}
		if (action != 0) {
			stmtStr = myPage.lastQueryStmt;
			if (myPage.app._appConfig.dbtype > 1)
				stmtStr = stmtObject.changeStmtFetchRows(stmtStr,
						action, myPage.total_rows, recpos,
						myPage.max_rows);
			if (lastRunCol != null) {
				stmtStr = StringUtils.replace(stmtStr, "DATLST",
						"LASTRUN");
				if (myPage.appName.equals("M01000"))
					stmtStr = StringUtils.replace(stmtStr,
							"LASTRUN,", "LASTRUN AS SORT_COL_4,");
				else
					stmtStr = StringUtils.replace(stmtStr,
							"LASTRUN,", "LASTRUN AS SORT_COL_3,");
			}
		}
		boolean suppressData = Utils.suppressData(myPage.request,
				myPage.app._appConfig.suppressDataOnStartup);
		if (!suppressData) {
			beforeFirst(stmtStr);
			// The cursor and recpos go to stmtObject.absolute before the rows are read.
			stmtObject.absolute(myPage, rs, recpos);
		} else {
			String dftmsg = MsgKey.defaultMsg("please-make-selection");
			myPage.setLocaleMsg("please-make-selection", dftmsg);
		}
		if (rs != null) {
			dataTable = getResultTable(rows, rs);
			if (tableRows > 0) {
				// recpos becomes the position after this page: 0 plus 10 rows read gives 10, which
				// is not above a page size of 10, so noPrev stays true; the next page gives 20 and
				// clears noPrev.
				recpos += tableRows;
				dataTable = getDataTable(tableRows, columns,
						dataTable);
				result = 4;
			} else {
				recpos = 0;
				currentRow = 0; // set at the first record 
				tableRows = 0;
				result = 5;
				myPage.setLocaleMsg("record-not-found",
						"Record not found.");
			}
		}
		// update paging items
		if (recpos > rows)
			noPrev = false;
		else
			noPrev = true;
		// An empty result still renders: the table gets rows by columns empty strings.
		if (tableRows == 0) // if no data, set blank table
			dataTable = setBlankTable(rows, columns);
		// set vars to page object
		myPage.recpos = recpos;
		myPage.noPrev = noPrev;
		myPage.noNext = noNext;
		// handle advanced search
		if (myPage.advancedSearch > 0) {
			setDropDownList();
			setSelectedForAdvSearch();
		}
		if (myPage.advancedSort > 0)
			setGreyNames2();
		return result;
	}

	/**
	 * For each field marked A or D, builds and runs a value query with func 11 for myPage.dropFld
	 * and stores the select HTML on the field; each of these queries replaces rs.
	 */
	void setDropDownList() {
		int maxitems = myPage.app._appConfig.max_items;
		for (int i = 0; i < rettable.fields.size(); i++) {
			AppField fld = (AppField) rettable.fields.get(i);
			if (fld.userDef.equals("A") || fld.userDef.equals("D")) {
				myPage.dropFld = fld;
				int func = 11; // func = 11 is called from Retrieval
				String sql = rettable.getQueryStrStmt(myPage, stmtObject,
						func, maxitems, false);
				String wrklib = myPage.app._library;
				if (wrklib.equals("GARTANIA")
						&& myPage.app._appConfig.dbtype == Platform.POSTGRESQL) {
					ChangeForPound chg = new ChangeForPound(null, null);
					sql = chg.quotePound(sql);
				}
				log.info(sql);
				beforeFirst(sql);
				fld.dropdownList = getSelectStr(fld, rs, maxitems);
			}
		}
		myPage.setDropdown(rettable.fields);
	}

	/**
	 * Reads column 1 of up to maxitems rows and formats each value for fld; only the first count
	 * slots of items are used, and no rows gives an empty string. A SQLException keeps the items
	 * read so far.
	 */
	String getSelectStr(AppField fld, ResultSet rs, int maxitems) {
		String selectStr = "";
		String[] items = new String[maxitems];
		int count = 0;
		try {
			if (rs != null)
				for (int i = 0; i < maxitems; i++) {
					if (rs.next()) {
						items[i] = MrcResultSet.getFieldValue(rs,
								1, fld, myPage.app.datetime);
						if (items[i] == null)
							items[i] = "";
						items[i] = MrcDataFormator.format(items[i],
								fld);
						count++;
					} else
						break;
				}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (count > 0) {
			// The select starts with a blank choice and preselects val_str1.
			selectStr = MrcMethod.getSelect_HtmlStr(
					" ",                  // none choice in first line
					"val_" + fld.name, // id=name
					items, items,       // values and texts
					fld.val_str1,       // selected
					"select", 1, count);
		}
		return selectStr;
	}

	/**
	 * Builds one changeSelected call and one changeSelected2 call for each field with a non-blank
	 * val_str; the form name swaps a leading M for I, so M01000 targets FORM_I01000.
	 */
	protected void setSelectedForAdvSearch() {
		String selected = "";
		String selected2 = "";
		String formName = myPage.app._appName;
		if (formName.startsWith("M"))
			formName = "I" + formName.substring(1);
		String formParm = "','FORM_" + formName + "');";
		for (int i = 0; i < rettable.fields.size(); i++) {
			AppField fld = (AppField) rettable.fields.get(i);
			if (fld.val_str == null)
				continue;
			String fv = fld.val_str.trim();
			if (fv.length() > 0) {
				selected += "changeSelected('" + fld.name
						+ "', '" + fld.rls_str + "');";
				selected2 += "changeSelected2('" + fld.name
						+ "', '" + fld.rls_str + formParm;
			}
		}
		myPage.setAdvSearchSeleled(selected);
		myPage.setAdvSearchSeleled2(selected2);
	}

	/**
	 * A sort code is s, then 1 for ascending or 0 for descending, then the column, e.g. CITY DESC
	 * gives s0CITY. Without a user sort column, the key fields are listed in field order.
	 * sort_type must not be null when a sort column is set.
	 */
	protected void setGreyNames2() {
		String grey = "var greynames=new Array(";
		String sortCol = myPage.sort_column;
		if (sortCol != null && sortCol.length() > 0) { // use user input sort
			String sortType = myPage.sort_type;
			int sortTyp = 1; // asc
			if (sortType.equals("DESC"))
				sortTyp = 0;
			grey += "\"s" + sortTyp + sortCol + "\"";
		} else { 		// use default file sort key
			String comma = "";
			for (int i = 0; i < rettable.fields.size(); i++) {
				AppField fld = (AppField) rettable.fields.get(i);
				if (!fld.isKey)
					continue;
				int sortTyp = 1; // asc
				if (fld.key.getAscDesc().equals("DESC"))
					sortTyp = 0;
				grey += comma + "\"s" + sortTyp + fld.name + "\"";
				comma = ",";
			}
		}
		String formName = myPage.app._appName;
		if (formName.startsWith("M"))
			formName = "I" + formName.substring(1);
		String grey2 = grey + "); setSortImage2(greynames, 'FORM_"
				+ formName + "');";
		myPage.setGreyNames2(grey2);
	}

	String[][] setBlankTable(int rows, int columns) {
		String resultData[][] = new String[rows][columns];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				resultData[i][j] = "";
			}
		}
		return resultData;
	}

	// put data in field sequence order
	public String[][] getDataTable(int rows, int columns,
			String[][] dataTable) {
		// Result columns hold only the fields that are not complex calculations, in field-list
		// order; k walks those columns while each field lands at its sequence index, and complex
		// calc fields get an empty string. E.g. fields A (seq 1), calc C (seq 0) and B (seq 2)
		// turn the result row a,b into empty, a, b.
		String newTable[][] = new String[rows][columns];
		for (int i = 0; i < rows; i++) {
			int k = 0;
			for (int j = 0; j < columns; j++) {
				AppField fld = (AppField) myPage.myAppFields.get(j);
				if (fld.isCalc && !fld.isSimpleCalc)
					newTable[i][fld.sequence] = "";
				else
					newTable[i][fld.sequence] = dataTable[i][k++];
			}
		}
		return newTable;
	}

	/*
	 *    retrieve up to fetch_size data records from sql result set
	 */
	String[][] getResultTable(int fetch_size, ResultSet rs) {
		List fields = rettable.resultSetFields;
		int cols = fields.size();
		String resultData[][] = new String[fetch_size][cols];
		int i = 0;

		try {
			// noNext becomes true when fewer than fetch_size rows were read or when, after a full
			// page, one more next() finds no row; that probe moves the cursor one row on. Rows
			// past the last one read stay null, not empty strings.
			for (i = 0; i < fetch_size; i++) {
				if (rs.next()) {
					for (int j = 0; j < cols; j++) {
						AppField fld = (AppField) fields
								.get(j);
						resultData[i][j] = MrcResultSet
								.getFieldValue(rs, j + 1,
										fld, myPage.app.datetime);
						if (resultData[i][j] == null)
							resultData[i][j] = "";
					}
				} else
					break;
			} // for i
			// set noNext if this is the last page
			noNext = i < fetch_size || !rs.next();
		} catch (SQLException e) {
			e.printStackTrace();
			myPage.errMsg.setRuntimemsg("SQLException:" + e.getMessage());
			if (myPage.debug > 0)
				MrcMsg.setCatchedMsg(myPage.debug,
						myPage.errMsg, "getResultTable", e);
		}
		// After a SQLException, i counts the rows read before it.
		tableRows = i;
		return resultData;
	}

	void setFieldWorkValue(int table_index, String data[][]) {
		// Row 0 of data fills the fields; for a table index other than 0, the key columns (the
		// first numOfKeys) are skipped.
		for (int j = table_index == 0 ? 0 : rettable.numOfKeys; j < rettable.rsCols;
				j++) {
			AppField fld = (AppField) rettable.fields.get(j);
			fld.value = data[0][j];
			fld.setValue2(data[0][j]);
		}
	}

	/**
	 * With no connection it logs and returns, leaving pstmt and rs as they were.
	 */
	void beforeFirst(String sql) {
		if (connection == null) {
			log.info(
					"Connection is null in beforeFirst(). ");
			return;
		}
		sql = CalcSystemValue.setCalcInSqlMnt(myPage.myAppFields, sql);
		// where0 is added as an extra condition: every WHERE gets it joined with AND; otherwise it
		// goes before ORDER BY or at the end. E.g. SELECT A FROM T WHERE B=1 with where0 C=2
		// becomes SELECT A FROM T WHERE C=2 AND B=1.
		String where0 = myPage.where0;
		if (where0 != null && where0.trim().length() > 0) {
			String sql0 = null;
			if (sql.contains(" WHERE ")) {
				sql0 = " WHERE " + where0
						+ " AND ";
				sql = StringUtils.replace(sql, " WHERE ", sql0);
			} else {
				if (sql.contains(" ORDER BY ")) {
					sql0 = " WHERE " + where0
							+ " ORDER BY ";
					sql = StringUtils.replace(sql, " ORDER BY ", sql0);
				} else {
					sql0 = " WHERE " + where0;
					sql += sql0;
				}
			}
		}
		MrcMsg.setDebugMsg(myPage.debug, myPage.errMsg,
				"Retrieval guery-in beforeFirst: sql=" + sql);
		pstmt = stmtObject.getprepareStatement(myPage,
				connection, sql, null, false, 0);
		if (pstmt == null) {
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg,
					"beforeFirst", "sql", sql, "getprepareStatement failed");
		} else {
			try {
				log.info(
						"beforeFirst sql=" + sql);
				rs = pstmt.executeQuery();
			} catch (SQLException e) {
				String msg = e.getMessage();
				log.info(
						"Ignore win db2 msg=" + msg);
				// Errors whose message contains 36001 are only logged; others are stored as the
				// page's runtime message. On failure rs keeps its earlier value.
				if (msg.indexOf("36001") < 0) {
					log.info(
							"sql=" + sql);
					e.printStackTrace();
					myPage.errMsg.setRuntimemsg("SQLException:" + e.getMessage());
					if (myPage.debug > 0)
						MrcMsg.setCatchedMsg(myPage.debug,
								myPage.errMsg, "getResultSet", e);
				}
			}
		}
	} //beforeFirst

	int getRecordCount() {
		return getRecordCount(null);
	}

	/**
	 * Stores the full query in stmtStr and the page's lastQueryStmt for later page fetches, then
	 * counts from the first " FROM " on and drops ORDER BY onward: SELECT A FROM T WHERE X=1 ORDER
	 * BY A becomes SELECT COUNT(*) FROM T WHERE X=1. The SQL must contain " FROM ".
	 */
	int getRecordCount(String sql) {
		if (sql == null)
			sql = stmtStr = myPage.lastQueryStmt = createQueryStatement(0,
					myPage.resort);
		else
			stmtStr = myPage.lastQueryStmt = sql;
		int pos = sql.indexOf(" FROM ");
		sql = "SELECT COUNT(*) " + sql.substring(pos);
		pos = sql.indexOf(" ORDER BY ");   // remove sort
		if (pos > 0)
			sql = sql.substring(0, pos);
		beforeFirst(sql);
		return getTotalRecords(rs);
	}

	/**
	 * The first column is parsed as an int; the count is 0 when rs is null or empty.
	 */
	int getTotalRecords(ResultSet rs) {
		int count = 0;
		try {
			if (rs != null && rs.next())
				count = Integer.parseInt(rs.getString(1));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	/*
	 *  change user-input value to 2d array data
	 */
	String[][] getUserInputValues() {
		// One-row table of each field's value2 in field-list order; setUserInputValues writes such
		// a table back.
		int size = myPage.myAppFields.size();
		String data[][] = new String[1][size];
		for (int i = 0; i < size; i++) {
			AppField fld = (AppField) myPage.myAppFields.get(i);
			data[0][i] = fld.value2;
		}
		return data;
	}

	/*
	 *  set user-input to field value2 from 2d array data
	 */
	void setUserInputValues(String dataTable[][]) {
		int size = myPage.myAppFields.size();
		for (int i = 0; i < size; i++) {
			AppField fld = (AppField) myPage.myAppFields.get(i);
			fld.value2 = dataTable[0][i];
		}
	}

	/**
	 * rs is set to null after closing, so a second call does nothing.
	 */
	void closeResultSet(int table_index) {
		try {
			if (rs != null) {
				if (rs != null)
					rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (rs != null)
			rs = null;
	}

	void closePreparedStatement(int table_index) {
		try {
			if (pstmt != null) {
				pstmt.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (pstmt != null)
			pstmt = null;
	}

	public void disconnect() {
		destroy();
	}

	/**
	 * Closes rs, pstmt and then con, and always clears the connection field, so later beforeFirst
	 * calls only log.
	 */
	public void disconnect(Connection con) {
		closeResultSet(0);
		closePreparedStatement(0);
		try {
			if (con != null)
				con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		con = null;
		connection = null;
	}

	/*
	 *      close result set, statement and connection
	 */
	public void destroy() {
		disconnect(connection);
	}

	public String getLastRunCol() {
		return lastRunCol;
	}

	public void setLastRunCol(String lastRunCol) {
		this.lastRunCol = lastRunCol;
	}
}//Retrieval
