/*
 * Loads mrc-runtime.properties once from mpowerRoot/mrcjava/WEB-INF/classes into a static
 * Properties, with no reload. Lookups work as in AppRuntimeProperties, and found values pass
 * through PropertyManager.checkEnvironmentVariables.
 */
package com.jaldelor.util;

import com.jaldelor.configs.PropertyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class AppRuntimePropertiesMrcjava {

	private static Properties prop;
	public static String mpowerRoot;

	public static void setup(String mpowerRoot) {

		if (prop != null)
			return;

		String sep = File.separator;

		AppRuntimePropertiesMrcjava.mpowerRoot = mpowerRoot;

			String sepp = "";
			// A separator is added only when needed: /opt/mp and /opt/mp/ both give
			// /opt/mp/mrcjava/WEB-INF/classes.
			if (!mpowerRoot.endsWith(sep)) {
				sepp = sep;
			}

			String classes = mpowerRoot + sepp + "mrcjava" + sep + "WEB-INF" + sep+ "classes";
			String folder = classes;

		String file = folder + sep + "mrc-runtime.properties";
		// A missing file leaves prop null, so a later setup call tries again; a load error still
		// leaves prop set.
		if (new File(file).exists()) {
			prop = new Properties();
			try {
				prop.load(new FileInputStream(file));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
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
	 * dft is returned when nothing is loaded or the value is absent or blank.
	 */
	public static String getProperty(String property, String dft) {

		if (prop == null)
			return dft;

		String propValue = prop.getProperty(property);
		if (propValue != null && propValue.trim().length() > 0) {
			propValue = PropertyManager.checkEnvironmentVariables(propValue);
			return propValue;
		}

		return dft;
	}

}
