/*
 * One status value read by Gson. It holds the text and theme used to show the status, the roles
 * allowed to set it, and the transitions that lead out of it. There are no setters, so values come
 * only from the JSON.
 */
package com.jaldelor.workflow.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One value of the status field: its description and theme for the badge or button, the roles
 * that may move a record into it, and the transitions out of it.
 */
public class StatusOption implements Serializable{
    /**
     * An Integer, so it is null when the JSON omits it.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("theme")
    @Expose
    private String theme;
    /**
     * Null, not empty, when the JSON has no such key.
     */
    @SerializedName("authorizedRoles")
    @Expose
    private List<String> authorizedRoles = null;
    /**
     * Null when the JSON has no such key, so a status with no transitions may appear either way.
     */
    @SerializedName("statusTransitions")
    @Expose
    private List<StatusTransition> statusTransitions = null;

    public Integer getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getTheme() {
        return theme;
    }

    public List<String> getAuthorizedRoles() {
        return authorizedRoles;
    }

    public List<StatusTransition> getStatusTransitions() {
        return statusTransitions;
    }
}
