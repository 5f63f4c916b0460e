/*
 * Runs a QueryObj's statement through a Spring JdbcTemplate chosen by datasource type. Rows are
 * mapped with the mapper passed in, or else the table mapper from the constructor. Failures become
 * an error text on the QueryObj rather than an exception. getRecords builds a plain statement and,
 * with bind variables on, a parameterized one, and adjusts both for Oracle, SQL Server and
 * DISTINCT. In memory mode it may serve results from, and store them to, DbDataCache. doListResult
 * sets paging flags on top of getRecords, while recordCount and update share the template and the
 * error handling.
 */
package GARTANIA.extobj;

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.report.DbDataCache;
import com.jaldelor.sqlstmt.ParseSql;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CheckSQLUpper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mrc.common.Platform;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.RowMapper;

public class M00920DbQuery implements Serializable{
	private static final Logger log = LogManager.getLogger(M00920DbQuery.class);
	public M00920DbQuery(RowMapper theRowMapper)
	{
		this.tableRowMapper = theRowMapper;
	}
	
	private RowMapper tableRowMapper;
	
	public void doListResult(QueryObj qryobj,RowMapper columnMapper)
	{
		List list0 = new ArrayList();
		// An empty list is set first, so the early return below leaves an empty result rather than
		// an earlier one.
		qryobj.setListResult(list0);				
		List list = getRecords(qryobj,columnMapper);
		int first = qryobj.getFirstResult();
		int pageSize = qryobj.getMaxRows();
		if(first< 1){ //don't do paging
			log.info("Returns complete query list b/c firstResult="+first);
			qryobj.setListResult(list);
			return;
		}
		if(list.size()<first)
		{
			log.info("Returns half full list b/c firstResult="+first+" and list.size()="+list.size());
			return;
		}
		// Example: first 11 and pageSize 10 give start 10 and last 20. With 25 rows hasNext is
		// true; with 15 rows it is false.
		int start = first-1;
		int last = start+pageSize;
		if(list.size()>last ) qryobj.setHasNext(true);
		else qryobj.setHasNext(false);
		if(list.size()<last) last = list.size();
		// The whole list is kept: I00920s's runQuery3 filters its helper list with all of it.
		qryobj.setListResult(list);				

	}

	public List getRecords(QueryObj qryobj,RowMapper columnMapper)  
	{
		int fetchSize =   qryobj.getFirstResult()+   qryobj.getMaxRows();  
		// completeStmt and addFetchSizeAll always receive 9999999, whatever the paging values.
		fetchSize = 9999999;
		if(qryobj.commConfig!=null && 
			qryobj.commConfig.getDistinctRows()==CommonConfig.DISTINCT_ROWS_YES){
		}
		SqlStatement sq = qryobj.getSql();
		String sql = sq.completeStmt(fetchSize);
		String sqlp="";
		Object[] vals = null;
				
		// With bind variables on and a where string from ParseSql, sqlp is rebuilt from the
		// statement parts and vals holds the bound values. An empty where string leaves out the
		// WHERE keyword.
		if(qryobj.getUse_bind_variable()==1)
		{
			ParseSql ps = qryobj.getSql().getParseSql();
			if(ps!=null)
			{
				String wherep = ps.sqlstr();
				if(wherep!=null){
					int caseSenseI = qryobj.getCaseSensitiveI();
					wherep = CheckSQLUpper.checkUpper(wherep,caseSenseI);
				    vals = ps.valueObjects();	
				    String where2 = wherep.trim().length()==0?" ": " WHERE "+wherep;
				    sqlp = sq.select+" "+ sq.from+ where2+" "+  sq.groupby +  " " + sq.having  +" "+sq.orderby;
					sqlp = sq.addFetchSizeAll(fetchSize, sqlp) ;
				}
								
			}
		}
		// For Oracle, SUBSTRING becomes SUBSTR in both statements. checkRownum works through
		// TempObj because it changes both sqlp and vals.
		if(sq.getDbtype()==Platform.ORACLE_THIN){
		   sql = StringUtils.replace(sql,"SUBSTRING(","SUBSTR(");
		   sqlp = StringUtils.replace(sqlp,"SUBSTRING(","SUBSTR(");
		   TempObj obj = new TempObj();
		   obj.sqlp = sqlp;
		   obj.vals = vals;
		   checkRownum(obj);
		   sqlp = obj.sqlp;
		   vals = obj.vals;
		}
		if(sq.getDbtype()==Platform.MS_SQL_SERVER){
			// Only "||" with exactly two spaces on each side is turned into "+".
			sql = StringUtils.replace(sql,"  ||  "," + ");
			sqlp = StringUtils.replace(sqlp,"  ||  "," + ");
		}
		if(qryobj.commConfig!=null && 
				qryobj.commConfig.getDistinctRows()==CommonConfig.DISTINCT_ROWS_YES){
			// DISTINCT is added only when the statement starts with exactly "SELECT ".
			sql = sql.replaceFirst("^SELECT ", "SELECT DISTINCT ");
			sqlp = sqlp.replaceFirst("^SELECT ", "SELECT DISTINCT ");
		}
		String datasourceType  = qryobj.getDatasourceType();
		List list = new ArrayList();
		
		if(qryobj.commConfig!=null && 
				qryobj.commConfig.getMemoryMode()==CommonConfig.MEMORY_MODE_YES )    //use memory mode
		{
			// The cache key is the plain sql text, not sqlp.
			List cached = DbDataCache.cachedList(sql);
			if(cached!=null) return cached;
		}
        try {
			if(columnMapper!=null)
			{				
				// The parameterized path is taken only when both sqlp and vals are set. A sqlp
				// holding "rec-lvl-show-none" skips the query and leaves the list empty.
				if(sqlp!=null && vals!=null)
				{
					String sqldsp = sqldsp(sqlp,vals);
					log.info("sqlp="+sqlp);
					if(sqlp.indexOf("rec-lvl-show-none")<0)
					{
						log.info("sqlp with bind variable value: \n"+sqldsp);
						sq.sqlstmt="Using bind variables: "+sqldsp;
						list = SpringStore.getJdbcTpl(datasourceType).query(sqlp,vals,columnMapper);							
					}else
					{
						log.info("Row level security blocks all records. Skip query.");
					}
				}else
				{
					log.info("sql ="+sql);
					list = SpringStore.getJdbcTpl(datasourceType).query(sql,columnMapper);
				}			
			}else{
				if(sqlp!=null && vals!=null)
				{
					String sqldsp = sqldsp(sqlp,vals);
					log.info("sqlp="+sqlp);
					if(sqlp.indexOf("rec-lvl-show-none")<0)
					{
					  log.info("sqlp with bind variable value: \n"+sqldsp);
					  sq.sqlstmt="Using bind variables: "+sqldsp;
					  list = SpringStore.getJdbcTpl(datasourceType).query(sqlp,vals,tableRowMapper);							
					}else
					{
						log.info("Row level security blocks all records. Skip query.");
					}
				}else
				{
					log.info("sql ="+sql);
					list = SpringStore.getJdbcTpl(datasourceType).query(sql,tableRowMapper);		
				}			
			}
		} catch (Exception e) {
			if(vals!=null)
			{
				int index=0;
				for(Object obj:vals)
				{
					log.info((index++)+",  val="+obj);
				}
			}
			if(sqlp!=null && vals!=null)
			{
				log.error("sql="+sql);
				log.error("sqlp="+sqlp,e);
			}else
			{
				log.error("sql="+sql,e);
			}
			String msg = sqlMsg(qryobj,e.getMessage());
			qryobj.setError(msg);
		}
		// In memory mode the list is stored under sql, including an empty list after a failure.
		if(qryobj.commConfig!=null && 
				qryobj.commConfig.getMemoryMode()==CommonConfig.MEMORY_MODE_YES )  //use memory mode
		{
			DbDataCache.saveList(list,sql);
		}		
		return list;
	}
	
	/**
	 * When suppression is set, the configured message replaces the database text.
	 */
	private String sqlMsg(QueryObj qryobj,String msg)
	{
		String newmsg = msg;
		if(qryobj.commConfig!=null && 
				qryobj.commConfig.getSuppressSqlMsg()==CommonConfig.SUPPRESS_SQL_MSG_YES 
				){
			newmsg = qryobj.commConfig.getMsgForSqlError();
		}
		return newmsg;
	}
	
	/**
	 * Builds a log and display text only. Each "?" is filled in order, with strings quoted and
	 * BigDecimal left bare, so "A=? AND B=?" with "X" and 5 gives "A='X' AND B=5".
	 */
	public String sqldsp(String sqlp,Object[] vals)
	{
		String str = sqlp;
		for(Object obj:vals)
		{
			String quote = "'";
			if(obj instanceof BigDecimal) quote = ""; // numeric does not need apostrophe used for character fields
			String val = quote+obj+quote;
			str = StringUtils.replaceOnce(str, "?", val);
		}
		return str;
	}
	
	/**
	 * sql0 must return one integer. On failure the count is 0 and the error is set.
	 */
	public int recordCount(QueryObj qryobj,String sql0)
	{
		int count = 0;
		String datasourceType  = qryobj.getDatasourceType();
		try {
           count = SpringStore.getJdbcTpl(datasourceType).queryForObject(sql0,Integer.class);
		} catch (Exception e) {
			log.error("sql="+qryobj.getSql(),e);
			String msg = sqlMsg(qryobj,e.getMessage());
			qryobj.setError(msg);
		}
		return count;
	}

	
	/**
	 * The callback runs on a connection from the template, and its exceptions become the QueryObj
	 * error.
	 */
	public void update(QueryObj qryobj,ConnectionCallback callback)
	{
		String datasourceType  = qryobj.getDatasourceType();
		try {
			SpringStore.getJdbcTpl(datasourceType).execute(callback);
		} catch (Exception e) {
			log.error("sql="+qryobj.getSql(),e);
			String msg = sqlMsg(qryobj,e.getMessage());
			qryobj.setError(msg);
		}
	}

    /**
     * Holds sqlp and vals so checkRownum can hand both back.
     */
    class TempObj
    {
    	Object[] vals;
    	String sqlp;
    	
    }
	
	// moves a trailing "rownum <= n" limit into a bind variable
	String checkRownum(TempObj obj)
	{
		Object[] vals = obj.vals;
		String sqlp = obj.sqlp;
		if(sqlp==null) return null;
		int pos = sqlp.indexOf("rownum <=");
		if(pos <0) return sqlp;
		// matches() needs the whole text to end right after the digits, and "." does not cross
		// line breaks. Example: "SELECT * FROM T WHERE rownum <= 50" becomes "... rownum <= ?",
		// with BigDecimal 50 appended to vals.
		Pattern p = Pattern.compile(".*?" + "(rownum <= (\\d{1,9}))\\b");
		Matcher m = p.matcher(sqlp);
		if(m.matches())
		{
	    	String exp = m.group(1);
	    	String val = m.group(2);
	    	// Every occurrence of the matched text is replaced, not only the last.
	    	sqlp = StringUtils.replace(sqlp,exp,"rownum <= ?");
	    	Object[] valsp1= new Object[1];
	    	// With no earlier values the new array has one slot, holding only the limit.
	    	if(vals!=null){
	    		valsp1= new Object[vals.length+1];
	    		for(int i=0;i<vals.length;i++)
	    		{
	    			valsp1[i] = vals[i];
	    		}
	    	}
	    	valsp1[valsp1.length-1] = new BigDecimal(val);
	    	obj.sqlp = sqlp;
	    	obj.vals = valsp1;
	    	return sqlp;
		}
		return sqlp;
	}

	
}
