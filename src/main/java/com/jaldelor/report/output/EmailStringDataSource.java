package com.jaldelor.report.output;

import jakarta.activation.DataSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * this is a data source class used to 
 * send a string as an attachment, such as a XML
 *
 */
public class EmailStringDataSource implements DataSource {

	private String attachString;
	private String type;
	
	public EmailStringDataSource(String attachStr, String type) {
		this.attachString = attachStr;
		this.type = type;
	}

	@Override
	public String getContentType() {
		return type;
	}

	/**
	 * Each call returns a new stream over the string's bytes in the platform default charset, so
	 * the content can be read more than once.
	 */
	public InputStream getInputStream() throws IOException {
        InputStream in;
        byte[] bs = attachString.getBytes();
        in = new ByteArrayInputStream(bs);
        return in;
    }

    public String getName() {
       return this.attachString;
    }

    /**
     * Read-only: writing is not supported.
     */
    public OutputStream getOutputStream() throws IOException {
        throw new IOException("cannot do this");
    }

}
