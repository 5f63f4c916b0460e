/*
 * Produces a prompt field's markup by fetching it from the page's own URL and then adjusting the
 * returned HTML in place. getDropdownSelect reads the field's value and relation from the shared
 * runtime sequence list and calls the URL. It then replaces the RXXX placeholder with the field
 * name and applies multiple selection, disabling, selection marks, blank encoding and combobox
 * attributes, in that order. Selection is marked before blanks in option values become "_%_", so
 * the searches use plain blanks. Fields whose names do not start with "R0" skip every runtime
 * sequence step.
 */
package com.jaldelor.report;

import com.jaldelor.util.Utils;
import com.dalvalix.util.MrcMethod;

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
 * Template method that builds a dropdown by importing it from the select URL
 * (reqtype=5) and marking the current values as selected.
 */

public class Dropdown implements TemplateMethodModel {
    
	 private HttpServletRequest request;
	 private HttpServletResponse response; 
	 /**
	  * Runtime sequences for the page; index 0 is never read.
	  */
	 private List runtimeSequences;
	 
	    public Dropdown(HttpServletRequest request, HttpServletResponse response, List runtimeSequences) {
	        this.request = request;
	        this.response = response;
	        this.runtimeSequences = runtimeSequences;
	    }    
	    
	    public Object exec(List args) throws TemplateModelException {
	        if (args.size() == 0){
	            throw new TemplateModelException("Wrong arguments");
	        }
	        return getDropdownSelect(args);
	    } 
	    
	 /**
	  * Expects at least six arguments: URL, field name, message, widget type, count and current
	  * value. Index 6 holds disable attributes and indices 7 to 10 the combobox options.
	  */
	 String getDropdownSelect(List<String> args){
		
		String url =  args.get(0);
		String fldname =  args.get(1);
		String msg =  args.get(2);
		String type =  args.get(3);
		String num =  args.get(4);
		String fldvalue =  args.get(5);
		
		boolean isParmCalc = false;
		
		// Names starting with "R0" are runtime sequence fields whose characters 1 to 3 give the
		// sequence number, so "R012" gives 12.
		if(!fldname.startsWith("R0")){
			isParmCalc = true;
		}
		
		String val = fldvalue;
		String rls = "";
		int seqNo = 0;

		
		if(!isParmCalc){
			seqNo = Integer.parseInt(fldname.substring(1,4));
			for (int i = 1, n = runtimeSequences.size(); i < n; i++) {			
				RuntimeSequence rseq = (RuntimeSequence)runtimeSequences.get(i);			
				if(rseq.getSeq() == seqNo){
					val = rseq.val_;
					rls = rseq.rel_;
					// Only LS and NS clear the message here; CA and CO keep it.
					if("LS".equals(rseq.rel_)|| "NS".equals(rseq.rel_)){
						msg = "";
					}
				}
			}			
		}

		
		String url0 = url;			
		// Builds a getSelect call carrying message, type and count, which Utils.queryParm turns
		// into the query-string part.
		String parmString = "getSelect(\""+msg+"\",\""+ type +"\"," + num + ")";
		String urlParm = Utils.queryParm(parmString);	
		// reqtype=5 is joined with "&" when the URL already has a query ("page?a=1&reqtype=5") and
		// with "?" otherwise.
		String qIndex = (url0.indexOf("?") > 0)?url0+"&reqtype=5":url0+"?reqtype=5";
		url0 = qIndex + urlParm;

		// The current value is appended, encoded by MrcMethod.mrcEncode1, under an empty parameter
		// name.
		url0 = url0 + "&=" + MrcMethod.mrcEncode1(fldvalue) ;
		
		// Fetches the rendered markup within the current request and response.
		String dropStr0 = Utils.importForUrl(request, response, url0);
		dropStr0 = dropStr0.replaceAll("RXXX", fldname);
		
		if(!isParmCalc){
			for (int i = 1, n = runtimeSequences.size(); i < n; i++) {			
				RuntimeSequence rseq = (RuntimeSequence)runtimeSequences.get(i);			
				if(rseq.getSeq() == seqNo){
		    		if (rseq.rel_ != null) {
		    			 if(rseq.rel_.equals("LS")|| rseq.rel_.equals("NS")||rseq.rel_.equals("CA")||rseq.rel_.equals("CO")){
				    		 dropStr0 = setMultiple(dropStr0);						                   
		    			 }
		    		}
				}
			}
		}
	
		if(args.size() > 6){
	    	dropStr0 = insertDisabled(dropStr0, fldname, fldvalue, args.get(6), args.size() > 7);
	    }
	    
		 // Trimmed only from here on; the URL and the disabled input above used the raw value.
		 fldvalue = fldvalue.trim();
		// list relations may carry several values, each one gets selected
		if(rls!= null && val != null && (rls.equals("LS")|| rls.equals("NS") || rls.equals("CA") || rls.equals("CO"))){
			
			// A value ending in "!x!" names x as the delimiter, so "A,B!,!" splits on "," into A
			// and B; otherwise values are split on blanks.
			String delimiter = " ";
			if(val.endsWith("!") && val.charAt(val.length()-3) == '!'){
				delimiter = String.valueOf(val.charAt(val.length()-2));
				val = val.substring(0, val.length()-3) ; 
			}
			String[] vals = val.split(delimiter);
			for(String va:vals){
				// Stored values encode blanks as "_%_"; they are decoded here because the fetched
				// markup still has plain blanks until encodeSpaceInOptions runs.
				va = StringUtils.replace(va, "_%_", " ");
				String search = "value=\""+va+"\"";
				dropStr0 = setValue(dropStr0,search);
			}	
		} else {
			
			String search = "value=\""+fldvalue+"\"";
			dropStr0 = setValue(dropStr0,search);
		}
		
		
		// Runs after selection so the searches above see plain blanks.
		dropStr0 = encodeSpaceInOptions(dropStr0);
		
		
		if(args.size() > 7){
			   String isFullWord = args.get(7);
			   String isHighlight = args.get(8);
			   String isAllowNew = args.get(9);
			   String tabindex = args.get(10);
			   
			   dropStr0 = convertToCombobox(dropStr0, isFullWord, isHighlight, isAllowNew, tabindex, fldvalue);
		   }
		
		return dropStr0;
	 }       
	 
	  /**
	   * Inserts " selected ", or " checked " when the markup has radio inputs, right before the
	   * first match of search; a match at position 0 is ignored.
	   */
	  String setValue(String dropStr0,String search){
	      int pos = dropStr0.indexOf(search);
	      boolean isRadio = dropStr0.indexOf("type=\"radio") >= 0;
	      String selectedWord = (isRadio)?" checked ":" selected ";
	      if(pos > 0){
	    	  int pos2 = -100;
	    	  // For an empty value, pos2 is the first value attribute in the markup, which is the
	    	  // blank prompt entry when one exists, so a select keeps its default instead of
	    	  // marking it.
	    	  if(search.equals("value=\"\"")){
	              pos2 = dropStr0.indexOf("value=");
	    	  }
	    	  if(pos != pos2 || isRadio){   // not selecting blank as default, default is select or checked
	    		  	dropStr0 = dropStr0.substring(0,pos)+selectedWord+dropStr0.substring(pos);
	    	  }
	      }
	      return dropStr0;
	  }
	  
	    public static final String MULTIPLE_TEXT = "multiple_text";
	    /**
	     * Turns the select into a multiple select showing five rows
	     * @param dropdownStr
	     * @return formatted string
	     */
	    public static String setMultiple(String dropdownStr) {
	        String dropdown = "";
	        // if multiple_text is already present, don't add again
	        dropdownStr = checkMultiple(dropdownStr);
	        dropdown = dropdownStr;
	        String multText = " multiple size=\"5\"";
	        dropdown = dropdown.replaceAll(MULTIPLE_TEXT, multText);        
	        return dropdown;
	    }    
	    
	    static Pattern patternM = Pattern.compile("<select .+multiple_text.*>");
	    static Pattern pattern = Pattern.compile("<select .+>");
	    
	    /**
	     * Check if multiple_text is present already, if not add it
	     * @param select
	     * @return
	     */
	    public static String checkMultiple(String select){
	        String select0 = select;
	        Matcher matcher = patternM.matcher(select0);
	        if (matcher.find()){ //already has multiple text 
	            return select0;
	        }
	        StringBuffer sb = new StringBuffer(select0);
	        matcher = pattern.matcher(select0);
	        if (matcher.find()){
	            int end = matcher.end();
	            sb.insert(end-1, " "+MULTIPLE_TEXT);
	            select0 = sb.toString();
	        }
	        return select0;
	    }
	    
	    
	    public class Myclass {
	    	public String fte$st;
	    }

	    
	
	   /**
	    * Replaces blanks inside each value="..." attribute with "_%_", so value="New York" becomes
	    * value="New_%_York"; the replacement applies to every copy of that segment in the string.
	    */
	   public static String encodeSpaceInOptions(String str){
		  String str0 = str;
		  // Non-greedy, so each match stops at the attribute's closing quote.
		  Pattern datePatt = Pattern.compile("value=\".*?\"");
		  Matcher m2 = datePatt.matcher(str);
		  String seg,seg1;
		  int start;
		  int end;
		  while(m2.find()){
			   start = m2.start();
			   end = m2.end();
			   seg = str.substring(start,end);
			   if (seg.indexOf(" ")>0){
				   seg1 = StringUtils.replace(seg, " ", "_%_");
				   str0 = StringUtils.replace(str0, seg, seg1);
			   }
		  }
		  return str0;
	   }
	   
	   /**
	    * Same rule as in DropDownSql: readonly or disabled either adds " disabled " after the
	    * first token of a combobox or replaces the widget with a text input holding the escaped
	    * value.
	    */
	   private String insertDisabled(String html, String fldName, String fldVal, String disable, boolean isCombobox) {
			
			if(disable.contains("readonly") || disable.contains("disabled")){
				if(isCombobox){
					int firstSpace = html.indexOf(" ");
					return html.substring(0, firstSpace) + " disabled " + html.substring(firstSpace);
				}
				return "<input type=\"text\" class=\"mrcinput form-control\" id=\""+fldName+"\" name=\""+fldName+"\" value=\""+StringEscapeUtils.escapeHtml(fldVal)+"\" "+disable+" />";
			}
			
			return html;
		}
		 
		
		
		/**
		 * Rewrites every "<select " start with the combobox data attributes, including the escaped
		 * selected value, and removes the mrcselect class.
		 */
		private String convertToCombobox(String html, String fullMatch, String highlight, String allowNew, String tabindex, String selectedValue){
			String addForCombobox = "<select mrccombobox data-full-match=\""+fullMatch+"\" data-highlight=\""+ highlight +"\" data-allow-new=\""+allowNew+"\" data-selected-value=\""+StringEscapeUtils.escapeHtml(selectedValue)+"\"";
			
			if(!tabindex.isEmpty()){
				addForCombobox += "data-tabindex=\""+tabindex+"\" ";
			}
			
			return html.replace("<select ", addForCombobox).replace("mrcselect", "");
			
		}
	    
}
