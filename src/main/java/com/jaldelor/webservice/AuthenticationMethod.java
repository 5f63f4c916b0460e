/*
 * Holds one authentication setup for calling web services, read from and written to JSON by Gson
 * under the key named in each @SerializedName; @Expose only matters when the Gson instance is
 * built to exclude fields lacking it. Every member is a plain accessor pair except three getters,
 * getTokenValue, getOauth2ClientId and getOauth2ClientSecret, which pass the stored text through
 * PropertyManager.checkEnvironmentVariables on each call. The field therefore keeps what was
 * configured while callers get the resolved value. The two lists start empty, and the Boolean
 * wrapper fields stay null when their key is missing from the JSON, so callers must handle null as
 * well as true and false.
 */
package com.jaldelor.webservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.configs.PropertyManager;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationMethod {
	@SerializedName("name")
	@Expose
	private String name;
	/**
	 * Nested object that Gson fills from the matching JSON object; it stays null when the key is
	 * absent.
	 */
	@SerializedName("unauthorizedHandler")
	@Expose
	private UnauthorizedHandler unauthorizedHandler;

	/**
	 * Stored as free text, with no check here against the AUTH_TYPE_* strings in
	 * WebServiceConstants.
	 */
	@SerializedName("type")
	@Expose
	private String type;

	@SerializedName("tokenLoc")
	@Expose
	private String tokenLoc; // URL parm name, or body json value

	@SerializedName("sessionKey")
	@Expose
	private String sessionKey; // Session key for use if caching

	/**
	 * Kept exactly as configured, and only getTokenValue resolves it, so both the setter and Gson
	 * output carry the unresolved text.
	 */
	@SerializedName("tokenValue")
	@Expose
	private String tokenValue;
	
	@SerializedName("credentialSource")
	@Expose
	private String credentialSource;
	
	/**
	 * Wrapper type, so an absent key means null rather than false; getP returns p unchanged
	 * whatever this flag holds.
	 */
	@SerializedName("pEncrypted")
	@Expose
	private Boolean pEncrypted;
	@SerializedName("user")
	@Expose
	private String user;
	@SerializedName("p")
	@Expose
	private String p;
	
	@SerializedName("beanId")
	@Expose
	private String beanId;
	
	@SerializedName("description")
	@Expose
	private String description;
	
	/**
	 * Initialized to an empty list so a missing "keys" entry yields an empty list rather than
	 * null; a JSON null or setKeys(null) still makes it null.
	 */
	@SerializedName("keys")
	@Expose
	private List<HttpHeader> keys = new ArrayList<HttpHeader>();

	@SerializedName("endpointName")
	@Expose
	private String endpointName;

	@SerializedName("oauth2GrantType")
	@Expose
	private String oauth2GrantType;
	
	@SerializedName("oauth2ClientId")
	@Expose
	private String oauth2ClientId;
	
	@SerializedName("oauth2ClientSecret")
	@Expose
	private String oauth2ClientSecret;

	/**
	 * Follows the same null-when-absent rule as pEncrypted; getOauth2ClientSecret only resolves
	 * environment variables and does not consult this flag.
	 */
	@SerializedName("oauth2ClientSecretEncrypted")
	@Expose
	private Boolean oauth2ClientSecretEncrypted;
	
	@SerializedName("oauth2AuthorizationUrl")
	@Expose
	private String oauth2AuthorizationUrl;
	
	@SerializedName("oauth2TokenUrl")
	@Expose
	private String oauth2TokenUrl;
	
	@SerializedName("oauth2RefreshUrl")
	@Expose
	private String oauth2RefreshUrl;
	
	@SerializedName("oauth2RedirectUri")
	@Expose
	private String oauth2RedirectUri;
	
	@SerializedName("oauth2Scope")
	@Expose
	private String oauth2Scope;
	
	@SerializedName("oauth2TokenStorageKey")
	@Expose
	private String oauth2TokenStorageKey;
	
	/**
	 * This flag and oauth2SendClientCredentialsInBody are Boolean wrappers, so unboxing either one
	 * in a condition throws NullPointerException when the key was omitted.
	 */
	@SerializedName("oauth2RefreshOnEveryCall")
	@Expose
	private Boolean oauth2RefreshOnEveryCall;
	
	@SerializedName("oauth2SendClientCredentialsInBody")
	@Expose
	private Boolean oauth2SendClientCredentialsInBody;
	
	/**
	 * Starts empty like keys; each extra parameter is held as an HttpHeader, so it has that
	 * class's shape.
	 */
	@SerializedName("oauth2AdditionalParams")
	@Expose
	private List<HttpHeader> oauth2AdditionalParams = new ArrayList<HttpHeader>();

	@SerializedName("openApiSource")
	@Expose
	private String openApiSource;

	@SerializedName("openApiSecuritySchemeName")
	@Expose
	private String openApiSecuritySchemeName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	public String getTokenLoc() {
		return tokenLoc;
	}

	public void setTokenLoc(String tokenLoc) {
		this.tokenLoc = tokenLoc;
	}
	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * Returns the stored text after PropertyManager.checkEnvironmentVariables; the raw field is
	 * never overwritten, so each call resolves the same stored text again.
	 */
	public String getTokenValue() {
		return PropertyManager.checkEnvironmentVariables(tokenValue);
	}

	public void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}

	public String getCredentialSource() {
		return credentialSource;
	}

	public void setCredentialSource(String credentialSource) {
		this.credentialSource = credentialSource;
	}

	public Boolean getPEncrypted() {
		return pEncrypted;
	}

	public void setPEncrypted(Boolean pEncrypted) {
		this.pEncrypted = pEncrypted;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}
	
	public String getBeanId() {
		return beanId;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	public UnauthorizedHandler getUnauthorizedHandler() {
		return unauthorizedHandler;
	}

	public void setUnauthorizedHandler(UnauthorizedHandler unauthorizedHandler) {
		this.unauthorizedHandler = unauthorizedHandler;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEndpointName() {
		return endpointName;
	}

	public void setEndpointName(String endpointName) {
		this.endpointName = endpointName;
	}

	/**
	 * Returns the live list, not a copy, so a caller that adds or removes entries changes this
	 * object directly.
	 */
	public List<HttpHeader> getKeys() {
		return keys;
	}

	public void setKeys(List<HttpHeader> keys) {
		this.keys = keys;
	}

	public String getOauth2GrantType() {
		return oauth2GrantType;
	}

	public void setOauth2GrantType(String oauth2GrantType) {
		this.oauth2GrantType = oauth2GrantType;
	}

	/**
	 * Resolved through PropertyManager on each read, like getTokenValue, while setOauth2ClientId
	 * stores the unresolved text.
	 */
	public String getOauth2ClientId() {
		return PropertyManager.checkEnvironmentVariables(oauth2ClientId);
	}

	public void setOauth2ClientId(String oauth2ClientId) {
		this.oauth2ClientId = oauth2ClientId;
	}

	/**
	 * Resolved the same way as getOauth2ClientId; oauth2ClientSecretEncrypted plays no part in the
	 * value returned.
	 */
	public String getOauth2ClientSecret() {
		return PropertyManager.checkEnvironmentVariables(oauth2ClientSecret);
	}

	public void setOauth2ClientSecret(String oauth2ClientSecret) {
		this.oauth2ClientSecret = oauth2ClientSecret;
	}

	public Boolean getOauth2ClientSecretEncrypted() {
		return oauth2ClientSecretEncrypted;
	}

	public void setOauth2ClientSecretEncrypted(Boolean oauth2ClientSecretEncrypted) {
		this.oauth2ClientSecretEncrypted = oauth2ClientSecretEncrypted;
	}

	public String getOauth2AuthorizationUrl() {
		return oauth2AuthorizationUrl;
	}

	public void setOauth2AuthorizationUrl(String oauth2AuthorizationUrl) {
		this.oauth2AuthorizationUrl = oauth2AuthorizationUrl;
	}

	public String getOauth2TokenUrl() {
		return oauth2TokenUrl;
	}

	public void setOauth2TokenUrl(String oauth2TokenUrl) {
		this.oauth2TokenUrl = oauth2TokenUrl;
	}

	public String getOauth2RefreshUrl() {
		return oauth2RefreshUrl;
	}

	public void setOauth2RefreshUrl(String oauth2RefreshUrl) {
		this.oauth2RefreshUrl = oauth2RefreshUrl;
	}

	public String getOauth2RedirectUri() {
		return oauth2RedirectUri;
	}

	public void setOauth2RedirectUri(String oauth2RedirectUri) {
		this.oauth2RedirectUri = oauth2RedirectUri;
	}

	public String getOauth2Scope() {
		return oauth2Scope;
	}

	public void setOauth2Scope(String oauth2Scope) {
		this.oauth2Scope = oauth2Scope;
	}

	public String getOauth2TokenStorageKey() {
		return oauth2TokenStorageKey;
	}

	public void setOauth2TokenStorageKey(String oauth2TokenStorageKey) {
		this.oauth2TokenStorageKey = oauth2TokenStorageKey;
	}

	public Boolean getOauth2RefreshOnEveryCall() {
		return oauth2RefreshOnEveryCall;
	}

	public void setOauth2RefreshOnEveryCall(Boolean oauth2RefreshOnEveryCall) {
		this.oauth2RefreshOnEveryCall = oauth2RefreshOnEveryCall;
	}

	public Boolean getOauth2SendClientCredentialsInBody() {
		return oauth2SendClientCredentialsInBody;
	}

	public void setOauth2SendClientCredentialsInBody(Boolean oauth2SendClientCredentialsInBody) {
		this.oauth2SendClientCredentialsInBody = oauth2SendClientCredentialsInBody;
	}

	/**
	 * Returns the live list, just as getKeys does.
	 */
	public List<HttpHeader> getOauth2AdditionalParams() {
		return oauth2AdditionalParams;
	}

	public void setOauth2AdditionalParams(List<HttpHeader> oauth2AdditionalParams) {
		this.oauth2AdditionalParams = oauth2AdditionalParams;
	}

	public String getOpenApiSource() {
		return openApiSource;
	}

	public void setOpenApiSource(String openApiSource) {
		this.openApiSource = openApiSource;
	}

	public String getOpenApiSecuritySchemeName() {
		return openApiSecuritySchemeName;
	}

	public void setOpenApiSecuritySchemeName(String openApiSecuritySchemeName) {
		this.openApiSecuritySchemeName = openApiSecuritySchemeName;
	}
}
