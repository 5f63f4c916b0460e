/*
 * Serves a retrieval page that lists table entries (record format and description) with a
 * dictionary column and a class name, and it also offers a translation action. doGet first answers
 * status polls. It then copies request parameters into the field definitions of a per-request
 * Page, and on a new session it builds the initial SQL statement and stores it in the HttpSession.
 * A func=trans request adds one English label to the language bundles for each language enabled in
 * the work library's configuration, then redirects to the translation page. Other requests run
 * doCalculation and then formatResult over the row beans, and render a skeleton through PageMaker.
 * Mapper turns result set rows into Field beans, which keep raw values in the _o properties and
 * formatted display values in the plain ones.
 */
package GARTANIA;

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

/**
 * Servlet for application 70038 in library GARTANIA; initApplicationAttributes sets the inherited
 * _appName and _library, and these appear in the start and end log lines.
 */
public class M70038s extends RetrievalServlet {

  private Logger log = LogManager.getLogger(M70038s.class);

  public static String SES_LANG_ROWS = "ses-list-of-language";
  
  /**
   * Static, so every request and thread shares it; a request with status=y gets its current text
   * as the whole response, which lets a page poll it.
   */
  public static String statusMsg = "Translation in progress...";
  public static String statusName = "";

  public void doGet(HttpServletRequest request, HttpServletResponse response)
                                        throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    
    
    // A fresh Page is built per request, so search criteria stored on it do not carry over between
    // requests.
    Page attr = new Page();
    
    String status = getRequestParam(request, "status", "");
    // Only the exact lowercase value y triggers the status reply; any other value, or no
    // parameter, falls through to the full page.
    if (status.equals("y")) {
      sendStringToHttpRequester(response, statusMsg);
      return;
    }
    

    //setting fields and logical fields
    List appfields = applyRequestsToAppfields(request, response, attr);
    //set attributes called from hyperlinks
    String msg0 = getRequests(request, response, attr);
    // Any non-null message from getRequests ends the request here without rendering the page.
    if (msg0 != null) return;
    
    //detect whether the application page is loading for the first time
    HttpSession session = request.getSession();
    // The flag is only ever set to true here, never cleared.
    if (session.isNew()) attr.isFirstTime = true;

    boolean hasError = false;
    SqlStatement sqlstmt = null;
    // Stays null on later visits, so setVariables then receives null for the statement.
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    if(attr.isFirstTime) {
      //first time, get default sql statement
      sqlstmt = getInitSql(attr);
      // sqlstmtCopy refers to the same object, not a copy, so the url-name change made by
      // changeForUrl also shows in the statement stored in the session.
      sqlstmtCopy = sqlstmt;
      //replace select field's name for url
      sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      //store sql statement in the HttpSession
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      //setting default sort link of sql statement
      //get the first key field
      AppField firstKey = AppField.firstKey(appfields);
      // The default sort column is the name of the field AppField.firstKey returns; in appFields
      // only RECRD is given a key, ascending.
      attr.setSort_column(firstKey.name);
    }
    
    //doing calculation and do formatting for display
    
    List records = new ArrayList();
    ServletContext context = getServletContext();
    String sep = File.separator;
    String mpowerRoot = MrcUtilComm.mpowerRoot(context);
    // Paths under the mpower root: with root /opt/mp on Unix they are /opt/mp/proddata/conf/ and
    // /opt/mp/proddata/languages/, each ending in a separator because they are used as directory
    // prefixes.
    String mpowerConf = mpowerRoot + sep +"proddata" + sep+"conf"+ sep;
    String bundleLoc = mpowerRoot + sep + "proddata" + sep + "languages" + sep;
    String worklib = attr.getWorkLib();
    String func = getRequestParam(request, "func", "");
    String lang = getRequestParam(request, "lang", "");
    String entext = getRequestParam(request, "entext", "");
    // Translation branch: it reads the enabled languages from the work library's configuration,
    // adds the entext label to the application label bundle for those languages, and redirects, so
    // nothing below runs for it.
    if (func.equals("trans")) {
      MpowerConfig mconf2 = new MpowerConfig();

        List<XmlElement> enabled = mconf2.elementObject(mpowerConf, worklib,
            com.jaldelor.generator2.MpowerConfig.XPATH_LANGS);
      List<String> langus = new ArrayList<String>();
      for (XmlElement ele: enabled) {
        langus.add(ele.getValue());
      }
      // An empty configuration list gives an empty array, so addEntries then receives no target
      // languages.
      String[] langs = langus.toArray(new String[0]);
      
      List<String> labels = new ArrayList<String>();
      // Exactly one label is sent for translation: the entext parameter, which is an empty string
      // when absent.
      labels.add(entext);
      TranslateService service = TranslateProvider.serviceProvider(bundleLoc);
      
      WorkPropertyFile workBundle = new WorkPropertyFile(service);
      String[] countris = null;
      workBundle.addEntries(labels, LangUtil.APP_LABELS, langs, countris, bundleLoc);

      // lang is appended as the CALCULA001 parameter of the redirect, so lang=fr gives
      // GARTANIA.I70040s?func=start&langfile=labels&CALCULA001=fr.
      String url = "GARTANIA.I70040s?func=start&langfile=labels&CALCULA001=" + lang;
      response.sendRedirect(url);
      return;
    } 
    com.jaldelor.generator2.MpowerConfig conf = new com.jaldelor.generator2.MpowerConfig();
    conf.elementNames(mpowerConf, worklib, 
        com.jaldelor.generator2.MpowerConfig.XPATH_LANGS);
    
    
    // records goes through doCalculation and then formatResult in that order: doCalculation writes
    // raw _o values that formatResult then turns into display values.
    doCalculation(request, records, appfields);
    //records (java bean) may have been modified by doCalculation
    //format those elements in records' attributes
    
    formatResult(records, appfields);

    Map pageDataMap = setDataForPage(records, request, response);
    
    // lango holds the country code LangCode derives from lang, while langcode keeps lang as sent,
    // empty when absent.
    pageDataMap.put("lango", LangCode.countryCode(lang));
    pageDataMap.put("langcode", lang);
    pageDataMap.put("page", attr);

    ConditionalNav navObj = new ConditionalNav();
    navObj.setNavobj(pageDataMap, request, 2, null);
    
    
    //setting variables in page framework
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    
    //make page using PageMaker
    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name on the Page overrides the default skeleton; a name made only of spaces
    // is ignored.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
      userSkeleton = attr.getPageName();
    }
    
    
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    // Renders into a StringWriter rather than the response, so an error can still be reported with
    // sendError before anything is sent.
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, 
                                    this.getClass(), writer, path, attr.getPreview());
    // Treated as a failure only when nothing was rendered; a message that comes with output still
    // lets the page be sent.
    if (msg != null && writer.toString().length() == 0) { //error occurs
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }
    //output page
    Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
    
    //cleanup
    cleanup(request, response);
    
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  public void initApplicationAttributes() {
    _appName = "M70038";
    _appNumber = 70038;
    _library = "GARTANIA";
  }

  
  /**
   * Reads the four rls_/val_ criteria pairs, each defaulting to an empty string, and pushes them
   * into the field list through setAdvSearchValues. It then sets each field's value from the
   * request parameter of the same name; a missing parameter leaves that value null rather than
   * empty.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    
    //apply advance search criteria into appfields
    attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
    attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
    attr.setRls_FILDS(getRequestParam(req, "rls_FILDS", ""));
    attr.setVal_FILDS(getRequestParam(req, "val_FILDS", ""));
    attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
    attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
    attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
    attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
    attr.setAdvSearchValues(appfields);
    
    //get page parameters and set to popfield definition
    Iterator iter = appfields.iterator();
    AppField fld;
    while(iter.hasNext()) {
      fld = (AppField)iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }
    
    return appfields;
  }
  
  /**
   * For each row, sets CALCULA001_o to the HTML-escaped CALCULA001 request parameter, so every row
   * carries the same value.
   */
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil util = new CalcUtil();
    
    String CALCULA001 = "";
    String CALCULA002 = "";
    
    Iterator iter = rows.iterator();
    Field row;
    while(iter.hasNext()) {
      row = (Field)iter.next();
      
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
      
      CALCULA001 = getRequestParam(req, "CALCULA001", "");
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
      
      CALCULA002 = "addi";
    }
  }


  /**
   * Copies the CALCULA001 request parameter, empty when absent, into the field of that name, and
   * only then runs setCalcInSqlObj with the same field list and the given statement.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil util = new CalcUtil();
    String val = "";

    val = getRequestParam(req, "CALCULA001", "");
    CalcSystemValue.setValue(appfields, "CALCULA001", val);
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }


  /**
   * Each display property comes from its raw _o counterpart through the number formatter, which is
   * given the field name and appfields; CALCULA003 is not formatted here and keeps what the mapper
   * set.
   */
  void formatResult(List rows, List appfields) {
    IFormatNumber fmt = new NumberFormat();
    
    Iterator iter = rows.iterator();
    Field row;
    while (iter.hasNext()) {
      row = (Field)iter.next();
      row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
      row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
      row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
    }
  }


  /**
   * Maps a field name to its formatted display value; names are case sensitive, and an unknown
   * name is logged and yields an empty string instead of failing.
   */
  String fieldValue(String name, Field row) {
    if (name.equals("RECRD"))
      return row.getRECRD();
    else if (name.equals("FILDS"))
      return row.getFILDS();
    else if (name.equals("CALCULA001"))
      return row.getCALCULA001();
    else if (name.equals("CALCULA002"))
      return row.getCALCULA002();
    else {
      log.info("no such fld: " + name + " in retrieval. return blank.");
      return "";
    }
  }

  
  /**
   * Builds one Field per result set row; the column names TABLE_NAME, TABLE_SCHEM and REMARKS are
   * those of the result of JDBC's DatabaseMetaData.getTables.
   */
  static class Mapper implements MrcRowMapper {
    @Override
    public Object mapRow(ResultSet rs, List dct01s, int index, String tableType) throws SQLException {
      Field row = new Field();
      
      String table = rs.getString("TABLE_NAME");
      
      // Only when index is 3 is the name schema-qualified: schema dbo with table ORDERS gives
      // dbo.ORDERS, while a null or blank schema leaves the plain table name.
      if(index == 3) {
        String schem = rs.getString("TABLE_SCHEM");
        if(schem != null && schem.trim().length() >0) {
          // Rows in schemas beginning with sys or INFORMATION_SCHEMA give null instead of a Field;
          // the check is case sensitive, so SYS or information_schema do not match.
          if(schem.startsWith("sys")) return null;
          if(schem.startsWith("INFORMATION_SCHEMA")) return null;
          table = schem +"." + table;
        }
      }
      
      row.setRECRD_o(table);
      row.setFILDS_o(rs.getString("REMARKS")); 
      row.setCALCULA003(tableType);
      String cls = "addi";
      // The class name becomes added when the table name, schema-qualified or not as set above, is
      // found in dct01s, and stays addi otherwise; it is stored raw in CALCULA002_o for
      // formatResult to format.
      if(FENNELIN01.isTableInDCT01(table, dct01s)) {
        cls = "added";
      }
      row.setCALCULA002_o(cls);
      
      return row;
    }

    //methods for mapper
    BigDecimal checkNull(BigDecimal bd) {
      // Null becomes zero, so arithmetic on the result does not meet a null.
      return (bd == null) ? new BigDecimal(0) : bd;
    }
  }
    

  /**
   * Per-request page attributes: the advanced search criteria for the four fields, plus the table
   * setup made in the constructor.
   */
  public static class Page extends PageAttr {

    //the following are for advance search criteria
    private String rls_RECRD = "";
    private String val_RECRD = "";
    private String rls_FILDS = "";
    private String val_FILDS = "";
    private String rls_CALCULA001 = "";
    private String val_CALCULA001 = "";
    private String rls_CALCULA002 = "";
    private String val_CALCULA002 = "";

    public Page() {
      setFiles();
    }

    //apply advance search values to field definitions
    public void setAdvSearchValues(List fields) {
      // Each field receives its own rls_/val_ pair, so applyRequestsToAppfields sets the pairs
      // before calling this; pairs not set stay empty.
      this.setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
      this.setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
      this.setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
      this.setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
    }


    //-- getter/setters for fields
    public String getRls_RECRD() { return rls_RECRD; }
    public void setRls_RECRD(String rls) { this.rls_RECRD = rls; }
    public String getVal_RECRD() {return val_RECRD; }
    public void setVal_RECRD(String val) { this.val_RECRD = val; }
    public String getRls_FILDS() { return rls_FILDS; }
    public void setRls_FILDS(String rls) { this.rls_FILDS = rls; }
    public String getVal_FILDS() {return val_FILDS; }
    public void setVal_FILDS(String val) { this.val_FILDS = val; }
    public String getRls_CALCULA001() { return rls_CALCULA001; }
    public void setRls_CALCULA001(String rls) { this.rls_CALCULA001 = rls; }
    public String getVal_CALCULA001() {return val_CALCULA001; }
    public void setVal_CALCULA001(String val) { this.val_CALCULA001 = val; }
    public String getRls_CALCULA002() { return rls_CALCULA002; }
    public void setRls_CALCULA002(String rls) { this.rls_CALCULA002 = rls; }
    public String getVal_CALCULA002() {return val_CALCULA002; }
    public void setVal_CALCULA002(String val) { this.val_CALCULA002 = val; }

    //returns the defined fields of this page
    public List appFields() {

      // A new list is built on every call, so changes to one list's AppField objects do not reach
      // another; RECRD is the only key, ascending, and the two CALCULA fields are declared as
      // calculations with their own settings.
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

      //add logicals into fields
      addLogicals(fields);

      return fields;
    }

    //set default SQL table(s)
    void setFiles() {
      // The base table is FENNELIN01 in library GARTANIA with alias T01; since sqlJoinFile is
      // null, the join loop adds nothing and sqlFiles holds only this table at index 0.
      String sqlFile = "GARTANIA.FENNELIN01 T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals = new String[]{};
      String[] logicalFields = new String[]{};
      
      String[][] sqlWhere = null;
      
      
      // Replaced with a new list on every call, so any earlier table list is dropped.
      sqlFiles = new ArrayList();
      
      sqlFiles.add(0, sqlFile);
      if(sqlJoinFile != null) {
        for(int i=0; i<sqlJoinFile.length; i++) {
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

  
  /**
   * Row bean: each column keeps a raw value in its _o property, set by the mapper or
   * doCalculation, and a display value in its plain property, set by formatResult; rtndata starts
   * as the text [].
   */
  public static class Field {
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
    private String rtndata  = "[]";

    public Field() {
	}

	public String getRECRD() { return RECRD; }
	public void setRECRD(String value) { RECRD = value; }
	public String getRECRD_o() { return RECRD_o; }
	public void setRECRD_o(String value) { RECRD_o = value; }
	public String getFILDS() { return FILDS; }
	public void setFILDS(String value) { FILDS = value; }
	public String getFILDS_o() { return FILDS_o; }
	public void setFILDS_o(String value) { FILDS_o = value; }
	public String getCALCULA001() { return CALCULA001; }
	public void setCALCULA001(String value) { CALCULA001 = value; }
	public String getCALCULA001_o() { return CALCULA001_o; }
	public void setCALCULA001_o(String value) { CALCULA001_o = value; }
	public String getCALCULA002() { return CALCULA002; }
	public void setCALCULA002(String value) { CALCULA002 = value; }
	public String getCALCULA002_o() { return CALCULA002_o; }
	public void setCALCULA002_o(String value) { CALCULA002_o = value; }
	public String getCALCULA003() { return CALCULA003; }
	public void setCALCULA003(String value) { CALCULA003 = value; }
	public String getCALCULA003_o() { return CALCULA003_o; }
	public void setCALCULA003_o(String value) { CALCULA003_o = value; }
    public String getRtndata() { return rtndata; }
    public void setRtndata(String rtndata) { this.rtndata = rtndata; }

  }

}
