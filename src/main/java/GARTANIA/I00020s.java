package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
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
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.fennelin.MPowerDictionaries;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.DBConnProperties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00020s extends RetrievalServlet {

	private static final long serialVersionUID = 1L;
	private static Logger log = LogManager.getLogger(I00020s.class);

	/* ========================================================================
	 || 
	 || get the m-Power schemas to check against; rows whose schema is not
	 || one of them are flagged as obsolete
	 ||
	 || ====================================================================== */
	private List<String> getmPowerLibs(HttpServletRequest request, List<Field> rows) {
		final String OBSOLETE_FLAG = "Y";
		
		HttpSession session = request.getSession();
		// The copy is needed because the loop below removes entries, and that must not shrink the
		// shared dictionary list.
		List<String> dicts = getCopyOfMPowerDictionaries(session);

		for(Field row : rows) {
			// Values are trimmed before matching because a padded value would never equal a
			// dictionary name.
			String schema = row.WRKLIB.trim();
			// remove() takes out only the first match, so a second row with the same schema finds
			// it already gone and is flagged obsolete as well. Whatever is left in dicts at the
			// end is a dictionary that no row refers to.
			if(!dicts.remove(schema)) {
				// This runs after formatResult, so the display value and the _o value are both set
				// here, or the page would show the old blank.
				row.CALCULA001 = OBSOLETE_FLAG;
				row.CALCULA001_o = OBSOLETE_FLAG;
			}
		}
		return dicts;
	}

	/* ========================================================================
	 || 
	 || Return a copy of the m-Power dictionary list, using the session to 
	 || get the database properties
	 ||
	 || ====================================================================== */
	private List<String> getCopyOfMPowerDictionaries(HttpSession session) {

		DBConnProperties dbProps = (DBConnProperties) session
				.getAttribute("ses_key_mrc001_dbprop");
		List<String> originalList = MPowerDictionaries.getmPowerDictionaries(dbProps);
		// This polls every 250ms with no limit until the list has loaded, so the request blocks
		// for as long as it stays null.
		while(originalList == null) {		// May need to wait for MPowerDictionary List to load
			log.debug("m-Power Dictionary list is null, waiting 250ms...");
			try {
				Thread.sleep(250);
			} catch(InterruptedException ex) {
	            // The interrupt flag is restored and an empty list is returned, so every row is
	            // flagged obsolete and no libraries are offered.
	            Thread.currentThread().interrupt();
				log.warn("Waiting for m-Power dictionary list to load interrupted", ex);
				return new ArrayList<String>();
			}
			originalList = MPowerDictionaries.getmPowerDictionaries(dbProps);
		}

		return new ArrayList<String>(originalList);
	}

	public void initApplicationAttributes() {
		_appName = "I00020";
		_appNumber = 20;
		_library = "GARTANIA";
		_query = new DbQuery(new Mapper());
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();

		List<AppField> appfields = applyRequestsToAppfields(request, response,
				attr);

		// A non-null result means the request was already answered.
		if (getRequests(request, response, attr) != null)
			return;

		HttpSession session = request.getSession();
		if (session.isNew()) {
			attr.isFirstTime = true;
		}

		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);

		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		if (Constants.stringRequest(attr.requestType)) {
			// This returns without writing any response body.
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
				return;
			}
			if (!Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")) {
			// An import is handled as a fresh first request, so the filter and sort start from the
			// initial statement.
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		// 1. check user's authority first
		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		// 2. check userInput in POST
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory
				.instance(_appConfig.dbtype);

		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr); // from application
			// On a first request the copy is the same object as the stored statement, so the URL
			// changes also land in the session statement.
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
					_appConfig.caseSensitive,
					attr.getSlnk());

			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// The default sort is the first key column, USRPRF ascending as defined in appFields.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// Later requests work on a clone so that filter changes do not alter the statement
			// stored in the session.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();

			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld,
					_appConfig.caseSensitive);

			// With no input, no link and no external SQL, the stored filter is dropped and the
			// initial statement is stored again.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0
					&& sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {

				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0)
					attr.setCur_sort_col("");

				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}

			// after filter, change order by for reorder
			if (attr.reorder != null && attr.reorder.equals("Y")) {
				String lastSortType = sqlbuilder.changeOrderby(appfields,
						sqlstmtCopy,
						attr.getCur_sort_col(),
						attr.getSort_column(), attr.getSort_type());
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);
				// After a reorder the view goes back to page 1, since the old page position no
				// longer matches the new order.
				attr.setPageNum(1);
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
		}
		setSystemValues(request, appfields, sqlstmtCopy);

		// set selected value for Adv Search
		setSelectedForAdvSearch(appfields, attr);

		// 4. retrieve records
		setGreyNames(appfields, attr);
		List<Field> records = new ArrayList<Field>();
		// This shows the stored statement's text by default and is replaced by the executed SQL
		// only when the query actually ran.
		String dspsql = sqlstmt.sqlstmt;

		if (!hasError && authorized) {
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);

			records = (List<Field>) queryobj.getListResult();

			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(),
						null));
			} else if (records.isEmpty()) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
			dspsql = queryobj.getSql().sqlstmt;
		}

		doCalculation(request, records, appfields);

		formatResult(records, appfields);
		setReturnData(records, attr);

		if (Constants.stringRequest(attr.requestType)) {
			List<String[]> drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		} 
		else {
			GARTANIABaseServlet base = new GARTANIABaseServlet();
			Connection conn = base.getConn(request, "");
			List<String> libs = getmPowerLibs(request, records);
			UserSessionPrivileges rights = (UserSessionPrivileges)session.getAttribute("user_rights");
			String userID = (String)session.getAttribute("MRCUSER");
			// The current library is stored in the session under the user ID itself as the key.
			String currentLib = (String)session.getAttribute(userID);
			// if all-powerful, set m-Power libraries; otherwise reset - don't let them see it
			if(!rights.property("ALLPRF").trim().equals("Y"))
				libs = new ArrayList<String>();

			base.disconnect(conn, request);
			
			Map<String, Object> pageDataMap = setDataForPage(records, request,
					response);
			ConditionalNav nav = new ConditionalNav();
			nav.setNavobj(pageDataMap, request, 4, null);

			int rows = records.size();
			// Empty placeholder rows make sure row0 and row are always present for the page
			// template, even when nothing was found.
			Field firstRow = rows > 0 ? records.get(0) : new Field();
			Field lastRow = rows > 0 ? records.get(rows - 1) : new Field();
			pageDataMap.put("row0", firstRow);
			pageDataMap.put("row", lastRow);
			pageDataMap.put("page", attr);
			pageDataMap.put("libs", libs);
			pageDataMap.put("currentLib", currentLib);
			setVariables(request, response, pageDataMap, appfields, attr,
					sqlstmtCopy);
			setDebugData(dspsql, attr, request);

			// 5. make a page
			PageMaker pageMaker = new PageMaker();

			String userSkeleton = _skeleton;
			if (attr.getPageName() != null
					&& attr.getPageName().trim().length() > 0) {
				userSkeleton = attr.getPageName();
			}

			StringWriter writer = new StringWriter();
			String path = getServletContext().getRealPath("");

			String msg = pageMaker.makePage(pageDataMap, _library,
					userSkeleton, this.getClass(), writer, path,
					attr.getPreview());

			if (msg != null) {
				// A message from makePage is only treated as fatal when no output was written;
				// otherwise the partial page is still sent.
				if (writer.toString().length() == 0) {
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
							"Application failed for reason: " + msg);
					return;
				}
			}

			Utils.sendPage(writer.toString(), request, response,
					getServletContext(), attr.getDebug());

			cleanup(request, response);
			log.info("  -----> " + _library + "/" + _appName + " ends.");
		}
	} // end of doGet(request, response)

	/* ========================================================================
	 ||
	 || These are application specific methods.
	 ||
	 || ==================================================================== */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {

		// define a list.
		List<AppField> appfields = attr.appFields();

		// set values for advanced search
		attr.setRls_USRPRF(getRequestParam(req, "rls_USRPRF", ""));
		attr.setVal_USRPRF(getRequestParam(req, "val_USRPRF", ""));
		attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
		attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
		attr.setAdvSearchValues(appfields);

		Iterator<AppField> iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}

	void doCalculation(HttpServletRequest req, List<Field> rows,
			List<AppField> appfields) {
	}

	void setSystemValues(HttpServletRequest req, List<AppField> appfields,
			SqlStatement sqlstmt) {
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	void formatResult(List<Field> rows, List<AppField> appfields) {
		IFormatNumber fmt = new NumberFormat();
		Iterator<Field> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = iter.next();
			// Display values are always rebuilt from the _o originals, which keep the raw column
			// data.
			row.setUSRPRF(fmt.format(row.getUSRPRF_o(), "USRPRF", appfields));
			row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001",
					appfields));
		}
	}

	void setReturnData(List<Field> rows, PageAttr attr) {
		if (!attr.returnData.needReturnData())
			return;

		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		Iterator<Field> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = iter.next();
			// The return fields are shared across rows, so arrayData() has to be read for each row
			// before the next row overwrites the values.
			for (int i = 0, n = returnFlds.size(); i < n; i += 1) {
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	String fieldValue(String name, Field row) {
		if (name.equals("USRPRF"))
			return row.getUSRPRF();
		else if (name.equals("WRKLIB"))
			return row.getWRKLIB();
		else if (name.equals("CALCULA001"))
			return row.getCALCULA001();
		// An unknown field name yields an empty string rather than an error.
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Returns the columns of this application for the 'dropdown' function.
	 * 
	 * @param rows
	 *            the retrieved rows
	 * @param appfields
	 *            the list of AppField objects
	 * @return a list of two-element column arrays, one per row
	 */
	List<String[]> dropdownColumn(List<Field> rows, List<AppField> appfields) {
		List<String[]> cols = new ArrayList<String[]>();
		Iterator<Field> iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = iter.next();

			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
			} else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
			} else if (arr[1] == null && arr[0] != null) {
				arr[1] = arr[0];
				cols.add(arr);
			} else {// arr[0] == null && arr[1] == null
				// Each array starts with both elements null, so this branch is the one taken and
				// element 1 stays null.
				arr[0] = row.getWRKLIB();
				cols.add(arr);
			}
		}
		return cols;
	}

	/* ========================================================================
	 ||
	 || mapRow() defines rules to map the column of each row to records()
	 || list.
	 ||
	 || ====================================================================== */
	static class Mapper extends ResultMapper {
		private static final long serialVersionUID = 1L;

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();

			// Columns are read by position, with 1 as USRPRF and 2 as WRKLIB.
			row.setUSRPRF_o(rs.getString(1));
			row.setWRKLIB_o(rs.getString(2));
			// CALCULA001 does not come from the database; it starts blank and is set to "Y" when
			// the schema is not an m-Power dictionary.
			row.setCALCULA001_o("");

			return (Object) row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null ? new BigDecimal(0) : bd);
		}
	}

	/* ========================================================================
	 ||
	 || A static class is data beans to hold columns of the row.
	 ||
	 || ====================================================================== */
	public static class Field {
		private String USRPRF = "";
		private String USRPRF_o = "";
		private String WRKLIB = "";
		private String WRKLIB_o = "";
		private String CALCULA001 = "";
		private String CALCULA001_o = "";

		private String rtndata = "[]";

		public Field() {
		}

		public String getUSRPRF() {
			return USRPRF;
		}

		public void setUSRPRF(String value) {
			this.USRPRF = value;
		}

		public String getUSRPRF_o() {
			return USRPRF_o;
		}

		public void setUSRPRF_o(String value) {
			this.USRPRF_o = value;
		}

		public String getWRKLIB() {
			return WRKLIB;
		}

		public void setWRKLIB(String value) {
			this.WRKLIB = value;
		}

		public String getWRKLIB_o() {
			return WRKLIB_o;
		}

		public void setWRKLIB_o(String value) {
			this.WRKLIB_o = value;
		}

		public String getCALCULA001() {
			return CALCULA001;
		}

		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return CALCULA001_o;
		}

		public void setCALCULA001_o(String value) {
			this.CALCULA001_o = value;
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	} // end of Field

	/* ========================================================================
	 $$Page$begin
	 ||
	 || A static class is to hold advanced search values for Advanced Search.
	 || And it has appFields objects.
	 ||
	 || ====================================================================== */
	public static class Page extends PageAttr {

		private static final long serialVersionUID = 1L;
		private String rls_USRPRF = "";// release value for USRPRF
		private String val_USRPRF = "";// value for USRPRF
		private String rls_WRKLIB = "";// release value for WRKLIB
		private String val_WRKLIB = "";// value for WRKLIB
		private String rls_CALCULA001 = "";// release value for CALCULA001
		private String val_CALCULA001 = "";// value for CALCULA001

		public Page() {
			setFiles();
		}

		/**
		 * Set values and release values for Advanced search on the HTML.
		 * 
		 * @param appfields
		 *            list of appField objects
		 */
		public void setAdvSearchValues(List<AppField> appfields) {
			setSearchValue(appfields, "USRPRF", rls_USRPRF, val_USRPRF);
			setSearchValue(appfields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
			setSearchValue(appfields, "CALCULA001", rls_CALCULA001,
					val_CALCULA001);
		}

		public String getRls_USRPRF() {
			return rls_USRPRF;
		}

		public void setRls_USRPRF(String rls) {
			rls_USRPRF = rls;
		}

		public String getVal_USRPRF() {
			return val_USRPRF;
		}

		public void setVal_USRPRF(String val) {
			val_USRPRF = val;
		}

		public String getRls_WRKLIB() {
			return rls_WRKLIB;
		}

		public void setRls_WRKLIB(String rls) {
			rls_WRKLIB = rls;
		}

		public String getVal_WRKLIB() {
			return val_WRKLIB;
		}

		public void setVal_WRKLIB(String val) {
			val_WRKLIB = val;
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

		/**
		 * This method returns the list of appField objects of the application.
		 * 
		 * @return a list of appField objects of the application
		 */
		public List<AppField> appFields() {

		 /* $$AppFields$ Code Starts $$AppFields$ */
		 AppField fld = null;
		 List<AppField> fields = new ArrayList<AppField>();
		 fld = new AppField("USRPRF",10,"  ","O"," "," ",1,"","User profile",""); fld.setKey(1,"ASC",null,null); fields.add(fld);
		 fld = new AppField("WRKLIB",50,"  ","B"," "," ",1,"","Data Dictionary",""); fld.setKey(2,"ASC",null,null); fields.add(fld);
		 // A length of 1 fits the single-character "Y" flag set for obsolete rows.
		 fld = new AppField("CALCULA001",1,"  ","B"," "," ",1,"","Obsolete?",""); fld.setCalc(false,"Regular Calc","exp","Y"); fields.add(fld);
		 addLogicals(fields); return fields;
		 /* $$AppFields$ Code Ends $$AppFields$ */
		}

		void setFiles() {
		  String sqlFile;
		  String []sqlJoins;
		  String sqlJoinType;
		  String []logicals;
		  String []logicalFields;
		  String [][]sqlWhere;
		  /* $$SQL-Begins$ */
		  sqlFile="MRCAPPLLIB.MRCPRDCT T01"; sqlJoins=null; sqlJoinType=null;
		  logicals=new String[0];
		  logicalFields=new String[0];
		  sqlWhere=null; /* $$SQL-Ends$ */

		  // Index 0 holds the primary file, which here is the only one since sqlJoins is null.
		  sqlFiles=new ArrayList<String>(); sqlFiles.add(0,sqlFile);
		  this.sqlJoinType=sqlJoinType; this.sqlJoins=sqlJoins;
		  this.sqlWhere=sqlWhere; this.logicals=logicals;
		  this.logicalFields=logicalFields;
		}
	} // end of Page
	/* $$Page$end */
}
