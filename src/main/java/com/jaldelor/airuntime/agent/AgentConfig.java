/*
 * Holds the agent orchestration settings read from JSON by Gson, each field bound to the JSON key
 * named in its @SerializedName and marked with @Expose for Gson instances that include only
 * exposed fields. The orchestrator reads type to choose a sequential, conditional, loop or
 * supervisor executor, copies scope values according to inputMappings, and passes responseStrategy
 * to the response formatter. Fields with initializers keep those defaults when the JSON omits the
 * key, since the class has an implicit no-argument constructor that Gson calls.
 */
package com.jaldelor.airuntime.agent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AgentConfig implements Serializable {
    
    /**
     * The orchestrator matches this value ignoring case; null or any other value makes it throw
     * IllegalStateException while being constructed.
     */
    @SerializedName("type")
    @Expose
    private String type; // sequential, conditional, loop, supervisor
    
    @SerializedName("agentDescription")
    @Expose
    private String agentDescription;
    
    @SerializedName("dialogManager")
    @Expose
    private DialogManagerConfig dialogManager;
    
    /**
     * Each entry copies the scope value stored under the key's name into a second scope variable
     * named by the entry's value; keys with no value in scope are skipped.
     */
    @SerializedName("inputMappings")
    @Expose
    private Map<String, String> inputMappings; // URL param to scope variable mapping
    
    @SerializedName("subAgents")
    @Expose
    private List<SubAgent> subAgents;
    
    @SerializedName("exitCondition")
    @Expose
    private List<Condition> exitCondition;
    
    /**
     * Passed to the loop executor's constructor, and read by the orchestrator only when type is
     * loop.
     */
    @SerializedName("maxIterations")
    @Expose
    private Integer maxIterations = 5;
    
    @SerializedName("summarizeContext")
    @Expose
    private Boolean summarizeContext = false;
    
    @SerializedName("supervisorContext")
    @Expose
    private String supervisorContext;
    
    /**
     * Handed unchanged to the response formatter together with the raw result, so "last" and any
     * other value are interpreted there.
     */
    @SerializedName("responseStrategy")
    @Expose
    private String responseStrategy = "last";
    
    @SerializedName("numRetries")
    @Expose
    private Integer numRetries = 3;
    
    @SerializedName("finalOutput")
    @Expose
    private String finalOutput;
    
    /**
     * The orchestrator tests it with Boolean.TRUE.equals, so a null set through the setter behaves
     * like false.
     */
    @SerializedName("sharedMemory")
    @Expose
    private Boolean sharedMemory = false;
    
    @SerializedName("supervisorModel")
    @Expose
    private String supervisorModel;
    
    // Getters and setters
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public String getAgentDescription() {
        return agentDescription;
    }
    
    public void setAgentDescription(String agentDescription) {
        this.agentDescription = agentDescription;
    }
    
    public DialogManagerConfig getDialogManager() {
        return dialogManager;
    }
    
    public void setDialogManager(DialogManagerConfig dialogManager) {
        this.dialogManager = dialogManager;
    }
    
    public Map<String, String> getInputMappings() {
        return inputMappings;
    }
    
    public void setInputMappings(Map<String, String> inputMappings) {
        this.inputMappings = inputMappings;
    }
    
    public List<SubAgent> getSubAgents() {
        return subAgents;
    }
    
    public void setSubAgents(List<SubAgent> subAgents) {
        this.subAgents = subAgents;
    }
    
    public List<Condition> getExitCondition() {
        return exitCondition;
    }
    
    public void setExitCondition(List<Condition> exitCondition) {
        this.exitCondition = exitCondition;
    }
    
    public Integer getMaxIterations() {
        return maxIterations;
    }
    
    public void setMaxIterations(Integer maxIterations) {
        this.maxIterations = maxIterations;
    }
    
    public Boolean getSummarizeContext() {
        return summarizeContext;
    }
    
    public void setSummarizeContext(Boolean summarizeContext) {
        this.summarizeContext = summarizeContext;
    }
    
    public String getSupervisorContext() {
        return supervisorContext;
    }
    
    public void setSupervisorContext(String supervisorContext) {
        this.supervisorContext = supervisorContext;
    }
    
    public String getResponseStrategy() {
        return responseStrategy;
    }
    
    public void setResponseStrategy(String responseStrategy) {
        this.responseStrategy = responseStrategy;
    }
    
    public Integer getNumRetries() {
        return numRetries;
    }
    
    public void setNumRetries(Integer numRetries) {
        this.numRetries = numRetries;
    }
    
    public String getFinalOutput() {
        return finalOutput;
    }
    
    public void setFinalOutput(String finalOutput) {
        this.finalOutput = finalOutput;
    }
    
    public Boolean getSharedMemory() {
        return sharedMemory;
    }
    
    public void setSharedMemory(Boolean sharedMemory) {
        this.sharedMemory = sharedMemory;
    }
    
    public String getSupervisorModel() {
        return supervisorModel;
    }
    
    public void setSupervisorModel(String supervisorModel) {
        this.supervisorModel = supervisorModel;
    }
}
