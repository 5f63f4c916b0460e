/*
 * HTTP verbs a request can name. The client builds requests for GET, POST, PUT, DELETE and PATCH.
 */
package com.jaldelor.webservicev2;

public enum HttpMethod {
    GET, POST, PUT, DELETE, PATCH, HEAD, OPTIONS
}
