/*
 * Links a record, identified by a type code and a number, to external objects and edits the
 * parameter mappings of those links. getModelObj turns the request parameters into an ExtObj, and
 * every other entry point starts from it. getExtObj reads the link row from FENNELIN81, the
 * object's parameter definitions from MRCOBJ03 and the saved mappings from FENNELIN82. addExtObj
 * and deleteExtObj write or remove those rows. The remaining methods render the HTML option lists
 * for objects, locations and fields, and the field lists come from a table keyed by
 * "length.decimals" that getFieldTable builds. Audit locations are handed to MRC926Audit, and the
 * session attribute KEY_OBJ_IN_SESSION carries a link's line number from getExtObj to a later
 * update in addExtObj.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.http.Util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.Vector;

import mrc.calcparser.Calc;
import mrc.dictionary.FENNELIN81;
import mrc.dictionary.FENNELIN82;
import mrc.dictionary.FENNELIN95;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCTPLFILE;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tools.ant.util.StringUtils;

public class MRC926bz extends GARTANIABase {

    private Logger log = LogManager.getLogger(getClass());
    /**
     * Static, so every instance and request shares it; getLocationOption stores the location
     * option HTML here, keyed by template name.
     */
    static Hashtable locationsTable = new Hashtable();

    /**
     * Returned by addExtObj when the object dropdown still holds the "_mrc_" placeholder, in which
     * case nothing is written.
     */
    final static String NO_SELECTION = "noselection";
    /**
     * Session key holding the OOPLIN line number, as an Integer, of the last link that getExtObj
     * found.
     */
    final static String KEY_OBJ_IN_SESSION = "keyobjinsession.";
    public final static String LOCATION_AUDIT = "*AUDITAFTR";
    public final static String LOCATION_AUDIT_BOTH = "*AUDITBOTH";
    public final static String LOCATION_AUDIT_REDIRECT = "*AUDITRED";

    /**
     * Get an external object from the DB: report or app
     */
    ExtObj getExtObj(HttpServletRequest request, Connection conn) throws SQLException {
        // All keys (type, number, sequence, name, location, FUNC) come from request parameters
        // through getModelObj.
        ExtObj model = getModelObj(request);
        String func = Util.getRequestParam(request, "FUNC", "");
        String chgobj = Util.getRequestParam(request, "chgobj", "");

        // When FUNC is "U" and chgobj is "Y", the lookup uses sequence 0 instead of the edited
        // sequence. If no row has sequence 0, the not-found branch below clears the location and
        // sequence and takes the line number from the session.
        int oopseq = model.OOPSEQ;
        if (func.equals("U") && chgobj.equals("Y")) {
            oopseq = 0;
        }
        String dct81 = getQualifiedTable("FENNELIN81", request);
        String sql = "SELECT * FROM " + dct81
                + " WHERE OOPTYP=? AND OOPNUM=" + model.OOPNUM + " AND OOPSEQ="
                + oopseq;
        ExtObj extObj = new ExtObj(model);

        HttpSession session = request.getSession(true);
        // This plain statement is handed to getFieldTable further down and is closed at the end.
        Statement stmt = conn.createStatement();
        PreparedStatement pstmt = conn.prepareStatement(sql);
        pstmt.setString(1, model.OOPTYP);
        ResultSet rs = pstmt.executeQuery();
        // Columns are read by position in FENNELIN81 order: OOPTYP, OOPNUM, OOPSEQ, OOPNAM,
        // OOPUSE, OOPLIN, OOPLOC. The INSERT in addExtObj writes the same order.
        if (rs.next()) {
            extObj.OOPSEQ = rs.getInt(3);
            extObj.OOPNAM = rs.getString(4);
            extObj.OOPUSE = rs.getString(5);
            extObj.OOPLIN = rs.getInt(6);
            extObj.OOPLOC = rs.getString(7);
            Integer inte = new Integer(extObj.OOPLIN);
            // Remembered so that a later "U" call to addExtObj can reinsert the row at the same
            // line after deleting it.
            session.setAttribute(KEY_OBJ_IN_SESSION, inte);
        } else {
            // not found: keep the line number remembered in the session
            extObj.OOPLOC = "";
            extObj.OOPSEQ = 0;
            // With no remembered value the line defaults to 0.
            Integer inte = (Integer) session.getAttribute(KEY_OBJ_IN_SESSION);
            extObj.OOPLIN = (inte == null) ? 0 : inte.intValue();
        }
        pstmt.close();

        // The audit test uses the OOPLOC request parameter, not the location read from the row.
        // Audit objects return whatever MRC926Audit builds, with AUDIT_APP defaulting to 0, and
        // skip the parameter lookups below.
        boolean isAudit = ExtObj.isAuditLocation(model.OOPLOC);
        if (isAudit) {
            MRC926Audit maudit = new MRC926Audit();
            String qli = Application.getUserLibFileQualifier(request);
            int auditRetrn = Util.getRequestParam(request, "AUDIT_APP", 0);
            extObj = maudit.getExtObj(request, conn, qli, extObj, auditRetrn);
            return extObj;
        }

        // Built once and reused for every parameter's option list, both here and after the
        // mappings load.
        Hashtable hashtable = getFieldTable(stmt, model, request);

        String dct03 = getQualifiedTable("MRCOBJ03", request);
        // Each MRCOBJ03 row for the object name is one parameter, in OBJPRQ order; columns 3 to 8
        // are description, length, decimals, required flag, default and parameter sequence.
        sql = "SELECT * FROM " + dct03 + " WHERE OBJNAM=?  ORDER BY OBJPRQ";
        pstmt = conn.prepareStatement(sql);
        pstmt.setString(1, extObj.OOPNAM);
        rs = pstmt.executeQuery();
        ExtObjParm parm = null;
        while (rs.next()) {
            parm = new ExtObjParm();
            parm.OBJPDS = nothing(rs.getString(3));
            parm.OBJLEN = rs.getInt(4);
            parm.OBJDEC = nothing(rs.getString(5));
            // The required flag is normalised to "Yes"/"No"; getFieldOptions adds a blank choice
            // only for "No".
            parm.OBJREQ = nothing(rs.getString(6)).equals("Y") ? "Yes" : "No";
            parm.OBJDFT = nothing(rs.getString(7));
            parm.OOPPSQ = rs.getInt(8);
            // First pass, built before any mapping is known, so OOPMAP is still null and no field
            // option is marked selected.
            parm.fieldOptions = getFieldOptions(hashtable, parm);
            extObj.addParm(parm);
        }
        pstmt.close();

        Vector parms = extObj.getParms();
        // An object without parameters needs no FENNELIN82 lookup.
        if (parms.isEmpty()) {
            return extObj; // no parms found
        }

        String dct82 = getQualifiedTable("FENNELIN82", request);
        // Uses the sequence found in FENNELIN81 (extObj.OOPSEQ), which can differ from the
        // request's sequence when the not-found branch reset it to 0.
        sql = "SELECT * FROM " + dct82
                + " WHERE OOPTYP=? AND OOPNUM=" + extObj.OOPNUM
                + " AND OOPSEQ=" + extObj.OOPSEQ + " ORDER BY OOPPSQ";
        pstmt = conn.prepareStatement(sql);
        pstmt.setString(1, extObj.OOPTYP);
        rs = pstmt.executeQuery();
        while (rs.next()) {
            int ooppsq = rs.getInt(4);
            // FENNELIN82 rows are matched to parameters by OOPPSQ. Rows with no matching parameter
            // are ignored.
            parm = getParmBySEQ(ooppsq, parms); // find the matching parm
            if (parm != null) {
                parm.OOPMAP = rs.getString(5);
                parm.OOPDFT = rs.getString(6);
                // Options are rebuilt only for a non-blank mapping so the saved field shows as
                // selected. A constant stored as a single space by addExtObj trims to blank and
                // keeps the first-pass options.
                if (parm.OOPMAP != null && parm.OOPMAP.trim().length() > 0) {
                    parm.fieldOptions = getFieldOptions(hashtable, parm);
                }
            }
        }
        rs.close();
        pstmt.close();
        stmt.close();

        return extObj;
    }

    /**
     * Linear scan returning the first parameter whose OOPPSQ equals seq, or null when none does;
     * if sequences repeat, the earliest in the vector wins.
     */
    ExtObjParm getParmBySEQ(int seq, Vector parms) {
        ExtObjParm parm = null;
        Iterator iter = parms.iterator();
        while (iter.hasNext()) {
            ExtObjParm p = (ExtObjParm) iter.next();
            if (p.OOPPSQ == seq) {
                parm = p;
                break;
            }
        }
        return parm;
    }

    String getExtObjOption(Connection conn, String objnam, HttpServletRequest request) throws SQLException {
        // Builds the object dropdown from all MRCOBJ01 rows in OBJRSQ order, using column 1 as the
        // value, column 2 as the description and column 7 as the number shown. Each label reads
        // "number - description". The entry equal to the trimmed objnam is marked selected; for
        // example " ABC " selects "ABC". The first option carries the "_mrc_" value that addExtObj
        // treats as no selection.
        String dct01 = getQualifiedTable("MRCOBJ01", request);
        String sql = "SELECT * FROM " + dct01 + " ORDER BY OBJRSQ";
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        Vector vec = new Vector();
        while (rs.next()) {
            vec.add(new ExtObjDef(rs.getString(1).trim(), rs.getString(2).trim(), rs.getInt(7)));
        }
        Iterator it = vec.iterator();
        StringBuffer sb = new StringBuffer();
        sb.append("<option value=\"_mrc_\">Select an object: </option> \n");
        while (it.hasNext()) {
            ExtObjDef obj = (ExtObjDef) it.next();
            if (objnam.trim().equals(obj.objnam)) {
                sb.append("<option selected value=\"" + obj.objnam + "\">" + obj.objrsq + " - " + obj.objdsc + "</option>\n");
            } else {
                sb.append("<option value=\"" + obj.objnam + "\">" + obj.objrsq + " - " + obj.objdsc + "</option>\n");
            }
        }
        return sb.toString();
    }

    String auditOption(Connection conn, String objnam, HttpServletRequest request) throws SQLException {
        // Same dropdown shape as getExtObjOption, but the entries are the MRCDCTHEAD records
        // fetched with "M": value RPTNAM and label "retrn - appdesc". Only objnam is trimmed
        // before comparing, so RPTNAM must match exactly.
        String qli = getUserLibFileQualifier(request);
        List<MRCDCTHEAD> heads = MRCDCTHEAD.allRecords(qli, conn, "M");
        StringBuffer sb = new StringBuffer();

        sb.append("<option value=\"_mrc_\">Select an object: </option> \n");

        for (MRCDCTHEAD head : heads) {
            String ds = head.appdesc;
            String pgm = head.RPTNAM;
            int retrn = head.retrn;

            if (objnam.trim().equals(pgm)) {
                sb.append("<option selected value=\"" + pgm + "\">" + retrn + " - " + ds + "</option>\n");
            } else {
                sb.append("<option value=\"" + pgm + "\">" + retrn + " - " + ds + "</option>\n");
            }
        }
        return sb.toString();
    }

    String getLocationOption(HttpServletRequest request, Connection conn, String locnam) throws SQLException {
        // Reads the header row for the model's RETRN. The column set depends on OOPTYP ("I", "G",
        // "M" or any other), but positions 3 and 4 always hold a build flag and an app number.
        // Locations come first from FENNELIN86 for the row's TEMPL. With flag "Y", locations for
        // the app's Java template are appended; with "O" they replace the list, which also drops
        // the "Select a location" placeholder. With no header row, templ and the flag stay empty:
        // only template "" is looked up and the app branch is skipped.
        String locationOptions = "<option value=\"_loc_\">Select a location: </option> \n";
        ExtObj model = getModelObj(request);
        String dct = getHeaderDCT(model.OOPTYP);
        dct = getQualifiedTable(dct, request);
        String sql;
        String fldList = null;
        if (model.OOPTYP.equals("I")) {
            fldList = "SELECT RETRN, TEMPL, BLDCSR, CSAT#R FROM ";
        } else if (model.OOPTYP.equals("G")) {
            fldList = "SELECT RETRN, TEMPL, BLDCSG, CSAT#G FROM ";
        } else if (model.OOPTYP.equals("M")) {
            fldList = "SELECT RETRN, TEMPL, BLDCS, CSAT# FROM ";
        } else {
            fldList = "SELECT RETRN, TEMPL, CSAPP, CSAPP# FROM ";
        }
        fldList = checkPound(fldList, request);
        sql = fldList + dct + " WHERE RETRN=" + model.OOPNUM;
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        String templ = "";
        String bldcsr = "";
        int csappn = 0;
        String csTempl = "";
        if (rs.next()) {
            templ = nothing(rs.getString(2)).trim();
            bldcsr = nothing(rs.getString(3));
            csappn = rs.getInt(4);
        }
        locationOptions += getLocOptionsFrom86(stmt, templ, locnam, request);
        locationsTable.put(templ, locationOptions);

        if (bldcsr.equals("Y") || bldcsr.equals("O")) {
        // Get the name of the app java file

            String datasource = MRC001Base.getMetadataDatasource(request);
            int dbtype = DbTypes.dbType(datasource);
            List<MRCTPLFILE> files = MRCTPLFILE.records("", conn, dbtype);
            String javaFile = MRCTPLFILE.getJava(files, model.OOPTYP, csappn);
            // The template file list is tried first; FENNELIN88 is the fallback lookup by module
            // type and app number.
            if (javaFile == null) {// not in the template file list: take the name from FENNELIN88 and drop ".ftl"
                javaFile = getWebOneJavaFile(request, csappn, model, conn);
            }
            // Template file names end in ".ftl", while FENNELIN86 is keyed by the name without it.
            javaFile = org.apache.tools.ant.util.StringUtils.replace(javaFile, ".ftl", "");

            String locationOptions2 = "";
            locationOptions2 = getLocOptionsFrom86(stmt, javaFile, locnam, request);
            locationsTable.put(csTempl, locationOptions2);

            // Example: flag "Y" gives placeholder + template locations + app locations; flag "O"
            // gives only app locations.
            if (bldcsr.equals("Y")) {
                locationOptions += locationOptions2;
            } else {// bldcs = "O"
                locationOptions = locationOptions2;
            }
        }
        stmt.close();
        return locationOptions;
    }

    /**
     * Gets the template name from FENNELIN88 for the module and app combination.
     */
    private String getWebOneJavaFile(HttpServletRequest request, int csappn, ExtObj model, Connection conn) {
        // Returns the trimmed CSVBF1 of the first FENNELIN88 row for this module type and app
        // number. It returns null when no row matches or when the query fails; the SQLException is
        // printed and not rethrown.
        String dct88 = getQualifiedTable("FENNELIN88", request);
        String csTempl = null;
        try {
            String sql = "SELECT CSVBF1 FROM " + dct88 + " WHERE CSMODL=? AND CSAPP#=" + csappn;
            sql = checkPound(sql, request);
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, model.OOPTYP);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                csTempl = rs.getString(1).trim();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return csTempl;
    }

    private String getLocOptionsFrom86(Statement stmt, String templ, String locnam, HttpServletRequest request) throws SQLException {
        // A null template yields the literal text "templ is null" in place of option markup.
        if (templ == null) {
            return "templ is null";
        }

        String func = Util.getRequestParam(request, "FUNC", "");
        String dct86 = getQualifiedTable("FENNELIN86", request);
        String sql = "SELECT * FROM " + dct86
                + " WHERE OOPTPL='" + templ + "' ORDER BY OOPLCD";
        // Reuses the caller's statement; under JDBC, executing it again closes any result set
        // still open on it, so callers must finish reading theirs first.
        ResultSet rs = stmt.executeQuery(sql);
        Vector<LocationDef> vec = new Vector<LocationDef>();
        LocationDef locdef = null;
        while (rs.next()) {
            locdef = new LocationDef(templ);
            String loc = rs.getString(2);
            loc = loc == null ? "" : loc.trim();
            boolean isAudit1 = ExtObj.isAuditLocation(locnam);
            boolean isAudit2 = ExtObj.isAuditLocation(loc);
            // on update, filter the drop down by whether the current location is an audit location
            if ((func.equals("U") && isAudit1) ? !isAudit2 : (func.equals("U") && !isAudit1 && isAudit2)) {
                continue;
            }
            String desc = rs.getString(3);
            desc = desc == null ? "" : desc.trim();
            locdef.loc = loc;
            locdef.desc = desc;

            vec.add(locdef);
        }
        Iterator it = vec.iterator();
        StringBuffer sb = new StringBuffer();
        String optText = "";
        String saveKey = null;
        sb.append("<optgroup label=\"\"></option>\n");
        // The key is the description text before its first space, or "" when there is no space or
        // it starts with one. Since rows are ordered by code, not description, equal keys
        // separated by other keys form separate groups. Example: "Header top", "Header end",
        // "Footer" gives two groups; an empty result still emits one empty group.
        while (it.hasNext()) { // group by the first word of the description
            LocationDef obj = (LocationDef) it.next();

            String desc = obj.desc;

            int pos = desc.indexOf(" ");
            String key = "";
            if (pos > 0) {
                key = desc.substring(0, pos);
            }

            if (saveKey != null && !saveKey.equals(key)) {
                sb.append("</optgroup>\n");
                sb.append("<optgroup label=\"\"></option>\n");
            }
            saveKey = key;
            // Option label is the description followed by the code in parentheses, e.g. "Page
            // header &nbsp; (PH1)".
            optText = obj.desc + " &nbsp; (" + obj.loc + ")";
            if (locnam.trim().equals(obj.loc.trim())) {
                sb.append("<option selected value=\"" + obj.loc + "\">" + optText + "</option>\n");
            } else {
                sb.append("<option value=\"" + obj.loc + "\">" + optText + "</option>\n");
            }
        }
        sb.append("</optgroup>\n");

        return sb.toString();
    }

    /**
     * Groups the report's fields by a "length.decimals" key so that getFieldOptions can offer only
     * fields whose size matches a parameter. Dictionary fields are joined to FENNELIN02 on FIELD
     * for this RETRN; calculated fields from FENNELIN96 are then added under the same key scheme.
     * Fields with an equal key accumulate in one vector, in query order.
     */
    Hashtable<String, Vector<Fieldplus>> getFieldTable(Statement stmt, ExtObj model, HttpServletRequest request) throws SQLException {
        Hashtable<String, Vector<Fieldplus>> table = new Hashtable<String, Vector<Fieldplus>>();
        String dct = getFieldsDCT(model.OOPTYP);
        dct = getQualifiedTable(dct, request);
        String key = null;
        Vector<Fieldplus> vec = null;
        Fieldplus fieldplus = null;
        String dct02 = getQualifiedTable("FENNELIN02", request);
        String sql = "SELECT RETRN, A.FIELD, B.FLDLN, B.FLDDC, FLDDS, FLDTP from " + dct
                + " A join " + dct02 + " B on  A.FIELD=B.FIELD"
                + " WHERE A.RETRN=" + model.OOPNUM;
        ResultSet rs = stmt.executeQuery(sql);
        while (rs.next()) {
            // Example: length 7 and decimals "2" give key "7.2". A null decimals column
            // concatenates as "null", giving "7.null".
            key = (rs.getInt(3) + "." + rs.getString(4)).trim();

            String fldtp = rs.getString(6);
            // Type "L" fields are filed under "10." whatever their length, so they match
            // parameters of length 10 with empty decimals.
            if (Objects.equals("L", fldtp)) {
                key = "10.";
            }

            fieldplus = new Fieldplus(rs.getString(2).trim(), rs.getString(5).trim(), fldtp);
            vec = table.get(key);
            if (vec == null) {
                vec = new Vector<Fieldplus>();
                vec.add(fieldplus);
                table.put(key, vec);
            } else {
                vec.add(fieldplus);
            }
        }

        //Add calculated fields
        String dct96 = getQualifiedTable("FENNELIN96", request);
        sql = "SELECT CALC, FLDDS, FLDLN, FLDDC, CALCTP from " + dct96
                + " WHERE RETRN=" + model.OOPNUM + " AND QTYPE=?";
        // Runs on the statement's own connection so that the FENNELIN96 query can bind QTYPE.
        PreparedStatement pstmt = stmt.getConnection().prepareStatement(sql);
        pstmt.setString(1, model.OOPTYP);
        rs = pstmt.executeQuery();
        while (rs.next()) {
            key = (rs.getInt(3) + "." + rs.getString(4)).trim();
            fieldplus = new Fieldplus(rs.getString(1).trim(), rs.getString(2).trim(), rs.getString(5).trim());
            vec = table.get(key);
            if (vec == null) {
                vec = new Vector<Fieldplus>();
                vec.add(fieldplus);
                table.put(key, vec);
            } else {
                vec.add(fieldplus);
            }
        }
        pstmt.close();
        return table;
    }

    /**
     *
     * @return the option for mapping external object to report fields
     */
    String getFieldOptions(Hashtable table, ExtObjParm parm) {
        // Builds one parameter's mapping dropdown. The key comes from the parameter's length and
        // decimals, so OBJLEN 15 with OBJDEC "0" looks up "15.0". Output order is an optional
        // blank choice (when OBJREQ is "No", any case), then the matching fields with the saved
        // OOPMAP selected, then the constant and unique-ID choices. The unique-ID choice is
        // selected when OOPMAP is "*UUID".
        String mapconst;
        String key = (parm.OBJLEN + "." + parm.OBJDEC).trim();

        Vector vec = (Vector) table.get(key); // fields whose length and decimals match the object parameter
        String oopMap = parm.OOPMAP == null ? "" : parm.OOPMAP.trim();

        // Length 999 takes a separate path that offers long fields from every key, not only an
        // exact match.
        if (parm.OBJLEN == 999) {
            return getFieldOptions999(table, parm);
        }

        mapconst = "<option value=\"const\" $SELECTED title=\"Map a constant object parameter\">Map a Constant</option>";
        mapconst += "<option class=\"uuid-option\" value=\"*UUID\" UUID_SEL title=\"Map a Unique ID\">Map a Unique ID</option>";
        if (oopMap.equals("*UUID")) {
            mapconst = StringUtils.replace(mapconst, "UUID_SEL", "selected");
        } else {
            mapconst = StringUtils.replace(mapconst, "UUID_SEL", "");
        }

        // No exact size match leaves an empty option plus the constant and unique-ID choices.
        if (vec == null) {// no field with matching length/dec, only the constant and unique ID options remain
            return "<option></option>" + mapconst;
        }

        Iterator it = vec.iterator();
        StringBuffer sb = new StringBuffer();

        if (parm.OBJREQ.equalsIgnoreCase("No")) {
            sb.append("<option> </option>");
        }
        Fieldplus fieldplus = null;
        String savFld = null;
        while (it.hasNext()) {
            fieldplus = (Fieldplus) it.next();
            savFld = fieldplus.field;
            if (oopMap.trim().equals(savFld.trim())) {
                sb.append("<option selected value=\"" + savFld + "\">" + fieldplus + "</option>\n");
            } else {
                sb.append("<option value=\"" + savFld + "\">" + fieldplus + "</option>\n");
            }
        }
        String str = sb.toString();

        str += mapconst;
        return str;
    }

    private String getFieldOptions999(Hashtable<String, Vector> table, ExtObjParm parm) {
        // Gathers the field vectors whose key is longer than 4 characters or equals "999.". For
        // example, "100.0" and "999." qualify, but "50.2" and "10." do not. Because the vectors
        // come from a Hashtable enumeration, their group order in the output is not fixed.
        Enumeration<String> keys = table.keys();

        List<Vector> longFlds = new ArrayList<Vector>();
        String key;
        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            if (key.length() > 4 || key.equals("999.")) {
                longFlds.add(table.get(key));
            }
        }

        String oopMap = parm.OOPMAP == null ? "" : parm.OOPMAP.trim();
        String oopDft = parm.OOPDFT == null ? "" : parm.OOPDFT.trim();
        StringBuffer sb = new StringBuffer();

        if (parm.OBJREQ.equalsIgnoreCase("No")) {
            sb.append("<option> </option>");
        }
        String mapconst = "<option value=\"const\" DFT_SEL title=\"Map a constant object parameter\">Map a Constant</option>";
        // Unlike getFieldOptions, the constant choice here is selected when a default value is
        // stored, and it precedes the fields instead of following them.
        if (!oopDft.equals("")) {
            mapconst = StringUtils.replace(mapconst, "DFT_SEL", "selected");
        } else {
            mapconst = StringUtils.replace(mapconst, "DFT_SEL", "");
        }
        mapconst += "<option class=\"uuid-option\" value=\"*UUID\" UUID_SEL title=\"Map a Unique ID\">Map a Unique ID</option>";
        if (oopMap.equals("*UUID")) {
            mapconst = StringUtils.replace(mapconst, "UUID_SEL", "selected");
        } else {
            mapconst = StringUtils.replace(mapconst, "UUID_SEL", "");
        }
        sb.append(mapconst);

        // append the fields whose key is longer than 4 characters or is "999."
        Fieldplus fieldplus = null;
        String savFld = null;
        for (Vector vec : longFlds) {
            Iterator it = vec.iterator();
            while (it.hasNext()) {
                fieldplus = (Fieldplus) it.next();
                savFld = fieldplus.field;
                if (oopMap.trim().equals(savFld.trim())) {
                    sb.append("<option selected value=\"" + savFld + "\">" + fieldplus + "</option>\n");
                } else {
                    sb.append("<option value=\"" + savFld + "\">" + fieldplus + "</option>\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Order: remove the FENNELIN81 row, renumber the remaining lines, then remove the FENNELIN82
     * parameter rows under the same number, type and sequence.
     */
    void deleteExtObj(HttpServletRequest request, Connection conn) throws SQLException {
        // The FENNELIN81 row is removed before renumbering, so the renumbering loop does not match
        // the deleted row.
        ExtObj model = getModelObj(request);
        deleteObjFromDCT81(model, conn, request);
        updateDCT81(model, conn, request);
        deleteObjFromDCT82(model, conn, request);

    }

    void deleteObjFromDCT81(ExtObj model, Connection conn, HttpServletRequest request) throws SQLException {
        String qli = Application.getUserLibFileQualifier(request);
        FENNELIN81.deleteRecordByKey(qli, model.OOPNUM, model.OOPTYP, model.OOPSEQ, conn);
    }

    void updateDCT81(ExtObj model, Connection conn, HttpServletRequest request) throws SQLException {
        String dct81 = getQualifiedTable("FENNELIN81", request);
        int lin = model.OOPSEQ;
        int in = 1;
        while (in > 0) {
            int linPlus1 = lin + 1;
            String sqlupd = "UPDATE " + dct81 + " SET OOPLIN=" + lin + " WHERE "
                    + "OOPNUM=" + model.OOPNUM + " AND OOPTYP=? " + "AND OOPLIN=" + linPlus1;
            PreparedStatement pstmt = conn.prepareStatement(sqlupd);
            pstmt.setString(1, model.OOPTYP);
            in = pstmt.executeUpdate();
            pstmt.close();
            lin++;
            System.out.println("dct81 updated=" + in + "  sql-" + sqlupd);
        }
    }

    void deleteObjFromDCT82(ExtObj model, Connection conn, HttpServletRequest request) throws SQLException {
        String qli = Application.getUserLibFileQualifier(request);
        FENNELIN82.deleteRecordByKey(qli, model.OOPNUM, model.OOPTYP, model.OOPSEQ, conn);
    }

    /**
     * Add an external object to the DB: report or app
     */
    String addExtObj(HttpServletRequest request, Connection conn) throws SQLException {
        ExtObj model = getModelObj(request);

        // "_mrc_" is the placeholder value of the object dropdown built by getExtObjOption and
        // auditOption.
        if (model.OOPNAM.equals("_mrc_")) {
            return NO_SELECTION;
        }

        ExtObj extobj = null;
        if (model.isAuditObj()) {
            MRC926Audit aud = new MRC926Audit();
            extobj = aud.getParmsFromInput(request, model, conn);
        } else {
            extobj = getParmsFromInput(request, model, conn);
        }
        extobj.OOPSEQ = model.OOPSEQ;
        extobj.OOPLOC = request.getParameter("OOPLOC");
        String caller = request.getParameter("CALLER");
        if (caller != null && caller.equals("MRC924N")) {
            extobj.OOPUSE = "C";
            extobj.OOPLOC = " ";
        } else {
            extobj.OOPUSE = "T";
        }

        if (model.func.equals("U")) {
            deleteObjFromDCT81(model, conn, request);
            deleteObjFromDCT82(model, conn, request);
            if (caller != null && caller.equals("MRC924N")) {
                extobj.OOPLIN = 0;
            } else {
                HttpSession session = request.getSession();
                Integer inte = (Integer) session.getAttribute(KEY_OBJ_IN_SESSION);
                // Expects getExtObj to have stored the line number earlier in the same session.
                extobj.OOPLIN = inte.intValue();
            }
        }
        if (model.func.equals("A") || model.func.equals("A8")) {
            String dct81 = getQualifiedTable("FENNELIN81", request);
            String sql0 = "SELECT max(OOPSEQ) FROM " + dct81 + " WHERE OOPTYP=? AND OOPNUM=" + model.OOPNUM;
            PreparedStatement maxStmt = conn.prepareStatement(sql0);
            maxStmt.setString(1, model.OOPTYP);
            ResultSet rs = maxStmt.executeQuery();
            if (rs.next()) {
                extobj.OOPSEQ = rs.getInt(1) + 1;
            } else {
                extobj.OOPSEQ = 1; // not reached: max() always returns a row
            }
            if (caller != null && caller.equals("MRC924N")) {
                extobj.OOPLIN = 0;
            } else {
                sql0 = "SELECT max(OOPLIN) FROM " + dct81 + " WHERE OOPTYP=? AND OOPNUM=" + model.OOPNUM;
                maxStmt.close();
                maxStmt = conn.prepareStatement(sql0);
                maxStmt.setString(1, model.OOPTYP);
                rs = maxStmt.executeQuery();
                if (rs.next()) {
                    extobj.OOPLIN = rs.getInt(1) + 1;
                } else {
                    extobj.OOPLIN = 1; // not reached: max() always returns a row
                }
            }
            rs.close();
            maxStmt.close();
        }

        StringBuffer sb = new StringBuffer();
        String dct81 = getQualifiedTable("FENNELIN81", request);
        sb.append("INSERT INTO " + dct81 + " VALUES(");
        sb.append("?,");
        sb.append(extobj.OOPNUM + ",");
        sb.append(extobj.OOPSEQ + ",");
        sb.append("?,");
        sb.append("?,");
        sb.append(extobj.OOPLIN + ",");
        sb.append("?)");

        String sql = sb.toString();
        log.info(" DCT81 record add sql : " + sql);

        // update dct95
        String qli = Application.getUserLibFileQualifier(request);
        HttpSession ses = request.getSession();
        // A pending calculation saved in the session under "mrc924Nupd_calc95" gets the new
        // sequence in FENNELIN95 before the link rows are inserted. The attribute is then cleared,
        // so it is applied only once.
        Calc calc = (Calc) ses.getAttribute("mrc924Nupd_calc95");
        if (calc != null && calc.isExtObjCalc) {
            FENNELIN95.updateOBSEQ2(qli, calc.RETRN, calc.QTYPE, calc.SEQNO, calc.SEQ1, extobj.OOPSEQ, conn);
            ses.setAttribute("mrc924Nupd_calc95", null);
        }

        PreparedStatement insertStmt = conn.prepareStatement(sql);
        insertStmt.setString(1, String.valueOf(extobj.OOPTYP));
        insertStmt.setString(2, String.valueOf(extobj.OOPNAM));
        insertStmt.setString(3, String.valueOf(extobj.OOPUSE));
        insertStmt.setString(4, String.valueOf(extobj.OOPLOC));
        int irow = insertStmt.executeUpdate();

        insertStmt.close();

        sb.setLength(0);
        String dct82 = getQualifiedTable("FENNELIN82", request);
        sb.append("INSERT INTO " + dct82 + " VALUES(");
        sb.append("?,");
        sb.append(extobj.OOPNUM + ",");
        // FENNELIN82 column order is OOPTYP, OOPNUM, OOPSEQ, OOPPSQ, OOPMAP, OOPDFT, matching the
        // positions getExtObj reads back.
        sb.append(extobj.OOPSEQ + ",?,?,?)");
        sql = sb.toString();
        PreparedStatement pstmt = conn.prepareStatement(sql);
        pstmt.setString(1, String.valueOf(extobj.OOPTYP));
        ExtObjParm parm = null;

        Vector parms = extobj.getParms();
        Iterator it = parms.iterator();
        while (it.hasNext()) {
            parm = (ExtObjParm) it.next();
            String map = parm.OOPMAP.trim();
            String dft = parm.OOPDFT.trim();
            String odf = parm.OBJDFT;
            odf = odf == null ? "" : odf.trim();
            // A constant with a non-blank value stores the object's own default in OOPMAP, or a
            // single space when there is none, instead of the word "const". Example: map "const",
            // value "X", OBJDFT "ABC" store OOPMAP "ABC" and OOPDFT "X".
            if (map.equals("const") && !dft.equals("")) {
                if (!odf.equals("")) {
                    map = odf;
                } else {
                    map = " ";
                }
            }

            pstmt.setInt(2, parm.OOPPSQ);
            pstmt.setString(3, map);
            pstmt.setString(4, dft);
            log.info("Add DCT82: OOPPSQ=" + parm.OOPPSQ + ", OOPMAP=" + map + ", OOPDFT=" + dft);
            irow = pstmt.executeUpdate();
        }
        pstmt.close();
        return "";
    }

    private ExtObj getParmsFromInput(HttpServletRequest request, ExtObj model, Connection conn) throws SQLException {
        // A positive objid, set by getModelObj for a numeric object name, routes to the
        // custom-object path.
        if (model.objid > 0) {// >0 indicating a custom obj
            return getParmsFromInputCust(request, model, conn);
        }
        ExtObj extObj = new ExtObj(model);
        Enumeration<?> pNames = request.getParameterNames(); // names in jsp
        // TreeMaps order the form values by parameter name as text, and the i-th MRCOBJ03 row
        // takes the i-th value. Lexical order puts "OOPMAP10" before "OOPMAP2". The form must
        // supply at least as many OOPMAP and DFT_OOPMAP values as there are parameter rows. The
        // "OOPMAP" prefix test does not pick up "DFT_OOPMAP" names.
        Map<String, String> map = new TreeMap<String, String>();
        Map<String, String> dfts = new TreeMap<String, String>();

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

        String dct03 = getQualifiedTable("MRCOBJ03", request);
        String sql = "SELECT * FROM " + dct03
                + " WHERE OBJNAM=? ORDER BY OBJPRQ";
        Statement stmt = conn.createStatement();
        Hashtable hashtable = getFieldTable(stmt, model, request);

        PreparedStatement pstmt = conn.prepareStatement(sql);
        pstmt.setString(1, extObj.OOPNAM);
        ResultSet rs = pstmt.executeQuery();
        ExtObjParm parm = null;
        int ooppsq = 0; // start with 0
        while (rs.next()) {
            parm = new ExtObjParm();
            parm.OBJPDS = nothing(rs.getString(3));
            parm.OBJLEN = rs.getInt(4);
            parm.OBJDEC = nothing(rs.getString(5));
            parm.OBJREQ = nothing(rs.getString(6));
            parm.OBJDFT = nothing(rs.getString(7));

            String dft = nothing(parm.OBJDFT);
            String formdft = nothing(parmDfts[ooppsq]);
            // A non-blank form default overrides the object default and is Java-escaped, so
            // quotes, backslashes and control characters are stored as escape sequences; the
            // object default is kept unescaped.
            if (formdft.trim().length() > 0) {
                dft = formdft;
                dft = StringEscapeUtils.escapeJava(dft);
            }
            parm.OOPDFT = dft;

            parm.OOPMAP = nothing(parmValues[ooppsq]);
            ooppsq++;

            parm.OOPPSQ = rs.getInt(8);
            // Options are built with the submitted mapping already set, so the page can redisplay
            // the user's choice.
            parm.fieldOptions = getFieldOptions(hashtable, parm); // to use in the jsp
            extObj.addParm(parm);
        }
        rs.close();
        pstmt.close();
        stmt.close();

        return extObj;
    }

    ExtObj getParmsFromInputCust(HttpServletRequest request, ExtObj model, Connection conn) throws SQLException {
        return null;
    }

    ExtObj getModelObj(HttpServletRequest request) {

        // RETRN is required and must be numeric, because Integer.parseInt throws
        // NumberFormatException otherwise. For an audit location, the object name comes from
        // AUDIT_APP instead of OOPNAM. For caller MRC924N, the sequence comes from OBSEQ, and a
        // missing sequence becomes 0.
        String ooploc = Util.getRequestParam(request, "OOPLOC", "");
        String retrnp = request.getParameter("RETRN");
        int retrn = Integer.parseInt(retrnp);
        String qtype = request.getParameter("QTYPE");
        String oopnam = request.getParameter("OOPNAM");
        boolean isAudit = ExtObj.isAuditLocation(ooploc);
        if (isAudit) {
            oopnam = request.getParameter("AUDIT_APP");
        }
        String caller = request.getParameter("CALLER");

        String seqnop = request.getParameter("OOPSEQ");
        if (caller != null && caller.equals("MRC924N")) {
            seqnop = request.getParameter("OBSEQ");
        }
        int seqno = (seqnop == null) ? 0 : Integer.parseInt(seqnop);
        ExtObj extObj = new ExtObj();
        extObj.OOPTYP = qtype;
        extObj.OOPNUM = retrn;
        extObj.OOPNAM = oopnam;
        extObj.OOPSEQ = seqno;
        extObj.func = request.getParameter("FUNC");
        extObj.OOPLOC = ooploc;
        // A numeric object name also becomes objid, e.g. "123" gives 123, and marks a custom
        // object unless ExtObj reports an audit object.
        if (oopnam != null && oopnam.matches("\\d+")) {
            extObj.objid = Integer.parseInt(oopnam);
            if (!extObj.isAuditObj()) {
                extObj.isCustObj = true;
            }
        }
        return extObj;
    }

    /**
     * One MRCOBJ01 row, holding just what getExtObjOption needs to render an option.
     */
    static class ExtObjDef {

        String objnam;
        String objdsc;
        int objrsq;

        ExtObjDef(String name, String desc, int seq) {
            this.objnam = name;
            this.objdsc = desc;
            this.objrsq = seq;
        }

    }

    /**
     * One FENNELIN86 location row, kept so the rows can be filtered and then grouped in a second
     * pass.
     */
    static class LocationDef {

        String tplname;
        String desc;
        String loc;

        LocationDef(String tplname) {
            this.tplname = tplname;
        }

    }

    /**
     * One field or calculated field filed under a size key; its "field-desc" text is used directly
     * as the option label.
     */
    static class Fieldplus {

        String field;
        String desc;
        String fldtp;

        Fieldplus(String field, String desc, String fldtp) {
            this.field = field;
            this.desc = desc;
            this.fldtp = fldtp;
        }

        @Override
        public String toString() {
            return field + "-" + desc;
        }
    }

    static class FieldKeyDef { // used in hashtable

        int len;
        String dec;

        FieldKeyDef(int len, String dec) {
            this.len = len;
            this.dec = dec;
        }

        @Override
        public String toString() {
            return "The key is: " + len + "." + dec;
        }

    }
}
