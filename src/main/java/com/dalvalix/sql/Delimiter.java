/*
 * Maps a numeric database type to the opening and closing characters that quote identifiers. Type
 * 3 gets square brackets, type 7 gets backticks and the other registered types get double quotes.
 * An unregistered type falls back to entry 99.
 */
package com.dalvalix.sql;

import java.util.Hashtable;

public abstract class Delimiter {
    private static final String[] delimitdoubleQuote = new String[] {"\"", "\""};
    private static final String[] delimitSQLServer = new String[] {"[", "]"};  // MS SQL Server
    private static final String[] delimitPie = new String[] {"`", "`"};
    private static final String[] delimitPostgresql = new String[] {"\"", "\""};
    /**
     * Filled once by the static block below and only read afterwards.
     */
    private static Hashtable delimiters = new Hashtable();

    static {
        delimiters.put(new Integer(0), delimitdoubleQuote); // JDBC
        delimiters.put(new Integer(1), delimitdoubleQuote); // DB2
        delimiters.put(new Integer(5), delimitdoubleQuote);
        delimiters.put(new Integer(3), delimitSQLServer);
        delimiters.put(new Integer(4), delimitdoubleQuote); // Oracle
        delimiters.put(new Integer(7), delimitPie);
        delimiters.put(new Integer(8), delimitPostgresql);  // postgresql
        delimiters.put(new Integer(99), delimitdoubleQuote);
    }
    
    /**
     * Returns the stored array itself. For example, delimiters(3) gives "[" and "]", while type 2
     * is not registered and resolves through entry 99 to double quotes.
     */
    public static String[] delimiters(int dbtype) {        
        String[] delimiter = (String[])delimiters.get(new Integer(dbtype)) ;
        if (delimiter == null) delimiter = (String[])delimiters.get(new Integer(99)) ;
        return delimiter;
    }
    

    public static void main(String[] args) {
        System.out.println("1: " + delimiters(1)[0] + ", " + delimiters(1)[1]);
        System.out.println("3: " + delimiters(3)[0] + ", " + delimiters(3)[1]);
        System.out.println("7: " + delimiters(7)[0] + ", " + delimiters(7)[1]);
    }

}
