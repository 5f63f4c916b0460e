package com.jaldelor.webservicev2;

/**
 * Interface for HTTP API clients.
 * 
 * Provides methods for executing HTTP requests.
 */
public interface HttpApiClient {
	
	/**
	 * Executes an HTTP request.
	 * @param request The HttpRequest object
	 * @return HttpResponse containing the response data
	 * @throws HttpApiException if the request fails
	 */
	HttpResponse execute(HttpRequest request) throws HttpApiException;
	
	/**
	 * Convenience method for GET requests.
	 * @param url The target URL
	 * @param options Request options
	 * @return HttpResponse containing the response data
	 * @throws HttpApiException if the request fails
	 */
	HttpResponse get(String url, RequestOptions options) throws HttpApiException;
	
	/**
	 * Convenience method for POST requests.
	 * @param url The target URL
	 * @param options Request options
	 * @return HttpResponse containing the response data
	 * @throws HttpApiException if the request fails
	 */
	HttpResponse post(String url, RequestOptions options) throws HttpApiException;
	
	/**
	 * Convenience method for PUT requests.
	 * @param url The target URL
	 * @param options Request options
	 * @return HttpResponse containing the response data
	 * @throws HttpApiException if the request fails
	 */
	HttpResponse put(String url, RequestOptions options) throws HttpApiException;
	
	/**
	 * Convenience method for DELETE requests.
	 * @param url The target URL
	 * @param options Request options
	 * @return HttpResponse containing the response data
	 * @throws HttpApiException if the request fails
	 */
	HttpResponse delete(String url, RequestOptions options) throws HttpApiException;
	
	/**
	 * Convenience method for PATCH requests.
	 * @param url The target URL
	 * @param options Request options
	 * @return HttpResponse containing the response data
	 * @throws HttpApiException if the request fails
	 */
	HttpResponse patch(String url, RequestOptions options) throws HttpApiException;
}
