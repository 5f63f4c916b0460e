/*
 * Mutable holder passed between query-building and query-running code: it carries the select and
 * update statements, the datasource name, paging settings and flags in, and list, string, integer,
 * row-count and error results back out. Nothing here runs SQL; every value is whatever the caller
 * last set, and getOffset and isWebserviceQuery are the only getters that derive a value rather
 * than return a field.
 */
package com.jaldelor.dbo;

import com.jaldelor.model.CommonConfig;
import com.jaldelor.sqlstmt.SqlStatement;

import java.util.ArrayList;
import java.util.List;

import org.apache.calcite.schema.Schema;

public class QueryObj
{
	/**
	 * Package-private, so classes in com.jaldelor.dbo can read it without getSql.
	 */
	SqlStatement sql;
	private int dbtype;//for stored procedure only
	private String datasourceType;
	private List    listResult;//for getting multiple results from select statement
	private String StringResult;//for getting a single string value from select statement
	private int intResult;//for getting an integer value from select statement
	private int firstResult;//the beginning row to retrieve
	private int maxRows;//max rows to return
	/**
	 * Starts as an empty string, so getError returns "" rather than null until a caller sets it.
	 */
	private String error = "";
	/**
	 * hasNext and hasPrevious are only stored here; this class never computes them from the row
	 * counts.
	 */
	private boolean hasNext;
	private boolean hasPrevious;
	private SqlStatement sqlupd;
	private int rowAffected;

	private int action_mode;
	private boolean allowDuplicates;
	private boolean webserviceQuery=false;
	private Schema webserviceSchema;
	// = 1 means append ? =:param
	private int use_bind_variable;
	private int caseSensitiveI;//this is used to check if identifier needs to be converted to upper case;

	/**
	 * Public and set directly by callers; no accessor covers it.
	 */
	public CommonConfig commConfig;

	private String withSQLClause;
    /**
     * Public as well as behind getPageNum, and read by getOffset; defaults to 0.
     */
    public int pageNum;
    /**
     * Starts as an empty list that callers may add to directly; setFieldNames replaces it, null
     * included.
     */
    public	List<String> fieldNames   = new ArrayList<String>();
    
    
    private String workLib;
    
    /**
     * Stays false until setDoDistinctRecords is called.
     */
    private boolean doDistinctRecords = false;
    
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getIntResult() {
		return intResult;
	}

	public void setIntResult(int intResult) {
		this.intResult = intResult;
	}

	public List getListResult() {
		return listResult;
	}

	public void setListResult(List listResult) {
		this.listResult = listResult;
	}

	public String getStringResult() {
		return StringResult;
	}

	public void setStringResult(String stringResult) {
		StringResult = stringResult;
	}

	public int getFirstResult() {
		return firstResult;
	}

	public void setFirstResult(int firstResult) {
		this.firstResult = firstResult;
	}

	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public int getDbtype() {
		return dbtype;
	}

	public void setDbtype(int dbtype) {
		this.dbtype = dbtype;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public boolean isHasPrevious() {
		return hasPrevious;
	}

	public void setHasPrevious(boolean hasPrevious) {
		this.hasPrevious = hasPrevious;
	}

	public int getRowAffected() {
		return rowAffected;
	}

	public void setRowAffected(int rowAffected) {
		this.rowAffected = rowAffected;
	}

	public SqlStatement getSql() {
		return sql;
	}

	public void setSql(SqlStatement sql) {
		this.sql = sql;
	}

	public String getDatasourceType() {
		return datasourceType;
	}


	public void setDatasourceType(String datasourceType) {
		this.datasourceType = datasourceType;
	}

	public boolean isAllowDuplicates() {
		return allowDuplicates;
	}

	public void setAllowDuplicates(boolean allowDuplicates) {
		this.allowDuplicates = allowDuplicates;
	}

	/**
	 * The update statement belonging to this query.
	 * @return sqlupd
	 */
	public SqlStatement getSqlupd() {
		return sqlupd;
	}

	public void setSqlupd(SqlStatement sqlupd) {
		this.sqlupd = sqlupd;
	}

	public int getAction_mode() {
		return action_mode;
	}

	public void setAction_mode(int action_mode) {
		this.action_mode = action_mode;
	}

	public int getUse_bind_variable() {
		return use_bind_variable;
	}

	public void setUse_bind_variable(int use_bind_variable) {
		this.use_bind_variable = use_bind_variable;
	}

	public int getCaseSensitiveI() {
		return caseSensitiveI;
	}

	public void setCaseSensitiveI(int caseSensitiveI) {
		this.caseSensitiveI = caseSensitiveI;
	}

	public String getWorkLib() {
		return workLib;
	}

	public void setWorkLib(String workLib) {
		this.workLib = workLib;
	}

	/**
	 * Answers from whether a schema has been set; the flag stored by setWebserviceQuery does not
	 * affect the result.
	 */
	public boolean isWebserviceQuery() {
		return webserviceSchema!=null;
	}

	public void setWebserviceQuery(boolean webserviceQuery) {
		this.webserviceQuery = webserviceQuery;
	}

	public Schema getWebserviceSchema() {
		return webserviceSchema;
	}

	public void setWebserviceSchema(Schema webserviceSchema) {
		this.webserviceSchema = webserviceSchema;
	}

	public List<String> getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(List<String> fieldNames) {
		this.fieldNames = fieldNames;
	}
	
    public int getPageNum()
    {
        return pageNum;
    }


    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }  

    /**
     * One-based offset of the first row of a page: pageNum 3 with maxRows 20 gives 2*20+1 = 41;
     * with the default pageNum 0 it gives 1-maxRows, for example -19.
     */
    public int getOffset() {
    		return ((pageNum-1) * maxRows)+1;
    }

	public String getWithSQLClause() {
		return withSQLClause;
	}



	public void setWithSQLClause(String withSQLClause) {
		this.withSQLClause = withSQLClause;
	}



	public boolean isDoDistinctRecords() {
		return doDistinctRecords;
	}



	public void setDoDistinctRecords(boolean doDistinctRecords) {
		this.doDistinctRecords = doDistinctRecords;
	}
	
}
