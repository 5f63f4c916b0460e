package GARTANIA;

import com.jaldelor.util.Embedded;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN98;
import mrc.dictionary.FENNELINField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The application type, number, qualified table names and library qualifier come from helpers
 * these methods call unqualified, inherited through GARTANIABase, and not from fields of this
 * class.
 */
class Sequences extends GARTANIABase {

    /**
     * getClass gives the runtime class, so a subclass logs under its own name.
     */
    private Logger log = LogManager.getLogger(getClass());

    /**
     * Builds the pick list for a sequence. It joins the type's field table with FENNELIN02 for
     * descriptions and marks each field already in FENNELIN98 as selected. For every type but M it
     * then appends calculations. The returned iterator walks SequenceFields rows in SEQNO order,
     * with calculations after them.
     */
    Iterator getSelTable(final HttpServletRequest request, final Connection conn) {
        if (request == null) {
            throw new NullPointerException("request object is null!");
        }

        if (conn == null) {
            throw new NullPointerException("connection object is null!");
        }

        final String func = request.getParameter("FUNC");
        final String psfld = request.getParameter("PSFIELD");

        final String qtype = getAppQtype(request);
        final String retrnp = getAppNumber(request);

        // A non-numeric application number throws NumberFormatException here; nothing in this
        // method catches it.
        final int retrn = Integer.parseInt(retrnp);

        final Vector<SequenceFields> list = new Vector<>();

        String sql = "";
        String dct = "";

        // Same type-to-table mapping as getfieldsDCT0.
        if (qtype.equals("I")) {
            dct = "FENNELIN15";
        }
        else if (qtype.equals("R")) {
            dct = "FENNELIN25";
        }
        else if (qtype.equals("S")) {
            dct = "FENNELIN42";
        }
        else if (qtype.equals("M")) {
            dct = "FENNELIN52";
        }

        dct = getQualifiedTable(dct, request);

        final String dct02 = getQualifiedTable("FENNELIN02", request);

        // Both tables have a FIELD column, so FIELD is read later by index 3, which is A.FIELD.
        // RETRN, FLDDC and FLDDS are read by index 1, 5 and 6, and FLDC1, SSTSTR and FLDUDFNAM by
        // label for type M.
        sql = "select A.RETRN,A.SEQNO,A.FIELD,B.FLDLN,B.FLDDC, B.FLDDS,B.FLDPK,   B.FIELD, B.FLDC1, B.SSTSTR , B.FLDUDFNAM FROM " + dct + " A join " + dct02 + " B on A.FIELD=B.FIELD   where A.RETRN=" + retrn;

        // Type M draws only on the first file.
        if (qtype.equals("M")) {
            sql += " AND A.FILE#=1";
        }
        sql += " ORDER BY A.SEQNO";

        // Runs only after every clause is appended, so checkPound sees the FILE# condition that
        // type M adds.
        sql = checkPound(sql, request);

        // Maps each field already in the sequence to its three-letter code. A field listed twice
        // keeps the code of the last record read. Hashtable rejects a null key, so a null FIELD
        // would throw.
        final Hashtable<String, String> seqInFile = new Hashtable<>();

        final String qli = getUserLibFileQualifier(request);

        // Fetches the existing sequence rows for this number and type.
        final List<FENNELIN98> dct98s = FENNELIN98.recordsByApp(qli, retrn, qtype, conn);

        final Iterator<FENNELIN98> iter = dct98s.iterator();
        while (iter.hasNext()) {
            final FENNELIN98 dct98 = iter.next();
            // Each of ASDEC, SUBT and AVG is one character, so the codes are read back by position
            // below. "AYN" gives ASDEC A, SUBT Y and AVG N.
            final String fieldsConcat = dct98.ASDEC + dct98.SUBT + dct98.AVG;
            seqInFile.put(dct98.FIELD, fieldsConcat);
        }

        try {
            final Statement stmt = conn.createStatement();
            final ResultSet rs = stmt.executeQuery(sql);
            SequenceFields row = null;
            while (rs.next()) {
                row = new SequenceFields();
                row.RETRN = rs.getInt(1);
                // Trimmed of surrounding blanks before it is looked up in seqInFile and compared
                // with PSFIELD.
                row.FIELD = rs.getString(3).trim();
                row.FLDDC = rs.getString(5);
                row.FLDDS = rs.getString(6);
                // Every row starts unselected and not self, and only the checks below change that.
                row.isSelected = false;
                row.isSelf = false;

                if (seqInFile.containsKey(row.FIELD)) {
                    row.isSelected = true;
                    // FUNC and PSFIELD must be present once any listed field is already in the
                    // sequence. In update mode, the field being edited is shown as itself, not as
                    // already taken.
                    if (func.equals("U") && psfld.trim().equals(row.FIELD.trim())) {
                        row.isSelected = false;
                        row.isSelf = true;
                        final String cd = seqInFile.get(row.FIELD);
                        row.ASDEC = cd.substring(0, 1);
                        row.SUBT = cd.substring(1, 2);
                        row.AVG = cd.substring(2, 3);
                    }
                }
                if (qtype.equals("M")) {
                    final String fldc1 = rs.getString("FLDC1");
                    final int sststr = rs.getInt("SSTSTR");
                    final String udf = rs.getString("FLDUDFNAM");
                    // For type M, fields with a substring start, a UDF name or an FLDC1 value are
                    // left out of the list.
                    if (sststr > 0 || (udf != null && udf.trim().length() > 0) || (fldc1 != null && fldc1.trim().length() > 0)) {
                        continue;
                    }
                }
                list.add(row);
            }
            stmt.close();
        } catch (final SQLException sqle) {
            log.error("sql=" + sql, sqle);
        }

        // Type M offers no calculations, so only dictionary fields are returned.
        if (qtype.equals("M")) {
            return list.iterator();
        }

        // calculations
        final List<FENNELIN96> dct96s = FENNELIN96.recordsWithSimpleCalcs(qli, retrn, qtype, conn);

        final Iterator<FENNELIN96> iter1 = dct96s.iterator();
        while (iter1.hasNext()) {
            final FENNELIN96 dct96 = iter1.next();
            final SequenceFields row = new SequenceFields();

            // No result set exists here, so RETRN is the number parsed from the request.
            row.RETRN = retrn;
            row.FIELD = dct96.CALC;
            row.FLDDS = dct96.FLDDS;
            row.isSelected = false;
            row.isSelf = false;
            // Marks selected and self rows the same way as dictionary fields, keyed on the
            // calculation name.
            if (seqInFile.containsKey(row.FIELD)) {
                row.isSelected = true;
                if (func.equals("U") && psfld.trim().equals(row.FIELD.trim())) {
                    row.isSelected = false;
                    row.isSelf = true;
                    final String cd = seqInFile.get(row.FIELD);
                    row.ASDEC = cd.substring(0, 1);
                    row.SUBT = cd.substring(1, 2);
                    row.AVG = cd.substring(2, 3);
                }
            }
            list.add(row);
        }

        return list.iterator();
    }

    /**
     * Lists the rows now in the sequence, in the order recordsByApp returns them. All FENNELIN02
     * and calculation records are loaded once, then matched to each sequence row in memory, which
     * saves a query per row.
     */
    final Iterator getSeqTable(final HttpServletRequest request, final Connection conn) {
        final String qtype = getAppQtype(request);
        final String retrnp = getAppNumber(request);

        final int retrn = Integer.parseInt(retrnp);

        final Vector<SequenceFields> list = new Vector<>();

        final String qli = getUserLibFileQualifier(request);

        final List<FENNELIN02> dct02s = FENNELIN02.allRecords(qli, conn);

        final List<FENNELIN96> dct96s = FENNELIN96.recordsByApp(qli, retrn, qtype, conn);

        final List<FENNELIN98> dct98s = FENNELIN98.recordsByApp(qli, retrn, qtype, conn);

        final Iterator<FENNELIN98> iter = dct98s.iterator();
        while (iter.hasNext()) {
            final SequenceFields row = new SequenceFields();
            final FENNELIN98 dct98 = iter.next();
            row.RETRN = retrn;
            row.SEQNO = dct98.SEQNO;
            row.FIELD = dct98.FIELD;

            // ASDEC, SUBT and AVG must be non-null, because equals is called on each just below.
            row.ASDEC = dct98.ASDEC;
            row.SUBT = dct98.SUBT;
            row.AVG = dct98.AVG;
            row.QTYPE = qtype;

            // Any code other than "A" shows as Descending, and any other than "Y" shows as No.
            row.desc_ASDEC = row.ASDEC.equals("A") ? "Ascending" : "Descending";
            row.desc_SUBT = row.SUBT.equals("Y") ? "Yes" : "No";
            row.desc_AVG = row.AVG.equals("Y") ? "Yes" : "No";

            final FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(dct98.FIELD, dct02s);

            // A field is looked up in the field dictionary first and then among the calculations.
            // Calculations have no packed flag, so FLDPK is set to a blank.
            if (dct02 != null) {
                row.FLDLN = dct02.FLDLN;
                row.FLDDC = dct02.FLDDC;
                row.FLDDS = dct02.FLDDS;
                row.FLDPK = dct02.FLDPK;
            }
            else {
                final FENNELIN96 dct96 = FENNELIN96.recordFromList(dct98.FIELD, dct96s);
                if (dct96 != null) {
                    row.FLDLN = dct96.FLDLN;
                    row.FLDDC = dct96.FLDDC;
                    row.FLDDS = dct96.FLDDS;
                    row.FLDPK = " ";
                }
                else {
                    // FLDLN, FLDDC and FLDPK keep whatever SequenceFields holds by default, and
                    // only the description marks the row.
                    row.FLDDS = "Calc not found. It may have been deleted.";
                }
            }
            list.add(row);
        }

        return list.iterator();
    }

    final String addRow(final HttpServletRequest request, final Connection conn) {
        String message = null;

        final String qtype = getAppQtype(request);
        final String retrnp = getAppNumber(request);
        final int retrn = Integer.parseInt(retrnp);

        int seqno = 0;
        String sqlstmt = "";

        final String dct98 = getQualifiedTable("FENNELIN98", request);
        // qtype sits inside a string literal, so it is escaped; retrn is an int and goes in
        // unquoted.
        final String sqlDCT98 = "SELECT MAX(SEQNO) FROM " + dct98 + " WHERE RETRN=" + retrn + " AND QTYPE='" + escapeSql(qtype) + "'";

        ResultSet rs = null;

        try {
            final Statement stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlDCT98);
            // MAX over no rows yields SQL NULL, which getInt reads as 0, so the first row gets
            // SEQNO 1.
            if (rs.next()) {
                seqno = rs.getInt(1);
            }

            seqno++;

            // getAddSql reads FINFO and the application again from the request, and takes only the
            // computed SEQNO from here.
            sqlstmt = getAddSql(request, seqno);

            // Reuses the same Statement. Under JDBC this closes its earlier ResultSet, which has
            // already been read.
            stmt.executeUpdate(sqlstmt);
            stmt.close();
        } catch (final SQLException e) {
            GARTANIAUtil.logerr("SQL error in addRecord():", "", e);
        }

        // Types R and S keep no screen order change on add.
        if (qtype.equals("I") || qtype.equals("M")) {
            message = reseqFieldsForAdd(request, conn);
        }

        return message;
    }

    /**
     * Runs the UPDATE built by getUpdSql and returns null whether or not a row changed, since
     * message is fixed to null.
     */
    final String updateRow(final HttpServletRequest request, final Connection conn) {
        final String message = null;

        final String qtype = getAppQtype(request);
        final String retrnp = getAppNumber(request);

        final int retrn = Integer.parseInt(retrnp);
        // SEQNO must be present and numeric, or parseInt throws before any SQL runs; getUpdSql
        // parses it again.
        final String seqnop = request.getParameter("SEQNO");
        final int seqno = Integer.parseInt(seqnop);

        final String sqlstmt = getUpdSql(request);
        int in = 0;
        try {
            final Statement stmt = conn.createStatement();
            in = stmt.executeUpdate(sqlstmt);
            stmt.close();
        } catch (final SQLException e) {
            log.error("sqlstmt=" + sqlstmt, e);
        }

        return message;
    }

    /**
     * Deletes the row at the request's SEQNO, shifts later rows down to close the gap, then
     * renumbers screen order. Its result is the message from reseqFieldsForDelete.
     */
    final String deleteRow(final HttpServletRequest request, final Connection conn) {
        String message = null;

        final String qtype = getAppQtype(request);
        final String retrnp = getAppNumber(request);

        final int retrn = Integer.parseInt(retrnp);
        final String seqnop = request.getParameter("SEQNO");
        // Left non-final because the shift loop below walks it upward.
        int seqno = Integer.parseInt(seqnop);

        final String dct98 = getQualifiedTable("FENNELIN98", request);
        final String sqlstmt = "DELETE FROM " + dct98 + " WHERE RETRN=" + retrn + " AND QTYPE='" + escapeSql(qtype) + "' AND SEQNO=" + seqno;

        int in = 0;
        try {
            final Statement stmt = conn.createStatement();
            in = stmt.executeUpdate(sqlstmt);
            // Shifts each later row down by one until an update touches no row. Deleting 3 of 1..5
            // moves 4 to 3 and 5 to 4, then finds no 6 and stops; a gap in SEQNO also stops the
            // shift.
            while (in > 0) {
                seqno++;
                // seqnoNext is the slot just freed, one below the row being moved.
                final int seqnoNext = seqno - 1;
                final String sqlupd = "UPDATE " + dct98 + " SET SEQNO=" + seqnoNext + " WHERE RETRN=" + retrn + " AND QTYPE='" + escapeSql(qtype) + "' AND SEQNO =" + seqno;
                in = stmt.executeUpdate(sqlupd);
            }
            stmt.close();
        } catch (final SQLException e) {
            GARTANIAUtil.logerr("SQL error in deleteRecord():", "SQL error in deleteRecord():", e);
        }

        // Runs even when the delete failed, and renumbers from whatever rows FENNELIN98 then
        // holds.
        message = reseqFieldsForDelete(request, conn);

        return message;
    }

    /**
     * FINFO holds the ASDEC, SUBT and AVG codes in its first three characters and the field name
     * after them: "AYNCUSTNO" gives A, Y, N and CUSTNO. A FINFO shorter than three characters
     * makes substring throw StringIndexOutOfBoundsException.
     */
    final String getAddSql(final HttpServletRequest request, final int seqno) {

        final String qtype = getAppQtype(request);
        final String retrnp = getAppNumber(request);

        final int retrn = Integer.parseInt(retrnp);

        final String info = request.getParameter("FINFO");

        final String asdec = escapeSql(info.substring(0, 1));
        final String subt = escapeSql(info.substring(1, 2));
        final String avg = escapeSql(info.substring(2, 3));
        final String field = escapeSql(info.substring(3).trim());

        String sql = "";
        final String dct98 = getQualifiedTable("FENNELIN98", request);

        // VALUES is positional: a blank first column, RETRN, SEQNO, FIELD, ASDEC, SUBT, AVG and
        // QTYPE, in the table's column order.
        if (qtype.equals("R")) {
            sql = "INSERT INTO " + dct98 + " VALUES(' '," + retrn + "," + seqno + ",'" + field + "','" + asdec + "','" + subt + "','" + avg + "','" + escapeSql(qtype) + "')";
        }
        else if (qtype.equals("S")) {
            // Type S never averages, so AVG is stored as N.
            sql = "INSERT INTO " + dct98 + " VALUES(' '," + retrn + "," + seqno + ",'" + field + "','" + asdec + "','" + subt + "','N','" + escapeSql(qtype) + "')";
        }
        else { // qtype I,M
            // Any other type stores AVG as N and keeps SUBT only when it is "1".
            final String subt0 = subt.equals("1") ? "1" : "N";
            sql = "INSERT INTO " + dct98 + " VALUES(' '," + retrn + "," + seqno + ",'" + field + "','" + asdec + "','" + subt0 + "','N','" + escapeSql(qtype) + "')";
        }

        return sql;
    }

    final String getUpdSql(final HttpServletRequest request) {

        final String qtype = getAppQtype(request);
        final String retrnp = getAppNumber(request);

        final int retrn = Integer.parseInt(retrnp);
        final String seqnop = request.getParameter("SEQNO");
        final int seqno = Integer.parseInt(seqnop);

        final String info = request.getParameter("FINFO");

        final String asdec = escapeSql(info.substring(0, 1));
        final String subt = escapeSql(info.substring(1, 2));
        final String avg = escapeSql(info.substring(2, 3));
        final String field = escapeSql(info.substring(3).trim());

        final String dct98 = getQualifiedTable("FENNELIN98", request);
        String sql = "UPDATE " + dct98 + " SET FIELD ='" + field + "',ASDEC='" + asdec + "'";

        if (qtype.equals("R")) {
            // When embedded, AVG is written as the delimited identifier "AVG", since AVG is also
            // an SQL aggregate name.
            if (Embedded.isEmbedded()) {
                sql += ",SUBT='" + subt + "', \"AVG\"='" + avg + "'";
            }
            else {
                sql += ",SUBT='" + subt + "', AVG='" + avg + "'";
            }

        }
        if (qtype.equals("S")) {
            sql += ",SUBT='" + subt + "'";
        }

        if (qtype.equals("M")) {
            final String subt0 = subt.equals("1") ? "1" : "N";
            sql += ",SUBT='" + subt0 + "'";
        }

        // The row is found by number, type and the SEQNO sent with the request, so a SEQNO that no
        // longer exists updates nothing.
        sql += " WHERE RETRN=" + retrn + " AND QTYPE='" + escapeSql(qtype) + "' AND SEQNO=" + seqno;

        return sql;
    }

    /**
     * Moves the added field to screen position count×10 and pushes the rows between that base and
     * the field's old position up by 10. With 3 sequence rows the base is 30; a field at 70 moves
     * to 30, a row at 60 to 70, and a row at 30 to 40. It returns null.
     */
    String reseqFieldsForAdd(final HttpServletRequest request, final Connection conn) {
        String message = null;

        final String qtype = getAppQtype(request);
        final String retrnp = getAppNumber(request);

        final int retrn = Integer.parseInt(retrnp);

        int maxSCRSQ = 0;
        int baseSCRSQ = 0;

        String sql = "";
        final String qli = getUserLibFileQualifier(request);

        final HttpSession ses = request.getSession();
        // The session must hold an Integer under "db-type-of-session", or intValue throws.
        final Integer dbTypeObj = (Integer) ses.getAttribute("db-type-of-session");
        final int dbtype = dbTypeObj.intValue();

        // Used only to tell dictionary fields, which are found in it, from calculations, which are
        // not.
        final List<FENNELINField> flds = FENNELINField.appFieldsFull(qli, qtype, retrn, conn, "SCRSQ", dbtype);

        ResultSet rs = null;

        try {
            final Statement stmt = conn.createStatement();
            // Runs after the insert, so the count includes the new row; 3 rows give a base of 30.
            baseSCRSQ = FENNELIN98.countByApp(qli, retrn, qtype, conn);
            baseSCRSQ *= 10;

            String dct = getfieldsDCT0(qtype);
            dct = getQualifiedTable(dct, request);

            // Same FINFO layout as getAddSql. The name is kept unescaped for list and string
            // comparison, and escaped only where it enters SQL.
            final String info = request.getParameter("FINFO");
            final String field = info.substring(3).trim();

            final FENNELINField dctfld = FENNELINField.recordFromList(field, flds);

            // A field missing from the dictionary field list is taken as a calculation: its order
            // is moved in FENNELIN96, and 99999 lets every row from the base upward be shifted.
            if (dctfld == null) {
                maxSCRSQ = 99999;
                FENNELIN96.bumpSCRSQ(qli, retrn, qtype, baseSCRSQ, field, conn);
            }
            else {
                sql = "SELECT SCRSQ FROM " + dct + " WHERE RETRN=" + retrn;
                sql += " AND FIELD='" + escapeSql(field) + "'";

                rs = stmt.executeQuery(sql);
                // With no row found, maxSCRSQ stays 0. The range query below then needs SCRSQ ≤ 0
                // and ≥ a base of at least 10, so it moves nothing.
                if (rs.next()) {
                    maxSCRSQ = rs.getInt(1);
                }

                FENNELIN96.bumpSCRSQ2(qli, retrn, qtype, baseSCRSQ, maxSCRSQ, field, conn);
            }

            // Selects only from the type's field table; calculation order in FENNELIN96 is moved
            // by the bumpSCRSQ calls above.
            sql = "SELECT RETRN,SEQNO,FIELD,SCRSQ FROM " + dct + " WHERE SCRSQ<=" + maxSCRSQ;
            sql += " AND SCRSQ>=" + baseSCRSQ + " AND RETRN=" + retrn;

            rs = stmt.executeQuery(sql);

            // A second Statement is needed, because running an update on stmt would close rs while
            // it is still being read.
            final Statement stmtu = conn.createStatement();

            while (rs.next()) {
                final int ret = rs.getInt(1);
                final int seq = rs.getInt(2);
                final String fld = rs.getString(3);
                final int rseq = rs.getInt(4);

                // Every other row in the range moves up 10 to open the base slot for the added
                // field.
                int sq = rseq + 10;

                if (fld.trim().equals(field)) {
                    sq = baseSCRSQ;
                }

                // Keying on the old SCRSQ as well as SEQNO means a row that has already moved is
                // not matched again by this statement.
                final String sql1 = "UPDATE " + dct + " SET SCRSQ=" + sq + " WHERE RETRN=" + ret + " AND SEQNO=" + seq + " AND SCRSQ=" + rseq;
                stmtu.executeUpdate(sql1);
            }
            stmt.close();
        } catch (final SQLException e) {
            GARTANIAUtil.logerr("\nSQL error in   reseqFieldsForAdd():", "SQL error in deleteRecord():", e);
        }
        return message;
    }

    /**
     * Swaps screen order between the field named before the update (fieldOld) and the one now in
     * FINFO after its three code characters. If both names are the same, each update writes the
     * value the field already has, so nothing changes. It returns null.
     */
    String reseqFieldsForUpdate(final HttpServletRequest request, final Connection conn, final String fieldOld) {
        final String message = null;

        final String qtype = getAppQtype(request);
        final String retrnp = getAppNumber(request);

        final int retrn = Integer.parseInt(retrnp);

        final String info = request.getParameter("FINFO");
        final String fieldNew = info.substring(3).trim();

        int oldSCRSQ = 0;
        int newSCRSQ = 0;

        final String dct98 = getQualifiedTable("FENNELIN98", request);
        String sql = "SELECT SCRSQ FROM " + dct98 + " WHERE RETRN=" + retrn + " AND QTYPE='" + escapeSql(qtype) + "'";

        ResultSet rs = null;

        try {
            final Statement stmt = conn.createStatement();

            String dct = getfieldsDCT0(qtype);
            dct = getQualifiedTable(dct, request);

            sql = "SELECT SCRSQ FROM " + dct + " WHERE RETRN=" + retrn;
            sql += " AND FIELD='" + escapeSql(fieldOld) + "'";

            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                oldSCRSQ = rs.getInt(1);
            }

            sql = "SELECT SCRSQ FROM " + dct + " WHERE RETRN=" + retrn;
            sql += " AND FIELD='" + escapeSql(fieldNew) + "'";

            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                newSCRSQ = rs.getInt(1);
            }

            // Swaps the screen order of the old and new field: old at 20 and new at 50 end as 50
            // and 20. A field with no row reads as 0.
            sql = "UPDATE " + dct + " SET SCRSQ=" + newSCRSQ;
            sql += " WHERE RETRN=" + retrn + " AND FIELD='" + escapeSql(fieldOld) + "'";

            int in = stmt.executeUpdate(sql);

            sql = "UPDATE " + dct + " SET SCRSQ=" + oldSCRSQ;
            sql += " WHERE RETRN=" + retrn + " AND FIELD='" + escapeSql(fieldNew) + "'";

            in = stmt.executeUpdate(sql);
            stmt.close();
        } catch (final SQLException e) {
            GARTANIAUtil.logerr("\nSQL error in   reseqFieldsForAdd():", "SQL error in deleteRecord():", e);
        }
        return message;
    }

    /**
     * Renumbers screen order after a delete. PSFIELD must name the deleted field. Types R and S
     * return null at once, and the session must hold the db-type Integer, as for
     * reseqFieldsForAdd.
     */
    String reseqFieldsForDelete(final HttpServletRequest request, final Connection conn) {
        final String message = null;

        final String qtype = getAppQtype(request);
        final String retrnp = getAppNumber(request);

        final int retrn = Integer.parseInt(retrnp);

        final String fieldOld = request.getParameter("PSFIELD");

        if (qtype.equals("R") || qtype.equals("S")) {
            return message;
        }

        final String qli = getUserLibFileQualifier(request);

        final HttpSession ses = request.getSession();
        final Integer dbTypeObj = (Integer) ses.getAttribute("db-type-of-session");
        final int dbtype = dbTypeObj.intValue();

        final List<FENNELINField> flds = FENNELINField.appFieldsFull(qli, qtype, retrn, conn, "SCRSQ", dbtype);

        // Read after deleteRow's delete and shift, so the deleted field is no longer among these
        // rows.
        final List<FENNELIN98> dct98s = FENNELIN98.recordsByApp(qli, retrn, qtype, conn);

        String dct = getfieldsDCT0(qtype);
        dct = getQualifiedTable(dct, request);

        // Calculations are looked up in FENNELIN96, which, unlike the field table, is also keyed
        // by QTYPE.
        final String dct96 = getQualifiedTable("FENNELIN96", request);

        try {
            final Statement stmt = conn.createStatement();

            // Renumbers the remaining sequence fields 10, 20, 30 in list order. The deleted field
            // then gets the next value, so two remaining fields give 10 and 20 and the deleted one
            // 30.
            int sq = 10;
            final Iterator<FENNELIN98> iter = dct98s.iterator();
            while (iter.hasNext()) {
                final FENNELIN98 dct98 = iter.next();
                final String field = dct98.FIELD;

                String sqlupd = "UPDATE " + dct + " SET SCRSQ=" + sq + " WHERE FIELD='" + escapeSql(field) + "' AND  RETRN=" + retrn;
                final FENNELINField fld = FENNELINField.recordFromList(field, flds);
                if (fld == null) {
                    // Calculations keep their screen order in FENNELIN96, keyed by CALC and QTYPE
                    // rather than FIELD.
                    sqlupd = "UPDATE " + dct96 + " SET SCRSQ=" + sq + " WHERE CALC='" + escapeSql(field) + "' AND  RETRN=" + retrn + " AND QTYPE='" + escapeSql(qtype) + "'";
                }

                final int in = stmt.executeUpdate(sqlupd);
                sq += 10;
                // Reports each statement and its updated row count on standard output.
                System.out.println(dct + " updated=" + in + "  sql-" + sqlupd);
            }
            String sqlupd = "UPDATE " + dct + " SET SCRSQ=" + sq + " WHERE FIELD='" + escapeSql(fieldOld) + "' AND  RETRN=" + retrn;
            // The deleted field is again told apart as dictionary field or calculation, so its
            // trailing position lands in the right table.
            final FENNELINField fld = FENNELINField.recordFromList(fieldOld, flds);

            if (fld == null) {
                sqlupd = "UPDATE " + dct96 + " SET SCRSQ=" + sq + " WHERE CALC='" + escapeSql(fieldOld) + "' AND  RETRN=" + retrn + " AND QTYPE='" + escapeSql(qtype) + "'";
            }

            stmt.executeUpdate(sqlupd);
            stmt.close();
        } catch (final SQLException e) {
            GARTANIAUtil.logerr("\nSQL error in   reseqFieldsFordelete():", "SQL error in reseqFieldsFordelete():", e);
        }
        return message;
    }

    /**
     * Maps the application type to its field table; any other type gives an empty name.
     */
    static String getfieldsDCT0(final String qtype) {
        String dct = "";

        if (qtype.equals("I")) {
            dct = "FENNELIN15";
        }
        else if (qtype.equals("R")) {
            dct = "FENNELIN25";
        }
        else if (qtype.equals("S")) {
            dct = "FENNELIN42";
        }
        else if (qtype.equals("M")) {
            dct = "FENNELIN52";
        }
        return dct;
    }

    // doubles single quotes so the value can sit inside an SQL string literal
    private static String escapeSql(final String value) {
        // A null value returns null, which string concatenation then writes as the text null.
        return value == null ? null : value.replace("'", "''");
    }
}
