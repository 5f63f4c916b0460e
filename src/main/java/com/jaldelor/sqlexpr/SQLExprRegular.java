package com.jaldelor.sqlexpr;

import java.util.List;

/**
 * Produces a comma-separated argument string rather than SQL. The field is written in square
 * brackets, and a trailing 1 or 0 marks an alpha or numeric field. Used for any database type that
 * SQLExpr does not map to a dedicated builder.
 */
public class SQLExprRegular implements ISQLExpr {
    private static SQLExprRegular theOnlyInstance;   
           
    private SQLExprRegular(){
        
    }
    
    public static SQLExprRegular instance() {
       if (theOnlyInstance == null) {
           theOnlyInstance = new SQLExprRegular();
       }
       return theOnlyInstance;
    }
    
    public String getLogicalExpr(boolean isAlpha, int FILEn, String sstfld, int len, int sststr, int sstlen, int fieldType) {
        String expr = "";
        int type = 1;
        if (!isAlpha) {
            type = 0;
        }
        // Field CODE, type 4, start 2, length 3 and an alpha field give the string "0, [CODE]4, 2,
        // 3, 1". The leading 0 separates this form from the concatenation form, which begins with
        // 1.
        expr = "0, [" + sstfld+"]" + fieldType +", "+sststr+", "+sstlen+", "+type;
        return expr;
    } 
    
    public String getLogicalExprConcat(boolean isAlpha, int FILEn, List list) {
        String expr = "1, ";
        int type = 1;
        if (!isAlpha) {
            type = 0;
        }
        for (int i = 0; i < list.size(); i++) {
            String fld = (String)list.get(i);
            expr = expr + "[" + fld+"]";
            if (i != list.size()-1) {
                expr = expr +" + ";
            } 
        }
        // Fields A and B with a numeric flag give "1, [A] + [B],0". An empty list gives "1, ,0".
        return expr+ ","+type;
    } 

}
