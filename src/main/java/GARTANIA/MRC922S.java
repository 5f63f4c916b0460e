/*
 * Lists the sort-sequence rows for query type S and handles their delete, update and add actions.
 * doGet applies a D or U change and then shows the list again, and sends A to the MRC922SD entry
 * page. Either cancel or continue sends the user back to MRC900S. doHTML streams MRC922S.html in
 * four phases, split by the BEGIN_PAGET, BEGIN_FILL_TABLE and END_FILL_TABLE marker lines: header
 * lines are printed at once, the page-top block is held back, one row template is filled per
 * sequence row, and the rest is printed as footer. The session must already hold the Application
 * and the ConditionalNav object whose key is built from the schema, S and RETRN.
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
import java.util.Iterator;

public class MRC922S extends GARTANIABaseServlet {

	boolean debug = true;
	final String qtype = "S";
	/**
	 * Created once per servlet instance, so every request this servlet handles shares the same
	 * Sequences object.
	 */
	Sequences sequences = new Sequences();

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String func = request.getParameter("FUNC");
		String retrnp = request.getParameter("RETRN");

		String btn_can = request.getParameter("btn_can922");
		String btn_con = request.getParameter("btn_con922");
		// Either button leaves the page without touching the database, so this check comes before
		// a connection is opened.
		if (btn_can != null || btn_con != null) {
			String pgm = "GARTANIA.MRC900S";
			String url = pgm + "?QTYPE=S&RETRN=" + retrnp;
			response.sendRedirect(response.encodeRedirectURL(url));
			return;
		}

		Iterator seq;
		Connection conn = getConn(request, " ");

		// D and U fall through to the list reload below, so the table shown next already reflects
		// the change.
		if (func != null && func.equals("D")) {
			sequences.deleteRow(request, conn);
		} else if (func != null && func.equals("U")) {
			sequences.updateRow(request, conn);
		} else if (func != null && func.equals("A")) {
			sequences.addRow(request, conn);
			// The connection is released here because this branch returns before the shared
			// disconnect further down.
			disconnect(conn, request);

			String seqno = request.getParameter("SEQNO");
			String url = "GARTANIA.MRC922SD?FUNC=A&RETRN=" + retrnp + "&QTYPE=S&SEQNO=" + seqno;
			url = response.encodeRedirectURL(url);
			response.sendRedirect(url);
			return;
		}

		seq = sequences.getSeqTable(request, conn);

		disconnect(conn, request);

		if (!seq.hasNext()) { // seq may be empty so go right to add section, and then return here
			String pgm = "GARTANIA.MRC922SD";
			String url = pgm + "?QTYPE=S&RETRN=" + retrnp + "&FUNC=A&SEQNO=1";
			response.sendRedirect(response.encodeRedirectURL(url));
			return;
		}

		doHTML(request, response, seq);
	}

	public void doHTML(HttpServletRequest request, HttpServletResponse response, Iterator seq) throws ServletException, IOException {
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();

		String retrnp = request.getParameter("RETRN");
		int retrn = 0;
		if (retrnp != null) {
			// When RETRN is absent, retrn stays 0 and every F_RETRN token gets 0.
			retrn = getInt(retrnp);
		}
		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;
		String output = "";
		String row1 = "";
		String row = "";
		String userfile_path = "";

		InputStream is = this.getClass().getResourceAsStream("MRC922S.html");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer paget = new StringBuffer();

		// Each loop stops as soon as br.ready() is false, and each phase only starts once the
		// previous marker line has been seen; marker lines themselves are never printed.
		while (br.ready() && !isPaget) {
			output = br.readLine();
			// indexOf > 0 means a userfile_path or user_file token at the very first column of a
			// line is not recognised, and that line is printed as ordinary text.
			if (output.indexOf("userfile_path") > 0) {// virtual path for inc
				userfile_path = getStringValue("userfile_path", output, "es");

				userfile_path = cutSpaces(userfile_path);
				continue;
			}

			if (output.indexOf("user_file") > 0) { // insert header
				insertUserFile("user_file", output, out, userfile_path);
				continue;
			}

			// check for BEGIN_PAG >>> keep this line in hold to replace
			if (output.indexOf("BEGIN_PAGET") >= 0) {
				isPaget = true;
				continue;
			}
			out.println(output);
		}

		while (br.ready() && isPaget && !isTableStart) {
			output = br.readLine();

			if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
				isTableStart = true;
				isPaget = false;
				continue;
			}

			paget = paget.append(output + "\n");
		}

		while (br.ready() && !isTableEnd && isTableStart) {// row fills
			output = br.readLine();

			if (output.indexOf("END_FILL_TABLE") >= 0) {
				isTableEnd = true;

				continue;
			}

			// Every template line between the table markers is trimmed and joined, so row1 holds
			// one multi-line row template that is reused for each record.
			row1 += output.trim() + "\n";

		}

		// process row fills
		StringBuffer allrows = new StringBuffer();
		int seqno = 0;
		int in = 0;
		int subtotal = 0;
		SequenceFields seqRow = null;

		HttpSession session = request.getSession();
		String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		String appKey = "keynav001_" + schema + "_S_" + retrnp;
		ConditionalNav navObj = (ConditionalNav) session.getAttribute(appKey);
		navObj.setCurrentSettings(3);
		navObj.setHasSeq(true);

		while (seq.hasNext()) {// loop over the rows returned from CRUD
			seqRow = (SequenceFields) seq.next();
			row = row1;
			// After the loop, seqno holds the last row's SEQNO, and that is what the page-top
			// F_SEQNO receives; rows 1, 2, 3 give F_SEQNO 3.
			seqno = seqRow.SEQNO;

			// Counts the rows whose SUBT is exactly "Y"; the count picks the F_Errors text below.
			if (seqRow.SUBT.equals("Y")) {
				subtotal++;
			}
			row = varReplace(row, "F_V_MR_SEQNO", seqno + "");
			row = varReplace(row, "F_V_MR_FIELD", seqRow.FIELD);
			row = varReplace(row, "F_V_MR_FLDDS", seqRow.FLDDS);
			row = varReplace(row, "F_V_MR_ASDEC", seqRow.desc_ASDEC);
			row = varReplace(row, "F_V_MR_SUBT", seqRow.desc_SUBT);

			row = varReplace(row, "F_RETRN", retrn + "");
			row = varReplace(row, "F_QTYPE", seqRow.QTYPE);
			row = varReplace(row, "F_SEQNO", seqno + "");
			// FIELD is trimmed and passed through encodeField for the F_FIELD token, while
			// F_V_MR_FIELD gets the raw value.
			String encodeF = encodeField(seqRow.FIELD.trim());
			row = varReplace(row, "F_FIELD", encodeF);
			// getClassName receives the zero-based row index, which goes up by one per row.
			row = varReplace(row, "class_name", getClassName(in));
			in++;
			allrows.append(row + "\n");
		}

		String pt = paget.toString();
		pt = varReplace(pt, "F_V_P", "mrc922");
		pt = navObj.setNavobj(null, request, 3, pt);

		// Exactly one Y gives a blank message. SUBT values Y, N, Y give subtotal 2 and the
		// one-break message; N, N give 0 and the at-least-one message.
		if (subtotal == 1) {
			pt = varReplace(pt, "F_Errors", " ");
		} else if (subtotal == 0) {
			pt = varReplace(pt, "F_Errors", "At least one sequence field must be marked Subtotal=Y.<br><br>");
		} else if (subtotal > 1) {
			pt = varReplace(pt, "F_Errors", "Only one sub-total break is allowed.<br><br>");
		}

		pt = varReplace(pt, "F_RETRN", retrn + "");
		pt = varReplace(pt, "F_QTYPE", qtype);
		pt = varReplace(pt, "F_SEQNO", seqno + "");

		String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		pt = varReplace(pt, "mrc_USER", user);
		pt = varReplace(pt, "mrc_DCT", dct);

		pt = replaceNavSubstitutions(pt, navObj);

		// A second connection is opened only around getAppDescription, and desc30 then shapes the
		// text put in F_DESC.
		Connection conn = getConn(request, " ");
		String desc = getAppDescription(request);
		desc = MrcUtil.desc30(desc);
		disconnect(conn, request);

		pt = varReplace(pt, "F_DESC", desc);

		out.println(pt);
		out.println(allrows.toString());

		while (br.ready()) {
			output = br.readLine();
			// Each footer line goes through setNavobj before the user_file check, so nav tokens in
			// the footer are replaced too.
			output = navObj.setNavobj(null, request, 3, output);
			if (output.indexOf("user_file") > 0) { // insert footer
				insertUserFile("user_file", output, out, userfile_path);
				continue;
			}
			out.println(output);

		}

		br.close();
		is.close();

	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
