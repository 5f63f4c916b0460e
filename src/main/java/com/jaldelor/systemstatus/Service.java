/*
 * Builds every status object from paths under one install root, handing each constructor its file
 * path and leaving the reading to that class. Most getters just create a fresh object on each
 * call, so nothing is cached between calls. The Spring context beans of each web application feed
 * both the data source list and the connection tests. A connection test resolves the named bean,
 * fills a pooled data source from its properties, passes the licence check, connects, and
 * optionally probes the dictionary's schema and create/drop rights, recording every outcome in a
 * DataSourceChecks.
 */
package com.jaldelor.systemstatus;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.util.MRC934IP;
import com.jaldelor.xmlfile.spring_context.Beans;
import com.jaldelor.xmlfile.spring_context.SpringContextData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;
import mrc.common.Platform;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gathers the system status of an install from its files: licences, compiler, configuration and
 * property files, Derby databases, data sources and jars; and tests its data sources. Everything is
 * read from the install root given, whose mrcjava and mrcwebgui folders are the two web
 * applications.
 */
public class Service {
    private static final Logger log = LogManager.getLogger(Service.class);
    public static final String MRCJAVA = "mrcjava";
    public static final String MRCWEBGUI = "mrcwebgui";
    private static final String SPRING_CONTEXT = "mrc-spring-context.xml";
    // Characters allowed in a dictionary name before it is put into SQL
    private static final Pattern IDENTIFIER = Pattern.compile("[\\w#@$]+");

    /**
     * Every path this class builds is resolved under this folder.
     */
    private final File root;

    public Service(String mpowerRoot) {
        this.root = new File(mpowerRoot);
    }

    /**
     * Joins the parts under root in order; file("proddata", "conf", "x.txt") gives
     * root/proddata/conf/x.txt. With no parts it returns root itself.
     */
    private File file(String... path) {
        File file = root;
        for (String part : path) {
            file = new File(file, part);
        }
        return file;
    }

    private File confFile(String name) {
        return file("proddata", "conf", name);
    }

    private File classesFolder(String webapp) {
        return file(webapp, "WEB-INF", "classes");
    }

    public License getLicense() {
        return new License(confFile("mrclicense.txt").getPath());
    }

    public DXLicense getPrivateDXLicense() {
        return new DXLicense(confFile("privatedx.license").getPath(), true);
    }

    public DXLicense getPublicDXLicense() {
        return new DXLicense(new File(classesFolder(MRCJAVA), "publicdx.license").getPath(), false);
    }

    public CompilerInfo getCompilerInfo() {
        return new CompilerInfo();
    }

    public WebXmlFile getMrcJavaWebXmlFile() {
        return new WebXmlFile("mrcjava web.xml", file(MRCJAVA, "WEB-INF", "web.xml").getPath());
    }

    public FieldSecurityProperties getFieldSecurityProperties() {
        return new FieldSecurityProperties(file(MRCJAVA, "WEB-INF", "mrc-field-security.properties").getPath());
    }

    public PdfRendererInfo getPdfRendererInfo() {
        return new PdfRendererInfo(root.getPath());
    }

    public MessagingProperties getMessagingProperties() {
        return new MessagingProperties(file(MRCJAVA, "job_streams", "messaging.properties").getPath(),
                file(MRCJAVA, "job_streams", "message-queue.properties").getPath());
    }

    public ToolProperties getToolProperties() {
        return new ToolProperties(confFile("mrctool.properties").getPath());
    }

    public DerbyDatabase.ServerModeConnectionConfig getDerbyServerModeConnectionConfig() {
        return new DerbyDatabase.ServerModeConnectionConfig(confFile("derby.properties").getPath());
    }

    /**
     * The Derby database of each licensed database, by its name.
     */
    public Map<String, DerbyDatabase> getDerbyDatabases(List<License.Entry> entries, boolean isEmbedded,
            DerbyDatabase.ServerModeConnectionConfig serverModeConfig) {
        Map<String, DerbyDatabase> databases = new LinkedHashMap<String, DerbyDatabase>();
        // Several licence entries can share a Derby name; only the first creates a DerbyDatabase,
        // and LinkedHashMap keeps licence order.
        for (License.Entry entry : entries) {
            String name = entry.getDerbyName();
            if (!databases.containsKey(name)) {
                databases.put(name, new DerbyDatabase(name, root.getPath(), isEmbedded,
                        serverModeConfig.getConnectionString()));
            }
        }
        return databases;
    }

    /**
     * Whether mrc-runtime.properties turns on mrc_servlet_reload, with which the MrcRouter filter
     * reloads newly compiled apps.
     */
    public boolean isMrcServletReloadEnabled() {
        File file = new File(classesFolder(MRCJAVA), "mrc-runtime.properties");
        // A missing file counts as reload turned off.
        if (!file.isFile()) {
            return false;
        }
        Properties prop = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            prop.load(in);
        } catch (IOException e) {
            log.error("Failed to read " + file, e);
        }
        // Only a trimmed, lowercase "true" counts; "TRUE" or "yes" give false.
        return "true".equals(prop.getProperty("mrc_servlet_reload", "").trim());
    }

    public String getMrcjavaMrcAppsJarLastModified() {
        return jarLastModified(MRCJAVA);
    }

    public String getMrcwebguiMrcAppsJarLastModified() {
        return jarLastModified(MRCWEBGUI);
    }

    private String jarLastModified(String webapp) {
        File jar = file(webapp, "WEB-INF", "lib", "mrcapps.jar");
        // Instead of a date, the caller gets a readable message naming the missing path.
        if (!jar.isFile()) {
            return "never (" + jar.getPath() + " not found)";
        }
        // The date is shown in the JVM's default time zone, to the second.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(jar.lastModified()));
    }

    public List<DataSourceWrapper> getDataSourceListForMrcwebgui() {
        return dataSourceList(MRCWEBGUI);
    }

    public List<DataSourceWrapper> getDataSourceListForMrcjava() {
        return dataSourceList(MRCJAVA);
    }

    private List<DataSourceWrapper> dataSourceList(String webapp) {
        List<DataSourceWrapper> list = new ArrayList<DataSourceWrapper>();
        for (Beans.Bean bean : beans(webapp)) {
            list.add(new DataSourceWrapper(bean));
        }
        return list;
    }

    /**
     * The beans of the web application's Spring context, passwords decrypted; empty when the file
     * is missing.
     */
    List<Beans.Bean> beans(String webapp) {
        File folder = classesFolder(webapp);
        // Looking for the file first means a missing context yields an empty list and
        // SpringContextData is never built.
        if (!new File(folder, SPRING_CONTEXT).isFile()) {
            return new ArrayList<Beans.Bean>();
        }
        return new SpringContextData(folder.getPath()).appList();
    }

    public DataSourceChecks testMrcwebguiConnection(String dataSource) {
        return performDataSourceChecks(MRCWEBGUI, dataSource, null, false);
    }

    public DataSourceChecks testMrcjavaConnection(String dataSource) {
        return performDataSourceChecks(MRCJAVA, dataSource, null, false);
    }

    /**
     * Connects to a data source of the web application's Spring context. The connection is made
     * only when the licence allows its URL (MRC934IP). With a dictionary, it also checks that the
     * dictionary's schema exists and, with checkAuthority, that a table can be created and dropped
     * there.
     */
    public DataSourceChecks performDataSourceChecks(String webapp, String dataSource, String dataDictionary,
            boolean checkAuthority) {
        DataSourceChecks checks = new DataSourceChecks(webapp, dataSource, dataDictionary);
        // Any other name returns at once with only the message set, so no path outside the two web
        // applications is read.
        if (!MRCJAVA.equals(webapp) && !MRCWEBGUI.equals(webapp)) {
            checks.setMessage("Unknown webapp " + webapp);
            return checks;
        }
        Beans.Bean bean = null;
        // The first bean whose id equals the name exactly is used; beans without an id are
        // skipped.
        for (Beans.Bean b : beans(webapp)) {
            if (b.getId() != null && b.getId().equals(dataSource)) {
                bean = b;
                break;
            }
        }
        if (bean == null) {
            checks.setMessage("Data source " + dataSource + " is not defined in " + webapp + " " + SPRING_CONTEXT);
            return checks;
        }

        BasicDataSource ds = new BasicDataSource();
        for (Beans.Bean.Property prop : bean.getProperty()) {
            // Null values become "" and values are trimmed; properties other than these four leave
            // the data source defaults.
            String value = prop.getValue() == null ? "" : prop.getValue().trim();
            if ("driverClassName".equals(prop.getName())) {
                ds.setDriverClassName(value);
            } else if ("url".equals(prop.getName())) {
                ds.setUrl(value);
            } else if ("username".equals(prop.getName())) {
                ds.setUsername(value);
            } else if ("password".equals(prop.getName())) {
                ds.setPassword(value);
            }
        }
        // URL and user are recorded before the licence check, so they appear in the result even
        // when the connection is refused.
        checks.setUrl(ds.getUrl());
        checks.setUser(ds.getUsername());

        // A non-null result is the refusal message and ends the test before any connection is
        // attempted.
        String notLicensed = MRC934IP.checkipMNT(ds, dataSource);
        if (notLicensed != null) {
            checks.setMessage(notLicensed);
            return checks;
        }

        // The connection closes at the end of this block; the finally below then closes the pool
        // itself, whether or not connecting worked.
        try (Connection conn = ds.getConnection()) {
            checks.setConnected(true);
            checks.setMessage("Connected");
            if (dataDictionary != null) {
                // The database type comes from the data source name, not from the connection.
                int dbType = DbTypes.dbType(dataSource);
                checks.setSchemaExists(schemaExists(conn, dbType, dataDictionary));
                if (checkAuthority) {
                    checkAuthority(conn, dbType, dataDictionary, checks);
                }
            }
        } catch (SQLException e) {
            // If getConnection fails, connected stays false; if a later metadata or SQL step
            // fails, connected stays true and the error replaces "Connected".
            checks.setMessage(e.getMessage());
        } finally {
            try {
                ds.close();
            } catch (SQLException e) {
                log.debug("Failed to close test data source", e);
            }
        }
        return checks;
    }

    /**
     * SQL Server, MySQL and Advantage list dictionaries as catalogs, the others as schemas.
     */
    private boolean schemaExists(Connection conn, int dbType, String dataDictionary) throws SQLException {
        DatabaseMetaData meta = conn.getMetaData();
        // Only the first column is compared, ignoring case, so dictionary "lib1" matches catalog
        // "LIB1".
        try (ResultSet rs = (dbType == Platform.MS_SQL_SERVER || dbType == Platform.MYSQL || dbType == Platform.ADVANTAGE) ? meta.getCatalogs() : meta.getSchemas()) {
            while (rs.next()) {
                if (dataDictionary.equalsIgnoreCase(rs.getString(1))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void checkAuthority(Connection conn, int dbType, String dataDictionary, DataSourceChecks checks) {
        // Letters, digits, underscore, #, @ and $ pass; "LIB 1" or "LIB;X" fail and no SQL is run.
        if (!IDENTIFIER.matcher(dataDictionary).matches()) {
            checks.setMessage("Invalid dictionary name: " + dataDictionary);
            return;
        }
        // For dictionary LIB1 the table is LIB1.dbo.MRCTESTCRT on SQL Server and LIB1.MRCTESTCRT
        // elsewhere.
        String table = dataDictionary + ((dbType == Platform.MS_SQL_SERVER) ? ".dbo.MRCTESTCRT" : ".MRCTESTCRT");
        try (Statement stmt = conn.createStatement()) {
            // Create is flagged before the drop is tried, so a drop failure leaves createAuthority
            // true, dropAuthority false and the database error as the message.
            stmt.execute("CREATE TABLE " + table + " (FIELD1 CHAR(1))");
            checks.setCreateAuthority(true);
            stmt.execute("DROP TABLE " + table);
            checks.setDropAuthority(true);
        } catch (SQLException e) {
            checks.setMessage(e.getMessage());
        }
    }
}
