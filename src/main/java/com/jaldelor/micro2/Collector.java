/*
 * FreeMarker method that accumulates a numeric field's values across the rows a template visits.
 * Each call reads the field from the row, a FieldRowAbs for application type "R" and a FieldRet
 * otherwise. It appends the value to the list kept per field name in dataStores and returns either
 * the whole list or, in running-total mode, its formatted sum. An optional dependent field
 * restarts the list when its value differs from the previous row seen for that field, which gives
 * per-group totals. State lives in the instance, so a single Collector must see the rows in order.
 */
package com.jaldelor.micro2;

import com.jaldelor.http.FormatNumber2;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.report.FieldRowAbs;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Collector implements TemplateMethodModelEx {
	private static final Logger log = LogManager.getLogger(SQLHelper.class);
	/**
	 * Values collected so far, keyed by field name.
	 */
	public Map<String, List<Object>> dataStores = new HashMap<String, List<Object>>();
	private boolean doRunningTotal = false;
	/**
	 * Last row seen per field name, used to detect a change of the dependent field's value.
	 */
	public Map<String, Object> previousRowData = new HashMap<>();
	private List<AppField> appFields;
	private String appType;

    public Collector(boolean doRunningTotal, List<AppField> appFields, String appType) {
		this.doRunningTotal = doRunningTotal;
		this.appFields = appFields;
		this.appType = appType;
    }
	public Collector(){}

	public Object exec(List arguments) throws TemplateModelException {
		TemplateModel rowObj = (TemplateModel) arguments.get(0);
		String fieldName = ((SimpleScalar)arguments.get(1)).getAsString();
		// The optional third argument names the dependent field; an empty name means the list
		// never resets.
		String dependentField = arguments.size() > 2 ? ((SimpleScalar) arguments.get(2)).getAsString() : "";
		String dependentFieldValue = "";
		String previousDependentFieldValue = "";
		BigDecimal fieldValue = BigDecimal.ZERO;
		boolean isFirstRow = false;

		if (isReport()) {
			FieldRowAbs previousRow = (FieldRowAbs)this.previousRowData.get(fieldName);
			FieldRowAbs row = (FieldRowAbs)DeepUnwrap.unwrap(rowObj);
			fieldValue = row.getNumFieldValue(fieldName);
			dependentFieldValue = dependentField.isEmpty() ? "" : row.getFieldValue(dependentField);

			if (previousRow != null) {
				previousDependentFieldValue = dependentField.isEmpty() ? "" : previousRow.getFieldValue(dependentField);
			} else {
				isFirstRow = true;
			}

			previousRowData.put(fieldName, row);
		} else {
			FieldRet retRow = (FieldRet)DeepUnwrap.unwrap(rowObj);
			FieldRet previousRow = (FieldRet)this.previousRowData.get(fieldName);
			fieldValue = retRow.getNumFieldValue(fieldName);
			dependentFieldValue = dependentField.isEmpty() ? "" : retRow.fldValue(dependentField);

			if (previousRow != null) {
				previousDependentFieldValue = dependentField.isEmpty() ? "" : previousRow.getFieldValue(dependentField);
			} else {
				isFirstRow = true;
			}

			previousRowData.put(fieldName, retRow);
		}

		List<Object> data = dataStores.get(fieldName);
		if (data == null) {
			data = new ArrayList<Object>();
		}

		// The first row for a field never clears the list; later rows clear it when the dependent
		// value changes. With dependent field REGION and rows (N,5), (N,3), (S,4), the list
		// becomes [5], then [5,3], then [4], so the running totals are 5, 8 and 4.
		if (!isFirstRow && !dependentField.isEmpty() && !dependentFieldValue.equals(previousDependentFieldValue)) {
			data.clear();
		}

		data.add(fieldValue);
		dataStores.put(fieldName, data);

		if (doRunningTotal) {
			// Running-total mode returns a formatted string; otherwise the caller gets an Object
			// array copy of the list.
			return sumAllNumbers(data, fieldName);
		} else {
			return data.toArray(new Object[data.size()]);
		}
	}

	/**
	 * Adds the collected BigDecimal values and formats the total using the app field list and this
	 * field's position in it.
	 */
	private String sumAllNumbers(List<Object> data, String field) {
		FormatNumber2 fmt = new FormatNumber2();
		BigDecimal total = BigDecimal.ZERO;
		for (Object item : data) {
			total = total.add((BigDecimal)item);
		}

		int fieldIndex = getFieldIndex(field);
		return fmt.format(total, this.appFields, fieldIndex);
	}

	/**
	 * Zero-based position of the first field whose realName equals the name, or -1 when none does.
	 */
	public int getFieldIndex(String field) {
		int idx = 0;

		for (AppField fld1 : appFields) {
			if (fld1.realName().equals(field)) {
				return idx;
			}
			idx++;
		}

		return -1;
	}

	public boolean isReport() {
		return appType.equals("R");
	}
}
