package com.jaldelor.uploadexcel;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.fileupload2.core.DiskFileItemFactory;
import org.apache.commons.fileupload2.core.FileItem;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.jakarta.JakartaServletFileUpload;
import org.apache.commons.io.FileCleaningTracker;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FileUpload {
	private static Logger log = LogManager.getLogger(FileUpload.class);
	private static String REQ_FILE_ITEMS = "file-items-in-req-obj";
	private static final FileCleaningTracker FILE_CLEANING_TRACKER = new FileCleaningTracker();
	private List<FileItem> uploadItems; 
	private String uploadDir;
	private String excelName;
	private int maxUploadSize;  // mega bytes
	private int excelSize;

	public FileUpload(String uploadDir, int maxUploadSize) {
		this.uploadDir = uploadDir;
		this.maxUploadSize = maxUploadSize;
	}

	/**
	 * Sets file items to uploadItems.
	 * If file items are already set in request, it just uses them.
	 * Otherwise, it calls getFieldItems function to set file items from request.
	 * Even though there are multiple file items in the request, only the first file is used.
	 * It reads the file size to know the file size in KB.
	 * At the end, it saves the uploaded file name.
	 * @param request
	 */
	public void setUploadItems(HttpServletRequest request) {
		boolean isMultipart = JakartaServletFileUpload.isMultipartContent(request);
		if (!isMultipart) {
			return;
		}
		List fileItems = (List) request.getAttribute(REQ_FILE_ITEMS);
		if (fileItems == null) {
			fileItems = getFieldItems(request);
			request.setAttribute(REQ_FILE_ITEMS, fileItems);
		}
		uploadItems = fileItems;
		int i = 0;
		int n = uploadItems.size();
		while (i < n) {
			FileItem item = uploadItems.get(i);
			String fileName = item.getName();
			boolean fieldParm = item.isFormField();
			if (fieldParm
					|| fileName == null 
					|| fileName.trim().length() == 0) {
				;
			} else {
				excelName = fileName;
				long size = item.getSize();
				excelSize = (int) (1.0 * size) / 1024;
				break;
			}
			i++;
		}
	} 
	
	public static List<FileItem> getFieldItems (HttpServletRequest request) {
		List<FileItem> fieldItems = new ArrayList<FileItem>();
		DiskFileItemFactory factory = DiskFileItemFactory.builder().setFileCleaningTracker(FILE_CLEANING_TRACKER).get();
		JakartaServletFileUpload upload = new JakartaServletFileUpload(factory);
		try {
			List items = upload.parseRequest(request);
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				FileItem item = (FileItem) iter.next();
				fieldItems.add(item);
			}
		} catch (FileUploadException e) {
			e.printStackTrace();
		}  catch (Exception e) {
			e.printStackTrace();			
		}
		return fieldItems;
	}
	
	/**
	 * Writes to disk just the first uploaded file. 
	 * Ignores rest.
	 */
	public void writeUploadFile() {
		if (uploadItems == null) {
			log.warn("There is no upload file to write to disk.");
			return;
		}
		if (uploadItems.size() == 0) {
			log.warn("uploadItems.size() == 0");
			return;
		}
		int i = 0;
		int n = uploadItems.size();
		while (i < n) {
			FileItem item = uploadItems.get(i);
			String fileName = item.getName();
			if (item.isFormField() 
					|| fileName == null 
					|| fileName.trim().length() == 0) {
				;
			} else {
				String sep = File.separator;
				String loadFile = fileName;
				int pos = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
				if (pos >= 0) {
					loadFile = fileName.substring(pos + 1);
				}
		        String diskFile = uploadDir + sep + loadFile;
		        Path f = Paths.get(diskFile);
				try {
					item.write(f);
			        log.info("Uploaded \"" + loadFile + "\" to " + uploadDir);
				} catch (Exception e) {
					log.error("Write upload file to disk failed.", e);
				}
				excelName = fileName;
				break;
			}
			i++;
		}
	} 
	
	/**
	 * Gives both the file name and the file size of the upload.
	 * Note that if there are more than one uploads, only the first one is handled.
	 * No checking on the file format nor the file size is done.
	 * @param fileSize
	 */
	public String uploadFileName(List<Long> fileSize) {
		String filename = "";
		if (uploadItems == null) {
			log.warn("There is no upload file to write to disk.");
			return null;
		}
		if (uploadItems.size() == 0) {
			log.warn("uploadItems.size() == 0");
			return null;
		}
		int i = 0;
		int n = uploadItems.size();
		while (i < n) {
			FileItem item = uploadItems.get(i);
			if (item.isFormField()) 
			{ ; }
			else {
				filename = item.getName();
				String filesep = File.separator;
				int pos = filename.lastIndexOf(filesep);
				if (pos > 0) {
					filename = filename.substring(pos + 1);
				}
				long size = item.getSize();
				Long sizeBox = new Long(size);
				fileSize.add(sizeBox);
				break;
			}
			i++;
		}
		return filename;
	} 
	
	/**
	 * Compares the size of an uploaded file to the file size limit allowed.
	 * Parameter "file" is the name of the file element.
	 * @param file
	 * @return true: file is within size limit; false: is over size limit
	 */
	public boolean checkFileSize(String file) {
		boolean oK = true;
		if (uploadItems == null) {
			log.warn("There is no upload file.");
			return oK;
		}
		if (uploadItems.size() == 0) {
			log.warn("uploadItems.size() == 0");
			return oK;
		}
		int i = 0;
		int n = uploadItems.size();
		while (i < n) {
			FileItem item = uploadItems.get(i);
			String fldName = item.getFieldName();
			if (fldName != null
					&& file.equals(fldName)) {
				long allowedSize = (long) maxUploadSize * 1000000;
				long fileSize = item.getSize();
				if (fileSize > allowedSize) {
					oK = false;
					break;
				}
			}
			i++;
		}
		return oK;
	}

	public static String getRequestParm1(HttpServletRequest request, String fld) {
		String[] values = getRequestParm(request, fld);
		return values[0];
	}
	
	public static String[] getRequestParm(HttpServletRequest request, String fld) {
		String[] values = new String[1];
		boolean isMultipart = JakartaServletFileUpload.isMultipartContent(request);
		if (!isMultipart) {
			log.warn("Form is not multipart/form-data. Cannot use this class to get request value.");
			return values;
		}
		
		List fileItems = (List) request.getAttribute(REQ_FILE_ITEMS);
		if (fileItems == null) {
			fileItems = getFieldItems(request);
			request.setAttribute(REQ_FILE_ITEMS, fileItems);
		}
		Iterator iter = fileItems.iterator();
		while (iter.hasNext()) {
			FileItem item = (FileItem) iter.next();
			String name = item.getFieldName();
			if (name != null && name.equals(fld)) {
				if (item.isFormField()) {
					String value = item.getString();
					values[0] = value;
				} else {
					String fileName = item.getName();
					String sep = File.separator;
					String uploadFile = fileName;
					int pos = fileName.lastIndexOf(sep);
					if (pos > 0) {
						uploadFile = fileName.substring(pos + 1);
					} else {
						pos = fileName.lastIndexOf("\\");
						if (pos > 0) {
							uploadFile = fileName.substring(pos + 1);
						}
					}
					values[0] = uploadFile;
				}
			}
		}
		return values;
	}
	
	public static boolean isMultipart(HttpServletRequest request) {
		boolean isMultipart = false;
		try {
			isMultipart = JakartaServletFileUpload.isMultipartContent(request);
		} catch (NullPointerException e) { }
		return isMultipart;
	}


	public String getExcelName() {
		return excelName;
	}

	public int getExcelSize() {
		return excelSize;
	}

	public void setExcelSize(int excelSize) {
		this.excelSize = excelSize;
	}
	

}
