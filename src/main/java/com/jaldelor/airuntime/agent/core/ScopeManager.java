package com.jaldelor.airuntime.agent.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Manages scope data across agent invocations
 * Provides a shared data store accessible by agent handlers during execution
 * Instances are registered by scope ID so they can be looked up later
 */
public class ScopeManager {
    private static final Logger log = Logger.getLogger(ScopeManager.class);
    
    // Static registry of all scope managers by scope ID
    private static final Map<String, ScopeManager> scopeRegistry = new ConcurrentHashMap<>();
    
    private final String scopeId;
    private final String conversationId;
    private final boolean sharedMemory;
    private final Map<String, String> fieldValues;
    private final List<InvocationRecord> invocationHistory;
    private final long createdAt;
    
    /**
     * Record of an agent invocation with its results
     */
    public static class InvocationRecord {
        private final String agentApp;
        private final String description;
        private final String input;
        private final String output;
        private final long timestamp;
        private final boolean success;
        
        public InvocationRecord(String agentApp, String description, String input, String output, boolean success) {
            this.agentApp = agentApp;
            this.description = description;
            this.input = input;
            this.output = output;
            this.success = success;
            this.timestamp = System.currentTimeMillis();
        }
        
        public String getAgentApp() { return agentApp; }
        public String getDescription() { return description; }
        public String getInput() { return input; }
        public String getOutput() { return output; }
        public long getTimestamp() { return timestamp; }
        public boolean isSuccess() { return success; }
    }
    
    /**
     * The instance registers itself as it is built. A second scope with the same ID replaces the
     * first in the registry. Entries stay in the static map until unregister or cleanup is called.
     */
    public ScopeManager(String scopeId, String conversationId, boolean sharedMemory) {
        this.scopeId = scopeId;
        this.conversationId = conversationId;
        this.sharedMemory = sharedMemory;
        // ConcurrentHashMap rejects null keys and values, which is why setValue filters both
        // before touching the map.
        this.fieldValues = new ConcurrentHashMap<>();
        this.invocationHistory = Collections.synchronizedList(new ArrayList<>());
        this.createdAt = System.currentTimeMillis();
        
        // Register in static map
        scopeRegistry.put(scopeId, this);
        log.info("ScopeManager created and registered: " + scopeId + " (conversation: " + conversationId + ", sharedMemory: " + sharedMemory + ")");
    }
    
    /**
     * Look up a registered ScopeManager by scope ID
     * Returns null if no ScopeManager is registered for the ID
     */
    public static ScopeManager getById(String scopeId) {
        ScopeManager manager = scopeRegistry.get(scopeId);
        log.info("ScopeManager.getById(" + scopeId + ") -> " + (manager != null ? "FOUND" : "NOT FOUND") + " (registry size: " + scopeRegistry.size() + ")");
        return manager;
    }
    
    /**
     * Remove a scope manager from the registry
     */
    public static void unregister(String scopeId) {
        ScopeManager removed = scopeRegistry.remove(scopeId);
    }
    
    /**
     * Set a value in the scope
     */
    public void setValue(String key, String value) {
        if (key == null) {
            log.warn("Attempted to set null key");
            return;
        }
        
        // A null value deletes the key, so a stored value is never null and hasValue turns false.
        if (value == null) {
            fieldValues.remove(key);
        } else {
            fieldValues.put(key, value);
        }
    }
    
    /**
     * Get a value from the scope
     */
    public String getValue(String key) {
        if (key == null) {
            return null;
        }
        return fieldValues.get(key);
    }
    
    /**
     * Check if a value exists in scope
     */
    public boolean hasValue(String key) {
        return fieldValues.containsKey(key);
    }
    
    /**
     * Get all field values
     */
    public Map<String, String> getFieldValues() {
        // Returns a snapshot; writes to the returned map do not reach the scope.
        return new HashMap<>(fieldValues);
    }
    
    /**
     * Set multiple values at once
     */
    public void setValues(Map<String, String> values) {
        if (values != null) {
            // Each entry goes through setValue, so null keys are skipped and null values delete.
            values.forEach(this::setValue);
        }
    }
    
    /**
     * Record an agent invocation with its results
     */
    public void recordInvocation(String agentApp, String description, String input, String output, boolean success) {
        InvocationRecord record = new InvocationRecord(agentApp, description, input, output, success);
        invocationHistory.add(record);
        log.info("Recorded invocation: " + agentApp + " (success: " + success + ")");
    }
    
    /**
     * Get all invocation history
     */
    public List<InvocationRecord> getInvocationHistory() {
        // A copy, so callers can iterate it while other invocations keep being recorded.
        return new ArrayList<>(invocationHistory);
    }
    
    /**
     * Get successful invocations only
     */
    public List<InvocationRecord> getSuccessfulInvocations() {
        List<InvocationRecord> successful = new ArrayList<>();
        for (InvocationRecord record : getInvocationHistory()) {
            if (record.isSuccess()) {
                successful.add(record);
            }
        }
        return successful;
    }
    
    /**
     * Get invocations for a specific agent
     */
    public List<InvocationRecord> getInvocationsForAgent(String agentApp) {
        List<InvocationRecord> agentRecords = new ArrayList<>();
        for (InvocationRecord record : getInvocationHistory()) {
            // agentApp must be non-null; records with a null app never match.
            if (agentApp.equals(record.getAgentApp())) {
                agentRecords.add(record);
            }
        }
        return agentRecords;
    }
    
    /**
     * Build a summary of agent invocations for final response generation
     */
    public String buildInvocationSummary() {
        // An empty history yields a fixed sentence rather than an empty string.
        if (invocationHistory.isEmpty()) {
            return "No agents have been invoked yet.";
        }
        
        StringBuilder summary = new StringBuilder();
        summary.append("Agent Invocation History:\n");
        
        for (InvocationRecord record : getInvocationHistory()) {
            summary.append("\n• ").append(record.getAgentApp());
            if (record.getDescription() != null) {
                summary.append(" (").append(record.getDescription()).append(")");
            }
            summary.append("\n");
            summary.append("  Status: ").append(record.isSuccess() ? "Success" : "Failed");
            
            // Failed records show status only. Successful outputs over 200 characters are cut, so
            // a 250-character output becomes the first 200 plus "...", 203 in all.
            if (record.isSuccess() && record.getOutput() != null) {
                String output = record.getOutput();
                // Truncate long outputs
                if (output.length() > 200) {
                    output = output.substring(0, 200) + "...";
                }
                summary.append("\n  Output: ").append(output);
            }
            summary.append("\n");
        }
        
        return summary.toString();
    }
    
    /**
     * Get statistics about this scope
     */
    public Map<String, Object> getStatistics() {
        Map<String, Object> stats = new HashMap<>();
        stats.put("scopeId", scopeId);
        stats.put("conversationId", conversationId);
        stats.put("sharedMemory", sharedMemory);
        stats.put("fieldCount", fieldValues.size());
        stats.put("invocationCount", invocationHistory.size());
        stats.put("successfulInvocations", getSuccessfulInvocations().size());
        // Integer division truncates: a scope 1999 ms old reports 1 second.
        stats.put("ageInSeconds", (System.currentTimeMillis() - createdAt) / 1000);
        return stats;
    }
    
    /**
     * Clean up this scope and remove from registry
     */
    public void cleanup() {
        // Only the registry entry is removed; field values and history stay on this object.
        scopeRegistry.remove(scopeId, this);
    }
    
    // Getters
    public String getScopeId() { return scopeId; }
    public String getConversationId() { return conversationId; }
    public boolean isSharedMemory() { return sharedMemory; }
    
    /**
     * Prepare truncated display values of all fields (for debugging)
     */
    public void debugPrint() {
        fieldValues.forEach((k, v) -> {
            String displayValue = v;
            if (displayValue != null && displayValue.length() > 100) {
                displayValue = displayValue.substring(0, 100) + "...";
            }
        });
    }
}
