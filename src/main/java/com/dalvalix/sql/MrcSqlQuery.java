/*
 * Builds SELECT, dropdown and COUNT statement text from clause strings held in public fields, and
 * adapts row limiting to the database type. Callers fill dbtype, select, from,
 * join_libtbl_on_cond, where and orderby, then call a getter. The SELECT and dropdown getters
 * first set the fetch field from getFetchString, and the getters splice the pieces with getClause.
 * DB2 and MySQL put the limit at the end, SQL Server puts TOP right after SELECT, and Oracle folds
 * a ROWNUM test into the WHERE clause. For any other dbtype those two getters return an empty
 * string, while the count query ignores dbtype.
 */
package com.dalvalix.sql;

import com.dalvalix.util.MrcMethod;
import mrc.common.Platform;

public abstract class MrcSqlQuery {
    public int dbtype;
    /**
     * A negative value means no row limit, while zero is still emitted as a limit of zero rows.
     */
    public int fetchrows;
    public String select="";
    public String from="";
    public String where="";
    public String orderby="";
    /**
     * Overwritten by the SELECT and dropdown getters, so a value set by a caller is discarded.
     */
    public String fetch="";
    public String join_libtbl_on_cond="";
    public String groupby="";
    public String having="";
    
    public MrcSqlQuery() {}
    
    public String getQueryStmt() {
    	return getQueryStmt(fetchrows);
    }
    
    /**
     * On MySQL, select "A,B,", from "T", where "X=1", orderby "A" and fetchrows 10 give SELECT A,B
     * FROM T WHERE X=1 ORDER BY A LIMIT 10. There are doubled spaces wherever a helper's leading
     * blank meets the space getClause adds.
     */
    public String getQueryStmt(int fetchrows) {
        fetch = getFetchString(fetchrows);
        String sqlstr = "";
        // methods: db2,oracle,sqlserver,mysql
        switch (dbtype) {
        case Platform.DB2_OS400_LOCAL_ACCESS:
        case Platform.DB2_OS400_CLIENT_ACCESS:  // DB2
        case Platform.MYSQL:  // MySQL
            sqlstr="SELECT"
            +getClause(getSelect(select))
            +" FROM"
            +getClause(from)
            +getClause(join_libtbl_on_cond)
            +getClause(getWhere(where))
            +getClause(getOrderby(orderby))
            +getClause(fetch);
            break;

        case Platform.MS_SQL_SERVER:  // SQL Server
            sqlstr="SELECT"
            +getClause(fetch)
            +getClause(getSelect(select))
            +" FROM"
            +getClause(from)
            +getClause(join_libtbl_on_cond)
            +getClause(getWhere(where))
            +getClause(getOrderby(orderby));
            break;

        // The user's where and the ROWNUM test are merged by getOrcaleWhere, so no limit clause
        // follows ORDER BY.
        case Platform.ORACLE_THIN:  // Oracle
            sqlstr="SELECT"
            +getClause(getSelect(select))
            +" FROM"
            +getClause(from)
            +getClause(join_libtbl_on_cond)
            +getOrcaleWhere(getClause(where), getClause(fetch))
            +getClause(getOrderby(orderby));
            break;
        }

        return sqlstr;    	
    }
    
// For dropdown query
    public String getDropdowQueryStmt(AppField fld, int fetchrows) {
        // The select list is reduced to the column at position fld.rsSeq. That column then serves
        // as the select list, GROUP BY and ORDER BY, so each distinct value appears once. userDef
        // "A", in any case, sorts ascending and anything else sorts descending.
        fetch = getFetchString(fetchrows);
        // getClause runs before getDropdownSelect, so the list passed in starts with a space and
        // is trimmed there before splitting.
        String theCol = getDropdownSelect(fld, getClause(getSelect(select)));
        String sqlstr = "";
        
        // methods: db2,oracle,sqlserver,mysql
        switch (dbtype) {
        case Platform.DB2_OS400_LOCAL_ACCESS:
        case Platform.DB2_OS400_CLIENT_ACCESS:  // DB2
        case Platform.MYSQL:  // MySQL
	        sqlstr="SELECT" + theCol
	            +" FROM"
	            +getClause(from)
	            +getClause(join_libtbl_on_cond)
	            +getClause(getWhere(where))
	            +getClause(getGroupby(theCol))
	            +getClause(getOrderby(theCol)) +(fld.userDef.equalsIgnoreCase("A")?" ASC":" DESC")
	            +getClause(fetch);
	            break;

        case Platform.MS_SQL_SERVER:  // SQL Server
        	sqlstr="SELECT"+ getClause(fetch)+ theCol
            +" FROM"
            +getClause(from)
            +getClause(join_libtbl_on_cond)
            +getClause(getWhere(where))
            +getClause(getGroupby(theCol))
            +getClause(getOrderby(theCol)) + (fld.userDef.equalsIgnoreCase("A")?" ASC":" DESC");
            break;

        case Platform.ORACLE_THIN:  // Oracle
            sqlstr="SELECT" + theCol
            +" FROM"
            +getClause(from)
            +getClause(join_libtbl_on_cond)
            +getOrcaleWhere(getClause(where), getClause(fetch))
            +getClause(getGroupby(theCol))
            +getClause(getOrderby(theCol)) + (fld.userDef.equalsIgnoreCase("A")?" ASC":" DESC");
            break;
        }

        return sqlstr;    	
    }
    
 // For count query
    public String getCountQueryStmt() {
        // Only from, the join text and where are used, so the count covers every matching row
        // whatever fetchrows or orderby hold.
        String theCol = " COUNT(*)"; 
        String sqlstr;
        
            sqlstr="SELECT" + theCol
            +" FROM"
            +getClause(from)
            +getClause(join_libtbl_on_cond)
            +getClause(getWhere(where));
       
        return sqlstr;    	
    }
        
    /**
     * A negative fetchrows or an unlisted dbtype gives an empty string, which getClause and
     * getOrcaleWhere then drop.
     */
    String getFetchString(int fetchrows) {
        String fetchStr = "";
        
        if (fetchrows >= 0) {
            switch (dbtype) {
            case Platform.DB2_OS400_LOCAL_ACCESS:
            case Platform.DB2_OS400_CLIENT_ACCESS:  // DB2
                fetchStr = "FETCH FIRST "+fetchrows+" ROWS ONLY";
                break;
            case Platform.MS_SQL_SERVER:  // SQL Server
                fetchStr = "TOP "+fetchrows;
                break;
            case Platform.ORACLE_THIN:  // Oracle
                fetchStr = "ROWNUM<="+fetchrows;
                break;
            case Platform.MYSQL:  // MySQL
                fetchStr = "LIMIT "+fetchrows;
                break;
            }
        }
        return fetchStr;
    }
   
    
    /**
     * Null or blank input becomes empty. Anything else gets one leading space, even if it already
     * starts with one.
     */
    String getClause(String s) {
        if (s==null || s.trim().length()==0) return "";
        return " "+s;
    }

    /**
     * Only one trailing comma is removed, and only when it is the very last character, so "A, "
     * keeps its comma.
     */
    String getSelect(String select) {
        String selectstr="";
        if (select.trim().length()>0) {
            if (select.endsWith(",")) 
                select=select.substring(0, select.length()-1);
            selectstr=" "+select;
        }
        return selectstr;
    }

    // Return the nth column for dropdown
    String getDropdownSelect(AppField fld, String select) {
        String selectstr="";
        if (select.trim().length()>0) {
        	// Get nth column
            String[] cols = MrcMethod.getTokens(select.trim(), ",");
            // rsSeq is a zero-based array index, and a value past the last token throws
            // ArrayIndexOutOfBoundsException.
            selectstr = " " + cols[fld.rsSeq].trim();

            // A column aliased as SORT_COL_n is cut back to the expression before AS, so "
            // UPPER(NAME) AS SORT_COL_1" becomes " UPPER(NAME)". pos is above zero because
            // selectstr begins with a space.
            int pos = selectstr.indexOf("AS SORT_COL_");
            if (pos > 0) {            	
            	selectstr = " " + selectstr.substring(0, pos).trim();
            }
        }

        return selectstr;
    }
    
    String getOrderby(String orderby) {
        String orderbystr="";
        if (orderby.trim().length()>0) {
            if (orderby.endsWith(",")) 
                orderby=orderby.substring(0, orderby.length()-1);
            orderbystr=" ORDER BY "+orderby;
        }
        return orderbystr;
    }    

    String getGroupby(String groupby) {
        String groupbystr="";
        if (groupby.trim().length()>0) {
            if (groupby.endsWith(",")) 
                groupby=groupby.substring(0, groupby.length()-1);
            groupbystr=" GROUP BY "+groupby.trim();
        }
        return groupbystr;
    }    
    
   String getWhere(String where) {
        String wherestr="";
        // The length test does not trim, so any non-empty text, even blanks, is prefixed with
        // WHERE.
        if (where.length()>0) {
            wherestr=" WHERE "+where;
        }

        return wherestr;
    }

   /**
    * An empty where leaves the fetch text alone. Otherwise both are joined: where X=1 with
    * fetchrows 5 becomes (X=1) AND ROWNUM<=5 under one WHERE.
    */
   String getOrcaleWhere(String where, String fetch) {
        String wherestr="";

        // Both arguments arrive through getClause, so each is empty or starts with a space, and
        // trim removes that space.
        if (where.length()==0) wherestr=fetch.trim();
        else {
            if (fetch.length()>0) wherestr = "("+where.trim()+") AND "+fetch.trim();
            else wherestr = where.trim();
        }

        if (wherestr.length()>0) wherestr=" WHERE "+wherestr;

        return wherestr;
    }

}
