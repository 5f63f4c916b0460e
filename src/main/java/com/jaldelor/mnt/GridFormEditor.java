/*
 * Validates grid records by reusing one list of AppFieldMnt field definitions. editRecord copies a
 * record's values into those fields, runs FormEditor.checkAll, then copies each field error back
 * onto the record and sets hasFormError. For add grids that pass, it also checks for a duplicate
 * key unless duplicates are allowed. Because the field list is shared, value1 and editError hold
 * the last record checked. editRecordsForAdd also checks uploaded file sizes for each upload
 * field.
 */
package com.jaldelor.mnt;

import com.jaldelor.mntsql.DbUpdate;
import com.jaldelor.sqlstmt.SqlStatement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GridFormEditor implements Serializable 
{	
	private static final long serialVersionUID = 1L;
	private FormEditor formEditor;
	private DbUpdate dbUpdate = new DbUpdate();
	
	public GridFormEditor(FormEditor formEditor) { 
		this.formEditor = formEditor;
	}
	
	public void editRecords(PageAttrGrid attrmnt)
	{		
		// The form error flag and page message are reset before the loop; each record can only set
		// the flag again.
		attrmnt.hasFormError = false;
		attrmnt.getAttr().setMessage("");
		
		List<FieldMnt> records = attrmnt.getRecordsForm();
		int n = records.size();
		
		for(int i=0; i<n; i++)
		{	
			FieldMnt fldmnt = records.get(i);
			editRecord(fldmnt, attrmnt);
		}
	}
	
	public void editRecordsForAdd(PageAttrGrid attrmnt)
	{		
		attrmnt.hasFormError = false;
		attrmnt.getAttr().setMessage("");
		
		List<FieldMnt> records = attrmnt.addedRecords();
		int n = records.size();
		
		for(int i=0; i<n; i++)
		{	
			FieldMnt fldmnt = records.get(i);
			editRecord(fldmnt, attrmnt);
		}
		
		// validate file size for added forms.
		if(attrmnt.fileUploader == null) return;
		List<AppFieldMnt> appfields = attrmnt.getAppfieldsMnt();
		int appfieldCount = appfields.size();
		for(int i = 0; i < appfieldCount; i++)
		{
			AppFieldMnt appfldm = appfields.get(i);
			
			if (!appfldm.isEditable()) continue;
			boolean uploadFld = appfldm.getAppField().isUploadField();

			if(uploadFld)
			{
				String name = appfldm.name();
				List<Long> msgRows = new ArrayList<Long>();
				// msgRows is read by record position, so it must hold an entry for each added
				// record; a positive entry marks that row's file as too big.
				boolean sizeOk = attrmnt.fileUploader.checkFileSize2(name, msgRows);
				if(!sizeOk)
				{
					int recordCount = records.size();
					for(int k = 0; k < recordCount; k++)
					{
						long size = msgRows.get(k).longValue();
						if(size > 0)
						{
							FieldMnt fldmnt = records.get(k);
							String value1 = fldmnt.fldValue(name);
							appfldm.editError = value1 + " size must < " + attrmnt.fileUploader.getMaxUploadSize() + "Mb";
							fldmnt.setMsg(name, appfldm.editError);
							attrmnt.hasFormError = true;
						}
					
					}
				}
			}
		}
	}
	
	public void editRecord(FieldMnt fldmnt, PageAttrGrid attrmnt)
	{
		List<AppFieldMnt> appfields  = attrmnt.getAppfieldsMnt();
		int n = appfields.size();
		
		for(int i=0; i<n; i++)
		{	
			AppFieldMnt appfldm = appfields.get(i);
			if ( !appfldm.isEditable() )
				continue;
			String name = appfldm.nameAlias();
			// Values are read by alias, but setError writes messages under name().
			appfldm.value1  = fldmnt.fldValue(name);

			// Cleared because FormEditor decides pass or fail from what is left in editError.
			appfldm.editError = null;
			if ( attrmnt.getAttr().localeMsg != null )
			{
				appfldm.getAppField().localeMsg = attrmnt.getAttr().localeMsg;
			}
		}
		// The boolean result is not used; errors are gathered from editError by setError.
		formEditor.checkAll(appfields, attrmnt.mrcMsg);
		
		boolean hasError = setError(fldmnt, attrmnt, appfields);
		
		if ( hasError )
			return;
		
		// Duplicate checks run only for add grids whose app config does not allow duplicates, and
		// only after the record is free of field errors.
		if ( !attrmnt.isAddGrid )
			return;
				
		if ( attrmnt.appConfigMnt.allow_dup == 1 )	
			return;
		
		checkDupRow(fldmnt, attrmnt, appfields);
	}
	
	public boolean setError(FieldMnt fldmnt, PageAttrGrid attrmnt, List<AppFieldMnt> appfields)
	{
		boolean hasError = false;
		int n = appfields.size();
		for(int i=0; i<n; i++)
		{	
			AppFieldMnt appfldm = appfields.get(i);
			if (!appfldm.isEditable())
				continue;
			if ( appfldm.editError == null )
				continue;
			String name = appfldm.name();
			fldmnt.setMsg(name, appfldm.editError);
			attrmnt.hasFormError = true;
			hasError = true;
		}
		return hasError;
	}	

	/**
	 * A duplicate-key error is ignored when any key field uses an auto sequence. Otherwise every
	 * key field is highlighted and the SQL error text is shown on the last key field in list
	 * order.
	 */
	protected void checkDupRow(FieldMnt fldm, PageAttrGrid attrmnt, List<AppFieldMnt> appfields)
	{
		int dbtype = ( attrmnt.appConfigMnt.appConfigRet ).dbtype;
		SqlStatement sqlstmt = new SqlStatement(dbtype);
				
		dbUpdate.checkDupKey(attrmnt, sqlstmt);
		
		if ( sqlstmt.error == null )
			return;
		
		boolean keyHasAutoSeq = AppFieldMnt.keyHasAutoseq(appfields);
		
		if ( keyHasAutoSeq )
			return;
		
		attrmnt.hasFormError = true;

		AppFieldMnt lastKey = null;

		int n = appfields.size();
		for(int i=0; i<n; i++)
		{	
			AppFieldMnt appfldm = appfields.get(i);
			if ( appfldm.isKey() )
			{
				String style = " style=\"background: #F2F5A9; color: red\" ";
				fldm.setStyle(appfldm.name(), style);
				lastKey = appfldm;
			}
		}
		if ( lastKey != null )
		{
			fldm.setMsg(lastKey.name(), sqlstmt.error);
		}		
	}
	
	public FormEditor getFormEditor() {
		return formEditor;
	}
}
