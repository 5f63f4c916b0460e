/*
 * Keeps one Spring context per cloud data source type in a static Hashtable, loaded on first use
 * from a classpath XML file named after the account. The account is the text after the last
 * underscore in the type name. The same type string also serves as the DataSource bean id, as the
 * cache key for contexts and as the cache key for JdbcTemplates. Names without the cloud marker
 * get no context, and getDataSource returns null for them.
 */
package com.jaldelor.dbo;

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
import org.springframework.util.StringUtils;

public class SpringStoreInCloud
{
    private static final Logger log = LogManager.getLogger(SpringStoreInCloud.class);
    private static Hashtable<String, ApplicationContext> contexts;
    private static Hashtable<String, JdbcTemplate> jdbcTpls;
    public static final String CLOUD_DS_STR = "mrccloud_";

    private SpringStoreInCloud()
    {
    }

    /** Get application context by datasource type. */
    public static ApplicationContext instance(String datasourceType /* mrccloud_account */)
    {
        // The marker may appear anywhere in the name, not only at its start.
        if (datasourceType.indexOf(CLOUD_DS_STR) < 0)
        {
            return null;
        }

        if (contexts == null) contexts = new Hashtable();
        ApplicationContext context = contexts.get(datasourceType);
        if (context != null) return context;

        // For "mrccloud_acme" the last underscore is at index 8, so the account is "acme" and the
        // file is "mrc-spring-context-acme.xml".
        int pos = datasourceType.lastIndexOf("_");
        String account = datasourceType.substring(pos + 1);
        String custSpring = StringUtils.replace("mrc-spring-context.xml", ".xml", "-" + account + ".xml");
        context = new ClassPathXmlApplicationContext(custSpring);
        // Keyed by the full type, so two types ending in the same account each load their own
        // context.
        contexts.put(datasourceType, context);
        log.info("Created Spring context using: " + custSpring + ", ds=" + datasourceType);
        return context;
    }

    public static DataSource getDataSource(String datasourceType)
    {
        String dsName = datasourceType;
        ApplicationContext cntx = instance(datasourceType);
        if (cntx == null) return null;
        // The account's XML file must define a DataSource bean whose id equals the full type name.
        return (DataSource) cntx.getBean(dsName);
    }

    public static JdbcTemplate getJdbcTplXXX(String datasourceType) throws Exception
    {
        if (datasourceType == null) throw new Exception("Datasource is null. Cannot get JdbcTemplate.");

        if (jdbcTpls == null) jdbcTpls = new Hashtable();
        JdbcTemplate jdbctpl = jdbcTpls.get(datasourceType);
        if (jdbctpl != null) return jdbctpl;
        jdbctpl = new JdbcTemplate(getDataSource(datasourceType));
        // Later calls for the same type return this cached template without another lookup.
        jdbcTpls.put(datasourceType, jdbctpl);
        log.info("Create JdbcTemplate for datasource: " + datasourceType);

        return jdbctpl;
    }

    public static Connection getConn(String datasourceName)
    {
        DataSource ds = getDataSource(datasourceName);
        return DataSourceUtils.getConnection(ds);
    }

    public static void releaseConn(String datasourceName, Connection conn)
    {
        try
        {
            // If isClosed throws, the trace is printed and the release still goes ahead.
            if (conn == null || conn.isClosed()) return;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        DataSource ds = getDataSource(datasourceName);
        DataSourceUtils.releaseConnection(conn, ds);
    }

}
