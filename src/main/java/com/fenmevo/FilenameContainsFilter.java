/*
 * Accepts a file name only if it contains "_20" and the text before its last "_20" avoids the
 * pgm-based forms that qtype excludes; any other qtype rejects every name.
 */
package com.fenmevo;

import java.io.File;
import java.io.FilenameFilter;

class FilenameContainsFilter implements FilenameFilter {

	String pgm;
	String qtype;

	public FilenameContainsFilter(String pgm, String qtype) {
		this.pgm = pgm;
		this.qtype = qtype;
	}

	@Override
	public boolean accept(File dir, String name) {
		boolean yesNo = false;
		int pos = name.lastIndexOf("_20");
		String prefix = null;
		if (pos < 0)
			return false;
		prefix = name.substring(0, pos);
		if (qtype.equals("I") || qtype.equals("S")) {
			yesNo = (!prefix.equals(pgm + "s"));
		} else if (qtype.equals("R")) {
			// For pgm "abc", "abc_2021.txt" and "abcs_2021.txt" are rejected, while
			// "abcx_2021.txt" is accepted.
			yesNo = (!prefix.equals(pgm + "s") && !prefix.equals(pgm));
		} else if (qtype.equals("M")) {
			yesNo = (!prefix.equals(pgm + "s") && !prefix.equals(pgm + "m"));
		}
		return yesNo;
	}
}
