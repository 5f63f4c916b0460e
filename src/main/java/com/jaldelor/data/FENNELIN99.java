/*
 * Loads the FENNELIN99 rows for the Application's QTYPE and RETRN into FENNELIN99 objects and
 * finds one by field name. Both methods are static and keep no state between calls.
 */
package com.jaldelor.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import mrc.common.Application;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Abstraction Layer for the FENNELIN99 database data
 */
public class FENNELIN99 {
    private static Logger log = LogManager.getLogger(FENNELIN99.class);
   // Report data from FENNELIN99

    String FIELD;
    /**
     * These package-private fields are filled only by getFENNELIN99, from columns three to ten in
     * order, each trimmed.
     */
    String OEDTCD;
    String OUSRDF;
    String OFLDDS;
    String OSHTDS;
    String OCOLH1;
    String OCOLH2;
    String OCOLH3;

    /**
     * Returns the first row whose FIELD exactly equals fieldName, or null when none matches.
     */
    public static FENNELIN99 getDCT99DataByName(Application app, String fieldName) {
        // Every lookup reloads the table for this app's QTYPE and RETRN.
        FENNELIN99[] dct99Data = getFENNELIN99(app);
        for (int i = 0; i < dct99Data.length; i++) {
            if (dct99Data[i].FIELD.equals(fieldName))
                return dct99Data[i];
        }
        return null;

    }

    public static FENNELIN99[] getFENNELIN99(Application app ) {
        Vector vector = new Vector();
        StringBuffer sb = new StringBuffer();
        try {
            String dct1 = app.getQualifiedTable("FENNELIN99");
            sb.append("SELECT * FROM " + dct1 + " WHERE ");
            sb.append(" QTYPE='" +app.qtype+ "'");
            sb.append(" AND RETRN=" + app.retrn);
            FENNELIN99 dct99Data = null;
            Statement stmt = app.conn.createStatement();
            ResultSet rs = stmt.executeQuery(sb.toString());
            while (rs.next()) {
                dct99Data = new FENNELIN99();
                dct99Data.FIELD = rs.getString(3).trim();
                dct99Data.OEDTCD = rs.getString(4).trim();
                dct99Data.OUSRDF = rs.getString(5).trim();
                dct99Data.OFLDDS = rs.getString(6).trim();
                dct99Data.OSHTDS = rs.getString(7).trim();
                dct99Data.OCOLH1 = rs.getString(8).trim();
                dct99Data.OCOLH2 = rs.getString(9).trim();
                dct99Data.OCOLH3 = rs.getString(10).trim();
                vector.add(dct99Data);

            }
            rs.close();
            stmt.close();

        } catch (SQLException e) {
            // A failed query is only logged; the rows read so far, possibly none, are still
            // returned.
            log.error("Error querying FENNELIN99: ", e);
        }

        // The count is logged even when it is zero.
        log.info("Loaded " + vector.size() + " DCT99 records.");
        return (FENNELIN99[]) vector.toArray(new FENNELIN99[0]);

    }






    public static void main(String[] args) {


    }

}
