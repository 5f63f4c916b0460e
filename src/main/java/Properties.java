/*
 * Servlet page that changes one entry of the shared static MrcJDBCConnPool.releaseAll array, then
 * lists either the JVM system properties or the installed font family names, followed by the local
 * host's address and name. GET and POST both go to Dohtml, which applies any update from the
 * request before it renders, so the page always shows the new setting. main prints the system
 * properties to standard error.
 */
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import rendanix.MrcJDBCConnPool;

/** Display the system properties.
 *
 */
public class Properties extends HttpServlet {
	private static final long		serialVersionUID = 2215509413169143923L;

public void						doPost(HttpServletRequest request, 
	HttpServletResponse response) 
	throws ServletException, IOException 
	{
	Dohtml(request, response);
	}

public void						doGet(HttpServletRequest request, 
	HttpServletResponse response) 
	throws ServletException, IOException 
	{
	Dohtml(request, response);
	}

/**
 * Request parameters: connupd (the new value), jt400 (1 picks array index 1, otherwise 0) and font
 * (1 lists fonts instead of properties).
 */
void							Dohtml(HttpServletRequest request, 
	HttpServletResponse response)
	{
	response.setContentType("text/html");
	try { 
		PrintWriter out = response.getWriter(); 
		String p = request.getParameter("connupd");
		int dindex = 0;
		if (p != null) {
			// Non-numeric input throws NumberFormatException, which is not caught here because
			// only IOException is handled.
			int opt = Integer.parseInt(p);
			String p1 = request.getParameter("jt400");
			if (p1 != null && Integer.parseInt(p1) == 1){
				dindex = 1;
				}
			// The array is static, so this change affects every request and every user of the
			// pool.
			MrcJDBCConnPool.releaseAll[dindex] = opt;
			}
		out.println("<html><head><title>System Properties</title></head>");
		out.println("<body>");
		out.println("<form  method=POST ACTION=Properties >");
		out.println("<br><br>iSeries JDBC Connection Pool Lock Control:");
		out.println("<br><br>For Native Driver=" + (MrcJDBCConnPool.releaseAll[0] == 0 ? "Default" : "Keep Shared Locks"));
		out.println("<br>For jt400 Driver=" + (MrcJDBCConnPool.releaseAll[1] == 0 ? "Default" : "Keep Shared Locks"));
		out.println("<br><br>To Update:");
		out.println("<br><select name=connupd >");
		out.println("<option value=0>Default</option>");
		// Preselects the option from the entry just updated, or from index 0 when the box was not
		// ticked.
		if (MrcJDBCConnPool.releaseAll[dindex] == 1) {
			out.println("<option value=1 selected>Keep Shared Locks</option>");
			}
		else {
			out.println("<option value=1 >Keep Shared Locks</option>");
			}
		out.println("</select>");
		if (dindex == 1){
			out.println("For IBM Java Tool Box<input type=checkbox name=jt400 value=1 checked />");
			}
		else {
			out.println("For IBM Java Tool Box<input type=checkbox name=jt400 value=1  />");
			}
		out.println("<br><br><input type=submit name=go value=GO><br><br>");
		// The listing defaults to system properties unless font is exactly 1.
		p = request.getParameter("font");
		boolean showSysp = true;
		if (p != null && Integer.parseInt(p) == 1) {
			showSysp = false;
			}
		if (showSysp) {
			out.println("<input type=radio name=font value=0 checked> System Properties");
			out.println("<input type=radio name=font value=1> Font Available Family Names");
			}
		else {
			out.println("<input type=radio name=font value=0 > System Properties");
			out.println("<input type=radio name=font value=1 checked> Font Available Family Names");
			}
		out.println("</form>");
		if (showSysp) {
			out.print("<h1>System.properties</h1>");
			java.util.Properties props = System.getProperties();
			Enumeration i = props.propertyNames();
			while (i.hasMoreElements()) {
				String name = (String) i.nextElement();
				out.print("<br> "+name+": ");
				out.print(props.getProperty(name));
				}
			}
		else {
			out.print("<h1>System Font Available Family Names</h1>");
			// Needs a usable local graphics environment; the null check guards the array.
			String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			if (fonts != null) {
				for (int i = 0; i < fonts.length; i++) {
					out.print("<br> " + fonts[i]);
					}
				}
			}
		// A lookup failure is reported on the page so the closing tags are still written.
		try {
			out.print("<br><h1> Net State </h1><br> ");
			InetAddress localaddr = InetAddress.getLocalHost();
 			out.println("local Host IP Address : " + localaddr.getHostAddress( ));
			out.println("-local Host name   : " + localaddr.getHostName( ));
			out.println();
			}
		catch(UnknownHostException e){
			out.println("Can't detect localhost : " + e);
			} 
		out.print("</body></html>");
		}
	catch (IOException e) {
		}
	}

/**
 * Lists the same properties as the page, one "name: value" per line.
 */
public static void				main(String args[]) {
	java.util.Properties props = System.getProperties();
	Enumeration i = props.propertyNames();
	while (i.hasMoreElements()) {
		String name = (String) i.nextElement();
		System.err.print(name + ": ");
		System.err.println(props.getProperty(name));
		}
	}

}
