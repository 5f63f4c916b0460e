/*
 * Builds an UPDATE that writes the new value of one sort-marked field into a single table, plus a
 * WHERE on the key fields, with every value written into the statement text. getSql picks the
 * table from the statement's fileNumber, sets updateSql and clears forupdate. It then fills where
 * from this class's own whereByKey.
 */
package com.jaldelor.mntsql;

import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.DbSpecifics;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.sqlstmt.dmsql.utilSql;

import java.util.List;

public class SqlBuilderSort extends SqlBuilderMnt implements IClientSqlBuilder {
    private SqlStatement sqlstmt;
    
    public SqlBuilderSort(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
        super(attrmnt);
        this.sqlstmt = sqlstmt;
    }

  /**
   * Construct the SQL update statement ...
   *
   * SQL: "update .... set <changing values>
   * where <key values>"
   * AppFieldMnt: The fld.userDef "S" marks the sort field to change.
   * The fld.value2 is the new value for the field.
   */
  @Override
  public SqlStatement getSql(DbSpecifics  dbSpecifics ) {
      
      int dbtype = dbSpecifics.getDbtype();
      
      String leftChar = dbSpecifics.getLeftChar();
      String rightChar = dbSpecifics.getRightChar();
      leftChar  = checkRemoveQuotes( leftChar );
      rightChar = checkRemoveQuotes( rightChar);
      String dbo = dbSpecifics.getDbo();
        
      String comma = "";
      String sql = "UPDATE ";
      List sqlFiles = attrmnt.getAttr().sqlFiles();
      // fileNumber is 1-based, so file 1 is sqlFiles.get(0).
      String filename = "" + sqlFiles.get( sqlstmt.fileNumber - 1);
      sql += utilSql.quoteMntFile1( filename, leftChar, rightChar, dbo);
      
      sql += " SET ";
      
      int useBind = 0; // the values are written into the statement text
      
      boolean hasUpdate = false;
      
      List appfieldsmnt = attrmnt.getAppfieldsMnt();
      int n = appfieldsmnt.size();
      for (int i = 0; i < n; i++) {
          AppFieldMnt appfld = (AppFieldMnt) appfieldsmnt.get(i);
          if( appfld.fileNumber() != sqlstmt.fileNumber )
              continue;
          String usrdef = appfld.userDef();
          if( usrdef == null || ! usrdef.equals("S") )
              continue;  // not marked as the sort field
          sql += comma + leftChar + appfld.name() + rightChar + "=";
          String quote = (appfld.datatype() == 0 ) ? "" : "'";
          // The new value comes from value2 and is formatted like key values, through fixValue0,
          // rightJust and customFormat; only datatype 0 is unquoted.
          String fvalue = fixValue0( appfld, appfld.value2, dbtype, useBind);
          fvalue = rightJust (appfld.datatype(), fvalue, appfld.desc(), appfld.length());
          fvalue = customFormat( fvalue, appfld.getAppField() );
          sql += quote + fvalue + quote;
          hasUpdate = true;
          comma = ",";
          break; // only the first sort field is updated
      }
      // Without a field marked "S" in this file updateSql is null, though where is still built.
      sqlstmt.updateSql = hasUpdate ? sql : null;
      sqlstmt.forupdate = "";
      
      sqlstmt.where = whereByKey( dbSpecifics );
      return sqlstmt;
  }
 
  /**
   * Construct the where clause from the key fields ...
   *
   * SQL: "select <field-list> from <file-list> where <condition> ..."
   * AppFieldMnt: The fld.fileNumber there determines where is came from.
   * The fld.value1 is the initial value for the field.
   **/
  public String whereByKey(DbSpecifics dbSpecifics ) {
      // Unlike the inherited four-argument whereByKey, this one ignores parent-child pairs, skips
      // rightJust, collects no bind values and quotes calculated numerics (50).
      int dbtype = dbSpecifics.getDbtype();
      String leftChar = dbSpecifics.getLeftChar();
      String rightChar = dbSpecifics.getRightChar();

      List appfieldsmnt = attrmnt.getAppfieldsMnt();
      String condition = " WHERE ";
      String comma = "";
      
      int useBind = 0; // the values are written into the statement text
      
      
      for (int i = 0; i < appfieldsmnt.size(); i++) {
              AppFieldMnt appfld = (AppFieldMnt) appfieldsmnt.get(i);
              if (!appfld.isKey()) continue;
              String quote = (appfld.datatype() == 0) ? "" : "'";
              String fname = leftChar + appfld.name() + rightChar;
              // With useBind at 0, single quotes in key values are doubled before they reach the
              // text.
              String fvalue = fixValue0( appfld, appfld.value1, dbtype, useBind);
              fvalue = customFormat( fvalue, appfld.getAppField() );
              condition += comma + fname +"=" + quote + fvalue + quote;
              comma = " AND ";
      }
      
      return condition;
  }

  
  
}
