package com.jaldelor.copydata;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Main {
    private static final Logger log = LogManager.getLogger(Main.class);
    /** The settings: the file the command line names, else proddata/conf of the install folder it runs in. */
    private String propfile = "proddata/conf/mrc-copy-db.properties";

    /**
     * Loads the properties and copies the data from the Access file when one is configured.
     *
     * @param args
     */
    public static void main(String[] args) {
        Main main = new Main();
        if (args.length > 0) main.propfile = args[0];
        main.copy(args);
    }

    public void copy(String[] args) {
        //loading properties
        Properties prop = connProperty();

        if (prop == null) return;

        String fromFile = prop.getProperty("from_access_file");
        // The Access copy runs only when from_access_file is set; otherwise this run copies
        // nothing.
        if (fromFile != null) {
            CopyFromAccess cp = new CopyFromAccess();
            cp.copy(prop, args);
        }
    }

    /**
     * Reads propfile; a load failure is only logged, so the caller gets an empty Properties
     * object, never null. Every loaded key and value is then written to the log, passwords masked.
     */
    public Properties connProperty() {
        log.info("Load properties from " + propfile);
        Properties properties = new Properties();
        try {
            properties.load(new FileInputStream(propfile));
        } catch (IOException e) {
            log.error(e);
        }
        Enumeration<?> names = properties.propertyNames();
        log.info("--------- Loaded properties: ------------");
        while (names.hasMoreElements()) {
            String key = (String) names.nextElement();
            log.info(key + " = " + (key.endsWith("password") ? "********" : properties.getProperty(key)));
        }
        return properties;
    }
}
