/*
 * Records whether skeleton output is overridden for each language and device type. One instance
 * acts as a container: setOverride or setOverrideDefault fills its list with entry instances.
 * override(lang, devType) answers from the first matching entry, or false when none matches.
 */
package com.jaldelor.langu;

import com.jaldelor.http.Util;
import com.jaldelor.util.DeviceType;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class LangSkeletonOverride {
	
	private String langCode;
	private int deviceType;
	private boolean override;
	private List<LangSkeletonOverride> overrides;
	
	public LangSkeletonOverride() {
		
	}
	
	public LangSkeletonOverride(String langCode, int deviceType, boolean override) {
		this.langCode = langCode;
		this.deviceType = deviceType;
		this.override = override;
	}
	
	public void setOverride(HttpServletRequest request) {
		overrides = new ArrayList<LangSkeletonOverride>();
		Enumeration enumeration = request.getParameterNames();
		while(enumeration.hasMoreElements()) {
			String name = (String)enumeration.nextElement();
			// Parameter names take the form of a two-letter language, then OVRWRT, one ignored
			// character, then the device name; e.g. frOVRWRT_desktop gives fr and desktop. Names
			// under 11 characters are skipped.
			if(name.length()< 11) {
				continue;
			}
			
			String over = name.substring(2);
			if(!over.startsWith("OVRWRT")) {
				continue;
			}
			
			String devType = name.substring(9);
			int type = DeviceType.getDeviceType(devType.toLowerCase());
			
			String langCode = name.substring(0, 2);
			String yesNo = Util.getRequestParam(request, name, "");
			// Only the value Y enables the override; any other or missing value stores false.
			boolean override = yesNo.equals("Y");
			LangSkeletonOverride ov = new LangSkeletonOverride(langCode, type, override);
			overrides.add(ov);
		}
	}
	
	public void setOverrideDefault(List<XmlElement> enabledLangs) {
		overrides = new ArrayList<LangSkeletonOverride>();
		
		for(XmlElement ele : enabledLangs) {
			String lang = ele.getValue();
			// Defaults enable device types 0, 1 and 2 for each enabled language.
			LangSkeletonOverride ov = new LangSkeletonOverride(lang, 0, true);
			overrides.add(ov);
			LangSkeletonOverride ov1 = new LangSkeletonOverride(lang, 1, true);
			overrides.add(ov1);
			LangSkeletonOverride ov2 = new LangSkeletonOverride(lang, 2, true);
			overrides.add(ov2);
		}
	}
	
	/**
	 * One of the two setters must run first, since the list starts null.
	 */
	public boolean override(String lang, int devType) {
		boolean override = false;
		for(LangSkeletonOverride lso : overrides) {
			if(lso.deviceType == devType && lso.langCode.equals(lang)) {
				override = lso.override;
				break;
			}
		}
		return override;
	}

	public List<LangSkeletonOverride> getOverrides() {
		return overrides;
	}

	public String getLangCode() {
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
