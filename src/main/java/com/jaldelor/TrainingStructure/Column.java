/*
 * Holds one column's definition plus every value generated for it. Setting the size parses it into
 * a length and a decimal count, which getDBType turns into a SQL type. The data list only grows,
 * through addData, and is read back for duplicate checks.
 */
package com.jaldelor.TrainingStructure;

import java.util.ArrayList;
import java.util.List;

public class Column {
	//Variables
	private String name;
	private String description;
	private String size;
	private String type;
	private int length;
	private int decimals;
	private int key;
	private boolean unique;
	
	private List<Object> data = new ArrayList<Object>();
	
	//Constructors
	public Column(String name, String description, String size, String type, String unique, int key) {
		setName(name);
		setDescription(description);
		setSize(size);
		setType(type);
		setUnique(unique);
		setKey(key);
	}
	
	/**
	 * Leaves the column out of any key, since -1 fails the key > 0 test in isKey.
	 */
	public Column(String name, String description, String size, String type, String unique) {
		setName(name);
		setDescription(description);
		setSize(size);
		setType(type);
		setUnique(unique);
		setKey(-1);
	}

	//Getters/Setters
	public List<Object> getData() {
		return data;
	}

	public void addData(Object datum) {
		this.data.add(datum);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getDBType() {
		// A decimal count of 0 or more wins: "10,2" gives numeric(10,2), "date" gives date, and
		// "8" gives char(8).
		if(getDecimals() > -1)
			return "numeric(" + getLength() + "," + getDecimals() + ")";
		else if(getSize().equals("date"))
			return "date";
		else
			return "char(" + getLength() + ")";
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
		// A comma splits length from decimals; otherwise decimals is -1. A null size throws
		// NullPointerException and non-numeric parts throw NumberFormatException.
		if(size.contains(",")) {
			this.setLength(Integer.parseInt(size.split(",")[0]));
			this.setDecimals(Integer.parseInt(size.split(",")[1]));
		} else if(size.equals("date")) {
			this.setLength(-1);
			this.setDecimals(-1);
		} else {
			this.setLength(Integer.parseInt(size));
			this.setDecimals(-1);
		}
			
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getDecimals() {
		return decimals;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(String unique) {
		// Any non-null text, even "false", marks the column unique.
		this.unique = unique == null ? false : true;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}
	
	public boolean isKey() {
		// Key 0 or below, including the -1 default, is not a key.
		return key > 0;
	}
	
	public boolean hasBeenUsed(Object val) {
		for(Object d : this.data) {
			if(d.equals(val))
				return true;
		}
		return false;
	}
	
	
}
