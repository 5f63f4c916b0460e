/*
 * Writes timestamped, pretty-printed json snapshots of spec models into a per-application folder
 * under a library's specs folder.
 */
package com.jaldelor.data_json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.utils.APIUtil;
import com.jaldelor.workflow.ApplicationMetadata;

import java.io.File;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.jfree.util.Log;

public class VersionUtil {

	public static void writeVersion(String mpowerRoot, int app, String qtype, String lib, ApplicationMetadata jsonModel) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		String specFolder = APIUtil.getSpecsFolder(mpowerRoot, lib);
		// app 29 with qtype D gives folder D00029 and file D00029_ followed by the current
		// milliseconds and .json; numbers over five digits are kept whole.
		String appFolder = qtype + StringUtils.leftPad(Integer.toString(app), 5, "0");
		String fileName = appFolder + "_" + new Date().getTime() + ".json";
		String filePath = specFolder + File.separator + appFolder + File.separator + fileName;

		try {
			String contents = gson.toJson(jsonModel);
			File f = new File(filePath);
			// commons-io creates missing parent folders; any failure is logged at debug level only
			// and never reaches the caller.
			FileUtils.writeStringToFile(f, contents);
		} catch (Exception e) {
			Log.debug("Unable to write version of json spec file to path " + filePath);
		}

	}

	public static void saveDCTSpecsToJson(String mpowerRoot, int app, String qtype, String lib, FENNELINJsonModel dctModel) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		String specFolder = APIUtil.getSpecsFolder(mpowerRoot, lib);
		String appFolder = qtype + StringUtils.leftPad(Integer.toString(app), 5, "0");
		// The _ORIGINAL_ marker separates these snapshots from the ones writeVersion writes into
		// the same folder.
		String fileName = appFolder + "_ORIGINAL_" + new Date().getTime() + ".json";
		String filePath = specFolder + File.separator + appFolder + File.separator + fileName;

		try {
			String contents = gson.toJson(dctModel);
			File f = new File(filePath);
			FileUtils.writeStringToFile(f, contents);
		} catch (Exception e) {
			Log.debug("Unable to write version of json spec file to path " + filePath);
		}

	}

}
