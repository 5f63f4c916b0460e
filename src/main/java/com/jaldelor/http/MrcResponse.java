/*
 * Captures an app's output in memory in place of a real HttpServletResponse. getWriter always
 * returns one PrintWriter over a StringWriter, and getResponseWriter exposes that StringWriter so
 * the caller can read the text after doGet. The wrapping constructor copies buffer size, character
 * encoding, content type and locale from the real response and keeps it as response0, but writes
 * never reach it. Status, content type, content length, encoding, locale, buffer size and
 * addHeader values are stored; many other methods do nothing or return fixed values.
 */
package com.jaldelor.http;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MrcResponse implements HttpServletResponse{

	int bufferSize;
	String characterEncoding;
	PrintWriter writer;
	/**
	 * Each instance has its own StringWriter, so each captured run starts empty.
	 */
	StringWriter sWriter = new StringWriter();
	/**
	 * This is filled only by addHeader and read by getHeader. A later addHeader for the same name
	 * replaces the earlier value.
	 */
	HashMap<String, String> headers = new HashMap<String, String>();
	String contentType;
	Locale locale;
	ServletOutputStream outputStream;
	boolean committed;
	int status;
	int contentLength;
	private HttpServletResponse response0;
	List<Cookie> cookies;

		/**
		 * The real response's settings are read once here, so later changes to it are not seen,
		 * and nothing is ever written to it.
		 */
		public MrcResponse(HttpServletResponse response){
				bufferSize = response.getBufferSize();
				characterEncoding = response.getCharacterEncoding();
				PrintWriter myWriter = new PrintWriter(sWriter);
				writer = myWriter;
				contentType =  response.getContentType();
				locale = response.getLocale();
				response0 = response;
				//cookie method unimplemented
		}

		/**
		 * Only the writer is set up here: numeric fields stay 0, the rest stay null, and
		 * getResponse0 returns null.
		 */
		public MrcResponse(){
			PrintWriter myWriter = new PrintWriter(sWriter);
			writer = myWriter;
		}

	/**
	 * A PrintWriter over a Writer adds no buffer of its own, so text written through getWriter
	 * shows up here without a flush.
	 */
	public StringWriter getResponseWriter(){
		return sWriter;
	}

	@Override
	public void addCookie(Cookie cookie) {

	}

	@Override
	public void addDateHeader(String name, long date) {

	}

	@Override
	public void addHeader(String name, String value) {
		headers.put(name, value);

	}

	@Override
	public void addIntHeader(String name, int value) {
		
	}

	@Override
	public boolean containsHeader(String name) {
		return false;
	}

	@Override
	public String encodeRedirectURL(String url) {
		return null;
	}

	@Override
	public String encodeURL(String url) {
		return null;
	}

	@Override
	public void flushBuffer() throws IOException {
		
	}

	@Override
	public int getBufferSize() {
		return bufferSize;
	}

	@Override
	public String getCharacterEncoding() {
		return characterEncoding;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public String getHeader(String name) {
		return headers.get(name);
	}

	@Override
	public Collection<String> getHeaderNames() {
		return null;
	}

	@Override
	public Collection<String> getHeaders(String name) {
		return null;
	}

	@Override
	public Locale getLocale() {
		return locale;
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		return outputStream;
	}

	@Override
	public PrintWriter getWriter() throws IOException {

		// Every call returns the same writer, so successive writes accumulate in sWriter.
		return writer;
	}

	@Override
	public boolean isCommitted() {
		return committed;
	}

	@Override
	public void reset() {
		
	}

	@Override
	public void resetBuffer() {
		
	}

	@Override
	public void sendError(int sc) throws IOException {
		
	}

	@Override
	public void sendError(int sc, String msg) throws IOException {
		String x = "xx";
		if (outputStream != null) {
			outputStream.print(x);
		}

	}

	@Override
	public void sendRedirect(String location) throws IOException {

		// The 302 status is kept in the status field and getStatus returns it.
		setStatus( HttpServletResponse.SC_MOVED_TEMPORARILY );
		setHeader("Location", location);
		if (outputStream != null) {
		   outputStream.close();
		}
	}

	@Override
	public void setBufferSize(int size) {
		bufferSize = size;

	}

	@Override
	public void setCharacterEncoding(String charset) {
		characterEncoding = charset;
	}

	@Override
	public void setContentLength(int len) {
		contentLength = len;
	}

	@Override
	public void setContentType(String type) {
		contentType = type;
	}

	@Override
	public void setDateHeader(String name, long date) {
		
	}

	@Override
	public void setHeader(String name, String value) {
		
	}

	@Override
	public void setIntHeader(String name, int value) {
		
	}

	@Override
	public void setLocale(Locale loc) {
		locale = loc;
		
	}

	@Override
	public void setContentLengthLong(long len) {
		
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
		
	}

	/**
	 * Returns the real response from the wrapping constructor, or whatever setResponse0 last set.
	 */
	public HttpServletResponse getResponse0() {
		return response0;
	}

	public void setResponse0(HttpServletResponse response0) {
		this.response0 = response0;
	}

	public String encodeUrl(String url) {
		return null;
	}

	public String encodeRedirectUrl(String url) {
		return null;
	}

	public void setStatus(int status, String message) {
		
	}
}
