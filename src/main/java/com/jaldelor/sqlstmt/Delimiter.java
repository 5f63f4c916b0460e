/*
 * Maps a database type code to its left and right identifier delimiters, held in a static table
 * filled once when the class loads. According to the table's own comments, type 3 gets square
 * brackets, type 7 backticks, and type 4, type 8 and the other listed codes double quotes. Any
 * code not in the table falls back to entry 99.
 */
package com.jaldelor.sqlstmt;

import java.util.Hashtable;

public abstract class Delimiter {
    private static final String[] delimitdoubleQuote = { "\"", "\"" };
    private static final String[] delimitSQLServer = { "[", "]" };
    private  static final String[] delimitPie = {"`","`"};   
    private static final String[] delimitPostgresql = {"\"", "\""};

    private static Hashtable<Integer,String[]> delimiters = new Hashtable<Integer,String[]>();
  static{       
    delimiters.put(new Integer(0), delimitdoubleQuote);
    delimiters.put(new Integer(1), delimitdoubleQuote);
    delimiters.put(new Integer(5), delimitdoubleQuote);
    delimiters.put(new Integer(3), delimitSQLServer);    //Sql Server 
    delimiters.put(new Integer(4), delimitdoubleQuote);  //Oracle  
    delimiters.put(new Integer(7), delimitPie);          //Pie Cloud Service
	delimiters.put(new Integer(8), delimitPostgresql);	 //Postgresql
    delimiters.put(new Integer(14), delimitdoubleQuote);
    delimiters.put(new Integer(99), delimitdoubleQuote);
  }
  
  
  /**
   * dbtype: 3-SqlServer, 4-Oracle, 7: Pie Cloud Service 8:postgresql
   * @param dbtype int
   * @return String[] left and right delimiter; unknown types use the default (99)
   */
  public static String[] delimiters(int dbtype){
    String[] delimiter = delimiters.get(new Integer(dbtype));
    if(delimiter == null){
      delimiter = delimiters.get(new Integer(99)); // default
    }
    return delimiter;
  }
  
  /**
   * Prints the delimiter pairs for types 1, 3 and 7 to standard output.
   */
  public static void main(String[] args) { 
    System.out.println("1: "+ delimiters(1)[0] + ", " + delimiters(1)[1]);
    System.out.println("3: "+ delimiters(3)[0] + ", " + delimiters(3)[1]);
    System.out.println("7: " + delimiters(7)[0] + ", " + delimiters(7)[1]);
  }
}
