/*
 * Sets up a library's runtime menu and the MRCSEC security tables behind it. createMenu copies
 * menu page templates from the distribution folder into the library's class folder, but only when
 * the library reports menu version 0. If the compiled mrcMenu class is also absent, it goes on to
 * write and compile the menu source, add a web.xml servlet mapping, possibly reload Tomcat, and
 * then run createTables. createTables creates whichever tables are missing, fills MRCSEC5, MRCSEC6
 * and MRCSEC7 from older tables, and finally converts MRCDATAMOD role text into role IDs. Table
 * names are qualified from the database type held in session attributes, and the library field,
 * when set, overrides the session's library. The migrate*DataToProduction methods copy one table's
 * rows between two named datasources.
 */
package GARTANIA.oth;

import GARTANIA.M00340s;
import GARTANIA.MRC001Base;
import GARTANIA.helper.AlterTable;

import LORBEVAN.SassUtil;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.menuing.MenuUtil;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.HeaderMenu;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.TomcatAppReload;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.UpdateWebXml;
import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELINUpd;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCMENUCreator extends MRCMENUCBase{
	
	/**
	 * Platform path separator, used to build the path to MrcAppSecurity.java in
	 * checkAppSecVersion.
	 */
	private static final String SEP = File.separator;

	private Logger log = LogManager.getLogger(MRCMENUCreator.class);

	/**
	 * Name of the role that addRolesToHeader creates with the forced ID 0 before any role read
	 * from MRCSEC5 is numbered.
	 */
	private static final String ALL_USERS = "All Users";

	/**
	 * Placeholder that addRolesToHeader collects in place of a null or blank USERROLE, so the
	 * blank role still gets an ID; the updates then match the empty string again.
	 */
	private static final String BLANK_ROLE = "MRCBLANK";

	/**
	 * Major group name given to rows whose OPTMAJGR is null or blank; addGroupsToHeader inserts it
	 * into MRCSEC7 with ID 0.
	 */
	private static final String BLANK_MAJOR_GROUP = "Unassigned";

	/**
	 * When non-null, overrides the session's library in createMenu and in menuLibrary, so file
	 * locations and table qualifiers follow it.
	 */
	public String library;

	/**
	 * Leaves library null, so each call takes the library from the session.
	 */
	public MRCMENUCreator() {
		
	}
	
	/**
	 * Fixes the library for all later calls on this instance, ahead of any session value.
	 */
	public MRCMENUCreator(String lib) {
		this.library = lib;
	}

	/**
	 * Copies the runtime menu files into the library and, if mrcMenu.class does not exist yet,
	 * creates and compiles mrcMenu.java and creates the menu tables.
	 * @param context
	 * @param request
	 * @param conn
	 */
	public void createMenu(ServletContext context, HttpServletRequest request, Connection conn) {
		HttpSession ses = request.getSession();
		// Without the session's database properties nothing is done, because they are needed later
		// to find the target location for web.xml and the classes.
		DBConnProperties dbprop = (DBConnProperties)ses.getAttribute("ses_key_mrc001_dbprop");
		log.info("context.getRealPath=" + context.getRealPath(""));
		if (dbprop == null) {
			return;
		}
		// The library is chosen in this order: the library field, then the session's keymrcdct
		// attribute, then the literal DCT_IS_NULL, so lib is never null below.
		String lib = (String) ses.getAttribute("keymrcdct");
		if (library != null) {
			lib = library;
		}
		if (lib == null) {
			lib = "DCT_IS_NULL";
		}
		String sep = File.separator;
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String menuVersionFolder = this.getMenuVersionFolder();
		// Source folder for the menu templates; for example, with root R/ on Linux and the default
		// version folder, it is R/proddata/distribution/runtime-menu/menuv4.
		String fromDir = mpowerRoot + "proddata" + sep + "distribution" + sep + "runtime-menu" + sep + menuVersionFolder;

		String toDir = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;
		// The suffix is empty for template style 3 or higher and _sky below that; only the main
		// page and the card-layout page names use it.
		String fileSuffix = this.getMenuFileSuffix(lib);
		// In the cloud, the target moves to the account's class location plus the library name,
		// replacing the default mrcjava path.
		if (CloudUtil.isCloud()) {
			String locAcct = com.jaldelor.cloud.CloudUtil.appClassLocation(ServerProperties.mpowerRoot, lib);
			toDir = locAcct + sep + lib;
		}
		File applib = new File(toDir);
		// Creates the target folder and any missing parents, so the copies below have a place to
		// land.
		if (!applib.exists()) {
			applib.mkdirs();
		}
		// A CSS version of 1 switches the template base name from mrcmenu_old to mrcmenu; any
		// other value keeps the old templates.
		int cssVersion = SassUtil.getCssVersion(lib);
		String distMenu = "mrcmenu_old";
		int menuVersion = RuntimeMenuUtil.getMenuVersion(context, lib, false);
		// Stores appsec-version in the session before the early return below, so the attribute is
		// set even when nothing is copied.
		checkAppSecVersion(ses, toDir);
		if (cssVersion == 1) {
			distMenu = "mrcmenu";
		}
		log.info("Check if need to create mrcMenu in library: " + lib);
		// A nonzero menu version means the library already has its menu, so no files, compile or
		// tables are produced.
		if (menuVersion != 0) {
			return;
		}
		// Templates are copied under fixed target names, so later readers never see the suffix or
		// the old/new choice. For example, style 2 with CSS version 1 copies mrcmenu_sky.html to
		// mrcmenu.html.
		createFile(fromDir, toDir, distMenu + fileSuffix + ".html", "mrcmenu.html", lib);
		createFile(fromDir, toDir, "mrcmenu-card-layout" + fileSuffix + ".html", "mrcmenu-card-layout.html", lib);
		createFile(fromDir, toDir, HeaderMenu.mrcMenuPagename, HeaderMenu.mrcMenuPagename, lib);
		createFile(fromDir, toDir, HeaderMenu.mrcMenuPagenameMegaMenu, HeaderMenu.mrcMenuPagenameMegaMenu, lib);
		createFile(fromDir, toDir, HeaderMenu.mrcMenuLeftNavAccordion, HeaderMenu.mrcMenuLeftNavAccordion, lib);
		createFile(fromDir, toDir, HeaderMenu.mrcMenuHeaderClickNav, HeaderMenu.mrcMenuHeaderClickNav, lib);

		// The mobile and tablet pages use distMenu without the style suffix, e.g.
		// mrcmenu_old_mob.html becomes mrcmenu_mob.html.
		createFile(fromDir, toDir, distMenu + "_mob.html", "mrcmenu_mob.html", lib);
		createFile(fromDir, toDir, distMenu + "_tab.html", "mrcmenu_tab.html", lib);

		createFile(fromDir, toDir, "mrcmenup.xml", "mrcmenup.xml", lib);
		String mrcMenuClass = "mrcMenu";
		// The compiled mrcMenu class marks the menu as built; if it is present, the compile and
		// the table creation are both skipped.
		String menuClass = toDir + sep + mrcMenuClass + ".class";
		File cls = new File(menuClass);
		if (cls.exists()) {
			return;
		}
		this.createAndCompileMenuJava(request, context, fromDir, toDir, lib, dbprop);
		// The session must hold db-type-of-session_licensed, since unboxing a missing value throws
		// NullPointerException. The value is set on dbtype before createTables runs.
		int dbtypeLic = (Integer) ses.getAttribute("db-type-of-session_licensed");
		this.dbtype = dbtypeLic;
		createTables(request, conn);
	}

	/**
	 * Method to create and compile mrcMenu.java, map it in web.xml and reload Tomcat if needed.
	 * 
	 * @param context
	 */
	public void createAndCompileMenuJava(HttpServletRequest request, ServletContext context, String fromDir, String toDir, String lib, DBConnProperties dbprop) {
		// The distribution build file is copied over the compile-mrcmenu.xml name in WEB-INF on
		// each call, so that name always holds the distribution's content.
		final String BUILD_FILE = "compile-mrcmenu.xml";
		final String BUILD_DIST = "compile-mrcmenu-dist.xml";
		HttpSession ses = request.getSession();
		// The location derived from the database properties; web.xml and the classes folder sit
		// under it.
		String loc = MRC934.getTargetLocationForDB(dbprop);
		String buildDir = context.getRealPath("") + sep + "WEB-INF" + sep;
		String srcdir = loc + sep + "classes";
		// Places the menu source template in the library's class folder before the compile step
		// below.
		createFile(fromDir, toDir, "mrcMenu.java", "mrcMenu.java", lib);
		copyFile(buildDir, buildDir, BUILD_DIST, BUILD_FILE);
		if (CloudUtil.isCloud()) {
			srcdir = com.jaldelor.cloud.CloudUtil.appClassLocation(ServerProperties.mpowerRoot, lib);
		}
		String xmlfile = context.getRealPath("") + sep + "WEB-INF" + sep + BUILD_FILE;
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String os = System.getProperty("os.name");
		String delimiter = ";";
		// Path list separator: a colon when the OS name contains 400 or inux, as in Linux, and a
		// semicolon otherwise.
		if (os.indexOf("400") >= 0 || os.toLowerCase().indexOf("inux") >= 0) {
			delimiter = ":";
		}
		// Joins two library folders with that separator, e.g. R/proddata/lib:R/mrcjava/WEB-INF/lib
		// on Linux.
		String extdirs = mpowerRoot + "proddata" + sep + "lib" + delimiter;
		extdirs = extdirs + mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "lib";
		int servletVersion = context.getMajorVersion();
		// True means mrcmenu.class already existed, so no mapping was added. False comes either
		// from a new mapping or from a servlet version below 3.
		boolean classExists = this.mapWebXml(loc, lib, servletVersion);

		// Sets dbtype from the licensed session type before the compile and the reload run; the
		// attribute must be present for the unboxing.
		int dbtypeLic = (Integer) ses.getAttribute("db-type-of-session_licensed");
		this.dbtype = dbtypeLic;
		compileMrcmenu2(lib, loc);
		// The reload comes last, after mapping and compiling, and happens only when the class was
		// not found before.
		this.reloadTomcat(context, request, classExists, servletVersion);
	}

	/**
	 * Method to check the menu version.
	 * 
	 * @param session
	 * @return
	 */
	public int checkMenuVersion(HttpSession session, String lib) {
		final String MENU_VERSION_SESS = "menu-version";
		ServletContext context = session.getServletContext();
		boolean isMenuVersion2 = false;
		// Passes true as the third argument, while createMenu passes false for the same lookup.
		int menuVersion = RuntimeMenuUtil.getMenuVersion(context, lib, true);
		// Versions 2 and 3 both set the menu-version-2 flag; for example, 3 stores menu-version 3
		// and menu-version-2 true, while 1 stores false.
		isMenuVersion2 = menuVersion == 2 || menuVersion == 3;
		session.setAttribute(MENU_VERSION_SESS, menuVersion);
		session.setAttribute("menu-version-2", isMenuVersion2);
		return menuVersion;
	}

	/**
	 * Method to check the application security version.
	 * 
	 * @param session
	 * @return
	 *         3 : MrcAppSecurity.java contains "version 3"
	 *         0 : otherwise
	 */
	public int checkAppSecVersion(HttpSession session, String toDir) {
		int appSecVersion = 0;
		// look for the version 3 marker in the application security source
		String menuFile = toDir + SEP + "MrcAppSecurity.java";
		// A missing or unreadable file raises IOException, which is logged at debug level and
		// leaves the version at 0.
		try (FileReader reader = new FileReader(menuFile);
			 BufferedReader in = new BufferedReader(reader)) {
			String str;

			while ((str = in.readLine()) != null) {
				// Any line containing the text sets 3, even inside a comment, and reading stops at
				// the first match.
				if (str.contains("version 3")) {
					appSecVersion = 3;
					break;
				}
			}
		} catch (IOException ex) {
			log.debug("Failed to check application security version", ex);
		} finally {
			// The finally block stores the result in the session whether the read succeeded or
			// failed.
			session.setAttribute("appsec-version", appSecVersion);
		}
		return appSecVersion;
	}

	public boolean mapWebXml(String loc, String lib, int servletVersion) {
		// servlet versions below 3 are not mapped
		if (servletVersion < 3) {
			return false;
		}
		// If a compiled mrcmenu.class is already in the library folder under loc, the mapping is
		// treated as present and true is returned.
		String cls = loc + sep + "classes" + sep + lib + sep + "mrcmenu.class";
		File clsFile = new File(cls);
		if (clsFile.exists()) {
			return true;
		}

		// Registers the servlet <lib>.mrcMenu, e.g. MYLIB.mrcMenu, in the web.xml under loc.
		String servlet = lib + ".mrcMenu";
		List<String> servlets = new ArrayList<>();
		servlets.add(servlet);

		UpdateWebXml updateWeb = new UpdateWebXml(servlets);
		String xmlfile = loc + sep + "web.xml";
		updateWeb.createProperty(xmlfile, servlets);
		// False tells reloadTomcat that a reload is needed after the new mapping.
		return false;
	}

	public void reloadTomcat(ServletContext context, HttpServletRequest request, boolean classExists, int servletVersion) {
		// The request's server port is passed as text to the reload call.
		int port = request.getServerPort();
		String strPort = Integer.toString(port);
		String appname = "mrcjava";

		if (servletVersion < 3) {
			return;
		}

		// A reload happens only when the class was missing beforehand; servlet versions below 3
		// never reload.
		if (!classExists) {
			log.info("Class file does not exist, call Tomcat reload");
			if (CloudUtil.isCloud()) {
				HttpSession ses = request.getSession();
				// In the cloud, the app name is the session application's user library; elsewhere
				// it is mrcjava. Either name is lower-cased before the reload.
				appname = ((Application) ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
			}
			TomcatAppReload.checkReload(context, strPort, appname.toLowerCase());
		}
	}

	public void createTables(HttpServletRequest req, Connection conn) {
		HttpSession ses = req.getSession();
		// Uses the session database type, or the licensed type when embedded; it picks the column
		// types and the Advantage rewrites.
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		String table = getQualifiedTable("MRCSEC1", req);
		String sql = "";
		if (Embedded.isEmbedded()) {
			dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
		}
		String timeType = "timestamp";
		// SQL Server gets datetime for EXPIRES, and other databases get timestamp.
		if (dbtype == Platform.MS_SQL_SERVER) {
			timeType = "datetime";
		}
		log.debug("Checking if " + table + " exists...");
		boolean exist = FENNELINUpd.tableExist(table, conn);
		// MRCSEC1 gates the first four tables: when it exists, MRCSEC2 to MRCSEC4 are neither
		// checked nor created here.
		if (!exist) {
			log.info("MRCSEC1 does not exist. Creating MRCSEC1...");
			sql = "create table " + table + "(USERID char(50), USERPASS VARCHAR(500), USERFIRST char(50), USERLAST char(50), USEREMAIL char(50), "
					+ "TOKEN VARCHAR(5000), EXPIRES " + timeType + ", RESETTOKEN varchar(100), RESETEXPIRY DECIMAL(15,0), USERRLS varchar(10), RLSVALUE varchar(1000), USERLANG varchar(10), "
					+ "USERROLE char(50))";
			createTable(sql, conn);
			log.info("MRCSEC1 created with " + sql);

			log.info("Creating MRCSEC2...");
			table = getQualifiedTable("MRCSEC2", req);
			sql = "create table " + table + "(OPTID char(50), OPTURL varchar(250), OPTDESC varchar(250), OPTSEQ dec(10,0), OPTIMAGE varchar(250), "
					+ "OPTTITLE varchar(250), OPTCLASS char(50), OPTFA char(250), GROUPID numeric(10,0), OPTLINK char(25), OPTLONGDESC char(250))";
			if (dbtype == Platform.ADVANTAGE) {
				// On Advantage every dec( becomes numeric(, since StringUtils.replace changes all
				// occurrences.
				sql = StringUtils.replace(sql, "dec(", "numeric(");
			}
			createTable(sql, conn);
			log.info("MRCSEC2 created with " + sql);

			log.info("Creating MRCSEC3...");
			table = getQualifiedTable("MRCSEC3", req);
			sql = "create table " + table + "(ROLEID numeric(10,0), OPTID char(50))";
			createTable(sql, conn);
			log.info("MRCSCE3 created with " + sql);

			table = getQualifiedTable("MRCSEC4", req);
			sql = "create table " + table + "(ROLEID numeric(10,0), SECAPPTYP char(1), SECAPPNUM dec(5,0))";
			if (dbtype == Platform.ADVANTAGE) {
				sql = StringUtils.replace(sql, "dec(", "numeric(");
			}
			createTable(sql, conn);
			log.info("MRCSEC4 created with " + sql);

		}

		// MRCSEC5 to MRCSEC9 are each checked on their own, so an older dictionary gains only the
		// tables it lacks.
		table = getQualifiedTable("MRCSEC5", req);
		exist = FENNELINUpd.tableExist(table, conn);
		if (!exist) {
			log.info("Creating MRCSEC5...");
			sql = "create table " + table + "(USERID char(50), ROLEID numeric(10,0))";
			createTable(sql, conn);
			log.info("MRCSEC5 created with " + sql + ", now migrating roles from MRCSEC1...");
			// Right after creation, the new table is filled from MRCSEC1's USERID and USERROLE
			// columns.
			migrateRoles(req, conn);
		}

		table = getQualifiedTable("MRCSEC6", req);
		exist = FENNELINUpd.tableExist(table, conn);
		if (!exist) {
			log.info("Creating MRCSEC6...");
			sql = "create table " + table + "(ROLEID numeric(10,0), USERROLE char(50), ROLEDESCRIPTION char(200), ROLEHIERARCHY char(100))";
			createTable(sql, conn);
			log.info("MRCSEC6 created with " + sql + ", now adding roles from MRCSEC5...");
			// This runs after MRCSEC5 may have been filled, so its roles get IDs in MRCSEC6 and
			// those IDs are written back.
			addRolesToHeader(req, conn);
			log.info("All roles added to MRCSEC6 from MRCSEC5");
		}

		table = getQualifiedTable("MRCSEC7", req);
		exist = FENNELINUpd.tableExist(table, conn);
		if (!exist) {
			log.info("Creating MRCSEC7...");
			sql = "create table " + table + "(GROUPID numeric(10,0), GROUPNAME char(50), GROUPPARENT numeric(10,0), GROUPORD numeric(10,0), GROUPTYPE char(25), GROUPFA char(250))";
			createTable(sql, conn);
			log.info("MRCSEC7 created with " + sql + ", now adding groups from MRCSEC2...");
			// Builds MRCSEC7 from MRCSEC2's major and minor group names and writes the IDs back
			// into MRCSEC2.GROUPID.
			addGroupsToHeader(req, conn);
			log.info("All roles added to MRCSEC7 from MRCSEC2");
		}

		// create MRCSEC8 for the user attributes (the profile table of mrcMenu.json)
		table = getQualifiedTable("MRCSEC8", req);
		exist = FENNELINUpd.tableExist(table, conn);
		if (!exist) {
			log.info("Creating MRCSEC8...");
			sql = "create table " + table + "(USERROLE varchar(50), USERATTR varchar(50), USERVALUE varchar(2000))";
			createTable(sql, conn);
			log.info("MRCSEC8 created with " + sql);
		}

		// create MRCSEC9 for refresh token
		table = getQualifiedTable("MRCSEC9", req);
		exist = FENNELINUpd.tableExist(table, conn);
		if(!exist) {
			log.info("Creating MRCSEC9...");
			sql = "create table " + table + "(OAUTH_ID varchar(500), ACCESS_TOKEN varchar(2000), ACCESS_TOKEN_EXPIRY bigint, REFRESH_TOKEN varchar(2000), REFRESH_TOKEN_EXPIRY bigint)";
			createTable(sql, conn);
			log.info("MRCSEC9 created with " + sql);
		}
		
		// check if need to replace DX role text with role IDs
		migrateDXRoles(req, conn);

	}

	/**
	 * This method will replace all user role text with user role IDs in the MRCDATAMOD: metadata table.  The text is in a non-fixed format, with
	 * role names such as "MRCSEC;DX-SEC;DXTOKENAPI;" in a field called DMODELROLE.  This will all be replaced with role IDs and stored in the new DMODELRID
	 * column in MRCDATAMOD
	 *
	 * @param request
	 */
	private void migrateDXRoles(HttpServletRequest request, Connection conn) {
		AlterTable alter = new AlterTable();
		log.info("open metadata connection");
		// MRCDATAMOD is read and updated through a separate metadata connection, while role IDs
		// are looked up in MRCSEC6 through conn.
		Connection metadataConnection = MRC001Base.getMetadataConnection(request);
		log.info("got  metadata connection");
		HttpSession sess = request.getSession();
		PreparedStatement pstmt = null;
		int dbType = (int) sess.getAttribute("db-type-of-session");
		String lib = menuLibrary(sess);
		String mrcdatamod = getQualifiedMetadataTable("MRCDATAMOD", lib, request);
		String getExistingRows = "select * from " + mrcdatamod;
		// Rows are matched on the model name together with the exact original role text, so rows
		// with the same pair get the same IDs.
		String updateRoleIDs = "update " + mrcdatamod + " set DMODELRID = ? where DMODEL = ? and DMODELROLE = ?";

		// add the roleID column DMODELRID before getting the updates
		alter.addColumn(lib, "MRCDATAMOD", "DMODELRID", 500, null, "", metadataConnection, dbType);

		try (Statement stmt = metadataConnection.createStatement();
			 ResultSet rs = stmt.executeQuery(getExistingRows)) {
			// iterate through all data, converting MRCDATAMOD.DMODELROLE (text) into DMODELRID (role ID)
			while(rs.next()) {
				String modelName = rs.getString("DMODEL");
				String roleNameStr = rs.getString("DMODELROLE");
				// Rows without role text are skipped and keep whatever DMODELROLE and DMODELRID
				// they had.
				if (roleNameStr == null) {
					continue;
				}
				// For example, MRCSEC;DX-SEC; with MRCSEC6 IDs 4 and 7 for those names becomes
				// ;4;;7;.
				String roleIDStr = convertDXRoleToRoleID(request, conn, roleNameStr);
				pstmt = metadataConnection.prepareStatement(updateRoleIDs);
				pstmt.setString(1, roleIDStr);
				pstmt.setString(2, modelName);
				pstmt.setString(3, roleNameStr);
				pstmt.executeUpdate();
				log.debug("Successfully updated role IDs for " + modelName + " to " + roleIDStr + " (original: " + roleNameStr + ")");
			}
		}
		catch (SQLException ex) {
			log.error("Failed to migrate DX roles from " + mrcdatamod, ex);
		}
		finally {
			if (pstmt != null) {
				try { pstmt.close(); } catch (SQLException e) { }
			}
			log.info("close metadata connection");
			// The metadata connection is closed in finally, even after an SQL error stops the
			// loop.
			MRC001Base.disconnect(metadataConnection);
		}

		// save JSON to file system
		M00340s.saveJson(request);

	}

	/**
	 * This method will extract all DXROLE names from the provided metadata role text.  The text is in a non-fixed format, with
	 * role names such as "MRCSEC;DX-SEC;DXTOKENAPI;", etc.  This will all be replaced with role IDs.
	 *
	 * @param request
	 * @param conn
	 * @param roleNameStr
	 * @return
	 */
	private String convertDXRoleToRoleID(HttpServletRequest request, Connection conn, String roleNameStr) {
		List<String> roleNames = new ArrayList<String>();
		ResultSet rs = null;
		// Each name ends with a semicolon and empty entries are skipped, so both ";A;;B;" and
		// "A;B;" yield A and B.
		Pattern p = Pattern.compile("([^;]+);");
		Matcher m = p.matcher(roleNameStr);
		String mrcsec6 = this.getQualifiedTable("MRCSEC6", request);
		// Names are upper-cased before the lookup, so only an upper-case USERROLE in MRCSEC6 can
		// match.
		String getRoleID = "select ROLEID from " + mrcsec6 + " where USERROLE = ?";
		String roleIDStr = "";

		while (m.find()) {
			roleNames.add(m.group(1));
		}

		for(String roleName : roleNames) {
			try (PreparedStatement stmt = conn.prepareStatement(getRoleID)) {
				stmt.setString(1, roleName.toUpperCase());
				rs = stmt.executeQuery();

				// Only the first matching row counts; a name with no row, or with a null ROLEID,
				// adds nothing.
				if (rs.next()) {
					Integer roleID = rs.getInt("ROLEID");
					// add role ID to string
					if (!rs.wasNull()) {
						// Each ID is wrapped in its own semicolons, so IDs 4 then 7 give ;4;;7;,
						// and a string with no names yields the empty string.
						roleIDStr = roleIDStr + ";" + roleID + ";";
					}
				}
			}
			catch (SQLException ex) {
				// A failed lookup is logged and the loop continues, so the result can hold fewer
				// IDs than there were names.
				log.error("Failed to look up role ID for role " + roleName, ex);
			}
			finally {
				if (rs != null)
					try {
						rs.close();
					}
					catch (SQLException e) {
					}
			}
		}

		return roleIDStr;
	}

	/**
	 * Runs the DDL and logs any SQLException instead of throwing it, so createTables moves on to
	 * the next table.
	 */
	public void createTable(String sql, Connection conn) {
		try (Statement stmt = conn.createStatement()) {

			stmt.executeUpdate(sql);
		} catch (SQLException ex) {
			log.error("Failed to create table (" + sql + ")", ex);
		}
	}

	/** The library the menu is made for: the one given to the constructor, else the session's dictionary. */
	private String menuLibrary(HttpSession sess) {
		// With library null, the session must hold SES_KEY_APPLICATION, or calling getUserLib on
		// null throws NullPointerException.
		return library != null ? library : ((Application) sess.getAttribute("SES_KEY_APPLICATION")).getUserLib();
	}

	/**
	 * Qualifies by database type: Advantage keeps the bare name, DB2 for i gives MYLIB/MRCSEC1,
	 * SQL Server and Snowflake give MYLIB.dbo.MRCSEC1, and others give MYLIB.MRCSEC1. Embedded
	 * runs use the licensed type.
	 */
	public String getQTable(String table, HttpServletRequest request) {
		HttpSession ses = request.getSession();
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		String dbo = "";
		String schema = menuLibrary(ses);
		if (Embedded.isEmbedded()) {
			dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
		}
		if (dbtype == Platform.ADVANTAGE) {
			return table;
		} else if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
			return schema + "/" + table;
		}

		if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.SNOWFLAKE) {
			dbo = ".dbo";
		}
		return schema + dbo + "." + table;
	}

	/**
	 * Same as getQTable, with slashes turned into dots, so DB2 for i gives MYLIB.MRCSEC1; all
	 * table creation and migration here uses this form.
	 */
	public String getQualifiedTable(String table, HttpServletRequest request) {
		String qualifiedTable = getQTable(table, request);
		qualifiedTable = StringUtils.replace(qualifiedTable, "/", ".");
		return qualifiedTable;
	}

	/**
	 * Takes the schema from the session application's user library and always uses the session
	 * database type, ignoring the library field and the embedded case. Snowflake gets plain
	 * LIB.TABLE here.
	 */
	public static String getQualifiedMetadataTable(String table, HttpServletRequest request) {
		HttpSession ses = request.getSession();
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		String dbo = "";
		String schema = ((Application) ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		if (dbtype == Platform.ADVANTAGE) {
			return table;
		} else if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
			return schema + "." + table;
		}

		if (dbtype == Platform.MS_SQL_SERVER) {
			dbo = ".dbo";
		}
		return schema + dbo + "." + table;
	}	
	
	/**
	 * Uses the schema passed in; SQL Server adds .dbo and Snowflake adds .DBO, e.g.
	 * MYLIB.DBO.MRCSEC2, while DB2 for i joins with a dot.
	 */
	public static String getQualifiedMetadataTable(String table, String schema, HttpServletRequest request) {
		HttpSession ses = request.getSession();
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		String dbo = "";
		if (dbtype == Platform.ADVANTAGE) {
			return table;
		} else if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
			return schema + "." + table;
		}

		if (dbtype == Platform.MS_SQL_SERVER) {
			dbo = ".dbo";
		}
		
		if (dbtype == Platform.SNOWFLAKE) {
			dbo = ".DBO";
		}		
		return schema + dbo + "." + table;
	}	

	private void migrateRoles(HttpServletRequest request, Connection conn) {
		String mrcsec1 = getQualifiedTable("MRCSEC1", request);
		String mrcsec5 = getQualifiedTable("MRCSEC5", request);
		// A newly created MRCSEC1 has no users yet, so this inserts nothing there. An older MRCSEC1
		// without a USERROLE column makes the insert fail; the error names USERROLE and is logged
		// only at debug level.
		String sql = "insert into " + mrcsec5 + " select USERID, USERROLE from " + mrcsec1;
		try (Statement stmt = conn.createStatement()) {
			// ct is the count of rows copied from MRCSEC1 into MRCSEC5.
			int ct = stmt.executeUpdate(sql);
			log.info("Successfully migrated " + ct + " roles from MRCSEC1 to MRCSEC5");
		} catch (SQLException ex) {
			String error = ex.getMessage();

			// error scenario is because column USERROLE not found, ignore errors below as app is in a state where MRCSEC5 is being setup first time
			if (error.toUpperCase().contains("USERROLE")) {
				log.debug("Column USERROLE not found, expected if this is a new dictionary");
			} else {
				log.error("Failed to migrate roles from MRCSEC1 to MRCSEC5", ex);
			}
		}
	}

	/**
	 * Gives every distinct role in MRCSEC5 a numeric ID through MenuUtil.createNewRole, then
	 * writes that ID to the ROLEID columns of MRCSEC3, MRCSEC4 and MRCSEC5.
	 */
	private void addRolesToHeader(HttpServletRequest request, Connection conn) {
		AlterTable alter = new AlterTable();
		HttpSession sess = request.getSession();
		List<String> roles = new ArrayList<String>();
		int dbType = (int) sess.getAttribute("db-type-of-session");
		String lib = menuLibrary(sess);
		String mrcsec3 = getQualifiedTable("MRCSEC3", request);
		String mrcsec4 = getQualifiedTable("MRCSEC4", request);
		String mrcsec5 = getQualifiedTable("MRCSEC5", request);
		String getRoles = "select USERROLE from " + mrcsec5;
		// All three updates match on the USERROLE column of their own table and set its ROLEID.
		String updateMenuRoleID = "update " + mrcsec3 + " set ROLEID = ? where USERROLE = ?";
		String updateAppSecRoleID = "update " + mrcsec4 + " set ROLEID = ? where USERROLE = ?";
		String updateUserRoleID = "update " + mrcsec5 + " set ROLEID = ? where USERROLE = ?";

		if (Embedded.isEmbedded()) {
			dbType = (int) sess.getAttribute("db-type-of-session_licensed");
		}

		// ROLEID columns are added first, defaulting to 0, so the updates below have a column to
		// set.
		alter.addColumn(lib, "MRCSEC3", "ROLEID", 10, "0", "", conn, dbType);
		alter.addColumn(lib, "MRCSEC4", "ROLEID", 10, "0", "", conn, dbType);
		alter.addColumn(lib, "MRCSEC5", "ROLEID", 10, "0", "", conn, dbType);

		try (Statement stmt = conn.createStatement();
			 ResultSet rs = stmt.executeQuery(getRoles)) {

			while (rs.next()) {
				String role = rs.getString("USERROLE");

				if (role == null || role.trim().length() == 0) {
					role = BLANK_ROLE;
				}

				// Builds a distinct list in first-seen order; a null or blank role appears once,
				// as BLANK_ROLE.
				if (!roles.contains(role)) {
					roles.add(role);
				}
			}
		} catch (SQLException ex) {
			String error = ex.getMessage();

			// error scenario is because column USERROLE not found, ignore errors below as app is in a state where MRCSEC5 is being setup first time
			if (error.toUpperCase().contains("USERROLE")) {
				log.debug("Column USERROLE not found, expected if this is a new dictionary");
			} else {
				log.error("Failed to get user roles from MRCSEC5", ex);
			}
		}

		// add All Users role with ID 0
		MenuUtil.createNewRole(ALL_USERS, request, conn, 0, this);

		try (PreparedStatement stmt1 = conn.prepareStatement(updateMenuRoleID);
			 PreparedStatement stmt2 = conn.prepareStatement(updateAppSecRoleID);
			 PreparedStatement stmt3 = conn.prepareStatement(updateUserRoleID)) {

			for (String role : roles) {
				// For BLANK_ROLE the updates match the empty string, while createNewRole is given
				// the placeholder name itself.
				String roleName = role.equals(BLANK_ROLE) ? "" : role;
				// A null forced ID lets createNewRole choose the ID, unlike the All Users role,
				// which is forced to 0.
				Integer roleID = MenuUtil.createNewRole(role, request, conn, null, this);

				// if no role ID was returned, skip to next role
				if (roleID == null) {
					continue;
				}

				// The same ID and name are bound into all three statements; the update counts are
				// only logged.
				stmt1.setInt(1, roleID);
				stmt1.setString(2, roleName);
				int rowUpdatedCount = stmt1.executeUpdate();
				log.debug(rowUpdatedCount + " rows in " + mrcsec3 + " updated from role " + roleName + " to role ID " + roleID);
				stmt2.setInt(1, roleID);
				stmt2.setString(2, roleName);
				rowUpdatedCount = stmt2.executeUpdate();
				log.debug(rowUpdatedCount + " rows in " + mrcsec4 + " updated from role " + roleName + " to role ID " + roleID);
				stmt3.setInt(1, roleID);
				stmt3.setString(2, roleName);
				rowUpdatedCount = stmt3.executeUpdate();
				log.debug(rowUpdatedCount + " rows in " + mrcsec5 + " updated from role " + roleName + " to role ID " + roleID);
			}
		} catch (SQLException ex) {
			// A single catch covers the loop, so one SQL error stops ID assignment for every role
			// still remaining.
			String error = ex.getMessage();

			// error scenario is because column USERROLE not found, ignore errors below as app is in a state where MRCSEC5 is being setup first time
			if (error.toUpperCase().contains("USERROLE")) {
				log.debug("Column USERROLE not found, expected if this is a new dictionary");
			} else {
				log.error("Failed to fully migrate roles from MRCSEC5 to MRCSEC6", ex);
			}
		}
	}

	/**
	 * Numbers MRCSEC2's major and minor groups as MRCSEC7 rows and writes the resulting group ID
	 * into each MRCSEC2 row's GROUPID.
	 */
	private void addGroupsToHeader(HttpServletRequest request, Connection conn) {
		AlterTable alter = new AlterTable();
		HttpSession sess = request.getSession();
		Map<String, List<String>> groups = new HashMap<String, List<String>>();
		int dbType = (int) sess.getAttribute("db-type-of-session");
		String lib = menuLibrary(sess);
		String mrcsec2 = getQualifiedTable("MRCSEC2", request);
		String getGroups = "select OPTMAJGR, OPTMINGR from " + mrcsec2;
		String updateGroupID = "update " + mrcsec2 + " set GROUPID = ? where OPTMAJGR = ? and OPTMINGR = ?";

		if (Embedded.isEmbedded()) {
			dbType = (int) sess.getAttribute("db-type-of-session_licensed");
		}

		// GROUPID and the newer option columns are added before reading, bringing older MRCSEC2
		// tables up to the layout createTables uses.
		alter.addColumn(lib, "MRCSEC2", "GROUPID", 10, "0", "", conn, dbType);
		alter.addColumn(lib, "MRCSEC2", "OPTFA", 250, null, "", conn, dbType);
		alter.addColumn(lib, "MRCSEC2", "OPTLINK", 250, null, "", conn, dbType);
		alter.addColumn(lib, "MRCSEC2", "OPTLONGDESC", 250, null, "", conn, dbType);

		// first retrieve all the major and minor groups from MRCSEC2
		try (Statement stmt = conn.createStatement();
			 ResultSet rs = stmt.executeQuery(getGroups)) {

			// iterate through the list of major groups
			while (rs.next()) {
				String majorGroup = rs.getString("OPTMAJGR");
				String minorGroup = rs.getString("OPTMINGR");

				// if major group is blank, then put it in the Unassigned category
				if (majorGroup == null || majorGroup.trim().length() == 0) {
					majorGroup = BLANK_MAJOR_GROUP;
				}

				// minor group should not be null, just in case make sure to never allow that
				if (minorGroup == null) {
					minorGroup = "";
				}

				// For example, rows (Sales,East), (Sales,East), (Sales,empty) and (empty,X) give
				// Sales with East and the empty string, plus Unassigned with X.
				List<String> minorGroups = groups.get(majorGroup);

				// if the major group is not already in the map, add it with an empty list (no minor groups)
				if (minorGroups == null) {
					minorGroups = new ArrayList<String>();
					groups.put(majorGroup, minorGroups);
				}

				// add the minor group to the list if it is not already in the list
				if (!minorGroups.contains(minorGroup)) {
					minorGroups.add(minorGroup);
				}
			}
		} catch (SQLException ex) {
			String error = ex.getMessage();

			// error scenario is because column OPTMAJGR not found, ignore errors below as app is in a state where MRCSEC2 is being setup first time
			if (error.toUpperCase().contains("OPTMAJGR")) {
				log.debug("Column OPTMAJGR not found, expected if this is a new dictionary");
			} else if (error.toUpperCase().contains("OPTMINGR")) {
				log.debug("Column OPTMINGR not found, expected if this is a new dictionary");
			} else {
				log.error("Failed to get all groups from MRCSEC2", ex);
			}
		}

		// Inserts Unassigned as a major group with forced ID 0 even when no MRCSEC2 row uses it;
		// the returned value is not checked.
		createNewGroup(BLANK_MAJOR_GROUP, -1, request, conn, 0);

		// now iterate through the list of all the groups
		try (PreparedStatement stmt = conn.prepareStatement(updateGroupID)) {
			// HashMap iteration order is unspecified, so which major group receives which
			// auto-numbered ID can differ between runs.
			for (String majorGroupName : groups.keySet()) {
				List<String> minorGroups = groups.get(majorGroupName);
				Integer majorGroupID;

				// The major group 'Unassigned' is forced to be ID 0, all other major groups follow with regular auto numbering
				if (majorGroupName.equals(BLANK_MAJOR_GROUP)) {
					majorGroupID = 0;
				} else {
					// A parent of -1 makes createNewGroup store the group as MAJOR.
					majorGroupID = createNewGroup(majorGroupName, -1, request, conn, null);
				}

				// if group ID could not be generated (insert failed), skip to next group
				if (majorGroupID == null) {
					continue;
				}

				for (String minorGroupName : minorGroups) {
					Integer minorGroupID = null;

					// If minor group is not empty, create it, otherwise nothing else to do in this case
					if (minorGroupName != null && minorGroupName.trim().length() > 0) {
						// Minor groups take the major group's ID as their parent, which makes them
						// MINOR.
						minorGroupID = createNewGroup(minorGroupName, majorGroupID, request, conn, null);

						// if group ID could not be generated (insert failed), skip to next group
						if (minorGroupID == null) {
							continue;
						}
					}

					// update the group ID in MRCSEC2 with the major/minor group ID, if minor group is blank, then use ID of major group instead
					if (minorGroupID != null) {
						stmt.setInt(1, minorGroupID);
					} else {
						// A blank minor group maps the row to its major group's ID; for example,
						// (Sales, empty) gets Sales's ID.
						stmt.setInt(1, majorGroupID);
					}

					stmt.setString(2, majorGroupName);
					stmt.setString(3, minorGroupName);
					int rowUpdatedCount = stmt.executeUpdate();
					log.debug(rowUpdatedCount + " rows in " + mrcsec2 + " updated from major group " + majorGroupName + " and minor group " + minorGroupName + " to group ID " + (minorGroupID == null ? majorGroupID : minorGroupID));
				}
			}
		} catch (SQLException ex) {
			String error = ex.getMessage();

			// error scenario is because column OPTMAJGR not found, ignore errors below as app is in a state where MRCSEC2 is being setup first time
			if (error.toUpperCase().contains("OPTMAJGR")) {
				log.debug("Column OPTMAJGR not found, expected if this is a new dictionary");
			} else {
				log.error("Failed to migrate group from MRCSEC2 to MRCSEC7", ex);
			}
		}
	}

	/**
	 * Inserts one MRCSEC7 row and returns its ID, or returns null when the insert fails.
	 */
	private Integer createNewGroup(String group, int parentID, HttpServletRequest request, Connection conn, Integer forcedID) {
		String mrcsec7 = getQualifiedTable("MRCSEC7", request);
		// The next ID is max+1. On an empty table the max is SQL NULL, so getInt returns 0, which
		// the check below raises to 1.
		String getMaxID = "select max(GROUPID) + 1 as MAX_GROUPID from " + mrcsec7;
		String insertGroup = "insert into " + mrcsec7 + " (GROUPID, GROUPNAME, GROUPPARENT, GROUPORD, GROUPTYPE) values (?, ?, ?, ?, ?)";
		// A negative parent means MAJOR; zero or any positive parent means MINOR.
		String groupType = parentID < 0 ? "MAJOR" : "MINOR";
		Integer groupID = null;

		if (forcedID == null) {
			try (Statement stmt = conn.createStatement();
				 ResultSet rs = stmt.executeQuery(getMaxID)) {
				if (rs.next()) {
					groupID = rs.getInt("MAX_GROUPID");
				}
			} catch (Exception ex) {
				log.debug("Failed to find max group ID with error " + ex.getMessage());
				// If the max query fails, the ID falls back to 1.
				groupID = 1;
			}

			if (groupID == null || groupID < 1) {
				groupID = 1;
			}
		} else {
			// A forced ID is used as given, with no check against IDs already in the table.
			groupID = forcedID;
		}

		try (PreparedStatement stmt = conn.prepareStatement(insertGroup)) {
			stmt.setInt(1, groupID);
			stmt.setString(2, group);
			stmt.setInt(3, parentID);
			// The order always starts at 0, and GROUPFA is left unset.
			stmt.setInt(4, 0);
			stmt.setString(5, groupType);
			stmt.executeUpdate();
		} catch (Exception ex) {
			log.error("Failed to insert group (" + group + ") into MRCSEC7", ex);
			return null;
		}

		return groupID;
	}

	/**
	 * The folder under runtime-menu that createMenu copies from; a subclass can return another
	 * version folder here.
	 */
	public String getMenuVersionFolder() {
		return "menuv4";
	}

	public String getMenuFileSuffix(String lib) {
		MpowerConfig mconf = new MpowerConfig();
		String mpowerConf = CheckEmbedded.mPowerLoc + sep + "proddata" + sep + "conf" + sep;
		// Reads template_style_version for the library from the conf folder, defaulting to 3 when
		// the setting is absent.
		Integer ddStyle = mconf.intProperty(mpowerConf, lib, "Application_Options.template_style_version[@value]", 3);
		// For example, style 2 gives _sky, so mrcmenu_sky.html becomes the source; style 3 or
		// higher uses the unsuffixed name.
		if (ddStyle < 3) {
			return "_sky";
		}
		return "";
	}
	/**
	 * Copies each MRCSEC1 row's eleven listed columns into the same qualified table on the target
	 * datasource. Unlike the other copy methods, it deletes nothing first, and errors are printed
	 * rather than returned.
	 */
	public void migrateMRCSEC1DataToProduction(String library, String fromDatasource, String toDatasource, HttpServletRequest request) {
		String qTable = getQualifiedMetadataTable("MRCSEC1", library, request);
		String sql = "SELECT * FROM " + qTable;

		try {
			// A failure on any row ends the loop, and rows already inserted stay in the target.
			List<Map<String, Object>> rows = SpringStore.getJdbcTpl(fromDatasource).queryForList(sql);
			String insertSql = "INSERT INTO " + qTable + "(USERID , USERPASS , USERFIRST, USERLAST, USEREMAIL, TOKEN, EXPIRES, RESETTOKEN, RESETEXPIRY, USERRLS, RLSVALUE) VALUES (?, ?, ?,?,?,?,?,?,?,?,?)";
			for (Map<String, Object> row : rows) {
				SpringStore.getJdbcTpl(toDatasource).update(insertSql, new Object[]{row.get("USERID"), row.get("USERPASS"), row.get("USERFIRST"), row.get("USERLAST"), row.get("USEREMAIL"), row.get("TOKEN"), row.get("EXPIRES"), row.get("RESETTOKEN"), row.get("RESETEXPIRY"), row.get("USERRLS"), row.get("RLSVALUE")});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * For each source row, deletes any target row with the same OPTID and then inserts the source
	 * row. Returns the first error message, or null when all rows succeed.
	 */
	public String migrateMRCSEC2DataToProduction(String library, String fromDatasource, String toDatasource, HttpServletRequest request) {
		String qTable = getQualifiedMetadataTable("MRCSEC2", library, request);
		String sql = "SELECT * FROM " + qTable;
		String deleteSQL = "DELETE FROM " + qTable + " WHERE OPTID = ?";
		String msg = null;
		try {
			List<Map<String, Object>> rows = SpringStore.getJdbcTpl(fromDatasource).queryForList(sql);
			String insertSql = "INSERT INTO " + qTable + "(OPTID , OPTURL , OPTDESC, OPTSEQ, OPTIMAGE, OPTTITLE, OPTCLASS, OPTFA, GROUPID, OPTLINK, OPTLONGDESC) VALUES (?, ?, ?,?,?,?,?,?,?,?,?)";
			for (Map<String, Object> row : rows) {
				// getJdbcTpl is looked up by datasource name on each statement, once for the
				// delete and once for the insert.
				SpringStore.getJdbcTpl(toDatasource).update(deleteSQL,new Object[]{row.get("OPTID")});
				SpringStore.getJdbcTpl(toDatasource).update(insertSql, new Object[]{row.get("OPTID"), row.get("OPTURL") , row.get("OPTDESC") , row.get("OPTSEQ"), row.get("OPTIMAGE"), row.get("OPTTITLE"),row.get("OPTCLASS"),row.get("OPTFA"),row.get("GROUPID"),row.get("OPTLINK"),row.get("OPTLONGDESC")});
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = e.getMessage();
		}
		return msg;
	}

	/**
	 * Rows are replaced by their ROLEID and OPTID pair, so rerunning does not duplicate menu
	 * assignments.
	 */
	public String migrateMRCSEC3DataToProduction(String library, String fromDatasource, String toDatasource, HttpServletRequest request) {
		String qTable = getQualifiedMetadataTable("MRCSEC3", library, request);
		String sql = "SELECT * FROM " + qTable;
		String deleteSQL = "DELETE FROM " + qTable + " WHERE ROLEID = ? AND OPTID = ?";
		String msg = null;
		try {
			List<Map<String, Object>> rows = SpringStore.getJdbcTpl(fromDatasource).queryForList(sql);
			String insertSql = "INSERT INTO " + qTable + "(ROLEID , OPTID) VALUES (?, ?)";
			for (Map<String, Object> row : rows) {
				SpringStore.getJdbcTpl(toDatasource).update(deleteSQL, new Object[]{row.get("ROLEID"),row.get("OPTID")});
				SpringStore.getJdbcTpl(toDatasource).update(insertSql, new Object[]{row.get("ROLEID"),row.get("OPTID")});
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = e.getMessage();
		}
		return msg;
	}

	/**
	 * The replace key is ROLEID, SECAPPTYP and SECAPPNUM together.
	 */
	public String migrateMRCSEC4DataToProduction(String library, String fromDatasource, String toDatasource, HttpServletRequest request) {
		String qTable = getQualifiedMetadataTable("MRCSEC4", library, request);
		String sql = "SELECT * FROM " + qTable;
		String deleteSQL = "DELETE FROM " + qTable + " WHERE ROLEID = ? AND SECAPPTYP = ? AND SECAPPNUM = ?";
		String msg = null;
		try {
			List<Map<String, Object>> rows = SpringStore.getJdbcTpl(fromDatasource).queryForList(sql);
			String insertSql = "INSERT INTO " + qTable + "(ROLEID , SECAPPTYP,SECAPPNUM) VALUES (?, ?,?)";
			for (Map<String, Object> row : rows) {
				SpringStore.getJdbcTpl(toDatasource).update(deleteSQL,new Object[]{row.get("ROLEID"),row.get("SECAPPTYP"),row.get("SECAPPNUM")});
				SpringStore.getJdbcTpl(toDatasource).update(insertSql, new Object[]{row.get("ROLEID"), row.get("SECAPPTYP"), row.get("SECAPPNUM")});
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = e.getMessage();
		}
		return msg;
	}

	/**
	 * The replace key is USERID and ROLEID, so rerunning keeps one assignment per user and role.
	 */
	public String migrateMRCSEC5DataToProduction(String library, String fromDatasource, String toDatasource, HttpServletRequest request) {
		String qTable = getQualifiedMetadataTable("MRCSEC5", library, request);
		String sql = "SELECT * FROM " + qTable;
		String deleteSQL = "DELETE FROM " + qTable + " WHERE USERID = ? AND ROLEID = ?";
		String msg = null;
		try {
			List<Map<String, Object>> rows = SpringStore.getJdbcTpl(fromDatasource).queryForList(sql);
			String insertSql = "INSERT INTO " + qTable + "(USERID, ROLEID) VALUES (?, ?)";
			for (Map<String, Object> row : rows) {
				SpringStore.getJdbcTpl(toDatasource).update(deleteSQL, new Object[]{row.get("USERID"), row.get("ROLEID")});
				SpringStore.getJdbcTpl(toDatasource).update(insertSql, new Object[]{row.get("USERID"), row.get("ROLEID")});
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = e.getMessage();
		}
		return msg;
	}

	/**
	 * The replace key is ROLEID alone, so a target role with the same ID is overwritten by the
	 * source role.
	 */
	public String migrateMRCSEC6DataToProduction(String library, String fromDatasource, String toDatasource, HttpServletRequest request) {
		String qTable = getQualifiedMetadataTable("MRCSEC6", library, request);
		String sql = "SELECT * FROM " + qTable;
		String deleteSQL = "DELETE FROM " + qTable + " WHERE ROLEID = ?";
		String msg = null;
		try {
			List<Map<String, Object>> rows = SpringStore.getJdbcTpl(fromDatasource).queryForList(sql);
			String insertSql = "INSERT INTO " + qTable + "(ROLEID, USERROLE, ROLEDESCRIPTION, ROLEHIERARCHY) VALUES (?, ?,?,?)";
			for (Map<String, Object> row : rows) {
				SpringStore.getJdbcTpl(toDatasource).update(deleteSQL,new Object[]{row.get("ROLEID")});
				SpringStore.getJdbcTpl(toDatasource).update(insertSql, new Object[]{row.get("ROLEID"), row.get("USERROLE"), row.get("ROLEDESCRIPTION"), row.get("ROLEHIERARCHY")});
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = e.getMessage();
		}
		return msg;
	}

	/**
	 * The replace key is GROUPID; unlike createNewGroup's insert, GROUPFA is copied as well.
	 */
	public String migrateMRCSEC7DataToProduction(String library, String fromDatasource, String toDatasource, HttpServletRequest request) {
		String qTable = getQualifiedMetadataTable("MRCSEC7", library, request);
		String sql = "SELECT * FROM " + qTable;
		String deleteSQL = "DELETE FROM " + qTable + " WHERE GROUPID = ?";
		String msg = null;
		try {
			List<Map<String, Object>> rows = SpringStore.getJdbcTpl(fromDatasource).queryForList(sql);
			String insertSql = "INSERT INTO " + qTable + "(GROUPID, GROUPNAME, GROUPPARENT, GROUPORD, GROUPTYPE, GROUPFA) VALUES (?, ?,?,?,?,?)";
			for (Map<String, Object> row : rows) {
				SpringStore.getJdbcTpl(toDatasource).update(deleteSQL,new Object[]{row.get("GROUPID")});
				SpringStore.getJdbcTpl(toDatasource).update(insertSql, new Object[]{row.get("GROUPID"), row.get("GROUPNAME"), row.get("GROUPPARENT"), row.get("GROUPORD"),row.get("GROUPTYPE"),row.get("GROUPFA")});
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = e.getMessage();
		}
		return msg;
	}	
	/**
	 * Runs the compile target for a fixed library, class folder, build file and library folder
	 * through an MRCMENUAppSec instance.
	 */
	public static void main(String[] args) {
		MRCMENUAppSec m = new MRCMENUAppSec();
		String lib = "MRCSHPTEST";
		String appdir = "C:/m-power/mrcjava/WEB-INF/classes";
		String xmlfile = "C:/dev_mrcwebgui/WEB-INF/compile-mrcmenu.xml";
		String extdirs = "C:/m-power/mrcjava/WEB-INF/lib";
		m.compileMrcmenu(lib, appdir, "compile", xmlfile, extdirs);
	}

}
