/*
 * Builds the UPDATE for one table of a maintenance grid in two forms: updateSql with the values
 * written in, and psql with "?" placeholders whose JDBC types and values are collected in the same
 * order. getSql first adds SET entries for the editable non-key fields of sqlstmt.fileNumber.
 * whereByKey (table 1) or whereByJoin (other tables) then appends the WHERE clause and its
 * parameters, so the lists match the placeholders left to right.
 */
package com.jaldelor.mntsql;

import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.DbSpecifics;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.sqlstmt.dmsql.utilSql;

import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;

public class SqlBuilderUpdate extends SqlBuilderMnt implements IClientSqlBuilder {
    private SqlStatement sqlstmt;
    
    public SqlBuilderUpdate(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
        super(attrmnt);
        this.sqlstmt = sqlstmt;
    }

  /**
   * Construct the SQL update statement ...
   *
   * SQL: "update .... set <changing values>
   * where <key values>"
   * AppFieldMnt: The fld.fileNumber there determines where is came from.
   * The fld.value1 is the new value for the field.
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
      String filename = "" + sqlFiles.get( sqlstmt.fileNumber - 1);
      // For Advantage the alias after the table name is cut, so ORDERS T02 becomes ORDERS.
      if( dbtype == Platform.ADVANTAGE ) { // strip the table alias
          int pos = filename.indexOf(" T");
          if( pos > 0) 
              filename = filename.substring(0,pos);
      }
      sql += utilSql.quoteMntFile1( filename, leftChar, rightChar, dbo);
      
      sql += " SET ";
      
      String presql = sql;
      List<Object> values = new ArrayList<>();
      List<Integer> types = new ArrayList<>();
      String[] pwhere = new String[1];
      boolean hasUpdate = false;
      
      List appfieldsmnt = attrmnt.getAppfieldsMnt();
      int useBind = attrmnt.appConfigMnt.appConfigRet.use_bind_variable;
      String auditAction = attrmnt.getAuditAction();
      auditAction = (auditAction == null) ? "" : auditAction.trim().toUpperCase();
      boolean fieldAddedToStatment = false;
      
      int n = appfieldsmnt.size();
      for (int i = 0; i < n; i++) {
          AppFieldMnt appfld = (AppFieldMnt) appfieldsmnt.get(i);
          
          String desc = appfld.desc();
          if( appfld.fileNumber() != sqlstmt.fileNumber )
              continue;
          if( appfld.isKey() )
              continue;
          if( ! appfld.isEditable() )
              continue;  // ignored field

          // audit fields are only set on an update action and only
          // when marked as ADDUSER, CHG, MDF or ACTION
          if( appfld.isAuditField() ) {
             // An empty audit action or one starting with U, such as UPDATE, passes; an action
             // such as ADD skips every audit field.
             if( !( auditAction.equals("") || auditAction.startsWith("U") ) )
                 continue; // not an update action
             if( desc.indexOf("ADDUSER") < 0 && desc.indexOf("CHG") < 0 && desc.indexOf("MDF") < 0 && desc.indexOf("ACTION") < 0  )
                  continue; 
          }
          if( appfld.getAppField().isUploadField() ) {
              String fval = appfld.value1;
              // An upload field with a blank value is left out, so the stored content stays as it
              // is.
              if( fval == null || fval.trim().length() == 0 )
                  continue;
          }
          // A null value is only written when the field allows nulls.
          if( appfld.value1 == null )  {
              if( ! appfld.getAppField().isAllowNulls() ) 
                  continue;
          }
          sql += comma + leftChar + appfld.name() + rightChar + "=";
          String quote = (appfld.datatype() == 0 || 
                          appfld.datatype() == 50 ) ? "" : "'";
          String fvalue = fixValue0( appfld, appfld.value1, dbtype, useBind);
          // Locale fields without a custom pattern reuse the raw value1 escaped as text (datatype
          // 1), bypassing number parsing, and customFormat below does the locale conversion.
          if( appfld.getAppField().useLocale() && ! appfld.getAppField().useCustPattern() )
              fvalue = (appfld.value1 == null) ? fvalue : fixValue( 1, appfld.value1, dbtype, useBind);
          if( appfld.upperCase )
              fvalue = fvalue.toUpperCase();
          fvalue = rightJust (appfld.datatype(), fvalue, desc, appfld.length());
          fvalue = customFormat( fvalue, appfld.getAppField() );
          String qvalue = quote + fvalue + quote;
          
          // DEFAULT is used for datatype 20 and above with a blank value, and for a nullable field
          // not flagged null whose value1 is null; a field flagged null gets null instead,
          // overriding DEFAULT.
          if( (appfld.datatype() >= 20  && 
                                           fvalue.trim().length() == 0 ) ||
               ( appfld.getAppField().isAllowNulls() && 
                ! appfld.getAppField().isNull() &&
                 appfld.value1 == null ) ) {
              qvalue = "DEFAULT";
          }
          if( appfld.getAppField().isAllowNulls() && appfld.getAppField().isNull() )
              qvalue = "null";
          
          sql += qvalue;
          presql +=  ( fieldAddedToStatment ? comma : "" ) + leftChar + appfld.name() + rightChar + "=";
          // DEFAULT entries get no "?" and no list entry, which keeps types and values aligned
          // with the placeholders.
          if( ! qvalue.equals("DEFAULT") ) {
             presql += "?";
             setTypeValue(appfld, fvalue, types, values);
          }
          else
              presql += "DEFAULT";
         fieldAddedToStatment = true; 
          hasUpdate = true;
          comma = ",";
      }
      // updateSql stays null when no field qualified, while where is still built.
      sqlstmt.updateSql = null;
      if(hasUpdate )
      sqlstmt.updateSql = sql;
      sqlstmt.forupdate = "";
      
      if( sqlstmt.fileNumber == 1 )
        sqlstmt.where       = whereByKey( dbSpecifics, types, values, pwhere );
      else
        sqlstmt.where = whereByJoin( dbSpecifics, sqlstmt.fileNumber, types, values, pwhere);
      // values are copied to the statement only in bind mode, but types and psql are set whenever
      // there is an update; psql joins the placeholder SET part with the placeholder WHERE
      // returned in pwhere.
      if( hasUpdate ) {
        if( useBind == 1 ) {
          sqlstmt.values = values.toArray();
        }
        sqlstmt.setTypes(types);
        sqlstmt.psql = presql +" " + pwhere[0];
      }
      return sqlstmt;
  }
 
}
