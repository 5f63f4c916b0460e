package com.jaldelor.sqlstmt;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.ApplicationMetadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;

public class SqlStatement implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;
	
	private int dbtype;                        // database type
	
	public String datasource;
	public int fileNumber;
	
	public String select = "";                  // select part of the select sql
	public String from = "";			        // from part of the select sql
	public String where = "";                   // where part of the select sql
	public String whereOrig = "";                // original where part of the select sql
	public String groupby = "";                 // groupby part of the select sql
	public String having = "";                  // having part of the select sql
	public String orderby = "";                 // orderby part of the select sql
	public String forupdate = "";               // for update part of the select sql
	
	public String sqlstmt = "";	    // sql after the fetch size was applied
	
	public String extSql;              // extended select
	public String extSqlChg;           // used instead of extSql when not empty
	public String extSqlChgCount;
	public List<SqlVar> extSqlVars;		    // var in extended select
	
	public boolean caseSensitive;
	public boolean allowDup;
	public boolean skipExtSql;     // true to skip extSql
	public boolean hasInput;       // true if there are input fields
	public boolean storedForOrderby;
	public String error;
	
	public String workLibrary;
	public String insertSql;
	public String updateSql;
	public String deleteSql;
	public int[] types;                 // field types
	
	public boolean isForDropdown;
	public String localeStr;
    public LocaleMsg localeMsg;
	
	private ParseSql parseSql;                   // used to parse sql
	
	private String qtype;
	
	private Visitor visitor;
	public String psql;
	
	public Object[] values;            // list of variables that has values.  e.g. [10, 'iphone']
	
	public List<Object> extValues;
	
	public boolean jsonSQL;
	
	public String finalSQL;
	
	private String selectWhere;
	
	public String sessionLib;
	
	private List<AppField> appfields;
	
	private ApplicationMetadata appMetaInJson;
	
	public boolean useBindVariables;

	public SqlStatement(int dbtype) {
		super();
		this.dbtype = dbtype;
	}

	private SqlStatement() {
		super();
	}

	/**
	 * addParseSql()
	 * add a single ParseSql instance
	 */
	public void addParseSql(ParseSqlPstmt psql) {
		
		// No ParseSql is recorded for the GARTANIA work library or when from names GARTANIA. or MRCX.
		if (workLibrary != null && workLibrary.equals("GARTANIA"))
			return;
		
		if (from.indexOf("GARTANIA.") >= 0)
			return;
	
		if (from.indexOf(" MRCX") >= 0)
			return;
	
		if (qtype != null && !qtype.equals("C")) {
			if (qtype.equals("R")) {
			}
		}

		// Created on first use, so parseSql stays null until something is added.
		if (parseSql == null)
			parseSql = new ParseSql();

		parseSql.addParseSql(psql);
	}

	/**
	 * completeStmt()
	 * construct the select statement according to the structure of databases
	 * @param fetchSize the fetch size
	 * @return String, the select statement
	 */
	@SuppressWarnings("unchecked")
	public String completeStmt(int fetchSize) {
		String sql = "";
		String sqluse = null;

		// Without extended sql the statement is joined from the clause fields, each of which may
		// be replaced by a JSON override. Empty clauses just leave extra spaces.
		if (extSql == null || skipExtSql) {
			sql = selectj() + " " + fromj() + " " + wherej() + " " + groupbyj() + " " + havingj()
					+ " " + orderbyj();
			sql = addFetchSizeAll(fetchSize, sql);
		} else {
			// if extSqlChg is empty, then leave sqluse as the original one.
			sqluse = (extSqlChg == null || extSqlChg.trim().length() == 0 ? extSql
					: extSqlChg);

			if (!hasFetchSize(sqluse) && qtype != null
					&& (qtype.equals("I") || qtype.equals("M"))) {
				sqluse = addFetchSize(fetchSize, sqluse);
			}
			sql = sqluse;

			// extSqlVars must be set whenever extSql is used and not skipped.
			Iterator<SqlVar> iter = extSqlVars.iterator();

			while (iter.hasNext()) {
				SqlStatement.SqlVar var = iter.next();
				// Each placeholder is removed from the sql, so its markers never reach the
				// database.
				sql = Utils.varReplace(sql, var.var, "");

				// Strips the qualifiers T00. through T09. from the order by tail only; the select
				// list and where keep them. replaceAll takes a regular expression, so the dot
				// matches any character.
				if (var.isOrderbyNoQualifier) { // remove table alias qualifier
					int pos = sql.toLowerCase().indexOf(" order by ");
					if (pos > 0) {
						String or = sql.substring(pos);
						for (int i = 0; i < 10; i++) {
							or = or.replaceAll("T0" + i + ".", "");
						}
						sql = sql.substring(0, pos) + or;
					}
				} else if (var.isOrderby) { // apply orderby clause
					sql = addOrderby(sql);
				}
			}
		}
		// finalSQL always holds the last statement built, including the one built by toString.
		finalSQL = sql;
		return sql;
	}

	/**
	 * completeStmtForCTE()
	 * construct the select statement according to the structure of databases
	 * @param fetchSize the fetch size
	 * @return String, the select statement
	 */
	@SuppressWarnings("unchecked")
	public String completeStmtForCTE(int fetchSize) {
		String sql = "";
		String sqluse = null;

		if (extSql == null || skipExtSql) {
			// No order by clause is added here, unlike completeStmt.
			sql = selectj() + " " + fromj() + " " + wherej() + " " + groupbyj() + " " + havingj() ;
			sql = addFetchSizeAll(fetchSize, sql);
		} else {
			// if extSqlChg is empty, then leave sqluse as the original one.
			sqluse = (extSqlChg == null || extSqlChg.trim().length() == 0 ? extSql
					: extSqlChg);

			// Unlike completeStmt, the fetch size is added whatever the query type, even if the
			// sql already limits rows, and order by placeholders get no special handling.
			sql = addFetchSize(fetchSize, sqluse);
			
			Iterator<SqlVar> iter = extSqlVars.iterator();

			while (iter.hasNext()) {
				SqlStatement.SqlVar var = iter.next();
				sql = Utils.varReplace(sql, var.var, "");
			}
		}
		finalSQL = sql;
		return sql;
	}
	public String selectj() {
		return checkJsonOverride(select, "SELECT");
	}

	public String fromj() {
		return checkJsonOverride(from, "FROM");
	}

	public String wherej() {
		return checkJsonOverride(where, "WHERE");
	}

	public String groupbyj() {
		return checkJsonOverride(groupby, "GROUP BY");
	}

	public String orderbyj() {
		return checkJsonOverride(orderby, "ORDER BY");
	}

	public String havingj() {
		return checkJsonOverride(having, "HAVING");
	}

	/**
	 * get from, where, orderby, select from json if set
	 * @param baseValue the value used when no override is set
	 * @param type the clause keyword
	 * @return the clause to use
	 */
	private String checkJsonOverride(String baseValue, String type) {
		// Each non-blank override replaces the whole clause and is prefixed with the keyword, e.g.
		// a where override "a = 1" gives "WHERE a = 1". The override getters must not return null,
		// since trim is called on them.
		if (appMetaInJson != null && appMetaInJson.getAppModel() != null) {
			AppModel appModel = appMetaInJson.getAppModel();
			String str = baseValue;
			if (type.equals("FROM") && !appModel.getOverrideFrom().trim().isEmpty()) {
				str = type + " " + appModel.getOverrideFrom();
			} else if (type.equals("SELECT") && !appModel.getOverrideSelect().trim().isEmpty()) {
				str = type + " " + appModel.getOverrideSelect();	
			} else if (type.equals("ORDER BY") && !appModel.getOverrideOrderby().trim().isEmpty()) {
				str = type + " " + appModel.getOverrideOrderby();
			} else if (type.equals("GROUP BY") && !appModel.getOverrideGroupby().trim().isEmpty()) {
				str = type + " " + appModel.getOverrideGroupby();
			} else if (type.equals("HAVING") && !appModel.getOverrideHaving().trim().isEmpty()) {
				str = type + " " + appModel.getOverrideHaving();
			} else if (type.equals("WHERE") && !appModel.getOverrideWhere().trim().isEmpty()) {
				str = type + " " + appModel.getOverrideWhere();
			}
			return str;
		}
		return baseValue;
	}

	/**
	 * addOrderby()
	 * add the orderby clause to the input select sql
	 * 
	 * @param sql the select sql
	 * @return String, the select statement
	 */
	private String addOrderby(String sql) {
		String s1;

		// An existing order by wins and the stored orderby is not merged in. Database types not
		// listed below get no order by.
		if (sql.toLowerCase().indexOf("order by ") >= 0)
			return sql;

		switch (dbtype) {
		// TOP sits at the front of the statement, so the order by can simply be appended.
		case Platform.MS_SQL_SERVER:
		case Platform.PROGRESS:
			sql += " " + orderby;
			break;
		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
			// ORDER BY must precede FETCH FIRST, so the clause is spliced in ahead of the fetch
			// keyword, trying upper case first.
			if (sql.toLowerCase().indexOf("fetch ") < 0) {
				sql += " " + orderby;
			} else {
				if (sql.indexOf("FETCH ") > 0) {
					s1 = orderby + " FETCH ";
					sql = StringUtils.replace(sql, "FETCH ", s1);
				} else {
					s1 = orderby + " fetch ";
					sql = StringUtils.replace(sql, "fetch ", s1);
				}
			}
			break;
		case Platform.MYSQL:
		case Platform.POSTGRESQL:
			// Likewise ORDER BY must precede LIMIT in MySQL and PostgreSQL.
			if (sql.toLowerCase().indexOf("limit ") < 0) {
				sql += " " + orderby;
			} else {
				if (sql.indexOf("LIMIT ") > 0) {
					s1 = " " + orderby + " LIMIT ";
					sql = StringUtils.replace(sql, " LIMIT ", s1);
				} else {
					s1 = " " + orderby + " limit ";
					sql = StringUtils.replace(sql, " limit ", s1);
				}
			}
			break;
		case Platform.ORACLE_THIN:
			// When the sql carries a rownum wrapper, the ordering is spliced in before ") WHERE
			// ROWNUM", inside the subquery.
			String ss = ") WHERE ROWNUM";
			int pos = sql.toUpperCase().indexOf(ss);
			if (pos < 0) {
				sql += " " + orderby;
			} else {
				s1 = " " + orderby + ss;
				sql = StringUtils.replace(sql, ss, s1);
			}
			break;
		}
		return sql;
	}

	/**
	 * addFetchSize()
	 * apply fetch first n rows based on database type
	 * @param size the fetch size
	 * @param sql the sql
	 * @return String, the select statement
	 */
	private String addFetchSize(int size, String sql) {
		// Size 0 means no limit, and sqlstmt is then left as it was.
		if (size == 0)
			return sql;

		// Database types not listed are returned unchanged, but sqlstmt is still overwritten.
		switch (dbtype) {

		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
		case Platform.SNOWFLAKE:

			sql += " fetch first " + size + " rows only";
			break;
		case Platform.MYSQL:
			sql += " limit " + size;
			break;
		case Platform.POSTGRESQL:
			sql += " LIMIT " + size;
			break;
		default:
			break;
		}
		sqlstmt = sql;
		return sql;
	}

	public boolean hasFetchSize(String sql) {
		boolean hasFetch = false;

		// Case-insensitive substring checks; types not listed always report false.
		switch (dbtype) {

		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
		case Platform.SNOWFLAKE:

			hasFetch = sql.toLowerCase().contains("fetch first ");
			break;
		case Platform.MYSQL:
		case Platform.POSTGRESQL:
			hasFetch = sql.toLowerCase().contains("limit ");
			break;
		case Platform.MS_SQL_SERVER:
			hasFetch = sql.toLowerCase().contains("top ");
			break;
		default:
			break;
		}

		return hasFetch;
	}

	// limits the row count for every supported database type, not only the ones addFetchSize handles
	public String addFetchSizeAll(int size, String sql) {

		// Size 0 behaves as in addFetchSize; unlike it, this also covers the TOP and rownum
		// databases.
		if (size == 0)
			return sql;

		int pos;
		int pos2; // for DISTINCT

		switch (dbtype) {
		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
		case Platform.SNOWFLAKE:
			sql += " fetch first " + size + " rows only";
			break;
		case Platform.MYSQL:
			sql += " limit " + size;
			break;
		case Platform.POSTGRESQL:
			sql += " LIMIT " + size;
			break;
		case Platform.MS_SQL_SERVER:
			// Example: "SELECT DISTINCT a FROM t" with size 10 becomes "SELECT DISTINCT TOP 10 a
			// FROM t". TOP has to follow DISTINCT, so the first SELECT is checked for that form.
			pos2 = sql.toUpperCase().indexOf("SELECT DISTINCT");
			pos = sql.toUpperCase().indexOf("SELECT");
			if (pos2 >= 0 && pos2 == pos)
				sql = sql.substring(0, pos2 + 15) + " TOP " + size
						+ sql.substring(pos2 + 15);
			else {
				sql = sql.substring(0, pos + 6) + " TOP " + size
						+ sql.substring(pos + 6);
			}
			break;
		case Platform.PROGRESS:
			pos = sql.toUpperCase().indexOf("SELECT");
			sql = sql.substring(0, pos + 6) + " TOP " + size + sql.substring(pos + 6);
			break;
		case Platform.ADVANTAGE:
			pos = sql.toUpperCase().indexOf("SELECT");
			sql = sql.substring(0, pos + 6) + " TOP " + size + sql.substring(pos + 6);
			break;
		// Oracle gets a rownum filter. With an ORDER BY present the query is wrapped, e.g. "SELECT
		// * FROM (... ORDER BY a) WHERE rownum <= 10", so the limit applies after sorting.
		// GROUP BY or HAVING is wrapped the same way. Otherwise the condition joins an existing
		// where with "and" or starts one.
		case Platform.ORACLE_THIN:
			pos = sql.toUpperCase().indexOf("WHERE");
			int order = sql.toUpperCase().indexOf("ORDER BY");
			if (order < 0 && sql.toUpperCase().indexOf("GROUP BY") < 0
					&& sql.toUpperCase().indexOf("HAVING") < 0) {
				if (pos < 0) {
					sql += " where rownum <= " + size;
				} else {
					sql += " and rownum <= " + size;
				}
			} else {
				sql = "SELECT * FROM (" + sql + ") WHERE rownum <= " + size;
			}
			break;
		}
		sqlstmt = sql;
		return sql;
	}

	
	public String addFetchSizeWithOffset(int size, int offset, String sql) {
		return addFetchSizeAll(size, sql);
	}
	@Override
	public Object clone() {

		SqlStatement s;
		try {
			// Shallow copy: lists, arrays, parseSql and other references are shared with the
			// original.
			s = (SqlStatement) super.clone();

		} catch (CloneNotSupportedException e) {
			// it should never get here
			throw new InternalError(e.toString());
		}
		return s;
	}

	@Override
	public String toString() {
		// Builds with fetch size 10 and, as a side effect, overwrites finalSQL and sqlstmt.
		return this.completeStmt(10);
	}

	/*
	 * ============================================================= SqlVar class
	 * =============================================================
	 */

	public static class SqlVar implements Serializable {

		public String var;

		public boolean isWhere;
		public boolean isWhereAnd;
		public boolean isOrderby;

		public boolean isOrderbyNoQualifier;

		@Override
		public String toString() {
			String s = var;
			if (isOrderby)
				s += ", isOrderby = true";

			if (isWhere)
				s += ", isWhere = true";

			if (isWhereAnd)
				s += ", isWhereAnd = true";

			return s;
		}

	}

	public int getDbtype() {
		return dbtype;
	}

	public void setDbtype(int dbtype) {
		this.dbtype = dbtype;
	}

	public ParseSql getParseSql() {
		return parseSql;
	}

	public void setParseSql(ParseSql parseSql) {
		this.parseSql = parseSql;
	}

	public String getQtype() {
		return qtype;
	}

	public void setQtype(String qtype) {
		this.qtype = qtype;
	}

	public Visitor getVisitor() {
		return visitor;
	}

	public void setVisitor(Visitor visitor) {
		this.visitor = visitor;
	}

	public void setTypes(List<Integer> typesL) {
		// A null element in typesL fails on unboxing.
		this.types = new int[typesL.size()];
		for (int i = 0; i < typesL.size(); i++) {
			this.types[i] = typesL.get(i);
		}
	}

	public String getSelectWhere() {
		return selectWhere;
	}

	public void setSelectWhere(String selectWhere) {
		this.selectWhere = selectWhere;
	}

	public List<AppField> getAppfields() {
		return appfields;
	}

	public void setAppfields(List<AppField> appfields) {
		this.appfields = appfields;
	}

	public ApplicationMetadata getAppMetaInJson() {
		return appMetaInJson;
	}

	public void setAppMetaInJson(ApplicationMetadata appMetaInJson) {
		this.appMetaInJson = appMetaInJson;
	}

	public void setExtvalues(List<Object> vals) {
		this.extValues = vals;
	}

	public void addExtValues(List<Object> vals) {
		// Created lazily, so values can be added before initializeExtValues is called.
		if (extValues == null) {
			extValues = new ArrayList<>();
		}
		extValues.addAll(vals);
	}

	public void addExtValue(Object val) {
		if (extValues == null) {
			extValues = new ArrayList<>();
		}
		extValues.add(val);
	}

	public List<Object> getExtValues() {
		return extValues;
	}

	public void initializeExtValues() {
		if (extValues == null) {
			extValues = new ArrayList<>();
		}
	}

	public boolean isUseBindVariables() {
		return useBindVariables;
	}

	public void setUseBindVariables(boolean useBindVariables) {
		this.useBindVariables = useBindVariables;
	}

	public boolean isJsonSQL() {
		return jsonSQL;
	}

	public void setJsonSQL(PageAttr attr) {
		// Only ever sets jsonSQL to true; a later attr without original SQL does not clear it.
		if (attr.getAppModel() != null && !attr.getAppModel().getOriginalSQL().isEmpty())  {
			this.jsonSQL = true;
		}
	}
	
	public void setJsonSQL(PageAttrRpt attr) {
		if (attr.getAppModel() != null && !attr.getAppModel().getOriginalSQL().isEmpty())  {
			this.jsonSQL = true;
		}
	}
}
