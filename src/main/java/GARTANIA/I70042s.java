/*
 * Serves a paged, searchable listing of protected language words read from a file in the
 * product-data languages folder, and saves edits to that file. doGet reads request attributes into
 * a Page. A func=C request goes to updateText, which rewrites changed lines. Any other request
 * loads rows through WorkTranslation, filters them by the advanced search, sorts them, keeps the
 * full list in the session and cuts out one page for the template. The page number moves by
 * userAction and is clamped to the computed page count. doPost only sets the request encoding and
 * then hands the request to doGet.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.MrcRowMapper;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.langu.LangUtil;
import com.jaldelor.langu.Row;
import com.jaldelor.langu.RowSorter;
import com.jaldelor.langu.WorkTranslation;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I70042s extends RetrievalServlet {
  private Logger log = LogManager.getLogger(I70042s.class);

  /**
   * Session key under which doGet stores the whole filtered and sorted row list, not only the
   * current page; each listing request replaces it.
   */
  public static String SES_LANG_ROWS = "ses-list-of-language";

  public I70042s() {
    super();
  }

  /**
   * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");

    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);
    String msg0 = getRequests(request, response, attr);
    // A non-null message from getRequests ends the request without this method producing any page.
    if (msg0 != null) {
      return;
    }

    boolean hasError = false;
    // Neither statement is built in this method, so setVariables later receives null for
    // sqlstmtCopy.
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilderFactory.instance(_appConfig.dbtype);
    // Rows come from the language file, not from a query, so this list stays empty when passed to
    // setDataForPage.
    List records = new ArrayList();
    ServletContext context = getServletContext();
    String sep = File.separator;
    String mpowerRoot = MrcUtilComm.mpowerRoot(context);
    // Ends with a separator because updateText appends the protected-words file name directly to
    // this path.
    String bundleLoc = mpowerRoot + "proddata" + sep + "languages" + sep;
    String func = getRequestParam(request, "func", "");

    // Save action: only the text file is written, and the method returns without writing a page to
    // the response.
    if (func.equals("C")) {// update
      updateText(request, bundleLoc);
      return;
    }

    // short pause before reading the protected words
    try {
      Thread.sleep(100);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    WorkTranslation wt = new WorkTranslation();
    // Full list of protected-word rows for the bundle folder; everything below filters, sorts and
    // pages this list.
    List<Row> rows0 = wt.protectedRows(bundleLoc);

    String advsearch = getRequestParam(request, "advsearch", "");
    // Filtering applies only when advsearch holds non-blank text; rls_search is passed along and
    // is null when the parameter is absent.
    if (advsearch != null && advsearch.trim().length() > 0) {
      String rls = getRequestParam(request, "rls_search", null);
      rows0 = wt.filter(rls, advsearch, rows0);
    }

    // A missing or empty sort type falls back to "0"; any other non-numeric value makes parseInt
    // throw NumberFormatException.
    String typep = attr.getSort_type() != null && attr.getSort_type().length() != 0 ? attr.getSort_type() : "0";
    int sorttype = Integer.parseInt(typep);

    Collections.sort(rows0, new RowSorter(sorttype));
    // Stored after filtering and sorting, so the session list has the same order as the page
    // shown.
    request.getSession().setAttribute(SES_LANG_ROWS, rows0);

    attr.setTotal_rows(rows0.size());

    setImageButtons(attr, 1, 1, 0, 0);
    // Page count is total rows over page size, rounded up: 23 rows at 10 per page give 2 full
    // pages plus remainder 3, so 3 pages, while 20 rows give exactly 2. Requires getMax_rows()
    // above zero.
    int remain = attr.getTotal_rows() % attr.getMax_rows();
    int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
    pageTotal = remain == 0 ? pageTotal : pageTotal + 1;
    attr.setTotal_pages(pageTotal);

    // With func s or F the listing always restarts at page one, whatever navigation action came
    // with the request.
    if (func.equals("s") || func.equals("F")) {
      attr.userAction = 0;
    }
    if (attr.userAction == 0) {
      attr.setPageNum(1);
    } else if (attr.userAction == 1) {// forward
      int nextnum = attr.getPageNum() + 1;
      nextnum = nextnum > pageTotal ? pageTotal : nextnum;
      attr.setPageNum(nextnum);
    } else if (attr.userAction == 2) {// prior
      int num = attr.getPageNum() - 1;
      num = num == 0 ? 1 : num;
      attr.setPageNum(num);
    } else if (attr.userAction == 5) {// last
      attr.setPageNum(1);
      if (attr.getTotal_rows() > attr.getMax_rows()) {
        attr.setPageNum(pageTotal);
      }
    }
    List<Row> rows = new ArrayList<Row>();
    // Zero-based slice bounds: page 3 at 10 rows per page over 23 rows gives start 20 and an end
    // capped from 30 to 23, so three rows.
    int start = (attr.getPageNum() - 1) * attr.getMax_rows();
    if (attr.userAction == 0) {
      start = 0;
    }
    int end = start + attr.getMax_rows();
    end = end > attr.getTotal_rows() ? attr.getTotal_rows() : end;
    // subList gives a view of rows0, the same list object kept in the session.
    rows = rows0.subList(start, end);

    Map pageDataMap = setDataForPage(records, request, response);
    pageDataMap.put("advsearch", advsearch);
    pageDataMap.put("page", attr);
    pageDataMap.put("rows", rows);

    ConditionalNav navObj = new ConditionalNav();
    navObj.setNavobj(pageDataMap, request, 2, null);
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name in attr replaces the servlet's default skeleton template.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
      userSkeleton = attr.getPageName();
    }

    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path,
        attr.getPreview());
    // A message alone does not stop the page: the 500 error is sent only when makePage also wrote
    // nothing, and otherwise the rendered output is sent.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }

    Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
   * Edited values arrive as parameters named en plus a zero-based line index, so en4 replaces the
   * fifth line of the protected-words file. A parameter named just en, one with a non-numeric
   * suffix, or one with an index outside the file stops the method before writing, which drops
   * every edit in the request. If the file cannot be read, the list stays empty, so any en
   * parameter with a numeric suffix ends the method.
   */
  public void updateText(HttpServletRequest request, String bundleLoc) {
    String protectFile = bundleLoc + LangUtil.PROTECTED_WORDS;
    File pfile = new File(protectFile);
    List<String> texts = new ArrayList<String>();
    try {
      texts = FileUtils.readLines(pfile, "UTF-8");
    } catch (IOException e1) {
      log.error(e1.getMessage(), e1);
    }

    Enumeration enumeration = request.getParameterNames();
    boolean updated = false;
    while (enumeration.hasMoreElements()) {
      String name = (String) enumeration.nextElement();
      if (!name.startsWith("en")) {
        continue;
      }
      if (name.length() <= 2) {
        return;
      }
      String seqp = name.substring(2);
      int num = 0;
      try {
        num = Integer.parseInt(seqp);
      } catch (Exception e) {
        return;
      }
      if (num < 0 || num >= texts.size()) {
        return;
      }
      String text = Util.getRequestParam(request, name, "");
      String oldText = texts.get(num);
      // The untrimmed input is compared but the trimmed value is stored, so a change in
      // surrounding spaces alone still counts as an update and rewrites the file.
      if (!oldText.equals(text)) {
        texts.set(num, text.trim());
        updated = true;
      }
    }

    // Nothing is written when no line differs.
    if (!updated) {
      return;
    }

    // Blank lines are dropped before writing, so clearing a line removes it and moves every later
    // line up one index.
    List<String> texts2 = new ArrayList<String>();
    for (String line : texts) {
      if (line.trim().length() == 0) {
        continue;
      }
      texts2.add(line);
    }
    try {
      // A write failure is only logged; the caller gets no signal.
      FileUtils.writeLines(pfile, "UTF-8", texts2);
    } catch (IOException e) {
      log.error(e.getMessage(), e);
    }
  }

  /**
   * These values appear in doGet's start and end log lines, and _library is passed to makePage.
   */
  public void initApplicationAttributes() {
    _appName = "I70042";
    _appNumber = 70042;
    _library = "GARTANIA";
  }

  /**
   * Ignores the request and response and returns a new field list built by the Page definitions.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    return attr.appFields();
  }

  /**
   * Returns an empty string for any name and row.
   */
  String fieldValue(String name, Field row) {
    return "";
  }

  static class Mapper implements MrcRowMapper {
    /* translate the table fields to appfields */
    @Override
    public Object mapRow(ResultSet rs, List dct01s, int index, String tableType) throws SQLException {
      // Each call yields a Field with default values. The result set must still have a TABLE_NAME
      // column, because reading a missing column throws SQLException.
      Field row = new Field();
      String filter_TABLE_NAME = rs.getString("TABLE_NAME"); // table name

      return row;
    }
  }

  /*** data fields ***/
  public static class Field {

    /**
     * Each value is paired with an _o field of the same name, and all of them start empty.
     */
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
     * Starts as the text [] rather than empty.
     */
    private String rtndata = "[]";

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

  /*
   * page attributes
   */
  public static class Page extends PageAttr {
    /**
     * Rule and value pairs for the advanced search, one pair per searchable column, later handed
     * to setSearchValue.
     */
    private String rls_RECRD = "";
    private String val_RECRD = "";
    private String rls_FILDS = "";
    private String val_FILDS = "";
    private String rls_CALCULA001 = "";
    private String val_CALCULA001 = "";
    private String rls_CALCULA002 = "";
    private String val_CALCULA002 = "";

    public Page() {
      super();
      // Runs in the constructor, so every Page has its table setup before appFields or a search
      // uses it.
      setFiles();
    }

    /**
     * Passes the current rule and value for RECRD, FILDS, CALCULA001 and CALCULA002. The fields
     * are read at call time, so their setters must run first.
     */
    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
      setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
      setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
      setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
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

    public String getRls_CALCULA001() {
      return rls_CALCULA001;
    }

    public void setRls_CALCULA001(String rls) {
      rls_CALCULA001 = rls;
    }

    public String getVal_CALCULA001() {
      return val_CALCULA001;
    }

    public void setVal_CALCULA001(String val) {
      val_CALCULA001 = val;
    }

    public String getRls_CALCULA002() {
      return rls_CALCULA002;
    }

    public void setRls_CALCULA002(String rls) {
      rls_CALCULA002 = rls;
    }

    public String getVal_CALCULA002() {
      return val_CALCULA002;
    }

    public void setVal_CALCULA002(String val) {
      val_CALCULA002 = val;
    }

    /**
     * Builds a new list on each call: RECRD as the first ascending key, then FILDS and two
     * calculated fields, followed by whatever addLogicals appends.
     */
    public List appFields() {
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
      addLogicals(fields);
      return fields;
    }

    void setFiles() {

      // A single base table with alias T01 sits at index 0 of sqlFiles. With no join files the
      // loop never runs, and the join, where and logical attributes end up null or empty.
      String sqlFile = "GARTANIA.FENNELIN01 T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals = new String[0];
      String[] logicalFields = new String[0];
      String[][] sqlWhere = null;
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
   * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
   */
  public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    // UTF-8 is set only when the client declared no encoding. It must be set before doGet reads
    // any parameter, because the servlet API ignores setCharacterEncoding once parameters have
    // been read.
    String charEncode = req.getCharacterEncoding();
    if (charEncode == null) {
      req.setCharacterEncoding("UTF-8");
    }
    doGet(req, res);
  }

}
