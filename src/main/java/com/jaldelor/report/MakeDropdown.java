/*
 * Builds an HTML select list of the distinct values of one prompt field and stores it on the
 * page's runtime sequences under that field name. Alpha values are used as text, and other values
 * are expected to be Doubles, which are formatted as numbers.
 */
package com.jaldelor.report;

import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

/**
 * builds the RXXX select dropdown for a prompt page field
 */
public class MakeDropdown {
	/**
	 * Prints up to six decimals with no trailing zeros; for example 23.0 becomes "23" and 1.25
	 * stays "1.25".
	 */
	private NumberFormat formatter=new DecimalFormat("#.######");

	
	
	
	public static void setDropdown(SortedSet values, PageAttrRpt attr, List appfields,String name, String cls){
		AppField fld=AppField.appFieldFromList(name, appfields);
		int dropdown_rows=attr.appConfig.dropdown_rows;
		
		MakeDropdown mk=new MakeDropdown();
		String droplist=mk.selectOptions(values,cls, dropdown_rows,fld);
		RuntimeSequence.setDropdowns(attr.getRuntimeSequences(), droplist, name);			
	}
	public String selectOptions(SortedSet values, String cls, int dropdown_rows,AppField fld){
		String options="";
		// A null or empty set gives an empty string, not an empty select.
		if(values==null || values.size()==0) return options;
		int count=0;
		Iterator iter=values.iterator();
		while(iter.hasNext()){
			String str="";
			if(fld.isAlpha()){
				str=(String) iter.next();
			}else{
				str=formatNumber((Double) iter.next());
			}

			// Blank values are skipped and do not count toward the limit.
			if(str.trim().length()==0) continue;
			options+="<option value=\""+str.trim()+"\">"+str.trim()+"</option>\n";
			// The counter is tested before it is increased; with dropdown_rows 2 the tests run 0,
			// 1, 2, 3, so the loop breaks after the fourth option.
			if(count++ >dropdown_rows) break;
		}
		String clsname=cls==null?"":" class=\""+cls+"\" ";
		
		String onChange="";
		// userDef "B" makes any change set run to 0 and submit the form.
		if(fld.userDef!=null && fld.userDef.equals("B")){
			onChange=" onchange=\"this.form.run.value=0;this.form.submit();\" ";
		}
		
		// The first option always has an empty value; the select's id and name are both "RXXX".
		String droplist="\n<select "+onChange+" class=\""+clsname+"\" id=\"RXXX\" name=\"RXXX\"multiple_text>\n<option value=\"\"></option>\n"; 
		droplist +=	options+"\n</select>";
		return droplist;
	}
	
	
	
	
	
	
	private String formatNumber(double val){
		return formatter.format(val);
	}
	public static void main(String[] args){
		MakeDropdown m= new MakeDropdown();
		System.out.println("d="+m.formatNumber(23.0));
	}
}
