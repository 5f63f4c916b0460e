/*
 * Named list of top-level workflow nodes read by Gson. There are no setters, so values come only
 * from the JSON, and hasNodes lets callers skip a workflow that has nothing to run.
 */
package com.jaldelor.workflowv2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The v2 (activities) workflow of an application json: a name and the top-level nodes that
 * WorkflowUtilV2 executes in order.
 */
public class WorkflowV2 implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("nodes")
    @Expose
    private List<WorkflowNode> nodes;

    public String getName() {
        return name;
    }

    public List<WorkflowNode> getNodes() {
        return nodes;
    }

    /**
     * @return true if the nodes list exists and is not empty
     */
    public boolean hasNodes() {
        // Covers both a missing "nodes" key, which leaves null, and an empty array.
        return this.nodes != null && !this.nodes.isEmpty();
    }
}
