/*
 * Supplies the SqlBuilder hooks for dbtype 8: delimiters taken from Delimiter once in the
 * constructor and returned unless getRemoveQuotesSql returns 1, an ISO CHAR conversion for dates,
 * and a static integer-cast helper.
 */
package com.jaldelor.sqlstmt;

/* Many tasks are performed by the base class SqlBuilder
 * 
 */

public class SqlPostgresql extends SqlBuilder {

	private String deliL, deliR;
	private static int dbtype =  8;

	SqlPostgresql() {
		String[] deli = Delimiter.delimiters(dbtype);
		deliL = deli[0];  deliR = deli[1];
	}

	@Override
	public
	int dbType() {return dbtype;}

	@Override
	protected
	String leftChar(){
		if (getRemoveQuotesSql() == 1)
			return "";
		return deliL;
	}

	@Override
	protected
	String rightChar(){
		if (getRemoveQuotesSql() == 1)
			return "";
		return deliR;
	}
	
	@Override
	public String toString() {
		return "PostgreSQL sql statement builder";
	}
	@Override
    public  String dateToString(String datefld) {
		return "CHAR(" + datefld + ",ISO)";
	}
	
	/**
	 * Wraps sql in an integer cast only when db equals this class's dbtype; for any other db it
	 * returns sql unchanged.
	 */
	public static String toInteger(int db, String sql) {
		if (db == dbtype)
			return "cast(" + sql + " as integer)";
		return sql;
	}
}
