package com.jaldelor.maintainer;

import com.jaldelor.mnt.PageAttrGrid;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;

/**
 * The Class UserAction.
 * <p>
 * Used to determine user action and control next the screen display.
 */
public class UserAction implements Serializable {
	
	/** add verify key  */
	public static String ADD_VERIFY_KEY = "AVK";
	
	/** add a record. */
	public static String ADD_RECORD = "AUR"; 

	/** update verify key */
	public static String UPD_VERIFY_KEY = "UVK"; 

	/** update a record. */
	public static String UPD_RECORD = "URD"; 

	/**  Delete verify key. */
	public static String DLT_VERIFY_KEY = "DVK"; 

	/**  Delete a record. */
	public static String DLT_RECORD = "DDR"; 
	
	/** View */
	public static String VIEW_RECORD = "VVK"; 

	/**
	 * "copy" maps to COPY_RECORD here; COPY_TO_ADD_RECORD and COPY_CHILDREN are never set in this
	 * class.
	 */
	public static String COPY_RECORD = "CPY";
	public static String COPY_TO_ADD_RECORD = "ACPY";
	public static String COPY_CHILDREN = "copy_children";



	/**  Start/inital action. */
	public static String INIT_ACTION= "INIT"; 

	/** The action mode. */
	private String actionMode= "INIT"; 

	/** The user action. */
	private String userAction= "INIT";

	/**  Button action. */
	private int buttonAction;

	/** The is db data. */
	private boolean isDbData;

	/**
	 * Kept so setAction_modeForStart can read default_mode after construction.
	 */
	PageAttrGrid attrmnt;

	/**
	 * Instantiates a new user action.
	 *
	 * @param request the request
	 * @param attrmnt the attrmnt
	 */
	public UserAction(HttpServletRequest request, PageAttrGrid attrmnt) {
		// Maps the words add, update, delete, view and copy in action_mode, in any case, to action
		// codes. An empty parameter counts as absent.
		this.attrmnt = attrmnt;
		userAction = MUtil.getRequestParam(request, "action_mode", null);
		if (userAction != null && userAction.isEmpty()) {
			userAction = null;
		}
		int gotoupdate = MUtil.getRequestParam(request, "gotoupdate", 0); 
		attrmnt.setGotoUpdate(gotoupdate);
		int onestep = MUtil.getRequestParam(request, "one_step", 0);
		int workWith = MUtil.getRequestParam(request, "work_with", attrmnt.appConfigMnt.work_with);
		
		//-----------------------------------
		// for add, update, delete, bypass the verify screen (if one_step is checked)
		
		attrmnt.setMode(userAction); // for client mnt page check update mode (must before next lines)
		
		if (userAction != null && userAction.toLowerCase().equals("add"))
			if (onestep == 1 || gotoupdate==1)
				userAction = ADD_RECORD;
			else
				userAction = ADD_VERIFY_KEY;
		if (userAction != null && userAction.toLowerCase().equals("update")) {
			if (onestep == 1)
				userAction = UPD_RECORD;
			else
				userAction = UPD_VERIFY_KEY;
		}
		if (userAction != null && userAction.toLowerCase().equals("delete")) 
			if (onestep == 1)
				userAction = DLT_RECORD;
			else
				userAction = DLT_VERIFY_KEY;
		
		if (userAction != null && userAction.toLowerCase().equals("view")) 
			userAction = VIEW_RECORD;
		
		// With no action given, work_with 4 opens the page in view mode.
		if (userAction == null && workWith == 4) 
			userAction = VIEW_RECORD;

		if (userAction != null && userAction.toLowerCase().equals("copy"))
			userAction = COPY_RECORD;

		// Sets default_mode from the first letter of the resulting code. View and copy codes and
		// one_step values other than 0 or 1 leave default_mode unchanged.
		if (onestep == 1 || onestep == 0)
			if (userAction != null && userAction.startsWith("A"))
				attrmnt.appConfigMnt.default_mode = "A";
			else if (userAction != null && userAction.startsWith("U"))
				attrmnt.appConfigMnt.default_mode = "U";
			else if (userAction != null && userAction.startsWith("D"))
				attrmnt.appConfigMnt.default_mode = "D";

		// Unrecognised non-null values are kept unchanged as both user action and action mode.
		if (userAction != null)
			actionMode = userAction;
		else {
			// actionMode stays "INIT" when default_mode is not A, U or D.
			userAction = INIT_ACTION;  // for start of user mainentance process
			setAction_modeForStart();
		}
	}

	/**
	 * Sets the action mode for next screen.
	 */
	public void setAction_modeForNextScreen() {
		// Moves a verify-key step on to its record step; other modes are unchanged.
		if (actionMode.equals(UPD_VERIFY_KEY))
			actionMode = UPD_RECORD;
		else if (actionMode.equals(DLT_VERIFY_KEY))
			actionMode = DLT_RECORD;
	}

	/**
	 * Sets the action mode for start.
	 */
	public void setAction_modeForStart() {
		// default_mode must be non-null here.
		String dftMode = attrmnt.appConfigMnt.default_mode;
		if (dftMode.equals("A"))
			actionMode = ADD_RECORD;
		else if (dftMode.equals("U"))
			actionMode = UPD_VERIFY_KEY;
		else if (dftMode.equals("D"))
			actionMode = DLT_VERIFY_KEY;
	}

	/**
	 * Gets the action mode.
	 *
	 * @return the action mode
	 */
	public String getActionMode() {
		return actionMode;
	}

	/**
	 * Sets the action mode.
	 *
	 * @param action_mode the new action mode
	 */

	public void setAction_mode(String action_mode) {
		this.actionMode = action_mode;
	}


	/**
	 * Gets the user action.
	 *
	 * @return the userAction
	 */
	public String getUserAction() {
		return userAction;
	}

	/**
	 * Gets the button action.
	 *
	 * @return int Button action
	 */
	public int getButtonAction() {
		return buttonAction;
	}
	
	/**
	 * Sets the button action.
	 *
	 * @param buttonAction the button action
	 */
	public void setButtonAction(int buttonAction) {
		this.buttonAction = buttonAction;
	}

	/**
	 * Sets the user action.
	 *
	 * @param userAction the new user action
	 */
	public void setUserAction(String userAction) {
		this.userAction = userAction;
	}


	/**
	 * Checks if is db data.
	 *
	 * @return the isDbData
	 */
	public boolean isDbData() {
		return isDbData;
	}

	/**
	 * Sets the db data.
	 *
	 * @param isDbData the isDbData to set
	 */
	public void setDbData(boolean isDbData) {
		this.isDbData = isDbData;
	}
}
