/*
 * Supplies SqlBuilder's dialect parts under type code 4: a delimiter pair read once from
 * Delimiter, blanked when quote removal is 1, and dates rendered through TO_CHAR.
 */
package com.jaldelor.sqlstmt;

public class SqlOracle extends SqlBuilder {
  
	private String deliL;
    private String deliR;
    
	private static int dbtype = 4;
    SqlOracle() {
    	String[] deli = Delimiter.delimiters(dbtype);
    	deliL = deli[0];
    	deliR = deli[1];
    }

    public int dbType() {
        return dbtype;
    }

    protected String leftChar() {
    	// Both sides test the same setting, so delimiters vanish in pairs.
    	if (getRemoveQuotesSql() == 1) return ("");
        return deliL;
    }

    protected String rightChar() {
    	if (getRemoveQuotesSql() == 1) return ("");
        return deliR;
    }

	public String toString( ) {
		return "Oracle sql statement builder";
	}
	
    public String dateToString(String datefld) {
		// 'yyyy' is the calendar year, so days near 1 January keep their own
		// year.
		return "TO_CHAR(" + datefld + ", 'yyyy-mm-dd')";	
    }
}
