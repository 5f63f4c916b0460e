/*
 * Supplies SqlBuilder's dialect parts under type code 7: a delimiter pair read once from
 * Delimiter, returned by leftChar and rightChar unless quote removal is 1.
 */
package com.jaldelor.sqlstmt;

public class SqlMySql extends SqlBuilder {

	private String deliL;
    private String deliR;
    
	private static int dbtype = 7;
    public SqlMySql() {
    	String[] deli = Delimiter.delimiters(dbtype);
    	deliL = deli[0];
    	deliR = deli[1];
    }

	public String toString( ) {
		return "MySQL sql statement builder";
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

	public String dateToString(String datefld) {
		// A column D becomes CAST(D AS CHAR(10)), a ten-character text value.
		return "CAST("+datefld+" AS CHAR(10))";		
	}
}
