/*
 * Serves GET requests for a retrieval screen over one table left-outer-joined to another on
 * OBJNAM, answering either with a rendered page or with a dropdown string. doGet copies request
 * parameters into field descriptors and a Page holder, then builds or restores a SQL statement
 * kept in the session under _sessionKeyForStmt. Later requests clone that statement so per-request
 * edits stay off the stored one unless written back. The query runs only if the field checks and
 * the security check pass. Mapper puts raw column values into the *_o members of each Field, and
 * formatResult fills the display members that setReturnData, fieldValue and dropdownColumn then
 * read, so formatting must come first.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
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

/** Retrieval servlet for application I44500. */
public class I44500s extends RetrievalServlet {
  private Logger log = LogManager.getLogger(I44500s.class);


  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
      log.info("=====> " + _library + "/" + _appName + " starts...");
      // The Page constructor runs setFiles, so the table list and join settings exist before
      // appFields builds the field list.
      Page attr = new Page();

      //populate values on appfields from request.
      List appfields = applyRequestsToAppfields(request, response, attr);

      //if a string request was handled, wrap up this request.
      String msg0 = getRequests(request, response, attr);
      // A non-null result means getRequests has already answered this request, so nothing more may
      // be written to the response.
      if (msg0 != null) return;
      
      HttpSession session = request.getSession();
      // A new session has no stored statement, so it must take the first-time branch; otherwise
      // the later branch would cast a missing session attribute and then call clone on null.
      if (session.isNew()) attr.isFirstTime = true;
      // An init value of 1 clears cached page templates and reloads the application configuration
      // before the configuration error check below reads it.
      if (attr.init == 1) {
        PageMaker.reset();
        loadAppConfig(null, null);
      }
      checkReload(attr, request);
      // A configuration error stops the request with a 500 before any SQL is built or run.
      if (_appConfig.errorMsg != null) {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
        return;
      }
      if (Constants.stringRequest(attr.requestType)) {
        // An AJAX dropdown request gets no reply when the configuration has no ajax items.
        if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
        // Non-dropdown string requests are handled entirely by doStringRequest. Dropdown string
        // requests fall through, run the query and are answered near the end with a string instead
        // of a page.
        if (!Constants.dropdownRequest(attr.requestType)) {
          doStringRequest(request, response, attr, appfields);
          return;
        }
      }

      String isImport = getRequestParam(request, "isimport", null);
      // An import request is treated as a first visit with the user action reset to 0, which
      // rebuilds the initial statement.
      if (isImport != null && isImport.equals("y")) {
        attr.userAction = 0;
        attr.isFirstTime = true;
      }

      boolean authorized = true;
      //check app security level
      String appSec = appSec(request, _library, _appName);
      // A failed security check does not stop the method. It only sets the message and buttons,
      // the query below is skipped, and the page renders with an empty record list.
      if (!appSec.equals("OK")) {
        authorized = false;
        attr.setMessage(appSec);
        setImageButtons(attr, 1, 1, 1, 1);
      }

      boolean hasError = false;
      SqlStatement sqlstmt = null;
      SqlStatement sqlstmtCopy = null;
      // The builder is chosen by the configured database type, so the SQL edits below follow that
      // database's syntax.
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

      if (attr.isFirstTime) {
        sqlstmt = getInitSql(attr); //init method from base class
        // Here the copy is the same object as sqlstmt, not a clone, so the URL-driven changes
        // below also land in the statement stored in the session.
        sqlstmtCopy = sqlstmt;
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
        session.setAttribute(_sessionKeyForStmt, sqlstmt);
        AppField firstKey = AppField.firstKey(appfields);
        // Sorting starts on the first key field and its direction. With the keys set in appFields,
        // OBJPRQ is key 2, OBJNAM key 3 and OBJRSQ key 4, all ascending.
        attr.setSort_column(firstKey.name);
        attr.setSort_type(firstKey.key.getAscDesc());
      } else {
        sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
        // Cloning keeps this request's search input out of the stored statement, so a later
        // request without input starts from the saved state again.
        sqlstmtCopy = (SqlStatement)sqlstmt.clone();
        String ajaxFld = null;
        sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
        // With no search input, no link flag and no external SQL, the statement is rebuilt from
        // the initial SQL and stored. The rebuild happens unless it was stored for an ORDER BY and
        // action 99 is nonzero. An action 99 of 0 also clears the current sort column.
        if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null) {
          if (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0) {
            sqlstmtCopy = getInitSql(attr);
            if (getAction(request, 99) == 0) attr.setCur_sort_col("");
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
          }
        }

        // A field edit error sets a message built from the first failing field's error and
        // description. The hasError flag then keeps the query from running.
        hasError = _formEditor.check(appfields);
        if (hasError) {
          AppField fld = AppField.errorField(appfields);
          attr.setMessage(msgContent(fld.editError, fld.desc));
          setImageButtons(attr, 1, 1, 1, 1);
        }
        //reorder command check.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
          // changeOrderby edits the copy's ORDER BY from the current and previous sort columns and
          // returns the new direction. The clicked column becomes the sort column, paging restarts
          // at page 1, and the copy is stored so later requests keep this order.
          String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
          attr.setSort_column(attr.getCur_sort_col());
          attr.setSort_type(lastSortType);
          attr.setPageNum(1);
          session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
      } //not new session

      // System values are applied to the per-request copy, the statement the query below actually
      // runs.
      setSystemValues(request, appfields, sqlstmtCopy);
      //setup advanced search on jsp.
      setSelectedForAdvSearch(appfields, attr);
      //setup parameter list links.
      setGreyNames(appfields, attr);


      List records = new ArrayList();
      // The displayed SQL defaults to the stored statement's text and is replaced by the executed
      // SQL only when the query runs.
      String dspsql = sqlstmt.sqlstmt;

      if (!hasError && authorized) {
        // CheckSecureBy is given the copy before the query so that it can work on the statement
        // that will run.
        CheckSecureBy(request, sqlstmtCopy, attr);
        QueryObj queryobj = new QueryObj();
        runQuery(queryobj, sqlstmtCopy, attr);
        records = queryobj.getListResult();
        String runError = queryobj.getError();
        // A query error message takes priority over the "record-does-not-exist" message, which is
        // set only when the query succeeded and returned zero rows.
        if (runError != null && runError.trim().length() > 0) attr.setMessage(msgContent(queryobj.getError(), null));
        else if (records.size() == 0) attr.setMessage(msgContent("record-does-not-exist", null));
        dspsql = queryobj.getSql().sqlstmt;
      }

      doCalculation(request, records, appfields);
      formatResult(records, appfields);
      setReturnData(records, attr);
      if (Constants.stringRequest(attr.requestType)) {
        // Dropdown string requests end here with the pairs built from the formatted rows. No page
        // template is rendered for them.
        List drops = dropdownColumn(records, appfields);
        String dropdownList = dropdownList(drops, request);
        sendStringToHttpRequester(response, dropdownList);
        return;
      }

      Map pageDataMap = setDataForPage(records, request, response);
      int rows = records.size();
      // The template always gets both a "row0" (first record) and a "row" (last record). An empty
      // result gives a blank Field for each, so template lookups do not fail.
      Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
      Field fl = rows > 0 ? (Field)records.get(rows - 1) : new Field();
      pageDataMap.put("row0", f0);
      pageDataMap.put("row", fl);
      pageDataMap.put("page", attr);
      setDebugData(dspsql, attr, request);
      PageMaker pageMaker = new PageMaker();
      String userSkeleton = _skeleton;
      // A non-blank page name from the request replaces the default skeleton as the template.
      if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) userSkeleton = attr.getPageName();
      StringWriter writer = new StringWriter();
      String path = getServletContext().getRealPath("");
      String msg = (pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview()));
      // An error is sent only when makePage returned a message and wrote nothing. A message with
      // partial output still sends the page.
      if (msg != null && writer.toString().length() == 0) {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
        return;
      }
      Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

      cleanup(request, response);
      log.info("  -----> " + _library + "/" + _appName + " ends.");
  }
  
  /**
   * The DbQuery is built with Mapper, so every query result list holds Field objects, which the
   * casts throughout doGet rely on.
   */
  public void initApplicationAttributes()  {
    _appName = "I44500";
    _appNumber = 44500;
    _library = "GARTANIA";

    _query = new DbQuery(new Mapper());
  }

  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    // appFields creates new AppField objects on each call, so each request starts with fresh
    // values.
    List appfields = attr.appFields();
    // Each rls_/val_ pair is read with an empty-string default and must be set before
    // setAdvSearchValues copies the pairs into the fields.
    attr.setRls_OBJNAM(getRequestParam(req, "rls_OBJNAM", ""));
    attr.setVal_OBJNAM(getRequestParam(req, "val_OBJNAM", ""));
    attr.setRls_OBJPRQ(getRequestParam(req, "rls_OBJPRQ", ""));
    attr.setVal_OBJPRQ(getRequestParam(req, "val_OBJPRQ", ""));
    attr.setRls_OBJPDS(getRequestParam(req, "rls_OBJPDS", ""));
    attr.setVal_OBJPDS(getRequestParam(req, "val_OBJPDS", ""));
    attr.setRls_OBJRSQ(getRequestParam(req, "rls_OBJRSQ", ""));
    attr.setVal_OBJRSQ(getRequestParam(req, "val_OBJRSQ", ""));
    attr.setRls_OBJLEN(getRequestParam(req, "rls_OBJLEN", ""));
    attr.setVal_OBJLEN(getRequestParam(req, "val_OBJLEN", ""));
    attr.setRls_OBJDEC(getRequestParam(req, "rls_OBJDEC", ""));
    attr.setVal_OBJDEC(getRequestParam(req, "val_OBJDEC", ""));
    attr.setRls_OBJPNM(getRequestParam(req, "rls_OBJPNM", ""));
    attr.setVal_OBJPNM(getRequestParam(req, "val_OBJPNM", ""));
    attr.setRls_OBJDSC(getRequestParam(req, "rls_OBJDSC", ""));
    attr.setVal_OBJDSC(getRequestParam(req, "val_OBJDSC", ""));
    attr.setAdvSearchValues(appfields);

    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField)iter.next();
      // Each field's value is the request parameter with the same name, or null when that
      // parameter is absent.
      fld.value = getRequestParam(req, fld.name, null);
    }
    return  appfields;
  }

  //do calculations on rows from query.
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil calc = new CalcUtil();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field field = (Field)iter.next();
    }
    return;
  }

  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil calc = new CalcUtil();
    String val = "";
    // The calculated system values go into the statement passed in, which doGet gives as the
    // per-request copy, not the stored statement.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  void formatResult(List rows, List appfields) {
    // Each display member is formatted from its raw *_o value, with the field name used to find
    // that field's settings in appfields. The numeric fields OBJPRQ, OBJRSQ and OBJLEN have the
    // "####" edit pattern.
    IFormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();
      row.setOBJNAM(fmt.format(row.getOBJNAM_o(), "OBJNAM", appfields));
      row.setOBJPRQ(fmt.format(row.getOBJPRQ_o(), "OBJPRQ", appfields));
      row.setOBJPDS(fmt.format(row.getOBJPDS_o(), "OBJPDS", appfields));
      row.setOBJRSQ(fmt.format(row.getOBJRSQ_o(), "OBJRSQ", appfields));
      row.setOBJLEN(fmt.format(row.getOBJLEN_o(), "OBJLEN", appfields));
      row.setOBJDEC(fmt.format(row.getOBJDEC_o(), "OBJDEC", appfields));
      row.setOBJPNM(fmt.format(row.getOBJPNM_o(), "OBJPNM", appfields));
      row.setOBJDSC(fmt.format(row.getOBJDSC_o(), "OBJDSC", appfields));
    }
  } //format for each row with correct numeric type

  void setReturnData(List rows, PageAttr attr) {
    // Rows keep the default rtndata of "[]" when no return data is requested.
    if (!attr.returnData.needReturnData()) return;
    List returnFlds = attr.returnData.getReturnData();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();
      int n = returnFlds.size();
      for (int i = 0; i < n; i++) {
        ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
        // The same ReturnDataField objects are reused for every row. Their values are overwritten
        // per row, so arrayData must be serialized into the row before the next row is read.
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  } //for each row, set up returned values to parent program.

  /**
   * Reads the formatted display values, so it is only meaningful after formatResult. The name must
   * be non-null, and an unknown name is logged and gives an empty string.
   */
  String fieldValue(String name, Field row) {
    if (name.equals("OBJNAM")) return row.getOBJNAM();
    if (name.equals("OBJPRQ")) return row.getOBJPRQ();
    if (name.equals("OBJPDS")) return row.getOBJPDS();
    if (name.equals("OBJRSQ")) return row.getOBJRSQ();
    if (name.equals("OBJLEN")) return row.getOBJLEN();
    if (name.equals("OBJDEC")) return row.getOBJDEC();
    if (name.equals("OBJPNM")) return row.getOBJPNM();
    if (name.equals("OBJDSC")) return row.getOBJDSC();
    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  } //return value for the given fld name.
  
  /**
   * Returns one two-element array per row, each holding a dropdown value and label.
   */
  List dropdownColumn(List rows, List appfields) {
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      String[] arr = new String[2];
      Field row = (Field)iter.next();
      /*  for a dropdown list, two strings (idx 0 and 1) are returned.
       *       1. If both are set, both are added as they are.
       *       2. If only one is set, the other gets the same value.
       *       3. If both are null, OBJNAM and OBJPRQ of the row are used.
       */
      if (arr[0] != null && arr[1] != null) cols.add(arr);
      else if (arr[0] == null && arr[1] != null) {
        arr[0] = arr[1];
        cols.add(arr);
      }
      else if (arr[1] == null && arr[0] != null) {
        arr[1] = arr[0];
        cols.add(arr);
      }
      else {
        // These are the formatted values, which is why doGet calls formatResult before
        // dropdownColumn.
        arr[0] = row.getOBJNAM();
        arr[1] = row.getOBJPRQ();
        cols.add(arr);
      }
    }
    return (cols);
  }

  /** Maps a row of the JDBC ResultSet into a Field object.
    * Null numeric columns default to zero.
    */
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      row.setOBJNAM_o(rs.getString(1));
      row.setOBJPRQ_o(checkNull(rs.getBigDecimal(2)));
      row.setOBJPDS_o(rs.getString(3));
      row.setOBJRSQ_o(checkNull(rs.getBigDecimal(4)));
      row.setOBJLEN_o(checkNull(rs.getBigDecimal(5)));
      row.setOBJDEC_o(rs.getString(6));
      row.setOBJPNM_o(rs.getString(7));
      row.setOBJDSC_o(rs.getString(8));
      return row;
    }

    BigDecimal checkNull(BigDecimal bd) {
      // Returns a new zero for a null value, so formatResult always gets a number for OBJPRQ,
      // OBJRSQ and OBJLEN.
      return bd == null ? new BigDecimal(0) : bd;
    }
  }

  /**
   * Holds the per-request page state: one search operator and value pair (rls_/val_) for each
   * column, plus the field list and table settings inherited from PageAttr.
   */
  public static class Page extends PageAttr {
    private String rls_OBJNAM = "";
    private String val_OBJNAM = "";
    private String rls_OBJPRQ = "";
    private String val_OBJPRQ = "";
    private String rls_OBJPDS = "";
    private String val_OBJPDS = "";
    private String rls_OBJRSQ = "";
    private String val_OBJRSQ = "";
    private String rls_OBJLEN = "";
    private String val_OBJLEN = "";
    private String rls_OBJDEC = "";
    private String val_OBJDEC = "";
    private String rls_OBJPNM = "";
    private String val_OBJPNM = "";
    private String rls_OBJDSC = "";
    private String val_OBJDSC = "";

    public Page() {
      setFiles();
    }

    /**
     * Pushes each column's current rls_/val_ pair into the field of the same name, so it must run
     * after the setters have been given the request values.
     */
    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "OBJNAM", rls_OBJNAM, val_OBJNAM);
      setSearchValue(fields, "OBJPRQ", rls_OBJPRQ, val_OBJPRQ);
      setSearchValue(fields, "OBJPDS", rls_OBJPDS, val_OBJPDS);
      setSearchValue(fields, "OBJRSQ", rls_OBJRSQ, val_OBJRSQ);
      setSearchValue(fields, "OBJLEN", rls_OBJLEN, val_OBJLEN);
      setSearchValue(fields, "OBJDEC", rls_OBJDEC, val_OBJDEC);
      setSearchValue(fields, "OBJPNM", rls_OBJPNM, val_OBJPNM);
      setSearchValue(fields, "OBJDSC", rls_OBJDSC, val_OBJDSC);
    }

    public String getRls_OBJNAM() {
      return rls_OBJNAM;
    }

    public void setRls_OBJNAM(String rls) {
      rls_OBJNAM = rls;
    }

    public String getVal_OBJNAM() {
      return val_OBJNAM;
    }

    public void setVal_OBJNAM(String val) {
      val_OBJNAM = val;
    }

    public String getRls_OBJPRQ() {
      return rls_OBJPRQ;
    }

    public void setRls_OBJPRQ(String rls) {
      rls_OBJPRQ = rls;
    }

    public String getVal_OBJPRQ() {
      return val_OBJPRQ;
    }

    public void setVal_OBJPRQ(String val) {
      val_OBJPRQ = val;
    }

    public String getRls_OBJPDS() {
      return rls_OBJPDS;
    }

    public void setRls_OBJPDS(String rls) {
      rls_OBJPDS = rls;
    }

    public String getVal_OBJPDS() {
      return val_OBJPDS;
    }

    public void setVal_OBJPDS(String val) {
      val_OBJPDS = val;
    }

    public String getRls_OBJRSQ() {
      return rls_OBJRSQ;
    }

    public void setRls_OBJRSQ(String rls) {
      rls_OBJRSQ = rls;
    }

    public String getVal_OBJRSQ() {
      return val_OBJRSQ;
    }

    public void setVal_OBJRSQ(String val) {
      val_OBJRSQ = val;
    }

    public String getRls_OBJLEN() {
      return rls_OBJLEN;
    }

    public void setRls_OBJLEN(String rls) {
      rls_OBJLEN = rls;
    }

    public String getVal_OBJLEN() {
      return val_OBJLEN;
    }

    public void setVal_OBJLEN(String val) {
      val_OBJLEN = val;
    }

    public String getRls_OBJDEC() {
      return rls_OBJDEC;
    }

    public void setRls_OBJDEC(String rls) {
      rls_OBJDEC = rls;
    }

    public String getVal_OBJDEC() {
      return val_OBJDEC;
    }

    public void setVal_OBJDEC(String val) {
      val_OBJDEC = val;
    }

    public String getRls_OBJPNM() {
      return rls_OBJPNM;
    }

    public void setRls_OBJPNM(String rls) {
      rls_OBJPNM = rls;
    }

    public String getVal_OBJPNM() {
      return val_OBJPNM;
    }

    public void setVal_OBJPNM(String val) {
      val_OBJPNM = val;
    }

    public String getRls_OBJDSC() {
      return rls_OBJDSC;
    }

    public void setRls_OBJDSC(String rls) {
      rls_OBJDSC = rls;
    }

    public String getVal_OBJDSC() {
      return val_OBJDSC;
    }

    public void setVal_OBJDSC(String val) {
      val_OBJDSC = val;
    }
    // for screen variables
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
      // Field order matches the mapped column order. Only OBJNAM, OBJPRQ and OBJRSQ are given key
      // positions, which set the default sort in doGet.
      fld = new AppField("OBJNAM", 50, "  ", "B", " ", " ", 1, "", "Object name", "");
      fld.setKey(3, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("OBJPRQ", 5, "00", "B", " ", " ", 1, "", "Seq", "####");
      fld.setKey(2, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("OBJPDS", 50, "  ", "B", " ", " ", 1, "", "Description", "");
      fields.add(fld);
      fld = new AppField("OBJRSQ", 5, "00", "B", " ", " ", 2, "", "Resequence number", "####");
      fld.setKey(4, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("OBJLEN", 3, "00", "B", " ", " ", 1, "", "Size", "####");
      fields.add(fld);
      fld = new AppField("OBJDEC", 2, "  ", "B", " ", " ", 1, "", "Decimals", "");
      fields.add(fld);
      fld = new AppField("OBJPNM", 50, "  ", "B", " ", " ", 1, "", "Name", "");
      fields.add(fld);
      fld = new AppField("OBJDSC", 30, "  ", "B", " ", " ", 2, "", "Object description", "");
      fields.add(fld);
      // Logical fields are appended after the eight column fields.
      addLogicals(fields);
      return fields;
    }

    void setFiles() {
      // The primary table is at index 0 with alias T01, and each join file follows from index 1.
      // Here there is one join, with alias T02.
      String sqlFile = "MRCAPPLLIB.MRCOBJ03 T01";
      boolean hasJoinFile = true;
      String sqlJoinType = " left outer join";
      String sqlJoinFile[] = new String[] {"MRCAPPLLIB.MRCOBJ01 T02"};
      // Each join condition pairs with the join file at the same position. T01 and T02 are matched
      // on OBJNAM with a left outer join, so T01 rows with no T02 match are still returned.
      String sqlJoins[] = new String[] {"T01.OBJNAM=T02.OBJNAM "};
      String logicals[] = new String[] {};
      String logicalFields[] = new String[] {};
      // No extra WHERE conditions, logicals or logical fields are defined, so the arrays are empty
      // and sqlWhere is null.
      String sqlWhere[][] = null;

      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null) {
        for (int i = 0; i < sqlJoinFile.length; i++) {
          sqlFiles.add(i + 1, sqlJoinFile[i]);
        }
      }
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  }

  /**
   * One result row. Each column has a raw *_o member filled by Mapper and a display string filled
   * by formatResult. The numeric raw members are BigDecimal and start at zero.
   */
  public static class Field {
    private String OBJNAM = "";
    private String OBJNAM_o = "";
    private String OBJPRQ = "";
    private BigDecimal OBJPRQ_o = new BigDecimal(0);
    private String OBJPDS = "";
    private String OBJPDS_o = "";
    private String OBJRSQ = "";
    private BigDecimal OBJRSQ_o = new BigDecimal(0);
    private String OBJLEN = "";
    private BigDecimal OBJLEN_o = new BigDecimal(0);
    private String OBJDEC = "";
    private String OBJDEC_o = "";
    private String OBJPNM = "";
    private String OBJPNM_o = "";
    private String OBJDSC = "";
    private String OBJDSC_o = "";
    /**
     * Holds the serialized return data, which stays "[]" unless setReturnData overwrites it for
     * this row.
     */
    private String rtndata = "[]";

   
    public String getOBJNAM() {
      return OBJNAM;
    }

    public void setOBJNAM(String str) {
      OBJNAM = str;
    }

    public String getOBJNAM_o() {
      return OBJNAM_o;
    }

    public void setOBJNAM_o(String str) {
      OBJNAM_o = str;
    }

    public String getOBJPRQ() {
      return OBJPRQ;
    }

    public void setOBJPRQ(String str) {
      OBJPRQ = str;
    }

    public BigDecimal getOBJPRQ_o() {
      return OBJPRQ_o;
    }

    public void setOBJPRQ_o(BigDecimal l) {
      OBJPRQ_o = l;
    }

    public String getOBJPDS() {
      return OBJPDS;
    }

    public void setOBJPDS(String str) {
      OBJPDS = str;
    }

    public String getOBJPDS_o() {
      return OBJPDS_o;
    }

    public void setOBJPDS_o(String str) {
      OBJPDS_o = str;
    }

    public String getOBJRSQ() {
      return OBJRSQ;
    }

    public void setOBJRSQ(String str) {
      OBJRSQ = str;
    }

    public BigDecimal getOBJRSQ_o() {
      return OBJRSQ_o;
    }

    public void setOBJRSQ_o(BigDecimal l) {
      OBJRSQ_o = l;
    }

    public String getOBJLEN() {
      return OBJLEN;
    }

    public void setOBJLEN(String str) {
      OBJLEN = str;
    }

    public BigDecimal getOBJLEN_o() {
      return OBJLEN_o;
    }

    public void setOBJLEN_o(BigDecimal l) {
      OBJLEN_o = l;
    }

    public String getOBJDEC() {
      return OBJDEC;
    }

    public void setOBJDEC(String str) {
      OBJDEC = str;
    }

    public String getOBJDEC_o() {
      return OBJDEC_o;
    }

    public void setOBJDEC_o(String str) {
      OBJDEC_o = str;
    }

    public String getOBJPNM() {
      return OBJPNM;
    }

    public void setOBJPNM(String str) {
      OBJPNM = str;
    }

    public String getOBJPNM_o() {
      return OBJPNM_o;
    }

    public void setOBJPNM_o(String str) {
      OBJPNM_o = str;
    }

    public String getOBJDSC() {
      return OBJDSC;
    }

    public void setOBJDSC(String str) {
      OBJDSC = str;
    }

    public String getOBJDSC_o() {
      return OBJDSC_o;
    }

    public void setOBJDSC_o(String str) {
      OBJDSC_o = str;
    }

    public String getRtndata() {
      return rtndata;
    }

    public void setRtndata(String rtndata) {
      this.rtndata = rtndata;
    }
  }

}
