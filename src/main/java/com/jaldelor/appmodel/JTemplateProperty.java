/*
 * Holds one template property as four public strings (type, key, value and an optional flag),
 * serialized by Gson under upper-case JSON keys identical to the field names.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JTemplateProperty implements Serializable {

	@SerializedName("PROPTYPE")
	@Expose
	public String PROPTYPE;

	@SerializedName("PROPKEY")
	@Expose
	public String PROPKEY;

	@SerializedName("PROPVALUE")
	@Expose
	public String PROPVALUE;

	@SerializedName("OPTIONAL")
	@Expose
	public String OPTIONAL;

	public String getPROPTYPE() {
		return PROPTYPE;
	}

	public void setPROPTYPE(String pROPTYPE) {
		PROPTYPE = pROPTYPE;
	}

	public String getPROPKEY() {
		return PROPKEY;
	}

	public void setPROPKEY(String pROPKEY) {
		PROPKEY = pROPKEY;
	}

	public String getPROPVALUE() {
		return PROPVALUE;
	}

	public void setPROPVALUE(String pROPVALUE) {
		PROPVALUE = pROPVALUE;
	}

	public String getOPTIONAL() {
		return OPTIONAL;
	}

	public void setOPTIONAL(String oPTIONAL) {
		OPTIONAL = oPTIONAL;
	}

}
