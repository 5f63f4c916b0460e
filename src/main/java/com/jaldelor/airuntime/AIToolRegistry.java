/*
 * Keeps the AI tools available at run time in two maps: one keyed by each tool's own name and one
 * by a sanitized form of that name, so a tool can be found by either spelling. registerTool fills
 * both maps, getTool tries the exact name first and then the sanitized key, and clear empties
 * both.
 */
package com.jaldelor.airuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class AIToolRegistry {
    private static final Logger log = Logger.getLogger(AIToolRegistry.class);
    
    private final Map<String, AITool> tools = new ConcurrentHashMap<>();
    private final Map<String, AITool> sanitizedNameMap = new ConcurrentHashMap<>();
    
    public void registerTool(AITool tool) {
        if (tool == null || tool.getName() == null) {
            log.warn("Cannot register null tool or tool with null name");
            return;
        }
        
        // A second tool with the same name replaces the first. Two different names that sanitize
        // to the same key leave the later tool under that key.
        tools.put(tool.getName(), tool);
        
        String sanitizedName = sanitizeToolName(tool.getName());
        sanitizedNameMap.put(sanitizedName, tool);
        
        log.debug("Registered tool: " + tool.getName() + " (sanitized: " + sanitizedName + ")");
    }
    
    private String sanitizeToolName(String name) {
        if (name == null) return "unnamed_tool";
        
        // Whitespace runs become underscores, then anything but letters, digits, underscore and
        // hyphen is dropped: "Get Orders!" becomes "Get_Orders".
        String sanitized = name.replaceAll("\\s+", "_")
                               .replaceAll("[^a-zA-Z0-9_-]", "");
        
        // A name with no kept characters gets a key built from its hash code, as AIToolFunction names it.
        if (sanitized.isEmpty()) {
            return "tool_" + Integer.toHexString(name.hashCode());
        }
        
        return sanitized;
    }
    
    public void registerTools(List<AITool> toolList) {
        if (toolList == null) {
            return;
        }
        
        for (AITool tool : toolList) {
            registerTool(tool);
        }
    }
    
    public AITool getTool(String name) {
        AITool tool = tools.get(name);
        if (tool == null) {
            // Falling back to the sanitized map lets a caller that passes the sanitized key, such
            // as "Get_Orders", still find the tool.
            tool = sanitizedNameMap.get(name);
        }
        return tool;
    }
    
    public List<AITool> getAllTools() {
        return new ArrayList<>(tools.values());
    }
    
    /**
     * Unlike getTool, this checks exact names only, so a sanitized key alone returns false.
     */
    public boolean hasTool(String name) {
        return tools.containsKey(name);
    }
    
    public void clear() {
        tools.clear();
        sanitizedNameMap.clear();
        log.debug("Cleared all registered tools");
    }
    
    public int size() {
        return tools.size();
    }
    
    public String getToolSummary() {
        StringBuilder summary = new StringBuilder();
        summary.append("Registered AI Tools (").append(tools.size()).append("):\n");
        
        for (AITool tool : tools.values()) {
            summary.append("  - ").append(tool.getName());
            summary.append(" (").append(tool.getUrl()).append(")");
            summary.append(": ").append(tool.getDescription());
            summary.append("\n");
        }
        
        return summary.toString();
    }
}
