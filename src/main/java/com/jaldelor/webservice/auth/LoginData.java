/*
 * Declares no members; only the implicit default constructor exists.
 */
package com.jaldelor.webservice.auth;

public class LoginData{
}
