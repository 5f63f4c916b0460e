/*
 * Sends an HTML message to To and CC recipients over unauthenticated SMTP, with one file from disk
 * attached under a name the caller chooses. send checks the host and the To list and adds the
 * headers. It then builds a two-part multipart, body first and file second, and hands it to
 * Transport, returning null on success or the failure message.
 */
package com.jaldelor.report.output;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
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

public class EmailPdf {
    private static final Logger log = LogManager.getLogger(EmailPdf.class);
    private String emailHost;

    public EmailPdf(String emailHost){
        this.emailHost = emailHost;
    }

    /**
     * attachmentName is used as given, so a null or blank name is not replaced with the name from
     * attachFile.
     */
    public String send (String from, List tolist, List cclist, String attachFile, String attachmentName, String subject, String textmsg) {
    	String msg = null;
    	
        // A null or blank host, or a null or empty To list, returns an error before any session is
        // built.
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
                // Elements must be strings, and an unparsable address aborts the send through the
                // catch below.
                String to = (String)tolist.get(i);
                log.info("Sent email to: " + to);
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            }
            
            // cclist is read without a null check, so pass an empty list when there is no CC.
            n = cclist.size();
            for (int i=0; i<n; i++) {
            	String to = (String)cclist.get(i);
            	log.info("CC email to: " + to);
            	message.addRecipient(Message.RecipientType.CC, new InternetAddress(to));
            }

            // Subject
            message.setSubject(subject);

            // Send Date
            message.setSentDate(new Date());
            
            MimeBodyPart mbp1 = new MimeBodyPart();
            mbp1.setContent(textmsg, "text/html");  
            
            MimeBodyPart mbp2 = new MimeBodyPart(); 
            // The file is read when Transport.send writes the message, so it must exist then, and
            // FileDataSource takes its content type from the file name.
            FileDataSource fds = new FileDataSource(attachFile); 
            mbp2.setDataHandler(new DataHandler(fds));           
            // Recipients see attachmentName, not the name on disk.
            mbp2.setFileName(attachmentName);  
            
            Multipart mp = new MimeMultipart();  
            // The body part is added first, then the file.
            mp.addBodyPart(mbp1);  
            mp.addBodyPart(mbp2);     
            
            message.setContent(mp);
            
            Transport.send(message);

         } catch (Exception e) {
             // Any failure returns the exception message, which may be null.
             msg = e.getMessage();
             e.printStackTrace();
         }
        return msg;
    }

    public static void main (String args[]) throws Exception {
        String from = "bob@company.example";
        List tolist = new ArrayList();
        tolist.add("bob@company.example");
        tolist.add("dave@mail.example");
        String attach = "c:/temp/test.pdf";
        String attachName = "bill.pdf";
        String text = "text body";
        String subj = "subject test pdf 6";
        EmailPdf ePdf = new EmailPdf("smtp.example");
    }
}
