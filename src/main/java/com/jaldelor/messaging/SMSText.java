/*
 * Sends one text message to each number in a list through the Nexmo SMS client, logging for each
 * recipient whether the submission was accepted. The caller builds the object with recipients,
 * text, credentials and sender, then calls sendSMSTextMessage.
 */
package com.jaldelor.messaging;

import com.nexmo.messaging.sdk.NexmoSmsClientSSL;
import com.nexmo.messaging.sdk.SmsSubmissionResult;
import com.nexmo.messaging.sdk.messages.TextMessage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * To use:
 * 1. Signup for Nexmo API
 * 2. Obtain Nexmo sender virtual number
 * 3. <code>
 * SMSText sms = new SMSText(toList,message,consumer_key,consumer_secret,smsFrom)
 * </code>
 * 4. call <code>sms.sendSMSTextMessage();</code>
 *
 */
public class SMSText {
	private static final Logger log = LogManager.getLogger(SMSText.class);
	public String[] toList;
	public String message;
	/**
	 * user and password are the credentials given to NexmoSmsClientSSL.
	 */
	public String user;
	public String password;
	public String from;
	public SMSText(String[] toList,String message, String user,String password,String smsFrom){
		this.toList = toList;
		this.message = message;
		this.user = user;
		this.password = password;
		this.from = smsFrom;
	}
	/**
	 * Null or empty recipients are skipped, and each submission is followed by a one-second pause.
	 * A recipient counts as sent only when every returned result has STATUS_OK. If the client
	 * cannot be built it stays null, so each submission fails and is reported in the per-recipient
	 * catch.
	 */
	public void sendSMSTextMessage(){
		NexmoSmsClientSSL client = null;
		try {
			client = 
			    new NexmoSmsClientSSL(user, password);
		} catch (Exception e) {
			log.info("Failed to instanciate a Nexmo Client");
			e.printStackTrace();
		}
		for(int i = 0;i<toList.length;i++){
			if(toList[i]==null || toList[i].isEmpty()){
				continue;
			}
			
			TextMessage tmessage = new TextMessage(from, 
					toList[i], message);
			SmsSubmissionResult[] results = null;
			try {
				results = client.submitMessage(tmessage);
				Thread.sleep(1000);
				boolean sent = true;
				for (SmsSubmissionResult result : results) {
					if (result.getStatus() != SmsSubmissionResult.STATUS_OK) {
						sent = false;
						log.error("SMS Message to "+toList[i]+" rejected: "+result.getErrorText());
					}
				}
				if (sent) {
					log.info("SMS Message sent to "+toList[i]);
				}
			} catch (Exception e) {
				System.err.println("Failed to communicate with the Nexmo Client");
				e.printStackTrace();
			}
		}
	}
}
