/*
 * Builds a view of one tab of the MRCSIGNON2.ftl template. The constructor loads the template
 * through AppProperties, keeps the tab whose name matches case-insensitively, and starts with
 * empty tag, application and source lists, which callers fill through the setters. hasTags reports
 * whether the tab has anything to show. getProperty looks up a property in the matched tab,
 * falling back to a plain text default. getValueDescr maps a stored value to the description of
 * its matching option.
 */
package com.jaldelor.xmlfile.mrcsignon2;

import com.jaldelor.appProperties.AppProperties;
import com.jaldelor.appProperties.Templates;

import java.util.ArrayList;
import java.util.List;

public class SignonTab
{
	private List<GroupTag> tags = null;
	private List<Application> apps = null;
	private List<Source> sources = null;
	private String name = null;
	private String descr;
	private Templates.Template.Tab tab = null;
	private static final String templateName = "MRCSIGNON2.ftl";
	
	/**
	 * Find the template tab with the name specified.
	 * 
	 * @param name String
	 */
	public SignonTab(String name)
	{
		// Get the MRCSIGNON2 template.
	    AppProperties appProps = new AppProperties("");
	    Templates.Template templateXML = appProps.getTemplate(templateName);
		
		// Get a list of tabs from the template.
		List<Templates.Template.Tab> propTabs = templateXML.getTab();

		// find the tab with this name
		for (Templates.Template.Tab propTab : propTabs)
		{
			// The loop does not stop at a match, so if several tabs share a name ignoring case,
			// the last one is kept.
			if (name.equalsIgnoreCase(propTab.getName()))
				this.tab = propTab;
		}
		this.name = name;
		// When no tab matched, tab stays null and the description falls back to the name itself;
		// getProperty checks for the null tab.
		this.descr = this.tab != null ? this.tab.getDescr() : name;

		// Initialize tags.
		this.tags = new ArrayList<>();
		this.apps = new ArrayList<>();
		this.sources = new ArrayList<>();
	}

	public boolean hasTags()
	{
		// The Opt_Out_Applications tab counts as having content even when all three lists are
		// empty.
		return this.tags.size() > 0 || this.apps.size() > 0 || this.sources.size() > 0
				|| this.name.equals("Opt_Out_Applications");
	}
	
	/**
	 * Search for a property with the name specified. If not found use
	 * the default property.
	 * @param name String
	 * @return The matching property, or a default text property
	 */
	public Templates.Template.Tab.Property getProperty(String name)
	{
		// This text-control default is returned when there is no tab or no exact match; property
		// names are compared case-sensitively, unlike tab names.
		Templates.Template.Tab.Property defProp = new Templates.Template.Tab.Property();
		defProp.setDescr(name);
		defProp.setName(name);
		defProp.setFormControl("text");
		defProp.setHelper("");
		defProp.setPdesc("text");
		defProp.setDefault("");
		if(this.getTab() == null){
			return defProp;
		}
		for (Templates.Template.Tab.Property prop : this.getTab().getProperty())
		{
			if (name.equals(prop.getName()))
			{
				return prop;
			}
		}
		return defProp;
	}
	
	public String getValueDescr(Templates.Template.Tab.Property prop,String value){
		String optValue;
		Templates.Template.Tab.Property.Options options = prop.getOptions();
		List<Templates.Template.Tab.Property.Options.Option> opts = null;
		String defDescr = value;
		if(options == null){
			return defDescr;
		}else{
			opts = options.getOption();
		}
		// An exact match on the trimmed option value returns its description at once, and an
		// option with a blank value supplies the fallback. For options {"" → "None", "1" → "Yes"},
		// value "1" gives "Yes" and value "2" gives "None"; with no blank option, "2" is returned
		// unchanged.
		for(Templates.Template.Tab.Property.Options.Option opt:opts){
			optValue = opt.getVal().trim();
			if(optValue.equals(value)){
				return opt.getDescr();
			}
			if(optValue.length()==0){
				defDescr = opt.getDescr();
			}
		}
		return defDescr;
	}
	
	public List<GroupTag> getTags()
	{
		return tags;
	}
	public void setTags(List<GroupTag> tags)
	{
		this.tags = tags;
	}
	public List<Application> getApps()
	{
		return apps;
	}
	public void setApps(List<Application> apps)
	{
		this.apps = apps;
	}
	public List<Source> getSources()
	{
		return sources;
	}
	public void setSources(List<Source> sources)
	{
		this.sources = sources;
	}
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescr()
	{
		return descr;
	}

	public void setDescr(String descr)
	{
		this.descr = descr;
	}

	public static String getTemplatename()
	{
		return templateName;
	}

	public Templates.Template.Tab getTab()
	{
		return tab;
	}

	public void setTab(Templates.Template.Tab tab)
	{
		this.tab = tab;
	}
}
