package VELNEVIK.promote;

import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import mrc.common.Application;
import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN81;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCDCTHEAD2;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PromUtil {
	private Logger log = LogManager.getLogger(getClass());
	private String sep = File.separator;
	/**
	 * Holds only apps found in the dictionary by writeToTable, not program or UDF references.
	 */
	private List<PROJECTAPP> apps;
	private int dbtype;
	private static MRCDCTHEAD2 head2;
	/**
	 * Static, so it is shared by all instances.
	 */
	private static int loopCounter;
	
	public PromUtil(int dbtype) {
		this.dbtype = dbtype;
		apps = new ArrayList<>();
		// head2 is static, so the dbtype of the first instance decides it for all later instances,
		// whatever dbtype they get, until setHead2 replaces it.
		if (head2 == null)
			head2 = new MRCDCTHEAD2(dbtype);
	}

	/** Write to table if not there already. Look up by names. 
	 * This list contains apps found that need documenting.  
	 */
	public void writeToTable(List<AppUsed> list, 
			Connection conn, int projid, int appid, String qtype, int retrn) {
		// The next id is read once and passed through each insert, so several new apps in one call
		// get consecutive ids.
		int nextAppid = PROJECTAPP.nextId(conn, projid, dbtype);
    	for (AppUsed appu: list) {
    		String applib = appu.getLib();
    		String appnam = appu.getAppName().trim();
    		String reftype = appu.getRefType(); 
    		// Program and UDF references skip the dictionary lookup, get APPNUM 0 and are not
    		// added to apps.
    		if (reftype.equals("P") || reftype.equals("F")) {
    			PROJECTAPP app = new PROJECTAPP();
	    		app.PROJID = projid;
	    		app.APPTYPE = " "; //unknown app for Pgm or UDF
	    		if (reftype.equals("P"))
	    			app.APPTYPE = "P";
	    		else if(reftype.equals("F"))
	    			app.APPTYPE = "F";
	    		app.APPNUM = 0;
	    		app.APPDESC =appnam;
	    		app.DICTIONARY = applib;
	    		nextAppid = insertToTable(conn, app, nextAppid, projid, appid, reftype);
	    		continue;
    		}
    		// Trailing "s" is stripped only from 7-character names, e.g. "R00010s" becomes
    		// "R00010". stripEnd removes every trailing "s", not only one.
    		if (appnam.length() == 7 && appnam.endsWith("s")) {
    			appnam = StringUtils.stripEnd(appnam, "s");
    		}
    		MRCDCTHEAD head = head2.appHeadByName(applib, appnam, conn);
    		if (head == null) {
    			log.info(appu + " not found in DCT tables.");
    			continue;
    		}
    		// Only a different app than the one given by qtype and retrn is written, so an app
    		// referring to itself is skipped.
    		if (!head.qtype.equals(qtype) || head.retrn != retrn) {
	    		log.info("write to table for " + appu);
	    		PROJECTAPP app = new PROJECTAPP();
	    		app.PROJID = projid;		
	    		app.APPTYPE = head.qtype;
	    		app.APPNUM = head.retrn; 
	    		app.APPDESC = head.appdesc;
	    		app.DICTIONARY = applib;
		    	nextAppid = insertToTable(conn, app, nextAppid, projid, appid, reftype);
	    		apps.add(app);
    		}
    	}
	}

	/**
	 * Returns the id for the next new app. It is incremented only when a PROJECTAPP row is
	 * inserted. An existing app keeps its id and only gets a REFAPPS link if that link is missing.
	 */
	int insertToTable(Connection conn, PROJECTAPP app, int nextAppidIn, int projid, int appid, String reftype) {
		int nextAppid = nextAppidIn;
		int appExist = PROJECTAPP.appExists(conn, app, dbtype);
		if (appExist == 0) {
			app.APPID = nextAppid;
			PROJECTAPP.insertApp(conn, app, nextAppid, dbtype);
			//insert into REFAPPS
			REFAPPS.insertApp(conn, projid, nextAppid, 
					reftype, appid, dbtype);
			nextAppid++;
		}
		else {
			app.APPID = appExist;
			boolean exist = REFAPPS.exist(conn, projid, appExist, 
					reftype, appid, dbtype);
			if (!exist)
			REFAPPS.insertApp(conn, projid, appExist, 
					reftype, appid, dbtype);
		}
		return nextAppid;
	}

	/** @return List of AppUsed (used by Appl lib, appl name). This
	 * combines FENNELIN81, user defined fields and HTML/JS/mrclookups references. A list.
	 */
	public List<AppUsed> appsInApp(HttpServletRequest request, ServletContext context,
			Connection conn, String lib, String qtype, int retrn, int dbtype) {
		Application app = new Application(conn, "", qtype, retrn);
		app.wrklib = lib;
		app.setDotSlash(dbtype);
		app.setConnectionIncludeLibraries(false);
		// A load failure is only logged. Processing continues with whatever RPTNAM the Application
		// holds.
		try {
			app.loadApplication();
		} catch (SQLException e) {
			log.error(e);
		}
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String appname0 = mpowerRoot + "mrcjava" +
			sep + "WEB-INF" + sep + "classes" + 
			sep + lib + sep + app.RPTNAM;
		
		String ext = "s.html";
		String html = appname0 + ext;
		List<AppUsed> list = appsInHtml(html, lib);
		for (AppUsed appu : list) log.info(appu);
		log.info(list.size() + " apps found for " + html);
		
		// For types other than R and M the extension stays "s.html", so the same file is read
		// again. The dedup below removes the repeats.
		if (qtype.equals("R"))
			ext = ".html";
		else if (qtype.equals("M"))
			ext = "m.html";
		
		html = appname0 + ext;
		List<AppUsed> list2 = appsInHtml(html, lib);
		for (AppUsed appu : list2) log.info(appu);
		log.info(list2.size() + " apps found for " + html);
		list.addAll(list2);
		
		ext = "d.html";
		html = appname0 + ext;
		if ((new File(html)).exists()) {
			List<AppUsed> list3 = appsInHtml(html, lib);
			log.info(list3.size() + " apps found for " + html);
			list.addAll(list3);		//might have dups...
		}
		if (qtype.equals("M"))
			ext = "p.xml";
		html = appname0 + ext;
		List<AppUsed> list4 = appsInHtml(html, lib);
		log.info(list4.size() + " apps found for " + html);
		list.addAll(list4);
		
		if (qtype.equals("M")) {
			ext = "s.json";
			html = appname0 + ext;
			list4 = appsInHtml(html, lib);
			log.info(list4.size() + " apps found for " + html);
			list.addAll(list4);
		}
		
		// Duplicates are dropped by their string form, keeping the first occurrence, so the
		// reference type of the earliest file and pattern wins. Entries added below from FENNELIN81
		// and user defined fields are not deduplicated.
		Set<String> set = new TreeSet<>();
		List<AppUsed> listuniq = new ArrayList<>();
		for (AppUsed ap : list) {
			if (set.contains("" + ap)) 
				continue;
			listuniq.add(ap);
			set.add("" + ap);
		}
		
		String qli = GARTANIA.oth.Application.getUserLibFileQualifier(request);
		String qliapp = GARTANIA.oth.Application.getAPPLLIBFileQualifier(request);
		List<FENNELIN81> dct81s = FENNELIN81.appArtifacts(lib, retrn, qtype, conn,
				qli, qliapp);
		log.info(dct81s.size() + " objects found in FENNELIN81");
		for (FENNELIN81 dct81 : dct81s) {
			
			String objcls = dct81.getMrcobj01().OBJCLS;
			String objtyp = dct81.getMrcobj01().OBJTYP;
			// For R and S objects the lib field holds "objlib.objpgm" and the app field holds
			// "objnam-objdsc". writeToTable stores these as DICTIONARY and APPDESC.
			if (objtyp != null && (objtyp.equals("R") || objtyp.equals("S"))) {
				String objlib = dct81.getMrcobj01().OBJLIB;
				String objpgm = dct81.getMrcobj01().OBJPGM;
				String objnam = dct81.getMrcobj01().OBJNAM;
				String objdsc = dct81.getMrcobj01().OBJDSC;
				String name = objlib + "." + objpgm;
				String desc = objnam + "-" + objdsc;
				AppUsed au = new AppUsed(name, desc, "P");
				listuniq.add(au);
				continue;
			}
			if (objcls == null || objcls.trim().length() == 0)
				continue;
			// The query string is cut, e.g. "LIB.APP?a=1" becomes "LIB.APP". Only values with
			// exactly one dot are kept.
			int pos = objcls.indexOf("?");
			if (pos > 0) {
				objcls = objcls.substring(0, pos);
			}
			if (objcls.indexOf(".") < 0) //Library without object?
				continue;
			if (StringUtils.countMatches(objcls, ".") > 1) //not lib.pgm...
				continue;
			int pos1 = objcls.indexOf(".");
			String dd = objcls.substring(0, pos1); 
			String ap = objcls.substring(pos1+1);
			AppUsed au = new AppUsed(dd, ap, "O");
			listuniq.add(au);
		}
		
		//User defined fields...
		List<String[]> udfs = FENNELINField.UDFFields(qli, qliapp, qtype, retrn, conn);
		for (String strs[] : udfs) {
			AppUsed au = new AppUsed(strs[0], strs[1], "F");
			listuniq.add(au);
		}
		
		return listuniq;
	}
	
	/** @param htmlFile: html, xml or json source file path
	 * @param lib: application library
	 * @return List of AppUsed (lib, app). Try only a few patterns...
	 */
	public List<AppUsed> appsInHtml(String htmlFile, String lib) {
		List<AppUsed> list = new ArrayList<>(); 
		// Any path ending in "json" is treated as a workflow, and most references get type K.
		boolean isWorkflow = htmlFile.endsWith("json"); //workflow
		File html = new File(htmlFile);
		if (!html.exists()) {
			return list;
		}
		
		String file="";
		try {
			file = FileUtils.readFileToString(html);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			return list;
		}

		//references inside import:...:end blocks
		String patstr = "\\bimport:(.*?):end\\b";
		List<String> list2 = Utils.matched(file, patstr, 1);
		String type = isWorkflow ? "K" : "I"; 
		addToList(list, list2, type);
		
		//Order: html A links with returndata, hover_redir, mrclookups, html links anywhere, dropdowns, and rest.
		patstr = "<(A|a)[^>]*(href|HREF)=(\"(.*?)\")[^>]*?returndata[^>]*?[ |^>]*>";
		List<String> list31 = Utils.matched(file, patstr, 3);
		type = isWorkflow ? "K" : "W"; //url
		addToList(list, list31, type);  //url parms lib, app
		
		List<String> list33 = null;
		patstr = "hover_redir=((.*?)\")";
		list33 = Utils.matched(file, patstr, 1); 
		type = isWorkflow ? "K" : "R"; //using dynamic/jquery hover
		addToList(list, list33, type);
		List<String> list32 = null;
		patstr = "mrclookup=(\"(.*?)\")";
		list32 = Utils.matched(file, patstr, 1);
		type = isWorkflow ? "K" : "X";
		addToList(list, list32, type);
		
		//Non-greedy *?. Look for any link anywhere in file. Not lib qualified.
		patstr = "<(A|a)[^>]*(href|HREF)=(\"(.*?)\")[ |/|>]";
		List<String> list3 = Utils.matched(file, patstr, 3);
		type = isWorkflow ? "K" : "S";
		addToList(list, list3, type);  //add to list if lib.app not already there
		
		patstr = "\\{Dropdown\\('(.*?)'"; //value in js, single quoted
		List<String> list4 = Utils.matched(file, patstr, 1); 
		type = isWorkflow ? "K" : "D"; //category..
		addToList(list, list4, type);
		
		patstr = "<(child_application)[^>]*(value)=(\"(.*?)\")[ |/|>]";
		List<String> list7 = Utils.matched(file, patstr, 3);
		type = "H";
		addToList(list, list7, type);

		patstr = "<(parent_application)[^>]*(value)=(\"(.*?)\")[ |/|>]";
		List<String> list8 = Utils.matched(file, patstr, 3);
		type = "A";
		addToList(list, list8, type);

	    patstr = "\\bvalue=\"(" + lib + "\\.(\\w|\\d){1,20})\\b"; 
	    //value="LIB.APP" format, maybe one not found already 
		List<String> listt = Utils.matched(file, patstr, 1); 
		List<String> list5 = new ArrayList<>();
		for (String str: listt) {
			if (!inList(list, str))
				list5.add(str);
		}
	    type = isWorkflow ? "K" : "U";
		addToList(list, list5, type);
		
		if (htmlFile.endsWith(".xml")) {
			patstr = "_redir\" value=\"([^.]{1,20}\\.(.*?){1,20})(\\?|\")";
			List<String> list6 = Utils.matched(file, patstr, 1); 
			if (list6.size() > 0) {
				type = isWorkflow ? "K" : "R"; 
			    addToList(list, list6, type);
			}
			
			//class name in CDATA
			patstr = "\\[CDATA\\[([^.]{1,20}\\.(.*?){1,20})\\]\\]";
			List<String> list6B = Utils.matched(file, patstr, 1);
			if (list6B.size() > 0) {
				type = isWorkflow ? "K" : "R"; 
				addToList(list, list6B, type);
			}
		}
		
		//catch-all pattern
		patstr = "\\b(" + lib + "\\.(\\w|\\d){1,20})\\b";  //anything qualified with lib
		List<String> listt2 = Utils.matched(file, patstr, 1); 
		List<String> list9 = new ArrayList<>();
		for (String str: listt2) {
			if (!inList(list, str))
				list9.add(str);
		}
		type = isWorkflow ? "K" : "C";
	    addToList(list, list9, type);

		return list;
	}
	
	void addToList(List<AppUsed> list, List<String> list2, String refType) {
		for (int i = 0; i < list2.size(); i++) {
			String str = list2.get(i);
			//unquote, munge
			str = StringUtils.stripStart(str, "\"");
			str = StringUtils.stripEnd(str, "\"");
			str = StringUtils.stripStart(str, "'"); //dropdown 'lib.app'
			str = StringUtils.stripEnd(str, "'");
			// The split is at the first dot, so "LIB.APP.X" leaves "APP.X", which is then rejected
			// for its dot. Strings without a dot are ignored.
			int pos = str.indexOf(".");
			if (pos >= 0) {
				String lib = str.substring(0, pos);
				String app = str.substring(pos+1);
				int pos2 = app.indexOf("?");
				// A "?" at position 0 is not cut. "APP?x=1" becomes "APP".
				if (pos2 > 0) {
					app = app.substring(0, pos2);
				}
				char searchChars[] = {'.', '/', '\\', '<', '#', '*', '%', '>'};
				// A bad lib or app name skips only this string; later strings in list2 are still
				// processed.
				if (StringUtils.containsAny(lib, searchChars)) {
					//invalid lib name contains bad char
					continue;
				}
				if (StringUtils.containsAny(app, searchChars)) {
					//invalid app name contains bad char
					continue;
				}
				if (!inList(list, lib + "." + app))
					list.add(new AppUsed(lib, app, refType));
			}
		}
	}
	
	boolean inList(List<AppUsed> list, String libapp) {
		boolean isIn = false;
		for (AppUsed appu : list) {
			// Matching uses AppUsed.toString(), so that form has to equal lib + "." + app for
			// duplicates to be caught.
			if (("" + appu).equals(libapp)) {
				isIn = true;
				break;
			}
		}
		return isIn;
	}


	/** Filter so only apps that exist in java (compiled) exists. 
	 */
	public static List<MRCDCTHEAD> filterExist(List<MRCDCTHEAD> allHeads, 
			String mpowerRootDev, String applib) {
		List<MRCDCTHEAD> newlist = new ArrayList<>();
		String sep = File.separator;
		String dir = mpowerRootDev + sep + "WEB-INF" + sep + "classes" + sep
				+ applib + sep;
		for (MRCDCTHEAD appu : allHeads) {
			String appnam = appu.RPTNAM.trim();
			// The class file is RPTNAM trimmed plus "s.class", e.g. "R00010 " looks for
			// R00010s.class under WEB-INF/classes/applib.
			String appclass = dir + appnam + "s.class";
			if ((new File(appclass)).exists()) {
				newlist.add(appu);
			}
		}
		return newlist;
	}
	
	/** Check if already in list to avoid duplicate requests 
	 * to find applications and write to table. Add apps
	 * found to returned list and to request attribute "apps-found".
	 * Same applications may be found many times..*/
	public List<AppUsed> newAppsFound(List<AppUsed> apps, 
			HttpServletRequest request) {
		@SuppressWarnings("unchecked")
		List<String> appsFound = (List<String>) request.getAttribute("apps-found");
		if (appsFound == null) {
			appsFound = new ArrayList<>();
			request.setAttribute("apps-found", appsFound);
		}
		List<AppUsed> newlist = new ArrayList<>();
		for (AppUsed appu: apps) {
			String app = appu.toString();
			if (!appsFound.contains(app)) {
				newlist.add(appu);
				appsFound.add(app);
			}
		}
		return newlist;
	}

	public List<PROJECTAPP> getApps() {
		return apps;
	}

	/** The script with its quotes and line breaks escaped, to stand as a value inside the quoted literals of a promotion. */
	public static String quoteScript(String script) {
		return StringUtils.replaceEach(script, new String[] {"\"", "'", "\r", "\n"},
				new String[] {"\\\"", "\\'", "\\r", "\\n"});
	}

	public static void setHead2(MRCDCTHEAD2 head2) {
		PromUtil.head2 = head2;
	}

	public static int getLoopCounter() {
		return loopCounter;
	}

	public static void setLoopCounter(int loopCounter) {
		PromUtil.loopCounter = loopCounter;
	}

}
