/*
 * Holds eight string values for a page, with one getter and one setter each and no validation or
 * derived state.
 */
package com.fenmevo;

/**
 * Every field starts null, and each getter returns exactly what its setter last stored.
 */
public class MrcPainterPage {

	private String retrnp;
	private String lib;
	private String file;
	private String pgm;
	private String qtype;
	private String baseRealPath1;
	private String baseSubDir1;
	private String xmlDoc;

	public String getRetrnp() {
		return retrnp;
	}

	public void setRetrnp(String retrnp) {
		this.retrnp = retrnp;
	}

	public String getLib() {
		return lib;
	}

	public void setLib(String lib) {
		this.lib = lib;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getPgm() {
		return pgm;
	}

	public void setPgm(String pgm) {
		this.pgm = pgm;
	}

	public String getBaseRealPath1() {
		return baseRealPath1;
	}

	public void setBaseRealPath1(String baseRealPath1) {
		this.baseRealPath1 = baseRealPath1;
	}

	public String getBaseSubDir1() {
		return baseSubDir1;
	}

	public void setBaseSubDir1(String baseSubDir1) {
		this.baseSubDir1 = baseSubDir1;
	}

	public String getXmlDoc() {
		return xmlDoc;
	}

	public void setXmlDoc(String xmlDoc) {
		this.xmlDoc = xmlDoc;
	}

	public String getQtype() {
		return qtype;
	}

	public void setQtype(String qtype) {
		this.qtype = qtype;
	}

}
