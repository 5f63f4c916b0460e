/*
 * Builds the SQL for summary pages, handing field formatting, quoting and condition building to a
 * shared SqlBuilder. querySql puts together a full statement from the page attributes: the SELECT
 * list from the app fields, FROM with joins, WHERE from the page's condition array, and ORDER BY
 * from the field keys. changeForPrompt then rebuilds the WHERE of an existing statement from the
 * same condition array. It puts runtime prompt values into entries whose value is null or "?", and
 * drops conditions whose prompt is blank.
 */
package com.jaldelor.summary;

import com.jaldelor.model.AbsPageAttr;
import com.jaldelor.model.AppField;
import com.jaldelor.model.AppKey;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.sqlstmt.KeySeqComparator;
import com.jaldelor.sqlstmt.ParseSqlPstmt;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlGroup;
import com.jaldelor.sqlstmt.SqlGroupStru;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SummarySqlBulder {

	/**
	 * Every SQL fragment comes from this builder, and settings made on it, such as the
	 * remove-quotes flag set in querySql, stay in effect for later calls.
	 */
	private SqlBuilder builder;
	
	/**
	 * Constructor
	 * 
	 */
	public SummarySqlBulder(SqlBuilder sqlbuilder) {
		builder =sqlbuilder;
	}
	
	/**
	 * changeForPrompt method.
	 *
	 */
	public void changeForPrompt(List appfields, SqlStatement sqlstmt, PageAttrRpt attr) {
		
		RuntimeSequence rseq;
		String [][] sqlwhere= attr.sqlWhereArrary();
		if (sqlwhere == null) return;
		
		// The width is taken from the first row, so the array needs at least one row, and every
		// row is treated as having this many cells.
		int numCells= sqlwhere[0].length;
		
		int count= sqlwhere.length;
		int whereSize=0;
		// Runtime sequences are numbered from 1, and each prompt row uses up the next one in row
		// order, blank or not; for rows "?", fixed, "?", the prompts read sequences 1 and 2.
		int runtimeSize=1;
		
		// Kept rows are packed into sqlwhereCopy, with whereSize as the count, while sqlGroups
		// stays indexed by the original row number.
		String [][] sqlwhereCopy= new String[count][numCells];
		SqlGroup [] sqlGroups= new SqlGroup[count];
		// For fields whose userDef is "B", spaces in the prompt value are swapped for this marker
		// while conditions are built, and swapped back into spaces once the WHERE text exists.
		String space="```%20```";
		
		for(int i=0; i<count; i++){
			
			String val= sqlwhere[i][2];
			
			if (val==null || val.trim().equals("?")){     // Runtime prompt value
				rseq= RuntimeSequence.runtimeSequence(attr.getRuntimeSequences(), runtimeSize++);
				// A blank prompt drops its condition, but when rows have at least 7 cells its
				// grouping cells (3, 5 and 6) are still kept, so the group structure survives.
				if (rseq.val_ == null || rseq.val_.trim().length() == 0) {
					if (numCells >= 7) {
						sqlGroups[i] = new SqlGroup(" " + sqlwhere[i][3], sqlwhere[i][5], sqlwhere[i][6]);
					}
					continue;
				}
				AppField fld= AppField.appFieldFromList(rseq.getFldname(), appfields); 
				// Copied cell by cell so that overwriting cells 2 and 4 below leaves the page's
				// own array unchanged.
				for(int k=0; k<numCells; k++){
					sqlwhereCopy[whereSize][k]= sqlwhere[i][k];	 
				}
				String rel= sqlwhereCopy[whereSize][1];
				
				// For LS and NS relations the prompt value is split by Utils.getDelimiter; a
				// non-null first part becomes cell 4 and the second part becomes the value.
				if (numCells >= 5 && (rel.equals("LS") || rel.equals("NS")) ) {
		     		String [] arr= Utils.getDelimiter(rseq.val_);
		     		if (arr[0] != null) {
		     			sqlwhereCopy[whereSize][4]= arr[0];
		     			rseq.val_ = arr[1];
		     		}
		     	}
				// Set the runtime value in the copy under 2
				String rval= rseq.val_.trim();
				if (fld.userDef != null && fld.userDef.equalsIgnoreCase("B")) {
					rval= rval.replaceAll(" ", space);
				}
				sqlwhereCopy[whereSize][2]= rval;
				whereSize++;
			} else {
				String fname= sqlwhere[i][0];
				// Strips a prefix shaped like "T01." before the field lookup, so "T01.CUSTNO"
				// becomes "CUSTNO".
				if (fname.length() > 4 && fname.charAt(0)=='T' && fname.charAt(3)=='.') {
					fname= sqlwhere[i][0].substring(4);
				}
				AppField fld= AppField.appFieldFromList(fname, appfields);
				// For locale fields, the field name, relation and value are joined with no
				// separator and recorded on the field as a hard select.
				if (fld != null && fld.useLocale()) {
					// set the where value in the mapping
					String select= sqlwhere[i][0] + sqlwhere[i][1] + sqlwhere[i][2];
					fld.addHardSelect(select);
				}						
				// Fixed rows are shared by reference, which is enough because nothing in this
				// method changes them.
				sqlwhereCopy[whereSize++]= sqlwhere[i];
			}
		}
	
		// With nothing kept, the statement is left as it was and no parser is added to it.
		if (whereSize == 0) return;
		
		// Trimmed to the kept rows so the builder sees no empty trailing rows.
		String [][] sqlwhereTrimmed= new String[whereSize][numCells];
		
		for (int i=0; i<sqlwhereTrimmed.length; i++) {
			for (int k=0; k<numCells; k++) {
				sqlwhereTrimmed[i][k]= sqlwhereCopy[i][k];
			}
		}
		
		ParseSqlPstmt psql= new ParseSqlPstmt();
		psql.setPostData(true);
		psql.setSqlGroup_o( sqlGroups );
		sqlstmt.addParseSql(psql);
		boolean caseSensitive= attr.isCaseSensitive();
		SqlGroupStru sqlgu= builder.getFieldConditions(sqlwhereTrimmed, appfields, caseSensitive, psql);
		
		String result1= "";
		if (sqlgu == null || sqlgu.getResults() == null) {         // No Where clause
		} else {
			if (sqlgu != null && sqlgu.isGroup()) {
				sqlgu.setSqlGroup_o(sqlGroups);
				result1= builder.getWhereGrp(sqlgu);
			}
			if (sqlgu != null && ! sqlgu.isGroup()) {
				String [] sqlw= sqlgu.getResults();  
				result1= builder.getWhere(sqlw);
			}
		}	
		
		// Puts back the space markers and turns "_%_" fillers into spaces.
		result1= result1.replaceAll(space, " ");          // Remove temporary spaces
		result1= result1.replaceAll("_%_", " ");          // Change back filler spaces
		// A blank result leaves any earlier WHERE on the statement in place.
		if (result1.trim().length() > 0) {
			sqlstmt.where = " WHERE  " + result1;
		}

		// Called even when the result is empty.
		builder.setWhereForExtSql(sqlstmt, result1);					// Extra SQL
	}
	
	/**
	 * querySql method.
	 */
	public SqlStatement querySql(AbsPageAttr attr, boolean primaryFileOnly) {
		
		String orderby;
		
		// Must be set before any field is formatted below.
		builder.setRemoveQuotesSql(attr.getRemoveQuotesSql());
		
		SqlStatement sqlstmt= new SqlStatement(builder.dbType());
		List appfields= attr.appFields();

		appfields= attr.getAppfields();
		List keys= new ArrayList();
	
		String selectString = "SELECT ";
		boolean fieldAdded = false;

		// Keys are collected for every field in scope, including calc fields that the SELECT
		// leaves out; a comma goes before every field except the first.
		for (int i= 0; i < appfields.size(); i++) {         // Loop Thru all AppFields
			AppField appfld= (AppField) appfields.get(i);

			// Fields from file numbers above 1 are left out when only the primary file is wanted.
			if (primaryFileOnly && appfld.fileNumber > 1) {
				continue;
			}
			
			if (appfld.key != null) {
				keys.add( appfld.key );
			}

			if(appfld.isCalc && !appfld.isSimpleCalc){    // Skip Calc fields
				continue;
			} 

			if (fieldAdded) {
				selectString = selectString + ", ";
			}
			fieldAdded = true;
			selectString= selectString + builder.formatFld2(appfld, appfields, attr.isCaseSensitive());
		}

		sqlstmt.select= selectString;
		
		// Joins
		List sqlFiles = attr.sqlFiles();
		// The first SQL file is the base table, so the list must not be empty.
		String tableName = "" + sqlFiles.get(0);
		String fromStr = " FROM " + builder.quoteFile(tableName) + " ";
		// Add joins
		if (!primaryFileOnly && sqlFiles.size() > 1) {
			for(int i = 1; i < sqlFiles.size(); i++){
				tableName = "" + sqlFiles.get(i);
				// Join i uses sqlJoins()[i-1], so the join array lines up with the files from
				// index 1 on, and all joins share one join type.
				String rawOnStr= attr.sqlJoins()[i-1].trim();
				fromStr = fromStr+ attr.sqlJoinType() + " " + builder.quoteFile(tableName) + " ON " + builder.quoteOnClause(rawOnStr, appfields);
			  
			}
		}
		sqlstmt.from = builder.replaceUdf(fromStr, appfields);  // Replace UserDefinedFunctions in calc fields
		
		//process where clause
		String [][] sqlSel= attr.sqlWhereArrary();
		//build the where clause
		if(sqlSel!=null){
			
			//work on a copy so the original array is not modified
			String whereClause = null;
			int numCells= sqlSel[0].length;
			
			// getFieldConditions works on this copy, so the page's own array is not changed.
			String [][] sqlwhereCopy= new String[sqlSel.length][numCells];

			for (int i=0; i<sqlSel.length; i++){
				for (int j=0; j<numCells; j++){
					sqlwhereCopy[i][j] = sqlSel[i][j];
				}
			}

			ParseSqlPstmt psql = new ParseSqlPstmt();
			psql.setPostData(true);
			sqlstmt.addParseSql(psql);
			boolean caseSensitive= attr.isCaseSensitive();
			SqlGroupStru sqlgu= builder.getFieldConditions(sqlwhereCopy, appfields, caseSensitive, psql);
			
			String result1= null;
			if (sqlgu == null || sqlgu.getResults() == null) {          // No Where clause
			} else {
				if (sqlgu != null && sqlgu.isGroup()) {
					result1= builder.getWhereGrp( sqlgu);
				}
				if (sqlgu != null && ! sqlgu.isGroup()) {
					String [] sqlw= sqlgu.getResults();  
					result1= builder.getWhere(sqlw);
				}
			}
			
			if (result1 != null && result1.trim().length() > 0) {
				whereClause = result1;
				
				// Unlike changeForPrompt, the whole condition here is wrapped in parentheses.
				sqlstmt.where = " WHERE (" + whereClause + ") ";
			}
		}
		
		// Sort the keys by sequence number
		Collections.sort(keys, new KeySeqComparator());
		
		orderby= "ORDER BY ";
		Iterator iter= keys.iterator();
		while(iter.hasNext()) {
			AppKey key= (AppKey) iter.next();
			String keyfld= "";
			// Find AppField that matches key
			// If SqlExpr in AppKey is populated use it otherwise use the appField
			if (key.getSqlExpr() != null) {
				keyfld= builder.quoteFld2( key.getSqlExpr() );
			} else {
				AppField appfld= AppField.appFieldFromList( key.getName(), appfields);
				// Note: System & Constant fields do not have a full definition - 
				//   so we cannot use the formatFld method in sqlbuilder
				String calcType = (appfld.calcType==null)?"":appfld.calcType.trim();
				// System and constant fields are written by bare name.
				if (calcType.equals("sys") || calcType.equals("cst") ) {
					keyfld= appfld.name;
				} else {
					keyfld= builder.formatFld(appfld, attr.isCaseSensitive());
				}
			}
			// Keys A ascending and B descending build "ORDER BY A ASC,B DESC,", and the trailing
			// comma is cut off below.
			orderby= orderby + keyfld + " " +key.getAscDesc()+ ",";   
		}
		
		// Strip the last ',' from the key
		if (orderby.endsWith(",")) {
			orderby=orderby.substring(0,orderby.length()-1);
		}

		// With no keys, the statement gets no ORDER BY.
		if (!keys.isEmpty()) {
			sqlstmt.orderby= orderby;
		}

		return sqlstmt;
	}
	
}
