/*
 * Builds in-application request paths under a fixed base URI. buildURL inserts a library segment
 * when one is given, so buildURL(MESSAGING_CONFIG, "LIB") gives
 * "/webapp/mrc/build/LIB/propertyfiles/messaging", and with a null lib it gives
 * "/webapp/mrc/build/propertyfiles/messaging".
 */
package com.jaldelor.ai;

public class Endpoints {
    public static final String BASE_URI = "/webapp/" + "mrc"  + "/build/";
    
    // Messaging
    public static final String MESSAGING_MAINTAIN_TASK              = "messaging/maintainTask";
    public static final String MESSAGING_TASK_GROUPS                = "messaging/taskGroups";
    public static final String MESSAGING_OUTPUT_FOLDERS             = "messaging/outputFolders";
    public static final String MESSAGING_SCHEDULED_TASKS            = "messaging/scheduledTasks";
    public static final String MESSAGING_CONFIG                     = "propertyfiles/messaging";
    
    /** Build full path */
    public static String buildURL(String endpoint, String lib) {
        StringBuilder builder = new StringBuilder(BASE_URI);
        if (lib != null) {
            builder.append(lib).append("/");
        }
        builder.append(endpoint);
        return builder.toString();
    }
}
