package com.jaldelor.workflowv2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.workflow.Action;
import com.jaldelor.workflow.Condition;

import java.io.Serializable;
import java.util.List;

/**
 * Represents a node in the workflow structure.
 * A node can be of type 'action', 'condition', or 'iterator'.
 */
public class WorkflowNode implements Serializable {

    /**
     * Changing this value breaks deserialization of previously serialized nodes.
     */
    private static final long serialVersionUID = 1L;

    /* ----------------------------------Static-------------------------- */

    /** Type of node - action */
    public static final String TYPE_ACTION = "action";

    /** Type of node - conditional branching (true/false) */
    public static final String TYPE_CONDITION = "condition";

    /** Type of node - data iteration with nested support */
    public static final String TYPE_ITERATOR = "iterator";

    /* ----------------------------------Variables---------------------- */

    /**
     * Type of the node: "action", "condition", or "iterator"
     */
    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Identifier for the node
     */
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Name of the node
     */
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Description of the node
     */
    @SerializedName("description")
    @Expose
    private String description;

    /* ----------------------------------Action Type Variables----------- */

    /**
     * Action configuration
     */
    @SerializedName("action")
    @Expose
    private Action action;

    /**
     * Subsequent nodes
     */
    @SerializedName("next")
    @Expose
    private List<WorkflowNode> next;

    /**
     * ForEach configuration for iteration
     */
    @SerializedName("forEach")
    @Expose
    private WorkflowNode forEach;

    /* ----------------------------------Condition Type Variables-------- */

    /**
     * Condition configuration
     */
    @SerializedName("condition")
    @Expose
    private Condition condition;

    /**
     * Nodes for a true condition result
     */
    @SerializedName("trueBranch")
    @Expose
    private List<WorkflowNode> trueBranch;

    /**
     * Nodes for a false condition result
     */
    @SerializedName("falseBranch")
    @Expose
    private List<WorkflowNode> falseBranch;

    /* ----------------------------------Iterator Type Variables--------- */

    /**
     * Iterator configuration
     */
    @SerializedName("iterator")
    @Expose
    private Iterator iterator;

    /**
     * Nested branch nodes
     */
    @SerializedName("nestedBranch")
    @Expose
    private List<WorkflowNode> nestedBranch;

    /* ----------------------------------Getters/Setters----------------- */

    public String getType() {
        // Nothing ties the populated fields to type. A node of any type may still carry action,
        // next, condition or iterator values, and the type helpers below never inspect them.
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * With no constructor, every list field starts null. Use the checkHas methods rather than
     * assuming an empty list.
     */
    public List<WorkflowNode> getNext() {
        return next;
    }

    public void setNext(List<WorkflowNode> next) {
        this.next = next;
    }

    public WorkflowNode getForEach() {
        return forEach;
    }

    /**
     * forEach, next and the branch lists hold further nodes, so the structure is written as nested
     * JSON. It must stay a tree, since a node reachable from itself would make Gson recurse
     * without end.
     */
    public void setForEach(WorkflowNode forEach) {
        this.forEach = forEach;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public List<WorkflowNode> getTrueBranch() {
        return trueBranch;
    }

    public void setTrueBranch(List<WorkflowNode> trueBranch) {
        this.trueBranch = trueBranch;
    }

    public List<WorkflowNode> getFalseBranch() {
        return falseBranch;
    }

    public void setFalseBranch(List<WorkflowNode> falseBranch) {
        this.falseBranch = falseBranch;
    }

    public Iterator getIterator() {
        return iterator;
    }

    public void setIterator(Iterator iterator) {
        this.iterator = iterator;
    }

    public List<WorkflowNode> getNestedBranch() {
        return nestedBranch;
    }

    public void setNestedBranch(List<WorkflowNode> nestedBranch) {
        this.nestedBranch = nestedBranch;
    }

    /* ----------------------------------Helper Methods------------------ */

    /**
     * Checks if this node is an action type
     * @return true if type is "action", false otherwise
     */
    public boolean typeIsAction() {
        // This is an exact, case-sensitive match with the constant first, so a null type is false.
        // An unknown type matches none of the three helpers.
        return TYPE_ACTION.equals(this.type);
    }

    /**
     * Checks if this node is a condition type
     * @return true if type is "condition", false otherwise
     */
    public boolean typeIsCondition() {
        return TYPE_CONDITION.equals(this.type);
    }

    /**
     * Checks if this node is an iterator type
     * @return true if type is "iterator", false otherwise
     */
    public boolean typeIsIterator() {
        return TYPE_ITERATOR.equals(this.type);
    }

    /**
     * Checks if this node has next nodes to execute
     * @return true if next list exists and is not empty
     */
    public boolean checkHasNext() {
        // Null and empty are treated alike. The same holds for the branch checks below.
        return this.next != null && !this.next.isEmpty();
    }

    /**
     * Checks if this node has a forEach configuration
     * @return true if forEach exists
     */
    public boolean checkHasForEach() {
        // Only null is tested, so a forEach node with no fields set still counts as present.
        return this.forEach != null;
    }

    /**
     * Checks if this node has a trueBranch
     * @return true if trueBranch exists and is not empty
     */
    public boolean checkHasTrueBranch() {
        return this.trueBranch != null && !this.trueBranch.isEmpty();
    }

    /**
     * Checks if this node has a falseBranch
     * @return true if falseBranch exists and is not empty
     */
    public boolean checkHasFalseBranch() {
        return this.falseBranch != null && !this.falseBranch.isEmpty();
    }

    /**
     * Checks if this node has a nestedBranch
     * @return true if nestedBranch exists and is not empty
     */
    public boolean checkHasNestedBranch() {
        return this.nestedBranch != null && !this.nestedBranch.isEmpty();
    }

    /* ----------------------------------toString------------------------ */

    @Override
    public String toString() {
        // Prints only this node's own fields and never walks next, branches or forEach, so it
        // stays short on deep trees.
        return "WorkflowNode [type=" + type + ", id=" + id + ", name=" + name + "]";
    }
}
