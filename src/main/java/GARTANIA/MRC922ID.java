/*
 * Shows and saves the add or edit form for one sequence field. A request carrying formsubmit
 * stores the row through Sequences.addRow or updateRow according to FUNC and redirects to the
 * MRC922I list. Otherwise the paget block of MRC922ID3.html is filled with a field chooser built
 * from getSelTable, the sort direction, the auto-sequence checkbox and navigation values. Those
 * navigation values come from the ConditionalNav under the same session key as MRC922I.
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
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Iterator;

public class MRC922ID extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
	Sequences sequences = new Sequences();

	public MRC922ID() {
		super();
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doHTML_new(request, response);
	}

	public void doHTML_new(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String retrnp = getAppNumber(request);
		String qtype = getAppQtype(request);
		String func = getRequestParam(request, "FUNC", "");
		int retrn = getInt(retrnp);

		String accept = getRequestParam(request, "formsubmit", null);
		// Only the presence of formsubmit matters; a FUNC other than A or U opens and closes the
		// connection without changing anything and still redirects.
		if (accept != null) { // then we are saving it.
			Connection conn = getConn(request, " ");
			if (func.equals("A")) { // user wants to add a field
				sequences.addRow(request, conn);
			} else if (func.equals("U")) { // user wants to update a field
				sequences.updateRow(request, conn);
			}
			disconnect(conn, request);
			String url = "GARTANIA.MRC922I?RETRN=" + retrnp + "&QTYPE=" + qtype;
			url = response.encodeRedirectURL(url);
			response.sendRedirect(url);
			return; // and go to MRC922I
		}

		StringBuffer sb = new StringBuffer();
		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;
		String output = "";
		String userfile_path = "";

		String ske = "MRC922ID3.html";
		InputStream is = this.getClass().getResourceAsStream(ske);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer paget = new StringBuffer();
		while (br.ready() && !isPaget) {
			output = br.readLine();
			if (output.indexOf("userfile_path") > 0) {
				userfile_path = getStringValue("userfile_path", output, "s");
				userfile_path = cutSpaces(userfile_path);
			} else if (output.indexOf("user_file") > 0) {
				String ext = getUserFile("user_file", output, null, userfile_path);
				sb.append(ext + "\n");
			} else if (output.indexOf("BEGIN_PAGET") >= 0)
				isPaget = true;
			else
				sb.append(output + "\n");
		}
		while (br.ready() && isPaget && !isTableStart) {
			output = br.readLine();
			if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
				isTableStart = true;
				isPaget = false;
			} else if (output.indexOf("user_file") > 0) {
				// Here user_file markers inside the paget block are expanded as well, without an
				// added newline, while header ones get one.
				String ext = getUserFile("user_file", output, null, userfile_path);
				paget = paget.append(ext);
			} else {
				paget = paget.append(output + "\n");
			}
		}
		// The fill-table section is only read past; none of its lines reach the page.
		while (br.ready() && !isTableEnd && isTableStart) {
			output = br.readLine();
			if (output.indexOf("END_FILL_TABLE") >= 0)
				isTableEnd = true;
		}
		StringBuffer allrows = new StringBuffer();
		Connection conn = getConn(request, " ");
		String desc = getAppDescription(request);
		desc = MrcUtil.desc30(desc);
		Iterator seq = sequences.getSelTable(request, conn);
		String select = "<select id=\"fldsele\" name=\"FIELD\">";
		String numFields = "";
		String aord = "A";
		String autoseq = "N";
		// Rows marked isSelected are never offered; on an update only the isSelf row survives, and
		// its ASDEC and SUBT become the default direction and auto-sequence value, while an add
		// lists every unselected field.
		while (seq.hasNext()) {
			SequenceFields seqRow = (SequenceFields) seq.next();
			// skip the ones already selected; on an update keep
			// only the row itself
			if (seqRow.isSelected)
				continue;
			if (!seqRow.isSelf && func.equals("U"))
				continue;
			if (seqRow.isSelf && func.equals("U")) {
				aord = seqRow.ASDEC;
				autoseq = seqRow.SUBT;
			}
			String existingFld = seqRow.FIELD.trim();
			select += "<option value=\"" + existingFld + "\">";
			select += seqRow.FLDDS + " - " + existingFld + "</option>\n";
			// On an update the select markup is replaced by a bold label and a hidden fldsele
			// input so the field cannot be changed, which is also why no closing tag is added
			// below.
			if (func.equals("U")) { // can't change the field
				select = "<strong>" + seqRow.FLDDS + " - " + existingFld
						+ "</strong><input type=\"hidden\" id=\"fldsele\" value=\"" + existingFld + "\"/>";
			}
			// Fields with a non-blank FLDDC are collected for F_NUMBER_FIELDS, each followed by a
			// semicolon, e.g. fields A and B give "A;B;".
			String dc = seqRow.FLDDC;
			dc = (dc == null) ? "" : dc.trim();
			if (dc.length() > 0)
				numFields += existingFld + ";";
		}
		if (!func.equals("U")) { // an update shows no select list
			select += "</select>";
		}
		// process the fixed phrase - paget
		HttpSession session = request.getSession();
		String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrnp;
		ConditionalNav navObj = (ConditionalNav) session.getAttribute(appKey);

		String pt = paget.toString();
		pt = navObj.setNavobj(null, request, 3, pt);
		pt = varReplace(pt, "F_V_MR_SEL", select);
		pt = varReplace(pt, "F_NUMBER_FIELDS", numFields);
		String seqnop = request.getParameter("SEQNO");
		// SEQNO comes straight from the request and is escaped before it enters the page;
		// htmlEscape returns null for a missing SEQNO.
		pt = varReplace(pt, "F_SEQNO", htmlEscape(seqnop));
		pt = varReplace(pt, "F_ASDEC", aord);
		pt = varReplace(pt, "F_RETRN", "" + retrn);
		pt = varReplace(pt, "F_QTYPE", qtype);
		pt = varReplace(pt, "F_FUNC", func);
		pt = varReplace(pt, "F_DESC", desc);
		String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		pt = varReplace(pt, "mrc_USER", user);
		pt = varReplace(pt, "mrc_DCT", dct);
		String pgm = "";
		String fhide = "hide";
		String F_CHECK1 = "";
		// Only QTYPE M clears F_HIDE and may check F_CHECK1, when the auto-sequence value is "1";
		// since autoseq starts as N and changes only on an update, an add is never pre-checked.
		if (qtype.equals("I"))
			pgm = "GARTANIA.MRC900";
		else if (qtype.equals("M")) {
			pgm = "GARTANIA.MRC900M";
			fhide = "";
			F_CHECK1 = autoseq.equals("1") ? "checked" : "";
		}

		pt = varReplace(pt, "F_HIDE", fhide);
		pt = varReplace(pt, "F_CHECK1", F_CHECK1);
		pt = varReplace(pt, "F_pgm", pgm);
		pt = replaceNavSubstitutions(pt, navObj);

		sb.append(pt + "\n");
		sb.append(allrows.toString() + "\n");
		disconnect(conn, request);

		br.close();
		is.close();
		String form = sb.toString();
		String async = getRequestParam(request, "async", "");
		if (async.equals("1")) {
			form = XmlUtil.sectionInc(sb.toString(), "<div class=\"ajax_content\" id=\"mrcMainContent\">", "</form></div>");
		}
		sendAjaxText(request, response, form);
	}

	/**
	 * Replaces &, <, >, double and single quotes with entities and copies every other character,
	 * e.g. 3"a becomes 3&quot;a.
	 */
	private static String htmlEscape(String s) {
		if (s == null)
			return null;
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * Forwards to the four-argument getUserFileAsStr; every call in this class passes null for pw.
	 */
	String getUserFile(String nameEqual, String lineString, PrintWriter pw, String default_Path) {
		String fl = null;
		fl = getUserFileAsStr(nameEqual, lineString, pw, default_Path);
		return fl;
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
