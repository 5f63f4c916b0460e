/*
 * Renders a page header skeleton into a string for a FreeMarker template. exec takes the skeleton
 * name from the first argument, or mrc_servlet_head.html when there is none, and asks PageMaker to
 * fill it with the stored data map and library. The class given to the second constructor is
 * forwarded to makePage; with the first constructor it is null. When PageMaker writes nothing and
 * returns a message, the message is returned in place of the HTML.
 */
package com.jaldelor.micro2;

import com.jaldelor.util.PageMaker;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DashboardHeader implements TemplateMethodModel {
    
    
	private static final Logger log = LogManager.getLogger(DashboardHeader.class);
    
    private String mrcjavaDir;
    private String pgmName;
    private String lib;
    private Map dataMap;
    private Class cls;
    
    public DashboardHeader(String mrcjavaDir, String pgmName, String lib, Map dataMap) {
        this.mrcjavaDir = mrcjavaDir;
        this.pgmName = pgmName;
        this.lib = lib;
        this.dataMap = dataMap;
    }
    
    public DashboardHeader(String mrcjavaDir, String pgmName, String lib, Map dataMap, Class cls) {
        this.mrcjavaDir = mrcjavaDir;
        this.pgmName = pgmName;
        this.lib = lib;
        this.dataMap = dataMap;
        this.cls = cls;
    }

    @Override
    public Object exec(List args) throws TemplateModelException {
        
        // TemplateMethodModel passes arguments as strings. With no arguments the default skeleton
        // is used.
        String skeleton = args.size() > 0 ? (String)args.get(0) : "mrc_servlet_head.html";
        
        String realPath = mrcjavaDir;
        
        String html = "";
        
        PageMaker pageMaker = new PageMaker();
        StringWriter writer = new StringWriter();

        Class cls1 = null;
        if (cls != null) {
        	cls1 = cls;
        }
        
        String msg = pageMaker.makePage(this.dataMap, this.lib, skeleton, cls1, writer, realPath, 0);
        
        // A message alone does not count as failure: if PageMaker wrote any output, that output is
        // returned and the message is dropped without logging.
        if (msg != null && writer.toString().length() == 0) {
        	log.error("Error in getting html: " + msg);
        	html = msg;
        } else {
            html = writer.toString();
        }
        
        return html;
    }
    
}
