/*
 * Loads a map provider's script text from the mrcclasses folder and fills in a map key.
 */
package com.jaldelor.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// puts map files into javascript string
//mrc-map-googlev3-files.js
public class MapUtil {
	
	private static final Logger log = LogManager.getLogger(MapUtil.class);
	
	/**
	 * A null or blank provider falls back to googlev3, giving
	 * mrcjavaDir/mrcclasses/mrc-map-googlev3-files.js. A missing file returns an empty string, as
	 * does a failed read.
	 */
	public static String jsFiles(String provider, String mrcjavaDir, String mapKey) {
		if (provider == null || provider.trim().length() == 0)
				provider = "googlev3";
		String sep = File.separator;
		String filename = mrcjavaDir +sep + "mrcclasses" + sep + "mrc-map-" +  provider + "-files.js";
	    File file = new File(filename);
	    if (!file.exists())
	    	return "";
	    String scripts = "";
		try {
			scripts = FileUtils.readFileToString(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Every ${mapKey} is replaced when a key is given and the first placeholder is not at the
		// very start of the text.
		int pos = scripts.indexOf("${mapKey}");
		if (pos > 0 && mapKey != null) {
			scripts = StringUtils.replace(scripts, "${mapKey}", mapKey);
		}
	return scripts;
	}
	
public static void main(String[] args) {
}
}
