/*
 * Supplies SqlBuilder's dialect parts for type code 13; leftChar and rightChar return the
 * delimiters from Delimiter on every call, whatever the quote-removal setting.
 */
package com.jaldelor.sqlstmt;

public class SqlAdvantage extends SqlBuilder {
	private String deliL;
    private String deliR;
    
	private static int dbtype = 13;
    SqlAdvantage() {
    	String[] deli = Delimiter.delimiters(dbtype);
    	deliL = deli[0];
    	deliR = deli[1];
    }

    public int dbType( ){
        return dbtype;
    }

    protected String leftChar( ) {
        return deliL;
    }

    protected String rightChar( ) {
        return deliR;
    }
    
	public String toString( ) {
		return "Advantage sql statement builder";
	}
	
	/**
	 * A column D becomes CHAR(D,ISO).
	 */
	public String dateToString(String datefld) {
		// 日期CHAR转换成YYYY-MM-DD格式字符串
		return "CHAR("+datefld+",ISO)";
	}

}
