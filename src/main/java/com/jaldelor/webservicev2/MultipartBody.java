package com.jaldelor.webservicev2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text fields are a map, so a repeated name keeps only its last value. File parts are a list, so
 * order and duplicate field names are kept.
 */
public class MultipartBody {

    private List<FilePart> fileParts = new ArrayList<>();
    private Map<String, String> textFields = new HashMap<>();

    /**
     * 텍스트 필드 추가
     *
     * @param name the field name
     * @param value the field value
     * @return this MultipartBody
     */
    public MultipartBody addField(String name, String value) {
        textFields.put(name, value);
        return this;
    }

    /**
     * 여러 텍스트 필드 추가
     *
     * @param fields the fields map
     * @return this MultipartBody
     */
    public MultipartBody addFields(Map<String, String> fields) {
        // Passing null throws NullPointerException; names already present are replaced.
        textFields.putAll(fields);
        return this;
    }

    /**
     * 파일 추가 (File 객체 사용)
     *
     * @param fieldName the field name
     * @param file the file to upload
     * @return this MultipartBody
     * @throws IOException if file read fails
     */
    public MultipartBody addFile(String fieldName, File file) throws IOException {
        // If FilePart.fromFile throws, the IOException propagates and nothing is added.
        fileParts.add(FilePart.fromFile(fieldName, file));
        return this;
    }

    /**
     * 파일 추가 (File 객체 + 커스텀 파일명)
     *
     * @param fieldName the field name
     * @param fileName custom filename
     * @param file the file to upload
     * @return this MultipartBody
     * @throws IOException if file read fails
     */
    public MultipartBody addFile(String fieldName, String fileName, File file) throws IOException {
        fileParts.add(FilePart.fromFile(fieldName, fileName, file));
        return this;
    }

    /**
     * 파일 추가 (Path 객체 사용)
     *
     * @param fieldName the field name
     * @param path the file path
     * @return this MultipartBody
     * @throws IOException if file read fails
     */
    public MultipartBody addFile(String fieldName, Path path) throws IOException {
        fileParts.add(FilePart.fromPath(fieldName, path));
        return this;
    }

    /**
     * 파일 추가 (Path 객체 + 커스텀 파일명)
     *
     * @param fieldName the field name
     * @param fileName custom filename
     * @param path the file path
     * @return this MultipartBody
     * @throws IOException if file read fails
     */
    public MultipartBody addFile(String fieldName, String fileName, Path path) throws IOException {
        fileParts.add(FilePart.fromPath(fieldName, fileName, path));
        return this;
    }

    /**
     * 파일 추가 (byte[] 배열 사용)
     *
     * @param fieldName the field name
     * @param fileName the filename
     * @param content the file content
     * @return this MultipartBody
     */
    public MultipartBody addFile(String fieldName, String fileName, byte[] content) {
        fileParts.add(new FilePart(fieldName, fileName, content));
        return this;
    }

    /**
     * 파일 추가 (byte[] + Content-Type)
     *
     * @param fieldName the field name
     * @param fileName the filename
     * @param content the file content
     * @param contentType the MIME type
     * @return this MultipartBody
     */
    public MultipartBody addFile(String fieldName, String fileName, byte[] content, String contentType) {
        fileParts.add(new FilePart(fieldName, fileName, content, contentType));
        return this;
    }

    /**
     * 파일 추가 (InputStream 사용)
     *
     * @param fieldName the field name
     * @param fileName the filename
     * @param inputStream the input stream
     * @return this MultipartBody
     * @throws IOException if stream read fails
     */
    public MultipartBody addFile(String fieldName, String fileName, InputStream inputStream) throws IOException {
        fileParts.add(FilePart.fromInputStream(fieldName, fileName, inputStream));
        return this;
    }

    /**
     * 파일 추가 (InputStream + Content-Type)
     *
     * @param fieldName the field name
     * @param fileName the filename
     * @param inputStream the input stream
     * @param contentType the MIME type
     * @return this MultipartBody
     * @throws IOException if stream read fails
     */
    public MultipartBody addFile(String fieldName, String fileName, InputStream inputStream, String contentType)
            throws IOException {
        fileParts.add(FilePart.fromInputStream(fieldName, fileName, inputStream, contentType));
        return this;
    }

    /**
     * 사전 생성된 FilePart 추가
     *
     * @param filePart the file part
     * @return this MultipartBody
     */
    public MultipartBody addFilePart(FilePart filePart) {
        // Added as is, with no null check.
        fileParts.add(filePart);
        return this;
    }

    /**
     * 파일 파트 리스트 반환
     */
    public List<FilePart> getFileParts() {
        // Returns the live list, so changes go straight into this body.
        return fileParts;
    }

    /**
     * 텍스트 필드 맵 반환
     */
    public Map<String, String> getTextFields() {
        // Returns the live map, so changes go straight into this body.
        return textFields;
    }

    /**
     * 파일이 있는지 확인
     */
    public boolean hasFiles() {
        return !fileParts.isEmpty();
    }

    /**
     * 텍스트 필드가 있는지 확인
     */
    public boolean hasFields() {
        return !textFields.isEmpty();
    }

    /**
     * 총 파일 크기 계산 (바이트)
     */
    public long getTotalFileSize() {
        // Sums FilePart.getSize over all parts; 0 when there are none.
        return fileParts.stream()
                .mapToLong(FilePart::getSize)
                .sum();
    }

    /**
     * 파일 개수 반환
     */
    public int getFileCount() {
        return fileParts.size();
    }
}
