/*
 * Sends queued application messages by email or SMS. processMessages splits a batch into one body
 * message and its queue-stored attachments, then passes them to processMessage. processMessage
 * applies test-mode redirection and gathers more attachments from the message's own file and its
 * comma-separated attachment list. It then reads server and credential settings from
 * messaging.properties, translates the text, and picks an email or SMS sender from the event id
 * and format. The settings live in a static PropertiesConfiguration that every instance shares and
 * that is loaded on first lookup. Log lines pass through printForTest so an optional PrintWriter
 * gets a copy.
 */
package com.jaldelor.messaging;

import com.jaldelor.configs.PropertyManager;
import com.jaldelor.http.Constants;
import com.jaldelor.http.security.sso.TripleDES;
import com.jaldelor.language.LangUtil;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.report.output.Email;
import com.jaldelor.report.output.EmailSSL;

import jakarta.servlet.ServletContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class MessageProcessor {
	private static final Logger log = LogManager.getLogger(MessageProcessor.class);
	public String sep = File.separator;
	public ServletContext context;
	public PrintWriter writer;  // optional writer that receives a copy of the log output
	/**
	 * Shared by all instances and threads; it stays null until getMessagingProperty first needs
	 * it, and that lookup retries the load each time while loading keeps failing.
	 */
	public static PropertiesConfiguration globalProperties;
	public static final String  EXT = "_header.txt";
	
	public MessageProcessor (ServletContext context) {
		super();
		this.context = context;
	}
	public void setPrintWriter(PrintWriter writer) {
		this.writer = writer;
	}
	/**
	 * Take in a list of Objects (the email message and email attachment file objects) and email them
	 * @param messages
	 */
	public void processMessages(List<ApplicationMessage> messages) { 
		
		int size = messages.size();
		log.info(this.printForTest("Sending group of " + size + " messages"));
		
		// The queue directory is the real filesystem path of the message-queue folder, given a
		// trailing separator so attachment file names can be appended directly.
		String queue =  context.getRealPath("/" + Constants.MESSAGE_QUEUE);
		queue = queue + File.separator;
		// Starts as an empty message, so a batch made only of attachments still reaches
		// processMessage with a blank body message; if several entries are not attachments, the
		// last one wins.
		ApplicationMessage messageObj = new ApplicationMessage();
		List<EmailAttachment> attachments = new ArrayList<EmailAttachment>();
			
		// Every attachment entry is taken to live in the queue directory and keeps both its final
		// and its original file name.
		for(ApplicationMessage mess : messages) {
			// Process the message attachments separately so they can all be added to the email at once
			if(mess.isAttachment == 0) {
				messageObj = mess;
			} else {
				EmailAttachment attachment = new EmailAttachment();
				String filename = mess.getFinalFilename();
				String originalFilename = mess.getOriginalFilename();
						
				attachment.setFileLocation(queue);
				attachment.setFileName(filename);
				attachment.setOriginalFilename(originalFilename);
						
				attachments.add(attachment);
			}
		}
		
	    // The collected attachments are passed on, and processMessage may add more to the same
	    // list.
	    processMessage(messageObj, attachments);
			
	}
	/**
	 * process a single message object, sending it out
	 * @param messageObj
	 * @param attachments
	 */
	public void processMessage(ApplicationMessage messageObj, List<EmailAttachment> attachments) { 
		
			// test flag (0=false, 1=true) - if true send to testemail, if false send to toList
			int testFlag = messageObj.getTestmode();
			int messageType = messageObj.getEventid();
			int messageFormat = messageObj.getMessageFormat(); //html or text, only applies to emails
			String sender = messageObj.getSender();
			String toList = messageObj.getToList();
			String ccList = messageObj.getCcList();
			String bccList = messageObj.getBccList();
			String subject = messageObj.getNewSubject();
			String message =  messageObj.getMessage();
			String lib = messageObj.getLib();
			String lang = messageObj.getLang();
			String outfmt = Integer.toString(messageObj.getOutfmt());
			String attachmentFiles = messageObj.getAttachmtDocs(); // comma separated attachment files
			String attachmentDirectory = "";
			String newFilename = messageObj.getFinalFilename();
			
			// If we are in test mode, send the email message to the test email address instead of real recipients
			if(testFlag == 1) {
				log.info(this.printForTest("Messaging is in test mode. If test mode were disabled, this message would have been sent to the following TO recipients: " + toList));
				if(!ccList.isEmpty()) {
					log.info(this.printForTest("Messaging is in test mode. If test mode were disabled, this message would have been sent to the following CC recipients: " + ccList));
				}
				// Only the test address gets the message and CC is cleared; the real lists appear
				// only in the log lines above.
				toList = messageObj.getTestemail();
				ccList = "";
				String test = " *** Send to test email: " + toList + " ***";
				log.info(this.printForTest(test));
			}
			
			log.info(this.printForTest("Message info: messageType:" + messageType+ ", sender: " + sender + 
				", outfmt: " + outfmt + ", attachmentFiles: " + attachmentFiles + ", newFilename:" + newFilename));
			
			String[] toAry =  toList.split(",");
			String[] ccAry =  ccList.split(",");
			List<String> newToList = this.createToList(toAry);
			List<String> newCCList = this.createToList(ccAry);
			
			int isAttachment = messageObj.isAttachment;
			// A null list from the caller is replaced so the additions below always have a target.
			if(attachments == null) {
				attachments = new ArrayList<EmailAttachment>();
			}
			if(isAttachment == 1) {
				// the message itself carries an attachment stored in the message queue
				EmailAttachment attchmnt = new EmailAttachment();
				// Here the random filename serves as the original name, and the final filename is
				// the name of the file in the queue directory.
				attchmnt.setOriginalFilename(messageObj.getRandomFilename());
				attchmnt.setFileName(messageObj.getFinalFilename());
				String queue = context.getRealPath("/" + Constants.MESSAGE_QUEUE);
				queue = queue + File.separator;
				attchmnt.setFileLocation(queue);
						
				attachments.add(attchmnt);
			
			}
			
			if(attachmentFiles != null && !attachmentFiles.trim().isEmpty()) {
			
				// Named attachments default to job_streams/attachments under the web application's
				// real path; createAttachmentObjects may override the directory per file.
				attachmentDirectory = context.getRealPath("/job_streams" + sep + "attachments");
				attachmentDirectory = attachmentDirectory + sep;
				
				attachments = this.createAttachmentObjects(attachments, attachmentDirectory, attachmentFiles);
			}
			
			// Each lookup goes through getMessagingProperty, which returns null when the key or
			// the whole file is missing.
			String mailServer = this.getMessagingProperty("email_server");
			String emailSender = this.getMessagingProperty("email_sender");
			String emailUser = this.getMessagingProperty("email_user"); 
			String emailPassword = this.getMessagingProperty("email_password");
			String emailPasswordEncrypted = this.getMessagingProperty("email_password_encrypt");
			String emailOther = this.getMessagingProperty("email_other"); // additional email information  
			
			String smsUser = this.getMessagingProperty("sms_user");
			String smsPassword = this.getMessagingProperty("sms_password");
			String smsPasswordEncrypted =  this.getMessagingProperty("sms_password_encrypt");
			String smsFrom = this.getMessagingProperty("sms_from");
			
			// Passwords may be stored triple DES encrypted
			if(emailPasswordEncrypted != null && emailPasswordEncrypted.trim().equals("true")) {
				// If decryption fails, the stored value is kept as the password and sending still
				// goes ahead.
				try {
					TripleDES des = new TripleDES();
					emailPassword = des.decrypt(emailPassword);
				} catch(Exception e) {
					log.info("Unable to decrypt email password");
					e.printStackTrace();
				}
			}
			
			if(smsPasswordEncrypted != null && smsPasswordEncrypted.trim().equals("true")) {
				try {
					TripleDES des = new TripleDES();
					smsPassword = des.decrypt(smsPassword);
				}catch(Exception e){
					e.printStackTrace();
				}
	        }
			
			// A blank sender falls back to the configured email_sender.
			if(sender.trim().equals("") && emailSender != null) {
				sender = emailSender;
			}
			
			// reset passwords for logging, do not log actual password
			String hasPassword = "has password";
			String hassmsPassword = "has password";
			if(emailPassword == null || emailPassword.isEmpty()) {
				hasPassword = "no password";
			}
			if(smsPassword == null || smsPassword.isEmpty()) {
				hassmsPassword = "no sms password";
			}
				
			// check for translation
			message = LangUtil.translate(lang, message, lib);
			subject = this.checkTranslate(lang, subject, lib);
			
			log.debug(this.printForTest("Message info: mailServer:" + mailServer + ", emailSender: " + emailSender + 
					", emailUser: " + emailUser + ", emailPassword: " + hasPassword + ",  emailOther:" + emailOther +
					", smsUser: " + smsUser + ", smsPassword: " + hassmsPassword + 
					", smsFrom: " + smsFrom));
			
			
			// Event ids 9, 2 and 1 always go by email, and id 0 goes by email only with format 0.
			// Id 5, or id 0 with format 1, goes by SMS, and any other combination sends nothing.
			if(messageType == 9 || messageType==2 || messageType ==1 || (messageType == 0 && messageFormat == 0)) {
				// email message or ad hoc email
				log.info(this.printForTest("Sending Email"));
				log.info(this.printForTest("Send Mail to:" + newToList.toString()));
				if(newCCList.size() > 0) {
					log.info(this.printForTest("Send CC eMail to:" + newCCList.toString()));
				}
				
				// Returns before any send when filtering left no TO address.
				if(newToList.size() == 0) {
					log.info(this.printForTest("Email address list is empty, skip send email"));
					return;
				}else if(emailUser != null && !emailUser.trim().equals("")) {
					// send password authenticated email
					EmailSSL e = new EmailSSL(mailServer, attachments);
					// A configured email_user selects the authenticated sender, which also gets
					// the password and email_other; the body is passed as both message arguments
					// and always as text/html.
					String msg = e.send(sender, newToList, newCCList, message, newFilename, subject, message, "text/html", false, emailUser, emailPassword, emailOther);
					if(msg != null) {
						log.info(this.printForTest(msg));
					}
				} else {		
					// send without authentication
					Email e = new Email(mailServer, attachments);
					// With no configured user, the plain Email sender gets the same content and
					// attachments.
					String msg = e.send(sender,  newToList, newCCList, message, newFilename, subject, message, "text/html", false);
					if(msg != null) {
						log.info(this.printForTest(msg));
					}
				} 
				
			} else if (messageType == 5 || (messageType == 0 && messageFormat == 1)) {
				// text message or ad hoc text message
				log.info(this.printForTest("Sending SMS using ACCOUNT:" + smsUser));
				
				// The SMS sender gets the raw split TO array rather than the filtered list, along
				// with the SMS account, password and from value.
				SMSText sms = new SMSText(toAry, message, smsUser, smsPassword, smsFrom);
				sms.sendSMSTextMessage();
			}
			
			
	    
	}
	/**
	 * Using a list of comma separated filenames, create a list of EmailAttachment objects that can be passed into the 
	 * email sending method
	 * @param attachments
	 * @param dir
	 * @param filenames
	 * @return
	 */
	public List<EmailAttachment> createAttachmentObjects(List<EmailAttachment>attachments, String dir, String filenames) {
		// The attachment location is not the same for every file- files named with a queue are resolved
		// through the queue directory, others use their own path or the default directory
		String[] files = filenames.split(",");
		for(String file:files) {
			String fileName = file; // is split below
			String origFilename = file;
			String directory = dir;
			String queueKeyword = "queue_";
			int hasQueue = fileName.indexOf(queueKeyword);
			// A forward slash is preferred when a name holds both separator kinds; with no
			// separator, the name is used as it is in the default directory.
			String sep = (fileName.contains("/") ? "/" : (fileName.contains("\\") ? "\\" : ""));
			
			if(hasQueue > -1 && !sep.isEmpty()) {
				// files located in a queue must be split up so that only the path is used
				int firstSepPos= fileName.indexOf(sep);
				int lastSepPos = fileName.lastIndexOf(sep);
				// Worked example: for "queue_abc/sub/report.pdf", hasQueue is 0 and the separators
				// sit at 9 and 13. So the queue is "abc", the file name is "report.pdf", and the
				// directory is the queue directory from MessageUtil plus "/sub".
				String queue = fileName.substring(hasQueue + queueKeyword.length(), firstSepPos);
				fileName = fileName.substring(fileName.lastIndexOf(sep)+1);
				directory = MessageUtil.getQueueFromFile(queue, 0, context);
				
				if(firstSepPos != lastSepPos) {
					directory = directory + origFilename.substring(firstSepPos, lastSepPos);

				}
				// The sub-path is copied without its trailing separator, so one is added when
				// missing.
				if(!directory.endsWith(File.separator)) {
					directory = directory + File.separator;
				}
					
				
			} else if (!sep.isEmpty()){
				// the path is prepended to the filename, so use it as the directory
				directory = fileName.substring(0, fileName.lastIndexOf(sep)+ 1);
				fileName = fileName.substring(fileName.lastIndexOf(sep)+1);
			}
			log.info("Attachment Directory is: " + directory + ", filename is " + fileName);
			EmailAttachment attachment = new EmailAttachment();
			attachment.setFileLocation(directory);
			// Only the file name is trimmed, and the same name is used as both the stored name and
			// the original name.
			attachment.setFileName(fileName.trim());
			attachment.setOriginalFilename(fileName.trim());
					
			// The caller's list is extended in place and also returned.
			attachments.add(attachment);
		}
		
		return attachments;
		
	}
	/**
	 * Reads messaging.properties from the job_streams folder under the web application's real path
	 * and returns null if loading fails; once loaded, the file is reloaded whenever it changes on
	 * disk.
	 */
	public static PropertiesConfiguration getGlobalProperties(ServletContext context) {
		String sep = File.separator;
		String path =  context.getRealPath("/job_streams") ;
		String filename = path + sep +  "messaging.properties";
		// When the path holds the first folder name, that name is swapped for the second so the
		// file is read from the other directory.
		if(path.contains("mrcwebgui")) {
			filename = StringUtils.replace(filename, "mrcwebgui", "mrcjava");
		}
		PropertiesConfiguration config = null;
		log.debug("Retrieving messaging.properties using filepath: " + filename);
		try {
			config = new PropertiesConfiguration(filename);
			config.setReloadingStrategy(new FileChangedReloadingStrategy());
		} catch (ConfigurationException e) {
			log.info("An error occured while loading messaging.properties:  " + e.getMessage());
			e.printStackTrace();
		}
		return config;
		
	}
	/**
	 * Entries are kept untrimmed; only null or whitespace-only ones are dropped.
	 */
	public List<String> createToList(String[] toAry) {
		List<String> toList = new ArrayList<String>();
		for(int i=0; i<toAry.length; i++) {
			String addr = toAry[i];
			if(addr != null && !addr.trim().isEmpty()) {
				toList.add(toAry[i]);
			}
		}
		return toList;
		
		
	}
	/**
	 * Get the HTML file from the message queue
	 * @param queue
	 * @param filename
	 * @return
	 */
    public String getFileContents(String queue, String filename) {
    	// The queue string must already end with a separator, since it is joined directly to the
    	// file name.
    	File f = new File(queue + filename);
    	StringBuffer sb = new StringBuffer();
    	String lineSep = System.getProperty("line.separator");
    	String nextLine = "";
    	
		try {
			BufferedReader br = new BufferedReader(new FileReader(f)); 
	    	while ((nextLine = br.readLine()) != null) {    
	        	sb.append(nextLine);
	        	// Every line, the last one included, is followed by the platform line separator.
	        	sb.append(lineSep);
    	    }
    	    br.close();
    	    
    	 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	 // On a read error, the exception is printed and whatever was read so far is returned,
    	 // possibly an empty string.
    	 String html = sb.toString();
    	 
    	 return html;
    	
    }
    /**
     * Returns the text unchanged for a null or blank language; otherwise the result comes from
     * TranslationStore.translateTextSearch.
     */
    public String checkTranslate(String language, String text, String lib) {
        if (language == null || language.isBlank()) {
            return text;
        }
        return TranslationStore.translateTextSearch(text, language, lib);
    }
	
	/**
	 * Standalone check that loads messaging.properties from a fixed path and prints three of its
	 * settings.
	 */
	public static void main(String[] args) {

		String filename = "C:/mpower_distribution/m-power/mrcjava/job_streams/messaging.properties";
		
		PropertiesConfiguration config = null;
		try {
			config = new PropertiesConfiguration(filename);
			config.setReloadingStrategy(new FileChangedReloadingStrategy());
			System.out.println("Server is: " + config.getProperty("mpower_server"));
			System.out.println("Sender is: " + config.getProperty("email_sender"));
			System.out.println("Mail serve is: " + config.getProperty("email_server"));
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
		

	}
	  /**
	   * These filters are inner, non-static classes, so creating one needs a MessageProcessor
	   * instance; this one accepts names ending with the given suffix, such as EXT.
	   */
	  public  class FileHeaderFilter implements FilenameFilter
	   {
	            private String ext;

	            public FileHeaderFilter(String ext) {
	              this.ext = ext;
	          }
	            public boolean accept(File dir, String name)
	                    {
	                                        return name.endsWith(ext);
	                    }
	         }
	  /**
	   * Accepts names that start with the given prefix.
	   */
	  public  class FilePrefixFilter implements FilenameFilter
	   {
	            private String prefix;

	            public FilePrefixFilter(String prefix) {
	              this.prefix = prefix;
	          }
	            public boolean accept(File dir, String name)
	                    {
	                                        return name.startsWith(prefix);
	                    }
	         }
	   /**
	    * Echoes the text to the optional writer and returns it unchanged, so calls can be wrapped
	    * inside log statements.
	    */
	   public String printForTest(String loginfo) {
		   if(writer != null) {
			   writer.println(loginfo);
		   }
		   return loginfo;
		   
	   }
	   /**
	    * Loads the shared properties on first use. A missing key or an unloadable file gives null,
	    * and found values pass through PropertyManager.checkEnvironmentVariables before they are
	    * returned.
	    */
	   public String getMessagingProperty(String key) {
		   if(globalProperties == null) {
			   globalProperties = this.getGlobalProperties(this.context);
		   }
		   if(globalProperties == null) {
			   // nothing to return - unable to load properties
			   return null;
		   }
		   String propValue = globalProperties.getString(key);
		   if( propValue != null) {
			   propValue = PropertyManager.checkEnvironmentVariables(propValue);
			   return propValue;
			   
		   }
		   return null;
	   }

}
