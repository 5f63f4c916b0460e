/*
 * Sends an HTML body plus a file attachment and optional extra files, like the plain-SMTP variant.
 * Here, though, the session and message come from the inherited emailMessage, which takes a user,
 * password and extra properties string. Any error that call records through getMsg is returned
 * before headers are set. The string-based send splits a comma-separated address list and
 * delegates with the credentials unchanged. Both return null on success or an error message.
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
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMultipart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Email2SSL extends EmailSSLBase {
    private static final Logger log = LogManager.getLogger(Email2SSL.class);
    /**
     * MIME type names used for the body and for matching format codes in send.
     */
    public static final String TEXT_HTML = "text/html";
    public static final String TEXT_XML = "text/xml";
    public static final String MS_EXCEL = "application/vnd.ms-excel";
    public static final String PDF = "application/pdf";
    private String emailHost;

    public Email2SSL(String emailHost){
    	// Host and attachment list are handed to the base class, and the attachments list read in
    	// send is the inherited one.
    	super(emailHost);
    }
    public Email2SSL(String emailHost, List<EmailAttachment> attachments){
    	super(emailHost, attachments);
    }
    
    /*
     * Helper to send a message
     */
    public String send (String from, List tolist, String attachFile, String attachmentName, String subject, String textmsg, String outfmtp,
    		String user, String pswd, String otherProperties) {
    	String msg = null;
    	
    	// No CC addresses are passed to the inherited message builder.
    	List cclist = new ArrayList();
        // emailMessage builds the message from the sender, recipients and credentials. A non-null
        // getMsg afterwards is returned as the error before any header is set here.
        Message message = this.emailMessage(from, tolist, cclist, user, pswd, otherProperties);
        msg = this.getMsg();
        if(msg != null) {
        	return msg;
        }
        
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

            // The first part is the HTML text from textmsg.
            messageBodyPart.setContent(textOnly, TEXT_HTML);

            // Attach
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);

            messageBodyPart = new MimeBodyPart();
            int outfmt = 11;
            try {
            	// A null or non-numeric format string is swallowed and leaves 11. Codes 2, 3 and
            	// 10 select the Excel type, 4 XML, 11 PDF, and any other code HTML.
            	outfmt = Integer.parseInt(outfmtp);
            }
            catch(Exception e) {
            }
            
            String contentType = Email2SSL.TEXT_HTML;
            if(outfmt == 2 || outfmt == 3 || outfmt == 10) {
            	contentType = Email2SSL.MS_EXCEL;
            }
            else if(outfmt == 4) {
            	contentType = Email2SSL.TEXT_XML;
            }
            else if(outfmt == 11) {
            	contentType = Email2SSL.PDF;
            }
            
            // The file is read when Transport.send writes the message, so it must exist at that
            // point.
            DataSource source = new FileDataSource(attachFile);
            messageBodyPart.setDataHandler(new DataHandler(source));
            String filename = attachFile;
            // The name is the path tail after the last forward slash past index 0, e.g.
            // "dir/r.pdf" gives "r.pdf". A non-blank attachmentName overrides it.
            int pos = attachFile.lastIndexOf("/");
            if(pos > 0){
            	filename = attachFile.substring(pos+1);
            }
            if(attachmentName != null && attachmentName.trim().length() > 0) filename = attachmentName;
            messageBodyPart.setFileName(filename);
            multipart.addBodyPart(messageBodyPart);

            if(attachments != null && attachments.size() > 0){
                for(EmailAttachment file : attachments){
                    messageBodyPart = new MimeBodyPart();
                    // Extra files are joined as location plus original name with no separator, and
                    // are not checked for existence before sending.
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
            msg = e.getMessage();
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * The comma split keeps the spaces around each address, and a null tolist throws before
     * delegation.
     */
    public String send(String from, String tolist, String attachFile, String attachmentName, String subject, String textmsg, String contentType,
    		String user, String pswd, String otherProperties) {
    	String msg = null;
    	
    	List emaillist = new ArrayList();
    	String emails[] = tolist.split(",");
    	for(int i = 0; i < emails.length; i++) {
    		emaillist.add(emails[i]);
    	}
    	msg = send(from, emaillist, attachFile, attachmentName, subject, textmsg, contentType, user, pswd, otherProperties);
    	return msg;
    }
}
