package com.jaldelor.appmodel.interfaces;

import com.jaldelor.appmodel.AppModel;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Abstract base class for ExternalObjectProcessor implementations.
 * Provides common context management and utility methods.
 * 
 * This class provides:
 * - HTTP request/response context storage
 * - Servlet context access
 * - Utility methods for request parameters, attributes, and session
 * 
 * NOTE: Context variables are instance-level (not static), so each instance
 * holds its own context.
 */
public abstract class AbstractExternalObjectProcessor implements ExternalObjectProcessor {

    // Instance-level context storage
    public HttpServletRequest request;
    public HttpServletResponse response;
    public ServletContext servletContext;
    public String lib;
    public AppModel model;
    public String location;

    /**
     * Initialize the context with all available information.
     * 
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     * @param servletContext Servlet context
     * @param lib Library name
     * @param model AppModel instance
     * @param location Hook location identifier
     */
    public void setContext(HttpServletRequest request, HttpServletResponse response,
                          ServletContext servletContext, String lib, AppModel model, String location) {
        // Overwrites all six fields on every call. Any argument passed as null stays null, and the
        // utility methods below then return null or do nothing.
        this.request = request;
        this.response = response;
        this.servletContext = servletContext;
        this.lib = lib;
        this.model = model;
        this.location = location;
    }

    // ==================== UTILITY METHODS ====================
    // These methods use the instance-level context set by setContext()

    /**
     * Get a request parameter value.
     * 
     * @param name Parameter name
     * @return Parameter value or null if not found
     */
    protected String getRequestParam(String name) {
        // Returns null both when no request has been bound and when the parameter is absent, so
        // callers cannot tell the two cases apart.
        return (request != null) ? request.getParameter(name) : null;
    }

    /**
     * Get a request parameter value with a default.
     * 
     * @param name Parameter name
     * @param defaultValue Default value if parameter is null
     * @return Parameter value or default
     */
    protected String getRequestParam(String name, String defaultValue) {
        String value = getRequestParam(name);
        // The default replaces null only. An empty value such as "?x=" returns "", not
        // defaultValue.
        return (value != null) ? value : defaultValue;
    }

    /**
     * Set a request attribute.
     * 
     * @param name Attribute name
     * @param value Attribute value
     */
    protected void setRequestAttribute(String name, Object value) {
        // Silently does nothing until setContext has bound a non-null request.
        if (request != null) {
            request.setAttribute(name, value);
        }
    }

    /**
     * Get a request attribute.
     * 
     * @param name Attribute name
     * @return Attribute value or null
     */
    protected Object getRequestAttribute(String name) {
        return (request != null) ? request.getAttribute(name) : null;
    }

    /**
     * Get a session attribute.
     * 
     * @param name Attribute name
     * @return Attribute value or null
     */
    protected Object getSessionAttribute(String name) {
        // getSession() with no arguments creates a session when none exists, so even reading an
        // attribute can start one.
        return (request != null && request.getSession() != null) 
            ? request.getSession().getAttribute(name) : null;
    }

    /**
     * Set a session attribute.
     * 
     * @param name Attribute name
     * @param value Attribute value
     */
    protected void setSessionAttribute(String name, Object value) {
        // Same as above: writing goes through getSession(), which creates a session if needed.
        if (request != null && request.getSession() != null) {
            request.getSession().setAttribute(name, value);
        }
    }
}
