/*
 * Pairs a file name and an exported Schema with a list of bean ID strings, in a form Gson can read
 * and write through the SerializedName keys and the no-argument constructor. Equality and hash
 * code use the same three fields, so equal instances also hash alike in hash-based collections.
 */
package com.jaldelor.promote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class DataFile {

	/**
	 * Expose only matters when Gson is built to skip fields without it; SerializedName fixes the
	 * JSON key even if the field is renamed.
	 */
	@SerializedName("fileName")
	@Expose
	private String fileName;
	@SerializedName("schema")
	@Expose
	private Schema schema;
	@SerializedName("beanIDs")
	@Expose
	private List<String> beanIDs;

	/**
	 * No args constructor for use in serialization
	 *
	 */
	public DataFile() {
	}

	/**
	 *
	 * @param fileName
	 * @param schema
	 * @param beanIDs
	 */
	public DataFile(String fileName, Schema schema, List<String> beanIDs) {
		super();
		this.fileName = fileName;
		this.schema = schema;
		this.beanIDs = beanIDs;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}

	public List<String> getBeanIDs() {
		return beanIDs;
	}

	public void setBeanIDs(List<String> beanIDs) {
		this.beanIDs = beanIDs;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("fileName", fileName).append("schema", schema)
				.append("beanIDs", beanIDs).toString();
	}

	@Override
	public int hashCode() {
		// The field order differs from equals, which is harmless because both cover the same three
		// fields.
		return new HashCodeBuilder().append(fileName).append(beanIDs).append(schema).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof DataFile) == false) {
			return false;
		}
		DataFile rhs = ((DataFile) other);
		// The bean ID lists compare element by element in order, and the schemas compare through
		// Schema's own equals.
		return new EqualsBuilder().append(fileName, rhs.fileName).append(schema, rhs.schema).append(beanIDs, rhs.beanIDs)
				.isEquals();
	}

}
