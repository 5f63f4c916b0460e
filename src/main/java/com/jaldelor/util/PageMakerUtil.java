/*
 * Builds page text for rendering. It splices external files into template content, inlines linked
 * CSS as <style> blocks for PDF output, strips sort-column markup, merges content with a
 * FreeMarker data model and fills that model with shared helper objects. The two insert methods
 * take a Matcher the caller built over the content and replace each matched directive with the
 * file's text, or with a not-found message. The three PDF CSS methods share one flow: collect each
 * resolvable stylesheet link's content, pass it through getAdditionalPdfStyles, insert the styles
 * before the first resolved link, turn nav tags into divs, then call checkSortImage. Static fields
 * hold only constants and compiled patterns.
 */
package com.jaldelor.util;

import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.UserInfo;
import com.jaldelor.micro2.BarCode;
import com.jaldelor.micro2.Compare;
import com.jaldelor.micro2.DateFormat;
import com.jaldelor.micro2.Encrypt;
import com.jaldelor.micro2.ImageLocator;
import com.jaldelor.micro2.Import;
import com.jaldelor.micro2.JSONLookup;
import com.jaldelor.micro2.Mask;
import com.jaldelor.micro2.PrivilegeAccess;
import com.jaldelor.micro2.RoleAccess;
import com.jaldelor.micro2.SessionFreemarker;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.ObjectWrapper;
import freemarker.template.Template;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PageMakerUtil
{
    /**
     * Old link-file names that insertLinkFile redirects to the .css names below; that method
     * compares against matching string literals, not these constants.
     */
    public static final String SERVLET_CSS_OLD = "mrc_servlet_stylesheet_css.html";
    public static final String SERVLET_CSS_MOBILE_OLD = "mrc_servlet_stylesheet_css_mobile.html";
    public static final String SERVLET_CSS_TABLET_OLD = "mrc_servlet_stylesheet_css_tablet.html";
    public static final String SERVLET_CSS_NEW = "mrc_servlet_stylesheet.css";
    public static final String SERVLET_CSS_MOBILE_NEW = "mrc_servlet_stylesheet_mobile.css";
    public static final String SERVLET_CSS_TABLET_NEW = "mrc_servlet_stylesheet_tablet.css";
    /**
     * Marker comments that getAdditionalPdfStyles searches for inside a stylesheet; the
     * declaration right after each marker, up to its first semicolon, becomes a PDF header
     * background override.
     */
    public static final String SERVLET_CSS_PDF_TABLE_HEADER_STYLE = "/*PDF_TABLE_HEADER*/";
    public static final String SERVLET_CSS_PDF_HEADER_STYLE = "/*PDF_HEADER_COLOR*/";
    public static final String ADV_SORT_KEY = "advancedSort-key-datamap";

    /**
     * Platform path separator used to build file system paths; in the PDF methods, URL slashes in
     * hrefs are converted to it.
     */
    private static String sep = File.separator;
    
	private static final Logger log = LogManager.getLogger(PageMakerUtil.class);


	/**
	 *	Insert link file into content, including under assets folder.
	 *	@param	tplstr	= content to process
	 *	@param	path	= web folder path of the application
	 *	@param	lib		= sub folder name under WEB-INF/classes.
	 *	@param	cls		= class object to find resource by name
	 *	@param	matcher	= pattern matcher object
	 * 	@param  isInterpretivePreview = generating from interpretive form preview
	 *	@return the content including inserted link files.
	 */
	public static String insertLinkFile(String tplstr, String path, String lib, Class<?> cls, Matcher matcher, boolean isInterpretivePreview)
	{
		// Replacements go into this copy while match positions come from tplstr, so commentStr is
		// always cut from the unmodified input.
		String tplsrc = tplstr;
		while (matcher.find())
		{
			// Each match represents a link file to get
			int start = matcher.start();
			int end = matcher.end();
			String commentStr = tplstr.substring(start, end);
			// The file name is the first quoted token in the directive, or an empty string if
			// there is none.
			String fileName = userFileName(commentStr);
			// check for mpower
			String contextPath = CheckEmbedded.contextPath;

			// Swaps the literal /mrcwebgui segment of the web path for the context path held by
			// CheckEmbedded.
			String pathJava = StringUtils.replace(path,
					"/mrcwebgui", contextPath);

			// Default location is WEB-INF/classes/<lib>/<fileName>; the three old stylesheet names
			// are redirected under mrcclasses/<lib>, e.g. mrc_servlet_stylesheet_css_mobile.html
			// becomes <pathJava>/mrcclasses/<lib>/mrc_servlet_stylesheet_mobile.css.
			String linkCss = pathJava + sep + "WEB-INF" + sep + "classes" + sep + lib + sep + fileName;
			String newloc = pathJava + sep + "mrcclasses" + sep + lib + sep;
			if (fileName.equals("mrc_servlet_stylesheet_css.html"))
				linkCss = newloc  + "mrc_servlet_stylesheet.css";
			else if (fileName.equals("mrc_servlet_stylesheet_css_mobile.html"))
				linkCss = newloc  + "mrc_servlet_stylesheet_mobile.css";
			else if (fileName.equals("mrc_servlet_stylesheet_css_tablet.html"))
				linkCss = newloc  + "mrc_servlet_stylesheet_tablet.css";

			String userFile = "";
			// indexOf > 0 means a path that begins with mrcwebgui at position 0 does not count as
			// mpower.
			boolean isMpower = path.indexOf("mrcwebgui") > 0;  // mpower from customer web content
			// Interpretive previews, and the three stylesheet names outside mpower, read from the
			// computed path; mpower otherwise resolves the bare name through cls; all remaining
			// files also read from the computed path.
			if(isInterpretivePreview || ((fileName.equals("mrc_servlet_stylesheet_css.html") || fileName.equals("mrc_servlet_stylesheet_css_mobile.html") || fileName.equals("mrc_servlet_stylesheet_css_tablet.html"))  && !isMpower))
				userFile = Utils.resourceFile("dummy", linkCss);
			else if(isMpower || (linkCss == null || linkCss.isEmpty()))
				userFile = Utils.resourceFile(fileName, cls);
			else
				userFile = Utils.resourceFile("dummy", linkCss);
			// A missing or blank file is not fatal: the directive is replaced by a visible error
			// message, which is also logged.
			if (userFile == null || userFile.trim().length() == 0)
			{
				userFile = "Can not find file: " + fileName + " (" + linkCss + ")";
				log.error(userFile);
			}
			log.debug("Insert user file: " + fileName);

			// Escapes $ and backslashes so replaceAll inserts the file text literally; the
			// directive itself is quoted, so every occurrence of the same directive text is
			// replaced at once.
			userFile = Matcher.quoteReplacement(userFile);

			// Replace
			tplsrc = tplsrc.replaceAll(Pattern.quote(commentStr), userFile);
		}
		return tplsrc;
	}

	// Use a file name of absolute path to locate the file and insert the file.
	public static String insertFileFromServer(String tplstr, Matcher matcher){
		
		// Each file opened in the loop is closed in the finally block of that iteration.
		BufferedReader br = null;
		String tplsrc = tplstr;
		while (matcher.find())
		{
			// Each match represents a link file to get
			int start = matcher.start();
			int end = matcher.end();
			String commentStr = tplstr.substring(start, end);
			// Here the quoted token is a file system path, read directly with FileInputStream; a
			// relative path resolves against the working directory.
			String fileName = userFileName(commentStr);
			String userFile ="";
	 		try
			{
				// Uses the platform default charset; readLine strips line terminators and each
				// line gets a \n, so CRLF endings become LF.
				br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
	 			StringBuilder sb = new StringBuilder();
							
			    String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
					sb.append('\n');
				}
				userFile=sb.toString();
			}
			catch (Exception ex)
			{
				// A read failure is logged and leaves userFile empty, which then produces the
				// not-found message below.
				log.error("Failed to insert file " + fileName, ex);
			}
			finally
			{
				if (br != null)
				{
					try
					{
						br.close();
					}
					catch (Exception e)
					{
					}
				}
			}

			if (userFile == null || userFile.trim().length() == 0)
			{
				userFile = "Cannot find file: " + fileName;
				log.error(userFile);
			}
			log.debug("Insert user file: " + fileName);

			userFile = Matcher.quoteReplacement(userFile);

			// Replace
			tplsrc = tplsrc.replaceAll(Pattern.quote(commentStr), userFile);
		}
		return tplsrc;
	}

	/**
	 * Resolves each linked stylesheet under path and inlines its content for PDF rendering.
	 */
	public static String insertCssForPDF(String tplstr, String path, String cssFile)
	{
		String tplsrc = tplstr;
		String bootstrapPath = "assets/vendor/bootstrap/bootstrap.css"; // bootstrap library
		String bootstrapPathv2 = "assets/vendor/bootstrap/bootstrapv2.css"; // bootstrap library
		// Captures the href of any <link> containing .css, e.g.
		// href="/mrcjava/mrcclasses/MRCJAVA2/mrc_servlet_stylesheet.css" yields
		// /mrcjava/mrcclasses/MRCJAVA2/mrc_servlet_stylesheet.css.
		String patstrLink = "<link.*?href=\"(.*?\\.css.*?)\"";
		Pattern patLink = Pattern.compile(patstrLink);
 		Matcher matcher = patLink.matcher(tplsrc);
 		StringBuffer style = new StringBuffer("");
 		int count = 0;
 		int pos = 0;
		while (matcher.find())
		{
			// Each match represents a link file to get
			String cssfile = matcher.group(1);
			// Font Awesome and jQuery sheets are never inlined; the two Bootstrap sheets are
			// swapped for PDF-specific stylesheets.
			if (cssfile.contains("font-awesome") || cssfile.contains("jquery")) continue;
			if (cssfile.contains(bootstrapPath))
			{
				cssfile = "assets/css/pdf-styles.css";
			}
			if (cssfile.contains(bootstrapPathv2))
			{
				cssfile = "assets/css/pdf-stylesv2.css";
			}
			// The href is trimmed to start at mrcclasses/ and then at assets/ if present, making
			// it relative to path; the example above becomes
			// mrcclasses/MRCJAVA2/mrc_servlet_stylesheet.css.
			int posMrcclasses = cssfile.indexOf("mrcclasses/");
			if (posMrcclasses >= 0) cssfile = cssfile.substring(posMrcclasses);
			
			int posAssets = cssfile.indexOf("assets/");
			if (posAssets >= 0) cssfile = cssfile.substring(posAssets);
			
			// check for ? and remove any additional info
			int p1 = cssfile.indexOf("?v");
			// Drops a version query such as ?v=3; p1 > 0 leaves an href that starts with ?v
			// untouched.
			if (p1 > 0) cssfile = cssfile.substring(0, p1);

			cssfile = cssfile.replace("/", sep);
			String linkCss = path  + sep + cssfile;

			String userFile = Utils.resourceFile("dummy", linkCss);

			// Unlike the insert methods, an unreadable sheet is only logged; the error text is not
			// placed into the page.
			if (userFile == null || userFile.trim().length() == 0)
			{
				userFile = "Can not find file: " + cssfile + " (" + linkCss + ")";
				log.error(userFile);
			}
			else
			{
				// The insertion point is the start of the first link that loaded; links that fail
				// do not move it.
				if (count == 0) pos = matcher.start();
				userFile = getAdditionalPdfStyles(userFile);
				// @import rules are replaced with a comment; imported sheets are not loaded here.
				userFile = userFile.replaceAll("@import url\\(.*?\\);", "/* removed import */");
				style.append(" <style type=\"text/css\">\n" + userFile + "\n</style>\n");
				count++;
			}
		}

		// If no sheet loaded, pos stays 0 and style is empty, so the text is unchanged by this
		// step; the original link tags stay in place after the styles.
		String str1 = tplsrc.substring(0, pos);
		String str2 = tplsrc.substring(pos);
		tplsrc = str1 + style + str2;
    	// Literal replacement, so any text beginning with <nav, such as <nav class="x">, becomes
    	// <div class="x">.
    	tplsrc = StringUtils.replace(tplsrc, "<nav", "<div");
    	tplsrc = StringUtils.replace(tplsrc, "</nav>", "</div>");
		// advSort 0, so sort markup is always removed for PDF output.
		tplsrc = checkSortImage(tplsrc, 0);
		return tplsrc;
	}

	public static String insertCssForPDFLegacy(String tplstr, String path, String cssFile)
	{

		String tplsrc = tplstr;
		String bootstrapPath = "assets/vendor/bootstrap/bootstrap.css"; // bootstrap library
		String bootstrapPathv2 = "assets/vendor/bootstrap/bootstrapv2.css"; // bootstrap library
		// Only hrefs starting with /mrcjava/ match, and group 1 omits that prefix; the rest is
		// used relative to path with no trimming to mrcclasses/ or assets/.
		String patstrLink = "<link.*?href=\"/mrcjava/((.*?)\\.css(.*?))\"";
		Pattern patLink = Pattern.compile(patstrLink);
 		Matcher matcher = patLink.matcher(tplsrc);
 		StringBuffer style = new StringBuffer("");
 		int count = 0;
 		int pos = 0;
		while (matcher.find())
		{
			// Each match represents a link file to get
			String cssfile = matcher.group(1);
			if (cssfile.contains("font-awesome") || cssfile.contains("jquery")) continue;
			if (cssfile.contains(bootstrapPath))
			{
				// Only the Bootstrap segment is replaced, keeping any leading folders, whereas
				// insertCssForPDF replaces the whole href.
				cssfile = StringUtils.replace(cssfile, bootstrapPath, "assets/css/pdf-styles.css"); // Use PDF only Bootstrap
			}
			if (cssfile.contains(bootstrapPathv2))
			{
				cssfile = StringUtils.replace(cssfile, bootstrapPathv2, "assets/css/pdf-stylesv2.css"); // Use PDF only Bootstrap
			}
			// check for ? and remove any additional info
			int p1 = cssfile.indexOf("?v");
			if (p1 > 0) cssfile = cssfile.substring(0, p1);

			cssfile = cssfile.replace("/", sep);
			String linkCss = path  + sep + cssfile;

			String userFile = Utils.resourceFile("dummy", linkCss);

			if (userFile == null || userFile.trim().length() == 0)
			{
				userFile = "Can not find file: " + cssfile + " (" + linkCss + ")";
				log.error(userFile);
			}
			else
			{
				if (count == 0) pos = matcher.start();
				userFile = getAdditionalPdfStyles(userFile);
				userFile = userFile.replaceAll("@import url\\(.*?\\);", "/* removed import */");
				style.append(" <style type=\"text/css\">\n" + userFile + "\n</style>\n");
				count++;
			}
		}

		String str1 = tplsrc.substring(0, pos);
		String str2 = tplsrc.substring(pos);
		tplsrc = str1 + style + str2;

    	tplsrc = StringUtils.replace(tplsrc, "<nav", "<div");
    	tplsrc = StringUtils.replace(tplsrc, "</nav>", "</div>");
		tplsrc = checkSortImage(tplsrc, 0);

		return tplsrc;
	}

	public static String insertCssForURLPDF(String tplstr, String path, String cssFile)
	{
		String tplsrc = tplstr;

		String bootstrapPath = "assets/vendor/bootstrap/bootstrap.css"; // bootstrap library
		String bootstrapPathv2 = "assets/vendor/bootstrap/bootstrapv2.css"; // bootstrap library
		// Appended after the linked sheets on every call, whether or not a Bootstrap link is
		// present.
		String bootstrapPolyfill = "assets/css/pdf-stylesv2.css";
		
		String patstrLink = "<link.*?href=\"(.*?\\.css.*?)\"";
		Pattern patLink = Pattern.compile(patstrLink);
 		Matcher matcher = patLink.matcher(tplsrc);
 		StringBuffer style = new StringBuffer("");
 		int count = 0;
 		int pos = 0;
 		int p1, posAssets, posMrcclasses;
		while (matcher.find())
		{
			// Each match represents a link file to get
			String cssfile = matcher.group(1);
			// Only jQuery sheets are skipped; Font Awesome sheets are inlined and Bootstrap hrefs
			// are loaded as linked, with no substitution.
			if (cssfile.contains("jquery")) continue;

			// check for ? and remove any additional info
			p1 = cssfile.indexOf("?v");
			if (p1 > 0) cssfile = cssfile.substring(0, p1);

			posMrcclasses = cssfile.indexOf("mrcclasses/");
			if (posMrcclasses >= 0) cssfile = cssfile.substring(posMrcclasses);
			
			posAssets = cssfile.indexOf("assets/");
			if (posAssets >= 0) cssfile = cssfile.substring(posAssets);
			
			cssfile = cssfile.replace("/", sep);
			String linkCss = path  + sep + cssfile;

			String userFile = Utils.resourceFile("dummy", linkCss);

			if (userFile == null || userFile.trim().length() == 0)
			{
				userFile = "Can not find file: " + cssfile + " (" + linkCss + ")";
				log.error(userFile);
			}
			else
			{
		 		if (count == 0) pos = matcher.start();
				userFile = getAdditionalPdfStyles(userFile);
				userFile = userFile.replaceAll("@import url\\(.*?\\);", "/* removed import */");
				style.append(" <style type=\"text/css\">\n" + userFile + "\n</style>\n");
		 		count++;
			}
		}

		// manually load polyfill CSS file
		String cssfile = bootstrapPolyfill.replace("/", sep);
		String linkCss = path  + sep + cssfile;
		String userFile = Utils.resourceFile("dummy", linkCss);
		log.info("Load PDF Stylesheet: " + linkCss);
		if (userFile == null || userFile.trim().length() == 0)
		{
			userFile = "Can not find file: " + cssfile + " (" + linkCss + ")";
			log.info("Unable to load PDF Stylesheet: " + linkCss);
			log.error(userFile);
		}
		style.append(" <style type=\"text/css\">\n" + userFile + "\n</style>\n");

		// With no resolved links, pos is 0 and the polyfill block lands at the very start of the
		// content.
		String str1 = tplsrc.substring(0, pos);
		String str2 = tplsrc.substring(pos);
		tplsrc = str1 + style + str2;

    	tplsrc = StringUtils.replace(tplsrc, "<nav", "<div");
    	tplsrc = StringUtils.replace(tplsrc, "</nav>", "</div>");
		tplsrc = checkSortImage(tplsrc, 0);
		return tplsrc;
	}

	// Workaround to self close the elements that are not self closed
	public static String selfCloseTags(String source)
	{
		// Adds a slash before the closing > of each listed tag, e.g. <br> becomes <br/> and <img
		// src="a"> becomes <img src="a"/>; tags already ending in /> are left alone.
		String[] tags = {"link","meta", "br", "hr", "img", "input"};
		for (String tag : tags)
		{
			int startIndex = 0;
			String search = "<"+tag;
			// Matching is by prefix, so tag names that merely start with one of these are handled
			// too; the slash is inserted after pos, so startIndex = pos + 1 stays valid.
			for (int pos = source.indexOf(search, startIndex); pos >= 0; pos = source.indexOf(search, startIndex))
			{
				int pos2 = source.indexOf(">", pos);
				// With no > after the tag, that occurrence is left unchanged.
				if (pos2 < 0 || source.charAt(pos2-1) == '/')
				{
					// Okay, already closed
				}
				else
				{
					// add /
					source = source.substring(0, pos2) + "/" + source.substring(pos2);
				}
				startIndex = pos + 1;
			}
		}
		return source;
	}

	// Examine the directive to get a file name in the format of "filname.ext"
	private static String userFileName(String commentStr)
	{
		// Matches a double-quoted run of non-space characters ending in word characters; the
		// unescaped dot matches any character. E.g. include "header.html" yields header.html
		// without quotes.
		Pattern pat2 = Pattern.compile("\"\\S+.\\w+\"");
		String fileName = "";
		Matcher matcher = pat2.matcher(commentStr);
		if (matcher.find())
		{
			// Each match represents a file name
			int start = matcher.start() + 1;
			int end = matcher.end() - 1;
			fileName = commentStr.substring(start, end);
		}
		return fileName;
	}

	// compiled sort image patterns
	private static String patstr = "<img [^>]*class=\"sort_image\"[^>]*>";
	private static Pattern pat = Pattern.compile(patstr);
	private static String patstr_mnt = "<img [^>]*class=\"sort_image_maint\"[^>]*>";
	private static Pattern pat_mnt = Pattern.compile(patstr_mnt);
	private static String patstr_2014 = "<a class=\"sort-col\".*?>(.*?)<i class=\"fa fa-sort\">(&nbsp;)?</i>(.*?)</a>";
	private static Pattern pat_2014 = Pattern.compile(patstr_2014);
	
	public static String checkSortImage(String tplstr, int advSort)
	{
		// advSort 1 leaves sort markup in place; any other value strips it.
		if (advSort == 1) return tplstr;
		int pos1 = tplstr.indexOf("class=\"sort_image_maint\"");
		int pos2 = tplstr.indexOf("class=\"sort_image\"");
		// Index 0 counts as absent here; the sort-col form is checked only when neither img class
		// is found.
		if (pos1 <= 0 && pos2 <= 0)
		{
			// Check 2014 sort columns
			int pos3 = tplstr.indexOf("class=\"sort-col\"");
			if (pos3 > 0)
			{
				Pattern myPat = pat_2014;
				String str = tplstr;
				Matcher m2 = myPat.matcher(str);
				while (m2.find())
				{
					int start = m2.start();
					int end = m2.end();
					String img = tplstr.substring(start, end);
					String desc = m2.group(1);
					// Every occurrence of the matched text is replaced at once and group 3 is
					// dropped, e.g. <a class="sort-col" href="#">Name<i class="fa
					// fa-sort"></i></a> becomes Name.
					str = StringUtils.replace(str, img, desc);
				}
				return str;
			}
			return tplstr;
		}
		Pattern myPat = pat;
		// When maint images are present only they are removed; plain sort_image tags stay.
		if (pos1 > 0) myPat = pat_mnt;
		String str = tplstr;
		Matcher m2 = myPat.matcher(str);
		while (m2.find())
		{
			// find down arrow image
			int start = m2.start();
			int end = m2.end();

			// The matcher runs over the original text while replacements go into str, so match
			// offsets stay valid.
			String img = tplstr.substring(start, end);
			str = StringUtils.replace(str, img, "");
		}
		return str;
	}

	public static String getAdditionalPdfStyles(String userFile) {

		// check for header color overrides
		String headerBackground = "";
		String tableHeaderBackground = "";
		int commentPos = userFile.indexOf(SERVLET_CSS_PDF_HEADER_STYLE);
		int backgroundPos = commentPos + SERVLET_CSS_PDF_HEADER_STYLE.length();
		// if background color specified
		if (commentPos > 0)
			headerBackground = userFile.substring(backgroundPos, userFile.indexOf(";", backgroundPos)+1);
		// The rule is built even without a marker, giving an empty .mrc_header{}; likewise th{}
		// below. A marker at index 0 is treated as absent.
		headerBackground = ".mrc_header{" + headerBackground + "}";
		
		commentPos = userFile.indexOf(SERVLET_CSS_PDF_TABLE_HEADER_STYLE);
		backgroundPos = commentPos + SERVLET_CSS_PDF_TABLE_HEADER_STYLE.length();
		// if background color specified
		if (commentPos > 0)
			tableHeaderBackground = userFile.substring(backgroundPos, userFile.indexOf(";", backgroundPos)+1);
		tableHeaderBackground = "th{" + tableHeaderBackground + "}";
		
		// put back changes
		userFile = userFile + headerBackground + tableHeaderBackground;
		
		return userFile;
		
	}

	
	/** Merge freemarker data model into content.
	 *  @param	src	= content
	 *  @param  data	= data map for freemarker resolution
	 *  @return merged content
	 */
	public static String merge(String src, Map<String, Object> data)
	{
		String out = src;
		// A new Configuration per call; the content is registered under the name tpl in a string
		// loader and parsed as a FreeMarker template.
		Configuration cfg = new Configuration();
		try
		{
		     StringTemplateLoader sl = new StringTemplateLoader();

		     String tpl = "tpl";
		     sl.putTemplate(tpl, src);

		     cfg.setTemplateLoader(sl);

		     // The beans wrapper exposes the Java objects in data, such as those added by
		     // setMapData, to the template with their methods.
		     cfg.setObjectWrapper(ObjectWrapper.BEANS_WRAPPER);

		     cfg.setURLEscapingCharset("UTF-8");
		     Template template = cfg.getTemplate(tpl);

		     StringWriter writer = new StringWriter();
		     template.process(data, writer);
		     out = writer.toString();
		}
		catch (Exception e)
		{
			// On any parse or processing error the stack trace is printed and the unmerged src is
			// returned.
			e.printStackTrace();
		}
		return out;
	}

	/**	Put common freemarker objects into the data model.
	 */
	public static void setMapData(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap, ServletContext context)
	{
		String contextName = context.getContextPath();
		// The visitor is read from dataMap; it feeds the UserInfo fallback and RoleAccess.
		Visitor visitor = (Visitor)dataMap.get("visitor");

		dataMap.put("contextPath", contextName);
		dataMap.put("ImageLocator", new ImageLocator(request));
		dataMap.put("Import", new Import(request, response, context));

		dataMap.put("if", new Compare(true));
		dataMap.put("ifnot", new Compare(true, true));
		dataMap.put("scramble", new Encrypt());
		dataMap.put("barcode", new BarCode());
		dataMap.put("maskleft", new Mask(1));
		dataMap.put("maskright", new Mask(2));
		
		// getSession() creates a session if none exists, so this call leaves the request with a
		// session.
		HttpSession sess = request.getSession();
		dataMap.put("session", sess);
		dataMap.put("SessionValue", new SessionFreemarker(sess));

		UserInfo userInfo = (UserInfo)sess.getAttribute("user_info");
		// Without user_info in the session, a UserInfo is built from the visitor; it is not stored
		// back into the session.
		if (userInfo == null) userInfo = new UserInfo(visitor);
		dataMap.put("user", userInfo);

		// Each formatter is registered under both a lower- and an upper-case key.
		dataMap.put("dateFormat", new DateFormat());
		dataMap.put("DateFormat", new DateFormat());
		dataMap.put("timeFormat", new DateFormat(true));
		dataMap.put("TimeFormat", new DateFormat(true));
		dataMap.put("Roles", new RoleAccess(visitor));
		dataMap.put("Privilege", new PrivilegeAccess(request));
		
		// JSON Lookup
		dataMap.put("jsonList", new JSONLookup(request, response, context, 1));
		// The same lookup class serves all four keys; only the final argument differs.
		dataMap.put("jsonTotal", new JSONLookup(request, response, context, 2));
		dataMap.put("jsonPercentage", new JSONLookup(request, response, context, 4));
		dataMap.put("jsonValue", new JSONLookup(request, response, context, 3));
	}

	/**
	 * Runs insertCssForPDF on a sample link with an empty path and prints the result.
	 */
	public static void main(String[] args)
	{
		String patstrLink = "ppppp <link href=\"/mrcjava/mrcclasses/MRCJAVA2/mrc_servlet_stylesheet.css\" opo p>";
		String result = PageMakerUtil.insertCssForPDF(patstrLink, "", null);
		
		System.out.println(result);
	}

}
