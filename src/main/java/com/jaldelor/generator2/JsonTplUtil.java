/*
 * Checks that a string is valid JSON by having FreeMarker evaluate it inside a throwaway template.
 */
package com.jaldelor.generator2;

import freemarker.core.TemplateClassResolver;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class JsonTplUtil {
    /**
     * Returns null on success, after printing the rendered text to standard output. On failure it
     * returns the exception message prefixed with two HTML line breaks. Only IOException and
     * TemplateException are turned into a message.
     */
    public static String checkJsonWIthEval(String json) {
        Configuration cfg = new Configuration();
        // The text is data: ?eval reads JSON and may not instantiate classes (?new).
        cfg.setNewBuiltinClassResolver(TemplateClassResolver.ALLOWS_NOTHING_RESOLVER);
        String msg = null;
        try {
            // Only the assign directive evaluates jsonstr; the text before it is printed
            // literally, not interpolated.
            String testTpl = "Json evaluation using freemarker: jsonstr?eval. <#assign m2= jsonstr?eval>";

            Template tpl0 = new Template("DUMMY", testTpl, cfg);
            Map<String, Object> data = new HashMap<>();

            data.put("jsonstr", json);

            Writer file = new StringWriter();
            tpl0.process(data, file);
            file.flush();
            file.close();
            System.out.println(file.toString());
        } catch (IOException e) {
            msg = e.getMessage();
            msg = "<br><br>" + msg;
            e.printStackTrace();
        } catch (TemplateException e) {
            msg = e.getMessage();
            msg = "<br><br>" + msg;
            e.printStackTrace();
        }
        return msg;
    }

}
