/*
 * Reads FENNELIN01 rows into MRCDCTAA objects and creates the MRCDCTAA table when it is missing.
 * recordByKey1 looks up one row by RECRD, ignoring case, and recordByRECRDFromList searches a list
 * that is already loaded. checkCreate works through HelperUtil against a data source name.
 */
package mrc.dictionary;

import GARTANIA.helper.HelperUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;

public class MRCDCTAA extends FENNELINBase {

  /**
   * Filled from columns 1 to 6 of FENNELIN01, in this order.
   */
  public String RECRD;
  public int FILNB;
  public String FILNM;
  public String LIBRA;
  public String FILDS;
  public int FILRSQ;

  /**
   * Column definitions placed right after the table name in CREATE TABLE.
   */
  public static final String COLUMNS_STR="(USERNAME char(30), LIBNAME char(30), TBLNAME char(30) ," +
       " TBLDESC char(50) ,  NUMCOLS decimal(4,0) ,  AUTHRTY decimal(2,0) ," +
       "CRTDATE date ,  NUMTEMP decimal(6,0) ,  STRTEMP char(50))";



  /**
   * Loads FENNELIN01 record from table.
   *
   * @return DCT data object.
   */
  public static MRCDCTAA recordByKey1(String qualifier, String RECRD, Connection conn) {
    MRCDCTAA dct = null;
    // A null key returns null without running a query.
    if (RECRD == null) {
      return dct;
    }
    try {
      // qualifier is joined to FENNELIN01 with no separator, so it must carry its own (e.g. "LIB.").
      // Matching is case-insensitive and only the first row is used.
      String sql = "SELECT * FROM "+qualifier+"FENNELIN01 WHERE UPPER(RECRD)=?";

      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, RECRD.toUpperCase());

      ResultSet rs = stmt.executeQuery();
      if (rs.next()) {
        dct = new MRCDCTAA();
        // RECRD and FILNM are trimmed. LIBRA and FILDS keep any padding.
        dct.RECRD = rs.getString(1).trim();
        dct.FILNB = rs.getInt(2);
        dct.FILNM = rs.getString(3).trim();
        dct.LIBRA = rs.getString(4);
        dct.FILDS = rs.getString(5);
        dct.FILRSQ = rs.getInt(6);
      }
      rs.close();
      stmt.close();
    } catch (SQLException sqle) {
      // Failures are logged and printed. The method then returns whatever was built, which is null
      // when no row was read.
      MrcUtilComm.log("FENNELIN01.recordByKey1(): ", sqle);
      sqle.printStackTrace();
    }
    return dct;
  }

  /**
   * On SQL Server the name becomes, for example, "LIB.dbo.MRCDCTAA". Returns null when the table
   * exists, and otherwise returns the result of HelperUtil.runSql for the CREATE statement.
   */
  public static String checkCreate(String ds, String lib, int dbtype) {
    String dbo = (dbtype==Platform.MS_SQL_SERVER)? ".dbo":"";
    String qtable = lib + dbo+".MRCDCTAA";
    boolean exist = HelperUtil.checkTableExists(ds, qtable);
    if (exist) return null;
    String sql = "CREATE TABLE " + qtable + COLUMNS_STR;
    return HelperUtil.runSql(ds, sql, true);
  }


  /**
   * Uses a raw list and casts each element to MRCDCTAA, so any other element type throws
   * ClassCastException. Matching is exact and case-sensitive, unlike recordByKey1, and RECRD must
   * not be null.
   */
  public static MRCDCTAA recordByRECRDFromList(String RECRD, List records) {
      MRCDCTAA dct = null;
      MRCDCTAA found = null;
      Iterator iter = records.iterator();
      while (iter.hasNext()) {
           dct = (MRCDCTAA) iter.next();
           if (RECRD.equals(dct.RECRD)) {
              found = dct;
              break;
           }
      }
      return found;
  }

}
