/*
 * Holds dashboard flags as strings, defaulting selection_type, lock, user_saving and
 * app_selection_list to "0" and disableTabs and theme to "1". The first five getters replace a
 * null with that default, so a setter given null does not leak it; getTheme instead maps the
 * stored value to "2" or "3".
 */
package com.jaldelor.dashboard;

public class DashboardSetting {

    private String selection_type = "0";
    private String lock = "0";
    private String user_saving = "0";
    private String app_selection_list = "0";
    
    private String disableTabs = "1";
    private String theme = "1";

    public String getSelection_type() {
        return (selection_type == null) ? "0" : selection_type;
    }

    public void setSelection_type(String selection_type) {
        this.selection_type = selection_type;
    }

    public String getLock() {
        return (lock == null) ? "0" : lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getUser_saving() {
        return (user_saving == null) ? "0" : user_saving;
    }

    public void setUser_saving(String user_saving) {
        this.user_saving = user_saving;
    }

    public String getApp_selection_list() {
        return (app_selection_list == null) ? "0" : app_selection_list;
    }

    public void setApp_selection_list(String app_selection_list) {
        this.app_selection_list = app_selection_list;
    }

    public String getDisableTabs() {
        return (disableTabs == null) ? "1" : disableTabs;
    }

    public void setDisableTabs(String disableTabs) {
    	// An empty string becomes "1" here, while null is stored and read back as "1" by the
    	// getter.
    	if(disableTabs != null && disableTabs.equals("")) {
    		disableTabs = "1";
    	}
        this.disableTabs = disableTabs;
    }

    // a missing theme or "1" maps to "3", any other value to "2"
    public String getTheme() {
    	return (theme != null && !theme.equals("1")) ? "2" : "3";
    }

    /**
     * The raw value is kept; only getTheme translates it.
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

}
