/*
 * A ResourceBundle.Control that ResourceBundle.getBundle uses to build bundles. For the properties
 * format it finds the file through the class loader, opens it with the URL cache off and decodes
 * it as UTF-8. Class-based bundles are left to the default implementation.
 */
package com.jaldelor.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Loads the language property files (app_labels_fr.properties ...) as UTF-8 text, and reads them
 * from disk each time, since translations are edited while the server runs.
 */
public class LangUTF8Control extends ResourceBundle.Control {

	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
			throws IllegalAccessException, InstantiationException, IOException {
		if (!"java.properties".equals(format)) {
			return super.newBundle(baseName, locale, format, loader, reload);
		}
		String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
		URL url = loader.getResource(resourceName);
		if (url == null) {
			// Returning null tells ResourceBundle to try the next candidate locale, e.g.
			// app_labels_fr after app_labels_fr_CA.
			return null;
		}
		URLConnection connection = url.openConnection();
		connection.setUseCaches(false);
		try (InputStream in = connection.getInputStream();
				Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new PropertyResourceBundle(reader);
		}
	}
}
