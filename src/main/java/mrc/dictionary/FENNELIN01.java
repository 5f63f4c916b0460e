/*
 * Loads rows of the FENNELIN01 table, under a caller-supplied qualifier prefix, into objects
 * holding a record key, file number, file name, library, description, sequence and a CORETBL flag.
 * Static methods read one row by case-insensitive key or all rows, search an already loaded list,
 * and insert a row whose numbers come from the current column maxima. getTableList opens a
 * connection from the request, loads every row for the user's qualifier and disconnects, and
 * buildTableSelectList turns that list into an HTML select. Read methods print SQLExceptions and
 * return null or whatever was collected, while insert passes them on.
 */
package mrc.dictionary;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.util.StringUtils;

public class FENNELIN01 extends FENNELINBase{
  public String RECRD;
  public int FILNB;
  public String FILNM;
  public String LIBRA;
  public String FILDS;
  public String CORETBL;
  public int FILRSQ;

  /**
   * Returns null for a null key, for no matching row, or after an SQLException; only the first
   * matching row is used, CORETBL stays unset and LIBRA is not trimmed here.
   */
  public static FENNELIN01 recordByKey1(String qualifier,
                                      String RECRD,
                                      Connection conn){

    FENNELIN01 dct = null;
    if(RECRD == null){
      return dct;
    }

    try{
      String sql = "SELECT * FROM "+qualifier+"FENNELIN01 "+
               "WHERE UPPER(RECRD)=?";

      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, RECRD.toUpperCase());
      ResultSet rs = stmt.executeQuery();
      if(rs.next()){
        dct = new FENNELIN01();
        // Columns are read by position, so the table's column order must match; a null RECRD or
        // FILNM value makes trim throw a NullPointerException, which the SQLException handler does
        // not catch.
        dct.RECRD = rs.getString(1).trim();
        dct.FILNB = rs.getInt(2);
        dct.FILNM = rs.getString(3).trim();
        dct.LIBRA = rs.getString(4);
        dct.FILDS = rs.getString(5);
        dct.FILRSQ = rs.getInt(6);
      }
      rs.close();
      stmt.close();
    }
    catch(SQLException sqle){
      sqle.printStackTrace();
    }
    return dct;

  }
  public static List<FENNELIN01> allRecord(String qualifier,
                                         Connection conn){

    List<FENNELIN01> dct01s= new ArrayList<>();
    FENNELIN01 dct = null;

    try{
      Statement stmt = conn.createStatement();
      String sql = "SELECT * FROM "+qualifier+"FENNELIN01 ";

      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()){
        dct = new FENNELIN01();
        dct.RECRD = rs.getString(1).trim();
        dct.FILNB = rs.getInt(2);
        dct.FILNM = rs.getString(3).trim();
        dct.LIBRA = rs.getString(4);
        // LIBRA is normalised to an empty string so that buildTableSelectList can trim it without
        // a null check.
        dct.LIBRA = dct.LIBRA==null?"":dct.LIBRA.trim();
        dct.FILDS = rs.getString(5);
        dct.FILRSQ = rs.getInt(6);
        dct.CORETBL = rs.getString(7);
        dct01s.add(dct);
      }
      rs.close();
      stmt.close();
    }
    catch(SQLException sqle){
      sqle.printStackTrace();
    }
    return dct01s;

  }
  /**
   * The match is exact and case-sensitive, and the first equal element wins; the key must be
   * non-null because equals is called on it.
   */
  public static FENNELIN01 recordByRECRDFromList(String RECRD,
                                               List records){
    FENNELIN01 dct = null;
    FENNELIN01 dct1 = null;
    for(Iterator iter = records.iterator(); iter.hasNext(); ){
      dct = (FENNELIN01)iter.next();
      if(RECRD.equals(dct.RECRD)){
        dct1 = dct;
        break;
      }
    }
    return dct1;
  }
  public static boolean isTableInDCT01(String table,
                                       List records){
    boolean exist = false;
    // A null or blank name counts as present, so the method returns true without scanning.
    if(table == null || table.trim().length() == 0)
        return true;
    for(Iterator iter = records.iterator(); iter.hasNext(); ){
      FENNELIN01 dct = (FENNELIN01)iter.next();
      String table1 = table.toUpperCase();
      String filnm1 = dct.FILNM.toUpperCase();
      // The argument is upper-cased and trimmed, and FILNM (trimmed on load) is upper-cased, so "
      // cust " matches CUST.
      if(table1.trim().equals(filnm1)){
        exist = true;
        break;
      }
    }
    return exist;
  }


  /**
   * recrd fills both the RECRD and FILNM columns, and the last column is always "N".
   */
  public static void insert(String qualifier,
                            String recrd,
                            String desc,
                            String lib,
                            Connection conn) throws SQLException{

    // Values bind by position, so their order must follow the column order of FENNELIN01.
    String sql = "INSERT INTO "+qualifier+"FENNELIN01 VALUES(?,?,?,?,?,?,?)";

    int[] seq = new int[2];
    getNextSeq01(qualifier,conn,seq);
    PreparedStatement ps = conn.prepareStatement(sql);
    ps.setString(1,recrd);
    ps.setInt(2,seq[0]);
    ps.setString(3,recrd);
    ps.setString(4,lib);
    ps.setString(5,desc);
    ps.setInt(6,seq[1]);
    ps.setString(7,"N");
    ps.execute();
    ps.close();
  }
  /**
   * Writes max+10 for each column into seq; on an empty table MAX yields SQL NULL, getInt returns
   * 0, and the first row gets 10 and 10, while maxima 40 and 120 give 50 and 130.
   */
  private static void getNextSeq01(String qualifier,
                                   Connection conn,
                                   int[] seq)
                                     throws SQLException {

    int filnb = 0;
    int filrsq = 0;
    seq[0] = filnb;
    seq[1] = filrsq;

    String sql = "";
    Statement stmt = conn.createStatement();

    sql = "SELECT max(FILNB), max(FILRSQ) "+
          " FROM "+qualifier+"FENNELIN01";

    ResultSet rs = stmt.executeQuery(sql);
    if (rs.next()){
      filnb = rs.getInt(1);
      filrsq = rs.getInt(2);
      seq[0] = filnb;
      seq[1] = filrsq;
    }
    seq[0] = seq[0]+10;
    seq[1] = seq[1]+10;

    rs.close();
    stmt.close();
  }
  /**
   * The list is fully loaded before the connection is released.
   */
  public static List<FENNELIN01> getTableList(HttpServletRequest request){
    GARTANIABaseServlet serv = new GARTANIABaseServlet();
    Connection conn = serv.getConn(request, " ");
    String qli = Application.getUserLibFileQualifier(request);
    List<FENNELIN01> tables = FENNELIN01.allRecord(qli, conn);
    serv.disconnect(conn, request);
    return tables;
  }
  public static String buildTableSelectList(List<FENNELIN01> tables, String qTable, String selName){
    StringBuilder str = new StringBuilder();
    // String.format renders the null qTable as the text "null", so this leading option has value
    // and label "null".
    if(qTable == null){
      String mrcDft = "<option value=\"%s\">%s</option>\n";
      mrcDft = String.format(mrcDft, qTable,qTable);
      str.append(mrcDft);
    }
    for(FENNELIN01 table:tables){
      String tableNm = table.FILNM.trim();
      String qliTable = table.LIBRA.trim()+"."+tableNm;
      // The key compared is LIBRA.FILNM, case-insensitively, so LIB1.CUST is selected for
      // "lib1.cust".
      String selec = qliTable.equalsIgnoreCase(qTable)?" selected":"";
      // The description is appended only when it differs from the name, giving for example
      // "CUST-Customers".
      String desc = (tableNm.equals(table.FILDS)?tableNm:tableNm+"-"+table.FILDS);
      String option = "<option value=\"%s\" %s>%s</option>\n";
      option = String.format(option, qliTable,selec,desc);
      str.append(option);
    }
    String sel = "<select id=\"$SEL-TABLE\" name=\"$SEL-TABLE\">"+str.toString()+"</select>";
    // The placeholder appears in both the id and name attributes, and both receive selName.
    sel = StringUtils.replace(sel, "$SEL-TABLE", selName);
    return sel;
  }
  @Override
  public String toString() {
    return this.FILNM + " - " + this.FILDS;
  }
}
