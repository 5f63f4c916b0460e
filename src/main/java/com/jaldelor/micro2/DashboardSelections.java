/*
 * Renders the program's selection dialog skeleton and returns only the part from the
 * Begin_Selection_Dialog marker through the End_Selection_Dialog marker. The template arguments
 * are ignored. PageMaker fills the skeleton from the data map and library given at construction,
 * plus the optional class from the second constructor. When PageMaker writes nothing and returns a
 * message, that message is returned, trimmed by the same marker search.
 */
package com.jaldelor.micro2;

import com.jaldelor.util.PageMaker;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.io.File;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DashboardSelections implements TemplateMethodModel {
    
    
    private static final Logger log = LogManager.getLogger(DashboardSelections.class);
    
    private String mrcjavaDir;
    private String pgmName;
    private String lib;
    private Map dataMap;
    private Class cls;
    
    public DashboardSelections(String mrcjavaDir, String pgmName, String lib, Map dataMap) {
        this.mrcjavaDir = mrcjavaDir;
        this.pgmName = pgmName;
        this.lib = lib;
        this.dataMap = dataMap;
    }
    
    public DashboardSelections(String mrcjavaDir, String pgmName, String lib, Map dataMap, Class cls) {
        this.mrcjavaDir = mrcjavaDir;
        this.pgmName = pgmName;
        this.lib = lib;
        this.dataMap = dataMap;
        this.cls = cls;
    }

    @Override
    public Object exec(List args) throws TemplateModelException {
        String sep = File.separator;
    
        // For a pgmName of "orders" the skeleton is "orders_d.html".
        String skeleton = pgmName + "_d.html";
        
        String realPath = mrcjavaDir;
        
        String seletionDialog = "";
        
        PageMaker pageMaker = new PageMaker();
        StringWriter writer = new StringWriter();

        Class cls1 = null;
        if (cls != null) {
        	cls1 = cls;
        }
        
        String msg = pageMaker.makePage(this.dataMap, this.lib, skeleton, cls1, writer, realPath, 0);
        
        if (msg != null && writer.toString().length()==0) {
            log.error("Error in making dialog="+msg);
            seletionDialog = msg;
        } else {
            seletionDialog = writer.toString();
        }
        
        String tag = "<!--Begin_Selection_Dialog-->";
        // The test is pos1 > 0, so a marker at the very start needs no cut and a missing marker
        // (-1) leaves the text whole. The begin marker itself is kept.
        int pos1 = seletionDialog.indexOf(tag);
        if (pos1 > 0) 
            seletionDialog = seletionDialog.substring(pos1);
        
        tag = "<!--End_Selection_Dialog-->";
        // The end marker is searched in the already-cut text. The cut adds the marker's 27
        // characters so the marker is kept; an end marker at 120 keeps characters 0 to 146.
        int pos2 = seletionDialog.indexOf(tag);
        if (pos2 > 0) 
            seletionDialog = seletionDialog.substring(0, pos2 + tag.length());
        
        return seletionDialog;
    }
    
 }
