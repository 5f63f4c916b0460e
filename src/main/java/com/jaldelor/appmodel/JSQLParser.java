/*
 * Builds an AppModel from a SQL query by combining the JSqlParser parse tree with the column
 * metadata that SQLMetadata reads over a JDBC connection. The datasource overload of getAppModel
 * opens and closes a connection and delegates to getAppModel2. getAppModel2 fetches the result-set
 * columns first, then parses the SELECT to number its tables 1..n in FROM/JOIN order and to pair
 * the parsed select items with the metadata columns by position. setFieldsFileNumber and
 * setFieldAttributes then fill in file numbers, table names, decimals, aggregates and sequences.
 * Non-SELECT text, or any failure while parsing, falls back to doSimpleQueryParsing, which models
 * the whole query as one table.
 */
package com.jaldelor.appmodel;

import com.jaldelor.appmodel.join.JJoin;
import com.jaldelor.appmodel.join.JoinFromTo;
import com.jaldelor.dbo.MrcConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statements;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.util.TablesNamesFinder;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JSQLParser {

	private static final Logger log = LogManager.getLogger(JSQLParser.class);

	/**
	 * Uses the runtime datasource whenever it is non-null and the named datasource otherwise; a
	 * null connection yields a null model. The finally block closes the connection whatever
	 * getAppModel2 does, and a close failure is only printed, so it cannot replace the returned
	 * model or the SQLException being thrown.
	 */
	public AppModel getAppModel(String sqls, String runtimeDatasource,
			String datasource) throws SQLException {

		Connection conn = null;
		AppModel model = null;

		try {
			if (runtimeDatasource != null) {
				conn = MrcConnection.getConnectionRuntime(runtimeDatasource);
			} else {
				conn = MrcConnection.getConnection(datasource);
			}
			if (conn == null) {
				return null;
			}

			model = getAppModel2(sqls, conn);
		} catch (SQLException e) {
			throw e;

		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return model;

	}

	/**
	 * Builds the model from the parse tree alone and uses metadata only when the select list
	 * contains a star; unparsable text returns null instead of throwing. Requires the first
	 * statement to be a plain SELECT, because the casts below throw otherwise.
	 */
	public AppModel getAppModel(String sqls, Connection conn)
			throws SQLException {

		Statements parseStatements = null;
		AppModel model = null;
		try {
			parseStatements = CCJSqlParserUtil.parseStatements(sqls);
		} catch (JSQLParserException e) {
			e.printStackTrace();
			return null;
		}

		model = new AppModel();

		Select select = (Select) parseStatements.getStatements().get(0);
		PlainSelect ps = (PlainSelect) select.getSelectBody();
		String selectString = select.getSelectBody().toString();
		int pos = selectString.toUpperCase().indexOf("FROM");
		selectString = selectString.substring(0, pos).trim();
		selectString = selectString.startsWith("SELECT") ? selectString
				.substring(6) : selectString;

		Expression having = ps.getHaving();
		if (having != null) {
			String havingStr = having.toString();
			model.setOverrideHaving(havingStr);
		}

		// TABLES
		System.out.println("=== From ===");

		FromItem from = ps.getFromItem();

		TablesNamesFinder t = new TablesNamesFinder();
		List tableList = t.getTableList(select);
		System.out.println("=== tables===" + tableList);

		List<JoinFromTo> fromFields = new ArrayList<JoinFromTo>();
		List<JField> dspFields = new ArrayList<JField>();

		// A single-element array lets collectFields advance the calculated-field counter across
		// calls.
		int[] calcSec = { 0 };
		// The FROM table gets file number 1, and each join adds one, so file numbers follow the
		// order of jtables.
		int filen = 1;

		List<JTable> jtables = new ArrayList<JTable>();

		String aliasName = from.getAlias() == null ? "" : from.getAlias()
				.getName();
		JTable primary = new JTable(from.toString(), aliasName, filen);
		jtables.add(primary);

		List<JJoin> jJoins = new ArrayList<JJoin>();

		@SuppressWarnings("unchecked")
		List<Join> joins = ps.getJoins();
		String joinOverride = "";
		if (joins != null) {
			// Rebuilds the FROM clause as the from item followed by each join's own text,
			// separated by spaces, and stores it as the FROM override.
			joinOverride = "" + from;
			for (Join join : joins) {
				joinOverride += " " + join;

				FromItem fi = join.getRightItem();
				filen++;
				JTable sec = new JTable(fi.toString(), fi.getAlias().getName(),
						filen);
				jtables.add(sec);

				Expression exprj = join.getOnExpression();

				final BinaryExpression savExp = null;

				// A fresh visitor per join groups ON equalities into JJoin objects. Each EqualsTo
				// appends its column pair to the current JJoin, creating one if none is open, and
				// any other binary operator closes it. For "x.a = y.a AND x.b = y.b", AND is
				// visited first and resets, then both equalities land in one JJoin with two pairs.
				if (exprj != null) exprj.accept(new ExpressionVisitorAdapter() {
					List<JoinFromTo> fromFields = null;
					List<JoinFromTo> toFields = null;
					JJoin jjoin = null;

					@Override
					protected void visitBinaryExpression(BinaryExpression expr) {
						if (expr instanceof EqualsTo) {
							Expression lExpr = expr.getLeftExpression();
							Expression rExpr = expr.getRightExpression();
							JoinFromTo jl = joinItem(lExpr, jtables);
							JoinFromTo jr = joinItem(rExpr, jtables);
							if (jjoin == null) {
								fromFields = new ArrayList<JoinFromTo>();
								toFields = new ArrayList<JoinFromTo>();
								jjoin = new JJoin(fromFields, toFields);
								jJoins.add(jjoin);
							}
							fromFields.add(jl);
							toFields.add(jr);

						} else {
							jjoin = null;
							fromFields = null;
							toFields = null;
						}
						// Called after the grouping logic, so the parent operator is handled
						// before its operands, which is what makes AND reset before its equalities
						// are collected.
						super.visitBinaryExpression(expr);
					}

				});

			}
			model.setOverrideFrom(joinOverride);

		}

		for (JTable tbl : jtables) {
			System.out.println(tbl);
		}

		System.out.println("\n=== select ===");
		// FIELDS

		List<JField> fieldsFromDbMeta = null;
		@SuppressWarnings("unchecked")
		List<SelectItem> listSelect = ps.getSelectItems();
		for (SelectItem item : listSelect) {
			// A star ends the loop: all fields then come from result-set metadata, and select
			// items after the star are not collected.
			if (item instanceof AllColumns) {
				try {
					fieldsFromDbMeta = SQLMetadata.columnsBySQL(sqls, conn);
				} catch (SQLException e) {
					throw e;
				}
				break;
			}

			SelectExpressionItem sei = (SelectExpressionItem) item;
			collectFields(dspFields, sei, calcSec);
		}

		Expression expr0 = ps.getWhere();
		if (expr0 != null) {
			model.setOverrideWhere(expr0.toString());
			System.out.println("where=" + expr0);
			expr0.accept(new ExpressionVisitorAdapter() {

				@Override
				protected void visitBinaryExpression(BinaryExpression expr) {
					Expression lExpr = expr.getRightExpression();
					Expression rExpr = expr.getLeftExpression();
					super.visitBinaryExpression(expr);
				}

			});
		}

		@SuppressWarnings("unchecked")
		List<OrderByElement> orderby = new ArrayList<OrderByElement>();
		orderby = ps.getOrderByElements();
		if (orderby != null) {
			String comma = "";
			String oby = "";
			int seq = 1;
			for (OrderByElement item : orderby) {
				Expression exprOrd = item.getExpression();
				// Only the expression is kept, so "ORDER BY t.a DESC, b" becomes "t.a,b".
				oby = oby + comma + exprOrd;
				comma = ",";

				exprOrd.accept(new ExpressionVisitorAdapter() {

					@Override
					protected void visitBinaryExpression(BinaryExpression expr) {
						Expression lExpr = expr.getRightExpression();
						Expression rExpr = expr.getLeftExpression();
						super.visitBinaryExpression(expr);
					}
				});

			}
			model.setOverrideOrderby(oby);
			System.out.println("Order by=" + oby);
		}

		@SuppressWarnings("unchecked")
		List<Expression> groupby = (ps.getGroupBy() == null) ? null : ps.getGroupBy().getGroupByExpressions();
		if (groupby != null) {
			String comma = "";
			String grp = "";
			for (Expression exprgrp : groupby) {
				grp = grp + comma + exprgrp;
				comma = ",";
			}
			model.setOverrideGroupby(grp);
			System.out.println("Group by=" + grp);
		}

		model.setTables(jtables);

		// Star queries use the metadata columns; otherwise the parsed select items get file
		// numbers from the table metadata.
		if (fieldsFromDbMeta != null) {
			model.setFields(fieldsFromDbMeta);

			setFieldsAttr(jtables, fieldsFromDbMeta, conn);
		} else {
			setFieldsAttr(jtables, dspFields, conn);

			model.setFields(dspFields);
		}

		model.setOriginalSQL(sqls);

		return model;

	}

	/**
	 * Metadata is read before any parsing, so its SQLException propagates even when the text
	 * cannot be parsed. The fields in the model are the metadata columns, not the parsed ones; the
	 * parsed items only supply table aliases.
	 */
	public AppModel getAppModel2(String sqls, Connection conn)
			throws SQLException {

		Statements parseStatements = null;
		AppModel model = null;

		model = new AppModel();

		List<JField> fieldsFromDbMeta = null;

		try {
			fieldsFromDbMeta = SQLMetadata.columnsBySQL(sqls, conn);
		} catch (SQLException e) {
			throw e;
		}

		// make sure statement is select
		if (!sqls.trim().toLowerCase().startsWith("select")) {
			doSimpleQueryParsing(model, fieldsFromDbMeta, sqls);
			return model;
		}

		try {
			parseStatements = CCJSqlParserUtil.parseStatements(sqls);
			Select select = (Select) parseStatements.getStatements().get(0);
			PlainSelect ps = (PlainSelect) select.getSelectBody();
			FromItem from = ps.getFromItem();
			TablesNamesFinder t = new TablesNamesFinder();

			int filen = 1;

			List<JTable> jtables = new ArrayList<JTable>();

			String aliasName = from.getAlias() == null ? "" : from.getAlias()
					.getName();
			// The stored table name has the alias stripped, while the alias is kept separately on
			// the JTable.
			String tableName = getTableName(from.toString(), aliasName);

			JTable primary = new JTable(tableName, aliasName, filen);

			jtables.add(primary);

			@SuppressWarnings("unchecked")
			List<Join> joins = ps.getJoins();

			if (joins != null) {
				for (Join join : joins) {

					FromItem fi = join.getRightItem();
					filen++;

					// A joined item without an alias throws here, and the catch below turns that
					// into the simple fallback.
					tableName = getTableName(fi.toString(), fi.getAlias()
							.getName());
					JTable sec = new JTable(tableName, fi.getAlias().getName(),
							filen);
					jtables.add(sec);

				}

			}

			model.setTables(jtables);

			List<JField> parsedFields = new ArrayList<JField>();

			int[] calcSec = { 0 };

			List<SelectItem> listSelect = ps.getSelectItems();
			for (SelectItem item : listSelect) {
				// Star items have no SelectExpressionItem and are skipped, so parsedFields can be
				// shorter than the metadata list, which makes setMissingAliases skip its work.
				if (item instanceof AllColumns)
					continue;
				SelectExpressionItem sei = (SelectExpressionItem) item;
				collectFields(parsedFields, sei, calcSec);
			}

			if (fieldsFromDbMeta != null) {

				setMissingAliases(fieldsFromDbMeta, parsedFields);

				model.setFields(fieldsFromDbMeta);

				List<JField> metafields = SQLMetadata.tablesColumn(jtables,
						conn);

				for (JField jfld : fieldsFromDbMeta) {
					setFieldsFileNumber(jtables, jfld, metafields);
				}
				// primaryOnly is false, so the file numbers just set by setFieldsFileNumber are
				// kept.
				setFieldAttributes(model, fieldsFromDbMeta, false, primary);
			}

		} catch (Exception e) {
			log.error(e.getMessage());
			doSimpleQueryParsing(model, fieldsFromDbMeta, sqls);
		}

		model.setOriginalSQL(sqls);

		return model;

	}

	/**
	 * Pairs metadata columns with parsed select items by position, which holds only when both
	 * lists have the same length; otherwise nothing changes, not even the sequence numbers.
	 */
	public void setMissingAliases(List<JField> fieldsFromDbMeta,
			List<JField> parsedFields) {

		if (fieldsFromDbMeta.size() != parsedFields.size())
			return;
		int idx = 0;
		for (JField field : fieldsFromDbMeta) {
			JField pField = parsedFields.get(idx);
			String tableAlias = pField.getTableAlias() == null
					|| pField.getTableAlias().isEmpty() ? "" : pField
					.getTableAlias();
			// As the operators group, an alias is copied when the metadata alias is null, or when
			// it is empty and the names match ignoring case and the name does not start with
			// CALCFIELD.
			if (field.getTableAlias() == null
					|| field.getTableAlias().isEmpty()
					&& field.getName().toLowerCase()
							.equals(pField.getName().toLowerCase())
					&& !field.getName().startsWith("CALCFIELD"))
				field.setTableAlias(tableAlias);
			// The sequence is the 0-based select-list position, set whether or not an alias was
			// copied.
			field.setSqlComposerSeq(idx);
			idx++;
		}
	}

	/**
	 * Models the query as one table named SQLQUERY in schema DEFAULT with file number 1, and
	 * forces every metadata field onto file 1.
	 */
	public AppModel doSimpleQueryParsing(AppModel model,
			List<JField> fieldsFromDbMeta, String sqls) {

		List<JTable> jtables = new ArrayList<JTable>();
		JTable primary = new JTable("SQLQUERY", "", 1);
		primary.setSchema("DEFAULT");
		jtables.add(primary);
		model.setTables(jtables);
		if (fieldsFromDbMeta != null) {
			setFieldAttributes(model, fieldsFromDbMeta, true, primary);
		}
		model.setOriginalSQL(sqls);
		return model;
	}

	/**
	 * Cuts the text at the first occurrence of a space followed by the alias and drops a trailing
	 * AS, ignoring case. For example, "lib.cust AS c" with alias "c" gives "lib.cust". If the
	 * alias is not found, the text is returned unchanged.
	 */
	String getTableName(String nameStr, String alias) {

		int pos = nameStr.indexOf(" " + alias);
		String qtable = nameStr;
		if (pos >= 0) {
			qtable = nameStr.substring(0, pos).replaceFirst("(?i)\\s+AS$", "");
		}
		return qtable;

	}

	/**
	 * Normalises the decimals and assigns screen sequences 10, 20, 30 and so on in list order; it
	 * also sets the fields on the model.
	 */
	void setFieldAttributes(AppModel model, List<JField> fieldsFromDbMeta,
			boolean primaryOnly, JTable primaryTable) {

		int seq = 10;
		for (JField jfld : fieldsFromDbMeta) {
			String name = jfld.getName();
			if (primaryOnly) {
				jfld.setFileNumber(1);
			}

			// A blank value becomes two spaces with aggregate max. A single character is
			// zero-padded with aggregate sum, so "2" becomes "02" with format N and "0" becomes
			// "00" with format O. Two-character values keep their aggregate and format unchanged.
			String dc = jfld.getDecimals();
			if (dc.trim().length() == 0) {
				dc = "  ";
				jfld.setAggregate("max");
			} else if (dc.trim().length() == 1) {
				dc = "0" + dc;
				jfld.setAggregate("sum");
				if (dc.equals("00"))
					jfld.setFormatCode("O");
				else
					jfld.setFormatCode("N");
			}
			jfld.setDecimals(dc);
			jfld.setAllowBlank(true);
			jfld.setOrigDecimals(dc);
			jfld.setDisplay("Y");

			jfld.setOrigLength(Integer.toString(jfld.getLength()));
			jfld.setSCRSQ(seq);

			// Fields without a table name are assigned to the primary table.
			if (jfld.getTableName() == null || jfld.getTableName().isEmpty()) {
				jfld.setTableName(primaryTable.getName());
			}

			// Calculated columns cannot be filtered or sorted.
			if (name.startsWith("CALCFIELD")) {
				jfld.setHideFilter(true);
				jfld.setHideSort(true);
			}
			seq += 10;
		}
		model.setFields(fieldsFromDbMeta);

	}

	void setFieldsAttr(List<JTable> jtables, List<JField> fields,
			Connection conn) throws SQLException {

		List<JField> metafields = SQLMetadata.tablesColumn(jtables, conn);

		for (JField jfld : fields) {
			setFieldsFileNumber(jtables, jfld, metafields);
		}

	}

	/**
	 * Resolves which numbered table a field belongs to. An unqualified field takes the file number
	 * and, if missing, the table name of the first metadata column with the same name
	 * (case-sensitive). A qualified field takes the file number of the table whose alias equals
	 * its qualifier. With no match, the field falls back to file 1 and the first table's name,
	 * which requires jtables to be non-empty.
	 */
	void setFieldsFileNumber(List<JTable> jtables, JField jfld0,
			List<JField> metafields) {

		String jname = jfld0.getName();
		String tblAlias = jfld0.getTableAlias();
		tblAlias = tblAlias == null ? "" : tblAlias.trim();

		for (JTable jtbl : jtables) {
			int filen = jtbl.getFilen();
			String jtblAlias = jtbl.getAlias();
			// The name search does not depend on jtbl, so it gives the same result on every pass
			// of the outer loop.
			if (tblAlias.isEmpty()) {
				// Set to first available file with the name
				for (JField jf : metafields) {
					if (Objects.equals(jf.getName(), jname)) {
						jfld0.setFileNumber(jf.getFileNumber());
						if (jfld0.getTableName() == null
								|| jfld0.getTableName().isEmpty())
							jfld0.setTableName(jf.getTableName());
						return;
					}
				}
				continue;
			}
			// Compared case-sensitively after trimming the field's qualifier; the table alias is
			// not trimmed.
			if (jtblAlias.equals(tblAlias)) {
				jfld0.setFileNumber(filen);
				return;
			}

		}
		jfld0.setFileNumber(1);

		JTable table = jtables.get(0);
		if (jfld0.getTableName() == null || jfld0.getTableName().isEmpty())
			jfld0.setTableName(table.getName());

	}

	/**
	 * Copies the length, decimals and type from every metadata column that matches by name and,
	 * when the field is qualified, also by alias; because there is no break, the last match wins.
	 * Decimals are padded as in setFieldAttributes, but without trimming.
	 */
	void setFieldsLength(List<JTable> jtables, JField jfld0,
			List<JField> metafields) {

		String tblAlias = jfld0.getTableAlias();
		tblAlias = tblAlias == null ? "" : tblAlias.trim();
		String jName = jfld0.getName();
		for (JField mfld : metafields) {
			String mAlias = mfld.getTableAlias();
			String mName = mfld.getName();
			if ((tblAlias.isEmpty() && mName.equals(jName))
					|| (!tblAlias.isEmpty() && mAlias.equals(tblAlias) && mName
							.equals(jName))) {
				jfld0.setLength(mfld.getLength());
				String dc = mfld.getDecimals();
				if (dc.length() == 0) {
					dc = "  ";
				} else if (dc.length() == 1) {
					dc = "0" + dc;
				}
				jfld0.setDecimals(dc);
				jfld0.setFieldType(mfld.getFieldType());

			}
		}

	}

	/**
	 * A plain column becomes a field named after its alias, or else its column name, with the
	 * column's qualifier as the table alias. Any other expression becomes a calculated field whose
	 * description is the expression text. Non-column items are ignored when calcSec is null.
	 */
	void collectFields(List<JField> dspFields, SelectExpressionItem sei,
			int[] calcSec) {
		Expression expr = sei.getExpression();
		Alias alias = sei.getAlias();

		if (expr instanceof Column) {
			Column col = (Column) expr;
			String name = col.getColumnName();
			Table tbl = col.getTable();
			String tblAlias = "";
			if (tbl != null)
				tblAlias = tbl.getName();
			String desc = name;
			if (alias != null) {
				name = alias.getName();
				desc = alias.getName();
			}
			JField fld = new JField(name, 10, "", "B", "", "", 1, "", desc, "");
			fld.setTableAlias(tblAlias);
			if (dspFields != null) {
				dspFields.add(fld);
			}
		} else if (calcSec != null) {
			// calculated field
			String calc = expr.toString();
			// The counter advances even when an alias replaces the generated name, so the 12th
			// calculated item is CALCFIELD012 and the next unaliased one keeps counting from
			// there.
			int sec = ++calcSec[0];
			String cname = "CALCFIELD" + StringUtils.leftPad("" + sec, 3, "0");
			if (alias != null) {
				cname = alias.getName();
			}
			JField fld = new JField(cname, 10, "", "", "", "yyyy-MM-dd", 1, "",
					calc, "");
			dspFields.add(fld);
		}

	}

	/**
	 * Returns the first table whose alias equals the given one (null-safe), or null if none does.
	 */
	String tableByAlias(List<JTable> jtables, String alias) {
		for (JTable tbl : jtables) {
			if (Objects.equals(tbl.getAlias(), alias)) {
				return tbl.qtable();
			}
		}
		return null;
	}

	/**
	 * Both sides of an ON equality must be columns, because the cast throws on any other
	 * expression. The qualifier's text, such as "x" for x.a, is looked up as an alias in jtables.
	 */
	JoinFromTo joinItem(Expression expr, List<JTable> jtables) {

		Column col = (Column) expr;
		Table tb = col.getTable();
		String alias = "" + tb;
		String tblName = tableByAlias(jtables, alias);

		return new JoinFromTo();

	}

	public static void main(String[] args) throws JSQLParserException {

	}
}
