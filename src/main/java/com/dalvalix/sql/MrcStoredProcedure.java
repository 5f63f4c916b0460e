/*
 * Wraps a database stored procedure as a Spring StoredProcedure whose parameters are all declared
 * in/out and named P1, P2 and so on in order. The constructor resolves the data source name and
 * strips a schema prefix when the app config asks for it. It then attaches a cached JdbcTemplate
 * from SpringStore and declares one parameter per entry of types before compiling. setProcParms
 * later fills an input map under the same names and replaces null values with zero or an empty
 * string.
 */
package com.dalvalix.sql;

import com.dalvalix.servlet.MrcPage;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlInOutParameter;
import org.springframework.jdbc.object.StoredProcedure;

public class MrcStoredProcedure extends StoredProcedure {
	  private static final Logger log = LogManager.getLogger(MrcStoredProcedure.class);
	  
	  public MrcStoredProcedure(String datasourceName, String procName, int[] types) {
		  this(null, datasourceName, procName, types);
	  }

	  public MrcStoredProcedure(MrcPage myPage, String procName, int[] types) {
		  this(myPage, null, procName, types);
	  }

	  private String getProcName(MrcPage myPage, String procName) {
		  // Drop the schema prefix when the procedure name format requires it
		  if (myPage != null && myPage.app._appConfig.procname_fmt > 0) {  
			  // Everything up to and including the first dot is dropped, so LIB.PROC becomes PROC;
			  // a name without a dot is unchanged.
			  int pos = procName.indexOf(".");
			  if (pos >= 0) {
				  procName = procName.substring(pos + 1);
			  }
		  }
		  return procName;
	  }
	  
	  /**
	   * When datasourceName is null, the page's session data source is used if set, else the
	   * application's configured one, so myPage must then be non-null.
	   */
	  public MrcStoredProcedure(MrcPage myPage, String datasourceName, String procName, int[] types) {
		  // Get data source name
		  if (datasourceName == null) {  
			  if (myPage.sessionDataSourceName == null) {
				  datasourceName = myPage.app._appConfig.datasourceName;
			  } else {
				  datasourceName = myPage.sessionDataSourceName;
			  }
		  }
		  
		  procName = getProcName(myPage, procName);
		  
		  // Set stored procedure sql to StoredProcedure object
		  setSql(procName);
		  
		  JdbcTemplate tpl = null;
		  
		try {
			tpl = SpringStore.getJdbcTpl(datasourceName);
		} catch (Exception e) {
			// A lookup failure is only logged, so setJdbcTemplate receives null.
			log.error(e);
		}

		  this.setJdbcTemplate(tpl); 

		  int len = types.length;
		  for (int i = 0; i < len; i++) {
			  int type = Types.DECIMAL;
			  // Type code 1 maps to CHAR, and every other code, 0 included, is declared DECIMAL.
			  if (types[i] == 1) {  // string
				  type = Types.CHAR;
			  }
			  String name = "P" + (i + 1);
			  this.declareParameter(new SqlInOutParameter(name, type));
		  }
		  // All parameters must be declared before compile, which fixes the declaration.
		  this.compile();

	  }	

	  public void setProcParms(Map inParams, Object[] pValue, int[] types) {
		  if (types == null) return;
		  int len = types.length;
		  for (int i = 0; i < len; i++) {
			  // pValue needs at least as many entries as types, and index i fills parameter
			  // P(i+1).
			  this.setSqlParm(inParams, i+1, types[i], pValue[i]);
		  }
	  }
	  
	  void setSqlParm(Map inParams, int index, int type, Object value) {
		  if (value != null) {
			  inParams.put("P" + index, value);
		  } else {
			  // A null value with a type other than 0 or 1 adds no entry for that parameter.
			  if (type == 0) {  // number
				  inParams.put("P" + index, new BigDecimal(0));
			  } else if (type == 1) {  // string
				  inParams.put("P" + index, "");
			  }
		  }
	  }

}
