/*
 * Reads a per-library distribution table, which is a JSON array stored as text under
 * WEB-INF/classes/<lib>. It keeps the rows whose DISTNAME matches an event and whose WRKLIB
 * matches the library, and turns each row into an ApplicationMessage. For each message it gathers
 * recipients from the extra-recipient list and from a distribution-list application called over
 * HTTP. It builds a query string from stored parameters, event keys, form field values and ${...}
 * substitutions, calls the target application by URL, and then either hands the result to
 * MessageProcessor or collects it in groupEmails for one grouped send after all rows are done. The
 * instance fields (keyParmsMap, fieldMap, lib, writer, groupEmails) are shared by every step of a
 * run, and groupEmails is never cleared here. When a run fails, the error is logged and a failure
 * notice may be emailed using the messaging properties.
 */
package com.jaldelor.messaging;

import com.jaldelor.http.MrcAppContent;
import com.jaldelor.http.Util;
import com.jaldelor.report.output.Email;
import com.jaldelor.report.output.EmailSSL;
import com.jaldelor.sqlstmt.SqlUtil;
import com.jaldelor.util.URLContent;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * All members are public so callers can set fields such as fieldMap or requestData directly after
 * construction; the constructors differ only in which fields they fill.
 */
public class EventProcessor {

	private static final Logger log = LogManager.getLogger(EventProcessor.class);

	/**
	 * Used to join path pieces for getRealPath lookups and queue paths; parseQueuePath has a local
	 * of the same name that holds the separator found in each file name.
	 */
	public String sep = File.separator;
	
	
	/**
	 * Prefix joined directly with an application or distribution-app name to form each URL, for
	 * example server + "sales.r001", so it must already end the way that path join expects.
	 */
	public String server;
	/**
	 * Directory under which createHeaderTextFile writes its <name>_header.txt files; it is created
	 * with mkdirs when missing.
	 */
	public String queuePath;
	public HttpServletRequest request;
	/**
	 * Event key names and values. addEventKeys appends them as plain URL parameters, and
	 * addEventKeysToEmailDistribution appends them as rls_/val_ filter pairs; a null or empty map
	 * adds nothing.
	 */
	public Map<String, String> keyParmsMap;
	/**
	 * Form field values by field name, used for ${name} substitutions, mapped filter parameters
	 * and per-form recipient addresses; replaceSubstitutionsFromFieldMap and addMappedFields skip
	 * their work when it is null.
	 */
	public Map<String, String> fieldMap;
	public ServletContext context;
	/**
	 * Library folder name: picks which mrc_distributions.txt is read and is compared, ignoring
	 * case, with each row's WRKLIB.
	 */
	public String lib;
	/**
	 * Filled by runApplicationMessage with every message whose isGroupedMessage is 1, then sent in
	 * one processMessages call at the end of processApplicationList.
	 */
	public List<ApplicationMessage> groupEmails = new ArrayList<ApplicationMessage>();
	
	/**
	 * Consulted by makeUrlCall only when request is null; when set, it is passed to
	 * URLContent.httpContent in place of a live request.
	 */
	public Map<String,String> requestData;
	
	
	/**
	 * When set, printForTest echoes each log line to it, and it is handed to the MessageProcessor
	 * instances built in processApplicationList and in runApplicationMessage's non-grouped send
	 * path.
	 */
	public PrintWriter writer = null;

	/**
	 * Leaves keyParmsMap, fieldMap and lib unset; since they are public they can be assigned
	 * before processEvent is called.
	 */
	public EventProcessor(String server, String queuePath, HttpServletRequest request, ServletContext context) {
		this.server = server;
		this.queuePath = queuePath;
		this.request = request;
		this.context = context;
	}
	
	/**
	 * Same fields as the six-argument overload below, with the request given before the key map
	 * instead of last.
	 */
	public EventProcessor(String server, String queuePath, HttpServletRequest request, Map<String, String> keyParmsMap, ServletContext context, String library) {
		this.server = server;
		this.queuePath = queuePath;
		this.request = request;
		this.keyParmsMap = keyParmsMap;
		this.context = context;
		this.lib = library;
		
	}
	
	public EventProcessor(String server, String queuePath, Map<String, String> keyParmsMap, ServletContext context, String library, HttpServletRequest request) {
		this.server = server;
		this.queuePath = queuePath;
		this.keyParmsMap = keyParmsMap;
		this.context = context;
		this.lib = library;
		this.request = request;
		
	}
	
	/**
	 * The only constructor that sets fieldMap, which getFormEmailRecipient,
	 * getFormCCEmailRecipient, addMappedFields and replaceSubstitutionsFromFieldMap read.
	 */
	public EventProcessor(String server, String queuePath, Map<String, String> keyParmsMap, ServletContext context, String library, HttpServletRequest request, Map<String, String> fieldMap) {
		this.server = server;
		this.queuePath = queuePath;
		this.keyParmsMap = keyParmsMap;
		this.fieldMap = fieldMap;
		this.context = context;
		this.lib = library;
		this.request = request;
		
	}

	public void setPrintWriter(PrintWriter writer) {
		this.writer = writer;
	}
	
	/**
	 * Entry point for one event name. It reads the table, parses it, and returns quietly when
	 * parsing yields null. Any exception thrown anywhere below, including number parsing in
	 * createApplicationMessage, ends processing of the remaining rows and lands in the catch
	 * block.
	 */
	public void processEvent(String event) {
		
		try {
			String json = getDistributionTable();
			JSONArray applications = getEventsArray(json);
			if (applications == null) { return; }
			processApplicationList(applications, event);																										
		
		}
		catch (Exception e) {
			// The stack trace goes to stderr, while the two log lines below pass through
			// printForTest so they also reach writer when one is set.
			e.printStackTrace();
			// if there's an error, let the user know the event pull did not happen
			log.info(printForTest("An error has occured for task group: " + event + ". As a result, this task group likely did not complete processing. Check the stderr log for the full stack trace."));
			log.info(printForTest("Error for task group " + event + ": " + e.getMessage()));
			// Sends a failure email only when the messaging properties name a task_failure_email
			// address.
			checkSendEmailNotification(event, e);
		}
		
	}
	
	
	/**
	 * Rows are handled in table order. Matching ignores case on both sides, so event "Daily"
	 * matches DISTNAME "DAILY" as long as WRKLIB equals lib regardless of case. counter counts
	 * only the matched rows.
	 */
	public void  processApplicationList(JSONArray applications, String event) {

		Object[] appObjs = applications.toArray();
		int counter = 0;
		boolean sendGroupMessage = false;
		
		for(int i = 0; i < appObjs.length; i++) {
			 
			JSONObject obj = (JSONObject) appObjs[i];
			
			String distname = (String) obj.get("DISTNAME");
			String distLib = (String) obj.get("WRKLIB");
			String group = (String) obj.get("ISGROUP");
			

			// A row with no DISTNAME is skipped before WRKLIB is read, so only matched rows need a
			// WRKLIB value.
			if (distname != null && distname.toLowerCase().equals(event.toLowerCase()) && distLib.toLowerCase().equals(lib.toLowerCase())) {
				counter++;
				log.info(printForTest("Processing message " + counter + " for: " + distname + " in library "  + distLib));
				processApplicationObject(obj);
				
				// we need to know if ANY record has is_group = 1, do not check any value besides the 1
				if (group != null && group.equals("1") ) { sendGroupMessage = true; }
			}
		}

		// The grouped send waits until the loop ends so that every grouped message produced by
		// this event is in groupEmails before processMessages runs.
		if (sendGroupMessage) {
			MessageProcessor proc = new MessageProcessor(context);
			if (writer != null) { proc.setPrintWriter(writer);}
			proc.processMessages(groupEmails);	
		}
		
		log.info(printForTest(counter + " tasks processed for task group " + event));
	}

	/**
	 * appType comes from checkNull and is never null. Type "S" runs the application directly with
	 * no recipient lookup and no mapped parameters; every other type goes through processMessage.
	 */
	public void processApplicationObject(JSONObject obj) {
		
		ApplicationMessage message = createApplicationMessage(obj);
		String appType = message.getAppType();
		if (appType.equals("S")) { runApplicationMessage(message, ""); }
		else { processMessage(message); }
		
	}


	/**
	 * A perEmail of 0 or 2 produces one message for all addresses. Any other value clones the
	 * message once per address, so each copy is given its own recipient, language, filename and
	 * parameters.
	 */
	public void processMessage(ApplicationMessage message) {

		int perEmail = message.getPerEmail();
		List<MessageAddress> addresses = checkDistributionList(message);

		
		// if per email is false, send one message to all addresses. otherwise, split message into separate per address
		if (perEmail == 0 || perEmail == 2) {
			
			String toList = createStringList(addresses);
			toList = getFormEmailRecipient(toList, message);
			
			message.setToList(toList);	

			String ccList = getFormCCEmailRecipient(message);
			message.setCcList(ccList);
			
			// add in filename for 1 file 1 email. This is to prevent same filename from overwriting itself or when the filename
			// has no ${} that allows separation 
			setRandomFilename(message, toList);
			
			log.info(printForTest("Address List for Message: " + toList));
			
			// Takes the parameter string from the first address that carries mapped parameters;
			// that string is used for the single application run below.
			String extraEmailParms = checkForDistParms(addresses);
			
			// static messages are sent without running the application
			if (message.getMessageSource() == 1 || message.getEventid() == 10) { 
				log.info(printForTest("Sending Static Message"));
				MessageProcessor proc = new MessageProcessor(context);
				// A static send skips runApplicationMessage, so the subject goes out without any
				// ${...} substitution.
				message.setNewSubject(message.getSubject());
				proc.processMessage(message, null); 
				return;
				}
			
			runApplicationMessage(message, extraEmailParms);
		}
		else {
			log.info(printForTest("Sending 1 message per address"));
			for (MessageAddress addressObj : addresses) {
				// we need to create a copy of the email object to be serialized
				ApplicationMessage newMessage = (ApplicationMessage) SerializationUtils.clone(message);
				
				// Each clone gets exactly one address, its own language and lib, and its own
				// random filename, so per-address runs share no message state. Clones that are
				// marked as grouped all end up in groupEmails.
				String toList = addressObj.getAddress();
				newMessage.setToList(toList);
				newMessage.setLang(addressObj.getLang());
				newMessage.setLib(lib);
				
				setRandomFilename(newMessage, toList);
				
				// Addresses from addAdditionalAddresses share an empty map and yield "", while
				// distribution-list rows yield their mapped parameters.
				String extraEmailParms = createParmString(addressObj.getExtraParms());
				
				// a static message is sent to this address as it is; other messages run the application per address
				if (newMessage.getMessageSource() == 1 || newMessage.getEventid() == 10)  {
					log.info(printForTest("Sending Static Message"));
					// This MessageProcessor is given no writer, so its own output is not echoed to
					// writer.
					MessageProcessor proc = new MessageProcessor(context);
					String queue = queuePath + sep;
					newMessage.setNewSubject(newMessage.getSubject());
					proc.processMessage(newMessage, null);
					continue;
				}
				else {
					runApplicationMessage(newMessage, extraEmailParms);
				}
			}
		}
	
	}
	
	/**
	 * Has an effect only when perEmail is 2 and an address field name is set; in every other case
	 * toList is returned unchanged. An empty or blank toList receives the field value with no
	 * leading comma.
	 */
	public String getFormEmailRecipient(String toList,ApplicationMessage message) {
		if (message.perEmail == 2) {
			String field = message.getAddressField();
			if (field != null && !field.isEmpty()) {
				String address = this.fieldMap.get(field);
				if (!toList.trim().isEmpty()) { toList += ","; }
				toList += address;
			}
		}
		return toList;
	}
	
	/**
	 * Returns "" unless perEmail is 2 and a CC field name is set; a field that is missing from
	 * fieldMap also gives "".
	 */
	public String getFormCCEmailRecipient(ApplicationMessage message) {
		
		if (message.perEmail == 2) {
			String field = message.getAddressFieldCC();
			if (field != null && !field.isEmpty()) {
				String address = this.fieldMap.get(field);
				if (address == null) { address = ""; }
				return address;
			}
		}
		return "";
	}
	
	/**
	 * Scans addresses in order and stops at the first one whose parameter map is not empty. That
	 * address is removed from the caller's list only when its address text has no "@".
	 */
	public String checkForDistParms(List<MessageAddress> addresses) {
		
		String parms = "";
		MessageAddress removeAddress = new MessageAddress();
		for (MessageAddress address : addresses) {
			Map<Integer,String> parmMap = address.getExtraParms();
			
			if (!parmMap.isEmpty()) {
				parms = createParmString(parmMap);
				removeAddress = address;
				break;
			}
		}
		
		if (removeAddress.getAddress() != null) {
			if (!removeAddress.getAddress().contains("@")) { addresses.remove(removeAddress); }
		}
		return parms;	
	}

	/**
	 * Keys must run 0..size-1, as setApplicationParms builds them, and each value already starts
	 * with "&". For example, {0:"&CUST=5", 1:"&REG=E"} gives "&CUST=5&REG=E".
	 */
	public String createParmString(Map<Integer,String> map) {
			
		StringBuilder parmString = new StringBuilder();
		for (int i = 0; i < map.size(); i++) {
			String parmMapping = map.get(i);
			parmString.append(parmMapping);
		}
		return parmString.toString();
	}
	
	/**
	 * Joins trimmed addresses with commas, for example " a@x " and "b@y" give "a@x,b@y". An entry
	 * with a null address still adds its comma, and an empty list gives "".
	 */
	public String createStringList(List<MessageAddress> addresses) {
		String list = "";
		int count = 0;
		
		for (MessageAddress addressObj : addresses) {
			
			if (count > 0) { 
				list += ","; 
			}
			String address = addressObj.getAddress();
		
			if (address != null) { list += address.trim(); }
			count = 1;
		}
		
		return list;
		
		
	}

	/**
	 * Builds the application URL in a fixed order: stored extra parameters, queue, event keys,
	 * outfmt, run, index, mapped form fields, mapped distribution parameters and filename, then
	 * reqtype/task. It then fills the subject, sender, body and attachment names, calls the URL,
	 * and either sends the message, queues it in groupEmails, or leaves it unsent for saved
	 * output.
	 */
	public void runApplicationMessage(ApplicationMessage message, String extraMappedParms) {
		
		String url = server + message.getApplication();
		String extraParms = message.getExtraParms();
		
		// The stored parameters may begin with "?", which is removed because "?" is added once
		// when the URL is assembled below.
		if (!extraParms.isEmpty() && extraParms.charAt(0) == '?') {
			extraParms = extraParms.substring(1);
		}

		// replaceDateSubstitutions replaces every ${name} with its date value or with "" for names
		// it does not know; replaceSubstitutions then fills whatever ${...} tokens remain from the
		// mapped parameter string.
		extraParms = replaceDateSubstitutions(extraParms);
		extraParms = replaceSubstitutions(extraMappedParms, extraParms);
	
		
		String appType = message.getAppType();
		int isAttachment = message.getIsAttachment();
		String queue = message.getQueue();

		if (!queue.trim().equals("")) {
			extraParms += "&queue=" + queue;
		}

		// if useEventKeys is set, extract key fields from event.
		if (message.getUseEventKeyParms() == 1) {
			// Appends "&slnk=1" followed by each event key as name=value; nothing is added when
			// keyParmsMap is empty.
			extraParms = addEventKeys(extraParms);
		}
	
		if (appType.equals("R")) {
			extraParms += "&outfmt=" + message.getOutfmt();
		}

		// reports and screens are run with run=2 unless a run parameter is already given
		if ((appType.equals("R") || appType.equals("S")) && extraParms.indexOf("run=") < 0) {
			extraParms += "&run=2";
		}
		
		if (message.getEventid() == 11) { extraParms += "&index=1"; }
		String qoramp = "";
		String mappedFields = message.getFilterTargetFieldMap().trim();
		if (!mappedFields.isEmpty()) { 
			// The "&" is added only when something already precedes it, because addMappedFields
			// returns text that starts with "slnk=1" and has no leading separator.
			if (!extraParms.isEmpty()) { qoramp = "&"; }
			extraParms += qoramp;
			extraParms += addMappedFields(mappedFields);
		}
		
		
		
		boolean saveOutput = getSaveOutput(message);
		
		if (!appType.equals("S")) {
			// The mapped distribution parameters each start with "&", so they are appended as they
			// are; screen runs ("S") never receive them.
			extraParms += extraMappedParms; 
			// for attachments or saved output, pass the output filename to the application
			if (isAttachment == 1 || saveOutput) {

				// Both names get an extension from getFilenameExtension. The final name then has
				// its ${...} tokens filled from the parameters built so far. For example, an
				// original name of "sales_${CUST}" with outfmt 11 becomes "sales_${CUST}.pdf", and
				// CUST=5 in the parameters turns it into "sales_5.pdf".
				String filename = message.getRandomFilename();
				filename = getFilenameExtension(message, filename);
				message.setRandomFilename(filename);
				String newFilename = message.getOriginalFilename();;
				newFilename = getFilenameExtension(message, newFilename);
				newFilename = replaceSubstitutions(extraParms, newFilename);
				message.setFinalFilename(newFilename);
				
				String outputFilename = filename;
				// Saved output and grouped messages pass the final name to the application;
				// everything else passes the random name. Either name is URL-encoded because it
				// travels as a query value.
				if (saveOutput || (message.isGroupedMessage == 1 ) ) { outputFilename = newFilename; }
				
				try {
					outputFilename = URLEncoder.encode(outputFilename, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				extraParms += "&filename=" + outputFilename;
			}
		}
		else {
			// for m-Power Screens, let the servlet know we are running without intervention
			extraParms += "&interactive=1";
		}

		// replace any substitutions in the message and subject
		
		String subject = replaceSubstitutions(extraParms, checkNull(message.getSubject()));
		// The subject is filled from the parameters first, and replaceSubstitutions empties any
		// token it cannot find, so the field map only sees what is left. Sender and body below
		// take the field map first, where a missing key leaves its token in place for the
		// parameter pass.
		subject = replaceSubstitutionsFromFieldMap(subject);
		message.setNewSubject(subject);

		String sender = replaceSubstitutionsFromFieldMap(checkNull(message.getSender()));
		sender = replaceSubstitutions(extraParms, sender);
		message.setSender(sender);
		
		String messageBody = replaceSubstitutionsFromFieldMap(checkNull(message.getMessage()));
		messageBody = replaceSubstitutions(extraParms, messageBody);
		message.setMessage(messageBody);
		
		// Attachment names have their queue_ prefixes turned into real directories before
		// substitutions, so ${...} tokens in the file part are filled afterwards.
		String attachmentDocs = parseQueuePath(checkNull(message.getAttachmtDocs()));
		attachmentDocs = replaceSubstitutionsFromFieldMap(attachmentDocs);
		attachmentDocs = replaceSubstitutions(extraParms, attachmentDocs);
		message.setAttachmtDocs(attachmentDocs);

		// do date substitutions
		extraParms = replaceDateSubstitutions(extraParms);
		
		// A second date pass has already run over the parameters, covering tokens that came from
		// the queue, event keys or mapped fields. For message source 3 the task id is then added
		// as reqtype=35&task=<id>.
		if (message.getMessageSource() == 3) {
			if (!extraParms.isEmpty()) { qoramp = "&"; }
			extraParms += qoramp + "reqtype=35&task=" + message.getTaskid();
		}

		// makeUrlCall appends its token with "&" because the URL now contains "?".
		url += "?" + extraParms.trim();
		log.info(printForTest("Executing m-Power Application for messaging and tasks: " + message.getApplication()));
		String content = makeUrlCall(url);
		
		// Without an attachment, the application's response becomes the email body. With one, the
		// stored text is kept and its line breaks become <br/>; replacing "\r\n" first makes a
		// Windows line break give one <br/> rather than two.
		if (message.isAttachment == 0) { message.setMessage(content); }
		else {
			String textMsg = message.getMessage();
			textMsg = StringUtils.replace(textMsg, "\r\n", "<br/>");
			textMsg = StringUtils.replace(textMsg, "\n", "<br/>");
			textMsg = StringUtils.replace(textMsg, "\r", "<br/>");
			message.setMessage(textMsg);
		}

		// A grouped message is not sent here but waits for processApplicationList; saved output
		// that is not grouped is not sent at all by this method.
		if (message.isGroupedMessage  == 1) {
			groupEmails.add(message);
		}
		else if (!saveOutput) {
			MessageProcessor proc = new MessageProcessor(context);
			if (writer != null) { proc.setPrintWriter(writer);}
			proc.processMessage(message, null); 
		} 
		
		
		log.info(printForTest(message.getApplication() + " has finished executing"));
		
	}

	// replace date substitutions such as ${today}
	public String replaceDateSubstitutions(String extraParms) {
		
		List<String> names = new ArrayList<String>();
	
		String pstr1 = ".*?\\$\\{(.+?)\\}.*?";

		Pattern pat1 = Pattern.compile(pstr1);

		Matcher matcher = pat1.matcher(extraParms);

		while (matcher.find()) {
			names.add(matcher.group(1));
		}

		for (String name: names) {

			String value = getDatePart(name);
			String var = "${" + name + "}";
			extraParms = StringUtils.replace(extraParms, var, value);
			
		}
		
		return extraParms;
	}
	
	/**
	 * True when the event id is 8 or 4, or when the message format is 2; runApplicationMessage
	 * uses this to pass the final filename and to skip sending.
	 */
	public boolean getSaveOutput(ApplicationMessage message) {
		
		int type = message.getEventid();
		int oldtype = message.getMessageFormat();
		
		if (type == 8 || type == 4 || oldtype == 2) {
			return true;
		}
		else { return false; }
	}
	
	/**
	 * A name with no dot gets the message's extension, so "report" becomes "report.pdf". A name
	 * ending in ".xls" has every ".xls" occurrence replaced, so "data.xls" becomes "data.xlsx".
	 * Any other dotted name, such as "data.csv", is returned unchanged.
	 */
	public String getFilenameExtension(ApplicationMessage message, String filename) {
		
		String extension = message.getExtension();
		if (filename.indexOf(".") < 0) { filename += extension; }
		else {
			if (filename.endsWith(".xls")) {
				filename = StringUtils.replace(filename, ".xls", ".xlsx");
			}
		}

		return filename;
		
	}

	/**
	 * Math.random gives text such as "0.8123"; dropping the first two characters and prefixing the
	 * app type gives "R8123". With message format 2 the stored original name is used instead, and
	 * for perEmail 1 a name with no ${ gets "_" plus the recipient list so that per-address files
	 * keep different names.
	 */
	public void setRandomFilename(ApplicationMessage message, String emailToList) {
		String random = Double.toString(Math.random());
		random = random.substring(2);
		String originalFilename =  message.getAppType() + random;
		if (message.getMessageFormat() == 2) {
			
			originalFilename = message.getOriginalFilename();
			
			if (message.getPerEmail() == 1) {
				if (!originalFilename.contains("${")) {
					originalFilename += "_" + emailToList;
				}
			}
		}
		message.setRandomFilename(originalFilename);
	}
	
	/**
	 * With message format 2 it only records and returns the final filename, with the same
	 * per-address suffix rule as setRandomFilename, and writes nothing. Otherwise it writes
	 * queuePath/<random>_header.txt with one key=value line per message field and returns the
	 * random name.
	 */
	public String createHeaderTextFile(ApplicationMessage message, String emailToList) {

		String random = Double.toString(Math.random());
		random = random.substring(2);
		String originalFilename =  message.getAppType() + random;

		if (message.getMessageFormat() == 2) {
			originalFilename = message.getFinalFilename();

			if (message.getPerEmail() == 1) {
				if (!originalFilename.contains("${")) {
					originalFilename += "_" + emailToList;
				}
			}
			message.setOriginalFilename(originalFilename);
			return originalFilename;
		}
		
		message.setOriginalFilename(originalFilename);
		
		String path = queuePath;
		String filename = path + sep + originalFilename + "_header.txt";
	
		File f = new File(path);
		log.info(printForTest("Created path folders for message output " + path));
		
		// save off header values to a txt file.  This will be used by a job stream to retrieve values for emailing purposes
		try {
			// create path folders
			f.mkdirs();
			f = new File(filename);
			f.createNewFile();
		} catch (IOException ioe) {
			log.info(printForTest("Error while creating a new empty file :" + ioe));
		}
		
		// Values are written as they are, so a message or subject that contains line breaks
		// spreads over several lines of the header file.
		try (Writer output = new BufferedWriter(new FileWriter(f))) {

			String line = "sender=" + message.getSender() + "\n";
		     output.write(line);
		     
		     line = "message_type=" + Integer.toString(message.getMessageFormat()) + "\n";
		     output.write(line);
		     
		     line = "outfmt=" + Integer.toString(message.getOutfmt()) + "\n";
		     output.write(line);
		     
		     line = "original_filename=" + message.getOriginalFilename() + "\n";
		     output.write(line);
		     
		     line = "new_filename=" + message.getFinalFilename() + "\n";
		     output.write(line);
		     
		     line = "to_list=" + emailToList + "\n";
		     output.write(line);
		     
		     line = "is_attachment=" + Integer.toString(message.getIsAttachment()) +  "\n";
		     output.write(line);
		    
		     line = "subject=" + message.getSubject() + "\n";
		     output.write(line);
		     
		     line = "message=" + message.getMessage() + "\n";
		     output.write(line);
		     
		     line = "attachment_files=" + message.getAttachmtDocs() + "\n"; 
		     output.write(line);
		     output.close();
	    } catch (IOException e1) {e1.printStackTrace();}
		
		
		return originalFilename;
	}
	
	
	/**
	 * Starts with the extra recipients; when no distribution app is set, only those are returned.
	 * Otherwise it builds the list application's URL, and each row of the JSON response becomes an
	 * address with MRCEMAIL, MRCLANG and its own mapped parameter map. A response that does not
	 * parse leaves only the extra recipients.
	 */
	public List<MessageAddress> checkDistributionList(ApplicationMessage message) {
		
		List<MessageAddress> addresses = new ArrayList<MessageAddress>();
		
		// check additional emails custom field
		addAdditionalAddresses(message, addresses);
		
		// check for a lookup distribution list
		
		String distributionApp = message.getDistributionApp();
		if (distributionApp.trim().equals("")) { return addresses; }
		
		String url = server + message.getDistributionApp();
		
		
		String distGroup = message.getDistributionGroup().trim();
		if (!distGroup.equals("")) {


			String qoramp = "&";
			// Each appended piece uses "?" only while the URL has none, so the first addition
			// starts the query and later ones join with "&".
			if (url.indexOf("?") < 0) { qoramp = "?"; }

			url += qoramp +  "slnk=1&EMAILGROUP=" + distGroup;

		}

		// check to see if we are mapping the event keys to the filter
		if (message.getMapKeysToDistList() == 1) {
		
			String qoramp = "&";
			if (url.indexOf("?") < 0) { qoramp = "?"; }
			// The returned text begins with "&", for example "&rls_CUST=EQ&val_CUST=5" for key
			// CUST=5; with no keys only the separator is added.
			url += qoramp + addEventKeysToEmailDistribution("");
			
		}

		String mappedFields =  message.getFilterDistFieldMap().trim();
		if (!mappedFields.isEmpty()) {
			String qoramp = "&";
			if (url.indexOf("?") < 0) { qoramp = "?"; }
			url += qoramp;
			url += addMappedFields(mappedFields);
		}
		
		
		// add in any other filter parameters
		String extraDistParms = message.getExtraDistParms();
		if (!extraDistParms.trim().equals("")) { 
			String qoramp = "&";
			if (url.indexOf("?") < 0) { qoramp = "?"; }
			// Every "?" in the stored extra distribution parameters is removed, not only a leading
			// one.
			extraDistParms = extraDistParms.replace("?","");
			url += qoramp + extraDistParms; 
		}
		

		log.info(printForTest("Get Address Distribution List from : " + message.getDistributionApp()));
		String json = makeUrlCall(url);
		JSONArray addrs = getEventsArray(json);
		if (addrs == null) { return addresses; }
		
		Object[] appObjs = addrs.toArray();
		
		for(int i = 0; i < appObjs.length; i++) {
			 
			MessageAddress address = new MessageAddress();
			JSONObject obj = (JSONObject) appObjs[i];
			
			address.setAddress(checkNull((String) obj.get("MRCEMAIL")));
			address.setLang(checkNull((String) obj.get("MRCLANG")));
			
			address = setApplicationParms(message, address, obj);
			
			addresses.add(address);
		}
		
		return addresses;
		
	}

	/**
	 * Splits on commas without trimming, so "a@x, b@y" gives "a@x" and " b@y"; createStringList
	 * trims them later. All of these addresses share one empty map, so checkForDistParms passes
	 * over them.
	 */
	public void addAdditionalAddresses(ApplicationMessage message, List<MessageAddress> addresses) {
		
		String extraRecip = message.getExtraRecipients();
		if (extraRecip.trim().equals("")) { return; }
		
		String[] addlAddresses  = message.getExtraRecipients().split(",");
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		
		for (int i = 0; i < addlAddresses.length; i++) {
			
			MessageAddress address = new MessageAddress();
			
			address.setAddress(addlAddresses[i]);
			address.setExtraParms(map);
			addresses.add(address);
			
		}		
	}

	/**
	 * DISTAPPPARM holds comma-separated target=column pairs. "CUST=CUSNO,REG=REGION" with a row
	 * holding CUSNO "5" and REGION "E W" gives {0:"&CUST=5", 1:"&REG=E+W"}, because URLEncoder
	 * turns a space into "+". A missing column gives an empty value, as in "&CUST=". The keys run
	 * 0 upward, which createParmString relies on.
	 */
	public MessageAddress setApplicationParms(ApplicationMessage message, MessageAddress address, JSONObject obj) {

		HashMap<Integer, String> map = new HashMap<Integer,String>();
		String parmMapping = message.getDistributionParmMaps();
		if (parmMapping.trim().equals("")) { 
			address.setExtraParms(map);
			return address;
		}
		
		String[] pairs = parmMapping.split(",");

		for (int i = 0; i < pairs.length; i++) {
			
			String[] mapping = pairs[i].split("=");
			String value = checkNull((String) obj.get(mapping[1]));
			String urlParm = "";
			
			try {
				String fld = URLEncoder.encode(mapping[0], "UTF-8");
				String val = URLEncoder.encode(value, "UTF-8");
				
				urlParm = "&" + fld + "=" + val;
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			map.put(i, urlParm);
		}
		
		address.setExtraParms(map);
		return address;
	}
	
	
	/**
	 * Missing text columns become "". The application name is DICTIONARY + "." + APP, so "sales"
	 * and "r001" give "sales.r001". MSGTYPE, PEREMAIL, ISATTACHMENT, MAPEVTKEYS, OUTFMT, MSGSRC
	 * and MAPDISTKEY go straight to Integer.parseInt, so a missing or non-numeric value throws and
	 * processEvent's catch ends the event.
	 */
	public ApplicationMessage createApplicationMessage(JSONObject obj) {
		
		ApplicationMessage message = new ApplicationMessage();
		
		String dict = checkNull((String) obj.get("DICTIONARY"));
		String app = checkNull((String) obj.get("APP"));
		app = dict + "." + app;
		message.setApplication(app);
		
		String appType = checkNull((String) obj.get("APPTYPE"));
		message.setAppType(appType);
		
		String sender = checkNull((String) obj.get("SENDER"));
		message.setSender(sender);
		
		String extraParms = checkNull((String) obj.get("EXTRAPARMS"));
		message.setExtraParms(extraParms);
		
		String lookupList = checkNull((String) obj.get("DISTAPP"));
		message.setDistributionApp(lookupList);
		
		String addlEmails  = checkNull((String) obj.get("ADDLEMAIL"));
		message.setExtraRecipients(addlEmails);
		
		String group = checkNull((String) obj.get("DISTGROUP"));
		message.setDistributionGroup(group);
		
		String distParms = checkNull((String) obj.get("DISTAPPPARM"));
		message.setDistributionParmMaps(distParms);
		
		int msgType = Integer.parseInt((String) obj.get("MSGTYPE"));
		message.setMessageFormat(msgType);

		String originalFilename = checkNull((String) obj.get("FILENAME"));
		message.setOriginalFilename(originalFilename);

		String subject = checkNull((String) obj.get("SUBJECT"));
		message.setSubject(subject);

		String messageText = checkNull((String) obj.get("MESSAGE"));
		message.setMessage(messageText);
		
		String queue = checkNull((String) obj.get("QUEUE"));
		message.setQueue(queue);

		int perEmail = Integer.parseInt((String) obj.get("PEREMAIL"));
		message.setPerEmail(perEmail);
		
		int isAttachment = Integer.parseInt((String) obj.get("ISATTACHMENT"));
		message.setIsAttachment(isAttachment);

		int useKeys = Integer.parseInt((String) obj.get("MAPEVTKEYS"));
		message.setUseEventKeyParms(useKeys);
		
		int outfmt = Integer.parseInt((String) obj.get("OUTFMT"));
		message.setOutfmt(outfmt);
		
		// The extension follows the output format, so OUTFMT 11 makes later filenames end in
		// ".pdf".
		String fileExtension = getExtension(outfmt);
		message.setExtension(fileExtension);

		int msgSource = Integer.parseInt((String) obj.get("MSGSRC"));
		message.setMessageSource(msgSource);

		int mapDistKey = Integer.parseInt((String) obj.get("MAPDISTKEY"));
		message.setMapKeysToDistList(mapDistKey);
		
		String extraDistParms = checkNull((String) obj.get("EXTDSTPARM")); 
		message.setExtraDistParms(extraDistParms);
		
		// EVENTID, TESTMODE and ISGROUP pass through checkZero, so a missing or empty value
		// becomes 0.
		int eventID = Integer.parseInt(checkZero((String) obj.get("EVENTID")));
		message.setEventid(eventID);

		String targetAppFieldMap = checkNull((String) obj.get("FORMAPPPRM"));
		message.setFilterTargetFieldMap(targetAppFieldMap);
		
		String docs = checkNull((String) obj.get("ATTCHMNT"));
		message.setAttachmtDocs(docs);
		
		String addressField  = checkNull((String) obj.get("ADDRFLD"));
		message.setAddressField(addressField);
		
		String addressFieldCC  = checkNull((String) obj.get("EMLADRFLDCC"));
		message.setAddressFieldCC(addressFieldCC);
		
		String distFieldMap = checkNull((String) obj.get("FORMDIST"));
		message.setFilterDistFieldMap(distFieldMap);
		
		int testmode = Integer.parseInt(checkZero((String) obj.get("TESTMODE")));
		message.setTestmode(testmode);
		
		String testemail = checkNull((String) obj.get("TESTEMAIL"));
		message.setTestemail(testemail);
		
		int isGroup = Integer.parseInt(checkZero((String) obj.get("ISGROUP")));
		message.setIsGroupedMessage(isGroup);
		
		String id = checkNull((String) obj.get("APPID"));
		message.setTaskid(id);
		
		return message;
		
	}

	/**
	 * Only null and "" become "0"; blank text such as " " is returned unchanged and still fails
	 * Integer.parseInt.
	 */
	public String checkZero(String str) {

		if(str == null || str.isEmpty()) { return "0"; }
		return str;
	}
	
	/**
	 * A ParseException is logged directly rather than through printForTest, so it is not echoed to
	 * writer, and the method returns null. A valid JSON value that is not an array fails the cast
	 * and throws to the caller.
	 */
	public JSONArray getEventsArray(String json) {
		
		JSONParser parser = new JSONParser();
		 
		try {
 
			Object obj = parser.parse(json);
			return (JSONArray) obj;
			
		} catch (ParseException e) {
			log.info("Could not parse Email Addresses from distribution list response. Response from server was: " + json);
			e.printStackTrace();
			return null;
		}
		
	}

	
	
	/**
	 * The file is read line by line and rejoined with "\r\n". When the file is missing or
	 * unreadable, the stack trace is printed and whatever was read so far is returned, which is ""
	 * for a missing file.
	 */
	public String getDistributionTable() {

		String content = "";
		
		String distributionsPath = context.getRealPath("/WEB-INF" + sep + "classes" + sep + this.lib + sep + "mrc_distributions.txt");
		
		File f = new File(distributionsPath);
		StringBuffer sb = new StringBuffer();
		
		try {
			FileReader is = new FileReader(f);
			BufferedReader in = new BufferedReader(is);
			String line = ""; 

			while ((line = in.readLine()) != null) {
					sb.append(line);
					sb.append("\r\n");
			}

			in.close();
		}
		 catch (FileNotFoundException e) {
			e.printStackTrace();
			
		}
	    catch (IOException e) {
			e.printStackTrace();
		}
	   
		content = sb.toString();
		return content;
	}

	
	/**
	 * Maps an output-format code to a file extension: 0 and 1 give ".html", 11 ".pdf", 12 ".csv",
	 * 13 and 15 ".xlsx", and 14 or any other value ".txt".
	 */
	public String getExtension(int appType) {

		if (appType == 0) { return ".html"; }
		if (appType == 1) { return ".html"; }
		if (appType == 11) { return ".pdf"; }
		if (appType == 12) { return ".csv"; }
		if (appType == 13 || appType == 15) { return ".xlsx"; }
		if (appType == 14) { return ".txt"; }

		return ".txt";
	}

	/**
	 * Every call adds a fresh mrc_sec_val token, joined with "&" when the URL already has a query
	 * and with "?" otherwise. The logged URL goes through Util.scrubForLogging. A live request
	 * takes priority, then requestData, then a plain call.
	 */
	public String makeUrlCall(String url) {
		
		String token = EncryptionUtil.createToken(); 
		String urlJoin = "?"; 
		if (url.contains("?")) { urlJoin = "&"; } 
		url = url + urlJoin + "mrc_sec_val=" + token; 
		
		log.info(printForTest("Messaging: call " + Util.scrubForLogging(url)));
		String content = "";
	
		
		// when a request is available, the call is made through it
		if (request != null) {
			content = MrcAppContent.get(request, url);
			return content;
		}

		// use the stored request data when it is set
		if (requestData != null) { content = URLContent.httpContent(requestData, url); }
		else if (request == null) { content = URLContent.httpContent(url); }
		else { content = URLContent.httpContent(url, request); }
	
		return content;
	}

	public String checkNull(String str) {
		 
		if (str == null) { return ""; }
		return str;
		
	}

	
	// Add the keys and parameters from the event program.
	public String addEventKeys(String extraParms) {

		// Returns the input unchanged when there are no keys; otherwise appends "&slnk=1" and then
		// each key, encoded, so {CUST:"5"} adds "&slnk=1&CUST=5" in map iteration order.
		if (this.keyParmsMap == null || this.keyParmsMap.size() == 0) { return extraParms; }
		extraParms += "&slnk=1";

		for (Map.Entry<String, String> entry : this.keyParmsMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			try {
				key = URLEncoder.encode(key, "UTF-8");
				extraParms += "&" + key + "=" + URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return extraParms;
	}
	
	/**
	 * Mappings are target=field pairs, and each value is read from fieldMap. "CUST=custno" with
	 * custno "5" gives "slnk=1&CUST=5"; a missing field gives "CUST=". A pair that throws adds
	 * nothing, and an empty or null fieldMap gives "".
	 */
	public String addMappedFields(String mappings) {
		String parmString = "";
		if (this.fieldMap == null || this.fieldMap.size() == 0) { return parmString; }
		parmString += "slnk=1";
		String[] pairs = mappings.split(",");
		for (int i = 0; i < pairs.length; i++) {
			String urlParm = "";
			try {
				
				String[] mapping = pairs[i].split("=");
				String value = this.fieldMap.get(mapping[1]);

				String fld = URLEncoder.encode(mapping[0], "UTF-8");
				if (value == null) { value = ""; }
				String val = URLEncoder.encode(value, "UTF-8");
				urlParm = "&" + fld + "=" + val;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) { e.printStackTrace(); }
			parmString += urlParm;
		}
		return parmString;
	}
	
	public String addEventKeysToEmailDistribution(String extraParms) {

		// Unlike addEventKeys, no slnk=1 is added; each key becomes an equality filter pair.
		if (this.keyParmsMap == null || this.keyParmsMap.size() == 0) { return extraParms; }
		
		for (Map.Entry<String, String> entry : this.keyParmsMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			try {
				key = URLEncoder.encode(key, "UTF-8");
				extraParms += "&rls_" + key + "=EQ" + "&val_" + key + "=" + URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return extraParms;
	}


	/**
	 * Returns its argument so that calls can be nested inside log.info while still echoing to
	 * writer.
	 */
	public String printForTest(String loginfo) {

		if (writer != null) {
			writer.println(loginfo);
		}

		return loginfo;
	}
	
	/**
	 * filename is the template and searchStr is a query string. Each ${name} other than timestamp
	 * and datestamp is looked up with value, replaced with "" when absent, and URL-decoded first.
	 * For example, "a=1&CUST=ACME%20CO" with "${CUST}.pdf" gives "ACME CO.pdf". The timestamp
	 * tokens are left for Util.addTimestampToString.
	 */
	public String replaceSubstitutions(String searchStr, String filename) {
		
		String val0 = filename;
		
		List<String> names = new ArrayList<String>();

		String pstr1 = ".*?\\$\\{(.+?)\\}.*?";

		Pattern pat1 = Pattern.compile(pstr1);

		Matcher matcher = pat1.matcher(filename);

		while (matcher.find()) {
			names.add(matcher.group(1));
		}
		
		for (String name: names) {

			if (!name.equals("timestamp") && !name.equals("datestamp")) {
				
				String value = value(searchStr, name);

				value = value == null ? "" : value;
				
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	
				String var = "${" + name + "}";
				
				val0 = StringUtils.replace(val0, var, value);
	
			}
			
		}

		val0 = Util.addTimestampToString(val0);
		
		return val0;
	}
	
	/**
	 * Finds the first name=value in str, where the value stops at the next "&" or the end of the
	 * string; "&a=1&CUST=5&b=2" with CUST gives "5". It returns null when no match is found. The
	 * name is placed into the pattern as it is.
	 */
	public String value(String str, String name) {
		
		String value = null;
		String pstr2 = ".*?" + name + "=(.*?)(&|$)";
		Pattern pat2 = Pattern.compile(pstr2);
		Matcher matcher = pat2.matcher(str);

		if (matcher.find()) {
			value = matcher.group(1);
		}
		
		return value;
	}

	/**
	 * Names are case-sensitive, so "Today" falls through to "". Keywords read through daysToRange2
	 * or epochDaysToRange2 return the first element of the array; the rest return daysToRange's
	 * string as it is.
	 */
	public static String getDatePart(String datePartName) {
		String datePartValue = "";
		switch (datePartName) {
		case "today":
			String range[] = SqlUtil.daysToRange2("", "D1", null, "");
			datePartValue = range[0];
			break;
		case "yesterday":
			String yesterdayRange[] = SqlUtil.daysToRange2("", "D2", null, "");
			datePartValue = yesterdayRange[0];
			break;

		case "thisweek":
			datePartValue = SqlUtil.daysToRange("", "W1", null, "");
			break;
			
		case "thisweektodate":
			datePartValue = SqlUtil.daysToRange("", "W2", null, "");
			break;
			
		case "lastweektodate":
			datePartValue = SqlUtil.daysToRange("", "W4", null, "");
			break;
			
		case "lastweek":
			datePartValue = SqlUtil.daysToRange("", "W3", null, "");
			break;
			
		case "thismonth":
			datePartValue = SqlUtil.daysToRange("", "M1", null, "");
			break;
			
		case "thismonthtodate":
			datePartValue = SqlUtil.daysToRange("", "M2", null, "");
			break;
			
		case "lastmonth":
			datePartValue = SqlUtil.daysToRange("", "M3", null, "");
			break;
			
		case "lastmonthtodate":
			datePartValue = SqlUtil.daysToRange("", "M4", null, "");
			break;
			
		case "thisquarter":
			datePartValue = SqlUtil.daysToRange("", "Q5", null, "");
			break;
			
		case "lastquarter":
			datePartValue = SqlUtil.daysToRange("", "Q7", null, "");
			break;
			
		case "thisquarterfiscal":
			datePartValue = SqlUtil.daysToRange("", "Q1", null, "");
			break;
			
		case "lastquarterfiscal":
			datePartValue = SqlUtil.daysToRange("", "Q3", null, "");
			break;
			
		case "thisyear":
			datePartValue = SqlUtil.daysToRange("", "Z1", null, "");
			break;
			
		case "firstofyear":
			String firstofyearAry[] = SqlUtil.daysToRange2("", "Z1", null, "");
			datePartValue = firstofyearAry[0];
			break;
			
		case "lastyear":
			datePartValue = SqlUtil.daysToRange("", "Z3", null, "");
			break;
			
		case "thisyeartodate":
			datePartValue = SqlUtil.daysToRange("", "Z2", null, "");
			break;
			
		case "lastyeartodate":
			datePartValue = SqlUtil.daysToRange("", "Z4", null, "");
			break;
			
		case "thisyearfiscal":
			datePartValue = SqlUtil.daysToRange("", "Y1", null, "");
			break;
			
		case "lastyearfiscal":
			datePartValue = SqlUtil.daysToRange("", "Y3", null, "");
			break;
			
		case "thisyearfiscaltodate":
			datePartValue = SqlUtil.daysToRange("", "Y2", null, "");
			break;
			
		case "lastyearfiscaltodate":
			datePartValue = SqlUtil.daysToRange("", "Y4", null, "");
			break;
			
		case "tomorrow":
			String trange[] = SqlUtil.daysToRange2("", "T1", null, "");
			datePartValue = trange[0];
			break;	
		
		case "nextweek":
			datePartValue = SqlUtil.daysToRange("", "W5", null, "");
			break;
					
		case "nextmonth":
			datePartValue = SqlUtil.daysToRange("", "M6", null, "");
			break;
					
		case "nextyear":
			datePartValue = SqlUtil.daysToRange("", "Y5", null, "");
			break;
		case "yesterdayEpoch":
			String eYesterdayRange[] = SqlUtil.epochDaysToRange2("", "D2", null, "");
			datePartValue = eYesterdayRange[0];
			break;
		case "todayEpoch":
			String eTodayRange[] = SqlUtil.epochDaysToRange2("", "D1", null, "");
			datePartValue = eTodayRange[0];
			break;
		case "lastmonthday1Epoch":
			String lastMonthFirstDayRange[] = SqlUtil.epochDaysToRange2("", "M8", null, "");
			datePartValue = lastMonthFirstDayRange[0];
			break;
		case "thismonthday1Epoch":
			String thisMonthFirstDayRange[] = SqlUtil.epochDaysToRange2("", "M9", null, "");
			datePartValue = thisMonthFirstDayRange[0];
			break;	
		default:
			datePartValue = "";
			break;
		}
		return datePartValue;
	}

	/**
	 * Splits a comma list of file paths. For a path that contains "queue_" and a "/" (checked
	 * before "\"), the queue name is the text between "queue_" and the first separator. For
	 * example, "queue_out/a.pdf" has "queue_out" replaced by MessageUtil.getQueueFromFile("out",
	 * 0, context). Paths without both are kept as they are, and "" comes back as "".
	 */
	public String parseQueuePath(String attachmentDocStr) {
		
		String[] files = attachmentDocStr.split(",");
		String newAttachmentDocStr = "";
		
		for( String file : files) {
			
			String fileName = file;
			String origFilename = file;
			String directory = context.getRealPath("/job_streams" + this.sep + "attachments");
			String queueKeyword = "queue_";
			int hasQueue = fileName.indexOf(queueKeyword);
			
			String sep = fileName.contains("/") ? "/" : 
									  fileName.contains("\\") ? "\\" : "";
			
			// if path contains the keyword queue_, get the queue from the file name and translate it to the queue from the queue control file
			if (hasQueue > -1 && !sep.isEmpty()) {
				
				int firstSepPos = fileName.indexOf(sep);
				int sepPos = fileName.lastIndexOf(sep);
				String queue = fileName.substring(hasQueue + queueKeyword.length(), firstSepPos);
				directory = MessageUtil.getQueueFromFile(queue, 0, context);
				fileName = StringUtils.replace(fileName, queueKeyword + queue, directory);
			}
			
			newAttachmentDocStr += (newAttachmentDocStr.isEmpty() ? "" : ",") + fileName;
		}
	
		
		return newAttachmentDocStr;
	}

	/**
	 * Returns the input untouched, with no timestamp handling, when fieldMap is null. A name
	 * missing from the map leaves its ${name} token in place, because StringUtils.replace returns
	 * the text unchanged for a null replacement.
	 */
	public String replaceSubstitutionsFromFieldMap(String searchStr) {
		
		// if we passed in a map replacement field for the substitutions, replace the substitutions here
		
		if (fieldMap == null) { return searchStr; }
		
		String val0 = searchStr;
		
		List<String> names = new ArrayList<String>();

		String pstr1 = ".*?\\$\\{(.+?)\\}.*?";

		Pattern pat1 = Pattern.compile(pstr1);

		Matcher matcher = pat1.matcher(searchStr);

		while (matcher.find()) {
			names.add(matcher.group(1));
		}
		
		for (String name: names) {

			if (!name.equals("timestamp") && !name.equals("datestamp")) {
				
				String value = this.fieldMap.get(name);
				String var = "${" + name + "}";
				val0 = StringUtils.replace(val0, var, value);
	
			}
			
		}

		val0 = Util.addTimestampToString(val0);
		
		return val0;
		
	}

	/*
	* Use the messaging properties to send a notification to the address in the "task_failure_email" property
	* if an exception occurs during processing of an event pull. Uses the default email properties.
	*/
	public void checkSendEmailNotification(String event, Exception e) {
		PropertiesConfiguration messagingProperties = MessageProcessor.getGlobalProperties(context);
		if(messagingProperties == null) { return; }
		String sendFailureNotificationEmailAddress = messagingProperties.getString("task_failure_email");
		if(sendFailureNotificationEmailAddress != null && !sendFailureNotificationEmailAddress.isEmpty()) {
			String subject = "Task group " + event + " failed to complete";
			String message = "The task failed to complete processing due to the following error: " + e.getMessage() + ". Consult the Tomcat log files for additional information.";
			sendEmail(sendFailureNotificationEmailAddress, subject, message, messagingProperties);
		}
	}
	
	/*
	* Sends an email directly using the mail settings from the messaging properties.
	*/
	public static void sendEmail(String toEmail, String subj, String text, PropertiesConfiguration messagingProperties) {

		String msg = null;
		List<String> tolist = new ArrayList<String>();
		List<String> ccList = new ArrayList<String>();
		tolist.add(toEmail);
		String type = "text/html";

		String mailServer = messagingProperties.getString("email_server");
		String emailSender = messagingProperties.getString("email_sender");
		String emailUser = messagingProperties.getString("email_user");
		String emailPassword = messagingProperties.getString("email_password");
		String emailOther = messagingProperties.getString("email_other");
		 
		 if (mailServer == null) { 
			 log.info("Mail server not configured, can not send task failure notification");
			 return;
		}
 		 
		if (emailPassword != null && !emailPassword.isEmpty()) {
			EmailSSL mail = new EmailSSL(mailServer);
			msg = mail.send(emailSender, tolist, ccList, text, "", subj, text, type, false,
					emailUser, emailPassword, emailOther);
		}
		else {
			Email mail = new Email(mailServer);
			msg = mail.send(emailSender, tolist, ccList, text, "", subj, text, type, false);
		}
		
		if (msg != null) {
			log.info(msg);
			return;
		}

	}

	
	/**
	 * Prints the four epoch-based date parts to standard output.
	 */
	public static void main (String[] args){
		String epoch = getDatePart("yesterdayEpoch");
		System.out.println(epoch);
		epoch = getDatePart("todayEpoch");
		System.out.println(epoch);
		epoch = getDatePart("lastmonthday1Epoch");
		System.out.println(epoch);
		epoch = getDatePart("thismonthday1Epoch");
		System.out.println(epoch);
		System.out.println("test");
	}
	
	
}
