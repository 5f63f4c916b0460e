/*
 * Fills in values for fields whose calcType is sys or cst and substitutes them into SQL text.
 * setValue or setValueMnt first stores a value in a field's sysval. setCalcInSqlObj then rewrites
 * each clause of a SqlStatement and its parsed bind-variable SQL through setCalcInSql, which
 * replaces each occurrence of such a field's name with a quoted or numeric literal. The Mnt
 * variants work on com.dalvalix.sql.AppField lists and also accept &name placeholders.
 */
package com.jaldelor.sqlstmt;

import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.util.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringUtils;

public class CalcSystemValue
{
	
	/**
	 * set value into name(fld) in fields
	 * @param fields : List
	 * @param name   : String
	 * @param value  : String
	 */
	public static void setValue(List<AppField> fields, String name, String value)
	{
		// A null value becomes an empty string, and every field with a matching name is updated,
		// not only the first.
		String val = (value == null) ? "" : value;
		
		Iterator<AppField> iter = fields.iterator();
		while(iter.hasNext())
		{
			AppField field = iter.next();
			if (!field.name.equals(name)) continue;
			
			if (field.isAlpha() || field.isTrueDate())
			{
				field.sysval = val;
			}
			else 
			{
				// Values for non-alpha, non-date fields go through Utils.cleanInput, and because
				// val itself is reassigned, later fields with the same name receive the cleaned
				// value.
				val = Utils.cleanInput(val, false);
				field.sysval = val;
			}
		}
	}
	
	/**
	 * replaced system calculated field value into sql string
	 * @param fields SqlStmt
	 * @param sqlstmt SqlStatement
	 */
	public static void setCalcInSqlObj(List fields, SqlStatement sqlstmt)
	{
		// A null statement is ignored; every clause is rewritten with the same field list, and
		// only orderby gets its own sqlType.
		if (sqlstmt == null)	return;
		sqlstmt.select      = setCalcInSql(fields, sqlstmt.select, "");	
		sqlstmt.where       = setCalcInSql(fields, sqlstmt.where, "");
		sqlstmt.whereOrig   = setCalcInSql(fields, sqlstmt.whereOrig, "");
		sqlstmt.orderby     = setCalcInSql(fields, sqlstmt.orderby, "orderby");
		sqlstmt.groupby = setCalcInSql(fields, sqlstmt.groupby, "");
		
		//apply the values to the bind variable statements as well
		setCalcInSqlBindVariable(fields, sqlstmt, "");
	}

	/**
	 * set system calc value in sql
	 * @param fields : List
	 * @param sql    : String
	 * @param sqlType: String
	 * 		sqlType =: select, where, orderby, groupby
	 * @return       : String
	 */
	public static String setCalcInSql(List<AppField> fields, String sql, String sqlType)
	{
		String val = "";
		String sql0 = sql;
		Iterator<AppField> iter = fields.iterator();
		while(iter.hasNext())
		{
			AppField field = iter.next();
			String name = field.name;
			
			// Fields with no calcType, or one other than sys or cst, leave the SQL unchanged.
			if (field.calcType == null) continue;
			
			if (field.calcType.equals("sys") || field.calcType.equals("cst"))
			{
				val = field.sysval;
				
				val = (val == null) ? "" : val;
				
				if (field.isAlpha()) 
				{
					// Alpha values have single quotes doubled and are then wrapped in quotes, e.g.
					// O'Neil becomes 'O''Neil'.
					val = StringUtils.replace( val, "'", "''" );
					val = "'" + val + "'";
					
				}
				else 
				{
					// A blank numeric value becomes 0. A value not starting with - has every
					// hyphen removed before cleanInput, e.g. 12-3 becomes 123, while a value with
					// a leading minus is kept unchanged.
					if (val.trim().length() <= 0) 
					{
						val = "0";
					} 
					else if (!val.startsWith("-")) 
					{
						val = val.replaceAll("-","");
						val = Utils.cleanInput(val, false);
					}
					
					if(sqlType.equals("orderby"))
					{
						// set nothing into order by 
					}
					
				}
				// quoteReplacement escapes $ and backslash so replaceAll inserts the value
				// literally.
				val = Matcher.quoteReplacement(val);
				// The quoted name is replaced first, so 'RATE' becomes the literal itself rather
				// than a value inside quotes. The bare name then matches only as a whole word,
				// e.g. RATE in RATE*2 but not in RATE2.
				sql0 = sql0.replaceAll("'" + name + "'", val);
                sql0 = sql0.replaceAll("\\b" + name + "\\b", val); 
			}	
		}
		
		return sql0;
	}
	
	/**
	 * set system calc value into SqlStmt
	 * @param fields    : List
	 * @param sqlstmt   :SqlStatement
	 * @param sqlType   : String
	 */
    public static void setCalcInSqlBindVariable(List<AppField> fields, SqlStatement sqlstmt, String sqlType)
    {
    	ParseSqlPstmt pSql = null;
    	// Returns early when there is no parsed statement, no post-parse object or no groups; a
    	// null groups array also skips the sqlw array.
    	if (sqlstmt.getParseSql() == null) return;
    	if ((pSql = sqlstmt.getParseSql().getParseSqlPost()) == null) return;
    	       	    	
    	SqlGroup[] sqlGroups = pSql.getSqlGroup();
    	if (sqlGroups == null) return; 
    	
    	for (SqlGroup sqlGroup : sqlGroups)
    	{
    		if (sqlGroup == null) continue;
    		String sql0 = sqlGroup.getSql();
    		sql0 = setCalcInSql(fields, sql0, "");
    		sqlGroup.setSql(sql0);
    	}
    	
    	String[] sqlary = pSql.getSqlw();
    	if (sqlary == null) return;
    	
		for (int i = 0; i < sqlary.length; i++)
    	{
			String sql0 = sqlary[i];
			// Null entries are left as they are; the others are rewritten in the same array.
			if (sql0 != null)
			{    				
				sql0 = setCalcInSql(fields, sql0, "");
				sqlary[i] = sql0;
			}	
    	}    	
    }    
	
	/**
	 * set value into the first field named name
	 * @param fields List (mrc2.sql.AppField)
	 * @param name   String
	 * @param value  String
	 */
	public static void setValueMnt(List fields, String name, String value)
	{
		// Unlike setValue, only the first matching field is updated, and there is no type check or
		// cleaning.
		String val = (value == null) ? "" : value;
		
		Iterator iter = fields.iterator();
		while(iter.hasNext())
		{
				com.dalvalix.sql.AppField field = (com.dalvalix.sql.AppField)iter.next();
				if (field.name.equals(name))
				{
					field.sysval = val;
					break;
				}
		}
	}
	
	/**
	 * replaced system calculated field value into sql string
	 * @param fields  List (mrc2.sql.AppField)
	 * @param sql     String
	 * @return        String
	 */
	public static String setCalcInSqlMnt(List fields, String sql)
	{
		String val = "";
		String sql0 = sql;
		
		Iterator iter = fields.iterator();
		while(iter.hasNext())
		{
			com.dalvalix.sql.AppField field = (com.dalvalix.sql.AppField)iter.next();
			String name = field.name;
			
			if (field.calcType == null) continue;
			
			if (field.calcType.equals("sys") || field.calcType.equals("cst"))
			{
				val = field.sysval;
				
				val = (val == null) ? "" : val;
				
				if (field.isAlpha()) 
				{
					val = StringUtils.replace( val, "'", "''" );
					val = "'" + val + "'";
				}
				else 
				{
					// Unlike setCalcInSql, numeric values here are not passed through cleanInput.
					if (val.trim().length() <= 0) 
					{
						val = "0";
					} 
					else if (!val.startsWith("-")) 
					{
						val = val.replaceAll("-","");
					}
				}   
			
				// An &name placeholder wins: Util.replace inserts the value before
				// quoteReplacement is applied, and the other forms are skipped for this field.
				if (sql0.indexOf("&" + name)>= 0)
				{
					sql0 = Util.replace(sql0, "&" + name, val);   
					continue;
				}
                  
				val = Matcher.quoteReplacement(val);
				// The quoted-name form is replaced only for sys fields; cst fields, and sys fields
				// with no quoted occurrence, fall through to the whole-word replacement.
				if (field.calcType.equals("sys") && sql0.indexOf("'" + name + "'")>= 0)
				{
					sql0 = sql0.replaceAll("'" + name + "'", val);  
                    continue;
				}

                sql0 = sql0.replaceAll("\\b" + name + "\\b", val); 
			}	
		}
		
		return sql0;
	}
	
}
