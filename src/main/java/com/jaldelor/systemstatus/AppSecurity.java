/*
 * Immutable flag set once at construction; DictionaryService.getAppSecurity decides it by testing
 * whether the class file exists.
 */
package com.jaldelor.systemstatus;

/**
 * Whether application security is enabled for a dictionary, which it is when the compiled
 * MrcAppSecurity class is present in the dictionary's classes folder.
 */
public class AppSecurity {
    private boolean isEnabled;

    public AppSecurity(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }
}
