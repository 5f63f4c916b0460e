/*
 * Renders FreeMarker page templates into a StringWriter, returning null on success or an error
 * message. makePage first puts device, language and mobile-menu entries into the data map and may
 * swap the skeleton for the client's device. It then either renders the normal page through
 * appPage or tries the design preview, falling back to the normal page if the preview fails.
 * Before rendering, template text passes through three steps. checkXmlCsv keeps only the part
 * suited to pageType, insertUserFile splices in the files named in insert comments, and
 * pre_process_tpl turns marker comments into FreeMarker expressions. appPage0 is synchronized, so
 * one PageMaker renders one template at a time.
 */
package com.velrovex.servlet.page;

import com.jaldelor.micro2.DatePattern;
import com.jaldelor.util.ChangeSkeleton;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.PageMakerUtil;
import com.jaldelor.util.Utils;
import com.velrovex.servlet.CalendarServlet;

import freemarker.cache.FileTemplateLoader;
import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.ObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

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
	private static Map appTemplates;
	/**
	 * Each name here is written in templates as a comment such as <!-- page.pageHead --> and
	 * becomes ${page.pageHead}.
	 */
	private static String[] toBeReplaced={"page.pageHead", "page.pageFoot", "page.pageStyle",  "page.debugInfo"};
	private static final Logger log = LogManager.getLogger(PageMaker.class);
	
	/**
	 * Matches a comment such as <!-- insert user_file="extra.html" here -->, where at least one
	 * space must come right before user_file. The patterns below have the same form with header_,
	 * footer_ and link_ prefixes.
	 */
	private String patstr = "<!--\\s*insert\\s* user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
	private Pattern pat = Pattern.compile(patstr);     

	private String patstrHead = "<!--\\s*insert\\s* header_user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
	private Pattern patHead = Pattern.compile(patstrHead);     
	
	private String patstrFoot = "<!--\\s*insert\\s* footer_user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
	private Pattern patFoot = Pattern.compile(patstrFoot);     
	
	private String patstrLink = "<!--\\s*insert\\s* link_user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
	private Pattern patLink = Pattern.compile(patstrLink);     
	
	/**
	 * Picks the quoted file name out of a matched insert comment.
	 */
	private String patstr2 = "\"\\S+.\\w+\"";
	private Pattern pat2 = Pattern.compile(patstr2);
	/**
	 * The value 0, left by the no-argument constructor, means a plain page; values from 10 up
	 * select a fragment in checkXmlCsv.
	 */
	private int pageType;
	
	public static final int FMT_XML = 10;
	public static final int FMT_CSV = 20;
	public static final int FMT_HTML_HEAD= 30;
	public static final int FMT_HTML_FOOT= 40;
	public static final int FMT_HTML_BODY= 50;
	
	public PageMaker(int pageType){
		this.pageType = pageType;
	}
	
	public PageMaker(){
		
	}
	
	/**
	 * For mobile solution, check and change header and footer and main menu
	 */
	public String makePage(Map pageData, String lib, String skeleton, Class cls, StringWriter writer, String path, int preview)   {
		String msg=null;

		ClientInfo client= (ClientInfo) pageData.get("clientinfo");
		String requestDevice= "";
		String mobileMenuUrl="";
		String selectTable="";
		
		String langSelectTable="";
		String langSelect="";
		// The language and device entries are set to empty strings first, so templates find them
		// even without client information.
		pageData.put("language_select_table", langSelectTable);
		pageData.put("language_select", langSelect);
		
	    pageData.put("device_select_table", selectTable); //$NON-NLS-1$
	    
		if( client!=null ) {
			  ChangeSkeleton chgs= new ChangeSkeleton();
			
			  String selectStr=client.getSelectStr(client.getDeviceType());
			  pageData.put("device_select", selectStr);
			  
			  langSelectTable=client.languageSelect(lib);
			  pageData.put("language_select_table", langSelectTable);
			  
			  langSelect=client.languageSelectList(lib);
			  pageData.put("language_select", langSelect);
			  
		      selectTable= client.getSelectTable(client.getDeviceType());
		      pageData.put("device_select_table", selectTable); //$NON-NLS-1$
		      
		      String sep=File.separator;
		      // The device-specific skeleton is looked for under WEB-INF/classes/<lib>/ of the web
		      // application path.
		      String dir= path+sep+"WEB-INF"+sep+"classes"+sep+lib+sep; //$NON-NLS-1$ //$NON-NLS-2$
		      skeleton= chgs.changeSkeleton(client, skeleton, dir );
		      
			  requestDevice= client.getRequestDevice();
			  mobileMenuUrl= client.mainmenuUrl();
			  
			  pageData.put("date_format", new DatePattern(client.getLocale()));
	    }
		
		pageData.put("request_device", requestDevice);
		pageData.put("mobile_menuurl", mobileMenuUrl);
		
		if( preview==0 ) {
		    msg= appPage( pageData, lib, skeleton, cls, writer, path);
		}else {
			// The buffer length is noted so that output from a failed preview can be cut off
			// before the normal page is written into the same writer.
			int mark= writer.getBuffer().length();
			msg= previewPage( pageData, lib, skeleton, path, writer, cls );
			if( msg!=null ) {
				writer.getBuffer().setLength(mark);
				msg= appPage( pageData, lib, skeleton , cls, writer,path);
			}
		}
		

		return msg;
	}

	public String appPage(Map pageData, String lib, String skeleton, Class cls, StringWriter writer, String path) {
		if( appTemplates==null ) {
			appTemplates = new Hashtable();
		}
					
		Configuration cfg = new Configuration();
		
		String tplStr="";
		
		ClientInfo client= (ClientInfo) pageData.get("clientinfo");	
		
		String htmlloc= (String) pageData.get("htmlloc");
		// The template source is picked in this order. An htmlloc prefix in the data map comes
		// first, then the classpath next to cls when the path contains "mrcwebgui", and otherwise
		// the file under WEB-INF/classes/<lib>/. When no skeleton is given, device_query.html in
		// WEB-INF/classes/ is used.
		if( htmlloc!=null && htmlloc.trim().length()>0 ) {
			   String file= htmlloc + skeleton;
			   tplStr = Utils.resourceFile("dummy", file );
		}else {
			  String sep=File.separator;

			  if( path!=null && path.indexOf("mrcwebgui")>=0 ) {
			      tplStr = Utils.resourceFile(skeleton,	cls);
			  }else {
				  String basedir= path+sep+"WEB-INF"+sep+"classes"+sep+lib+sep;
				  String file=    basedir+skeleton;
				  
				  if( skeleton==null ) {
					 skeleton= "device_query.html";
					 basedir=   path+sep+"WEB-INF"+sep+"classes"+sep;
					 file=      basedir+skeleton;
				  }
				  tplStr = Utils.resourceFile("dummy",	file);
				  
				  String reqUri = (client==null) ? null : client.getReqUri();
				  // Only the first "_action" in the template is replaced by the client's request
				  // URI.
				  if( reqUri!=null )   tplStr= tplStr.replaceFirst("_action", reqUri);	
			  }
		}
		 
		tplStr = checkXmlCsv(tplStr);
		
		tplStr = insertUserFile(tplStr, cls, lib, path, pageData);
		
		tplStr = pre_process_tpl(tplStr);		
			
		StringTemplateLoader sl = new StringTemplateLoader();
		// The page type is appended to the template name, so list.html rendered as CSV is
		// registered and looked up as list.html20.
		if( pageType>0 ) skeleton=skeleton+pageType;
		
		sl.putTemplate(skeleton, tplStr);
		
		cfg.setTemplateLoader(sl);
		
		cfg.setObjectWrapper(ObjectWrapper.BEANS_WRAPPER);
		// The pattern "0.######" prints numbers with no grouping and at most six decimals, so
		// 1234.5 shows as 1234.5 rather than 1,234.5.
		cfg.setNumberFormat("0.######");
		
		return appPage0( pageData, lib, skeleton, cfg, writer );
	}
	
	public String appPage(Map pageData, String lib, String skeleton, String realpath, StringWriter writer){
		String msg=null;
		if( appTemplates==null ) {
			appTemplates = new Hashtable();
		}			

		Configuration cfg = new Configuration();
		try {
			// Templates are read directly from <realpath>/<lib>, and none of the text steps run.
			// If the loader cannot be set up, the error is logged and rendering still runs, and
			// its result is what gets returned.
			String basedir= realpath + File.separator + lib;
			File dir= 	new File(basedir);
			cfg.setTemplateLoader(new FileTemplateLoader(dir));
			cfg.setObjectWrapper(ObjectWrapper.BEANS_WRAPPER);
			cfg.setNumberFormat("0.######");  
		} catch (IOException e) {
			log.error( e );
			msg=e.getMessage();
		}

		msg= appPage0( pageData, lib, skeleton, cfg, writer );

		return msg;
	}
	
	public String previewPage(Map pageData, String lib, String skeleton, String realpath, StringWriter writer, Class cls) {
		String msg=null;
		
		String sep=File.separator;
		String basedir=realpath;
		
		Configuration cfg = new Configuration();
		try {
			 // Design templates live under editor/design/<lib> of the real path. A missing or
			 // empty template gives "error", and any exception is logged and its message returned.
			 basedir = realpath + sep+"editor"+sep+"design" + sep + lib ;
			 String file=basedir + sep + skeleton;
			 
			 String tplStr = Utils.resourceFile(skeleton, file);
			 if( tplStr==null || tplStr.trim().length()==0 )
				 return  "error";
			 
				 tplStr = checkXmlCsv(tplStr);
				 
				 tplStr = insertUserFile(tplStr, cls, lib, realpath, pageData);
				 
				 tplStr = pre_process_tpl(tplStr);
				 
				StringTemplateLoader sl = new StringTemplateLoader();
				sl.putTemplate(skeleton, tplStr);
				cfg.setTemplateLoader(sl);
			 
			cfg.setObjectWrapper(ObjectWrapper.BEANS_WRAPPER);
			cfg.setNumberFormat("0.######");
			 
			Template template = cfg.getTemplate( skeleton );
			template.process( pageData, writer);
			
		} catch(Exception e) {
			log.error( e );
			log.error("Can not find design template in "+basedir);
			msg=e.getMessage();
		}
		return msg;
	}
	
	@SuppressWarnings("deprecation")
	private synchronized String appPage0(Map pageData, String lib, String skeleton, Configuration cfg, StringWriter writer )   {
		String error=null;
		try {	
			 String key= lib + skeleton;
			 Template template = (Template) appTemplates.get(key);
			 template = cfg.getTemplate( skeleton );			 
			 template.process( pageData, writer );
			
		} catch (TemplateException e)  {
			log.error("Error:", e);
			error=e.getMessage();
		} catch (IOException e) {
			log.error("Error:", e);
			error=e.getMessage();
		}
		
		return error;
	}
	
	public static void reset() {
		appTemplates=null;
	}
	
	private String pre_process_tpl(String tplstr) {
		String str=tplstr;
		for(int i=0;i<toBeReplaced.length;i++){
			// The pattern allows whitespace around the name, and the replacement escapes $ because
			// replaceAll reads $ as a group reference.
			String tobe= "<!--\\s*"+ toBeReplaced[i] + "\\s*-->";
			String replace="\\${"+ toBeReplaced[i] + "}";
			
			str= str.replaceAll( tobe, replace );
		}
		
		// The "${" is removed from each ${F_C_...} marker so it stays literal text, turning
		// "ab${F_C_X}cd" into "abF_C_Xcd". The loop stops when no marker is left or one sits at
		// index 0.
		String sear="${F_C_";
		for(int pos= str.indexOf(sear) ; pos>0; pos= str.indexOf(sear) ) {
			if(pos>0){
				int pos1= str.indexOf("}", pos);
				str= str.substring(0,pos)+str.substring(pos+2,pos1)+str.substring(pos1+1);
			}
		}
		
		// Each value=disabledXxx attribute is replaced as a whole by a FreeMarker expression, so
		// the page value decides what is written there.
		String dis= "value=disabledtop";
		String replace="\\${page.disabledTop} ";
		str = str.replaceAll( dis, replace );
		
		dis= "value=disabledprev";
		replace="\\${page.disabledPrev} ";
		str = str.replaceAll( dis, replace );
		
		dis= "value=disablednext";
		replace="\\${page.disabledNext} ";
		str = str.replaceAll( dis, replace );
		
		dis= "value=disabledbtm";
		replace="\\${page.disabledBtm} ";
		str = str.replaceAll( dis, replace );
		
		return str;
	}
	
	public  String insertUserFile(String tplstr, Class cls, String lib, String path, Map pageData){
		String tplsrc = tplstr;
		// pageData must hold a CalendarPageAttr under "page", which is read here for the
		// hide-header flag.
		CalendarServlet.CalendarPageAttr attr = (CalendarServlet.CalendarPageAttr)pageData.get("page");
		
		// Link files go in first. Header and footer files are inserted only when
		// getHideHeaderFooter() is 0, and general user files come last.
		Matcher matcher = patLink.matcher(tplsrc);
		boolean isInterpretivePreview = false;
		tplsrc=PageMakerUtil.insertLinkFile(tplstr, path, lib, cls, matcher, isInterpretivePreview);
		
		if (attr.getHideHeaderFooter() == 0){
		    matcher = patHead.matcher(tplsrc);
		    tplsrc = insertUserFile2(tplsrc, cls, matcher);
		
		    matcher = patFoot.matcher(tplsrc);
		    tplsrc = insertUserFile2(tplsrc, cls, matcher);
		}
		
		matcher = pat.matcher(tplsrc);
		tplsrc = insertUserFile2(tplsrc, cls, matcher);

		return tplsrc;
	}
	
	public  String insertUserFile2(String tplstr, Class cls, Matcher matcher) {
		String tplsrc = tplstr;

		// Matches are found in the text as passed in, while replacements go into tplsrc. Each
		// replaceAll swaps every copy of the same comment, so a repeated marker is filled on its
		// first match. A missing or blank file is replaced by a "Can not find file:" note.
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			String commentStr = tplstr.substring(start, end);
			String fileName = userFileName(commentStr);
			String userFile = Utils.resourceFile(fileName, cls);
			if (userFile == null || userFile.trim().length() == 0) {
				userFile = "Can not find file: " + fileName;
			}
			
			log.debug( "Insert user file: " + fileName );
			
			// quoteReplacement keeps $ and backslashes in the file content literal, and
			// Pattern.quote makes the comment match as plain text.
			userFile = Matcher.quoteReplacement(userFile);
			tplsrc = tplsrc.replaceAll(Pattern.quote(commentStr), userFile);
		}
		return tplsrc;

	}
	
	private String userFileName(String commentStr) {
		String fileName = "";
		Matcher matcher = pat2.matcher(commentStr);
		if (matcher.find()) {
			// The surrounding quotes are cut off; with no quoted name the result is an empty
			// string.
			int start = matcher.start() + 1;
			int end = matcher.end() - 1;
			fileName = commentStr.substring(start, end);
		}
		return fileName;
	}
	
	private String checkXmlCsv( String pageStr ) {
		  // Types below FMT_XML return the text unchanged. FMT_XML keeps everything through the
		  // ">" that closes the first "</dataroot_r" tag, and gives an empty string when that tag
		  // is missing or at index 0.
		  if( pageType < FMT_XML )   return pageStr;
		
		  String page="";
		  
		  int pos=pageStr.indexOf("</dataroot_r");
		  if( pos>0 && pageType==FMT_XML ) {
			  int pos1= pageStr.indexOf( ">", pos );
			  if( pos1>0    )     page= pageStr.substring(0, pos1+1);
		  }
		  
		  if( pageType==FMT_CSV ) {
			  // CSV keeps what follows "<csv>" (five characters) and turns each comma into a tab.
			  pos= pageStr.indexOf("<csv>");
			  page = pageStr.substring(pos+5);
			  page= page.replaceAll(",", "\t");
		  }
		  if( pageType==FMT_HTML_HEAD ) {
			  // 17 is the length of "<!--mrc_splash-->", so the head fragment ends with that
			  // marker and the body starts right after it.
			  pos= pageStr.indexOf("<!--mrc_splash-->");
			  if( pos>=0 ) {
				  page = pageStr.substring(0, pos+17);
			  }else
				  page= "";
		  }
		  if( pageType==FMT_HTML_FOOT ) {
			  // The foot fragment begins at the debug-info comment and is empty when that comment
			  // is missing or at index 0.
			  pos= pageStr.indexOf("<!-- page.debugInfo -->");
			  if( pos>0 ) {
				  page = pageStr.substring(pos);
			  }else{
				  log.error(" <!-- page.debugInfo -->; not found!");
				  page= "";
			  }
		  }
		  if( pageType==FMT_HTML_BODY ) {
			  pos= pageStr.indexOf("<!--mrc_splash-->");
			  int pos1= pageStr.indexOf("<!-- page.debugInfo -->");
			  // The body runs from just after the splash marker to one character before the
			  // debug-info comment; with neither marker the whole text is kept.
			  if( pos>=0 && pos1 >0 ) { 
				  page = pageStr.substring(pos+17, pos1-1);
			  }else if( pos>=0 && pos1 <0 ){
				  page = pageStr.substring(pos+17);
			  }else if( pos<0 && pos1 >0 ) {
				  page = pageStr.substring(0, pos1-1);
			  }else
				  page = pageStr;
		  }
        // Any other pageType of 10 or more yields an empty string.
        return page;
	}
}
