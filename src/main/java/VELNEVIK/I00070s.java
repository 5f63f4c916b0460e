/*
 * Serves a read-only list page over MRCAPPLLIB.MRCPRDCT, showing WRKLIB and USRPRF and a
 * CALCULA001 column computed from the *USER constant, which also filters USRPRF. doGet reads the
 * request into a Page and its AppField list, checks access, and builds or restores the
 * SqlStatement kept in the session under _sessionKeyForStmt. It then runs the query through Mapper
 * into Field rows, fills and formats the calculated column, and attaches return data. The same
 * rows are then sent out as an ajax reply, a dropdown string, a one-row JavaScript object, or a
 * full page rendered by PageMaker. Session state carries the statement, and with it the sort
 * order, from one request to the next.
 */
package VELNEVIK;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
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

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00070s extends RetrievalServlet
	{
	private Logger log = LogManager.getLogger(I00070s.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
		{
		log.info("=====> "+_library+"/"+_appName+" starts...");

		Page attr = new Page();

// Retrieve values from the form fields
		List appfields = applyRequestsToAppfields(request,response,attr);

// Stop here when the request handling reports a message
		String msg0 = getRequests(request,response,attr);
		// A non-null message means getRequests has already dealt with the request, so nothing more
		// is written here.
		if (msg0 != null) return;

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();

		UserDefinedView myView = new UserDefinedView(request, response, context,
			_library+"."+_appName+"s",getVisitor(request).getLoginUser());
		// A non-zero result means the user-defined view has redirected the response, so processing
		// must stop.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;

		if (session.isNew()) attr.isFirstTime = true;
		// A new session or a missing stored statement both count as a first visit, which makes the
		// code below build the initial SQL.
		if (session.getAttribute(_sessionKeyForStmt) == null)
			{
			attr.isFirstTime = true;
			}

		// init == 1 clears PageMaker state and reloads the application config before the config
		// error check below.
		if (attr.init == 1)
			{
			PageMaker.reset();
			loadAppConfig(null,null);
			}
		checkReload(attr,request);

		if (_appConfig.errorMsg != null)
			{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				"Application failed for reason: "+_appConfig.errorMsg);
			return;
			}

		// Request type 1 stops at once when ajaxitems is 0. Other string requests that are not
		// dropdowns go to doStringRequest. Dropdown requests and type 1 fall through so the query
		// still runs.
		if (Constants.stringRequest(attr.requestType))
			{
			if (attr.requestType == 1 &&
						_appConfig.ajaxitems == 0) return;
			if (! (Constants.dropdownRequest(attr.requestType) ||
						attr.requestType == 1))
				{
				doStringRequest(request, response, attr, appfields);
				return;
				}
			}

		String isImport = getRequestParam(request,"isimport",null);
		// An import request resets the action and forces the first-visit path, so the statement is
		// rebuilt from scratch.
		if (isImport != null && isImport.equals("y"))
			{
			attr.userAction = 0;
			attr.isFirstTime = true;
			}

//---- Security
		boolean authorized = true;
		String appSec = appSec(request,_library,_appName);
		// Any answer other than "OK" is shown as the message, and authorized=false later skips the
		// query.
		if (! appSec.equals("OK"))
			{
			authorized = false;

			attr.setMessage(appSec);

			setImageButtons(attr,1,1,1,1);
			}

		boolean hasError = false;

		SqlStatement sqlstmt = null, sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		if (attr.isFirstTime)
			{
			sqlstmt = getInitSql(attr);
			// Here the copy is the same object as sqlstmt, so URL changes are made to the
			// statement that is stored in the session.
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != 1)
				sqlbuilder.changeForUrl(appfields,sqlstmtCopy,
					_appConfig.caseSensitive,attr.getSlnk());

// Save sqlstmt in the session
			session.setAttribute(_sessionKeyForStmt,sqlstmt);

// Field first key is sort by by default
			AppField firstKey = AppField.firstKey(appfields);
			// WRKLIB is the field appFields gives key 1 ascending, so it supplies the default
			// sort.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
			}
		else
			{
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			// The stored statement is cloned so that this post's input changes the copy and not
			// the session's statement.
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();

			String ajaxFld = null;

			sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,
				_appConfig.caseSensitive);

			// With no input, no slnk, no external SQL, and either no stored order-by or action 99
			// equal to 0, the query goes back to the initial SQL, which also replaces the stored
			// statement.
			if (! sqlstmtCopy.hasInput &&
					attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
					(! sqlstmtCopy.storedForOrderby ||
					getAction(request,99) == 0))
				{
				sqlstmtCopy = getInitSql(attr);

				if (getAction(request,99) == 0)
					{
					}
				session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
				}

// Enter any complex logic in FormEditor functions instead of this function
			hasError = _formEditor.check(appfields);

			if (hasError)
				{
// Get the error field and desc
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError,fld.desc));

				setImageButtons(attr,1,1,1,1);
				}
			}

// Check reorder items
		if (attr.reorder != null && attr.reorder.equals("Y"))
			{
			attr.setSort_type(getRequestParam(request,"sort_typ",""));
			// changeOrderby returns the sort direction it actually applied, and that direction is
			// kept in attr. The reordered copy then replaces the stored statement so later
			// requests keep the new order.
			String lastSortType = sqlbuilder.changeOrderby(appfields,
				sqlstmtCopy,attr.getCur_sort_col(),attr.getSort_column(),
				attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);

			session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
			}

		// This puts the *USER value into CALCULA001 and into the SQL before the query runs,
		// because the where clause in setFiles compares T01.USRPRF with &CALCULA001.
		setSystemValues(request,appfields,sqlstmtCopy);
		setSelectedForAdvSearch(appfields,attr);
		setGreyNames(appfields,attr);

		List records = new ArrayList();
		// The stored statement's text is shown unless a query actually runs, in which case the
		// executed SQL replaces it.
		String dspsql = sqlstmt.sqlstmt;

		// The query runs only with no edit error, with access granted, and outside ajax type 1.
		if (! hasError && authorized &&
				attr.requestType != 1)
			{
			CheckSecureBy(request,sqlstmtCopy,attr);
			QueryObj queryobj = new QueryObj();
			// With suppression on, no query runs and the user is asked to make a selection instead
			// of being told no record exists.
			boolean suppressData =
				Utils.suppressData(request,_appConfig.suppressDataOnStartup);

			if (! suppressData)
				{
				runQuery(queryobj,sqlstmtCopy,attr);
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
				}
			else
				{
				setImageButtons(attr,1,1,1,1);
				}

			String runError = queryobj.getError();
			// A query error message takes priority over the empty-result message.
			if (runError != null && runError.trim().length() > 0)
				{
				attr.setMessage(msgContent(queryobj.getError(),null));
				}
			else if (records.size() == 0)
				{
				if (! suppressData)
					attr.setMessage(msgContent("record-does-not-exist",null));
				else
					{
					attr.setMessage(msgContent("please-make-selection",null));
					}
				}
			}

		// Order matters. formatResult reads the _o values set by Mapper and doCalculation, and
		// setReturnData reads the formatted values through fieldValue.
		doCalculation(request,records,appfields);
		formatResult(records,appfields);
		setReturnData(records,attr);

		if (attr.requestType == 1)
			{
			doAjaxRequest(request,response,attr,appfields);
			return;
			}
		else if (Constants.stringRequest(attr.requestType))
			{
			List drops = dropdownColumn(records,appfields);
			String dropdownList = dropdownList(drops,request);
			sendStringToHttpRequester(response,dropdownList);
			return;
			}
		else if (attr.requestType == 101)
			{
			// Request type 101 receives only the first row as a JavaScript object, as built by
			// firstRow.
			String rowScript = firstRow(records,appfields);
			sendStringToHttpRequester(response,rowScript);
			return;
			}

		Map pageDataMap = setDataForPage(records,request,response);

		int rows = records.size();
		// With no records an empty Field is used, so the template always gets row0 and row, with
		// blank values.
		Field row1 = (rows > 0 ? (Field)records.get(0) : new Field());
		Field lastrow = (rows > 0 ? (Field)records.get(rows-1) : new Field());

		pageDataMap.put("row0",row1);
		pageDataMap.put("row",lastrow);
		pageDataMap.put("page",attr);
		pageDataMap.put("view_select_list",myView.viewSelectList);

		setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);
		setDebugData(dspsql,attr,request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A page name sent by the request overrides the default skeleton template.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
 			{
			userSkeleton = attr.getPageName();
 			}

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap,_library,
			userSkeleton,this.getClass(),writer,path,attr.getPreview());

		// A makePage message counts as fatal only when nothing was written; partial output is
		// still sent.
		if (msg != null && writer.toString().length() == 0)
			{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
			"Application failed for reason: "+msg);
			return;
			}

		String pageOutput = transformHtml(writer,attr,pageDataMap,request);
		Utils.sendPage(pageOutput,request,response,getServletContext(),
			attr.getDebug());
		cleanup(request,response);
		log.info("  -----> "+_library+"/"+_appName+" ends.");
		}

// Sets the application's name, number, library and query
	public void initApplicationAttributes()
		{
		_appName = "I00070";
		_appNumber = 70;
		_library = "VELNEVIK";
		_query = new DbQuery(new Mapper());
		}

// Apply requests to fields when the page requests
	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr)
		{
		// appFields builds a new list on each call, so field values never carry over between
		// requests.
		List appfields = attr.appFields();

		setFieldsAttr(req,attr,appfields);

		// Advanced-search relation and value parameters default to "" when absent.
		attr.setRls_WRKLIB(getRequestParam(req,"rls_WRKLIB",""));
		attr.setVal_WRKLIB(getRequestParam(req,"val_WRKLIB",""));
		attr.setRls_USRPRF(getRequestParam(req,"rls_USRPRF",""));
		attr.setVal_USRPRF(getRequestParam(req,"val_USRPRF",""));
		attr.setRls_CALCULA001(getRequestParam(req,"rls_CALCULA001",""));
		attr.setVal_CALCULA001(getRequestParam(req,"val_CALCULA001",""));
		// This must follow the six setters above, because it reads the rls/val fields they fill.
		attr.setAdvSearchValues(appfields);

		Iterator iter = appfields.iterator();
		while(iter.hasNext())
		  	{
			AppField fld = (AppField) iter.next();
			// A missing parameter leaves the field value null rather than "".
			fld.value = getRequestParam(req,fld.name,null);			
		  	}

		return appfields;
		}

	/**
	 * Each row gets the same HTML-escaped *USER value in CALCULA001_o, since Mapper never reads
	 * that column from SQL.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields)
		{
		CalcUtil util = new CalcUtil();

		String workFld = "";
		String CALCULA001 = "";
		Iterator iter = rows.iterator();
		while(iter.hasNext())
			{
			Field row = (Field) iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));

			CALCULA001 = util.constCalc(req,"*USER",_library);
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			}
		}

	void setSystemValues(HttpServletRequest req, List appfields,
			SqlStatement sqlstmt)
		{
		CalcUtil util = new CalcUtil();

		String val = "";
		val = util.constCalc(req,"*USER",_library);
		CalcSystemValue.setValue(appfields,"CALCULA001",val);

		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
		}

	/**
	 * Turns each raw _o value into its display form using that field's definition in appfields, so
	 * the plain getters return formatted text.
	 */
	void formatResult(List rows, List appfields)
		{
		FormatNumber fmt = new NumberFormat();

		Iterator iter = rows.iterator();
		while(iter.hasNext())
			{
			Field row = (Field) iter.next();
			row.setWRKLIB(fmt.format(row.getWRKLIB_o(),"WRKLIB",appfields));
			row.setUSRPRF(fmt.format(row.getUSRPRF_o(),"USRPRF",appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
			}
		}

	/**
	 * Builds a script assigning the first row to matchRow, with escaped values in single quotes.
	 * For WRKLIB "LIB1", USRPRF "BOB" and CALCULA001 "BOB", it gives var
	 * matchRow={"WRKLIB":'LIB1',"USRPRF":'BOB',"CALCULA001":'BOB'}; and with no rows it gives var
	 * matchRow={};.
	 */
	String firstRow(List rows, List appfields)
		{
		FormatNumber fmt = new NumberFormat();
		String val = "";

		String script = "var matchRow={";

		Iterator iter = rows.iterator();
		if(iter.hasNext())
			{
			Field row = (Field) iter.next();

			val = fmt.format(row.getWRKLIB_o(),"WRKLIB",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"WRKLIB\":'"+val+"',";
			val = fmt.format(row.getUSRPRF_o(),"USRPRF",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"USRPRF\":'"+val+"',";
			val = fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CALCULA001\":'"+val+"',";
			}

		script = script.trim();
		// Drops the comma left after the last property.
		if(script.endsWith(","))
			{
			script = script.substring(0,script.length()-1);
			}
		script += "};";

		return script;
		}

	void setReturnData(List rows, PageAttr attr)
		{
		// When no return data is requested, each row keeps its default rtndata of "[]".
		if (! attr.returnData.needReturnData())	return;

		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while(iter.hasNext())
			{
			Field row = (Field) iter.next();

			// The same ReturnDataField objects are refilled for each row, so arrayData must be
			// taken before moving to the next row.
			int n = returnFlds.size();
			for (int i = 0; i < n; i++)
				{
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(),row));
				}

			row.setRtndata(attr.returnData.arrayData());
			}
		}

	/**
	 * Maps a field name to the formatted value of the row. An unknown name is logged and returns
	 * "".
	 */
	String fieldValue(String name, Field row)
		{
		if (name.equals("WRKLIB")) return row.getWRKLIB();
		if (name.equals("USRPRF")) return row.getUSRPRF();
		if (name.equals("CALCULA001")) return row.getCALCULA001();

		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
		}

// Result set mapper with Field ---------------------------------------------------
	static class Mapper extends ResultMapper
		{
		/**
		 * Only the first two select columns are read, as raw WRKLIB and USRPRF. CALCULA001 has no
		 * column and is filled later by doCalculation.
		 */
		public Object mapRow(ResultSet rs, int index) throws SQLException
			{
			Field row = new Field();

			row.setWRKLIB_o(rs.getString(1));
			row.setUSRPRF_o(rs.getString(2));

			return row;
			}

		BigDecimal checkNull(BigDecimal bd)
			{ return (bd == null ? new BigDecimal(0) : bd); }
		}

	/**
	 * Builds [value, description] pairs from the configured listValue and listDesc fields. When
	 * only one side is present, it is copied to the other.
	 */
	List dropdownColumn(List rows, List appfields)
		{
		List cols = new ArrayList();

		Iterator iter = rows.iterator();
		while(iter.hasNext())
			{
			String[] arr = new String[2];
			Field row = (Field) iter.next();

			if (_appConfig.listValue != null)
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row));
			if (_appConfig.listDesc != null)
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,row));

			if (arr[0] != null && arr[1] != null)
				cols.add(arr);
			else if (arr[0] == null && arr[1] != null)
				{ arr[0] = arr[1]; cols.add(arr); }
			else if (arr[0] != null && arr[1] == null)
				{ arr[1] = arr[0]; cols.add(arr); }
			else if (arr[0] == null || arr[1] == null)
				{
				if (arr[0] != null && arr[1] != null)
					cols.add(arr);
				else if (arr[0] == null && arr[1] != null)
					{ arr[0] = arr[1]; cols.add(arr); }
				else if (arr[0] != null && arr[1] == null)
					{ arr[1] = arr[0]; cols.add(arr); }
				else
					{
// have to have one column to have list (showing the key)
					arr[0] = row.getWRKLIB();
					cols.add(arr);
					}
				}
			}

		return cols;
		}

// Attributes class specific to this page -----------------------------------------
	public static class Page extends PageAttr
		{
// Fields rls* & val* are advanced search criteria with values
		private String rls_WRKLIB = "";
		private String val_WRKLIB = "";
		private String rls_USRPRF = "";
		private String val_USRPRF = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";

		public Page()
			{
			setFiles();
			}

		public void setAdvSearchValues(List fields)
			{
			setSearchValue(fields,"WRKLIB",rls_WRKLIB,val_WRKLIB);
			setSearchValue(fields,"USRPRF",rls_USRPRF,val_USRPRF);
			setSearchValue(fields,"CALCULA001",rls_CALCULA001,val_CALCULA001);
			}

		public String getRls_WRKLIB() { return rls_WRKLIB; }
		public void setRls_WRKLIB(String rls) { rls_WRKLIB = rls; }
		public String getVal_WRKLIB() { return val_WRKLIB; }
		public void setVal_WRKLIB(String val) { val_WRKLIB = val; }
		public String getRls_USRPRF() { return rls_USRPRF; }
		public void setRls_USRPRF(String rls) { rls_USRPRF = rls; }
		public String getVal_USRPRF() { return val_USRPRF; }
		public void setVal_USRPRF(String val) { val_USRPRF = val; }
		public String getRls_CALCULA001() { return rls_CALCULA001; }
		public void setRls_CALCULA001(String rls) { rls_CALCULA001 = rls; }
		public String getVal_CALCULA001() { return val_CALCULA001; }
		public void setVal_CALCULA001(String val) { val_CALCULA001 = val; }

// list of fields of this page
		public List appFields()
			{
			AppField fld = null;
			List fields = new ArrayList();

			// WRKLIB gets key 1 ascending, which makes it the default sort column set in doGet.
			fld = new AppField("WRKLIB",50,"  ",
				"B"," ", " ",1,
				"","WRKLIB","");
			fld.setKey(1,"ASC",null,null);
			fields.add(fld);
			fld = new AppField("USRPRF",50,"  ",
				"O"," ", " ",1,
				"","USRPRF","");
			fields.add(fld);
			// CALCULA001 is labelled Username and is calculated from the *USER system value rather
			// than read from the table.
			fld = new AppField("CALCULA001",50,"  ",
				"N"," ", " ",0,
				"","Username","");
			fld.setCalc(false,"*USER","sys","N");
			fields.add(fld);

			addLogicals(fields);
			return fields;
			}

		void setFiles()
			{
			// A single table with alias T01 and no joins; the where clause refers to columns
			// through this alias.
			String sqlFile = "MRCAPPLLIB.MRCPRDCT T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];

			// Each row of this array is column, operator, operand, connector and a blank. Only
			// rows whose USRPRF equals the calculated CALCULA001 value are selected.
			String[][] sqlWhere = {{"T01.USRPRF","EQ","&CALCULA001","AND",
				" " }};

			sqlFiles = new ArrayList();
			sqlFiles.add(0,sqlFile);

			// sqlJoinFile is null here, so the list holds only the main file at index 0. Join
			// files would follow from index 1.
			if (sqlJoinFile != null)
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i+1,sqlJoinFile[i]);

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			}
		}

	public static class Field
	  	{
		/**
		 * Each column has a raw _o value, set by Mapper or doCalculation, and a plain value
		 * holding the formatted text made by formatResult.
		 */
		private String WRKLIB = "";
		private String WRKLIB_o = "";
		private String USRPRF = "";
		private String USRPRF_o = "";
		private String CALCULA001 = "";
		private String CALCULA001_o = "";

	/**
	 * Holds the return-data array text for this row. It stays "[]" when setReturnData does not
	 * run.
	 */
	private String rtndata = "[]";

	public	String getWRKLIB() { return WRKLIB; }
		public	void setWRKLIB(String value) { WRKLIB = value; }

	public	String getWRKLIB_o() { return WRKLIB_o; }
		public	void setWRKLIB_o(String value) { WRKLIB_o = value; }

	public	String getUSRPRF() { return USRPRF; }
		public	void setUSRPRF(String value) { USRPRF = value; }

	public	String getUSRPRF_o() { return USRPRF_o; }
		public	void setUSRPRF_o(String value) { USRPRF_o = value; }

	public	String getCALCULA001() { return CALCULA001; }
		public	void setCALCULA001(String value) { CALCULA001 = value; }

	public	String getCALCULA001_o() { return CALCULA001_o; }
		public	void setCALCULA001_o(String value) { CALCULA001_o = value; }

		public String getRtndata() { return rtndata; }
	public void setRtndata(String rtndata) { this.rtndata = rtndata; }
		}
	}
