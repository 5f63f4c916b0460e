/*
 * Renders a WebServiceModel to text with the FreeMarker template reflective_schema_target.ftl. The
 * template is given the model as "model" and the fixed class name "ObjectSchema" as "classname".
 * Any failure is rethrown as RuntimeException.
 */
package com.jaldelor.webservice.adv;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class CalciteReflectiveSchemaTargetRenderer implements WebServiceModelRenderer{

   public String render(WebServiceModel model) {
      Configuration cfg = new freemarker.template.Configuration(Configuration.VERSION_2_3_21);
      cfg.setDefaultEncoding("UTF-8");
      cfg.setClassForTemplateLoading(this.getClass(), "/");
      String output="ERROR";
      try
      {
         Template template = cfg.getTemplate("com/jaldelor/webservice/adv/reflective_schema_target.ftl");
         Map<String,Object> root = new HashMap<String,Object>(); 
         root.put("model",model);
         // The template always receives this same class name; the model does not set it.
         root.put("classname","ObjectSchema");
         Writer w = new StringWriter();
         template.process(root, w);
         output = w.toString();
      }
      catch(Exception e) {
         throw new RuntimeException(e);
      }
      return output;
   }
          
}
