/*
 * Shared base for the maintenance SQL builders, turning the grid's field list and current values
 * into SQL text. whereByKey and whereByJoin build each WHERE clause twice, once with the values
 * written in and once with "?" placeholders, and can append the matching JDBC types and values for
 * binding. Every value passes fixValue0 (defaults and dash removal), then fixValue (number
 * parsing, quote and backslash escaping), optionally rightJust, then customFormat (custom, date or
 * locale conversion), in that order. checkRemoveQuotes and check4Interface adapt identifier
 * delimiters and table names to the application config and session.
 */
package com.jaldelor.mntsql;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.http.EditDate2;
import com.jaldelor.http.FormatDate;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.LocaleFormatDb;
import com.jaldelor.sqlstmt.ParseSqlPstmt;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.DbSpecifics;
import com.jaldelor.sqlstmt.dmsql.utilSql;
import com.jaldelor.util.RightJustValue;
import com.jaldelor.util.Utils;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import mrc.common.Platform;

import org.springframework.util.StringUtils;

public abstract class SqlBuilderMnt {
    
    CustomFormat custFormat = new CustomFormatRet();
    /**
     * Shared by all builders because rightJust is static; custFormat above is per instance and
     * used only for fields with a convertClass.
     */
    static RightJustValue rightJustObj = new RightJustValue();
    
    protected PageAttrGrid attrmnt;
    protected SqlStatement sqlstmt;
    
    public SqlBuilderMnt(PageAttrGrid attrmnt) {
        this.attrmnt = attrmnt;
    }
    
    /**
     * Construct the where clause from the key fields ...
     *
     * SQL: "select <field-list> from <file-list> where <condition> ..."
     * AppFieldMnt: The fld.fileNumber there determines where is came from.
     * The fld.value1 is the initial value for the field.
     **/
    public String whereByKey(DbSpecifics dbSpecifics, List<Integer> types, List<Object> values, String[] pwhere) {
        int dbtype = dbSpecifics.getDbtype();
        String leftChar = dbSpecifics.getLeftChar();
        String rightChar = dbSpecifics.getRightChar();
        
        List appfieldsmnt = attrmnt.getAppfieldsMnt();
        // condition collects the clause with literal values, pConition the same clause with "?"
        // per key, and condp the "?" form without the leading WHERE; for numeric key CUSTNO=42 and
        // character key REGION=N the first two become WHERE CUSTNO=42 AND REGION='N' and WHERE
        // CUSTNO=? AND REGION=?, with delimiters from dbSpecifics around each name.
        String condition = " WHERE ";
        String pConition = condition;
        String comma = "";
        ParseSqlPstmt psql = new ParseSqlPstmt();
        
        String condp = "";
        int useBind = attrmnt.appConfigMnt.appConfigRet.use_bind_variable;
        // With useBind at 0, fixValue always doubles single quotes in the key values written into
        // the literal clause.
        useBind = 0;
        
        // Non-null only for a parent-child copy; then only keys named as the child side of a pair
        // take part in the clause.
        String[] parentChildKeyPairs = checkForParentChildApp();
        
        for (int i = 0; i < appfieldsmnt.size(); i++) {
            AppFieldMnt appfld = (AppFieldMnt) appfieldsmnt.get(i);
            
            if (!appfld.isKey())
                continue;
            if( parentChildKeyPairs != null ) { 
            boolean foundKey =  checkChildKeyPair( appfld, parentChildKeyPairs) ;
                if( ! foundKey )
                   continue; // not a key in the parent-application 
            }
            // numeric (0) and calculated numeric (50) values are not quoted
            String quote = (appfld.datatype() == 0 ||
              appfld.datatype() == 50) ? "" : "'";
            
            String fname = leftChar + appfld.name() + rightChar;
            // Every key name goes through qFieldName, so a subclass overriding it changes the
            // column names in both clause forms.
            String qname = qFieldName( fname, appfld.fileNumber());

            // parent-child deletes skip a key field that has no value
            if( appfld.value1 == null && attrmnt.isParentChildDelete() )
                continue;
                
            // The formatted result is used both in the literal clause and as the bind value.
            String fvalue = fixValue0( appfld, appfld.value1, dbtype, useBind);
            fvalue = rightJust (appfld.datatype(), fvalue, appfld.desc(), appfld.length());
            fvalue = customFormat( fvalue, appfld.getAppField() );
            condition += comma + qname +"=" + quote + fvalue + quote;
            pConition += comma + qname +"=?";
            condp += comma + qname +"=?";
            // Only numeric (0) and character (1) keys get a value in the ParseSqlPstmt; new
            // BigDecimal throws NumberFormatException if the formatted value is not a plain
            // number.
            if( appfld.datatype() == 0 )
                psql.getValues().add( new BigDecimal( fvalue ) );
            else if( appfld.datatype() == 1 )
                psql.getValues().add( fvalue );
            
            // types and values grow by one entry per key, in placeholder order, after any entries
            // the caller already added.
            if( types != null )
              setTypeValue(appfld, fvalue, types, values);
            
            comma = " AND ";
        }
        if( ! condp.equals(""))
           psql.setMntSql( condp );
        if( sqlstmt != null )
        {
          psql.setMntSql("DUMMY");
          sqlstmt.addParseSql( psql );
        }
        if( pwhere != null )
            pwhere[0] = pConition;
        return condition;
    }

    /**
     * Only the part after the colon is compared with the field's nameAlias, so for the pair
     * KEY1:XKEY1 a field aliased XKEY1 matches; entries without a colon are skipped.
     */
    public boolean checkChildKeyPair(AppFieldMnt appfld, String[] parentChildKeyPairs) {
       boolean foundKey =  false;
       for(String pair : parentChildKeyPairs) {
           String keyValue[] = pair.split( ":");
           if( keyValue.length < 2 )
               continue;
           String childFieldName = keyValue[1];
           if( appfld.nameAlias().equals(childFieldName) )
               return true;
       }
       return false;
    }

    /**
     * Returns one entry per ;-separated pair, or null when the grid is not a parent-child copy,
     * which whereByKey treats as no key filter.
     */
    public String[] checkForParentChildApp() {
        if( attrmnt.isParentChildCopy() ) {
           String keypairs = attrmnt.getParentChildPairs(); // "KEY1:XKEY1;KEY2:XKEY2"
           String pairs[] = keypairs.split(";");
           return pairs;
        }
        return null;
        
    }
    /**
     * Just return the field name;
     * here it is not qualified with the file name.
     **/
    protected String qFieldName( String fname, int fileNumber) {
        return fname;
    }

/**
     * Construct the where clause from the joins ...   
     * For each join condition on the given file, the value of the left field
     * is matched against the original name of the right (alias) field,
     *       for example S1_LASTNAME will tell us original name is LASTNAME.
     * pwhere receives the same clause with placeholders for the values.
     *
     * SQL: "select <field-list> from <file-list> where <condition> ..."
     * AppFieldMnt: The fld.fileNumber there determines where is came from.
     * The fld.value1 is the initial value for the field.
     **/
    public String whereByJoin(DbSpecifics dbSpecifics, int fileNumber, List<Integer> types, List<Object> values,
            String[] pwhere) {
        int dbtype = dbSpecifics.getDbtype();
        String leftChar = dbSpecifics.getLeftChar();
        String rightChar = dbSpecifics.getRightChar();
        
        String[] sqljoins = attrmnt.getAttr().sqlJoins();
        if( sqljoins == null || sqljoins.length == 0 )
            return "No join found";
        String condition = " WHERE ";
        String pConition = condition;
        String comma = "";
        // Builds the two-digit table alias, e.g. fileNumber 3 gives T03 and 12 gives T12.
        String fileid = (fileNumber > 9) ? ("" + fileNumber) : ("0" + fileNumber);
        fileid = "T" + fileid;
        // Join strings start at file 2, so file 2 uses sqljoins[0]; fileNumber must lie between 2
        // and sqljoins.length + 1.
        String onStr = sqljoins[fileNumber-2]; 
        String ons[] = onStr.split(" AND ");
        int useBind = attrmnt.appConfigMnt.appConfigRet.use_bind_variable;
        for( int i = 0; i < ons.length; i++ ) {
            String joinstr = ons[i];
            int pos = joinstr.indexOf("="+fileid);
            if( pos >= 0 ) {
               // Assumes a four-character left alias and a dotted right alias: for
               // T01.CUSTNO=T03.S1_CUSTNO with fileid T03, pos is 10, fld1 is CUSTNO and fld2 is
               // S1_CUSTNO before originalName.
               String fld1 = joinstr.substring(4, pos);
               String fld2 = joinstr.substring(pos+5).trim();
               fld2 = AppField.originalName( fld2 );
               // The value comes from the left-hand field while the column written is the
               // right-hand original name, so the joined table is filtered by the parent row's
               // value.
               AppFieldMnt appfld1 = AppFieldMnt.fieldFromList(fld1, attrmnt.getAppfieldsMnt() );
               String fvalue = fixValue0( appfld1, appfld1.value1, dbtype, useBind);
               
               // Only datatype 0 goes unquoted here; calculated numerics (50) are quoted, unlike
               // in whereByKey.
               String quote = (appfld1.datatype() == 0 ) ? "" : "'";
               String fname = leftChar + fld2 + rightChar;
               condition += comma + fname + "=" + quote + fvalue + quote;
               pConition += comma + fname + "=?"; 
               comma = " AND ";
                
               if( types != null )
                 setTypeValue(appfld1, fvalue, types, values);
            }
        }
        if( pwhere != null )
            pwhere[0] = pConition;
        return condition;
    }
    
    /**
     * Builds a "SELECT COUNT(*) FROM file" statement with the
     * key where clause into the given statement.
     */
    public void checkSql(DbSpecifics dbSpecifics, SqlStatement sqlstmt)
    {
        dbSpecifics.getDbtype();
        String leftChar = dbSpecifics.getLeftChar();
        String rightChar = dbSpecifics.getRightChar();
        leftChar  = checkRemoveQuotes( leftChar );
        rightChar = checkRemoveQuotes( rightChar);
        String dbo = dbSpecifics.getDbo();
        
        attrmnt.getAppfieldsMnt();
        List sqlFiles = attrmnt.getAttr().sqlFiles();
        String sql = "SELECT COUNT(*) FROM ";
        
        // Only the first table is counted, and whereByKey gets null lists, so no bind types,
        // values or placeholder clause are collected.
        sql += utilSql.quoteMntFile1( "" + sqlFiles.get(0), leftChar, rightChar, dbo);
        sqlstmt.select = sql;
        sqlstmt.where  = whereByKey(dbSpecifics, null, null, null);
    }

    
    /**
     * Fetch the value for the field and prepare it for SQL.
     * If the datatype is a number, an empty value becomes "0" and
     *   when the pattern has more than one dash "-" in it,
     *   the dashes are removed from the value.
     */
    protected String fixValue0( AppFieldMnt appfld, String fvalue, int dbtype, int useBind) {
        int datatype = appfld.datatype();
        
        // Applies to numeric (0) and calculated numeric (50) fields only; e.g. with pattern
        // 999-99-9999 the value 123-45-6789 reaches fixValue as 123456789, while a one-dash
        // pattern leaves the dashes to the number parser.
        if( datatype == 0
                || datatype == 50) {
           if( fvalue == null || fvalue.trim().length() == 0 )
               fvalue = "0";
           String pattern = appfld.getAppField().pattern;
           // removes every dash from the value
           if( StringUtils.countOccurrencesOf( pattern, "-" ) > 1 ) {
               fvalue = StringUtils.replace( fvalue, "-", "");
           }
        }
        fvalue = fixValue( datatype, fvalue, dbtype, useBind);
        return fvalue;
    }
    
    /** 
     * A null character value becomes empty.
     * If it is a number, the value is cleaned and pushed through
     *    the number parser.
     * Embedded single quotes are doubled unless bind variables are used,
     *    and backslashes are escaped for database types 7 and 8.
    **/ 
    protected String fixValue( int datatype, String fvalue, int dbtype, int useBind) {
        // Non-numeric values keep their text; a null of datatype 1 or any other type becomes an
        // empty string before escaping, so the steps below never see null.
        String fldValue = fvalue;
        if( datatype == 1 && fvalue == null)
            fldValue = "";
        if( datatype == 0
                || datatype == 50) {
            if( fvalue == null || fvalue.trim().length() == 0 )
                fvalue = "0";
            fvalue = Utils.cleanInput(fvalue,false);
            fldValue = MntUtil.toNumber( fvalue );
        }
        if( fvalue == null )
            fldValue = "";
        if( useBind != 1 ) { // only escape the single quotes in non bind varialble mode
        // E.g. O'Brien becomes O''Brien in literal mode; in bind mode the value is passed as is.
        fldValue = fldValue.replaceAll("'", "''");
        }
        // E.g. A\B becomes A\\B for PostgreSQL and MySQL only.
        if( dbtype == Platform.POSTGRESQL || dbtype == Platform.MYSQL )
              fldValue = StringUtils.replace(fldValue, "\\", "\\\\"); 
        return fldValue;        
    }
    
    /**
    * If the description has "*rightjust" the value
    * is right justified based on length.
    * Numeric values are returned unchanged.
    * */
   public static String rightJust(int datatype, String fvalue, String desc, int len) {
       // Only datatype 0 is exempt; calculated numerics (50) and dates are padded when the
       // description asks for it.
       if( datatype == 0){ 
           return fvalue;
       }
       // The marker match ignores case, so *RIGHTJUST also triggers padding to len through the
       // shared RightJustValue.
       if (desc != null && desc.toLowerCase().indexOf("*rightjust") >= 0) {
           return rightJustObj.padLeadSpace(fvalue, len);
       }
       return fvalue;
   }

    /**
     * Converts a display value to its database form for an equality test ("EQ"). A convertClass
     * wins outright; otherwise the date conversion is tried and its result returned if it changed
     * the value, and only then does locale formatting apply, to fields that use a locale without a
     * custom pattern. A value no step changes is returned as given.
     */
    protected String customFormat (String fvalue, AppField fld) {
        String val0 = fvalue;
        if( fld.convertClass != null ) {
            val0 = custFormat.dbFormat(  fvalue, fld.convertClass, "EQ");
        }
        else {
            String dateLocaledPattern = EditDate2.getLocaleDatePattern( fld.datefmt, fld);
            String val1 = FormatDate.dbPattern(fld.datatype, val0, dateLocaledPattern, fld.dBDatePattern, fld.dBTimestampPattern, "EQ", " ", fld.dBTimePattern);
            if( val1 != null && ! val1.equals(val0) ) {
                val0 = val1;
                return val0;
            }
            if( fld.useLocale() && ! fld.useCustPattern() ) {
                LocaleFormatDb locFmt = new LocaleFormatDb();    
                val0 = locFmt.dbFormat(fvalue, fld.datatype, fld.length, fld.decimalLength, fld.datefmt, "EQ", fld.localeStr, fld.pattern);
            }
        }
        return val0;
    }

    /**
     * provides a convenience and standard way of doing setValue and setType
     */
    protected void setTypeValue(AppFieldMnt appfld, String fvalue, List<Integer> types, List<Object> values) {
        // null value case
        if( appfld.getAppField().isAllowNulls() && appfld.getAppField().isNull() ) {
            // Each call appends exactly one type and one value, keeping both lists parallel to the
            // "?" placeholders; the null check comes first, so a nullable field flagged null takes
            // this branch whatever its datatype.
            values.add("null");
            types.add(java.sql.Types.NUMERIC);
        }
        else if( appfld.isNumeric() ) {
              // fvalue must be a plain decimal string here, as fixValue produces, or BigDecimal
              // throws NumberFormatException.
              values.add(new BigDecimal( fvalue ));
              types.add(java.sql.Types.NUMERIC);
        } else if (appfld.datatype() == 40) {
          types.add(java.sql.Types.TIMESTAMP);
          // The marker *NULL sends a typed SQL NULL; any other text is parsed with the field's
          // database timestamp pattern.
          if( fvalue.equals("*NULL") )
              values.add( null ); // explicit null value
          else {
            String pat = appfld.getAppField().dBTimestampPattern();
            Date date = EditDate2.stringToDate(fvalue, pat);
            values.add( date );
          }
        } else if (appfld.isDate() ) {
          types.add(java.sql.Types.DATE);
          if( fvalue.equals("*NULL") )
              values.add( null ); // explicit null value
          else {
            String pat = appfld.getAppField().dBDatePattern();
            pat = EditDate2.getLocaleDatePattern( pat, appfld.getAppField() ); 
            Date date = EditDate2.stringToDate(fvalue, pat);
            values.add( date );
          }
        }
        else {
            values.add(fvalue);
            types.add(java.sql.Types.VARCHAR);
        }
    }

 protected void setTypeValue(AppFieldMnt appfld, InputStream value, List<Integer> types, List<Object> values) {
     values.add( value );
     types.add( java.sql.Types.BLOB );
 }
  
    
 
  /**
   * The delimiter is returned unchanged unless the config sets removeQuotesSql to 1, which empties
   * both delimiters so names are written bare; a missing grid or config counts as no setting.
   */
  protected String checkRemoveQuotes( String quote ) {
      if( attrmnt == null || attrmnt.appConfigMnt == null )
             return quote;
      if( attrmnt.appConfigMnt.appConfigRet == null )
          return quote;
      int removeQoetes = attrmnt.appConfigMnt.appConfigRet.removeQuotesSql;
      if( removeQoetes == 1)
          quote = ""; 
      return quote;
      
  }
  
  /**
   * a keyword "GARTANIA." in the table name is replaced with
   *  the session library as prefix
   */
  protected List<String> check4Interface( List<String> sqlfiles0 ) {
      // The first pass only detects the keyword, so a list without it is returned as the same
      // object; otherwise a new list is built in the same order.
      boolean hasGARTANIA = false;
      for(int i = 0; i < sqlfiles0.size(); i++) {
          String file = sqlfiles0.get(i);
          if( file.contains("GARTANIA.") ) {
              hasGARTANIA = true;
              break;
          } 
      }
      if( ! hasGARTANIA )
          return sqlfiles0;
      List<String> sqlfiles =  new ArrayList<>(); 
      for(int i = 0; i < sqlfiles0.size(); i++) {
          String file = sqlfiles0.get(i);
          if( ! file.contains("GARTANIA.") )
              sqlfiles.add(file);
          else {
             String lib = attrmnt.visitor.getSessionLib();
             // Every occurrence of GARTANIA. is replaced by the session library, e.g.
             // GARTANIA.ORDERS with library PRODLIB becomes PRODLIB.ORDERS.
             sqlfiles.add(StringUtils.replace(file, "GARTANIA.", lib+"." ));
          }
      }
      return sqlfiles;
  }
  
}
