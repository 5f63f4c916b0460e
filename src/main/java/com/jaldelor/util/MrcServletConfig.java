/*
 * Reads single values from mrc_servlet_config.xml in an application folder through Commons
 * Configuration. configFile appends the file name straight onto appLoc, so appLoc must end with a
 * separator, and it returns null when loading fails. propertyValue reloads the file on each call
 * and returns dft for a missing key.
 */
package com.jaldelor.util;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcServletConfig {

	public  static final String MRC_SERVLET_CONFIG = "mrc_servlet_config.xml";
	private static final Logger log = LogManager.getLogger(MrcServletConfig.class);
	
	public String  propertyValue(String appLoc,String propName, String dft) {
		XMLConfiguration  model = configFile(appLoc); 
		String value = "";
		try {
			value = model.getString(propName, dft);
		} catch (Exception cex) {
			log.error("error:",cex);
		}
		return value;
	}
	
	public XMLConfiguration configFile(String appLoc) {
		String appconfig = appLoc + MRC_SERVLET_CONFIG;
		XMLConfiguration model = null;
		try {
			model = new XMLConfiguration(appconfig);
		} catch(ConfigurationException cex) {
			log.error(cex);  
		} catch(Exception cex) {
			log.error(cex);  	
		}
		return model;
	}
	
	
	public static void main(String[] args ) {
		String apploc = "C:/m-power2016/m-power/mrcjava/WEB-INF/classes/MRCJAVA4/";
		 MrcServletConfig test = new  MrcServletConfig();
		 // Keys read an element's value attribute under a section, in Commons Configuration
		 // syntax.
		 System.out.println(test.propertyValue(apploc, "Program_Options.debug[@value]", "x"));
		 System.out.println(test.propertyValue(apploc, "Others.datasource[@value]", "x"));
	}
}
