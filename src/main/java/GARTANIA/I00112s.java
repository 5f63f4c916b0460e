/*
 * Serves a paged, sortable list of rows from one table, each row holding five columns: RETRN,
 * QTYPE, CALC, SEQNO and FLDDS. doGet builds the Page state and field list from the request, then
 * either builds a fresh SqlStatement or takes the one kept in the HTTP session under
 * _sessionKeyForStmt and adjusts it. It runs that statement and passes the rows through
 * formatResult and setReturnData, then answers with a dropdown string or a rendered page. Mapper
 * turns each ResultSet row into a Field holding raw values in its _o members, and formatResult
 * fills the string members that the page, return data and dropdown read. Page supplies the field
 * definitions, the advanced-search values and the table the query reads.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval servlet for application I00112.<br>
 */
public class I00112s extends RetrievalServlet
{

	private Logger log = LogManager.getLogger(I00112s.class);
	/**
	 * Steps run in a fixed order because each later step reads what earlier ones put into attr,
	 * the session statement or the row list; every early return skips rendering and cleanup.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
      Page attr = new Page();

		// Runs first because the field values it fills from the request are what changeForUrl,
		// changeForPost and the edit check read later.
		List appfields = applyRequestsToAppfields(request, response, attr);

		//string request.
		String requestMsg = this.getRequests(request, response, attr);
		// A non-null message from getRequests ends the request here, and this method writes
		// nothing more.
		if (requestMsg != null) {
			return;
		}

		HttpSession session = request.getSession();
		// A new session has no stored statement, so it is treated as a first visit and the initial
		// SQL is built below instead of being read from the session.
		if (session.isNew()) {
			attr.isFirstTime = true;
		}

		//first access.
		if (attr.init == 1) {
			// An init request clears PageMaker state and reloads the application config before
			// checkReload looks at it.
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		//config in db has changed
		checkReload(attr, request);

		if (_appConfig.errorMsg != null) {
			// A config load that left errorMsg set gets a 500 reply with that text and no page.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		//ajax requests.
		if (Constants.stringRequest(attr.requestType)) {

			// An ajax dropdown request gets no reply when the config has ajaxitems at zero.
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) { //support ajax
				return;
			}

			// String requests other than dropdowns are answered entirely by doStringRequest;
			// dropdown requests fall through so the query runs and their reply is built from the
			// rows further down.
			if (!Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		String isImport = getRequestParam(request, "isimport", null);
		// An import request forces first-visit handling, so the statement is rebuilt instead of
		// being taken from the session.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		

		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		// Any answer other than OK skips the query later, but the page still renders with the
		// message and no rows.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		//first time accessing this page.
		if (attr.isFirstTime) {

			//prepare search inforemation in PageAttr.
			//prepare for full statement.
			sqlstmt = getInitSql(attr);
			// On a first visit the copy and the stored statement are the same object, so any
			// change changeForUrl makes is also in the object stored in the session.
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);

			// Sort starts from AppField.firstKey; of the fields Page.appFields defines, RETRN,
			// QTYPE and CALC carry keys 1 to 3, all ASC.
			AppField firstKey = AppField.firstKey(appfields);	//first key.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			//get previous statement.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// Form changes go to the clone; the session entry is replaced only where setAttribute
			// is called again below.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			//change statement for user's change.
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
					

			//no condition or user clicked refresh button.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null) {
				if (sqlstmtCopy.storedForOrderby) {
					if (getAction(request, 99) == 0) {
						sqlstmtCopy = getInitSql(attr);
						attr.setCur_sort_col("");
						session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
					}
				} else {
					sqlstmtCopy = getInitSql(attr);
					if (getAction(request, 99) == 0) {
						attr.setCur_sort_col("");
					}
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
				}
			}
			
			// Field edit errors block the query, and the field AppField.errorField returns
			// supplies the message.
			hasError = _formEditor.check(appfields);
			if (hasError) { //back to user to correct.
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
			//user clicked column or list print.
			if (attr.reorder != null && attr.reorder.equals("Y")) {
				// The ORDER BY is rebuilt from the clicked column against the previous sort. The
				// returned type becomes the new sort type, and paging restarts at page 1 so the
				// new order is shown from its first row.
				String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);
				attr.setPageNum(1);
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
		}

		//set system values to sql.
		setSystemValues(request, appfields, sqlstmtCopy);

		setSelectedForAdvSearch(appfields, attr);
		
		setGreyNames(appfields, attr);
			

		List records = new java.util.ArrayList();
		// Starts as the stored statement's text and is replaced by the SQL actually run only when
		// the query runs; it is only passed to setDebugData.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && authorized) {

			//check run authorization for the user.
			CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);			//request table.
			records = queryobj.getListResult();
			String runError = queryobj.getError();
			// A non-blank run error takes the place of the empty-result message; an empty result
			// with no error shows record-does-not-exist.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else {
				//check records in table.
				if (records.size() == 0) {
					attr.setMessage(msgContent("record-does-not-exist", null));
				}
			}

			dspsql = queryobj.getSql().sqlstmt;
		}

		// These run even when the query was skipped; records is then an empty list, so they have
		// no rows to touch.
		doCalculation(request, records, appfields);
		
		formatResult(records, appfields);
	
		setReturnData(records, attr);

		// Dropdown string requests end here with value/description pairs built from the formatted
		// rows instead of a page.
		if (Constants.stringRequest(attr.requestType)) {
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}

		Map pageDataMap = this.setDataForPage(records, request, response);

		int rows = records.size();
		// With no rows, new empty Field objects are used so the template can read row0 and row;
		// with one row both keys hold the same Field.
		Field firstRow = (rows > 0) ? (Field) records.get(0) : new Field();
		Field lastRow = (rows > 0) ? (Field) records.get(rows - 1) : new Field();

		pageDataMap.put("row0", firstRow);
		pageDataMap.put("row", lastRow);
		pageDataMap.put("page", attr);

		this.setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		this.setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name from the request replaces the default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		StringWriter writer = new StringWriter();

		String path = this.getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());

		// A makePage message fails the request only when nothing was written; if any output exists
		// the page is still sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}

		Utils.sendPage(writer.toString(), request, response, this.getServletContext(), attr.getDebug());

		// Reached only on the normal page path; every earlier return skips it.
		cleanup(request, response);

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Sets the names used for logging and page lookup, and the DbQuery whose Mapper turns result
	 * rows into Field objects.
	 */
	public void initApplicationAttributes() {
		_appName = "I00112";		//app name - such as IDE21 - has to be assigned.
		_appNumber = 112;
		_library = "GARTANIA";	//library name has to be assigned.
		_query = new DbQuery(new Mapper());		//class name of ResultMapper.
	}


	/**
	 * The rls_/val_ pair for each column goes into attr, with an empty string for a missing
	 * parameter. This must happen before setAdvSearchValues, which reads those members. Each
	 * field's value is then its same-named parameter, or null when it is absent.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();	//without request.
		attr.setRls_RETRN( getRequestParam(req, "rls_RETRN",  ""));
		attr.setVal_RETRN( getRequestParam(req, "val_RETRN",  ""));
		attr.setRls_QTYPE( getRequestParam(req, "rls_QTYPE",  ""));
		attr.setVal_QTYPE( getRequestParam(req, "val_QTYPE",  ""));
		attr.setRls_CALC( getRequestParam(req, "rls_CALC",  ""));
		attr.setVal_CALC( getRequestParam(req, "val_CALC",  ""));
		attr.setRls_SEQNO( getRequestParam(req, "rls_SEQNO",  ""));
		attr.setVal_SEQNO( getRequestParam(req, "val_SEQNO",  ""));
		attr.setRls_FLDDS( getRequestParam(req, "rls_FLDDS",  ""));
		attr.setVal_FLDDS( getRequestParam(req, "val_FLDDS",  ""));
		
		attr.setAdvSearchValues( appfields );
		
	//apply request to fields.
	Iterator iter = appfields.iterator();
	while (iter.hasNext()) {
		AppField fld = (AppField) iter.next();
		fld.value = getRequestParam(req, fld.name, null);
	}


		return appfields;
	}

	
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calcUtil = new CalcUtil();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}


	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calcUtil = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}


	
	//set the format according to the type: currency format, etc
	void formatResult(List rows, List appfields) {
		
			// Each display string is built from its raw _o value and the column name, so the raw
			// values stay as they are; RETRN and SEQNO are BigDecimal and the others strings.
			IFormatNumber fmt = new NumberFormat();
			Iterator iter = rows.iterator();
			while (iter.hasNext()) {
				Field row = (Field) iter.next();
				row.setRETRN( fmt.format (row.getRETRN_o(),"RETRN", appfields) );
				row.setQTYPE( fmt.format (row.getQTYPE_o(),"QTYPE", appfields) );
				row.setCALC( fmt.format (row.getCALC_o(),"CALC", appfields) );
				row.setSEQNO( fmt.format (row.getSEQNO_o(),"SEQNO", appfields) );
				row.setFLDDS( fmt.format (row.getFLDDS_o(),"FLDDS", appfields) );
			}
	}


	void setReturnData(List rows, PageAttr attr) {
		// Reads the formatted strings, so it must run after formatResult; it does nothing when no
		// return data is wanted.
		if (!attr.returnData.needReturnData()) {
			return;
		}

		// The same ReturnDataField objects are reused for every row, so each row overwrites the
		// values and arrayData is read before the next row.
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Maps a column name, matched case-sensitively, to the row's formatted string. An unknown name
	 * is logged and gives an empty string, and a null name would throw on equals.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("RETRN") ) { return row.getRETRN(); }
		if (name.equals("QTYPE") ) { return row.getQTYPE(); }
		if (name.equals("CALC") ) { return row.getCALC(); }
		if (name.equals("SEQNO") ) { return row.getSEQNO(); }
		if (name.equals("FLDDS") ) { return row.getFLDDS(); }
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
	
	/**
	 * Builds one value/description pair per row from the configured listValue and listDesc
	 * columns, each passed through Utils.fldValue. If one side is null it copies the other, and if
	 * both are null the pair is RETRN and QTYPE. For example, with only listValue set to SEQNO, a
	 * row gives [fldValue of SEQNO, the same].
	 */
	List dropdownColumn(List rows, List appfields) {
		List cols = new java.util.ArrayList();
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
			} else	if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
			} else	if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
			} else if (arr[0] == null && arr[1] == null) {
				
				if (arr[0] != null && arr[1] != null) {
					cols.add(arr);
				} else	if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);
				} else	if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0];
					cols.add(arr);
				}
				else {	//if still null, put retrieval number and query type
					arr[0] = row.getRETRN();
					arr[1] = row.getQTYPE();
					cols.add(arr);
				}
			}
			
		}
		return cols;
	}

	
	/**
	 * Reads columns by position 1 to 5 in the order RETRN, QTYPE, CALC, SEQNO, FLDDS, so the
	 * query's select order must match. Null numbers become zero, while null strings are stored as
	 * null.
	 */
	static class Mapper extends ResultMapper
	{
		
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
		     Field row = new Field();
		        row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
		        row.setQTYPE_o(rs.getString(2));
		        row.setCALC_o(rs.getString(3));
		        row.setSEQNO_o(checkNull(rs.getBigDecimal(4)));
		        row.setFLDDS_o(rs.getString(5));
		     return row;
		}
		
		/**
		 * A SQL NULL in RETRN or SEQNO becomes 0 before formatting, so the format calls always get
		 * a number.
		 */
		BigDecimal checkNull(BigDecimal bd) {
		    return (bd == null ? new BigDecimal(0) : bd);
		}
	}


	
/**
 * Each column has a raw _o member filled by Mapper and a display string filled by formatResult;
 * strings start empty and numbers start at zero.
 */
public static class Field
	{
		private String RETRN = "";
	    private BigDecimal RETRN_o = new BigDecimal(0);
		private String QTYPE = "";
   	    private String QTYPE_o = "";
		private String CALC = "";
   	    private String CALC_o = "";
	    private String SEQNO = "";
	    private BigDecimal SEQNO_o = new BigDecimal(0);
		private String FLDDS = "";
   	    private String FLDDS_o = "";


	    /***************** Used in return data *********************/
	    private String rtndata = "[]";	// empty array

		public String getRETRN() { return RETRN; }
		public void setRETRN(String value) { RETRN = value; }
        public BigDecimal getRETRN_o() { return RETRN_o; }
        public void setRETRN_o(BigDecimal value) { RETRN_o = value; }
		public String getQTYPE() { return QTYPE; }
		public void setQTYPE(String value) { QTYPE = value; }
	    public String getQTYPE_o() { return QTYPE_o; }
	    public void setQTYPE_o(String value) { QTYPE_o = value; }
		public String getCALC() { return CALC; }
		public void setCALC(String value) { CALC = value; }
	    public String getCALC_o() { return CALC_o; }
	    public void setCALC_o(String value) { CALC_o = value; }
	    public String getSEQNO() { return SEQNO; }
	    public void setSEQNO(String value) { SEQNO = value; }
	    public BigDecimal getSEQNO_o() { return SEQNO_o; }
	    public void setSEQNO_o(BigDecimal value) { SEQNO_o = value; }
		public String getFLDDS() { return FLDDS; }
		public void setFLDDS(String value) { FLDDS = value; }
	    public String getFLDDS_o() { return FLDDS_o; }
	    public void setFLDDS_o(String value) { FLDDS_o = value; }

	    /***************** Used in return data *********************/
	    public String getRtndata() { return rtndata; }
	    public void setRtndata(String rtndata) { this.rtndata = rtndata; }
	}	//end Field.

/**
 * Holds the advanced-search relation and value for each column plus the table setup that setFiles
 * applies when it is built.
 */
public static class Page  extends PageAttr
	{
	    private String rls_RETRN = "";
	    private String val_RETRN = "";
	    private String rls_QTYPE = "";
	    private String val_QTYPE = "";
	    private String rls_CALC = "";
	    private String val_CALC = "";
	    private String rls_SEQNO = "";
	    private String val_SEQNO = "";
	    private String rls_FLDDS = "";
	    private String val_FLDDS = "";

	    public Page()
	    {
	        super();
	        // setFiles runs in the constructor, so sqlFiles and the join and where members are set
	        // before any query uses the page.
	        setFiles();
	    }

		public void setAdvSearchValues(List fields)
	    {
	      	// Passes the current members, so it must be called after the rls_/val_ setters, as
	      	// applyRequestsToAppfields does.
	      	setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "QTYPE", rls_QTYPE, val_QTYPE);
			setSearchValue(fields, "CALC", rls_CALC, val_CALC);
			setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);
			setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
	    }

		public String getRls_RETRN() { return rls_RETRN; }
		public void setRls_RETRN(String rls) { rls_RETRN = rls; }
	    public String getVal_RETRN() { return val_RETRN; }
	    public void setVal_RETRN(String val) { val_RETRN = val; }
		public String getRls_QTYPE() { return rls_QTYPE; }
		public void setRls_QTYPE(String rls) { rls_QTYPE = rls; }
	    public String getVal_QTYPE() { return val_QTYPE; }
	    public void setVal_QTYPE(String val) { val_QTYPE = val; }
		public String getRls_CALC() { return rls_CALC; }
		public void setRls_CALC(String rls) { rls_CALC = rls; }
	    public String getVal_CALC() { return val_CALC; }
	    public void setVal_CALC(String val) { val_CALC = val; }
		public String getRls_SEQNO() { return rls_SEQNO; }
		public void setRls_SEQNO(String rls) { rls_SEQNO = rls; }
	    public String getVal_SEQNO() { return val_SEQNO; }
	    public void setVal_SEQNO(String val) { val_SEQNO = val; }
		public String getRls_FLDDS() { return rls_FLDDS; }
		public void setRls_FLDDS(String rls) { rls_FLDDS = rls; }
	    public String getVal_FLDDS() { return val_FLDDS; }
	    public void setVal_FLDDS(String val) { val_FLDDS = val; }

	    /**
	     * Builds a new list on each call, in the column order Mapper reads. The first three fields
	     * get key positions 1 to 3, all ASC, and the list is then passed to addLogicals.
	     */
	    public List appFields()
	    {
	       AppField fld = null;
	       List fields = new ArrayList();
			fld = new AppField("RETRN",   5,  "00", "B", " ", " ", 1, "", "Retrieval #", "####"); 
fld.setKey(1, "ASC", null, null); 
			fields.add(fld);
			fld = new AppField("QTYPE",   1,  "  ", "B", " ", " ", 1, "", "Query type: I/R/G/S/M", ""); 
fld.setKey(2, "ASC", null, null); 
			fields.add(fld);
			fld = new AppField("CALC",   10,  "  ", "B", " ", " ", 1, "", "Calculation Name", ""); 
fld.setKey(3, "ASC", null, null); 
			fields.add(fld);
			fld = new AppField("SEQNO",   3,  "00", "B", " ", " ", 1, "", "Sequence Number", "####"); 
			fields.add(fld);
			fld = new AppField("FLDDS",  30,  "  ", "B", " ", " ", 1, "", "Field Description", ""); 
			fields.add(fld);
	       addLogicals(fields); 
	       return fields;
	    }
	    
		void setFiles()
	    {
			// One table with alias T01 is used. With no join file, sqlFiles holds one entry, joins
			// and where clauses stay null, and the logical arrays are empty rather than null.
			String sqlFile = "GARTANIA.FENNELIN96 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList();
	        sqlFiles.add(0, sqlFile);
	        if (sqlJoinFile != null) {
	           for (int i = 0; i < sqlJoinFile.length; i++) {
	              sqlFiles.add(i+1, sqlJoinFile[i]);
	           }
	        }
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
	        this.sqlWhere = sqlWhere;
	        this.logicals = logicals;
	        this.logicalFields = logicalFields;
	    }
	}	//end Page.


}
