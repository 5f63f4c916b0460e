/*
 * Serves the application relations page for the library named in the session. A request either
 * stores a posted layout JSON and stops, or queries dictionary heads and app links and renders
 * them into a template. The type parameter picks the view: 1 for every app in the library, 2 and 3
 * for one app chosen by qtype and appnum. AppRelations builds the JSON for the view, together with
 * any layout saved earlier. saveLayout and apps derive the same file name from LAYOUT_FILE under
 * the library's folder, and both reject paths that isInsideFolder places outside it. The filled
 * substitution map goes through PageMaker, then transformHtml and Utils.sendPage.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import VELNEVIK.promote.AppUsed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.model.PageAttr;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCDCTHEAD2;
import mrc.web20.AppRelated;
import mrc.web20.AppRelations;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppRelation extends RetrievalServlet {

  private static final long serialVersionUID = 1L;

  private Logger log = LogManager.getLogger(this.getClass());

  private static Gson gson = new Gson();
  
  /**
   * Formatted with qtype then appnum, so qtype "R" and appnum 12 give
   * "app_relations_layout_R12.json". The type parameter is not part of the name, so all three
   * views of one app read and write the same layout file.
   */
  public static String LAYOUT_FILE = "app_relations_layout_%s%s.json";

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    Page attr = new Page();
    // A non-null result ends the request here, before the session or any parameter is read.
    String redirectMsg = getRequests(request, response, attr);
    if (redirectMsg != null) return;

    HttpSession session = request.getSession();
    ServletContext context = getServletContext();

    List records = new ArrayList();

    Map<String, Object> pageDataMap = setDataForPage(records, request, response);
    
    UserSessionPrivileges rights = (UserSessionPrivileges)session.getAttribute("user_rights");
    pageDataMap.put("rights", rights);
    pageDataMap.put("page", attr);

    ConditionalNav navObj = new ConditionalNav();
    navObj.setNavobj(pageDataMap, request, 5, null);

    
    String desc = (String)session.getAttribute("keyappdesc001");
    if (desc == null) desc = "DESC_IS_NULL";

    // The view defaults to "1", the whole-library view, when type is absent.
    String type = Util.getRequestParam(request, "type", "1");
    
    String lib = getFenneLin(request);
    String qtype = Util.getRequestParam(request, "qtype", "");
    int retrn = Util.getRequestParam(request, "appnum", 0);
       
    String json = Util.getRequestParam(request, "jsonstr", "");
    // A non-empty jsonstr turns the request into a save: the layout is written and the method
    // returns before any template or database work, sending no page body.
    if(!json.equals("")) {
      saveLayout(request, lib, type, qtype, retrn, json);
      return;
    }
    
    InputStream is = this.getClass().getResourceAsStream("AppRelation.html");
    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    StringBuffer html = new StringBuffer();
    while (br.ready()) {
      html.append(br.readLine() + "\n");
    }
    br.close();
    is.close();

    // get dbtype from the session
    int dbtype = getDbtype(request);

    GARTANIABaseServlet serv = new GARTANIABaseServlet();
    // The connection stays open across the head lookup and the three relation queries and is
    // released only after the JSON is built.
    Connection conn = serv.getConn(request, " ");
    AppRelations rel = new AppRelations();
    
    MRCDCTHEAD2 hd2 = new MRCDCTHEAD2(dbtype);
    // Every dictionary head of the library is fetched once and handed to whichever JSON builder
    // runs below.
    List<MRCDCTHEAD> heads = hd2.allHeads(lib, conn);
    // The saved layout, or an empty list when there is none, is loaded before the JSON is built so
    // each builder receives it.
    List<AppRelated> savedApps = apps(request, lib, type, qtype, retrn); 

    String jsonResult = "";
    // Type 1 gathers relations for all apps. Types 2 and 3 first resolve the single head for qtype
    // and appnum, then pass 1 with the appsOne list or -1 with the appsLinked list. Any other type
    // leaves jsonResult empty.
    if (type.toLowerCase().equals("1")) {
      Map<MRCDCTHEAD, List<AppUsed>> apps = rel.apps(request, response, lib, dbtype, context, conn);
      jsonResult = rel.jsonString(apps, lib, heads, savedApps);
    } else {
      MRCDCTHEAD head = rel.head(lib, null, qtype, retrn);
      if (type.toLowerCase().equals("2")) {
        List<AppUsed> oneApps = rel.appsOne(request, lib, dbtype, null, retrn, qtype, context, conn);
        jsonResult = rel.jsonStringOne(oneApps, head, 1, lib, heads, savedApps);
      } else if (type.toLowerCase().equals("3")) {
        List<AppUsed> linkedApps = rel.appsLinked(request, lib, dbtype, null, retrn, qtype, context, conn);
        jsonResult = rel.jsonStringOne(linkedApps, head, -1, lib, heads, savedApps);
      }
    }

    serv.disconnect(conn, request);
    
    String ret = html.toString();

    // put all substitutions into the map
    pageDataMap.put("type", type);
    pageDataMap.put("qtype", qtype);
    pageDataMap.put("retrn", "" + retrn);
    pageDataMap.put("lib", lib);
    
    // All three checked and active keys are cleared first so the template always finds them. Type
    // "2" then yields checked2="checked" and active2="active", with the other two left empty.
    for (int i = 1; i < 4; i++) {
      pageDataMap.put("checked" + i, "");
      pageDataMap.put("active" + i, "");
    }
    
    pageDataMap.put("checked" + type, "checked");
    pageDataMap.put("active" + type, "active");
    
    List<String> lktypes = AppRelations.lktypes(request);
    // Link types 1 to 8 are marked selected when the request's lktypes list holds them. An empty
    // list marks all eight selected, so an unfiltered request shows every type chosen.
    for(int i = 1; i < 9; i ++) {
      String select = "";
      if (lktypes.contains("" + i)) 
        select = "selected";
      pageDataMap.put("selected" + i, select);
    }
    if (lktypes.size() == 0) {
      for(int i = 1; i < 9; i ++) {
        pageDataMap.put("selected" + i, "selected");
      }
    }

    //second display type
    String dspType = Util.getRequestParam(request, "dspType", "");
    // Only dspType "desc" selects the description mode. Any other value, including empty, checks
    // the number mode, so exactly one of the two is checked and active.
    String checked_desc = (dspType.equals("desc")) ? "checked" : ""; 
    String checked_num = (checked_desc.equals("")) ? "checked" : "";
    
    pageDataMap.put("checked_num", checked_num);
    pageDataMap.put("checked_desc", checked_desc);
    String active_num =  (checked_num.equals("checked")) ? "active" : "";
    String active_desc = (checked_desc.equals("checked")) ? "active" : "";
    pageDataMap.put("active_num", active_num);
    pageDataMap.put("active_desc", active_desc);

    // The relation JSON built above is the value the template receives under the JSON key.
    pageDataMap.put("JSON", jsonResult);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = "AppRelation.html";
    // A non-blank page name from the page attributes replaces the default skeleton.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
      userSkeleton = attr.getPageName();
    }

    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, lib, userSkeleton, this.getClass(), writer, path, attr.getPreview());

    // An error response is sent only when makePage returns a message and also wrote nothing. A
    // message with partial output still goes out as a page.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }

    String pageOutput = transformHtml(writer, attr, pageDataMap, request);
    
    Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
    cleanup(request, response);
    log.info("  -----> " + _library + "/" + _appName + " ends.");


  }
  
  /**
   * The file lands at the class folder, then lib, then the formatted name. When lib or qtype
   * resolve outside that library folder, for example through "..", the method returns without
   * writing. A write failure is printed and swallowed, so the caller cannot tell that it happened.
   */
  void saveLayout(HttpServletRequest req, String lib, String type, String qtype, int retrn, String json) {
    String fileName = String.format(LAYOUT_FILE, qtype, retrn);
    ServletContext context =  getServletContext();
    String sep = File.separator;
    String file = MrcUtilComm.mrcjavaClassFolder(context) +lib + sep +  fileName;
    if (!isInsideFolder(new File(MrcUtilComm.mrcjavaClassFolder(context) + lib), new File(file))) return;
    try {
      FileUtils.writeStringToFile(new File(file), json);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns an empty list rather than null in every failure case: a path outside the library
   * folder, a missing file, a read error, or JSON that Gson turns into null, such as an empty
   * file.
   */
  List<AppRelated> apps(HttpServletRequest req, String lib, String type, String qtype, int retrn){
    List<AppRelated> apps = new ArrayList();
    
    String fileName = String.format(LAYOUT_FILE, qtype, retrn);
    ServletContext context =  getServletContext();
    String sep = File.separator;
    String file = MrcUtilComm.mrcjavaClassFolder(context) +lib + sep +  fileName;
    File filep = new File(file);
    if (!isInsideFolder(new File(MrcUtilComm.mrcjavaClassFolder(context) + lib), filep)) return apps;
    if(filep.exists() == false) return apps;
    
    try {
      String json = FileUtils.readFileToString(filep);
      // The TypeToken keeps the element type that erasure would drop, so Gson builds AppRelated
      // objects instead of generic maps.
      Type token = new TypeToken<List<AppRelated>>() {}.getType();
      apps = gson.fromJson(json, token);
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    apps = (apps == null) ? new ArrayList() : apps;
      
    return apps;
  }

  /**
   * Canonical paths resolve ".." and symbolic links before the compare. The trailing separator
   * stops "/x/lib" from matching "/x/library/f.json". Failing to resolve either path counts as
   * outside.
   */
  private static boolean isInsideFolder(File folder, File file) {
    try {
      String base = folder.getCanonicalPath();
      String target = file.getCanonicalPath();
      return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Posts run the same logic, so a form post carrying jsonstr reaches the save path.
   */
  public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    doGet(req, res);
  }

  public void initApplicationAttributes() {
    _appName = "ManageData";
    _appNumber = 2;
    _library = "GARTANIA";
  }
  
  /**
   * The placeholder "DCT_IS_NULL" is returned when the session has no dictionary key, and it then
   * serves as the library name in file paths and queries.
   */
  public String getFenneLin(HttpServletRequest request) {
    HttpSession ses = request.getSession();
    String dct = (String) ses.getAttribute("keymrcdct");
    if (dct == null) {
      return "DCT_IS_NULL";
    }
    return dct;
  }

  public int getDbtype(HttpServletRequest request) {
    HttpSession ses = request.getSession();
    Integer sessionDbtype = (Integer) ses.getAttribute("db-type-of-session");
    return sessionDbtype;
  }

  /**
   * Page attributes reading GARTANIA.FENNELIN01 under alias T01, with no joins, logicals or where
   * conditions.
   */
  public static class Page extends PageAttr {

    /**
     * The main file goes to index 0 and any join files follow at 1..n. With sqlJoinFile null, only
     * the main file is listed.
     */
    void setFiles() {
      String sqlFile = "GARTANIA.FENNELIN01 T01";
      boolean hasJoinFile = false; // or true
      String[] sqlJoinFile = null; // or put names here
      String[] sqlJoins = null;// or put joins here.
      String sqlJoinType = null;// or put join type here
      String[] logicals = new String[0]; // or whatever is appropriate
      String[] logicalFields = new String[0]; // must have more than 0 elements
      // if logicals has elements.
      String[][] sqlWhere = null; // put array of sql where conditions here; can
      // be null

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

    // This page defines no AppField objects of its own.
    public List appFields() {

      return null;

    }
  }

}
