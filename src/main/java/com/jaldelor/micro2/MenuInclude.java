/*
 * Renders another page skeleton into a string from inside a template, passing on the data map,
 * library and directory fixed at construction. exec sends the skeleton name to PageMaker.makePage
 * with a StringWriter, then returns what was written, or the returned message when nothing was
 * written.
 */
package com.jaldelor.micro2;

import com.jaldelor.util.PageMaker;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MenuInclude implements TemplateMethodModelEx {
	
	private static final Logger log = LogManager.getLogger(MenuInclude.class);
	private String mrcjavaDir, lib;
	private Map<String, Object> dataMap;
	private Class<?> cls;
	
	public MenuInclude(String mrcjavaDir, String lib, Map<String, Object> dataMap) {
		this.mrcjavaDir = mrcjavaDir;
		this.lib = lib;
		this.dataMap = dataMap;
	}
	
	/**
	 * The class is passed on to makePage; the three-argument constructor leaves it null.
	 */
	public MenuInclude(String mrcjavaDir, String lib, Map<String, Object> dataMap, Class<?> cls) {
		this.mrcjavaDir = mrcjavaDir;
		this.lib = lib;
		this.dataMap = dataMap;
		this.cls = cls;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List args) throws TemplateModelException {
		Class<?> cls1 = null;
		PageMaker pageMaker = new PageMaker(); 
		StringWriter writer = new StringWriter();
		// A missing or blank first argument produces an error message instead of a render.
		String skeleton = (args.isEmpty() ? "" : args.get(0).toString());
		String realPath = mrcjavaDir;
		String html = "";
		String msg;
		if (cls != null) {
			cls1=cls;
		}
		if (skeleton.trim().length() == 0) {
			msg = "No file name passed to MenuInclude";
		}
		else {
			// makePage writes the rendered HTML to the writer and returns a message string.
			msg = pageMaker.makePage(dataMap, lib, skeleton, cls1, writer, realPath, 0);
		}
		// The message is used only when the writer stayed empty; if any output was written, that
		// output is returned even when a message was also returned.
		if ((msg != null) &&(writer.toString().length() == 0)) {
			log.error ("Error in getting html: " +msg);
			html = msg;
		}
		else
			html = writer.toString();
		return html;
	}
}
