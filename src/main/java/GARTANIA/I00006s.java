package GARTANIA;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval Servlet
 */
public class I00006s extends RetrievalServlet
{
	/* App level fields */
	public void initApplicationAttributes()
	{
		_appName = "I00006";
		_appNumber = 6;
		_library = "GARTANIA";
		_query = new DbQuery(new Mapper());
	}

	private Logger log = LogManager.getLogger(I00006s.class);

	public void doGet(HttpServletRequest request,
		HttpServletResponse response)
	throws ServletException, IOException
	{
		log.info("=====> "+_library+"/"+_appName+" starts...");

		// get application attributes. page attribute initialized in applcation definition
		Page attr  = new Page(); // default configuration for application/page attributes

		// get values passed from GUI, and display fields in page list
		List appfields = applyRequestsToAppfields(request, response, attr);

		// handle action this.CMD
		String requestMsg = getRequests(request, response, attr);
		// Any non-null result from getRequests ends the request here, before the view, reload,
		// query and page steps run.
		if( requestMsg != null ) return;

		// handle user-definde view
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		if( redirected != 0 ) return;

		// If user first time logon,the session variable is new
		if( session.isNew() ) attr.isFirstTime = true;

		// Init request: reset pages and reload configuration
		if( attr.init == 1 )
		{
			// Pages are reset before the config reload so no page built from the old config is
			// reused.
			PageMaker.reset();
			loadAppConfig(null, null); // reload
		}

		// tell if elements for this application should be re-loaded successfully while application elements being updated
		checkReload(attr, request);

		// check if error
		if( _appConfig.errorMsg != null )
		{
			// A config error stops the request before any query runs.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
			return;
		}

		// Handle string requests (ajax or simple lookup);
		// dropdown requests go on and return the dropdown list below
		if( Constants.stringRequest(attr.requestType) )
			if( attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0 )
				return;
			else if( !Constants.dropdownRequest(attr.requestType) )
			{
				doStringRequest(request, response, attr, appfields);
				return;
			}

		// 是否import in该app
		String isImport = getRequestParam(request, "isimport", null);
		// Importing forces the first-time path: a fresh init statement, with sort reset to the
		// first key field.
		if( isImport != null && isImport.equals("y") )
		{
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		// check authority
		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		// An unauthorized user still gets the page, with the message and buttons set, but no DB
		// query.
		if( !appSec.equals("OK") )
		{
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		// 有错时，置标志，do nothing in DB but display page to user
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// first time in retrievalServlet
		if( attr.isFirstTime == true )
		{
			sqlstmt = getInitSql(attr);
			// On the first request the copy is the same object as sqlstmt, so the URL changes are
			// also in the statement stored in the session.
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());

			session.setAttribute(_sessionKeyForStmt, sqlstmt);

			// set sort-id and order-id in the context of SQL SELECT
			AppField fld = AppField.firstKey(appfields);
			attr.setSort_column(fld.name);
			attr.setSort_type(fld.key.getAscDesc());
		}
		else // update query list
		{
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			// Later requests work on the clone. The session keeps its statement unless
			// setAttribute below stores the clone back.
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();

			// check sort/filter by clicking title, or checking records
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

			// With no input, no slnk and no extSql, a stored order-by is kept only when action 99
			// is present. Otherwise the init statement is rebuilt and stored, which drops earlier
			// filters.
			if(sqlstmtCopy.hasInput == false && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null) // no input
			{
				if(sqlstmtCopy.storedForOrderby && getAction(request, 99) != 0) // has a stored order by
				{
					// keep the stored statement
				}
				else
				{
					sqlstmtCopy = getInitSql(attr);
					if(getAction(request, 99) == 0)
					{
					}
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
				}
			}

			hasError = _formEditor.check(appfields);
			// A validation error skips the DB query but still renders the page, with the first
			// field's error shown.
			if( hasError )
			{
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}

		if( attr.reorder!=null && attr.reorder.equals("Y") )
		{
			attr.setSort_type(getRequestParam(request, "sort_typ",""));
			// changeOrderby returns the sort type it actually applied. The clicked column becomes
			// the sort column, and the statement is stored so later requests keep this order.
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		setSystemValues(request, appfields, sqlstmtCopy); // set system values in SQL statement

		// set Logical value for selected flags
		setSelectedForAdvSearch(appfields, attr);

		// set fld names which disable to input/highlight
		setGreyNames(appfields, attr);

		// 有错误和没有授权，不查DB
		List records = new ArrayList();
		// Defaults to the session statement's SQL. It is replaced by the executed SQL only when
		// the query runs.
		String dspsql = sqlstmt.sqlstmt; // show/save SQL statement
		if( !hasError && authorized )
		{
			// Security
			CheckSecureBy(request, sqlstmtCopy, attr);

			// connect DB, query, close connection
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();

			// if has intercepted error msg
			String runError = queryobj.getError();
			// A query error message takes precedence over the empty-result message.
			if( runError != null && runError.trim().length() > 0 )
				attr.setMessage(msgContent(queryobj.getError(), null));
			else if( records.size() == 0 )
				attr.setMessage(msgContent("record-does-not-exist", null));

			dspsql = queryobj.getSql().sqlstmt;
		}



		// calculation/map result
		doCalculation(request, records, appfields);

		// format field values
		formatResult(records, appfields);

		// set return data
		setReturnData(records, attr);


		// String type (Ajax or Simple lookup)
		if( Constants.stringRequest(attr.requestType) )
		{
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}

		// set field into page context map
		Map pageDataMap = setDataForPage(records, request, response);

		// set page message
		int rows = records.size();
		// An empty result gets blank rows, so the page can always read row0 and row. With one
		// record both are the same row.
		Field firstRow = (rows > 0) ? (Field)records.get(0) : new Field();
		Field lastRow = (rows > 0) ? (Field)records.get(rows-1) : new Field();
		pageDataMap.put("row0", firstRow);
		pageDataMap.put("row", lastRow);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);

		// set page variables
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		// set debugging attributes
		setDebugData(dspsql, attr, request);

		// make page
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name replaces the default skeleton.
		if( attr.getPageName() != null && attr.getPageName().trim().length() > 0 ) userSkeleton = attr.getPageName();

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath(""); // get properity of ApplicationContext
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
		// The request fails only when makePage returns a message and wrote nothing. A message with
		// output still sends the page.
		if( msg != null && writer.toString().length()==0 )
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
			return;
		}

		// Write page to response
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

		// release resources as necessary
		cleanup(request, response);

		log.info("  -----> "+_library+"/"+_appName+" ends.");
	}

	// apply values in requests to AppField
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		List appfields = attr.appFields(); // application define display fields
		setFieldsAttr(req, attr, appfields); // set field attributes

		// set logical values for fields in advance search page
		attr.setRls_CSMODL(getRequestParam(req, "rls_CSMODL", ""));
		attr.setVal_CSMODL(getRequestParam(req, "val_CSMODL", ""));
		// The field name keeps '#' in request and format names. In Java names the same field is
		// CSAPPP_.
		attr.setRls_CSAPPP_(getRequestParam(req, "rls_CSAPP#", ""));
		attr.setVal_CSAPPP_(getRequestParam(req, "val_CSAPP#", ""));
		attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
		attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));
		attr.setAdvSearchValues(appfields);

		// get values passed from GUI
		Iterator iter = appfields.iterator();
		while( iter.hasNext() )
		{
			AppField fld = (AppField)iter.next();
				// Every field value is replaced from the request. A missing parameter leaves null,
				// not the previous value.
				fld.value = getRequestParam(req, fld.name, null);
		}

		return appfields;
	}

	// calculate fldValue where necessary in loop of records
	void doCalculation(HttpServletRequest req, List rows, List appfields)
	{
		CalcUtil calc = new CalcUtil();

		// loop result to calculate
		String workFld = "";
		Iterator iter = rows.iterator();
		while( iter.hasNext() )
		{
			Field field = (Field)iter.next();
		}
	}

	// set values to system variable in SQL SELECT
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
	{
		CalcUtil calc = new CalcUtil();
		String val = "";

		// set calculated system values in SQL statement
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	// format field output
	void formatResult(List rows, List appfields)
	{
		FormatNumber fmt = new NumberFormat();

		Iterator iter = rows.iterator();
		while( iter.hasNext() )
		{
			Field row = (Field)iter.next();
			// Display strings are built from the raw _o values. The row setters overwrite the ""
			// defaults.
			row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
			row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
			row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
		}
	}

	// set return data to page
	void setReturnData(List rows, PageAttr attr)
	{
		if( !attr.returnData.needReturnData() ) return;

		List returnFlds = attr.returnData.getReturnData();

		// output
		Iterator iter = rows.iterator();
		while( iter.hasNext() )
		{
			Field row = (Field)iter.next();

			// set value
			int n = returnFlds.size();
			for( int i=0; i<n; i++ )
			{
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				// The shared return fields are overwritten for each row, so arrayData must be read
				// before the next row.
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}

			// JSON code for array
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	// return field value for output
	String fieldValue(String name, Field row)
	{
		// Unknown names are logged and return "", so callers never get null from here.
		if( name.equals("CSMODL") )   return row.getCSMODL();
		if( name.equals("CSAPP#") )   return row.getCSAPPP_();
		if( name.equals("CSAPPD") )   return row.getCSAPPD();
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}

	// generate two columns as dropdown (data) list
	List dropdownColumn(List rows, List appfields)
	{
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while( iter.hasNext() )
		{
			String[] s = new String[2];
			Field row = (Field)iter.next();
			// A side whose config name is null stays null here.
			if( _appConfig.listValue != null ) s[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			if( _appConfig.listDesc != null ) s[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));

			// When one side is missing it copies the other. For example, a value of "A1" with no
			// description gives the pair "A1","A1".
			if( s[0] != null && s[1] != null )
               cols.add(s);
            else if( s[0] == null && s[1] != null )
			{
               s[0] = s[1];
			   cols.add(s);
            }
			else if( s[0] != null && s[1] == null )
			{
               s[1] = s[0];
			   cols.add(s);
            }
            else if( s[0] == null && s[1] == null )
            {
                // Inside this block both are null, so the pair always becomes formatted CSMODL and
                // CSAPP#.
                if( s[0] != null && s[1] != null )
                    cols.add(s);
                else if( s[0] == null && s[1] != null )
                {
                    s[0] = s[1];
                    cols.add(s);
                }
                else if( s[0] != null && s[1] == null )
                {
                 	s[1] = s[0];
                    cols.add(s);
                }
                else
                {
                    s[0] = row.getCSMODL();
                    s[1] = row.getCSAPPP_();
                    cols.add(s);
                }
            }
		}

        return cols;
	}
	// Mapper class
	static class Mapper extends ResultMapper
	{
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
			Field row = new Field();
			// Column order must match the SELECT: 1 CSMODL, 2 CSAPP#, 3 CSAPPD. Columns 1 and 3
			// may come back null.
			row.setCSMODL_o(rs.getString(1));
			// A null number becomes 0, so formatting never gets null for CSAPP#.
			row.setCSAPPP__o(checkNull(rs.getBigDecimal(2)));
			row.setCSAPPD_o(rs.getString(3));
			return row;
		}

		// check input field
		BigDecimal checkNull(BigDecimal bd)
		{
			return (bd==null) ? new BigDecimal(0) : bd;
		}
	}

	// Field class: field value to be displayed
	public static class Field
	{
		private String CSMODL		= "";
		private String CSMODL_o		= "";
		private String CSAPPP_		= "";
		private BigDecimal CSAPPP__o = new BigDecimal(0);
		private String CSAPPD		= "";
		private String CSAPPD_o		= "";

		/**
		 * Rows without return data still give an empty JSON array.
		 */
		private String rtndata		= "[]";

		// getters / setters
		public String getCSMODL()
		{
			return CSMODL;
		}
		public void setCSMODL(String value)
		{
			CSMODL = value;
		}
		public String getCSMODL_o()
		{
			return CSMODL_o;
		}
		public void setCSMODL_o(String value)
		{
			CSMODL_o = value;
		}
		public String getCSAPPP_()
		{
			return CSAPPP_;
		}
		public void setCSAPPP_(String value)
		{
			CSAPPP_ = value;
		}
		public BigDecimal getCSAPPP__o()
		{
			return CSAPPP__o;
		}
		public void setCSAPPP__o(BigDecimal value)
		{
			CSAPPP__o = value;
		}
		public String getCSAPPD()
		{
			return CSAPPD;
		}
		public void setCSAPPD(String value)
		{
			CSAPPD = value;
		}
		public String getCSAPPD_o()
		{
			return CSAPPD_o;
		}
		public void setCSAPPD_o(String value)
		{
			CSAPPD_o = value;
		}
		public String getRtndata()
		{
			return rtndata;
		}
		public void setRtndata(String rtndata)
		{
			this.rtndata = rtndata;
		}
	}


	// Page class: currently displayed page
	public static class Page extends PageAttr
	{
		private String		rls_CSMODL	= ""; // extended for logical: =,<,>,<> etc.
		private String		val_CSMODL	= "";
		private String		rls_CSAPPP_	= ""; // extended for logical: =,<,>,<> etc.
		private String		val_CSAPPP_	= "";
		private String		rls_CSAPPD	= ""; // extended for logical: =,<,>,<> etc.
		private String		val_CSAPPD	= "";

		/**
		 * Built anew on each call. CSMODL is key 1 and CSAPP# key 2, both ascending. CSAPPD has no
		 * key.
		 */
		public List appFields()
		{
			AppField fld = null;
			List fields = new ArrayList();

			fld = new AppField("CSMODL",  1, "  ", "B", " ", " ", 1, "", "Application Type", "");
			fld.setKey(1, "ASC", null, null); fields.add(fld);

			fld = new AppField("CSAPP#",  3, "00", "B", " ", " ", 1, "", "Template Number", "####");
			fld.setKey(2, "ASC", null, null); fields.add(fld);

			fld = new AppField("CSAPPD", 50, "  ", "B", " ", " ", 1, "", "Template Description", "");
	
			fields.add(fld);

			// add rls logical fields
			addLogicals(fields); // add Logical fld for each input field

			return fields;
		}

		public Page()
		{
			setFiles(); // property files initialized.
		}

		void setFiles()
		{
			// The main file must be at index 0. Join files, when present, follow from index 1.
			String 		 sqlFile		= "MRCAPPLLIB.FENNELIN88 T01"; // first file defined in sql. must be one main file
			boolean		 hasJoinFile	= false; // has join file or not
			String[]	 sqlJoinFile	= null; // join files
			String[]	 sqlJoins		= null; // join conditions
			String		 sqlJoinType	= null; // LEFT JOIN INNER JOIN
			String[]	 logicals		= new String[] {}; // logical for advance search
			String[]	 logicalFields	= new String[] {}; // logical fields
			String[][]   sqlWhere		= null; // user defined WHERE

			// Add files into list sqlFiles
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if( sqlJoinFile != null )
			for( int i=0; i<sqlJoinFile.length; i++ )
				sqlFiles.add(i+1, sqlJoinFile[i]);
			// Store join file info
			this.sqlJoinType = sqlJoinType; // LEFT JOIN/INNER JOIN
			// Join info is stored even when null, so no join from an earlier setting remains.
			this.sqlJoins = sqlJoins;
			// Store user defined WHERE string
			this.sqlWhere = sqlWhere;
			// Store AppField logicals
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}

		public void setAdvSearchValues(List fields)
		{
			setSearchValue(fields, "CSMODL", this.rls_CSMODL, this.val_CSMODL);
			setSearchValue(fields, "CSAPP#", this.rls_CSAPPP_, this.val_CSAPPP_);
			setSearchValue(fields, "CSAPPD", this.rls_CSAPPD, this.val_CSAPPD);
		}

		public String getRls_CSMODL()
		{
			return rls_CSMODL;
		}
		public void setRls_CSMODL(String rls)
		{
			this.rls_CSMODL = rls;
		}
		public String getVal_CSMODL()
		{
			return val_CSMODL;
		}
		public void setVal_CSMODL(String val)
		{
			this.val_CSMODL = val;
		}
		public String getRls_CSAPPP_()
		{
			return rls_CSAPPP_;
		}
		public void setRls_CSAPPP_(String rls)
		{
			this.rls_CSAPPP_ = rls;
		}
		public String getVal_CSAPPP_()
		{
			return val_CSAPPP_;
		}
		public void setVal_CSAPPP_(String val)
		{
			this.val_CSAPPP_ = val;
		}
		public String getRls_CSAPPD()
		{
			return rls_CSAPPD;
		}
		public void setRls_CSAPPD(String rls)
		{
			this.rls_CSAPPD = rls;
		}
		public String getVal_CSAPPD()
		{
			return val_CSAPPD;
		}
		public void setVal_CSAPPD(String val)
		{
			this.val_CSAPPD = val;
		}
	}
}
