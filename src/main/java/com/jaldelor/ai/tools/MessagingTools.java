package com.jaldelor.ai.tools;

import com.jaldelor.ai.pojo.MessageQueue;
import com.jaldelor.ai.pojo.MessageScheduledTaskGroup;
import com.jaldelor.ai.pojo.MessageTask;
import com.jaldelor.ai.pojo.MessageTaskGroup;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.RequestData;
import com.jaldelor.api.utils.RequestDataHolder;

import dev.langchain4j.agent.tool.P;
import dev.langchain4j.agent.tool.Tool;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MessagingTools class is used to specialise LLM through langchain4j annotated
 * tools providing callbacks to the LLM. The LLM can call these tools to create
 * task groups, tasks, message queues and scheduled task groups in the
 * RALVOLIO database.
 */
public class MessagingTools {

    /**
     * These strings are returned to the model as tool results, so their wording tells it what to
     * ask the user next.
     */
    private static final String SUCCESS_TASK_GROUP = "Task group created successfully";
    private static final String FAILURE_TASK_GROUP = "Task group failed to create due to : ";

    private static final String SUCCESS_SCHEDULED_TASK_GROUP_CREATED = "Scheduled task group has been created successfully.";
    private static final String INVALID_TASK_GROUP_NAME_SCHEDULER = "Scheduled task group creation failed due to invalid task group name. "
            + "Ask the user if the task group name is correct or to select another task group";

    private static final String INVALID_TASK_GROUP_NAME =
            "Task creation failed: Invalid task group name. "
                    + "Ask the user if the task group name is correct or if they would like you to create a new task group with this name";

    private static final String QUEUE_NAME_EXISTS =
            "Queue name already exists. Please ask the chat user to choose a different name.";
    private static final String SUCCESS_TASK = "New task successfully created.";
    private static final String SUCCESS_QUEUE_CREATED = "Queue successfully created.";
    private static final String FAILURE_QUEUE_NOT_CREATED = "Queue failed to create due to : ";
    private static final Logger log = LogManager.getLogger(MessagingTools.class);

    // Request attribute key for collecting created database objects
    private static final String CREATED_OBJECTS_ATTR = "ai_created_messaging_objects";

    public MessagingTools() {
    }

    /**
     * Create a new messaging database task in the RALVOLIO database
     * 
     * @param task - The MessageTask object containing task data
     * @return String message indicating success or failure
     */
    @Tool("Create a messagetask object from the task information provided by the chat user."
            + " After collecting all the required information for a task, call this method and pass all the information to it as a MessageTask object as the first argument")
    public String createNewMessagingTaskTool(@P("Map of task information") MessageTask task) {
        // task must be non-null: it is dereferenced for logging before any other check.
        log.info("LLM Tool call: Attempt create new messaging task for task group: {}", task.getDISTNAME());
        return this.createNewMessagingTask(task);

    }

    /**
     * Create a new messaging task group in the RALVOLIO database
     * 
     * @param taskGroupObj - The object of the task group to create
     * @return A success message if the task group is created successfully, an
     *         error message if not
     */
    @Tool("Create a new task group record in the database given a Task Group object only when prompted to do so by the user.")
    public String createNewTaskGroupTool(@P("The task group data") MessageTaskGroup taskGroupObj) {
        // taskGroupObj must be non-null, since its name is read for logging first.
        log.info("LLM Tool call: Create Task group with name: {}", taskGroupObj.getDISTNAME());
        return this.createNewTaskGroup(taskGroupObj);
    }

    /**
     * Create a new message queue in the RALVOLIO database
     * 
     * @param queueObj - The queue object to create
     * @return A success message if the queue is created successfully, an error
     *         message if not
     */
    @Tool("Create a new message queue record given a message queue output folder object")
    public String createNewQueueTool(@P("The message queue data") MessageQueue queueObj) {
        log.info("LLM Tool call: Create queue with queue name: {}", queueObj.getQUEUNAME());
        return this.createNewMessageQueue(queueObj);
    }

    /**
     * Create a new scheduled task group
     * 
     * @param scheduledObj - The scheduled task group data
     * @return A success message if the scheduled task group is created
     *         successfully, an error message if not
     */
    @Tool("Create a new scheduled task group record given a scheduled task group object. "
            + "Takes a task group name and CRON Job based on user input ")
    public String createNewScheduledTaskGroupTool(@P("The scheduled task data") MessageScheduledTaskGroup scheduledObj) {
        log.info("LLM Tool call: Create scheduled job for task group: {}", scheduledObj.getDISTNAME());
        return this.createNewScheduledTaskGroup(scheduledObj);
    }

    /**
     * Create a new task group
     * 
     * @param taskGroupObj - The task group data
     * @return A success message, or an error message if the insert failed
     */
    public String createNewTaskGroup(@P("The task group data") MessageTaskGroup taskGroupObj) {
        log.info("Create Task group with name: {}", taskGroupObj.getDISTNAME());

        // Requires request data bound to the current thread; it is used without a null check, and
        // lib scopes both the max lookup and the new row.
        RequestData data = RequestDataHolder.get();
        String lib = data.getLib();

        // The highest DISTID is taken only among rows of the current library, so numbering runs
        // per WRKLIB.
        String maxSQL =
                "SELECT max(DISTID) FROM RALVOLIO.DISTRIBUTE WHERE WRKLIB = ?";// use lib

        String insertSQL =
                "INSERT INTO RALVOLIO.DISTRIBUTE (DISTID, DISTNAME, DISTDESC,WRKLIB, TESTMODE, TESTEMAIL) VALUES (?,?,?,?,?,?) ";

        Object[] params = { lib };
        int distid = 0;

        try {
            // A null max (no rows for this library) fails unboxing into the int distid, as does
            // any query error; both are caught here, distid stays 0 and the new group gets DISTID
            // 1. With a max of 7 the new group gets 8.
            try {
                distid =
                        DataModelUtil.getJdbcTpl(data.getDsFromAppContext()).queryForObject(maxSQL,
                                Integer.class, params);
            } catch (Exception e) {
                log.error(e.getMessage());
            }


            // A group of the same name, ignoring case, in this library would make name lookups fail.
            if (taskGroupObj.getDISTNAME() != null
                    && getDistributionID(taskGroupObj.getDISTNAME()) > 0) {
                return FAILURE_TASK_GROUP + "a task group with this name already exists";
            }

            // increment
            distid = distid + 1;

            // Values are bound by position and must follow the column order of insertSQL.
            Object[] params2 = { distid, taskGroupObj.getDISTNAME(), taskGroupObj.getDISTDESC(),
                    lib, taskGroupObj.getTESTMODE(), taskGroupObj.getTESTEMAIL() };

            // Insert the new task group record
            DataModelUtil.getJdbcTpl(data.getDsFromAppContext()).update(insertSQL, params2);
            // DISTID is set on the object only after the insert succeeds, so the tracked object
            // carries the stored key.
            taskGroupObj.setDISTID(distid);
            trackCreatedObject(taskGroupObj);

            return SUCCESS_TASK_GROUP;
        } catch (Exception e) {
            log.error(e.getMessage());
            // The exception text goes back to the model as part of the tool result.
            return FAILURE_TASK_GROUP + e.getMessage();
        }

    }

    public String createNewScheduledTaskGroup(MessageScheduledTaskGroup scheduledObj) {
        // Retrieve database connection and library schema
        RequestData data = RequestDataHolder.get();

        // Validate the task group name and get the DISTID
        String taskGroupName = scheduledObj.getDISTNAME();
        // Returns 0 when the lookup fails, for example when no group of this name exists in the
        // current library; the name comparison ignores case.
        int distid = getDistributionID(taskGroupName);

        // If DISTID is 0, return error message directing user to create a task
        // group first
        if (distid == 0) {
            log.error("Unable to create scheduled task group. Invalid task group name: {}",
                    taskGroupName);
            return INVALID_TASK_GROUP_NAME;
        }

        String lib = data.getLib();

        // SQL to fetch the max SCHEDID from the database
        String maxSQL = "SELECT max(SCHEDID) FROM RALVOLIO.SCHEDULER";

        // SQL to insert a new scheduled task group
        String insertSQL =
                "INSERT INTO RALVOLIO.SCHEDULER (SCHEDID, DISTID, CRON,  DICTIONARY, SCHEDTYPE, FTPTYPE, FTPADDRESS, "
                        + "FTPUSER, FTPPASSWORD, KEYLOCATION, QUEUENAME, FTPPORT, FTPLOC, KNOWNHOST) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // On a query error schedid keeps this 0 and the step below yields 1; an empty table
        // returns null, which also yields 1. A max of 41 gives 42.
        Integer schedid = 0;

        try {
            // Retrieve the current maximum SCHEDID from the database
            try {
                schedid = DataModelUtil.getJdbcTpl(data.getDsFromAppContext())
                        .queryForObject(maxSQL, Integer.class);
            } catch (Exception e) {
                log.error(e.getMessage()); // Log any exception during max SCHEDID fetch
            }

            // Set the next SCHEDID (increment from the max SCHEDID or start from 1 if no records exist)
            schedid = (schedid == null) ? 1 : schedid + 1;

            // Prepare parameters for the insert query
            Object[] params2 =
                    { schedid, distid, scheduledObj.getCRON(), lib, scheduledObj.getSCHEDTYPE(),
                            scheduledObj.getFTPTYPE(), scheduledObj.getFTPADDRESS(),
                            scheduledObj.getFTPUSER(), scheduledObj.getFTPPASSWORD(),
                            scheduledObj.getKEYLOCATION(), scheduledObj.getQUEUENAME(),
                            scheduledObj.getFTPPORT(), scheduledObj.getFTPLOC(),
                            scheduledObj.getKNOWNHOST() };

            // Execute the insert statement
            DataModelUtil.getJdbcTpl(data.getDsFromAppContext()).update(insertSQL, params2);
            // Ids are copied onto the object only after the insert; the row stores the library in
            // DICTIONARY and the resolved DISTID, not the group name.
            scheduledObj.setSCHEDID(schedid);
            scheduledObj.setDISTID(distid);
            trackCreatedObject(scheduledObj);

            return SUCCESS_SCHEDULED_TASK_GROUP_CREATED;
        } catch (Exception e) {
            log.error(e.getMessage()); // Log the error
            e.printStackTrace(); // Print stack trace for debugging
            return INVALID_TASK_GROUP_NAME_SCHEDULER + e.getMessage(); // Return error message
        }
    }



    public String createNewMessageQueue(MessageQueue queueObj) {
        RequestData data = RequestDataHolder.get();

        // The name check compares QUEUNAME as given, without the case folding used for task group
        // names.
        String selectSQL = "SELECT QUEUNAME FROM RALVOLIO.QUEUES WHERE QUEUNAME = ?";
        String insertSQL = "INSERT INTO RALVOLIO.QUEUES (QUEUNAME, QUEUE) VALUES (?,?) ";
        Object[] params = { queueObj.getQUEUNAME() };

        // Any lookup failure, including no matching row, leaves this null and is treated as the
        // name being free.
        String queueFound = null;

        try {
            try {
                queueFound = DataModelUtil.getJdbcTpl(data.getDsFromAppContext())
                        .queryForObject(selectSQL, String.class, params);
            } catch (Exception e) {
                log.error(e.getMessage());
            }

            // An existing name returns without inserting or tracking anything.
            if (queueFound != null) {

                return QUEUE_NAME_EXISTS;

            } else {

                Object[] params2 = { queueObj.getQUEUNAME(), queueObj.getQUEUE() };

                // Insert the new queue record
                DataModelUtil.getJdbcTpl(data.getDsFromAppContext()).update(insertSQL, params2);
                trackCreatedObject(queueObj);

            }

            // Reached only on the insert path, since the existing-name branch returns first.
            return SUCCESS_QUEUE_CREATED;

        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            return FAILURE_QUEUE_NOT_CREATED + e.getMessage();
        }
    }



    /**
     * Any DISTID of 0 or less counts as invalid; 0 is what getDistributionID returns when the
     * lookup fails.
     */
    public boolean validateTaskGroupName(String taskGroupName) {
        log.info("Validating task group name: {}", taskGroupName);

        // Retrieve the DISTID for the given task group name using the getDistributionID method
        int distID = getDistributionID(taskGroupName);

        // If DISTID is greater than 0, the task group name is valid; otherwise, it is invalid
        if (distID > 0) {
            log.info("Task group name '{}' is valid.", taskGroupName);
            return true;
        } else {
            log.warn("Task group name '{}' is invalid. DISTID returned: {}", taskGroupName,
                    distID);
            return false;
        }
    }


    public String createNewMessagingTask(MessageTask task) {
        RequestData data = RequestDataHolder.get();
        String taskGroupName = task.getDISTNAME();

        // Validate task group name and retrieve DISTID
        int distid = getDistributionID(taskGroupName);

        // 0 means the group was not found in the current library; nothing is inserted and no APPID
        // is computed.
        if (distid == 0) {
            log.error("Invalid task group name: {}", taskGroupName);
            return INVALID_TASK_GROUP_NAME;
        }

        // Retrieve the next available task ID (APPID)
        int appid = getNextTaskID();

        log.info("Inserting MessageTask with APPID: {}", appid);

        // SQL query to insert the new task into the database
        String sql =
                "INSERT INTO RALVOLIO.JOBLIST (DISTID, DISTGROUP, SEQNO, APPID, DICTIONARY, APPTYPE, APP, EXTRAPARMS, "
                        + "DISTAPP, ADDLEMAIL, MSGTYPE, ISATTACHMENT, PEREMAIL, FILENAME, SENDER, MESSAGE, SUBJECT, DISTAPPPARM, OUTFMT, MAPEVTKEYS, MSGSRC, QUEUE,  MAPDISTKEY, "
                        + "EXTDSTPARM, EVENTID, FORMDIST, FORMAPPPRM, MAPDISTAPP, ADDRFLD, ATTCHMNT,EMLADRFLDCC, MSGDESC) "
                        + "VALUES (?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                        + " ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?,  ?,?)";

        // Parameters corresponding to the SQL query
        Object[] params = { distid, task.getDISTGROUP(), task.getSEQNO(), appid,
                task.getDICTIONARY(), task.getAPPTYPE(), task.getAPP(), task.getEXTRAPARMS(),
                task.getDISTAPP(), task.getADDLEMAIL(), task.getMSGTYPE(), task.getISATTACHMENT(),
                task.getPEREMAIL(), task.getFILENAME(), task.getSENDER(), task.getMESSAGE(),
                task.getSUBJECT(), task.getDISTAPPPARM(), task.getOUTFMT(), task.getMAPEVTKEYS(),
                task.getMSGSRC(), task.getQUEUE(), task.getMAPDISTKEY(), task.getEXTDSTPARM(),
                task.getEVENTID(), task.getFORMDIST(), task.getFORMAPPPRM(), task.getMAPDISTAPP(),
                task.getADDRFLD(), task.getATTCHMNT(), task.getEMLADRFLDCC(), task.getMSGDESC() };

        String successMessage = "New task successfully created.";

        // The 32 values bind positionally to the 32 columns in sql; a column added to one list
        // must go at the same place in the other.
        try {
            // Execute the insert statement using JdbcTemplate
            DataModelUtil.getJdbcTpl(data.getDsFromAppContext()).update(sql, params);
            log.info(successMessage);
            // APPID and DISTID are set on the object only after the insert succeeds.
            task.setAPPID(appid);
            task.setDISTID(distid);
            trackCreatedObject(task);
            return successMessage;
        } catch (Exception e) {
            log.error("Error occurred while inserting MessageTask: {}", e.getMessage());
            e.printStackTrace(); // Log the entire stack trace for debugging
            return "Failed to insert MessageTask due to: " + e.getMessage();
        }
    }


    /**
     * APPID is the maximum over the whole JOBLIST table plus one; lib is only logged and does not
     * filter.
     */
    public int getNextTaskID() {
        RequestData data = RequestDataHolder.get();
        String lib = data.getLib();// grab from the request

        log.info("Retrieving next task ID for library: {}", lib);

        String SQL = "SELECT max(APPID) FROM RALVOLIO.JOBLIST";
        // An empty table yields null and then 1; a query error leaves this 0 and also yields 1. A
        // max of 120 gives 121.
        Integer appid = 0;

        try {

            appid = DataModelUtil.getJdbcTpl(data.getDsFromAppContext()).queryForObject(SQL,
                    Integer.class);

        } catch (Exception e) {
            log.error(e.getMessage());
        }

        appid = (appid == null) ? 1 : appid + 1;

        return appid;
    }

    public Integer getDistributionID(String taskGroupName) {

        // Get Library and dsfrom context
        RequestData data = RequestDataHolder.get();
        String lib = data.getLib();// grab from the request

        String SQL =
                "SELECT DISTID FROM RALVOLIO.DISTRIBUTE WHERE WRKLIB = ? AND UPPER(DISTNAME) = ?";
        // taskGroupName must be non-null, as it is uppercased before the try. Matching ignores
        // case on DISTNAME and is limited to the current library.
        Object[] params = { lib, taskGroupName.toUpperCase() };

        // 0 is the not-found value; any query failure, including no matching row, leaves it in
        // place.
        Integer distid = 0;

        try {

            distid = DataModelUtil.getJdbcTpl(data.getDsFromAppContext()).queryForObject(SQL,
                    Integer.class, params);

        } catch (Exception e) {
            log.error(e.getMessage());
        }

        return distid;
    }

    /**
     * Track a created database object in the current HTTP request.
     * 
     * @param createdObject
     *            - The object that was created (MessageTask,
     *            MessageTaskGroup, MessageQueue, or MessageScheduledTaskGroup)
     */
    private void trackCreatedObject(Object createdObject) {
        // One list per HTTP request under CREATED_OBJECTS_ATTR, created on first use; callers add
        // objects in creation order and only after their insert succeeded. Errors are swallowed so
        // tracking never turns a successful insert into a failure result.
        try {
            RequestData data = RequestDataHolder.get();
            // Without request data or a servlet request nothing is tracked.
            if (data != null && data.getServletRequest() != null) {
                HttpServletRequest request = data.getServletRequest();
                @SuppressWarnings("unchecked")
                List<Object> createdObjects =
                        (List<Object>) request.getAttribute(CREATED_OBJECTS_ATTR);

                if (createdObjects == null) {
                    createdObjects = new ArrayList<>();
                    request.setAttribute(CREATED_OBJECTS_ATTR, createdObjects);
                }

                createdObjects.add(createdObject);
                log.info("Tracked created object: {}", createdObject.getClass().getSimpleName());
            }
        } catch (Exception e) {
            // Don't throw exception if tracking fails - this is not critical
            log.error("Error tracking created object: {}", e.getMessage());
        }
    }
}
