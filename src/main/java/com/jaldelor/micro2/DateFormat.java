/*
 * Reformats a yyyy-MM-dd date, or an HH:mm:ss time when built with isTime true, into a pattern
 * supplied by the template. exec takes the value and the target pattern as its two arguments. It
 * parses with the fixed input format and formats with a SimpleDateFormat built from the target
 * pattern.
 */
package com.jaldelor.micro2;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.text.SimpleDateFormat;
import java.util.List;

public class DateFormat implements TemplateMethodModel {
    
    private boolean isTime = false;
    
    public DateFormat() {
        
    }
    public DateFormat(boolean isTime) {
        this.isTime = isTime;
    }
    
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");

    public Object exec(List args) throws TemplateModelException {
        
        String dateStr = (String)args.get(0);
        String toDatePattern = (String)args.get(1);

        // Any exception, such as a value that does not match the input format or an invalid target
        // pattern, leaves the original string to be returned.
        try {
            SimpleDateFormat sdfTo = new SimpleDateFormat(toDatePattern);
            if (! isTime) {
                dateStr = sdfTo.format(sdf.parse(dateStr));
            } else {
                dateStr = sdfTo.format(sdfTime.parse(dateStr));
            }
        } catch (Exception e) {
        }
        
        
        return dateStr;
        
    }
    
}
