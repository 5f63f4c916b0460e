/*
 * Checks a license file and returns a message describing an expiry or lookup problem, or null when
 * nothing needs reporting. Once a check passes, further calls on the same date return null without
 * rereading the file. check loads the key vector through MRC934text or, if that returns null, as a
 * serialized object. It asks MRC934Util.licDays2 for the day count stored for dbip, compares it
 * with the days elapsed since a stored start time, and refreshes the allowed host addresses in
 * MRC934IP. The static todayDate, shared by all instances, records the last checked date, and
 * failure paths clear it so the next call checks again.
 */
package com.jaldelor.util;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import mrc.common.DBConnProperties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRC934 {
    
    
    private static final Logger log = LogManager.getLogger(MRC934.class);    

    /**
     * Date of the last completed check as yyyy-MM-dd; null or empty forces the next call to check
     * again.
     */
    private static String todayDate;
    public static String HAS_EXPIRED = "has expired";
    public static String FROM_EXPIRED = "passed expiration";

    public MRC934() {
    }

    public String check(String licLoc, String dbip, String dbipEncode, String[] days, HttpServletRequest req) {
        String msg = null;
        Format formatter = new SimpleDateFormat("yyyy-MM-dd");
        String isodate = formatter.format(new Date());
        
        // A second call on the same date returns null at once, without touching the file.
        if( todayDate != null && todayDate.equals(isodate) ) return null;
        
        
        // A dbip shorter than five characters is rejected before todayDate is set, so each later
        // call repeats the check.
        if( dbip == null || dbip.trim().length()<5 ) {
            msg = "Application corrupted. dbip function does not exist. ";
            System.err.println("********************************************************");
            System.err.println("*  " + msg);
            System.err.println("********************************************************");      
            return msg;
        }
        // Set before loading, so only the failure paths below need to clear it.
        todayDate = isodate;
        String mrcKEY_FILE = licLoc + File.separator + "mrclicense.txt";
        Vector key = null;
        try {
            // When MRC934text.key returns null, the same file is read again as a serialized
            // Vector.
            key = MRC934text.key(mrcKEY_FILE);
            if( key == null ) {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(mrcKEY_FILE));
                key = (Vector) in.readObject();
                in.close();
            }
            
            // The code reads index 10 as the array of dbip-day entries, index 3 as the stored
            // start time and index 9 as the DBConnProperties entries.
            String[] dbipdays = (String[]) key.get(10);
            int licdays = MRC934Util.licDays2(dbip,dbipdays);
            // Zero means no entry was found for dbip, or its day count could not be decoded.
            if( licdays == 0 ) {
                msg = "Cannot find mrc licence info for " + dbip;
                System.err.println("********************************************************");
                System.err.println("*  " + msg);
                System.err.println("********************************************************");                
                todayDate = "";
                return msg;
            }
            
            int perm = licdays;
            // A day count of 39483 skips the expiry arithmetic here and the address refill below;
            // the address set is still cleared, so MRC934IP then passes every URL.
            if( perm != 39483 ) {  // not permanent license
                String expDatep = (String)key.get(3);            
                // The stored value is shifted by a fixed offset and then used as milliseconds
                // since the epoch, to compare with the current time.
                long expDate = Long.parseLong(expDatep) + 123456789L;
                GregorianCalendar gC = new GregorianCalendar();
                long todayMils = gC.getTime().getTime();
                // 86400000 ms is one day, and integer division truncates, so 2.9 elapsed days
                // count as 2.
                long daysPassed = (todayMils - expDate)/86400000L;
                long diff = licdays - daysPassed;
                // Example with licdays 365: daysPassed 400 gives diff -35, so the expired message
                // is returned; 380 gives -15, the grace-period case; 350 gives 15, which is only
                // logged and leaves msg null.
                if( diff < -30 ) { // after 30 days, fail
                    // The caller must pass an array of at least one element, which receives the
                    // number of days past the licensed period.
                    days[0] = "" + -diff; 
                    todayDate = ""; // reset for next date.
                    msg = " mrc license " + HAS_EXPIRED ;
                    msg += ". Licensed days=" + licdays + ". Days since license=" + daysPassed;
                    System.err.println("********************************************************");
                    System.err.println("* " + msg);
                    System.err.println("* " + dbip + ":  Licensed days=" + licdays + ". Used days=" + daysPassed);                
                    System.err.println("********************************************************");
                } else if( diff < 0 ) { // after licdays
                    days[0] = "" + -diff; 
                    msg = " mrc license is " + -diff + " days " + FROM_EXPIRED ;
                    String uri = "";
                    String app = "";
                    String qs = "";
                    if( req!=null) {
                        uri = req.getRequestURI();
                        app = uri;
                        int pos = uri.lastIndexOf("/");
                        if( pos>0 ) {
                            app = uri.substring(pos + 1); // +1 to eliminate "/"
                        }
                        qs = req.getQueryString();
                        app = qs==null ? app : app + "?" + qs;
                    }
                    // In the grace period, msg becomes the request's last path segment plus its
                    // query string, for example /app/run.jsp?x=1 gives run.jsp?x=1, or an empty
                    // string when req is null. todayDate is kept, so the rest of the day is
                    // skipped.
                    msg = app;
                    
                    System.err.println("********************************************************");
                    System.err.println("* " + msg);                    
                    System.err.println("*  " + dbip + ": Licensed days=" + licdays + ". Used days=" + daysPassed);                
                    System.err.println("********************************************************");
                } else if( diff < 31 ) { // within expiration period
                    System.err.println("********************************************************");
                    System.err.println("* mrc license expires in: " + diff + " days for " + dbip);
                    System.err.println("********************************************************");
                } 
            }

            // The set is cleared on every run that reaches this point, so addresses from an
            // earlier license load do not remain.
            MRC934IP.clearIps();
            if( perm != 39483 ) {  // not permanent license
                Vector props = (Vector) key.get(9);
                
                for(Object object : props) {
                    DBConnProperties prop = (DBConnProperties) object;
                    String ipcoded = prop.HostIPCoded;
                    // Each host is stored base64-encoded in the license and is decoded before
                    // being added to the set.
                    String ip = Utils.decode64(ipcoded);
                    MRC934IP.setIps(ip);
                }
            }

            
        } catch (ClassNotFoundException cnfe) {
            log.error("Error ", cnfe);
            msg = "ClassNotFoundException:" + cnfe.getMessage();
            // Both exception paths clear todayDate, so the next call rereads the file.
            todayDate = "";
        } catch (IOException ioex) {
            log.error("Error ", ioex);
            msg = "Cannot find mrc license file in: " + licLoc;
            todayDate = "";
            System.err.println("********************************************************");
            System.err.println("* Cannot find mrc license file in: " + licLoc);
            System.err.println("********************************************************");
        }
        
        return msg;
    }

    public static void main(String args[]) {
        String loc = "c:/m-power/mrcjava";
        MRC934 mrc = new MRC934();
        String cc[] = new String[1];
        
        mrc.check(loc,"1:192.168.0.170","ZMToxOTIuMTY4LjAuMTcw",cc,null);
    }
}
