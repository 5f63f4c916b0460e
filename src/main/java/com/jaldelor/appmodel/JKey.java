/*
 * Holds one key field's settings, mapped by Gson: name, sequence, sort direction, subtotal and
 * average values, and three flags. The sequence and sort strings can also be read through
 * converting getters, one yielding an int and one an SQL ordering keyword; the rest store and
 * return values.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JKey implements Serializable{
	private static final long serialVersionUID = -2536181981672625540L;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("sequence")
	@Expose
	private String sequence;
	@SerializedName("sort")
	@Expose
	private String sort;
	@SerializedName("subtotal")
	@Expose
	private String subtotal;
	@SerializedName("avg")
	@Expose
	private String avg;
	/**
	 * Flags start false except showSubtotalPrompt, which starts true, so JSON that omits them
	 * keeps these values.
	 */
	@SerializedName("autoSequence")
	@Expose
	private boolean autoSequence=false;

	
	@SerializedName("uniqueKey")
	@Expose
	private boolean uniqueKey=false;

	
	//whether or not this field shows up on subtotal prompt
	@SerializedName("showSubtotalPrompt")
	@Expose
	private boolean showSubtotalPrompt=true;	
	
	public String getSequence() {
		return sequence;
	}
	public int getSequenceInt() {
		// An unset sequence reads as 0. "12" gives 12, and non-numeric text such as "A" makes
		// Integer.parseInt throw NumberFormatException.
		if (sequence==null) return 0;
		return Integer.parseInt(sequence);
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
	
	public String getSort() {
		return sort;
	}
	
	
	/**
	 * @return "ASC" or "DESC"
	 */
	public String getSortSQL(){
		// Only "A" gives ASC. Every other value, including an empty one, gives DESC, and a null
		// sort throws NullPointerException.
		return sort.equals("A")?"ASC":"DESC";
	}
	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}	
	
	public String getAvg() {
		return avg;
	}
	public void setAvg(String avg) {
		this.avg = avg;
	}
	
	public boolean isAutoSequence() {
		return autoSequence;
	}
	public void setAutoSequence(boolean autoSequence) {
		this.autoSequence = autoSequence;
	}
	public boolean isUniqueKey() {
		return uniqueKey;
	}
	public void setUniqueKey(boolean uniqueKey) {
		this.uniqueKey = uniqueKey;
	}
	public boolean isShowSubtotalPrompt() {
		return showSubtotalPrompt;
	}
	public void setShowSubtotalPrompt(boolean showSubtotalPrompt) {
		this.showSubtotalPrompt = showSubtotalPrompt;
	}




	
}
