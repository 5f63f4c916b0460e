package com.jaldelor.airuntime.agent.util;

import com.jaldelor.airuntime.agent.core.ScopeManager;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Utility class for formatting agent responses based on different strategies
 */
public class ResponseFormatter {
    private static final Logger log = Logger.getLogger(ResponseFormatter.class);
    
    /**
     * Format the response based on the specified strategy
     * @param lastResult The final result from the last operation
     * @param strategy The response strategy (last, summary, all)
     * @param scope The scope manager containing all invocation records
     * @return Formatted response string
     */
    public String format(String lastResult, String strategy, ScopeManager scope) {
        // A null strategy means "last". The switch lowercases the strategy, so any case works, and
        // an unknown name also falls through to "last".
        if (strategy == null) {
            strategy = "last"; // default to last
        }
        
        log.debug("Applying response strategy: " + strategy);
        
        switch (strategy.toLowerCase()) {
            case "summary":
                return formatSummary(scope, lastResult);
                
            case "all":
                return formatAll(scope);
                
            case "last":
            default:
                return formatLast(lastResult, scope);
        }
    }
    
    /**
     * Format response with only the last operation's output
     */
    private String formatLast(String lastResult, ScopeManager scope) {
        // If we have a direct result string provided, return it
        if (lastResult != null && !lastResult.isEmpty()) {
            // A non-empty lastResult always wins over the invocation records. An empty string is
            // treated as absent.
            return lastResult;
        }
        
        // Otherwise, get the output from the last successful invocation
        List<ScopeManager.InvocationRecord> invocations = scope.getSuccessfulInvocations();
        // This uses the final element of the successful-invocation list.
        if (!invocations.isEmpty()) {
            ScopeManager.InvocationRecord lastInvocation = 
                invocations.get(invocations.size() - 1);
            
            if (lastInvocation.getOutput() != null) {
                return lastInvocation.getOutput();
            }
        }
        
        // Default message if no output found
        return "The operation completed but no response was generated.";
    }
    
    /**
     * Format response with a summary of all operations
     */
    private String formatSummary(ScopeManager scope, String lastResult) {
        List<ScopeManager.InvocationRecord> invocations = 
            scope.getSuccessfulInvocations();
        
        if (invocations.isEmpty()) {
            // Only a null lastResult is replaced here. An empty lastResult is returned as the
            // empty string.
            return lastResult != null ? lastResult : "No operations were performed.";
        }
        
        StringBuilder summary = new StringBuilder();
        
        // For single operation, just return its output
        if (invocations.size() == 1) {
            // With exactly one invocation, its output is returned as is, even if null, and
            // lastResult is ignored.
            return invocations.get(0).getOutput();
        }
        
        // For multiple operations, create a summary
        summary.append("Operation Summary:\n\n");
        
        int stepNumber = 1;
        for (ScopeManager.InvocationRecord record : invocations) {
            summary.append(stepNumber++).append(". ");
            
            // Use description if available, otherwise use agentApp
            if (record.getDescription() != null && !record.getDescription().isEmpty()) {
                summary.append(record.getDescription());
            } else {
                summary.append(record.getAgentApp());
            }
            
            // Add result summary if available
            if (record.getOutput() != null && !record.getOutput().isEmpty()) {
                summary.append("\n   → ");
                
                // Truncate very long outputs
                String output = record.getOutput();
                // Output is cut before newlines are replaced. For example, a 500-character output
                // keeps 300 characters plus "...", 303 in all.
                if (output.length() > 300) {
                    output = output.substring(0, 300) + "...";
                }
                
                // Remove newlines for cleaner summary
                output = output.replace("\n", " ").trim();
                
                summary.append(output);
            }
            
            summary.append("\n\n");
        }
        
        // If we also have a lastResult that's different, include it
        if (lastResult != null && !lastResult.isEmpty()) {
            ScopeManager.InvocationRecord lastInvocation = invocations.get(invocations.size() - 1);
            // equals returns false against a null output, so in that case the final result is
            // always appended.
            if (!lastResult.equals(lastInvocation.getOutput())) {
                summary.append("Final Result:\n").append(lastResult);
            }
        }
        
        // The trim drops the trailing blank lines left by the last entry.
        return summary.toString().trim();
    }
    
    /**
     * Format response with all operation outputs
     */
    private String formatAll(ScopeManager scope) {
        List<ScopeManager.InvocationRecord> invocations = 
            scope.getSuccessfulInvocations();
        
        if (invocations.isEmpty()) {
            return "No operations were performed.";
        }
        
        StringBuilder allOutputs = new StringBuilder();
        
        allOutputs.append("All Agent Outputs:\n");
        allOutputs.append("==================\n\n");
        
        for (ScopeManager.InvocationRecord record : invocations) {
            allOutputs.append("Agent: ").append(record.getAgentApp());
            
            // Unlike the summary, an empty description is still printed, as "()".
            if (record.getDescription() != null) {
                allOutputs.append(" (").append(record.getDescription()).append(")");
            }
            
            allOutputs.append("\n");
            // String.repeat needs Java 11 or later.
            allOutputs.append("-".repeat(40)).append("\n");
            
            if (record.getOutput() != null) {
                allOutputs.append(record.getOutput());
            } else {
                allOutputs.append("[No output]");
            }
            
            allOutputs.append("\n\n");
        }
        
        return allOutputs.toString().trim();
    }
}
