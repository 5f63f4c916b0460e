/*
 * Returns "selected" for an option whose current value matches the option value, ignoring case,
 * for marking choices in HTML select lists.
 */
package com.jaldelor.micro2;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

public class Selected implements TemplateMethodModel {

	/**
	 * When set through setDefault, an empty current value also yields "selected".
	 */
	private boolean isDefault;
	
	public void setDefault(boolean b) {
		this.isDefault=b;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List args) throws TemplateModelException {
		// With two arguments they are the current and option values; with three, a field name
		// comes first; any other count gives "".
		if(args.size()==2) {
			return getResult((String)args.get(0),(String)args.get(1));
		}else if(args.size()==3) {
			return getResult((String)args.get(0),(String)args.get(1),(String)args.get(2));
		}else{
			return "";
		}
	}
	
	String getResult(String cvalue,String ovalue) {
		if(cvalue.equalsIgnoreCase(ovalue))
			return "selected";
		if(cvalue.length()==0 && this.isDefault)
			return "selected";
		return "";
	}
	
	String getResult(String fldname,String cvalue,String ovalue) {
		if(cvalue.equalsIgnoreCase(ovalue))
			return "selected";
		if(cvalue.length()==0 && this.isDefault)
			return "selected";
		
		return "";
	}

}
