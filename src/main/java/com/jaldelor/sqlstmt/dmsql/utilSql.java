/*
 * String helpers the builders share: they turn "LIB.FILE Txx" entries from a page's file list into
 * quoted table references, with or without the alias, and produce the Txx. prefixes that qualify
 * columns.
 */
package com.jaldelor.sqlstmt.dmsql;

public class utilSql {
	/*
	 * Quote the file part of "LIB.FILE Txx" and drop the table alias
	 *  MRCJAVALIB.ORDDET T01 ==>  MRCJAVALIB.<dbo>[ORDDET]
	 */
	public static String quoteMntFile1(String name, String leftChar, String rightChar, String dbo) {
		// pos is the last dot and pos1 the first " T"; both must be past index 0, otherwise the
		// name is returned unchanged. Example: LIB.ORD T01 with [ ] and dbo "" gives LIB.[ORD].
		int pos = name.lastIndexOf(".");
		int pos1 = name.indexOf(" T");
		if (pos > 0 && pos1 > 0) {
			String lib = name.substring(0, pos);
			dbo = checkDbo(dbo, name);
			
			String filename = dbo+leftChar + name.substring(pos + 1, pos1) + rightChar;
			name = lib + "." + filename;
		}
		return name;
	}
	/*
	 * Same as quoteMntFile1, but keeps the table alias
	 */
	static String quoteMntFile(String name, String leftChar, String rightChar, String dbo) {
		// The name must contain " T", since its index is used to reattach the alias, e.g. LIB.ORD
		// T01 becomes LIB.[ORD] T01.
		String name0 = quoteMntFile1(name, leftChar, rightChar, dbo);
		int pos1 = name.indexOf(" T");
		name = name0 + name.substring(pos1);
		return name;
	}

	/*
	 * Table alias prefix, e.g. T01.
	 */
	static String Txx(int filen) {
		// Two-digit padding: 3 gives T03., 12 gives T12.
		String txx = (filen < 10) ? "T0" + filen : "T" + filen;
		return txx + ".";
	}
	
	// no dbo when the name already has two qualifiers
	static String checkDbo(String dbo, String qtable) {
		if (dbo == null || dbo.trim().length() == 0)
			return dbo;
		// A second dot, as in A.B.ORD T01, means the name is already qualified, so "" is returned;
		// otherwise dbo is kept, and a null or blank dbo is returned as is.
		int pos = qtable.indexOf(".");
		int pos1 = qtable.indexOf(".", pos + 1);

		if (pos1 > 0)
			return "";  // no more dbo
		else
			return dbo;
	}
	
	/**
	 * Prints the sample entry with its file part bracket-quoted and its alias kept.
	 */
	public static void main(String[] args) {
		String s = "MRCJAVALIB.ORDDET T01";
		String qs = quoteMntFile(s, "[", "]", "");
		System.out.println("qs=" + qs);
		
	}
}
