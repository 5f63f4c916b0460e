/*
 * Renders a field lookup page for an application file. The template is MRC924LC.html when OF is
 * "C" and MRC924L.html otherwise. The header is streamed with QTYPE and RETRN substituted until
 * BEGIN_FILL_TABLE, and the row template is collected up to and including the END_FILL_TABLE line.
 * MRC924Lbz.getField supplies the fields, each one fills a copy of the template, and the rest of
 * the template follows.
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
 * regarding  Look up a field in appliction file.
 */
public class MRC924L extends GARTANIABaseServlet {

	/* (non-Java-doc)
	 * @see jakarta.servlet.http.HttpServlet#HttpServlet()
	 */
	public MRC924L() {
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

		boolean isTableStart = false;
		boolean isTableEnd = false;
		String userfile_path;
		userfile_path = "";
		String output = "";
		String row1 = "";
		String row = "";
		InputStream is; 
		String of;
		String qtype;
		qtype = request.getParameter("QTYPE");

		
		String retrnp = request.getParameter("RETRN");
		String ofield = request.getParameter("OFIELD");
		// OF must be present, because equals is called on it directly to choose the template.
		of = request.getParameter("OF");
		
		// Open an input stream
		if (of.equals("C")) {
			is = this.getClass().getResourceAsStream("MRC924LC.html");
	
		}
		else {
			is = this.getClass().getResourceAsStream("MRC924L.html");		
		}
		// Create a buffered reader
		BufferedReader br = new BufferedReader(
		 	new InputStreamReader(is));
		
		// read file and output to user
		while (br.ready() && !isTableStart) {
			output = br.readLine();
			// Markers are matched only past column 0, since the test is indexOf > 0.
			if (output.indexOf("userfile_path") > 0) {
				userfile_path = getStringValue("userfile_path", output, "/gartania/mrcclasses");
				userfile_path = cutSpaces(userfile_path);
			}
			else if (output.indexOf("user_file") > 0)  {
				insertUserFile("user_file", output, out, userfile_path, qtype);
			}
			else if (output.indexOf("F_QTYPE") > 0) { 
				output = varReplace(output, "F_QTYPE", htmlText(qtype));	
				output = varReplace(output, "F_RETRN", htmlText(retrnp));	
			 	out.println(output);
			}
			else if (output.indexOf("F_DESC") > 0) { 
				output = varReplace(output, "F_RETRN", htmlText(retrnp));	
			 	out.println(output);
			}
			else if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
				isTableStart = true;
			}
			else {
				 out.println(output);
			}
		}
		
		// read lines listing the options for each item
		while (br.ready() && !isTableEnd && isTableStart) {
			// Each line is appended before the marker test, so the END_FILL_TABLE line itself
			// becomes part of the row template.
			row1 = row1 + br.readLine().trim() + "\n";
			if (row1.lastIndexOf("END_FILL_TABLE") >= 0) {
				isTableEnd = true;
			}
		}
		int retrn = 0;
		if (retrnp != null)	retrn = Integer.parseInt(retrnp);
		MRC924Lbz.Field[] fields = null;
		Connection conn = getConn(request, " ");
		MRC924Lbz bz = new MRC924Lbz();
		
		// The field list is read using the request's own parameters, and the connection is
		// released before the rows are written.
		fields = bz.getField(request, conn);
		disconnect(conn, request);
		String del = "";
 		int i = 0;
		for (int k = 0; k < fields.length; k++ ) {
			row = row1;
			row = varReplace(row, "F_V_MR_SEQNO", "" + fields[k].seq);
			row = varReplace(row, "F_V_MR_FIELD", fields[k].field);
			row = varReplace(row, "F_V_MR_FLDDS", fields[k].fldds);     
			row = varReplace(row, "F_V_MR_FLDLN", fields[k].fldln);
			row = varReplace(row, "F_V_MR_FLDDC", fields[k].flddc);
			// The request's OFIELD and OF values are HTML-encoded into every row, and a null value
			// passes through as null.
			row = varReplace(row, "F_V_MR_OFIELD", htmlText(ofield));
			row = varReplace(row, "F_N", htmlText(of));
			row = varReplace(row, "class_name", getClassName(i++));
			out.println(row);
		}

		// Everything after the table block is copied through, with user_file lines expanded.
		while (br.ready()) {
			output = br.readLine();
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path);
			}
			else {
				out.println(output);
			}
		}
	 	br.close();
		is.close();
	}
	
	/**
	 * @see jakarta.servlet.http.HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	 public void doPost (HttpServletRequest request,
								 HttpServletResponse response)
		 throws ServletException, IOException {
		 doGet(request, response);
	 }

	/**
	 * Encodes for HTML but keeps null as null, so a missing parameter reaches varReplace
	 * unchanged.
	 */
	private static String htmlText(String s) {
		return s == null ? null : GARTANIAUtil.encodeForHtml(s);
	}



}
