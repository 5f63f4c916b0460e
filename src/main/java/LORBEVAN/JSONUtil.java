/*
 * Backs a browser-based HTML template editor for sign-on pages, menus, headers/footers and
 * dashboards, which live in per-library folders. The getDataFor*Editor methods read request
 * parameters and return a map for the editor page: either a list of the template files that exist
 * ("list" action mode) or the loaded file text with a preview URL. saveFileToServer writes edited
 * text back into the library folder after a path check, and saveFileToSession posts it to the
 * preview servlet instead. Both answer with a JSON result map. The static catalogues of known
 * files are built lazily on first listing and shared by all instances, and MODE, fixed at
 * construction, steers device-name handling and header/footer listing.
 */
package LORBEVAN;

import com.google.gson.Gson;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.util.URLContent;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.UpdateWebXml;
import mrc.common.MrcUtilComm;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;

public class JSONUtil extends mrcEditUtil {
	public static final String HTML_SESSION = "HTML-Session-";
	public static final String SIGNON_TYPE = "signon";
	public static final String SIGNON = "mrcSignon2.html";
	public static final String SIGNON_TAB = "mrcSignon2_tab.html";
	public static final String SIGNON_MOB = "mrcSignon2_mob.html";
	public static final String HEADER = "mrc_servlet_head.html";
	public static final String FOOTER = "mrc_servlet_foot.html";
	public static final String HEADER_FOOTER = "header_footer";
	/**
	 * One combined key covers the PC header and footer pair; getListOfFiles splits it on "/" and
	 * lists it only when both files exist.
	 */
	public static final String HEADER_PC = "mrc_servlet_head.html" + "/" + "mrc_servlet_foot.html";
	public static final String HEADER_TAB = "mrc_servlet_head_tablet.html";
	public static final String HEADER_MOB = "mrc_servlet_head_mobile.html";
	public static final String MENU_TYPE = "menu";
	public static final String MENU =  "mrcmenu.html";
	public static final String MENU_CARD = "mrcmenu-card-layout.html";
	public static final String MENU_TABS = "mrcmenua.html";
	public static final String MENU_HEADER = "mrcmenu-for-app-header.html";
	public static final String MEGA_MENU_HEADER = "mrcmenu-for-app-header-mega-menu.html";
	public static final String MENU_FOR_LEFT_ACCORDION =  "mrcmenu-for-left-accordion-nav.html";
	public static final String MENU_FOR_RIGHT_HEADER =  "mrcmenu-for-right-header-menu.html";
	public static final String MENU_TAB = "mrcMenu_tab.html";
	public static final String MENU_MOB = "mrcMenu_mob.html";
	public static final String PC = "pc";
	public static final String TAB = "tab";
	public static final String TAB2 = "tablet";
	public static final String MOB = "mob";
	public static final String MOB2 = "mobile";
	/**
	 * Lazily built by the set*Files methods on the first listing that needs them, then shared
	 * read-only by every instance; each value is "DEVICE||Description", split by
	 * processFileForList.
	 */
	private static Map<String,String> signonFiles = null;
	private static Map<String,String> menuFiles = null;
	private static Map<String,String> headerFooterFiles = null;
	
	/**
	 * log and MODE are inherited fields; "json" becomes the default mode when none is given.
	 */
	public JSONUtil() {
		log = LogManager.getLogger(JSONUtil.class);
		MODE = "json";
	}
	
	/**
	 * The mode is echoed to the page as "mode", and the value "header_footer" makes changeDevice
	 * use full device names and getDataForHeadFootEditor list header/footer files.
	 */
	public JSONUtil(String mode) {
		log = LogManager.getLogger(JSONUtil.class);
		MODE = mode;
	}
	
	/**
	 * Builds the model for the sign-on and menu editor: in list mode it returns the catalogue rows
	 * for currentFile's group, otherwise the contents of the chosen file plus a preview URL;
	 * page.message carries any error text.
	 */
	public Map<String,Object> getDataForEditor(HttpServletRequest request) {
		Map<String,Object> dataMap = new HashMap<>();
		Map<String,Object> page = new HashMap<>();
		List<Map<String,String>> htmlFiles = null;
		ServletContext context = getServletContext(request);
		boolean canSwitch = true;
		String lib = getLib(request);
		String actionMode = MUtil.getRequestParam(request,"action_mode","");
		String fileName = MUtil.getRequestParam(request, "file", null);
		String device = MUtil.getRequestParam(request, "device", PC);
		String err = "";
		String fileContents = null;
		String currentFile = MUtil.getRequestParam(request,"currentFile",null);
		String previewApp = "/mrcjava/servlet/";
		if (actionMode.equalsIgnoreCase("list")) {
			// Any sign-on variant is mapped to the PC sign-on name, so getListOfFiles chooses the
			// sign-on catalogue.
			if (currentFile.startsWith("mrcSignon")) currentFile = SIGNON; // set default file type
			htmlFiles = getListOfFiles(context, lib, currentFile);
			dataMap.put("table_rows",htmlFiles);
			dataMap.put("currentFile",MUtil.getRequestParam(request,"currentFile",""));
		} else {
			if (fileName == null) {
				err = "You must select a file for editing";
				fileName = "";
				fileContents = "";
				previewApp = "X";
				canSwitch = false;
			} else {
				// "signon" and "menu" are file types, not file names; the real file comes from
				// currentFile and is resolved per device.
				if (fileName.equalsIgnoreCase(SIGNON_TYPE)) {
					fileName = currentFile!=null?currentFile:SIGNON;
					fileContents = getFileContents(request,fileName,device);
					// The file name shown is the device variant, e.g. "mrcSignon2.html" with
					// device "tab" becomes "mrcSignon2_tab.html" (outside header_footer mode).
					fileName = changeDevice(fileName,device);
					// Password reset pages get an empty preview URL, so no preview is offered for
					// them.
					if (fileName.toLowerCase().contains("password")) {
						previewApp = "";
					} else {
						previewApp += "mrc.mrcEditPreview?lib=" + lib + "&file=" + fileName + "&devicetype=" + device;
					}
				} else if (fileName.equalsIgnoreCase(MENU_TYPE)) {
					currentFile = currentFile==null?MENU:currentFile; 
					fileContents = getFileContents(request,currentFile,device);
					// A missing menu gets its own message and empty text here, so the generic
					// not-found check below no longer fires for it.
					if (fileContents == null) {
						err = "Menu does not yet exist, please visit Application Menu and Security to generate.";
						fileContents = "";
					}
					fileName = currentFile;
					previewApp += lib + ".mrcMenu?devicetype=" + device;
				} else {
					// Any other file is loaded by name only, without device variants, and device
					// switching is turned off for it.
					fileContents = getFileContents(request,fileName);
					previewApp += lib + "." + getAppName(fileName);
					canSwitch = false;
				}
			}
			// Catches a null from the sign-on or plain-file loads and turns it into an error
			// message with empty editor text.
			if (fileContents == null) {
				err = "Error!  File " + fileName + " does not exist or cannot be loaded.  Please confirm file exists before trying again.";
				fileContents = "";
			}
			dataMap.put("file", fileName);
			dataMap.put("fileContent",cleanFile(fileContents));
			dataMap.put("previewApp",previewApp);
		}
		page.put("message",err);
		dataMap.put("device",device);
		dataMap.put("mode",MODE);
		dataMap.put("action_mode",actionMode);
		dataMap.put("page",page);
		dataMap.put("fileDD",lib);
		dataMap.put("canSwitch",canSwitch);
		dataMap.put("editorTheme",getConfigProp(context, lib, "General_Settings.editor_theme[@value]","vs-dark"));
		return dataMap;
	}
	
	/**
	 * Builds the header/footer editor model: the header is loaded for the requested device, and on
	 * PC the footer is loaded too, so the editor holds two panes (file/file2).
	 */
	public Map<String,Object> getDataForHeadFootEditor(HttpServletRequest request) {
		ServletContext context = getServletContext(request);
		List<Map<String,String>> htmlFiles = null;
		Map<String,Object> dataMap = new HashMap<>();
		Map<String,Object> page = new HashMap<>();
		String lib = getLib(request);
		String actionMode = MUtil.getRequestParam(request,"action_mode","");
		String device = MUtil.getRequestParam(request, "device", PC);
		String fileName = "";
		String fileName2 = "";
		String err = "";
		String fileContents = "";
		String fileContents2 = null;
		String previewApp = "/mrcjava/servlet/";
		if (actionMode.equalsIgnoreCase("list")) {
			// MODE is passed as the file key, so the header/footer catalogue is listed only when
			// MODE is "header_footer"; any other mode falls through to the menu branch and returns
			// an empty list.
			htmlFiles = getListOfFiles(context,lib,MODE);
			dataMap.put("table_rows",htmlFiles);
			dataMap.put("currentFile",MODE);
		} else {
			fileContents = getFileContents(request, HEADER, device);
			// fullName true turns "tab" into "tablet", giving "mrc_servlet_head_tablet.html" to
			// match HEADER_TAB.
			fileName = changeDevice(HEADER, device, true);
			if (fileContents == null) {
				err = "Error!  File " + fileName + " does not exist or cannot be loaded.  Please confirm file exists before trying again.";
				fileContents = "";
			}
			if (device.equalsIgnoreCase(PC)) {
				fileContents2 = getFileContents(request, FOOTER, PC);
				fileName2 = FOOTER;
				if (fileContents2 == null) {
					// A missing footer replaces any header error, so only the last failure reaches
					// the page.
					err = "Error!  File " + fileName2 + " does not exist or cannot be loaded.  Please confirm file exists before trying again.";
					fileContents2 = "";
				}
				previewApp += "mrc.mrcEditPreview?lib=" + lib + "&type=" + HEADER_FOOTER;
				// Makes sure header_footer.html exists in the library folder, copying the
				// distributed copy if needed, before the preview URL that names that type is used.
				checkForFile(context,lib, HEADER_FOOTER + ".html",true);
			} else {
				// Tablet and mobile headers get no preview URL.
				previewApp = null;
			}
			dataMap.put("file", fileName);
			dataMap.put("file2", fileName2);
			dataMap.put("fileContent",cleanFile(fileContents));
			dataMap.put("fileContent2",cleanFile(fileContents2));
			dataMap.put("previewApp",previewApp);
			dataMap.put("canSwitch",true);
		}
		page.put("message",err);
		dataMap.put("mode", MODE);
		dataMap.put("action_mode",actionMode);
		dataMap.put("page",page);
		dataMap.put("device", device);
		dataMap.put("fileDD", lib);
		dataMap.put("editorTheme",getConfigProp(context, lib, "General_Settings.editor_theme[@value]","vs-dark"));
		return dataMap;
	}

/**
 * Same flow as getDataForEditor for dashboard files, but without device variants or a preview URL;
 * device switching is allowed only in list mode.
 */
public Map<String,Object> getDataForDashboardEditor(HttpServletRequest request) {
	Map<String,Object> dataMap = new HashMap<>();
	Map<String,Object> page = new HashMap<>();
	List<Map<String,String>> htmlFiles = null;
	ServletContext context = getServletContext(request);
	boolean canSwitch = true;
	String lib = getLib(request);
	String actionMode = MUtil.getRequestParam(request,"action_mode","");
	String fileName = MUtil.getRequestParam(request, "file", null);
	String device = MUtil.getRequestParam(request, "device", PC);
	String err = "";
	String fileContents = null;	
	String currentFile = MUtil.getRequestParam(request,"currentFile",null);
	if (actionMode.equalsIgnoreCase("list")) {
		htmlFiles = getListOfFiles(context, lib, currentFile);
		dataMap.put("table_rows",htmlFiles);
		dataMap.put("currentFile",MUtil.getRequestParam(request,"currentFile",""));
	} else {
		if (fileName == null) {
			err = "You must select a file for editing";
			fileName = "";
			fileContents = "";
			canSwitch = false;
		} else {
			fileContents = getFileContents(request,fileName);
			canSwitch = false;
		}
		if (fileContents == null) {
			err = "Error!  File " + fileName + " does not exist or cannot be loaded.  Please confirm file exists before trying again.";
			fileContents = "";
		}
		dataMap.put("file", fileName);
		dataMap.put("fileContent",cleanFile(fileContents));
	}
	page.put("message",err);
	dataMap.put("device", device);
	dataMap.put("mode",MODE);
	dataMap.put("action_mode",actionMode);
	dataMap.put("page",page);
	dataMap.put("fileDD",lib);
	dataMap.put("previewApp","");
	dataMap.put("canSwitch",canSwitch);
	dataMap.put("editorTheme",getConfigProp(context, lib, "General_Settings.editor_theme[@value]","vs-dark"));
	return dataMap;
}
	
	/**
	 * Both preview and save requests go straight to saveFileToServer.
	 */
	public void previewOrSave(HttpServletRequest request,HttpServletResponse response) {
			saveFileToServer(request,response);
	}
	
	/**
	 * Writes "fileContent" and, if "file2" is given, "fileContent2" into the folder of library
	 * "fileDD", then answers with a JSON map of success/error/file.
	 */
	public void saveFileToServer(HttpServletRequest request,HttpServletResponse response) {
			ServletContext context = getServletContext(request);
			Map<String,String> result = new HashMap<>();
			String lib = MUtil.getRequestParam(request,"fileDD", null);
			String fileName = MUtil.getRequestParam(request,"file", null);
			String fileName2 = MUtil.getRequestParam(request,"file2", null);
			String fileContent = normalizeEOL(MUtil.getRequestParam(request,"fileContent", ""));
			String fileContent2 = normalizeEOL(MUtil.getRequestParam(request,"fileContent2", ""));
			String baseDir = getFilePath(context,lib);
			String htmlPath = baseDir + SEP + fileName;
			String htmlPath2 = baseDir + SEP + fileName2;
			String action = "saved";
			File htmlFile = new File(htmlPath);
			try { 
				// The library must be a single path segment and the resolved file must stay inside
				// the base folder; either failure is reported as an IOException and no write
				// happens.
				if (!isLibName(lib) || !isInFolder(baseDir, htmlFile)) {
					throw new IOException("Invalid file name: " + fileName);
				}
				log.debug("Content to write to " + htmlFile + ":");
				log.debug(fileContent);
				FileUtils.writeStringToFile(htmlFile,fileContent, "UTF-8");
				result.put("success",fileName + " was successfully " + action);
				result.put("file",fileName);
			} catch (IOException ex) {
				result.put("error", ex.getMessage());
				log.error("Failed to save file " + htmlFile + " to server", ex);
			}
			// The second write runs even if the first failed, and its success/file entries
			// overwrite the first's, so the JSON can hold both a "success" and an "error".
			if (fileName2 != null && fileName2.trim().length() > 0) {
				htmlFile = new File(htmlPath2);
				try { 
					if (!isLibName(lib) || !isInFolder(baseDir, htmlFile)) {
						throw new IOException("Invalid file name: " + fileName2);
					}
					FileUtils.writeStringToFile(htmlFile,fileContent2, "UTF-8");
					result.put("success","Header/footer was successfully " + action);
					result.put("file",fileName2);
				} catch (IOException ex) {
					result.put("error", ex.getMessage());
					log.error("Failed to write file " + htmlFile + " to server", ex);
				}
			}
			try {

				Gson gson = new com.google.gson.Gson();
				response.setContentType("text/json; charset=UTF-8");
				// The status is 200 even when a write failed; the client must look for the "error"
				// key.
				response.setStatus(HttpServletResponse.SC_OK);
				PrintWriter writer = response.getWriter();
				writer.print(gson.toJson(result));
				writer.close();
			} catch (IOException ex) {
				log.error("Failed to send result to response", ex);
			}
			  
	}
	
	public void saveFileToSession(HttpServletRequest request,HttpServletResponse response) {
			Map<String,String> result = new HashMap<>();
			Map<String,String> parms = new HashMap<>();
			String lib = MUtil.getRequestParam(request,"fileDD", null);
			String fileName = MUtil.getRequestParam(request,"file", null);
			String fileName2 = MUtil.getRequestParam(request,"file2", null);
			String fileContent = normalizeEOL(MUtil.getRequestParam(request,"fileContent", ""));
			String fileContent2 = normalizeEOL(MUtil.getRequestParam(request,"fileContent2", ""));
			String action = "preview";
			String htmlSess = HTML_SESSION + lib + "-" + fileName;
			String htmlSess2 = HTML_SESSION + lib + "-" + fileName2;
			String url = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
			String content = null;
			String previewApp = "/mrcjava/servlet/mrc.mrcEditPreview";
			String sep = java.io.File.separator;
			ServletContext context = getServletContext(request);
			String mpowerRoot = MrcUtilComm.mpowerRoot(context);
			String xmlfile = mpowerRoot +sep + "mrcjava" + sep + "WEB-INF"+ sep + "web.xml";
			UpdateWebXml upxml = new UpdateWebXml();
			// When checkElement returns text for the mrc.RedirectServletFilter filter class in
			// web.xml, the preview servlet is called without the "/servlet" path segment.
			String eleText = upxml.checkElement(xmlfile, "filter-class", "mrc.RedirectServletFilter");
			if (eleText != null) previewApp = "/mrcjava/mrc.mrcEditPreview";
			url += previewApp;
			parms.put("SessionKey",htmlSess);
			parms.put("SessionHTML", fileContent);
			try {
				content = URLContent.makePostCall(url, parms, request);
				
				// The preview servlet must answer exactly "success" (ignoring case and surrounding
				// spaces); any other body is passed back as the error text.
				if (content.trim().equalsIgnoreCase("success")) {
					result.put("success", action);
				} else {
					result.put("error", content);
				}
			} catch (IOException ex) {
				result.put("error", ex.getMessage());
			}
			// The same parms map is reused, so the second call's key and content replace the
			// first's.
			if (fileName2 != null) {
				parms.put("SessionKey",htmlSess2);
				parms.put("SessionHTML",fileContent2);
				try {
					content = URLContent.makePostCall(url, parms, request);
					if (content.trim().equalsIgnoreCase("success")) {
						result.put("success",action);
					} else {
						result.put("error",content);
					}
				} catch (IOException ex) {
					result.put("error",ex.getMessage());
				}
			}
			try {
				Gson gson = new com.google.gson.Gson();
				response.setContentType("text/json; charset=UTF-8");
				response.setStatus(HttpServletResponse.SC_OK);
				PrintWriter writer = response.getWriter();
				writer.print(gson.toJson(result));
				writer.close();
			} catch (IOException ex) {
				log.error("Failed to send result to response", ex);
			}
	}

	/**
	 * Accepts only a bare name: "lib" passes, while "a/lib", "." and ".." fail because
	 * File.getName would differ or they name the folder itself or its parent; a null lib is
	 * accepted.
	 */
	private boolean isLibName(String lib) {
		if (lib == null) return true;
		return new File(lib).getName().equals(lib) && !lib.equals("..") && !lib.equals(".");
	}

	/**
	 * Canonical paths resolve ".." and links before comparing, and the trailing separator stops
	 * base "/x/lib" from matching "/x/lib2/page.html".
	 */
	private boolean isInFolder(String baseDir, File file) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Returns one row per catalogue file that exists in the library folder (nothing is copied in),
	 * choosing the sign-on, header/footer or menu catalogue from fileName; an unknown name yields
	 * an empty list.
	 */
	private List<Map<String,String>> getListOfFiles(ServletContext context, String lib, String fileName) {
		List<Map<String,String>> files = new ArrayList<>();
		if (fileName.equalsIgnoreCase(SIGNON) || fileName.equalsIgnoreCase(SIGNON_TAB) || fileName.equalsIgnoreCase(SIGNON_MOB) ) {
			if (signonFiles == null) setSignonFiles();
			for (String fileKey : signonFiles.keySet()) {
				if (checkForFile(context,lib,fileKey,false)) {
					files.add(processFileForList(fileKey,signonFiles.get(fileKey),SIGNON_TYPE));
				}
			} 
		} else if (fileName.equalsIgnoreCase(HEADER_FOOTER)) {
				if (headerFooterFiles == null) setHeaderFooterFiles();
				for (String fileKey : headerFooterFiles.keySet()) {
					// Every file in a combined key such as "head.html/foot.html" must exist; the
					// first missing one stops the check.
					String[] fileArray = fileKey.split("/");
					Boolean exists = true;
					for (String aFile : fileArray) {
						exists = checkForFile(context,lib,aFile,false);
						if (exists == false) break;
					}
					if (exists) {
						files.add(processFileForList(fileKey,headerFooterFiles.get(fileKey),HEADER_FOOTER));
					}
			} 
		} else {
			if (menuFiles == null) setMenuFiles();
				// Menu rows are listed only when fileName is itself one of the menu catalogue
				// keys.
				if (menuFiles.containsKey(fileName)) {
					for (String fileKey : menuFiles.keySet()) {
						if (checkForFile(context,lib,fileKey,false)) {
							files.add(processFileForList(fileKey,menuFiles.get(fileKey),MENU_TYPE));
						}
					}
				}
		}
		return files;
	}
	
	/**
	 * Splits the "||" description into device and label, e.g. "TAB||Tablet Menu" gives fileDevice
	 * "Tablet", fileDeviceShort "tab" and fileDesc "Tablet Menu".
	 */
	private Map<String,String> processFileForList(String fileKey, String fileDesc, String type) {
		Map<String,String> fileInfo = new HashMap<>();
		String[] fileParts = fileDesc.split("\\|\\|");
		fileInfo.put("file",fileKey);
		fileInfo.put("fileDevice",convertMobileDesc(fileParts[0]));
		fileInfo.put("fileDeviceShort",fileParts[0].toLowerCase());
		fileInfo.put("fileDesc",fileParts[1]);
		fileInfo.put("fileType", type);
		return fileInfo;
	}
	
	/**
	 * Turns the short codes into display names ("tab" gives "Tablet", "mob" gives "Mobile");
	 * anything else, such as "PC", is returned unchanged.
	 */
	private String convertMobileDesc(String mob) {
		String desc = mob;
		if (desc.equalsIgnoreCase(TAB)) {
			return TAB2.substring(0, 1).toUpperCase() + TAB2.substring(1).toLowerCase();
		} else if (desc.equalsIgnoreCase(MOB)) {
			return MOB2.substring(0, 1).toUpperCase() + MOB2.substring(1).toLowerCase();
		} else {
			return desc;
		}
	}
	
	/**
	 * Uses full device names (tablet/mobile) only when the instance runs in header_footer mode.
	 */
	private String changeDevice(String file, String device) {
		boolean isHeaderFooter = MODE.equalsIgnoreCase(HEADER_FOOTER);
		return changeDevice(file,device,isHeaderFooter);
	}

	/**
	 * Inserts the device before ".html": "mrcMenu.html" with "mob" becomes "mrcMenu_mob.html". PC
	 * names and names already ending in the device plus ".html" are returned as given, and a name
	 * without ".html" gives null.
	 */
	private String changeDevice(String file, String device,boolean fullName) {
		String newFile = null;
		if (file.endsWith(".html") == false) return newFile;
		if (device.equalsIgnoreCase(PC)) return file;
		if (fullName) device = convertMobileDesc(device).toLowerCase();
		if (file.indexOf(device + ".html")>-1) return file;
		newFile = file.replace(".html", "_" + device + ".html");
		return newFile;
	}
	
	/**
	 * Checks for the file in the library folder; with createIfNotFound it copies the distributed
	 * copy from mrcjava/mrcclasses under the mpower root, and reports false when neither copy
	 * exists or the copy fails.
	 */
	private boolean checkForFile(ServletContext context, String lib, String fileName, boolean createIfNotFound){
		String htmlPath = getFilePath(context,lib) + SEP + fileName;
		String distFilePath = MrcUtilComm.mpowerRoot(context) + SEP + "mrcjava" + SEP + "mrcclasses" + SEP + fileName;
		File htmlFile = new File(htmlPath);
		File distFile = new File(distFilePath);
		
		if (fileName == null || fileName.trim().length() == 0) return false;
		
		if (htmlFile.isFile()) {
			return true;
		} else if (createIfNotFound == false) {
			return false;
		} else if (distFile.isFile()) {
			try {
				FileUtils.copyFile(distFile, htmlFile);
				return true;
			} catch (IOException ex) {
				log.error("Failed to copy file " + distFile + " to " + htmlFile,ex);
				return false; 
			}
		} else {
			return false;
		}
	}

	/**
	 * Loads the device variant of a template, returning "" for a blank name and null when no
	 * variant can be read or the device is unknown.
	 */
	private String getFileContents(HttpServletRequest request, String fileToLoad, String device) {
		String contents = null;
		if (fileToLoad.trim().length() == 0) return "";
		if (device.equalsIgnoreCase(PC)) return getFileContents(request,fileToLoad);
		// Falls back from the short suffix to the long one, e.g. "mrcSignon2_tab.html" and then
		// "mrcSignon2_tablet.html" (in header_footer mode both tries already use the long form).
		if (device.equalsIgnoreCase(TAB)) { // get TAB file if it exists, if not try TABLET
			contents = getFileContents(request,changeDevice(fileToLoad,TAB));
			if (contents==null) contents = getFileContents(request,changeDevice(fileToLoad,TAB2));
		} else if (device.equalsIgnoreCase(MOB)) { // get MOB file if it exists, if not try MOBILE
			contents = getFileContents(request,changeDevice(fileToLoad,MOB));
			if (contents==null) contents = getFileContents(request,changeDevice(fileToLoad,MOB2));
		} else {
			log.error("Invalid device requested: " + device);
			return null;
		}
		return contents;
	}
	
	/**
	 * Catalogue of sign-on pages; all are PC-only, and the password entries are the ones
	 * getDataForEditor shows without a preview.
	 */
	private void setSignonFiles(){
		Map<String,String> signonMap = new HashMap<>();
		signonMap.put(SIGNON,"PC||Signon Page");
		signonMap.put("mrcSignonPasswordReset.html","PC||Password Reset Page");
		signonMap.put("mrcSignonPasswordResetRequest.html","PC||Password Reset Request Page");
		signonMap.put("mrcSignonPasswordResetEmail.html","PC||Password Reset Email Body");
		signonFiles = Collections.unmodifiableMap(signonMap);
	}
	
	/**
	 * Catalogue of menu layouts: seven PC variants plus one tablet and one mobile file, whose
	 * "TAB"/"MOB" prefixes set the device columns in the list rows.
	 */
	private void setMenuFiles() {
		Map<String,String> menuMap = new HashMap<>();
		menuMap.put(MENU,"PC||PC Standard Text Link Options Menu");
		menuMap.put(MENU_CARD,"PC||PC Card Options Menu");
		menuMap.put(MENU_TABS,"PC||PC Menu Tabs (Major groups)");
		menuMap.put(MENU_HEADER,"PC||PC Header Menu");
		menuMap.put(MEGA_MENU_HEADER,"PC||PC Header Mega Menu");
		menuMap.put(MENU_FOR_LEFT_ACCORDION,"PC||PC Menu for Left Accordion Nav");
		menuMap.put(MENU_FOR_RIGHT_HEADER,"PC||PC Menu for Right Header Menu");
		menuMap.put(MENU_TAB,"TAB||Tablet Menu");
		menuMap.put(MENU_MOB,"MOB||Smartphone Menu");
		menuFiles = Collections.unmodifiableMap(menuMap);
	}
	
	/**
	 * The PC entry pairs header and footer under one key, while tablet and mobile have a header
	 * only, matching the single-pane editor for those devices.
	 */
	private void setHeaderFooterFiles(){
		Map<String,String> files = new HashMap<>();
		files.put(HEADER_PC,"PC||PC Header/Footer");
		files.put(HEADER_TAB,"TAB||Tablet Header");
		files.put(HEADER_MOB,"MOB||Smartphone Header");
		headerFooterFiles = Collections.unmodifiableMap(files);
	}
}
