/*
 * Holds the page state of a maintenance form: message bundle, form-error flag, maintenance
 * configuration, redirect targets per action, and view and mode settings, exposed through plain
 * getters and setters.
 */
package com.jaldelor.maintainer;

import com.jaldelor.model.PageAttr;
import com.dalvalix.common.MrcMsg;

import java.util.List;

public class PageAttrMnt extends PageAttr {
  
  /**
   * mrcMsg, hasFormError and appConfigMnt are public and are read and written directly, with no
   * accessor.
   */
  public MrcMsg mrcMsg;
  public boolean hasFormError;
  public AppConfigMnt appConfigMnt;
  /**
   * One redirect target for all actions plus one each for add, update and delete; none is set by
   * default.
   */
  private String all_redir;
  private String add_redir; 
  private String upd_redir;
  private String dlt_redir;
  public String view_select_list;
  
  public int templateVersion;
  public int ajaxForm;
  private int work_with;
  /**
   * action_mode starts as an empty string rather than null, so a string test on it works before
   * any setter runs; mode has no default.
   */
  private String action_mode="";
  private String mode; 

  /**
   * Get described list of application fields edited in the grid.
   * @return List of application fields.
   */
  @Override
  public List appFields() {
      return null;
  }
   

  @Override
  public int getWork_with() {
    return work_with;
  }
  public void setWork_with(int work_with) {
    this.work_with = work_with;
  }

  public String getAction_mode() {
    return action_mode;
  }

  public void setAction_mode(String action_mode) {
    this.action_mode = action_mode;
  }

  @Override
  public String getAll_redir() {
    return all_redir;
  }

  public void setAll_redir(String all_redir) {
    this.all_redir = all_redir;
  }

  @Override
  public String getAdd_redir() {
    return add_redir;
  }

  public void setAdd_redir(String add_redir) {
    this.add_redir = add_redir;
  }

  public String getUpd_redir() {
    return upd_redir;
  }

  public void setUpd_redir(String upd_redir) {
    this.upd_redir = upd_redir;
  }

  public String getDlt_redir() {
    return dlt_redir;
  }

  public void setDlt_redir(String dlt_redir) {
    this.dlt_redir = dlt_redir;
  }


  @Override
  public int getAjaxForm() {
    return ajaxForm;
  }

  @Override
  public void setAjaxForm(int ajaxForm) {
    this.ajaxForm = ajaxForm;
  }

  public String getMode() {
    return mode;
  }

  public void setMode(String mode) {
    this.mode = mode;
  }



}
