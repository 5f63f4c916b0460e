/*
 * Builds the SQL text for report pages. querySql assembles SELECT, FROM with joins, a WHERE from
 * stored conditions and an ORDER BY from sorted keys, choosing between a plain select and an
 * aggregated GROUP BY select. changeForPrompt later rewrites the WHERE and HAVING of such a
 * statement from request parameters and runtime prompt values. All quoting and condition
 * formatting is delegated to the shared SqlBuilder, and every WHERE piece also registers a
 * ParseSqlPstmt on the statement, so parse entries accumulate in the order the clauses are built.
 */
package com.jaldelor.report;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.http.FormatDate;
import com.jaldelor.http.Util;
import com.jaldelor.model.AbsPageAttr;
import com.jaldelor.model.AppField;
import com.jaldelor.model.AppKey;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.ILogicalExpression;
import com.jaldelor.sqlstmt.KeySeqComparator;
import com.jaldelor.sqlstmt.LogicalExpression;
import com.jaldelor.sqlstmt.ParseSqlPstmt;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlGroup;
import com.jaldelor.sqlstmt.SqlGroupStru;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.RightJustValue;
import com.jaldelor.util.Utils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportSqlBulder  {

	/**
	 * Shared with the caller; its doHaving flag is state that changeForPrompt switches on only
	 * around the HAVING pass.
	 */
	private SqlBuilder builder;
	protected ILogicalExpression logicalExpr = new LogicalExpression();


	/**
	 * Used only by whereFromUrl, for fields that name a convertClass, always with the "EQ"
	 * relation.
	 */
	CustomFormat custFormat = new CustomFormatRet();


	public ReportSqlBulder(SqlBuilder sqlbuilder) {
		this.builder = sqlbuilder;
	}	
	
	/**
	 * Leaves the statement untouched when same-page prompting is on for a dropdown statement
	 * (unless it is a cascading dropdown at cascade order 2), or when run is 0 and the statement
	 * is either a one-page dropdown or neither one-page nor cascading. Otherwise URL-parameter
	 * conditions become the WHERE and prompt conditions are ANDed after them.
	 */
	public void changeForPrompt(List<AppField> appfields, SqlStatement sqlstmt, PageAttrRpt attr) {
		attr.getAppModel();
		int cascadeOrder = attr.cascadeOrder(1);

		int samePage = attr.appConfig.samePagePrompt;
		if (samePage == 1 && sqlstmt.isForDropdown) {
			if (cascadeOrder != 2 || !attr.isCascadeDD()) {
				return;
			}
		}
		// True for one-page configurations unless requestType is 21.
		boolean isOnePageNotAjax = ( attr.appConfig.onePage == 1 && attr.requestType != 21 );
		if (attr.getRun() == 0 ) {
			if ( (isOnePageNotAjax && sqlstmt.isForDropdown) || 
					(attr.appConfig.onePage != 1 && !attr.isCascadeDD()) )
				return;
		}

		// A null result means no request value matched, so the existing WHERE is kept.
		String where2 = whereFromUrl(appfields, sqlstmt, attr);
		if ( where2 != null )
			sqlstmt.where = where2;
		
		String sqlwhere[][] = attr.sqlWhereArrary(false);
		String sqlhaving[][] = attr.sqlWhereArrary(true);
		
		// With no WHERE rows the external SQL filter is cleared, and with no HAVING rows either
		// there is nothing left to do.
		if (sqlwhere == null) {
			builder.setWhereForExtSql(sqlstmt, "");
			if (sqlhaving == null)
				return;
		} else {
			String result1 = getWhereOrHaving(sqlwhere, appfields, sqlstmt, attr, false);
			if (result1!= null) {
				// The "_%_" markers in the built text become single spaces before the clause is
				// stored.
				result1 = result1.replaceAll("_%_", " ");
				// URL conditions come first and prompt conditions follow in parentheses, e.g. "
				// WHERE (A='1') " + " AND  (B > 5)". A null result1 leaves the WHERE from the URL
				// step in place.
				if (where2 != null)
					sqlstmt.where = where2 + " AND  (" + result1 + ")";
				else
					sqlstmt.where = " WHERE  (" + result1 + ")";
				
				builder.setWhereForExtSql(sqlstmt, result1);
				builder.setOrderForExtSql(sqlstmt, sqlstmt.orderby);
			}
		}

		if (sqlhaving != null) {
			// HAVING is built only when showDetail is 0; doHaving is reset afterwards so later
			// WHERE building on the same builder is not treated as HAVING.
			if (attr.showDetail == 0) {
				builder.setDoHaving(true);
				String havingResult = getWhereOrHaving(sqlhaving, appfields, sqlstmt, attr, true);
				if (havingResult!= null) {
					havingResult = havingResult.replaceAll("_%_", " ");
					sqlstmt.having = " HAVING  (" + havingResult + ")";
				}
				builder.setDoHaving(false);
			}
		}
	}
	
	
	/**
	 * Rows whose value cell (index 2) is null or "?" are prompts filled from runtime sequences
	 * taken in order 1, 2, 3… across the rows, e.g. rows A?, B='x', C? give A sequence 1 and C
	 * sequence 2. Other rows are copied unchanged. Surviving rows are compacted and formatted by
	 * the builder; null is returned when no row survives.
	 */
	public String getWhereOrHaving(String sqlwhere[][], List<AppField> appfields,
			SqlStatement sqlstmt, PageAttrRpt attr, boolean doHaving) {
		AppModel amod = attr.getAppModel();
		boolean caseSensitive = attr.isCaseSensitive();
		int numCells = sqlwhere[0].length;
		int count = sqlwhere.length;
		int whereSize = 0;
		int runtimeSize = 1;
		String sqlwhere0[][] = new String[count][numCells];
		SqlGroup[] sqlGroup_o = new SqlGroup[count] ;
		for (int i = 0; i < count; i++) {
			String val = sqlwhere[i][2];
			if (val == null || val.trim().equals("?")) {
				RuntimeSequence rseq = RuntimeSequence.runtimeSequence( attr.getRuntimeSequences(doHaving) , runtimeSize++);
				// An empty prompt drops the row, except for relations IN, NN, IB and NB, which are
				// kept without a value.
				if ( (rseq.val_ == null || (rseq.val_.trim()).length()==0) && 
						!rseq.rel_.equals("IN") && 
						!rseq.rel_.equals("NN") && 
						!rseq.rel_.equals("IB") && 
						!rseq.rel_.equals("NB"))
				{					
					// With seven or more cells the dropped row still keeps its group cells (3, 5,
					// 6) at its original index, so grouping parentheses around it can still be
					// emitted.
					if (numCells < 7) {
						continue;
					}
					sqlGroup_o[i] = new SqlGroup(" " + sqlwhere[i][3], sqlwhere[i][5],
							sqlwhere[i][6]);
					continue;
				}

				AppField fld = AppField.appFieldFromList(rseq.getFldname(), appfields);

				// Copies the row, replacing the relation cell with the relation chosen at runtime.
				for (int k = 0; k < numCells; k++) {
					if (k == 1) {
						sqlwhere0[whereSize][k] = rseq.rel_;
					} else {
						sqlwhere0[whereSize][k] = sqlwhere[i][k];
					}
				}
				/* handle Like and Not Like with Any/All/Custom */
				String rel = sqlwhere0[whereSize][1];
				// When the value carries a delimiter, the first part goes into cell 4 and the rest
				// becomes the compared value.
				if (numCells >= 5 && (rel.equals("LS") || rel.equals("NS"))) {
					String[] arr = Utils.getDelimiter(rseq.val_);
					if ( arr[0] != null) {
						sqlwhere0[whereSize][4] = arr[0];
						rseq.val_ = arr[1];
					}

				}

				// Only plain character fields with no converter and no locale handling are
				// cleaned, using the prompt's relation.
				String rval0 = (rseq.val_ == null) ? "" : rseq.val_.trim();
				if (fld.datatype == 0  && fld.convertClass == null && !fld.useLocale()) {
					rval0 = Utils.cleanInput(rval0, fld.datatype, rseq.rel_);
				}
				
				if (fld.userDef != null && fld.userDef.equalsIgnoreCase("B") && attr.appConfig.onePage != 1 ) {
				}
				
				// In image drill-down the first key field is always compared with EQ, whatever
				// relation was prompted.
				if (attr.imgDrill.equals("y")
						&& fld.key  != null && fld.key.getSeqno() == 1)
					rel = "EQ";
				
				sqlwhere0[whereSize][1] = rel;

				sqlwhere0[whereSize][2] = rval0;
				whereSize++;
			} else {
				// Fixed rows: locale-aware fields record the concatenated field, relation and
				// value as a hard select before the row is copied.
				String fname = sqlwhere[i][0];
				// strip a table prefix such as "T01."
				if (fname.length() > 4 && fname.charAt(0) == 'T' && fname.charAt(3) == '.') {
					fname = sqlwhere[i][0].substring(4);
				}
				AppField fld = AppField.appFieldFromList(fname, appfields);
				if (fld != null && fld.useLocale()) {
					String select = sqlwhere[i][0] + sqlwhere[i][1] + sqlwhere[i][2];
					fld.addHardSelect(select);
				}
				sqlwhere0[whereSize++] = sqlwhere[i];
			}
		}
		
		
		// Runtime values go into external SQL only when there is no app model or its original SQL
		// is empty.
		if (amod == null || (amod != null && amod.getOriginalSQL().isEmpty() ) ) {
			RuntimeSequence.insertValuesInExtSql(attr.getRuntimeSequences(), appfields, sqlstmt);
		}
		
		// Nothing survived, so the external filter is cleared and null tells the caller to keep
		// the current WHERE.
		if (whereSize == 0) {
			builder.setWhereForExtSql(sqlstmt, "");
			return null;
		}
		
		
		// Trims the working array to the whereSize rows actually filled.
		String sqlw[][] = new String[whereSize][numCells];
		for (int i = 0; i < sqlw.length; i++) {
			for (int k = 0; k < numCells; k++)
				sqlw[i][k] = sqlwhere0[i][k];
		}

		ParseSqlPstmt psql = new ParseSqlPstmt();
		psql.setHaving(doHaving);
		psql.setPostData(true);
		// Tables with fewer than six cells carry no group columns, so the saved groups are
		// discarded.
		if (numCells < 6)
			sqlGroup_o = null;
		psql.setSqlGroup_o(sqlGroup_o);
		sqlstmt.addParseSql(psql);
			
		// Grouped results are joined by getWhereGrp using the saved groups; flat results by
		// getWhere. A null structure yields null.
		SqlGroupStru sqlgu = builder.getFieldConditions(sqlw,
				appfields, caseSensitive, psql);
		
		String result1 = null;
		
		if (sqlgu != null && sqlgu.isGroup()) {
			sqlgu.setSqlGroup_o(sqlGroup_o);
			result1 = builder.getWhereGrp(sqlgu);
		}
				
		if (sqlgu != null && !sqlgu.isGroup()) {
			String sqlw0[] = sqlgu.getResults();
			result1 = builder.getWhere(sqlw0);
		}
		
		return result1;
		
	}
	
	
	/**
	 * First stores each field's request parameter (by name, then alias) in fld.value; non-simple
	 * calculated fields are skipped unless outfmt is 21. Without a request, the values already
	 * held by the fields are used. Each valued field then yields an equality ANDed into " WHERE
	 * (...) ", e.g. CUST='A1' and YEAR=2020 give " WHERE (CUST='A1' AND YEAR=2020) " with names as
	 * formatted by the builder.
	 */
	public String whereFromUrl( List<AppField> appfields, SqlStatement sqlstmt,  PageAttrRpt attr) {
		AppField fld;
		
		String where2 = "";
		String and = "";
		HttpServletRequest req = attr.httpRequest;
		if ( req != null) {
			for (Iterator<AppField> iter = appfields.iterator(); iter.hasNext(); ) {
				fld = iter.next();
				if (fld.isCalc && !fld.isSimpleCalc && attr.outfmt != 21)
					continue;
				fld.value =  Util.getRequestParam(req, fld.name, null);
				String falias = fld.getAlias();
				if (falias != null && fld.value == null)
					fld.value =  Util.getRequestParam(req, falias, null);
			}
		}

		RightJustValue pp = new RightJustValue();
		List<SqlGroup> sqlGroup0 = new ArrayList<SqlGroup>();
		List<String> result0 = new ArrayList<String>();
		List<AppField> fields = new ArrayList<AppField>();
		int n = appfields.size();
		for (int i = 0; i < n; i++) {
			fld = appfields.get(i);
			String val = fld.value;

			// Blank values are skipped except when outfmt is 21.
			if (val == null || (val.trim().length() == 0 && attr.outfmt != 21))
				continue;

			// Character values are cleaned; others have single quotes doubled and pass through
			// builder.getBlank.
			if (fld.datatype == 0) {
				val = Utils.cleanInput(val, fld.datatype);
			} else {
				val = val.replaceAll("'", "''");
				val = builder.getBlank(val); 

			}
			
			if (fld.convertClass != null) {
				val = custFormat.dbFormat(val, fld.convertClass, "EQ");
			}

			val = FormatDate.dbPattern(fld.datatype, val, fld.datefmt,
					fld.dBDatePattern, fld.dBTimestampPattern, "EQ", " ",
					fld.dBTimePattern);

			String qfld = builder.formatFld(fld, attr.isCaseSensitive());
			// Constant calculated fields produce no condition, though their value was already
			// formatted.
			if (fld.isConstCalc()) {
				continue;
			}
			
			String quote = fld.isAlpha() ? "'" : "";
			
			

			String desc = fld.desc;
			// A "*rightjust" marker in the description (any case) pads the value to the field
			// length.
			if (desc != null && desc.toLowerCase().indexOf("*rightjust") >= 0) {
				val = pp.padLeadSpaceAndZero(val, fld.length, desc);
			}
			
		 
			String whw0 = and + qfld + "=" + quote + val + quote;
			
			where2 += whw0;
			and = " AND ";
			
			
			// Since and is already " AND ", each stored fragment ends with it, e.g. "A='1' AND "
			// then " AND B=2 AND ".
			String whw = whw0 + and;
			fields.add(fld); 
			result0.add(whw);
			sqlGroup0.add( new SqlGroup(whw, "","") );
		}

		 
		if ( fields.size() > 0 ) {
			
			SqlGroup sqlGroup[] = sqlGroup0.toArray(new SqlGroup[0]);
			String result[] = result0.toArray(new String[0]);
	
			ParseSqlPstmt psql = new ParseSqlPstmt();
			psql.setUrlData(true);
			SqlGroup[] sqlGroup_o = null;
			psql.setSqlGroup_o(sqlGroup_o);
			sqlstmt.addParseSql( psql );
			psql.setData(fields,  result, sqlGroup);
		}
			
		if (where2.length() > 0) {
			where2 = " WHERE (" + where2 + ") ";
		} else 
			where2 = null;
		
		return where2;
	}

	/**
	 * Builds a fresh statement; join ON clauses are quoted and have user-defined functions
	 * replaced before being appended after each joined file.
	 */
	public SqlStatement querySql( AbsPageAttr attr, boolean primaryFileOnly) {
		
		builder.setRemoveQuotesSql(attr.getRemoveQuotesSql());
		
		int dbType = builder.dbType();
		
		SqlStatement sqlstmt = new SqlStatement(dbType);
		
		AppField appfld;
		int i = 0;
		List<AppField> appfields = attr.getAppfields(); 

		
		selectString(attr, primaryFileOnly, sqlstmt);


		
		
		List sqlFiles = attr.sqlFiles();
		
		String t0xTable = "" + sqlFiles.get(0);
		String fromStr = " FROM " + builder.quoteFile(t0xTable) + " ";

		if (!primaryFileOnly && sqlFiles.size() > 1) {
			for (int fnumFrom = 1; fnumFrom < sqlFiles.size(); fnumFrom++) {
				String joinType = getJoinType(attr, fnumFrom - 1);
				t0xTable = "" + sqlFiles.get(fnumFrom);
				String rawOnStr = attr.sqlJoins()[fnumFrom - 1].trim();
				
				String onclase = builder.quoteOnClause(rawOnStr, appfields);
				onclase = builder.replaceUdf(onclase, appfields);
				
				
				fromStr += joinType + " " + builder.quoteFile(t0xTable) + " ON "
						+ onclase;
			}
		}
		sqlstmt.from = fromStr;

		
		
		// Stored conditions are applied as they are, with no prompt substitution; a blank result
		// leaves WHERE unset.
		String sqlwhere[][] = attr.sqlWhereArrary(false);
		if (sqlwhere != null) {
			int numCells = sqlwhere[0].length;
			String sqlwhere0[][] = new String[sqlwhere.length][numCells];
			for (int i0=0; i0< sqlwhere.length;  i0++) {
				for (int j0=0; j0<numCells;j0++) {
					sqlwhere0[i0][j0] = sqlwhere[i0][j0];
				}
			}
			
			
			ParseSqlPstmt psql = new ParseSqlPstmt();
			psql.setPostData(true);
			sqlstmt.addParseSql(psql);

			boolean caseSensitive = attr.isCaseSensitive();
			SqlGroupStru  sqlgu = builder.getFieldConditions(sqlwhere0, appfields, caseSensitive, psql);
			
			if (sqlgu  != null && sqlgu.getResults() != null) {
			
				String result1 = null;
				if (sqlgu != null && sqlgu.isGroup()) {
					
					result1 = builder.getWhereGrp(sqlgu);
				}
				
				
				if (sqlgu != null && !sqlgu.isGroup()) {
					String sqlw0[] = sqlgu.getResults();
					result1 = builder.getWhere(sqlw0);
				}
				
				if (result1 != null && result1.trim().length() > 0) {
					sqlstmt.where = " WHERE (" + result1 + ") ";
				}
			}

		}

		PageAttrRpt rptAttr = attr.reportAttr();
		
		// ORDER BY keys come from fields (only files 0 and 1 when primaryFileOnly), sorted by key
		// sequence and filtered by includeKey. In grouped summary mode keys beyond the lowest
		// total level or not grouped are omitted to match the GROUP BY, e.g. total level 2 drops a
		// key with sequence 3.
		int totLvl = rptAttr.lowestTotLevel();
		boolean calcAllowGroupby = AppField.calcAllowGroupby(attr.appFields());
		boolean canUseGroupby = rptAttr.canUseGroupby(calcAllowGroupby);

		List<AppKey> keys = new ArrayList<AppKey>();
		for (i = 0; i < appfields.size(); i++) {
			 appfld = appfields.get(i);
			if ( (!primaryFileOnly || appfld.fileNumber <= 1) && appfld.key != null)
				keys.add( appfld.key);
		}

		Collections.sort(keys, new KeySeqComparator());
		String keyfld;
		String orderby = "";
		for (Iterator<AppKey> iter = keys.iterator(); iter.hasNext(); ) {
			AppKey key = iter.next();
			if (!attr.includeKey(key.getSeqno()))
				continue;

			// a key may carry its own SQL expression
			keyfld = "";

			// A key's own SQL expression wins; calculated types "sys" and "cst" use the bare field
			// name.
			if (key.getSqlExpr() != null) {
				keyfld = builder.quoteFld2(key.getSqlExpr());
			} else {
				appfld = AppField.appFieldFromList(key.getName(), appfields);
				String calcType = (appfld.calcType == null ? "" : appfld.calcType.trim());
				if (!calcType.equals("sys") && !calcType.equals("cst")) {
					keyfld = builder.formatFld(appfld, attr.isCaseSensitive());
				} else {
					keyfld = appfld.name;
				}
			}

			String keyStr = keyfld + " " + key.getAscDesc() + ",";
			
			if (canUseGroupby && rptAttr.showDetail == 0 && key.getSeqno() > totLvl)
				keyStr = "";

			int keyseq = key.getSeqno();
			boolean shouldGroup = attr.includeKeyInGroupBy(keyseq);
			if (canUseGroupby && rptAttr.showDetail == 0 && !shouldGroup)
				keyStr = "";

			orderby += keyStr;
		}
		// Drops the trailing comma; if every key was omitted, no ORDER BY is set.
		if (orderby.endsWith(",")) {
			orderby = orderby.substring(0, orderby.length() - 1);
		}
		if (orderby.trim().length() > 0)
			sqlstmt.orderby = " ORDER BY " + orderby;
		return sqlstmt;
	}	
	
	/**
	 * Uses the same condition as querySql's key filtering, so SELECT, GROUP BY and ORDER BY agree.
	 */
	protected void selectString( AbsPageAttr attr, boolean primaryFileOnly, SqlStatement sqlstmt) {
		PageAttrRpt rptAttr = attr.reportAttr();
		boolean calcAllowGroupby = AppField.calcAllowGroupby(attr.getAppfields());
		boolean canUseGroupby = rptAttr.canUseGroupby(calcAllowGroupby);

		
		if (canUseGroupby && rptAttr.showDetail == 0) {
			groupBySelect(attr, primaryFileOnly, sqlstmt);
		} else {
			regularSelect(attr, primaryFileOnly, sqlstmt);
		}
	}
	
	/**
	 * i is the zero-based join index; per-join types are used only when there is exactly one per
	 * joined file.
	 */
	private  String getJoinType( AbsPageAttr attr, int i) {
		
		if (attr.sqlJoinTypes() != null && attr.sqlFiles() != null 
				&& attr.sqlJoinTypes().length == attr.sqlFiles().size() - 1)
			return  attr.sqlJoinTypes()[i];
		else
			return  attr.sqlJoinType();
		
	}
	
	/**
	 * User-selected fields, when any exist, replace the full list; secondary files (with
	 * primaryFileOnly) and non-simple calculations are left out.
	 */
	protected void regularSelect( AbsPageAttr attr, boolean primaryFileOnly, SqlStatement sqlstmt)  {
		AppField appfld;
		List<AppField> appfields = attr.getAppfields();
		List<AppField> userFlds =  AppField.userSelectFields(appfields);
		if ( userFlds != null && userFlds.size() > 0  )
			appfields = userFlds;
		
		String selectString = "SELECT ";
		boolean fieldAdded = false;
		for (int i = 0; i < appfields.size(); i++) {
			appfld = appfields.get(i);
			if ((primaryFileOnly && appfld.fileNumber > 1)
					|| (appfld.isCalc && (!appfld.isSimpleCalc)))
				continue;

			if (fieldAdded)
				selectString += ", ";
			fieldAdded = true;
			selectString += builder.formatFld2(appfld, appfields, attr.isCaseSensitive());
		}

		sqlstmt.select = selectString;
	}

	
	/**
	 * Key fields up to the lowest total level are grouped when includeKeyInGroupBy allows; every
	 * other field is wrapped in the function from sqlFunction and fldSqlFunctions. E.g. REGION key
	 * 1 with total level 1 and AMOUNT give "SELECT REGION, f(AMOUNT)" and " GROUP BY REGION".
	 */
	protected void groupBySelect(AbsPageAttr attr, boolean primaryFileOnly, SqlStatement sqlstmt) {
		AppField appfld;
		List<AppField> appfields = attr.getAppfields();
		List<AppField> userFlds =  AppField.userSelectFields(appfields);
		if ( userFlds != null && userFlds.size() > 0  )
			appfields = userFlds;
		
		PageAttrRpt rptAttr = attr.reportAttr();
		Map<String, String> fldFunctions = rptAttr.appConfig.fldSqlFunctions;
		int totLvl = rptAttr.lowestTotLevel();
		String selectString = "SELECT ";
		String groupString = "";
		boolean fieldAdded = false;
		String comma = "";
		for (int i = 0; i < appfields.size(); i++) {
			appfld = appfields.get(i);
			if ((primaryFileOnly && appfld.fileNumber > 1)
					|| (appfld.isCalc && (!appfld.isSimpleCalc)))
				continue;

			if (fieldAdded)
				selectString += ", ";
			fieldAdded = true;
			String selectFld = builder.formatFld2(appfld, appfields, attr.isCaseSensitive());
			if (appfld.key != null && appfld.key.getSeqno() <= totLvl) {
				int keyseq = appfld.key.getSeqno();
				boolean shouldGroup = attr.includeKeyInGroupBy(keyseq);
				if (shouldGroup) {
					groupString += comma + selectFld;
					comma = ",";
				} else {
					// key not grouped: aggregate it so the query stays valid
					selectFld = " max(" + selectFld + ")";
				}

			} else {
				String sqlFunc = AppField.sqlFunction(appfld, fldFunctions);
				selectFld = sqlFunc + "(" + selectFld  + ")";
			}

			selectString += selectFld;
		}

		
		sqlstmt.select = selectString;
		if (groupString.trim().length() > 0)
			sqlstmt.groupby = " GROUP BY " + groupString;
		
	}
	

	
	/**
	 * Replaces ORDER BY with the named column: sum (max for alpha fields) when the select contains
	 * "sum(", otherwise bare parentheses. sortTyp "0" sorts ascending, anything else descending.
	 * An unknown column leaves the order unchanged.
	 */
	public void changeForDrilldown(SqlStatement sqlstmt, PageAttrRpt attr, String sortCol, String sortTyp ) {
		List<AppField> appfields = attr.appFields();
		AppField appfld;
		for (int i = 0; i < appfields.size(); i++) {			
			appfld = appfields.get(i);
			if ( sortCol == null || !sortCol.equals(appfld.name))
				continue;
			
			String sumMax = "sum";
			if ( appfld.isAlpha() )
				sumMax = "max";
			
			if ( sqlstmt.select.indexOf("sum(") < 0 )
				sumMax = "";
			
			String asds = sortTyp.equals("0") ? " ASC " : " DESC " ;
			
			String qfld = builder.formatFld2(appfld, appfields, attr.isCaseSensitive());
			
			sqlstmt.orderby = " ORDER BY " + sumMax + "(" + qfld +")" + asds;
			break;
		}	
	}	
	
	

	/**
	 * Passes straight through to the builder.
	 */
	public void setWhereForExtSqlWithSubs(SqlStatement stmt, List<AppField> appfields, HttpServletRequest req) {
		builder.setWhereForExtSqlWithSubs(stmt, appfields, req);
	}	

	
}
