/*
 * Per-thread storage for the current request's data, in two independent forms. One is a whole
 * ExtRequestData, handled by set, get and clear. The other is separate values for request,
 * response, data source, servlet context and lib, handled by setContext, clearContext and the
 * getters. Each thread sees only what it set itself. The two forms are not linked: clear leaves
 * the separate values in place, and clearContext leaves the ExtRequestData. Because servlet
 * threads can serve later requests, clearing both after each request keeps old values from
 * reaching the next one.
 */
package com.jaldelor.ext;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class ExtRequestDataHolder {
    
    private static final ThreadLocal<HttpServletRequest> currentRequest = new ThreadLocal<HttpServletRequest>();
    private static final ThreadLocal<HttpServletResponse> currentResponse = new ThreadLocal<HttpServletResponse>();
    private static final ThreadLocal<String> currentDatasource = new ThreadLocal<String>();
    private static final ThreadLocal<ServletContext> currentServletContext = new ThreadLocal<ServletContext>();
    private static final ThreadLocal<String> currentLib = new ThreadLocal<String>();
    
    private static final ThreadLocal<ExtRequestData> THREAD_LOCAL = new ThreadLocal<ExtRequestData>();

      public static void set(ExtRequestData requestData) {
        THREAD_LOCAL.set(requestData);
      }
  
      public static ExtRequestData get() {
        return THREAD_LOCAL.get();
      }
  
      public static void clear() {
          THREAD_LOCAL.remove();
      }

      
    public static void setContext(HttpServletRequest request, HttpServletResponse response, String datasource, ServletContext context, String lib) {
        currentRequest.set(request);
        currentResponse.set(response);
        currentDatasource.set(datasource);
        currentServletContext.set(context);
        currentLib.set(lib);
    }
    
    /**
     * Sets only request and response; data source, context and lib keep whatever this thread last
     * stored.
     */
    public static void setContext(HttpServletRequest request, HttpServletResponse response) {
        currentRequest.set(request);
        currentResponse.set(response);
    }

    public static void clearContext() {
        currentRequest.remove();
        currentResponse.remove();
        currentDatasource.remove();
        currentServletContext.remove();
        currentLib.remove();
    }

    public static HttpServletRequest getCurrentRequest() {
        return currentRequest.get();
    }

    public static String getCurrentDatasource() {
        return currentDatasource.get();
    }
    
    public static HttpServletResponse getCurrentResponse() {
        return currentResponse.get();
    }

    public static ServletContext getCurrentServletContext() {
        return currentServletContext.get();
    }

    public static String getCurrentLib() {
        return currentLib.get();
    }
}
