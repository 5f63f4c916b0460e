/*
 * Wraps one AppField with the settings a maintenance screen needs: default value, upper-casing, a
 * relation and condition for validation, and date/time flags. Most accessors read straight through
 * to the wrapped AppField. The static helpers search lists of wrappers for audit fields, a field
 * by alias, the first key or an auto-sequence key. setMntAttr must run before pattern1 and the
 * isDate, isTimestamp and isTime flags are meaningful, and it also writes the chosen pattern back
 * into the shared AppField.
 */
package com.jaldelor.mnt;

import com.jaldelor.model.AppField;
import com.dalvalix.util.MrcDataTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppFieldMnt implements Serializable {

	private static final long serialVersionUID = 1L;

	private AppField appField;
	public String defaultValue;
	public boolean upperCase;
	public String relation;
	public String conditionValue;
	boolean checkValid;
	boolean isRightAlign;
	public String value1;
	public String value2;

	public String workflowOverrideValue;

	
	public String editError;
	public String pattern1;

	boolean isDate;
	
	boolean isTimestamp;
	
	boolean isTime;
	
	private String autoSeqSQL;

	
	private  boolean autoId;

	
	public AppFieldMnt(AppField appfield){
		this.appField=appfield;
	}
	
	/**
	 * The checks run in the order date, timestamp, time, and each match overwrites the pattern, so
	 * a datatype matching more than one keeps the last. A datatype matching none keeps the
	 * AppField's own pattern. The flags are only ever set to true here, so a repeated call never
	 * clears them.
	 */
	public void setMntAttr(String defaultValue, boolean upperCase, String relation,String conditionValue,boolean checkValid, boolean isRightAlign){
		this.defaultValue=defaultValue;
		this.upperCase=upperCase;
		this.relation=relation;
		this.conditionValue=conditionValue;
		this.checkValid=checkValid;
		this.isRightAlign=isRightAlign;
		
		String pattern=appField.pattern;
		if(MrcDataTypes.isRealDate(this.datatype())){
			isDate=true;
			pattern =MrcDataTypes.getDateFormatPattern(this.datatype());
		}
		
		//timestamp data type
		if(this.datatype()==40){
			isTimestamp=true;
			pattern =MrcDataTypes.getDateFormatPattern(this.datatype());
		}
		
		if(MrcDataTypes.isRealTime(this.datatype())){
			isTime=true;
			pattern =MrcDataTypes.getDateFormatPattern(this.datatype());
		}

		// Writing back changes the wrapped AppField, so anything else holding that object sees the
		// date/time pattern too.
		appField.pattern=pattern;
		pattern1=pattern;
	}
	
	
	public String name(){
		return appField.name;
	}
	public String nameAlias(){
		return appField.realName();
	}
	
	public int length(){
		return appField.length;
	}
	
	public int decimalLength(){
		return appField.decimalLength;
	}
	
	public int datatype(){
		return appField.datatype;
	}
		
	public String desc(){
		return appField.desc;
	}
	public int fileNumber(){
		return appField.fileNumber;
	}
	public String userDef(){
		return appField.userDef;
	}

	/**
	 * A field counts as a key whenever its key object is set; the key's sequence number is not
	 * checked here.
	 */
	public boolean isKey(){
		boolean isOrNo=false;
		if(appField.key!=null) isOrNo=true;
		return isOrNo;
	}

	/**
	 * Numeric means the decimal attribute is non-blank, whatever the datatype is.
	 */
	public boolean isNumeric(){
		boolean isTrue=false;
		String decimal=appField.decimal;
		if(decimal!=null && decimal.trim().length()>0){
			isTrue=true;
		}
		return isTrue;
	}

	/**
	 * The order decides the result. A logical string or UDF makes a field read-only even if it is
	 * an audit field. Otherwise audit fields and fields whose otype is "B" are editable, and all
	 * others are not.
	 */
	public boolean isEditable(){
		boolean isOrNo=false;
		if(appField.logicalString!=null && appField.logicalString.trim().length()>0 ){
			isOrNo=false;//not editable
		}else if(appField.udfName!=null){
			isOrNo=false;//not editable
		}else if(this.isAuditField()){
			isOrNo=true;
		} else if(appField.otype.equals("B")){
			isOrNo=true;
		}
		return isOrNo;
	}

	/**
	 * Any audit keyword found anywhere in the description counts, so desc must be non-null.
	 */
	public boolean isAuditField(){
		boolean isOrNo=false;
		String desc=appField.desc;
		for(int i=0;i<ConstMnt.auditWord.length;i++){
			if(desc.indexOf(ConstMnt.auditWord[i])>=0){
				isOrNo=true;
				break;
			}
		}
		return isOrNo;
	}
	
	/**
	 * Unlike isAuditField, only the dynamic subset is tested, and only as a prefix.
	 */
	public boolean isDynamicAuditField(){
		boolean isOrNo=false;
		String desc=appField.desc;
		for(int i=0;i<ConstMnt.dynamicAuditWord.length;i++){
			if(desc.startsWith(ConstMnt.dynamicAuditWord[i])){
				isOrNo=true;
				break;
			}
		}
		return isOrNo;
	}
	
	//*AUTOSEQ:
	public boolean isAutoseqField(){
		boolean isOrNo=false;
		String desc=appField.desc;
		if(desc.indexOf("*AUTOSEQ")>=0){
			isOrNo=true;
		}
		return isOrNo;
	}
	
	
	public static List<AppFieldMnt> auditFields(List<AppFieldMnt> appfieldsMnt){
		List<AppFieldMnt> auditFields=new ArrayList<AppFieldMnt>();
		int n=appfieldsMnt.size();

		for(int i=0;i<n;i++){
			AppFieldMnt appfldmnt=appfieldsMnt.get(i);
			if(appfldmnt.isAuditField()){
				auditFields.add(appfldmnt);
			}
		}
		
		return auditFields;
	}
	
	
	/**
	 * There is no break, so with duplicate aliases the last match in the list is returned; null
	 * when none matches.
	 */
	public static AppFieldMnt fieldFromList(String fldName,List<AppFieldMnt> appfieldsMnt){
		AppFieldMnt fldmnt=null;

		int n=appfieldsMnt.size();
		for(int i=0;i<n;i++){
			AppFieldMnt appfldmnt=appfieldsMnt.get(i);
			if(appfldmnt.nameAlias().equals(fldName)){
				fldmnt=appfldmnt;
			}
		}
		return fldmnt;
	}	
	
	/**
	 * Returns the alias of the first field in list order whose key sequence number is 1, or null
	 * if there is none.
	 */
	public static String firstKeyName(List<AppFieldMnt> appfieldsMnt){
		String fldmn=null;

		int n=appfieldsMnt.size();
		for(int i=0;i<n;i++){
			AppFieldMnt appfldmnt=appfieldsMnt.get(i);
			if(appfldmnt.isKey()&& appfldmnt.appField.key.getSeqno()==1){
				fldmn=appfldmnt.nameAlias();;
				break;
			}
		}
		
		return fldmn;
	}
	
	public static boolean keyHasAutoseq(List<AppFieldMnt> fields){
		boolean has=false;
	    for(AppFieldMnt fldm: fields){
	    	if(fldm.isKey() && fldm.isAutoseqField()){
	    		has=true;
	    		break;
	    	}
	    }
	    return has;
	}


	public String getAutoSeqSQL() {
		return autoSeqSQL;
	}


	public void setAutoSeqSQL(String autoSeqSQL) {
		this.autoSeqSQL = autoSeqSQL;
	}
	
	public AppField getAppField(){
		return this.appField;
	}
	
	public boolean isDate(){
		return this.isDate;
	}
	
	public void setDate(boolean isDate){
		this.isDate=isDate;
	}
	
	public String toString(){
		return this.name();
	}
	
	public boolean isTimestamp(){
		return this.isTimestamp;
	}

	public boolean isAutoId() {
		return autoId;
	}

	public void setAutoId(boolean autoId) {
		this.autoId = autoId;
	}
	

}
