/*
 * Describes one reference to an app, identified by library and app name, plus a reference type, a
 * description and an enclosing app. Equality and hashing use only library and app name. The
 * getters derive display values: a one-letter type from the first character of the name, a number
 * from the next five characters, and a label or digit for the reference type. The methods ending
 * in 2 derive the same values from appEnclose instead of appName.
 */
package VELNEVIK.promote;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class AppUsed {
    private String lib;
    private String appName;
    private String refType;
    private String desc;
    /**
     * Read by getAppName2 and the methods built on it, which call indexOf on it directly, so it
     * must be set before they are used.
     */
    private String appEnclose; // this is the detail app
    
    public AppUsed(String lib, String appName, String refType) {
        this.lib = lib;
        this.appName = appName;
        this.refType = refType;
    }
    
    public String getLib() {
        return lib;
    }
    public void setLib(String lib) {
        this.lib = lib;
    }
    public String getAppName() {
        return appName;
    }
    
    /**
     * Returns "" for a null or blank name; otherwise returns the first character of the untrimmed
     * name, so a name with a leading space yields " ".
     */
    public String getQtype() {
        if (appName==null || appName.trim().isEmpty()) {
            return "";
        }
        return appName!=null?appName.substring(0,1):"";
    }
    
    /**
     * Names containing any of the listed markers or an apostrophe give 0, as do trimmed names
     * shorter than six characters; otherwise characters 1 to 5 are parsed if all are digits, e.g.
     * "I00010" gives "00010" and so 10, and "R00123X" gives "00123" and so 123.
     */
    public int getRetrn() {
        if (appName!=null && (appName.contains("Quicklist") || appName.contains("Dashboard") || appName.contains("mrcMenu") || appName.contains("'"))) return 0;  // some custom apps <= xxxx Quicklist
        if (appName!=null && appName.trim().length()>=6) {
            String ss = appName.trim();
            String rep = ss.substring(1);
            if (ss.length()>6) {
                rep = ss.substring(1,6);
            }
            if (!StringUtils.isNumeric(rep)) {
                return 0;
            }
            return Integer.parseInt(rep);
        }
        return 0;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    @Override
    public String toString() {
        // Throws NullPointerException if lib or appName is null.
        return lib.trim()+"."+appName.trim();
    }
    public String getRefType() {
        return refType;
    }
    /**
     * Has a side effect: any refType containing "import" in any case is rewritten to "I" and stays
     * that way for later getRefType calls, e.g. "ImportX" becomes "I" and shows as "Import";
     * unknown codes show as "Custom Code", and a null refType throws.
     */
    public String getRefTypeD() {
        String typ = "Custom Code";
        refType = refType.toLowerCase().contains("import")?"I":refType;
        switch(refType) {
        case "I":
        case "Import":
            typ = "Import";
            break;
        case "R":
        case "Redirect":
            typ = "Redirect";
            break;
        case "S":
        case "Smartlink":
            typ = "Smartlink";
            break;
        case "D":
        case "Dropdown":
            typ = "Dropdown";
            break;
        case "U":
            typ = "Redirect";
            break;
        case "sec":
            typ = "Security";
            break;
        case "C":
            typ = "Custom Code";
            break;
        case "W":
            typ = "Lookup";
            break;
        case "X":
            typ = "Ajax Helper";
        }
        return typ;
    }
    /**
     * Uses the same "import" rewrite, but only single-letter codes and "sec" are matched here, so
     * a long form such as "Redirect" falls through to "6" although getRefTypeD shows it as
     * "Redirect".
     */
    public String getTypeDigit() {
        String typ = "6"; // custom code
        refType = refType.toLowerCase().contains("import")?"I":refType;
        switch(refType) {
        case "I":
            typ = "2";
            break;
        case "R":
            typ = "3";
            break;
        case "U":
            typ = "3";
            break;
        case "S":
            typ = "1";
            break;
        case "D":
            typ = "5"; // Dropdown
            break;
        case "sec":
            typ = "4"; // Security
            break;
        case "C":
            typ = "6"; // custom code
            break;
        case "W":
            typ = "7"; // lookup
            break;
        case "X":
            typ = "8"; // Ajax Helper
        }
        return typ;
    }
    
    
    public void setRefType(String refType) {
        this.refType = refType;
    }
    @Override
    public int hashCode() {
        // Uses only lib and appName, matching equals, so sets of AppUsed collapse references to
        // the same app whatever their refType, desc or appEnclose.
        return new HashCodeBuilder().append(this.lib).append(this.appName).toHashCode();
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AppUsed)) return false;
        AppUsed oth = (AppUsed)other;
        return new EqualsBuilder().append(this.lib, oth.lib).append(this.appName, oth.appName).isEquals();
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getAppEnclose() {
        return appEnclose;
    }
    public void setAppEnclose(String appEnclose) {
        this.appEnclose = appEnclose;
    }
    
    /**
     * Drops everything up to the first dot when the dot is not at position 0, then strips every
     * trailing "s", e.g. "LIB.R00020s" gives "R00020"; a null appEnclose throws.
     */
    public String getAppName2() {
        String nm = appEnclose;
        int pos = appEnclose.indexOf(".");
        if (pos>0) {
            nm = appEnclose.substring(pos+1);
        }
        nm = StringUtils.stripEnd(nm, "s");
        return nm;
    }
    
    public String getQtype2() {
        String nm = this.getAppName2();
        return nm!=null?nm.substring(0,1):"";
    }
    
    /**
     * Takes characters 1 to 5 of the name derived by getAppName2 and parses them if they are all
     * digits, e.g. "LIB.I00010s" gives "I00010" and so 10; non-digits give 0.
     */
    public int getRetrn2() {
        String nm = this.getAppName2();
        String ss = nm.trim();
        String rep = ss.substring(1);
        if (ss.length()>6) {
            rep = ss.substring(1,6);
        }
        if (!StringUtils.isNumeric(rep)) {
            return 0;
        }
        return Integer.parseInt(rep);
    }
}
