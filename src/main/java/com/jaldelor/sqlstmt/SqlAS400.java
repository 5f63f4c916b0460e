/*
 * Supplies SqlBuilder's dialect parts for type code 1: a delimiter pair read once from Delimiter,
 * returned by leftChar and rightChar unless quote removal is set to 1.
 */
package com.jaldelor.sqlstmt;

public class SqlAS400 extends SqlBuilder {
    
	private String deliL;
    private String deliR;
    
    private static int dbtype = 1;

    SqlAS400() {
    	String[] deli = Delimiter.delimiters(dbtype);
    	deliL = deli[0];
    	deliR = deli[1];
    }

    public int dbType( ) {
        return dbtype;
    }

    protected String leftChar( ) {
    	if (getRemoveQuotesSql() == 1) return ("");
        return deliL;
    }

    protected String rightChar( ) {
    	if (getRemoveQuotesSql() == 1) return ("");
        return deliR;
    }
    
	public String toString( ) {
		return "AS400/iSeries sql statement builder";
	}
	
	/**
	 * For datefld "T0.D" the result is CHAR(T0.D,ISO).
	 */
	public String dateToString(String datefld) {
		// AS400的日期CHAR转换成YYYY-MM-DD格式字符串
		return "CHAR("+datefld+",ISO)";
	}
}
