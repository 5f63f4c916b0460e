/*
 * Data holder for the four endpoint URLs of an OpenID Connect discovery document. Gson maps the
 * snake_case JSON names onto the fields, and Serializable allows a cached instance to be stored by
 * serialization.
 */
package com.jaldelor.http.security;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The endpoints of an OpenID Connect discovery document (.well-known/openid-configuration), read by
 * Gson in OAuthUtil.getOAuthDiscovery and cached per discovery URL.
 */
public class OAuthDiscovery implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Gson builds the object through the no-argument constructor, so keys absent from the JSON
	 * keep the "" initializers.
	 */
	@SerializedName("authorization_endpoint")
	private String authorizationEndpoint = "";

	@SerializedName("token_endpoint")
	private String tokenEndpoint = "";

	@SerializedName("userinfo_endpoint")
	private String userinfoEndpoint = "";

	@SerializedName("jwks_uri")
	private String jwksUri = "";

	/**
	 * An explicit JSON null would leave the field null; this getter maps that back to "". The
	 * other getters return the field as it is.
	 */
	public String getAuthorizationEndpoint() {
		return authorizationEndpoint == null ? "" : authorizationEndpoint;
	}

	public String getTokenEndpoint() {
		return tokenEndpoint;
	}

	public String getUserinfoEndpoint() {
		return userinfoEndpoint;
	}

	public String getJwksUri() {
		return jwksUri;
	}
}
