/*
 * Adapts SqlBuilder for dbtype 14: delimiters come from Delimiter, dates are converted with
 * CONVERT style 112, and table names get the default_snowflake_schema property as their schema
 * when none is given, or DBO if that property is unset.
 */
package com.jaldelor.sqlstmt;

import com.jaldelor.util.AppRuntimeProperties;

import org.springframework.util.StringUtils;

/* Many tasks are performed by the base class SqlBuilder
 * 
 */

public class SqlSnowflake  extends SqlBuilder {

	private String deliL, deliR;
	private static int dbtype =  14;

	public SqlSnowflake() {
		String[] deli = Delimiter.delimiters(dbtype);
		deliL = deli[0];  deliR = deli[1];
	}


	@Override
	public
	String quoteFile(String name) {
		/* name has structure db.{owner.}file T01; the file part is quoted and,
		 * when no owner is given, prefixed with the default schema
		 */
		int numberOfDots = StringUtils.countOccurrencesOf(name, ".");
		int pos = name.indexOf(".",0);
		String dbo = AppRuntimeProperties.getProperty("default_snowflake_schema", "DBO") + "."; 
		int pos2 = name.indexOf(".",pos+1);
		if (pos2 > 0) 	dbo ="";
		// For example, db.ORDERS T01 has no second dot, so it becomes db.DBO. followed by the
		// quoted ORDERS; db.own.ORDERS T01 keeps own. and quotes only ORDERS. The alias is found
		// by searching for " T0", " T1" or " T2", and a name without a dot or an alias comes back
		// unchanged.
		int pos1 = name.indexOf(" T0");
		if (pos1 < 1) {
			pos1 = name.indexOf(" T1");
			if (pos1 < 1) 
				pos1 = name.indexOf(" T2");
		}
		if (pos > 0  &&  pos1 > 0) {
			String lib = name.substring(0, pos);
			int subPosition = pos2 >= 0 ? pos2 : pos;
			String filename = dbo + (pos2 >= 0 ? name.substring(pos+1,pos2+1) : "") +
					quoteFld(name.substring(subPosition+1, pos1));
			name = lib+"."+filename+name.substring(pos1);
		}
		return name;
	}

	/**
	 * The same schema prefix, with its trailing dot, that quoteFile inserts when a name has no
	 * owner.
	 */
	@Override
	String dbObj(){
		return AppRuntimeProperties.getProperty("default_snowflake_schema", "DBO") + ".";
	}
	
	@Override
	public
	int dbType() {return dbtype;}

	@Override
	protected
	String leftChar(){
		if (getRemoveQuotesSql() == 1)
			return "";
		return deliL;
	}

	@Override
	protected
	String rightChar(){
		if (getRemoveQuotesSql() == 1)
			return "";
		return deliR;
	}
	
	@Override
	public String toString() {
		return "MS SQL Server sql statement builder";
	}
	@Override
    public  String dateToString(String datefld) {
		return "CONVERT(varchar, " + datefld + ", 112)";
	}
}
