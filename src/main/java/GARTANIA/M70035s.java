/*
 * Serves one retrieval page over the single table GARTANIA.FENNELIN01. When a two-letter language
 * code arrives as CALCULA001, it also adds that language to the work library's configuration and
 * translation bundles. doGet binds request parameters onto the Page attributes and field
 * definitions, and stores the initial SQL statement in the session when the page is marked
 * first-time. It then runs the optional language step and passes the row list through
 * doCalculation and formatResult before rendering a skeleton page. The static statusMsg is shared
 * by all requests, so a status=y request reads the progress text that a language-adding request
 * sets.
 */
package GARTANIA;

import GARTANIA.extobj.I70030ExtObj;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.MrcRowMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.LangCode;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.langu.LangUtil;
import com.jaldelor.langu.TranslateProvider;
import com.jaldelor.langu.TranslateService;
import com.jaldelor.langu.WorkPropertyFile;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.MpowerConfig;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN01;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M70035s extends RetrievalServlet
{
  /**
   * Per-instance logger for the start and end markers and for the unknown-field notice in
   * fieldValue.
   */
  private Logger log = LogManager.getLogger(M70035s.class);

  public static String SES_LANG_ROWS = "ses-list-of-language";
  /**
   * Static and mutable, so one value is shared by every request and every instance of this
   * servlet. The language step sets it to "Language Added." on success or to a single space when
   * the language check fails.
   */
  public static String statusMsg = "Translation in progress...";
  public static String statusName = "";

  @Override
  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();

    String status = this.getRequestParam(request, "status", "");
    // Polling short-circuit: status=y returns the current statusMsg as plain text before any
    // parameter binding, session work or page rendering.
    if (status.equals("y")) {
      // status check for a running task
      this.sendStringToHttpRequester(response, statusMsg);
      return;
    }
    
    List appfields = this.applyRequestsToAppfields(request, response, attr);
    // A non-null result from getRequests ends the request with no further output from doGet.
    String requestError = this.getRequests(request, response, attr);
    if (requestError != null)
      return;

    HttpSession session = request.getSession();
    if (session.isNew())
      attr.isFirstTime = true;

    boolean hasError = false;
    SqlStatement sqlstmt = null;
	SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

    // On the first-time path the initial statement is adjusted for URL parameters, saved in the
    // session under _sessionKeyForStmt, and the sort column is set to the first key field's name.
    if (attr.isFirstTime){
      sqlstmt = this.getInitSql(attr);
      // sqlstmtCopy refers to the same object as sqlstmt, so changeForUrl's changes are also in
      // the session copy. When the page is not first-time, both stay null and setVariables
      // receives null.
      sqlstmtCopy = sqlstmt;
      sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, 
                              attr.getSlnk()); 
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      AppField firstKey = AppField.firstKey(appfields); 
      attr.setSort_column(firstKey.name);
    }

    List records = new ArrayList();


    ServletContext context = getServletContext();
    String sep = File.separator;
    String mpowerRoot = MrcUtilComm.mpowerRoot(context);
    // With root R these become R/proddata/conf/ and R/proddata/languages/, each ending in the
    // platform separator.
    String mpowerConf = mpowerRoot+sep+"proddata"+sep+"conf"+sep;
    String bundleLoc = mpowerRoot+sep+"proddata"+sep+"languages"+sep;
    String worklib = attr.getWorkLib();

    I70030ExtObj extobj = new I70030ExtObj();
    String msg = null;
    String lang = "";
    String country = "";

    String func = this.getRequestParam(request, "func", "");
    lang = this.getRequestParam(request, "CALCULA001", "");
    country = this.getRequestParam(request, "country", "");

    // Only exactly two characters start the language step. For example, "fr" runs it, while "" or
    // "fra" go straight to page building with lang kept as given.
    if (lang.length() == 2) {
      msg = extobj.langExist(worklib, lang, country, mpowerConf);
      // A non-null message from langExist stops the step: statusMsg becomes a single space and
      // "Error: " plus the message is sent instead of a page.
      if (msg != null){
        statusMsg=" ";
        this.sendStringToHttpRequester(response, "Error: "+msg);
        return;
      } 

      TranslateService service = TranslateProvider.serviceProvider(bundleLoc);
      String appId = service.appId();
      // addLangToConfig runs before the enabled language list is read from mpowerConf, so that
      // read sees the configuration as it stands after this call.
      extobj.addLangToConfig(worklib, lang, country, mpowerConf);
      MpowerConfig mpConf = new MpowerConfig();
      List<XmlElement> enabled = mpConf.elementObject(mpowerConf, worklib, 
        com.jaldelor.generator2.MpowerConfig.XPATH_LANGS);
      List<String> langus = new ArrayList<String>();
      for (XmlElement ele: enabled){
        langus.add(ele.getValue());
      }
      // Each enabled XmlElement's value becomes one entry of langs, in the order elementObject
      // returned them.
      String[] langs = langus.toArray(new String[0]);
      List<String> labels = new ArrayList<String>();
      // labels holds a single entry, the country parameter, which may be empty. It is written
      // under LangUtil.APP_LABELS for each code in langs, with countris passed as null.
      labels.add(country);
 
      WorkPropertyFile workBundle = new WorkPropertyFile(service);     
      String[] countris = null;
      msg = workBundle.addEntries(labels, LangUtil.APP_LABELS, 
                                  langs, countris, bundleLoc);
      extobj.translateLangs(request, lang, bundleLoc);
      
      // Set only after translateLangs returns, so until then pollers keep seeing the previous
      // statusMsg.
      statusMsg = "Language Added.";
    }

    com.jaldelor.generator2.MpowerConfig conf = new com.jaldelor.generator2.MpowerConfig();
    conf.elementNames(mpowerConf, worklib, com.jaldelor.generator2.MpowerConfig.XPATH_LANGS);
    

    // records starts empty and nothing earlier in doGet adds to it, so here both passes iterate
    // over no rows.
    this.doCalculation(request, records, appfields);

    this.formatResult(records, appfields);
    Map pageDataMap = null;
    pageDataMap = this.setDataForPage(records, request, response);
    // lango is derived from the raw lang even when it is empty or not two letters.
    pageDataMap.put("lango", LangCode.countryCode(lang));
    pageDataMap.put("langcode", lang);
    pageDataMap.put("page", attr);

    ConditionalNav navObj = new ConditionalNav();
    navObj.setNavobj(pageDataMap, request, 2, null);

   

    this.setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name overrides the default skeleton; a whitespace-only name counts as
    // blank.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
      userSkeleton = attr.getPageName();
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");

    msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
                             this.getClass(), writer, path, attr.getPreview());

    // Failure is reported only when makePage returns a message and wrote nothing; a message with
    // some output still sends the page.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                         "Application failed for reason: " + msg);
      return;
    }

    Utils.sendPage(writer.toString(), request, response, 
                   getServletContext(), attr.getDebug());
    this.cleanup(request, response);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  public void initApplicationAttributes()
  {
    _appName    = "M70035";
    _appNumber  = 70035;
    _library = "GARTANIA";
  }

  /**
   * Page attributes: each searchable field has an rls_ and a val_ string, both empty by default
   * and filled from request parameters of the same names.
   */
  public static class Page extends PageAttr
  {
    private String rls_RECRD = "";
    private String val_RECRD = "";

    private String rls_FILDS = "";
    private String val_FILDS = "";

    private String rls_CALCULA001 = "";
    private String val_CALCULA001 = "";

    private String rls_CALCULA002 = "";
    private String val_CALCULA002 = "";

    public Page()
    {
      // Runs setFiles during construction so sqlFiles and the join and logical settings are set
      // before the Page is used.
      setFiles();

    }

    /**
     * Passes the four rls_/val_ pairs to setSearchValue; CALCULA003 has no search pair.
     */
    public void setAdvSearchValues(List fields)
    {
      this.setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
      this.setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
      this.setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
      this.setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
     }

    public String getRls_RECRD() { return rls_RECRD; }
    public void setRls_RECRD(String rls) { this.rls_RECRD = rls; }
    public String getVal_RECRD() { return val_RECRD; }
    public void setVal_RECRD(String val) { this.val_RECRD = val; }

    public String getRls_FILDS() { return rls_FILDS; }
    public void setRls_FILDS(String rls) { this.rls_FILDS = rls; }
    public String getVal_FILDS() { return val_FILDS; }
    public void setVal_FILDS(String val) { this.val_FILDS = val; }

    public String getRls_CALCULA001() { return rls_CALCULA001; }
    public void setRls_CALCULA001(String rls) { this.rls_CALCULA001 = rls; }
    public String getVal_CALCULA001() { return val_CALCULA001; }
    public void setVal_CALCULA001(String val) { this.val_CALCULA001 = val; }

    public String getRls_CALCULA002() { return rls_CALCULA002; }
    public void setRls_CALCULA002(String rls) { this.rls_CALCULA002 = rls; }
    public String getVal_CALCULA002() { return val_CALCULA002; }
    public void setVal_CALCULA002(String val) { this.val_CALCULA002 = val; }


    /**
     * Builds a new list on each call. RECRD is given an ascending key; CALCULA001 and CALCULA002
     * are calc fields of kinds "cst" and "exp". addLogicals appends after these four.
     */
    public List appFields()
    {
      AppField fld = null;
      List fields = new ArrayList();

      fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);

      fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 1, "", "File Description", "");
      fields.add(fld);

      fld = new AppField("CALCULA001", 50, "  ", "Y", " ", " ", 0, "", "Dictionary", "");
      fld.setCalc(false, "Regular Calc", "cst", "N");
      fields.add(fld);

      fld = new AppField("CALCULA002", 10, "  ", "Y", " ", " ", 0, "", "clsname", "");
      fld.setCalc(false, "Regular Calc", "exp", "N");
      fields.add(fld);


      this.addLogicals(fields);
      return fields;
   }
/**
 * One table, GARTANIA.FENNELIN01 with alias T01, and no joins. The main file always sits at index 0;
 * joined files would follow from index 1.
 */
void setFiles()
{
  String sqlFile = "GARTANIA.FENNELIN01 T01";

      boolean hasJoinFile = false;

  String[] sqlJoinFile = null;
String[] sqlJoins = null;
String sqlJoinType = null;
String[] logicals = new String[0];
String[] logicalFields = new String[0];
String[][] sqlWhere = null;

  // sqlFiles is replaced by a new list with the main file at index 0. Because sqlJoinFile is null,
  // the loop is skipped and the list holds one entry.
  sqlFiles = new ArrayList();
  sqlFiles.add(0, sqlFile);
  // none joined file
  if (sqlJoinFile != null) {
    for (int i = 0; i < sqlJoinFile.length; i++) {
        sqlFiles.add(i+1, sqlJoinFile[i]);
    }
  }
  // Copies the locals onto inherited fields: the join settings and where clauses become null, and
  // logicals and logicalFields become empty arrays.
  this.sqlJoinType = sqlJoinType;
  this.sqlJoins = sqlJoins;
  this.sqlWhere = sqlWhere;
  this.logicals = logicals;
  this.logicalFields = logicalFields;
}
}

/**
 * One output row. Each column keeps a raw value in its _o property and a display value produced
 * from it by formatResult. CALCULA003 is set directly by Mapper, with no formatting step.
 */
public static class Field
{
  private String RECRD = "";
private String RECRD_o = "";

  private String FILDS = "";
private String FILDS_o = "";

  private String CALCULA001 = "";
private String CALCULA001_o = "";

  private String CALCULA002 = "";
private String CALCULA002_o = "";

  private String CALCULA003 = "";
private String CALCULA003_o = "";

  /**
   * Defaults to the text "[]" until setRtndata replaces it.
   */
  private String rtndata = "[]";

  public String getRECRD() { return RECRD; }
  public void setRECRD(String value) { this.RECRD = value; }
   public String getRECRD_o() { return RECRD_o; }
  public void setRECRD_o(String value) { this.RECRD_o = value; }

  public String getFILDS() { return FILDS; }
  public void setFILDS(String value) { this.FILDS = value; }
   public String getFILDS_o() { return FILDS_o; }
  public void setFILDS_o(String value) { this.FILDS_o = value; }

  public String getCALCULA001() { return CALCULA001; }
  public void setCALCULA001(String value) { this.CALCULA001 = value; }
   public String getCALCULA001_o() { return CALCULA001_o; }
  public void setCALCULA001_o(String value) { this.CALCULA001_o = value; }

  public String getCALCULA002() { return CALCULA002; }
  public void setCALCULA002(String value) { this.CALCULA002 = value; }
   public String getCALCULA002_o() { return CALCULA002_o; }
  public void setCALCULA002_o(String value) { this.CALCULA002_o = value; }

  public String getCALCULA003() { return CALCULA003; }
  public void setCALCULA003(String value) { this.CALCULA003 = value; }
   public String getCALCULA003_o() { return CALCULA003_o; }
  public void setCALCULA003_o(String value) { this.CALCULA003_o = value; }

  public String getRtndata() { return this.rtndata; }
  public void setRtndata(String rtndata) { this.rtndata = rtndata; }
}//Field

//------------------------------------------------------------------------------
List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
{
  // appFields builds new definitions, so request values bound below affect only this request's
  // list.
  List appfields = attr.appFields();
  attr.setRls_RECRD(this.getRequestParam(req, "rls_RECRD", ""));
  attr.setVal_RECRD(this.getRequestParam(req, "val_RECRD", ""));
  attr.setRls_FILDS(this.getRequestParam(req, "rls_FILDS", ""));
  attr.setVal_FILDS(this.getRequestParam(req, "val_FILDS", ""));
  attr.setRls_CALCULA001(this.getRequestParam(req, "rls_CALCULA001", ""));
  attr.setVal_CALCULA001(this.getRequestParam(req, "val_CALCULA001", ""));
  attr.setRls_CALCULA002(this.getRequestParam(req, "rls_CALCULA002", ""));
  attr.setVal_CALCULA002(this.getRequestParam(req, "val_CALCULA002", ""));

  attr.setAdvSearchValues(appfields);

  AppField fld;
  Iterator iter = appfields.iterator();
  while (iter.hasNext()) {
    fld = (AppField) iter.next();
    // The default is null, so an absent parameter leaves value null, while a present but empty one
    // gives "".
    fld.value = this.getRequestParam(req, fld.name, null);
  }
  return appfields;
}

//------------------------------------------------------------------------------
void doCalculation(HttpServletRequest req, List rows, List appfields)
{
  CalcUtil util = new CalcUtil();

  String CALCULA001 = "";
  String CALCULA002 = "";

  Iterator iter = rows.iterator();
  while (iter.hasNext()) {
    Field row = (Field) iter.next();
    // The first setter writes the previous value, and the next two lines overwrite it. Each row
    // therefore ends with the HTML-escaped CALCULA001 request parameter, or "" when that parameter
    // is absent.
    row.setCALCULA001_o(util.htmlChar(CALCULA001));
    CALCULA001 = this.getRequestParam(req, "CALCULA001", "");
    row.setCALCULA001_o(util.htmlChar(CALCULA001));
    CALCULA002 = "addi" ;
  }
}

//------------------------------------------------------------------------------
void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
{
  CalcUtil util = new CalcUtil();

  String val = "";
   val = this.getRequestParam(req, "CALCULA001", "");
  // The request value is stored on the CALCULA001 field first; the calc fields are then applied to
  // sqlstmt.
  CalcSystemValue.setValue(appfields, "CALCULA001", val);

  CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
}

//------------------------------------------------------------------------------
void formatResult(List rows, List appfields)
{
  // Turns each raw _o value into its display value with NumberFormat, using the field name to
  // select its definition in appfields. CALCULA003 and rtndata are left untouched.
  IFormatNumber fmt = new NumberFormat();

  Iterator iter = rows.iterator();
  while (iter.hasNext()) {
    Field row = (Field) iter.next();
    row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
    row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
    row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
    row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
  }
}

String fieldValue(String name, Field row)
{
  // Returns display values, not _o values. An unknown name is logged and yields "", never null.
  if (name.equals("RECRD"))
    return row.getRECRD();
  else if (name.equals("FILDS"))
    return row.getFILDS();
  else if (name.equals("CALCULA001"))
    return row.getCALCULA001();
  else if (name.equals("CALCULA002"))
    return row.getCALCULA002();

  log.info("no such fld: " + name + " in retrieval. return blank.");
  return "";
}//fieldValue

//------------------------------------------------------------------------------
static class Mapper implements MrcRowMapper {
  @Override
  public Object mapRow(ResultSet rs, List dct01s, int index, String tableType) throws SQLException
  {
  Field row = new Field();
  String table = rs.getString("TABLE_NAME");
  // Index 3 selects schema-qualified names. For example, schema "dbo" and table "ORDERS" give
  // "dbo.ORDERS"; a null or blank schema keeps the bare name.
  if (index == 3) {
   String schem    = rs.getString("TABLE_SCHEM");
   if (schem != null && schem.trim().length() > 0) {
     // Rows whose schema starts with lowercase "sys" or with "INFORMATION_SCHEMA" return null
     // instead of a Field. startsWith is case-sensitive, so "SYSTEM" passes the first test.
     if (schem.startsWith("sys")) return null;
	 if (schem.startsWith("INFORMATION_SCHEMA")) return null;
     table = schem+"."+table;
	}
  }
  row.setRECRD_o(table);
  // REMARKS is stored as returned, so a null column value reaches FILDS_o as null.
  row.setFILDS_o(rs.getString("REMARKS"));

  // tableType goes straight into the display property, bypassing the _o step.
  row.setCALCULA003(tableType);

  String cls = "addi";

  // The dictionary check uses the name after any schema qualification, so "dbo.ORDERS" is looked
  // up rather than "ORDERS".
  if (FENNELIN01.isTableInDCT01(table, dct01s))
      cls = "added";

  row.setCALCULA002_o(cls);

  return row;
  }//mapRow()
  /**
   * Maps null to zero and returns any other value unchanged; for example, 12.5 stays 12.5.
   */
  BigDecimal checkNull(BigDecimal bd) {
    return (bd == null) ? new BigDecimal(0) : bd;
  }//checkNull
}//Mapper
//------------------------------------------------------------------------------


}
