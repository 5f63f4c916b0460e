/*
 * Reads a table's column metadata over JDBC and turns each column into a FENNELIN02 dictionary
 * field, then either lists the columns not yet registered in DCT03 for a record or stores one
 * chosen column in DCT02. Both public methods look up the record's file name through FENNELIN01
 * and call getFields on the licence connection when one is given, otherwise on the main
 * connection. getFields picks the getColumns catalog and schema arguments by database type and
 * maps each JDBC type to field type, length and decimal codes.
 */
package mrc.dictionary;

import GARTANIA.MRCWRKFLD;

import com.jaldelor.util.MrcConnection2;
import com.jaldelor.util.MrcToolProperties;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mrc.common.Platform;

public class TableFields {

  /**
   * Get fields of a table which are not yet in DCT03
   * 
   * @param qli String
   * @param dbtype int
   * @param dbtypeLic int
   * @param conn Connection
   * @param connLic Connection
   * @param lib String
   * @param recordName String
   * @param ds String
   * @return List
   */
  public static List<FENNELIN02> getAvailableFields(String qli, int dbtype, int dbtypeLic, Connection conn,
                                                   Connection connLic, String lib, String recordName, String ds) {

    List<FENNELIN02> availableFields = new ArrayList<FENNELIN02>();
    // The record must exist in FENNELIN01; its FILNM names the physical table whose columns are
    // read.
    FENNELIN01 dct01 = FENNELIN01.recordByKey1(qli, recordName, conn);
    String fileName = dct01.FILNM;
    List<FENNELIN02> fieldsInTable = null;
    // A non-null licence connection takes precedence, and its type dbtypeLic then drives the
    // metadata lookup; lib is passed in both cases.
    if (connLic == null) {
      fieldsInTable = getFields(dbtype, conn, lib, fileName, ds);
    } else {
      fieldsInTable = getFields(dbtypeLic, connLic, lib, fileName, ds);
    }
    List<FENNELIN03> fieldsInDCT03 = FENNELIN03.recordsByRECRD(qli, recordName, conn);
    if (fieldsInTable.size() == fieldsInDCT03.size()) {}

    // Look through fields in table to see which fields are not in DCT03
    Iterator<FENNELIN02> iter = fieldsInTable.iterator();
    // Result order follows the metadata order, and a column is kept only when fldInDCT03 finds no
    // match among the record's DCT03 rows.
    while (iter.hasNext()) {
      FENNELIN02 dct02 = iter.next();
      if (fldInDCT03(dct02.FIELD, fieldsInDCT03)) {
    	continue;
      }
      availableFields.add(dct02);
    }
    return availableFields;
  }

  /**
   * A DCT03 entry matches either by exact name or as an alias starting with the field name plus
   * "__X": for field AMT, entries AMT and AMT__X1 both match, AMTX does not. The scan stops at the
   * first match, and an empty list gives false.
   */
  private static boolean fldInDCT03(String field, List<FENNELIN03> fieldsInDCT03) {

    boolean fieldInDCT03 = false;
    Iterator<FENNELIN03> iter0 = fieldsInDCT03.iterator();
    while (iter0.hasNext()) {
      FENNELIN03 dct03 = iter0.next();
      String alias = field + "__X";
      String fld03 = dct03.FIELD;
      if (field.equals(fld03) || fld03.startsWith(alias)) {
        fieldInDCT03 = true;
        break;
      }
    }
    return fieldInDCT03;
  }

  /**
   * Add a table field to DCT02
   * 
   * @param qli String
   * @param dbtype int
   * @param dbtypeLic int
   * @param conn Connection
   * @param connLic Connection
   * @param lib String
   * @param fld Field
   * @param ds String
   */
  public static void addField(String qli, int dbtype, int dbtypeLic, Connection conn,
                                                   Connection connLic, String lib, MRCWRKFLD.Field fld, String ds) {

    String recordName = fld.RECRD;
    String field = fld.FIELD;
    FENNELIN01 dct01 = FENNELIN01.recordByKey1(qli, recordName, conn);
    String fileName = dct01.FILNM;
    List<FENNELIN02> fieldsInTable = null;
    if (connLic == null) {
      fieldsInTable = getFields(dbtype, conn, lib, fileName, ds);
    } else {
      fieldsInTable = getFields(dbtypeLic, connLic, lib, fileName, ds);
    }

    // Look through fields in table
    Iterator<FENNELIN02> iter = fieldsInTable.iterator();
    // Only the first column whose name equals the requested field is added; if no column matches,
    // nothing is written.
    while (iter.hasNext()) {
      FENNELIN02 dct02 = iter.next();
      if (dct02.FIELD.equals(field)) {
        FENNELIN02.addRecord(qli, dct02, conn);
        break;
      }
    }
  }
  /**
  * Get fields of a table
  *
  * @param dbtype int
  * @param conn Connection
  * @param lib String
  * @param table String
  * @param ds String
  * @return List
  */

  private static List<FENNELIN02> getFields(int dbtype, Connection conn, String lib, String table,
                                     String ds) {

    List<FENNELIN02> list = new ArrayList<FENNELIN02>();

    FENNELIN02 dct02 = null;
    ResultSet rs = null;
    boolean MSSQL_SpecialConn = false;
    Connection mssql_SpecialConn = null;
    // When the azure_sql tool property is "true", getFields reads metadata from a separate
    // connection to the database named by lib, opened through data source ds, instead of conn.
    String azure_sql = MrcToolProperties.getToolProperty("azure_sql").trim();
    if (azure_sql.equals("true")) {
      MSSQL_SpecialConn = true;
    }
    try {
      DatabaseMetaData dbMeta = null;
      // The extra connection is opened only when ds is also given, and the finally block closes it
      // under exactly the same condition.
      if (MSSQL_SpecialConn && ds != null) {
        String property = "databaseName="+lib+";";
        mssql_SpecialConn = MrcConnection2.connection(property, ds);
        dbMeta = mssql_SpecialConn.getMetaData();
      } else {
        dbMeta = conn.getMetaData();
      }

      if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.MYSQL) {
        // Strip owner prefix from table name
        int pos = table.indexOf(".");
        if (pos > 0) {
          table = table.substring(pos + 1);
        }
        // With the azure flag the catalog filter is dropped; otherwise lib is the catalog here,
        // Advantage uses no filter, and all other types pass lib as the schema pattern.
        if (MSSQL_SpecialConn) {
          rs = dbMeta.getColumns(null, null, table, null);
        } else {
          rs = dbMeta.getColumns(lib, null, table, null);
        }
      } else if (dbtype == Platform.ADVANTAGE) {
        rs = dbMeta.getColumns( null, null, table, null);
      } else {
        rs = dbMeta.getColumns(null, lib, table, null);
      }

      while (rs.next()) {
        dct02 = new FENNELIN02();
        dct02.FIELD = rs.getString("COLUMN_NAME"); //Field
        String desc = rs.getString("REMARKS");        // Description

        // A blank or missing remark falls back to the column name.
        if(desc == null || desc.trim().length() == 0){
          desc = dct02.FIELD;
        }else{
          // Verify description of fields
          if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
            char[] data = desc.toCharArray();
            // On DB2 for i, a remark exactly 50 characters long whose first character is an
            // OTHER_LETTER is replaced by the column name.
            if (data.length == 50 && Character.getType(data[0]) == Character.OTHER_LETTER) {
              desc = dct02.FIELD;
            }
          }
        }
        // Quote doubling happens before truncation, so the added quote counts toward the
        // 30-character limit.
        desc = encodeString0(desc);

        dct02.FLDDS = desc;
        // FLDDS, FLDSD and FLDCH3 are cut to at most 30, 10 and 20 characters.
        if (dct02.FLDDS.length() > 29) {
          dct02.FLDDS = dct02.FLDDS.substring(0, 30);
        }
        dct02.FLDSD = dct02.FIELD; //Description
        if (dct02.FLDSD.length() > 9) {
          dct02.FLDSD = dct02.FLDSD.substring(0, 10);
        }
        dct02.FLDCH3 = dct02.FIELD; //Description
        if (dct02.FLDCH3.length() > 19) {
          dct02.FLDCH3 = dct02.FLDCH3.substring(0, 20);
        }
        dct02.FLDLN = rs.getInt("COLUMN_SIZE");

        int type = rs.getInt("DATA_TYPE");
        int dc = rs.getInt("DECIMAL_DIGITS");
        //Data type
        dct02.FLDDC = "  "; //decimal places
        dct02.FLDTP = " "; //Type

        if (type == Types.CHAR || type == Types.CLOB ||
           type == Types.VARCHAR || type == Types.NVARCHAR ||
           type == Types.NCHAR) {
          // as character field
        } else if (type == Types.BLOB || type == Types.LONGVARBINARY) {
           // 'W' field
           dct02.FLDTP = "W";
        } else if (type == Types.BINARY || type == Types.VARBINARY) {
          // binary field
          dct02.FLDTP = "B";

        } else if (type == Types.DATE) {
          // L -- 'date' field
          dct02.FLDTP = "L";
          dct02.FLDDT = "I";
        } else if (type == Types.TIME) {
          // T -- 'time' field
          dct02.FLDTP = "T";
          dct02.FLDDT = "X";
        } else if (type == Types.BIT) {
          dct02.FLDLN = 10;
          dct02.FLDDC = "  ";
          dct02.FLDTP = " ";
        } else if (type == Types.TIMESTAMP) {
           // Z -- 'datetime' field
           dct02.FLDTP = "Z";
           // Under Oracle thin, a TIMESTAMP column reporting size 7 is stored as a date field:
           // type L, FLDDT I, length 10.
           if (dbtype == Platform.ORACLE_THIN && dct02.FLDLN == 7) {
             dct02.FLDTP = "L";
             dct02.FLDDT = "I";
             dct02.FLDLN = 10;
           }

         }
         else if (type == Types.LONGVARCHAR || type == Types.LONGNVARCHAR || type == Types.LONGVARBINARY) {
           dct02.FLDLN = 999999;
         }
         else if (type == Types.OTHER) {
            // Z -- 'datetime' field
              if (dbtype == Platform.ORACLE_THIN) {
                dct02.FLDTP = "Z";
                dct02.FLDLN = 30;
              }
        }
        else if (type == Types.DECIMAL && dbtype == Platform.ORACLE_THIN && dc == -127) {
             dct02.FLDLN = 38;
             dct02.FLDDC = "02"; //decimal places
        } else {
          // Numeric field
          dct02.FLDDC = dc < 10 ? "0" + dc : "" + dc; //decimal places
          if (dc == 0) {
            dct02.EDTCD = "Z"; //edit code
          } else {
            dct02.EDTCD = "J";
          }

          if (type == Types.DECIMAL) {
            dct02.FLDPK = "Y"; // Pack
          }
          // Floating types replace length and decimals with fixed values: FLOAT and REAL 30 and
          // 07, DOUBLE 53 and 16.
          if (type == Types.FLOAT) {
            dct02.FLDLN = 30;
            dct02.FLDDC = "07";
          } else if (type == Types.REAL) {
            dct02.FLDLN = 30;
            dct02.FLDDC = "07";
          } else if (type == Types.DOUBLE) {
            dct02.FLDLN = 53;
            dct02.FLDDC = "16";
          }
        }
        list.add(dct02);
      }
    } catch (SQLException sqle) {
      // On a metadata error the stack trace is printed and the fields built so far are returned,
      // so callers may get a partial or empty list.
      sqle.printStackTrace();
    }  finally {
      if (MSSQL_SpecialConn && ds != null) {
        MrcConnection2.disconnect(mssql_SpecialConn);
      }
    }
    return list;
  }

  // Doubles the first single quote in the string
  private static String encodeString0(String str) {
    // Only the first quote is doubled: "O'Brien's" becomes "O''Brien's"; a string without quotes
    // is returned unchanged.
    String s = str;
    int pos = s.indexOf("'");
    if (pos >= 0) {
      s = str.substring(0, pos + 1) + "'"
          + str.substring(pos + 1);
    }
    return s;
  }
  public static void main(String[] args) {
  }

}
