/*
 * Locates a Derby database folder under the install root and, in the constructor, connects with
 * the install's fixed credentials to list its non-system schemas and their distinct owners.
 * Embedded mode opens the folder path directly and skips the connection when the folder is
 * missing. Server mode appends the name to the given server URL and always tries. A successful
 * connection also marks the database as existing; any SQL failure is logged and leaves the lists
 * empty. Getters return the live lists, not copies.
 */
package com.jaldelor.systemstatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One Derby database of the install (derby/bin/&lt;name&gt; under the install root): whether it
 * exists, and the users (schema owners) and data dictionaries (schemas) found in it. It is read
 * in place when Derby runs embedded, else through the Derby network server.
 */
public class DerbyDatabase {
    private static final Logger log = LogManager.getLogger(DerbyDatabase.class);
    private static final String EMBEDDED_URL = "jdbc:derby:";
    /** The credentials the Derby databases of the install are created with (see Embedded). */
    private static final String DERBY_USER = "sa";
    private static final String DERBY_PASSWORD = "mrc";

    private String name;
    private String filepath;
    private boolean exists;
    private List<String> users = new ArrayList<String>();
    private List<String> schemas = new ArrayList<String>();

    /**
     * @param serverModeConnectionString the network server URL the name is appended to, e.g.
     *        jdbc:derby://localhost:1527/; used only when isEmbedded is false
     */
    public DerbyDatabase(String name, String mpowerRootPath, boolean isEmbedded, String serverModeConnectionString) {
        this.name = name;
        File dbFolder = new File(new File(new File(mpowerRootPath, "derby"), "bin"), name);
        this.filepath = dbFolder.getPath();
        // Initial existence is only the folder test; in server mode the folder may be absent
        // locally while the server still serves the database, and a successful connection below
        // then sets it true.
        this.exists = dbFolder.isDirectory();
        // Skipping the connect in embedded mode means the driver is never asked to open a database
        // folder that is not there.
        if (isEmbedded && !exists) {
            return;
        }
        String url = isEmbedded ? EMBEDDED_URL + filepath : serverModeConnectionString + name;
        try (Connection conn = DriverManager.getConnection(url, DERBY_USER, DERBY_PASSWORD);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery("SELECT SCHEMANAME, AUTHORIZATIONID FROM SYS.SYSSCHEMAS ORDER BY SCHEMANAME")) {
            // Reaching this line means the connection and query worked, so the database is
            // reported as existing even when the local folder check said otherwise.
            exists = true;
            while (rs.next()) {
                // Names are trimmed before filtering and comparing, so stray spaces cannot defeat
                // the system-schema test or the owner de-duplication.
                String schema = rs.getString(1).trim();
                String owner = rs.getString(2).trim();
                if (isSystemSchema(schema)) {
                    continue;
                }
                schemas.add(schema);
                // The contains check keeps owners unique in first-seen order, which follows the
                // schema-name order of the query; a user owning three schemas is listed once.
                if (!users.contains(owner)) {
                    users.add(owner);
                }
            }
        } catch (SQLException e) {
            log.info("Could not read Derby database " + url + ": " + e.getMessage());
        }
    }

    /**
     * Any name starting with SYS is treated as system, e.g. SYSIBM or SYSCS_UTIL, so a user schema
     * named like SYSTEMX is left out too; SQLJ, NULLID and APP are excluded by exact name.
     */
    private static boolean isSystemSchema(String schema) {
        return schema.startsWith("SYS") || schema.equals("SQLJ") || schema.equals("NULLID") || schema.equals("APP");
    }

    public String getName() {
        return name;
    }

    public String getFilepath() {
        return filepath;
    }

    public boolean getExists() {
        return exists;
    }

    public List<String> getUsers() {
        return users;
    }

    public List<String> getSchemas() {
        return schemas;
    }

    /**
     * Where the Derby network server is reached, from proddata/conf/derby.properties (url, host,
     * port), defaulting to jdbc:derby://localhost:1527/ as the Derby driver does.
     */
    public static class ServerModeConnectionConfig {
        private String url = "jdbc:derby://";
        private String host = "localhost";
        private String port = "1527";

        /**
         * A missing file keeps all defaults. A file that fails to load is logged, and each setting
         * then still falls back to its default when absent.
         */
        public ServerModeConnectionConfig(String derbyPropertiesFile) {
            File file = new File(derbyPropertiesFile);
            if (!file.isFile()) {
                return;
            }
            Properties prop = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                prop.load(in);
            } catch (IOException e) {
                log.error("Failed to read " + derbyPropertiesFile, e);
            }
            url = setting(prop, "url", url);
            host = setting(prop, "host", host);
            port = setting(prop, "port", port);
        }

        private static String setting(Properties prop, String name, String dft) {
            String value = prop.getProperty(name);
            // Blank or whitespace-only values count as unset; e.g. port " 1530 " gives 1530, while
            // an empty port keeps 1527.
            return value != null && value.trim().length() > 0 ? value.trim() : dft;
        }

        public String getUrl() {
            return url;
        }

        public String getHost() {
            return host;
        }

        public String getPort() {
            return port;
        }

        /**
         * The server URL a database name is appended to, e.g. jdbc:derby://localhost:1527/.
         */
        public String getConnectionString() {
            return url + host + ":" + port + "/";
        }
    }
}
