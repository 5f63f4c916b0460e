/*
 * Builds an application's configuration by merging its own XML file with a global servlet XML
 * file, then loading the merge into a config object chosen by a query-type code. Each file is read
 * from disk under the given paths when it exists and otherwise from the classpath. The app file is
 * added to the composite first, so its values win over the global ones on lookup.
 */
package com.jaldelor.model;

import com.jaldelor.maintainer.AppConfigMnt;

import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppConfig implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger log = LogManager.getLogger(AppConfig.class);
	public static String globalConfigFile = "mrc_servlet_config.xml";

	/**
	 * Built-in application files whose classpath copy lives under the mrc folder instead of the
	 * library folder.
	 */
	private static List<String> mrcApps = Arrays.asList(new String[] {
			"Dashboardp.xml" ,
			"mrcEditPreviewp.xml",
			"AppByJsonp.xml"
	});

	public static AppConfigBase instance(String path, String pathApp, String lib, String appConfigFile, String qtype) throws Exception
	{
		pathApp = pathApp == null ? path : pathApp;
		String sep = File.separator;
		String globalConfig = path+sep+lib+sep+globalConfigFile;
		String appLib = mrcApps.indexOf(appConfigFile) > -1 ? "mrc" : lib;
		String appConf = pathApp+sep+lib+sep+appConfigFile;
		try {
			File fileInFolder = null;
			XMLConfiguration appG = null;
			XMLConfiguration appC = null;
			CompositeConfiguration cc = new CompositeConfiguration();
			fileInFolder = new File(appConf);
			if (fileInFolder.exists()) {
				appC = new XMLConfiguration(appConf);
			} else {
				String appConfRcs = "/"+appLib+"/"+appConfigFile;
                URL configURL = AppConfig.class.getResource(appConfRcs);
				if (configURL != null) {
					appC = new XMLConfiguration(configURL);
				}
			}
			cc.addConfiguration(appC);

			fileInFolder = new File(globalConfig);
			if (fileInFolder.exists()) {
				appG = new XMLConfiguration(globalConfig);
			} else {
				String glbConfRcs = "/"+lib+"/"+globalConfigFile;
                URL gconfigURL = AppConfig.class.getResource(glbConfRcs);
				if (gconfigURL != null) {
					appG = new XMLConfiguration(gconfigURL);
				}
			}
			cc.addConfiguration(appG);

			// A null qtype throws here; codes I, M, R and S also record the context path while GM
			// does not, and C or any unknown code returns null.
			if (qtype.equals("I")) {
				AppConfigRet appconf = new AppConfigRet();
				appconf.loadConfig(cc, appconf);
				appconf.contextRealPath = path;
				return appconf;
			} else if (qtype.equals("M")) {
				AppConfigMnt appconf = new AppConfigMnt();
				appconf.loadConfig(cc, appconf);
				appconf.contextRealPath = path;
				return appconf;
			} else if (qtype.equals("R")) {
				AppConfigRpt appconf = new AppConfigRpt();
				appconf.loadConfig(cc, appconf);
				appconf.contextRealPath = path;
				return appconf;
			} else if (qtype.equals("S")) {
				AppConfigSum appconf = new AppConfigSum();
				appconf.loadConfig(cc, appconf);
				appconf.contextRealPath = path;
				return appconf;
			} else if (qtype.equals("C")) {
				// no configuration is built for this type; falls through to return null
			}else if (qtype.equals("GM")) {
				AppConfigGrid appconf = new AppConfigGrid();
				appconf.loadConfig(cc, appconf);
				return appconf;

			}
		} catch (ConfigurationException cex) {
			// Errors are logged and rethrown unchanged to the caller.
			log.error(cex);
			throw cex;
		} catch (Exception cex) {
			log.error(cex);
			throw cex;
		}
		log.debug("Invalid qtype:"+qtype+". Return null");
		return null;
	}


	/**
	 * Loads a sample inquiry configuration from a fixed local path and prints its database type.
	 */
	public static void main(String args[]) {
		String path="C:/m-power/mrcjava/WEB-INF/classes";
		String lib="MRCJAVALIB";
		String fil="I00002p.xml";
		try {
			AppConfigRet c =(AppConfigRet)instance(path, null, lib,fil,"I");
			System.out.println("app dbtype="+c.dbtype);

			System.out.println("Program ended normally.");
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

}
