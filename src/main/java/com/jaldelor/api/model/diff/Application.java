/*
 * Bean passed to the template under "application" by AppModelDiffChecker.setNewAppSpecs. That
 * method fills tplDesc from FENNELIN88, JDFTVLDesc with the join-type text, SUMDET from the model
 * and tplOptions with an empty string.
 */
package com.jaldelor.api.model.diff;

public class Application {

	public String tplOptions;
	public String JDFTVLDesc;
	public String tplDesc;
	public String SUMDET;
	
	public String getTplOptions() {
		return tplOptions;
	}
	public void setTplOptions(String tplOptions) {
		this.tplOptions = tplOptions;
	}
	public String getJDFTVLDesc() {
		return JDFTVLDesc;
	}
	public void setJDFTVLDesc(String jDFTVLDesc) {
		JDFTVLDesc = jDFTVLDesc;
	}
	public String getTplDesc() {
		return tplDesc;
	}
	public void setTplDesc(String tplDesc) {
		this.tplDesc = tplDesc;
	}
	public String getSUMDET() {
		return SUMDET;
	}
	public void setSUMDET(String sumDet) {
		SUMDET = sumDet;
	}

	
}
