/*
 * Root object that Gson fills from a library's web service configuration JSON. It carries the
 * stamp of the last change and three lists of nested objects, which callers walk to find base
 * URLs, authentication methods and endpoints. Each getter returns the live list, so adding to or
 * removing from it changes this configuration. Each setter replaces the list outright.
 */
package com.jaldelor.webservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The web service configuration of a library (mrc-webservices.json): base URLs, authentication
 * methods and service endpoints, with the time and user of the last change. Bound by Gson.
 */
public class WebServiceConfig {
	@SerializedName("lastModifiedDate")
	@Expose
	private String lastModifiedDate;

	@SerializedName("lastModifiedUser")
	@Expose
	private String lastModifiedUser;

	/**
	 * Starts as an empty list, so when the JSON has no baseURLs key the getter returns an empty
	 * list rather than null; an explicit JSON null replaces it with null.
	 */
	@SerializedName("baseURLs")
	@Expose
	private List<BaseURL> baseURLs = new ArrayList<BaseURL>();

	/**
	 * Same default as baseURLs: empty unless the JSON supplies the key, and null if the JSON sets
	 * it to null.
	 */
	@SerializedName("authenticationMethods")
	@Expose
	private List<AuthenticationMethod> authenticationMethods = new ArrayList<AuthenticationMethod>();

	/**
	 * Same default as baseURLs: empty unless the JSON supplies the key, and null if the JSON sets
	 * it to null.
	 */
	@SerializedName("serviceEndpoints")
	@Expose
	private List<ServiceEndpoint> serviceEndpoints = new ArrayList<ServiceEndpoint>();

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}
	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}
	public String getLastModifiedUser() {
		return lastModifiedUser;
	}
	public void setLastModifiedUser(String lastModifiedUser) {
		this.lastModifiedUser = lastModifiedUser;
	}
	public List<BaseURL> getBaseURLs() {
		return baseURLs;
	}
	public void setBaseURLs(List<BaseURL> baseURLs) {
		this.baseURLs = baseURLs;
	}
	public List<AuthenticationMethod> getAuthenticationMethods() {
		return authenticationMethods;
	}
	public void setAuthenticationMethods(List<AuthenticationMethod> authenticationMethods) {
		this.authenticationMethods = authenticationMethods;
	}
	public List<ServiceEndpoint> getServiceEndpoints() {
		return serviceEndpoints;
	}
	public void setServiceEndpoints(List<ServiceEndpoint> serviceEndpoints) {
		this.serviceEndpoints = serviceEndpoints;
	}
}
