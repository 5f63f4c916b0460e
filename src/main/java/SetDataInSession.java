/*
 * Stores the data_src parameter in the session as sessionDatasource, then redirects to
 * redirect_url. This happens only when both parameters are present and isLocalUrl accepts the
 * target. Otherwise display writes a usage page and nothing is stored.
 */
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;

public class SetDataInSession extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public void doGet(HttpServletRequest request, HttpServletResponse res) throws ServletException, IOException{
		
		HttpSession ses = request.getSession();
		String datasrc  = request.getParameter("data_src");
		String url      = request.getParameter("redirect_url");
		
		
        // The check comes before setAttribute, so a rejected URL leaves the session unchanged.
        if(datasrc==null || url==null || !isLocalUrl(url, request.getServerName())){
            display(res);
            return;
        }

		if(datasrc != null){
			    ses.setAttribute("sessionDatasource",datasrc);
		}
        
        if(url != null){
            res.sendRedirect(res.encodeRedirectURL(url));
        }  

	}

	private static boolean isLocalUrl(String url, String host) {
		// A leading "//" is a scheme-relative URL pointing at another host, so it is refused
		// before parsing.
		if (url.startsWith("//")) {
			return false;
		}
		try {
			URI uri = new URI(url);
			if (uri.isAbsolute()) {
				// An absolute URL passes only with an http or https scheme and a host equal to the
				// request's server name, ignoring case.
				return uri.getScheme().matches("(?i)https?") && host.equalsIgnoreCase(uri.getHost());
			}
			// A relative URL such as "MRCJAVALIB.I00010s" has no authority and passes; unparseable
			// text fails in the catch.
			return uri.getRawAuthority() == null;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	void display(HttpServletResponse res) throws ServletException, IOException{
        res.setContentType("text/html");
        PrintWriter out = res.getWriter();
        out.println("<html><head><title> Set Data In Session Message </title></head> <body>");
        out.println("<h3>This servlet needs these 2 parms:   </h3>");
        out.println("<b>data_src</b>:  the data source string to be stored in session <br/>");
        out.println("<b>redirect_url</b>: the url to direct to after storing data in session  <br/><br/>");
        out.println("Example: <br/>");
        out.println("http://localhost:8011/mrcjava/servlet/SetDataInSession?data_src=as400_remote_DD&redirect_url=MRCJAVALIB.I00010s");
        out.println("</body></html>");
	}
}
