/*
 * Serves a GET request for a page that lists the fields of a join table and tags each field with
 * its role in the join. A delete_fields request hands off to I00091Obj and redirects without
 * rendering. Otherwise the request values go into the field definitions, and an SQL statement is
 * built fresh or restored from the session and adjusted for this request. The query then runs, but
 * when it returns rows userMethod1 replaces them with rows built from I00091Obj's field list. The
 * rows are formatted and rendered through PageMaker. The session attribute under
 * _sessionKeyForStmt carries the base statement from one request to the next.
 */
package com.jaldelor.globaljoin;

import GARTANIA.GARTANIAUtil;
import GARTANIA.oth.HelpSlider;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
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
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import mrc.dictionary.FENNELIN03;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN97;
import mrc.dictionary.FENNELIN97G;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval servlet for application I00094, which initApplicationAttributes registers under the
 * GARTANIA library.
 */
public class I00094s extends RetrievalServlet {

    private static final long serialVersionUID = 1L;
    /**
     * Used only by fieldValue, to log a field name it does not recognise.
     */
    private Logger log = LogManager.getLogger(I00094s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response)
	    throws ServletException, IOException {
	// The Page constructor runs setFiles, so the table and join lists are ready before appFields
	// or any query needs them.
	Page attr = new Page();

	// RECRD and jtable default to "" and are passed back to the page, so a missing parameter shows
	// up as blank rather than null.
	String recrd = getRequestParam(request, "RECRD", "");
	String jtable = getRequestParam(request, "jtable", "");
	String func = getRequestParam(request, "FUNC", ""); // delete
	// The delete branch never renders this page. It goes back to prejoinI00091 for the same record
	// and table, unless deleteFields returned a message or no record was given; in either of those
	// cases it goes to the prejoinM70024 list filtered to JNNAME equal to the URL-encoded jtable.
	if (func.equals("delete_fields")) {
		I00091Obj obj = new I00091Obj();
		String msg = obj.deleteFields(request);
		String jtableEncoded = GARTANIAUtil.encodeForUrl(jtable);
		String url = String.format("prejoinI00091?RECRD=%s&jtable=%s&slnk=1", recrd, jtableEncoded);
		if (msg != null || Objects.equals(recrd, "")) {
			url = String.format("prejoinM70024?slnk=1&rls_JNNAME=EQ&val_JNNAME=%s&slnk=1", jtableEncoded);
		}
	    response.sendRedirect(url);
	    return;
	}
	
	// This fills each field's value from the request before anything below reads those values.
	List appfields = applyRequestsToAppfields(request, response, attr);

	// When getRequests returns a message, this method stops here and writes nothing else.
	String requestMsg = getRequests(request, response, attr); // service request
	if (requestMsg != null)
	    return;

	HttpSession session = request.getSession();
	// A brand-new session counts as a first visit, so the statement is built from scratch instead
	// of read from a session attribute that does not exist yet.
	if (session.isNew())
	    attr.isFirstTime = true;

	// With init set to 1, PageMaker is reset and the app config reloaded before checkReload and
	// the error check below.
	if (attr.init == 1) {
	    PageMaker.reset();
	    loadAppConfig(null, null);
	}
	checkReload(attr, request);

	// A config load error ends the request with a 500 that carries the stored reason.
	if (_appConfig.errorMsg != null) {
	    response.sendError(
		    HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
		    "Application failed for reason: "
			    + _appConfig.errorMsg);
	    return;
	}

	Visitor visitor = getVisitor(request);
	visitor.getSessionLib();

	boolean hasError = false;
	SqlStatement sqlstmt = null;
	SqlStatement sqlstmtCopy = null;
	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

	// On the first visit sqlstmtCopy is the same object as sqlstmt, so the URL changes made by
	// changeForUrl are also part of the statement stored in the session.
	if (attr.isFirstTime) {
	    sqlstmt = getInitSql(attr);
	    sqlstmtCopy = sqlstmt;

	    sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
	    
	    session.setAttribute(_sessionKeyForStmt, sqlstmt);
	    // appFields gives RECRD key 1 ascending, so a first visit normally starts sorted by that
	    // column.
	    AppField firstKey = AppField.firstKey(appfields);
	    attr.setSort_column(firstKey.name);
	    attr.setSort_type(firstKey.key.getAscDesc());
	} else {
	    sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);

	    // Later visits work on a clone, so that form input applied by changeForPost does not
	    // change the base statement kept in the session.
	    sqlstmtCopy = (SqlStatement) sqlstmt.clone();

	    String ajaxFld = null;
	    sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

	    // The initial SQL comes back when the request has no form input, no slnk and no external
	    // SQL, and either the statement was not stored for ordering or action 99 is 0. Action 99
	    // equal to 0 also clears the current sort column.
	    if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0
		    && sqlstmtCopy.extSql == null) {
		if (!sqlstmtCopy.storedForOrderby
			|| getAction(request, 99) == 0) {
		    sqlstmtCopy = getInitSql(attr);
		    if (getAction(request, 99) == 0)
			attr.setCur_sort_col("");
		    session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
	    }

	    // A validation error sets the message from the failing field and also sets hasError, which
	    // skips the query further down.
	    hasError = _formEditor.check(appfields);
	    if (hasError) {
		AppField fld = AppField.errorField(appfields);
		attr.setMessage(msgContent(fld.editError, fld.desc));
		setImageButtons(attr, 1, 1, 1, 1);
	    }

	    // On a reorder, changeOrderby rewrites the ORDER BY and returns the new sort type. The
	    // page goes back to 1, and the statement is stored so that later paging keeps the order.
	    if (attr.reorder != null && attr.reorder.equals("Y")) {
		String lastSortType = sqlbuilder.changeOrderby(appfields,
			sqlstmtCopy, attr.getCur_sort_col(),
			attr.getSort_column(), attr.getSort_type());
		attr.setSort_column(attr.getCur_sort_col());
		attr.setSort_type(lastSortType);
		attr.setPageNum(1);

		session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
	    }
	}

	// This has to come after the statement is chosen, because setCalcInSqlObj writes the
	// calculated values into sqlstmtCopy.
	setSystemValues(request, appfields, sqlstmtCopy);

	setSelectedForAdvSearch(appfields, attr);
	setGreyNames(appfields, attr);

	List records = new ArrayList();
	// For debug display this starts as the stored statement's text and becomes the executed SQL
	// once the query runs.
	String dspsql = sqlstmt.sqlstmt;
	if (!hasError) {
	    QueryObj queryobj = new QueryObj();
	    runQuery(queryobj, sqlstmtCopy, attr);
	    records = queryobj.getListResult();
	    String runError = queryobj.getError();
	    // A query error message takes priority over the empty-result message.
	    if (runError != null && runError.trim().length() > 0)
		attr.setMessage(msgContent(queryobj.getError(), null));
	    else if (records.size() == 0)
		attr.setMessage(msgContent("record-does-not-exist", null));

	    dspsql = queryobj.getSql().sqlstmt;
	}

	doCalculation(request, records, appfields);
	// userMethod1 can throw away the queried rows, so formatResult must run after it to format the
	// rows that are actually shown.
	userMethod1(records, request, appfields);
	formatResult(records, appfields);

	Map pageDataMap = setDataForPage(records, request, response);

	int rows = records.size();
	// row0 is the first record and row is the last; with no records both are an empty Field, so
	// the template never gets null.
	Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
	Field lastRow = rows > 0 ? (Field) records.get(rows - 1) : new Field();
	pageDataMap.put("row0", firstRow);
	pageDataMap.put("row", lastRow);
	pageDataMap.put("page", attr);
	pageDataMap.put("desc", "");
	pageDataMap.put("recrd", recrd);
	pageDataMap.put("jtable", jtable);
	HelpSlider helpSlider = new HelpSlider(request.getSession());

	pageDataMap.put("InterfaceHelp", helpSlider);
	setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
	setDebugData(dspsql, attr, request);

	PageMaker pm = new PageMaker();
	String userSkeleton = _skeleton;
	// A non-blank page name from the request replaces the default skeleton.
	if (attr.getPageName() != null
		&& attr.getPageName().trim().length() > 0) {
	    userSkeleton = attr.getPageName();
	}
	StringWriter writer = new StringWriter();
	String path = getServletContext().getRealPath("");

	String msg = pm.makePage(pageDataMap, _library, userSkeleton, this
		.getClass(), writer, path, attr.getPreview());
	// A PageMaker message is fatal only when nothing was written; if some output exists, it is
	// sent anyway.
	if (msg != null && writer.toString().length() == 0) {
	    response.sendError(
		    HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
		    "Application failed for reason: " + msg);
	    return;
	}

	Utils.sendPage(writer.toString(), request, response, getServletContext(),
		attr.getDebug());
    }

    /**
     * The Mapper below turns each result row of this application's query into a Field.
     */
    public void initApplicationAttributes() {
	_appName = "I00094";
	_appNumber = 94;
	_library = "GARTANIA";
	_query = new DbQuery(new Mapper());
    }

    /**
     * Loads the advanced-search rule and value pairs from Page into the field list, then sets each
     * field's value from the request parameter of the same name, or null when that parameter is
     * absent.
     */
    List applyRequestsToAppfields(HttpServletRequest req,
	    HttpServletResponse res, Page attr) {
	List appfields = attr.appFields();
	attr.setAdvSearchValues(appfields);

	AppField fld = null;
	Iterator iter = appfields.iterator();
	while (iter.hasNext()) {
	    fld = (AppField) iter.next();
	    fld.value = getRequestParam(req, fld.name, null);
	}
	return appfields;
    }

    /**
     * Has no body, so records pass through unchanged.
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
    }

    /**
     * Only CALCULA001, CALCULA002 and CALCULA005 take request values, with "" when absent.
     * CALCULA003 and CALCULA004 are not set here.
     */
    void setSystemValues(HttpServletRequest req, List appfields,
	    SqlStatement sqlstmt) {
	new CalcUtil();

	String val = "";
	val = getRequestParam(req, "CALCULA001", "");
	CalcSystemValue.setValue(appfields, "CALCULA001", val);
	val = getRequestParam(req, "CALCULA002", "");
	CalcSystemValue.setValue(appfields, "CALCULA002", val);
	val = getRequestParam(req, "CALCULA005", "");
	CalcSystemValue.setValue(appfields, "CALCULA005", val);

	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * For each row, passes every raw _o value through NumberFormat, using the edit mask of the
     * field with that name, and stores the result as the display string. For example, CALCULA002
     * uses the mask -#,##0;#,##0.
     */
    void formatResult(List rows, List appfields) {

	IFormatNumber fmt = new NumberFormat();

	Field row = null;
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
	    row = (Field) iter.next();
	    row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
	    row.setFLDRSQ(fmt.format(row.getFLDRSQ_o(), "FLDRSQ", appfields));
	    row.setNUMBR(fmt.format(row.getNUMBR_o(), "NUMBR", appfields));
	    row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
	    row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
	    row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
	    row.setFLDPK(fmt.format(row.getFLDPK_o(), "FLDPK", appfields));
	    row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
	    row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
		// CALCULA003 carries the join-role label set in userMethod1all, so it is a text value
		// going through the same formatter.
		row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
		row.setCALCULA004(fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields));
		row.setCALCULA005(fmt.format(row.getCALCULA005_o(), "CALCULA005", appfields));
	}
    }

    /**
     * Maps a field name to that row's formatted display value by exact, case-sensitive match. An
     * unknown name is logged and gives "".
     */
    String fieldValue(String name, Field row) {
	if (name.equals("RECRD")) {
	    return row.getRECRD();
	} else if (name.equals("FLDRSQ")) {
	    return row.getFLDRSQ();
	} else if (name.equals("NUMBR")) {
	    return row.getNUMBR();
	} else if (name.equals("FIELD")) {
	    return row.getFIELD();
	} else if (name.equals("FLDLN")) {
	    return row.getFLDLN();
	} else if (name.equals("FLDDC")) {
	    return row.getFLDDC();
	} else if (name.equals("FLDPK")) {
	    return row.getFLDPK();
	} else if (name.equals("FLDDS")) {
	    return row.getFLDDS();
	} else if (name.equals("FILNB")) {
	    return row.getFILNB();
	} else if (name.equals("FILNM")) {
	    return row.getFILNM();
	} else if (name.equals("FILDS")) {
	    return row.getFILDS();
	} else if (name.equals("CALCULA001")) {
		return row.getCALCULA001();
	    } else if (name.equals("CALCULA002")) {
		return row.getCALCULA002();
	    } else if (name.equals("CALCULA003")) {
		return row.getCALCULA003();
	    } else if (name.equals("CALCULA004")) {
		return row.getCALCULA004();
	    } else if (name.equals("CALCULA005")) {
		return row.getCALCULA005();
	}
	log.info("no such fld: " + name + " in retrieval. return blank.");
	return "";
    }
    
    /**
     * An empty row list returns here, so the query-based rows, or the lack of them, stay as they
     * are.
     */
    private void userMethod1(List<Field> rows, HttpServletRequest req, List appfields) {
    	if (rows.size() == 0) {
    		return;
    	}  
    	    	
    	getRequestParam(req, "RECRD", "");
    	getRequestParam(req, "jtable", "");

    	userMethod1all(rows, req, appfields);
    }
    
    /**
     * Throws away the queried rows and builds one row for each field that I00091Obj returns for
     * the table. Each row gets a role label in CALCULA003_o. The checks run in a fixed order:
     * fromjoin, then tojoin, then calc, then select, with "addi" as the default. For example, a
     * field listed both as a from-join and a to-join field is labelled fromjoin. Matching uses the
     * trimmed FIELD value and List.contains, so it is exact and case-sensitive.
     */
    private void userMethod1all(List<Field> rows, HttpServletRequest req, List appfields) {
    	if (rows.size() == 0) {
    		return;
    	}  
    	// Clearing the list changes it in place, so the caller's records list now holds the
    	// rebuilt rows.
    	rows.clear();
    	
    	String jtable = getRequestParam(req, "jtable", "");  //table(master)
    	I00091Obj obj = new I00091Obj();
    	
		String recrd = getRequestParam(req, "RECRD", "");  //""状态此值也为null
		// An empty record is passed on as null to the join-name lookups.
		if (Objects.equals(recrd, "")) {
			recrd = null;
		}
		List<String> fromJoinFields = obj.fromJoinNames(jtable, recrd, req);
		List<String> toJoinFields = obj.toJoinNames(jtable, recrd, req);
		List<FENNELIN96> calcs =  obj.calcs(jtable, req);
		List<String> calcFields = calcs.stream().map(FENNELIN96::getCALC).collect(Collectors.toList());
		List<FENNELIN97G> selections = obj.selections(jtable, req);
		List<String> seleFields = selections.stream().map(FENNELIN97::getFIELD).collect(Collectors.toList());
		
		List<FENNELIN03> fields = obj.fields(jtable, req);
		// Sorting by record format keeps each record's fields together. When a record is given,
		// the filter below keeps only that record's fields.
		fields = fields.stream().sorted(Comparator.comparing(FENNELIN03::getRECRD)).collect(Collectors.toList()); // sort by record format
		String recrdFilter = recrd;
		if (recrd != null) {
			fields = fields.stream().filter(x -> x.getRECRD().equals(recrdFilter)).collect(Collectors.toList());
		}
		// classify each field by its role in the join
		for (FENNELIN03 field : fields) {
			Field row = new Field();
			row.setCALCULA003_o("addi");
			row.setFIELD_o(field.FIELD);
			// FLDRSQ, NUMBR and FLDPK are not set here, so they keep their defaults of 0, 0 and
			// "".
			row.setFLDLN_o(new BigDecimal(field.FLDLN));
			row.setFLDDC_o(field.FLDDC);
			// The description comes from appdesc on the field source, not from the queried FLDDS
			// column.
			row.setFLDDS_o(field.appdesc);
			row.setRECRD_o(field.RECRD);
			String fld = row.getFIELD_o().trim();
			boolean fldInApp = false;
			if (fromJoinFields != null && fromJoinFields.contains(fld)) {
				row.setCALCULA003_o("fromjoin");
			} else
			if (toJoinFields != null && toJoinFields.contains(fld)) {
				row.setCALCULA003_o("tojoin");
			} else 
			if (calcFields != null && calcFields.contains(fld)) {
				row.setCALCULA003_o("calc");
			} else 
			if (seleFields != null && seleFields.contains(fld)) {
				row.setCALCULA003_o("select");
			} else 
			if (fldInApp) {
				row.setCALCULA003_o("added");
			}
			rows.add(row);
		}
    }

    /**
     * Reads columns by position in the order of the first eleven entries in appFields, from RECRD
     * through FILDS. Numeric nulls are stored as 0.
     */
    static class Mapper extends ResultMapper {
	@Override
	public Object mapRow(ResultSet rs, int index) throws SQLException {
	    Field row = new Field();
	    row.setRECRD_o(rs.getString(1));
	    row.setFLDRSQ_o(checkNull(rs.getBigDecimal(2)));
	    row.setNUMBR_o(checkNull(rs.getBigDecimal(3)));
	    row.setFIELD_o(rs.getString(4));
	    row.setFLDLN_o(checkNull(rs.getBigDecimal(5)));
	    row.setFLDDC_o(rs.getString(6));
	    row.setFLDPK_o(rs.getString(7));
	    row.setFLDDS_o(rs.getString(8));
	    row.setFILNB_o(checkNull(rs.getBigDecimal(9)));
	    row.setFILNM_o(rs.getString(10));
	    row.setFILDS_o(rs.getString(11));
	    return row;
	}

	BigDecimal checkNull(BigDecimal bd) {
	    return bd == null ? new BigDecimal(0) : bd;
	}
    }

    /**
     * Each name has a pair of fields: X holds the formatted display text and X_o holds the raw
     * value. All defaults are "" or 0, so a fresh instance returns no null values.
     */
    public static class Field {
	private String RECRD = "";
	private String RECRD_o = "";
	private String FLDRSQ = "";
	private BigDecimal FLDRSQ_o = new BigDecimal(0);
	private String NUMBR = "";
	private BigDecimal NUMBR_o = new BigDecimal(0);
	private String FIELD = "";
	private String FIELD_o = "";
	private String FLDLN = "";
	private BigDecimal FLDLN_o = new BigDecimal(0);
	private String FLDDC = "";
	private String FLDDC_o = "";
	private String FLDPK = "";
	private String FLDPK_o = "";
	private String FLDDS = "";
	private String FLDDS_o = "";
	private String FILNB = "";
	private BigDecimal FILNB_o = new BigDecimal(0);
	private String FILNM = "";
	private String FILNM_o = "";
	private String FILDS = "";
	private String FILDS_o = "";
	private String CALCULA001 = "";
	private String CALCULA001_o = "";
	private String CALCULA002 = "";
	private BigDecimal CALCULA002_o = new BigDecimal(0);
	private String CALCULA003 = "";
	private String CALCULA003_o = "";
	private String CALCULA004 = "";
	private String CALCULA004_o = "";
	private String CALCULA005 = "";
	private BigDecimal CALCULA005_o = new BigDecimal(0);   
	/**
	 * Starts as an empty JSON-style array and is not changed anywhere in this class.
	 */
	private String rtndata = "[]";
	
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
	public String getFLDRSQ() {
	    return FLDRSQ;
	}
	public void setFLDRSQ(String value) {
	    FLDRSQ = value;
	}
	public BigDecimal getFLDRSQ_o() {
	    return FLDRSQ_o;
	}
	public void setFLDRSQ_o(BigDecimal value) {
	    FLDRSQ_o = value;
	}
	public String getNUMBR() {
	    return NUMBR;
	}
	public void setNUMBR(String value) {
	    NUMBR = value;
	}
	public BigDecimal getNUMBR_o() {
	    return NUMBR_o;
	}
	public void setNUMBR_o(BigDecimal value) {
	    NUMBR_o = value;
	}
	public String getFIELD() {
	    return FIELD;
	}
	public void setFIELD(String value) {
	    FIELD = value;
	}
	public String getFIELD_o() {
	    return FIELD_o;
	}
	public void setFIELD_o(String value) {
	    FIELD_o = value;
	}
	public String getFLDLN() {
	    return FLDLN;
	}
	public void setFLDLN(String value) {
	    FLDLN = value;
	}
	public BigDecimal getFLDLN_o() {
	    return FLDLN_o;
	}
	public void setFLDLN_o(BigDecimal value) {
	    FLDLN_o = value;
	}
	public String getFLDDC() {
	    return FLDDC;
	}
	public void setFLDDC(String value) {
	    FLDDC = value;
	}
	public String getFLDDC_o() {
	    return FLDDC_o;
	}
	public void setFLDDC_o(String value) {
	    FLDDC_o = value;
	}
	public String getFLDPK() {
	    return FLDPK;
	}
	public void setFLDPK(String value) {
	    FLDPK = value;
	}
	public String getFLDPK_o() {
	    return FLDPK_o;
	}
	public void setFLDPK_o(String value) {
	    FLDPK_o = value;
	}
	public String getFLDDS() {
	    return FLDDS;
	}
	public void setFLDDS(String value) {
	    FLDDS = value;
	}
	public String getFLDDS_o() {
	    return FLDDS_o;
	}
	public void setFLDDS_o(String value) {
	    FLDDS_o = value;
	}
	public String getFILNB() {
	    return FILNB;
	}
	public void setFILNB(String value) {
	    FILNB = value;
	}
	public BigDecimal getFILNB_o() {
	    return FILNB_o;
	}
	public void setFILNB_o(BigDecimal value) {
	    FILNB_o = value;
	}
	public String getFILNM() {
	    return FILNM;
	}
	public void setFILNM(String value) {
	    FILNM = value;
	}
	public String getFILNM_o() {
	    return FILNM_o;
	}
	public void setFILNM_o(String value) {
	    FILNM_o = value;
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
	public BigDecimal getCALCULA002_o() {
		return CALCULA002_o;
	}
	public void setCALCULA002_o(BigDecimal value) {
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
	public String getCALCULA004() {
		return CALCULA004;
	}
	public void setCALCULA004(String value) {
		CALCULA004 = value;
	}
	public String getCALCULA004_o() {
		return CALCULA004_o;
	}
	public void setCALCULA004_o(String value) {
		CALCULA004_o = value;
	}
	public String getCALCULA005() {
		return CALCULA005;
	}
	public void setCALCULA005(String value) {
		CALCULA005 = value;
	}
	public BigDecimal getCALCULA005_o() {
		return CALCULA005_o;
	}
	public void setCALCULA005_o(BigDecimal value) {
		CALCULA005_o = value;
	}
	public String getRtndata() {
		return rtndata;
	}
	public void setRtndata(String rtndata) {
		this.rtndata = rtndata;
	}
    }

    /**
     * Holds the page state plus one rls_ and val_ pair for each searchable field.
     * setAdvSearchValues passes these pairs to setSearchValue. CALCULA005 has no pair.
     */
    public static class Page extends PageAttr {

	private String rls_RECRD = "";
	private String val_RECRD = "";
	private String rls_FLDRSQ = "";
	private String val_FLDRSQ = "";
	private String rls_NUMBR = "";
	private String val_NUMBR = "";
	private String rls_FIELD = "";
	private String val_FIELD = "";
	private String rls_FLDLN = "";
	private String val_FLDLN = "";
	private String rls_FLDDC = "";
	private String val_FLDDC = "";
	private String rls_FLDPK = "";
	private String val_FLDPK = "";
	private String rls_FLDDS = "";
	private String val_FLDDS = "";
	private String rls_FILNB = "";
	private String val_FILNB = "";
	private String rls_FILNM = "";
	private String val_FILNM = "";
	private String rls_FILDS = "";
	private String val_FILDS = "";
	private String rls_CALCULA001 = "";
	private String val_CALCULA001 = "";
	private String rls_CALCULA002 = "";
	private String val_CALCULA002 = "";
	private String rls_CALCULA003 = "";
	private String val_CALCULA003 = "";
	private String rls_CALCULA004 = "";
	private String val_CALCULA004 = "";
	
	public Page() {
	    setFiles();
	}

	/**
	 * Passes each field's current rule and value to setSearchValue. Because the request fills
	 * these through the setters, they arrive as the values submitted in the request.
	 */
	public void setAdvSearchValues(List fields) {
	    setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
	    setSearchValue(fields, "FLDRSQ", rls_FLDRSQ, val_FLDRSQ);
	    setSearchValue(fields, "NUMBR", rls_NUMBR, val_NUMBR);
	    setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
	    setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
	    setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
	    setSearchValue(fields, "FLDPK", rls_FLDPK, val_FLDPK);
	    setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
	    setSearchValue(fields, "FILNB", rls_FILNB, val_FILNB);
	    setSearchValue(fields, "FILNM", rls_FILNM, val_FILNM);
	    setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
	    setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
	    setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
	    setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
	    setSearchValue(fields, "CALCULA004", rls_CALCULA004, val_CALCULA004);
	}
	public String getRls_RECRD() {
	    return this.rls_RECRD;
	}
	public void setRls_RECRD(String rls) {
	    this.rls_RECRD = rls;
	}
	public String getVal_RECRD() {
	    return this.val_RECRD;
	}
	public void setVal_RECRD(String val) {
	    this.val_RECRD = val;
	}
	public String getRls_FLDRSQ() {
	    return this.rls_FLDRSQ;
	}
	public void setRls_FLDRSQ(String rls) {
	    this.rls_FLDRSQ = rls;
	}
	public String getVal_FLDRSQ() {
	    return this.val_FLDRSQ;
	}
	public void setVal_FLDRSQ(String val) {
	    this.val_FLDRSQ = val;
	}
	public String getRls_NUMBR() {
	    return this.rls_NUMBR;
	}
	public void setRls_NUMBR(String rls) {
	    this.rls_NUMBR = rls;
	}
	public String getVal_NUMBR() {
	    return this.val_NUMBR;
	}
	public void setVal_NUMBR(String val) {
	    this.val_NUMBR = val;
	}
	public String getRls_FIELD() {
	    return this.rls_FIELD;
	}
	public void setRls_FIELD(String rls) {
	    this.rls_FIELD = rls;
	}
	public String getVal_FIELD() {
	    return this.val_FIELD;
	}
	public void setVal_FIELD(String val) {
	    this.val_FIELD = val;
	}
	public String getRls_FLDLN() {
	    return this.rls_FLDLN;
	}
	public void setRls_FLDLN(String rls) {
	    this.rls_FLDLN = rls;
	}
	public String getVal_FLDLN() {
	    return this.val_FLDLN;
	}
	public void setVal_FLDLN(String val) {
	    this.val_FLDLN = val;
	}
	public String getRls_FLDDC() {
	    return this.rls_FLDDC;
	}
	public void setRls_FLDDC(String rls) {
	    this.rls_FLDDC = rls;
	}
	public String getVal_FLDDC() {
	    return this.val_FLDDC;
	}
	public void setVal_FLDDC(String val) {
	    this.val_FLDDC = val;
	}
	public String getRls_FLDPK() {
	    return this.rls_FLDPK;
	}
	public void setRls_FLDPK(String rls) {
	    this.rls_FLDPK = rls;
	}
	public String getVal_FLDPK() {
	    return this.val_FLDPK;
	}
	public void setVal_FLDPK(String val) {
	    this.val_FLDPK = val;
	}
	public String getRls_FLDDS() {
	    return this.rls_FLDDS;
	}
	public void setRls_FLDDS(String rls) {
	    this.rls_FLDDS = rls;
	}
	public String getVal_FLDDS() {
	    return this.val_FLDDS;
	}
	public void setVal_FLDDS(String val) {
	    this.val_FLDDS = val;
	}
	public String getRls_FILNB() {
	    return this.rls_FILNB;
	}
	public void setRls_FILNB(String rls) {
	    this.rls_FILNB = rls;
	}
	public String getVal_FILNB() {
	    return this.val_FILNB;
	}
	public void setVal_FILNB(String val) {
	    this.val_FILNB = val;
	}
	public String getRls_FILNM() {
	    return this.rls_FILNM;
	}
	public void setRls_FILNM(String rls) {
	    this.rls_FILNM = rls;
	}
	public String getVal_FILNM() {
	    return this.val_FILNM;
	}
	public void setVal_FILNM(String val) {
	    this.val_FILNM = val;
	}
	public String getRls_FILDS() {
	    return this.rls_FILDS;
	}
	public void setRls_FILDS(String rls) {
	    this.rls_FILDS = rls;
	}
	public String getVal_FILDS() {
	    return this.val_FILDS;
	}
	public void setVal_FILDS(String val) {
	    this.val_FILDS = val;
	}
	public String getRls_CALCULA001() {
		return rls_CALCULA001;
	}
	public void setRls_CALCULA001(String rls_CALCULA001) {
		this.rls_CALCULA001 = rls_CALCULA001;
	}
	public String getVal_CALCULA001() {
		return val_CALCULA001;
	}
	public void setVal_CALCULA001(String val_CALCULA001) {
		this.val_CALCULA001 = val_CALCULA001;
	}
	public String getRls_CALCULA002() {
		return rls_CALCULA002;
	}
	public void setRls_CALCULA002(String rls_CALCULA002) {
		this.rls_CALCULA002 = rls_CALCULA002;
	}
	public String getVal_CALCULA002() {
		return val_CALCULA002;
	}
	public void setVal_CALCULA002(String val_CALCULA002) {
		this.val_CALCULA002 = val_CALCULA002;
	}
	public String getRls_CALCULA003() {
		return rls_CALCULA003;
	}
	public void setRls_CALCULA003(String rls_CALCULA003) {
		this.rls_CALCULA003 = rls_CALCULA003;
	}
	public String getVal_CALCULA003() {
		return val_CALCULA003;
	}
	public void setVal_CALCULA003(String val_CALCULA003) {
		this.val_CALCULA003 = val_CALCULA003;
	}
	public String getRls_CALCULA004() {
		return rls_CALCULA004;
	}
	public void setRls_CALCULA004(String rls_CALCULA004) {
		this.rls_CALCULA004 = rls_CALCULA004;
	}
	public String getVal_CALCULA004() {
		return val_CALCULA004;
	}
	public void setVal_CALCULA004(String val_CALCULA004) {
		this.val_CALCULA004 = val_CALCULA004;
	}

	/**
	 * Builds the field definitions in a fixed order. RECRD is key 1 and FLDRSQ is key 2, both
	 * ascending. The five CALCULA entries are calculated fields: 001, 002 and 005 are marked
	 * "cst", and 003 and 004 are marked "exp".
	 */
	public List appFields() {
	    AppField fld = null;
	    List<AppField> fields = new ArrayList<>();
	    fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "",
		    "Record Format", "");
	    fld.setKey(1, "ASC", null, null);
	    fields.add(fld);
	    fld = new AppField("FLDRSQ", 5, "00", "B", " ", " ", 1, "",
		    "Field number resequence", "####");
	    fld.setKey(2, "ASC", null, null);
	    fields.add(fld);
	    fld = new AppField("NUMBR", 5, "00", "B", " ", " ", 1, "",
		    "Field Number", "####");
	    fields.add(fld);
	    fld = new AppField("FIELD", 50, "  ", "B", " ", " ", 1, "",
		    "Field", "");
	    fields.add(fld);
	    fld = new AppField("FLDLN", 3, "00", "B", " ", " ", 2, "",
		    "Field Length", "####");
	    fields.add(fld);
	    fld = new AppField("FLDDC", 2, "  ", "B", " ", " ", 2, "",
		    "Decimals", "");
	    fields.add(fld);
	    fld = new AppField("FLDPK", 1, "  ", "B", " ", " ", 2, "",
		    "Packed?", "");
	    fields.add(fld);
	    fld = new AppField("FLDDS", 30, "  ", "B", " ", " ", 2, "",
		    "Field Description", "");
	    fields.add(fld);
	    fld = new AppField("FILNB", 5, "00", "B", " ", " ", 3, "",
		    "File Number", "####");
	    fields.add(fld);
	    fld = new AppField("FILNM", 50, "  ", "B", " ", " ", 3, "",
		    "File Name", "");
	    fields.add(fld);
	    fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 3, "",
		    "File Description", "");
	    fields.add(fld);
	    
	    fld = new AppField("CALCULA001", 1, "  ", "Y", " ", " ", 0, "", "QTYPE",
	    		"");
	    fld.setCalc(false, "Regular Calc", "cst", "N");
	    fields.add(fld);
	    fld = new AppField("CALCULA002", 5, "00", "Y", " ", " ", 0, "", "RETRN",
	    		"-#,##0;#,##0");
	    fld.setCalc(false, "Regular Calc", "cst", "Y");
	    fields.add(fld);
	    fld = new AppField("CALCULA003", 10, "  ", "Y", " ", " ", 0, "", "cls",
	    		"");
	    fld.setCalc(false, "Regular Calc", "exp", "N");
	    fields.add(fld);
	    fld = new AppField("CALCULA004", 100, "  ", "Y", " ", " ", 0, "", "APPDESC",
	    		"");
	    fld.setCalc(false, "Regular Calc", "exp", "N");
	    fields.add(fld);
	    fld = new AppField("CALCULA005", 2, "00", "Y", " ", " ", 0, "", "FILEN",
	    		"-#,##0;#,##0");
	    fld.setCalc(false, "Regular Calc", "cst", "Y");
	    fields.add(fld);
	    
	    // The logical lists set in setFiles are empty arrays.
	    addLogicals(fields);
	    return fields;
	}

	/**
	 * Sets the query source: FENNELIN03 as T01, left outer joined to FENNELIN02 on FIELD and to
	 * FENNELIN01 on RECRD. The sqlFiles entries after the base table appear in the same order as
	 * sqlJoins, so the two arrays must stay aligned index by index. No WHERE rules are set.
	 */
	void setFiles() {
	    String sqlFile = "GARTANIA.FENNELIN03 T01";
	    boolean hasJoinFile = true;
	    String sqlJoinType = " left outer join";
	    String[] sqlJoinFile = { "GARTANIA.FENNELIN02 T02", "GARTANIA.FENNELIN01 T03" };
	    String[] sqlJoins = { "T01.FIELD=T02.FIELD ", "T01.RECRD=T03.RECRD " };
	    String[] logicals = {};
	    String[] logicalFields = {};
	    String[][] sqlWhere = null;

	    this.sqlFiles = new ArrayList();
	    this.sqlFiles.add(0, sqlFile);
	    if (sqlJoinFile != null)
		for (int i = 0; i < sqlJoinFile.length; i++)
		    this.sqlFiles.add(i + 1, sqlJoinFile[i]);

	    this.sqlJoinType = sqlJoinType;
	    this.sqlJoins = sqlJoins;
	    this.sqlWhere = sqlWhere;
	    this.logicals = logicals;
	    this.logicalFields = logicalFields;
	}
    }

    
}
