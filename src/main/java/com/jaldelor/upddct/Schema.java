package com.jaldelor.upddct;

/**
 * Container class for Schema Variables
 *
 */
public class Schema
{
    public String schemaName   = "";
    public String catalogName  = "";
    String catalogSeparator = "";
    public String fullName     = "";
    int dbType = 0;

    /**
     * Fields are read directly by SchemaList and the dictionary updaters. toString gives fullName for
     * display.
     */
    public Schema(String catalogName, String schemaName, String catalogSeparator, String fullName, int dbType) {
        this.schemaName = schemaName;
        this.catalogName = catalogName;
        this.catalogSeparator = catalogSeparator;
        this.fullName = fullName;
        this.dbType = dbType;
    }

    @Override
    public String toString() {
        return fullName;
    }
}
