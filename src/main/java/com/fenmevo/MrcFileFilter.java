/*
 * Selects files whose entire name matches the regular expression given at construction, because
 * String.matches needs a full match; the directory-and-name form always rejects.
 */
package com.fenmevo;

import java.io.File;

import org.apache.commons.io.filefilter.IOFileFilter;

public class MrcFileFilter implements IOFileFilter {

	private String filePat;

	public MrcFileFilter(String filePat) {
		this.filePat = filePat;
	}

	@Override
	public boolean accept(File file) {
		String name = file.getName();
		if (name.matches(filePat)) {
			return true;
		} 
		return false;
	}

	@Override
	public boolean accept(File dir, String name) {
		return false;
	}


}
