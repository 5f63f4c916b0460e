/*
 * Holds one configured workflow action as a flat Gson-mapped bean: each field is bound to a JSON
 * key by @SerializedName and marked @Expose, so it stays in when Gson exports only exposed fields.
 * Fields fall into groups by name prefix (email, api, document, llm, and Parms lists paired with
 * taskGroup, lookup, maintainer and redirect). Nothing in the class ties a group to actionType, so
 * any combination can be set. Getters and setters store and return values as they are, except
 * getEmailFrom, getEmailSubject and getErrorField, which turn null into an empty string.
 */
package com.jaldelor.workflow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an Action also serializes the nested EmailTo, EmailBody and Rule objects
 * it holds; EmailTo and EmailBody implement Serializable.
 */
public class Action implements Serializable {

    /**
     * actionType and actionSubType are free strings; nothing here checks them against a set of
     * values.
     */
    @SerializedName("actionType")
    @Expose
    private String actionType;

    @SerializedName("actionSubType")
    @Expose
    private String actionSubType;

    /**
     * errorValue and errorField are set separately; getErrorField returns an empty string when
     * unset, while getErrorValue returns null.
     */
    @SerializedName("errorValue")
    @Expose
    private String errorValue;

    @SerializedName("errorField")
    @Expose
    private String errorField;

    /**
     * taskGroup, lookup, maintainer and redirectUrl each pair with a Parms list of strings; those
     * lists start as null, so a missing JSON key leaves them null rather than empty.
     */
    @SerializedName("taskGroup")
    @Expose
    private String taskGroup;

    @SerializedName("taskGroupParms")
    @Expose
    private List<String> taskGroupParms = null;

    /**
     * The Java name lookup differs from its JSON key lookupApp, so JSON must use lookupApp, and
     * renaming the field alone does not change the wire format.
     */
    @SerializedName("lookupApp")
    @Expose
    private String lookup;

    @SerializedName("lookupParms")
    @Expose
    private List<String> lookupParms = null;

    @SerializedName("maintainer")
    @Expose
    private String maintainer;

    @SerializedName("maintainerParms")
    @Expose
    private List<String> maintainerParms = null;

    @SerializedName("redirectUrl")
    @Expose
    private String redirectUrl;

    @SerializedName("redirectParms")
    @Expose
    private List<String> redirectParms = null;

    /**
     * emailTo and emailBody are nested objects read from JSON objects; absent keys leave them
     * null, with no empty fallback like the one in getEmailFrom and getEmailSubject.
     */
    @SerializedName("emailTo")
    @Expose
    private EmailTo emailTo;

    @SerializedName("emailFrom")
    @Expose
    private String emailFrom;

    @SerializedName("emailSubject")
    @Expose
    private String emailSubject;

    @SerializedName("emailLang")
    @Expose
    private String emailLang;

    @SerializedName("emailBody")
    @Expose
    private EmailBody emailBody;

    /**
     * Stored as attachments, but read and written in JSON under emailAttachments.
     */
    @SerializedName("emailAttachments")
    @Expose
    private List<String> attachments = null;

    /**
     * apiType through apiFilePaths hold plain strings and string lists; headers and apiFilePaths
     * stay null when absent from the JSON.
     */
    @SerializedName("apiType")
    @Expose
    private String apiType;

    @SerializedName("apiURL")
    @Expose
    private String apiURL;

    @SerializedName("serviceName")
    @Expose
    private String serviceName;

    @SerializedName("contentType")
    @Expose
    private String contentType;

    @SerializedName("configType")
    @Expose
    private String configType;

    @SerializedName("headers")
    @Expose
    private List<String> headers = null;

    @SerializedName("bodyType")
    @Expose
    private String bodyType;

    @SerializedName("apiBody")
    @Expose
    private String apiBody;

    @SerializedName("apiFilePaths")
    @Expose
    private List<String> apiFilePaths = null;

    @SerializedName("workflowStepKey")
    @Expose
    private String workflowStepKey;

    /**
     * rules holds nested Rule objects, mapped from a JSON array under the same key.
     */
    @SerializedName("rules")
    @Expose
    private List<Rule> rules = null;

    /**
     * setFieldName and setFieldValue are both strings, so any typed value arrives in text form.
     */
    @SerializedName("setFieldName")
    @Expose
    private String setFieldName;

    @SerializedName("setFieldValue")
    @Expose
    private String setFieldValue;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * A Boolean wrapper, so absent JSON leaves it null; unboxing it directly into a boolean then
     * throws NullPointerException.
     */
    @SerializedName("ifTrue")
    @Expose
    private Boolean ifTrue;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("copyOfId")
    @Expose
    private String copyOfId;

    /**
     * Defaults to false through its field initializer, which Gson keeps when the key is absent
     * because the class has an implicit no-arg constructor; an explicit JSON null still replaces
     * it with null.
     */
    @SerializedName("isAssistant")
    @Expose
    private Boolean isAssistant = false;

    @SerializedName("llmMessage")
    @Expose
    private String llmMessage;

    @SerializedName("returnLLMMessageType")
    @Expose
    private String returnLLMMessageType;

    @SerializedName("documentWorkflowName")
    @Expose
    private String documentWorkflowName;

    @SerializedName("documentWorkflowID")
    @Expose
    private String documentWorkflowID;

    @SerializedName("documentContents")
    @Expose
    private String documentContents;

    @SerializedName("documentName")
    @Expose
    private String documentName;

    @SerializedName("documentQueue")
    @Expose
    private String documentQueue;

    @SerializedName("documentOutputType")
    @Expose
    private String documentOutputType;

    /**
     * No default here, so it is null, not false, when the key is missing.
     */
    @SerializedName("renderAsPDF")
    @Expose
    private Boolean renderAsPDF;

    /**
     * Prints only name, actionType and ifTrue, keeping log lines short; absent values show as the
     * text null.
     */
    @Override
    public String toString() {
        return "name=" + this.name + ", actionType=" + this.actionType + ", ifTrue=" + this.ifTrue;

    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getErrorValue() {
        return errorValue;
    }

    public void setErrorValue(String errorValue) {
        this.errorValue = errorValue;
    }

    public String getTaskGroup() {
        return taskGroup;
    }

    public void setTaskGroup(String taskGroup) {
        this.taskGroup = taskGroup;
    }

    /**
     * Returns the stored list itself, so changes the caller makes change this Action too; every
     * list getter here behaves the same way.
     */
    public List<String> getTaskGroupParms() {
        return taskGroupParms;
    }

    public void setTaskGroupParms(List<String> taskGroupParms) {
        this.taskGroupParms = taskGroupParms;
    }

    public String getLookup() {
        return lookup;
    }

    public void setLookup(String lookup) {
        this.lookup = lookup;
    }

    public List<String> getLookupParms() {
        return lookupParms;
    }

    public void setLookupParms(List<String> lookupParms) {
        this.lookupParms = lookupParms;
    }

    public String getMaintainer() {
        return maintainer;
    }

    public void setMaintainer(String maintainer) {
        this.maintainer = maintainer;
    }

    public List<String> getMaintainerParms() {
        return maintainerParms;
    }

    public void setMaintainerParms(List<String> maintainerParms) {
        this.maintainerParms = maintainerParms;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public List<String> getRedirectParms() {
        return redirectParms;
    }

    public void setRedirectParms(List<String> redirectParms) {
        this.redirectParms = redirectParms;
    }

    public EmailTo getEmailTo() {
        return emailTo;
    }

    public void setEmailTo(EmailTo emailTo) {
        this.emailTo = emailTo;
    }

    public String getEmailFrom() {
        // Returns an empty string instead of null so callers can concatenate or compare without a
        // null check; setting null restores this fallback.
        if(emailFrom == null) {
            return "";
        }
        return emailFrom;
    }

    public void setEmailFrom(String emailFrom) {
        this.emailFrom = emailFrom;
    }

    public String getEmailSubject() {
        // Same empty-string fallback as getEmailFrom.
        if(emailSubject == null) {
            return "";
        }
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public EmailBody getEmailBody() {
        return emailBody;
    }

    public void setEmailBody(EmailBody emailBody) {
        this.emailBody = emailBody;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public String getApiURL() {
        return apiURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getApiBody() {
        return apiBody;
    }

    public void setApiBody(String apiBody) {
        this.apiBody = apiBody;
    }



    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIfTrue() {
        return ifTrue;
    }

    public void setIfTrue(Boolean ifTrue) {
        this.ifTrue = ifTrue;
    }

    public String getSetFieldName() {
        return setFieldName;
    }

    public void setSetFieldName(String setFieldName) {
        this.setFieldName = setFieldName;
    }

    public String getSetFieldValue() {
        return setFieldValue;
    }

    public void setSetFieldValue(String setFieldValue) {
        this.setFieldValue = setFieldValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCopyOfId() {
        return copyOfId;
    }

    public void setCopyOfId(String copyOfId) {
        this.copyOfId = copyOfId;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }

    public String getErrorField() {
        // Same empty-string fallback as the email getters; getErrorValue has none.
        if(errorField == null) {
            return "";
        }
        return errorField;
    }

    public void setErrorField(String errorField) {
        this.errorField = errorField;
    }

    public String getActionSubType() {
        return actionSubType;
    }

    public void setActionSubType(String actionSubType) {
        this.actionSubType = actionSubType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getEmailLang() {
        return emailLang;
    }

    public void setEmailLang(String emailLang) {
        this.emailLang = emailLang;
    }

    /**
     * Returns the wrapper itself, which is false by default but null if the JSON carried an
     * explicit null.
     */
    public Boolean getIsAssistant() {
        return isAssistant;
    }

    public void setIsAssistant(Boolean isAssistant) {
        this.isAssistant = isAssistant;
    }

    public String getLlmMessage() {
        return llmMessage;
    }

    public void setLlmMessage(String llmMessage) {
        this.llmMessage = llmMessage;
    }

    public String getDocumentWorkflowName() {
        return documentWorkflowName;
    }

    public void setDocumentWorkflowName(String documentWorkflowName) {
        this.documentWorkflowName = documentWorkflowName;
    }

    public String getDocumentWorkflowID() {
        return documentWorkflowID;
    }

    public void setDocumentWorkflowID(String documentWorkflowID) {
        this.documentWorkflowID = documentWorkflowID;
    }

    public String getDocumentContents() {
        return documentContents;
    }

    public void setDocumentContents(String documentContents) {
        this.documentContents = documentContents;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentQueue() {
        return documentQueue;
    }

    public void setDocumentQueue(String documentQueue) {
        this.documentQueue = documentQueue;
    }

    public String getDocumentOutputType() {
        return documentOutputType;
    }

    public void setDocumentOutputType(String documentOutputType) {
        this.documentOutputType = documentOutputType;
    }

    public Boolean getRenderAsPDF() {
        return renderAsPDF;
    }

    public void setRenderAsPDF(Boolean renderAsPDF) {
        this.renderAsPDF = renderAsPDF;
    }

    public List<String>getApiFilePaths(){
        return apiFilePaths;
    }

    public void setApiFilePaths(List<String>apiFilePaths){
        this.apiFilePaths = apiFilePaths;
    }

    public String getWorkflowStepKey() {
        return workflowStepKey;
    }

    public void setWorkflowStepKey(String workflowStepKey) {
        this.workflowStepKey = workflowStepKey;
    }

    public String getReturnLLMMessageType() {
        return returnLLMMessageType;
    }

    public void setReturnLLMMessageType(String returnLLMMessageType) {
        this.returnLLMMessageType = returnLLMMessageType;
    }
}
