/*
 * Reads the display fields of a data source bean once, in the constructor, matching property names
 * exactly. Any of driver, URL or user that the bean does not supply stays at the NOT_FOUND marker.
 */
package com.jaldelor.systemstatus;

import com.jaldelor.xmlfile.spring_context.Beans;

/**
 * One data source bean of a web application's mrc-spring-context.xml, as shown in the status:
 * its id, driver class, JDBC URL and user. The password is not kept.
 */
public class DataSourceWrapper {
    /**
     * Used instead of null, so the getters for these three fields never return null unless the
     * bean itself supplies a null value.
     */
    public static final String NOT_FOUND = "NOT_FOUND";

    private String name;
    private String driverClassName = NOT_FOUND;
    private String url = NOT_FOUND;
    private String user = NOT_FOUND;

    public DataSourceWrapper(Beans.Bean bean) {
        this.name = bean.getId();
        // Properties are scanned in order and a repeated name overwrites the earlier value, so the
        // last driverClassName, url or username wins; any other property, password included, is
        // ignored.
        for (Beans.Bean.Property prop : bean.getProperty()) {
            if ("driverClassName".equals(prop.getName())) {
                driverClassName = prop.getValue();
            } else if ("url".equals(prop.getName())) {
                url = prop.getValue();
            } else if ("username".equals(prop.getName())) {
                user = prop.getValue();
            }
        }
    }

    /**
     * A data source that is named (e.g. in a dictionary's configuration) but has no bean.
     */
    public DataSourceWrapper(String name) {
        // Driver, URL and user all stay NOT_FOUND for a wrapper built this way.
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }
}
