package com.jaldelor.workflow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldelor.airuntime.GeneratedDocument;
import com.jaldelor.http.Constants;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.UserInfo;
import com.jaldelor.http.security.sso.TripleDES;
import com.jaldelor.language.LangUtil;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.logicalruntime.BusinessRules;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.menuing.UserConfig;
import com.jaldelor.messaging.EmailAttachment;
import com.jaldelor.messaging.MessageProcessor;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.messaging.SMSText;
import com.jaldelor.messaging.SendMessage;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.FieldRet;
import com.jaldelor.oauth2.OAuth2TokenStore;
import com.jaldelor.report.output.Email;
import com.jaldelor.report.output.EmailSSL;
import com.jaldelor.util.OpenHtmlToPdf;
import com.jaldelor.webservice.ServiceEndpoint;
import com.jaldelor.webservice.WebServiceConfig;
import com.jaldelor.webservice.WebServiceUtil;
import com.jaldelor.webservicev2.HttpApiException;
import com.jaldelor.webservicev2.ServiceEndpointConfig;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs an action associated to a rule. 
 *
 */
public class RuleAction {
	private ServletContext context;
	private HttpServletRequest request;
	private HttpServletResponse response;
	private PageAttrGrid attrmnt;
	private String lib;
	private String actionMode;
	private UserInfo info;
	private BusinessRules businessRules;
	/**
	 * Must be set whenever isGrid is true: field values, set values and errors then go to this row
	 * instead of the form.
	 */
	public  FieldMnt row;  //current row for Grid processing.
	public FieldMnt origRow;  //the original row
	public  boolean isGrid;
	public boolean isAssistantInitiated;
	
	public static final String LOOKUP_DATA_SES_ROOT="lookup-records-in-session-";
	public static final String LOOKUP_DATA_SES_ROOT_ONE_ROW="lookup-records-in-session-one-row";
	
	public static final String ACTION_TYPE_ERR="errorMessage";	
	public static final String ACTION_TYPE_ABORT_LLM="abortLLMProcessing";
	public static final String ACTION_TYPE_ASSISTANT="assistant";
	public static final String ACTION_TYPE_TASK="task";
	public static final String ACTION_TYPE_LOOKUP="lookup";
	public static final String ACTION_TYPE_WRITE_RCD="writeRecord";
	public static final String ACTION_TYPE_REDIRECT="redirect";
	public static final String ACTION_TYPE_EMAIL="email";
	public static final String ACTION_TYPE_SMSTEXT="smsText";
	public static final String ACTION_TYPE_API="api";
	public static final String ACTION_TYPE_SET_VALUE="setFieldValue";
	public static final String ACTION_TYPE_SET_VALUE_INIT="setFieldValueOnInit";
	public static final String ACTION_TYPE_GRID_AFTER_ROW_PROCESSING="gridAfterRowActions";
	public static final String ACTION_TYPE_DOCUMENT_OUTPUT="documentOutput";
	public static final String MRC_CURRENT_DATE = "mrc_current_date";
	private static final Logger log = LogManager.getLogger(RuleAction.class);


	/**
	 * BusinessRules is filled before anything else so every action can use it. Building this
	 * object also creates and stores a session visitor when none exists.
	 */
	public RuleAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, ServletContext context, String lib, String actionMode, boolean isAssistantInitiated) {
		this.request = request;
		this.response = response;
		this.attrmnt = attrmnt;
		this.context = context;
		this.lib = lib;
		this.actionMode = actionMode;
		this.isAssistantInitiated = isAssistantInitiated;
		this.businessRules = new BusinessRules();
		this.businessRules.setValues(this.request, this.response, this.attrmnt, this.context, this.lib);

		HttpSession session = request.getSession();
		UserInfo userInfo = (UserInfo) session.getAttribute("user_info");
		Visitor visitor = getVisitor();
		// Without a session user_info, the user is built from the visitor so variable lookups
		// still have a source.
		if (userInfo == null) {
			userInfo = new UserInfo(visitor);
		}
		this.info = userInfo;
	}
	
	/**
	 * Action type must be non-null, since a string switch throws on null. "assistant" runs the
	 * lookup path; the on-init and grid-after-row types fall into default and are only logged.
	 * Always returns null.
	 */
	public String doAction(Action action) {	
		String __actionType = action.getActionType();

		switch (__actionType) {   // comparing string here
			case ACTION_TYPE_ERR: errorMessage(action); break;
			case ACTION_TYPE_ABORT_LLM: abortLLMProcessing(action); break;
			case ACTION_TYPE_TASK: task(action); break;
			case ACTION_TYPE_ASSISTANT:
			case ACTION_TYPE_LOOKUP: lookup(action);  break;
			case ACTION_TYPE_WRITE_RCD: writeRecord(action); break;
			case ACTION_TYPE_REDIRECT: redirect(action); break;
			case ACTION_TYPE_EMAIL: email(action);break;
			case ACTION_TYPE_SMSTEXT: sms(action);break;
			case ACTION_TYPE_API: api(action); break;
			case ACTION_TYPE_SET_VALUE : setFieldValue(action); break;
			case ACTION_TYPE_DOCUMENT_OUTPUT: documentOutput(action); break;
			default: log.info("unknonw action type: " + __actionType); break;
		}

		return null;
	}

	/**
	 * Error field must be non-null; an empty one sets only the form message.
	 */
	public void errorMessage(Action action) {
		String __message = action.getErrorValue();
		__message = TranslationStore.translateText(__message, attrmnt.getAttr().getLocale(), attrmnt.getAttr().getOrigLibrary());
		__message = checkVariables(__message);
		
		String __errorField = action.getErrorField();
		attrmnt.setMessage(__message);
		attrmnt.getAttr().setMessage(__message);
		attrmnt.hasFormError = true;

		if (!__errorField.isEmpty()) {
			String __fieldname = fieldName(__errorField);
			List<AppFieldMnt> fields = attrmnt.getAppfieldsMnt();
			AppFieldMnt __field = AppFieldMnt.fieldFromList(__fieldname, fields);
			__field.editError = __message;
			attrmnt.getAttr().getErrors().put(__fieldname, __message);
			// In grid mode the error is also kept on the current row and the form shows a generic
			// message instead.
			if (isGrid) {
				row.setMsg(__fieldname, __message);  //add in error message by field name for current row
				attrmnt.getAttr().setMessage("Please fix the errors found below");
			}
		}
	
		log.info(attrmnt.getAttr().getApp() + ", Workflow returning error message to form: " + __message);
	}
	
	public void abortLLMProcessing(Action action) {

		String __message = action.getLlmMessage();
		__message = TranslationStore.translateText(__message, attrmnt.getAttr().getLocale(), attrmnt.getAttr().getOrigLibrary());
		__message = checkVariables(__message);
		
		attrmnt.setLlmResponse(__message);

		attrmnt.setReturnLLMMessage(true);
		
		log.info("Workflow abort LLM call chaing, returning LLM message");
		
	}
	
	public  String lookup(Action action) {
		List<String> __lookupParms = action.getLookupParms();
		String __lookup;
		__lookup = action.getLookup();

		callLookup(__lookup, __lookupParms, action); 
		
		log.info("---->lookup done: " + __lookup);
		return null;
	}
	
	/**
	 * Only the first field whose alias matches is set; no match changes nothing. The date token is
	 * replaced before variables using the field's own date format.
	 */
	public  String setFieldValue(Action action) {
		String __fieldname = action.getSetFieldName();
		String __fieldvalue = action.getSetFieldValue();
		__fieldname = fieldName(__fieldname);

		List <AppFieldMnt> __appfieldsMnt = attrmnt.getAppfieldsMnt();
	
		for (AppFieldMnt field: __appfieldsMnt) {
			
			 if (field.nameAlias().equals(__fieldname)) {
				__fieldvalue = checkForDate(__fieldvalue, field.getAppField().datefmt) ;
				__fieldvalue = checkVariables(__fieldvalue); 

				if (!isGrid) {
					field.workflowOverrideValue = __fieldvalue;
				}

				if (isGrid) {
					row.setValue(__fieldname, __fieldvalue);
					
				}

				String __logVal = __fieldvalue;

				if (__logVal != null && __logVal.length() > 100) {
					__logVal = __logVal.substring(0,100);
				}

				log.info("Workflow setting field " + __fieldname + " to  value: " +  __logVal);
				
				break;
			 }
			  
		 }
	
		return null;
	}

	public String redirect(Action action) {
		String __parms = urlParms(action.getRedirectParms()); 
		String __url = checkVariables(action.getRedirectUrl()); 

		// Example: "/app?x=1" with parms "a=b" becomes "/app?x=1&a=b"; without parms the URL is
		// left as is.
		__url = __url + (__parms.isEmpty()?"":(__url.contains("?")?"&":"?"));
		__url = __url + (__parms.isEmpty()?"":__parms);

		try {
			response.sendRedirect(__url);
			// Only marked redirected when sendRedirect did not throw.
			attrmnt.redirected = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		log.info("Workflow redirecting application to: " +  __url);
		
		return null;
	}
	
	public String writeRecord(Action action) {
		String __parms = urlParms(action.getMaintainerParms()); 
		String __url = action.getMaintainer(); 

		// Example: "lib.app" with parms "a=b" becomes "lib.app?&one_step=1&work_with=2&a=b";
		// existing one_step or work_with text suppresses its default.
		__url = __url + (__url.contains("?")?"":"?");
		__url = __url + (__url.contains("one_step")?"":"&one_step=1");
		__url = __url + (__url.contains("work_with")?"":"&work_with=2");
		__url = __url + (__parms.isEmpty()?"":"&" + __parms);

		businessRules.callMaintainer(__url);

		log.info("Workflow writing record via maintainer: " + __url);

		return null;
	}

	public  String task(Action action) {
		String taskGroup = action.getTaskGroup();  
		
		Map<String, String> map = new HashMap<String, String>();
		String value;
		String name;
		SendMessage message;
		List<String> parms = action.getTaskGroupParms();
		
		for (String __parm: parms) {
			name = fieldName(__parm);
			// The value is the whole parm string after substitution, keyed by its field name.
			value = checkVariables(__parm);  
			map.put(name, value);
		}
		
		message = new SendMessage(request, context, lib, map);
		message.send(taskGroup, map, null);
		
		log.info(attrmnt.getAttr().getApp() + ", workflow called task: " + taskGroup + " with parms: " + map.toString());
		return null;
	}
	
	public String email(Action action) {
		String __from = action.getEmailFrom();
		__from = checkVariables(__from);
		String __subject = action.getEmailSubject();
		String __language = action.getEmailLang();
		__language = checkVariables(__language);  
		__subject = checkVariables(__subject);
		List<String> emailAddresses = getAllToAddresses(action);
		List<String> cclist = getAllCCAddresses(action);
		EmailBody __body = action.getEmailBody();
		String __message = __body.getEmailContent();
		String __mimeType ="text/html";
		String msg = null;
		boolean insertLinks = false;
		EmailSSL emailSSL;
		Email email;

		// The only non-null return: the warning text, and no email is sent.
		if ( (__message == null) || (__message.trim().isEmpty()) ) {
			msg ="message is empty,  skip sending email.";
			log.warn(msg);
			return msg;
		}

		__message = checkVariables(__message);
		__message = __message.trim();
		// Translation runs after substitution, so it sees the filled-in text. From must be
		// non-null.
		__message = checkTranslate(__language,__message);
		
		__subject = checkTranslate(__language,__subject);
		
		List<EmailAttachment> emailAttachments = processEmailAttachments(action);
		
		PropertiesConfiguration __globalProperties = MessageProcessor.getGlobalProperties(context);
		String __server = __globalProperties.getString("email_server");
		String __senderAddress = __globalProperties.getString("email_sender");
		String __userID = __globalProperties.getString("email_user");
		String __password = __globalProperties.getString("email_password");
		String __passwordEncrypted = __globalProperties.getString("email_password_encrypt");
		String __options = __globalProperties.getString("email_other");

		// If decryption fails the password stays as read from the properties.
		if ( __passwordEncrypted != null && __passwordEncrypted.trim().equals("true") ) {
			try {
				TripleDES des = new TripleDES();
				__password = des.decrypt(__password);
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}


		if (__from.trim().equals("") && __senderAddress!=null) {
			__from = __senderAddress;
		}
		
		String boundary = "newFilename";	
		String theMessageHTML= __message; 
		
		// A configured email user selects the authenticated sender; otherwise the plain sender is
		// used.
		if (__userID!=null && !__userID.trim().equals("")) {
			emailSSL = new EmailSSL(__server, emailAttachments);
			msg = emailSSL.send(__from, emailAddresses, cclist, __message,
					boundary, __subject, theMessageHTML, __mimeType, insertLinks,__userID,__password,__options);
			if (msg!=null) log.info(msg);
		}else {
			email = new Email(__server, emailAttachments);
			msg = email.send(__from, emailAddresses, cclist, __message,
					boundary, __subject, theMessageHTML, __mimeType, insertLinks);
			if (msg!=null) log.info(msg);	
		}
		
		log.info(attrmnt.getAttr().getApp() + ", workflow processing email action: " + action.getName()+ " to " + emailAddresses.size() + " addresses");

		return  null;
	}

	public  String sms(Action action) {
		String[] to;
		action.getEmailTo();
		List<String> emailAddresses = getAllToAddresses(action);
		to = emailAddresses.toArray(new String[0]);

		EmailBody __body = action.getEmailBody();
		String __message = __body.getEmailContent();
		__message = checkVariables(__message);
		PropertiesConfiguration __globalProperties = MessageProcessor.getGlobalProperties(context);
		String smsUser = __globalProperties.getString("sms_user");
		String smsPass = __globalProperties.getString("sms_password");
		String __passwordEncrypted = __globalProperties.getString("sms_password_encrypt");
		String smsFrom = __globalProperties.getString("sms_from");
		
		if ( __passwordEncrypted != null && __passwordEncrypted.trim().equals("true") ) {
			try {
				TripleDES des = new TripleDES();
				smsPass = des.decrypt(smsPass);
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		
		SMSText sms = new SMSText(to, __message, smsUser, smsPass, smsFrom);
		sms.sendSMSTextMessage();
		 
		log.info(attrmnt.getAttr().getApp() + ", workflow processing SMS text message for action: " + action.getName()+ " to " + to.length + " numbers");

		return null;
	}

	public  String api(Action action) {
		
		String __apiType = action.getApiType();
		String __apiUrl = action.getApiURL();
		String __bodyType =  action.getBodyType();
		String __body = action.getApiBody();
		String __configType = action.getConfigType();
		String __serviceName = action.getServiceName();
		action.getContentType();
		List<String> headers = new ArrayList<String>();
		List<String> __headers0 =  action.getHeaders();

		for (String __str: __headers0) {
			String __head = checkVariables(__str);
			headers.add(__head);
		}

		RuleActionApi api = new RuleActionApi();
		RuleActionApiV2 apiv2 = new RuleActionApiV2(this.lib);

		// Bodies of one character or less after trimming skip substitution.
		if (__body != null && __body.trim().length() > 1) {
			__body = checkVariables(__body);
		}

		if (__configType != null && __configType.equals("1")) {
			try {
				// Get WebServiceConfig
				WebServiceConfig config = WebServiceUtil.getConfigOnly(this.lib);
				String __library = OAuth2TokenStore.getDatasource(this.lib);

				// Load ServiceEndpointConfig
				ServiceEndpointConfig endpointConfig = new ServiceEndpointConfig(config, __serviceName, this.lib, __library);

				// Check if URL needs variable replacement
				String __resolvedUrl = checkVariables(endpointConfig.getResolvedUrl());
                // When substitution changes the resolved URL, the endpoint's raw URL is rewritten
                // with substituted text and the config is built again.
                if (!__resolvedUrl.equals(endpointConfig.getResolvedUrl())){
                    ServiceEndpoint endpoint = endpointConfig.getEndpoint();
                    String __OriginalUrl = endpoint.getUrl();
                    String __origResolvedUrl = checkVariables(__OriginalUrl);
                    endpoint.setUrl(__origResolvedUrl);
                    endpointConfig = new ServiceEndpointConfig(config, __serviceName, this.lib, __library);
                }

				// Call API
				String msg = apiv2.callApiV2(endpointConfig, __body, this.request, action.getName(), null);

				// Handle response or error
				if (msg != null) {
					attrmnt.setMessage(msg);
					attrmnt.getAttr().setMessage(msg);
					attrmnt.hasFormError = true;
				} else {
					String apiResponse = apiv2.getLastResponse();
					if (apiResponse != null && !apiResponse.trim().isEmpty()) {
						String actionId = action.getId();
						if (actionId != null) {
							storeApiResponse(actionId, apiResponse);
							log.debug("Stored API response for action ID: " + actionId);
						}
					}
				}

			} catch (HttpApiException e) {
				String errorMsg = "ServiceEndpoint configuration error: " + e.getMessage();
				log.error(errorMsg, e);
				attrmnt.setMessage(errorMsg);
				attrmnt.getAttr().setMessage(errorMsg);
				attrmnt.hasFormError = true;
			}

		} else {
			// Otherwise call the configured URL directly
			__apiUrl = checkVariables(__apiUrl);
			api.call(__apiType, __bodyType, attrmnt, __apiUrl, __body, headers);
		}

		log.info(attrmnt.getAttr().getApp() + ", workflow calling API for action: " + action.getName());

		return null;
	}

	/**
	 * Processes documentOutput action - either saves document to session or saves to file system
	 * Default output type is "inmemory" (session storage), can be changed to "file"
	 */
	public String documentOutput(Action action) {
		// Get configuration from action
		String documentContents = action.getDocumentContents();
		String documentName = action.getDocumentName();
		String documentQueue = action.getDocumentQueue();
		String documentOutputType = action.getDocumentOutputType();
		// The action name with spaces turned to underscores is the session id, e.g. "Invoice Doc"
		// is stored under "outputdoc_Invoice_Doc", which an email attachment
		// "outputdoc_Invoice_Doc" reads back.
		String documentID = action.getName();  
		documentID = StringUtils.replace(documentID, " ", "_");
		boolean renderAsPDF = action.getRenderAsPDF();

		// Process variable substitutions
		if (documentContents != null) {
			documentContents = checkVariables(documentContents);
		}
		if (documentName != null) {
			documentName = checkVariables(documentName);
		}

		// Default output type is 'inmemory'
		if (documentOutputType == null || documentOutputType.isEmpty()) {
			documentOutputType = "inmemory";
		}

		// Only "inmemory" and "file" are accepted; anything else stores nothing.
		if (!documentOutputType.equals("inmemory") && !documentOutputType.equals("file")) {
			log.error("Invalid documentOutputType: " + documentOutputType + ". Must be 'inmemory' or 'file'");
			return null;
		}

		// Convert content to bytes (rendering as PDF if configured)
		byte[] documentBytes = null;
		String mimeType = getMimeTypeFromFilename(documentName);

		// Render as PDF if renderAsPDF is true
		if (renderAsPDF) {
			try {
				OpenHtmlToPdf xhtml2Pdf = new OpenHtmlToPdf(documentContents, "");
				ByteArrayOutputStream pdfOutputStream = new ByteArrayOutputStream();
				xhtml2Pdf.writePdf(pdfOutputStream);
				documentBytes = pdfOutputStream.toByteArray();
				mimeType = "application/pdf";
				// Update document name to have .pdf extension if not already PDF
				if (!documentName.toLowerCase().endsWith(".pdf")) {
					int lastDot = documentName.lastIndexOf('.');
					if (lastDot > 0) {
						documentName = documentName.substring(0, lastDot) + ".pdf";
					} else {
						documentName = documentName + ".pdf";
					}
				}
				log.info("Successfully rendered HTML to PDF: " + documentName);
			} catch (Exception e) {
				// If rendering throws before the type is set, mimeType keeps the value derived
				// from the file name.
				log.error("Error rendering HTML to PDF", e);
				// Fall back to text content if PDF rendering fails
				try {
					documentBytes = documentContents.getBytes("UTF-8");
				} catch (Exception ex) {
					log.error("Error converting document to bytes", ex);
				}
			}
		} else {
			try {
				documentBytes = documentContents.getBytes("UTF-8");
			} catch (Exception e) {
				log.error("Error converting document to bytes", e);
			}
		}

		// Process based on output type
		if (documentOutputType.equals("file")) {
			// Save to file system
			String outputPath = "";
			if (documentQueue != null && !documentQueue.trim().isEmpty()) {
				outputPath = MessageUtil.getQueueFromFile(documentQueue, 0, this.context);
				outputPath = checkVariables(outputPath);
			} else {
				outputPath = this.context.getRealPath("/" + Constants.MESSAGE_QUEUE);
			}

			if (!outputPath.endsWith(File.separator)) {
				outputPath = outputPath + File.separator;
			}

			String fullPath = outputPath + documentName;

			try {
				File dir = new File(outputPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File outputFile = new File(fullPath);
				// Rejects names that canonicalize outside the output folder, e.g. "../x.txt";
				// nothing is written then.
				if (!outputFile.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath())) {
					log.error("Document name resolves outside the output folder: " + documentName);
					return null;
				}
				// An existing file of the same name is overwritten; with no bytes an empty file is
				// created.
				try (FileOutputStream fos = new FileOutputStream(outputFile)) {
					if (documentBytes != null) {
						fos.write(documentBytes);
					}
				}

				log.info("Workflow saved document to file: " + fullPath);

			} catch (IOException e) {
				log.error("Error saving document to file: " + fullPath, e);
			}

		} else {
			// inmemory - save to session
			if (documentID == null || documentID.trim().isEmpty()) {
				log.error("documentWorkflowID is required for inmemory document output");
				return null;
			}

			GeneratedDocument doc = new GeneratedDocument();
			doc.setOutputName(documentName);
			// If rendered as PDF, don't set contents (only bytes)
			if (renderAsPDF && documentBytes != null) {
				// PDF rendering succeeded - only set bytes
				doc.setContents(null);
				// Convert byte array to String[] for storage in GeneratedDocument
				String[] byteStrings = new String[documentBytes.length];
				for (int i = 0; i < documentBytes.length; i++) {
					byteStrings[i] = String.valueOf(documentBytes[i]);
				}
				doc.setBytes(byteStrings);
			} else {
				// Text output - set both contents and bytes
				doc.setContents(documentContents);
				if (documentBytes != null) {
					// Convert byte array to String[] for storage in GeneratedDocument
					String[] byteStrings = new String[documentBytes.length];
					for (int i = 0; i < documentBytes.length; i++) {
						byteStrings[i] = String.valueOf(documentBytes[i]);
					}
					doc.setBytes(byteStrings);
				}
			}
			doc.setMimeType(mimeType);

			// Store in session
			HttpSession session = request.getSession();
			session.setAttribute(getDocumentSessionKey(documentID), doc);

			log.info("Workflow saved document to session with ID: " + documentID +
					 " (filename: " + documentName + ", mime-type: " + mimeType + ")");
		}

		return null;
	}

	/**
	 * Determines the MIME type based on the file extension in the filename
	 *
	 * @param filename The filename to extract extension from
	 * @return The MIME type string
	 */
	public  String getMimeTypeFromFilename(String filename) {
		if (filename == null || !filename.contains(".")) {
			return "text/plain";
		}

		// Extension is the text after the last dot, lowercased: "Report.PDF" gives
		// application/pdf, while "a.tar.gz" gives "gz" and so application/octet-stream.
		String extension = filename.substring(filename.lastIndexOf(".") + 1).toLowerCase();

		switch (extension) {
			case "html":
			case "htm":
				return "text/html";
			case "pdf":
				return "application/pdf";
			case "txt":
			case "text":
				return "text/plain";
			case "csv":
				return "text/csv";
			case "json":
				return "application/json";
			case "xml":
				return "text/xml";
			case "doc":
				return "application/msword";
			case "docx":
				return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			case "xls":
				return "application/vnd.ms-excel";
			case "xlsx":
				return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
			case "png":
				return "image/png";
			case "jpg":
			case "jpeg":
				return "image/jpeg";
			case "gif":
				return "image/gif";
			default:
				return "application/octet-stream";
		}
	}

	public  String callLookup(String lookupApp, List<String> lookupParms, Action action) {
		String parms;
		String lookupKey;
		String url;
		List<FieldRet> recs;

		// Names shorter than two characters after trimming are skipped and nothing is stored in
		// the session.
		if ( (lookupApp == null) || (lookupApp.trim().length()<2) ) {
			return null;
		}

		parms = urlLookupParms(lookupParms, action);
		// The key comes from the name before substitution, so variables in the lookup name never
		// change where the result is stored.
		lookupKey = getLookupKey(lookupApp);
		lookupApp = checkVariables(lookupApp);
		// Example: "lib.app" with one parm builds "lib.app?reqtype=100&slnk=1&val_cust=123"; an
		// assistant action adds "&chat=1" and drops the "val_" prefix.
		lookupApp = lookupApp + (lookupApp.contains("?") ? "&" : "?" );
		url = lookupApp + "reqtype=100&slnk=1";
		url = url + (action.getIsAssistant()?"&chat=1":"");
		url = parms.isEmpty()? url : url + "&"+parms;
		
		log.info(attrmnt.getAttr().getApp() + ", workflow calling lookup using url: " + Util.scrubForLogging(url));
		
		recs= businessRules.getLookupResultSet(url);
		// The lookup result must be non-null here.
		log.debug("lookup returned " + recs.size() + " records");
		storeLookupData(lookupKey, recs);

		return null;
	}
	
	/**
	 * Example: "lib.j12345s?x=1" gives "j12345s". With no dot, indexOf returns -1, so the whole
	 * name is kept.
	 */
	public String getLookupKey(String lookupApp) {
		//lookupKey, for storing into session, cut the url stuff after ? and the library name
		String lookupKey;

		lookupKey = lookupApp.contains("?") ? lookupApp.substring(0, lookupApp.indexOf("?")) : lookupApp;
		lookupKey = lookupKey.substring(lookupKey.indexOf(".") +  1);

		return lookupKey;
	}

	/**
	 * stores the list of records returned from the lookup
	 * @param lookupApp
	 * @param records
	 */
	public  void storeLookupData(String lookupApp, List<FieldRet> records) {
		HttpSession ses = this.request.getSession();
		Map<String, List<FieldRet>> map =  (HashMap) ses.getAttribute(LOOKUP_DATA_SES_ROOT);
		String seskey;
		
		if (map == null) {
			map = new HashMap<String, List<FieldRet>>();
		}

		seskey = sesKey(lookupApp);
		map.put(seskey, records );
		ses.setAttribute(LOOKUP_DATA_SES_ROOT, map);
		storeLookupDataOneRow(lookupApp,records);
	}
	
	public  void storeLookupDataOneRow(String lookupApp, List<FieldRet> records) {
		HttpSession ses = this.request.getSession();
		Map<String, List<FieldRet>> map =  (HashMap) ses.getAttribute(LOOKUP_DATA_SES_ROOT_ONE_ROW);
		String seskey;
		
		if (map == null) {
			map = new HashMap<String, List<FieldRet>>();
		}
		seskey = sesKey(lookupApp);
		map.put(seskey, records );
		ses.setAttribute(LOOKUP_DATA_SES_ROOT_ONE_ROW, map);
	}

	public  List<FieldRet> getLookupData(String lookupApp) {
		HttpSession ses = this.request.getSession();
		Map<String, List<FieldRet>> map =  (HashMap) ses.getAttribute(LOOKUP_DATA_SES_ROOT);
		if (map == null) {
			return null;
		}

		String seskey = sesKey(lookupApp);
		List<FieldRet> records = map.get(seskey);

		return records;
	}
	
	public  List<FieldRet> getLookupDataOneRow(String lookupApp) {
		HttpSession ses = this.request.getSession();
		Map<String, List<FieldRet>> map =  (HashMap) ses.getAttribute(LOOKUP_DATA_SES_ROOT_ONE_ROW);
		
		if (map == null) {
			return null;
		}
		String seskey = sesKey(lookupApp);
		List<FieldRet> records = map.get(seskey);

		return records;
	}

	/**
	 * Map keys carry the same prefix as the session attribute name, e.g.
	 * "lookup-records-in-session-j12345s".
	 */
	public  String sesKey(String lookup) {
		return LOOKUP_DATA_SES_ROOT + lookup;
	}

	/**
	 * Takes a list of parms where key and value are separated by a colon and returns 
	 * them as an encoded url query string.
	 * @param lookupParms List<String>
	 * @return url  String 
	 */
	
	public  String urlParms(List<String> lookupParms) {
		// Each entry must hold exactly one colon; one with none or more than one, such as a value
		// containing a URL, is skipped. Example: "j12345s.cust.alpha:M.id.number" gives "cust="
		// plus the encoded form value of id.
		if (lookupParms == null) { return ""; }
		String   url= "";
		String[] parm;
		String name;
		String value;
		String amp = "";

		for (String str: lookupParms) {
			if (str==null) continue;
			parm = str.split(":");
			if (parm.length != 2) continue;
			name= fieldName(parm[0]);
			value = checkVariables(parm[1]);
			try {
				name = URLEncoder.encode(name,"UTF-8");
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = url + amp + name +  "=" + value ;
			amp = "&";
		}

		return url;
	}

	public  String urlLookupParms(List<String> lookupParms, Action action) {
		if (lookupParms == null) { return ""; }
		String   url= "";
		String[] parm;
		String name;
		String value;
		String amp = "";
		for (String str: lookupParms) {
			if (str==null) continue;
			parm = str.split(":");
			if (parm.length != 2) continue;
			name= fieldName(parm[0]);
			value = checkVariables(parm[1]);

			// Blank values are sent as "*blank" so the lookup still filters on them.
			if ( (value==null) || (value.trim().isEmpty()) ) {
				value = "*blank";  //any blank value is replaced with * blank so that blank search criteria can be used also
			}
			try {
				name = URLEncoder.encode(name,"UTF-8");
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = url + amp + (action.getIsAssistant()?"":"val_") + name +  "=" + value;
			amp = "&";
		}

		return url;
	}

	/**
	 * Only three-part names return an app; anything else gives "".
	 */
	public  String appName(String str) {
		  String[] strs = str.split("\\.");
			if (strs.length == 3) {
				return strs[0]; 
			}
			else {
				return "";
			}
	}
	
    /**
     * Only three-part names return a field; "j12345s.cust.alpha" gives "cust". Any other count of
     * parts without a closing brace gives "".
     */
    public static String fieldName(String str) {
		String[] strs = str.split("\\.");
		
		if (strs.length == 3) {
			return strs[1];  //strs[0] is application, strs[1] is fieldname, strs[2] is type (number, alpha, date)
		}
		else if (strs.length == 2 && str.endsWith("}")){
			// {name.type}: keeps the part from the last dot on, without the closing brace
			int pos = str.lastIndexOf(".");
			String name = str.substring(pos);
			name = StringUtils.stripEnd(name, "}");
			return name;
		}
		else {
			return "";
		}
		
	}

	/**
	 * Text with none of ".number", ".alpha" or ".date" is returned unchanged. A value that starts
	 * with "M" or with the current app name reads the form; anything else reads the first row of a
	 * stored lookup. When no lookup row exists the default is "0" for number and "" for other
	 * types.
	 */
	public  String fieldValue(String str) {
		String val="";
		String lookupApp;
		List<FieldRet> records;
		FieldRet fld;
		int fldType;
		
		if (StringUtils.indexOfAny(str,new String[]{".number", ".alpha", ".date"}) < 0) {
			return str;
		}
		
		String fldname = fieldName(str);
		fldType=fieldType(str);
		val=(fldType==0)?"0":"";
		
		if (str.startsWith("M") ||  str.startsWith(attrmnt._appName)) {  //Main
			

			val = valueFromApp(fldname);
			
			log.debug("Retrieved application value: " +  val + " for substitution: " + str + ", using fieldname: " + fldname);
			return val;
		}
	
		else {
			// first part of string is lookup application, used to reference the values retrieved from the lookup
			lookupApp = appName(str);
			// The key must match what callLookup stored: "j12345s.cust.alpha" gives app "j12345s",
			// the same key getLookupKey derives from "lib.j12345s?x=1".
			records = getLookupDataOneRow(lookupApp);

			if ( (records != null) && (records.size() > 0) ){
				fld = records.get(0);
				if (fldType==0)
					val = ""+fld.getNumFieldValue(fldname);
				else if (fldType==1)
					val = fld.getFieldValue(fldname);
				else if (fldType==24)
					val = ""+fld.getDateFieldValue(fldname);

				String __logVal = val;
				if (val != null && val.trim().length() > 50) {
					__logVal = val.substring(0,50);
				}

				log.debug("Retrieved lookup value: " + __logVal + " for substitution: " + str + ", using fieldname: " + fldname + ", and lookup app: " + lookupApp);	
			}
			
		}
		return val;
	}
	/**
	 * Unlike fieldValue, only the "M" prefix reads the form here. When no lookup row exists the
	 * current date is returned.
	 */
	public  Date dateFieldValue(String str) {
		String fldname;
		Date dval;
		String lookupApp;
		List<FieldRet> records;
		
		if (StringUtils.indexOfAny(str,new String[]{".number", ".alpha", ".date"})  < 0) {
			return null;
		}
				
		fldname = fieldName(str);
		fieldType(str);
		dval=new Date();
		if (str.startsWith("M")) {   //Main
			boolean isDate = true;
			dval=dateValueFromApp(fldname, isDate);
			return dval;
		}
		else {
			// first part of string is lookup application, used to reference the values retrieved from the lookup
			lookupApp = appName(str);
			records = getLookupDataOneRow(lookupApp);
			if ( (records != null) && (records.size() > 0) ){
				FieldRet record = records.get(0);
				dval= record.getDateFieldValue(fldname);
			}
			
		}
		return dval;
	}

	/**
	 * Priority: generated id (only in an action mode starting with "a" and only when nonzero),
	 * then the current grid row, then value1, then the first record read from the database. An
	 * unmatched field gives "".
	 */
	public  String valueFromApp(String fldname) {
		String __val="";
		List<FieldMnt> records = attrmnt.getRecords();
		List<FieldMnt> recordsFromDb = attrmnt.getRecordsSave(); // original from db, retrieved when editing.

		// Outside grid mode, no records means no value at all, even for fields that carry value1.
		if (records == null || records.size() == 0) {
			if (!isGrid) return __val;
		}

		for (AppFieldMnt appFieldMnt: attrmnt.getAppfieldsMnt()) {
			if (appFieldMnt.nameAlias().equals(fldname))  {
				if (appFieldMnt.isAutoId()) {
					long autoId = attrmnt.getGeneratedId();
					if ( (actionMode.toLowerCase().startsWith("a") ) && (autoId != 0) ){
						return Long.toString(autoId);
					}
				}
				if (isGrid) {
					return  row.fldValue(fldname);
				}
				else if (appFieldMnt.value1 != null){
					return  appFieldMnt.value1;
				}
				else if ( (recordsFromDb!=null) && (recordsFromDb.size()>0) ) {
					FieldMnt recordFromDb = recordsFromDb.get(0);
					return recordFromDb.fldValue(fldname);
				}
			}
		}
		return __val;
	}
	
	/**
	 * Falls back to the current date when there are no form records; in grid mode it needs row to
	 * be set.
	 */
	public  Date dateValueFromApp(String fldname, boolean isDateField) {
		Date __val;
		__val=new Date();
		
		if (isGrid && this.row!= null) {
			return  row.getDateFieldValue(fldname);
		}
		else {

			List<FieldMnt> records = attrmnt.getRecords();
			FieldMnt fld;
			if (records == null || records.size() == 0) {
				return __val;
			}
			fld = records.get(0);
			__val = fld.getDateFieldValue(fldname);
			
			return __val;
		}
		
		
	}
	/**
	 * Group 1 is the full variable including its type suffix and is what gets replaced; group 2
	 * drops the suffix. The prefix must be one word character, five digits and "s", e.g.
	 * "j12345s".
	 */
	public static String pstr1=".*?((\\w{1}\\d{5}s\\.(.+?))\\.[number|date|alpha]*).*?";   
	/**
	 * Group 1 is the text replaced, e.g. "user_profile.email.alpha"; group 3 is the key passed on,
	 * e.g. "email". The global and session patterns below use the same groups.
	 */
	public static String pstr2=".*?((user_profile\\.(.+?))\\.[number|date|alpha]*).*?";  
	public static String pstr3=".*?((global\\.(.+?))\\.[number|date|alpha]*).*?";
	public static String pstr4=".*?((session\\.(.+?))\\.[number|date|alpha]*).*?";
	// Pattern for document output references: appName.document.filename
	public static String pstr5="(\\w{1}\\d{5}s)\\.document\\.([\\w\\-\\.]+)";

	public Pattern	pat1	= Pattern.compile(pstr1);
	public Pattern	pat2	= Pattern.compile(pstr2);
	public Pattern	pat3	= Pattern.compile(pstr3);
	public Pattern	pat4	= Pattern.compile(pstr4);
	public Pattern	pat5	= Pattern.compile(pstr5);

	
	/**
	 * Substitution runs in a fixed order: [[..._API...]] references, field variables,
	 * current_userid, user_profile., global., session., and finally document references. Field
	 * variables and current_userid are found in the original string, not in the text after API
	 * substitution, so values inserted from API data are not themselves scanned as field
	 * variables; the later patterns do scan the current text. A null input returns null.
	 */
	public  String checkVariables(String str) {

		if (str == null) return str;
		String val="";
		Pattern iteratorPattern;
		Matcher iteratorMatcher;
		List<String> fldNames=new ArrayList<String>();
		List<String> varNames=new ArrayList<String>();
		Matcher matcher;
		List<String> keyNames;
		List<String> subNames;
		String value;
		String key;
		String user;
		String name;
		String var;
		String replaceSub;
		Visitor visitor;
		String val0;

		visitor = info.getVisitor();
		val0=str;

		// Process API response references: [[API_STEP_ID.field.path.type]]
		// Paths are dot separated, e.g. [[X_API.response.items.0.path]]
		iteratorPattern = Pattern.compile("\\[\\[([A-Z0-9_]+_API)\\.([^\\]]+)\\]\\]");
		iteratorMatcher = iteratorPattern.matcher(val0);

		while (iteratorMatcher.find()) {
			String fullMatch = iteratorMatcher.group(0); // Full [[ITERATOR_KEY.path.type]]
			String iteratorKey = iteratorMatcher.group(1); // iterator-api-<step-id>-<index>
			String pathAndType = iteratorMatcher.group(2); // field.path.type

			// Check if this is $index reference
			// Check before extracting type to handle $index.alpha format
			String fieldPath;
			String fieldType;

			// Split into path and type (if present)
			int lastDot = pathAndType.lastIndexOf('.');
			if (lastDot > 0) {
				fieldPath = pathAndType.substring(0, lastDot);
				fieldType = pathAndType.substring(lastDot + 1);
			} else {
				// No type specified, treat entire string as fieldPath
				fieldPath = pathAndType;
				fieldType = "alpha"; // default
			}

			if (fieldPath.equals("$index")) {
				// Special handling for iterator index
				Map<String, Object> iteratorContext = getIteratorData(iteratorKey);
				if (iteratorContext != null) {
					Integer index = (Integer) iteratorContext.get("index");
					String replacement = (index != null) ? index.toString() : "0";
					val0 = val0.replace(fullMatch, replacement);
					log.debug("Replaced iterator index variable: " + fullMatch + " with: " + replacement);
				}
				continue;
			}

			Map<String, Object> iteratorContext = getIteratorData(iteratorKey);
			if (iteratorContext != null) {
				JsonObject data = (JsonObject) iteratorContext.get("data");

				if (data != null) {
					// Extract field value using JsonObject navigation
					String fieldValue = extractFieldFromIteratorData(data, fieldPath);

					// An empty or missing value leaves the reference text in the string.
					if (fieldValue != null && !fieldValue.isEmpty()) {
						val0 = val0.replace(fullMatch, fieldValue);
						log.debug("Replaced iterator variable: " + fullMatch + " with: " + fieldValue);
					} else {
						log.debug("Iterator field value was null or empty for: " + fullMatch);
					}
				} else {
					log.warn("Iterator data object was null for key: " + iteratorKey);
				}
			} else {
				log.debug("No iterator data found for key: " + iteratorKey + " - may not be in iterator context");
			}
		}

		// Example: "Hi j12345s.cust.alpha" collects var "j12345s.cust.alpha" and field
		// "j12345s.cust"; the whole var text is then replaced by the trimmed field value.
		matcher = pat1.matcher(str);

		// collects each field variable of the original string
		// j1234s.textbox.alpha = varName
		// j1234s.textbox = fldName

		while (matcher.find()) {
			varNames.add(matcher.group(1));
			fldNames.add(matcher.group(2));
		}

		for (int i = 0; i < fldNames.size(); i++) {
			var = varNames.get(i);
			name = fldNames.get(i);

			// now checking input, as a string, for substitution variables
			// declared in rule builder

			val = fieldValue(var);
			checkAndLogReplacements(var, val);

			val0 = StringUtils.replace(val0, var, trimValue(val));
		}

		if (str.contains("current_userid")) {
			user = getUsername();
			checkAndLogReplacements("user", user);
			val0 = StringUtils.replace(val0, "current_userid", trimValue(user));
		}

		matcher = pat2.matcher(val0);
		keyNames = new ArrayList<String>();
		subNames = new ArrayList<String>();

		while (matcher.find()) {
			subNames.add(matcher.group(1));
			keyNames.add(matcher.group(3));

		}

		for (int i = 0; i < keyNames.size(); i++) {
			replaceSub = subNames.get(i);
			key = keyNames.get(i);
			value = info.info(key);

			checkAndLogUserReplacements(key, value);

			// A null value leaves the reference text unchanged; an empty value removes it.
			if (value != null) {
				val0 = StringUtils.replace(val0, replaceSub, trimValue(value));
			}
		}

		// pattern 3
		matcher = pat3.matcher(val0);
		keyNames = new ArrayList<String>();
		subNames = new ArrayList<String>();

		while (matcher.find()) {
			subNames.add(matcher.group(1));
			keyNames.add(matcher.group(3));

		}

		for (int i = 0; i < keyNames.size(); i++) {
			replaceSub = subNames.get(i);
			key = keyNames.get(i);
			value = visitor.globalProperty(key, "");

			checkAndLogUserReplacements(key, value);

			if (value != null) {
				val0 = StringUtils.replace(val0, replaceSub, trimValue(value));
			}
		}

		// pattern 4
		matcher = pat4.matcher(val0);
		keyNames = new ArrayList<String>();
		subNames = new ArrayList<String>();

		while (matcher.find()) {
			subNames.add(matcher.group(1));
			keyNames.add(matcher.group(3));

		}

		for (int i = 0; i < keyNames.size(); i++) {
			replaceSub = subNames.get(i);
			key = keyNames.get(i);
			value = visitor.property(key, "");

			checkAndLogUserReplacements(key, value);

			if (value != null) {
				val0 = StringUtils.replace(val0, replaceSub, trimValue(value));
			}
		}

		// Pattern 5: appName.document.filename
		// Replace document references with actual content from session
		matcher = pat5.matcher(val0);
		while (matcher.find()) {
			String fullMatch = matcher.group(0); // Full appName.document.filename
			String appName = matcher.group(1);   // App name
			String fileName = matcher.group(2);  // Filename

			// Build session key from app name and filename
			String sessionKey = appName + "_" + fileName;

			try {
				HttpSession session = request.getSession();
				Object docObj = session.getAttribute(sessionKey);

				if (docObj != null && docObj instanceof GeneratedDocument) {
					GeneratedDocument document = (GeneratedDocument) docObj;
					String documentContent = document.getContents();

					if (documentContent != null) {
						val0 = StringUtils.replace(val0, fullMatch, documentContent);
						log.debug("Replaced document pattern " + fullMatch + " with content from session key: " + sessionKey);
					} else {
						log.debug("Document found in session but content was null for key: " + sessionKey);
					}
				} else if (docObj != null) {
					log.debug("Session attribute found but not a GeneratedDocument for key: " + sessionKey);
				} else {
					log.debug("No document found in session for key: " + sessionKey);
				}
			} catch (Exception e) {
				log.error("Error retrieving document from session for pattern: " + fullMatch, e);
			}
		}

		// Runs last, so every "[[" and "]]" is dropped, including those around references that
		// were not resolved.
		val0 = StringUtils.replace(val0, "[[", "");
		val0 = StringUtils.replace(val0, "]]", "");

		return val0;

	}// end of method

	
	/**
	 * Returns the trimmed value, or blank when the value is null.
	 * 
	 * @param str
	 * @return
	 */
	public String trimValue(String str) {
		if (str == null) {
			return "";
		} else {
			return str.trim();
		}
	}

	public  void checkAndLogReplacements(String var, String val) {
		if (val == null) {
			log.debug("Workflow substitution for " + var + " was null ");
			return;
		}

		if (val.isEmpty()) {
			log.debug("Workflow substitution for " + var + " was blank ");
		}
	}

	public  void checkAndLogUserReplacements(String var, String val) {
		String user = getUsername();
		if (val == null) {
			log.debug("Workflow substitution for " + var + " was null for user: " + user);
			return;
		}

		if (val.isEmpty()) {
			log.debug("Workflow substitution for " + var + " was blank for user: " + user);
		}
	}

	/**
	 * Store API response in session for later retrieval by other subsequent APIs.
	 *
	 * @param apiStepId The ID of the API step
	 * @param jsonResponse The JSON response from the API
	 */
	public  void storeApiResponse(String apiStepId, String jsonResponse) {
		// A later call with the same step id replaces the earlier response.
		String sessionKey = "api-response-" + apiStepId;
		this.request.getSession().setAttribute(sessionKey, jsonResponse);
		log.debug("Stored API response in session with key: " + sessionKey);
	}

	/**
	 * Retrieve API response from session.
	 *
	 * @param apiStepId The ID of the API step
	 * @return The JSON response, or null if not found
	 */
	public  String getApiResponse(String apiStepId) {
		String sessionKey = "api-response-" + apiStepId;
		return (String) this.request.getSession().getAttribute(sessionKey);
	}

	/**
	 * Store iterator data in session for later retrieval and field extraction.
	 * Used for array iterator operations to allow multiple actions to extract fields from the same array item.
	 *
	 * @param iteratorKey Unique identifier for the iterator (e.g., "iterator-api-<step-id>-<index>")
	 * @param data JsonObject representing the current iterator item
	 * @param index The index of the current iteration (0-based)
	 */
	public  void storeIteratorData(String iteratorKey, JsonObject data, int index) {
		String sessionKey = "iterator-data-" + iteratorKey;
		Map<String, Object> iteratorContext = new HashMap<>();
		iteratorContext.put("data", data);
		// The int index is boxed to Integer, which checkVariables casts back when resolving
		// "$index".
		iteratorContext.put("index", index);
		this.request.getSession().setAttribute(sessionKey, iteratorContext);
		log.debug("Stored iterator data for key: " + iteratorKey + ", index: " + index);
	}

	/**
	 * Stores nested iterator data with parent tracking.
	 * Overloaded version that accepts parent iterator key for nested array structures.
	 *
	 * @param iteratorKey Unique identifier for the nested iterator
	 * @param data JsonObject representing the current iterator item
	 * @param index The index of the current iteration (0-based)
	 * @param parentKey The iterator key of the parent iterator
	 */
	public  void storeIteratorData(String iteratorKey, JsonObject data, int index, String parentKey) {
		String sessionKey = "iterator-data-" + iteratorKey;
		Map<String, Object> iteratorContext = new HashMap<>();
		iteratorContext.put("data", data);
		iteratorContext.put("index", index);
		iteratorContext.put("parentKey", parentKey);
		this.request.getSession().setAttribute(sessionKey, iteratorContext);
		log.debug("Stored nested iterator data for key: " + iteratorKey + ", parent: " + parentKey + ", index: " + index);
	}

	/**
	 * Retrieves iterator data from session.
	 *
	 * @param iteratorKey Unique identifier for the iterator
	 * @return Map containing 'data' (JsonObject) and 'index' (Integer), or null if not found
	 */
	@SuppressWarnings("unchecked")
	public  Map<String, Object> getIteratorData(String iteratorKey) {
		String sessionKey = "iterator-data-" + iteratorKey;
		return (Map<String, Object>) this.request.getSession().getAttribute(sessionKey);
	}

	/**
	 * Extracts a field value from a JsonObject using dot notation.
	 * Supports nested object navigation and numeric array indexes.
	 *
	 * @param data The JsonObject to extract from
	 * @param fieldPath The dot-separated path to the field (e.g., "user.address.street")
	 * @return The field value as a String, or empty string if not found
	 */
	public  String extractFieldFromIteratorData(JsonObject data, String fieldPath) {
		if (data == null || fieldPath == null) {
			return "";
		}

		String[] parts = fieldPath.split("\\.");
		JsonElement current = data;

		for (String part : parts) {
			if (current == null || current.isJsonNull()) {
				return "";
			}

			if (current.isJsonObject()) {
				current = current.getAsJsonObject().get(part);
			} else if (current.isJsonArray()) {
				// Allow array index access like "addresses.0"
				try {
					int arrayIndex = Integer.parseInt(part);
					current = current.getAsJsonArray().get(arrayIndex);
				} catch (NumberFormatException | IndexOutOfBoundsException e) {
					log.warn("Invalid array index in path: " + part);
					return "";
				}
			} else {
				return "";
			}
		}

		if (current == null || current.isJsonNull()) {
			return "";
		}

		// Convert value to string
		if (current.isJsonPrimitive()) {
			return current.getAsString();
		} else {
			return current.toString();
		}
	}

	/**
	 * Any suffix other than ".number" or ".alpha", including ".date", gives 24.
	 */
	public static int fieldType(String str) {
		if (str.endsWith(".number")) {
			return 0;
		} else if (str.endsWith(".alpha")) {
			return 1;
		} else {
			return 24;
		}
	}

    // emails can be separated by commas, but must have an "@". SMS text messages might not have an @
	public List<String> getAllCCAddresses(Action action) {
		// Initialize EmailTo object and get the list of raw email addresses
		EmailTo to = action.getEmailTo();
		List<String> emailAddressesCC = to.getEmailAddressesCC();
		List<String> emailAddressesModified = new ArrayList<>();
		 // Iterate through raw email addresses
		for (String address : emailAddressesCC) {
			// Check if the address is not null or empty
			if (address == null || address.isEmpty()) {
				continue;
			}

			address = address.trim();
			address = checkVariables(address);

			// Check again if the address is not null or empty after processing
			if (address == null || address.isEmpty()) {
				continue;
			}
			address = address.trim();
			// Check if the address contains multiple emails separated by commas
			if (address.contains(",")) {
				// Split and trim the addresses
				List<String> addresses = Arrays.asList(address.split(","));

				for (String addr : addresses) {
					// Emails need an "@", SMS numbers don't
					 if ( addr.contains("@") && (action.getActionType().equals("email")) || (action.getActionType().equals("smsText"))) {
						emailAddressesModified.add(addr.trim());
					}
				}
			} else {
				// Process single email address
                emailAddressesModified.add(address);
			}
		}
		return emailAddressesModified;
	}
	public List<String> getAllToAddresses(Action action) {
		// Initialize EmailTo object and get the list of raw email addresses
		EmailTo to = action.getEmailTo();
		List<String> emailAddressesRaw = to.getEmailAddresses();
		List<String> emailAddressesModified = new ArrayList<>();
		 // Iterate through raw email addresses
		for (String address : emailAddressesRaw) {
			// Check if the address is not null or empty
			if (address == null || address.isEmpty()) {
				continue;
			}

			address = address.trim();
			address = checkVariables(address);

			// Check if the address contains multiple emails separated by commas
			if (address.contains(",")) {
				// Split and trim the addresses
				List<String> addresses = Arrays.asList(address.split(","));

				for (String addr : addresses) {
					// Emails need an "@", SMS numbers don't
					 if (  addr.contains("@") && (action.getActionType().equals("email")) || (action.getActionType().equals("smsText"))) {
						emailAddressesModified.add(addr.trim());
					}
				}
			} else {
				// Process single email address
				if (!address.contains("@") && action.getActionType().equals("email")){
                    address = checkIsUserField( address);
					log.debug("Found user email: " + address + " from possible user field");
				}
				if ( address != null && !address.isEmpty()
						 && (address.contains("@") || (action.getActionType().equals("smsText")))) {
					address = address.trim();
					emailAddressesModified.add(address);
				}
			}
		}
		// Fetch additional addresses from the address list application
		String addressListApp = to.getAddressListApp();
		// The address list app name must be non-null. Entries it returns without a comma are added
		// without the "@" check.
		if (!addressListApp.isEmpty()) {
			List<String> addressListAppParms = to.getAddressListAppParms();
			String emailListparms = urlLookupParms(addressListAppParms, action);
			String eurl = addressListApp + (emailListparms.isEmpty() ? "" : "?" + emailListparms);
			List<String> emailAddresses2 = businessRules.getAddressList(eurl, request, response);

			for (String emailAddr: emailAddresses2) {
				if (emailAddr.contains(",")){
						// Split and trim the addresses
					List<String> addresses = Arrays.asList(emailAddr.split(","));

					for (String addr : addresses) {
						// Emails need an "@", SMS numbers don't
						if ( addr.contains("@") && (action.getActionType().equals("email")) || (action.getActionType().equals("smsText"))) {
							emailAddressesModified.add(addr.trim());
						}
					}

				}else {
					emailAddressesModified.add(emailAddr);
				}
			}
		}

		return emailAddressesModified;
	}


	/**
	 * Returns the input unchanged when no profile is found or the profile has no email.
	 */
	public String checkIsUserField( String possibleUsername) {
		Visitor visitor = getVisitor();
		UserConfig config = RuntimeMenuUtil.getTableConfig(this.lib);
		UserInfo info = RuntimeMenuUtil.getUserProfile(config, visitor, possibleUsername);
		String notAUserName = possibleUsername;
		if (info == null){  return notAUserName; }
		if (info != null && info.getEmail() != null && !info.getEmail().isEmpty()) {
			return info.getEmail();
		}
		return notAUserName;

	}

	public BusinessRules getBusinessRules() { return businessRules; }

	/**
	 * Gives "" when no visitor has been stored for this library.
	 */
	public  String getUsername() {
		HttpSession session = this.request.getSession();
		String sesKeyVisitor=this.lib+"ses-key-visitor";

		Visitor visitor = (Visitor) session.getAttribute(sesKeyVisitor);

		if (visitor != null) {
			return visitor.getLoginUser();
		}
		return "";

	}
	
	public String getActionMode() {
		return this.actionMode;
	}
	/**
	 * Every occurrence of the token becomes today's date in the given pattern, or in yyyy-MM-dd
	 * when the pattern is blank.
	 */
	public String checkForDate(String val, String pattern) {
		if (val==null || !val.contains(MRC_CURRENT_DATE))  return val;

			Date d= new Date();
	  		pattern = ( (pattern==null) || (pattern.trim().isEmpty()) )?
					"yyyy-MM-dd":
					pattern;
    		SimpleDateFormat parser=new SimpleDateFormat(pattern);
			String strDate = parser.format(d);

			return StringUtils.replace(val, MRC_CURRENT_DATE, strDate);
	}

    /**
     * Session key is the library plus "ses-key-visitor"; getUsername reads the same key but never
     * creates it.
     */
    protected Visitor getVisitor() {
        // get the visitor object which tells us who the user is,
        // creating and storing one in the session when missing
        HttpSession ses = request.getSession();
        String sesKeyVisitor = lib + "ses-key-visitor";
        Visitor visitor;

        visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
        if (visitor != null) {
            return visitor;
        }

        visitor = new Visitor(this.request);
        visitor.setLibrary(this.lib);
        ses.setAttribute(sesKeyVisitor, visitor);
        return visitor;
    }

	public  String checkTranslate(String language, String text) {

		// Blank or null language returns the text unchanged.
		if (  language == null || language.isBlank() ) {
			return text;
		}

		return LangUtil.translate(language, text, this.lib);

	}    

    
    /**
     * Processes email attachments from the action's attachment list
     *
     * @param action The workflow action containing attachment information
     * @return List of EmailAttachment objects
     */
    private List<EmailAttachment> processEmailAttachments(Action action) {
        List<EmailAttachment> emailAttachments = new ArrayList<>();
        List<String> attachmentStrings = action.getAttachments();

        // If no attachments, return empty list
        if (attachmentStrings == null || attachmentStrings.isEmpty()) {
            return emailAttachments;
        }

        // Process each attachment string
        for (String attachmentStr : attachmentStrings) {
            if (attachmentStr == null || attachmentStr.trim().isEmpty()) {
                continue;
            }

            // Check if this is a reference to an outputdoc from session
            if (attachmentStr.startsWith("outputdoc_")) {
                String documentId = attachmentStr.substring("outputdoc_".length());
                EmailAttachment attachment = createEmailAttachmentFromSession(documentId);
                if (attachment != null) {
                    emailAttachments.add(attachment);
                }
            } else {
                // Process file path (substitution variables, queue_ prefix, and plain paths)
                String processedAttachment = checkVariables(attachmentStr);
                EmailAttachment attachment = createEmailAttachment(processedAttachment);
                // A filled-in file must stay inside the folder the entry names ahead of its first variable (a
                // queue or a typed folder, else the message queue), so a field value "../x" or "/etc/x"
                // attaches nothing. An entry without variables names its own folder.
                int filled = StringUtils.indexOfDifference(attachmentStr, processedAttachment);
                if (attachment != null && filled >= 0) {
                    String fixed = attachmentStr.substring(0, filled);
                    fixed = fixed.substring(0, Math.max(fixed.lastIndexOf('/'), fixed.lastIndexOf('\\')) + 1);
                    String folder = fixed.trim().isEmpty() ? this.context.getRealPath("/" + Constants.MESSAGE_QUEUE)
                            : createEmailAttachment(fixed).getFileLocation();
                    if (!isInsideFolder(folder, attachment.getFileLocation() + attachment.getFileName())) {
                        log.error("Attachment outside the folder its entry names: " + processedAttachment);
                        attachment = null;
                    }
                }
                if (attachment != null) {
                    emailAttachments.add(attachment);
                }
            }
        }

        return emailAttachments;
    }

    /**
     * True when the path, made canonical, lies inside the folder, as documentOutput checks its output file.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            return new File(path).getCanonicalFile().toPath().startsWith(new File(folder).getCanonicalFile().toPath());
        } catch (IOException e) {
            log.error("Error resolving attachment path: " + path, e);
            return false;
        }
    }

    /**
     * Creates an EmailAttachment from a session-stored GeneratedDocument
     *
     * @param documentId The document workflow ID
     * @return EmailAttachment object or null if document not found
     */
    private EmailAttachment createEmailAttachmentFromSession(String documentId) {
        try {
            HttpSession session = request.getSession();
            Object docObj = session.getAttribute(getDocumentSessionKey(documentId));

            if (docObj == null) {
                log.warn("No document found in session with ID: " + documentId);
                return null;
            }

            if (!(docObj instanceof com.jaldelor.airuntime.GeneratedDocument)) {
                log.warn("Session object is not a GeneratedDocument: " + documentId);
                return null;
            }

            com.jaldelor.airuntime.GeneratedDocument doc = (com.jaldelor.airuntime.GeneratedDocument) docObj;
            EmailAttachment attachment = new EmailAttachment();

            // Set filename
            String filename = doc.getOutputName();
            // Example: id "Invoice_Doc" with no output name is attached as "Invoice_Doc.txt".
            if (filename == null || filename.isEmpty()) {
                filename = documentId + ".txt";
            }
            attachment.setFileName(filename);
            attachment.setOriginalFilename(filename);

            // Set bytes or contents
            String[] byteStrings = doc.getBytes();
            // Stored bytes win over text contents; a document with neither gives an attachment
            // without bytes.
            if (byteStrings != null) {
                // Convert String[] to byte[]
                byte[] bytes = new byte[byteStrings.length];
                for (int i = 0; i < byteStrings.length; i++) {
                    bytes[i] = Byte.parseByte(byteStrings[i]);
                }
                attachment.setBytes(bytes);
            } else if (doc.getContents() != null) {
                try {
                    attachment.setBytes(doc.getContents().getBytes("UTF-8"));
                } catch (Exception e) {
                    log.error("Error converting document contents to bytes", e);
                }
            }

            // Set MIME type
            String mimeType = doc.getMimeType();
            if (mimeType == null || mimeType.isEmpty()) {
                mimeType = getMimeTypeFromFilename(filename);
            }
            attachment.setMimeType(mimeType);

            log.debug("Created email attachment from session document: " + documentId +
                     " (" + filename + ")");

            return attachment;

        } catch (Exception e) {
            log.error("Error creating email attachment from session document: " + documentId, e);
            return null;
        }
    }

    /**
     * Creates an EmailAttachment from workflow attachment path specification
     *
     * @param attachmentString The attachment path, optionally starting with a queue_ reference
     * @return EmailAttachment object or null if attachment path not specified
     */
    private EmailAttachment createEmailAttachment(String attachmentString) {

        if (attachmentString == null || attachmentString.trim().isEmpty()) {
            return null;
        }

        String fileName = attachmentString.trim();
        String origFilename = fileName;
        String queueKeyword = "queue_";
        int hasQueue = fileName.indexOf(queueKeyword);
        String sep = (fileName.contains("/"))? "/" :
                        ((fileName.contains("\\"))? "\\": "") ;
        int firstSepPos = 0;
        int lastSepPos = 0;
        String directory = "";
        String queueName = "";

        // Process queue attachments
        // Example: queue_name/file.pdf
        if (hasQueue > -1 && !sep.isEmpty() && hasQueue < fileName.indexOf(sep)) {
            firstSepPos = fileName.indexOf(sep);
            lastSepPos = fileName.lastIndexOf(sep);

            // Extract queue name: queue_<name>/ or queue_<name>\
            queueName = fileName.substring(hasQueue + queueKeyword.length(), firstSepPos);

            // Extract filename (after last separator)
            fileName = fileName.substring(fileName.lastIndexOf(sep) + 1);

            // Resolve queue to full path
            directory = MessageUtil.getQueueFromFile(queueName, 0, this.context);

            // If special directories exist, append them between queue and filename
            if (firstSepPos != lastSepPos) {
                directory += origFilename.substring(firstSepPos, lastSepPos);
            }

            if (!directory.endsWith(File.separator)) {
                directory += File.separator;
            }

        } else if ( (!sep.isEmpty()) ) {
            // Process direct file paths
            // Example: /path/to/file.pdf or C:\path\to\file.pdf
            directory = fileName.substring(0, fileName.lastIndexOf(sep) + 1);
            fileName = fileName.substring(fileName.lastIndexOf(sep) + 1);
        }else {
           // default message queue and be sure last part is the file /
           directory = this.context.getRealPath("/"+Constants.MESSAGE_QUEUE);
           if (!directory.endsWith(File.separator)) {
        	   directory += File.separator;
           }
              
        }
		log.debug("Workflow email attachment - Directory: " + directory + ", Filename: " + fileName);
        // Create and return EmailAttachment from file
        EmailAttachment attachment = new EmailAttachment();
        attachment.setFileLocation(directory);
        attachment.setFileName(fileName);
        attachment.setOriginalFilename(fileName);
        return attachment;
            }

	/**
	 * Getters/Setters for grid processing.
	 */
	public FieldMnt getRow() {
		return row;
	}
	public void setRow(FieldMnt row) {
		this.row = row;
	}

	public  boolean isGrid() {
		return isGrid;
	}
	public  void setGrid(boolean isGrid) {
		this.isGrid = isGrid;
	}
	public FieldMnt getOrigRow() {
		return origRow;
	}
	public void setOrigRow(FieldMnt origRow) {
		this.origRow = origRow;
	}

	/**
	 * Generate session key for document workflow storage.
	 *
	 * @param documentID The document workflow ID
	 * @return Session key string
	 */
	public String getDocumentSessionKey(String documentID) {
		return "outputdoc_" + documentID;
	}

}// end of class
