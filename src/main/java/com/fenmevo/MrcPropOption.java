/*
 * Small value holder for a property choice: value is fixed at construction, while text may be
 * given up front or filled in afterwards.
 */
package com.fenmevo;

/**
 * One choice of a property: the value stored and the text shown for it. The handlers create it
 * from an option's "value" attribute and set its text from the element's content.
 */
public class MrcPropOption
{
	private String value;
	/**
	 * Null after the one-argument constructor until setText runs.
	 */
	private String text;

	public MrcPropOption(String value)
	{
		this.value = value;
	}

	public MrcPropOption(String value, String text)
	{
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
