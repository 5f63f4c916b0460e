/*
 * Derives enabled from the version alone: any version above zero enables it, so zero or a negative
 * version both read as no menu.
 */
package com.jaldelor.systemstatus;

/**
 * Whether the dictionary has a runtime menu, and its menu version (0 when it has none).
 */
public class Menuing {
    private boolean isEnabled;
    private int version;

    public Menuing(int version) {
        this.version = version;
        this.isEnabled = version > 0;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public int getVersion() {
        return version;
    }
}
