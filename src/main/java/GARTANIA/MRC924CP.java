/*
 * Renders the computation page for one application file, chosen by RETRN and QTYPE, and handles
 * two side modes on the same URL: an AJAX attribute check and copying checked calculations to new
 * fields. getReqInfo parses the request once into a ReqInfo that every mode uses. doHTML reads all
 * calculations, their conditions and the file's field names first, releases the connection, and
 * then streams the MRC924CP.html resource section by section. The header is written directly, the
 * paget block is buffered, and the row template is held and filled once or more per calculation.
 * The filled paget, the rows and the rest of the template are then written in that order.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import mrc.calcparser.Calc;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELINField;

/**
 * This class generates on the fly appropriate html page
 * regarding Computation information about
 * APPLICATION file.
 */
public class MRC924CP extends GARTANIABaseServlet {
   
   private static final long serialVersionUID = 1L;
   
   /**
    * One instance per servlet object, so all requests share it; it supplies the calculations and
    * their conditions.
    */
   MRC924bz bz = new MRC924bz();

   /* (non-Java-doc)
    * @see jakarta.servlet.http.HttpServlet#HttpServlet()
    */
   public MRC924CP() {
     super();
   }
   
   /* (non-Java-doc)
    * @see jakarta.servlet.http.HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
    */
   public void doGet (HttpServletRequest request,
         HttpServletResponse response)
   throws ServletException, IOException {
      
      // RETRN goes through Integer.parseInt here, so a missing or non-numeric RETRN throws
      // NumberFormatException before any mode runs.
      ReqInfo model = getReqInfo(request);
      
      // for ajax call to check fld has diff len, dec
      String func = request.getParameter("FUNC");
      
      // AJAX mode answers in plain text: "ok" when the field is not in FENNELIN02 or has the same
      // attributes, otherwise the message from fieldHasDiffAttr.
      if (func != null && func.equals("AJAX")) {
         String field = getRequestParam(request, "FIELD", "");
         field = field.toUpperCase();
         int seqno = getRequestParam(request, "SEQNO", 0);
         String msg;
         Connection conn = getConn(request, " ");
         String qli = Application.getUserLibFileQualifier(request);
         // The connection is released before the early reply as well, so no path leaves it open.
         if (!FENNELIN02.recordExist(qli, field, conn)) {
            disconnect(conn, request);
            sendAjaxText(request, response, "ok");
            return;
         }
         
         // The length FLDLN and decimals FLDDC of the calculation keyed by RETRN, QTYPE and SEQNO
         // are compared with the existing field's attributes.
         FENNELIN96 dct96 = FENNELIN96.recordByKey(qli, model.retrn, model.qtype, seqno, conn);
         msg = FENNELIN02.fieldHasDiffAttr(qli, field, dct96.FLDLN, dct96.FLDDC, conn);
         disconnect(conn, request);
         // A null result means no attribute differs.
         msg = msg == null ? "ok" : msg;
         sendAjaxText(request, response, msg);
         return;
      }
      
      // After copying, the browser is redirected to a GET of MRC924 for the same file, so
      // reloading that page does not repeat the copy.
      if (func != null && func.equals("C")) {
         copyCalcs(model, request);
         String redirect = "GARTANIA.MRC924?RETRN=" + model.retrn +
                                          "&QTYPE=" + model.qtype;
         response.sendRedirect(response.encodeRedirectURL(redirect));
         return;
      }
      
      doHTML(model, request, response);
   }
   
   /**
    * HTML part
    */
   public void doHTML (ReqInfo model,
                       HttpServletRequest request, 
                       HttpServletResponse response)
      throws IOException {

      // All database reads finish and the connection is released before any output is written.
      Connection conn = getConn(request, " ");
      Calc[] calc = bz.getCalc(request, conn);
      // The row loop below breaks at the first condition whose SEQNO exceeds the calculation's, so
      // these must come in ascending SEQNO order.
      CalcCon[] conditions = bz.getCalcCon(request, conn, 0);
      
      String desc = getAppDescription(request);
      
      String qli = Application.getUserLibFileQualifier(request);
      List appfields = FENNELINField.appFields(qli, model.qtype, model.retrn, conn, "SEQNO");
      disconnect(conn, request);

      response.setContentType("text/html");      
      PrintWriter out = response.getWriter();
      String retrnp = request.getParameter("RETRN");
      String qtype = request.getParameter("QTYPE");
      int retrn = Integer.parseInt(retrnp);
      
      boolean isTableStart = false;
      boolean isTableEnd = false;
      boolean  isPaget = false;
      String output = "";
      String ARow = "";
      String row = "";
      String userfile_path = null;
      StringBuffer paget = new StringBuffer();
      // The resource is resolved relative to this class's package, so MRC924CP.html must sit
      // beside the class; if it is absent, is is null and the reader constructor throws.
      InputStream is = this.getClass().getResourceAsStream("MRC924CP.html");
      BufferedReader br = new BufferedReader(
         new InputStreamReader(is));
         
      // paget is the part of the html 
      // up to the start of the table
      while (br.ready() && !isPaget) {
         output = br.readLine();
         // indexOf > 0 means these markers are recognised only when they do not start at column 0.
         if (output.indexOf("userfile_path") > 0) {
            userfile_path = getStringValue("userfile_path", output, "s");
            userfile_path = cutSpaces(userfile_path);
         }
         else if (output.indexOf("user_file") > 0) {
            insertUserFile("user_file", output, out, userfile_path, qtype);
         }
         else if (output.indexOf("BEGIN_PAGET") >= 0) { 
            // The BEGIN_PAGET line itself is never written.
            isPaget = true;
         }
         else {
            out.println(output);
         }
      }
      
      // The paget is buffered rather than written because its placeholders, such as F_OFIELDS,
      // depend on values computed while the rows are built.
      while (br.ready() && isPaget && !isTableStart) {
         output = br.readLine();
         if (output.indexOf("BEGIN_FILL_TABLE") >= 0) { 
            isTableStart = true;
            isPaget = false;
         }
         else {
            paget = paget.append(output + "\n");
         }
      }
     
      //  get the template row
      while (br.ready() && !isTableEnd && isTableStart) {
         output = br.readLine();
         if (output.indexOf("END_FILL_TABLE") >= 0) { 
            isTableEnd = true;
         }
         else {
             ARow = ARow + output.trim() + "\n";
         }
      }   
      
      StringBuffer allrows = new StringBuffer();
      
      CalcCon cond = null;
      String equation = "";
      int i = 0;
      // Builds a JavaScript array literal of field names; for example, file fields A and B plus
      // calculation C become new Array('A','B','C') once the closing parenthesis is added before
      // F_OFIELDS.
      String ofields = "new Array(";
      String comma = "";
 
      int n = appfields.size();
      for (int j = 0; j < n; j++) {
          ofields = ofields + comma + "'" + (String) appfields.get(j) + "'";               
          comma = ",";
      }
      
      // maxlength of the new-field-name input in copy mode: 10 for normal users, 50 for power
      // users.
      int newFldMaxLen = 10;
      if (MrcUtilComm.isM_PowerUser) {
         newFldMaxLen = 50;
      }
      
      // loop all 
      for (int k = 0; k < calc.length; k++) { 
         ofields = ofields + comma + "'" + calc[k].CALC.trim() + "'";               
         
         // Row colour alternates by calculation: even k uses e12, odd k uses one.
         String className = k % 2 == 0 ? "e12" : "one";
         boolean IFDone = false;
         boolean seq1Break = false;
         boolean hasCondition = false;
         // The 1-based display number appears only on a calculation's first row, because seqLinep
         // is blanked right after its first use.
         int seqLine = k + 1;
         String seqLinep = "" + seqLine;
         int seqno = calc[k].SEQNO;
         String ifElse = "";
         int savSeq1 = 0;
         int savSeq2 = 0;
         // The scan restarts at index 0 for each calculation, skips conditions with a lower SEQNO
         // and stops at the first higher one.
         for (int j = 0; j < conditions.length; j++) { 
            MRC924Nupd.cleanUpCon(conditions[j]);
            if (conditions[j].SEQNO >= seqno) {
               if (conditions[j].SEQNO > seqno) {
                  break;
               }
               
               cond = conditions[j];
                                                
               seq1Break = false;
               
               String linku = " "; 
               String linkd = " ";
               String checkBox = "";
               String sumText[] = {"", ""};
               
               // seq1Break marks the first row of a new SEQ1 group, and each group is one IF, ELSE
               // IF or ELSE branch.
               if (cond.SEQ1 != savSeq1) {
                  savSeq1 = cond.SEQ1; 
                  seq1Break = true;
               }

               row = ARow;

               row = varReplace(row, "F_V_MR_SEQNO", seqLinep);
               seqLinep = " ";

               // Group 1 is the IF branch; only its first row gets "IF", the checkbox and the copy
               // inputs, and its later rows get a blank label.
               if (cond.SEQ1 == 1) {
                  if (!IFDone) {
                     ifElse = "IF"; 
                     IFDone = true;
                     checkBox = getCheckbox(calc[k].SEQNO);
                     sumText = getInput(calc[k], model, newFldMaxLen);
                  }
                  else {
                     ifElse = "  ";
                  }
               }
               else {
               
                 // In later groups the first row is labelled ELSE IF, or ELSE when ANDOR2 is "E";
                 // the group's other rows get a blank label.
                 if (seq1Break) {
                   ifElse = "ELSE IF"; 
                   if (cond.ANDOR2.equals("E")) {
                     ifElse = "ELSE";
                   }  
                 }
                 else {
                   ifElse = " ";
                 }             
               }
                
               row = varReplace(row, "F_V_MR_IFELSE", ifElse);
                
               hasCondition = true;
               // An empty CFLD marks an assignment row (result = STRG2) rather than a test;
               // outCalc then blanks the action placeholders because SEQ1 is nonzero here.
               if (cond.CFLD.trim().length() == 0) {                
                  String eq = encodeString(cond.STRG2);
                  equation = getEquation(calc[k].FLDDS, eq); 
                  
                  row = outCalc(calc[i], qtype, retrn, row, equation, seqLine, cond.SEQ1, seqno);
                  row = varReplace(row, "class_name", className);      
                  allrows.append(row + "\n");                      
                  
               }
               else {
                     // A test row reads "(field REL value) AND/OR"; the field and value
                     // descriptions are HTML-encoded, while REL2 is inserted as is.
                     equation = "(" + GARTANIAUtil.encodeForHtml(cond.CFLDds) + " <b>" + cond.REL2 + "</b>  "
                        + GARTANIAUtil.encodeForHtml(cond.VALUE2ds) + ") " + getAndOr(cond.ANDOR2);
                
                     row = varReplace(row, "F_V_MR_COND", equation);
                     row = varReplace(row, "class_name", className);   
                     row = varReplace(row, "F_V_MR_UPDATE", "linku");      
                     row = varReplace(row, "F_V_MR_DELETE", "linkd");
                     row = varReplace(row, "F_V_MR_CHECK", checkBox);
                     row = varReplace(row, "F_V_MR_NEWFLD", sumText[0]);
                     row = varReplace(row, "F_V_MR_OLDFLD", sumText[1]);
                     allrows.append(row + "\n");
               }
                // A group-1 condition with an empty ANDOR2 closes the IF test, so an extra row
                // with the calculation's own equation, FLDDS = STRINGds, follows it.
                if (cond.SEQ1 == 1 && cond.ANDOR2.trim().length() == 0) {
                     row = ARow;
                     equation = getEquation(calc[k].FLDDS, calc[k].STRINGds);                      
                     row = outCalc(calc[i], qtype, retrn, row, equation, seqLine, 1, seqno);                      
                     row = varReplace(row, "class_name", className);      
                     allrows.append(row + "\n");
                }
                
            }       
         }
         // A calculation with no conditions gets one plain row carrying update/delete links, its
         // number, the checkbox and the copy inputs.
         if (!hasCondition) {
            row = ARow;
            String ds = encodeString(calc[k].STRINGds);
            equation = getEquation(calc[k].FLDDS, ds);                             
            row = outCalc(calc[i], qtype, retrn, row, equation, seqLine, 0, seqno);
            row = varReplace(row, "class_name", className);
            row = setTextEachCalc(calc[k], row, model, newFldMaxLen);      
            allrows.append(row + "\n");                      
         }
         i++;
      }
      
      // fill out the paget needed to set the first part of the table.
      String pt = varReplace(paget.toString(), "F_RETRN", (retrn + ""));

      ConditionalNav nav = new ConditionalNav();
      // Placeholders in the paget are resolved only after the rows are built, so ofields already
      // lists every calculation.
      pt = nav.setNavobj(null, request, 4, pt);         
      pt = varReplace(pt, "F_QTYPE", GARTANIAUtil.encodeForHtml(qtype));       
      desc = MrcUtil.desc30(desc);         
      pt = varReplace(pt, "F_DESC", desc);
      
      String user = getUserFromSession(request);
      String dct = getFenneLin(request);
      pt = varReplace(pt, "mrc_USER", user);
      pt = varReplace(pt, "mrc_DCT", dct);  
      ofields = ofields + ")";
      pt = varReplace(pt, "F_OFIELDS", ofields);
      // QTYPE selects the program written into F_pgm; any value other than I, R, S or M leaves it
      // empty.
      String pgm = "";
      if (qtype.equals("I")) pgm = "GARTANIA.MRC900"; 
      else if (qtype.equals("R")) pgm = "GARTANIA.MRC900R"; 
      else if (qtype.equals("S")) pgm = "GARTANIA.MRC900S"; 
      else if (qtype.equals("M")) pgm = "GARTANIA.MRC900M"; 
            
      pt = varReplace(pt, "F_pgm", pgm);       
      out.println(pt);
      
      // output all rows prepaired
      out.println(allrows.toString());
      
      // The rest of the template passes through setNavobj line by line, and user_file lines use
      // the insertUserFile overload that takes no qtype.
      while (br.ready()) {
         output = br.readLine();
         output = nav.setNavobj(null, request, 4, output);  
         if (output.indexOf("user_file") > 0) {
            insertUserFile("user_file", output, out, userfile_path);
         }
         else {
            out.println(output);
         }
      }
      
      is.close();
      br.close();    

   }
   
   /**
    * seq1 0 means a calculation row without conditions: it gets the upd/del links and its number
    * k, so k=3 writes "3" into F_V_MR_SEQNO. A nonzero seq1 blanks all action and input
    * placeholders. In both cases the equation goes through encodeEq before it fills F_V_MR_COND.
    */
   public String outCalc(Calc calc, String qtype, int retrn, String row, 
                                        String equation, int k,  int seq1, int seqno) {
     if (seq1 == 0) {
         row = varReplace(row, "F_V_MR_UPDATE", "upd");      
         row = varReplace(row, "F_V_MR_DELETE", "del");
       }
       else {
         row = varReplace(row, "F_V_MR_UPDATE", " ");      
         row = varReplace(row, "F_V_MR_DELETE", " ");
         row = varReplace(row, "F_V_MR_CHECK", " ");
         row = varReplace(row, "F_V_MR_NEWFLD", " ");
         row = varReplace(row, "F_V_MR_OLDFLD", " ");         
       }
       String order = (seq1 == 0) ? ("" + k) : "";
       row = varReplace(row, "F_V_MR_SEQNO", order);
       
       row = varReplace(row, "F_V_MR_IFELSE", " ");
       equation = encodeEq(equation);
       row = varReplace(row, "F_V_MR_COND", equation);
       
       return row;
    
   }
   
   /**
    * Fills the checkbox and the copy-mode inputs of a plain calculation row.
    */
   public String setTextEachCalc(Calc calc, String row, ReqInfo model,
         int maxlen) {
      
      String checkBox = getCheckbox(calc.SEQNO);
      row = varReplace(row, "F_V_MR_CHECK", checkBox);
      
      String SumText[] = getInput(calc, model, maxlen);
      row = varReplace(row, "F_V_MR_NEWFLD", SumText[0]);
      row = varReplace(row, "F_V_MR_OLDFLD", SumText[1]);
      
      return row;
   }
   
   /**
    * The checkbox value is the calculation's SEQNO; the checked values come back as seqnobox
    * parameters and getReqInfo turns them into copy requests.
    */
   public String getCheckbox(int seqno) {
      
      String box = "<input id=\"chk_" + seqno + "\" class=\"seqnobox\" type=\"checkbox\"" +
                   " name=\"seqnobox\" value=\"" + seqno +"\">";
      return box;
   }
   
   /**
    * Only QTYPE "S" gets inputs: a text box fval_<SEQNO> for the new field name, read back by
    * getReqInfo, and the calculation name with a hidden fld_<SEQNO>. Other types get two empty
    * strings.
    */
   public String[] getInput(Calc calc, ReqInfo model, int maxlen) {
      
      String text[] = {"", ""};
      
      if (model.qtype.equals("S")) {
         text[0] = "<input type=\"text\" size=\"10\" maxlength=\"" + maxlen 
                     + "\" id=\"fval_" + calc.SEQNO +"\" " 
                     + "name=\"fval_" + calc.SEQNO +"\" value=\"\">";
         text[1] = calc.CALC.trim();
         text[1] += "<input type=hidden id=\"fld_" + calc.SEQNO +"\" value=\"" 
         + calc.CALC.trim() + "\" />";
      }
      
      return text;
   }
   
   
   /**
    * "A" gives a bold AND and "O" a bold OR; anything else, including "E", gives a single space.
    */
   public String getAndOr(String s) { 
     
       if (s.equals("A")) {return "<b>AND</b>"; }
       else if (s.equals("O")) { return "<b>OR</b>"; }    
       return " "; 
    
   }
   
   
   /**
    * Only eq is HTML-encoded here; ds is inserted into the markup unchanged.
    */
   public String getEquation(String ds, String eq) { 
     String encodedEq = eq; 
    
     encodedEq = GARTANIAUtil.encodeForHtml(eq);    
     return "&nbsp; &nbsp; &nbsp; <font color=\"navy\"><b>" + ds + " = " + encodedEq + "</b></font>";
     
   }
   
   /**
    * When no box was checked, calcToCopy is null and nothing is copied; each copy otherwise opens
    * and releases its own connection.
    */
   public void copyCalcs(ReqInfo model, HttpServletRequest request) {
      CalcToCopy[] calcs = model.calcToCopy;
      if (calcs == null) return;
      for (int i = 0; i < calcs.length; i++) {
         copyCalc(calcs[i].seqno, calcs[i].fieldName, model, request);
      }
   }
   
   public void copyCalc(int seqno, String calc, ReqInfo model, 
         HttpServletRequest request) {
      int dbtype = getDbtype(request);
      // On the two DB2 OS/400 access types the new field name is uppercased before the copy.
      if (calc != null && (dbtype == Platform.DB2_OS400_CLIENT_ACCESS
            || dbtype == Platform.DB2_OS400_LOCAL_ACCESS)) {
         calc = calc.toUpperCase();
      }
      String qli = Application.getUserLibFileQualifier(request);
       Connection conn = getConn(request, " ");
       FENNELIN96.copyCalc(qli, model.retrn, model.qtype, seqno, calc, conn,
                         dbtype);
       disconnect(conn, request);
   }
   
   /**
    * Create and fill in request model from request parameters
    * @param request
    */
   ReqInfo getReqInfo(HttpServletRequest request) {
      ReqInfo model = new ReqInfo();
      String retrnp = request.getParameter("RETRN");
      model.qtype = request.getParameter("QTYPE");
      model.retrn = Integer.parseInt(retrnp);
      // Checked values are sorted as strings, so ["9","10"] becomes ["10","9"] and the copies run
      // in that order. A non-numeric value throws NumberFormatException, and a missing fval_
      // parameter leaves fieldName null.
      String[] checkedSeqs = request.getParameterValues("seqnobox");
      if (checkedSeqs == null || checkedSeqs.length == 0)
         return model;
      Arrays.sort(checkedSeqs);
      model.calcToCopy = new CalcToCopy[checkedSeqs.length];
      for (int i = 0; i < checkedSeqs.length; i++) {
         CalcToCopy copyCalc = new CalcToCopy();
         String seq = checkedSeqs[i];
         copyCalc.seqno = Integer.parseInt(seq);
         String valkey = "fval_" + seq;
         String fval = request.getParameter(valkey);
         copyCalc.fieldName = fval;
         model.calcToCopy[i] = copyCalc;
      }
      return model;
   }
   
   /* (non-Java-doc)
    * @see jakarta.servlet.http.HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
    */
   public void doPost (HttpServletRequest request,
         HttpServletResponse response)
   throws ServletException, IOException {
      doGet(request, response);
   }
   
   // Data holder
   static class ReqInfo {
      int retrn;
      String qtype;
      CalcToCopy calcToCopy[];
   }
   static class CalcToCopy {
      int seqno;
      String fieldName;
   }
}
