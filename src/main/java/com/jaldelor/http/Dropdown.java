/*
 * Builds the html for a select, multi-select or checkbox field for a FreeMarker template. exec
 * passes the template arguments to getDropdownSelect, which appends reqtype=5 and a getSelect(...)
 * call to the given url, takes the html that Utils.importForUrl returns, and rewrites it as plain
 * text. The steps run in a fixed order: field name, the radio-to-checkbox swap, disabling, marking
 * the current value, then the combobox conversion. The request and response given to the
 * constructor are used both for the fetch and by insertDisabled. The static checkMultiple and
 * setMultiple add a multiple marker to a select tag and then expand it.
 */
package com.jaldelor.http;

import com.jaldelor.util.Utils;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * This template method returns display html code for dropdown select or checkbox
 */
public class Dropdown implements TemplateMethodModel {
	
	private HttpServletRequest request;
	private HttpServletResponse response;
	/**
	 * Only used when the type is "check": a null delimiter means no checkbox is pre-checked.
	 */
	String delim = null;
	
	/**
	 * Marker placed inside a select tag by checkMultiple and replaced by setMultiple with the real
	 * multiple and size attributes.
	 */
	public static final String MULTIPLE_TEXT = "multiple_text";
	
	public Dropdown(HttpServletRequest rquest, 
			HttpServletResponse rsponse) {
		setRequest(rquest); 
		setResponse(rsponse);
	}
	
	public Dropdown(HttpServletRequest rquest, 
			HttpServletResponse rsponse,
			String delim) {
		setRequest(rquest); 
		setResponse(rsponse);
		setDelim(delim);
	}
	

    /**
     * Only an empty list is rejected here, but getDropdownSelect reads indexes 0 to 5 without
     * checking, so at least six arguments are needed.
     */
    public Object exec(List args) throws TemplateModelException {
        
        if (args.size() == 0)
            throw new TemplateModelException("Wrong arguments");
        
        return getDropdownSelect(args);
    }
    
    /**
     * Builds the dropdown html from the template arguments:
     * url, field name, message, type, number, field value
     * and optionally disable flag and combobox settings.
     */
    String getDropdownSelect(List<String> args) {
    	
    	String url0 = args.get(0);
    	String fldname = args.get(1);
    	String msg = args.get(2);
    	String type = args.get(3);
    	String num = args.get(4);
    	String fldvalue = args.get(5);
    	
    	// remember the original type - select | select-multi| check
    	String oType = args.get(3);
        
    	// The markup is requested as radio buttons for "check"; oType keeps the requested type so
    	// the later steps can turn them into checkboxes.
    	type = type.equals("check") ? "radio" : type;
    	
        // num goes into the call without quotes, while msg and type are quoted.
        String parmString = "getSelect(\"" + msg + "\",\"" + type + "\"," + num + ")";
        String urlParm = Utils.queryParm(parmString);
        
        // query String might exist in url already
        String qIndex = (url0.indexOf("?")) > 0 ? (url0 + "&reqtype=5") : (url0 + "?reqtype=5");        
        // If the url has a '?' past position 0, reqtype is added with '&'; otherwise it starts the
        // query string.
        url0 = qIndex + urlParm;
        
        
        String dropStr0 = Utils.importForUrl(request, response, url0);
        // RXXX in the fetched markup is replaced by the real field name.
        dropStr0 = dropStr0.replaceAll("RXXX", fldname);
        
    	// replaceAll swaps every occurrence of the text "radio", not only the input type.
    	if(oType.equals("check")) dropStr0 = dropStr0.replaceAll("radio", "checkbox");

    	// A seventh argument turns on disabling. More than seven arguments also means a combobox,
    	// which changes how insertDisabled marks the field.
    	if (args.size() > 6) dropStr0 = insertDisabled(dropStr0, fldname, fldvalue, args.get(6), args.size() > 7);

    	String chkSel = " selected ";
    	// Radio and checkbox inputs are marked with "checked"; select options are marked with
    	// "selected".
    	if (dropStr0.indexOf("=\"radio\"") > 0 || dropStr0.indexOf("=\"checkbox\"") > 0) chkSel = " checked ";
    	
    	String fldval = fldvalue.trim();
    	    	
    	// check boxes	    	
    	if (oType.equals("check") && getDelim() != null) {

    		// The delimiter is quoted, so it is matched literally. For example, delim "," and
    		// value "A,B" checks the inputs with value="A" and value="B".
    		String[] vals = fldval.split(Pattern.quote(getDelim()));
    		   		
	    	for (String val : vals) {
	    		String search = "value=\"" + val + "\"";

	    		int pos = dropStr0.indexOf(search);
	    		// Only the first matching value attribute gets the marker. A match at index 0 is
	    		// ignored because of pos > 0.
	    		if (pos > 0) dropStr0 = dropStr0.substring(0, pos) + chkSel + dropStr0.substring(pos); 		
	    	}
    	}
    	else if (oType.equals("select-multi")) {
    		
    		String val = fldval;
    		String delimiter = " ";
    		// A value ending in "!x!" names its own delimiter. For example, "a,b!,!" gives
    		// delimiter "," and values "a" and "b". Without that ending, values are split on
    		// spaces.
    		if (val.endsWith("!") && val.charAt(val.length()-3) == '!') {
    			delimiter = String.valueOf(val.charAt(val.length()-2));
    			val = val.substring(0, val.length()-3);
    		}
    		String[] vals = val.split(delimiter);

    		for (String va : vals) {
    	        // "_%_" inside a value stands for a space, so values that contain spaces survive
    	        // the split on spaces.
    	        va = StringUtils.replace(va, "_%_", " ");
    			String search = "value=\"" + va + "\"";
    			dropStr0 = setValue(dropStr0, search);
    		}
    	}
    	else {
    		String search = "value=\"" + fldval + "\"";

    		int pos = dropStr0.indexOf(search);
    		// Single value for a plain select or radio list: only its first matching option is
    		// marked.
    		if (pos > 0) dropStr0 = dropStr0.substring(0, pos) + chkSel + dropStr0.substring(pos); 		
    	}
    	
    	// convert select component to combobox component when combobox arguments are given
    	if (args.size() > 7) {
    		// These reads need eleven arguments whenever more than seven are given.
    		String fullMatch   = args.get(7);
    		String highlight   = args.get(8);
    		String allowNew    = args.get(9);
    		String tabindex    = args.get(10);
    		String selectedValue = fldval;

    		dropStr0 = convertToCombobox(dropStr0, fullMatch, highlight, allowNew, tabindex, selectedValue);
    	}
    	// Adds a hidden field named after the field with the suffix _checkboxes and value 1 to
    	// every checkbox group.
    	if (oType.equals("check")) dropStr0 = dropStr0 + "<input type=\"hidden\" name=\"" + fldname +"_checkboxes\" value=\"1\"/>";    	

        return dropStr0;
    }
    
    
    /**
     * Adds the marker if it is missing, so a tag that already has it is not given a second one,
     * then expands it to ' multiple size="5"'.
     */
    public static String setMultiple(String dropdownStr) {
    	String dropdown = "";
    	dropdownStr = checkMultiple(dropdownStr);
    	
    	dropdown = dropdownStr;    	
    	String multText = " multiple size=\"5\""; 

    	// replace
		dropdown = dropdown.replaceAll(MULTIPLE_TEXT, multText);	
    	
    	return dropdown;    	
    }

	String setValue(String dropStr0, String search) {
		
		int pos = dropStr0.indexOf(search);
		if (pos > 0) {
			
			int pos2 = -100;  // make pos2 <0	
			// an empty search value is skipped when it is the first value attribute
			String value = "value=";
			// An empty search value is ignored when its match is the very first value= in the
			// markup, so a leading blank option is not selected.
			if (search.equals("value=\"\"")) pos2 = dropStr0.indexOf(value);
			
			if (pos == pos2) return dropStr0;
			
			dropStr0 = dropStr0.substring(0, pos) + " selected=\"selected\" " + dropStr0.substring(pos);
		}
		return dropStr0;
	}
	
    
	// select <select mrcselect rval0="" rfor0="dptnme" type="select" value="TestDept"> 

	static Pattern patternM = Pattern.compile("<select .+"+Dropdown.MULTIPLE_TEXT+".*>");
    /**
     * Both patterns are greedy and '.' stops at a line break, so a match runs to the last '>' on
     * the line where "<select " starts.
     */
    static Pattern pattern = Pattern.compile("<select .+>");
    
	/**
	 * check multiple - multiple_text to avoid double element.
	 * if it is not there, it is added to the select tag
	 * 
	 * @param select
	 * @return
	 */
	public static String checkMultiple(String select) {
		String select0 = select;
		Matcher matcher = patternM.matcher(select0);
		if(matcher.find()) return select0;
		
		StringBuffer sb = new StringBuffer(select0);

		matcher = pattern.matcher(select0);
    	if(matcher.find()) {
			int end = matcher.end();
			// end-1 is the index of that final '>'. For example, '<select name="x">' becomes
			// '<select name="x" multiple_text>'.
			sb.insert(end-1, " " + Dropdown.MULTIPLE_TEXT);
			select0 = sb.toString();
    	}
		
		return select0;
	}
	
	/**
	 * Changes the markup only when the disable argument contains "readonly" or "disabled". In view
	 * mode or for a combobox, it only adds "disabled", to each input or after the first tag name.
	 */
	private String insertDisabled(String html, String fldName, String fldVal, String disable, boolean isCombobox) {
		String mode = Util.getRequestParam(this.request, "action_mode","");
		boolean isCheck = html.contains("checkbox");
		boolean isRadio = html.contains("radio");


		if (disable.contains("readonly")  || disable.contains("disabled")) {
			int firstSpace = html.indexOf(" ");
			
			if (isCombobox || mode.equals("view")) { // if view mode
				if (isRadio || isCheck) return StringUtils.replace(html, "<input ", "<input disabled ");
				else	return html.substring(0, firstSpace) + " disabled " + html.substring(firstSpace);
			} else {
				// Disabled controls are not submitted, so the select is renamed to fldName_select.
				// A hidden input then carries the HTML-escaped value under the original name.
				html = html.substring(0, firstSpace) + " disabled " + html.substring(firstSpace);
				// Replaces every quoted occurrence of the field name, whether it is the id, the
				// name or anything else.
				html = html.replace("\"" + fldName + "\"", "\""+fldName +"_select\"");
				html = html + "<input type=\"hidden\" id=\""+fldName+"\" name=\""+fldName+"\" value=\""+ StringEscapeUtils.escapeHtml(fldVal) + "\"  />";
			}
		}
		return html;
	}
	
	private String convertToCombobox(String html, String fullMatch, String highlight, String allowNew, String tabindex, String selectedValue) {
		String addForCombobox = "<select mrccombobox " + 
							"data-full-match=\""	+ fullMatch	    + "\" " +
							"data-highlight=\""		+ highlight 	+ "\" " + 
							"data-allow-new=\""		+ allowNew		+ "\" " +
							"data-selected-value=\"" + StringEscapeUtils.escapeHtml(selectedValue) + "\"";

		if (!tabindex.isEmpty()) addForCombobox = addForCombobox + "data-tabindex=\"" + tabindex + "\" ";
		// Every "<select " opening is replaced with the combobox attributes, and the mrcselect
		// marker is removed.
		return html.replace("<select ", addForCombobox).replace("mrcselect", "");
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}	
	 
    
	public String getDelim() {
		return delim;
	}

	public void setDelim(String delim) {
		this.delim = delim;
	}   
}
