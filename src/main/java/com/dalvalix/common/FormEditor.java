/*
 * Validates user-entered values held in AppField objects: for each failing field it writes a
 * message into fld.editError and returns false. Three per-field checks differ in which value and
 * relation they read: isValideInput uses value1 with relation plus an optional validity test
 * (through checkAll, checkKeys and checkNonKeys), isValideInput1 uses value1 with rls_str
 * (checkSmartlink), and isValideInput2 uses val_str1 with rls_str (check). Each check dispatches
 * on datatype: 0 is numeric, 1 is alphanumeric, and other values are dates, edited by locale,
 * custom format or the generic datetime check. The list loops go on after a failure so that every
 * field gets its message. checkUpload separately checks upload fields against existing files and
 * the uploader's size limit.
 */
package com.dalvalix.common;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.http.EditDate2;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.LocaleEditDate;
import com.jaldelor.http.LocaleEditNumber;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.sql.AppField;
import com.dalvalix.util.MrcDataTypes;
import com.dalvalix.util.MrcMethod;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * edit form input values and return if error.
 */
public class FormEditor {
  /**
   * Used only for fields with a convertClass; whatever editInput returns becomes editError.
   */
  CustomFormat custFormat = new CustomFormatRet();
  // whether date/time inputs are validated
  private boolean validateDateTime = true;

  public static FormEditor instance() {
    return new FormEditor();
  }

  public void setValidateDateTime(boolean b) {
    validateDateTime  = b;
  }

  /**
   * Both passes run before the results are combined, so key and non-key fields all receive their
   * messages in one call.
   */
  public boolean checkAll(List appfields, MrcMsg errMsg) {
    boolean isOK  = checkKeys(appfields,errMsg);
    boolean isOK1 = checkNonKeys(appfields,errMsg);
    return isOK && isOK1;
  }
  public boolean checkKeys(List appfields, MrcMsg errMsg) {
    boolean isOK  = true;
    Iterator iter = appfields.iterator();
    while ( iter.hasNext() ) {
      AppField fld = (AppField) iter.next();
      if (fld.isKey) {
        if ( !isValideInput(fld, errMsg) ) {
          isOK = false;
        }
      }
    }
    return isOK;
  }
  public boolean checkNonKeys(List appfields, MrcMsg errMsg) {
    boolean isOK  = true;
    Iterator iter = appfields.iterator();
    while ( iter.hasNext() ) {
      AppField fld = (AppField) iter.next();
      if (!fld.isKey) {
        if ( !isValideInput(fld, errMsg) ) {
          isOK = false;
        }
      }
    }
    return isOK;
  }
  /**
   * With keyOnly, non-key upload fields are ignored. A blank value means no file was chosen and is
   * skipped. Example: uploadDir "/up" and value "a.pdf" fail when /up/a.pdf already exists. The
   * size is checked through fileUploader by field name.
   */
  public boolean checkUpload(MrcPage myPage, boolean keyOnly) {
    List appfields      = myPage.myAppFields;
    String uploadDir    = myPage.app._appConfig.uploadDir;
    int allowedSize     = myPage.app._appConfig.maxUploadSize;

    boolean isOK        = true;
    if (!AppField.hasUpload(appfields)) return isOK;
    Iterator iter   = appfields.iterator();
    while ( iter.hasNext() ) {
      AppField fld = (AppField) iter.next();
      if (!fld.isUploadField()) continue;
      if (keyOnly) {
        if (!fld.isKey) continue;
      }
      if (fld.value!=null && fld.value.trim().length()==0) continue;
      //check if an upload file with same name already exists in the upload dir
      String file = uploadDir + File.separator + fld.value;
      if ((new File(file)).exists()) {
        isOK = false;
        fld.editError = "File "+fld.value+" already exists in "+uploadDir;
        // The continue keeps the "already exists" message from being replaced by a size message.
        continue;
      }

      if (!myPage.fileUploader.checkFileSize(fld.name)) {
        isOK = false;
        fld.editError   = "File "+fld.value + " has size larger than allowed: "+allowedSize+" Mb.";
      }
    }
    return isOK;
  }
  public boolean checkSmartlink(List appfields, MrcMsg errMsg) {
    boolean isOK  = true;
    Iterator iter = appfields.iterator();
    while ( iter.hasNext() ) {
      AppField fld = (AppField) iter.next();
      if ( !isValideInput1(fld, errMsg) ) {
        isOK = false;
      }
    }
    return isOK;
  }
  // use value1 to check valid.
  public boolean isValideInput1(AppField fld, MrcMsg errMsg){
    if (fld.value1==null || fld.value1.trim().length()==0) return true;
    if (fld.localeStr!=null && fld.localeStr.trim().length()>0) {
      //edit value1 with the locale-aware checks of isValideInput2.
      // need to copy value1 to val_str1 for edit
      String sav  = fld.val_str1;
      fld.val_str1  = fld.value1;
      boolean ok  = isValideInput2(fld,errMsg);
      // Any trimming isValideInput2 did is discarded with the swap, so value1 keeps its original
      // spacing on this path.
      fld.val_str1  = sav;
      return ok;
    }
    // A one-element out-parameter: the MrcMethod checks put their failure message in slot 0.
    String[] cause          = new String[1];
    int relCode = MrcMethod.getRelationCode(fld.rls_str);
    if (fld.datatype==0) {
      // Numeric input is trimmed on both sides but alphanumeric input only on the right, and the
      // trimmed text is written back to the field.
      fld.value1 = fld.value1.trim();
      if (!MrcMethod.checkNumericInput(errMsg,fld.value1,fld.pattern1,fld.length,fld.decimalLength,cause,relCode)) {
        fld.editError = cause[0];
      }
    }
    else if (fld.datatype==1) {
      fld.value1 = MrcMethod.rightTrim(fld.value1);
      if (!MrcMethod.checkAlphaInput(errMsg,fld.value1,fld.length,cause,relCode)){
        fld.editError = cause[0];
      }
    }
    else {
      if (validateDateTime) {
        if (!MrcMethod.checkDatetimeInput(errMsg, fld.value1, fld.pattern1, fld.datatype, cause, relCode)) {
          fld.editError = cause[0]+"("+fld.pattern1+")";
        }
      }
    }
    // Success is read from editError rather than from the check results, and this method never
    // clears it, so a field that arrives with a non-empty editError is reported as failing.
    boolean isOK = fld.editError==null || fld.editError.length()==0;

    return isOK;
  }

  public boolean check(List appfields, MrcMsg errMsg){
    boolean isOK = true;
    Iterator iter = appfields.iterator();
    while ( iter.hasNext() ) {
      AppField fld = (AppField) iter.next();
      if ( !isValideInput2(fld, errMsg) ) {
        isOK = false;
      }
    }
    return isOK;
  }
  // use val_str1 to check valid.
  public boolean isValideInput2(AppField fld, MrcMsg errMsg){
    // Blank val_str1 passes without editing; the branches below mirror isValideInput but use
    // rls_str as the relation.
    if (fld.val_str1==null || fld.val_str1.trim().length()==0) return true;
    String[] cause          = new String[1];
    int relCode             = MrcMethod.getRelationCode(fld.rls_str);
    if (fld.convertClass!=null){
      fld.editError = custFormat.editInput(fld.val_str1,fld.rls_str,fld.convertClass);
    } else {
      if (fld.datatype == 0) {
        fld.val_str1 = fld.val_str1.trim();
        if (!fld.useLocale()) {
          if ( !MrcMethod.checkNumericInput(errMsg,fld.val_str1,fld.pattern1,fld.length,fld.decimalLength,cause,relCode) ) {
            fld.editError = cause[0];
          }
        } else {
          // Locale numbers go to LocaleEditNumber with the raw rls_str; the error key is turned
          // into text by MsgKey, and the field's localeMsg text replaces it when the field has
          // one.
          LocaleEditNumber editNum = new LocaleEditNumber();
          String rls = fld.rls_str;
          String error = editNum.checkNumber(fld.val_str1,fld.pattern1,fld.length,fld.decimalLength,rls,fld.localeStr,cause);
          if (error!=null) {
            fld.editError = com.jaldelor.http.MsgKey.message(error,cause[0],errMsg.getMessages());
            if (fld.localeMsg!=null){
              fld.editError = fld.localeMsg.appMsg(error,null,fld.localeStr,fld.getOrigLibrary());
            }
          }
        }
      } else if (fld.datatype == 1) {
        fld.val_str1 = MrcMethod.rightTrim(fld.val_str1);
        if (!fld.useLocale()) {
          if ( !MrcMethod.checkAlphaInput(errMsg,fld.val_str1,fld.length,cause,relCode) ) {
            fld.editError = cause[0];
          }
        } else {
          InputFieldEditor edt = InputFieldEditor.instance();
          String errkey = edt.checkAlpha(fld.val_str1,fld.length,fld.rls_str);
          if (errkey!=null){
            fld.editError = errMsg.getMsg(errkey,errkey,cause[0]);
            if (fld.localeMsg!=null){
              fld.editError = fld.localeMsg.appMsg(errkey, null, fld.localeStr, fld.getOrigLibrary());
            }
          }
        }
      } else if (fld.useLocale() && MrcDataTypes.isRealDate(fld.datatype)){
        // date format based on locale
        LocaleEditDate editLoc = new LocaleEditDate();
        String errkey = editLoc.checkDate(fld.val_str1,fld.datatype,fld.localeStr,fld.rls_str,cause);
        if (errkey!=null){
          fld.editError = errMsg.getMsg(errkey,errkey,cause[0]);
          if (fld.localeMsg!=null){
            fld.editError = fld.localeMsg.appMsg(errkey, null, fld.localeStr, fld.getOrigLibrary());
          }
        }
      } else if (fld.isCustomDateFormat()){
        // Custom-format dates are edited against datefmt and dbType, and pattern1 is passed as the
        // argument to the message.
        String err = EditDate2.editDate(fld.val_str1,fld.datefmt,fld.rls_str,fld.datatype,fld.dbType);
        if (err!=null){
          fld.editError = MrcMsg.getMsg(errMsg, err, err, fld.pattern1);
        }
      } else {
        if (validateDateTime) {
          if (!MrcMethod.checkDatetimeInput(errMsg, fld.val_str1, fld.pattern1, fld.datatype, cause, relCode)) {
            fld.editError = cause[0] + "(" + fld.pattern1 + ")";
          }
        }
      }
    }
    boolean isOK = fld.editError==null || fld.editError.length()==0;

    return isOK;
  }

  /**
   * Non-editable fields always pass. Without checkValid, a blank value1 passes. With checkValid,
   * relations LS, RD and CK pass unedited, and blank values go on to the checks.
   */
  public boolean isValideInput(AppField fld, MrcMsg errMsg){
    if (!fld.isEditable) return true;
    //when not validating, empty values are not edited
    if (!fld.checkValid) {
      if (fld.value1 == null || fld.value1.trim().length() == 0) return true;
    }
    else {
      //these relations are not edited
      if (fld.relation.equals("LS") || fld.relation.equals("RD") || fld.relation.equals("CK") ) {
        return true;
      }
    }
    //when validation on, relCode should be EQ. only use the value.
    //now check valid
    String[] cause          = new String[1];
    int relCode = MrcMethod.getRelationCode(fld.relation);
    // Under checkValid the format checks see the relation EQ, so the value is edited as one plain
    // value, and the real relation is applied later by checkValidity. The locale number and date
    // editors below take fld.relation directly rather than this code.
    if (fld.checkValid) {relCode = MrcMethod.getRelationCode("EQ");}
    if (fld.convertClass!=null){
      fld.editError = custFormat.editInput(fld.value1,fld.relation,fld.convertClass);
    } else {
      if (fld.datatype == 0) {
        fld.value1 = fld.value1.trim();
        // The locale number editor is used only for patterns of at most 30 characters; longer
        // patterns go to MrcMethod.checkNumericInput. An empty relation is passed as "EQ".
        if (fld.useLocale() && fld.pattern1.length()<=30) {
          LocaleEditNumber editNum = new LocaleEditNumber();
          String rls = fld.relation.length()==0?"EQ":fld.relation;
          String error = editNum.checkNumber(fld.value1,fld.pattern1,fld.length,fld.decimalLength,rls,fld.localeStr,cause);
          if (error!=null) {
            fld.editError = com.jaldelor.http.MsgKey.message(error,cause[0],errMsg.getMessages());
            if (fld.localeMsg!=null){
              fld.editError = fld.localeMsg.appMsg(error,null,fld.localeStr,fld.getOrigLibrary());
            }
          }
        } else {
          if ( !MrcMethod.checkNumericInput(errMsg,fld.value1,fld.pattern1,fld.length,fld.decimalLength,cause,relCode) ) {
            fld.editError = cause[0];
          }
        }
      } else if (fld.datatype == 1) {
        fld.value1 = MrcMethod.rightTrim(fld.value1);
        if (!fld.useLocale()) {
          if ( !MrcMethod.checkAlphaInput(errMsg,fld.value1,fld.length,cause,relCode) ) {
            fld.editError = cause[0];
          }
        } else {
          InputFieldEditor edt = InputFieldEditor.instance();
          String errkey = edt.checkAlpha(fld.value1,fld.length,fld.relation);
          if (errkey!=null){
            fld.editError = errMsg.getMsg(errkey,errkey,cause[0]);
            if (fld.localeMsg!=null){
              fld.editError = fld.localeMsg.appMsg(errkey,null,fld.localeStr,fld.getOrigLibrary());
            }
          }
        }
      } else if (fld.useLocale() && MrcDataTypes.isRealDate(fld.datatype)){
        // date format based on locale
        LocaleEditDate editLoc = new LocaleEditDate();
        String errkey = editLoc.checkDate(fld.value1,fld.datatype,fld.localeStr,fld.relation,cause);
        if (errkey!=null){
          fld.editError = errMsg.getMsg(errkey,errkey,cause[0]);
          if (fld.localeMsg!=null){
            fld.editError = fld.localeMsg.appMsg(errkey,null,fld.localeStr,fld.getOrigLibrary());
          }
        }
      } else if (fld.isCustomDateFormat()){
        String err = EditDate2.editDate(fld.value1,fld.datefmt,fld.relation,fld.datatype,fld.dbType);
        if (err!=null){
          fld.editError = MrcMsg.getMsg(errMsg, err, err, fld.pattern1);
        }
      } else {
        if (validateDateTime) {
          if (!MrcMethod.checkDatetimeInput(errMsg, fld.value1, fld.pattern1, fld.datatype, cause, relCode)) {
            fld.editError = cause[0] + "(" + fld.pattern1 + ")";
          }
        }
      }
    }
    boolean isOK = fld.editError==null || fld.editError.length()==0;

    // The validity test runs only after the format checks pass, using relation and conditionValue;
    // on failure its cause replaces editError.
    if (isOK && fld.checkValid) {
      isOK = MrcMethod.checkValidity(errMsg,fld.datatype,fld.desc,fld.value1,fld.relation,fld.conditionValue,cause);
      if (!isOK) {
        fld.editError = cause[0];
      }
    }
    return isOK;
  }
}
