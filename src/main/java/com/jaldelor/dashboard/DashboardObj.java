/*
 * Holds a dashboard's options, selections, name, owner, library and layouts plus one
 * DashboardSetting, through public fields and matching get/set pairs. The getters for
 * selectionLocation, user and defaultLayout turn null into "", while the list, name, library,
 * mobile layout and setting getters return null when unset.
 */
package com.jaldelor.dashboard;

import java.util.List;

public class DashboardObj {
    public List<DashboardOption> options;
    public List<DashboardSelection> selections;
    public String name;
    public String library;
    public String selectionLocation;
    public String user;
    public String defaultLayout;
    public String defaultMobileLayout;

    /**
     * The only private field, so it is reached only through getSetting and setSetting.
     */
    private DashboardSetting setting;


    public List<DashboardOption> getOptions() {
        return options;
    }

    public void setOptions(List<DashboardOption> options) {
        this.options = options;
    }

    public List<DashboardSelection> getSelections() {
        return selections;
    }

    public void setSelections(List<DashboardSelection> selections) {
        this.selections = selections;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLibrary() {
        return library;
    }

    public void setLibrary(String library) {
        this.library = library;
    }

    /**
     * Never returns null, so callers can concatenate or compare without a check.
     */
    public String getSelectionLocation() {
        if (selectionLocation == null)
            return "";
        else
            return selectionLocation;

    }

    public void setSelectionLocation(String selectionLocation) {
        this.selectionLocation = selectionLocation;
    }

    public String getUser() {
        return (user == null) ? "" : user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getDefaultLayout() {
        return (defaultLayout == null) ? "" : defaultLayout;
    }

    public void setDefaultLayout(String defaultLayout) {
        this.defaultLayout = defaultLayout;
    }

    public DashboardSetting getSetting() {
        return setting;
    }

    public void setSetting(DashboardSetting setting) {
        this.setting = setting;
    }

	/**
	 * Unlike defaultLayout, a null here is returned as null.
	 */
	public String getDefaultMobileLayout() {
		return defaultMobileLayout;
	}

	public void setDefaultMobileLayout(String defaultMobileLayout) {
		this.defaultMobileLayout = defaultMobileLayout;
	}

}
