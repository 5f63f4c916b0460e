/*
 * Manages dashboard definitions through web calls and file copies. Dashboard data is listed or
 * saved by requesting the I00010s page on a given server URL, with the library passed as both
 * DBDLIB and lib. That page's JSON reply is parsed to check a proposed name against the existing
 * DBDNAME values. addNew copies a dashboard HTML template, chosen from the library's CSS version
 * and template style, into the library's class folder under mrcjava.
 */
package GARTANIA.extobj;

import LORBEVAN.SassUtil;

import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MpowerConfig;
import com.jaldelor.util.URLContent;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DBDM00010ExtObj {
	
	public static String sep = File.separator;
	/**
	 * args[0] is the server base URL; the program name is appended to it directly. save_file=1
	 * asks the page to save the list into mrc_dashboards.txt.
	 */
	public static void main(String[] args, HttpServletRequest request, String lib) {
		String server = args[0];
		String filename = "mrc_dashboards.txt";
	    String url=server+"DORRELIO.I00010s?save_file=1&dashboard=1&slnk=1&DBDLIB="+lib+
	    "&lib="+lib+"&filename="+filename+"&pageName=I00010s_json.html";
	    URLContent.httpContent(url, request);
	}
	
	public static void addNew(String[] args, HttpServletRequest request, String lib, ServletContext context) {
		new SassUtil();
		String name = args[0];
		
		String templateLoc = context.getRealPath("");
		
		String mpowerConf = CheckEmbedded.mPowerLoc + sep + "proddata"+ sep+ "conf" + sep;
		MpowerConfig mconf2 = new MpowerConfig();
		// The template style comes from the library's configuration and defaults to "0"; a
		// non-numeric value makes parseInt throw.
		String templateStyle = mconf2.stringProperty(mpowerConf, lib, "Application_Options.template_style_version[@value]", "0");
		int templateStyleInt=Integer.parseInt(templateStyle);
		
		// The real path is cut just before "mrcwebgui", dropping the separator in front of it, and
		// proddata/templates is added. For example, /opt/x/mrcwebgui becomes
		// /opt/x/proddata/templates.
		templateLoc = templateLoc.substring(0, templateLoc.indexOf("mrcwebgui")-1);
		templateLoc = templateLoc + sep + "proddata"+ sep+ "templates";	
		int cssVersion=SassUtil.getCssVersion(lib);
		// CSS version 1 with style below 3 gives mrc_dashboard_sky, and CSS version 1 with style 3
		// or above gives mrc_dashboard. Any other CSS version gives mrc_dashboard_old.
		String distDB="mrc_dashboard_old";
		if(cssVersion==1){
				distDB="mrc_dashboard";
				if(templateStyleInt<3){
					distDB=distDB+"_sky";
				}
		}				
		String templateFile = templateLoc+sep+distDB+".html";
		String tablettemplateFile = templateLoc+sep+distDB+"_tab.html";
		
		String path = context.getRealPath("/WEB-INF"+sep+"classes"+sep+lib);
		String filename = path+sep+name+"_dashboard.html";
		// The target is placed under the mrcjava folder by replacing the folder name in the
		// context path.
		filename = filename.replace("mrcwebgui", "mrcjava");
		String tabletfilename = path+sep+name+"_dashboard_tab.html";
		tabletfilename = tabletfilename.replace("mrcwebgui", "mrcjava");
		File fromFile = new File(templateFile);
		File tabletfromFile = new File(tablettemplateFile);

	    File toFile = new File(filename);
	    File tabletToFile = new File(tabletfilename); 
	    try {
	    // A copy failure is printed and not reported to the caller.
	    FileUtils.copyFile(fromFile, toFile);
	    }catch(IOException e) {e.printStackTrace();}
	}
	
	/**
	 * args[1] is the server URL and args[2] the proposed name. args[0] receives the error text, or
	 * "" when the name is free.
	 */
	public static void validateName(String[] args, HttpServletRequest request, String lib) {
		String server = args[1];
	    String url=server+"DORRELIO.I00010s?slnk=1&DBDLIB="+lib+"&lib="+lib+"&pageName=I00010s_json.html";
	    String content = URLContent.httpContent(url, request);
	    String error = getJsonObj(content, args[2]);
	    args[0] = error;
	}
	

	@SuppressWarnings("unchecked")
	public static String getJsonObj(String json, String name) {
		JSONArray dbdArray = getJsonArray(json);
		if (dbdArray == null) {
			return "Unable to validate the dashboard name. Please try again.";
		}
		Object[] dbdObjs = dbdArray.toArray();
		for (int i = 0; i < dbdObjs.length; i++) {
			JSONObject obj = (JSONObject)dbdObjs[i];
			String dashboardName = (String)obj.get("DBDNAME");
			// The comparison ignores case, so "Sales" is rejected when "SALES" already exists.
			if (dashboardName.toUpperCase().equals(name.toUpperCase())) {
				return "This dashboard name is already in use. Please enter a different name.";
			}
		}
		return "";
	}
	
	/**
	 * Returns null when the text is not valid JSON, which getJsonObj turns into the "try again"
	 * message.
	 */
	public static JSONArray getJsonArray(String json) {
		JSONParser parser = new JSONParser();
		try {
			Object obj = parser.parse(json);
			return (JSONArray) obj;
		} catch (ParseException e) {
		  e.printStackTrace();
		}
		return null;
	}
	
}
