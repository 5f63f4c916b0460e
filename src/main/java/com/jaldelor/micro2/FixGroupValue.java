/*
 * Normalizes a grouped number string: null or blank becomes "0", and commas are removed, so
 * "1,234" becomes "1234".
 */
package com.jaldelor.micro2;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

public class FixGroupValue implements TemplateMethodModel {

	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List args) throws TemplateModelException {
		// Any argument count other than one yields an empty string.
		if (args.size() != 1) 
			return "";

		String lastRow = (String)args.get(0);
		
		if (lastRow==null || lastRow.trim().length()==0)
			lastRow="0";
			
		lastRow = lastRow.replaceAll(",", "");

		return lastRow;

	}
}
