/*
 * Loads a tree of templates from an XML file into state shared by every instance and looks up one
 * template by its file attribute. The constructor unmarshals the file through JAXB into the static
 * templates field and records the path. Later constructions skip the load while both statics are
 * set. The static setters let callers replace or clear that state.
 */
package com.jaldelor.appProperties;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Unmarshaller;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.jaldelor.appProperties.Templates.Template;

public class AppProperties {
	
	/**
	 * Set only after a successful unmarshal, so a failed load leaves it null and the next
	 * constructor call tries again.
	 */
	private static String path = null;
	
	private static Templates templates = null;
	private Logger log = LogManager.getLogger(getClass());

	public AppProperties(String xmlPath) {
		
		// presume it's all been done, can always force a refresh with setting path/templates to null
		if(path != null && templates != null) {
			return;
		}
		
		InputStream xml = null;
		
		try {
			JAXBContext jc = JAXBContext.newInstance(Templates.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			xml = new FileInputStream(xmlPath);
			templates = (Templates) unmarshaller.unmarshal(xml);
			path = xmlPath;
		} catch (Exception ex) {
			log.error("Failed to load app properties from " + xmlPath, ex);
		} finally {
			if (xml != null)
				try {
					xml.close();
				} catch (Exception e) {
				}
		}
	}

	public Template getTemplate(final String htmlFile) {
		List<Template> templateList = templates.getTemplate();
		if (htmlFile == null) {
			return null;
		}
		
		// Names with "_mob" or "_tab" anywhere, or "JAV" starting at index 3 (for example
		// "abcJAV.html"), return null without searching or logging.
		if(htmlFile.contains("_mob") || htmlFile.contains("_tab") || htmlFile.indexOf("JAV") == 3){
			return null;
		}

		// The first template in document order whose file equals htmlFile wins.
		for (Template template : templateList) {
			if (template.getFile().equals(htmlFile)) {
				return template;
			}
		}

		log.error("Template with HTML file " + htmlFile + " not found!");

		return null;
	}

	public Template getAllProperties() {
		// Matches only a template whose file attribute is the empty string; otherwise logs and
		// returns null.
		return getTemplate("");
	}

	public static String getPath() {
		return path;
	}

	public static void setPath(String path) {
		AppProperties.path = path;
	}

	public static Templates getTemplates() {
		return templates;
	}

	public static void setTemplates(Templates templates) {
		AppProperties.templates = templates;
	}

	public Logger getLog() {
		return log;
	}

	public void setLog(Logger log) {
		this.log = log;
	}


	
}
