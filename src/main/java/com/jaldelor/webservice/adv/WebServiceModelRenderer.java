/*
 * Contract for turning a WebServiceModel into generated text.
 */
package com.jaldelor.webservice.adv;

public interface WebServiceModelRenderer {

   public String render(WebServiceModel model);
    
}
