/*
 * Reads and changes saved dashboards held in a DataStoreService store whose name depends on the
 * library and on whether the request carries vue=1. The store returns entries as maps whose "key"
 * is the dashboard id and whose "data" is a DXDashboardObj in JSON, which the shared Gson instance
 * decodes. savedDxDashboards lists the dashboards the login user owns or that are public and marks
 * those holding a given view. updateStoreRequest applies each UI dashboard's create, add-to,
 * update or delete action to the store and leaves the updated list in the request.
 * checkDashboardFileExists copies a template dashboard page into the library folder on first use.
 */
package com.jaldelor.analytic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.analytic.req.Saved;
import com.jaldelor.dashboard.DXDashboardObj;
import com.jaldelor.dashboard.DXDashboardObjUI;
import com.jaldelor.dashboard.DXDashboardOption;
import com.jaldelor.dashboard.DXDashboardUtil;
import com.jaldelor.db.DataStoreAbs;
import com.jaldelor.db.DataStoreService;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.util.CheckEmbedded;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SavedDxDashUtil extends ModelUtil {
	private static Logger log = LogManager.getLogger(SavedDxDashUtil.class);

	static Gson gson = new Gson();

	/**
	 * Returns UI copies of the stored dashboards visible to the login user; isUsed marks those
	 * with an option whose key equals viewId.
	 */
	public static List<DXDashboardObjUI> savedDxDashboards(HttpServletRequest request, String lib, String viewId) {

		List<DXDashboardObjUI> dxUiDashBoards = new ArrayList<DXDashboardObjUI>();

		Collection<Map<String, Object>> savedDashes = savedDxDashboards2(request, lib);

		/** read dxFile Dashes and UI Dash **/
		String user = "";
		Visitor visitor = ModelUtil.visitor(request, lib);
		// Without a login user the name stays empty, so only public dashboards and those with no
		// owner match.
		if (visitor != null && visitor.getLoginUser() != null) {
			user = visitor.getLoginUser();
		}

		// A null store result is treated as an empty list.
		for (Map<String, Object> map : savedDashes == null ? new ArrayList<Map<String, Object>>() : savedDashes) {
			String obj = (String) map.get("data");
			try {
				DXDashboardObj ds = gson.fromJson(obj, DXDashboardObj.class);
						
				// Owners are compared without regard to case, and a null owner counts as an empty
				// name.
				String userds = ds.getUser() == null ? "" : ds.getUser();
				
				if (userds.toLowerCase().equals(user.toLowerCase()) || ds.getIspublic().equals("1")) {
					DXDashboardObjUI uiDash = new DXDashboardObjUI();
					uiDash.setId(ds.getId());
					uiDash.setTitle(ds.getTitle());
					uiDash.setDescription(ds.getDescription());
					uiDash.setIspublic(ds.getIspublic());
					uiDash.setUser(userds);
					uiDash.setFilters(ds.getFilters());
					uiDash.setOptions(ds.getOptions());
					uiDash.setDefaultLayout(ds.getDefaultLayout());
					
					uiDash.setIsUsed(false);
					List<DXDashboardOption> options = ds.getOptions() == null ? new ArrayList<DXDashboardOption>() : ds.getOptions();
					for(DXDashboardOption opt : options) {
						String oid = opt.getKey();
						if(Objects.equals(oid, viewId)) {
							uiDash.setIsUsed(true);
							break;
						}
					}
					
					dxUiDashBoards.add(uiDash);
				}
		
			} catch (Exception e) {
				log.warn("Unable to read saved dashboard", e);
			}
		}
		
		return dxUiDashBoards;
		
	}
	
	public static String getDashboard(HttpServletRequest request,String lib, String dashboardId) {

		return savedDashboard(request,lib,dashboardId);
	}

	
	
	/**
	 * The vue request parameter selects which DXDashboardUtil save method writes the JSON.
	 */
	public static void saveDashboard(String json, String dashboardId, HttpServletRequest request, 
			String lib) {
		
		DXDashboardUtil dbUtil = new DXDashboardUtil(dashboardId, lib, request);
		int isVue = Util.getRequestParam(request, "vue", 0);
		
		if(isVue == 1) {
			dbUtil.saveDXObjToDBVue(json, dashboardId);
		}else {
			dbUtil.saveDXObjToDB(json, dashboardId);
		}
		
	}
	
	/**
	 * Fetches every entry of the store chosen by vue and lib and decodes the result into a
	 * collection of maps; callers read its "key" and "data" entries.
	 */
	public static Collection<Map<String, Object>> savedDxDashboards2(HttpServletRequest request, String lib) {
		int isVue = Util.getRequestParam(request, "vue", 0);
		String filename = dxDashStoreName(lib);
		if(isVue == 1) {
			filename = dxDashStoreNameVue(lib);
		}
		
		DataStoreService storeService = new DataStoreService();
		String savedStr = storeService.get(DataStoreAbs.ALL_DOCS,filename);
		
		Type token = new TypeToken<Collection<Map<String, Object>>>() {}.getType();
		Collection<Map<String, Object>> savedDashboards = gson.fromJson(savedStr,token);
		
		return savedDashboards;
	}

	/**
	 * Returns the stored JSON for one dashboard id without decoding it.
	 */
	public static String savedDashboard(HttpServletRequest request, String lib, String id) {
		int isVue = Util.getRequestParam(request, "vue", 0);
		String filename = dxDashStoreName(lib);
		if(isVue == 1) {
			filename = dxDashStoreNameVue(lib);
		}
		
		DataStoreService storeService = new DataStoreService();
		String savedStr = storeService.get(id,filename);
		
		return savedStr;
	}	
	
	
	
	/**
	 * Builds the mrcdb folder path under CheckEmbedded.mrcJavaFolder, ending with a separator.
	 */
	public static String dxDashStoreLoc(String lib) {
		String mrcJavaFolder = CheckEmbedded.mrcJavaFolder;
		String sep = File.separator;
		return mrcJavaFolder + sep + "mrcdb" + sep;
	}

	/**
	 * Decodes every entry of the named store directly as a list of DXDashboardObj.
	 */
	private static List<DXDashboardObj> dataModelApps(String fileloc, String filename) {
		List<DXDashboardObj> savedList = new ArrayList<DXDashboardObj>();
		Type token = new TypeToken<List<DXDashboardObj>>() {}.getType();

		DataStoreService storeService = new DataStoreService();
		String savedStr = storeService.get(DataStoreAbs.ALL_DOCS,filename);
		savedList = ReqUtil.gsonobj().fromJson(savedStr, token);

		return savedList;
	}

	/**
	 * Resets isUsed, then finds the stored entry whose key equals the UI dashboard's id and sets
	 * isUsed when that dashboard's viewInDash reports viewId. The loop stops at the first match.
	 */
	static void checkUsedInDash(Collection<Map<String, Object>> savedDashes, DXDashboardObjUI dsui, String viewId) {
		String uiDashId = dsui.getId();
		dsui.setIsUsed(false);

		for (Map<String, Object> map : savedDashes) {
			String key = (String) map.get("key");
			if (!key.equals(uiDashId)) {
				continue;
			}

			String obj = (String) map.get("data");
			DXDashboardObj ds = gson.fromJson(obj, DXDashboardObj.class);

			boolean isInDash = ds.viewInDash(viewId);
			if (isInDash) {
				dsui.setIsUsed(true);
				break;
			}
		}

	}

	public static String updateStoreRequest(JsonRequest jsonReq, String lib, String user, ServletContext context,
			HttpSession session, HttpServletRequest request) {

		int isVue = Util.getRequestParam(request, "vue", 0);
		
		
		DataStoreService storeService = new DataStoreService();
		String storeName = dxDashStoreName(lib);
		
		if(isVue == 1) {
			storeName = dxDashStoreNameVue(lib);
		}
		
		List<DXDashboardObjUI> dxUiDashBoards = jsonReq.getDxUiDashBoards();

		Set<String> uniqKeys = new HashSet<String>();

		Collection<Map<String, Object>> savedDashes = SavedDxDashUtil.savedDxDashboards2(request, lib);
		if (savedDashes != null) {
			for (Map<String, Object> map : savedDashes) {
				String obj = (String) map.get("data");
				DXDashboardObj ds = gson.fromJson(obj, DXDashboardObj.class);
				List<DXDashboardOption> options = ds.getOptions();
				if (options != null) {
					for (DXDashboardOption op : options) {
						uniqKeys.add(op.getKey());
					}
				}
			}
		}

		// The first saved view in the request, or null; add-to and the isUsed check both need it.
		Saved saved0 = null; // saved view
		
		List<Saved> list = jsonReq.getSaved();
		if(list.size() > 0) {
			saved0 = list.get(0);
		}

		DXDashboardObjUI deletedDx = null;

		for (DXDashboardObjUI dsui : dxUiDashBoards) {

			String action = dsui.getAction();
			String id = dsui.getId();

			// isUsed is recomputed from the store as it stood before this dashboard's action is
			// applied.
			dsui.setIsUsed(false);

			if (saved0 != null && savedDashes != null) {
				String sid = saved0.getId();
				checkUsedInDash(savedDashes, dsui, sid);
			}

			// The stored form is built from the UI object; if the browser sent no owner, the
			// logged-in user passed in becomes the owner.
			DXDashboardObj ds = DXDashboardObj.instance(dsui);
			
			String userFromBrowser = ds.getUser();
			if(userFromBrowser == null || userFromBrowser.isEmpty()) {
				ds.setUser(user);
			}
			
			// Clearing the action keeps the returned list from carrying the same action again.
			dsui.setAction("");

			if (Objects.equals("create", action)) {

				// make sure the dashboard page exists for the library
				checkDashboardFileExists(context, lib, session);

				// New ids are "dash" followed by the current time in milliseconds; the UI object
				// gets the same id so the client can address it afterwards.
				id = "dash" + System.currentTimeMillis();

				ds.setId(id);
				dsui.setId(id);

				String jsonStr = gson.toJson(ds);
				storeService.postData(id,storeName,jsonStr);

			} else if (Objects.equals("add-to", action)) {
				// add-to runs only when the request has a saved view; that view becomes a new
				// option appended to the dashboard's stored options.
				if (saved0 != null) { // saved item now

					List<DXDashboardOption> options = new ArrayList<DXDashboardOption>();

					String saveInStore = storeService.get(id,storeName);
					DXDashboardObj dsSave = gson.fromJson(saveInStore, DXDashboardObj.class);
					
					if(dsSave != null) {
						List<DXDashboardOption> optionsSave = dsSave.getOptions(); // exists
						if(optionsSave != null) {
							options = optionsSave;
						}
					}

					// cur dashboard
					String name = saved0.getName();
					String desc = saved0.getDescription();
					int renderAs = jsonReq.getProperties().getRenderAs();
					String url = "";
					String viewId = saved0.getId();

					DXDashboardOption opt = new DXDashboardOption(name, desc, url, viewId, renderAs);
					options.add(opt); // new option

					if(dsSave != null) {
						dsSave.setOptions(options); // set to original
					}
					
					String jsonStr = gson.toJson(dsSave);
					storeService.postData(id,storeName,jsonStr);
					
					dsui.setIsUsed(true);
				}
			} else if (Objects.equals("update", action)) {

				// Only title, description and the public flag are copied; the stored options,
				// filters and layout stay as they were.
				String saveInStore = storeService.get(id,storeName);
				
				DXDashboardObj dsSave = gson.fromJson(saveInStore, DXDashboardObj.class);

				dsSave.setTitle(dsui.getTitle());
				dsSave.setDescription(dsui.getDescription());
				dsSave.setIspublic(dsui.getIspublic());

				String jsonStr = gson.toJson(dsSave, DXDashboardObj.class);
				storeService.postData(id,storeName,jsonStr);

			} else if (Objects.equals("delete", action)) {
				storeService.deleteData(id,storeName);
				// The list is changed after the loop, because removing an element inside the
				// for-each would throw ConcurrentModificationException.
				deletedDx = dsui;
			}

		}

		if (deletedDx != null) {
			dxUiDashBoards.remove(deletedDx);
		}

		jsonReq.setLoading(0);
		// Results reach the caller through jsonReq: the updated dashboard list and loading set to
		// 0.
		return null;
	}

	/**
	 * The session flag is set only after a successful copy; when the file already exists the
	 * method returns without setting it, so later calls check the file again.
	 */
	public static void checkDashboardFileExists(ServletContext context, String lib, HttpSession session) {

		String hasFile = (String) session.getAttribute(lib + "dx-dashboard-file");
		if (hasFile != null) {
			return;
		}

		String sep = File.separator;
		String filepath = context.getRealPath("/WEB-INF" + sep + "classes" + sep + lib + sep + "dx_dashboard.html");
		File dashFile = new File(filepath);

		if (dashFile.exists()) {
			return;
		}

		// The template page is copied from the web application's /mrcclasses folder into the
		// library's classes folder.
		String copyfrom = context.getRealPath("/mrcclasses" + sep + "dx_dashboard.html");
		File fileFrom = new File(copyfrom);

		try {
			FileUtils.copyFile(fileFrom, dashFile);
			session.setAttribute(lib + "dx-dashboard-file", "true");
		} catch (IOException e) {
		}
	}

	/**
	 * Loads every dashboard from the named store through dataModelApps and logs the resulting
	 * list.
	 */
	public static void main(String[] args) {
		String ssf = "C:\\m-power2016\\m-power\\mrcjava\\mrcdb\\";
		String filename = "MRCJAVA4dxdashboard.json";
		List<DXDashboardObj> models = dataModelApps(ssf, filename);
		log.info(models);
	}

}
