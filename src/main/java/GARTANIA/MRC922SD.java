/*
 * Shows the entry form for adding or changing one sequence row, and saves the form when it comes
 * back with Accept. With Accept present, doHTML_new writes an A or U change and redirects to the
 * MRC922S list. Otherwise it reads MRC922SD3.html and holds the header and the filled page-top
 * block in one buffer. It builds a field chooser from the selectable rows and sends the result
 * through sendAjaxText. The row template section is read and dropped, so allrows stays empty.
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

public class MRC922SD extends GARTANIABaseServlet {

	private static final long serialVersionUID = 1L;
	boolean debug = true;
	final String qtype = "S";
	Sequences sequences = new Sequences();

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		doHTML_new(request, response);
	}// end of doget(req,rspn)

	/**
	 * Being synchronized, only one call at a time runs per servlet instance, which also serialises
	 * use of the shared sequences object.
	 */
	public synchronized void doHTML_new(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String retrnp = getAppNumber(request);
		String qtype = getAppQtype(request);
		// FUNC defaults to an empty string, so the later equals checks never see null; on Accept,
		// a FUNC other than A or U writes nothing and only redirects.
		String func = getRequestParam(request, "FUNC", "");
		int retrn = getInt(retrnp);
		
		String accept = getRequestParam(request, "Accept", null);
		if (accept != null) {
			Connection conn = getConn(request, " ");
			if (func.equals("A")) {
				sequences.addRow(request, conn);
			} else if (func.equals("U")) {
				sequences.updateRow(request, conn);
			}
			disconnect(conn, request);
			
			String url = "GARTANIA.MRC922S?RETRN=" + retrnp + "&QTYPE=" + qtype + "";
			url = response.encodeRedirectURL(url);		
          
			response.sendRedirect(url);
			return;
		}
		// either adding new field or updating current row
  
		String seqnop = request.getParameter("SEQNO");
		StringBuffer sb = new StringBuffer();

		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;
		String output = "";
		String userfile_path = "";

		InputStream is = this.getClass().getResourceAsStream("MRC922SD3.html");

		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer paget = new StringBuffer();

		// Header output goes into sb instead of the response writer, because the whole page is
		// sent in one piece at the end.
		while (br.ready() && !isPaget) {
			output = br.readLine();

			if (output.indexOf("userfile_path") > 0) {// virtual path for
														// inc
				userfile_path = getStringValue("userfile_path", output, "s");

				userfile_path = cutSpaces(userfile_path);
				continue;
			}
			if (output.indexOf("user_file") > 0) { // header
				// The included text is appended here with a newline; inside the page-top block it
				// is appended without one.
				String ext = getUserFile("user_file", output, null, userfile_path);
				sb.append(ext + "\n");
				continue;
			}

			// check for BEGIN_PAG >>> keep this line in hold to replace
			if (output.indexOf("BEGIN_PAGET") >= 0) {
				isPaget = true;
				continue;
			}
			sb.append(output + "\n");
		}

		while (br.ready() && isPaget && !isTableStart) {
			output = br.readLine();

			if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
				isTableStart = true;
				isPaget = false;
				continue;
			}

			if (output.indexOf("user_file") > 0) {
				String ext = getUserFile("user_file", output, null, userfile_path);

				paget = paget.append(ext);

				continue;
			}

			paget = paget.append(output + "\n");
		}

		// Lines up to END_FILL_TABLE are read only to skip them, since this page fills no repeated
		// rows.
		while (br.ready() && !isTableEnd && isTableStart) {// row fills
			output = br.readLine();

			if (output.indexOf("END_FILL_TABLE") >= 0) {
				isTableEnd = true;
				continue;
			}

		}
		StringBuffer allrows = new StringBuffer();

		// process row fills. add no row fills here

		Connection conn = getConn(request, " ");
		String desc = getAppDescription(request);
		Iterator seq = sequences.getSelTable(request, conn);

		String select = "<select id=\"fldsele\" name=\"FIELD\">";

		// Defaults for a new row are A for F_ASDEC, Y for F_SUBU and N for F_NEWU; in update mode
		// the edited row replaces them.
		String aord = "A";
		String subu = "Y";
		String newu = "N";

		HttpSession session = request.getSession();
		String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrnp;
		ConditionalNav navObj = (ConditionalNav) session.getAttribute(appKey);
		navObj.setCurrentSettings(3);

		while (seq.hasNext()) {// loop over the rows returned from CRUD
			SequenceFields seqRow = (SequenceFields) seq.next();

			// Rows already marked isSelected are never offered in the chooser.
			if (!seqRow.isSelected) {
				// on update only the row being edited is offered
				if (!seqRow.isSelf && func.equals("U")) {
					continue;
				}
				// the row being edited supplies the current settings
				if (seqRow.isSelf && func.equals("U")) {
					aord = seqRow.ASDEC;
					subu = seqRow.SUBT;
					newu = seqRow.AVG;
				}

				String fld = seqRow.FIELD.trim();
				select += "<option value=\"" + fld + "\">";
				select += seqRow.FLDDS + " - " + fld + "</option>\n";
				if (func.equals("U")) {
					// In update mode select is overwritten rather than appended. It ends up
					// showing only the isSelf row as bold text, plus a hidden FIELD input carrying
					// the same id.
					select = "<strong>" + seqRow.FLDDS + " - " + fld + "</strong>"
			+ "<input type=\"hidden\" id=\"fldsele\" name=\"FIELD\" value=\"" + fld
							+ "\"/>";
				}
			}
		}

		// The closing tag is added only when a select element was opened and not overwritten.
		if (!func.equals("U")) {
			select += "</select>";
		}

		String pt = paget.toString();
		pt = navObj.setNavobj(null, request, 3, pt);
		pt = varReplace(pt, "F_V_MR_SEL", select);
		pt = varReplace(pt, "F_ASDEC", aord);
		pt = varReplace(pt, "F_SUBU", subu);
		pt = varReplace(pt, "F_NEWU", newu);
		// SEQNO and FUNC come straight from the request, so they are escaped before going into the
		// page; RETRN is already a number.
		pt = varReplace(pt, "F_SEQNO", htmlEncode(seqnop));
		pt = varReplace(pt, "F_RETRN", retrn + "");
		pt = varReplace(pt, "F_QTYPE", qtype);
		pt = varReplace(pt, "F_FUNC", htmlEncode(func));

		desc = MrcUtil.desc30(desc);
		pt = varReplace(pt, "F_DESC", desc);
		String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		pt = varReplace(pt, "mrc_USER", user);
		pt = varReplace(pt, "mrc_DCT", dct);
		pt   = replaceNavSubstitutions(pt, navObj);
		
		sb.append(pt + "\n");
		sb.append(allrows.toString() + "\n");
		disconnect(conn, request);

		br.close();
		is.close();
		// for async requests only the form section of the full page html is sent
		String form = sb.toString();
		// With async=1 only the section framed by the mrcMainContent div opening and the closing
		// form and div tags is kept; any other value sends the whole page.
		String async = getRequestParam(request, "async", "");
		if (async.equals("1")) {
			form = XmlUtil.sectionInc(sb.toString(), "<div class=\"ajax_content\" id=\"mrcMainContent\">", "</form></div>");
		}
		this.sendAjaxText(request, response, form);

	}

	/**
	 * Returns the text from getUserFileAsStr instead of printing it, so callers can collect it in
	 * a buffer; both callers pass null as the writer.
	 */
	String getUserFile(String nameEqual, String lineString, PrintWriter pw, String default_Path) {

		return getUserFileAsStr(nameEqual, lineString, pw, default_Path);
	}

	/**
	 * Replaces the five HTML special characters with entities and returns null for null; for
	 * example a"<b becomes a&quot;&lt;b.
	 */
	private static String htmlEncode(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
