/*
 * Holds a single public, mutable message string that the constructor sets.
 */
package com.jaldelor.ai;

public class SomeObject {
    public String message;
    public SomeObject(String message) {
        this.message = message;
    }
}
