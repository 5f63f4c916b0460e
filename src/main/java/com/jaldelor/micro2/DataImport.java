/*
 * Returns lookup rows from BusinessRules to a FreeMarker template. The constructor wires one
 * BusinessRules instance with the request, response, servlet context and library. exec passes the
 * first template argument as the application name to getLookupResultSet through makeUrlCall. With
 * no arguments an empty list is returned, so a template can iterate the result either way.
 */
package com.jaldelor.micro2;

import com.jaldelor.logicalruntime.BusinessRules;
import com.jaldelor.model.FieldRet;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataImport implements TemplateMethodModel {

    
    private static final Logger log = LogManager.getLogger(Import.class);

    private HttpServletRequest request;
    private HttpServletResponse response;
    private ServletContext context;
    
    private BusinessRules businessRules;

    public DataImport(HttpServletRequest rquest, HttpServletResponse rsponse, ServletContext context, String lib) {
        this.request = rquest;
        this.response = rsponse;
        this.context = context;
        
        businessRules = new BusinessRules();
        // This is configured once, so every exec on this instance reuses the same request,
        // response and library; the third value is passed as null.
        businessRules.setValues(request, response, null, context, lib);

    }

    @SuppressWarnings("unchecked")
    @Override
    public Object exec(List args) throws TemplateModelException {
        List<FieldRet> results = new ArrayList<FieldRet>();
        
        if (args.size() == 0)
            return results;

        String app = (String) args.get(0);
        
        results = makeUrlCall(app);
        return results;
    }

    /**
     * Delegates straight to BusinessRules.getLookupResultSet with the application name and returns
     * its list unaltered.
     */
    public List<FieldRet> makeUrlCall(String application) {
        return businessRules.getLookupResultSet(application);
    }

}
