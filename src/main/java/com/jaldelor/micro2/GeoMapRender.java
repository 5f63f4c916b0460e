/*
 * Builds a script tag whose src is lib, a dot, app, and a map query parameter. For example, lib
 * "x", app "y" and id "3" give "x.y?map=3".
 */
package com.jaldelor.micro2;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

public class GeoMapRender implements TemplateMethodModel {

    private String app;
    private String lib;
    
    public GeoMapRender(String lib, String app) {
        this.lib = lib;
        this.app = app;
    }
    
    @SuppressWarnings("rawtypes")
	@Override
    public Object exec(List args) throws TemplateModelException {
        // Only the first argument is read; any further arguments are ignored.
        String id = (String)args.get(0);
        return "<script type=\"text/javascript\" src=\""+lib+"."+app+"?map="+id+"\"></script>";
    }
 }
