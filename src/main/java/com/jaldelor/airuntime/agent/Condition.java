/*
 * Gson builds these from JSON by field, and with @Expose on every field they still bind when Gson
 * is set to skip unexposed fields. There are no setters, so code only reads a condition after
 * parsing, and absent keys leave null.
 */
package com.jaldelor.airuntime.agent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One test of a scope value against a value (see ConditionEvaluator), in the JSON form of the
 * app model's filters (JFilter): field, relation, value and andOr, the last joining it to the
 * condition before.
 */
public class Condition implements Serializable {

    @SerializedName("field")
    @Expose
    private String field;

    @SerializedName("relation")
    @Expose
    private String relation;

    @SerializedName("value")
    @Expose
    private String value;

    @SerializedName("andOr")
    @Expose
    private String andOr;

    public String getField() {
        return field;
    }

    public String getRelation() {
        return relation;
    }

    public String getValue() {
        return value;
    }

    public String getAndOr() {
        return andOr;
    }
}
