/*
 * Plain data holder with a no-argument constructor and a getter and setter for each of four String
 * fields, so an entry can be filled one field at a time. Nothing is checked or converted, and
 * every field stays null until its setter is called.
 */
package com.jaldelor.xmlfile.mrcsignon2;

/**
 * Holds one <app .../> entry of the applications-addtional-signon section: an app that asks for
 * an additional sign-on, with the validation type to use and the order of the prompt. Each field
 * is the raw attribute text, or the whole tag text when that attribute is absent.
 */
public class Application2
{
	private String name;
	private String location;
	private String validationType;
	/**
	 * Order is kept as text, so comparing two values as strings puts "10" before "2".
	 */
	private String order;

	public Application2()
	{

	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getValidationType()
	{
		return validationType;
	}

	public void setValidationType(String validationType)
	{
		this.validationType = validationType;
	}

	public String getOrder()
	{
		return order;
	}

	public void setOrder(String order)
	{
		this.order = order;
	}
}
