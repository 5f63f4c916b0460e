/*
 * Lists the link rows stored for the current application number and screen type, and forwards to
 * GARTANIA.MRC900 when the Continue button is posted. Rendering reads MRC9250.html in three
 * sections split by the BEGIN_PAGET, BEGIN_FILL_TABLE and END_FILL_TABLE markers. The row template
 * is filled once per Slink returned by MRC9250bz.getLinks. The title block gets navigation from
 * ConditionalNav and program names chosen from the screen type. Every line after the table also
 * passes through the same navigation object before it is printed.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Iterator;

public class MRC9250 extends GARTANIABaseServlet {
  
  public void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    
    String retrnp = getAppNumber(request);
    String qtype  = getAppQtype(request);
    String btn_cont = request.getParameter("btn_cont92B");
    if(btn_cont != null && btn_cont.equals("Continue")){
      // The app number and screen type go along as RETRN and QTYPE, so the target opens on the
      // same application.
      String url = "GARTANIA.MRC900?RETRN="+retrnp+"&QTYPE="+qtype;
      response.sendRedirect(response.encodeRedirectURL(url));
    }else{
      doHTML(request,response);
    }
    
  } // end doGet
  
  public  void doHTML(HttpServletRequest request,
  HttpServletResponse response)
  throws IOException {
    
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    Connection conn;
    
    String  retrnp = getAppNumber(request);
    String  qtype  = getAppQtype(request);
    // A non-numeric app number throws NumberFormatException here, before anything is written.
    int     retrn  = Integer.parseInt(retrnp);
    boolean isTableStart = false;
    boolean isTableEnd   = false;
    boolean isPaget      = false;
    String  output       = "";
    String  ARow         = "";
    String  row          ="";
    // Stays null until a template line carrying userfile_path is read.
    String userfile_path = null;
    
    StringBuffer paget = new StringBuffer();
    
    InputStream is = getClass().getResourceAsStream("MRC9250.html");
    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    
    // start first part of the screen
    while(br.ready() && !isPaget){
      
      output = br.readLine();
      if(output.indexOf("userfile_path")  > 0){
        userfile_path= getStringValue("userfile_path", output, "s");
        userfile_path = cutSpaces(userfile_path);
      }else if(output.indexOf("user_file")  > 0){
        insertUserFile("user_file", output, out, userfile_path, qtype);
      } else if(output.indexOf("BEGIN_PAGET") >= 0) {
        isPaget = true;
      }else{
        out.println(output);
      }
      
    }// end while
    
    //load the page title
    while( br.ready() && isPaget && !isTableStart){
      output = br.readLine();
      if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
        isTableStart = true;
        isPaget      = false;
      }else{
        paget = paget.append(output+"\n");
      }
    }
    //load the detail table
    while( br.ready() && !isTableEnd && isTableStart){
      output = br.readLine();
      
      if (output.indexOf("END_FILL_TABLE") >= 0) {
        isTableEnd = true;
      } else {
        ARow = ARow + output.trim() +"\n";
      }
    }// end while
    
    //Transfering fields to the page ====================================================
    StringBuffer allrows   = new StringBuffer();
    // Unlike MRC925, a new helper is created for each request.
    MRC9250bz  bz          = new MRC9250bz();
    conn = getConn(request, " ");
    Iterator links = bz.getLinks(request, conn);
    String desc = getAppDescription(request);
    // The description is read before the connection is closed.
    disconnect(conn, request);
    MRC9250bz.Slink link = null;
    
    int i = 0;
    while(links.hasNext()){
      link = (MRC9250bz.Slink) links.next();
      
      row = ARow;//exlcusive row detail
      // Description
      row = varReplace(row, "F_V_MR_FILDS", link.TADESC);
      // Type of Application
      row = varReplace(row,"F_V_MR_TATYPE", link.TATYPE);
      // number of the Application
      row = varReplace(row,"F_V_MR_TAPPLN", ""+link.TAPPLn);
      // Screen Type
      row = varReplace(row, "F_V_SATYPE", qtype);
      // Screen Number
      row = varReplace(row, "F_V_SAPPLN", ""+retrn);
      // Create the seq number for use as a link
      // F_V_SEQNO
      row = varReplace(row, "F_V_SEQNO", ""+link.SEQNO);
      // Every row also carries the current number and screen type, so each generated link keeps
      // the calling context.
      row = varReplace(row, "F_RETRN", ""+retrn);
      row = varReplace(row, "F_QTYPE", qtype);
      row = varReplace(row, "class_name", getClassName(i));
      allrows.append(row+"\n");
      
    } // end while
    
    String pt = varReplace(paget.toString(), "F_RETRN", ""+retrn);
    ConditionalNav nav = new ConditionalNav();
    // Navigation placeholders in the title are resolved after F_RETRN but before F_QTYPE.
    pt = nav.setNavobj(null, request, 4, pt);
    pt = varReplace(pt, "F_QTYPE", qtype);
    String user = getUserFromSession(request);
    String dct = getFenneLin(request);
    pt = varReplace(pt, "mrc_USER", user);
    pt = varReplace(pt, "mrc_DCT", dct);
    pt = varReplace(pt, "F_DESC", desc);
    String pgm = "";
    String pgm1 = "";
    if (qtype.equals("I")) {
      pgm = "GARTANIA.MRC900";
      pgm1 = "I09251s";
    }
    if (qtype.equals("M")) {
      pgm = "GARTANIA.MRC900M";
      pgm1 = "I09254s";
    }
      if (qtype.equals("R")) {
        pgm = "GARTANIA.MRC900R";
        pgm1 = "I09251s";
         }
      pt = varReplace(pt, "F_pgm", pgm);
      pt = varReplace(pt, "F_V_I0925X", pgm1);

      String xtype = qtype;
      if (qtype.equals("I") || qtype.equals("M"))
        xtype = "I";
      pt = varReplace(pt, "F_XTYPE", xtype);

    out.println(pt);
    
    out.println(allrows.toString());
    // end part 2 of the html  start part 3
    while( br.ready() ){
      
      output = br.readLine();
      // Applied before the user_file test, so trailing lines are resolved the same way as the
      // title.
      output = nav.setNavobj(null, request, 4, output);
      if(output.indexOf("user_file")  > 0){
        insertUserFile("user_file", output, out, userfile_path);
      }else{
        out.println(output);
      }
      
    } //end while
    // Closed only after the whole template has been copied to the response.
    br.close();
    is.close();
  } // end doHtml
  
  
  public void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    
    // POST is handled exactly like GET, including the Continue redirect.
    doGet(request,response);
  }
  
  
  
}// end of class
