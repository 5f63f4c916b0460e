/*
 * Lists the tables registered in a data dictionary for the visitor's session library and renders
 * them as a web page. doGet loads request values into a fresh field list and Page, runs the
 * user-defined view, reload and security checks, then keeps a SqlStatement in the session across
 * requests. That statement is built fresh on a first visit; on later requests it is cloned and
 * adjusted with posted values and any reorder. Before running the query, doGet replaces its select
 * and from parts; Mapper turns each row into a Field, formatResult fills the display strings, and
 * PageMaker renders the page with a navigation object taken from the session.
 */
package com.jaldelor.globalcalc;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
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
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each request builds its own Page and Field objects; the class-level state it reads (_appConfig,
 * _query, _library, _appName) is set by initApplicationAttributes and loadAppConfig.
 */
public class MRC920A extends RetrievalServlet {

    private Logger log = LogManager.getLogger(MRC920A.class);
  
    /**
     * doGet
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
		// The Page constructor runs setFiles, so the base table list exists before appFields and
		// the SQL builders use it.
		Page attr = new Page();

      // figure out how much to fill up the appFields with request values
		List appfields = applyRequestsToAppfields(request, response, attr);

      // figure out AttrCntl stuff from client requests
		String errorMsg = getRequests(request, response, attr);
		// A non-null message from getRequests ends the request here, and this method writes
		// nothing further.
		if (errorMsg != null) return;

      // U S E R    D E F I N E D    V I E W - puts up popup and redirect(s) servlet if required
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();

		// The view key is the library, a dot, then the application name with "s" appended.
		UserDefinedView myView = new UserDefinedView(request, response, context, 
						_library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A non-zero result means the view took over the response with a popup or redirect, so
		// this servlet stops.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;

		// The request counts as a first visit when the session is new or holds no stored
		// statement; this decides which SQL branch runs below.
		if (session.isNew()) attr.isFirstTime = true;
		if (session.getAttribute (_sessionKeyForStmt) == null)
			attr.isFirstTime = true;

      // _init reloads application from database and configuration file
		if (attr.init == 1) {
			// An init value of 1 clears PageMaker and reloads the application before checkReload
			// runs.
			PageMaker.reset();
	        loadAppConfig(null, null);
      }

		checkReload(attr, request);
		// An error from loading the configuration or from a reload turns the request into an HTTP
		// 500 carrying that message.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				"Application failed for reason: " + _appConfig.errorMsg);
				return;
      }

    //
    // A p p l i c a t i o n   S e c u r i t y
    //
    boolean authorized = true;
    // Any answer other than "OK" is shown as the page message, and authorized is set to false,
    // which skips the query further down; the page is still rendered.
    String appSec = appSec(request, _library, _appName);
    if (!appSec.equals("OK"))
      {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr, 1, 1, 1, 1);
      }

		// A missing session value comes back as "QTYPE_IS_NULL", so only a stored "M" keeps the
		// extended SQL.
		String qtype = getAppQtype(request);

      // get SQL statement(define record selection) and initialize.
		// Fork making the SQL statement and use the current sql -
		//  not the stored- when there is a reload...
      boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		// On a first visit with qtype "M", the placeholder text "${order by runtime sequences}" in
		// extSql is replaced by the current order-by. For example, "… WHERE A=1 ${order by runtime
		// sequences}" with order-by O becomes "… WHERE A=1 O".
		if (attr.isFirstTime)
			{
			sqlstmt = getInitSql(attr);
			if (!qtype.equals("M")) {sqlstmt.extSql = null;}
			else {
				String sqle = sqlstmt.extSql;
				String ordere = sqlstmt.orderby;
				sqle =
					StringUtils.replace(sqle, "${order by runtime sequences}", ordere);
				sqlstmt.extSql = sqle;
			}
			
			// This is the same object, not a clone, so changeForUrl also changes the statement
			// stored in the session at the next step.
			sqlstmtCopy = sqlstmt;
			// Ajax dropdown requests skip the URL-driven changes to the selection.
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
					_appConfig.caseSensitive, attr.getSlnk());

			session.setAttribute(_sessionKeyForStmt, sqlstmt);

			// The initial sort comes from the first key field; in appFields, FILRSQ is the field
			// given a key, in ascending order.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
        }
		else
			{
			// On a later request the order-by text in the stored extSql is turned back into the
			// placeholder. This edits the session object in place, so the next pass can substitute
			// again.
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			if (!qtype.equals("M")) {sqlstmt.extSql = null;}
			else {
				String sqle = sqlstmt.extSql;
				String ordere = "${order by runtime sequences}";
				sqle = StringUtils.replace(sqle, sqlstmt.orderby, ordere);
				sqlstmt.extSql = sqle;
			}
			
			// The clone lets changeForPost and the reorder work without touching the stored
			// statement, unless the copy is saved back.
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();

				String ajaxFld = null;
				sqlbuilder.changeForPost(appfields, sqlstmtCopy,
					ajaxFld, _appConfig.caseSensitive);
				// When the post gives no input, no slnk, and no extSql, and either the statement
				// was not stored for an order-by or action 99 is 0, the copy is rebuilt from the
				// initial SQL and replaces the stored one. With qtype "M", a non-null extSql keeps
				// this reset from happening.
				if (!sqlstmtCopy.hasInput
                &&  attr.getSlnk() == 0
                &&  sqlstmtCopy.extSql == null
                && (!sqlstmtCopy.storedForOrderby
                ||  getAction(request,99) == 0))
					{
					sqlstmtCopy = getInitSql(attr);
					if (!qtype.equals("M")) sqlstmtCopy.extSql = null;
					if (getAction(request,99) == 0) {}
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
					}

			// A true result means at least one field failed its edit; that field's error becomes
			// the message, and the query is skipped below.
			hasError = _formEditor.check(appfields);
            
			if (hasError)
				{
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
				}
			}

      // Check for a reorder request. Note that changes for advanced search
      //   can also happen here. To set the system values correctly there
      //   is no issue since changeOrderby will replace the complete
      //   field selection.
		if (attr.reorder != null  &&  attr.reorder.equals("Y"))
			{
			// For a reorder, the requested sort type is read first so changeOrderby can compare
			// the clicked column with the current sort column and type.
			attr.setSort_type(getRequestParam(request,
				"sort_typ", ""));
			// changeOrderby returns the sort type it applied; that value and the clicked column
			// become the current sort state.
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
				attr.getCur_sort_col(), 
				attr.getSort_column(), attr.getSort_type());

			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			// The reordered copy is saved, so later requests keep the new order.
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

      // C O M P U T E    S Y S T E M   V A L U E S
		setSystemValues(request, appfields, sqlstmtCopy);

		// Set up potential advanced search
      setSelectedForAdvSearch(appfields, attr);
      // Field greying is set after the advanced-search selections, so it sees the values applied
      // just before.
      setGreyNames(appfields, attr);

      // L O A D   L I S T   O F   R E C O R D S
		List<Field> records = new ArrayList<Field>(); 
		
		// The debug SQL starts as the stored statement's text and is replaced at the later step by
		// the SQL the query object actually ran.
		String dspsql = sqlstmt.sqlstmt;
		Visitor visitor = getVisitor(request);
		// The session library chooses the dictionary table read below; the user name is used as
		// the security user for qtype "M".
		String lib = visitor.getSessionLib();
		String name = visitor.getUser();
		
		// The query runs only with no edit error, an authorized user, and a request that is not an
		// Ajax dropdown.
		if (!hasError  &&  authorized  &&  attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
			{
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();

			// When data is suppressed, no query runs and the image buttons are reset instead.
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData)
				{
				if (qtype.equals("M"))
				{
					attr.securityUser = name;
					// For qtype "M", the where clause is the extSql text from "WHERE" up to the
					// start of the placeholder. For example, "SELECT … WHERE A=1 ${order…}" gives
					// "WHERE A=1 ".
					int index = sqlstmtCopy.extSql.indexOf("WHERE"); 
					String where = sqlstmtCopy.extSql.substring(index, sqlstmtCopy.extSql.indexOf("$\u007b"));
					// qualify the library with dbo for dbtype 3
					if (_appConfig.dbtype == Platform.MS_SQL_SERVER)
					where = StringUtils.replace(where, "MRCAPPLLIB.MRC", "MRCAPPLLIB.dbo.MRC");
					sqlstmtCopy.where = where;
				}
				// The select and from parts are always replaced, so the query reads three columns
				// from mrcjngtbls in the session library. For library L, the from part becomes
				// "FROM L.dbo.mrcjngtbls" on SQL Server and "FROM L.mrcjngtbls" otherwise. The
				// column order matches the positions Mapper reads.
				String select = "SELECT distinct jSEQ, jnname, jndesc ";
				String from = "FROM $LIB.mrcjngtbls";
					if (_appConfig.dbtype == Platform.MS_SQL_SERVER) {
						from = StringUtils.replace(from,"$LIB", lib+".dbo");
					}
					else
						from = StringUtils.replace(from,"$LIB", lib);

				sqlstmtCopy.select = select;
				sqlstmtCopy.from = from;
	            // The order-by is cleared, so the result follows the database's ordering of the
	            // distinct rows.
	            sqlstmtCopy.orderby = "";
				runQuery(queryobj, sqlstmtCopy, attr);
				
				// Each row's raw library is overwritten with the session library, replacing the
				// fixed value Mapper gave it.
				records = queryobj.getListResult();
				
				for (Field fld: records) {
					fld.LIBRA_o = lib;
				}
				
				dspsql = queryobj.getSql().sqlstmt;
				}
			else setImageButtons(attr, 1, 1, 1, 1);

			// The run error takes precedence. Next, no rows gives "record-does-not-exist" for a
			// POST, the no-tables message for other methods, or "please-make-selection" when data
			// was suppressed.
			String runError = queryobj.getError();
			if (runError != null  &&  runError.trim().length() > 0)
				attr.setMessage(msgContent(queryobj.getError(), null));
			else if (records.size() == 0)
				if (!suppressData)
					{
					String method = request.getMethod();
					if (method.equalsIgnoreCase("POST"))
						attr.setMessage(msgContent("record-does-not-exist", null));
					else
						attr.setMessage(
							msgContent("There are currently no tables registered to this data dictionary", null));
					}
				else attr.setMessage(msgContent("please-make-selection", null));
			}
		
		// do any calculations and format results
		doCalculation(request, records, appfields);
		// Display strings are filled from the raw values only after the calculations step, so the
		// template sees formatted text.
		formatResult(records, appfields);

		// assemble data for page
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);
		int rows = records.size();
		// An empty list still yields blank Field objects for row0 and row, so the template always
		// has both entries.
		Field firstRecord = rows > 0 ? records.get(0): new Field();
		Field lastRecord = rows > 0 ? records.get(rows-1): new Field();
		pageDataMap.put("row0", firstRecord);
		pageDataMap.put("row", lastRecord);

		  pageDataMap.put("page", attr);

		// Prepare NODE LINKS for page display
		String desc = (String)session.getAttribute("keyappdesc001");
		// A missing description shows as "DESC_IS_NULL" rather than null.
		if (desc == null)
			desc = "DESC_IS_NULL";

		// The return number defaults to 0 when the session holds no application number.
		int retrn = getAppNumber(request, 0);
		String retrns = Integer.toString(retrn);
		
		String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		// The navigation key joins the prefix, schema, qtype and number; schema LIB1, qtype M and
		// number 2 give "keynav001_LIB1_M_2". The session must already hold an object under this
		// key and an Application under SES_KEY_APPLICATION.
		String appKey = "keynav001" + "_" + schema + "_" + qtype + "_" + retrn;
		ConditionalNav navObj = (ConditionalNav)session.getAttribute(appKey);
		navObj.setHasData(false);
		// The navigation object is marked as having no data, then built from the page map as it
		// stands at this point.
		navObj.setNavobj(pageDataMap, request, 2, null);
		pageDataMap.put("nav", navObj);
		
		// Set up data for page
		pageDataMap.put("desc", desc);
		pageDataMap.put("qtype", qtype);
		pageDataMap.put("retrn", retrns);
		pageDataMap.put("view_select_list", myView.viewSelectList);

		// The template variables are set from the final statement copy, including any reorder or
		// reset applied above.
		setVariables(request, response, pageDataMap, appfields,attr,sqlstmtCopy);
      setDebugData(dspsql, attr, request);

      // Write a web page
		PageMaker pageMaker = new PageMaker();
		// A non-blank page name from the request replaces the default skeleton.
		String userSkeleton = _skeleton;
		if (attr.getPageName() != null  &&  attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");

		String msg =
			pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(),
				writer, path, attr.getPreview());

		// A 500 is sent only when PageMaker returns a message and wrote nothing; a message with
		// output still sends the page.
		if (msg != null  &&  writer.toString().length() == 0)
			{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
			}

      // transform HTML
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
        
      // D O N E - send the page to browser
		Utils.sendPage(pageOutput,
			request, response, getServletContext(), attr.getDebug());
      } // end doGet

     /**
       * Set application identity and database accessors
     */
	public void initApplicationAttributes()
      {
		// The application number and library set here go into the view key and the page rendering
		// in doGet.
		_appName = "MRC920A";
		_appNumber = 2;
		_library = "GARTANIA";

      // get database accessors
      _query = new DbQuery(new Mapper());
      }

     /**
       * Application number from the session, or the default when not set
     */
	public int getAppNumber(HttpServletRequest request, int dft) {
		HttpSession ses = request.getSession();
		String num = (String)ses.getAttribute("keyappnumber001");
		if (num == null) return dft;
		// A session value that is not an integer makes parseInt throw NumberFormatException.
		return Integer.parseInt(num);
	}

	public String getAppQtype(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String qtype = (String)ses.getAttribute("keyqtype001");
		// A placeholder string is returned instead of null, so callers can call equals on the
		// result.
		if (qtype == null) return "QTYPE_IS_NULL";
		return qtype;
	}

//________________________________________________________________________
//
// Database Mapper Class
//________________________________________________________________________
	static class Mapper extends ResultMapper {
		
		@Override
		public Object mapRow(ResultSet rs, int rowNumber) throws SQLException {
			// Columns are read by position: 1 gives the number, 2 the name, 3 the description.
			// This matches the select built in doGet.
			Field row = new Field();
			row.setFILNB_o(checkNull(rs.getBigDecimal(1)));
			row.setFILNM_o(rs.getString(2));
			row.setFILDS_o(rs.getString(3));
			// This fixed library value is overwritten with the session library after the query
			// runs in doGet.
			row.setLIBRA_o("PPP");

			return row;
		}

		/**
		 * A null number becomes zero, so formatting never receives null for FILNB.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}

//________________________________________________________________________
//
// Apply HTML parameters into appFields
//________________________________________________________________________
    List applyRequestsToAppfields(HttpServletRequest req,
        HttpServletResponse res, Page attr)
		{
        // A new field list is built on every request, so values never carry over from earlier
        // requests.
        List appfields = attr.appFields(); // get new stuff

        setFieldsAttr(req, attr, appfields);

        // ADVANCED SEARCH stuff
        attr.setRls_FILNB(getRequestParam(req,"rls_FILNB", ""));
        // Missing advanced-search parameters default to "". rls_CORETBL is not read here, so it
        // keeps its initial empty value.
        attr.setVal_FILNB(getRequestParam(req,"val_FILNB", ""));
        attr.setRls_FILNM(getRequestParam(req,"rls_FILNM", ""));
        attr.setVal_FILNM(getRequestParam(req,"val_FILNM", ""));
        attr.setRls_FILDS(getRequestParam(req,"rls_FILDS", ""));
        attr.setVal_FILDS(getRequestParam(req,"val_FILDS", ""));
        attr.setRls_LIBRA(getRequestParam(req,"rls_LIBRA", ""));
        attr.setVal_LIBRA(getRequestParam(req,"val_LIBRA", ""));
        attr.setVal_CORETBL(getRequestParam(req,"val_CORETBL", ""));

        // advanced search
        attr.setAdvSearchValues(appfields);

		// After the advanced-search values are set, each field's value is set to its request
		// parameter, or null when the parameter is absent.
		Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }

		return appfields;
    }

//________________________________________________________________________
//
// Perform any calculations on result set
//________________________________________________________________________
    void doCalculation(HttpServletRequest req, List rows, List appfields)
		{
		CalcUtil calc = new CalcUtil ();
		String workFld = "";

		Iterator iter = rows.iterator();
		while (iter.hasNext())
			{
			Field field = (Field)iter.next();
			}
		}

//________________________________________________________________________
//
// Set system (calculated) values
//________________________________________________________________________
	void setSystemValues(HttpServletRequest req, List appfields, 
			SqlStatement sqlstmt)
		{
		CalcUtil calc = new CalcUtil ();
		String val = "";

		// Calculated values are written into the statement copy before advanced search and the
		// query use it.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
		}

//________________________________________________________________________
//
// Format values from database
//________________________________________________________________________
    void formatResult(List rows, List appfields)
		{
		// One formatter serves every row; it looks up each field's format by name in appfields,
		// for example "####" for FILNB.
		FormatNumber fmt = new NumberFormat();

		// The _o attributes match names in database mapper - the real fields
        Iterator iter = rows.iterator();

        while (iter.hasNext())
        {
            Field row = (Field) iter.next();

			// re-set the outbound values with edited displayable data
            row.setFILNB(fmt.format(row.getFILNB_o(), "FILNB", appfields));
            row.setFILNM(fmt.format(row.getFILNM_o(), "FILNM", appfields));
            row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
            row.setLIBRA(fmt.format(row.getLIBRA_o(), "LIBRA", appfields));
            row.setCORETBL(fmt.format(row.getCORETBL_o(), "CORETBL", appfields));
			
        }
	}

//________________________________________________________________________
//
// First row
//________________________________________________________________________
    String firstRow(List rows, List appfields)
		{
		// Always returns an empty string.
		return "";
		}

//________________________________________________________________________
//
// Set return data
//________________________________________________________________________
    void setReturnData(List rows, PageAttr attr)
	{
	}

//________________________________________________________________________
//
// Get a field value
//________________________________________________________________________
    String fieldValue(String name, Field row)
	{
        // Returns display values, so the result is blank until formatResult has run; an unknown
        // name is logged and gives "".
        if (name.equals("FILNB")) return row.getFILNB();
        if (name.equals("FILNM")) return row.getFILNM();
        if (name.equals("FILDS")) return row.getFILDS();
        if (name.equals("LIBRA")) return row.getLIBRA();
        if (name.equals("CORETBL")) return row.getCORETBL();

        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
	}

//________________________________________________________________________
//
// Field
//________________________________________________________________________
    public static class Field
		{
		/**
		 * Each column has a display string and a raw value, set by Mapper and formatResult
		 * respectively.
		 */
		private String FILNB = ""; // holds table representation for display
		private java.math.BigDecimal FILNB_o =
			new java.math.BigDecimal (0); // holds db value for editing (type may change)
		private String FILNM = ""; // holds table representation for display
		private String FILNM_o = ""; // holds db value for editing (type may change)
		private String FILDS = ""; // holds table representation for display
		private String FILDS_o = ""; // holds db value for editing (type may change)
		private String LIBRA = ""; // holds table representation for display
		private String LIBRA_o = ""; // holds db value for editing (type may change)
		private String CORETBL = ""; // holds table representation for display
		private String CORETBL_o = ""; // holds db value for editing (type may change)
		/**
		 * The default is an empty JSON array.
		 */
		private String rtndata = "[]"; // holds rtndata JSON array
	public Field() {}

// Calculated field: Y when the file name has the form SFM followed by five digits
	public String getInMemoryTable() {
		// The pattern must match the whole display name: "SFM00012" gives Y, while "SFM0001" and
		// "XSFM00012" give N. Before formatting, the name is "", so the result is N.
		if (FILNM.matches("SFM\\d{5}")) return "Y"; else return "N";
	}

// Setters and getters
		public String getFILNB() {return FILNB;} 
		public void setFILNB(String value) {this.FILNB = value;}
		public java.math.BigDecimal getFILNB_o() {return FILNB_o;}
		public void setFILNB_o(java.math.BigDecimal value) 
			{this.FILNB_o = value;}
		public String getFILNM() {return FILNM;} 
		public void setFILNM(String value) {this.FILNM = value;}
		public String getFILNM_o() {return FILNM_o;}
		public void setFILNM_o(String value) {this.FILNM_o = value;}
		public String getFILDS() {return FILDS;} 
		public void setFILDS(String value) {this.FILDS = value;}
		public String getFILDS_o() {return FILDS_o;}
		public void setFILDS_o(String value) {this.FILDS_o = value;}
		public String getLIBRA() {return LIBRA;} 
		public void setLIBRA(String value) {this.LIBRA = value;}
		public String getLIBRA_o() {return LIBRA_o;}
		public void setLIBRA_o(String value) {this.LIBRA_o = value;}
		public String getCORETBL() {return CORETBL;} 
		public void setCORETBL(String value) {this.CORETBL = value;}
		public String getCORETBL_o() {return CORETBL_o;}
		public void setCORETBL_o(String value) {this.CORETBL_o = value;}
	public String getRtndata() {return rtndata;}
	public void setRtndata(String rtndata) {this.rtndata = rtndata;}
		}

//________________________________________________________________________
//
// Page is an extension of PageAttr and has app attributes
//________________________________________________________________________
    public static class Page extends PageAttr 
{
	/**
	 * Sets up the tables when the Page is built, ahead of any field or SQL work.
	 */
	public Page()
		{
		setFiles();
		}

    /**
     * Each column pairs a rule with a value; the rule is passed along with the value to
     * setSearchValue.
     */
    private String rls_FILNB = "";
    private String val_FILNB = "";
    private String rls_FILNM = "";
    private String val_FILNM = "";
    private String rls_FILDS = "";
    private String val_FILDS = "";
    private String rls_LIBRA = "";
    private String val_LIBRA = "";
    private String rls_CORETBL = "";
    private String val_CORETBL = "";
    /**
     * Passes the current rule and value strings, so it must run after the request setters, as
     * applyRequestsToAppfields does.
     */
    public void setAdvSearchValues(List fields) {
        setSearchValue(fields,"FILNB", rls_FILNB, val_FILNB);
        setSearchValue(fields,"FILNM", rls_FILNM, val_FILNM);
        setSearchValue(fields,"FILDS", rls_FILDS, val_FILDS);
        setSearchValue(fields,"LIBRA", rls_LIBRA, val_LIBRA);
        setSearchValue(fields,"CORETBL", rls_CORETBL, val_CORETBL);
    }
    public String getRls_FILNB() {return rls_FILNB;}
    public void setRls_FILNB(String rls) {this.rls_FILNB = rls;}
    public String getVal_FILNB() {return val_FILNB;}
    public void setVal_FILNB(String val) {this.val_FILNB = val;}
    public String getRls_FILNM() {return rls_FILNM;}
    public void setRls_FILNM(String rls) {this.rls_FILNM = rls;}
    public String getVal_FILNM() {return val_FILNM;}
    public void setVal_FILNM(String val) {this.val_FILNM = val;}
    public String getRls_FILDS() {return rls_FILDS;}
    public void setRls_FILDS(String rls) {this.rls_FILDS = rls;}
    public String getVal_FILDS() {return val_FILDS;}
    public void setVal_FILDS(String val) {this.val_FILDS = val;}
    public String getRls_LIBRA() {return rls_LIBRA;}
    public void setRls_LIBRA(String rls) {this.rls_LIBRA = rls;}
    public String getVal_LIBRA() {return val_LIBRA;}
    public void setVal_LIBRA(String val) {this.val_LIBRA = val;}
    public String getVal_CORETBL() {return val_CORETBL;}
    public void setVal_CORETBL(String val) {this.val_CORETBL = val;}

    /**
     * appfields define properties of data fields for application
     */
    public List appFields()
	{
        // A new list is returned on every call. The AppField arguments include the name, length, a
        // description used in edit-error messages, and, for FILNB, the display edit "####".
        AppField fld = null;
        List fields = new ArrayList();

        fld = new AppField ("FILNB", 5, "00", 
			"B", " ", " ", 1, "", "File Number", "####");
        fields.add(fld); 
        fld = new AppField ("FILNM", 50, "  ", 
			"B", " ", " ", 1, "", "File Name", "");
        fields.add(fld); 
        fld = new AppField ("FILDS", 30, "  ", 
			"B", " ", " ", 1, "", "File Description", "");
        fields.add(fld); 
        fld = new AppField ("LIBRA", 50, "  ", 
			"B", " ", " ", 1, "", "Library", "");
        fields.add(fld); 
        fld = new AppField ("CORETBL", 1, "  ", 
			"B", " ", " ", 1, "", "Core Table", "");
        fields.add(fld); 
        fld = new AppField ("FILRSQ", 5, "00", 
			"B", " ", " ", 1, "", "Sequence", "");
        // FILRSQ is made an ascending key; doGet takes the first key as the initial sort.
        fld.setKey(1, "ASC", null, null);
        fields.add(fld); 

        // Logical fields are appended after the defined ones, so the positions of the defined
        // fields stay the same.
        addLogicals(fields);
		return fields;
        }

    //________________________________________________________________________
    //
    // Tables
    //________________________________________________________________________
    void setFiles()
		{
		// The base table carries the alias T01; doGet replaces the from part with the dictionary
		// table before the query runs.
		String sqlFile = "GARTANIA.FENNELIN01 T01";
		boolean hasJoinFile = false;
		String[] sqlJoinFile = null;
		String[] sqlJoins = null;
		String sqlJoinType = null;
		String[] logicals = new String[]  {};
		String[] logicalFields = new String[]  {};
		String[][] sqlWhere = null;

		sqlFiles = new ArrayList();

		sqlFiles.add(0, sqlFile);
		
		// The join file list is null here, so sqlFiles holds only the base table.
		if (sqlJoinFile != null)
			for (int i = 0; i < sqlJoinFile.length; i++)
				sqlFiles.add(i + 1, sqlJoinFile[i]);


		// These copy the local settings into the inherited fields, so the SQL builders find null
		// joins and empty logical lists.
		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;

		this.logicals = logicals;
		this.logicalFields = logicalFields;
		}

	}
}
