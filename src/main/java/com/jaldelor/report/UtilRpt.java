/*
 * Static helpers for the report servlets: resolving message text, streaming a splash header,
 * saving or emailing the finished page, expanding import segments, and filling the page data map
 * before a merge. Emailing starts in sendEmail, which hands outfmt 11 to sendEmailPdf and outfmt
 * 13 to sendEmailExcel and otherwise mails the trimmed HTML. Each mail path uses the plain sender
 * when no server password is configured and the SSL sender otherwise. The PDF and Excel paths
 * write a temp file under realPath/temp, mail it and then delete it. The only shared mutable state
 * is pdfCount, which is guarded by the class lock in pdfTempName; the setLoad, setHeader and
 * setforPDFGraph methods write into a caller-owned data map.
 */
package com.jaldelor.report;

import com.jaldelor.graph.Wkhtml2Pdf;
import com.jaldelor.http.MsgKey;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.output.Email;
import com.jaldelor.report.output.EmailPdf;
import com.jaldelor.report.output.EmailPdfSSL;
import com.jaldelor.report.output.EmailSSL;
import com.jaldelor.report.output.XlsFormat;
import com.jaldelor.util.ChangeSkeleton;
import com.jaldelor.util.OpenHtmlToPdf;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.PageMakerUtil;
import com.jaldelor.util.PageSegment;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.Utils;
import com.jaldelor.util.XhtmlException;
import com.dalvalix.image.macro.MrcImageDataset;
import com.dalvalix.image.macro.MrcImages;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;


public class UtilRpt {
    
    /**
     * Matches three runs of word characters joined by hyphens, such as "err-req-fld".
     */
    public static Pattern msgkeyPattern = Pattern.compile("\\w+-\\w+-\\w+");
    private static final Logger log = LogManager.getLogger(UtilRpt.class);
    /**
     * Per-JVM counter used to make temp file names unique; it is read and incremented only inside
     * the synchronized pdfTempName.
     */
    private static int pdfCount = 0;
   

  
   /**
    * Looks the key up in _appConfig.messages, falls back to MsgKey.defaultMsg, fills in ${field},
    * then appends any suffix. A null key returns a literal text instead of throwing.
    */
   public static String msgDesc(String msgkey, String FieldDesc, AppConfigRpt _appConfig){
    if(msgkey == null) return "msgkey is null.";


    Matcher matcher = msgkeyPattern.matcher(msgkey);
    if (!matcher.find()) {
    }


    // anything after "-sufix-" is appended to the resolved message
    int pos = msgkey.indexOf("-sufix-");
    String sufix = "";
    // Requires pos > 0, so a key that begins with "-sufix-" is used whole. The 7 is the length of
    // "-sufix-": "err-req-fld-sufix- (row 3)" gives the key "err-req-fld" and the suffix " (row
    // 3)".
    if (pos > 0){
      sufix = msgkey.substring(pos+7);
      msgkey = msgkey.substring(0,pos);
    }
    // The cast assumes every value in the messages map is a String.
    String msg = (String)_appConfig.messages.get(msgkey);
    if(msg == null){
      msg = MsgKey.defaultMsg(msgkey);
    }
      
      
    // Trimming and dropping a leading colon happen only when FieldDesc is given. For example,
    // "${field}: is required" with "" becomes ": is required", then " is required".
    if(FieldDesc != null){
      msg = msg.replace("${field}", FieldDesc);
      msg = msg.trim();
      msg = msg.startsWith(":") ? msg.substring(1) : msg;
    }

    // The suffix is added after substitution, so a ${field} inside the suffix stays as written.
    msg = msg + sufix;

    return msg;

       
  }


   /**
    * Uses a fresh ReportSender per call without a servlet context.
    */
   public static void sendReport(String pageString, HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr) throws IOException {
     ReportSender sender = new ReportSender();
     sender.sendReport(pageString, request, response, attr);
   }


   /**
    * Same as sendReport, but the sender gets the ServletContext before sending.
    */
   public static void sendReport2(String pageString, HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr, ServletContext context) throws IOException {
     ReportSender sender = new ReportSender();
     sender.setContext(context);
     sender.sendReport(pageString, request, response, attr);
   }



  /**
   * Streams the skeleton's head up to the splash marker and flushes it, so the client has a page
   * while the report is built. It returns with nothing sent when the splash is off, when the
   * report is being emailed, for import requests, and for any outfmt other than 0 or 1.
   */
  public static void writeHeadSplash(PageAttrRpt attr, Class cls, HttpServletResponse response){

    if(attr.appConfig.displaySplash == 0) return;
      
    // no splash when the report is sent by email
    if(attr.appConfig.email == 1 && attr.getEmail_send() == 1) return;

    if(attr.isimport.equals("y")) return;

    
      if(attr.outfmt != 0 && attr.outfmt != 1){
        return;  // no progress indicator for this outfmt;
      }


      // Set before the skeleton is read, so the flag is true even when only the "not found"
      // comment is sent.
      attr.headerWithSplashSent = true;
      String dftskeleton = attr.dftSkeleton;


      // change the dftskeleton to the client's device type
      if(attr.client != null){
        ChangeSkeleton chgs = new ChangeSkeleton();
        String sep = File.separator;
        String lib = attr.lib;
        String dir = attr.realPath+sep+"WEB-INF"+sep+"classes"+sep +lib+sep;
        // The device-specific skeleton is looked up in realPath/WEB-INF/classes/<lib>/.
        dftskeleton = chgs.changeSkeleton(attr.client, dftskeleton, dir);
      }


      String skeleton = Utils.resourceFile(dftskeleton, cls);
      int pos = skeleton.indexOf("<!--mrc_splash-->");
      // A marker at index 0 counts as not found. 17 is the length of "<!--mrc_splash-->", so the
      // cut keeps the marker itself.
      if(pos > 0){
        skeleton = skeleton.substring(0,pos+17);

        PageMaker pageMaker = new PageMaker();
        // User files are inserted before the mobile variables and the data merge, so placeholders
        // coming from those files are also filled.
        skeleton = pageMaker.insertUserFile(skeleton, cls, null, attr.lib, attr.realPath);
        if(attr.client != null) skeleton = setMobileVar(skeleton, attr);

        Map<String, Object> data = attr.getPageData();
        if(data != null){
          skeleton = PageMakerUtil.merge(skeleton, data);
        }
      }
      else{
        skeleton = "<!-- mrc_splash not found in skeleton -->";
      }

       
      boolean flush = true;
      // Flushing pushes the partial page to the client before the report body is produced.
      Util.sendStringToHttpRequester(response,skeleton,flush);  
  }



  /**
   * Overwrites attr.outfile with the page using FileWriter's default charset. An IOException is
   * only logged, so the caller cannot tell that the write failed.
   */
  public static void writeReport(String pageString, PageAttrRpt attr){
    try{

       BufferedWriter out = new BufferedWriter(new FileWriter(attr.outfile));
       out.write(pageString);
       out.close();

    }
    catch(IOException e){
       log.error(e);
    }


  }




   public static String sendEmail(String pageString, String appname, PageAttrRpt attr, HttpServletRequest request, HttpServletResponse response)throws IOException{
    
    // CSS is inserted before branching, so the PDF and Excel paths also receive it.
    pageString = PageMakerUtil.insertCssForPDF(pageString,attr.realPath,attr.commConfig.getStylesheet());

    // For PDF, mobile and language selectors are stripped, imports are expanded, and <map>
    // sections are removed before rendering.
    if(attr.outfmt == 11) {
      pageString = Utils.cutSelectMobile(pageString, attr);
      pageString = Utils.cutSelectLang(pageString, attr);
      pageString = pageStringWithImports(pageString, request, response, attr);
      pageString = Utils.cutSection(pageString,"<map", "</map>");
      return sendEmailPdf(pageString,  appname,  attr,  request,  response);
    }
    else if(attr.outfmt == 13){
      pageString = pageStringWithImports(pageString, request, response, attr);
      pageString = Utils.cutHeadForMobile(pageString, attr);
      return sendEmailExcel(pageString,  appname,  attr,  request,  response);
    }

    // keep only the report format section of the page
    boolean lastTag = false;
    lastTag = true;
    // Drops everything before the START_REPORT_FORMAT marker and the part from the
    // END_REPORT_FORMAT marker to </body>, passing lastTag as true.
    pageString = Utils.cutHeader(pageString,"<!-- START_REPORT_FORMAT");
    pageString = Utils.cutSection(pageString,"END_REPORT_FORMAT -->","</body>",lastTag);

    String from = attr.appConfig.email_sender;
    List tolist = new ArrayList();
    List cclist = new ArrayList();
    addEmail(attr.getEmail_to(), tolist);
    addEmail(attr.getEmail_cc(), cclist);
    // For example, appname "sales" with outfmt 5 gives "sales.csv".
    String attachName = appname+ "." + getReportExtention(attr.outfmt);
    String text =  attr.getEmail_text();
    String subj = attr.getEmail_subject();
    String type = ReportSender.type(attr.outfmt, null);


    // Only outfmt 2 (extension "xlm") is passed through cleanForXlm.
    if(attr.outfmt == 2){
      pageString = Utils.cleanForXlm(pageString);
    }

    String msg = null;
    boolean asAttachment = attr.appConfig.email_attach == 1;

    String spswd = attr.appConfig.emailServerPswd;
    // A null or empty password selects the plain sender. Otherwise EmailSSL logs in with the
    // sender address as user name, plus any extra server properties. Imports are expanded after
    // the format cut, so imported content is not trimmed by it.
    if (spswd == null || spswd.equals("")) {
          Email mail = new Email(attr.appConfig.email_server);
          pageString = pageStringWithImports(pageString, request, response, attr);
          msg = mail.send(from, tolist, cclist, pageString, attachName, subj, text, type, asAttachment);
    }
    else{
          EmailSSL mail = new EmailSSL(attr.appConfig.email_server);
          pageString = pageStringWithImports(pageString, request, response, attr);
          String otherProps = attr.appConfig.emailServerProperties;
          String suser = from;
          msg = mail.send(from, tolist, cclist, pageString, attachName, subj, text, type, asAttachment, suser, spswd, otherProps);
    }
    return msg;
   }






   /**
    * Renders the page to a uniquely named PDF under realPath/temp, mails it as an attachment, then
    * deletes the file. The return value is the mail result, or an HTML error text if rendering
    * throws XhtmlException.
    */
   public static String sendEmailPdf(String pageString, String appname, PageAttrRpt attr, HttpServletRequest request, HttpServletResponse response)throws IOException{
    
    String from = attr.appConfig.email_sender;
    List tolist = new ArrayList();
    List cclist = new ArrayList();
    addEmail(attr.getEmail_to(), tolist);
    addEmail(attr.getEmail_cc(), cclist);
    String text =  attr.getEmail_text();
    String subj = attr.getEmail_subject();

    String sep = File.separator;
    String tempdir = attr.realPath+sep+"temp";
    Utils.createDir(tempdir);

    String attachName = appname+ ".pdf";
    // A non-blank nonHtmlSaveAs, with request parameters applied, replaces appname in the
    // attachment name.
    String saveAs = Util.addRequestParametersToFilenameSafe(request, attr.appConfig.nonHtmlSaveAs); 
    if(saveAs != null && saveAs.trim().length() > 0){
      attachName = saveAs + ".pdf";    
    }


    String pdfFile = tempdir + sep + pdfTempName(appname);
    try{
      // Image sources are rewritten using the request URL, and wrapper markup is removed, before
      // either renderer sees the page.
      String str = Utils.addHttpToImgSrc2(attr.getRequestUrl(), pageString);
      str = removeTag0(str);


      String pageSize = attr.appConfig.commConfig.getPdfPageSize();
      // A configured page size of two or more characters selects Wkhtml2Pdf, which writes to
      // pdfFile through setFilename. Otherwise OpenHtmlToPdf streams into the file, and
      // try-with-resources closes it.
      if(pageSize != null && pageSize.length() >= 2){  // a configured page size selects wkhtml2Pdf
          Wkhtml2Pdf to = new Wkhtml2Pdf();
          to.setFilename(pdfFile);
          to.sendReportPage(str,attr,request,response);
      }

      else {   // otherwise use OpenHtmlToPdf

        OpenHtmlToPdf xhtml2Pdf = new OpenHtmlToPdf(str, attr.appConfig.pdffooter);
        File file = new File(pdfFile);
        try (OutputStream os = new FileOutputStream(file)) {
          xhtml2Pdf.writePdf(os);
        }
      } 
    }
    catch(XhtmlException e){
        String errors = Utils.stackToString(e);
        return "<strong>The PDF output could not be created successfully. <br />The most likely scenario is that the HTML is not completely formed. <br />The following message should include the specific error to help resolve the issue:</strong> <br /><br /><br />" + errors;
    }


    String msg = null;
    String spswd = attr.appConfig.emailServerPswd;
    if (spswd == null || spswd.equals("")) {
          EmailPdf mail = new EmailPdf(attr.appConfig.email_server);
          msg = mail.send(from, tolist, cclist, pdfFile, attachName, subj, text);
    }
    else{
          EmailPdfSSL mail = new EmailPdfSSL(attr.appConfig.email_server);
          String otherProps = attr.appConfig.emailServerProperties;
          String suser = from;
          msg = mail.send(from, tolist, cclist, pdfFile, attachName, subj, text, suser, spswd, otherProps);
    }

    // Runs after either sender returns, whatever msg holds.
    new File(pdfFile).delete();

    return msg;
  }

   // removes page-wrap and footer/pdf-range wrapper markup before PDF rendering
   public static String removeTag0(String str){
    // Each call replaces every exact occurrence. Closing tags are handled both directly before the
    // marker comment and with a newline between them.
    str = StringUtils.replace(str,"<div class=\"page-wrap\">", "");
    str = StringUtils.replace(str,"</div><!-- End mrc Footer -->","");
    str = StringUtils.replace(str,"</div><!-- End pdf range -->","");
    str = StringUtils.replace(str,"</div>\n<!-- End mrc Footer -->","");
    str = StringUtils.replace(str,"</div>\n<!-- End pdf range -->","");
    return str;
   }

   /**
    * Mirrors sendEmailPdf, but XlsFormat writes a workbook to the temp file. The temp name comes
    * from pdfTempName, while the attachment is named with ".xlsx".
    */
   public static String sendEmailExcel(String pageString, String appname, PageAttrRpt attr, HttpServletRequest request, HttpServletResponse response)throws IOException{
    
    String from = attr.appConfig.email_sender;
    List tolist = new ArrayList();
    List cclist = new ArrayList();
    addEmail(attr.getEmail_to(), tolist);
    addEmail(attr.getEmail_cc(), cclist);
    String text =  attr.getEmail_text();
    String subj = attr.getEmail_subject();

    String sep = File.separator;
    String tempdir = attr.realPath+sep+"temp";
    Utils.createDir(tempdir);

    String attachName = appname+ ".xlsx";
    String saveAs = Util.addRequestParametersToFilenameSafe(request, attr.appConfig.nonHtmlSaveAs); 
    if(saveAs != null && saveAs.trim().length() > 0){
      attachName = saveAs + ".xlsx";    
    }
    String xlsFile = tempdir + sep + pdfTempName(appname);

    XlsFormat xlsFormat = new XlsFormat(attr);
    // This result is overwritten by the mail result below, so only the send outcome is returned.
    String msg = xlsFormat.writeExcel(pageString, xlsFile);

    String spswd = attr.appConfig.emailServerPswd;
    if (spswd == null || spswd.equals("")) {
          EmailPdf mail = new EmailPdf(attr.appConfig.email_server);
          msg = mail.send(from, tolist, cclist, xlsFile, attachName, subj, text);
    }
    else{
          EmailPdfSSL mail = new EmailPdfSSL(attr.appConfig.email_server);
          String otherProps = attr.appConfig.emailServerProperties;
          String suser = from;
          msg = mail.send(from, tolist, cclist, xlsFile, attachName, subj, text, suser, spswd, otherProps);
    }

    new File(xlsFile).delete();

    return msg;
  }



    static void addEmail(String emailsStr, List tolist){
      if(emailsStr == null || emailsStr.trim().length() == 0) return;

      // allow both ',' and ';' as separators
      String str = Util.replace(emailsStr, ",", ";");
      String[] emails = str.split(";");
      for (int i = 0; i < emails.length; i++) {
        if(emails[i] != null && emails[i].trim().length() > 0){
          emails[i] = StringUtils.replace(emails[i],"\n", "");
          emails[i] = StringUtils.replace(emails[i],"\r", "");
          tolist.add(emails[i]);
        }
      }
    }


   /**
    * Synchronized so that concurrent callers never read the same counter value. For example,
    * appname "rpt", time 1000 and count 3 give "rpt10003.pdf".
    */
   static synchronized String pdfTempName(String appname){
      long time = System.currentTimeMillis();

      // the counter keeps names unique within the same millisecond
      return appname + time + (pdfCount++) + ".pdf";
    }



   // replaces each "import:" page segment with the content fetched from its url
   public static String pageStringWithImports(String pageString, HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr) throws IOException{

      // A single segment means the page has no import markers, so it is returned unchanged.
      PageSegment pageseg = new PageSegment();
      List pageSegments = pageseg.pageSegments(pageString);
      if(pageSegments.size() == 1){
          return pageString;
      }

      StringBuffer sb = new StringBuffer();
      int n = pageSegments.size();
      for(int i= 0; i<n; i++){
          String seg = (String)pageSegments.get(i);
          if(seg.startsWith("import:")){
              
              // 7 is the length of "import:"; the rest is the program path with its query.
              String urlpgm = seg.substring(7);

              boolean runInThread = false;

              // The URL stored in attr is the fallback. The live request URL replaces it when
              // there is a request, and a null request is detected by the NullPointerException.
              String requestUrl = attr.getRequestUrl();
              try{
                // no request when run outside of a request thread
                requestUrl = request.getRequestURL().toString();
              }
              catch(NullPointerException e){
                runInThread = true; 
              }



              // The import path replaces the last path element of the request URL: "/app/rpt" with
              // "sub?a=1" becomes "/app/sub?a=1&is_import=Y". Commas are removed and "&amp;" is
              // unescaped first.
              int pos = requestUrl.lastIndexOf("/");
              String url = requestUrl.substring(0,pos+1) + urlpgm;
              url = url.replaceAll(",", "");
              url = url.replaceAll("&amp;", "&");
              // Chooses "&" or "?" depending on whether the URL already carries a query, so
              // is_import=Y is always a valid parameter.
              if(url.indexOf("?") > 0){
                  url = url + "&is_import=Y";
              }
              else{
                  url = url + "?is_import=Y";
              }

              log.info("Include response from import url: " + Util.scrubForLogging(url));
              String imported = "";

              // With a live request, the fetch passes that request. In a background run it uses
              // the stored user-agent details when present, and a bare fetch otherwise.
              if(!runInThread){
                imported = URLContent.httpContent(url, request);
              }
              else if(attr.reqUserAgent != null){
                imported = URLContent.httpContent2(url, attr);
              }
              else imported = URLContent.getIt(url);

              // The fetched content takes the place of the import marker, and other segments are
              // copied as they are.
              sb.append(imported);
          }
          else{
              sb.append(seg);
          }
      }

      return sb.toString();
    }
  

    /**
     * Maps outfmt codes to file extensions, so 12 gives "csv" and 16 gives "xlsx". Codes not
     * listed, such as 0 and 1, give "html".
     */
    public static String getReportExtention(int outfmt){
    String ext = "html";

    switch(outfmt){
        case 2:
          ext = "xlm";
          break;
        case 3:
          ext = "xls";
          break;
        case 4:
          ext = "xml";
          break;
        case 5:
        case 6:
        case 12:
          ext = "csv";
          break;
        case 7:
        case 8:
          ext = "txt";
          break;
        case 9:
        case 10:
          ext = "xls";
          break;
        case 11:
          ext = "pdf";
          break;
        case 13:
        case 16:
          ext = "xlsx";
          break;
        default:
          break;  
    }
    return ext;
 }


  /**
   * Two nulls count as equal, and exactly one null counts as unequal.
   */
  public static boolean compString(String saveStr, String fldStr){
        if(saveStr == null && fldStr == null) return true;
        if(saveStr == null && fldStr != null) return false;
        if(saveStr != null && fldStr == null) return false;
    
        return saveStr.equals(fldStr);
  }
    
    /**
     * Unlike the String overload, any null, including two nulls, returns false. The same holds for
     * the Timestamp overload below.
     */
    public static boolean compString(Date saveStr, Date fldStr){
        if(saveStr == null || fldStr == null) return false;
        return saveStr.equals(fldStr);
   }

    public static boolean compString(Timestamp saveStr, Timestamp fldStr){
        if(saveStr == null || fldStr == null) return false;
        return saveStr.equals(fldStr);
    }


    /**
     * Placeholder row with no values (null, not an empty list) and display flag 0; callers must
     * handle the null list.
     */
    public static FieldRow emptyField(){
        return new FieldRow (){ 
            @Override
            public List rowValues(){ return null; }
            @Override
            public int getDsp(){ return 0; }
        };
    }

    /**
     * Returns "" without a request or context. Otherwise the key is read from
     * mrcclasses/google-map-key.txt once and cached in the session; getSession() creates a session
     * if there is none.
     */
    public static String googleMapKey(HttpServletRequest request, ServletContext context){

      if(request == null || context == null) return "";

      // the key is cached in the session after the first read
      HttpSession ses = request.getSession();
      String mapkey = (String)ses.getAttribute("google-map-key");
      if(mapkey != null){
          return mapkey;
      }
      mapkey = Utils.resourceFile("mrcclasses/google-map-key.txt",context);
      ses.setAttribute("google-map-key",mapkey);

      return mapkey;
    }


    /**
     * Builds a JavaScript snippet from the optionsInJS of each runtime sequence, skipping index 0.
     * Sequences "a:[1]" and "b:[2]" with an existing record give "availOptions =
     * {a:[1],b:[2]};hasEmptyOption = false;".
     */
    public static void sendSelections(HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr){
      
      String result = "";
      String comma = "";

      List runtimeSequences = attr.getRuntimeSequences();
      int n = runtimeSequences.size();
      for(int i=1; i<n; i++){ // start seq with 1 
        RuntimeSequence rseq = (RuntimeSequence)runtimeSequences.get(i);
        if(rseq.optionsInJS != null){
            result = result + comma + rseq.optionsInJS;
            comma = ",";
        }
      }

      result = "availOptions = {" + result + "};";
      if(!attr.dbRecordExist){
         result += "hasEmptyOption = true;"; 
      }
      else{
         result += "hasEmptyOption = false;"; 
      }

      if(attr.appConfig.debug == 1){
        log.debug("debug is on - print response of refresh selections: ");
        log.debug(result);
      }


      sendStringToHttpRequester(response,result);
    }





  /**
   * The content type is set before getWriter is called so that it applies. An IOException is
   * logged and not rethrown.
   */
  public static void sendStringToHttpRequester(HttpServletResponse response, String result){
      
      response.setContentType("text/html");

      try{
        PrintWriter out = response.getWriter();
        out.println(result);
      }
      catch(IOException e){
       log.error(e);
      }
    }



    /**
     * When skeleton_location is 1, htmlloc is the part of user.dir before WEB-INF, then "/", the
     * library and a separator. "/srv/app/WEB-INF/bin" with library "rpt" on a "/" system gives
     * "/srv/app//rpt/".
     */
    public static void setforPDFGraph(Map<String, Object> dataMap, PageAttrRpt attr, String _library, AppConfigRpt _appConfig, HttpServlet servlet){
     
     String imgDir = "temp";
      
     Hashtable imgProperties = new Hashtable();
     if(_appConfig.skeleton_location == 1){

        String userdir = System.getProperty("user.dir");
        String sep = File.separator;

        // root is the part of user.dir before WEB-INF, if present
        String root = userdir.substring(0);
        int pos = userdir.indexOf("WEB-INF");

        if(pos > 0){
                root = userdir.substring(0, pos);
        }
        String loc = root + "/"+ _library+ sep;
        dataMap.put("htmlloc",loc);
     }

    
     // Without graph properties, no image objects are added. When they exist, applib is set on the
     // shared properties before both image objects are built, and both use an empty property table
     // and the "temp" directory.
     if(_appConfig.graphProp == null) return;

     _appConfig.graphProp.setProperty("applib", _library);

     dataMap.put("mrc_img_dataset",  new MrcImageDataset(servlet, null, imgProperties, _appConfig.graphProp,  attr.getDebug(), imgDir));
     dataMap.put("mrc_img_src",  new MrcImages(servlet, null, imgProperties, _appConfig.graphProp,  attr, imgDir));
    }


    /**
     * Fills the three device placeholders from attr.client. A null attr blanks them all, while a
     * non-null attr requires a non-null client.
     */
    public static String setMobileVar(String str, PageAttrRpt attr){
        String skeleton = str;

        String reqdev = "";
        String menuurl = "";
        String devsel = "";

        if(attr != null){
          reqdev = attr.client.getRequestDevice(); 
          menuurl = attr.client.mainmenuUrl();
          devsel = attr.client.getSelectStr(attr.client.getDeviceType());
        }

        skeleton = Util.replace(skeleton,"${request_device}", reqdev);
        skeleton = Util.replace(skeleton,"${mobile_menuurl}", menuurl);
        skeleton = Util.replace(skeleton,"${device_select}", devsel);

        return skeleton;
    }




  /**
   * Marks the radio button for expandSubtotals 0, 1 or 2 as "checked". For modes other than 0 and
   * 99 with a non-empty report, it also stores the grand-total row and reverses the caller's list
   * in place.
   */
  public static void setLoadIRT(HttpServletRequest req, PageAttrRpt attr, List<TableSection> report, Map<String, Object> dataMap){
    
    dataMap.put("modeSelect0","");
    dataMap.put("modeSelect1","");
    dataMap.put("modeSelect2","");

    // check the radio button of the current expand mode
    
    if(attr.appConfig != null){
        int expandAll = attr.appConfig.expandSubtotals;
        if(expandAll == 0){
          dataMap.put("modeSelect0","checked");
        }
        else if(expandAll == 1){
          dataMap.put("modeSelect1","checked");
        }
        else if(expandAll == 2){
          dataMap.put("modeSelect2","checked");
        }
    }

    if(report == null || attr.appConfig == null){
      return;
    }


    int expandAll = attr.appConfig.expandSubtotals;
    if(expandAll == 0 || expandAll == 99){
      return;
    }

    if(report.size() == 0){
      return;
    }

    // grand total is the first subtotal of the last section
    TableSection lastSec = report.get(report.size() -1);
    // Read before the reverse, while the last section is still at the end; that section must have
    // at least one subtotal.
    FieldRow fr = lastSec.getSubtotals().get(0);

    Collections.reverse(report);

    dataMap.put("grandTotal0",fr);

  }


  /**
   * For expand modes other than 0, outside outfmt 21, turns on totals for every key level and for
   * the grand total. For example, 3 keys set showTotal[0..3], so the array needs keys.size()+1
   * slots. Unless pivot=y, every key's sort direction is then flipped.
   */
  public static void setLoadIRT2(HttpServletRequest req, PageAttrRpt attr, List<AppField> appfields){
    
    if(attr.appConfig == null){ return; }

    int expandAll = attr.appConfig.expandSubtotals;
    if(expandAll == 0){
      return;
    }

    if(attr.outfmt != 21){
        int i=0;
        List keys = AppField.keys(appfields);
        for(i=0; i<keys.size(); i++){
          attr.showTotal[i] = 1;
        }
        attr.showTotal[i] = 1; // grandTotal

        if(expandAll == 2){   //expand all with total
            attr.showDetail = 1;
        }
    }

    // no key order reversal for pivot requests
    String pivot = Util.getRequestParam(req, "pivot", "n");
    if(pivot.equals("y")){
        return;
    }

    for(AppField fld : appfields){
        if(fld.key == null) continue;
        String ad = fld.key.getAscDesc();
        // Any value other than "ASC" becomes "ASC".
        String ad2 = ad.equals("ASC") ? "DESC" : "ASC";
        fld.key.setAscDesc(ad2);
    }
  }




  /**
   * Builds the parallel lists headerFields and headerDescs from attr.seqAry. A null entry adds ""
   * to both so positions stay aligned, and a field missing from appfields gets "DESC NOT FOUND".
   */
  public static void setHeaderFields(PageAttrRpt attr, Map<String, Object> dataMap){

    List<String> headerField = new ArrayList();
    List<String> headerDesc = new ArrayList();


    int idx = 0;
    for(String field : attr.seqAry){
        
        if(field == null){
            headerField.add("");
            headerDesc.add("");
            idx = idx + 1;
            continue;
        }
        headerField.add(field);

        AppField fld0 = AppField.appFieldFromList(field, attr.appfields);
        if(fld0 != null){
            
            String desc = Utils.removeMrcDirectives(fld0.desc);
            headerDesc.add(desc);
        }
        else{
            headerDesc.add("DESC NOT FOUND");
        }
    }

    dataMap.put("headerFields",headerField);
    dataMap.put("headerDescs",headerDesc);

  }




    
}
