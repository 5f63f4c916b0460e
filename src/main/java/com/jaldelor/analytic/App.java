/*
 * Serves the Data Explorer over HTTP, with GET and POST handled alike. doGet reads the request
 * parameters and takes exactly one branch: license check, role list, dashboard load or save,
 * listing models and saved designs, loading or saving a design, Excel page, or running a query.
 * Query branches end in modelOrData, which turns the JSON request into an application URL, fetches
 * its output through MrcAppContent and sends the JSON back. The per-library Visitor lives in the
 * session under lib plus "ses-key-visitor". A static map shares one cached data source per library
 * across all requests. Saved designs go to a data store named from the upper-cased library.
 */
package com.jaldelor.analytic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.analytic.req.AuthCheck;
import com.jaldelor.analytic.req.Graph;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.analytic.req.Saved;
import com.jaldelor.dashboard.DXDashboardObjUI;
import com.jaldelor.db.DataStoreAbs;
import com.jaldelor.db.DataStoreService;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.ILogin;
import com.jaldelor.http.security.MRCUserRoles;
import com.jaldelor.http.security.MrcLogin;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MrcServletConfig;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class App extends HttpServlet {
	/**
	 * Suffix of the classic store name; mrcStoreName("abc") gives "ABCdxsaveddesigns".
	 */
	public static String MRCDB_NAME_ROOT = "dxsaveddesigns";
	public static String MRCDB_NAME_ROOT_VUE = "dxsaveddesigns-vue";

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(App.class);

	protected ILogin ilogin = new MrcLogin();

	/**
	 * Request attribute set to "y" when a saved design is being run, so that modelOrData blanks
	 * the actions in the reply.
	 */
	static String REQ_KEY_ISSAVED = "request-saved-data";

	/**
	 * Keyed by lib plus ".Explorers" and filled lazily by getVariableDatasourceInfo. It is not
	 * cleared here, and as a public static map it is shared by every request and servlet instance.
	 */
	public static HashMap<String, MrcDataSource> datasourceMap = new HashMap<>();

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		ServletContext context = this.getServletContext();

		String lib = Util.sanitizeBasicReqParm(request, "lib", null);
		int loadRoles = Util.getRequestParam(request, "roles", 0);
		AuthCheck.setVisitor(request, lib, context);
		JsonRequest jsonReq = null;
		int excel = Util.getRequestParam(request, "excel", 0);
		String json = Util.getRequestParam(request, "json", null);
		String load = Util.sanitizeBasicReqParm(request, "load", null);
		int noData = Util.getRequestParam(request, "noData", 0);
		int licCheck = Util.getRequestParam(request, "lic", 0);
		String saveName = Util.sanitizeBasicReqParm(request, "save", null);
		String saveDescription = Util.sanitizeBasicReqParm(request, "description", null);
		String loadDashboard = Util.sanitizeBasicReqParm(request, "dashboard", null);
		String dashboardJson = Util.getRequestParam(request, "defaultLayout", null);
		String saveDesignInfoOnly = Util.getRequestParam(request, "infoOnly", null);
		String result = null;

		String user = null;
		String result2 = "";
		final Visitor visitor = getVisitor(request);
		// A JSON request with no session visitor is answered with the error text that
		// ReqUtil.setError builds from that JSON, before any other branch runs.
		if (visitor == null && json != null) {
			result2 = ReqUtil.setError(json, "Session expired");
			sendJSONResponse(response, result2);
			return;
		}

		// The branches below run in a fixed order and each one returns, so a request with both
		// lic=1 and roles=1 gets only the license answer.
		if (licCheck == 1) {
			boolean licenseExists = checkLicense();
			final String jsResponse = "{\"exists\": " + licenseExists + "}";
			sendJSONResponse(response, jsResponse);
			return;
		}

		if (loadRoles == 1) {
			getUserRoles(request, response);
			return;
		}

		// With a defaultLayout parameter the dashboard is saved and nothing is written to the
		// response. Without it, the stored dashboard is sent back.
		if (loadDashboard != null) {
			if (dashboardJson != null) {
				SavedDxDashUtil.saveDashboard(dashboardJson, loadDashboard, request, lib);
				return;
			} else {
				final String dashStr = SavedDxDashUtil.getDashboard(request, lib, loadDashboard);
				sendJSONResponse(response, dashStr);
				return;
			}

		}

		// Runs before the branches that build queries, because it may switch the visitor's
		// database type and session data source.
		getVariableDatasourceInfo(visitor, lib, request);

		if (visitor == null) {
			result2 = "Dictionary security in " + lib + " must be enabled to use Data Explorer";
		} else {
			user = visitor.getLoginUser();
			// An empty login name is stored on the visitor, but user keeps the null value, which
			// the json branch later rejects.
			if (visitor.getLoginUser() == null) {
				visitor.setLoginUser("");
			}
		}
		if (!result2.equals("")) {
			result = "{\"error\":\"" + result2 + "\"}";
			sendJSONResponse(response, result);
			return;
		}

		// A non-null answer ends the request. "OK" becomes success "yes" with an empty error. Any
		// other text is returned as the error with success "no".
		String emailMsg = ResUtil.checkSendEmail(request, this.getServletContext());
		if (emailMsg != null) {
			String err = emailMsg.equals("OK") ? "" : emailMsg;
			String suc = emailMsg.equals("OK") ? "yes" : "no";
			result = "{\"error\":\"" + err + "\", \"success\":\"" + suc + "\"}";
			sendJSONResponse(response, result);
			return;
		}

		// Sets the folder up lazily if it is still null. checkLicense and the role lookups build
		// paths from it.
		if (CheckEmbedded.mrcJavaFolder == null) {
			CheckEmbedded.setup(request.getServletContext());
		}

		// An empty load value lists models, saved designs and dashboards; a non-empty value is the
		// id of a saved design.
		if (load != null) {
			if (load.trim().length() == 0) {
				result = retrieveLevel1Data(request, lib);
			} else {
				result = retrieveSavedData(load, request);
				if (result.contains("Data not found")) {
					final String msg = "The saved design you are trying to access has been removed";
					result2 = "{\"error\":\"" + msg + "\"}";
					sendJSONResponse(response, result2);
					return;
				}
				final String err = (String) request.getAttribute("err-not-authorized");
				// An authorized saved design is run again through modelOrData unless noData=1, in
				// which case only the stored JSON is returned. A refused design returns the JSON
				// that carries the not-authorized error.
				if (!Objects.equals("y", err) && noData == 0) {
					request.setAttribute(REQ_KEY_ISSAVED, "y");
					modelOrData(request, response, lib, result, user);
					return;
				}
			}
			sendJSONResponse(response, result);
			return;
		} else if (saveDesignInfoOnly != null && saveDesignInfoOnly.equals("true")) {

			final String saveId = Util.getRequestParam(request, "id", null);
			ReqUtil.saveDesignInfo(saveName, saveDescription, saveId, lib, request, response);
			return;
		} else if (saveName != null) {
			// Compare settings are removed from the parsed request before it is stored.
			jsonReq = ReqUtil.gsonobj().fromJson(json, JsonRequest.class);
			DxReportCompare.removeCompares(jsonReq);
			result = saveStateToDB(saveName, saveDescription, jsonReq, request, lib);
			sendJSONResponse(response, result);
			return;
		}

		// excel 2 and 3 send the posted HTML table back as a page, with "<table></table>" when
		// none is given. excel 1 and other values go on to the query path.
		if (excel == 2 || excel == 3) {
			final String html = Util.getRequestParam(request, "html", "<table></table>");
			try {
				request.setAttribute("req-key-appname", "Excel");
				Utils.sendPage(html, request, response, request.getServletContext(), 0);
			} catch (IOException ex) {
				sendJSONError(response, 500, ex.getMessage());
			}
			return;
		}

		if (json == null) {
			sendJSONError(response, 400, "Invalid request");
			return;
		} else {
			// Running a query needs a non-blank login user; a null or blank name gets the
			// dictionary security error.
			if (user == null || user.trim().equals("")) {
				result2 = "Dictionary security in " + lib + " must be enabled to use Data Explorer";
			}
			if (!"".equals(result2)) {
				result = "{\"error\":\"" + result2 + "\"}";
				sendJSONResponse(response, result);
				return;
			}
			modelOrData(request, response, lib, json, user);
		}
	}

	public static boolean isInterface(String library, String appName) {
		// True for libraries starting with MRCX, for the GARTANIA library, or for app names
		// starting with PREVIEW. For those, getVariableDatasourceInfo leaves the visitor's data
		// source as it is.
		if (library.startsWith("MRCX") || (library.equals("GARTANIA") || appName.startsWith("PREVIEW"))) {
			return true;
		}

		return false;
	}

	private void getVariableDatasourceInfo(final Visitor visitor, final String lib, final HttpServletRequest req) {
		// The Explorer data source of each library is loaded once by MrcDataSource.getInstance and
		// then reused from the static map.
		final String key = lib + ".Explorers";
		MrcDataSource variableDatasource = datasourceMap.get(key);
		if (variableDatasource == null) {
			variableDatasource = MrcDataSource.getInstance(this.getServletContext(), lib, "Explorer");
			datasourceMap.put(key, variableDatasource);
		}
		final String sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);
		// Only dynamic data sources outside interface libraries are switched. A session data
		// source wins unless the app is excluded. Otherwise the visitor's own data source type
		// sets the database type, and the session data source is cleared.
		if (variableDatasource.isDynamicDatasource() && !isInterface(lib, "Explorers")) {
			if (sessionDatasource != null && !variableDatasource.isAppExcluded()) {
				final int sessdbType = DbTypes.dbType(sessionDatasource);
				visitor.setDbtype(sessdbType);
				visitor.setSessionDs(sessionDatasource);
				visitor.setDatasourceType(sessionDatasource);
			} else {
				final int sessdbType = DbTypes.dbType(visitor.getDatasourceType());
				visitor.setDbtype(sessdbType);
				visitor.setSessionDs(null);
			}
		}
	}

	private void modelOrData(HttpServletRequest request, HttpServletResponse response, String lib, String json,
			String user) {

		HttpSession session = request.getSession();

		int excel = Util.getRequestParam(request, "excel", 0);
		int isVue = Util.getRequestParam(request, "vue", 0);
		final String environment = Util.getRequestParam(request, "env", "runtime");
		boolean dxJson = false;
		if (isVue == 1) {
			dxJson = true;
		}
		String result;
		JsonRequest jsonReq = null;
		// The parsed request decides everything below: its action, its app class and its render
		// mode.
		jsonReq = ReqUtil.gsonobj().fromJson(json, JsonRequest.class);

		final String action = jsonReq.getAction();
		// Dashboard actions do not query an app; the request, updated by SavedDxDashUtil, is
		// itself the reply.
		if (Objects.equals(action, ReqUtil.ACTION_DASHBOARD)) {
			SavedDxDashUtil.updateStoreRequest(jsonReq, lib, user, this.getServletContext(), session, request);
			final String jsonStr = ReqUtil.gsonobj().toJson(jsonReq);
			sendJSONResponse(response, jsonStr);
			return;
		}

		String appClass = ReqUtil.appClass(jsonReq);
		// Render 2 and 4 build a report URL, 3 a pivot URL and 1 a retrieval URL, each tagged with
		// data model type rpt, pvt or ret. Any other value adds no query string.
		int render = ReqUtil.renderAs(jsonReq);
		String url = lib + "." + appClass;
		String qs = "?";
		// For the Vue client every query goes to mrc.ModelServlet, and lib, dx, model and env are
		// appended further down.
		if (dxJson) {
			url = "mrc.ModelServlet";
		}
		if (render == 2 || render == 4) {

			String totalUrl = ReqUtil.reportTotals(jsonReq);

			String drillUrl = ReqUtil.drillDownUrl(jsonReq);
			// A drill-down URL is used on its own. Otherwise the totals part and the IRT
			// parameters are both added.
			if (drillUrl != null) {
				url += drillUrl;
			} else {
				url += totalUrl;
				String irt = ReqUtil.urlIRT(jsonReq);

				// The separator depends on whether the URL already has a query, so "LIB.APP?x=1"
				// gets "&" and "LIB.APP" gets "?".
				String qp = url.contains("?") ? "&" : "?";
				url = url + qp + irt;
			}

			if (url.contains("?")) {
				qs = "&";
			}
			url = url + String.format("%s%s=rpt", qs, ReqUtil.DATA_MODEL_TYPE);

			if (excel != 0) {
				final String outFmtExcel = "&outfmt=15";
				url = url + outFmtExcel;
			}

		} else if (render == 3) {

			String drillUrl = ReqUtil.drillDownUrlPivot(jsonReq);
			if (drillUrl != null) {
				url += drillUrl;
			} else {
				String urlP = ReqUtil.urlPivot(jsonReq);
				// A pivot URL holding an error is not run. Loading is set to 0, and the error
				// object, wrapped in brackets, takes the place of the text "data": [] in the
				// serialized request, which is sent as the reply.
				if (urlP.contains("\"error\":")) {
					jsonReq.setLoading(0);
					String jsonrsp = ReqUtil.gsonobj().toJson(jsonReq);
					String data = "[" + urlP + "]";
					jsonrsp = StringUtils.replace(jsonrsp, "\"data\": []", "\"data\":" + data);
					sendJSONResponse(response, jsonrsp);
					return;
				}
				url += urlP;
			}

			if (url.contains("?")) {
				qs = "&";
			}
			url = url + String.format("%s%s=pvt", qs, ReqUtil.DATA_MODEL_TYPE);
		} else if (render == 1) {
			if (url.contains("?")) {
				qs = "&";
			}
			url = url + String.format("%s%s=ret", qs, ReqUtil.DATA_MODEL_TYPE);
			if (excel == 1) {
				url += "&excel=1";
			}
		}

		// Stored as attribute "jreq" before MrcAppContent.get runs with the same request object.
		request.setAttribute("jreq", jsonReq);

		if (dxJson) {
			String dataModel = ReqUtil.jsonDXAppClass(jsonReq);
			url = url + (url.contains("?") ? "&" : "?");
			url = url + "lib=" + lib + "&dx=1&model=" + dataModel;
			url += "&env=" + environment;
		}

		result = MrcAppContent.get(request, response, url);

		// With any excel value set, nothing more is sent after the fetch.
		if (excel != 0) {
			return;
		}

		final String requestSaved = (String) request.getAttribute(REQ_KEY_ISSAVED);
		// For a rerun saved design the reply is parsed again, and its action and secondary action
		// are set to empty text before sending.
		if (Objects.equals(requestSaved, "y") && result != null && !result.equals("")) {
			JsonRequest jsonReq2 = ReqUtil.gsonobj().fromJson(result, JsonRequest.class);
			jsonReq2.setSecAction("");
			jsonReq2.setAction("");
			result = ReqUtil.gsonobj().toJson(jsonReq2);
		}
		// A null or empty fetch result becomes a generic error row inside a data array.
		if (result == null || result.equals("")) {
			result = "{\"data\":[{\"error\":\"An unexpected error occured\"}]}";
		}
		sendJSONResponse(response, result);
	}

	private String retrieveLevel1Data(HttpServletRequest request, String lib) {
		Gson gson = new Gson();

		Map<String, Object> data = new HashMap<>();
		List<Map<String, Object>> models = ModelUtil.dataModels(request, lib);
		data.put("models", models);
		List<Saved> saveList = ResUtil.getSavedList(request, lib);
		data.put("saved", saveList);
		// "dumbId" is passed where retrieveSavedData passes the saved design id.
		List<DXDashboardObjUI> dxUiDashBoards = SavedDxDashUtil.savedDxDashboards(request, lib, "dumbId");
		data.put("savedDashboards", dxUiDashBoards);

		data.put("loading", Integer.valueOf(0));

		return gson.toJson(data);
	}

	public void getUserRoles(HttpServletRequest request, HttpServletResponse response) {
		HttpSession ses = request.getSession();
		ServletContext context = ses.getServletContext();

		String lib = Util.getRequestParam(request, "lib", null);
		// Below menu version 4, role names are read from a table through the library's configured
		// data source. From version 4 on, numeric role ids are returned as strings.
		Integer menuVersion = RuntimeMenuUtil.getMenuVersion(context, lib, true);

		String sesKeyVisitor = lib + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);

		String user = visitor.getLoginUser();
		String sep = File.separator;
		String mrcjava = CheckEmbedded.mrcJavaFolder;
		// Trailing separators are stripped and one is added back, so "base/" and "base" both give
		// "base/WEB-INF/classes/LIB/".
		mrcjava = StringUtils.stripEnd(mrcjava, sep) + sep;
		String apploc = mrcjava + "WEB-INF" + sep + "classes" + sep + lib + sep;
		MrcServletConfig test = new MrcServletConfig();
		final String propname = "Others.datasource[@value]";
		// The datasource property falls back to "0" when absent, and DbTypes.dbType maps that text
		// to the database type used for the role query.
		final String ds = test.propertyValue(apploc, propname, "0");
		int dbtype = DbTypes.dbType(ds);

		List<String> roleList = new ArrayList<>();
		if (menuVersion.intValue() < 4) {
			List<String> rolesInTable;
			try {
				rolesInTable = ModelUtil.rolesByKey(dbtype, lib, user, ds);
				roleList.addAll(rolesInTable);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			List<Integer> roleIDsByUser = MRCUserRoles.roleIDsByUser(visitor, lib);
			for (Integer role : roleIDsByUser) {
				roleList.add(Integer.toString(role));
			}
		}
		final Gson gson = new Gson();
		final String jsResponse = gson.toJson(roleList);

		sendJSONResponse(response, jsResponse);
	}

	private String retrieveSavedData(String savedID, HttpServletRequest request) {
		HttpSession ses = request.getSession();
		ServletContext context = ses.getServletContext();

		String lib = Util.getRequestParam(request, "lib", null);
		int isVue = Util.getRequestParam(request, "vue", 0);
		DataStoreService js = new DataStoreService();
		// vue=1 reads from the Vue store, whose name differs, so a design saved by one client is
		// not found through the other.
		String storeName = mrcStoreName(lib);
		if (isVue == 1) {
			storeName = mrcStoreNameVue(lib);
		}
		String result = js.get(savedID, storeName);
		Integer menuVersion = RuntimeMenuUtil.getMenuVersion(context, lib, true);

		// The store's not-found text is passed back untouched; doGet checks for the same text.
		if (result.contains("Data not found")) {
			return result;
		}

		// All leading [ and trailing ] characters are removed, so a single-element array parses as
		// one JsonRequest.
		result = StringUtils.stripStart(result, "[");
		result = StringUtils.stripEnd(result, "]");

		JsonRequest jReq = ReqUtil.gsonobj().fromJson(result, JsonRequest.class);

		String sesKeyVisitor = lib + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		String user = visitor.getLoginUser();
		List<DXDashboardObjUI> dxUiDashBoards = SavedDxDashUtil.savedDxDashboards(request, lib, savedID);
		jReq.setDxUiDashBoards(dxUiDashBoards);

		String sep = File.separator;
		String mrcjava = CheckEmbedded.mrcJavaFolder;
		mrcjava = StringUtils.stripEnd(mrcjava, sep) + sep;
		String apploc = mrcjava + "WEB-INF" + sep + "classes" + sep + lib + sep;
		MrcServletConfig test = new MrcServletConfig();
		final String propname = "Others.datasource[@value]";
		final String ds = test.propertyValue(apploc, propname, "0");
		int dbtype = DbTypes.dbType(ds);

		boolean roleAssigned = false;
		try {
			List<String> rolesInApp = new ArrayList<>();
			// The first model of the design decides access. Its roles come from the Vue or the
			// classic saved model, and stay empty when no saved model is found.
			int modelId = jReq.getModels().get(0).getId();
			SavedDataModel sm = null;
			if (isVue == 1) {
				sm = ModelUtil.savedModelVue(lib, modelId);
			} else {
				sm = ModelUtil.savedModel(lib, modelId);
			}

			if (sm != null) {
				rolesInApp = sm.getRoles();
			}

			// Below menu version 4, access needs one role name shared by the design and the user's
			// table roles, so a design with no roles is refused. From version 4 on,
			// ModelUtil.isAuthorizedToModel compares role ids.
			if (menuVersion.intValue() < 4) {
				List<String> rolesInTable = ModelUtil.rolesByKey(dbtype, lib, user, ds);
				for (String ro : rolesInApp) {
					if (rolesInTable.contains(ro)) {
						roleAssigned = true;
						break;
					}
				}
			} else {
				List<Integer> roleIDsByUser = MRCUserRoles.roleIDsByUser(visitor, lib);
				roleAssigned = ModelUtil.isAuthorizedToModel(rolesInApp, roleIDsByUser);
			}

		} catch (SQLException ex) {
			log.error("Failed to load roles", ex);
		}
		// Roles that failed to load leave roleAssigned false, so the request is refused.
		if (!roleAssigned) {
			// The refusal is returned as the design JSON with a single error row. The request
			// attribute tells doGet not to run the design.
			List<Map<String, Object>> data = new ArrayList<>();
			Map<String, Object> map = new HashMap<>();
			final String msg = user + " is not authorized to this design";
			map.put("error", msg);
			data.add(map);
			jReq.setData(data);
			request.setAttribute("err-not-authorized", "y");
			return (ReqUtil.gsonobj().toJson(jReq));
		}
		final List<Saved> views = jReq.getSaved();
		boolean setTrue = false;
		// Marks the saved entry with this id as the user's own when its owner matches the login
		// name in any case. Only then is the JSON rebuilt; otherwise the stripped store text is
		// returned as it was.
		for (Saved sav : views) {
			if (!Objects.equals(sav.getId(), savedID)) {
				continue;
			}
			String savUser = sav.getAppUser();
			if (savUser != null && user != null) {
				if (savUser.equalsIgnoreCase(user.toUpperCase())) {
					sav.setIsMine(true);
					setTrue = true;
					break;
				}
			}
		}
		if (setTrue) {
			result = ReqUtil.gsonobj().toJson(jReq);
		}
		return result;
	}

	private String saveStateToDB(String saveName, String description, JsonRequest jsonReq, HttpServletRequest request,
			String lib) {
		int isVue = Util.getRequestParam(request, "vue", 0);
		String storeName = mrcStoreName(lib);
		if (isVue == 1) {
			storeName = mrcStoreNameVue(lib);
		}
		Gson gson = ReqUtil.gsonobj();
		DataStoreService js = new DataStoreService();
		// The new id is "view" plus the current milliseconds, but the id actually used is the one
		// ResUtil.resetViewList returns.
		String id = "view" + System.currentTimeMillis();
		String newId = ResUtil.resetViewList(jsonReq, id, saveName, description, request);
		jsonReq.setLoading(0);

		final String isDelete = Util.getRequestParam(request, "isDelete", "");
		// isDelete=y deletes the design found by name. It is removed from the saved list only when
		// the store answers with empty text.
		if ("y".equalsIgnoreCase(isDelete)) {
			final String saveId = ResUtil.idForDelete(jsonReq, saveName);
			final String res = js.deleteData(saveId, storeName);
			if (Objects.equals("", res)) {
				ResUtil.removeSaved(jsonReq, saveId);
			}
			return gson.toJson(jsonReq);
		}

		// A design counts as public unless the public parameter is something other than y.
		String pub = Util.getRequestParam(request, "public", "y");
		boolean isPublic = "y".equalsIgnoreCase(pub);
		Type token = new TypeToken<Collection<Map<String, Object>>>() {
		}.getType();
		String errMsg = null;
		// For public designs every stored document is scanned. String values containing an action
		// key are parsed, and the name of their first saved entry is compared with saveName,
		// stopping at the first match.
		if (isPublic) {
			String savedStr = js.get(DataStoreAbs.ALL_DOCS, storeName);
			Collection<Map<String, Object>> saved = gson.fromJson(savedStr, token);
			for (Map<String, Object> map : saved) {
				Collection<Object> objs = map.values();
				for (Object st : objs) {
					if (!(st instanceof String)) {
						continue;
					}
					String actionJson = st.toString();
					if (!actionJson.contains("action\":")) {
						continue;
					}
					JsonRequest req = gson.fromJson(st.toString(), JsonRequest.class);
					List<Saved> saveds = req.getSaved();
					if (!saveds.isEmpty()) {
						Saved sav = saveds.get(0);
						if (Objects.equals(saveName, sav.getName())) {
							errMsg = "Name " + saveName + " is already used";
							break;
						}
					}
				}
				// stop scanning once a duplicate name was found
				if (errMsg != null) {
					break;
				}
			}
			String isUpdateView = (String) request.getAttribute("isUpdateView");
			// A duplicate name blocks the save unless the isUpdateView attribute is "y". The
			// message replaces the value of the first data row that already has an error key.
			if (!Objects.equals(isUpdateView, "y")) {
				if (errMsg != null) {
					List<Map<String, Object>> data = jsonReq.getData();
					for (Map<String, Object> map : data) {
						Object emap = map.get("error");
						if (emap != null) {
							map.put("error", errMsg);
							break;
						}
					}
					return gson.toJson(jsonReq);
				}
			}
		}
		// Data rows are removed and the graph data source is emptied except for its chart entry
		// before storing. The rows are put back only for a successful reply.
		List<Map<String, Object>> datas = jsonReq.getData();
		jsonReq.setData(new ArrayList<>());
		Graph graph = jsonReq.getProperties().getGraph();
		Map<String, Object> ds = graph.getDataSource();
		Map<String, String> graphProps = null;
		if (ds != null) {
			graphProps = (Map<String, String>) ds.get("chart");
			ds.clear();
		}
		if (graphProps != null && ds != null) {
			ds.put("chart", graphProps);
		}

		String jsonStr = gson.toJson(jsonReq);
		String msg = js.postData(newId, storeName, jsonStr);

		@SuppressWarnings("unchecked")
		Map<String, String> msgobj = gson.fromJson(msg, Map.class);
		// Success is taken to be any value equal to "success" in the store's answer; otherwise the
		// raw store answer is returned.
		if (msgobj.containsValue("success")) {
			jsonReq.setData(datas);
			jsonStr = gson.toJson(jsonReq);
			return jsonStr;
		}
		return msg;
	}

	public static String mrcStoreName(String lib) {
		// For example, lib "abc" gives "ABCdxsaveddesigns", and mrcStoreNameVue gives
		// "ABCdxsaveddesigns-vue".
		return lib.toUpperCase() + MRCDB_NAME_ROOT;
	}

	public static String mrcStoreNameVue(String lib) {
		return lib.toUpperCase() + MRCDB_NAME_ROOT_VUE;
	}

	private void sendJSONResponse(HttpServletResponse response, String result) {
		ResUtil.sendJson(response, result);
	}

	private void sendJSONError(HttpServletResponse response, int errorCode, String msg) {
		ResUtil.sendJson(response, msg, errorCode);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST takes the same path as GET, reading its parameters the same way.
		doGet(request, response);
	}

	protected Visitor getVisitor(HttpServletRequest req) {
		String library = Util.getRequestParam(req, "lib", null);

		HttpSession ses = req.getSession();
		// The key is library plus "ses-key-visitor", e.g. "LIBses-key-visitor"; with no lib
		// parameter it becomes "nullses-key-visitor".
		final String sesKeyVisitor = library + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		if (visitor != null) {
			return visitor;
		}

		// A new visitor is stored in the session at once, so later calls in the same session reuse
		// it.
		visitor = new Visitor(req);
		visitor.setLibrary(library);
		visitor.setContextRealPath(getServletContext().getRealPath("/"));

		ses.setAttribute(sesKeyVisitor, visitor);
		return visitor;
	}

	@Override
	public void init() {
		// Runs once when the servlet starts, so the folder is usually known before requests; doGet
		// sets it up again if it is still null.
		CheckEmbedded.setup(this.getServletContext());
	}

	public boolean checkLicense() {
		// The license counts as present when a file named publicdx.license exists in that folder;
		// its content is not read here.
		String loc = CheckEmbedded.mrcJavaFolder;
		loc = StringUtils.stripEnd(loc, File.separator);

		String mrcKEY_FILE = loc + File.separator + "publicdx.license";

		File f = new File(mrcKEY_FILE);
		if (f.exists()) {
			return true;
		}
		return false;
	}

}
