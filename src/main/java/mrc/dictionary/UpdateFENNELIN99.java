package mrc.dictionary;

import com.jaldelor.upddct.Schema;
import com.jaldelor.upddct.SchemaList;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Records in FENNELIN99 the report fields whose length or decimals differ from DCT02.
 */
public class UpdateFENNELIN99 extends FENNELINBase {
  private static Logger log = LogManager.getLogger(UpdateFENNELIN99.class);

  public static String updateAllDD(Connection conn, int dbType) {
    String msg = null;
    try {
      List<Schema> schemas = new SchemaList().getMPowerSchemas(conn, dbType, true);
      for (Schema schema : schemas) {
        String lib = schema.schemaName;
        // MySQL uses the catalog name and MS SQL Server the full name as library; other types use
        // the schema name.
        if (dbType == Platform.MYSQL) {
          lib = schema.catalogName;
        } else if (dbType == Platform.MS_SQL_SERVER) {
          lib = schema.fullName;
        }
        log.info("Update MRDCT99 in DD: " + lib);
        String qli = verifyQliEnding(lib, dbType);
        UpdateFENNELIN99.updateLib(conn, dbType, qli, lib);
      }
    } catch (SQLException ex) {
      log.error(ex.getMessage(), ex);
      msg = ex.getMessage();
    }
    // Null on success, or the message of an SQLException raised while listing the schemas.
    return msg;
  }

  /**
   *
   * @param lib String
   * @param dbType int
   * @return String
   */
  public static String verifyQliEnding(String lib, int dbType) {
    // Check the ending of qli
    String qli = lib;
    // "LIB" becomes "LIB."; for MS SQL Server "DB" becomes "DB.dbo.", while "DB.dbo." is left
    // unchanged.
    if (qli.charAt(qli.length() - 1) != '.') {
      qli += ".";
    }
    if (dbType == Platform.MS_SQL_SERVER && qli.lastIndexOf(".dbo.") ==
        -1) {
      qli += "dbo.";
    }
    return qli;
  }

  /**
   * Update FENNELIN99 for the field tables of types 'I' and 'R'
   *
   * @param conn Connection
   * @param dbType int
   * @param qli String
   * @param lib String
   */
  public static void updateLib(Connection conn, int dbType,
                                String qli, String lib)
  {
    update1Table(conn, "I", dbType, qli);
    update1Table(conn, "R", dbType, qli);
  }

  private static void update1Table(Connection conn, String qtype,
                            int dbtype, String qli) {
    Statement stmt = null;
    ResultSet rs = null;
    // The field table name comes from FENNELINField for the query type and, like FENNELIN02, is
    // prefixed with the qualifier.
    String fieldTable = qli + FENNELINField.getFieldDCT(qtype);
    String dct02Table = qli + "FENNELIN02";
    String sql = "SELECT * FROM " + fieldTable + " A JOIN " + dct02Table + " B ON A.FIELD=B.FIELD" +
                " WHERE A.RPTLN<>B.FLDLN OR A.RPTDC<>B.FLDDC ORDER BY A.RETRN";

    try {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sql);
      while (rs.next()) {
        FENNELIN99 fld = new FENNELIN99();
        // Return number and field name are read by column positions 2 and 5 of the joined row, so
        // they depend on the field table's column order.
        fld.retrn = rs.getInt(2);
        fld.qtype = qtype;
        fld.FIELD = rs.getString(5).trim();
        fld.OFLDLN = rs.getInt("RPTLN");
        fld.OFLDDC = rs.getString("RPTDC").trim();
        updateDCT99(fld, conn, dbtype, qli);
      }
    }
    catch (SQLException sqle) {
      log.error(sqle.getMessage(), sqle);
    } finally {
       if (rs != null) {
          try {
            rs.close();
          } catch (Exception e) {}
        }
        if (stmt != null) {
          try {
            stmt.close();
          } catch (Exception e) {}
        }
    }
  }

  private static void updateDCT99(FENNELIN99 dct99, Connection conn, int dbtype, String qli) {
    // Stores the mismatch keyed by qualifier, return number and query type.
    FENNELIN99 dct = new FENNELIN99();
    dct.insertOrUpdate(qli, dct99.retrn, dct99.qtype, dct99, conn);
  }
}
