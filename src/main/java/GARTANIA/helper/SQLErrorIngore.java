/*
 * Loads lists of SQL error codes, SQL state codes and keywords to ignore from a properties file in
 * a given directory, then answers whether a given error or keyword is on those lists. The
 * constructor fills all three lists once, and the isIgnore overloads only read them. If the file
 * cannot be opened, the error is logged and the lists stay empty, so every check returns false.
 */
package GARTANIA.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SQLErrorIngore {
	private static Logger log = LogManager.getLogger(SQLErrorIngore.class);
	private static String IGNORE_SQL_ERROR_FILE="mrc-ignore-sql-errors.properties";
	private List<Integer> errorCodes= new ArrayList<Integer>();
	private List<String>  stateCodes = new ArrayList<String>();
	private List<String>  ignoreKeywords = new ArrayList<String>();

	public SQLErrorIngore(String fileLoc) {
		// Only the directory varies; the file name is fixed, so every directory passed in must
		// hold a file by that name.
		String pfile = fileLoc+File.separator+IGNORE_SQL_ERROR_FILE;
		try {

			InputStream inStream = new FileInputStream(new File(pfile));

			Properties prop = new Properties();
			prop.load(inStream);
			String eCodes= prop.getProperty("error_codes");
			if (eCodes !=null){
				// Entries are split on commas and blank ones are skipped, so "904, ,942" yields
				// 904 and 942.
				String[] eCodesArray = eCodes.split(",");
				for (String code: eCodesArray) {
					if (code.trim().length()>0) {
						int codei = 0;
						try {
							codei=Integer.parseInt(code.trim());
							errorCodes.add(codei);
						}catch(Exception e) {
							log.error("Invalid SQL error code in "+ pfile);
						}

					}
				}
			}

			String sCodes= prop.getProperty("sql_state_codes");
			if (sCodes !=null){
				String[] sCodesArray = sCodes.split(",");
				for (String code: sCodesArray) {
					if (code.trim().length()>0) {
						// State codes are kept as trimmed strings and later matched exactly,
						// including case.
						stateCodes.add(code.trim());
					}
				}
			}

			String keyWords= prop.getProperty("ignore_keywords");
			if (keyWords !=null){
				String[] sCodesArray = keyWords.split(",");
				for (String code: sCodesArray) {
					if (code.trim().length()>0) {
						ignoreKeywords.add(code.trim());
					}
				}
			}

			inStream.close();
		} catch (FileNotFoundException e) {
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}

	}

	/**
	 * Matches if either the code or the state is listed; a null state never matches, since the
	 * list holds only trimmed strings.
	 */
	public boolean isIgnore(int errorCode,String SQLState){
		if (errorCodes.contains(errorCode)) 
			return true;

		if (stateCodes.contains(SQLState)) 
			return true;
		
		return false;
	}
	
	public boolean isIgnore(String keyword){
		// This is an exact whole-string match, not a substring search.
		if (ignoreKeywords.contains(keyword)) 
			return true;
		
		return false;
	}
	
	public static void main(String[] args) {
		String loc = "c:/temp";
		SQLErrorIngore ii = new SQLErrorIngore(loc);
		boolean ig = ii.isIgnore(904, "opopop");
		System.out.println(ig);
	}
}
