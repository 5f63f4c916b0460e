/*
 * Reads a table's indexes through JDBC metadata and groups the result rows by index name into
 * TableIndexInfo objects, each holding its columns in order as IndexColumn entries. setIndexes
 * must run before indexNameExist or indexExist, because it builds the name-keyed table that those
 * lookups read. equals compares column lists position by position, so indexExist can find an index
 * with the same structure under another name. indexesWithColumn filters a list returned by
 * setIndexes. dropIndexes turns each entry into SQL through TableIndexString and runs the
 * statements one by one, logging failures instead of throwing them.
 */
package com.fennelin;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableIndexInfo
{
    private static Logger log = LogManager.getLogger(TableIndexInfo.class);

    public String lib;            //library
    public String table;
    public String indexName;
    public String indexNameExist;
    public String comment;
    /**
     * Columns in index order. This stays null for objects made with the no-argument constructor.
     */
    public java.util.List<IndexColumn> indexColumns;

    /**
     * Lookup by index name, filled only by setIndexes and read by indexNameExist and indexExist.
     */
    private Hashtable<String,TableIndexInfo> indexes;

    /**
     * Used as a holder on which setIndexes is called. addColumn cannot be used on such an object
     * because indexColumns is never created.
     */
    public TableIndexInfo()
    {
    }

    public TableIndexInfo(String lib, String table, String indexName)
    {
      this.lib = lib;
      this.table = table;
      this.indexName = indexName;
      indexColumns = new ArrayList();
    }

    public void addColumn(IndexColumn column)
    {
      indexColumns.add(column);
    }

    /**
     * Compare another Index to this Index. Returns true when both
     * have the same columns, in the same sequence and with the
     * same ascending/descending attribute, otherwise false.
     * The index names are not compared.
     * 
     * @param aIndex
     * @return 
     */
    public boolean equals(Object aIndex)
    {
       if (this == aIndex) return true;

       if ( !(aIndex instanceof TableIndexInfo) ) return false;

       TableIndexInfo indx = (TableIndexInfo) aIndex; 

       if ( !indexName.equals(indx.indexName) );

       if ( indexColumns.size() != indx.indexColumns.size() ) return false;

       boolean eq = true;
       IndexColumn cola, colb;

       // Columns are matched by position, so indexes on (A,B) and (B,A) are not equal.
       for (int n = indexColumns.size(), i=0; i < n; i++)
       {
           cola = indexColumns.get(i);
           colb = indx.indexColumns.get(i);

           // A pair where both names are null, or where either side has no asc/desc code, counts
           // as a mismatch.
           if (cola.name == null && colb.name == null || 
               cola.aOrD == null || colb.aOrD == null )
           {
               eq = false; 
               break;
           }
           if (!cola.name.equals(colb.name) || !cola.aOrD.equals(colb.aOrD))
           {
               eq = false;
               break;
           }
       }
       
       return eq;
   }

    /**
     * Search thru the list of indexes and return true
     * of match found if the same name exist otherwise return
     * false.
     * @param name
     * @return 
     */
   public boolean indexNameExist(String name)
   {
       // Only the keys that setIndexes put into the table are seen, so this reflects the last call
       // to setIndexes.
       TableIndexInfo idxInfo = indexes.get(name);
       if (idxInfo == null)
           return false;
       else
           return true;
   }

   /**
    * Search thru the list of indexes and return the first match found
    * if the same exist else return null.
    * @param aIndex
    * @return 
    */
   public TableIndexInfo indexExist(TableIndexInfo aIndex)
   {
       TableIndexInfo existingIndex = null;
       
       // Hashtable gives no defined iteration order, so if several indexes match, the one returned
       // is whichever comes first in hash order.
       for (TableIndexInfo idx : indexes.values())
       {
           if ( idx.equals(aIndex)  )
           {
               existingIndex = idx;
               break;
           }
       }

       return existingIndex;
   }

   public java.util.List setIndexes(Connection aConn, String library, String tableName, int dbType)
   {
        // Each call replaces the lookup table, so results from an earlier table are lost.
        indexes = new Hashtable();
        try 
        {
           DatabaseMetaData meta = aConn.getMetaData();
           ResultSet rs = null;

           switch ( dbType )
           {
                // These drivers take the library as the catalog, while the others take it as the
                // schema.
                case Platform.MS_SQL_SERVER:
                case Platform.MYSQL:
                    // For example "dbo.orders" becomes "orders". The stripped name is also what
                    // each index records as its table.
                    tableName = tableName.replaceFirst("dbo.", ""); 
                    // unique=false asks for every index, not only unique ones. approximate=true
                    // lets the driver return cached statistics.
                    rs = meta.getIndexInfo(library, null, tableName, false, true);
                    break;
                default:
                    rs = meta.getIndexInfo(null, library, tableName, false, true);
                    break;
           }

            // Each row is one column of one index. JDBC orders the rows by index name and then by
            // ORDINAL_POSITION, so appending keeps the columns in key order.
            while (rs.next()) 
            {
                        String idx  = rs.getString("INDEX_NAME");
                        String col  = rs.getString("COLUMN_NAME"); 
                        String aord = rs.getString("ASC_OR_DESC");
                        int       seq = rs.getInt("ORDINAL_POSITION");

                        // JDBC reports table statistics as rows with no index name, and those rows
                        // are skipped.
                        if (idx == null) 
                            continue;
                        
                        // If this is the first time we encountered this index
                        // create the index and add to the list
                        TableIndexInfo idxInfo = indexes.get(idx);
                        if (idxInfo == null) 
                        {
                            // An index seen in several rows is created once and then gets one
                            // column for each row.
                            idxInfo = new TableIndexInfo(library, tableName, idx);
                            indexes.put(idx, idxInfo);
                        }

                        // Add this column to the index
                        IndexColumn idxcol = new IndexColumn(col, aord, seq);
                        idxInfo.addColumn(idxcol);
            }//rs.next

            rs.close();
        } // end try
         catch (SQLException e) {
            // The chain of exceptions is walked through getNextException and logged. Nothing is
            // rethrown, so the caller gets whatever was gathered before the failure.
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
        
        // Returns a new list of the indexes in hash order, which is empty if none were read.
        return new ArrayList(indexes.values());
    }

    /**
     * Find and return the indexes that include the given column name
     * @param indexesList
     * @param columnName
     * @return 
     */
    public java.util.List<TableIndexInfo> indexesWithColumn(java.util.List<TableIndexInfo> indexesList, 
                                                            String columnName)
    {
        // The input order is kept. The break makes each index appear at most once even if it names
        // the column twice, and the match is exact and case-sensitive.
        java.util.List<TableIndexInfo> indexesWithCol = new ArrayList();

        for (TableIndexInfo idxInfo : indexesList )
        {
            java.util.List<IndexColumn> columns = idxInfo.indexColumns;
            for (IndexColumn col : columns)
            {
                if ( col.name.equals(columnName) )
                {
                    indexesWithCol.add(idxInfo);
                    break;
                }
            }
        }
        
        return indexesWithCol;
    }
 
    /**
     * A failed drop is logged inside dropAIndex, so the remaining indexes are still attempted.
     */
    public void dropIndexes(Connection aConn, java.util.List<TableIndexInfo> indexesList, int dbType)
    {
        TableIndexString idxStr = new TableIndexString();
        for (TableIndexInfo idxInfo : indexesList)
        {
            String dropSql = idxStr.dropIndexStr(idxInfo, dbType);
            dropAIndex(aConn, dropSql);
        }
    }

    public void dropAIndex(Connection aConn, String sqlstr)
    {
        try
        {
            // Each drop runs as its own statement, and the result is logged only after
            // executeUpdate returns.
            Statement stmt = aConn.createStatement();
            stmt.executeUpdate(sqlstr);

            log.info("Dropped index using: " + sqlstr);
            stmt.close();
        }
        catch (SQLException sqle)
        {
            log.error("sql=" + sqlstr, sqle);
        }
    }
 
    
    /**
     * Manual check that connects to a data source named by DbTypes.dbName plus "1", reads one
     * fixed table's indexes and discards them. The connection is closed in finally whether or not
     * the read succeeded.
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
           TableIndexInfo ind = null;
           ind = new TableIndexInfo();

           ind.setIndexes(conn, lib, table, dbType);
           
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
