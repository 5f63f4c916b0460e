/*
 * Gson holder for one column of a data file table, with its definition taken from JDBC metadata.
 * It can render itself as a column clause for a create table or add column statement. It is
 * compared by definition only, so that the columns of two tables can be matched up in sets or maps
 * whatever their descriptions say.
 */
package com.jaldelor.promote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Gson data holder for one column definition of a data file table, as read from the JDBC result
 * set metadata: name, database type name, precision and scale, and an optional description. Two
 * columns are equal when their definitions are (name, type, precision, scale); the description is
 * not part of the definition.
 */
public class Column {

    /** Types declared with a length, e.g. VARCHAR(30). */
    private static final List<String> LENGTH_TYPES = Arrays.asList("CHAR", "CHARACTER", "VARCHAR", "VARCHAR2",
            "NCHAR", "NVARCHAR", "NVARCHAR2", "GRAPHIC", "VARGRAPHIC", "BINARY", "VARBINARY");
    /** Types declared with precision and scale, e.g. DECIMAL(11,2). */
    private static final List<String> DECIMAL_TYPES = Arrays.asList("DECIMAL", "DEC", "NUMERIC", "NUMBER");

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("dataType")
    @Expose
    private String dataType;
    @SerializedName("precision")
    @Expose
    private Integer precision;
    @SerializedName("scale")
    @Expose
    private Integer scale;
    @SerializedName("description")
    @Expose
    private String description;

    /**
     * No args constructor for use in serialization
     *
     */
    public Column() {
    }

    public Column(String name, String dataType, Integer precision, Integer scale) {
        this.name = name;
        this.dataType = dataType;
        this.precision = precision;
        this.scale = scale;
    }

    /**
     * The column as it is written in a create table or add column statement: name and type, plus
     * the length for character types and precision and scale for decimal types, when the precision
     * is known. For example VARCHAR of precision 30 gives "NAME VARCHAR(30)", DECIMAL 11,2 gives
     * "AMOUNT DECIMAL(11,2)" and INTEGER gives "QTY INTEGER".
     */
    public String getColumnSQL() {
        // The type is written exactly as given, including its case, but is matched trimmed and
        // upper-cased: "varchar" with precision 30 gives "NAME varchar(30)".
        String sql = name + " " + dataType;
        String type = dataType == null ? "" : dataType.trim().toUpperCase();
        // A null or non-positive precision gives the bare type, such as "NAME VARCHAR".
        if (precision != null && precision > 0) {
            // Types outside both lists, for example TIMESTAMP or INTEGER, never get a size even
            // when a precision is set.
            if (LENGTH_TYPES.contains(type)) {
                sql += "(" + precision + ")";
            } else if (DECIMAL_TYPES.contains(type)) {
                // A missing scale is written as 0: NUMERIC with precision 7 and no scale gives
                // "NUMERIC(7,0)".
                sql += "(" + precision + "," + (scale == null ? 0 : scale) + ")";
            }
        }
        return sql;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Integer getPrecision() {
        return precision;
    }

    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("name", name).append("dataType", dataType).append("precision", precision).append("scale", scale).append("description", description).toString();
    }

    /**
     * The description is left out here as in equals, so two columns that differ only in
     * description have the same hash and match each other in hash sets.
     */
    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares.
        return new HashCodeBuilder().append(name).append(dataType).append(precision).append(scale).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // A null argument fails the instanceof test and gives false.
        if ((other instanceof Column) == false) {
            return false;
        }
        Column rhs = ((Column) other);
        // EqualsBuilder compares fields that are null on both sides as equal, so two columns with
        // no precision still match.
        return new EqualsBuilder().append(name, rhs.name).append(dataType, rhs.dataType).append(precision, rhs.precision).append(scale, rhs.scale).isEquals();
    }

}
