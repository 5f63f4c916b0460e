/*
 * Holds the settings of a grid maintenance application and fills them from a
 * CompositeConfiguration. loadConfig reads each key through intValue or stringValue, giving a key
 * path and a fallback, and writes the result into the AppConfigGrid passed in rather than into the
 * object it is called on, which is only used as the lock. Redirect and message settings are looked
 * up under Program_Options first and, through checkAltLocation, under After_Actions when that
 * value is empty. An exception during loading is printed and swallowed, so a caller cannot tell a
 * partial load from a full one.
 */
package com.jaldelor.model;

import com.jaldelor.util.Utils;

import java.util.Hashtable;

import org.apache.commons.configuration.CompositeConfiguration;

/**
 * A class to store application configuration details.
 * 
 */
public class AppConfigGrid extends AppConfigBase {
  public int allow_delete;
  public int rows_for_add;
  public int act_rule;
  public int matching_records;
  public int skip_update; 
  /**
   * Filled by loadConfig from the Others and Message entries through AppConfig.getMessages,
   * reading their value attribute.
   */
  public Hashtable mntMessages;

  /**
   * Set to true by loadConfig only when start_order_number is configured to something other than
   * 999999; loadConfig never sets it back to false.
   */
  public boolean setUniqueSortValue;
  public int  startSeq;
  public int  increment;  
  public int allow_dup;
  public int allow_add;
  public int allow_update;
  public int allow_view;
  public String default_mode;
  public String default_mode0;
  public int one_step;
  public int goto_add;
  public String upload_dir;
  public int upload_max_size;
  public int upload_auto_rename;
  /**
   * Only assigned through setAppConfigRet; loadConfig leaves it as it is.
   */
  public AppConfigRet appConfigRet;
  public int work_with;
  public int radio_hide;
  public int delete_confirm;
  public String pageName;
  public String pageName1;
  public String email_server, email_address, email_user, email_password;  
  public String retrieve_method;
  public int enableCsrfPrevention;
  
  public String childApplication;
  public String parentApplication;
  public String childKeyPairs;
  public String parentKeyPairs;
  public String autoRedirectOnAdd;
  public String autoDeleteChild;
  public String autoCopyChild;
  
  public int isSingleRow;
  public String libForUpdate;
  
  public AppConfigGrid() {
  }

  /**
   * Read the configuration properties file and set the values to
   * <code>AppConfigGrid</code> object's data members.
   * 
   * @param appConfig The object in which the configuration details are to be
   *          set
   */
  public synchronized void loadConfig(CompositeConfiguration cc,
                                      AppConfigGrid appConfig) {
    // A failing read skips every later assignment: fields set before it keep their new values and
    // the rest keep what they held before the call.
    try {   

    appConfig.allow_add = intValue("Program_Options.allow_add[@value]", 0, cc);
    appConfig.allow_update = intValue("Program_Options.allow_update[@value]", 0, cc);
    appConfig.allow_view = intValue("Program_Options.allow_view[@value]", 1, cc);
    appConfig.default_mode = stringValue("Program_Options.default_mode[@value]", "A", cc);
    // Takes a copy of the loaded mode, so default_mode0 starts out equal to default_mode.
    appConfig.default_mode0 = appConfig.default_mode;
    appConfig.one_step = intValue("Program_Options.one_step[@value]", 0, cc); 
    // The configured path, or c:/mrcjava/upload when absent, is passed through
    // Utils.getFilePathAtRuntime before being stored.
    appConfig.upload_dir = Utils.getFilePathAtRuntime(stringValue("Program_Options.upload_dir[@value]", "c:/mrcjava/upload", cc));
    appConfig.upload_max_size = intValue("Program_Options.upload_max_size[@value]", 100, cc);
    appConfig.upload_auto_rename = intValue("Program_Options.upload_auto_rename[@value]", 1, cc);

    appConfig.goto_add = intValue("Program_Options.goto_add[@value]", 0, cc);      
    appConfig.all_redir = stringValue("Program_Options.all_redir[@value]", "", cc);
    // If Program_Options.all_redir is empty and After_Actions.all_redir holds a page, the
    // After_Actions value is used; a non-empty Program_Options value wins. The same pairing is
    // repeated for the other redirects and messages below.
    appConfig.all_redir = checkAltLocation(appConfig.all_redir, "After_Actions.all_redir[@value]", cc);
    appConfig.add_redir = stringValue("Program_Options.add_redir[@value]", "", cc);
    appConfig.add_redir = checkAltLocation(appConfig.add_redir, "After_Actions.add_redir[@value]", cc);
    appConfig.upd_redir = stringValue("Program_Options.upd_redir[@value]", "", cc);
    appConfig.upd_redir = checkAltLocation(appConfig.upd_redir, "After_Actions.upd_redir[@value]", cc);
    appConfig.dlt_redir = stringValue("Program_Options.dlt_redir[@value]", "", cc);
    appConfig.dlt_redir = checkAltLocation(appConfig.dlt_redir, "After_Actions.dlt_redir[@value]", cc);
      
    appConfig.work_with = intValue("Program_Options.work_with[@value]", 0, cc);
    appConfig.radio_hide = intValue("Program_Options.radio_hidden[@value]", 0, cc);
    appConfig.delete_confirm = intValue("Program_Options.delete_confirm[@value]", 0, cc);
    appConfig.pageName = stringValue("Program_Options.pageName[@value]", "", cc);
    appConfig.pageName1 = stringValue("Program_Options.pageName1[@value]", "", cc);
    appConfig.add_message = stringValue("Program_Options.add_message[@value]", "", cc);
    appConfig.add_message = checkAltLocation(appConfig.add_message, "After_Actions.add_message[@value]", cc);
    appConfig.update_message = stringValue("Program_Options.update_message[@value]", "", cc);
    appConfig.update_message = checkAltLocation(appConfig.update_message, "After_Actions.update_message[@value]", cc);
    appConfig.delete_message = stringValue("Program_Options.delete_message[@value]", "", cc);
    appConfig.delete_message = checkAltLocation(appConfig.delete_message, "After_Actions.delete_message[@value]", cc);
    appConfig.all_message = stringValue("Program_Options.all_message[@value]", "", cc);
    appConfig.all_message = checkAltLocation(appConfig.all_message, "After_Actions.all_message[@value]", cc);
    // These application, API URL and API body settings are read only from After_Actions, with no
    // Program_Options fallback.
    appConfig.add_application = stringValue("After_Actions.add_application[@value]", "", cc);
    appConfig.update_application = stringValue("After_Actions.update_application[@value]", "", cc);
    appConfig.delete_application = stringValue("After_Actions.delete_application[@value]", "", cc);
    appConfig.all_application = stringValue("After_Actions.all_application[@value]", "", cc);

    appConfig.add_api_url = stringValue("After_Actions.add_api_url[@value]", "", cc);
    appConfig.update_api_url = stringValue("After_Actions.update_api_url[@value]", "", cc);
    appConfig.delete_api_url = stringValue("After_Actions.delete_api_url[@value]", "", cc);
    appConfig.all_api_url = stringValue("After_Actions.all_api_url[@value]", "", cc);
    
    appConfig.add_api_body = stringValue("After_Actions.add_api_body[@value]", "", cc);
    appConfig.update_api_body = stringValue("After_Actions.update_api_body[@value]", "", cc);
    appConfig.delete_api_body = stringValue("After_Actions.delete_api_body[@value]", "", cc);
    appConfig.all_api_body = stringValue("After_Actions.all_api_body[@value]", "", cc);
    
    appConfig.libForUpdate = stringValue("Program_Options.lib_for_update[@value]", "", cc);
    appConfig.allow_delete = intValue("Program_Options.allow_delete[@value]", 0, cc);

    // A non-zero Program_Options value wins. For example, 5 gives 5, while 0 or a missing key
    // falls through to SQL_Statement.matching_records, which defaults to 2.
    int match = intValue("Program_Options.matching_records[@value]", 0, cc);
    if ( match != 0 ) {
      appConfig.matching_records = match;
    } else {
      appConfig.matching_records = intValue("SQL_Statement.matching_records[@value]", 2, cc);
    }
    appConfig.skip_update = intValue("Program_Options.skip_update[@value]", 0, cc);

    appConfig.act_rule = intValue("Program_Options.act_rule[@value]", 0, cc);
    
    appConfig.increment = intValue("Miscellaneous.order_number_inc[@value]", 1, cc); 
    // 999999 is the fallback for a missing key, so setUniqueSortValue becomes true only when a
    // start number is given: 1000 sets it, while a missing key leaves it unchanged.
    appConfig.startSeq = intValue("Miscellaneous.start_order_number[@value]", 999999, cc);
    if (appConfig.startSeq != 999999) {
      appConfig.setUniqueSortValue = true;
    }
    // common properties
    loadCommonProperties(cc, appConfig);
    
    appConfig.allow_dup = intValue("Program_Options.allow_duplicate[@value]", 0, cc);
    String[] msgTagNames = {"Others", "Message"};
    // Loaded from the same Others and Message tags and value attribute as messages_mnt in
    // AppConfigRet.
    appConfig.mntMessages = com.dalvalix.conf.AppConfig.getMessages(cc, msgTagNames, "value");
    appConfig.email_server = stringValue("Program_Options.email_server[@value]", "", cc);
    appConfig.email_address = stringValue("Program_Options.email_address[@value]", "", cc);
    appConfig.email_user = stringValue("Program_Options.email_user[@value]", "", cc);
    appConfig.email_password = stringValue("Program_Options.email_password[@value]", "", cc);
    appConfig.retrieve_method = stringValue("Program_Options.retrieve_method[@value]", "", cc);
    appConfig.enableCsrfPrevention = intValue("Program_Options.enable_csrf_prevention[@value]", 0, cc);

    // master-detail App
    appConfig.childApplication = stringValue("Parent_Options.child_application[@value]", "", cc);
    // The parent's keys are read from Child_Options and the child's keys from Parent_Options, so
    // each side of a master-detail pair reads the section of its own role.
    appConfig.parentApplication = stringValue("Child_Options.parent_application[@value]", "", cc);
    appConfig.autoRedirectOnAdd = stringValue("Parent_Options.auto_redirect_on_add[@value]", "", cc);
    appConfig.autoCopyChild = stringValue("Parent_Options.auto_copy_child_records[@value]", "", cc);
    appConfig.autoDeleteChild = stringValue("Parent_Options.auto_delete_child_records[@value]", "", cc);
    appConfig.parentKeyPairs = stringValue("Child_Options.parent_key_pairs[@value]", "", cc);
    appConfig.childKeyPairs = stringValue("Parent_Options.child_key_pairs[@value]", "", cc);
    appConfig.isSingleRow = intValue("Program_Options.single_row[@value]", 0, cc);    
    
    } 
    catch (Exception cex) { 
      // The failure is only printed; unlike AppConfigRet, no error field is recorded.
      cex.printStackTrace();
    }
  }
  
  /**
   * Returns val unchanged when it is not empty; otherwise it reads newLoc with an empty fallback.
   * val must not be null, since equals is called on it.
   */
  public String checkAltLocation(String val, String newLoc, CompositeConfiguration cc) {
    if ( !val.equals("") ) {
      return val; 
    }
    val = stringValue(newLoc, "", cc);
    return val;
  }
  public void setAppConfigRet(AppConfigRet appConfigRet) {
    this.appConfigRet = appConfigRet;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Returns a fixed label with no field values, so it does not tell two configurations apart.
    return "Grid maintainer application config object";
  }
}
