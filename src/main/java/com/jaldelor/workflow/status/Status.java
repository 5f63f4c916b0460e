/*
 * Gson-mapped status definition: the record field that holds the status, and the options that
 * field can take, each with its own value, theme and transitions.
 */
package com.jaldelor.workflow.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.workflow.RuleAction;

import java.io.Serializable;
import java.util.List;

public class Status implements Serializable{
    @SerializedName("statusField")
    @Expose
    private String statusField;
    @SerializedName("statusOptions")
    @Expose
    private List<StatusOption> statusOptions = null;
    
    public String getStatusField() {
        return statusField;
    }

    public void setStatusField(String statusField) {
        this.statusField = statusField;
    }
    
    /**
     * Returns null when no status field is set; otherwise the name comes from
     * RuleAction.fieldName, the same conversion StatusBadge and StatusButtons apply before reading
     * a record.
     */
    public String statusFieldName() {
        if(statusField==null) return null;
        return RuleAction.fieldName(statusField);
    }
    public List<StatusOption> getStatusOptions() {
        return statusOptions;
    }

    public void setStatusOptions(List<StatusOption> statusOptions) {
        this.statusOptions = statusOptions;
    }
}
