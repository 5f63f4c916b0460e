/*
 * One node of a workflow rule tree read by Gson. A rule names where it applies, lists conditions
 * and actions, and nests further rules, each of which carries its own ifTrue. There are no
 * setters, so values come only from deserialization.
 */
package com.jaldelor.workflow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One rule of a library's workflow json: at its location the conditions are checked, and the
 * actions and nested rules whose ifTrue matches the result are carried out.
 */
public class Rule implements Serializable {

    @SerializedName("location")
    @Expose
    private String location;

    /**
     * A Boolean rather than a boolean, so it is null when the JSON omits it.
     */
    @SerializedName("ifTrue")
    @Expose
    private Boolean ifTrue;

    /**
     * conditions, actions and rules stay null when absent from the JSON, so callers check for null
     * before iterating.
     */
    @SerializedName("conditions")
    @Expose
    private List<Condition> conditions = null;

    @SerializedName("actions")
    @Expose
    private List<Action> actions = null;

    /**
     * Child rules of the same type, which gives a tree of any depth.
     */
    @SerializedName("rules")
    @Expose
    private List<Rule> rules = null;

    public String getLocation() {
        return location;
    }

    public Boolean getIfTrue() {
        return ifTrue;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public List<Action> getActions() {
        return actions;
    }

    public List<Rule> getRules() {
        return rules;
    }
}
