package com.jaldelor.upddct;

import java.util.List;

/**
 * Container class for Table & resulting Field Variables
 *
 */
public class XmlDbTable
{
    String tableName = "";
    String tableAction = "";
    String schema = "";
    String[] keyCols = null;
    List fields;
    /** "true" for a legacy table, which a Productivity Series install does not build. */
    String legacy = "";
    /** Database the table is meant for; "embedded" tables are only built in Derby. */
    String db = null;

    /**
     * Form used by the XML parser. keyCols stays null.
     */
    public XmlDbTable(String schema, String name0, String action0, List fields0)
    {
        this.schema = schema;
        this.tableName = name0;
        this.tableAction = action0;
        this.fields = fields0;
    }

    /**
     * Key-column form. tableAction stays "".
     */
    public XmlDbTable(String schema, String tableName, String[] keyCols, List fields)
    {
        this.schema = schema;
        this.tableName = tableName;
        this.keyCols = keyCols;
        this.fields = fields;
    }

    /**
     * Name-only form. fields and keyCols stay null and tableAction stays "".
     */
    public XmlDbTable(String schema, String tableName)
    {
        this.schema = schema;
        this.tableName = tableName;
    }

    public String getDb()
    {
        return db;
    }

    @Override
    public String toString()
    {
        return tableName;
    }
}
