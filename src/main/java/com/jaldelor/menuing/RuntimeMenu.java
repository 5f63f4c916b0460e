/*
 * Serves a library's menu page, filtered by the current user's roles. doGet takes the library from
 * the request URI and switches the servlet's library and configuration to it. It then runs
 * checkLogin, which may redirect to a login or datasource page, and checks the menu version. Next
 * it asks RuntimeMenuUtil for all groups and options and the user's roles, and keeps only the
 * options those roles allow. The full and filtered group lists, options, visitor, client info and
 * page attributes go into one data map, which PageMaker merges into a skeleton chosen from the
 * request, the configuration or the device type.
 */
package com.jaldelor.menuing;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.micro2.MenuInclude;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.model.PageAttr;
import com.jaldelor.runtimevariables.GlobalVariables;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RuntimeMenu extends RetrievalServlet {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(RuntimeMenu.class);
	private static final String SEP = File.separator;

	public RuntimeMenu() {
		super();
	}

	/**
	 * The library set here is the one doGet falls back to when a request's URI names no library.
	 */
	@Override
	protected void initApplicationAttributes() {
		// its settings are the library's mrcmenup.xml, which GARTANIA.oth.MRCMENUCreator copies in
		_appName = "mrcmenu";
		// until a request names its library (<LIB>.Menu), the built-in library mrc, as the other built-ins
		_library = "mrc";
	}

	@Override
	public void init() {
		super.init();
	}

	/**
	 * @param request servlet request
	 * @param response servlet response
	 */
	@Override
	public synchronized void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// doGet is synchronized, so only one request at a time reads and rewrites the shared
		// _library and _appConfig fields; menu requests to this servlet are therefore handled one
		// after another.
		ServletContext context = getServletContext();
		Page attr = new Page();
		List<AppField> appfields = attr.appFields();

		List<MajorGroup> allMajorGroups = new ArrayList<>();
		List<MajorGroup> majorGroups = new ArrayList<>();
		List<MinorGroup> allMinorGroups = new ArrayList<>();
		List<MinorGroup> minorGroups = new ArrayList<>();
		List<SubminorGroup> allSubminorGroups = new ArrayList<>();
		List<SubminorGroup> subminorGroups = new ArrayList<>();
		List<MenuOption> menuOptions = new ArrayList<>();
		Map<String, Object> pageDataMap = new HashMap<>();
		ClientInfo client = new ClientInfo();
		PageMaker pageMaker = new PageMaker();
		SqlStatement sqlstmtCopy = null;
		StringWriter writer = new StringWriter();
		// A missing headermenu parameter means 0; a nonzero value keeps the configured or
		// requested skeleton even on phones and tablets.
		int isHeaderMenu = getRequestParam(request, "headermenu", 0);
		// The library is the one the URL names: <LIB>.Menu, where MenuFilter sends <LIB>.mrcMenu.
		String library = getLibrary(request);
		// Only a named library switches the servlet and reloads its configuration; for a URI
		// without <LIB>.Menu, the library kept from the last request that named one stays in use,
		// or mrc if none has.
		if (!library.isEmpty()) {
			_library = library;
			loadAppConfig(null, null);
		}
		library = _library;
		String realPath = context.getRealPath("");
		// The default page is the configuration's runtimeMenuPage unless rptPage names an
		// acceptable alternate; the device check further down can still replace it.
		String skeleton = getAlternateSkeleton(request, _appConfig.runtimeMenuPage);
		// init=2 only clears the translation store and returns before the login check, writing no
		// page.
		if (Util.getRequestParam(request, "init", 0) == 2) {
			TranslationStore.resetStore();
			return;
		}
		// Besides the login check, checkLogin sets the visitor's library and datasource and puts
		// workLib, sessionDataSource and dbtype on _appConfig, which the database calls below
		// read.
		String loginMessage = checkLogin(request, response, library, attr);
		Integer menuVersion = RuntimeMenuUtil.getMenuVersion(context, library, false);
		if (loginMessage != null) {
			return; // checkLogin already redirected, we're done.
		}  

		Visitor visitor = getVisitor(request);
		String userID = visitor.getLoginUser();
		if (library == null) {
			Utils.sendPage("Library must be passed to this program", request, response, getServletContext(), 0);
			return;
		}
		// For example, library ABC with menu version 3 is redirected to ABC.mrcMenu.
		if (menuVersion > 0 && menuVersion < 4) { // pre-4.0 version menu; redirect to ver. 3 menu
			response.sendRedirect(library + ".mrcMenu");
			return;
		}
		if (menuVersion == 0) { // no Menu files exist
            log.error("No menu files found in " + library);
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		log.info("=====> " + _library + "/Menu starts...");
		try {
			// Load and create menu structure
			Map<Integer, MenuGroup> allGroups = RuntimeMenuUtil.getAllGroups(library, _appConfig.dbtype, _appConfig.datasourceType);
			// The same group map is split by level three times, and each call gets its own list
			// copy of the map's values.
			allMajorGroups = RuntimeMenuUtil.getAllMajorGroups(new ArrayList<>(allGroups.values()));
			allMinorGroups = RuntimeMenuUtil.getAllMinorGroups(new ArrayList<>(allGroups.values()));
			allSubminorGroups = RuntimeMenuUtil.getAllSubminorGroups(new ArrayList<>(allGroups.values()));
			Map<String, MenuOption> allMenuOptions = RuntimeMenuUtil.getAllMenuOptions(library, allGroups, _appConfig.dbtype, _appConfig.datasourceType);
			// The filtered group lists start empty and get their content only from
			// createMenuStructure, which is given just the options kept for this user's roles.
			List<UserRole> roles = RuntimeMenuUtil.getCurrentUserRoles(library, userID, _appConfig.datasourceType, _appConfig.dbtype);
			menuOptions = RuntimeMenuUtil.getCurrentMenuOptions(roles, allMenuOptions);

			RuntimeMenuUtil.createMenuStructure(menuOptions, majorGroups, minorGroups, subminorGroups);

			// Sort groups and menu options before setting the menu variables
			MenuGroup.sortGroups(allMajorGroups);
			MenuGroup.sortGroups(allMinorGroups);
			MenuGroup.sortGroups(allSubminorGroups);
			MenuGroup.sortGroups(minorGroups);
			MenuGroup.sortGroups(subminorGroups);
			MenuOption.sortOptions(menuOptions);
			// The message tells three cases apart: the library has no options at all; options
			// exist but no major group was built for this user; or the menu is normal and the
			// message is empty.
			if (allMenuOptions.isEmpty()) {
				attr.setMessage("There are no menu options set up for this menu. Please set up menu options.");
			} else if (majorGroups.isEmpty()) {
				attr.setMessage("There are no menu options available for your user role");
			} else {
				attr.setMessage("");
			}
		} catch(SQLException ex) {
			// On a database error the page is still rendered: the lists keep whatever was filled
			// before the failure, and the message carries the exception text.
			log.error("Failed to load menu", ex);
			attr.setMessage("Failed to load menu for reason: " + ex.getMessage());
		}
        attr.setLocale(Util.locale(request));

        // A visitor with no login user gets an empty user name rather than null.
        visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
		pageDataMap.put("allMajorGroups", allMajorGroups);
		pageDataMap.put("allMinorGroups", allMinorGroups);
		pageDataMap.put("allSubminorGroups", allSubminorGroups);
		pageDataMap.put("majorGroups", majorGroups);
		pageDataMap.put("minorGroups", minorGroups);
		pageDataMap.put("subminorGroups", subminorGroups);
		pageDataMap.put("allOptions", menuOptions);
        pageDataMap.put("visitor", visitor);

        // place common config
        attr.setConfig(_appConfig.commConfig);
        
		pageDataMap.put("page", attr);

		client.setContext(getServletContext());
		client.setInfo(request, _appConfig.mobileConfig);
		pageDataMap.put("clientinfo", client);
		// Load global variables
		GlobalVariables globalVariables = new GlobalVariables(request, getServletContext(), response, _library, _appName);
		// Global variables are loaded before setVariables runs; appfields is the empty list from
		// Page, and no SQL statement is passed.
		globalVariables.loadGlobalVariables();
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		// Device-specific skeletons apply only when headermenu is 0, and they override any rptPage
		// choice: device type 2 gets the tablet page, 1 the phone page, and any other value keeps
		// the chosen skeleton.
		if (isHeaderMenu == 0) {
			if (client.getDeviceType() == 2) { // tablet
				skeleton = "mrcmenu_tab.html";
			} else if (client.getDeviceType() == 1) { // phone
				skeleton = "mrcmenu_mob.html";
			}
		}

		// Include main menu in header
		MenuInclude header = new MenuInclude(realPath, library, pageDataMap, getClass());
        // The header include is built from the same data map and then put into it, so the template
        // can render the main menu in the header from the same data.
        pageDataMap.put("MenuInclude", header);

		// The page is built in memory and sent in one piece, and the preview flag from the page
		// attributes is passed through.
		pageMaker.makePage(pageDataMap, library, skeleton, getClass(), writer, realPath, attr.getPreview());
		Utils.sendPage(writer.toString(), request, response, getServletContext(), 0);
		log.info("  -----> " + _library + "/Menu ends.");
	}

    /**
     * Returns null when the request may go on, or "redirected" once it has sent a redirect to the
     * login page or the datasource selection page; "redirected" is returned even if sending the
     * redirect failed. The values it sets on _appConfig (workLib, sessionDataSource, dbtype) are
     * seen by the rest of doGet.
     */
    public String checkLogin(HttpServletRequest request, HttpServletResponse response, String lib, PageAttr attr) {
        HttpSession session = request.getSession();
        Visitor visitor = getVisitor(request);

        String sessionDatasource;
        String vsesDs;

        sessionDatasource = Utils.getSessionString(request, "sessionDatasource", null);
        vsesDs = visitor.getSessionDs();

        visitor.setLibrary(lib);
        visitor.setAppName(_appName);
        visitor.setContextRealPath(_appConfig.contextRealPath);

        // A session datasource is used only under a dynamic datasource setup that does not exclude
        // this application.
        if (sessionDatasource != null && _mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded())
            attr.sessionDataSource = sessionDatasource;
        visitor.setDatasourceType(_appConfig.datasourceType);

        attr.sessionLib = visitor.getSessionLib();

        attr.setWorkLib(attr.sessionLib, lib);
        _appConfig.workLib = attr.getWorkLib();

        // A non-blank visitor datasource takes precedence: the licensed datasource and database
        // type are used when CheckEmbedded.licenseDB accepts the library, otherwise the visitor's
        // own.
        if (vsesDs != null && vsesDs.trim().length() > 0) {
            if (CheckEmbedded.licenseDB(lib, _appName)) {
                attr.sessionDataSource = visitor.getSessionDsLicensed();
                (_appConfig).dbtype = visitor.getDbtypeLicensed();
            }
            else {
                attr.sessionDataSource = vsesDs;
                (_appConfig).dbtype = visitor.getDbtype();
            }
        }

        _appConfig.sessionDataSource = attr.sessionDataSource;        
        attr.setGoogleMapKey(_appConfig.googleMapKey);
        // The login check runs only when reqtype is 0 or missing; any other value skips it.
        attr.requestType = getRequestParam(request, "reqtype", 0);
        if (attr.requestType == 0) {
            String loginUrl = ilogin.checkLogin(request, visitor);

            if (loginUrl != null) {
                try {
                    MobileConfig mobconf = _appConfig.mobileConfig;
                    // The library and mobile configuration are left in the session under these
                    // keys before the redirect.
                    session.setAttribute("ses-key-library", lib);
                    session.setAttribute("mobile-conf-key", mobconf);
                    response.sendRedirect(loginUrl);
                } catch (IOException ex) {
                    log.error("Failed to redirect to login page", ex);
                }
                return "redirected";
            }
        }

        // The session datasource and visitor datasource are read a second time, after the login
        // check, and applied the same way; this time the licence check uses _library rather than
        // lib.
        sessionDatasource = Utils.getSessionString(request, "sessionDatasource", null);
        vsesDs = visitor.getSessionDs();
        if (vsesDs != null && vsesDs.trim().length() > 0) {
            if (CheckEmbedded.licenseDB(_library, _appName)) {
                attr.sessionDataSource = visitor.getSessionDsLicensed();
                (_appConfig).dbtype = visitor.getDbtypeLicensed();
            }
            else {
                attr.sessionDataSource = vsesDs; 
                (_appConfig).dbtype = visitor.getDbtype();
            }
        }

        _appConfig.sessionDataSource = attr.sessionDataSource;
        // Under a dynamic datasource setup with still no session datasource, the user is sent to
        // the datasource entry URL instead of the menu.
        if (_mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded() && sessionDatasource == null) {
                try {
                    response.sendRedirect(_mrcDatasource.getEntry_url());
                } catch (IOException ex) {
                    log.error("Failed to redirect to datasource selection screen", ex);
                }
                return "redirected";
        }

        attr.setMessage("");
        return null;
    }
    
    /**
     * Checks if header menu is enabled
     * @param lib
     * @return 
     */
    public int checkHeaderMenuEnabled(String lib) {
        // Reads WEB-INF/classes/<lib>/mrc_servlet_config.xml and returns its Program_Options
        // show_header_menu value; a missing file, a read error or a missing key all give 0.
        ServletContext context = getServletContext();
        String filePath =  context.getRealPath("/WEB-INF" + SEP + "classes" + SEP + lib + SEP + "mrc_servlet_config.xml");
        File fileInFolder = new File(filePath);
        XMLConfiguration appG = null;
        int showHeader = 0;
        if (fileInFolder.isFile()) {
            try {
                    appG = new XMLConfiguration(filePath);
                    showHeader = appG.getInt("Program_Options.show_header_menu[@value]", 0);
            } catch (ConfigurationException ex) {
                log.error("Failed to load config " + filePath, ex);
            }
        }
        return showHeader;
    }

    /**
     * Obtains the library name from the request URI.
     * @param request
     * @return
     */
    public String getLibrary(HttpServletRequest request) {
        // Takes the text between the last slash and .Menu, so /ctx/ABC.Menu gives ABC. A URI
        // without .Menu, or whose only slash is at position 0, gives an empty string, which doGet
        // treats as no library named.
        String library = "";
        String uri = request.getRequestURI();
        int servletIndex = uri.lastIndexOf(".Menu");
        int lastSlashIndex = uri.lastIndexOf('/');
        if (servletIndex > 0 && lastSlashIndex > 0) {
            library = uri.substring(lastSlashIndex + 1, servletIndex);
        }
        return library;
    }
    
    /**
     * Sets the ServletContext.
     * @param context
     */
    @Override
	public void setServletContext(ServletContext context) {
		// Stores the context in the inherited context field.
		this.context = context;
	}

	/**
	 * Page attributes for this servlet: it declares no application fields and carries the common
	 * configuration that doGet sets.
	 */
	public static class Page extends PageAttr {
		private static final long serialVersionUID = 1L;
		private CommonConfig config;

		public Page() {
			super();
		}

		@Override
		public List<AppField> appFields() {
			// Returns a new empty list on each call, so doGet's appfields is empty.
			return new ArrayList<>();
		}

		@Override
		public CommonConfig getConfig() {
			// Stays null until doGet calls setConfig with the common configuration.
			return config;
		}

		public void setConfig(CommonConfig config) {
			this.config = config;
		}
	}

	/**
	 * Returns the rptPage parameter when it is allowed, else the given default. A blank value or a
	 * name ending in .java falls back to the default. If pagename_extensions is empty, any other
	 * name is accepted; otherwise the name must end, ignoring case, with one of its
	 * comma-separated extensions. For example, extensions "html, htm" accept Report.HTM and reject
	 * menu.jsp.
	 */
	public String getAlternateSkeleton(HttpServletRequest request, String skeleton) {
		String alternateSkeleton = getRequestParam(request, "rptPage", null);
		if (alternateSkeleton == null || alternateSkeleton.isBlank())
			return skeleton;
		if (alternateSkeleton.toLowerCase().endsWith(".java"))
			return skeleton;
		String extensions = AppRuntimeProperties.getProperty("pagename_extensions", "");

		if (extensions.equals(""))
			return alternateSkeleton;
		String[] extAy = extensions.split(",");
		for (String ext : extAy) {
			if (alternateSkeleton.toLowerCase().endsWith(ext.trim().toLowerCase()))
				return alternateSkeleton;
		}
		return skeleton;
	}
}
