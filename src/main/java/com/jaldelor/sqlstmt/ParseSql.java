/*
 * Collects the parsed where-clause pieces for one query and merges them into one SQL condition
 * plus an array of bind values. addParseSql files each ParseSqlPstmt into a slot chosen by its
 * flags. sqlstr and sqlstrHaving join the slots' where text with AND, and valueObjects gathers the
 * slots' bind values in the same slot order that those methods emit the conditions.
 */
package com.jaldelor.sqlstmt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ParseSql implements Serializable{
	private List<ParseSqlPstmt> parseSqls;
	private ParseSqlPstmt parseSqlPost;
	//used for "having"
	private ParseSqlPstmt parseSqlHaving;
	
	//global search criteria -- SEARCH BOX in grid..
	private ParseSqlPstmt parseSqlUrl;
	private List<ParseSqlPstmt> parseSqlSecList;
	//maintenance edit key is using sql.
	private ParseSqlPstmt parseSqlMnt;
	
	private final static Logger log = LogManager.getLogger(ParseSql.class);

	/**
	 * A statement with maintenance SQL takes the mnt slot and nothing else. Otherwise the having,
	 * post, URL and security flags are checked in that order, and the first true flag decides the
	 * slot. Only the security list and the general list accumulate; a later post, URL or having
	 * statement replaces the earlier one.
	 */
	public void addParseSql(ParseSqlPstmt psql) {
		if (parseSqls == null) {
			parseSqls = new ArrayList<ParseSqlPstmt>();
		}
		if (psql.getMntSql() != null) {
			//maint key is coming from sql.
			parseSqlMnt = psql;
			return;
		}
		if(psql.isHaving()) {
			parseSqlHaving = psql;
		}else if (psql.isPostData()) {
			parseSqlPost = psql;
		} else if (psql.isUrlData()) {
			parseSqlUrl = psql;
		} else if (psql.isRcdLvlSec()) {
			//record level security.
			if (parseSqlSecList == null) {
				parseSqlSecList = new ArrayList<ParseSqlPstmt>();
			}
			parseSqlSecList.add(psql);
		} else {
			parseSqls.add(psql);
		}
	}

	public String sqlstr() {
		// Null here means no usable where clause: nothing was added, a maintenance statement is
		// present, or a general or post statement is set to skip bind variables.
		if (parseSqls == null) {
			return null;
		}
		if (parseSqlMnt != null) {
			return null;
		}
		String sql = "";
		String and = "";
		for (ParseSqlPstmt pp : parseSqls) {
			if (pp.isSkipBindVariable()) {
				return null;
			}
			String where = pp.getWhere();
			if (where == null) {
				// A statement whose parse finds no real condition yields null and is left out
				// without adding an AND.
				continue;
			}
			String sql0 = and + " (" + where + ")";
			sql += sql0;
			and = " AND ";
		}
		if (parseSqlPost != null) {
			String pwhere = parseSqlPost.getWhere();
			if (pwhere != null && pwhere.trim().length() > 0) {
				String sql0 = and + " (" + parseSqlPost.getWhere() + ")";
				sql += sql0;
				and = " AND ";
			}
			//check if skipping bind variable.
			if (parseSqlPost.isSkipBindVariable()) {
				return null;
			}
		}		
		if (parseSqlUrl != null) {
			String pwhere = parseSqlUrl.getWhere();
			if (pwhere != null && pwhere.trim().length() > 0) {
				String sql0 = and + " (" + pwhere + ")";
				sql += sql0;
			}
			//AND is set in the next section.
		}
		//global search criteria -- SEARCH BOX in grid..
		if ( ! sql.equals("")) {
			and = " AND ";
		}
		if (parseSqlSecList != null && parseSqlSecList.size() > 0) {
			String aAnd = "";
			String secsql = "";
			for (ParseSqlPstmt parseSqlSec : parseSqlSecList) {
				// The security conditions are ANDed with each other and wrapped as one
				// parenthesised group.
				secsql+=aAnd+"(" + parseSqlSec.getWhere() + ")";
				aAnd=" AND ";
			}
			String sql0 = and + " (" + secsql + ")";
			log.info("Sec sql="+sql0);
			//record level security.
			sql += sql0;
		}
		
		//Maintenance edit key using sql.
		if (parseSqlMnt != null) {
			String sql0 = and + " (" + parseSqlMnt.getMntSql() + ")";
			log.info("mnt sql="+sql0);
			sql += sql0;
		}
		return sql;
	}
	//used for "having" ..
	public String sqlstrHaving() {
		if (parseSqls == null) {
			return null;
		}
		String sql = "";
		String and = "";
		if (parseSqlHaving != null) {
			String pwhere = parseSqlHaving.getWhere();
			if (pwhere != null && pwhere.trim().length() > 0) {
				String sql0 = and + " (" + parseSqlHaving.getWhere() + ")";
				sql += sql0;
				and = " AND ";
			}		
			//check if skipping bind variable.
			if (parseSqlHaving.isSkipBindVariable()) {
				return null;
			}
		}
		return sql;
	}
	
	/**
	 * Returns null rather than an empty array when nothing is bound, and also when no general list
	 * exists.
	 */
	public Object[] valueObjects() {
		if (parseSqls == null) {
			return null;
		}
		List<Object> valuesAll = new ArrayList<Object>();
		for (ParseSqlPstmt pp : parseSqls) {
			List<Object> values = pp.getValues();
			valuesAll.addAll(values);
		}
		if (parseSqlPost != null) {
			List<Object> values = parseSqlPost.getValues();
			valuesAll.addAll(values);
		}
		if (parseSqlUrl != null) {
			List<Object> values = parseSqlUrl.getValues();
			valuesAll.addAll(values);
		}
		if (parseSqlSecList != null && parseSqlSecList.size() > 0) {
			//record level security.
			for (ParseSqlPstmt parseSqlSec : parseSqlSecList) {
				List<Object> values = parseSqlSec.getValues();
				valuesAll.addAll(values);
			}
		}
		//Maintenance edit key.
		if (parseSqlMnt != null) {
			List<Object> values = parseSqlMnt.getValues();
			valuesAll.addAll(values);
		}
		//having filter
		if (parseSqlHaving != null) {
			List<Object> values = parseSqlHaving.getValues();
			valuesAll.addAll(values);
		}		
		
		if (valuesAll.size() == 0) {
			return null;
		}
		return valuesAll.toArray(new Object[0]);
	}
		
	public void setForAjax(String str,String newsql){
		if (parseSqlPost == null) {
			return;
		}
		// Edits the post statement's sqlw array in place, replacing only the first entry that
		// contains str. Once that statement has been parsed, getWhere reuses the cached rewrite
		// and does not see this change.
		String[] sqlw = parseSqlPost.getSqlw();
		for (int i = 0; i < sqlw.length; i++) {
			if (sqlw[i] .indexOf(str)>=0) {
				sqlw[i]=newsql;
				break;
			}
		}
	}

	public void setParseSqlPost(ParseSqlPstmt parseSqlPost) {
		this.parseSqlPost = parseSqlPost;
	}
	public List<ParseSqlPstmt> getParseSqls() {
		return parseSqls;
	}
	public List<ParseSqlPstmt> setParseSqlSecList(List<ParseSqlPstmt> psql) {
		this.parseSqlSecList = psql;
		return psql;
	}
	public void setParseSqls(List<ParseSqlPstmt> parseSqls) {
		this.parseSqls = parseSqls;
	}

	public ParseSqlPstmt getParseSqlPost() {
		return parseSqlPost;
	}
}
