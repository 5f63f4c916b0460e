/*
 * Runs a stored procedure named by the program request parameter, then either redirects or shows
 * an error page. doGet clears the shared errmsg. callObj then builds a CALL statement with one
 * placeholder per request parameter whose name contains "parm", binds each value as a string or a
 * number according to the sixth character of its name, executes it and records any failure in
 * errmsg. On success doGet redirects to redirecturl; otherwise doHTML renders the webcmd.html
 * resource with errmsg filled in. POST is handled the same way as GET.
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
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;

public class WEBCMD extends GARTANIABaseServlet {

	/**
	 * Shared by callObj and doHTML: null or blank means the call succeeded, and any other text is
	 * shown on the page. It lives on the servlet instance, so doGet resets it at the start of
	 * every request.
	 */
	String errmsg = null;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {

		errmsg = null;
		String program = request.getParameter("program");
		if (program == null || program.length() == 0){
			errmsg = "program passed is missing";
			doHTML(request, response);
			return;
		}
		String redirecturl = request.getParameter("redirecturl");

		callObj(program,request);

		// callObj reports failure only through errmsg, so the branch is chosen after it returns:
		// an error shows the page, and success redirects when redirecturl is given or otherwise
		// shows the page with a message.
		if (errmsg != null && errmsg.trim().length() > 0)	{
			// errors
			doHTML(request, response);
		} else {
			if (redirecturl != null && redirecturl.trim().length() > 0) {
				String url = response.encodeRedirectURL(redirecturl);
				response.sendRedirect(url);
			} else {
				errmsg = "No re-direct link to go to!";
				doHTML(request, response);
			}
		}
	}


	public void callObj(String program,HttpServletRequest request)	{

		// Keys come back in sorted order, so the bind order follows the parameter names: parm1a
		// and parm2n give "CALL PROG(?,?)" with the string bound to 1 and the number to 2. The key
		// and value iterators walk the same map in step.
		TreeMap sparms = getFields(request);
		int parmnum = sparms.size();
		Iterator skeys = sparms.keySet().iterator();
		Iterator sval = sparms.values().iterator();

		StringBuffer sb = new StringBuffer();
		sb.append("CALL "+ program + "(");
		for (int i=0; i < parmnum-1; i++) {
			sb.append("?,");
		}
		sb.append("?)");
		System.out.println(" s=" + sb);

		String wrk01 = null;
		String alpha = "y";
		String s = null;
		double n = 0;
		int seq = 0;
		CallableStatement cstmt = null;

		Connection conn = getConn(request," ");
		if (conn == null) {
			errmsg = "Can not get a connection.";
			return;
		}
		try {
			cstmt = conn.prepareCall(sb.toString());
			while (skeys.hasNext()) {
				wrk01 = (String)skeys.next();
				alpha = "y";
				seq++;
				// the parameter type is given by the character after "parm" plus one digit
				if (wrk01.length() >= 6) {
					// For a name like parm1a, substring(5) is "a". A name shorter than six
					// characters keeps the default "y", which the check below rejects, and a
					// longer name such as parm12a yields "2a" and is rejected too.
					alpha = wrk01.substring(5);
				}
				if (!(alpha.equalsIgnoreCase("a") || alpha.equalsIgnoreCase("n"))) {
					//error
					errmsg = "incorrect param specified.";
					// Returning here still runs the finally block, so the connection is released,
					// but the statement is never executed.
					return;
				}
				if (alpha.equalsIgnoreCase("a")) {
					//alpha
					cstmt.registerOutParameter(seq,Types.CHAR);
					s = (String) sval.next();
					// The literal current_user, in any letter case, is replaced by the session
					// user before binding.
					if (s.equalsIgnoreCase("current_user") )
						s = getUserFromSession(request);
					cstmt.setString(seq,s);
					continue;
				}
				else {
					//numeric
					cstmt.registerOutParameter(seq,Types.DECIMAL);
					n = getParmValue(sval.next());
					cstmt.setDouble(seq,n);
					continue;
				}
			}
			cstmt.execute();

			// Only for MRC100WI is the fourth parameter read back. Its trimmed text becomes
			// errmsg, and blank text leaves errmsg null, so doGet treats the call as successful.
			if (program.equals("MRC100WI")) {
				String err = cstmt.getString(4).trim();
				errmsg = (err.length()==0 ? null : err);
			}
		}
		catch (SQLException e0) {
			errmsg = "Exception : " + e0;
			System.err.println(e0);
		}
		finally {
			disconnect(conn, request);
		}

	} // end of callObj

	/**
	 * Parses with Integer.parseInt, so only whole numbers pass: "12" gives 12.0, while "1.5",
	 * blank or a missing value throw, are logged and give 0.
	 */
	public double getParmValue(Object o) {
		String s = (String) o;

		double val=0;
		try {
			val =  Integer.parseInt(s);
		}
		catch (Exception e) {
			log("input parm value is: " + s + ".");
		}
		return val;
	}

	/**
	 * Keeps every request parameter whose name contains "parm" anywhere, not only as a prefix, and
	 * takes the first value of each. The sorted map fixes the placeholder order in callObj.
	 */
	public TreeMap getFields( HttpServletRequest _req) {

		String pName = null;
		String val = null;
		TreeMap treemap = new TreeMap();
		Enumeration pNames = _req.getParameterNames();
		while (pNames.hasMoreElements()){
			pName = (String)pNames.nextElement();
			if ( pName.indexOf("parm") >= 0  ) {
				val = _req.getParameter(pName);
				treemap.put(pName, val);
			}
		}
		return treemap;
	}


	public void doHTML(HttpServletRequest request, HttpServletResponse response)
	throws IOException {

		response.setContentType("text/html");
		PrintWriter out = response.getWriter();

		boolean isTableStart = false;
		boolean isTableEnd = false;
		String userfile_path = "";
		String output = "", ARow = "";
		String row = "";

		// The template is streamed in two passes. Before the BEGIN_FILL_TABLE line, markers are
		// substituted; that marker line itself is dropped. After it, only user_file lines are
		// expanded and the rest is copied as is.
		InputStream is = this.getClass().getResourceAsStream("webcmd.html");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		while (br.ready() && ! isTableStart ) {
			output = br.readLine();
			// Markers are tested with indexOf > 0, so a marker at the very start of a line is not
			// recognised and the line is printed unchanged. userfile_path must appear before any
			// user_file line for its value to be used.
			if (output.indexOf("userfile_path") > 0   ) {
				userfile_path = getStringValue("userfile_path", output, "es");
				userfile_path = cutSpaces(userfile_path);
			} else if (output.indexOf("user_file") > 0    ) {
				insertUserFile("user_file",output, out,userfile_path);
			}  else if (output.indexOf("F_PGM") > 0    ) {
				output = varReplace(output,"F_PGM", "add");
				out.println(output);
			} else if (output.indexOf("F_ERRMSG") > 0    ) {
				output = varReplace(output,"F_ERRMSG", errmsg);
				out.println(output);
			} else if (output.indexOf("BEGIN_FILL_TABLE") >=0) {
				isTableStart = true;
			} else {
				out.println(output);
			}
		}
		while (br.ready()) {
			output = br.readLine();
			if (output.indexOf("user_file") > 0    ) {
				insertUserFile("user_file",output, out,userfile_path);
			} else {
				out.println(output);
			}
		}
	}

	public void doPost(HttpServletRequest request,HttpServletResponse response)
	throws ServletException, IOException  {
		doGet(request, response);
	}

}
