/*
 * Models one XML tag as a name, optional text and a list of Attr entries, which Signon2XmlData and
 * XmlUtil build for the signon dialog tabs.
 */
package com.jaldelor.xmlfile.mrcsignon2;

import java.util.List;

public class GroupTag
{
	private String name;
	private String text;
	private List<Attr> attrs;
	
	public GroupTag(String name)
	{
		this.name = name;
	}
	
	// Number of attributes, not counting pdesc
	public int getAttrCount()
	{
		// Starts from the list size and subtracts one for each pdesc entry, so [name, pdesc] gives
		// 1; attrs must be set before this is called.
		int ct = attrs.size();
		for (Attr attr : attrs)
		{
			if (attr.getName().equals("pdesc"))
			{
				ct--;
				
			}
		}
		return ct;
	}
	
	public Attr getAttr(String attr)
	{
		// A null or unmatched name yields an Attr with empty name and value, and "text" reads the
		// tag text when that text is set.
		Attr def = new Attr("", "");
		if (attr == null)
		{
			return def;
		}
		if (text != null && attr.equals("text"))
		{
			return new Attr(attr, text);
		}
		for (Attr a : attrs)
		{
			if (attr.equals(a.getName()))
			{
				return a;
			}
		}
		return def;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getText()
	{
		return text;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	public List<Attr> getAttrs()
	{
		return attrs;
	}
	
	public void setAttrs(List<Attr> attrs)
	{
		this.attrs = attrs;
	}
	
}
