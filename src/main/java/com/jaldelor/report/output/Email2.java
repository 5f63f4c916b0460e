/*
 * Sends one HTML message over unauthenticated SMTP with a file from disk as its main attachment,
 * plus any extra file attachments held by the instance. The list-based send validates the host and
 * recipients, builds the headers, then assembles the body, the main file and the extras into a
 * multipart message. The string-based send only splits a comma-separated address string and
 * delegates to it. Both return null on success or an error message.
 */
package com.jaldelor.report.output;

import com.jaldelor.messaging.EmailAttachment;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.activation.FileDataSource;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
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

public class Email2 {
    private static final Logger log = LogManager.getLogger(Email2.class);
    /**
     * MIME type names used for the HTML body and for matching format codes in send.
     */
    public static final String TEXT_HTML = "text/html";
    public static final String TEXT_XML = "text/xml";
    public static final String MS_EXCEL = "application/vnd.ms-excel";
    public static final String PDF = "application/pdf";
    private String emailHost;
    /**
     * Package-visible list of extra file attachments. It is null with the one-argument
     * constructor, which send treats as none.
     */
    List<EmailAttachment> attachments;

    public Email2(String emailHost){
        this.emailHost = emailHost;
    }
    public Email2(String emailHost, List<EmailAttachment> attachments){
        this.emailHost = emailHost;
        this.attachments = attachments; 
    }

    /*
     * Helper to send a message
     */
    public String send (String from, List tolist, String attachFile, String attachmentName, String subject, String textmsg, String outfmtp) {
    	String msg = null;
    	
        // A null or blank host, or a null or empty To list, returns an error message before any
        // session is created.
        if (emailHost == null || emailHost.trim().length() == 0) {
            log.error(msg = "Cannot send email: email server is " + emailHost);
            return msg;
        }

        if (tolist == null || tolist.size() == 0) {
            msg = "Cannot send email: no email to address.";
            log.error(msg);
            return msg;
        }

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
                // Elements must be strings, and one unparsable address aborts the whole send
                // through the catch below.
                String to = (String)tolist.get(i);
                log.info("Sent email to: " + to);
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            }

            // Subject
            message.setSubject(subject);

            // Send Date
            message.setSentDate(new Date());

            BodyPart messageBodyPart = new MimeBodyPart();

            String textOnly = textmsg;

            // The first part is the HTML text body taken from textmsg.
            messageBodyPart.setContent(textOnly, TEXT_HTML);

            // Attach
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);

            messageBodyPart = new MimeBodyPart();
            // A null or non-numeric format string makes parseInt throw, which is swallowed and
            // leaves the default 11. For example, "4" gives 4 and "abc" gives 11.
            int outfmt = 11;
            try {
            	outfmt = Integer.parseInt(outfmtp);
            }
            catch(Exception e) {
            }
            
            String contentType = Email2.TEXT_HTML;
            // Format codes map as follows: 2, 3 and 10 to the Excel type, 4 to XML, 11 to PDF, and
            // anything else to HTML.
            if(outfmt == 2 || outfmt == 3 || outfmt == 10) {
            	contentType = Email2.MS_EXCEL;
            }
            else if(outfmt == 4) {
            	contentType = Email2.TEXT_XML;
            }
            else if(outfmt == 11) {
            	contentType = Email2.PDF;
            }
            
            // FileDataSource reads attachFile when Transport.send writes the message, so the file
            // must exist at send time.
            DataSource source = new FileDataSource(attachFile);
            messageBodyPart.setDataHandler(new DataHandler(source));
            String filename = attachFile;
            // Only a forward slash past index 0 counts as a separator. "dir/r.pdf" yields "r.pdf",
            // while "/r.pdf" and "dir\r.pdf" keep the whole path.
            int pos = attachFile.lastIndexOf("/");
            if(pos > 0){
            	filename = attachFile.substring(pos+1);
            }
            // A non-blank attachmentName overrides the name taken from the path.
            if(attachmentName != null && attachmentName.trim().length() > 0) filename = attachmentName;
            messageBodyPart.setFileName(filename);
            multipart.addBodyPart(messageBodyPart);

            if(attachments != null && attachments.size() > 0){
                for(EmailAttachment file : attachments){
                    messageBodyPart = new MimeBodyPart();
                    // Location and original name are concatenated with no separator. Existence is
                    // not checked here, so a missing file surfaces only when Transport.send reads
                    // it.
                    filename = file.getFileLocation() + file.getOriginalFilename();
                    source = new FileDataSource(filename);
                    try {
                        messageBodyPart.setDataHandler(new DataHandler(source));
                        messageBodyPart.setFileName(file.getFileName());
                        multipart.addBodyPart(messageBodyPart);
                    } catch (MessagingException e){
                        e.printStackTrace();
                    }
                }
            }

            message.setContent(multipart);

            Transport.send(message);

        } catch (Exception e) {
            // Returns the exception message as the failure result, and it may be null.
            msg = e.getMessage();
            e.printStackTrace();
        }
        return msg;
    }
    
    /**
     * Splits on commas only and keeps the spaces around each entry, e.g. "a@x, b@y" gives "a@x"
     * and " b@y". A null tolist throws here, outside any try.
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
        String attachFile = "c:/temp/R60.pdf";
        String text = "text body here.";
        String subj = "subject test pdf 102 ";

        Email2 emails2 = new Email2("smtp.example");
        String list = "bob@company.example, dave@mail.example";
        // Format code "11" with a blank attachment name, so the attachment is named from the
        // path's tail, "R60.pdf".
        emails2.send(from, list, attachFile, "", subj, text, "11");
    }
}
