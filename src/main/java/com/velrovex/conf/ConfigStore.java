/*
 * Builds a calendar configuration from an application XML file and a schema XML file. Parsed
 * schema files are kept in a static cache keyed by library and file name. instance loads both
 * files through getXMLConfiguration, stacks them with the application file first and passes the
 * result to AppConfigCal.loadConfig. getXMLConfiguration and getSchemaConfiguration call each
 * other: a schema load without reload goes through the cache, and a cache miss returns with reload
 * forced on.
 */
package com.velrovex.conf;

import com.jaldelor.model.AppConfig;
import com.jaldelor.model.GlobalConfig;

import java.io.File;
import java.util.Hashtable;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Loads XML configuration files and caches the schema level ones.
 *
 */

public class ConfigStore {
	private static final Logger log 
			= LogManager.getLogger(ConfigStore.class);
	public static String        globalConfigFile = "mrc_servlet_config.xml";
	public static Hashtable     schema_configs   = null;
	
	static {
		if (schema_configs == null)
			schema_configs = new Hashtable();
	}
	
	/**
	 * Only qtype "C" builds a configuration; any other value gives null, and a null qtype throws.
	 * If either file fails to load, cc stays null and loadConfig records the failure in errorMsg.
	 */
	public static Object instance(String path, String pathApp, String schemaConfigFile, String appConfigFile, boolean reload1, boolean reload2, String lib, String qtype) throws Exception {
		if (schemaConfigFile == null)
			schemaConfigFile = globalConfigFile;
		
		pathApp = (pathApp == null) 
				? pathApp = path
				: pathApp;
		
		// Level 2 = application configuration, level 1 = schema configuration
		CompositeConfiguration cc       = null;
		XMLConfiguration       appcfg   = getXMLConfiguration (pathApp, lib, appConfigFile, reload2, 2);
		XMLConfiguration       schemacfg= getXMLConfiguration (path, lib, schemaConfigFile, reload1, 1);
		
		if (appcfg == null || schemacfg == null)
			cc = null; 
		else {
			cc = new CompositeConfiguration();
			cc.addConfiguration(appcfg);
			cc.addConfiguration(schemacfg);
		}
		if (qtype.equals("C")) {
			AppConfigCal appconf = new AppConfigCal();
			appconf.loadConfig(cc, appconf);
			appconf.contextRealPath = path;
			log.info("App qtype is " + qtype + ".  Cretaed: " + appconf);
			
			return appconf; 
		} else {
			return null;
		}
	}
	
	public static XMLConfiguration getXMLConfiguration(String fpath, String lib, String fname, boolean reload, int f) {
		if (!reload && f == 1) {
			return getSchemaConfiguration(fpath, lib, fname, reload);
		}
		
		XMLConfiguration  xmlc = null;
		String            sep  = File.separator;
		
		if (f == 2) {
			// With skeleton_location 1, the path is cut back to end at the 'mrcjava' directory
			
			String globalConfig = fpath+sep+lib+sep+AppConfig.globalConfigFile;
			GlobalConfig gc = new GlobalConfig(globalConfig);
			
			if (gc.getSkeleton_location() == 1){
				// With skeleton_location 1, "/srv/app/mrcjava/WEB-INF" is cut to
				// "/srv/app/mrcjava" (pos+7 keeps "mrcjava"); a path starting with "mrcjava" is
				// left as is.
				int    pos = fpath.indexOf("mrcjava"+sep);
				
				if (pos > 0)
					fpath = fpath.substring(0, pos+7);
			}
		}
	
		fpath += sep+lib+sep+fname;
		log.info("Loading configuration from file: "+fpath);
		
		try {
			xmlc = new XMLConfiguration(fpath);
			
			// The cache key leaves out fpath, so schema files with the same library and name from
			// different paths share one entry.
			if (f == 1)
				schema_configs.put(lib+"_"+fname, xmlc);
		} catch (ConfigurationException cex) {
			log.info(cex.getMessage());
		} catch (Exception cex) {
			log.info(cex.getMessage());
		}
		
		return xmlc;
	}
	
	public static XMLConfiguration getSchemaConfiguration(String fpath, String lib, String fname, boolean reload) {
		if (!reload && schema_configs.get(lib+"_"+fname) != null) {
			return (XMLConfiguration)schema_configs.get(lib+"_"+fname);
		}
		
		return getXMLConfiguration(fpath, lib, fname, true, 1);
	}
	
	public static void main(String[] args) {
		
	}
}
