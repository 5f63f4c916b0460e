/*
 * Servlet behind the page editor that lists, restores, checks or deletes saved versions of a page,
 * or saves submitted editor content, writing a preview copy first on request. Paths are built from
 * the root folder and the user's library. Every version path goes through versionFile, which
 * returns null when canonical resolution leaves the allowed folder. Version names carry a 14-digit
 * yyyyMMddHHmmss stamp after an underscore, which the list, display and restore code all find by
 * regex.
 */
package com.fenmevo;

import GARTANIA.MRCConnUser;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.http.Util;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.common.MrcUtilComm;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for CkEditor that saves page designs and manages their saved versions.
 */

public class MrcPostData extends HttpServlet {

	private static Logger log = LogManager.getLogger(MrcPostData.class);
	private static final long serialVersionUID = -8568318698824941902L;

	private static String sep = File.separator;

	/**
	 * 
	 * @param request
	 *            - HttpServletRequest object to be handled
	 * @param response
	 *            - HttpServletResponse object to be processed
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		HttpSession ses = request.getSession();
		ServletContext context = getServletContext();
		
		MRCConnUser mrcuser = (MRCConnUser) ses.getAttribute("mrc-user-pswd");
		String libName = MrcPainterUtil.userLib(request);
		String fileName = Util.getRequestParam(request, "file", "");
		String pgm = Util.getRequestParam(request, "pgm", "");
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		
		// Any value other than 1, 3, 4 or delete falls through to saving editor content.
		String func = Util.getRequestParam(request, "versions", "");
		if ("1".equals(func)) {
			String fileList = versionFiles(mpowerRoot, libName, fileName, mrcuser.getUser(), pgm);
			sendResponse(fileList, request, response);
			return;				
		} 
		if ("3".equals(func)) {
			String verFile = Util.getRequestParam(request, "versionFile", "");
			String msg = replaceByVersionFile(verFile, mpowerRoot, libName, pgm);
			sendResponse(msg, request, response);
			return;
		}				
		if ("4".equals(func)) {
			String file = Util.getRequestParam(request, "file", "");
			String msg = checkFileExist(file, mpowerRoot, libName, pgm);
			sendResponse(msg, request, response);
			return;
		}		

		if ("delete".equals(func) ) {
			String file = Util.getRequestParam(request, "file", "");
			deleteVersionFile(file, mpowerRoot, libName, pgm);
			sendResponse("ok", request, response);
			return;
		}
		
		String fileStr = Util.getRequestParam(request, "editor1", "");
		// A blank editor1 ends the request without writing a response body.
		if (fileStr.trim().length() == 0) {
			return;
		}
		String preview = Util.getRequestParam(request, "preview", "");
		if ("1".equals(preview)) {
			String loc = mpowerRoot + "mrcjava" + sep + "editor" + sep + "design" + sep + libName;
			String file = loc + sep + fileName;
			response.setContentType("text/html");
			// createFile returns null on success, so a written preview goes on to the normal save,
			// while an error or a name outside the design folder is sent back and ends the
			// request.
			String msg = isWithin(loc, new File(file)) ? createFile(fileStr, file) : "Invalid file name";
			if (msg != null) { // send errors                
				PrintWriter out = response.getWriter();
				out.println(msg);
				out.close();
				return;	
			}
		}
		
		MrcPainterUtil.saveFile(request, response);
	}

	public static void saveVersion(String mpowerRoot, String libName, 
			                       String fileStr, String fileName, 
			                       String user, String pgm, String suffix) {
		Format fmt = new SimpleDateFormat("yyyyMMddHHmmss");
		String sufix = fmt.format(new Date());
		// The stamp has no dot, so the last dot found is the extension dot of fileName.
		// "page.html" becomes "page_" + stamp + user + suffix + ".html", and a name without a dot
		// just gets the stamp appended.
		String fileName0 = fileName + sufix;
		int pos = fileName0.lastIndexOf('.');
		if (pos > 0) {
			fileName0 = fileName.substring(0, pos) + "_" + sufix + user + suffix + fileName.substring(pos);
		} 
		// Null means pgm or the name escaped the version folder, so nothing is written.
		File file = versionFile(mpowerRoot, libName, pgm, fileName0);
		if (file != null) {
			createFile(fileStr, file.getPath());
		}
	}

	public static void saveVersion(String mpowerRoot, String libName, 
						           String fileStr, String fileName, String pgm) {	
		File file = versionFile(mpowerRoot, libName, pgm, fileName);
		if (file != null) {
			createFile(fileStr, file.getPath());
		}
	}

public List<String> versionFilesList(String mpowerRoot, String libName, 
			                   final String fileName, String user, String pgm) {
		
		String loc = versionFolder(mpowerRoot, libName, pgm);
		File dir = new File(loc);
		// A pgm that resolves outside the library's version root gives an empty list.
		if (!isWithin(versionRoot(mpowerRoot, libName), dir)) {
			return new ArrayList<String>();
		}
		if (!dir.exists()) { // auto add folders
			// mkdir creates only the last folder, so it succeeds only when the version root
			// already exists.
			dir.mkdir();
		}

		String pat = fileName;
		int pos = pat.lastIndexOf('.');
		if (pos > 0) {
			String suffix = "\\d{14}[\\w\\-\\$#@]{0,50}";
			pat = fileName.substring(0, pos) + "_" + suffix + fileName.substring(pos);
		} 

		Collection<File> versionFiles = versionFileList(dir, fileName);
		List<String> filesList = new ArrayList<String>();
		for (Iterator<File> iterator = versionFiles.iterator(); iterator.hasNext();) {
			File file = iterator.next();
			filesList.add(file.getName());
		}
		// Matching names share the base prefix and differ first in the stamp, so reverse string
		// order puts the newest version first.
		Collections.sort(filesList, Collections.reverseOrder());
		return filesList;
	}
	
	String versionFiles(String mpowerRoot, String libName, 
						final String fileName, String user, String pgm) {

		List<String> filesList = versionFilesList(mpowerRoot, libName, fileName, user, pgm);
		String list = "<ul>\n"; 
		for (String name : filesList) {
			String dsp = versionDate(name);
			// The onclick arguments are JavaScript-escaped and then HTML-escaped, because the
			// browser decodes the attribute before it runs the script.
			String option = "<li " + "data-filename=\""+ StringEscapeUtils.escapeHtml(name) + "\"" + ">" + StringEscapeUtils.escapeHtml(dsp);
			// add delete icon
			option += "<img onclick=\"deleteVersion(this,'" + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(name)) + "','" + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(pgm)) + 
					"')\" class=\"delete\" src=\"/webapp/mrc/ckeditor/images/delete_version.png\"/>"; 
			option += "</li>";
			list += option;
		}
		list += "</ul>";
					
		return list;
	}
	
	public Collection<File> versionFileList(File dir, String fileName) {
		
		String pat = fileName;
		int pos = pat.lastIndexOf('.');
		if (pos > 0) {
			// For "page.html" the pattern is "page_", then 14 digits, then up to 70 word, dash,
			// space, dot, $, # or @ characters, then ".html"; a name without an extension is
			// itself the pattern.
			String suffix = "\\d{14}[\\w\\-\\s\\.\\$#@]{0,70}";
			pat = fileName.substring(0, pos) + "_" + suffix + fileName.substring(pos);
		} 		
		IOFileFilter filter = new MrcFileFilter(pat);		
		// A null directory filter keeps listFiles out of subfolders.
		return FileUtils.listFiles(dir, filter, null);
		
	}
	
	public static String versionFolder(String mpowerRoot, String libName, String pgm) {
		return versionRoot(mpowerRoot, libName) + sep + pgm;
	}

	private static String versionRoot(String mpowerRoot, String libName) {
		String loc = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + "versions" + sep + libName;
		if (CloudUtil.isCloud()) {
			loc = CloudUtil.appClassLocation(mpowerRoot, libName) + sep + "versions" + sep + libName;
		}
		return loc;
	}

	private static String appRoot(String mpowerRoot, String libName) {
		String loc = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + libName;
		if (CloudUtil.isCloud()) {
			loc = CloudUtil.appClassLocation(mpowerRoot, libName) + sep + libName;
		}
		return loc;
	}

	private static File versionFile(String mpowerRoot, String libName, String pgm, String name) {
		String loc = versionFolder(mpowerRoot, libName, pgm);
		File file = new File(loc + sep + name);
		// The first check stops a pgm such as ".." from leaving the version root, and the second
		// stops the name from leaving the program folder.
		if (isWithin(versionRoot(mpowerRoot, libName), new File(loc)) && isWithin(loc, file)) {
			return file;
		}
		return null;
	}

	private static boolean isWithin(String base, File file) {
		try {
			// Canonical paths resolve ".." and links before the test, and Path.startsWith compares
			// whole elements, so "LIB2" is not inside "LIB". An I/O error counts as outside.
			return file.getCanonicalFile().toPath().startsWith(new File(base).getCanonicalFile().toPath());
		} catch (IOException ex) {
			return false;
		}
	}

	public String versionDate(String filename) {
	
		Pattern pat = Pattern.compile("\\d{14}");	
		
		Matcher m = pat.matcher(filename);	
		String date = null;
		// The first run of 14 digits is taken as the stamp, and a name without one is shown
		// unchanged.
		if (m.find()) {
			String dateStr = m.group(0);
			int end = m.end();
			String user  = filename.substring(end);   // user name follows the timestamp
			int pos = filename.lastIndexOf('.');
			if (pos > 0) {
				// For a name ending in stamp + "admin_o.html", this leaves "admin_o", whose first
				// "_o" the next line replaces with a fixed label.
				user = filename.substring(end, pos);  // drop the file extension
			}
			user = user.replaceFirst("_o", "-generated by m-Power");
			try {
		        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		        Date date0 = formatter.parse(dateStr);
		        DateFormat fmtDsp = new SimpleDateFormat("EEEE, MMM d, yyyy - h:mm:ss a");
		        date = fmtDsp.format(date0);
		        date = date + " - " + user;
			} catch (ParseException ex) {
				ex.printStackTrace();
			} 
		} else {
			date = filename;
		}
		return date;
	}


	public String replaceByVersionFile(String verFile, String mpowerRoot, String libName, String pgm) {
		
		Pattern pat = Pattern.compile("\\d{14}");	
		
		Matcher match = pat.matcher(verFile);
		String appfile = null;
		if (match.find()) {
			int start = match.start();
			// start - 1 drops the underscore before the stamp, so "page_" + stamp + "user.html"
			// maps to "page.html".
			String prefix = verFile.substring(0, start - 1);
			String suffix = "";
			int pos = verFile.lastIndexOf('.');
			if (pos > 0) {
				suffix = verFile.substring(pos);  
				appfile = prefix + suffix;
			}
		} 
		if (appfile == null) {
			return "Need to pass a version file";
		}
		String msg = "OK";
		String appLoc = appRoot(mpowerRoot, libName);
		File srcFile = versionFile(mpowerRoot, libName, pgm, verFile);
		File destFile = new File(appLoc + sep + appfile);
		// The source must resolve inside the program's version folder and the target inside the
		// library's application folder.
		if (srcFile == null || !isWithin(appLoc, destFile)) {
			return "Need to pass a version file";
		}
		try {
			// Overwrites the current application file; on failure the exception message is
			// returned instead of OK.
			FileUtils.copyFile(srcFile, destFile);
		} catch (IOException ex) {
			log.error("Failed to copy " + srcFile + " to " + destFile, ex);
			msg = ex.getMessage();
		}  
		return msg;
	}

	String checkFileExist(String file, String mpowerRoot, String libName, String pgm) {
		
		String appFile = appRoot(mpowerRoot, libName) + sep + file;
		// "ok" means no regular file has that name in the application folder, and "used" means one
		// does.
		if (!new File(appFile).isFile()) {
			return "ok";
		} else {
			return "used";
		}
	}

	void deleteVersionFile(String file, String mpowerRoot, String libName, String pgm) {

		File myfile = versionFile(mpowerRoot, libName, pgm, file);
		// Names outside the folder, missing files and directories are ignored, and the caller
		// replies "ok" either way.
		if (myfile != null && myfile.isFile()) {
			myfile.delete();
		}
	}
	
	
	/* write the string to the file; returns an error message or null
	 */
	private static String createFile(String fileStr, String fileName) {

		try {
			File theFile = new File(fileName);
			FileUtils.writeStringToFile(theFile, fileStr, "UTF-8");
		}
		catch (IOException ex) {
			log.error("Error saving file", ex);
			String msg = ex.getMessage(); 
			msg = StringUtils.replace(msg, "cannot be written to", "cannot be modified!");
			return msg;
		}		
		return null;
	}
	
	void sendResponse(String text, HttpServletRequest req, HttpServletResponse res) {
		PrintWriter out = null;
		res.setContentType("text/html; charset=utf-8");
		try {
			out = res.getWriter();
			out.println(text);
			
		} catch (IOException ex) {
			log.error("Failed to send response", ex);
			return;
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		try {
			// The encoding must be set before any parameter is read, which is why it comes before
			// doGet.
			req.setCharacterEncoding("UTF-8");
		}
		catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		doGet(req, res);
	}

	
}
