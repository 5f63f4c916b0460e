package com.jaldelor.ai;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.jaldelor.ai.chat.ChatContext;
import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.pojo.MemoryMessage;
import com.jaldelor.util.CheckEmbedded;

import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers for JSON checks, data dictionary folder paths, app context detection and
 * per-session chat memory.
 */
public class AIUtil {

    private static final Logger log = LogManager.getLogger(AIUtil.class);
    private static final String SEP = File.separator;

    // ========================================================================
    // Helper Classes
    // ========================================================================

    /**
     * Represents an application identifier with type and number.
     */
    private static class AppIdentifier {
        private final String appType;
        private final int appNumber;
        
        public AppIdentifier(String appType, int appNumber) {
            this.appType = appType;
            this.appNumber = appNumber;
        }
        
        public String getAppType() { return appType; }
        public int getAppNumber() { return appNumber; }
    }    

    /**
     * Returns false only on a JSON syntax error. Any other exception from the parser reaches the
     * caller.
     */
    public static boolean isJson(String jsonString) {
        try {
            JsonParser.parseString(jsonString);
            return true; // The string is valid JSON
        } catch (JsonSyntaxException e) {
            return false; // The string is not valid JSON. 
        }
    }

    /**
     * Joins with the platform separator. For example, lib "ABC" gives
     * <mPowerLoc>/mrcjava/WEB-INF/classes/ABC.
     */
    public static String getDDFolder(String lib) {
        return CheckEmbedded.mPowerLoc + SEP + "mrcjava" + SEP + "WEB-INF" + SEP + "classes" + SEP + lib;
    }


    /**
     * Determines the application context from chat request with message parsing fallback.
     * Uses the existing chat context first, then falls back to parsing the message.
     */
    public static String determineAppContext(ChatRequest chatRequest) {
        // Use the existing context if it identifies an app
        ChatContext ctx = chatRequest.getChatContext();
        // The context wins only when it has a type and a positive number. A number of 0 counts as
        // unset.
        if (ctx != null && ctx.getAppType() != null && ctx.getAppNumber() > 0) {
            // The number is zero-padded to five digits, so type "I" with 59 gives "I00059".
            return ctx.getAppType() + String.format("%05d", ctx.getAppNumber());
        }

        // Message parsing fallback - extract app identifier using regex
        AppIdentifier appId = parseAppIdentifierFromMessage(chatRequest.getMessage());
        if (appId != null) {
            // Create context if needed and update it
            if (ctx == null) {
                ctx = new ChatContext();
                chatRequest.setChatContext(ctx);
            }
            
            ctx.setAppType(appId.getAppType());
            ctx.setAppNumber(appId.getAppNumber());
            return appId.getAppType() + String.format("%05d", appId.getAppNumber());
        }

        // Returns a sentinel text rather than null when no app can be found.
        return "Not Yet Available";
    }


    /**
     * Parses application identifier from user message using regex.
     * Supports formats like: I00059, I00059s, app I00059, application I00059, my app I00059s,
     * work with I00059s, 1.I00059, etc.
     */
    private static AppIdentifier parseAppIdentifierFromMessage(String message) {
        if (message == null) {
            return null;
        }
        
        // Simple pattern for common app formats with more natural language support
        Pattern appPattern = Pattern.compile(
            "(?:\\w+\\.)?([IRMS])(\\d{5})s?\\b" +           // Pattern 1: 1.I00059 or I00059 or I00059s
            "|(?:app(?:lication)?\\s+)([IRMS])(\\d{5})s?\\b" + // Pattern 2: app I00059 or application I00059 or app I00059s
            "|(?:work\\s+with\\s+)([IRMS])(\\d{5})s?\\b",   // Pattern 3: work with I00059 or work with I00059s
            Pattern.CASE_INSENSITIVE
        );
        
        Matcher matcher = appPattern.matcher(message);
        if (matcher.find()) {
            String appType = null;
            String appNumStr = null;
            
            if (matcher.group(1) != null) {
                // Pattern 1: Direct app ID (I00059 or I00059s)
                appType = matcher.group(1).toUpperCase();
                appNumStr = matcher.group(2);
            } else if (matcher.group(3) != null) {
                // Pattern 2: "app I00059" or "application I00059" format (I00059 or I00059s)
                appType = matcher.group(3).toUpperCase();
                appNumStr = matcher.group(4);
            } else if (matcher.group(5) != null) {
                // Pattern 3: "work with I00059" format (I00059 or I00059s)
                appType = matcher.group(5).toUpperCase();
                appNumStr = matcher.group(6);
            }
            
            if (appType != null && appNumStr != null) {
                try {
                    // Five ASCII digits always fit in an int, so this catch is only a guard.
                    int appNumber = Integer.parseInt(appNumStr);
                    return new AppIdentifier(appType, appNumber);
                } catch (NumberFormatException e) {
                    log.warn("Failed to parse app number: " + appNumStr);
                }
            }
        }
        
        return null;
    }

    /**
     * Creates the session list on first use and stores it once. Later messages are added to that
     * same list object without setting the attribute again.
     */
    public static void setChatMemoryMesage(String memoryId, String type, String message, HttpSession session) {
        // Retrieve the list of messages from the session
        List<MemoryMessage> messages = (List<MemoryMessage>) session.getAttribute(memoryId);

        // If it doesn't exist, create a new one
        if (messages == null) {
            messages = new ArrayList<>();
            session.setAttribute(memoryId, messages);
        }

        MemoryMessage memMessage = new MemoryMessage(message, type);
        messages.add(memMessage);
    }

    /**
     * When nothing is stored, this returns a fresh empty list that is not put into the session.
     */
    public static List<String> getChatMemoryMessages(String memoryId, HttpSession session) {
        List<String> messages = (List<String>)session.getAttribute(memoryId);
        if(messages == null) {
            messages = new ArrayList<String>();
        }

        return messages;
    }

}
