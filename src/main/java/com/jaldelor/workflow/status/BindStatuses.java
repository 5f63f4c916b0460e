/*
 * Gson binding whose "status" key holds a Status definition; the field stays null when the key is
 * absent from the JSON.
 */
package com.jaldelor.workflow.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BindStatuses implements Serializable{
    @SerializedName("status")
    @Expose
    private Status statuses = null;
    public Status getStatuses() {
        return statuses;
    }

    public void setStatuses(Status statuses) {
        this.statuses = statuses;
    }
   
}
