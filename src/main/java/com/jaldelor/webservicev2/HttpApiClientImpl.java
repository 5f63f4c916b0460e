/*
 * Sends HTTP requests through one Apache HttpClient and fills in defaults from an
 * HttpApiClientConfig. The verb methods turn a URL and RequestOptions into an HttpRequest. execute
 * merges in the config's base URL, headers, auth, timeouts and retry policy, then runs a retry
 * loop around executeOnce. executeOnce builds the Apache request, applies auth with the config's
 * token cache, runs the interceptors, and copies the reply into an HttpResponse whose body is
 * fully read. Any status code, including error codes, comes back as an HttpResponse; build, body
 * and transport failures become HttpApiException. Call close when done.
 */
package com.jaldelor.webservicev2;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class HttpApiClientImpl implements HttpApiClient {

    private static final Logger log = Logger.getLogger(HttpApiClientImpl.class);
    /**
     * One Gson instance, shared by every client, turns non-String bodies into JSON.
     */
    private static final Gson gson = new Gson();

    private final HttpApiClientConfig config;
    /**
     * Built once in the constructor. Its default connect and socket timeouts come from the
     * config's default RequestConfig.
     */
    private final CloseableHttpClient httpClient;

    public HttpApiClientImpl() {
        this(new HttpApiClientConfig.Builder().build());
    }

    public HttpApiClientImpl(HttpApiClientConfig config) {
        this.config = config;
        // config must be assigned first, because createHttpClient reads its default timeouts.
        this.httpClient = createHttpClient();
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws HttpApiException {
        // Merging once before the loop means every attempt sends the same resolved URL, headers,
        // auth and timeouts.
        HttpRequest mergedRequest = mergeWithDefaults(request);
        RetryPolicy retryPolicy = mergedRequest.getRetryPolicy() != null
                ? mergedRequest.getRetryPolicy()
                : config.getDefaultRetryPolicy();

        int attempt = 0;
        Exception lastException = null;

        // Example with maxAttempts 3 and a retryable failure every time: attempts 1 and 2 each
        // sleep, and attempt 3 fails without sleeping. The loop then ends and the method throws
        // "Request failed after 3 attempts", with the last exception as the cause.
        while (attempt < retryPolicy.getMaxAttempts()) {
            attempt++;

            try {
                return executeOnce(mergedRequest);
            } catch (HttpApiException e) {
                lastException = e;

                // HTTP 응답 코드로 재시도 여부 결정
                int statusCode = e.getStatusCode();
                // The policy decides from the attempt number, the exception and its status code.
                // If it says no, the original exception is rethrown at once and no more attempts
                // are made.
                if (retryPolicy.shouldRetry(attempt, e, statusCode)) {
                    // No sleep after the final allowed attempt, since no further attempt follows.
                    if (attempt < retryPolicy.getMaxAttempts()) {
                        long delay = retryPolicy.getDelayMillis(attempt);
                        logInfo("Retrying request (attempt " + attempt + ") after " + delay + "ms");
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException ie) {
                            // Restores the interrupt flag before giving up, so callers further up
                            // can still see that the thread was interrupted.
                            Thread.currentThread().interrupt();
                            throw new HttpApiException("Retry interrupted", ie);
                        }
                    }
                } else {
                    throw e;
                }
            }
        }

        // Also reached with a null cause when maxAttempts is zero or less, because then the loop
        // body never runs.
        throw new HttpApiException("Request failed after " + attempt + " attempts", lastException);
    }

    private HttpResponse executeOnce(HttpRequest request) throws HttpApiException {
        // The timer starts before building, auth and interceptors. convertResponse reads the whole
        // body before the time is recorded, so the reported time covers all of these.
        long startTime = System.currentTimeMillis();
        HttpRequestBase httpRequest = null;

        try {
            // 요청 빌드
            httpRequest = buildApacheRequest(request);

            // 인증 적용
            if (request.getAuthConfig() != null) {
                // apply receives the built Apache request together with the shared token cache
                // from the config.
                request.getAuthConfig().apply(httpRequest, config.getTokenCache());
            }

            // 요청 인터셉터 실행
            for (HttpInterceptor interceptor : config.getInterceptors()) {
                // A failing interceptor is only logged, so it cannot stop the request or the
                // interceptors after it.
                try {
                    interceptor.onRequest(httpRequest);
                } catch (Exception e) {
                    logError("Interceptor onRequest failed", e);
                }
            }

            logDebug("Executing " + request.getMethod() + " " + httpRequest.getURI());

            // 실제 요청 실행
            try (CloseableHttpResponse apacheResponse = httpClient.execute(httpRequest)) {
                HttpResponse response = convertResponse(apacheResponse);
                response.setResponseTime(System.currentTimeMillis() - startTime);

                // 응답 인터셉터 실행
                for (HttpInterceptor interceptor : config.getInterceptors()) {
                    try {
                        interceptor.onResponse(response);
                    } catch (Exception e) {
                        logError("Interceptor onResponse failed", e);
                    }
                }

                logDebug("Response: " + response.getStatusCode() + " in " + response.getResponseTime() + "ms");

                return response;
            }

        } catch (IOException e) {
            // 에러 인터셉터 실행
            for (HttpInterceptor interceptor : config.getInterceptors()) {
                try {
                    interceptor.onError(e);
                } catch (Exception ex) {
                    logError("Interceptor onError failed", ex);
                }
            }
            throw new HttpApiException("Request execution failed: " + e.getMessage(), e);
        } finally {
            if (httpRequest != null) {
                // Runs on success and on failure. The null check covers a build failure that
                // happens before httpRequest is assigned.
                httpRequest.releaseConnection();
            }
        }
    }

    @Override
    public HttpResponse get(String url, RequestOptions options) throws HttpApiException {
        // All five verb methods only fix the method and hand off to executeWithOptions.
        return executeWithOptions(url, HttpMethod.GET, options);
    }

    @Override
    public HttpResponse post(String url, RequestOptions options) throws HttpApiException {
        return executeWithOptions(url, HttpMethod.POST, options);
    }

    @Override
    public HttpResponse put(String url, RequestOptions options) throws HttpApiException {
        return executeWithOptions(url, HttpMethod.PUT, options);
    }

    @Override
    public HttpResponse delete(String url, RequestOptions options) throws HttpApiException {
        return executeWithOptions(url, HttpMethod.DELETE, options);
    }

    @Override
    public HttpResponse patch(String url, RequestOptions options) throws HttpApiException {
        return executeWithOptions(url, HttpMethod.PATCH, options);
    }

    private HttpResponse executeWithOptions(String url, HttpMethod method, RequestOptions options) throws HttpApiException {
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .url(resolveUrl(url))
                .method(method);

        // A null options object yields a bare request, so everything else comes from the config
        // defaults during merge.
        if (options != null) {
            if (options.getParams() != null) {
                builder.params(options.getParams());
            }
            if (options.getHeaders() != null) {
                builder.headers(options.getHeaders());
            }
            if (options.getBody() != null) {
                builder.body(options.getBody());
            }
            if (options.getContentType() != null) {
                builder.contentType(options.getContentType());
            }
            if (options.getAuth() != null) {
                builder.auth(options.getAuth());
            }
            if (options.getTimeout() != null) {
                // The one timeout value is used for both the connect timeout and the read timeout.
                builder.timeout(options.getTimeout(), options.getTimeout());
            }
            if (options.getRetryPolicy() != null) {
                builder.retry(options.getRetryPolicy());
            }
        }

        return execute(builder.build());
    }

    private HttpRequest mergeWithDefaults(HttpRequest request) {
        // Builds a new request instead of changing the caller's. Each field that is null on the
        // request falls back to its config default.
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .url(resolveUrl(request.getUrl()))
                .method(request.getMethod());

        // 기본 헤더 병합
        Map<String, String> headers = new HashMap<>(config.getDefaultHeaders());
        if (request.getHeaders() != null) {
            headers.putAll(request.getHeaders());
        }
        builder.headers(headers);

        // 기타 설정
        if (request.getParameters() != null) {
            builder.params(request.getParameters());
        }
        if (request.getContentType() != null) {
            builder.contentType(request.getContentType());
        }
        if (request.getBody() != null) {
            builder.body(request.getBody());
        }

        // 인증 설정
        AuthConfig auth = request.getAuthConfig() != null
                ? request.getAuthConfig()
                : config.getDefaultAuth();
        if (auth != null) {
            builder.auth(auth);
        }

        // 타임아웃 설정
        RequestConfig reqConfig = request.getRequestConfig() != null
                ? request.getRequestConfig()
                : config.getDefaultRequestConfig();
        // Only the connect and read timeouts carry over into the new RequestConfig that timeout
        // creates. This call also means every merged request has a RequestConfig.
        builder.timeout(reqConfig.getConnectTimeout(), reqConfig.getReadTimeout());

        // 재시도 정책
        RetryPolicy retry = request.getRetryPolicy() != null
                ? request.getRetryPolicy()
                : config.getDefaultRetryPolicy();
        builder.retry(retry);

        return builder.build();
    }

    private String resolveUrl(String url) {
        // With base URL B, "users" and "/users" both become "B/users". A URL that already starts
        // with "http" is returned unchanged.
        if (config.getBaseUrl() != null && !url.startsWith("http")) {
            return config.getBaseUrl() + (url.startsWith("/") ? url : "/" + url);
        }
        return url;
    }

    private HttpRequestBase buildApacheRequest(HttpRequest request) throws HttpApiException {
        try {
            String url = request.getUrl();

            // URL 파라미터 처리 (GET, DELETE)
            if ((request.getMethod() == HttpMethod.GET || request.getMethod() == HttpMethod.DELETE)
                    && request.getParameters() != null && !request.getParameters().isEmpty()) {
                url = appendQueryParams(url, request.getParameters());
            }

            HttpRequestBase apacheRequest;

            switch (request.getMethod()) {
                case GET:
                    apacheRequest = new HttpGet(url);
                    break;
                case POST:
                    HttpPost post = new HttpPost(url);
                    setRequestBody(post, request);
                    apacheRequest = post;
                    break;
                case PUT:
                    HttpPut put = new HttpPut(url);
                    setRequestBody(put, request);
                    apacheRequest = put;
                    break;
                case DELETE:
                    apacheRequest = new HttpDelete(url);
                    break;
                case PATCH:
                    HttpPatch patch = new HttpPatch(url);
                    setRequestBody(patch, request);
                    apacheRequest = patch;
                    break;
                // HEAD, OPTIONS and any other method without a case here end up throwing this
                // exception.
                default:
                    throw new HttpApiException("Unsupported HTTP method: " + request.getMethod());
            }

            // 헤더 설정
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    // setHeader replaces any header of the same name that is already on the
                    // request.
                    apacheRequest.setHeader(header.getKey(), header.getValue());
                }
            }

            // 타임아웃 및 리다이렉트 설정
            if (request.getRequestConfig() != null) {
                org.apache.http.client.config.RequestConfig apacheConfig = org.apache.http.client.config.RequestConfig.custom()
                        .setConnectTimeout(request.getRequestConfig().getConnectTimeout())
                        .setSocketTimeout(request.getRequestConfig().getReadTimeout())
                        .setRedirectsEnabled(request.getRequestConfig().isFollowRedirects())
                        .setMaxRedirects(request.getRequestConfig().getMaxRedirects())
                        .build();
                apacheRequest.setConfig(apacheConfig);
            }

            return apacheRequest;

        } catch (Exception e) {
            throw new HttpApiException("Failed to build HTTP request", e);
        }
    }

    private void setRequestBody(HttpEntityEnclosingRequestBase request,
                                HttpRequest httpRequest) throws HttpApiException {
        // A null body leaves the entity unset, so the request is sent with no body.
        if (httpRequest.getBody() == null) {
            return;
        }

        try {
            // When no content type is set, the body is sent as JSON.
            ContentType contentType = httpRequest.getContentType() != null
                    ? httpRequest.getContentType()
                    : ContentType.JSON;

            HttpEntity entity;

            switch (contentType) {
                case JSON:
                    // A String body is taken to be JSON already and is sent as is. Any other
                    // object is serialized with Gson.
                    String json = httpRequest.getBody() instanceof String
                            ? (String) httpRequest.getBody()
                            : gson.toJson(httpRequest.getBody());
                    entity = new StringEntity(json, org.apache.http.entity.ContentType.APPLICATION_JSON);
                    break;

                case FORM_URLENCODED:
                    List<NameValuePair> formParams = new ArrayList<>();
                    // A body that is not a Map yields an empty form. A null value becomes an empty
                    // string, so {a=null} is sent as "a=".
                    if (httpRequest.getBody() instanceof Map) {
                        Map<String, Object> bodyMap = (Map<String, Object>) httpRequest.getBody();
                        for (Map.Entry<String, Object> entry : bodyMap.entrySet()) {
                            formParams.add(new BasicNameValuePair(
                                    entry.getKey(),
                                    entry.getValue() != null ? entry.getValue().toString() : ""
                            ));
                        }
                    }
                    entity = new UrlEncodedFormEntity(formParams, StandardCharsets.UTF_8);
                    break;

                case MULTIPART:
                    if (httpRequest.getBody() instanceof MultipartBody) {
                        MultipartBody multipartBody = (MultipartBody) httpRequest.getBody();
                        entity = buildMultipartEntity(multipartBody);
                    } else {
                        // The catch below wraps this exception under "Failed to set request body".
                        throw new HttpApiException("Body must be MultipartBody for multipart/form-data content type");
                    }
                    break;

                case XML:
                case TEXT:
                    String text = httpRequest.getBody().toString();
                    entity = new StringEntity(text, org.apache.http.entity.ContentType.create(contentType.getMimeType()));
                    break;

                case BINARY:
                    // A body that is not a byte array is sent as the UTF-8 bytes of its toString
                    // result.
                    byte[] bytes = httpRequest.getBody() instanceof byte[]
                            ? (byte[]) httpRequest.getBody()
                            : httpRequest.getBody().toString().getBytes(StandardCharsets.UTF_8);
                    entity = new ByteArrayEntity(bytes, org.apache.http.entity.ContentType.APPLICATION_OCTET_STREAM);
                    break;

                default:
                    throw new HttpApiException("Unsupported content type: " + contentType);
            }

            request.setEntity(entity);

        } catch (Exception e) {
            throw new HttpApiException("Failed to set request body", e);
        }
    }

    private HttpEntity buildMultipartEntity(MultipartBody multipartBody) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();

        // 텍스트 필드 추가
        for (Map.Entry<String, String> entry : multipartBody.getTextFields().entrySet()) {
            // Each text field becomes a text/plain part named by its map key.
            builder.addPart(entry.getKey(),
                new StringBody(entry.getValue(), org.apache.http.entity.ContentType.TEXT_PLAIN));
        }

        // 파일 추가
        for (FilePart filePart : multipartBody.getFileParts()) {
            // Parses the part's own MIME type string into an Apache ContentType for the file body.
            org.apache.http.entity.ContentType ct = org.apache.http.entity.ContentType.parse(filePart.getContentType());
            ByteArrayBody fileBody = new ByteArrayBody(
                filePart.getContent(),
                ct,
                filePart.getFileName()
            );
            builder.addPart(filePart.getFieldName(), fileBody);
        }

        return builder.build();
    }

    private String appendQueryParams(String url, Map<String, Object> params) throws URISyntaxException {
        // Example: "a?x=1#f" with {y="a b"} gives query "x=1&y=a+b". The base is trimmed to "a",
        // and the result is "a?x=1&y=a+b#f". Existing query text is kept raw, and only the new
        // pairs are encoded.
        URI uri = new URI(url);
        StringBuilder query = new StringBuilder(uri.getRawQuery() != null ? uri.getRawQuery() : "");

        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(urlEncode(param.getKey()))
                    .append("=")
                    .append(urlEncode(param.getValue() != null ? param.getValue().toString() : ""));
        }

        String fragment = uri.getRawFragment();
        String base = url;
        // The fragment is cut off first, because '#' comes after '?' in a URL. The query is then
        // cut so that the rebuilt query can be appended.
        if (fragment != null) {
            base = base.substring(0, base.indexOf('#'));
        }
        if (uri.getRawQuery() != null) {
            base = base.substring(0, base.indexOf('?'));
        }
        return base + "?" + query + (fragment != null ? "#" + fragment : "");
    }

    private String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // If encoding fails, the raw value is used as it is.
            return value;
        }
    }

    private HttpResponse convertResponse(CloseableHttpResponse apacheResponse) throws IOException {
        HttpResponse response = new HttpResponse();

        response.setStatusCode(apacheResponse.getStatusLine().getStatusCode());
        response.setStatusMessage(apacheResponse.getStatusLine().getReasonPhrase());

        // 헤더 복사
        Map<String, List<String>> headers = new HashMap<>();
        for (Header header : apacheResponse.getAllHeaders()) {
            // Repeated headers share one list, in arrival order, under the exact name the server
            // sent. If several Content-Type headers arrive, the last one wins.
            headers.computeIfAbsent(header.getName(), k -> new ArrayList<>()).add(header.getValue());

            // Content-Type 추출
            if ("Content-Type".equalsIgnoreCase(header.getName())) {
                response.setContentType(header.getValue());
            }
        }
        response.setHeaders(headers);

        // Body 복사
        HttpEntity entity = apacheResponse.getEntity();
        if (entity != null) {
            // Reads the whole entity into memory. With no entity, the body stays unset.
            byte[] body = EntityUtils.toByteArray(entity);
            response.setBody(body);
        }

        return response;
    }

    private CloseableHttpClient createHttpClient() {
        return HttpClientBuilder.create()
                .setDefaultRequestConfig(
                        org.apache.http.client.config.RequestConfig.custom()
                                .setConnectTimeout(config.getDefaultRequestConfig().getConnectTimeout())
                                .setSocketTimeout(config.getDefaultRequestConfig().getReadTimeout())
                                .build()
                )
                .build();
    }

    private void logDebug(String message) {
        // Debug output needs logging enabled and the level set to exactly DEBUG.
        if (config.isEnableLogging() && config.getLogLevel() == LogLevel.DEBUG) {
            log.debug(message);
        }
    }

    private void logInfo(String message) {
        if (config.isEnableLogging() && (config.getLogLevel() == LogLevel.INFO || config.getLogLevel() == LogLevel.DEBUG)) {
            log.info(message);
        }
    }

    private void logError(String message, Exception e) {
        // Errors are logged whenever logging is enabled, whatever the configured level.
        if (config.isEnableLogging()) {
            log.error(message, e);
        }
    }

    public void close() throws IOException {
        // Closes the shared Apache client. After this, the instance cannot send any more requests.
        httpClient.close();
    }
}
