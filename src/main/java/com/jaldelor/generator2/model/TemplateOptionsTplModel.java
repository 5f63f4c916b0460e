/*
 * Lets FreeMarker templates look up option values by calling the model with a property name and an
 * optional default. The value comes from the wrapped TplOptionValue, first from its plain
 * properties and then from its template options. A missing value is returned as "" rather than
 * null.
 */
package com.jaldelor.generator2.model;

import com.jaldelor.xmlfile.TplOptionValue;

import freemarker.template.TemplateMethodModel;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TemplateOptionsTplModel implements TemplateMethodModel {

    private Logger log = LogManager.getLogger(getClass());


    private TplOptionValue tplOptionValue;

    public TemplateOptionsTplModel(TplOptionValue tplOptionValue) {
        this.tplOptionValue = tplOptionValue;
    }

    /**
     * A value equal to the default counts as not set and falls through to the template-option
     * lookup; with default "N", a property set to "N" still yields the template option's value if
     * it has one.
     */
    @Override
    public Object exec(List args) {
        // The first argument is required; a call with no arguments fails here.
        String propName = (String)args.get(0);
        String dft = null;
        if (args.size()>1) {
            dft = (String)args.get(1);
        }

        if (tplOptionValue == null) {
            log.warn("TplOptionValue object is null. Cannot get value for " + propName);
            return "";
        }

        String val = null;
        if (dft != null) {
            val = tplOptionValue.getProperty(propName, dft);
            if (val.equals(dft)) {
                // not set explicitly, fall back to the template option value
                val = tplOptionValue.getTemplateOptionProperty(propName, dft);
            }
        }
        else {
            val = tplOptionValue.getProperty(propName);
            if (val == null) {
                val = tplOptionValue.getTemplateOptionProperty(propName, null);
            }
        }

        if (val == null) {
            val = "";
        }
        return val;
    }

    /**
     * Reads only the plain property, with no template-option fallback and no default, and turns a
     * missing value into "".
     */
    public String getTemplateOption (String propName) {
        if (tplOptionValue == null) {
            log.warn("TplOptionValue object is null. Cannot get value for " + propName);
            return "";
        }

        String val = tplOptionValue.getProperty(propName);
        if (val == null) {
            val = "";
        }
        return val;
    }
}
