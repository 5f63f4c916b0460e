/*
 * Stores key/value properties for an application, keyed by RETRN, APPTYPE (held in qtype) and
 * PROPKEY. The readers build objects through the constructor and fill the four property fields.
 * insertUpdate calls recordByKey to decide between insert and update. recordFromList searches a
 * list that records has already loaded, without going back to the database. In records and
 * recordsByKey only, a qualifier that already contains "MRCDCTPROP" is taken as the full table
 * name instead of a prefix. Every SQL error is logged and swallowed, so callers see an empty list,
 * null or no change.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCDCTPROP extends FENNELINBase {

  private static Logger log = LogManager.getLogger(MRCDCTPROP.class);

  /**
   * Table columns 3 to 6, in the order insert writes them after APPTYPE and RETRN.
   */
  public String PROPTYPE, PROPKEY, PROPVALUE, OPTIONAL;


  /**
   * Sets only the key fields; the property fields start as null until a reader or the caller fills
   * them.
   */
  public MRCDCTPROP(String qtype, int retrn) {
    this.qtype = qtype;
    this.retrn = retrn;
  }

  /**
   * Returns every property for one application and type. The list is empty when no rows match or
   * the query fails.
   */
  public static List<MRCDCTPROP> records(String qualifier, int retrn, String qtype, Connection conn) {
    List<MRCDCTPROP> records = new ArrayList<MRCDCTPROP>();
    String sql="";

    try {
      sql = "SELECT * FROM " + qualifier + "MRCDCTPROP WHERE RETRN="+retrn+" AND APPTYPE=?";
      // For example, a qualifier of "LIB.MRCDCTPROP" produces "SELECT * FROM LIB.MRCDCTPROP"
      // instead of "LIB.MRCDCTPROPMRCDCTPROP".
      if (qualifier.indexOf("MRCDCTPROP") >= 0) {
        sql = "SELECT * FROM " + qualifier + " WHERE RETRN="+retrn+" AND APPTYPE=?";
      }
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, qtype);
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        MRCDCTPROP dct = new MRCDCTPROP(qtype,retrn);
        dct.PROPTYPE  = nu(rs.getString("PROPTYPE"));
        dct.PROPKEY   = nu(rs.getString("PROPKEY"));
        dct.PROPVALUE = nu(rs.getString("PROPVALUE"));
        dct.OPTIONAL  = nu(rs.getString("OPTIONAL"));
        records.add(dct);
      }
      rs.close();
      stmt.close();
    } catch (SQLException sqle) {
      log.error(sql, sqle);
    }
    return records;
  }

  /**
   * Finds every application and type with a given property key and value. Columns are read by
   * position: 1 APPTYPE, 2 RETRN, 3 PROPTYPE, 6 OPTIONAL. PROPKEY and PROPVALUE are copied from
   * the arguments, not from the row.
   */
  public static List<MRCDCTPROP> recordsByKey(String qualifier, String key, String val, Connection conn) {
    List<MRCDCTPROP> records = new ArrayList<MRCDCTPROP>();
    String sql="";

    try {
      sql = "SELECT * FROM " + qualifier + "MRCDCTPROP WHERE "+" PROPKEY=? AND PROPVALUE=?";
      if (qualifier.indexOf("MRCDCTPROP") >= 0) {
        sql = "SELECT * FROM " + qualifier + " WHERE "+" PROPKEY=? AND PROPVALUE=?";
      }
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, key);
      stmt.setString(2, val);
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        String qtype = nu(rs.getString(1));
        int retrn = rs.getInt(2);
        MRCDCTPROP dct = new MRCDCTPROP(qtype,retrn);
        dct.PROPTYPE  = nu(rs.getString(3));
        dct.PROPKEY   = key;
        dct.PROPVALUE = val;
        dct.OPTIONAL  = nu(rs.getString(6));
        records.add(dct);
      }
      rs.close();
      stmt.close();
    } catch (SQLException sqle) {
      log.error(sql, sqle);
    }
    return records;
  }

  /**
   * Returns the value of the first record whose key matches, or null if none does. For example,
   * records keyed A=1 and B=2 give "2" for key "B".
   */
  public static String recordFromList(String key, List<MRCDCTPROP>records) {
    String val = null;
    for (MRCDCTPROP record : records) {
      if (record.PROPKEY.equals(key)) {
        val = record.PROPVALUE;
        break;
      }
    }
    return val;
  }

  /**
   * Takes only the first matching row. Returns null when no row matches or the query fails.
   */
  public static MRCDCTPROP recordByKey(String qualifier, int retrn, String qtype, String propname, Connection conn) {
    MRCDCTPROP dct = null;
    String sql="";

    try {
      sql = "SELECT * FROM " + qualifier + "MRCDCTPROP WHERE RETRN="+retrn+" AND APPTYPE=? AND PROPKEY=?";
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, qtype);
      stmt.setString(2, propname);
      ResultSet rs = stmt.executeQuery();
      if (rs.next()) {
        dct = new MRCDCTPROP(qtype,retrn);
        dct.PROPTYPE  = nu(rs.getString("PROPTYPE"));
        dct.PROPKEY   = nu(rs.getString("PROPKEY"));
        dct.PROPVALUE = nu(rs.getString("PROPVALUE"));
        dct.OPTIONAL  = nu(rs.getString("OPTIONAL"));
      }
      rs.close();
      stmt.close();
    } catch (SQLException sqle) {
      log.error(sql, sqle);
    }
    return dct;
  }

  /**
   * A null from recordByKey, whether from a missing row or a failed query, leads to an insert;
   * otherwise the existing row is updated.
   */
  public static void insertUpdate(String qualifier, MRCDCTPROP dct, Connection conn) {

    String qtype = dct.qtype;
    int retrn    = dct.retrn;
    String propname = dct.PROPKEY;

    MRCDCTPROP dctExist = recordByKey(qualifier, retrn, qtype, propname, conn);

    if (dctExist == null) {
      insert(qualifier, dct, conn);
    } else {
      update(qualifier, dct, conn);
    }
  }

  /**
   * Writes APPTYPE, RETRN, PROPTYPE, PROPKEY, PROPVALUE and OPTIONAL in table order, so all six
   * columns must be present in the table in that order.
   */
  public static void insert(String qualifier, MRCDCTPROP dct, Connection conn) {

    StringBuffer sb = new StringBuffer();
    String sql = "";

    try {
      sb.append("INSERT INTO " + qualifier + "MRCDCTPROP VALUES(");
      sb.append("?,");
      sb.append(dct.retrn+",");
      sb.append("?,");
      sb.append("?,");
      sb.append("?,");
      sb.append("?");
      sb.append(")");

      sql = sb.toString();
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, dct.qtype);
      stmt.setString(2, dct.PROPTYPE);
      stmt.setString(3, dct.PROPKEY);
      stmt.setString(4, dct.PROPVALUE);
      stmt.setString(5, dct.OPTIONAL);
      int a = stmt.executeUpdate();
      log.info(" inserted "+a+" records. sql="+sql);
      stmt.close();
    } catch (SQLException sqle) {
      log.error(sql, sqle);
    }

  } // end of insert

  /**
   * Changes only PROPVALUE. PROPTYPE and OPTIONAL keep the values already stored.
   */
  public static void update(String qualifier, MRCDCTPROP dct, Connection conn) {

    String qtype = dct.qtype;
    int retrn    = dct.retrn;
    String sql   = "";
    try {
      sql = "UPDATE " + qualifier + "MRCDCTPROP SET PROPVALUE=? WHERE RETRN="+retrn+" AND APPTYPE=? AND PROPKEY=?";
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, dct.PROPVALUE);
      stmt.setString(2, qtype);
      stmt.setString(3, dct.PROPKEY);
      int a = stmt.executeUpdate();

      log.info(" Updated "+a+" records. sql="+sql);
      stmt.close();
    } catch (SQLException sqle) {
      log.error(sql, sqle);
    }
  }


  /**
   * Deletes by the same three-part key used in update, ignoring the object's value fields.
   */
  public static void deleteRecordByKey(String qualifier, MRCDCTPROP dct, Connection conn) {
    String qtype = dct.qtype;
    int retrn = dct.retrn;

    try {
      String sql = "DELETE FROM " + qualifier + "MRCDCTPROP WHERE RETRN="+retrn+" AND APPTYPE=? AND PROPKEY=?" ;
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, qtype);
      stmt.setString(2, dct.PROPKEY);
      int a = stmt.executeUpdate();

      log.info("Deleted " + a + " MRCDCTPROP records.");
      stmt.close();
    } catch (SQLException sqle) {
      log.error(sqle.getMessage(), sqle);
    }
  } // delete


} // class
