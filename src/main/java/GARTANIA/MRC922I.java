/*
 * Serves the sequence list for an application: either button press bounces back to
 * GARTANIA.MRC900R, a FUNC of D, U or A is handed to Sequences, and the rows from getSeqTable are
 * merged into the MRC922I.html template by doHTML. doGet opens the connection, makes any change
 * and releases it before rendering, so doHTML works only from the iterator and the session. Both
 * methods fetch the same ConditionalNav under a session key built from the user library, QTYPE and
 * RETRN. They set its hasSeq flag to record whether any sequence rows exist.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.util.MrcUtil;
import com.jaldelor.xmlfile.XmlUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.Iterator;

public class MRC922I extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;

	boolean debug = true;
	Sequences sequences = new Sequences();

	public MRC922I() {
		super();
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String qtype = getAppQtype(request);
		String func = request.getParameter("FUNC");
		String retrnp = getAppNumber(request);
		String btn_can = request.getParameter("btn_can922");
		String btn_con = request.getParameter("btn_con922");
		// Only the presence of either parameter counts, not its value, and the page ends before
		// any connection is opened.
		if (btn_can != null || btn_con != null) {
			String pgm = "GARTANIA.MRC900R";
			String url = pgm + "?QTYPE=" + qtype + "&RETRN=" + retrnp;
			response.sendRedirect(response.encodeRedirectURL(url));
			return;
		}

		Connection conn = getConn(request, " ");
		// user decides to delete row
		if (func != null && func.equals("D")) {
			sequences.deleteRow(request, conn);
		} else if (func != null && func.equals("U")) {
			// user wants to update a field
			sequences.updateRow(request, conn);
		} else if (func != null && func.equals("A")) {
			// user wants to add a field
			sequences.addRow(request, conn);
			// An add redirects straight to the detail page in add mode with the request's SEQNO,
			// skipping the list reload; the connection is released after the redirect is sent.
			String seqno = request.getParameter("SEQNO");
			String url = "GARTANIA.MRC922ID?FUNC=A&RETRN=" + retrnp + "&QTYPE=" + qtype + "&SEQNO=" + seqno;
			url = response.encodeRedirectURL(url);
			response.sendRedirect(url);
			disconnect(conn, request);
			return;
		}
		Iterator seq = sequences.getSeqTable(request, conn);
		disconnect(conn, request);
		// An empty table sends the user to the detail page to add row 1 and clears hasSeq; the
		// session attributes are cast and used without null checks, so the Application and the
		// ConditionalNav under this key must already be in the session.
		if (!seq.hasNext()) {
			String pgm = "GARTANIA.MRC922ID";
			String url = pgm + "?QTYPE=" + qtype + "&RETRN=" + retrnp + "&FUNC=A&SEQNO=1";
			HttpSession session = request.getSession();
			String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
			String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrnp;
			ConditionalNav navObj = (ConditionalNav) session.getAttribute(appKey);
			navObj.setHasSeq(false);
			response.sendRedirect(response.encodeRedirectURL(url));
			return;
		}
		doHTML(request, response, seq);
	}

	/**
	 * Reads the template in four passes sharing one reader: header lines up to BEGIN_PAGET, the
	 * paget block up to BEGIN_FILL_TABLE, the row template up to END_FILL_TABLE, then the tail,
	 * which is emitted after the rows.
	 */
	public void doHTML(HttpServletRequest request, HttpServletResponse response, Iterator seq)
			throws ServletException, IOException {

		String retrnp = getAppNumber(request);
		String qtype = getAppQtype(request);
		int retrn = 0;
		if (retrnp != null)
			retrn = getInt(retrnp);

		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;

		String output = "";
		String rowTemplate = "";
		String row = "";
		String userfile_path = "";

		InputStream is = this.getClass().getResourceAsStream("MRC922I.html");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer paget = new StringBuffer();
		StringBuffer sb = new StringBuffer();

		HttpSession session = request.getSession();
		String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrnp;
		ConditionalNav navObj = (ConditionalNav) session.getAttribute(appKey);
		// Rendering the list marks the navigation state as having sequences, the counterpart of
		// setHasSeq(false) in doGet.
		navObj.setHasSeq(true);

		while (br.ready() && !isPaget) {
			output = br.readLine();
			// The userfile_path and user_file markers are matched with > 0, so one at the very
			// start of a line is copied as plain text, while BEGIN_PAGET matches anywhere, column
			// 0 included.
			if (output.indexOf("userfile_path") > 0) {
				userfile_path = getStringValue("userfile_path", output, "es");
				userfile_path = cutSpaces(userfile_path);
			} else if (output.indexOf("user_file") > 0) {
				// A user_file line is replaced by file text looked up under userfile_path, so the
				// path line must come before the user_file lines that use it; an empty result adds
				// nothing.
				String fl = getUserFileAsStr("user_file", output, null, userfile_path, qtype);
				if (fl.length() > 0) {
					sb.append(fl + "\n");
				}
			} else if (output.indexOf("BEGIN_PAGET") >= 0) {
				isPaget = true;
			} else {
				sb.append(output + "\n");
			}
		}
		while (br.ready() && isPaget && !isTableStart) {
			output = br.readLine();
			if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
				isTableStart = true;
				isPaget = false;
			} else {
				paget = paget.append(output + "\n");
			}
		}
		while (br.ready() && !isTableEnd && isTableStart) {
			output = br.readLine();
			if (output.indexOf("END_FILL_TABLE") >= 0)
				isTableEnd = true;
			else
				rowTemplate += output.trim() + "\n";
		}
		StringBuffer allrows = new StringBuffer();
		int seqno = 0;
		int in = 0;
		SequenceFields seqRow = null;
		// Each SequenceFields row fills a fresh copy of the template; in counts rows from 0 for
		// getClassName, and F_FIELD gets FIELD trimmed and passed through encodeField, while
		// F_V_MR_FIELD gets it as stored.
		while (seq.hasNext()) {
			seqRow = (SequenceFields) seq.next();
			row = rowTemplate;
			seqno = seqRow.SEQNO;
			row = varReplace(row, "F_V_MR_SEQNO", "" + seqno);
			row = varReplace(row, "F_V_MR_FIELD", seqRow.FIELD);
			row = varReplace(row, "F_V_MR_FLDDS", seqRow.FLDDS);
			row = varReplace(row, "F_V_MR_ASDEC", seqRow.desc_ASDEC);
			row = varReplace(row, "F_RETRN", "" + retrn);
			row = varReplace(row, "F_QTYPE", seqRow.QTYPE);
			row = varReplace(row, "F_SEQNO", "" + seqno);
			String encodeF = encodeField(seqRow.FIELD.trim());
			row = varReplace(row, "F_FIELD", encodeF);
			row = varReplace(row, "class_name", getClassName(in));
			in++;
			allrows.append(row + "\n");
		}
		// process the fixed phrase - paget
		String pt = varReplace(paget.toString(), "F_V_P", "mrc922");
		pt = navObj.setNavobj(null, request, 3, pt);
		pt = varReplace(pt, "F_RETRN", "" + retrn);
		pt = varReplace(pt, "F_QTYPE", qtype);
		// After the loop seqno holds the last row's SEQNO, e.g. rows 1, 2 and 5 give F_SEQNO=5; it
		// stays 0 only if no row was read, which doGet rules out.
		pt = varReplace(pt, "F_SEQNO", "" + seqno);
		String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		pt = varReplace(pt, "mrc_USER", user);
		pt = varReplace(pt, "mrc_DCT", dct);
		String pgm = "";
		if (qtype.equals("I")) {
			pgm = "GARTANIA.MRC900";
		} else if (qtype.equals("M")) {
			pgm = "GARTANIA.MRC900M";
		}

		pt = varReplace(pt, "F_pgm", pgm);
		String desc = getAppDescription(request);
		desc = MrcUtil.desc30(desc);
		pt = varReplace(pt, "F_DESC", desc);
		pt = replaceNavSubstitutions(pt, navObj);
		sb.append(pt + "\n");
		sb.append(allrows.toString());

		// Tail lines go through setNavobj one by one, unlike the header lines, which are copied
		// without it.
		while (br.ready()) {
			output = br.readLine();
			output = navObj.setNavobj(null, request, 3, output);
			if (output.indexOf("user_file") > 0) {
				String fl = getUserFileAsStr("user_file", output, null, userfile_path, qtype);
				if (fl.length() > 0) {
					sb.append(fl + "\n");
				}
			} else
				sb.append(output + "\n");
		}
		br.close();
		is.close();
		String form = sb.toString();
		String async = getRequestParam(request, "async", "");
		// With async=1 only the part XmlUtil.sectionInc takes between the mrcMainContent div and
		// the closing form/div markers is sent; otherwise the whole page goes out.
		if (async.equals("1")) {
			form = XmlUtil.sectionInc(sb.toString(), "<div class=\"ajax_content\" id=\"mrcMainContent\">", "</form></div>");
		}
		sendAjaxText(request, response, form);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
