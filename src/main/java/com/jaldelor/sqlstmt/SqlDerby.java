/*
 * Supplies SqlBuilder's dialect parts under type code 1, taking its delimiter pair from Delimiter
 * and returning it on every call regardless of quote removal.
 */
package com.jaldelor.sqlstmt;

public class SqlDerby extends SqlBuilder {
  
	private String deliL;
    private String deliR;
    
	private static int dbtype = 1;
    SqlDerby() {
    	String[] deli = Delimiter.delimiters(dbtype);
    	deliL = deli[0];
    	deliR = deli[1];
    }

    public int dbType() {
        return dbtype;
    }

    protected String leftChar() {
        return deliL;
    }

    protected String rightChar() {
        return deliR;
    }

	public String toString( ) {
		return "Derby sql statement builder";
	}
	
    public String dateToString(String datefld) {
		// For example, D becomes CHAR(D,ISO).
		return "CHAR("+datefld+",ISO)";	
    }
}
