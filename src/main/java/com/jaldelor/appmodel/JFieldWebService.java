/*
 * Describes one field of a web service result, all mapped by Gson: its name, length, decimals,
 * type code, description and display pattern. Several getters derive values instead of echoing
 * fields. getType classifies the field from the type code and decimals. getDecimals and
 * getDescription fall back to defaults when unset. getFormatPattern uses getType to pick a number
 * pattern, or hands a set pattern to FormatCodeUtil. Because these getters read each other,
 * changing the fallbacks in getDecimals or getFieldType changes how getType and getFormatPattern
 * answer.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.util.FormatCodeUtil;

import java.io.Serializable;

public class JFieldWebService implements Serializable, Comparable, Cloneable{
	
	public static final int ALPHA=1;
	public static final int NUMBER=2;
	public static final int DATE=3;
	public static final int TIME=4;
	public static final int TIMESTAMP=5;

	public static final String DEFAULT_LENGTH="10000";
	public static final String DEFAULT_DECIMALS="  ";
	public static final String DEFAULT_DISPLAY="B";
	public static final String DEFAULT_FILE_NUMBER="1";
	public static final String DEFAULT_FIELD_TYPE="";	
	public static final String DEFAULT_DATE_FORMAT="yyyy-MM-dd";
	public static final String DEFAULT_DECIMAL_PATTERN="##.00";
	public static final String DEFAULT_NUMBER_PATTERN="####";
	
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("length")
	@Expose
	private int length;
	@SerializedName("decimals")
	@Expose
	private String decimals;
	@SerializedName("display")
	@Expose		
	private String display;
	@SerializedName("fieldType")
	@Expose
	private String fieldType;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("formatPattern")
	@Expose
	private String formatPattern;
	
	@SerializedName("formatCode")
	@Expose
	private String formatCode;
	
	
	
	@SerializedName("jsonFieldType")
	@Expose
	private int jsonFieldType; //for quick switching over to types
	
	/**
	 * no-argument constructor
	 */
	public JFieldWebService(){
		
	}
	
	/**
	 *  convenience constructor 
	 * 
	 * @param name
	 * @param length
	 * @param decimals
	 * @param fieldType
	 * @param description
	 * @param formatPattern
	 */
	public JFieldWebService(String name, 
			          int length,
			          String decimals,
			          String fieldType,
			          String description,
			          String formatPattern){
		this.name=name;
		this.length=length;
		this.decimals=decimals;
		this.display=display;
		this.fieldType=fieldType;
		this.description=description;
		this.formatPattern=formatPattern;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getDecimals() {
		// A null decimals reads as two blanks, which getType trims to empty and so treats as
		// non-numeric.
		if (decimals==null){
			return DEFAULT_DECIMALS;
		}
		return decimals;
	}

	public void setDecimals(String decimals) {
		this.decimals = decimals;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getDescription() {
		if (description==null){
			return name;
		}
		return description;
	}
	
	/**
	 * @param key
	 * @return description with *AUTOSEQ if this field is sequenced
	 */
	public String getDescriptionAutoSequence(JKey key){
		// A null key adds no suffix; e.g. name QTY with no description and an auto-sequenced key
		// gives "QTY*AUTOSEQ".
		String auto = (key!=null && key.isAutoSequence())?"*AUTOSEQ":"";
		if (description==null){
			return name+auto;
		} else{
			return description+auto;
		}
		
		
	}
	

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFormatPattern() {
		
		if ((formatPattern)==null) {
			// Only a NUMBER field reaches the decimals test, and getType reports NUMBER only when
			// decimals is non-blank, so decimals is non-null here. "00" gets "####", any other
			// decimals such as "02" get "##.00", and non-numbers get an empty pattern.
			return (getType()==NUMBER)?
					       ((decimals.equals("00"))?DEFAULT_NUMBER_PATTERN
												   :DEFAULT_DECIMAL_PATTERN)
					       :"";
		} else{
			//call the code to get the format code and get the format pattern
			String fc = formatCode, fp = formatPattern;
			// With no format code set, "N" is passed; when getEDTWD returns null the stored
			// pattern is returned as is.
			if (fc==null) fc="N"; //default
			
			String s = FormatCodeUtil.getEDTWD(fc,fp,decimals);
			return s==null?formatPattern:s;
			
		}
		
	}

	public void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
	}

	
	public String getFieldType() {
		if (fieldType==null){
			return "";
		} else{
			return fieldType;
		}
	}


	/**
	 * Field type
	 * @return int ALPHA(1), NUMBER(2) ,DATE(3) TIME(4) TIMESTAMP(5)
	 */
	public int getType(){
		// Type codes are checked before decimals, so a field typed L with decimals 00 is DATE, not
		// NUMBER; an unset type with blank decimals gives ALPHA.
		if (getFieldType().equals("L")){
			return DATE;
		} else if (getFieldType().equals("T")){
			return TIME;
		} else if (getFieldType().equals("Z")){
			return TIMESTAMP;
		} else if (!getDecimals().trim().isEmpty()){
			return NUMBER;
		}
		return ALPHA;
	}
		
	@Override
	public int compareTo(Object o) {
		return 0;
	}

	public String getFormatCode() {
		return formatCode;
	}

	public void setFormatCode(String formatCode) {
		this.formatCode = formatCode;
	}


	public int getJsonFieldType() {
		return jsonFieldType;
	}

	public void setJsonFieldType(int jsonFieldType) {
		this.jsonFieldType = jsonFieldType;
	}
	

	
	
}
