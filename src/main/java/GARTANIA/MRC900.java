/*
 * Builds one application's menu screen: doPost hands off to doGet, which records the application
 * in the session, stops if checkSpecRedirect reports a redirect, and otherwise forwards to
 * mrc900.jsp. The overridden setMarker hook reads the application's description and build flags
 * from FENNELIN14 and writes an "I" history record. It then fills an 11-slot marker array and four
 * label request attributes from several table lookups. Finally it publishes header, marker and
 * preview settings as session attributes; header and marker are session-scoped, while the labels
 * and page name live only on the request.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import mrc.common.MrcUtilComm;
import mrc.dictionary.MRCDCTHST;

public class MRC900 extends MRC900Base {

    private static final long serialVersionUID = 1L;
    /**
     * Request attribute keys under which setMarker stores, for each of the four sections, either a
     * plain label or an HTML anchor.
     */
    final static String REQ_RET_OBJ = "request-key-for-ret-obj";
    final static String REQ_RET_LINK = "request-key-for-ret-slink";
    final static String REQ_GRAPH_OBJ = "request-key-for-graph-obj";
    final static String REQ_GRAPH_LINK = "request-key-for-graph-slink";
    final static String REQ_M01008 = "KEY_REQUEST_M01008";

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException {
        doGet(req, res);
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException {

        setAppDescAndNumInSession(req);
        // Any nonzero result ends the request here, without setting the page name or forwarding.
        int redirect = checkSpecRedirect(req, res);
        if (redirect != 0)
            return;

        String pagename = " ";
        // The page name stays a single blank unless both flags allow it; the alternative begins
        // with & so it reads as one more query parameter.
        if (MrcUtilComm.isM_PowerUser && !MrcUtilComm.isBEDRunRemote)
            pagename = "&pageName=M01008oth.html";

        req.setAttribute(REQ_M01008, pagename);

        gotoPage("/screens/mrc900.jsp", req, res);
    }

    @Override
    void setMarker(HttpServletRequest req, Connection conn) {

        HttpSession session = req.getSession(true);
        String RETRN = getAppNumber(req);
        String header[] = new String[2];
        // All 11 slots start as empty strings so unmarked entries are never null; slots 5 and 6
        // are not filled by the getCommonMarker calls below.
        String chc[] = new String[11];
        for (int i = 0; i < chc.length; i++)
            chc[i] = "";
        header[0] = RETRN;
        // A non-numeric application number throws NumberFormatException here, which the
        // SQLException handler below does not catch.
        int retrn = Integer.parseInt(RETRN);
        String originalDescription = "";

        // read description

        String dct = getQualifiedTable("FENNELIN14", req);
        String sqlString;

        try {
            Statement stmt = conn.createStatement();
            sqlString = "SELECT RETDS FROM " + dct + " WHERE RETRN=" + retrn;
            java.sql.ResultSet rs = stmt.executeQuery(sqlString);
            // With no matching row, header[1] stays null and the history record receives an empty
            // description.
            if (rs.next()) {
                header[1] = rs.getString(1);
                originalDescription = header[1];
                // Only the displayed copy is trimmed and shortened by desc30; the history record
                // gets the raw column value.
                header[1] = MrcUtil.desc30(header[1].trim());
            }

            // create MRCDCTHST file history
            MRCConnUser mrcUser = (MRCConnUser) session.getAttribute("mrc-user-pswd");
            // Requires an MRCConnUser under "mrc-user-pswd" in the session, or this call fails.
            String username = mrcUser.getUser();
            dct = getQualifiedTable("MRCDCTHST", req);
            MRCDCTHST.writeHistoryRecord("I", retrn, conn, username, dct, originalDescription, session, req);

            // ** header here
            session.setAttribute("header", header);

            // ** marker here

            chc[0] = getCommonMarker(req, conn, retrn, "I", 15);
            // Each slot is computed for this application with type "I" and its own numeric code,
            // e.g. slot 1 uses 98.
            chc[1] = getCommonMarker(req, conn, retrn, "I", 98);
            chc[2] = getCommonMarker(req, conn, retrn, "I", 96);
            chc[3] = getCommonMarker(req, conn, retrn, "I", 97);
            chc[4] = getCommonMarker(req, conn, retrn, "I", 15254252);
            chc[7] = getCommonMarker(req, conn, retrn, "I", 81);
            chc[8] = getCommonMarker(req, conn, retrn, "I", 93);
            setSpecNavigation(req, chc, session, RETRN, "I");

            String previewType = "";
            String maxRows = "";
            // Both default to true, so when no FENNELIN14 row exists the linked versions of all four
            // labels are published.
            boolean buildRet = true;
            boolean buildGrp = true;

            dct = getQualifiedTable("FENNELIN14", req);
            sqlString = "SELECT * FROM " + dct + " WHERE RETRN=" + retrn;
            // The same Statement is reused for every query, so each previous result set is closed
            // before the next executes.
            rs.close();
            rs = stmt.executeQuery(sqlString);
            if (rs.next()) {
                // Only an exact "Y" keeps the retrieval links; any other value, blank included,
                // turns them off.
                if (GARTANIABase.nothing(rs.getString("BLDAPR")).equals("Y"))
                    buildRet = true;
                else
                    buildRet = false;
                if (GARTANIABase.nothing(rs.getString("BLDAPG")).equals("Y"))
                    buildGrp = true;
                else
                    buildGrp = false;
                String CSR = GARTANIABase.nothing(rs.getString("BLDCSR"));
                String CSG = GARTANIABase.nothing(rs.getString("BLDCSG"));

                // Slot 6 is marked when either BLDCSR or BLDCSG is "Y" or "O", e.g. BLDCSR "N"
                // with BLDCSG "O" still marks it.
                if (CSR.equals("Y") || CSR.equals("O") || CSG.equals("Y") || CSG.equals("O"))
                    chc[6] = ">";

                // Either column may come back null; both are given defaults further down.
                previewType = rs.getString("PREVTYP");
                maxRows = rs.getString("PREVMAXROW");
            }
            rs.close();

            String retObj = "Retrieval External objects";
            String retlnk = "Retrieval SmartLinks";
            String graphObj = "Graphics External objects";
            String graphlnk = "Graphics SmartLinks";

            if (buildRet) {
                retObj = "<a class=\"ao\" href=\"GARTANIA.I09260s?PROGM=GARTANIA.MRC900&OOPNUM=" + retrn + "&slnk=1&OOPTYP=I\"> <b> Retrieval External Objects </b>  </a>";
                retlnk = "<a class=\"ao\" href=\"GARTANIA.MRC9250\"> <b> Retrieval SmartLinks </b> </a>  ";
            }
            if (buildGrp) {
                graphObj = "<a class=\"ao\" href=\"GARTANIA.I09260s?PROGM=GARTANIA.MRC900&OOPNUM=" + retrn + "&slnk=1&OOPTYP=G\"> <b> Graphics External Objects </b>  </a>";
                graphlnk = "<a class=\"ao\" href=\"GARTANIA.MRC9250\"> <b> Graphics SmartLinks </b> </a>  ";
            }
            req.setAttribute(REQ_RET_OBJ, retObj);
            req.setAttribute(REQ_RET_LINK, retlnk);
            req.setAttribute(REQ_GRAPH_OBJ, graphObj);
            req.setAttribute(REQ_GRAPH_LINK, graphlnk);

            // External objects are marked

            dct = getQualifiedTable("FENNELIN81", req);
            // Slot 9 is marked when at least one external-object row of type G exists for this
            // number.
            sqlString = "SELECT OOPTYP FROM " + dct + " WHERE OOPNUM=" + retrn +
                    " AND OOPTYP='G'";
            rs = stmt.executeQuery(sqlString);
            if (rs.next())
                chc[9] = ">";
            rs.close();

            //  smart link are marked
            dct = getQualifiedTable("FENNELIN93", req);
            sqlString = "SELECT SATYPE FROM " + dct + "  WHERE SAPPL#=" + retrn +
                    " AND SATYPE='G'";
            // The SAPPL# column name is passed through checkPound before the query runs.
            sqlString = checkPound(sqlString, req);
            rs = stmt.executeQuery(sqlString);
            if (rs.next())
                chc[10] = ">";
            rs.close();
            stmt.close();
            // The marker array is published only after every lookup succeeds, so an SQLException
            // before this point leaves any earlier session value in place.
            session.setAttribute("marker", chc);


            // preview settings
            String userlib = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
            int previewEnabled = MrcUtil.checkPreviewEnabled(req, session, getServletContext(), userlib);
            String max_rows[] = MrcUtil.checkMaxRows(req, session, getServletContext(), userlib);

            session.setAttribute("KEY_SES_PREVIEW_DISABLED", "");
            session.setAttribute("KEY_SES_PREVIEW_MAX_ROWS_OPTIONS", max_rows);

            // A null or blank stored type becomes "O", and a blank row limit becomes "10" below.
            previewType = Utils.checkNullBlank(previewType, "O");

            session.setAttribute("KEY_SES_PREVIEW_DD_DISABLED", previewEnabled);

            // When preview is disabled, type "D" overrides the stored type and the display flag
            // becomes "none"; otherwise that flag stays empty.
            if (previewEnabled == 0) {
                previewType = "D";
                session.setAttribute("KEY_SES_PREVIEW_DISABLED", "none");
            }
            maxRows = Utils.checkNullBlank(maxRows, "10");

            session.setAttribute("KEY_SES_PREVIEW", previewType);
            session.setAttribute("KEY_SES_MAXROWS", maxRows);

        } catch (SQLException sqle) {
            // SQL failures are only logged, and the method returns with whatever attributes it had
            // already set.
            System.err.println("MRC900:sql error=" + sqle);
            sqle.printStackTrace();
        }
    }
}
