/*
 * Serves a read-only, three-column list (USRPRF, CALCULA001, WRKLIB) from one table, answering the
 * same GET as either a rendered HTML page, a PDF, a dropdown list, a JavaScript row, an ajax reply
 * or a mobile field model, chosen by the request type. doGet reads request parameters into a Page,
 * passes login, user-defined view and user-spec checks, then builds or restores an SqlStatement
 * kept in the session under _sessionKeyForStmt between requests. It runs the query through a
 * Mapper that turns each result row into a Field, formats the raw values into display values and
 * dispatches on the request type. The session-held statement carries filters and sort order from
 * one request to the next. The servlet-wide _query field is swapped per request inside a
 * synchronized block.
 */
package VELNEVIK;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.PDFUtil;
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
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I01040s extends RetrievalServlet {
    private static final long serialVersionUID = 1L;
    /**
     * One logger per servlet instance, used to mark the start and end of each doGet and unknown
     * field names in fieldValue2.
     */
    private Logger log = LogManager.getLogger(I01040s.class);
    
    /**
     * The steps run in a fixed order, and each early return ends the request with whatever
     * response the called helper has already produced.
     */
    public void doGet(HttpServletRequest request,
            HttpServletResponse response
    ) throws ServletException, IOException {
    	log.info("=====> " + _library+"/"+_appName + " starts...");
    
        // A fresh Page per request holds the search relations and values, the sort state and the
        // message for this request only.
        Page attr = new Page();
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        
        // A non-null result means getRequests has already dealt with the response, so nothing more
        // is written here.
        String msg0 = getRequests(request, response, attr); // get uid, pwd, and check if logged on
        if(msg0 != null) return;

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
        // A non-zero result means the user-defined view redirected the response, so processing
        // must stop.
        int redirected = myView.runUserDefinedView(session);
        if(redirected != 0) return;

        redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields, _appConfig.enableUdViews, getUser(request),response);
        if(redirected != 0) return;

        // Request type 10 asks only for the field description of this list, so no SQL is built or
        // run.
        if (attr.requestType == 10) {
            MobileModel mm = getMobileModel();
            sendDataModelResponse(response, mm);
            return;
        }

        // The user's chosen fields plus any fields the application always needs; when this is
        // non-null the Mapper reads columns in user-field order instead of the fixed three
        // positions.
        List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
        userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
        List<AppField> userFields = null;
        
        DbQuery query = new DbQuery(new Mapper());
        if (userFlds != null) {
            userFields = AppField.userFields(userFlds, appfields);
            query = new DbQuery(new Mapper(userFields));
        }


        // A new session or a missing stored statement both force the first-time path, which
        // rebuilds the SQL from getInitSql instead of reading the session.
        if(session.isNew()) {
            attr.isFirstTime = true;
        }

        if(session.getAttribute(_sessionKeyForStmt) == null) {
            attr.isFirstTime = true;
        }

       // init=1 clears the page maker and reloads the application configuration before it is used
       // below.
       if (attr.init == 1) {
           PageMaker.reset(); // trainning/debug
           loadAppConfig(null,null);
       }
       
        checkReload(attr, request);
        // A configuration error found by checkReload stops the request with HTTP 500 and the
        // reason text.
        if(_appConfig.errorMsg != null) {
        	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // String requests other than dropdowns and ajax (type 1) are answered completely by
        // doStringRequest; an ajax request with no ajax items configured returns with no output.
        if(Constants.stringRequest(attr.requestType)) {
            if(attr.requestType == 1 && _appConfig.ajaxitems == 0) return; // quit bcz no ajax field
            if(!Constants.dropdownRequest(attr.requestType)
                    && attr.requestType != 1
              ) {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        String isImport = getRequestParam(request, "isimport", null); // for importing data using uploading file
        // An upload import resets the user action and treats the request as a first visit, so the
        // statement is rebuilt from scratch.
        if(isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        boolean authorized = true;
        // Any result other than "OK" becomes the page message, and the authorized flag later skips
        // the query while the page still renders.
        String appSec =  appSec(request, _library, _appName);
        if(! appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr,1,1,1,1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;

        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        // On the first visit sqlstmtCopy is the same object as sqlstmt, so changeForUrl edits the
        // statement that is also stored in the session.
        if(attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            if(attr.requestType != 1) {
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            }

            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // The default sort comes from the first key field; in appFields only USRPRF is given a
            // key, and it is ascending.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            // Later visits take the stored statement, except that use_udview "1" rebuilds it from
            // the initial SQL.
            sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
            if(attr.getUse_udview().equals("1")) {
                sqlstmt = getInitSql(attr);
            }

            // The clone lets changeForPost add this request's filters without altering the
            // statement kept in the session.
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

            // With no input filters, no selection link and no external SQL, the initial SQL
            // replaces the copy unless it was stored only for an order-by and action 99 is set;
            // ajax requests never overwrite the session copy.
            if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql == null) { // for links like $jsstr(<>I01010&skk=Y&&USRPRF=$jsstr($usrprf);>C);.
                if(!sqlstmtCopy.storedForOrderby || getAction(request,99) == 0) {
                    sqlstmtCopy = getInitSql(attr);
                    if(getAction(request,99) == 0) {
                    }
                    if(attr.requestType != 1) {
                        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
                    }
                }
            }

            // Edit checks on field values; on failure the first failing field's error and
            // description become the message, and hasError suppresses the query.
            hasError = _formEditor.check(appfields);
            if(hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr,1,1,1,1);
            }
        }

        // On a column-header reorder, changeOrderby returns the sort type now in force, the
        // clicked column becomes the sort column, and the reordered statement is stored so later
        // pages keep that order.
        if(attr.reorder != null && attr.reorder.equals("Y")) {
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

        // Calculated values are placed into the statement copy before it is secured and run.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        List<FieldRet> records = new ArrayList<FieldRet>();
        
        // Shown in the debug data; it starts as the stored statement text and is replaced by the
        // SQL actually executed when a query runs.
        String dspsql = sqlstmt.sqlstmt;

        // The query runs only without edit errors, when authorized, and not for ajax requests;
        // otherwise records stays empty.
        if(!hasError && authorized && attr.requestType != 1) {
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
            if (!suppressData) {
                // _query is an instance field shared by every request on this servlet, so
                // assigning this request's mapper and calling runQuery happen under one lock on
                // the servlet.
                synchronized (this) {
                    _query = query;
                    runQuery(queryobj, sqlstmtCopy, attr);
                }
                records = queryobj.getListResult();
                dspsql = queryobj.getSql().sqlstmt;
            } else {
                setImageButtons(attr,1,1,1,1);
            }

            // A query error message takes precedence; with no error and no rows the message is
            // "record-does-not-exist", or "please-make-selection" when data was suppressed on
            // startup.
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

	// Calculation and formatting run even when no query ran, and they turn the raw _o values into
	// the display values that later steps read.
	doCalculation(request, records, appfields);
        formatResult(records, appfields, userFields);
        setReturnData(records, attr);

        // Type 100 stores the rows in the session, type 1 answers ajax, remaining string requests
        // (only dropdowns reach here) get value/description pairs, and type 101 gets the first row
        // as JavaScript.
        if(attr.requestType == 100) {
            setResultsetInSession(session, response, records);
            return;
        } else if(attr.requestType == 1) {
            doAjaxRequest(request, response, attr, appfields);
            return;
        } else if( Constants.stringRequest(attr.requestType) ) {
            List<String[]> drops = dropdownColumn(records,appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        } else if(attr.requestType == 101) {
            String str = firstRow(records, appfields);
            sendStringToHttpRequester(response, str);
            return;
        } else { // continue...
        }

        String inputPdf = _appConfig.PDFFile;
        // A ${mpower} placeholder in the configured PDF path is replaced with the root directory
        // from Utils.mpowerRoot.
        int pos = inputPdf != null ? inputPdf.indexOf("${mpower}") : -1;
        if(pos >= 0) {
            String mpowerRoot = Utils.mpowerRoot(context);
            inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
        }

        if (inputPdf == null || inputPdf.trim().equals("")) {
            //go on
        } else {
            // Without a "pdf" parameter, and unless variables-only is "1", the rows are merged
            // into the PDF; otherwise the PDF's field list is returned as text.
            String pdf = getRequestParam(request, "pdf", null); 
            String varOnly = _appConfig.PDFFileVariablesOnly;
            if (pdf == null && (varOnly == null || ! varOnly.equals("1"))) {
                String outPdf = insertDataIntoPDF(appfields, records, request);
                String sendMessage = getRequestParam(request, "filename", null); 
                // When a filename parameter is present, a message is sent instead of returning the
                // PDF; when outPdf is null nothing is written.
                if (sendMessage != null) {
                    MessageUtil.sendMessage(context);
                    return;
                } else if (outPdf != null) {   
                    Utils.sendPdf(response, outPdf);
                }
                return;
            } else { 
                String pdfs = PDFUtil.pdfFields(inputPdf);
                sendStringToHttpRequester(response, pdfs);
                return;
            }
        }

        // row0 and row give the template the first and last records; with no records both are
        // empty Fields, so the template always receives objects whose values are "".
        Map<String, Object> pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
        Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row",  fl);
        pageDataMap.put("page",  attr);
        pageDataMap.put("view_select_list", myView.viewSelectList);
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);
        
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the request replaces the default skeleton template.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
        // A render message is treated as fatal only when the writer produced no output at all.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }
        
        String pageOutput = transformHtml(writer, attr, pageDataMap, request);
        Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
        log.info("  -----> " + _library+"/"+_appName + " ends.");
    }
    
    /**
     * Sets the names and number that identify this application in session keys, view names and
     * logs; the always-used field list is empty, so only the user's chosen fields are added.
     */
    public void initApplicationAttributes() {
    	_appName = "I01040";
        _appNumber = 1040;
        _library = "VELNEVIK";
        _tplDescr = "Web 2.0 Option List";
        String [] flds = {};
        _fieldsUsedInAppcAndObject = Arrays.asList(flds);

        _query = new DbQuery(new Mapper());
     }

     /**
      * Describes the three columns to a mobile client, all text and all displayed, with no keys
      * and a sort on USRPRF ascending.
      */
     public MobileModel getMobileModel() {
        MobileModel mm = new MobileModel();
        String [] fields         = {"USRPRF",             "CALCULA001",    "WRKLIB"};
        String [] fieldTypes     = {"TEXT",                 "TEXT",            "TEXT"};
        String [] fieldDescs     = {"User ID",           "Relation",       "Value"};
        String [] displayFields =   {"1",                     "1",                "1"};
        String [] keys              = {};
        String [] sort              = {"USRPRF ASC"};
        String appType = "I";
        mm.setModel("VELNEVIK_I01040s");
        mm.setFields(fields);
        mm.setDisplayFields(displayFields);
        mm.setFieldTypes(fieldTypes);
        mm.setKeys(keys);
        mm.setSort(sort);
        mm.setFieldDescs(fieldDescs);
        mm.setAppType(appType);
        return mm;
    }

    /**
     * Runs before the login check; it fills the Page and a fresh field list from request
     * parameters, with each relation and value defaulting to "".
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();

        setFieldsAttr(req, attr, appfields);
        attr.setRls_USRPRF(getRequestParam(req, "rls_USRPRF", ""));
        attr.setVal_USRPRF(getRequestParam(req, "val_USRPRF", ""));
        
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
        
        attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
        attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
        
        // This step reads the relation and value pairs just set, so it must come after those
        // setters.
        attr.setAdvSearchValues(appfields);

    	// Each field's value is the request parameter with the field's own name, or null when
    	// absent.
    	for(AppField fld : appfields)
    		fld.value = getRequestParam(req, fld.name, null);

        return appfields;
    }
	
	
    /**
     * Has no calculations here, so rows are left unchanged.
     */
    void doCalculation(HttpServletRequest req, List<FieldRet> rows, List<AppField> appfields) { 
    }

    /**
     * Copies calculated values into the SQL statement object before the query is built.
     */
    void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }
    
    /**
     * With user-selected fields the work goes to formatResultUser; otherwise each row's display
     * value is produced from its raw _o value by NumberFormat using that field's definition.
     */
    void formatResult(List<FieldRet> rows, List<AppField> appfields, List<AppField> userFields) {
        if(userFields != null){
        	formatResultUser(rows, appfields, userFields);
            return;
        }
        FormatNumber fmt = new NumberFormat();
        Iterator<FieldRet> iter = rows.iterator();
        while(iter.hasNext()) {
        	Field row = (Field)iter.next();
 	        row.setUSRPRF(fmt.format(row.getUSRPRF_o(), "USRPRF", appfields));
 	        row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
 	        row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
 	
        }
    }

    // first row as a JavaScript object literal
    String firstRow(List<FieldRet> rows, List<AppField> appfields) {
        // Each value is formatted, escaped for JavaScript and single-quoted; the trailing comma is
        // stripped, so no rows gives "var matchRow={};" and one row gives "var
        // matchRow={"USRPRF":'A',"CALCULA001":'B',"WRKLIB":'C'};".
        FormatNumber fmt = new NumberFormat();
        String val = "";
        String str = "var matchRow={";
        Iterator<FieldRet> iter = rows.iterator();
        if(iter.hasNext()) {
        	Field row = (Field)iter.next();
 
		    val = fmt.format(row.getUSRPRF_o(), "USRPRF", appfields);
		    val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"USRPRF\":'" + val + "',";
		    val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
		    val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"CALCULA001\":'" + val + "',";
		    val = fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields);
		    val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"WRKLIB\":'" + val + "',";
		}
        str = str.trim();
        if(str.endsWith(",")) str = str.substring(0, str.length()-1);
        str += "};";
        return str;
    }

    // only for setting the result back to the page with completion selection
    void setReturnData(List<FieldRet> rows, PageAttr attr) {
        // Does nothing unless the page asked for values to be returned to a completion selection.
        if(!attr.returnData.needReturnData()) return;

        // The same return-field objects are reused for every row, so each row's values overwrite
        // the previous ones, and arrayData must be read into the row before the next row is
        // processed.
        List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
        Iterator<FieldRet> iter = rows.iterator();
        while(iter.hasNext()) {
        	Field row = (Field)iter.next();
            int n = returnFlds.size();
            for(int  i = 0; i < n; ++i) {
                ReturnDataField rdf = returnFlds.get(i);
                rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /**
     * Returns formatted display values, not raw ones, so it gives meaningful results only after
     * formatResult; an unknown name is logged and yields "".
     */
    protected String fieldValue2(String name, FieldRet rowr) {
    	Field row =(Field) rowr;
        if(name.equals("USRPRF")) return row.getUSRPRF();
        else if(name.equals("CALCULA001")) return row.getCALCULA001();
        else if(name.equals("WRKLIB")) return row.getWRKLIB();else 
        {
            log.info("no such fld: " + name + " in retrieval. return blank.");
            return "";
        }
        
    }
   
    /**
     * Each row yields a value and description pair from the configured list value and list
     * description fields; when one is missing it is copied from the other, so listValue "X" with
     * no listDesc gives ["X","X"].
     */
    List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
		List<String[]> cols = new ArrayList<String[]>();
        Iterator<FieldRet> iter = rows.iterator();

        while(iter.hasNext()) {
			String[] arr = new String[2];
            Field row = (Field)iter.next();
            if(_appConfig.listValue != null) arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
            if(_appConfig.listDesc != null) arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));

            if (arr[0] != null && arr[1] != null) {
                cols.add(arr);
            } else if (arr[0] == null && arr[1] != null) {
                arr[0] = arr[1];
                cols.add(arr);
            } else if(arr[0] != null && arr[1] == null) {
                arr[1] = arr[0];
                cols.add(arr);
            } else if (arr[0] == null && arr[1] == null) {
                
                if(arr[0] != null && arr[1] != null) {
                    cols.add(arr);
                } else if (arr[0] == null && arr[1] != null) {
                    arr[0] = arr[1];
                    cols.add(arr);
                } else if(arr[0] != null && arr[1] == null) {
                    arr[1] = arr[0];
                    cols.add(arr);
                } else {
                    // Both entries missing: the row's USRPRF display value becomes the value and
                    // CALCULA001 the description.
                    arr[0] = row.getUSRPRF();// pre-def in list.
                    arr[1] = row.getCALCULA001();
                    cols.add(arr);
                } 
	        } 
        }
        return cols;
    }

   
    /**
     * Converts each ResultSet row into a Field, either by the fixed three column positions or by
     * the user-selected field order.
     */
    static class Mapper extends ResultMapper {
		private static final long serialVersionUID = 1037368836640043728L;
     	/**
     	 * Null when built with the no-argument constructor, which selects the fixed positional
     	 * mapping.
     	 */
     	private List<AppField> userFields;

     	public Mapper(List<AppField> userFields){
     		this.userFields = userFields;
     	}

     	public Mapper() {}

     	/**
     	 * In user-field mode seq counts only fields that are not non-simple calculations, so those
     	 * fields take no column position; each value is read by type, with non-alpha, non-date and
     	 * non-time fields read as doubles into BigDecimal.
     	 */
     	public Object mapRow(ResultSet rs, int index) throws SQLException {
     		Field row = new Field();
     		if(userFields != null){
     			int seq = 0;
    			for(AppField uf : userFields) {
                    if(uf.isCalc && !uf.isSimpleCalc) continue;
    				seq++;
     				if(uf.isTrueDate()) {
     					// In Field only the String overload of setValue_o stores anything, so
     					// date, time and numeric values passed here leave the row's fields at "".
     					row.setValue_o(uf.realName(), rs.getDate(seq));
     					continue;
     				}
                    if(uf.isTrueTime()) {
                        row.setValue_o(uf.realName(), rs.getTime(seq));
                        continue;
                    }
     				if(uf.isAlpha()) {
     					row.setValue_o(uf.realName(), rs.getString(seq));
     					continue;
     				}
     				BigDecimal bg = Util.checkNull(rs.getDouble(seq));
     				row.setValue_o(uf.realName(), bg);
     			}
     			return row;
     		}

     		// Column positions 1 to 3 match the field order USRPRF, CALCULA001, WRKLIB.
     		row.setUSRPRF_o(rs.getString(1));
     		row.setCALCULA001_o(rs.getString(2));
     		row.setWRKLIB_o(rs.getString(3));
     		return row;
     	}    	
    } 

    /**
     * One result row; each column keeps a raw _o value from the database and a separate display
     * value set by formatting, and every field starts as "" so it is never null unless a setter
     * passes null.
     */
    public static class Field extends FieldRet {
    
        private static final long serialVersionUID = 1L;
        
        private String USRPRF = "";
        private String USRPRF_o = "";
        private String CALCULA001 = "";
        private String CALCULA001_o = "";
        private String WRKLIB = "";
        private String WRKLIB_o = "";
        /**
         * Return-data array for completion selection, "[]" until setReturnData fills it.
         */
        private String rtndata = "[]";

        public Field() {
        	super();
        }
        
        public String getUSRPRF() { return USRPRF; }
        public void setUSRPRF(String str) { USRPRF = str; }
        
        public String getUSRPRF_o() { return USRPRF_o; }
        public void setUSRPRF_o(String str) { USRPRF_o = str; }
        
        public String getCALCULA001() { return CALCULA001; }
        public void setCALCULA001(String str) { CALCULA001 = str; }
        
        public String getCALCULA001_o() { return CALCULA001_o; }
        public void setCALCULA001_o(String str) { CALCULA001_o = str; }
        
        public String getWRKLIB() { return WRKLIB; }
        public void setWRKLIB(String str) { WRKLIB = str; }
        
        public String getWRKLIB_o() { return WRKLIB_o; }
        public void setWRKLIB_o(String str) { WRKLIB_o = str; }
        
        public String getRtndata() { return rtndata; }
        public void setRtndata(String str) { rtndata = str; }
	
        /**
         * Maps each column name to its display value, not its raw value.
         */
        public HashMap<String, String> getRowAsMap() {
        	HashMap<String, String> map = new HashMap<String, String>();
            map.put("USRPRF", USRPRF);
            map.put("CALCULA001", CALCULA001);
            map.put("WRKLIB", WRKLIB);
            return map;
        }
	
        /**
         * Gives the raw _o value for a column name, or null for any other name.
         */
        public String getFieldValue (String name) {
            if (name.equals("USRPRF")) return USRPRF_o;
            else if ( name.equals("CALCULA001")) return CALCULA001_o;
            else if ( name.equals("WRKLIB")) return WRKLIB_o;
            else return null;
        }

        /**
         * No date columns exist here, so the result is always null.
         */
        public Date getDateFieldValue (String name) { return null; }
	
        /**
         * No numeric columns exist here, so the result is always zero.
         */
        public BigDecimal getNumFieldValue (String name) { return new BigDecimal(0);  }

        /**
         * Sets a display value by column name; unknown names are ignored.
         */
        public void setValue(String name, String value) {
            if (name.equals("USRPRF")) setUSRPRF(value);
            else if(name.equals("CALCULA001")) setCALCULA001(value);
            else if(name.equals("WRKLIB")) setWRKLIB(value);
        }
	
		public void setValue_o(String name, String value) {
		    if (name.equals("USRPRF")) setUSRPRF_o(value);
		    else if(name.equals("CALCULA001")) setCALCULA001_o(value);
		    else if(name.equals("WRKLIB")) setWRKLIB_o(value);
		}
		public void setValue_o(String name, Date value) {
		}
		public void setValue_o(String name, Time value) {
		}
		public void setValue_o(String name, Timestamp value) {
		}
		public void setValue_o(String name, BigDecimal value) {
        }
    } 
    
    /**
     * Request state for this list: an advanced-search relation and value pair per column plus the
     * table definition, which the constructor sets through setFiles.
     */
    public static class Page extends PageAttr
    {
        private static final long serialVersionUID = 1L;

        private String rls_USRPRF ="";
        private String val_USRPRF = "";

        private String rls_CALCULA001 ="";
        private String val_CALCULA001 = "";

        private String rls_WRKLIB ="";
        private String val_WRKLIB = "";

        public Page() {
            super();
            setFiles();
        }
	
        /**
         * Passes each column's current relation and value to setSearchValue, so the setters must
         * be called first.
         */
        public void setAdvSearchValues(List<AppField> fields) {
		    setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF);
		    setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
		    setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
		
        }
	
        public String getRls_USRPRF () { return rls_USRPRF; }
        public void setRls_USRPRF (String rls) { rls_USRPRF = rls; }
        public String getVal_USRPRF () { return val_USRPRF; }
        public void setVal_USRPRF (String val) { val_USRPRF = val; }

        public String getRls_CALCULA001 () { return rls_CALCULA001; }
        public void setRls_CALCULA001 (String rls) { rls_CALCULA001 = rls; }
        public String getVal_CALCULA001 () { return val_CALCULA001; }
        public void setVal_CALCULA001 (String val) { val_CALCULA001 = val; }

        public String getRls_WRKLIB () { return rls_WRKLIB; }
        public void setRls_WRKLIB (String rls) { rls_WRKLIB = rls; }
        public String getVal_WRKLIB () { return val_WRKLIB; }
        public void setVal_WRKLIB (String val) { val_WRKLIB = val; }
	
		/**
		 * Builds a fresh field list on each call: USRPRF (length 10) is the ascending key,
		 * CALCULA001 (length 2) is a calculated field whose second setCalc call passes the SQL
		 * text 'EQ', and WRKLIB has length 10; addLogicals then appends to the list.
		 */
		public List<AppField> appFields() {
			    AppField fld=null;
			    List<AppField> fields = new ArrayList<AppField>();
                fld = new AppField("USRPRF", 10, "  ", "B", " ", " ", 1, "", "User ID", "");
                fld.setKey(1, "ASC", null, null);
                fields.add(fld);
                fld = new AppField("CALCULA001", 2, "  ", "Y", " ", " ", 0, "", "Relation", "");
                fld.setCalc(true, "sql calc", "sql", "N");
                fld.setCalc("", "'EQ'");
                fields.add(fld);
                fld = new AppField("WRKLIB", 10, "  ", "B", " ", " ", 1, "", "Value", "");
                fields.add(fld);

			    addLogicals(fields);
			    return fields;
		}

        /**
         * Defines a single table with alias T01 and no joins, where clauses or logicals; sqlFiles
         * is replaced by a new list on each call.
         */
        void setFiles() {
            String sqlFile      = "MRCAPPLLIB.MRCPRDCT T01";
            String [] sqlJoins  = null;
            String sqlJoinType  = null;   // valid join types are: LEFT, INNER, RIGHT, ...
            String [] logicals  = {};
            String [] logicalFields = {};
            String [][]sqlWhere = null;

            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);
            this.sqlJoinType   = sqlJoinType;
            this.sqlJoins      = sqlJoins;
            this.sqlWhere      = sqlWhere;
            this.logicals      = logicals;
            this.logicalFields = logicalFields;
        }
    }
}
