/*
 * Gson-mapped holder for a rule action's recipients: literal addresses, an app whose records can
 * supply addresses, and parameters for that list.
 */
package com.jaldelor.workflow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class To implements Serializable{
	@SerializedName("addresses")
	@Expose
	private List<String> addresses = null;
	@SerializedName("addressListApp")
	@Expose
	private String addressListApp;
	/**
	 * The JSON key "redirectParms" fills addressListParms, and its accessors are spelled with a
	 * lowercase "a".
	 */
	@SerializedName("redirectParms")
	@Expose
	private List<String> addressListParms = null;

	public List<String> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<String> addresses) {
		this.addresses = addresses;
	}
	
	public String getAddressListApp() {
		return addressListApp;
	}

	public void setAddressListApp(String addressListApp) {
		this.addressListApp = addressListApp;
	}
	
	public List<String> getaddressListParms() {
		return addressListParms;
	}

	public void setaddressListParms(List<String> addressListParms) {
		this.addressListParms = addressListParms;
	}

}
