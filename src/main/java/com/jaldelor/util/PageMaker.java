/*
 * Renders a page by loading an HTML template as text, rewriting that text in a series of string
 * and jsoup passes, and processing it with FreeMarker against the pageData map into a
 * StringWriter. makePage puts device and language selection entries into pageData, then either
 * renders the application template through appPage or tries the editor design through previewPage
 * first and falls back to appPage. appPage finds the template text, inserts user and server files,
 * cuts out the part selected by pageType, rewrites placeholders, applies cookie, user-spec and
 * period column changes and translation, then hands off to appPage0. In production, compiled
 * templates are cached in a static map shared by all instances, while each instance keeps its own
 * Configuration and pageType and reconfigures that Configuration on each render.
 */
package com.jaldelor.util;

import com.jaldelor.http.Constants;
import com.jaldelor.http.ImportUtilities;
import com.jaldelor.http.Visitor;
import com.jaldelor.language.LangUtil;
import com.jaldelor.micro2.DatePattern;
import com.jaldelor.micro2.MrcTemplateExceptionHandler;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.GraphUrlString;
import com.jaldelor.userspec.UserSpec;
import com.jaldelor.userspec.UserSpecField;
import com.jaldelor.userspec.UserSpecUtil;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.ObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;

/**
build a page from template and data.
*/
public class PageMaker
{

	private static final Logger log = LogManager
			.getLogger(PageMaker.class);
	/**
	 * Static cache of compiled templates, keyed by library plus skeleton. Either appPage overload
	 * creates it lazily, only appPage0 fills it, and reset() sets it to null so the next call
	 * starts empty.
	 */
	private static Map<String, Template> appTemplates;
	/**
	 * Names that pre_process_tpl turns from "<!-- name -->" comments into ${name} FreeMarker
	 * expressions.
	 */
	private static String[] toBeReplaced = {"page.pageHead", "page.pageFoot",
			"page.pageStyle", "page.debugInfo"};
	/**
	 * Matches comments such as <!-- insert user_file="name.ext" here -->. The literal space after
	 * insert\s* means at least one whitespace must come before user_file, and the unescaped dot in
	 * the quoted part matches any character.
	 */
	private String patstr = "<!--\\s*insert\\s* user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
	private Pattern pat = Pattern.compile(patstr);
	
	/**
	 * Same form as pat, for header_user_file; insertUserFile applies it only when header and
	 * footer are not hidden.
	 */
	private String patstrHead = "<!--\\s*insert\\s* header_user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
	private Pattern patHead = Pattern.compile(patstrHead);
	
	/**
	 * Same form as pat, for footer_user_file, and skipped under the same hideHeaderFooter rule as
	 * the header.
	 */
	private String patstrFoot = "<!--\\s*insert\\s* footer_user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
	private Pattern patFoot = Pattern.compile(patstrFoot);

	/**
	 * Same form as pat, for link_user_file; the matches are handed to
	 * PageMakerUtil.insertLinkFile.
	 */
	private String patstrLink = "<!--\\s*insert\\s* link_user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
	private Pattern patLink = Pattern.compile(patstrLink);

	/**
	 * Unlike the other insert patterns there is no literal space here, so "insertserver_file" also
	 * matches.
	 */
	private String patstrFile = "<!--\\s*insert\\s*server_file=\"\\S+.\\w+\"\\s*here\\s*-->";
	private Pattern patFile = Pattern.compile(patstrFile);

	/**
	 * Finds the first quoted token in an insert comment; userFileName strips its quotes to get the
	 * file name.
	 */
	private String patstr2 = "\"\\S+.\\w+\"";
	private Pattern pat2 = Pattern.compile(patstr2);
	
	/**
	 * Selects which part of the template checkXmlCsv keeps (a FMT_ constant, or 14 for text
	 * output) and is appended to the skeleton name when positive; the no-argument constructor
	 * leaves it 0.
	 */
	private int pageType;
	/**
	 * Values from FMT_XML up make checkXmlCsv cut the template; the HEAD, FOOT and BODY values
	 * split one HTML template into parts around marker comments, and the _1PAGE ones split around
	 * the body tags.
	 */
	public static final int FMT_XML = 10;
	public static final int FMT_CSV = 20;
	public static final int FMT_TRUE_CSV = 22;
	public static final int FMT_HTML_HEAD = 30;
	public static final int FMT_HTML_FOOT = 40;
	public static final int FMT_HTML_BODY = 50;
	public static final int FMT_OPT_HTML_BODY = 60;
	public static final int FMT_HTML_HEAD_1PAGE = 31;
	public static final int FMT_HTML_FOOT_1PAGE = 41;
	public static final int FMT_HTML_BODY_1PAGE = 51;


	private String sep = File.separator;
	private Configuration cfg;


	/**
	 * BEANS_WRAPPER exposes pageData values to templates as Java beans, and the UTF-8 charset is
	 * used when templates URL-escape values.
	 */
	public PageMaker(int pageType)
	{
		this.pageType = pageType;		
		cfg = new Configuration();
		cfg.setObjectWrapper(ObjectWrapper.BEANS_WRAPPER);
		cfg.setURLEscapingCharset("UTF-8");
	}


	/**
	 * pageType stays 0, so checkXmlCsv returns the template unchanged and appPage adds no suffix
	 * to the skeleton name.
	 */
	public PageMaker()
	{
		cfg = new Configuration();
		cfg.setObjectWrapper(ObjectWrapper.BEANS_WRAPPER);
		cfg.setURLEscapingCharset("UTF-8");
	}

	/**
	If <code>preview</code> is 0 the page is built from the application
	template. Otherwise the editor design template is tried first and the
	application template is used when that fails.
	*/
	public String makePage(Map<String, Object> pageData, String lib,
			String skeleton, Class<?> cls, StringWriter writer, String path,
			int preview)
	{
		// When OutputJson yields text for this pageData, that text is written as the whole
		// response and null, meaning no error, is returned without any template being read.
		OutputJson oj = new OutputJson();
		String writerJson = oj.get(pageData);
		if (writerJson != null)
		{
			writer.write(writerJson);
			return null;
		}
		ClientInfo client = (ClientInfo) pageData.get("clientinfo");
		// change skeleton depending on device, if cell or pda etc
		String msg = null;
		String requestDevice = "";
		String mobileMenuUrl = "";

		String selectStr = "";
		String selectTable = "";
		String langSelectTable = "";
		String langSelect = "";
		// The selection keys are first set to empty strings so that templates referring to them
		// still render when no ClientInfo is present.
		pageData.put("language_select_table", "");
		pageData.put("language_select", "");
		pageData.put("device_select", "");
		pageData.put("device_select_table", "");
		pageData.put("request_device", "");
		pageData.put("mobile_menuurl", "");
		pageData.put("language_select_table", langSelectTable);
		pageData.put("language_select", langSelect);
		pageData.put("device_select", selectStr);
		pageData.put("device_select_table", selectTable);
		if (client != null)
		{
			// support for multi device
			ChangeSkeleton chgs = new ChangeSkeleton();

			// With a ClientInfo, device and language selection markup is built for this library,
			// and ChangeSkeleton may swap the skeleton using files under WEB-INF/classes/lib.
			selectStr = client.getSelectStr(client.getDeviceType());
			pageData.put("device_select", selectStr);
			langSelectTable = client.languageSelect(lib);
			pageData.put("language_select_table", langSelectTable);
			langSelect = client.languageSelectList(lib);
			pageData.put("language_select", langSelect);
			selectTable = client.getSelectTable(client.getDeviceType());
			pageData.put("device_select_table", selectTable);

			String dir = path + sep + "WEB-INF" + sep + "classes" + sep + lib
					+ sep;
			skeleton = chgs.changeSkeleton(client, skeleton, dir);
			requestDevice = client.getRequestDevice();
			mobileMenuUrl = client.mainmenuUrl();
			// date_format is only put in pageData when a ClientInfo exists.
			pageData.put("date_format", new DatePattern(client.getLocale()));
		}

		pageData.put("request_device", requestDevice);
		pageData.put("mobile_menuurl", mobileMenuUrl);

		if (preview == 0)
		{
			msg = appPage(pageData, lib, skeleton, cls, writer, path);
		}
		else
		{
			msg = previewPage(pageData, lib, skeleton, path, writer, cls);
			// previewPage returns null on success, so a non-null message means the design could
			// not be read or rendered and the application template is rendered instead into the
			// same writer.
			if (msg != null)
			// no design available
			{
				msg = appPage(pageData, lib, skeleton, cls, writer, path);
			}
		}
		return msg;
	}


	/**
	appPage makes a page using data from the application,
	for the application in question. appPage is called from
	makePage() in this class, where the decision of app or design is taken.
	*/
	public synchronized String appPage(Map<String, Object> pageData, String lib,
			String skeleton, Class<?> cls, StringWriter writer, String path)
	{

		// Hashtable synchronizes each get and put on the shared cache.
		if (appTemplates == null)
		{
			appTemplates = new Hashtable<String, Template>();
		}

		String file;
		String tplStr = null;
		ClientInfo client = (ClientInfo) pageData.get("clientinfo");

		// In the htmlloc and default branches below, session-held HTML is used when present; the
		// mrcwebgui/GATEWAY branch always loads its own text.
		tplStr = checkForPreview(pageData, skeleton);

		Integer appMode = (Integer) pageData.get("app-spec-mode");
		String htmlloc = (String) pageData.get("htmlloc");
		// The template is looked up in this order: an htmlloc prefix from pageData, then a path
		// containing mrcwebgui or the GATEWAY library, then the web application's
		// WEB-INF/classes/lib directory.
		if ((htmlloc != null) && (htmlloc.trim().length() > 0))
		{
			// htmlloc is joined directly to the skeleton, so it must already end with a separator.
			file = htmlloc + skeleton; // byjson
			if (tplStr == null)
			{
				tplStr = Utils.resourceFile("dummy", file);
			}
		}
		else if (path != null
				&& (path.indexOf("mrcwebgui") >= 0 || lib.equals("GATEWAY")))
		{
			// PREVIEW skeletons are read from the mrcjava counterpart of the mrcwebgui path, or
			// from cloud_app_class_dir/lib when that is set. Every input is made read-only and
			// disabled and every link returns false, so the preview can neither submit nor
			// navigate.
			if (skeleton.startsWith("PREVIEW"))
			{
				htmlloc = path + sep + "WEB-INF" + sep + "classes" + sep + lib + sep;
				file = htmlloc.replace("mrcwebgui", "mrcjava") + skeleton;
				String cloudDir = (String) pageData.get("cloud_app_class_dir");
				if (cloudDir != null)
				{
					file = cloudDir + sep + lib + sep + skeleton;
				}
				tplStr = Utils.resourceFile("dummy", file);
				tplStr = StringUtils.replace(tplStr, "<input ", "<input readonly disabled ");		
				tplStr = StringUtils.replace(tplStr, "<a ", "<a onclick=\"return false\" ");				
			}
			else
			{
				// Other skeletons are loaded as resources relative to cls.
				tplStr = Utils.resourceFile(skeleton, cls);
			}
		}
		else
		{
			String basedir = path + sep + "WEB-INF" + sep + "classes" + sep + lib
					+ sep;
			file = basedir + skeleton;

			// A null skeleton falls back to device_query.html, taken directly from WEB-INF/classes
			// rather than from the library folder.
			if (skeleton == null) // use device query
			{
				skeleton = "device_query.html";
				basedir = path + sep + "WEB-INF" + sep + "classes" + sep;
				file = basedir + skeleton;
			}

			if (tplStr == null)
			{
				tplStr = Utils.resourceFile("dummy", file);
			}

			// Only the first action="_action" is replaced with the request URI, and attributeValue
			// encodes the URI so it can neither close the attribute nor start FreeMarker syntax.
			String reqUri = (client == null) ? null : client.getReqUri();
			if (reqUri != null)
			{
				tplStr = StringUtils.replaceOnce(tplStr,
						"action=\"_action\"", "action=\"" + attributeValue(reqUri) + "\"");
			}
		}

		// skeleton is checked again here because ChangeSkeleton or the caller may have given a
		// PREVIEW name; PREVIEWCAL sets a number format on cfg that stays in place for later
		// renders by this instance.
		if (skeleton.indexOf("PREVIEW") >= 0)
		{
			tplStr = Utils.changeSubstitutionsForPreview(tplStr, pageData);
			if (skeleton.indexOf("PREVIEWCAL") >= 0)
			{
				cfg.setNumberFormat("0.######");
			}
		}
		
		// In JSON spec mode the substitutions are rewritten by Utils.changeSubstitutions before
		// any of the later passes.
		if (appMode != null && appMode == Constants.JSON_SPEC)
		{
			tplStr = Utils.changeSubstitutions(tplStr, pageData);	    	
		}
		
		//Image Dataset
		if(pageData.get("graphDataset") != null)
		{
			// A runtimeType of "preview" selects the preview image replacement; any other value
			// selects the runtime one.
			String runtimeType = pageData.get("runtimeType").toString();
			GraphUrlString graphString = new GraphUrlString();
			if (runtimeType.equals("preview"))
			{
				tplStr = graphString.replacePreviewImgDataset(pageData, tplStr);
			}
			else
			{
				tplStr = graphString.replaceRuntimeImgDataset(pageData, tplStr);
			}
		}
		//add sort images
		
		Integer advSortI = (Integer) pageData.get("advancedSort-key-datamap");
		// A missing advanced-sort key counts as 0.
		int advSort = (advSortI != null) ? advSortI : 0;
		tplStr = PageMakerUtil.checkSortImage(tplStr, advSort);
		
		// For the head part of a report page without a splash marker, the end-of-header marker is
		// renamed. checkXmlCsv, which runs later, then finds neither marker and returns an empty
		// head. The marker must be found past index 0 for this to happen.
		if (pageType == FMT_HTML_HEAD)
		{
			List<Map<String, Object>> report = (List<Map<String, Object>>) pageData.get("report");
			int poSplash=tplStr.indexOf(MRC_SPLASH);

			int poHead=tplStr.indexOf(END_MRC_HEAD);
			if(report != null && poSplash < 0 && poHead > 0 ) 
			{
				tplStr= StringUtils.replace(tplStr, END_MRC_HEAD,"<-- cut-head -->");
			}
		}
		
		// syntax pages mixes user_file and here.
		tplStr = insertUserFile(tplStr, cls, pageData, lib, path);

		tplStr = ImportUtilities.convertFreemarkerListAttributes(tplStr);
		
		tplStr = checkXmlCsv(tplStr);

		// Placeholder rewriting runs after the cut, on the kept part only.
		tplStr = pre_process_tpl(tplStr);
		
		
		 
		/*
		 * Transform cookie column 
		 * If cookie values exist transform HTML page
		*/
		String formName = (String) pageData.get("cookie_name");
		// A cookie_name in pageData turns on column reordering and removal driven by that form's
		// cookies.
		if(formName != null)
		{
			tplStr = transformHtml(tplStr, pageData);
		}
		
		// Transform HTML based on user spec
		UserSpec udSpec = (UserSpec) pageData.get("udspec");
		// A user spec relabels, resizes, reorders, colours and removes table columns.
		if (udSpec != null)
		{
			tplStr = transformHtmlForApplicationView (tplStr, pageData);  
		}
		
		String compareOnPeriod = (String) pageData.get("periodAnalysisEnabled");
		if (compareOnPeriod != null && !compareOnPeriod.isEmpty())
		{
			tplStr = removePeriodAnalysisFields (tplStr, pageData);  
		}
		
		StringTemplateLoader sl = new StringTemplateLoader();
		// Appending pageType gives each part of the same file its own loader name and cache key,
		// e.g. "list.html" rendered as head becomes "list.html30".
		if (pageType > 0)
		{
			skeleton += pageType;
		}
		// Links are disabled once more so that those brought in by the inserts and passes after
		// the first disabling also return false.
		if (skeleton.indexOf("PREVIEW") >= 0)
		{
			tplStr = StringUtils.replace(tplStr, "<a ", "<a onclick=\"return false\" ");			
		}		
		// Translation runs after all structural edits, using the locale and original library taken
		// from the page attribute.
		tplStr = LangUtil.translate(getLocale(pageData), tplStr, getOrigLib(pageData));		
		sl.putTemplate(skeleton, tplStr);
		// The key is literally "common-config-disable=1". When its value equals the Integer 1,
		// template errors are ignored; otherwise, including when it is null,
		// MrcTemplateExceptionHandler handles them.
		Integer disableDebug = (Integer)pageData.get("common-config-disable=1");
		// cfg belongs to this instance and gets a new loader on every call; this method and
		// appPage0 are synchronized on the instance, so calls through this overload on one
		// PageMaker run one at a time.
		cfg.setTemplateLoader(sl);

		cfg.setObjectWrapper(ObjectWrapper.BEANS_WRAPPER);
		cfg.setURLEscapingCharset("UTF-8");
		MrcTemplateExceptionHandler handler = new MrcTemplateExceptionHandler();

		cfg.setTemplateExceptionHandler(handler);
		if(Objects.equals(disableDebug, 1))
			cfg.setTemplateExceptionHandler(TemplateExceptionHandler.IGNORE_HANDLER);

		return appPage0(pageData, lib, skeleton, tplStr, cfg, writer);
	}


	/**
	Encodes a value for use inside a quoted HTML attribute of a template,
	so that it is neither read as markup nor as a template expression.
	*/
	private String attributeValue(String value)
	{
		// Each listed character becomes a decimal character reference, so '"' becomes &#34; and
		// '$' becomes &#36;. This way HTML does not read it as markup and FreeMarker does not read
		// it as ${ or #{ syntax.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if ("&<>\"'$#{}[]\\".indexOf(c) >= 0)
			{
				sb.append("&#").append((int) c).append(';');
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}


	/**
	Returns the template HTML kept in the session for this library and
	skeleton, if any, and marks that session entry as the current one.
	*/
	private String checkForPreview(Map<String, Object> pageData,
			String skeleton)
	{
		String html = null;
		try
		{
			HttpSession sess = (HttpSession) pageData.get("session");
			// A missing visitor throws inside the try, which is logged, and null is returned so
			// the caller loads the template from a file.
			Visitor visitor = (Visitor) pageData.get("visitor");
			String lib = visitor.getLibrary();
			// Session key format, e.g. library APP and skeleton list.html give
			// "HTML-Session-APP-list.html".
			String htmlSess = "HTML-Session-" + lib + "-" + skeleton;
			if (sess != null)
			{
				html = (String) sess.getAttribute(htmlSess);
			}
			if (html != null)
			{
				// Records which session entry supplied the HTML for this render.
				sess.setAttribute("Current-HTML-Session", htmlSess);
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage());
		}
		return html;
	}


	/**
	Builds a page from the template file realpath/lib/skeleton.
	*/
	public String appPage(Map<String, Object> pageData, String lib,
			String skeleton, String realpath, StringWriter writer)
	{
		String msg = null;
		if (appTemplates == null)
		{
			appTemplates = new Hashtable<String, Template>();
		}
		String tplStr = "";
		// A failure reading the file is only logged here; the returned value is always the result
		// of appPage0.
		try
		{
			// The file is realpath/lib/skeleton, without the WEB-INF/classes part used by the
			// other overload.
			String basedir = realpath + File.separator + lib;
			String file = basedir + File.separator + skeleton;

			tplStr = Utils.resourceFile("dummy", file);
			StringTemplateLoader sl = new StringTemplateLoader();
			sl.putTemplate(skeleton, tplStr);

			cfg.setTemplateLoader(sl);

			cfg.setObjectWrapper(ObjectWrapper.BEANS_WRAPPER);
			cfg.setURLEscapingCharset("UTF-8");
		}
		catch (Exception e)
		{
			log.error(e);
			msg = e.getMessage();
		}

		msg = appPage0(pageData, lib, skeleton, tplStr, cfg, writer);
		return msg;
	}


	/**
	Builds a page from the editor design template.
	*/
	public String previewPage(Map<String, Object> pageData, String lib,
			String skeleton, String realpath, StringWriter writer, Class<?> cls)
	{
		String msg = null;
		String basedir = realpath;
		try
		{
			// Designs live under realpath/editor/design/lib.
			basedir = realpath + sep + "editor" + sep + "design" + sep + lib;
			String file = basedir + sep + skeleton;

			String tplStr = Utils.resourceFile(skeleton, file);
			// An empty or blank design returns "error", which makes makePage fall back to the
			// application template.
			if (tplStr == null || tplStr.trim().length() == 0)
			{
				// no design available
				return "error";
			}
			// Here the template is cut before user files are inserted, the reverse of the order in
			// appPage.
			tplStr = checkXmlCsv(tplStr);
			tplStr = insertUserFile(tplStr, cls, pageData, lib, realpath);

			tplStr = pre_process_tpl(tplStr);

			StringTemplateLoader sl = new StringTemplateLoader();
			sl.putTemplate(skeleton, tplStr);

			cfg.setTemplateLoader(sl);

			// Design templates are compiled on every call and never enter the shared cache.
			Template template = cfg.getTemplate(skeleton);
			template.process(pageData, writer);

		}
		catch (Exception e)
		{
			log.error(e);
			log.error("Can not find design template in " + basedir);

			// Any failure, including a template error during processing, returns a non-null
			// message, so makePage renders the application page as well.
			msg = e.getMessage();
		}
		return msg;
	}


	/**
	 * In production the compiled template is cached under lib + skeleton with no separator, so lib
	 * "APP" and skeleton "list.html30" give the key "APPlist.html30". A cached template is reused
	 * only while the template text loaded into cfg is the same; other text is compiled and
	 * replaces it, so each key holds one template. reset() clears the cache.
	 */
	private synchronized String appPage0(Map<String, Object> pageData,
			String lib, String skeleton, String text, Configuration cfg, StringWriter writer)
	{
		String error = null;
		try
		{

			// set library too so that you can use same html template file
			// name in different libraries
			String key = lib + skeleton;
			Template template = null;
			// Outside production the template is compiled on every call, so edits to template
			// files show at once.
			if (AppRuntimeProperties.isProduction())
			{
				template = appTemplates.get(key);
				// The full template text is compared on every call, so a cached entry is replaced
				// whenever the session HTML, inserted files or pageData-driven passes give
				// different text.
				if (template == null || !text.equals(template.getCustomAttribute("mrcTemplateText")))
				{
					// getTemplate reads the text the caller just stored in cfg's
					// StringTemplateLoader under the skeleton name.
					template = cfg.getTemplate(skeleton);
					template.setCustomAttribute("mrcTemplateText", text);
					appTemplates.put(key, template);
				}
			}
			else
			{
				template = cfg.getTemplate(skeleton);
			}

			// The exception handler set on cfg sees template errors during processing before any
			// of the catches below.
			template.process(pageData, writer);
		}
		catch (TemplateException e)
		{
			log.error("Error:",e);
			error = e.getMessage();
		}
		catch (IOException e)
		{
			log.error("Error:",e);
			error = e.getMessage();
		}
		catch (Exception e)
		{
			log.error("Error:",e);
			error = e.getMessage();
		}
		// null means the page was rendered; otherwise this holds the message of the exception that
		// stopped it.
		return error;
	}


	public static void reset()
	{
		// Templates already held by running calls are not affected; only later lookups see the
		// empty cache.
		appTemplates = null;
		try
		{
			// The pause delays the return by about 200 ms, and an interruption during it is
			// ignored.
			Thread.sleep(200);
		}
		catch (Exception e)
		{
			// intentionally omitted
		}
	}


	/**
	Turns placeholder comments into FreeMarker expressions, unwraps
	${F_C_...} expressions and replaces the disabled navigation values.
	*/
	private String pre_process_tpl(String tplstr)
	{
		String str = tplstr;
		for (int i = 0; i < toBeReplaced.length; i++)
		{
			// For example "<!-- page.pageHead -->" becomes "${page.pageHead}". The dot in each
			// name is an unescaped regex dot, and "\\$" keeps the dollar sign literal in the
			// replacement.
			String tobe = "<!--\\s*" + toBeReplaced[i] + "\\s*-->";
			String replace = "\\${" + toBeReplaced [i] + "}";
			str = str.replaceAll(tobe, replace);
		}
		// Unwraps "${F_C_name}" to "F_C_name": the two characters "${" and the next "}" are
		// dropped, so "x${F_C_A}y" becomes "xF_C_Ay". The search repeats until no match remains
		// after index 0.
		String sear = "${F_C_";
		for (int pos = str.indexOf(sear); pos > 0; pos = str.indexOf(sear))
		{
			if (pos > 0)
			{
				int pos1 = str.indexOf("}", pos);
				str = str.substring(0, pos) + str.substring(pos + 2, pos1)
						+ str.substring(pos1 + 1);
			}
		}
		// disabled images
		String dis = "disabledtop";
		// Each replacement ends with a space, so value="disabledtop" becomes "${page.disabledTop}
		// ".
		String replace = "\\${page.disabledTop} ";
		str = navImage(str, dis, replace);
		dis = "disabledprev";
		replace = "\\${page.disabledPrev} ";
		str = navImage(str, dis, replace);
		dis = "disablednext";
		replace = "\\${page.disabledNext} ";
		str = navImage(str, dis, replace);
		dis = "disabledbtm";
		replace = "\\${page.disabledBtm} ";
		str = navImage(str, dis, replace);
		
		return str;
	}


	private String navImage(String str, String dis, String replace)
	{
		// The unquoted form value=disabledtop is used if it occurs anywhere; otherwise the quoted
		// form is replaced, quotes included. Only one of the two forms is replaced per call, and
		// the pattern is applied as a regex.
		String dis0 = "value=" + dis; // w/o quotes support
		if (str.indexOf(dis0) < 0)
		{
			dis0 = "value=\"" + dis + "\"";
		}

		String str0 = str;
		str0 = str0.replaceAll(dis0, replace);
		return str0;
	}


	public String insertUserFile(String tplstr, Class<?> cls, Map<String, Object> pageData,
			String lib, String path)
	{
		String tplsrc = tplstr;

		// suppress header and footer for the pages
		int hideHeaderFooter = 0;
		
		// hideHeaderFooter comes from whichever of the three page attribute types is present; any
		// non-zero value skips the header and footer inserts.
		if (pageData != null)
		{
			Object attr = pageData.get("page");
			if (attr instanceof PageAttrGrid)
			{
				PageAttrGrid gridPageAttr = ((PageAttrGrid) attr);
				hideHeaderFooter = gridPageAttr.getAttr().getHideHeaderFooter();
			}
			else if (attr instanceof PageAttr)
			{
				PageAttr pageAttr = ((PageAttr) attr);
				hideHeaderFooter = pageAttr.getHideHeaderFooter();
			}
			else if (attr instanceof PageAttrRpt)
			{
				PageAttrRpt rptPageAttr = ((PageAttrRpt) attr);
				hideHeaderFooter = rptPageAttr.getHideHeaderFooter();
			}
		}
		Matcher matcher = patLink.matcher(tplsrc);
		// A null pageData or a missing key throws during the cast and counts as false.
		boolean isInterpretivePreview;
		try {
			isInterpretivePreview = (boolean) pageData.get("isInterpretivePreview");
		} catch (Exception err) {
			isInterpretivePreview = false;
		}
		// Link files are inserted first, using a matcher built over the unchanged template.
		tplsrc = PageMakerUtil.insertLinkFile ( tplstr, path, lib, cls, matcher, isInterpretivePreview);

		// get file from server
		matcher = patFile.matcher(tplsrc);
		// Server files come next, then header and footer, then plain user_file inserts, and each
		// matcher is built on the latest text.
		tplsrc = PageMakerUtil.insertFileFromServer(tplsrc,  matcher); 
		
		if (hideHeaderFooter == 0) {

			matcher = patHead.matcher(tplsrc);
			tplsrc = insertUserFile2(tplsrc, cls, matcher, pageData);			

			matcher = patFoot.matcher(tplsrc);
			tplsrc = insertUserFile2(tplsrc, cls, matcher, pageData);
		}

		matcher = pat.matcher(tplsrc);
		tplsrc = insertUserFile2(tplsrc, cls, matcher, pageData);

		return tplsrc;
	}



	
	public String insertUserFile2(String tplstr, Class<?> cls, Matcher matcher, Map<String, Object> pageData)
	{
		String tplsrc = tplstr;
		
		while (matcher.find())
		{
			int start = matcher.start();
			int end = matcher.end();
			// The comment text is taken from tplstr, the string the matcher scans, while the
			// replacements build up in tplsrc. replaceAll takes the comment literally and swaps
			// every occurrence of it at once.
			String commentStr = tplstr.substring(start, end);

			// Example: <!-- insert user_file="iheader.html" here --> gives iheader.html.
			String fileName = userFileName(commentStr);

			if (pageData != null)
			{
				// userinsert replaces the name when it contains the name, so fileName
				// "iheader.html" and userinsert "custom/iheader.html" load "custom/iheader.html".
				String userinsert = (String) pageData.get("userinsert");
				if ((userinsert != null) && (userinsert.indexOf(fileName) >= 0))
				{
					fileName = userinsert;
				}
			}
			String userFile = "";
			// JUST FOR PREVIEW
			boolean isInterpretivePreview;
			try {
				// A missing key or a null pageData throws during the cast and counts as false.
				isInterpretivePreview = (boolean) pageData.get("isInterpretivePreview");
			} catch (Exception err) {
				isInterpretivePreview = false;
			}
			// In interpretive preview the file is read from the mrcjava counterpart of the
			// context's WEB-INF/classes/appLib folder, or from cloud_app_class_dir/appLib when
			// that is set.
			if (isInterpretivePreview)
			{
				ServletContext context = (ServletContext) pageData
						.get("context");
				String fileloc = context.getRealPath ( "/WEB-INF"+sep +"classes" +sep+(String)pageData.get("appLib") );
				String file2 = fileloc.replace("mrcwebgui", "mrcjava") + sep + fileName;					
				String cloudDir = (String) pageData.get("cloud_app_class_dir");
				if (cloudDir != null)
				{
					file2 = cloudDir + sep + (String)pageData.get("appLib") + sep + fileName;
				}
				userFile = Utils.resourceFile("dummy", file2);
			}
			else
			{
				// load classes for header and navbar
				Class<?> resourceClass = cls;
				String clsname = cls.getName();
				// Classes whose name starts with MRCX load iheader.* and nav-bar.* through
				// GARTANIA.M01000s. If that class is missing, the stack trace is printed and the
				// page's own class is used.
				if (clsname.startsWith("MRCX")
						&& (fileName.startsWith("iheader.") || fileName
								.startsWith("nav-bar.")))
				{
					try
					{
						resourceClass = Class.forName("GARTANIA.M01000s");
					}
					catch (ClassNotFoundException e)
					{
						e.printStackTrace();
					}
				}

				// in json preview able to load header and navbar from selected folder from editor
				if (pageData != null)
				{
					// For the editor preview, the JSON app and the analytics servlet classes, a
					// non-blank pathToHeader is put in front of the file name, which is then
					// loaded with resourceFile("header", ...).
					String pathToHeader = (String) pageData.get("pathToHeader");
					if (clsname.indexOf("mrcEditPreview") > -1 && pathToHeader != null
							&& pathToHeader.trim().length() > 0) {
						fileName = pathToHeader + sep + fileName;
						userFile = Utils.resourceFile("header", fileName);
					} else if (clsname.indexOf("json2web.AppByJson") > -1
							&& pathToHeader != null && pathToHeader.trim().length() > 0) {
						fileName = pathToHeader + sep + fileName;
						userFile = Utils.resourceFile("header", fileName);
					} 
					else if (clsname.indexOf("mrc.AnalyticsServlet") > -1
							&& pathToHeader != null && pathToHeader.trim().length() > 0) {
						fileName = pathToHeader + sep + fileName;
						userFile = Utils.resourceFile("header", fileName);
					}
					else
					{
						userFile = Utils.resourceFile(fileName, resourceClass);
					}
				} else 
				{
					userFile = Utils.resourceFile(fileName, resourceClass);					
				}
			}
			
			// A missing or blank file is inserted as the visible text "Can not find file: name"
			// instead of stopping the render.
			if (userFile == null || userFile.trim().length() == 0)
			{
				userFile = "Can not find file: " + fileName;
			}
			// replace the insert comment with the file content
			log.debug("Insert user file: " + fileName);
			// quoteReplacement keeps any $ and \ in the file content literal in replaceAll.
			userFile = Matcher.quoteReplacement(userFile);
			tplsrc = tplsrc.replaceAll(Pattern.quote(commentStr), userFile);
		}
		return tplsrc;
	}


	/**
	 * Returns the quoted token without its quotes, or an empty string when the comment has no
	 * quoted token.
	 */
	private String userFileName(String commentStr)
	{
		String fileName = "";
		Matcher matcher = pat2.matcher(commentStr);
		if (matcher.find())
		{
			int start = matcher.start() + 1;
			int end = matcher.end() - 1;
			fileName = commentStr.substring(start, end);
		}
		return fileName;
	}


	private String checkXmlCsv(String pageStr)
	{
		// default is no pre processing
		if (pageType < FMT_XML)
		{
			return pageStr;
		}

		String page = "";
		int pos = 0;
		int pos1 = 0;
		// XML keeps the text before the first "<csv>" and also cuts at a "</csv>" found in that
		// part; with no "<csv>", or one at index 0, the result is empty.
		if (pageType == FMT_XML)
		{
			pos1 = pageStr.indexOf("<csv>", pos);
			if (pos1 > 0)
			{
				page = pageStr.substring(0, pos1);
				pos1 = page.indexOf("</csv>");
				if (pos1 > 0)
				{
					page = page.substring(0, pos1);
				}
			}
		}
		// CSV takes the text after "<csv>" (5 characters) up to "</csv>" and turns every comma
		// into a tab.
		if (pageType == FMT_CSV)
		{
			pos = pageStr.indexOf("<csv>");
			page = pageStr.substring(pos + 5);
			pos1 = page.indexOf("</csv>");
			if (pos1 > 0)
			{
				page = page.substring(0, pos1);
			}
			page = page.replaceAll(",", "\t");
		}

		// True CSV keeps the same slice but leaves the commas in place.
		if (pageType == FMT_TRUE_CSV)
		{
			pos = pageStr.indexOf("<csv>");
			page = pageStr.substring(pos + 5);
			pos1 = page.indexOf("</csv>");
			if (pos1 > 0)
			{
				page = page.substring(0, pos1);
			}
		}

		// Type 14 uses <txt> tags, trims the slice and turns each \n into \r\n; without </txt> the
		// text after <txt> is kept untrimmed and unconverted.
		if (pageType == 14)
		{
			pos = pageStr.indexOf("<txt>");
			page = pageStr.substring(pos + 5);
			pos1 = page.indexOf("</txt>");
			if (pos1 > 0)
			{
				page = page.substring(0, pos1).trim();

				page = StringUtils.replace (page, "\n", "\r\n");
		    }  
		}

		// The head runs through the splash marker, 17 being the length of "<!--mrc_splash-->";
		// without a splash it runs through the end-of-header marker, and without either it is
		// empty.
		if (pageType == FMT_HTML_HEAD)
		{
			pos = pageStr.indexOf(MRC_SPLASH);
			int po2=pageStr.indexOf(END_MRC_HEAD);
			if(pos >= 0)
			{
				page = pageStr.substring(0, pos + 17);				
			}
			else if(po2 > 0)
			{
				page = pageStr.substring(0, po2 + END_MRC_HEAD.length());				
			}
			else 
			{
				page="";
			}				
		}

		// The footer runs from the debugInfo comment to the end and is empty when that comment is
		// missing or at index 0.
		if (pageType == FMT_HTML_FOOT)
		{
			pos = pageStr.indexOf("<!-- page.debugInfo -->");
			if (pos > 0)
			{
				page = pageStr.substring(pos);
			} else
			{
				page="";
			}
			
		}
			
		// The body lies between the splash marker and the character before debugInfo. For example
		// "H<!--mrc_splash-->B\n<!-- page.debugInfo -->F" gives "B", since the newline before the
		// marker is dropped.
		if (pageType == FMT_HTML_BODY)
		{
			pos = pageStr.indexOf(MRC_SPLASH);
			pos1 = pageStr.indexOf("<!-- page.debugInfo -->");
			if (pos >= 0 && pos1 > 0)
			{
				page = pageStr.substring(pos + 17, pos1 - 1);
			}
			else if (pos >= 0 && pos1 < 0)
			{
				page = pageStr.substring(pos + 17);
			}
			else if (pos < 0 && pos1 > 0)
			{
				page = pageStr.substring(0, pos1 - 1);
			}
			else
			{
				page = pageStr;
			}
		}
		
		String bodySearch="<body";
		// Like the body part, but it starts after the '>' of the first "<body" tag, so body
		// attributes are allowed; empty prompt sections are then cut.
		if (pageType == FMT_OPT_HTML_BODY)
		{
			pos = pageStr.indexOf(bodySearch);
			pos1 = pageStr.indexOf("<!-- page.debugInfo -->");
			if (pos >= 0 && pos1 > 0)
			{
				int nextClose = pageStr.indexOf(">", pos);				
				page = pageStr.substring(nextClose + 1, pos1 - 1);
			}
			else if (pos >= 0 && pos1 < 0)
			{
				int nextClose = pageStr.indexOf(">", pos);
				page = pageStr.substring(nextClose + 1);
			}
			else if (pos < 0 && pos1 > 0)
			{
				page = pageStr.substring(0, pos1 - 1);
			}
			else
			{
				page = pageStr;
			}
			// cut away prompt section if empty
			page = Utils.cutPromptSection(page);			
		}
		// Everything up to and including the '>' that closes the first "<body" tag, or empty when
		// there is no body tag.
		if (pageType == FMT_HTML_HEAD_1PAGE)
		{
			page="";
			pos = pageStr.indexOf(bodySearch);	
			if(pos >= 0)
			{
				int nextClose = pageStr.indexOf(">", pos);

				page = pageStr.substring(0, nextClose + 1);				
			}
		}
		// From "</body>" to the end, only when that tag is found past index 0.
		if (pageType == FMT_HTML_FOOT_1PAGE)
		{
			page="";
			pos = pageStr.indexOf("</body>");	
			if(pos >0)
			{
				page = pageStr.substring(pos);				
			}
		}
		// Only an exact "<body>" (6 characters) is matched, so a body tag with attributes keeps
		// the whole page; the character just before "</body>" is dropped.
		if (pageType == FMT_HTML_BODY_1PAGE)
		{
			pos = pageStr.indexOf("<body>");
			pos1 = pageStr.indexOf("</body>");			
			if (pos >= 0 && pos1 > 0)
			{
				page = pageStr.substring(pos + 6, pos1 - 1);				
			} else
			{
				page = pageStr;
			}		
		}
		return page;
	}


	/**
	 * Marker comment that ends the header part; appPage renames it to hide the head of report
	 * pages.
	 */
	private static String END_MRC_HEAD="<!-- End mrc Header -->";

	/**
	 * Marker comment between head and body; the 17 used in checkXmlCsv is its length.
	 */
	public static String MRC_SPLASH="<!--mrc_splash-->";
	/**********************************
	 * Method to transform table columns
	 **********************************/

	public String transformHtml(String pageOutput, Map<String, Object> pageDataMap)
	{
		String formName = (String) pageDataMap.get("cookie_name");
				
//		${reorderClass} handling 
		pageOutput = StringUtils.replace(pageOutput, "${reorderClass}", "reorder_column");
		// FreeMarker tags are swapped for plain tokens before jsoup parses the text, and every
		// return path below swaps them back. Early returns give back the unparsed text, not
		// doc.html().
		pageOutput = protectMrcTags(pageOutput);
		Document doc = Jsoup.parse(pageOutput);		       
		// Pretty printing is off so whitespace is kept, and xhtml escaping is used when the
		// document is written back.
		doc.outputSettings(new Document.OutputSettings().prettyPrint(false));		
		doc.outputSettings().escapeMode (Entities.EscapeMode.xhtml);
		Cookie[] cookies = (Cookie[]) pageDataMap.get("cookies");
		String cookieValue = "";
		String removeCookieValue = "";
		
		if (cookies == null)
		{
			pageOutput = unProtectMrcTags(pageOutput);
			return pageOutput;
		}
		for (int i = 0; i < cookies.length; i++)
		{
			Cookie cookie = cookies[i];
			// The cookies are formName + "_column_order" and formName + "_column_remove", each
			// holding field names joined by "-", e.g. "CITY-NAME".
			if (cookie.getName().equals(formName + "_column_order"))
			{
				cookieValue = cookie.getValue();
			}
			if(cookie.getName().equals(formName + "_column_remove"))
			{
				removeCookieValue = cookie.getValue();
			}
		}
		if(cookieValue.equals("") && removeCookieValue.equals(""))
		{
			pageOutput = unProtectMrcTags(pageOutput);
			return pageOutput;
		}
		String[] fieldAry = cookieValue.split("-");		
		Element table = doc.select(".reorder_column").first();
		if (table == null )
		{
			pageOutput = unProtectMrcTags(pageOutput);
			return pageOutput;
		}
		
		// Paging rows are left out so their cells are never moved or removed.
		Elements elms = table.select("tr").not(".paging-row");
		Element firstRow = table.select("tr").not(".paging-row").first();
		int reportColumnCounter = 0;

		// check for odd situations table may have changed form wise order may be out of sync

		List<String> adjustedFieldList = new ArrayList<String>();
		for(int i=0; i < fieldAry.length && !cookieValue.isEmpty(); i++)
		{
			if(fieldAry[i].isEmpty()){
				continue;
			}
			
			Element th = firstRow.select("th[data-col=" + fieldAry[i] + "]").first();
			if (th != null) {
				adjustedFieldList.add(fieldAry[i]);
			}
		}
		
		fieldAry = adjustedFieldList.toArray (new String [adjustedFieldList.size()]);
		
		// Field i is moved to slot i in every row: the first before cell 0, each later one after
		// cell i-1. For order "C-A" on columns A,B,C, C moves to the front (C,A,B), then A goes
		// after C (C,A,B).
		for(int i=0; i < fieldAry.length && !cookieValue.isEmpty(); i++)
		{
			if(fieldAry[i].isEmpty()){
				continue;
			}
			
			Element th = firstRow.select("th[data-col=" + fieldAry[i] + "]").first();
			if (th == null)
				continue;			

			int colIndex = th.elementSiblingIndex();
			
			for (Element el : elms)
			{
				if (i == 0) {
					Element moveTd = el.select("th:eq(" + colIndex + "),td:eq(" + colIndex + ")").first();
					if (moveTd != null)
						el.select("th:eq(0),td:eq(0)").first().before(moveTd);
				} else {
					Element moveTd = el.select("th:eq(" + colIndex + "),td:eq(" + colIndex + ")").first();
					if (moveTd != null)
						el.select("th:eq(" + (i -1 ) + "),td:eq(" + (i -1 )+ ")").first().after(moveTd);
				}
			}
			reportColumnCounter++;
		}
		
		//Remove the column if cookie selected
		if(removeCookieValue.trim().equals(""))
		{
			pageOutput = doc.html();
			pageOutput = unProtectMrcTags(pageOutput);
			return pageOutput;
		}
		else
		{
			// Each named column's index is looked up again from its header, so it reflects earlier
			// removals, and the cell at that index is removed from every non-paging row.
			fieldAry = removeCookieValue.split("-");
			
			for (int i = 0; i < fieldAry.length && !removeCookieValue.isEmpty() ; i++)
			{
				Element th = firstRow.select("th[data-col=" + fieldAry[i] + "]").first();
				if (th == null)
					continue;
				
				int colIndex = th.elementSiblingIndex();
				
				for (Element el : elms) 
				{
					if (i == 0) 
					{
						Element moveTd = el.select("th:eq(" + colIndex + "),td:eq(" + colIndex + ")").first();
						if (moveTd != null)
							moveTd.remove();							
					}
					else 
					{
						Element moveTd = el.select("th:eq(" + colIndex + "),td:eq(" + colIndex + ")").first();
						if (moveTd != null)
							moveTd.remove();	
					}
				}
			}
			pageOutput = doc.html();
			pageOutput = unProtectMrcTags(pageOutput);
			return pageOutput;					
		}	
	}
	
	
	public String transformHtmlForApplicationView (String templateStr, Map<String, Object> pageDataMap) {
		
		UserSpec spec = (UserSpec) pageDataMap.get("udspec");
		
		if (spec == null)
		{
			return templateStr;
		}		
		
		templateStr = protectMrcTags(templateStr);
		Document doc = Jsoup.parse(templateStr);
		Object attr = pageDataMap.get("page");
		// The application's field list comes from the page attribute and stays empty when the
		// attribute is of another type.
		List<AppField> appfields = new ArrayList<AppField>();
		if (attr instanceof PageAttrGrid)
		{
			PageAttrGrid gridPageAttr = ((PageAttrGrid) attr);
			appfields = gridPageAttr.getAttr().getAppfields();
		}
		else if (attr instanceof PageAttr)
		{
			PageAttr pageAttr = ((PageAttr) attr);
			appfields = pageAttr.getAppfields();
		}
		else if (attr instanceof PageAttrRpt)
		{
			PageAttrRpt rptPageAttr = ((PageAttrRpt) attr);
			appfields = rptPageAttr.getAppfields();
		}
		List<UserSpecField> fields = spec.getFields();
		if (fields == null) 
		{
			fields = new ArrayList<UserSpecField>();
		}
		if (fields.size() > 0)
		{
			// Fields are put in spec order before columns are moved.
			fields = UserSpecUtil.orderFields(fields);
		}
		Element table = doc.select(".data-table").first();
		if (table == null)
		{
			templateStr = unProtectMrcTags(templateStr);
			return templateStr;
		}
		Elements elms = table.select("tr");
		Element firstRow = table.select("tr.table-header").first();
		int reportColumnCounter = 0;
		int idx = 0;
		// Each spec field that has a header gets its label and width set, then its column moves:
		// the first to the front, later ones after the slot given by reportColumnCounter - 1. A
		// field without a header still advances both counters.
		for (UserSpecField field : fields) {
			Element th = firstRow.select("th[data-col=" + field.getFieldName() + "]").first();
			if (th == null)
			{	
				idx++;
				reportColumnCounter++;
				continue;
			}
			
			UserSpecUtil.setLabel(th, field);
			UserSpecUtil.setColumnWidth(th, field); 
			
			int colIndex = th.elementSiblingIndex();
			
			for (Element el : elms)
			{
				if (idx == 0) {
					Element moveTd = el.select("th:eq(" + colIndex + "),td:eq(" + colIndex + ")").first();
					if (moveTd != null)
					{	
						el.select("th:eq(0),td:eq(0)").first().before(moveTd);
					
						// Only td cells get background, font colour and CSS class; header cells
						// keep their own styling.
						if(moveTd.tagName().toLowerCase().equals("td"))
						{
							UserSpecUtil.setBackgroundColor(moveTd, field);
							UserSpecUtil.setFontColor(moveTd, field);  
							UserSpecUtil.setCellClass(moveTd, field, pageDataMap);
						}
					}
				} else {
					Element moveTd = el.select("th:eq(" + colIndex + "),td:eq(" + colIndex + ")").first();				
					if (moveTd != null)
					{
						el.select("th:eq(" + (reportColumnCounter -1 ) + "),td:eq(" + (reportColumnCounter -1 )+ ")").first().after(moveTd);
						
						if(moveTd.tagName().toLowerCase().equals("td"))
						{
							UserSpecUtil.setBackgroundColor(moveTd, field);
							UserSpecUtil.setFontColor(moveTd, field);  
							UserSpecUtil.setCellClass(moveTd, field, pageDataMap);
						}
					}
				}
			}
			reportColumnCounter++;
			idx++;
		}

		// Application fields not named in the spec are removed, matched by alias when set and by
		// name otherwise.
		List<String> removeFields = getFieldsToRemove(appfields, fields);
		if (removeFields.size() == 0) 
		{
			templateStr = doc.html();
			templateStr = unProtectMrcTags(templateStr);
			return templateStr;
		}
		idx = 0;
		
		for (String field : removeFields){
			Element th = firstRow.select("th[data-col=" + field + "]").first();
			if (th == null)
				continue;
			
			int colIndex = th.elementSiblingIndex();
			for (Element el : elms) {
				// Paging rows are skipped during removal.
				if (el.hasClass("tr-paging"))
				{
					continue;
				}
				
				if (idx == 0) {
					Element moveTd = el.select("th:eq(" + colIndex + "),td:eq(" + colIndex + ")").first();
					if (moveTd != null)
						moveTd.remove();				
				} else {
					Element moveTd = el.select("th:eq(" + colIndex + "),td:eq(" + colIndex + ")").first();
					if (moveTd != null)
						moveTd.remove();				
				}
			}
			idx++;
		}
		
		templateStr = doc.html();
		templateStr = unProtectMrcTags(templateStr);
		
		return templateStr;
	}	

	public String removePeriodAnalysisFields (String templateStr, Map<String, Object> pageDataMap) {
		
		templateStr = protectMrcTags(templateStr);
		Document doc = Jsoup.parse(templateStr);
		doc.outputSettings(new Document.OutputSettings().prettyPrint(false));		
		Element table = doc.select(".data-table").first();
		if (table == null)
		{
			templateStr = unProtectMrcTags(templateStr);
			return templateStr;
		}
		Elements elms = table.select("tr");
		Element firstRow = table.select("tr.table-header").first();
		// Period columns (th.show-period) are removed by default; a non-empty compareOn removes
		// the original columns (th.show-original) instead.
		String selector = "th.show-period";
		String compareOnPeriod = (String) pageDataMap.get("compareOn");
		if (compareOnPeriod != null && !compareOnPeriod.isEmpty())
			selector = "th.show-original";

		Elements ths = firstRow.select(selector);
		// The header cells are collected first, but each index is read at removal time, so it
		// counts the columns still present after the earlier removals.
		for (Element th : ths) {
			int colIndex = th.elementSiblingIndex();
			for (Element el : elms) {
				if (el.hasClass("tr-paging"))
				{
					continue;
				}
				Element moveTd = el.select("th:eq(" + colIndex + "),td:eq(" + colIndex + ")").first();
				if (moveTd != null)
					moveTd.remove();				
			}
		}
		templateStr = doc.html();
		templateStr = unProtectMrcTags(templateStr);
		
		return templateStr;  
	}

	/**
	 * Names are compared exactly and case-sensitively, using the alias when set. For example, app
	 * fields CUST and AMT (alias "Amount") against spec field CUST give ["Amount"].
	 */
	public List<String> getFieldsToRemove(List<AppField> appfields, List<UserSpecField> fields)
	{
		List<String> removeFields = new ArrayList<String>();
		Iterator<AppField> iter = appfields.iterator();
		while (iter.hasNext())
		{
			AppField fld = iter.next();
			boolean removeField = true;
			for(UserSpecField userField : fields )
			{
				String name = fld.getAlias() == null ? fld.name : fld.getAlias(); 
				if ( name.equals(userField.getFieldName())){
					removeField = false;
					break;
				}
			}
			if (removeField)
			{
				String name = fld.getAlias() == null ? fld.name : fld.getAlias();
				removeFields.add(name);
			}
		}
		return removeFields;
	}

	/**
	 * Tokens stand in for FreeMarker directives that jsoup would otherwise change. The token words
	 * must not occur elsewhere in the template, because unProtectMrcTags turns every occurrence
	 * back.
	 */
	public String protectMrcTags(String pageStr)
	{
		pageStr = pageStr.replaceAll("<@mrc_img_dataset>", "mrc_img_dataset1");
		pageStr = pageStr.replaceAll("</@mrc_img_dataset>", "mrc_img_dataset2");
		pageStr = pageStr.replaceAll("<@mrc_img_src>", "mrc_img_src1");
		pageStr = pageStr.replaceAll("</@mrc_img_src>", "mrc_img_src2");
		pageStr = pageStr.replaceAll("<@calc>", "mrc_calc1");
		pageStr = pageStr.replaceAll("</@calc>", "mrc_calc2");
		
		pageStr = StringUtils.replace(pageStr, "${modeSelect", "${msmrc"); 
		pageStr = StringUtils.replace(pageStr, "page.max_rows?trim ==", "max_rows_protect"); 
		pageStr = StringUtils.replace(pageStr, "<#if page.message?trim != ''>", "page_message_protect");
		// Every </#if> is protected, not only the one closing the page.message test.
		pageStr = StringUtils.replace(pageStr, "</#if>", "protect_#_if");
		return pageStr;
	}

	/**
	 * Reverses each replacement of protectMrcTags; the tokens are all distinct, so the order of
	 * the steps does not change the result.
	 */
	public String unProtectMrcTags(String pageStr)
	{
		pageStr = pageStr.replaceAll("mrc_img_dataset1", "<@mrc_img_dataset>");
		pageStr = pageStr.replaceAll("mrc_img_dataset2", "</@mrc_img_dataset>");
		pageStr = pageStr.replaceAll("mrc_img_src1", "<@mrc_img_src>");
		pageStr = pageStr.replaceAll("mrc_img_src2", "</@mrc_img_src>");
		pageStr = StringUtils.replace(pageStr, "${msmrc", "${modeSelect");
		pageStr = pageStr.replaceAll("mrc_calc1", "<@calc>");
		pageStr = pageStr.replaceAll("mrc_calc2", "</@calc>");
		pageStr = StringUtils.replace(pageStr, "max_rows_protect", "page.max_rows?trim ==");
		pageStr = StringUtils.replace(pageStr, "page_message_protect", "<#if page.message?trim != ''>");
		pageStr = StringUtils.replace(pageStr, "protect_#_if", "</#if>");
		return pageStr;
	}

	/**
	 * Returns null when the page attribute is none of the three known types; appPage passes the
	 * result to LangUtil.translate.
	 */
	public String getLocale(Map<String, Object> pageDataMap) 
	{
		Object attr = pageDataMap.get("page");
		String locale = null;
		List<AppField> appfields = new ArrayList<AppField>();
		if (attr instanceof PageAttrGrid)
		{
			PageAttrGrid gridPageAttr = ((PageAttrGrid) attr);
			locale = gridPageAttr.getAttr().getLocale();
		}
		else if (attr instanceof PageAttr)
		{
			PageAttr pageAttr = ((PageAttr) attr);
			locale = pageAttr.getLocale();
		}
		else if (attr instanceof PageAttrRpt)
		{
			PageAttrRpt rptPageAttr = ((PageAttrRpt) attr);
			locale = rptPageAttr.getLocale();
		}
		return locale;
	}
	/**
	 * Same lookup as getLocale, for the original library, which is passed to LangUtil.translate
	 * together with the locale.
	 */
	public String getOrigLib(Map<String, Object> pageDataMap) 
	{
		Object attr = pageDataMap.get("page");
		String lib = null;
		List<AppField> appfields = new ArrayList<AppField>();
		if (attr instanceof PageAttrGrid)
		{
			PageAttrGrid gridPageAttr = ((PageAttrGrid) attr);
			lib = gridPageAttr.getAttr().getOrigLibrary();
		}
		else if (attr instanceof PageAttr)
		{
			PageAttr pageAttr = ((PageAttr) attr);
			lib = pageAttr.getOrigLibrary();
		}
		else if (attr instanceof PageAttrRpt)
		{
			PageAttrRpt rptPageAttr = ((PageAttrRpt) attr);
			lib = rptPageAttr.getOrigLibrary();
		}
		return lib;
	}
}
