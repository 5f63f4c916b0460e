/*
 * Answers every request whose URI contains "servlet/" with a 301 redirect to the same URI without
 * that segment, optionally swapping old context names for a new one; all other requests pass down
 * the chain unchanged.
 */
package mrc;

import com.jaldelor.util.AppRuntimeProperties;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class RedirectServletFilter implements Filter {

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest request,
			ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		
		HttpServletRequest httpRequest= (HttpServletRequest) request;
		String requestUri = httpRequest.getRequestURI();
		//Intercept all servlet/ requests.
		if (requestUri.contains("servlet/")) {
			String newContext = AppRuntimeProperties.getProperty("context_redirect_new");
			String oldContext = AppRuntimeProperties.getProperty("context_redirect_old");
			// Strip servlet from the url
			String uri = StringUtils.replace(requestUri, "servlet/", "");
			if (oldContext != null) {
				newContext = (newContext == null) ? "" : newContext;
				String[] contexts = oldContext.split(",");
				// Each non-blank, comma-separated old context found in the original URI is
				// replaced by context_redirect_new, or removed when that is unset; for example
				// /old/servlet/x?a=1 with old "/old" and new "/new" becomes /new/x?a=1.
				for (String cont: contexts) {
					if (!cont.trim().isEmpty() && requestUri.contains(cont)) {
						uri = StringUtils.replace(uri, cont, newContext);
					}
				}
			}

			// Add any query string on the end
			String qs = httpRequest.getQueryString();
			qs = (qs == null) ? "" :  "?" + qs;
			uri = uri + qs;

			HttpServletResponse httpResponse = (HttpServletResponse) response; 
			// No body is written and the chain is not called, so the target servlet never runs for
			// these requests.
			httpResponse.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
			httpResponse.setHeader( "Location", uri ); 
			return; 
		}

		// pass the request along the filter chain
		chain.doFilter(request, response);
	}

	public void destroy() {
	}
}
