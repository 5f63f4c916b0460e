/*
 * Renders the field list of the table named by the request's table parameter as an HTML page built
 * from a skeleton resource. doHTML copies the skeleton's head, keeps the row template between
 * BEGIN_FILL_TABLE and END_FILL_TABLE, fills one copy of that template for each field returned by
 * MRC924Lbz.getField, then copies the rest of the skeleton. The OF parameter picks the skeleton
 * and, with OFIELD, is written HTML-encoded into every row.
 */
package com.jaldelor.globalcalc;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.GARTANIAUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;

public class MRC924L extends GARTANIABaseServlet {

    private static final long serialVersionUID = 1L;

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doHTML(request, response);
    }

    /**
     * This method, default HTML, generates the HTML screen listing the fields
     * of a table
     *
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     */
    public void doHTML(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html");

        PrintWriter out = response.getWriter();

        String userfile_path = "";
        String ofield = request.getParameter("OFIELD");
        String of = request.getParameter("OF");
        boolean isTableStart = false; // is the beginning of a list table
        boolean isTableEnd = false; // is the end of a list table
        String output;
        String row1 = ""; // row skeleton of the list table
        String row = ""; // row filled with field values

        InputStream is;
        // OF equal to C selects the MRC924LC skeleton; any other value selects MRC924L.
        if (of.equals("C")) {
            is = this.getClass().getResourceAsStream("MRC924LC.html");
        } else {
            is = this.getClass().getResourceAsStream("MRC924L.html");
        }
        BufferedReader br
                = new BufferedReader(new InputStreamReader(is));

        // The head is copied line by line until the BEGIN_FILL_TABLE marker is seen; the marker
        // line itself is not printed.
        while (br.ready() && !isTableStart) {
            // read all but list part of skeleton
            output = br.readLine();
            if (output.indexOf("userfile_path") > 0) {
                // The path read here is kept for the user_file insertions both in the head and in
                // the tail after the list.
                userfile_path = getStringValue("userfile_path", output, "/gartania/mrcclasses");
                userfile_path = cutSpaces(userfile_path);
                continue;
            }
            if (output.indexOf("user_file") > 0) {
                insertUserFile("user_file", output, out, userfile_path, "I");
                continue;
            }
            // F_QTYPE and F_DESC lines are printed unchanged, just as any other line would be.
            if (output.indexOf("F_QTYPE") > 0) {
                out.println(output);
                continue;
            }
            if (output.indexOf("F_DESC") > 0) {
                out.println(output);
                continue;
            }
            if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
                // it's a table
                isTableStart = true;
                continue;
            }
            out.println(output);
        }

        while (br.ready() && !isTableEnd && isTableStart) {
            // read the list row skeleton
            row1 += br.readLine().trim() + "\n";
            // The check runs after the line is appended, so the END_FILL_TABLE line stays in the
            // template and is repeated in every filled row.
            if (row1.lastIndexOf("END_FILL_TABLE") >= 0) {
                isTableEnd = true;
            }
        }

        MRC924Lbz.Field[] fields = null;
        Connection conn = getConn(request, " ");
        MRC924Lbz bz = new MRC924Lbz();
        // getField reads the table parameter itself, and the connection is used only inside this
        // call, so it is closed before any row is written.
        fields = bz.getField(request, conn);
        disconnect(conn, request);
        String del = "";
        // OFIELD may be absent, so it is encoded only when present; OF has already been
        // dereferenced above.
        String ofieldh = ofield == null ? null : GARTANIAUtil.encodeForHtml(ofield);
        String ofh = GARTANIAUtil.encodeForHtml(of);
        int i = 0;
        for (int kk = 0; kk < fields.length; kk++) {
            row = row1;
            row = varReplace(row, "F_V_MR_SEQNO", "" + fields[kk].seq);
            row = varReplace(row, "F_V_MR_FIELD", fields[kk].field);
            row = varReplace(row, "F_V_MR_FLDDS", fields[kk].fldds);
            row = varReplace(row, "F_V_MR_FLDLN", fields[kk].fldln);
            row = varReplace(row, "F_V_MR_FLDDC", fields[kk].flddc);
            row = varReplace(row, "F_V_MR_OFIELD", ofieldh);
            row = varReplace(row, "F_N", ofh);
            // i gives getClassName the row's position, starting at 0.
            row = varReplace(row, "class_name", getClassName(i++));
            out.println(row);
        }
        // put out remainder of skeleton file after list skeleton html
        while (br.ready()) {
            // The tail after the row template is copied, and user_file lines there use the path
            // read from the head.
            output = br.readLine();
            if (output.indexOf("user_file") > 0) {
                insertUserFile("user_file", output, out, userfile_path);
                continue;
            }
            out.println(output);
        }
        br.close();
        is.close();
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Posted requests render the same page as GET.
        doGet(request, response);
    }
}
