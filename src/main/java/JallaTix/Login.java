/*
 * Handles login, logout and the licensed-database list for a JSON web interface. loginUser cleans
 * the credentials and passes them to checkUser, which looks up a matching profile row. On a match,
 * setUserAndDictionaries fills the session with the user map, dictionaries, a Visitor, a
 * connection user and an Application. loginUser then sets up the embedded database and calls
 * doInterfaceInit. loginDatabases also calls doInterfaceInit and then reads licensed database
 * descriptions through getSelectOption. The injected request, response and context fields belong
 * to the current call and are shared by every method.
 */
package JallaTix;

import GARTANIA.MRCConnUser;
import GARTANIA.oth.Application;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.FieldSecurity;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.ServerProperties;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;

@Path("/GARTANIA")
public class Login {
	@Context ServletContext context;
	@Context HttpServletRequest request;
	@Context HttpServletResponse resp;
	

	@POST
	@Path("/login")
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson loginUser(Map<String, String> params) {
		// Both values are cleaned by field name before they reach the SQL lookup or the session.
		String user = FieldSecurity.clean("username", params.get("username"));
		String password = FieldSecurity.clean("password", params.get("password"));
		String datasource = MetaUtil.dsFromAppContext(request);
		String root = MetaUtil.mpowerRoot(context);
		List<Object> returnList = new ArrayList<>();
		ResponseJson response = null;
		Map<String, Object> userData = new HashMap<String, Object>();
		List<Object> rows = new ArrayList<>();
		// checkUser returns null only after it has added exactly one row. Any non-null result,
		// whether "no match" or a query exception's message, becomes an error response with an
		// empty data list.
		String msg = checkUser(user, password, datasource, rows);
		if (msg != null) {
			response = new ResponseJson("error", msg, new ArrayList<Object>());
			return response;
		}

		if (rows.size() > 0) {
			setUserAndDictionaries(user, datasource, userData, rows, root);
			// The user's WRKLIB is read from the map that setUserAndDictionaries just stored under
			// "user", so that call must come first. The datasource found for that library decides
			// the database type passed to the embedded setup.
			@SuppressWarnings("unchecked")
			String dsLic = MetaUtil.dsFromDD(root, (String) ((Map<String, Object>) userData.get("user")).get("WRKLIB"),
					"");
			Embedded.setup(root, 1, DbTypes.dbType(dsLic));
			this.doInterfaceInit(context, request);
			returnList.add(userData);
			response = new ResponseJson("success", "", returnList);
		}

		return response;
	}

	@POST
	@Path("/logout")
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson logoutUser(Map<String, String> params) {
		// getSession(true) creates a session if none exists, so invalidate always has a session to
		// act on, even for a caller who never logged in.
		HttpSession session = request.getSession(true);
		session.invalidate();
		ResponseJson response = new ResponseJson("success", "You have been logged out of m-Power", new ArrayList<>());
		return response;
	}

	@GET
	@Path("/loginDbs")
	@Produces("application/json;charset=UTF-8")
	public ResponseJson loginDatabases() {
		String status = "success";
		String message = "";
		
		// Server, runtime and tool properties are set up for this context before the licensed
		// database list is read.
		this.doInterfaceInit(context, request);
		List<String> dbSelectList = this.getSelectOption(0);
		List<Object> data = new ArrayList<>();
		data.addAll(dbSelectList);
		// When no licensed databases are found, the status becomes error and the data list stays
		// empty.
		if (dbSelectList.size() == 0) {
			status = "error";
			message = "unable to retrieve licensed database list";
		}

		ResponseJson response = new ResponseJson(status, message, data);

		return response;
	}

	/**
	 * Builds one entry per licensed database: the platform description of its template database
	 * type, then its own description in parentheses, for example "X (Y)". A null or empty licensed
	 * array gives an empty list.
	 */
	private List<String> getSelectOption(int key) {
		DBConnProperties[] dbProps = MRC934.getLicensedDBProps();
		String desc;
		String checked;
		String id;
		List<String> dbList = new ArrayList<String>();
		if (dbProps == null || dbProps.length == 0) {
			return dbList;
		}
		String dbs = "";
		String s1 = "<option id=\"_id_\" ";
		for (int i = 0; i < dbProps.length; i++) {
			desc = Platform.getDbDescFromTplDbType(dbProps[i].dbtype);
			checked = "";
			desc = desc + " (" + dbProps[i].description + ")";
			id = "a" + i;
			dbList.add(desc);
		}
		return dbList;
	}

	/**
	 * Stores the first matched row as "user" and adds the dictionaries from MetaUtil. It then
	 * places the map, a Visitor, a connection user, the WRKLIB library and an Application into the
	 * session for later requests.
	 */
	public void setUserAndDictionaries(String user, String datasource, Map<String, Object> userData, List<Object> rows,
			String mpowerroot) {
		List<Object> dictionaries = new ArrayList<>();
		MetaUtil.getUserDictionaries(user, datasource, dictionaries);
		Map<String, String> userRow = (Map<String, String>) rows.get(0);
		userData.put("user", userRow);
		userData.put("dictionaries", dictionaries);

		String lib = userRow.get("WRKLIB");
		String licDatasource = MetaUtil.dsFromDD(mpowerroot, lib, "");

		Visitor visitor = new Visitor(request);
		visitor.setUser(user);
		visitor.setLoginUser(user);
		visitor.setLibrary("GARTANIA");
		
		visitor.setSessionDsLicensed(licDatasource);
		HttpSession session = request.getSession(true);
		// changeSessionId gives the existing session a new id, so an id known before login no
		// longer points at the signed-in session. Attributes set afterwards stay on the same
		// session object.
		request.changeSessionId();
		session.setAttribute("ses-key-visitor", userData);
		session.setAttribute("MRCPSses-key-visitor", visitor);
		
		MRCConnUser mrcuser = new MRCConnUser(user, "", "");
		session.setAttribute("mrc-user-pswd", mrcuser);
		session.setAttribute("keymrcdct", lib);
		// The session's database type is always Derby's type, whatever licDatasource turned out to
		// be.
		session.setAttribute("db-type-of-session", DbTypes.dbType("derby"));

		Application application = new Application();
		application.setConnPool(null);
		application.setUserLib(lib);
		application.setUser(user);
		application.setJOBQ("");
		application.setOUTQ("");

		// Place application in session
		session.setAttribute("SES_KEY_APPLICATION", application);
		MetaUtil.setUserDictionary(session, user, lib);
	}

	/**
	 * The name is upper-cased and compared with UPPER(USRPRF), so user names match regardless of
	 * case, while the password must match exactly. The left join keeps profiles that have no
	 * MRCPRFSEC row. Only the first result row is kept, and any exception comes back as its
	 * message.
	 */
	public static String checkUser(String user, String pass, String datasource, List<Object> rows) {
		String msg = null;
		String sql = "select *  from MRCAPPLLIB.MRCPRFIL A "
				+ "left outer join MRCAPPLLIB.MRCPRFSEC B ON A.USRPRF=B.USRPRF "
				+ "where UPPER(A.USRPRF) = ? AND A.USERPASS = ?";
		Object[] values = new Object[] { user.toUpperCase(), pass };
		try {
			List<Map<String, Object>> resultSet = DataModelUtil.getJdbcTpl(datasource).queryForList(sql, values);
			if (resultSet.size() == 0) {
				msg = "Username or password is invalid";
			}else {
				rows.add(resultSet.get(0));
			}
		} catch (Exception e) {
			msg = e.getMessage();
		}
		return msg;
	}
	
	   
    /**
     * Sets up server properties from the context first, then runtime and tool properties from the
     * root, and finally the configuration location with the fixed flags user = true and remote =
     * false.
     */
    public void doInterfaceInit(ServletContext context0, HttpServletRequest request)
    {
      boolean isMPowerUser = true;
      boolean isBEDRemote = false;
      ServerProperties.init(context0);
      String mpowerRoot = MrcUtilComm.mpowerRoot(context0);
      AppRuntimeProperties.setup(mpowerRoot);
      MrcToolProperties.setupToolProperties(mpowerRoot);
      String mpowerdir = MetaUtil.mpowerRoot(context0);
      MrcUtilComm.setMrc_conf_location(isMPowerUser, isBEDRemote,mpowerdir);
    }
    
    
    public void addCookieToResponse(HttpServletResponse res, HttpSession session) {
		// Copies the session id into an MPSESSIONID cookie with path "/", so the browser sends it
		// for every path on the host.
		Cookie aCookie = new Cookie("MPSESSIONID", session.getId());
		aCookie.setPath("/");
		res.addCookie(aCookie);
	}

}
