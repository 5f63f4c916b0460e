/*
 * Lists the calculations of a table as HTML. doGet may first delete a calculation (FUNC=D), then
 * loads calculations and conditions through MRC924bz, redirects to the editor when there are none,
 * keeps the array in the session and calls doHTML. doHTML copies the packaged template: lines
 * before BEGIN_PAGET go out directly, the block up to BEGIN_FILL_TABLE is held as the header, and
 * the block up to END_FILL_TABLE becomes the row pattern filled per calculation or condition line.
 * Cells are filled by the helper methods through varReplace.
 */
package com.jaldelor.globalcalc;

import GARTANIA.CalcCon;
import GARTANIA.GARTANIABaseServlet;
import GARTANIA.GARTANIAUtil;

import com.jaldelor.http.Visitor;
import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;

import mrc.calcparser.Calc;

import org.apache.commons.lang.StringUtils;

/**
 * Servlet implementation class MRC924
 */
@WebServlet(name = "MRC924", urlPatterns = { "/servlet/globalMRC924" })
public class MRC924 extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;

	// A single business object shared by every request this servlet instance serves.
	MRC924bz bz = new MRC924bz();
	// Session key under which doGet stores the calculations it has just read.
	final static String SES_CALC_ARRAY = "session_calc_array";

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		Enumeration<String> names = request.getParameterNames();
		/*
		 * If there are no parameters, do nothing.
		 */
		boolean hasparm = false;
		String name;
		// Only whether at least one parameter name exists matters; the values read here are
		// discarded.
		while (names.hasMoreElements()) {
			name = names.nextElement();
			request.getParameter(name);
			hasparm = true;
		}
		if (!hasparm) {
			return;
		}
		String func = request.getParameter("FUNC");
		// The delete uses its own connection, which is released before the listing connection is
		// opened.
		if (func != null && func.equals("D")) {
			Connection conn = getConn(request, " ");
			bz.deleteACalc(request, conn);
			disconnect(conn, request);
		}

		
		Connection conn = getConn(request, " ");
		Calc calc[];
		CalcCon[] conditions;
		String desc;
		try {
			calc = bz.getCalc(request, conn);

			/*
			 * If there are no calculations to display, no point in displaying a
			 * blank screen. Just go to the calculation editor.
			 */
			if (calc.length == 0) {
				String table = request.getParameter("table");

				// The table parameter is appended as received, with FUNC=A and CALLER=APPOPT for
				// the editor page.
				String pgm = "globalMRC924N?table=" + table;
				String targetPgm = pgm + "&FUNC=A&CALLER=APPOPT";
				response.sendRedirect(response.encodeRedirectURL(targetPgm));
				return;
			}

			HttpSession ses = request.getSession(true);
			ses.setMaxInactiveInterval(36000);

			ses.setAttribute(SES_CALC_ARRAY, calc);

			conditions = bz.getCalcCon(request, conn, 0);

			desc = getAppDescription(request);
		} finally {
			disconnect(conn, request);
		}

		// doHTML works from the arrays and description loaded above plus the session, so it runs
		// after the connection is released.
		doHTML(request, response, calc, conditions, desc);

	}

	public void doHTML(HttpServletRequest request,
			HttpServletResponse response, Calc[] calc, CalcCon[] conditions, String desc)
			throws IOException {

		response.setContentType("text/html");
		PrintWriter out = response.getWriter();

		Hashtable<String, String> ftbl = new Hashtable<String, String>();

		HttpSession ses = request.getSession();

		String sesKeyVisitor = "MRCPSses-key-visitor";

		// The visitor must already be in the session under this key; without it the calls on
		// visitor throw NullPointerException.
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		
		String library = visitor.getSessionLib();
		String table = request.getParameter("table");
		int retrn = 99999;

		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;
		boolean addedRow = false;
		
		String output = "";
		String ARow = "";
		String row = "";
		String userfile_path = null;

		// html end of table
		StringBuffer paget = new StringBuffer();

		// create a input stream
		InputStream is = this.getClass().getResourceAsStream("MRC924.html");
		// wrap it to a bufferedreader for easy read a line
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		// read html, paste optional spreadsheet file choice in user_file
		// section, until BEGIN_PAGET
		// getStringValue looks for the parameter name in the tag.
		while (br.ready() && !isPaget) {
			// The three loops read the template strictly in order, each continuing where the
			// previous one stopped, with ready() as the end test.
			output = br.readLine();

			// The path line is consumed, not printed, and its value is passed to insertUserFile
			// for the user_file lines that follow; a marker at column 0 is not recognised because
			// the test is > 0.
			if (output.indexOf("userfile_path") > 0) {
				userfile_path = getStringValue("userfile_path", output, "s");
				userfile_path = cutSpaces(userfile_path);
			} else if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path, "QQ");
			} else if (output.indexOf("BEGIN_PAGET") >= 0) {
				isPaget = true;
			} else {
				out.println(output);
			}
		}
		// read/paste lines till BEGIN table in the template
		while (br.ready() && isPaget && !isTableStart) {
			output = br.readLine();
			if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
				isTableStart = true;
				isPaget = false;
			} else {
				// Header lines are buffered rather than printed because their placeholders are
				// filled only after all rows are built.
				paget = paget.append(output + "\n");
			}
		}

		// read/ paste lines till end table in the template
		while (br.ready() && !isTableEnd && isTableStart) {
			output = br.readLine();
			if (output.indexOf("END_FILL_TABLE") >= 0) {
				isTableEnd = true;
			} else {
				// Row lines are trimmed and joined; every row starts from a fresh copy of this
				// pattern, so replacements never carry over.
				ARow = ARow + output.trim() + "\n";
			}
		}

		// i is used for calc index
		int i = 0;

		StringBuffer allrows = new StringBuffer();

		CalcCon cond = null;
		String equation = "";

		// i rises together with k, so calc[i] and calc[k] are the same calculation in every pass.
		for (int k = 0; k < calc.length; k++) {

			// Rows alternate style classes by calculation: even k gets e12, odd k gets one.
			String className = (k % 2 == 0) ? "e12" : "one";

			boolean IFDone = false;
			boolean seq1Break = false;
			boolean hasCondition = false;
			int seqLine = k + 1;
			String seqLinep = "" + seqLine;
			int seqno = calc[k].SEQNO;
            String ifElse = "";

			int savSeq1 = 0;
			int savSeq2 = 0;
			
			addedRow = false;

			// conditions must be ordered by SEQNO: smaller ones are skipped and the first larger
			// one ends the scan. E.g. for SEQNO 3 and condition SEQNOs 1, 3, 3, 5 only the two
			// with 3 are used.
			for (int j = 0; j < conditions.length; j++) {

				// clean up the condition fields
				MRC924Nupd.cleanUpCon(conditions[j]);

				if (conditions[j].SEQNO < seqno) {
					continue;
				}
				if (conditions[j].SEQNO > seqno) {
					break;
				}

				cond = conditions[j];

				seq1Break = false;

				String linku = " ";
				String linkd = " ";
				String simple = " ";

				// seq1Break marks the first condition of a new SEQ1 group, which opens an ELSE IF
				// or ELSE branch.
				if (cond.SEQ1 != savSeq1) {
					savSeq1 = cond.SEQ1;
					seq1Break = true;
				}

				row = ARow;

				row = varReplace(row, "F_V_MR_SEQNO", seqLinep);

				// The sequence number appears only on the first row of a calculation; every later
				// row gets a blank.
				seqLinep = " ";

				// SEQ1 1 is the IF branch: only its first row gets the IF label and the edit,
				// delete and simple cells, because the links start as blanks for every condition.
				if (cond.SEQ1 == 1) {

					if (!IFDone) {
						ifElse = "IF";
						IFDone = true;
						linku = getLinku(table, seqLine, seqno);
						linkd = getLinkd(calc[i], table, seqLine, seqno);
						simple = getSimple(calc[i], table);
					} else {
						ifElse = "  ";
					}
				} else if (seq1Break) {

					ifElse = "ELSE IF";
					// ANDOR2 "E" turns the new branch into a plain ELSE.
					if (cond.ANDOR2.equals("E")) {
						ifElse = "ELSE";
					}
				} else {
					ifElse = " ";
				}

				row = varReplace(row, "F_V_MR_IFELSE", ifElse);
				hasCondition = true;

				// With an empty CFLD the row shows FLDDS set to the encoded STRG2 instead of a
				// comparison.
				if (cond.CFLD.trim().length() == 0) {
					String eq = encodeString(cond.STRG2);
					equation = getEquation(calc[k].FLDDS, eq);

					// A plain ELSE reached before any row of this calculation was added uses
					// outCalc2, which keeps the delete link and name; otherwise outCalc is called
					// with a nonzero SEQ1 and blanks those cells.
					if (ifElse != null && ifElse.equals("ELSE") && !addedRow) {
						row = outCalc2(calc[i], table, row, equation, seqLine,
								cond.SEQ1, seqno);
					} else {
						row = outCalc(calc[i], table, row, equation, seqLine,
								cond.SEQ1, seqno);
					}

					row = varReplace(row, "class_name", className);

					allrows.append(row + "\n");
				} else {

					// A comparison row shows "(field relation value)" with the bold AND/OR word;
					// CNAME stays empty whenever linkd is blank, i.e. on every row but the IF's
					// first.
					String rel2 = GARTANIAUtil.relationText(cond.REL2);
					equation = "(" + GARTANIAUtil.encodeForHtml(cond.CFLDds) + " <b>" + rel2 + "</b>  "
							+ GARTANIAUtil.encodeForHtml(cond.VALUE2ds) + ") " + getAndOr(cond.ANDOR2);

					row = varReplace(row, "F_V_MR_COND", equation);

					row = varReplace(row, "class_name", className);

					row = varReplace(row, "F_V_MR_SIMPLE", simple);
					row = varReplace(row, "F_V_MR_UPDATE", linku);
					row = varReplace(row, "F_V_MR_DELETE", linkd);

					if (linkd.trim().equals("")) {
						row = varReplace(row, "F_V_MR_CNAME", "");
					} else {
						row = varReplace(row, "F_V_MR_CNAME", calc[i].CALC);
					}

					allrows.append(row + "\n");
					
					addedRow = true;

				}

				// After an IF comparison with no AND/OR continuation, the calculation's STRINGds
				// is added as the result row; SEQ1 1 makes outCalc leave its link cells blank.
				if (cond.SEQ1 == 1 && cond.ANDOR2.trim().length() == 0) {

					row = ARow;

					equation = getEquation(calc[k].FLDDS, calc[k].STRINGds);
					row = outCalc(calc[i], table, row, equation, seqLine, 1,
							seqno);

					row = varReplace(row, "class_name", className);

					allrows.append(row + "\n");
					
					addedRow = true;
				}

			} // for conditions

			// A calculation without conditions is a single row with SEQ1 0, so outCalc fills the
			// edit, delete, name and simple cells and the sequence number.
			if (!hasCondition) {
				row = ARow;
				String ds = this.encodeString(calc[k].STRINGds);
				equation = getEquation(calc[k].FLDDS, ds);
				row = outCalc(calc[i], table, row, equation, seqLine, 0, seqno);
				row = varReplace(row, "class_name", className);
				allrows.append(row + "\n");
				
				addedRow = true;

			}
			i++;

		} // for calc

		// insert values into PAGET table

		// reuse ses
		String pt = varReplace(paget.toString(), "F_RETRN", "XXX01");

		// Get user and DCT
		ses = request.getSession();
		String user = getUserFromSession(request);
		String dct = getFenneLin(request);

		pt = varReplace(pt, "MRC_DD", library);

		// The table is HTML-encoded here, while links use linkParam, which URL-encodes before
		// HTML-encoding.
		pt = varReplace(pt, "F_TABLE",
				table == null ? null : GARTANIAUtil.encodeForHtml(table));
		pt = varReplace(pt, "F_USER", visitor.getLoginUser());
		pt = varReplace(pt, "F_QTYPE", "XXX02");

		desc = MrcUtil.desc30(desc);
		pt = varReplace(pt, "F_DESC", desc);

		pt = varReplace(pt, "mrc_USER", user);
		pt = varReplace(pt, "mrc_DCT", dct);

		// The header goes out before the rows, matching the template, where BEGIN_PAGET precedes
		// BEGIN_FILL_TABLE.
		out.println(pt);

		out.println(allrows.toString());

		// write the rest of the template
		while (br.ready()) {
			output = br.readLine();

			// The rest of the template gets only the user name filled; user_file lines here use
			// the four-argument insertUserFile, unlike the "QQ" call in the first section.
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path);
			} else {
				output = varReplace(output, "mrc_USER", user);
				out.println(output);
			}
		}

		br.close();
		is.close();

	}

	// insert text for update, delete program
	public String outCalc(Calc calc, String table, String row,
			String equation, int k, int seq1, int seqno) {

		// SEQ1 0 marks a calculation without conditions: only then does the row get the editor
		// link with SEQ1 0, the delete link, the name and the simple cell.
		if (seq1 == 0) {
			String link924N = getLink924N(table, seqno, seq1);
			row = varReplace(row, "F_V_MR_UPDATE", link924N);
			row = varReplace(row, "F_V_MR_DELETE", getLinkd(calc, table, k,
					seqno));
			row = varReplace(row, "F_V_MR_CNAME", calc.CALC);
			row = varReplace(row, "F_V_MR_SIMPLE", getSimple(calc, table));
		} else {
			row = varReplace(row, "F_V_MR_UPDATE", " ");
			row = varReplace(row, "F_V_MR_DELETE", " ");
			row = varReplace(row, "F_V_MR_CNAME", " ");
			row = varReplace(row, "F_V_MR_SIMPLE", " ");
		}

		// The row number k shows only for SEQ1 0; e.g. the third calculation is passed k 3 and
		// shows 3.
		String order = (seq1 == 0) ? "" + k : "";

		row = varReplace(row, "F_V_MR_SEQNO", order);
		row = varReplace(row, "F_V_MR_IFELSE", " ");
		equation = encodeEq(equation);
		row = varReplace(row, "F_V_MR_COND", equation);

		return row;
	}

	// Like outCalc for a conditioned row, but keeps the delete link, name and simple cell and
	// leaves only the edit cell blank.
	public String outCalc2(Calc calc, String table, String row,
			String equation, int k, int seq1, int seqno) {

		row = varReplace(row, "F_V_MR_DELETE", getLinkd(calc, table, k, seqno));
		row = varReplace(row, "F_V_MR_CNAME", calc.CALC);
		row = varReplace(row, "F_V_MR_UPDATE", " ");

		String order = (seq1 == 0) ? "" + k : "";

		row = varReplace(row, "F_V_MR_SEQNO", order);
		row = varReplace(row, "F_V_MR_IFELSE", " ");
		equation = encodeEq(equation);
		row = varReplace(row, "F_V_MR_COND", equation);
		row = varReplace(row, "F_V_MR_SIMPLE", getSimple(calc, table));

		return row;
	}

	// Edit link to the condition editor with FUNC=U; table, SEQNO and SEQ1 replace the
	// placeholders inside the fixed anchor.
	public String getLink924N(String table, int seqno, int seq1) {

		String upd = "<a title=\"Edit Calculation\" class=\"EditIcon\" href=\"globalMRC924N?FUNC=U&table=F_TABLE&SEQNO=F_SEQNO&SEQ1=F_SEQ1&CALLER=MRC924\"><i class=\"icon-edit icon-large\"></i></a>";
		upd = varReplace(upd, "F_TABLE", linkParam(table));
		upd = varReplace(upd, "F_SEQNO", seqno + "");
		upd = varReplace(upd, "F_SEQ1", seq1 + "");
		return upd;

	}

	// k arrives as the row number and is passed on as CALCN, next to the table and SEQNO.
	public String getLinku(String table, int k, int seqno) {

		String upd = "<a title=\"Edit Calculation\" class=\"EditIcon\" href=\"globalMRC924A?table=F_TABLE&SEQNO=F_SEQNO&CALCN=F_CALCN&FUNC=U\"><i class=\"icon-edit icon-large\"></i></a>";
		upd = varReplace(upd, "F_TABLE", linkParam(table));
		upd = varReplace(upd, "F_SEQNO", seqno + "");
		upd = varReplace(upd, "F_CALCN", k + "");
		return upd;
	}

	public String getLinkd(Calc calc, String table, int k, int seqno) {

		String upd = "<a title=\"Delete Calculation\" class=\"DeleteIcon\" href=\"globalMRC924?FUNC=D&table=F_TABLE&SEQNO=F_SEQNO\"><i class=\"icon-remove-sign icon-large\"></i></a>";

		// A calculation used elsewhere gets a non-clickable marker instead of the delete link; the
		// replacements below then find no placeholders in it.
		if (calc.isUsedInOtherPlaces) {

			upd = "<a title=\"This calculation is used in other places, cannot delete.\" class=\"DeleteIconNo\" href=\"#\"> </a>";

		}
		upd = varReplace(upd, "F_TABLE", linkParam(table));
		upd = varReplace(upd, "F_SEQNO", seqno + "");

		return upd;
	}

	// A null table stays null instead of being encoded.
	private static String linkParam(String value) {
		if (value == null) {
			return null;
		}
		return GARTANIAUtil.encodeForHtml(URLEncoder.encode(value,
				StandardCharsets.UTF_8));
	}

	// qtype "M" drops the sequencing wording; e.g. a simple calculation with another qtype gets
	// the title "This calculation can be used in sequencing or record selection." and the text
	// yes.
	public String getSimple(Calc calc, String qtype) {

		String start = "<p title=\"This calculation ";
		String vartext1 = "can" + (calc.isSimpleCalc ? " " : "not ")
				+ "be used in ";
		String vartext2 = (qtype.equals("M") ? "" : "sequencing\nor ")
				+ "record selection.\">";
		String yesno = (calc.isSimpleCalc) ? "yes" : "no";
		String end = "</p>";

		return start + vartext1 + vartext2 + yesno + end;
	}

	// Bold AND for "A", bold OR for "O", a blank for anything else including "E"; s must not be
	// null.
	public String getAndOr(String s) {

		if (s.equals("A")) {
			return "<b>AND</b>";
		}

		if (s.equals("O")) {
			return "<b>OR</b>";
		}

		return " ";
	}

	public String getEquation(String ds, String eq) {

		// change to html characters.
		String StringDs = eq;
		StringDs = GARTANIAUtil.encodeForHtml(eq);

		String newExpr = StringDs;

		// For these date-range functions ",," separators are shown as single commas, e.g.
		// YTD(A,,B) becomes YTD(A,B); only the expression is HTML-encoded, ds is inserted as
		// given.
		if (newExpr.startsWith("YTD") || newExpr.startsWith("MTD")
				|| newExpr.startsWith("LASTXDAYS")
				|| newExpr.startsWith("LASTXMONTHS")) {
			newExpr = StringUtils.replace(newExpr, ",,", ",");
		}

		StringDs = newExpr;

		String s = "&nbsp; &nbsp; &nbsp; <font color=\"navy\"><b>" + ds
				+ " = " + StringDs + "</b></font>";
		return s;
	}

	// POST is handled exactly like GET.
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}
}
