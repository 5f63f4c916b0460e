/*
 * Bundles the request, response, servlet context, lib name and data source id into one map under
 * fixed keys, with typed getters. addData can add any key, or overwrite a fixed one.
 */
package com.jaldelor.ext;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.util.HashMap;
import java.util.Map;

public class ExtRequestData {
    
    private Map<String, Object> data;

    
    public ExtRequestData(HttpServletRequest request, HttpServletResponse response, ServletContext context,
            String lib, String datasourceID) {
        super();
        data = new HashMap<String, Object>();
        data.put("request", request);
        data.put("response", response);
        data.put("context", context);
        data.put("lib", lib);
        data.put("datasourceID", datasourceID);
    }
    
    public void addData(String key, Object value) {
        data.put(key, value);
    }
    
    public HttpServletRequest getServletRequest() {
        return (HttpServletRequest)data.get("request");
    }
    
    public HttpServletResponse getServletResponse() {
        return (HttpServletResponse)data.get("response");
    }
    
    public HttpSession getSession() {
        HttpServletRequest request = getServletRequest();
        // getSession on the request creates a session when none exists.
        return (request == null ? null : request.getSession());
    }
    
    public ServletContext getServletContext() {
        return (ServletContext)data.get("context");
    }
    
    public String getLib() {
        Object value = data.get("lib");
        // A non-String value under this key yields null instead of a ClassCastException.
        return value instanceof String ? (String)value : null; 
    }
    
    public String getDatasourceID() {
        Object value = data.get("datasourceID");
        return value instanceof String ? (String)value : null; 
    }
    
    /**
     * Returns the live map, so changes made through it show up in the getters.
     */
    public Map<String, Object> getData() {
        return data;
    }

    
}
