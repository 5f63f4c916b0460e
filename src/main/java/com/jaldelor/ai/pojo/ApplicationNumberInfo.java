/*
 * Carries the outcome of a next-number lookup: the number, application type and library, or an
 * error text. When an error text is present it takes over toString, which otherwise builds a
 * one-line summary.
 */
package com.jaldelor.ai.pojo;

public class ApplicationNumberInfo {
    
    private int nextNumber;
    
    private String appType;
    
    private String library;
    
    /**
     * Null or blank means success.
     */
    private String error;
    
    /**
     * Leaves nextNumber at 0 and every string null until the setters run.
     */
    public ApplicationNumberInfo() {
    }
    
    public ApplicationNumberInfo(int nextNumber, String appType, String library) {
        this.nextNumber = nextNumber;
        this.appType = appType;
        this.library = library;
    }
    
    public int getNextNumber() {
        return nextNumber;
    }
    
    public void setNextNumber(int nextNumber) {
        this.nextNumber = nextNumber;
    }
    
    public String getAppType() {
        return appType;
    }
    
    public void setAppType(String appType) {
        this.appType = appType;
    }
    
    public String getLibrary() {
        return library;
    }
    
    public void setLibrary(String library) {
        this.library = library;
    }
    
    public String getError() {
        return error;
    }
    
    public void setError(String error) {
        this.error = error;
    }
    
    /**
     * A whitespace-only text such as "  " counts as no error.
     */
    public boolean hasError() {
        return error != null && !error.trim().isEmpty();
    }
    
    @Override
    public String toString() {
        // Example: nextNumber 51, appType "R" and library "ABC" give "Next available number for R
        // applications in ABC: 51". A null type or library prints as "null".
        if (hasError()) {
            return "Error: " + error;
        }
        return "Next available number for " + appType + " applications in " + library + ": " + nextNumber;
    }
}
