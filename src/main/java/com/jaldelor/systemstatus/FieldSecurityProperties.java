/*
 * Loads one properties file in the constructor into a key-sorted map for display. Exists reflects
 * only the file test, so a file that exists but fails to load reports true with no entries.
 */
package com.jaldelor.systemstatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The entries of mrcjava/WEB-INF/mrc-field-security.properties (the request field blacklist and
 * its whitelist exceptions), sorted by key.
 */
public class FieldSecurityProperties {
    private static final Logger log = LogManager.getLogger(FieldSecurityProperties.class);

    private String filepath;
    private boolean exists;
    /**
     * TreeMap orders keys by natural string order, so upper-case keys sort before lower-case ones;
     * e.g. Zeta comes before alpha.
     */
    private Map<String, String> entries = new TreeMap<String, String>();

    public FieldSecurityProperties(String filepath) {
        this.filepath = filepath;
        File file = new File(filepath);
        exists = file.isFile();
        if (exists) {
            Properties prop = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                prop.load(in);
                // Copying stays inside the try, so nothing is copied when load throws.
                for (String name : prop.stringPropertyNames()) {
                    entries.put(name, prop.getProperty(name));
                }
            } catch (IOException e) {
                log.error("Failed to read " + filepath, e);
            }
        }
    }

    public String getFilepath() {
        return filepath;
    }

    public boolean getExists() {
        return exists;
    }

    public Map<String, String> getEntries() {
        return entries;
    }
}
