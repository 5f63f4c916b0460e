/*
 * Gson-mapped transition out of one status option, as read by StatusButtons. transitionOption is
 * the label put on the button or link. transitionTo is the target written into its value or href.
 * notes can name the field that takes the transition notes.
 */
package com.jaldelor.workflow.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusTransition implements Serializable{
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("transitionOption")
    @Expose
    private String transitionOption;
    /**
     * A value without a dot after its first character adds no notes attribute in
     * StatusButtons.html.
     */
    @SerializedName("notes")
    @Expose
    private String notes;
    /**
     * StatusButtons.html resolves this against option ids to draw the target badge, while
     * StatusButtons.allowGoto resolves it against option values to check roles.
     */
    @SerializedName("transitionTo")
    @Expose
    private String transitionTo;
    /**
     * 
     * @return
     *     The transitionOption
     */
    public String getTransitionOption() {
        return transitionOption;
    }

    /**
     * 
     * @param transitionOption
     *     The transitionOption
     */
    public void setTransitionOption(String transitionOption) {
        this.transitionOption = transitionOption;
    }

    /**
     * 
     * @return
     *     The notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * 
     * @param notes
     *     The notes
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransitionTo() {
        return transitionTo;
    }

    public void setTransitionTo(String transitionTo) {
        this.transitionTo = transitionTo;
    }
}
