/*
 * Checks OAuth2Token.isExpired against a threshold in seconds: a token given 3600 seconds of life
 * is not expired with 60 to spare but is with 3600, and one with no lifetime set never expires.
 */
package com.jaldelor.webservicev2;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** A cached client-credentials token is fetched again once it expires within the threshold. */
class OAuth2TokenTest {

    @Test
    void tokenExpiresWithinTheThreshold() {
        OAuth2Token token = new OAuth2Token();
        token.setExpiresIn(3600);
        assertFalse(token.isExpired(60));
        assertTrue(token.isExpired(3600));
    }

    @Test
    void tokenWithoutLifetimeNeverExpires() {
        OAuth2Token token = new OAuth2Token();
        token.setAccessToken("abc");
        assertFalse(token.isExpired(60));
    }
}
