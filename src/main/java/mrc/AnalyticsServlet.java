/*
 * Serves the analytics explorer page. A request first passes the login and datasource checks. It
 * then gets a FreeMarker data map filled with the visitor, client device, request flags, runtime
 * header properties and the library's header menu settings, and PageMaker renders dx.ftl or
 * dx-vue.ftl into a string sent as the response. Either check returns a non-null string only after
 * it has already redirected, and doGet then stops without writing. The Visitor is kept per library
 * in the HTTP session, and each library's Explorer datasource is cached in a static map shared by
 * every instance.
 */
package mrc;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.FieldSecurity;
import com.jaldelor.model.AppConfig;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.PageAttr;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import freemarker.template.Configuration;
import freemarker.template.Template;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AnalyticsServlet extends RetrievalServlet
{
	private static final String sep = File.separator;
	private static final long serialVersionUID = 1L;
    private static final Logger log = LogManager.getLogger(AnalyticsServlet.class);
    /**
     * Keyed as lib + ".Explorers" and filled on first use by checkVariableDatasource, so later
     * requests for the same library reuse one MrcDataSource.
     */
    public static HashMap<String,MrcDataSource> datasourceMap = new HashMap<String,MrcDataSource>();
    
    /**
     * Default for the vue request parameter: 1 selects dx-vue.ftl, any other value selects dx.ftl.
     */
    public int _vueInst = 0;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	{
		Configuration cfg = new Configuration(Configuration.VERSION_2_3_21);
		String load = Util.getRequestParam(request,"load", "");
		int vue = Util.getRequestParam(request,"vue", _vueInst);
        
		String lib = Util.getRequestParam(request, "lib", _library);
		String logging = Util.getRequestParam(request, "logging", "0");

		// Holds the template source text, or the IOException message when neither template file
		// could be read.
		String tpl = tpl(vue,lib);

		Page attr = new Page();

		// Fills attr with the session datasource and work library; a non-null result means a
		// redirect to the login or datasource entry URL was already sent.
		String msg0 = checkLogin(request, response, lib, attr);
		String templateLib = "";
		
		// Read before the login result is checked, so the library's mrc_servlet_config.xml is
		// loaded even for requests that end in a redirect.
		XMLConfiguration globalConfig = getAppConfig(lib);

		// The response was already redirected, so nothing more may be written to it.
		if (msg0 != null ) return;

		Visitor visitor = getVisitor(request);
		msg0 = checkVariableDatasource(request, response, lib);

		if (msg0 != null ) return;
		cfg.setURLEscapingCharset("UTF-8");
		try {
			// Template
			new Template("", tpl, cfg);

			// Data to merge
			Map<String, Object> data = new HashMap<String, Object>();

			// First pass with the page's app fields; the clientinfo entry read back below is taken
			// from data after this call, and if absent client is null.
			setVariables(request, response, data, attr.appfields, attr, null);

			String path = getServletContext().getRealPath("/");
			// Points at the library folder under WEB-INF/classes, e.g. lib mrc gives the context
			// root followed by WEB-INF/classes/mrc.
			String pathToHeader = path + sep  + "WEB-INF" + sep + "classes" + sep + lib;

			ClientInfo client = (ClientInfo) data.get("clientinfo");
      		// Anonymous visitors get an empty usr so the template never receives null.
      		String user = visitor.getLoginUser() == null ? "" : visitor.getLoginUser();

     		data.put("device", client.getRequestDevice());
     		data.put("visitor", visitor);
     		data.put("load", load);
     		data.put("usr", user);
     		data.put("lib", lib);
     		data.put("logging", logging);

     		// Missing header color, text, logo and menu URL properties become empty strings; the
     		// small logo, splash image and help URL fall back to built-in defaults.
     		data.put("headerColor",AppRuntimeProperties.getProperty("DX_header_color", ""));
     		data.put("headerText",AppRuntimeProperties.getProperty("DX_header_text", ""));
     		data.put("headerLogo",AppRuntimeProperties.getProperty("DX_header_logo", ""));
     		data.put("menuURL",AppRuntimeProperties.getProperty("menu_url", ""));
     		data.put("smallLogo",AppRuntimeProperties.getProperty("DX_small_logo", "dx_text.png"));
     		data.put("splashImage",AppRuntimeProperties.getProperty("DX_splash_image", "dx_logo.png"));
     		data.put("helpURL",AppRuntimeProperties.getProperty("DX_help_url", "http://vendor.example/dx-doc"));
     		data.put("pathToHeader", pathToHeader);
     		data.put("suppressHeader", "true");


			// Second pass with an empty field list, after the page-specific entries above are in
			// place.
			setVariables(request, response, data, new ArrayList<AppField>(), attr, null);
      
            setHeaderMenu(globalConfig,lib,request,data);
            
            PageMaker pageMaker = new PageMaker();
			StringWriter writer = new StringWriter();

           // templateLib stays empty for dx.ftl; for dx-vue.ftl it becomes lib only when the
           // library folder has its own copy of that template.
           String file = "dx.ftl";
           if (vue == 1)
           {
        	   file = "dx-vue.ftl";
        	   if (hasDDDXTemplate(lib)) templateLib = lib;
           }
           
          // The class given to PageMaker defaults to this servlet; a library with its own mrcMenu
          // class replaces it, e.g. lib sales tries sales.mrcMenu.
          Class<?> cls = this.getClass();
          try
          {
        	  cls = Class.forName(lib+".mrcMenu");
          }
          catch (ClassNotFoundException nc)
          {
        	  // no library menu class; keep this class
          }
          
           pageMaker.makePage(data, templateLib, file, cls, writer, path, attr.getPreview());

			this.sendStringToHttpRequester(response, writer.toString());

		} catch (IOException ex) {
			// Only IOException is caught; after it nothing has been written to the response.
			ex.printStackTrace();
		} 
	}	
	
	
	 /**
	  * Returns the raw text of dx.ftl, or of dx-vue.ftl when isVueTemplate is 1. It prefers the
	  * copy in the library's subfolder of the WEB-INF classes folder and falls back to the shared
	  * one, reading with the platform default charset. If reading fails, the exception message is
	  * returned instead of template text.
	  */
	 public String tpl(int isVueTemplate, String lib) 
    {
    		String file = "dx.ftl";
    		if (isVueTemplate == 1) file = "dx-vue.ftl";
    	    String tplInLib = CheckEmbedded.appWebinfClassesFolder + sep + lib + sep + file;
    	    String tpl = CheckEmbedded.appWebinfClassesFolder + sep + file;

    	    String tplstr = null;
    	    File f = new File(tplInLib);

    	    if (!f.exists())
    	    {
    	    	f = new File(tpl);
    	    }
    	   
    	    try {
    	    	tplstr = FileUtils.readFileToString(f);
    	    } catch (IOException e) {
    	    	e.printStackTrace();
    	    	tplstr = e.getMessage();
    	    }
    	    return tplstr;
    }
	 
	 /**
	  * True only when the library folder holds its own dx-vue.ftl; doGet then passes lib as the
	  * template library.
	  */
	 public boolean hasDDDXTemplate(String lib)
	    {
	    		String file = "dx-vue.ftl";
	    		
	    	    String tplInLib = CheckEmbedded.appWebinfClassesFolder + sep + lib + sep + file;

	    	    

	    	    File f = new File(tplInLib);

	    	    if (!f.exists())
	    	    {
	    	    	return false;
	    	    }
	    	   
	    
	    	    return true;
	    }
	
		public static boolean isInterface(String library, String appName)
		{
			// Case-sensitive prefix and equality tests; a null library or appName throws
			// NullPointerException.
			if (library.startsWith("MRCX") || library.equals("GARTANIA") || appName.startsWith("PREVIEW"))   return true;
			return false;
		}
        
		/**
		 * Returns "redirected" after sending the client to the datasource entry URL when the
		 * library's datasource is dynamic, not excluded and no session datasource exists yet.
		 * Otherwise it returns null, first syncing the visitor's db type and session datasource
		 * for dynamic datasources of non-interface libraries.
		 */
		public String checkVariableDatasource(HttpServletRequest req, HttpServletResponse res, String lib) 
        {
        	
        	// Reads the unprefixed sessionDatasource key, not the lib-prefixed key that checkLogin
        	// writes.
        	String sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);
			Visitor visitor = getVisitor(req);
        	int sessdbType;
        	String key = lib + ".Explorers";

        	MrcDataSource variableDatasource = datasourceMap.get(key);
 	        if (variableDatasource == null)
 	        {
 	        	variableDatasource = MrcDataSource.getInstance(getServletContext(), lib, "Explorer");
 	        	datasourceMap.put(key, variableDatasource);
 	        }    
	        
	        if (variableDatasource.isDynamicDatasource() && !variableDatasource.isAppExcluded() && sessionDatasource == null)
	        {
	        	try {
					// A failed redirect is only printed; the method still reports "redirected".
					res.sendRedirect(variableDatasource.getEntry_url());
				} catch (IOException e) {
			            e.printStackTrace();
				}
	        		
	        	return "redirected";
	        }
	        else if (variableDatasource.isDynamicDatasource() && !isInterface(lib,"Explorers"))
	        {
	            if (sessionDatasource != null && !variableDatasource.isAppExcluded())
	            {
	                // The db type is derived from the session datasource name, which also becomes
	                // the visitor's datasource type.
	                sessdbType = DbTypes.dbType(sessionDatasource);
	                visitor.setDbtype(sessdbType);
	                visitor.setSessionDs(sessionDatasource);
	                visitor.setDatasourceType(sessionDatasource);
	            }
	            else
	            {
	                // Falls back to the visitor's datasource type, which checkLogin set from the
	                // library config file, and clears the visitor's session datasource.
	                sessdbType = DbTypes.dbType(visitor.getDatasourceType());
	                visitor.setDbtype(sessdbType);
	                visitor.setSessionDs(null);
	            }
	                
	        }
	        
            return null;
		
    }
        
    /**
     * Prepares the visitor and attr for the request and enforces login and datasource selection.
     * It returns "redirected" after sending the client to the login URL or the datasource entry
     * URL. Otherwise it clears attr's message and returns null.
     */
    public String checkLogin(HttpServletRequest req, HttpServletResponse res, String lib, PageAttr attr) 
    {
       Visitor visitor = getVisitor(req, lib);      		
       visitor.setLibrary(lib);
  	   visitor.setAppName(_appName);
 
 	  setRequestUrl(visitor, req, lib); 
 
 	  visitor.setContextRealPath(_appConfig.contextRealPath);

 	    // On the first request for a library, the datasource property from the library's global
 	    // config file is stored in the session under lib + "sessionDatasource" and on the visitor.
 	    String sessionDatasource0 = Utils.getSessionString(req, lib + "sessionDatasource", null);
 	    String conf = visitor.getContextRealPath() + File.separator + lib + File.separator + AppConfig.globalConfigFile;
 	    String ds0 = Utils.propertyInFile(conf, "datasource");
 	   if (sessionDatasource0 == null)
 	   {
 		  HttpSession ses = req.getSession();   	     
 	      ses.setAttribute(lib + "sessionDatasource", ds0);
 	      visitor.setDatasourceType(ds0);
 	   }
		        
        // Only a datasource already in the session counts here, and only when the servlet's
        // datasource is dynamic and not excluded.
        if (sessionDatasource0 != null && _mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded())
            attr.sessionDataSource = sessionDatasource0;
        attr.sessionLib = visitor.getSessionLib();
        attr.setWorkLib(attr.sessionLib, lib);

        _appConfig.workLib = attr.getWorkLib();

        String vsesDs = visitor.getSessionDs();

        // A non-blank visitor session datasource overrides attr's. For licensed databases, the
        // visitor's licensed datasource and db type are used instead.
        if (vsesDs != null && vsesDs.trim().length() > 0)
        {
        	if (CheckEmbedded.licenseDB(lib, _appName))
        	{
        		attr.sessionDataSource = visitor.getSessionDsLicensed();
        		(_appConfig).dbtype = visitor.getDbtypeLicensed();
        	}
        	else
        	{
        		attr.sessionDataSource = vsesDs;
        		(_appConfig).dbtype = visitor.getDbtype();
        	}
        }
		  
		  _appConfig.sessionDataSource = attr.sessionDataSource;
		        			
		  attr.setGoogleMapKey(_appConfig.googleMapKey);

		  // reqtype 0, the default, is checked against the login; any other value skips that
		  // check.
		  attr.requestType = getRequestParam(req, "reqtype", 0);
		  HttpSession ses = req.getSession();

		  if (attr.requestType == 0)
		  {
	    	 // A non-null URL means the user must log in; the library and mobile config are stored
	    	 // in the session first, for use after login.
	    	 String loginUrl = ilogin.checkLogin(req, visitor);

	    	    if (loginUrl != null) {
	    	      try
	    	      {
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

		  // Re-read from the unprefixed key; if it is still absent below and the servlet's
		  // datasource is dynamic and not excluded, the client goes to the entry URL.
		  sessionDatasource0 = Utils.getSessionString(req, "sessionDatasource", null);
        
        vsesDs = visitor.getSessionDs();
        
        // Repeats the session datasource override with the visitor state as it stands after the
        // login check.
        if (vsesDs != null && vsesDs.trim().length() > 0)
        {
        	if (CheckEmbedded.licenseDB(_library, _appName))
        	{
        		attr.sessionDataSource = visitor.getSessionDsLicensed();
        		(_appConfig).dbtype = visitor.getDbtypeLicensed();
        	}
        	else
        	{
        		attr.sessionDataSource = vsesDs;
        		(_appConfig).dbtype = visitor.getDbtype();
        	}
        }
        _appConfig.sessionDataSource = attr.sessionDataSource;

        if (_mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded() && sessionDatasource0 == null)
        {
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
     * Builds lib + ".Explorer" plus the request parameters and stores it as the visitor's
     * alternate request URL. The lib parameter is dropped, only the first value of each parameter
     * is used, and each value passes through FieldSecurity.clean. E.g. lib=mrc&a=1 gives
     * mrc.Explorer?a=1.
     */
    public void setRequestUrl(Visitor visitor, HttpServletRequest req, String lib)
    {
 	    String requestUrl = "";
 	    Map<String, String[]> params = req.getParameterMap(); 
 	    Iterator<String> i = params.keySet().iterator(); 
 	    String queryString = "?";
 	    int count = 0;
 	    while ( i.hasNext() ) 
 	    {  
 	    		String key = i.next(); 
 		        if (key.equals("lib")) continue;
 		        String value = params.get(key)[0];  
 		        
 		        value = FieldSecurity.clean(key, value);
 		        
 		        queryString += count > 0 ? "&" : "";
 		        queryString += key + "=" + value;
 		        count++;
 	    }  
 	    // With no parameters left, the bare "?" is dropped, giving just mrc.Explorer.
 	    queryString = queryString.trim().equals("?") ? "" : queryString;
 	           
 	    requestUrl = lib + ".Explorer" + queryString;
 	    
 	   visitor.setAltRequestUrl(requestUrl);
    }
    
    /**
     * Loads the library's mrc_servlet_config.xml from WEB-INF/classes; returns null when the file
     * is missing or cannot be parsed.
     */
    public XMLConfiguration getAppConfig(String lib)
    {
        ServletContext context = this.getServletContext();
	    String sep = File.separator;
           
        
        String filepath = context.getRealPath("/WEB-INF" + sep + "classes" + sep + lib + sep + "mrc_servlet_config.xml");
        File fileInFolder = new File(filepath);
        XMLConfiguration globalConfig = null;
        int showHeader = 0;
        
        if (fileInFolder.exists()) 
        {
              try {
                    globalConfig = new XMLConfiguration(filepath);
                    return globalConfig;
                 } catch (ConfigurationException e) {
              		e.printStackTrace();
             	}
        }
        else
        {
        	return null;
        }
    return null;
    }
    
    public void setHeaderMenu(XMLConfiguration config, String lib, HttpServletRequest request, Map<String, Object> dataMap)
    {
    	// A null config is replaced by an empty one, so the flag falls back to 0 and both page
    	// names to empty strings.
    	if (config == null) config = new XMLConfiguration();
    	int showHeader = config.getInt("Program_Options.show_header_menu[@value]",0);
    	String headerMenuPage = config.getString("Program_Options.header_menu_page[@value]","");
    	String leftNavMenuPage = config.getString("Program_Options.left_navigation_menu[@value]","");
    	Utils.setHeaderMenu(showHeader, headerMenuPage, leftNavMenuPage, lib,  request,dataMap);
    	
    }
    
    /**
     * Keeps one Visitor per library per session under lib + "ses-key-visitor". The lib comes from
     * the request parameter or the default library. The Visitor is created and initialised only on
     * the first access.
     */
    @Override
    protected Visitor getVisitor(HttpServletRequest req)
    {
 	   String library =  Util.getRequestParam(req, "lib", _library);
 		
 	   HttpSession ses = req.getSession();
         
 	   String sesKeyVisitor = library + "ses-key-visitor";
         
 	   Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
          
 	   if (visitor != null ) return visitor;
          
 	   visitor = new Visitor(req);

 	   visitor.setLibrary(library);

 	   visitor.setAppName(_appName);
 	   visitor.setProcNameFmt(_appConfig.procNameFmt);
           
 	   ses.setAttribute(sesKeyVisitor, visitor);
           
 	   return visitor;

    }
    
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// POST requests are handled exactly as GET requests.
		doGet(request, response);
	}
    
    
	@Override
	protected void initApplicationAttributes()
	{
	   _appName = "AnalyticServlet";

	   // Default library used when a request has no lib parameter.
	   _library = "mrc";
       }
	
	 
    
    /**
     * Page attributes for the analytics page: it declares no app fields and keeps a CommonConfig
     * only through setConfig and getConfig.
     */
    public static class Page extends PageAttr
    { 
    	private static final long serialVersionUID = 1L;

        private CommonConfig config;

		public Page()
        {
            this.setFiles();
		}
 
        @Override
        public List<AppField> appFields()
        {
            List<AppField> fields = new ArrayList<AppField>();
 
        return fields;
        }
 
        void setFiles()
        {
        }
 
        @Override
        public CommonConfig getConfig() {  return config; }
 
        public void setConfig(CommonConfig c) {   config = c;   }
        
      };
}
