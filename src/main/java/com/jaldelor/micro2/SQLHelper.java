/*
 * Runs a parameterized SQL query from a template against the datasource chosen at construction and
 * shapes the rows for template use. querySQL binds the arguments after the first as query
 * parameters, wraps each row map in FMSQLResult and turns a failed query into an empty result;
 * exec then collapses single-row results.
 */
package com.jaldelor.micro2;

import com.jaldelor.dbo.SpringStore;
import com.jaldelor.model.FMSQLResult;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SQLHelper implements TemplateMethodModel {
	
	private static final Logger log = LogManager.getLogger(SQLHelper.class);
	private String datasourceType;
	
	public SQLHelper(String datasourceType) {
		this.datasourceType = datasourceType;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List args) throws TemplateModelException {
		// No arguments give an empty list.
		List<FMSQLResult> fmResults = new ArrayList<FMSQLResult>();
		if (args.size() == 0) {
			return fmResults;
		} else {
			String sql = (String) args.get(0);
			fmResults = querySQL(sql, args);
		}
		// E.g. one row with columns id and name returns that row's map, and one row with only a
		// count column returns the count value itself; zero or several rows return the list.
		if (fmResults.size() == 1) {
			//Return a single Map<String, Object> or a String for single row results
			Set<String> keys = fmResults.get(0).getResult().keySet();
			Map<String, Object> row = fmResults.get(0).getResult();
			if (keys.size() != 1) {
				return row;
			} else {
				for (String key : keys) {
					return row.get(key);
				}
			}
		}
		return fmResults;
	}

	public List<FMSQLResult> querySQL(String sql, List args) {
		log.info("Executing SQLHelper SQL: " +sql);
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		List<FMSQLResult> fmResults = new ArrayList<FMSQLResult>();
		// Positional parameters follow the SQL, e.g. (sql, "5", "x") binds "5" and "x".
		Object[] parms = new Object[]{};
		if (args.size() > 1) {
			parms = args.subList(1, args.size()).toArray();
		}
		try {
			results = SpringStore.getJdbcTpl(datasourceType).queryForList(sql, parms);
		} catch (Exception e) {
			log.error("SQLHelper query failed: " + sql, e);
			results = new ArrayList<Map<String, Object>>();
		}
		log.info("SQL Helper returned: " +results.size() + " rows");
		
		for (Map<String, Object> result : results) {
			FMSQLResult fmresult = new FMSQLResult(result);
			fmResults.add(fmresult);
		}
		return fmResults;
	}
}
