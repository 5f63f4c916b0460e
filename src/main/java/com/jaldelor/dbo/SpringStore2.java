/*
 * Loads one Spring XML context from the file system under a given install folder and uses it to
 * look up named DataSource beans. Connections are opened and released through Spring's
 * DataSourceUtils, so they join any transaction Spring has bound to the current thread. The
 * context is built once in the constructor and shared by getConn and releaseConn.
 */
package com.jaldelor.dbo;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.datasource.DataSourceUtils;

public class SpringStore2
{
    private static final Logger log = LogManager.getLogger(SpringStore2.class);
    private ApplicationContext context;
    private String sep = java.io.File.separator;

    public SpringStore2(String mPowerLoc)
    {
        // For example, a location of /opt/mp gives
        // /opt/mp/mrcwebgui/WEB-INF/classes/mrc-spring-context.xml on a Unix-style file system.
        String xml = mPowerLoc + sep + "mrcwebgui" + sep + "WEB-INF" + sep + "classes" + sep + "mrc-spring-context.xml";

        log.error("mPowerLoc: " + mPowerLoc);
        // The "file:" prefix makes Spring read the path as a file URL.
        xml = "file:" + xml;
        log.error("Create Spring context using: " + xml);
        context = new FileSystemXmlApplicationContext(xml);
        log.info("Created Spring context using: " + xml);
    }

    private DataSource getDataSource(String dsName)
    {
        // The bean id must be the data source name, and the bean must be a DataSource or the cast
        // fails.
        return (DataSource) context.getBean(dsName);
    }

    public Connection getConn(String dsName)
    {
        DataSource ds = getDataSource(dsName);
        return DataSourceUtils.getConnection(ds);
    }

    public void releaseConn(String dsName, Connection conn)
    {
        try
        {
            // If isClosed throws, the trace is printed and the release is still attempted.
            if (conn == null || conn.isClosed()) return;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        DataSource ds = getDataSource(dsName);
        // Spring closes the connection here unless it is bound to an active transaction.
        DataSourceUtils.releaseConnection(conn, ds);
    }

    public static void main(String[] args)
    {
        String loc = "C:/m-power_distribution/m-power/";
        SpringStore2 springStore = new SpringStore2(loc);

        Connection conn = springStore.getConn("mysql1");
        springStore.releaseConn("mysql1", conn);
    }

}
