/*
 * One file for a multipart request, read fully into memory when it is built. The static factories
 * take a File, a Path or an InputStream, read all of its bytes and pass them to the four-argument
 * constructor. The constructor settles the content type once: it keeps a given non-blank type and
 * otherwise guesses from the file name. All fields are final, so a part never changes after it is
 * built.
 */
package com.jaldelor.webservicev2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * One file of a multipart body: form field name, file name, content and MIME type. The content
 * is held in memory. When no content type is given it is guessed from the file name, and
 * application/octet-stream is used when that fails.
 */
public class FilePart {
    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    private final String fieldName;
    private final String fileName;
    private final byte[] content;
    private final String contentType;

    public FilePart(String fieldName, String fileName, byte[] content) {
        this(fieldName, fileName, content, null);
    }

    public FilePart(String fieldName, String fileName, byte[] content, String contentType) {
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.content = content;
        // A null, empty or whitespace-only type counts as missing, so "  " falls through to the
        // guess from the file name.
        this.contentType = contentType != null && !contentType.trim().isEmpty()
                ? contentType
                : guessContentType(fileName);
    }

    public static FilePart fromFile(String fieldName, File file) throws IOException {
        return fromPath(fieldName, file.getName(), file.toPath());
    }

    public static FilePart fromFile(String fieldName, String fileName, File file) throws IOException {
        return fromPath(fieldName, fileName, file.toPath());
    }

    public static FilePart fromPath(String fieldName, Path path) throws IOException {
        // The name sent is the last element of the path, so "/tmp/a/report.csv" is sent as
        // "report.csv".
        return fromPath(fieldName, path.getFileName().toString(), path);
    }

    public static FilePart fromPath(String fieldName, String fileName, Path path) throws IOException {
        // probeContentType returns null when it cannot tell the type, and the constructor then
        // guesses from the file name.
        String contentType = Files.probeContentType(path);
        return new FilePart(fieldName, fileName, Files.readAllBytes(path), contentType);
    }

    public static FilePart fromInputStream(String fieldName, String fileName, InputStream inputStream)
            throws IOException {
        return fromInputStream(fieldName, fileName, inputStream, null);
    }

    public static FilePart fromInputStream(String fieldName, String fileName, InputStream inputStream,
            String contentType) throws IOException {
        // readAllBytes reads to the end of the stream but leaves it open, so the caller still
        // closes it.
        return new FilePart(fieldName, fileName, inputStream.readAllBytes(), contentType);
    }

    /**
     * A null name, or a name with no known extension such as "data", gives
     * application/octet-stream.
     */
    private static String guessContentType(String fileName) {
        String type = fileName != null ? URLConnection.guessContentTypeFromName(fileName) : null;
        return type != null ? type : DEFAULT_CONTENT_TYPE;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getContent() {
        // Returns the stored array itself, so changing it changes what this part sends.
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Size of the content in bytes, 0 when there is none.
     * @return the size
     */
    public long getSize() {
        return content != null ? content.length : 0;
    }
}
