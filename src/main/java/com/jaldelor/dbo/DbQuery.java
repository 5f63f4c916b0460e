/*
 * Runs report queries and returns their rows, either through a Spring JdbcTemplate for a
 * configured datasource or through an in-memory Calcite connection over a web-service schema.
 * doListResult calls getRecords, which builds the final SQL. That SQL is either the completed
 * statement or a bind-variable form rebuilt from the parsed WHERE and HAVING parts, and it then
 * gets per-database rewrites, DISTINCT, library substitution and optional caching before query
 * runs it. Failures are never thrown to callers: they are logged and stored on the QueryObj
 * through sqlMsg, which may swap in a configured message. The useRuntimeContext flag picks
 * SpringStoreRuntime or SpringStore for query and queryForObject, but update always uses
 * SpringStore.
 */
package com.jaldelor.dbo;

import com.jaldelor.model.AbsPageAttr;
import com.jaldelor.model.AppConfigBase;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.report.DbDataCache;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.ParseSql;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CheckSQLUpper;
import com.jaldelor.util.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.calcite.jdbc.CalciteConnection;
import org.apache.calcite.schema.Schema;
import org.apache.calcite.schema.SchemaPlus;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class DbQuery implements Serializable {

	private static final Logger log = LogManager.getLogger(DbQuery.class);

	/**
	 * Row mapper for bind-variable queries, plain queries without a column mapper, and web-service
	 * rows; it stays null with the no-argument constructor.
	 */
	private RowMapper tableRowMapper;

	private boolean useRuntimeContext = false;

	public DbQuery(RowMapper mapper) {
		tableRowMapper = mapper;
	}

	public DbQuery() {
	}

	/**
	 * Fetches every row up to the end of the requested page, then copies one page out. Example:
	 * firstResult=11 and maxRows=10 give start=10 and last=20. With 25 rows, hasNext is true and
	 * rows 10..19 are copied; with 15 rows, hasNext is false and last drops to 15, so 5 rows are
	 * copied.
	 */
	public void doListResult(QueryObj qryobj, RowMapper columnMapper) {
		// The empty page is attached before the fetch, so on either early return the QueryObj
		// still holds a list.
		List page = new ArrayList();
		qryobj.setListResult(page);

		List list = getRecords(qryobj, columnMapper);

		int first = qryobj.getFirstResult(); // start from 1
		int pageSize = qryobj.getMaxRows();

		// A firstResult below 1 or a negative page size returns everything and leaves hasNext
		// untouched.
		if (first < 1 || pageSize < 0) {
			log.debug("Returns complete query list b/c firstResult=" + first);
			page.addAll(list);
			return;
		}
		// A page starting past the end leaves the page empty and hasNext unchanged.
		if (list.size() < first) {
			log.debug("Returns half full list b/c firstResult=" + first
					+ " and list.size()=" + list.size());
			return;
		}

		int start = first - 1;
		int last = start + pageSize;
		if (list.size() > last) {
			qryobj.setHasNext(true);
		} else {
			qryobj.setHasNext(false);
		}
		if (list.size() < last)
			last = list.size();
		for (int i = start; i < last; i++)
			page.add(list.get(i));
		qryobj.setListResult(page);
	}

	private List getRecords(QueryObj qryobj, RowMapper columnMapper) {
		// Row limit for the generated SQL, covering the rows before the page plus the page; e.g.
		// 11 + 10 = 21.
		int fetchSize = qryobj.getFirstResult() + qryobj.getMaxRows();
		if (qryobj.commConfig != null
				&& qryobj.commConfig.getDistinctRows() == CommonConfig.DISTINCT_ROWS_YES) {
		}

		SqlStatement sq = qryobj.getSql();
		String sql = sq.completeStmt(fetchSize);
		String sqlp = "";
		Object[] vals = null;
		// The bind-variable form is built only when bind variables are on and the parsed WHERE
		// text is not null; otherwise sqlp stays empty, vals stays null and the plain sql is used.
		if (qryobj.getUse_bind_variable() == 1) {
			ParseSql ps = qryobj.getSql().getParseSql();
			if (ps != null) {
				String wherep = ps.sqlstr();
				String havingp = ps.sqlstrHaving();
				if (wherep != null) {
					// With extended SQL, the completed text is reused and its extra values replace
					// the parsed ones when present; values are dropped when the text has no
					// placeholder, so the plain path runs.
					if (sq.extSql != null) {
						List<Object> extVals = sq.getExtValues();
						vals = ps.valueObjects();
						if (extVals != null) {
							vals = extVals.toArray(new Object[extVals.size()]);
						}
						sqlp = sql;
						if (sqlp.indexOf("?") == -1) {
							vals = null;
						}
					} else {
						// Otherwise the statement is reassembled from its parts, adding WHERE or
						// HAVING only when the clause is not blank; a blank clause contributes a
						// single space.
						int caseSenseI = qryobj.getCaseSensitiveI();
						wherep = CheckSQLUpper.checkUpper(wherep, caseSenseI);

						if (sq.getAppfields() != null) { // replace @Abc with
															// actual records
															// after AppFields
															// data is set
															// (note when there
															// are @Abc in where
															// clause)
							wherep = CalcSystemValue.setCalcInSql(
									sq.getAppfields(), wherep, "");
						}
						vals = ps.valueObjects();
						String where2 = wherep.trim().length() == 0 ? " "
								: " WHERE " + wherep;
						String having2 = havingp.trim().length() == 0 ? " "
								: " HAVING " + havingp;
						sqlp = sq.select + " " + sq.from + where2 + " "
								+ sq.groupby + " " + having2 + " " + sq.orderby;
						sqlp = sq.addFetchSizeAll(fetchSize, sqlp);
						// The "_%_" marker becomes a space only in the bind form, after the fetch
						// limit is added.
						sqlp = StringUtils.replace(sqlp, "_%_", " ");
					}
				}
			}
		}
		// For Oracle, checkRownum may turn a literal rownum limit into one more bind value;
		// TempObj carries both the rewritten text and the value array back.
		if (sq.getDbtype() == DbTypes.ORACLE_THIN) {
			sql = StringUtils.replace(sql, "SUBSTRING(", "SUBSTR(");
			sqlp = StringUtils.replace(sqlp, "SUBSTRING(", "SUBSTR(");
			DbQuery.TempObj obj = new DbQuery.TempObj();
			obj.sqlp = sqlp;
			obj.vals = vals;
			checkRownum(obj);
			sqlp = obj.sqlp;
			vals = obj.vals;
		}

		if (sq.getDbtype() == DbTypes.MS_SQL_SERVER) {
			// Only the exact spacing of two blanks on each side of || is rewritten to +.
			sql = StringUtils.replace(sql, "  ||  ", " + ");
			sqlp = StringUtils.replace(sqlp, "  ||  ", " + ");
		}
		if (qryobj.isDoDistinctRecords()
				|| (qryobj.commConfig != null && qryobj.commConfig
						.getDistinctRows() == CommonConfig.DISTINCT_ROWS_YES)) {
			// For Advantage, DISTINCT is inserted after the "SELECT TOP n" prefix instead of after
			// SELECT. The lazy pattern matches just that prefix, so "SELECT TOP 100 a" becomes
			// "SELECT TOP 100 DISTINCT a", and the loop stops after the first match.
			if (sq.getDbtype() == DbTypes.ADVANTAGE) {
				String regx = "^SELECT TOP \\d{1,5}.*?";
				Pattern patt1 = Pattern.compile(regx);
				Matcher m2 = patt1.matcher(sql);
				while (m2.find()) {
					String val0 = m2.group();
					sql = StringUtils.replace(sql, val0, val0 + " DISTINCT");
					sqlp = StringUtils.replace(sqlp, val0, val0 + " DISTINCT");
					break;
				}
			} else {
				// The anchored pattern needs the text to start with uppercase "SELECT " and a
				// space.
				sql = sql.replaceFirst("^SELECT ", "SELECT DISTINCT ");
				sqlp = sqlp.replaceFirst("^SELECT ", "SELECT DISTINCT ");
			}
		}
		// A literal replace, so the "$" and braces are not treated as regex syntax.
		sql = StringUtils.replace(sql, "${CURRLIB}", qryobj.getWorkLib());
		sqlp = StringUtils.replace(sqlp, "${CURRLIB}", qryobj.getWorkLib());

		String datasourceType = qryobj.getDatasourceType();
		List<Object> list = new ArrayList<Object>();
		// In memory mode the cache is keyed by the plain sql text, and a hit returns before the
		// web-service check and before any query runs.
		if (qryobj.commConfig != null
				&& qryobj.commConfig.getMemoryMode() == CommonConfig.MEMORY_MODE_YES) {
			list = DbDataCache.cachedList(sql);
			if (list != null)
				return list;
			list = new ArrayList<Object>();
		}
		if (qryobj.isWebserviceQuery()) {
			return doWebserviceSchemaQuery(qryobj, sql);
		}
		try {
			// A supplied column mapper always wins and runs the plain sql; the bind form is used
			// only when both its text and values exist.
			if (columnMapper != null) {
				log.info("sql =" + sql);
				list = query(datasourceType, sql, null, columnMapper, qryobj);
			} else if (sqlp != null && vals != null) {
				String sqldsp = sqldsp(sqlp, vals);
				log.info("sqlp=" + sqlp);
				// The "rec-lvl-show-none" marker means row-level security allows no rows, so no
				// query runs and the list stays empty.
				if (sqlp.indexOf("rec-lvl-show-none") < 0) {
					log.info("sqlp with bind variable value: \n" + sqldsp);
					// Keeps the substituted text on the statement for display.
					sq.sqlstmt = "Using bind variables: " + sqldsp;
					list = query(datasourceType, sqlp, vals, tableRowMapper,
							qryobj);
				} else {
					log.debug("Row level security blocks all records. Skip query.");
				}
			} else {
				log.info("sql =" + sql);
				list = query(datasourceType, sql, null, tableRowMapper, qryobj);
			}
		} catch (Exception e) {
			if (vals != null) {
				int nn = 0;
				for (Object obj : vals) {
					log.info((nn++) + ",  val=" + obj);
				}
			}
			if (sqlp != null && vals != null) {
				log.error("sql=" + sql);
				log.error("sqlp=" + sqlp, e);
			} else {
				log.error("sql=" + sql, e);
			}
			String msg = sqlMsg(qryobj, e.getMessage());

			qryobj.setError(msg);
		}
		if (qryobj.commConfig != null
				&& qryobj.commConfig.getMemoryMode() == CommonConfig.MEMORY_MODE_YES) {
			DbDataCache.saveList(list, sql);
		}

		return list;
	}

	/**
	 * Returns the template's rows directly; on any failure it returns an empty list and records
	 * the error on the QueryObj instead of throwing.
	 */
	private List<Object> query(String datasourceType, String sql, Object[] vals,
			RowMapper mapper, QueryObj qryobj) {
		List<Object> list = new ArrayList<Object>();

		JdbcTemplate jdbctpl = null;
		try {
			if(useRuntimeContext) {
				jdbctpl = SpringStoreRuntime.getJdbcTpl(datasourceType);
			} else {
				jdbctpl = SpringStore.getJdbcTpl(datasourceType);
			}
			if (vals != null) {
				return jdbctpl.query(sql, vals, mapper);
			} else {
				return jdbctpl.query(sql, mapper);
			}
		} catch (BadSqlGrammarException e) {
			// For grammar errors with a driver cause, the SQL state and code are printed, and the
			// message combines the driver text with Spring's text.
			if (e.getCause() instanceof SQLException) {
				SQLException sqlEx = (SQLException) e.getCause();
				System.err.println("SQL State: " + sqlEx.getSQLState());
				System.err.println("Error Code: " + sqlEx.getErrorCode());
				log.error("sql=" + sql, e);
				String msg = sqlMsg(qryobj, sqlEx.getMessage() + " | "
						+ e.getMessage());

				qryobj.setError(msg);
			} else {
				String msg = sqlMsg(qryobj, (e.getMessage()));
				qryobj.setError(msg);
			}
		} catch (Exception e) {
			if (vals != null) {
				int nn = 0;
				for (Object obj : vals) {
					log.info((nn++) + ",  val=" + obj);
				}
			}
			log.error("sql=" + sql, e);

			String msg = sqlMsg(qryobj, e.getMessage());
			qryobj.setError(msg);
		}
		return list;
	}

	/**
	 * Any failure prints the stack trace and yields 0 without setting an error on the QueryObj. A
	 * null result would fail during unboxing in the caller's try block, where it is caught and
	 * recorded.
	 */
	private Integer queryForObject(String datasourceType, String sql,
			Object[] vals) {
		JdbcTemplate jdbctpl = null;
		try {
			if(useRuntimeContext) {
				jdbctpl = SpringStoreRuntime.getJdbcTpl(datasourceType);
			} else {
				jdbctpl = SpringStore.getJdbcTpl(datasourceType);
			}
			if (vals != null) {
				return jdbctpl.queryForObject(sql, Integer.class, vals);
			} else {
				return jdbctpl.queryForObject(sql, Integer.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	private String sqlMsg(QueryObj qryobj, String msg) {
		String newmsg = msg;
		// When suppression is configured, the configured error message replaces the database text.
		if (qryobj.commConfig != null
				&& qryobj.commConfig.getSuppressSqlMsg() == CommonConfig.SUPPRESS_SQL_MSG_YES) {
			newmsg = qryobj.commConfig.getMsgForSqlError();
		}
		return newmsg;
	}

	/**
	 * Builds a display-only copy of the SQL by filling each "?" in order. BigDecimal values stay
	 * unquoted and all others are quoted; e.g. "a = ? AND b = ?" with "x" and 5 gives "a = 'x' AND
	 * b = 5".
	 */
	public String sqldsp(String sqlp, Object[] vals) {
		String str = sqlp;
		for (Object obj : vals) {
			String quote = "\'";
			if (obj instanceof java.math.BigDecimal) {
				quote = "";
			}
			String val = quote + obj + quote;
			str = StringUtils.replaceOnce(str, "?", val);
		}
		return str;
	}

	public int recordCount(final QueryObj qryobj, String sql0) {
		int count = 0;
		if (qryobj.isWebserviceQuery()) {
			return doWebserviceCountSQL(qryobj, sql0);
		}

		String datasourceType = qryobj.getDatasourceType();
		try {
			count = this.queryForObject(datasourceType, sql0, null);
		} catch (Exception e) {
			log.error("sql=" + qryobj.getSql(), e);
			String msg = sqlMsg(qryobj, (e.getMessage()));
			qryobj.setError(msg);
		}
		return count;
	}

	/**
	 * Counts with bind values for a statement that may carry extended values. Non-empty extended
	 * values replace the parsed ones, and values are nulled when sql0 has no "?". If the parse
	 * result or its WHERE text is missing, an empty array is passed, so the varargs call is still
	 * used.
	 */
	public int recordCountExt(final QueryObj qryobj, String sql0,
			SqlStatement stmt) {
		int count = 0;
		if (qryobj.isWebserviceQuery()) {
			return doWebserviceCountSQL(qryobj, sql0);
		}

		String datasourceType = qryobj.getDatasourceType();
		ParseSql ps = qryobj.getSql().getParseSql();
		Object vals[] = new Object[] {};
		if (ps != null) {
			String wherep = ps.sqlstr();
			if (wherep != null) {
				vals = ps.valueObjects();
				List<Object> listVals = stmt.getExtValues();
				vals = (listVals != null && listVals.size() > 0) ? listVals
						.toArray(new Object[listVals.size()]) : vals;
				if (sql0.indexOf("?") == -1) {
					vals = null;
				}
			}
		}

		try {
			count = this.queryForObject(datasourceType, sql0, vals);
		} catch (Exception e) {
			log.error("sql=" + qryobj.getSql(), e);

			String msg = sqlMsg(qryobj, (e.getMessage()));
			qryobj.setError(msg);
		}

		return count;
	}

	/**
	 * The callback always runs on the SpringStore template, whatever useRuntimeContext says.
	 */
	public void update(QueryObj qryobj, ConnectionCallback callback) {
		String datasourceType = qryobj.getDatasourceType();
		try {
			SpringStore.getJdbcTpl(datasourceType).execute(callback);
		} catch (Exception e) {
			log.error("sql=" + qryobj.getSql(), e);
			String msg = sqlMsg(qryobj, (e.getMessage()));
			qryobj.setError(msg);
		}
	}

	/**
	 * Holder that lets checkRownum hand back both the SQL text and the value array.
	 */
	class TempObj {
		Object vals[];
		String sqlp;
	}

	/**
	 * Turns a trailing "rownum <= N" into a placeholder and appends N as a BigDecimal to the
	 * values. Example: "... x = ? AND rownum <= 100" with [a] becomes "... rownum <= ?" with [a,
	 * 100]. matches() must consume the whole text and the pattern ends at the digits, so the limit
	 * has to end the SQL; this keeps its value last among the placeholders.
	 */
	String checkRownum(TempObj obj) {
		Object vals[] = obj.vals;
		String sqlp = obj.sqlp;
		if (sqlp == null)
			return null;
		int pos = sqlp.indexOf("rownum <=");
		if (pos < 0)
			return sqlp;
		String regx = ".*?(rownum <= (\\d{1,9}))\\b";
		Pattern p = Pattern.compile(regx);
		Matcher m = p.matcher(sqlp);

		if (m.matches()) {
			String exp = m.group(1);
			String val = m.group(2);
			sqlp = StringUtils.replace(sqlp, exp, "rownum <= ?");
			Object valsp1[] = new Object[1];
			if (vals != null) {
				valsp1 = new Object[vals.length + 1];
				for (int i = 0; i < vals.length; i++) {
					valsp1[i] = vals[i];
				}
			}
			valsp1[valsp1.length - 1] = new BigDecimal(val);
			obj.sqlp = sqlp;
			obj.vals = valsp1;
			return sqlp;
		}
		return sqlp;
	}

	/**
	 * Opens a new Calcite connection for each call and registers the QueryObj's schema as
	 * "WebServiceSchema". The lex and conformance settings fix the parser rules the SQL must
	 * follow. The count is the first column of the last row; failures are only printed and return
	 * 0.
	 */
	public int doWebserviceCountSQL(QueryObj qryobj, String sql) {
		java.util.Properties info = new java.util.Properties();
		info.setProperty("lex", "JAVA");
		info.setProperty("conformance", "MYSQL_5");

		int count = 0;
		try {
			Class.forName("org.apache.calcite.jdbc.Driver");
			java.sql.Connection connection = DriverManager.getConnection(
					"jdbc:calcite:", info);
			CalciteConnection calciteConnection = connection
					.unwrap(CalciteConnection.class);
			SchemaPlus rootSchema = calciteConnection.getRootSchema();
			Schema schema = qryobj.getWebserviceSchema();
			rootSchema.add("WebServiceSchema", schema);
			java.sql.Statement statement = calciteConnection.createStatement();
			ResultSet rs = statement.executeQuery(sql);

			while (rs.next()) {
				count = rs.getInt(1);
			}
			rs.close();
			statement.close();
			connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * Encodes special field names first, then maps each Calcite row with tableRowMapper using a
	 * running row index. A SQL error is stored on the QueryObj and the rows read so far are
	 * returned.
	 */
	public List doWebserviceSchemaQuery(QueryObj queryobj, String sql) {
		java.util.Properties info = new java.util.Properties();
		info.setProperty("lex", "JAVA");
		info.setProperty("conformance", "MYSQL_5");

		List finalRecords = new ArrayList();

		sql = replaceFieldNames(sql, queryobj);

		try {
			Class.forName("org.apache.calcite.jdbc.Driver");
			java.sql.Connection connection = DriverManager.getConnection(
					"jdbc:calcite:", info);
			CalciteConnection calciteConnection = connection
					.unwrap(CalciteConnection.class);
			SchemaPlus rootSchema = calciteConnection.getRootSchema();
			Schema schema = queryobj.getWebserviceSchema();
			rootSchema.add("WebServiceSchema", schema);

			log.info("Web Service SQL: " + sql);

			java.sql.Statement statement = calciteConnection.createStatement();
			ResultSet rs = statement.executeQuery(sql);
			int index = 0;
			while (rs.next()) {
				finalRecords.add(tableRowMapper.mapRow(rs, index));
				index++;
			}

			rs.close();
			statement.close();
			connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
			queryobj.setError(sqlMsg(queryobj, e.getMessage()));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return finalRecords;
	}

	/**
	 * Returns the live ResultSet; the connection and statement are not closed here. It returns
	 * null when the driver or query fails.
	 */
	public ResultSet doWebserviceSchemaQueryForSummary(QueryObj queryobj,
			String sql) {
		java.util.Properties info = new java.util.Properties();
		info.setProperty("lex", "JAVA");
		info.setProperty("conformance", "MYSQL_5");

		List finalRecords = new ArrayList();

		sql = replaceFieldNames(sql, queryobj);

		try {
			Class.forName("org.apache.calcite.jdbc.Driver");
			java.sql.Connection connection = DriverManager.getConnection(
					"jdbc:calcite:", info);
			CalciteConnection calciteConnection = connection
					.unwrap(CalciteConnection.class);
			SchemaPlus rootSchema = calciteConnection.getRootSchema();
			Schema schema = queryobj.getWebserviceSchema();
			rootSchema.add("WebServiceSchema", schema);

			log.info("Web Service SQL: " + sql);

			java.sql.Statement statement = calciteConnection.createStatement();
			return statement.executeQuery(sql);

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String replaceFieldNames(String sql, QueryObj queryobj) {
		String specChars[] = { "@", "#", "$", " ", "%", "&", "-" };
		List<String> fields = queryobj.getFieldNames();
		// longest names first so that shorter names contained in them are not replaced early
		Collections.sort(fields, new LengthComp());
		for (String fieldName : fields) {
			// Only names containing one of the listed characters are encoded; other names are left
			// as written.
			if (StringUtils.indexOfAny(fieldName, specChars) >= 0) {
				String newFieldName = Utils.encodeFieldName(fieldName);
				sql = StringUtils.replace(sql, fieldName, newFieldName);
			}
		}
		return sql;
	}

	/**
	 * A session datasource, when set, overrides the application's configured one.
	 */
	public static String getDatasourceName(final AppConfigBase appConfig,
			final IPageAttr attr) {
		String ds = appConfig.datasourceType;
		int dbtype = appConfig.dbtype;
		if (attr.getSessionDataSource() != null) {
			ds = attr.getSessionDataSource();
		}
		return ds;
	}

	/**
	 * Resolves the datasource the same way, then maps its name to a DbTypes code.
	 */
	public static int getDatasourceType(final AppConfigBase appConfig,
			final IPageAttr attr) {
		String ds = appConfig.datasourceType;
		if (attr.getSessionDataSource() != null) {
			ds = attr.getSessionDataSource();
		}
		return DbTypes.dbType(ds);
	}

	/**
	 * Same as the two-argument form; the int parameter is not read.
	 */
	public static int getDatasourceType(final AppConfigBase appConfig,
			AbsPageAttr attr, int i) {
		String ds = appConfig.datasourceType;
		if (attr.getSessionDataSource() != null) {
			ds = attr.getSessionDataSource();
		}
		return DbTypes.dbType(ds);
	}

	/**
	 * Orders strings by descending length. Equal lengths compare as equal, so the stable
	 * Collections.sort keeps their original order.
	 */
	class LengthComp implements Comparator<String> {
		@Override
		public int compare(String s1, String s2) {
			return Integer.compare(s2.length(), s1.length());
		}
	}

	public boolean isUseRuntimeContext() {
		return useRuntimeContext;
	}

	public void setUseRuntimeContext(boolean useRuntimeContext) {
		this.useRuntimeContext = useRuntimeContext;
	}

}
