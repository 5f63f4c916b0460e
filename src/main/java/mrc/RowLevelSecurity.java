/*
 * Returns, as text in an HTML response, a row level security condition for the logged-in user of
 * the application folder named by lib. doGet takes the visitor from the session and resolves the
 * login config and datasource. It then reads the user's USERRLS and RLSVALUE pair from the
 * validation table through getSecurityRecord. That pair becomes either a condition string or one
 * of the markers rec-lvl-show-all and rec-lvl-show-none. getServletContext prefers a context
 * injected through setServletContext over the container's.
 */
package mrc;

import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.MrcSuperServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.model.AppConfig;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.util.Utils;
import com.dalvalix.sql.DbTypes;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RowLevelSecurity extends MrcSuperServlet {
	String sep=File.separator;
	private static final Logger log = LogManager.getLogger(RowLevelSecurity.class);
	/**
	 * Sent as the response body, with the normal status, when the session holds no visitor for
	 * lib.
	 */
	private static final String INIT_ERROR_MSG = "row level security is not a primary application";
	private static final String NO_USER = "row level security is not a primary application";
	private ServletContext context;

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		String condition = "";
		String user = "";
		HttpSession ses=req.getSession();
		String lib = Util.getRequestParam(req, "lib", null);
		int reqtype = Util.getRequestParam(req, "reqtype", 0);
		int datatype = Util.getRequestParam(req, "datatype", 0);
		// The session key is lib followed by "ses-key-visitor", so each application folder keeps
		// its own visitor.
		Visitor visitor= (Visitor) ses.getAttribute(lib + "ses-key-visitor");
		if (visitor == null) {
			sendStringToHttpRequester(res, INIT_ERROR_MSG);
			return;
		}
		user = visitor.getLoginUser();
		
		// A visitor with a null or blank login user is answered with rec-lvl-show-all, and no
		// lookup is made.
		if (user == null || user.trim().isEmpty() ) {
			sendStringToHttpRequester(res, "rec-lvl-show-all");
			return;
		}
	    
	    LoginConfig loginConfig = getLoginConfig(lib, visitor, req, res);
		if (loginConfig == null) {
			// error already sent
			return;
		}
		String datasource = loginConfig.datasource;
		// A blank datasource in the login config is read instead from the global config file under
		// WEB-INF/classes/lib.
		if (datasource == null || datasource.trim().length() == 0) {
			//Fallback to the global config file
			String conf = getServletContext().getRealPath("/WEB-INF") + sep + "classes" + sep + lib + sep + AppConfig.globalConfigFile;
			datasource = Utils.propertyInFile(conf, "datasource");
		}
		
		int dbtype = DbTypes.dbType(datasource);
		
		//get the security row from the validation table
		List secrows = getSecurityRecord(loginConfig.validate_table, user, datasource);
		// No matching row, a blank USERRLS or a failed query all give an empty list and the
		// rec-lvl-show-none marker.
		if(secrows.size() == 0){
			sendStringToHttpRequester(res, "rec-lvl-show-none");
			return;
		}
		
		// reqtype 2 hands the rows and datatype to the SQL builder for the database type; reqtype
		// 9 builds a single relation; any other reqtype sends an empty string.
		if(reqtype == 2){
			condition = SqlBuilderFactory.instance(dbtype).conditionsForRcdLvlSec(secrows, datatype, true);
		}else if(reqtype == 9 && secrows.size() > 0){
			String[] secValues = (String[])secrows.get(0);
			String val = secValues[1];
			// A blank RLSVALUE means rec-lvl-show-all. Otherwise the trimmed USERRLS and the raw
			// value are joined, so "REGION " and "EAST" give REGION=EAST.
			if(val == null || val.trim().length() == 0){
				condition = "rec-lvl-show-all";
			}else{
				String rel = secValues[0].trim();
				condition = rel + "=" + val;
			}
		}
		
		sendStringToHttpRequester(res, condition);
		return;
	}

	/**
	 * Writes the string followed by a line break; a write failure is only logged.
	 */
	protected void sendStringToHttpRequester(HttpServletResponse response,
			String result) {
		response.setContentType("text/html; charset=utf-8");
		try {
			PrintWriter out = response.getWriter();
			out.println(result);
		} catch (IOException ex) {
			log.error("Failed to send String to HTTP requester", ex);
		}
	}
	
	/**
	 * Queries the table named by mrcsec1 with a case-insensitive USERID match and returns at most
	 * one {USERRLS, RLSVALUE} pair. Any exception is printed and gives an empty list, as does a
	 * blank USERRLS.
	 */
	public List<String[]> getSecurityRecord(String mrcsec1, String user, String datasource){
		String sql = "SELECT USERRLS, RLSVALUE from " + mrcsec1 + " where UPPER(USERID) = UPPER(?)";
		Object[] args = {user};
		Map<String, Object> row = null;
		try{
			row = SpringStore.getJdbcTpl(datasource).queryForMap(sql, args);
		}catch(Exception e){
			e.printStackTrace();
		}
		String[] val = new String[2];
		List<String[]> secrows = new ArrayList<String[]>();
		if (row != null) {
			val[0] = (String)row.get("USERRLS");
			val[1] = (String)row.get("RLSVALUE");
			if(val[0] != null && !val[0].trim().isEmpty()){
				secrows.add(val);
			}
		}
		return secrows;
	}
	
	/**
	 * Uses the visitor's login config when present; otherwise it loads mrcSignon2.xml from the
	 * visitor's context path under lib. A missing file sends a 500 and returns null, which doGet
	 * treats as already answered.
	 */
	public LoginConfig getLoginConfig(String lib, Visitor visitor, HttpServletRequest request, HttpServletResponse response) throws IOException {
		request.getSession();
		LoginConfig loginConfig = null;
		if(visitor!=null){
			loginConfig = visitor.getLoginConfig();
		}
		
		if(loginConfig == null){
			String loginXml;
			loginXml = visitor.getContextRealPath() + sep + lib + sep + "mrcSignon2.xml";
			
			boolean loginXmlExist = new File(loginXml).exists();
			
			if(!loginXmlExist){
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "mrcSignon2.xml not found in " + lib);
				return null;
			}
			loginConfig = LoginConfig.instance(loginXml);
			
		}
		return loginConfig;
	}

    @Override
    public void setServletContext(ServletContext context) {
        this.context = context;
    }

    @Override
    public ServletContext getServletContext() {
        // An injected context takes precedence; without one, the container's context is used,
        // including for the datasource fallback in doGet.
        if (context == null) {
            return super.getServletContext();
        }
        return context;
    }


}
