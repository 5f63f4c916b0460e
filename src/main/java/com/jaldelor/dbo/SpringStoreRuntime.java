/*
 * Serves runtime data sources from one Spring context, loaded from the file system on first use
 * and kept in a static field. getJdbcTpl caches a JdbcTemplate for each data source type. Each new
 * template is passed to MRC934IP.checkip before use, and a non-null message from that check
 * rejects it. getConn and releaseConn open and close connections through Spring's DataSourceUtils.
 * Every lookup goes through instance(), so the context location is fixed by the first call.
 */
package com.jaldelor.dbo;

import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MRC934IP;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;

public class SpringStoreRuntime
{
    private static final Logger log = LogManager.getLogger(SpringStore2.class);
    private static ApplicationContext context;
    private static Hashtable jdbcTpls; // runtime jdbcTemplate
    private static String sep = java.io.File.separator;

    /** Get application context for resource data sources. */
    public static ApplicationContext instance()
    {
        // Once set, the context is never reloaded, even if CheckEmbedded.mPowerLoc changes later.
        if (context != null) return context;

        String mPowerLoc = CheckEmbedded.mPowerLoc;
        // Default location used when no install folder has been set.
        if (mPowerLoc == null) mPowerLoc = "C:/Program Files/mrc/development/m-power";

        // This path uses the mrcjava folder, not mrcwebgui.
        String xml = mPowerLoc + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + "mrc-spring-context.xml";
        xml = "file:" + xml;
        context = new FileSystemXmlApplicationContext(xml);
        return context;
    }

    public static JdbcTemplate getJdbcTpl(String datasourceType) throws Exception
    {
        if (datasourceType == null) throw new Exception("Datasource is null. Cannot get JdbcTemplate.");

        if (jdbcTpls == null) jdbcTpls = new Hashtable();
        JdbcTemplate jdbctpl = (JdbcTemplate) jdbcTpls.get(datasourceType);
        if (jdbctpl != null) return jdbctpl;
        jdbctpl = new JdbcTemplate(getDataSource(datasourceType));
        // The template is stored before the check runs, so the rejection branch must undo it.
        jdbcTpls.put(datasourceType, jdbctpl);
        String msg = MRC934IP.checkip(jdbctpl, datasourceType);
        if (msg != null)
        {
            // Drops the whole cache, including templates for other types, so every template is
            // rebuilt and checked again on its next request.
            jdbcTpls = null;
            throw new Exception(msg);
        }
        log.info("Create runtime JdbcTemplate for datasource type: " + datasourceType);

        return jdbctpl;
    }

    public static DataSource getDataSource(String datasourceType)
    {
        String dsName = datasourceType;
        // The data source type is used directly as the bean id.
        return (DataSource) instance().getBean(dsName);
    }

    /**
     * The instance methods rely on the static shared context.
     */
    public Connection getConn(String dsName)
    {
        DataSource ds = getDataSource(dsName);
        return DataSourceUtils.getConnection(ds);
    }

    public void releaseConn(String dsName, Connection conn)
    {
        try
        {
            if (conn == null || conn.isClosed()) return;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        DataSource ds = getDataSource(dsName);
        DataSourceUtils.releaseConnection(conn, ds);
    }

    /**
     * Demo that opens and releases a "mysql1" connection through a SpringStore2 instance.
     */
    public static void main(String[] args)
    {
        String loc = "C:/m-power_distribution/m-power/";
        SpringStore2 springStore = new SpringStore2(loc);

        Connection conn = springStore.getConn("mysql1");
        springStore.releaseConn("mysql1", conn);
    }

}
