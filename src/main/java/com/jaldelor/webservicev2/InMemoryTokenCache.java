/*
 * Stores OAuth2 tokens in a concurrent map, keyed by a string built from the AuthConfig, so
 * configs that produce equal keys share one token.
 */
package com.jaldelor.webservicev2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryTokenCache implements TokenCache {

    private final Map<String, OAuth2Token> cache = new ConcurrentHashMap<>();

    @Override
    public OAuth2Token getToken(AuthConfig config) {
        String key = generateKey(config);
        return cache.get(key);
    }

    @Override
    public void putToken(AuthConfig config, OAuth2Token token) {
        String key = generateKey(config);
        cache.put(key, token);
    }

    @Override
    public void invalidateToken(AuthConfig config) {
        String key = generateKey(config);
        cache.remove(key);
    }

    @Override
    public void clear() {
        cache.clear();
    }

    /**
     * AuthConfig로부터 캐시 키 생성
     */
    private String generateKey(AuthConfig config) {
        // Client-credential configs are keyed by client id and token endpoint, and auth-method
        // configs by name, lib and datasource. Any other config is keyed by its own identity, so
        // only that same instance finds its token.
        if (config instanceof OAuth2ClientCredentialsConfig cc) {
            return "cc:" + cc.getClientId() + ":" + cc.getTokenEndpoint();
        } else if (config instanceof OAuth2AuthMethodConfig am) {
            return "am:" + am.getAuthMethod().getName() + ":" + am.getLib() + ":" + am.getDatasource();
        }
        return config.getClass().getName() + ":" + System.identityHashCode(config);
    }
}
