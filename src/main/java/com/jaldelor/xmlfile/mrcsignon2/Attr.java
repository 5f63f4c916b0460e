/*
 * Mutable name and value pair, set through the constructor and changeable later through setters;
 * neither value is checked, so either may be null.
 */
package com.jaldelor.xmlfile.mrcsignon2;

/**
 * One attribute of a tag read from mrcSignon2.xml: its name and raw value text.
 */
public class Attr
{
	private String name;
	private String value;

	public Attr(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
