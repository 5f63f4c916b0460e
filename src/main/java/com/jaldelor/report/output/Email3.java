/*
 * Sends a single-part HTML message over unauthenticated SMTP, with no attachments. Its body is the
 * text Utils.resourceFile returns for attachFile. The list-based send validates the host and
 * recipients, sets the headers and body, and returns null on success or the failure message. The
 * string-based send splits a comma-separated address list and delegates to it.
 */
package com.jaldelor.report.output;

import com.jaldelor.util.Utils;

import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Email3 {
    private static final Logger log = LogManager.getLogger(Email3.class);
    /**
     * SMTP host fixed at construction, checked for blankness on each send.
     */
    private String emailHost;

    public Email3(String emailHost){
        this.emailHost = emailHost;
    }

    /*
     * Helper to send a message
     */
    public String send (String from, List tolist, String attachFile, String attachmentName, String subject, String textmsg, String outfmtp) {
    	String msg = null;
    	
        // A null or blank host, or a null or empty To list, returns an error without building a
        // session.
        if (emailHost == null || emailHost.trim().length() == 0) {
            log.error(msg = "Cannot send email: email server is " + emailHost);
            return msg;
        }

        if (tolist == null || tolist.size() == 0) {
            msg = "Cannot send email: no email to address.";
            log.error(msg);
            return msg;
        }

        // A per-send copy of the System properties, so the host set here does not leak to other
        // senders in the process.
        Properties props = new Properties(System.getProperties());
        props.put ("mail.smtp.host", emailHost);
        props.put ("mail.smtp.auth", false);

        Session session = Session.getInstance(props, null);
        Message message = new MimeMessage(session);
        try {

           // From
            message.setFrom(new InternetAddress(from));

            // To
            int n = tolist.size();
            for (int i=0; i<n; i++) {
                // Elements must be strings, and a bad address aborts the whole send through the
                // catch below.
                String to = (String)tolist.get(i);
                log.info("Sent email to: " + to);
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            }

            // Subject
            message.setSubject(subject);

            // Send Date
            message.setSentDate(new Date());

            BodyPart messageBodyPart = new MimeBodyPart();

            // Utils.resourceFile is called with a null first argument and the caller's attachFile.
            // Any exception it throws is caught below and returned as the message.
            String textOnly = Utils.resourceFile(null, attachFile);

            messageBodyPart.setContent(textOnly, "text/html");

            // Attach
            Multipart multipart = new MimeMultipart();
            // The multipart holds just one part, the HTML body.
            multipart.addBodyPart(messageBodyPart);
            
            message.setContent(multipart);

            Transport.send(message);

        } catch (Exception e) {
            // Returns the exception message, which can be null.
            msg = e.getMessage();
            e.printStackTrace();
        }
        return msg;
    }
    
    /**
     * The comma split keeps the surrounding spaces, e.g. "a@x, b@y" gives " b@y" as the second
     * entry. A null tolist throws here, outside any try.
     */
    public String send(String from, String tolist, String attachFile, String attachmentName, String subject, String textmsg, String contentType) {
    	String msg = null;
    	
    	List emaillist = new ArrayList();
    	String emails[] = tolist.split(",");
    	for(int i = 0; i < emails.length; i++) {
    		emaillist.add(emails[i]);
    	}
    	msg = send(from, emaillist, attachFile, attachmentName, subject, textmsg, contentType);
    	return msg;
    }

    public static void main (String args[]) throws Exception {
        String from = "bob@company.example";
        List tolist = new ArrayList();
        tolist.add("bob@company.example");
        tolist.add("dave@mail.example");
        String attachFile = "c:/temp/mpower_email.html";
        String text = "text body is all here.";
        String subj = "subject test pdf 102 ";

        Email3 emails3 = new Email3("smtp.example");
        String list = "bob@company.example, dave@mail.example";
        // Sends through the comma-separated overload, so the addresses are split before
        // delegation.
        emails3.send(from, list, attachFile, "", subj, text, "11");
    }
}
