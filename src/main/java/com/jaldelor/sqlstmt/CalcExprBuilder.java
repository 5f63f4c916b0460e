/*
 * Base for builders that turn a list of calculation elements into one SQL expression. It holds the
 * identifier delimiter pair, the case-sensitivity settings, the database type and the field
 * definitions that subclasses use when formatting condition values.
 */
package com.jaldelor.sqlstmt;

import com.jaldelor.model.AppFieldAbs;

import java.util.List;

public abstract class CalcExprBuilder {
 protected String leftChar;  
 protected String rightChar;  
 public int dbtype;
 protected boolean isCaseSensitive;
 protected int caseSensitive;
 protected AppFieldAbs appfield; 
 
 public CalcExprBuilder(String leftChar,
                        String rightChar,
                        boolean isCaseSensitive,
                        int caseSensitive,
                        int dbtype,
                        AppFieldAbs appfield){
   this.leftChar = leftChar;
   this.rightChar = rightChar;
   this.isCaseSensitive = isCaseSensitive;
   this.caseSensitive = caseSensitive;
   this.dbtype = dbtype;
   this.appfield = appfield;
 }

 /*
  * Builds the SQL expression for a list of calculation elements
  */
 public abstract String calcExpr(List calcElements); 
 
}
