/*
 * Groups the rules, status, application model and workflow of one application, mapped from JSON by
 * Gson, with extra plain string fields such as transition, notes, display and key-value settings.
 * Only the four annotated fields carry @Expose. A Gson instance limited to exposed fields
 * therefore reads and writes those four and ignores the rest.
 */
package com.jaldelor.workflow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.workflow.status.Status;
import com.jaldelor.workflowv2.WorkflowV2;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class ApplicationMetadata  implements Serializable {
    @SerializedName("rules")
    @Expose
    private List<Rule> rules = null;
    @SerializedName("status")
    @Expose
    private Status status = null;
    @SerializedName("appModel")
    @Expose
    private AppModel appModel;
    @SerializedName("workflow")
    @Expose
    private WorkflowV2 workflow;

    /**
     * These eight fields have no Gson annotations; default Gson settings still map them under
     * their own Java names, but an expose-only Gson skips them.
     */
    private List<String> visitorRoles;
    private String transitionUpdate;
    private String notesFldUpdate;
    private String transitionToValue;
    private String keyValues;
    private String dspType;
    private String chgText;
    private String libApp;

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this object.
     */
    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public static void main(String args[]) throws IOException {
        String file = "C:\\temp\\sample-workflow-json.json";
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public List<String> getVisitorRoles() {
        return visitorRoles;
    }

    public void setVisitorRoles(List<String> visitorRoles) {
        this.visitorRoles = visitorRoles;
    }

    public String getTransitionUpdate() {
        return transitionUpdate;
    }

    public void setTransitionUpdate(String transitionUpdate) {
        this.transitionUpdate = transitionUpdate;
    }

    public String getTransitionToValue() {
        return transitionToValue;
    }

    public void setTransitionToValue(String transitionToValue) {
        this.transitionToValue = transitionToValue;
    }

    public String getKeyValues() {
        return keyValues;
    }

    public void setKeyValues(String keyValues) {
        this.keyValues = keyValues;
    }

    public String getDspType() {
        return dspType;
    }

    public void setDspType(String dspType) {
        this.dspType = dspType;
    }

    public String getChgText() {
        return chgText;
    }

    public void setChgText(String chgText) {
        this.chgText = chgText;
    }

    public String getNotesFldUpdate() {
        return notesFldUpdate;
    }

    public void setNotesFldUpdate(String notesFldUpdate) {
        this.notesFldUpdate = notesFldUpdate;
    }

    public String getLibApp() {
        return libApp;
    }

    public void setLibApp(String libApp) {
        this.libApp = libApp;
    }

    public AppModel getAppModel() {
        return appModel;
    }

    public void setAppModel(AppModel appModel) {
        this.appModel = appModel;
    }

    public WorkflowV2 getWorkflow() {
        return workflow;
    }

    public void setWorkflow(WorkflowV2 workflow) {
        this.workflow = workflow;
    }
}
