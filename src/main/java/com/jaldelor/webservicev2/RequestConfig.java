/*
 * Mutable timeout and redirect settings. A fresh instance starts at 30-second connect and read
 * timeouts with up to 5 redirects followed.
 */
package com.jaldelor.webservicev2;

/**
 * Timeouts (milliseconds) and redirect handling for one request, or the client default.
 */
public class RequestConfig {
    /**
     * 30000 ms is 30 seconds, and the same default applies to readTimeout.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private boolean followRedirects = true;
    private int maxRedirects = 5;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public int getMaxRedirects() {
        return maxRedirects;
    }

    public void setMaxRedirects(int maxRedirects) {
        this.maxRedirects = maxRedirects;
    }
}
