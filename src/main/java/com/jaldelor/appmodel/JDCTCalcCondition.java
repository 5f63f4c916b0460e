/*
 * Holds one condition row as a flat set of named string and integer values, mapped one-to-one to
 * JSON keys of the same upper-case names through Gson annotations. It has no logic of its own:
 * every value is read and written through a plain getter and setter pair, so any meaning or
 * ordering between the values is set by the code that fills and reads it.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JDCTCalcCondition implements Serializable {
	
	@SerializedName("PROFL")
	@Expose
	String PROFL ;
	/**
	 * The int fields read as 0 when their key is missing from the JSON, while the String fields
	 * stay null.
	 */
	@SerializedName("RETRN")			
	@Expose
	int RETRN ;		
	@SerializedName("SEQNO")	
	@Expose			
	int SEQNO;			
	@SerializedName("SEQ1")			
	@Expose		
	int SEQ1;			
	@SerializedName("SEQ2")			
	@Expose	
	int SEQ2;		
	@SerializedName("CFLD")		
	@Expose
	String CFLD ;	
	@SerializedName("REL2")	
	@Expose	
	String REL2;
	@SerializedName("VALUE2")
	@Expose	
	String VALUE2;
	@SerializedName("ANDOR2")			
	@Expose
	String ANDOR2;	
	@SerializedName("STRG2")			
	@Expose					
	String STRG2;		
	@SerializedName("PFX2")				
	@Expose
	String PFX2 ;				
	@SerializedName("QTYPE")			
	@Expose		
	String QTYPE;		
	@SerializedName("OBSEQ2")			
	@Expose	
	int OBSEQ2;
		
	public String getPROFL() {
		return PROFL;
	}
	public void setPROFL(String pROFL) {
		PROFL = pROFL;
	}
	public int getRETRN() {
		return RETRN;
	}
	public void setRETRN(int rETRN) {
		RETRN = rETRN;
	}
	public int getSEQNO() {
		return SEQNO;
	}
	public void setSEQNO(int sEQNO) {
		SEQNO = sEQNO;
	}
	public int getSEQ1() {
		return SEQ1;
	}
	public void setSEQ1(int sEQ1) {
		SEQ1 = sEQ1;
	}
	public int getSEQ2() {
		return SEQ2;
	}
	public void setSEQ2(int sEQ2) {
		SEQ2 = sEQ2;
	}
	public String getCFLD() {
		return CFLD;
	}
	public void setCFLD(String cFLD) {
		CFLD = cFLD;
	}
	public String getREL2() {
		return REL2;
	}
	public void setREL2(String rEL2) {
		REL2 = rEL2;
	}
	public String getVALUE2() {
		return VALUE2;
	}
	public void setVALUE2(String vALUE2) {
		VALUE2 = vALUE2;
	}
	public String getANDOR2() {
		return ANDOR2;
	}
	public void setANDOR2(String aNDOR2) {
		ANDOR2 = aNDOR2;
	}
	public String getSTRG2() {
		return STRG2;
	}
	public void setSTRG2(String sTRG2) {
		STRG2 = sTRG2;
	}
	public String getPFX2() {
		return PFX2;
	}
	public void setPFX2(String pFX2) {
		PFX2 = pFX2;
	}
	public String getQTYPE() {
		return QTYPE;
	}
	public void setQTYPE(String qTYPE) {
		QTYPE = qTYPE;
	}
	public int getOBSEQ2() {
		return OBSEQ2;
	}
	public void setOBSEQ2(int oBSEQ2) {
		OBSEQ2 = oBSEQ2;
	}	
	
}
