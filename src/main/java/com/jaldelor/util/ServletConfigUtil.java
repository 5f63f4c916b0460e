package com.jaldelor.util;

import jakarta.servlet.ServletContext;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ServletConfigUtil {
	private static Logger log = LogManager.getLogger(ServletConfigUtil.class);


	/**
	 * This method reads a Servlet property from the Servlet configuration file 
	 *
	 * @param appLoc location of the configuration file
	 * @param propName property name
	 * @param dft value default if not in config
	 * @return property value
	 */
	public static String propertyValue(String appLoc, String propName, String dft) {
	 
		// configFile returns null on failure; the call below then throws, and "" is returned
		// rather than dft.
		XMLConfiguration model = configFile(appLoc);
 		String value = "";
		try {
			value = model.getString(propName,dft);
	
		} catch (Exception ex) {
			log.error("Failed to read property "+propName,ex);
		}				
	 
		return value;
	}
	/**
	 * Reads the file again on every call.
	 */
	public static XMLConfiguration configFile(String appLoc) {

		// appLoc is joined directly, so it must end with a path separator.
		String appconfig = appLoc + "mrc_servlet_config.xml";	
		XMLConfiguration model = null;
		try {
				model = new XMLConfiguration(appconfig);
		
		} catch (Exception ex) {
			log.error("Failed to read xml file "+appLoc,ex);   
		}				
 
		return model;
	}
	/**
	 * Gives the real path up to "mrcjava", or "" when that text is absent or at the start.
	 */
	public static String mpowerRoot(ServletContext context) {
		String mpowerRoot = "";
		String path0 = context.getRealPath("");
		int pos = path0.indexOf("mrcjava");
		if (pos > 0) {
			mpowerRoot = path0.substring(0,pos);
		}
		return mpowerRoot;
	}
}
