/*
 * Holder with no logic that a caller fills through setters; nothing here checks whether bytes, a
 * file location, or both are given. setBytes keeps the caller's array itself rather than a copy,
 * so changing that array afterwards changes the attachment.
 */
package com.jaldelor.messaging;

/**
 * One file to attach to an e-mail: either its bytes (with a MIME type), or the file
 * fileLocation + originalFilename on disk. fileName is the name the receiver sees.
 */
public class EmailAttachment {

	private String fileName;
	private String originalFilename;
	private String fileLocation;
	private byte[] bytes;
	private String mimeType;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getOriginalFilename() {
		return originalFilename;
	}

	public void setOriginalFilename(String originalFilename) {
		this.originalFilename = originalFilename;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
