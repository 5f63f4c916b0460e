/*
 * Builds the INSERT for one table of a maintain-record page, called by a database-specific
 * SqlBuilder through getSql. getSql resolves the target table from the page's SQL file list and
 * sqlstmt.fileNumber, then hands the column list to the primary-file or secondary-file builder.
 * Both builders produce two statements in parallel: a literal one stored in sqlstmt.insertSql,
 * and, when bind variables are enabled, a parameterized one in psql with matching types and
 * values. For secondary files, joinFields copies join-key values from the joined fields so the new
 * row links to its parent.
 */
package com.jaldelor.mntsql;

import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.DbSpecifics;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.sqlstmt.dmsql.utilSql;
import com.dalvalix.util.MrcDataTypes;

import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;

/**
 * Builds a SQL ADD statement of a record.
 */
public class SqlBuilderAdd extends SqlBuilderMnt implements IClientSqlBuilder {

	/**
	 * Shared with DbUpdate: getSql writes insertSql, psql, types and values into this object and
	 * returns the same instance.
	 */
	private SqlStatement sqlstmt;

	/**
	 * Constructor.
	 * @param attrmnt PageAttrGrid instance
	 * @param sqlstmt an instance of SqlStatement
	 */
	public SqlBuilderAdd(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
		super(attrmnt);
		this.sqlstmt = sqlstmt;
	}

	/**
	 * Returns an instance of SqlStatement containing the prepared sql statement
	 * for adding a record to database.
	 * 
	 * @see com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder#getSql(com.jaldelor.sqlstmt.dmsql.DbSpecifics)
	 */
	@Override
	public SqlStatement getSql(DbSpecifics dbSpecifics) {
		
		int dbtype = dbSpecifics.getDbtype();
		String leftChar = dbSpecifics.getLeftChar();
		String rightChar = dbSpecifics.getRightChar();
		leftChar = checkRemoveQuotes(leftChar);
		rightChar = checkRemoveQuotes(rightChar);
		String dbo = dbSpecifics.getDbo();
		
		String sql = "INSERT INTO ";
		List<String> sqlFiles = attrmnt.getAttr().sqlFiles();
		sqlFiles = check4Interface(sqlFiles); // if interface changes file name, need to replace it
		// fileNumber counts from 1, so file 1 is sqlFiles[0]; a fileNumber beyond the list throws
		// IndexOutOfBoundsException.
		int index = sqlstmt.fileNumber - 1;
		String sqlfile = sqlFiles.get(index);
		if (dbtype == Platform.ADVANTAGE) { // drop the " Tnn" correlation suffix
			// Cuts at the first " T", for example "LIB.ORDERS T01" becomes "LIB.ORDERS". A name
			// starting with " T" (pos 0) is left as is.
			int pos = sqlfile.indexOf(" T");
			if (pos>0)
				sqlfile = sqlfile.substring(0,pos);
		}
		String file = utilSql.quoteMntFile1("" + sqlfile, leftChar, rightChar, dbo);
		
		int tableFmt =  attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
		if (tableFmt==1) { //remove library name from the beginning
			// Drops everything up to and including the first dot of the quoted name, leaving only
			// the table part.
			int pos = file.indexOf(".");
			if (pos > 0)
				file = file.substring(pos + 1);
		}	
		sql += file + " (";
		List<AppFieldMnt> appfieldsmnt = attrmnt.getAppfieldsMnt();
		String sql0="";
		// File 1 takes the primary path, which reads the page's own fields. Any other number also
		// copies join keys from the parent.
		if (sqlstmt.fileNumber == 1) {
			sql0 = sqlForPrimaryFile(appfieldsmnt, sql, dbSpecifics);
		}else {
			sql0 = sqlForSecondaryFile(appfieldsmnt, sql, dbSpecifics, sqlstmt.fileNumber);
		}
		
		// insertSql always holds the literal statement, even when bind variables are on.
		sqlstmt.insertSql = sql0;
		return sqlstmt;
	}

	/**
	 * Returns a prepared sql statement for adding a record for primary file.
	 * 
	 * @param appfieldsmnt  A list of AppField(Mnt) instances.
	 * @param sql A string sql statement: INSERT INTO .. prefix.
	 * @param dbSpecifics Database specifics: database type and column quote characters.
	 * @return A string sql statement.
	 */
	String sqlForPrimaryFile(List<AppFieldMnt> appfieldsmnt, String sql, DbSpecifics dbSpecifics) {
		
		int dbtype = dbSpecifics.getDbtype();
		String leftChar = dbSpecifics.getLeftChar();
		String rightChar = dbSpecifics.getRightChar();
		leftChar = checkRemoveQuotes(leftChar);
		rightChar = checkRemoveQuotes(rightChar);
		
		String insertNames = "";
		String insertValues = "";

		// for bind variables: values = ?
		String names = "";
		String questions = "";
		// for bind variables: buid values array
		List<Object> values = new ArrayList<Object>();
		// for bind variables: build datatype array
		List<Integer> types = new ArrayList<Integer>();
		
		int useBind = attrmnt.appConfigMnt.appConfigRet.use_bind_variable;

		String auditAction = attrmnt.getAuditAction();
		// Normalised so that, for example, " upd" becomes "UPD" and matches the "U" branch below;
		// null becomes empty.
		auditAction = (auditAction == null) ? "" : auditAction.trim().toUpperCase();

		int n = appfieldsmnt.size();
		for (int i = 0; i < n; i++) {
			AppFieldMnt appfld = appfieldsmnt.get(i);
			String desc0 = appfld.desc();

			// Fields of other joined tables are skipped. Of the rest, only editable fields or
			// audit fields can become columns.
			if (appfld.fileNumber() != 1) // its sqljoin includes other file as primary file, skip it
				continue;
			if (appfld.isEditable() || appfld.isAuditField()) {
				
				boolean doAudit = false; 
				// Audit columns are picked by markers in their description. Action A takes ADD,
				// MDF or ACTION; U and D take CHG, MDF or ACTION; an empty action behaves like A.
				// For example, with action "UPD", a field described "CHGUSR" is written and
				// "ADDUSR" is not.
				if (appfld.isAuditField()) {
					if (! auditAction.equals("")) {
						if (auditAction.startsWith("A") && (desc0.indexOf("ADD")>=0 || desc0.indexOf("MDF")>=0 || desc0.indexOf("ACTION")>=0)) {
							doAudit = true;
						}
						else if (auditAction.startsWith("U") && (desc0.indexOf("CHG")>=0 || desc0.indexOf("MDF")>=0 || desc0.indexOf("ACTION")>=0)) {
							doAudit = true;
						}
						else if (auditAction.startsWith("D") && (desc0.indexOf("CHG")>=0 || desc0.indexOf("MDF")>=0 || desc0.indexOf("ACTION")>=0)) {
							doAudit = true;
						}
					}
					else if (desc0.indexOf("ADD")>=0 || desc0.indexOf("MDF")>=0 || desc0.indexOf("ACTION")>=0) {
						doAudit = true;
					}
				}
				
				// Dynamic audit fields are always written, whatever the action.
				if (appfld.isAuditField() == false || doAudit == true || appfld.isDynamicAuditField()) {
					String colName = leftChar + appfld.name() + rightChar;
					String quote = (appfld.datatype() == 0 || appfld.datatype() == 50) ? "" : "'";
					insertNames += colName + ",";

					String fvalue = appfld.value1;
					// The bumped sequence is saved back into value1 before formatting, so the page
					// sees the number that was inserted.
					fvalue = bumpAutoseq(appfld, fvalue);
					appfld.value1 = fvalue;
					// Value pipeline order: fixValue0, optional upper-casing, rightJust, then
					// customFormat.
					fvalue = fixValue0(appfld, appfld.value1, dbtype, useBind);
					if (appfld.upperCase)
						fvalue = fvalue.toUpperCase();
					fvalue = rightJust(appfld.datatype(), fvalue, desc0, appfld.length());
					fvalue = customFormat(fvalue, appfld.getAppField());

					String qvalue = quote + fvalue + quote;
					boolean hasValue = true;
					// An empty value of a real date, TIMESTAMP or types 30..37 becomes unquoted
					// DEFAULT (NULL on PROGRESS). It is left out of the bind lists so the database
					// supplies it.
					if (fvalue.equals("")) {
						int datatype = appfld.datatype();
						// empty date, 40 and 30..37 types get the column default
						if (MrcDataTypes.isRealDate(datatype) 
								|| (datatype == MrcDataTypes.TIMESTAMP) 
								|| (datatype >= 30 && datatype <= 37)) {
							hasValue = false;
							quote = "";
							fvalue = "DEFAULT";
							if (dbtype == Platform.PROGRESS) {
								fvalue = "NULL";
							}
							qvalue = quote + fvalue + quote;
						}
					}

					// A nullable field flagged null gets a literal null, but only in the literal
					// statement; the bind values still receive fvalue.
					if (appfld.getAppField().isAllowNulls() && appfld.getAppField().isNull()) {
						qvalue = "null";
					}
					
					insertValues += qvalue + ",";

					// The bind names, question marks and values grow together, keeping the count
					// of ? equal to the count of values.
					if (hasValue) {
						questions += "?,";
						names += colName + ",";
						setTypeValue(appfld, fvalue, types, values);
					}
				}
			}
		}
		// Each list drops its trailing comma. If no column qualified, substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		insertValues = insertValues.substring(0, insertValues.length() - 1);
		insertNames = insertNames.substring(0, insertNames.length() - 1);
		
		names = names.substring(0, names.length() - 1);
		questions = questions.substring(0, questions.length() - 1);	
		
		String insertStmt = sql + insertNames + ") VALUES(" + insertValues + ")";
		// Only a setting of exactly 1 fills psql, types and values; otherwise they keep whatever
		// the SqlStatement already held.
		if (useBind==1) {
			String bindVar = sql + names + ") VALUES(" + questions + ")";
			// one question mark with one value
			sqlstmt.psql = bindVar;
			sqlstmt.setTypes(types);
			sqlstmt.values = values.toArray();
		}
		
		return insertStmt;
	}
	
	/**
	 * Non-sequence fields pass through unchanged. For a sequence field, a null or empty value
	 * starts from "0" before MntUtil produces the next number.
	 */
	protected String bumpAutoseq(AppFieldMnt appfld, String fvalue) {
		if (appfld.isAutoseqField() == false)
			return fvalue;
		fvalue = (fvalue == null || fvalue.isEmpty())  ? "0" : fvalue;
		fvalue = MntUtil.bumpAutoseq(this.attrmnt, appfld, fvalue);
		return fvalue;
	}

	/**
	 * Returns a prepared sql statement for adding a record for secondary file.
	 * 
	 * @param appfieldsmnt  A list of AppField(Mnt) instances.
	 * @param sql A string sql statement: INSERT INTO .. prefix.
	 * @param dbSpecifics Database specifics: database type and column quote characters.
	 * @param filenum Integer table file number starting one.
	 * @return A string sql statement.
	 */
	String sqlForSecondaryFile(List appfieldsmnt, String sql, DbSpecifics dbSpecifics, int filenum) {
		
		int dbtype = dbSpecifics.getDbtype();
		String leftChar = dbSpecifics.getLeftChar();
		String rightChar = dbSpecifics.getRightChar();
		leftChar = checkRemoveQuotes(leftChar);
		rightChar = checkRemoveQuotes(rightChar);
				
		String insertNames = "";
		String insertValues = "";
		// for bind variables: values = ?
		String names = "";
		String questions = "";
		// for bind variables: buid values array
		List<Object> values = new ArrayList<Object>();
		// for bind variables: build datatype array
		List<Integer> types = new ArrayList<Integer>();
		
		int useBind = attrmnt.appConfigMnt.appConfigRet.use_bind_variable;
		
		int n = appfieldsmnt.size();
		for (int i = 0; i < n; i++) {
			AppFieldMnt appfld = (AppFieldMnt) appfieldsmnt.get(i);
			String desc0 = appfld.desc();
			// Unlike the primary file, only datatype 0 is left unquoted here.
			String colName = leftChar + appfld.name() + rightChar;
			String quote = (appfld.datatype() != 0) ? "'" : "";

			String fvalue = appfld.value1;
			fvalue = fixValue0(appfld, appfld.value1, dbtype, useBind);
			
			// Non-null only when the field appears on the left of an equality in this file's join
			// condition.
			String[] nameValue = this.joinFields(dbSpecifics, filenum, appfld);
			
			if (nameValue != null) {
				String name = nameValue[0];
				// there is primary file field in value part, use this value , field name is not
				// in file part
				if (!("," + insertNames).contains("," + leftChar + name + rightChar + ",")) {
					insertNames += leftChar + name + rightChar + ",";
					insertValues += nameValue[1] + ",";

					questions += "?,";
					names += leftChar + name + rightChar + ",";
					// The quotes joinFields added are stripped before binding, so the bound value
					// matches the literal one without its quotes.
					String fvalue0 = nameValue[1];
					fvalue0 = org.apache.commons.lang.StringUtils.stripStart(fvalue0, "'");
					fvalue0 = org.apache.commons.lang.StringUtils.stripEnd(fvalue0, "'");
					setTypeValue(appfld, fvalue0, types, values);
				}
			} else if (appfld.fileNumber() == filenum && appfld.isEditable()) {
				if (!appfld.isAuditField() || desc0.indexOf("ADD") >= 0) {
					insertNames += colName + ",";
					if (appfld.upperCase)
						fvalue = fvalue.toUpperCase();
					fvalue = rightJust(appfld.datatype(), fvalue, desc0, appfld.length());
					// Here the sequence is bumped after right-justification and is not saved back
					// to value1, unlike the primary path.
					if (appfld.isAutoseqField()) {
						fvalue = MntUtil.bumpAutoseq(this.attrmnt, appfld, fvalue);
					}
					String qvalue = quote + fvalue + quote;
					boolean hasValue = true;
					if (fvalue.equals("")) {
						int datatype = appfld.datatype();
						// empty date, 40 and 30..37 types get the column default
						if (MrcDataTypes.isRealDate(datatype) 
								|| (datatype == MrcDataTypes.TIMESTAMP) 
								|| (datatype >= 30 && datatype <= 37)) {
							hasValue = false;
							quote = "";
							fvalue = "DEFAULT";
							if (dbtype == Platform.PROGRESS) {
								fvalue = "NULL";
							}
							qvalue = quote + fvalue + quote;
						}
					}

					insertValues += qvalue + ",";

					if (hasValue) {
						questions += "?,";
						names += colName + ",";
						setTypeValue(appfld, fvalue, types, values);
					}

				}
			}
		}
		// Same trailing-comma trimming as the primary path, with the same exception when no column
		// was collected.
		insertValues = insertValues.substring(0, insertValues.length() - 1);
		insertNames = insertNames.substring(0, insertNames.length() - 1);
		String insertStmt = sql + insertNames + ") VALUES(" + insertValues + ")";
		
		names = names.substring(0, names.length() - 1);
		questions = questions.substring(0, questions.length() - 1);	
		if (useBind==1) {
			String bindVar = sql + names + ") VALUES(" + questions + ")";
			// one question mark with one value
			sqlstmt.psql = bindVar;
			sqlstmt.setTypes(types);
			sqlstmt.values = values.toArray();
		}
		
		return insertStmt;
	}

	/**
	 * Returns an array with original field and field value for field that has an SQLJOIN. 
	 * The array looks like this: original field name, field value.
	 * @param dbSpecifics
	 * @param fileNumberS Integer file number starting 1.
	 * @param appfld AppFieldMnt instance.
	 * @return A String array.
	 */
	public String[] joinFields(DbSpecifics dbSpecifics, int fileNumberS, AppFieldMnt appfld) {
		int dbtype = dbSpecifics.getDbtype();

		// With no join conditions there is nothing to copy, so the field is treated as an ordinary
		// column.
		String[] sqljoins = attrmnt.getAttr().sqlJoins();
		if (sqljoins == null || sqljoins.length == 0)
			return null;
		String joinCol = null;
		int fileNumber = appfld.fileNumber();
		// Builds the table alias with a two-digit number, so file 3 gives "T03" and field CUSTNO
		// gives "T03.CUSTNO".
		String fileid = (fileNumber > 9 ? "" + fileNumber : "0" + fileNumber);
		fileid = "T" + fileid;
		// fld prefix to check if found ON join statement
		String fld = fileid + "." + appfld.name();

		// Join conditions start with file 2 at index 0, so fileNumberS must be at least 2.
		String onStr = sqljoins[fileNumberS - 2];

		// fld prefix to check if found ON join statement
		String searchWithEquals = fld + "=";
		if (onStr.indexOf(searchWithEquals) < 0)
			return null;
		
		String[] nameValue = new String[2];
		// Each AND part is tested with its spaces removed. The last part starting with the field's
		// alias wins. If none starts with it, both array entries stay null.
		String[] ons = onStr.split(" AND ");
		int useBind = attrmnt.appConfigMnt.appConfigRet.use_bind_variable;
		for (int i = 0; i < ons.length; i++) {
			String joinstr = ons[i]; // ST01.STSECNO=ST02.STSECNO
			String searchJoin = StringUtils.replace(joinstr, " ", "");
			
			// fld prefix to check if found ON join statement
			String searchFld = fld + "=";
			if (searchJoin.indexOf(searchFld) == 0) {
				int pos = joinstr.indexOf("=");
				if (pos < 0)
					return null;
				// Skips the "=" and the next four characters, so "T03.CUSTNO=T01.CUSTNO" yields
				// "T01.CUSTNO" minus its prefix, leaving "CUSTNO" before originalName is applied.
				String fld1 = joinstr.substring(pos + 5).trim();
				fld1 = AppField.originalName(fld1);
				nameValue[0] = fld1;
				
				// The value is taken from the field found by this field's alias in the page list,
				// formatted with fixValue0 and right-justified using this field's type and length.
				AppFieldMnt appfld1 = AppFieldMnt.fieldFromList(appfld.nameAlias(), attrmnt.getAppfieldsMnt());
				String fvalue = appfld1.value1;
				fvalue = fixValue0(appfld1, appfld1.value1, dbtype, useBind);
				String desc0 = appfld.desc();
				fvalue = rightJust(appfld.datatype(), fvalue, desc0, appfld.length());
				// Quoting follows the looked-up field's datatype, with 0 left unquoted.
				String quote = (appfld1.datatype() != 0) ? "'" : "";
				nameValue[1] = quote + fvalue + quote;
			}

		}
		return nameValue;
	}

}
