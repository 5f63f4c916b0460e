/*
 * Serves requests that list rows of VELNEVIK.PROJMAST with two columns, PROJID and PROJDESC. doGet
 * copies request parameters into AppField definitions and sends the visitor to VELNEVIK.I00001s
 * when no PROJID variable is set. It then builds a new SqlStatement or clones the one kept in the
 * session under _sessionKeyForStmt, and applies search input, sort order, system values and a
 * security condition to it. It runs the query through the DbQuery set in
 * initApplicationAttributes, whose Mapper turns each result row into a Field, then formats the
 * rows. The result goes back as an ajax response, a dropdown list, a first-row script or a page
 * rendered by PageMaker, depending on the request type.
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
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * I00002s is a retrieval servlet over VELNEVIK.PROJMAST.
 * It fetches rows from the database, formats them and returns
 * them either as a rendered page or as a string response
 * (ajax, dropdown list or first-row script).
 *
 * Each row of the result set is held in a Field object.
 */
public class I00002s extends RetrievalServlet {

  private Logger log = LogManager.getLogger(I00002s.class);

    /**
     * Each request from browsers is processed by this doGet()
     * function.
     *
     */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
                throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");

    Page attr = new Page();
    // The field list comes from Page.appFields, so each request gets new AppField objects, and
    // their values are then filled from the request parameters of the same names.
    List appfields = applyRequestsToAppfields(request, response, attr);

    // A non-null result from getRequests ends the request here; this method writes nothing
    // further.
    String msg0 = getRequests(request, response, attr);
    if (msg0 != null) return;

    HttpSession session = request.getSession();

    HashMap<String, String> sessionValueMap = new HashMap<String, String>();
		Visitor visitor = getVisitor(request);
		sessionValueMap = visitor.getVariableProperties();

		String sessionValue = sessionValueMap.get("PROJID");

       // Without a PROJID in the visitor's variable properties, the request goes to
       // VELNEVIK.I00001s and nothing else runs. This page depends on that value being set first.
       if(sessionValue == null)
       {

         response.sendRedirect("VELNEVIK.I00001s");
         return;
       }
    
    ServletContext context = getServletContext();

    // The view key is built from the library and app name, giving "VELNEVIK.I00002s". A non-zero
    // result from runUserDefinedView means it already handled the response, so processing stops.
    UserDefinedView myView = new UserDefinedView(request, response,
          context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) return;
    // A new session, or one with no statement stored yet, is treated as a first visit. The else
    // branch below clones the stored statement, so it must only run when one is present.
    if (session.isNew()) attr.isFirstTime = true;
    if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;


    // An init value of 1 clears PageMaker and reloads the application configuration before the
    // reload check and the config error check read it.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);

    if (_appConfig.errorMsg != null) {
       response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                "Application failed for reason: " + _appConfig.errorMsg);
       return;
    }

    // Ajax requests (type 1) stop with no output when the configuration has no ajax items. Other
    // string requests that are not dropdowns are answered by doStringRequest. Dropdown and ajax
    // requests go on to run the query.
    if (Constants.stringRequest(attr.requestType)) {
       if (attr.requestType == 1 && _appConfig.ajaxitems == 0) return;
       if (Constants.dropdownRequest(attr.requestType) == false &&
           attr.requestType != 1) {
          doStringRequest(request, response, attr, appfields);
          return;
       }
    }

    // An import request with isimport=y is treated like a first visit with no user action, so the
    // statement is rebuilt from getInitSql.
    String isImport = getRequestParam(request, "isimport", null);
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

    boolean authorized = true;
    // Any result other than "OK" becomes the page message, and authorized stays false, which skips
    // the query further down.
    String appSec = appSec(request, _library, _appName);
    if (appSec.equals("OK") == false) {
       authorized = false;
       attr.setMessage(appSec);
       setImageButtons(attr, 1, 1, 1, 1);
    }

    boolean hasError = false;

    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    // On a first visit sqlstmt and sqlstmtCopy point to the same object, so the URL changes made
    // by changeForUrl are also in the statement stored in the session.
    if (attr.isFirstTime) {
       sqlstmt = getInitSql(attr);
       sqlstmtCopy = sqlstmt;
       if (attr.requestType != 1) sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
                                  _appConfig.caseSensitive, attr.getSlnk());
       session.setAttribute(_sessionKeyForStmt, sqlstmt);

       // The initial sort is the first key field. In Page.appFields only PROJID is given a key,
       // set to ASC.
       AppField firstKey = AppField.firstKey(appfields);
       attr.setSort_column(firstKey.name);
       attr.setSort_type(firstKey.key.getAscDesc());
    } else {
       // The earlier isFirstTime checks ensure the session holds a statement whenever this branch
       // runs.
       sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
       // work on a clone so the statement stored in the session stays untouched
       sqlstmtCopy = (SqlStatement)sqlstmt.clone();

       String ajaxFld = null;
       sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
       if (sqlstmtCopy.hasInput == false && attr.getSlnk() == 0) {
         // no search input: fall back to the initial statement

         if (sqlstmtCopy.extSql == null &&
             (sqlstmtCopy.storedForOrderby == false ||
             getAction(request, 99) == 0))
         {
                // This is reached only when the statement has no extSql and either it was not
                // saved for an order-by or action 99 reads 0. The new statement also replaces the
                // session copy, so later requests start from it.
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) {
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
         }
       }
         // Validation runs on every request after the first. On an error, the first failing
         // field's edit error and description form the message, and hasError blocks the query.
         hasError = _formEditor.check(appfields);
         if (hasError) {
            AppField fld = AppField.errorField(appfields);
            attr.setMessage(msgContent(fld.editError, fld.desc));
            setImageButtons(attr, 1, 1, 1, 1);
         }
    }
    // Clicking a column header sends reorder=Y. changeOrderby returns the sort type it applied,
    // which becomes the current one, and the reordered statement is saved so the next request
    // keeps that order.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
                                           attr.getCur_sort_col(),
                                           attr.getSort_column(),
                                           attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }
    // System values, advanced-search selections and grey names are applied to the working
    // statement and fields before any security condition is added.
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);

    List records = new ArrayList();

    // This starts as the text of the session statement and is replaced by the executed SQL when a
    // query runs. It is handed to setDebugData in either case.
    String dspsql = sqlstmt.sqlstmt;  // for debugging
    // The query runs only when validation passed, the user is authorized and the request is not
    // ajax (type 1). Otherwise records stays empty.
    if (hasError == false && authorized && attr.requestType != 1) {
           String url0 = "VELNEVIK.I00020s";
           int dttp0 = 0;
           String securityCol = "PROJID".trim();

           // With login user u the URL becomes VELNEVIK.I00020s?reqtype=2&mrcuser=u&datatype=0.
           // The string Utils.importForUrl returns for it is handed, with PROJID as the security
           // column, to ChangeForAdvLvlSec, which the builder applies to the working statement.
           url0 += "?reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() + "&datatype=" + dttp0;
           String condition0 = Utils.importForUrl(request, response, url0);


           sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attr, sqlstmtCopy,
                               condition0, securityCol));

           CheckSecureBy(request, sqlstmtCopy, attr);
           QueryObj queryobj = new QueryObj();

       // When data is suppressed no query runs and records stays empty, which produces the
       // please-make-selection message below.
       boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
       if (suppressData == false) {
         runQuery(queryobj, sqlstmtCopy, attr);
         records = queryobj.getListResult();
         dspsql = queryobj.getSql().sqlstmt;  // for debugging
       } else {
         setImageButtons(attr, 1, 1, 1, 1);
       }

       // A query error takes priority as the message. Otherwise an empty result reports
       // record-does-not-exist, or please-make-selection when data was suppressed.
       String runError = queryobj.getError();
       if (runError != null && runError.trim().length() > 0)
            attr.setMessage(msgContent(queryobj.getError(), null));
       else if (records.size() == 0) {
            if (suppressData == false)
                attr.setMessage(msgContent("record-does-not-exist", null));
            else
                attr.setMessage(msgContent("please-make-selection", null));
       }

     }

    // do client requested calculation here
    doCalculation(request, records, appfields);

    // Formatting must come before setReturnData, dropdownColumn and page output, because
    // fieldValue reads the formatted display fields, not the raw ones.
    formatResult(records, appfields);

    setReturnData(records, attr);

    if (attr.requestType == 1) {
      doAjaxRequest(request, response, attr, appfields);
      return;
    } else if (Constants.stringRequest(attr.requestType)) {
       // Only dropdown requests reach this branch, because other string requests except ajax
       // returned earlier and ajax was handled just above.
       List drops = dropdownColumn(records, appfields);
       String dropdownList = dropdownList(drops, request);
       sendStringToHttpRequester(response, dropdownList);
       return;
    } else if (attr.requestType == 101) {
       String firstRowScript = firstRow(records, appfields);
       sendStringToHttpRequester(response, firstRowScript);
       return;
    }

    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // With no rows, new Field objects give the page blank strings and "[]" return data, so
    // templates that read row0 and row still find values.
    Field f0 = (rows > 0) ? (Field)records.get(0) : new Field();
    Field fl = (rows > 0) ? (Field)records.get(rows - 1) : new Field();
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();
    // A page name sent with the request replaces the default skeleton for this response only.
    String userSkeleton = _skeleton;
    if (attr.getPageName() != null &&
        attr.getPageName().trim().length() > 0) {
       userSkeleton = attr.getPageName();
    }
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
                 this.getClass(), writer, path, attr.getPreview());
    // An error is sent only when makePage returns a message and wrote nothing. A message that
    // comes with output still lets the page be sent.
    if (msg != null && writer.toString().length() == 0) {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
        "Application failed for reason: " + msg);
        return;
    }
    String pageOutput = transformHtml(writer, attr, pageDataMap, request);
    Utils.sendPage(pageOutput, request, response, getServletContext(),
                   attr.getDebug());

    cleanup(request, response);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
   * Sets the identity used in view keys and log lines, and gives the query the Mapper below, so
   * each result row is built as a Field.
   */
  public void initApplicationAttributes() {
     _appName = "I00002";
     _appNumber = 2;
     _library = "VELNEVIK";
     _query = new DbQuery(new Mapper());
  }

  /**
   * This function applies the incoming request parameters to
   * the appfields, user will get input values as shown on
   * client application screen by calling AppField.value.
   *
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();

    setFieldsAttr(req, attr, appfields);

    // Advanced-search relation and value parameters default to empty strings, and
    // setAdvSearchValues then passes each pair to its field.
    attr.setRls_PROJID(getRequestParam(req, "rls_PROJID", ""));
    attr.setVal_PROJID(getRequestParam(req, "val_PROJID", ""));
    attr.setRls_PROJDESC(getRequestParam(req, "rls_PROJDESC", ""));
    attr.setVal_PROJDESC(getRequestParam(req, "val_PROJDESC", ""));
    attr.setAdvSearchValues(appfields);

    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
        AppField fld = (AppField)iter.next();
        // A missing parameter leaves the field value null, not empty, which is how an absent input
        // is told apart from a blank one.
        fld.value = getRequestParam(req, fld.name, null);
    }

    return appfields;
  }

  void doCalculation(HttpServletRequest req, List rows, List appfields) {
      CalcUtil calcutil = new CalcUtil();
      String wrkval = "";

      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
            Field fld = (Field)iter.next();
      }
  }

  /**
   * Sets calculated system values into the sql statement.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil calcutil = new CalcUtil();
    String wrkval = "";

    // Calculated system values are written into the working statement before the security
    // condition and the query are added.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  void formatResult(List rows, List appfields) {
    // Each row's raw values are passed through NumberFormat with the field definitions, and the
    // results are stored in the display fields: PROJID goes from a BigDecimal to a string, and
    // PROJDESC is passed through the same formatter.
    FormatNumber fmt = new NumberFormat();

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();
      row.setPROJID(fmt.format(row.getPROJID_o(), "PROJID", appfields));
      row.setPROJDESC(fmt.format(row.getPROJDESC_o(), "PROJDESC", appfields));
    }
  }

  /**
   * Builds a JavaScript object literal from the first row
   * (request type 101).
   */
  String firstRow(List rows, List appfields) {
     FormatNumber fmt = new NumberFormat();
     String val = "";
     // If the formatter yields 12 and Main, the result is var
     // matchRow={"PROJID":'12',"PROJDESC":'Main'}. With no rows it is var matchRow={}. Escaping
     // keeps quotes in the values from ending the single-quoted literals.
     String script = "var matchRow={";

     Iterator iter = rows.iterator();
     if (iter.hasNext()) {
       Field row = (Field)iter.next();

       val = fmt.format(row.getPROJID_o(), "PROJID", appfields);
       val = StringEscapeUtils.escapeJavaScript(val);
       script += "\"PROJID\":'" + val + "',";
       val = fmt.format(row.getPROJDESC_o(), "PROJDESC", appfields);
       val = StringEscapeUtils.escapeJavaScript(val);
       script += "\"PROJDESC\":'" + val + "',";
     }
     script = script.trim();
     // Drops the comma left after the last property so the object literal is valid.
     if (script.endsWith(",")) script = script.substring(0, script.length() - 1);
     script += "};";
     return script;
  }

  void setReturnData(List rows, PageAttr attr) {
    // When no return data is requested, each row keeps its default "[]".
    if (attr.returnData.needReturnData() == false) return;

    List returnFlds = attr.returnData.getReturnData();

    Iterator iter = rows.iterator();

    while (iter.hasNext()) {
      Field row = (Field)iter.next();

      // The same ReturnDataField objects are reused for every row, so arrayData is read into the
      // row before the next row overwrites the values.
      int n = returnFlds.size();
      for (int i = 0; i < n; i++) {
         ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
         rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }

  /**
   * Names must match exactly, including case. Any other name is logged and gives an empty string.
   */
  String fieldValue(String name, Field row) {
     if (name.equals("PROJID"))
        return row.getPROJID();
     if (name.equals("PROJDESC"))
        return row.getPROJDESC();

     log.info("no such fld: " + name + " in retrieval. return blank.");
     return "";
  }


  /**
   * Every row adds exactly one pair of value and description, taken from the configured listValue
   * and listDesc columns.
   */
  List dropdownColumn(List rows, List appfields) {
    List cols = new ArrayList();
    Iterator iter = rows.iterator();

    while (iter.hasNext()) {
      String[] arr = new String[2];

      Field row = (Field)iter.next();
      if (_appConfig.listValue != null) {
         arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
      }

      if (_appConfig.listDesc != null) {
         arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
      }

      if ((arr[0] != null) && arr[1] != null) {
          cols.add(arr);
      } else if (arr[0] == null && arr[1] != null) {
          // When only one side is available, it is copied to the other, so a dropdown entry always
          // has both a value and a label.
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
            // With neither side available, the formatted PROJID and PROJDESC are used as value and
            // label.
            arr[0] = row.getPROJID();
            arr[1] = row.getPROJDESC();
            cols.add(arr);
        }
      }
    }

    return cols;
  }


  /**
   * Columns are read by position, so the SELECT must list PROJID first and PROJDESC second. A NULL
   * PROJID becomes 0 through checkNull.
   */
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();

      row.setPROJID_o(checkNull(rs.getBigDecimal(1)));
      row.setPROJDESC_o(rs.getString(2));

      return row;
    }

	BigDecimal checkNull(BigDecimal bd) {
		return (bd == null) ? new BigDecimal(0) : bd;
	}
  }


  /**
   * The _o fields hold raw database values set by Mapper. The plain fields hold display text set
   * by formatResult, and they stay empty until it runs.
   */
  public static class Field {
    private String PROJID = "";
    private java.math.BigDecimal PROJID_o = new java.math.BigDecimal(0);
    private String PROJDESC = "";
    private String PROJDESC_o = "";
    private String rtndata = "[]";

    public Field() {
    }

    public String getPROJID() {
      return PROJID;
    }

    public void setPROJID(String PROJID) {
      this.PROJID = PROJID;
    }

    public java.math.BigDecimal getPROJID_o() {
      return PROJID_o;
    }

    public void setPROJID_o(java.math.BigDecimal PROJID_o) {
      this.PROJID_o = PROJID_o;
    }

    public String getPROJDESC() {
      return PROJDESC;
    }

    public void setPROJDESC(String PROJDESC) {
      this.PROJDESC = PROJDESC;
    }

    public String getPROJDESC_o() {
      return PROJDESC_o;
    }

    public void setPROJDESC_o(String PROJDESC_o) {
      this.PROJDESC_o = PROJDESC_o;
    }

    public String getRtndata() {
      return rtndata;
    }

    public void setRtndata(String rtndata) {
      this.rtndata = rtndata;
    }

  }


  /**
   * The constructor calls setFiles, so the table definition is in place before any statement is
   * built from this object.
   */
  public static class Page extends PageAttr {
    private String rls_PROJID = "";
    private String val_PROJID = "";
    private String rls_PROJDESC = "";
    private String val_PROJDESC = "";

    public Page() {
      setFiles();
    }

    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "PROJID", rls_PROJID, val_PROJID);
      setSearchValue(fields, "PROJDESC", rls_PROJDESC, val_PROJDESC);
    }

    public String getRls_PROJID() {
      return rls_PROJID;
    }

    public void setRls_PROJID(String rlop) {
      this.rls_PROJID = rlop;
    }

    public String getVal_PROJID() {
      return val_PROJID;
    }

    public void setVal_PROJID(String val) {
      this.val_PROJID = val;
    }

    public String getRls_PROJDESC() {
      return rls_PROJDESC;
    }

    public void setRls_PROJDESC(String rlop) {
      this.rls_PROJDESC = rlop;
    }

    public String getVal_PROJDESC() {
      return val_PROJDESC;
    }

    public void setVal_PROJDESC(String val) {
      this.val_PROJDESC = val;
    }

    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
      // PROJID is declared key 1 ascending, which doGet uses as the initial sort.
      fld = new AppField("PROJID", 6, "00", "B", " ", " ", 1, "", "PROJID", "####");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("PROJDESC", 100, "  ", "B", " ", " ", 1, "", "PROJDESC", "");
      fields.add(fld);

      // Logical fields are appended after the two table columns, so the first two entries of the
      // list always match the mapped columns.
      addLogicals(fields);
      return fields;
    }

    void setFiles() {
      // The table gets the alias T01. With no join files, sqlFiles holds only this entry at index
      // 0.
      String sqlFile = "VELNEVIK.PROJMAST T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String logicals[] = new String[0];
      String[] logicalFields = new String[0];
      String[][] sqlWhere = null;

      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null)
        for (int i = 0; i < sqlJoinFile.length; i++)
          sqlFiles.add(i + 1, sqlJoinFile[i]);

      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }

  }


}
