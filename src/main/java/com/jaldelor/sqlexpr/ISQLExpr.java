/*
 * Contract for building database-specific SQL text that takes a substring of a field or joins
 * several fields with plus signs.
 */
package com.jaldelor.sqlexpr;

import java.util.List;

public interface ISQLExpr {
    public String getLogicalExpr(boolean isAlpha, int FILEn, String sstfld, int len, int sststr, int sstlen, int fldtype);
    
    public String getLogicalExprConcat(boolean isAlpha, int FILEn, List list);    
    
}
