/*
 * Accepts file names that contain the filter text somewhere after the first character and do not
 * end in ".class".
 */
package com.jaldelor.util;

import java.io.File;
import java.io.FilenameFilter;

public class FilenameContainsFilter implements FilenameFilter {
	String filter = null;

	public FilenameContainsFilter(String filter) {
		this.filter = filter;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.indexOf(filter) > 0 && !name.endsWith(".class");
	}
}
