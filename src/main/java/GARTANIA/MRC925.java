/*
 * Serves one screen of return fields, and handles the insert it posts back. When the program
 * parameter is "add", it writes through the shared helper and redirects to GARTANIA.MRC9250.
 * Otherwise it builds a Model from the app number and the VB_005 number, stores it in the session,
 * and renders the page. Rendering reads MRC925.html in three sections split by the BEGIN_PAGET,
 * BEGIN_FILL_TABLE and END_FILL_TABLE markers. It prints the header, then the filled title block,
 * then one copy of the row template for each field, then the rest of the template.
 */
package GARTANIA;

import com.jaldelor.util.MrcUtil;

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
import java.util.Iterator;

public class MRC925 extends GARTANIABaseServlet {
  
  /**
   * Session attribute name under which doGet stores the Model before rendering.
   */
  static final String SES_MODEL_KEY = "SES_MODEL_KEY";
  static final String SES_sfarr = "sfarr";
  
  /**
   * One helper per servlet object, so every request this instance serves uses the same one.
   */
  MRC925bz bz = new MRC925bz();
  
  
  public void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    
    HttpSession ses = request.getSession();
    Connection conn;
    String qtype = "M";
    String FUNC = request.getParameter("FUNC");
    String btnc = request.getParameter("btn_cont");
    String program = request.getParameter("program");
    // Insert branch: the record is added before its return fields, both on one connection, which
    // is closed before the redirect; the return stops the page from also being rendered.
    if (program != null && program.equals("add")) {
      conn = getConn(request, " ");
      bz.addDCT93Record(request, conn);
      bz.addReturnFields(request, conn);
      disconnect(conn, request);
      String url = "GARTANIA.MRC9250";
      response.sendRedirect(response.encodeRedirectURL(url));
      return;
    }
    
    
    
    String sapplnp = getAppNumber(request);
    int sappln = Integer.parseInt(sapplnp);
    String tapplnp = request.getParameter("VB_005");
    // Only the first comma is removed, so "1,234" becomes "1234"; a value with a second comma
    // still reaches parseInt with a comma and throws NumberFormatException.
    int pos = tapplnp.indexOf(",");
    
    if(pos >= 0){
      tapplnp = tapplnp.substring(0,pos)+tapplnp.substring(pos+1);
    }
    int    tappln = Integer.parseInt(tapplnp);
    
    String qs = request.getQueryString();
    // The Model keeps the raw query string next to the two parsed numbers.
    Model model = new Model(sappln, tappln, qs);
    ses.setAttribute(SES_MODEL_KEY, model);
    doHTML(request, response, model);
    
  } // doget
  
  void doHTML(HttpServletRequest request,HttpServletResponse response,Model model)
  throws IOException{
    
    
    String retrnp = getAppNumber(request);
    String tapplnp = request.getParameter("VB_005");
    
    
    // Fixed "M"; it is passed to insertUserFile in the header section and written into F_QTYPE.
    String FUNC = "M";
    String Caller = request.getParameter("Caller");
    
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    Connection conn;
    boolean isTableStart = false;
    boolean isTableEnd   = false;
    boolean isPaget      = false;
    String  output       = "";
    String  Arow         = "";
    String  row          ="";
    String userfile_path = "";
    
    StringBuffer paget = new StringBuffer();
    
    // Loaded from the classpath relative to this class's package.
    InputStream is = getClass().getResourceAsStream("MRC925.html");
    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    
    // start first part of the screen
    while(br.ready() && !isPaget){
      
      output = br.readLine();
      // The position test is "> 0", so a key at column 0 is not matched; a userfile_path line must
      // come before any user_file line, or those lines get the empty path.
      if(output.indexOf("userfile_path")  > 0){
        userfile_path= getStringValue("userfile_path", output, "s");
        userfile_path = cutSpaces(userfile_path);
      }else if(output.indexOf("user_file")  > 0){
        insertUserFile("user_file", output, out, userfile_path,FUNC);
      } else if(output.indexOf("BEGIN_PAGET") >= 0) {
        // The marker line itself is never printed; it only switches to collecting the title block.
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
        // Title lines are buffered, not printed, so their placeholders can be replaced once the
        // data is loaded.
        paget = paget.append(output+"\n");
      }
    }
    
    //load the detail table
    while( br.ready() && !isTableEnd && isTableStart){
      output = br.readLine();
      
      if (output.indexOf("END_FILL_TABLE") >= 0) {
        isTableEnd = true;
      } else {
        // Each row template line is trimmed and ended with a newline, so the template's
        // indentation is dropped.
        Arow = Arow + output.trim() +"\n";
      }
    }// end while
    
     //Transfering fields to the page ====================================================
    StringBuffer allrows   = new StringBuffer();
    // The connection is opened only after the template is parsed and is closed before any rows are
    // built.
    conn = getConn(request, " ");
  
    Iterator table =  bz.getReturnFields(request, conn);
    String ds = bz.getFileDesc(request, conn);
    disconnect(conn, request);
    String desc = getAppDescription(request);
    desc = MrcUtil.desc30(desc);
    
    SelectedField sf  = null;
    String fieldSelected = "N";
    int in = 0;
    while(table.hasNext()) {
      sf = (SelectedField) table.next();
        // Stays "N" when there are no fields or no checkbox markup starts with "&nbsp".
        if (sf.checkBox.startsWith("&nbsp"))
          fieldSelected = "Y";
        
        row = Arow;
        row = varReplace(row, "F_V_MR_check", sf.checkBox);
        row = varReplace(row, "F_V_MR_FIELD", sf.FIELD);
        row = varReplace(row, "F_V_MR_FLDDS", sf.FLDDS);
        row = varReplace(row, "F_V_MR_FLDLEN", ""+sf.FLDLN);
        row = varReplace(row, "F_V_MR_FLDDEC", sf.FLDDC);
        // The index passed starts at 0 and goes up by one for each row.
        row = varReplace(row, "class_name", getClassName(in++));
        allrows.append(row+"\n");

      
    } // end while
    
    // F_RETRN comes from the parsed Model number, while F_VB002 gets the raw string from
    // getAppNumber.
    String pt = varReplace(paget.toString(), "F_RETRN", ""+model.sappln);
    pt = varReplace(pt, "F_QTYPE", FUNC);
    pt = varReplace(pt, "F_VB002", retrnp);
    // The raw VB_005 value is escaped here, so any comma typed in it is shown as entered.
    pt = varReplace(pt, "F_VB005", htmlEncode(tapplnp));
    // "add" is the program value doGet checks to take the insert branch.
    pt = varReplace(pt, "F_PGM", "add");
    pt = varReplace(pt, "F_FIELDSEL", fieldSelected);
    
    String  user = getUserFromSession(request);
    String  dct  = getFenneLin(request);
    pt = varReplace(pt, "mrc_USER", user);
    pt = varReplace(pt, "mrc_DCT", dct);
    pt = varReplace(pt, "F_FILNM", ds);
    pt = varReplace(pt, "F_DESC", desc);
    
    // Title block first, then all rows, then the trailing section, matching the template's order.
    out.println(pt);
    
    out.println(allrows.toString());
    // end part 2 of the html  start part 3
    while( br.ready() ){
      
      output = br.readLine();
      if(output.indexOf("user_file")  > 0){
        
        // The trailing section uses the four-argument insertUserFile without FUNC.
        insertUserFile("user_file", output, out, userfile_path);
      }else{
        out.println(output);
      }
      
    } //end while
    
  } // end doHtml
  
  
  
  public void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    
    // POST takes exactly the GET path, including the "add" insert branch.
    doGet(request,response);
  }
  
  /**
   * Escapes & < > " and ', e.g. a<b becomes a&lt;b. Null gives "".
   */
  private static String htmlEncode(String s) {
    if (s == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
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
  
  
  /**
   * Per-session holder of the two numbers parsed in doGet, plus the query string.
   */
  static class Model {
    
    int sappln;
    int tappln;
    String queryString;
    
    Model(int sn, int tn, String qs) {
      sappln = sn;
      tappln = tn;
      queryString = qs;
    }
  } //Model
  
}// end of class
