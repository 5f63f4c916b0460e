/*
 * Pairs an HTML tag with its text in two package-visible fields.
 */
package com.jaldelor.langu;

public class HtmlTagText {

	String tag;
	String text;
	
	public HtmlTagText(String tag,  String text) {
		this.tag = tag;
		this.text = text;
	}
	
}
