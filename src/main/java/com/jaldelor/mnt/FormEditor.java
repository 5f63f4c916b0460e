/*
 * Validates the values held in a list of AppFieldMnt entries and records a message in each field's
 * editError when a value fails, returning true only when every checked field passed. checkAll runs
 * a key pass and then a non-key pass, and both skip audit fields. isValideInput picks one check by
 * the field's convertClass, datatype and locale setting, then, for fields flagged checkValid,
 * compares the value against conditionValue. The validateDateTime switch only affects the plain
 * date path that has no date format.
 */
package com.jaldelor.mnt;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatMnt;
import com.jaldelor.http.EditDate2;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.LocaleEditDate;
import com.jaldelor.http.LocaleEditNumber;
import com.jaldelor.http.MsgKey;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.model.AppField;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.util.MrcMethod;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class FormEditor implements Serializable {

	/**
	 * Used only for fields whose AppField names a convertClass, which replaces all the built-in
	 * type checks.
	 */
	CustomFormat custFormat = new CustomFormatMnt();
	private boolean validateDateTime = true;
	
	/**
	 * Private, so instances come from instance(), which returns a new editor with date/time
	 * validation switched on each time.
	 */
	private FormEditor() {
	}
	
	public static FormEditor instance() {
		return new FormEditor();
	}

	public void setValidateDateTime(boolean validate) {
		validateDateTime = validate;
	}
	
	/**
	 * Both passes are called before the results are combined, so every field gets its editError
	 * set even when the key pass already failed.
	 */
	public boolean checkAll(List appfields, MrcMsg errMsg) {
		
		boolean isOK = checkKeys(appfields, errMsg);
		boolean isOKNonKey = checkNonKeys(appfields, errMsg);

		return isOK && isOKNonKey;
	}

	public boolean checkKeys(List appfields, MrcMsg errMsg) {
		boolean isOK= true;
		
		AppFieldMnt fld = null;
		
		Iterator iter = appfields.iterator();
		while(iter.hasNext()) {
			fld = (AppFieldMnt)iter.next();
			
			if(!fld.isKey())
				continue;
			
			if(fld.isAuditField()) 
				continue;
			
			if( !isValideInput( fld, errMsg ) ) {
				isOK = false;
			}
		}
		
		return isOK;
	}

	public boolean checkNonKeys(List appfields, MrcMsg errMsg) {
		boolean isOK= true;
		
		AppFieldMnt fld = null;
		
		Iterator iter = appfields.iterator();
		while(iter.hasNext()) {
			fld = (AppFieldMnt)iter.next();
			
			if(fld.isKey())
				continue;
			
			if(fld.isAuditField()) 
				continue;

			if( !isValideInput( fld, errMsg ) ) {
				isOK = false;
			}
		}
		
		return isOK;
	}
	
	/**
	 * editError is not cleared here and the result is read back from it at the end, so callers
	 * must reset it first, as GridFormEditor.editRecord does.
	 */
	public boolean isValideInput(AppFieldMnt fld, MrcMsg errMsg) {
		
		if(!fld.isEditable())
			return true;
		
		// An empty or blank value passes when checkValid is off, and checkValid fields with
		// relation LS, RD or CK pass without any check.
		if( ( !fld.checkValid && (fld.value1 == null || fld.value1.trim().length() == 0) )
			|| (fld.checkValid && ( fld.relation.equals("LS") || fld.relation.equals("RD") || fld.relation.equals("CK") ) ) ) 
			return true;
		
		String[] cause = new String[1];
		int relCode = MrcMethod.getRelationCode(fld.relation);
		// For checkValid fields the format check always uses EQ, because the field's own relation
		// is applied later in checkValidity against conditionValue.
		if(fld.checkValid) {
			relCode = MrcMethod.getRelationCode("EQ");
		}
		
		boolean isOK = true;
		String val = null;
		
		AppField appfld = fld.getAppField();
		
		if( appfld.convertClass != null ) { 
			fld.editError = custFormat.editInput( fld.value1, fld.relation, appfld.convertClass );
		} else if( fld.datatype() == 0 ) { 
			// Trims the stored value in place, so the caller's field keeps the trimmed text.
			fld.value1 = fld.value1.trim();
			if(appfld.useLocale() && !appfld.useCustPattern()) {
				LocaleEditNumber editNum = new LocaleEditNumber();
				// An empty relation is passed as EQ to the locale number check.
				String rls = (fld.relation.length() == 0) ? "EQ" : fld.relation;
				String error = editNum.checkNumber(fld.value1, fld.pattern1, fld.length(), fld.decimalLength(), rls, appfld.localeStr, cause);
				if(error != null) {
					fld.editError = MsgKey.message(error, cause[0], errMsg.getMessages());
					
					// When a locale message source is set, the formatted message is swapped for
					// its translation.
					fld.editError = appfld.localeMsg == null ? fld.editError : TranslationStore.translateTextSearch(fld.editError, appfld.localeStr, appfld.getOrigLibrary());
				}
			} else if( !MrcMethod.checkNumericInput(errMsg, fld.value1, fld.pattern1, fld.length(), fld.decimalLength(), cause, relCode) ) {
				fld.editError = cause[0];
			}
		} else if( fld.datatype() == 1 ) {
			// Only trailing blanks are removed here; leading blanks stay part of the value.
			fld.value1 = MrcMethod.rightTrim(fld.value1);
			if(!appfld.useLocale()) {
				if( !MrcMethod.checkAlphaInput(errMsg, fld.value1, fld.length(), cause, relCode) ) {
					fld.editError = cause[0];
				}
			} else {
				InputFieldEditor edt = InputFieldEditor.instance();
				String errkey = edt.checkAlpha(fld.value1, fld.length(), fld.relation);
				if(errkey != null) fld.editError = appfld.localeMsg == null ? errMsg.getMsg(errkey, errkey, cause[0]) : TranslationStore.translateTextSearch(errkey, appfld.localeStr, appfld.getOrigLibrary());
			}
		} else if(!appfld.useLocale()) {
			if(appfld.datefmt != null && appfld.datefmt.trim().length() > 0) {
				String datePattern = EditDate2.getLocaleDatePattern(appfld.datefmt, appfld);
				String err = EditDate2.editDate(fld.value1, datePattern, fld.relation, fld.datatype(), 0);
				if(err != null) fld.editError = MrcMsg.getMsg(errMsg, err, "Invalid date", null);
			} else {
				boolean dateErrorOk = MrcMethod.checkDatetimeInput(errMsg, fld.value1, fld.pattern1, fld.datatype(), cause, relCode);
				// With validateDateTime off the check still runs but its failure is ignored.
				if( validateDateTime && !dateErrorOk) {
					fld.editError = cause[0] + "(" + fld.pattern1 + ")";
				}
			}
		} else if(appfld.datatype > 19 && appfld.datatype < 27) {
			LocaleEditDate  editLoc = new LocaleEditDate();
			String errkey = editLoc.checkDate(fld.value1, appfld.datatype, appfld.localeStr, fld.relation, cause);
			if(errkey != null) {
				fld.editError = errMsg.getMsg(errkey, errkey, cause[0]);				
				fld.editError = appfld.localeMsg == null ? fld.editError : TranslationStore.translateTextSearch(errkey, appfld.localeStr, appfld.getOrigLibrary());
			}
		}
				
		// An empty message counts as no error, the same as null.
		isOK = fld.editError == null || fld.editError.length() == 0;

		if( isOK && fld.checkValid ) {
			val = fld.value1;
			if( fld.datatype() == 0 ) {
				// Numeric values are normalized before the comparison, and the normalized text is
				// written back into value1 even when the comparison fails.
				val = MntUtil.toNumber(fld.value1);
			}
			isOK = MrcMethod.checkValidity(errMsg, fld.datatype(), "desc not used", val, fld.relation, fld.conditionValue, cause); 
			fld.value1 = val;

			if(!isOK) fld.editError = TranslationStore.translateTextSearch(cause[0], appfld.localeStr, appfld.getOrigLibrary());
		}

		return isOK;
	}	
	
}
