/*
 * Loads the templates XML once through JAXB into static state shared by every instance, then looks
 * up a template by its file attribute. The first successful construction fixes path and templates,
 * and later constructions return at once whatever path they pass. A failed load only logs, leaving
 * both null so the next construction tries again.
 */
package com.jaldelor.propertyutils;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Unmarshaller;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppProperties {

	private static String path = null;
	private static Templates templates = null;
	private static final Logger log = LogManager.getLogger(AppProperties.class);

	public AppProperties(String xmlPath) {
		if (path != null && templates != null) {
			return;
		}

		InputStream xml = null;
		try {
			JAXBContext jc = JAXBContext.newInstance(Templates.class);

			Unmarshaller unmarshaller = jc.createUnmarshaller();

			xml = new FileInputStream(xmlPath);
			AppProperties.templates = (Templates) unmarshaller.unmarshal(xml);
			path = xmlPath;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			if (xml != null) {
				try {
					xml.close();
				} catch (Exception e2) {
					// ignore.
				}
			}
		}
	}

	public Templates.Template getTemplate(String htmlFile) {
		// templates is read before any check, so a load must have succeeded, or setTemplates been
		// called, before a lookup.
		List<Templates.Template> templateList = templates.getTemplate();
		if (htmlFile == null)
			return null;
		// A name containing "_mob" or "_tab", or with "JAV" starting at index 3 (as in
		// "ABCJAV.html"), gets null with no search and no log entry.
		if (htmlFile.contains("_mob") || htmlFile.contains("_tab") || htmlFile.indexOf("JAV") == 3)
			return null;
		for (Templates.Template template : templateList) {
			if (template.getFile().equals(htmlFile))
				return template;
		}
		log.error("Template with HTML file " + htmlFile + " not found!");
		return null;
	}

	// this method gets only the properties
	// if htmlFile is empty.
	public Templates.Template getAllProperties() {
		// An empty name passes the filters and matches only a template whose file attribute is
		// exactly empty; if there is none, the miss is logged and null returned.
		return getTemplate("");
	}

	/**
	 * @return the templates
	 */
	public static Templates getTemplates() {
		return templates;
	}

	/**
	 * @param templates the templates to set
	 */
	public static void setTemplates(Templates templates) {
		AppProperties.templates = templates;
	}

	/**
	 * @return the path
	 */
	public static String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public static void setPath(String path) {
		AppProperties.path = path;
	}

	public Logger getLog() {
		return log;
	}
}
