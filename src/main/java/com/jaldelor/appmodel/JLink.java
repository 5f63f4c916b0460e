package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Link from one app to another, mapped by Gson. Unlike the other model classes here, it is not
 * Serializable.
 */
public class JLink{

	@SerializedName("appType")
	@Expose
	private String appType;
	
	@SerializedName("appDesc")
	@Expose
	private String appDesc;
	
	@SerializedName("appNumber")
	@Expose
	private int appNumber;
	@SerializedName("lib")
	@Expose
	private int lib;	
	@SerializedName("fromFields")
	@Expose
	private List<String> fromFields;	
	@SerializedName("toFields")
	@Expose
	private List<String> toFields;	
	
	/**
	 * @return the appType
	 */
	public String getAppType() {
		return appType;
	}

	/**
	 * @param appType the appType to set
	 */
	public void setAppType(String appType) {
		this.appType = appType;
	}

	/**
	 * @return the appNumber
	 */
	public int getAppNumber() {
		return appNumber;
	}

	/**
	 * @param appNumber the appNumber to set
	 */
	public void setAppNumber(int appNumber) {
		this.appNumber = appNumber;
	}

	/**
	 * @return the lib
	 */
	public int getLib() {
		return lib;
	}

	/**
	 * @param lib the lib to set
	 */
	public void setLib(int lib) {
		this.lib = lib;
	}

	/**
	 * @return the fromFields
	 */
	public List<String> getFromFields() {
		return fromFields;
	}

	/**
	 * @param fromFields the fromFields to set
	 */
	public void setFromFields(List<String> fromFields) {
		this.fromFields = fromFields;
	}

	/**
	 * @return the toFields
	 */
	public List<String> getToFields() {
		return toFields;
	}

	/**
	 * @param toFields the toFields to set
	 */
	public void setToFields(List<String> toFields) {
		this.toFields = toFields;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	/**
	 * lib.appTypeNNNNNs?toField=${row.fromField?url}&...
	 * @return the smart link
	 */
	public String getSmartlink( ){
		// Builds a template string, not a finished URL. Example: lib 3, appType "R" and appNumber
		// 42 give "3.R00042s". %05d pads to five digits, and numbers above 99999 print in full.
		StringBuilder smartLink = new StringBuilder();
		//build the link from lib/apptype/appnumber
		smartLink.append(lib).append('.')
		         .append(appType)
		         .append(String.format("%05d", appNumber))
		         .append("s");	
		
		// No query string is added when toFields is null or empty. Otherwise fromFields and
		// toFields are paired by index, and fromFields sets the loop bound.
		if (toFields != null && !toFields.isEmpty()){

			smartLink.append("?");
	        for (int i = 0; i < fromFields.size(); i++) {
	        	//fromField is the row column, toField the parameter name
	            try {
	            	// Only the parameter name is encoded here; the row value is left to the ?url
	            	// placeholder. Example: "A B" becomes "A+B".
	            	String toField = URLEncoder.encode(toFields.get(i), StandardCharsets.UTF_8.toString());
	                String fromFieldUri = fromFields.get(i);
	                //toField=${row.fromField?url}
	                smartLink.append(toField).append("=${row.").append(fromFieldUri).append("?url}");
	                // "&" goes only between pairs, so none trails the last one.
	                if (i < fromFields.size() - 1) {
	                	smartLink.append("&");
	                }
	            } catch (Exception e) {
	            	// Encoding by charset name declares a checked exception. It is rethrown
	            	// unchecked so callers need not handle it.
	            	throw new RuntimeException("Error encoding URL parameter",e);
	            }
	        }
		}			 
		return smartLink.toString();
	}	
	
	
}
