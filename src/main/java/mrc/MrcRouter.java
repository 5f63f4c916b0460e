/*
 * Servlet filter that, when the runtime property mrc_servlet_reload is "true", handles requests
 * for dotted class names itself by calling doGet or doPost on servlet objects it loads, instead of
 * passing them down the chain. doFilter takes the last path segment as a class name. It then asks
 * checkLastModifiedDate whether that class file is newer than last seen or was flagged by a
 * classRegister request. If so, it calls reloadClass to build a fresh instance, set its context,
 * initialise it and cache it. The three static maps are shared by all filter instances and
 * requests, so cached instances and timestamps persist across calls.
 */
package mrc;

import com.jaldelor.http.Util;
import com.jaldelor.loader.Reloader;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.Utils;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcRouter implements Filter {

    private ServletContext servletContext = null;
    private static final Logger log = LogManager.getLogger(MrcRouter.class);
    private FilterConfig config;
    
    /**
     * Static flag set to true once init has run on any instance.
     */
    public static boolean USE_FILTER = false;

    // Stores loaded servlet singletons
    private static Map<String, Object> classHash = new ConcurrentHashMap<String, Object>(5000);

    // Stores last modified time per class in order to detect new versions of classes
    private static Map<String, Long> lastModifiedHash = new ConcurrentHashMap<String, Long>(5000);
    
    // Stores classes that have been registered as new and need to be loaded by the reloading classloader.
    private static Map<String, String> newClasses = new ConcurrentHashMap<String, String>(5000);

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        config = filterConfig;
        // The context kept here is used later to resolve the runtime root and the WEB-INF/classes
        // directory.
        servletContext = config.getServletContext();
        USE_FILTER = true;
    } 

    @Override
    @SuppressWarnings("unused")
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        
        // Defaults a missing request encoding to UTF-8 before any parameter is read, so later
        // parameter reads decode with it.
        String encode = request.getCharacterEncoding();
        if (encode == null) {
            try {
                request.setCharacterEncoding("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        
        // Runtime properties are set up on every request from the context's root before the reload
        // switch is read; any value other than "true" hands the request straight to the chain.
        String mpowerRoot = Utils.mpowerRoot(servletContext);
        AppRuntimeProperties.setup(mpowerRoot);
        String useMrcClassLoading = AppRuntimeProperties.getProperty("mrc_servlet_reload");
        
        if(!useMrcClassLoading.equals("true")) {
        	chain.doFilter(request,response);
        	return;
        }
        
        String uri = httpRequest.getRequestURI();
        // Login, dashboard, task, App, edit-preview and business-rule URIs are never routed
        // through the reloader.
        if(uri.contains(".Login") || uri.endsWith("Dashboard") || uri.indexOf(".Task") >= 0 || uri.contains("/App")
                || uri.contains("mrcEditPreview") || uri.contains("BusinessRulesServletWrapper")) {
            chain.doFilter(request,response);
        } else {
            // The segment after the last slash is treated as a fully qualified class name, e.g.
            // /ctx/lib.Report gives app lib.Report.
            int pos = uri.lastIndexOf("/");
            String app = uri.substring(pos+1);

            // A classRegister request only flags a class for reload and writes no response body.
            if(app.equals("classRegister")) {
                doNewClassRegistration(httpRequest);
                return;
            }

            String library = "";

            // The library is the text before the last dot, e.g. lib for lib.Report; a segment
            // without a dot makes lastIndexOf return -1, substring throws, and the request goes to
            // the chain.
            try {
                pos = app.lastIndexOf(".");
                library = app.substring(0, pos);
            } catch(Exception e) {
                log.info("Requested class " + app + " is not an mrc servlet.");
                chain.doFilter(request,response);
                return;
            }

            log.debug(uri);

            int reloadClass = 0;
            boolean testingDebug = false;
            try {
                Object myclass;

                // A cached instance is reused unless its class changed or was registered; an
                // uncached class is loaded here only in those same cases, otherwise the
                // container's own servlet handles it.
                Object cachedClass = classHash.get(app);
                if(cachedClass != null) {
                    myclass = cachedClass;
                    reloadClass = checkLastModifiedDate(app);
                    if(reloadClass == 1 || testingDebug) {
                        myclass = reloadClass(library, app);
                        log.info("Class loaded using mrc servlet classloader");
                    }
                }
                else {
                    // Even when nothing changed, this call records the current file time, so a
                    // later edit is detected on the next request.
                    reloadClass = checkLastModifiedDate(app);
                    if(reloadClass == 1 || testingDebug) {
                        myclass = reloadClass(library, app);	
                        log.info("Class loaded using mrc servlet classloader");			
                    }
                    else{
                        log.info("Class loaded using standard Tomcat classloader");
                        chain.doFilter(request,response);
                        return;
                    }
                }

                // Any method other than POST, such as PUT or HEAD, is dispatched to doGet.
                String methodType = httpRequest.getMethod();
                String methodName = "doGet";
                if(methodType.equalsIgnoreCase("post"))
                    methodName = "doPost";

                // The target must have a public doGet or doPost taking the servlet request and
                // response types; if not, NoSuchMethodException sends the request down the chain.
                Method method3= myclass.getClass().getMethod(methodName,
                        new Class[] { HttpServletRequest.class, 
                                HttpServletResponse.class});

                method3.invoke(myclass, httpRequest, httpResponse);

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                //If this is not a valid servlet, just move along. 
                chain.doFilter(request,response);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // Exceptions thrown inside the servlet method are unwrapped so the container sees
                // the real cause.
                throw new ServletException(e.getCause());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a new Reloader for the library rooted at WEB-INF/classes, instantiates app through it
     * with the no-argument constructor, calls setServletContext and then init, and caches the
     * instance under app, replacing any older one. Any reflection failure is printed and null is
     * returned, leaving the cache unchanged.
     */
    public Object reloadClass(String library, String app) {
    	String sep = File.separator;
        String baseDir = servletContext.getRealPath("/WEB-INF" + sep + "classes");   	
    	try {
            Object myclass = new Reloader(library, baseDir).loadClass(app).newInstance();
            Method method1= myclass.getClass().getMethod("setServletContext",ServletContext.class);		
            Method method2= myclass.getClass().getMethod("init");
            method1.invoke(myclass, servletContext);
            method2.invoke(myclass);
            classHash.put(app, myclass);
            return myclass;
    	} catch (InstantiationException e) {
            e.printStackTrace();
    	} catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } 

        return null;
    }
    
    /**
     * Returns 1 when app was registered for reload or its class file time is later than the stored
     * one, otherwise 0. The registration flag is consumed on read and the stored time is
     * overwritten each call, so a first sighting only records: stored 0, file at 1000 returns 0; a
     * later call seeing 1500 returns 1.
     */
    public int checkLastModifiedDate(String app) {
         String newClass = newClasses.get(app);
        if(newClass != null) newClasses.remove(app);
        long lastModified = lastModifiedHash.getOrDefault(app, 0l).longValue();
        long newLastModified = 0l;
        
        // The class file is located through this filter's own classloader, e.g. lib.Report becomes
        // lib/Report.class; a class it cannot find reports no change, and the registration flag
        // removed above is then lost.
        ClassLoader loader = this.getClass().getClassLoader();
        String className = app.replace(".",  "/") + ".class";
        URL url = loader.getResource(className);
        if(url == null) return 0;

        try {
            URI classURI = url.toURI();
            // new File(URI) accepts only file: URIs; when the file does not exist the time stays 0
            // and 0 is stored, so the next comparison treats the class as unseen.
            File file = new File(classURI);
            if(file.exists()) {
               try {
                   Path filePath = file.toPath();
                   newLastModified = Files.getLastModifiedTime(filePath).toMillis();
               } catch(Exception e) {
                   // Falls back to File.lastModified when the NIO attribute read fails.
                   newLastModified = file.lastModified();
               }
            } 
            lastModifiedHash.put(app, newLastModified);
            
            // && binds tighter than ||, so a registered class returns 1 even when its file time
            // has not changed.
            if(newLastModified > lastModified && lastModified != 0l
                || newClass != null) {
                return 1;
            } else return 0;
        } catch(URISyntaxException e) { 
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void destroy() {
    }
    
    /**
     * Flags the class named by the app request parameter so its next request through doFilter is
     * loaded afresh regardless of file time; repeating the registration before then has no extra
     * effect.
     */
    public void doNewClassRegistration(HttpServletRequest httpRequest) {
        String app = Util.getRequestParam(httpRequest, "app", "");
        newClasses.put(app, app);

    }

}
