package com.jaldelor.webservicev2;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Called on every attempt. Exceptions thrown here are logged and swallowed, and onError sees only
 * I/O failures.
 */
public interface HttpInterceptor {

    /**
     * 요청 실행 전
     *
     * @param request the HTTP request
     */
    void onRequest(HttpRequestBase request);

    /**
     * 응답 받은 후
     *
     * @param response the HTTP response
     */
    void onResponse(HttpResponse response);

    /**
     * 에러 발생 시
     *
     * @param e the exception
     */
    void onError(Exception e);

}
