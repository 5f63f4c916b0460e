package com.jaldelor.workflowv2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a nested iterator within an iterator node.
 * Used for multi-level hierarchical iteration.
 */
public class NestedIterator implements Serializable {

    /**
     * Changing this value breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /* ----------------------------------Variables---------------------- */

    /**
     * The data path to iterate over (e.g., "data.modules")
     */
    @SerializedName("dataPath")
    @Expose
    private String dataPath;

    /**
     * The iterator key name (e.g., "module")
     */
    @SerializedName("iteratorKey")
    @Expose
    private String iteratorKey;

    /**
     * The parent iterator key (e.g., "course" for nested iterator over course.modules)
     */
    @SerializedName("parentKey")
    @Expose
    private String parentKey;

    /**
     * Additional nested iterators within this nested iterator (for multi-level nesting)
     */
    @SerializedName("nestedIterators")
    @Expose
    private List<NestedIterator> nestedIterators;

    /* ----------------------------------Constructor-------------------- */

    public NestedIterator() {
        // Starts with an empty list, so objects built here or by Gson can be iterated without a
        // null check.
        this.nestedIterators = new ArrayList<>();
    }

    /**
     * Unlike the no-arg constructor, this leaves nestedIterators null. Callers must use
     * hasNestedIterators or check for null before iterating.
     */
    public NestedIterator(String dataPath, String iteratorKey, String parentKey) {
        this.dataPath = dataPath;
        this.iteratorKey = iteratorKey;
        this.parentKey = parentKey;
    }

    /* ----------------------------------Getters/Setters----------------- */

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

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public List<NestedIterator> getNestedIterators() {
        return nestedIterators;
    }

    public void setNestedIterators(List<NestedIterator> nestedIterators) {
        this.nestedIterators = nestedIterators;
    }

    /* ----------------------------------Helper Methods------------------ */

    /**
     * Checks if this nested iterator has further nested iterators
     * @return true if nested iterators exist, false otherwise
     */
    public boolean hasNestedIterators() {
        // Covers the null list left by the three-argument constructor or by
        // setNestedIterators(null).
        return this.nestedIterators != null && !this.nestedIterators.isEmpty();
    }

    /* ----------------------------------toString------------------------ */

    @Override
    public String toString() {
        // Prints the child count only, with null shown as 0, so deep trees are not expanded.
        return "NestedIterator [dataPath=" + dataPath + ", iteratorKey=" + iteratorKey
                + ", parentKey=" + parentKey
                + ", nestedCount=" + (nestedIterators != null ? nestedIterators.size() : 0) + "]";
    }
}
