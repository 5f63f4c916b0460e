/*
 * Maps each result row to a String[3] built from its first three columns and returned as Object,
 * so callers cast it to String[]. Columns past the third are ignored.
 */
package com.jaldelor.dbo;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StringThreeColMapper extends ResultMapper
{
    /**
     * Returns columns 1 to 3 as a String[3] (e.g. user, field and value of a row-level security
     * record); SQL NULL becomes null.
     */
    public Object mapRow(ResultSet rs, int rowNum) throws SQLException
    {
        String[] values = new String[3];
        values[0] = rs.getString(1);
        values[1] = rs.getString(2);
        values[2] = rs.getString(3);
        return values;
    }

}
