/*
 * Base helper for runtime business-rule code. It holds the current request, response, servlet
 * context, maintainer page attributes and library, all set through setValues. It sends task-group
 * messages built from a row plus named parameters. It fetches JSON or session-stored record lists
 * from server URLs tagged with reqtype=100. It also parses loosely formatted arguments and
 * relative dates, and hands out database connections chosen by the session Visitor's datasource
 * type. Parameter names and values come from getParmNames and getStringParms, which return empty
 * arrays here, so callTaskGroup adds nothing beyond the row.
 */
package com.jaldelor.logicalruntime;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.Visitor;
import com.jaldelor.messaging.SendMessage;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class BusinessRules{


	public HttpServletRequest request;
	public HttpServletResponse response;
	public ServletContext context;
	public PageAttrGrid attrmnt;
	public String library;
	public String[] parmNames;
	public String[] origfieldParmNames;
	public static final String ONE_STEP = "&one_step=1";


	/**
	 * Must run before callTaskGroup, the lookup methods, getVisitor, getConnection or
	 * getDateFormat, since each of those reads request, context, library or attrmnt.
	 */
	public void setValues(HttpServletRequest request,HttpServletResponse response,PageAttrGrid attrmnt,
			ServletContext context,String library){
		this.request = request;
		this.response = response;
		this.attrmnt = attrmnt;
		this.context = context;
		this.library = library;
	}

	

	/**
	 * Starts from the row's map, or an empty map when row is null, and overlays each parameter
	 * name with the value at the same index. A parameter that shares a column name replaces the
	 * row value. Both arrays must be the same length, or the loop runs past the shorter one.
	 */
	public void callTaskGroup(String taskGroup,FieldRet row){
		Map<String,String> map = new HashMap<String,String>();
		if(row!=null) {
			map = row.getRowAsMap();
		}
		
		String[] names = getParmNames();
		String[] parmValues = getStringParms();
		for(int i=0;i<names.length;i++){
			map.put(names[i], parmValues[i]);
		}
		SendMessage message = new SendMessage(request,context,library,map);
		message.sendAndWait(taskGroup,map,null);
	}
	
	public void callTaskGroup(String taskGroup,Map<String,String> map){	
		SendMessage message = new SendMessage(request,context,library,map);
		message.sendAndWait(taskGroup,map,null);
	}

	
	/**
	 * Appends a fresh token as mrc_sec_val, fetches the response body as a JSON array and collects
	 * each object's MRCEMAIL value, with a missing value added as an empty string.
	 */
	public List<String> getAddressList(String url,HttpServletRequest request,HttpServletResponse response){
		
		List<String> addresses = new ArrayList<String>();

		// add encryption token
		String token = com.jaldelor.messaging.EncryptionUtil.createToken();
		// Picks the separator from the existing query string, for example "list.jsp?x=1" becomes
		// "list.jsp?x=1&mrc_sec_val=" followed by the token.
		String urlJoin = url.contains("?") ? "&" : "?" ;
		url += urlJoin + "mrc_sec_val=" + token;
	
		// get events array
		String json = com.jaldelor.http.MrcAppContent.get(request,response,url);
		
		// get json array
		JSONArray addrs = getEventsArray(json); 

		Object[] appObjs = addrs.toArray();
		for(int i=0;i < appObjs.length;i++){
			JSONObject obj = (JSONObject)appObjs[i];
			String address = checkNull((String)obj.get("MRCEMAIL"));
			addresses.add(address);
		}
		
		return addresses;
		
	}

	/**
	 * Returns null when the text is not valid JSON, after printing the stack trace; valid JSON
	 * that is not an array fails the cast.
	 */
	public JSONArray getEventsArray(String json){

		JSONParser parser = new JSONParser();
		JSONArray jsonArray = null;

		try {
			Object obj = parser.parse(json);
			jsonArray = (JSONArray) obj;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	/**
	 * The lookup call returns a session key rather than the records themselves; getRecordList then
	 * reads the records stored under that key and clears them.
	 */
	public List<FieldRet> getLookupResultSet(String lookupUrl) {
		List<FieldRet> records = new ArrayList<FieldRet>();

		HttpSession session = request.getSession();
		String server = getServerUrl();
		String urlString = server + lookupUrl;

		urlString = addRequestType(urlString);

		urlString = Utils.addEncryptionToken(urlString);
		String sessionKey = com.jaldelor.http.MrcAppContent.get(request, urlString);
		records = getRecordList(session,sessionKey);

		return records;
		
	}
	
	public void callMaintainer(String lookupUrl) {

		String server = getServerUrl();
		String urlString = server + lookupUrl;
		

		urlString = addRequestType(urlString);

		com.jaldelor.http.MrcAppContent.get(request, urlString);
		
	}

	/**
	 * Trims the fetched key so surrounding whitespace in the response body cannot miss the
	 * attribute. Copies the stored list and then sets the attribute to null, so each result can be
	 * read once; a missing key gives an empty list.
	 */
	public List<FieldRet> getRecordList(HttpSession session,String sessionKey) {

		sessionKey = sessionKey.trim();

		List<FieldRet> records = (List<FieldRet>)session.getAttribute(sessionKey);
		if(records != null) records = new ArrayList<FieldRet>(records);
		else records = new ArrayList<FieldRet>();
		session.setAttribute(sessionKey, null);

		return records;
	}
	
	/**
	 * For args of length 2, index 2 gives defaultVal, as does a null entry.
	 */
	public String checkParm(String[] args, int index, String defaultVal) {
		if (args.length > index && args[index] != null) {
			return args[index];
		}
		return defaultVal;
	}
	
	/**
	 * Strips every character other than digits and dots, so "$1,234.50" yields "1234.50" and "-5"
	 * yields "5". A missing, null, empty or literal "null" entry gives defaultVal, but text with
	 * no digits gives an empty string.
	 */
	public String checkParmNumeric(String[] args, int index, String defaultVal) {
		if (args.length > index && args[index] != null && !args[index].equals("null") && !args[index].isEmpty()) {

			String val =  args[index];
			Pattern pattern = Pattern.compile("[^0-9\\.]"); 
			Matcher matcher = pattern.matcher(val); 
			String number = matcher.replaceAll(""); 
	
			return number;
		}
		return defaultVal;
	}
	
	public String checkNull(String str){
		if(str == null) return "";
		else return str;
	}

	/**
	 * Matches on the first letter, ignoring case, so "A" or "add" both give "add". Any other mode
	 * is returned unchanged, and a null mode becomes an empty string.
	 */
	public String getActionMode() {
		String mode = attrmnt.getAction_mode();
		mode = checkNull(mode);
		if (mode.toLowerCase().startsWith("a")) {
			return "add";
		}
		if (mode.toLowerCase().startsWith("u")) {
			return "update";
		}
		if (mode.toLowerCase().startsWith("d")) {
			return "delete";
		}
		return mode;
	}
	public void getDate() {
		
	}

	/**
	 * Creates a user date to be used in filters
	 * @param splitStr String
	 * @return Date
	 */
	public Date createUserDate(String splitStr) {

		// Strips parentheses and splits on commas, keeping empty fields, into flag, sign, amount
		// and unit. For example "(1,+,7,1)" gives now plus 7 days and "(compare_date,-,2,2)" gives
		// now minus 2 months. Any other flag, sign or unit yields the current time, and an empty
		// amount counts as 0.
		splitStr =  (splitStr != null ? StringUtils.replace(splitStr,"(","") : splitStr);
		splitStr = (splitStr != null ? StringUtils.replace(splitStr,")","") : splitStr);

		String[] dateArgs = splitStr.split(",",-1);
		DateTime dt = new DateTime();
		if (!dateArgs[0].equals("1") && !dateArgs[0].equals("compare_date")) {
			return dt.toDate();
		}

		String days = (dateArgs[2].equals("") ? "0" : dateArgs[2]);
		DateTime newDate = null;
		if (dateArgs[1].equals("+")) {
			 if (dateArgs[3].equals("1")) {
				newDate = dt.plusDays(Integer.parseInt(days));
			} else
			if (dateArgs[3].equals("2")) {
				newDate = dt.plusMonths(Integer.parseInt(days));
			} else
			if (dateArgs[3].equals("3")) {
				newDate = dt.plusYears(Integer.parseInt(days));
			}

		} else if (dateArgs[1].equals("-")) {
			 if (dateArgs[3].equals("1")) {
				newDate = dt.minusDays(Integer.parseInt(days));
			} else
			if (dateArgs[3].equals("2")) {
				newDate = dt.minusMonths(Integer.parseInt(days));
			} else
			if (dateArgs[3].equals("3")) {
				newDate = dt.minusYears(Integer.parseInt(days));
			}
		}

		if (newDate == null) {
			newDate = new DateTime();
		}
		return newDate.toDate();

	}

	/**
	 * Retrieves user visitor object from the session
	 * @return Visitor
	 */
	protected Visitor getVisitor() {
		// Caches one Visitor per library under the library name plus "ses-key-visitor", so each
		// library in a session keeps its own; the first call builds it from the request and stores
		// it.
		HttpSession ses = request.getSession();
		String sesKeyVisitor = library + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		if (visitor != null) {
			return visitor;
		}
		// if not found or expired reload other info
                visitor = new Visitor(request);
                visitor.setLibrary(library);
                ses.setAttribute(sesKeyVisitor,visitor);
                return visitor;
	}

	/**
	 * Null gives an empty string here and in the Date overload, while the String overload returns
	 * its input as is, null included.
	 */
	public String changeToString(BigDecimal d) {
		if(d == null) return "";
		return d.toString();
	}

	public String changeToString(String str) {
		return str;
	}

	public String changeToString(Date d) {
		if(d == null) return "";
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(d);
	}

	public String getServerUrl(){
		return Utils.fallBackUrlString(request,context,true);
	}

	/**
	 * For example "a.jsp" becomes "a.jsp?reqtype=100" and "a.jsp?x=1" becomes
	 * "a.jsp?x=1&reqtype=100".
	 */
	public String addRequestType(String url) {
		String reqtype = "reqtype=100";
		if (url.contains("?")) {
			url += "&";
		} else {
			url += "?";
		}
		url += reqtype;
		return url;
	}
	
	/**
	 * On SQLException the trace is printed and null is returned, so callers must check for null
	 * and hand a live connection to disconnectConnection when done.
	 */
	public Connection getConnection(){
		Visitor vis = getVisitor(); 
		String datasource = vis.getDatasourceType();
		Connection conn = null;
		try {
			conn = MrcConnection.getConnection(datasource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return conn;
	}
	
	public void disconnectConnection(Connection conn){
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void setParmNames(String[] names){
		this.parmNames = names;
	}
	public String[] getStringParms(){
		return new String[0];
	}
	public String[] getParmNames(){
		return new String[0];
	}
	
	/**
	 * Returns the date format of the field whose real name equals origfieldParmNames at
	 * fieldIndex, or yyyy-MM-dd when it has none. origfieldParmNames must be set and long enough
	 * for the index.
	 */
	public String getDateFormat(int fieldIndex) {
		String format = "yyyy-MM-dd";
		List<AppField> fields = attrmnt.getAppfields();
		for(AppField fld: fields){
			if(!(fld.realName().equals(origfieldParmNames[fieldIndex]))) continue;
			
			String fieldFormat = fld.datefmt;
			if (fieldFormat != null && !fieldFormat.isEmpty()) {
				return fieldFormat;
			}
			
		}
		return format;
	}
}
