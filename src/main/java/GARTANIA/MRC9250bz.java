package GARTANIA;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

final class MRC9250bz extends GARTANIABase {
  
  /**
   * Returns links ordered by SEQNO and never null. A null argument throws NullPointerException.
   * After an SQLException the error is logged and the links read so far are returned, possibly
   * none.
   */
  final Iterator getLinks(HttpServletRequest request,
  Connection conn){
    if(request  == null){
      throw new NullPointerException("request object is null!");
    }
    if(conn  == null){
      throw new NullPointerException("connection object is null!");
    }
    
    String retrnp = getAppNumber(request);
    int    retrn  = Integer.parseInt(retrnp);
    String qtype  = getAppQtype(request);
    Vector  links = new Vector();
    
    String sql = "";
    try{
      String dct = getQualifiedTable("FENNELIN93",request);
      // The application number is an int from parseInt. The type is bound as a parameter.
      sql =  "SELECT * FROM "+dct+
      " WHERE SAPPL#="+retrn+
      " AND SATYPE=?"+
      " ORDER BY SEQNO";
      sql = checkPound(sql, request);
      Slink link = null;
      
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, qtype);
      ResultSet rs = stmt.executeQuery();
      while(rs.next()){
        link = new Slink();
        // Columns are read by position under SELECT *, so this depends on the table's column
        // order.
        link.SEQNO  = rs.getInt(3);
        link.TATYPE = rs.getString(4);
        link.TAPPLn = rs.getInt(5);
        // link description
        link.TADESC = rs.getString(7);
        // Store set of links
        links.add(link);
      }
      
    }catch(SQLException sqle){
      GARTANIAUtil.logerr(getClass().getName(),
      "SQL error in MRC9250bz():", sqle);
    }
    return links.iterator();
  }//eom
  
  
  /**
   * getLinks fills only SEQNO, TATYPE, TAPPLn and TADESC. The other fields keep their defaults.
   */
  static class Slink{
    String SATYPE;// right menu link type
    int    SAPPLn;// right menu link program number
    int    SEQNO; // sequence number
    String TATYPE;// left menu link (target) type
    int    TAPPLn;// left menu link (target) program number
    String TAPGM; // left menu link (target) program name
    String TADESC;// left menu link description
    String TASLNK;
    String TAPRC;
    int    TOBSQn;
  }
  
} //end of class
