package com.jaldelor.generator2.model;

import com.jaldelor.xmlfile.TplOptionValue;

import freemarker.template.TemplateMethodModel;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * To get application properties default value using the key name
 */
public class DefaultAppProperties implements TemplateMethodModel {

  private Logger log = LogManager.getLogger(getClass());

  private TplOptionValue tplOptionValue;

  public DefaultAppProperties(TplOptionValue tplOptionValue) {  
    this.tplOptionValue = tplOptionValue;
  }//end DefaultAppProperties()

  /**
   * Get property value
   *
   * @param args - values from the freemarker. The first is the property key name, the second is the value used
   *               when no default property is found.
   * @return the property value.
   */
  @Override
  public Object exec(List args) {

    // Expects at least two string arguments. The default property wins over the global default,
    // which wins over the template's fallback value.
    final String propName = (String) args.get(0);
    final String propVal = (String) args.get(1);
    
    if( tplOptionValue == null ) {
        log.warn("TplOptionValue object is null. Cannot get value for " + propName);
        // With no option source the template gets an empty string, not the fallback.
        return "";
    }
    
    String val = propVal;

    final String globalval = tplOptionValue.getDefaultGlobalProperty(propName);
    if( 
        globalval != null ) {
      val = globalval;
    }

    final String ddval = tplOptionValue.getDefaultProperty(propName);
    if( ddval != null ) {
      val = ddval;
    }

    // Every occurrence is rewritten to the template variable reference "${mpower}".
    val = val.replace( "mpower_path", "${mpower}" );

    return val;  
  }//end exec()
}
