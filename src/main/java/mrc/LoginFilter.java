/*
 * Intercepts every request it is mapped to. It sets UTF-8 when no encoding was sent, and copies
 * the JSESSIONID cookie into a Base64-encoded MRCSESSIONID cookie when an MPSESSIONID cookie is
 * present. It then rewrites suffixed URIs such as LIB.Login, LIB.Dxxx or LIB.Explorer into
 * internal forwards that carry the library name as lib. The sections are tried in a fixed order,
 * and the first match forwards and returns, so the order decides which servlet wins. Requests no
 * section claims go down the chain, with error handling chosen by the suppress_errors property.
 * doFilter relies on config, which init must have stored.
 */
package mrc;

import com.jaldelor.error.CustomError;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.ServersideCallException;
import com.jaldelor.util.AppRuntimeProperties;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoginFilter implements Filter{

	/**
	 * Set by init and used by every forward to look up a dispatcher, so doFilter cannot run before
	 * init.
	 */
	private FilterConfig config = null;
	public static String MRCSIGN2_SIGNURL_KEY = "mrcsignon2.xml_sign_url";
	public static String APP_DD_KEY = "app-dictionary";
	/**
	 * Static and only set true in init, so it records for the whole class that some instance was
	 * initialised.
	 */
	public static boolean USE_FILTER = false;
	
	private static final Logger log = LogManager.getLogger(LoginFilter.class);

	
	@Override
	public void destroy() {
	}


	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		
		// The encoding must be set before any parameter is read, which Util.getRequestParam below
		// does; an encoding the client sent explicitly is kept.
		String encode = request.getCharacterEncoding();
		 if( encode == null ){
			 try {
				request.setCharacterEncoding("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		 }
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		// getSession() creates a session when none exists, so every filtered request ends up with
		// one.
		HttpSession ses = httpRequest.getSession();
		String uri = httpRequest.getRequestURI();
		
		Cookie[] cookies = httpRequest.getCookies();
		 boolean isDev = false;
		String sessID = null;
		String encSessID = null;
		 if( cookies != null ) {
			 for( Cookie cookie : cookies ) {
				 // An MPSESSIONID cookie only raises the flag; its value is not used.
				 if( cookie.getName().equals("MPSESSIONID") ) {
					 isDev = true;
				 }else if( cookie.getName().equals("JSESSIONID") ) {
					 sessID = cookie.getValue();
					 // Example: a JSESSIONID of ABC becomes QUJD. If several JSESSIONID cookies
					 // arrive, the last one wins.
					 encSessID = Base64.getEncoder().encodeToString(sessID.getBytes(StandardCharsets.UTF_8));
				 }
			 }
		 }

		 int servletVersion = ses.getServletContext().getMajorVersion();
		 
		 // Both cookies must be present; otherwise no MRCSESSIONID is written.
		 if( isDev && sessID != null ) {
			 Cookie c = new Cookie("MRCSESSIONID",encSessID);

			 
			 // Cookie.setHttpOnly exists from Servlet 3.0 on, hence the major-version check.
			 if( servletVersion >= 3 ) { 
				 c.setHttpOnly(true);
			 }
			 
			 c.setPath("/");
			 // A negative max age makes this a browser-session cookie that is not persisted.
			 c.setMaxAge(-1);
			 
			 httpResponse.addCookie(c);
		 }

		/*******************************************************/
		/*                      Login stuff                    */
		/*******************************************************/
		String app = Util.getRequestParam(httpRequest, "app", null);
		
		// pos2 is reused by the model section below, so it is computed even when the URI does not
		// end in .Login.
		int pos  = uri.lastIndexOf(".Login");
		int pos2 = uri.lastIndexOf("/");
		// Both positions must be past index 0, so a URI like /LIB.Login, whose slash is at 0, is
		// skipped.
		if( pos > 0 && pos2 > 0 ){
			// Example: /ctx/servlet/LIB.Login gives dd LIB, the text between the last slash and
			// the suffix.
			String dd 	= uri.substring(pos2 + 1, pos);
			String sesKeyVisitor = dd+"ses-key-visitor";
			// Visitors are kept per library under the library name followed by ses-key-visitor,
			// the same key setOriginalRequestUrl writes.
			Visitor visitor = (Visitor)ses.getAttribute(sesKeyVisitor);
			if( visitor != null ){
				String user = visitor.getLoginUser();
				if( user != null ){
					String signurl = visitor.getLoginConfig().signonPassPage;
					// An app parameter overrides the configured pass page; with dd LIB and app=X,
					// the redirect goes to LIB.X, relative to the current path.
					if( app != null ) {
						String directUrl = dd+"."+app;
						signurl = directUrl;
					}
					// With no pass page configured and no app given, an already signed-in user
					// falls through to the login forward below.
					if( signurl != null ){
						httpResponse.sendRedirect( signurl  );
						return;
					}
				}
			}
			
			String errorMessage = Util.getRequestParam(httpRequest, "error_message", null);
			String errorParm = "";
			if( errorMessage != null && !errorMessage.equals("")) {
				errorParm = "&error_message="+errorMessage;
			}
			// Login URIs for the mrc library itself are not forwarded here; they continue through
			// the later sections and the chain.
			if( !dd.equals("mrc") ){
				int pos3 = uri.indexOf("/servlet");
				// Falls back to /apps when there is no /servlet segment; only a match past index 0
				// sets root.
				pos3 = pos3 < 0 ? uri.indexOf("/apps") : pos3;
				String newContext = AppRuntimeProperties.getProperty("context_redirect_new");
				String root = "";
				if( pos3 > 0 ) {
					// Example: /ctx/servlet/LIB.Login gives pos3 4 and root /servlet, so the
					// forward goes to /servlet/mrc.Login?loginfilter=y&lib=LIB.
					root = uri.substring(pos3, pos2);
				}else if( newContext != null && !newContext.isEmpty() ) {
				}
				String url = root + "/mrc.Login?loginfilter=y&lib=" + dd+errorParm;
				if( app != null ) {
					url += "&app="+app;
				}
				
				ServletContext context = config.getServletContext();
				RequestDispatcher dispatcher = context.getRequestDispatcher(url);
				// forward dispatches inside this context on the server, so the browser URL stays
				// unchanged.
				dispatcher.forward(request, response);
				return;
			}
		}
		
		/*******************************************************/
		/*      Model stuff  /mrc/Query;Table of Query       */
		/*******************************************************/
		int indexOfDot = uri.indexOf(".", pos2);
		// DataStore URIs are excluded here so they reach the DataStore section instead.
		if( indexOfDot >= 0 && !uri.contains("DataStore") ){
			String model = uri.substring(indexOfDot+1);
			String qtype = model.substring(0,1);
			// Only suffixes starting with an uppercase D are models; Dx and Dashboard, in any
			// case, are left for later handling. Example: /ctx/servlet/LIB.D00010s forwards to
			// /servlet/mrc.ModelServlet?lib=LIB&model=D00010s.
			if( qtype.equals("D") && !model.toLowerCase().equals("dx") && !model.toLowerCase().equals("dashboard") ){
				String dd 	= uri.substring(pos2 + 1, indexOfDot);
				int pos3 = uri.indexOf("/servlet");
				String root = "";
				if( pos3 > 0 ) {
					root = uri.substring(pos3, pos2);
				}
				// The original URL is recorded in the library's visitor before forwarding, because
				// after a forward the target sees the forwarded URI instead.
				this.setOriginalRequestUrl( httpRequest, dd );
				
				String url = root + "/mrc.ModelServlet?lib=" + dd+"&model="+model;
				ServletContext context = config.getServletContext();
				RequestDispatcher dispatcher = context.getRequestDispatcher(url);
				dispatcher.forward(request, response);
				return;
			}
		}
		
		/*******************************************************/
		/*                      Explorer stuff                 */
		/*******************************************************/
		pos  = uri.lastIndexOf(".Explorer");
		pos2 = uri.lastIndexOf("/");
		if( pos > 0 && pos2 > 0 ){
			String dd 	= uri.substring(pos2 + 1, pos);
			int pos3 = uri.indexOf("/servlet");
			String root = "";
			if( pos3 > 0 ) {
				root = uri.substring(pos3, pos2);
			}
			this.setOriginalRequestUrl( httpRequest, dd );
			
			String url = root + "/mrc.AnalyticsServlet?lib=" + dd;
			ServletContext context = config.getServletContext();
			RequestDispatcher dispatcher = context.getRequestDispatcher(url);
			dispatcher.forward(request, response);
			return;
		}
		
		/*******************************************************/
		/*                  RowLevelSecruity stuff             */
		/*******************************************************/
		pos  = uri.lastIndexOf(".RowLevelSecurity");
		pos2 = uri.lastIndexOf("/");
		if( pos > 0 && pos2 > 0 ){
			String dd 	= uri.substring(pos2 + 1, pos);
			int pos3 = uri.indexOf("/servlet");
			String root = "";
			if( pos3 > 0 ) {
				root = uri.substring(pos3, pos2);
			}
			
			// The original query string is carried over after lib, so the target sees both.
			String url = root + "/mrc.RowLevelSecurity?lib=" + dd + "&" + httpRequest.getQueryString();
			ServletContext context = config.getServletContext();
			RequestDispatcher dispatcher = context.getRequestDispatcher(url);
			dispatcher.forward(request, response);
			return;
		}
		
		/*******************************************************/
		/*             OAuth Callback stuff                    */
		/*******************************************************/
		pos  = uri.lastIndexOf(".OAuthCallback");
		pos2 = uri.lastIndexOf("/");
		if( pos > 0 && pos2 > 0 ){
			String dd 	= uri.substring(pos2 + 1, pos);
			int pos3 = uri.indexOf("/servlet");
			String root = "";
			if( pos3 > 0 ) {
				root = uri.substring(pos3, pos2);
			}
			
			String url = root + "/oauth-callback?lib=" + dd + "&" + httpRequest.getQueryString();
			ServletContext context = config.getServletContext();
			RequestDispatcher dispatcher = context.getRequestDispatcher(url);
			dispatcher.forward(request, response);
			return;
		}
		
		/*******************************************************/
		/*             OAuthorize Authorize stuff              */
		/*******************************************************/
		pos  = uri.lastIndexOf(".OAuthorize");
		pos2 = uri.lastIndexOf("/");
		if( pos > 0 && pos2 > 0 ){
			String dd 	= uri.substring(pos2 + 1, pos);
			int pos3 = uri.indexOf("/servlet");
			String root = "";
			if( pos3 > 0 ) {
				root = uri.substring(pos3, pos2);
			}
			
			String url = root + "/oauth-authorize?lib=" + dd + "&" + httpRequest.getQueryString();
			ServletContext context = config.getServletContext();
			RequestDispatcher dispatcher = context.getRequestDispatcher(url);
			dispatcher.forward(request, response);
			return;
		}

		/*******************************************************/
		/*                        Views stuff                  */
		/*******************************************************/
		pos  = uri.toLowerCase().lastIndexOf(".dx");
		pos2 = uri.lastIndexOf("/");
		if( pos > 0 && pos2 > 0 ){
			String dd 	= uri.substring(pos2 + 1, pos);
			int pos3 = uri.indexOf("/servlet");
			String root = "";
			if( pos3 > 0 ) {
				root = uri.substring(pos3, pos2);
			}
			this.setOriginalRequestUrl( httpRequest, dd );
			
			String url = root + "/mrc.AnalyticsServlet?vue=1&lib=" + dd;
			ServletContext context = config.getServletContext();
			RequestDispatcher dispatcher = context.getRequestDispatcher(url);
			dispatcher.forward(request, response);
			return;
		}
		
		/*******************************************************/
		/*                        DataStore stuff              */
		/*******************************************************/
		pos  = uri.lastIndexOf(".DataStore");
		pos2 = uri.lastIndexOf("/");
		if( pos > 0 && pos2 > 0 ){
			String dd 	= uri.substring(pos2 + 1, pos);
			int pos3 = uri.indexOf("/servlet");
			String root = "";
			if( pos3 > 0 ) {
				root = uri.substring(pos3, pos2);
			}
			
			String url = root + "/DataStore?lib=" + dd;
			ServletContext context = config.getServletContext();
			RequestDispatcher dispatcher = context.getRequestDispatcher(url);
			dispatcher.forward(request, response);
			return;
		}
		
		/*******************************************************/
		/*                          Quicklist stuff            */
		/*******************************************************/
		pos  = uri.lastIndexOf(".Quicklist");
		pos2 = uri.lastIndexOf("/");
		if( pos > 0 && pos2 > 0 ){
			String dd 	= uri.substring(pos2 + 1, pos);
			int pos3 = uri.indexOf("/servlet");
			String root = "";
			if( pos3 > 0 ) {
				root = uri.substring(pos3, pos2);
			}
			
			String url = root + "/Quicklist?lib=" + dd;
			ServletContext context = config.getServletContext();
			RequestDispatcher dispatcher = context.getRequestDispatcher(url);
			dispatcher.forward(request, response);
			return;
		}
		
		
		/*******************************************************/
		/*                          PasswordReset stuff            */
		/*******************************************************/
		pos  = uri.lastIndexOf(".PasswordReset");
		pos2 = uri.lastIndexOf("/");
		if( pos > 0 && pos2 > 0 ){
			String dd 	= uri.substring(pos2 + 1, pos);
			int pos3 = uri.indexOf("/servlet");
			// The + binds before ?:. So mrc with /servlet forwards the URI from /servlet on, and
			// any other library becomes root plus /mrc plus the suffix. Example:
			// /ctx/servlet/LIB.PasswordReset gives /servlet/mrc.PasswordReset.
			String convertedUri = ("mrc".equals(dd) && pos3 > 0)? uri.substring(pos3) : (pos3 < 0 ? "" : uri.substring(pos3, pos2)) + "/mrc" + uri.substring(pos);
			HttpServletRequest req = (HttpServletRequest) request;
			// GET requests for the reset-request page carry the library as dd, replacing any text
			// after a question mark.
			if( req.getMethod().equalsIgnoreCase("GET") && uri.lastIndexOf(".PasswordResetRequest") > 0 ) {
				int qsPos = convertedUri.lastIndexOf("?");
				if( qsPos > 0 )
					convertedUri = convertedUri.substring(0, qsPos) + "?dd=" + dd;
				else
					convertedUri = convertedUri + "?dd=" + dd;
			}
			
			RequestDispatcher dispatcher = config.getServletContext().getRequestDispatcher(convertedUri);
			dispatcher.forward(request, response);
			return;
		}
			

		//	Check if there is a error handler for an error
		String suppress_errors = AppRuntimeProperties.getProperty( "suppress_errors" ); 
		if( !Objects.equals(suppress_errors, "true") ){
			try {
				 chain.doFilter(request, response);
			}catch( ServersideCallException e ) {
				httpResponse.setStatus(e.getStatusCode());
	            httpResponse.setContentType("application/json");
	            httpResponse.getWriter().write(e.getJsonMessage());
			}
			return;
		}
		try {
			 chain.doFilter(request, response);
		}catch( ServersideCallException e ) {
			httpResponse.setStatus(e.getStatusCode());
            httpResponse.setContentType("application/json");
            httpResponse.getWriter().write(e.getJsonMessage());
		} catch( Exception ex ){
			CustomError customError = new CustomError();
			String msg = customError.doError((HttpServletResponse) response, ex);
			if( msg == null )chain.doFilter(request, response);
		}
	}

	/** Store the request URL in the session visitor of the library **/
			
	public void setOriginalRequestUrl( HttpServletRequest request, String lib ){
		// Uses the same key as the login section, so a visitor created here is found later by that
		// section.
		String sesKeyVisitor = lib+"ses-key-visitor";
		HttpSession session = request.getSession( true );
		Visitor visitor = (Visitor)session.getAttribute( sesKeyVisitor );
		// A new Visitor is bound to lib only when none exists; an existing one keeps its state,
		// and only its alternate URL changes.
		if( visitor == null ){
			visitor = new Visitor( request );
			visitor.setLibrary( lib );
		}
		String url = request.getRequestURI() + ( request.getQueryString() != null ? "?" + request.getQueryString() : "" );
		visitor.setAltRequestUrl(url);
		// Setting the attribute again stores a newly created visitor and re-registers a changed
		// one with the session.
		session.setAttribute(sesKeyVisitor, visitor);
	}	
	
	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		config = filterConfig;
		USE_FILTER = true;
	}

}
