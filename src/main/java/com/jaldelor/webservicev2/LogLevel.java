/*
 * Logging thresholds. The client checks only DEBUG and INFO, and it logs errors at any level.
 */
package com.jaldelor.webservicev2;

public enum LogLevel {
    DEBUG, INFO, WARN, ERROR, NONE
}
