/*
 * Validates user-entered values in a list of AppField objects, writes each field's error text into
 * its editError, and reports whether any field failed. The first instance() call creates one
 * shared instance that holds the input-field editor used for alpha, numeric and datetime checks.
 * It also holds a message map, set through setMessage_mnt, which MsgKey uses to turn error keys
 * into text. check() picks one edit per field: a custom converter class first, otherwise an edit
 * chosen by datatype and by whether the field uses a locale.
 */
package com.jaldelor.http;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.model.AppField;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FormEditorRet implements IFormEditor, Serializable
{
	/**
	 * Used when a field names a convertClass; that check takes priority over every datatype check.
	 */
	CustomFormat custFormat = new CustomFormatRet();

    private static IFormEditor uniqueInstance;
    private IInputFieldEditor _fieldEditor;
    private Map messages_mnt;

    /**
     * Creates the shared instance on first use. The editor passed on later calls is ignored, so
     * every caller shares the first editor and the message map set on it.
     */
    public static IFormEditor instance(IInputFieldEditor editor)
    {
        if (uniqueInstance == null)
            uniqueInstance = new FormEditorRet(editor);
        return uniqueInstance;
    }

    private FormEditorRet(IInputFieldEditor editor)
    {
        _fieldEditor = editor;
    }
    
    private FormEditorRet() { }

    /**
     * Key fields are not checked here; always returns false.
     */
    @Override
    public boolean checkKeys(List appfields)
    {
    	return false;
    }

    /**
     * Edits every field that has a value and returns true if any field has an error.
     */
    @Override
    public boolean check(List appfields)
    {
        AppField fld;
        boolean hasError = false;
        Iterator iter = appfields.iterator();
        while( iter.hasNext())
        {
            fld =(AppField) iter.next();
            // Blank or whitespace-only values are not edited and do not count toward the result.
            if (fld.val_ == null || fld.val_.trim().length() == 0)
            	continue;
            // One-element holder that the locale number and date checkers can fill with extra
            // detail for the message; on the alpha path it stays null.
            String[] cause = new String[1];
            if(fld.convertClass != null) {
            	// The converter's result becomes editError as is, with null meaning the value
            	// passed.
            	fld.editError = custFormat.editInput(fld.val_, fld.rls_, fld.convertClass);
            	
            } else if (fld.datatype == 1) {
                // The check returns an error key rather than text. The key is turned into message
                // text with messages_mnt and translated when the field carries a locale message.
                String errkey = _fieldEditor.checkAlpha(fld.val_, fld.length, fld.rls_);
                if(errkey != null) {
                    
                        fld.editError = MsgKey.message(errkey, cause[0], messages_mnt);
                        if (fld.localeMsg != null)
                        {
                        	fld.editError = TranslationStore.translateTextSearch(fld.editError, fld.localeStr,
                                fld.getOrigLibrary());
                        }
                }
            } 
            else if(fld.datatype == 0) {
                int len = fld.length;
                int dec = fld.decimalLength;
                // Locale-aware editing applies only when the field uses a locale without its own
                // custom pattern; otherwise the plain numeric check's result is stored directly.
                if(fld.useLocale() && !fld.useCustPattern()) {
                    LocaleEditNumber editNum = new LocaleEditNumber();
                    String error = editNum.checkNumber(fld.val_, fld.pattern, len, dec, fld.rls_, fld.localeStr, cause);
                    if(error != null) {
                        fld.editError = MsgKey.message(error, cause[0], messages_mnt);
                        if (fld.localeMsg != null) {
                        	fld.editError = TranslationStore.translateTextSearch(fld.editError, fld.localeStr,
                                fld.getOrigLibrary());
                        }
                    }
                }else {
                    fld.editError = _fieldEditor.checkNumeric( fld.val_,  fld.pattern, len, dec, fld.rls_);
                }
            }
            else {
                // All other datatypes are edited as dates and times. Without a locale, a non-blank
                // datefmt is turned into a pattern by EditDate2; otherwise the generic datetime
                // check is used.
                if (!fld.useLocale()) 
                {
                    // edit date by date format if it is provided
                    if(fld.datefmt != null && fld.datefmt.trim().length() > 0) 
                    {
                        String datePattern = EditDate2.getLocaleDatePattern(fld.datefmt, fld);
                        fld.editError = EditDate2.editDate(fld.val_, datePattern, fld.rls_, fld.datatype, 0);
                    }
                    else 
                    {
                        fld.editError   = _fieldEditor.checkDatetime(fld.val_, fld.datatype, fld.rls_);
                    }
                }
                //use Locale to edit this field
                else 
                {
                    // With a locale, only datatypes 20 through 26 are edited; other datatypes
                    // leave editError as it was.
                    if (fld.datatype > 19 && fld.datatype < 27) {
                    	LocaleEditDate editLoc = new LocaleEditDate();
	                    String errkey = editLoc.checkDate( fld.val_, fld.datatype, fld.localeStr, fld.rls_, cause);
	                    if(errkey != null) {
	                        fld.editError = MsgKey.message(errkey, cause[0], messages_mnt);
	                        if (fld.localeMsg != null) {
	                        	fld.editError = TranslationStore.translateTextSearch(fld.editError, fld.localeStr,
	                                fld.getOrigLibrary());
	                        }
	                    }
                    }
                }
            }
            // One field with an error marks the whole list, but the loop continues so every field
            // gets its own editError.
            if(fld.editError != null) {
                hasError = true; 
            }
        }
        return  hasError;
    }

	@Override
	public Map getMessage_mnt() {
		return messages_mnt;
	}

	@Override
	public void setMessage_mnt(Map messages) {
		messages_mnt = messages;
	}

}
