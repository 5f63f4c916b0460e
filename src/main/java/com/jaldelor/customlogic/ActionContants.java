/*
 * Holds the task type codes that Action compares with TSKTYP values and with resolved
 * previous-action types.
 */
package com.jaldelor.customlogic;

public class ActionContants {
	public static final String PARM_ACTION_TYPE="1";
	public static final String LOOKUP_ACTION_TYPE="2";
	public static final String MAINTAINER_ACTION_TYPE="4";
	public static final String TASK_GROUP_TYPE="5";
	public static final String EXT_OBJ_TYPE="6";
	public static final String OUTBOUND_PARM_TYPE="7";
	public static final String PLAIN_TEXT="8";
}
