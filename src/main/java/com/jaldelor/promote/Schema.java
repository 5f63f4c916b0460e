package com.jaldelor.promote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Gson data holder for one JSON data file of WEB-INF/data: its file name, where the data came
 * from (metadata) and the exported tables with their columns and rows.
 */
public class Schema {

    @SerializedName("fileName")
    @Expose
    private String fileName;
    @SerializedName("metadata")
    @Expose
    private Metadata metadata;
    @SerializedName("tables")
    @Expose
    private List<Table> tables = new ArrayList<>();

    /**
     * No args constructor for use in serialization
     *
     */
    public Schema() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public List<Table> getTables() {
        return tables;
    }

    public void setTables(List<Table> tables) {
        this.tables = tables;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("fileName", fileName).append("metadata", metadata).append("tables", tables).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(fileName).append(metadata).append(tables).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Schema) == false) {
            return false;
        }
        Schema rhs = ((Schema) other);
        return new EqualsBuilder().append(fileName, rhs.fileName).append(metadata, rhs.metadata).append(tables, rhs.tables).isEquals();
    }

}
