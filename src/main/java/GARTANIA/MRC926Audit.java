/*
 * Presents the fields of an audit application (type M dictionary entries) as parameters of an
 * external object. auditOptions builds the dropdown of audit applications. getExtObj makes one
 * parameter per field from FENNELIN02 descriptions, then overlays the saved mappings and defaults
 * from FENNELIN82 in sequence order. getParmsFromInput rebuilds the same list from the posted
 * OOPMAP and DFT_OOPMAP fields. Both take their field list from fieldsInAudit and share the static
 * m926bz helper for the model, field table and option lists.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.http.Util;
import com.jaldelor.mnt.ConstMnt;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.stream.Collectors;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN99;
import mrc.dictionary.FENNELINBase;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.commons.lang.StringUtils;

public class MRC926Audit extends MRC926bz {


    /**
     * A single instance shared across requests, used only as a helper for the model, field table
     * and field options.
     */
    static MRC926bz m926bz = new MRC926bz();

    /**
     * Lists the type M dictionary heads sorted by retrn as "retrn - description" and marks the
     * selected audit application. The selection comes from AUDIT_APP, except on an update (FUNC=U)
     * without chgobj=Y, where a numeric OOPNAM names it: e.g. OOPNAM " 42 " selects retrn 42.
     */
    public static String auditOptions(Connection conn, ExtObj extobj, HttpServletRequest request, String qli) {
        int auditRetrn = Util.getRequestParam(request, "AUDIT_APP", 0); //Audit App
        String func = Util.getRequestParam(request, "FUNC", "");
        String chgobj = Util.getRequestParam(request, "chgobj", "");
        // When updating without changing the object from the dropdown,
        // get the retrn from oopnam
        if (func.equals("U") && !chgobj.equals("Y")) {
            String oopnam = extobj.OOPNAM.trim();
            // A non-numeric name keeps the AUDIT_APP value.
            if (oopnam != null && oopnam.matches("\\d+")) {
                auditRetrn = Integer.parseInt(oopnam);
            }
        }
        List<MRCDCTHEAD> list = MRCDCTHEAD.allRecords(qli, conn, "M");
        list = list.stream().sorted(Comparator.comparing(FENNELINBase::getRetrn)).collect(Collectors.toList());
        StringBuffer sb = new StringBuffer();
        // The leading _mrc_ option stands for no application chosen.
        sb.append("<option value=\"_mrc_\">Select an object: </option> \n");
        for (MRCDCTHEAD head : list) {
            String pgmnam = head.RPTNAM;
            String desc = head.RETDS;
            int retrn = head.retrn;
            String selected = "";
            if (auditRetrn == retrn) {
                selected = "selected";
            }
            sb.append("<option " + selected + " value=\"" + retrn + "\">" + retrn + " - " + desc + "</option>\n");
        }
        return sb.toString();
    }

    /**
     * Parameter positions start at 1 and follow the order of fieldsInAudit, so the saved rows
     * overlaid below line up only if they were stored in the same order.
     */
    ExtObj getExtObj(HttpServletRequest request, Connection conn, String qli, ExtObj extObj, int auditRetrn) throws SQLException {

        ExtObj model = m926bz.getModelObj(request);
        if (model.isAuditObj()) {
            extObj.OOPLOC = model.OOPLOC;
        }
        String func = Util.getRequestParam(request, "FUNC", "");
        String chgobj = Util.getRequestParam(request, "chgobj", "");
        int oopseq = model.OOPSEQ;
        if (func.equals("U") && chgobj.equals("Y")) {
            oopseq = 0;
        }
        // On an update the audit application always comes from model.OOPNAM and overrides the
        // argument; a non-numeric name throws NumberFormatException.
        if (func.equals("U")) {
            String opnm = model.OOPNAM;
            auditRetrn = Integer.parseInt(opnm);
        }
        Statement stmt = conn.createStatement();
        Hashtable<String, Vector<Fieldplus>> fieldsInApp = m926bz.getFieldTable(stmt, model, request);
        List<FENNELIN02> dct02s = FENNELIN02.allRecords(qli, conn);
        List<FENNELINField> fieldsInAudit = fieldsInAudit(request, conn, qli, extObj, auditRetrn);
        int OOPPSQ = 0;
        for (FENNELINField fld : fieldsInAudit) {
            ExtObjParm parm = new ExtObjParm();

            FENNELIN02 d02 = FENNELIN02.recordByFIELDFromList(fld.FIELD, dct02s);
            // Fields missing from FENNELIN02 still get a parameter, with a placeholder description
            // and zero length.
            if (d02 != null) {
                parm.OOPMAP = d02.FIELD.trim();
                parm.OBJPDS = d02.FLDDS;
                parm.OBJLEN = d02.FLDLN;
                parm.OBJDEC = d02.FLDDC;
            } else {
                parm.OOPMAP = "";
                parm.OBJPDS = "Desc not found in DCT02";
                parm.OBJLEN = 0;
                parm.OBJDEC = "";
            }

            // Audit parameters are never required and have no object default.
            parm.OBJREQ = "No";
            parm.OBJDFT = "";

            OOPPSQ++;
            parm.OOPPSQ = OOPPSQ;
            parm.fieldOptions = m926bz.getFieldOptions(fieldsInApp, parm);
            extObj.addParm(parm);
        }

        Vector<ExtObjParm> parms = extObj.getParms();
        // With no fields there is nothing to overlay, so the saved rows are not read.
        if (parms.isEmpty()) {
            return extObj;
        }
        String dct82 = getQualifiedTable("FENNELIN82", request);
        String sql = "SELECT * FROM " + dct82 +
                " WHERE OOPTYP=? AND OOPNUM=" + extObj.OOPNUM + " AND OOPSEQ=" + extObj.OOPSEQ +
                " ORDER BY OOPPSQ";

        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setString(1, extObj.OOPTYP);
        ResultSet rs = ps.executeQuery();
        int ooppsq = 0;
        // Saved rows are matched by count, not by their stored sequence: the nth row updates the
        // parameter with OOPPSQ n, and rows without a matching parameter are skipped.
        while (rs.next()) {
            ooppsq++;
            ExtObjParm parm = getParmBySEQ(ooppsq, parms);
            if (parm != null) {
                // Column 5 holds the mapped field and column 6 the default; both are trimmed and
                // null becomes empty.
                String omap = rs.getString(5);
                omap = omap == null ? "" : omap.trim();
                parm.OOPMAP = omap;
                String odft = rs.getString(6);
                odft = odft == null ? "" : odft.trim();
                parm.OOPDFT = odft;
                // A saved mapping rebuilds the options around it; with no mapping every " selected
                // " marker is removed, so nothing is preselected.
                if (omap != null && omap.length() > 0) {
                    parm.fieldOptions = getFieldOptions(fieldsInApp, parm);
                } else {
                    String op = parm.fieldOptions;
                    op = StringUtils.replace(op, " selected ", " ");
                    parm.fieldOptions = op;
                }
            }
        }
        rs.close();
        ps.close();
        stmt.close();
        return extObj;
    }

    /**
     * Requires an Integer under the session attribute db-type-of-session, which is unboxed
     * directly. It keeps every field of the application whose FENNELIN99 heading OCOLH1 is not in
     * ConstMnt.auditWordList; fields without a FENNELIN99 row are kept.
     */
    List<FENNELINField> fieldsInAudit(HttpServletRequest request, Connection conn, String qli, ExtObj extObj,
                                    int auditRetrn) throws SQLException {

        HttpSession session = request.getSession(true);
        Integer dbTypeObj = (Integer) session.getAttribute("db-type-of-session");
        int dbtype = dbTypeObj;

        List<FENNELINField> fieldsInAudit0 =
                FENNELINField.appFieldsFull(qli, "M", auditRetrn, conn, "FIELD", dbtype);
        List<FENNELIN99> dct99s = FENNELIN99.recordsByApp(qli, auditRetrn, "M", conn);
        List<FENNELINField> fieldsInAudit = new ArrayList<>();
        for (FENNELINField fld : fieldsInAudit0) {
            FENNELIN99 d99 = FENNELIN99.recordByFieldFromList(fld.FIELD, dct99s);
            if (d99 != null) {
                if (ConstMnt.auditWordList.contains(d99.OCOLH1)) {
                    continue; // skip audit fields
                }
            }
            fieldsInAudit.add(fld);
        }
        return fieldsInAudit;
    }

    /**
     * Collects the posted OOPMAP* and DFT_OOPMAP* values into TreeMaps, so they are ordered by
     * parameter name, and pairs the nth value with the nth audit field. Names like OOPMAP01 to
     * OOPMAP99 sort in field order, and at least as many values as fields must be posted.
     */
    public ExtObj getParmsFromInput(HttpServletRequest request, ExtObj model, Connection conn)
            throws SQLException {
        ExtObj extObj = new ExtObj(model);
        Enumeration<?> pNames = request.getParameterNames();
        Map<String, String> map = new TreeMap<>();
        Map<String, String> dfts = new TreeMap<>();
        String name = null;
        while (pNames.hasMoreElements()) {
            name = (String) pNames.nextElement();
            if (name.startsWith("OOPMAP")) {
                map.put(name, request.getParameter(name).trim());
            }
            if (name.startsWith("DFT_OOPMAP")) {
                String dft = request.getParameter(name).trim();
                dfts.put(name, dft);
            }
        }
        String[] parmValues = map.values().toArray(new String[0]);
        String[] parmDfts = dfts.values().toArray(new String[0]);
        String qli = Application.getUserLibFileQualifier(request);

        int auditRetrn = Util.getRequestParam(request, "AUDIT_APP", 0); //Audit App
        List<FENNELINField> fieldsInAudit = fieldsInAudit(request, conn, qli, extObj, auditRetrn);
        List<FENNELIN02> dct02s = FENNELIN02.allRecords(qli, conn);
        String dct03 = m926bz.getQualifiedTable("MRCOBJ03", request);
        String sql = "SELECT * FROM " + dct03 + " WHERE OBJNAM='" + extObj.OOPNAM + "' ORDER BY OBJPRQ";
        Statement stmt = conn.createStatement();
        Hashtable<String, Vector<Fieldplus>> fieldsInApp = m926bz.getFieldTable(stmt, model, request);
        int ooppsq = 0;
        for (FENNELINField fld : fieldsInAudit) {
            FENNELIN02 d02 = FENNELIN02.recordByFIELDFromList(fld.FIELD, dct02s);
            ExtObjParm parm = new ExtObjParm();
            if (d02 != null) {
                parm.OOPMAP = d02.FIELD.trim();
                // OBJDFT here is the dictionary field name itself, unlike getExtObj, which leaves
                // it empty.
                parm.OBJDFT = d02.FIELD.trim();
                parm.OBJPDS = d02.FLDDS;
                parm.OBJLEN = d02.FLDLN;
                parm.OBJDEC = d02.FLDDC;
                parm.OBJREQ = "No";
                parm.fieldOptions = m926bz.getFieldOptions(fieldsInApp, parm);
            } else {
                parm.OOPMAP = "";
                parm.OBJPDS = "Desc not found in DCT02";
                parm.OBJLEN = 0;
                parm.OBJDEC = "";
            }
            // The posted mapping and default replace the dictionary values set above, position by
            // position.
            parm.OOPMAP = nothing(parmValues[ooppsq]);
            parm.OOPDFT = nothing(parmDfts[ooppsq]);
            ooppsq++;
            parm.OOPPSQ = ooppsq;
            extObj.addParm(parm);
        }
        return extObj;
    }


    public static void main(String[] args) {
    }

}
