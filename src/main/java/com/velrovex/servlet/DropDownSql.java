/*
 * Builds HTML select options or radio buttons for one application field from a database query, for
 * FreeMarker templates to call as a method. A template call reaches exec, which passes six string
 * arguments to getDropdownSelect. That finds the field and has setDropdown run a one-column query
 * through queryDB, narrowed by the page's current where clause, and render the rows; insertChecked
 * then marks the given value as chosen. The shared CalendarPageAttr is changed during the query:
 * its row limit is swapped for the dropdown limit and restored afterwards, while its first-result
 * setting is left at 1.
 */
package com.velrovex.servlet;

import com.jaldelor.dbo.OneColMapper;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.velrovex.conf.AppConfigCal;
import com.velrovex.servlet.CalendarServlet.CalendarDbQuery;
import com.velrovex.servlet.CalendarServlet.CalendarPageAttr;
import com.velrovex.servlet.CalendarServlet.CalendarQueryObj;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.StringUtil;

import java.util.Iterator;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class DropDownSql implements TemplateMethodModel{
    private List  appfields;
	private CalendarPageAttr attr;
	private SqlStatement sqlstmt;
	private AppConfigCal _appConfig;
	private CalendarDbQuery _query;
	private CalendarServlet c;
    private String _library;
	private String sessionDataSourceName;
	
	
    public DropDownSql(List appfields, CalendarPageAttr attr, SqlStatement sqlstmt,
			AppConfigCal _appConfig, CalendarDbQuery _query, String _library,
			String sessionDataSource, CalendarServlet c) {
		super();
		this.appfields = appfields;
		this.attr = attr;
		this.sqlstmt = sqlstmt;
		this._appConfig = _appConfig;
		this._query = _query;
		this._library = _library;
		this.sessionDataSourceName= sessionDataSource;
		this.c=c;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object exec(List args) throws TemplateModelException {
        if( args.size()== 0)
          throw new TemplateModelException("Wrong arguments");
       return getDropdownSelect((String) args.get(0), (String) args.get(1), (String) args.get(2), 
    		    (String) args.get(3),(String) args.get(4),(String) args.get(5));
    }
    
    String getDropdownSelect(String fldname, String  dropdownType, String value, String type, String buttons, String msg ) {
	  String dropDownList= setDropdowns( appfields,  attr,  sqlstmt, fldname, dropdownType, type, buttons, msg );
	  dropDownList= insertChecked( dropDownList, value );
	  return dropDownList;		
	}
    
	/**
	 * The first four characters of fldname are dropped to get the field name, so "val_CITY" is
	 * looked up as "CITY". The first AppField with that name is rendered, and any "RXXX" in its
	 * markup becomes the full fldname; with no match the literal "TEST" is returned.
	 */
	protected String setDropdowns( List appfields, CalendarPageAttr attr, SqlStatement sqlstmt, String fldname, String dropdownType, String type, String buttons, String msg) {
	    String valFldName= fldname.substring(4);
	    String dd="";
		int n= appfields.size();
		for(int i=0; i<n; i++) {
		      AppField fld= (AppField) appfields.get(i);
		      if( fld.name.equals(valFldName) ) {
		         dd= setDropdown( fld.name, appfields, attr, sqlstmt, dropdownType, type, buttons, msg );
		         dd= dd.replace("RXXX", fldname);
		         return dd;
		      }
		}
		
		return "TEST";
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected String setDropdown( String name, List fields, CalendarPageAttr attr, SqlStatement sqlstmt, String dropdownType, String type, String buttons, String msg) {
	      String dropdown="";
	      AppField fld= AppField.appFieldFromList(name, fields );	    
	      
	      // CalendarQueryObj is an inner class of CalendarServlet, so it is created through the
	      // servlet instance c.
	      CalendarQueryObj queryobj= c.new CalendarQueryObj();
	      attr.setFirstResult(1);
	      // The caller's row limit is kept so it can be put back after the query, since queryDB
	      // reads the limit from attr.
	      int     maxrowSave= attr.getMax_rows();
	      attr.setMax_rows(_appConfig.dropdown_rows);
	      
	      SqlBuilder sqlbuilder= SqlBuilderFactory.instance(_appConfig.dbtype);
	      
	      // The full query is built only for its where clause, which is copied onto the dropdown
	      // query so the list offers only values that match the page's current filter.
	      SqlStatement sql0= sqlbuilder.querySql( attr, false );
	      SqlStatement sql= sqlbuilder.querySqlDropdown( attr, fld  );
	      sql.where=sql0.where;
	      
	      // Type "A" forces ascending order by turning every " DESC" into " ASC"; the check fires
	      // only when "DESC" appears after position 0 of the order-by text.
	      if( sql.orderby.indexOf("DESC")>0 && dropdownType.equalsIgnoreCase("A") )
	    	  sql.orderby= sql.orderby.replaceAll(" DESC", " ASC" );
	    	  
	      // The followings are for drop down list			
	      int datatype  = fld.datatype;
	      String pattern= fld.datefmt;
	      int dbtype=0;
	      
	      ResultMapper  mapper= new OneColMapper( datatype, pattern, dbtype  );
	      queryDB(queryobj, sql, attr, mapper );
	      
	      attr.setMax_rows(maxrowSave);
	     
	      List list=queryobj.getListResult();
	    
	      double   tot= list.size();
          int count=0;
   
          String emptyOpt=""; String br="";
          // With a label in msg, select markup gets a leading option with an empty value, and
          // count starts at 1 so the label takes a slot on the first radio line.
          if( msg!=null && !msg.equals("") ) {
             emptyOpt="<OPTION VALUE=\"\">"+msg+"</option>";
             count=1;
          }
          StringBuffer  sb= new StringBuffer();
          if( type.equals("radio") && msg!=null && !msg.equals("") ) {
        	  if( Integer.parseInt(buttons)==1 ) br="<br>";
        	  sb.append( "<input type=\"radio\" name=\"val_"+fld.name+"\" value=\"\" checked/> "+msg+br );
        	  count=1;
          }
          
	      if( list!=null && list.size()>0 ) {
	          Iterator iter= list.iterator();
	          while( iter.hasNext() ) {
	             String v= (String) iter.next();
	             
	             // count rises for every row, blank ones too, and decides where radio lines break:
	             // with buttons=3 and no label, a br follows every third value; with a label, the
	             // first line holds the label and two values.
	             count++;
	             if( v!=null && v.trim().length()!=0 ) {
	            	 String text= StringUtil.XHTMLEnc( v.trim() );
	            	 if(type.equals("radio") ) {
		            	 br="";
		            	 if( count >= Integer.parseInt(buttons) ) {
		           		       br="<br>";
		           		       count=0;
		            	 }
	            		 sb.append( "<input type=\"radio\" name=\"val_"+fld.name+"\" value=\""+ text+"\" /> "+text+br); 
	            		 // emptyOpt is only used for select markup, so it is dropped once a radio
	            		 // value is written.
	            		 emptyOpt="";
	            	 }else {
	            		 sb.append("<OPTION VALUE=\""+ text+"\">"+text+"</option>\n"); 
	            	 }
	             }
	          }
	      }
	      dropdown= sb.toString();
	      
	      // Only "select" is wrapped in a SELECT element whose id and name are "val_" plus the
	      // field name; for radio the bare inputs are returned.
	      if( type.equals("select") ) {
	         dropdown= "<SELECT id=\"val_"+fld.name+"\" class=\"mrcselect\" NAME=\"val_"+fld.name+"\">\n"+ emptyOpt + dropdown+"\n</SELECT>";
	      }

	      // The finished markup is also stored on the AppField itself.
	      fld.dropdownList= dropdown;
	      
	      return dropdown;
	}
	
	
	protected void queryDB( CalendarQueryObj queryobj, SqlStatement sql, CalendarPageAttr attr,  RowMapper columnMapper ) {
	      // CalcSystemValue fills computed values into the statement first. ChangeForLIBL then
	      // rewrites names for a nonzero table-name format and again for a nonzero procedure-name
	      // format, and both rewrites apply when both formats are set.
	      CalcSystemValue.setCalcInSqlObj( appfields, sql ); 
	      
	      if( _appConfig.tablename_fmt != 0 ){
	         SqlBuilder sqlbuilder= SqlBuilderFactory.instance(_appConfig.dbtype);
	         sqlbuilder.clientSql(new ChangeForLIBL(attr, _appConfig.tablename_fmt, sql));
	      }
	      
	      if( _appConfig.procNameFmt != 0 ) {
		      SqlBuilder sqlbuilder= SqlBuilderFactory.instance(_appConfig.dbtype);
		      sqlbuilder.clientSql( new ChangeForLIBL( attr, _appConfig.procNameFmt, sql ) );
	      }

	      queryobj.setFirstResult( attr.getFirstResult() );
	      queryobj.setMaxRows( attr.getMax_rows() );
	      
	      // A data source name taken from the session takes precedence over the configured data
	      // source type.
	      if(sessionDataSourceName==null)
	    	  queryobj.setDatasourceType(_appConfig.datasourceType);
	      else
	    	  queryobj.setDatasourceType(sessionDataSourceName);
	      
	      queryobj.setDbtype(_appConfig.dbtype );
	      queryobj.setSql( sql );
	      
	      // The elapsed query time in milliseconds is kept on attr.timeQuery.
	      long t0=System.currentTimeMillis();
	      _query.doListResult( queryobj, attr, columnMapper );
	      attr.timeQuery= System.currentTimeMillis()-t0;  
	}
	
	/**
	 * A null or blank value leaves the markup unchanged. Matching uses the XHTML-encoded value in
	 * double quotes, so Oslo becomes "Oslo". For radio markup that holds that value, the default
	 * blank radio loses its checked flag and the matching input gains it. Otherwise " selected "
	 * is inserted after the quoted value through Util.replace, turning VALUE="Oslo" into
	 * VALUE="Oslo" selected.
	 */
	private String insertChecked(String drop, String val) {
		if (val == null || val.trim().length() == 0) return drop;
		String rep= "\"" + StringUtil.XHTMLEnc(val) + "\"";
		if (drop.indexOf("type=\"radio\"") >= 0 && drop.indexOf("value=" + rep) >= 0) {
			drop= Util.replace(drop, "value=\"\" checked/>", "value=\"\" />");
			return Util.replace(drop, "value=" + rep, "value=" + rep + " checked ");
		}
		drop= Util.replace(drop, rep, rep + " selected ");
		return drop;
	}
	
}
