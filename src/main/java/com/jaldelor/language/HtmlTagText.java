/*
 * Pairs a tag string with a text string, both set once by the constructor.
 */
package com.jaldelor.language;

public class HtmlTagText {

	String tag;
	String text;
	
	public HtmlTagText(String tag, String text) 
	{
		this.tag = tag;
		this.text = text;
	}
}
