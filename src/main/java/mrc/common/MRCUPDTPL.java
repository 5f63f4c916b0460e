/*
 * Scans four template subdirectories for .tpl and .ftl files and collects the lines that start
 * with "D0304" as object location records. Each template's FENNELIN86 rows are then replaced with
 * these records over the given connection. A properties file in the template folder keeps a stamp
 * of the newest file seen. updateTPL must run first, because it sets propfile, the last-update
 * value and the result list.
 */
package mrc.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;

import mrc.dictionary.FENNELIN86;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class records object locations for templates and
 * updates entries in FENNELIN86.
 */

public class MRCUPDTPL
{
	/**
	 * Set by updateTPL; getProperties and storeProp read it.
	 */
	private String propfile;
	private String sep=File.separator;
	private String last_update_time;
	/**
	 * The largest stamp so far, kept across calls on the same instance.
	 */
	private String latest_file_mod_time = ""; // date & time saved

	private final static String LAST_TIME_KEY = "last_update_time";
	/**
	 * Template names updated; cleared at the start of each updateTPL call.
	 */
	private List updatedTpl;
	
	protected Connection conn;
	protected String qualifier; // qualifier for FENNELIN86 access
	
    public MRCUPDTPL()
    {
    }

	private Logger log = LogManager.getLogger(getClass());
	public MRCUPDTPL(Connection conn, String qualifier)
	{
		this.conn = conn;
		this.qualifier = qualifier;
	}

	public List updateTPL()
    {
		updatedTpl = new ArrayList();
		String sep = File.separator;
		String tplloc = getTplLocation();
		if ( tplloc == null ) {
			// Fixed fallback when no template location is configured.
			tplloc = "C:\\m-power\\proddata\\templates";
		}
		propfile = tplloc + sep + "mrcupdtpl.properties";
		Properties prop = getProperties();
		last_update_time = prop.getProperty(LAST_TIME_KEY);
		last_update_time = last_update_time==null ? "" : last_update_time;
		// retrieval
		String loc = tplloc + sep+"retrieval";
		doOneDir(loc);
		loc = tplloc + sep+"maintainer";
		doOneDir(loc);
		loc = tplloc + sep+"report";
		doOneDir(loc);
		loc = tplloc + sep+"summary";
		doOneDir(loc);
		
		
		// update properties
		storeProp(latest_file_mod_time);
		return updatedTpl;
	}
	
	public String getTplLocation()
	{
		return MrcUtilComm.getMrc_tpl_location();
	}
	
	private void doOneDir(String loc)
	{
		log.info("Ckeck tpl in "+loc);
		File dir = new File(loc);
		String children[] = dir.list();
		int updated = 0;
		// Template name is the text before the first dot, so "ABC.v1.tpl" gives "ABC". The old
		// rows are deleted and new ones added only when at least one record is found. A template
		// with no records keeps its old rows.
		for( int i=0; i<children.length; i++) {
			if ( children[i].endsWith(".tpl") || children[i].endsWith(".ftl") )  { // a tpl
				final File file = new File(loc + sep + children[i]);
				if (! file.isDirectory() ) { // not a directory
					long modDate = file.lastModified();
					// The stamp is today's date as eight digits followed by the file's millisecond
					// time. Stamps are compared as strings.
					String modTime = curDate() + modDate;
					if ( modTime.compareTo(latest_file_mod_time) > 0 ) {
						latest_file_mod_time = modTime;
					}
					modTime.compareTo(last_update_time);
					int pos = children[i].indexOf(".");
					String TPL = children[i].substring(0, pos );
					List list = objectLocations(TPL, file);
					if ( list.size() > 0 ) {
						log.info("Update object location in FENNELIN86 for TPL: " + TPL );
						FENNELIN86.deleteRecord(qualifier,TPL,conn);
						FENNELIN86.addRecords(qualifier,list,conn);
						updatedTpl.add(TPL);
						updated++;
					}
				}
			} 
		}
		log.info("Updated " + updated + " templates for object locations.");
	}
	
	/**
	 * The second field comes from characters 8 to 17 and the third from character 19 on. A
	 * matching line shorter than 19 characters throws StringIndexOutOfBoundsException, which is
	 * not caught here.
	 */
	private List objectLocations( String TPL, File tpl )
	{
		List list = new ArrayList();
		FENNELIN86 dct86 = null;
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(tpl) );
			String str;
			while ((str = in.readLine()) != null)
			{
				if (str.startsWith("D0304")) {
					dct86 = new FENNELIN86(TPL,str.substring(8,18),str.substring(19));
					list.add(dct86);
        		}
			}
			in.close();
		} 
		catch (IOException e)
		{
			System.err.println("Error:");
			e.printStackTrace();
		}
		return list;	
	}
	
	/**
	 * A missing or unreadable file prints an error and gives empty properties.
	 */
	private Properties getProperties()
	{
	    Properties properties = new Properties( );
	    
	    try
	    {
	        properties.load(new FileInputStream(propfile));
	    }
	    catch (IOException e)
	    {
	        System.err.println("Error:");
	        e.printStackTrace();
	    }
	    return properties;
	}
	
	private void storeProp(String datetime)
	{
	    // Reads the file again before setting the key, so the other keys are kept.
	    Properties properties = getProperties();
        properties.setProperty(LAST_TIME_KEY, datetime);
	    try
	    {
	      properties.store(new FileOutputStream(propfile), null);
	    }
	    catch (IOException e)
	    {
	      System.err.println("Error:");
	      e.printStackTrace();
	    }
	}

	/**
	 * Month and day are zero-padded, so the fifth of March gives the year followed by "0305".
	 */
	private String curDate()
	{
	        Calendar cal = new GregorianCalendar();
	        String year = cal.get(Calendar.YEAR)+"";
	        int m = 1+cal.get(Calendar.MONTH);
	        int d = cal.get(Calendar.DAY_OF_MONTH);
	        String mo = m<10 ? "0"+m : m+"";
	        String da = d<10 ? "0"+d : d+"";
	        return year + mo + da;
    }
	
    public static void main(String[] args)
    {
         // Runs with a null connection and qualifier.
         new MRCUPDTPL(null,null).updateTPL();
         System.err.println("End.");
    }
}
