/*
 * Mutable bean describing one SQL-based app: its type, name, query text, template and database
 * type, plus two boolean switches. It has no constructor logic, validation or behaviour beyond
 * plain getters and setters, so any field may be null until set.
 */
package com.jaldelor.ai.pojo;

public class SqlAppSpec {

    private String appType;
    private String appName;
    private String sqlQuery;
    private String template;
    private String databaseType;

    /**
     * Both switches are primitives, so they read false until a setter is called.
     */
    private boolean disableRuntimeCount;
    private boolean disablePagination;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSqlQuery() {
        return sqlQuery;
    }

    public void setSqlQuery(String sqlQuery) {
        this.sqlQuery = sqlQuery;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }


    /**
     * The boolean getters use the is prefix, which JavaBeans-style tools read as properties named
     * disableRuntimeCount and disablePagination.
     */
    public boolean isDisableRuntimeCount() {
        return disableRuntimeCount;
    }

    public void setDisableRuntimeCount(boolean disableRuntimeCount) {
        this.disableRuntimeCount = disableRuntimeCount;
    }

    public boolean isDisablePagination() {
        return disablePagination;
    }

    public void setDisablePagination(boolean disablePagination) {
        this.disablePagination = disablePagination;
    }

}
