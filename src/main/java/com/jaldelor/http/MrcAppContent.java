/*
 * Runs another app servlet inside the current request and captures what it produces. The URL entry
 * points reduce a URL to an app name and a parameter map. That map also gets serverside=1 and,
 * when the caller's request carries one, a fresh mrc_sec_val token. The four-argument get maps the
 * name to a class, then loads and instantiates it. It calls setServletContext, init and then
 * doGet, passing an MrcRequest built from the caller's request and an MrcResponse that writes into
 * a StringWriter. With reqtype=25 among the parameters the result is the map the app stored as the
 * "component-data-map" request attribute; otherwise it is the captured writer.
 */
package com.jaldelor.http;

import com.jaldelor.messaging.EncryptionUtil;
import com.jaldelor.util.AppRuntimeProperties;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class MrcAppContent
{
   private static Logger log = LogManager.getLogger(MrcAppContent.class);

	
    public MrcAppContent(){
    }
    
    public static String get(HttpServletRequest request , HttpServletResponse response, String url)
    {
    	   StringWriter sw = null;
    	   
    	   if (url.contains("//") || url.contains("/servlet/") || url.contains("/apps/"))
    	   {  // in case they wrote the complete url path
    		   int qPos = url.indexOf("?");
    		   if (qPos >= 0)
    		   { String qparms = url.substring(qPos);
    		     url = url.substring(0, qPos);
    		     url = url.substring(url.lastIndexOf('/') + 1 );
    		     url = url + qparms;
    		   }
    		   else
    		     url = url.substring(url.lastIndexOf('/') + 1 );
    	   }
           log.info("importing with mrc-get: " + Util.scrubForLogging(url));    		   
    	   
    	   String appName = parseAppName(url);
    	   Map<String, String[]> paramMap = createParamMapFromUrl(url, request);
    	   
           sw = (StringWriter)get(request , response, appName, paramMap);

           String content = "";
           if(sw != null) {
           		content = sw.toString();
           		content = content.trim();
           }
		return content;
    }
    
	public static Map<String, Object> getMap(HttpServletRequest request , HttpServletResponse response, String url)
	{

		   StringWriter sw = null;
		   
		   String appName = parseAppName(url);
		   Map<String, String[]> paramMap = createParamMapFromUrl(url, request);
		   // A reqtype of 25 makes the four-argument get return the attribute map. If the app
		   // stored no map, the writer comes back instead and this method returns null.
		   String reqtype[] = { Integer.toString(25) };
		   paramMap.put("reqtype", reqtype);
		   
		   Object result = get(request , response, appName, paramMap);
		   return (result instanceof Map) ? (Map<String, Object>)result : null;
	}
    
	
	/**
	 * Returns the text before the first '?', or else the whole URL: "LIB.X?a=1" gives "LIB.X". A
	 * URL that starts with '?' is returned unchanged.
	 */
	private static String parseAppName (String url){
		
		String appName = url;
		
		int pos = url.indexOf('?');
		if(pos > 0)
			appName = url.substring(0,pos);
		
		return appName;
	}

    //ths method takes a url and transforms into a parameter map
	private static Map<String, String[]> createParamMapFromUrl(String url, HttpServletRequest request){

    	if (url.contains("//") || url.contains("/servlet/")) // they might have put the complete path
    	      url = url.substring(url.lastIndexOf('/') + 1 );
    	// "&amp;" from markup is turned back into "&". Spaces are encoded because java.net.URI
    	// throws URISyntaxException on a raw space.
    	url = StringUtils.replace(url, "&amp;", "&");
    	url = StringUtils.replace(url, " ", "%20");

    	// The token is appended before parsing so that it arrives in the parameter map like any
    	// other parameter.
    	url = setSecurityToken(url, request);
    	
        log.info("importing with mrc-get: " + Util.scrubForLogging(url));
    	
    	// tempMap gathers every value of a repeated name in order, so "a=1&a=2&b=3" gives a ->
    	// {"1","2"} and b -> {"3"}. The second loop then turns each list into an array, rewriting
    	// the same entry once for each repeat.
    	Map<String, List<String>> tempMap= new HashMap<String, List<String>>();
    	Map<String, String[]> paramMap= new HashMap<String, String[]>();
		
		try {
			List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");	
			
			for (NameValuePair param : params)
			{
			    List<String> vals = tempMap.get(param.getName()) == null ?  new ArrayList<String>() : tempMap.get(param.getName()) ; 
			    vals.add(param.getValue());
			    tempMap.put(param.getName(), vals);
			}
			
			for (NameValuePair param : params)
			{
				paramMap.put(param.getName(), tempMap.get(param.getName()).toArray(new String[0])); 			    
			}
			
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}

		// This is added last, so it replaces any serverside value taken from the URL.
		paramMap.put("serverside", new String[] {"1"} );
		
		return paramMap;
	}
	
	/* this code adds a token string to provide basic security mechanism
	 * par" mrc_sec_val " must be in the query string
	 *  
	 * */
	
	public static String setSecurityToken(String url, HttpServletRequest request) {
		
		// A token is added only when the incoming request has an mrc_sec_val issued here (still
		// stored, or taken by the sign-on check, which marks the request mrc_security). For
		// example, "LIB.X?a=1" becomes "LIB.X?a=1&mrc_sec_val=<new token>".
		if (Util.getRequestParam(request, "mrc_sec_val", "").equals("") )
			return url;   // user did not put this therefore they don't want to add security
		if (!EncryptionUtil.validateToken(request) && request.getAttribute("mrc_security") == null)
			return url;
		
    	String token = EncryptionUtil.createToken();
    	// A URL without a query gets '?' instead, so "LIB.X" becomes "LIB.X?mrc_sec_val=<token>".
    	String urlJoin =  url.contains("?") ? "&" : "?";
 		url = url + urlJoin + "mrc_sec_val=" + token;
 		
    	return url;
	}
    

	public static String get(HttpServletRequest request , String url)
	{
		 MrcResponse response = new MrcResponse();
		 return get(request, response, url);
	}
    
    public static Object get(HttpServletRequest request , HttpServletResponse response, String appName, Map<String, String[]> paramMap)
    {
    	
        MrcRequest mrcRequest = new MrcRequest(request);
        MrcResponse mrcResponse = new MrcResponse(response);
        String rUrl = request.getRequestURL().toString();
        // The last segment of the caller's URL is replaced by the app name, so
        // ".../ctx/servlet/Main" becomes ".../ctx/servlet/LIB.X", which is the URL the app sees.
        rUrl = rUrl.substring(0,  rUrl.lastIndexOf("/") + 1) + appName;
        
        mrcRequest.setRequestURL(new StringBuffer(rUrl));

        mrcRequest.setParameterMap(paramMap);

        // The checks run in order and a later match overrides an earlier one; with no match,
        // appName itself must be a fully qualified class name. "SALES.Quicklist" gives AppByJson
        // with lib=SALES, and "SALES.Dash" (contains ".D") gives ModelServlet with lib=SALES and
        // model=Dash. A name with more than one dot still switches the class but sets no lib or
        // model.
        String appClassName = appName;
		int pos = appName.indexOf(".Quicklist");
		boolean isGenericApp = appName.contains(".A") || appName.contains(".D");
		if (pos > 0) {
			appClassName = "com.jaldelor.json2web.AppByJson";
			String lib = appName.substring(0, pos);
			String libarray[] = { lib };
			paramMap.put("lib", libarray);
		}
		if (isGenericApp) {
			appClassName = "mrc.ModelServlet";
			String appParts[] = appName.split("\\.");
			if (appParts.length == 2) {
				paramMap.put("lib", new String[] { appParts[0] } );
				paramMap.put("model", new String[] { appParts[1] } );
			}
		}
		if (appName.contains("RowLevelSecurity")) {
			appClassName = "mrc.RowLevelSecurity";
			String appParts[] = appName.split("\\.");
			if (appParts.length == 2) {
				paramMap.put("lib", new String[] { appParts[0] } );
			}
		}

        try {
        	// Load the app servlet (or generically, the app)
			Class<?> c;
	        // With initialize set to false, static initializers wait until instantiation, so a
	        // class that is not a servlet is rejected without running its code.
	        c = Class.forName(appClassName, false, MrcAppContent.class.getClassLoader());
	        if (!HttpServlet.class.isAssignableFrom(c)) {
	        	// This is caught by the catch below like any other failure, so the caller gets the
	        	// empty capture rather than an exception.
	        	throw new MrcBadRequestException("Not an app servlet: " + Util.scrubForLogging(appClassName));
	        }

	        String useMrcClassLoading = AppRuntimeProperties.getProperty("mrc_servlet_reload");
	        
	        if(useMrcClassLoading.equals("true")) {
		        // reload the class through the analytic class loader
		        c = com.jaldelor.analytic.MrcAppContent.getClass(c, appName, request.getServletContext());
	        }
	        Object obj = c.newInstance();
		
			//
			// Call the app's setServletContext(), then init(), then doGet()
			// the first two are declared in the superclass, so they are looked up there
			
	        Class<?>[] parmclass = new Class[1];
	        parmclass[0] = ServletContext.class;
	        
            // The lookup is on the direct superclass, so that class itself must declare
            // setServletContext(ServletContext) and init(), as MrcSuperServlet does. Any deeper
            // hierarchy raises NoSuchMethodException.
            Method method =  obj.getClass().getSuperclass().getDeclaredMethod("setServletContext", parmclass);
            method.setAccessible(true);
            
            ServletContext context= request.getSession().getServletContext(); 
            method.invoke(obj, context); 
            
			Class<?>[] noparams = new Class[0];
            Method method2 =  obj.getClass().getSuperclass().getDeclaredMethod("init", noparams);
            method2.setAccessible(true);
            
            method2.invoke(obj, (Object[])null); 
            
	        Class<?>[] parms2 = new Class[2] ;
	        parms2[0] =  HttpServletRequest.class ;
	        parms2[1] = HttpServletResponse.class;
	        
	        Object objs[] = new Object[2];
	        objs[0] = mrcRequest;
	        objs[1] = mrcResponse;
	 
	        // Unlike the two calls above, doGet is looked up on the app class itself and
	        // setAccessible is not called. The class must therefore declare doGet, accessible from
	        // this class (for example, public).
	        Method method3 = obj.getClass().getDeclaredMethod("doGet", parms2);
	        method3.invoke(obj, objs);	
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}  
        
		//one output capture method is the StringWriter...
        
        Map<String, Object> dataMap = checkMrcRequestAttributes(mrcRequest, request);
        
        if( dataMap != null)
        	 return dataMap;
        else{
           	return mrcResponse.getResponseWriter();
        }
     }
    
    /**
     * Returns the "component-data-map" attribute only when the reqtype parameter reads 25; a
     * missing parameter reads as 0. The attribute itself may be null, and the caller then falls
     * back to the writer.
     */
    public static  Map checkMrcRequestAttributes(MrcRequest mrcRequest, HttpServletRequest request){
    	
    	int attributesSet = Util.getRequestParam(mrcRequest, "reqtype", 0);
    	Map<String,Object> dataMap;
    	
    	if(attributesSet == 25){
    		dataMap = (Map)mrcRequest.getAttribute("component-data-map");
    		return  dataMap;
    	}
    	else 
    		return null;
    }
    
 
}
