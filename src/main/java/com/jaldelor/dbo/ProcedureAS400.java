/*
 * Wraps a stored procedure for Spring, declaring one in/out parameter per type code under the
 * names P1, P2 and so on, and fills the input map with values under the same keys. instance()
 * returns one cached object per procedure name and datasource, built against SpringStore's
 * JdbcTemplate; the setSqlParm and setSqlParmMnt overloads turn blanks and nulls into defaults by
 * type code before execute.
 */
package com.jaldelor.dbo;

import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mntsql.SqlBuilderMnt;
import com.jaldelor.model.AppField;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlInOutParameter;
import org.springframework.jdbc.object.StoredProcedure;

//Implementation of AS400 stored procedure
public class ProcedureAS400 extends StoredProcedure
	{
		private static final Logger log = LogManager.getLogger(ProcedureAS400.class);
		private static Hashtable procs = new Hashtable();
		/**
		 * The cache key leaves out types, so later calls for the same name and datasource reuse
		 * the first call's parameter declarations.
		 */
		public static ProcedureAS400 instance(String datasourceType, String procName, int[] types) {
			String procKey = procName+datasourceType;
			ProcedureAS400 proc = (ProcedureAS400) procs.get(procKey);
			if (proc==null) {
				proc = new ProcedureAS400(datasourceType, procName, types);
				procs.put(procKey, proc);
			}
			return proc;
		}
		public ProcedureAS400(String datasourceType, String procName, int[] types)
		{
				//Procedure name for MSSQL has different prefix with default datasource: <db>.dbo.<sp_name>
				if (datasourceType.indexOf("ms_sqlserver")>=0) {
					// A name with exactly one dot, such as mydb.getorders, becomes
					// mydb.dbo.getorders; names with no dot, a leading dot or two or more dots are
					// unchanged.
					int count = StringUtils.countMatches(procName, ".");
					if (count < 2) {
						if (procName.indexOf(".")>0 && procName.indexOf(".dbo.")<0) {
							procName = StringUtils.replace(procName, ".", ".dbo.");
						}
					}
				}
				setSql(procName);
				// If SpringStore throws, the error is only logged and a null template is set.
				JdbcTemplate tpl = null;
				try {
					tpl = SpringStore.getJdbcTpl(datasourceType);
				}catch(Exception e) {
					log.error(e);
				}
				setJdbcTemplate(tpl);	
				
				//map the application data types to SQL types; anything else is declared as decimal
		    	for (int i=0; i<types.length; i++) {
		    		// Codes 1, 91, 92 and 93 pass through as java.sql.Types CHAR, DATE, TIME and
		    		// TIMESTAMP; any other code, including 0 for numbers, becomes 3, DECIMAL.
		    		int type = 3;
		    		if (types[i]==1) {
		    			type = 1;
		    		}else if (types[i]==91) {
		    			type = 91;
		    		}else if (types[i]==92) {
		    			type = 92;
		    		}else if (types[i]==93) {
		    			type = 93;
		    		}
			    	String name = "P" + (i+1);
			    	declareParameter(new SqlInOutParameter(name,type));
		    	}
	        	// After compile() no further parameters can be declared.
	        	compile();
		}

		public void setSqlParm(Map<String, Object> inParams, int index, int type, Object value){
			if (value != null) {
				// A blank value becomes BigDecimal 0 before the String test, so toNumber only sees
				// non-blank strings.
				if (type == 0 && value.toString().trim().length()==0) {
					value = new BigDecimal(0);
				}
				if (type == 0 && value instanceof String) {
					value = MntUtil.toNumber((String) value);
				}
				inParams.put("P"+index, value);
				
			} else {
				// Null defaults: type 0 gives BigDecimal 0, 1 an empty string, 91 to 93 an
				// explicit null; other types add no key.
				if (type == 0) {
					inParams.put("P"+index, new BigDecimal(0));
				} else if (type == 1) {
					inParams.put("P"+index, "");
				} else if (type == 91){
					inParams.put("P"+index, null);
				} else if (type == 92){
					inParams.put("P"+index, null);
				} else if (type == 93){
					inParams.put("P"+index, null);
				}
			}
		}
		
		   //utility method that sets parm to passed in value. See difference with above method
		   public void setSqlParm(Map<String, Object> inParams, int index, int type,
		   		                  Object value, String fldname, List<AppField> appfields)  {
			   if (value != null) {
				    if (type==0 && value.toString().trim().length()==0)
				    	 value = new BigDecimal(0);
				    if (type==0 && value instanceof String) {
							value = MntUtil.toNumber((String) value);
					}
				    
				    // If fldname matches no field in appfields, the character value is stored as
				    // given.
				    if (type==1)
				    {
				    	//justify the character value using the field's description and length
				    	AppField fld = AppField.appFieldFromList(fldname, appfields);
				    	if (fld!=null) 
				    	{
				    		String desc = fld.getDesc();
				    		value = (Object) SqlBuilderMnt.rightJust(type,value.toString(),desc,fld.length);
				    	}
				    }
				    
				    inParams.put ("P"+index, value);				
			    } else {
			    	
					    if (type == 0)
							   inParams.put ("P"+index, new BigDecimal(0));
					   else
					   if (type == 1)
							   inParams.put ("P"+index, "");
					   else
					   if (type == 91)
							   inParams.put ("P"+index, null);
					   else
					   if (type == 92)
						   	   inParams.put ("P"+index, null);
					   else
					   if (type == 93)
						   	 inParams.put ("P"+index, null);
			    	}
		   }

		   //utility method that sets parm to passed in value. See difference with above method
		   public void setSqlParmMnt(Map<String, Object> inParams, int index, int type, String value)        {
			   //numeric values are cleaned of formatting before conversion
			   
			   if (value != null && type==1 || type>90) {
				    // && binds tighter than ||, so every type above 90 lands here, storing even a
				    // null value as is.
				    inParams.put ("P"+index, value);
			    } 
			   else
			   if (value != null && type==0) {
				    // Non-blank text is cleaned by toNumber and parsed by new BigDecimal, which
				    // throws NumberFormatException if the result is not numeric.
				    if (value.toString().trim().length()==0)
				    	inParams.put ("P"+index, new BigDecimal(0));
				    else
				    {
					   String num  = MntUtil.toNumber(value);
					   inParams.put ("P"+index, new BigDecimal(num));
				    }
			    } else {
			   	if (type == 0)
			   		inParams.put("P"+index, new BigDecimal(0));
			   	else
			       if (type == 1)
			           inParams.put("P"+index, "");
			       else
			       if (type == 91)
			           inParams.put("P"+index, null);
			       else
			       if (type == 92)
			    	   inParams.put("P"+index, null);
			       else
			       if (type == 93)
			    	   inParams.put("P"+index, null);
				    }
		   }
		   //utility method that sets parm to passed in value. See difference with above method
		   public void setSqlParmMnt(Map<String, Object> inParams, int index, int type, double value)        {
			   // new BigDecimal(double) keeps the exact binary value, so 0.1 is stored as
			   // 0.1000000000000000055511151231257827021181583404541015625.
			   BigDecimal bd = new BigDecimal(value);
			   inParams.put("P"+index, bd);
		   }
		   

		   public static void main(String []parg){
				String val = "1,000,222.01";
				String num = MntUtil.toNumber(val);
				System.out.println(num);
			}
		
	}
