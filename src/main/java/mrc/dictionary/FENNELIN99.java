/*
 * Reads and writes rows of the FENNELIN99 table, where each row describes one field and is keyed
 * by QTYPE, RETRN and FIELD. The caller passes the table reference as qli, and every statement
 * puts it in front of the FENNELIN99 correlation name. recordsByApp loads every field for one
 * qtype and retrn, and recordByFieldFromList then picks one of those fields from memory.
 * insertOrUpdate asks recordExist first and then calls update or insert. SQL errors are logged:
 * readers then return an empty list, null or false, and writers return the exception message, or
 * null on success.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each instance is one FENNELIN99 row. Columns are read by position as QTYPE, RETRN, FIELD, OEDTCD,
 * OUSRDF, OFLDDS, OSHTDS, OCOLH1, OCOLH2, OCOLH3, OFLDLN, OFLDDC, which is the same order insert
 * writes them in.
 */
public class FENNELIN99 extends FENNELINBase {

  /**
   * Trimmed on read in recordsByApp and recordsByField, so a padded column value compares equal to
   * a plain name in recordByFieldFromList.
   */
  public String FIELD;
  public String OEDTCD;
  public String OUSRDF;
  public String OFLDDS;
  public String OSHTDS;
  public String OCOLH1;
  public String OCOLH2;
  public String OCOLH3;
  /**
   * update writes this and OFLDDC only when it is greater than zero. insert always writes it as a
   * literal number.
   */
  public int OFLDLN;
  public String OFLDDC;
  private static Logger log = LogManager.getLogger(FENNELIN99.class);

  /**
   * Returns the matching rows in the order the database gives them. If an SQLException is thrown
   * partway through the loop, the rows already read stay in the returned list.
   */
  public static List<FENNELIN99> recordsByApp(String qli, int retrn, String qtype, Connection conn) {
    List<FENNELIN99> list = new ArrayList<>();

    PreparedStatement stmt = null;
    ResultSet rs = null;
    StringBuffer sb = new StringBuffer();
    try {
      // qli is the whole table reference. The FENNELIN99 after the space is read as a correlation
      // name, so qli must not end with a separator.
      sb.append("SELECT * FROM " + qli + " FENNELIN99 WHERE ");

      sb.append(" QTYPE=?");
      // retrn is an int written into the SQL text, so qtype is the only bound parameter, at index
      // 1.
      sb.append(" AND RETRN=" + retrn);

      stmt = conn.prepareStatement(sb.toString());
      // A null qtype becomes the text "null" through String.valueOf, so it matches only rows whose
      // QTYPE holds that text.
      stmt.setString(1, String.valueOf(qtype));
      rs = stmt.executeQuery();

      while (rs.next()) {
        FENNELIN99 dct99Data = new FENNELIN99();
        dct99Data.FIELD = rs.getString(3).trim();
        dct99Data.OEDTCD = rs.getString(4);
        dct99Data.OUSRDF = rs.getString(5);
        dct99Data.OFLDDS = rs.getString(6);
        dct99Data.OSHTDS = rs.getString(7);

        String col1 = rs.getString(8);
        // OCOLH1 is the only column here that is null-guarded and trimmed. The other strings keep
        // any padding the driver returns.
        col1 = (col1 == null) ? "" : col1.trim();
        dct99Data.OCOLH1 = col1;
        dct99Data.OCOLH2 = rs.getString(9);
        dct99Data.OCOLH3 = rs.getString(10);
        dct99Data.OFLDLN = rs.getInt(11);
        dct99Data.OFLDDC= rs.getString(12);
        list.add(dct99Data);
      }
      rs.close();
      stmt.close();
    } catch (SQLException e) {
      log.error("sql=" + sb.toString(), e);
    }
    return list;
  }


  /**
   * Linear scan where the first match wins, and the result is null when nothing matches. FIELD
   * must not be null because equals is called on it. Candidates whose FIELD is null never match.
   */
  public static FENNELIN99 recordByFieldFromList(String FIELD, List<FENNELIN99> records) {
    FENNELIN99 dct = null;
    for(FENNELIN99 candidate: records) {
      if (FIELD.equals(candidate.FIELD)) {
        dct = candidate;
        break;
      }
    }
    return dct;
  }

  /**
   * If recordExist hits an SQL error it reports false, so this method then tries an insert.
   */
  public String insertOrUpdate(String qli, int retrn, String qtype, FENNELIN99 dct99, Connection conn) {
    String msg = null;
    if (recordExist(qli, retrn, qtype, dct99.FIELD, conn)) {
      msg = update(qli, retrn, qtype, dct99, conn);
    } else {
      msg = insert(qli, retrn, qtype, dct99, conn);
    }
    return msg;
  }

  /**
   * Placeholders are bound in this order: qtype, FIELD, then each of OEDTCD, OUSRDF and OFLDDS
   * that is not null, then OCOLH1 to OCOLH3, then OFLDDC. For example, with OEDTCD null, OUSRDF ""
   * and OFLDDS "Name", the SQL gets "' ',?,?," and values gets " " and "Name".
   */
  public String insert(String qli, int retrn, String qtype, FENNELIN99 dct99, Connection conn) {
    String msg = null;

    PreparedStatement stmt = null;
    StringBuffer sb = new StringBuffer();
    // bound parameter values, in the order of the placeholders
    List<String> values = new ArrayList<>();
    try {
      sb.append("INSERT INTO " + qli + " FENNELIN99 VALUES(");
      // The VALUES list is positional, so QTYPE, RETRN and FIELD must come first to match the
      // column order that the readers use.
      sb.append("?," + retrn + ",?,");
      values.add(String.valueOf(qtype));
      values.add(String.valueOf(dct99.FIELD));

      if (dct99.OEDTCD != null) {
        String val = (dct99.OEDTCD.equals("")) ? " " : dct99.OEDTCD;
        sb.append("?,");
        values.add(val);
      } else {
        sb.append("' ',");
      }
      if (dct99.OUSRDF != null) {
        String val = (dct99.OUSRDF.equals("")) ? " " : dct99.OUSRDF;
        sb.append("?,");
        values.add(val);
      } else {
        sb.append("' ',");
      }
      if (dct99.OFLDDS != null) {
        String val = (dct99.OFLDDS.equals("")) ? " " : dct99.OFLDDS;
        sb.append("?,");
        values.add(val);
      } else {
        sb.append("' ',");
      }
      String col1 = " ";
      String col2 = " ";
      String col3 = " ";
      if (dct99.OCOLH1 != null) col1 = (dct99.OCOLH1.equals("")) ? " " : dct99.OCOLH1;
      // Unlike OCOLH1, an empty OCOLH2 or OCOLH3 becomes "N" while a null one stays " ". Only the
      // exact empty string is mapped here; update also maps strings that are all blanks.
      if (dct99.OCOLH2 != null) col2 = (dct99.OCOLH2.equals("")) ? "N" : dct99.OCOLH2;
      if (dct99.OCOLH3 != null) col3 = (dct99.OCOLH3.equals("")) ? "N" : dct99.OCOLH3;
      // The literal ' ' fills the OSHTDS column, so dct99.OSHTDS is never written by insert.
      sb.append("' ', ?,?,?,");
      values.add(col1);
      values.add(col2);
      values.add(col3);

      sb.append(dct99.OFLDLN + ",");
      sb.append("?)");
      values.add((dct99.OFLDDC == null) ? " " : dct99.OFLDDC);

      stmt = conn.prepareStatement(sb.toString());
      // The values list must stay in step with the placeholders. Any new ? needs its value added
      // at the same point in the build.
      for (int i = 0; i < values.size(); i++) {
        stmt.setString(i + 1, values.get(i));
      }
      int updatedRows = stmt.executeUpdate();
      log.info(updatedRows + " DCT99 records inserted.");
      stmt.close();
    } catch (SQLException e) {
      log.error("sql=" + sb.toString(), e);
      msg = e.getMessage();
    }

    return msg;
  }

  /**
   * Only fields that are not null go into the SET list, so a null field leaves its column
   * unchanged. If nothing is set, the method returns null without running any statement.
   */
  public String update(String qli, int retrn, String qtype, FENNELIN99 dct99, Connection conn) {
    String msg = null;

    PreparedStatement ps = null;
    StringBuffer sb = new StringBuffer();
    // bound parameter values, in the order of the placeholders
    List<String> values = new ArrayList<>();
    try {
      String fldds = "";
      sb.append("UPDATE " + qli + " FENNELIN99 SET ");

      if (dct99.OEDTCD != null) {
        String val = (dct99.OEDTCD.equals("")) ? " " : dct99.OEDTCD;
        sb.append(" OEDTCD=?,");
        values.add(val);
      }
      if (dct99.OFLDDS != null) {
        fldds = (dct99.OFLDDS.equals("")) ? " " : dct99.OFLDDS;
        sb.append(" OFLDDS=?,");
        values.add(fldds);
      }
      if (dct99.OUSRDF != null) {
        String val = (dct99.OUSRDF.equals("")) ? " " : dct99.OUSRDF;
        sb.append(" OUSRDF=?,");
        values.add(val);
      }
      if (dct99.OCOLH1 != null) {
        String val = (dct99.OCOLH1.equals("")) ? " " : dct99.OCOLH1;
        sb.append(" OCOLH1=?,");
        values.add(val);
      }
      if (dct99.OCOLH2 != null) {
        // Trims before the test, so "   " becomes "N" here, while insert keeps it as it is.
        String val = (dct99.OCOLH2.trim().equals("")) ? "N" : dct99.OCOLH2;
        sb.append(" OCOLH2=?,");
        values.add(val);
      }
      if (dct99.OCOLH3 != null) {
        String val = (dct99.OCOLH3.trim().equals("")) ? "N" : dct99.OCOLH3;
        sb.append(" OCOLH3=?,");
        values.add(val);
      }
      // An OFLDLN of 0 or less skips both OFLDLN and OFLDDC, so OFLDDC cannot change on its own. A
      // null OFLDDC is written as two spaces.
      if (dct99.OFLDLN > 0) {
        sb.append(" OFLDLN=" + dct99.OFLDLN + ",");
        String dc = (dct99.OFLDDC == null) ? "  " : dct99.OFLDDC;
        sb.append(" OFLDDC=?,");
        values.add(dc);
      }
      // Each SET fragment ends with a comma. For example, " OEDTCD=?, OFLDDS=?," has its last
      // comma replaced by a space. When no fragment was added, lastIndexOf finds no comma in the
      // SET part and the early return stops the update.
      int pos = sb.lastIndexOf(",");
      if (pos <= 0) {
        return msg;
      }

      sb = sb.replace(pos, pos + 1, " ");
      sb.append(" WHERE QTYPE=?");
      sb.append(" AND RETRN=" + retrn + " AND FIELD=?");
      // The key values are added last because their placeholders come after all the SET
      // placeholders.
      values.add(String.valueOf(qtype));
      values.add(String.valueOf(dct99.FIELD));

      String sql = sb.toString();
      ps = conn.prepareStatement(sql);

      for (int i = 0; i < values.size(); i++) {
        ps.setString(i + 1, values.get(i));
      }
      int updatedRows = ps.executeUpdate();
      ps.close();

      log.debug(updatedRows + " DCT99 records updated.");

      ps.close();
    } catch (SQLException e) {
      log.error("sql=" + sb.toString(), e);
      msg = e.getMessage();
    }

    return msg;
  }

  /**
   * True when at least one row has this key. False when no row matches and also when the query
   * fails.
   */
  public boolean recordExist(String qli, int retrn, String qtype, String field, Connection conn) {
    boolean exist = false;

    PreparedStatement stmt = null;
    ResultSet rs = null;
    StringBuffer sb = new StringBuffer();
    try {
      sb.append("SELECT * FROM " + qli + " FENNELIN99 WHERE ");

      sb.append(" QTYPE=?");
      sb.append(" AND RETRN=" + retrn + " AND FIELD=?");

      stmt = conn.prepareStatement(sb.toString());
      stmt.setString(1, String.valueOf(qtype));
      stmt.setString(2, String.valueOf(field));
      rs = stmt.executeQuery();

      if (rs.next()) {
        exist = true;
      }
      rs.close();
      stmt.close();
    } catch (SQLException e) {
      log.error("sql=" + sb.toString(), e);
    }
    return exist;
  }


  /**
   * Reads columns by name and fills only OFLDDS, OCOLH2 and OCOLH3. An OCOLH2 or OCOLH3 that is
   * blank stays null, and FIELD and every other field are left at their defaults. Returns null
   * when no row matches or the query fails.
   */
  public static FENNELIN99 recordByField(String qli, int retrn, String qtype, String field, Connection conn) {
    FENNELIN99 dct99 = null;

    PreparedStatement stmt = null;
    ResultSet rs = null;
    StringBuffer sb = new StringBuffer();
    try {
      sb.append("SELECT * FROM " + qli + " FENNELIN99 WHERE ");

      sb.append(" QTYPE=?");
      sb.append(" AND RETRN=" + retrn + " AND FIELD=?");

      stmt = conn.prepareStatement(sb.toString());
      stmt.setString(1, String.valueOf(qtype));
      stmt.setString(2, String.valueOf(field));
      rs = stmt.executeQuery();

      if (rs.next()) {
        dct99 = new FENNELIN99();
        dct99.OFLDDS = rs.getString("OFLDDS");
        String OCOLH2 = rs.getString("OCOLH2");
        String OCOLH3 = rs.getString("OCOLH3");

        if (OCOLH2 != null && OCOLH2.trim().length() > 0) {
          dct99.OCOLH2 = OCOLH2;
        }
        if (OCOLH3 != null && OCOLH3.trim().length() > 0) {
          dct99.OCOLH3 = OCOLH3;
        }
      }
      rs.close();
      stmt.close();
    } catch (SQLException e) {
      log.error("sql=" + sb.toString(), e);
    }
    return dct99;
  }

  /**
   * Returns the trimmed OFLDDS of every row in the table, for all qtypes and retrn values. A plain
   * Statement is used because there are no parameters.
   */
  public static List<String> allDescriptions(String qli, Connection conn) {
    List<String> list = new ArrayList<>();

    Statement stmt = null;
    ResultSet rs = null;
    StringBuffer sb = new StringBuffer();
    try {
      sb.append("SELECT OFLDDS FROM " + qli + " FENNELIN99");

      stmt = conn.createStatement();
      rs = stmt.executeQuery(sb.toString());

      while (rs.next()) {
        String ds = rs.getString(1).trim();
        list.add(ds);
      }
      rs.close();
      stmt.close();
    } catch (SQLException e) {
      log.error("sql=" + sb.toString(), e);
    }
    return list;
  }


  /**
   * Removes every row with the given key and logs how many were deleted. SQL errors are only
   * logged.
   */
  public static boolean delete(String qli, int retrn, String qtype, String field, Connection conn) {
    boolean exist = false;

    StringBuffer sb = new StringBuffer();
    try {
      sb.append("DELETE FROM " + qli + " FENNELIN99 WHERE ");

      sb.append(" QTYPE=?");
      sb.append(" AND RETRN=" + retrn + " AND FIELD=?");

      PreparedStatement stmt1 = conn.prepareStatement(sb.toString());
      stmt1.setString(1, String.valueOf(qtype));
      stmt1.setString(2, String.valueOf(field));
      int count = stmt1.executeUpdate();
      log.info("Deleted " + count + " record from FENNELIN99. sql=" + sb.toString());
      stmt1.close();
    } catch (SQLException e) {
      log.error("sql=" + sb.toString(), e);
    }
    return exist;
  }

  /**
   * Matches FIELD across all qtypes and retrn values. Only FIELD, OEDTCD, OUSRDF and OFLDDS are
   * filled, plus OFLDLN and OFLDDC when the guard below allows it. OSHTDS and OCOLH1 to OCOLH3
   * stay null.
   */
  public static List<FENNELIN99> recordsByField(String qli, String field, Connection conn) {
    List<FENNELIN99> list = new ArrayList<>();

    PreparedStatement stmt = null;
    ResultSet rs = null;
    ResultSetMetaData meta = null;

    StringBuffer sb = new StringBuffer();
    try {
      sb.append("SELECT * FROM " + qli + " FENNELIN99 WHERE ");

      sb.append(" FIELD=?");

      stmt = conn.prepareStatement(sb.toString());
      stmt.setString(1, String.valueOf(field));
      rs = stmt.executeQuery();

      meta = rs.getMetaData();
      int columns = meta.getColumnCount();

      while (rs.next()) {
        FENNELIN99 dct99Data = new FENNELIN99();
        dct99Data.FIELD = rs.getString(3).trim();
        dct99Data.OEDTCD = rs.getString(4);
        dct99Data.OUSRDF = rs.getString(5);
        dct99Data.OFLDDS = rs.getString(6);
        // When the result has fewer than 12 columns, indexes 11 and 12 are not read. OFLDLN then
        // stays 0 and OFLDDC stays null.
        if (columns >= 12) {
          dct99Data.OFLDLN = rs.getInt(11);
          dct99Data.OFLDDC = rs.getString(12);
        }
        list.add(dct99Data);
      }
      rs.close();
      stmt.close();
    } catch (SQLException e) {
      log.error("sql=" + sb.toString(), e);
    }
    return list;
  }

  @Override
  public String toString() {
    // For example, FIELD "CUSTNO", OFLDLN 7 and OFLDDC "0" give "CUSTNO (7,0)".
    return this.FIELD + " (" + this.OFLDLN + "," + this.OFLDDC + ")";
  }


}
