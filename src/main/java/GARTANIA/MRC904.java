/*
 * Handles the step that turns an application's generated HTML pages into per-language copies,
 * serving both a status poll and the main page request. A request with func=s only reports, from
 * the MRC904Thread.status lookup, whether the job for the session id plus the given id is done.
 * Any other request gathers configuration, session values and the application header into a Strut,
 * then checks for existing language files with needPrompt. If any exist it renders the prompt page
 * through doHTML and stops. Otherwise it builds the language overrides, starts an MRC904Thread in
 * the background and renders a status page through doHTML2 whose rows carry ids built by pgmId.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.langu.LangSkeletonOverride;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.XmlElement;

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
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.List;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;
import mrc.dictionary.MRCDCTHEAD;

/**
 * Besides the Strut it builds, doGet relies on session attributes set elsewhere: the user record,
 * the DB properties, the Application and the navigation object. It writes SES_TARGET_LOC and
 * clears KEY_SES_SPEC.
 */
public class MRC904 extends GARTANIABaseServlet
{
   static final String SES_BUILDER = "ses_builder_mrc901bz";
   static final String SES_CONN = "ses_conn_mrc901bz";
   /**
    * needPrompt stores the resolved target classes directory under this key, but only when that
    * directory exists.
    */
   static final String SES_TARGET_LOC = "ses_target_location";
   private static final String sep = File.separator;
   private static final String KEY_SES_STATUS = "key-ses-status901";
   /**
    * doGet resets this attribute to null on every request other than a status poll.
    */
   private static final String KEY_SES_SPEC = "key-ses-specs901";

   public void doGet(HttpServletRequest req,
      HttpServletResponse res) throws ServletException, IOException
   {
      final String qtype = getAppQtype(req);
      final String retrnp = getAppNumber(req);
      // A non-numeric application number makes parseInt throw NumberFormatException before any
      // other work is done.
      final int retrn = Integer.parseInt(retrnp);

      final HttpSession ses = req.getSession(true);

      String func = getRequestParam(req,"func",""); 
      // The status poll returns before any session attribute is read, so it needs nothing but a
      // live session. Example: session id "ABC" and id "X01s_mob_fr" give the key
      // "ABC-X01s_mob_fr". A stored "y" answers "OK", while a missing entry or any other value
      // answers "going".
      if(func.equals("s")) {

         String ssid = ses.getId();
         String id = getRequestParam(req,"id",""); 
         String key = ssid + "-" + id;
         String status = MRC904Thread.status.get(key);
         String text = "going";
         if(status != null && status.equals("y")) {
           text ="OK"; 
         }
         sendAjaxText(req, res, text);
         return;
      }

      // The cast unboxes, so a missing "db-type-of-session" attribute throws NullPointerException
      // here.
      int userType = (Integer)ses.getAttribute("db-type-of-session");
      setNoCache(res);

      ses.setAttribute(KEY_SES_SPEC, null); 

      Strut strut = new Strut();

      // The "mrc-user-pswd" attribute must be present, or the getPswd call fails.
      MRCConnUser mrcUser = (MRCConnUser)ses.getAttribute("mrc-user-pswd");
      strut.pswd = mrcUser.getPswd();
      strut.user = getUserFromSession(req);
      String cp = (String)ses.getAttribute("compile-classpath");

      DBConnProperties dbprop = (DBConnProperties)ses.getAttribute("ses_key_mrc001_dbprop");
      // The location derived from the DB properties is the root under which needPrompt looks for a
      // classes directory.
      String targetLoc = MRC934.getTargetLocationForDB(dbprop); 

      String dct = getFenneLin(req);

       /*--------
        Fetch mobile and language options from the configuration
       ---------*/
      ServletContext context = getServletContext();
      String mpowerRoot = MrcUtilComm.mpowerRoot(context);
      // This copy of the bundle path ends with a separator and is kept in the Strut.
      strut.bundleLoc = mpowerRoot + sep + "proddata" + sep + "languages" + sep;   
      String mpowerConf =  mpowerRoot + sep + "proddata" + sep + "conf" + sep;   

      MpowerConfig mconf = new MpowerConfig();
      // devicesToSupport is an integer code that the MobileConfig support checks decode. The value
      // 5 is tested directly in langFileExist and doHTML.
      strut.devicesToSupport = mconf.deviceToCreate(mpowerConf, dct);

       String propName = "DB_Options.alpha_type[@value]";
       strut.alphaType = mconf.intProperty(mpowerConf, dct, propName, 1);

       propName = "Mobile_Options.device_options_pc[@value]";
       strut.device_options_pc = mconf.intProperty(mpowerConf, dct, propName, 1);

       propName = "Mobile_Options.device_options_tablet[@value]";
       strut.device_options_tablet = mconf.intProperty(mpowerConf, dct, propName, 1);

       propName = "Mobile_Options.device_options_smartphone[@value]";
       strut.device_options_smartphone = mconf.intProperty(mpowerConf, dct, propName, 1);

       String xpathExpr = MpowerConfig.XPATH_LANGS;
       com.jaldelor.util.MpowerConfig mconfUtil = new com.jaldelor.util.MpowerConfig();
       // In each XmlElement, getValue supplies the language code used in file names and getName
       // the label shown in doHTML.
       strut.enabledLangs = mconfUtil.elementObject(mpowerConf, dct, xpathExpr);

       String qli = Application.getUserLibFileQualifier(req);
       // The connection is opened only to read the application header and is released right after.
       // pgmName is the trimmed RPTNAM, and it becomes the stem of every file name checked or
       // shown.
       final Connection conn = getConn(req, " ");
       MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
       disconnect(conn,req);
       String pgmName = head.RPTNAM.trim();

      String err0 = "";
      boolean[]  needPromptMob = new boolean[2];
      boolean needPrompt = needPrompt(req, qtype, retrn, dct, targetLoc, strut, pgmName);
      // The prompt is shown if any language file already exists or if either Strut prompt flag is
      // set. In that case no thread is started.
      boolean needPrp = needPrompt || strut.neenPromptMob || strut.neenPromptTab;
      if(needPrp) {
         boolean displayPromt = true;
         doHTML(req, res, err0, false, displayPromt, strut);
         return;
      }

      LangSkeletonOverride ov = new LangSkeletonOverride();
      // "FUNC" in upper case is a separate parameter from "func" above. With FUNC=checker,
      // needPrompt returns false straight away and the overrides are read from the request. Any
      // other value takes the defaults for every enabled language.
      func = getRequestParam(req,"FUNC",""); 
      if(func.equals("checker")) {
          ov.setOverride(req); 
      }
      else {
          ov.setOverrideDefault(strut.enabledLangs); 
      }
      strut.langOverride = ov;
      getLink900(qtype);

      if(strut.langOverride.getOverrides().size() == 0) {
        // do nothing. Still needs to execute under thread and show execute all table
      }

      // apploc points at the compiled classes for this dct under mpowerRoot, and bundleLoc is
      // built here again without a trailing separator for the thread.
      String apploc = mpowerRoot + "mrcjava"  + sep + "WEB-INF" + sep + "classes" + sep + dct;
      String bundleLoc = mpowerRoot + "proddata" + sep + "languages";
      String ssid = req.getSession().getId();
      MRC904Thread thread = new MRC904Thread(pgmName, apploc, bundleLoc, qtype, strut.langOverride.getOverrides(), ssid);
      // The thread runs on its own after the response is sent. Its progress reaches the browser
      // only through the func=s poll, keyed by this ssid.
      new Thread(thread).start();
      /*---------------------------------------------------
      // create html with javascript will then make Ajax call back to this program to get status
      ----------------------------------------------------*/
      doHTML2(req, res, err0, false, false, strut, pgmName);
      
   }/* doGet() */

   /**
   * Check whether translated html files already exist
   @return true if yes
   */
   private boolean needPrompt(HttpServletRequest req, String qtype, int retrn, String lib, String targetLocFile, Strut strut, String pgmName)
   {
        // Returns true as soon as one enabled language has a file, and false when FUNC=checker,
        // when the target directory is missing, or when no language file is found. Example:
        // pgmName "X01", qtype "R" and languages fr, de give the stem ".../X01". The checks then
        // cover X01_fr.html and the other variants, stopping at the first file that exists.
        boolean needPrompt = false;
        String func = getRequestParam(req,"FUNC",""); 
        if(func.equals("checker")) {
           return needPrompt;
        }
        String loc = targetLocFile + sep + "classes" + sep + lib;
        File locDir = new File(loc);
        // Returning early here skips the session update, so SES_TARGET_LOC keeps whatever value it
        // had before.
        if(!locDir.exists()) return false;

        loc = MrcUtil.checkTgtLocation(loc, lib);
        String file = loc + sep + pgmName + "s.html";
        // Type R pages are named without the trailing "s", so "X01.html", while every other type
        // uses "X01s.html".
        if(qtype.equals("R")) {
            file = loc + sep + pgmName + ".html";
        }

       /*---------------
       put target location in session
       ----------------*/
        HttpSession ses = req.getSession();
        // The session value is set before the language scan, so it is stored whether or not a
        // prompt follows.
        ses.setAttribute(SES_TARGET_LOC, loc);

       // The name always ends in ".html", so the last dot is the extension's and cutting there
       // leaves the stem.
       int pos = file.lastIndexOf(".");
       String filename = file.substring(0, pos);

       String langTr = "";
       // An empty language list skips the loop and returns false.
       for(XmlElement ele : strut.enabledLangs) {
          String lang = ele.getValue();
          boolean needPrompt0 = langFileExist(filename, lang, strut);
          if(needPrompt0) return needPrompt0;
       }

       return needPrompt;

   }

  /**
   * Checks the PC file first, then the mobile and tablet files unless devicesToSupport is 5.
   * Example: stem "X01s" and "fr" test X01s_fr.html, X01s_mob_fr.html and X01s_tab_fr.html in that
   * order.
   */
  boolean langFileExist(String fileroot, String lang, Strut strut) {
       String file = fileroot + "_" + lang + ".html"; 
       if(fileExist(file)) return true;
       if(strut.devicesToSupport == 5) return false;
       file = fileroot + "_mob_" + lang + ".html"; 
       if(fileExist(file)) return true;
       file = fileroot + "_tab_" + lang + ".html"; 
       if(fileExist(file)) return true;
       return false;

  }

  /**
   * Exists only to wrap File.exists for the checks in langFileExist.
   */
  boolean fileExist(String file) {
      File ff = new File(file);
      boolean exists = ff.exists();
      if(exists) exists=true; 
      return exists;
  }

   /**
    * Streams the MRC904.html template from the classpath to the response in four phases. Lines
    * before BEGIN_PAGET are copied, apart from user-file markers. Lines up to BEGIN_FILL_TABLE are
    * gathered into a block that receives placeholder values and the override table. Lines up to
    * END_FILL_TABLE are consumed, and the rest is copied. strut may be null; every device-column
    * test checks for that.
    */
   public void doHTML(HttpServletRequest request,
                      HttpServletResponse response,
                      String error,
                      boolean appOk,
                      boolean displayPrompt,
                      Strut strut) throws IOException
   {
   response.setContentType("text/html");
    PrintWriter out = response.getWriter();

   final String qtype = getAppQtype(request);
   final String retrnp = getAppNumber(request);
   final int retrn = Integer.parseInt(retrnp);

  boolean isTableStart=false,isTableEnd=false,isPaget=false;
  String output="",ARow="",row="", userfile_path = null;
  StringBuffer paget = new StringBuffer();

  String skeleton = "MRC904.html";
   if(displayPrompt) {
      skeleton = "MRC904.html";
   }

   // The template is looked up relative to this class's package. If it is missing, the stream is
   // null and building the reader fails.
   InputStream is = ((Object) this).getClass().getResourceAsStream(skeleton);

  BufferedReader br = new BufferedReader(new InputStreamReader(is));
  while(br.ready() && !isPaget) {
  output = br.readLine();
   // The tests use indexOf(...) > 0, so a marker at the very start of a line is not recognised.
   // The userfile_path line is consumed, not printed, and it sets the path used for later
   // user_file lines.
   if(output.indexOf("userfile_path") > 0) {
         userfile_path = getStringValue("userfile_path", output, "s");
         userfile_path = cutSpaces(userfile_path);
    }
   else if(output.indexOf("user_file") > 0) {
      insertUserFile("user_file", output, out, userfile_path, qtype);
   }
   else if (output.indexOf("BEGIN_PAGET") >= 0)
      {
         isPaget = true;
      }

   else {
        //* print all html up to table tag */
        out.println(output);

     }
  }

  while(br.ready() && isPaget && !isTableStart)
   {
      output = br.readLine();
      // The BEGIN_PAGET and BEGIN_FILL_TABLE marker lines themselves are never written out.
      if (output.indexOf("BEGIN_FILL_TABLE") >= 0)
      {
         isTableStart = true;  isPaget = false;
      }
      else
      {
         paget = paget.append(output + "\n");
      }
   }
  

  // loop thru rows from BEGIN_FILL_TABLE to END_FILL_TABLE
  while(br.ready() && !isTableEnd && isTableStart)
  {
      // Lines between BEGIN_FILL_TABLE and END_FILL_TABLE are read here and are not written to the
      // response.
      output = br.readLine();
      if (output.indexOf("END_FILL_TABLE") >= 0)
      {
         isTableEnd = true;
      }

      else
      {
         ARow = ARow + output.trim() + "\n";
      }
  }

  String pt = varReplace(paget.toString(),"F_RETRN","" + retrn);
  HttpSession session = request.getSession();
  // The session must hold an Application and a ConditionalNav. Example: schema "LIB", qtype "R"
  // and number "10" give the key "keynav001_LIB_R_10".
  String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();

  String appKey = "keynav001_" + schema + "_" + qtype + "_" +  retrnp;
  ConditionalNav nav = (ConditionalNav) session.getAttribute(appKey);
  nav.setHasData(true);
  nav.setCurrentSettings(5); 
  pt = nav.setNavobj(null,request,5,pt);

  pt = varReplace(pt,"F_QTYPE",qtype);

  String desc = getAppDescription(request);
  desc = MrcUtil.desc30(desc);
  pt = varReplace(pt,"F_DESC",desc);

  String user = getUserFromSession(request);
  String dct = getFenneLin(request);
  pt = varReplace(pt,"mrc_USER",user);
  pt = varReplace(pt,"mrc_DCT",dct);
  
  String errText = error != null ? error : "";
   pt = varReplace(pt,"F_Error",errText);

  String link900 = getLink900(qtype);
   pt = varReplace(pt,"F_pgm",link900);

  String listLink = getAppListLink(qtype, retrn);
   pt = varReplace(pt,"F_List",listLink);
  
  String qli = Application.getUserLibFileQualifier(request);
  Connection conn = getConn(request," ");
  // The header is read again on a fresh connection, this time to fill F_APPNUM.
  MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
  disconnect(conn,request);
  String val = head.RPTNAM.trim();
   pt = varReplace(pt, "F_APPNUM", val);

   // Both flags default to "Y". Only an exact "Y" yields "true", so OVRWRT=N or OVRWRT=y gives
   // "false".
   String overwriteHTML = getRequestParam(request, "OVRWRT", "Y");
   String overwriteXML = getRequestParam(request, "OVRWRTP", "Y");
   String ovh = overwriteHTML.equals("Y") ? "true" : "false";
   String ovx = overwriteXML.equals("Y") ? "true" : "false";
   pt = varReplace(pt, "F_OVERHTML", ovh);
   pt = varReplace(pt, "F_OVERXML", ovx);


       /*--------
        Fetch enabled languages from the configuration
       ---------*/
       ServletContext context = getServletContext();
       String mpowerRoot = MrcUtilComm.mpowerRoot(context);
       String mpowerConf =  mpowerRoot + sep + "proddata" + sep + "conf" + sep;   

       MpowerConfig mconf = new MpowerConfig();

       String xpathExpr = MpowerConfig.XPATH_LANGS;
       com.jaldelor.util.MpowerConfig mconfUtil = new com.jaldelor.util.MpowerConfig();
       // Languages are read again from the configuration, not from strut, so the table works even
       // when strut is null.
       List<XmlElement> enabledLangs = mconfUtil.elementObject(mpowerConf, dct, xpathExpr);

      String th = "";
      String td = "";
      String ltd = "";
      String col1th = "";
      String col1td = "";
       // The English label column and its blank header are added only when at least one extra
       // language is enabled.
       if (enabledLangs.size() > 0) {
         col1th = "<td class=\"overtd\">&nbsp; </td>";
         col1td =   "<td class=\"overtd\">English</td>";
       }

      // Each of the three device blocks appends either a labelled checkbox cell or a blank cell.
      // That keeps every row at three device cells and the columns aligned.
      if(strut != null && MobileConfig.supportPC(strut.devicesToSupport)) {
         th = "<td class=\"overtd\">PC</td>";
         td =   "<td  class=\"overtd\"><span><input class=\"overmob\" type=\"checkbox\" name=\"OVRWRT_PC\" value=\"Y\" id=\"overpc\"> </span></td>";
         ltd =   "<td  class=\"overtd\"><span><input class=\"overmob\" type=\"checkbox\" name=\"F_LANG_OVRWRT_PC\" value=\"Y\"> </span></td>";

       }
       else {
         th = "<td class=\"overtd\"> &nbsp; </td>";
         td =   "<td class=\"overtd\"> &nbsp; </td>";
         ltd =   "<td class=\"overtd\"> &nbsp; </td>";

      }

      // Type S never gets smartphone or tablet columns, whatever the device code allows.
      if(!qtype.equals("S") && strut != null && MobileConfig.supportSmartphone(strut.devicesToSupport)) {

         th = th + "\n<td class=\"overtd\">Smartphone</td>";
         td = td + "\n<td  class=\"overtd\"><span> &nbsp; &nbsp; &nbsp; <input class=\"overmob\" type=\"checkbox\" name=\"OVRWRT_MOB\" value=\"Y\"> </span></td>";
         ltd = ltd + "\n<td  class=\"overtd\"><span> &nbsp; &nbsp; &nbsp; <input class=\"overmob\" type=\"checkbox\" name=\"F_LANG_OVRWRT_MOB\" value=\"Y\"> </span></td>";

       }
       else {
         th = th + "<td class=\"overtd\"> &nbsp; </td>";
         td = td + "<td class=\"overtd\"> &nbsp; </td>";
         ltd = ltd + "<td class=\"overtd\"> &nbsp; </td>";

      }

      if(!qtype.equals("S") && strut != null && MobileConfig.supportTablet(strut.devicesToSupport)) {

         th = th + "\n<td class=\"overtd\">Tablet</td>";
         td = td + "\n<td class=\"overtd checkinp\"><span> &nbsp; <input class=\"overmob\" type=\"checkbox\" name=\"OVRWRT_TAB\" value=\"Y\"> </span> </td>";
         ltd = ltd + "\n<td class=\"overtd\"><span> &nbsp; <input class=\"overmob\" type=\"checkbox\" name=\"F_LANG_OVRWRT_TAB\" value=\"Y\"> </span></td>";

       }
       else {
         th = th + "<td class=\"overtd\"> &nbsp; </td>";
         td = td + "<td class=\"overtd\"> &nbsp; </td>";
         ltd = ltd + "<td class=\"overtd\"> &nbsp; </td>";

      }

        th = col1th + th;
        td = col1td + td;

        String langTr = "";
        // Each language row reuses the ltd cells with the "F_LANG_" prefix replaced by the
        // language code. Example: "fr" turns F_LANG_OVRWRT_PC into frOVRWRT_PC.
        for(final XmlElement ele : enabledLangs) {
          final String lang = ele.getValue();
          langTr = langTr + "<tr> <td class=\"overtd\">" +  ele.getName()  + "</td>";
          String ltd0 = ltd.replaceAll("F_LANG_" , lang);
          langTr = langTr + ltd0;
          langTr = langTr + "</tr>\n";
        }
   
   pt = varReplace(pt, "F_langtr", langTr);

    // When only one device is supported and no extra language is enabled, F_remove_all becomes
    // "removeme".
    if(strut != null && MobileConfig.supportOneDevice(strut.devicesToSupport) && enabledLangs.size() == 0) {
        pt = varReplace(pt, "F_remove_all", "removeme");
    }

      int pos = td.lastIndexOf("</td>");
      if(pos > 0) td = td.substring(0, pos) + "<input class=\"hasmob\"  type=\"hidden\" name=\"hasmob\" value=\"Y\"></td>";
      td = "";
    // && binds tighter than ||, so this reads (strut non-null and code not 5) or any language
    // enabled. When it is false, F_th and F_td stay unreplaced in the output.
    if(strut != null && strut.devicesToSupport != 5 || enabledLangs.size() > 0) {
        pt = varReplace(pt, "F_th", th);
        pt = varReplace(pt, "F_td", td);

    }


    out.println(pt);

  // The rest of the template is copied, and user_file markers here go to the insertUserFile
  // variant that takes no qtype.
  while(br.ready())
   {
  output = br.readLine();
   if(output.indexOf("user_file") > 0) {
      insertUserFile("user_file", output, out, userfile_path);
   }
   else {
       out.println(output);
   }

   }

     is.close();
  br.close();

   }/* doHTML() */


   /**
    * Renders the progress page from MRC904status.html, using the same template phases and header
    * substitutions as doHTML. It then adds one table row per default override, that is per enabled
    * language and device, keeping only devices the code supports and only PC rows for type S. Rows
    * chosen in the request get a spinner class and an id from pgmId; the other rows get a warning
    * image and no id. Unlike doHTML, strut must be non-null here.
    */
   public void doHTML2(HttpServletRequest request,
                      HttpServletResponse response,
                      String error,
                      boolean appOk,
                      boolean displayPrompt,
                      Strut strut,
                      String pgmName) throws IOException
   {
   response.setContentType("text/html");
    PrintWriter out = response.getWriter();

   final String qtype = getAppQtype(request);
   final String retrnp = getAppNumber(request);
   final int retrn = Integer.parseInt(retrnp);

  boolean isTableStart=false,isTableEnd=false,isPaget=false;
  String output="",ARow="",row="", userfile_path = null;
  StringBuffer paget = new StringBuffer();

   String skeleton = "MRC904status.html";

   InputStream is = ((Object) this).getClass().getResourceAsStream(skeleton);



  BufferedReader br = new BufferedReader(new InputStreamReader(is));
  while(br.ready() && !isPaget) {
  output = br.readLine();
   if(output.indexOf("userfile_path") > 0) {
         userfile_path = getStringValue("userfile_path", output, "s");
         userfile_path = cutSpaces(userfile_path);
    }
   else if(output.indexOf("user_file") > 0) {
      insertUserFile("user_file", output, out, userfile_path, qtype);
   }
   else if (output.indexOf("BEGIN_PAGET") >= 0)
      {
         isPaget = true;
      }

   else {
        //* print all html up to table tag */
        out.println(output);

     }
  }

  while(br.ready() && isPaget && !isTableStart)
   {
      output = br.readLine();
      if (output.indexOf("BEGIN_FILL_TABLE") >= 0)
      {
         isTableStart = true;  isPaget = false;
      }
      else
      {
         paget = paget.append(output + "\n");
      }
   }
  

  // loop thru rows from BEGIN_FILL_TABLE to END_FILL_TABLE
  while(br.ready() && !isTableEnd && isTableStart)
  {
      output = br.readLine();
      if (output.indexOf("END_FILL_TABLE") >= 0)
      {
         isTableEnd = true;
      }

      else
      {
         ARow = ARow + output.trim() + "\n";
      }
  }

  String pt = varReplace(paget.toString(),"F_RETRN","" + retrn);
  HttpSession session = request.getSession();
  String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();

  String appKey = "keynav001_" + schema + "_" + qtype + "_" +  retrnp;
  ConditionalNav nav = (ConditionalNav) session.getAttribute(appKey);
  nav.setHasData(true);
  nav.setCurrentSettings(5); 
  pt = nav.setNavobj(null,request,5,pt);

  pt = varReplace(pt,"F_QTYPE",qtype);

  String desc = getAppDescription(request);
  desc = MrcUtil.desc30(desc);
  pt = varReplace(pt,"F_DESC",desc);

  String user = getUserFromSession(request);
  String dct = getFenneLin(request);
  pt = varReplace(pt,"mrc_USER",user);
  pt = varReplace(pt,"mrc_DCT",dct);
  
  String errText = error != null ? error : "";
   pt = varReplace(pt,"F_Error",errText);

  String link900 = getLink900(qtype);
   pt = varReplace(pt,"F_pgm",link900);

  String listLink = getAppListLink(qtype, retrn);
   pt = varReplace(pt,"F_List",listLink);
  
  String qli = Application.getUserLibFileQualifier(request);
  Connection conn = getConn(request," ");
  MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
  disconnect(conn,request);
  String val = head.RPTNAM.trim();
   pt = varReplace(pt, "F_APPNUM", val);

   String overwriteHTML = getRequestParam(request, "OVRWRT", "Y");
   String overwriteXML = getRequestParam(request, "OVRWRTP", "Y");
   String ovh = overwriteHTML.equals("Y") ? "true" : "false";
   String ovx = overwriteXML.equals("Y") ? "true" : "false";
   pt = varReplace(pt, "F_OVERHTML", ovh);
   pt = varReplace(pt, "F_OVERXML", ovx);


       /*--------
        Fetch enabled languages from the configuration
       ---------*/
       ServletContext context = getServletContext();
       String mpowerRoot = MrcUtilComm.mpowerRoot(context);
       String mpowerConf =  mpowerRoot + sep + "proddata" + sep + "conf" + sep;   

       MpowerConfig mconf = new MpowerConfig();

       String xpathExpr = MpowerConfig.XPATH_LANGS;
       com.jaldelor.util.MpowerConfig mconfUtil = new com.jaldelor.util.MpowerConfig();
       List<XmlElement> enabledLangs = mconfUtil.elementObject(mpowerConf, dct, xpathExpr);

       // The row template has placeholders F_SPINIMG, F_ID, F_IMG, F_PGMNAME, mrc_DCT and
       // F_TONAME, and each copy fills every one of them once with replaceFirst.
       String pgmtr = "";
       pgmtr = pgmtr + "<tr>";
       pgmtr = pgmtr + "<td class=\"SingleData td1\" > <span class=\"F_SPINIMG\" F_ID> <img src=\"F_IMG\"  /> </span></td>";
       pgmtr = pgmtr + "<td class=\"SingleData td2\" > <span  class=\"text1\"> &nbsp; Translating F_PGMNAME. </span></td>";
       pgmtr = pgmtr + "<td class=\"SingleData td2\" style=\"width:50px\"> <span  class=\"execute\"> <a target=\"_blank\"  href=\"/mrcjava/servlet/mrc_DCT.F_TONAME\" title=\"Run Compiled Application\"><i class=\"icon-arrow-right icon-large\"></i></a> </span></td>";
       pgmtr = pgmtr + "</tr>\n"; 

      String imageSpace = "/webapp/mrc/image/spacer.gif";
      String imageLoad = "/webapp/mrc/image/mrcloading.gif";
      String imageSkip = "/webapp/mrc/images/warning16.png";
      LangSkeletonOverride ovreq = new LangSkeletonOverride();
      // ovreq holds the selections from the request, while ovdft lists every enabled language for
      // each device type. Rows come from ovdft, and ovreq only decides how each row is marked.
      ovreq.setOverride(request);

      LangSkeletonOverride ovdft = new LangSkeletonOverride();
      ovdft.setOverrideDefault(strut.enabledLangs);
      boolean firstTime = true;
      String pgmtrTot = "";
      for(LangSkeletonOverride ov : ovdft.getOverrides()) { 
          String img = imageLoad;
          final String lang = ov.getLangCode();
          final int devType = ov.getDeviceType();
          // device types: 0 = pc, 1 = smartphone, 2 = tablet
          if(qtype.equals("S") && (devType==1 || devType==2)) continue;
          // Rows for device types the code does not support are skipped, so the page lists only
          // translations that can apply.
          if(devType==0 && !MobileConfig.supportPC(strut.devicesToSupport)) continue;
          if(devType==2 && !MobileConfig.supportTablet(strut.devicesToSupport)) continue;
          if(devType==1 && !MobileConfig.supportSmartphone(strut.devicesToSupport)) continue;
          String atr = pgmtr;
          String pgmname = pgmName + "s.html to ";
          String toName = pgmName + "s_";
          String devtype = "pc";
          // Example: pgmName "X01", device 1, lang "fr" and dct "LIB" give the text "Translating
          // X01s_mob.html to X01s_mob_fr.html." and the link
          // "/mrcjava/servlet/LIB.X01s?locale=fr&devicetype=mob".
          if(devType == 1){
              pgmname = pgmName + "s_mob.html to ";
              toName = pgmName + "s_mob_";
              devtype = "mob";
          }
          else if(devType == 2){
              pgmname = pgmName + "s_tab.html to ";
              toName = pgmName + "s_tab_";
              devtype = "tab";
          }

          String qs = "locale=" + lang + "&devicetype=" + devtype;
          toName = toName + lang + ".html";
          pgmname = pgmname + toName;
          atr = atr.replaceFirst("F_PGMNAME", pgmname);
          atr = atr.replaceFirst("F_TONAME", pgmName + "s?" + qs);
          // F_PGMNAME is already filled, so the first remaining "mrc_DCT" in the row is the one in
          // the link.
          atr = atr.replaceFirst("mrc_DCT", dct); 
          String id = pgmId(pgmName, devType, lang);
          id = " id=\"" + id + "\" ";
          if(!ovreq.override(lang, devType)) { 
              atr = atr.replaceFirst("F_ID", "");
              atr = atr.replaceFirst("F_SPINIMG", "");
              atr = atr.replaceFirst("F_IMG", imageSkip);
          }
          else {
              atr = atr.replaceFirst("F_ID", id);
              atr = atr.replaceFirst("F_SPINIMG", "spinimg");
              // Only the first selected row starts with the loading image. The others show the
              // spacer until the page changes them.
              if(firstTime) {
                  atr = atr.replaceFirst("F_IMG", imageLoad);
                  firstTime = false;
              }
              else {
                  atr = atr.replaceFirst("F_IMG", imageSpace);
              }
          }
          pgmtrTot = pgmtrTot + atr;
      }
   // The row block and the menu link are filled only after the loop has built every row.
   pt = varReplace(pt, "F_PGMTR", pgmtrTot);
   pt = varReplace(pt, "F_appmenu", link900);

   
    out.println(pt);

  while(br.ready())
   {
  output = br.readLine();
   if(output.indexOf("user_file") > 0) {
      insertUserFile("user_file", output, out, userfile_path);
   }
   else {
       out.println(output);
   }

   }

     is.close();
  br.close();

   }/* doHTML2() */



  /**
   * Builds the same name as the target file, without ".html". Example: "X01", 2, "de" gives
   * "X01s_tab_de". Any device type other than 1 or 2 gets the PC form "X01s_de".
   */
  public static String pgmId(String pgmName, int devType, String lang) {
          String pgmname = pgmName + "s_";
          if(devType == 1){
              pgmname = pgmName + "s_mob_";
          }
          else if(devType == 2){
              pgmname = pgmName + "s_tab_";
          }
          pgmname = pgmname + lang;
          return pgmname;

    }

  /**
   * An unknown or empty type falls back to GARTANIA.MRC900.
   */
  String getLink900(String qtype) {
    // qtype must be non-null, because equals is called on it. Example: "M" gives GARTANIA.MRC900M.
    String pgm = "GARTANIA.MRC900";
    if(qtype.equals("R")) {
        pgm = "GARTANIA.MRC900R";
    }
    else if(qtype.equals("S")) {
        pgm = "GARTANIA.MRC900S";
    }
    else if(qtype.equals("M")) {
        pgm = "GARTANIA.MRC900M";
    }

    return pgm;
  }

  /**
   * Example: type "R" and number 10 give "GARTANIA.M02000s?rls_RETRN=GE&val_RETRN=10". An unknown
   * type uses M01000s.
   */
  String getAppListLink(String qtype, int retrn) {
    String pgm = "GARTANIA.M01000s";
    if(qtype.equals("R")) {
        pgm = "GARTANIA.M02000s";
    }
    else if(qtype.equals("S")) {
        pgm = "GARTANIA.M04000s";
    }
    else if(qtype.equals("M")) {
        pgm = "GARTANIA.M05000s";
    }

    // The number is appended exactly as given, including zero or a negative value.
    pgm = pgm + "?rls_RETRN=GE&val_RETRN=" + retrn;

    return pgm;
  }

   public void doPost(HttpServletRequest req,
      HttpServletResponse res) throws ServletException, IOException
   {
        // POST requests go through exactly the same path as GET, including the func=s status poll.
        doGet(req,res);
   }

   /**
    * A mutable holder built fresh in each doGet and passed to needPrompt, doHTML and doHTML2. Its
    * fields have no accessors and are read directly.
    */
   static public class Strut {
      String targetLoc;
      String user;
      String pswd;
      String classpath;
      String qtype;
      String retrnp;
      String host;
      String hostDb;
      String hostPort;
      int    dbtype;
      String overwriteHTML;
      String overwriteHTML_pc;
      public String overwriteHTML_mob;
      public String overwriteHTML_tab;
      String overwriteXML;
      /**
       * This is the code read from the device configuration. MobileConfig decodes it, and
       * langFileExist and doHTML also compare it with 5.
       */
      int devicesToSupport;
      public int device_options_pc;
      public int device_options_tablet;
      public int device_options_smartphone;

      public int alphaType;
      /**
       * Both flags are ORed with the needPrompt result in doGet, so either one forces the prompt
       * page.
       */
      public boolean neenPromptMob;
      public boolean neenPromptTab;
      public List<XmlElement> enabledLangs;
      public String bundleLoc;
      /**
       * doGet sets this before starting the thread, and its override list is what the thread
       * receives.
       */
      public LangSkeletonOverride langOverride;
   }

}
