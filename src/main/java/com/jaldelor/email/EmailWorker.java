/*
 * Turns mail into database rows in four steps that share the PageAttrGrid config: messages() reads
 * the configured folder, mapRecords() builds a record per message with a project's EmailMapper,
 * query() filters them by the page's where conditions, and insertToDB() inserts the rest. query()
 * relies on the message that mapRecords() attaches to each record, since it flags matches as seen.
 */
package com.jaldelor.email;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.GridProcess;
import com.jaldelor.mnt.PageAttrGrid;

import jakarta.mail.Flags;
import jakarta.mail.MessagingException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Workflow to process email messages.
 *
 */
public class EmailWorker {
	private static final Logger log = LogManager.getLogger(EmailWorker.class);
	private PageAttrGrid attrmnt;
		
	public EmailWorker(PageAttrGrid attrmnt) {
		this.attrmnt = attrmnt;
	}
	
    public List<EmailMessage> messages(boolean saveAttachments) {
		String emailServer = attrmnt.appConfigMnt.appConfigRet.emailServer;
        String emailAccount = attrmnt.appConfigMnt.appConfigRet.emailAddress;
        String emailFolder = attrmnt.appConfigMnt.appConfigRet.emailFolder;
        String emailPswd = attrmnt.appConfigMnt.appConfigRet.emailServerPswd;
        String emailProtocol = attrmnt.appConfigMnt.appConfigRet.emailProtocol;
        String contentType = attrmnt.appConfigMnt.emailContentType;
        String otherProperties = attrmnt.appConfigMnt.emailServerProperties;
        String saveFolder = attrmnt.appConfigMnt.upload_dir;
                            
		ReadEmailAbs read = EmailReaderStore.getEmailReader(emailProtocol,emailServer,emailAccount, 
											emailPswd, contentType, otherProperties);
		
		read.setSaveAttachments(saveAttachments);
		int debug = attrmnt.getAttr().getDebug();
		read.setDebug(debug);
		read.setAttrmnt(attrmnt);
		List<EmailMessage> emails = read.getMessages(emailFolder, saveAttachments, saveFolder);
		log.info(emails.size()+ " email messages retrieved from "+emailAccount);
		return emails;
	}

	public List<FieldMntEmail> mapRecords(List<EmailMessage> emails, EmailMapper emapper) {
	
		List<FieldMntEmail> records = new ArrayList<> ();
		for (EmailMessage emsg : emails ) {
			FieldMntEmail fldm = emapper.maprow(emsg);
			fldm.setMessage( emsg.getMessage() );
			fldm.setUid( emsg.getMsgId());
			records.add( fldm );
		}
		
		return records;

	}
	   
    public List<FieldMntEmail> query(List<FieldMntEmail> records) {
    	TextQuery test = new TextQuery();
    	// Each where row holds field name, relation, value and, at index 3, the connector to the
    	// next row.
    	String[][] sqlWhere = attrmnt.getAttr().sqlWhereArrary();
    	if (sqlWhere == null || sqlWhere.length == 0) {
    		return records;
    	}

    	List<FieldMntEmail> recordsNew = new ArrayList<> ();
    	for (FieldMntEmail fldm : records) {
    		boolean pass = true;
    		// Rows combine left to right with no precedence: A OR B AND C gives (A OR B) AND C,
    		// the first row is ANDed with true, and any connector other than AND acts as OR.
    		String ao = "AND";
    		for (int i = 0; i < sqlWhere.length; i++) {
    			String[] wherei = sqlWhere[i];
    			String name = wherei[0];
    			String rel = wherei[1];
    			String val = wherei[2];
				int pos = name.indexOf(".");
				// A qualified name such as T1.subject becomes subject; only names starting with T
				// and with a dot after the first character are cut.
				if (pos >0 && name.startsWith("T")) {
					name = name.substring(pos+1);
				}
				String fldVal = fldm.fldValue(name);
				int caseSensitive = attrmnt.appConfigMnt.appConfigRet.caseSensitiveI;
    			boolean pass1 = test.test(fldVal, rel, val,caseSensitive);
				if (ao.equals("AND")) {
					pass = pass & pass1;
				} else {
					pass = pass | pass1;
				}
    			ao = wherei[3];
    		} //for i
    		
    		// Matches are marked read on the mail server; if flagging fails the record is still
    		// kept.
    		if (pass) {
    			recordsNew.add(fldm);
    			try {
					fldm.getMessage().setFlag(Flags.Flag.SEEN, true);
				} catch (MessagingException e) {
					e.printStackTrace();
				}
    		} 
    	}
    	return recordsNew ;
    }
    
    public String insertToDB(List<FieldMntEmail> records)  {
        GridProcess proc = new GridProcess();
        int n = records.size();
		for (int i = 0; i<n; i ++) {
			FieldMnt fldm = records.get(i);
			proc.setFormValue(fldm, attrmnt);
			proc.insertRow(fldm, attrmnt);
			// Insertion stops at the first row that sets the form error, leaving later rows out;
			// the method returns null in every case.
			if (attrmnt.hasFormError) {
				break;
			}
		}
		return null;
    }

}
