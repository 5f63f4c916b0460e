/*
 * Maintains rows of the GARTANIA.MRCSEC4 table, whose three key columns are ROLEID, SECAPPTYP and
 * SECAPPNUM, on top of the generic MaintainerServlet. doGet builds a Page holding the column
 * definitions and the search criteria read from the request, wraps it in a PageAttrGrid, and hands
 * control to the inherited maintainer flow. The other methods here give that flow this table's
 * behaviour. Mapper turns database rows into Field objects, and formatResult fills their display
 * strings from the typed values. editFormApp stamps the application type and number parsed from
 * the "app" parameter onto every record, and outputRet can answer with JSON instead of the normal
 * page.
 */
package GARTANIA;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet implementation class M00413s
 */
public class M00413s extends MaintainerServlet {

  private static final long serialVersionUID = 1L;

  /**
   * One logger per servlet instance, named after the runtime class.
   */
  private Logger          log        = LogManager.getLogger(this.getClass());

  /**
   * @see HttpServlet#HttpServlet()
   */
  public M00413s() {
    super();
  }


  /**
   * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
   *      response)
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    // The library and app name logged here are the values assigned in initApplicationAttributes.
    log.info("=====> "+_library+"/"+_appName+" starts...");
    // A new Page is built for each request. Its constructor runs setFiles, which reads
    // _appConfigGrid, so that configuration must already be loaded.
    Page attr = new Page();
    // This call also fills attr.fieldsMnt through appFields(), so it must run before
    // setAppfieldsMnt below, which reads that list.
    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

    String msg0 = getRequests(request, response, attr);
    // A non-null result from getRequests ends the request here, before any grid is built or
    // maintained.
    if (msg0 != null) {
      return;
    }
    PageAttrGrid attrmnt = new PageAttrGrid(attr);
    // An empty Field serves as the blank row for the grid.
    attrmnt.setFieldMntBlank(new Field());

    initMnt(request, attrmnt);

    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    MUtil.getRequests(request, attrmnt);
    // When init is 1, the PageMaker state is reset and the application configuration is reloaded
    // before maintenance begins.
    if (attr.init == 1)  PageMaker.reset();
    if (attr.init == 1)
      loadAppConfig(null, null);

    FieldMnt field0 = new Field();
    // A fresh Field is passed as the row template for the maintainer run.
    doMaintainer(request, response, attrmnt, appfields, field0);

  }
  
  @Override
  protected void doMaintainer(HttpServletRequest request,  HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
    
    super.doMaintainer(request, response, attrmnt, appfields, field0);
  }

  /**
   * Reads "app" as one of the letters I, R, S or M followed by 1 to 5 digits. find() takes the
   * first such match anywhere in the value: "R0042" gives type "R" and number 42, and "xM7" gives
   * "M" and 7. The request is rejected with 400 when the value is missing, is one character or
   * less after trimming, has no match, or has a number of zero such as "S000". A rejected request
   * leaves the records untouched.
   */
  protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
      PageAttrGrid attrmnt, String inputs) {

    List<FieldMnt> records = attrmnt.getRecords();
    
    Pattern p = Pattern.compile("([IRSM])(\\d{1,5})");
    Matcher m = null;
    
    String app = MUtil.getRequestParam(request, "app", null);
    String qtype="";
    Integer appNumber = Integer.valueOf(0);
    
    //check if app is valid
    Boolean valid = (app != null && app.trim().length() > 1);
    if (valid) {
      m =  p.matcher(app);
      valid = m.find(); 
    }
    if (valid) {
      
      qtype=m.group(1).trim();
      String appNumberStr=m.group(2).trim();
      // At most five digits reach parseInt, so the value stays within 0..99999 and cannot
      // overflow.
      appNumber = Integer.parseInt(appNumberStr, 10);
      valid = appNumber.intValue()>0;
    }
    if (!valid) {
      try {
        // If sending the error fails, the failure is only logged and the method still returns.
        response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Parameter 'app' is not valid: " + app);
      } catch (IOException ex) {
        log.error("Failed to return error response", ex);
      }
      return;
    }
    
    // Every record must be a Field, or the cast throws. Both the display value and the typed _o
    // value are set, so SECAPPNUM "42" also becomes the number 42 through setValue_o.
    for (FieldMnt f : records) {
      Field field =(Field) f;
      field.setValue("SECAPPTYP", qtype);
      field.setValue_o("SECAPPTYP", qtype);
      field.setValue("SECAPPNUM", Integer.toString(appNumber.intValue(), 10));
      field.setValue_o("SECAPPNUM", Integer.toString(appNumber.intValue(), 10));
      
    }

  }
  
  protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
      PageAttrGrid attrmnt, String inputs) {
    
    
  }
  
  protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
  }
  
  protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
  }
  
  protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
  }
  
  /**
   * Always returns true, so no action is blocked at this point.
   */
  protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    return true;
  }
  
  protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    // Passes the response and grid to MUtil to check for a form redirect. The returned URL is only
    // tested against null.
    String url = MUtil.checkFormRedirect(response, attrmnt);
    if (url != null) {
      return;
    }
  }
  
  protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    
  }
  
  protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
  }
  
  protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
  }
  
  /**
   * When the mobiledata parameter is absent or 0, the normal page output is produced. Any other
   * value makes the method write JSON itself.
   */
  @Override
  protected void outputRet(HttpServletRequest request, HttpServletResponse response,
      PageAttrGrid attrmnt, List<AppField> appfields,
      SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {
    Object obj;
    int dodata = Util.getRequestParam(request, "mobiledata", 0);
    
    if (dodata == 0) {
      super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
      return;
    }
    
    // pageDataMap is expected to hold the list of rows under "table_rows".
    List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
    Map<String, Object> mymap = new HashMap<String, Object>();
    MobileModel mm = getMobileModel();
    
    // The "page" entry is a plain Object, which Gson writes as an empty object.
    obj = new Object();
    mymap.put("table_rows", rows);
    mymap.put("page", obj);
    mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
    mymap.put("model", mm);
    
    // "row" holds the first row, or an empty string when no rows were read, so a client always
    // finds the key.
    if (rows.size() > 0)
      mymap.put("row", rows.get(0));
    else
      mymap.put("row", "");
    // serializeNulls keeps entries with null values in the JSON instead of dropping them.
    Gson gson = (new GsonBuilder()).serializeNulls().create();
    String json = gson.toJson(mymap);
    response.setContentType("text/json");
    PrintWriter writer = response.getWriter();
    writer.print(json);
    
  }

  /**
   * Describes the table to mobile clients. The arrays line up by index, so ROLEID is NUMERIC and
   * SECAPPTYP is TEXT. All three columns are keys, sorted ascending in key order, which matches
   * the key positions set in Page.appFields.
   */
  public MobileModel getMobileModel() {
    MobileModel mm = new MobileModel();
    String fields[] = { "ROLEID", "SECAPPTYP", "SECAPPNUM" };
    String fieldTypes[] = { "NUMERIC", "TEXT", "NUMERIC" };
    String keys[] = { "ROLEID", "SECAPPTYP", "SECAPPNUM" };
    String sort[] = { "ROLEID ASC", "SECAPPTYP ASC", "SECAPPNUM ASC" };
    // autoseq is passed as the string "false", not as a boolean.
    String autoseq = "false";
    mm.setModel("GARTANIA_M00413s");
    mm.setFields(fields);
    mm.setFieldTypes(fieldTypes);
    mm.setKeys(keys);
    mm.setSort(sort);
    mm.setAutoseq(autoseq);
    return mm;
  }


  /*
   * (non-Javadoc)
   * 
   * @see com.jaldelor.maintainer.MaintainerServlet#initApplicationAttributes()
   */
  public void initApplicationAttributes() {

    // Sets the identity of this maintainer, which the logging and session keys depend on.
    _appName = "M00413";
    _appNumber = 413;
    _library = "GARTANIA";
    _tplDescr = "Single Row Maintainer";
    // Query results are turned into Field rows by the Mapper below.
    _query = new DbQuery(new Mapper());

    // The session keys are unique per library and app, e.g. "grid_sqlstmt" + "GARTANIA" + "M00413"
    // gives "grid_sqlstmtMRCPSM00413".
    seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
    sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

    _objectLocations = new ArrayList<String>();

  }

  /**
   * Builds a new field list, which also replaces attr's maintenance list, and applies the
   * request's field attributes to it. The rls_ and val_ search parameters default to "" and must
   * be stored before setAdvSearchValues copies them into the fields.
   */
  List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,
      Page attr) {

    List<AppField> appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    
    attr.setRls_ROLEID(getRequestParam(req, "rls_ROLEID", ""));
    attr.setVal_ROLEID(getRequestParam(req, "val_ROLEID", ""));
    attr.setRls_SECAPPTYP(getRequestParam(req, "rls_SECAPPTYP", ""));
    attr.setVal_SECAPPTYP(getRequestParam(req, "val_SECAPPTYP", ""));
    attr.setRls_SECAPPNUM(getRequestParam(req, "rls_SECAPPNUM", ""));
    attr.setVal_SECAPPNUM(getRequestParam(req, "val_SECAPPNUM", ""));
    attr.setAdvSearchValues(appfields);

    // Assign the requested values to each AppField.value
    Iterator<AppField> iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = iter.next();
      // Each field's value is taken from the request parameter named by its realName, or set to
      // null when that parameter is absent.
      fld.value = getRequestParam(req, fld.realName(), null);
    }
    return appfields;
  }

  /**
   * Called after the result set is populated, to calculate fields on the
   * row data as needed. Nothing is calculated here.
   * 
   * @param req
   * @param rows
   * @param appfields
   */
  protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
    
  }

  protected void setSystemValues(HttpServletRequest req, List<AppField> appfields,
      SqlStatement sqlstmt) {

    // Delegates to CalcSystemValue, which puts the calculated system values for these fields into
    // the SQL statement.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
   * This method translate and format number and date into human readable
   * text
   * 
   * @param rows
   * @param appfields
   */
  protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
    // For each row, formats the typed _o value of every column with NumberFormat, using the field
    // definitions in appfields. The result is right-trimmed and stored as the display string. Each
    // row must be a Field.
    FormatNumber fmt = new NumberFormat();
    Iterator<FieldMnt> iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();

      row.setROLEID(MntUtil.trimRight(
          fmt.format(row.getROLEID_o(), "ROLEID", appfields)));
      row.setSECAPPTYP(MntUtil.trimRight(
          fmt.format(row.getSECAPPTYP_o(), "SECAPPTYP", appfields)));
      row.setSECAPPNUM(MntUtil.trimRight(
          fmt.format(row.getSECAPPNUM_o(), "SECAPPNUM", appfields)));
    }
  }

  /**
   * Returns the display string for one of the three column names. Any other name is logged and
   * gives "", unlike Field.fldValue, which returns "Not found".
   */
  String fieldValue(String name, Field row) {
    if (name.equals("ROLEID"))
      return row.getROLEID();
    else if (name.equals("SECAPPTYP"))
      return row.getSECAPPTYP();
    else if (name.equals("SECAPPNUM"))
      return row.getSECAPPNUM();
    else
      log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }

  /**
   * Reads columns by position, so the select must list ROLEID, SECAPPTYP and SECAPPNUM in that
   * order. Only the typed _o values are set, and the display strings stay "" until formatResult
   * runs.
   */
  class Mapper extends ResultMapper {

    private static final long serialVersionUID = 1L;

    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();

      row.setROLEID_o(mntutil.checkNull(rs.getBigDecimal(1)));
      row.setSECAPPTYP_o(mntutil.checkNull(rs.getString(2)));
      row.setSECAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(3)));

      return row;
    }
  }

  /**
   * One row of GARTANIA.MRCSEC4. Each column has a display string, a message, and an _o value typed
   * to match the database column.
   */
  public static class Field extends FieldMnt implements Cloneable {
    

    private static final long serialVersionUID = 1L;
    /**
     * Each column has three members: a display string, a message string, and an _o value typed
     * like the database column. A new row starts with empty strings and numeric zeros.
     */
    private String ROLEID = "";
    private String msgROLEID = "";
    private BigDecimal ROLEID_o = new BigDecimal(0);
    private String SECAPPTYP = "";
    private String msgSECAPPTYP = "";
    private String SECAPPTYP_o = "";
    private String SECAPPNUM = "";
    private String msgSECAPPNUM = "";
    private BigDecimal SECAPPNUM_o = new BigDecimal(0);
    

    public String getROLEID() {
      return ROLEID;
    }
    public void setROLEID(String value) {
      ROLEID = value;
    }
    public String getMsgROLEID() {
      return msgROLEID;
    }
    public void setMsgROLEID(String value) {
      msgROLEID = value;
    }
    public BigDecimal getROLEID_o() {
      return ROLEID_o;
    }
    public void setROLEID_o(BigDecimal value) {
      ROLEID_o = value;
    }
    public String getSECAPPTYP() {
      return SECAPPTYP;
    }
    public void setSECAPPTYP(String value) {
      SECAPPTYP = value;
    }
    public String getMsgSECAPPTYP() {
      return msgSECAPPTYP;
    }
    public void setMsgSECAPPTYP(String value) {
      msgSECAPPTYP = value;
    }
    public String getSECAPPTYP_o() {
      return SECAPPTYP_o;
    }
    public void setSECAPPTYP_o(String value) {
      SECAPPTYP_o = value;
    }
    public String getSECAPPNUM() {
      return SECAPPNUM;
    }
    public void setSECAPPNUM(String value) {
      SECAPPNUM = value;
    }
    public String getMsgSECAPPNUM() {
      return msgSECAPPNUM;
    }
    public void setMsgSECAPPNUM(String value) {
      msgSECAPPNUM = value;
    }
    public BigDecimal getSECAPPNUM_o() {
      return SECAPPNUM_o;
    }
    public void setSECAPPNUM_o(BigDecimal value) {
      SECAPPNUM_o = value;
    }
    /**
     * Names are matched exactly, case included. An unknown name changes nothing.
     */
    @Override
    public void setValue(String fieldName, String value) {
      if (fieldName.equals("ROLEID"))
        this.ROLEID = value;
      if (fieldName.equals("SECAPPTYP"))
        this.SECAPPTYP = value;
      if (fieldName.equals("SECAPPNUM"))
        this.SECAPPNUM = value;
      
    }
    /**
     * The numeric columns are converted with MUtil.stringToNumber, while SECAPPTYP is stored as
     * given.
     */
    @Override
    public void setValue_o(String fieldName, String value) {
      if (fieldName.equals("ROLEID"))
        this.ROLEID_o = MUtil.stringToNumber(value);
      if (fieldName.equals("SECAPPTYP"))
        this.SECAPPTYP_o = value;
      if (fieldName.equals("SECAPPNUM"))
        this.SECAPPNUM_o = MUtil.stringToNumber(value);
      
    }
    /**
     * Returns the display string, or the literal "Not found" for an unknown name.
     */
    @Override
    public String fldValue(String fieldName) {
      
      if (fieldName.equals("ROLEID"))
        return this.ROLEID;
      if (fieldName.equals("SECAPPTYP"))
        return this.SECAPPTYP;
      if (fieldName.equals("SECAPPNUM"))
        return this.SECAPPNUM;
      
      return "Not found";
    }
    /**
     * Builds the typed value by string concatenation, so a BigDecimal appears as its toString()
     * and a null appears as "null".
     */
    @Override
    public String fldValue0(String fieldName) {
      String value = "Not found";
      
      if (fieldName.equals("ROLEID"))
        value =  ""+this.ROLEID_o;
      if (fieldName.equals("SECAPPTYP"))
        value =  ""+this.SECAPPTYP_o;
      if (fieldName.equals("SECAPPNUM"))
        value =  ""+this.SECAPPNUM_o;
      
      return value;
    }
    /**
     * Stores a message for one column. An unknown name is ignored.
     */
    @Override
    public void setMsg(String fieldName, String value) {
      if (fieldName.equals("ROLEID"))
        msgROLEID = value;
      if (fieldName.equals("SECAPPTYP"))
        msgSECAPPTYP = value;
      if (fieldName.equals("SECAPPNUM"))
        msgSECAPPNUM = value;
      
    }


  }

  /*
   * Page attributes: the file read, its joins and where clauses, and the
   * advanced search values of each field.
   */
  public class Page extends PageAttr {

    
    private static final long serialVersionUID = 1L;

    /**
     * Each column has an rls_ and a val_ search value, read from the request parameters of the
     * same name. Both default to "".
     */
    private String rls_ROLEID = "";
    private String val_ROLEID = "";
    private String rls_SECAPPTYP = "";
    private String val_SECAPPTYP = "";
    private String rls_SECAPPNUM = "";
    private String val_SECAPPNUM = "";

    //should NOT included within List<AppField>
    private List<AppFieldMnt> fieldsMnt;
    
    /**
     * An inner class instance, because setFiles reads the enclosing servlet's _appConfigGrid.
     */
    public Page() {
      setFiles();
    }

    /**
     * Copies the current rls_ and val_ pairs into the matching AppField of each column, so the
     * setters must be called first.
     */
    public void setAdvSearchValues(List<AppField> fields) {
        setSearchValue(fields, "ROLEID", rls_ROLEID, val_ROLEID);
        setSearchValue(fields, "SECAPPTYP", rls_SECAPPTYP, val_SECAPPTYP);
        setSearchValue(fields, "SECAPPNUM", rls_SECAPPNUM, val_SECAPPNUM);

    }

    public String        getRls_ROLEID() {
      return rls_ROLEID;
    }

    public void setRls_ROLEID(String rls) {
      rls_ROLEID = rls;
    }

    public String        getVal_ROLEID() {
      return val_ROLEID;
    }

    public void setVal_ROLEID(String val) {
      val_ROLEID = val;
    }

    public String        getRls_SECAPPTYP() {
      return rls_SECAPPTYP;
    }

    public void setRls_SECAPPTYP(String rls) {
      rls_SECAPPTYP = rls;
    }

    public String        getVal_SECAPPTYP() {
      return val_SECAPPTYP;
    }

    public void setVal_SECAPPTYP(String val) {
      val_SECAPPTYP = val;
    }

    public String        getRls_SECAPPNUM() {
      return rls_SECAPPNUM;
    }

    public void setRls_SECAPPNUM(String rls) {
      rls_SECAPPNUM = rls;
    }

    public String        getVal_SECAPPNUM() {
      return val_SECAPPNUM;
    }

    public void setVal_SECAPPNUM(String val) {
      val_SECAPPNUM = val;
    }



    /*
    * The columns used in the select, with their keys and maintenance
    * attributes.
    */

    public List<AppField> appFields() {

      // Defines the three columns as keys 1 to 3, all ascending. Each column also gets a
      // maintenance entry with the same attributes. The second arguments are 10, 1 and 5, and the
      // 5 for SECAPPNUM fits the at most five digits editFormApp accepts.
      AppField fld = null;
      AppFieldMnt fldMnt = null;

      List<AppField> fields = new ArrayList<AppField>();
      fieldsMnt = new ArrayList<AppFieldMnt>();

      fld = new AppField("ROLEID", 10, "00", "B", " ", " ", 1, "",
          "ROLEID", "####");
      fldMnt = new AppFieldMnt(fld);
      fld.setKey(1, "ASC", null, null);
      fldMnt.setMntAttr("", true, "", "", false, false);
      fields.add(fld); fieldsMnt.add(fldMnt);

      fld = new AppField("SECAPPTYP", 1, "  ", "B", " ", " ", 1, "",
          "Application Type", "");
      fldMnt = new AppFieldMnt(fld);
      fld.setKey(2, "ASC", null, null);
      fldMnt.setMntAttr("", true, "", "", false, false);
      fields.add(fld); fieldsMnt.add(fldMnt);

      fld = new AppField("SECAPPNUM", 5, "00", "B", " ", " ", 1, "",
          "Application Number", "####");
      fldMnt = new AppFieldMnt(fld);
      fld.setKey(3, "ASC", null, null);
      fldMnt.setMntAttr("", true, "", "", false, false);
      fields.add(fld); fieldsMnt.add(fldMnt);

      // Any logical fields are added after the three table columns, so the columns keep the first
      // positions.
      addLogicals(fields);

      return fields;
    }

    /**
     * Reads the single table under alias T01, with no joins, no where clauses and no logicals.
     */
    void setFiles() {

      String sqlFile = "GARTANIA.MRCSEC4 T01";
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals = new String[] { };
      String[] logicalFields = new String[] {  };
      String[][] sqlWhere = null;

      sqlFiles = new ArrayList<String>();
      sqlFiles.add(0, sqlFile);

      this.sqlJoinType = sqlJoinType;
      // When matching_records is 1 in the grid configuration, the join type becomes " inner join",
      // even though the join list is null.
      if (_appConfigGrid.matching_records == 1)
        this.sqlJoinType = " inner join";
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;

    }
  }

}
