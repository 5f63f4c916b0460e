/*
 * Central lookup for datasources, connections and JdbcTemplates by datasource name. Beans come
 * from one Spring context built lazily from mrc-spring-context.xml on the classpath, but
 * getDataSource asks SpringStoreInCloud first; getJdbcTpl caches a template per name after
 * MRC934IP.checkip accepts it.
 */
package com.jaldelor.dbo;

import com.jaldelor.util.MRC934IP;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;

//Store connection objects of type Spring JdbcTemplate. If an application
//needs to retrieve or update DB tables, they can get the connection object
//from here.
public class SpringStore
 {
	private static final Logger log = LogManager.getLogger(SpringStore.class);
	/**
	 * Built on the first instance() call and kept for the life of the class.
	 */
	private static ApplicationContext context;
	private static Hashtable jdbcTpls;
	
	public final static String SPRING_CONTEXT_FILE = "mrc-spring-context.xml";

	//no public constructor
	private SpringStore() {
	}

	public static ApplicationContext instance() {
		if (context != null) {
			return context;
		}
		context = new ClassPathXmlApplicationContext(SPRING_CONTEXT_FILE);
		log.debug("Created Spring context using file: "+SPRING_CONTEXT_FILE+" in java.class.path"+System.getProperty("java.class.path"));
		return context;
	}

	public static DataSource getDataSource(String datasourceType) {
		//prefer a datasource provided by SpringStoreInCloud
		DataSource cloudDs = SpringStoreInCloud.getDataSource(datasourceType);
		if (cloudDs!=null) {
			return cloudDs;
		}
        String dsName = datasourceType;
    	// Spring's getBean throws NoSuchBeanDefinitionException when no bean has this name, rather
    	// than returning null.
    	DataSource ds = (DataSource) instance().getBean(dsName);
    
		return ds;
	}
	
	public static JdbcTemplate getJdbcTpl(String datasourceType) throws Exception {
		
		if (datasourceType==null) {
			throw new Exception("Datasource is null. Cannot get JdbcTemplate.");
		}

		if (jdbcTpls == null) {
			jdbcTpls = new Hashtable();
		}
		JdbcTemplate jdbctpl = (JdbcTemplate) jdbcTpls.get(datasourceType);
		if (jdbctpl!=null) {
			return jdbctpl;
		}
		jdbctpl = new JdbcTemplate(getDataSource(datasourceType));
		jdbcTpls.put(datasourceType, jdbctpl);
		
	    String msg = MRC934IP.checkip(jdbctpl, datasourceType);
	    if (msg!=null) {
	    	// On a check message the whole cache is dropped, not just this entry, so every
	    	// template is rebuilt on its next request.
	    	jdbcTpls = null;
	    	throw new Exception(msg);
	    }
			
		log.info("Create JdbcTemplate for datasource type: "+datasourceType);
		return jdbctpl;
	}
	
	/**
	 * Caution: should close connection when done with this.
	 */
	public static Connection getConn(String datasourceName) {
		DataSource ds = getDataSource(datasourceName);
    	// DataSourceUtils returns the connection bound to a current Spring transaction if one
    	// exists, otherwise a new one from the datasource.
    	return DataSourceUtils.getConnection(ds);
		
	}

	public static Connection getConnMrc(String datasourceName) {
		// Unlike getConn, this skips SpringStoreInCloud and takes the bean straight from the
		// context.
		DataSource ds = (DataSource) instance().getBean(datasourceName);
    	return DataSourceUtils.getConnection(ds);
		
	}
	
	public static void releaseConn(String datasourceName, Connection conn) {
		try {
			// Null or already-closed connections are ignored; if isClosed itself throws, the trace
			// is printed and release still goes ahead.
			if (conn==null ||conn.isClosed()) {
				return;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		DataSource ds = getDataSource(datasourceName);
    	DataSourceUtils.releaseConnection(conn, ds);
	}

}
