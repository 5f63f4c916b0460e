package com.jaldelor.messaging;

import java.util.Map;

/**
 * Holds a message address together with its language and extra parameters
 *
 */
public class MessageAddress {
	
	/**
	 * These fields have no defaults and stay null until set. extraParms is keyed by Integer, and
	 * getExtraParms returns the same map, so a caller's changes show up here.
	 */
	public String address;
	public String lang;
	public Map<Integer, String> extraParms;
	
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * @return the extraParms
	 */
	public Map<Integer, String> getExtraParms() {
		return extraParms;
	}
	/**
	 * @param extraParms the extraParms to set
	 */
	public void setExtraParms(Map<Integer, String> extraParms) {
		this.extraParms = extraParms;
	}
	/**
	 * @return the lang
	 */
	public String getLang() {
		return lang;
	}
	/**
	 * @param lang the lang to set
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}
	
	

}
