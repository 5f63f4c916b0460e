/*
 * Renders a page for reordering the fields of one record and saves the chosen order. A GET or POST
 * without program=add fills an HTML template with one row for each field attribute of the record
 * named by RECRD. With program=add, the comma-separated NUMBR list in N0_lst is renumbered into
 * FLDRSQ in steps of ten, and the request is redirected to a work-file or caller page. The
 * template's F_program placeholder is filled with "add", so the form it produces can lead back
 * into the saving branch.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;

public class MRCOrderFields extends GARTANIABaseServlet {
	boolean debug = true;

	/**
	 * The add branch writes the new order before redirecting, so the target page reads the updated
	 * sequence; any other request only renders the page.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String program = request.getParameter("program");
		if (program != null && program.equals("add")) {
			String recrd = request.getParameter("RECRD");
			String caller = request.getParameter("caller");
			sequenceFile(request);
			String recrdParam = GARTANIAUtil.encodeForUrl(GARTANIAUtil.decodeForUrl(recrd));
			String url = "GARTANIA.CtrlWorkFile?pgm=I00041_I00060&slnk=1&RECRD=" + recrdParam;
			// Callers whose name starts with I56004 return to that program's page, and every other
			// caller returns to the work-file controller.
			if (caller != null && caller.startsWith("I56004")) {
				url = "GARTANIA.I56004s?slnk=1&RECRD=" + recrdParam;
			}
			response.sendRedirect(response.encodeRedirectURL(url));
			return;
		} // end if
		doHTML(request, response);
	} // end doGet()

	/**
	 * The template is read in three phases split by marker lines. Header lines up to BEGIN_PAGET
	 * are echoed, lines up to BEGIN_FILL_TABLE become the page template, and lines up to
	 * END_FILL_TABLE become the row template; the rest is echoed after the filled rows. The marker
	 * lines themselves are never written.
	 */
	void doHTML(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// set return type
		response.setContentType("text/html");
		// get the PrintWriter pointer
		PrintWriter out = response.getWriter();
		String userfile_path = "";
		boolean isTableStart = false, isTableEnd = false;
		boolean isPaget = false;
		// fill table
		String output = "", row1 = "", row = "";
		InputStream is = getClass().getResourceAsStream("MRCOrderFields.html");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer paget = new StringBuffer();
		StringBuffer allrows = new StringBuffer();
		while (br.ready() && !isPaget) {
			output = br.readLine();
			// Only a user_file occurrence after the first character counts, so a line that begins
			// with it is echoed unchanged.
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path, "");
				continue;
			}
			// check if page template starts
			if (output.indexOf("BEGIN_PAGET") >= 0) {
				isPaget = true;
				continue;
			}
			// else write to out stream
			out.println(output);
		} // end while ready()
		while (br.ready() && isPaget && !isTableStart) {
			output = br.readLine();
			if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
				isTableStart = true;
				isPaget = false;
				continue;
			}
			// else collect the page template
			paget = paget.append(output + "\n");
		} // end while ready()
		// Row lines are trimmed and joined without separators, so each generated row becomes a
		// single output line.
		while (br.ready() && !isTableEnd && isTableStart) {
			output = br.readLine().trim();
			if (output.lastIndexOf("END_FILL_TABLE") >= 0) {
				isTableEnd = true;
				continue;
			}
			row1 = row1 + output;
		} // end while ready()
		// get the parameter list
		String recrd = request.getParameter("RECRD");
		// get the connection
		String qli = Application.getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		// Both lists are read before the connection is released, and the rows are then built from
		// them in memory.
		List fieldAttrs = FENNELIN03.recordsByRECRD(qli, recrd, conn);
		List fields = FENNELIN02.allRecords(qli, conn);
		disconnect(conn, request);

		Iterator it = fieldAttrs.iterator();
		FENNELIN03 fieldAttr = null;
		int panelSize = fieldAttrs.size();
		int cnt = 1;
		String val = "";
		while (it.hasNext()) {
			fieldAttr = (FENNELIN03) it.next();
			row = row1;
			FENNELIN02 field = FENNELIN02.recordByFIELDFromList(fieldAttr.FIELD, fields);
			String ds = field.FLDDS;
			row = varReplace(row, "F_value", "" + fieldAttr.NUMBR);
			String seqno = "" + fieldAttr.FLDRSQ;
			row = varReplace(row, "F_SEQNO", "" + seqno);
			row = varReplace(row, "F_text", "<b>" + escapeHtml(fieldAttr.FIELD) + "</b> &nbsp; - &nbsp;" + escapeHtml(ds));
			// cnt starts at 1, so the rows alternate one, two, one, two and so on.
			String cls = "one";
			if (cnt % 2 == 0)
				cls = "two";
			cnt++;
			row = varReplace(row, "F_CLASS", cls);

			allrows.append(row + "\n");

		} // end while
		// The page template is filled only after every row is built, because F_size needs the
		// count of field attributes.
		String pt = varReplace(paget.toString(), "F_size", "" + panelSize);
		pt = varReplace(pt, "F_program", "add");
		pt = varReplace(pt, "F_RECRD", GARTANIAUtil.encodeForUrl(recrd));
		String caller = request.getParameter("caller");
		String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		pt = varReplace(pt, "mrc_USER", user);
		pt = varReplace(pt, "mrc_DCT", dct);
		out.println(pt);
		out.println(allrows); // write the table rows out

		// Lines after END_FILL_TABLE are echoed as they are, except that user_file lines are still
		// expanded.
		while (br.ready()) {
			output = br.readLine();
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path);
				continue;
			}
			out.println(output);

		} // end while ready()

	} // end doHTML()

	/**
	 * Each NUMBR in N0_lst gets a FLDRSQ of ten times its position, with one UPDATE per entry, all
	 * for the same RECRD. For "7,3,12", NUMBR 7 gets 10, 3 gets 20 and 12 gets 30.
	 */
	boolean sequenceFile(HttpServletRequest request) {
		String recrd = request.getParameter("RECRD");
		recrd = GARTANIAUtil.decodeForUrl(recrd);
		String s = request.getParameter("N0_lst");
		StringTokenizer token = new StringTokenizer(s, ",");
		Vector vfield = new Vector();
		String tk = "";
		int seq = 0;
		while (token.hasMoreTokens()) {
			tk = token.nextToken();
			seq += 10;
			vfield.add(new MRCOrderRow(tk, seq));
		} // end while
		MRCOrderRow row = null;
		// All tokens are parsed before a connection is opened, so a non-numeric token throws from
		// MRCOrderRow and no row is updated.
		Connection conn = getConn(request, " ");
		String dct = getQualifiedTable("FENNELIN03", request);
		String sql = "UPDATE " + dct + " SET FLDRSQ=? WHERE RECRD=? AND NUMBR=?";
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			Iterator it = vfield.iterator();
			while (it.hasNext()) {
				row = (MRCOrderRow) it.next();
				ps.setInt(1, row.fldrsq);
				ps.setString(2, recrd);
				ps.setInt(3, row.numbr);
				ps.executeUpdate();
			} // end while
			ps.close();
		} catch (SQLException se) {
			System.err.println("Error in sequenceFile(): " + se);
			se.printStackTrace();
			return true;
		} finally {
			disconnect(conn, request);
		}
		return true;
	}// end sequenceFile

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	} // end doPost()

	/**
	 * Replaces the five HTML-special characters with entities, so field names and descriptions
	 * render as text; null is returned unchanged.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<' : sb.append("&lt;"); break;
				case '>' : sb.append("&gt;"); break;
				case '&' : sb.append("&amp;"); break;
				case '"' : sb.append("&quot;"); break;
				case '\'' : sb.append("&#39;"); break;
				default : sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Pairs a field NUMBR from the submitted list with the sequence number assigned to it.
	 */
	class MRCOrderRow {
		int numbr;
		int fldrsq;

		MRCOrderRow(String tk, int seq) {
			numbr = Integer.parseInt(tk);
			fldrsq = seq;
		}
	}

}// end MRCOrderFields
