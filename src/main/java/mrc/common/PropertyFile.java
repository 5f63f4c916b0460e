/*
 * Reads and rewrites Java properties files on disk. rows turns every entry into a numbered
 * PropertyRow, updateFile replaces a file's whole content with a list of rows, delete1Property
 * loads a file, drops one key and writes it back, and getProperties just loads a file. rows builds
 * its path with File.separator and then turns backslashes into slashes, while the other three
 * methods build theirs with fullfile. Read and write errors are logged or printed, not thrown, so
 * callers get empty or partial results instead of exceptions.
 */
package mrc.common;

import com.jaldelor.api.utils.JavaPropertiesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * read / update property file
 */
public class PropertyFile {

	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * key, value by order
	 * 
	 * @param fileLoc directory
	 * @param fileName file name 
	 */
	public List<PropertyRow> rows(String fileLoc, String fileName) {
		Properties properties = null;
	    String filePath = fileLoc + File.separator + fileName;
	    // On Windows, "C:\dir" and "a.properties" first join as "C:\dir\a.properties" and become
	    // "C:/dir/a.properties" here.
	    filePath = StringUtils.replace(filePath, "\\", "/");  // unix vs windows
	    List<PropertyRow> rows = new ArrayList<PropertyRow>(); 
    	try {
			Properties prop = JavaPropertiesUtil.readPropertiesFile(properties, filePath);

			int seq = 0;
	    	// seq numbers entries 1..n in the order keySet yields them, and each key's value is
	    	// read back with getProperty.
	    	for (Object key : prop.keySet()) {    
	    		String usword = prop.getProperty(key.toString());

	    		PropertyRow row = new PropertyRow();
	    		seq++;
	    		row.setSeq(seq);
	    		row.setKey(key.toString());
	    		row.setValue(usword);

	    	    rows.add(row);
	    	}
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return rows;
	}
	
	/**
	 * update file by list
	 * @param rows
	 * @param fileLoc
	 * @param fileName
	 */
	public void updateFile(List<PropertyRow> rows, String fileLoc, String fileName) {
		// An empty list returns before the file is opened, so it can never blank the file.
		if (rows.size() == 0) return;
		
		// The file is rebuilt only from rows, so keys not in the list are gone after the save and
		// a duplicate key keeps the value of its last row; a null key or value makes the
		// Hashtable-based Properties throw NullPointerException.
		Properties newProp = new Properties();
		for (PropertyRow row : rows) {
			String key = row.getKey();
			String value = row.getValue();
			newProp.setProperty(key, value);
		}

		try {
			String file = this.fullfile(fileLoc, fileName);
			FileOutputStream out = new FileOutputStream(file);
			// store writes a header comment holding the save time, followed by the entries.
			newProp.store(out, "Saved " + new Date());
			out.close();
		} catch (FileNotFoundException e) {
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		} 
	}

	/**
	 * remove one key from the property file
	 * @param key
	 * @param fileLoc
	 * @param fileName
	 */
	public void delete1Property(String key, String fileLoc, String fileName) {
        if (key == null) {
            return;
        }

        Properties prop = new Properties();

        try {
            String file = this.fullfile(fileLoc, fileName);
            InputStream is = new FileInputStream(file);
            try {
                // The input stream is closed before the same file is reopened for writing below.
                prop.load(is);
            } finally {
                is.close();
            }
            // A key that is not present changes nothing, but the file is still rewritten.
            prop.remove(key);
            FileOutputStream out = new FileOutputStream(file);
            prop.store(out, "Saved " + new Date());
            out.close();
        } catch (FileNotFoundException e) {
            log.error(e.getMessage(), e);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }
	
	
	/**
	 * get Properties
	 * @param fileLoc
	 * @param fileName
	 */
	public Properties getProperties(String fileLoc, String fileName) {
        // Never returns null: a missing or unreadable file yields an empty or partly loaded
        // Properties, and the error is logged.
        String file = this.fullfile(fileLoc, fileName);
        Properties properties = new Properties();
        InputStream is = null;

        try {
            is = new FileInputStream(file);
            properties.load(is);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return properties;
    }
    

	/**
	 * Adds a separator only when fileLoc lacks one, so on Unix both "dir" and "dir/" with
	 * "x.properties" give "dir/x.properties".
	 */
	private String fullfile(String fileLoc, String fileName) {
        String sep = File.separator;
        // concatenate using File.separator
        if (!fileLoc.endsWith(sep))
            fileLoc += sep;
        return fileLoc + fileName;
    }
	
	/**
	 * Reads the rows of one file, discards them and prints the end time.
	 */
	public static void main(String[] args) {
		String loc = "C:/m-power_distribution/m-power/mrcwebgui/WEB-INF/classes";
		String file = "promote.properties";
		PropertyFile work = new PropertyFile();
		work.rows(loc, file);
		
		System.out.println("end: " + new Date());
	}
}
