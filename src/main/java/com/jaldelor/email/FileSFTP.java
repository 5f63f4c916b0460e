/*
 * Uploads local files to a remote host over SFTP with JSch, authenticating with a private key
 * file. The constructor opens the session at once, so a later setKnownHosts() call only takes
 * effect if setConection() is run again; each sftp() call opens its own channel on that shared
 * session, and close() ends the session.
 */
package com.jaldelor.email;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * This class connects to the server and sftp.
 *	
 */
public class FileSFTP {
	private static final Logger log = LogManager .getLogger(FileSFTP.class);
	private String host;
	private String username;
	private String keyfile;
	private String knownHosts;
	private int port;
	private Session session;

	public FileSFTP(String server, String port, String keyfile, 
			String username, String knownHosts) {
		
			this.host = server;			
			this.keyfile = keyfile;
			this.username = username;
			// The port must be a numeric string; a null or non-numeric value throws here before
			// any connection is tried.
			this.port = Integer.parseInt(port.trim());
			// A known-hosts path of one character or less is ignored.
			if (knownHosts != null && knownHosts.trim().length() > 1) {
				this.knownHosts = knownHosts;
				
			}
			setConection();
		
	}
	
	/**
	 * Returns null on success or the exception message; the constructor discards this result.
	 */
	public String setConection() {
		String msg = null;
		
		try {
			JSch jsch = new JSch();
			
			jsch.addIdentity(keyfile);
			
			session = jsch.getSession(username, host, port);
			if (knownHosts != null) {
				jsch.setKnownHosts(knownHosts);		
				log.info("Set known host: "+knownHosts);
			
			}
			session.connect();
	
		} catch (Exception e) {
			msg = e.getMessage();
			e.printStackTrace();
		}
		return msg;
	}
	
	public String close() {
		String msg = null;
		
		try {
			if (session != null) {
				session.disconnect();
			}
			
		} catch (Exception e) {
			msg = e.getMessage();
			e.printStackTrace();
		}	
		
		return msg;
	}
	
	public String sftp(String local, String remote) {
		String msg=null;
		try {
			
			//Create and Open channel and Connect
			Channel channel = session.openChannel("sftp");
            channel.connect();
         
            ChannelSftp sftpChannel = (ChannelSftp) channel;
	   
            //Place file to the Server
            sftpChannel.put(local, remote);
            
            //Check exit status and close the channel
            int exitStatus = sftpChannel.getExitStatus();
            // A positive exit status becomes the error message; null means the upload succeeded.
            if (exitStatus>0) {
            	msg = "SFTP error. exitStatus code="+exitStatus;
            }
     
            if (sftpChannel != null) {
            	sftpChannel.disconnect();
            }
            
              
            
		} catch (Exception e ) {
			msg = e.getMessage();
			e.printStackTrace();
		}
		return msg;
	}
    
    public void setKnownHosts(String knownHosts) {
		this.knownHosts = knownHosts;
	}
    
	public final static void main(String[] args) {
   	}

}
