/*
 * Reads connection settings for a named datasource, resolved through SpringStore and required to
 * be a commons-dbcp BasicDataSource. Each getter resolves the datasource again by name and reads
 * one property, so nothing is cached here. getDbtype turns the driver class name into an integer
 * code, and getIP and getIPForLDAP pull a host or the whole URL from the connection URL. main
 * prints these values for one datasource name.
 */
package com.jaldelor.dbo;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class MrcSpringConfig
{

    /**
     * Throws ClassCastException when the resolved datasource is not a commons-dbcp
     * BasicDataSource.
     */
    public static BasicDataSource getBasicDatasource(String datasourceType) {
    	String dsName = datasourceType;
    	// SpringStore returns a datasource from SpringStoreInCloud when it has one, and otherwise
    	// the Spring bean with this name.
    	DataSource datasource = SpringStore.getDataSource(dsName);
    	return (BasicDataSource) datasource;
    }
    
	public static String getDriverName(String datasourceType) {
		return getBasicDatasource(datasourceType).getDriverClassName();
	}
	
	public static String getConnUrl(String datasourceType) {
		return getBasicDatasource(datasourceType).getUrl();
	}
	
	public static String getUser(String datasourceType) {
		return getBasicDatasource(datasourceType).getUsername();
	}
	
	public static String getPswd(String datasourceType) {
		return getBasicDatasource(datasourceType).getPassword();
	}

	/**
	 * Matching is case-sensitive and by substring, and the first hit wins; a driver name matching
	 * none yields 99999.
	 */
	public static int getDbtype(String datasourceType) {
		BasicDataSource bds = getBasicDatasource(datasourceType);
		String driverName = bds.getDriverClassName();
		// The checks run in order, so a driver name containing both "oracle" and "mysql" gets 4.
		int dbtype = 99999;
		if (driverName.indexOf("oracle")>=0) {
			dbtype = 4; 
		}else if (driverName.indexOf("SQLServerDriver")>=0) {
			dbtype = 3; 
		}else if (driverName.indexOf("mysql")>=0) {
			dbtype = 7; 
		}else if (driverName.indexOf("AS400")>=0) {
			dbtype = 1;
		}else if (driverName.indexOf("app.DB2Driver")>=0) {
			dbtype = 0;
		}else if (driverName.indexOf("net.DB2Driver")>=0) {
			dbtype = 5; 
		}
		return dbtype;
	}
	
	public static String getIP(String datasourceType) {
		BasicDataSource bds = getBasicDatasource(datasourceType);
		String url = bds.getUrl();
		String ip = "not found";
		int pos = url.indexOf("//");
		if (pos>0) {
			int pos1 = url.indexOf(";");
			if (pos1>0) {
				ip = url.substring(pos+2, pos1);
			}else {
				ip = url.substring(pos+2);
			}
		}
		return ip;
		
	}

	/**
	 * This is for ldap configuration.
	 */
	public static String getIPForLDAP(String datasourceType) {
		BasicDataSource bds = getBasicDatasource(datasourceType);
		String url = bds.getUrl();
		String ip = "not found";
		url.indexOf("//");
		// Any URL containing "ldap" is returned whole, not reduced to a host.
		if (url.indexOf("ldap")>=0) {
			ip = url;
		}
		return ip;
		
	}

    public static void main(String[] args) 
    {
    	// The datasource name is DbTypes.dbName(1) with "1" appended.
    	String dtsource =  DbTypes.dbName(1)+"1";
    	System.out.println("dtsource="+dtsource);

    	System.out.println("driver="+getDriverName(dtsource));
    	System.out.println("url="+getConnUrl(dtsource));
    	System.out.println("user="+getUser(dtsource));
    	System.out.println("dbtype="+getDbtype(dtsource));
    	System.out.println("ip="+getIP(dtsource));
    	
    }
    
}
