/*
 * Accepts only names that start with pgm and end in ".html", then excludes fixed names by type. I,
 * S and M reject pgm with "s", "d", "m" or "s_detail" plus ".html". R rejects pgm+"s.html" and
 * pgm+".html", and any other type accepts nothing.
 */
package com.fenmevo;

import java.io.File;
import java.io.FilenameFilter;

class FilenameContainsFilter2 implements FilenameFilter {

	String pgm;
	String qtype;

	public FilenameContainsFilter2(String pgm, String qtype) {
		this.pgm = pgm;
		this.qtype = qtype;
	}

	@Override
	public boolean accept(File dir, String name) {
		boolean yesNo = false;
		if (!name.startsWith(pgm))
			return false;
		if (!name.endsWith(".html"))
			return false;
		if (qtype.equals("I") || qtype.equals("S")) {
			yesNo = (!name.equals(pgm + "s.html") && !name.equals(pgm + "d.html") && !name.equals(pgm + "s_detail.html") && !name.equals(pgm + "m.html"));
		} else if (qtype.equals("R")) {
			yesNo = (!name.equals(pgm + "s.html") && !name.equals(pgm + ".html"));
		} else if (qtype.equals("M")) {
			yesNo = (!name.equals(pgm + "s.html") && !name.equals(pgm + "d.html") && !name.equals(pgm + "m.html") && !name.equals(pgm + "s_detail.html"));
		}
		return yesNo;
	}
}
