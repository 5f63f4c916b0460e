/*
 * Builds an application config object from two XML files. The application file is loaded first,
 * then the global schema file, and each is tried on the file system under path/lib/name with the
 * classpath resource /lib/name as a fallback. Both go into a CompositeConfiguration with the
 * application file first, so its keys shadow the global ones. Global files read from disk are
 * cached in the static schema_configs table under lib_fname. instance returns an AppConfig only
 * for types 5 and 9.
 */
package com.dalvalix.conf;

import com.jaldelor.model.CommonConfig;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfigStore 
{
	private static final Logger log = LogManager.getLogger(ConfigStore.class);

	/**
	 * The cache is shared by every caller, and Hashtable serializes each single get and put.
	 */
	public static Hashtable schema_configs;
	static{
		if (schema_configs == null)
			schema_configs = new Hashtable();
	}
	
	
    
	/**
	 * A null schemaConfigFile falls back to the default schema file name, and a null appPath falls
	 * back to schemaPath. Both files are loaded before app_type is checked.
	 */
	public static Object instance(String schemaPath, String appPath, String schemaConfigFile, String appConfigFile, boolean reload1, boolean reload2,
			String lib, int app_type) throws Exception 
	{
		if (schemaConfigFile == null)
			schemaConfigFile = ConfigFiles._shechemaConfigFile;

		appPath = (appPath == null) ? schemaPath : appPath;

		CompositeConfiguration cc =null; 
		XMLConfiguration appC = null;
        //1 Load application config
		log.info("Load app config files by path: " + appConfigFile);
		// With f set to 2, getXMLConfiguration always reads the file and never uses the cache, so
		// reload2 does not change what happens.
		appC = getXMLConfiguration(appPath, lib, appConfigFile, reload2, 2);
		if (appC == null) {
			// When the file is missing, the classpath resource is tried. If neither exists, appC
			// stays null and the composite simply lacks that file.
			String appConfRcs = "/" + lib + "/" + appConfigFile;
			URL configURL = ConfigStore.class.getResource(appConfRcs);
			if(configURL != null){
				log.info("Load app config file from classpath: " + appConfRcs);
				appC = new XMLConfiguration(configURL);
			}
		}
		XMLConfiguration appcfg = appC;
		
        //2 Load global config
		XMLConfiguration appG = null;
		log.info("Load global config file from path " + schemaConfigFile);
		// With f set to 1 and reload1 false, a cached global config is returned when one exists.
		appG = getXMLConfiguration(schemaPath, lib,schemaConfigFile,reload1,1);
		if(appG == null){
			String glbConfRcs = "/" + lib + "/" + schemaConfigFile;
			URL gconfigURL = ConfigStore.class.getResource(glbConfRcs);
			if(gconfigURL != null){
				log.info("Load global config file from cp: " + glbConfRcs);
				appG = new XMLConfiguration(gconfigURL);
			}
		}
		XMLConfiguration schemacfg = appG;

		// combine two XMLConfigurations; the app config takes precedence
		cc = new CompositeConfiguration();
		// If both files are missing the composite is empty, and every lookup in
		// setConfigedPropties falls back to its default.
		if (appcfg != null) {
			cc.addConfiguration(appcfg);
		}
		if (schemacfg != null)	{
			cc.addConfiguration(schemacfg);
		}
        
		Object appconf = null;
		// Types 4 and below return null even though the files were already loaded and the global
		// one cached.
		if (app_type <= 4) {
			return (null);
		} else if (app_type == 5 || app_type ==9) { // app type 9 reuses the AppConfig instance 
			AppConfig appconf1 = new AppConfig();
			// Passes the new object as both receiver and target.
			appconf1.setConfigedPropties(cc, appconf1);
			appconf1.contextRealPath=schemaPath;
			CommonConfig config=new CommonConfig();
			// constants shared by all applications
			config.loadProperties(cc);
			appconf1.config=config;
			appconf = appconf1;
			
			log.info("App qtype is " + app_type + ".  Created: " + appconf);

		} else {
			return null;
		}
		return appconf;
		
	}
	
	
	
	
	
	/*
	 * load the configuration from the file system: fpath + lib + file name.
	 * Global config files (f == 1) are cached in schema_configs.
	 */
	public static XMLConfiguration getXMLConfiguration(String fpath, String lib,  String fname, boolean reload, int f)  {
		// A cache miss in getSchemaConfiguration calls back here with reload true, which reads the
		// file and does not recurse. For example, lib L with file g.xml misses, is loaded, and is
		// stored under L_g.xml.
		if (reload == false && f == 1) {
			return getSchemaConfiguration(fpath, lib, fname, reload);
        }
		XMLConfiguration xmlc = null;
		String sep = File.separator;
		fpath = fpath + sep + lib + sep + fname;
        log.info("Loading configuration from file: " + fpath);
		try{
			// On failure the error is only logged and null is returned, so callers fall back to
			// the classpath. Global files found only on the classpath are never cached, so the
			// file system is retried on each call.
			xmlc = new XMLConfiguration(fpath);
			if (f == 1) {
				// Only global files are cached, and a reload replaces the earlier entry under the
				// same key.
				schema_configs.put(lib + "_" + fname, xmlc);
			}
		}catch(ConfigurationException cex){
			log.info(cex.getMessage());
		}catch(Exception cex){
			log.info(cex.getMessage());
		}
			
		return xmlc;
	}
	
	public static XMLConfiguration getSchemaConfiguration(String fpath, String lib,
			String fname, boolean reload)  {
		// A hit returns the same XMLConfiguration instance to every caller.
		if (reload == false && schema_configs.get(lib + "_" + fname) != null) {
			return (XMLConfiguration) schema_configs.get(lib + "_" + fname);
		}
		return getXMLConfiguration(fpath, lib, fname, true, 1);
	}
	
	/**
	 * Loads a type 5 config from a sample path and prints two of its fields.
	 */
	public static void main(String[] args) {
		String path1 = "C:/m-power/mrcjava/WEB-INF/classes";
		String lib = "MRCJAVALIB";
		String fil = "M00003p.xml";

		try {
			AppConfig c = (AppConfig) ConfigStore.instance(path1, null, null, fil, false,
					false, lib, 5);
        	System.out.println("app dbtype="+ c.dbtype);
        	System.out.println("work_with="+ c.work_with);
			
			
			System.out.println("Program ended normally.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
