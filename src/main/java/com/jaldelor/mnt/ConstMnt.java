/*
 * Shared constants for the maintenance code. They cover session attribute keys, the duplicate
 * modes for add, update and delete, step and screen-layout codes, an HTML fragment of action radio
 * buttons, audit keywords and workflow transition messages. AppFieldMnt reads the audit arrays:
 * isAuditField looks for any auditWord anywhere in a field description, and isDynamicAuditField
 * tests only dynamicAuditWord, as a prefix.
 */
package com.jaldelor.mnt;

import java.util.Arrays;
import java.util.List;

public class ConstMnt {
	
	public static String SES_RECORDS_PRX="ses-app-records";
	public static String SES_DB_RECORDS_SAVE="ses-db-records-save";
	public static String SES_DB_RECORDS_SAVE_LIST="ses-db-records-save-list";
	
	public static String SES_NEW_RECORD_SAVE="ses-new-record-save";
	
	
	
	/**
	 * Add, update and delete each use the same 0, 1 and 2 codes, so a mode value compares equal to
	 * the matching constant of any of the three.
	 */
	public static final int ADD_NO_DUP=0;
	public static final int ADD_WITH_DUP=1;
	public static final int ADD_NO_ALLOW=2;

	public static final int UPD_NO_DUP=0;
	public static final int UPD_WITH_DUP=1;
	public static final int UPD_NO_ALLOW=2;

	public static final int DLT_NO_DUP=0;
	public static final int DLT_WITH_DUP=1;
	public static final int DLT_NO_ALLOW=2;

	public static final int VIEW_NO_ALLOW=2;

	public static final String USR_CODE_FOR_RESORT_COL="S";	
	

	public static final int ONE_STEP=1;
	public static final int TWO_STEP=0;
	public static final int DFT_STEP=99;
	
	public static final int UPDATE_SCREEN_ONLY=0;
	public static final int UPDATE_SCREEN_ONLY_VIEW_ONLY=4;
	public static final int SAME_SCREEN=1;
	public static final int SEPERATE_SCREENS=2;
	public static final int LIST_SCREEN_ONLY=3;
	
	public static final String CURRENT_RECORD_FOR_DATA_SYNC="mrc-current-record";
	
	
	/**
	 * The three radios share the name action_mode2, so a browser submits only the selected value.
	 */
	public static String radios="<input id=\"radioA\" class=\"switch-radio\" type=\"radio\" name=\"action_mode2\"  value=\"AUR\" > <label for=\"radioA\">Add</label>\n"+
	"<input id=\"radioU\" class=\"switch-radio\" type=\"radio\" name=\"action_mode2\"  value=\"UVK\"> <label for=\"radioU\">Update</label>\n"+
	"<input id=\"radioD\" class=\"switch-radio\" type=\"radio\" name=\"action_mode2\"  value=\"DVK\"> <label for=\"radioD\">Delete</label>\n";

	
	public static String[] auditWord={"*ADDUSER","*ADDDATE","*ADDTIME","*ADDPGM","*CHGUSER","*CHGDATE","*CHGTIME","*CHGPGM","*MDFUSER","*MDFDATE","*MDFTIME","*MDFPGM","*ADDIP","*ADDX","*CHGX","*MDFX","*CHGIP","*ACTION"};
	
	public static String[] dynamicAuditWord={"*ADDX","*CHGX","*MDFX"};

	
	/**
	 * Arrays.asList gives a fixed-size view of the array assigned at class load. Element changes
	 * to auditWord show through, but assigning a new array to the field does not.
	 */
	public static List<String> auditWordList=Arrays.asList(auditWord);
	

    public final static String TRANSITION_FLD_UPD="transition field updated";
    public final static String TRANSITION_NOTES_UPD="notes field updated";
    public final static String TRANSITION_TO_NOT_ALLOW="transition to not allowed";

}
