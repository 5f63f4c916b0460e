/*
 * Turns each result row into a new two-element String array holding columns 1 and 2, so every row
 * mapped yields its own array.
 */
package com.jaldelor.dbo;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StringTwoColMapper extends ResultMapper
{
    /**
     * Returns columns 1 and 2 as a String[2] (e.g. value and description of a dropdown); SQL NULL
     * becomes null.
     */
    public Object mapRow(ResultSet rs, int rowNum) throws SQLException
    {
        String[] values = new String[2];
        values[0] = rs.getString(1);
        values[1] = rs.getString(2);
        return values;
    }

}
