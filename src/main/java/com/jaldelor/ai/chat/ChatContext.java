/*
 * Plain bean that travels in both ChatRequest and ChatResponse; appNumber is a primitive int, so a
 * fresh object reads 0, the no-application case, and appType reads null.
 */
package com.jaldelor.ai.chat;

/**
 * The application a chat is about: its type (I, R, M, S...) and number. A number of 0 means that
 * no application is chosen yet.
 */
public class ChatContext {

    private String appType;
    private int appNumber;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getAppNumber() {
        return appNumber;
    }

    public void setAppNumber(int appNumber) {
        this.appNumber = appNumber;
    }
}
