/*
 * Answers a GET request by running a SQL query against RALVOLIO.EMAILDIST and returning the rows
 * as a JSON array of MRCEMAIL, EMAIL, EMAILGROUP and CUSNO strings. doGet drives the flow:
 * applyRequestsToAppfields copies request parameters into a Page and its AppField list, and the
 * base SqlStatement is kept in the session under _sessionKeyForStmt. After the first request a
 * clone of that statement is changed for each request, so the stored one keeps its form. Mapper
 * turns each result row into a Field, and formatResult, setReturnData and assignEmailProperties
 * then fill its display values before buildJSONString serializes them. assignEmailProperties must
 * run after formatResult, because it reads the formatted fields.
 */
package RALVOLIO;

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
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Relies on the inherited _library, _appName, _appConfig, _query and _sessionKeyForStmt fields;
 * initApplicationAttributes sets the identity and query object those calls use.
 */
public class I00080s extends RetrievalServlet {

	private Logger log = LogManager.getLogger(I00080s.class);
	
	public void doGet(HttpServletRequest req, HttpServletResponse res)
    	  throws ServletException, IOException { 

		log.info("=====> "+_library+"/"+_appName+" starts...");

		// The Page is built before any parameters are read, because applyRequestsToAppfields fills
		// both the Page and its field list.
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(req, res, attr);
		String msg0 = getRequests(req, res, attr);
		// A non-null result from getRequests ends the request here, and this method writes nothing
		// further.
		if (msg0 != null) return;

		HttpSession session = req.getSession();
		ServletContext context  = getServletContext();

		// The view key is the library, a dot, the app name and "s", for example
		// "RALVOLIO.I00080s"; a nonzero return means the view has already dealt with the response.
		UserDefinedView myView = new UserDefinedView(req, res, context, 
    		_library+"."+_appName+"s", getVisitor(req).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;

		// A new session, or one with no stored statement, forces the first-time path, which
		// rebuilds the SQL from getInitSql.
		if (session.isNew()) { attr.isFirstTime = true; }
		if (session.getAttribute(_sessionKeyForStmt) == null) { attr.isFirstTime = true; }
		// When init is 1, PageMaker is reset and the application config is reloaded before
		// checkReload and the config error check run.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, req);
		
		if (_appConfig.errorMsg != null) {
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg);
			return;
		}

		// A type 1 request with ajaxitems at 0 returns with no output, while dropdown and type 1
		// requests fall through to the normal query path. All other string request types are
		// answered by doStringRequest instead.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == 1 && _appConfig.ajaxitems == 0) return;
			if (Constants.dropdownRequest(attr.requestType) || attr.requestType == 1) {
			} else {
				doStringRequest(req, res, attr, appfields);
				return;
			}
		}

		String isImport = getRequestParam(req, "isimport", null); 
		// An import call (isimport=y) is treated as a first visit with userAction 0, so it starts
		// from the initial SQL.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
	
		boolean authorized = true;
		String appSec = appSec(req, _library, _appName);
		// Any result other than "OK" becomes the page message and blocks the query further down,
		// though an empty JSON array is still sent.
		if (!(appSec.equals("OK"))) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
  	  	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// On a first visit sqlstmtCopy is the same object as sqlstmt, so changeForUrl changes the
		// statement that is stored in the session. The sort then starts on the first key field,
		// EMAIL in ascending order, as set up in appFields.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
	        if (attr.requestType != 1) {
		    	sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk()); 
	        }
	        session.setAttribute(_sessionKeyForStmt, sqlstmt); 
			AppField firstKey = AppField.firstKey(appfields);
	        attr.setSort_column(firstKey.name);
	        attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// Later requests work on a clone, so parameter-driven changes do not build up in the
			// stored statement.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone(); // copy so the stored SQL stays unchanged
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// If the post has no input, no slnk, no extSql, and the statement is either not stored
			// for an order-by or action 99 is 0, the copy is replaced by the initial SQL and
			// stored, which resets the search.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
				(!sqlstmtCopy.storedForOrderby || (getAction(req, 99) == 0))) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(req, 99) == 0){
				} 
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			// A field edit error sets the message from the first failing field and keeps the query
			// from running.
			hasError = _formEditor.check(appfields); 
			if (hasError) {
				AppField fld = AppField.errorField(appfields); 
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}
		// When reorder is Y, changeOrderby re-sorts the copy from the previous sort column to the
		// current one. The copy is then stored, so the new order holds for later requests.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(req, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
				attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		// System values are written into the copy before it runs, so the query uses them.
		setSystemValues(req, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// The query runs only when there is no edit error, the user is authorized and the request
		// type is not 1. Otherwise records stays empty and the JSON result is "[]".
		if (hasError==false && authorized==true) {
			if (attr.requestType != 1) {
				CheckSecureBy(req, sqlstmtCopy, attr);
				QueryObj queryobj = new QueryObj();
				boolean suppressData = Utils.suppressData(req, _appConfig.suppressDataOnStartup);
				if (!suppressData) {
					runQuery(queryobj, sqlstmtCopy, attr);
					records = queryobj.getListResult();
					dspsql = queryobj.getSql().sqlstmt;
				} else {
					setImageButtons(attr, 1, 1, 1, 1);
				}
				// A query error takes precedence over the empty-result message. When data was
				// suppressed, an empty result asks the user to make a selection instead of
				// reporting that no record exists.
				String runError = queryobj.getError();
				if (runError != null && runError.trim().length() > 0) { 
					attr.setMessage(msgContent(queryobj.getError(), null));
				} else if (records.size() == 0) {
					if (!suppressData) {	
						attr.setMessage(msgContent("record-does-not-exist", null));
					} else {
						attr.setMessage(msgContent("please-make-selection", null));
					}
				}
			}
		}
		// The order matters: display values are formatted first, then return data and MRCEMAIL are
		// derived from them, and only then is the JSON built.
		doCalculation(req, records, appfields);
		formatResult(records, appfields);
		setReturnData(records, attr);
		assignEmailProperties(records);
		String json = buildJSONString(records, appfields);
		sendStringToHttpRequester(res, json);
		log.info("  -----> "+_library+"/"+_appName+" ends. JSON Email address string returned");
		cleanup(req, res);
		return;
	}
	
	public void initApplicationAttributes() {
		_appName = "I00080";
		_appNumber = 80;
		_library="RALVOLIO";
		// Passing Mapper makes every result row come back as a Field.
		_query = new DbQuery(new Mapper());
		return;
	}

	/*
 	 *  Apply HTTP parameters to AppField object.
 	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// Each call builds a new AppField list, so values from earlier requests are not carried
		// over.
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.setRls_EMAIL(getRequestParam(req,"rls_EMAIL", ""));
		attr.setVal_EMAIL(getRequestParam(req,"val_EMAIL", ""));
		attr.setRls_EMAILGROUP(getRequestParam(req,"rls_EMAILGROUP", ""));
		attr.setVal_EMAILGROUP(getRequestParam(req,"val_EMAILGROUP", ""));
		attr.setRls_CUSNO(getRequestParam(req,"rls_CUSNO", ""));
		attr.setVal_CUSNO(getRequestParam(req,"val_CUSNO", ""));
		// The rls_ and val_ setters above must run first, because setAdvSearchValues passes those
		// fields on.
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			// The value is null when the parameter is absent.
			fld.value = getRequestParam(req, fld.name, null); 
			// When the config's emailGroup names this field, its value comes from the EMAILGROUP
			// parameter instead of the field's own parameter.
			if (_appConfig.emailGroup != null && fld.name.equals(_appConfig.emailGroup)) {
				fld.value = getRequestParam(req, "EMAILGROUP", null); // override value from the EMAILGROUP parameter
			}
		}
		return appfields;
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
		return;
	}

	/**
	 * Delegates to CalcSystemValue, which sets calculated values on the statement passed in, here
	 * the per-request copy.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val ="";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
		return;
	}

	/**
	 * Fills each row's display strings from its raw _o values using the edit settings in
	 * appfields, such as "####" for CUSNO.
	 */
	void formatResult(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setEMAIL(fmt.format(row.getEMAIL_o(), "EMAIL", appfields));
			row.setEMAILGROUP(fmt.format(row.getEMAILGROUP_o(), "EMAILGROUP", appfields));
			row.setCUSNO(fmt.format(row.getCUSNO_o(), "CUSNO", appfields));
		}
		return;
	}

	/**
	 * The column comes from the config's emailAddress and falls back to EMAIL when that is null or
	 * empty. A name that getFieldValue does not know gives an empty MRCEMAIL.
	 */
	public void assignEmailProperties(List records) {
		String emailField = "EMAIL";
		String emailAddressField = _appConfig.emailAddress;
		if (emailAddressField==null || emailAddressField.equals("")) {
			emailAddressField = emailField;
		}
		Iterator iter = records.iterator();
		while (iter.hasNext()) {
			String value = "";
			Field row = (Field) iter.next();
			value = row.getFieldValue(emailAddressField);
			row.setMRCEMAIL(value);
		}
		return;
	}

	/**
	 * Builds the array by string concatenation, formatting each raw value again and escaping it
	 * with escapeJavaScript. Two rows give
	 * [{"MRCEMAIL":"…","EMAIL":"…","EMAILGROUP":"…","CUSNO":"…"},{…}], and no rows give "[]".
	 */
	String buildJSONString(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String json = "[";
		int count = 0;
		String comma ="";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			// Only the objects after the first are preceded by a comma.
			if (count > 0) comma=",";
			json += comma+"{";
			Field row = (Field) iter.next();
			val = row.getMRCEMAIL();
			val = StringEscapeUtils.escapeJavaScript(val);
			json += "\"MRCEMAIL\":\""+val+"\",";
			val = fmt.format(row.getEMAIL_o(), "EMAIL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			json += "\"EMAIL\":\""+val+"\",";
			val = fmt.format(row.getEMAILGROUP_o(), "EMAILGROUP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			json += "\"EMAILGROUP\":\""+val+"\",";
			val = fmt.format(row.getCUSNO_o(), "CUSNO", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			json += "\"CUSNO\":\""+val+"\",";
			// Drops the comma that follows the last pair, CUSNO, before the object is closed.
			if (json.endsWith(",")) json = json.substring(0,json.length()-1);
			json += "}";
			count++;
		}
		json = json.trim();
		json += "]";
		return json;
	}

	/**
	 * The ReturnDataField objects are shared by all rows and overwritten for each row. arrayData
	 * therefore has to be stored on each row before the loop moves to the next one.
	 */
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) return;
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i=0; i<n; i++) {
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
		return;
	}

	/* Get field value by the name */
	String fieldValue(String name, Field row) {
		if (name.equals("EMAIL")) return row.getEMAIL();
		else if (name.equals("EMAILGROUP")) return row.getEMAILGROUP();
		else if (name.equals("CUSNO")) return row.getCUSNO();
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}

	/**
	 * Builds [value, description] pairs from the columns that the config's listValue and listDesc
	 * name. When only one of them yields a value, it is copied into both slots, for example [v,
	 * v]. When neither does, the pair becomes the row's EMAIL and EMAILGROUP.
	 */
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
			if (_appConfig.listValue != null) arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			if (_appConfig.listDesc != null) arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
			} else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
			} else if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
			} else if (arr[0] == null && arr[1] == null) {
				if (arr[0] != null && arr[1] != null) {
					cols.add(arr);
				} else if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);
				} else if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0];
					cols.add(arr);
				} else {
					arr[0] = row.getEMAIL();
					arr[1] = row.getEMAILGROUP();
					cols.add(arr);
				}
			}
		}
		return cols;
	}

	/**
	 * Columns are read by position: 1 is EMAIL, 2 is EMAILGROUP and 3 is CUSNO as a number, so the
	 * select list must keep that order.
	 */
	static class Mapper extends ResultMapper {
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setEMAIL_o(rs.getString(1));
			row.setEMAILGROUP_o(rs.getString(2));
			row.setCUSNO_o(checkNull(rs.getBigDecimal(3)));
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			// A null CUSNO becomes 0, so the formatter never receives null for that column.
			return bd == null ? new BigDecimal(0) : bd;
		}
	}
	
	/**
	 * Holds one result row: the _o fields keep the raw database values, and the plain fields hold
	 * the formatted strings. rtndata stays "[]" until setReturnData fills it.
	 */
	public static class Field {
	
		// Variables
	private String EMAIL = "";
	private String EMAIL_o = "";
	private String EMAILGROUP = "";
	private String EMAILGROUP_o = "";
	private String CUSNO = "";
	private BigDecimal CUSNO_o = new BigDecimal(0);
	private String MRCEMAIL = "";
	private String rtndata = "[]";
	
		// Getters and Setters
		
	public String getEMAIL() { return EMAIL; }
	
	public void setEMAIL(String v) { EMAIL=v; }
	
	public String getEMAIL_o() { return EMAIL_o; }
	
	public void setEMAIL_o(String v) { EMAIL_o=v; }
	
	public String getEMAILGROUP() { return EMAILGROUP; }
	
	public void setEMAILGROUP(String v) { EMAILGROUP=v; }
	
	public String getEMAILGROUP_o() { return EMAILGROUP_o; }
	
	public void setEMAILGROUP_o(String v) { EMAILGROUP_o=v; }
	
	public String getCUSNO() { return CUSNO; }
	
	public void setCUSNO(String v) { CUSNO=v; }
	
	public BigDecimal getCUSNO_o() { return CUSNO_o; }
	
	public void setCUSNO_o(BigDecimal v) { CUSNO_o=v; }
	
	public String getMRCEMAIL() { return MRCEMAIL; }
	public void setMRCEMAIL(String v) { MRCEMAIL=v; }

 	// Get field value by the passed field name
	public String getFieldValue(String fldName) { 
		if (fldName.equals("EMAIL")) return EMAIL;
		if (fldName.equals("EMAILGROUP")) return EMAILGROUP;
		if (fldName.equals("CUSNO")) return CUSNO;
		return "";
	}
	public String getRtndata() { return rtndata; }
	public void setRtndata(String v) { rtndata = v; }

	}
	
	/**
	 * Holds the rls_ and val_ search pairs for each column. The constructor calls setFiles, so the
	 * table list is ready before any query is built.
	 */
	public static class Page extends PageAttr {

		// Variables
	private String rls_EMAIL = ""; 
	private String val_EMAIL = "";
	private String rls_EMAILGROUP = ""; 
	private String val_EMAILGROUP = "";
	private String rls_CUSNO = ""; 
	private String val_CUSNO = "";

	public Page() {
		super();
		setFiles();
	}
	
		/* Getters and Setters */
			
	public void setAdvSearchValues(List fields) {
		setSearchValue(fields, "EMAIL", rls_EMAIL, val_EMAIL); 
		setSearchValue(fields, "EMAILGROUP", rls_EMAILGROUP, val_EMAILGROUP); 
		setSearchValue(fields, "CUSNO", rls_CUSNO, val_CUSNO); 
	} 

	public String getRls_EMAIL() { return rls_EMAIL; }
			
	public void setRls_EMAIL(String rls) {  rls_EMAIL=rls; }
			
	public String getVal_EMAIL() { return val_EMAIL; }
			
	public void setVal_EMAIL(String val) {  val_EMAIL=val; }
			
	public String getRls_EMAILGROUP() { return rls_EMAILGROUP; }
			
	public void setRls_EMAILGROUP(String rls) {  rls_EMAILGROUP=rls; }
			
	public String getVal_EMAILGROUP() { return val_EMAILGROUP; }
			
	public void setVal_EMAILGROUP(String val) {  val_EMAILGROUP=val; }
			
	public String getRls_CUSNO() { return rls_CUSNO; }
			
	public void setRls_CUSNO(String rls) {  rls_CUSNO=rls; }
			
	public String getVal_CUSNO() { return val_CUSNO; }
			
	public void setVal_CUSNO(String val) {  val_CUSNO=val; }
			

		/* Objects in the page */

	public List appFields() {
		AppField fld = null;
		List fields = new ArrayList();
		fld = new AppField("EMAIL", 200, "  ", "B", "", "", 1, "", "EMAIL", "");
		fld.setKey(1, "ASC", null, null);
		fields.add(fld);
		fld = new AppField("EMAILGROUP", 100, "  ", "B", "", "", 1, "", "EMAILGROUP", "");
		fld.setKey(2, "ASC", null, null);
		fields.add(fld);
		fld = new AppField("CUSNO", 6, "00", "B", "", "", 1, "", "CUSNO", "####");
		fields.add(fld);
		addLogicals(fields);
		return fields;
	}

	/**
	 * Only the base table, aliased T01, is configured. With no join files the loop is skipped,
	 * leaving a single entry at index 0.
	 */
	void setFiles() {
		String sqlFile = "RALVOLIO.EMAILDIST T01";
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
			for (int i=0; i<sqlJoinFile.length; i++) {
				sqlFiles.add(i+1, sqlJoinFile[i]);
			}
		}
		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;
	}
	}
	
}
