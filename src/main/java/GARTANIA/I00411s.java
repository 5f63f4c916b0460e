/*
 * Serves a single-record inquiry over a role table. doGet reads search parameters into a Page and
 * builds a SqlStatement, or restores one from the session. It runs the statement through a DbQuery
 * whose Mapper turns each ResultSet row into a Field, then formats the rows. The reply depends on
 * attr.requestType and request parameters: a mobile model, a dropdown or string list, a JavaScript
 * object for the first row, a PDF, mobile JSON, or an HTML page built by PageMaker. Each Field
 * keeps a column twice, as a raw value (the _o members) and as a display string. The statement
 * stored under _sessionKeyForStmt carries filters and sort order from one request of a session to
 * the next.
 */
package GARTANIA;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.menuing.MenuUtil;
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
import java.io.PrintWriter;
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

//===============================================================================Servlet
// Single record inquiry servlet

public class I00411s extends RetrievalServlet {
	
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(I00411s.class);
	
	//---------------------------------------------------------------------- doGet
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> "+_library+"/"+_appName+" starts...");
  
		//Urls
		Page attr = new Page();  
		// Builds the field list from the Page definitions and copies the per-column search pairs
		// and each field's posted value from the request into it.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		// Any non-null message ends doGet at once, and this method writes nothing further in that
		// case.
		String requestMsg = getRequests(request, response, attr); // getRequestsToAttr
		if (requestMsg != null) {
			return;
		}
		
		HttpSession session = request.getSession();

	  /*
	   * ****** View
	   */
	  ServletContext context = getServletContext();
	  // The view is keyed by library, app name and an "s" suffix, here "GARTANIA.I00411s", plus
	  // the login user. A nonzero result means the view already redirected, so doGet stops.
	  UserDefinedView myView = new UserDefinedView(request,response,context,_library+"."+_appName+"s",getVisitor(request).getLoginUser() ); 	
	  int redirected = myView.runUserDefinedView(session);
	  if (redirected != 0) { return; }
	 
    /*
     * ***** UserSpec related
     */
    redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library,_appName, 
                                 appfields, _appConfig.enableUdViews, getUser(request), response);
    if (redirected != 0) { return; }
    
    // Request type 10 returns only the column model from getMobileModel, before any statement is
    // built or run.
    if (attr.requestType == 10) {
      MobileModel mm = getMobileModel();
      sendDataModelResponse(response, mm);
      return;
    }
    

    
    /*
     * ********************************************
     * make userFlds
     * ********************************************
     */
    // Create all fields for user defined fields
    List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
    userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
    List<AppField> userFields = null;
    
    // The default mapper reads the fixed four columns. When the user spec yields a field list, the
    // query is rebuilt with a mapper over those fields, so mapRow reads columns by position in
    // that list instead. _fieldsUsedInAppcAndObject is an empty list here (see
    // initApplicationAttributes).
    DbQuery query = new DbQuery(new Mapper());
    if ( userFlds != null) {
      userFields = AppField.userFields(userFlds, appfields);
      query = new DbQuery(new Mapper(userFields));
    }
    
    // A new session, or one with no stored statement, takes the first-time path below, which
    // builds the statement from scratch rather than cloning a stored one.
    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    
    // No statement stored in the session yet
    if (session.getAttribute(_sessionKeyForStmt) == null) {
      attr.isFirstTime = true;
    }

    // init=1 resets PageMaker and reloads the app config before the error check, so a config error
    // raised by the reload ends the request with a 500 response.
    if (attr.init==1) {
      PageMaker.reset();
      loadAppConfig(null,null); 
    }
    
    checkReload(attr, request);
    
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    } 

    // String-type requests other than dropdowns are answered by doStringRequest and skip the
    // query. An AJAX dropdown with ajaxitems at 0 returns with nothing written. Dropdown requests
    // fall through, run the query, and are answered after formatting.
    if (Constants.stringRequest(attr.requestType)) {
      if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
        return;
      }
      if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
        doStringRequest(request, response, attr,appfields);
        return;
      } 
    }
 
    String isImport = getRequestParam(request, "isimport",null);
    // An import request clears userAction and forces the first-time path, so the statement is
    // rebuilt from the initial SQL.
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }
    
    // Check application security
    boolean authorized = true;
    // appSec returns "OK" when the user may run this app. Any other text becomes the page message,
    // and the query is skipped, so the page renders with no records.
    String appSec = appSec(request, _library, _appName);
    if (!appSec.equals("OK") ) {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr,1,1,1,1);
    }
    
    // Check advanced search criteria.  e.g. if invalid date is entered.
    boolean hasError = false;
    SqlStatement sqlstmt  = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

    // On the first-time path the copy is the same object as the stored statement, not a clone, so
    // changeForUrl alters the session copy too. The sort defaults to the first key field, which in
    // appFields is ROLEID, declared with "ASC".
    if (attr.isFirstTime) {
      sqlstmt   = getInitSql(attr);
      sqlstmtCopy = sqlstmt;
      if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN){
        sqlbuilder.changeForUrl(appfields,sqlstmtCopy, _appConfig.caseSensitive,attr.getSlnk());
      }
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    }else{
      // Later requests clone the stored statement, so changeForPost edits only the copy. The
      // session entry changes only in the reset case below or on a reorder.
      sqlstmt   = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
      
      // Rebuild the statement when a user-defined view is in use
      if (attr.getUse_udview().equals("1")) {
        sqlstmt = getInitSql(attr);
      }
      sqlstmtCopy   = (SqlStatement)sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld, _appConfig.caseSensitive);
      // If the posted criteria add no input, there is no slnk, no extSql, and the statement was
      // not stored for an order-by (or action 99 is 0), the copy goes back to the initial SQL. It
      // is then saved for later requests, except on AJAX dropdowns. For example, a repost with
      // every search box empty returns the unfiltered query.
      if ( !sqlstmtCopy.hasInput 
           && attr.getSlnk()==0
           && sqlstmtCopy.extSql == null
           && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)
         ) {
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0) {
        }
        if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN){
          session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
      }
        // The message is built from the first field in error, using its editError text and its
        // description. hasError then keeps the statement from running below.
        hasError = _formEditor.check(appfields);  
        if (hasError) {		  
        	AppField fld = AppField.errorField(appfields);
        	attr.setMessage(msgContent(fld.editError, fld.desc));
        	setImageButtons(attr,1,1,1,1);
        }	
    }
    // Change sort order
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      
      String lastSortType = sqlbuilder.changeOrderby(appfields,sqlstmtCopy,attr.getCur_sort_col(),attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }  
    
    // Set Calculated Field Functions
    setSystemValues(request, appfields, sqlstmtCopy);
	setSelectedForAdvSearch(appfields, attr);
	setGreyNames(appfields,attr);
    
	List<FieldRet> records = new ArrayList<FieldRet>();
	// Starts as the stored statement's text and is replaced by the executed SQL only when the
	// query actually runs. setDebugData later receives whichever value is current.
	String dspsql = sqlstmt.sqlstmt;
	
	// If advSearch value is invalid (e.g. invalid date)
	// we don't want to run sql, which will cause a sql error.
	if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
	  // CheckSecureBy gets the copy just before execution. Its changes reach the session only when
	  // the copy and the stored statement are the same object, as on the first-time path.
	  CheckSecureBy(request, sqlstmtCopy, attr);
	  
	  QueryObj queryobj = new QueryObj();

    // When data is suppressed on startup no query runs, records stays empty, and the message
    // becomes "please-make-selection" instead of "record-does-not-exist".
    boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
      if (!suppressData){
          // _query is an instance field shared by every request this servlet handles. Assigning it
          // and running under the servlet's lock stops another request from replacing the mapper
          // between the two calls.
          synchronized (this) {
              _query = query;
              runQuery(queryobj, sqlstmtCopy, attr);
          }
				    records   = queryobj.getListResult();
		        dspsql    = queryobj.getSql().sqlstmt;
      }else{
        setImageButtons(attr,1,1,1,1);
      }
	
	  // A query error takes precedence over the empty-result messages. All three strings are
	  // message keys resolved by msgContent.
	  String runError = queryobj.getError();
      if (runError != null && runError.trim().length()>0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      }else if ( records.size()==0 ) {
        if (!suppressData){
            attr.setMessage(msgContent("record-does-not-exist", null));
        }else{
            attr.setMessage(msgContent("please-make-selection", null));
        }
      }
	} 

    doCalculation(request, records, appfields);

      // Formatting must come before setReturnData and the dropdown builders. Both read the display
      // strings through fieldValue2, which returns the formatted values, not the raw ones.
      formatResult(records, appfields, userFields);
	  setReturnData(records, attr);
    // To return resultset to application call
    if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {
      // The result-set request stores the formatted records in the session and returns without
      // building any page.
      setResultsetInSession(session,response,records);
      return;
    }
    // We know it is ajax request
    if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
      doAjaxRequest(request, response, attr, appfields);
      return;
    }
    
    if (Constants.stringRequest(attr.requestType)) {
      // Only dropdown-type string requests reach here, since the others returned earlier. Each row
      // becomes a value/description pair for the dropdown list.
      List<String[]> drops = dropdownColumn(records,appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response,dropdownList);
      return; 
    }else if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY ) {
      // Returns the first row as a JavaScript object literal (see firstRow). It returns "var
      // matchRow={};" when the query found nothing.
      String str = firstRow(records,appfields);
      sendStringToHttpRequester(response, str);
      return;
    }
     
    String inputPdf = _appConfig.PDFFile;
 
    // Replace the ${mpower} placeholder with the mpower root directory.
    int pos = inputPdf.indexOf("${mpower}");
    // The ${mpower} placeholder in the configured PDF path is replaced with the root directory
    // resolved from the servlet context.
    if (pos>=0) {
    	String mpowerRoot = Utils.mpowerRoot(context);
    	inputPdf = StringUtils.replace(inputPdf,"${mpower}",mpowerRoot);  
    }
 
    // A blank PDFFile leads to the HTML page. Otherwise the request always ends inside this
    // branch. With no pdf parameter and PDFFileVariablesOnly not "1", the records fill the PDF
    // template and are then either reported through MessageUtil (when a filename parameter is
    // present) or streamed back. In every other case the PDF's field list is returned as a string.
    if (inputPdf == null || inputPdf.trim().equals("")) {
      // The flow goes to html+javascript
    }else {
        String pdf = getRequestParam(request,"pdf", null);	// For pdf generation
        String pdfVariablesOnly = _appConfig.PDFFileVariablesOnly;
        if (pdf == null && (pdfVariablesOnly==null || !pdfVariablesOnly.equals("1"))) {
            
            String outPdf = insertDataIntoPDF(appfields, records, request);
        
            String sendMessage = getRequestParam(request, "filename", null);
            
            if (sendMessage!=null){
              MessageUtil.sendMessage(context);
            }else{
                if (outPdf!=null) {
                    Utils.sendPdf(response,outPdf);
            }
          }
        } else {
            String pdfs = PDFUtil.pdfFields(inputPdf);
            sendStringToHttpRequester(response,pdfs);
        }
        return ; // Both cases
    } 

    
    // row0 is the first record and row the last. With no rows both are new Fields, whose getters
    // give "" and 0, so the templates still receive objects rather than null.
    Map<String, Object> pageDataMap = setDataForPage(records, request, response);
    
    int rows = records.size();
    Field firstRecord = rows > 0 ? (Field) records.get(0) : new Field();
    Field lastRecord = rows > 0 ? (Field) records.get(rows-1) : new Field();

    pageDataMap.put("row0", firstRecord);
    pageDataMap.put("row", lastRecord);
    pageDataMap.put("page",attr);
    pageDataMap.put("view_select_list",myView.viewSelectList);
    
    
    // Adds the role-related dropdown lists to the page map, keyed by the ROLEID of the returned
    // row (see populateRoleDropdowns).
    populateRoleDropdowns(request, records, attr, pageDataMap);
    
    setVariables(request, response, pageDataMap, appfields,attr,sqlstmtCopy);

    // mobiledata=1 sends table_rows, the menu URL, the model and the last row as JSON. It skips
    // the page build, the debug data and cleanup.
    int mobileData  = Util.getRequestParam(request, "mobiledata",0);
    if (mobileData==1){
      List<Field> table_rows = (List<Field>) pageDataMap.get("table_rows");
      Map<String, Object> mymap = new HashMap<String, Object>();
      MobileModel mm = getMobileModel();
      mymap.put("table_rows", table_rows);
      mymap.put("mobile_menuurl","GARTANIA.mrcMenu");
      mymap.put("model", mm);
      mymap.put("row",pageDataMap.get("row"));
      Gson gson = new Gson();
      String json = gson.toJson(mymap);
      response.setContentType("text/json; charset=UTF-8");
      response.setStatus(HttpServletResponse.SC_OK);
      PrintWriter mobileWriter = response.getWriter();
      mobileWriter.print(json);
      return;
    }
    setDebugData(dspsql,attr,request);
    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank pageName from the request replaces the default skeleton as the template to
    // render.
    if (attr.getPageName() != null
        && attr.getPageName().trim().length() > 0) {
      userSkeleton = attr.getPageName();
    }
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, 
                                    getClass(), writer, path, attr.getPreview());
  
    // A makePage message is treated as fatal only when nothing was written. A message that comes
    // with partial output still lets the page be sent.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }
  
  
    String pageOutput = transformHtml(writer, attr, pageDataMap, request); 
    
    Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
    
    // cleanup runs only on the HTML page path. Every earlier return skips it.
    cleanup(request, response);
    log.info("  -----> "+_library+"/"+_appName+" ends.");

  }

  
  //----------------------------------------------------- populateRoleDropdowns
  protected void populateRoleDropdowns(HttpServletRequest request, List<FieldRet> rows, Page attr, Map<String, Object> page) {
      
      // For each row, loads the full lists of users, menu options and applications plus those
      // already mapped to the row's role. It removes the mapped entries from the full lists and
      // stores all six under fixed keys. Each row overwrites the previous row's entries, so with
      // rows for roles 3 then 5 the page holds role 5's lists. A row with a null ROLEID ends the
      // loop, leaving whatever earlier rows stored.
      Iterator<FieldRet> iter = rows.iterator();
      
      while (iter.hasNext()) {
        Field row = (Field)iter.next();

        BigDecimal rawRoleID = row.getROLEID_o();
        if (rawRoleID == null) {
            return;
        }
        
        // intValue drops any fraction, so a raw ROLEID of 3.7 would query role 3.
        Integer roleID = rawRoleID.intValue();

        // Get dropdown options for users
        List<Map<String, String>> usersDD           = MenuUtil.getAllUsers(request);
        List<Map<String, String>> userRoleMapping   = MenuUtil.getAllUsersForRole(request, roleID);

        // Get dropdown options for menu options
        List<Map<String, String>> menuOptionsDD     = MenuUtil.getAllMenuOptions(request);
        List<Map<String, String>> menuOptionRoleMapping = MenuUtil.getAllMenuOptionsForRole(request, roleID);

        // Get dropdown options for applications
        List<Map<String, String>> appsDD            = MenuUtil.getAllApplications(request);
        List<Map<String, String>> appSecRoleMapping = MenuUtil.getAllAppSecForRole(request, roleID);

        // filter out results from dropdowns based on roleID mappings
        
        MenuUtil.removeUsedUsers(usersDD, userRoleMapping);
        MenuUtil.removeUsedMenuOptions(menuOptionsDD, menuOptionRoleMapping);
        MenuUtil.removeUsedApps(appsDD, appSecRoleMapping);

        page.put("usersDD", usersDD);
        page.put("userRoleMapping", userRoleMapping);

        page.put("menuOptionsDD", menuOptionsDD);
        page.put("menuOptionRoleMapping", menuOptionRoleMapping);

        page.put("appsDD", appsDD);
        page.put("appSecRoleMapping", appSecRoleMapping);
      }
  }

  
  /*         Start of Page setup     */
  
  /**
   * Application info.
   * 
   */
  public void initApplicationAttributes() {
    // Fixed identity of this servlet. The library and app name also form the user-defined view key
    // and appear in the start and end log lines.
    _appName = "I00411";
    _appNumber = 411;
    _library = "GARTANIA";
    _tplDescr = "Web 2.0 Single Record Inquiry Servlet";    

    String[] flds = {
    };

    // No extra fields are listed, so the user-spec field list gains nothing from this list.
    _fieldsUsedInAppcAndObject = Arrays.asList (flds); // Makes array as a list
    // The default mapper reads the four columns by fixed position until doGet replaces it for a
    // user spec.
    _query = new DbQuery(new Mapper());
    
  }
  
  public MobileModel getMobileModel() {
    // The arrays below are parallel by index. ROLEID is NUMERIC with description "ROLEID",
    // USERROLE is TEXT shown as "Role", and the other two are TEXT. All four are displayed, no
    // keys are listed, and the sort is ROLEID ascending with app type "I".
    MobileModel mm = new MobileModel();
    String[] fields = {
      "ROLEID",
      "USERROLE",
      "ROLEDESCRIPTION",
      "ROLEHIERARCHY"
    };
    
    String[] fieldTypes = {
      "NUMERIC",
      "TEXT",
      "TEXT",
      "TEXT"
            };
    
    String[] fieldDescs = {
      "ROLEID",
      "Role",
      "ROLEDESCRIPTION",
      "ROLEHIERARCHY"
    };
    
    String[] displayFields = {
      "1",
      "1",
      "1",
      "1"
      
    };
    
    String[] keys = {    
    };
    
    String[] sort = {
      "ROLEID ASC"
    };
    
    String appType = "I";
    
    mm.setModel("GARTANIA_I00411s");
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
     * The rls_/val_ setters must run before setAdvSearchValues, which reads those pairs. Absent
     * parameters default to "". Afterwards each field's value is overwritten with the request
     * parameter named by its realName, which is null when absent.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) { 
      
      List<AppField> appfields = attr.appFields();
      setFieldsAttr(req, attr, appfields);
  
      attr.setRls_ROLEID(getRequestParam(req, "rls_ROLEID", ""));
      attr.setVal_ROLEID(getRequestParam(req, "val_ROLEID", ""));
      attr.setRls_USERROLE(getRequestParam(req, "rls_USERROLE", ""));
      attr.setVal_USERROLE(getRequestParam(req, "val_USERROLE", ""));
      attr.setRls_ROLEDESCRIPTION(getRequestParam(req, "rls_ROLEDESCRIPTION", ""));
      attr.setVal_ROLEDESCRIPTION(getRequestParam(req, "val_ROLEDESCRIPTION", ""));
      attr.setRls_ROLEHIERARCHY(getRequestParam(req, "rls_ROLEHIERARCHY", ""));
      attr.setVal_ROLEHIERARCHY(getRequestParam(req, "val_ROLEHIERARCHY", ""));
  	  
  	  attr.setAdvSearchValues(appfields); // setting values

  	  for (AppField fld  : appfields) {
        fld.value = getRequestParam(req, fld.realName(), null);
  	  }
  	  return appfields;
    }

    
  //---------------------------------------------------------------- doCalculation
  void doCalculation(HttpServletRequest req, List<FieldRet> rows, List<AppField> appfields) {
  }
  
  //----------------------------------------------------------- setSystemValues
  void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
    
    // Lets calculated fields write their expressions into the statement copy before it runs.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    
  } 

   
  
  //---------------------------------------------------------------- formatResult
  // Used only without user specs; otherwise formatResultUser is used
  void formatResult(List<FieldRet> rows, List<AppField> appfields, List<AppField> userFields) {
    
    // With a user spec the rows are formatted by formatResultUser and the fixed setters below are
    // skipped. Otherwise each raw value is formatted using the matching AppField definition, for
    // example ROLEID declared with the edit code "####".
    if (userFields != null ) {
      formatResultUser(rows, appfields, userFields) ;
      return;
    }
    
      FormatNumber fmt = new NumberFormat();
  
      Iterator<FieldRet> iter = rows.iterator();
      while (iter.hasNext()) {
          Field row = (Field) iter.next();
      
          row.setROLEID(fmt.format(row.getROLEID_o(), "ROLEID", appfields));
          row.setUSERROLE(fmt.format(row.getUSERROLE_o(), "USERROLE", appfields));
          row.setROLEDESCRIPTION(fmt.format(row.getROLEDESCRIPTION_o(), "ROLEDESCRIPTION", appfields));
          row.setROLEHIERARCHY(fmt.format(row.getROLEHIERARCHY_o(), "ROLEHIERARCHY", appfields));

      }  
  }

  //-----------------------------------------------------------------
  // Builds a javascript object literal from the first row
  String firstRow(List<FieldRet> rows, List<AppField> appfields) {
      // Produces text such as var matchRow={"ROLEID":'7',"USERROLE":'Admin',...}; with keys in
      // double quotes and JavaScript-escaped values in single quotes. Only the first row is used.
      // With no rows the string is "var matchRow={" plus "};", since the trailing comma is cut
      // only when present.
      FormatNumber fmt = new NumberFormat();
      String val = "";
      String str = "var matchRow={";
      
      Iterator<FieldRet> iter = rows.iterator();
      if (iter.hasNext()) {
          Field row = (Field) iter.next();
          val = fmt.format(row.getROLEID_o(), "ROLEID", appfields);
          val = StringEscapeUtils.escapeJavaScript(val);
          str = str + "\""+"ROLEID\":'"+val+"',";
          val = fmt.format(row.getUSERROLE_o(), "USERROLE", appfields);
          val = StringEscapeUtils.escapeJavaScript(val);
          str = str + "\""+"USERROLE\":'"+val+"',";
          val = fmt.format(row.getROLEDESCRIPTION_o(), "ROLEDESCRIPTION", appfields);
          val = StringEscapeUtils.escapeJavaScript(val);
          str = str + "\""+"ROLEDESCRIPTION\":'"+val+"',";
          val = fmt.format(row.getROLEHIERARCHY_o(), "ROLEHIERARCHY", appfields);
          val = StringEscapeUtils.escapeJavaScript(val);
          str = str + "\""+"ROLEHIERARCHY\":'"+val+"',";
      }
      str = str.trim();
      if (str.endsWith(",")) {
          str = str.substring(0,str.length()-1);
      }
      str = str + "};" ;  
      return str;
      
  }

  
  //------------------------------------------------------------setReturnData
  void setReturnData(List<FieldRet> rows, PageAttr attr) {
    
    // Returns unless the request asked for return data. The same ReturnDataField objects are
    // refilled for every row, so each row's arrayData is taken before the next row overwrites the
    // values. Rows keep the default "[]" when nothing is requested.
    if (attr.returnData.needReturnData()==false) { return; }
    List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
    
    Iterator<FieldRet> iter = rows.iterator();
    while (iter.hasNext()) {
      
      Field row = (Field) iter.next();
      int n= returnFlds.size();
      
      for (int i=0; i<n; i++) {
        ReturnDataField rdf = returnFlds.get(i);
        rdf.setValue(fieldValue2(rdf.getSafieldName(), row) );
      }

      row.setRtndata(attr.returnData.arrayData());
    }

  }
  

  //-----------------------------------------------------------fieldValue
  // Returns the formatted value of the named field (col name).

  protected String fieldValue2(String name, FieldRet rowr) {
    // Returns the display string set by formatResult, never the raw value, and never null. An
    // unknown name is logged and yields "".
    Field row = (Field)rowr;
      
	  if (name.equals("ROLEID")) {
        return row.getROLEID();   
	  }else if (name.equals("USERROLE")) {
        return row.getUSERROLE();   
      }else if (name.equals("ROLEDESCRIPTION")) {
        return row.getROLEDESCRIPTION();   
      }else if (name.equals("ROLEHIERARCHY")) {
        return row.getROLEHIERARCHY();   
      }else{
    	  log.info("no such fld: "+name+" in retrieval. return blank.");
    	  return "";
      }
  }
  
 

  
 //.....................................................................dropdownColumn
// Must return exactly two columns. 

  List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
	  // Each row becomes [value, description] taken from the configured listValue and listDesc
	  // column names. When only one side is available it is copied into the other; for example
	  // listValue "ROLEID" with listDesc null gives ["7","7"]. When neither is available the pair
	  // falls back to the formatted ROLEID and USERROLE.
	  List<String[]> cols = new ArrayList<String[]> ();
	  Iterator<FieldRet> iter = rows.iterator();
	  while (iter.hasNext()) {
		  String[] arr = new String[2];		  
		  Field row = (Field)iter.next();
		  if (_appConfig.listValue != null) {
			  arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
		  }
		  
		  if (_appConfig.listDesc != null) {
			  arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
		  }
		  if (arr[0] != null && arr[1] != null) {
			  cols.add(arr);
		  }else if (arr[0] == null && arr[1] != null) {
			  arr[0] = arr[1];
			  cols.add(arr);
		  }else if (arr[0] != null && arr[1] == null) {
			  arr[1] = arr[0];
			  cols.add(arr);
		  }else if (arr[0] == null && arr[1] == null) {
			  if (arr[0] != null && arr[1] != null) {
				  cols.add(arr);
			  }else if (arr[0] == null && arr[1] != null) {
				  arr[0] = arr[1];
				  cols.add(arr);
			  }else if (arr[0] != null && arr[1] == null) {
				  arr[1] = arr[0];
				  cols.add(arr);
			  }else{
				  // Fall back to the first two columns
				  arr[0] =row.getROLEID();  
				  arr[1] =row.getUSERROLE();
				  cols.add(arr);
			  }
		  }	  
		    	  
	  }
	        
      return cols;   
  
  }
  
   
  // Template methods
    public static class Page extends PageAttr {
	    /**
	     * The rls_ and val_ pair for each column holds the posted search values for that column.
	     * Each defaults to "" and is passed to setSearchValue.
	     */
	    private static final long serialVersionUID = 1L;
        private  String  rls_ROLEID = "";
        private  String  val_ROLEID = "";
        private  String  rls_USERROLE = "";
        private  String  val_USERROLE = "";
        private  String  rls_ROLEDESCRIPTION = "";
        private  String  val_ROLEDESCRIPTION = "";
        private  String  rls_ROLEHIERARCHY = "";
        private  String  val_ROLEHIERARCHY = "";
        
        /**
         * setFiles runs in every constructor, so each new Page already names its SQL source before
         * doGet uses it.
         */
        public Page() {
        super();        
        setFiles();
        }
        
        
        
        
        /**
         * Hands each column's current rls/val pair to setSearchValue, so it must be called after
         * the setters have been filled from the request.
         */
        public void setAdvSearchValues(List<AppField> fields) {
        	setSearchValue(fields, "ROLEID", rls_ROLEID, val_ROLEID);
        	setSearchValue(fields, "USERROLE", rls_USERROLE, val_USERROLE);
        	setSearchValue(fields, "ROLEDESCRIPTION", rls_ROLEDESCRIPTION, val_ROLEDESCRIPTION);
        	setSearchValue(fields, "ROLEHIERARCHY", rls_ROLEHIERARCHY, val_ROLEHIERARCHY);

        }
        
        public String getRls_ROLEID() {
            return this.rls_ROLEID;
        }
 
        public void setRls_ROLEID( String rls) {
            this.rls_ROLEID = rls;
        }
          
        public String getVal_ROLEID() {
            return this.val_ROLEID;
        }

        public void setVal_ROLEID( String val) {
            this.val_ROLEID = val;
        } 
          
        public String getRls_USERROLE() {
            return this.rls_USERROLE;
        }
 
        public void setRls_USERROLE( String rls) {
            this.rls_USERROLE = rls;
        }
          
        public String getVal_USERROLE() {
            return this.val_USERROLE;
        }

        public void setVal_USERROLE( String val) {
            this.val_USERROLE = val;
        } 
          
        public String getRls_ROLEDESCRIPTION() {
            return this.rls_ROLEDESCRIPTION;
        }
 
        public void setRls_ROLEDESCRIPTION( String rls) {
            this.rls_ROLEDESCRIPTION = rls;
        }
          
        public String getVal_ROLEDESCRIPTION() {
            return this.val_ROLEDESCRIPTION;
        }

        public void setVal_ROLEDESCRIPTION( String val) {
            this.val_ROLEDESCRIPTION = val;
        } 
        
        public String getRls_ROLEHIERARCHY() {
            return this.rls_ROLEHIERARCHY;
        }
 
        public void setRls_ROLEHIERARCHY( String rls) {
            this.rls_ROLEHIERARCHY = rls;
        }
          
        public String getVal_ROLEHIERARCHY() {
            return this.val_ROLEHIERARCHY;
        }

        public void setVal_ROLEHIERARCHY( String val) {
            this.val_ROLEHIERARCHY = val;
        } 

        
        
        //-------------------------------------------AppFields 
	    
    public List<AppField> appFields() {

      // Declaration order sets the column order. It must match the Mapper's fixed positions 1 to
      // 4, and it makes ROLEID, the only field given a key (1, "ASC"), the one that firstKey
      // picks. addLogicals then appends any further fields after the four.
      AppField fld = null;
      List<AppField> fields = new ArrayList<AppField>();
      
      //1
      fld = new AppField("ROLEID", 10, "00", "B", " ", " ", 1, "", "ROLEID", "####");
      fld.setKey(1, "ASC",null,null);
      fields.add(fld);
      //2
      fld = new AppField("USERROLE", 50, "  ", "B", " ", " ", 1, "", "Role", "");
      fields.add(fld);
      //3
      fld = new AppField("ROLEDESCRIPTION", 200, "  ", "B", " ", " ", 1, "", "ROLEDESCRIPTION", "");
      fields.add(fld);
      //4
      fld = new AppField("ROLEHIERARCHY", 100, "  ", "B", " ", " ", 1, "", "ROLEHIERARCHY", "");
      fields.add(fld);

      addLogicals(fields);

      
      return fields;
    }

 
  // Template methods 
    void setFiles() {    
  
      // The single entry goes at index 0 of sqlFiles, with the alias T01. Joins, join type and
      // where clauses stay null, and the logical lists stay empty.
      String sqlFile="GARTANIA.MRCSEC6 T01";
      
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals ={
      };
      String[] logicalFields = {
      };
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
    
  //======================================================================================
  static class Mapper extends ResultMapper {  // static

	  private static final long serialVersionUID = 1L;
	  /**
	   * Null when built with the no-arg constructor, which selects the fixed four-column mapping
	   * in mapRow.
	   */
	  private List<AppField> userFields;

	  public Mapper(List<AppField> userFields) {
	    this.userFields = userFields;
	  }
	  public Mapper() {
	    super();
	  }
	  
    @Override
    public Object mapRow(ResultSet rs, int idx) throws SQLException {
      // With user fields, columns are read in list order. seq advances only for fields that come
      // from the query, so a calculated field that is not a simple calc takes no column. For
      // example [ROLEID, complex calc, USERROLE] reads ROLEID from column 1 and USERROLE from
      // column 2.
      Field row = new Field();
      if (userFields != null) {
        int seq = 0;
        
        Iterator<AppField> iter = userFields.iterator();
        while (iter.hasNext()) {
          AppField uf = iter.next();
          if (uf.isCalc && !uf.isSimpleCalc) {
            continue;// calc field is not from db2
          } 
          seq++;
          // The column type picks the ResultSet getter and the matching setValue_o overload.
          // Anything that is not time, timestamp, date or alpha is read as numeric.
          if (uf.isTrueTime()) {
            row.setValue_o(uf.realName(),rs.getTime(seq)); 
          }else if (uf.isTimestamp()) {
            row.setValue_o(uf.realName(), rs.getTimestamp(seq));
          }else if (uf.isTrueDate()) {
            row.setValue_o(uf.realName(), rs.getDate(seq));
          }else if (uf.isAlpha()) {
            row.setValue_o(uf.realName(), rs.getString(seq));
          }else{
            // getDouble returns 0 for SQL NULL under JDBC, and Util.checkNull turns the double
            // into the BigDecimal stored as the raw value.
            BigDecimal bg = Util.checkNull(rs.getDouble(seq));
            row.setValue_o(uf.realName(),bg);
          }
        }

        return row;
      }else{
      // The fixed path reads positions 1 to 4 in the order that appFields declares them.
      row.setROLEID_o(Util.checkNull(rs.getDouble(1)));
      row.setUSERROLE_o(rs.getString(2));
      row.setROLEDESCRIPTION_o(rs.getString(3));
      row.setROLEHIERARCHY_o(rs.getString(4));

      return row;
      }
    }
  }


  //======================================================================================
  public static class Field extends FieldRet {
    private static final long serialVersionUID = 1L;
    
    /**
     * Each column has a display string, filled by formatResult, and a raw _o value, filled by the
     * Mapper. ROLEID's raw value is a BigDecimal starting at 0; the others start as "".
     */
    private  String  ROLEID = "";
    private  BigDecimal  ROLEID_o = new BigDecimal(0);
    private  String  USERROLE = "";
    private  String  USERROLE_o = "";
    private  String  ROLEDESCRIPTION = "";
    private  String  ROLEDESCRIPTION_o = "";
    private  String  ROLEHIERARCHY = "";
    private  String  ROLEHIERARCHY_o = "";

    /**
     * Serialized return data for this row. It stays "[]" unless setReturnData fills it.
     */
    private  String rtndata = "[]";

    public  String  getROLEID(){return ROLEID;}
    public  void  setROLEID( String str){ this.ROLEID = str;}
    public  BigDecimal  getROLEID_o(){return ROLEID_o;}
    public  void  setROLEID_o( BigDecimal l){ this.ROLEID_o = l;}
    public  String  getUSERROLE(){return USERROLE;}
    public  void  setUSERROLE( String str){ this.USERROLE = str;}
    public  String  getUSERROLE_o(){return USERROLE_o;}
    public  void  setUSERROLE_o( String str){ this.USERROLE_o = str;}
    public  String  getROLEDESCRIPTION(){return ROLEDESCRIPTION;}
    public  void  setROLEDESCRIPTION( String str){ this.ROLEDESCRIPTION = str;}
    public  String  getROLEDESCRIPTION_o(){return ROLEDESCRIPTION_o;}
    public  void  setROLEDESCRIPTION_o( String str){ this.ROLEDESCRIPTION_o = str;}
    public  String  getROLEHIERARCHY(){return ROLEHIERARCHY;}
    public  void  setROLEHIERARCHY( String str){ this.ROLEHIERARCHY = str;}
    public  String  getROLEHIERARCHY_o(){return ROLEHIERARCHY_o;}
    public  void  setROLEHIERARCHY_o( String str){ this.ROLEHIERARCHY_o = str;}

    public String getRtndata() {
      return rtndata;
    }
    public void setRtndata(String rtndata) {
      this.rtndata = rtndata;
    }

    @Override
    public HashMap<String,String> getRowAsMap() {
      HashMap<String,String> map = new HashMap<String,String>();   
      map.put("ROLEID", ROLEID);
      map.put("USERROLE", USERROLE);
      map.put("ROLEDESCRIPTION", ROLEDESCRIPTION);
      map.put("ROLEHIERARCHY", ROLEHIERARCHY);

	    return map;
    }  

    @Override
    public String getFieldValue(String name) {
    
	    if (name.equals("USERROLE")) {
	      return USERROLE_o;  
	    }
	    if (name.equals("ROLEDESCRIPTION")) {
	        return ROLEDESCRIPTION_o;  
	    }
	    if (name.equals("ROLEHIERARCHY")) {
	        return ROLEHIERARCHY_o;  
	    }

	    return null;
    }
    
    public Date getDateFieldValue(String name) {
	    
	    return null;
    }
    
    @Override
    public BigDecimal getNumFieldValue(String name) {
	    if (name.equals("ROLEID")) {
	      return ROLEID_o;  
	    }
	    // Unknown field name
	    return new BigDecimal(0);	  
	
    }

    /**
     * Sets only the display string. Names that match no column are ignored.
     */
    public void setValue(String name, String value) {
	    if (name.equals("ROLEID")) {
	    	this.setROLEID(value);  
	    }
	    if (name.equals("USERROLE")) {
	    	this.setUSERROLE(value);  
	    }
	    if (name.equals("ROLEDESCRIPTION")) {
	    	this.setROLEDESCRIPTION(value);  
	    }
	    if (name.equals("ROLEHIERARCHY")) {
	    	this.setROLEHIERARCHY(value);  
	    }

	    
    }

	  /**
	   * The String overload sets raw values for the three text columns. The Mapper reaches it
	   * through rs.getString, and ROLEID and unknown names are ignored.
	   */
	  public void setValue_o(String name, String value) {
	    if (name.equals("USERROLE")) {
	    	this.setUSERROLE_o(value);  
	    }
	    if (name.equals("ROLEDESCRIPTION")) {
	    	this.setROLEDESCRIPTION_o(value);  
	    }
	    if (name.equals("ROLEHIERARCHY")) {
	    	this.setROLEHIERARCHY_o(value);  
	    }

	    
	  }

	  public void setValue_o(String name, Date date) {
	    
	  }
	  public void setValue_o(String name, Time time) {
	    
	  }
	  

		public void setValue_o(String name, Timestamp timestamp) {
			
		}
		/**
		 * The BigDecimal overload stores only ROLEID's raw value. Other names are ignored.
		 */
		public void setValue_o(String name, BigDecimal value) {
			if (name.equals("ROLEID")) {
	      this.setROLEID_o(value);  
		  }
			
		}


	  
  }

}
