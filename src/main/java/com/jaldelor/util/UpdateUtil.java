/*
 * Records which update scripts have been applied for each data source, using files in the
 * install's mrcwebgui update_history folder. These are a shipped dist properties file of script
 * names and dates, a per-data-source customer properties file and a SQL history text file.
 * setPropertyFile must run first: it loads the dist file before the customer file so that missing
 * keys can be added, and it fixes the SQL history file name. All state is static, so the last data
 * source passed sets the paths used by later calls.
 */
package com.jaldelor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UpdateUtil {

	/**
	 * In the names below, "$DS" is replaced by the data source name: with ds "sales",
	 * "$DS_update_history.properties" becomes "sales_update_history.properties".
	 */
	private static String UPDATE_HISTORY_DIST = "update_history_dist.properties";
	private static String UPDATE_HISTORY_FILE = "$DS_update_history.properties";
	private static String UPDATE_HISTORY_SQL = "$DS_update_history_sql.txt";
	private static String updateSQLHistoryfile;

	private static String custfile; // full file path to customer props file

	private static Properties updateHistory; // custome properties
	private static Properties updateHistoryDist; // properties dist file (new)

	private static Logger log = LogManager.getLogger(UpdateUtil.class);

	private static List<String> sqlRan;

	private static boolean skipHistoryCheck = false;
	
	/**
	 * The dist file must load first, because setPropertyFile1 reads updateHistoryDist to fill in
	 * keys missing from the customer file.
	 */
	public static void setPropertyFile(String ds) {
		setPropertyFile2();
		setPropertyFile1(ds);
		updateSQLHistoryfile = StringUtils.replace(UPDATE_HISTORY_SQL, "$DS", ds);
	}

	/**
	 * Creates the customer file if it is missing and loads it. Every dist key it lacks is added
	 * with an empty value, and the whole set is written back, so afterwards the file holds at
	 * least all dist keys.
	 */
	public static void setPropertyFile1(String ds) {
		String loc = fileLocation();

		InputStream input = null;
		OutputStream out = null;

		File custFile = null;

		custfile = loc + customerFile(ds);
		custFile = new File(custfile);
		if (!custFile.exists()) {
			log.info(custFile+ " does not exist. Create it.");
			try {
				custFile.createNewFile();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		try {
			updateHistory = new Properties();
			input = new FileInputStream(custFile);
			updateHistory.load(input);

			// Stays null when the dist file was missing on every call to setPropertyFile2. The
			// customer file is then rewritten with only its own keys.
			if (updateHistoryDist != null) {
				Set<Map.Entry<Object, Object>> distHist = updateHistoryDist.entrySet();
				for (Map.Entry<Object, Object> entry : distHist) {
					String key = (String) entry.getKey();
					Object valInHist = updateHistory.get(key);
					if (valInHist == null) {
						updateHistory.setProperty(key, "");
					}
				}
			}
			out = new FileOutputStream(custFile);
			updateHistory.store(out, "");

		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * A missing dist file leaves updateHistoryDist as it was, including values from an earlier
	 * call.
	 */
	public static void setPropertyFile2() {
		String loc = fileLocation();
		File mrcFile = new File(loc + UPDATE_HISTORY_DIST);

		InputStream input = null;

		if (!mrcFile.exists()) {
			log.info(mrcFile+ " does not exist");
			return;
		}

		try {
			updateHistoryDist = new Properties();
			input = new FileInputStream(mrcFile);
			updateHistoryDist.load(input);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * check to see if a script needs to run
	 */
	public static boolean needUpdate(String propName) {
		// Returns true for every name, so each script counts as needing to run.
		return true;
	}

	/**
	 * The dist value is read before the customer file is reloaded. Every customer entry is then
	 * copied into a new Properties, with propName set to that dist value or added if absent, and
	 * the result overwrites the customer file. With no dist file loaded, the stored value is "".
	 */
	public static void updateCustomerDate(String propName, String ds) {
		OutputStream output = null;
		Properties mrcPropFile = new Properties();
		boolean propExist = false;
		String mrcDate = strPropertyDist(propName);

		try {
			setPropertyFile1(ds);

			Set<Object> keyNames = updateHistory.keySet();
			for (Object obj : keyNames) {
				String name = "" + obj;
				String val = updateHistory.getProperty(name);

				if (propName.equals(name)) {
					mrcPropFile.setProperty(propName, mrcDate);
					propExist = true;
				} else {
					mrcPropFile.setProperty(name, val);
				}
			}
			if (!propExist) {
				mrcPropFile.setProperty(propName, mrcDate);
			}

			output = new FileOutputStream(custfile);

			// save properties to the customer history file
			mrcPropFile.store(output, null);

		} catch (IOException io) {
			io.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns 0 when no customer file has been loaded, when the key is absent, or when its value
	 * is not numeric.
	 */
	public static int getProperty(String property) {
		if (updateHistory == null) {
			return 0;
		}
		String propValue = updateHistory.getProperty(property);
		return date(propValue);
	}

	/**
	 * string property, not date int
	 */
	public static String strPropertyDist(String property) {
		if (updateHistoryDist == null) {
			return "";
		}
		String propValue = updateHistoryDist.getProperty(property);

		return propValue;
	}

	/**
	 * string property, not date int
	 */
	public static String strProperty(String property) {
		if (updateHistory == null) {
			return null;
		}
		String propValue = updateHistory.getProperty(property);

		return propValue;
	}

	public static int getPropertyDist(String property) {
		if (updateHistoryDist == null) {
			return 0;
		}
		String propValue = updateHistoryDist.getProperty(property);
		return date(propValue);
	}

	/**
	 * Dashes are dropped and the rest is parsed as one integer. Later yyyy-mm-dd dates therefore
	 * give larger numbers and can be compared with <. Text with other characters, an empty value
	 * or a number too large for int gives 0.
	 */
	public static int date(String propValue) {
		if (propValue == null) {
			return 0;
		}

		// expect date format yyyy-mm-dd
		// convert into yyyymmdd integer
		String yyyymmddp = StringUtils.replace(propValue, "-", "");
		int yyyymmdd = 0;
		try {
			yyyymmdd = Integer.parseInt(yyyymmddp);
		} catch (Exception e) {
		}
		return yyyymmdd;
	}

	/**
	 * Creates the SQL history file if it is missing and returns without setting sqlRan. Otherwise
	 * each line is read into sqlRan using the platform default charset.
	 */
	public static void loadSqlRan() {
		String loc = fileLocation();
		File sqlFile = new File(loc + updateSQLHistoryfile);

		if (!sqlFile.exists()) {
			log.info(sqlFile+" does not exist. Create");
			try {
				sqlFile.createNewFile();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return;
		}
		try {
			sqlRan = FileUtils.readLines(sqlFile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Newlines become spaces so each statement takes exactly one line of the history file. Because
	 * sqlWasRun returns false, every call with the check enabled appends its statement, repeats
	 * included. Nothing is written if the file does not exist yet; loadSqlRan creates it.
	 */
	public static void checkAndAddSqlRan(String sql) {
		if (isSkipHistoryCheck()) {
			return;
		}
		sql = StringUtils.replace(sql, "\n", " ");

		if (sqlWasRun(sql)) {
			return;
		}

		String loc = fileLocation();
		File custFile = new File(loc + updateSQLHistoryfile);
		if (!custFile.exists()) {
			log.info(custFile+" does not exist");
			return;
		}
		try {
			FileUtils.write(custFile, sql + "\n", true);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static String fileLocation() {
		String sep = File.separator;
		return ServerProperties.mpowerRoot + "mrcwebgui" + sep + "update_history" + sep;
	}

	private static String customerFile(String ds) {
		return StringUtils.replace(UPDATE_HISTORY_FILE, "$DS", ds);
	}

	public static boolean sqlWasRun(String sql) {
		return false;
	}

	public static boolean isSkipHistoryCheck() {
		return skipHistoryCheck;
	}

	/**
	 * Setting true makes checkAndAddSqlRan return without writing anything.
	 */
	public static void setSkipHistoryCheck(boolean skipHistoryCheck) {
		UpdateUtil.skipHistoryCheck = skipHistoryCheck;
	}

}
