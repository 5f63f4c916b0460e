/*
 * Copies calculation definitions, FENNELIN96 rows and their FENNELIN95 condition rows, from
 * record-level sources into one application keyed by RETRN and QTYPE, and can delete or resequence
 * that application's calcs. copy collects calc fields from the application's field dictionary, and
 * copy2 adds join targets from MRCDCTJOIN2. copyCalcs then calls deleteByRecord for each record
 * and pulls in every calc those calcs use through repeated findCalc passes. Finally it inserts
 * renumbered copies through insert96 and insert95. Database errors are logged rather than thrown,
 * and copy, copyCalcs and delete go on after them. copy2, copyCalcs and resequence read the
 * Integer session attribute "db-type-of-session", which must be set before they run.
 */
package com.jaldelor.globalcalc;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import mrc.common.Platform;
import mrc.dictionary.FENNELIN95;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELINBase;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTJOIN2;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CopyGlobalCalc extends FENNELINBase {
    private static final Logger log = LogManager.getLogger(CopyGlobalCalc.class);

    /**
     *  Copies the global calculations referenced by the application's fields
     *  (and those found through MRCDCTJOIN2) into FENNELIN96 / FENNELIN95.
     *
     * @param request
     * @param retrn  selection number
     * @param qtype
     * @param conn
     * @return set of tables from which calcs were copied, or null if there are none
     */
    public Set<String> copy(HttpServletRequest request, int retrn, String qtype, Connection conn) {
        // The field dictionary table is chosen by qtype, and both table names are qualified from
        // the request.
        String fieldDct = FENNELINField.getFieldDCT( qtype);
        String dctf = Application.getQualifiedTable(fieldDct, request);
        String dct02 = Application.getQualifiedTable("FENNELIN02", request);
        List<FENNELIN96> calcs = new ArrayList<>();
        Set<String> uniqRecords = new HashSet<>();
        // For qtype "M" the fourth column read is OTYPE instead of SPECO; either way the value is
        // stored in SPECO.
        String speco = "SPECO";
        if (Objects.equals("M",qtype)) {
            speco = "OTYPE";
        }
        // Selects the application's fields whose FENNELIN02 definition has FLDCH1 'EXPRCALC';
        // retrn is an int, so it goes into the text unquoted.
        String sql = "SELECT A.RECRD,A.FIELD, A.SCRSQ, A." + speco +
            " FROM " + dctf + " A JOIN " + dct02 + " B on A.FIELD=B.FIELD" +
            " WHERE A.RETRN = " + retrn + " AND B.FLDCH1='EXPRCALC'";

        try (
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql) ) {
            while (rs.next()) {
                FENNELIN96 tmp = new FENNELIN96();
                tmp.QTYPE = qtype;
                tmp.RETRN = retrn;
                String recrd = rs.getString(1);
                // A null record becomes "", and the trimmed value is used both for PROFL and for
                // the returned set.
                recrd = recrd==null ? "" : recrd.trim();
                tmp.PROFL = recrd;
                tmp.CALC = rs.getString(2);
                tmp.SCRSQ = rs.getInt(3);
                tmp.SPECO = rs.getString(4);
                calcs.add(tmp);
                uniqRecords.add(recrd);
            }
        } catch (SQLException ex) {
            // The error is logged, not thrown; rows read before it are kept and copy2 still runs.
            // A message naming SPECO is logged at debug level only.
            String errMsg = ex.getMessage();
            if (errMsg != null && errMsg.toUpperCase().contains("SPECO")) {
                // looks like missing SPECO column
                log.debug("Looks like error on missing SPECO column, can safely ignore", ex);
            } else {
                log.error("Failed to get global calcs with sql "+sql, ex);
            }
        }
        // copy2 appends into calcs before the empty check, so join targets alone are enough to
        // continue, and null comes back only when both sources found nothing. With no EXPRCALC
        // fields but two join targets, copyCalcs runs for those two.
        Set<String> uniq2 = copy2(request, retrn, qtype, conn, calcs);
        if (calcs.isEmpty()) {
            return null;
        }
        // The returned set covers records from both sources and fits the records parameter of
        // delete.
        uniqRecords.addAll(uniq2);
        copyCalcs( calcs, request, conn, retrn, qtype);


        return uniqRecords;
    }

    /** See if any missing calc in MRCDCTJOIN2, if so
     *   add them to the coll
     * @return a set of found tables
     */
    public  Set<String> copy2(HttpServletRequest request, int retrn, String qtype, Connection conn, List<FENNELIN96> calcs) {
        String qli = Application.getUserLibFileQualifier(request);
        // Unboxing fails when the session attribute is missing.
        int dbtype = (Integer) request.getSession().getAttribute("db-type-of-session");
        Set<String> uniqRecords = new HashSet<>();
        List<MRCDCTJOIN2> join2 = MRCDCTJOIN2.recordsByAppWithRecordName(
            qli, retrn, qtype, dbtype, 0, conn);
        for (MRCDCTJOIN2 j2 : join2) {
            String fld = j2.TOFIELD.trim();
            // Targets that fieldInApp reports as present in the application are skipped; only the
            // others become calcs.
            boolean inApp = FENNELINField.fieldInApp(qli, qtype, retrn, fld, conn, dbtype, 0, null);
            if (inApp) {
                continue;
            }
            // Entries with a blank target record are dropped, so the next line always has a
            // non-blank value to trim.
            if (j2.TORecord == null || j2.TORecord.trim().equals("")) {
                continue;
            }
            String j2Torecrd = j2.TORecord != null ? j2.TORecord.trim() : "";
            FENNELIN96 tmp = new FENNELIN96();
            tmp.QTYPE = qtype;
            tmp.RETRN = retrn;
            tmp.PROFL = j2Torecrd;
            tmp.CALC = fld;
            // Join entries take their screen sequence from the join's SEQNO and get SPECO "N".
            tmp.SCRSQ = j2.SEQNO;
            tmp.SPECO = "N";
            calcs.add(tmp);
            uniqRecords.add(j2Torecrd);
        }
        return uniqRecords;
    }

    /**
     * Copies "calcs" from global to "app" and adjusts the scrsq.
     * Calcs used by the listed calcs are collected first, then each calc's
     * FENNELIN96 record and its FENNELIN95 records are inserted.
     */
    void copyCalcs(
        List<FENNELIN96> calcs,
        HttpServletRequest request,
        Connection conn,
        int retrn,
        String qtype
    ) {
        String qli = Application.getUserLibFileQualifier(request);
        HttpSession ses = request.getSession();
        Integer dbTypeObj = (Integer) ses.getAttribute("db-type-of-session");
        int dbtype = dbTypeObj.intValue();
        //
        for (FENNELIN96 d96: calcs) {
            // Runs once per entry before expansion. Sub-calcs found later share the PROFL of the
            // calc that uses them, so their records are already covered.
            FENNELIN96G.deleteByRecord( qli,d96.PROFL, conn, dbtype);
            FENNELIN95G.deleteByRecord( qli,d96.PROFL, conn, dbtype);
        }
        // any calc used in calc?  calc in this coll?  Put out.
        List<FENNELIN96> calcsMore = new ArrayList<>();
        boolean calcUsedInCalc = false;
        // Repeats until a pass adds nothing, and each pass rescans the whole grown list. If A uses
        // B and B uses C, pass one adds B, pass two adds C and pass three adds none.
        do {
            calcUsedInCalc = false;
            findCalc( calcs, calcsMore, qli, conn);
            if (calcsMore.size() > 0) {
                calcUsedInCalc = true;
                calcs.addAll(calcsMore);
                calcsMore.clear();
            }
        } while (calcUsedInCalc);
        // retrieve the max sequence numbers of the app
        FENNELIN96.MaxRecord maxr = FENNELIN96.maxSeqs( qli, retrn, qtype, 0, conn, dbtype);
        //
        List<FENNELINField> appFields = FENNELINField.appFieldsFull( qli,qtype,retrn, conn, "SEQNO", dbtype);
        // src grows by 10 for each entry, including entries skipped below. With a max record, the
        // first three calcs get 20, 30 and 40 unless an application field overrides them.
        int seq = 1;
        int src = 10;
        if (maxr != null) {
            seq++;
            src+=10;
        }

        for (FENNELIN96 tmp: calcs) {
            String table = tmp.PROFL;
            String field = (tmp.CALC).trim();
            // Reads the calc's source definition; entries without one are skipped.
            FENNELIN96 D96 = FENNELIN96G.record(qli,table, field, conn);
            if (D96 != null) {
                D96.SCRSQ = src; // screen sequence
                // This is read before SEQNO is replaced: the FENNELIN95 rows are looked up under the
                // global SEQNO and then renumbered to the app's.
                int seqno = D96.SEQNO;
                // When the calc name matches an application field, the copy takes that field's
                // SEQNO and SCRSQ so it lines up with the field; otherwise it keeps the source
                // SEQNO.
                FENNELINField afld = FENNELINField.recordFromList(field, appFields);
                if (afld != null) {
                    D96.SEQNO = afld.SEQNO;
                    D96.SCRSQ = afld.SCRSQ;
                }
                D96.RETRN = retrn;
                D96.QTYPE = qtype;

                // SPECO comes from the collected entry, not from the source row.
                D96.SPECO = tmp.SPECO;
                insert96(request, conn, D96);
                //
                List<FENNELIN95> D95s = FENNELIN95G.recordsBySeqNo( qli,table, conn, seqno);
                for (FENNELIN95 D95: D95s) {
                    // Each condition row is relabeled to the copy's SEQNO, RETRN and QTYPE before
                    // insert.
                    D95.SEQNO = D96.SEQNO;
                    D95.RETRN = retrn;
                    D95.QTYPE = qtype;
                }
                insert95(request, conn, D95s);
            }
            seq++;
            src += 10;
        }
    }

    /**
     * Building the list of CALCs used in CALCs within the CALC list .
     * Used to pick up all sub-calcs used to derived a top calc for a record.
     * @param calcs  list of calcs
     * @param calcsMore  where the sub-calcs are to be put
     * @param qli  library qualifier
     * @param conn  connection
     */
    void findCalc(
        List<FENNELIN96> calcs, List<FENNELIN96> calcsMore, String qli, Connection conn) {
        // Referenced names are taken from the calc's STRING through MRC924Nck.getFields.
        for (FENNELIN96 tmp: calcs) {    // table + field
            String table = tmp.PROFL;
            String field = tmp.CALC;
            FENNELIN96 D96 = FENNELIN96G.record(qli,table, field, conn);
            if (D96 == null) {
                continue;
            }
            List<FENNELIN96> calcsInTable = FENNELIN96G.records( qli,table, conn);
            String str2 = D96.STRING;
            String[] fields = MRC924Nck.getFields(str2);
            for (String fld: fields) {
                // Checking both lists keeps a name from being added twice in one pass or again in
                // a later pass.
                boolean existInCurApp = FENNELIN96G.exist(table,fld,calcs)
                    || FENNELIN96G.exist(table,fld,calcsMore);
                // Only names that are themselves calcs of the same table are added; plain field
                // names are ignored.
                FENNELIN96 d96in = FENNELIN96G.getFromList(table,fld,calcsInTable);
                if (! existInCurApp && d96in != null) {
                    FENNELIN96 tmp2 = new FENNELIN96();
                    tmp2.PROFL = table;
                    tmp2.CALC = fld;
                    tmp2.SCRSQ = d96in.SCRSQ;
                    tmp2.SPECO = "N";
                    calcsMore.add(tmp2);
                }
            }
        }
    }

    /**
     * Removes the application's FENNELIN96 and FENNELIN95 rows for each given table, keyed by
     * RETRN, QTYPE and PROFL. A failing statement is logged and the loop goes on, and the method
     * always returns null.
     */
    public String delete(String qli, int retrn, String qtype, Set<String> records, Connection conn,
        int dbtype) {
        // For dbtype 4 the FENNELIN96 delete compares PROFL with a single space instead of an empty
        // string, so rows with that blank PROFL are kept.
        String spc = "''";
        if (dbtype == Platform.ORACLE_THIN) {
            spc = "' '";
        }
        // delete calc
        String sql96 = "DELETE FROM " + qli + "FENNELIN96"
            + " WHERE RETRN=? AND QTYPE=? AND PROFL=? " +
            " AND PROFL <> " + spc;
        for (String table : records) {
            try (
                 PreparedStatement ps96 = conn.prepareStatement(sql96);) {
                ps96.setInt(1, retrn);
                ps96.setString(2, qtype);
                ps96.setString(3, table);
                ps96.execute();
                ps96.close();
                log.info("sql=" + sql96 + "retrn=" + retrn + "|qtype=" + qtype +
                    "|table/profl=" + table);
            } catch (SQLException sqle) {
                log.error("sql=" + sql96, sqle);
            }
            // This delete excludes only a PROFL of '', whatever the database type.
            String sql95 = "DELETE FROM " + qli + "FENNELIN95"
                + " WHERE RETRN=? AND QTYPE=? AND PROFL=?  AND PROFL <> ''";
            try ( PreparedStatement ps95 = conn.prepareStatement(sql95); ) {
                ps95.setInt(1, retrn);
                ps95.setString(2, qtype);
                ps95.setString(3, table);
                ps95.execute();
                ps95.close();
            } catch (SQLException sqle) {
                log.error("sql=" + sql95, sqle);
            }
        }
        return null;
    }

    /**
     * Numbers the application's calcs 1, 2, 3 and onward in SCRSQ order. Each number is written to
     * both SEQNO and the RESEQ column, whose name comes from quoteForPound for the database type.
     */
    public String resequence(HttpServletRequest request, int retrn, String qtype, Connection conn){
        String qli = Application.getUserLibFileQualifier(request);
        HttpSession ses = request.getSession();
        Integer sessionDBType = (Integer)ses.getAttribute("db-type-of-session");
        int dbType = sessionDBType;
        String reseqp = quoteForPound("RESEQ", dbType);
        // The update matches on SCRSQ, so calcs that share one are all set to the last number
        // given; SCRSQ values 10, 20, 20 end as 1, 3, 3.
        final String sql = "UPDATE " + qli + "FENNELIN96" + " SET SEQNO=?," + reseqp + "=? WHERE RETRN=? AND QTYPE=? AND SCRSQ=?";
        List<FENNELIN96> calcs = FENNELIN96.recordsByApp(qli, retrn, qtype, conn);
        // Order by SCRSQ, change SEQNO to index
        calcs = calcs.stream().sorted(Comparator.comparing(FENNELIN96::getSCRSQ)).collect(Collectors.toList());
        // One try wraps the loop, so the first failed update stops the remaining ones.
        try(PreparedStatement ps = conn.prepareStatement(sql)) {

            int seqno =1;
            for ( FENNELIN96 d96 : calcs) {
                ps.setInt(1, seqno);
                ps.setInt(2, seqno); // same as seqno
                ps.setInt(3, retrn);
                ps.setString(4, qtype);
                ps.setInt(5, d96.SCRSQ);
                ps.execute();
                seqno++;
            }
        } catch (SQLException ex) {
            log.error("Failed to resequence SEQNO with sql " + sql, ex);
        }
        return null;
    }

    //
    private String insert96(HttpServletRequest request, Connection conn, FENNELIN96 d96) {
        // Builds a positional INSERT with no column list, so values must follow the table's column
        // order. That order is PROFL, RETRN, SEQNO, CALC, FLDDS, STRING, PFX, EDTCD, SPECO, FLDLN,
        // DEC, 'Y', QTYPE, 'S', ' ', SCRSQ, 0, RESEQn, CALCTP, CALCDT. Numbers go into the text
        // directly and the eleven strings are bound as parameters.
        String qli = Application.getUserLibFileQualifier(request);
        StringBuffer sb = new StringBuffer();
        String sql = "";
        try {
            sb.append("INSERT INTO " + qli + "FENNELIN96 VALUES(");
            sb.append("?,");  // PROFL
            sb.append(d96.RETRN + ",");
            sb.append(d96.SEQNO + ",");
            String calc = d96.CALC==null?"":d96.CALC.trim();
            sb.append("?,");  // CALC
            sb.append("?,");  // FLDDS
            String str = d96.STRING;
            // A null or empty STRING is stored as one space, as is a null SPECO; a null CALC or
            // PFX becomes "".
            str = (str == null || str.length()==0) ? " " : str;
            sb.append("?,");  //STRING  (string value), A subst var
            String pfx = d96.PFX==null?"":d96.PFX.trim();
            sb.append("?,");  // PFX
            sb.append("?,");  // EDTCD
            String speco = d96.SPECO==null?" ":d96.SPECO;
            sb.append("?,");  // SPECO
            sb.append(d96.FLDLN + ",");
            sb.append("?,"); // DEC
            sb.append("'Y',");
            sb.append("?,");  // QTYPE
            sb.append("'S',");
            sb.append("' ',");
            sb.append(d96.SCRSQ + ",");  // SCRSQ
            sb.append("0,");
            sb.append(d96.RESEQn + ",");
            sb.append("?,");  // CALCTP
            sb.append("?)");  // CALCDT
            //
            sql = sb.toString();
            PreparedStatement pstmt = conn.prepareStatement(sql);
            // String.valueOf keeps the former text of unset values
            pstmt.setString(1, String.valueOf(d96.PROFL));
            pstmt.setString(2, calc);
            pstmt.setString(3, String.valueOf(d96.FLDDS));
            pstmt.setString(4, str);
            pstmt.setString(5, pfx);
            pstmt.setString(6, String.valueOf(d96.EDTCD));
            pstmt.setString(7, speco);
            pstmt.setString(8, String.valueOf(d96.FLDDC));
            pstmt.setString(9, String.valueOf(d96.QTYPE));
            pstmt.setString(10, String.valueOf(d96.CALCTP));
            pstmt.setString(11, String.valueOf(d96.CALCDT));
            pstmt.executeUpdate();
            pstmt.close();
        } catch (SQLException sqle) {
            log.error("sql=" + sql, sqle);
        }
        return null;
    }
    //

    private String insert95(HttpServletRequest request, Connection conn, List<FENNELIN95> d95s) {
        // Inserts one positional row per condition, in the order PROFL, RETRN, SEQNO, SEQ1, SEQ2,
        // CFLD, REL2, VALUE2, ANDOR2, STRG2, ' ', QTYPE, 0. The builder is reset for each row.
        // Empty CFLD, REL2 and VALUE2 are stored as one space, and an ANDOR2 of a lone apostrophe
        // becomes a space. The try wraps the loop, so the first failed insert skips the rest.
        String qli = Application.getUserLibFileQualifier(request);
        StringBuffer sb = new StringBuffer();
        String sql = "";
        try {
            for (FENNELIN95 d95: d95s) {
                sb.setLength(0);
                sb.append("INSERT INTO " + qli + "FENNELIN95 VALUES(");
                sb.append("?,");  // PROFL
                sb.append(d95.RETRN + ",");
                sb.append(d95.SEQNO + ",");
                sb.append(d95.SEQ1 + ",");
                sb.append(d95.SEQ2 + ",");
                String cfld = (d95.CFLD.equals("")) ? " " : d95.CFLD;
                sb.append("?,");    // CONDITION FIELD
                String rel = (d95.REL2.equals("")) ? " " : d95.REL2;
                sb.append("?,");  //REL
                String value = (d95.VALUE2.equals("")) ? " " : d95.VALUE2.trim();
                sb.append("?,"); // value
                String ao = d95.ANDOR2;
                if (ao.equals("'")) {
                    ao = " ";
                }
                sb.append("?,");
                sb.append("?,");
                sb.append("' ',");
                sb.append("?,");  // QTYPE
                sb.append("0");
                sb.append(")");
                sql = sb.toString();
                PreparedStatement pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, String.valueOf(d95.PROFL));
                pstmt.setString(2, cfld);
                pstmt.setString(3, rel);
                pstmt.setString(4, value);
                pstmt.setString(5, ao);
                pstmt.setString(6, d95.STRG2);
                pstmt.setString(7, String.valueOf(d95.QTYPE));
                pstmt.executeUpdate();
                pstmt.close();
            }
        } catch (SQLException sqle) {
            log.error("sql=" + sql, sqle);
        }
        return null;
    }
}
