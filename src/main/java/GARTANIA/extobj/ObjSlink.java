/*
 * Adds or removes a link between a source and a target entry, chosen by FUNC. For "A", getValues
 * sets the next SEQNO and the target's description and program. writeDCT93 then inserts the
 * FENNELIN93 link row, and writeDCT94 inserts a FENNELIN94 row for each target field found among
 * the source fields, directly or through a synonym. For "D", deleteRecord removes the link row,
 * renumbers the later ones and clears the pair's FENNELIN94 rows. One Model carries the values
 * between these steps.
 */
package GARTANIA.extobj;

import GARTANIA.GARTANIAUtil;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mrc.dictionary.FENNELIN11;

public class ObjSlink extends MrcObjBase
{
  @Override
  public void callObj(HttpServletRequest request, HttpServletResponse response, Connection conn)
  {   
    Model model = new Model();
    String func = getParm(request, "FUNC", "");
    try
    {
      // SAPPLN goes through Integer.parseInt, so an empty or non-numeric value throws before any
      // lookup; the generic catch below swallows it and nothing is written.
      if (func.equals("A")) 
      {
        model.SATYPE = getParm(request, "SATYPE",  "");
        model.SAPPLn = Integer.parseInt(getParm(request, "SAPPLN", ""));
        model.TATYPE = getParm(request, "TATYPE", "");
        model.TAPPLn = getParm(request, "TAPPLN", 99999);
        // Must run before both writes, because it sets SEQNO, TADESC, TAPGM and the defaults they
        // insert. If no target row is found, TADESC stays null and the trim in writeDCT93 throws,
        // so the catch below ends the request with no row written.
        getValues(conn, model, request);
        writeDCT93(model, conn, request);
        writeDCT94(model, conn, request);
      }
      if (func.equals("D"))  
      {
        model.SATYPE = getParm(request, "SATYPE",  "");
        model.SAPPLn = getParm(request, "SAPPLN",  99999);
        model.TATYPE = getParm(request, "TATYPE", "");
        model.TAPPLn = getParm(request, "TAPPLN", 99999);
        model.SEQNO = getParm(request, "SEQNO",  0);
        deleteRecord(model, conn, request);
      }
    }
    catch (SQLException sqle)
    { System.err.println("ObjSlink.callObj(): " + sqle);
      sqle.printStackTrace();   }
    catch (Exception e)
    {
      System.err.println("ObjSlink.callObj(): " + e);
    }
    // Set after the try on every path, including failed database work and unknown FUNC values.
    redirectUrl = "GARTANIA.MRC9250";
  }
  

  public void writeDCT93(Model model, Connection conn, HttpServletRequest request) throws SQLException
  {
    String dct = Application.getQualifiedTable("FENNELIN93", request);
    StringBuffer sb = new StringBuffer();
    // Ten values in table column order. The six placeholders take SATYPE, TATYPE, TAPGM, the
    // description, TASLNK and TAPRC, while SAPPLn, SEQNO, TAPPLn and TOBSQn are written into the
    // SQL text as numbers.
    sb.append("INSERT INTO " + dct + " VALUES(");
    sb.append("?,");
    sb.append(model.SAPPLn +",");
    sb.append(model.SEQNO +",");
    sb.append("?,");
    sb.append(model.TAPPLn + ",");
    sb.append("?,");
    // Descriptions over 30 characters are cut to 27 plus "...", so a 40-character value is stored
    // as 30 characters, while a 30-character one is kept whole.
    String pdesc = model.TADESC.trim();
    if (pdesc.length() > 30) 
      pdesc = pdesc.substring(0,27) + "...";
    sb.append("?,");
    sb.append("?,");
    sb.append("?,");
    sb.append(model.TOBSQn + ")");
    
    
    PreparedStatement pstmt = conn.prepareStatement(sb.toString());
    pstmt.setString(1, model.SATYPE);
    pstmt.setString(2, model.TATYPE);
    pstmt.setString(3, String.valueOf(model.TAPGM));
    pstmt.setString(4, pdesc);
    pstmt.setString(5, String.valueOf(model.TASLNK));
    pstmt.setString(6, String.valueOf(model.TAPRC));
    pstmt.executeUpdate();
  }
  
  
// --------------------------------------------------------------

  public void writeDCT94(Model model, Connection conn, HttpServletRequest request) throws SQLException
  {
    // Target field names are read from FENNELIN98 for the target's type and number, and source
    // field names from a table chosen by SATYPE. Each target field is then matched against the
    // source list, either directly or through its synonyms.
    String satype = model.SATYPE;
    int sappln = model.SAPPLn;
    
    String dct94 = Application.getQualifiedTable("FENNELIN94", request);
    String sql = "DELETE FROM " + dct94 + 
                 " WHERE SATYPE=? AND SAPPL#=" + sappln ;
    sql = Application.checkPound(sql, request);
    Statement stmt = conn.createStatement();
    
    String tatype = model.TATYPE;
    // The lookup below uses the mapped type, but the inserted rows keep this unmapped value as
    // their second column.
    String tatype0 = model.TATYPE;  // original tatype
    tatype = (tatype.equals("G")) ? "I" : tatype;  // Treat group as interactive. 
    int tappln = model.TAPPLn;
    
    // Retrieve report fields or image fields (user-select fields)
    Vector targetKeys = new Vector();
    String dct98 = Application.getQualifiedTable("FENNELIN98", request);
    // Ordered by SEQNO so the mapping rows follow the target's field order.
    sql = "SELECT FIELD, SEQNO FROM " + dct98 +
          " WHERE QTYPE=? AND RETRN=" + tappln + 
          " ORDER BY SEQNO";
    PreparedStatement qstmt = conn.prepareStatement(sql);
    qstmt.setString(1, tatype);
    ResultSet rs = qstmt.executeQuery();
    while (rs.next())
    {
      targetKeys.add(rs.getString(1));
    }
    
    StringBuffer sb = new StringBuffer();
    sb.append("INSERT INTO " + dct94 + " VALUES(");
    sb.append("?,");
    sb.append( sappln   + ",");
    sb.append("?,");
    sb.append( tappln   + ",");
    // Seven values: the two types are bound once and stay set, and the two numbers are in the
    // text. Placeholders 3 and 4 are rebound for each matched field, and the last column is always
    // 'N'.
    sb.append("?,?,'N')");
    
    PreparedStatement pstmt = conn.prepareStatement(sb.toString());
    pstmt.setString(1, satype);
    pstmt.setString(2, tatype0);
    
    // Get the list of fields for the source application (includes
    // main fields and all files).  Also, get list of synonyms
    // for image fields.
    String dct52 = Application.getQualifiedTable("FENNELIN52", request);
    if (model.SATYPE.equals("I"))
      dct52 = Application.getQualifiedTable("FENNELIN15", request);
    else if (model.SATYPE.equals("R"))
      dct52 = Application.getQualifiedTable("FENNELIN25", request);
    sql = "SELECT FIELD FROM " + dct52 +
        " WHERE RETRN=" + sappln;
    List fields = new ArrayList();
    rs = stmt.executeQuery(sql);
    while (rs.next())
    {
      // Trimmed to match the trimmed target keys, since isInFieldsList uses exact equals.
      fields.add(rs.getString(1).trim());
    }
    String qualifier = Application.getUserLibFileQualifier(request);
    List synonyms = FENNELIN11.allRecords(qualifier, conn);
    
    // Compare report fields or image fields (user-select) 
    // with fields exist in application fields    
    for (int i = 0; i < targetKeys.size(); i++)
    {
      String key = (String) targetKeys.elementAt(i);
      key = key.trim();
      if (isInFieldsList(key, fields))
      {
        pstmt.setString(3, key);
        pstmt.setString(4, key);
        pstmt.executeUpdate();
      }
      else  // look for synonyms in fields list
      {
        // Otherwise every synonym present in the source list adds its own row, with the synonym
        // first and the target key second, so one key can yield several rows. A key with no match
        // is skipped without notice.
        List syms = FENNELIN11.synonyms(key, synonyms);
        Iterator iter = syms.iterator();
        while (iter.hasNext())
        {
          String sym = (String) iter.next();
          if (isInFieldsList(sym, fields))
          {
            pstmt.setString(3, sym);
            pstmt.setString(4, key);
            pstmt.executeUpdate();
          }
        }
      }
    }
  } 
  
  private boolean isInFieldsList(String fld, List fields)
  {
    boolean found = false;
    Iterator iter = fields.iterator();
    while(iter.hasNext())
    {
      String field = (String) iter.next();
      if (fld.equals(field))
      {
        found = true;
        break;
      }
    
    }
    return found;    
  }
  
// --------------------------------------------------------------
  
  public void getValues(Connection conn, Model model, HttpServletRequest request)
  {
    // Defaults that writeDCT93 inserts: both flags "N" and TOBSQn 0, never changed later in this
    // class.
    model.TASLNK = "N";
    model.TAPRC = "N";
    model.TOBSQn = 0;
    // Program column for the R and default lookups is GRPNAM when TATYPE is G, else RPTNAM; the M
    // lookup uses PRGNAM instead.
    String pgmnam = "RPTNAM";
    if (model.TATYPE.equals("G"))
      pgmnam = "GRPNAM";
    int seqno = 0;
    String sql = "";
    ResultSet rs = null;
    try
    {
      Statement stmt = conn.createStatement();
    
      String dct93 = Application.getQualifiedTable("FENNELIN93", request);
      // The next number is MAX(SEQNO)+1 within the same SAPPLn and SATYPE, so rows 1 to 3 give 4.
      // With no rows, MAX yields SQL null, getInt reads it as 0, and the first link gets 1.
      sql = "SELECT MAX(SEQNO) FROM " + dct93 +
              " WHERE SAPPL#=" + model.SAPPLn + 
              " AND SATYPE=?" ;
      sql = Application.checkPound(sql, request);
      PreparedStatement pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, model.SATYPE);
      rs = pstmt.executeQuery();
      if (rs.next())
      {
        seqno = rs.getInt(1);
      }
      seqno++;  // Set sequence number to the next one
      model.SEQNO = seqno;
      rs.close();
      
      String dct50 = Application.getQualifiedTable("FENNELIN50", request);      
      String dct14 = Application.getQualifiedTable("FENNELIN14", request);
      String dct24 = Application.getQualifiedTable("FENNELIN24", request);
      // Target table by TATYPE: M reads FENNELIN50, R reads FENNELIN24, and every other type, G
      // included, reads FENNELIN14.
      if (model.TATYPE.equals("M"))
        sql = "SELECT RETRN, RETDS, PRGNAM FROM " + dct50 +
            " WHERE RETRN=" + model.TAPPLn;
      else if (model.TATYPE.equals("R"))
        sql = "SELECT RETRN, RETDS, " + pgmnam + " FROM " + dct24 +
            " WHERE RETRN=" + model.TAPPLn;
      else
        sql = "SELECT RETRN, RETDS, " + pgmnam + " FROM " + dct14 +
            " WHERE RETRN=" + model.TAPPLn;        
      rs = stmt.executeQuery(sql);
      // Only the first row is used; with none, TADESC and TAPGM keep their prior values, which are
      // null on a new Model.
      if (rs.next())
      {
        model.TADESC = rs.getString(2);
        model.TAPGM  = rs.getString(3);
      }
      
      rs.close();
    }
    catch (SQLException e)
    {
      // Logged with the last statement text and not rethrown, so callObj still goes on to the
      // writes with whatever values were set.
      GARTANIAUtil.logInfo(this.getClass().getName(), "sql="+sql);
      GARTANIAUtil.logerr(this.getClass().getName(), e.getMessage(), e);
    }
  }
  

  public boolean deleteRecord(Model model, Connection conn, HttpServletRequest request)
  {
    boolean hasRecord = true;
    String sqlstmt = "";
    try
    {
      int seqno = model.SEQNO;
      Statement stmt = conn.createStatement();
      String dct93 = Application.getQualifiedTable("FENNELIN93", request);
      sqlstmt = "DELETE FROM " + dct93 + 
               " WHERE SAPPL#=" + model.SAPPLn + 
               " AND SATYPE=?" +
               " AND SEQNO="+model.SEQNO;
      sqlstmt = Application.checkPound(sqlstmt, request);
      PreparedStatement pstmt = conn.prepareStatement(sqlstmt);
      pstmt.setString(1, model.SATYPE);
      pstmt.executeUpdate();
      pstmt.close();
      
      // Shift the following sequence numbers down by one
      int rowCount = 1;
      // Moves SEQNO n+1 to n, then n+2 to n+1, until an update touches no row. Deleting 3 from
      // rows 1 to 5 moves 4 to 3 and 5 to 4, then finds no 6 and stops. The loop runs even if no
      // row was deleted, and it stops at the first gap in the numbering.
      while (rowCount > 0)
      {
        seqno++;
        int seqnoNext = seqno-1;
        String sqlupd = "UPDATE " + dct93 +
            " SET SEQNO=" + seqnoNext + 
            " WHERE SAPPL#=" + model.SAPPLn + 
            " AND SATYPE=? AND SEQNO =" +seqno ;
        sqlupd = Application.checkPound(sqlupd, request);
        PreparedStatement upd = conn.prepareStatement(sqlupd);
        upd.setString(1, model.SATYPE);
        rowCount = upd.executeUpdate(); 
        upd.close();
      }
               
      String dct94 = Application.getQualifiedTable("FENNELIN94", request);
      // Removes every mapping row for this source and target pair, whatever its SEQNO.
      sqlstmt = "DELETE FROM " + dct94 + 
          " WHERE SAPPL#=" + model.SAPPLn + 
          " AND SATYPE=?" +
          " AND TAPPL#=" + model.TAPPLn+ 
          " AND TATYPE=?";
      sqlstmt = Application.checkPound(sqlstmt, request);
      pstmt = conn.prepareStatement(sqlstmt);
      pstmt.setString(1, model.SATYPE);
      pstmt.setString(2, model.TATYPE);
      rowCount = pstmt.executeUpdate();
      pstmt.close();
      stmt.close();
    }
    catch (SQLException e)
    {
      // Logged, not rethrown; statements that ran before the failure are not undone here.
      prt("sql=" + sqlstmt, e);
    }
    return hasRecord;
  } 

  // -----------------------------------------------------------------------
  
  Model getModel1(HttpServletRequest req)
  {
    Model model = new Model();
    model.SATYPE = getAppQtype(req);
    model.SAPPLn = Integer.parseInt(getAppNumber(req));
    model.TATYPE = getParm(req, "TATYPE", "");
    model.TAPPLn = getParm(req, "TAPPLN", 99999);    
    return model;
  }
  
// ---------------------------------------------------------
  
  static class Model
  {
    /**
     * State shared between the steps; a new Model has null strings and zero numbers until the
     * request or getValues fills them.
     */
    String SATYPE;
    int SAPPLn;
    int SEQNO;
    String TATYPE;
    int TAPPLn;
    String TAPGM;
    String TADESC;
    String TASLNK;
    String TAPRC;
    int  TOBSQn;   
  }
  
}
