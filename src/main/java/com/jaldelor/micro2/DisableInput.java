/*
 * Returns "disabled" or an empty string for a named input, for a template to place in the field's
 * tag. It looks the name up in the grid's app fields and disables the field only when the grid's
 * act_rule is 0.
 */
package com.jaldelor.micro2;

import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DisableInput implements TemplateMethodModel {

	private static final Logger log = LogManager.getLogger(DisableInput.class);
	private PageAttrGrid attrmnt;
	private List appfields;

	public DisableInput(PageAttrGrid attrmnt) {
		this.attrmnt = attrmnt;
		this.appfields = attrmnt.getAppfields();
	}
	public DisableInput() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public Object exec(List args) throws TemplateModelException {
		String name = (String) args.get(0);
		// The no-argument constructor leaves attrmnt null, so such an instance never disables
		// anything.
		if (attrmnt == null)
			return "";

		// An unknown name is logged and left enabled.
		AppField appfld = AppField.appFieldFromList(name, appfields);
		if (appfld == null) {
			log.warn("Could not find field for name: "+name);
			return "";
		}

		// A field with fileNumber 1 is never disabled, whatever act_rule holds.
		if (appfld.fileNumber == 1 ) 
			return "";
		
		if (attrmnt.appConfigMnt.act_rule == 0) 
			return "disabled";
		
		return "";
		
	}

}
