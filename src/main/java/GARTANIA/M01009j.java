/*
 * Lets the user choose whether a retrieval runs on 5250, on the web or on both, and saves its four
 * template names in FENNELIN14. On a display, getDbField reads the templates and the four-flag
 * code, the matching platform radio is checked, and the Field goes into the session under
 * REQ_KEY_FLD before the JSP is forwarded. A submit with FUNC=A calls update, which rereads the
 * stored code to learn whether the row is a retrieval or a group. It then writes the templates and
 * the new flags and redirects to MRC900.
 */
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

/**
 * Servlet that sets the platform (5250, web or both) for a retrieval and saves its four template
 * names in FENNELIN14.
 */
public class M01009j extends GARTANIABaseServlet {

  /**
   * In these codes the first two characters mark retrieval (YN) or group (NY), and the last two
   * mark the platform. For retrieval that is NN for 5250, ON for web and YN for both; for group it
   * is NN, NO and NY.
   */
  public static final String RET_5250 = "YNNN";
  public static final String GRP_5250 = "NYNN";
  public static final String RET_WEB = "YNON";
  public static final String GRP_WEB = "NYNO";
  public static final String RET_BOTH = "YNYN";
  public static final String GRP_BOTH = "NYNY";

  public static final String  REQ_KEY_FLD = "req-key-fieldsyn";
  public M01009j() {
  }

  /**
   * Process the HTTP Get request
   */

public void doGet(HttpServletRequest req, HttpServletResponse res)
  throws ServletException, IOException {

   HttpSession ses = req.getSession();
   Field fld = new Field();

    fld.desc    = this.getAppDescription(req);
    fld.qtype   = this.getAppQtype(req);
    fld.retrnp  = this.getAppNumber(req);
    // A non-numeric application number makes parseInt throw NumberFormatException.
    fld.retrn   = Integer.parseInt(fld.retrnp);

    this.getFormInput(req, fld);

    if( fld.func != null && fld.func.equals("A") ) {
        // The submitted values go straight to update; this path does no validation.
        this.update(req,fld);
        String url = "GARTANIA.MRC900";
        res.sendRedirect(res.encodeRedirectURL(url));
        return;
    }

    this.getDbField(req,fld);
    // Each radio is checked when the stored code is either the retrieval or the group form of that
    // platform.
    if( fld.appType.equals("YNNN") || fld.appType.equals("NYNN") ) {
        fld.sel_5250 = "checked";
    }
    if( fld.appType.equals("YNON") || fld.appType.equals("NYNO") ) {
        fld.sel_web = "checked";
    }
    if( fld.appType.equals("YNYN") || fld.appType.equals("NYNY") ) {
        fld.sel_both = "checked";
    }
    fld.func = "A";
    ses.setAttribute(REQ_KEY_FLD, fld);
    this.gotoPage("/screens/m01009j.jsp",req,res);
}

/**
 * Reads the four templates and the flag code for RETRN. A NULL flag column joins as the text
 * "null", which matches none of the six codes.
 */
public void getDbField( HttpServletRequest req, Field fld ) {
      fld.error = "";
      Connection conn = this.getConn(req, " ");
      String dct = this.getQualifiedTable("FENNELIN14", req);
      String sql = "SELECT * FROM " + dct + " WHERE RETRN="+fld.retrn;

      try {
		Statement stmt = conn.createStatement();
    	ResultSet rs =   stmt.executeQuery(sql);

		if( rs.next() ) {
			fld.tpl1   = rs.getString("TEMPL");
			fld.tpl2   = rs.getString("TMPL2");
			fld.tpl3   = rs.getString("TEMPLG");
			fld.tpl4   = rs.getString("TMPL2G");
            fld.appType = rs.getString("BLDAPR")+rs.getString("BLDAPG")
                        +rs.getString("BLDCSR")+rs.getString("BLDCSG");
		}
		rs.close();
		stmt.close();
	} catch( SQLException sqle ) {
            prt(" sql="+sql+"\n   SQL error in getInitField():",sqle);
            fld.error = " Error:"+sqle;
            return;
	} finally {
            this.disconnect(conn,req);
        }
}

/**
 * Reads the current row into a separate Field so that the submitted values in fld are kept. It
 * then builds the new code from the radio choice, keeping the retrieval-or-group prefix. For
 * example, stored NYNN with the radio set to web gives NYNO.
 */
private void update( HttpServletRequest req, Field fld ) {
    Field dbField = new Field();
    dbField.retrn = fld.retrn;

    this.getDbField(req,dbField);
    if( fld.radio.equals("5250") ) {
        if( dbField.appType.startsWith("Y") ) {
            this.getAppTypes( fld,"YNNN");
        }
        if( dbField.appType.startsWith("NY") ) {
            this.getAppTypes( fld,"NYNN");
        }
    }
    if( fld.radio.equals("web") ) {
        if( dbField.appType.startsWith("Y") ) {
            this.getAppTypes( fld,"YNON");
        }
        if( dbField.appType.startsWith("NY") ) {
            this.getAppTypes( fld,"NYNO");
        }
    }
    if( fld.radio.equals("both") ) {
        if( dbField.appType.startsWith("Y") ) {
            this.getAppTypes( fld,"YNYN");
        }
        if( dbField.appType.startsWith("NY") ) {
            this.getAppTypes( fld,"NYNY");
        }
    }

    String dct = this.getQualifiedTable("FENNELIN14", req);
    StringBuffer sb = new StringBuffer();

    sb.append("UPDATE " + dct + " SET ");
    sb.append("TEMPL=?,");
    sb.append("TMPL2=?,");
    sb.append("TEMPLG=?,");
    sb.append("TMPL2G=?,");
    sb.append("BLDAPR=?,");
    sb.append("BLDAPG=?,");
    sb.append("BLDCSR=?,");
    sb.append("BLDCSG=?");
    sb.append(" WHERE RETRN=?");
    String sql = sb.toString();
    Connection conn = this.getConn(req, " ");
    try {
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, fld.tpl1);
        stmt.setString(2, fld.tpl2);
        stmt.setString(3, fld.tpl3);
        stmt.setString(4, fld.tpl4);
        stmt.setString(5, fld.bldapr);
        stmt.setString(6, fld.bldapg);
        stmt.setString(7, fld.bldcsr);
        stmt.setString(8, fld.bldcsg);
        stmt.setInt(9, fld.retrn);
        stmt.executeUpdate();
        stmt.close();
    } catch( SQLException sqle ) {
        prt(" sql="+sql+"\n   SQL error in getInitField():",sqle);
        fld.error = " Error:"+sqle;
        return;
    } finally {
        this.disconnect(conn,req);
    }
}

/**
 * Splits a four-character code into the four column flags in the order BLDAPR, BLDAPG, BLDCSR,
 * BLDCSG.
 */
public void getAppTypes( Field fld,String types ) {
    fld.bldapr = types.substring(0,1);
    fld.bldapg = types.substring(1,2);
    fld.bldcsr = types.substring(2,3);
    fld.bldcsg = types.substring(3);
}

/**
 * RADIO is expected to be 5250, web or both, matching the branches in update.
 */
public void getFormInput( HttpServletRequest req, Field fld ) {
    fld.func = req.getParameter("FUNC");
    fld.tpl1 = this.getRequestParam(req,"TEMPL","");
    fld.tpl2 = this.getRequestParam(req,"TMPL2","");
    fld.tpl3 = this.getRequestParam(req,"TEMPLG","");
    fld.tpl4 = this.getRequestParam(req,"TMPL2G","");
    fld.radio = this.getRequestParam(req,"RADIO","");
}
  /**
   * Process the HTTP Pos request
   */
  public void doPost(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException {

    // POST follows exactly the same path as GET.
    doGet(req,res);
  }

/**
 * Holds the form values, the stored templates and flags, and the radio state for the page.
 */
public static class Field {
  public String error;
  public String func;
  public String isAS400="N";
  public String desc;
  public String qtype;
  public String retrnp;
  public int retrn;
  public String tpl1;
  public String tpl2;
  public String tpl3;
  public String tpl4;
  public String tpll1;
  public String tpll2;
  public String tpll3;
  public String tpll4;
  public String appType; //YNNN - retrieval, NYNN - group retrieval  for each
                        //5250, web, both
  public String radio;
  /**
   * doGet sets exactly one of these to "checked" when the stored code is one of the six known
   * codes.
   */
  public String sel_5250 = "";
  public String sel_web = "";
  public String sel_both = "";

  public String bldapr;
  public String bldapg;
  public String bldcsr;
  public String bldcsg;
  }
}
