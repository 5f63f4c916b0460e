/*
 * Builds and sends one SMTP message: the setters store sender, recipients, subject, body text and
 * attachments on the instance, and send() assembles them into a multipart message with the text
 * first and attachments after. Delivery goes through a session built from the system properties
 * plus the host and an optional login. send() reports failure by returning false and leaving the
 * exception text for getErr(), and main mails a fixed test message from the command line.
 */
package mrc.mrcmail;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MrcMail 
{
	private String host;
	private InternetAddress from;
	private InternetAddress[] to;
	private String subject;
	private String text;
	private String errMsg;
	private String fileName[];
	private String filePathName[];
	private String libName;
	private Properties props;
	private String reportName;
	private File reportFile;
	private String smtp_auth_user;
	private String smtp_auth_pswd;

	public static void main(String args[]) throws Exception
	{
		String mailServer="mail.example";
		mailServer="mail.example";
		String receiver="receiver1@mail.example,sender@mail.example,receiver2@mail.example";
		receiver="receiver1@mail.example,sender@mail.example,receiver2@mail.example";
		String sender="sender@mail.example";
		String smtp_user="sender@mail.example";
		String smtp_pswd="PASSWORD";
		boolean bytefault=false;
		// Only 1, 2 or 4 arguments are accepted; any other count prints usage and returns without
		// sending.
		if ( args.length==1)
			mailServer=args[0];
		else if ( args.length==2){
			mailServer=args[0];
			receiver=args[1];
		}
		else if (args.length==4){
        		mailServer=args[0];
                	receiver=args[1];
                	smtp_user=args[2];
                	smtp_pswd=args[3];
		}
		else if (!bytefault) {
			System.err.println("Usage:\n copy three jar files from /mrcjava/WEB-INF/lib to C:/temp directory\n\trendanix.jar\n\tmail.jar \n\tactivation.jar");
			System.err.println("Run the following command(last 2 args when mail server requires auth.) \njava -cp C:/temp/rendanix.jar;C:/temp/mail.jar;C:/temp/activation.jar;. mrc.mrcmail.MrcMail mrc.mrcmail.MrcMail mail.server.ip receiver@email.address smtp_user,smtp_pswd");
			return;
		}
		MrcMail md=new MrcMail(mailServer, smtp_user, smtp_pswd);
		md.setFrom(sender);
		md.setTo(receiver);
		md.setSubject("Test e-Mail");
		md.setText("mrc web report mail");
		md.set_LibName("MRCSERVLET");
		System.err.println("mail send="+md.send() );
	}

	public MrcMail(String host){
		this.host = host;
		// This is the JVM-wide system properties object. send() puts its mail.smtp.* keys into a
		// per-send copy, so they do not leak to other instances in the process.
		props = System.getProperties();
	}

        public MrcMail(String host, String smtp_user, String smtp_pswd){
                this.host = host;
		this.smtp_auth_user = smtp_user;
		this.smtp_auth_pswd = smtp_pswd;
                props = System.getProperties();
        }

	public boolean send()
	{ 
		try 
                { 		
			// A missing or blank host falls back to this machine's own IP address.
			if ( host==null || host.trim().length()==0 )
				host=InetAddress.getLocalHost().getHostAddress();

			// Keys not set on this copy are looked up in the system properties as defaults.
			Properties props = new Properties(this.props);
			props.put("mail.smtp.host", host);

			Authenticator auth = null;
			Session session = null;

			// Authentication is switched on only when a non-empty user name was given.
			if( ( smtp_auth_user != null ) && (smtp_auth_user.length() > 0 ))
			{
				props.put("mail.smtp.auth", "true");
				auth = new SMTPAuthenticator(smtp_auth_user, smtp_auth_pswd);
			}
		
			session = Session.getInstance(props, auth);

			Message message = new MimeMessage(session);

			if (from != null)
				message.setFrom(from);

			message.addRecipients(Message.RecipientType.TO, to);
			message.setSubject(subject);

			BodyPart messageBodyPart = new MimeBodyPart();
			messageBodyPart.setText(text);

			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);
			// A file list from set_AttachDocs wins: reportFile is attached only when no such list
			// is set, so the two are never combined.
			if ( filePathName!=null && filePathName.length>0 )
			for ( int i=0; i<filePathName.length; i++ )
			{
				messageBodyPart = new MimeBodyPart();

				FileDataSource source = new FileDataSource(filePathName[i]);
			        messageBodyPart.setDataHandler(new DataHandler(source));
				// The attachment is named after the bare file name, not its full path.
				messageBodyPart.setFileName(fileName[i]);
				multipart.addBodyPart(messageBodyPart);}
			else if ( reportFile!=null ){
				messageBodyPart = new MimeBodyPart();
				FileDataSource source = new FileDataSource(reportFile);
                                messageBodyPart.setDataHandler(new DataHandler(source));
                                messageBodyPart.setFileName(reportName);
                                multipart.addBodyPart(messageBodyPart);
			}

			message.setContent(multipart);

			Transport.send(message);
			}
		catch (Exception e)
 		{
			// The password is masked in the log; errMsg keeps the latest failure for getErr().
			System.err.println("smtp_host--" + host);
			System.err.println("smtp_user--" + smtp_auth_user);
			System.err.println("smtp_pswd--" + (smtp_auth_pswd==null ? null : "****"));
 			errMsg = e.getMessage();
			System.err.println("Exception--"+e);
			System.err.println("error at MrcMail.send()--" + e.getMessage());
			return false;}

		
		return true;
	}

	public String getErr() {
		return errMsg;
	}

	public void set_LibName( String libName ){
		this.libName=libName;
	}
	public void set_AttachDocs( String fileList, String path_prefix ){
		if ( fileList==null || fileList.trim().length()<=0)
			return;
		// The separator and temp directory come from the system properties held in props.
		char file_sep=props.getProperty("file.separator").charAt(0);
		if ( path_prefix==null ){
			// With no prefix, files are looked for in the JVM temp directory, with a trailing
			// separator added if missing.
			String tempdir=props.getProperty("java.io.tmpdir");
			path_prefix=tempdir+
				    (tempdir.charAt(tempdir.length()-1)==file_sep ? "" : file_sep) ;
		}
		// On a backslash platform, forward slashes in the list become backslashes so the separator
		// searches below find them.
		if ( file_sep=='\\' )
			fileList =  mrcReplace (fileList, "/" , file_sep+"", 0);
		// Each call replaces any earlier attachment list.
		filePathName=getTokens(fileList, ",");
		int len=filePathName.length;
		fileName=new String[len];
		for ( int i=0; i<len; i++ ){
			filePathName[i]=fileName[i]=filePathName[i].trim();
			if ( filePathName[i].length()>0 &&
			     filePathName[i].charAt(0)!=file_sep )
			     filePathName[i]=filePathName[i];
			// Example with separator / and prefix /data: entry a/b.pdf becomes path /data/a/b.pdf,
			// and the text after the last separator, b.pdf, becomes its attachment name.
			filePathName[i]=path_prefix+file_sep+filePathName[i];
			int pos=filePathName[i].lastIndexOf(file_sep);
			if ( pos>0 )
			     fileName[i]=filePathName[i].substring(pos+1);
		}
	}

	/**
	 * Returns null on success or the parser's message; a rejected address leaves the previous
	 * sender in place.
	 */
	public String setFrom( String from ){
		try {
			this.from = new InternetAddress(from);
			return null;
		} catch (AddressException e) {
			return e.getMessage();
		}
	}

	public void setSubject( String subject ){
		this.subject = subject;
	}

	public void setText( String text ){
		this.text =  text;
	}

	/**
	 * Valid addresses are packed to the front of the array, and the array is then trimmed to the
	 * valid ones, so rejected entries leave no null slots. An empty list leaves the recipients
	 * unchanged.
	 */
	public void setTo( String addrList ){
		String addr[] =getTokens(addrList, ",");
		int len=addr.length;
		if ( len>0){
			to=new InternetAddress[len];
			int j=0;
			for ( int i=0; i<len; i++ ){
				try {
					to[j] = new InternetAddress( addr[i]);
					j++;
				} catch (AddressException e) {}
			}
			if ( j<len )
				to=Arrays.copyOf(to, j);
		}
	}

	public void setToCC( String addrList ){
		// Keeps only the first current recipient and replaces the rest with this list, so setTo
		// must first have stored at least one valid address; send() adds them all as TO
		// recipients.
		String addr[] =getTokens(addrList, ",");
		int len=addr.length;
		if ( len>0){
			InternetAddress temp = (InternetAddress)(to[0].clone());
			to=new InternetAddress[len+1];
			to[0]=temp;
			int j=1;
			for ( int i=0; i<len; i++ ){
				try {
					to[j] = new InternetAddress( addr[i]);
					j++;
				} catch (AddressException e) {}
			}
			if ( j<len+1 )
				to=Arrays.copyOf(to, j);
		}
	}
	public void setReport( String reportName, File reportFile ){
		this.reportName=reportName;
		this.reportFile=reportFile;
	}
	String[] getTokens(String list, String sep){
		// StringTokenizer skips empty tokens, so a,,b yields two entries and an empty list none.
		StringTokenizer stk = new StringTokenizer(list, sep);
		int count=stk.countTokens();
		String[] values = new String[count];
		for(int i=0;i<count;i++)
			values[i]=stk.nextToken();
		return values;
	}
	String mrcReplace(String str, String pattern, String replace, int maxCount) {
		String out = "";
		// A space is appended here and cut off again at the end. maxCount 0 starts count at -1,
		// which never reaches 0, so every match is replaced; a positive maxCount stops after that
		// many, a negative one after the first. Example: a/b/c with / to \ and 0 gives a\b\c.
		String rest = str + " ";
		int pos = 0,count=(maxCount==0)?-1:0;
		do {
			pos = rest.indexOf(pattern);
			if (pos >= 0){
				if (maxCount>0) count=count+1;
				out = out + rest.substring(0, pos) + replace;
				rest = rest.substring(pos + pattern.length());
			}
		} while (pos >= 0 && count<maxCount);
		str = out + rest;
		return str.substring(0, str.length() - 1);
	}
	/**
	 * Hands the stored user name and password to the mail session whenever the server asks for
	 * authentication.
	 */
	private class SMTPAuthenticator extends Authenticator
	{
		String username = ":";
		String password = "";
	
		public SMTPAuthenticator(String username, String password)
		{
			this.username = username;
			this.password = password;
		}
	
		public PasswordAuthentication getPasswordAuthentication() 
		{
			return new PasswordAuthentication(username, password);
		}
	}
}
