/*
 * Turns the date pattern stored for a two-letter locale into a shorter lowercase-month form.
 * Otherwise it falls back to the pattern passed by the template.
 */
package com.jaldelor.micro2;

import com.jaldelor.http.LocaleEditDate;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DatePattern implements TemplateMethodModel {
    
    private static final Logger log = LogManager.getLogger(DatePattern.class);
    
    private String locale;
    
    public DatePattern(String locale) {
        this.locale = locale;
    }

    public Object exec(List args) throws TemplateModelException {
    	
    	String pat0 = (String)args.get(0);
    	// The first argument is returned as is when the locale is null or not two letters after
    	// trimming, when it is "en", and when the map has no entry for it.
    	if (locale == null || locale.trim().length() != 2) return pat0;
    	
    	if (locale.equals("en")) return pat0;
    	String pat1 = LocaleEditDate.datePatternMap.get(locale);
    	if (pat1 == null) return pat0;
    	
    	// Every M becomes m and the year shrinks by one step, yyyy to yy or else yy to y. For
    	// example, "dd.MM.yyyy" becomes "dd.mm.yy".
    	pat1 = pat1.replaceAll("M", "m");
    	if (pat1.indexOf("yyyy") >= 0) {
    		pat1 = pat1.replaceFirst("yyyy", "yy");
    	} else if (pat1.indexOf("yy") >= 0) {
    		pat1 = pat1.replaceFirst("yy", "y");
    	}

		return pat1;
	
	}
    
}
