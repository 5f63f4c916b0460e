/*
 * Builds SQL Server flavoured SQL text and runs the JDBC calls around it for a shared statement
 * layer. Field, value and type arrays become INSERT, UPDATE, DELETE and SELECT strings, with names
 * passed through getQuotedName and tables written as library.[dbo].table when withLib is set.
 * Other methods patch a finished statement by adding WHERE conditions or ORDER BY terms. Value
 * handling depends on the type code: 0 is unquoted numeric, 1 is character with apostrophes
 * doubled, and higher codes go through getDefaultDatetime with h_offset. The createDBFile
 * overloads all reach one method that builds CREATE TABLE text, drops, creates or clears the
 * table, then fills it through insertRecords, using the inherited app, pw and debug fields.
 */
package rendanix;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import mrc.common.Platform;

/**
 * Overrides the MrcSQLStmt hooks with SQL Server forms. The inherited state used throughout is app
 * (name quoting, driver index, debug level, keyIsCalc), withLib, h_offset and the pw log writer.
 */
public class MrcSQLMSSQL extends MrcSQLStmt {
    
    
    /**
     * Only driverIndex 0 is rewritten; every other index returns sqlStatement unchanged. For each
     * column of type 20 to 22 it finds every fieldName=' literal, reads the value up to the
     * closing quote or a space, and replaces short values with getDefaultDatetime(value, type, 24,
     * h_offset).
     */
    @Override
    public String getFinalSql(int what, int driverIndex,int columns,int[] dataType,String[] fieldName,String sqlStatement)
    {
        switch(driverIndex)
        {
	         case 0:
		        String name1,d1;
		        int pos,len,pos1;
                 // rewrite short date literals of date columns into the default datetime format
                 for(int i=0;i<columns;i++)
                 {
                         // Only date columns with type codes 20, 21 or 22 are scanned; other
                         // columns and their literals are left alone.
                         if(dataType[i]>=20&&dataType[i]<=22)
                         {
                            pos = 0;
                            // The search key includes the equals sign and opening apostrophe, so
                            // only literal comparisons such as NAME='...' match, not uses of the
                            // column inside functions.
                            name1 = fieldName[i]+"='";
                           do{
                            pos = sqlStatement.indexOf(name1, pos);
                            len = name1.length();
                            if(pos>=0)
                            {
                                    pos1=pos+len;
                                    d1 = "";
                                   // Reads at most 10 characters after the apostrophe and stops
                                   // early at a closing quote or a space, so d1 holds the raw
                                   // literal text.
                                   for(int j=pos1;j<pos1+10;j++)
                                   {
                                           char c = sqlStatement.charAt(j);
                                           if(c=='\''||c==' ')break;
                                           d1+=c;
                                   }
                                   // A value longer than 8 characters counts as already formatted,
                                   // and this break leaves the do-while, so later occurrences of
                                   // the same column are not examined.
                                   if(d1.length()>8)break;
                                   String newDateVal =getDefaultDatetime(d1,dataType[i],24, h_offset);
                                   sqlStatement = mrcReplace(sqlStatement,name1+d1, name1+newDateVal);
                                   // Moving past the matched name makes the next indexOf find the
                                   // following occurrence rather than the one just rewritten.
                                   pos+=len;
                            }
                           }while(pos>=0);
                       }
                 }
        }
        return sqlStatement;
    }

  /**
   * Returns null when connection is null or preparation throws an SQLException, which is
   * swallowed, so callers must check for null. Both modes request TYPE_SCROLL_SENSITIVE so
   * absolute() positioning works; upd selects CONCUR_UPDATABLE instead of CONCUR_READ_ONLY.
   */
  @Override
    public PreparedStatement getprepareStatement(Connection connection,String sql,boolean upd,int index)
{
        if(connection==null)return null;
    
    PreparedStatement pstmt=null;
    try{
         // getSelect_FOR_OPTION appends a bare FOR UPDATE OF marker, so that marker and anything
         // after it are cut off here; locking is requested through the CONCUR_UPDATABLE
         // concurrency instead.
         int pos = sql.indexOf("FOR UPDATE OF");
         if(pos>=0)sql = sql.substring(0,pos);
         
        if(upd) pstmt=connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);  
         else pstmt=connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);  	
    }
    catch(SQLException e){
    }
    return pstmt;
}

 /**
  * On an SQLException the rs argument is returned as passed in, so a caller that passes null gets
  * null back when the query fails.
  */
 @Override
    public ResultSet getResultSet(ResultSet rs,PreparedStatement pstmt) {
        try{
          rs=pstmt.executeQuery();
        }
        catch(SQLException e){
        }
        
        return rs;
    }
    
  @Override
public boolean absolute(ResultSet rs,int row)
{
    return absolute1(rs,row);
}

  /**
   * Appends the FOR UPDATE OF marker with no column list when flist has any non-blank text; the
   * column names themselves are never added. getprepareStatement later strips the marker, and
   * setOrderBySql keeps it after the ORDER BY clause.
   */
  @Override
public String getSelect_FOR_OPTION(String sql,String flist)
{
    return (flist==null||flist.trim().length()==0)?sql:sql+" FOR UPDATE OF ";
}

/**
 * No OPTIMIZE clause is added for this driver; the SQL is returned unchanged.
 */
@Override
public String getSelect_OPTIMIZE_OPTION(String sql,String flist)
{
    return sql;
}
    
    /**
     * Row 0 means position before the first row; beforeFirst() returns nothing, so result keeps
     * its initial true. Any other row number returns rs.absolute(row). A null rs returns false,
     * and exceptions are printed to standard error rather than thrown.
     */
    private boolean absolute1(ResultSet rs,int row)
{
boolean result=true;
    if(rs==null)return false;
    try{
        if(row==0) rs.beforeFirst();
        else
            result=rs.absolute(row);
    }
    catch(SQLException e){
        System.err.println("absolute1():"+e);
    }
    catch(Exception ee){
        System.err.println("Exception absolute1():"+ee);
    }
    return result;
}

/**
 * Builds a next-value query from the current maximum. For example, fldname ID and increment 1 give
 * SELECT MAX(quoted ID) + 1 FROM filename. filename is inserted as given, without quoting. On an
 * empty table MAX yields NULL, so the sum is NULL as well.
 */
@Override
public String getAutoSeqStmt(String filename,String fldname,int increment)
{
    return "SELECT MAX("+getQuotedName(fldname)
                +") + "+increment
                +" FROM "+filename;
}

/**
 * One-argument form always passes with_T01 as true.
 */
@Override
public String getQuotedName(String name) {
        return getQuotedName(name,true);
}

/**
 * Quoting rules come from app for the driver index it currently holds, not from any argument of
 * this class.
 */
@Override
public String getQuotedName(String name,boolean with_T01) {
        return app.getQuotedName(name,app.driverIndex,with_T01);
}

/**
 * Column and value lists skip the same null-name entries, so positions stay aligned. Values are
 * rewritten in place in fValue, so the caller's array holds the formatted values afterwards. For
 * example, names A and B with values "" and O'Hara and types 0 and 1 give (A, B) VALUES(0,
 * 'O''Hara').
 */
@Override
public String getAddSqlStatement(int driverIndex,String lName,String tName,String[] fName,String[] fValue,int[] dType)
{
	lName = getQuotedName(lName);
        tName = getQuotedName(tName);
	String sql="INSERT INTO ";
        // The [dbo] schema is always appended to the library, but the library prefix appears in
        // the SQL only when withLib is true.
        lName += ".[dbo]";
	if(withLib)sql += lName+".";
        sql += tName+"(";
	for(int i=0;i<fName.length;i++)
	{
	        if(fName[i]==null)continue;
                sql += getQuotedName(fName[i])+", ";
	}
	// Cuts the trailing comma and space left by the loop. This assumes at least one non-null name
	// was appended.
	sql=sql.substring(0,sql.length()-2)+")  ";
		
	sql +="VALUES(";
	String quote;
	for(int i=0;i<fName.length;i++)
	{
	    if(fName[i]==null)continue;
	    // Any type code above 0 is written inside apostrophes; only numeric type 0 stays bare.
	    quote = dType[i]>0?"'":"";
            // A blank numeric becomes 0 and a blank date type (above 1) becomes
            // getDefaultDatetime(null, ...). A blank character value stays empty and is written as
            // ''.
            if(fValue[i].trim().length()==0)
            {
                if(dType[i] == 0)fValue[i] = "0";
                else if(dType[i] > 1)fValue[i] = getDefaultDatetime(null, dType[i], dType[i], h_offset);
            }else if(dType[i] == 1) fValue[i] = mrcReplace(fValue[i], "'", "''");
            else if(dType[i] > 1)fValue[i] = getDefaultDatetime(fValue[i], dType[i], dType[i], h_offset);
            
            // For the DB2_OS400_LOCAL_ACCESS driver, date types 20 to 22 are formatted a second
            // time, this time with target format 24, after the per-type formatting above.
            if(driverIndex == Platform.DB2_OS400_LOCAL_ACCESS && dType[i]>=20 && dType[i]<=22)
                                fValue[i] = getDefaultDatetime(fValue[i], dType[i], 24, h_offset);
            sql += quote+ fValue[i] +quote+", ";
	}
	sql=sql.substring(0,sql.length()-2)+")  ";
	
	return sql;
}
  
/**
 * SET covers every named non-key column, and WHERE joins every named key column with AND. Returns
 * null when there is no non-key column to set. Key values are not date-formatted; only blanks and
 * apostrophes are handled. fValue is rewritten in place.
 */
@Override
public String getUpdateSqlStatement(int driverIndex,String lName,String tName,String[] fName,String[] fValue,int[] dType,boolean[] dKey,ResultSet rs,boolean positioned)
{
    int count=0;
	lName = getQuotedName(lName);
        tName = getQuotedName(tName);
	String sql="UPDATE ";
	String quote;
        lName += ".[dbo]";
	if(withLib)sql += lName+".";
	sql += tName+" SET ";
	for(int i=0;i<fName.length;i++)
	{
	    // The quote is chosen before the key and null-name checks because the same variable is
	    // reused for every column.
	    quote = dType[i]>0?"'":"";
	    if(dKey[i]||fName[i]==null)continue;
            count++;
            if(fValue[i].trim().length()==0)
            {
                if(dType[i] == 0)fValue[i] = "0";
                else if(dType[i] > 1)fValue[i] = getDefaultDatetime(null, dType[i], dType[i], h_offset);
            }else if(dType[i] == 1) fValue[i] = mrcReplace(fValue[i], "'", "''");
            else if(dType[i] > 1)fValue[i] = getDefaultDatetime(fValue[i], dType[i], dType[i], h_offset);
            
            if(driverIndex == Platform.DB2_OS400_LOCAL_ACCESS && dType[i]>=20 && dType[i]<=22)
                                fValue[i] = getDefaultDatetime(fValue[i], dType[i], 24, h_offset);
            sql += getQuotedName(fName[i])+"="+quote+fValue[i]+quote+", ";
	}
        // Without this check the substring below would cut into SET and return broken SQL.
        if(count == 0)return null;
	sql=sql.substring(0,sql.length()-2);
	
	String where="";
	for(int i=0;i<fName.length;i++)
	{
	    quote = dType[i]>0?"'":"";
	    if(dKey[i]&&fName[i]!=null)
            {
                if(fValue[i].trim().length()==0)
                {
                    // A blank key of character type becomes a single space rather than an empty
                    // literal, so the key comparison is written as column=' '.
                    if(dType[i] == 0)fValue[i] = "0";
                    else if(dType[i] == 1)fValue[i] = " ";
                } else if(dType[i] == 1)fValue[i] = mrcReplace(fValue[i], "'", "''");
			where += getQuotedName(fName[i])+"="+quote+fValue[i]+quote+" AND ";
            }
	}
	// If no key column has a name, no WHERE is written and the statement covers every row of the
	// table. The cut of 4 characters removes "AND " and leaves one trailing space.
	if(where.length()>0)
	{
		where = where.substring(0,where.length()-4);
		sql += " WHERE "+ where;
	}
        
	
    return sql;
}

  /**
   * Key handling matches the WHERE part of getUpdateSqlStatement: named key columns are joined
   * with AND, blank numerics become 0 and blank characters a single space. fValue is changed in
   * place.
   */
  @Override
public String getDeleteSqlStatement(int driverIndex,String lName,String tName,String[] fName,String[] fValue,int[] dType,boolean[] dKey,ResultSet rs,boolean positioned)
{
    lName = getQuotedName(lName);
        tName = getQuotedName(tName);
    String sql="DELETE FROM ";
    String quote;
        lName += ".[dbo]";
    if(withLib)sql += lName+".";
    sql += tName;
    String where="";
    for(int i=0;i<fName.length;i++)
    {
        quote = dType[i]>0?"'":"";
        if(dKey[i]&&fName[i]!=null)
        {
            if(fValue[i].trim().length()==0)
            {
                if(dType[i] == 0)fValue[i] = "0";
                else if(dType[i] == 1)fValue[i] = " ";
            } else if(dType[i] == 1)fValue[i] = mrcReplace(fValue[i], "'", "''");
            where += getQuotedName(fName[i])+"="+quote+fValue[i]+quote+" AND ";
        }
    }
    // With no named key column the statement has no WHERE and deletes every row.
    if(where.length()>0)
    {
            where = where.substring(0,where.length()-4);
            sql += " WHERE "+ where;
    }
    
    return sql;
}

  /**
   * Returns the quoted non-key column names separated by commas, skipping null or empty names.
   * Returns an empty string when fName is null or nothing qualifies. dKey must be at least as long
   * as fName.
   */
  @Override
public String getUpdateFieldNames(int driverIndex,String[] fName,boolean[] dKey)
{
	String s="";
	if(fName!=null)
	for(int i=0;i<fName.length;i++)
	{
		if(dKey[i]||fName[i]==null||fName[i].length()==0) continue;
		s+=getQuotedName(fName[i])+", ";
	}
	if(s.length()>0) s = s.substring(0,s.length()-2);
    return s;
}

  /**
   * Two table modes exist. When table_names is blank, every libName entry is quoted and given
   * .[dbo]. Otherwise only the first pair is replaced by the quoted dbName and the raw table_names
   * text. libName and tableName are changed in place. The result is passed on with needWhere true,
   * so conditions start a new WHERE.
   */
  @Override
public String getSqlStatement(int DBType, Connection connection, String[] fName, String[] libName,String[] tableName, String[] condition, String[] keyFieldName, String[] sortType,boolean[] isCalculation,String dbName, String table_names, String temp)
{
        if(table_names == null || table_names.trim().length()==0)
        {
            for(int i=0;i<libName.length;i++) {
                libName[i] = getQuotedName(libName[i]);
                String s = libName[i];
                libName[i]=s+".[dbo]";
            }
        } else {
            libName[0] = getQuotedName(dbName);
            tableName[0] = table_names;
        }
	String select="SELECT", from="FROM";
		
	String newsqlStatement="";
	int i=0;
	newsqlStatement+=select;
        	for (i=0;i<fName.length;i++)
	{
		if(isCalculation[i])
			continue;
		// A comma goes in only once something follows SELECT, so the first non-calculated field is
		// written without one. Calculated fields are left out entirely.
		if(newsqlStatement.length()>select.length()) newsqlStatement+=",";
		newsqlStatement+=" "+fName[i].trim();
	}
	newsqlStatement+=" "+from;
	for (i=0;i<libName.length;i++)
	{
		if(i>0) newsqlStatement+=",";
                newsqlStatement+=" "+libName[i].trim()+"."+tableName[i].trim();
	}
        // Without a library prefix, only the first lib.table pair is reduced to its table name.
        if(!withLib)newsqlStatement = mrcReplace(newsqlStatement, libName[0]+"."+tableName[0], tableName[0]);
        
        
        return getNewSqlStatement(DBType,true,newsqlStatement,condition,keyFieldName,sortType);
}

 /**
  * jtables is cloned, so the caller's array is never rewritten. The two getSubstring calls split
  * primaryTable at the dot into the parts held as lName and tName. The FROM clause then takes one
  * of three shapes: the table_names list with aliases, bare table names when withLib is false, or
  * library.[dbo].table.
  */
 @Override
public String getSqlStatement1(int DBType, String[] fName, int[] dataType,boolean[] sqlFieldIsCalc, String primaryTable,boolean isJoined,
						   String[] jtables,String joinType, String[] joinConditions, 
						   String[] fieldConditions,String[] keyFieldName, String[] keyConditions, String[] sortType,String table_names)
{
        String[] joinedTables = isJoined?jtables.clone():null;
        String temp = getSubstring(primaryTable,".",null);
        String lName = getQuotedName(temp);
        temp = getSubstring(primaryTable,null,".");
	String tName = getQuotedName(temp);
        if(table_names != null && table_names.trim().length()!=0)
        {
            String[] tables = getTokens(table_names.trim(), ",");
            // With an explicit table list, the first entry is the primary table and gets alias
            // T01. The entry at index i gets getTableAlias("T", i+1), so the second table is
            // aliased by getTableAlias("T", 2).
            primaryTable = tables[0] + " T01";
            for(int i=1;i<tables.length;i++)
            {
                joinedTables[i-1] = tables[i] + " " + getTableAlias("T",i+1);
                
            }
            
        }else if(!withLib)
        {
            primaryTable = tName;
            if(isJoined)
            {
                for(int i=0;i<joinedTables.length;i++)
                {
                    tName = getSubstring(joinedTables[i], null,".");
                    tName = getQuotedName(tName);
                    joinedTables[i] = tName;
                }
            }
            
        }else{
            primaryTable = lName+".[dbo]."+tName;
            if(isJoined)
            {
                for(int i=0;i<joinedTables.length;i++)
                {
                    temp = getSubstring(joinedTables[i],".",null);
                    lName = getQuotedName(temp);
                    temp = getSubstring(joinedTables[i], null,".");
                    tName = getQuotedName(temp);
                    joinedTables[i] = lName+".[dbo]."+tName;
                }
            }
        }
	String result="SELECT";
	for (int i=0;i<fName.length;i++)
	{
		if(i>0) result+=",";
                // Calculated fields are emitted as raw expressions; plain fields are quoted.
                if(sqlFieldIsCalc[i])
		{
			result+=" "+fName[i];
		}
		else
		{
			result+=" "+getQuotedName(fName[i]);
		}
	}
	result+=" FROM "+ primaryTable.trim()+" ";

		if(isJoined)
		{

			for (int i=0;i<joinedTables.length;i++)
			{
			    // Each join is written as joinType table ON condition, with the condition passed
			    // through getJoinCondition. joinConditions must have an entry for every joined
			    // table.
			    result+=joinType.trim()+" "+joinedTables[i].trim()+" ON "+getJoinCondition(joinConditions[i].trim())+" ";
                        }
		}

		boolean needWhere=true;
		if(fieldConditions != null)
		{

			String result1 = "";
			// Non-empty conditions are joined with single spaces, so each entry is expected to
			// carry its own AND or OR connector. needWhere turns false as soon as one condition is
			// present.
			for (int i=0;i<fieldConditions.length;i++)
			{
				if(fieldConditions[i]==null || fieldConditions[i].length()<=0) continue;
				result1+=fieldConditions[i].trim()+" ";
				needWhere=false;
			}

			result1=result1.trim();
			// Only one trailing connector is removed. The cut of 4 or 3 characters also takes the
			// space before it, so "A=1 AND B=2 AND" becomes "A=1 AND B=2".
			if(result1.endsWith("AND")) result1=result1.substring(0,result1.length()-4);
			if(result1.endsWith("OR")) result1=result1.substring(0,result1.length()-3);

			if(!needWhere)
			{
				result+="WHERE ("+result1+") ";
			}
		}

		// resetKeyNames works out the key names used in ORDER BY from the keys and the selected
		// field list; needWhere tells getNewSqlStatement whether key conditions start WHERE or
		// continue with AND.
		String[] sql_keyFieldName = resetKeyNames(keyFieldName, fName);
		return getNewSqlStatement(DBType,needWhere,result,keyConditions,sql_keyFieldName,sortType);
 }

 /**
  * Short form; action mode "" and the three allow flags 0 are passed to the full overload.
  */
 @Override
public String getSqlStatement2(int DBType,String[] selectedFields, int[] dataType, String tableName,
		String[] fieldConditions,String[] keyFieldName, String[] keyConditions, String[] sortType,String table_names,int table_index)
{
    return getSqlStatement2(DBType,selectedFields,dataType,tableName,fieldConditions,keyFieldName,keyConditions, sortType,table_names, table_index,"",0,0,0);
}

  /**
   * Selects from a single table. With table_names, table_index is 1-based: index 2 takes the
   * second listed table with alias getTableAlias("T", 2). Otherwise the table is a bare quoted
   * name or library.[dbo].table, as withLib decides.
   */
  @Override
public String getSqlStatement2(int DBType,String[] fName, int[] dataType,String tableName,
		String[] fieldConditions,String[] keyFieldName, String[] keyConditions, String[] sortType,String table_names,int table_index,String action_mode,int allow_add, int allow_update, int allow_delete)
{
	String temp = getSubstring(tableName,".",null);
        String lName = getQuotedName(temp);
        temp = getSubstring(tableName,null,".");
	String tName = getQuotedName(temp);
        if(table_names != null && table_names.trim().length()!=0)
        {
            String[] tables = getTokens(table_names.trim(), ",");
            tableName = tables[table_index-1] + " " + getTableAlias("T",table_index);
        }else if(!withLib)
        {
            tableName = tName;
        }else{
            tableName = lName+".[dbo]."+tName;
        }
	String result="SELECT";
	for (int i=0;i<fName.length;i++)
	{
	    // The field list ends at the first null name, so unused trailing slots may be null.
	    if(fName[i]==null)break;
	    if(i>0) result+=",";
	    result+=" "+getQuotedName(fName[i]);
	}
	result+=" FROM "+ tableName.trim()+" ";

	boolean needWhere=true;
	// Any non-null fieldConditions array produces a WHERE (...) block, even when its entries are
	// empty. Every entry is trimmed, so none may be null.
	if(fieldConditions != null)
	{
		needWhere=false;
		result+="WHERE (";
		for (int i=0;i<fieldConditions.length;i++)
		{
			result+=fieldConditions[i].trim()+" ";
		}
		result+=") ";
	}

	// Counts non-null key names and copies that many leading entries. This assumes non-null keys
	// are packed at the front: with keys A, null and B, only A and null would be copied.
	int size = 0;
	for(int i=0; i<keyFieldName.length; i++)
	{
		if(keyFieldName[i]!=null)
			size++;
	}

	String[] tempkeyFieldName = new String [size];
        String[] tempsortType = sortType==null?new String [size]:null;
	for(int i=0; i<tempkeyFieldName.length; i++)
	{
		tempkeyFieldName[i] = keyFieldName[i];
	}
	// With no sortType, an array of empty strings of the same size is built so getNewSqlStatement
	// gets a direction slot for every key.
	if(sortType==null)
	   for(int i=0; i<tempkeyFieldName.length; i++)
	        tempsortType[i] = "";

	String[] sql_keyFieldName = resetKeyNames(tempkeyFieldName, fName);
	return getNewSqlStatement(DBType,needWhere,result,keyConditions,sql_keyFieldName,sortType==null?tempsortType:sortType);
}

// appends the key conditions and the ORDER BY clause built from the key fields
String getNewSqlStatement(int DBType,boolean needWhere,String newsqlStatement, String[] condition, String[] keyFieldName,String[] sortType)
{
	// Conditions are added only when condition[0] is non-empty; later empty entries are skipped.
	// For example, A>1, "" and B<2 with needWhere true give " WHERE A>1 AND B<2". With needWhere
	// false the first condition instead follows " AND", so it extends a WHERE already written.
	String where="WHERE", orderby = "ORDER BY";
	int i=0;
	String wherePhase="";

	if(condition!=null && condition[0]!=null && condition[0].length()>0)
	{

		if(needWhere)
			wherePhase += " "+ where;
		else
			wherePhase += " AND";
		for (i=0; i<condition.length; i++)
		{
			if(condition[i] == null || condition[i].length()<=0) continue;

			if(i>0)
				wherePhase += " AND";
			wherePhase += " "+condition[i].trim();
		}
	}

	newsqlStatement += wherePhase;

	// ORDER BY is added only when hasKeyName finds a usable key. Keys flagged in app.keyIsCalc at
	// the same index are written raw; others are quoted.
	if(hasKeyName(keyFieldName)) {
		String orderbyPhase1[] = new String[keyFieldName.length];
        String orderbyPhase2[] = new String[keyFieldName.length];

		newsqlStatement += " "+orderby;

		// When conditions were added, each key gets its sortType entry, or no direction when
		// sortType is null, and the method returns here.
		if(wherePhase.length()>0)
		{
			   int kk=0,ll=0;
				for(i=0; i<keyFieldName.length; i++) {
                        // A null sortType means no direction text, so the database default order
                        // applies.
                        String sort = sortType==null?"":" "+sortType[i];
					if(keyFieldName[i] != null) {
						if(app.keyIsCalc!=null && app.keyIsCalc[i])
						{
								orderbyPhase2[ll++] = " "+keyFieldName[i].trim()+""+sort;
						}
						else
						{
								orderbyPhase2[ll++] = " "+getQuotedName(keyFieldName[i].trim())+""+sort;
						}
					}
				}

			for(i=0; i<kk; i++)
			{
				if(i>0)
					newsqlStatement += ",";

				newsqlStatement += orderbyPhase1[i];
			}

			if(kk>0 && ll>0)
				newsqlStatement += ",";

			for(i=0; i<ll; i++)
			{
				if(i>0)
					newsqlStatement += ",";

				newsqlStatement += orderbyPhase2[i];
			}
			return newsqlStatement;

		}

		// With no conditions written, this path reads sortType[i] directly, so sortType must not
		// be null here. Each key ends with a comma, and the last comma is removed below.
		for(i=0; i<keyFieldName.length; i++) {
			if(keyFieldName[i] != null) {
				if(app.keyIsCalc!=null && app.keyIsCalc[i]) {
					newsqlStatement += " "+keyFieldName[i].trim()+" "+sortType[i]+",";
				} else {
					newsqlStatement += " "+getQuotedName(keyFieldName[i].trim())+" "+sortType[i]+",";
				}
			}
		}
		if(newsqlStatement.charAt(newsqlStatement.length()-1) == ',') {
                    newsqlStatement = newsqlStatement.substring(0, newsqlStatement.length()-1);
		}
                return newsqlStatement;
	}
        return newsqlStatement;
}

 /**
  * Each non-empty condition is followed by its andor entry, or AND when none is given. The last
  * connector is then cut, so the last andor entry is never used. The group is placed in
  * parentheses in front of an existing WHERE, before ORDER BY or OPTIMIZE FOR, or at the end.
  */
 @Override
public String insertCondition(String sqlStatement, String[] condition1,String[] andor)
{
	if(condition1!=null&&sqlStatement!=null)
	{
	  String sqw="";
	    
	  for(int i =0;i<condition1.length;i++)
	  {
		  if(condition1[i]!=null && condition1[i].length()>0)
		  {
		      sqw+=" "+condition1[i]+"  "+((andor!=null && andor[i]!=null && andor[i].length()>0)?andor[i]:"AND");
		  }
	  }
	  if(sqw.length()>0)
	  {
	      // Four characters cover both connectors: with conditions A=1 and B=2 and no andor, " A=1
	      // AND B=2  AND" becomes " A=1  AND B=2 ". A two-letter OR connector, with its two
	      // leading spaces, is also exactly 4 characters.
	      sqw = sqw.substring(0,sqw.length()-4);
	      int wherePos=sqlStatement.indexOf(" WHERE ");
              int orderbyPos=sqlStatement.indexOf(" ORDER BY ");
              int optPos = sqlStatement.indexOf(" OPTIMIZE FOR ");
	      if(wherePos>0)
              {
		 // The existing conditions are joined to the new group with AND, so WHERE X=1 becomes
		 // WHERE (new) AND X=1.
		 sqlStatement = mrcReplace(sqlStatement," WHERE "," WHERE ("+sqw+") AND ");
                 }
              else if(orderbyPos>0)
              {
		 sqlStatement = mrcReplace(sqlStatement," ORDER BY "," WHERE ("+sqw+")"+" ORDER BY ");
              }
              else if(optPos>0)
              {
		 sqlStatement = mrcReplace(sqlStatement," OPTIMIZE FOR "," WHERE ("+sqw+")"+" OPTIMIZE FOR ");
              }
              else
                 sqlStatement += " WHERE "+sqw;
	  }
   }
   
    return sqlStatement;
}

 /**
  * sort_col comes in as an index into names and is turned into an index into sqlFields. If the
  * field is not found, the result is an empty string, not the original sql.
  */
 @Override
public String setOrderBySql(String sql,String[] names,String[] sqlFields,int[] dataType,int sort_col,int sort_typ,int type)
{
        sort_col = app.getField_Index(sqlFields,names[sort_col]);
        if(sort_col<0)return "";
        
        return setOrderBySql(sql,sqlFields,dataType,sort_col,sort_typ,type);
}

 /**
  * sort_typ 0 gives ASC and anything else DESC. type 1 replaces the whole ORDER BY with this
  * column. Otherwise the column is appended as an extra term, or its direction is flipped if it is
  * already listed. An OPTIMIZE FOR or FOR UPDATE OF tail after ORDER BY is kept at the end.
  */
 @Override
public String setOrderBySql(String sql,String[] names,int[] dataType,int sort_col,int sort_typ,int type)
{
        int orderbyPos=sql.indexOf(" ORDER BY ");
        String name = getQuotedName(names[sort_col]);
	String srttyp=sort_typ==0?" ASC ":" DESC ";
    if(orderbyPos>=0)
    {
        // The search starts at ORDER BY, so an OPTIMIZE FOR or FOR UPDATE OF that appears earlier
        // in the text is not taken as the tail.
        int optPos = sql.indexOf(" OPTIMIZE FOR ",orderbyPos);
        if(optPos<0)optPos = sql.indexOf(" FOR UPDATE OF ",orderbyPos);
        String optStr = "";
        if(optPos>=0)
            optStr = sql.substring(optPos);
        if(optPos>=0)
        {
            if(type==1)sql=sql.substring(0,orderbyPos) + " ORDER BY " +name+srttyp+ optStr ;
            else
            {
                sql = sql.substring(0,optPos);
                // For example, with " ORDER BY qA ASC" and sort_typ 1, qA ASC becomes qA DESC. If
                // the column already has the requested direction, nothing changes.
                if(sql.indexOf(name+" ASC")<0&&sql.indexOf(name+" DESC")<0)
                    sql += ", "+name+srttyp;
                else if(sql.indexOf(name+" ASC")>=0&&sort_typ==1)
                    sql = mrcReplace(sql, name+" ASC", name+srttyp);
                else if(sql.indexOf(name+" DESC")>=0&&sort_typ==0)
                    sql = mrcReplace(sql, name+" DESC", name+srttyp);
                sql +=optStr;
            }
        }
        else
        {
            if(type==1)sql=sql.substring(0,orderbyPos) + " ORDER BY " +name+srttyp;
            else
            {
                if(sql.indexOf(name+" ASC")<0&&sql.indexOf(name+" DESC")<0)
                    sql += ", "+name+srttyp;
                else if(sql.indexOf(name+" ASC")>=0&&sort_typ==1)
                    sql = mrcReplace(sql, name+" ASC", name+srttyp);
                else if(sql.indexOf(name+" DESC")>=0&&sort_typ==0)
                    sql = mrcReplace(sql, name+" DESC", name+srttyp);
            }
        }
    }else
        sql += " ORDER BY "+name+srttyp;
	
    return sql;
}

 /**
  * Index 0 of doTotalLevel is ignored; any true level from index 1 up counts as a subtotal. The
  * result is 1 for detail without subtotals, 2 for detail with subtotals, 3 for subtotals only,
  * and 0 when there is neither.
  */
 @Override
public int getReportColResortType(boolean showDetail,boolean[] doTotalLevel)
{
  int reportSortType=0;
  int len = doTotalLevel.length;
  boolean withsub=false;
  if(len>1)
  {
	for(int i=1;i<len;i++)
	{
		if(doTotalLevel[i])
		{
			withsub = true;
			break;
		}
	}
  }

	if(showDetail&&!withsub)
	{
		reportSortType=1;
	}
	else if(showDetail&&withsub)
	{
		reportSortType=2;
	}
	else if(!showDetail&&withsub)
	{
		reportSortType=3;
	}

	return reportSortType;
}

 /**
  * Key i is kept only when doTotalLevel[i+1] is true, so doTotalLevel must be one element longer
  * than the key array. For example, keys A, B, C with levels x, true, false, true give A, null, C.
  * If every key would be cleared, the original array itself is returned instead of the clone.
  */
 @Override
public String[] getReportSequenceKeys(String[] keyFieldName2, boolean[] doTotalLevel)
{
	String[] sequenceKeys = keyFieldName2.clone();
       int count = 0;
       int len = sequenceKeys.length;
	for(int i=0;i<len;i++)
	{
		if(!doTotalLevel[i+1])
                {
                    count++;
                    sequenceKeys[i] = null;
                }
	}
        if(count==len)
            sequenceKeys =  keyFieldName2;
	return sequenceKeys;
}

 /**
  * The commas at the ends of orderby_sql choose the mode. A leading comma appends terms to the
  * existing ORDER BY. No comma at either end replaces the whole clause, or adds one. A trailing
  * comma only puts the terms first, before the existing ones.
  */
 @Override
public String resetOrderbySql(String sqlstmt,String orderby_sql)
{
    if(orderby_sql==null||orderby_sql.length()==0)return sqlstmt;
    
    orderby_sql = orderby_sql.trim();
    char fc=orderby_sql.charAt(0),lc=orderby_sql.charAt(orderby_sql.length()-1);
    int orderbyPos = sqlstmt.indexOf(" ORDER BY ");
      // When there is no ORDER BY, orderbyPos is -1, and String.indexOf treats a negative start as
      // 0, so the whole statement is searched.
      int optPos = sqlstmt.indexOf(" OPTIMIZE FOR ",orderbyPos);
    if(fc==','){
        if(optPos>=0)
            sqlstmt=mrcReplace(sqlstmt," OPTIMIZE FOR ",orderby_sql+" OPTIMIZE FOR ");
        else
            sqlstmt+=orderby_sql;
        
    }else if(fc!=','&&lc!=','){
        if(orderbyPos<0)
            sqlstmt=optPos>=0?mrcReplace(sqlstmt," OPTIMIZE FOR "," ORDER BY "+orderby_sql+" OPTIMIZE FOR "):sqlstmt+" ORDER BY "+orderby_sql;
        else if(optPos>=0)
            sqlstmt=mrcReplace(sqlstmt,sqlstmt.substring(orderbyPos, optPos)," ORDER BY "+orderby_sql+" ");
       else
           sqlstmt=sqlstmt.substring(0, orderbyPos)+" ORDER BY "+orderby_sql;
       
    }else if(fc!=','&&lc==','){
        // For example, ORDER BY qA with orderby_sql "qB," becomes ORDER BY qB,qA.
        sqlstmt = mrcReplace(sqlstmt, "ORDER BY ", "ORDER BY "+orderby_sql);
    }
   return sqlstmt;
}

  /**
   * Builds one comparison for a field. isDate is always false, so every non-numeric type is
   * written in apostrophes. Returns null when fValue is null, or when isReadE is set and a numeric
   * value is blank. An empty fValue with isReadE 0 gives an empty string.
   */
  @Override
public String  getConditionString(int index,String fName, String fValue, String sortType, int dataType,int  isReadE,int  isSLink,int  rtndta,boolean  caseSensitive)
{
        boolean isNumber = dataType == 0, isDate = false;
	String result="",sqout=(!isNumber&&!isDate)?"'":"";
	String tempValue = fValue;
	String notcaselL = "",notcaselR = "";

	 fName=getQuotedName(fName.trim());           
	 
    // Case-insensitive matching wraps both the character column and its value in UPPER(), so the
    // comparison ignores case on both sides.
    if (!caseSensitive)
    {
        notcaselL = "UPPER(";
        notcaselR = ")";
    }
	
	if(!isNumber && dataType == 1)// character field
		fName = notcaselL+fName+notcaselR;

    // An empty value is still processed when isReadE is positive; for character fields it then
    // becomes an equality against ''.
    if(fValue != null && (fValue.length()>0||isReadE>0))
	{
		if(isReadE>0&&isNumber&&fValue.trim().length()==0) return null;
		if(fValue.trim().startsWith("LIKE"))
		{
			// A value starting with LIKE uses the text after the keyword as the pattern, made into
			// a single quoted literal by getLikePatternLiteral.
			result=fName+" LIKE " + notcaselL + getLikePatternLiteral(fValue.substring((fValue.indexOf("LIKE")+4)))+notcaselR;
		}
		else
		{
			if(sqout.length()>0) fValue = mrcReplace(fValue, "'", "''");
			// isReadE and isSLink both 0 uses the relation operator that app.getRelation gives for
			// index and sortType. Otherwise plain equality is used.
			if(isReadE==0&&isSLink==0)
			{

				if(dataType == 1)// character field
				result=fName+app.getRelation(index, sortType)+notcaselL+sqout+fValue+sqout+notcaselR;
				else				    // other fields
				result=fName+app.getRelation(index, sortType)+sqout+fValue+sqout;
			}
			else if(isReadE > 0 && rtndta > 0)
			{
			    // tempValue keeps the value as it was before apostrophes were doubled; a blank
			    // value or an rtndta other than 1 gives an empty condition.
			    if(tempValue.trim().length()>0&&rtndta==1) // return data
				{
					if(!isNumber && dataType == 1)// character field
					result=fName+"="+notcaselL+sqout+fValue+sqout+notcaselR;
					else					// other fields
					result=fName+"="+sqout+fValue+sqout;
				} else result="";
			}
			else
			{
				if(!isNumber && dataType == 1)// character field
				result=fName+"="+notcaselL+sqout+fValue+sqout+notcaselR;
				else					// other fields
				result=fName+"="+sqout+fValue+sqout;
			}
		}
	} else if(fValue==null) result = null;

    return result;
}

/**
 * Removes one pair of surrounding apostrophes, doubles any left inside, and wraps the result
 * again. For example, O'B% becomes 'O''B%'. Input that is already escaped gets its apostrophes
 * doubled again.
 */
private String getLikePatternLiteral(String pattern)
{
    String p = pattern.trim();
    if(p.length()>=2 && p.charAt(0)=='\'' && p.charAt(p.length()-1)=='\'')
        p = p.substring(1, p.length()-1);
    return "'"+mrcReplace(p, "'", "''")+"'";
}


/**
 * Defaults setPrimaryKey to false and dltTable to 0, keeping the caller's replace value.
 */
@Override
public void createDBFile(Connection connection,String schema,String fileName,String fileDesc,String[][] table,
                              String fieldName[]  , int[] fieldLength, int[] decimalLength, int[] dataType, String[] fieldDescription,boolean[] toWrite,String[] primaryKey,int replace)
{
    createDBFile(connection,schema,fileName,fileDesc,table,fieldName, fieldLength, decimalLength, dataType,  fieldDescription,toWrite,primaryKey,false,0,replace);
}
/**
 * Keeps the caller's primary-key and drop settings and defaults replace to 0, so existing rows are
 * not cleared.
 */
@Override
public void createDBFile(Connection connection,String schema,String fileName,String fileDesc,String[][] table,
                              String fieldName[]  , int[] fieldLength, int[] decimalLength, int[] dataType, String[] fieldDescription,boolean[] toWrite,String[] primaryKey,boolean setPrimaryKey,int dltTable)
{
    createDBFile(connection,schema,fileName,fileDesc,table,fieldName, fieldLength, decimalLength, dataType, fieldDescription,toWrite,primaryKey,setPrimaryKey,dltTable,0);
}
@Override
public void createDBFile(Connection connection,String schema,String fileName,String fileDesc,Object table,
                              String fieldName[]  , int[] fieldLength, int[] decimalLength, int[] dataType,String[] fieldDescription,boolean[] toWrite,String[] primaryKey,int replace)
{
    createDBFile(connection,schema,fileName,fileDesc,table,fieldName, fieldLength, decimalLength, dataType,  fieldDescription,toWrite,primaryKey,false,0,replace);
}
@Override
public void createDBFile(Connection connection,String schema,String fileName,String fileDesc,Object table,
                              String fieldName[]  , int[] fieldLength, int[] decimalLength, int[] dataType,String[] fieldDescription,boolean[] toWrite,String[] primaryKey,boolean setPrimaryKey,int dltTable)
{
    createDBFile(connection,schema,fileName,fileDesc,table,fieldName, fieldLength, decimalLength, dataType, fieldDescription,toWrite,primaryKey,setPrimaryKey,dltTable,0);
}
/**
 * A schema in fileName, written as LIB.FILE or LIB/FILE, overrides the schema argument; a
 * separator at position 0 is ignored. dltTable 2 only drops the table. Values above 2 drop and
 * recreate it without inserting rows. 1 recreates an existing table. 0 creates the table only if
 * missing and, with replace 1 and non-null data, empties an existing one first.
 */
@Override
public void createDBFile(Connection connection,String schema,String fileName,String fileDesc,Object table,
                              String fieldName[]  , int[] fieldLength, int[] decimalLength, int[] dataType,String[] fieldDescription,boolean[] toWrite,String[] primaryKey,boolean setPrimaryKey,int dltTable,int replace)
{
    int pos = fileName.indexOf(".");
    if(pos<0){
         pos = fileName.indexOf("/");
    }
    if(pos>0)
    {
        schema = fileName.substring(0,pos).trim();
        fileName = fileName.substring(pos+1).trim();
    }
    schema = getQuotedName(schema);
    fileName = getQuotedName(fileName);
    String tableName = schema + ".[dbo]."+fileName;

    String crtTableStmt = getCreateTableStatemet(tableName, fileDesc, fieldName, fieldLength, decimalLength, dataType, fieldDescription, toWrite, primaryKey, setPrimaryKey);
    if(app.debug==1)System.err.println("Create Table sql="+crtTableStmt);
    if(dltTable>1)
    {
        doDropTable(connection,tableName, 0);
        if(dltTable==2)return;
        createTable(connection,crtTableStmt,1);
        return;
    }
    // Existence is checked by whether a SELECT on the table succeeds.
    boolean isNewTable = !checkTableExists(connection,tableName);
    if(isNewTable) createTable(connection,crtTableStmt,0);
    if(dltTable==1)
    {
        if(!isNewTable)
        {
            doDropTable(connection,tableName, 0);
            createTable(connection,crtTableStmt,1);
        }
    }else if(!isNewTable&&replace==1&&table!=null)deleteRecords(connection,tableName);
    
    // Rows are inserted only when the data is a String[][]; other table objects go no further than
    // creating or clearing the table.
    if(table instanceof String[][]) 
        insertRecords(connection,(String[][])table,tableName, toWrite, dataType);
 
}
    /**
     * Primary key names are read up to the first null entry. The PRIMARY KEY clause is added only
     * when setPrimaryKey is true and at least one name exists. For example, fields A (type 0, 7,
     * 2) and B (type 1, 10) with key A give CREATE TABLE t (qA DECIMAL (7,2), qB CHAR (10),
     * PRIMARY KEY(qA) ).
     */
    public String getCreateTableStatemet(String tableName,String fileDesc,String fName[]  , int[] fieldLength, int[] decimalLength, int[] dataType,String[] fieldDescription,boolean[] toWrite,String[] primaryKey,boolean setPrimaryKey) {
        String crtTableStmt = "CREATE TABLE "+tableName+ " ("+getColumnDefinition(fName,  fieldLength, decimalLength,dataType, fieldDescription, toWrite);
        // Set Primary Keys begin
        if (setPrimaryKey)
        {
            int len = 0;
            for (int i = 0; i < primaryKey.length && primaryKey[i] != null; i++) {
                    len++;
            }
            if (len > 0) {
                    crtTableStmt += ", PRIMARY KEY(";
                    for (int i = 0; i < len; i++)
                    {
                            crtTableStmt += getQuotedName(primaryKey[i]);
                            if (i < len - 1)
                                    crtTableStmt += ",";
                    }
                    crtTableStmt += ")";
            }
        }
        // Set Primary Keys end
        crtTableStmt += " )";
        return crtTableStmt;
    }
  /**
   * table[0] gives the column count, so the data needs at least one row. A schema without a dot
   * gets .[dbo] inserted. There is no column list, so the placeholders must match the table's
   * columns in order. For example, toWrite true, false, true gives VALUES(?, ?).
   */
  @Override
    public String getInsertStatement(String[][] table,String schema,String tableName, boolean[] toWrite, int[] dataType) {
        int rows = table.length;
	int cols = table[0].length;
        if (schema != null && schema.length() > 0) {
            if (schema.indexOf(".") < 0)
                tableName = schema + ".[dbo]." + tableName;
            else
                tableName = schema + "." + tableName;
        }
        String insertStatement = "INSERT INTO " + tableName + " VALUES(";

        for (int j=0; j<cols; j++) {
            if (toWrite[j])
                insertStatement += "?, ";
        }
        insertStatement = insertStatement.substring(0, insertStatement.length()-2);
        insertStatement += ")";
        if(app.debug==1)System.err.println("Insert Record sql="+insertStatement);
        return insertStatement;
    }
    
    /**
     * Returns false when the statement throws, logging to pw or standard error; otherwise it
     * returns true.
     */
    @Override
    public boolean createTable(Connection conn,String stmt,int afterdrop)
    {
        boolean result = true;
        try{
                    Statement ostmt = conn.createStatement();
                    if(ostmt.execute(stmt)) {
                        ostmt.close();
                    }
                    if(app.debug==1)System.err.println("New table has been created("+stmt+")");
                 }
                 catch(SQLException e){
                     if(pw==null)System.err.println("create table failed-"+e);
                     else pw.println("create table failed-"+e);
                     result = false;
                 }
        return result;
    }
    
    /**
     * Failures are logged, not thrown. The success message needs the debug argument or app.debug
     * set to 1, and a non-null pw.
     */
    @Override
    public void doDropTable(Connection conn,String tableName,int debug)
    {
         try{
                    Statement ostmt = conn.createStatement();
                    ostmt.execute("DROP TABLE "+tableName);
                    if((debug==1||app.debug==1)&&pw!=null)pw.println("doDropTable("+tableName+")-OK");
                    ostmt.close();
         }catch(SQLException e){
             if(pw!=null)pw.println("doDropTable("+tableName+")-"+e);
             else System.err.println("doDropTable("+tableName+")-"+e);
         }
    }
    /**
     * Any SQLException, including one for a missing table, makes the answer false. Otherwise the
     * answer is execute()'s result, which is true when the query returns a result set.
     */
    boolean checkTableExists(Connection connection,String tableName) {
         boolean exist = true;
         try {
                 PreparedStatement pstmt;
                     pstmt = connection.prepareStatement("SELECT (1) FROM "+tableName);
                 exist = pstmt.execute();
                 pstmt.close();
         } catch(SQLException e) {
             exist = false;
         }
         return exist;
    }

   /**
    * Removes all rows but keeps the table. Errors are written only when pw is set; otherwise they
    * pass silently.
    */
   public void deleteRecords(Connection conn,String tableName)
    {
            try{
                    Statement ostmt = conn.createStatement();
                    ostmt.execute("DELETE FROM "+tableName);
                    if((debug==1||app.debug==1)&&pw!=null)pw.println("deleteRecords("+tableName+")-OK");
                    ostmt.close();
            }catch(SQLException e){
                if(pw!=null)pw.println("deleteRecords("+tableName+")-"+e);
            }
    }
   
   /**
    * Binds every row to the caller's prepared statement and executes each one in turn; k tracks
    * the 1-based placeholder across the written columns only. Returns false at the first
    * SQLException, after earlier rows have run. The Date, Time and Timestamp valueOf methods throw
    * IllegalArgumentException for text in the wrong form, and that is not caught here.
    */
   @Override
   public boolean insertOneRecord(String[][] table,Clob[] clobs,PreparedStatement ostmt, boolean[] toWrite, int[] dataType)
    {
        int rows = table.length;
	int cols = table[0].length;
        try{
       
                for(int i=0;i<rows;i++) {
                    int k=1;
                    for(int j=0;j<cols;j++) {

                        if(toWrite[j]) {
                            String tsv = table[i][j].trim();
                            switch(dataType[j]) {
                                case 10:
                                    ostmt.setString(k,tsv);
                                    break;
                                case 20:case 21:case 22:case 23:case 24:case 25:case 26:
                                    // Blank dates get a fixed default; other values are converted
                                    // with target format 24 so Date.valueOf can parse them.
                                    if(tsv.length()==0)tsv="1900-01-01";
                                    else tsv = getDefaultDatetime(tsv, dataType[j], 24, h_offset);
                                    ostmt.setDate(k,java.sql.Date.valueOf(tsv));
                                    break;
                                case 30:case 31:case 32:
                                    if(tsv.length()==0)tsv="00:00:00";
                                    else tsv = getDefaultDatetime(tsv, dataType[j], 30, h_offset);
                                    ostmt.setTime(k, java.sql.Time.valueOf(tsv));
                                    break;
                                case 40:
                                    if(tsv.length()==0)tsv="1900-01-10 00:00:00.000000";
                                    else tsv = getDefaultDatetime(tsv, dataType[j], 40, h_offset);
                                    ostmt.setTimestamp(k, java.sql.Timestamp.valueOf(tsv));
                                    break;
                                // Other types are bound untrimmed, unlike the typed cases above.
                                default:
                                    ostmt.setString(k,table[i][j]);
                                    break;
                            }
                            k++;
                        }
                    }
                    ostmt.execute();
                }
                return true;
            }
            catch(SQLException e){
                if(pw!=null) {
                        pw.println("insertRecords int table--"+e);

                } else System.err.println("insertOneRecord into DB("+app.driverIndex+")-"+e);
            }
        return false;
    }
    
   /**
    * Builds the same placeholder INSERT as getInsertStatement but uses tableName exactly as given.
    * Date and time values are bound as strings after formatting, with fixed defaults for blanks.
    * Errors are written to pw with HTML line breaks and the statement text, and are silent when pw
    * is null.
    */
   @Override
   public void insertRecords(Connection conn,String[][] table,String tableName, boolean[] toWrite, int[] dataType)
    {
        int rows = table.length;
	int cols = table[0].length;
        String prestmt = "INSERT INTO " + tableName + " VALUES(";
        for (int j=0; j<cols; j++) {
                if (toWrite[j])
                prestmt += "?, ";
        }
        prestmt = prestmt.substring(0, prestmt.length()-2);
        prestmt += ")";
        try{
                PreparedStatement ostmt = conn.prepareStatement(prestmt);
                for(int i=0;i<rows;i++) {
                    int k=1;
                    for(int j=0;j<cols;j++) {

                        if(toWrite[j]) {
                            String tsv = table[i][j].trim();
                            switch(dataType[j]) {
                                case 20:case 21:case 22:case 23:case 24:case 25:case 26:
                                    if (tsv.trim().length()==0) tsv="1940-01-01";
                                    else tsv = getDefaultDatetime(tsv, dataType[j], 24, h_offset);
                                    ostmt.setString(k,tsv);
                                    break;
                                case 30:case 31:case 32:
                                    if (tsv.trim().length()==0) tsv="00:00:00";
                                    else tsv = getDefaultDatetime(tsv, dataType[j], 30, h_offset);
                                    ostmt.setString(k,tsv);
                                    break;
                                default:
                                    ostmt.setString(k,table[i][j]);
                            }
                            k++;
                        }
                    }
                    ostmt.execute();
                }
                ostmt.close();
        }
        catch(SQLException e){
            if(pw!=null) {
                    pw.println("<br>insertRecords int table--"+e);
                    pw.println("<br>its statement--"+prestmt);
            }
        }

    }
    
  /**
   * Joins quoted name and type definition for each column with toWrite set. The trailing comma is
   * cut when fName is non-empty, which assumes at least one column is written.
   */
  @Override
        public String getColumnDefinition(String fName[], int[] fieldLength, int[] decimalLength, int[] dataType,String[] fieldDescription,boolean[] toWrite) {
            String result = "";
            int len = fName.length;
            for(int i=0;i<len;i++) {
                if(toWrite[i])
                    result += getQuotedName(fName[i])+" "+ getDataTypeDef(fieldLength[i], decimalLength[i], dataType[i], fieldDescription[i])+", ";
            }
            if(len>0) result =  result.substring(0,result.length()-2);
            return result;
        }
        
   
 /**
  * Type 0 maps to DECIMAL (length,decimals), type 10 to TEXT, and the date and time codes to
  * DATETIME. Type 1 and any unknown code map to CHAR (length).
  */
 @Override
 public String getDataTypeDef(int fieldLength,int decimalLength,int dataType,String fieldDescription) {

     String result = "";
     switch(dataType) {
                             case 0:
                                 result+="DECIMAL (" + fieldLength+","+decimalLength+")";

                                 break;
                             case 1:
                                 result+="CHAR (" + fieldLength+")";
                                 break;
                             case 10:
                                 result+="TEXT ";
                                 break;
                             case 20:case 21:case 22:case 23:case 24:case 25:case 26:
                             case 30:case 31:case 32:
                                 result+="DATETIME";
                                 break;
                             default:
                                 result+="CHAR (" + fieldLength+")";
                                 break;
                         }
     return result;
 }

/**
 * Builds a date-range filter, or select expressions, for one field. type 0 treats the field as a
 * number in the layout named by mrcDTfmt. Other types treat it as a date column. what 0 gives a
 * BETWEEN condition with bounds from getYMD; any other what gives columns aliased JIANHUA1 and
 * JIANHUA2. A format or type not listed leaves the result null.
 */
@Override
public String getCalendarSqlStr_byField(int driverType,int type,String fName,int from, int upto ,int what,String mrcDTfmt)
{
    String  conditionStr=null;
    
    fName = getQuotedName(fName);
    
    if(type==0)
    {
        // STR(field,6,0) renders the number as 6 characters, and SUBSTRING picks the year, month
        // and day pairs by position. They are combined as year*10000+month*100+day, with 40 added
        // to the two-digit year in the JIANHUA2 and BETWEEN forms. For digits 123122 in mmddyy
        // this gives (22+40)*10000+12*100+31 = 621231.
        if(mrcDTfmt.equals("mmddyy"))
            if(what==0) conditionStr ="(CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER) "+"BETWEEN "+getYMD(from, mrcDTfmt,false)+" AND "+getYMD(upto, mrcDTfmt,false);
            else 	        conditionStr ="CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER) AS JIANHUA1,"+
                "(CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER) AS JIANHUA2";
        else if(mrcDTfmt.equals("yymmdd"))
            if(what==0) conditionStr="(CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER) "+"BETWEEN "+getYMD(from, mrcDTfmt,false)+" AND "+getYMD(upto, mrcDTfmt,false);
            else            conditionStr="CAST( SUBSTRING(STR("+fName+",6,0) ,1,6) AS INTEGER) AS JIANHUA1,"+
                "(CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER) AS JIANHUA2";
        else if(mrcDTfmt.equals("ddmmyy")) 
            if(what==0) conditionStr ="(CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER) "+"BETWEEN "+getYMD(from, mrcDTfmt,false)+" AND "+getYMD(upto, mrcDTfmt,false);
            else            conditionStr="CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER) AS JIANHUA1,"+
                "(CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER) AS JIANHUA2";
        else if(mrcDTfmt.equals("mmddyyyy")) 
            if(what==0) conditionStr ="CAST( SUBSTRING(STR("+fName+",8,0) ,5,4) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",8,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",8,0) ,3,2) AS INTEGER) "+"BETWEEN "+getYMD(from, mrcDTfmt,false)+" AND "+getYMD(upto, mrcDTfmt,false);
            else            conditionStr="CAST( SUBSTRING(STR("+fName+",8,0) ,5,4) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",8,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",8,0) ,3,2) AS INTEGER) AS JIANHUA2";
        else if(mrcDTfmt.equals("yyyymmdd")) 
            if(what==0) conditionStr =fName+" "+"BETWEEN "+getYMD(from, mrcDTfmt,false)+" AND "+getYMD(upto, mrcDTfmt,false);
            else            conditionStr=fName+" AS JIANHUA2";
        else if(mrcDTfmt.equals("ddmmyyyy"))
            if(what==0)  conditionStr="CAST( SUBSTRING(STR("+fName+",8,0) ,5,4) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",8,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",8,0) ,1,2) AS INTEGER) "+"BETWEEN "+getYMD(from, mrcDTfmt,false)+" AND "+getYMD(upto, mrcDTfmt,false);
            else            conditionStr="CAST( SUBSTRING(STR("+fName+",8,0) ,5,4) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",8,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",8,0) ,1,2) AS INTEGER) AS JIANHUA2";
        else if(mrcDTfmt.equals("yyddd"))
            if(what==0)conditionStr =fName+" "+"BETWEEN "+getYMD(from, mrcDTfmt,false)+" AND "+getYMD(upto, mrcDTfmt,false);
            else            conditionStr=fName+" AS JIANHUA1,"+
                "(CAST(SUBSTRING(STR("+fName+",5,0) ,1,2) AS INTEGER)+40)*1000 + CAST(SUBSTRING(STR("+fName+",5,0) ,3,3) AS INTEGER) AS JIANHUA2";
        else if(mrcDTfmt.equals("yyyyddd"))
            if(what==0)conditionStr =fName+" "+"BETWEEN "+getYMD(from, mrcDTfmt,false)+" AND "+getYMD(upto, mrcDTfmt,false);
            else            conditionStr=fName+" AS JIANHUA2";
        else if(mrcDTfmt.equals("cyymmdd"))
            if(what==0)conditionStr =fName+" "+"BETWEEN "+getYMD(from, mrcDTfmt,false)+" AND "+getYMD(upto, mrcDTfmt,false);
            else            conditionStr=fName+" AS JIANHUA2";
        else if(mrcDTfmt.equals("cyyddd"))
            if(what==0)conditionStr =fName+" "+"BETWEEN "+getYMD(from, mrcDTfmt,false)+" AND "+getYMD(upto, mrcDTfmt,false);
            else            conditionStr=fName+" AS JIANHUA2";   
    }
    else
    {
        // Date types 20 to 26 and 40 compare YEAR*10000+MONTH*100+DAY against from and upto, which
        // are written as given. For what 1 the same expression becomes the JIANHUA2 column. Other
        // what values, or other types, give null.
        switch (type) {
                        case 20:case 21:case 22:case 23:case 24:case 25:case 26:
                        case 40:
                            if(what==0)
                                conditionStr ="YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAY("+fName+") "+"BETWEEN  "+from+" AND "+upto;
                            else if(what==1)
                                conditionStr ="YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAY("+fName+") AS JIANHUA2";           
                            break;
                        }
    }
    
    
    return conditionStr;
}

}
