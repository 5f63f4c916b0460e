/*
 * Runs the database side of an upload through a Spring JdbcTemplate looked up by data-source name:
 * batch inserts and updates of parsed rows, a keyed count used to choose between them, a free-form
 * statement, and a next-number query. Each method catches and logs its own exceptions with the
 * SQL, so callers see failure only as a returned message, a zero result or nothing. In the batch
 * methods each row is an Object array indexed like the field list, bound by position according to
 * a java.sql.Types code.
 */
package com.jaldelor.mnt_upload;

import com.jaldelor.dbo.SpringStore;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

public class DBWork {
	private final static Logger log = LogManager.getLogger(DBWork.class);

	/**
	 * Binds every row of vals against sqlstmt.insertSql using sqlstmt.types, element i going to
	 * placeholder i+1, so each row needs at least types.length elements whose classes match those
	 * codes. Returns null on success; on failure returns the exception message and passes the
	 * whole list to UploadUtil.logBadData.
	 */
	public String insertDbBatch(SqlStatement sqlstmt,
			List vals, String dsname, final List<Object[]> rowsWithError) {
		
		final String sql = sqlstmt.insertSql;
		final int types[] = sqlstmt.types;
		String msg = null;
		JdbcTemplate jdbctpl = null;
		try {
			jdbctpl = SpringStore.getJdbcTpl(dsname);
			
			
			BatchPreparedStatementSetter setter = null;
			
		    setter = new BatchPreparedStatementSetter() {
 
                @Override
                public int getBatchSize() {
                    // The batch size is the whole list, so all rows go out in a single batchUpdate
                    // call.
                    return vals.size();
                }
                @Override
                public void setValues(PreparedStatement ps, int index)
                        throws SQLException {
                	
                    Object val[] = (Object[])vals.get(index);
                    for (int i=0; i<types.length; i++) {
	                    if (types[i] == Types.NUMERIC) { 
	                       	ps.setBigDecimal(i+1, (BigDecimal)val[i]);
	                    } else if (types[i] == Types.VARCHAR) {
	                    	String str = (String)val[i];
	                       	// A null string is bound as an empty string rather than SQL NULL.
	                       	str = (str == null)? "" : str;
	                    	ps.setString(i+1, str);
	                    } else if (types[i] == Types.DATE) {
	                    	ps.setDate(i+1, (java.sql.Date)val[i]);
	                    } else if (types[i] == Types.TIME) {
	                    	ps.setTime(i+1, (Time)val[i]);
	                    } else if (types[i] == Types.TIMESTAMP) {
	                    	// Any java.util.Date is accepted; its milliseconds are copied into a
	                    	// new Timestamp, and null binds SQL NULL.
	                    	java.util.Date dd = (java.util.Date)val[i];
	                    	
	                    	if (dd == null) {
	                    		ps.setTimestamp(i+1, null);
	                       	} else {
	                       		ps.setTimestamp(i+1, new Timestamp(dd.getTime()));
	                       	}
	                       	
	                    } else {
	                    	// Any other type code is bound as text, so the value must be a String
	                    	// or null.
	                    	ps.setString(i+1, (String)val[i]);
	                    } 
                    } 
                }
            };
		    
			jdbctpl.batchUpdate(sql, setter);
			 log.info("inserted " + vals.size() + " records.");
		}  catch (Exception e) {
			
			String msg0 = e.getMessage();
			
			if (msg0 != null) {
				
				if (msg0.indexOf("authorized") > 0 || msg0.indexOf("not found") > 0) {
				}
				else if (msg0.indexOf("bad ") > 0) {
				}
				// Every non-null exception message becomes the return value, whichever keyword it
				// contains.
				msg = msg0;
			}
			log.error("sql=" + sql, e);
			
			 UploadUtil.logBadData(vals, " data inserting error ", rowsWithError, msg);
			
		}  
		
		return msg;	
	}
	/**
	 * Binds each row against sqlstmt.forupdate with parameter positions derived from appfields,
	 * not from sqlstmt.types. An empty list returns null at once without touching the data source;
	 * otherwise results and error handling match insertDbBatch.
	 */
	public String updateDbBatch(SqlStatement sqlstmt,
			List vals, String dsname, final List appfields, 
			final List<Object[]> rowsWithError) {
		
		if (vals.size() == 0) return null;
		
		String msg = null;
		final String sql = sqlstmt.forupdate; 
		final int types[] = sqlstmt.types;
		JdbcTemplate jdbctpl = null;
		try {
			jdbctpl = SpringStore.getJdbcTpl(dsname);
			
			
			BatchPreparedStatementSetter setter = null;
			
		    setter = new BatchPreparedStatementSetter() {
 
                @Override
                public int getBatchSize() {
                    return vals.size();
                }
                @Override
                public void setValues(PreparedStatement ps, int index)
                        throws SQLException {

                	Object val[] = (Object[])vals.get(index);
                	// cnt is the placeholder index shared by both loops, so key parameters
                	// continue after the last non-key one. Example: fields A(key), B, C(key), D
                	// bind B=1, D=2, A=3, C=4, while each value is still read from val at its
                	// field's own index.
                	int cnt = 0;
                	int type;
                	int n = appfields.size();
                   	
                   	// non-key fields first (SET part), then key fields (WHERE part)
                   	for (int i=0; i<n; i++) {
                   		AppField fld = (AppField)appfields.get(i);
	               		if (fld.key != null) continue;
	                	cnt++;
	                	type = fld.sqlTYpe();
	                	
	               	
	                    if (type == Types.NUMERIC) { 
	                       	ps.setBigDecimal(cnt, (BigDecimal)val[i]);
	                    } else if (type == Types.VARCHAR) {
	                    	ps.setString(cnt, (String)val[i]);
	                    } else if (type == Types.DATE) {
	                       
	                    	ps.setDate(cnt, (java.sql.Date)val[i]);
	                       	
	                    } else if (type == Types.TIMESTAMP) {
	                    	java.util.Date dd = (java.util.Date)val[i];
	                    	ps.setTimestamp(cnt, dd == null ? null : new Timestamp(dd.getTime()));
	                       	
	                       	
	                    } else {
	                    	ps.setString(cnt, (String)val[i]);
	                    } 
                   	}
                   	
                   	// The second pass picks only key fields; the statement must place their
                   	// placeholders after all SET columns, in this same order.
                   	int n1 = appfields.size();	
                   	for (int i=0; i<n1; i++) {
                   		AppField fld = (AppField)appfields.get(i);
	               		if (fld.key == null) continue;
	                	cnt++;
	               		type = fld.sqlTYpe();
	               		
	                    if (type == Types.NUMERIC) { 
	                       	ps.setBigDecimal(cnt, (BigDecimal)val[i]);
	                    } else if (type == Types.VARCHAR) {
	                    	ps.setString(cnt, (String)val[i]);
	                    } else if (type == Types.DATE) {
	                       
	                    	ps.setDate(cnt, (java.sql.Date)val[i]);
	                       	
	                    } else if (type == Types.TIMESTAMP) {
	                    	java.util.Date dd = (java.util.Date)val[i];
	                    	ps.setTimestamp(cnt, dd == null ? null : new Timestamp(dd.getTime()));
	                    } else {
	                    	ps.setString(cnt, (String)val[i]);
	                    } 
                   	}
                }

                
            };
		    
			jdbctpl.batchUpdate(sql, setter);
			 log.info("Updated " + vals.size() + " records.");
		}  catch (Exception e) {
			
			msg = e.getMessage();
			
			log.error("sql=" + sql, e);
			
			 UploadUtil.logBadData(vals, " data update error ", rowsWithError, msg);
			
		}  
		
		return msg;	
	}
	/**
	 * Counts rows matching the key fields of one parsed row by running sqlstmt.extSqlChg with the
	 * key values as arguments. Returns the query's integer, or 0 if anything fails.
	 */
	public int rowExists(SqlStatement sqlstmt, Object[] values,
			List appfields, String dsname) {
		int rowsByKeys = 0;
		String sql = sqlstmt.extSqlChg;
		JdbcTemplate jdbctpl = null;
		try {
			
			jdbctpl = SpringStore.getJdbcTpl(dsname);
			
			List keyFields = AppField.keyFields(appfields);
			Object args[] = new Object[keyFields.size()];
			int types[] = new int[keyFields.size()];
			
			int n = keyFields.size();
        	
           
           	// Binds the key fields in appfields order, taking each value at the key field's
           	// position in appfields.
           	for (int i=0, k=0; i<appfields.size() && k<n; i++) {
           		AppField fld = (AppField)appfields.get(i);
           		if (fld.key == null) continue;
                args[k] = values[i];
                types[k] = fld.sqlTYpe();
                k++;
           	}
           	
			// Each argument is passed with its field's SQL type from sqlTYpe().
			rowsByKeys = jdbctpl.queryForObject(sql, 
					args, types, Integer.class);
			
		}  catch (Exception e) {
			log.error("sql=" + sql, e);
		}  
		
		return rowsByKeys;	
	}
	/**
	 * Runs the given statement as an update; a failure is only logged, so the caller cannot tell
	 * whether it took effect.
	 */
	public void cleanTable(String sql, String dsname, PageAttrRpt attr) {
		
		JdbcTemplate jdbctpl = null;
		try {
			jdbctpl = SpringStore.getJdbcTpl(dsname);
			
			jdbctpl.update(sql);
			
			log.info("cleared table using " + sql);
		}  catch (Exception e) {
			log.error("sql=" + sql, e);
		}  
	}
	/**
	 * Uses the first field whose desc contains *AUTOSEQ, substitutes its name for AUTOSEQFLD in
	 * sqlstmt.having, and returns one more than the query's integer: a result of 41 gives 42.
	 */
	public int autoseqNum0(SqlStatement sqlstmt, List<AppField> appfields, String dsname) {
		int maxnum = 0;
		String sql = null;
		for (AppField fld : appfields) {
			if (fld.desc.indexOf("*AUTOSEQ") >= 0) {
				sql = sqlstmt.having;
				sql = StringUtils.replace(sql, "AUTOSEQFLD", fld.name);
				break;
			}
		}
		// Without an AUTOSEQ field no query runs and the result is 0.
		if (sql == null) return 0;
		
		JdbcTemplate jdbctpl = null;
		try {
			jdbctpl = SpringStore.getJdbcTpl(dsname);
			// A failing query, or a null result whose unboxing throws inside the try, leaves
			// maxnum at 0.
			maxnum = 1 + jdbctpl.queryForObject(sql, Integer.class);
			
		}  catch (Exception e) {
			log.error("sql=" + sql, e);
		}  
		
		return maxnum;
	}
}
