/*
 * Holds one request's URL, method, query parameters, headers, body, content type, auth, timeouts
 * and retry policy, all set through the nested Builder. build checks that the URL is not blank and
 * sets GET when no method was given. Unset fields stay null, and the client then fills them from
 * its config defaults.
 */
package com.jaldelor.webservicev2;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    private String url;                           // 전체 URL
    private HttpMethod method;                    // GET, POST, PUT, DELETE, PATCH
    private Map<String, Object> parameters;       // 쿼리 파라미터
    private Map<String, String> headers;          // 추가 헤더
    private ContentType contentType;              // JSON, MULTIPART, FORM_URLENCODED
    private AuthConfig authConfig;                // 인증 설정 (nullable = 기본값 사용)
    private RequestConfig requestConfig;          // 타임아웃 등
    private RetryPolicy retryPolicy;              // 재시도 정책 (null = 기본값 사용)
    private Object body;                          // 요청 body (JSON 객체 또는 MultipartBody)

    // Builder 패턴으로 생성
    private HttpRequest() {
    }

    // Getters
    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public AuthConfig getAuthConfig() {
        return authConfig;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public Object getBody() {
        return body;
    }

    /**
     * Builder 패턴
     */
    public static class Builder {
        /**
         * Every setter writes into this one instance, and build returns that same object. So a
         * setter called after build still changes the returned request.
         */
        private HttpRequest request = new HttpRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder method(HttpMethod method) {
            request.method = method;
            return this;
        }

        /**
         * Creates the map on first use. After params, it adds to the caller's map, because params
         * keeps that map itself.
         */
        public Builder param(String key, Object value) {
            if (request.parameters == null) {
                request.parameters = new HashMap<>();
            }
            request.parameters.put(key, value);
            return this;
        }

        /**
         * Replaces any parameters added earlier with param, and keeps a reference to the caller's
         * map rather than a copy.
         */
        public Builder params(Map<String, Object> params) {
            request.parameters = params;
            return this;
        }

        public Builder header(String key, String value) {
            if (request.headers == null) {
                request.headers = new HashMap<>();
            }
            request.headers.put(key, value);
            return this;
        }

        /**
         * Like params, this replaces earlier header calls and stores the caller's map itself.
         */
        public Builder headers(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        public Builder contentType(ContentType type) {
            request.contentType = type;
            return this;
        }

        public Builder auth(AuthConfig auth) {
            request.authConfig = auth;
            return this;
        }

        /**
         * Creates the RequestConfig on first use, then sets both timeouts. Calling it again
         * overwrites the earlier values.
         */
        public Builder timeout(int connectTimeout, int readTimeout) {
            if (request.requestConfig == null) {
                request.requestConfig = new RequestConfig();
            }
            request.requestConfig.setConnectTimeout(connectTimeout);
            request.requestConfig.setReadTimeout(readTimeout);
            return this;
        }

        public Builder retry(RetryPolicy policy) {
            request.retryPolicy = policy;
            return this;
        }

        public Builder body(Object body) {
            request.body = body;
            return this;
        }

        public HttpRequest build() {
            // A null, empty or whitespace-only URL is rejected.
            if (request.url == null || request.url.trim().isEmpty()) {
                throw new IllegalArgumentException("URL is required");
            }
            if (request.method == null) {
                request.method = HttpMethod.GET;
            }
            return request;
        }
    }
}
