/*
 * Maps a numeric database type to the pair of opening and closing characters used to quote
 * identifiers. The table is filled once in the static initializer and is only read afterwards,
 * with type 99 serving as the fallback entry.
 */
package mrc.common;

import java.util.Hashtable;

public abstract class Delimiter {
	private final static String[] delimitdoubleQuote = {"\"", "\""};
	private final static String[] delimitSQLServer = {"[", "]"};
    private final static String[] delimitPie = {"`", "`"};
    private final static String[] delimitPostgresql = {"", ""};// no delimit
	/**
	 * Keys are Integer database types and values are two-element arrays of opening and closing
	 * delimiter. Several keys share one array instance, so a caller that changes a returned array
	 * changes it for every type that shares it.
	 */
	private static Hashtable delimiters = new Hashtable();
	
	static
	{
		delimiters.put(new Integer(0), delimitdoubleQuote);
		delimiters.put(new Integer(1), delimitdoubleQuote);
		delimiters.put(new Integer(5), delimitdoubleQuote);
		delimiters.put(new Integer(3), delimitSQLServer);
		delimiters.put(new Integer(4), delimitdoubleQuote);
        delimiters.put(new Integer(7), delimitPie);
        delimiters.put(new Integer(8), delimitdoubleQuote);
        delimiters.put(new Integer(99), delimitdoubleQuote);
	}
	

	/**
	 * An unmapped type such as 9 falls back to the entry for 99, which gives double quotes. Type 3
	 * gives square brackets and type 7 gives backticks.
	 */
	public static String[] delimiters(int dbtype) {
		String[] delimiter = (String[]) delimiters.get(new Integer(dbtype));
		if ( delimiter == null) {
			// fall back to the default entry
			delimiter = (String[]) delimiters.get(new Integer(99));
		}
		return delimiter;

	}

	public static void main(String[] args) {
		System.out.println("0: " + delimiters(0)[0] + ", " + delimiters(1)[1]);
		System.out.println("1: " + delimiters(1)[0] +", " + delimiters(1)[1]);
		System.out.println("3: " + delimiters(3)[0] +", " + delimiters(3)[1]);	
		System.out.println("9: " + delimiters(9)[0] +", " + delimiters(9)[1]);	
	}
}
