/*
 * Servlet that shows the field-selection page for a query and adds chosen fields to it. doGet
 * picks one of three paths from the request parameters. FUNC=AF adds fields and replays join SQL
 * kept in the session. program=add adds fields, or for summary type S stores the selection in the
 * session, and then redirects. Every other request goes to doHTML, which renders the MRC920D.html
 * template section by section and builds one row per field returned by SelectedFieldsTable. State
 * is shared through the session: join and delete SQL lists, the Application object and a
 * ConditionalNav per query.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Util;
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
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRC920D extends GARTANIABaseServlet {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Search column names, passed to replaceSearch or initSearch when the page header is built.
	 */
	static final String[] names = {"A.FIELD", "FLDDS"};// fields for search

	/** session key - stores field and description array.*/
	static final String SES_sfarr = "sfarr";
 
	private static Logger log = LogManager.getLogger(MRC920D.class);

	public void doGet(final HttpServletRequest request, final HttpServletResponse response)
			throws ServletException, IOException {

		String program = request.getParameter("program");

		String retrnp = request.getParameter("RETRN");
		// Parsed before any branch, so every path needs RETRN to be an integer, or a
		// NumberFormatException is thrown.
		int retrn = Integer.parseInt(retrnp);
		String recrdp = request.getParameter("RECRD");
		String qtype = request.getParameter("QTYPE");
		String caller = request.getParameter("Caller");

		String func = request.getParameter("FUNC");
		// This path writes no response body and sends no redirect.
		if (func != null && func.equals("AF"))
		{
			SelectedFieldsTable sft = new SelectedFieldsTable(qtype, retrn);
			Connection conn = getConn(request, " ");
			String msg = sft.addFieldsToFile(request, conn);			
			// Stored joins are replayed only when addFieldsToFile returns a message; on null they
			// stay in the session.
			if (msg != null) 
			{
				addJoins(request, retrnp, qtype, conn);
			}

			disconnect(conn, request);
			return;
		}//if (func != null && func.equals("AF"))

		// Query string carrying RETRN, QTYPE and RECRD to whichever page the add path redirects
		// to.
		String lnk = "?RETRN=" + retrnp + "&QTYPE=" + qtype + "&RECRD=" + recrdp;

		// Checked before program=add, so a search request always re-renders the page even if
		// program is also set.
		String btn = request.getParameter("btn_search");
		if (btn != null)
		{
			doHTML(request, response);// Display search result
			return;
		}
		if (program != null && program.equals("add"))
		{
			// Default target; it is replaced only when a summary query has a non-empty selection.
			String url = "GARTANIA.MRC920B" + lnk;
			SelectedFieldsTable sft = new SelectedFieldsTable(qtype, retrn);
			Connection conn = getConn(request, " ");
			if (qtype.equals("S"))
			{
				HashMap sfarr = sft.getSelectedFieldsForSummary(request, conn);
				// With an empty map the session is left untouched and the redirect goes back to
				// MRC920B.
				if (!sfarr.isEmpty()) {
					HttpSession ses = request.getSession(true);
					ses.setAttribute(SES_sfarr, sfarr);
					String sametable = Util.getRequestParam(request, "sametable", "");
					if (sametable.equals("Y"))
					{
						lnk = lnk.trim() + "&sametable=Y";
					}
					String filep = Util.getRequestParam(request, "FILEN", "");
					if (!filep.equals(""))
					{
						lnk = lnk.trim() + "&FILEN=" + filep;
					}
					url = "GARTANIA.MRC920DS" + lnk;
				}//if (!sfarr.isEmpty())
			}
			else {
				String msg = sft.addFieldsToFile(request, conn);
				// On "nofld" the delete SQL list kept by MRC920Cbz is run to back out joins,
				// except when the caller is MRC920B.
				if (msg != null && msg.equals("nofld")) {
					// No fields are added, backup join.
					if (caller == null || !caller.equals("MRC920B")) {
						HttpSession ses = request.getSession();

						List deleteSqls = (List) ses.getAttribute(MRC920Cbz.SES_KEY_DELSQL);
 
						backupJoin(deleteSqls, conn);
					}
				}

			}
			// The connection is released before the redirect is sent.
			disconnect(conn, request); 
			response.sendRedirect(response.encodeRedirectURL(url));

			return;
		}//if (program.equals("add"))

		doHTML(request, response);
	}
	
	static void addJoins(HttpServletRequest request, String retrnp, String qtype, Connection conn) {
		// The key combines query type and return number; for example, QTYPE "Q" and RETRN "5" give
		// SES_KEY_ADDJOINS + "Q5".
		String joinkey = MRC920Cbz.SES_KEY_ADDJOINS + qtype + retrnp;
		HttpSession ses = request.getSession();
		List<String> joinSqls = (List) ses.getAttribute(joinkey);

		if (joinSqls == null) {
			return;
		}
		// Removed before execution, so a stored list is replayed at most once, even if a statement
		// fails.
		ses.removeAttribute(joinkey);
 
		try {
			Statement stmt = conn.createStatement();
			for (String sql : joinSqls) {
				// Runs in list order; an SQLException stops the remaining statements and is only
				// logged.
				int affected = stmt.executeUpdate(sql);
				log.info(affected + " record affected when executting: " + sql); 
			}// for(String sql: joinSqls)
		} catch (SQLException e) {
			log.error(e.getMessage(), e); 
		}

	}

	/**
	 * A null list does nothing; otherwise each statement runs in order, and the first failure
	 * skips the rest.
	 */
	void backupJoin(List sqls, Connection conn) {
		if (sqls == null) return;
		try {
			Statement stmt = conn.createStatement();
			int n = sqls.size();
			for (int i = 0; i < n; ++i) {
				String sql = (String) sqls.get(i);
				stmt.executeUpdate(sql);
				System.out.println("Back up join: " + sql);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	void doHTML(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String retrnp = request.getParameter("RETRN");
		String recrd = request.getParameter("RECRD");
		String qtype = request.getParameter("QTYPE");
		String caller = request.getParameter("Caller");
		
		

		String sametable = Util.getRequestParam(request, "sametable", "");
		String filenp = Util.getRequestParam(request, "FILEN", "");

		// Back target written into F_BACKPGM: MRC920B unless the caller is MRC920A.
		String pgm = "GARTANIA.MRC920B";
		if (caller != null && caller.equals("MRC920A")) {
			pgm = "GARTANIA.MRC920A";
		}

		int retrn = Integer.parseInt(retrnp);

		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;
		String output = "", Arow = "",row = "";
		String userfile_path = "";

		StringBuffer paget = new StringBuffer();
		InputStream is = getClass().getResourceAsStream("MRC920D.html");

		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		// Copies header lines to the output until the BEGIN_PAGET marker, whose own line is
		// dropped; a userfile_path line sets the path that later user_file lines expand with. Both
		// checks use indexOf > 0, so a token at column 0 is not matched.
		while (br.ready() && !isPaget) {
			output = br.readLine();
			if (output.indexOf("userfile_path") > 0) { // find userfile_path
				userfile_path = getStringValue("userfile_path", output, "s");
				userfile_path = cutSpaces(userfile_path);
			}
			else {
				if (output.indexOf("user_file") > 0) {// find user_file
					insertUserFile("user_file", output, out, userfile_path, qtype);
				}
				else { // not found
					if (output.indexOf("BEGIN_PAGET") >= 0) {
						isPaget = true;
					}
					else {
						out.println(output);
					}
				}
			}

		}

		// Buffers the page section between BEGIN_PAGET and BEGIN_FILL_TABLE; it is printed only
		// after all placeholders are replaced.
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

		// Collects the trimmed row template between BEGIN_FILL_TABLE and END_FILL_TABLE; it is
		// copied once for each field.
		while (br.ready() && !isTableEnd && isTableStart) {
			output = br.readLine();

			if (output.indexOf("END_FILL_TABLE") >= 0) {
				isTableEnd = true;
				break;
			}
			Arow = Arow + output.trim() + "\n";
		}

		StringBuffer allrows = new StringBuffer();
		// Get field from current table
		SelectedFieldsTable sft = new SelectedFieldsTable(qtype, retrn);

		Connection conn = getConn(request, " ");
		Iterator table = sft.getSelectedFieldsTable(request, conn);

		String desc = getAppDescription(request);
		String ds = GARTANIAUtil.getFileDesc(recrd, conn, request);

		// The connection is closed before the field iterator is read.
		disconnect(conn, request);

		desc = MrcUtil.desc30(desc);

		HttpSession session = request.getSession();
		String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrnp;
		// Must be in the session under keynav001_<userLib>_<qtype>_<retrn>, or setCurrentSettings
		// throws NullPointerException.
		ConditionalNav navObj = (ConditionalNav) session.getAttribute(appKey);
		navObj.setCurrentSettings(2); // set page settings

		SelectedField sf = null;

		String fieldSelected = "N";
		// in picks the row style through getClassName, starting at 0; idnum is a 1-based row
		// number.
		int in = 0, idnum = 0;
		while (table.hasNext()) {

			String mrAdd = "<i title=\"Select field\" class=\"icon-plus icon-large\"></i>";

			sf = (SelectedField) table.next();
			String chk = sf.checkBox;
			// A checkbox starting with "&nbsp" marks an already selected field: it gets no add
			// icon and sets F_FIELDSEL to Y.
			if (chk.startsWith("&nbsp")) {
				// Once any row is already selected, F_FIELDSEL stays Y for the whole page.
				fieldSelected = "Y";
				mrAdd = "";
			}
			else if (sf.checkBox.startsWith("<span>")) { // Selected again
				mrAdd = "<i title=\"Field selected. Selected again.\" class=\"icon-plus icon-large select-again\"></i>";
			}

			idnum++;
			row = Arow;			

			row = varReplace(row, "F_V_MR_check", sf.checkBox);			
			row = varReplace(row, "F_V_MR_add", mrAdd);			
			row = varReplace(row, "F_V_MR_idnum", "" + idnum);			
			row = varReplace(row, "F_V_MR_FIELD", sf.FIELD);			
			row = varReplace(row, "F_V_MR_FLDDS", sf.FLDDS);			
			row = varReplace(row, "F_V_MR_FLDLEN", "" + sf.FLDLN);			
			row = varReplace(row, "F_V_MR_FLDDEC", sf.FLDDC);			
			row = varReplace(row, "F_V_MR_PACKED", sf.PACKD);			
			row = varReplace(row, "class_name", getClassName(in++));
			
			allrows.append(row + "\n");
		}// while (table.hasNext())

		// Request-supplied values are HTML-encoded before substitution; a missing Caller becomes
		// an empty string.
		String pt = varReplace(paget.toString(), "F_RETRN", "" + retrn);			
		pt = navObj.setNavobj(null, request, 2, pt);			
		pt = varReplace(pt, "F_QTYPE", htmlEncode(qtype));			
		pt = varReplace(pt, "F_RECRD", htmlEncode(recrd));			
		pt = varReplace(pt, "F_PGM", "add");			
		caller = (caller == null) ? "" : caller;
		pt = varReplace(pt, "F_Caller", htmlEncode(caller));			
		pt = varReplace(pt, "F_FIELDSEL", fieldSelected);			
		pt = varReplace(pt, "F_BACKPGM", pgm);			
		String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		pt = varReplace(pt, "mrc_USER", user);			
		pt = varReplace(pt, "mrc_DCT", dct);			
		pt = varReplace(pt, "F_FILNM", ds);			
		pt = varReplace(pt, "F_DESC", desc);			
		pt = varReplace(pt, "F_SAMETABLE", htmlEncode(sametable));			
		pt = varReplace(pt, "F_FILEN", htmlEncode(filenp));			

		pt = replaceNavSubstitutions(pt, navObj);
		
		// On a search the boxes are refilled with the submitted values; otherwise initSearch sets
		// their starting state.
		String btn = request.getParameter("btn_search");
		if (btn != null)
		{
			pt = replaceSearch(request, names, pt);
		} else {
			pt = initSearch(request, names, pt);
		}
		 
		// Output order is header lines, the filled page section, all rows, and then the template
		// tail.
		out.println(pt);
		out.println(allrows.toString());

		// Lines after END_FILL_TABLE go through navigation substitution and are printed; user_file
		// lines use the overload without a query type.
		while (br.ready()) {
			output = br.readLine();			
			output = navObj.setNavobj(null, request, 2, output);
			if (output.indexOf("user_file") > 0) {				
				insertUserFile("user_file", output, out, userfile_path);
			}
			else {
				out.println(output);
			}
		}

		br.close();
		is.close();

	} // End doHTML(request, response);

	
	/**
	 * A null input returns null. For example, a<"b" becomes a&lt;&quot;b&quot;.
	 */
	private static String htmlEncode(String s) {
		if (s == null) return null;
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

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST is handled exactly as GET.
		doGet(request, response);
	}
}
