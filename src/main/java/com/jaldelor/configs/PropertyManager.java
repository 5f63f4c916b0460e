/*
 * Finds the install root of a web context and has the three property readers load their files from
 * it. After that, configuration code can pass values through checkEnvironmentVariables to replace
 * ${NAME} references with environment values. initialize has to run before the readers are used.
 * When no root can be found, it only logs an error and returns, and none of the readers is set up.
 */
package com.jaldelor.configs;

import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.AppRuntimePropertiesMrcjava;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The shared property files of an install: loaded once when a context starts (ConfigInitializer)
 * and kept by their readers, mrc-runtime.properties (AppRuntimeProperties,
 * AppRuntimePropertiesMrcjava) and proddata/conf/mrctool.properties (MrcToolProperties). A value
 * there, or a password or token in another configuration, may name an environment variable as
 * ${NAME}, so that secrets stay out of the files.
 */
public class PropertyManager {
	private static final Logger log = LogManager.getLogger(PropertyManager.class);

	/**
	 * NAME must start with a letter or underscore and go on with letters, digits, underscores or
	 * dots; group 1 is the name. So text such as "${1X}" or "${A-B}" is not a reference and passes
	 * through unchanged.
	 */
	private static final Pattern ENV_REFERENCE = Pattern.compile("\\$\\{([A-Za-z_][A-Za-z0-9_.]*)\\}");

	/**
	 * Loads the property files of the install the context belongs to. The install root is the
	 * parent of the context folder, or else the context-param mpowerRoot.
	 */
	public static void initialize(ServletContext context) {
		String mpowerRoot = Utils.mpowerRoot(context);
		if (mpowerRoot == null || mpowerRoot.isEmpty()) {
			mpowerRoot = context.getInitParameter("mpowerRoot");
		}
		if (mpowerRoot == null || mpowerRoot.isEmpty()) {
			log.error("Install root of context " + context.getContextPath() + " not found; properties not loaded");
			return;
		}
		// The readers get the root with a trailing separator, so "/opt/inst" becomes "/opt/inst/",
		// while a root that already ends in one is not doubled.
		if (!mpowerRoot.endsWith(File.separator)) {
			mpowerRoot = mpowerRoot + File.separator;
		}
		AppRuntimeProperties.setup(mpowerRoot);
		AppRuntimePropertiesMrcjava.setup(mpowerRoot);
		MrcToolProperties.setupToolProperties(mpowerRoot);
		log.info("Properties loaded from install root " + mpowerRoot);
	}

	/**
	 * Replaces each ${NAME} in value with the environment variable NAME, e.g. "${DB_PASSWORD}".
	 * A reference to a variable that is not set stays as it is. null stays null.
	 */
	public static String checkEnvironmentVariables(String value) {
		// Values without "${" skip the regex entirely and come back as the same object.
		if (value == null || value.indexOf("${") < 0) {
			return value;
		}
		Matcher matcher = ENV_REFERENCE.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String name = matcher.group(1);
			String env = System.getenv(name);
			if (env == null) {
				log.warn("Environment variable " + name + " is not set");
				// group(0) is the whole "${NAME}" text, so an unset variable leaves the reference
				// in the result as written.
				env = matcher.group(0);
			}
			// quoteReplacement stops a $ or \ inside the variable's value from being read as a
			// group reference; e.g. "pw=${DB_PASSWORD};" with DB_PASSWORD set to a$b gives
			// "pw=a$b;".
			matcher.appendReplacement(sb, Matcher.quoteReplacement(env));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
