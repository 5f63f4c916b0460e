/*
 * Mutable result record for one data source test. The constructor fixes which web application,
 * data source and dictionary were tested, and the checker fills the rest through setters as each
 * test runs. Booleans start false and strings null, so a check that was never run looks the same
 * as one that failed.
 */
package com.jaldelor.systemstatus;

/**
 * Result of testing a data source of one web application (mrcjava or mrcwebgui), optionally with
 * a dictionary: whether it connects (or why not), whether the dictionary's schema exists in it
 * and, when asked, whether the user may create and drop a table there.
 */
public class DataSourceChecks {
    private String webapp;
    private String dataSource;
    private String dataDictionary;
    private String url;
    private String user;
    private boolean connected;
    private String message;
    /**
     * False until set, so it reads false both when the schema is missing and when no dictionary
     * was checked.
     */
    private boolean schemaExists;
    /**
     * Stays false unless the create-and-drop test was requested and set it, so false does not by
     * itself mean the user lacks authority.
     */
    private boolean createAuthority;
    private boolean dropAuthority;

    public DataSourceChecks(String webapp, String dataSource, String dataDictionary) {
        this.webapp = webapp;
        this.dataSource = dataSource;
        this.dataDictionary = dataDictionary;
    }

    public String getWebapp() {
        return webapp;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getDataDictionary() {
        return dataDictionary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public boolean getConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getSchemaExists() {
        return schemaExists;
    }

    public void setSchemaExists(boolean schemaExists) {
        this.schemaExists = schemaExists;
    }

    public boolean getCreateAuthority() {
        return createAuthority;
    }

    public void setCreateAuthority(boolean createAuthority) {
        this.createAuthority = createAuthority;
    }

    public boolean getDropAuthority() {
        return dropAuthority;
    }

    public void setDropAuthority(boolean dropAuthority) {
        this.dropAuthority = dropAuthority;
    }
}
