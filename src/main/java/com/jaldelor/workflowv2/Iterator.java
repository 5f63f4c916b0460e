package com.jaldelor.workflowv2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents an iterator within a workflow node.
 */
public class Iterator implements Serializable {

    /**
     * Changing this value makes previously serialized Iterator instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /* ----------------------------------Static-------------------------- */

    /** Simple iteration strategy - single-level iteration */
    public static final String STRATEGY_SIMPLE = "simple";

    /** Nested iteration strategy - multi-level iteration with parent-child relationships */
    public static final String STRATEGY_NESTED = "nested";

    /** Parent-first execution mode - parent iterations execute before children */
    public static final String MODE_PARENT_FIRST = "parent-first";

    /** Children-first execution mode - children execute before their parent */
    public static final String MODE_CHILDREN_FIRST = "children-first";

    /* ----------------------------------Variables---------------------- */

    /**
     * The ID of the API step this iterator is associated with
     */
    @SerializedName("apiStepId")
    @Expose
    private String apiStepId;

    /**
     * Iteration strategy: "simple" or "nested"
     */
    @SerializedName("iterationStrategy")
    @Expose
    private String iterationStrategy;

    /**
     * The data path to iterate over (e.g., "data.users")
     */
    @SerializedName("dataPath")
    @Expose
    private String dataPath;

    /**
     * The iterator key name (e.g., "user")
     */
    @SerializedName("iteratorKey")
    @Expose
    private String iteratorKey;

    /**
     * Whether this is a root-level iterator object
     */
    @SerializedName("isRootObject")
    @Expose
    private boolean isRootObject;

    /**
     * List of nested iterators (child iterators within this iterator)
     */
    @SerializedName("nestedIterators")
    @Expose
    private List<NestedIterator> nestedIterators;

    /**
     * Execution mode for nested iterators: "parent-first" or "children-first"
     */
    @SerializedName("executionMode")
    @Expose
    private String executionMode;

    /* ----------------------------------Constructor-------------------- */

    public Iterator() {
        // Gson calls this no-arg constructor when deserializing, so a JSON object that omits these
        // fields keeps an empty list, "simple" and "parent-first" instead of null.
        this.nestedIterators = new ArrayList<>();
        this.iterationStrategy = STRATEGY_SIMPLE; // Default to simple
        this.executionMode = MODE_PARENT_FIRST; // Default to parent-first
    }

    /* ----------------------------------Getters/Setters----------------- */

    public String getApiStepId() {
        return apiStepId;
    }

    public void setApiStepId(String apiStepId) {
        this.apiStepId = apiStepId;
    }

    public String getIterationStrategy() {
        return iterationStrategy;
    }

    public void setIterationStrategy(String iterationStrategy) {
        this.iterationStrategy = iterationStrategy;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getIteratorKey() {
        return iteratorKey;
    }

    public void setIteratorKey(String iteratorKey) {
        this.iteratorKey = iteratorKey;
    }

    /**
     * The JSON key comes from the field annotation, not from this getter or the setIsRootObject
     * setter name.
     */
    public boolean isRootObject() {
        return isRootObject;
    }

    public void setIsRootObject(boolean isRootObject) {
        this.isRootObject = isRootObject;
    }

    /**
     * Returns the held list itself, so adding to it changes this iterator. It can be null after
     * setNestedIterators(null).
     */
    public List<NestedIterator> getNestedIterators() {
        return nestedIterators;
    }

    public void setNestedIterators(List<NestedIterator> nestedIterators) {
        this.nestedIterators = nestedIterators;
    }

    public String getExecutionMode() {
        return executionMode;
    }

    public void setExecutionMode(String executionMode) {
        this.executionMode = executionMode;
    }

    /* ----------------------------------Helper Methods------------------ */

    /**
     * Checks if this iterator uses simple iteration strategy
     * @return true if simple iteration, false otherwise
     */
    public boolean isSimple() {
        // The constant comes first, so a null strategy yields false instead of throwing. Any value
        // other than the two constants makes both isSimple and isNested false.
        return STRATEGY_SIMPLE.equals(this.iterationStrategy);
    }

    /**
     * Checks if this iterator uses nested iteration strategy
     * @return true if nested iteration, false otherwise
     */
    public boolean isNested() {
        return STRATEGY_NESTED.equals(this.iterationStrategy);
    }

    /**
     * Checks if this iterator has nested iterators
     * @return true if nested iterators exist, false otherwise
     */
    public boolean hasNestedIterators() {
        // Null and empty lists are treated alike, since the setter accepts null.
        return this.nestedIterators != null && !this.nestedIterators.isEmpty();
    }

    /**
     * Checks if this iterator uses parent-first execution mode
     * @return true if parent-first mode, false otherwise
     */
    public boolean isParentFirst() {
        // Null or any unrecognised mode returns false, so a false result does not by itself mean
        // children-first.
        return MODE_PARENT_FIRST.equals(this.executionMode);
    }

    /* ----------------------------------toString------------------------ */

    @Override
    public String toString() {
        // Shows only the count of nested iterators, not their contents. A null list prints as 0.
        return "Iterator [apiStepId=" + apiStepId + ", strategy=" + iterationStrategy
                + ", dataPath=" + dataPath + ", iteratorKey=" + iteratorKey
                + ", isRootObject=" + isRootObject
                + ", nestedCount=" + (nestedIterators != null ? nestedIterators.size() : 0) + "]";
    }
}
