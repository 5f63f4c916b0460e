/*
 * Holds the set of host addresses allowed by the license and checks a data source's JDBC URL
 * against it. MRC934.check clears and refills the set; while the set is empty, both checks pass
 * every URL. Each check returns null when the URL is allowed, or an HTML-formatted message naming
 * the URL and data source type.
 */
package com.jaldelor.util;

import java.util.Set;
import java.util.TreeSet;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.jdbc.core.JdbcTemplate;

public class MRC934IP {
    /**
     * Static TreeSet shared by all callers, iterated in sorted text order.
     */
    public static Set<String> ips = new TreeSet<String>();
    public MRC934IP() {
    }
    public static String checkip(JdbcTemplate jdbctpl, String datasourceType ) {
        if( ips.size() == 0 ) {
            return null;
        }
        // The cast requires the template's data source to be a commons-dbcp BasicDataSource; any
        // other type throws ClassCastException.
        BasicDataSource bds = (BasicDataSource) (jdbctpl.getDataSource());
        String url = bds.getUrl();
        String msg = "Not licensed to connect to " + url;
        msg += "<br> data source: " + datasourceType;
        for (String ip : ips) {
            // indexOf > 0 requires the address to appear after the first character, which holds
            // for any URL starting with "jdbc:"; the first address found clears the message.
            if( url.indexOf(ip) > 0 ) {
                msg = null;
                break;
            }
        }
        return msg;
    }
    
    public static String checkipMNT(DataSource ds, String datasourceType ) {
        if( ips.size() == 0 ) {
            return null;
        }
        // Same check as checkip, but for a DataSource passed directly rather than one taken from a
        // JdbcTemplate.
        BasicDataSource bds = (BasicDataSource) (ds);
        String url = bds.getUrl();
        String msg = "Not licensed to connect to " + url;
        msg += "<br> data source: " + datasourceType;
        for (String ip : ips) {
            if( url.indexOf(ip) > 0 ) {
                msg = null;
                break;
            }
        }
        return msg;
    }
    public static void setIps(String ip) {
        ips.add(ip);
    }
    public static void clearIps() {
        if( ips.size() > 0 ) {
            ips.clear();
        }
    }
}
