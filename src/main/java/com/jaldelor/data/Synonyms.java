package com.jaldelor.data;

import com.jaldelor.util.MrcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import mrc.common.Application;

/**
 * Two-way lookup between FIELD and FIELD1 from FENNELIN11, cached statically for the whole JVM.
 */
public class Synonyms {

    private static Dct11Data[] dct11Data;

    /**
     * Return the FIELD value mapped to the given FIELD1 name,
     * or null when there is none.
     */
    public static String getFIELD(Application app, String fieldName) {

        Dct11Data[] dct11Data = getFENNELIN11(app);

        for (int i = 0; i < dct11Data.length; i++) {

            // The first matching row wins when names repeat.
            if (dct11Data[i].FIELD1.equals(fieldName)) {

                return dct11Data[i].FIELD;

            }

        } // end for

        return null;

    }

    /**
     * Return the FIELD1 value mapped to the given FIELD name,
     * or null when there is none.
     */
    public static String getFIELD1(Application app, String fieldName) {

        Dct11Data[] dct11Data = getFENNELIN11(app);

        for (int i = 0; i < dct11Data.length; i++) {

            if (dct11Data[i].FIELD.equals(fieldName)) {

                return dct11Data[i].FIELD1;

            }

        } // end for

        return null;

    }

    public static Dct11Data[] getFENNELIN11(Application app) {

        // Once loaded, the cache is shared by every Application and never refreshed.
        if (Synonyms.dct11Data != null) {
			return Synonyms.dct11Data;
		}

        StringBuffer sb = new StringBuffer();
        Vector vector = new Vector();
        try {
            // The table name is unqualified, so it resolves against the connection's default
            // schema.
            sb.append("SELECT * FROM FENNELIN11 ");

            Dct11Data dct11Data = null;

            Statement stmt = app.conn.createStatement();

            ResultSet rs = stmt.executeQuery(sb.toString());
            while (rs.next()) {

                // Both columns are trimmed and must not be null.
                dct11Data = new Dct11Data(rs.getString(1).trim(), rs.getString(2).trim());

                vector.add(dct11Data);

            }
            rs.close();
            stmt.close();

        } catch (SQLException e) {
            // After a failure, the partial or empty result is returned but not cached.
            MrcUtil.prt("Error querying FENNELIN11: ", e);
            return (Dct11Data[]) vector.toArray(new Dct11Data[0]);
        }

        MrcUtil.prt(101, "Loaded " + vector.size() + " DCT11  records.");
        Synonyms.dct11Data = (Dct11Data[]) vector.toArray(new Dct11Data[0]);

        return Synonyms.dct11Data;
    }

    private static class Dct11Data {
        String FIELD;
        String FIELD1;

        Dct11Data(String field, String field1) {
            FIELD = field;
            FIELD1 = field1;
        }
    }

    public static void main(String[] args) throws SQLException {

    }


}
