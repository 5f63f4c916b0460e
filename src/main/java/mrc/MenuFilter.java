/*
 * Servlet filter that looks at URIs ending in <lib>.mrcMenu. When no class named <lib>.mrcMenu can
 * be loaded, and lib is not "mrc", it redirects to <lib>.Menu. Every other request, including
 * libraries whose mrcMenu class exists, continues down the chain. init sets a static flag
 * recording that the filter is installed.
 */
package mrc;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class MenuFilter implements Filter  {
		
	/**
	 * Static flag set once the container initializes this filter; never reset.
	 */
	public static boolean isFilterInUse = false;
    public void init(FilterConfig filterConfig) throws ServletException {
    	isFilterInUse = true;    	
    }

    public void doFilter(ServletRequest request,
                         ServletResponse response,
                         FilterChain chain)
            throws IOException, ServletException {
    	
    	//Start with the incoming request
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        String uri = httpRequest.getRequestURI();
        Integer servletIndex = uri.lastIndexOf(".mrcMenu");
        Integer lastSlashIndex = uri.lastIndexOf('/');
        // Both indexes must be found and past the first character before a library name is cut
        // out.
        if (servletIndex > 0 && lastSlashIndex > 0) {
        	// For /ctx/servlet/SALES.mrcMenu this gives lib "SALES", and the redirect goes to the
        	// relative URL "SALES.Menu".
        	String lib = uri.substring(lastSlashIndex + 1, servletIndex);
			try {
				  Class.forName(lib+".mrcMenu");
				}
				catch(ClassNotFoundException ex) {
					if(!lib.equals("mrc")){
						String url = lib+".Menu";
			        	httpResponse.sendRedirect(url);
		            	// Returning skips the chain so the redirect is the whole response.
		            	return;
					}
				}
        }
        
        //call the next filter (if any)
        chain.doFilter(request, response);
    }

	public void destroy() {
	}


}
