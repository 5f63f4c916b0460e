/*
 * Finds schemas through JDBC DatabaseMetaData and keeps those that contain a marker table or
 * column. getAllSchemas makes one Schema per catalog on SQL Server and MySQL, and one per schema
 * on the other databases. getMRCSchemas and getMPowerSchemas then test each entry with
 * checkForTable or checkForField, passing the entry's catalog and schema names to the metadata
 * calls. Every query uses the caller's connection, which is left open.
 */
package com.jaldelor.upddct;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;

/**
 * Builds lists of all schemas and of the schemas holding the dictionary tables
 *
 */
public class SchemaList {
    /**
     * When inclSep is true, each full name ends with the catalog separator, so a table name can be
     * appended directly.
     */
    public List getAllSchemas(Connection aConn, int dbType, boolean inclSep) throws SQLException
    {
        List schema_list = new ArrayList();

        DatabaseMetaData dbmd = aConn.getMetaData();

        String catalog_separator = dbmd.getCatalogSeparator();
        // A dot is used when the driver reports no separator.
        if(catalog_separator == null || catalog_separator.equals(""))  catalog_separator = ".";

        String catalog_name = ""; //catalog returned from get schemas
        // SQL Server entries get the fixed schema dbo and MySQL entries an empty schema, because
        // those branches read catalogs rather than schemas.
        String schema_name = (dbType==Platform.MS_SQL_SERVER)?"dbo":""; //schema returned from get schemas
        String full_name = "";    //full qualifying schema name
        if(dbType == Platform.MS_SQL_SERVER || dbType == Platform.MYSQL) {
            ResultSet catalogs = dbmd.getCatalogs();

            while(catalogs.next()) {
                catalog_name = catalogs.getString("TABLE_CAT");
                if(dbType == Platform.MS_SQL_SERVER) {
                    // For catalog Sales with separator ".", this gives Sales.dbo, or Sales.dbo.
                    // when inclSep is true.
                    full_name = catalog_name + catalog_separator + schema_name
                                    + (inclSep?catalog_separator:"");
                } else {                    
                    // The MySQL name is the catalog alone, e.g. shop, or shop. with inclSep.
                    full_name = catalog_name
                                + (inclSep?catalog_separator:"");
                }
                
                schema_list.add(new Schema(catalog_name, schema_name, catalog_separator, full_name, dbType));
            }
            catalogs.close();
            
        } else {
            ResultSet schemas = dbmd.getSchemas();
    
            while(schemas.next())
            {
                // If the driver cannot supply TABLE_CATALOG, the catalog is set to null, which
                // getTables treats as no catalog filter.
                try {
                    catalog_name = schemas.getString("TABLE_CATALOG");
                } catch (SQLException ex) {
                    catalog_name = null;
                }                    
                
                schema_name = schemas.getString("TABLE_SCHEM");
                // On the other databases the full name is the schema only, with no catalog prefix.
                full_name = schema_name + (inclSep?catalog_separator:"");
                schema_list.add(new Schema(catalog_name, schema_name, catalog_separator, full_name, dbType));
            }
            schemas.close();            
        }

        return schema_list;
    }
    
    /**
     * Keeps the schemas that have a table named FENNELIN02. Names are not case-adjusted here, and
     * each schema costs one metadata query.
     */
    public List getMRCSchemas(Connection aConn, int dbType, boolean inclSep) throws SQLException
    {
        List schema_list_all    = getAllSchemas(aConn, dbType, inclSep);
        List schema_list_mrc    = new ArrayList();
        Schema schema           = null;
        
        String table_name       = "FENNELIN02";
        
        for(int i=0; i<schema_list_all.size(); i++)
        {
            schema = (Schema)schema_list_all.get(i);
            String catalog_name = schema.catalogName;
            String schema_name = schema.schemaName;
            
            // Each schema costs one getTables query, so the time taken grows with the number of
            // schemas.
            if(checkForTable(aConn, catalog_name, schema_name, table_name))
            {
                schema_list_mrc.add(schema);
            }
        }
        
        return schema_list_mrc;
    }
    
    /**
     * Keeps the schemas whose FENNELIN02 table has a FIELD column of size exactly 50.
     */
    public List getMPowerSchemas(Connection aConn, int dbType, boolean inclSep) throws SQLException
    {
        List schema_list_all    = getAllSchemas(aConn, dbType, inclSep);
        List schema_list_mpower = new ArrayList();
        Schema schema           = null;
        
        String table_name       = "FENNELIN02";
        String field_name       = "FIELD";
        
        // PostgreSQL folds unquoted identifiers to lowercase, so the metadata lookup must use
        // lowercase names to match.
        if(dbType==Platform.POSTGRESQL) //PostgreSQL: lowercase table & field names
        {
            table_name = table_name.toLowerCase();
            field_name = field_name.toLowerCase();
        }
        
        for(int i=0; i<schema_list_all.size(); i++)
        {
            schema = (Schema)schema_list_all.get(i);
            String catalog_name = schema.catalogName;
            String schema_name = schema.schemaName;
            // 50 is the required COLUMN_SIZE; passing 0 would accept a column of any size.
            if(checkForField(aConn, catalog_name, schema_name, table_name, field_name, 50))
            {
                schema_list_mpower.add(schema);
            }
        }
        
        return schema_list_mpower;
    }
    
    public boolean checkForTable(Connection aConn, String catalog, String schema, String table) throws SQLException
    {
        DatabaseMetaData dbmd = aConn.getMetaData();
        boolean hasTable = false;
        // Only base tables are matched, so a view with the same name does not count.
        String table_types[] = {"TABLE"};
        ResultSet tables = dbmd.getTables(catalog, 
                        schema, table, table_types);
        
        // One row is enough. The table argument is a JDBC pattern, so _ or % in a name would also
        // match other names.
        if(tables.next())
        {
            hasTable = true;
        }
        tables.close();
        return hasTable;
    }
    
    public boolean checkForField(Connection aConn, String catalog, String schema, String table, String field, int length) throws SQLException
    {
        DatabaseMetaData dbmd = aConn.getMetaData();
        boolean hasField = false;
        String table_types[] = {"TABLE"};
        ResultSet tables = dbmd.getTables(catalog, 
                        schema, table, table_types);
        
        // The column query runs once per matching table row with the same arguments, so only
        // whether some table row exists affects the result.
        while(tables.next())
        {
            ResultSet columns = dbmd.getColumns(catalog, 
                            schema, table, field);
            
            while(columns.next())
            {
                // With length 0, any column of that name counts. Otherwise the size must match
                // exactly: for 50, a 50-wide column passes and a 60-wide one does not.
                if(length == 0)
                {
                    hasField = true;
                } else
                {
                    if(columns.getInt("COLUMN_SIZE")==length) hasField = true; 
                }
            }
            
            columns.close();
        }
        
        tables.close();  
        return hasField;
    }
}
