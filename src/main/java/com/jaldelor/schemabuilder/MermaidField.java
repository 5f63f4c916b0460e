/*
 * Holds one column for the schema builder: its name, type text, size, key, display and secure
 * flags, and a comment. The derived getters turn the lower-cased dataType into a SQL column type
 * for a target database and into single-letter field, date-type and edit codes. Each of those
 * switches falls back to a default for unknown types. dataType must be non-null before any of them
 * is called.
 */
package com.jaldelor.schemabuilder;

public class MermaidField {
    private String fieldName;
    private String dataType;
    private int length;
    private int decimals;
    private boolean isPrimaryKey;
    private boolean isForeignKey;
    private boolean isUniqueKey;
    private boolean isDisplay;
    private boolean isSecure;
    private String comment;

    public MermaidField() {}

    public MermaidField(String fieldName, String dataType) {
        this.fieldName = fieldName;
        this.dataType = dataType;
    }

    // Getters and Setters
    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }

    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }

    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }

    public int getDecimals() { return decimals; }
    public void setDecimals(int decimals) { this.decimals = decimals; }

    public boolean isPrimaryKey() { return isPrimaryKey; }
    public void setPrimaryKey(boolean primaryKey) { isPrimaryKey = primaryKey; }

    public boolean isForeignKey() { return isForeignKey; }
    public void setForeignKey(boolean foreignKey) { isForeignKey = foreignKey; }

    public boolean isUniqueKey() { return isUniqueKey; }
    public void setUniqueKey(boolean uniqueKey) { isUniqueKey = uniqueKey; }

    public boolean isDisplay() { return isDisplay; }
    public void setDisplay(boolean display) { isDisplay = display; }

    public boolean isSecure() { return isSecure; }
    public void setSecure(boolean secure) { isSecure = secure; }

    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }

    /**
     * A length of 0 or less takes a default width, so a string becomes VARCHAR(255), and a decimal
     * with length 0 and decimals 2 becomes DECIMAL(10,2). dbType is matched with contains, so any
     * value holding the checked marker maps datetime to TIMESTAMP and text to VARCHAR(5000).
     * Booleans always become VARCHAR(1) and unknown types VARCHAR(255).
     */
    public String getSqlDataType(String dbType) {
        switch (dataType.toLowerCase()) {
            case "string":
                return "VARCHAR(" + (length > 0 ? length : 255) + ")";
            case "int":
            case "integer":
                return "INTEGER";
            case "decimal":
                return "DECIMAL(" + (length > 0 ? length : 10) + "," + decimals + ")";
            case "boolean":
            case "bool":
                return "VARCHAR(1)";
            case "date":
                return "DATE";
            case "time":
                return "TIME";
            case "datetime":
                return dbType.contains("as400") ? "TIMESTAMP" : "DATETIME";
            case "timestamp":
                return "TIMESTAMP";
            case "text":
                return dbType.contains("as400") ? "VARCHAR(5000)" : "TEXT";
            default:
                return "VARCHAR(255)";
        }
    }

    /**
     * Only temporal types get a field-type letter; datetime and timestamp share one, and every
     * other type yields an empty string.
     */
    public String getMPowerFieldType() {
        switch (dataType.toLowerCase()) {
            case "date":
                return "L";
            case "time":
                return "T";
            case "datetime":
            case "timestamp":
                return "Z";
            default:
                return "";
        }
    }

    /**
     * The same three temporal groups as above, each mapped to its own date-type code, with an
     * empty string for anything else.
     */
    public String getMPowerFieldDateType() {
        switch (dataType.toLowerCase()) {
            case "date":
                return "I";
            case "datetime":
            case "timestamp":
                return "2";
            case "time":
                return "X";
            default:
                return "";
        }
    }

    /**
     * Only numeric types get an edit code, with int and integer sharing one.
     */
    public String getMPowerEditCode() {
        switch (dataType.toLowerCase()) {
            case "int":
            case "integer":
                return "Z";
            case "decimal":
                return "J";
            default:
                return "";
        }
    }

    /**
     * Underscores become spaces and only the first letter stays upper case, so CUSTOMER_ID gives
     * Customer id; a null name gives an empty string.
     */
    public String getFormattedDescription() {
        if (fieldName == null) return "";
        String desc = fieldName.replace("_", " ");
        if (desc.length() > 0) {
            desc = desc.substring(0, 1).toUpperCase() + desc.substring(1).toLowerCase();
        }
        return desc;
    }
}
