/*
 * Validates connection settings and recipients, then builds a MimeMessage bound to an
 * authenticated SMTP session, which subclasses fill with content and send. Failures are not
 * thrown: each one is logged and stored in the msg field, which subclasses read with getMsg right
 * after calling emailMessage. emailHost may carry a port after its last colon, and otherProperties
 * adds extra session properties.
 */
package com.jaldelor.report.output;

import com.jaldelor.messaging.EmailAttachment;

import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * base class for sending an email message
 */
public class EmailSSLBase {

	private static final Logger log = LogManager.getLogger(EmailSSLBase.class);

	private String emailHost;
	/**
	 * Holds the last failure reason recorded by emailMessage; emailMessage only sets it and never
	 * clears it, and null means no failure has been recorded.
	 */
	private String msg;
	public List<EmailAttachment> attachments;
	public EmailSSLBase(String emailHost) { this.emailHost = emailHost; }
	public EmailSSLBase(String emailHost, List<EmailAttachment> attachments)
	{
		this.emailHost = emailHost;
		this.attachments = attachments;
	}
	
	/**
	 * Checks run in the order host, TO list, user, password, and the first failing one sets msg
	 * and returns null. cclist is not checked and must be non-null, though it may be empty.
	 */
	protected Message emailMessage(String from, List tolist, List cclist, String user, String pswd, String otherProperties) { 
		
		Message message = null;
		String msg = null;
		if (emailHost == null || emailHost.trim().length()==0) {
			msg = "Cannot send email: email server is " + emailHost;
			log.error(msg);
			setMsg(msg);
			return null;
		}
		if (tolist == null || tolist.size()==0) {
			msg = "Cannot send email: no email to address.";
			log.error(msg);
			setMsg(msg);
			return null;
		}
		if (user == null || user.trim().length()==0) {
			msg = "Cannot send email: user is null or blank";
			log.error(msg);
			setMsg(msg);
			return null;
		}
		if (pswd == null || pswd.trim().length()==0) {
			msg = "Cannot send email: password is null or blank";
			log.error(msg);
			setMsg(msg);
			return null;
		}
	
		// Set the host smtp address
		Properties props = new Properties(System.getProperties());
		String host = emailHost.trim();
		// "mailhost:465" splits into host "mailhost" and mail.smtp.port "465"; with no colon, or a
		// colon at index 0, the whole string is the host and no port property is set.
		int pos = host.lastIndexOf(":");
		String port = "";
		if (pos > 0 && host.length() > pos) {
			port = host.substring(pos+1);
			props.put("mail.smtp.port", port);
			host = host.substring(0, pos);	// take out the port from the host
		}
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.auth", "true");
		log.info("email host: " + host + ", port: " + port + ", user Id: " + user + ", pswd length:" + pswd.length());
		// extra properties as "name:value" pairs separated by ";"
		if (otherProperties != null && otherProperties.trim().length()>0) {
			String ps[] = otherProperties.split(";");
			for (int i=0; i<ps.length; i++) {
				String pv = ps[i];
				String[] pvar = pv.split(":");
				if (pvar.length == 2) {
					String pname  = pvar[0];
					String pval = pvar[1];
					log.info("property: " + pname + ", value: " + pval);
					props.put(pname, pval);
				}
			}
		}

		//create the Session object
		Authenticator auth = new SMTPAuthenticator(user, pswd);
		// The authenticator supplies user and password when the server asks for them, since
		// mail.smtp.auth is set to true.
		Session session = Session.getInstance(props, auth);
         
		// create a new Message
		message = new MimeMessage(session);
		
		try {
			message.setFrom(new InternetAddress(from)); // set message sender 
		
			// Create and add the recipients
			int n = tolist.size();
			for (int i=0; i<n; i++) {
				String to = (String) tolist.get(i);
				// TO addresses are trimmed before parsing, while CC addresses are parsed as given.
				to = to.trim();
				log.info("Prepare to send email to: " + to);
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
			}
			int n1 = cclist.size();
			for (int i=0; i<n1; i++) {
				String to = (String) cclist.get(i);
				log.info("Prepare to CC email to: " + to);
				message.addRecipient(Message.RecipientType.CC, new InternetAddress(to));
			}
			
		} catch (AddressException e) {
			msg = e.getMessage();
			setMsg(msg);
			log.error(msg, e);
		} catch (MessagingException e) {
			msg = e.getMessage();
			setMsg(msg);
			log.error(msg, e);
		}

		return message;
	}
	
	private class SMTPAuthenticator extends Authenticator {

		String user;
		String pswd;
		
		public SMTPAuthenticator(String user, String pswd) {
			this.user = user;
			this.pswd = pswd;
		}
		
        public PasswordAuthentication getPasswordAuthentication()
        {
           return new PasswordAuthentication(user, pswd);
        }
   }

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
