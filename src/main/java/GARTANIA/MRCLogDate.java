/*
 * Writes the current date into the DATLST column of a dictionary table, at most once per day for
 * each query type and application number within this JVM. A static Hashtable keyed by qtype plus
 * appnum holds the last date written, and only a change of date triggers the UPDATE.
 */
package GARTANIA;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class MRCLogDate {

    static Hashtable table = new Hashtable();
	public static void logDate(String qtype, int appnum, Connection conn)
	{
		String today = getDateForToday();
		String key = qtype + appnum;
		// The key is qtype followed by appnum, so R and 12 give R12. A stored value other than
		// today is overwritten and logged again.
		if (table.containsKey(key)) {
			String value = (String) table.get(key);
			if (value.equals(today)) {
				return; // already logged today
			}
			table.put(key, today);
			logToFile(qtype, appnum, conn, today);
		} else {
			table.put(key, today);
			logToFile(qtype, appnum, conn, today);
		}
	}

	static String getDateForToday() 
	{
		Calendar cal = new GregorianCalendar();
		int year = cal.get(Calendar.YEAR);
		String y2 = ("" + year).substring(2);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		String d2 = (day < 10) ? ("0" + day) : ("" + day);
		// The month has no leading zero, the day is padded to two digits and the year is cut to
		// its last two digits, giving five or six digits in all.
		return month + d2 + y2;
	}
	static void logToFile(String qtype, int appnum, Connection conn, String today)
	{
		// Every later test repeats "R", so only R selects FENNELIN24 and all other qtypes update
		// FENNELIN14.
		String dct = "FENNELIN14";
		if (qtype.equals("R")) dct = "FENNELIN24";
		else if (qtype.equals("R")) dct = "FENNELIN40";
		else if (qtype.equals("R")) dct = "FENNELIN50";

		// Update date last run
		int datlst = Integer.parseInt(today);
		String sql = "UPDATE " + dct + " SET DATLST=" + datlst + " WHERE RETRN=" + appnum;
	    try{
			Statement stmt = conn.createStatement();			    
			stmt.executeUpdate(sql);
	    }
	    catch (SQLException e) {
	    	System.err.println("MRCLogDate: sql error:" + e);
	    	e.printStackTrace();
	    }
	}
	
	public static void main(String[] args)
	{
		System.out.println("today=" + getDateForToday());
	}

}
