package com.jaldelor.systemstatus;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.util.MRC934text;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reports the builder licence (proddata/conf/mrclicense.txt) for the system status: its type,
 * whether the licence check fails, its dates and the licensed databases. It only reports: the
 * licensed databases and the verdict come from MRC934, the check the builder itself runs, and
 * nothing here changes or skips it.
 */
public class License {
    private static final Logger log = LogManager.getLogger(License.class);
    /** Licence length code of a permanent licence. */
    private static final String PERMANENT = "39483";

    private String title;
    private String type = "Unknown";
    private boolean hasExpired;
    private String dateInformation = "";
    private List<Entry> entries = new ArrayList<Entry>();

    public License(String licenseFile) {
        this.title = licenseFile;

        // the builder's own verdict: index 0 holds the error message of a failed check
        String[] licensedDBs = MRC934.getLicensedDB();
        String message = licensedDBs[0];
        hasExpired = message != null && message.trim().length() > 0;

        Vector<Object> key = readKey(licenseFile);
        if (key != null && key.size() > 8) {
            String lengthCode = (String) key.get(8);
            Date licensed = new Date(Long.parseLong((String) key.get(3)) + 123456789L);
            String licensedOn = new SimpleDateFormat("yyyy-MM-dd").format(licensed);
            if (PERMANENT.equals(lengthCode)) {
                type = "Permanent";
                dateInformation = "Licensed on " + licensedOn;
            } else {
                type = "Term";
                long daysPassed = (System.currentTimeMillis() - licensed.getTime()) / (1000 * 60 * 60 * 24);
                dateInformation = "Licensed on " + licensedOn + " for " + (Integer.parseInt(lengthCode) / 203)
                        + " days; " + daysPassed + " days used";
            }
        }
        if (hasExpired) {
            dateInformation = message;
            return;
        }

        DBConnProperties[] dbProps = MRC934.getLicensedDBProps();
        if (dbProps != null) {
            for (DBConnProperties dbProp : dbProps) {
                entries.add(new Entry(dbProp));
            }
        }
    }

    /**
     * The licence key in the text format, else as a serialized Vector, the two formats MRC934
     * reads. Null when the file cannot be read.
     */
    @SuppressWarnings("unchecked")
    private static Vector<Object> readKey(String licenseFile) {
        if (!new File(licenseFile).isFile()) {
            return null;
        }
        try {
            Vector<Object> key = MRC934text.key(licenseFile);
            if (key == null) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(licenseFile))) {
                    key = (Vector<Object>) in.readObject();
                }
            }
            return key;
        } catch (Exception e) {
            log.error("Failed to read " + licenseFile, e);
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean getHasExpired() {
        return hasExpired;
    }

    public String getDateInformation() {
        return dateInformation;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /**
     * One licensed database: its name and description, its host, and the name of the embedded
     * Derby database that stands in for it (mrcdb_&lt;db name&gt;&lt;sequence&gt;).
     */
    public static class Entry {
        private String name;
        private String description;
        private String host;
        private String derbyName;

        public Entry(DBConnProperties dbProp) {
            this.name = dbProp.dbName;
            this.description = dbProp.description;
            this.host = dbProp.HostIP;
            this.derbyName = "mrcdb_" + DbTypes.dbName(dbProp.dbtype) + dbProp.portDsp;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getHost() {
            return host;
        }

        public String getDerbyName() {
            return derbyName;
        }
    }
}
