/*
 * Supplies SqlBuilder's dialect parts for type code 5: a delimiter pair read once from Delimiter,
 * dropped when quote removal is 1, and CHAR(...,ISO) text for dates.
 */
package com.jaldelor.sqlstmt;

public class SqlDb2 extends SqlBuilder {
  
	private String deliL;
    private String deliR;
    
	private static int dbtype = 5;
    SqlDb2() {
    	String[] deli = Delimiter.delimiters(dbtype);
    	deliL = deli[0];
    	deliR = deli[1];
    }

    public int dbType() {
        return dbtype;
    }

    protected String leftChar() {
    	// The setting is read on every call, so a change to it takes effect without building a new
    	// object.
    	if (getRemoveQuotesSql() == 1) return ("");
        return deliL;
    }

    protected String rightChar() {
    	if (getRemoveQuotesSql() == 1) return ("");
        return deliR;
    }

	public String toString( ) {
		return "Db2 sql statement builder";
	}
	
    public String dateToString(String datefld) {
		// 日期CHAR转换成YYYY-MM-DD格式字符串
		return "CHAR("+datefld+",ISO)";	
    }
}
