/*
 * Builds the SQL expression for a logical field defined over physical fields of table alias T<nn>.
 * In the comma-separated definition, a first token of "0" means a substring of one field, with
 * start, length and result type. Any other first token means a "+"-joined list of fields to
 * concatenate, with a result type. Each field reference is "[NAME]type", where type 1 is
 * alphanumeric and anything else is treated as numeric. Names get the alias prefix and Delimiter
 * quoting, then database-specific conversion, substring or concatenation syntax.
 */
package com.dalvalix.sql;

import com.dalvalix.util.MrcMethod;
import mrc.common.Platform;

public class LogicalExpr {
    public static String getLogicalExpr(int filen, String logicalString, int dbtype) {
        String expr = "";
        String name;
        String[] tk = MrcMethod.getTokens(logicalString, ",");
        // Fewer than three tokens yield the empty string; the substring branch also reads tk[3]
        // and tk[4], so it needs five tokens.
        if (tk.length > 2) {
            if (tk[0].trim().equals("0")) {
                name = tk[1].trim();
                if (name != null) {
                    int ftype = LogicalExpr.getType(name);
                    name = LogicalExpr.getName(name);
                    name = LogicalExpr.Txx(filen) + LogicalExpr.quoteFld(name, dbtype);
                    // For "0, [ORDNUM]1, 1, 3,1" with filen 1: ftype 1, name ORDNUM prefixed
                    // "T01.", start 1, length 3, ltype 1.
                    int startPos = Integer.parseInt(tk[2].trim());
                    int length = Integer.parseInt(tk[3].trim());
                    int ltype = Integer.parseInt(tk[4].trim());
                    expr = LogicalExpr.getSubStrExpr(name, ftype, startPos, length, ltype, dbtype);
                }
            } else {
                int ltype = Integer.parseInt(tk[2].trim());
                expr = LogicalExpr.getConcatExpr(tk[1].trim(), filen, ltype, dbtype);
            }
        }
        return expr;
    }

    /**
     * Takes the text between the first character and the first "]", so "[CUSNO]0" gives "CUSNO";
     * with no "]", or a "]" at position 0, it returns null.
     */
    private static String getName(String name) {
        int pos = name.indexOf("]");
        if (pos > 0) {
            name = name.substring(1, pos);
        } else {
            name = null;
        }
        return name;
    }

    /**
     * Parses the digits after "]": "[CUSNO]0" gives 0, "[CNAME]1" gives 1 and "[CUSNO]" gives 0. A
     * non-numeric suffix throws NumberFormatException.
     */
    private static int getType(String name) {
        int pos = name.indexOf("]");
        if (pos > 0) {
            name = name.substring(pos + 1);
            if (name.length() > 0) {
                pos =  Integer.parseInt(name); //1: ALPHAnumeric, 0: NUMERIC 
            } else {
                pos = 0; //AS NUMERIC is default
            }
        } else {
            pos = 0; //AS NUMERIC is default
        }
        return pos;
    }

    /**
     * Non-alphanumeric sources are turned into character data before the substring on the OS/400
     * DB2 types, SQL Server, DB2 for Windows, Progress and MySQL. An ltype of 0 casts the result
     * back to numeric only on OS/400 DB2 and SQL Server. For example, OS/400 with ftype 0, start
     * 1, length 3 and ltype 0 gives CAST(SUBSTRING(DIGITS(name),1,3) AS NUMERIC). Unlisted types
     * return "".
     */
    private static String getSubStrExpr(String name, int ftype, int startPos, int length, int ltype, int dbtype) {
        String expr = "";
        switch (dbtype) {
        case Platform.DB2_OS400_LOCAL_ACCESS:
        case Platform.DB2_OS400_CLIENT_ACCESS: //DB2, db2 need alpha values
            if (ftype != 1) {
                name = "DIGITS(" + name + ")";
            }
            expr += "SUBSTRING(" + name + "," + startPos + "," + length + ")";
            if (ltype == 0) {
                expr = "CAST(" + expr + " AS NUMERIC)";
            }
            break;
        case Platform.MS_ACCESS: //Access
            expr += "SUBSTRING(" + name + "," + startPos + "," + length + ")";
            break;
        case Platform.MS_SQL_SERVER:
            if (ftype != 1) { 
                name = "CAST(" + name + " AS CHARACTER)"; //Convert it to char
            }
            expr += "SUBSTRING(" +name+ "," +startPos+ "," +length+")";
            if (ltype == 0) {
                expr = "CAST(" + expr + " AS NUMERIC)";
            }
            break;
        case Platform.ORACLE_THIN: //Oracle
            expr += "SUBSTR(" +name+ "," +startPos+ "," +length+ ")";
            break;
        case Platform.DB2_WINDOWS_NET:
        case Platform.PROGRESS:
            // ftype 0 passes through BIGINT before CHAR; other non-alphanumeric types go straight
            // to CHAR.
            if (ftype == 0) {
                  name = "CHAR(BIGINT(" + name + "))";
            } else if (ftype != 1) {
                name = "CHAR(" + name + ")"; //Convert it to char
            }
            expr += "SUBSTR(" +name+ "," +startPos+ "," +length+ ")";
            break;
        case Platform.MYSQL:
            if (ftype != 1) { 
                name = "CAST(" + name + " AS CHAR)"; //Convert it to char
            }
            expr += "SUBSTRING(" +name+ "," +startPos+ "," +length+")";
            break;
        case Platform.POSTGRESQL: //PostgreSQL
            expr += "SUBSTRING(" +name+ "," +startPos+ "," +length+ ")";
            break;
        default:
        }
        return expr;
    }
    
    /**
     * Converts each "+"-separated field into a character piece: alphanumeric fields are wrapped in
     * RTRIM, and others are converted per database. It returns null unless at least two pieces
     * were produced.
     */
    private static String getConcatExpr(String namelist, int filen, int ltype, int dbtype) {
        String expr = null;
        String name;
        String[] tk = MrcMethod.getTokens(namelist, "+");
        int num = tk.length;
        if (num > 0) {
            int count = 0;
            for (int i = 0; i < num; i++) {
                name = tk[i].trim();
                if (name != null) {
                    int ftype = LogicalExpr.getType(name);
                    name = LogicalExpr.getName(name);
                    name = LogicalExpr.Txx(filen) + LogicalExpr.quoteFld(name, dbtype);
                    if (ftype != 1) {
                        switch (dbtype) {
                        case Platform.DB2_OS400_LOCAL_ACCESS:
                        case Platform.DB2_OS400_CLIENT_ACCESS: //db2 need alpha type
                            // On OS/400 DB2, ftype 0 becomes DIGITS(name), and any other
                            // non-alphanumeric type is left as the bare name.
                            if (ftype == 0) {
                                tk[i] = "DIGITS(" + name + ")";
                            } else {
                                tk[i] = name;
                            }
                            break;
                        case Platform.MS_SQL_SERVER:
                            tk[i] = "RTRIM(CAST(" + name + " AS CHAR))"; //Convert it to char
                            break;
                        case Platform.DB2_WINDOWS_NET:
                        case Platform.PROGRESS:
                            if (ftype == 0) {
                                tk[i] = "RTRIM(CHAR(BIGINT(" + name + ")))";
                            } else {
                                tk[i] = "RTRIM(CHAR(" + name + "))"; //Convert it to char
                            }
                            break;
                        default:
                            tk[i] = name;
                        }
                    } else {
                        tk[i] = "RTRIM(" + name + ")";
                    }
                    count++;
                } else {
                    tk[i] = null;
                }
            }
            if (count > 1) { //or more
                expr = LogicalExpr.getFinalConcatExpr(tk, num, ltype, dbtype);
            }
        }
        return expr;
    }
            
    /**
     * Joins the non-null pieces. OS/400 DB2 uses " CONCAT " (eight characters, trimmed from the
     * end), so A and B give "(A CONCAT B)", and with ltype 0 they give "BIGINT((A CONCAT B))". SQL
     * Server joins RTRIM(piece) terms with "+". Other databases use CONCAT(A,B) with a
     * database-specific numeric cast.
     */
    private static String getFinalConcatExpr(String[] tk, int num, int ltype, int dbtype) {
        String expr="";
        switch (dbtype) {
        case Platform.DB2_OS400_LOCAL_ACCESS:
        case Platform.DB2_OS400_CLIENT_ACCESS: //DB2
            for (int i = 0; i < num; i++) {
                if (tk[i] != null) { 
                    expr += tk[i] + " CONCAT ";
                }
            }
            // The caller only gets here with at least two pieces, so the trimmed suffix always
            // exists.
            expr = expr.substring(0, expr.length() - 8);
            expr = "(" + expr + ")";
            if (ltype == 0) {
                expr = "BIGINT(" + expr + ")";
            }
            break;
        case Platform.MS_SQL_SERVER:  //Microsoft SQL Server, Sybase
            for (int i = 0; i < num; i++) {
                if (tk[i] != null) { 
                    expr += "RTRIM(" + tk[i] + ")+";
                }
            }
            expr = expr.substring(0, expr.length() - 1);
            if (ltype == 0) {
                expr = "CAST(" + expr + " AS BIGINT)";
            } else {
                expr = "(" + expr + ")";
            }
            break;
        default: //Access, Oracle, PostgreSQL and the others
            for (int i = 0; i < num; i++) {
                if (tk[i] != null) { 
                    expr += tk[i] + ",";
                }
            }
            expr = expr.substring(0, expr.length() - 1);
            expr = "CONCAT(" + expr + ")";
            if (ltype == 0) {
                if (dbtype == Platform.DB2_WINDOWS_NET || dbtype == Platform.PROGRESS || dbtype == Platform.MS_ACCESS) {
                    expr = "BIGINT(" + expr + ")";
                } else if (dbtype == Platform.MYSQL) {
                    expr = "CAST(" + expr + " AS UNSIGNED)";
                } else {
                    expr = "CAST(" + expr + " AS NUMERIC)";
                }
            }
            break;
        }
        return expr;
    }
    
    /**
     * Pads the table number to two digits: 3 gives "T03." and 12 gives "T12.".
     */
    private static String Txx(int filen) {
        String txx = (filen < 10) ? "T0" + filen : "T" + filen;
        return txx + ".";
    }

    private static String quoteFld(String name, int dbtype) {
        return leftChar(dbtype) + name + rightChar(dbtype);
    }
    
    /**
     * An unregistered dbtype still resolves, through Delimiter's fallback to entry 99.
     */
    private static String leftChar(int dbtype) {
        String[] deli = Delimiter.delimiters(dbtype);
        return deli[0];
    }

    private static String rightChar(int dbtype) {
        String[] deli = Delimiter.delimiters(dbtype);
        return deli[1];
    }

    public static void main(String[] args) {
        //Test substr;    
        String expr = LogicalExpr.getLogicalExpr(1, "0, [ORDNUM]1, 1, 3,1", 1);
        System.out.println("0, [ORDNUM]1, 1, 3,1 = " + expr);
        
        //Test concat;
        expr = LogicalExpr.getLogicalExpr(3, "1, [ORDNUM]0 + [LSTPC]0, 0", 1);
        System.out.println("1, [ORDNUM]0 + [LSTPC]0, 0 = " + expr);

        String lg = "0, [CUSNO]0, 1, 3, 1";
        expr = LogicalExpr.getLogicalExpr(3, lg, 1);
        System.out.println(lg + "\n" + expr);

        lg = "1, [CUSNO] + [CMPNO],0";
        expr = LogicalExpr.getLogicalExpr(3, lg, 1);
        System.out.println(lg + "\n" + expr);
        
        lg = "1, [CUSNO]0 + [CNAME]1, 1";
        expr = LogicalExpr.getLogicalExpr(3, lg, 1);
        System.out.println(lg + "\n" + expr);
    }
    
}
