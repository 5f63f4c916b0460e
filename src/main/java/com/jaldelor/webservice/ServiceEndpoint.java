/*
 * Describes one callable web-service endpoint as Gson reads it from JSON: the URL to send the
 * request to, an auth string, parameter, form and header mappings, and the response fields that
 * carry status, errors and the result set. It also holds a field list and a schema model. Every
 * member but two is a plain accessor: getHttpMethod falls back to "GET" when no method is set, and
 * getHttpMethodNumber turns the method text into one of the WebServiceConstants request codes. The
 * four lists start empty and the primitive booleans start false, so a missing key leaves them at
 * those values.
 */
package com.jaldelor.webservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.appmodel.JFieldWebService;
import com.jaldelor.webservice.adv.WebServiceModel;

import java.util.ArrayList;
import java.util.List;

public class ServiceEndpoint {
	@SerializedName("name")
	@Expose
	private String name;
	
	@SerializedName("description")
	@Expose
	private String description;
	
	@SerializedName("baseUrlName")
	@Expose
	private String baseUrlName;
	
	@SerializedName("url")
	@Expose
	private String url;
	
	/**
	 * Stored as given; nothing in this class resolves it to an AuthenticationMethod or checks that
	 * it is set.
	 */
	@SerializedName("auth")
	@Expose
	private String auth;

	@SerializedName("statusField")
	@Expose
	private String statusField;
	
	@SerializedName("errorField")
	@Expose
	private String errorField;
	
	@SerializedName("resultSetField")
	@Expose
	private String resultSetField;
	
	@SerializedName("body")
	@Expose
	private String body;
	
	/**
	 * Primitive, so it reads false when the key is missing and cannot be null, unlike the Boolean
	 * flags in AuthenticationMethod.
	 */
	@SerializedName("cacheResponse")
	@Expose
	private boolean cacheResponse;
	
	@SerializedName("contentType")
	@Expose
	private String contentType;
	
	@SerializedName("httpMethod")
	@Expose
	private String httpMethod;

	@SerializedName("readOnly")
	@Expose
	private boolean readOnly;
	
	@SerializedName("authenticationEndpoint")
	@Expose
	private boolean authenticationEndpoint;
	
	/**
	 * parmMappings and formParameters both hold ParmMapping entries, but they are separate lists
	 * with separate accessors.
	 */
	@SerializedName("parmMappings")
	@Expose
	private List<ParmMapping> parmMappings = new ArrayList<ParmMapping>();

	@SerializedName("formParameters")
	@Expose
	private List<ParmMapping> formParameters = new ArrayList<ParmMapping>();
	
	@SerializedName("headers")
	@Expose
	private List<HttpHeader> headers = new ArrayList<HttpHeader>();

	/**
	 * Starts empty, and the getter returns this live list, so callers that add fields change the
	 * endpoint itself.
	 */
	@SerializedName("fields")
	@Expose
	private List<JFieldWebService> fields = new ArrayList<JFieldWebService>();

	@SerializedName("sampleJson")
	@Expose
	private String sampleJson;
	
	@SerializedName("schemaModel")
	@Expose
	private WebServiceModel schemaModel;

	@SerializedName("advancedFieldMapping")
	@Expose
	private boolean advancedFieldMapping;

	@SerializedName("openApiSource")
	@Expose
	private String openApiSource;

	@SerializedName("openApiOperationId")
	@Expose
	private String openApiOperationId;

	@SerializedName("openApiPath")
	@Expose
	private String openApiPath;

	@SerializedName("openApiMethod")
	@Expose
	private String openApiMethod;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBaseUrlName() {
		return baseUrlName;
	}
	public void setBaseUrlName(String baseUrlName) {
		this.baseUrlName = baseUrlName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public String getStatusField() {
		return statusField;
	}
	public void setStatusField(String statusField) {
		this.statusField = statusField;
	}
	public String getErrorField() {
		return errorField;
	}
	public void setErrorField(String errorField) {
		this.errorField = errorField;
	}
	public String getResultSetField() {
		return resultSetField;
	}
	public void setResultSetField(String resultSetField) {
		this.resultSetField = resultSetField;
	}
	public List<ParmMapping> getParmMappings() {
		return parmMappings;
	}
	public void setParmMappings(List<ParmMapping> parmMappings) {
		this.parmMappings = parmMappings;
	}
	/**
	 * Returns the stored text with its case unchanged, so "post" stays "post"; only a null field
	 * is replaced, by "GET", and the field itself is left null.
	 */
	public String getHttpMethod() {
		if (httpMethod == null) {
			return "GET";
		}
		return httpMethod;
	}
	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}
	/**
	 * Matches case-insensitively after lowercasing, so "PATCH" gives PATCH_REQUEST (4). A null
	 * method and any unlisted method such as "HEAD" both come back as GET_REQUEST (0), the first
	 * through the literal 0 and the second through the final else.
	 */
	public int getHttpMethodNumber() {
		if (httpMethod == null) {
			return 0;
		}
		String method = httpMethod.toLowerCase();
		if (method.equals("get")) {
			return WebServiceConstants.GET_REQUEST;
		}
		else if (method.equals("post")) {
			return WebServiceConstants.POST_REQUEST;
		}
		else if (method.equals("put")) {
			return WebServiceConstants.PUT_REQUEST;
		}
		else if (method.equals("delete")) {
			return WebServiceConstants.DELETE_REQUEST;
		}
		else if (method.equals("patch")) {
			return WebServiceConstants.PATCH_REQUEST;
		}
		else return WebServiceConstants.GET_REQUEST;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List<JFieldWebService> getFields() {
		return fields;
	}
	public void setFields(List<JFieldWebService> fields) {
		this.fields = fields;
	}
	public List<HttpHeader> getHeaders() {
		return headers;
	}
	public void setHeaders(List<HttpHeader> headers) {
		this.headers = headers;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public List<ParmMapping> getFormParameters() {
		return formParameters;
	}
	public void setFormParameters(List<ParmMapping> formParameters) {
		this.formParameters = formParameters;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public boolean isCacheResponse() {
		return cacheResponse;
	}
	public void setCacheResponse(boolean cacheResponse) {
		this.cacheResponse = cacheResponse;
	}
	public boolean isReadOnly() {
		return readOnly;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	public String getSampleJson() {
		return sampleJson;
	}
	public void setSampleJson(String sampleJson) {
		this.sampleJson = sampleJson;
	}
	public WebServiceModel getSchemaModel() {
		return schemaModel;
	}
	public void setSchemaModel(WebServiceModel schemaModel) {
		this.schemaModel = schemaModel;
	}
    public boolean getAdvancedFieldMapping() {
        return advancedFieldMapping;
    }
    public void setAdvancedFieldMapping(boolean advancedFieldMapping) {
        this.advancedFieldMapping = advancedFieldMapping;
    }
	public boolean isAuthenticationEndpoint() {
		return authenticationEndpoint;
	}
	/**
	 * The parameter name differs from the field, but this writes the authenticationEndpoint field
	 * that isAuthenticationEndpoint reads.
	 */
	public void setAuthenticationEndpoint(boolean isAuthenticationEndpoint) {
		this.authenticationEndpoint = isAuthenticationEndpoint;
	}
	/**
	 * openApiSource, openApiOperationId, openApiPath and openApiMethod are stored apart from url
	 * and httpMethod; getHttpMethod and getHttpMethodNumber read only httpMethod, never
	 * openApiMethod.
	 */
	public String getOpenApiSource() {
		return openApiSource;
	}
	public void setOpenApiSource(String openApiSource) {
		this.openApiSource = openApiSource;
	}
	public String getOpenApiOperationId() {
		return openApiOperationId;
	}
	public void setOpenApiOperationId(String openApiOperationId) {
		this.openApiOperationId = openApiOperationId;
	}
	public String getOpenApiPath() {
		return openApiPath;
	}
	public void setOpenApiPath(String openApiPath) {
		this.openApiPath = openApiPath;
	}
	public String getOpenApiMethod() {
		return openApiMethod;
	}
	public void setOpenApiMethod(String openApiMethod) {
		this.openApiMethod = openApiMethod;
	}
}
