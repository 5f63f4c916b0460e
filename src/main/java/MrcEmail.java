/*
 * Sends a report email using defaults read from mrc_email.properties in the working directory.
 * Both send and sendBody load that file on every call, replace a blank sender or recipient list
 * with email_from and email_to, and take the mail host from email_host. send uses Email2 when
 * email_server_password is not set and Email2SSL when it is, while sendBody always uses Email3.
 * main is a sample call of both.
 */
import com.jaldelor.report.output.Email2;
import com.jaldelor.report.output.Email2SSL;
import com.jaldelor.report.output.Email3;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class MrcEmail {

    public MrcEmail() {
    }
    
    public void send(String from, String tolist, String attachFile, String attachmentName,
                        String subject, String textmsg, String outfmt) {
        /**
         * read properties file to get default setting
         */
        Properties prop = new Properties();
        // If the properties file cannot be read, the stack trace is printed and nothing is sent;
        // the caller gets no error.
        try {
            prop.load(new FileInputStream("mrc_email.properties"));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A sender that is null or only whitespace is replaced by email_from, which is itself null
        // when that key is absent.
        if((from == null || from.trim().length() == 0) ) {
            from = prop.getProperty("email_from");
        }
        if(tolist == null || tolist.trim().length() == 0) {
            tolist = prop.getProperty("email_to");
        } 

        String emailHost = prop.getProperty("email_host");
        
        String spswd = prop.getProperty("email_server_password");
        String sprop = prop.getProperty("email_server_properties");
        // A missing or empty password selects the plain sender; any other value switches to
        // Email2SSL.
        if(spswd == null || spswd.equals("")) {
            Email2 mail = new Email2(emailHost);
            mail.send(from, tolist, attachFile, attachmentName, subject, textmsg, outfmt);
            
        } else {
            Email2SSL mail = new Email2SSL(emailHost);
            // The sender address doubles as the login user name passed to Email2SSL, along with
            // the password and the raw email_server_properties value.
            String suser = from;
            mail.send(from, tolist, attachFile, attachmentName, subject, textmsg, outfmt, suser, spswd, sprop);
        }
    }
    
    //send email with the file as body
    public void sendBody(String from, String tolist, String attachFile, String attachmentName,
                        String subject, String textmsg, String outfmt) {
        /**
         * read properties file to get default setting
         */
        Properties prop = new Properties();
        try {
            prop.load(new FileInputStream("mrc_email.properties"));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if((from == null || from.trim().length() == 0) ) {
            from = prop.getProperty("email_from");
        }
        if(tolist == null || tolist.trim().length() == 0) {
            tolist = prop.getProperty("email_to");
        } 

        String emailHost = prop.getProperty("email_host");
        
        // This path never reads the password keys, so it always goes through Email3 with only the
        // host.
        Email3 mail = new Email3(emailHost);
        
        mail.send(from, tolist, attachFile, attachmentName, subject, textmsg, outfmt);
    }
    
    static public void main(String[] args) {
        String to="";
        String from = "sender@mail.example";
        String attachFile = "c:/temp/mpower_email.html";
        String text = "text body here.";
        String subj = "subject test 666";
        String attachName = "";
        String outfmt = "";
        to = "recipient@company.example, sender@mail.example";
        
        MrcEmail mail = new MrcEmail();

        mail.send(from, to, attachFile, attachName, subj, text, outfmt);
        
        mail.sendBody(from, to, attachFile, "", subj, text, "");
 
    }
}
