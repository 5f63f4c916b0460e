/*
 * Loads a license key file, decodes the licensed database connection entries, checks expiry, and
 * caches the results in static fields that the other methods read. getLicensedDB0 does the
 * loading: it either builds one fixed local entry or deserializes the key vector, checks its
 * dates, Base64-decodes host and port, and fills licensedDBs and dbProps. getHost, getPort, getSID
 * and the session methods start that loading lazily while dbProps is still null. A second
 * serialized file holds entries with target locations; getDbProps2 reads it and saveDbProps2
 * writes it.
 */
package mrc.common;

import com.jaldelor.util.MRC934text;
import com.jaldelor.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;

public class MRC934 {
    /**
     * Slot 0 holds an error or expiry message; database names start at slot 1, which leaves room
     * for 19 names.
     */
    private static String[] licensedDBs = new String[20];

    public static String mrc_PS_CUSTOMER = "No m-power folder,  Vendorco PS licensed customer only";
    /**
     * dbProps stays null until the first load. dbProps2 is filled only by getDbProps2.
     */
    private static DBConnProperties[] dbProps, dbProps2;
    private static String[] licTplString;
    /**
     * daysUsed is set by checkDate to the whole days between now and the key's stored time plus a
     * fixed offset.
     */
    public static long daysUsed, daysLicensed;
    /**
     * Per-instance choice among the cached entries, made by setSessionDBProp.
     */
    private DBConnProperties sessionDBProp;

    /**
     * Copied from key element 10, but only when the key has more than ten elements.
     */
    public static String[] dbipdaysEncode;
    public static int loginDb;
    public static String loginIp;

    /**
     * With exactly one cached entry, that entry is returned whatever was selected. Otherwise the
     * method returns the entry chosen by setSessionDBProp, or null if nothing was chosen.
     */
    public DBConnProperties getSessionDBProp() {
        if (dbProps == null) {
            getLicensedDB();
        }
        if (dbProps.length == 1) {
            return dbProps[0];
        }
        return sessionDBProp;
    }

    /**
     * The first entry whose dbtype matches is taken. If no entry matches, the previous selection
     * is kept.
     */
    public void setSessionDBProp(int dbtype) {
        if (dbProps == null) {
            getLicensedDB();
        }
        if (dbProps.length == 1) {
            sessionDBProp = dbProps[0];
            return;
        }
        for (int i = 0; i < dbProps.length; i++) {
            if (dbProps[i].dbtype == dbtype) {
                sessionDBProp = dbProps[i];
                break;
            }
        }
    }

    public static DBConnProperties[] getLicensedDBProps() {
        if (dbProps == null) {
            getLicensedDB();
        }

        return dbProps;
    }

    /**
     * @return licensed database names from index 1; index 0 holds an error message, if any.
     */
    public static String[] getLicensedDB() {
        String[] ss = getLicensedDB0();
        return ss;
    }

    @SuppressWarnings("unchecked")
    private static String[] getLicensedDB0() {

        // When neither MrcUtilComm flag is set, a fixed local entry replaces dbProps on every
        // call. No file is read, so licensedDBs keeps only nulls.
        if (!MrcUtilComm.isM_PowerUser && !MrcUtilComm.isBEDRunRemote) {
            dbProps = MRC934.getDBConnPropertiesOS400();
            return licensedDBs;
        }

        // Cache test: once slot 0 or slot 1 is filled, later calls return the same array without
        // reading the file again. A stored failure message therefore lasts as long as the class
        // stays loaded.
        if (licensedDBs[0] != null || licensedDBs[1] != null)
            return licensedDBs;

        String mrcKEY_FILE = MrcUtilComm.getMrc_conf_location() + File.separator + "mrclicense.txt";
        Vector<Object> key = null;
        ObjectInputStream in = null;

        try {
            // MRC934text.key is tried first. Only if it returns null is the file read as a
            // serialized Vector.
            key = MRC934text.key(mrcKEY_FILE);
            if (key == null) {
                in = new ObjectInputStream(new FileInputStream(mrcKEY_FILE));
                key = (Vector) in.readObject();
            }
        } catch (ClassNotFoundException ex) {
            MrcUtilComm.log("MRC934.getLicensedDB(): ", ex);
            licensedDBs[0] = ex.getMessage();
        } catch (IOException ex) {
            MrcUtilComm.log("MRC934.getLicensedDB(): ", ex);
            licensedDBs[0] = ex.getMessage() + "<br> Vendorco license file corrupted.";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
        }
        if (licensedDBs[0] == null) { // not exception
            if (key != null) {
                // check expire date
                String permp = (String) key.get(8);
                // Element 8 must be a decimal string, otherwise NumberFormatException leaves this
                // method. The value 39483 skips the date check.
                int perm = Integer.parseInt(permp);
                if (perm != 39483) { // not permanent licensed
                    String msg = checkDate(key);
                    if (msg != null) {
                        licensedDBs[0] = msg;
                        return licensedDBs;
                    }
                }// else permanent licensed
                // Element 9 is a Vector of DBConnProperties. Its order decides the slot order in
                // licensedDBs and licTplString.
                Vector<DBConnProperties> dbs = (Vector<DBConnProperties>) key.get(9);
                dbProps = dbs.toArray(new DBConnProperties[0]);

                licTplString = new String[dbProps.length];
                Hashtable<Integer, Integer> hash = new Hashtable<Integer, Integer>();
                for (int i = 0; i < dbProps.length; i++) {
                    int dbtyi = dbProps[i].dbNumEncode;
                    // Integer arithmetic gives the type; for example, dbNumEncode 789 gives (789 -
                    // 123) / 222 = 3.
                    int dbtyj = (dbtyi - 123) / 222;

                    dbProps[i].dbtype = dbtyj;
                    licensedDBs[i + 1] = Platform.getDbNameFromTplDbType(dbtyj);
                    try {
                        // If decoding fails, the exception is printed and the loop goes on to the
                        // next entry. The rest of the current entry keeps its old fields.
                        String decodedHost = new String(Base64.decodeBase64(dbProps[i].HostIPCoded));
                        dbProps[i].HostIP = decodedHost;

                        String decodedPort = new String(Base64.decodeBase64(dbProps[i].portCoded));
                        dbProps[i].port = decodedPort;

                        // The original portDsp moves into licTplString at the same index. portDsp
                        // then becomes a per-type count: the first entry of type 3 gets "1" and
                        // the second gets "2".
                        licTplString[i] = dbProps[i].portDsp;
                        dbProps[i].portDsp = "" + dbNumber(hash, dbtyj);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                // Only keys with more than ten elements get the annual check. A non-blank result
                // goes into slot 0 while dbProps stays filled.
                int keysize = key.size();
                if (keysize > 10) {
                    dbipdaysEncode = (String[]) key.get(10);
                    String[] dbipdays = (String[]) key.get(11);
                    for (int i = 0; i < dbipdays.length; i++) {
                    }
                    String msg = checkAnualLic(key);
                    if (msg != null && msg.trim().length() > 0) {
                        licensedDBs[0] = msg;
                    }
                }

            }
        }

        return licensedDBs;
    }

    /**
     * Counts days since the key time, then scans the element 10 strings. Each string needs "-Z"
     * after its first character and a colon, and the text after "-Z" is Base64-decoded to a day
     * count. The method stops at the first entry more than 30 days past its count; for example,
     * 365 days with 400 passed gives -35, which fails, while 390 passed gives -25, which passes.
     * It returns an empty string when nothing has expired.
     */
    private static String checkAnualLic(Vector<Object> key) {

        String expDatep = (String) key.get(3);
        long expDate = Long.parseLong(expDatep) + 123456789L;
        GregorianCalendar gC = new GregorianCalendar();
        long todayMils = gC.getTime().getTime();
        // Long division truncates toward zero, so less than one day either way counts as 0.
        long daysPassed = (todayMils - expDate) / (1000 * 60 * 60 * 24);

        String[] dbipdays = (String[]) key.get(10);
        String msg = "";
        for (int i = 0; i < dbipdays.length; i++) {
            String licdbipday = dbipdays[i];
            // the encoded day count follows "-Z"

            int pos = licdbipday.indexOf("-Z");
            int pos2 = licdbipday.indexOf(":");
            if (pos > 0 && pos2 > 0) {
                String dayp = licdbipday.substring(pos + 2).trim();
                String daydecode = Utils.decode64(dayp);
                try {
                    int days = Integer.parseInt(daydecode);
                    if (days != 39483) {// not perm license
                        long diff = days - daysPassed; // days license left
                        if (diff < -30) {
                            msg = " Vendorco license has expired.  Please contact Vendorco.";
                            break;
                        }
                    }
                } catch (Exception ex) {
                } // nothing can do...
            }
        }
        return msg;
    }

    /**
     * The counter map is local to one load, so numbering restarts at 1 for each type on every
     * load.
     */
    private static int dbNumber(Hashtable<Integer, Integer> hash, int dbtype) {
        int seq = 1;
        Integer existSeq = hash.get(new Integer(dbtype));
        if (existSeq != null) {
            seq = existSeq + 1;
        }
        hash.put(new Integer(dbtype), new Integer(seq));
        return seq;
    }

    /**
     * Fixed entry for the local case. Its dbtype is 0 and portDsp is "1".
     */
    private static DBConnProperties[] getDBConnPropertiesOS400() {
        DBConnProperties dbprop = new DBConnProperties();
        dbprop.dbName = "DB2/AS400 Native";
        dbprop.dbtype = 0;
        dbprop.HostIP = "*LOCAL";
        dbprop.sid = "b";
        dbprop.port = "b";
        dbprop.portDsp = "1";
        DBConnProperties[] dbs = new DBConnProperties[1];
        dbs[0] = dbprop;
        return dbs;
    }

    /**
     * Sets daysUsed, then divides element 8 by 203 to get the licensed days; "6090" gives 30. A
     * parse failure uses 31. A result of 999 returns null at once. Otherwise the key is rejected
     * when more days have passed than licensed, or when the time lies more than five days ahead of
     * now.
     */
    private static String checkDate(Vector<Object> key) {
        String expDatep = (String) key.get(3);
        long expDate = Long.parseLong(expDatep) + 123456789L;
        GregorianCalendar gC = new GregorianCalendar();
        long todayMils = gC.getTime().getTime();
        long daysPassed = (todayMils - expDate) / (1000 * 60 * 60 * 24);

        daysUsed = daysPassed;

        String msg = null;
        int licensedDays = 999999;
        try {
            licensedDays = Integer.parseInt((String) key.get(8));
            licensedDays = licensedDays / 203;
        } catch (Exception ex) {
            licensedDays = 31;
            System.out.println("  key.get(8)=" + (String) key.get(8));
            ex.printStackTrace();
        }

        if (licensedDays == 999)
            return msg; // permanent

        System.out.println(new Date() + " day-passed=" + daysPassed + "/" + "licenced days=" + licensedDays);
        if (daysPassed > licensedDays || daysPassed < -5) {
            System.out.println("MRC934 - temp key. days passed=" + daysPassed);
            msg = "Temporary license expired.";
        }

        return msg;

    }

    /**
     * Compares every slot, including slot 0 when it holds a message.
     */
    private static boolean isDBLicensed(String db) {
        String[] dbs = getLicensedDB();
        boolean isLicensed = false;
        for (int i = 0; i < dbs.length; i++) {
            if (dbs[i] != null && dbs[i].equals(db)) {
                isLicensed = true;
                break;
            }
        }
        return isLicensed;
    }

    /**
     * dbprop.port must be non-null. An entry matches on both dbtype and port string; the last
     * match wins, and the result is null when nothing matches.
     */
    public static String getHost(DBConnProperties dbprop) {

        String host = null;
        DBConnProperties[] dbProps = getLicensedDBProps();
        int dbtype = dbprop.dbtype;
        String port = dbprop.port;

        for (int i = 0; i < dbProps.length; i++) {
            if (dbtype == (dbProps[i].dbtype)) {
                if (port.equals(dbProps[i].port)) {
                    host = dbProps[i].HostIP;
                }
            }
        }

        return host;
    }

    /**
     * The last cached entry with this dbtype wins. The result is null when none has it.
     */
    public static String getPort(int dbtype) {
        String port = null;

        DBConnProperties[] dbProps = getLicensedDBProps();

        for (int i = 0; i < dbProps.length; i++) {
            if (dbtype == dbProps[i].dbtype) {
                port = dbProps[i].port;
            }
        }

        return port;
    }

    /**
     * Same lookup as getPort, for sid.
     */
    public static String getSID(int dbtype) {
        String sid = null;

        DBConnProperties[] dbProps = getLicensedDBProps();

        for (int i = 0; i < dbProps.length; i++) {
            if (dbtype == dbProps[i].dbtype) {
                sid = dbProps[i].sid;
            }
        }

        return sid;
    }

    /**
     * A successful read replaces the cached dbProps2. On failure the error is logged and the
     * earlier value is returned, which may be null.
     */
    public static DBConnProperties[] getDbProps2() {

        String mrcKEY_FILE2 = MrcUtilComm.getMrc_conf_location() + File.separator + "mrclicense2.txt";
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(mrcKEY_FILE2));

            dbProps2 = (DBConnProperties[]) in.readObject();
            in.close();

        } catch (ClassNotFoundException ex) {
            MrcUtilComm.log("MRC934.getDbProps2(): " + ex.getMessage());
        } catch (IOException ex) {
            MrcUtilComm.log("MRC934.getDbProps2(): " + ex.getMessage());
        }

        return dbProps2;
    }

    /**
     * A system whose OS name contains "400" returns a fixed path, unless the MrcUtilComm
     * power-user flag is set. A remote run returns the target_location property, or "" when it is
     * absent. Otherwise the method looks for a dbProps2 entry with the same type, host and port.
     * It falls back to the default location when dbProps2 has not been loaded or nothing matches.
     */
    public static String getTargetLocationForDB(DBConnProperties dbprop) {
        String os = System.getProperty("os.name");
        boolean isOnAS400 = false;
        if (os.indexOf("400") >= 0) {
            isOnAS400 = true;
        }

        if (MrcUtilComm.isM_PowerUser || !isOnAS400) { // m-power user or other OS
            if (MrcUtilComm.isBEDRunRemote) {
                Properties prop = MrcUtilComm.getMrctoolProperties();
                String target_loc = "";
                target_loc = prop.getProperty("target_location", "");
                return target_loc;
            }

        } else {
            return "/mrcjava/WEB-INF";
        }

        String loc = null;

        if (dbProps2 != null) {
            for (int i = 0; i < dbProps2.length; i++) {
                if (dbProps2[i].dbtype != dbprop.dbtype)
                    continue;
                if (!(dbProps2[i].HostIP.equals(dbprop.HostIP)))
                    continue;
                if (!(dbProps2[i].port.equals(dbprop.port)))
                    continue;
                // In the second file this field is read as the target location.
                loc = dbProps2[i].HostIPCoded;
                break;
            }
        } else { // not existing
            loc = MrcUtilComm.dft_mpower_target_location;
        }

        if (loc == null) {
            System.out.println("MRC934: Set target loc=" + MrcUtilComm.dft_mpower_target_location
                    + "(MrcUtilComm.dft_mpower_target_location) because either lincense2.txt or "
                    + " location cannot be find in  lincense2.txt.");
            loc = MrcUtilComm.dft_mpower_target_location;
        }

        return loc;
    }

    /**
     * Writes the whole array and overwrites the file. The cached dbProps2 is not updated, so
     * lookups see the new data only after getDbProps2 runs again.
     */
    public static void saveDbProps2(DBConnProperties[] dbProps2) { // save dbprops with their target locations
        String mrcKEY_FILE2 = MrcUtilComm.getMrc_conf_location() + File.separator + "mrclicense2.txt";
        try {

            ObjectOutput out = new ObjectOutputStream(new FileOutputStream(mrcKEY_FILE2));
            out.writeObject(dbProps2);
            out.close();

        } catch (IOException e) {
            System.err.println("Error: " + e);
            e.printStackTrace();
        }

    }

    public static void main(String[] args) {
        MRC934 mrc934 = new MRC934();
        mrc934.setSessionDBProp(4);
        System.out.println("\n  session db = " + mrc934.getSessionDBProp());
    }

    /**
     * Does not start loading; it returns null before the first load.
     */
    public static DBConnProperties[] getDbProps() {
        return dbProps;
    }

    /**
     * Holds the original portDsp values, indexed like dbProps.
     */
    public static String[] getLicTplString() {
        return licTplString;
    }
}
