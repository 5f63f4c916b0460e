/*
 * Limits a SQL statement on alias T01 to rows whose PROFL is blank or equals the user, unless the
 * user's MRCPRFIL row has ALLAPP set to "Y". The profile table is qualified the same way as the
 * statement's FROM table: with .dbo., with a library, or not at all.
 */
package GARTANIA;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Comm {
   
   public static String ModifySQL(String sql0, String user, Connection conn) {
       String sql = sql0;

       int pos = sql.indexOf("FROM ");
       int endPos = sql.indexOf(" T01 ");
       // Requires "FROM " to occur before " T01 "; the text between them is used only to detect
       // the qualification style.
       String mrcprfil = sql.substring(pos,endPos);
       int dotPos = mrcprfil.indexOf(".dbo.");
       if (dotPos > 0) 
          mrcprfil = " FROM MRCAPPLLIB.dbo.MRCPRFIL " ;
       else
       {
          dotPos = mrcprfil.indexOf(".");
          if (dotPos > 0) 
             mrcprfil = " FROM MRCAPPLLIB.MRCPRFIL" ;
          else
             mrcprfil = " FROM MRCPRFIL " ;
       }
          
       //check if user allowed to all APP
       boolean authorizedToAllApp = authorizedToAllApp(mrcprfil, user, conn);
       if (authorizedToAllApp) return sql0;
       
       // quotes in the user name are doubled so it stays inside the literal
       String quotedUser = String.valueOf(user).replace("'", "''");

       //check if has a where clause;
       pos = sql.indexOf(" WHERE ");
       // An existing WHERE keeps its conditions after an added AND, so "SELECT * FROM X T01 WHERE
       // A=1" for user JIN becomes "SELECT * FROM X T01 WHERE ( T01.PROFL=' ' OR T01.PROFL='JIN')
       // AND A=1". The +7 skips " WHERE ".
       if (pos > 0) {
          String newwhere = " WHERE ( T01.PROFL=' ' OR T01.PROFL='" + quotedUser +"') AND ";
          sql = sql.substring(0,pos) + newwhere + sql.substring(pos+7);
          return sql;          
       }
       
       //add new where clause
       pos = sql.indexOf(" T01 ");
       // Without a WHERE, the clause goes right after " T01 ", ahead of any ORDER BY that follows.
       if (pos > 0) {
          String newwhere = " WHERE ( T01.PROFL=' ' OR T01.PROFL='" + quotedUser +"') ";
          sql = sql.substring(0,pos+5) + newwhere + sql.substring(pos+5);
          return sql;          
       }
       
       return sql;
   }
   
  /**
   * Only the first matching profile row counts. A SQL error leaves the result false, so the PROFL
   * filter is applied.
   */
  public static boolean authorizedToAllApp(String mrcprfil, String user, Connection conn) {
    boolean authorizedToAllApp = false;
    try {
      String sql = "SELECT USRPRF, ALLAPP " + mrcprfil + " WHERE USRPRF=?";
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, user);
      ResultSet rs = stmt.executeQuery();
      if(rs.next()) {
         String allapp = rs.getString(2);
         if (allapp != null && allapp.equals("Y")) 
            authorizedToAllApp = true; 
      }
      rs.close();
      stmt.close();
    } catch (SQLException sqle) {
       sqle.printStackTrace();
    } 
    return authorizedToAllApp;
  }

   public static void main(String[] args) {
      System.out.println("new sql=" + Comm.ModifySQL("", "JIN", null));
   }

}
