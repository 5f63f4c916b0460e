/*
 * Serves a GET request that lists tables with their remarks, marking each one "added" or "addi"
 * according to whether FENNELIN01.isTableInDCT01 finds it, and sends either a rendered page or a
 * dropdown string. The SQL statement lives in the session under _sessionKeyForStmt. The first
 * visit stores a fresh one, and later visits work on a clone that is stored back only when it is
 * reset or reordered. Rows come from I70020ExttObj through Mapper as Field objects. They then pass
 * through doCalculation, formatResult and setReturnData in that order, because each step reads
 * what the previous one wrote. Page holds the request's search values and the field and file
 * definitions.
 */
package GARTANIA;

import GARTANIA.extobj.I00200ExttObj;
import GARTANIA.extobj.I70020ExttObj;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.MrcRowMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.FENNELIN01;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @mrc.appName I70020
 * @mrc.library GARTANIA
 * */
public class I70020s extends RetrievalServlet {

	/**
	 * Logs the start and end of each request, and the names that fieldValue cannot resolve.
	 */
	private Logger log = LogManager.getLogger(I70020s.class);

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		I70020s.Page attr = new I70020s.Page();

		// Each AppField's value is filled from the request parameter of the same name before
		// anything else reads the list. A missing parameter leaves the value null.
		List appfields = applyRequestsToAppfields(request, response, attr);

		String msg0 = getRequests(request, response, attr);

		// A non-null message from getRequests ends the request here, before any session or
		// statement work.
		if (msg0 != null) {
			return;
		}

		HttpSession session = request.getSession();
		// A new session has no stored statement, so the first-time branch must run; otherwise the
		// session lookup in the else branch would yield null.
		if (session.isNew()) {
			attr.isFirstTime = true;
		}

		// init=1 resets PageMaker and reloads the application configuration before checkReload
		// runs.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);

		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		if (Constants.stringRequest(attr.requestType)) {
			// An AJAX dropdown request gets no answer at all when the configuration has no ajax
			// items.
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
				return;
			}
			// anything other than a dropdown list is answered as a plain string request
			if (! Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		String isImport = getRequestParam(request, "isimport", null);
		// An import call (isimport=y) is treated as a first visit with no user action, so the
		// initial statement is rebuilt.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		// Any result other than "OK" becomes the page message, and the query is skipped further
		// down.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}
		
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null; // working copy of the statement
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// build sql statement
		if (attr.isFirstTime) {

			sqlstmt = getInitSql(attr);
			// On a first visit the working statement is the same object as the stored one, so
			// changeForUrl also alters what is saved to the session.
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);

			// set default order and sorting
			AppField firstKey = AppField.firstKey(appfields);
			// In appFields RECRD is the field given a key, ascending, so it becomes the default
			// sort column.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());

		} else {

			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// Post changes go to a clone, so the statement kept in the session changes only when
			// it is stored back explicitly.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
					(!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				// no user input, not a link from another application, no external sql statement
				sqlstmtCopy = getInitSql(attr);
				// Action 99 equal to 0 also clears the current sort column, so the fresh statement
				// is shown unsorted by the user's last choice.
				if (getAction(request, 99) == 0) {
					attr.setCur_sort_col("");
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

			// A failed edit check shows the failing field's message and later blocks the query.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}

			// reorder
			if (attr.reorder != null && attr.reorder.equals("Y")) {
				// changeOrderby returns the sort type it applied, which is kept for the next
				// toggle. The page returns to 1 because the row order changed.
				String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
						attr.getSort_column(), attr.getSort_type());
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);
				attr.setPageNum(1);

				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

		}

		// Writes the CALCULA001 request value into the field list and statement before the query
		// runs.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		// The displayed SQL comes from the stored statement, not the working copy, and is only
		// passed to setDebugData.
		String dspsql = sqlstmt.sqlstmt;
		String schemas = "";

		// With an edit error or no authorization, records stays empty and total_rows is not set.
		if (!hasError && authorized) {

			CheckSecureBy(request, sqlstmtCopy, attr);

			I70020ExttObj extobj1 = new I70020ExttObj();
			String[] pValue = new String[1];
			// The CALCULA001 request parameter, default "", is the single argument passed to both
			// extobj calls.
			pValue[0] = getRequestParam(request, "CALCULA001", "");
			records = extobj1.records(request, pValue, new Mapper());
			schemas = extobj1.schemas(request, pValue);
			attr.setTotal_rows(records.size());

		}

		// The order matters: doCalculation fills CALCULA001_o, formatResult turns the _o values
		// into display values, and setReturnData reads those display values.
		doCalculation(request, records, appfields);

		formatResult(records, appfields);

		setReturnData(records, attr);

		if (Constants.stringRequest(attr.requestType)) {

			// For a string request only the value/description pairs are sent back, and no page is
			// rendered.
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;

		}

		Map pageDataMap = setDataForPage(records, request, response);
		int rows = records.size();
		// An empty result gives blank Field objects, so the template still finds row0 and row with
		// "" values.
		Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();

		Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();

		ConditionalNav navObj = new ConditionalNav();
		navObj.setNavobj(pageDataMap, request, 2, null);
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		pageDataMap.put("schemas", schemas);

		HttpSession ses = request.getSession();
		int dbtype = ((Integer) ses.getAttribute("db-type-of-session")).intValue();
		
		if ( Embedded.isEmbedded() ){
			dbtype = ((Integer) ses.getAttribute("db-type-of-session_licensed")).intValue();
		}

		pageDataMap.put("hidediv", "");

		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name replaces the default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path,
				attr.getPreview());

		// The request fails only when makePage gave a message and wrote nothing. A message with
		// output still sends the page.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}

		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");

	}

	public void initApplicationAttributes() {

		_appName = "I70020";
		_appNumber = 70020;
		_library = "GARTANIA";

	}

	/**
	 * The rls_/val_ pairs must be set before setAdvSearchValues, which reads them from the Page
	 * fields.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, I70020s.Page attr) {

		List appfields = attr.appFields();

		attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
		attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));

		attr.setRls_FILDS(getRequestParam(req, "rls_FILDS", ""));
		attr.setVal_FILDS(getRequestParam(req, "val_FILDS", ""));

		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));

		attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
		attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));

		attr.setAdvSearchValues(appfields);

		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}

		return appfields;

	}

	/**
	 * Every row ends with CALCULA001_o set to the HTML-escaped CALCULA001 request parameter, or ""
	 * when it is absent. The rows list is not otherwise changed.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {

		CalcUtil util = new CalcUtil();
		String CALCULA001 = "";
		String CALCULA002 = "";
		Iterator iter = rows.iterator();

		while (iter.hasNext()) {

			Field row = (Field) iter.next();

			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			CALCULA001 = getRequestParam(req, "CALCULA001", "");
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			CALCULA002 = "addi";

		}

	}

	/**
	 * The request's CALCULA001 value is stored into the matching AppField, and setCalcInSqlObj
	 * then carries the calculated values into the statement.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {

		CalcUtil util = new CalcUtil();
		
		
		 
			String val = "";
			val = getRequestParam(req, "CALCULA001", "");
			CalcSystemValue.setValue( appfields, "CALCULA001", val );

		

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

	}

	/**
	 * Each display field is produced from its raw _o counterpart by NumberFormat, with the field
	 * name used to look up its format in appfields. CALCULA003 is left as mapped.
	 */
	void formatResult(List rows, List appfields) {

		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();

		while (iter.hasNext()) {

			Field row = (Field) iter.next();
			row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
			row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
			row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));

		}

	}

	/**
	 * Nothing happens unless return data is requested. Otherwise each row's ReturnDataField values
	 * are refreshed from that row and then snapshotted into rtndata.
	 */
	void setReturnData(List rows, PageAttr attr) {

		if (!attr.returnData.needReturnData()) {
			return;
		}

		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		int i, n;
		while (iter.hasNext()) {

			Field row = (Field) iter.next();
			n = returnFlds.size();

			for (i = 0; i < n; i++) {

				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));

			}

			row.setRtndata(attr.returnData.arrayData());

		}

	}

	/**
	 * Returns the formatted display value. A name outside the four listed, including CALCULA003,
	 * is logged and yields "".
	 */
	String fieldValue(String name, Field row) {

		if (name.equals("RECRD")) {
			return row.getRECRD();
		}
		if (name.equals("FILDS")) {
			return row.getFILDS();
		}
		if (name.equals("CALCULA001")) {
			return row.getCALCULA001();
		}
		if (name.equals("CALCULA002")) {
			return row.getCALCULA002();
		}

		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";

	}

	/**
	 * Builds one [value, description] pair per row from the configured listValue and listDesc
	 * fields. When only one side is configured, it fills both. For example, with listDesc unset, a
	 * row gives [RECRD, RECRD]. With neither set, the pair falls back to RECRD and FILDS.
	 */
	List dropdownColumn(List rows, List appfields) {

		List cols = new ArrayList();
		Iterator iter = rows.iterator();

		while (iter.hasNext()) {

			String[] arr = new String[2];
			Field row = (Field) iter.next();

			if (_appConfig.listValue != null) {
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			}
			if (_appConfig.listDesc != null) {
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
			}

			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
				continue;
			}

			if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
				continue;
			}

			if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
				continue;
			}

			if (arr[0] == null && arr[1] == null) {
				arr[0] = row.getRECRD();
				arr[1] = row.getFILDS();
				cols.add(arr);
			}

		}

		return cols;

	}

	/**
	 * Runs userMethod1C on each row in list order.
	 */
	private void userMethod1(List rows, HttpServletRequest req, List appfields) {

		NumberFormat fmt = new NumberFormat();

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			userMethod1C(row, req, appfields);
		}

	}

	/**
	 * The three raw values go to I00200ExttObj.isSynonym in an array, and whatever it leaves at
	 * positions 0, 1 and 2 is written back to RECRD_o, CALCULA002_o and CALCULA001_o.
	 */
	private void userMethod1C(Field row, HttpServletRequest req, List appfields)  {

		NumberFormat fmt = new NumberFormat();

		String[] pValue = new String[3];
		pValue[0] = "" + row.getRECRD_o();
		pValue[1] = "" + row.getCALCULA002_o();
		pValue[2] = "" + row.getCALCULA001_o();

		I00200ExttObj extobj = new I00200ExttObj();
		extobj.isSynonym(req, pValue);
		row.setRECRD_o(pValue[0]);
		row.setCALCULA002_o(pValue[1]);
		row.setCALCULA001_o(pValue[2]);

	}

	/**
	 * Maps each result row to a Field, and returns null for rows it excludes.
	 */
	static class Mapper implements MrcRowMapper {

		@Override
		public Object mapRow(ResultSet rs, List dct01s, int index, String tableType) throws SQLException {

			Field row = new Field();

			String table = rs.getString("TABLE_NAME");
			// Only when index is 3 is the table name qualified by its schema. For example, schema
			// "dbo" and table "T" give "dbo.T". A non-blank schema starting with "sys" or
			// "INFORMATION_SCHEMA" drops the row. The prefix test is case-sensitive.
			if (index == 3) {
				String schem = rs.getString("TABLE_SCHEM");
				if (schem != null && schem.trim().length() > 0) {
					if (schem.startsWith("sys")) {
						return null;
					}
					if (schem.startsWith("INFORMATION_SCHEMA")) {
						return null;
					}
					table = schem + "." + table;
				}
				
			}

			// The table name and remarks go into the raw fields, and the caller's tableType is
			// stored unformatted in CALCULA003.
			row.setRECRD_o(table);
			row.setFILDS_o(rs.getString("REMARKS"));
			row.setCALCULA003(tableType);

			// The class marker is "added" when the table is found in the given dct01s list,
			// otherwise "addi". It goes into CALCULA002_o.
			String cls = "addi";
			if (FENNELIN01.isTableInDCT01(table, dct01s)) {
				cls = "added";
			}
			row.setCALCULA002_o(cls);

			return row;

		}

		/**
		 * Turns a null amount into zero and returns any other value unchanged.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null) ? new BigDecimal(0) : bd;
		}

	}

	// inner class defines return list.
	public static class Field {

		/**
		 * Fields ending in _o hold raw mapped values. The plain-named ones hold the formatted text
		 * that formatResult derives from them.
		 */
		private String RECRD = "";
		private String RECRD_o = "";
		private String FILDS = "";
		private String FILDS_o = "";
		private String CALCULA001 = "";
		private String CALCULA001_o = "";
		private String CALCULA002 = "";
		private String CALCULA002_o = "";
		private String CALCULA003 = "";
		private String CALCULA003_o = "";

		/**
		 * Stays "[]" unless setReturnData runs for a request that asks for return data.
		 */
		private String rtndata = "[]";

		public Field() {
		}

		public String getRECRD() {

			return RECRD;

		}

		public void setRECRD(String value) {

			RECRD = value;

		}

		public String getRECRD_o() {

			return RECRD_o;

		}

		public void setRECRD_o(String value) {

			RECRD_o = value;

		}

		public String getFILDS() {

			return FILDS;

		}

		public void setFILDS(String value) {

			FILDS = value;

		}

		public String getFILDS_o() {

			return FILDS_o;

		}

		public void setFILDS_o(String value) {

			FILDS_o = value;

		}

		public String getCALCULA001() {

			return CALCULA001;

		}

		public void setCALCULA001(String value) {

			CALCULA001 = value;

		}

		public String getCALCULA001_o() {

			return CALCULA001_o;

		}

		public void setCALCULA001_o(String value) {

			CALCULA001_o = value;

		}

		public String getCALCULA002() {

			return CALCULA002;

		}

		public void setCALCULA002(String value) {

			CALCULA002 = value;

		}

		public String getCALCULA002_o() {

			return CALCULA002_o;

		}

		public void setCALCULA002_o(String value) {

			CALCULA002_o = value;

		}

		public String getCALCULA003() {

			return CALCULA003;

		}

		public void setCALCULA003(String value) {

			CALCULA003 = value;

		}

		public String getCALCULA003_o() {

			return CALCULA003_o;

		}

		public void setCALCULA003_o(String value) {

			CALCULA003_o = value;

		}

		public String getRtndata() {

			return rtndata;

		}

		public void setRtndata(String rtndata) {

			this.rtndata = rtndata;

		}

	}

	// inner class defines Page attributes.
	public static class Page extends PageAttr {

		/**
		 * setFiles runs in the constructor, so the file and join settings are in place before any
		 * query is built.
		 */
		public Page() {

			super();
			setFiles();

		}

		/**
		 * Each rls_/val_ pair is a search rule and value taken from the request, or "" when
		 * absent.
		 */
		private String rls_RECRD = "";
		private String val_RECRD = "";
		private String rls_FILDS = "";
		private String val_FILDS = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";

		/**
		 * Pushes each stored rule and value onto the field of the same name.
		 */
		public void setAdvSearchValues(List fields) {

			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
			setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);

		}

		public String getRls_RECRD() {
			return rls_RECRD;
		}

		public void setRls_RECRD(String rls) {
			rls_RECRD = rls;
		}

		public String getVal_RECRD() {
			return val_RECRD;
		}

		public void setVal_RECRD(String val) {
			val_RECRD = val;
		}

		public String getRls_FILDS() {
			return rls_FILDS;
		}

		public void setRls_FILDS(String rls) {
			rls_FILDS = rls;
		}

		public String getVal_FILDS() {
			return val_FILDS;
		}

		public void setVal_FILDS(String val) {
			val_FILDS = val;
		}

		public String getRls_CALCULA001() {
			return rls_CALCULA001;
		}

		public void setRls_CALCULA001(String rls) {
			rls_CALCULA001 = rls;
		}

		public String getVal_CALCULA001() {
			return val_CALCULA001;
		}

		public void setVal_CALCULA001(String val) {
			val_CALCULA001 = val;
		}

		public String getRls_CALCULA002() {
			return rls_CALCULA002;
		}

		public void setRls_CALCULA002(String rls) {
			rls_CALCULA002 = rls;
		}

		public String getVal_CALCULA002() {
			return val_CALCULA002;
		}

		public void setVal_CALCULA002(String val) {
			val_CALCULA002 = val;
		}

		/**
		 * Defines four fields. RECRD is the key, sorted ascending. CALCULA001 and CALCULA002 are
		 * calculated fields of kinds "cst" and "exp". addLogicals appends further fields after
		 * these four.
		 */
		public List appFields() {

			AppField fld = null;
			List fields = new ArrayList();

			fld = new AppField(
					"RECRD",
					50,
					"  ",
					"B",
					" ",
					" ",
					1,
					"",
					"Record Format",
					"");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);

			fld = new AppField(
					"FILDS",
					30,
					"  ",
					"B",
					" ",
					" ",
					1,
					"",
					"File Description",
					"");
			fields.add(fld);

			fld = new AppField(
					"CALCULA001",
					50,
					"  ",
					"Y",
					" ",
					" ",
					0,
					"",
					"Dictionary",
					"");
			fld.setCalc(false, "Regular Calc", "cst", "N");
			fields.add(fld);

			fld = new AppField(
					"CALCULA002",
					10,
					"  ",
					"Y",
					" ",
					" ",
					0,
					"",
					"clsname",
					"");
			fld.setCalc(false, "Regular Calc", "exp", "N");
			fields.add(fld);

			addLogicals(fields);
			return fields;

		}

		void setFiles() {

			// The only SQL file is FENNELIN01 with alias T01, placed at index 0.
			String sqlFile = "GARTANIA.FENNELIN01 T01";

			boolean hasJoinFile = false;

			/**
			 * file defined by using [JOIN files]
			 */
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;

			String[] logicals = new String[0];
			String[] logicalFields = new String[0];

			String[][] sqlWhere = null; // where[cond][field]
			
			sqlFiles = new ArrayList();

			sqlFiles.add(0, sqlFile);

			// sqlJoinFile is null, so no join files follow the base file.
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;

			// Empty arrays, rather than null, give the parent no logicals and no logical fields.
			this.logicals = logicals;
			this.logicalFields = logicalFields;

		}

	}

}
