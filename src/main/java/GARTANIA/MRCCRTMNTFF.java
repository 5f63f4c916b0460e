/*
 * Walks the user through adding fields to a file whose attributes were captured earlier and stored
 * in the session, then registers the file and all its fields in one step. Each request carries
 * FUNC: "A" submits the screen that was last shown, "done" registers everything, and anything else
 * starts a new, empty field list. The FENNELIN02 being edited lives in the session under
 * SES_KEY_FLD, and its workField1 records which screen it was shown on, so the next submit is
 * routed to the matching input and edit methods. Fields that pass both screens are appended to an
 * ArrayList kept in the session under SES_KEY_DCT02_FIELDS.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN50;
import mrc.dictionary.FENNELINEdit;
import mrc.dictionary.RegisterFile;

/**
 *  MRCCRTMNTFF, Create/Maintain Data Base File Field     <br><br>
 */
public class MRCCRTMNTFF extends GARTANIABaseServlet {

  public static final String SES_KEY_FLD = "MNTFF-ses-key-field";
  public static final String SES_KEY_DCT02_FIELDS = "DCT02-records";

  private static final String SCREEN0 = "/screens/mrccrtmntff0.jsp";//Field
  /**
   * Replaced by the static block when the class is loaded, so the choice is fixed from then on,
   * and the workField1 comparisons in doGet stay stable.
   */
  private static String SCREEN1       = "/screens/mrccrtmntff1400.jsp";//remote

  static {
    if (MrcUtilComm.isM_PowerUser && !MrcUtilComm.isBEDRunRemote) {
      SCREEN1 = "/screens/mrccrtmntff1.jsp"; // Local window
    }
  }//static

 /**
  *  Handle HTTP GET request, we will use session parameters to keep
  *  Field values in session
  */
  public void doGet(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException
  {
    FENNELIN02 fld;

    HttpSession ses = req.getSession();

    fld = new FENNELIN02();
    fld.func = req.getParameter("FUNC");

    // Registration needs both the file object saved by MRCCRTMNTF and the field list; registerFile
    // falls back to the bare MRC920A URL when either is missing.
    if (fld.func != null && fld.func.equals("done")) {
      String url = registerFile(req);
      res.sendRedirect(res.encodeRedirectURL(url));
      return;
    }

    if (fld.func != null && fld.func.equals("A")) {
       fld = (FENNELIN02)ses.getAttribute(SES_KEY_FLD);
       // A FUNC of "A" whose saved workField1 matches neither screen skips both branches and falls
       // through to the restart at the end of the method.
       if ( fld.workField1.equals(SCREEN0) ) {
         getFormInput0(req, fld);
         editScreen0(req, fld);
         // editScreen0 ends by setting error to "" on success, so a length check is enough here.
         if ( fld.error.length() > 0 ) {
           dispScreen(req, res, fld, SCREEN0);
         } else {
           getFieldAttr(req, fld);  // load attributes of an existing field
           fld.focus = "FLDDS";
           dispScreen(req, res, fld, SCREEN1);
         }
         return;
       }
       else if ( fld.workField1.equals(SCREEN1)) {
         getFormInput1(req, fld);
         editScreen1(req, fld);
         // editScreen1 can leave error null on success (for example, when the description passes
         // and FLDDC is blank), so null is tested as well as empty.
         if ( fld.error != null && fld.error.length() > 0 ) {
           dispScreen(req, res, fld, SCREEN1);
           return;
         }
        ArrayList listsv =
            (ArrayList)ses.getAttribute(SES_KEY_DCT02_FIELDS);
        if ( listsv == null ) {
          listsv = new ArrayList();
        }

        // The object appended is the one that was held under SES_KEY_FLD; dispScreen below
        // replaces that key with fldx, so the list entry is no longer edited through it.
        listsv.add(fld);
        
        FENNELIN02 fldx = new FENNELIN02();
        getInitField(req, fldx, listsv);
        // Needed when the list was created just above; otherwise it stores the same list again.
        ses.setAttribute(SES_KEY_DCT02_FIELDS, listsv);
        dispScreen(req, res, fldx, SCREEN0);
        return;
      }
    }

    // Start with a new field list
    getInitField(req, fld, null);
    // Drops any fields left from an earlier run, so the duplicate check and sequence numbers start
    // fresh.
    ses.setAttribute(SES_KEY_DCT02_FIELDS, null);
    dispScreen(req, res, fld, SCREEN0);

  }

 /**
  *  Send screen to client (browser).  Save current field object
  *  in session
  */
  void dispScreen(HttpServletRequest req, HttpServletResponse res,
                  FENNELIN02 fld, String screenName)
    throws ServletException
  {
    setScreenAttr(fld, req);

    HttpSession ses = req.getSession();
    // doGet reads this value on the next "A" submit to decide which screen's input to parse.
    fld.workField1 = screenName;
    ses.setAttribute(SES_KEY_FLD, fld);

    gotoPage(screenName, req, res);
  }

 /**
  *  Register file and all of its fields, then return the URL of the
  *  next screen with the file name
  */
  public String registerFile(HttpServletRequest req) {

    String url = "GARTANIA.MRC920A";
    HttpSession ses = req.getSession();
    // Reads the file object that MRCCRTMNTF stored under its own key before redirecting here.
    FENNELIN01 dct01 =
       (FENNELIN01)ses.getAttribute(MRCCRTMNTF.SES_KEY_FLD);
    if (dct01 == null) return url;

    ArrayList dct02list = (ArrayList)ses.getAttribute(SES_KEY_DCT02_FIELDS);
    if (dct02list == null) return url;

    String qli = Application.getUserLibFileQualifier(req);
    Connection conn = getConn(req, " ");
    int retrn = getAppNumber(req, 0); 
    RegisterFile.registerFile(qli, dct01, dct02list, conn);
    // RECRD is trimmed for this call, but the untrimmed object is passed to registerFile.
    FENNELIN50.updateNewfl(qli, dct01.RECRD.trim(), retrn, conn);

    disconnect(conn, req);
    // The next screen receives the file name as a query parameter.
    url += "?FILNM="+dct01.FILNM;

    // Both keys are cleared, so a repeated "done" finds no file and just returns "GARTANIA.MRC920A".
    ses.setAttribute(MRCCRTMNTF.SES_KEY_FLD, null);
    ses.setAttribute(SES_KEY_DCT02_FIELDS, null);
    return url;
  }

 /**
  *  Initialize Field record when a field is added to the file
  */
  public void getInitField(HttpServletRequest req,
    FENNELIN02 fld, ArrayList list)
  {
    // The fresh object is set to "A" so that the screen's next submit is handled as input.
    fld.func = "A";
    fld.error = "";
    fld.FIELD = "";
    fld.focus = "FIELD";

    if ( list == null ) {
      // The first field of a new list gets sequence 10.
      fld.FLDRSQ = 10;
      fld.workField2 = "";
      return;
    }

    FENNELIN02 dct02 = (FENNELIN02)list.get(list.size()-1);
    // Sequence numbers step by 10 from the last field in the list: if the last entry has FLDRSQ
    // 30, the new field gets 40.
    fld.FLDRSQ = dct02.FLDRSQ + 10;

    // workField2 carries an HTML table of the fields entered so far, for the field-name screen to
    // show.
    fld.workField2 = " <table>";
    fld.workField2 += "<tr><th>Field &nbsp;</th>";
    fld.workField2 += "<th>Length </th>";
    fld.workField2 += "<th>Description </th></tr>";
    for (int i=0; i < list.size(); i++)  {
      dct02 = (FENNELIN02)list.get(i);
      // The Length column shows length and decimals joined by a comma, such as "7,2" for FLDLN 7
      // and FLDDC "2"; every text value is escaped first.
      fld.workField2 += "\n  <tr><td>"+escapeHtml(dct02.FIELD)
                       + "</td><td>"+dct02.FLDLN+","+escapeHtml(dct02.FLDDC)
                       + "</td><td>"+escapeHtml(dct02.FLDDS)+"</td></tr>";
    }
    fld.workField2 += "\n </table>";
  }

 /**
  *  Encode a text value for placement in HTML content
  */
  private static String escapeHtml(Object value) {
    // String.valueOf turns a null value into the text "null" instead of throwing.
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        // Each character is handled once, so an '&' in the input becomes "&amp;" and is never
        // escaped a second time: "A&B" gives "A&amp;B".
        case '&':  sb.append("&amp;");  break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

 /**
  *  Get attributes for a field; if it is a new field (user entered),
  *  then set values to blank.  Otherwise set values based upon DCT02
  */
  public void getFieldAttr(HttpServletRequest req, FENNELIN02 fld) 
  {
    fld.error = "";
    Connection conn = getConn(req, " ");
    String qli = Application.getUserLibFileQualifier(req);
    // Looks up a definition of the same field name in the user's library, so a field already known
    // there starts with its stored attributes.
    FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli,
                                                      fld.FIELD, conn);
    disconnect(conn, req);

    String editCd = "";
    String relCd = "";
    String fmtCd = "";
    String fldtp = "";

    if (dct02 != null) {  // set values

      fld.FLDDS = dct02.FLDDS;
      fld.FLDLN = dct02.FLDLN;
      fld.FLDDC = dct02.FLDDC;
      fld.FLDSD = dct02.FLDSD;
      // The edit code value comes from the request, but the edit code display below is built from
      // the stored editCd.
      fld.EDTCD = getRequestParam(req, "EDTCD", "");
      fld.FLDCH1 = dct02.FLDCH1;
      fld.FLDCH2 = dct02.FLDCH2;
      fld.FLDCH3 = dct02.FLDCH3;
      fld.FLDECV = dct02.FLDECV;
      fld.FLDDVA = dct02.FLDDVA;
      editCd = dct02.EDTCD;
      relCd  = dct02.FLDECC;
      fmtCd  = dct02.FLDDT;
      fldtp  = dct02.FLDTP;
    } else {
      // When no stored definition exists, the codes stay empty, so the option displays below are
      // built from blank codes.
      getNewFieldAttr(req, fld);
    }

    fld.FLDECCdsp = GARTANIAUtil.getRelOption(relCd, (short) 21);
    MRCEditCd mrcEditCd = new MRCEditCd(conn, req);
    fld.EDTCDdsp = mrcEditCd.getCode( editCd );
    fld.FLDDTdsp = GARTANIAUtil.getDateFmtOption(fmtCd, 0);
    fld.FLDTPdsp = GARTANIAUtil.getFieldType(fldtp);
  }



 /**
  *  Return field attributes for a new field. Clears the edit code
  *  and relation displays and the decimals
  */
  public void getNewFieldAttr(HttpServletRequest req, FENNELIN02 fld)
  {
    fld.EDTCDdsp = "";
    fld.FLDECCdsp = "";
    fld.FLDDC = "";
  }

 /**
  *  Validate main screen field: FIELD, must not be used twice in the file
  */
  public void editScreen0(HttpServletRequest req, FENNELIN02 fld)
  {
    FENNELIN02 dct02;

    // A null result means the name passed the special-character edit.
    fld.error = FENNELINEdit.editSpecialChar(fld.FIELD, "Field name");

    if (fld.error != null ) {
      fld.focus = "FIELD";
      return;
    } else {
      HttpSession ses = req.getSession();
      ArrayList listsv =
            (ArrayList)ses.getAttribute(SES_KEY_DCT02_FIELDS);
      if (listsv != null) {
        for (int i=0; i < listsv.size(); i++)  {
          dct02 = (FENNELIN02)listsv.get(i);
          // The comparison trims both sides, so "CUST " and "CUST" count as the same name.
          if (fld.FIELD.trim().equals(dct02.FIELD.trim())) {
            fld.error = "Field name is already used.";
            fld.focus = "FIELD";
            return;
          }//if found duplicate
        }//for all fields in files
      } 
    }
    // Resets the null left by a passing edit to "", which doGet's length check needs.
    fld.error = "";
  }

 /**
  *  Edit data field screen
  */
  public void editScreen1(HttpServletRequest req, FENNELIN02 fld)
  {
    fld.error = "";

    // Overwrites the "" set just above; a null result means the description passed.
    fld.error = FENNELINEdit.editBlank_SingleQuote(fld.FLDDS, "description");
    if (fld.error != null) {
      fld.focus = "FLDDS";
      return;
    }


    if (fld.FLDSD == null || fld.FLDSD.trim().length() == 0) {
      // With no short description given, the first 10 characters of the description are used:
      // "Customer number" becomes "Customer n".
      fld.FLDSD = fld.FLDDS;  // short description is at most 10 chars
      if (fld.FLDSD.trim().length() > 10) fld.FLDSD = fld.FLDSD.substring(0, 10);
    }

    if (fld.FLDCH3 == null || fld.FLDCH3.trim().length() == 0) {
      // Likewise, the third column heading defaults to at most 20 characters of the description.
      fld.FLDCH3 = fld.FLDDS;
      if (fld.FLDCH3.trim().length() > 20) fld.FLDCH3 = fld.FLDCH3.substring(0, 20);
    }

    // Under "U1", getFormInput1 keeps the length and decimals, so their edits are skipped.
    if (fld.func != null && fld.func.equals("U1")) return;


    if (fld.FLDLN == 0) {
      fld.focus = "FLDLN";
      fld.error = "Field length must be greater than zero.";
      return;
    }

    if (fld.FLDDC.trim().length() > 0) {
      boolean isAlpha=true;
      // Passes false, since isAlpha is true and negated.
      fld.error = FENNELINEdit.editFLDDC(fld.FLDDC, ! isAlpha);
      if (fld.error != null) {
        fld.focus = "FLDDC";
        return;
      }
    }

  }

 /**
  *  Get first input field (main screen)
  *
  */
  public void getFormInput0(HttpServletRequest req, FENNELIN02 fld)
  {
    fld.FIELD = getRequestParam(req, "FIELD", "");
    fld.FIELD = checkCase(req, fld.FIELD);
  }

 /**
  *  Get form fields of the field attribute screen from request.
  */
  public void getFormInput1(HttpServletRequest req, FENNELIN02 fld)
  {
    fld.FLDDS = getRequestParam(req, "FLDDS", "");
    // On "U1", FLDLN and FLDDC keep the values already on the session object, such as those copied
    // by getFieldAttr.
    if(fld.func != null && fld.func.equals("U1") ) {
      // length and decimals are kept on update
    } else {
      fld.FLDLN = getRequestParam(req, "FLDLN", 0);
      fld.FLDDC = getRequestParam(req, "FLDDC", "");
    }
    fld.FLDSD = getRequestParam(req, "FLDSD", "");
    fld.EDTCD = getRequestParam(req, "EDTCD", "");
    fld.FLDCH1= getRequestParam(req, "FLDCH1", "");
    fld.FLDCH2= getRequestParam(req, "FLDCH2", "");
    fld.FLDCH3= getRequestParam(req, "FLDCH3", "");
    fld.SSTFLD= getRequestParam(req, "SSTFLD", "");
    fld.SSTSTR= getRequestParam(req, "SSTSTR", 0);
    fld.SSTLEN= getRequestParam(req, "SSTLEN", 0);

    fld.FLDC1 = getRequestParam(req, "FLDC1", "");
    fld.FLDC2 = getRequestParam(req, "FLDC2", "");
    fld.FLDC3 = getRequestParam(req, "FLDC3", "");
    fld.FLDC4 = getRequestParam(req, "FLDC4", "");
    fld.FLDC5 = getRequestParam(req, "FLDC5", "");
    fld.FLDC6 = getRequestParam(req, "FLDC6", "");
    fld.FLDC7 = getRequestParam(req, "FLDC7", "");
    fld.FLDC8 = getRequestParam(req, "FLDC8", "");
    fld.FLDC9 = getRequestParam(req, "FLDC9", "");
    fld.FLDC0 = getRequestParam(req, "FLDC0", "");

    fld.FLDECC= getRequestParam(req, "FLDECC", "");
    fld.FLDECV= getRequestParam(req, "FLDECV", "");
    fld.FLDDVA= getRequestParam(req, "FLDDVA", "");
    fld.FLDDT = getRequestParam(req, "FLDDT",  "");

    // The field type arrives under the request parameter "TYPE", not "FLDTP".
    fld.FLDTP = getRequestParam(req, "TYPE", "");

    // Rebuilt from the submitted codes, so a redisplay after a failed edit keeps the user's
    // choices. EDTCDdsp is not rebuilt here and keeps its earlier value.
    fld.FLDECCdsp= GARTANIAUtil.getRelOption(fld.FLDECC, (short) 21);
    fld.FLDDTdsp = GARTANIAUtil.getDateFmtOption(fld.FLDDT, 0);
    fld.FLDTPdsp = GARTANIAUtil.getFieldType(fld.FLDTP);
  }

  /**
  *  Handle the HTTP POST request
  */
  public void doPost(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
    // GET and POST share one flow, so the screens can submit with either method.
    doGet(req, res);
  }

}
