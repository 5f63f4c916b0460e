/*
 * Adds, changes or deletes one selection-criteria row for the query type held in the model's
 * QTYPE. In doGet, D deletes and redirects to I09229s. A submit (btn_accept or program) merges the
 * form into the model stored in the session, checks it with editInput, and then adds or updates. A
 * first visit with A or U builds a blank or stored model, saves it in the session and shows the
 * form. doHTML fills MRC923.html, split by the BEGIN_PAGET, BEGIN_FILL_TABLE and END_FILL_TABLE
 * markers, with one row taken from the model. The session attribute under KEY_SELECTION_IN_SES
 * carries the model from the form display to its submit.
 */
package GARTANIA;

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
import java.sql.SQLException;

public class MRC923 extends GARTANIABaseServlet {

  /**
   * One MRC923bz per servlet instance, shared by all of its requests.
   */
  MRC923bz bz = new MRC923bz();
  static final String KEY_SELECTION_IN_SES = "store-selection-in-session";

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	  
	String pgm = request.getParameter("program");
    String func = request.getParameter("FUNC");
    String src = request.getParameter("SOURCE");
    System.out.println("src="+src);
    String accept = request.getParameter("btn_accept");
    HttpSession session = request.getSession(true);
    SelectionCriteria model = null;
    Connection conn = null;
    try {
      // The finally block releases this connection on every path, including the early returns
      // after each redirect or page.
      conn = getConn(request, " ");
      if (func != null && func.equals("D")) {
        bz.deleteSelectionCriteria(request, conn);
        gotoI09229(request, response);
        return;
      }

     if (accept != null  || pgm != null) {

        // The model saved by the earlier A or U display is handed to getSelectionFromForm, and the
        // model it returns is used from here on.
        model = (SelectionCriteria) session.getAttribute(KEY_SELECTION_IN_SES);
       // put whats in the html form into model...
        model = bz.getSelectionFromForm(conn, request, model);
        // returns null or text error

        String err = bz.editInput(conn, model, request);
        // A non-null result from editInput becomes the page message and nothing is written.
        if (err != null) {
          model.message = err;
          doHTML(request, response, model);
          return;
        }
        // On a valid submit, FUNC decides the write; values other than A or U fall through to the
        // first-visit checks below.
        if (func.equals("A")) {
          bz.addSelectionCriteria(conn, model, request);
          gotoI09229(request, response);
          return;
        }else if (func.equals("U")) {
           bz.updateSelectionCriteria(conn, model, request);
          gotoI09229(request, response);
          return;
        }
   
      }

      if (func != null && func.equals("A")) {
        model = bz.getBlankSelection(request, conn);
        model.func = func;
        // Stored so that the submit which follows can start from this model.
        session.setAttribute(KEY_SELECTION_IN_SES, model);
        doHTML(request, response, model);
        return;
      }else if (func != null && func.equals("U")) {
        model = bz.getSelectionFromDb(request, conn);
        model.func = func;
        session.setAttribute(KEY_SELECTION_IN_SES, model);
        doHTML(request, response, model);
        return;
      }

    } catch (SQLException sqle) {
      // The error is logged and also shown in F_Errors, with the page redisplayed from the model
      // as it stood.
      GARTANIAUtil.logerr(this.getClass().getName(), " SQL error in MRC923bz:", sqle);

      model.message = " SQL error in MRC923bz:" + sqle;
      doHTML(request, response, model);
      return;
    } finally{
      disconnect(conn, request);
    }

  }// end of doget(req,rspn)

  public void doHTML(HttpServletRequest request, HttpServletResponse response, SelectionCriteria model) throws IOException {
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    boolean isTableStart = false;
    boolean isTableEnd = false;
    boolean isPaget = false;
    String output = "";
    String row1 = "";
    String row = "";
    String userfile_path = "";

    InputStream is = this.getClass().getResourceAsStream("MRC923.html");

    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    StringBuffer paget = new StringBuffer();

    while (br.ready() && !isPaget) {
      output = br.readLine();

      if (output.indexOf("userfile_path") > 0) {// virtual path for inc

        userfile_path = getStringValue("userfile_path", output, "s");

        userfile_path = cutSpaces(userfile_path);

        continue;
      }


        if (output.indexOf("user_file") > 0) { // header

        // The header include also receives model.QTYPE; the footer call later does not.
        insertUserFile("user_file", output, out, userfile_path, model.QTYPE);

        continue;
      }

      // check for BEGIN_PAG
      // >>> keep this line in hold to replace
      if (output.indexOf("BEGIN_PAGET") >= 0) {
        isPaget = true;

        continue;
      }

      out.println(output);

    }

    while (br.ready() && isPaget && !isTableStart) {
      output = br.readLine();

      if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
        isTableStart = true;
        isPaget = false;

        continue;
      }

      paget = paget.append(output + "\n");
    }

    // Here the line is appended before the marker check, so the END_FILL_TABLE line itself stays
    // at the end of row1, unlike the other phases, where marker lines are dropped.
    while (br.ready() && !isTableEnd && isTableStart) {
      row1 += br.readLine().trim() + "\n";
      if (row1.lastIndexOf("END_FILL_TABLE") >= 0) {
        isTableEnd = true;
      }
    }

    // process row fills

    request.getParameter("COPYDESC");
    row = row1;

    // Only one row is filled, from the model, and its list tokens receive the prebuilt fieldList,
    // RelationList and andOrList values.
    row = varReplace(row, "F_V_MR_SEQNO", model.SEQNO + "");
    row = varReplace(row, "F_V_MR_FIELD", model.fieldList);
    row = varReplace(row, "F_V_MR_RELATION", model.RelationList);
    // VALUE3 is trimmed, so the model must hold a non-null value here.
    row = varReplace(row, "F_V_MR_VALUE", model.VALUE3.trim());
    row = varReplace(row, "F_V_MR_ANDOR", model.andOrList);

    row = varReplace(row, "F_V_MR_RETRN", model.RETRN + "");
    row = varReplace(row, "F_LINKPGM", getLinkPgm(model.QTYPE));
    row = varReplace(row, "F_QTYPE", model.QTYPE);
    String user = getUserFromSession(request);
    String dct = getFenneLin(request);
    // F_PGM always becomes add, whatever FUNC is.
    String pt = varReplace(paget.toString(), "F_PGM", "add");

    pt = varReplace(pt, "mrc_DCT", dct);
    pt = varReplace(pt, "mrc_USER", user);
    pt = varReplace(pt, "F_QTYPE", model.QTYPE);
    pt = varReplace(pt, "F_RETRN", model.RETRN + "");
    pt = varReplace(pt, "F_SEQNO", model.SEQNO + "");

    pt = varReplace(pt, "F_FUNC", model.func);
    String desc = this.getAppDescription(request);
    pt = varReplace(pt, "F_DESC", desc);
    pt = varReplace(pt, "F_MODE", getTilePrefix(model.func));
    pt = varReplace(pt, "F_Errors", (model.message == null ? " " : model.message));

    // For QTYPE R and RETRN 5 the cancel target is
    // GARTANIA.M09228s?PROGM=GARTANIA.MRC900R&slnk=1&RETRN=5&QTYPE=R; when SOURCE is I09229 it is
    // GARTANIA.MRC900R?RETRN=5&QTYPE=R instead.
    String pgm = "GARTANIA.M09228s?PROGM="+getMRC900x(model.QTYPE)+"&slnk=1&RETRN=" + model.RETRN + "&QTYPE=" + model.QTYPE;
    String caller = request.getParameter("SOURCE");
    if(caller != null && caller.equals("I09229")){
      pgm = getMRC900x(model.QTYPE)+"?RETRN=" + model.RETRN + "&QTYPE=" + model.QTYPE;
    }
   pt = varReplace(pt, "F_cancelToPGM", pgm);

   // A missing SOURCE is echoed as an empty string, and any value is escaped before going into
   // F_SOURCE, so the next submit carries it back.
   caller = (caller == null)?"":caller;
    pt = varReplace(pt, "F_SOURCE", htmlEncode(caller));

    out.println(pt);

    out.println(row);

    while (br.ready()) {
      output = br.readLine();
      if (output.indexOf("user_file") > 0) { // footer

        insertUserFile("user_file", output, out, userfile_path);

        continue;
      }

      out.println(output);
    }

  }

  /**
   * Maps R, S and M to their own link programs, and any other value to I09231s; qtype must be
   * non-null because equals is called on it.
   */
  private String getLinkPgm(String qtype) {
    String pgm = "GARTANIA.I09231s";

    if(qtype.equals("R")){
      pgm = "GARTANIA.I09232s";
    }else
    if(qtype.equals("S")){
      pgm = "GARTANIA.I09234s";
    }else
    if(qtype.equals("M")){
      pgm = "GARTANIA.I09235s";
    }
    return pgm;
  }

  /**
   * Same mapping for the list program: R, S and M give MRC900R, MRC900S and MRC900M, and anything
   * else gives MRC900.
   */
  private String getMRC900x(String qtype) {
    String pgm = "GARTANIA.MRC900";
    if(qtype.equals("R")){
      pgm = "GARTANIA.MRC900R";
    }else
    if(qtype.equals("S")){
      pgm = "GARTANIA.MRC900S";
    }else
    if(qtype.equals("M")){
      pgm = "GARTANIA.MRC900M";
    }
    return pgm;
  }

  /**
   * Builds the return link from bz.getModel; for QTYPE S and RETRN 7 the redirect is
   * GARTANIA.I09229s?PROGM=GARTANIA.MRC900S&slnk=1&RETRN=7&QTYPE=S.
   */
  private void gotoI09229(HttpServletRequest request, HttpServletResponse response) throws
      IOException {
    SelectionCriteria model = bz.getModel(request);
    String pgm =  "PROGM=GARTANIA.MRC900&slnk=1&RETRN=";
    if(model.QTYPE.equals("R")){
      pgm =  "PROGM=GARTANIA.MRC900R&slnk=1&RETRN=";
    }else
    if(model.QTYPE.equals("S")){
      pgm =  "PROGM=GARTANIA.MRC900S&slnk=1&RETRN=";
    }else
    if(model.QTYPE.equals("M")){
      pgm =  "PROGM=GARTANIA.MRC900M&slnk=1&RETRN=";
    }
    String url =  "GARTANIA.I09229s?"+pgm + model.RETRN + "&QTYPE=" + model.QTYPE;

    url = response.encodeRedirectURL(url);
    response.sendRedirect(url);

  }
  /**
   * Escapes the five HTML special characters and keeps null as null; it's becomes it&#39;s.
   */
  private static String htmlEncode(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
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

  /**
   * Gives the F_MODE title word: A is Add, U is Update, and anything else is empty.
   */
  private String getTilePrefix(String func) {
      if (func.equals("A")) return "Add";
      if (func.equals("U")) return "Update";
      return "";
  }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // POST is handled exactly like GET.
    doGet(request, response);
  }

}
