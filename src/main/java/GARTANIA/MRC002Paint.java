/*
 * Sends the browser to the mPainter.jsp editor page with a query string that points at a
 * configuration file picked by the "option" request parameter. For "css", "signon" and "pswd" it
 * first reads a file in the dictionary folder given by fileLocation and pulls a file name out of
 * one of its lines by plain string search. The "spring" and "newspring" options use the folder
 * from springLocation instead, and "mpowerconfig" builds a path under the mpower root. Each if
 * tests a different literal, so at most one redirect is sent per request, and a missing or unknown
 * option sends none.
 */
package GARTANIA;

import com.jaldelor.generator2.MpowerConfig;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;

import org.springframework.util.StringUtils;

public class MRC002Paint extends GARTANIABaseServlet 
{

	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

	
		String option = req.getParameter("option");
		// dct goes into the lib parameter of the redirect, and in the mpowerconfig branch it also
		// forms part of the file name.
		String dct = getFenneLin(req);
		if (option != null && option.equals("css")) {
				
			
			String cssFile = cssFile(req);
			// An extracted URL that holds a slash, such as "/a/b.css", is passed as path with an
			// empty file. A bare name, or the empty string when the HTML file could not be read,
			// is passed as file.
			int pos = cssFile.indexOf("/");
			String url = "/webapp/mrc/mPainter.jsp?lib="+dct+"&file=&path="+cssFile; 
			if (pos < 0) url = "/webapp/mrc/mPainter.jsp?lib="+dct+"&file="+cssFile; 
			res.sendRedirect(res.encodeRedirectURL(url));
			 
		
		}
		if (option != null && option.equals("signon")) {
			
			String cssFile = signonFile(req); 
			String url = "/webapp/mrc/mPainter.jsp?lib="+dct+"&file="+cssFile; 
			res.sendRedirect(res.encodeRedirectURL(url));
		}
		if (option != null && option.equals("pswd")) {
			
			String cssFile = pswdFile(req); 
			String url = "/webapp/mrc/mPainter.jsp?lib="+dct+"&file="+cssFile; 
			res.sendRedirect(res.encodeRedirectURL(url));
		}
		if (option != null && option.equals("spring")) {
			
			String path = springLocation(req);
			
			// springLocation always ends in a separator, so the file name is appended directly.
			String url = "/webapp/mrc/mPainter.jsp?path="+path+"mrc-spring-context.xml"; 
			res.sendRedirect(res.encodeRedirectURL(url));
		}
		if (option != null && option.equals("newspring")) {
			
			String path = springLocation(req);
			
			String contxt = req.getParameter("context");
			// With context=mrcwebgui every "mrcjava" in the path is replaced, e.g.
			// "/mrcjava/WEB-INF/classes/" becomes "/mrcwebgui/WEB-INF/classes/".
			if (contxt != null && contxt.equals("mrcwebgui")) path = StringUtils.replace(path,"mrcjava","mrcwebgui");
			
			String url = "/webapp/mrc/mPainter.jsp?file=mrc-spring-context.xml&springpath="+path; 
			res.sendRedirect(res.encodeRedirectURL(url));
		}
		if (option != null && option.equals("mpowerconfig")) {
			
			ServletContext context = getServletContext();
			String sep = File.separator;
			
			String mpowerRoot = MrcUtilComm.mpowerRoot(context);
			// No separator is inserted before "proddata", so this relies on mpowerRoot already
			// ending in one.
			String mpowerConf = mpowerRoot + "proddata/conf" + sep ;
			String file = MpowerConfig.MPOWER_CONFIG + "-" + dct + ".xml";
			
			String url = "/webapp/mrc/mPainter.jsp?path="+mpowerConf+file; 
			 
			res.sendRedirect(res.encodeRedirectURL(url));
					
			
		}
	}
	/**
	 * Scans mrc_servlet_style.html line by line for HREF="/ in any case and cuts from the slash
	 * through "css". For href="/a/b.css"> it takes pos+6, which is the slash after the six
	 * characters HREF=", up to pos1+3, giving "/a/b.css". A later matching line overwrites an
	 * earlier one, and a read failure leaves "".
	 */
	private String cssFile(HttpServletRequest req) {
		
		
	    String cssfileUrl = "";
		String cssfile = "mrc_servlet_style.html";
	
		String cssFileName =  fileLocation(req) + cssfile;
		try {
		
			
			BufferedReader in = new BufferedReader(new FileReader(cssFileName));
			String str;
			while ((str = in.readLine()) != null) {
				int pos = str.toUpperCase().indexOf("HREF=\"/");
				if (pos >= 0) {
					int pos1 = str.toLowerCase().indexOf("css\">");
					cssfileUrl = str.substring(pos + 6 ,pos1+3);
				}
			}
			in.close();
		
		} catch (IOException e) {
			e.printStackTrace();		
		}
		return cssfileUrl;
	}	
	
	/**
	 * Takes the text between the first '>' on the line and "</signon>" on the last line that
	 * contains "<signon ". For example, <signon type="x">page.html</signon> yields "page.html".
	 * The opening tag must therefore be the first tag on that line. It returns "" if the file
	 * cannot be read.
	 */
	private String signonFile(HttpServletRequest req) {	
		
	    String fileurl = "";
		String signonfile = "mrcSignon.xml";
	
		String cssFileName =  fileLocation(req) + signonfile;
		try {		
			
			BufferedReader in = new BufferedReader(new FileReader(cssFileName));
			String str;
			while ((str = in.readLine()) != null) {
				int pos = str.indexOf("<signon ");
				if (pos >= 0) {
					pos = str.indexOf(">");
					if (pos > 0 ) {
					 int pos1 = str.indexOf("</signon>");				
					 fileurl = str.substring(pos + 1 ,pos1);
					}
				}
			}
			in.close();
		
		} catch (IOException e) {
			e.printStackTrace();		
		}
		return fileurl;
	}
	
	/**
	 * Same extraction as signonFile on the same mrcSignon.xml, but from the <changepassword>
	 * element.
	 */
	private String pswdFile(HttpServletRequest req) {	
		
	    String fileurl = "";
		String signonfile = "mrcSignon.xml";
	
		String cssFileName =  fileLocation(req) + signonfile;
		try {		
			
			BufferedReader in = new BufferedReader(new FileReader(cssFileName));
			String str;
			while ((str = in.readLine()) != null) {
				int pos = str.indexOf("<changepassword");
				if (pos >= 0) {
					pos = str.indexOf(">");
					if (pos > 0 ) {
					 int pos1 = str.indexOf("</changepassword>");				
					 fileurl = str.substring(pos + 1 ,pos1);
					}
				}
			}
			in.close();
		
		} catch (IOException e) {
			e.printStackTrace();		
		}
		return fileurl;
	}	
	
	/**
	 * Outside M_Power mode the path is the fixed "/mrcjava/WEB-INF/classes/<dct>/". Otherwise it
	 * is built from the target location of the session's DBConnProperties plus classes and dct.
	 * Both branches end in a separator, and the "Not found." default is always overwritten.
	 */
	private String fileLocation(HttpServletRequest req) {
	
		
		String fileLocation = "Not found.";
		String dct = getFenneLin(req);
		
		// A session is created if absent; only the M_Power branch reads the dbprop attribute from
		// it.
		HttpSession session = req.getSession(true);			
		if (!MrcUtilComm.isM_PowerUser){		
			fileLocation =  ("/mrcjava/WEB-INF/classes/") + dct + "/";	
		
		} else {
			
			DBConnProperties dbprop = (DBConnProperties)session.getAttribute("ses_key_mrc001_dbprop");
			String targetLoc = MRC934.getTargetLocationForDB(dbprop);
			String sep = File.separator;
			fileLocation = targetLoc + sep + "classes" + sep + dct + sep;		
		}		
		return fileLocation;	
	}
	
	/**
	 * Same rules as fileLocation but stops at the classes folder, without the dct subfolder.
	 */
	private String springLocation(HttpServletRequest req) {	
		
		
		String fileLocation = "Not found.";
		HttpSession session = req.getSession(true);			
		
		if (!MrcUtilComm.isM_PowerUser){			
			fileLocation =  ("/mrcjava/WEB-INF/classes/");	
		
		} else {
			
			DBConnProperties dbprop = (DBConnProperties)session.getAttribute("ses_key_mrc001_dbprop");
			String targetLoc = MRC934.getTargetLocationForDB(dbprop);
			String sep = File.separator;
			fileLocation = targetLoc + sep + "classes" + sep ;		
		}		
		return fileLocation;	
	}
	/**
	 * POST requests are handled exactly like GET.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		
		doGet(req, res);
	 }


}
