/*
 * Holds one parsed row-security condition: a relation code and its comparison value, converted
 * once to dates, numbers or text according to the field's datatype. Relations in the multi-value
 * set take a space-separated list of values, and all other relations take a single value. Each
 * check overload picks the list or the single value and passes it with the relation code to
 * Compare2. secCondition builds all the conditions for one field from its JSON definition.
 */
package com.jaldelor.http.security;

import com.google.gson.Gson;
import com.jaldelor.http.FormatDate;
import com.jaldelor.model.AppField;
import com.jaldelor.report.Compare2;
import com.jaldelor.util.StringCompress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RowSecMemory {
	private String rel;
	private String val0;
	private AppField fld;
	private String strVal;
	private double doubleVal;
	private Date dateVal;
	private List<String> strVals;
	private List<Double> doubleVals;
	private List<Date> dateVals;
	/**
	 * Relation codes whose value is a space-separated list rather than a single value.
	 */
	String[] mrels = {"RG", "NR", "LS", "NS", "CA", "CO"};
	private List<String> multiRels = Arrays.asList(mrels);
	
	public RowSecMemory(String rel, String val0, AppField fld) {
		this.rel = rel;
		this.val0 = val0.trim();
		this.fld = fld;
		// A datatype that none of these branches handles leaves every parsed value unset.
		int type = fld.datatype;
		// datatype codes 20 and above are handled as dates, 0 as numbers, 1 as text
		if (type == 40) {
			setDateData();
		} else if (type == 30) {
			setDateData();
		} else if (type >= 20) {
			setDateData();
		} else if (type == 0) {
			setDoubleData();
		} else if (type == 1) {
			setStringData();
		}
	}
	
	private void setDoubleData() {
		if (multiRels.contains(rel)) {
			doubleVals = new ArrayList<Double>();
			// Splitting on single spaces gives empty pieces wherever spaces repeat, and those
			// pieces are skipped. For example, "3  7" gives [3.0, 7.0], while a non-numeric piece
			// throws NumberFormatException.
			String[] vals = val0.split(" ");
			for (String str : vals) {
				if (!str.trim().isEmpty()) {
					doubleVals.add(Double.parseDouble(str.trim()));
				}
			}
		} else {
			// For single-value relations the whole value must parse as one number, so "3 7"
			// throws.
			doubleVal = Double.parseDouble(val0.trim());
		}
	}
	
	private void setStringData() {
		if (multiRels.contains(rel)) {
			strVals = new ArrayList<String>();
			String[] vals = val0.split(" ");
			for (String str : vals) {
				if (!str.trim().isEmpty()) {
					strVals.add(str.trim());
				}
			}
		} else {
			strVal = val0.trim();
		}
	}
	
	private void setDateData() {
		if (multiRels.contains(rel)) {
			dateVals = new ArrayList<Date>();
			String[] vals = val0.split(" ");
			for (String str : vals) {
				if (!str.trim().isEmpty()) {
					// Each list entry is parsed with the field's own date format.
					java.util.Date date = FormatDate.stringToDate2(str.trim(), fld.datefmt);
					dateVals.add(date);
				}
			}
		} else {
			java.util.Date date = FormatDate.stringToDate2(val0, fld.datefmt);
			dateVal = date;
		}
	}
	
	public boolean check(double val) {
		boolean pass = false;
		if (multiRels.contains(rel)) {
			pass = Compare2.check(val, doubleVals, rel);
		} else {
			pass = Compare2.check(val, doubleVal, rel);
		}
		return pass;
	}
	
	public boolean check(byte[] val0) {
		boolean pass = false;
		// The text value arrives as a byte array and is turned back into a string by
		// StringCompress before the comparison.
		String val = StringCompress.string(val0);
		if (multiRels.contains(rel)) {
			pass = Compare2.check(val, strVals, rel);
		} else {
			pass = Compare2.check(val, strVal, rel);
		}
		return pass;
	}
	
	public boolean check(Date val) {
		boolean pass = false;
		if (multiRels.contains(rel)) {
			pass = Compare2.check(val, dateVals, rel);
		} else {
			pass = Compare2.check(val, dateVal, rel);
		}
		return pass;
	}
	
	/**
	 * Expects fldCond[0] to be the field name and fldCond[1] to be a JSON array of arrays, where
	 * each inner array holds the relation at index 1 and the value at index 2. For example,
	 * [["x","RG","1 10"]] on a numeric field gives one condition with the values 1.0 and 10.0;
	 * index 0 is ignored.
	 */
	public static List<RowSecMemory> secCondition(List<AppField> appfields, String[] fldCond) {
		String secFld = fldCond[0];
		AppField fld = AppField.appFieldFromList(secFld, appfields);
		String secjson = fldCond[1];
		Gson gson = new Gson();
		List<List<String>> seccond = (List<List<String>>) gson.fromJson(secjson, List.class);
		List<RowSecMemory> secCondm = new ArrayList<RowSecMemory>();

		// Every condition built here shares the same field.
		for (List<String> strs : seccond) {
			String rel = strs.get(1);
			String val = strs.get(2);
			secCondm.add(new RowSecMemory(rel, val, fld));
		}
		return secCondm;
	}
	
	@Override
	public String toString() {
		return this.rel + ": " + this.val0;
	}

}
