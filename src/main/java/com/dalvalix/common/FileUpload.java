/*
 * Parses a multipart servlet request into FileItem objects, caches that list as a request
 * attribute, and then writes the file parts to disk, reports their names and sizes, and returns
 * field values. setUploadItems and the static getRequestParm methods share the cached list, so the
 * request body is parsed once even when several code paths ask for values. An instance holds the
 * parsed items, a target directory and a per-file size limit in megabytes. setUploadItems must run
 * first: until then uploadItems is null, and the write, name and size methods log a warning and
 * return early. Temporary storage for parsed items is registered with a single static
 * FileCleaningTracker.
 */
package com.dalvalix.common;

import com.jaldelor.http.security.FieldSecurity;
import com.jaldelor.mnt_upload.UploadUtil;
import com.jaldelor.model.AppField;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.fileupload2.core.DiskFileItemFactory;
import org.apache.commons.fileupload2.core.FileItem;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.jakarta.JakartaServletFileUpload;
import org.apache.commons.io.FileCleaningTracker;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FileUpload {
  private static final Logger log   = LogManager.getLogger(FileUpload.class);
  /**
   * Request attribute key for the cached item list; setUploadItems, getRequestParm and
   * getRequestParm2 all read it before parsing and store under it after parsing.
   */
  private static String REQ_FILE_ITEMS = "file-items-in-req-obj";
  /**
   * Deletes the temporary files of parsed items once those items are no longer referenced.
   */
  private static final FileCleaningTracker FILE_CLEANING_TRACKER = new FileCleaningTracker();

  /**
   * Null until setUploadItems sees a multipart request, and it stays null for a non-multipart
   * request.
   */
  private List<FileItem> uploadItems;
  private String uploadDir;  //upload directory
  /**
   * Megabytes; the size checks multiply it by 1024*1024 to get bytes.
   */
  private int maxUploadSize; //max upload size in Mb
  /**
   * Only the value 1 turns on renaming through UploadUtil.checkFile; the default 0 and any other
   * value write straight to the client's base name.
   */
  private int upload_auto_rename;

  public FileUpload(String uploadDir, int maxUploadSize){
    this.uploadDir      = uploadDir;
    this.maxUploadSize  = maxUploadSize;
  }
  /**
   * Returns without touching uploadItems when the request is not multipart, so an earlier list on
   * this instance is kept.
   */
  public void setUploadItems(HttpServletRequest request) {
    boolean isMultipart = JakartaServletFileUpload.isMultipartContent(request);
    if (!isMultipart){
      return;
    }
    // A list found here was stored by an earlier call on the same request, so the servlet input
    // stream, which can be consumed only once, is not read again.
    List<FileItem> fileItems = (List<FileItem>) request.getAttribute(REQ_FILE_ITEMS);
    if (fileItems==null){
      try {
        fileItems = getFieldItems(request);
        request.setAttribute(REQ_FILE_ITEMS,fileItems);
      } catch (FileUploadException e) {
        log.error("Failed to parse file upload request",e);
        // Nothing is cached on failure, and the checked exception is rethrown unchecked with its
        // message appended for the user.
        throw new RuntimeException("File upload failed. Please go back and try to upload you file again. Additional info: "+e.getMessage() , e);
      }
    }
    this.uploadItems    = fileItems;
  }
  /**
   * Builds a new factory on every call, decoding text parts as UTF-8, and copies the parsed items
   * into a new list. It does not cache, so callers that want reuse must store the result under
   * REQ_FILE_ITEMS themselves.
   */
  public static List<FileItem> getFieldItems(HttpServletRequest request) throws FileUploadException{
    List<FileItem> fieldItems = new ArrayList<>();
    //Initialize the HttpServletRequest object for uploading
    DiskFileItemFactory factory = DiskFileItemFactory.builder()
            .setCharset(StandardCharsets.UTF_8)
            .setFileCleaningTracker(FILE_CLEANING_TRACKER)
            .get();
    //Instantiate an upload handler
    JakartaServletFileUpload upload = new JakartaServletFileUpload(factory);
    List<FileItem> items = upload.parseRequest(request);//get the files sent by the form
    Iterator<FileItem> iter = items.iterator();         //Traverse the fileList
    while (iter.hasNext()) {
      FileItem item = iter.next();
      fieldItems.add(item);
    }
    return fieldItems;
  }

  public void writeUploadFile(){
    if (uploadItems==null){
      log.warn("There is no upload file to write to disk.");
      return;
    }
    if (uploadItems.size()==0){
      log.warn("uploadItems.size() == 0");
      return;
    }
    //iterate and write to disk
    int n = uploadItems.size();
    for (int i = 0; i < n; i++) {
      FileItem item       = uploadItems.get(i);
      String fileName     = item.getName();
      // Skips form fields and file inputs the client left empty, which arrive with a null or blank
      // name.
      if (item.isFormField() || fileName == null || fileName.trim().length() == 0){
        continue;
      }
      //get only the file name
      String sep        = File.separator;
      // Keeps only the last path segment, so "C:\docs\a.txt" becomes "a.txt" and "../x.txt"
      // becomes "x.txt", and the write stays inside uploadDir.
      String loadFile   = baseFileName(fileName);
      // An empty base name, from a name ending in a separator, or "." or ".." cannot be a file
      // under uploadDir, so such an item is skipped.
      if (loadFile.length() == 0 || loadFile.equals(".") || loadFile.equals("..")){
        log.warn("Invalid upload file name: \""+fileName+"\"");
        continue;
      }
      if (upload_auto_rename==1){
        //if the file exists, rename it
        loadFile = UploadUtil.checkFile(uploadDir,loadFile);
      }
      String diskFile   = uploadDir + sep + loadFile;
      //write the upload file to the system
      Path f            = Paths.get(diskFile);
      // Each write has its own try block: a failure is logged, the loop goes on to the next item,
      // and the caller gets no signal.
      try {
        item.write(f);
        log.info("Uploaded \""+loadFile+"\" to " + uploadDir);
      } catch (Exception e) {
        log.error("Write upload file to disk failed.",e);
      }
    } //end of for loop
  }
  /**
   * Like writeUploadFile, but caller maps keyed by the client base name choose the directory
   * (fileLoc) and the stored name (renamed). Both maps are looked up with the name from before
   * renaming. Example: client name "C:\in\a.txt", fileLoc {a.txt=/data/x} and renamed
   * {a.txt=b.txt} give /data/x/b.txt. Without entries the file goes to uploadDir under its own
   * name.
   */
  public void writeUploadFile2(Hashtable<String,String> renamed,Hashtable<String,String> fileLoc){
    if (uploadItems==null){
      log.warn("There is no upload file to write to disk.");
      return;
    }
    if (uploadItems.size()==0){
      log.warn("uploadItems.size() == 0");
      return;
    }
    //iterate and write to disk
    int n = uploadItems.size();
    for (int i = 0; i < n; i++) {
      FileItem item       = uploadItems.get(i);
      String fileName     = item.getName();
      if (item.isFormField() || fileName == null || fileName.trim().length() == 0){
        continue;
      }
      String loc = uploadDir;
      // Only a backslash path is cut for the map lookups, so a name such as "d/a.txt" is looked up
      // whole, while baseFileName still reduces it to "a.txt" for the disk name.
      if (fileName.contains("\\")) {
        //use fileName to find uploadDir from fileLoc.
        fileName = fileName.substring(fileName.lastIndexOf("\\")+1);
      }
      String locFromMap = fileLoc.get(fileName);
      if (locFromMap!=null){
        loc = locFromMap;
      }
      String renamedName = renamed.get(fileName);
      if (renamedName!=null) {
        fileName = renamedName;
      }
      //get only the file name
      String sep        = File.separator;
      // The renamed name also goes through baseFileName, so a mapped name that contains
      // directories cannot leave loc.
      String loadFile   = baseFileName(fileName);
      if (loadFile.length() == 0 || loadFile.equals(".") || loadFile.equals("..")){
        log.warn("Invalid upload file name: \""+fileName+"\"");
        continue;
      }
      String diskFile   = loc + sep + loadFile;
      File f            = new File(diskFile);
      //write the upload file to the system
      try {
        // item.get() loads the whole upload into memory, and FileUtils.writeByteArrayToFile
        // creates any missing parent directories of loc.
        FileUtils.writeByteArrayToFile(f, item.get());
        log.info("Uploaded \""+loadFile+"\" to " + loc);
      } catch (Exception e) {
        log.error("Write upload file to disk failed.",e);
      }
    } //end of for loop
  }
  //last path segment of a file name, with either / or \ as separator
  private static String baseFileName(String fileName){
    // lastIndexOf returns -1 when no separator is present, so substring(0) returns the whole name.
    int pos = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
    pos = Math.max(pos, fileName.lastIndexOf(File.separator));
    return fileName.substring(pos + 1);
  }
  /**
   * Returns the name of the first file part and appends its size to fileSize. It returns null when
   * there are no items, and "" (with nothing appended) when every item is a form field.
   */
  public String uploadFileName(List<Long> fileSize){
    String filename = "";
    if (uploadItems==null){
      log.warn("There is no upload file to write to disk.");
      return null;
    }
    if (uploadItems.size()==0){
      log.warn("uploadItems.size() == 0");
      return null;
    }
    //iterate to find the first non formfield
    int i = 0;
    int n = uploadItems.size();
    while (i < n) {
      FileItem item = uploadItems.get(i);
      if (item.isFormField()){
        i++;
      } else {
        filename    = item.getName();
        String filesep = File.separator;
        // Only the platform separator is cut here, not both kinds as in baseFileName, and only at
        // a position above 0, so a leading separator stays in the name.
        int pos = filename.lastIndexOf(filesep);
        if (pos > 0) {
          filename = filename.substring(pos + 1);
        }
        long size = item.getSize();
        Long sizeValue = new Long(size);
        fileSize.add(sizeValue);
        break;
      }
    }
    return filename;
  }
  /**
   * Matches items by AppField.originalName of their field name and returns false at the first
   * matching item over the limit. With no items it returns true. Example: maxUploadSize 5 allows
   * 5242880 bytes, so a 6000000-byte file fails.
   */
  public boolean checkFileSize(String file){
    boolean isOK = true;
    if (uploadItems==null){
      log.warn("There is no upload file.");
      return isOK;
    }
    if (uploadItems.size()==0){
      log.warn("uploadItems.size() == 0");
      return isOK;
    }
    int n = uploadItems.size();
    for (int i = 0; i < n; i++) {
      FileItem item       = uploadItems.get(i);
      String rawName      = item.getFieldName();
      String fldName      = AppField.originalName(rawName);
      if (fldName==null) continue;
      if (file.equals(fldName)){
        // The cast to long comes before the multiplication, so limits of 2048 MB or more do not
        // overflow int.
        long allowedSize = (long) maxUploadSize * 1024 * 1024;
        long fileSize       = item.getSize();
        if (fileSize > allowedSize){
          isOK = false;
          return isOK;
        }
      }
    }
    return isOK;
  }
  /**
   * Compares the raw field name, with no originalName mapping, and keeps going after a failure. It
   * appends one entry per matching item, the size when over the limit and 0 otherwise, so msgRows
   * lines up with the matching items.
   */
  public boolean checkFileSize2(String file, List<Long> msgRows){
    boolean isOK = true;
    if (uploadItems==null){
      log.warn("There is no upload file.");
      return isOK;
    }
    if (uploadItems.size()==0){
      log.warn("uploadItems.size() == 0");
      return isOK;
    }
    int n = uploadItems.size();
    for (int i = 0; i < n; i++) {
      FileItem item       = uploadItems.get(i);
      String fldName      = item.getFieldName();
      if (fldName==null) continue;
      if (file.equals(fldName)){
        long allowedSize = (long) maxUploadSize * 1024 * 1024;
        long fileSize       = item.getSize();
        if (fileSize > allowedSize){
          isOK = false;
          msgRows.add(fileSize);
        } else {
          msgRows.add(0L);
        }
      }
    }
    return isOK;
  }
  /**
   * The array always has at least one slot, so a missing field or a non-multipart request yields
   * null here rather than an exception.
   */
  public static String getRequestParm1(HttpServletRequest request, String fld){
    String[] values     = getRequestParm(request,fld);
    return values[0];
  }
  /**
   * Form values pass through FieldSecurity.clean; file parts contribute their base file name
   * instead of their content. A field sent several times yields one entry per occurrence, in
   * request order.
   */
  public static String[] getRequestParm(HttpServletRequest request, String fld){
    List<String> values = new ArrayList<>();
    boolean isMultipart = JakartaServletFileUpload.isMultipartContent(request);
    if (!isMultipart){
      log.warn("Form is not multipart/form-data. Cannot use this class to get request value.");
      // toArray into a length-1 array with an empty list returns that array with a null first
      // element.
      return values.toArray(new String[1]);
    }
    List<FileItem> fileItems = (List<FileItem>) request.getAttribute(REQ_FILE_ITEMS);
    if (fileItems==null){
      try {
        fileItems = getFieldItems(request);
        request.setAttribute(REQ_FILE_ITEMS,fileItems);
      } catch (FileUploadException e) {
        log.error("Failed to parse file upload request",e);
        throw new RuntimeException("File upload failed. Please go back and try to upload you file again. Additional info: "+e.getMessage() , e);
      }
    }
    Iterator<FileItem> iter = fileItems.iterator();
    while (iter.hasNext()) {
      FileItem item = iter.next();
      String name   = item.getFieldName();
      if (name==null || !name.equals(fld)){
        continue;
      }
      if (item.isFormField()){
        String value = item.getString();
        value = FieldSecurity.clean(name,value);
        values.add(value);
      } else {
        String fileName = item.getName();
        String sep      = File.separator;
        String uploadFile = fileName;
        int pos = fileName.lastIndexOf(sep);
        // The backslash fallback runs only when the platform separator is absent at any position
        // above 0, so Windows-style client names are cut on other platforms too.
        if (pos > 0){
          uploadFile = fileName.substring(pos+1);
        } else {
          pos = fileName.lastIndexOf("\\");
          if (pos > 0) uploadFile = fileName.substring(pos+1);
        }
        values.add(uploadFile);
      }
    }
    // With no matching item this is [null], not an empty array.
    return values.toArray(new String[1]);
  }
  /**
   * Same lookup as getRequestParm, but when nothing matches it returns an empty array, while a
   * non-multipart request still returns [null], so callers must handle both shapes.
   */
  public static String[] getRequestParm2(HttpServletRequest request, String fld){
    String[] values = new String[1];
    boolean isMultipart = JakartaServletFileUpload.isMultipartContent(request);
    if (!isMultipart){
      log.warn("Form is not multipart/form-data. Cannot use this class to get request value.");
      return values;
    }
    List<FileItem> fileItems = (List<FileItem>) request.getAttribute(REQ_FILE_ITEMS);
    if (fileItems==null){
      try {
        fileItems = getFieldItems(request);
        request.setAttribute(REQ_FILE_ITEMS,fileItems);
      } catch (FileUploadException e) {
        log.error("Failed to parse file upload request",e);
        throw new RuntimeException("File upload failed. Please go back and try to upload you file again. Additional info: "+e.getMessage() , e);
      }
    }
    List<String> vals = new ArrayList<>();
    Iterator<FileItem> iter = fileItems.iterator();
    while (iter.hasNext()) {
      FileItem item = iter.next();
      String name   = item.getFieldName();
      if (name==null || !name.equals(fld)){
        continue;
      }
      if (item.isFormField()){
        String value = item.getString();
        value = FieldSecurity.clean(name,value);
        vals.add(value);
      } else {
        String fileName = item.getName();
        String sep      = File.separator;
        String uploadFile = fileName;
        int pos = fileName.lastIndexOf(sep);
        if (pos > 0){
          uploadFile = fileName.substring(pos+1);
        } else {
          pos = fileName.lastIndexOf("\\");
          if (pos > 0) uploadFile = fileName.substring(pos+1);
        }
        vals.add(uploadFile);
      }
    }
    values = vals.toArray(new String[0]);
    return values;
  }
  /**
   * A null request makes isMultipartContent throw NullPointerException; this is caught and
   * reported as not multipart.
   */
  public static boolean isMultipart(HttpServletRequest request){
    boolean isMultipart = false;
    try {
      isMultipart = JakartaServletFileUpload.isMultipartContent(request);
    } catch (NullPointerException e) {
      // no request: not multipart
    }
    return isMultipart;
  }

    public String getUploadDir() {
        return uploadDir;
    }

    public int getMaxUploadSize() {
        return maxUploadSize;
    }

  public int getUpload_auto_rename() {
    return upload_auto_rename;
  }
  public void setUpload_auto_rename(int upload_auto_rename) {
    this.upload_auto_rename = upload_auto_rename;
  }
}
