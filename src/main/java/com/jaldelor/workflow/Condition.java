/*
 * Stores one condition as a Gson-mapped bean: two operands field1 and field2, a relation and an
 * andor value, plus type, field1Type, a lookup, naming and id fields, and an ifTrue flag. The
 * class only holds these values and has no logic of its own to evaluate them.
 */
package com.jaldelor.workflow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Condition implements Serializable {

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("field1")
    @Expose
    private String field1;

    /**
     * As in Action, the field is named lookup but maps to the JSON key lookupApp, so the JSON must
     * use lookupApp.
     */
    @SerializedName("lookupApp")
    @Expose
    private String lookup;

    @SerializedName("field1Type")
    @Expose
    private String field1Type;

    @SerializedName("relation")
    @Expose
    private String relation;

    @SerializedName("field2")
    @Expose
    private String field2;

    /**
     * relation and andor are free strings; nothing here limits them to a set of operators.
     */
    @SerializedName("andor")
    @Expose
    private String andor;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("copyOfId")
    @Expose
    private String copyOfId;

    /**
     * A Boolean wrapper, so an absent key means null, which throws NullPointerException if unboxed
     * without a check.
     */
    @SerializedName("ifTrue")
    @Expose
    private Boolean ifTrue;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getLookup() {
        return lookup;
    }

    public void setLookup(String lookup) {
        this.lookup = lookup;
    }

    public String getField1Type() {
        return field1Type;
    }

    public void setField1Type(String field1Type) {
        this.field1Type = field1Type;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getAndor() {
        return andor;
    }

    public void setAndor(String andor) {
        this.andor = andor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCopyOfId() {
        return copyOfId;
    }

    public void setCopyOfId(String copyOfId) {
        this.copyOfId = copyOfId;
    }

    public Boolean getIfTrue() {
        return ifTrue;
    }

    public void setIfTrue(Boolean ifTrue) {
        this.ifTrue = ifTrue;
    }
}
