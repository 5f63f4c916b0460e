/*
 * Captures an included resource's output in memory: getOutputStream and getWriter both end in one
 * byte buffer, status changes are recorded locally, and getOutput flushes the writer and decodes
 * the buffer once the resource is done. None of these calls reach the wrapped response.
 */
package com.jaldelor.ai;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Keeps what an included resource writes, and the status it sets, instead of passing them to the
 * original response. The status is 200 until the resource sets another.
 */
public class StringResponseWrapper extends HttpServletResponseWrapper {

    /**
     * Shared by the stream, the writer and sendError's message.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private ServletOutputStream outputStream;
    private PrintWriter writer;
    private int status = HttpServletResponse.SC_OK;

    public StringResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    @Override
    public ServletOutputStream getOutputStream() {
        // Only one of stream and writer may be obtained; repeated calls return the same one.
        if (writer != null) {
            throw new IllegalStateException("getWriter() has already been called");
        }
        if (outputStream == null) {
            outputStream = new ServletOutputStream() {
                @Override
                public void write(int b) {
                    buffer.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    buffer.write(b, off, len);
                }

                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setWriteListener(WriteListener writeListener) {
                    throw new UnsupportedOperationException("Asynchronous writing is not supported");
                }
            };
        }
        return outputStream;
    }

    @Override
    public PrintWriter getWriter() {
        if (outputStream != null) {
            throw new IllegalStateException("getOutputStream() has already been called");
        }
        if (writer == null) {
            // The PrintWriter and its encoder hold text until flushed, which is why flushBuffer
            // and getOutput flush before the buffer is read or cleared.
            writer = new PrintWriter(new OutputStreamWriter(buffer, StandardCharsets.UTF_8));
        }
        return writer;
    }

    @Override
    public void setStatus(int sc) {
        this.status = sc;
    }

    @Override
    public void sendError(int sc) {
        this.status = sc;
    }

    @Override
    public void sendError(int sc, String msg) {
        this.status = sc;
        if (msg != null) {
            // Written straight into the buffer after any earlier output, and ahead of text still
            // unflushed in the writer.
            buffer.writeBytes(msg.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void flushBuffer() {
        // Only the writer holds pending text; stream writes reach the buffer at once.
        if (writer != null) {
            writer.flush();
        }
    }

    @Override
    public void resetBuffer() {
        // Flushing first makes pending writer text part of what is cleared, instead of appearing
        // after the reset.
        flushBuffer();
        buffer.reset();
    }

    /**
     * Everything written so far, decoded as UTF-8.
     */
    public String getOutput() {
        flushBuffer();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
