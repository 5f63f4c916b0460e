/*
 * Applies a grid page's insert, update, delete and copy actions to the database one submitted
 * record at a time. Each do-method copies a record's values into the page's field definitions
 * through setFormValue or setFormValue2, then calls insertRow, updateRow or deleteRow. Those build
 * a SqlStatement for the session or configured data source and run it through the shared DbUpdate.
 * The page object carries state between the steps: field values, SQL files, debug text, the
 * message and hasFormError, which ends each record loop once set. The "2" variants also gather
 * upload file names and locations and write the files after the loop.
 */
package com.jaldelor.mnt;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt_upload.UploadUtil;
import com.jaldelor.mntsql.DbUpdate;
import com.jaldelor.mntsql.SqlBuilderAutoseq;
import com.jaldelor.mntsql.SqlBuilderDelete;
import com.jaldelor.mntsql.SqlBuilderUpdate;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.SqlUtil;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.sqlstmt.dmsql.ChangeForPound;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.util.Utils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Hashtable;
import java.util.List;
import mrc.common.Platform;

public class GridProcess {
	/**
	 * One DbUpdate serves every row call; updateRow and deleteRow read its getSqlUsed right after
	 * each call, so the debug text shows the statement just run.
	 */
	private DbUpdate dbUpdate = new DbUpdate();

	/**
	 * Resets the debug text to a header, then inserts each record in list order; elements are cast
	 * to FieldMnt, so another element type fails with ClassCastException. It does no autoseq,
	 * upload or skipDbActions handling.
	 */
	public void doInsert(HttpServletRequest request,
			List records, PageAttrGrid attrmnt) {
		String debugInfo =" &nbsp; SQL strings for inserting records: ";
		attrmnt.getAttr().setDebugInfo(debugInfo);
		
		int n = records.size();		
		for (int i=0; i<n; i++) {
			FieldMnt fldm = (FieldMnt)records.get(i);
			setFormValue(fldm, attrmnt);
			insertRow(fldm,attrmnt);
			if (attrmnt.hasFormError) break;
		}
	}
	
	public void doInsert2(HttpServletRequest request, 
			List<FieldMnt> records, PageAttrGrid attrmnt) {
		String debugInfo =" &nbsp; SQL strings for inserting records: ";
		attrmnt.getAttr().setDebugInfo(debugInfo);

		// upload processing part
		Hashtable<String, String> renamed = new Hashtable<String, String>(); 
		// When a key field is autoseq, the autoseq builder runs once before any row, using the
		// session data source's type if one is set, else the configured dbtype.
		boolean hasAutoseq = AppFieldMnt.keyHasAutoseq(attrmnt.getAppfieldsMnt());
		if (hasAutoseq) {
			int dbtype = attrmnt.appConfigMnt.appConfigRet.dbtype;
			if (attrmnt.getAttr().sessionDataSource != null) {
				String sessionDatasource = attrmnt.getAttr().sessionDataSource;
				dbtype = DbTypes.dbType(sessionDatasource);
			}
			SqlStatement sqlstmt = new SqlStatement(dbtype);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
			IClientSqlBuilder sqlBuilder = new SqlBuilderAutoseq(attrmnt,sqlstmt);
			sqlbuilder.clientSql(sqlBuilder);
		}
		
		// A skipDbActions value of 1 keeps field and upload processing but leaves out the database
		// insert.
		int skipDB = attrmnt.appConfigMnt.skipDbActions;
		Hashtable<String, String> fileLoc = new Hashtable<String, String>(); 

		int n = records.size();		
		for (int i=0; i<n; i++) {
			FieldMnt fldm = records.get(i);
			setFormValue2(fldm, attrmnt, renamed, fileLoc);
			
			if (skipDB != 1) insertRow(fldm, attrmnt);
			
			// Runs even when the insert was skipped, so the record picks up the autoseq and
			// possibly renamed upload values now held in value1.
			resetAutoseqFields(fldm, attrmnt);   // for autoseq and upload file
			
			if (attrmnt.hasFormError) break;
		}
		
		// for upload file writing
		if (attrmnt.fileUploader != null) {
			// Files are written once, after all rows, from the maps filled by setFormValue2; this
			// also runs when the loop ended on an error.
			attrmnt.fileUploader.writeUploadFile2(renamed, fileLoc);
		}
	}

	// for writing updated record to session after autoseq field change
	// also for writing updated upload file info to session
	public void resetAutoseqFields(FieldMnt fldm, PageAttrGrid attrmnt) {
		List<AppFieldMnt> fields = attrmnt.getAppfieldsMnt();
		for (AppFieldMnt field : fields) {
			// Setting both the value and the original copy makes these fields look unchanged in
			// the record afterwards.
			if (field.isAutoseqField() || field.getAppField().isUploadField()) {
				String value = field.value1;
				fldm.setValue(field.nameAlias(), value);
				fldm.setValue_o(field.nameAlias(), value);
			}
			
			// for auto _id
			if (field.isAutoId()) {
				attrmnt.getGeneratedId();
			}
			
		}
	}
	
	/**
	 * Copies one record into value1 of each non-audit field, in field-list order. fldValues grows
	 * as the loop runs, so checkUploadLocation only sees fields listed before the upload field.
	 * Both maps are keyed by the submitted file name, so a later record with the same name
	 * overwrites the earlier entry. Example: with auto-rename 1, if checkFile returns b.txt for
	 * a.txt, renamed maps a.txt to b.txt and value1 becomes b.txt.
	 */
	public void setFormValue2(FieldMnt fldm, PageAttrGrid attrmnt, 
			Hashtable<String, String> renamed,
			Hashtable<String,String> fldLocs) {
		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();
		Hashtable<String, String> fldValues = new Hashtable<String, String>(); 
		int n = appfieldsMnt.size();
		for (int i=0; i<n; i++) {
			AppFieldMnt appfldm = appfieldsMnt.get(i);
			// Audit fields are skipped, so their value1 is left as it was.
			if (appfldm.isAuditField()) continue;
			
			String name = appfldm.nameAlias();
			String workflowOverride = appfldm.workflowOverrideValue;
			String fldval = fldm.fldValue(name);
			// A non-null override wins over the record's value, for upload fields as well.
			if (workflowOverride != null) {
				fldval = workflowOverride; // workflow override replaces the form value
				appfldm.value1 = fldval;
			}
			
			if (name != null && fldval != null) {
				fldValues.put(name, fldval); 
			}
			
			// upload file processing
			boolean uploadFld = appfldm.getAppField().isUploadField();
			if (!uploadFld) {
				appfldm.value1 = fldval;
			}
			else {  // upload file field
				// Null or blank upload values skip location and rename handling and are stored as
				// they are; a non-blank value needs fileUploader to be set.
				if (fldval != null && !fldval.trim().equals("")) {
					// fldLocs, renamed info for delayed file writing action
					String loc = attrmnt.fileUploader.getUploadDir();
					loc = UploadUtil.checkUploadLocation(loc, fldValues);
					fldLocs.put(fldval, loc);
					int autoRename = attrmnt.fileUploader.getUpload_auto_rename();
					if (autoRename == 1) {
						String fldval2 = UploadUtil.checkFile(loc, fldval);
						if (!fldval2.equals(fldval)) {
							renamed.put(fldval, fldval2);
							fldval = fldval2;
						}
					}
				}
				appfldm.value1 = fldval;
			}
			// end of upload processing
			
		}
	}
	
	/**
	 * Same per-record loop as doInsert but through updateRow, ending after the first record that
	 * sets hasFormError.
	 */
	public void doUpdate(HttpServletRequest request, 
			List records, PageAttrGrid attrmnt) {
		int n = records.size();		
		for (int i=0; i<n; i++) {
			FieldMnt fldm = (FieldMnt)records.get(i);
			setFormValue(fldm, attrmnt);
			updateRow(fldm,attrmnt);
			if (attrmnt.hasFormError) break;
		}
	}
	
	/**
	 * Update counterpart of doInsert2 without autoseq handling or a debug header; skipDbActions 1
	 * skips updateRow, but uploads are still written after the loop.
	 */
	public void doUpdate2(HttpServletRequest request, List<FieldMnt> records, PageAttrGrid attrmnt) {
		Hashtable<String, String> renamed = new Hashtable<String, String>(); 
		Hashtable<String, String> fileLoc = new Hashtable<String, String>(); 
		int skipDB = attrmnt.appConfigMnt.skipDbActions;
		
		int n = records.size();		
		for (int i=0; i<n; i++) {
			FieldMnt fldm = records.get(i);
			setFormValue2(fldm, attrmnt, renamed, fileLoc);
			if (skipDB != 1) updateRow(fldm, attrmnt);
			if (attrmnt.hasFormError) break;
		}
		
		if (attrmnt.fileUploader != null) {
			attrmnt.fileUploader.writeUploadFile2(renamed, fileLoc);
		}
	}

	/**
	 * Deletes nothing when checkScreenId returns a non-null value. The action_only parameter, 0
	 * when missing, marks a parent-child delete when it is 1, before any row is processed.
	 */
	public void doDelete(HttpServletRequest request,
			List records, PageAttrGrid attrmnt) {
		String screeId = MUtil.checkScreenId(request,attrmnt);
		if (screeId != null){
			return;
		}
		int actionOnly = Util.getRequestParam(request,"action_only",0);
		if (actionOnly == 1){
			attrmnt.setParentChildDelete(true);
		}
		
		int n = records.size();		
		for (int i=0; i<n; i++) {
			FieldMnt fldm = (FieldMnt)records.get(i);
			setFormValue(fldm, attrmnt);
			deleteRow(fldm,attrmnt);
			if (attrmnt.hasFormError) break;
		}
	}

	
	public void setFormValue(FieldMnt fldm, PageAttrGrid attrmnt) {
		int i;
		List appfieldsMnt = attrmnt.getAppfieldsMnt();
		
		int n = appfieldsMnt.size();
		for (i=0; i<n; i++) {
			AppFieldMnt appfldm = (AppFieldMnt)appfieldsMnt.get(i);
			if (appfldm.isAuditField()) continue;
			if (!appfldm.isKey() && !appfldm.isEditable()) {}
			// Every non-audit field, key or not, editable or not, gets the record's value, null
			// included.
			String name = appfldm.nameAlias();
			appfldm.value1 = fldm.fldValue(name);
		}
	}

	/**
	 * Inserts into file 1 first, against the session data source when set. An error there sets
	 * hasFormError and a message, swapped for the configured text when SQL messages are
	 * suppressed, yet the later files are still tried. With act_rule 0 only file 1 is used;
	 * otherwise the first error among files 2..n stops it with the raw SQL message.
	 */
	public void insertRow(FieldMnt fldm,PageAttrGrid attrmnt) {
		String sessionDatasource = attrmnt.appConfigMnt.appConfigRet.datasourceType;
		if (attrmnt.getAttr().sessionDataSource != null) {
			sessionDatasource = attrmnt.getAttr().sessionDataSource;
		}
		int dbtype = DbTypes.dbType(sessionDatasource);
		SqlStatement sqlstmt = new SqlStatement(dbtype);
		sqlstmt.fileNumber = 1;
		String debugInfo = "";
		dBInsert(attrmnt,sqlstmt);
		
		debugInfo = debugInfo + "<br> &nbsp; &nbsp; " + sqlstmt.insertSql;
		if (sqlstmt.error != null) {
			String sqlerr = sqlstmt.error;
			CommonConfig cc = attrmnt.appConfigMnt.commConfig;
			if (cc != null) {
				if (cc.getSuppressSqlMsg() == CommonConfig.SUPPRESS_SQL_MSG_YES){
					sqlerr = cc.getMsgForSqlError();
				}
			}

			attrmnt.hasFormError = true;
			attrmnt.getAttr().setMessage(sqlerr);
		}
		
		if (attrmnt.appConfigMnt.act_rule == 0) {
			attrmnt.getAttr().addDebugInfo(debugInfo);
			return;
		}
		
		List files = attrmnt.getAttr().sqlFiles();
		int n = files.size();		
		// Example: three SQL files give i = 1 and 2, so fileNumber 2 and 3.
		for (int i = 1; i < n; i++) {  // fileNumber = 1 already done above
			sqlstmt.fileNumber = i+1;
			dBInsert(attrmnt,sqlstmt);
			
			debugInfo = debugInfo + "<br> &nbsp; &nbsp; " + sqlstmt.insertSql;
			if (sqlstmt.error != null) {
				attrmnt.hasFormError = true;
				attrmnt.getAttr().setMessage(sqlstmt.error);
				attrmnt.getAttr().addDebugInfo(debugInfo);
				return;
			}
		}
		
		attrmnt.getAttr().addDebugInfo(debugInfo);
	}

	/**
	 * Protected hook so a subclass can change how one insert runs; insertRow calls it once per SQL
	 * file.
	 */
	protected void dBInsert(PageAttrGrid attrmnt,SqlStatement sqlstmt) {
		this.dbUpdate.insert(attrmnt,sqlstmt);
	}

	/**
	 * Uses the session data source and its dbtype when set, else the configured ones. File 1
	 * passes through the update builder, session library, separate update library and interface
	 * checks before running. Any error returns at once, and act_rule 0 limits the work to file 1.
	 * Later files reuse the same SqlStatement with fileNumber raised, adding the LIBL change but
	 * not the separate update library check.
	 */
	protected void updateRow(FieldMnt fldm,PageAttrGrid attrmnt) {
		int dbtype = attrmnt.appConfigMnt.appConfigRet.dbtype;
		String datasourceType = attrmnt.appConfigMnt.appConfigRet.datasourceType;
		if (attrmnt.getAttr().sessionDataSource != null) {
			datasourceType = attrmnt.getAttr().sessionDataSource;
			dbtype = DbTypes.dbType(datasourceType);
		}
		SqlStatement sqlstmt = new SqlStatement(dbtype);
		sqlstmt.workLibrary = attrmnt._library;
		sqlstmt.datasource = datasourceType;

		sqlstmt.allowDup = true;

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
		List files = attrmnt.getAttr().sqlFiles();
		sqlstmt.fileNumber = 1;

		sqlbuilder.clientSql(new SqlBuilderUpdate(attrmnt,sqlstmt));

		String sesLib = attrmnt.getAttr().sessionLib;
		Utils.checkSessionLib(sqlstmt, sesLib, attrmnt._library);
		
		Utils.checkSeparateUpdateLib(sqlstmt,attrmnt.appConfigMnt.libForUpdate,attrmnt._library);
		int tableNameFmt = attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
		SqlUtil.checkForInterface(sqlstmt,attrmnt.getAttr(), tableNameFmt,dbtype);
		
		String debugInfo = "";
		dbUpdate.update(attrmnt,sqlstmt);
		debugInfo = "<br> &nbsp; &nbsp; " + dbUpdate.getSqlUsed();
		attrmnt.getAttr().addDebugInfo(debugInfo);
		if (sqlstmt.error != null) {
			attrmnt.hasFormError = true;
			attrmnt.getAttr().setMessage(sqlstmt.error);
			return;
		}
		
		if (attrmnt.appConfigMnt.act_rule == 0) return;
		
		int n = files.size();		
		for (int i = 1; i < n; i++) {
			sqlstmt.fileNumber = i+1;

			sqlbuilder.clientSql(new SqlBuilderUpdate(attrmnt,sqlstmt));
			
			sesLib = attrmnt.getAttr().sessionLib;
			Utils.checkSessionLib(sqlstmt, sesLib, attrmnt._library);
			
			sqlbuilder.clientSql(new ChangeForLIBL(attrmnt.getAttr(),attrmnt.appConfigMnt.appConfigRet.tableNameFmt,sqlstmt));
			
			tableNameFmt = attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
			SqlUtil.checkForInterface(sqlstmt,attrmnt.getAttr(), tableNameFmt,dbtype);
						
			dbUpdate.update(attrmnt,sqlstmt);
			
			debugInfo = "<br> &nbsp; &nbsp; " + dbUpdate.getSqlUsed();
			attrmnt.getAttr().addDebugInfo(debugInfo);
			if (sqlstmt.error != null) {
				attrmnt.hasFormError = true;
				attrmnt.getAttr().setMessage(sqlstmt.error);
				return;
			}			
		}

	}

	/**
	 * Same shape as updateRow with the delete builder, plus the LIBL change on file 1. Unlike
	 * updateRow, an error sets hasFormError and the message without returning, so with act_rule
	 * other than 0 the remaining files are still deleted, each error replacing the message.
	 */
	protected void deleteRow(FieldMnt fldm,PageAttrGrid attrmnt) {
		
		int dbtype = attrmnt.appConfigMnt.appConfigRet.dbtype;
		String datasourceType = attrmnt.appConfigMnt.appConfigRet.datasourceType;
		if (attrmnt.getAttr().sessionDataSource != null) {
			datasourceType = attrmnt.getAttr().sessionDataSource;
			dbtype = DbTypes.dbType(datasourceType);
		}
		SqlStatement sqlstmt = new SqlStatement(dbtype);
		sqlstmt.datasource = datasourceType;

		sqlstmt.allowDup = true;

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
		List files = attrmnt.getAttr().sqlFiles();
		sqlstmt.fileNumber = 1;
		sqlbuilder.clientSql(new SqlBuilderDelete(attrmnt,sqlstmt));

		String sesLib = attrmnt.getAttr().sessionLib;
		Utils.checkSessionLib(sqlstmt, sesLib, attrmnt._library);

		Utils.checkSeparateUpdateLib(sqlstmt,attrmnt.appConfigMnt.libForUpdate,attrmnt._library);
		sqlbuilder.clientSql(new ChangeForLIBL(attrmnt.getAttr(),attrmnt.appConfigMnt.appConfigRet.tableNameFmt,sqlstmt));
		
		// The pound change is applied only to file 1 on PostgreSQL; later files skip it.
		if (dbtype == Platform.POSTGRESQL) {
			sqlstmt.workLibrary = attrmnt._library;
			sqlbuilder.clientSql(new ChangeForPound(attrmnt.getAttr(),sqlstmt));
		}
		
		
		String debugInfo = "";
		// Clears any earlier message so that only this delete's error, if any, is shown.
		attrmnt.getAttr().setMessage("");
		dbUpdate.delete(attrmnt,sqlstmt);
		debugInfo = "<br> &nbsp; &nbsp; " + dbUpdate.getSqlUsed();
		attrmnt.getAttr().addDebugInfo(debugInfo);
		if (sqlstmt.error != null) {
			attrmnt.hasFormError = true;
			attrmnt.getAttr().setMessage(sqlstmt.error);
		}

		if (attrmnt.appConfigMnt.act_rule == 0) return;

		int n = files.size();		
		for (int i = 1; i < n; i++) {
			sqlstmt.fileNumber = i+1;
			sqlbuilder.clientSql(new SqlBuilderDelete(attrmnt,sqlstmt));

			sesLib = attrmnt.getAttr().sessionLib;
			Utils.checkSessionLib(sqlstmt, sesLib, attrmnt._library);

			sqlbuilder.clientSql(new ChangeForLIBL(attrmnt.getAttr(),attrmnt.appConfigMnt.appConfigRet.tableNameFmt,sqlstmt));
			
			dbUpdate.delete(attrmnt,sqlstmt);
			debugInfo = "<br> &nbsp; &nbsp; " + dbUpdate.getSqlUsed();
			attrmnt.getAttr().addDebugInfo(debugInfo);
			if (sqlstmt.error != null) {
				attrmnt.hasFormError = true;
				attrmnt.getAttr().setMessage(sqlstmt.error);
			}			
		}
	}

	/**
	 * Before inserting each record as a new row, every key field takes the request parameter named
	 * alias plus _cpy when it is non-empty, as both current and original value. Example: key alias
	 * ID with ID_cpy=42 inserts the copy with ID 42. It ignores skipDbActions and autoseq.
	 */
	public void copyAndInsert(HttpServletRequest request, List<FieldMnt> records, PageAttrGrid attrmnt) {
		String debugInfo =" &nbsp; SQL strings for inserting records: ";
		attrmnt.getAttr().setDebugInfo(debugInfo);

		Hashtable<String, String> fileLoc = new Hashtable<String, String>(); 
		Hashtable<String, String> renamed = new Hashtable<String, String>(); 
		
		int n = records.size();
		for (int i=0; i<n; i++) {
			FieldMnt fldm = records.get(i);
			List<AppFieldMnt> fields = attrmnt.getAppfieldsMnt();
			for (AppFieldMnt fld : fields) {
				if (!fld.isKey()) continue;
				String name = fld.nameAlias();
				String name2 = name + "_cpy";
				String value = Util.getRequestParam(request,name2,"");
				if (!value.equals("")){
					fldm.setValue(name, value);
					fldm.setValue_o(name, value);
				}
			}
			setFormValue2(fldm, attrmnt, renamed, fileLoc);
			insertRow(fldm,attrmnt);
			if (attrmnt.hasFormError) break;
		}
		
		// for upload file writing
		if (attrmnt.fileUploader != null) {
			attrmnt.fileUploader.writeUploadFile2(renamed, fileLoc);
		}
		
	}
	
	public DbUpdate getDbUpdate() {
		return dbUpdate;
	}
	
}
