/*
 * Shows the application's templates as radio buttons and saves the one the user picks. On a first
 * request a new MRCDCTHEAD is filled from the screen attributes. tplList reads the application's
 * current number and builds HTML table rows from the FENNELIN88 records for its query type.
 * display stores the bean in the session and forwards to the selection page. A later request with
 * FUNC=U reads that bean back, saves the choice through updateDb and redirects to the MRC900 page
 * for the query type, so it needs a bean saved by an earlier display.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import mrc.dictionary.FENNELIN88;
import mrc.dictionary.MRCDCTHEAD;

/**
 * Servlet for selecting the template of an application by query type.
 */
public class MRCTPLSEL_copy extends GARTANIABaseServlet {

  /**
   * Session attribute under which display stores the bean and from which the update branch reads
   * it back.
   */
  public final static String SES_KEY =  "TPLSEL-ses-key-field";

  public final static int  TPL_ADD=10;
  public final static int  TPL_UPD=20;


 /**
  * Select templates.
  * @param req      HttpServletRequest.
  * @param res     HttpServletResponse
  */
  public void doGet(HttpServletRequest req, HttpServletResponse res)
                           throws ServletException, IOException  {
   MRCDCTHEAD fld=null;
   //update request from the selection screen
   String func = req.getParameter("FUNC");
   // The update branch reads fld.qtype and fld.retrn from the session bean, so it relies on
   // display having run earlier in the same session.
   if (func != null && func.equals("U")) {
     fld = (MRCDCTHEAD) req.getSession().getAttribute(SES_KEY);
     updateDb(req,fld);
     // Redirect target is "GARTANIA." plus the query-type page name, e.g. qtype "R" gives
     // GARTANIA.MRC900R.
     String url="GARTANIA."+getMRC900(fld.qtype);
     res.sendRedirect(res.encodeRedirectURL(url)) ;
     return;
   }

   fld = new MRCDCTHEAD();
   setScreenAttr(fld, req);

   // Marks the bean, which is saved to the session, for update.
   fld.func = "U";

   String  qli = Application.getUserLibFileQualifier(req);
   fld.error="";
   //get selected
   tplList(req, fld, TPL_UPD);

   display(fld,req,res);

  }//doget()


  private void display(MRCDCTHEAD fld, HttpServletRequest req, HttpServletResponse res)
                                           throws ServletException           {
    HttpSession ses = req.getSession();

    // Sets the header page and the return page name from the same qtype, so both follow the same
    // M/R/S choice.
    fld.headFile = getHead(fld.qtype);

    //to decide the return jsp page
    fld.MRC900x= getMRC900(fld.qtype);
    ses.setAttribute(SES_KEY,fld);
    String page = "/screens/mrctplsel.jsp";
    gotoPage(page, req, res );
  }

 /**
 * Get and display template records by func and default.
 * @param req      HttpServletRequest.
 * @param fld      MRCDCTHEAD, from session bean.
 * @param tplfunc  requested type of call
 */
  public void tplList(HttpServletRequest req, MRCDCTHEAD fld,
                                                 int tplfunc){
    String qli = Application.getUserLibFileQualifier(req);
    int dbtype = getDbtype(req);
    Connection conn = getConn(req, " ");
    MRCDCTHEAD head;
    int appCSAPPn=0;

    // Only TPL_UPD looks up the stored application number; otherwise appCSAPPn stays 0 and only a
    // record numbered 0 would be pre-checked.
    if (tplfunc==TPL_UPD) {
       head = MRCDCTHEAD.appHead(qli, fld.qtype, fld.retrn, conn);
       appCSAPPn = head.CSAPPn;
       System.out.println("app's csappn="+appCSAPPn);
    }

    String tpls  = "";
    String row   = "";

    String tpls_s= "";
    String row_s = "";
    String supported="";

    int tdnum = 0;
    int tdnums = 0;
    // Records come from the application library qualifier, while the current number above comes
    // from the user library.
    List dct88plus = FENNELIN88.recordsByQtype(Application.getAPPLLIBFileQualifier(req), fld.qtype, conn);

    for (Iterator iter = dct88plus.iterator(); iter .hasNext(); ) {
      FENNELIN88  dct88 = (FENNELIN88)iter.next();

      supported ="";

      String td=tdline(dct88, appCSAPPn);

      //selected options
      if (supported!=null && supported.equals("Y") ) {  //supported tag
          row_s = row_s+td;
          tdnums++;
      }else {        //inactive tag
          row     = row+td;
          tdnum++;
      }

      if (supported!=null && supported.equals("Y") ) {  //supported tag
          // Rows close after every second cell, e.g. cells 1 and 2 form the first row and cell 3
          // waits in the pending buffer.
          if (tdnums%2==0) {   //2 per row
              row_s= "<tr>"+row_s+"</tr>\n";
              tpls_s=tpls_s+row_s;
              row_s="";
          }
      }
      else {
            if (tdnum%2==0) {   //2 per row
                row= "<tr>"+row+"</tr>\n";
                tpls=tpls+row;
                row="";
            }
      }
    }

    // An odd cell count leaves one cell pending; a blank cell pads it into a complete two-cell
    // row.
    if (tdnum%2==1) {    //fill one td
        if (supported!=null && supported.equals("Y") )
              tpls_s=tpls_s+"<tr>"+row+"<td> &nbsp;</td></tr>\n";
        else
              tpls=tpls+"<tr>"+row+"<td> &nbsp;</td></tr>\n";
    }

    // The connection is released only after all records have been turned into HTML.
    disconnect(conn, req);

    // workField1 and workField2 hand the two groups of rows to the page as ready-made HTML
    // strings.
    fld.workField1 = tpls_s;
    fld.workField2 = tpls;
   }

  /**
  * Construct one radio option cell.
  * @param dct88      FENNELIN88.
  * @param appCSAPPn  application number currently selected.
  */
  private String tdline( FENNELIN88 dct88, int appCSAPPn) {
    String desc  = dct88.CSDESC ;
    int csappn = dct88.CSAPPn ;
    String imgurl="";
    //option value: model followed by application number
    String key = dct88.CSMODL + dct88.CSAPPn;

    String check="";
    // Pre-selects the option whose application number matches the number currently stored for the
    // application.
    if ( appCSAPPn==csappn ) check=" checked ";

    String td ="<td>"
             + " <img src=\""+imgurl+"\" border=0>"
             + " <br>"
             + "  <input type=\"radio\" name=\"TPLSEL\" value=\""+key
             + "\" "+check
             + " >"+desc
             + "<br> &nbsp;</td>";
    return td;
  }

  /**
  * Update records by func and default.
  * @param req      HttpServletRequest.
  * @param fld      MRCDCTHEAD, from session bean.
  */
  public void updateDb(HttpServletRequest req, MRCDCTHEAD fld)   {
    // With the "" default, substring(0, 1) below throws when no option was submitted.
    String tplsel = this.getRequestParam(req, "TPLSEL", "");

    //first character is the type, the rest is the application number
    String type = tplsel.substring(0, 1);
    String appnp = tplsel.substring(1);
    // A non-numeric remainder makes parseInt throw NumberFormatException before any connection is
    // opened.
    int appn=Integer.parseInt( appnp );

    String qli = Application.getUserLibFileQualifier(req);
    int dbtype = getDbtype(req);
    Connection conn = getConn(req, " ");

    MRCDCTHEAD.updateAppnum(qli, type, fld.retrn,
                       appn, dbtype, conn);
    disconnect(conn, req);
  }

  public void getFormInput(HttpServletRequest req, MRCDCTHEAD fld) {
  }

  /**
  * Header file for the given query type.
  */
  private String getHead(String qtype){

    // Maps qtype M, R or S to its own header page, and any other value to iheader.html.
    String head=
       "iheader.html";

      String asso = qtype;
      if ( asso.equals("M") )
            head = "mheader.html";
      else if ( asso.equals("R") )
            head = "rheader.html";
      else if ( asso.equals("S") )
            head = "sheader.html";
    return head;
  }


  /**
   * Same qtype mapping as getHead; it gives the page name used for the redirect and for MRC900x.
   */
  private String getMRC900(String qtype){

    String head=
        "MRC900";

        String asso = qtype;
        if ( asso.equals("M") )
              head = "MRC900M";
        else if ( asso.equals("R") )
              head = "MRC900R";
        else if ( asso.equals("S") )
              head = "MRC900S";
      return head;
    }


  /**
   * Handles POST the same way as GET.
   * @param req      HttpServletRequest.
   * @param res     HttpServletResponse.
   */
   public void doPost(HttpServletRequest req, HttpServletResponse res)
                                  throws ServletException,
                                         IOException {
    doGet(req, res);
   }



}//MRCTPLSEL_copy
