/*
 * Produces SQL pieces for SqlBuilder under type code 7, with a delimiter pair read once from
 * Delimiter and dates cast to text.
 */
package com.jaldelor.sqlstmt;

public class SqlHadoopHive extends SqlBuilder {

	private String deliL;
    private String deliR;
    
	private static int dbtype = 7;
   
    public SqlHadoopHive() {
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
    	// Returning "" instead of the delimiter leaves identifiers unquoted when quote removal is
    	// 1.
    	if (getRemoveQuotesSql() == 1) return ("");
        return deliL;
    }

    protected String rightChar( ) {
    	if (getRemoveQuotesSql() == 1) return ("");
        return deliR;
    }

	public String dateToString(String datefld) {
		// Column D becomes CAST(D AS CHAR(10)).
		return "CAST("+datefld+" AS CHAR(10))";		
	}
}
