/*
 * Describes one external object call and the parameters passed to it, and Gson reads and writes
 * it. Every field has a getter and setter except OOPLIN, which has only a getter. The class
 * implements Serializable, so Java serialization succeeds only if the parameter type is
 * serializable too.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An external object the application calls (dictionary FENNELIN81/MRCOBJ03): a program in a schema
 * or, for type "M", a java class and method, run at its location with the parameters mapped to
 * the application's fields.
 */
public class ExternalObject implements Serializable {

	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("type")
	@Expose
	private String type;
	@SerializedName("program")
	@Expose
	private String program;
	@SerializedName("schema")
	@Expose
	private String schema;
	@SerializedName("method")
	@Expose
	private String method;
	@SerializedName("location")
	@Expose
	private String location;
	/**
	 * OOPUSE keeps its upper-case name both as the Java field and as the JSON key.
	 */
	@SerializedName("OOPUSE")
	@Expose
	private String OOPUSE;
	/**
	 * Has only a getter, so only Gson sets it, and it is 0 when the key is missing.
	 */
	@SerializedName("OOPLIN")
	@Expose
	private int OOPLIN;
	/**
	 * Primitive, so 0 when absent; nothing here orders objects by it.
	 */
	@SerializedName("seq")
	@Expose
	private int seq;
	/**
	 * Starts empty, so an object whose JSON has no parameters key still gives an empty list;
	 * setParameters(null) replaces that list with null.
	 */
	@SerializedName("parameters")
	@Expose
	private List<ExternalObjectParameter> parameters = new ArrayList<ExternalObjectParameter>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getOOPUSE() {
		return OOPUSE;
	}

	/**
	 * The parameter name oOPUSE differs from the field only in case, and the field keeps its
	 * upper-case name.
	 */
	public void setOOPUSE(String oOPUSE) {
		this.OOPUSE = oOPUSE;
	}

	public int getOOPLIN() {
		return OOPLIN;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public List<ExternalObjectParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<ExternalObjectParameter> parameters) {
		this.parameters = parameters;
	}
}
