/*
 * Maps each result row to the String in its first column, or to null when that column is SQL NULL.
 */
package com.jaldelor.dbo;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StringOneColMapper extends ResultMapper
{
    public Object mapRow(ResultSet rs, int rowNum) throws SQLException
    {
        return rs.getString(1);
    }

}
