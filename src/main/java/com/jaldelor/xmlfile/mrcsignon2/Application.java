/*
 * Holds the five string attributes read from one <app .../> element of the applications section;
 * Signon2XmlData.appList fills each field through getAttr, so a field holds the whole element text
 * when that attribute is absent.
 */
package com.jaldelor.xmlfile.mrcsignon2;

public class Application
{
	private String name;
	private String dosignon;
	private String location;
	private String groupid;
	private String resume;
	
	public Application()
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
	
	public String getDosignon()
	{
		return dosignon;
	}
	
	public void setDosignon(String dosignon)
	{
		this.dosignon = dosignon;
	}
	
	public String getLocation()
	{
		return location;
	}
	
	public void setLocation(String location)
	{
		this.location = location;
	}
	
	public String getGroupid()
	{
		return groupid;
	}
	
	public void setGroupid(String groupid)
	{
		this.groupid = groupid;
	}
	
	public String getResume()
	{
		return resume;
	}
	
	public void setResume(String resume)
	{
		this.resume = resume;
	}
	
	
}
