package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.TemplateList;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;

/**
 * Servlet for one retrieval's settings row in FENNELIN14, keyed by RETRN. It edits the description,
 * profile, program names, default value flag, template types and the retrieval-or-group choice.
 * GET and POST both run doGet.
 */
public class M01008j extends GARTANIABaseServlet {

  /**
   * Same text as the session key that dspjsp writes the Field under and checkFormInput reads it
   * back from.
   */
  public static final String  REQ_KEY_FLD = "ses1008-key-field";

  public M01008j() {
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
    // A non-numeric application number makes parseInt throw NumberFormatException; retrn is the
    // key for every query and update here.
    fld.retrn   = Integer.parseInt(fld.retrnp);
    String[] header = new String[2];
    header[0] = fld.retrnp;
    // The page header pairs the number with the description passed through MrcUtil.desc30, and it
    // is rewritten into the session on every request.
    header[1] = MrcUtil.desc30(fld.desc);
    ses.setAttribute("header", header);

    // Form values are read on every request; on a first display getDbField then overwrites them
    // with the stored row.
    this.getFormInput(req, fld);

    // FUNC is A only when the form posts back, because the display path sets func to A before
    // rendering.
    if( fld.func != null && fld.func.equals("A") ) {
        // checkFormInput reads the Field saved in the session by the previous display, so this
        // branch depends on that display having run.
        this.checkFormInput(req,fld);
        if( fld.error.length() > 0 ) {
            this.dspjsp("/screens/m01008j.jsp",fld,req,res);
            return;
        }
        this.update(req,fld);
        String url = "GARTANIA.MRC920B?QTYPE="+fld.qtype + "&RETRN=" + fld.retrnp;
        res.sendRedirect(res.encodeRedirectURL(url));
        return;
    }

    this.getDbField(req,fld);
    // Marking func as A makes the rendered form come back through the save branch.
    fld.func = "A";

    //fill remaining list of available Retrieval templates.
    this.dspjsp("/screens/m01008j.jsp",fld,req,res);
}

/**
 * Builds the HTML list of retrieval (model I) templates with the current retrieval type csat_r as
 * the selection. It stores that list and the Field in the session, then forwards to the JSP; the
 * connection is opened and closed inside this call.
 */
public void dspjsp( String jsp, Field fld, HttpServletRequest req, HttpServletResponse res ) throws ServletException {
    String datasource = MRC001Base.getMetadataDatasource(req);
    int dbtype = DbTypes.dbType(datasource);
    TemplateList tpls = new TemplateList(dbtype);

    //Build templates path to pass to TemplateList
    ServletContext context = getServletContext();
    String realPath = context.getRealPath("");
    String sep = File.separator;
    // With a real path of /app and a separator of /, imgDir becomes /app/image/templates/.
    String imgDir = realPath + sep + "image" + sep + "templates"+sep;

    HttpSession ses = req.getSession();
    String userLib = (String)ses.getAttribute("keymrcdct");
    String qli = Application.getAPPLLIBFileQualifier(req);
    Connection conn = this.getConn(req, " ");
    fld.tpllist = tpls.getTemplateList(conn, qli, "I", imgDir, fld.csat_r, userLib);
    String templateTextList = tpls.getTemplateTextList(conn, qli, "I", imgDir, fld.csat_r, userLib);
    this.disconnect(conn,req);


    // Saving the Field here lets the next submit reuse retTpls and grpTpls without reading
    // FENNELIN88 again.
    ses.setAttribute("ses1008-key-field",fld);
    ses.setAttribute("tpl-text-list",templateTextList);
    
    this.gotoPage(jsp,req,res);
}

/**
 * Loads the stored row into fld, then builds both template option lists and the radio states. When
 * no row matches RETRN, the fields keep the values read from the form.
 */
public void getDbField( HttpServletRequest req, Field fld ) {
      fld.error = "";
      Connection conn = this.getConn(req, " ");
      String dct = this.getQualifiedTable("FENNELIN14", req);
      String sql = "SELECT * FROM " + dct + " WHERE RETRN="+fld.retrn;
      // The column names contain '#' and are used as written in this read.
      String csatpr = "CSAT#R";
      String csatpg = "CSAT#G";

      try {
		Statement stmt = conn.createStatement();
    	ResultSet rs =   stmt.executeQuery(sql);
		if( rs.next() ) {
			fld.rptnam = GARTANIABase.nothing(rs.getString("RPTNAM")).trim();
			fld.grpnam = GARTANIABase.nothing(rs.getString("GRPNAM")).trim();
			fld.retds  = GARTANIABase.nothing(rs.getString("RETDS")).trim();
			fld.profl  = rs.getString("PROFL");
            fld.profl = fld.profl==null ? "" : fld.profl;
            fld.csat_r = rs.getInt(csatpr);
            fld.csat_g = rs.getInt(csatpg);
            fld.jdftvl = GARTANIABase.nothing(rs.getString("JDFTVL"));
            // The four one-character flags are joined in the order BLDAPR, BLDAPG, BLDCSR, BLDCSG;
            // for example Y+N+O+N gives YNON.
            fld.appType = GARTANIABase.nothing(rs.getString("BLDAPR")) + GARTANIABase.nothing(rs.getString("BLDAPG"))
                    + GARTANIABase.nothing(rs.getString("BLDCSR")) + GARTANIABase.nothing(rs.getString("BLDCSG"));
		}
		rs.close();
		stmt.close();

        // Both template reads share this connection, so they must run before the finally block
        // disconnects it.
        fld.retTpls = this.serTplArray(req,"I",conn);
        fld.typRetl = this.getTplOptList(fld.csat_r,fld.retTpls);
        fld.grpTpls = this.serTplArray(req,"G",conn);
        fld.typGrpl = this.getTplOptList(fld.csat_g,fld.grpTpls);
        this.fillAttr(fld);

	} catch( SQLException sqle ) {
            prt(" sql="+sql+"\n   SQL error in getDbField():",sqle);
            fld.error = " Error:"+sqle;
            return;
	} finally {
            this.disconnect(conn,req);
        }
}

/**
 * Checks the retrieval radio for the three codes that start with YN and the group radio for the
 * three that start with NY; any other code leaves both at their defaults.
 */
private void fillAttr( Field fld ) {
    if( fld.appType.equals("YNNN") || fld.appType.equals("YNON")
       || fld.appType.equals("YNYN") ) {
        fld.sel_ret = " checked ";
    }
    if( fld.appType.equals("NYNN") || fld.appType.equals("NYNO")
       || fld.appType.equals("NYNY") ) {
        fld.sel_grp = " checked ";
    }
    setJDFTVLRadio(fld);
}

/**
 * Any value other than Y, including an empty string, checks the N radio.
 */
private void setJDFTVLRadio( Field fld ) {
   if( fld.jdftvl.equals("Y")) {
        fld.jdftvl_y = " checked ";
        fld.jdftvl_n = " ";
   } else {
        fld.jdftvl_n = " checked ";
        fld.jdftvl_y = " ";
   }
}

/**
 * Joins one option tag per template, selecting the entry whose type equals csTyp; an empty list
 * gives an empty string.
 */
private String getTplOptList( int csTyp, List list ) {
    String descList = "";
    for( int i=0; i<list.size(); i++ ) {
        Tpl tpl = (Tpl)list.get(i);
        descList += getOption( tpl.csTyp, tpl.tpldesc, csTyp );
    }
    return descList;
}

private List serTplArray( HttpServletRequest req, String qtype, Connection conn ) {
    String dct = getQualifiedTable("FENNELIN88", req);
    String sql = "SELECT * FROM " +dct + " WHERE CSMODL='"+qtype+"'";
    List list = new ArrayList();

    try {
        Statement stmt = conn.createStatement();
        ResultSet rs =   stmt.executeQuery(sql);
        String csappp = "CSAPP#";
        while( rs.next() ) {
            int typ = rs.getInt(csappp);
            String desc = rs.getString("CSAPPD").trim();
            list.add(new Tpl(desc,typ));
        }
        rs.close();
        stmt.close();
    } catch( SQLException sqle ) {
        prt(" sql="+sql+"\n   SQL error in serTplArray():",sqle);
    }
    return list;
}

/**
 * Combines the radio choice with the platform part of the stored code to get the new four flags.
 * For example, appType YNON (retrieval, web) with radior GRP becomes NYNO, and NYNY with RET
 * becomes YNYN.
 */
private void update( HttpServletRequest req, Field fld ) {
    if( fld.radior.equals("RET") ) {
        if( fld.appType.equals("YNNN") || fld.appType.equals("NYNN") ) {
                getAppTypes(fld,"YNNN");
        }
        if( fld.appType.equals("YNON") || fld.appType.equals("NYNO") ) {
                getAppTypes(fld,"YNON");
        }
        if( fld.appType.equals("YNYN") || fld.appType.equals("NYNY") ) {
                getAppTypes(fld,"YNYN");
        }
    }
    if( fld.radior.equals("GRP") ) {
        if( fld.appType.equals("YNNN") || fld.appType.equals("NYNN") ) {
                getAppTypes(fld,"NYNN");
        }
        if( fld.appType.equals("YNON") || fld.appType.equals("NYNO") ) {
                getAppTypes(fld,"NYNO");
        }
        if( fld.appType.equals("YNYN") || fld.appType.equals("NYNY") ) {
                getAppTypes(fld,"NYNY");
        }
    }

    String dct = getQualifiedTable("FENNELIN14", req);
    StringBuffer sb = new StringBuffer();
    String csatpr = "CSAT#R";
    String csatpg = "CSAT#G";
    // Unlike the read in getDbField, the '#' column names pass through checkPound before going
    // into the UPDATE.
    csatpr = checkPound( csatpr,req);
    csatpg = checkPound( csatpg,req);

    // The session must hold an Integer under this key, because unboxing a missing attribute throws
    // NullPointerException.
    int dbtype = (Integer)req.getSession().getAttribute("db-type-of-session");
    String prf = fld.profl;
    // Oracle stores an empty string as NULL, so on that platform a blank profile is written as one
    // space.
    if( dbtype == Platform.ORACLE_THIN ) prf = prf.equals("") ? " " : fld.profl;

    sb.append("UPDATE " + dct + " SET ");
    sb.append("RETDS=?,");
    sb.append("PROFL=?,");
    sb.append("RPTNAM=?,");
    sb.append("GRPNAM=?,");
    sb.append("JDFTVL=?,");
    sb.append("BLDAPR=?,");
    sb.append("BLDAPG=?,");
    sb.append("BLDCSR=?,");
    sb.append("BLDCSG=?,");
    sb.append(csatpr+"=?,");
    sb.append(csatpg+"=?");
    // The parameter indexes 1 to 12 below must follow this SET order, with RETRN last.
    sb.append(" WHERE RETRN=?");
    String sql = sb.toString();
    Connection conn = this.getConn(req, " ");
    try {
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, fld.retds);
        stmt.setString(2, prf);
        stmt.setString(3, fld.rptnam);
        stmt.setString(4, fld.grpnam);
        stmt.setString(5, fld.jdftvl);
        stmt.setString(6, fld.bldapr);
        stmt.setString(7, fld.bldapg);
        stmt.setString(8, fld.bldcsr);
        stmt.setString(9, fld.bldcsg);
        stmt.setInt(10, fld.csat_r);
        stmt.setInt(11, fld.csat_g);
        stmt.setInt(12, fld.retrn);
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
 * Splits a four-character code into the four column flags; for example NYNO gives N, Y, N and O.
 * The code must be at least four characters long.
 */
public void getAppTypes( Field fld,String types ) {
    fld.bldapr = types.substring(0,1);
    fld.bldapg = types.substring(1,2);
    fld.bldcsr = types.substring(2,3);
    fld.bldcsg = types.substring(3);
}

/**
 * Rebuilds the display state from the saved session Field so that a redisplay after an error shows
 * the same lists and radios. appType comes from the saved Field because the form does not send it.
 * The checks stop at the first failure, leaving a single message in fld.error.
 */
public void checkFormInput( HttpServletRequest req, Field fld ) {
    fld.func = "A";
    HttpSession ses = req.getSession();
    Field svFld = (Field)ses.getAttribute("ses1008-key-field");
    fld.typRetl = getTplOptList(fld.csat_r,svFld.retTpls);
    fld.typGrpl = getTplOptList(fld.csat_g,svFld.grpTpls);
    fld.retTpls = svFld.retTpls;
    fld.grpTpls = svFld.grpTpls;
    fld.sel_ret = fld.radior.equals("RET") ? " checked " : " ";
    fld.sel_grp = fld.radior.equals("GRP") ? " checked " : " ";
    setJDFTVLRadio(fld);
    fld.appType = svFld.appType;


    fld.error = "";
    if( fld.retds.trim().length() == 0 ) {
        fld.error = "Description cannot be blank.";
        return;
    }
    if( fld.rptnam.trim().length() == 0 ) {
        fld.error = "Retrieval Program Name cannot be blank.";
        return;
    }
    if( fld.grpnam.trim().length() == 0 ) {
        fld.error = "Retrieval Program Name cannot be blank.";
        return;
    }
    // Only the retrieval program name is checked for special characters.
    String badChar = MrcUtil.checkSpecialChar( fld.rptnam);
    if( badChar != null ) {
        fld.error = "Character '"+badChar+"' is not allowed in program name.";
        return;
    }
}

/**
 * FUNC defaults to null so that a plain first request takes the display path; the template type
 * fields default to 0.
 */
public void getFormInput( HttpServletRequest req, Field fld ) {
    fld.func = this.getRequestParam(req,"FUNC",(String)null);
    fld.retds = this.getRequestParam(req,"RETDS","").trim();
    fld.profl = this.getRequestParam(req,"PROFL","").trim();
    fld.rptnam = this.getRequestParam(req,"RPTNAM","").trim();
    fld.grpnam = this.getRequestParam(req,"GRPNAM","").trim();
    fld.csat_r = this.getRequestParam(req,"TYPRET",0);
    fld.csat_g = this.getRequestParam(req,"TYPGRP",0);
    fld.radior = this.getRequestParam(req,"RADIORG","");
    fld.jdftvl = this.getRequestParam(req,"JDFTVL","");
}

/**
 * With typ 3 and csTyp 3 this returns an option tag marked selected with value "3" and the
 * description as its text.
 */
private String getOption( int typ, String desc, int csTyp ) {
    String selected = "";
    if( typ == csTyp ) selected = " selected ";
    return "<option "+selected+" value=\""+typ+"\">"+desc+"</option> \n";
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
     * One FENNELIN88 row: its CSAPPD description and its CSAPP# type number.
     */
    static class Tpl {
        String tpldesc;
        int csTyp;
        public Tpl(String tpldesc, int csTyp) {
            this.tpldesc = tpldesc;
            this.csTyp = csTyp;
        }
    }
  /**
   * Holds the form values, the stored row and the render state, and is kept in the session between
   * a display and the following submit.
   */
  public static class Field {
  public String error;
  public String func;
  public String isAS400="N";
  public String desc;
  public String profl;
  public String qtype;
  public String retrnp;
  public int retrn;
  public String retds;
  public String rptnam;
  public String grpnam;
  public int csat_r;      //Retrieval Template Type
  public int csat_g;      //Group retrieval Template Type

  public String typRetl;      //Retrieval Template Options
  public List retTpls;          //Retrieval Template Types  and templates
  public String typGrpl;      //Retrieval Group Template Options
  public List grpTpls;          //Group Retrieval Template Types and templates
  /**
   * The four flags are taken in the order BLDAPR, BLDAPG, BLDCSR, BLDCSG.
   */
  public String appType; //YNNN - retrieval, NYNN - group retrieval  for each
                        //5250, web, both

  public String radior;         //select retrieval (RET) or group retrieval (GRP)
  public String jdftvl;         //Y or N
  /**
   * setJDFTVLRadio sets jdftvl_y and jdftvl_n to " checked " or " ".
   */
  public String jdftvl_y;
  public String jdftvl_n;
  public String sel_ret="";     //Radio, Select Retrieval
  public String sel_grp="";     //Radio, Select Group Retrieval
  
  /**
   * getAppTypes fills these flags, and update writes them.
   */
  public String bldapr;
  public String bldapg;
  public String bldcsr;
  public String bldcsg;
  /**
   * HTML returned by TemplateList for the retrieval templates, set in dspjsp.
   */
  public String tpllist;
  }
}
