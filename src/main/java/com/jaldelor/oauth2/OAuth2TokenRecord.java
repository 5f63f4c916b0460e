/*
 * Mutable record of the OAuth2 access and refresh tokens kept for one authentication method name.
 * Expiry times are absolute times in epoch milliseconds, and the record itself only checks whether
 * the access token has expired.
 */
package com.jaldelor.oauth2;

/**
 * OAuth2 tokens stored for one key (the authentication method name) in MRCSEC9: the access and
 * refresh tokens with their expiry times in epoch milliseconds.
 */
public class OAuth2TokenRecord {

	private String key;
	private String accessToken;
	private long accessTokenExpiry;
	private String refreshToken;
	private long refreshTokenExpiry;

	/**
	 * The no-argument constructor leaves both expiries at 0, so the access token counts as expired
	 * until an expiry is set.
	 */
	public OAuth2TokenRecord() {
	}

	public OAuth2TokenRecord(String key, String accessToken, long accessTokenExpiry,
			String refreshToken, long refreshTokenExpiry) {
		this.key = key;
		this.accessToken = accessToken;
		this.accessTokenExpiry = accessTokenExpiry;
		this.refreshToken = refreshToken;
		this.refreshTokenExpiry = refreshTokenExpiry;
	}

	/** true once the access token's expiry time has been reached */
	public boolean isAccessTokenExpired() {
		// The comparison is inclusive, so a token whose expiry equals the current millisecond
		// already counts as expired.
		return System.currentTimeMillis() >= accessTokenExpiry;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getAccessTokenExpiry() {
		return accessTokenExpiry;
	}

	public void setAccessTokenExpiry(long accessTokenExpiry) {
		this.accessTokenExpiry = accessTokenExpiry;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getRefreshTokenExpiry() {
		return refreshTokenExpiry;
	}

	public void setRefreshTokenExpiry(long refreshTokenExpiry) {
		this.refreshTokenExpiry = refreshTokenExpiry;
	}
}
