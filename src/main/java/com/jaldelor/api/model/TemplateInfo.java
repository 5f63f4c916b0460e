/*
 * Serializable holder bundling a FENNELIN88 record, a Templates.Template, a TemplateType and a
 * list of MRCTPLFILE entries, each Gson-exposed under a name equal to its field name. getQtype and
 * getAppnum read straight through the stored FENNELIN88 record rather than keeping copies, so they
 * follow whichever record was last set.
 */
package com.jaldelor.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.xmlfile.template_data.Templates;
import com.jaldelor.xmlfile.template_options.TemplateType;

import java.io.Serializable;
import java.util.List;

import mrc.dictionary.FENNELIN88;
import mrc.dictionary.MRCTPLFILE;

public class TemplateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("fennelin88")
	@Expose
	private FENNELIN88 fennelin88;

	@SerializedName("template")
	@Expose
	private Templates.Template template;

	@SerializedName("tplType")
	@Expose
	private TemplateType tplType;
	
	@SerializedName("mrctplfiles")
	@Expose
	private List<MRCTPLFILE> mrctplfiles;
	
	/**
	 * Both shortcuts read through fennelin88 and throw NullPointerException until setFennelin88 has
	 * been called.
	 */
	public String getQtype() {
		return fennelin88.CSMODL;
	}

	public int getAppnum() {
		return fennelin88.CSAPPn;
	}
	
	public FENNELIN88 getFennelin88() {
		return fennelin88;
	}

	public void setFennelin88(FENNELIN88 fennelin88) {
		this.fennelin88 = fennelin88;
	}

	public Templates.Template getTemplate() {
		return template;
	}

	public void setTemplate(Templates.Template template) {
		this.template = template;
	}

	public TemplateType getTplType() {
		return tplType;
	}

	public void setTplType(TemplateType tplType) {
		this.tplType = tplType;
	}

	public List<MRCTPLFILE> getMrctplfiles() {
		return mrctplfiles;
	}

	public void setMrctplfiles(List<MRCTPLFILE> mrctplfiles) {
		this.mrctplfiles = mrctplfiles;
	}


}
