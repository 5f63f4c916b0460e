/*
 * Renders a field-selection page for one application's sequence entries from the MRC922ID2.html
 * template. The template is read as four parts in order: header lines written as read, a page
 * block, a row block, and trailing lines. The page block is held back and filled with request,
 * session and navigation values. The row block is repeated once per entry from
 * Sequences.getSelTable. The connection opened before the rows are read is released only after the
 * page block and all rows have been written.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Iterator;

public class MRC922ID2 extends GARTANIABaseServlet {

    boolean debug = true;
    int maxrows;
    /**
     * Servlet fields are shared by every request this instance serves; recpos is only read here,
     * and a value of 0 clears prevpage.
     */
    int recpos;
    Sequences sequences = new Sequences();

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doHTML(request, response);
    }

    /**
     * Writes straight to the response writer, so the header lines go out before the database is
     * queried.
     */
    public void doHTML(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        String func = request.getParameter("FUNC");
        String retrnp = getAppNumber(request);
        String seqnop = request.getParameter("SEQNO");
        String qtype = getAppQtype(request);
        // The numeric retrn is used only for F_RETRN; the raw retrnp string goes into the
        // navigation key.
        int retrn = getInt(retrnp);

        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        boolean isTableStart = false;
        boolean isTableEnd = false;
        boolean isPaget = false;
        String output = "";
        String row1 = "";
        String row = "";
        String userfile_path = "";

        String templateName = "MRC922ID2.html";
        // The template is loaded from the classpath beside this class; if it is absent, the stream
        // is null and building the reader throws.
        InputStream is = this.getClass().getResourceAsStream(templateName);

        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuffer paget = new StringBuffer();

        // Phase one: header lines up to BEGIN_PAGET are printed, and the marker line itself is
        // dropped; the loop also stops when the reader reports nothing ready.
        while (br.ready() && !isPaget) {
            output = br.readLine();
            // indexOf(...) > 0 requires the name after column 0, so a line starting with
            // userfile_path prints as plain text; the path found here serves every later user_file
            // line, so it must come first.
            if (output.indexOf("userfile_path") > 0) {
                userfile_path = getStringValue("userfile_path", output, "s");
                userfile_path = cutSpaces(userfile_path);
                continue;
            }

            if (output.indexOf("user_file") > 0) {
                insertUserFile("user_file", output, out, userfile_path, qtype);
                continue;
            }

            if (output.indexOf("BEGIN_PAGET") >= 0) {
                isPaget = true;
                continue;
            }
            out.println(output);
        }
        // Phase two: lines between BEGIN_PAGET and BEGIN_FILL_TABLE form the page block, which is
        // printed only after the rows are built.
        while (br.ready() && isPaget && !isTableStart) {
            output = br.readLine();
            if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
                isTableStart = true;
                isPaget = false;
                continue;
            }
            paget = paget.append(output + "\n");
        }

        // Phase three: lines up to END_FILL_TABLE form the row template, each trimmed and ending
        // in a newline.
        while (br.ready() && !isTableEnd && isTableStart) {
            output = br.readLine();
            if (output.indexOf("END_FILL_TABLE") >= 0) {
                isTableEnd = true;
                continue;
            }
            row1 = row1 + output.trim() + "\n";
        }
        StringBuffer allrows = new StringBuffer();
        boolean prevpage = true;
        String inp1 = "";
        String inp2 = "";
        String wrk01 = "";
        // Only F_FIELD and F_TEXT are replaced in this link per row; F_SEQNO stays as written.
        String sel1 = " <a href=\"javascript:doSub1('F_SEQNO','F_FIELD');\">F_TEXT  </a>";
        String sel = "";

        int rowIndex = 0;

        Connection conn = getConn(request, " ");
        String desc = getAppDescription(request);

        Iterator seq = this.sequences.getSelTable(request, conn);
        HttpSession session = request.getSession();
        // An Application must be stored under SES_KEY_APPLICATION; without one this line throws
        // NullPointerException.
        String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
        String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrnp;
        ConditionalNav navObj = (ConditionalNav) session.getAttribute(appKey);

        SequenceFields seqRow = null;
        if (this.recpos == 0) {
            prevpage = false;
        }

        while (seq.hasNext()) {
            seqRow = (SequenceFields) seq.next();
            row = row1;

            row = varReplace(row, "F_V_MR_FIELD", seqRow.FIELD);
            row = varReplace(row, "F_V_MR_FLDDS", seqRow.FLDDS);

            wrk01 = seqRow.FIELD.trim();

            // Already-selected fields get blanks in all four control columns, so no radio buttons
            // or link appear for them.
            if (seqRow.isSelected) {
                row = varReplace(row, "F_V_MR_SEL", " ");
                row = varReplace(row, "F_V_MR_ASDEC", " ");
                row = varReplace(row, "F_V_MR_SUBT", " ");
                row = varReplace(row, "F_V_MR_AVG", " ");
            } else {
                // The isSelf row keeps its stored order by checking A or D to match ASDEC; every
                // other unselected field is preset to A.
                if (seqRow.isSelf) {
                    inp1 = getRadio("AD_" + wrk01, "A", "A", seqRow.ASDEC.equals("A"));
                    inp2 = getRadio("AD_" + wrk01, "D", "D", seqRow.ASDEC.equals("D"));
                    row = varReplace(row, "F_V_MR_ASDEC", inp1 + "\n" + inp2);
                } else {
                    inp1 = getRadio("AD_" + wrk01, "A", "A", true);
                    inp2 = getRadio("AD_" + wrk01, "D", "D", false);
                    row = varReplace(row, "F_V_MR_ASDEC", inp1 + "\n" + inp2);
                }

                sel = sel1;

                sel = varReplace(sel, "F_FIELD", wrk01);
                // FUNC must be present whenever an unselected row exists, since equals is called
                // on it; any value but A labels the link Update.
                if (func.equals("A")) {
                    sel = varReplace(sel, "F_TEXT", " Add ");
                } else {
                    sel = varReplace(sel, "F_TEXT", "Update");
                }
                row = varReplace(row, "F_V_MR_SEL", sel);

            }

            // The isSelf row always gets class eight, but rowIndex still counts it, so
            // getClassName continues the sequence for the rows after it.
            if (seqRow.isSelf) {
                row = varReplace(row, "class_name", "eight");
            } else {
                row = varReplace(row, "class_name", getClassName(rowIndex));
            }
            rowIndex++;
            allrows.append(row + "\n");

        }

        String pt = paget.toString();
        pt = varReplace(pt, "F_RETRN", retrn + "");

        pt = varReplace(pt, "F_QTYPE", qtype);
        // FUNC comes straight from the request, so it is escaped before going into the page.
        pt = varReplace(pt, "F_FUNC", escapeHtml(func));
        pt = varReplace(pt, "F_DESC", desc);
        String user = getUserFromSession(request);
        String dct = getFenneLin(request);
        pt = varReplace(pt, "mrc_USER", user);
        pt = varReplace(pt, "mrc_DCT", dct);
        pt = replaceNavSubstitutions(pt, navObj);
        String pgm = "";
        if (qtype.equals("I")) {
            pgm = "GARTANIA.MRC900";
        } else if (qtype.equals("M")) {
            pgm = "GARTANIA.MRC900M";
        }
        pt = varReplace(pt, "F_pgm", pgm);

        // The page block is printed before the rows, so the table opening must be inside it.
        out.println(pt);

        out.println(allrows.toString());
        
        disconnect(conn, request);

        // Phase four: lines after END_FILL_TABLE; user_file lines here use the four-argument
        // insertUserFile without qtype, unlike phase one.
        while (br.ready()) {
            output = br.readLine();
            if (output.indexOf("user_file") > 0) {
                insertUserFile("user_file", output, out, userfile_path);
                continue;
            }
            out.println(output);
        }

    }

    /**
     * Example: ("AD_CUST", "A", "A", true) gives <input type="radio" checked name="AD_CUST"
     * value="A" >A; the value and label are inserted unescaped.
     */
    String getRadio(String fld, String val, String txt, boolean check) {
        String chk = " ";
        if (check) {
            chk = "checked";
        }

        return "<input type=\"radio\" " + chk + " name=\"" + fld + "\" value=\"" + val + "\" >" + txt;
    }

    /**
     * Replaces the five HTML-special characters and keeps all others, e.g. Tom & 'Jo' becomes Tom
     * &amp; &#39;Jo&#39;; null returns null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * POST is handled exactly as GET.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        doGet(request, response);
    }

}
