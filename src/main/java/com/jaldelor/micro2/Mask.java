/*
 * Masks all but a given number of characters of a value with asterisks, and the type given at
 * construction picks which end stays visible.
 */
package com.jaldelor.micro2;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

public class Mask implements TemplateMethodModel {
	int type;
	
	/**
	 * Type 1 keeps the last characters visible; any other value keeps the first.
	 */
	public Mask(int type) {
		this.type = type;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List args) throws TemplateModelException {
		// Both the value and the count are required, and the count is parsed as an integer.
		if (args.size() > 0) {
			return getMaskedString((String)args.get(0),(String)args.get(1));
		}
		return "";
	}
	
	String getMaskedString(String value, String chars) {
		
		if ((value == null) || value.isEmpty()) {
			return "";
		}
		String mask ="";
		String showValue = "";
		String finalStr ="";
		// Values no longer than the count come back unmasked, e.g. "abc" with "5" stays "abc". For
		// "12345678" with "4", type 1 gives "****5678" and other types give "1234****".
		if (value.length() <= Integer.parseInt(chars)) {
			return value;
		}
		else {
			int numChars = Integer.parseInt(chars);
			int maskLength = value.length() - numChars;
			
			for (int i = 0; i < maskLength; i++) {
				mask += "*";
			}
			
			if (this.type == 1) {
				showValue = value.substring(value.length()- numChars);
				finalStr = mask + showValue;
			}
			else {
				showValue = value.substring(0, numChars);
				finalStr = showValue + mask;
			}
		}
		return finalStr;
	}

}
