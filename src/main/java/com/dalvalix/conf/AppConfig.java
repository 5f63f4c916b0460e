/*
 * Fills an AppConfig from a CompositeConfiguration in which each setting is looked up by key with
 * the inherited getPropertyByName, and the given default is used when the key is absent. Values go
 * onto the object passed as appConfig, not onto this. ConfigStore passes the receiver itself for
 * that argument. Integer switches become booleans, the upload directory is created, and a
 * MobileConfig is built and attached. Numbered keys are gathered into lists. A failure anywhere
 * stops the remaining reads and leaves the message in errorMsg.
 */
package com.dalvalix.conf;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.util.HeaderMenu;
import com.jaldelor.util.Utils;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppConfig extends MrcAppConfig 
{
	private static final Logger log = LogManager.getLogger(AppConfig.class);

	public AppConfig()
	{
		// Gives the inherited imports field an empty ArrayList as soon as the object exists.
		this.imports = new ArrayList();
	}

	/**
	 * Reads the settings in a fixed order, and some later values depend on earlier ones. The
	 * mobile row limits need max_rows to be read and adjusted first, and dbtype needs
	 * datasourceName. Any exception is caught at the end, so the fields assigned before it keep
	 * their values.
	 */
	public synchronized void setConfigedPropties(CompositeConfiguration cc, AppConfig appConfig)
	{
		// temp holds integer switches before they become booleans, and tempstr holds each numbered
		// entry while the loops test it for null.
		int temp=0;
		String tempstr=null;
		try {
			appConfig.datasourceName = getPropertyByName("datasource", "value", "", cc);
			appConfig.googleMapKey = getPropertyByName("google-map-key", "value","",cc); 
			// dbtype is derived from the datasource name just read, so that line must come first.
			appConfig.dbtype = DbTypes.dbType(appConfig.datasourceName);
			appConfig.h_offset = getPropertyByName("h_offset", "value", 0, cc);
			appConfig.tablename_fmt = getPropertyByName("tablename_fmt", "value", 0, cc);
			appConfig.procname_fmt = getPropertyByName("procname_fmt", "value", 0, cc);
			appConfig.mail_server = getPropertyByName("mail_server", "value", "", cc);
			appConfig.sender = getPropertyByName("sender", "value", "", cc);
			appConfig.edit_type = getPropertyByName("edit_type", "value", 0, cc);
			appConfig.hideHeaderFooter = getPropertyByName("hide_header_footer", "value", 0, cc);
			appConfig.debug = getPropertyByName("debug", "value", 0, cc);
			appConfig.skeleton_location = getPropertyByName("skeleton_location", "value", 0, cc);
			appConfig.img_atop = getPropertyByName("img_atop", "value", "", cc);
			appConfig.img_dtop = getPropertyByName("img_dtop", "value", "", cc);
			appConfig.img_aend = getPropertyByName("img_aend", "value", "", cc);
			appConfig.img_dend = getPropertyByName("img_dend", "value", "", cc);
			appConfig.img_aprev = getPropertyByName("img_aprev", "value", "", cc);
			appConfig.img_dprev = getPropertyByName("img_dprev", "value", "", cc);
			appConfig.img_anext = getPropertyByName("img_anext", "value", "", cc);
			appConfig.img_dnext = getPropertyByName("img_dnext", "value", "", cc);
			appConfig.img_asc = getPropertyByName("img_asc", "value", "/mrcjava/image/asc.gif", cc);
			appConfig.img_ascg = getPropertyByName("img_ascg", "value", "/mrcjava/image/ascg.gif", cc);
			appConfig.img_desc = getPropertyByName("img_desc", "value", "/mrcjava/image/desc.gif", cc);
			appConfig.img_descg = getPropertyByName("img_descg", "value", "/mrcjava/image/descg.gif", cc);
			appConfig.debug = getPropertyByName("debug", "value", 0, cc);
			appConfig.max_rows = getPropertyByName("max_rows", "value", 0, cc);
			// A missing or zero max_rows becomes 1, so the grid always gets at least one row: a
			// missing key gives the default 0, which becomes 1. A negative value is kept as it is.
			if (appConfig.max_rows == 0)
				appConfig.max_rows = 1;
			// The three advanced features default to 1 when their keys are absent.
			appConfig.advancedSort = getPropertyByName("advancedSort", "value", 1, cc);
			appConfig.advancedSearch = getPropertyByName("advancedSearch", "value", 1, cc);
			appConfig.advancedOption = getPropertyByName("advancedOptions", "value", 1, cc);
			appConfig.ajaxitems = getPropertyByName("ajaxitems", "value", 10, cc);
			appConfig.ajaxForm = getPropertyByName("ajax_form", "value", 0, cc);
			appConfig.query_type = getPropertyByName("query_type", "value", 1, cc);
			appConfig.caseSensitive = getPropertyByName("caseSensitive", "value", 0, cc);
			// query_type 1 = simple 2 = advanced
			
			appConfig.secureby = getPropertyByName("secureby", "value", 0, cc);
			appConfig.max_items = getPropertyByName("max_items", "value", 100, cc);
			appConfig.go_lastpage = getPropertyByName("go_lastpage", "value", 100000, cc);
			
			// Messages are collected from both the Others and the Message tags, using their value
			// attribute.
			String[] msgTagNames = {"Others", "Message"};
			appConfig.messages = getMessages(cc, msgTagNames, "value"); //  messages.
			
			
			// Parameters for maintenance programs
			appConfig.default_mode = getPropertyByName("default_mode", "value", "A", cc);
			appConfig.one_step = getPropertyByName("one_step", "value", 0, cc);
			appConfig.delete_confirm = getPropertyByName("delete_confirm", "value", 0, cc);
			appConfig.allow_add = getPropertyByName("allow_add", "value", 0, cc);
			appConfig.allow_update = getPropertyByName("allow_update", "value", 0, cc);
			appConfig.allow_delete = getPropertyByName("allow_delete", "value", 0, cc);
			appConfig.allow_copy = getPropertyByName("allow_copy", "value", 0, cc);
			appConfig.allow_view = getPropertyByName("allow_view", "value", 0, cc);
			appConfig.act_rule = getPropertyByName("act_rule", "value", 0, cc);
			temp = getPropertyByName("radio_hidden", "value", 0, cc);
			// Only an exact 1 turns the switch on: 0, 2 or a missing key all give false. The same
			// rule holds for goto_add, queryto_update and rightalign.
			appConfig.radio_hidden = (temp == 1);
			
			temp = getPropertyByName("goto_add", "value", 0, cc);
			appConfig.goto_add = (temp == 1);
			temp = getPropertyByName("queryto_update", "value", 0, cc);
			appConfig.queryto_update = (temp == 1);
			
			
			temp = getPropertyByName("rightalign", "value", 0, cc);
			appConfig.rightalign = (temp == 1);
			
			appConfig.crossfielcheck = getPropertyByName("crossfielcheck", "value", 0, cc);
			
			// upload_dir: the file system directory where uploaded files are saved
			// upload_max_size: max file size
			appConfig.uploadDir =  Utils.getFilePathAtRuntime(getPropertyByName("upload_dir", "value", "", cc));
			log.info("Configured file upload dir is: " + appConfig.uploadDir);
			//auto create upload folder
			File uploaddir = new File(appConfig.uploadDir);
			// File.mkdir creates only the last directory level, so parent directories that are
			// missing are not created.
			if(!uploaddir.exists()){
				uploaddir.mkdir();
				log.info("Created file upload dir: " + appConfig.uploadDir);
			}
			// upload_max_size defaults to 101 when absent.
			appConfig.maxUploadSize = getPropertyByName("upload_max_size", "value", 101, cc);
			
			//mobile parts
			MobileConfig mobConf = new MobileConfig();
			// Mobile settings go into a separate MobileConfig, which is attached to appConfig only
			// after all of its fields are set.
			mobConf.pcSkeleton = getPropertyByName("pc_browser", "value", 0, cc);

			mobConf.mobileLargeSkeleton = getPropertyByName("mobile_large", "value", 0, cc);
			mobConf.mobileSmallSkeleton = getPropertyByName("mobile_small", "value", 0, cc);
			
			// min_large_mobile_size defaults to 799.
			mobConf.minLargeMbileSize = getPropertyByName("min_large_mobile_size", "value", 799, cc);
			
			mobConf.displayPagination = getPropertyByName("display_pagination", "value", 0, cc);
			
			// 9876 is the default, so an absent key reaches getMaxrows and takes the already
			// adjusted grid max_rows. With max_rows 10, for example, the large-mobile limit
			// becomes 10.
			int maxRows = getPropertyByName("max_rows_mobile_large", "value",9876,cc);
			mobConf.max_rows_mobile_large = getMaxrows(maxRows,appConfig.max_rows);
			
			maxRows = getPropertyByName("max_rows_mobile_small", "value",9876,cc);
			mobConf.max_rows_mobile_small = getMaxrows(maxRows,appConfig.max_rows);
							
			// The mobile main menu URL defaults to DD.mrcMenu.
			mobConf.mobileMainmenu = getPropertyByName("mainmenu_url", "value","DD.mrcMenu",cc);

			mobConf.devicesListPC = getPropertyByName("device_options_pc", "value", 0, cc);
			mobConf.devicesLisTab = getPropertyByName("device_options_tablet", "value", 0, cc);
			mobConf.devicesListPhone = getPropertyByName("device_options_smartphone", "value", 0, cc);

			appConfig.mobileConfig = mobConf;
			
			//endof mobile parts
			
			appConfig.dBDatePattern = getPropertyByName("dBDatePattern", "value", "", cc);
			appConfig.dBTimestampPattern = getPropertyByName("dBTimestampPattern", "value", "", cc);
			appConfig.dBTimePattern = getPropertyByName("dBTimePattern", "value", "", cc);
			// The data_on_load key is stored in suppressDataOnStartup.
			appConfig.suppressDataOnStartup = getPropertyByName("data_on_load", "value", 0, cc);
			appConfig.templateVersion = getPropertyByName("app_template_version", "value", 0, cc);
			appConfig.mapProvider = getPropertyByName("map-provider", "value","", cc);
			// header and navbar
			appConfig.showHeaderMenu = getPropertyByName("show_header_menu", "value", 0, cc);
			// The header menu page defaults to HeaderMenu.mrcMenuPagename.
			appConfig.headerMenuPage = getPropertyByName("header_menu_page", "value", HeaderMenu.mrcMenuPagename, cc);
		
			// Reads keyblank_0 up to keyblank_19 and stops at the first missing index. If
			// keyblank_0, keyblank_1 and keyblank_3 exist, only the first two are added.
			for (int i = 0; i < 20; i++) {
				tempstr = getPropertyByName("keyblank_" + i, "value", null, cc);
				if (tempstr == null)
					break;
				appConfig.keyblank.add(tempstr);
			}//keyblank
			// objname_i follows the same stop-at-first-gap rule. Both lists are created on the
			// first name found, so they stay null when objname_0 is absent.
			for (int i = 0; i < 20; i++) {
				tempstr = getPropertyByName("objname_" + i, "value", null, cc);
				if (tempstr == null)
					break;
				if (appConfig.rmtobjname == null) {
					appConfig.rmtobjname = new ArrayList();
					appConfig.rmtdatasource = new ArrayList();
				}//rmtobjname
				appConfig.rmtobjname.add(tempstr);
				tempstr = getPropertyByName("datasource_" + i, "value", null, cc);
				// A datasource_i is added only when present, so the two lists can differ in
				// length. For example, with objname_0 and objname_1 but only datasource_1,
				// rmtdatasource holds a single entry at index 0.
				if (tempstr != null) {
					appConfig.rmtdatasource.add(tempstr);
				}//if
			}//for
			// The first five names and datasources are also stored in fixed fields, with an
			// empty-string default, separately from the lists above.
			appConfig.objname_0 = getPropertyByName("objname_0", "value", "", cc);
			appConfig.objname_1 = getPropertyByName("objname_1", "value", "", cc);
			appConfig.objname_2 = getPropertyByName("objname_2", "value", "", cc);
			appConfig.objname_3 = getPropertyByName("objname_3", "value", "", cc);
			appConfig.objname_4 = getPropertyByName("objname_4", "value", "", cc);
			
			appConfig.datasource_0 = getPropertyByName("datasource_0", "value", "", cc);
			appConfig.datasource_1 = getPropertyByName("datasource_1", "value", "", cc);
			appConfig.datasource_2 = getPropertyByName("datasource_2", "value", "", cc);
			appConfig.datasource_3 = getPropertyByName("datasource_3", "value", "", cc);
			appConfig.datasource_4 = getPropertyByName("datasource_4", "value", "", cc);

			appConfig.work_with = getPropertyByName("work_with", "value", 0, cc);
			appConfig.pageName = getPropertyByName("pageName", "value", "", cc);
			appConfig.pageName1 = getPropertyByName("pageName1", "value", "", cc);

			// ext sql
			appConfig.extSql = getExtSql(cc);
		}catch(Exception cex){
			// Only the message is kept in errorMsg and the stack trace is printed. Fields not yet
			// reached keep their earlier values.
			appConfig.errorMsg = cex.getMessage();
			cex.printStackTrace();
		}
	}

	/*
	 * 9876 means 'Same to data grid': if the value is not specified in the
	 * config file, 9876 is read and the data grid's max rows is used instead.
	 */
	protected int getMaxrows(int configuredRows, int dftRows){
		// An explicit 9876 in the file cannot be told apart from an absent key: configured 20
		// gives 20, while 9876 gives dftRows.
		if(configuredRows != 9876)
			return configuredRows;
		else
			return dftRows;
	}

	public String toString(){
		// Returns a fixed label with no field values.
		return "Maintainer application config object";
	}
}
