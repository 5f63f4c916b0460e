/*
 * Static helpers shared by the web runtime. They read text from the classpath, the file system or
 * the servlet context, cut or extract HTML sections between marker strings, and build select and
 * radio markup. They also rewrite SQL statement parts for session libraries, users and privilege
 * placeholders, resolve install, configuration and language folders and server URLs from
 * properties files, and rewrite FreeMarker template expressions. The methods keep no state of
 * their own except the shared FreeMarker configuration cfg, the defaultAppRoot override, a shared
 * Gson and a few precompiled patterns. The server-URL helpers chain: fallBackUrlString tries the
 * runtime property, then messaging.properties through getServerUrl, then the request and
 * mrctool.properties through getLocalServerString.
 */
package com.jaldelor.util;

import com.google.gson.Gson;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.GeoMap;
import com.jaldelor.http.FormatDate;
import com.jaldelor.http.MrcAppContent;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.UserInfo;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.menuing.UserConfig;
import com.jaldelor.messaging.EncryptionUtil;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.model.AppConfigBase;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;
import com.dalvalix.common.DescContains;
import com.dalvalix.util.MrcMethod;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mrc.common.Platform;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class Utils {
	/**
	 * Shared FreeMarker configuration; getGeoMapTemplate sets its URL escaping charset and number
	 * format, so those settings stay in force for every later user of cfg.
	 */
	public static Configuration cfg = new Configuration (Configuration.VERSION_2_3_21);
	private static final Logger log = LogManager.getLogger(Utils.class);
	/**
	 * When set to a non-null value, defaultAppRoot() returns this instead of choosing a path from
	 * the operating system name.
	 */
	public static String defaultAppRoot;
	/**
	 * Prints the trace into an in-memory writer and returns it; if printing itself fails, a fixed
	 * method-name string is returned instead, and both writers are closed either way.
	 */
	public static String stackToString (Exception ex) {
		StringWriter sw = null;
		PrintWriter pw = null;
		try {
			sw = new StringWriter();
			pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			return sw.toString(); 
		} catch (Exception ex2) {
			return "com.jaldelor.util.Utils.stackToString()";
		} finally {
			if (sw != null) try {sw.close();} catch (Exception ex2) {}
			if (pw != null) pw.close();
		}
	}
   public static String resourceFile (String fileName, Class<?> cls) {  // read resource file into string from Resource.class/getResourceAsStream
		if (fileName == null || fileName.trim().length() == 0) return "";
		if (fileName.startsWith ("http://")) {
			return URLContent.getIt(fileName);
		}
      StringBuffer sb = new StringBuffer();
      // True while inside a table row that started on a line containing id="level_[ and has not
      // yet reached a line containing </tr>; such lines are left out of the result.
      boolean isMpainterLine = false;
      try (InputStream is = cls.getResourceAsStream(fileName);
  	        Reader reader = new InputStreamReader(is, "UTF-8");
  	        BufferedReader br = new BufferedReader(reader)) {
      	if (is == null) {
	    	 sb.append ("Could not load file: " + fileName);
					return sb.toString();
		}
      	while(br.ready())
        {
            String line = br.readLine() + "\n";
            // A line holding id="level_[ (not at position 0) is always dropped, and if it does not
            // also contain </tr> the following lines are dropped up to and including the first one
            // that does. For lines <tr id="level_[1]">, <td>x</td>, </tr>, <p>, only <p> is kept.
            if (line.indexOf("id=\"level_[") > 0) {
            	isMpainterLine = line.indexOf("</tr>") < 0;
            	continue;
            }
            if (isMpainterLine) {
            	isMpainterLine = line.indexOf("</tr>") < 0;
            	continue;
            }
            sb.append(line);
        }
     }
      catch (Exception e2) {
    	 sb.append ("Could not load file: " + fileName);
         log.error("Could not load file: " + fileName + ", for " + cls, e2);
     }
      return sb.toString();
   }
   /**
    * Same reading and level-row skipping as the classpath variant, but from the file-system path
    * in file. On failure it only logs and returns what was read so far, without appending an error
    * text.
    */
   public static String resourceFile (String fileName, String file) {  // read resource file into string from app folder
	     InputStream is;
         Reader reader;
	     BufferedReader br;
	     StringBuffer sb = new StringBuffer();
	     is = null;
	     reader = null;
	     br = null;
	     boolean isMpainterLine = false;
	     try
	     {
			is = new FileInputStream(file);
	    	reader = new InputStreamReader(is, "UTF-8");
	    	br = new BufferedReader(reader);
            while(br.ready())
            {
               String line = br.readLine() + "\n";
               if (line.indexOf("id=\"level_[") > 0) {
               	isMpainterLine = line.indexOf("</tr>") < 0;
               	continue;
               }
               if (isMpainterLine) {
               	isMpainterLine = line.indexOf("</tr>") < 0;
               	continue;
               }
               sb.append(line);
            }
	     }
	     catch(Exception e2)
	     {
           log.error("Can not load file: " + file);
	     }
	     finally {
	          // Each stream is closed in its own try so that a failing close does not stop the
	          // others from being closed.
	          if (is != null) try {is.close();} catch (Exception e) {}
	          if (reader != null) try {reader.close();} catch (Exception e) {}
	          if (br != null) try {br.close();} catch (Exception e) {}
	     }
		 return sb.toString();
	  }
	// read file into string from servlet context resources folder
   public static String resourceFile (String fileName, ServletContext context) {  
 		if (fileName == null || fileName.trim().length() == 0) return "";
       StringBuffer sb = new StringBuffer();
       try (InputStream is = context.getResourceAsStream(fileName);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));) {
			if (is == null) return "";
			while(br.ready()) {
               // Lines are appended without any separator, so a resource with lines "a" and "b"
               // becomes "ab".
               String line = br.readLine();
               sb.append(line);
			}
       } catch (Exception e2) {
      	 sb.append ("Could not load file: " + fileName);
          log.error("Could not load file: " + fileName + ", in " + context, e2);
      }
       return sb.toString();
    }   
  /**
   * Loads the skeleton through resourceFile(fileName, cls), then pulls the values of its
   * header_user_file="..." and footer_user_file="..." attributes and loads each named file the
   * same way. Slots whose attribute is absent keep the HTML-comment placeholders.
   */
  public static String[] headFoot(String fileName, Class<?> cls) {
		String headFoot[] = new String[2];
		headFoot[0] = "<!-- head not found -->";
		headFoot[1] = "<!-- foot not found -->";
		String skeleton = resourceFile(fileName, cls);
		// Only a blank fileName makes the skeleton empty, because a failed load returns the error
		// text rather than "".
		if (skeleton.length() == 0) return headFoot;
		int p1 = skeleton.indexOf("header_user_file=\"");
		if (p1 > 0) {
			// 18 is the length of header_user_file=" (and of footer_user_file="), so the substring
			// starts right after the opening quote. An attribute at position 0 is ignored because
			// p1 must be greater than 0.
			int p2 = skeleton.indexOf("\"", p1 + 18);
			if (p2 > 0) {
				String headFileName = skeleton.substring(p1 + 18, p2);
				log.debug("headFileName=" + headFileName);
				headFoot[0] = resourceFile(headFileName, cls);
			}
		}
		p1 = skeleton.indexOf("footer_user_file=\"");
		if (p1 > 0) {
			int p2 = skeleton.indexOf("\"", p1 + 18);
			if (p2 > 0) {
				String footFileName = skeleton.substring(p1 + 18, p2);
				log.debug("footFileName=" + footFileName);
				headFoot[1] = resourceFile(footFileName, cls);
			}
		}
		return headFoot;
	}
  /**
   * Returns content to embed for objpgm. It is fetched over HTTP when objpgm starts with http:,
   * contains GARTANIA or contains usehttp=1; otherwise it is produced in-process by
   * MrcAppContent.get.
   */
  public static String importForUrl(HttpServletRequest request, HttpServletResponse res, String objpgm) { // return embed string
        	 // import = objpgm or URL=objpgm
        	 String urlString=""; 
        	 // For reqtype=2 or reqtype=9 calls carrying mrcuser=, each '+' is encoded as %2B so
        	 // that it reaches the target as a plus sign and is not decoded as a space.
        	 if (objpgm.contains("reqtype=2") || objpgm.contains("reqtype=9")){
        		 if (objpgm.contains("mrcuser=")) {
        			 objpgm=StringUtils.replace(objpgm, "+", "%2B");
        			 String s = "b";
        		 } 
        	 }
        	 //
        	 if (objpgm.startsWith("http:") || objpgm.contains("GARTANIA") || objpgm.contains("usehttp=1")) { // use http content if import=http://objpgm
        		 // The base URL is the fallback server string plus the path of the current
        		 // request. If the request path is /ctx/servlet/APP and the server string is S,
        		 // this gives S/ctx/servlet/APP. It is then cut after its last "/" and objpgm is
        		 // appended, giving S/ctx/servlet/objpgm.
        		 String requestUrl = request.getRequestURL().toString();
        		 int pos = requestUrl.indexOf("/" , 8); 
        		 String  server = fallBackUrlString (request, null, true);
        		 // No configured or derivable server means nothing can be fetched, so an empty
        		 // embed is returned.
        		 if (server == null || server.isEmpty()) return "";
        		 // Moving pos past the leading "/" of the request path avoids a double slash when
        		 // the server string already ends with one.
        		 if (server.trim().endsWith("/")) pos++;
        		 String URI = requestUrl.substring(pos);
        		 server = server + URI;
        		 pos = server.lastIndexOf("/");
 	        	 urlString = server.substring(0, pos+1) + objpgm; 
 	        	 String is_import = "Y";
	     		 // Absolute http or https targets are used unchanged and never get the is_import
	     		 // marker.
	     		 if (objpgm.indexOf("http://") >= 0 || objpgm.indexOf("https://") >= 0) {
	     			is_import = "";
	     			urlString = objpgm;
	     		 } else {
	     			// reqtype=2 or reqtype=3 anywhere after position 0 also suppresses the
	     			// is_import marker.
	     			pos = objpgm.lastIndexOf("reqtype=2");
        		 	if (pos > 0) is_import = "";
        		 	pos = objpgm.lastIndexOf("reqtype=3");
        		 	if (pos > 0) is_import = "";
	     		 }
        		 // The marker is joined with "&" or "?" depending on whether the URL already has a
        		 // query string.
        		 if (is_import.equals("Y")) {
        			 if (urlString.indexOf("?") > 0) urlString += "&is_import=Y";
        			 else urlString += "?is_import=Y";
        		 }
        		 // An objpgm starting with "/" replaces everything built above: it is joined to
        		 // the scheme, host and port of the request URL, found as the text before the
        		 // first "/" at or after index 9.
        		 if (objpgm.startsWith("/"))  {
        			 pos = requestUrl.indexOf("/", 9);
        			 urlString = requestUrl.substring(0, pos) + objpgm;
        		 }
        		 return URLContent.httpContent(urlString, request);
        	 } 
        	 
        	 return MrcAppContent.get(request, res, objpgm);
         }

	/**
	 * find is a regular expression, not literal text. A null find returns output unchanged and a
	 * null output returns "".
	 */
	public static String replaceAll(String output, String find, String replace) {
		if (find == null) return output;
		if (output == null) return "";
		return output.replaceAll(find,replace);
	}
  /**
   * Builds a complete select element whose id and name are both fldname. Each entry uses s[0] as
   * the value and s[1] as the label; the label falls back to the value, and a null value becomes
   * "no val". Labels are HTML-escaped and both parts trimmed; values are not escaped. A non-null
   * firstOption other than mrcNoText adds a leading option with an empty value, and an empty or
   * null list yields a select holding only that option.
   */
  public static String selectOptions (List<String[]> values, String cls, String fldname, String firstOption) {
 	 String options = "";
 	 if (firstOption != null && !firstOption.equals("mrcNoText")) {
 		 options += "<option value=\"\">" + firstOption + "</option>\n";
 	 }
 	 String clsname = cls == null ? "" : " class=\"" + cls +"\" ";
 	 String name = fldname == null ? "" : " name=\"" + fldname +"\" ";
 	 String id = fldname == null ? "" : " id=\"" + fldname +"\" ";
 	 if (values == null || values.size() == 0) {
 		String tempSelect = "<select " + id +clsname + name + ">\n" + options + "</select>";
	 	options = tempSelect;
		return options;
 	 }
    StringBuffer sb = new StringBuffer();
    Iterator<String[]> iter = values.iterator();
    while (iter.hasNext()) {
 		String[] s = iter.next();
 		String s0 = s[0] == null ? "no val" : s[0];
 		String s1 = s[1] == null ? s0 : s[1];
 		String desc = StringEscapeUtils.escapeHtml (s1.trim());
 		sb.append("<option value=\"" + s0.trim() + "\">" + desc + "</option>\n");
 	 }
 	 options += sb.toString();
   options = "<select " + id + clsname + name + ">\n" + options + "</select>";
 	 return options;
  } 
  /**
   * Unlike selectOptions, it always starts with a blank option, gives the select no id, leaves
   * labels unescaped and inserts multipleText as raw attribute text. An empty list returns just
   * the blank option without a select wrapper.
   */
  public static String selectOptions2 (List<String[]> values, String cls, String fldname, String multipleText) {
 	 String options = "<option value=\"\"> </option>\n";
 	 if (values == null || values.size() == 0) return options;
 	 Iterator<String[]> iter = values.iterator();
 	 while (iter.hasNext()) {
 		String[] s = iter.next();
 		String s0 = s[0] == null ? "no val" : s[0];
 		String s1 = s[1] == null ? s0 : s[1];
 		options += "<option value=\"" + s0.trim() + "\">" + s1.trim() + "</option>\n";
 	 }
   String clsname = cls == null ? "" : " class=\"" + cls +"\" ";
   String name = fldname == null ? "" : " name=\"" + fldname +"\" ";
   String mult = multipleText == null ? "" : multipleText;
 	 options = "<select " + clsname + name + mult + ">" + options + "</select>";
 	 return options;
  }    
   /**
    * With cls "bs" the radios are wrapped in button-group divs, labels get button classes and no
    * <br> is emitted. Otherwise a <br> follows every buttons-th radio. cls must be non-null. Input
    * ids are a running counter followed by fldname, so for field F the ids run 1F, 2F and so on.
    */
   public static String radios(List<String[]> values, String cls, String fldname, int buttons, String msg) { 
	 String options = cls.equals("bs") ? "<div class=\"radio-button-container\"><div class=\"btn-group btn-group-toggle\" data-toggle=\"buttons\">" : "";
	 String labelCls = cls.equals("bs") ? "class=\"btn btn-secondary\"" : ""; 
	 int count = 0;
	 int labelCount = 0;
  	 String val = fldname == null ? "" : fldname;
  	 String br="";
   // A placeholder radio with an empty value is added when msg is non-empty and not mrcnotext in
   // any letter case. It counts as the first item, so count starts at 1.
   if (msg != null && !msg.equals("") && !msg.toLowerCase().equals("mrcnotext")) { // placeholder when no selection
	 if (buttons == 1)  br = cls.equals("bs") ? "" : "<br>";
	 labelCount = 1;
	 options =  options + "<label "+ labelCls + "><input id=\"" + labelCount + val + "\" type=\"radio\" name=\"" + val + "\" value=\"\" />" + msg + "</label> \n" + br; 
 	 count = 1;
	}
 	 if (values == null || values.size() == 0) return options;
     Iterator<String[]> iter = values.iterator();
     while (iter.hasNext()) {
 	 String[] s = iter.next();
 	 String s0 = s[0] == null ? "no val" : s[0];
 	 String s1 = s[1] == null ? s0 : s[1];
     count++;
     br = "";
     labelCount++;
     // With buttons=3 and no placeholder, breaks follow the 3rd, 6th and later data radios. With a
     // placeholder the first break comes after the 2nd data radio, because the placeholder already
     // counted as one.
     if (count >= buttons) {
 	   br = cls.equals("bs") ? "" : "<br>";
 	   count = 0;
 	  }
 	 options += "<label "+ labelCls + "><input id=\"" + labelCount + val + "\" type=\"radio\" name=\"" + val 
 	  + "\" value=\"" + s0.trim() + "\" />" + s1.trim() + "</label> \n" + br ;
   }
   if (cls.equals("bs")) {
   	options += "</div></div>";
	}
 	 return options;
  } 


  /**
   * procFmt 0 keeps the full name; any other value drops everything through the first dot, so
   * LIB.PROC becomes PROC. Names without a dot, or whose dot is at position 0, are returned
   * unchanged.
   */
  public static String fmtProcedure(String proc, int procFmt) {
	  if (procFmt == 0) return proc; //Full Name
	  int pos = proc.indexOf(".");
	  if (pos > 0) proc = proc.substring(pos + 1);
	  return proc;
  }

/**
 * Keeps the text up to and including the body start tag (found case-insensitively) and resumes at
 * the first s2, dropping everything in between. For "<html><body class=x>HEAD<main>" with s2
 * "<main>", the result is "<html><body class=x><main>". The input is returned unchanged when s2 is
 * missing or comes before the body tag.
 */
public static String cutHeader(String str, String s2) {
   String s1 = "<BODY";
   int s1Len = 0;
   int p1 = str.toUpperCase().indexOf(s1);
   if (p1 > 0) {
	   int p3 = str.indexOf(">", p1);
	   if (p3 > 0) s1Len = (p3 - p1 + 1);
   }
   int p2 = str.indexOf(s2);
   if (p1 < 0 || p2 < 0 || p1 > p2) {
	   return str;
   }
   return str.substring(0, p1 + s1Len) + str.substring(p2);
 }

/**
 * Removes the text between s1 (its last occurrence when lastTag is set) and the first s2, keeping
 * both markers; "a[x]b" with s1 "[" and s2 "]" becomes "a[]b". Unchanged when either marker is
 * missing or s1 comes after s2.
 */
public static String cutSection(String str, String s1, String s2, boolean lastTag) {
	   
	   int p1 = str.indexOf(s1);
	   if (lastTag) {
		   p1 = str.lastIndexOf(s1);
	   }
	   int p2 = str.indexOf(s2);
	   if (p1 < 0 || p2 < 0 || p1 > p2) {
		   return str;
	   }
	   return str.substring(0, p1 + s1.length()) + str.substring(p2);  // keep both tags
	 }
/**
 * Removes everything from s1 through s2, plus the one character after s2. For example "a[x]bc"
 * with s1 "[" and s2 "]" becomes "ac".
 */
public static String cutSectionExclude(String str, String s1, String s2, boolean lastTag) {
	   
	   int p1 = str.indexOf(s1);
	   if (lastTag) {
		   p1 = str.lastIndexOf(s1);
	   }
	   int p2 = str.indexOf(s2);
	   if (p1 < 0 || p2 < 0 || p1 > p2) {
		   return str;
	   }
	   return str.substring(0, p1) + str.substring(p2 + s2.length() + 1); // exclude s1 and s2 tags
	 }
/**
 * Matching is case-insensitive. Text before s1 is cut unless s1 is the sentinel "mrcbegin" or sits
 * at position 0, and the result ends right after s2, inclusive.
 */
public static String getSection(String str, String s1, String s2, boolean lastTag) {
	// return just section from s1 to s2
	   int p1 = str.toUpperCase().indexOf(s1.toUpperCase());
	   if (p1 > 0 && !s1.equals("mrcbegin")) str = str.substring(p1);
	   p1 = str.toUpperCase().indexOf(s2.toUpperCase());
	   if (p1 > 0) str = str.substring(0, p1 + s2.length());
	   else if (s2.equals("<!-- Begin Bottom Table -->")) {
		   int pos1 = str.indexOf("<!-- Begin mrc Footer -->");
		   int p2 = str.indexOf("</form>");
		   if (pos1 > 0) str = str.substring(0, pos1 + 25);
		   else if (p2 > 0) str = str.substring(0, p2 + 7);
	   }
	   return str;
}
/**
 * Same search as the four-argument version, but both markers are excluded and the result is
 * trimmed. Here s1 at position 0 is also cut, because the test is p1 >= 0.
 */
public static String getSection(String str, String s1, String s2, boolean lastTag, boolean removeTags) {
	// return just section from s1 to s2
	   int p1 = str.toUpperCase().indexOf(s1.toUpperCase());
	   if (p1 >= 0 && !s1.equals("mrcbegin")) str = str.substring(p1 + s1.length());
	   p1 = str.toUpperCase().indexOf(s2.toUpperCase());
	   if (p1 > 0) str = str.substring(0, p1);
	   else if (s2.equals("<!-- Begin Bottom Table -->")) {
		   int pos1 = str.indexOf("<!-- Begin mrc Footer -->");
		   int p2 = str.indexOf("</form>");
		   if (pos1 > 0) str = str.substring(0, pos1 + 25);
		   else if (p2 > 0) str = str.substring(0, p2 + 7);
	   }
	   return str.trim();
}
/**
 * Finds the mrcsplash id, backs up to the nearest <div before it and deletes from there through
 * the end of the mrc_splash comment marker.
 */
public static String cutSplash (String str) {
	// remove the splash div from its opening tag up to the <!--mrc_splash--> marker
String newStr = str;
String s0 = "id=\"mrcsplash\"";
String s1 = "<div";
String s2 = "<!--mrc_splash-->";
int pos0 = str.indexOf(s0);
if (pos0 >= 0) { 
	String startStr = str.substring(0, pos0);
	int pos1 = startStr.lastIndexOf(s1);
	int pos2 = str.indexOf(s2);
	newStr = str.substring(0, pos1) + str.substring(pos2 + s2.length());
}
return newStr;
}
/**
 * Deletes from the begin-prompt marker through the end-prompt marker, inclusive. The page is
 * unchanged when either marker is missing.
 */
public static String cutPromptSection (String str) {
	// remove the section between <!--begin prompt--> and <!--end prompt-->
	String newStr = str;
	String s0 = "<!--begin prompt-->";
	String s2 = "<!--end prompt-->";
	int pos0 = str.indexOf(s0);
	int pos1 = str.indexOf(s2);
	if (pos0 >= 0) { 
		String startStr = str.substring(0, pos0);
		if (pos1 != -1) newStr = startStr + str.substring(pos1 + s2.length());  // exclude prompt tags
	}
	return newStr;
}
/**
 * Without DOTALL the dots do not cross line breaks, so only a single line holding mrcsplash is
 * affected. On that line the greedy match spans from its first <script to its last </script>, and
 * the whole span is replaced by one space.
 */
public static String cutSplash2 (String str) {
	// remove the splash script block
    String reg = "<script.+mrcsplash.+</script>";
	return str.replaceAll(reg, " ");
}
/**
 * Removes from the begin-graph marker up to, but not including, the end-graph marker, so the end
 * marker stays in the page. Returns the page unchanged when either marker is missing.
 */
public static String cutGraph(String page) { 
	//<!-- Begin Graph Image --><img src="*GARTANIA.MRCGRAPHICS?msgid=MRG0014722230" width="650px" height="400px" alt="Transaction Graph by S*CUSTID"><!-- End Graph Image -->
	String str = "<!-- Begin Graph Image";
	int pos = page.indexOf(str);
	if (pos < 0) return page;
	int pos1 = page.indexOf("<!-- End Graph Image");
	if (pos1 < 0) return page;
	return page.substring(0, pos) + page.substring(pos1);
}
/**
 * All "/" characters are removed before NumericString converts the text with decpos decimal places
 * and the default string; s must not be null.
 */
public static String getNumericString (String s, int decpos, String defStr) {
		NumericString ns = new NumericString();
		s= s.replaceAll("/", "");
		return ns.getNumericString(s, decpos, defStr);
}
/**
 * Type 1 values pass through unchanged. Any other type is converted with zero decimals, and the
 * original text serves as the default.
 */
public static String checkVal(int type, String val_) {
	if (type == 1) return val_;
	return Utils.getNumericString(val_, 0, val_);
}

  
   /**
    * Literal, non-regex replacement of every occurrence. The search resumes after each inserted
    * replacement, so a replacement that contains find does not loop: "aa" with find "a" and
    * replace "ab" gives "abab". A null replace returns output with "replace is null!" appended.
    */
   public static String varReplace(String output, String find, String replace) {
	   if (find == null || find == "") return output;
	   if (replace == null) {
		   System.err.println ("   find=" + find + "   replace" + replace);
		   return output + "replace is null!";
	   }
	   if (output == null || output == "") return "";
      StringBuffer outputBuffer = new StringBuffer(output);
      int findLength = find.length();
      int start = output.indexOf(find, 0);

      while (start >= 0) {
         int starte = start + findLength;

         outputBuffer.replace(start, starte, replace);
         int endpos = start + replace.length();
         start = outputBuffer.toString().indexOf(find, endpos);
      }

      return outputBuffer.toString();
   }
   /**
    * Unparsable or null input gives zero and logs a warning instead of throwing.
    */
   public static BigDecimal getBigDecimal(String str) {
	   BigDecimal bd = null;
		try { bd = new BigDecimal(str); }
		catch (Exception ex) {
			bd = new BigDecimal(0);
			log.warn("Can not make BigDecimal from: " + str);
		}
	   return bd;
	}
   /**
    * Same fallback as getBigDecimal: text that cannot be parsed gives 0.0 and a warning.
    */
   public static double string2Double(String str) {
	   Double bd = null;
		try { bd = new Double(str); }
		catch (Exception ex) {
			bd = new Double(0);
			log.warn("Can not make double from: " + str);
		}
	   return bd;
	}
	/**
	 * A null value is stored as "" so the sorted set never receives null.
	 */
	public static void addToSet (String val, SortedSet<String> set) {
		val = val == null ? "" : val;
		set.add(val);
	}
	/**
	 * Values are stored as doubles, so BigDecimals that differ only in scale, such as 1.0 and
	 * 1.00, collapse into one entry.
	 */
	public static void addToSet (BigDecimal val, SortedSet<Double> set) {
		set.add(val.doubleValue());
	}
	/**
	 * Uses the datefmt of the first AppField whose name equals fld. An unknown field passes "" as
	 * the format to FormatDate.stringToDate rather than failing.
	 */
	public static Date parseToDate (String dateStr, String fld, List<AppField> appfields) {
		String fmt = "";
		Iterator<AppField> iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField appfld = iter.next();
			if (appfld.name.equals(fld)) {
				fmt = appfld.datefmt;
				break;
			}
		}
		return FormatDate.stringToDate(dateStr, fmt);
	}
	/**
	 * Unlike parseToDate, an unknown field returns null and nothing is parsed.
	 */
	public static Date parseToDate2 (String dateStr, String fld, List<AppField> appfields) {
		Iterator<AppField> iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField appfld = iter.next();
			if (appfld.name.equals(fld)) {
				return FormatDate.stringToDate2(dateStr, appfld.datefmt);
			}
		}
		return null;
	}
	/**
	 * A null from parseToDate2, whether from an unknown field or no parsed date, propagates as
	 * null.
	 */
	public static Timestamp parseToTimestamp (String dateStr, String fld, List<AppField> appfields) {
		Date d = parseToDate2(dateStr, fld, appfields);
		return d != null ? new Timestamp(d.getTime()) : null;
	}
	public static Time parseToTime (String dateStr, String fld, List<AppField> appfields) {
		Date d = parseToDate2(dateStr, fld, appfields);
		return d != null ? new Time(d.getTime()) : null;
	}

   /**
    * A missing or unreadable file gives an empty Properties object; the error is logged, not
    * thrown.
    */
   public static Properties getProperties(String filename) {
      Properties properties = new Properties();
      FileInputStream in = null;
      try {
      in = new FileInputStream(filename);
      properties.load(in);    
      }
      catch(Exception ex) {
      	 log.error(ex);
      }
      finally {
    	 if (in != null)  { 
    		try  {in.close();}
      		catch (Exception ex) {
      		}
    	}
      } 
      return properties;
   }
   /**
    * Alphabetic input is only trimmed. Numeric input first has a trailing minus moved to the
    * front, then keeps only digits, dots and a minus at index 0. For example "12-" becomes "-12"
    * and "$1,234.50" becomes "1234.50". The length check keeps a lone "-" from being moved.
    */
   public static String cleanInput(String val, boolean isAlpha) {
		String val1 = val.trim();
		if (isAlpha) return val1;
		if (val1.endsWith("-") && val1.length() > 1) val1 = "-" + val1.substring(0, val1.length() - 1);
		String val1a = "";
		char ch;
		for (int i = 0; i < val1.length();  i++) {
			ch = val1.charAt(i);
			if (i == 0 && ch == '-') val1a += ch;
			else if (Character.isDigit(ch) || ch == '.') val1a += ch;
		}
		if (val1a.equals("-")) val1a = "0"; // a lone minus sign becomes zero
		return val1a;
	}
   /**
    * Field type 0 means numeric here and gets cleanInput(val, false); every other type is only
    * trimmed.
    */
   public static String cleanInput(String val, int fieldType) {
		String val1 = val.trim();
		if (fieldType != 0) return val1;
		val1 = cleanInput(val1, false);
		val1 = val1.replaceAll("\\$", "");
		return val1;
   }
   public static String cleanInput(String val, int fieldType, String relation) {
	   // For the list and range relations NS, LS, RG and NR on numeric fields, each
	   // space-separated token is cleaned on its own, so "1 2-" becomes "1 -2" instead of one
	   // merged number.
	   if (relation != null && fieldType == 0) if (relation.equals("NS") || relation.equals("LS") || relation.equals("RG") || relation.equals("NR")) {
		   String val2 = "";
		   String val1 = val.trim();
		   String vals[] = val1.split(" ");
		   for (String str : vals) {
			   val2 += cleanInput(str, false) + " ";   
		   }
		   return val2.trim();
	   }
	   return Utils.cleanInput(val, fieldType);
  }
   /**
    * Commas are removed and any trailing minus signs move to the front before numeric cleaning, so
    * "1,234-" becomes "-1234".
    */
   public static String cleanNumber(String val) {
		String numberp = StringUtils.replace(val, ",", "");
		if (numberp.endsWith("-")) numberp = "-" + org.apache.commons.lang.StringUtils.stripEnd(numberp, "-");  
		numberp = Utils.cleanInput(numberp, 0);
		return numberp;
	} 
   public static String padLeadSpaceInSql (String input, int len, String desc) {
		RightJustValue right = new RightJustValue();
		return right.rightJust(input, len, desc);
	}
    public static Object setFieldValue (Object field, String val) {
    	SetFieldValue setter = new SetFieldValue();
    	return setter.setNbsp(field, val);
    }
    /**
     * The context must be set on the sender before sendPage2 runs.
     */
    public static void sendPage (String pageString, HttpServletRequest request, 
    	HttpServletResponse response, ServletContext context,  int debug) throws IOException {
    	PageSender sender = new PageSender();
    	sender.setContext(context);
    	sender.sendPage2(pageString, request, response, debug); 
    }
    public static void checkSqlUpper (SqlStatement sqlobj, int caseSense) {
    	sqlobj.where = CheckSQLUpper.checkUpper(sqlobj.where, caseSense); // change name to lower upper
    }
    /**
     * Does nothing for a blank session library. Otherwise curLib is replaced by sesLib in the FROM
     * clause and in any delete, update and insert SQL; curLib is treated as a regular expression,
     * so a dot in it matches any character. If extSql contains the session-library keyword after
     * position 0, that keyword is replaced in extSql and extSqlChg, and for MS SQL Server
     * statements .dbo. is inserted.
     */
    public static void checkSessionLib(SqlStatement sqlobj, String sesLib,  String curLib) {
    	if (sesLib == null || sesLib.trim().length() == 0) return;
    	String from = sqlobj.from;
    	String curLibAndDot = curLib;
    	String sesLibAndDot = sesLib;
    	from = from.replaceAll(curLibAndDot, sesLibAndDot);
    	sqlobj.from = from;
    	if (sqlobj.deleteSql  != null) sqlobj.deleteSql = sqlobj.deleteSql.replaceAll(curLibAndDot, sesLibAndDot);
    	if (sqlobj.updateSql  != null) sqlobj.updateSql = sqlobj.updateSql.replaceAll(curLibAndDot, sesLibAndDot);
    	if (sqlobj.insertSql  != null) sqlobj.insertSql = sqlobj.insertSql.replaceAll(curLibAndDot, sesLibAndDot);
    	if (sqlobj.extSql == null) return;
     	if (sqlobj.extSql.indexOf( DescContains.KW_CALC_OBJPRM_SSLIB) > 0) {
     		sqlobj.extSql = Util.replace(sqlobj.extSql, DescContains.KW_CALC_OBJPRM_SSLIB, sesLib);
     		sqlobj.extSqlChg = Util.replace(sqlobj.extSqlChg, DescContains.KW_CALC_OBJPRM_SSLIB, sesLib);
         	if (sqlobj.getDbtype() == Platform.MS_SQL_SERVER) { 
         		sqlobj.extSql = insertDbo(sqlobj.extSql);
         		sqlobj.extSqlChg = insertDbo(sqlobj.extSqlChg);
     		}
     	}
    }
    /**
     * Same rewrite as checkSessionLib, using the update library. Whenever a delete, update or
     * insert statement is present, psql is rewritten too, so psql must then be non-null.
     */
    public static void checkSeparateUpdateLib(SqlStatement sqlobj, String libForUpdate,  String curLib) {
    	if (libForUpdate == null || libForUpdate.trim().length() == 0) return;
    	String from = sqlobj.from;
    	String curLibAndDot = curLib;
    	String sesLibAndDot = libForUpdate;
    	from = from.replaceAll(curLibAndDot, sesLibAndDot);
    	sqlobj.from = from;
    	if (sqlobj.deleteSql  != null) {
    		sqlobj.deleteSql = sqlobj.deleteSql.replaceAll(curLibAndDot, sesLibAndDot);
    		sqlobj.psql = sqlobj.psql.replaceAll(curLibAndDot, sesLibAndDot);
    	}
    	if (sqlobj.updateSql  != null) {
    		sqlobj.updateSql = sqlobj.updateSql.replaceAll(curLibAndDot, sesLibAndDot);
    		sqlobj.psql = sqlobj.psql.replaceAll(curLibAndDot, sesLibAndDot);
    	}
    	if (sqlobj.insertSql  != null) {
    		sqlobj.insertSql = sqlobj.insertSql.replaceAll(curLibAndDot, sesLibAndDot);
    		sqlobj.psql = sqlobj.psql.replaceAll(curLibAndDot, sesLibAndDot);
    	}
    	if (sqlobj.extSql == null) return;
     	if (sqlobj.extSql.indexOf( DescContains.KW_CALC_OBJPRM_SSLIB) > 0) {
     		sqlobj.extSql = Util.replace(sqlobj.extSql, DescContains.KW_CALC_OBJPRM_SSLIB, libForUpdate);
     		sqlobj.extSqlChg = Util.replace(sqlobj.extSqlChg, DescContains.KW_CALC_OBJPRM_SSLIB, libForUpdate);
         	if (sqlobj.getDbtype() == Platform.MS_SQL_SERVER) { 
         		sqlobj.extSql = insertDbo(sqlobj.extSql);
         		sqlobj.extSqlChg = insertDbo(sqlobj.extSqlChg);
     		}
     	}
    }
    /**
     * "*USER" is substituted in extSql, extSqlChg and the WHERE clause, but only when extSql
     * contains it after position 0 and user is non-empty.
     */
    public static void checkSessionUser(SqlStatement sqlobj, String user) {
    	if (user == null || user.equals("")) return;
     	if (sqlobj.extSql == null) return;
     	if (sqlobj.extSql.indexOf( "*USER") > 0) {
     		sqlobj.extSql = Util.replace(sqlobj.extSql, "*USER", user);
     		sqlobj.extSqlChg = Util.replace(sqlobj.extSqlChg, "*USER", user);
     		sqlobj.where =  Util.replace(sqlobj.where, "*USER", user);
     	}
    }
    /**
     * Inserts .dbo. into qualified names after the first "from ", so "select T01.A from LIB.CUST
     * T01" becomes "select T01.A from LIB.dbo.CUST T01". Text before "from" is kept as is. A
     * statement that already contains .dbo. is returned unchanged.
     */
    public static String insertDbo (String sql) {
    	if (sql.indexOf (".dbo.") > 0) return sql;
    	String pattern = " \\S{1,}\\Q.\\E\\S{1,}";
    	Pattern pat = Pattern.compile(pattern);
    	String sql1 = "";
    	String sql2 = sql;
    	int pos = sql.toLowerCase().indexOf("from ");
    	if (pos > 0) {
    		sql1 = sql.substring(0, pos);
    		sql2 = sql.substring(pos);
    		sql = sql2;
    	}
    	// The matcher runs over the same from-onward text held in sql2, so each matched token is a
    	// substring that Util.replace can find there.
    	Matcher matcher = pat.matcher(sql);
        while (matcher.find()) {
          int start = matcher.start();
          int end   = matcher.end();
          String var = sql.substring(start, end);
          // Tokens containing a comma are skipped. Tokens shaped like T01.FIELD are column
          // references through a table alias and are left alone.
          if (var.indexOf(",") >= 0) continue;
          String var2 = var.replaceFirst("\\.", ".dbo.");
          
          if (var.matches(".*T\\d\\d\\Q.\\E.*")) {
        	 continue; 
          }
          sql2 = Util.replace(sql2, var, var2);
        }
    	return sql1 + sql2;
    }
    /**
     * getSession() creates a session if none exists. A missing attribute gives dftString, and a
     * non-String attribute fails the cast.
     */
    public static String getSessionString (HttpServletRequest request, String sessionKey, String dftString)  {
		String sessionStr = dftString;
		if (request == null) return sessionStr;
		HttpSession ses = request.getSession();
		String sessionStr0 = (String)ses.getAttribute(sessionKey);
		sessionStr = sessionStr0 == null ? dftString : sessionStr0;
		return sessionStr;
	}

   /**
    * The session's datasource is used only for dynamic datasources that do not exclude this app;
    * otherwise, or when none is stored in the session, dftds is returned.
    */
   public static String getSessionDs (HttpServletRequest request, String dftds, MrcDataSource mrcds) {
		if (request == null) return dftds;
		if (mrcds.isDynamicDatasource() && !mrcds.isAppExcluded()) {
			String sessionDatasource = Utils.getSessionString(request, "sessionDatasource", null);
			if (sessionDatasource == null) return dftds;
			return sessionDatasource;
		} else return dftds;
	}
	/**
	 * Checks only the first img tag, written with one or two spaces before src, and returns the
	 * page unchanged when its src already starts with http:. Otherwise it prefixes the scheme and
	 * host, found up to the first "/" at or after index 7, through insertHttp, which rewrites
	 * every relative img and script src in the page.
	 */
	public static String addHttpToImgSrc2 (String requestUrl, String str) {
    	String imgtag = "<img src=\"";
    	int p = str.indexOf(imgtag);
    	if (p < 0) {
    		imgtag = "<img  src=\"";
    		p =str.indexOf(imgtag);
    	}
    	if (p < 0) return str;
		int imgLen = imgtag.length();
		String str2 = str.substring(p + imgLen);
    	if (str2.startsWith("http:")) return str;
    	String url = requestUrl;
    	if (url.length() < 7) return str;
    	int pos = url.indexOf("/", 7);  
    	if (pos < 0) return str;
    	String http = url.substring(0, pos);
    	log.info("Add " + http + " to the first img src");
		return insertHttp(str, http);
	}	
    public static String addHttpToImgSrc (HttpServletRequest request, String str) { // add http://....... to img src
    	 if (request == null) return str;
 	     String url = request.getRequestURL().toString();
 	     if (url.length() < 8) return str;
 	     int pos = url.indexOf("/" , 8);
 	     if (pos < 0) return str;
 	     String httpDomain = url.substring(0, pos);
 	     log.info("Add " + httpDomain + " to img src");
 		 return insertHttp(str, httpDomain);
 	}  	   
 	/**
 	 * Removes link tags with rel="stylesheet" that close with "/>" on one line, and removes the
 	 * td_right and td_left class names when they are preceded by a space.
 	 */
 	public static String cleanForXlm (String pageString) {  // remove stylesheet links and td_right/td_left classes
 		if (pageString.indexOf("<link") > 0) pageString = pageString.replaceAll("<link.+?rel=\"stylesheet\".*?/>", "");
  		if (pageString.indexOf(" td_right") > 0 || pageString.indexOf(" td_left") > 0) {
  			pageString = StringUtils.replace(pageString, " td_right", "");
 			pageString = StringUtils.replace(pageString, " td_left", "");
		}
 		return pageString;
 	}
	/**
	 * For each "<img " tag (not at position 0) whose src=" comes before the tag's closing >,
	 * insertText is put in front of the src value unless it already starts with http:, https: or
	 * file:. With insertText X, src="/a.png" becomes src="X/a.png". The same pass then runs over
	 * "<script " tags, and each pass stops after about ten thousand rewrites.
	 */
	static String insertHttp(String str, String insertText) {
		int pos = str.indexOf("<img ");
		int count = 0;
		while (pos > 0) {
			int po2 = str.indexOf(">", pos);
			int po3 = str.indexOf("src=\"", pos);
			// When the next src=" lies beyond this tag's closing >, it belongs to a later element,
			// so this tag is skipped.
			if (po2 < 0 || po3 < 0 || po2 < po3) {pos = str.indexOf("<img ", pos+5); continue;}
			String str2 = str.substring(po3+5);
			if (str2.startsWith("http:") || str2.startsWith("https:") ) {pos = str.indexOf("<img ", pos+5); continue;}
			if (str2.startsWith("file:") ) { pos = str.indexOf("<img " , pos+5); continue;} // don't change file in pictures
			str = str.substring(0,po3+5) + insertText + str2;
			pos = str.indexOf("<img " , pos+5);
			if (count++ > 10000) break;
		}
		pos = str.indexOf("<script ");
		if (pos < 0) return str;
		count = 0;
		while (pos > 0) {
			int po2 = str.indexOf(">", pos);
			int po3 = str.indexOf("src=\"", pos);
			if (po2 < 0 || po3 < 0 || po2 < po3) {pos = str.indexOf("<script ", pos+8); continue;}
			String str2 = str.substring(po3+5);
			if (str2.startsWith("http:") || str2.startsWith("https:") ) {pos = str.indexOf("<script ", pos+8); continue;}
			if (str2.startsWith("file:") ) { pos = str.indexOf("<script " , pos+8); continue;} // don't change file in javascript
			str = str.substring(0,po3+5) + insertText + str2;
			pos = str.indexOf("<script " , pos+8);
			if (count++ > 10000) break;
		}
        return str;	
    }
	/**
	 * mkdir creates only the last path level, so a missing parent folder makes it fail; failure is
	 * logged, not thrown.
	 */
	public static void createDir (String dir) {
		File filedir = new File(dir);
    	boolean ok, exists = filedir.exists();
    	if (exists) return;
    	ok = filedir.mkdir();
    	if (ok) log.info("Created directory: " + dir);
    	else log.info("Failed to creat directory: " + dir);
	}
	public static String fldValue(String val) {
		return val;
	}
	/**
	 * Builds extra query parameters from a method expression. For getSelect("Sales by
	 * Region","radio",3): the quoted radio gives &radio=y ("radioBS" gives bs), the last comma
	 * token "3)" gives &radiorows=3, and the first quoted argument gives
	 * &listtl=Sales%20by%20Region. The row count must parse as an integer.
	 */
	public static String queryParm ( String method) {
		String parm = "";
		if (method == null || method.trim().length() == 0) return parm;
		int pos =  method.indexOf("\"radio");
		if (pos > 0) {
			parm = "&radio=" + (method.indexOf("\"radioBS\"") > 0 ? "bs" : "y");
			StringTokenizer st = new StringTokenizer (method, ",");  // last token holds the row count
			String rowp = "";
			while(st.hasMoreTokens()) {
				rowp = (st.nextToken()).trim();
			}
			int row = 1;
			int pos1 = rowp.indexOf(")");
			if (pos1 > 0) {
				rowp = rowp.substring(0, pos1);  
				row = Integer.parseInt(rowp);
				parm += "&radiorows=" + row;
			}
			String p1 = "getSelect(\"";
			pos =  method.indexOf(p1);
			if (pos >= 0) {
				pos1 = method.indexOf("\"", pos + p1.length());
				if (pos1 > 0) {
					String sParm = "&listtl=" + method.substring(pos + p1.length(), pos1); // listing pivot sec
					sParm =  StringUtils.replace(sParm, " ", "%20");
					parm += sParm;
				}
			}
			return parm;
		}	
		// Non-radio methods only contribute the listtl parameter, with spaces encoded as %20.
		String p1 = "getSelect(\"";
		pos =  method.indexOf(p1);
		if (pos >= 0) {
			int pos1 = method.indexOf("\"", pos + p1.length());
			if (pos1 > 0) {
				parm = "&listtl=" + method.substring(pos + p1.length(), pos1); // listing pivot sec
				parm =  parm.replaceAll(" ", "%20");
			}
		}
		return parm;
	}
	/**
	 * Marks the field as a radio field when "radio" appears anywhere after position 0; it never
	 * clears the flag.
	 */
	public static void checkType (String method, com.dalvalix.sql.AppField fld) {
		if (method == null || method.trim().length() == 0) return;
		int pos =  method.indexOf("radio");
		if (pos > 0) {
			fld.isRadio = true;
		}
	}
	/**
	 * Maps two-letter relation codes to SQL operators. NG (not greater) becomes <= and NL becomes
	 * >=. IN means IS NULL, while LS is the list IN. Unknown codes are returned unchanged.
	 */
	public static String getRelationship(String rls) {
		if (rls.equals("EQ")) return "=";
		if (rls.equals("GE")) return ">=";
		if (rls.equals("GT")) return ">";
		if (rls.equals("LE")) return "<=";
		if (rls.equals("LT")) return "<";
		if (rls.equals("NE")) return "<>";
		
		if (rls.equals("NG")) return "<=";
		if (rls.equals("NL")) return ">=";
		
		if (rls.equals("IN")) return " IS NULL ";
		if (rls.equals("NN")) return " IS NOT NULL ";
		if (rls.equals("SW")) return " LIKE ";
		if (rls.equals("LS")) return " IN ";  // "IS ONE OF"
		if (rls.equals("NS")) return " NOT IN ";
		if (rls.equals("RG")) return " BETWEEN ";
		if (rls.equals("NR")) return " NOT BETWEEN ";
		if (rls.equals("NB")) return " <> ";
		if (rls.equals("IB")) return " = ";
		return rls;
	}
	/**
	 * Removes commas and slashes. Hyphens are removed only when the value does not start with "-",
	 * so "1-2-3" becomes "123" while "-1,000" becomes "-1000".
	 */
	public static String fixFomatting ( String val_) {
		String val = val_;
		val = val.replaceAll(",", "");
		val = val.replaceAll("/", "");
		if (!val.startsWith("-")) val = val.replaceAll("-", "");
		return val;
	}
   /**
    * Reads a fixed XML file, collects the value of each Program_Options child and prints them as
    * JSON, the same steps transformXMLtoJsonModule performs.
    */
   public static void main(String str[]) throws IOException {
	   File f = new File("C:/temp/M00030p.xml");
	   String s = FileUtils.readFileToString(f, "UTF-8");
	   JSONObject json = XML.toJSONObject(s);
	   JSONObject json2 = json.getJSONObject("app-properties").getJSONObject("Program_Options");
	   Iterator<String> keys = json2.keys();
	   Map<String, Object> props = new HashMap<>();
	   while (keys.hasNext()) {
		   String key = keys.next();
		   if (json2.get(key) instanceof JSONObject) {
		   try {
		   props.put(key, json2.getJSONObject(key).get("value"));
		   } catch (JSONException je) {
			   
		   }
		   }
	   }
	   Gson gson = new Gson();
	   System.out.println(gson.toJson(props));
   }
   /**
    * An operating system name containing "window" or "nt" selects the Windows-style default path;
    * everything else gets the slash-separated one.
    */
   public static String defaultAppRoot () {     // default install directory
	   if (defaultAppRoot != null) return defaultAppRoot;
		 String root = "/m-power/mrcjava/";
		 String os = System.getProperty("os.name").toLowerCase();
		 if (os.indexOf("window") >= 0 || os.indexOf("nt") >= 0) root = "C:\\m-power\\mrcjava\\";
		 return root;
	}
   public static boolean containsOnlyNumbers(String str) {

       //It can't contain only numbers if it's null or empty...
       if (str == null || str.length() == 0)
           return false;

       for (int i = 0; i < str.length(); i++) {

           //If we find a non-digit character we return false.
           if (!Character.isDigit(str.charAt(i)))
           return false;
       }
       return true;
   }
   /**
    * Finds "!", one non-word character and "!". arr[0] is the middle character and arr[1] the text
    * before the match, and the last match wins. For "a,b!;!rest" this gives ";" and "a,b". Without
    * a match both entries stay null.
    */
   public static String[] getDelimiter (String input) {
	   	String [] arr = new String[2];
		String patternMul = "!\\W!";  //[^a-zA-Z0-9_];  \W\W
		Pattern pattern = Pattern.compile(patternMul);
		Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
           int start  = matcher.start();
           arr[0] = input.substring(start + 1, start + 2);
           arr[1] = input.substring(0, start);
        }
        return arr;
	}
   /**
    * Uses the platform default charset. decode64 reverses it with the same charset and returns
    * null if decoding throws.
    */
   public static String encode64 (String str) {
	   return new String(Base64.encodeBase64(str.getBytes()));
   }
   public static String decode64 (String str)  {
	   String str0 = null;
	   try {
		str0 = new String(Base64.decodeBase64(str));
	   } catch (Exception ex) {
		ex.printStackTrace();
	}
	   return str0;
   }
   /**
    * For fields whose datatype is neither 0 nor 1, the value is read through
    * MrcMethod.getAppFieldValue in mode 1. Unknown fields and datatypes 0 and 1 keep fldVal_o.
    */
   public static String getPValue (List<com.dalvalix.sql.AppField> myAppFields, String fldname, String fldVal_o) {
	   String value = fldVal_o;
	   com.dalvalix.sql.AppField fld = com.dalvalix.sql.AppField.appFieldFromList(fldname, myAppFields);
	   if (fld != null) if (fld.datatype != 0 && fld.datatype != 1)	{
		   value = MrcMethod.getAppFieldValue(myAppFields, fldname, 1);
	   }
	   return value;
   }
   /**
    * The license folder is the web app root plus a separator. A null result from MRC934.check
    * means no problem and returns null. Otherwise cc[0] may carry a day count: fewer than 31 days
    * builds a grace message (5 days gives "expired 5 days ago" with 25 remaining) that uses msg1
    * as the refresh link, and more than 30 builds an expiry message. Without a count msg1 is shown
    * as is. The request is then forwarded to mrc.License with the message in the query.
    */
   public static String checkLic (HttpServletRequest req, HttpServletResponse res,
		   ServletContext context, String dbip, String dbipEncode) {
	  
	   String licLoc =  context.getRealPath("");
	   String sep = File.separator;
	   licLoc += sep;
	   MRC934 mrc = new MRC934();
	   String [] cc = new String[1];
	   String msg1 = mrc.check(licLoc, dbip, dbipEncode, cc, req);
	   if (msg1 == null) return null;  // good license
	   String msg = "";
	   if (msg1 != null && msg1.trim().length() > 0) {
		   int days=0;
		   if (cc[0] != null && cc[0].trim().length() > 0) {
			   days = Integer.parseInt(cc[0]);
			   if (days < 31) {
				   String dayp = days == 1 ? " day" : " days";
				   msg = "The m-Power license expired " + days + dayp + " ago.<br>"; 
				   int remain = 30 - days;
				   String remp = days == 1 ? " day" : " days";
				   msg += "There are " + remain + remp + " remaining in the grace period. <br>";
				   msg += "Please contact your sales office to renew this license.<br><br>";
				   String here = "<a href=\"" + msg1 + "\">refresh</a>. ";
				   msg += "The m-Power applications will continue to run during the grace period by clicking " + here;
			   }
		   }  else msg = msg1;
		   if (days > 30) {
			   msg = "The m-Power license expired " + days + " days ago. <br>";
			   msg += "Please contact your sales office to renew this license.";
		   }
		   try {
		   String url = "mrc.License?msg=" + msg;
		   if (cc[0] != null) {}
		   RequestDispatcher dispatcher = req.getRequestDispatcher(url);
		   dispatcher.forward(req, res); 
		   }
		   catch (IOException e) {
			e.printStackTrace();
		   }catch (ServletException e) {
				e.printStackTrace();
		   }
	   }
	   return msg;
   }
   /**
    * The folder is the working directory, cut before WEB-INF when present. An empty message counts
    * as success and returns null; a non-empty message is logged and returned.
    */
   public static String checkLicCmd (HttpServletRequest req, String dbip, String dbipEncode) {
	   String loc = System.getProperty("user.dir");
	   int pos = loc.indexOf("WEB-INF");
	   String licLoc =  loc;
	   if (pos > 0) licLoc = loc.substring(0, pos);
	   String sep = File.separator;
	   licLoc += sep;
	   MRC934 mrc = new MRC934();
	   String [] cc = new String[1];
	   String msg = mrc.check(licLoc, dbip, dbipEncode, cc, req);
	   if (msg != null && msg.trim().length() > 0) log.error("mrc license error: " + msg);
	   if (msg != null && msg.trim().length() == 0) return null;
	   return msg;
   }
  /**
   * Each special character becomes a letter plus underscore, for example "#" becomes P_ and "/"
   * becomes L_. decodeFieldName reverses this, so a round trip restores the name only if the
   * original contained none of these two-character codes.
   */
  public static String encodeFieldName (String name) {
	   String name_en = name.trim();
	   name_en = name_en.replaceAll("#", "P_");
	   name_en = name_en.replaceAll("@", "A_");
	   name_en = name_en.replaceAll(" ", "S_");
	   name_en = name_en.replaceAll("/", "L_");
	   name_en = name_en.replaceAll("\\$", "D_");
	   name_en = name_en.replaceAll("&", "M_");
	   name_en = name_en.replaceAll("-", "Q_");
	   name_en = name_en.replaceAll(">", "G_");
	   return name_en;
   }
   public static String decodeFieldName (String name) {
	   String name_en = name.trim();
	   name_en = name_en.replaceAll("P_", "#");
	   name_en = name_en.replaceAll("A_", "@");
	   name_en = name_en.replaceAll("S_", " ");
	   name_en = name_en.replaceAll("L_", "/");
	   name_en = name_en.replaceAll("D_", "\\$");
	   name_en = name_en.replaceAll("M_", "&");
	   name_en = name_en.replaceAll("Q_", "-");
	   name_en = name_en.replaceAll("G_", ">");
	   return name_en;
   }
   /**
    * Returns false as soon as some field's realName equals fieldname, and true when none does.
    */
   public static boolean compareOriginalColumnName(String fieldname, List<AppField> appfields) {
	   Iterator<AppField> iter = appfields.iterator();
	   while (iter.hasNext()) {
		   AppField fld = iter.next();
		   if (fieldname.equals(fld.realName())) return false;
	   }
	  return true; 
   }
	/**
	 * Applies only to clients with a mobile configuration and device type 1 or 2. It drops
	 * everything before the main-content id, keeping the six characters in front of it. If a
	 * sorting block exists, the page is rebuilt from the head up to the end of the run-time marker
	 * plus the data section through </body>.
	 */
	public static String cutHeadForMobile (String pageString, PageAttrRpt attr) {
		if (attr.client == null || attr.client.getMobileConf() == null) return pageString;
		String str = pageString;
		int type = attr.client.getDeviceType();
		if (type == 1 || type == 2) {
			int pos = str.indexOf("id=\"mrcMainContent"); // mrc-container
			if (pos > 0) str = str.substring(pos - 6);
			pos = str.indexOf("id=\"sorting");
			if (pos > 0) {
				String section1 = Utils.getSection(str, "mrcbegin", "<!-- End Run Time", false);
				String section2 = Utils.getSection(str, "<!-- Begin data", "</body>", false);
				str = section1 + section2;
			}
		}
		return str;
	}
	/**
	 * Removes every device_select element, through its closing </select> (9 characters), that
	 * starts after position 0.
	 */
	public static String cutSelectMobile (String pageString, PageAttrRpt attr) {
		if (attr.client == null || attr.client.getMobileConf() == null) return pageString;
		String str = pageString;
		int pos = str.indexOf ("<select id=\"device_select\"");
		if (pos < 0) return str;
		while (pos > 0) {
			int pos1 = str.indexOf ("</select>", pos);
			if(pos1 > 0) str = str.substring(0, pos) + str.substring(pos1 + 9);
			pos = str.indexOf ("<select id=\"device_select\"", pos + 10);
		}
		return str;
	}
	/**
	 * First escapes &rtndta= and " & " to &amp; forms when present. It then removes every select
	 * element that names language_select within 2 to 30 characters of its opening, matching across
	 * line breaks.
	 */
	public static String cutSelectLang (String pageString, PageAttrRpt attr) {
		//	<select id="language_select" name="language_select" >
		// <option  selected="selected"  value="Chinese">
	    // <option   value="English">	  
	    // </option>
	    // <option   value="French">
	    // </option>
	    // </select>
		String str = pageString;
		if (str.indexOf("&rtndta=") > 0) {
			str = StringUtils.replace(str, "&rtndta=", "&amp;rtndta=");
			str = StringUtils.replace(str, " & ", " &amp; ");
		}
		int pos = str.indexOf("=\"language_select\"");
		if (pos < 0) return str;
	   String pat = "(?s)<select .{2,30}?language_select.+?</select>";
	   str = str.replaceAll(pat, "");
	   return str;
	}

	/**
	 * A configured languages_path property wins, with a separator appended if missing. Otherwise
	 * the root is the real path before "mrcjava", with proddata and languages appended.
	 */
	public static String langRoot(ServletContext context) {
		String sep = File.separator;
		String mpowerRoot = "c:\\m-power\\proddata\\languages\\";
		String configuredLanguageRoot = AppRuntimeProperties.getProperty("languages_path", "");
		if (!configuredLanguageRoot.isEmpty()) {
			configuredLanguageRoot = configuredLanguageRoot.endsWith(sep) ? configuredLanguageRoot : configuredLanguageRoot + sep;
			return configuredLanguageRoot;
		}

		String path0 = context.getRealPath("");
		int pos = path0.indexOf("mrcjava");
		if (pos > 0) mpowerRoot = path0.substring(0, pos);
		return mpowerRoot + sep + "proddata" + sep + "languages" + sep;
	}
	/**
	 * mpowerRoot is expected to end with a separator, since proddata is appended directly.
	 */
	public static String langRoot(String mpowerRoot) {
		String sep = File.separator;
		String configuredLanguageRoot = AppRuntimeProperties.getProperty("languages_path", "");
		if (!configuredLanguageRoot.isEmpty()) {
			configuredLanguageRoot = configuredLanguageRoot.endsWith(sep) ? configuredLanguageRoot : configuredLanguageRoot + sep;
			return configuredLanguageRoot;
		}

		return mpowerRoot + "proddata" + sep + "languages" + sep;
	}

	/**
	 * The root is the real path before "mrcjava" or, failing that, before "mrcwebgui"; proddata
	 * and conf folders are appended.
	 */
	public static String mpowerConf(ServletContext context) {
		String mpowerRoot = "c:\\m-power\\proddata\\conf\\";
		String path0 = context.getRealPath("");
		int pos = path0.indexOf("mrcjava");
		if (pos > 0) mpowerRoot = path0.substring(0, pos);
		else {
			pos = path0.indexOf("mrcwebgui");
			if (pos > 0) mpowerRoot = path0.substring(0, pos);
		}
		String sep = File.separator;
		return mpowerRoot + "proddata" + sep + "conf" + sep;
	}
	/**
	 * Chooses the folder to chop off: mrcjava, mrcwebgui, or the context name when the path ends
	 * with it. The root is the path up to and including the separator before that folder's last
	 * occurrence, so /opt/mp/mrcjava/ gives /opt/mp/. If nothing matched and the path has no
	 * trailing separator, the whole path is returned.
	 */
	public static String mpowerRoot (ServletContext context) {
		String mpowerRoot = "";
		String path0 = context.getRealPath("/");
		String cpath = context.getContextPath();
		cpath = cpath.startsWith("/") ? cpath.substring(1) : cpath;
		String chop = File.separator;
		if (path0.indexOf("mrcjava") > 0) 	chop += "mrcjava";
		else if (path0.indexOf("mrcwebgui") > 0) chop += "mrcwebgui";
		else if (path0.endsWith(chop + cpath + chop) || path0.endsWith(chop + cpath)) chop += cpath;
		if (chop.equals(File.separator) && !path0.endsWith(File.separator)) return path0; // customized running context name   
		int pos = path0.lastIndexOf(chop);
		if (pos > 0) mpowerRoot = path0.substring(0, pos + 1);
		return mpowerRoot;
	}
	public static String mrcclassesLoc(ServletContext context) {
		String path0 = context.getRealPath("");
		String sep = File.separator;
		return path0 + sep + "mrcclasses" + sep;
	}
	/**
	 * CheckEmbedded.appWebinfClassesFolder overrides the computed path when set. A separator is
	 * added after the root only if it lacks one.
	 */
	public static String mrcjavaClasses(String mpowerRoot) {
		String folder = CheckEmbedded.appWebinfClassesFolder;
		if (folder != null) return folder;
		String sep = File.separator;
		String sepp = "";
		if (!mpowerRoot.endsWith(sep)) sepp = sep;
		return mpowerRoot + sepp + "mrcjava" + sep + "WEB-INF" + sep + "classes";
	}
	public static String webinf(String mpowerRoot) {
		String sep = File.separator;
		String sepp = "";
		if (!mpowerRoot.endsWith(sep)) sepp = sep;
		return mpowerRoot + sepp + "mrcjava" + sep + "WEB-INF";
	}
	public static String mrcjavaClasses(ServletContext context) {
		String path0 = context.getRealPath("");
		String sep = File.separator;
		return path0 + sep + "WEB-INF" + sep + "classes";
	}
	/**
	 * Substitutes ${mpower}, ${contextPath} and ${contextFilePath} in that order. It then turns
	 * both slash kinds into the platform separator, so mixed input such as ${mpower}/a\b becomes
	 * one consistent path.
	 */
	public static String getFilePathAtRuntime (String origPath)
    {
        String 	newPath 				= origPath;
        String sep = File.separator;
        newPath = StringUtils.replace(newPath,"${mpower}",CheckEmbedded.mPowerLoc);
        newPath = replaceByContextPath (newPath);

        // rcp file path /mrcjava
        newPath = replaceByContextFilePath (newPath);
        newPath = StringUtils.replace(newPath,"/",sep);
        newPath = StringUtils.replace(newPath,"\\",sep);
        return newPath;
    }
	public static String replaceByContextPath (String str) {
		if (str == null) return null;
		if (str.indexOf("${contextPath}") >= 0) { // context name (/mrcjava, /contextWEB)
			str = StringUtils.replace(str,"${contextPath}",CheckEmbedded.contextPath);
			return str;
		}
    return str;
}
	public static String replaceByContextFilePath (String str) {// file path /mrcjava
		if (str == null) return null;
		if (str.indexOf("${contextFilePath}") >= 0) {
			str = StringUtils.replace(str,"${contextFilePath}",CheckEmbedded.mrcJavaFolder);
			return str;
		}
    return str;
}
	/**
	 * Rewrites a FreeMarker template for preview mode. A dotted reference on row, row0, varfld,
	 * sub*, last* or grandTotal followed by ?, ), } or a comma becomes a find call, so
	 * ${row.CUSTNO} becomes ${row.find('CUSTNO')}. Before > it becomes find('name',true), with
	 * varfld excluded. Members named drop_ become find calls, val_ and rls_ members become
	 * filterMap calls, and CALCULA and Dropdown expressions are removed.
	 */
	public static String changeSubstitutionsForPreview(String tplStr, Map<String, Object> pageData) {
		Pattern p = Pattern.compile("(row|row0|varfld|sub[a-zA-Z0-9_\\-\\.]+|last[a-zA-Z0-9_\\-\\.]+|grandTotal)\\.([a-zA-Z0-9_\\-\\.]+)([\\?\\)\\},])");
		Matcher m = p.matcher(tplStr);
		tplStr = m.replaceAll("$1.find('$2')$3");
		p = Pattern.compile("(row|row0|sub[a-zA-Z0-9_\\-\\.]+|last[a-zA-Z0-9_\\-\\.]+|grandTotal)\\.([a-zA-Z0-9_\\-\\.]+)([>])");
		m = p.matcher(tplStr);
		tplStr = m.replaceAll("$1.find('$2',true)$3");
		p = Pattern.compile("\\$\\{([a-zA-Z0-9_\\-\\.]+)\\.(drop_[a-zA-Z0-9_\\-\\.]+)([\\?\\)\\}])");
		m = p.matcher(tplStr);
		tplStr = m.replaceAll("\\$\\{$1.find('$2')$3");
		p = Pattern.compile("\\$\\{(CALCULA[a-zA-Z0-9_\\-\\.]+)([\\?\\)\\}])");
		m = p.matcher(tplStr);
		tplStr = m.replaceAll("");
		p = Pattern.compile("\\$\\{([a-zA-Z0-9_\\-\\.]+)\\.(val_[a-zA-Z0-9_\\-\\.]+|rls_[a-zA-Z0-9_\\-\\.]+)([\\?\\)\\}])");
		m = p.matcher(tplStr);
		tplStr = m.replaceAll("\\$\\{$1.filterMap('$2')$3");
		tplStr = tplStr.replaceAll("\\$\\{Dropdown\\(.*?\\}", "");
		String appName = (String) pageData.get("appName"); 
		String lib = (String) pageData.get("appLib");
		String qtype = (String) pageData.get("qtype");
		// A missing or non-Integer retrn throws here, and the rewrites for the report and pivot
		// preview programs are then silently skipped.
		try {
		int retrn = ((Integer) pageData.get("retrn")).intValue();
		tplStr = tplStr.replaceAll("GARTANIA.PREVIEWRPTs", "GARTANIA.PREVIEWRPT?app=" + appName + "&lib=" + lib + "&qtype="+ qtype + "&retrn=" + retrn);
		tplStr = tplStr.replaceAll("GARTANIA.PREVIEWPVTs", "GARTANIA.PREVIEWPVT?app=" + appName + "&lib=" + lib + "&qtype="+ qtype + "&retrn=" + retrn);
		} catch (Exception ex) {
		}
		tplStr = tplStr.replaceAll("PREVIEWs", "PREVIEW");
		tplStr = tplStr.replaceAll("\\$\\{page.action_mode\\}", "");
		tplStr = tplStr.replaceAll("\\$\\{page.radios\\}", "");
		// This must run before the next line, because the GARTANIA.PREVIEWINQ replacement would
		// otherwise also match GARTANIA.PREVIEWINQs and leave a stray "s" after the added query
		// string.
		tplStr = tplStr.replaceAll("PREVIEWINQs", "PREVIEWINQ");
		tplStr = tplStr.replaceAll("GARTANIA.PREVIEWINQ", "GARTANIA.PREVIEWINQ?app=" + appName + "&lib=" + lib);
		tplStr = tplStr.replaceAll("GARTANIA.PREVIEWCAL", "GARTANIA.PREVIEWCAL?app=" + appName + "&lib=" + lib);
		tplStr = tplStr.replaceAll("mrcclasses/GARTANIA", "mrcclasses/" + lib);
		return tplStr;
	}
	/**
	 * Runtime counterpart of the preview rewrite. Row-style references become fldValue calls, so
	 * ${row.AMT?string} becomes ${row.fldValue('AMT')?string}. CALCULA expressions are dropped,
	 * and val_ and rls_ members become val_FIELD and rls_FIELD calls unless the object name starts
	 * with "select".
	 */
	public static String changeSubstitutions(String tplStr, Map<String, Object> pageData) {
		Pattern p = Pattern.compile("(row|row0|varfld|sub[a-zA-Z0-9_\\-\\.]+|last[a-zA-Z0-9_\\-\\.]+|grandTotal)\\.([a-zA-Z0-9_\\-\\.]+)([\\?\\)\\},])");
		Matcher m = p.matcher(tplStr);
		tplStr = m.replaceAll("$1.fldValue('$2')$3");
		p = Pattern.compile("\\$\\{(CALCULA[a-zA-Z0-9_\\-\\.]+)([\\?\\)\\}])");
		m = p.matcher(tplStr);
		tplStr = m.replaceAll("");

		p = Pattern.compile("\\$\\{(?!select)([a-zA-Z0-9_\\-\\.]+)\\.(val_[a-zA-Z0-9_\\-\\.]+)([\\?\\)\\}])");
		m = p.matcher(tplStr);
		tplStr = m.replaceAll("\\$\\{$1.val_FIELD('$2')$3");

		p = Pattern.compile("\\$\\{(?!select)([a-zA-Z0-9_\\-\\.]+)\\.(rls_[a-zA-Z0-9_\\-\\.]+)([\\?\\)\\}])");
		m = p.matcher(tplStr);
		tplStr = m.replaceAll("\\$\\{$1.rls_FIELD('$2')$3");

		return tplStr;
	}
	/**
	 * Both null and "" give the default; the Object overload below treats only null that way and
	 * otherwise uses the value's string form.
	 */
	public static String checkNullBlank(String value, String defaultValue) {
		if (value == null || value.equals(""))
			value = defaultValue;
		return value;
	}
	public static String checkNullBlank(Object value, String defaultValue) {
		if (value == null)
			return defaultValue; 
		return "" + value;
	}
	public static RuntimeParameters getRuntimeParameterMap(HttpServletRequest req)
    {
        RuntimeParameters runtimeParameters = new RuntimeParameters();
        runtimeParameters.setRuntimeParameters(req);
        return runtimeParameters;
    }
	/**
	 * When the session holds no user_rights, a new empty object is returned without being stored
	 * in the session.
	 */
	public static UserSessionPrivileges getUserSessionPrivileges (HttpServletRequest request) {
		HttpSession session = request.getSession();
		UserSessionPrivileges privileges = (UserSessionPrivileges) session
				.getAttribute("user_rights");
		if (privileges == null) {
			privileges = new UserSessionPrivileges();
		}
		return privileges;
	}
	/**
	 * setPrivilegeMap(app) is applied only to an object already in the session, never to a new
	 * empty one.
	 */
	public static UserSessionPrivileges getUserSessionPrivileges (HttpServletRequest request, String app) {
		HttpSession session = request.getSession();
		UserSessionPrivileges privileges = (UserSessionPrivileges) session
				.getAttribute("user_rights");
		if (privileges == null) {
			privileges = new UserSessionPrivileges();
		} else {
			privileges.setPrivilegeMap(app);
		}
		return privileges;
	}
	public static boolean suppressData(HttpServletRequest req, int nodataOnStartUp_config) {
  	 // NoStartupDataOption=1 in config. this word can be any in the request 
  	 // no report at start-up unless adding &supress=1 to request or this request is a post from hidden filed getReportData with &supress=1
  	 if (nodataOnStartUp_config != 1) return false;
  	 if (req == null) return false;
     int supressParm = Util.getRequestParam(req, "supress", 0);
     if (supressParm == 1) {
    	 return true; // forward show no data
      } 
     String qs = req.getQueryString();
     qs = qs == null ? "" : qs;
     if (qs.startsWith("init=") && qs.length() == 6) qs = "";
     else if (qs.startsWith("debug=") && qs.length() == 7) qs = "";
     else if (qs.startsWith("devicetype=") && (qs.length() == 14 || qs.length() ==13)) qs = "";
     else if (qs.startsWith("locale=") && qs.length() == 9) qs = "";
     else if (qs.contains("isimport=")) qs = "";
     if (!req.getMethod().equals("POST") && qs.equals("")) {
   	   String method = Util.getRequestParam(req, "method", "");
   	   if (Objects.equals("POST", method)) return false;
   	   else return true;
     } 
     return false;
     
   }
	/**
	 * With the start-up option on, isinit 0 never suppresses, isinit 1 suppresses only when the
	 * normalized query has no "&R0" after position 0, and any other non-zero isinit always
	 * suppresses. So isinit=1&R001=5 shows data.
	 */
	public static boolean suppressData2(HttpServletRequest req, int nodataOnStartUp_config) {
  	 // NoStartupDataOption=1 in config
  	 if (nodataOnStartUp_config != 1) return false;
  	 if (req == null) return false;
     int isinit = Util.getRequestParam(req, "isinit", 0);
     String qs = req.getQueryString();
     qs = qs == null ? "" : qs;
     if (qs.startsWith("init=") && qs.length() == 6) qs = "";
     else if (qs.startsWith("debug=") && qs.length() == 7) qs = "";
     else if (qs.startsWith("devicetype=") && (qs.length() == 13 || qs.length() ==12)) qs = "";
     else if (qs.startsWith("locale=") && qs.length() == 9) qs = "";
     if (isinit != 0 && (isinit != 1 || qs.indexOf("&R0") <= 0)) return true;
     return false;
   }
  /**
   * When suppressData2 applies, removes the first table whose start tag has an id beginning with
   * pivotContainer, up to the first </table> after it, matching across line breaks.
   */
  public static String cutEmptyTable(HttpServletRequest req, int nodataOnStartUp_config, String pagestring) {
	// only cut the pivot table when no data is shown at start-up
	boolean suppressData = Utils.suppressData2(req, nodataOnStartUp_config);
	if (!suppressData) return pagestring;
 	String page = pagestring;
 	Pattern patt1 = Pattern.compile("(?s)<table [^<]*id=\"pivotContainer.*?</table>");
 	Matcher m2 = patt1.matcher(pagestring);
 	if (m2.find()) {
 		int start = m2.start();
 		int end  =   m2.end();
 		page = pagestring.substring(0, start) + pagestring.substring(end);
 	}
 	return page;
 }
 /**
  * Every display_yes_no in the page becomes nodisplay, so templates that use it as a class hide
  * the empty table.
  */
 public static String nonDisplayEmptyTable (HttpServletRequest req, int nodataOnStartUp_config, String pagestring) {
	//Only cut if NoStartUp DAta and this run is for StartUp (except from report form)
	boolean suppressData = Utils.suppressData2(req, nodataOnStartUp_config);
	if (!suppressData) return pagestring;
	String page = pagestring;
	int pos = page.indexOf("display_yes_no");
	if (pos > 0) page = StringUtils.replace(page, "display_yes_no", "nodisplay"); // report template with $(display_yes_no)
	return page;
 }
 public static boolean checkReportEmail (String emails) {
	 //First remove line breaks and spaces, then replace commas with ";":
	 boolean ok = true;
	 String email0 = StringUtils.replace(emails, "\n", "");
	 email0 = StringUtils.replace(email0, "\r", "");
	 email0 = StringUtils.replace(email0, " ", "");
	 email0 = StringUtils.replace(email0, ",", ";");
	 String[] ems = email0.split(";");
	 for (int i = 0; i < ems.length ; i++) {
		 String email = ems[i];
		 if (!checkEmail (email)) {
			 ok = false;
			 break;
		 } 
	 }
	 return ok;
 }
 public static boolean checkEmail (String email) {
	 boolean ok = true;
	// customer can have different email format. so, just check with .
	// Create the Pattern using the regular expression
	 Pattern p = Pattern.compile(".+@.+\\.[A-z]+");
	// Create the Matcher for the string which contains the pattern
	 Matcher m = p.matcher(email);
	// Check if the pattern matches
	 boolean matchFound = m.matches();
	// Output the result
	 if (!matchFound) 	ok = false;
	 return ok;
 }
	/**
	 * Defaults to the scheme, host and port of the request URL. With a context, a non-blank
	 * mpower_server in mrctool.properties under the conf folder overrides it; read errors are
	 * ignored.
	 */
	public static String getLocalServerString(HttpServletRequest request, ServletContext context) {

		FileInputStream is = null;
		Properties properties = new Properties();
		String url = request.getRequestURL().toString();
		String mserver = null;
		int pos = url.indexOf("/", 8);
		String httpDomain = url.substring(0, pos);
		String murl = httpDomain;
		if (context != null){
			String mpowerConf = Utils.mpowerConf(context);
			String mrctool = mpowerConf + "mrctool.properties";
			try {
			is = new FileInputStream(mrctool);
			properties.load(is);
			mserver = properties.getProperty("mpower_server");

			} catch (Exception ex) {
			}
			finally {
				if (is != null) try {is.close();}	catch (Exception ex) {}
			} 
			if (mserver != null && mserver.trim().length() > 0) murl = mserver;
		}
		url = murl;
		return url;
	}
	/**
	 * Reads mpower_server from messaging.properties in the job_streams folder and returns "" when
	 * the file or the property is missing. Contexts other than mrcwebgui get their context path
	 * plus "/servlet/" appended. Runtime properties are then set up from the install root, and
	 * servleturi=false removes every "/servlet" from the result.
	 */
	public static String getServerUrl(ServletContext context) {
		FileInputStream is = null;
		Properties prop = new Properties();
		String sep = File.separator;
		String contextPath =  context.getRealPath("/job_streams");
		String contextName = context.getContextPath();
		String propFilename = contextPath + sep + "messaging.properties";
		String server = "";
		File propFile = new File(propFilename);
		log.info("Application context path is " + contextName);
		try {
			is = new FileInputStream(propFile);
			prop.load(is);
			server = prop.getProperty("mpower_server");
			if (server == null) { server = ""; is.close(); return server;}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			server = ""; return server;
		}
		finally {
			if (is != null) try {is.close();}	catch (Exception ex) {}
		} 
		if (contextName.indexOf("mrcwebgui") < 0 && server.length() > 0) server += contextName + "/servlet/";
		
		String mPowerLoc0 = mpowerRoot(context);
		AppRuntimeProperties.setup(mPowerLoc0);
		String servletInURI = AppRuntimeProperties.getProperty("servleturi");
		if (servletInURI.equals("false"))  server = checkURIforServlet(null, server);
		
		return server;
	}   
	/**
	 * Tries the runtime property first, then messaging.properties when allowed and a context is
	 * given, and returns that result at once because it already carries the context path.
	 * Otherwise it falls back to the request-derived server. The context path plus "/servlet/" is
	 * appended only when a context is given, so importForUrl, which passes null, gets the bare
	 * server.
	 */
	public static String fallBackUrlString(HttpServletRequest request, ServletContext context, boolean checkMessaging) {
		String method = "mrc-runtime.properties";
		String server = getRuntimeServerUrl();
		if ((server == null || server.isEmpty()) && context != null && checkMessaging ) {
			server = getServerUrl(context);
			method = "messaging.properties";
			if (server != null && !server.isEmpty()) {
				log.info("Created server path from " + method + ": " + server);
				return server;
			}
		}
		if ((server == null || server.isEmpty()) && request != null) {
			server = getLocalServerString(request, context);
			method = "request object URL value";
		}
		if (server == null) server = "";
		log.info("Created server path from " + method + ": " + server);
		if (context != null) {
			String contextName = context.getContextPath();
			server += contextName + "/servlet/";
		}
		return server; 
	}	
	public static String getRuntimeServerUrl() {
		return AppRuntimeProperties.getProperty("mpower_server");
	}
	/**
	 * Plain text search rather than XML parsing: it finds "<propName " after position 0 and
	 * returns the text inside the first value="..." that follows. Returns null when the tag, the
	 * value or the file is missing.
	 */
	public static String propertyInFile(String filename, String propName) {
		String value = null;
		File file = new File(filename);
		String filestr = "";
		try {
			filestr = FileUtils.readFileToString(file);
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		String prop = "<" + propName + " ";
		int pos = filestr.indexOf(prop);
		if (pos > 0) {
			int pos2 = filestr.indexOf("value=\"", pos);
			if (pos2 > 0) {
				String str = filestr.substring(pos2 + 7);
				pos2 = str.indexOf("\"");
				if (pos2 > 0) value = str.substring(0, pos2);
			}
		}
		return value;
	}
	/**
	 * tag1 and tag2 are regex fragments. Every non-greedy match, across line breaks, is replaced
	 * by a single space; the replacement is literal over the whole text, so identical segments
	 * elsewhere are replaced as well.
	 */
	public static String cutSection(String str, String tag1, String tag2) {
		// for all occurences not last occurence
		if (str.indexOf(tag1) < 0) return str;
		if (str.indexOf(tag2) < 0) return str;

		String str1 = str;
		String sec = "(?s)" + tag1 + ".*?" + tag2;
	
		Pattern pattern0 = Pattern.compile(sec); //(?s) = dotall :match multiline
		Matcher m2 = pattern0.matcher(str);
		while (m2.find()) {
	       int start = m2.start();
	       int end   = m2.end();
	       String seg = str.substring(start, end);
	       str1 =  StringUtils.replace(str1, seg, " ");
		}
		return str1;
	}
	/**
	 * Collects the chosen group, or the whole match when group is 0 or less, and skips any result
	 * containing "mailto".
	 */
	public static List<String> matched(String file, String patstr, int group) {
		List<String> list = new ArrayList<String>();
		Pattern pat = Pattern.compile(patstr);
		Matcher m2 = pat.matcher(file);
		while (m2.find()) {
			String str = "";
			if (group > 0) str = m2.group(group);
			else {
				int start = m2.start();
				int end   = m2.end();
				str = file.substring(start, end);
			}
			if (str.contains("mailto")) continue;
			list.add(str);
		}
		return list;
	}
	/**
	 * Falls back to localhost on the request's server port when mrctool.properties has no
	 * mpower_server. Servlet major version 3 or higher selects the text manager path, and older
	 * versions the html one, always for /mrcjava.
	 */
	public static String getTomcatReloadUrl(HttpServletRequest request, ServletContext context) {

		FileInputStream is = null;
		Properties properties = new Properties();
		String mpowerConf = Utils.mpowerConf(context);
		String mrctool = mpowerConf + "mrctool.properties";
		String mserver = null;
		try {
		is = new FileInputStream(mrctool);
		properties.load(is);
		mserver = properties.getProperty("mpower_server");

		} catch (Exception ex) {
			log.error(ex);
		}
		finally {
			if (is != null) try {is.close();}	catch (Exception ex) {}
		}
		
		if (mserver == null) {
			mserver = "http://localhost";
			int port = request.getServerPort();
			mserver += ":" + Integer.toString(port);
		}
		int version = context.getMajorVersion();
		if (version >= 3) mserver += "/manager/text/reload?path=/mrcjava";
		else mserver += "/manager/html/reload?path=/mrcjava";
		return mserver;
	}
	/**
	 * Same as getTomcatReloadUrl, but the fallback is the scheme, host and port of the request
	 * URL, up to the first "/" at or after index 9.
	 */
	public static String getTomcatReloadLinkUrl(HttpServletRequest request, ServletContext context) {

		FileInputStream is = null;
		Properties properties = new Properties();
		String mpowerConf = Utils.mpowerConf(context);
		String mrctool = mpowerConf + "mrctool.properties";
		String mserver = null;
		int version = context.getMajorVersion();
		try {
		is = new FileInputStream(mrctool);
		properties.load(is);
		mserver = properties.getProperty("mpower_server");

		} catch (Exception ex) {
			log.error(ex);
		}
		finally {
			if (is != null) try {is.close();}	catch (Exception ex) {}
		} 
		if (mserver == null) {
			mserver = request.getRequestURL().toString();
			mserver =  mserver.substring(0, mserver.indexOf("/" , 9)); // scheme, host and port of the request
		}
		
		if (version >= 3) mserver += "/manager/text/reload?path=/mrcjava";
		else mserver += "/manager/html/reload?path=/mrcjava";
		return mserver;
	}
	/**
	 * Calls MrcLastRunEmbed on the local server with mnt_type=0 and discards the response;
	 * parameter values are appended without URL encoding.
	 */
	public static void updateEmbedded(HttpServletRequest request, String lib, String qtype, int retrn, String datasourceType, int table_fmt) {
		String server = Utils.getLocalServerString(request, null);
		String app = "GARTANIA.MrcLastRunEmbed";
		String qString = "?lib=" + lib + "&qtype=" + qtype + "&retrn=" + Integer.toString(retrn) + "&datasourceType=" + datasourceType + "&table_fmt=" + table_fmt + "&mnt_type=0";
		app = server + "/webapp/mrc/servlet/" + app + qString;
		URLContent.httpContent(app);  //*GARTANIA.MrcLastRunEmbed?lib=ST000&qtype=avgTables&retrn=0&datasourceType=&table_fmt=HTML
	}
	public static void updateEmbeddedMntDep(HttpServletRequest request, String lib, String qtype, int retrn, String datasourceType) {
		String server = Utils.getLocalServerString(request, null);
		String app = "GARTANIA.MrcLastRunEmbed";
		String qString = "?lib=" + lib + "&qtype=" + qtype + "&retrn=" + Integer.toString(retrn) + "&datasourceType=" + datasourceType + "&mnt_type=1";
		app = server + "/webapp/mrc/servlet/" + app + qString;
		URLContent.httpContent(app);
	}
	/**
	 * Runs the configured privileges app and each extra privilege app through MrcAppContent.get
	 * for their effects, ignoring the content. If the library has a security table configuration,
	 * its privileges are appended to the session's user_rights, which is created if missing. Those
	 * rights are then stored on the session and the visitor, and the user profile is stored as
	 * user_info. Each call appends, so entries from earlier calls stay in the list.
	 */
	public static void checkUserPrivileges (Visitor visitor, HttpServletRequest request) {
		String privilegesUrl = visitor.getLoginConfig().userPrivileges;
		HttpSession session = request.getSession();
		if (privilegesUrl != null && !privilegesUrl.trim().equals("")) {
			privilegesUrl = privilegesUrl.trim();
			MrcAppContent.get(request, privilegesUrl);
			List<Object> privilegeUrls = visitor.getLoginConfig().privilegeApplications;
			if (privilegeUrls != null) {
				for (Object urlObj: privilegeUrls) {
					String url = (String) urlObj;
					if (url != null && !url.trim().equals("")) {
						url = url.trim();
						MrcAppContent.get(request, url);
					}
				}
			}
		}
		UserConfig securityTableConfig = RuntimeMenuUtil.getTableConfig(visitor.getLibrary());
		if (securityTableConfig == null) return;	
		List<UserPrivilege> privileges = RuntimeMenuUtil.getPrivilegeList(securityTableConfig, visitor);
		UserSessionPrivileges sessionPrivileges = (UserSessionPrivileges) session.getAttribute("user_rights");
		if (sessionPrivileges == null) {
			sessionPrivileges = new UserSessionPrivileges();
		}
		List<UserPrivilege> privilegList =  sessionPrivileges.getPrivilegeList();
		privilegList.addAll(privileges);
		session.setAttribute("user_rights", sessionPrivileges);
		visitor.setPrivileges(sessionPrivileges);
		UserInfo info = RuntimeMenuUtil.getUserProfile(securityTableConfig, visitor, null);
		session.setAttribute("user_info", info);
	}
	
	 /**
	  * Cuts the description at the first directive found, checking *AUTOSEQ before *RIGHTJUST and
	  * only when the directive is after position 0, so "Order no *RIGHTJUST" becomes "Order no ".
	  */
	 public static String removeMrcDirectives(String fieldDescription)
	 {
		 String[] directives={"*AUTOSEQ","*RIGHTJUST"};
		 int idx;
		 for(String str : directives)
		 {
			 idx=fieldDescription.indexOf(str);
			 if(idx>0)
			 {
				 fieldDescription = fieldDescription.substring(0, idx);
				 break;
			 }
		 }
	     return fieldDescription;
	 }
	 
		/**
		 * The download name is the text after the last "/" or, failing that, the last "\". A
		 * missing file is only logged and nothing is written to the response. The file is copied
		 * byte by byte, and both streams are closed afterwards.
		 */
		public static void sendPdf (HttpServletResponse response, String outPdf) {
	  	    File pdfFile = new File(outPdf); 
	  	    FileInputStream is = null;
	  	    OutputStream out = null;
	  	    int pos;
	       	String pdfFileName = outPdf;
			pos = outPdf.lastIndexOf("/");
			if (pos > 0) pdfFileName = outPdf.substring(pos + 1);
			else {
		    	pos = outPdf.lastIndexOf("\\");
		    	pdfFileName = outPdf.substring(pos + 1);
			}
	  	    if (!pdfFile.exists()) {
	  	    	log.info("File " + pdfFile + " not found.");
	  	    	return;
	  	    }
	  	    response.setContentType("application/pdf");
	  	    response.addHeader("Content-Disposition", "attachment; filename=\"" + pdfFileName + "\"");
	  	    response.setContentLength((int)pdfFile.length());
	      	try {
	           is = new FileInputStream(pdfFile);
	           out = response.getOutputStream();
	           int bytes;
	           while ((bytes = is.read()) != -1) {out.write(bytes);}
	         } catch (Exception ex) {
	        	ex.printStackTrace(); 
	         }
	       	finally {
	       		if (is != null) try {is.close();} catch (Exception ex) {}
	       		if (out != null) try {out.close();} catch (Exception ex) {}
	       	}
	   }
		/**
		 * Accumulates 16 times the running value plus each digit after uppercasing, so "1F" gives
		 * 31 and "ff" gives 255.
		 */
		public static String hexToDecimal(String s) {
		        String digits = "0123456789ABCDEF";
		        s = s.toUpperCase();
		        int val = 0;
		        for (int i = 0; i < s.length(); i++) {
		            char c = s.charAt(i);
		            int d = digits.indexOf(c);
		            val = 16*val + d;
		        }
		        return Integer.toString(val);
		    }
		public static String getRandomString() {
			return UUID.randomUUID().toString();
		}
		/**
		 * Without a request every "/servlet" is removed. With one, the server string is kept only
		 * when the request URI itself contains "/servlet".
		 */
		public static String checkURIforServlet(HttpServletRequest request, String server) {
			String match = "/servlet";
			if (request == null) {
				server = StringUtils.replace(server, match, "");
				return server;
			}
			String checkURI = request.getRequestURI();
			if (checkURI.contains(match)) return server;
			server = StringUtils.replace(server, match, "");
			return server;
		}
		/**
		 * Redirects to the runtime server plus the context path, /servlet/ and the program;
		 * returns false only when sendRedirect throws an IOException.
		 */
		public static boolean sendMrcRedirect(HttpServletRequest request, HttpServletResponse response, ServletContext context, String program) {
			  String server = getRuntimeServerUrl();
			  String contextName = context.getContextPath();
			  String server2 = server + contextName + "/servlet/" + program;
			  try {
				response.sendRedirect(server2);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			  return true;
		}
		/**
		 * Only true-date and timestamp fields are converted. A single submitted value is split
		 * first: on every space when the parameter format has no space, otherwise on every second
		 * space, so "d1 t1 d2 t2" becomes ["d1 t1", "d2 t2"]. The field format defaults to
		 * yyyy-MM-dd.
		 */
		public static String[] checkDateSelectionFormat(String paramDateFormat, String[] valueAry, AppField fld) {
			if (fld.isTrueDate() || fld.isTimestamp()) {
				String[] convertArray = valueAry;
				if (valueAry.length == 1) {
					if (!paramDateFormat.contains(" ")) {
						convertArray=valueAry[0].split(" ");
					}
					else {
						convertArray = valueAry[0].split("(?<=\\G[^ ]* [^ ]*) ");
					}
				}
					String fieldFormat = fld.datefmt;
					if (fieldFormat == null || fieldFormat.isEmpty()) {
						fieldFormat = "yyyy-MM-dd";
					}
				return convertArrayOfDates(convertArray, paramDateFormat, fieldFormat);
			}
			return valueAry;
		}
		/**
		 * Each value is parsed with the parameter format and rewritten in the field format, for
		 * example MM/dd/yyyy input becoming yyyy-MM-dd. If any value fails to parse, the whole
		 * original array is returned.
		 */
		public static String[] convertArrayOfDates(String[] convertArray, String paramDateFormat, String fieldFormat) {
			String[] newArray = new String[convertArray.length];
			if (paramDateFormat != fieldFormat) {
				int idx=0;
					for (String dateVal: convertArray) {
	
						SimpleDateFormat parmFormat = new SimpleDateFormat(paramDateFormat);
				        SimpleDateFormat newFormat = new SimpleDateFormat(fieldFormat);
		
				        try {
							Date strToDate = parmFormat.parse(dateVal);
							String newDate = newFormat.format(strToDate);
							newArray[idx] = newDate;
							idx++;
						} catch (ParseException e) {
							return convertArray;
						}
					}
					return newArray;
				}
			return convertArray;
		}
		/**
		 * Replaces {privilege.name} placeholders in the select, from, where, orderby and groupby
		 * parts, so each of these must be non-null.
		 */
		public static void checkForSubstitutions(SqlStatement sql, IPageAttr attr) {
			Pattern pat = Pattern.compile("\\{privilege\\.(.*?)\\}");
			Utils.matchSubstitutions(pat, attr, sql.select);
			sql.select = Utils.matchSubstitutions(pat, attr, sql.select);
			sql.from = Utils.matchSubstitutions(pat, attr, sql.from);
			sql.where = Utils.matchSubstitutions(pat, attr, sql.where);
			sql.orderby = Utils.matchSubstitutions(pat, attr, sql.orderby);
			sql.groupby = Utils.matchSubstitutions(pat, attr, sql.groupby);
		}
		/**
		 * Each placeholder becomes the session privilege property of that name, or "(0)" when it
		 * is absent. A name repeated in the SQL is fully replaced at its first match, because the
		 * replacement covers all occurrences.
		 */
		public static String matchSubstitutions(Pattern pat, IPageAttr attr, String sql) {
				Matcher m2 = pat.matcher(sql);
				UserSessionPrivileges privileges = attr.privileges();
				while (m2.find()) {
					String name = m2.group(1);
					String oldPattern = "{privilege." + name + "}";
					String newPattern = privileges.property(name, "(0)");
					sql = StringUtils.replace(sql, oldPattern, newPattern);
			    }
				return sql;
	}
		public static String restoreVariable(String criteriaValue, String lf, String rt) {
			// from: "_lookup('33','["&ARGUMENT01&"]','LCode','Lkpdata again all variable')"
			// to:   T00.CatCodeDescript&"Lkpdata again all variable"						       
			if (!(criteriaValue.contains("T") && criteriaValue.contains(lf))) return criteriaValue;
			// rt is a regex fragment, while lf is quoted literally. With lf "[" and rt "]", "x
			// T01.[ARG]y" matches T01.[ARG] and becomes "x &ARGy"; only the first match is
			// replaced.
			String pat = "T\\d{2}\\.\\Q" + lf + "\\E(.*?)" + rt;
			String fldVar = criteriaValue;
			Pattern pat1 = Pattern.compile(pat);
			Matcher matcher = pat1.matcher(criteriaValue);
	        if (matcher.find()) {
	        	String C0 =  matcher.group(0);
	        	String C1 = matcher.group(1);
	        	fldVar = StringUtils.replace(criteriaValue, C0, "&" + C1);
	        }
			return fldVar;
		}
		public static void setHeaderMenu(AppConfigBase appConfig, String lib, HttpServletRequest request, Map<String, Object> dataMap) {
			setHeaderMenu(appConfig.showHeaderMenu, appConfig.headerMenuPage, appConfig.leftNavMenuPage, lib, request, dataMap);
		}
		/**
		 * headerMenuType is "" unless the header menu is shown, and then is clickHeaderMenu or
		 * hoverHeaderMenu depending on the page. The header and left-navigation menus are rendered
		 * only when enabled or non-empty, so both page names must be non-null.
		 */
		public static void setHeaderMenu(int showHeaderMenu, String headerMenuPage, String leftNavMenuPage, String lib, HttpServletRequest request, Map<String, Object> dataMap) {
			String headerMenu = "";
			dataMap.put("headerMenuType", ""); // no menu type by default
			if (showHeaderMenu == 1) {
				headerMenu = HeaderMenu.headerMenuString(lib, request, headerMenuPage);
				if (headerMenuPage.equals(HeaderMenu.mrcMenuHeaderClickNav)) {
					dataMap.put("headerMenuType", "clickHeaderMenu");
				} else {
					dataMap.put("headerMenuType", "hoverHeaderMenu");
				}
			}
			dataMap.put("headerMenu", headerMenu);

			String leftNavMenu = "";
			if (!leftNavMenuPage.isEmpty()) {
				leftNavMenu = HeaderMenu.headerMenuString(lib, request, leftNavMenuPage);
			}
			dataMap.put("leftNavMenu", leftNavMenu);
		}
		/**
		 * An async=1 request or an ajax_form of 2 always gives 2. Otherwise a redirect among the
		 * external objects forces 0, and in all other cases the request value, defaulting to the
		 * config, is used.
		 */
		public static int getAjaxFormValue(HttpServletRequest request, AppConfigRet appConfig, List<String> externalObjects) {
			int ajaxForm = Util.getRequestParam(request, "ajax_form", appConfig.ajaxForm);
			// async requests always use AJAX
			int async = Util.getRequestParam(request, "async", 0);
			if (async == 1 || ajaxForm == 2) {
				return 2;
			}
			if (MntUtil.containsRedirect(externalObjects)) {
				return 0;
			}
			return ajaxForm;
		}
		/**
		 * A new token is created on each call and appended as mrc_sec_val, joined with "&" or "?"
		 * depending on the URL.
		 */
		public static String addEncryptionToken(String url) {
			String token = EncryptionUtil.createToken();
			String urlJoin = url.contains("?") ? "&" : "?";
			url += urlJoin + "mrc_sec_val=" + token;
			return url;
		}
		/**
		 * Each ${name} is replaced by the request parameter of that name, or "" if absent. With
		 * scrubFileChars, dots and both slash kinds are removed from the value, so "../a.txt"
		 * becomes "atxt".
		 */
		public static String replaceFieldSubstutions(String str, HttpServletRequest request, boolean scrubFileChars) {
			if (str == null) return null;
			Pattern pat = Pattern.compile("\\$\\{(.*?)\\}");
			Matcher m2 = pat.matcher(str);
			while (m2.find()) {
				String name = m2.group(1);
				String value = Util.getRequestParam(request, name, "");
				String oldPattern = "${" + name + "}";
				String newPattern = value;
				if (scrubFileChars) {
					newPattern = StringUtils.replace(newPattern, ".", "");
					newPattern = StringUtils.replace(newPattern, "/", "");
					newPattern = StringUtils.replace(newPattern, "\\", "");
				}
				str = StringUtils.replace(str, oldPattern, newPattern);
		    }
			return str;
		}
		static Pattern commentPattern = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL);
		/**
		 * Block comments are removed first, then every listed lowercase word is replaced by "X"
		 * wherever it occurs, even inside longer words; "select updated from t" becomes "select Xd
		 * from t". Matching is case-sensitive.
		 */
		public static String sanitizeSQL(String sql) {
			Matcher matcher = commentPattern.matcher(sql);
			sql = matcher.replaceAll("");
			String[] badKeywords = new String[]{
					"delete",
					"update",
					"insert",
					"kill",
					"exit",
					"drop",
					"truncate",
					"create ",
					"alter",
					"grant",
					"commit",
					"replace",
					"rollback",
					"merge"
			};
			for (String word : badKeywords) {
				sql = StringUtils.replace(sql, word, "X");
			}
			return sql;
		}
	/**
	 * Two OR or AND keywords separated by 1 to 9 whitespace characters collapse into one, so " OR
	 * OR " becomes " OR ".
	 */
	static Pattern ORs = Pattern.compile(" OR\\s{1,9}OR ");
	static Pattern ANDs = Pattern.compile(" AND\\s{1,9}AND ");
	public static String replaceRepeatOrAnd(String val) {
		Matcher matcher = ORs.matcher(val);
		String result = matcher.replaceAll(" OR ");
		matcher = ANDs.matcher(result);
		result = matcher.replaceAll(" AND ");
		return result;
	}

	/**
	 * Takes the text between the first <template> and the last </template>, and between the first
	 * <script> and the last </script>, so both blocks must be present. Backticks in the template
	 * are escaped before it is wrapped in a JavaScript template literal assigned to template. The
	 * marker comment in the script becomes "template," so the component receives that variable.
	 */
	public static String transformVueSFC(String contents) {
		String findTemplateStart = "<template>";
		String findTemplateEnd = "</template>";
		String findScriptStart = "<script>";
		String findScriptEnd = "</script>";
		String templateVariableReplace = "//replace-template-do-not-remove-this-comment";
		int templateStart = contents.indexOf(findTemplateStart);
		int templateEnd = contents.lastIndexOf(findTemplateEnd);
		int scriptStart = contents.indexOf(findScriptStart);
		int scriptEnd = contents.lastIndexOf(findScriptEnd);
		String template = contents.substring(templateStart + findTemplateStart.length(), templateEnd);
		String script = contents.substring(scriptStart + findScriptStart.length(), scriptEnd);
		template = StringUtils.replace(template, "`", "\\`");
		template = "var template = `" + template + "`;";
		script = StringUtils.replace(script, templateVariableReplace, "template,");
		return template + script;
	}
	/**
	 * Shared Gson used by transformXMLtoJsonModule.
	 */
	public static Gson gson = new Gson();
	/**
	 * Collects the value of each object child of app-properties/Program_Options; children that are
	 * not objects or have no value are skipped. For <x value="a"/> the module text is export
	 * default {"x":"a"};.
	 */
	public static String transformXMLtoJsonModule(String xml) {
		String jsonstr = "";
		JSONObject jsonObj = XML.toJSONObject(xml);
		JSONObject programOptions = jsonObj.getJSONObject("app-properties").
				getJSONObject("Program_Options");
		Iterator<String> keys = programOptions.keys();
		Map<String, Object> props = new HashMap<>();
		while (keys.hasNext()) {
			String key = keys.next();
			if (programOptions.get(key) instanceof JSONObject) {
				try {
					props.put(key, programOptions.
							getJSONObject(key).get("value"));
				} catch (JSONException je) {
				}
			}
		}
		// transform into an ES module
		String json = gson.toJson(props);
		return "export default " + json + ";";
	}
	// name is given without "="; the url is returned unchanged if it already has the parameter
	public static String addURLParameter(String url, String name, String value) {
		// The check matches name= anywhere in the URL, so name "id" is also found inside
		// "userid=".
		if (url.contains(name + "=")) return url;
		url += url.contains("?") ? "&" : "?";
		url += name + "=" + value;
		return url;
	}
	/**
	 * When the plain parameter is missing or empty and the name lacks the prefix, it retries with
	 * val_ added, so CUST falls back to val_CUST.
	 */
	public static String getFilterParam (HttpServletRequest req, String name, String dft) {
		String val =  Util.getRequestParam(req, name, dft);
		if ((val == null || val.isEmpty()) && !name.startsWith("val_")) {
			name = "val_" + name;
			val =  Util.getRequestParam(req, name, dft);
		}
		return val;
	}
	/**
	 * Looks up the map by id and loads its template from mrc-map-templates, falling back to the
	 * custom subfolder. The template is processed with the map and apiKey. Setting options on the
	 * shared cfg affects other users of it, and the "#####" number format prints numbers without
	 * grouping separators. IO or template errors return "".
	 */
	public static String getGeoMapTemplate(ServletContext context, int mapId, AppModel appModel, String apiKey) {
		String sep = File.separator;
		Map<String, Object> data = new HashMap<>();
		Writer writer = new StringWriter();
		GeoMap geoMap = appModel.getGeoMapByID(mapId);
		String template = geoMap.getMapTemplate();
		String path = CheckEmbedded.mrcJavaFolder + sep + "mrcclasses" + sep + "mrc-map-templates";
		File f = new File(path + sep +  template);
		if (!f.exists()) {
			f = new File(path + sep +  "custom" + sep + template);
		}
		cfg.setURLEscapingCharset("UTF-8");
		cfg.setNumberFormat("#####");
		try {
			String templateStr = FileUtils.readFileToString(f, "UTF-8");
			Template tpl0 = new Template("", templateStr, cfg);
			data.put("map", geoMap);
			data.put("apiKey", apiKey);
			tpl0.process(data, writer);
			writer.flush();
			writer.close();
			return writer.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		}
		return "";
	}
}
