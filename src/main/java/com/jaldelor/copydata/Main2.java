package com.jaldelor.copydata;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Main2 {
    private static final Logger log = LogManager.getLogger(Main.class);
    /** The settings: the file the command line names, else proddata/conf of the install folder it runs in. */
    private String propfile = "proddata/conf/mrc-copy-db.properties";

    /**
     * Loads the properties, copies the data from the Access file when one is configured,
     * then copies from database to database.
     *
     * @param args
     */
    public static void main(String[] args) {
        Main2 main2 = new Main2();
        if (args.length > 0) main2.propfile = args[0];
        main2.copy(args);
    }

    public void copy(String[] args) {
        //loading properties
        Properties prop = connProperty();

        if (prop == null) return;

        String fromFile = prop.getProperty("from_access_file");
        // When from_access_file is unset, the Access copy is skipped and only the database copy
        // below runs.
        if (fromFile != null) {
            CopyFromAccess cp = new CopyFromAccess();
            cp.copy(prop, args);
        }

        // The database-to-database copy always runs after the Access step, whether or not
        // from_access_file is set.
        CopyDBAbstract copydb = new CopyDBToDB();
        copydb.copy(prop, args);

    }

    /**
     * A load failure is only logged, so this returns an empty Properties object, never null. Every
     * loaded key and value is written to the log, passwords masked.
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
