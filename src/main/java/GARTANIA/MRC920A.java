package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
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
import mrc.common.Platform;
import mrc.dictionary.MRCJNGTBLS;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 Data Dictionary
 */

public class MRC920A extends RetrievalServlet {

    private static final long serialVersionUID = 1L;

    private Logger log = LogManager.getLogger(MRC920A.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

        Page attr = new Page();
        List<AppField> appfields = applyRequestsToAppfields(request,response,attr);
        String msg0 = getRequests(request, response, attr);
        // A non-null result ends the request here.
        if (msg0 != null) return;

        // check if we need to run User defined view
        HttpSession session=request.getSession();
        ServletContext context=getServletContext();
        UserDefinedView myView=new UserDefinedView(request,response,context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
        // A nonzero result means the user-defined view has taken over the response.
        int redirected= myView.runUserDefinedView(session);
        if(redirected!=0)return;

        // check if app session is new
        if (session.isNew()) {
            attr.isFirstTime = true;
        }
        if (session.getAttribute(_sessionKeyForStmt) == null) {
            attr.isFirstTime = true;
        }

        // init=1 resets the page maker and reloads the app configuration before anything uses it.
        if (attr.init == 1) {
            com.jaldelor.util.PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);

        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
            return;
        }

        // For string requests, type 1 returns with nothing done when ajax items are off. Dropdown
        // and type-1 requests go on to run the query; every other string request is answered by
        // doStringRequest.
        if (Constants.stringRequest(attr.requestType)) {
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
            if (Constants.dropdownRequest(attr.requestType) || attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
                // continue
            } else {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        // An import request starts over, as on a first visit, with no user action.
        String isImport = getRequestParam(request, "isimport", null);
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        // An unauthorized user still gets the page, with the message shown, all buttons disabled
        // and no query run.
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);	//disable all buttons
        }
        String qtype = getAppQtype(request);
        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            if(qtype.equals("M")) {
                String sqle = sqlstmt.extSql;
                String ordere = sqlstmt.orderby;
                sqle = StringUtils.replace(sqle, "${order by runtime sequences}", ordere);
                sqlstmt.extSql = sqle;
            }else {
                sqlstmt.extSql = null;
            }
            // On the first-time path the copy is the same object as the statement just put in the
            // session, so changeForUrl also alters the stored statement. Later requests work on a
            // clone instead.
            sqlstmtCopy = sqlstmt;
            if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            }
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // Starting sort is the first key field; in appFields only FILRSQ is a key, ascending.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            // Puts the order-by placeholder back into the stored statement before it is cloned.
            // StringUtils.replace swaps every occurrence of the orderby text, not only the one
            // inserted on the first request.
            if(qtype.equals("M")) {
                // put the order-by placeholder back into the saved extended SQL
                String sqle = sqlstmt.extSql;
                String ordere = "${order by runtime sequences}";
                sqle = StringUtils.replace(sqle, sqlstmt.orderby, ordere);
                sqlstmt.extSql = sqle;
            }else {
                sqlstmt.extSql = null;
            }
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // With no input, no slnk, no extended SQL, and either no stored order-by or action 99
            // at 0, the statement falls back to the initial SQL and replaces the one in the
            // session.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
                sqlstmtCopy = getInitSql(attr);
                if (!qtype.equals("M")) sqlstmtCopy.extSql = null;
                if (getAction(request, 99) == 0) {
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
            // Form edits are checked only on repeat requests. An error shows the failing field's
            // message and stops the query.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);	//disable all buttons
            }
        }
//		this code block is to do orderby when column header is clicked
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
        HttpSession ses = request.getSession();
        // "db-type-of-session" must be in the session; a missing value throws when it is unboxed.
        Integer dbTypeObj= (Integer)ses.getAttribute("db-type-of-session");
        int dbtype = dbTypeObj.intValue();
        String schema=((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
        String qschema=schema;
        // For db type 3 the schema gets ".dbo", so schema "LIB" gives "LIB.dbo.MRCJNGFLDS".
        if(dbtype == Platform.MS_SQL_SERVER) qschema=schema+".dbo";
        String where0 = String.format("RECRD NOT IN (SELECT JNNAME from %s.MRCJNGFLDS)", qschema);
        where0 = String.format("RECRD IN (SELECT JNNAME from %s.MRCJNGFLDS)", qschema);
        UserSessionPrivileges rights=(UserSessionPrivileges)session.getAttribute("user_rights");
        String accessDataViews=rights.property("DATAVIEWS");
        // Users whose DATAVIEWS right is "Y" see only records whose RECRD is listed in MRCJNGFLDS
        // (not for qtype "M"). The filter starts the WHERE clause when it is empty and is ANDed on
        // otherwise.
        if (accessDataViews.equals("Y") && !qtype.equals("M")){
            if(sqlstmtCopy.where.trim().length()==0){
                sqlstmtCopy.where="WHERE "+where0;
            }
            else{
                sqlstmtCopy.where=sqlstmtCopy.where+" AND "+where0;
            }
        }
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);
        List<Field> records = new ArrayList<Field>();
        // The stored SQL text is shown in debug output unless a query runs, in which case the
        // executed SQL replaces it.
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
            if (!suppressData){
                if(qtype.equals("M")) {
                    Visitor visitor=getVisitor(request);
                    String user=visitor.getUser();
                    attr.securityUser=user;
                    // In the "M" path the WHERE clause is cut from extSql, from the first "WHERE"
                    // up to the first "${". extSql must hold both, with WHERE first, or substring
                    // throws.
                    int index = sqlstmtCopy.extSql.indexOf("WHERE");
                    int endIndex = sqlstmtCopy.extSql.indexOf("${");
                    if (endIndex < 0) endIndex = sqlstmtCopy.extSql.lastIndexOf(sqlstmtCopy.orderby);
                    String where =  sqlstmtCopy.extSql.substring(index,endIndex);
                    // This uses the configured db type, while the schema qualifier above uses the
                    // session's db type.
                    if(_appConfig.dbtype == Platform.MS_SQL_SERVER) {
                        where =  StringUtils.replace(where, "MRCAPPLLIB.MRC","MRCAPPLLIB.dbo.MRC");
                    }
                    sqlstmtCopy.where= where;
                    // In the "M" path the filter is the opposite: records listed in MRCJNGFLDS are
                    // excluded.
                    String where0m = String.format("RECRD NOT IN (SELECT JNNAME from %s.MRCJNGFLDS)", qschema);
                    if(sqlstmtCopy.where.trim().length()==0){
                        sqlstmtCopy.where="WHERE "+where0m;
                    }
                    else{
                        sqlstmtCopy.where=sqlstmtCopy.where+" AND "+where0m;
                    }
                    String ext = sqlstmtCopy.extSql;
                    String extc = sqlstmtCopy.extSqlChg;
                    if(_appConfig.dbtype == Platform.MS_SQL_SERVER) {
                        ext =  StringUtils.replace(ext, "MRCAPPLLIB.MRC","MRCAPPLLIB.dbo.MRC");
                        extc =  StringUtils.replace(extc, "MRCAPPLLIB.MRC","MRCAPPLLIB.dbo.MRC");
                        ext =  StringUtils.replace(ext, "*SSLIB.MRC","*SSLIB.dbo.MRC");
                        extc =  StringUtils.replace(extc, "*SSLIB.MRC","*SSLIB.dbo.MRC");
                    }
                    // Inserts the exclusion filter in front of each " ORDER BY " in extSql and
                    // extSqlChg. For example "... WHERE A=1 ORDER BY X" becomes "... WHERE A=1 AND
                    // RECRD NOT IN (...) ORDER BY X". This relies on a WHERE clause coming before
                    // each ORDER BY.
                    String orderby =" ORDER BY ";
                    String replace =" AND "+where0m+orderby;
                    ext = StringUtils.replace(ext,orderby, replace);
                    sqlstmtCopy.extSql = ext;
                    if(extc !=null) {
                        extc = StringUtils.replace(extc,orderby, replace);
                        sqlstmtCopy.extSqlChg = extc;
                    }
                }
                runQuery(queryobj, sqlstmtCopy, attr);

                records = (List<Field>) queryobj.getListResult();
                dspsql = queryobj.getSql().sqlstmt;
            } else {
                setImageButtons(attr, 1, 1, 1, 1);	//disable all buttons
            }
            // A query error takes priority. An empty result says "record-does-not-exist" after a
            // POST, reports no registered tables otherwise, or asks for a selection when data is
            // suppressed.
            final String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                if (!suppressData) {
                    final String method = request.getMethod();
                    if(method.equalsIgnoreCase("POST")){
                        attr.setMessage(msgContent("record-does-not-exist", null));
                    }else{
                        attr.setMessage(msgContent("There are currently no " +
                            "tables registered to this data dictionary",null));
                    }
                } else {
                    attr.setMessage(msgContent("please-make-selection", null));
                }
            }
        }

        // The order matters: setReturnData reads the formatted display values through fieldValue,
        // so formatResult must run before it.
        doCalculation(request, records, appfields);
        formatResult(records, appfields);
        setReturnData(records, attr);

        if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
            doAjaxRequest(request, response, attr, appfields);
            return;
        }
        if (Constants.stringRequest(attr.requestType)) {
            final List<String[]> drops = dropdownColumn(records, appfields);
            final String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        } else if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
            String str = firstRow(records, appfields);
            sendStringToHttpRequester(response, str);
            return;
        }

        // determine which records are prejoin tables (data views) for the page
        boolean checkPreJoinTable = true;
        List<String> dataViews=new ArrayList<String>();
        if(checkPreJoinTable){
            GARTANIABaseServlet base = new GARTANIABaseServlet();
            Connection conn = base.getConn(request, " ");
            for (Field row : records) {
                // A failure on one row is printed and that row is left out of the data views. The
                // loop goes on, and the connection is closed after it.
                try{
                    boolean isPreJoinTable=false;
                    // The name is trimmed because the display value may carry padding.
                    String record = row.FILNM.trim();

                    String qli = Application.getUserLibFileQualifier(request);
                    isPreJoinTable = MRCJNGTBLS.isPrejoinTable(qli, record, conn);
                    if(isPreJoinTable){
                        dataViews.add(record);
                    }
                }catch (Exception ex){ex.printStackTrace();}
            }
            base.disconnect(conn,request);
        }
        Map<String, Object> pageDataMap = setDataForPage(records, request,response);
        int rows = records.size();
        // An empty result hands the template blank rows, so "row0" and "row" are never null.
        Field f0 = rows > 0 ? records.get(0) : new Field();
        Field fl = rows > 0 ? records.get(rows - 1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        pageDataMap.put("dataviews", dataViews);
        String article;
        String desc;
        String appKey;
        article = (String) session.getAttribute("keyappdesc001");
        if(article==null)article="DESC_IS_NULL";
        desc = article;
        int retrn = getAppNumber(request,0);
        String retrns = Integer.toString(retrn);
        // Navigation key example: schema "LIB", qtype "M" and app number 2 give
        // "keynav001_LIB_M_2". A ConditionalNav must be stored under that key, or the next line
        // throws.
        appKey = "keynav001_"+schema+"_"+qtype+"_"+retrn;
        ConditionalNav navObj = (ConditionalNav)session.getAttribute(appKey);
        // Set before setNavobj so the panel shows data only if setNavobj marks it.
        navObj.setHasData(false);// assume no data to render navigation panel
        navObj.setNavobj(pageDataMap, request, 2, null);
        pageDataMap.put("nav", navObj);
        pageDataMap.put("desc", desc);
        pageDataMap.put("qtype", qtype);
        pageDataMap.put("retrn", retrns);
        pageDataMap.put("view_select_list",myView.viewSelectList);// add user defined views info

        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
        // Fails only when a message came back and nothing was written; partial output is still
        // sent.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
            return;
        }
        String pageOutput = transformHtml(writer, attr, pageDataMap, request);
        Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
    }

    /**
     * App number 2 and library GARTANIA; rows come through Mapper.
     */
    public void initApplicationAttributes() {
        _appName = "MRC920A";
        _appNumber = 2;
        _library = "GARTANIA";
        _query = new DbQuery(new Mapper());
    }

    /**
     * Falls back to dft when the session has no number. A non-numeric value throws
     * NumberFormatException.
     */
    public int getAppNumber(HttpServletRequest request,int dft){
        HttpSession ses = request.getSession();
        String num=(String)ses.getAttribute("keyappnumber001");
        if(num==null)return dft;
        return Integer.parseInt(num);
    }
    public String getAppQtype(HttpServletRequest request){
        HttpSession ses = request.getSession();
        String qtype=(String)ses.getAttribute("keyqtype001");
        // A missing qtype becomes "QTYPE_IS_NULL", which never equals "M".
        if(qtype==null)return "QTYPE_IS_NULL";
        return qtype;
    }

    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        attr.setRls_FILNB(getRequestParam(req, "rls_FILNB", ""));
        attr.setVal_FILNB(getRequestParam(req, "val_FILNB", ""));
        attr.setRls_FILNM(getRequestParam(req, "rls_FILNM", ""));
        attr.setVal_FILNM(getRequestParam(req, "val_FILNM", ""));
        attr.setRls_FILDS(getRequestParam(req, "rls_FILDS", ""));
        attr.setVal_FILDS(getRequestParam(req, "val_FILDS", ""));
        attr.setRls_LIBRA(getRequestParam(req, "rls_LIBRA", ""));
        attr.setVal_LIBRA(getRequestParam(req, "val_LIBRA", ""));
        attr.setRls_CORETBL(getRequestParam(req, "rls_CORETBL", ""));
        attr.setVal_CORETBL(getRequestParam(req, "val_CORETBL", ""));

        // Must follow the setters above so the search values are already filled in.
        attr.setAdvSearchValues(appfields);

        // Request with field name
        Iterator<AppField> iter = appfields.iterator();
        // Every field takes the request parameter of its own name, or null when absent.
        while (iter.hasNext()) {
            AppField fld = iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    void doCalculation(HttpServletRequest req, List<Field> rows, List<AppField> appfields) {
    }

    void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Turns the raw _o values into display strings, replacing the display fields.
     */
    void formatResult(List<Field> rows, List<AppField> appfields) {
        FormatNumber fmt = new NumberFormat();
        Iterator<Field> iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = iter.next();
            row.setFILNB(fmt.format(row.getFILNB_o(), "FILNB", appfields));
            row.setFILNM(fmt.format(row.getFILNM_o(), "FILNM", appfields));
            row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
            row.setLIBRA(fmt.format(row.getLIBRA_o(), "LIBRA", appfields));
            row.setCORETBL(fmt.format(row.getCORETBL_o(), "CORETBL", appfields));
        }
    }

    /**
     * Builds a JavaScript literal from the first row only, for example "var
     * matchRow={\"FILNB\":'12',...,\"LIBRA\":'X'};". Values are escaped and single-quoted, and
     * CORETBL is not included. With no rows the result is "var matchRow={};".
     */
    String firstRow(List<Field> rows, List<AppField> appfields) {
        FormatNumber fmt = new NumberFormat();
        String val = "";
        String str = "var matchRow={";
        Iterator<Field> iter = rows.iterator();
        if (iter.hasNext()) {
            Field row = iter.next();
            val = fmt.format(row.getFILNB_o(), "FILNB", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str +"\"FILNB\":'"+val+"',";
            val = fmt.format(row.getFILNM_o(), "FILNM", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str +"\"FILNM\":'"+val+"',";
            val = fmt.format(row.getFILDS_o(), "FILDS", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str +"\"FILDS\":'"+val+"',";
            val = fmt.format(row.getLIBRA_o(), "LIBRA", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str +"\"LIBRA\":'"+val+"',";
        }
        str = str.trim();
        // Drops the comma left after the last pair.
        if (str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }
        str = str +"};";
        return str;
    }


    /**
     * The same ReturnDataField list is refilled for every row and serialized into that row's
     * rtndata right away. Each row therefore keeps its own values before the next row overwrites
     * the list.
     */
    void setReturnData(List<Field> rows, PageAttr attr) {
        if(!attr.returnData.needReturnData()) return;
        List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
        Iterator<Field> iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = iter.next();
            int n = returnFlds.size();
            for (int i=0; i<n; i++) {
                ReturnDataField rdf = returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }
    /**
     * Returns display values; an unknown name is logged and yields "".
     */
    String fieldValue(String name, Field row) {
        if (name.equals("FILNB")) {
            return row.getFILNB();
        }
        if (name.equals("FILNM")) {
            return row.getFILNM();
        }
        if (name.equals("FILDS")) {
            return row.getFILDS();
        }
        if (name.equals("LIBRA")) {
            return row.getLIBRA();
        }
        if (name.equals("CORETBL")) {
            return row.getCORETBL();
        }
        log.info("no such fld: "+name+" in retrieval. return blank.");
        return "";
    }
    /**
     * Each row adds exactly one value/description pair. When only one side is set it fills both.
     */
    List<String[]> dropdownColumn(List<Field> rows, List<AppField> appfields) {
        List<String[]> cols = new ArrayList<String[]>();
        Iterator<Field> iter = rows.iterator();
        while (iter.hasNext()) {
            String[] arr = new String[2];
            Field row = iter.next();
            if (_appConfig.listValue != null) {
                arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
            }
            if (_appConfig.listDesc != null) {
                arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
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
                    arr[0] = row.getFILNB();
                    arr[1] = row.getFILNM();
                    cols.add(arr);
                }
            }
        }
        return cols;
    }

    /**
     * Columns are read by position, so the SELECT must list FILNB, FILNM, FILDS, LIBRA and CORETBL
     * in that order. A null FILNB becomes 0.
     */
    static class Mapper extends ResultMapper {

        private static final long serialVersionUID = 1L;

        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setFILNB_o(checkNull(rs.getBigDecimal(1)));
            row.setFILNM_o(rs.getString(2));
            row.setFILDS_o(rs.getString(3));
            row.setLIBRA_o(rs.getString(4));
            row.setCORETBL_o(rs.getString(5));
            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return (bd == null ? new BigDecimal(0) : bd);
        }
    }

    /**
     * One result row: each plain field holds the display string and its _o twin the raw value.
     * Everything starts empty and rtndata starts as "[]".
     */
    public static class Field {
        private String FILNB;
        private BigDecimal FILNB_o;
        private String FILNM;
        private String FILNM_o;
        private String FILDS;
        private String FILDS_o;
        private String LIBRA;
        private String LIBRA_o;
        private String CORETBL;
        private String CORETBL_o;
        private String rtndata;

        public Field() {
            FILNB = "";
            FILNB_o = new BigDecimal(0);
            FILNM = "";
            FILNM_o = "";
            FILDS = "";
            FILDS_o = "";
            LIBRA = "";
            LIBRA_o = "";
            CORETBL = "";
            CORETBL_o = "";
            rtndata = "[]";
        }

        /**
         * Returns "Y" only when the whole display name is "SFM" followed by five digits, e.g.
         * "SFM00123". Padded or longer names give "N".
         */
        public String getInMemoryTable(){
            if (FILNM.matches("SFM\\d{5}")) return "Y";
            return "N";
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

        public String getLIBRA() {
            return LIBRA;
        }
        public void setLIBRA(String value) {
            LIBRA = value;
        }
        public String getLIBRA_o() {
            return LIBRA_o;
        }
        public void setLIBRA_o(String value) {
            LIBRA_o = value;
        }

        public String getCORETBL() {
            return CORETBL;
        }
        public void setCORETBL(String value) {
            CORETBL = value;
        }
        public String getCORETBL_o() {
            return CORETBL_o;
        }
        public void setCORETBL_o(String value) {
            CORETBL_o = value;
        }

        public String getRtndata() {return rtndata;}
        public void setRtndata(String rtndata) {this.rtndata = rtndata;}
    }


    public static class Page extends PageAttr {

        private static final long serialVersionUID = 1L;

        // Advanced Search attributes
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

        public Page() {
            setFiles();
        }

        /**
         * Sets the advanced search values on the appFields
         */
        public void setAdvSearchValues(List<AppField> fields) {

            setSearchValue(fields, "FILNB", rls_FILNB, val_FILNB);
            setSearchValue(fields, "FILNM", rls_FILNM, val_FILNM);
            setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
            setSearchValue(fields, "LIBRA", rls_LIBRA, val_LIBRA);
            setSearchValue(fields, "CORETBL", rls_CORETBL, val_CORETBL);
        }

        //////////////////////////////  setters & getters start  ///     ///     ///     ///
        public String getRls_FILNB() {
            return rls_FILNB;
        }
        public void setRls_FILNB(String rls) {
            rls_FILNB = rls;
        }
        public String getVal_FILNB() {
            return val_FILNB;
        }
        public void setVal_FILNB(String val) {
            val_FILNB = val;
        }

        public String getRls_FILNM() {
            return rls_FILNM;
        }
        public void setRls_FILNM(String rls) {
            rls_FILNM = rls;
        }
        public String getVal_FILNM() {
            return val_FILNM;
        }
        public void setVal_FILNM(String val) {
            val_FILNM = val;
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

        public String getRls_LIBRA() {
            return rls_LIBRA;
        }
        public void setRls_LIBRA(String rls) {
            rls_LIBRA = rls;
        }
        public String getVal_LIBRA() {
            return val_LIBRA;
        }
        public void setVal_LIBRA(String val) {
            val_LIBRA = val;
        }

        public String getRls_CORETBL() {
            return rls_CORETBL;
        }
        public void setRls_CORETBL(String rls) {
            rls_CORETBL = rls;
        }
        public String getVal_CORETBL() {
            return val_CORETBL;
        }
        public void setVal_CORETBL(String val) {
            val_CORETBL = val;
        }

        //////////////////////////////  setters & getters end    ////    ////    ////    ////

        public List<AppField> appFields() {
            AppField fld = null;
            List<AppField> fields = new ArrayList<AppField>();
            fld = new AppField("FILNB", 5, "00", "B", " ", " ", 1, "", "File Number", "####");
            fields.add(fld);
            fld = new AppField("FILNM", 50, "  ", "B", " ", " ", 1, "", "File Name", "");
            fields.add(fld);
            fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 1, "", "File Description", "");
            fields.add(fld);
            fld = new AppField("LIBRA", 50, "  ", "B", " ", " ", 1, "", "Library", "");
            fields.add(fld);
            fld = new AppField("CORETBL", 1, "  ", "B", " ", " ", 1, "", "Core Table", "");
            fields.add(fld);
            fld = new AppField("FILRSQ", 5, "00", "B", " ", " ", 1, "", "Sequence", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);

            addLogicals(fields);

            return fields;
        }

        /**
         * One table, GARTANIA.FENNELIN01 aliased T01, with no joins, no where pairs and no logicals.
         */
        void setFiles() {
            String sqlFile = "GARTANIA.FENNELIN01 T01";
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null;

            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);

            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }
}
