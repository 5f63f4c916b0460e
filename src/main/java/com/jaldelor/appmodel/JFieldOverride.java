/*
 * Holds a per-field override record that Gson maps from JSON keys spelled exactly like the field
 * names: nine text values and one integer length. Each field is public and also has a plain getter
 * and setter, so callers can use either route and both see the same value. The class keeps no
 * rules of its own: it neither checks nor defaults any value.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JFieldOverride implements Serializable{
	
	@SerializedName("FIELD")
	@Expose		
	public String FIELD;
	@SerializedName("OEDTCD")
	@Expose		
	public String OEDTCD;
	@SerializedName("OUSRDF")
	@Expose		
	public String OUSRDF;
	@SerializedName("OFLDDS")
	@Expose		
	public String OFLDDS;
	@SerializedName("OSHTDS")
	@Expose		
	public String OSHTDS;
	@SerializedName("OCOLH1")
	@Expose		
	public String OCOLH1;
	@SerializedName("OCOLH2")
	@Expose		
	public String OCOLH2;
	@SerializedName("OCOLH3")
	@Expose		
	public String OCOLH3;
	@SerializedName("OFLDDC")
	@Expose		
	public String OFLDDC;
	/**
	 * Being a primitive, OFLDLN reads 0 when the JSON omits it, whereas the String fields stay
	 * null.
	 */
	@SerializedName("OFLDLN")
	@Expose		
	public int OFLDLN;


	public String getFIELD() {
		return FIELD;
	}
	public void setFIELD(String fIELD) {
		FIELD = fIELD;
	}
	public String getOEDTCD() {
		return OEDTCD;
	}
	public void setOEDTCD(String oEDTCD) {
		OEDTCD = oEDTCD;
	}
	public String getOUSRDF() {
		return OUSRDF;
	}
	public void setOUSRDF(String oUSRDF) {
		OUSRDF = oUSRDF;
	}
	public String getOFLDDS() {
		return OFLDDS;
	}
	public void setOFLDDS(String oFLDDS) {
		OFLDDS = oFLDDS;
	}
	public String getOSHTDS() {
		return OSHTDS;
	}
	public void setOSHTDS(String oSHTDS) {
		OSHTDS = oSHTDS;
	}
	public String getOCOLH1() {
		return OCOLH1;
	}
	public void setOCOLH1(String oCOLH1) {
		OCOLH1 = oCOLH1;
	}
	public String getOCOLH2() {
		return OCOLH2;
	}
	public void setOCOLH2(String oCOLH2) {
		OCOLH2 = oCOLH2;
	}
	public String getOCOLH3() {
		return OCOLH3;
	}
	public void setOCOLH3(String oCOLH3) {
		OCOLH3 = oCOLH3;
	}
	public String getOFLDDC() {
		return OFLDDC;
	}
	public void setOFLDDC(String oFLDDC) {
		OFLDDC = oFLDDC;
	}
	public int getOFLDLN() {
		return OFLDLN;
	}
	public void setOFLDLN(int oFLDLN) {
		OFLDLN = oFLDLN;
	}
}
