/*
 * Lists the views in a library, and tests whether a name is a view, through JDBC getTables
 * restricted to the VIEW table type. SQL Server and MySQL take the library as the catalog, and
 * other platforms take it as the schema. Both methods log SQL errors and fall back to an empty
 * list or false, so a failed query looks the same as finding no views.
 */
package com.fennelin;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableView
{
    private static Logger log = LogManager.getLogger(TableView.class);

    public TableView(){}
    
    public java.util.List<String> allViewsInLibrary(Connection conn, String library, int dbtype)
    {
        java.util.List<String> allViews = new java.util.ArrayList();
        ResultSet rs = null;

        try             
        {
           // Only objects of table type VIEW are returned, which leaves out base tables.
           String[] types = {"VIEW"};

           // Passing a null table pattern to getTables below matches every name in the library.
           DatabaseMetaData dbMeta = conn.getMetaData ();

           // these database types take the library as the catalog, the others as the schema
           if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.MYSQL)
               rs = dbMeta.getTables(library, null, null, types);
           else
               rs = dbMeta.getTables(null, library, null, types);

           while (rs.next()) 
           {
               String table = rs.getString("TABLE_NAME");
               // On SQL Server each name is prefixed with its schema, for example "dbo.ORDERSV1".
               if (dbtype == Platform.MS_SQL_SERVER)
               {
                   String schem = rs.getString("TABLE_SCHEM");
                   table = (schem + "." + table );
               }
                
               allViews.add(table);
           }
           
        } // try
       catch (SQLException exc) 
       {
           log.error(exc);
       }
       finally
       {
           // The result set is closed whether the loop finished or failed. A failed close is only
           // logged.
           if (rs != null)
               try { rs.close(); } catch (SQLException e) { log.error(e); }
       }
       return allViews;       
    }

    public boolean isView(Connection conn, String library, String tablename, int dbtype)
    {
        boolean yesis = false;
        try             
        {
           ResultSet rs = null;
           
           String[] types = {"VIEW"};
           DatabaseMetaData dbMeta = conn.getMetaData ();

           // The name is passed as a getTables pattern, so "%" and "_" in it act as wildcards.
           if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.MYSQL)
                rs = dbMeta.getTables(library, null, tablename, types);
           else
                rs = dbMeta.getTables(null, library, tablename, types);

           try
           {
               // One matching row is enough, so the remaining rows are not read.
               if (rs.next()) 
               {
                   yesis = true;
               }
           }
           finally
           {
               // Closes the result set even when next() throws. Its exception then reaches the
               // outer catch and the method returns false.
               rs.close();
           }
           
        } // try
       catch (SQLException exc) 
       {
           log.error(exc);
       }
       return yesis;       
    }
    
    /**
     * Manual check that prints every view in one library and then reports whether two names are
     * views. The connection is closed in finally.
     */
    public static void main(String[] args)
    {
       int dbType = Platform.DB2_OS400_CLIENT_ACCESS;
       String datasource = DbTypes.dbName(dbType) + "1";

       Connection conn = null;
       try
       {
           conn = MrcConnection.getConnection(datasource);

           TableView ind = new TableView();

           String lib   = "MRCJAVALIB";
           java.util.List<String> views = ind.allViewsInLibrary(conn, "MRCJAVA4", dbType);
           for (String str : views)
           {
               System.out.println("v=" + str);
           }

           int bb=1;

           boolean viewFound = ind.isView(conn, "MRCJAVA4", "FENNELIN15", dbType);
           System.out.println("FENNELIN15 is view: " + viewFound);

           viewFound = ind.isView(conn, "MRCJAVA4", "ORDERSV1", dbType);
           System.out.println("ORDERS is view: " + viewFound);
       } // try
       catch(SQLException e) { System.out.println(e.getMessage());}
       finally
       {
           try {
               if (conn != null)
                   conn.close();
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
   }
}
