/*
 * Servlet filter that forwards URIs ending in <dd>.Task or <dd>.Dashboard to the generic mrc.Task
 * or mrc.Dashboard servlet, passing the dictionary name as the lib parameter. The Task suffix is
 * checked first, and a URI whose dictionary is "mrc" is passed on unchanged. Other requests
 * continue down the chain. init sets the static USE_FILTER flag so it is known the filter is
 * installed.
 */
package mrc;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

public class MessageFilter implements Filter  {
	
	/**
	 * Public static key constants, not used inside this filter.
	 */
	public static String MRCSIGN2_SIGNURL_KEY = "mrcsignon2.xml_sign_url";
	public static String APP_DD_KEY = "app-dictionary";
	public static boolean USE_FILTER = false;
    public void init(FilterConfig filterConfig) throws ServletException {
    	USE_FILTER = true;
    	
    }

    public void doFilter(ServletRequest request,
                         ServletResponse response,
                         FilterChain chain)
            throws IOException, ServletException {
    	
    	//Start with the incoming request
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        String uri = httpRequest.getRequestURI();

        int pos = uri.lastIndexOf(".Task");
        int pos2 = uri.lastIndexOf("/");
        if( pos > 0 && pos2 > 0 ){
    		// For /ctx/servlet/SALES.Task, dd is "SALES" and the request is forwarded to
    		// "mrc.Task?lib=SALES", resolved relative to the current path.
    		String dd = uri.substring(pos2+1, pos);
    		if(!dd.equals("mrc")){
    	        // forward to the generic task servlet
    	        String url = "mrc.Task?lib="+dd; 
    			RequestDispatcher dispatcher = request.getRequestDispatcher(url);
    			dispatcher.forward(request,response);
    			// Returning after the forward keeps the chain from also handling the request.
    			return;
    		}
    	}
        // Reached only when no Task forward happened; the Dashboard check works the same way.
        pos = uri.lastIndexOf(".Dashboard");
        pos2 = uri.lastIndexOf("/");
        if( pos > 0 && pos2 > 0 ){
    		String dd = uri.substring(pos2+1, pos);
    		if(!dd.equals("mrc")){
    	        // forward to the generic dashboard servlet
    	        String url = "mrc.Dashboard?lib="+dd; 
    			RequestDispatcher dispatcher = request.getRequestDispatcher(url);
    			dispatcher.forward(request,response);
    			return;
    		}
    	}
        
        //call the next filter (if any)
        chain.doFilter(request, response);
    }

	public void destroy() {
	}

}
