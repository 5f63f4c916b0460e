/*
 * Serves a paged retrieval of WRKLIB and USRPRF from table MRCAPPLLIB.MRCPRDCT, plus a computed
 * CALCULA001 value taken from the *USER calculation. The table's where condition compares
 * T01.USRPRF with the &CALCULA001 placeholder. doGet turns the request into a Page and a field
 * list, then builds or reuses the SQL statement kept in the session under _sessionKeyForStmt. It
 * runs the query through Mapper into Field rows, then calculates, formats and attaches return data
 * in that order. Finally it replies with an ajax answer, a dropdown string, a first-row script or
 * a full page. The first request stores an initial statement; later requests clone it and apply
 * posted values to the clone.
 */
package VELNEVIK;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00050s extends RetrievalServlet 
{
	/**
	 * Per-instance logger; doGet logs its start and end, and fieldValue logs unknown field names.
	 */
	private Logger log = LogManager.getLogger(I00050s.class);
	
	public void doGet (HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
	{
	        	
        	log.info("=====> " + _library + "/" + _appName + " starts...");
		
		// The Page constructor runs setFiles, so the table, joins and where condition are set
		// before appFields and getInitSql read them.
		Page attr = new Page(); 
		List appfields = applyRequestsToAppfields(request, response, attr); //the value is passed into attr and appfields
		String reqError = getRequests(request, response, attr);
		// A non-null result ends the request here; this method writes nothing further.
		if( reqError != null )
		{
			return;
		}
		
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
           	UserDefinedView myView = new UserDefinedView(request, response, context, 
			_library+"."+_appName+"s",getVisitor(request).getLoginUser());
		// A nonzero result means the user picked another presentation and runUserDefinedView
		// already handled the reply.
		int redirected = myView.runUserDefinedView(session); 
        	if( redirected != 0 )  return; //user selected different presentation(s)	
                	
		if( session.isNew() )  attr.isFirstTime = true;
		// Either condition forces the first-time path. Without the second check, the else branch
		// would read a null statement from the session and fail at clone().
		if( session.getAttribute(_sessionKeyForStmt) == null ) attr.isFirstTime = true;
		
		// init=1 clears PageMaker's state and reloads the application config before checkReload
		// inspects it.
		if( attr.init == 1 )
		{
		 	PageMaker.reset();
		 	loadAppConfig( null, null ); 
		}
		
		checkReload( attr, request );
		if( _appConfig.errorMsg != null )
		{
			response.sendError(response.SC_INTERNAL_SERVER_ERROR,
				"Application failed for reason: "+_appConfig.errorMsg);
			return;
		}
		
		// Ajax (type 1) goes on only when ajaxitems is nonzero. Dropdown and ajax requests fall
		// through to a full retrieval, and every other string request is answered by
		// doStringRequest.
		if( Constants.stringRequest(attr.requestType) ) //request returns a string
		{
			if( attr.requestType == 1 && _appConfig.ajaxitems == 0 ) 
				return; //ajax is not turned on. 
			
			if( Constants.dropdownRequest(attr.requestType) || 
				attr.requestType == 1 )
			{
				//continue... do full retrieval as a dropdown list or an ajax request.
			}
			else
			{
				doStringRequest( request, response, attr, appfields ); 
				return; //no dropdown requests, just return a string
			}
		}
		
		String isImport = getRequestParam( request, "isimport", null  );
		// An import forces the first-time path with userAction 0, so a fresh initial statement
		// replaces the one in the session.
		if( isImport != null && isImport.equals("y") ) 
		{
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		
		boolean authorized = true;
		String appSec = appSec( request, _library, _appName );
		// Anything other than "OK" becomes the page message, and authorized=false later skips the
		// query.
		if( !appSec.equals("OK") )
		{
		 	authorized = false;
		 	attr.setMessage( appSec );
		 	setImageButtons(attr, 1, 1,
                 	 		 1, 1
                 	);
		}
		
		boolean hasError = false;
		SqlStatement sqlstmt = null, sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	
		// On first use sqlstmtCopy is the same object as sqlstmt, not a clone, so changeForUrl's
		// edits are part of the statement stored in the session. The initial sort comes from the
		// first key field, which is WRKLIB ascending in appFields.
		if (attr.isFirstTime)
		{
			sqlstmt = getInitSql( attr );
			sqlstmtCopy = sqlstmt; 
			if( attr.requestType != 1 )
				sqlbuilder.changeForUrl( appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk() );
			session.setAttribute( _sessionKeyForStmt, sqlstmt ); //save original
			AppField firstKey = AppField.firstKey( appfields );
			attr.setSort_column( firstKey.name );
			attr.setSort_type( firstKey.key.getAscDesc() );
		}
		else
		{
			sqlstmt= (SqlStatement) session.getAttribute( _sessionKeyForStmt ); //original
			// Posted values are applied only to the clone, so the stored statement stays as it was
			// for the next request.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
	 		
			sqlbuilder.changeForPost( appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive );
			
			// With no input, no slnk, no extSql, and either no stored order-by or action 99 equal
			// to 0, the statement is rebuilt from getInitSql and saved. A later request then
			// starts from that clean statement.
			if( !sqlstmtCopy.hasInput && attr.getSlnk() == 0 && (sqlstmtCopy.extSql==null) 
				&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0) ) 
			{	      
				sqlstmtCopy = getInitSql( attr );
				if( getAction(request, 99) == 0 )
				{
				}
				session.setAttribute( _sessionKeyForStmt, sqlstmtCopy );
			}
			
			// check returns true on an input error; the first failing field's message is shown and
			// the query below is skipped.
			hasError = _formEditor.check( appfields ); //input error ?
			if( hasError )
			{
			 	AppField fld = AppField.errorField( appfields );
			 	attr.setMessage( msgContent(fld.editError, fld.desc) );
				setImageButtons(attr, 1, 1,
					1, 1 
				);
			}
		}
	
		// On reorder=Y, changeOrderby re-sorts the copy and returns the sort type to show next.
		// The current column becomes the sort column, and the copy is saved so later requests keep
		// this order.
		if( attr.reorder != null && attr.reorder.equals("Y") ) //switch orderings
		{
			attr.setSort_type( getRequestParam(request, "sort_typ", "") );
			String lastSortType = sqlbuilder.changeOrderby(appfields, 
				sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column( attr.getCur_sort_col() );
			attr.setSort_type( lastSortType );
			session.setAttribute( _sessionKeyForStmt, sqlstmtCopy ); 
		}
	
        	// Runs before the query so the CALCULA001 field holds the *USER value when
        	// setCalcInSqlObj prepares the statement.
        	setSystemValues( request, appfields, sqlstmtCopy );
        	setSelectedForAdvSearch( appfields, attr );
        	setGreyNames( appfields, attr );
        	
		//set detail/back return data or detail/back value and return 
		List records = new ArrayList();
		// Shows the stored statement text unless the query actually runs, in which case the
		// executed SQL replaces it.
		String dspsql = sqlstmt.sqlstmt; //for dspsql
		if( !hasError  && authorized  )
		{
		    	if( attr.requestType != 1 ) //normal page request 
		    	{
			 	CheckSecureBy( request, sqlstmtCopy, attr ); //check if securing by a field
				QueryObj queryobj = new QueryObj(); 
		     		// When data is suppressed on startup no query runs, and an empty result shows
		     		// please-make-selection rather than record-does-not-exist.
		     		boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
		     		if( !suppressData )
		     		{
				 	runQuery(queryobj, sqlstmtCopy, attr );
				 	records = queryobj.getListResult();
				 	dspsql = queryobj.getSql().sqlstmt;
				}
				else
				{
				 	setImageButtons(attr, 1, 1,
                                				1, 1
                                		);
		     		}
		     		
		     		String runError = queryobj.getError();
		     		// A query error takes priority over the empty-result message.
		     		if( runError != null && runError.trim().length() > 0 ) 
		     		{
					attr.setMessage( msgContent(queryobj.getError(), null) );
			 	}
		     		else if( records.size()==0 )
	     		 	{
			     		if( !suppressData )
	     		 			attr.setMessage( msgContent("record-does-not-exist", null) );
	     		 		else
	     		 			attr.setMessage( msgContent("please-make-selection", null) );
	     		 	}
	     		}
		}
		
		// These three run in this order even when the query was skipped, because each reads the
		// previous one's output. doCalculation fills CALCULA001_o, formatResult copies the _o
		// values into display fields, and setReturnData reads those display fields.
		doCalculation( request, records, appfields );
		formatResult( records, appfields );
		setReturnData( records, attr ); //set detail/back

		if( attr.requestType == 1 )
		{
			doAjaxRequest( request, response, attr, appfields );
			return;
		}
		
		// Other string requests already returned at doStringRequest, so what reaches here is a
		// dropdown.
		if( Constants.stringRequest(attr.requestType) )
		{
			List drops = dropdownColumn( records, appfields );
			String dropdownList = dropdownList( drops, request );
			sendStringToHttpRequester( response, dropdownList );
			return;
		}
		

		// Type 101 receives only the first row as a script assignment built by firstRow.
		if( attr.requestType == 101 )
		{
			String rowData = firstRow( records, appfields );
			sendStringToHttpRequester( response, rowData );
			return;
		}
			
		//default a full page
		Map pageDataMap = setDataForPage( records, request, response );
		int rows = records.size(); 
		// An empty Field stands in when there are no rows, so the template can always resolve row0
		// and row.
		Field firstRecord = rows > 0 ? (Field)records.get(0) : new Field(); //used when the page contains 1st row data only
		Field lastRecord = rows > 0 ? (Field)records.get(rows-1) : new Field();
		pageDataMap.put("row0", firstRecord);  //may be used with row
		pageDataMap.put("row", lastRecord); //used mostly for moving to the last entry
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList); 
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		setDebugData( dspsql, attr, request );
		
		//generating the page
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name overrides the default skeleton.
		if( attr.getPageName()!=null && attr.getPageName().trim().length()>0 )
		{
		 	userSkeleton = attr.getPageName();
		}
		 
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath(""); 
		String msg = pageMaker.makePage(pageDataMap,_library,userSkeleton, this.getClass(),writer,path,attr.getPreview()); 
		// An error is sent only when makePage reports a message and wrote nothing; a message with
		// output still sends the page.
		if( msg != null && writer.toString().length() == 0 )
		{
			response.sendError(response.SC_INTERNAL_SERVER_ERROR, 
				"Application failed for reason: "+msg);
			return;
		}
	
		String pageOutput = transformHtml( writer, attr, pageDataMap, request );
		Utils.sendPage( pageOutput, request, response, getServletContext(), attr.getDebug() );
	
		cleanup( request, response);
		
		log.info("  -----> " + _library + "/" +_appName + " ends.");
	}
	
	/**
	 * Sets this servlet's identity and gives DbQuery the Mapper that turns result rows into Field
	 * objects.
	 */
	public void initApplicationAttributes()
	{
		_appName = "I00050";
		_appNumber = 50;
		_library = "VELNEVIK"; 
		
		_query = new DbQuery( new Mapper() );
	}
	
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		
		// The rls/val pairs must be set before setAdvSearchValues, which reads them from attr.
		attr.setRls_WRKLIB( getRequestParam(req, "rls_WRKLIB", "") );  
		attr.setVal_WRKLIB( getRequestParam(req, "val_WRKLIB", "") );  
		attr.setRls_USRPRF( getRequestParam(req, "rls_USRPRF", "") );  
		attr.setVal_USRPRF( getRequestParam(req, "val_USRPRF", "") );  
		attr.setRls_CALCULA001( getRequestParam(req, "rls_CALCULA001", "") );
	        attr.setVal_CALCULA001( getRequestParam(req, "val_CALCULA001", "") );
		
		attr.setAdvSearchValues( appfields );
		
		Iterator iter = appfields.iterator();
		AppField fld = null;
		while( iter.hasNext() )
		{
			fld = (AppField)iter.next();
			// Each field takes the request parameter of the same name, or null when it is absent.
			fld.value = getRequestParam( req, fld.name, null );
		}
		
		return appfields;
	}
	
	/**
	 * Stores the htmlChar form of the *USER calculation in each row's CALCULA001_o. The second set
	 * in the loop overwrites the first, so every row ends with the value computed for this
	 * request.
	 */
	void doCalculation( HttpServletRequest req, List rows, List appfields )
	{
		CalcUtil util = new CalcUtil();
		
		Field row = null;
		String workFld = "";
		String CALCULA001 = "";
		
		Iterator iter = rows.iterator();
		while( iter.hasNext() )
		{
			row = (Field)iter.next();
			row.setCALCULA001_o( util.htmlChar(CALCULA001) );
			
			CALCULA001 = util.constCalc( req, "*USER", _library );
			row.setCALCULA001_o( util.htmlChar(CALCULA001) );
		}
	}
	
	/**
	 * Puts the *USER value into the CALCULA001 field and then lets CalcSystemValue apply
	 * calculated fields to the statement. This is the value the &CALCULA001 where condition refers
	 * to.
	 */
	void setSystemValues( HttpServletRequest req, List appfields, SqlStatement sqlstmt )
	{
		CalcUtil util = new CalcUtil();
		String val = "";
		
		val = util.constCalc( req, "*USER", _library );
		CalcSystemValue.setValue(appfields, "CALCULA001", val );
		
		CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt );
	}
	
	/**
	 * Turns each raw _o value into its display value with NumberFormat, using the field list to
	 * look up each column's format.
	 */
	void formatResult( List rows, List appfields )
	{
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		Field row = null;
		while( iter.hasNext() )
		{
			row = (Field)iter.next();
			row.setWRKLIB( fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields) );
			row.setUSRPRF( fmt.format(row.getUSRPRF_o(), "USRPRF", appfields) );
			row.setCALCULA001( fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields) );
		}
	}
	
	/**
	 * Builds a script assignment from the first row only, with each value escaped for a JavaScript
	 * string. One row gives var matchRow={"WRKLIB":'A',"USRPRF":'B',"CALCULA001":'C'}; with the
	 * trailing comma removed. No rows give var matchRow={};.
	 */
	String firstRow( List rows, List appfields )
	{
		FormatNumber fmt = new NumberFormat();
		String val = "", matchRow = "var matchRow={";
		Field row = null;
		Iterator iter = rows.iterator();
		if( iter.hasNext() )
		{
			row = (Field)iter.next();
			 
			val = fmt.format( row.getWRKLIB_o(), "WRKLIB", appfields );
			val = StringEscapeUtils.escapeJavaScript( val );
	                matchRow += "\"WRKLIB\":'" + val + "',";
			val = fmt.format( row.getUSRPRF_o(), "USRPRF", appfields );
			val = StringEscapeUtils.escapeJavaScript( val );
	                matchRow += "\"USRPRF\":'" + val + "',";
			val = fmt.format( row.getCALCULA001_o(), "CALCULA001", appfields );
			val = StringEscapeUtils.escapeJavaScript( val );
	                matchRow += "\"CALCULA001\":'" + val + "',";
		}
		
		matchRow = matchRow.trim();
		if( matchRow.endsWith(",") )
			matchRow = matchRow.substring( 0, matchRow.length()-1 );
		matchRow += "};";
		
		return matchRow;
	}
	
	/**
	 * The ReturnDataField objects are shared by all rows and are overwritten for each one.
	 * arrayData must therefore be read inside the loop, before the next row replaces the values.
	 */
	void setReturnData( List rows, PageAttr attr )
	{
		if( !attr.returnData.needReturnData() ) return;
		
		List returnFlds = attr.returnData.getReturnData();
		
		Iterator iter = rows.iterator();
		Field row = null;
		while( iter.hasNext() )
		{  
			row = (Field)iter.next();
			
			int n = returnFlds.size();
			for( int i=0; i<n; i++ )
			{
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				rdf.setValue( fieldValue(rdf.getSafieldName(), row) );
			}
	
			row.setRtndata( attr.returnData.arrayData() );
		}
	}
	
	/**
	 * Maps a field name to the row's formatted value; unknown names are logged and give an empty
	 * string.
	 */
	String fieldValue( String name, Field row )
	{ 
		if( name.equals("WRKLIB") )	return row.getWRKLIB();
		if( name.equals("USRPRF") )	return row.getUSRPRF();
		if( name.equals("CALCULA001") )	return row.getCALCULA001();
		
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}
	
	/**
	 * Builds value/description pairs from the configured listValue and listDesc fields. If only
	 * one is found it is used for both; for example, with listDesc null a row's value also serves
	 * as its label.
	 */
	List dropdownColumn( List rows, List appfields )
	{
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while( iter.hasNext() )
		{
			String[] arr = new String[2];
			Field row = (Field)iter.next();

			if( _appConfig.listValue!=null )
				arr[0] = Utils.fldValue( fieldValue(_appConfig.listValue, row) ); 
			if( _appConfig.listDesc!=null )
				arr[1] = Utils.fldValue( fieldValue(_appConfig.listDesc, row) ); 

			if( arr[0]!=null && arr[1]!=null ) 
				cols.add( arr ); //value, then desc
			else if( arr[0]==null && arr[1]!=null )
			{
				arr[0] = arr[1];
				cols.add( arr );
			} 
			else if( arr[0]!=null && arr[1]==null )
			{
				arr[1] = arr[0];
				cols.add( arr );
			}
			else if( arr[0]==null && arr[1]==null ) 
			{
				if( arr[0]!=null && arr[1]!=null ) 
					cols.add( arr ); //value, then desc
				else if( arr[0]==null && arr[1]!=null )
				{
					arr[0] = arr[1];
					cols.add( arr );
				} 
				else if( arr[0]!=null && arr[1]==null )
				{
					arr[1] = arr[0];
					cols.add( arr );
				}
				else 
				{
					// When neither configured field gave a value, WRKLIB becomes the value and
					// USRPRF the description.
					arr[0] = row.getWRKLIB();
					arr[1] = row.getUSRPRF();
					cols.add( arr );
				}
			}
		}
		
		return cols;
	}
	
   // This inner class sets all the selected columns from database.
   static class Mapper extends ResultMapper
   {
      /**
       * Reads columns 1 and 2 in select-list order into the raw WRKLIB and USRPRF values.
       * CALCULA001_o stays empty until doCalculation fills it.
       */
      public Object mapRow(ResultSet rs, int rowNum)
         throws SQLException
      {
	 Field row = new Field();
	 int col = 1;


	 row.setWRKLIB_o( rs.getString(col++) );
	 row.setUSRPRF_o( rs.getString(col++) );
	 

	 return row;
      }
      
      /**
       * Turns a null BigDecimal into zero and passes any other value through.
       */
      BigDecimal checkNull(BigDecimal bd)
      {
	 if( bd==null )
		 return new BigDecimal(0);
	 else
		 return bd;
      }
   }
   
   // This class holds a single record from the database.
   // It has getter and setter methods for all database fields.
   public static class Field
   {
      /**
       * Each column has a raw _o value from the database or calculation and a display value filled
       * by formatResult.
       */
      private String WRKLIB="";
      private String WRKLIB_o="";
      private String USRPRF="";
      private String USRPRF_o="";
      private String CALCULA001="";
      private String CALCULA001_o="";
 
      /**
       * Rows keep this empty JSON-style array when setReturnData returns early because no return
       * data is needed.
       */
      private String rtndata="[]";
      
      // WRKLIB -----------------
      public String getWRKLIB() { return WRKLIB; }
      public void setWRKLIB( String value ) {WRKLIB = value;}
      public String getWRKLIB_o() { return WRKLIB_o; }
      public void setWRKLIB_o( String value ) {WRKLIB_o = value;}

      // USRPRF -----------------
      public String getUSRPRF() { return USRPRF; }
      public void setUSRPRF( String value ) {USRPRF = value;}
      public String getUSRPRF_o() { return USRPRF_o; }
      public void setUSRPRF_o( String value ) {USRPRF_o = value;}

      // CALCULA001 -----------------
      public String getCALCULA001() { return CALCULA001; }
      public void setCALCULA001( String value ) {CALCULA001 = value;}
      public String getCALCULA001_o() { return CALCULA001_o; }
      public void setCALCULA001_o( String value ) {CALCULA001_o = value;}

      public String getRtndata() { return rtndata; }
      public void setRtndata( String rtndata ) { this.rtndata = rtndata; }
   }
   
   /**
    * Holds the advanced-search operator (rls) and value (val) pairs for each column, along with
    * the table setup made by setFiles.
    */
   public static class Page extends com.jaldelor.model.PageAttr 
   {
	private String rls_WRKLIB = "";
	private String val_WRKLIB = "";
	private String rls_USRPRF = "";
	private String val_USRPRF = "";
	private String rls_CALCULA001 = "";
	private String val_CALCULA001 = "";

	public Page()
	{
		setFiles();
	}

	/**
	 * Passes each column's operator and value from the request to setSearchValue for the matching
	 * field.
	 */
	public void setAdvSearchValues(List fields)
	{
		setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB );
		setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF );
		setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001 );
	}
	
	public String getRls_WRKLIB() { return rls_WRKLIB; }
	public void setRls_WRKLIB( String rls ) { rls_WRKLIB = rls;	}
	public String getVal_WRKLIB() { return val_WRKLIB;	}
	public void setVal_WRKLIB( String val ) { val_WRKLIB = val;	}
	public String getRls_USRPRF() { return rls_USRPRF; }
	public void setRls_USRPRF( String rls ) { rls_USRPRF = rls;	}
	public String getVal_USRPRF() {	return val_USRPRF; }
	public void setVal_USRPRF( String val ) { val_USRPRF = val;	}
	public String getRls_CALCULA001() { return rls_CALCULA001; }
	public void setRls_CALCULA001( String rls ) { rls_CALCULA001 = rls; }
	public String getVal_CALCULA001() { return val_CALCULA001; }
	public void setVal_CALCULA001( String val ) { val_CALCULA001 = val; }
	
	/**
	 * WRKLIB is the only key field, ascending, which doGet uses as the first sort. CALCULA001,
	 * titled Username, is flagged as a *USER calculation. addLogicals appends logical fields after
	 * the three columns.
	 */
	public List appFields()
	{
		AppField fld = null;
		List fields = new ArrayList();
		
		fld = new AppField("WRKLIB", 50, "  ",
	                    "B", " ", " ", 1, "",
	                    "WRKLIB", ""
	                );
	         fld.setKey( 1, "ASC", null, null );
	      fields.add( fld );
		
		fld = new AppField("USRPRF", 50, "  ",
	                    "B", " ", " ", 1, "",
	                    "USRPRF", ""
	                );
	        fields.add( fld );
		
		fld = new AppField("CALCULA001", 50, "  ",
	                    "Y", " ", " ",  0, "",
	                    "Username", ""
	                );
	         fld.setCalc(  false, "*USER", "sys", "N"  );
	        fields.add( fld );

		addLogicals( fields ); //put logicals in last
		return fields;
	}

 	void setFiles()
	{
		// Alias T01 is the prefix used in the where condition below.
		String sqlFile = "MRCAPPLLIB.MRCPRDCT T01";

		boolean hasJoinFile = false;
		String[] sqlJoinFile = null;
		String[] sqlJoins = null;
		String sqlJoinType = null;

		String [] logicals = new String[0];
		String [] logicalFields = new String[0];

		String [][] sqlWhere = 
		{ 
			{"T01.USRPRF", "EQ", "&CALCULA001", "AND", " "}
		};	

		sqlFiles = new ArrayList();
		// The main table is always at index 0 and any join tables follow it in order. With
		// sqlJoinFile null, the list holds only the main table.
		sqlFiles.add( 0, sqlFile );
		if( sqlJoinFile != null )
		{
			for( int i=0; i<sqlJoinFile.length; i++ )  
				sqlFiles.add( i+1, sqlJoinFile[i] );
		}

		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;
	}
    }
}
