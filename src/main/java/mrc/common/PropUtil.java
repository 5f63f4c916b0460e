/*
 * Builds PropertyRow objects from the "pkey" and "pvalue" request parameters, pairing them by
 * position.
 */
package mrc.common;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

public class PropUtil {
    public static List<PropertyRow> propertyRows(HttpServletRequest request) 
    {
        List<PropertyRow> rows = new ArrayList<>  ();
        String[] keys = request.getParameterValues("pkey");
        String[] values = request.getParameterValues("pvalue");

        // Blank keys are skipped but still use up a sequence number, so seq is the 1-based form
        // position. Keys "a", " ", "b" give seq 1 and 3.
        for (int i = 0; i < keys.length; i++) 
        {
            String key = keys[i];
            String val = values[i];
            if (!key.trim().equals(""))
            {
                    PropertyRow row = new PropertyRow();
                    row.setSeq(i+1);
                    row.setKey(key);
                    row.setValue(val);
                    rows.add(row);
            }
        }
        return rows;
    }
}
