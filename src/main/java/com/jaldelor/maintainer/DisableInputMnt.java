/*
 * FreeMarker method that returns the HTML attribute text for a maintainer input: a disabled or
 * readonly attribute, a data-key marker, both, or an empty string. The template passes the field
 * name and optionally its input type. The result depends on the current user action, and on the
 * default mode, which a non-init action overrides with its first letter. It also depends on the
 * work-with setting, any form error and whether the field is a key. Checks run in a fixed order
 * and the first match wins, so moving a branch changes which attribute a field gets.
 */
package com.jaldelor.maintainer;

import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DisableInputMnt implements TemplateMethodModel {
	private static final Logger log = LogManager.getLogger(DisableInputMnt.class);

	private PageAttrGrid attrmnt;
	private List appfields;
	private List appfieldsMnt;

	public DisableInputMnt(PageAttrGrid attrmnt) {
		this.attrmnt = attrmnt;
		this.appfields = attrmnt.getAppfields();
		this.appfieldsMnt = attrmnt.getAppfieldsMnt();
	}

    public Object exec(List args) throws TemplateModelException {

		String dftMode = attrmnt.appConfigMnt.default_mode;
		attrmnt.getUserAction().getActionMode();
		String userAction = attrmnt.getUserAction().getUserAction();
		int workWith = attrmnt.getWork_with();
		// a user action other than an init action overrides the default mode
		if (userAction.length() > 1 && !userAction.substring(0,1).equals("I")) {
			// For example an action of two or more characters starting with U sets mode U, while a
			// one-character action leaves the configured default in place.
			dftMode = userAction.substring(0,1);
		}
		String name = (String)args.get(0);

		// The accept button is disabled only when viewing a record, and needs no field lookup.
		if (name.equals("btn_accept")) {
			if (userAction.equals(UserAction.VIEW_RECORD)) {
				return " disabled=\"disabled\" ";
			} else {
				return "";
			}
		}

		// to disable combo boxes in maintainer screen support.
		AppField appfld = AppField.appFieldFromList(name,appfields);
		// Names not found among the page fields get no attribute, with a warning logged.
		if (appfld == null) {
			log.warn("Could not find field for name: " + name);
			return "";
		}
		AppFieldMnt appfldmnt = AppFieldMnt.fieldFromList(name,appfieldsMnt);
		if (appfldmnt != null && userAction.equals(UserAction.VIEW_RECORD)) {
			String rlsCode = appfldmnt.relation;
			// In view mode, fields with relation CK, RB or LS are disabled, because the HTML
			// readonly attribute does not stop checkboxes, radio buttons or select lists from
			// changing.
			if (rlsCode != null && (rlsCode.equals("CK") || rlsCode.equals("RB") || rlsCode.equals("LS"))) {
				return " disabled=\"disabled\" ";
			}
		}

		String readOnly = " readonly=\"readonly\" ";
		String keyAttr = "data-key=\"true\"";

		if (args.size() > 1) {
			String type = (String)args.get(1);
			// For types RB and CB, every later read-only result uses disabled instead of readonly.
			if (type.equals("RB") || type.equals("CB")) {
				readOnly  = " disabled=\"disabled\" ";
			}
		}

		// Work-with 4 makes every field read-only, whatever the action.
		if (workWith == 4) {
			return readOnly;
		}

		// Fields with a file number above 1 are read-only unless act_rule is non-zero.
		if(appfld.fileNumber > 1 && attrmnt.appConfigMnt.act_rule == 0) {
			return readOnly;
		}

		String appErr = attrmnt.getAttr().getMessage();
		appErr = (appErr==null ? "" : appErr.trim());

		// After a form error, non-key fields stay editable in mode A or C; otherwise they are
		// read-only only when the action contains VK. Key fields always get data-key, and outside
		// A or C they are also read-only unless the action contains VK.
		if(attrmnt.hasFormError) {
			if(appfld.key==null) {
				if(!(dftMode.equals("A") || dftMode.equals("C")) ) {
					if(userAction.indexOf("VK")>=0) {
						return readOnly;
					}else {
						return "";
					}
				}
				return "";
			}
			// key was in error
			if(!(dftMode.equals("A") || dftMode.equals("C"))) {
				if(userAction.indexOf("VK")>=0) {
					return keyAttr;
				}else {
					return readOnly + keyAttr;
				}
			}
			return keyAttr;

		}

		if (userAction.equals(UserAction.INIT_ACTION)) {
			if (appfld.key == null) {
				// On init, non-key fields are read-only in update or delete mode.
				if (dftMode.equals("U") || dftMode.equals("D")) {
					return readOnly;
				}else {
					return "";
				}
			}else {
					return ""; // keys are editable on init action
			}
		}

		if (userAction.equals(UserAction.VIEW_RECORD)) {
			return readOnly + keyAttr;
		}

		if (userAction.equals(UserAction.COPY_RECORD)) {
			return "";
		}

		// In delete mode non-key fields are read-only and key fields also get data-key; with
		// work-with 1, the readonly part is dropped.
		if (dftMode.equals("D")) {
			if(attrmnt.hasFormError){
				return (appfld.key==null ? readOnly : keyAttr);
			}else {
				String str = readOnly;
				if(attrmnt.getWork_with() == 1) {
					str = "";
				}
				return  str  + (appfld.key==null ? "" :keyAttr);
			}
		}

		if (dftMode.equals("A")) {
			return "";
		}

		// In update mode, key fields are read-only and marked while non-key fields stay editable;
		// with work-with 1 and button action 55, key fields become editable too.
		if (dftMode.equals("U")) {

			if (attrmnt.hasFormError) {
				return (appfld.key==null ? readOnly : "");
			}else {
				String str = (appfld.key == null ? "" : readOnly + keyAttr);
				if(attrmnt.getWork_with() == 1) {
					int buttonAction = attrmnt.getUserAction().getButtonAction();
					if(buttonAction == 55) {
						str =  "";
					}
				}
				return str;
			}
		}
		return "";
	}
}
