/*
 * Sends one SMS text or one email using settings read from messaging.properties in the job_streams
 * folder under CheckEmbedded.mrcJavaFolder. sendSMS and sendEmail each call loadProperty on first
 * use, and the values are cached in static fields that all later calls share. sendEmail uses
 * EmailSSL when an email password is present and the plain Email sender otherwise.
 */
package com.jaldelor.messaging;

import com.jaldelor.http.security.sso.TripleDES;
import com.jaldelor.report.output.Email;
import com.jaldelor.report.output.EmailSSL;
import com.jaldelor.util.CheckEmbedded;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EmailSMS {

	private static Logger log = LogManager.getLogger(EmailSMS.class);

	private static String user = null;
	private static String password = null;
	private static String smsFrom = null;
	private static String mailServer = null;
	private static String emailSender = null;
	private static String emailUser = null;
	private static String emailPassword = null;
	private static String emailOther = null;
	private static String emailPasswordEncrypted = null;
	private static String smsPasswordEncrypted = null;
	
	/**
	 * Also serves as the "already loaded" flag. It is set before the file is read, so if the read
	 * fails there is no retry and the setting fields keep whatever values they already had.
	 */
	private static Properties messageProperties = null;	
	
	public static String sendSMS(String toNumber, String message, String mpowerRoot){
		if(messageProperties == null){
			loadProperty(mpowerRoot);
		}
		String[] toAry = new String[1];
		toAry[0] = toNumber;
		// The SMS user, password and from number all come from the cached fields that loadProperty
		// filled.
		SMSText sms = new SMSText(toAry, message, user, password, smsFrom);
		sms.sendSMSTextMessage();
		
		log.debug("Sent SMS to: " + toNumber);
		
		// Always returns null, whether or not the send worked.
		return null;
	}
	
	public static String sendEmail(String toNumber, String subject, String message, String mpowerRoot){
		if(messageProperties == null){
			loadProperty(mpowerRoot);
		}
		String msg = null;
		// The cc list is always empty, so the one address in tolist is the only recipient.
		List<String> cclist = new ArrayList<String>();
		List<String> tolist = new ArrayList<String>();
		tolist.add(toNumber);
		String type 	= "text/html";
		String subj 	= subject;
		String text 	= message;
		
		String spswd = emailPassword;
		// A non-empty password, taken after any decryption in loadProperty, selects the
		// authenticated EmailSSL path. A null or empty password falls back to the plain Email
		// sender.
		if(spswd != null && !spswd.equals("")){
			   
			   EmailSSL mail = new EmailSSL(mailServer);
			   
			   String user = emailUser;
			   String otherProps = emailOther;
			   
			   msg = mail.send(emailSender, tolist, cclist, text, "", subj, text, type, false, user, spswd, otherProps);
			   
		   }else{
			   
			   Email mail = new Email(mailServer);
			   msg = mail.send(emailSender, tolist, cclist, text, "", subj, text, type, false);
		   }
		// Returns whatever the chosen sender's send call returned.
		return msg;
	}
	
	private static void loadProperty(String mpowerRoot) {
		String sep = File.separator;
		String javaDir = CheckEmbedded.mrcJavaFolder;		
		String filename = javaDir + "job_streams" + sep + "messaging.properties";
				
		messageProperties = new Properties();
		
		try {
			log.debug("Load messaging.properties from: " + filename);
			FileInputStream is = new FileInputStream(filename);
			messageProperties.load(is);
			user = messageProperties.getProperty("sms_user");
			password = messageProperties.getProperty("sms_password");
			smsFrom = messageProperties.getProperty("sms_from");
			mailServer = messageProperties.getProperty("email_server");
			emailSender = messageProperties.getProperty("email_sender");
			emailUser = messageProperties.getProperty("email_user");
			emailPassword = messageProperties.getProperty("email_password");
			emailPasswordEncrypted = messageProperties.getProperty("email_password_encrypt");
			smsPasswordEncrypted = messageProperties.getProperty("sms_password_encrypt");
			emailOther = messageProperties.getProperty("email_other");
			
			// Only the exact value "true", after trimming, turns on decryption. If decryption
			// throws, emailPassword keeps the text as it was read from the file.
			if(emailPasswordEncrypted != null && emailPasswordEncrypted.trim().equals("true")){
				try{
					TripleDES des = new TripleDES();
					emailPassword = des.decrypt(emailPassword);
				}catch(Exception e){
					log.info("Unable to decrypt email password");
					e.printStackTrace();
				}
			}
			
			// The SMS password follows the same rule, using the separate sms_password_encrypt
			// flag.
			if(smsPasswordEncrypted != null && smsPasswordEncrypted.trim().equals("true")){
				try{
					TripleDES des = new TripleDES();
					password = des.decrypt(password);
				}catch(Exception e){
					log.info("Unable to decrypt sms password");
					e.printStackTrace();
				}				
			}
			
			is.close();
		} catch (IOException ioe) {
			log.error(ioe.getMessage(), ioe);
		}
		
	}
	
	/**
	 * Manual entry point that sends one test SMS.
	 */
	public static void main(String[] args) {
		sendSMS("15555550100", "Your verification code is: 123456", "C:/m-power_distribution/m-power/");
	}
}
