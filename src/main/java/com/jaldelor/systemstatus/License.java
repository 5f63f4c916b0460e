/*
 * Builds a read-only summary in the constructor from MRC934's static results, keeping the licence
 * file path only as the title. A failed check sets hasExpired, puts the message in dateInformation
 * and stops, so type stays Unknown and no databases are listed. Otherwise the type is Term or
 * Permanent according to MRC934.daysUsed, and one Entry is made per licensed database.
 */
package com.jaldelor.systemstatus;

import com.jaldelor.dbo.DbTypes;

import java.util.ArrayList;
import java.util.List;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;


/**
 * Reports the builder licence (proddata/conf/mrclicense.txt) for the system status: its type,
 * whether the licence check fails, its dates and the licensed databases. It only reports: the
 * licensed databases and the verdict come from MRC934, the check the builder itself runs, and
 * nothing here changes or skips it.
 */
public class License {
    private String title;
    private String type = "Unknown";
    private boolean hasExpired;
    private String dateInformation = "";
    private List<Entry> entries = new ArrayList<Entry>();

    public License(String licenseFile) {
        this.title = licenseFile;

        // the builder's own verdict: index 0 holds the error message of a failed check; a term
        // licence leaves the days it has been used in MRC934.daysUsed
        String[] licensedDBs = MRC934.getLicensedDB();
        String message = licensedDBs[0];
        // Any non-blank message counts as failure; a null or whitespace-only message means the
        // check passed.
        hasExpired = message != null && message.trim().length() > 0;
        if (hasExpired) {
            dateInformation = message;
            return;
        }
        // Any non-zero value makes it Term; e.g. 45 gives "45 days used".
        if (MRC934.daysUsed != 0) {
            type = "Term";
            dateInformation = MRC934.daysUsed + " days used";
        } else {
            type = "Permanent";
        }

        DBConnProperties[] dbProps = MRC934.getLicensedDBProps();
        // A null array leaves the list empty rather than failing.
        if (dbProps != null) {
            for (DBConnProperties dbProp : dbProps) {
                entries.add(new Entry(dbProp));
            }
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
            // Plain concatenation with no separator: the prefix, then DbTypes.dbName of the type,
            // then portDsp as given.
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
