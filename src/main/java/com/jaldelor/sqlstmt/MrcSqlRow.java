/*
 * Wraps one result row as a list of column values matched by position with their field
 * definitions, so a value can be read by index or by field name. The text getters never throw for
 * bad input: an out-of-range index or an unknown name returns a message string instead of a value.
 * The typed getters return a BigDecimal or a Date only when the stored object already has that
 * type; otherwise they log an error and return null.
 */
package com.jaldelor.sqlstmt;

import com.jaldelor.model.AppField;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcSqlRow {
	/**
	 * Parallel to fields: values.get(i) belongs to fields.get(i), and the name lookups depend on
	 * that order.
	 */
	private List<Object> values;
	private List<AppField> fields;
	
	private final static Logger log = LogManager.getLogger(MrcSqlRow.class);

	public MrcSqlRow(List<Object> values, List<AppField> fields) {
		this.values= values;
		this.fields=fields;
	}

	public String get(int index) {
		if (index < 0 || index >= values.size()) {
			return "index out of order: " + index + ". # of values: "
					+ values.size();
		}
		// Concatenating with "" turns a null value into the text "null" instead of throwing.
		return "" + values.get(index);
	}

	public String get(String name) {
		String val = "Value not found for: " + name;
		for (int i = 0; i < fields.size(); i++) {
			AppField fld = fields.get(i);
			// The first field with a matching name wins, and the break stops later duplicates from
			// overriding it.
			if (fld.name.equals(name)) {
				val = "" + values.get(i);
				break;
			}
		}
		return val;
	}

	public BigDecimal getNumber(int index) {
		if (index < 0 || index >= values.size()) {
			log.error(index + " is out of range.  values.size()="+values.size());
			return null;
		}
		Object obj = values.get(index);
		if (obj instanceof BigDecimal) {
			return (BigDecimal) obj;
		}
		log.error(index + " is not number");
		return null;
	}

	public BigDecimal getNumber(String name) {
		BigDecimal val = null;
		for (int i = 0; i < fields.size(); i++) {
			AppField fld = fields.get(i);
			if (fld.name.equals(name)) {
				Object obj = values.get(i);
				if (obj instanceof BigDecimal) {
					val = (BigDecimal) obj;
				}else {
					log.error(name + " is not number");
				}
				break;
			}
		}
		return val;
	}

	public Date getDate(int index) {
		if (index < 0 || index >= values.size()) {
			log.error(index + " is out of range.  values.size()="+values.size());
			return null;
		}
		Object obj = values.get(index);
		if (obj instanceof Date) {
			return (Date) obj;
		}
		log.error(index + " is not date");
		return null;
	}

	public Date getDate(String name) {
		Date val = null;
		for (int i = 0; i < fields.size(); i++) {
			AppField fld = fields.get(i);
			if (fld.name.equals(name)) {
				Object obj = values.get(i);
				if (obj instanceof Date) {
					val = (Date) obj;
				}else {
					log.error(name + " is not Date.");
				}
				break;
			}
		}
		return val;
	}
}
