package GARTANIA;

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

public class I00010s extends RetrievalServlet {

    public void  doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

        log.info("=====> " + _library + "/" + _appName + " starts...");

        String qtype     = getAppQtype(request);
        int    retrn     = getAppNumber(request, 10);
        String desc      = getAppDescription(request);
        desc = MrcUtil.desc30(desc);

        // The string form of the number is part of the navigation session key.
        String retrnp = Integer.toString(retrn);

	//begin block(1) initialize
        // create and initialize page attributes and
        // construct appFields

        Page attr = new Page(qtype);
        List appfields = applyRequestsToAppfields(request,
                                                  response,attr);

        String msg0  = getRequests(request, response, attr);
        // A non-null result ends the request here.
        if (msg0 != null) return;
        
        //do the user defined view
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView =
          new UserDefinedView(request, response, context, _library + "." + _appName + "s",
                              getVisitor(request).getLoginUser());
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0)
            return;

        //business rules depending on session
        if (session.isNew()) { //first ever time in this session
            attr.isFirstTime = true;  //first time on inquiry panel => populate query
        }
        // A missing statement in the session forces the first-time path, so the cast from the
        // session in the else branch only runs when a statement was stored earlier.
        if (session.getAttribute(_sessionKeyForStmt) == null) { //stmt key not in session
            attr.isFirstTime = true;
        }

        // init 1 resets the page maker and reloads the config before the config error check below.
        if (attr.init == 1) { //page not displayed since init
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);

        if (_appConfig.errorMsg != null) { // something wrong with the application
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                  "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // Type 1 with no ajax items returns without writing a response. Dropdown and type 1
        // requests go on to the full query; other string requests are answered by doStringRequest.
        if ( Constants.stringRequest(attr.requestType) ) { //ajax or dropdown
            if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN &&
                _appConfig.ajaxitems==0)
                return;
            if ( Constants.dropdownRequest(attr.requestType) ||
                 attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN ) {
                // do nothing
            } else {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        // isimport=y shows the form again as on a first visit.
        String isImport = getRequestParam(request, "isimport", null);
        if ( isImport != null  &&  isImport.equals("y") ) {
            attr.userAction = 0; //go display form for import
            attr.isFirstTime = true;
        }

        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

        // recreate the query stmt from session
        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        // On first entry sqlstmtCopy is the same object as sqlstmt, so the URL changes made by
        // changeForUrl also land in the statement stored in the session below.
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // appFields marks RETRN, FILE# and SEQNO as keys 1 to 3, all ascending, so a first key
            // is there for the default sort.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
            // On later requests the session statement is cloned, so the posted values applied to
            // the copy do not alter the stored statement unless the copy is stored back.
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();

            String ajaxFld = null;

            sqlbuilder.changeForPost(appfields, sqlstmtCopy,
                                     ajaxFld, _appConfig.caseSensitive);

            // With no input, no outside link, no extra SQL and no kept ordering (or action 99 is
            // 0), the initial SQL replaces the copy and becomes the new session statement.
            if (!sqlstmtCopy.hasInput  &&  attr.getSlnk()==0  && sqlstmtCopy.extSql==null &&
                (!sqlstmtCopy.storedForOrderby || getAction(request, 99)==0)) {
                //no input and not called from outside and no extra data
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) {
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // Field checks run only on later requests, so hasError is always false on the
            // first-time path.
            hasError = _formEditor.check(appfields);

            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }

        // A reorder request stores the re-sorted copy in the session, so later pages keep that
        // order.
        if (attr.reorder != null  &&  attr.reorder.equals("Y")) {
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields,
                                                           sqlstmtCopy,
                                                           attr.getCur_sort_col(),
                                                           attr.getSort_column(),
                                                           attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);
        //end block(1)


        //begin block(2) database retrieve
        List records = new ArrayList();
        // This shows the session statement's text unless the query runs, and then it is replaced
        // by the SQL actually executed.
        String dspsql = sqlstmt.sqlstmt; //the sql stmt to display

        // The query runs only without form errors, with authorization and outside type 1, so
        // records stays empty in those cases.
        if (!hasError  &&  authorized  &&  attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
            //normal situation(no action, no error)
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
                                                 
            if (!suppressData)
            {	
              runQuery(queryobj, sqlstmtCopy, attr);
              records = queryobj.getListResult(); //get list of records
              dspsql = queryobj.getSql().sqlstmt; //get the true sql stmt
            }
            else //suppress data on startup first time
            {
              setImageButtons(attr, 1, 1, 1, 1);
            }

            // The query error is checked even when data is suppressed, and it takes priority over
            // the empty-result message.
            String runError = queryobj.getError();
            if (runError != null  &&  runError.trim().length() > 0) {
              attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) { //no error, no records
              if (!suppressData)
                attr.setMessage(msgContent("record-does-not-exist", null));
              else
                attr.setMessage(msgContent("please-make-selection", null));
            }
        }
        //end block(2)
        
        //begin block(3) do calculation
        doCalculation(request, records, appfields);
        //end block(3) calculation
        
        //begin block(4) format the numeric list data
        formatResult(records, appfields); 
        setReturnData(records, attr);
        //end block(4)


        //begin block(5) generate web page
        if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
            doAjaxRequest(request, response, attr, appfields);
            return;
        } else if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        } else if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
            String rowScript = firstRow(records, appfields);
            sendStringToHttpRequester(response, rowScript);
            return;
        }

        Map pageDataMap = setDataForPage(records, request, response);

        //begin navigation
        int rows = records.size();
        // An empty Field with blank strings and zero numbers stands in when there are no rows, so
        // the page still gets row0 and row.
        Field firstRecord = rows > 0 ? (Field)records.get(0) : new Field();
        Field lastRecord = rows > 0 ? (Field)records.get(rows-1) : new Field();
        
        String schema =
         ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
        // The key takes the user library, qtype and number, e.g. library LIBA, qtype R and number
        // 10 give keynav001_LIBA_R_10.
        String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrnp;
        // The navigation object must already be in the session under this key, because it is used
        // here without a null check.
        ConditionalNav navObj = (ConditionalNav)session.getAttribute(appKey);
        navObj.setCurrentSettings(2);
        navObj.setNavobj(pageDataMap, request, 2, null);    
        //end navigation
        
        pageDataMap.put("nav", navObj);
        pageDataMap.put("row0", firstRecord);
        pageDataMap.put("row", lastRecord);

	pageDataMap.put("page", attr);
	
        pageDataMap.put("retrn", retrn);

	pageDataMap.put("qtype", qtype);
	pageDataMap.put("desc",  desc);

        pageDataMap.put("view_select_list", myView.viewSelectList);

        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

        setDebugData(dspsql, attr, request);
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the request overrides the default skeleton.
        if (attr.getPageName() != null  &&  attr.getPageName().trim().length() > 0)
            userSkeleton = attr.getPageName();
        StringWriter writer = new StringWriter();
	String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap,
                                        _library,
                                        userSkeleton,
                                        getClass(),
                                        writer,
                                        path,
                                        attr.getPreview());
        // The error is only sent when makePage returned a message and wrote nothing. A message
        // together with output still sends the page.
        if (msg != null  &&  writer.toString().length()==0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                               "Application failed for reason: " + msg);
            return;
        }

        String pageOutput = transformHtml(writer, attr, pageDataMap, request);
        Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
        //end block(5)

        cleanup(request, response);

        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    private  Logger log = LogManager.getLogger(I00010s.class);


    public String getAppDescription(HttpServletRequest request) {
	// static pre-determined
	HttpSession ses = request.getSession();
	// A missing session description gives the literal DESC_IS_NULL.
	String desc = (String)ses.getAttribute("keyappdesc001");
        if (desc == null) {
          return "DESC_IS_NULL";
        }
        return desc;
    }


    public int getAppNumber(HttpServletRequest request, int defaultValue) {
	// static pre-determined
	HttpSession ses = request.getSession();
	String num = (String)ses.getAttribute("keyappnumber001");
        if (num == null) {
          // app missed to put the app number session
          // use the default value
          return defaultValue;
        }
	// A non-numeric session value throws NumberFormatException.
	return Integer.parseInt(num);
    }

    /**
     * The session value wins over the QTYPE parameter. When both are missing the result is
     * QTYPE_IS_NULL, and setFiles then picks the default table.
     */
    public String getAppQtype(HttpServletRequest request) {
	// static pre-determined
	HttpSession ses = request.getSession();
	String qtype = (String)ses.getAttribute("keyqtype001");
        if (qtype == null) {
          qtype = Util.getRequestParam(request, "QTYPE", "");
          if (qtype.equals("")) {
            return "QTYPE_IS_NULL";
          }
        }
        return qtype;
    }

    public void initApplicationAttributes() {
        // static pre-determined
        _appName = "I00010";
        _appNumber = 10;
        _library = "GARTANIA";
        _query = new DbQuery(new Mapper());
    }


    List applyRequestsToAppfields(HttpServletRequest req,
                                  HttpServletResponse res,
                                  Page attr) {

        List appfields = attr.appFields();

        setFieldsAttr(req, attr, appfields);

            // Request names use FILE#, but the Java members use FILEP_ because # cannot appear in
            // a Java name.
            attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
            attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
            attr.setRls_FILEP_(getRequestParam(req, "rls_FILE#", ""));
            attr.setVal_FILEP_(getRequestParam(req, "val_FILE#", ""));
            attr.setRls_SEQNO(getRequestParam(req, "rls_SEQNO", ""));
            attr.setVal_SEQNO(getRequestParam(req, "val_SEQNO", ""));
            attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
            attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
            attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
            attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));

        // This must follow the setters above, which fill the rls and val values it passes on.
        attr.setAdvSearchValues(appfields);

        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField)iter.next();
            // A field with no matching request parameter gets a null value.
            fld.value = getRequestParam(req, fld.name, null);
        } 

        return appfields;
    }


    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil calc = new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field field = (Field)iter.next();
        }
    }


    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calc = new CalcUtil();
        String val = "";
        
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

        /**
         * Builds the display strings from the raw _o values. This must run before setReturnData,
         * dropdownColumn and firstRow, which read only the formatted strings.
         */
        void formatResult(List rows, List appfields) {
        FormatNumber fmt = new NumberFormat();
        Field row;
        for (Iterator ite = rows.iterator(); ite.hasNext(); ) {
            row = (Field)ite.next();
            row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
            row.setFILEP_(fmt.format(row.getFILEP__o(), "FILE#", appfields));
            row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
            row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
            row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
        }
    }


    /**
     * Only the first row is used, because of the break. Two rows give var
     * matchRow={"RETRN":'5',...,"FIELD":'X'}; with only the first one read. No rows give var
     * matchRow={};.
     */
    String firstRow(List rows, List appfields) {
        FormatNumber fmt = new NumberFormat();
        String val = "";
        String script = "var matchRow={";
        for (Iterator ite = rows.iterator(); ite.hasNext(); ) {
            Field row = (Field)ite.next();
            val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
            // Escaping keeps quotes and backslashes in the value from ending the single-quoted
            // script literal early.
            val = StringEscapeUtils.escapeJavaScript(val);
            script = script + "\"RETRN\":" + "'" + val + "',";
            val = fmt.format(row.getFILEP__o(), "FILE#", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            script = script + "\"FILE#\":" + "'" + val + "',";
            val = fmt.format(row.getSEQNO_o(), "SEQNO", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            script = script + "\"SEQNO\":" + "'" + val + "',";
            val = fmt.format(row.getRECRD_o(), "RECRD", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            script = script + "\"RECRD\":" + "'" + val + "',";
            val = fmt.format(row.getFIELD_o(), "FIELD", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            script = script + "\"FIELD\":" + "'" + val + "',";
            break;
        }
        script =  script.trim();
        // Drops the trailing comma left by the last field before closing the object.
        if (script.endsWith(",")) {
            script = script.substring(0, script.length()-1)
                          + "};";
        } else {
            script += "};";
        }
        return script;
    }


    /**
     * The same ReturnDataField objects are refilled for each row, so arrayData() has to be read
     * inside the loop before the next row overwrites their values.
     */
    void setReturnData(List rows, PageAttr attr) {
      if (!attr.returnData.needReturnData())
        return;
      Field row;
      List returnFlds = attr.returnData.getReturnData();
      ReturnDataField rdf;
      for (Iterator ite = rows.iterator(); ite.hasNext(); ) {
        row = (Field)ite.next();
        for (int i=0, n=returnFlds.size(); i<n; i++) {
          rdf = (ReturnDataField)returnFlds.get(i);
          rdf.setValue(fieldValue(rdf.getSafieldName(), row));
        }        
        row.setRtndata(attr.returnData.arrayData());
      }
    }


    /**
     * Names are column names, so FILE# maps to the FILEP_ member. The value is the formatted
     * string, and an unknown name is logged and gives blank.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("RETRN")) {
            return row.getRETRN();
            }
        if (name.equals("FILE#")) {
            return row.getFILEP_();
            }
        if (name.equals("SEQNO")) {
            return row.getSEQNO();
            }
        if (name.equals("RECRD")) {
            return row.getRECRD();
            }
        if (name.equals("FIELD")) {
            return row.getFIELD();
            }
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }


    /**
     * Each entry is a value and description pair. A missing side is copied from the other, and
     * when neither is configured RETRN and FILE# are used.
     */
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();
        Field row;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            String[] arr = new String[2];
            row = (Field)iter.next();
            if (_appConfig.listValue != null)
                arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
            if (_appConfig.listDesc != null)
                arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));

            if (arr[0]!=null && arr[1]!=null)
                cols.add(arr);
            else if (arr[0]==null && arr[1]!=null) {
                arr[0] = arr[1];
                cols.add(arr);
            } else if (arr[0]!=null && arr[1]==null) {
                arr[1] = arr[0];
                cols.add(arr);
            } else if (arr[0]==null && arr[1]==null) {
                if (arr[0]!=null && arr[1]!=null) {
                    cols.add(arr);
                }
                else if (arr[0]==null && arr[1]!=null) {
                    arr[0] = arr[1];
                    cols.add(arr);
                } else if (arr[0]!=null && arr[1]==null) {
                    arr[1] = arr[0];
                    cols.add(arr);
                } else {
                    arr[0] = row.getRETRN(); //show the key
                    arr[1] = row.getFILEP_(); 
                    cols.add(arr);
                }
            }
        }
        return cols;
    }


    /**
     * Columns 1 to 5 must come in the order RETRN, FILE#, SEQNO, RECRD, FIELD. Numeric nulls
     * become 0, while a null string column stays null by JDBC rules.
     */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
            row.setFILEP__o(checkNull(rs.getBigDecimal(2)));
            row.setSEQNO_o(checkNull(rs.getBigDecimal(3)));
            row.setRECRD_o(rs.getString(4));
            row.setFIELD_o(rs.getString(5));

            return row;
        }
        BigDecimal checkNull(BigDecimal bd) {
            return bd==null ? new BigDecimal(0) : bd;
        }
    }


    /**
     * One result row. The _o members hold the raw column values, and the plain members hold their
     * formatted text, blank until formatResult runs.
     */
    public static class Field {
        private String RETRN = "";
        private BigDecimal RETRN_o = new BigDecimal(0);
        private String FILEP_ = "";
        private BigDecimal FILEP__o = new BigDecimal(0);
        private String SEQNO = "";
        private BigDecimal SEQNO_o = new BigDecimal(0);
        private String RECRD = "";
        private String RECRD_o = "";
        private String FIELD = "";
        private String FIELD_o = "";
        /**
         * With no return data the row keeps an empty array.
         */
        private String rtndata = "[]";

        public String getRETRN() {
                return RETRN;
        }
        public void setRETRN(String value) {
                RETRN = value;
        }
        public BigDecimal getRETRN_o() {
                return RETRN_o;
        }
        public void setRETRN_o(BigDecimal value) {
                RETRN_o = value;
        }
        public String getFILEP_() {
                return FILEP_;
        }
        public void setFILEP_(String value) {
                FILEP_ = value;
        }
        public BigDecimal getFILEP__o() {
                return FILEP__o;
        }
        public void setFILEP__o(BigDecimal value) {
                FILEP__o = value;
        }
        public String getSEQNO() {
                return SEQNO;
        }
        public void setSEQNO(String value) {
                SEQNO = value;
        }
        public BigDecimal getSEQNO_o() {
                return SEQNO_o;
        }
        public void setSEQNO_o(BigDecimal value) {
                SEQNO_o = value;
        }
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

	public String getRtndata() {
	  return rtndata;
	}
	public void setRtndata(String rtndata) {
	  this.rtndata = rtndata;
	}
        
    }

    public static class Page extends PageAttr {

        private String rls_RETRN = "";
        private String val_RETRN = "";
        private String rls_FILEP_ = "";
        private String val_FILEP_ = "";
        private String rls_SEQNO = "";
        private String val_SEQNO = "";
        private String rls_RECRD = "";
        private String val_RECRD = "";
        private String rls_FIELD = "";
        private String val_FIELD = "";

        public Page() {
        }
        
        public Page(String qtype) {
          setFiles(qtype);
        }

        public void setAdvSearchValues(List fields) {
	  setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
	  setSearchValue(fields, "FILE#", rls_FILEP_, val_FILEP_);
	  setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);
	  setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
	  setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
        }

        public String getRls_RETRN() {
                return rls_RETRN;
        }
        public void setRls_RETRN(String rls) {
                rls_RETRN = rls;
        }
        public String getVal_RETRN() {
                return val_RETRN;
        }
        public void setVal_RETRN(String val) {
                val_RETRN = val;
        }
        public String getRls_FILEP_() {
                return rls_FILEP_;
        }
        public void setRls_FILEP_(String rls) {
                rls_FILEP_ = rls;
        }
        public String getVal_FILEP_() {
                return val_FILEP_;
        }
        public void setVal_FILEP_(String val) {
                val_FILEP_ = val;
        }
        public String getRls_SEQNO() {
                return rls_SEQNO;
        }
        public void setRls_SEQNO(String rls) {
                rls_SEQNO = rls;
        }
        public String getVal_SEQNO() {
                return val_SEQNO;
        }
        public void setVal_SEQNO(String val) {
                val_SEQNO = val;
        }
        public String getRls_RECRD() {
                return rls_RECRD;
        }
        public void setRls_RECRD(String rls) {
                rls_RECRD = rls;
        }
        public String getVal_RECRD() {
                return val_RECRD;
        }
        public void setVal_RECRD(String val) {
                val_RECRD = val;
        }
        public String getRls_FIELD() {
                return rls_FIELD;
        }
        public void setRls_FIELD(String rls) {
                rls_FIELD = rls;
        }
        public String getVal_FIELD() {
                return val_FIELD;
        }
        public void setVal_FIELD(String val) {
                val_FIELD = val;
        }


        /**
         * Key order 1, 2, 3 on RETRN, FILE#, SEQNO sets the default sort.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();

            fld = new AppField("RETRN", 5, "00","B"," "," ", 1,"","Retrieval #","####");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);

            fld = new AppField("FILE#", 2, "00","B"," "," ", 1,"","File number: 1-32","####");
            fld.setKey(2, "ASC", null, null);
            fields.add(fld);

            fld = new AppField("SEQNO", 3, "00","B"," "," ", 1,"","Sequence Number","####");
            fld.setKey(3, "ASC", null, null);
            fields.add(fld);

            fld = new AppField("RECRD",50,"  ","B"," "," ", 1,"","Record Format","");
            fields.add(fld);

            fld = new AppField("FIELD",50,"  ","B"," "," ", 1,"","Field","");
            fields.add(fld);

            addLogicals(fields);

            return fields;
        }

	/**
	 * qtype R, S or M picks its own table. Any other value, including QTYPE_IS_NULL, keeps the
	 * default, always under the alias T01.
	 */
	void setFiles(String qtype) {
	  // file selection depends on the qtype
	  String sqlFile = "GARTANIA.FENNELIN15 T01";
	  if (qtype.equals("R"))
	    sqlFile = "GARTANIA.FENNELIN25 T01";
	  else if (qtype.equals("S"))
	    sqlFile = "GARTANIA.FENNELIN42 T01";
	  else if (qtype.equals("M"))
	    sqlFile = "GARTANIA.FENNELIN52 T01";

	  boolean hasJoinFile = false;

	  String[] sqlJoinFile = null;
	  String[] sqlJoins = null;
	  String sqlJoinType = null;


            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null; 
            
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);  

	  // sqlJoinFile is null here, so sqlFiles holds only the base table.
	  if (sqlJoinFile != null) {
	    for (int i=0; i<sqlJoinFile.length; i++) {
	      sqlFiles.add(i+1, sqlJoinFile[i]);
	    }
	  }
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;  
            this.logicals = logicals ; 
            this.logicalFields = logicalFields ; 

        }
    }
}
