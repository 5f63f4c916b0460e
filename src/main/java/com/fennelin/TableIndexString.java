/*
 * Builds CREATE INDEX and DROP INDEX SQL text for a TableIndexInfo, choosing how to qualify the
 * names from a Platform constant. It does no database work itself. Callers run the strings, as
 * TableIndexInfo.dropIndexes does for drops.
 */
package com.fennelin;

import mrc.common.Platform;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Create Index String from the table index and column
 */
public class TableIndexString
{
     private Logger log = LogManager.getLogger(TableIndexString.class);

     public String createIndexStr(TableIndexInfo indexInfo, int dbType)
     {
           String lib        = indexInfo.lib;
           String indexName  = indexInfo.indexName;
           String table      = indexInfo.table;       
           String cols, aord;
           java.util.List<IndexColumn> columns = indexInfo.indexColumns;

           String dotSlash = ".";

           cols = "";
           String comma = "";

           // Columns are joined with commas in list order. An asc/desc code of "A" adds nothing
           // and any other value adds " DESC". For example, (ID,"A") and (DT,"D") give " (ID,DT
           // DESC)".
           for (IndexColumn column : columns)
           {
              aord = column.aOrD.equals("A") ? "" : " DESC";

              cols += comma + column.name + aord;
              comma = ",";
           }

           cols = " (" + cols + ")";

           String sql = "";

           // DB2, Oracle and the default case qualify both the index and the table with the
           // library. MySQL, PostgreSQL and Progress qualify only the table. Advantage qualifies
           // neither.
           switch (dbType)
           {
                case Platform.DB2_OS400_LOCAL_ACCESS:
                case Platform.DB2_OS400_CLIENT_ACCESS:
                    sql = " CREATE INDEX " + lib + dotSlash + indexName + " ON " + lib + dotSlash + table + cols;
                    break;
                case Platform.MS_SQL_SERVER:
                    // With lib "sales", table "orders", index IX1 and one ascending column ID,
                    // this gives " CREATE INDEX IX1 ON sales.dbo.orders (ID)".
                    if (table.indexOf("dbo.") < 0)
                        table = "dbo." + table;
                    sql = " CREATE INDEX " + indexName + " ON " + lib + dotSlash + table + cols;
                    break;
                case Platform.ORACLE_THIN:
                    sql = " CREATE INDEX " + lib + dotSlash + indexName + " ON " + lib + dotSlash + table + cols;
                    break;
                case Platform.DB2_WINDOWS_NET:
                case Platform.DB2_WINDOWS_APP:
                    sql = " CREATE INDEX " + lib + dotSlash + indexName + " ON " + lib + dotSlash + table + cols;
                    break;
                case Platform.MYSQL:
                    sql = " CREATE INDEX " + indexName + " ON " + lib + dotSlash + table + cols;
                    break;
                case Platform.POSTGRESQL:
                    sql = " CREATE INDEX " + indexName + " ON " + lib + dotSlash + table + cols;
                    break;
                case Platform.PROGRESS:// does not support index with schema in it...
                    sql = " CREATE INDEX " + indexName + " ON " + lib + dotSlash + table + cols;
                    break;
                 case Platform.ADVANTAGE:// does not support index with schema in it...
                    sql = " CREATE INDEX " + indexName + " ON " + table + cols;
                    break;
               
                default:
                    sql = " CREATE INDEX " + lib + dotSlash + indexName + " ON " + lib + dotSlash + table + cols;
                    break;
           }

          return sql;
    } 

    public String dropIndexStr(TableIndexInfo indexInfo, int dbType)
    {
       String library     = indexInfo.lib;
       String indexName   = indexInfo.indexName;
       String tableName   = indexInfo.table;

       String sql ="";
       String dotSlash = ".";

       switch (dbType)
       {
           case Platform.DB2_OS400_LOCAL_ACCESS:
           case Platform.DB2_OS400_CLIENT_ACCESS:
               // On these platforms the library and index are separated by a slash, for example
               // "DROP INDEX LIB/IX1".
               dotSlash = "/";
               sql = "DROP INDEX " + library + dotSlash + indexName;
               break;
           case Platform.MS_SQL_SERVER:
               // SQL Server and MySQL drop an index through its table, so these two cases need the
               // "ON library.table" form. With SQL Server the table is given "dbo." first when it
               // lacks it, matching createIndexStr.
               if (tableName.indexOf("dbo.") < 0)
                   tableName = "dbo." + tableName;
               sql = "DROP INDEX " + indexName + " ON " + library + dotSlash + tableName;
               break;
           case Platform.ORACLE_THIN:
               sql = "DROP INDEX " + library + dotSlash + indexName;
               break;
           case Platform.DB2_WINDOWS_NET:
           case Platform.DB2_WINDOWS_APP:
               sql = "DROP INDEX " + library + dotSlash + indexName;
               break;
           case Platform.MYSQL:
               sql = "DROP INDEX " + indexName + " ON " + library + dotSlash + tableName;
               break;
           default:
               sql = "DROP INDEX " + library + dotSlash + indexName;
               break;
       }

        return sql;
    }
    
    public static void main(String[] args)
    {

    }

}
