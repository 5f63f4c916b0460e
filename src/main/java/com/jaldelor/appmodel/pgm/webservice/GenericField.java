package com.jaldelor.appmodel.pgm.webservice;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.FieldModelUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt.FieldMnt;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Time;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * A row is held in two maps keyed by field name: display strings in fieldValues and typed raw
 * values in fieldValues_o.
 */
public class GenericField extends FieldMnt implements Cloneable {

    private Map<String, String> fieldValues = new HashMap<>();
    private Map<String, Object> fieldValues_o = new HashMap<>();
    private Map<String, String> fieldMsg = new HashMap<>();
    private String childUrl = "";
    private String rowKey = "";
    private String rtndata = "[]";

    private AppModel model;

    /**
     * This constructor leaves model null. Methods that iterate model fields or resolve field types
     * need the model-taking constructor.
     */
    public GenericField() {


    }

    public GenericField(AppModel model) {
        this.model = model;

    }

    @Override
    public HashMap<String, String> getRowAsMap() {
        HashMap<String, String> map = new HashMap<>();
        // Keys come from the model's field list. A field with no display value maps to null.
        for (JField field : model.getAllFields()) {
            String name = field.getName();
            map.put(name, this.fieldValues.get(name));
        }

        return map;
    }

    /**
     * Converts this GenericField to a JSON object - typically used for scalar lookups
     * This version doesn't include the extra raw numeric values
     */
    public Map<String, Object> toJsonObject() {
        return toJsonObject(false); // Default to no raw values
    }

    /**
     * Converts this GenericField to a JSON object
     * @param includeRawData if true, also includes raw numeric values under "name_o"
     */
    public Map<String, Object> toJsonObject(boolean includeRawData) {
        Map<String, Object> jsonObj = new HashMap<>();
        for (JField field : model.getAllFields()) {
            String name = field.getName();
            int type = field.getType();

            // First check if we have a display value
            String displayValue = this.fieldValues.get(name);
            // A display value takes precedence over the raw value and is trimmed.
            if (displayValue != null) {
                jsonObj.put(name, displayValue.trim());
            } else {
                // No display value, check for raw value
                Object rawValue = this.fieldValues_o.get(name);
                if (rawValue != null) {
                    // Check type for proper handling
                    if (type == 3) { // Date - return raw toString() for lookups
                        // Dates use the raw object's toString. Numbers are emitted as the raw
                        // object so JSON keeps them numeric.
                        jsonObj.put(name, rawValue.toString());
                    } else if (type == 2) { // Number
                        // Always output as numeric
                        jsonObj.put(name, rawValue);
                    } else { // String or other
                        jsonObj.put(name, rawValue.toString().trim());
                    }
                } else {
                    // No value at all
                    jsonObj.put(name, "");
                }
            }

            // Add raw numeric values if requested
            if (includeRawData && type == 2) {
                Object rawValue = this.fieldValues_o.get(name);
                if (rawValue != null) {
                    jsonObj.put(name + "_o", rawValue);
                }
            }
        }
        if (!this.rowKey.isEmpty()) {
            jsonObj.put("_rowKey", this.getRowKey());
        }
        return jsonObj;
    }

    /**
     * Gets the value of a field as a String
     */
    @Override
    public String getFieldValue(String name) {
        // The typed getters cast the raw map entry. A field stored as a different type throws
        // ClassCastException, and an unset field returns null.
        return (String) this.fieldValues_o.get(name);
    }

    /**
     * Gets the value of a field as a Date
     */
    @Override
    public Date getDateFieldValue(String name) {
        return (Date) this.fieldValues_o.get(name);
    }

    /**
     * Gets the value of a field as a BigDecimal
     */
    @Override
    public BigDecimal getNumFieldValue(String name) {
        return (BigDecimal) this.fieldValues_o.get(name);
    }

    /**
     * Gets the value of a field as a Time
     */
    @Override
    public Time getTimeFieldValue(String name) {
        return (Time) this.fieldValues_o.get(name);
    }

    /**
     * Gets the value of a field as a Blob
     */
    @Override
    public Blob getBlobFieldValue(String name) {
        return (Blob) this.fieldValues_o.get(name);
    }

    /**
     * Gets the return data
     */
    public String getRtndata() {
        return this.rtndata;
    }

    @Override
    public void setRtndata(String rtndata) {
        this.rtndata = rtndata;
    }

    @Override
    public void setValue(String name, String value) {

        // Only the display map is written; the raw map is unaffected.
        this.fieldValues.put(name, value);
    }

    @Override
	public void setValue_o(String name, String value) {
       // The field type decides how the raw value is stored. Type 3 is parsed to a Date using the
       // field's date format, or "yyyy-MM-dd" when that is empty. Type 4 is parsed to a Time the
       // same way, or with "HH:mm:ss". Type 2 is parsed to BigDecimal. Anything else is stored as
       // the given string.
       int type = FieldModelUtil.getFieldType(name, model);
		JField	field = FieldModelUtil.getField(name, model);

          if (type == 3) {
                  Date d = MUtil.stringToDate(value, (!field.getDateformat().isEmpty() ? field.getDateformat() : "yyyy-MM-dd"), "");
                  this.fieldValues_o.put(name, d);
                  return;
           } else if (type == 4) {
                  this.fieldValues_o.put(name, MUtil.stringToTimeWithFormat(value, (!field.getDateformat().isEmpty() ? field.getDateformat() : "HH:mm:ss")));
                  return;
           } else if (type == 2 ) {
                  BigDecimal d = MUtil.stringToNumber(value);
                  this.fieldValues_o.put(name, d);
                  return;
           } else {
                  this.fieldValues_o.put(name, value);
                  return;
           }
	}

    /**
     * Stores the object unchanged. A typed getter works only if the caller passes the class that
     * getter casts to.
     */
    public void setObjectValue_o(String name, Object value) {
        this.fieldValues_o.put(name, value);
    }

    public String getRowKey() {
    	String key = "xxx";
    	if (key != null && !StringUtils.replace(key, "_", "").isEmpty()) {
    		return key;
    	} else {
    		return "";
    	}
    }

    public void setRowKey() {

    }

    @Override
    public String fldValue(String name) { // Called by external objects
    	// Reads the display map and returns null when the field has no display value.
    	return this.fieldValues.get(name);
    }

    @Override
	public String fldValue0(String name) {

        // Formats the raw value by type. An unset raw value yields "null" through string
        // concatenation. Types other than 1-3 yield "not found".
        int type = FieldModelUtil.getFieldType(name, model);
		JField	field = FieldModelUtil.getField(name, model);
        if (type == 3) {
			Date d =  (Date) this.fieldValues_o.get(name);
			return  ""+d;

       } else if (type == 2) {
               BigDecimal d = (BigDecimal) this.fieldValues_o.get(name);
               return  ""+d;

       } else if (type == 1) {
               String str = (String) this.fieldValues_o.get(name);
               return  ""+str;
       }

   	return  "not found";
}

    @Override
    public void setMsg(String name, String value) {

        this.fieldMsg.put(name, value);
    }

}
