/*
 * Holds per-user, per-session context for a web application: who logged in, where the request came
 * from, when, and which library, application and data source are in use. The constructor records
 * the login time and, when given a request, the session id, remote address and host, URL and user
 * agent; other code fills the rest through setters. constCalc turns tokens such as *DATE or *USER
 * into text from this state, with dates formatted through a bracketed pattern. Property lookups
 * combine page-specific properties with global variables, letting the globals win, while
 * globalProperty reads a separate parameter map. Date-range getters hand fixed codes to SqlUtil
 * and are computed again on every call.
 */
package com.jaldelor.http;

import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.sqlstmt.SqlUtil;
import com.jaldelor.util.UserSessionPrivileges;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class keeps logged in user and current session and application information. It also keeps the user's session privileges.
 * 
 */
public class Visitor implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Matches a bracketed segment such as [HH:mm:ss]; formatDate uses the text between the
	 * brackets as a SimpleDateFormat pattern.
	 */
	private Pattern datepat = Pattern.compile("\\Q[\\E[^]]*]");
	private String curTime;
	private String curDate;
	private String loginUser; // this must be the real user except test user.
	private String loginUserPicture; // uri for user picture
	private String user; // this can be the real user or the test user if Test_user security policy is on.
	private String remoteIp;
	private String remoteHost;
	private String remotePort;
	private String loginDate;  
	private String loginTime;
	/**
	 * Login instant as a Date; loginDate and loginTime are formatted from it once, in the
	 * constructor.
	 */
	private Date   loginTime0;  

	private String sessionID;
	private String library;
	private String sessionLib; // saved library
	private String appName;
	private String contextRealPath;
	private String datasourceType;
	private String sessionDs; // save data source for the entire session.
	private int dbtype = Constants.DBTYPE_NONE; // save dbtype for that session.
	private String sessionDsLicensed; // save licensed database on top of sessonDs.
	private int dbtypeLicensed; // licensed db type
	private String requestUrl;
	private String altRequestUrl;

	private LoginConfig loginConfig;
	private boolean skipSingon;
	
	private int procNameFmt;
	/**
	 * Filled by setGlobalVariable; in both property methods an entry here overrides the
	 * page-specific value.
	 */
	private HashMap<String,String> globalVariables  = new HashMap<String,String>();

	/**
	 * Page specific property variables.
	 */
	private HashMap<String, String> variableProperties = new HashMap<String, String>();
	
	/**
	 * Stays null until setGlobalParameters is called, and until then globalProperty returns its
	 * default.
	 */
	private HashMap<String,String> globalParms = null;
	
	// date related variables
	private String today;	
	private String yesterday;	
	private String thisweek;	
	private String thisweektodate;	
	private String lastweektodate;	
	private String lastweek;	
	private String thismonth;	
	private String thismonthtodate;	
	private String lastmonth;	
	private String lastmonthtodate;	
	private String thisquarter;
	private String lastquarter;	
	private String thisquarterfiscal;
	private String lastquarterfiscal;	
	private String thisyear;	
	private String lastyear;	
	private String thisyeartodate;	
	private String lastyeartodate;	
	private String thisyearfiscal;	
	private String lastyearfiscal;	
	private String thisyearfiscaltodate;	
	private String lastyearfiscaltodate;	
	private String tomorrow;
	private String nextweek;
	private String nextmonth;
	private String nextyear;
	
	private String userAgent;
	
	private List<String> roles = new ArrayList<>();

	/**
	 * User's session capabilities
	 */
	private UserSessionPrivileges privileges = new UserSessionPrivileges();

	/**
	 * Constructor
	 * @param req
	 */
	public Visitor(HttpServletRequest req) {
		loginTime0 = new Date(); // put current time
		// An empty desc holds no bracket, so the login date uses yyyy-MM-dd.
		loginDate = formatDate("", loginTime0); // now
		// "HH" is the 24-hour clock, the same as the current time, so 14:05:09 is shown as 14:05:09.
		loginTime = formatDate("[HH:mm:ss]", loginTime0);
		// Without a request these placeholder texts remain, and requestUrl, userAgent and
		// contextRealPath stay null.
		sessionID = "run on local disk. no session";
		remoteIp  = "run on local disk. no ip";
		remoteHost= "run on local disk";
		sessionLib= "";
		if (req != null) {
			// getSession() creates a session when none exists, so a Visitor built from a request
			// is always tied to a session.
			HttpSession ses = req.getSession();
			// Real filesystem path of the web application root; the servlet API returns null when
			// the container cannot map it.
			contextRealPath = req.getSession().getServletContext().getRealPath("/");
			if (ses != null) {
				sessionID = req.getSession().getId();
				remoteIp  = req.getRemoteAddr();
				remoteHost= req.getRemoteHost();
				requestUrl= req.getRequestURL().toString();
				// remotePort is not set here and stays null until setRemotePort is called.
				userAgent = req.getHeader("User-Agent");
			}
		}
	}
	
	/**
	 * This method will process all constant replacement values.
	 * 
	 * @param desc Constant name in http or cgi such as DATE
	 * @return
	 */
	public String constCalc(String desc) {
		String value = "";
		// Tokens are tested in this order and the first one found wins, so a desc holding both
		// *DATE and *USER yields the date; a desc with none yields an empty string, while null
		// yields a fixed message.
		if (desc == null) {
			value = "decs is null";
		} else if (desc.indexOf("*DATE") >= 0) {
			// A bracket in desc chooses the format: *DATE[dd.MM.yyyy] gives dd.MM.yyyy, plain
			// *DATE gives yyyy-MM-dd.
			value = formatDate(desc, new Date());  // or other date formats [yyyy-MM-dd]
		} else if (desc.indexOf("*TIME") >= 0) {
			// formatDate takes the first bracket, so the appended [HH:mm:ss] counts only when desc
			// has none of its own; *TIME[HH:mm] gives hours and minutes.
			value = formatDate(desc + "[HH:mm:ss]", new Date()); // [HH:mm:ss]
		} else if (desc.indexOf("*USER") >= 0) {
			// These values come from fields and are null when their setters were never called.
			value = loginUser;
		} else if (desc.indexOf("*SSID") >= 0) {
			value = sessionID;
		} else if (desc.indexOf("*LIB") >= 0) {
			value = library;
		} else if (desc.indexOf("*PGM") >= 0) {
			value = appName;
		} else if (desc.indexOf("*RMTIP") >= 0) {
			value = remoteIp;
		} else if (desc.indexOf("*LOGINDATE") >= 0) {
			value = loginDate;
		} else if (desc.indexOf("*LOGINTIME") >= 0) {
			value = loginTime;
		} else if (desc.indexOf("*UUID") >= 0) {
			// Session id followed by the current epoch milliseconds, so two calls within the same
			// millisecond give the same text.
			value = sessionID+ new Date().getTime();			
		}
		return value;
	}

	// uses the first [pattern] found in desc, otherwise yyyy-MM-dd
	private String formatDate(String desc, Date date) {
		String pattern = "yyyy-MM-dd";
		Matcher matcher = datepat.matcher(desc);
		// start + 1 and end - 1 drop the brackets, so [HH:mm:ss] becomes HH:mm:ss.
		if (matcher.find()) {
			int start = matcher.start();
			int end   = matcher.end();
			pattern = desc.substring(start + 1, end -1);
		}
		// A new formatter is built per call with the JVM default locale and time zone; an invalid
		// pattern makes SimpleDateFormat throw IllegalArgumentException.
		Format formatter = new SimpleDateFormat(pattern);
		return formatter.format(date);
	}

	/**
	 * Getter of library
	 * @return
	 */
	public String getLibrary() {
		return library;
	}

	/**
	 * Setter of library
	 * @param library
	 */
	public void setLibrary(String library) {
		this.library = library;
	}

	/**
	 * Getter of loginUser
	 * @return
	 */
	public String getLoginUser() {
		return loginUser;
	}

	/**
	 * Setter of loginUser
	 * @param loginUser
	 */
	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}

	/**
	 * Getter of remoteHost
	 * @return
	 */
	public String getRemoteHost() {
		return remoteHost;
	}

	/**
	 * Setter of remoteHost
	 * @param remoteHost
	 */
	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	/**
	 * Getter of remoteIp
	 * @return
	 */
	public String getRemoteIp() {
		return remoteIp;
	}

	/**
	 * Setter of remoteIp
	 * @param remoteIp
	 */
	public void setRemoteIp(String remoteIp) {
		this.remoteIp = remoteIp;
	}

	/**
	 * Getter of remotePort
	 * @return
	 */
	public String getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(String remotePort) {
		this.remotePort = remotePort;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCurTime() {
		// Read again from the clock on each call and stored in curTime, so a value given to
		// setCurTime is replaced at the next read.
		curTime = constCalc("*TIME");
        return curTime;
	}

	public void setCurTime(String curTime) {
		this.curTime = curTime;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(String loginDate) {
		this.loginDate = loginDate;
	}

	public String getCurDate() {
		// Like getCurTime: the date as yyyy-MM-dd, stored over curDate on each read.
		curDate = constCalc("*DATE");
		return curDate;
	}

	public void setCurDate(String curDate) {
		this.curDate = curDate;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public LoginConfig getLoginConfig() {
		return loginConfig;
	}

	public void setLoginConfig(LoginConfig loginConfig) {
		this.loginConfig = loginConfig;
	}

	public String getContextRealPath() {
		return contextRealPath;
	}

	public void setContextRealPath(String contextRealPath) {
		this.contextRealPath = contextRealPath;
	}

	public String getDatasourceType() {
		return datasourceType;
	}

	public void setDatasourceType(String datasourceType) {
		this.datasourceType = datasourceType;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * A new Date on each call, not the login time.
	 */
	public Date getNow() {
		return new Date();
	}

	public String getSessionLib() {
		// A null session library is returned as an empty string.
		return sessionLib == null ? "" : sessionLib;
	}

	public void setSessionLib(String sessionLib) {
		this.sessionLib = sessionLib;
	}

	public String getSessionDs() {
		return sessionDs;
	}

	public void setSessionDs(String sessionDs) {
		this.sessionDs = sessionDs;
	}

	public int getDbtype() {
		return dbtype;
	}

	public void setDbtype(int dbtype) {
		this.dbtype = dbtype;
	}

	public boolean isSkipSingon() {
		return skipSingon;
	}

	public void setSkipSingon(boolean skipSingon) {
		this.skipSingon = skipSingon;
	}

	public int getProcNameFmt() {
		return procNameFmt;
	}

	public void setProcNameFmt(int procNameFmt) {
		this.procNameFmt = procNameFmt;
	}

	public HashMap<String,String> getVariableProperties() {
		return variableProperties;
	}

	public void setVariableProperties(HashMap<String,String> variableProperties) {
		this.variableProperties = variableProperties;
	}
	
	/**
	 * Returns the named property; a global variable of the same name takes precedence.
	 * @param name
	 * @return
	 */
	public String property(String name) {
		// Example: with page property color=red and global variable color=blue this returns blue;
		// with neither set it returns an empty string.
		String property = "";
		if (variableProperties != null) {
			property = variableProperties.get(name);	
			if (property == null) {
				property = "";
			}
		}
		if (globalVariables != null) {
			String globalProperty = globalVariables.get(name);	
			if (globalProperty != null) {
				property = globalProperty;
			}
		}		
		return property;
	}

	/**
	 * Returns the named property or defaultProp; a global variable of the same name takes precedence.
	 * @param name
	 * @param defaultProp
	 * @return
	 */
	public String property(String name, String defaultProp) {
		// The default is used only when the page map is null or lacks the name, and a global
		// variable still wins; property("x", "5") returns 5 only when neither map holds x.
		String property = "";
		if (variableProperties != null) {
			property = variableProperties.get(name);				
			if (property == null) {
				property = defaultProp;
			}
		} else {
			property = defaultProp;
		}
		if (globalVariables != null) {
			String globalProperty = globalVariables.get(name);	
			if (globalProperty != null) {
				property = globalProperty;
			}
		}
		return property;
	}
	
	/**
	 * Entries last for the life of this Visitor and affect every later property lookup; a null
	 * value is stored but both property methods treat it as absent.
	 */
	public void setGlobalVariable(String name, String value) {
		globalVariables.put(name, value);
	}

	public String getSessionDsLicensed() {
		return sessionDsLicensed;
	}

	public void setSessionDsLicensed(String sessionDsLicensed) {
		this.sessionDsLicensed = sessionDsLicensed;
	}

	public int getDbtypeLicensed() {
		return dbtypeLicensed;
	}

	public void setDbtypeLicensed(int dbtypeLicensed) {
		this.dbtypeLicensed = dbtypeLicensed;
	}

	public String getAltRequestUrl() {
		return altRequestUrl;
	}

	public void setAltRequestUrl(String altRequestUrl) {
		this.altRequestUrl = altRequestUrl;
	}
	
	public String globalProperty(String key) {
		String defaultValue = "";
		return checkGlobalPropertiesAndReturnValue(key, defaultValue) ;
	}
	
	public String globalProperty(String key, String defaultValue) {
		return checkGlobalPropertiesAndReturnValue(key, defaultValue) ;
	}

	
	/**
	 * Reads globalParms, which is separate from globalVariables; a null map or a missing key both
	 * give defaultValue.
	 */
	public String checkGlobalPropertiesAndReturnValue(String key, String defaultValue) {
		if (globalParms == null) return defaultValue;
		String property = globalParms.get(key);
		if (property != null) return property;
		return defaultValue;
	}
 
	
	/**
	 * Keeps the caller's map itself, so later changes the caller makes to it show through
	 * globalProperty; passing null brings back default-only lookups.
	 */
	public void setGlobalParameters(HashMap<String,String> parms) {
		globalParms = new HashMap<>();
		globalParms = parms;
	}

	public HashMap<String,String> getGlobalParms() {
		return globalParms;
	}
	
	/**
	 * Passes days as text to SqlUtil.daysToRange2 with the rls code; beginEnd 1 returns the first
	 * element of the range and any other value the second.
	 */
	public String calculateDate(int days, String rls, int beginEnd) {
		String daystr = Integer.toString(days);
		String[] range = SqlUtil.daysToRange2(daystr, rls, null, "");
		if (beginEnd == 1) return range[0];
		return range[1];
	}

	/**
	 * The range getters from here on call SqlUtil again each time, so results follow the current
	 * clock; those using daysToRange2 return the first element of its array, and the others return
	 * the daysToRange string unchanged.
	 */
	public String getToday() {
		String[] range = SqlUtil.daysToRange2("", "D1", null, "");
		return range[0];
	} 
	
	public String getYesterday() {
		String[] range = SqlUtil.daysToRange2("", "D2", null, "");
		return range[0]; 
	}

	public String getThisweek() {
		return SqlUtil.daysToRange("", "W1", null, "");
	}

	public String getThisweektodate() {
		return SqlUtil.daysToRange("", "W2", null, "");
	}

	public String getLastweektodate() {
		return SqlUtil.daysToRange("", "W4", null, "");
	}
	
	public String getLastweek() {
		return SqlUtil.daysToRange("", "W3", null, "");
	}
	
	public String getThismonth() {
		return SqlUtil.daysToRange("", "M1", null, "");
	}
	
	public String getThismonthtodate() {
		return SqlUtil.daysToRange("", "M2", null, "");
	}
	
	public String getLastmonth() {
		return SqlUtil.daysToRange("", "M3", null, "");
	}
	
	public String getLastmonthtodate() {
		return SqlUtil.daysToRange("", "M4", null, "");
	}
	
	public String getThisquarter() {
		return SqlUtil.daysToRange("", "Q5", null, "");
	}
	
	public String getLastquarter() {
		return SqlUtil.daysToRange("", "Q7", null, "");
	}
	
	public String getThisquarterfiscal() {
		return SqlUtil.daysToRange("", "Q1", null, "");
	}
	
	public String getLastquarterfiscal() {
		return SqlUtil.daysToRange("", "Q3", null, "");
	}
	
	public String getThisyear() {
		return SqlUtil.daysToRange("", "Z1", null, "");
	}
	
	public String getLastyear() {
		return SqlUtil.daysToRange("", "Z3", null, "");
	}
	
	public String getThisyeartodate() {
		return SqlUtil.daysToRange("", "Z2", null, "");
	}
	
	public String getLastyeartodate() {
		return SqlUtil.daysToRange("", "Z4", null, "");
	}

	public String getThisyearfiscal() {
		return SqlUtil.daysToRange("", "Y1", null, "");
	}
	
	public String getLastyearfiscal() {
		return SqlUtil.daysToRange("", "Y3", null, "");
	}

	
	public String getThisyearfiscaltodate() {
		return SqlUtil.daysToRange("", "Y2", null, "");
	}
	
	public String getLastyearfiscaltodate() {
		return SqlUtil.daysToRange("", "Y4", null, "");
	}

	/**
	 * Returns the live list, so roles added by a caller change this Visitor's roles.
	 */
	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}

	public String getTomorrow() {
		String[] range = SqlUtil.daysToRange2("", "T1", null, "");
		return range[0];
	}

	public String getNextweek() {
		return SqlUtil.daysToRange("", "W5", null, "");
	}

	public String getNextmonth() {
		return SqlUtil.daysToRange("", "M6", null, "");
	}

	public String getNextyear() {
		return SqlUtil.daysToRange("", "Y5", null, "");
	}

	/**
	 * Each Visitor starts with its own new UserSessionPrivileges; setPrivileges replaces it.
	 */
	public UserSessionPrivileges getPrivileges() {
		return privileges;
	}

	public void setPrivileges(UserSessionPrivileges privileges) {
		this.privileges = privileges;
	}

	public String getLoginUserPicture() {
		return loginUserPicture;
	}

	public void setLoginUserPicture(String loginUserPicture) {
		this.loginUserPicture = loginUserPicture;
	}

	public String getUserAgent() {
		// With no User-Agent header, or no request at construction, this gives an empty string.
		return userAgent == null ? "" : userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	
}
