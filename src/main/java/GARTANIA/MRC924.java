/*
 * Shows an application's calculations and their IF and ELSE conditions as one HTML page. doGet
 * needs at least one request parameter and deletes first when FUNC is D. It then reads the
 * calculations through MRC924bz, sends the user to MRC924N when there are none, stores the array
 * in the session and reads the conditions. doHTML fills the MRC924.html template: it copies the
 * top, holds back the header for its placeholders, and repeats the row template once for each
 * calculation without conditions and once for each condition, matched by SEQNO. The header's
 * navigation comes from a ConditionalNav that the session must already hold.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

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
import java.util.Enumeration;

import mrc.calcparser.Calc;

import org.apache.commons.lang.StringUtils;

public class MRC924 extends GARTANIABaseServlet
{
    /**
     * One repository instance serves all requests to this servlet, and it is given the request and
     * connection on each call.
     */
    MRC924bz calcRepository = new MRC924bz();
        
    /**
     * The session key under which doGet stores the calculations it lists.
     */
    static final String SES_CALC_ARRAY = "session_calc_array";
    
public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
{
	  String eName;
	    Enumeration<String> names = request.getParameterNames(); 
	  
	    boolean hasparm = false; 
	    // The loop only tells whether the request has any parameter. Without one, nothing at all
	    // is written.
	    while(names.hasMoreElements()){ 
	      eName = names.nextElement(); 
	      String eValue = request.getParameter(eName); 
	      hasparm = true; 
	    }
	    if (!hasparm) {
	    	return;
	    }

    // check if request is to delete a calculation from the file
    String func = request.getParameter("FUNC");
  
    // A delete uses its own connection, released before the list is read again, so the listing no
    // longer shows the deleted calculation.
    if (func!=null && func.equals("D")) {
        Connection conn = getConn(request, " ");
        calcRepository.deleteACalc(request, conn);
        disconnect(conn, request);
    }
    
    Connection conn = getConn(request, " ");
    Calc[] calc = calcRepository.getCalc(request, conn);
  
    // With no calculations, the user is sent straight to MRC924N with FUNC=A and CALLER=APPOPT to
    // add one.
    if (calc.length==0) {
        String retrnp = request.getParameter("RETRN");
        String qtype = request.getParameter("QTYPE");
        String pgm = "GARTANIA.MRC924N" + "?RETRN=" + retrnp + "&QTYPE=" + qtype;
        String targetPgm = pgm + "&FUNC=A&CALLER=APPOPT";
        response.sendRedirect(response.encodeRedirectURL(targetPgm));
        disconnect(conn,request);
        return;
    }

    HttpSession ses = request.getSession(true);
    // 36000 seconds keeps the session alive through ten hours of inactivity.
    ses.setMaxInactiveInterval(36000);
    ses.setAttribute(SES_CALC_ARRAY, calc);  
    
    CalcCon [] conditions = calcRepository.getCalcCon(request, conn, 0);
   

	String desc = getAppDescription(request);
    // The connection is released before the page is written, so building the page holds no
    // database connection.
    disconnect(conn,request);
    doHTML(request, response, calc, conditions, desc);
   
  }

/**
 * The template is read in four stretches. Lines up to BEGIN_PAGET are written at once, lines up to
 * BEGIN_FILL_TABLE form the header held back in paget, lines up to END_FILL_TABLE form the row
 * template, and the rest is written after the rows. RETRN must be numeric, or parseInt throws.
 */
public void doHTML(HttpServletRequest request, HttpServletResponse response, Calc[] calc, CalcCon[] conditions, String desc)
  throws IOException
{
  
  response.setContentType("text/html");
  PrintWriter out = response.getWriter();
 
  String retrnp = request.getParameter("RETRN");
  String qtype = request.getParameter("QTYPE");   
  int retrn = Integer.parseInt(retrnp);
  boolean isTableStart = false, isTableEnd = false, isPaget=false, addedRow=false;
  String output = "", ARow = "", row="";
  String 	userfile_path = null;
  StringBuffer paget = new StringBuffer();
  
  InputStream is = getClass().getResourceAsStream("MRC924.html");
  BufferedReader br = new BufferedReader(new InputStreamReader(is));
  while (br.ready() && !isPaget) {
		output = br.readLine();		
		// Markers are found with indexOf greater than 0, so they count only when they don't start
		// the line. The userfile_path line is consumed rather than written, and it sets the path
		// that later user_file lines use.
		if (output.indexOf("userfile_path")>0) {
			// get userfile_path
			userfile_path = getStringValue("userfile_path", output, "s");
			userfile_path = cutSpaces(userfile_path);
			continue;
		}

	    if (output.indexOf("user_file")>0) {
     		insertUserFile("user_file", output, out,userfile_path, qtype);
	     	continue;
	    }

	    if (output.indexOf("BEGIN_PAGET")>=0) {
	    	isPaget = true;
	    	continue;
	    	}
	    	
		out.println(output);
	}

  
  // prepare title
  while (br.ready() && isPaget && !isTableStart) {
	  output = br.readLine();
	  if (output.indexOf("BEGIN_FILL_TABLE")>=0) {
  	isTableStart = true;
  	isPaget = false;
  	continue;
  	}
  
  	// The selection heading reads Select for qtype M and Seq/Select otherwise, matching the
  	// tooltip built by getSimple.
  	if (output.indexOf("F_V_TH_SIMPLE")>=0) {
  		if (qtype.equals("M")) {
  			output = varReplace(output, "F_V_TH_SIMPLE", "Select");
  		} else {
  			output = varReplace(output, "F_V_TH_SIMPLE", "Seq/Select");
  		}
  	}
  	paget = paget.append(output + "\n");
  }
  
  
  // prepare rows
  while (br.ready() && !isTableEnd && isTableStart) {
	  output = br.readLine();
	  if (output.indexOf("END_FILL_TABLE")>=0) {
  	isTableEnd = true;
  	continue;
  	}
  
  // The row lines are trimmed and joined with newlines into ARow, which every table row starts
  // from.
  ARow = ARow + output.trim() + "\n";
  }
   
  StringBuffer allrows = new StringBuffer();
  CalcCon cond = null;
  boolean IFDone;
  String equation = "";
  int seqno; 
  int i=0;
  // i is raised at the end of each pass, so calc[i] is always calc[k]. The row classes alternate
  // between e12 and one, with e12 for the first calculation.
  for(int k=0; k<calc.length; k++) {  // loop through parent records (or calculations)
      String className =  (k % 2 == 0) ? "e12" : "one"; 
      IFDone = false; 
      boolean seq1Break = false,  hasCondition = false;
      String linku = " ", linkd = " ", ifElse = "";
      // The number k+1 goes only into the first row of a calculation, and later rows get a blank.
      String seqLinep = "" + (k+1);
      seqno = calc[k].SEQNO;
      int savSeq1 = 0, savSeq2 = 0;
      addedRow = false;
    	for (int j=0; j<conditions.length; j++) {  // loop through children records (or calculations)
        MRC924Nupd.cleanUpCon(conditions[j]);  // clean up the condition
        // The break relies on the conditions being ordered by SEQNO. Rows below this calculation's
        // SEQNO are passed over, and the first higher one ends the scan.
        if (conditions[j].SEQNO >= seqno) {
        	if (conditions[j].SEQNO > seqno) {
        		break;
        	}
        	cond = conditions[j];
            seq1Break = false; linku = " ";  linkd = " ";
            String simple = " ";
           // A change of SEQ1 starts a new branch of the IF chain.
           if (cond.SEQ1!= savSeq1) {
        	   savSeq1 = cond.SEQ1;
        	   seq1Break = true;
           }
        
          row = ARow;
          
          row = varReplace(row, "F_V_MR_SEQNO", seqLinep);
          seqLinep = " ";
            // Labels follow SEQ1. For conditions with SEQ1 1, 1, 2 and 3, the last with ANDOR2 E,
            // the labels read IF, blank, ELSE IF and ELSE. Only the first IF row carries the edit
            // and delete links and the simple flag.
            if (cond.SEQ1==1) {
               
            	if (!IFDone) {
                ifElse = "IF";
                IFDone = true;
                
                linku = getLinku (qtype, retrn, k+1, seqno);
                linkd = getLinkd (calc[i], qtype, retrn, (k+1), seqno);
                simple = getSimple (calc[i], qtype);
            	} else {
            		ifElse = "  ";
            	}
            	
            } else if (seq1Break ) {
                ifElse = "ELSE IF";
                if (cond.ANDOR2.equals("E")) {
                        ifElse = "ELSE";
                }
            } else {
            	ifElse = " ";
            }
            
            row = varReplace(row, "F_V_MR_IFELSE", ifElse); 
            hasCondition = true;
            // A blank CFLD means the row holds the branch's result: the calculation field set to
            // STRG2. An ELSE with no row yet added for this calculation uses outCalc2, so its
            // delete link still shows.
            if (cond.CFLD.trim().length()==0) {
                String eq = encodeString(cond.STRG2);
                equation = getEquation(calc[k].FLDDS, eq);
            	if (ifElse != null && ifElse.equals("ELSE") && !addedRow) {
            		row = outCalc2(calc[i], qtype, retrn, row, equation, k+1, cond.SEQ1, seqno);
                } else {
                	row = outCalc(calc[i], qtype, retrn, row, equation, k+1, cond.SEQ1, seqno);
                }
                row = varReplace(row, "class_name", className);
                allrows.append(row + "\n");
            }   else {  // with condition 
                // A condition row shows the field, the relation text and the value, escaped for
                // HTML, followed by AND or OR.
                String rel2 =  GARTANIAUtil.relationText(cond.REL2);
                equation = "(" + GARTANIAUtil.encodeForHtml(cond.CFLDds) + " <b>" + rel2 + "</b>  " + GARTANIAUtil.encodeForHtml(cond.VALUE2ds) +  ") " + getAndOr (cond.ANDOR2);
                row = varReplace(row, "F_V_MR_COND", equation);
                row = varReplace(row, "class_name", className);
                row = varReplace(row, "F_V_MR_SIMPLE", simple);
                row = varReplace(row, "F_V_MR_UPDATE", linku);
                row = varReplace(row, "F_V_MR_DELETE", linkd);
                // The calculation name is shown only on the row that carries a delete link.
                if (linkd.trim().equals("")) {
                	row = varReplace(row, "F_V_MR_CNAME", "");
                } else {
                	row = varReplace(row, "F_V_MR_CNAME", calc[i].CALC);
                }
                
                allrows.append(row + "\n");
            	addedRow = true;
                
            }  
            
            // A SEQ1 1 condition with a blank ANDOR2 ends the IF test, so a result row with the
            // calculation's own expression STRINGds follows it.
            if (cond.SEQ1==1 && cond.ANDOR2.trim().length()==0) {
                row = ARow;
                equation = getEquation(calc[k].FLDDS, calc[k].STRINGds);
                row = outCalc(calc[i], qtype, retrn, row, equation, (k+1), 1, seqno);
                row = varReplace(row, "class_name", className);
                allrows.append(row + "\n");
            	addedRow = true;
            }
        }  // processed condition with seq#k
      }
    	
      // A calculation without conditions gets one row. Passing seq1 0 makes outCalc add the
      // MRC924N edit link, the delete link, the name and the number.
      if (!hasCondition) {
          row = ARow;
          String ds = encodeString(calc[k].STRINGds);
          equation = getEquation(calc[k].FLDDS, ds);
          row = outCalc(calc[i], qtype, retrn, row, equation, (k+1), 0, seqno);
          row = varReplace(row, "class_name", className);
          allrows.append(row + "\n");
    	  addedRow = true;
      }
      
      i++;
  }
  
  String pt = varReplace(paget.toString(), "F_RETRN", "" + retrn);
  HttpSession session = request.getSession();
  
  String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
  String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrnp;
  // The navigation object must already be in the session under keynav001_, the library, qtype and
  // RETRN, for example keynav001_ABC_I_5.
  ConditionalNav nav = (ConditionalNav)session.getAttribute(appKey);
  nav.setHasData(true);
  nav.setCurrentSettings(4);
  
  pt = nav.setNavobj(null, request, 4, pt); 
  pt = varReplace(pt,  "F_QTYPE", GARTANIAUtil.encodeForHtml(qtype));
  desc = MrcUtil.desc30(desc);
  pt = varReplace(pt,  "F_DESC", desc);
  String user = getUserFromSession(request); 
  String dct = getFenneLin(request);
  pt = varReplace(pt, "mrc_USER", user);
  pt = varReplace(pt, "mrc_DCT", dct);
  String pgm = "";
  // F_pgm is filled per qtype (I, R, S or M), and any other type leaves it empty.
  if (qtype.equals("I")) {
	  pgm = "GARTANIA.MRC900";
  } else if (qtype.equals("R")) {
	  pgm = "GARTANIA.MRC900R";
  } else if (qtype.equals("S")) {
	  pgm = "GARTANIA.MRC900S";
  } else if (qtype.equals("M")) {
	  pgm = "GARTANIA.MRC900M";
  }
  pt = varReplace(pt, "F_pgm", pgm);
  out.println(pt);
  
  // The header is written first, then the rows, then the rest of the template.
  out.println(allrows.toString());  // the calculations
  
  // get the rest of the page
  while (br.ready()) {
      //Read a line from the input and write to output.
		output = br.readLine();
		// Each remaining line goes through setNavobj before the user_file check. user_file lines
		// here use the overload without qtype.
		output = nav.setNavobj(null, request, 4, output);
		
	     if (output.indexOf("user_file")>0) {
     		insertUserFile("user_file", output, out,userfile_path);
	     	continue;
	     }
	     
		 out.println(output);
  }
  
  br.close();
  is.close();
  
}   // doHTML  


    public String outCalc (Calc calc, String qtype, int retrn, String row, String equation, int k, int seq1, int seqno) {
            
        // Only a plain calculation (seq1 0) gets links, its name, the simple flag and its number.
        // Rows inside an IF chain get blanks there.
        if (seq1==0) {
       	    String link924N = getLink924N (qtype, retrn, seqno, seq1);
       	    row = varReplace(row, "F_V_MR_UPDATE", link924N);
            row = varReplace(row, "F_V_MR_DELETE", getLinkd (calc, qtype, retrn, k, seqno));
            row = varReplace(row, "F_V_MR_CNAME", calc.CALC);
            row = varReplace(row, "F_V_MR_SIMPLE", getSimple (calc, qtype));
        } else {
            row = varReplace(row, "F_V_MR_UPDATE", " ");
            row = varReplace(row, "F_V_MR_DELETE", " ");
            row = varReplace(row, "F_V_MR_CNAME", " ");
            row = varReplace(row, "F_V_MR_SIMPLE", " ");
        }
        
        
        String order = (seq1 == 0) ? "" + k : "";
        row = varReplace(row, "F_V_MR_SEQNO", order);
        
        row = varReplace(row, "F_V_MR_IFELSE", " "); 
        
        equation = encodeEq(equation);
        row = varReplace (row, "F_V_MR_COND", equation);
        
        return row;
    }


/**
 * Used for the first ELSE result row. It keeps the delete link, the name and the simple flag but
 * has no edit link, and it shows no number because seq1 is not 0.
 */
public String outCalc2(Calc calc, String qtype, int retrn, String row, String equation, int k, int seq1, int seqno) {
    
    
        row = varReplace(row, "F_V_MR_DELETE", getLinkd (calc, qtype, retrn, k, seqno));
        row = varReplace(row, "F_V_MR_CNAME", calc.CALC);
        row = varReplace(row, "F_V_MR_UPDATE", " ");
 
    
    String order = (seq1 == 0) ? "" + k : "";
    row = varReplace(row, "F_V_MR_SEQNO", order);
    row = varReplace(row, "F_V_MR_IFELSE", " "); 

    equation = encodeEq(equation);
    
    row = varReplace (row, "F_V_MR_COND", equation);
    row = varReplace(row, "F_V_MR_SIMPLE", getSimple (calc, qtype));
    
    return row;
}

    public String getLink924N (String qtype, int retrn, int seqno, int seq1) {

        // For example, qtype I, retrn 5, seqno 3 and seq1 0 give
        // GARTANIA.MRC924N?FUNC=U&QTYPE=I&RETRN=5&SEQNO=3&SEQ1=0&CALLER=MRC924.
        String upd = "<a title=\"Edit Calculation\" class=\"EditIcon\" href=\"GARTANIA.MRC924N?FUNC=U&QTYPE=F_QTYPE&RETRN=F_RETRN&SEQNO=F_SEQNO&SEQ1=F_SEQ1&CALLER=MRC924\"><i class=\"icon-edit icon-large\"></i></a>";
        upd = varReplace(upd, "F_RETRN", "" + retrn);
        upd = varReplace(upd, "F_QTYPE", GARTANIAUtil.encodeForHtml(qtype));
        upd = varReplace(upd, "F_SEQNO", "" + seqno);
        upd = varReplace(upd, "F_SEQ1", "" + seq1);
        
        return upd;

    }
    
    public String getLinku (String qtype, int retrn, int k, int seqno) {

        String upd = "<a title=\"Edit Calculation\" class=\"EditIcon\" href=\"GARTANIA.MRC924A?QTYPE=F_QTYPE&RETRN=F_RETRN&SEQNO=F_SEQNO&CALCN=F_CALCN&FUNC=U\"><i class=\"icon-edit icon-large\"></i></a>";
        upd = varReplace(upd, "F_RETRN", "" + retrn);
        upd = varReplace(upd, "F_QTYPE", GARTANIAUtil.encodeForHtml(qtype));
        upd = varReplace(upd, "F_SEQNO", "" + seqno);
        // CALCN carries the display number k, not SEQNO.
        upd = varReplace(upd, "F_CALCN", "" + k);
        
        return upd;

    }



    public String getLinkd (Calc calc, String qtype, int retrn, int k, int seqno) {
        String upd = "<a title=\"Delete Calculation\" class=\"DeleteIcon\" href=\"GARTANIA.MRC924?FUNC=D&QTYPE=F_QTYPE&RETRN=F_RETRN&SEQNO=F_SEQNO\"><i class=\"icon-remove-sign icon-large\"></i></a>";
        
        // A calculation used elsewhere gets a disabled icon with no placeholders, so the
        // replacements below leave it unchanged.
        if (calc.isUsedInOtherPlaces) {
        	upd = "<a title=\"This calculation is used in other places, cannot delete.\" class=\"DeleteIconNo\" href=\"#\"> </a>";

        }
        
        upd = varReplace(upd, "F_RETRN", "" + retrn);
        upd = varReplace(upd, "F_QTYPE", GARTANIAUtil.encodeForHtml(qtype));
        upd = varReplace(upd, "F_SEQNO", "" + seqno);
        
        return upd;
    }

    
    public String getSimple (Calc calc, String qtype) {
        String start = "<p title=\"This calculation "; 
        String vartext1 = "can" + (calc.isSimpleCalc ? " " : "not ") + "be used in ";
        // For a simple calculation of qtype M, the tooltip reads can be used in record selection,
        // with yes shown. Other types also name sequencing.
        String vartext2 = (qtype.equals("M") ? "" : "sequencing\nor ") + "record selection.\">";
        String yesno = (calc.isSimpleCalc ? "yes" : "no");
        String end = "</p>";
        
        return start + vartext1 + vartext2 + yesno + end;
    }
    
    public String getAndOr (String s) {
        if (s.equals("A")) {
            return "<b>AND</b>";
        } else if (s.equals("O")) {
            return "<b>OR</b>";
        }
        
        // Any other code, such as E for ELSE or a blank, gives a blank.
        return " ";
    }

    public String getEquation(String ds, String eq) {
        String encodedEq = eq;
        encodedEq = GARTANIAUtil.encodeForHtml(eq);
        String newExpr = encodedEq;
        // The expression is escaped first. For YTD, MTD, LASTXDAYS and LASTXMONTHS expressions,
        // doubled commas collapse, so YTD(A,,B) shows as YTD(A,B).
        if ( newExpr.startsWith("YTD") || newExpr.startsWith("MTD") || newExpr.startsWith("LASTXDAYS") || newExpr.startsWith("LASTXMONTHS")) {
        	newExpr = StringUtils.replace(newExpr, ",,", ","); 
        }
        encodedEq = newExpr;
        
        return "&nbsp; &nbsp; &nbsp; <font color=\"navy\"><b>" + ds + " = " + encodedEq + "</b></font>" ;
    }



public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
{
  // POST is handled exactly like GET.
  doGet(request, response);
}

  
  
}
