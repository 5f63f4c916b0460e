/*
 * Creates a single store on first use and hands out JDBC connections from DataSource beans defined
 * in the Spring XML file in the install's mrcwebgui WEB-INF classes folder. A lookup searches each
 * loaded context in turn. On a miss it loads a fresh context from the same file and keeps it only
 * if that context has the bean. ServerProperties.init must run before the first instance() call,
 * because the file path is built from mpowerRoot.
 */
package com.jaldelor.util;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * Spring store of Connection by datasource name
 */
public class SpringStoreExt {

	private Logger log = LogManager.getLogger(SpringStoreExt.class);

	private static SpringStoreExt store;

	private List<ApplicationContext>  contexts;

	private SpringStoreExt(){
		contexts = new ArrayList<ApplicationContext>();
		loadContext();
	}

	/**
	 * Each call parses the XML again and adds the new context to the list before returning it, so
	 * getDataSource must remove a context it does not want.
	 */
	private ApplicationContext loadContext(){
		log.info("Loading spring context from file path. mpower root is "+ServerProperties.mpowerRoot);
		String mPowerLoc = ServerProperties.mpowerRoot;
		String sep = File.separator;
		String xml = mPowerLoc+"mrcwebgui"+sep+"WEB-INF"+sep+"classes"+sep+"mrc-spring-context.xml";
		String absoluteFilePath = "file:" + xml;
		ApplicationContext context = new FileSystemXmlApplicationContext(absoluteFilePath);
		contexts.add(context);
		return context;
	}

	public static synchronized SpringStoreExt instance(){
		if (store == null) {
			store = new SpringStoreExt();
		}
		return store;
	}

	/**
	 * Example: with one loaded context that has no bean "ds1", the loop ends with null. A second
	 * context is then loaded and searched. If it also lacks "ds1", it is removed and closed, and
	 * null is returned.
	 */
	private synchronized DataSource getDataSource(String dsName) {
		DataSource ds=null;
		for (ApplicationContext context: contexts){
			ds = getDataSource2(dsName, context);
			if (ds != null){
				break;
			}
		}
		if (ds == null) {
			ApplicationContext context = loadContext();
			ds = getDataSource2(dsName, context);
			if (ds == null) {
				contexts.remove(context);
				((ConfigurableApplicationContext) context).close();
			}
		}

		return ds;
	}

	/**
	 * A bean name that is not defined gives null instead of an exception. A bean of another type
	 * still fails on the cast.
	 */
	private DataSource getDataSource2(String dsName, ApplicationContext context) {
		DataSource ds=null;
		try {
			ds = (DataSource) context.getBean(dsName);
		} catch (NoSuchBeanDefinitionException e) {
			// ok continue
		}
		return ds;
	}

	/**
	 * Spring's DataSourceUtils reuses a connection already bound to the current Spring transaction
	 * for this DataSource.
	 */
	public Connection getConn(String dsName){
		DataSource ds = getDataSource(dsName);
		return DataSourceUtils.getConnection(ds);
	}

	/**
	 * Null or already closed connections are ignored. A failure while checking isClosed is only
	 * logged, and the release still goes ahead.
	 */
	public void releaseConn(String dsName, Connection conn){
		try {
			if (conn == null || conn.isClosed()){
				return;
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
		DataSource ds = getDataSource(dsName);
		DataSourceUtils.releaseConnection(conn, ds);
	}


}
