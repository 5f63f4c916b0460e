package com.jaldelor.util;

import java.util.ArrayList;
import java.util.List;

public class RestfulUtil {

	/**
	 * Replaces every "GARTANIA." in each entry, not only a leading one. The input list is left
	 * unchanged.
	 */
	public static List<String> setLibrary(List<String> sqlFiles,String curLib){
		// replaces the GARTANIA. qualifier with the current library
		List<String>files = new ArrayList<String>();
		for (String fi : sqlFiles) {
			String qf = fi.replace("GARTANIA.",curLib+".");
			files.add(qf);
		}
		return files;
	}

	public static void main(String[] args){
	}
}
