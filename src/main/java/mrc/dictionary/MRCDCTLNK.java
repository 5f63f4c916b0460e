/*
 * Reads and writes rows of the MRCDCTLNK table for one query type (SATYPE), application (SAPPLN)
 * and sequence number (SEQNO). The row fills the caller's object rather than creating a new one.
 * defaultRecord loads the row with SATYPE 'X', recordByKey loads one keyed row, and
 * isSameAsDefault compares two loaded objects. Both loaders share getRecordFromRS, which reads
 * columns by position; that works because insertRecord writes the columns in the same order:
 * SATYPE, SAPPLN, SEQNO, FIELD, NEWWIN, TOP, LEFT, HEIGHT, WIDTH.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * file: MRCDCTLNK.java
 */
public class MRCDCTLNK extends FENNELINBase {
  /**
   * SEQNO, with the inherited retrn and qtype, forms the row key; TOP, LEFT, HEIGHT and WIDTH come
   * from columns 6 to 9.
   */
  public int SEQNO, TOP, LEFT, HEIGHT, WIDTH; // INTEGER
  public String FIELD, NEWWIN;                 //CHAR
  /**
   * Each holds " checked " or "", set from NEWWIN. "Y" sets only NEWWINY, "N" sets only NEWWINN,
   * and any other value leaves both empty.
   */
  public String NEWWINY, NEWWINN;
  public String headFile;

  /**
   * Uses the first row with SATYPE 'X'. If there is none, only FIELD is set, to a message, and the
   * other fields keep their previous values. An SQL error is printed and leaves dct unchanged.
   */
  public static void defaultRecord(MRCDCTLNK dct, String qualifier, Connection conn) {
    try {
      Statement stmt = conn.createStatement();
      String sql = "SELECT * FROM " + qualifier + "MRCDCTLNK WHERE SATYPE='X'";
      ResultSet rs = stmt.executeQuery(sql);
      if (rs.next()) {
        getRecordFromRS(dct, rs);
      }
      else {
        dct.FIELD = "Default record not found in MRCDCTLNK file.";
      }
      rs.close();
      stmt.close();
   } catch (SQLException sqle) {
       sqle.printStackTrace();
   }
  }  

  /**
   * The caller must set dct.qtype, dct.retrn and dct.SEQNO first. If no row matches, or the query
   * fails, dct keeps its prior values.
   */
  public static void recordByKey(MRCDCTLNK dct, String qualifier, Connection conn) {
    try {
      String sql = "SELECT *  FROM " + qualifier + "MRCDCTLNK WHERE SATYPE=? AND SAPPLN="+dct.retrn+" AND SEQNO="+dct.SEQNO; 
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, dct.qtype);
      ResultSet rs = stmt.executeQuery();
      if (rs.next()) {
        getRecordFromRS(dct, rs);
      }
      rs.close();
      stmt.close();
   } catch (SQLException sqle) {
       sqle.printStackTrace();
   }
  }  

  /**
   * Compares FIELD, NEWWIN and the four sizes, and ignores SEQNO, NEWWINY and NEWWINN. rcd.FIELD
   * and rcd.NEWWIN must be non-null; objects filled by getRecordFromRS always are.
   */
  public static boolean isSameAsDefault(MRCDCTLNK rcd, MRCDCTLNK dft) {
    boolean isSame = true;
    if (    !rcd.FIELD.equals(dft.FIELD)    ||
            !rcd.NEWWIN.equals(dft.NEWWIN)  ||
            rcd.TOP != dft.TOP || rcd.LEFT != dft.LEFT ||
            rcd.HEIGHT != dft.HEIGHT ||
            rcd.WIDTH  != dft.WIDTH
    ) {
      isSame = false;
    }
    return isSame;
  }

  private static void getRecordFromRS(MRCDCTLNK dct, ResultSet rs) {
    try {
      // nil turns null or blank into " ", so a blank FIELD ends up "" after trim. NEWWIN is not
      // trimmed, so a blank NEWWIN stays " ".
      dct.FIELD  = nil(rs.getString(4)).trim();
      dct.NEWWIN = nil(rs.getString(5));
      dct.NEWWINY = (dct.NEWWIN.equals("Y") ? " checked " : "");
      dct.NEWWINN = (dct.NEWWIN.equals("N") ? " checked " : "");
      dct.TOP    = rs.getInt(6);
      dct.LEFT   = rs.getInt(7);
      dct.HEIGHT = rs.getInt(8);
      dct.WIDTH  = rs.getInt(9);
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    }
  }

  /**
   * Returns null on success and "Insert failed: " plus the driver message on an SQL error. FIELD
   * must be non-null, because it is trimmed before the try block.
   */
  public static String insertRecord(String qualifier, MRCDCTLNK dct, Connection conn) {
    String msg = null;
    StringBuffer sb = new StringBuffer();
    sb.append("INSERT INTO " + qualifier + "MRCDCTLNK VALUES(");
    sb.append("?,");
    sb.append(dct.retrn+",");
    sb.append(dct.SEQNO+",");
    sb.append("?,");
    sb.append("?,");
    sb.append(dct.TOP+",");
    sb.append(dct.LEFT+",");
    sb.append(dct.HEIGHT+",");
    sb.append(dct.WIDTH+")");

    String sql = sb.toString();
    String field = dct.FIELD.trim();
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, dct.qtype);
      stmt.setString(2, field);
      stmt.setString(3, dct.NEWWIN);
      int a = stmt.executeUpdate();
      System.out.println(" Inserted "+a+" MRCDCTLNK record." );
      stmt.close();
    } catch (SQLException sqle) {
      System.out.println(" sql="+sql);
      sqle.printStackTrace();
      msg = "Insert failed: " + sqle.getMessage();
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }
    return msg;
  } // insertRecord

  public static void deleteRecordByKey(String qualifier, String qtype, int retrn, int seqno, Connection conn) {
    String sql = "";
    try {
      sql = "DELETE FROM " + qualifier + "MRCDCTLNK WHERE SATYPE=? AND SAPPLN=" + retrn + " AND SEQNO=" + seqno;
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, qtype);
      int a = stmt.executeUpdate();
      System.out.println(" MRCDCTLNK Deleted "+a+" MRCDCTLNK record." );
      stmt.close();
    } catch (SQLException sqle) {
      System.out.println("MRCDCTLNK sql="+sql);
      sqle.printStackTrace();
    }
  }

  /**
   * Null, empty or whitespace-only input becomes a single space; any other value is returned
   * unchanged and untrimmed.
   */
  public static String nil(String fld) {
    String s = fld;
    if (fld == null || fld.trim().length() == 0) {
      s = " ";
    }
    return s;
  }
  
  @Override
  public String toString() {
      return FIELD;
  }

} //CLASS
