/*
 * Turns workflow actions and conditions into AppUsed records, each naming an application they
 * reference and a one-letter reference type. appInAction switches on the action type, email and
 * smsText actions go through checkEmail, and appInCondition handles condition lookups. All of them
 * build records through app, which splits a "lib.app?query" string and records the enclosing
 * application from meta. Each call returns a new list, which AppRelationJson.doAction and
 * doCondition add to their shared allApps.
 */
package mrc.web20;

import VELNEVIK.promote.AppUsed;

import com.jaldelor.workflow.Action;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.Condition;
import com.jaldelor.workflow.EmailBody;
import com.jaldelor.workflow.EmailTo;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tools.ant.util.StringUtils;

public class AppRelationJsonAction{
	private Logger log =LogManager.getLogger(getClass());


	List<AppUsed> appInAction(Action action, ApplicationMetadata meta) {
		List<AppUsed> list = new ArrayList<AppUsed>();
		String actionType = action.getActionType();
		
		// A null action type throws NullPointerException in the string switch.
		switch( actionType ) {
			case "lookup":
				String lookupApp = action.getLookup();
				AppUsed au = app(lookupApp, "W", meta);
				list.add(au);
				break;
			case "smsText":
			case "email":
				list.addAll(checkEmail(action, meta));
				break;
			case "writeRecord":
				String maintainer = action.getMaintainer();
				AppUsed au4 = app(maintainer, "S", meta);
				list.add(au4);
				break;
			case "redirect":
				String redi = action.getRedirectUrl();
				AppUsed au5 = app(redi, "R", meta);
				list.add(au5);
				break;
			// These types, and any unknown type (which is also logged), add no entries, so the
			// returned list is empty.
			case "task":
			case "api":
			case "errorMessage":
			case "setFieldValue":
				break;
			 default:
				 log.info("unknonw action type: "+actionType);
				break;
		}
		return list;
	}
	/**
	 * Returns up to two entries, for the address-list app and the body lookup, skipping either one
	 * when it is null or blank.
	 */
	List<AppUsed> checkEmail(Action action, ApplicationMetadata meta){
		List<AppUsed> list = new ArrayList<AppUsed>();
		EmailTo emailTo = action.getEmailTo();
		if( emailTo != null ) {
			String lookup = emailTo.getAddressListApp();
			if( lookup != null && !lookup.trim().isEmpty() ) {
				AppUsed au2 = app(lookup, "W", meta);
				list.add(au2);
			}
		}
		EmailBody ebody = action.getEmailBody();
		if( ebody != null ) {
			String lookup = ebody.getLookup();
			if( lookup != null && !lookup.trim().isEmpty() ) {
				AppUsed au2 = app(lookup, "W", meta);
				list.add(au2);
			}
		}
		return list;
	}
	List<AppUsed> appInCondition(Condition condition, ApplicationMetadata meta) {
		List<AppUsed> list = new ArrayList<AppUsed>();
		String lookupApp = condition.getLookup();
		// Only a null lookup is skipped here. An empty string still produces an entry, with empty
		// lib and app.
		if( lookupApp != null ) {
			AppUsed au = app(lookupApp, "W", meta);
			list.add(au);
		}
		return list;
	}

	/*******************************************************************************
	 *
	 * @param libapp which lib and app
	 * @param type what is the call type of the action
	 * @param meta where the action exist
	 * @return an App Used
	 */
	public static AppUsed app(String libapp, String type, ApplicationMetadata meta) {
		// Example: "LIB1.M00010?id=5" is cut at '?' to "LIB1.M00010", giving lib "LIB1" and app
		// "M00010". Without a '.', lib stays empty and app is the whole string. With meta libApp
		// "M00020s.json", appEnclose becomes "LIB1.M00020s", using the referenced app's lib.
		String lib = "";
		int pos = libapp.indexOf("?");
		if(pos > 0) {	// exclude ?id=
			libapp = libapp.substring(0, pos);
		}
		String app = libapp;
		pos = libapp.indexOf(".");
		if(pos > 0 ) {
			lib = libapp.substring(0, pos);
			app = libapp.substring(pos+1);
		}
		AppUsed au = new AppUsed(lib, app, type);
		if(meta != null) {
			String json = meta.getLibApp();
			json = StringUtils.replace(json, ".json", "");
			au.setAppEnclose(lib + "."+json);
		}
		return au;

	}

}
