package com.jaldelor.globalcalc;

import GARTANIA.CalcCon;
import GARTANIA.GARTANIABaseServlet;
import GARTANIA.GARTANIAUtil;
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
import java.util.Objects;

import mrc.calcparser.Calc;

/**
  This servlet is called from globalMRC924 to generate a
  QBE to request calculated data
*/


public class MRC924A extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
	
	/**
		Data access for the conditions that determine whether
		a calculation is to be processed
	*/
	MRC924bz bz = new MRC924bz();
	
    /**
	  This servlet generates a complete HTML page with all form selection for the application
	  @param request HttpServletRequest object
	  @param response HttpServletResponse object
	*/

public void doGet (HttpServletRequest request , HttpServletResponse response) throws ServletException, IOException {
	// FUNC=DD deletes a condition set before the page is built. Any other value, including null,
	// only redraws the page.
	String func = request.getParameter("FUNC");

	// Option DD- delete calculation and return DCT01 screen
	if (func != null && func.equals("DD")) {
		// The connection is released before the redirect or redraw, because doHTML opens its own.
		Connection conn = getConn(request," ");
		bz.deleteACondition(request, conn);
		disconnect(conn, request);
		String seq1p = request.getParameter ("SEQ1");
		// Only a delete with SEQ1 1 leaves for globalMRC924. Any other SEQ1 falls through and
		// redraws this page with the remaining conditions.
		if (seq1p != null && seq1p.equals("1")) {
			String pgm = "globalMRC924";
			gotoServlet(pgm, request, response);
			return;
			}
		}
	doHTML(request, response);
	}

/**
	This method, default HTML, generates the HTML screen listing the calculation and its conditions
	@param request HttpServletRequest
	@param response HttpServletResponse
*/
public void doHTML(HttpServletRequest request, HttpServletResponse response) throws IOException {
	
	response.setContentType("text/html");

    PrintWriter out = response.getWriter();

    // get parameters from request
  
    String table = request.getParameter("table");
    // encode for URL for Cancel button
    String jtablee = GARTANIAUtil.encodeForUrl(table);
    String tableh = GARTANIAUtil.encodeForHtml(table);
    String seqnop = request.getParameter("SEQNO");
    // SEQNO is required: a missing or non-numeric value throws NumberFormatException before
    // anything is printed.
    int seqno = Integer.parseInt(seqnop);
    String seqLinep = request.getParameter("CALCN");
    String calcn = seqLinep;
    // called from join page?
    String joinTable = getRequestParam(request, "jointable", ""); 
  
    String output; // output line
    boolean isTableStart = false; // is the beginning of a list table
    boolean isTableEnd = false; // is the end of a list table
    boolean isPaget = false; // is the page table
    String ARow = ""; // rows in each list item
    String row = ""; // the generated items (from ARow)
    String  userfile_path  = null;
    StringBuffer paget  = new StringBuffer();
  
    // Get the file from the classpath
    InputStream is = this.getClass().getResourceAsStream("MRC924A.html");
    // Use joinTable to determine which skeleton HTML to read.
    if (joinTable.equals("y")) {
	// if call from join page
	is = this.getClass().getResourceAsStream("MRC924Aview.html");
    }
    // The template is read in four passes in this order: header up to BEGIN_PAGET, page table up
    // to BEGIN_FILL_TABLE, row skeleton up to END_FILL_TABLE, then the rest. Marker lines
    // themselves are never printed.
    BufferedReader br = new BufferedReader(new InputStreamReader( 
        is));

    while (br.ready() && !isPaget) {
	// First read and evaluate only the beginning part of the model page before the
	// table portion
	output = br.readLine();
	// A result of 0 is not matched, so the marker must not start the line. A matching line is
	// consumed, not printed.
	if (output.indexOf("userfile_path") > 0) {
	    // The path must be read before any user_file line, since insertUserFile gets the value
	    // found so far.
	    userfile_path = getStringValue("userfile_path", output, "s");
	    userfile_path = cutSpaces(userfile_path);
	    continue;
	}
	if (output.indexOf("user_file") > 0) {
	    insertUserFile("user_file", output, out, userfile_path, "");
	    continue;
	}
	if (output.indexOf("BEGIN_PAGET") >= 0) {
				// it's the page table
	    isPaget = true;
	    continue;
	}	      
	out.println(output);
    }
    while (br.ready() && isPaget && ! isTableStart ) {
	// Now read the page table, if any
	output = br.readLine();
	if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
	    // it's a table
	    isTableStart = true;
	    isPaget = false;
	    continue;
	}
	// Page table lines are held back so their placeholders can be filled after the database read.
	paget = paget.append(output + "\n");
    }
    while (br.ready() && ! isTableEnd && isTableStart ) {
	// Read the row layout portion.  Save the original and process
	// multiple times with fill values
	output = br.readLine();
	if (output.indexOf("END_FILL_TABLE") >= 0) {
	    // it's a table end
	    isTableEnd = true;
	    continue;
	}			
	// Lines are trimmed. ARow stays unfilled and is copied for every output row.
	ARow += output.trim() + "\n";
    }
    StringBuffer allrows = new StringBuffer();

    String linka ; // link to add condition at the end of the list
    String linku; // update link for each row
    String linkd;
	// get the calculation with its independent conditions
	
    Connection conn = getConn (request," ");

	// the calculation record
    Calc calc = bz.getACalc(request, conn);
	Calc[] calcs = new Calc[1];
	calcs[0] = calc;
	// the independent (IF/ELSEIF) conditions for the calculation
    CalcCon[] conditions = bz.getCalcCon(request,conn,seqno);

	String desc = getAppDescription (request);
    // Everything needed from the database is loaded by here, so the connection is closed before
    // the rows are built.
    disconnect (conn,request);
    desc = MrcUtil.desc30 (desc);
    CalcCon cond = null;
	String equation = "";
	// calculation # (within the report)
	int i = 0;
	// the IF label has been output
	boolean IFDone = false;
	// sequence break in the conditions
	boolean seq1Break = false;
	// calculation has one or more conditions
	boolean hasCondition = false;
	String ifElse = "";
	int savSeq1 = 0;
	int savSeq2 = 0;
	linka = " ";
	linku = " ";
	linkd = " ";
	String className = "one";
	
	// Conditions come grouped by SEQ1. Group 1 is the IF, higher groups are ELSE IF, and an ANDOR2
	// of E marks the ELSE.
	for (int j=0; j<conditions.length; j++) {
		// clean up the condition to make it displayable
		MRC924Nupd.cleanUpCon (conditions[j]);
		cond = conditions[j];
		seq1Break = false;
		// savSeq1 starts at 0, so the first condition counts as a break unless its SEQ1 is 0.
		if (cond.SEQ1 != savSeq1) {
			// sequence break
			savSeq1 = cond.SEQ1;
			seq1Break = true;
		}
		row = ARow;
		// IF
        if (cond.SEQ1 == 1) {
			// Only the first IF row gets the IF label and the add, edit and delete links. Later IF
			// rows get blanks.
			if (IFDone == false) {
				ifElse = "IF";
				IFDone = true;
				linka = getLinka (table,seqno,1,"AA",joinTable);
                linku = getLinku (table,seqno,1,"UA",joinTable);
				if (hasELSEIF(conditions) == false ) linkd = getLinkd(table,seqno,1, calcn);
				// if there is an ELSE IF there can be no delete link
				else linkd = " ";
			}
			else {
				ifElse = "  ";
				linka = " ";
				linku = " ";
				linkd = " ";
			}
		}
		// ELSE IF and ELSE
		else {
			// check to see if there is an ELSE IF (SEQ1 > 1)
			if (seq1Break) {
				// new SEQ1
				linka = getLinka (table,seqno,cond.SEQ1,"AB",joinTable);
                linku = getLinku (table,seqno,cond.SEQ1,"UB",joinTable);
				linkd = getLinkd(table,seqno,cond.SEQ1, calcn);
				// The style alternates per ELSE IF group, while IF rows keep "one". For example,
				// groups 2, 3, 4 get e12, one, e12.
				className = className.equals("one")? "e12" : "one";
				ifElse = "ELSE IF";
				// E marks the final ELSE
				if (cond.ANDOR2.equals("E")) {
					ifElse = "ELSE";
					// Nothing can be added after the ELSE, but it keeps its edit and delete links.
					linka = " ";
				}
				
			}
			else {
				// not a new SEQ1 (sequence break is tested)
				ifElse = " ";
				linka = " ";
				linku = " ";
				linkd = " ";
			}
        		
		}
		row = varReplace(row, "F_V_MR_IFELSE", ifElse );
		row = varReplace(row, "F_V_MR_ADDAFT", linka);
		row = varReplace(row, "F_V_MR_UPDATE", linku);
		row = varReplace(row, "F_V_MR_DELETE", linkd);
		hasCondition = true;
		// A blank CFLD marks a THEN row, shown as FLDDS = STRG2 in place of a comparison.
		if (cond.CFLD.trim().length() == 0) {
			// CFLD is blank. STRG2 contains the "Then"
			// Output the calc
			String ds = encodeString(cond.STRG2);
			equation = getEquation (calc.FLDDS, ds );
			row = outCalc(row, equation, table, seqno, cond.SEQ1, calcn,joinTable);
			row = varReplace(row, "class_name", className);
			allrows.append(row + "\n");
		}
		else {
			// CFLD is not blank. VALUE2 contains the comparison value
			String rel2 = GARTANIAUtil.relationText(cond.REL2);
			// Example: CFLDds QTY, VALUE2ds 5 and ANDOR2 A give "(QTY <b>rel</b>  5) <b>AND</b>",
			// where rel is the text from relationText.
			equation = "(" + GARTANIAUtil.encodeForHtml(cond.CFLDds) + " <b>" + rel2 + "</b>  " + GARTANIAUtil.encodeForHtml(cond.VALUE2ds) + ") "
				+ getAndOr(cond.ANDOR2);
			// out the condition
			row = varReplace(row, "F_V_MR_COND", equation );
			row = varReplace(row, "class_name", className);
			allrows.append(row + "\n");
		}
		// A blank ANDOR2 closes the IF group. The calculation row follows with seq1 1, which
		// blanks its links.
		if (cond.SEQ1 == 1   && cond.ANDOR2.trim().length() == 0) {
			// last IF condition: output the calculation itself after it
			row = ARow;
			String ds = encodeString(calc.STRINGds);
			equation = getEquation (calc.FLDDS, ds );
			row = outCalc(row, equation, table, seqno, 1, calcn,joinTable);
			row = varReplace(row, "class_name", className);
			allrows.append(row + "\n");
			
		}
	}
	// With no conditions, the calculation is shown with seq1 0. That gives it its own edit and
	// delete links and shows SEQNO.
	if (! hasCondition && calc != null) {
		// output the unconditioned equation
		row = ARow;
		String ds = encodeString(calc.STRINGds);
		equation = getEquation (calc.FLDDS, ds );
		row = outCalc(row, equation, table, seqno ,0, calcn,joinTable);
		row = varReplace(row, "class_name", className);
		// re-process the CALC row
		row = varReplace(row, "F_V_MR_ADDAFT", linka);
		allrows.append(row + "\n");
	}
    // output page table info
    i++;
    String pt = varReplace(paget.toString(),"F_RETRN", "");
        
    ConditionalNav nav = new ConditionalNav();
    // The page table and every trailing line get the same nav and table replacements.
    pt = nav.setNavobj(null,request, 4, pt);								
    pt = varReplace(pt, "F_TABLE", tableh);
    pt = varReplace(pt, "F_UTABLE", jtablee);
    String user = getUserFromSession(request);
    String dct = getFenneLin(request);
    pt = varReplace(pt, "mrc_USER", user);										
    pt = varReplace(pt, "mrc_DCT", dct);
    // mrc_DCT and MRC_DD both receive the dictionary value.
    pt = varReplace(pt, "MRC_DD", dct);
    
    out.println(pt);
    out.println (allrows.toString());
    /* put out the static part of the HTML final */
    while (br.ready() ) {
        output = br.readLine();
        output = nav.setNavobj(null,request, 4, output);
	output = varReplace(output, "F_TABLE", tableh);
	output = varReplace(output, "F_UTABLE", jtablee);
        if (output.indexOf("user_file") > 0) {
	    /* Insert user_file program */
	    insertUserFile("user_file", output, out, userfile_path);
	    continue;
        }
        out.println(output);
    }
    br.close();
    is.close();
}

/**
	output a calculation
	@param row the current row less the calculation
	@param equation the current calculation
	@param table the report table
	@param k the calculation number
	@return the row filled with the calculation
*/
public String  outCalc(String row, String equation, String table, int k,int seq1, String calcn,String joinTable) {
	String linku = null;
	String linkd = null;

	// fix up the update and delete links
	// seq1 = 0 means unconditioned calc
	if (seq1 == 0) {
		// unconditioned
		linku = getLinku (table,k,0, "ZZ", joinTable);
		linkd = getLinkd(table,k,0, calcn);
		row = varReplace(row, "F_V_MR_UPDATE", linku);
		row = varReplace(row, "F_V_MR_DELETE", linkd);
	}
	else {
		// no update and delete for conditioned calc in this detail part, already done on condition side
		row = varReplace(row, "F_V_MR_ADDAFT", " " );
		row = varReplace(row, "F_V_MR_UPDATE", " ");
		row = varReplace(row, "F_V_MR_DELETE", " ");
	}
	// the sequence number is shown for an unconditioned calc only
	String order = "";
	// Example: k 7 shows "7". Conditioned rows show an empty sequence.
	if (seq1 == 0) order=""+k;
	row = varReplace(row, "F_V_MR_SEQNO", order);
	row = varReplace(row, "F_V_MR_IFELSE", " ");
	equation = encodeEq (equation);
	row = varReplace(row, "F_V_MR_COND", equation);
	return row;
	
	
}


		
/**
 * func tells globalMRC924N what to edit: UA the IF group, UB an ELSE IF group, ZZ an unconditioned
 * calculation.
 */
public String getLinku (String table, int seqno, int seq1, String func, String joinTable)
{
	String upd = "<a title=\"Edit Calculation\" class=\"EditIcon\" href=\"globalMRC924N?FUNC=" + func + "&table=F_TABLE&SEQNO=F_SEQNO&SEQ1=F_SEQ1&CALLER=MRC924AF_JOIN\"><i class=\"icon-edit icon-large\"></i></a>";
	upd = varReplace(upd, "F_TABLE", GARTANIAUtil.encodeForUrl(table));
	upd = varReplace (upd, "F_SEQNO", ""+seqno);
	upd = varReplace (upd, "F_SEQ1", ""+seq1);
	if (Objects.equals(joinTable, "y")) {
		upd = varReplace(upd, "F_JOIN", "&jointable=y");
	}
	
	return upd;
}

public String getLinkd (String table, int seqno, int seq1, String calcn)
{
	// The link comes back to this servlet with FUNC=DD. doGet then deletes and picks the next page
	// from SEQ1.
	String upd = "<a title=\"Delete Calculation\" class=\"DeleteIcon\" href=\"globalMRC924A?FUNC=DD&table=F_TABLE&SEQNO=F_SEQNO&SEQ1=F_SEQ1&CALCN=F_CALCN\"><i class=\"icon-remove-sign icon-large\"></i></a>";
	upd = varReplace(upd, "F_TABLE", GARTANIAUtil.encodeForUrl(table));
	upd = varReplace (upd, "F_SEQNO", ""+seqno);
	upd = varReplace (upd, "F_SEQ1", ""+seq1);
	
	return upd;
}


/**
 * func AA adds to the IF group, AB adds after an ELSE IF group.
 */
public String getLinka (String table, int seqno, int seq, String func, String joinTable)
{
	String upd = "<a title=\"Add Condition\" class=\"AddIcon\" href=\"globalMRC924N?FUNC=" + func + "&table=F_TABLE&SEQNO=F_SEQNO&SEQ1=F_SEQ1&CALLER=MRC924AF_JOIN\"><i class=\"icon-plus icon-large\"></i> </a>";
	upd = varReplace(upd, "F_TABLE", GARTANIAUtil.encodeForUrl(table));
	upd = varReplace (upd, "F_SEQNO", ""+seqno);
	upd = varReplace (upd, "F_SEQ1", ""+seq);
	if (Objects.equals(joinTable, "y")) {
		upd = varReplace(upd, "F_JOIN", "&jointable=y");
	}
	return upd;
}

/**
 * True if any condition is in an ELSE IF or ELSE group. An empty array gives false.
 */
public boolean hasELSEIF (CalcCon[] conditions) {
	// check for the EIF
	for (int i=0; i<conditions.length;i++ ) {
		if (conditions[i].SEQ1 > 1) return true;
	}
	return false;
}

/**
 * Any value other than A or O, such as E or blank, gives a single space. A null s throws.
 */
public String getAndOr (String s) {
	if (s.equals("A")) return "<b>AND</b>";
	if (s.equals("O")) return "<b>OR</b>";
	return " ";
}
		


/**
 * Only eq is HTML-encoded here. ds is inserted as given.
 */
public String getEquation (String ds, String eq) {
String eql = GARTANIAUtil.encodeForHtml(eq);
return "&nbsp; &nbsp; &nbsp; <font color=\"navy\"><b>" + ds + " = " + eql + "</b></font>";
}

/**
  Handles a Posted action. Calls doGet.
  @param request HttpServletRequest
  @param response HttpServletResponse
*/
public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
  doGet(request, response);
  }			
} // class
