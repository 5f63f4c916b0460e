/*
 * Builds the mail reader from server settings: a non-blank server name yields a ReadGmail carrying
 * the protocol, credentials, content type and extra properties, while a null or blank one yields
 * null, which callers must check.
 */
package com.jaldelor.email;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Creates the reader for the configured email server.
 *
 */
public class EmailReaderStore {
	private static final Logger log = LogManager .getLogger(EmailReaderStore.class);
  
    public static ReadEmailAbs getEmailReader(String protocol, String emailServer,
    										String emailAccount, String emailPswd, 
    										String contentType, String otherProperties) {
    							
    	ReadEmailAbs reader = null;
    	if (emailServer != null && emailServer.trim().length()>0) {
    		reader = new ReadGmail(protocol, emailServer,emailAccount,
    								emailPswd, contentType, otherProperties);
    		log.debug("mail reader");
    	}	
    	
        return reader;
    }	

}
