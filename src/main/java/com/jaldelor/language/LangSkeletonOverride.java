/*
 * Records whether an override is on for each language code and device type, and keeps a list of
 * such records in one holder instance. setOverride fills the list from request parameters, and
 * setOverrideDefault fills it from a list of enabled languages; each call replaces the list. One
 * of them must run before override, since the list is null until then.
 */
package com.jaldelor.language;

import com.jaldelor.http.Util;
import com.jaldelor.util.DeviceType;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class LangSkeletonOverride {

	//Lang Code
	private String langCode;
	private int deviceType;
	private boolean override;

	private List<LangSkeletonOverride> overrides;

	
	
	public LangSkeletonOverride()
	{}

	public LangSkeletonOverride(String langCode, int deviceType, boolean override)
	{
		this.langCode = langCode;
		this.deviceType = deviceType;
		this.override = override;
	}

	/*
	 * Build the overrides from request parameters named <lang>OVRWRT<x><device type>, valued Y or N
	 */
	public void setOverride(HttpServletRequest request)
	{
		overrides = new ArrayList<LangSkeletonOverride>();

		Enumeration enumeration = request.getParameterNames();
		while (enumeration.hasMoreElements()) 
		{
			String name = (String) enumeration.nextElement();
			// Shorter names are skipped so the substrings cannot run past the end; e.g.
			// "enOVRWRTxab" gives language "en" and device text "ab", with index 8 ignored.
			if (name.length() < 11)
				continue;
			
			String over = name.substring(2);
			if (!over.startsWith("OVRWRT"))
				continue;
			
			String devType = name.substring(9);
			int type = DeviceType.getDeviceType(devType.toLowerCase());
			String langCode = name.substring(0,2);
			String yesNo = Util.getRequestParam(request, name, "");
			// Any value other than exactly "Y" gives false.
			boolean override = yesNo.equals("Y");
			LangSkeletonOverride ov = new LangSkeletonOverride(langCode, type, override);
			overrides.add(ov);
		}
	}
	
	/*
	 * Set default values for overrides
	 */
	public void setOverrideDefault(List<XmlElement> enabledLangs)
	{
		
		overrides = new ArrayList<LangSkeletonOverride>();

		for (XmlElement ele:enabledLangs)
		{
			String lang = ele.getValue();
			// Device types 0, 1 and 2 all default to true for every enabled language.
			LangSkeletonOverride ov = new LangSkeletonOverride(lang, 0, true);
			overrides.add(ov);
			LangSkeletonOverride ov1 = new LangSkeletonOverride(lang, 1, true);
			overrides.add(ov1);
			LangSkeletonOverride ov2 = new LangSkeletonOverride(lang, 2, true);
			overrides.add(ov2);		
		}
	}	
	
	/**
	 * Returns the flag of the first entry matching both device type and language, or false when
	 * none matches.
	 */
	public boolean override(String lang, int devType)
	{
		boolean override = false;
		
		for (LangSkeletonOverride lso:overrides)
		{
			if (lso.deviceType != devType)
				continue;

			if (lso.langCode.equals(lang))
			{
				override = lso.override;
				break;
			}
		}
		
		return override;
	}

	public List<LangSkeletonOverride> getOverrides() {
		return overrides;
	}
	
	/*
	 * ------------------------------------------------------------------
	 * Get Set
	 * ----------------------------------------------------------------------
	 */	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	
		
}
