/*
 * Renders a WebServiceModel to text with the FreeMarker template sql.ftl, exposing the model to
 * the template as "model". Template errors and I/O errors are rethrown as RuntimeException.
 */
package com.jaldelor.webservice.adv;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class CalciteReflectiveSchemaSqlRenderer implements WebServiceModelRenderer{

    public String render(WebServiceModel model) {
        Configuration cfg = new freemarker.template.Configuration(Configuration.VERSION_2_3_21);
        cfg.setDefaultEncoding("UTF-8");
        // Template names resolve from the classpath root, hence the full package path in
        // getTemplate.
        cfg.setClassForTemplateLoading(this.getClass(), "/");
        // Only returned after processing succeeds, since every exception is rethrown.
        String output="ERROR";
        try{
         Template template = cfg.getTemplate("com/jaldelor/webservice/adv/sql.ftl");
         Map<String,Object> root = new HashMap<String,Object>(); 
         root.put("model",model);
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
