/*
 * Keeps one static Properties loaded from mrc-runtime.properties in the folder
 * Utils.mrcjavaClasses gives for mpowerRoot, and answers lookups from it. setup loads only while
 * nothing is loaded yet, and refresh reloads each time the file exists. A missing file leaves the
 * previous state untouched. Each value found goes through
 * PropertyManager.checkEnvironmentVariables before it is returned.
 */
package com.jaldelor.util;

import com.jaldelor.configs.PropertyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppRuntimeProperties {

	private static Properties prop;
	private static final Logger log = LogManager.getLogger(AppRuntimeProperties.class);
	private static final String SEP = File.separator;
	public static String mpowerRoot;

	public static void setup(String mpowerRoot) {
		String file = Utils.mrcjavaClasses(mpowerRoot) + SEP+ "mrc-runtime.properties";
		File propFile = new File(file);
		// Once prop is set, later setup calls change neither prop nor mpowerRoot. prop is set as
		// soon as the file exists, even if loading then fails, so setup does not retry a failed
		// load.
		if (prop != null) return;
		
		AppRuntimeProperties.mpowerRoot = mpowerRoot;
		
		if (propFile.isFile()) {
			prop = new Properties();
			try(FileInputStream in = new FileInputStream(file)) {
				prop.load(in);
			} catch (IOException ex) {
				log.error("Failed to load properties from " + file, ex);
			}
		}
	}

	public static void refresh(String mpowerRoot) {
		String file = Utils.mrcjavaClasses(mpowerRoot) + SEP+ "mrc-runtime.properties";
		File propFile = new File(file);
		
		AppRuntimeProperties.mpowerRoot = mpowerRoot;
		
		if (propFile.isFile()) {
			prop = new Properties();
			try(FileInputStream in = new FileInputStream(file)) {
				prop.load(in);
			} catch (IOException ex) {
				log.error("Failed to load properties from " + file, ex);
			}
		}
	}
	
	public static String getProperty(String property) {
		String propValue = "";

		if (prop == null)
			return propValue;

		propValue = prop.getProperty(property);
		if (propValue != null) {
			propValue = PropertyManager.checkEnvironmentVariables(propValue);
			return propValue;
		}

		return "";
	}
	
	/**
	 * Unlike the one-argument form, a blank or whitespace-only value also yields defaultValue.
	 */
	public static String getProperty(String property, String defaultValue) {

		if (prop == null)
			return defaultValue;

		String propValue = prop.getProperty(property);
		if (propValue != null && propValue.trim().length() > 0) {
			propValue = PropertyManager.checkEnvironmentVariables(propValue);
			return propValue;
		}

		return defaultValue;
	}

	public static boolean isProduction() {
		// An exact, case-sensitive match; when nothing is loaded, the result is false.
		return getProperty("environment", "").equals("production");
	}

	public static boolean isDevelopmentOrUnknown() {
		return !getProperty("environment", "").equals("production");
	}
	
	public static boolean allowRuntimeDatasourceParameter() {
		return getProperty("allow_runtime_datasource_parameter", "").equals("true");
	}
}
