/*
 * Declares an application access check and a test method.
 */
package com.jaldelor.http;

public interface IAppSecurity
{
	public String allowApp(String appName, String level, int appseq, int chstml, String sesUsr);
	public String test();
}
