/*
 * Reads and maintains the builder's defaults table, named by the qli prefix followed by MRCDFT.
 * getFennelin wraps read and turns SQL failures into null, while read maps one keyed row into the
 * public fields. insertSYS2 clones the SYS row as SYS2, and updateSYS2Dft then repoints the
 * default-template columns of SYS2. insertSYS2 should run first, because updateSYS2Dft does
 * nothing when SYS2 is missing. All methods take a Connection owned by the caller and never close
 * it; only their statements and result sets are closed.
 */
package mrc.dictionary;

import GARTANIA.oth.UpdateTplTables;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One row of MRCDFT, the system defaults of the application builder. Row SYS_ROW1 holds the
 * defaults of the template styles below 3, row SYS_ROW2 those of template style 3. The
 * CSAPPN_ fields are the template (FENNELIN88 CSAPPn) a new application of each type starts
 * with: columns Y1A30 (retrieval, I), Y1A35 (graph, G), Y1A51 (report, R), Y1A66 (summary, S)
 * and Y1A40 (maintenance, M).
 */
public class MRCDFT {
  private static Logger log = LogManager.getLogger(MRCDFT.class);

  public static final String SYS_ROW1 = "SYS";
  public static final String SYS_ROW2 = "SYS2";

  /** the application types and their default-template columns, in the same order */
  static final String[] TYPES = {"I", "G", "R", "S", "M"};
  /**
   * Index i here matches TYPES[i] and the current array built in updateSYS2Dft; reordering one
   * without the others would point a type at the wrong column.
   */
  static final String[] TYPE_COLUMNS = {"Y1A30", "Y1A35", "Y1A51", "Y1A66", "Y1A40"};

  public String MRCKEY;
  public int CSAPPN_RET;
  public int CSAPPN_GRP;
  public int CSAPPN_RPT;
  public int CSAPPN_SUM;
  public int CSAPPN_MNT;

  /**
   * The defaults row mrckey of qli+MRCDFT; null when the row is missing or cannot be read.
   */
  public static MRCDFT getFennelin(String qli, Connection conn, String mrckey) {
    try {
      // A missing row also yields null, so callers cannot tell "not there" from "could not read".
      return read(qli, conn, mrckey);
    } catch (SQLException sqle) {
      log.error("getFennelin(" + mrckey + "): " + sqle.getMessage(), sqle);
      return null;
    }
  }

  static MRCDFT read(String qli, Connection conn, String mrckey) throws SQLException {
    // The select order fixes the getString indexes below: 2 is Y1A30 (RET), 3 is Y1A35 (GRP), 4 is
    // Y1A51 (RPT), 5 is Y1A66 (SUM) and 6 is Y1A40 (MNT).
    String sql = "SELECT MRCKEY, Y1A30, Y1A35, Y1A51, Y1A66, Y1A40 FROM " + qli + "MRCDFT WHERE MRCKEY=?";
    try (PreparedStatement stmt = conn.prepareStatement(sql)) {
      stmt.setString(1, mrckey);
      try (ResultSet rs = stmt.executeQuery()) {
        if (!rs.next()) {
          return null;
        }
        MRCDFT dft = new MRCDFT();
        dft.MRCKEY = FENNELINBase.nu(rs.getString(1));
        // Each template column is text; number() turns blank or non-numeric values into 0.
        dft.CSAPPN_RET = number(rs.getString(2));
        dft.CSAPPN_GRP = number(rs.getString(3));
        dft.CSAPPN_RPT = number(rs.getString(4));
        dft.CSAPPN_SUM = number(rs.getString(5));
        dft.CSAPPN_MNT = number(rs.getString(6));
        return dft;
      }
    }
  }

  /**
   * Adds row SYS_ROW2 as a copy of row SYS_ROW1, unless it is there already.
   */
  public static void insertSYS2(String qli, Connection conn) {
    String table = qli + "MRCDFT";
    // One statement serves both lookups by rebinding its parameter, first for SYS2 and then for
    // SYS.
    try (PreparedStatement stmt = conn.prepareStatement("SELECT * FROM " + table + " WHERE MRCKEY=?")) {
      stmt.setString(1, SYS_ROW2);
      try (ResultSet rs = stmt.executeQuery()) {
        // An existing SYS2 row makes the call a no-op, so running it again never inserts a
        // duplicate.
        if (rs.next()) {
          return;
        }
      }
      stmt.setString(1, SYS_ROW1);
      try (ResultSet rs = stmt.executeQuery()) {
        if (!rs.next()) {
          log.warn("insertSYS2: " + table + " has no row " + SYS_ROW1);
          return;
        }
        // The column list comes from the SYS row's metadata, so the copy covers every column
        // without naming them. For example, three columns give "MRCKEY,Y1A30,Y1A35" and "?,?,?".
        ResultSetMetaData md = rs.getMetaData();
        int cols = md.getColumnCount();
        String names = "";
        String marks = "";
        for (int i = 1; i <= cols; i++) {
          names += (i > 1 ? "," : "") + md.getColumnName(i);
          marks += (i > 1 ? "," : "") + "?";
        }
        try (PreparedStatement ins = conn.prepareStatement(
            "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")")) {
          for (int i = 1; i <= cols; i++) {
            // The key column is matched without regard to case and gets SYS2; every other value is
            // copied as the driver returned it.
            if ("MRCKEY".equalsIgnoreCase(md.getColumnName(i))) {
              ins.setString(i, SYS_ROW2);
            } else {
              ins.setObject(i, rs.getObject(i));
            }
          }
          ins.executeUpdate();
        }
      }
    } catch (SQLException sqle) {
      log.error("insertSYS2: " + sqle.getMessage(), sqle);
    }
  }

  /**
   * Points the default templates of row SYS_ROW2 at the templates of style 3 (those installed
   * with a number of UpdateTplTables.NEW_TPL_MIN_NUM or more, FENNELIN88 CSRPGT = type+number):
   * a type whose default is not such a template gets the first one of its type.
   */
  public static void updateSYS2Dft(String qli, Connection conn) {
    Map<String, List<Integer>> newTpls = new HashMap<String, List<Integer>>();
    // ORDER BY 2 sorts on the second column, the number collected below, so each type's list is
    // ascending and get(0) is its lowest template.
    String sql = "SELECT * FROM " + qli + "FENNELIN88 ORDER BY 2";
    try (PreparedStatement stmt = conn.prepareStatement(sql);
         ResultSet rs = stmt.executeQuery()) {
      while (rs.next()) {
        String type = FENNELINBase.nu(rs.getString(1));
        String csrpgt = FENNELINBase.nu(rs.getString("CSRPGT"));
        // Keeps a row only when CSRPGT is its type followed by a number of at least
        // NEW_TPL_MIN_NUM. For example, type R with CSRPGT R150 parses 150; a blank type or a
        // suffix that is not a number (parsed as 0) is skipped.
        if (type.length() == 0 || !csrpgt.startsWith(type)
            || number(csrpgt.substring(type.length())) < UpdateTplTables.NEW_TPL_MIN_NUM) {
          continue;
        }
        if (!newTpls.containsKey(type)) {
          newTpls.put(type, new ArrayList<Integer>());
        }
        newTpls.get(type).add(rs.getInt(2));
      }
      // SYS2 is read only after all templates are collected; without the row nothing is updated.
      MRCDFT dft = read(qli, conn, SYS_ROW2);
      if (dft == null) {
        return;
      }
      int[] current = {dft.CSAPPN_RET, dft.CSAPPN_GRP, dft.CSAPPN_RPT, dft.CSAPPN_SUM, dft.CSAPPN_MNT};
      for (int i = 0; i < TYPES.length; i++) {
        List<Integer> tpls = newTpls.get(TYPES[i]);
        // A type keeps its default when it has no style-3 templates, or when its default already
        // is one of them.
        if (tpls == null || tpls.contains(current[i])) {
          continue;
        }
        try (PreparedStatement upd = conn.prepareStatement(
            "UPDATE " + qli + "MRCDFT SET " + TYPE_COLUMNS[i] + "=? WHERE MRCKEY=?")) {
          // Written as text because the default columns are character columns holding numbers.
          upd.setString(1, String.valueOf(tpls.get(0)));
          upd.setString(2, SYS_ROW2);
          upd.executeUpdate();
        }
      }
    } catch (SQLException sqle) {
      log.error("updateSYS2Dft: " + sqle.getMessage(), sqle);
    }
  }

  /** a CHARACTER column holding a number; blank or not a number gives 0 */
  static int number(String s) {
    try {
      // Any parse failure yields 0, which the callers treat as "no template" or below the minimum.
      return Integer.parseInt(FENNELINBase.nu(s));
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
