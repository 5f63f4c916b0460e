/*
 * Loads per-report field metadata from three database tables through the Application's connection
 * and turns edit codes into Excel-style number masks. The Application constructor runs setKeys,
 * setDct99 and setDct00 in that order, filling the keys, dct99Data and mrcEdit arrays that the
 * lookup methods then scan by field name. getEDTWD tries blank, Y and parenthesis codes first,
 * then mrcEdit patterns, then the static ibmEdit table, using rep9 and handleNegParens as helpers.
 * Each lookup needs its array set first, either by that constructor, by a setter, or by setApp
 * followed by the loaders.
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
 This class loads the FENNELIN98 info for a report
 Properties are provided internally by this class for obtaining information from MRCDCTxx files,
  i.e. edit formatting definitions for fields.
 */
public class FENNELIN {
    /**
     * Each FENNELIN instance keeps its own copies of the key, DCT99 and edit-code arrays; nothing
     * here is shared between instances.
     */
    private Logger log = LogManager.getLogger(FENNELIN.class);
    /**
     * Supplies the connection, qualified table names, QTYPE and RETRN for all three loaders, so it
     * must be set before any of them runs.
     */
    private Application app;
    /**
     * Held in descending SEQNO order, as the query returns the rows.
     */
    private Key[] keys;

    private DCT99[] dct99Data;
    /**
     * Each entry is an edit code followed directly by its pattern; getEDTWD reads the pattern from
     * the fifth character on.
     */
    private String mrcEdit[];

    public FENNELIN(Application app) {
        this.app = app;
        setKeys();
        setDct99();
        setDct00();
    }

    /**
     * Only mrcEdit is set here, so keys and dct99Data stay null and only getEDTWD and the static
     * helpers can be used.
     */
    public FENNELIN(String[] mrcEdit) {
        this.mrcEdit = mrcEdit;
    }

    /**
     * Leaves every array null; getEDTWD still works for blank, Y and parenthesis codes, while
     * other calls need data supplied first.
     */
    public FENNELIN() {

    }

    /**
     * Compares case-sensitively with FIELD values that were trimmed at load, so callers should
     * pass a trimmed name.
     */
    public boolean isFieldKey(String fieldName) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].FIELD.equals(fieldName))
                return true;
        }
        return false;
    }

    /** Get the Key from the FENNELIN98 file by the field requested  */
    public Key getKeyByName(String fieldName) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].FIELD.equals(fieldName))
                return keys[i];
        }
        return null;
    }

    /** Get the DCT99 info from the FENNELIN99 file for the field requested */
    public DCT99 getDCT99ByName(String fieldName) {
        // Returns the first match or null, and needs dct99Data to be loaded or set first.
        for (int i = 0; i < dct99Data.length; i++) {
            if (dct99Data[i].FIELD.equals(fieldName))
                return dct99Data[i];
        }
        return null;
    }

    /**
     * Return an Excel style mask for an edit code and number of decimals.
     * MRC edit codes from FENNELIN00 are checked first, then the IBM edit codes.
     * @param code  edit code
     * @param dec   # of decimals
     * @return mask
     */
    public String getEDTWD(String code, int dec) {
        if (code.trim().length() == 0)
            return "#"; // could be empty

        if (code.equals("Y"))
            return "#0/00/00";

        // Both parenthesis codes are handled wholly by handleNegParens, so mrcEdit is not read and
        // may be null.
        if (code.equals("(")||code.equals(")")) {
            return handleNegParens(code, dec);
        }

        String pattern = null;
        for (int i = 0; i < mrcEdit.length; i++) {
            // The first entry beginning with the code wins; entries of four characters or fewer
            // carry no pattern and are skipped. On this path dec is ignored.
            if (mrcEdit[i].startsWith(code) && mrcEdit[i].length() > 4) {
                pattern = mrcEdit[i].substring(4);
                break;
            }
        }


        if (pattern != null) {
            // replace blanks and 9s with Excel formatting compatible # chars
            char[] c = pattern.toCharArray();
            // Example: the pattern 9 9.99 becomes ###.##.
            for (int i = 0; i < c.length; i++) {
                if (c[i] == ' ')
                    c[i] = '#';
                if (c[i] == '9')
                    c[i] = '#';
            }
            pattern = new String(c);
            return pattern;
        }

        // else  IBM....

        String zeros = "";
        String pounds = "";
        for (int i=0; i<dec; i++) {
            zeros += "0";
            pounds += "#";
        }


        // Each entry is read as a code character, a sign character and a mask. Example with code A
        // and dec 2: #,##0 becomes #,##0.00, then #,##0.00;#,##0.00, then #,##0.00;#,##0.00- with
        // a trailing minus.
        for (int i = 0; i < ibmEdit.length; i++) {
            if (ibmEdit[i].startsWith(code)) {
                pattern = ibmEdit[i].substring(2);
                String p = pattern.endsWith("#") ? pounds : zeros;
                if (dec>0)
                    pattern = pattern + "." + p;
                String negpos = ibmEdit[i].substring(1, 2);
                // N keeps one section; otherwise the mask is repeated as a negative section, with
                // B putting a minus before the whole string and A after it.
                if (!negpos.equals("N")) {
                    pattern = pattern + ";" + pattern;
                    if (negpos.equals("B"))
                        pattern = "-" + pattern;
                    if (negpos.equals("A"))
                        pattern = pattern + "-";
                }

            }
        }
        // A code found in neither table falls back to #, which with decimals rep9 then turns into
        // 9.
        if (pattern==null)
            pattern = "#";

        if (dec>0) {
            // Continuing the A example, the 0 before the point becomes #, giving
            // #,###.00;#,###.00-, and rep9 changes nothing because no section ends in #.
            pattern = pattern.replaceAll("0\\.", "#\\.");
            pattern = rep9(pattern);
        }

        return pattern;

    }

    /**
     * Turns a # that ends a section, before a semicolon, before a minus or at the end, into 9.
     * Example: code B with two decimals gives #,###.##;#,###.##-, which becomes
     * #,###.#9;#,###.#9-.
     */
    public static String rep9(String p) {
        String s = p;
        s = s.replaceAll("#;", "9;");
        s = s.replaceAll("#-", "9-");
        if (s.endsWith("#"))
            s=s.substring(0,s.length()-1) + "9";
        return s;

    }

    public static final String[] ibmEdit = {
            "AA#,##0",
            "BA#,###",
            "CA###0",
            "DA####",
            "JA#,##0",
            "KA#,###",
            "LA###0",
            "MA####",
            "NB#,##0",
            "OB#,###",
            "PB###0",
            "QB####",
            "ZN####",
            "1N#,##0",
            "2N#,###",
            "3N###0",
            "4N####",
    };

    /**
     * Load Keys from the FENNELIN98 file for the Rpt
     */
    public void setKeys() {
        Vector vector = new Vector();
        StringBuffer sb = new StringBuffer();
        String qtype = app.qtype.equals("G")?"I":app.qtype;
        try {
            String dct1 = app.getQualifiedTable("FENNELIN98");
            sb.append("SELECT * FROM " + dct1 + " WHERE ");
            sb.append(" QTYPE='" +qtype+ "'");
            sb.append(" AND RETRN=" + app.retrn);
            sb.append(" ORDER BY SEQNO DESC");
            Key key = null;
            Statement stmt = app.conn.createStatement();
            ResultSet rs = stmt.executeQuery(sb.toString());
            while (rs.next()) {
                key = new Key();
                key.SEQNO = rs.getInt(3);
                key.FIELD = rs.getString(4).trim();
                key.ASDEC = rs.getString(5);
                key.SUBT = rs.getString(6);
                key.AVG = rs.getString(7);
                vector.add(key);
            }
            rs.close();
            stmt.close();

        } catch (SQLException e) {
            // A failed query is only logged and the rows read so far are kept, so keys ends up as
            // a possibly empty array, never null.
            log.error("Error querying FENNELIN98: ", e);
        }
        if (vector.size() > 0) {
            log.info(" Loaded " + vector.size() + " DCT98 records.");
        }
        keys = (Key[]) vector.toArray(new Key[0]);
    }


    /**
     * Load DCT99 info for the Rpt
     */
    public void setDct99() {

        Vector vector = new Vector();
        StringBuffer sb = new StringBuffer();
        try {
            String dct1 = app.getQualifiedTable("FENNELIN99");
            sb.append("SELECT * FROM " + dct1 + " WHERE ");
            sb.append(" QTYPE='" +app.qtype+ "'");
            sb.append(" AND RETRN=" + app.retrn);
            // This local shadows the field of the same name, which is why the final assignment
            // uses this.dct99Data.
            DCT99 dct99Data = null;
            Statement stmt = app.conn.createStatement();
            ResultSet rs = stmt.executeQuery(sb.toString());
            while (rs.next()) {
                dct99Data = new DCT99();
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
            log.error("Error querying FENNELIN99: ", e);
        }
        if (vector.size() > 0) {
            log.info("Loaded " + vector.size() + " DCT99 records.");
        }
        this.dct99Data = (DCT99[]) vector.toArray(new DCT99[0]);
    }

    /**
     * Load FENNELIN00 edit codes for the Rpt
     */
    public void setDct00() {
        Vector vector = new Vector();
        StringBuffer sb = new StringBuffer();
        try {
            String dct1 = app.getQualifiedTable("FENNELIN00");
            String sql = "SELECT * FROM " + dct1 ;
            Statement stmt = app.conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String edtcd = rs.getString(1);
                String edtwd = rs.getString(2);
                // Code and pattern are joined with no separator, matching getEDTWD's read from the
                // fifth character.
                vector.add(edtcd+edtwd);
            }
            rs.close();
            stmt.close();

        } catch (SQLException e) {
            log.error("Error querying FENNELIN00: ", e);
        }
        if (vector.size() > 0) {
            log.info(": Loaded " + vector.size() + " DCT00 records.");
        }
        mrcEdit = (String[]) vector.toArray(new String[0]);
    }

    /**
     * With ( the decimals are zeros and dec 0 gives #,##0; with ) they are pounds and dec 0 keeps
     * #,###. Example: ( with 2 decimals gives #,###.00;(#,###.00), which main prints.
     */
    public static String handleNegParens(String code, int dec) {
        String pattern = "#,###";
        String p = "";
        String zeros = "";
        String pounds = "";
        for (int i=0; i<dec; i++) {
            zeros += "0";
            pounds += "#";
        }
           if (code.equals("(")) {
            p = zeros;
        } else {
            p = pounds;
        }

        if (dec>0)
            pattern = pattern + "." + p;
        else if (code.equals("(")){
            pattern = "#,##0";
        }
        pattern = pattern + ";(" + pattern + ")";
        return pattern;
    }

    public static class Key {
        public int SEQNO;
        public String FIELD;
        public String ASDEC;
        public String SUBT;
        public String AVG;
    }

    public static class DCT99 {
        public String FIELD;
        public String OEDTCD;
        public String OUSRDF;
        public String OFLDDS;
        public String OSHTDS;
        public String OCOLH1;
        public String OCOLH2;
        public String OCOLH3;
    }

    public Key[] getKeys() {
        return keys;
    }


    public static void main(String[] args) {

        FENNELIN fennelin = new FENNELIN();
        String pattern = fennelin.getEDTWD("(", 2);
        System.out.println(pattern);

    }

    /**
     * Only stores the Application; setKeys, setDct99 and setDct00 must be called afterwards to
     * load data.
     */
    public void setApp(Application app) {
        this.app = app;
    }

    public void setDct99Data(DCT99[] dct99Data) {
        this.dct99Data = dct99Data;
    }

    public void setKeys(Key[] keys) {
        this.keys = keys;
    }





}
