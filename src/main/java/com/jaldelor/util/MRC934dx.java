/*
 * Checks a serialized license record against an application's customer number and reports how
 * close the license is to its end. check reads a Vector from publicdx.license in the given folder
 * and compares a Base64-decoded entry with the caller's encoded number. It then works out licensed
 * days and a starting instant from two more entries, returns null when the license passes and a
 * message otherwise, and writes overdue day counts into days[0]. appinfo supplies the folder from
 * CheckEmbedded.mrcJavaFolder.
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
import java.util.Objects;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRC934dx { 
	private static final Logger log = LogManager.getLogger(MRC934dx.class);
	/**
	 * Static, so shared by every instance and thread: check sets it to today's yyyy-MM-dd on entry
	 * and blanks it when the file can't be read, holds no licensed days, or is more than 30 days
	 * overdue.
	 */
	protected static String todayDate = null;
	
	/**
	 * Phrases spliced into check's messages, HAS_EXPIRED for the hard-expired case and
	 * FROM_EXPIRED for the grace period.
	 */
	public static String HAS_EXPIRED = "has expired";
	public static String FROM_EXPIRED = "passed expiration";
	
/**
 * days needs at least one slot and receives the overdue day count whenever the license is past its
 * end. req is only touched in the grace-period branch and may be null.
 */
public String check(String licLoc,String appcusnoen,String[] days, HttpServletRequest req) {
	String msg = null;
	Format formatter = new SimpleDateFormat("yyyy-MM-dd");
	 String isodate = formatter.format(new Date());
	 todayDate = isodate;
	String mrcKEY_FILE = licLoc + File.separator + "publicdx.license";
		Vector<Object> key = null;
		try {
			// Entries 3, 8 and 12 are cast to String; cast, index and number-parse errors are not
			// caught here and reach the caller.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(mrcKEY_FILE));
			key = (Vector) in.readObject();
			in.close();
			String cusnocode = (String) key.get(12);
			String filecusno = new String(Base64.decodeBase64(cusnocode));
			// Inputs of two characters or fewer are decoded as given; a three-character input
			// becomes empty.
			if (appcusnoen.length() > 2) { // drop the first two and the last character
				appcusnoen = appcusnoen.substring(2);
				appcusnoen = appcusnoen.substring(0, appcusnoen.length()-1);
			}
			String appcusno = new String(Base64.decodeBase64(appcusnoen));
			// Every literal mrc3 is removed from the decoded text before the comparison.
			appcusno = StringUtils.replace(appcusno, "mrc3", "");
			if (!Objects.equals(filecusno, appcusno)) {
				msg = "customer number does not match ";
				System.err.println("Error:  " + msg);
				return msg;
			}
			String daysp = (String) key.get(8);
			int dayspi = Integer.parseInt(daysp);
			// Integer division, so e.g. 406 gives 2 licensed days and any stored value below 203
			// gives 0, taking the not-found branch.
			int licdays = dayspi / 203;
			if (licdays == 0) {
				msg = "Cannot find mrc public licence info for ";
				System.err.println("********************************************************");
				System.err.println("*  " + msg);
				System.err.println("********************************************************");
				todayDate = "";
				return msg;
			}
			int perm = dayspi; // 39483 marks a permanent licence
			// A permanent value skips the expiry arithmetic entirely, leaving msg null so the
			// check passes.
			if (perm != 39483) {
				String expDatep = (String) key.get(3);
				// Entry 3 is parsed as a long and shifted by a fixed amount to give the
				// millisecond instant that days are counted from.
				long expDate = Long.parseLong(expDatep) + 123456789L;
				GregorianCalendar gC = new GregorianCalendar();
				Date date = gC.getTime();
				long todayMils = date.getTime();
				// Whole days, truncated toward zero, so 2.9 days counts as 2 and a starting
				// instant in the future gives a negative count.
				long daysPassed = (todayMils - expDate)/ (24*60*60*1000);
				// Days left: with 365 licensed, 350 elapsed gives 15 (warning only), 380 gives -15
				// (grace branch), 400 gives -35 (hard expiry).
				long diff = licdays - daysPassed;
				if (diff < -30) {     // more than 30 days past expiration
					days[0] = "" + (-diff);
					todayDate = "";
					msg = " mrc license " + HAS_EXPIRED;
					msg = msg + ". Licensed days=" + licdays + ". Days since license="
							+ daysPassed;
					System.err.println("********************************************************");
					System.err.println("* " + msg);
					System.err.println("* :  Licensed days=" + licdays + ". Used days=" + daysPassed);
					System.err.println("********************************************************");

				} else if (diff < 0) {
					days[0] = "" + (-diff);
					msg = " mrc license is " + (-diff) + " days " + FROM_EXPIRED;
					String uri = "";
					String app = "";
					String qs = "";
					if (req != null) {
						uri = req.getRequestURI();
						app = uri;
						int pos = uri.lastIndexOf("/");
						if (pos > 0) {
							app = uri.substring(pos + 1);
						}
						qs = req.getQueryString();
						app = qs == null ? app : app + "?" + qs;
					}
					System.err.println("********************************************************");
					System.err.println("* " + msg );
					System.err.println("*  : Licensed days=" + licdays + ". Used days=" + daysPassed);
					System.err.println("********************************************************");
					
				} else if (diff < 31) {
					System.err.println("********************************************************");
					System.err.println("* mrc license expires in: " + diff + " days   ");
					System.err.println("********************************************************");
				}
			}
		} catch (ClassNotFoundException e) {
			// Deserialization and I/O failures come back as returned messages rather than
			// exceptions.
			log.error("Error ",e);
			msg = "ClassNotFoundException:" + e.getMessage();
			todayDate = "";
			
		} catch (IOException e) {
			log.error("Error ",e);
			msg = "Cannot find mrc license file in: " +  licLoc;
			todayDate = "";
			System.err.println("********************************************************");
			System.err.println("* Cannot find mrc  file in: " + licLoc );
			System.err.println("********************************************************");
		}
		return msg;
	}

/**
 * The encoded customer number is taken from index 2, so the array needs at least three entries. A
 * trailing separator is stripped because check adds one, and the day count check writes is
 * discarded.
 */
public String appinfo(String[] appcusnoens,  HttpServletRequest req) {
	String loc = CheckEmbedded.mrcJavaFolder ;
	loc = StringUtils.stripEnd( loc, File.separator);
	String appcusnoen = appcusnoens[2];
	String[] cc = new String[1];
	return check(loc,appcusnoen,cc,req);
}

/**
 * Runs check on a fixed local folder without a request and prints null when the license passes.
 */
public static void main(String[] args) {
	MRC934dx mrc = new MRC934dx();
	String[] cc = new String[1];
	String loc = "c:/m-power2016/m-power/mrcjava/WEB-INF/classes";
	String msg = mrc.check(loc,"bXJjMzE5MDg=",cc, null );
	System.out.println(msg);

}
}
