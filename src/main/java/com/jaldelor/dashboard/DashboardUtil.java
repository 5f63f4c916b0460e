/*
 * Loads dashboard definitions from a JSON spec file in the web app's classes folder, and manages
 * the per-user dashboard layouts saved in a data store. The instance side works as a chain:
 * processDashboardSpecs reads the file with getSpecFile, parses it with getJsonArray, and picks
 * the entry named by the dashboard field with getJsonObj. It then builds a DashboardObj, using
 * parseOptions and parseSelections for the nested arrays. The static side is driven by
 * checkSaveRequests, which reads request parameters and dispatches to save, retrieve, delete or
 * default-layout actions. Saved layouts are stored under the key lib + dashboard name, and
 * buildSelectList renders them as HTML list items.
 */
package com.jaldelor.dashboard;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.db.DataStoreAbs;
import com.jaldelor.db.DataStoreService;
import com.jaldelor.db.Saved;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DashboardUtil {
	/**
	 * Used only to resolve the real path of the spec file.
	 */
	public ServletContext context;
	private String sep = File.separator;
	/**
	 * Dashboard name that getJsonObj matches against each entry's DBDNAME.
	 */
	public String dashboard;
	/**
	 * Library folder under WEB-INF/classes that holds mrc_dashboards.txt.
	 */
	public String lib;
	/**
	 * The arguments come in the order name, then library, then context. Callers must not swap db
	 * and lb.
	 */
	public DashboardUtil(String db, String lb, ServletContext con) {
		this.context = con;
		this.dashboard = db;
		this.lib = lb;
	}
	/**
	 * Returns null when no spec entry matches the configured name. Otherwise every top-level key
	 * is copied onto the DashboardObj. DBOPTIONS and DBSELECTIONS must be present, because both
	 * parsers call toArray on the array they are given. A missing DBDSETTINGS still yields an
	 * empty DashboardSetting rather than null.
	 */
	public DashboardObj processDashboardSpecs() {
		
		String json = getSpecFile();
		JSONObject jsonObj = getJsonObj(json);
		if(jsonObj == null) return null; // no mrc_dashboards.txt, or the name isn't in it
		DashboardObj dash = new DashboardObj();
		String name = (String)jsonObj.get("DBDNAME");
		dash.setName(name);
		
		String dbdlib = (String)jsonObj.get("DBDLIB");
		dash.setLibrary(dbdlib);
		
		String selectionLocation = (String)jsonObj.get("SELLOC");
		dash.setSelectionLocation(selectionLocation);
		
		dash.setSelectionLocation(selectionLocation);
		
		
		JSONArray optionAry = (JSONArray)jsonObj.get("DBOPTIONS");
		List<DashboardOption> options = parseOptions(optionAry);
		dash.setOptions(options);
		
		JSONArray selectionAry = (JSONArray)jsonObj.get("DBSELECTIONS");
		List<DashboardSelection> selections = parseSelections(selectionAry);
		dash.setSelections(selections);
		
		JSONObject settingobj = (JSONObject)jsonObj.get("DBDSETTINGS");
		DashboardSetting setting = new DashboardSetting();
		if(settingobj != null) {
			setting.setSelection_type((String)settingobj.get("selection_type"));
			setting.setLock((String)settingobj.get("lock"));
			setting.setUser_saving((String)settingobj.get("user_saving"));
			setting.setApp_selection_list((String)settingobj.get("app_selection_list"));
			setting.setDisableTabs((String)settingobj.get("disable_tabs"));
			setting.setTheme((String)settingobj.get("theme"));
		}
		dash.setSetting(setting);
		
		// DBDDFT holds the desktop default layout and DBDDFTMOB the mobile one.
		// saveDashboardToSpec writes the same two keys.
		String defaultLayout = (String)jsonObj.get("DBDDFT");
		dash.setDefaultLayout(defaultLayout);

		defaultLayout = (String)jsonObj.get("DBDDFTMOB");
		dash.setDefaultMobileLayout(defaultLayout);

		return dash;
	}
	
	/**
	 * Reads the whole spec file as text and appends CRLF after every line. If the file is missing
	 * or unreadable, the stack trace is printed and whatever was read so far is returned, possibly
	 * an empty string.
	 */
	public String getSpecFile() {
		File file = null;
		FileReader fileReader = null;
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		String content = "";
		String path = context.getRealPath("/WEB-INF" + sep + "classes" + sep + lib + sep + "mrc_dashboards.txt");
		String line = "";
		 // The resolved path has the literal segment mrcwebgui replaced by mrcjava, so the file is
		 // read from that folder instead.
		 path = path.replace("mrcwebgui", "mrcjava");
		 file = new File(path);
		try {
			fileReader = new FileReader(file);
			reader = new BufferedReader(fileReader);
			line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\r\n");
			}
 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the BufferedReader also closes the wrapped FileReader, so only the outer
			// reader is closed.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		content = sb.toString();		

		return content;
			
	}
	
	/**
	 * Linear scan that returns the first entry whose DBDNAME equals the configured name exactly,
	 * with case counted. Every entry must carry DBDNAME, since equals is called on it.
	 */
	public JSONObject getJsonObj(String json) {
		JSONArray dbdArray = getJsonArray(json);
		if(dbdArray == null) return null;
		Object[] dbdObjs = dbdArray.toArray();
		for(int i = 0; i < dbdObjs.length; i++) {
			JSONObject obj = (JSONObject)dbdObjs[i];
			String dashboardName = (String)obj.get("DBDNAME");
			if(dashboardName.equals(this.dashboard)) {
				return obj;
			}
		}
		return null;
		
	}
	
	/**
	 * Returns null when the text is not valid JSON. The top-level value must be an array,
	 * otherwise the cast throws ClassCastException.
	 */
	public JSONArray getJsonArray(String json) {
		JSONParser parser = new JSONParser();
		try {
			Object obj = parser.parse(json);
			return (JSONArray) obj;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps each element to a DashboardOption in the same order, one option per element. Missing
	 * keys simply leave that property null.
	 */
	public List<DashboardOption> parseOptions(JSONArray optionArray) {
		List<DashboardOption> options = new ArrayList<DashboardOption>();
		Object[] optionObjs = optionArray.toArray();
		for(int i = 0; i < optionObjs.length; i++) {
			DashboardOption option = new DashboardOption();
			JSONObject obj = (JSONObject)optionObjs[i];
			
			String id = (String)obj.get("OPTUNQID");
			option.setId(id);
			String opturl = (String)obj.get("OPTURL");
			option.setUrl(opturl);
			String title = (String)obj.get("OPTTITLE");
			option.setTitle(title);
			String desc = (String)obj.get("OPTDESC");
			option.setDescription(desc);
			String drill = (String)obj.get("DBDDRILL");
			option.setDrilldown(drill);
			options.add(option);
		
		}
		return options;
	}
	/**
	 * Each element must have SELID as a numeric string, because Integer.parseInt throws
	 * NumberFormatException otherwise. For example, "3" becomes 3.
	 */
	public  List<DashboardSelection> parseSelections(JSONArray selectionArray) {
		List<DashboardSelection> selections = new ArrayList<DashboardSelection>();	
		Object[] optionObjs = selectionArray.toArray();
		for(int i = 0; i < optionObjs.length; i++) {
			DashboardSelection selection = new DashboardSelection();
			JSONObject obj = (JSONObject)optionObjs[i];
			int id = Integer.parseInt((String)obj.get("SELID"));
			selection.setSelid(id);
			String field = (String)obj.get("SELFIELD");
			selection.setField(field);
			String rls = (String)obj.get("SELRLS");
			selection.setRelation(rls);
			String opturl = (String)obj.get("OPTURL");
			selection.setUrl(opturl);


			String opttype = (String)obj.get("OPTTYPE");
			selection.setType(opttype);

			// FILTER is optional, so a selection without it keeps a null filter.
			JSONObject filterObj = (JSONObject)obj.get("FILTER");
			if(filterObj!= null) {
				String fid = (String)filterObj.get("id");
				String name = (String)filterObj.get("name");
				String fieldType = (String)filterObj.get("fieldType");
				String selectionStyle = (String)filterObj.get("selectionStyle");
				String selectionType = (String)filterObj.get("selectionType");
				String defaultValue = (String)filterObj.get("defaultValue");
				String chartClickApp = (String)filterObj.get("chartclickapp");

				
				List<FilterListener> filterlisteners = new ArrayList<FilterListener>();
				
				// The listeners array is optional. When it is absent, the FilterCriteria gets an
				// empty list rather than null.
				JSONArray listeners = (JSONArray)filterObj.get("listeners");
				if(listeners != null) {				
					for(int k = 0; k < listeners.size(); k++) {
						JSONObject fil = (JSONObject)listeners.get(k);
						String fld = (String)fil.get("field");
						String uid = (String)fil.get("uniqueID");
						FilterListener fl = new FilterListener(uid, fld);
						filterlisteners.add(fl);
					}
				}
					
				FilterCriteria fc = new FilterCriteria(fid, name, fieldType, selectionType, selectionStyle, defaultValue, filterlisteners);

				// The chart click app is set only when the key is present, so any default held by
				// FilterCriteria is kept otherwise.
				if(chartClickApp != null) {
					fc.setChartClickApp(chartClickApp);
				}
				
				selection.setFilter(fc);
				
				
			}
			
			selections.add(selection);
		}
		
		return selections;
	}

	/**
	 * Loads every saved document for this dashboard and turns them into the HTML list. As a side
	 * effect, it also puts the filtered objects into pageDataMap.
	 */
	public static String getSavedDashboardList(String lib, String dboardName, String user, Map<String, Object> pageDataMap) {
			DataStoreService dataStore = new DataStoreService();
			// The store name is a plain concatenation. For example, lib "LIB" and name "SALES"
			// give "LIBSALES".
			String storeName = lib + dboardName;
			String  savedStr = dataStore.get(DataStoreAbs.ALL_DOCS, storeName);
			return buildSelectList(savedStr, user, pageDataMap);
	}
	public static String getDashboard(String lib, String dboardName, String id) {
		DataStoreService dataStore = new DataStoreService();
		String storeName = lib + dboardName;
		return dataStore.get(id, storeName);
	}
	
	
	public static String deleteDashboard(String lib, String dboardName, String id) {
		DataStoreService dataStore = new DataStoreService();
		String storeName = lib + dboardName;
		return dataStore.deleteData(id, storeName);
	}

	
		/**
		 * Sends a layout to the spec-maintenance servlet instead of the data store. The key
		 * depends on defaultName: "layoutmob" ends with "mob" and goes to DBDDFTMOB, while
		 * "layout" goes to DBDDFT. IO failures are only printed, so callers get no signal of
		 * success. The id parameter is not sent.
		 */
		public static void saveDashboardToSpec(String lib, String dboardName, String json, String id, String sessionId, HttpServletRequest request, String defaultName) {
			String server = Utils.fallBackUrlString(request, null, false);
			String url = server + "/webapp/mrc/servlet/DORRELIO.M00010s?one_step=1&action_mode=update";
			Map<String, String> data = new HashMap<String, String>();
			data.put("DBDLIB", lib);
			data.put("DBDNAME", dboardName);
			String defaultKey = (defaultName.endsWith("mob")) ? "DBDDFTMOB" : "DBDDFT";
			data.put(defaultKey, json);
			try {
				String resp = makePostCall(url, data, sessionId, request);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * When id is null, a random UUID becomes the key, so each such call creates a new entry. The
	 * data store's reply is parsed as a map. If any value equals "success", the original JSON is
	 * returned, otherwise the raw reply message.
	 */
	public static String saveDashboard(String lib, String dboardName, String json, String id) {
		DataStoreService dataStore = new DataStoreService();
		id = (id == null) ? UUID.randomUUID().toString(): id;
		String storeName = lib + dboardName;
		String jsonStr = json;
		String msg = dataStore.postData(id, storeName, jsonStr);
		Gson gson = new Gson();
		Map<String, String> msgobj = gson.fromJson(msg, Map.class);
		if(msgobj.containsValue("success")) {
			return jsonStr;
		}
		return msg;
	}
	
	/**
	 * Returns 1 when the request triggered an action, in which case the response may already be
	 * written or an error sent. It returns 0 when none of the recognised parameters were present.
	 * The actions are checked in a fixed order: save first, then retrieve, delete, savedefault and
	 * dxdeleteitem, so only the first match runs.
	 */
	public static int checkSaveRequests(HttpServletRequest request, HttpServletResponse response, String library, String dboardName, Visitor visitor, Map<String, Object> pageDataMap) throws IOException {
		String user = visitor.getLoginUser();

		Util.getRequestParam(request, "savedlist", null);
		// The list is built before any action runs, so pageDataMap always gets listoptions, even
		// on a plain page load.
		String optionStr = getSavedDashboardList(library, dboardName, user, pageDataMap);
		String saveJson = Util.getRequestParam(request, "save", null);
		String saveDefault = Util.getRequestParam(request, "savedefault", null);
		String dxname = Util.getRequestParam(request, "dxname", null);
		String dxDeleteItem = Util.getRequestParam(request, "dxdeleteitem", null);

		
		String defaultName = Util.getRequestParam(request, "isDefault", "");
		String sid = Util.getRequestParam(request, "sid", "");
		String id =Util.getRequestParam(request, "saveid", null);
		pageDataMap.put("listoptions", optionStr);
		
		int delete = Util.getRequestParam(request, "delete", 0);
		
		// A non-empty isDefault sends the layout to the spec file as a default. Otherwise it is
		// stored as a user entry, and the refreshed list is written back as the response body.
		if(saveJson != null) {
			if(!defaultName.equals("")) {
				DashboardUtil.saveDashboardToSpec(library, dboardName, saveJson, id, sid, request, defaultName);
				return 1;
			} else {
				String resp = DashboardUtil.saveDashboard(library, dboardName, saveJson, id);
				optionStr = getSavedDashboardList(library, dboardName, user, pageDataMap);
				PrintWriter writer = response.getWriter();
				writer.print(optionStr);
				return 1;
			}

		} else {
			int retrieve = Util.getRequestParam(request, "retrieve", 0);
			if(retrieve == 1) {
				Gson gson = new Gson();
				String json = DashboardUtil.getDashboard(library, dboardName, id);
				DashboardListObj dashObj = gson.fromJson(json, DashboardListObj.class);
				// A logged-in user may read only their own layout, compared without case, or one
				// whose ispublic flag is "true" or "1". When no user is logged in, this check is
				// skipped.
				if(user != null && !user.isEmpty() && !(user.equalsIgnoreCase(dashObj.getUser()) ||
						"true".equals(dashObj.getIspublic()) || "1".equals(dashObj.getIspublic()))) {
					response.sendError(HttpServletResponse.SC_FORBIDDEN);
					return 1;
				}
				PrintWriter writer = response.getWriter();
				writer.println(dashObj.getData());
				writer.close();
				return 1;
			} else if(delete == 1){
				// Deletion needs a logged-in user whose name exactly matches the stored owner,
				// with case counted. This is stricter than the check used for retrieve.
				DashboardListObj ownerObj = new Gson().fromJson(DashboardUtil.getDashboard(library, dboardName, id), DashboardListObj.class);
				if(ownerObj == null || user == null || !user.equals(ownerObj.getUser())) {
					response.sendError(HttpServletResponse.SC_FORBIDDEN);
					return 1;
				}
				String resp = DashboardUtil.deleteDashboard(library, dboardName, id);
				return 1;
			} else if(saveDefault != null){
				DXDashboardUtil dxUtil = new DXDashboardUtil(dxname, library, request);
				dxUtil.saveDxDashboardDefault(saveDefault);
				return 1;
			} else if(dxDeleteItem != null){
				DXDashboardUtil dxUtil = new DXDashboardUtil(dxname, library, request);
				dxUtil.removeOptionFromList(dxDeleteItem);
				return 1;
			}
		}
		return 0;
		
	}
	/**
	 * Parses the stored list of key/data pairs and copies each key onto its parsed object as its
	 * id. When a user is given, only their own entries and public ones are kept; when no user is
	 * given, every entry is kept. If parsing or checking one entry throws, the stack trace is
	 * printed and only that entry is left out. The result is sorted by name before rendering.
	 */
	public static String buildSelectList(String json, String user, Map<String, Object> pageDataMap) {

		Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Saved>>(){}.getType();
		List<Saved> options = gson.fromJson(json, listType);
		List<DashboardListObj> selectOptions = new ArrayList<DashboardListObj>();
		for(Saved option : options) {
			String key = option.getKey();
			String data = option.getData();
			try {
				DashboardListObj dashObj = gson.fromJson(data, DashboardListObj.class);
				dashObj.setId(key);
				if(user != null && !user.isEmpty()) {
					if((dashObj.getUser() != null && user.toLowerCase().equals(dashObj.getUser().toLowerCase())) ||
						dashObj.getIspublic().equals("true") ||	dashObj.getIspublic().equals("1")) {
						selectOptions.add(dashObj);
					}
				} else {
					selectOptions.add(dashObj);	
				}

			
			
			} catch(Exception e) {
				e.printStackTrace();
			}
		
		}
		
		Collections.sort(selectOptions, new Comparator<DashboardListObj>() {
	        @Override 
	        public int compare(DashboardListObj d1, DashboardListObj d2)  {
	        	return d1.getName().compareTo(d2.getName());
	        }
	    });
		
			StringBuffer selectStr = new StringBuffer();
			pageDataMap.put("availabledashboards", selectOptions);
			for(DashboardListObj option : selectOptions) {
				selectStr.append("<li data-user=\""+ escapeHtml(option.getUser()) + "\" data-id=\"" + escapeHtml(option.getId()) + "\">");
				selectStr.append("<span data-action=\"update\"  data-public=\""+ escapeHtml(option.getIspublic())+ "\" data-name=\""+ escapeHtml(option.getName()) + "\" class=\"dd-action\">");
				// The edit and delete icons appear only for the owner, compared with case counted.
				// Other users get an empty action span.
				if(user != null && user.equals(option.getUser())) {
					selectStr.append("<i  class=\"fa fa-edit fa-large\"></i></span>&nbsp;<span class=\"dd-action\" data-action=\"delete\"><i class=\"fa fa-times fa-large\"></i>");
				}
				selectStr.append("</span>&nbsp;&nbsp;");
				selectStr.append("<span class=\"dboard-name\">" + escapeHtml(option.getName()) + "</span></li>");

			}

			return selectStr.toString();
		
		
	}

	/**
	 * Replaces the five characters &, <, >, " and ' with their entities, so stored names and ids
	 * cannot break the attribute or element markup. A null value becomes the text "null".
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Posts the map as a URL-encoded form with the caller's session id sent as the JSESSIONID
	 * cookie. It copies User-Agent and Accept-Language from the incoming request, or uses
	 * "Mozilla" and "en" when the request is null. The body is read line by line with CRLF
	 * appended.
	 */
	public static String makePostCall(String url, Map<String,String> data, String jsession, HttpServletRequest request) throws ClientProtocolException, IOException {
		CloseableHttpClient httpclient = HttpClients.createDefault();
		String htmlResult = "";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		for(Map.Entry<String, String> entry : data.entrySet()) {
			parms.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		httpPost.setEntity(new UrlEncodedFormEntity(parms));
		
		String cookieString = "JSESSIONID=" + jsession;
		if (cookieString != null) {
			httpPost.setHeader("Cookie", cookieString);
		}		
	        String userAgent = "Mozilla";
	        String lang = "en";
	        if (request != null) {
        		userAgent = request.getHeader("User-Agent");

	            lang = request.getHeader("Accept-Language");
	        }
			httpPost.setHeader("User-Agent",userAgent);
			httpPost.setHeader("Accept-Language", lang);


		CloseableHttpResponse response = httpclient.execute(httpPost);
	 	try {	
	 		HttpEntity httpEntity = response.getEntity();
        	BufferedReader br = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append("\r\n");
			}

			htmlResult = sb.toString();
			br.close();
			EntityUtils.consume(httpEntity);
	 	} catch(Exception e) {
	 		return htmlResult;
	 	}
	    finally {
	    
	    	response.close();
		    httpclient.close();
	    }
	 	 
		return htmlResult;
	}

	/**
	 * A null or empty values array is treated as a single empty string, and both values are
	 * cleared first. Type "2" joins all values with spaces, so ["a","b"] becomes "a b". Type "3"
	 * fills a range in three ways: ["1","9"] gives 1 and 9, ["1 9"] is split on a space to give 1
	 * and 9, and ["5"] gives 5 with an empty second value. Any other type takes only the first
	 * value.
	 */
	public static void setDefaultSelectionValues(FilterCriteria filter, String[] values) {
		if(values == null || values.length == 0 ){
			values = new String[1]; 
			values[0] = "";
		}
		
		filter.setValue("");
		filter.setValue2("");

		// "2": list of values, "3": range
		if(filter.getSelectionType().equals("2")) {
			String valStr = String.join(" ", values);
			filter.setValue(valStr);
		} else if(filter.getSelectionType().equals("3")) {
			if(values.length == 2) {
				filter.setValue(values[0]);
				filter.setValue2(values[1]);
			}else if(values[0].contains(" ")) {
				String[] splitVals = values[0].split(" ");
				filter.setValue(splitVals[0]);
				filter.setValue2(splitVals[1]);
			}else {
				filter.setValue(values[0]);
			}
		} else {
			filter.setValue(values[0]);		
		}
	}

	
}
