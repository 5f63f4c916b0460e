/*
 * Translates template text into the request's locale through TranslationStore, using the library
 * given at construction. The constructor reads the locale once and calls
 * LangConstantProperties.setup for it, so one instance serves one request's language.
 */
package com.jaldelor.micro2;

import com.jaldelor.http.Util;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.util.LangConstantProperties;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LanguageTranslate implements TemplateMethodModel {
	
	private static final Logger log = LogManager.getLogger(LanguageTranslate.class);
	private HttpServletRequest request;
	private String lang;
	private String lib;
	
	public LanguageTranslate(HttpServletRequest request, String lib) {
		this.request = request;
		this.lang = Util.locale(request);
		this.lib = lib;
		LangConstantProperties.setup(lang);
	}
	

	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List args) throws TemplateModelException {
		if (args.size() == 0) {
			return "";
		}
		String text = (String)args.get(0);
		// When the locale is null or blank the first argument is returned unchanged; any further
		// arguments are ignored.
		if (lang != null && !(lang.trim().isEmpty())) {
			text = TranslationStore.translateTextSearch(text, lang, this.lib);
			return text;
		}
		return text;
	}

}
