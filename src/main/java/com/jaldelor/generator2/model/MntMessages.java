package com.jaldelor.generator2.model;

/**
 * hasMsg is a Y/N text indicator, not a boolean, so callers must compare strings. fileNumber and
 * message are stored exactly as given.
 */
public class MntMessages {
	
	private String hasMsg;       //indicator Y/N 
	private int    fileNumber;
	private String message;
	
	
	/**
	 * @return Returns the fileNumber.
	 */
	public int getFileNumber() {
		return fileNumber;
	}
	/**
	 * @param fileNumber The fileNumber to set.
	 */
	public void setFileNumber(int fileNumber) {
		this.fileNumber = fileNumber;
	}
	/**
	 * @return Returns the hasMsg.
	 */
	public String getHasMsg() {
		return hasMsg;
	}
	/**
	 * @param hasMsg The hasMsg to set.
	 */
	public void setHasMsg(String hasMsg) {
		this.hasMsg = hasMsg;
	}
	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * @param message The message to set.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
