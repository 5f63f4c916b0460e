/*
 * Static and instance helpers for the API layer. They read data source definitions from a Spring
 * context file under the install root, list a data source's schemas, and open and close dictionary
 * connections. They also resolve the session's data source and look up user rows and authority
 * flags in MRCAPPLLIB tables. The install root is the servlet real path cut before "mrcwebgui", or
 * the mpowerRoot init parameter. Several helpers read session attributes such as
 * "MRCPSses-key-visitor", "MRCUSER" and "mrc-user-pswd", so their results depend on what the
 * session holds. Failures are mostly logged or returned as message strings.
 */
package com.jaldelor.api.utils;

import GARTANIA.MRCConnUser;
import GARTANIA.oth.Application;

import com.jaldelor.api.model.DataSource;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.dbo.SpringStore2;
import com.jaldelor.generator2.AppServletConfig;
import com.jaldelor.http.Visitor;
import com.jaldelor.upddct.Schema;
import com.jaldelor.upddct.SchemaList;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.Embedded;
import com.jaldelor.xmlfile.spring_context.Beans;
import com.jaldelor.xmlfile.spring_context.MrcSpringContextFile;
import com.dalvalix.sql.DbTypes;
import com.dalvalix.sql.MrcConnection;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mrc.common.Auditing;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MetaUtil {

	private static Logger log = LogManager.getLogger(MetaUtil.class);

	/**
	 * Turns each bean in the Spring context file into a DataSource keyed by its id. username,
	 * password, url and driverClassName fill user, password, connection and description. The type
	 * is checked for every property value, so the last value containing "jdbc:" or "http" decides
	 * it; "jdbc:" is tested first. The list is wrapped as Objects in a success ResponseJson.
	 */
	ResponseJson dataSources(String mpowerRoot) {
		String status = "success";
		String message = "";
		
		String SEP = File.separator;
		String loc2 = "mrcwebgui";
		// mpowerRoot is joined directly, so it must end with a separator, e.g. "/opt/mp/" gives
		// "/opt/mp/mrcwebgui/WEB-INF/classes".
		String path2 = mpowerRoot + loc2 + SEP + "WEB-INF" + SEP + "classes";

		MrcSpringContextFile springs = new MrcSpringContextFile("updSpringXml2", loc2, path2, "m-Power Interface");
		List<Beans.Bean> beans = springs.getBeans();
		List<DataSource> list = new ArrayList<>();

		for (Beans.Bean bn : beans) {
			String id = bn.getId();
			DataSource ds = new DataSource(id);

			ds.setDb(id);

			int pos = id.indexOf("_");

			List<Beans.Bean.Property> props = bn.getProperty();
			for (Beans.Bean.Property prop : props) {
				String name = prop.getName();
				String val = prop.getValue();

				if (name.equals("username")) {
					ds.setUser(val);
				} else if (name.equals("password")) {
					ds.setPassword(val);
				} else if (name.equals("url")) {
					ds.setConnection(val);
				}
				else if (name.equals("driverClassName")) {
					ds.setDescription(val);
				}

				if (val.contains("jdbc:")) {
					ds.setType("JDBC");
				} else if (val.contains("http")) {
					ds.setType("API");
				}
			}

			list.add(ds);
		}

		List<Object> listo = new ArrayList<>();
		for (DataSource ds : list) {
			listo.add(ds);
		}

		ResponseJson resp = new ResponseJson(status, message, listo);

		return resp;
	}

	/**
	 * Uses the same root rule as mpowerRoot(ServletContext) and then reads the data sources from
	 * that root.
	 */
	public ResponseJson dataSOurces(ServletContext context) {
		String mpowerRoot = "";
		String path0 = context.getRealPath("");
		int pos = path0.indexOf("mrcwebgui");
		if(pos > 0){
			mpowerRoot =  path0.substring(0, pos);
		}else{// read from web.xml init parameter
			mpowerRoot = context.getInitParameter("mpowerRoot");
			
		}
		
		return dataSources(mpowerRoot);
	}
	
	/**
	 * Takes the text before the first "mrcwebgui" in the real path, keeping its trailing
	 * separator, e.g. "/srv/mp/mrcwebgui/" gives "/srv/mp/". A match at index 0 or no match falls
	 * back to the init parameter, which is null when that parameter is unset.
	 */
	public static String mpowerRoot(ServletContext context) {
		String mpowerRoot = "";
		String path0 = context.getRealPath("");
		int pos = path0.indexOf("mrcwebgui");
		if(pos > 0){
			mpowerRoot =  path0.substring(0, pos);
		}else{// read from web.xml init parameter
			mpowerRoot = context.getInitParameter("mpowerRoot");
			
		}
		
		
		return mpowerRoot;
	}

	/**
	 * Resolves the root by the same rule and then delegates.
	 */
	public ResponseJson getSchemas(String datasource, ServletContext context) {
		String mpowerRoot = "";
		String path0 = context.getRealPath("");
		int pos = path0.indexOf("mrcwebgui");
		if(pos > 0){
			mpowerRoot =  path0.substring(0, pos);
		}else{// read from web.xml init parameter
			mpowerRoot = context.getInitParameter("mpowerRoot");
			
		}
		
		return getSchemas(datasource, mpowerRoot);
	}

	/**
	 * Opens a connection through SpringStore2 rooted at mpowerRoot and returns each schema's
	 * fullName. An SQLException is only logged, so the response still has status success with
	 * whatever names were gathered. releaseConn runs in finally on every path, with conn still
	 * null if getConn threw.
	 */
	ResponseJson getSchemas(String datasource, String mpowerRoot) {
		String status = "success";
		String message = "";

				final int dbtype = DbTypes.dbType(datasource);
				
		List<String> schemas = new ArrayList<>();

		Connection conn = null;
		
		SpringStore2 springStore = new SpringStore2(mpowerRoot);
		try {
			conn = springStore.getConn(datasource);
			
			SchemaList schlist = new SchemaList();
			List<Schema> schemas0 = schlist.getAllSchemas(conn, dbtype, false);
			for(int i = 0; i < schemas0.size(); i++){
				Schema sss = schemas0.get(i);
				schemas.add(sss.fullName);
			}
			
		} catch (SQLException exc) {
			log.error(exc.getMessage(), exc);
		}finally {
			springStore.releaseConn(datasource, conn);
		}
		
		List<Object> listo = new ArrayList<>();
		for (String ds : schemas) {
			listo.add(ds);
		}

		return new ResponseJson(status, message, listo);
	}
	
	
	
	
	/**
	 * Prefixes "mrcdb_" unless it is already present, so "x" and "mrcdb_x" open the same
	 * connection. Not embedded, the dictionary is in the database of ds itself.
	 */
	public static Connection embeddedConn(String ds, String mpowerRoot){
		
		String derbyDs = ds;
		// For example, when embedded, "sales" opens "mrcdb_sales", and "mrcdb_sales" is used
		// unchanged.
		if(Embedded.isEmbedded() && !ds.startsWith("mrcdb_")) derbyDs = "mrcdb_"+ds;//embedded
		Connection conn  =  MrcConnection.getConnection(derbyDs);
		
		return conn;
	}
	/**
	 * Ignores a null or already closed connection and prints a close failure instead of throwing
	 * it, so callers can call this without checks.
	 */
	public static void embeddedDisConn(Connection conn){
		try {
			if(conn==null||conn.isClosed()) return;
			else conn.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads Others.datasource from the application config at the location CheckEmbedded gives for
	 * mrclib. dftDatasource is used as the lookup default and again when the lookup returns null.
	 */
	public static String dsFromDD(String mpowerRoot, String mrclib, String dftDatasource){
		String apploc = CheckEmbedded.appLocation(mpowerRoot, mrclib)+File.separator;
		AppServletConfig test = new AppServletConfig();
		String propnm  = "Others.datasource[@value]";
		String dsFromDD = test.propertyValue(apploc,propnm, dftDatasource);
		
		dsFromDD = dsFromDD == null ? dftDatasource : dsFromDD;
		
		return dsFromDD;
		
	}
	
	
	/**
	 * Returns an empty string when the session has no Visitor. request.getSession() creates a
	 * session if none exists.
	 */
	public static String dsFromAppContextLicensed(HttpServletRequest request) {

		HttpSession session = request.getSession();
		String sesKeyVisitor = "MRCPSses-key-visitor";

		// Get session visitor object
		Visitor visitor = (Visitor) session.getAttribute(sesKeyVisitor);
		if (visitor == null) {
			
			return "";
		}

		return visitor.getSessionDsLicensed();

	}

	
	
		/**
		 * Works like dsFromAppContextLicensed but returns the Visitor's plain session data source.
		 */
		public static String dsFromAppContext(HttpServletRequest request) {

			HttpSession session = request.getSession();
			String sesKeyVisitor = "MRCPSses-key-visitor";

			// Get session visitor object
			Visitor visitor = (Visitor) session.getAttribute(sesKeyVisitor);
			if (visitor == null) {
				
				return "";
			}

			return visitor.getSessionDs();

		}
		/**
		 * Besides the two fixed keys, it stores lib under an attribute named by the user string
		 * itself, e.g. "U1" maps to lib.
		 */
		public static void setUserDictionary(HttpSession session, String user, String lib){
			
			session.setAttribute("MRCUSER", user);
			session.setAttribute("keymrcdct", lib);
			session.setAttribute(user, lib);
		}

	/**
	 * The match is case-insensitive because both sides are upper-cased. Each non-null WRKLIB is
	 * appended to rows in ascending order. It returns null on success, a fixed message when
	 * nothing matches, or the exception message when the query fails.
	 */
	public static String getUserDictionaries(String user, String datasource, List<Object> rows) {

		String msg = null;
		String sql = "select WRKLIB  from MRCAPPLLIB.MRCPRDCT where UPPER(USRPRF) = ? ORDER BY WRKLIB ASC";

		Object[] values = { user.toUpperCase() };

		try {
			log.info(datasource);
			log.info(user);
			List<Map<String, Object>> resultSet = DataModelUtil.getJdbcTpl(datasource).queryForList(sql, values);

			if (resultSet.size() == 0) {
				msg = "There are no dictionaries assigned to this user";

			} else {
				for (Map<String, Object> lib : resultSet) {

					String libName = (String) lib.get("WRKLIB");
					if (libName != null)
						rows.add(libName);
				}
			}

		} catch (Exception e) {
			msg = e.getMessage();
			e.printStackTrace();

		}

		return msg;
	}

	/**
	 * The left outer join keeps a profile row even without a MRCPRFSEC match. Only the first
	 * joined row is added to rows, as a column-name map. It returns null, "Username not found", or
	 * the exception message.
	 */
	public static String getUser(String user, String datasource, List<Object> rows) {

		String msg = null;
		String sql = "select *  from MRCAPPLLIB.MRCPRFIL A left outer join MRCAPPLLIB.MRCPRFSEC B ON A.USRPRF=B.USRPRF where UPPER(A.USRPRF) = ?";
		
		Object[] values = { user.toUpperCase() };
		
		try {			
					List<Map<String, Object>> resultSet = DataModelUtil.getJdbcTpl(datasource).queryForList(sql, values);
						
					
					if (resultSet.size() == 0)
						msg = "Username not found";
						
			else {
				rows.add(resultSet.get(0));
				
				
			}

		} catch (Exception e) {
			msg = e.getMessage();
		}

		return msg;
	}

	/**
	 * Appends a dot to lib, so "LIB" gives "LIB.".
	 */
	public static String getUserLibFileQualifier(String lib, String datasource) {
		return  lib + ".";
	}

	/**
	 * The audit carries the session's MRCUSER, the fixed extra data "App Created" and the APPLLIB
	 * from Application. try-with-resources closes the connection, and any exception inside the
	 * block is discarded, so a failed audit does not reach the caller.
	 */
	public static void writeAuditRecord(HttpServletRequest request, String qtype, int retrn, String lib,
			String actionType) {

		String userName = (String) request.getSession().getAttribute("MRCUSER");

		Object extraData = "App Created";

		String datasource = MetaUtil.dsFromAppContext(request);

		try (Connection conn = MrcConnection.getConnection(datasource)) {

			Auditing.auditAppChange(conn, qtype, retrn, actionType, extraData, userName, lib,
					Application.getAPPLLIB(request));

		} catch (Exception e) {
		}

	}

	/**
	 * Reads the column named by type from the first user row. Only the exact value "Y" grants
	 * authority. A missing user, a failed query, a null or any other value yields false, because
	 * getUser leaves rows empty in the first two cases.
	 */
	public static boolean hasAuthority(HttpServletRequest request, String type) {

		MRCConnUser userNameObj = (MRCConnUser) request.getSession().getAttribute("mrc-user-pswd");

		String user = userNameObj.getUser();

		String datasource = MetaUtil.dsFromAppContext(request);

		List<Object> rows = new ArrayList<Object>();

		String msg = getUser(user, datasource, rows);

		if (rows.size() == 0) {

			// treat as no authority
			return false;
		}

		Map<String, Object> row = (Map<String, Object>) rows.get(0);

		String val = (String) row.get(type);

		if("Y".equals(val))
			return true;
		
		return false;
		
	}

	public static void main(String[] args) {

		String mp = "C:\\m-power2016\\m-power\\";

		String ds = "as400_remote1";

		MetaUtil mu = new MetaUtil();
		ResponseJson resp = mu.dataSources(mp);

		// test list of libs
		ResponseJson libs = new MetaUtil().getSchemas(ds, mp);

		System.out.println(libs);
		
		Connection conn = MetaUtil.embeddedConn(ds, mp);
		
		System.out.println(conn);
	}

}
