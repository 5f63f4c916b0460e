/*
 * Supplies the SqlBuilder hooks for dbtype 9: delimiters fetched once from Delimiter and returned
 * by leftChar and rightChar unless getRemoveQuotesSql returns 1, plus an ISO CHAR conversion for
 * dates.
 */
package com.jaldelor.sqlstmt;

/* Many tasks are performed by the base class SqlBuilder
 * 
 */

public class SqlProgress  extends SqlBuilder{

	private String deliL, deliR;
	private static int dbtype =  9;

	SqlProgress() {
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
		return "Progress sql statement builder";
	}
	@Override
    public String dateToString(String datefld) {
		return "CHAR(" + datefld + ",ISO)";
	}
}
