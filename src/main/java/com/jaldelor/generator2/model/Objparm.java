/*
 * Describes one parameter of an Obj, including mapped getter and setter names, default, length,
 * decimals, sequence and type flags. getType ignores whatever setType stored: it derives the type
 * from isBinary and decimal and writes that back. getMapGetter and getMapSetter strip everything
 * from the first "()" and keep the shortened name in the field. Their "2" forms build on them and
 * also drop a trailing "_o", without reading the mapGetter2 or mapSetter2 fields.
 */
package com.jaldelor.generator2.model;

public class Objparm {

	private String map;
	private String mapGetter;
	private String mapSetter;
	private String mapGetter2;
	private String mapSetter2;

	private String dft;
	private String name; //lower case
	private int length;

	private String decimal;
	private String desc;
	private int seq;
	private int type;
	private String isTrueDate;

	private String previousAction;


	private boolean isBinary;

	private boolean isTime;
	private boolean isTimestamp;


	/**
	 * @param isTime The isTime to set.
	 */
	public void setIsTime(boolean isTime) {
		this.isTime = isTime;
	}
	/**
	 * @return Returns the isTime.
	 */
	public boolean getIsTime() {
		return isTime;
	}
	/**
	 * @param isTimestamp The isTimestamp to set.
	 */
	public void setIsTimestamp(boolean isTimestamp) {
		this.isTimestamp = isTimestamp;
	}
	/**
	 * @return Returns the isTimestamp.
	 */
	public boolean getIsTimestamp() {
		return isTimestamp;
	}
	/**
	 * @param isTrueDate The isTrueDate to set.
	 */
	public void setIsTrueDate(String isTrueDate) {
		this.isTrueDate = isTrueDate;
	}
	/**
	 * @return Returns the isTrueDate.
	 */
	public String getIsTrueDate() {
		return isTrueDate;
	}
	public String getDecimal() {
		return decimal;
	}
	public void setDecimal(String decimal) {
		this.decimal = decimal;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDft() {
		// A null default reads as "", and any other default reads trimmed.
		return this.dft==null?"":this.dft.trim();
	}
	public void setDft(String dft) {
		this.dft = dft;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public String getMap() {
		return this.map==null?"":this.map.trim();
	}
	public void setMap(String map) {
		this.map = map;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public int getType() {
		// Binary wins over decimals: a binary field gives 50, a non-blank decimal such as "2"
		// gives 0, and a null or blank decimal gives 1.
		if(isBinary()) return this.type =50;
		//decimal when has value
		else if(decimal !=null && decimal.trim().length()>0 ) return this.type =0;
		return this.type =1;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getMapGetter() {
		// pos > 0 leaves a name that starts with "()" unchanged. "getX()" becomes "getX", and the
		// shortened form is stored. A null mapGetter throws NullPointerException here.
		int pos = mapGetter.indexOf("()");
		if(pos > 0) mapGetter = mapGetter.substring(0, pos);
		return mapGetter;
	}
	public void setMapGetter(String mapGetter) {
		this.mapGetter = mapGetter;
	}
	public String getMapSetter() {
		int pos = mapSetter.indexOf("()");
		if(pos > 0) mapSetter = mapSetter.substring(0, pos);
		return mapSetter;
	}
	public void setMapSetter(String mapSetter) {
		this.mapSetter = mapSetter;
	}
	public String getMapGetter2() {
		String getter = getMapGetter();
		// Drops only a trailing "_o": "getCust_o" becomes "getCust", while "getCust_ox" is left
		// unchanged.
		if (getter != null && getter.endsWith("_o")) {
			getter = getter.substring(0, getter.length()-2);
		}
		return getter;
	}
	public void setMapGetter2(String mapGetter2) {
		this.mapGetter2 = mapGetter2;
	}
	public String getMapSetter2() {
		String setter = getMapSetter();
		if (setter != null && setter.endsWith("_o")) {
			setter = setter.substring(0, setter.length()-2);
		}
		return setter;
	}
	public void setMapSetter2(String mapSetter2) {
		this.mapSetter2 = mapSetter2;
	}

	/**
	 * Prints getUUUUv: the trailing "_o" is removed and there is no "()" to strip.
	 */
	public static void main(String arg[]) {
		Objparm p = new Objparm();
		p.setMapGetter("getUUUUv_o");
		System.out.println(p.getMapGetter2());
	}


	/**
	 * @return the isBinary
	 */
	public boolean isBinary() {
		return isBinary;
	}
	/**
	 * @param isBinary the isBinary to set
	 */
	public void setBinary(boolean isBinary) {
		this.isBinary = isBinary;
	}

	public String getPreviousAction() {
		return previousAction;
	}
	public void setPreviousAction(String previousAction) {
		this.previousAction = previousAction;
	}
}
