/*
 * Abstract field contract: lookup by import table, plus date format, data type and database date,
 * timestamp and time patterns.
 */
package com.jaldelor.model;

public abstract class AppFieldAbs {
	public abstract AppFieldAbs getAppField(String imptTable);
	public abstract String datefmt();
	public abstract int datatype();
	public abstract String dBDatePattern();
	public abstract String dBTimestampPattern();
	public abstract String dBTimePattern();
}
