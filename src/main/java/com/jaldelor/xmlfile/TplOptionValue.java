/*
 * Resolves template option values for one configuration location and dictionary name. Most getters
 * first pass the key and the held records to MRCDCTPROP.recordFromList, and a non-null result
 * wins. Otherwise they build a path such as "Application_Options.<key>[@value]" and read it
 * through a new MpowerConfig with confLoc and dct. Other methods render an HTML select over the
 * field names or join the records into text. All state is set once in the constructor.
 */
package com.jaldelor.xmlfile;

import com.jaldelor.generator2.MpowerConfig;

import java.util.List;

import mrc.dictionary.MRCDCTPROP;

import org.springframework.util.StringUtils;

public class TplOptionValue {
	// holds default local properties for this selected template option
	private String confLoc;
	private String dct;
	private List<MRCDCTPROP> propRecords = null;
	private List<String> fields = null;
	
	public TplOptionValue(String confLoc,String dct,List<MRCDCTPROP> propRecords,List<String> fields){
		this.confLoc = confLoc;
		this.dct = dct;
		this.propRecords = propRecords;
		this.fields = fields;
	}
	
	public String propValue(String key){
		String propVal = MRCDCTPROP.recordFromList(key, propRecords);
		if(propVal != null){
			return propVal;
		}
		else{
			MpowerConfig mconf = new MpowerConfig();
			String propname = "Application_Options.F_KEY[@value]";
			propname = StringUtils.replace(propname, "F_KEY", key);
			propVal = mconf.stringProperty(this.confLoc,this.dct,propname,null);
			return propVal;
		}
	}
	
	public String fieldsDropdown(String key){
		
		String fieldName = MRCDCTPROP.recordFromList(key, propRecords);
		// With no stored value, "-" is compared instead, so nothing is preselected unless fields
		// holds "-". The empty first option leaves a blank choice, and fields must be non-null for
		// the loop.
		if(fieldName == null) fieldName = "-";
		String droplist = "<select class=\"tpl_field\" name=\""+key+"\">\n";
		droplist += "<option value=\"\"></option>\n";
		for(String str : fields){
			String selected = "";
			if(str.equals(fieldName)){
				selected = "selected";
			}
			droplist += "<option value=\""+str+"\" "+selected+" >"+str+"</option>\n";
		}
		droplist += "</select>\n";
		return droplist;
	}
	
	
	public String getProperty(String key){
		String propVal = MRCDCTPROP.recordFromList(key, propRecords);
		if(propVal != null){
			return propVal;
		}
		else{
			MpowerConfig mconf = new MpowerConfig();
			String propname = "Application_Options.F_KEY[@value]";
			propname = StringUtils.replace(propname, "F_KEY", key);
			propVal = mconf.stringProperty(this.confLoc,this.dct,propname,null);
			return propVal;
		}
	}
	
	public String getProperty(String key,String dft){
		String propVal = MRCDCTPROP.recordFromList(key, propRecords);
		if(propVal != null){
			return propVal;
		}
		else{
			MpowerConfig mconf = new MpowerConfig();
			String propname = "Application_Options.F_KEY[@value]";
			propname = StringUtils.replace(propname, "F_KEY", key);
			propVal = mconf.stringProperty(this.confLoc,this.dct,propname,dft);
			return propVal;
		}
	}

	
	/**
	 * Falls back to the Template_Options section rather than Application_Options, and passes dft
	 * through as the default.
	 */
	public String getTemplateOptionProperty(String key,String dft){
		String propVal = MRCDCTPROP.recordFromList(key, propRecords);
		if(propVal != null){
			return propVal;
		}
		else{
			MpowerConfig mconf = new MpowerConfig();
			String propname = "Template_Options.F_KEY[@value]";
			propname = StringUtils.replace(propname, "F_KEY", key);
			propVal = mconf.stringProperty(this.confLoc,this.dct,propname,dft);
			return propVal;
		}
	}
	
	
	/**
	 * Consults only the records, with no config fallback, and returns "" instead of null so
	 * callers can print the result directly.
	 */
	public String getPropertyString(String key){
		String propVal = MRCDCTPROP.recordFromList(key, propRecords);
		if(propVal == null){
			propVal = "";
		}
		return propVal;
		
	}
	
	public String getDefaultProperty(String key){
		String propTab = "Default_Properties";
		String propName = propTab+"."+key+"[@value]";
		MpowerConfig mconf = new MpowerConfig();
		return mconf.stringProperty(this.confLoc,this.dct,propName,null);
	}
	
	/**
	 * Reads the same path as getDefaultProperty but from the "global-defaults" dictionary instead
	 * of dct.
	 */
	public String getDefaultGlobalProperty(String key){
		String propTab = "Default_Properties";
		String propName = propTab+"."+key+"[@value]";
		MpowerConfig mconf = new MpowerConfig();
		return mconf.stringProperty(this.confLoc,"global-defaults",propName,null);
	}
	
	/**
	 * Two records a=1 and b=2 give "a=1;b=2;", with a trailing separator. A null or empty list
	 * gives "".
	 */
	public String getTplOptions(){
		if(propRecords == null || propRecords.size() == 0) return "";
		String str = "";
		for(MRCDCTPROP prop : propRecords){
			str += prop.PROPKEY+"="+prop.PROPVALUE+";";
		}
		return str;
	}
	
	
	
	public static void main(String[] args) {
		
		
	}
	
}
