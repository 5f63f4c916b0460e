/*
 * Renders a field-picker page by streaming the MRC923L.html template resource to the response,
 * filling request values into the header lines, repeating one row template per field, and then
 * copying the rest of the template. One reader is shared across three phases: lines up to the
 * BEGIN_FILL_TABLE marker, the row block through END_FILL_TABLE, and the tail. The rows come from
 * MRC923Lbz.getField, which may also leave a request attribute under KEY_FLD_DC that decides
 * whether each row gets a select link. The connection is held only around that call and is
 * released before any row is written.
 */
package GARTANIA;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;

public class MRC923L extends GARTANIABaseServlet {

   /**
    * GET and POST (through doPost) both end here, so either method renders the same page.
    */
   public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, java.io.IOException {
      doHTML(request, response);
   }

   public void doHTML(HttpServletRequest request, HttpServletResponse response) throws ServletException, java.io.IOException {
      response.setContentType("text/html");
      PrintWriter out = response.getWriter();
      String userfile_path = "";

      String retrnp = getAppNumber(request);
      // The app number must be numeric, or parseInt throws NumberFormatException before any output
      // is written.
      int retrn = Integer.parseInt(retrnp);

      String qtype = getAppQtype(request);
      boolean isTableStart = false;//<!-- BEGIN_FILL_TABLE -->
      boolean isTableEnd = false; //<!-- END_FILL_TABLE -->
      String output = "";
      String row1 = "", row = "";
      // The name resolves relative to this class's package; if the resource is absent, is is null
      // and the reader constructor throws NullPointerException.
      InputStream is = this.getClass().getResourceAsStream("MRC923L.html");
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      //Read html form until Begin fill Row
      while (br.ready() && !isTableStart) {
         output = br.readLine();
         // The keyword tests use > 0, so a keyword at column 0 is not matched and the line is
         // printed unchanged; only the begin-marker test uses >= 0.
         if (output.indexOf("userfile_path") > 0) {
            // The path must be read before any user_file line, because insertUserFile receives
            // whatever userfile_path holds at that moment.
            userfile_path = getStringValue("userfile_path", output, "/gartania/mrcclasses");
            userfile_path = cutSpaces(userfile_path);
            continue;
         }
         if (output.indexOf("user_file") > 0) {
            insertUserFile("user_file", output, out, userfile_path, qtype);
            continue;
         }
         if (output.indexOf("F_QTYPE") > 0) {
            // Request-derived values are HTML-encoded before they are placed in the page.
            output = varReplace(output, "F_QTYPE", htmlEncode(qtype));
            output = varReplace(output, "F_RETRN", htmlEncode(retrnp));
            out.println(output);
            continue;
         }

         // constant fields
         if (output.indexOf("F_DESC") > 0) {
            output = varReplace(output, "F_RETRN", htmlEncode(retrnp));
            out.println(output);
            continue;
         }
         if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
            isTableStart = true;
            continue;
         }
         out.println(output);
      }
      //Read from Begin fill Row until End fill Row;
      while (br.ready() && !isTableEnd && isTableStart) {
         row1 += br.readLine().trim() + "\n";
         if (row1.lastIndexOf("END_FILL_TABLE") >= 0) {
            isTableEnd = true;
         }
      }
      MRC923Lbz.Field[] fields = null;

      Connection conn = getConn(request, " ");
      MRC923Lbz bz = new MRC923Lbz();
      fields = bz.getField(request, conn);
      // The attribute is null unless the request carried a FIELD parameter, because getField sets
      // it only then.
      String flddcOfField = (String) request.getAttribute(MRC923Lbz.KEY_FLD_DC);
      disconnect(conn, request);

      String del = "";

      int i = 0;
      for (int k = 0; k < fields.length; k++) {
         row = row1;
         // The link writes '&' plus the field name into the opener's VALUE input and then closes
         // the window.
         String flddds = "<a title=\"Select Field\" class=\"AddIcon\" href=\"javascript:window.opener.document.f1.VALUE.value='&" +
            fields[k].field.trim() + "';window.close();\"> </a>";
         String fldds2 = fields[k].fldds.trim();
         // When the chosen field has a nonblank FLDDC, rows whose flddc is blank (but not null)
         // lose their link and keep the rest of the row.
         if (flddcOfField != null && flddcOfField.trim().length() > 0) {
            if (fields[k].flddc != null && fields[k].flddc.trim().length() == 0) {
               flddds = "";
            }
         }

         row = varReplace(row, "F_V_MR_SEQNO", "" + fields[k].seq);
         row = varReplace(row, "F_V_NW_FLDDDS", flddds);
         row = varReplace(row, "F_V_MR_FIELD", fields[k].field);
         row = varReplace(row, "F_V_MR_FLDDDS", fldds2);
         row = varReplace(row, "F_V_MR_FLDLN", fields[k].fldln);
         row = varReplace(row, "F_V_MR_FLDDC", fields[k].flddc);
         // The running index i starts at 0 and rises by one per row.
         row = varReplace(row, "class_name", getClassName(i++));

         out.println(row);
      }
      // The tail is copied as is, except user_file lines, which here use the four-argument
      // insertUserFile with no qtype.
      while (br.ready()) {
         output = br.readLine();
         if (output.indexOf("user_file") > 0) {
            insertUserFile("user_file", output, out, userfile_path);
            continue;
         }
         out.println(output);
      }
   }

   public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, java.io.IOException {
      doGet(request, response);
   }

   /**
    * Null is returned unchanged; five characters are escaped, so a"b becomes a&quot;b.
    */
   private static String htmlEncode(String s) {
      if (s == null) {
         return s;
      }
      StringBuilder sb = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }
}
