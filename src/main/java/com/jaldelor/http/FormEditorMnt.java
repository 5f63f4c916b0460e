package com.jaldelor.http;

import com.jaldelor.model.AppField;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FormEditorMnt implements IFormEditor 
{

	public FormEditorMnt() {
	}

	/**
	 * check keys
	 * @param appfields
	 * @return true if error
	 */
	@Override
	public boolean checkKeys(List appfields) {
	
		// check for blank keys
		boolean hasError = false;
		// A field with a key fails when its value is null, empty or only whitespace. The loop
		// visits every field, so all blank keys are flagged, and every other field ends with an
		// empty error.
		Iterator iter = appfields.iterator();
		while(iter.hasNext()) {
			AppField fld = (AppField)iter.next();
			fld.editError = "";   // set it to blank first
			if (fld.key != null) {
				if ((fld.value == null) || (fld.value.trim().length() == 0)) {
					fld.editError = "key-cannot-blank";
					hasError = true;
				}
			}
		}
		
		
		return hasError;
	}
	
	/**
	 * check the field values
	 * @param appfields
	 * @return true if error
	 */
	@Override
	public boolean check(List appfields) {
		
		Iterator iter = appfields.iterator();
		while(iter.hasNext()) {
			AppField fld = (AppField)iter.next();
            fld.editError = "";   // set it to blank first
		}
		return false;
	}
	    
    @Override
    public Map getMessage_mnt() 
    {
        return null;
    }

    @Override
    public void setMessage_mnt(Map messages) 
    {
    }
	
}
