/*
 * Loads an account-specific Spring XML context once per instance and hands out and returns
 * connections by DataSource bean name through Spring's DataSourceUtils, which ties them to a
 * running transaction when there is one.
 */
package com.jaldelor.cloud;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.util.StringUtils;

public class SpringStoreCloud {
	private Logger log = LogManager.getLogger(SpringStoreCloud.class);
	private ApplicationContext context;
	private String sep = File.separator;

	public SpringStoreCloud(String mPowerLoc, String account) {	
		// For account "ACME" the file is mrc-spring-context-ACME.xml; mPowerLoc needs a trailing
		// separator.
		String custSpring = StringUtils.replace("mrc-spring-context.xml", ".xml", "-"+account+".xml");
		String xml = mPowerLoc+"mrcwebgui"+sep+"WEB-INF"+sep+"classes"+sep+ custSpring;
		xml="file:"+xml;
		context = new FileSystemXmlApplicationContext(xml);
		log.info("Created Spring context using: "+xml);
	}
	

	private DataSource getDataSource(String dsName) {
		// The bean named here must be a DataSource, or the cast throws ClassCastException.
		return (DataSource) context.getBean(dsName);
	}

	public Connection getConn(String dsName) {
		DataSource ds = getDataSource(dsName);
		return DataSourceUtils.getConnection(ds);		
	}

	public void releaseConn(String dsName, Connection conn) {
		try {
			// Null or already closed connections are skipped; if isClosed throws, the release
			// still goes ahead.
			if (conn == null || conn.isClosed()) return;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		DataSource ds = getDataSource(dsName);
		DataSourceUtils.releaseConnection(conn, ds);
	}
	
	public static void main(String[] args) {

	}
}
