package com.jaldelor.promote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Gson data holder for one table of a data file: schema and name, an optional description, the
 * column definitions and the rows, each row a map from column name to value.
 */
public class Table {

    @SerializedName("schema")
    @Expose
    private String schema;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("columns")
    @Expose
    private List<Column> columns = new ArrayList<>();
    @SerializedName("data")
    @Expose
    private List<Map<String, Object>> data = new ArrayList<>();

    /**
     * No args constructor for use in serialization
     *
     */
    public Table() {
    }

    public Table(List<Column> columns, List<Map<String, Object>> data, String schema, String name) {
        this.columns = columns;
        this.data = data;
        this.schema = schema;
        this.name = name;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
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

    public List<Column> getColumns() {
        return columns;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("schema", schema).append("name", name).append("description", description).append("columns", columns).append("data", data).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(schema).append(name).append(description).append(columns).append(data).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Table) == false) {
            return false;
        }
        Table rhs = ((Table) other);
        return new EqualsBuilder().append(schema, rhs.schema).append(name, rhs.name).append(description, rhs.description).append(columns, rhs.columns).append(data, rhs.data).isEquals();
    }

}
