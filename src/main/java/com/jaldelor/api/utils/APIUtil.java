/*
 * Builds file-system paths and file names under a root directory by joining strings with the
 * platform separator. No path is checked or created. Model and HTML names zero-pad the number to
 * five digits, so type "R" with 42 gives "R00042s.json".
 */
package com.jaldelor.api.utils;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class APIUtil {
	/**
	 * Used by every path builder: a backslash on Windows and a forward slash elsewhere.
	 */
	public static String sep = File.separator;
	
	/**
	 * Nothing is inserted between root and context, so any separator they need must already end
	 * root.
	 */
	public static String getDictionaryFolder(String root,String context,String lib){
		return root + context + sep + "WEB-INF"+sep+"classes" + sep + lib;
	}
	
	public static String getModelFilename(int modelNumber,String type){
		String mNumber = modelNumber+"";
		// leftPad only adds zeros and never trims, so a six-digit number such as 123456 stays
		// whole, as in "R123456s.json".
		return  type + StringUtils.leftPad(mNumber, 5, "0")+"s.json";
	}
	
	public static String getAppHTMLFilename(int modelNumber,String type){
		String mNumber = modelNumber+"";
		return  type + StringUtils.leftPad(mNumber, 5, "0")+"s.html";
	}
	
	public static String getSpecsFolder(String root,String lib){
		return root + "mrcwebgui" + sep + "WEB-INF"+sep+"specs" + sep + lib;
	}
	
	public static String getInterfaceClassesFolder(String root){
		return root + "mrcwebgui" + sep + "WEB-INF"+sep+"classes";
	}
	
	public static String getMrcjavaClassesFolder(String root){
		return root + "mrcjava" + sep + "WEB-INF"+sep+"classes";
	}
	
	public static String getVersionsFolder(String root,String lib){
		return root + "mrcjava" + sep + "WEB-INF"+sep+"classes"+sep+"versions"+sep + lib;
	}
}
