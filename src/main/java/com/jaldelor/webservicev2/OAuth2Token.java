/*
 * Holds one OAuth2 access token. setExpiresIn turns the relative lifetime into an absolute
 * expiresAt from the clock at the moment of the call. isExpired compares that instant with now
 * plus a margin, and a token whose expiry was never set counts as valid forever.
 */
package com.jaldelor.webservicev2;

/**
 * An access token returned by an OAuth2 token endpoint. The expiry is computed when
 * setExpiresIn is called, from the time of that call; a token without expires_in never expires.
 */
public class OAuth2Token {
    private String accessToken;
    private String tokenType;
    private String scope;
    private long expiresIn;
    /**
     * Expiry in epoch milliseconds, 0 when none is known.
     */
    private long expiresAt;

    /**
     * True when the token expires within the given number of seconds from now.
     * @param thresholdSeconds seconds before expiry that already count as expired
     * @return true if the token must be renewed
     */
    public boolean isExpired(int thresholdSeconds) {
        if (expiresAt == 0) {
            return false;
        }
        // The threshold is converted to milliseconds as a long. With expiresAt 30 s from now and a
        // threshold of 60, now+60000 ms is past expiresAt, so the token already counts as expired.
        return System.currentTimeMillis() + thresholdSeconds * 1000L >= expiresAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    /**
     * Sets the lifetime in seconds and the expiry from now.
     * @param expiresIn lifetime in seconds
     */
    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
        // Fixed at call time, so an expires_in of 0 makes the token expired at once.
        this.expiresAt = System.currentTimeMillis() + expiresIn * 1000L;
    }

    public long getExpiresAt() {
        return expiresAt;
    }
}
