/*
 * Holds the name, location, path and description of one spring context file together with its
 * beans. The constructor loads the beans once by scanning mrc-spring-context.xml with
 * SpringContextData. The remaining members are plain accessors.
 */
package com.jaldelor.xmlfile.spring_context;

import java.util.List;

public class MrcSpringContextFile {
	
	List<Beans.Bean> beans = null;
	private String fileName;
	private String filePath;
	private String fileDescr;
	private String loc;
	
	/**
	 * filePath must be the directory that holds mrc-spring-context.xml, not the file itself. The
	 * returned list is sorted by id, and changing filePath later does not reload it.
	 */
	public MrcSpringContextFile(String fileName, String loc, String filePath, String fileDescr) {
		SpringContextData sd = new SpringContextData(filePath);
		this.fileName = fileName;
		this.loc = loc;
		this.filePath = filePath;
		this.fileDescr = fileDescr;
		beans = sd.appList();
	}

	public List<Beans.Bean> getBeans() {
		return beans;
	}
	public void setBeans(List<Beans.Bean> beans) {
		this.beans = beans;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getLoc() {
		return loc;
	}
	public void setLoc(String loc) {
		this.loc = loc;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getFileDescr() {
		return fileDescr;
	}
	public void setFileDescr(String fileDescr) {
		this.fileDescr = fileDescr;
	}
}
