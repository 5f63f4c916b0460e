/*
 * Servlet filter that turns a URI whose last segment has the form <lib>.<page> into a forward to
 * mrc.ModelServlet, with lib and model parameters and the original query string appended. Before
 * forwarding, it saves the original URI and query on a Visitor stored in the session under
 * "<lib>ses-key-visitor", creating the Visitor if the session has none. init sets the static
 * USE_FILTER flag.
 */
package mrc;

import com.jaldelor.http.Visitor;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

/**
 * Forwards "<lib>.<page>" URIs to mrc.ModelServlet. Other requests go down the chain untouched.
 */
public class GenericAppFilter implements Filter  {
	public static String MRCSIGN2_SIGNURL_KEY = "mrcsignon2.xml_sign_url";
	public static String APP_DD_KEY = "app-dictionary";
	/**
	 * Becomes true once any instance of this filter is initialised.
	 */
	public static boolean USE_FILTER = false;
	
	public GenericAppFilter() {
	}
	
	public void init(FilterConfig filterConfig) throws ServletException {
		USE_FILTER = true;
	}
	
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest)request;
		String uri = httpRequest.getRequestURI();
		String queryStr = httpRequest.getQueryString();
		// For "/app/abc.Orders?x=1": dd is "abc" and page is "Orders", so the request is forwarded
		// to "mrc.ModelServlet?lib=abc&model=Orders&x=1". A URI containing ".Login" anywhere, or
		// one with no dot after its last slash, passes down the chain unchanged.
		int pos = uri.lastIndexOf(".");
		int pos2 = uri.lastIndexOf("/");
		boolean isLogin = uri.contains(".Login");
		boolean hasQuery = (queryStr != null && !queryStr.isEmpty()) ? true : false;
		
		// a ".../<lib>.<page>" URI is forwarded to the generic servlet with lib and model parameters
		if (pos > 0 && pos2 > 0 && pos > pos2 && !isLogin) {
			String dd = uri.substring(pos2 + 1, pos);
			String page = uri.substring(pos+1);
			// A URI already naming ModelServlet continues down the chain instead of being
			// forwarded again.
			if (!page.equals("ModelServlet")) {
				String url = "mrc.ModelServlet?lib=" + dd + "&model=" + page;
				url = hasQuery ? url + "&" +  queryStr : url;
				setOriginalRequestUrl(httpRequest, dd);
				RequestDispatcher dispatcher = request.getRequestDispatcher(url);
				dispatcher.forward(request, response);
				return;
			}
		}
		
		chain.doFilter(request, response);
	}
	
	public void setOriginalRequestUrl(HttpServletRequest request, String lib) {
		String sesKeyVisitor = lib + "ses-key-visitor";
		// getSession(true) creates a session if none exists, so the Visitor can be stored before
		// the forward.
		HttpSession session = request.getSession(true);
		Visitor visitor = (Visitor) session.getAttribute(sesKeyVisitor);
		if (visitor == null) {
			visitor = new Visitor(request);
			visitor.setLibrary(lib);
		}
		
		String url = request.getRequestURI() + ((request.getQueryString() != null) ? ("?" + request.getQueryString()) : "");
		visitor.setAltRequestUrl(url);
		session.setAttribute(sesKeyVisitor, visitor);
	}
	
	@Override
	public void destroy() {
	}
}
