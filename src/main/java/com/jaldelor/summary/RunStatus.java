/*
 * Tracks the progress of summarization runs, one entry per PageAttrRpt statusKey, in a single
 * lazily created table that all the static methods share. update copies the report's record count,
 * subtotal count and done flag into the entry. status turns the entry into a
 * "complete='..';msg='..';" string carrying an HTML message. init zeroes an existing entry, and
 * running reports whether an entry exists and is not yet done; entries are never removed.
 */
package com.jaldelor.summary;

import com.jaldelor.model.PageAttrRpt;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RunStatus 
{
	private final static Logger log = LogManager.getLogger(RunStatus.class);
	
	private Hashtable prosesses;
	private static RunStatus uniqueRunstatus;
	
	private RunStatus()
	{
		
	}

	/**
	 * Builds the single instance and its table on first use, so every static method below reads
	 * and writes the same map.
	 */
	private static RunStatus getInstance()
	{	
		if (uniqueRunstatus != null)
		{
			return uniqueRunstatus;
		}
		else
		{
			uniqueRunstatus = new RunStatus();
			uniqueRunstatus.prosesses = new Hashtable();
			log.info("---------- Created RunStatus object.");
		}
		return uniqueRunstatus;
	}
	
	public static void  update(final PageAttrRpt attr)
	{
		final RunStatus runStatus = getInstance();
		final String key = attr.statusKey;
		
        // Reuses this key's Status or creates one; counts are overwritten rather than added, so
        // callers must pass the report's current totals each time.
        Status status = (Status) runStatus.prosesses.get(key);
        if (status == null)
        {
        	status = new Status();
        }
        
        status.processedCount 			= attr.getRecordCount();
        status.summarizedCount 			= attr.getSubtotCount();
        status.done						= attr.doneProsess;
        
        runStatus.prosesses.put(key, status);
	}
	
	public static String status(final PageAttrRpt attr)
	{
		final RunStatus runStatus = getInstance();
		final String key = attr.statusKey;
		
        final Status status = (Status) runStatus.prosesses.get(key);
        
        // Default reply when the key has no entry yet: incomplete, with a placeholder message.
        String t1 = "complete='n';";
        String t2 = "msg='...';";
        String text = t1 + t2;
        if (status == null) return text;
        // For example, 1234567 formats as "1,234,567".
        NumberFormat formatter = new DecimalFormat("#,###,###");
        String cnt1 = formatter.format(status.processedCount);
        String cnt2 = formatter.format(status.summarizedCount);
        String msg2 = "Summarized <b>" + cnt1 + "</b> records into <b>" + cnt2 + "</b> records. <br><br> &nbsp; ";
        		
        // Only a finished run flips complete to 'y' and names the summary table in the English
        // message.
        if (status.done)
        {
        	t1 = "complete='y';";
        	msg2 += " See summary table " + attr.getSumfile() + " in library/schema " + attr.getSumflib();
        }
        // multi lingual message
        String locale = attr.getLocale();
    	// A two-letter locale replaces the English text with looked-up phrases, passing each key
    	// as both lookup and default. This message drops the processed count and names the table
    	// as library.file even before the run is done.
    	if (locale != null && locale.length() == 2)
    	{
    		String Summarized_into = "Summarized-into";
    		String records = "records";
    		String see_table = "See-summary-table";
    		Summarized_into = attr.localeMsg.appConst(Summarized_into, Summarized_into, locale);
    		records = attr.localeMsg.appConst(records, records, locale);
    		see_table = attr.localeMsg.appConst(see_table, see_table, locale);
    		
    		msg2 = Summarized_into + " " + cnt2 + " " + records + "<br><br> &nbsp;"; 
    		msg2 += see_table + " " + attr.getSumflib() + "." + attr.getSumfile();
    	}
        
        t2 = "msg='" + msg2 + "';";
        text = t1 + t2;
		return text;
	}
	
	/**
	 * Clears counts and the done flag before a rerun; a key that was never updated is left absent.
	 */
	public static void init(final PageAttrRpt attr)
	{
		final RunStatus runStatus = getInstance();
		final String key = attr.statusKey;
		
        Status status = (Status) runStatus.prosesses.get(key);
        if (status == null) return;
        status.done = false;
        status.processedCount = 0;
        status.summarizedCount = 0;
	}
	
	/**
	 * True only for a key that has been updated at least once and is not marked done.
	 */
	public static boolean running(final PageAttrRpt attr)
	{
		final RunStatus runStatus = getInstance();
		final String key = attr.statusKey;
		
        Status status = (Status) runStatus.prosesses.get(key);
        if (status == null) return false;
        if (status.done) return false;

		return true;
	}
	
	/**
	 * Mutable per-key holder whose fields the static methods write directly.
	 */
	static class Status
	{
		public int processedCount;
		public int summarizedCount;
		public boolean done;
	}
}
