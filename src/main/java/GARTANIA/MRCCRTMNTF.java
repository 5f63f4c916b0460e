package GARTANIA;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELINEdit;

/**
 *   MRCCRTMNTF, Create/Maintain Database File Attributes            <br><br>
 *
 *   Captures the file attributes, then redirects to MRCCRTMNTFF     <br>
 *   to enter the fields of the file
 *  <ul>
 *     <li>  Remote version:  "/screens/mrccrtmntf400.jsp" <br>
 *     <li>  Power User:      "/screens/mrccrtmntf.jsp"    <br>
 *  </ul>
 */
public class MRCCRTMNTF extends GARTANIABaseServlet {

  /**
   * MRCCRTMNTFF.registerFile reads the file object under this key, so both servlets must keep
   * using the same name.
   */
  public static final String SES_KEY_FLD = "MNTFses-key-field";

 /**
  *   Handle the HTTP Get request
  */
  public void doGet(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException
  {
    FENNELIN01 fld;

    HttpSession ses = req.getSession();

    fld = new FENNELIN01();
    // Screen attributes are set on the fresh object. That object is only shown on the first
    // display, because a FUNC=A request replaces it with the one held in the session.
    setScreenAttr(fld, req);

    fld.func = req.getParameter("FUNC");
    // FUNC=A marks a submit of the screen sent earlier. It relies on dispScreen having stored the
    // file object under SES_KEY_FLD, which carries FILNB and the library from the first display.
    if (fld.func != null && fld.func.equals("A")) {
      fld = (FENNELIN01)ses.getAttribute(SES_KEY_FLD);
      getFormInput(req, fld);
      EditFormInput(req, fld);
      // EditFormInput leaves error empty only when every check passed and the record name is new.
      if (fld.error.length() > 0) {
        dispScreen(req, res, fld);
      } else {
        // The validated file is kept in the session until the field screens finish and
        // registerFile clears it.
        ses.setAttribute(SES_KEY_FLD, fld);
        String url  = "GARTANIA.MRCCRTMNTFF";
        // encodeRedirectURL keeps the session id in the URL when cookies are off, so the next
        // servlet still finds the stored file.
        res.sendRedirect(res.encodeRedirectURL(url));
      }
    } else {
      getInitField(req, fld);
      // Setting func to "A" makes the next submit take the validation branch.
      fld.func = "A";
      dispScreen(req, res, fld);
    }
  }

 /**
  *  Send Create Data File screen to client (browser)
  */
  private void dispScreen(HttpServletRequest req, HttpServletResponse res,
                   FENNELIN01 fil )
    throws ServletException
  {

    String screen = "/screens/mrccrtmntf400.jsp";

    if (MrcUtilComm.isM_PowerUser && !MrcUtilComm.isBEDRunRemote) {
      screen = "/screens/mrccrtmntf.jsp";
    }

    HttpSession ses = req.getSession();
    // The object is stored with its error and focus so the next FUNC=A request resumes from it.
    ses.setAttribute(SES_KEY_FLD, fil);
    gotoPage(screen, req, res);
  }

 /**
  *  Initializes a File (Table) object with blank values, the highest
  *  file number in use and the user's library.
  */
  public void getInitField(HttpServletRequest req, FENNELIN01 fld)
  {
    fld.error = "";
    fld.FILDS = "";
    fld.FILNM = "";
    fld.RECRD = "";
    fld.focus = "FILDS";

    Connection conn = getConn(req, " ");
    String dct = getQualifiedTable("FENNELIN01", req);
    // On an empty dictionary MAX returns SQL NULL, and getInt then yields 0, so FILNB becomes 0.
    String sql = "SELECT MAX(FILNB) FROM " + dct;
    try {
      Statement stmt = conn.createStatement();
      ResultSet rs   = stmt.executeQuery(sql);
      if (rs.next()) fld.FILNB = rs.getInt(1);
      rs.close();
      stmt.close();
    } catch(SQLException sqle) {
       prt(" sql=" + sql + "\n   SQL error in getInitField():" , sqle);
       fld.error =" Error:" + sqle;
    } finally {
      // Disconnect runs in finally, so the connection is released on SQL errors too.
      disconnect(conn, req);
    }
    fld.LIBRA = fld.lib;
  }

 /**
  *  Edit Client input. Return the focus to invalid field.
  */
  public void EditFormInput(HttpServletRequest req, FENNELIN01 fil) {
    // 1: Allow blank and single quote        (EditBlank_SingleQuote)
    // 2: Allow no special characters         (EditSpecialChar)

    // 1: 
    fil.FILDS = getRequestParam(req, "FILDS", "");
    fil.FILNM = getRequestParam(req, "FILNM", "");
    fil.FILNM = checkCase(req, fil.FILNM); 
    // Checks run in screen order, and the first failure sets focus and returns, so only one error
    // is shown at a time.
    fil.error = FENNELINEdit.editBlank_SingleQuote(fil.FILDS, "Description");
    if (fil.error != null) {
      fil.focus="FILDS";
      return;
    }

    // 2: 
    fil.error = FENNELINEdit.editSpecialChar(fil.FILNM, "File name");
    if (fil.error != null) {
      fil.focus = "FILNM";
      return;
    }

    // LIBRA is not read here; it comes from getFormInput, which runs first.
    fil.error = FENNELINEdit.editSpecialChar(fil.LIBRA, "Library name");
    if (fil.error != null) {
      fil.focus = "LIBRA";
      return;
    }

    if (fil.RECRD == null) fil.RECRD = fil.FILNM;
    fil.error = FENNELINEdit.editSpecialChar(fil.RECRD, "Record name");
    if (fil.error != null) {
      fil.focus = "RECRD";
      return;
    }

    // An empty string, not null, is what the caller's length() test treats as passed.
    fil.error = "";   // PASSED EDIT - check if record already exists

    String dct = getQualifiedTable("FENNELIN01", req);
    String fdesc = "table";

    if (fil.RECRD == null) {
      fil.RECRD = fil.FILNM.trim();
    } else {
      fdesc = "record";
    }

    // Uniqueness is checked on RECRD, not FILNM. The record name is bound as a parameter, while
    // only the table qualifier is concatenated.
    String sql = "SELECT RECRD FROM " + dct + " WHERE RECRD=?";
    Connection conn = getConn(req, " ");
    try {
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, fil.RECRD);
      ResultSet rs   = stmt.executeQuery();
      if (rs.next()) {
        fil.error = "This "+fdesc+" already exists.";
      }
      rs.close();
      stmt.close();
    } catch(SQLException sqle) {
       prt(" sql=" + sql + "\n   SQL error in EditFormInput():" , sqle);
       fil.error =" Error:" + sqle;
       return;
    } finally {
      disconnect(conn, req);
    }
  }
 /**
  *  Update record from client request   <br>
  *   Screen fields
  *  <ul>
  *     <li>FILDS FILNM LIBRA (RECRD is taken from FILNM)
  *  </ul>
  */
  public void getFormInput(HttpServletRequest req, FENNELIN01 fil) {
    fil.FILDS = getRequestParam(req, "FILDS", "");
    fil.FILNM = getRequestParam(req, "FILNM", "");
    fil.LIBRA = getRequestParam(req, "LIBRA", "");
    // RECRD is copied from the raw FILNM, and both then pass through checkCase separately.
    fil.RECRD = fil.FILNM;
    fil.FILNM = checkCase(req, fil.FILNM);

    fil.LIBRA = checkCase(req, fil.LIBRA);
    fil.RECRD = checkCase(req, fil.RECRD);
  }

  /**
  *  Handle the HTTP POST request
  */
  public void doPost(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
    doGet(req, res);
  }
}
