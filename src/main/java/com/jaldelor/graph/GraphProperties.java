/*
 * Exposes a Properties set to FreeMarker templates as a one-argument method that returns the named
 * value, or "Not defined." when it is absent; any other argument count returns an empty string.
 */
package com.jaldelor.graph;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;
import java.util.Properties;

public class GraphProperties implements TemplateMethodModel {

   private Properties properties;

   public GraphProperties(Properties properties) {
       this.properties = properties;
   }

   public Object exec(List args) throws TemplateModelException {

	   if (args.size() != 1) {
		   return "";
	   } else {
		   String name = (String) args.get(0);
		   String prop = properties.getProperty(name);
           prop = prop == null ? "Not defined." : prop;
		   return prop;
	   }
   }
}
