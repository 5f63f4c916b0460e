package com.jaldelor.email;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * This class ftps local files to a remot server.
 * 
 *
 */
public final class FileFTP {
	private String server; 
	private String port;

	private String username;
	private String password;
	private boolean binaryTransfer = true; // use binary transfer by default.
	private String protocol; // FTPS protocol; null for plain FTP
	private FTPClient ftpClint;
	private String connectError; // error from connect(); null when connected and logged in
	
	/**
	 * Connects and logs in here, so setProtocol and setBinaryTransfer called afterwards do not
	 * affect this connection.
	 */
	public FileFTP(String server, String port, String username, String password) {

		this.server = server;
		this.port = port;

		this.username = username;
		this.password = password;
		connectError = connect();
	}

	/**
	 * Returns null on success, or the connection, transfer or IOException error message.
	 */
	public String ftp(String local, String remote) {
		String error = null;
		if (connectError != null) {
			return connectError;
		}
		try {
			
			InputStream input =	new FileInputStream(local);
			if (!ftpClint.storeFile(remote, input)) {
				error = "File transfer failed: " + ftpClint.getReplyString();
			}
			
			input.close();
		} catch (IOException e) {
			error = e.getMessage();
			e.printStackTrace();
		} 
		return error;
	}
	
	/**
	 * 
	 * Connect to the remote server.
	 * Log in.
	 * 
	 */
	private String connect() {		
		String error = null;
		if (protocol == null) {
			ftpClint = new FTPClient();
		} else {
			ftpClint = new FTPSClient(protocol);
		}
	
		// A null or empty port stays 0, which picks the client's default port; a non-numeric port
		// throws NumberFormatException.
		int porti=0;
		if (this.port != null && port.length()>0) {
			porti = Integer.parseInt(port);
		}
		
		try {
			
			if (porti == 0 ) {
				ftpClint.connect(server);
			} else {
				ftpClint.connect(server, porti);
			}
			
		
			int reply = ftpClint.getReplyCode();

			// Any reply outside the 2xx range counts as a refusal, and the socket is closed.
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClint.disconnect();
				error = "FTP server refused connection.";				
				return error;
			}
		} catch (IOException e) {
			if (ftpClint.isConnected()) {
				try {
					ftpClint.disconnect();
				} catch (IOException f) {
					// do nothing
				}

			}
			e.printStackTrace();
			error = "Could not connect to server.";
			return error;
		}

		try {
			ftpClint.setBufferSize(1000);
	
			// File type and passive mode are set only after a successful login; a failed login is
			// logged out instead.
			if (!ftpClint.login(username, password)) {
				ftpClint.logout();
				error = "Login failed";

			} else {
				if (binaryTransfer) {
					ftpClint.setFileType(FTP.BINARY_FILE_TYPE);
				}
				// Use passive mode
				ftpClint.enterLocalPassiveMode();
			}

		} catch (IOException e) {
			error = e.getMessage();
			e.printStackTrace();
		}

		return error;
	}

	

	/**
	 * Closes the connection to the FTP server.
	 * 
	 */
	public void disconnect() {
		if (ftpClint != null && ftpClint.isConnected()) {
			try {
				ftpClint.disconnect();
			} catch (IOException f) {
				f.printStackTrace();
			}
		}
	}
	/**
	 * Sets the FTPS protocol.
	 * 
	 * @param protocol
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	
	
	/**
	 * Sets the file type to be transferred.
	 * 
	 * @param binaryTransfer
	 *            : true for binary or false for ASCII
	 */
	public void setBinaryTransfer(boolean binaryTransfer) {
		this.binaryTransfer = binaryTransfer;
	}
	
	public final static void main(String[] args) {
	}
}
