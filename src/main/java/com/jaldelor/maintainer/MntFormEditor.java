/*
 * Validates the single form row of a maintenance request against the shared PageAttrGrid before
 * any database action. Each public check first copies editable, non-audit values from the FieldMnt
 * row into the grid's field list, lets the wrapped FormEditor fill per-field editError values,
 * then has setError turn them into row messages, page errors and the hasFormError flag that
 * callers test afterwards. Key lookups go to the database through DbUpdate.checkDupKey.
 */
package com.jaldelor.maintainer;

import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.FormEditor;
import com.jaldelor.mnt.GridFormEditor;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.mntsql.DbUpdate;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.RuleAction;
import com.jaldelor.workflow.status.StatusButtons;

import java.util.List;
import java.util.Objects;

public class MntFormEditor extends GridFormEditor{
  
  private static final long serialVersionUID = 1L;

  public MntFormEditor(FormEditor formEditor) {
    super(formEditor);
  }
  
  /**
   * Edit the form fields (all fields)
   * @param fldmnt Row holding the form values
   * @param attrmnt Grid attributes
   */
  public  void editAllFields(FieldMnt fldmnt, PageAttrGrid attrmnt ){
    
    setFormValue(fldmnt, attrmnt);
    
    List<AppFieldMnt> appfields = attrmnt.getAppfieldsMnt();
    // setFormValue has just cleared old errors, so the editError values that setError reads come
    // only from this checkAll run.
    getFormEditor().checkAll(appfields, attrmnt.mrcMsg); 
    boolean hasError = setError(fldmnt, attrmnt, appfields);
    if(hasError) return;
    
    // Skip the duplicate-key check when allow_add is set
    // or any of the key-fields is auto-sequential.
    if(attrmnt.appConfigMnt.allow_add==1 ){
      return ;
    }
    boolean hasAutoseq = AppFieldMnt.keyHasAutoseq(appfields);
    if(hasAutoseq){
      return;
    }
    
    // With skipDbActions equal to 1 no database is used, so the key lookup is skipped as well; any
    // other value runs it.
    int skipDB = attrmnt.appConfigMnt.skipDbActions;
    if (skipDB != 1) {
      checkDupRow(fldmnt, attrmnt, appfields);
    }
  }

  /**
   * Reads the duplicate-key check in reverse: an error from checkDupRow means a row with these
   * keys was found, so the message and flag are cleared and true is returned. No error means no
   * stored row, and false is returned.
   */
  public boolean rowExist(FieldMnt fldmnt, PageAttrGrid attrmnt ){
      setFormValue(fldmnt, attrmnt);       
      List<AppFieldMnt> appfields = attrmnt.getAppfieldsMnt();
      checkDupRow(fldmnt, attrmnt, appfields);
      if(attrmnt.hasFormError) {
          attrmnt.getAttr().setMessage("");
          attrmnt.hasFormError = false;
          return true;
      }
      return false;
  
  }

  @Override
  protected void checkDupRow( FieldMnt fldm,
      PageAttrGrid attrmnt, List<AppFieldMnt> appfields) 
  {

    // Any non-null sqlstmt.error left by checkDupKey, whatever its cause, marks the form in error
    // and becomes the page message.
    int dbtype = attrmnt.appConfigMnt.appConfigRet.dbtype;
    SqlStatement sqlstmt = new SqlStatement(dbtype);
    
    DbUpdate dbUpdate = new DbUpdate();
    dbUpdate.checkDupKey(attrmnt,sqlstmt);
    if(sqlstmt.error == null) return;
    
    attrmnt.hasFormError=true;   
    attrmnt.getAttr().setMessage(sqlstmt.error);
    
  }

  /**
   * Edit the form fields (keys only)
   * @param fldmnt Row holding the form values
   * @param attrmnt Grid attributes
   */
  public  void editKeys(FieldMnt fldmnt, PageAttrGrid attrmnt ){
    
    setFormValue(fldmnt, attrmnt);
    
    List<AppFieldMnt> appfields = attrmnt.getAppfieldsMnt();
    getFormEditor().checkKeys(appfields, attrmnt.mrcMsg);   
    boolean hasError = setError(fldmnt, attrmnt, appfields);
    if(hasError) return;

    
  }
  /**
   * Edit the form fields (non-keys only)
   * @param fldmnt Row holding the form values
   * @param attrmnt Grid attributes
   */
  public  void editNonKeys(FieldMnt fldmnt, PageAttrGrid attrmnt ){
    
    setFormValue(fldmnt, attrmnt);
    
    List<AppFieldMnt> appfields = attrmnt.getAppfieldsMnt();
    getFormEditor().checkNonKeys(appfields, attrmnt.mrcMsg);  
    boolean hasError = setError(fldmnt, attrmnt, appfields);
    if(hasError) return;
    editStatusField(fldmnt, attrmnt, appfields);
  }
  
  /**
   * Returns without a check when there is no metadata, no status section or an empty status field
   * name. Only the first field whose alias matches and whose value is non-null is tested; if
   * StatusButtons.canGoto refuses that value, the form is flagged with a not-authorized message.
   */
  public void editStatusField(FieldMnt fldmnt, PageAttrGrid attrmnt, List<AppFieldMnt> appfields) {
    ApplicationMetadata appJson = attrmnt.getAppJsonObj();
    if (appJson==null || appJson.getStatus()==null) return;
    String statusFld = appJson.getStatus().getStatusField();
    if(statusFld==null || statusFld.isEmpty()) return;
    String statusFldName = RuleAction.fieldName(statusFld);
    int n = appfields.size();
    for (int i = 0; i < n; i++) {
      AppFieldMnt appfldm = appfields.get(i);
      String name = appfldm.nameAlias();
      if(Objects.equals(statusFldName, name)){
        String transToVal = appfldm.value1;
        if(transToVal!=null){
          boolean allowGoto = StatusButtons.canGoto(appJson, transToVal);
          if(!allowGoto) {
            String msg = "Value "+transToVal+" not allowed.";
            PageAttr pageAttr=attrmnt.getAttr(); 
            attrmnt.hasFormError = true;
            pageAttr.setMessage("You are not authorized to change this status. ("+appfldm.desc()+"="+transToVal+")");
          }
          break;      
        }        
      }
    }    
    
  }

  /**
   * Set values for all form fields
   * @param fldmnt Row holding the form values
   * @param attrmnt Grid attributes
   */
  public  void setFormValue(FieldMnt fldmnt, PageAttrGrid attrmnt ){
          
          List<AppFieldMnt> appfields = attrmnt.getAppfieldsMnt();
          
          int n = appfields.size();
          for (int i = 0; i < n; i++) {

              AppFieldMnt appfldm = appfields.get(i);
              // Non-editable and audit fields keep their value1 and editError; only editable
              // fields are refreshed from the row and have earlier errors cleared.
              if(!appfldm.isEditable())continue;
              if(appfldm.isAuditField()) continue;
              String name = appfldm.nameAlias();
              appfldm.value1 = fldmnt.fldValue(name);
              appfldm.editError = null;
              if(attrmnt.getAttr().localeMsg != null){
                appfldm.getAppField().localeMsg = attrmnt.getAttr().localeMsg ;
              }
          }
          
  }

  

  /**
   * Clears the row message of each editable field that still has an editError, keyed by name()
   * rather than the alias; editError itself is kept.
   */
  void resetError( FieldMnt fldmnt,PageAttrGrid attrmnt, List<AppFieldMnt> appfields){  
    
    int n = appfields.size();
        for (int i = 0; i < n; i++) {

            AppFieldMnt appfldm = appfields.get(i);
            if(!appfldm.isEditable())continue;
            if(appfldm.editError==null) continue;
            String name = appfldm.name();
            fldmnt.setMsg(name,null);
            attrmnt.hasFormError = false;
        }
     
  }

  /**
   * Returns true at once when the grid has no upload field. Otherwise each upload field, keys only
   * when keyOnly is set, whose value is null or non-blank is size-checked; the first failure
   * quotes upload_max_size, flags the form and stops the loop.
   */
  public boolean checkUpload(FieldMnt fldmnt,
      PageAttrGrid attrmnt, boolean keyOnly){
    setFormValue(fldmnt, attrmnt);
    List<AppFieldMnt> appfields = attrmnt.getAppfieldsMnt();
    int allowedSize = attrmnt.appConfigMnt.upload_max_size;
    boolean isOK = true;
    
    List<AppField> fields = attrmnt.getAppfields();
    if(!AppField.hasUpload(fields)) return isOK;

    for(AppFieldMnt fldm: appfields){
      AppField fld = fldm.getAppField();
      if (!fld.isUploadField()) continue;
      if (keyOnly && fld.key == null) continue;
      if (fldm.value1!=null && fldm.value1.trim().length()==0) continue;
      isOK = attrmnt.fileUploader.checkFileSize(fldm.name());
      if (!isOK) {
        fld.editError = "File " + fldm.value1 +" size larger than allowed: " + allowedSize + " Mb.";
        attrmnt.getAttr().setMessage(fld.editError);
        attrmnt.hasFormError = true;
        break;
      }
    }
    return isOK;
  }

  /**
   * Set Form error.
   * @param fldmnt  Field attributes
   * @param attrmnt Grid attributes
   * @param appfields All fields listed in the grid Model, including auxillary fields
   * @return true or false.
   */
  @Override
  public boolean setError(FieldMnt fldmnt,PageAttrGrid attrmnt, List<AppFieldMnt> appfields){
  
    PageAttr pageAttr=attrmnt.getAttr(); 
    boolean hasError = false;
    
    int n = appfields.size();
    for(int i=0;i<n;i++){
      AppFieldMnt appField = appfields.get(i);
      // Errors are keyed by realName while values were read by nameAlias, so an aliased field
      // stores its message under its real name.
      String fieldName = appField.getAppField().realName();
      boolean isFieldEditable = appField.isEditable();
      boolean hasFieldError = appField.editError!= null;
      if(isFieldEditable && hasFieldError){
        fldmnt.setMsg(fieldName,appField.editError);
        pageAttr.getErrors().put(fieldName, appField.editError);
        attrmnt.hasFormError=true;
        hasError = true;
        String key = "invalid-input-found";
        // Every failing field sets the same bundle message, with an English fallback, so many
        // errors still give one page message.
        String msg = attrmnt.mrcMsg.getMsg(key,"Invalid input found",null);
        pageAttr.setMessage(msg);
      }
    }
    return hasError;
  }
}
