/*
 * Adds an HTTP Basic Authorization header to an outgoing request, built from the username and
 * password given at construction.
 */
package com.jaldelor.webservicev2;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * HTTP Basic authentication: sends "Authorization: Basic base64(username:password)".
 */
public class BasicAuthConfig extends AuthConfig {
    private String username;
    private String password;

    public BasicAuthConfig(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public void apply(HttpRequestBase request, TokenCache tokenCache) {
        // The token cache is not used here, since the header is rebuilt on each call. For example,
        // user "a" and password "b" give "a:b", which encodes to "YTpi".
        String credentials = username + ":" + password;
        String encoded = Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        // setHeader replaces any Authorization header already on the request rather than adding a
        // second one.
        request.setHeader("Authorization", "Basic " + encoded);
    }
}
