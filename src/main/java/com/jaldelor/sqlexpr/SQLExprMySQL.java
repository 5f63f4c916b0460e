/*
 * Builds the MySQL form of the substring and concatenation expressions. Its output matches the
 * MS_SQL builder's text, including the delimiters around field names. The single instance is
 * created lazily by instance().
 */
package com.jaldelor.sqlexpr;

import java.util.List;

public class SQLExprMySQL implements ISQLExpr{

    private static SQLExprMySQL theOnlyInstance;
    /**
     * Delimiters placed around each field name. Both are empty, so no quoting is added.
     */
    private String delil = "";
    private String delir = "";
    
    private SQLExprMySQL() { 
    }
    
    public static SQLExprMySQL instance() {
       if (theOnlyInstance == null) {
           theOnlyInstance = new SQLExprMySQL();
       }
       return theOnlyInstance;
    }
    
    public String getLogicalExpr(boolean isAlpha,int FILEn, String sstfld, int len, int sststr, int sstlen, int fldtype) {
        String field = delil + sstfld + delir;
        String expr = "";
        if (isAlpha) {            
            expr = "SUBSTR(" + "T0" + FILEn + "." + field + "," + sststr + "," + sstlen + ")";
        }
        else { // non alpha            
            // Non-alpha fields are cast to a fixed-width character value of length len before the
            // substring is taken. For example, FILEn 2, field QTY, len 5, start 1 and length 3
            // gives SUBSTR(CAST(T02.QTY AS CHARACTER(5)),1,3).
            expr = "SUBSTR(CAST(" + "T0" + FILEn + "." + field 
                + " AS CHARACTER(" + len + "))," + sststr + "," + sstlen + ")";
        }                
        return expr;
    } 
    
    public String getLogicalExprConcat(boolean isAlpha,int FILEn, List list) {
        String expr = "";
        for (int i = 0; i < list.size(); i++) {
            String fld = delil + (String)list.get(i) + delir;
            // Each list element must be a String, or the cast throws ClassCastException.
            expr = expr + "T0"+FILEn + "." + fld;
            if (i != list.size()-1) {
                expr = expr +" + ";
            } 
        }                      
        return expr;
    } 
}
