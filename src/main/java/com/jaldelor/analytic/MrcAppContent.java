/*
 * Runs a servlet-style class in-process and returns what it wrote as a string. A URL is reduced to
 * a class name and query parameters, and the class is loaded by name. It is swapped for a reloaded
 * copy only when the request has a "jreq" attribute and the "mrc_servlet_reload" property is
 * "true". The class is then instantiated and its doGet is invoked reflectively with wrapper
 * request and response objects. Three static concurrent maps shared by every call hold reloaded
 * classes, last-seen class-file timestamps and names flagged for a one-time reload.
 */
package com.jaldelor.analytic;

import com.jaldelor.http.MrcRequest;
import com.jaldelor.http.MrcResponse;
import com.jaldelor.loader.Reloader;
import com.jaldelor.util.AppRuntimeProperties;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class MrcAppContent {
	/**
	 * Class name to the class last produced by reloadClass, reused instead of the one from
	 * Class.forName.
	 */
	private static Map <String, Class<?>> classHash	= new ConcurrentHashMap<String, Class<?>> (5000);
	/**
	 * Class name to the class-file timestamp seen at the previous check.
	 */
	private static Map <String, Long>     lastModifiedHash	= new ConcurrentHashMap<String, Long> (5000);
	/**
	 * A key here forces one reload and is removed by checkLastModifiedDate when read.
	 */
	private static Map <String, String> newClasses	= new ConcurrentHashMap<String, String> (5000);

	public static String get(HttpServletRequest request, HttpServletResponse response, String url){
		StringWriter sw = null;
		if (url.contains("//")){
			url = url.substring(url.lastIndexOf("/")+1);
		}
		String appName = url;
		int pos = url.indexOf("?");
		// A leading "?" (pos 0) leaves the whole string as the class name.
		if (pos > 0)
			appName = url.substring(0, pos);
		HashMap<String, String[]> paramMap = new HashMap<String, String[]>();
		try {
			List <NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
			// Each value goes into a one-element array, and a repeated name keeps only its last
			// value because put overwrites.
			for (NameValuePair param : params){
				String[] strs = {param.getValue()};
				paramMap.put(param.getName(), strs);
			}
			sw = get(request, response, appName, paramMap);
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		// An unparseable URL gives an empty string, not null.
		String content = "";
		if (sw != null)
			content = sw.toString();
		return content;
	}
	
	public static String get(HttpServletRequest request, String url){
		MrcResponse response = new MrcResponse();
		return get(request, response, url);
	}
	
	public static StringWriter get(HttpServletRequest request, HttpServletResponse response, String appName,
										HashMap<String, String[]> paramMap){
		MrcRequest  mrcRequest = new MrcRequest(request);
		MrcResponse mrcResponse = new MrcResponse(response);
		mrcRequest.setParameterMap(paramMap);
		String useMrcClassLoading = AppRuntimeProperties.getProperty("mrc_servlet_reload");
		try {
			Class <?> appClass = Class.forName(appName);
			if (request.getAttribute("jreq") != null && useMrcClassLoading.equals("true")){
				appClass = getClass(appClass, appName, request.getServletContext());
			}
			// Needs an accessible no-argument constructor.
			Object obj = appClass.newInstance();
			Class <?>[] parameterTypes = new Class <?> [2];
			parameterTypes[0] = HttpServletRequest.class;
			parameterTypes[1] = HttpServletResponse.class;
			Object[] args = new Object[2];
			args[0] = mrcRequest;
			args[1] = mrcResponse;
			// getDeclaredMethod finds only a doGet declared on this class itself, not an inherited
			// one.
			Method doGetMethod = appClass.getDeclaredMethod("doGet", parameterTypes);
			doGetMethod.invoke(obj, args);
		}
		catch (InstantiationException | IllegalAccessException | ClassNotFoundException | NoSuchMethodException | 
				SecurityException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
		}
		// Returned even when the call failed, holding whatever was written before the failure.
		return mrcResponse.getResponseWriter();
	}
	
	public static Class<?> getClass(Class <?> clazz, String url, ServletContext context){
		int pos = url.contains("?") ? url.indexOf("?") : url.length();
		String app = url.substring(0, pos);
		// The library is the text before the first dot, so "com.x.Page" gives "com".
		String library = app.substring(0, app.indexOf("."));
		int reloadClass = 0;
		try {
			
			Class <?> appClass = clazz;
			Class <?> cachedClass = classHash.get(app);
			// A class seen before is reused unless its file changed. A class not seen before is
			// reloaded only when flagged, because no earlier timestamp exists for comparison.
			if (cachedClass != null){
				appClass = cachedClass;
				reloadClass = checkLastModifiedDate(app);
				if (reloadClass == 1){
					appClass = reloadClass(library, app, context);
					classHash.put(app, appClass);
				}
				return appClass;
			}
			else {
				reloadClass = checkLastModifiedDate(app);
				if (reloadClass == 1) {
					appClass = reloadClass(library, app, context);
					classHash.put(app, appClass);
					return appClass;
				}
					
				else
					return clazz;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return clazz;
	}

	public static Class<?> reloadClass(String library, String app, ServletContext context){
		String sep = java.io.File.separator;
		// The reloader reads from the web application's WEB-INF/classes directory.
		String baseDir = context.getRealPath("/WEB-INF"+sep+"classes");
		boolean isDx = true;
		try {
			Class <?> myclass = new Reloader(library, baseDir).loadClass(app);
			return myclass;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// Returns 1 when the class file changed since the last check or is marked as new, otherwise 0.
	public static int checkLastModifiedDate(String app){
		String newClass = newClasses.get(app);
		if (newClass != null){
			// Removing the flag on read makes it trigger exactly one reload.
			newClasses.remove(app);
		}
		long lastModified = 0;
		try{
			// Unboxing a missing entry throws, which the catch turns into 0, meaning "never
			// checked".
			lastModified = lastModifiedHash.get(app);
		}
		catch(Exception e){
			lastModified = 0L;
		}
		long newLastModified = 0;
		MrcAppContent content = new MrcAppContent();
		ClassLoader loader = content.getClass().getClassLoader();
		URL url = loader.getResource(app.replace(".", "/")+".class");
		if (url == null){
			return 0;
		}
		else {
			try {
				URI classURI = new URI(url.toString());
				// A class inside a jar gives a non-file URI, and the File constructor throws
				// IllegalArgumentException, which getClass catches before returning the original
				// class.
				File file = new File(classURI);
				newLastModified = file.lastModified();
				// Stored on every check, so a stored 1000 and a file time of 2000 return 1, and
				// the next call compares 2000 with 2000 and returns 0.
				lastModifiedHash.put(app, newLastModified);
				if (newLastModified > lastModified && lastModified != 0){
					return 1;
				}
				else if (newClass != null){
					return 1;
				}
				else
					return 0;
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
