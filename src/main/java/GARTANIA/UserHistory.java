/*
 * Returns an HTML table fragment of the user's recent applications, taken from the session list
 * "ses-user-history" and cut off at 15 rows. Each row carries run, edit and action links, then the
 * type, number and description. Run links use the library stored in the session under the user id
 * from MRCUSER. getRecentAppEditLinkFromIndex builds the edit link for a single entry, with a
 * slightly different suffix rule. An error while building rows is logged, and the table is still
 * closed and sent.
 */
package GARTANIA;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import mrc.dictionary.MRCDCTHST;

import org.jfree.util.Log;

/**

 * Writes the applications stored in the session variable ses-user-history as an HTML table.

 */

public class UserHistory  extends GARTANIABaseServlet {



  private static final long serialVersionUID = 1788423489621297842L;



  @Override

  public void doGet(HttpServletRequest request,

                    HttpServletResponse response)

      throws ServletException, IOException {



    HttpSession session = request.getSession();

    PrintWriter writer = null;

    List<MRCDCTHST> historyList = null;

    int count = 1;

    String tableString = "<table class=\"table table-hover table-bordered table-striped box-shadow\"><thead><tr><th class=\"action-header\">Run</th><th class=\"action-header\">Edit</th><th class=\"action-header\">Action</th>"+

        "<th>Type</th><th>Application Number</th><th>Description</th></tr></thead><tbody>";

    String userid = (String)session.getAttribute("MRCUSER");

    // The session attribute whose key is the user id itself holds the library name.
    String lib = (String)session.getAttribute(userid);

    String rowClass = "";



    try{



      // A missing list leaves only the header and an empty table body.
      historyList = (List<MRCDCTHST>)session.getAttribute(

          "ses-user-history");



      if(historyList != null) {
        count =1;
        rowClass = "";
        for(MRCDCTHST history : historyList) {

          String qtypeQual = history.getOriginalQtype();
          // Rows alternate "one", "two", starting with "one" because count begins at 1.
          rowClass = (count % 2 == 0) ? "two" : "one";
          String menuQualifier = "";
          // Only R, S and M select a screen suffix; any other type links to plain GARTANIA.MRC900.
          if("R".equals(qtypeQual)) {
                    menuQualifier = "R";
          } else if("S".equals(qtypeQual)) {
            menuQualifier = "S";
          } else if("M".equals(qtypeQual)) {
            menuQualifier = "M";
          }
          // Zero-padded to five digits, so 42 becomes "00042" in run, paint and property names
          // such as "R00042s". The edit link and the number column use the unpadded 42.
          String retrns = String.format("%05d",history.getAppNum());
          tableString += ("<tr><td class=\"" + rowClass +"\"><a target=\"_blank\" class=\"RunIcon\" title=\"Execute Application\" href=\"/mrcjava/servlet/" + lib +"." + qtypeQual + retrns + "s\"><i class=\"icon-arrow-right icon-large\"></i></a></td>") +
          ("<td class=\"" + rowClass +"\"><a class=\"EditIcon\" title=\"Edit Application Specifications\" href=\"" + "GARTANIA.MRC900" + menuQualifier + "?QTYPE=" + qtypeQual +"&RETRN="  + history.getAppNum()+"\"><i class=\"icon-edit icon-large\"></i></a></td>") +
          ("<td class=\"" + rowClass +"\" >" +
              "<div class=\"menu-options dropdown\">" +
                "<a  title=\"Application Action\" class=\"dropdown-toggle\" data-toggle=\"dropdown\"  href=\"#\"><i class=\"icon-cog icon-large\"></i></a>" +
                "<ul class=\"dropdown-menu\">" +
                 "<li>"+
                 "<a target=\"_blank\" class=\"PaintIcon\" title=\"Edit Presentation Layer\" href=\"/webapp/mrc/mPainter.jsp?app="+qtypeQual + retrns + "s" + "\"><i class=\"icon-picture icon-large\"></i>&nbsp;&nbsp;Edit Presentation</a>"+
                 "</li>" +
                 "<li>"+
                 "<a class=\"open-props\" href=\"javascript:void(0)\" title=\"Edit Application Properties\" " +
                 	"data-lib=\""+lib+"\" data-app-title=\""+escapeHtml(history.getDescription())+"\" data-file=\""+qtypeQual + retrns + "p.xml" +"\" data-func=\"prop\"><i class=\"icon-wrench icon-large\"></i>&nbsp;&nbsp;Edit Properties</a>" +
                 "</li>" +
                "</ul>" +
              "</div>" +
            "</td>") +
          ("<td class=\"" + rowClass +"\">" + history.getqType() + "</td>") +
          ("<td class=\"" + rowClass +"\">" + history.getAppNum() + "</td>") +
          ("<td class=\"" + rowClass +"\">" + escapeHtml(history.getDescription()) + "</td></tr>");
          // count reaches 16 after the fifteenth row, so at most 15 rows are written.
          if((count = count + 1) > 15) {
            break;
          }
        }
      }

    }catch(Exception ex) {

      // Rows appended before the failure stay in the output.
      Log.error("Failed to populate recently modified list",ex);

    }
    tableString += "</tbody></table>";

    response.setContentType("text/HTML");

    writer = response.getWriter();

    writer.print(tableString);

    // The writer is closed after the single print, so nothing else can be written to this
    // response.
    writer.close();

  }


  /**
   * Replaces & < > " and ' with entities, so "a<b" becomes "a&lt;b". null returns null, which
   * concatenation prints as "null".
   */
  private static String escapeHtml(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public static String getRecentAppEditLinkFromIndex(HttpSession session, int index) {
    List<MRCDCTHST> historyList = (List<MRCDCTHST>)session.getAttribute("ses-user-history");
    MRCDCTHST lastApp = null;
    String url = "GARTANIA.MRC900";
    // Returns null when the list is missing or the index falls outside 0 to size-1.
    if (index >= 0 && historyList != null && index < historyList.size()) {
      
      lastApp = historyList.get(index);
      String qtypeQualifier = lastApp.getOriginalQtype();
      // Here only "I" drops the suffix, unlike the table links above; R with app 42 gives
      // "GARTANIA.MRC900R?QTYPE=R&RETRN=42".
      String menuQualifier = qtypeQualifier.equals("I") ? "" : qtypeQualifier;
      url += menuQualifier + "?QTYPE=" + qtypeQualifier + "&RETRN=" + lastApp.getAppNum();
      return url;
    }

    return null;
  }



}
