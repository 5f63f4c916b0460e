/*
 * Plain data holder for an application's identity (type, formatted number, numeric number,
 * library) and its fields, keys, filters and tables. Jackson uses the explicit @JsonProperty
 * names, and the @Description texts describe each property for LangChain4j structured output. The
 * scalar properties are private with getter/setter pairs, while the four lists are public and also
 * reachable through accessors.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.model.output.structured.Description;

import java.util.List;

public class AppInfoInput {
    /**
     * Nothing in the class checks that this letter matches the prefix of appNumber. For example,
     * R00050s should pair with "R", but any value is accepted.
     */
    @Description("Application Type. I = Retrieval/Inquiry, R = Report, S = Summary, M = Maintainer.  Can be derived from the formatted application number X#####s where X is the appType and ###### is the zero padded 5 digit number followed by lowercase s. Examples: R00050s = R, M00543s = M")
    @JsonProperty(value = "appType", required = true)
    private String appType;

    /**
     * Optional in JSON, unlike the numeric form, which is marked required.
     */
    @Description("Application Number. The number of the application. In the formation X#####s where X is the appType and ###### is the zero padded 5 digit number followed by lowercase s. Examples: Report 50 = R00050s, Maintainer 543 = M00543s")
    @JsonProperty(value = "appNumber", required = false)
    private String appNumber;
    
    /**
     * As a primitive int, it holds 0 until it is set.
     */
    @Description("Numeric Application Number. The number of the application. Can be derived from the formatted application number X#####s where X is the appType and ###### is the zero padded 5 digit number followed by lowercase s. Examples: R00050s = 50, M00543s = 543")
    @JsonProperty(value = "numericAppNumber", required = true)
    private int numericAppNumber;

    @Description("Application library. Each application belongs to a library. In URL format the application is LIB.X#####s where LIB is the library name and X#####s is the application number.")
    @JsonProperty(value = "lib", required = true)
    private String lib;

    /**
     * The list getters and setters hand the same list reference in and out, and any list may be
     * null when its property is absent.
     */
    @Description("A list of fields and field metadata from the requested application")
    @JsonProperty(value = "fields", required = false)
    public java.util.List<Field> fields;

    @Description("A list of keys/dimensions/subtotals and key metadata from the requested application")
    @JsonProperty(value = "keys", required = false)
    public java.util.List<Key> keys;

    @Description("A list of filters and filter metadata from the requested application")
    @JsonProperty(value = "filters", required = false)
    public java.util.List<Filter> filters;

    /**
     * Tables appear only in this input class; AppInfoOutput carries fields alone.
     */
    @Description("A list of tables and table metadata from the requested application")
    @JsonProperty(value = "tables", required = false)
    public java.util.List<TableInfo> tables;
    
    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<TableInfo> getTables() {
        return tables;
    }

    public void setTables(List<TableInfo> tables) {
        this.tables = tables;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppNumber() {
        return appNumber;
    }

    public void setAppNumber(String appNumber) {
        this.appNumber = appNumber;
    }

    public int getNumericAppNumber() {
        return numericAppNumber;
    }

    public void setNumericAppNumber(int numericAppNumber) {
        this.numericAppNumber = numericAppNumber;
    }

    public String getLib() {
        return lib;
    }

    public void setLib(String lib) {
        this.lib = lib;
    }

    public java.util.List<Field> getFields() {
        return fields;
    }

    public void setFields(java.util.List<Field> fields) {
        this.fields = fields;
    }

    public java.util.List<Key> getKeys() {
        return keys;
    }

    public void setKeys(java.util.List<Key> keys) {
        this.keys = keys;
    }

    public java.util.List<Filter> getFilters() {
        return filters;
    }

    public void setFilters(java.util.List<Filter> filters) {
        this.filters = filters;
    }
}
