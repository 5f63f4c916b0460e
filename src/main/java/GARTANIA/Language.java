/*
 * Translates the library's generated HTML pages into one language and reports the progress. A
 * request with status=y returns the progress text from the static statusMsg. A two-letter lang
 * either starts translateDD, which copies every eligible skeleton through CopySkeleton, or returns
 * a URL when files for that language already exist. Without lang, it writes one HTML table row
 * that links to language settings, but only if the language license exists and its IP check
 * passes.
 */
package GARTANIA;

import com.jaldelor.langu.CopySkeleton;
import com.jaldelor.langu.LangLicense;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import mrc.common.MrcUtilComm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Language Settings and Translate Servlet
 */
public class Language extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(getClass());

	/**
	 * Static and shared by all requests, so a status poll sees whatever the latest running
	 * translation last wrote.
	 */
	public static String statusMsg = "Translation in progress...";

	public void doGet(HttpServletRequest req, HttpServletResponse response)
			throws ServletException, IOException {
		//for ajax
		String status = getRequestParam(req, "status", "");
		if (status.equals("y")) {
			sendAjaxText(req, response, statusMsg);
			return;
		}
		
		// e.g. GARTANIA.I70032s?lang=fr
		String lang = req.getParameter("lang");
		if (lang != null && lang.trim().length() == 2) {
			String action = req.getParameter("action");
			// action=trans forces a translation even when translated files already exist.
			if (action != null && action.equals("trans")) {
				translateDD(lang, req, response);
				return;
			}
			//first time and file translations exists
			ServletContext context = getServletContext();
			String sep = File.separator;
			String mpowerRoot = MrcUtilComm.mpowerRoot(context);
			String worklib = getFenneLin(req);
			String apploc = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep
					+ "classes" + sep + worklib;//assume all in same folder for now
			// For lang fr, any file such as orders_fr.html in the class folder counts as already
			// translated.
			List<String> langFiles = langFiles(apploc, lang);
			if (langFiles.size() > 0) {//translations already done
				String url = "GARTANIA.I70032s?lang=" + lang + "=end";
				sendAjaxText(req, response, url);
				return;
			} else {//first time need to translate
				translateDD(lang, req, response);
				return;
			}
		}
		//lang not provided or confirm not done yet
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		LangLicense langLic = new LangLicense();
		Vector<String> key = langLic.languageLicense(getServletContext());
		// A null key means no language license, so only an HTML comment is written.
		if (key == null) {
			out.println("<!-- no language license_lang.txt -->");
			out.close();
			return;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("<tr><td class=\"SingleLabel\" >");
		// Checks the license's IP against the main license; on failure, the row shows an
		// explanation instead of the link.
		boolean isOk = langLic.langIpInLicense(key);
		if (!isOk) {
			sb.append("IP in license_lang.txt is not in mrclicense.txt </td>");
			sb.append("<td class=\"SingleData\" ></td></tr>");
			out.println(sb.toString());
			out.close();
			return;
		}

		sb.append("Work with Languages </td>");
		sb.append("<td class=\"SingleData\" >");
		sb.append("<a href=\"GARTANIA.I70030s\" title=\"Work with Languages Settings\" style=\"color:#102E53\">Language Settings</a>");
		sb.append("</td></tr>");
		out.println(sb.toString());
		out.close();
	}
	/**
	 * copy all files to new dir
	 * @param lang
	 * @param req
	 * @param response
	 */
	public void translateDD(String lang, HttpServletRequest req,
			HttpServletResponse response) {
		String lib = getFenneLin(req);
		String mpowerRoot = MrcUtilComm.mpowerRoot(getServletContext());
		String sep = File.separator;
		String apploc = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep
				+ "classes" + sep + lib;
		
		// Translation bundles are read from the languages folder under proddata, for both
		// skeletons and the shared help file.
		String bundleLoc = mpowerRoot + "proddata" + sep + "languages";
		List<String> list = allfiles(apploc, lang);
		List<String> langs = new ArrayList<String>();
		langs.add(lang);

		CopySkeleton copy = new CopySkeleton();
		int cnt = 0;
		for (String file : list) {
			log.info("translate: " + file);
			copy.copyTranslate(apploc, bundleLoc, file, langs);
			statusMsg = cnt + " of " + list.size() + " skeletons translated.";
			cnt++;
			if (cnt > 50) {
			}
		}
		
		//shared translate
		String help = "filter_relationship_help.html";
		String mrcclasses = mpowerRoot + "mrcjava" + sep + "mrcclasses";
		log.info("translate: " + help);
		// The shared help page lives in mrcclasses, not in the library folder, so it is translated
		// separately.
		copy.copyTranslate(mrcclasses, bundleLoc, help, langs);
		
		String text = list.size() + " skeletons translated into " + lang;
		try {
			sendAjaxText(req, response, text);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}

	public List<String> allfiles(String dire, String lang) {
		List<String> list = new ArrayList<String>();
		File dir = new File(dire);

		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// orders.html passes; orders_fr.html and orders_v2.html fail because any two word
				// characters match; main_style.html fails on the _style test, which only counts
				// after position 0.
				boolean copied = name.matches(".*_\\w{2}\\.html");//might of done already
				boolean copied2 = name.matches(".*_\\w{2} .*");//.trn files
				boolean isCSS = name.indexOf("_style") > 0;
				if (name.endsWith(".html") && !copied && !copied2 && !isCSS) {
					return true;
				} else {
					return false;
				}
			}
		};

		// list returns null when the path is not a readable directory, so the result is then an
		// empty list.
		String[] children = dir.list(filter);
		if (children == null) {
			log.info("No .html in dir: " + dire);
		} else {
			for (int i = 0; i < children.length; i++) {
				// Get filename of file or directory
				String filename = children[i];
				list.add(filename);
			}
		}
		return list;
	}

	/**
	 * language specific files in language folder
	 * 
	 * @param dire
	 * @param lang
	 * @return
	 */
	public static List<String> langFiles(String dire, String lang) {
		List<String> list = new ArrayList<String>();
		File dir = new File(dire);
		final String language = lang;
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// lang is placed into the pattern as is, so with fr a name like orders_fr.html
				// matches.
				boolean copied = name.matches(".*_" + language + ".html");//might of done already
				if (copied) {
					return true;
				} else {
					return false;
				}
			}
		};

		// A missing folder gives an empty list, which doGet treats as not yet translated and
		// starts translateDD.
		String[] children = dir.list(filter);
		if (children == null) {
			;
		} else {
			for (int i = 0; i < children.length; i++) {
				// Get filename of file or directory
				String filename = children[i];
				list.add(filename);
			}
		}
		return list;
	}

	public static void main(String[] args) {
		// Prints the eligible skeleton names from a fixed local folder, passing an empty language.
		Language la = new Language();
		List<String> list = la.allfiles(
				"c:/m-power/mrcjava/web-inf/classes/MRCJAVA4", "");
		for (String item : list) {
			System.out.println(item);
		}
	}
}
