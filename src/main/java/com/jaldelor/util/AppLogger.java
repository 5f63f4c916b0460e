/*
 * Reports application activity to a monitor server over HTTP. writeMonitorLog and removeMonitorLog
 * first pass shouldLog, then copy request details from a string map into an AppLoggerActivity. The
 * activity is turned into JSON with Gson and handed to postActivity, which posts it from a new
 * thread. Both calls build the same key from library, app, user and thread; one sends the map's
 * action, the other "end". writeLog does nothing, and removeLog only runs the filter.
 */
package com.jaldelor.util;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppLogger {

	/**
	 * Pairs a millisecond time with an id made of its decimal digits from the sixth on:
	 * 1700000123456 gives "00123456". A time with fewer than five digits makes substring throw.
	 */
	static class Stamp {
		long time; // mils
		String id;

		public Stamp(long t) {
			time = t;
			String str = "" + t;
			id = str.substring(5);
		}
	}

	private static final Logger log = LogManager.getLogger(AppLogger.class);
	/**
	 * Static, so one table is shared by every AppLogger and is replaced for all of them by
	 * setTimeUsed; Hashtable synchronizes each single call.
	 */
	private static Hashtable<String, Stamp> timeUsed = new Hashtable<String, Stamp>();
	/**
	 * The literal yyyymmdd in these names is replaced by today's date in logfileName.
	 */
	private String LOG_FILE_UNFINISHED = "mrc_app_unfinished_yyyymmdd.log";
	private String LOG_FILE_ACCESS = "mrc_app_access_yyyymmdd.log";
	private String mpowerRoot;
	private String dataSource;
	private int dbtype;

	public AppLogger(String mpowerRoot, String dataSource, int dbtype) {
		this.mpowerRoot = mpowerRoot;
		this.dataSource = dataSource;
		this.dbtype = dbtype;
	}

	public void writeLog(String lib, String appname, String user, long thread, String jptid) {
	}
	
	public void writeMonitorLog(String lib, String appname, String thread, String template, HashMap<String, String> map) {

		// The filter runs before map is read, so a null map only fails once logging is on; missing
		// map entries leave the matching activity fields null.
		if (!shouldLog(lib, appname)) {
			return;
		}
		
		AppLoggerActivity act = new AppLoggerActivity();
		
		String addRemove=map.get("mode");
		String user=map.get("user");
		String actionMode=map.get("action");
		String outfmt=map.get("outfmt");
		String count=map.get("count");
		String url=map.get("url");
		String query = map.get("query");
		template = (template == null ? "Unknown" : template);
		// A null template becomes "Unknown" and a null or empty user becomes "no user", so the key
		// below always has a user part.
		user = (user == null || user.isEmpty() ? "no user" : user);
		// Parts are joined without separators, e.g. lib DD, app I00010s, user TESTUSER and thread
		// 12 give DDI00010sTESTUSER12.
		String key=lib+appname+user+thread;
		act.setKey(key);
		act.setUser(user);
		act.setTemplate(template);
		act.setApp(lib+"."+appname);
		String actionType=actionMode;
		act.setAction(actionType);
		act.setQuery(query);
		act.setOutfmt(outfmt);
		act.setRowcount(count);
		act.setUrl(url);
		act.setThreadid(thread);

		Gson gson =new Gson();
		String json=gson.toJson(act);
		// postActivity only starts a thread, so these catches see nothing from the HTTP call
		// itself; its failures are printed inside that thread.
		try {
			postActivity(json);
		} catch (AuthenticationException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Example: id "00123456", thread 12, lib DD, app X, user null and action "" give
	 * "JOBID0012345612: DD.X-". action must not be null, since equals is called on it.
	 */
	String logkey(String lib, String appname, String user, String id, long thread, String action) {
		user = (user == null ? "" : user);
		String key = "JOBID" + id + thread + ": " + lib + "." + appname + "-" + user;
		if(!action.equals("")) key+=" (action: " + action + ")";
		return key;
	}
	
	boolean shouldLog(String lib, String appname) {
		// AppRuntimeProperties returns "" when the file or key is missing, so logging stays off
		// unless log_app_access is true in any letter case.
		String logapp = AppRuntimeProperties.getProperty("log_app_access");
		if (logapp == null || !logapp.toLowerCase().equals("true")) {
			return false;
		}
		
		// Do not log for GARTANIA and MRCX* libs, or when lib is unknown
		if (lib == null || lib.equals("GARTANIA") || lib.startsWith("MRCX")) {
			return false;
		}
		
		// Do not log for appname starts with PREVIEW, or when appname is unknown
		if (appname == null || appname.startsWith("PREVIEW")) {
			return false;
		}
		
		return true;
	}

	public void removeMonitorLog(String lib, String appname, long thread, HashMap<String, String> map) {

		if (!shouldLog(lib, appname)) {
			return;
		}
		String addRemove=map.get("mode");
		String user=map.get("user");
		String actionMode=map.get("action");
		String query=map.get("query");
		String rowcount=map.get("rowcount");
		String outfmt=map.get("outfmt");

		AppLoggerActivity act = new AppLoggerActivity();
		user = (user == null || user.isEmpty() ? "no user" : user);
		// Built like the key in writeMonitorLog, so an end record matches its start when that
		// call's thread string is the decimal form of this thread id.
		String key=lib+appname+user+thread;
		act.setKey(key);
		act.setUser(user);
		act.setApp(lib+"."+appname);
		String actionType = "end";
		act.setAction(actionType);

		Gson gson =new Gson();
		String json=gson.toJson(act);
		try {
			postActivity(json);
		} catch (AuthenticationException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void removeLog(String lib, String appname, String user, long thread, String jptid) {
		if (!shouldLog(lib, appname)) {
			return;
		}
	}

	/**
	 * Ensures mpowerRoot/tomcat/logs exists, then returns the path of today's file inside it,
	 * creating an empty file if none exists. A failed create is printed and the path is still
	 * returned.
	 */
	String logfileName(String mpowerRoot, String logfile) {

		String sep = File.separator;
		String fild = mpowerRoot + sep + "tomcat" + sep + "logs";
		File fildir = new File(fild);
		if (!fildir.exists()) {
			fildir.mkdirs();
		}

		String fil = fild + sep + logfile;
		SimpleDateFormat sm = new SimpleDateFormat("yyyyMMdd");
		String dat = sm.format(new Date());
		// Replaces every yyyymmdd in the whole path, not only in the file name, with the
		// eight-digit year, month and day.
		fil = StringUtils.replace(fil, "yyyymmdd", dat);

		File file = new File(fil);
		// if file doesnt exists, then create it
		try {
			if (!file.exists()) {
				file.createNewFile();
				log.info("Created: " + fil);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return fil;
	}

	public static Hashtable<String, Stamp> getTimeUsed() {
		return timeUsed;
	}

	public static void setTimeUsed(Hashtable<String, Stamp> timeUsed) {
		AppLogger.timeUsed = timeUsed;
	}

	public String getLOG_FILE_UNFINISHED() {
		return LOG_FILE_UNFINISHED;
	}

	public void setLOG_FILE_UNFINISHED(String lOG_FILE_UNFINISHED) {
		LOG_FILE_UNFINISHED = lOG_FILE_UNFINISHED;
	}

	public String getLOG_FILE_ACCESS() {
		return LOG_FILE_ACCESS;
	}

	public void setLOG_FILE_ACCESS(String lOG_FILE_ACCESS) {
		LOG_FILE_ACCESS = lOG_FILE_ACCESS;
	}

	public String getMpowerRoot() {
		return mpowerRoot;
	}

	public void setMpowerRoot(String mpowerRoot) {
		this.mpowerRoot = mpowerRoot;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public int getDbtype() {
		return dbtype;
	}

	public void setDbtype(int dbtype) {
		this.dbtype = dbtype;
	}

	public static Logger getLog() {
		return log;
	}
	
	public void postActivity(String json) throws ClientProtocolException, IOException, AuthenticationException {

		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Read on each post, so a value reloaded by AppRuntimeProperties.refresh applies
				// to later calls.
				String monitorLocation = AppRuntimeProperties.getProperty("monitor_server");

				CloseableHttpClient client = HttpClients.createDefault();
				HttpPost httpPost = new HttpPost(monitorLocation + "/monitor/start");

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The JSON goes as one form-encoded field named data in the body of a POST to the
				// monitor_server value plus /monitor/start.
				params.add(new BasicNameValuePair("data", json));
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params));

					client.execute(httpPost);

					client.close();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});

		thread.start();
	}

	public static void main(String[] args) {

		long threadId = Thread.currentThread().getId();
		AppLogger pp = new AppLogger("C:/m-power_distribution/m-power/", "mysql1", 1);
		pp.writeLog("DD", "I00010s", "TESTUSER", threadId, "aa");

		pp.removeLog("DD", "I00010s", "TESTUSER", threadId, "aa");
	}
	
	
	
}
