/*
 * Builds a "SELECT MAX(column) FROM table" statement for the grid's first table and stores the
 * text in the statement passed to the constructor. The column is the field whose name equals the
 * grid's email ID. getSql quotes the table name through utilSql, using delimiters that
 * checkRemoveQuotes may blank out. It can then drop the library prefix before scanning the field
 * list for the match.
 */
package com.jaldelor.mntsql;

import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.DbSpecifics;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.sqlstmt.dmsql.utilSql;

import java.util.List;

public class SqlBuilderMax extends SqlBuilderMnt implements IClientSqlBuilder {
    private SqlStatement sqlstmt;
    
    public SqlBuilderMax(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
        super(attrmnt);
        this.sqlstmt = sqlstmt;
    }

  @Override
  public SqlStatement getSql(DbSpecifics dbSpecifics) {
        dbSpecifics.getDbtype();
        String leftChar = dbSpecifics.getLeftChar();
        String rightChar = dbSpecifics.getRightChar();
        leftChar  = checkRemoveQuotes( leftChar );
        rightChar = checkRemoveQuotes( rightChar);
        String dbo = dbSpecifics.getDbo();
        
        String sql0 = "SELECT MAX(";
        
        List sqlFiles = attrmnt.getAttr().sqlFiles();
        
        String file = "" + sqlFiles.get(0);
        file = utilSql.quoteMntFile1( file, leftChar, rightChar, dbo);
        int tableFmt = attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
        // With tableNameFmt 1 only the part after the first dot of the quoted name is kept, so a
        // name such as LIB.ORDERS ends as ORDERS; a name without a dot is left whole.
        if( tableFmt == 1 ) { // cut off library
            int pos = file.indexOf(".");
            if (pos > 0)
                file = file.substring(pos + 1);
        }

        List appfieldsmnt = attrmnt.getAppfieldsMnt();
        int n = appfieldsmnt.size();
        for (int i = 0; i < n; i++) {
            AppFieldMnt appfld = (AppFieldMnt) appfieldsmnt.get(i);
            if (appfld.name().equals(attrmnt.getEmailID())) {
               String tabc = leftChar + appfld.name() + rightChar;
               // If no field matches, sqlstmt keeps whatever text it already held; with several
               // matches the last one wins.
               String sql = sql0 + tabc + ") FROM " + file;
               sqlstmt.sqlstmt = sql;
            }
               
        }
        return sqlstmt;
    }

}
