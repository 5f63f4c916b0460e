/*
 * Holds a fixed set of named string preferences as public fields with matching accessors, plus an
 * open-ended name-to-value map for any other preference. The fixed fields and the map are kept
 * apart: setPreference and preference touch only the map, never the named fields. preference never
 * returns null; it turns a missing or null-valued entry into an empty string.
 */
package com.jaldelor.webservice;

import java.util.HashMap;
import java.util.Map;

public class Preferences {
    /**
     * The fields are public, so code can read or write them directly and bypass the setters; both
     * routes change the same value.
     */
    public String 				mcomseal;
    public String 				selfassign;
    public String 				chassisupdate;
    public String 				chassismandatory;
    public String				showmiles;
    public String               allowreject;
    public String               containerupdate;
    public String				pcsweightupdate;
    public String				statupdpuin;
    public String				statupdpupout;
    public String				statupddelin;
    public String				statupddelout;
    public String				statupdqueued;
    public String				statupdhooked;
    public String				statupdunhooked;
    /**
     * This is a HashMap, so it allows a null key and null values, keeps no order, and has no
     * synchronization for concurrent writers.
     */
    public Map<String, String>  otherPreferences = new HashMap<String, String>(); 
    
    public String getMcomseal() {
        return mcomseal;
    }
    public void setMcomseal(String mcomseal) {
        this.mcomseal = mcomseal;
    }
    public String getSelfassign() {
        return selfassign;
    }
    public void setSelfassign(String selfassign) {
        this.selfassign = selfassign;
    }
    public String getChassisupdate() {
        return chassisupdate;
    }
    public void setChassisupdate(String chassisupdate) {
        this.chassisupdate = chassisupdate;
    }
    public String getChassismandatory() {
        return chassismandatory;
    }
    public void setChassismandatory(String chassismandatory) {
        this.chassismandatory = chassismandatory;
    }
    public String getShowmiles() {
        return showmiles;
    }
    public void setShowmiles(String showmiles) {
        this.showmiles = showmiles;
    }
    public String getAllowreject() {
        return allowreject;
    }
    public void setAllowreject(String allowreject) {
        this.allowreject = allowreject;
    }
    public String getContainerupdate() {
        return containerupdate;
    }
    public void setContainerupdate(String containerupdate) {
        this.containerupdate = containerupdate;
    }
    public String getPcsweightupdate() {
        return pcsweightupdate;
    }
    public void setPcsweightupdate(String pcsweightupdate) {
        this.pcsweightupdate = pcsweightupdate;
    }
    public String getStatupdpuin() {
        return statupdpuin;
    }
    public void setStatupdpuin(String statupdpuin) {
        this.statupdpuin = statupdpuin;
    }
    public String getStatupdpupout() {
        return statupdpupout;
    }
    public void setStatupdpupout(String statupdpupout) {
        this.statupdpupout = statupdpupout;
    }
    public String getStatupddelin() {
        return statupddelin;
    }
    public void setStatupddelin(String statupddelin) {
        this.statupddelin = statupddelin;
    }
    public String getStatupddelout() {
        return statupddelout;
    }
    public void setStatupddelout(String statupddelout) {
        this.statupddelout = statupddelout;
    }
    public String getStatupdqueued() {
        return statupdqueued;
    }
    public void setStatupdqueued(String statupdqueued) {
        this.statupdqueued = statupdqueued;
    }
    public String getStatupdhooked() {
        return statupdhooked;
    }
    public void setStatupdhooked(String statupdhooked) {
        this.statupdhooked = statupdhooked;
    }
    public String getStatupdunhooked() {
        return statupdunhooked;
    }
    public void setStatupdunhooked(String statupdunhooked) {
        this.statupdunhooked = statupdunhooked;
    }
    
    /**
     * Overwrites any earlier value for the same name; storing null is allowed and later reads back
     * as an empty string through preference.
     */
    public void setPreference(String preferenceName, String preferenceValue) {
        this.otherPreferences.put(preferenceName, preferenceValue);
    }
    
    /**
     * Does one lookup and then a null check, so a name that was never set and a name set to null
     * give the same result.
     */
    public String preference(String preferenceName) {
        String preferenceValue = this.otherPreferences.get(preferenceName);
        // For example, with only "color" -> "red" stored, preference("size") finds null here and
        // returns "", while preference("color") returns "red".
        if (preferenceValue == null) {
            preferenceValue = "";
        }
        return preferenceValue;
    }
    
}
