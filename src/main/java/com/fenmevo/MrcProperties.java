/*
 * Holds one tab of the properties editor: its element name, a description taken from the
 * tabDescription attribute, and the properties that MrcPropHandler or MrcSpringHandler add while
 * parsing.
 */
package com.fenmevo;

import java.util.ArrayList;
import java.util.List;

public class MrcProperties {
	
	private String tabName;
	private String tabDesc;
	private List<MrcProperty> properties;
	
	public MrcProperties(String tabName)
//================
	{
		this.tabName = tabName;
		properties = new ArrayList<MrcProperty>();
	}
	
	public void addProp(MrcProperty prop)
//===================
	{
		// Keeps insertion order and does not check for duplicates.
		this.properties.add(prop);
	}
	
	public String toString()
//=========
	{
		// For example, tab ImageSave with three properties gives "ImageSave: 3 properties.".
		return this.tabName + ": " + properties.size() + " properties.";
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getTabDesc() {
		return tabDesc;
	}

	public void setTabDesc(String tabDesc) {
		this.tabDesc = tabDesc;
	}

	public List<MrcProperty> getProperties() {
		return properties;
	}

	public void setProperties(List<MrcProperty> properties) {
		this.properties = properties;
	}

}
