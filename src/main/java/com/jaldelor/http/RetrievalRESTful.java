package com.jaldelor.http;

import com.jaldelor.model.AppConfigRet;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.util.CheckEmbedded;

import jakarta.servlet.ServletContext;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Superclass for RESTful apps. The application configuration and data source are loaded once per
 * library and application and then reused from a static cache.
 */

public abstract class RetrievalRESTful  extends RetrievalServlet {
	private static final long serialVersionUID = 1L;
    private static final Logger log = LogManager.getLogger(RetrievalRESTful.class.getName());
    /**
     * Static caches keyed by library plus application name. Every instance of every subclass
     * shares them, and entries are never removed, so each key is loaded only once.
     */
    private static Hashtable<String, AppConfigRet> configSv = new Hashtable<>( );
	private static Hashtable<String, MrcDataSource> dsSv = new Hashtable<>( );
    
	// stores search parameters
	protected void storeParmsSearch(String key, String value, Hashtable<String,String> searches) {
		// Hashtable rejects null values with a NullPointerException, so absent parameters are left
		// out.
		if (value != null) 
			searches.put(key, value);
	}

	@Override
    protected void initialization() {

		_formEditor = FormEditorRet.instance(InputFieldEditor.instance());

		// sets the application attributes such as _appName and _library
		initApplicationAttributes();      

		_skeleton    = _appName + "s.html";
		// This is also the cache key below. For example, library LIBA and app orders give
		// LIBAorders.
		_sessionKeyForStmt  = _library + _appName;
		_sessionKeyForMntPage  = _library + _appName + "attrmnt";

		// look up the cached configuration and data source for this application
		AppConfigRet _appConfigSave  = configSv.get(_sessionKeyForStmt);
		MrcDataSource _mrcDatasourceSave = dsSv.get(_sessionKeyForStmt);
		// Only a missing configuration triggers a load. The data source cached under the same key
		// is reused with it.
		if (_appConfigSave == null) { // Load configuration for application only if it's not loaded.
			String path = CheckEmbedded.appWebinfClassesFolder;
			loadAppConfig(path, null);
			_appConfigSave = _appConfig;
			_mrcDatasourceSave = _mrcDatasource;
			configSv.put(_sessionKeyForStmt,  _appConfig);
			dsSv.put(_sessionKeyForStmt, _mrcDatasource);
			log.debug( "initialization of " + _appName + " completed.");
		} else { 
			_appConfig = _appConfigSave; // reuse the AppConfig
			_mrcDatasource = _mrcDatasourceSave;
		}
	}
	
	/**
	 * Sets the servlet context.
	 * @param context
	 */
	@Override
	public void setServletContext(ServletContext context) {
		this.context = context;
	}

}
