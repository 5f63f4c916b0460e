/*
 * Serves HTML pages that list the JSON data stores in the mrcjava/mrcdb directory under the
 * install root, and the entries inside one chosen store. doGet checks that lib and store are bare
 * file names and runs checkLogin, which may send a redirect and end the request. With an empty
 * store it renders the store list; otherwise it first deletes one entry if asked, then renders
 * that store's items. Items from dxdashboard and dxsaveddesigns stores are parsed into Saved
 * records; items from other stores stay as raw key/data pairs. Both kinds are filtered by request
 * parameters and rendered through PageMaker templates, with a shared header and footer spliced in.
 */
package mrc;

import com.google.gson.Gson;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.analytic.req.RawJSONData;
import com.jaldelor.analytic.req.Saved;
import com.jaldelor.dashboard.DXDashboardObj;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.FieldSecurity;
import com.jaldelor.model.AppConfig;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.model.PageAttr;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataStoreList extends RetrievalServlet {
	private static final long serialVersionUID = 1103455370395753034L;
	private static final Logger log = LogManager.getLogger(DataStoreList.class);
	
	/**
	 * Skeleton template names handed to PageMaker.appPage: the store list, items of dxdashboard or
	 * dxsaveddesigns stores, and raw items of any other store.
	 */
	private String SKELETON_STORE = "mrc-data-store.html";
	private String SKELETON_ITEMS = "mrc-data-store-item.html";
	private String SKELETON_UNKNOWN_ITEMS = "mrc-data-store-unknown-item.html";
	private String sep = File.separator;
	Gson gson = new Gson();
	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// When the install root is not yet set, CheckEmbedded is set up from the servlet context
		// before the list methods build file paths from that root.
		String mpowerRoot = CheckEmbedded.mPowerLoc;
		if (mpowerRoot == null) CheckEmbedded.setup(getServletContext());
		
		String lib = Util.getRequestParam(req, "lib", "lib NOT PASSED FROM URL");
		// A bad lib gets a 400 before any session work, because checkLogin builds session keys and
		// a config file path from it.
		if (!isPlainName(lib)) {
			res.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		Page attr = new Page();
		// A non-null result means checkLogin has already sent a redirect, so nothing more may be
		// written to the response.
		String msg0 = this.checkLogin(req, res, lib, attr);
		if (msg0 != null) return;
		
		String storeName = Util.getRequestParam(req, "store", "");
		// store goes to DataStoreFile as a store name, so it must pass the same bare-name check as
		// lib.
		if (!isPlainName(storeName)) {
			res.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		
		// An empty store, which is also the default when the parameter is absent, shows every
		// store instead of one store's items.
		if (storeName.equals("")) {
			storesList(req, res);
			return;
		}
		
		String deleteId = Util.getRequestParam(req, "delete", "");
		// The deletion runs before itemList, so the entries are read only after it has happened.
		if (!deleteId.equals("")) {
			DataStoreFile sf = new DataStoreFile();
			sf.delete(storeName, deleteId);
		}
		itemList(req, res, storeName);
	}
	
	/**
	 * Lists the .json files directly inside mrcjava/mrcdb (third argument false, so subdirectories
	 * are skipped) and keeps those whose names start with lib; an empty lib keeps every file. The
	 * page goes to res, and the method returns null.
	 */
	public List<String> storesList(HttpServletRequest req, HttpServletResponse res) {
		String mpowerRoot = CheckEmbedded.mPowerLoc;
		String path = mpowerRoot + "mrcjava" + sep + "mrcdb";
		String[] extensions = new String[] { "json" };
		@SuppressWarnings("unchecked")
		List<File> files = (List<File>) FileUtils.listFiles(new File(path), extensions, false);
		List<Saved> list = new ArrayList<Saved>();
		
		String ddlib = Util.getRequestParam(req, "lib", "");
		
		for (File fi : files) {
			Saved saved = new Saved();
			String title = fi.getName();
			if (!title.startsWith(ddlib)) continue;
			
			String name = fi.getName();
			// replace drops every ".json" in the name, so for "abcdxdashboard.json" the id becomes
			// "abcdxdashboard".
			String key = StringUtils.replace(name, ".json", "");
			saved.setId(key);
			
			boolean bumpToTop = false;
			// The text before the first "dxdashboard" is taken as the library, so
			// "abcdxdashboard.json" gets the title "List of DX Dashboards for abc".
			if (name.contains("dxdashboard")) {
				int pos = name.indexOf("dxdashboard");
				String lib = name.substring(0, pos);
				title = "List of DX Dashboards for " + lib;
				bumpToTop = true;
			} else if (name.contains("dxsaveddesigns")) {
				title = "Saved DX Designs";
				bumpToTop = true;
			} else {
				// Cutting off the lib prefix cannot fail here, because the startsWith check above
				// already passed; with lib "abc", "abcsales.json" gets the title "Dashboards
				// sales".
				String ss = name.substring(ddlib.length());
				ss = StringUtils.replace(ss, ".json", "");
				title = "Dashboards " + ss;
			}
			saved.setDescription(title);
			
			// Each bumped store is inserted at index 0, so these stores come before all others and
			// appear in the reverse of the order in which they were listed.
			if (bumpToTop) list.add(0, saved);
			else list.add(saved);
		}
		
		Page page = new Page();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("lib", ddlib);
		// The filter fields are blank on this page; only itemList fills them from the request.
		dataMap.put("user", "");
		dataMap.put("name", "");
		dataMap.put("desc", "");
		dataMap.put("page", page);
		dataMap.put("table_rows", list);
		String title = "Available Data Stores";
		dataMap.put("title", title);
		
		PageMaker pageMaker = new PageMaker();
		StringWriter writer = new StringWriter();
		
		// Templates, header and footer always come from the built-in mrc library under
		// mrcjava/mrcclasses, whatever lib was requested.
		String lib = "mrc";
		String skeleton = this.SKELETON_STORE;
		String realpath = mpowerRoot + "mrcjava" + sep + "mrcclasses";
		pageMaker.appPage(dataMap, lib, skeleton, realpath, writer);
		
		String str = writer.toString();
		str = addHeadFoot(str, realpath, lib);
		this.sendResponse(res, str);
		
		return null;
	}
	
	/**
	 * Picks the title and text1 from markers in the store name: "abcdxdashboard" gives "List of Dx
	 * Dashboards for abc" and "saved dashboard". A name with neither marker is treated as an
	 * unknown file and shown as raw key/data rows with its own skeleton.
	 */
	public List<String> itemList(HttpServletRequest req, HttpServletResponse res, String storeName) {
		Page page = new Page();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		
		// The request's mrcuser goes into the page model for the template to use.
		page.setMrcuser(Util.getRequestParam(req, "mrcuser", null));
		String ddlib = Util.getRequestParam(req, "lib", "lib NOT PASSED FROM URL");
		dataMap.put("lib", ddlib);
		dataMap.put("page", page);
		dataMap.put("storeName", storeName);
		
		String title = storeName;
		String text1 = storeName;
		boolean unknownFile = false;
		if (storeName.contains("dxdashboard")) {
			int pos = storeName.indexOf("dxdashboard");
			String lib = storeName.substring(0, pos);
			title = "List of Dx Dashboards for " + lib;
			text1 = "saved dashboard";
		} else if (storeName.contains("dxsaveddesigns")) {
			title = "Saved Dx Designs";
			text1 = "saved designs";
		} else {
			unknownFile = true;
		}
		dataMap.put("title", title);
		dataMap.put("text1", text1);
		
		List<Saved> list0 = new ArrayList<Saved>();
		List<Saved> list = new ArrayList<Saved>();	
		List<RawJSONData> unknownJSONList = new ArrayList<RawJSONData>();	
		List<RawJSONData> filteredUnknownJSONList = new ArrayList<RawJSONData>();	
		String skeleton = this.SKELETON_ITEMS;
		// Known stores use Saved rows filtered by user, name and desc; unknown stores use
		// RawJSONData rows filtered by key and data.
		if (!unknownFile) {
			list0 = getItemList(req, res, storeName);
			list = filter(req, list0, dataMap);
			dataMap.put("table_rows", list);
		} else {
			unknownJSONList = getUnkonwnItemList(req, res, storeName);
			filteredUnknownJSONList = filterUnknown(req, unknownJSONList, dataMap);
			dataMap.put("table_rows", filteredUnknownJSONList);
			skeleton = this.SKELETON_UNKNOWN_ITEMS;
		}
		
		PageMaker pageMaker = new PageMaker();
		StringWriter writer = new StringWriter();
		
		String lib = "mrc";
		String mpowerRoot = CheckEmbedded.mPowerLoc;
		String realpath = mpowerRoot + "mrcjava" + sep + "mrcclasses";
		pageMaker.appPage(dataMap, lib, skeleton, realpath, writer);
		
		String str = writer.toString();
		str = addHeadFoot(str, realpath, lib);
		this.sendResponse(res, str);
		
		return null;
	}
	
	/**
	 * Reads mrc_servlet_head.html and mrc_servlet_foot.html from realpath/lib and puts them in
	 * place of every {header} and {footer} marker. Both files are read before either replacement
	 * is made, so if either read fails the stack trace is printed and the page is returned
	 * unchanged.
	 */
	String addHeadFoot(String str, String realpath, String lib) {
		String str2 = str;
		String headf = realpath + sep + lib + sep + "mrc_servlet_head.html";	
		String footf = realpath + sep + lib + sep + "mrc_servlet_foot.html";	
		String head = null;
		String foot = null;
		try {
			head = FileUtils.readFileToString(new File(headf));
			foot = FileUtils.readFileToString(new File(footf));
			str2 = StringUtils.replace(str, "{header}", head);	
			str2 = StringUtils.replace(str2, "{footer}", foot);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str2;
	}
	
	/**
	 * Each map from collectionInStore supplies "key" (the entry id) and "data" (a JSON string). A
	 * store name with both markers is handled as dxdashboard, since that check comes first. In
	 * stores with neither marker, and in saved designs whose saved list is empty, only the id is
	 * set.
	 */
	List<Saved> getItemList(HttpServletRequest req, HttpServletResponse res, String storeName) {
		DataStoreFile sf = new DataStoreFile();
		Collection<Map<String, Object>> savedList = sf.collectionInStore(storeName);
		List<Saved> list = new ArrayList<Saved>();
			
		for (Map<String, Object> map : savedList) {
			String key = (String) map.get("key");
			String obj = (String) map.get("data");
			
			Saved saved = new Saved();
			saved.setId(key);
			
			if (storeName.contains("dxdashboard")) {
				DXDashboardObj ds = gson.fromJson(obj, DXDashboardObj.class); 
				// A missing dashboard user becomes "" so that filter can match it as text.
				String user = ds.getUser() == null ? "" : ds.getUser();
				saved.setAppUser(user);
				saved.setName(ds.getTitle());
				saved.setDescription(ds.getDescription());
			} else if (storeName.contains("dxsaveddesigns")) {
				JsonRequest jreq  = gson.fromJson(obj, JsonRequest.class); 
				List<Saved> saveds = jreq.getSaved();
				if (saveds.size() > 0) {
					// For a saved design, only the first Saved record in the request supplies the
					// user, name and description.
					Saved sv = saveds.get(0);
					String user = sv.getAppUser() == null ? "" : sv.getAppUser();
					saved.setAppUser(user);
					saved.setName(sv.getName());
					saved.setDescription(sv.getDescription());
				}
			}
			list.add(saved);
		}
		return list;
	}
	
	/**
	 * Copies every key/data pair as it is, without parsing the JSON.
	 */
	List<RawJSONData> getUnkonwnItemList(HttpServletRequest req, HttpServletResponse res, String storeName) {
		DataStoreFile sf = new DataStoreFile();
		Collection<Map<String, Object>> savedList = sf.collectionInStore(storeName);
		List<RawJSONData> list = new ArrayList<RawJSONData>();
			
		for (Map<String, Object> map : savedList) {
			String key = (String) map.get("key");
			String obj = (String) map.get("data");
			
			RawJSONData saved = new RawJSONData();
			saved.setKey(key);
			saved.setData(obj);
			list.add(saved);
		}
		return list;
	}
	
	
	/**
	 * The raw parameters go into dataMap untrimmed, so the form shows them as typed. Matching is a
	 * case-insensitive substring test, and an entry is kept when any non-blank criterion matches:
	 * with user "jo" and name "sales", an entry whose user is "JOHN" is kept whatever its name. If
	 * all three are blank, the same list comes back.
	 */
	List<Saved> filter(HttpServletRequest req, List<Saved> list, Map<String, Object> dataMap) {
		String user = Util.getRequestParam(req, "user", "");
		String name = Util.getRequestParam(req, "name", "");
		String desc = Util.getRequestParam(req, "desc", "");
		
		dataMap.put("user", user);
		dataMap.put("name", name);
		dataMap.put("desc", desc);
		
		user = user.trim().toUpperCase();
		name = name.trim().toUpperCase();
		desc = desc.trim().toUpperCase();
		
		if (user.equals("") && name.equals("") && desc.equals("")) return list;
		
		List<Saved> listFiltered = new ArrayList<Saved>();
		for (Saved sv : list) {
			// defaultString turns null fields into "", so entries with missing values can still be
			// tested.
			String usv = StringUtils.defaultString(sv.getAppUser()).toUpperCase();
			String nsv = StringUtils.defaultString(sv.getName()).toUpperCase();
			String dsv = StringUtils.defaultString(sv.getDescription()).toUpperCase();
			
			// The else-if chain adds each entry at most once, even when several criteria match.
			if (!user.equals("") && usv.contains(user)) listFiltered.add(sv);
			else if (!name.equals("") && nsv.contains(name)) listFiltered.add(sv);
			else if (!desc.equals("") && dsv.contains(desc)) listFiltered.add(sv);
		}
		return listFiltered;	
	}
	
	/**
	 * Works like filter, but over key and data: data is tested first, and an entry matching either
	 * is kept once.
	 */
	List<RawJSONData> filterUnknown(HttpServletRequest req, List<RawJSONData> list, Map<String, Object> dataMap) {
		String key = Util.getRequestParam(req, "key", "");
		String data = Util.getRequestParam(req, "data", "");
		
		dataMap.put("key", key);
		dataMap.put("data", data);
		
		key = key.trim().toUpperCase();
		data = data.trim().toUpperCase();
		
		if (data.equals("") && key.equals("")) return list;
		
		List<RawJSONData> listFiltered = new ArrayList<RawJSONData>();
		for (RawJSONData sv : list) {
			String xdata = sv.getData().toUpperCase();
			String xkey = sv.getKey().toUpperCase();
			
			if (!data.equals("") && xdata.contains(data)) listFiltered.add(sv);
			else if (!key.equals("") && xkey.contains(key)) listFiltered.add(sv);
		}
		return listFiltered;	
	}
	
	
	void sendResponse(HttpServletResponse res, String str) {
		// The content type is set before getWriter, so the writer encodes the page as UTF-8; if
		// getting the writer fails, the error is logged and not thrown.
		res.setContentType("text/html; charset=utf-8");
		try {
			PrintWriter out = res.getWriter();
			out.println(str);
		} catch (IOException e) {
			log.error(e);
		}
	}
	
	private void signoff(HttpServletRequest req, HttpServletResponse res) {
	}
	
	/**
	 * True only for a name that equals its own File.getName, has no '/' or '\' anywhere, and is
	 * not "." or "..". So "a/b" fails, while "" passes, which is how an empty store reaches
	 * storesList.
	 */
	private static boolean isPlainName(String name) {
		return name.equals(new File(name).getName())
			&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
			&& !name.equals(".") && !name.equals("..");
	}
	
	
	/**
	 * Page model for the templates; getApp replaces a null app with "" the first time it is read.
	 */
	public static class Page extends PageAttr {
		private String mrcuser;
		private String message;
		private String formlib;
		private String app;
		private String lib;
		
		public String getMrcuser() {
			return mrcuser;
		}
		public void setMrcuser(String mrcuser) {
			this.mrcuser = mrcuser;
		}
		@Override
		public String getMessage() {
			return message;
		}
		@Override
		public void setMessage(String message) {
			this.message = message;
		}
		public String getFormlib() {
			return formlib;
		}
		public void setFormlib(String formlib) {
			this.formlib = formlib;
		}
		@Override
		public String getApp() {
			if (app == null) app = "";
			return app;
		}
		@Override
		public void setApp(String app) {
			this.app = app;
		}
		public String getLib() {
			return lib;
		}
		public void setLib(String lib) {
			this.lib = lib;
		}
	}
	
	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doGet(req, res);
	}
	
	
	/**
	 * Prepares the Visitor for lib, chooses the session data source, and copies the work lib,
	 * dbtype and data source into the inherited _appConfig. Returns "redirected" after sending a
	 * login redirect or a data-source entry redirect; otherwise it clears the message and returns
	 * null.
	 */
	public String checkLogin(HttpServletRequest req, HttpServletResponse res, String lib, PageAttr attr) {
		Visitor visitor = getVisitor(req, lib);
		visitor.setLibrary(lib);
		visitor.setAppName(_appName);
		this.setRequestUrl(visitor, req, lib);
		visitor.setContextRealPath(_appConfig.contextRealPath);
		
		// This first read uses a session key prefixed with lib; the later one at the validation
		// step uses the plain "sessionDatasource" key.
		String sessionDatasource = Utils.getSessionString(req, lib + "sessionDatasource", null);
		
		String conf = visitor.getContextRealPath() + File.separator + lib + File.separator + AppConfig.globalConfigFile; 
		String ds0 = Utils.propertyInFile(conf, "datasource");
		
		// On the first request for this lib in a session, the "datasource" property of the lib's
		// global config file is stored in the session and set on the visitor.
		if (sessionDatasource == null) {
			HttpSession ses = req.getSession();
			ses.setAttribute(lib + "sessionDatasource", ds0);
			visitor.setDatasourceType(ds0);
		}
		
		// An existing session value reaches attr only when data sources are dynamic and this app
		// is not excluded.
		if (sessionDatasource != null) {
			if (_mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded()) {
				attr.sessionDataSource = sessionDatasource;
			}
		}
		
		attr.sessionLib = visitor.getSessionLib(); 
		attr.setWorkLib(attr.sessionLib, lib); 
		_appConfig.workLib = attr.getWorkLib(); 
				
		String vsesDs = visitor.getSessionDs();
		// A non-blank session data source on the visitor overrides that; when the lib and app are
		// licensed, the licensed data source and dbtype are used instead.
		if (vsesDs != null && vsesDs.trim().length() > 0) {
			if (CheckEmbedded.licenseDB(lib, _appName)) {
				attr.sessionDataSource = visitor.getSessionDsLicensed();
				(_appConfig).dbtype = visitor.getDbtypeLicensed();
			} else {
				attr.sessionDataSource = vsesDs;
				(_appConfig).dbtype = visitor.getDbtype();
			}
		}
		_appConfig.sessionDataSource = attr.sessionDataSource;
		attr.setGoogleMapKey(_appConfig.googleMapKey);
		// reqtype defaults to 0, and only type 0 requests go through the login check.
		attr.requestType = getRequestParam(req, "reqtype", 0); 
		
		HttpSession ses = req.getSession();
		if (attr.requestType == 0) {
			String loginUrl = ilogin.checkLogin(req, visitor);
			if (loginUrl != null) {
				try {
					// The library and mobile configuration are put in the session before the
					// redirect, so they are there when the redirected request arrives.
					ses.setAttribute("ses-key-library", lib);
					MobileConfig mobconf = _appConfig.mobileConfig;
					ses.setAttribute("mobile-conf-key", mobconf);
					res.sendRedirect(loginUrl);
				} catch (IOException e) {
					log.error(e);
				}
				return "redirected";
			}
		}
		
		// The same choice is made again, this time with the built-in _library and the unprefixed
		// session key.
		sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);
		vsesDs = visitor.getSessionDs();
		if (vsesDs != null && vsesDs.trim().length() > 0) {
			// _library is the built-in mrc here (see initApplicationAttributes), not the requested lib.
			if (CheckEmbedded.licenseDB(_library, _appName)) {
				attr.sessionDataSource = visitor.getSessionDsLicensed();
				(_appConfig).dbtype = visitor.getDbtypeLicensed();
			} else {
				attr.sessionDataSource = vsesDs;
				(_appConfig).dbtype = visitor.getDbtype();
			}
		}
		_appConfig.sessionDataSource = attr.sessionDataSource;
		// VALIDATE SESSION DATA SOURCE
		if (_mrcDatasource.isDynamicDatasource() 
			&& !_mrcDatasource.isAppExcluded() && sessionDatasource == null
		) {
			// With dynamic data sources, a non-excluded app and no unprefixed session data source,
			// the user is sent to the data source entry URL.
			try {
				res.sendRedirect(_mrcDatasource.getEntry_url());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "redirected";
		}
		attr.setMessage("");
		return null;  
	}
	
	/**
	 * Rebuilds this page's URL as "<lib>.DataStore?k=v&..." from the first value of each parameter
	 * except lib, each cleaned by FieldSecurity.clean. For example, lib=abc&store=s1 gives
	 * "abc.DataStore?store=s1", while lib alone gives "abc.DataStore".
	 */
	public void setRequestUrl(Visitor visitor, HttpServletRequest req, String lib) {
		Map<String, String[]> params = req.getParameterMap();
		Iterator<String> i = params.keySet().iterator();
		String queryString = "?";
		int count = 0;
		while (i.hasNext()) {
			String key = i.next();
			if (key.equals("lib"))
				continue;
			String value = params.get(key)[0];
			value = FieldSecurity.clean(key, value);
			queryString = queryString + (count > 0 ? "&" : "") + key + "=" + value;
			count++;
		}

		// If no parameter was added, the lone "?" is dropped.
		queryString = queryString.trim().equals("?") ? "" : queryString;
		String requestUrl = lib + ".DataStore" + queryString;
		visitor.setAltRequestUrl(requestUrl);
	}
	
	@Override
	protected void initApplicationAttributes() {
		// checkLogin passes this application name to the visitor and to the license check.
		this._appName = "DataStore";
		// its settings are the built-in library mrc's (mrc/DataStorep.xml), as its pages are
		this._library = "mrc";
	}
}
