package com.jaldelor.upddct;

import mrc.common.Platform;

/**
 * Container class for field Variables
 *
 */
public class XmlDbField
{
    String fieldName = "";
    String fieldAction = "";
    String fieldDatatype = "";
    String fieldDefault = "";
    String fieldValue = "";
    boolean fieldSeq = false;

    /**
     * Definition form, built by XmlDbParser. value stays "" and seq stays false.
     */
    public XmlDbField(String name, String action, String type, String def)
    {
        this.fieldName = name;
        this.fieldAction = action;
        this.fieldDatatype = type;
        this.fieldDefault = def;
    }

    /**
     * Value form. action and default stay "".
     */
    public XmlDbField(String name, String value, String type, boolean seq)
    {
        this.fieldName = name;
        this.fieldValue = value;
        this.fieldDatatype = type;
        this.fieldSeq = seq;
    }

    /**
     * The column type as written in DDL for the given database type. The XML type is used as it
     * is, except that SQL Server (dbType 3) gets DATETIME for a DATE column.
     */
    public String getFieldDatatype(int dbType)
    {
        if (dbType == Platform.MS_SQL_SERVER && fieldDatatype.trim().equals("DATE"))
        {
            return "DATETIME";
        }
        return fieldDatatype;
    }

    @Override
    public String toString()
    {
        return fieldName;
    }
}
