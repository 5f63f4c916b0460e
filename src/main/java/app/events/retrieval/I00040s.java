/*
 * Serves a paged retrieval listing over the table DORRELIO.DBD with the columns DBDID, DBDNAME and
 * DBDDESC. doGet copies request values into a Page and its AppField list, settles the SQL
 * statement, runs it, and Mapper turns each result row into a Field. It then formats the rows and
 * either answers an ajax, dropdown or first-row request with a string or renders a full page
 * through PageMaker. The session keeps the base SqlStatement under _sessionKeyForStmt between
 * requests, and each request edits a clone of it. Field holds raw database values (the _o members)
 * beside their formatted display strings.
 */
package app.events.retrieval;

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

public class I00040s extends RetrievalServlet {
	private Logger log = LogManager.getLogger(I00040s.class);

	/**
	 * Steps run in a fixed order: request values reach attr and appfields before anything reads
	 * them, redirects end the request early, config reload comes before any use of _appConfig, and
	 * the SQL is settled before querying, formatting and output.
	 */
	public void doGet(HttpServletRequest request,HttpServletResponse response)
	throws ServletException,IOException
	{
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr;
		List appfields;
		attr = new Page();
		appfields = applyRequestsToAppfields(request, response, attr);
		// A non-null result means getRequests has already answered the request, so nothing more
		// may be written.
		String redirectMsg = getRequests(request, response, attr);
		if (redirectMsg != null) return;
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A nonzero result means the view has taken over the response.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;
		// Either condition forces the first-time path, so the else branch below only reads the
		// session statement when one has been stored.
		if (session.isNew()) attr.isFirstTime = true;
		if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;
		// init==1 clears PageMaker and reloads the application config before checkReload looks at
		// it.
		if (attr.init==1) {
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr,request);
		if (_appConfig.errorMsg!=null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,  "Application failed for reason: " + _appConfig.errorMsg);
			return;	
		}
		// With ajaxitems at 0, requestType 1 returns without output. Dropdown requests and
		// requestType 1 fall through to the full query. Every other string request is answered by
		// doStringRequest alone.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType==1 && _appConfig.ajaxitems==0) return;
			if (Constants.dropdownRequest(attr.requestType) || attr.requestType==1) {
			} else {
				doStringRequest(request,response,attr,appfields);
				return;
			}
		}
		String isImport = getRequestParam(request,"isimport",null);
		// isimport=y discards the stored statement by taking the first-time path, and resets
		// userAction to 0.
		if (isImport!=null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		boolean authorized = true;
		// appSec returns "OK" or a message. A denied user still gets the page with that message,
		// but the query below is skipped.
		String appSec = appSec(request,_library,_appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);	
			setImageButtons(attr,1,1,1,1);
		}
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// Here sqlstmtCopy is the same object as sqlstmt, so changeForUrl's edits also land in the
		// stored statement. The default sort is the first key field, DBDID.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			if (attr.requestType!=1) sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive, attr.getSlnk());	
			session.setAttribute(_sessionKeyForStmt,sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}
		else {
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			// The clone takes the posted changes, so the stored statement keeps its earlier form
			// unless it is replaced further down.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,_appConfig.caseSensitive);
			// A post that adds no input, no slnk and no external SQL, and is not an action-99
			// reorder of a stored order-by, falls back to the initial SQL and stores it.
			if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 && 
				sqlstmtCopy.extSql==null && !(sqlstmtCopy.storedForOrderby && getAction(request,99)!=0)) 
			{
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request,99)==0) {
				}
				session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
			}
			// A field edit error blocks the query below and shows that field's message.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError,fld.desc));
				setImageButtons(attr,1,1,1,1);  
			}
		}
		// changeOrderby returns the sort type actually applied. The clicked column becomes the
		// current sort, and the reordered statement is stored for later posts.
		if (attr.reorder!=null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request,"sort_typ",""));
			String lastSortType = sqlbuilder.changeOrderby(appfields,sqlstmtCopy,attr.getCur_sort_col(),attr.getSort_column(),attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());	
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
		}
		setSystemValues(request,appfields,sqlstmtCopy);
		setSelectedForAdvSearch(appfields,attr);
		setGreyNames(appfields,attr);
		List records = new ArrayList();
		// Starts as the stored statement's text and is replaced by the SQL actually run, for
		// setDebugData.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && authorized && 
			attr.requestType!=1) {
			CheckSecureBy(request,sqlstmtCopy,attr);
			QueryObj queryobj = new QueryObj();
			boolean suppressData = Utils.suppressData(request,_appConfig.suppressDataOnStartup);
			if (!suppressData) {
				runQuery(queryobj,sqlstmtCopy,attr);
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			}
			else {
				setImageButtons(attr,1,1,1,1);
			}
			// A run error takes priority over an empty result. An empty result says
			// "record-does-not-exist", or "please-make-selection" when data was suppressed.
			String runError = queryobj.getError();
			if (runError!=null && runError.trim().length()>0) {
				attr.setMessage(msgContent(queryobj.getError(),null));
			}
			else if (records.size()==0) {
				if (!suppressData) attr.setMessage(msgContent("record-does-not-exist",null));
				else attr.setMessage(msgContent("please-make-selection",null));
			}
		}
		// Calculation, formatting and return data run on every path, including ajax and string
		// replies, so they all see formatted values.
		doCalculation(request,records,appfields);
		formatResult(records,appfields);
		setReturnData(records,attr);
		if (attr.requestType==1) {
			doAjaxRequest(request,response,attr,appfields);
			return;
		}
		// Only dropdown string requests reach this point; the others returned earlier.
		if (Constants.stringRequest(attr.requestType)) {
			List drops = dropdownColumn(records,appfields);
			String dropdownList = dropdownList(drops,request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		if (attr.requestType==101) {
			String rowScript = firstRow(records,appfields);
			sendStringToHttpRequester(response, rowScript);
			return;
		}
		Map pageDataMap = setDataForPage(records,request,response);
		int rows = records.size();
		// With no rows, blank Field objects stand in for row0 and row, so templates read empty
		// strings instead of failing.
		Field firstRowObj = rows>0 ? (Field) records.get(0) : new Field();
		Field lastRowObj = rows>0 ? (Field) records.get(rows-1) : new Field();
		pageDataMap.put("row0",firstRowObj);
		pageDataMap.put("row",lastRowObj);
		pageDataMap.put("page",attr);
		pageDataMap.put("view_select_list",myView.viewSelectList);
		setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);
		setDebugData(dspsql,attr,request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A page name from the request overrides the configured skeleton.
		if (attr.getPageName()!=null && attr.getPageName().trim().length()>0) userSkeleton = attr.getPageName();
		
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap,_library,userSkeleton,this.getClass(),writer,path,
			attr.getPreview());  
		// Only a message with no output at all becomes an error; partial output with a message is
		// still sent.
		if (msg != null && writer.toString().length()==0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,  "Application failed for reason: " + msg);
			return;
		}
		String pageOutput = transformHtml(writer,attr,pageDataMap,request);
		Utils.sendPage(pageOutput,request,response,getServletContext(),attr.getDebug()); 
		

		cleanup(request,response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	
	/**
	 * Fills each display string from its raw value through NumberFormat, keyed by column name, so
	 * that DBDID's BigDecimal becomes text.
	 */
	void formatResult(List rows,List appfields) {	
		FormatNumber fmt = new NumberFormat();
		for(Iterator iter=rows.iterator();iter.hasNext();) {
			Field row = (Field)iter.next();
			row.setDBDID( fmt.format(row.getDBDID_o(),"DBDID",appfields));
			row.setDBDNAME( fmt.format(row.getDBDNAME_o(),"DBDNAME",appfields));
			row.setDBDDESC( fmt.format(row.getDBDDESC_o(),"DBDDESC",appfields));
		}
	}		
	/**
	 * Returns one {value, description} pair per row. When only listValue or listDesc yields a
	 * value, it fills both slots; when neither does, DBDID and DBDNAME are used. For example,
	 * listValue "DBDNAME" with no listDesc gives {name, name}.
	 */
	List dropdownColumn(List rows,List appfields) {
		List cols = new ArrayList();
		for (Iterator iter=rows.iterator(); iter.hasNext();) {
			String[] arr = new String[2];
			Field row = (Field)iter.next();
			if (_appConfig.listValue != null)
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row));
			if (_appConfig.listDesc != null)
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,row));
			
			if (arr[0]!=null && arr[1]!=null) cols.add(arr);
			else if (arr[0]==null && arr[1]!=null) {arr[0] = arr[1]; cols.add(arr);}
			else if (arr[0]!=null && arr[1]==null) {arr[1] = arr[0]; cols.add(arr);}
			else if (arr[0]==null && arr[1]==null)  
				if (arr[0]!=null && arr[1]!=null) cols.add(arr);
				else if (arr[0]==null && arr[1]!=null) {arr[0] = arr[1]; cols.add(arr);}
				else if (arr[0]!=null && arr[1]==null) {arr[1] = arr[0]; cols.add(arr);}	
				else {arr[0] = row.getDBDID(); arr[1] = row.getDBDNAME(); cols.add(arr);}
		}
		return cols;
	}
	/**
	 * Builds a JavaScript object literal from the first row only, escaping each formatted value.
	 * With no rows, the result is "var matchRow={};". With one row it is like var
	 * matchRow={"DBDID":'5',"DBDNAME":'x',"DBDDESC":'y'}; after the trailing comma is cut.
	 */
	String firstRow(List rows,List appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String script="var matchRow={";
		for (Iterator iter=rows.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next();
			val = fmt.format(row.getDBDID_o(),"DBDID",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"DBDID\":'" + val + "',";
			val = fmt.format(row.getDBDNAME_o(),"DBDNAME",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"DBDNAME\":'" + val + "',";
			val = fmt.format(row.getDBDDESC_o(),"DBDDESC",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"DBDDESC\":'" + val + "',";
			break;
		}
		script = script.trim();
		if (script.endsWith(",")) script = script.substring(0,script.length()-1);
		script += "};";
		return script;
	}
	/**
	 * The rls_/val_ parameters default to "" and must be set before setAdvSearchValues, which
	 * reads them.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){
		List appfields = attr.appFields();
		setFieldsAttr(req,attr,appfields);
		attr.setRls_DBDID(getRequestParam(req,"rls_DBDID",""));
		attr.setVal_DBDID(getRequestParam(req,"val_DBDID",""));
		attr.setRls_DBDNAME(getRequestParam(req,"rls_DBDNAME",""));
		attr.setVal_DBDNAME(getRequestParam(req,"val_DBDNAME",""));
		attr.setRls_DBDDESC(getRequestParam(req,"rls_DBDDESC",""));
		attr.setVal_DBDDESC(getRequestParam(req,"val_DBDDESC",""));
		attr.setAdvSearchValues(appfields);

		for(Iterator iter=appfields.iterator();iter.hasNext();) {
			AppField fld = (AppField)iter.next();
			// A field with no matching parameter gets a null value.
			fld.value = getRequestParam(req,fld.name,null);
		}
		return appfields;
	}
	void doCalculation(HttpServletRequest req,List rows,List appfields) {
		CalcUtil calculation = new CalcUtil();
		String workFld = "";
		for(Iterator iter = rows.iterator();iter.hasNext();) {
			Field field = (Field)iter.next();
		}
	}
	void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt) {
		CalcUtil calculation = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
	}
	/**
	 * For each row, fills every ReturnDataField from the row's formatted strings and stores the
	 * arrayData result in rtndata. It must run after formatResult, because fieldValue reads the
	 * formatted getters.
	 */
	void setReturnData(List rows,PageAttr attr) {
		if (!attr.returnData.needReturnData()) return;
		List returnFlds = attr.returnData.getReturnData(); 
		for(Iterator iter=rows.iterator();iter.hasNext();) {
			Field row = (Field)iter.next();
			for (int i=0, size=returnFlds.size();i<size;i++) {
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(),row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}
	/**
	 * Unknown names are logged and yield "" rather than null.
	 */
	String fieldValue(String name,Field row) {
		if (name.equals("DBDID")) return row.getDBDID();
		else if (name.equals("DBDNAME")) return row.getDBDNAME();
		else if (name.equals("DBDDESC")) return row.getDBDDESC();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
		
	}
	/**
	 * These values name the log lines and the view key built in doGet, "DORRELIO.I00040s", and tie
	 * the query to Mapper.
	 */
	public void initApplicationAttributes() {
		_appName = "I00040";
		_appNumber = 40;
		_library = "DORRELIO";
		_query = new DbQuery(new Mapper());
	}

	/**
	 * Reads columns by position, 1 to 3, as DBDID, DBDNAME and DBDDESC. A null number becomes 0,
	 * while null strings are kept as they come.
	 */
	static class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs,int rn) throws SQLException {
			Field row = new Field();
			row.setDBDID_o(checkNull(rs.getBigDecimal(1)));
			row.setDBDNAME_o(rs.getString(2));
			row.setDBDDESC_o(rs.getString(3));
			return row;
		}	
		BigDecimal checkNull(BigDecimal bd) {
			return (bd==null) ? new BigDecimal(0) : bd;      	
		}
	}
	/**
	 * Display strings start empty and rtndata starts as "[]", which is what rows keep when no
	 * return data is needed.
	 */
	public static class Field {
		private String DBDID = "";
		private BigDecimal DBDID_o = new BigDecimal(0);
		private String DBDNAME = "";
		private String DBDNAME_o = "";
		private String DBDDESC = "";
		private String DBDDESC_o = "";

		public Field() {}
		public String getDBDID() { return this.DBDID;}
		public void setDBDID(String value) { this.DBDID = value;}
		public BigDecimal getDBDID_o() { return this.DBDID_o;}
		public void setDBDID_o(BigDecimal value) { this.DBDID_o = value;}
		public String getDBDNAME() { return this.DBDNAME;}
		public void setDBDNAME(String value) { this.DBDNAME = value;}
		public String getDBDNAME_o() { return this.DBDNAME_o;}
		public void setDBDNAME_o(String value) { this.DBDNAME_o = value;}
		public String getDBDDESC() { return this.DBDDESC;}
		public void setDBDDESC(String value) { this.DBDDESC = value;}
		public String getDBDDESC_o() { return this.DBDDESC_o;}
		public void setDBDDESC_o(String value) { this.DBDDESC_o = value;}
		
		private String rtndata = "[]";
		public String getRtndata() {return rtndata;}
		public void setRtndata(String rtndata) {this.rtndata = rtndata;}
	}
	/**
	 * Holds an rls_/val_ search pair for each column, which setAdvSearchValues hands to
	 * setSearchValue.
	 */
	public static class Page extends PageAttr {
		private String rls_DBDID = "";
		private String val_DBDID = "";
		private String rls_DBDNAME = "";
		private String val_DBDNAME = "";
		private String rls_DBDDESC = "";
		private String val_DBDDESC = "";

		/**
		 * The constructor configures the table through setFiles, so every Page is ready before
		 * appFields is called.
		 */
		public Page() {setFiles();}
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields,"DBDID",rls_DBDID,val_DBDID);
			setSearchValue(fields,"DBDNAME",rls_DBDNAME,val_DBDNAME);
			setSearchValue(fields,"DBDDESC",rls_DBDDESC,val_DBDDESC);
		}
		public String getRls_DBDID() {return rls_DBDID;}
		public void setRls_DBDID(String rls) {rls_DBDID = rls;}
		public String getVal_DBDID() {return val_DBDID;}
		public void setVal_DBDID(String val) {val_DBDID = val;}
		public String getRls_DBDNAME() {return rls_DBDNAME;}
		public void setRls_DBDNAME(String rls) {rls_DBDNAME = rls;}
		public String getVal_DBDNAME() {return val_DBDNAME;}
		public void setVal_DBDNAME(String val) {val_DBDNAME = val;}
		public String getRls_DBDDESC() {return rls_DBDDESC;}
		public void setRls_DBDDESC(String rls) {rls_DBDDESC = rls;}
		public String getVal_DBDDESC() {return val_DBDDESC;}
		public void setVal_DBDDESC(String val) {val_DBDDESC = val;}
		
		/**
		 * Builds a new list on each call. DBDID, width 6, is the only key, ascending with sequence
		 * 1. DBDNAME is 40 wide and DBDDESC is 100 wide, and any logical fields are appended.
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("DBDID",6,"00","B"," "," ",1,"","DBDID","####");
			fld.setKey(1,"ASC",null,null);
			fields.add(fld);
			fld = new AppField("DBDNAME",40,"  ","B"," "," ",1,"","DBDNAME","");
			fields.add(fld);
			fld = new AppField("DBDDESC",100,"  ","B"," "," ",1,"","DBDDESC","");
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}
		
		/**
		 * sqlJoinFile is null here, so sqlFiles holds only the base table, with alias T01, at
		 * index 0. Joins, where clauses and logicals stay empty.
		 */
		void setFiles() {
			String sqlFile="DORRELIO.DBD T01";
			boolean hasJoinFile=false;
			String[] sqlJoinFile=null;
			String[] sqlJoins=null;  
			String sqlJoinType=null;
			String[] logicals=new String[]{};
			String[] logicalFields=new String[]{};
			String[][] sqlWhere=null;
			sqlFiles=new ArrayList();
			sqlFiles.add(0,sqlFile);
			if (sqlJoinFile!=null) {
				for(int i=0; i<sqlJoinFile.length; i++) {
					sqlFiles.add(i+1,sqlJoinFile[i]);
				}
			}
			this.sqlJoinType=sqlJoinType;
			this.sqlJoins=sqlJoins;
			this.sqlWhere=sqlWhere;
			this.logicals=logicals;
			this.logicalFields=logicalFields;
		}
	}
}
