/*
 * Renumbers a maintained table's sort column and writes back each row whose value changed.
 * doUpdate first copies the database date, time and timestamp patterns onto every field. It then
 * gathers each record's sort value, sorts the values, and hands out the sorted or freshly
 * generated numbers in record order. Each changed row passes through setFormValue, which loads the
 * key and new sort value into the shared field definitions, and then through updateRow, which
 * builds and runs the update; the first error stops the loop.
 */
package com.jaldelor.mnt;

import com.jaldelor.language.TranslationStore;
import com.jaldelor.mntsql.DbUpdate;
import com.jaldelor.mntsql.SqlBuilderSort;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.sqlstmt.dmsql.ChangeForPound;
import com.jaldelor.util.Utils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SortableProcess {

	private static final Logger log = LogManager.getLogger(SortableProcess.class);
	private DbUpdate dbUpdate = new DbUpdate();

	public void doUpdate(HttpServletRequest request, List records, PageAttrGrid attrmnt) {
		List appfldsmnt = attrmnt.getAppfieldsMnt();
		int m = appfldsmnt.size();

		for (int i = 0; i < m; i++) {
			AppFieldMnt appfldmnt = (AppFieldMnt) appfldsmnt.get(i);
			AppField fld = appfldmnt.getAppField();

			// set database pattern
			String pattern1 = attrmnt.appConfigMnt.dBDatePattern; 
			fld.dBDatePattern = pattern1;

			String pattern2 = attrmnt.appConfigMnt.dBTimestampPattern;
			fld.dBTimestampPattern = pattern2;

			fld.dBTimePattern = attrmnt.appConfigMnt.dBTimePattern;

		}

		// (1) create a list of sort value (integer)
		// (2) sort the list
		// (3) set the sort value to the records in order

		List sortColumn = new ArrayList();
		int n = records.size();
		for (int i = 0; i < n; i++) {
			FieldMnt fldm = (FieldMnt) records.get(i);
			String value = getResortColumnVal(fldm, attrmnt);

			// A missing sort field, or a record with no sort value, aborts the whole update before
			// any row is written.
			if (value == null) {
				String msg = "Please specify sort column by using user defined code \"S\"";
				if (attrmnt.getAttr().localeMsg != null) {
					msg = TranslationStore.translateTextSearch(msg, attrmnt.getAttr().getLocale(),
							attrmnt.getAttr().getOrigLibrary());
				}
				attrmnt.getAttr().setMessage(msg);
				attrmnt.hasFormError = true;
				return;
			}

			String sortVal = MntUtil.toNumber(value);
			sortColumn.add(new Integer(sortVal));
		}

		// New values come from position. Records holding 30, 10, 20 in list order get 10, 20, 30,
		// so every row is rewritten.
		Collections.sort(sortColumn);

		int sortValStart = attrmnt.appConfigMnt.startSeq;
		int sortValInc = 1;
		attrmnt.getRecords();
		int n1 = records.size();

		for (int i = 0; i < n1; i++) {
			// loop all the records
			FieldMnt fldmo = (FieldMnt) records.get(i);

			String valueo = getResortColumnVal(fldmo, attrmnt);
			String values = (Integer) sortColumn.get(i) + "";
			// In unique mode the sorted values are ignored; with startSeq 10 and increment 10,
			// rows get 10, 20, 30 in list order.
			if (attrmnt.appConfigMnt.setUniqueSortValue) {
				values = sortValStart + "";
				sortValStart += attrmnt.appConfigMnt.increment;
			}

			// The comparison is by string, so an original "010" differs from a new "10" and that
			// row is still updated.
			if (valueo != null && values != null && !valueo.equals(values)) {
				log.debug("orig v=" + valueo + ",  sort v=" + values);
				setFormValue(fldmo, values, attrmnt);
				updateRow(fldmo, attrmnt);

				if (attrmnt.hasFormError) {
					return;
				}
			}
		}
	}

	/**
	 * Returns the first field marked with user-defined code "S", looked up by alias, or null when
	 * there is none.
	 */
	protected String getResortColumnVal(FieldMnt fldm, PageAttrGrid attrmnt) {
		String value = null;
		List appfieldsMnt = attrmnt.getAppfieldsMnt();
		int n = appfieldsMnt.size();

		for (int i = 0; i < n; i++) {
			AppFieldMnt appfldm = (AppFieldMnt) appfieldsMnt.get(i);
			String usrdef = appfldm.userDef();

			if (usrdef != null && usrdef.equals("S")) {
				value = fldm.fldValue(appfldm.nameAlias());
				break;
			}
		}

		return value;
	}

	protected void setFormValue(FieldMnt fldm, String values, PageAttrGrid attrmnt) {
		List appfieldsMnt = attrmnt.getAppfieldsMnt();
		int n = appfieldsMnt.size();

		for (int i = 0; i < n; i++) {
			AppFieldMnt appfldm = (AppFieldMnt) appfieldsMnt.get(i);
			String usrdef = appfldm.userDef();

			// Only key fields are filled: value1 takes the row's current value to identify it, and
			// a key field marked "S" also takes value2, the new sort value.
			if (appfldm.isKey()) {
				appfldm.value1 = fldm.fldValue(appfldm.nameAlias());

				if (usrdef != null && usrdef.equals("S")) {
					appfldm.value2 = values;
				}
			}
		}
	}

	protected void updateRow(FieldMnt fldm, PageAttrGrid attrmnt) {
		int dbtype = attrmnt.appConfigMnt.appConfigRet.dbtype;
		SqlStatement sqlstmt = new SqlStatement(dbtype);

		sqlstmt.datasource = attrmnt.appConfigMnt.appConfigRet.sessionDataSource;

		// A blank session data source falls back to the configured data source type.
		if (sqlstmt.datasource == null || sqlstmt.datasource.trim().length() == 0) {
			sqlstmt.datasource = attrmnt.appConfigMnt.appConfigRet.datasourceType;
		}

		sqlstmt.allowDup = true;

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);

		sqlstmt.fileNumber = 1;
		// Builders run in order: the sort update SQL first, then the library-list change, then the
		// pound-sign change for PostgreSQL.
		sqlbuilder.clientSql(new SqlBuilderSort(attrmnt, sqlstmt));

		ChangeForLIBL chagelibl = new ChangeForLIBL(attrmnt.getAttr(), attrmnt.appConfigMnt.appConfigRet.tableNameFmt,
				sqlstmt);
		sqlbuilder.clientSql(chagelibl);

		// database type 8 also needs the work library and the pound sign change
		if (dbtype == Platform.POSTGRESQL) {
			sqlstmt.workLibrary = attrmnt._library;
			ChangeForPound changePound = new ChangeForPound(attrmnt.getAttr(), sqlstmt);
			sqlbuilder.clientSql(changePound);
		}

		String sesLib = attrmnt.getAttr().sessionLib;
		Utils.checkSessionLib(sqlstmt, sesLib, attrmnt._library);

		Utils.checkSeparateUpdateLib(sqlstmt, attrmnt.appConfigMnt.libForUpdate, attrmnt._library);

		dbUpdate.update(attrmnt, sqlstmt);

		// A database error is copied into the page message and flags the form, which makes
		// doUpdate stop.
		if (sqlstmt.error != null) {
			attrmnt.hasFormError = true;
			attrmnt.getAttr().setMessage(sqlstmt.error);
		}
	}
}
