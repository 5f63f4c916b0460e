/*
 * Keeps one lazily created Spring application context, loaded from mrc-spring-context.xml on the
 * classpath, and looks up DataSource beans in it by name. getJdbcTpl wraps each named DataSource
 * in a JdbcTemplate the first time and caches it under that name. Later calls with the same name
 * return the same template.
 */
package com.dalvalix.sql;

import java.util.Hashtable;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

public class SpringStore {
	  private static final Logger log = LogManager.getLogger(SpringStore.class);
	  
	  private static  ApplicationContext context = null;
	  /**
	   * Keyed by data source name and created on the first getJdbcTpl call.
	   */
	  private static Hashtable jdbcTpls;
	  
	  private SpringStore() {}

	  
	  public static ApplicationContext getApplicationContext() {
		  if (context != null) {
			  return context;
		  }
		  // Find spring context file from classpath
		  context = new ClassPathXmlApplicationContext("mrc-spring-context.xml");
		  log.info("Created Spring context using file: mrc-spring-context.xml");
		  return context;
	  } 
	  
	  public static DataSource getDataSource(String datasourceName) {
		  // The name must match a bean in the context; an unknown name makes getBean throw.
		  DataSource ds = (DataSource) getApplicationContext().getBean(datasourceName);
		  
		  return ds;
	  }
	  
	  public static JdbcTemplate getJdbcTpl(String datasourceName) throws Exception {
		  // A null name is rejected here, before it reaches the cache or the bean lookup.
		  if (datasourceName == null) throw new Exception("Datasource name is null. Cannot get JdbcTemplate.");

		  if (jdbcTpls == null) {
			  jdbcTpls = new Hashtable();
		  }
		  JdbcTemplate jdbctpl = (JdbcTemplate) jdbcTpls.get(datasourceName);
		  if (jdbctpl != null) return jdbctpl;
				  
		  DataSource ds = SpringStore.getDataSource(datasourceName);
		  
		  jdbctpl = new JdbcTemplate(ds);
		  jdbcTpls.put(datasourceName, jdbctpl);
		  log.info("Create JdbcTemplate for datasource type: " + datasourceName);

		  return jdbctpl;
	  }
}
