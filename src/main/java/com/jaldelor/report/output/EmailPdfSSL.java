/*
 * Sends one email whose body is an HTML string and whose single attachment is read from a file
 * path, using the message prepared by EmailSSLBase. On success send returns null; on a setup or
 * send failure it returns the error text instead, so callers test the result for null.
 */
package com.jaldelor.report.output;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Transport;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMultipart;

import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EmailPdfSSL extends EmailSSLBase{
	
	private static final Logger log = LogManager.getLogger(EmailPdfSSL.class);
	
	public EmailPdfSSL(String emailHost) {
		super(emailHost);
	}
	
	/*
	 * sends an html text message with the given file as an attachment
	 */
	public String send(String from, List tolist, List cclist, String attachFile, 
			String attachmentName, String subject, String textmsg, 
			String user, String pswd, String otherProperties) {
		
		// emailMessage returns null or a partly filled message when validation or address parsing
		// fails, and either way it records the reason, which getMsg exposes and which is returned
		// before any header is set.
		Message message = emailMessage(from, tolist, cclist, user, pswd, otherProperties);
		String msg = getMsg();
		if (msg != null) 
			return msg;
		else {
			try {	 
				// Set message headers
				message.setSubject(subject);
				message.setSentDate(new Date());
				
				MimeBodyPart mbp1 = new MimeBodyPart(); 
				mbp1.setContent(textmsg, "text/html");

				MimeBodyPart mbp2 = new MimeBodyPart(); 
				FileDataSource fds = new FileDataSource(attachFile);
				mbp2.setDataHandler(new DataHandler(fds)); 
				mbp2.setFileName(attachmentName);
				
				Multipart mp = new MimeMultipart(); 
				mp.addBodyPart(mbp1); 
				mp.addBodyPart(mbp2); 
				 
				message.setContent(mp);
				 
				// Send the message
				Transport.send(message);  // send message
				int n = tolist.size();
				for (int i=0; i<n; i++) {
					String to = (String) tolist.get(i);
					log.info("Sent email to: " + to);
				}
				int n1 = cclist.size();
				for (int i=0; i<n1; i++) {
					String to = (String) cclist.get(i);
					log.info("CC email to: " + to);
				}
			}
			catch (Exception e) {
				// Any failure after validation, such as an unreadable attachment file or a
				// rejected send, becomes the returned text, and recipients are logged only after a
				// send that did not throw.
				msg = e.getMessage();
				log.error(msg, e);
			}
		}
		return msg;
	}
}
