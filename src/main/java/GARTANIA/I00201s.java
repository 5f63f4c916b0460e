/*
 * Serves GET requests for a retrieval page: it reads request parameters into a Page and a fresh
 * list of AppField definitions, builds or restores an SqlStatement kept in the session, runs it
 * through a DbQuery that uses Mapper, then post-processes the resulting Field rows and renders
 * them through PageMaker. doGet fixes the order of steps. The statement is either built fresh (new
 * session or isimport=y) or cloned from the session copy and adjusted for posted values and
 * reordering. Then setSystemValues, the query, doCalculation, userMethod1, formatResult and
 * setReturnData run, in that sequence. Each Field carries raw "_o" values, filled by Mapper and
 * the calculation steps, and display strings that formatResult derives from them. Page also
 * supplies, through setFiles, the table, join and where definitions the SQL is built from.
 */
package GARTANIA;

import GARTANIA.extobj.I00200ExttObj;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.MrcUtil;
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
 * Per-request state lives in local Page and List objects created inside doGet, and the statement
 * kept between requests lives in the HttpSession under _sessionKeyForStmt; the logger is the only
 * instance field declared here.
 */
public class I00201s extends RetrievalServlet {
    private Logger log = LogManager.getLogger(I00201s.class);

    /**
     * Returns without rendering a page in four cases: getRequests reports an error, the app config
     * carries an error, an ajax dropdown request arrives while ajaxitems is 0, or a non-dropdown
     * string request is answered by doStringRequest.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
                                            throws ServletException, IOException {

        log.info("=====> " + _library + "/" + _appName + " starts...");

        // add for "new" and "save" handling
        Page attr = new Page();
        // Applied before getRequests, so the Page's rls_/val_ pairs and every AppField.value
        // already hold request values when the later checks and SQL building read them.
        List appfields = applyRequestsToAppfields(request, response, attr);

        // verify the first 3 parameters.
        String msg0 = this.getRequests(request, response, attr);
        // A non-null message means getRequests has already sent the error response, so the only
        // thing left is to stop.
        if (msg0 != null) {
            // error && return, sendError in getRequests()
            return;
        }

        HttpSession session = request.getSession();
        // A new session has no statement saved under _sessionKeyForStmt, so it takes the
        // first-time path below instead of reading and cloning a session value.
        if (session.isNew()) {
            attr.isFirstTime = true;
        }

        // init from there
        if (attr.init == 1) {
            // With init equal to 1, PageMaker is reset and the application config is reloaded
            // before checkReload runs.
            PageMaker.reset();
            loadAppConfig(null, null);
        }

        // reload if needs it.
        checkReload(attr, request);

        // error in appConfig.xml
        if (_appConfig.errorMsg != null) {
            // Checked after the reload steps, so an error raised by a fresh load is also reported
            // here as a 500 response.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + _appConfig.errorMsg);      
            return;
        }

        // allow /AHxlib/AHxapp?ajax=nnn to get string (or others) from DB
        if (Constants.stringRequest(attr.requestType)) {
            // for completion
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
                // An ajax dropdown request gets no response body at all when ajaxitems is 0.
                if (_appConfig.ajaxitems == 0) {
                    return;
                }
            }
            // Dropdown requests fall through to the normal query; their rows are turned into a
            // value/description list after formatting, further down.
            if (!Constants.dropdownRequest(attr.requestType)) {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        
        // get isImport from uploading or list?
		String isImport = getRequestParam(request, "isimport", null);
		// isimport=y forces the first-time path: userAction is zeroed and the statement is rebuilt
		// from getInitSql instead of taken from the session.
		if ( isImport != null && isImport.equals("y")) {
			attr.userAction = 0; 
			attr.isFirstTime = true;
		}
        //===== application security ===========
        boolean authorized = true;
        // Any answer other than "OK" becomes the page message and leaves authorized false, which
        // skips the query below; the page itself is still rendered.
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr,
                            1, 1, 1, 1);
        } 

        // ================================================
        // use mvc, all needed data should be prepared
        // before control to pagemaker.
        // ================================================

        SqlStatement sqlstmt = null;     
        // On the first-time path both variables refer to the same object, so changeForUrl's edits
        // also reach the statement stored in the session. On later requests sqlstmtCopy is a
        // clone, and it is always the statement that gets run.
        SqlStatement sqlstmtCopy = null;  // save for "save" option
        boolean hasError = false;

        // The builder is chosen by the configured database type and performs every statement edit
        // in this method: URL changes, post changes and order-by changes.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        if (attr.isFirstTime) {
            // set up the sql for first time in
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            // change sql if url has
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());

            // Saved so that later requests on this session take the else branch and clone this
            // statement.
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // The initial sort column and direction come from the key field that AppField.firstKey
            // returns, so the first listing follows that key's ascending or descending setting.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            // Cloned so that posted filter values change only this request's statement; the
            // session copy is replaced only in the two cases below.
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();

            // ajaxFld is always null here, so changeForPost runs without an ajax field.
            String ajaxFld = null;
            // change sql for post
            sqlbuilder.changeForPost(appfields, sqlstmtCopy,
                        ajaxFld,  _appConfig.caseSensitive);

            // if sql is still the same from last time and
            // no post data will be saved.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 &&
                            sqlstmtCopy.extSql == null &&
                            (
                          !sqlstmtCopy.storedForOrderby ||
                          getAction(request, 99) == 0)
                             ) {
                // When nothing was posted, slnk is 0, extSql is null, and either the statement was
                // not stored for an order-by or action 99 is 0, the statement is reset to the
                // initial SQL and saved back. An empty post therefore returns to the default
                // query.
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) {
                    // A getAction result of 0 also clears the current sort column.
                    attr.setCur_sort_col("");
                }

                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // check reports whether any AppField failed its edit; AppField.errorField then
            // supplies the field whose editError and desc form the message. With an error the
            // query below is skipped.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr,
                            1, 1, 1, 1);
            }

            // re-order
            if (attr.reorder != null && attr.reorder.equals("Y")) {
                // changeOrderby returns the sort type it applied; the clicked column then becomes
                // the sort column, and the page number goes back to 1 so the re-sorted list starts
                // from its beginning.
                String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
                            attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());

                attr.setSort_column(attr.getCur_sort_col());
                attr.setSort_type(lastSortType);
                attr.setPageNum(1);

                // Saved so that the new ordering holds for later requests on this session.
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
        }

        // Runs on both paths and after any reset, so the CALCULA001 and CALCULA002 request values
        // reach the statement that is actually run.
        setSystemValues(request, appfields, sqlstmtCopy);


        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        // ================================================
        // run sql and get all the needed data ready before
        // control to pagemaker.
        // ================================================
        List records = new ArrayList();

        // dspsql starts as the session statement's text and is replaced by the text the query ran,
        // but only when the query runs.
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && authorized) {
            CheckSecureBy(request, sqlstmtCopy, attr);

            // run query here
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();

            String runError = queryobj.getError();
            // A non-blank query error takes precedence; only without an error do zero rows produce
            // the "record-does-not-exist" message.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }

            dspsql = queryobj.getSql().sqlstmt;
        }

        //== calculation for display =========
        doCalculation(request, records, appfields);
        // Order matters here. doCalculation first fills the CALCULA*_o values, userMethod1 then
        // may rewrite FIELD_o, CALCULA003_o and CALCULA001_o, and only after both does
        // formatResult turn the _o values into display strings.
        userMethod1(records, request, appfields);

        //== for format the#,###,### format.
        formatResult(records, appfields);

        // Runs after formatting, so the return data is read from the formatted display values, not
        // from the raw _o values.
        setReturnData(records, attr);
        
        // Any string request still here is a dropdown request, since the others returned earlier.
        // The formatted rows become value/description pairs sent back as text, and no page is
        // rendered.
        if (Constants.stringRequest(attr.requestType)) {
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
        
        //====== set the information into hashmap ===========
        Map pageDataMap = setDataForPage(records, request, response);

        int rows = records.size();
        // With no rows, empty Field instances are used, so row0 and row are never null in the page
        // data; with exactly one row, both entries hold the same object.
        Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
        Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();

        // for navigation
        String qtype = getAppQtype(request);
        // Falls back to 10 when the session has no keyappnumber001 value.
        int retrn = getAppNumber(request, 10);
        String desc = getAppDescription(request);
        desc = MrcUtil.desc30(desc);

        // here hashkey must be identical with what defined
        // in ConditionalNav.HKEY-PREFIX.
        String retrnp = Integer.toString(retrn);
        // The session must hold an Application under SES_KEY_APPLICATION; its user library becomes
        // part of the navigation key.
        String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
        // For example, user library LIBX, qtype INQ and retrn 10 give the key
        // keynav001_LIBX_INQ_10.
        String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrnp;
        ConditionalNav navObj = (ConditionalNav) session.getAttribute(appKey);

        // navobj has the preRecord and fita record locations.
	    navObj.setNavobj(pageDataMap, request, 2, null);

        pageDataMap.put("retrn", retrn);
        pageDataMap.put("qtype", qtype);
        pageDataMap.put("desc", desc);
        pageDataMap.put("nav", navObj);

        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);

        pageDataMap.put("page", attr);
        // Called after every entry above is in the map, so setVariables sees the complete page
        // data.
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

        setDebugData(dspsql, attr, request);

        //====== created the html through PageMaker.makePage() =================
        // Please note here. i create this in every request. should use
        // singleton or pool.
        //
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name on the Page overrides the default _skeleton template.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, 
                                        userSkeleton, this.getClass(), 
                                        writer, path, attr.getPreview());

        // An error message counts as failure only when nothing was written; if output was produced
        // alongside a message, the page is still sent.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                                "Application failed for reason: " + msg);      
            return;
        }

        //======= set the parameters && perform the actions by your self.=======
        Utils.sendPage(writer.toString(), request, response, getServletContext(), 
                            attr.getDebug());

        // Runs only after the page has been sent, so it is skipped on every early return above.
        cleanup(request, response);

        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Returns the marker "DESC_IS_NULL" instead of null when the session has no description, so
     * desc30 in doGet always receives a non-null string.
     */
    public String getAppDescription(HttpServletRequest request) {
            HttpSession ses = request.getSession();
            String desc = (String) ses.getAttribute("keyappdesc001");
        if (desc == null) {
            return "DESC_IS_NULL";
        } else {
            return desc;
        }
    }
    /**
     * The session value is parsed with Integer.parseInt, so a stored string that is not a whole
     * number throws NumberFormatException; only a missing value yields the default.
     */
    public int getAppNumber(HttpServletRequest request, int dft) {
            HttpSession ses = request.getSession();
            String num = (String) ses.getAttribute("keyappnumber001");
        if (num == null) {
            return dft;
        } else {
            return Integer.parseInt(num);
        }
    }
    /**
     * The session value wins; otherwise the QTYPE request parameter is used, and a parameter equal
     * to "" yields "QTYPE_IS_NULL".
     */
    public String getAppQtype(HttpServletRequest request) {
            HttpSession ses = request.getSession();
            String qtype = (String) ses.getAttribute("keyqtype001");
        if (qtype == null) {
            qtype = Util.getRequestParam(request, "QTYPE", "");
            if (qtype.equals("")) {
                return "QTYPE_IS_NULL";
            }
        }
        return qtype;
    }


    /** 
     * @see com.jaldelor.http.RetrievalServlet#initApplicationAttributes()
     */
    public void initApplicationAttributes() {
        // _library and _appName appear in the log lines and in the PageMaker call, and the DbQuery
        // uses Mapper to turn each result row into a Field.
        _appName = "I00201";
        _appNumber = 201;
        _library = "GARTANIA";


        _query = new DbQuery(new Mapper());
    }


    /**
     *  Set the request parameters to page instance variables.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,
                                        Page attr) {

        // Page.appFields builds new AppField objects on every call, so the values set below belong
        // to this request only.
        List appfields = attr.appFields();

        // Each column's rls_/val_ pair defaults to "". All pairs must be set before
        // setAdvSearchValues, which passes the values stored at that moment on to setSearchValue.
        attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
        attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
        attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS", ""));
        attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS", ""));
        attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
        attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));
        attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC", ""));
        attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC", ""));
        attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
        attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
        attr.setRls_FILNM(getRequestParam(req, "rls_FILNM", ""));
        attr.setVal_FILNM(getRequestParam(req, "val_FILNM", ""));
        attr.setRls_FILDS(getRequestParam(req, "rls_FILDS", ""));
        attr.setVal_FILDS(getRequestParam(req, "val_FILDS", ""));
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
        attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
        attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
        attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003", ""));
        attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003", ""));

        attr.setAdvSearchValues(appfields);

        // Every AppField.value is overwritten from the request parameter of the same name, and
        // becomes null when the request lacks it.
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
           AppField fld = (AppField) iter.next();
           fld.value = getRequestParam(req, fld.name, null);
        }


        return appfields;
    }


    /** 
     * Do regular calculation...
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        // For each row, the _o values are first set from the strings carried over from the
        // previous row (empty for the first row) and then overwritten from the request. Every row
        // therefore ends with CALCULA001_o and CALCULA002_o set to htmlChar of the request
        // parameters and CALCULA003_o set to htmlChar of "". With CALCULA001=ABC, every row gets
        // htmlChar("ABC").
        CalcUtil util = new CalcUtil();

        String CALCULA001 = "";
        String CALCULA002 = "";
        String CALCULA003 = "";


        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();

            //use original for cal
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            row.setCALCULA002_o(util.htmlChar(CALCULA002));
            row.setCALCULA003_o(util.htmlChar(CALCULA003));

            //It is programer's responsible to set the value out.
            
            CALCULA001 = getRequestParam(req, "CALCULA001", "");
            row.setCALCULA001_o(util.htmlChar(CALCULA001));  
            
            CALCULA002 = getRequestParam(req, "CALCULA002", "");
            row.setCALCULA002_o(util.htmlChar(CALCULA002));  
            
            CALCULA003 = "";
            row.setCALCULA003_o(util.htmlChar(CALCULA003));  

        }
    }


    /** 
     * Copy the sytem caculate field values to appfield
     * so sql can use these values in where.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        // Only CALCULA001 and CALCULA002 are copied from the request. setCalcInSqlObj runs last,
        // so the values just copied are available to the statement, such as the &CALCULA001
        // reference in the where rules from setFiles.
        CalcUtil util = new CalcUtil();

        String val = "";
        
        val = getRequestParam(req, "CALCULA001", "");
        CalcSystemValue.setValue(appfields, "CALCULA001", val);
        val = getRequestParam(req, "CALCULA002", "");
        CalcSystemValue.setValue(appfields, "CALCULA002", val);

        //========= use for sql ====================================
        // use system tmp value in sql.
        //
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

    }



    /**
     * Format the result
     */
    void formatResult(List rows, List appfields) {
        // Each display field is produced from its _o counterpart by NumberFormat, using the
        // settings of the AppField with the same name; FLDLN_o is passed as a BigDecimal and the
        // others as strings.
        IFormatNumber fmt = new NumberFormat();

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();

            row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
            row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
            row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
            row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
            row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
            row.setFILNM(fmt.format(row.getFILNM_o(), "FILNM", appfields));
            row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
            row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
            row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));

        }
    }


    /**
     *  Set return data for JavaScript
     */
    void setReturnData(List rows, PageAttr attr) {

        // When no return fields are requested, every row keeps its default rtndata of "[]".
        if (!attr.returnData.needReturnData()) {
            return;
        }

        List returnFlds = attr.returnData.getReturnData();

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();

            // The same ReturnDataField objects are reused for every row: their values are
            // overwritten, then arrayData() is stored on the row as a String. Each row thus keeps
            // its own snapshot, even though the field objects end up holding the last row's
            // values.
            int n = returnFlds.size();
            for (int i = 0; i < n; i++) {
                ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }

            row.setRtndata(attr.returnData.arrayData());
        }
    }

        /**
         * Maps a column name to its formatted display value, not to the _o value. Matching uses
         * case-sensitive equals, so a null name throws NullPointerException, and an unknown name
         * is logged and returns "".
         */
        String fieldValue(String name, Field row) {

            if (name.equals("FIELD")) {
                return row.getFIELD();
            }
            if (name.equals("FLDDS")) {
                return row.getFLDDS();
            }
            if (name.equals("FLDLN")) {
                return row.getFLDLN();
            }
            if (name.equals("FLDDC")) {
                return row.getFLDDC();
            }
            if (name.equals("RECRD")) {
                return row.getRECRD();
            }
            if (name.equals("FILNM")) {
                return row.getFILNM();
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
            if (name.equals("CALCULA003")) {
                return row.getCALCULA003();
            }

            log.info("no such fld: " + name + " in retrieval. return blank.");
            return "";
        }


	/**
	 *  set return data.
	 */
	List dropdownColumn(List rows, List appfields) {
		// Each row yields a two-element array of value and description, read through fieldValue
		// from the columns named by _appConfig.listValue and listDesc. When only one side produces
		// a value, it fills both: listValue FIELD with listDesc null gives [FIELD, FIELD] for each
		// row.
		List cols = new ArrayList();

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];

			Field row = (Field) iter.next();
            
            // only set string for list.
            // no "number" string. nobody needs number value.
			if (_appConfig.listValue != null) {
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			}
			if (_appConfig.listDesc != null) {
				arr[1] =  Utils.fldValue(fieldValue(_appConfig.listDesc, row));
            }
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
                    // When neither configured column produces a value, the pair is taken from the
                    // row's FIELD and FLDDS display values.
                    arr[0] = row.getFIELD();
                    arr[1] = row.getFLDDS();
                    cols.add(arr);
                }
            }
        }

		return cols;
	}



    /**
     * userMethod1, set synonym. 
     */
    private void userMethod1(List rows, HttpServletRequest req, List appfields) {
        // Applies userMethod1C to each row in order. It runs after doCalculation, so CALCULA001_o
        // already holds the request value when it is handed on.
        NumberFormat fmt = new NumberFormat();
        
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
               
            userMethod1C(row, req, appfields);
                
        }        
    }


    private void userMethod1C(Field row, HttpServletRequest req, List appfields) {
        NumberFormat fmt = new NumberFormat();
        // use original value for calculation. don't reset the values


        
        String[] pValue = new String[3];

        // Values are passed by position in a String array, and the possibly changed entries are
        // copied back in the same order: 0 to FIELD_o, 1 to CALCULA003_o, 2 to CALCULA001_o.
        // Concatenating with "" turns a null _o value into the text "null".
        pValue[0]=(""+row.getFIELD_o());
        pValue[1]=(""+row.getCALCULA003_o());
        pValue[2]=(""+row.getCALCULA001_o());
   
        // A new I00200ExttObj is created for each row.
        I00200ExttObj extobj1 = new I00200ExttObj();                   
        extobj1.isSynonym(req, pValue);
        
        
        row.setFIELD_o(pValue[0]) ;
        row.setCALCULA003_o(pValue[1]) ;
        row.setCALCULA001_o(pValue[2]) ;        
    }



    /**
     * Reads result columns by position, 1 to 7, into FIELD_o through FILDS_o, in the same order as
     * the first seven AppFields in Page.appFields. The CALCULA fields are not read from the result
     * set.
     */
    static class Mapper extends ResultMapper {
        /**
         * @see com.jaldelor.dbo.ResultMapper#mapRow(ResultSet, int)
         */
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();

            row.setFIELD_o(rs.getString(1));
            row.setFLDDS_o(rs.getString(2));
            // FLDLN is read as a BigDecimal, and a SQL NULL becomes 0 through checkNull, so a
            // mapped row never holds null there.
            row.setFLDLN_o(checkNull(rs.getBigDecimal(3)));
            row.setFLDDC_o(rs.getString(4));
            row.setRECRD_o(rs.getString(5));
            row.setFILNM_o(rs.getString(6));
            row.setFILDS_o(rs.getString(7));

            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }
    }


    /**
     * Each column has a display String and a raw _o value, all starting empty and FLDLN_o at zero.
     * A Field created without a query row, as doGet does for an empty result, therefore yields
     * blanks rather than nulls.
     */
    public static class Field {
        private String FIELD = "";
        private String FIELD_o = "";
        private String FLDDS = "";
        private String FLDDS_o = "";
        private String FLDLN = "";
        private BigDecimal FLDLN_o = new BigDecimal(0);
        private String FLDDC = "";
        private String FLDDC_o = "";
        private String RECRD = "";
        private String RECRD_o = "";
        private String FILNM = "";
        private String FILNM_o = "";
        private String FILDS = "";
        private String FILDS_o = "";
        private String CALCULA001 = "";
        private String CALCULA001_o = "";
        private String CALCULA002 = "";
        private String CALCULA002_o = "";
        private String CALCULA003 = "";
        private String CALCULA003_o = "";

        /**
         * Starts as "[]" and is replaced only by setReturnData, and only when return data is
         * requested.
         */
        private String rtndata = "[]";

        public Field() { 
        }

        public String getFIELD() {
            return FIELD;
        }
        public void setFIELD(String value) {
            this.FIELD = value;
        }

        public String getFIELD_o() {
            return FIELD_o;
        }
        public void setFIELD_o(String value) {
            this.FIELD_o = value;
        }
        public String getFLDDS() {
            return FLDDS;
        }
        public void setFLDDS(String value) {
            this.FLDDS = value;
        }

        public String getFLDDS_o() {
            return FLDDS_o;
        }
        public void setFLDDS_o(String value) {
            this.FLDDS_o = value;
        }
        public String getFLDLN() {
            return FLDLN;
        }
        public void setFLDLN(String value) {
            this.FLDLN = value;
        }

        public BigDecimal getFLDLN_o() {
            return FLDLN_o;
        }
        public void setFLDLN_o(BigDecimal value) {
            this.FLDLN_o = value;
        }
        public String getFLDDC() {
            return FLDDC;
        }
        public void setFLDDC(String value) {
            this.FLDDC = value;
        }

        public String getFLDDC_o() {
            return FLDDC_o;
        }
        public void setFLDDC_o(String value) {
            this.FLDDC_o = value;
        }
        public String getRECRD() {
            return RECRD;
        }
        public void setRECRD(String value) {
            this.RECRD = value;
        }

        public String getRECRD_o() {
            return RECRD_o;
        }
        public void setRECRD_o(String value) {
            this.RECRD_o = value;
        }
        public String getFILNM() {
            return FILNM;
        }
        public void setFILNM(String value) {
            this.FILNM = value;
        }

        public String getFILNM_o() {
            return FILNM_o;
        }
        public void setFILNM_o(String value) {
            this.FILNM_o = value;
        }
        public String getFILDS() {
            return FILDS;
        }
        public void setFILDS(String value) {
            this.FILDS = value;
        }

        public String getFILDS_o() {
            return FILDS_o;
        }
        public void setFILDS_o(String value) {
            this.FILDS_o = value;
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
        public String getCALCULA002() {
            return CALCULA002;
        }
        public void setCALCULA002(String value) {
            this.CALCULA002 = value;
        }

        public String getCALCULA002_o() {
            return CALCULA002_o;
        }
        public void setCALCULA002_o(String value) {
            this.CALCULA002_o = value;
        }
        public String getCALCULA003() {
            return CALCULA003;
        }
        public void setCALCULA003(String value) {
            this.CALCULA003 = value;
        }

        public String getCALCULA003_o() {
            return CALCULA003_o;
        }
        public void setCALCULA003_o(String value) {
            this.CALCULA003_o = value;
        }

        public String getRtndata() {
            return rtndata;
        }
        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }

    }


    /**
     * Holds one rls_/val_ pair of request strings per column. The constructor calls setFiles, so
     * each Page carries its table, join and where definitions before any request value is applied.
     */
    public static class Page extends PageAttr {
        private String rls_FIELD = "";
        private String val_FIELD = "";
        private String rls_FLDDS = "";
        private String val_FLDDS = "";
        private String rls_FLDLN = "";
        private String val_FLDLN = "";
        private String rls_FLDDC = "";
        private String val_FLDDC = "";
        private String rls_RECRD = "";
        private String val_RECRD = "";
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

        public Page() {
            super();

            setFiles();
        }

         /**
          * Passes the pair values stored at call time, so it must run after the setters; called
          * earlier, it would hand over the "" defaults.
          */
         public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
            setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
            setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
            setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
            setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
            setSearchValue(fields, "FILNM", rls_FILNM, val_FILNM);
            setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
            setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
            setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
            setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
       }


        public String getRls_FIELD() {
            return rls_FIELD;
        }
        public void setRls_FIELD(String rls) {
            this.rls_FIELD = rls;
        }
        public String getVal_FIELD() {
            return val_FIELD;
        }
        public void setVal_FIELD(String val) {
            this.val_FIELD = val;
        }

        public String getRls_FLDDS() {
            return rls_FLDDS;
        }
        public void setRls_FLDDS(String rls) {
            this.rls_FLDDS = rls;
        }
        public String getVal_FLDDS() {
            return val_FLDDS;
        }
        public void setVal_FLDDS(String val) {
            this.val_FLDDS = val;
        }

        public String getRls_FLDLN() {
            return rls_FLDLN;
        }
        public void setRls_FLDLN(String rls) {
            this.rls_FLDLN = rls;
        }
        public String getVal_FLDLN() {
            return val_FLDLN;
        }
        public void setVal_FLDLN(String val) {
            this.val_FLDLN = val;
        }

        public String getRls_FLDDC() {
            return rls_FLDDC;
        }
        public void setRls_FLDDC(String rls) {
            this.rls_FLDDC = rls;
        }
        public String getVal_FLDDC() {
            return val_FLDDC;
        }
        public void setVal_FLDDC(String val) {
            this.val_FLDDC = val;
        }

        public String getRls_RECRD() {
            return rls_RECRD;
        }
        public void setRls_RECRD(String rls) {
            this.rls_RECRD = rls;
        }
        public String getVal_RECRD() {
            return val_RECRD;
        }
        public void setVal_RECRD(String val) {
            this.val_RECRD = val;
        }

        public String getRls_FILNM() {
            return rls_FILNM;
        }
        public void setRls_FILNM(String rls) {
            this.rls_FILNM = rls;
        }
        public String getVal_FILNM() {
            return val_FILNM;
        }
        public void setVal_FILNM(String val) {
            this.val_FILNM = val;
        }

        public String getRls_FILDS() {
            return rls_FILDS;
        }
        public void setRls_FILDS(String rls) {
            this.rls_FILDS = rls;
        }
        public String getVal_FILDS() {
            return val_FILDS;
        }
        public void setVal_FILDS(String val) {
            this.val_FILDS = val;
        }

        public String getRls_CALCULA001() {
            return rls_CALCULA001;
        }
        public void setRls_CALCULA001(String rls) {
            this.rls_CALCULA001 = rls;
        }
        public String getVal_CALCULA001() {
            return val_CALCULA001;
        }
        public void setVal_CALCULA001(String val) {
            this.val_CALCULA001 = val;
        }

        public String getRls_CALCULA002() {
            return rls_CALCULA002;
        }
        public void setRls_CALCULA002(String rls) {
            this.rls_CALCULA002 = rls;
        }
        public String getVal_CALCULA002() {
            return val_CALCULA002;
        }
        public void setVal_CALCULA002(String val) {
            this.val_CALCULA002 = val;
        }

        public String getRls_CALCULA003() {
            return rls_CALCULA003;
        }
        public void setRls_CALCULA003(String rls) {
            this.rls_CALCULA003 = rls;
        }
        public String getVal_CALCULA003() {
            return val_CALCULA003;
        }
        public void setVal_CALCULA003(String val) {
            this.val_CALCULA003 = val;
        }

        /**
         * Builds a new list on each call, and its first seven entries match Mapper's column
         * positions 1 to 7. In the list built here, only FIELD is given a key, through setKey, and
         * the three CALCULA entries get setCalc, with CALCULA003 marked "exp" and the other two
         * "cst". The list is then passed to addLogicals before it is returned.
         */
        public List appFields() {

            AppField fld = null;
            List fields = new ArrayList();

            fld = new AppField("FIELD", 50, "  ", "B", " ", " ", 1, "", "Field", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);

            fld = new AppField("FLDDS", 30, "  ", "B", " ", " ", 1, "", "Field Description", "");
            fields.add(fld);

            fld = new AppField("FLDLN", 3, "00", "B", " ", " ", 1, "", "Field Length", "####");
            fields.add(fld);

            fld = new AppField("FLDDC", 2, "  ", "B", " ", " ", 1, "", "Decimals", "");
            fields.add(fld);

            fld = new AppField("RECRD", 50, "  ", "O", " ", " ", 2, "", "Record Format", "");
            fields.add(fld);

            fld = new AppField("FILNM", 50, "  ", "B", " ", " ", 3, "", "File Name", "");
            fields.add(fld);

            fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 3, "", "File Description", "");
            fields.add(fld);

            fld = new AppField("CALCULA001", 50, "  ", "N", " ", " ", 0, "", "Current Field", "");
            fld.setCalc(false,"Regular Calc","cst","N");
            fields.add(fld);

            fld = new AppField("CALCULA002", 50, "  ", "Y", " ", " ", 0, "", "Current Table", "");
            fld.setCalc(false,"Regular Calc","cst","N");
            fields.add(fld);

            fld = new AppField("CALCULA003", 10, "  ", "Y", " ", " ", 0, "", "is synonym", "");
            fld.setCalc(false,"Regular Calc","exp","N");
            fields.add(fld);

            addLogicals(fields);

            return fields;

        }


        void setFiles() {
            // T01 is the base table at index 0 of sqlFiles, followed by each join file in array
            // order, so T02 sits at index 1 and T03 at index 2. sqlJoins[i] pairs with
            // sqlJoinFile[i]: T02 joins T01 on FIELD, and T03 joins T02 on RECRD, with sqlJoinType
            // as the single join type given.
            String sqlFile = "GARTANIA.FENNELIN02 T01";

            boolean hasJoinFile = true;
            String sqlJoinType = " left outer join";
            String[] sqlJoinFile = { 
                    "GARTANIA.FENNELIN03 T02",
                    "GARTANIA.FENNELIN01 T03",
            };
            String[] sqlJoins = { 
                    "T01.FIELD=T02.FIELD ",
                    "T02.RECRD=T03.RECRD ",
            };
            String[] logicals = {
            };
            String[] logicalFields = {
            };

            // The only where rule ties T01.FIELD to the &CALCULA001 reference with operator NE;
            // setSystemValues supplies the CALCULA001 value from the request.
            String[][] sqlWhere = {
                    { "T01.FIELD", "NE", "&CALCULA001", "AND", " " }, // apply to all records
            };

            // files
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);

            // add(i+1, ...) places each join file right after the base file, in array order,
            // keeping the T01, T02, T03 positions aligned with the sqlJoins entries.
            if (sqlJoinFile != null) {
                for (int i=0; i < sqlJoinFile.length; i++) {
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
