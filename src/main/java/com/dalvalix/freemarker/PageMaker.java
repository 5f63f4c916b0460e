/*
 * Builds an HTML page from a FreeMarker skeleton. The constructor fills the caller's parameter map
 * with helper objects, session-backed custom parameters, client info and header-menu text. appPage
 * then finds and reads the skeleton text and rewrites it: preview field lookups, sort images,
 * inserted user files and placeholder comments. It registers the result in a fresh string-loaded
 * Configuration and processes it with the map into the writer. The constructor must run before the
 * one-page makePage, because that overload uses the mntPage it stores.
 */
package com.dalvalix.freemarker;

import com.jaldelor.http.Util;
import com.jaldelor.micro2.DatePattern;
import com.jaldelor.micro2.JSONLookup;
import com.jaldelor.micro2.SelectionDialog;
import com.jaldelor.util.ChangeSkeleton;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.HeaderMenu;
import com.jaldelor.util.MapUtil;
import com.jaldelor.util.PageMakerUtil;
import com.jaldelor.util.RuntimeParameters;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.dalvalix.common.ActionMode;
import com.dalvalix.macro.Checked;
import com.dalvalix.macro.Disabled;
import com.dalvalix.macro.Dropdown;
import com.dalvalix.macro.Selected;
import com.dalvalix.macro.SortImage;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.sql.AppField;
import com.dalvalix.util.MrcMethod;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.ObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PageMaker {

  /**
   * Static and shared by every instance. It is created lazily in appPage when null, and reset()
   * sets it back to null.
   */
  private static Map appTemplates = null;
  /**
   * Names that pre_process_tpl converts from a comment such as "<!-- page.pageHead -->" into the
   * expression "${page.pageHead}".
   */
  private static String[] toBeReplaced = {"page.pageHead",
                                          "page.pageFoot",
                                          "page.pageStyle",
                                          "page.debugInfo",
                                          "page.catchedInfo"};
  private static final Logger log = LogManager.getLogger(PageMaker.class);

  //<!-- insert user_file=".*" here -->
  //解析user file的Pattern
  private String patstr = "<!--\\s*insert\\s* user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
  /**
   * The literal space before user_file means at least one whitespace character must separate
   * insert from the attribute. In "\S+.\w+" the dot is unescaped, so it matches any character, and
   * "HEAD.html" matches.
   */
  private Pattern pat = Pattern.compile(patstr);
  //<!-- insert header_user_file=".*" here -->
  //解析user file的Pattern
  private String patstrHead =
      "<!--\\s*insert\\s* header_user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
  private Pattern patHead = Pattern.compile(patstrHead);
  //<!-- insert footer_user_file=".*" here --> 
  //解析user file的Pattern
  private String patstrFoot =
      "<!--\\s*insert\\s* footer_user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
  private Pattern patFoot = Pattern.compile(patstrFoot);
  //<!-- insert link_user_file=".*_FOOTER.html" here -->
  //解析user file link 的Pattern
  private String patstrLink =
      "<!--\\s*insert\\s* link_user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
  private Pattern patLink = Pattern.compile(patstrLink);

  //<!-- insert server_file=".*_FOOTER.html" here -->
  //解析 file server 的Pattern
  private String patstrFile =
      "<!--\\s*insert\\s*server_file=\"\\S+.\\w+\"\\s*here\\s*-->";
  /**
   * Unlike the other insert patterns, this one has no literal space, so zero whitespace between
   * insert and server_file is also accepted.
   */
  private Pattern patFile = Pattern.compile(patstrFile);
  //".*"解析的Pattern
  private String patstr2 = "\"\\S+.\\w+\"";
  /**
   * Matches the quoted file name inside an insert comment, quotes included. userFileName strips
   * the quotes afterwards.
   */
  private Pattern pat2 = Pattern.compile(patstr2);

  /**
   * retPage is the list page and mntPage the maintenance page. Both are handed to every macro
   * helper so either page's state can drive checked, selected and disabled output.
   */
  public MrcPage retPage;
  public MrcPage mntPage;

  public PageMaker() {
  }

  /**
   * Passes a null retPage, so the helpers receive only the maintained page.
   */
  public PageMaker(MrcPage mntPage,Map parm) {
    this(null, mntPage, parm);
  } 

  /**
   * Fills parm with the helper objects the templates call, so parm is changed in place. retPage
   * may be null when the two-argument constructor is used; a list shown without its maintainer
   * (work_with 3) has no mntPage, and the list's page stands for it.
   */
  public PageMaker(MrcPage retPage, MrcPage mntPage, Map<String, Object> parm) {
    if (mntPage == null) mntPage = retPage;
    this.retPage = retPage;
    this.mntPage = mntPage;
    
    parm.put("disabled", new Disabled(retPage, mntPage));
    parm.put("checked", new Checked(retPage, mntPage));
    parm.put("checkeddft", new Checked(retPage, mntPage, true));
    parm.put("selected", new Selected(retPage, mntPage));
    parm.put("selecteddft", new Selected(retPage, mntPage, true));
    parm.put("Dropdown", new Dropdown(retPage, mntPage));
    SortImage sortimg = new SortImage(retPage, mntPage);
    parm.put("sort_img", sortimg);
    parm.put("date_format",new DatePattern(mntPage.getLocale()));
    // Template helpers are keyed by the names the templates call, such as ${checked...} or Lookup.
    // Renaming a key breaks every template that uses it.
    parm.put("Lookup",new JSONLookup(mntPage.request,mntPage.response,mntPage.getContext())); 

    String work = mntPage.action_mode;
    String refresh = mntPage.request.getParameter("refresh");
    // On a POST, or any request carrying a refresh parameter, custom parameters come from the
    // session under page_prefix+"custom". On a plain GET they are parsed from the request instead.
    if ( !mntPage.request.getMethod().equals("GET") || refresh != null) {
      // not 2->1, post 
      RuntimeParameters sessionParameters = (RuntimeParameters) MrcMethod.getValueFromSession(mntPage.session,
          mntPage.page_prefix +
          "custom");
      parm.put("custom", sessionParameters);
    }
    else {
      RuntimeParameters runtimeParameters = Utils.getRuntimeParameterMap(mntPage.
          request);
      // The session copy is overwritten only when there is no action mode or work_with is 0 or 1.
      // Other GETs use fresh values without replacing the stored ones.
      if (mntPage.action_mode == null || mntPage.work_with == 1 || mntPage.work_with == 0) {
        MrcMethod.putValueToSession(mntPage.session,
                                    mntPage.page_prefix +
                                    "custom",
                                    runtimeParameters);
      }
      parm.put("custom", runtimeParameters);
      
    }
    
    UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(mntPage
        .request);
    parm.put("rights", privileges);

    ClientInfo client = new ClientInfo();
    client.setContext(mntPage.getContext());
    client.setInfo(mntPage.request, mntPage.app._appConfig.mobileConfig);
    parm.put("clientinfo", client);

    ServletContext context = mntPage.app._context;
    // The web application's real root directory is used to locate map script files and
    // selection-dialog resources.
    String mrcjavaDir = context.getRealPath("");

    String scripts = MapUtil.jsFiles(mntPage.app._appConfig.mapProvider,
                                     mrcjavaDir,mntPage.app._appConfig.googleMapKey);
    parm.put("mapScripts", scripts);
    
    Class cls = mntPage.getClass(); 
    SelectionDialog dialog = new SelectionDialog(mrcjavaDir, mntPage.app._appName,mntPage.app._library, parm, cls);
    parm.put("SelectionDialog", dialog); 
    
    int showHeaderMenu = mntPage.app._appConfig.showHeaderMenu;
    String headerMenu = "";
    // headerMenu stays an empty string unless showHeaderMenu is 1. This way the key is always
    // present for templates.
    if(showHeaderMenu ==1){
      headerMenu = HeaderMenu.headerMenuString(mntPage.app._library,mntPage.request,mntPage.app._appConfig.headerMenuPage);
    }
    parm.put("headerMenu", headerMenu);
  }

  /**
   * Delegates using the mntPage stored by the constructor.
   */
  public String makePage(Map parm, String lib, String skeleton, Class cls, 
                         StringWriter writer, String rootpath, int preview) {
    return makePage(this.mntPage, parm, lib, skeleton, cls, writer, rootpath, preview);
  }

  public String makePage(MrcPage myPage,Map parm, String lib, String skeleton, Class cls, 
                         StringWriter writer, String rootpath, int preview) {
    // The result is the error message from appPage, or null when rendering succeeded.
    String msg = appPage(myPage,parm, rootpath, lib, skeleton, cls, writer, preview);

    if (msg != null)
      return msg;
    else
      return null;
  }

  /**
   * flag is the preview flag from makePage. The method returns null on success, or the message of
   * a caught TemplateException or IOException.
   */
  public String appPage(MrcPage myPage,Map<String, Object> parm, String rootpath, String lib, 
                        String skeleton, Class cls, 
                        StringWriter writer, int flag) {

    if (appTemplates == null) {
      appTemplates = new Hashtable();
    }

    // A new Configuration and loader are built on every call, so the template text is parsed again
    // each time.
    Configuration cfg = new Configuration();
    String fullpath = null;

    // In preview (flag 1) fullpath points at the skeleton in the design directory. It is used only
    // by the last location branch below.
    if (flag == 1) {
      fullpath = MrcMethod.getDesignFilePath(rootpath,lib)+File.separator+skeleton;
    }
    
    ClientInfo client = (ClientInfo)parm.get("clientinfo");
    String requestDevice = "";
    String mobileMenuUrl = "";
    String selectTable = "";
    String langSelectTable = "";
    String langSelect = "";
    // These defaults ensure the keys exist even when no ClientInfo was put in parm.
    parm.put("device_select_table",selectTable);
    parm.put("language_select_table",langSelectTable);
    parm.put("language_select",langSelect);
    // With client info, the device and language selectors are built. ChangeSkeleton may then swap
    // the skeleton for a device-specific one looked up under WEB-INF/classes/lib.
    if(client!=null){
      ChangeSkeleton chgs = new ChangeSkeleton();
      String selectStr = client.getSelectStr(client.getDeviceType());
      parm.put("device_select", selectStr);
      langSelectTable = client.languageSelect(lib);
      parm.put("language_select_table",langSelectTable);
      langSelect = client.languageSelectList(lib);
      parm.put("language_select",langSelect);

      selectTable = client.getSelectTable(client.getDeviceType());
      parm.put("device_select_table",selectTable);
      String sep = File.separator;
      String dir = rootpath+sep+"WEB-INF"+sep+"classes"+sep+lib+sep;
      skeleton = chgs.changeSkeleton(client, skeleton, dir);
      requestDevice = client.getRequestDevice();
      mobileMenuUrl = client.mainmenuUrl(); 
    }
    parm.put("request_device",requestDevice);
    parm.put("mobile_menuurl",mobileMenuUrl);
    
    String tplStr = "";
    String htmlloc = null;
    // Three locations are tried: rootpath/lib/ when skeleton_location is 1; the preview or
    // resource lookup when rootpath contains "mrcwebgui"; otherwise WEB-INF/classes/lib/, or
    // fullpath when set.
    if(myPage.app._appConfig.skeleton_location==1){
      htmlloc = rootpath+File.separator+lib+File.separator; 
    }
    if(htmlloc!=null && htmlloc.trim().length()>0){
      String file = htmlloc+skeleton;
      tplStr = Utils.resourceFile("dummy",file);
    }else if(rootpath !=null && rootpath.indexOf("mrcwebgui")>=0){
      if(skeleton.startsWith("PREVIEW")){ 
        String sep = File.separator;
        htmlloc = rootpath+sep+"WEB-INF"+sep+"classes"+sep+lib+sep;
        // Preview skeletons are read from the mrcjava tree rather than mrcwebgui. A
        // cloud_app_class_dir entry in parm overrides that location.
        String file = htmlloc.replace("mrcwebgui", "mrcjava")+skeleton;
        String cloudDir = (String)parm.get("cloud_app_class_dir");
        if(cloudDir!=null){
          file = cloudDir+sep+lib+sep+skeleton;
        }
        tplStr = Utils.resourceFile("dummy",file);
      }else{
        tplStr = MrcMethod.getResourceFile(myPage,skeleton,cls,fullpath);
      }
    }else{
      String sep = File.separator;
      
      String basedir = rootpath+sep+"WEB-INF"+sep+"classes"+sep+lib+sep;
      String file = basedir+skeleton; 
      if(fullpath!=null){
        file = fullpath;
      }
      // A null skeleton falls back to device_query.html, directly under WEB-INF/classes.
      if(skeleton==null){
        skeleton ="device_query.html";
        basedir = rootpath+sep+"WEB-INF"+sep+"classes"+sep; 
        file = basedir + skeleton;
      }
      tplStr = Utils.resourceFile("dummy",file);
      String reqUri = client==null?null:client.getReqUri();
      if(reqUri!=null){
        // Only the first "_action" occurrence is replaced with the client's request URI.
        tplStr = tplStr.replaceFirst("_action", reqUri);
      }
    }
    
    // Field references are turned into find lookups, so missing fields in previews resolve through
    // find. For example, ${row.CUSTNO?html} becomes ${row.find("CUSTNO")?html}. ${x.drop_STATE}
    // becomes ${search.find("drop_STATE")}, and ${form.val_NAME} becomes ${form.find("val_NAME")}.
    if(skeleton.startsWith("PREVIEW")){
      // PREVIEW: rewrite field references to find("...") lookups
      Pattern p = Pattern.compile("(row|row0|link|sub[a-zA-Z0-9_\\-\\.]+|last[a-zA-Z0-9_\\-\\.]+|grandTotal)\\.([a-zA-Z0-9_\\-\\.]+)([\\?\\)\\},])");
      Matcher m = p.matcher(tplStr);
      tplStr = m.replaceAll("$1.find(\"$2\")$3");
      p = Pattern.compile("\\$\\{([a-zA-Z0-9_\\-\\.]+)\\.(drop_[a-zA-Z0-9_\\-\\.]+)([\\?\\)\\}])");
      m = p.matcher(tplStr);
      tplStr = m.replaceAll("\\${search.find(\"$2\")$3");
      p = Pattern.compile("\\$\\{([a-zA-Z0-9_\\-\\.]+)\\.(val_[a-zA-Z0-9_\\-\\.]+)([\\?\\)\\}])");
      m = p.matcher(tplStr);
      tplStr = m.replaceAll("\\${$1.find(\"$2\")$3");
      // Preview link names ending in "s" lose the s. The report link also gets app and lib query
      // parameters taken from parm's appName and appLib.
      tplStr = tplStr.replaceAll("GARTANIA.PREVIEWRPTs",
                        "GARTANIA.PREVIEWRPT"+"?app="+(String)parm.get("appName")+"&lib="+(String)parm.get("appLib"));
      tplStr = tplStr.replaceAll("PREVIEWs", "PREVIEW");
      tplStr = tplStr.replace("${page.fieldErrors?html}","");
      tplStr = tplStr.replaceAll("PREVIEWMNTs", "PREVIEWMNT");
      tplStr = tplStr.replaceAll("mrcclasses/GARTANIA", "mrcclasses/"+lib);
    }
    
    // In preview, a null text is reloaded through getResourceFile without the design path.
    if (flag == 1 && tplStr == null){
      tplStr = MrcMethod.getResourceFile(myPage,skeleton, cls,null);
    }       
   
    int advSort = myPage.app._appConfig.advancedSort;
    tplStr = PageMakerUtil.checkSortImage(tplStr,advSort);

    // User files are inserted before pre_process_tpl, so placeholder comments inside inserted
    // headers and footers are converted as well.
    tplStr = insertUserFile(myPage,tplStr, cls,parm);

    tplStr = pre_process_tpl(tplStr);

    StringTemplateLoader sl = new StringTemplateLoader();
    // The text is registered under the skeleton name so that getTemplate(skeleton) below finds it.
    sl.putTemplate(skeleton, tplStr);
    cfg.setTemplateLoader(sl);
    // The beans wrapper exposes Java methods of the helpers, such as find(...), to template
    // expressions.
    cfg.setObjectWrapper(ObjectWrapper.BEANS_WRAPPER);
    // Numbers render with at most three decimals. For example, 1.23456 prints as 1.235 and 3.0
    // prints as 3.
    cfg.setNumberFormat("#.###");

    String error = null;
    try {
      String key = lib+skeleton;
      Template template = (Template)appTemplates.get(key);
      long start = System.currentTimeMillis();
      template = cfg.getTemplate(skeleton);
      long end = System.currentTimeMillis();
      // Output is written into the caller's writer as the template runs. After an error it may
      // hold partial output.
      template.process(parm, writer);
    } catch (TemplateException e) {
      log.error("Error:",e);
      error = e.getMessage();
    } catch (IOException e) {
      log.error("Error:",e);
      error =  e.getMessage();
    }
    return error;
  }

  /**
   * Clears the static map; the next appPage call recreates it.
   */
  public static void reset() {
    appTemplates = null;
  }

  //pre-process template: turn placeholder comments into template expressions.
  private String pre_process_tpl(String tplstr) {
    // Each listed name becomes a regex, so "<!--  page.pageFoot -->" turns into
    // "${page.pageFoot}".
    String str = tplstr;

    for (int i = 0; i < toBeReplaced.length; i++) {
      String tobe = "<!--\\s*" + toBeReplaced[i] + "\\s*-->";
      String replace = "\\$\\{" + toBeReplaced[i] + "\\}";
      str = str.replaceAll(tobe, replace);
    }

    // unwrap ${F_C_...} placeholders
    String sear = "${F_C_";
    // "${F_C_NAME}" becomes "F_C_NAME" by cutting the two characters "${" and the next "}". The
    // loop requires pos > 0, so an occurrence at index 0 stops it.
    int pos = str.indexOf(sear);
    while (pos > 0) {
      if (pos > 0) {
        int pos1 = str.indexOf("}", pos);
        str = str.substring(0, pos) + str.substring(pos + 2, pos1) +
            str.substring(pos1 + 1);
      }
      pos = str.indexOf(sear);
    }

    //disabled
    String dis = "value=disabledtop";
    // Replaces a value attribute marker, for example "value=disabledtop" becomes
    // "${page.disabledTop} ". The trailing space keeps the next attribute separated.
    String replace = "\\$\\{page.disabledTop\\} ";
    str = str.replaceAll(dis, replace);

    dis = "value=disabledprev";
    replace = "\\$\\{page.disabledPrev\\} ";
    str = str.replaceAll(dis, replace);

    dis = "value=disablednext";
    replace = "\\$\\{page.disabledNext\\} ";
    str = str.replaceAll(dis, replace);

    dis = "value=disabledbtm";
    replace = "\\$\\{page.disabledBtm\\} ";
    str = str.replaceAll(dis, replace);

    return str;
  }

  /**
   * Inserts in this order: link files, server files, header and footer files (only when
   * getHideHeaderFooter() is 0), and finally plain user_file comments.
   */
  public String insertUserFile(MrcPage myPage,String tplstr, Class cls,Map<String, Object> parm) {
    String tplsrc = tplstr;
    Matcher matcher = patLink.matcher(tplsrc);

    boolean isInterpretivePreview = myPage.isInterpretivePreview;
    String lib = myPage.app._library;
    // Interpretive preview reads link files from the preview library rather than the application
    // library.
    if (isInterpretivePreview)
      lib = myPage.previewLib;
    String path = myPage.app._realPath;
    int pos = path.indexOf("mrcjava"+File.separator);
    // The path is cut just after "mrcjava". For example, "/srv/mrcjava/WEB-INF" becomes
    // "/srv/mrcjava".
    if(pos>0)
      path = path.substring(0,pos+7);
    
    tplsrc = PageMakerUtil.insertLinkFile(tplstr, path,
                                          lib, 
                                          cls,matcher,
                                          isInterpretivePreview);
    
    matcher = patFile.matcher(tplsrc);
    tplsrc = PageMakerUtil.insertFileFromServer(tplsrc,matcher);

    if (myPage.getHideHeaderFooter() == 0) {
      // Head
      matcher = patHead.matcher(tplsrc);
      tplsrc = insertUserFile2(myPage,tplsrc, cls, matcher,parm);

      // Foot
      matcher = patFoot.matcher(tplsrc);
      tplsrc = insertUserFile2(myPage,tplsrc, cls, matcher,parm);
    }

    matcher = pat.matcher(tplsrc);
    tplsrc = insertUserFile2(myPage,tplsrc, cls, matcher,parm);

    return tplsrc;
  }

  /**
   * The matcher scans the original tplstr, so positions and comment text come from it while
   * replacements go into tplsrc. Each matched comment text is replaced everywhere, so a duplicate
   * comment is filled on its first match.
   */
  public String insertUserFile2(MrcPage myPage,String tplstr, Class cls, Matcher matcher,Map<String, Object> parm) {
    String tplsrc = tplstr;

    while (matcher.find()) {
      int start = matcher.start();
      int end = matcher.end();
      String commentStr = tplstr.substring(start, end);

      String fileName = userFileName(commentStr);
      String qtype = "";
      if(myPage.request!=null)
        qtype = Util.getRequestParam(myPage.request, "QTYPE","");
      fileName = Util.mpowerHeadFile(fileName,qtype);
      String userFile = "";
      String sep = File.separator;
      if (myPage.isInterpretivePreview){
        ServletContext context = myPage.context;
        // Interpretive preview reads from the preview library's classes directory, switched from
        // mrcwebgui to mrcjava, unless cloud_app_class_dir is set.
        String fileloc = context.getRealPath("/WEB-INF" + sep + "classes" + sep + myPage.previewLib);
        
        String file2 = fileloc.replace("mrcwebgui", "mrcjava")+sep+fileName; 
        String cloudDir = (String)parm.get("cloud_app_class_dir");
        if(cloudDir!=null){
          file2 = cloudDir+sep+myPage.previewLib+sep+fileName;
        }
        userFile = Utils.resourceFile("dummy", file2);
      }else{
        userFile = MrcMethod.getResourceFile(myPage,fileName, cls,null);
      }

      // A missing or blank file removes the comment instead of leaving it in the page.
      if (userFile == null || userFile.trim().length() == 0)
        userFile = "";

      log.debug("Insert user file: " + fileName);
      // Quoting keeps any $ or \ in the file content literal, rather than treating it as a group
      // reference in replaceAll.
      userFile = Matcher.quoteReplacement(userFile);
      tplsrc = tplsrc.replaceAll(Pattern.quote(commentStr), userFile);
    }

    return tplsrc;
  }

  //根据matched comment string, 读取用户文件名
  private String userFileName(String commentStr) {
    // For example, <!-- insert user_file="HEAD.html" here --> yields HEAD.html. Without a quoted
    // name the result is an empty string.
    String fileName = "";
    Matcher matcher = pat2.matcher(commentStr);

    if (matcher.find()) {
      int start = matcher.start() + 1;
      int end = matcher.end() - 1;
      fileName = commentStr.substring(start, end);
    }
    return fileName;
  }

  /**
   * Builds its arguments for MrcMethod.mrcReplace: the text attrName="attrName" is replaced with
   * nothing, and value="fldvalue" with the same text plus the attribute. For example, with
   * selected and A, the pair is value="A" and value="A" selected="selected".
   */
  public static String getDefualtSelected(String tagStr, String attrName,
                                          String fldvalue) {
    String dq = "\"";

    tagStr = MrcMethod.mrcReplace(tagStr, attrName + "=\"" + attrName + "\"",
                                  "", 0);

    String temp = "value=" + dq + fldvalue + dq;
    String temp1 = temp + " " + attrName + "=\"" + attrName + "\"";

    tagStr = MrcMethod.mrcReplace(tagStr, temp, temp1, 0);
    return tagStr;
  }

  /**
   * Derives a mode string whose first character is the action (A, U, D) and whose second character
   * is the subtype. With no action mode, default_mode is followed by "VK", or by "UR" for A.
   * Otherwise the first act_mode_a, act_mode_u or act_mode_d whose second character is not '_' is
   * used, with add becoming "AUR". The mode string must have at least two characters.
   */
  public static String getInputType(AppField fld, ActionMode mode,boolean mnt_children_all,int act_rule) {
    String modeString = mode.action_mode;
    if (modeString == null) {
      if (!mode.default_mode.equals("A") && !mode.default_mode.equals("a"))
        modeString = mode.default_mode + "VK";
      else
        modeString = mode.default_mode + "UR";
    } else if (mode.act_mode_a.charAt(1) != '_')
      modeString = "AUR";
    else if (mode.act_mode_u.charAt(1) != '_')
      modeString = mode.act_mode_u;
    else if (mode.act_mode_d.charAt(1) != '_')
      modeString = mode.act_mode_d;

    // Any field not selected below stays hidden. For example, action_mode null with default_mode
    // "U" gives "UVK", so only editable key fields become text.
    String inputType = "hidden";
    if(mnt_children_all){
      if(fld.isEditable)
        inputType = "text";
    }else{
      // mnt_children_all skips this mode check entirely, making every editable field text.
      char c0 = modeString.charAt(0);
      char c1 = modeString.charAt(1);
      switch (c0) {
      case 'a':
      case 'A':
        if (fld.isEditable) {
          inputType = "text";
        } else {
          inputType = "hidden";
        }
        break;
      case 'u':
      case 'U':
        if (fld.isEditable) {
          if (c1 == 'V' || c1 == 'v') {
            if (fld.isKey)
              inputType = "text";
          } else if (c1 == 'U' || c1 == 'u') {
            if (!fld.isKey)
              inputType = "text";
          }
        }
        break;
      case 'd':
      case 'D':
        if (fld.isEditable) {
          if (c1 == 'V' || c1 == 'v') {
            if (fld.isKey)
              inputType = "text";
          }
        }
        break;
      }
    }
    // rules 0/3 hide non-primary fields; rules 1/4/6 hide primary fields
    if (act_rule == 0 || act_rule == 3) {
      if (!fld.isPrimary)
        inputType = "hidden";
    } else if (act_rule == 1 || act_rule == 4 ||act_rule == 6) {
      if (fld.isPrimary)
        inputType = "hidden";
    }
    return inputType;
  }

}
