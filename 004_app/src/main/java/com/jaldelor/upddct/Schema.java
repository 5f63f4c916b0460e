package com.jaldelor.upddct;

/**
 * Container class for Schema Variables
 *
 */
public class Schema
{
    String schemaName   = "";
    String catalogName  = "";
    String catalogSeparator = "";
    String fullName     = "";
    int dbType = 0;

    /**
     * Fields are package-private and read directly by SchemaList. toString gives fullName for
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
