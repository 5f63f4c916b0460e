/*
 * Reads a table's primary key columns through JDBC metadata and also compares primary key column
 * lists. getkeys returns the key as a TableIndexInfo named "Primary Key", so it can be handled
 * like the indexes that TableIndexInfo.setIndexes reads. equals and indexExist work on
 * TablePrimaryKeyInfo objects and compare only column names by position. Database errors are
 * logged rather than thrown.
 */
package com.fennelin;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TablePrimaryKeyInfo
{
    private static Logger log = LogManager.getLogger(TablePrimaryKeyInfo.class);

    public String lib;          //library
    public String table;
    /**
     * Key columns in order. This stays null for objects made with the no-argument constructor.
     */
    public java.util.List<IndexColumn> tableColumns;

    private TablePrimaryKeyInfo primaryKey;

    public TablePrimaryKeyInfo()
    {
    }

    public TablePrimaryKeyInfo(String lib, String table)
    {
      this.lib = lib;
      this.table = table;
      tableColumns = new ArrayList();
    }

    private void addColumn(IndexColumn column)
    {
      tableColumns.add(column);
    }

    public boolean equals(Object aKey)
    {
       if (this == aKey) return true;

       if ( !(aKey instanceof TablePrimaryKeyInfo) ) return false;

       TablePrimaryKeyInfo pkey = (TablePrimaryKeyInfo) aKey; 

       // Unlike TableIndexInfo.equals, only column names are compared here, in the same positions,
       // and the asc/desc slot is ignored.
       if ( tableColumns.size() != pkey.tableColumns.size() ) return false;

       boolean eq = true;
       IndexColumn cola, colb;

       for (int n = tableColumns.size(), i=0; i < n; i++)
       {
           cola = tableColumns.get(i);
           colb = pkey.tableColumns.get(i);

           if (!cola.name.equals(colb.name) )
           {
               eq = false;
               break;
           }
       }
       
       return eq;
   }
    
   /*
    * Return true if the given key equals this table's primary key,
    * otherwise false.
    */
   public boolean indexExist(TablePrimaryKeyInfo aKey)
   {
        // Delegates to equals, so the result depends only on the column lists and not on lib or
        // table.
        boolean exist = false;
        if ( this.equals(aKey) )
            exist = true;
        
        return exist;     
   }

   public TableIndexInfo getkeys(Connection aConn, String library, 
                                 String tableName, int dbType)
   {
       // The fixed name "Primary Key" lets callers tell this holder apart from the indexes read by
       // TableIndexInfo.
       TableIndexInfo idxInfo = new TableIndexInfo(library, tableName, "Primary Key");

       try {
           DatabaseMetaData meta = aConn.getMetaData();
           ResultSet rs = null;
           
           // As with index lookups, SQL Server and MySQL take the library as the catalog, and the
           // others take it as the schema.
           switch ( dbType )
           {
                case Platform.MS_SQL_SERVER:
                case Platform.MYSQL:
                    rs = meta.getPrimaryKeys(library, null, tableName);
                    break;
                default:
                    rs = meta.getPrimaryKeys(null, library, tableName);
                    break;
           }

            // JDBC returns primary key rows ordered by column name. The columns are therefore
            // appended in that order, while KEY_SEQ is kept as each column's sequence number.
            while (rs.next()) {
                String idx  = rs.getString("TABLE_NAME");
                String col  = rs.getString("COLUMN_NAME"); 
                // The key's constraint name is stored in the slot that TableIndexInfo uses for the
                // asc/desc code. Drivers may report it as null.
                String aord = rs.getString("PK_NAME");
                int seq     = rs.getInt("KEY_SEQ");
                
                IndexColumn idxcol = new IndexColumn(col, aord, seq);
                idxInfo.addColumn(idxcol);
                log.info(idx + ", " + col + ", " + aord + ",  " + seq );
            }           

            rs.close();
        } catch (SQLException e) {
            // The chain of exceptions is logged through getNextException. The holder is still
            // returned, possibly with no columns or with only some of them.
            SQLException ex = e;
            log.error("\n--- SQLException caught ---");
            while (ex != null) {
                String msg =  ex.getMessage();
                log.error("Message:   " + msg);
                log.error("SQLState:  " + ex.getSQLState());
                log.error("ErrorCode: " + ex.getErrorCode());
                ex = ex.getNextException();
                log.error("");
            }
        }
        
        return idxInfo;
  }

    /**
     * Manual check that connects to a data source named by DbTypes.dbName plus "1" and logs the
     * key columns of one fixed table.
     */
    public static void main(String[] args)
    {
       Connection conn = null;
       String msg = null;
       int dbType = Platform.MYSQL;
       String datasource = DbTypes.dbName(dbType) + "1";
       
        try
         {
           // Make the connection
           conn = MrcConnection.getConnection(datasource);
           
           String lib   = "mrcmpower";
           String table = "bisales2";
           TablePrimaryKeyInfo ind = null;
           ind = new TablePrimaryKeyInfo();

           ind.getkeys(conn, lib, table, dbType);
           
       } // try
       catch (SQLException e) 
       {
             log.error(e);
       }
       finally 
        {
            try 
            {
                if (conn != null)
                    conn.close();
            } catch (Exception e) {e.printStackTrace();}
       }
   } 
}
