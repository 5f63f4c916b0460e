/*
 * Extracts the text of a FreeMarker value when it is a SimpleScalar or a StringModel.
 */
package com.jaldelor.micro2;

import freemarker.ext.beans.StringModel;
import freemarker.template.SimpleScalar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FreeMarkerUtil {

	private static Logger log = LogManager.getLogger(FreeMarkerUtil.class);

	public static String getString(Object obj, boolean allowNulls) {
		if (obj instanceof SimpleScalar) {
			return ((SimpleScalar) obj).getAsString();
		} else if (obj instanceof StringModel) {
			return ((StringModel) obj).getAsString();
		} else {
			log.error("Could not parse given value to string from object: "+obj+" ("+(obj == null ? null : obj.getClass())+")");
		}
		// Any other type, including null, is logged as an error and gives null when allowNulls is
		// true, or else an empty string.
		return allowNulls ? null : "";
	}

	
	
}
