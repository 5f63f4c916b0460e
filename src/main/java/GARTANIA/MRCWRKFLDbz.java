/*
 * Checks and stores field definitions for a record through JDBC, building each statement on a
 * qualified table name from getQualifiedTable. getFLDRSQ proposes a sequence, and checkInput and
 * checkInput2 write at most one message into fld.error, with checkInput2 also deriving FLDLN for
 * substring and concatenated fields. addTable02 inserts a definition and then calls addTable03 to
 * add the link row. getDBField loads a linked field and sets radio1 or radio2, and updateField
 * reads those flags to pick an update path. The only state the methods share is the
 * MRCWRKFLD.Field object passed to each one.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN02U;
import mrc.dictionary.FENNELIN03;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Data access for the field work screen. It reads and writes field definitions in FENNELIN02 and
 * record-to-field links in FENNELIN03. Failures are reported through fld.error or a returned string
 * rather than thrown.
 */
class MRCWRKFLDbz extends GARTANIABase {
    /**
     * Each catch block below logs the failing SQL text here before turning the exception into an
     * error string.
     */
    private Logger log = LogManager.getLogger(this.getClass());

    /**
     * Proposes the next FLDRSQ for fld.RECRD as the current maximum plus 10, stored as text, and
     * blanks fld.FIELD and fld.error. If the table has no rows for the record, MAX returns SQL
     * NULL, which getInt reads as 0, so the first field gets 10.
     */
    public void getFLDRSQ(HttpServletRequest req, Connection conn, MRCWRKFLD.Field fld) {
        fld.error = "";
        fld.FIELD = "";
        String sql = "";
        // This starting value only survives if the query yields no row at all; otherwise it is
        // replaced by the maximum.
        int seq = 10;
        try {
            String dct = getQualifiedTable("FENNELIN03", req);

            sql = "SELECT MAX(FLDRSQ) FROM  " + dct + " WHERE RECRD=?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, fld.RECRD);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                seq = rs.getInt(1);
            }

            // Example: existing sequences 10, 20 and 30 give a maximum of 30, so FLDRSQ becomes
            // "40".
            seq += 10;
            fld.FLDRSQ = "" + seq;

        } catch (SQLException exc) {
			// On failure FLDRSQ keeps its previous value and only fld.error reports the problem.
			log.error("sql="+sql,exc);
            fld.error = "SQL error in getFLDRSQ():" + exc;
        }
    }

    /**
     * Validates a new field and stops at the first failure, so fld.error holds at most one
     * message. The sequence must be an integer and the name nonblank. The name must not already be
     * linked to this record, nor be defined in FENNELIN02 in any letter case.
     */
    public void checkInput(HttpServletRequest req, Connection conn, MRCWRKFLD.Field fld) {
        fld.error = "";

        if (fld.FLDRSQ == null || fld.FLDRSQ.trim().length() == 0) {
            fld.error = "Field Number cannot be blank.";
            return;
        } else {
            int seq = 0;
            try {
                // Trimming first means " 20 " is accepted, while "2a" or "" stop with a message.
                seq = Integer.parseInt(fld.FLDRSQ.trim());
            } catch (NumberFormatException exc) {
                fld.error = "Field Number is not valid.";
                return;
            }
        }

        if (fld.FIELD == null || fld.FIELD.trim().length() == 0) {
            fld.error = "Field Name cannot be blank.";
            return;
        }

        fld.error = "";
        String sql = "";
        try {
            String dct = getQualifiedTable("FENNELIN03", req);

            // The match on RECRD and FIELD is exact, so a name that differs only in case gets past
            // this query and is caught by the FENNELIN02 check below.
            sql = "SELECT RECRD, FIELD FROM  " + dct + " WHERE RECRD=? AND FIELD=?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, fld.RECRD);
            stmt.setString(2, fld.FIELD);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                fld.error = "Field name already exists in this table.";
                return;
            }

            // This second check is not limited to the record. A name defined for any record is
            // rejected, so "Amount" fails when "AMOUNT" exists anywhere in FENNELIN02.
            dct = getQualifiedTable("FENNELIN02", req);

            // the name is upper-cased here so the parameter needs no SQL function
            sql = "SELECT FIELD FROM " + dct + " WHERE UPPER(FIELD)=?";
            stmt = conn.prepareStatement(sql);
            // Locale.ROOT keeps the upper-casing free of locale rules such as the Turkish dotted
            // and dotless i.
            stmt.setString(1, fld.FIELD.toUpperCase(Locale.ROOT));
            rs = stmt.executeQuery();

            if (rs.next()) {
                fld.error = "Field Name already in use.";
                return;
            }

        } catch (SQLException exc) {
			log.error("sql="+sql,exc);
            fld.error = "SQL error in checkInput():" + exc;
            return;
        }
    }

    /**
     * Checks the description and, in substring or concat mode, the extra inputs, and stops at the
     * first failure. FLDLN is reset to 0 first, so a plain field ends with FLDLN 0, and a
     * substring or concat field ends with the length derived below.
     */
    public void checkInput2(HttpServletRequest req, Connection conn, MRCWRKFLD.Field fld) {
        fld.error = "";
        fld.FLDLN = 0;
        // FLDDS must be non-null here. A value of all spaces counts as blank.
        if (fld.FLDDS.trim().length() == 0) {
            fld.error = "Field description cannot be blank.";
            return;
        }

        // Substring mode is selected by udfType "substring" or by radio1 "checked". The concat
        // test below is separate, so both blocks can run for one field.
        if ((fld.udfType != null && fld.udfType.equals("substring")) || (fld.radio1 != null && fld.radio1.equals("checked"))) {
            try {
                // SSTLENp is the raw form text. "5" gives SSTLEN 5, while "0", "-1" or "abc" each
                // stop with their own message.
                fld.SSTLEN = Integer.parseInt(fld.SSTLENp);
                if (fld.SSTLEN <= 0) {
                    fld.error = "Substring field length must be greater than 0.";
                    return;
                }
            } catch (NumberFormatException exc) {
                fld.error = "Substring field length is invalid.";
                return;
            }

            // FLDLN is set before the remaining substring checks, so it keeps the substring length
            // even when a later check fails.
            fld.FLDLN = fld.SSTLEN;

            if (fld.SSTFLD.trim().length() == 0) {
                fld.error = "Substring field is blank.";
                return;
            }

            try {
                // The start position follows the same rule as the length: "1" passes, and "0" or
                // non-numeric text fails.
                fld.SSTSTR = Integer.parseInt(fld.SSTSTRp);
                if (fld.SSTSTR <= 0) {
                    fld.error = "Substring field start position must be greater than 0.";
                    return;
                }
            } catch (NumberFormatException exc) {
                fld.error = "Substring field start position is invalid.";
                return;
            }

            // The source field is looked up through FENNELIN02.isLogical. A logical source rejects
            // the whole substring definition.
            boolean isLogical = isLogical(fld.SSTFLD, req, conn);
            if (isLogical) {
                fld.error = "Logical field cannot be used in substring field.";
                return;
            }

        }

        // Concat mode is selected by udfType "concat" or by radio2 "checked".
        if ((fld.udfType != null && fld.udfType.equals("concat")) || (fld.radio2 != null && fld.radio2.equals("checked"))) {
            // Nonblank parts are collected trimmed, in slot order FLDC1 to FLDC9 and then FLDC0,
            // so blank slots between filled ones are squeezed out.
            ArrayList list = new ArrayList();
            addConcat(fld.FLDC1, list);
            addConcat(fld.FLDC2, list);
            addConcat(fld.FLDC3, list);
            addConcat(fld.FLDC4, list);
            addConcat(fld.FLDC5, list);
            addConcat(fld.FLDC6, list);
            addConcat(fld.FLDC7, list);
            addConcat(fld.FLDC8, list);
            addConcat(fld.FLDC9, list);
            addConcat(fld.FLDC0, list);

            if (list.size() < 2) {
                fld.error = "Enter at least 2 fields for concatenation.";
                return;
            }
            int concatLen = 0;

            // The slots are emptied and refilled from the compacted list by storeInField. Parts
            // entered in slots 1, 3 and 4 end up in FLDC1, FLDC2 and FLDC3.
            clearField(fld);

            ArrayList defs = new ArrayList();
            // Definitions are loaded for RECRD_o, not RECRD. If that query fails, defs stays empty
            // and the first part fails the existence check below.
            getFields(req, conn, fld.RECRD_o, defs);

            // FLDDC starts as "00" and becomes two blanks once any part has no decimals. Parts
            // with "02" and "03" leave "00", while parts with "02" and a blank give "  ".
            fld.FLDDC = "00";
            boolean hasLogical = false;
            for (int i = 0; i < list.size(); i++) {
                String fldc = (String) list.get(i);
                // getFieldLen compares names exactly and case-sensitively, which is why the
                // message mentions case.
                FieldDef def = getFieldLen(fldc, defs);
                if (def == null) {
                    fld.error = "Field " + "\"" + fldc + "\"" + " does not exist or its case is incorrect.";
                    return;
                }
                // The concatenated length is the sum of the part lengths, so parts of length 10
                // and 5 give 15.
                concatLen += def.FLDLN;
                if (def.FLDDC == null || def.FLDDC.trim().length() <= 0) {
                    fld.FLDDC = "  ";  // a part without decimals leaves the decimals blank in the dictionary
                }
                storeInField(i, fldc, fld);
                // The loop does not stop at a logical part. Every part is stored first, and the
                // logical error is raised after the loop.
                boolean isLogical = isLogical(fldc, req, conn);
                if (isLogical) {
                    hasLogical = true;
                }

            }

            if (hasLogical) {
                fld.error = "Logical field cannot be used in concatenated field.";
                return;
            }

            // FLDLN receives the sum only when every part exists and none is logical.
            fld.FLDLN = concatLen;
        }

    }

    /**
     * Asks FENNELIN02 whether the named field is logical within the user's library qualifier.
     */
    boolean isLogical(String fld, HttpServletRequest req, Connection conn) {
        boolean isLogical = false;
        // The qualifier comes from Application.getUserLibFileQualifier and is passed straight to
        // FENNELIN02.isLogical.
        String qli = Application.getUserLibFileQualifier(req);
        if (FENNELIN02.isLogical(qli, fld, conn)) {
            isLogical = true;
        }
        return isLogical;
    }

    /**
     * Adds the trimmed value unless it is blank, so "  AB " is stored as "AB". The value must be
     * non-null.
     */
    public void addConcat(String concat, ArrayList list) {
        if (concat.trim().length() == 0) {
            return;
        } else {
            list.add(concat.trim());
        }
        return;
    }

    /**
     * Blanks all ten concat slots, with FLDC0 as the tenth, so storeInField can refill them from
     * position 1.
     */
    public void clearField(MRCWRKFLD.Field fld) {
        fld.FLDC1 = "";
        fld.FLDC2 = "";
        fld.FLDC3 = "";
        fld.FLDC4 = "";
        fld.FLDC5 = "";
        fld.FLDC6 = "";
        fld.FLDC7 = "";
        fld.FLDC8 = "";
        fld.FLDC9 = "";
        fld.FLDC0 = "";
    }

    /**
     * Maps list index i to a slot: 0 to FLDC1, up to 8 to FLDC9, and 9 to FLDC0. Other indexes
     * store nothing.
     */
    public void storeInField(int i, String fldc, MRCWRKFLD.Field fld) {
        int j = i + 1;
        if (j == 1) {
            fld.FLDC1 = fldc;
        }

        if (j == 2) {
            fld.FLDC2 = fldc;
        }
        if (j == 3) {
            fld.FLDC3 = fldc;
        }
        if (j == 4) {
            fld.FLDC4 = fldc;
        }
        if (j == 5) {
            fld.FLDC5 = fldc;
        }
        if (j == 6) {
            fld.FLDC6 = fldc;
        }
        if (j == 7) {
            fld.FLDC7 = fldc;
        }
        if (j == 8) {
            fld.FLDC8 = fldc;
        }
        if (j == 9) {
            fld.FLDC9 = fldc;
        }
        if (j == 10) {
            fld.FLDC0 = fldc;
        }

    }

    /**
     * Returns the first FieldDef whose trimmed FIELD equals field exactly, or null when none
     * matches. The field argument itself is not trimmed here.
     */
    public FieldDef getFieldLen(String field, ArrayList fieldDefs) {
        FieldDef flddef = null;
        for (Iterator iter = fieldDefs.iterator(); iter.hasNext();) {
            FieldDef def = (FieldDef) iter.next();
            if (def.FIELD.trim().equals(field)) {
                flddef = def;
                break;
            }

        }
        return flddef;
    }

    /**
     * Loads one linked field for fld.RECRD and fld.FIELD by joining FENNELIN03 to FENNELIN02, and
     * copies the row into fld. It sets radio1 when SSTFLD is nonblank and radio2 when FLDC1 is
     * nonblank, and updateField reads those flags. Returns fld.error, which is empty on success.
     * When no row matches, fld keeps its earlier values.
     */
    public String getDBField(HttpServletRequest req, Connection conn, MRCWRKFLD.Field fld) {
        fld.error = "";
        StringBuffer sb = new StringBuffer();
        String sql = "";
        try {
            String dct03 = getQualifiedTable("FENNELIN03", req);
            String dct02 = getQualifiedTable("FENNELIN02", req);

            sb.append("select * FROM ");
            sb.append(dct03 + " A JOIN " + dct02);
            sb.append(" B ON A.FIELD=B.FIELD ");
            sb.append("WHERE A.RECRD=?");
            sb.append(" AND A.FIELD=?");
            sql = sb.toString();

            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, fld.RECRD);
            stmt.setString(2, fld.FIELD);
            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
                // Values are read by position here. Column 4 is the fourth FENNELIN03 column. Column
                // 6 is the second FENNELIN02 column only while FENNELIN03 has exactly four columns,
                // which matches the four values addTable03 inserts. Adding or moving columns
                // shifts both reads.
                fld.FLDRSQ = rs.getString(4);
                fld.FLDLN = rs.getInt(6);
                fld.FLDDC = ridNull(rs.getString("FLDDC")).trim();
                fld.FLDTP = ridNull(rs.getString("FLDTP"));
                fld.FLDDS = ridNull(rs.getString("FLDDS")).trim();
                fld.FLDSD = ridNull(rs.getString("FLDSD")).trim();
                fld.EDTCD = ridNull(rs.getString("EDTCD")).trim();
                fld.FLDECC = ridNull(rs.getString("FLDECC").trim());
                fld.FLDECV = ridNull(rs.getString("FLDECV").trim());
                fld.FLDDVA = ridNull(rs.getString("FLDDVA").trim());
                fld.FLDCH1 = ridNull(rs.getString("FLDCH1").trim());
                fld.FLDCH2 = ridNull(rs.getString("FLDCH2")).trim();
                fld.FLDCH3 = ridNull(rs.getString("FLDCH3").trim());
                fld.FLDDT = ridNull(rs.getString("FLDDT").trim());
                fld.FLDUDFNAM = ridNull(rs.getString("FLDUDFNAM")).trim();
                // EDTCDdsp receives what MRCEditCd.getCode returns for the stored edit code.
                MRCEditCd mrcEditCd = new MRCEditCd(conn, req);
                fld.EDTCDdsp = mrcEditCd.getCode(fld.EDTCD);
                fld.udfField = fld.FLDUDFNAM;
				fld.FLDCVTCLS = ridNull(rs.getString("FLDCVTCLS")).trim();

                // Both flags are cleared so that only this row can select a mode. Each one is set
                // again below only if the row has data for it.
                fld.radio1 = null;
                fld.radio2 = null;

                fld.SSTFLD = rs.getString("SSTFLD").trim();
                if (fld.SSTFLD != null && fld.SSTFLD.trim().length() > 0) {
                    fld.SSTSTR = rs.getInt("SSTSTR");
                    fld.SSTLEN = rs.getInt("SSTLEN");
                    // The p fields hold the numbers as text, the form that checkInput2 parses back
                    // with Integer.parseInt.
                    fld.SSTSTRp = "" + fld.SSTSTR;
                    fld.SSTLENp = "" + fld.SSTLEN;
                    fld.radio1 = "checked";
                }

                // FLDC2 to FLDC0 are read only when FLDC1 holds a part. Otherwise those slots keep
                // whatever fld already held.
                fld.FLDC1 = rs.getString("FLDC1").trim();
                if (fld.FLDC1 != null && fld.FLDC1.trim().length() > 0) {
                    fld.FLDC2 = rs.getString("FLDC2").trim();
                    fld.FLDC3 = rs.getString("FLDC3").trim();
                    fld.FLDC4 = rs.getString("FLDC4").trim();
                    fld.FLDC5 = rs.getString("FLDC5").trim();
                    fld.FLDC6 = rs.getString("FLDC6").trim();
                    fld.FLDC7 = rs.getString("FLDC7").trim();
                    fld.FLDC8 = rs.getString("FLDC8").trim();
                    fld.FLDC9 = rs.getString("FLDC9").trim();
                    fld.FLDC0 = rs.getString("FLDC0").trim();
                    fld.radio2 = "checked";
                }

            }

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
            fld.error = " Error:" + sqle;
        }
        return fld.error;

    }

    /**
     * Does the same load as getDBField but from MRCJNGFLDS keyed by JNNAME, binding fld.RECRD as
     * the JNNAME value and reading the sequence from SEQNO by name. Of the substring and concat
     * columns it reads only SSTFLD and FLDC1, and it leaves radio1 and radio2 unchanged.
     */
    public String getDBFieldJoin(HttpServletRequest req, Connection conn, MRCWRKFLD.Field fld) {
        fld.error = "";
        StringBuffer sb = new StringBuffer();
        String sql = "";
        try {
            String DCTJOIN = getQualifiedTable("MRCJNGFLDS", req);
            String dct02 = getQualifiedTable("FENNELIN02", req);

            sb.append("select * FROM ");
            sb.append(DCTJOIN + " A JOIN " + dct02);
            sb.append(" B ON A.FIELD=B.FIELD ");
            sb.append("WHERE A.JNNAME=?");
            sb.append(" AND A.FIELD=?");
            sql = sb.toString();

            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, fld.RECRD);
            stmt.setString(2, fld.FIELD);
            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
                fld.FLDRSQ = rs.getString("SEQNO");
                fld.FLDLN = rs.getInt("FLDLN");
                fld.FLDDC = ridNull(rs.getString("FLDDC")).trim();
                fld.FLDTP = ridNull(rs.getString("FLDTP"));
                fld.FLDDS = ridNull(rs.getString("FLDDS")).trim();
                fld.FLDSD = ridNull(rs.getString("FLDSD")).trim();
                fld.EDTCD = ridNull(rs.getString("EDTCD")).trim();
                fld.FLDECC = ridNull(rs.getString("FLDECC").trim());
                fld.FLDECV = ridNull(rs.getString("FLDECV").trim());
                fld.FLDDVA = ridNull(rs.getString("FLDDVA").trim());
                fld.FLDCH1 = ridNull(rs.getString("FLDCH1").trim());
                fld.FLDCH2 = ridNull(rs.getString("FLDCH2")).trim();
                fld.FLDCH3 = ridNull(rs.getString("FLDCH3").trim());
                fld.FLDDT = ridNull(rs.getString("FLDDT").trim());
                fld.FLDUDFNAM = ridNull(rs.getString("FLDUDFNAM")).trim();
                MRCEditCd mrcEditCd = new MRCEditCd(conn, req);
                fld.EDTCDdsp = mrcEditCd.getCode(fld.EDTCD);
                fld.udfField = fld.FLDUDFNAM;
				fld.FLDCVTCLS = ridNull(rs.getString("FLDCVTCLS")).trim();

                fld.SSTFLD = rs.getString("SSTFLD").trim();

                fld.FLDC1 = rs.getString("FLDC1").trim();

            }

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
            fld.error = " Error:" + sqle;
        }

        return fld.error;

    }

    /**
     * Appends one FieldDef per field linked to recrd, taking length and decimals from FENNELIN02.
     * Entries added before a failure stay in the list.
     */
    public String getFields(HttpServletRequest req, Connection conn, String recrd, ArrayList fieldDef) {
        String error = "";
        StringBuffer sb = new StringBuffer();
        String sql = "";
        try {
            String dct03 = getQualifiedTable("FENNELIN03", req);
            String dct02 = getQualifiedTable("FENNELIN02", req);

            sb.append("select A.RECRD, A.FIELD, B.FIELD, B.FLDLN, B.FLDDC ");
            sb.append("from " + dct03 + " A JOIN " + dct02);
            sb.append(" B ON A.FIELD=B.FIELD ");
            sb.append("WHERE A.RECRD=?");
            sql = sb.toString();

            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, recrd);
            ResultSet rs = stmt.executeQuery();

            // The positions refer to the explicit select list: 2 is A.FIELD, 4 is B.FLDLN and 5 is
            // B.FLDDC, so they do not depend on the table layout.
            while (rs.next()) {
                int ln = rs.getInt(4);
                String dc = rs.getString(5);
                // The name comes from FENNELIN03, and the join makes it equal to the FENNELIN02
                // name.
                fieldDef.add(new FieldDef(rs.getString(2), ln, dc));

            }

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
            error = " Error:" + sqle;
        }
        return error;

    }

    /**
     * Inserts the field into FENNELIN02 unless it already exists, then links it to the record in
     * FENNELIN03. When the definition already exists, it returns at once and adds no link. No column
     * list is given, so the VALUES order must match the table's column order. FLDLN, SSTSTR,
     * SSTLEN and FLDLCH go in as literals and the rest are bound as strings.
     */
    public String addTable02(HttpServletRequest req, Connection conn, MRCWRKFLD.Field fld) {
        String qli = Application.getUserLibFileQualifier(req);
        if (FENNELIN02.recordExist(qli, fld.FIELD, conn)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        String error = "";
        String sql = "";
        try {
            String dct = getQualifiedTable("FENNELIN02", req);

            sb.setLength(0);
            sb.append("INSERT INTO " + dct + " VALUES(");
            sb.append("?,");
            sb.append(fld.FLDLN + ",");
            String dsc = nothing(fld.FLDDS);
            // The description is cut to its first 30 characters, so a 45-character FLDDS loses its
            // last 15.
            if (dsc.length() > 30) {
                dsc = dsc.substring(0, 30);
            }
            // params holds every bound string after FIELD, which takes index 1. bindStrings starts
            // at 2, so the order of adds must follow the ? marks in sb exactly.
            List<String> params = new ArrayList<String>();
            params.add(nothing(fld.FLDDC));
            params.add(nothing(fld.FLDPK));
            params.add(nothing(fld.FLDTP));
            params.add(dsc);
            params.add(nothing(fld.FLDSD));
            params.add(nothing(fld.EDTCD));
            params.add(nothing(fld.FLDC1));
            params.add(nothing(fld.FLDC2));
            params.add(nothing(fld.FLDC3));
            params.add(nothing(fld.FLDC4));
            params.add(nothing(fld.FLDC5));
            params.add(nothing(fld.FLDC6));
            params.add(nothing(fld.FLDC7));
            params.add(nothing(fld.FLDC8));
            params.add(nothing(fld.FLDC9));
            params.add(nothing(fld.FLDC0));
            params.add(nothing(fld.SSTFLD));
            // These seventeen placeholders match the seventeen values added for FLDDC through
            // SSTFLD.
            sb.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
            sb.append(fld.SSTSTR + ",");
            sb.append(fld.SSTLEN + ",");
            params.add(nothing(fld.OPN01));
            params.add(nothing(fld.FLDECC));
            params.add(nothing(fld.FLDECV));
            params.add(nothing(fld.FLDCH1));
            params.add(nothing(fld.FLDCH2));
            params.add(nothing(fld.FLDCH3));
            // These six placeholders match OPN01 through FLDCH3, and the three after FLDLCH match
            // FLDDVA, FLDDT and FLDUDFNAM.
            sb.append("?,?,?,?,?,?,");
            sb.append(fld.FLDLCH + ",");
            params.add(nothing(fld.FLDDVA));
			params.add(nothing(fld.FLDDT));
			params.add(nothing(fld.FLDUDFNAM));
            sb.append("?,?,?,");
			// The last five columns each get a literal single blank, with no parameter.
			sb.append("' ',");
			sb.append("' ',");
			sb.append("' ',");
			sb.append("' ',");
			sb.append("' ')");

            sql = sb.toString();

            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, fld.FIELD);
            bindStrings(stmt, 2, params);
            stmt.executeUpdate();
            stmt.close();
            // The link row is inserted only after the definition insert succeeds. If the insert
            // throws, the link is skipped.
            addTable03(req, conn, fld);
        } catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
            error = " Error:" + sqle;
        }

        return error;

    }

    /**
     * Inserts the link row with RECRD bound first, seq[0] (the next NUMBR) second, FIELD third and
     * seq[1] (the next FLDRSQ) fourth. The sequence is taken from getNextSeq03, not from
     * fld.FLDRSQ. If that lookup fails, both numbers are 0.
     */
    public String addTable03(HttpServletRequest req, Connection conn, MRCWRKFLD.Field fld) {
        StringBuffer sb = new StringBuffer();
        String error = "";
        String sql = "";
        int[] seq = new int[]{0, 0};
        getNextSeq03(req, conn, seq, fld);

        try {
            String dct = getQualifiedTable("FENNELIN03", req);

            sb.setLength(0);
            sb.append("INSERT INTO " + dct + " VALUES(");
            sb.append("?,");
            sb.append(seq[0] + ",");
            sb.append("?,");
            sb.append(seq[1] + ")");

            sql = sb.toString();

            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, fld.RECRD);
            stmt.setString(2, fld.FIELD);
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
            error = " Error:" + sqle;
        }
        return error;

    }

    /**
     * Chooses the update path from the flags that getDBField sets. With neither flag the field is
     * updated as a plain field, and with either flag it goes to updateFieldLogical.
     */
    public String updateField(HttpServletRequest req, Connection conn, MRCWRKFLD.Field fld) {
        String error = "";
        if (fld.radio1 == null && fld.radio2 == null) {
            error = updateFieldRegular(req, conn, fld);
        } else {
            error = updateFieldLogical(req, conn, fld);
        }
        return error;
    }

    /**
     * Rewrites FLDLN, the descriptions, the edit code and the FLDCH values. It also writes either
     * the ten concat slots, when radio2 is nonblank, or the substring columns otherwise. Numbers
     * go in as literals and strings as parameters from params, whose order must follow the ?
     * marks.
     */
    public String updateFieldLogical(HttpServletRequest req, Connection conn, MRCWRKFLD.Field fld) {
        StringBuffer sb = new StringBuffer();
        String error = "";
        String sql = "";
        try {
            String dct = getQualifiedTable("FENNELIN02", req);
            List<String> params = new ArrayList<String>();

            sb.append("UPDATE " + dct + " SET ");
            sb.append("FLDLN=" + fld.FLDLN + ",");
            sb.append("FLDDS=?,");
            params.add(nothing(fld.FLDDS));
            sb.append("FLDSD=?,");
            params.add(nothing(fld.FLDSD));
            sb.append("EDTCD=?,");
            params.add(nothing(fld.EDTCD));

            // When both flags are set, radio2 wins and the substring columns are left as stored.
            if (fld.radio2 != null && fld.radio2.trim().length() > 0) {
                sb.append("FLDC1=?,");
                params.add(nothing(fld.FLDC1));
                sb.append("FLDC2=?,");
                params.add(nothing(fld.FLDC2));
                sb.append("FLDC3=?,");
                params.add(nothing(fld.FLDC3));
                sb.append("FLDC4=?,");
                params.add(nothing(fld.FLDC4));
                sb.append("FLDC5=?,");
                params.add(nothing(fld.FLDC5));
                sb.append("FLDC6=?,");
                params.add(nothing(fld.FLDC6));
                sb.append("FLDC7=?,");
                params.add(nothing(fld.FLDC7));
                sb.append("FLDC8=?,");
                params.add(nothing(fld.FLDC8));
                sb.append("FLDC9=?,");
                params.add(nothing(fld.FLDC9));
                sb.append("FLDC0=?,");
                params.add(nothing(fld.FLDC0));
            } else {
                sb.append("SSTFLD=?,");
                params.add(nothing(fld.SSTFLD));
                sb.append("SSTSTR=" + fld.SSTSTR + ",");
                sb.append("SSTLEN=" + fld.SSTLEN + ",");
            }

            sb.append("FLDCH1=?,");
            params.add(nothing(fld.FLDCH1));
            sb.append("FLDCH2=?,");
            params.add(nothing(fld.FLDCH2));
            sb.append("FLDCH3=?");
            params.add(nothing(fld.FLDCH3));

            if (fld.FLDDT != null) {  // must be the last assignment, it adds its own leading comma
                sb.append(",FLDDT=?");
                params.add(nothing(fld.FLDDT));
            }
            // FIELD is bound last to match the WHERE placeholder. Every FENNELIN02 row with that
            // name is updated, whichever record the field is linked to.
            sb.append(" WHERE FIELD=?");
            params.add(nothing(fld.FIELD));

            sql = sb.toString();

            PreparedStatement stmt = conn.prepareStatement(sql);
            bindStrings(stmt, 1, params);
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
            error = " Error:" + sqle;
        }
        return error;
    }

    /**
     * Updates only the descriptive and check columns, so length, decimals and the substring and
     * concat columns stay as stored. Indexes 1 to 11 follow the SET list in order, and 12 is FIELD
     * for the WHERE clause.
     */
    public String updateFieldRegular(HttpServletRequest req, Connection conn, MRCWRKFLD.Field fld) {
        StringBuffer sb = new StringBuffer();
        String error = "";
        String sql = "";
        try {
            String dct = getQualifiedTable("FENNELIN02", req);
            sb.append("UPDATE " + dct + " SET ");
            sb.append("FLDDS=?,");
            sb.append("FLDSD=?,");
            sb.append("EDTCD=?,");
            sb.append("FLDDVA=?,");
            sb.append("FLDECC=?,");
            sb.append("FLDECV=?,");
            sb.append("FLDCH1=?,");
            sb.append("FLDCH2=?,");
            sb.append("FLDCH3=?,");
            sb.append("FLDDT=?,");
            sb.append("FLDCVTCLS=?");

            sb.append(" WHERE FIELD=?");

            sql = sb.toString();

            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, nothing(fld.FLDDS));
            stmt.setString(2, nothing(fld.FLDSD));
            stmt.setString(3, nothing(fld.EDTCD));
            stmt.setString(4, nothing(fld.FLDDVA));
            stmt.setString(5, nothing(fld.FLDECC));
            stmt.setString(6, nothing(fld.FLDECV));
            stmt.setString(7, nothing(fld.FLDCH1));
            stmt.setString(8, nothing(fld.FLDCH2));
            stmt.setString(9, nothing(fld.FLDCH3));
            stmt.setString(10, nothing(fld.FLDDT));
            stmt.setString(11, nothing(fld.FLDCVTCLS));
            stmt.setString(12, nothing(fld.FIELD));
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
            error = " Error:" + sqle;
        }
        return error;
    }

    /**
     * Changes FLDLN and FLDDC of the FENNELIN02 row named fld.FIELD. FLDDC must be non-null.
     */
    public String alterField(HttpServletRequest req, Connection conn, MRCWRKFLD.Field fld) {
        StringBuffer sb = new StringBuffer();
        String error = "";
        String sql = "";

        try {
            String dct = getQualifiedTable("FENNELIN02", req);

            String dc = fld.FLDDC.trim();
            // A single digit is left-padded to two, so "2" becomes "02". Both "" and "12" pass
            // unchanged.
            dc = dc.length() == 1 ? "0" + dc : dc;

            sb.append("UPDATE " + dct + " SET ");
            sb.append("FLDLN=" + fld.FLDLN + ",");
            sb.append("FLDDC=?");

            sb.append(" WHERE FIELD=?");

            sql = sb.toString();

            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, nothing(dc));
            stmt.setString(2, nothing(fld.FIELD));
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
            error = " Error:" + sqle;
        }
        return error;
    }

    /**
     * Removes the link from RECRD to FIELD first, so that fieldsInUse no longer counts this
     * record. The definition is deleted from FENNELIN02 and FENNELIN02U only when no other record
     * still uses the field. Always returns a single blank.
     */
    public String deleteField(HttpServletRequest req, Connection conn, MRCWRKFLD.Field fld) {

        String qli = getUserLibFileQualifier(req);

        FENNELIN03.deleteRecordByKey(qli, fld.RECRD, fld.FIELD, conn);
        List fieldsInUse = FENNELIN03.fieldsInUse(qli, conn);

        if (fieldsInUse.contains(fld.FIELD)) {
            return " ";
        }

        FENNELIN02.deleteRecordByKey(qli, fld.FIELD, conn);
        FENNELIN02U.deleteRecordByKey(qli, fld.FIELD, conn);

        return " ";
    }

    /**
     * Binds values in list order from index start upward. With start 2 and three values, it fills
     * indexes 2, 3 and 4.
     */
    private void bindStrings(PreparedStatement stmt, int start, List<String> values) throws SQLException {
        for (int i = 0; i < values.size(); i++) {
            stmt.setString(start + i, values.get(i));
        }
    }

    /**
     * Sets seq[0] to the maximum NUMBR plus 10 and seq[1] to the maximum FLDRSQ plus 10 for the
     * trimmed RECRD. With no rows, both maxima read as 0, giving 10 and 10, and maxima of 40 and
     * 30 give 50 and 40. On an SQL error both stay 0 and only the log records the problem.
     */
    private void getNextSeq03(HttpServletRequest req, Connection conn, int[] seq, MRCWRKFLD.Field fld) {
        seq[0] = 0;
        seq[1] = 0;
        String sql = "";

        String dct = getQualifiedTable("FENNELIN03", req);
        try {
            sql = "SELECT max(NUMBR), max(FLDRSQ)  FROM " + dct + " WHERE RECRD=?";

            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, fld.RECRD.trim());
            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
                seq[0] = rs.getInt(1);
                seq[1] = rs.getInt(2);
            }
            seq[0] += 10;
            seq[1] += 10;

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
        }

    }
    //*********************************************
    // inner class
    //*********************************************

    static class FieldDef {

        /**
         * The name as stored, possibly padded. getFieldLen trims it before comparing.
         */
        String FIELD;
        /**
         * The length from FENNELIN02.FLDLN, which checkInput2 adds up for concatenated fields.
         */
        int FLDLN;
        /**
         * The decimals text from FENNELIN02.FLDDC, which may be null or blank. checkInput2 treats
         * either as no decimals.
         */
        String FLDDC;

        FieldDef(String f, int len, String dc) {
            FIELD = f;
            FLDLN = len;
            FLDDC = dc;
        }
    }

}
