/*
 * Builds DB2 for OS/400 SQL text. The table alias is "T0" followed by the file number, so file 1
 * becomes T01 and file 12 becomes T012. One instance is created on the first instance() call and
 * reused afterwards.
 */
package com.jaldelor.sqlexpr;

import java.util.List;

public class SQLExprAS400 implements ISQLExpr {
    private static SQLExprAS400 theOnlyInstance;
    
    private SQLExprAS400() { 
    }
    
    public static SQLExprAS400 instance() {
       if (theOnlyInstance == null) {
           theOnlyInstance = new SQLExprAS400();
       }
       return theOnlyInstance;
    }
    
    public String getLogicalExpr(boolean isAlpha,int FILEn, String sstfld, int len, int sststr, int sstlen, int fldtype) {
        String expr = "";
        if (isAlpha) {
            // With isAlpha true, FILEn 1, field CUST, start 3 and length 2, this gives
            // SUBSTR(T01.CUST,3,2).
            expr = "SUBSTR(" + "T0" + FILEn + "." + sstfld + "," 
                + sststr + "," + sstlen + ")";
        }
        else { // non alpha                              
            // Numeric fields are first turned into digit strings with DIGITS, giving
            // SUBSTR(DIGITS(T01.CUST),3,2).
            expr = "SUBSTR(DIGITS(" + "T0" + FILEn + "." 
                + sstfld + ")," + sststr + "," + sstlen + ")";                        
        }
        return expr;
    }
    
    public String getLogicalExprConcat(boolean isAlpha,int FILEn, List list) {
        String expr = "";
        for (int i = 0; i < list.size(); i++) {
            String fld = (String)list.get(i);            
            // A list of A and B with FILEn 2 gives T02.A + T02.B. An empty list gives an empty
            // string.
            expr = expr + "T0"+FILEn + "." + fld;
            if (i != list.size()-1) {
                expr = expr +" + ";
            } 
        }                      
        return expr;
    } 
}
