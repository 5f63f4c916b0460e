/*
 * Renders a searchable field lookup page from the MRC924LA.html resource. The header is streamed
 * up to BEGIN_PAGET, the search-bar paget is buffered up to BEGIN_FILL_TABLE, and the row template
 * is collected through the END_FILL_TABLE line. Rows are built from MRC924Lbz.getField into a
 * buffer. The paget is then filled with RETRN, QTYPE and the search fields, and the paget, the
 * rows and the rest of the template are written in that order.
 */
package GARTANIA;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;

/**
 * This class generates on the fly appropriate html page
 */
public class MRC924LA extends GARTANIABaseServlet {

	/**
	 * Column names handed to replaceSearch and initSearch to build the search bar.
	 */
	static final String[] names = {"A.FIELD", "FLDDS" };
	
	/* (non-Java-doc)
	 * @see jakarta.servlet.http.HttpServlet#HttpServlet()
	 */
	public MRC924LA() {
		super();
	}

	/* (non-Java-doc)
	 * @see jakarta.servlet.http.HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	public void doGet (HttpServletRequest request,
								  HttpServletResponse response)
		throws ServletException, IOException {
		 
		 doHTML(request, response);
	}

	public void doHTML (HttpServletRequest request,
								  HttpServletResponse response)
		throws ServletException, IOException {
		 

		response.setContentType("text/html");
		PrintWriter out = response.getWriter();

		String qtype;
		qtype = request.getParameter("QTYPE");

		String retrnp = request.getParameter("RETRN");
		
		
		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;
		String output = "";
		String row1 = "";
		String row = "";
		// Every row's F_V_MR_OFIELD gets this fixed value instead of a request parameter.
		String ofield = "DUM";
		
		String userfile_path = "";
		StringBuffer paget = new StringBuffer();
		InputStream is = this.getClass().getResourceAsStream("MRC924LA.html");
		
		
		BufferedReader br = new BufferedReader(
		 	new InputStreamReader(is));

		
		while (br.ready() && !isPaget) {  // out up to  SEARCH BAR
			output = br.readLine();
			if (output.indexOf("userfile_path") > 0) {
				userfile_path = getStringValue("userfile_path", output, "s");
				userfile_path = cutSpaces(userfile_path);
			}
			else if (output.indexOf("user_file") > 0)  {
				insertUserFile("user_file", output, out, userfile_path, qtype);
			}
			else if (output.indexOf("BEGIN_PAGET") >= 0) {
				isPaget = true;
			}
			else {
				 out.println(output);
			}
		}
		 
		// The paget is buffered because its search placeholders are filled only after the rows are
		// built.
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
		
		// get table row1  between BEGIN_FILL_TABLE and copy of END_FILL_TABLE 
			while (br.ready() && !isTableEnd && isTableStart) {
				// The END_FILL_TABLE line is appended before the test, so it stays in the row
				// template.
				row1 = row1 + br.readLine().trim() + "\n";
			if (row1.lastIndexOf("END_FILL_TABLE") >= 0) {
				isTableEnd = true;
			}
		}
		
		StringBuffer allrows = new StringBuffer();
		
		int retrn = 0;
		if (retrnp != null)	retrn = Integer.parseInt(retrnp);
		MRC924Lbz.Field[] fields = null;
		Connection conn = getConn(request, " ");
		MRC924Lbz bz = new MRC924Lbz();
		
		fields = bz.getField(request, conn);
		disconnect(conn, request);
		String del = "";
 		int i = 0;
		
		// Rows go into a buffer instead of straight to the output, since the paget must be written
		// before them.
		for (int k = 0; k < fields.length; k++ ) {
			row = row1;
			row = varReplace(row, "F_V_MR_SEQNO", "" + fields[k].seq);
			row = varReplace(row, "F_V_MR_FIELD", fields[k].field);
			row = varReplace(row, "F_V_MR_FLDDS", fields[k].fldds);     
			row = varReplace(row, "F_V_MR_FLDLN", fields[k].fldln);
			row = varReplace(row, "F_V_MR_FLDDC", fields[k].flddc);
			row = varReplace(row, "F_V_MR_OFIELD", ofield);
			row = varReplace(row, "class_name", getClassName(i++));
			allrows.append(row + "\n");
		}
		
		// fill in paget 
		String pt = varReplace(paget.toString(), "F_RETRN", (retrn + ""));
		pt = varReplace(pt, "F_QTYPE", qtype == null ? null : GARTANIAUtil.encodeForHtml(qtype));
		pt = varReplace(pt, "F_RETRN", "");   

		String btn = request.getParameter("btn_search");
		// A present btn_search means a search was submitted, so replaceSearch is used; otherwise
		// initSearch sets up the bar's first state.
		if (btn != null) {
			pt = replaceSearch(request, names, pt);
		}
		else {
			pt = initSearch(request, names, pt);
		}
		
			out.println(pt);		
			out.println(allrows.toString());
			
		// The remaining template lines are copied through, with user_file lines expanded without
		// qtype.
		while (br.ready()) {
			output = br.readLine();
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path);
			}
			else {
				out.println(output);
			}
		}				
		
		
	}
	
	
	 public void doPost (HttpServletRequest request,
		 	HttpServletResponse response)
		 	 throws ServletException, IOException {
		 doGet(request, response);
	}
}
