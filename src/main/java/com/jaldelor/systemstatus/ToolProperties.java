/*
 * Reads a properties file once in the constructor and turns a few boolean keys into three enums
 * that the getters only return. A missing or unreadable file leaves every enum at its default.
 */
package com.jaldelor.systemstatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The install's proddata/conf/mrctool.properties, as far as the status reports it: how m-Power
 * runs (licensed database, embedded Derby, multitenant), how it reaches its Derby databases, and
 * how builder users log in.
 */
public class ToolProperties {
    private static final Logger log = LogManager.getLogger(ToolProperties.class);

    public enum MPowerMode {
        LICENSED, EMBEDDED, MULTITENANT
    }

    /** Embedded: Derby runs inside the server; SERVER: through the Derby network server. */
    public enum DerbyMode {
        EMBEDDED, SERVER
    }

    public enum MPowerLoginType {
        DATABASE_USER, ACTIVE_DIRECTORY
    }

    private String filename;
    private boolean exists;
    /**
     * These defaults stand when the file is missing, unreadable or lacks the key.
     */
    private MPowerMode mPowerMode = MPowerMode.LICENSED;
    private DerbyMode derbyMode = DerbyMode.EMBEDDED;
    private MPowerLoginType mPowerLoginType = MPowerLoginType.DATABASE_USER;

    public ToolProperties(String filename) {
        this.filename = filename;
        File file = new File(filename);
        exists = file.isFile();
        if (!exists) {
            return;
        }
        Properties prop = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            prop.load(in);
        } catch (IOException e) {
            // After a read failure the properties stay empty, so all three settings keep their
            // defaults while exists stays true.
            log.error("Failed to read " + filename, e);
        }
        // multitenant is tested first, so a file with both multitenant and embedded true reports
        // MULTITENANT.
        if (isTrue(prop, "multitenant")) {
            mPowerMode = MPowerMode.MULTITENANT;
        } else if (isTrue(prop, "embedded")) {
            mPowerMode = MPowerMode.EMBEDDED;
        }
        if (isTrue(prop, "derby_server_mode")) {
            derbyMode = DerbyMode.SERVER;
        }
        if (isTrue(prop, "active_directory")) {
            mPowerLoginType = MPowerLoginType.ACTIVE_DIRECTORY;
        }
    }

    private static boolean isTrue(Properties prop, String name) {
        String value = prop.getProperty(name);
        // Trimmed and case-insensitive: " TRUE " counts, while "yes", "1" or a missing key count
        // as false.
        return value != null && value.trim().equalsIgnoreCase("true");
    }

    public String getFilename() {
        return filename;
    }

    public boolean getExists() {
        return exists;
    }

    public MPowerMode getMPowerMode() {
        return mPowerMode;
    }

    public DerbyMode getDerbyMode() {
        return derbyMode;
    }

    public MPowerLoginType getMPowerLoginType() {
        return mPowerLoginType;
    }
}
