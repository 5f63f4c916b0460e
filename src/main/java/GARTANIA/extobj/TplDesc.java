/*
 * Looks up a description for a type and number pair and writes it back into the caller's array.
 * vals[0] is the type, vals[1] the number as text, and vals[2] receives the result.
 */
package GARTANIA.extobj;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TplDesc
{

  private Connection conn;
  private HttpServletRequest request;
  
  public TplDesc(Connection conn, HttpServletRequest request)
  {
    this.conn = conn;
    this.request = request;
  }
 
  
  
 
  public void getDesc(String[] vals)
  {
    String qtype = vals[0];
    int retrn = Integer.parseInt(vals[1]);
    String desc = "not found for CSMODL=" + qtype + "  CSAPP#=" + retrn;
    String qtable = Application.getQualifiedTable("FENNELIN88", request);
    String sql = "SELECT CSAPPD FROM " + qtable + 
                 " WHERE CSMODL=? AND CSAPP#=" + retrn;
    
    String cn = "" + conn;
    // A connection whose text form contains "mysql" queries a fixed table using column CSAPPP
    // instead.
    if (cn.indexOf("mysql") >= 0)
    {
      sql = "SELECT CSAPPD FROM MRCAPPLLIB.FENNELIN88 WHERE CSMODL=? AND CSAPPP=" + retrn;
      desc = "not found for CSMODL=" + qtype + "  CSAPPP=" + retrn;      
    }
    
    try (PreparedStatement pstmt = conn.prepareStatement(sql))
    {
      pstmt.setString(1, qtype);
      ResultSet rs = pstmt.executeQuery();
      if (rs.next())
        desc = rs.getString(1);
      rs.close();  
    }
    catch (SQLException sqle)
    {
      System.err.println("sql =  " + sql + "  conn=" + conn);
      sqle.printStackTrace();
    }
    // A missing row or SQL error leaves the not-found message; a non-numeric vals[1] throws before
    // this point.
    vals[2] = desc;
  } 

 
}
