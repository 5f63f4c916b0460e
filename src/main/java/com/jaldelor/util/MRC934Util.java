/*
 * Reads license entries of the form key-Zcode, where the key is a database type and an address
 * joined by a colon, and the text after -Z is a base64-encoded day count. licDBIP finds the first
 * entry that starts with the key, and licDays2 decodes that entry's day count. The first array
 * element carries its own count, and when that count is 39483 it is returned for every key.
 */
package com.jaldelor.util;

public class MRC934Util {
    public MRC934Util() {
    }
    
    public static int daysLeft(int dbtype, String ip, String[] dbipdays) {
        int days = licDays(dbtype, ip, dbipdays);

        // Key example: dbtype 1 and ip "host" give "1:host".
        String key = dbtype + ":" + ip;
        String licdbipday = licDBIP(key,dbipdays);
        int pos = licdbipday.indexOf("-Z");
        if( pos > 0 ) {
            String dayp = licdbipday.substring(pos).trim();
        }
        return days;
    }

    public static int licDays(int dbtype, String ip, String[] dbipdays) {
        int days = 0;
        String key = dbtype + ":" + ip;
        days  = licDays2(key,dbipdays);
        return days;
    }
    
    public static int licDays2(String key, String[] dbipdays) {
        // dbipdays[0] is checked first; if its code decodes to 39483, that value is returned
        // without looking up key.
        int licDays = licDays(dbipdays[0]);
        if( licDays == 39483 )
            return licDays;
        int days = 0;
        String licdbipday = licDBIP(key,dbipdays);
        if( licdbipday == null ) {
            System.err.println("********************************************************");
            System.err.println("* Cannot find licence info from mrclicense.txt file. ");            
            System.err.println("********************************************************");
            return 0;
        }
        // pos > 0 means an entry that begins with -Z is treated as having no count; text that
        // cannot be decoded or parsed also leaves the count at 0.
        int pos = licdbipday.indexOf("-Z");
        if( pos > 0 ) {
            String dayp = licdbipday.substring(pos+2).trim();
            String daydecode = Utils.decode64(dayp);
            try {
                days = Integer.parseInt(daydecode);
            } catch(Exception ex) {
                
            }
        }               
        return days;
    }
    
    /**
     * Decodes the count from a single entry, as licDays2 does, without looking up a key.
     */
    private static int licDays(String licdbipday) {
        int days = 0;
        int pos = licdbipday.indexOf("-Z");
        if( pos > 0 ) {
            String dayp = licdbipday.substring(pos+2).trim();
            String daydecode = Utils.decode64(dayp);
            try {
                days = Integer.parseInt(daydecode);
            } catch(Exception ex) {
                
            }
        }             
        return days;
    }
    
    public static String dbip(int dbtype, String ip, String[] dbipdays) {
        String dbip = "";
        String key = dbtype + ":" + ip;
        String licdbipday = licDBIP(key,dbipdays);
        int pos = licdbipday.indexOf("-Z");
        if( pos > 0 ) {
            // Returns the key part before -Z, or an empty string when -Z is absent or at the start
            // of the entry.
            dbip = licdbipday.substring(0,pos);
        }        
        return dbip;
    }
    
    public static String licDBIP(String key, String[] dbipdays) {
        String dbipday = null;
        for(int iloc = 0; iloc<dbipdays.length; iloc++) {
            String str = dbipdays[iloc];
            // Entries are scanned in array order and the first one starting with key wins; if none
            // match, the result is null.
            if( str.startsWith(key) ) {
                dbipday = str;
                break;
            }
        }
        
        return dbipday;
    }

}
