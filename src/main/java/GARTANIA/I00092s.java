/*
 * Serves a retrieval page for one application by reading request parameters into a Page and a list
 * of AppField descriptors, building or restoring a session-held SQL statement, checking
 * authorization and field edits, and rendering the result through PageMaker. Rows are Field
 * objects whose _o members hold raw values (filled by Mapper from result columns or by
 * doCalculation from the request) and whose plain members hold the strings made by formatResult. A
 * two-step exchange uses the servlet-wide pages table: a request with "setdata" renders only the
 * table section and stores it, and a later request with "getdata" returns and removes it. Page
 * also carries the file and join setup that SqlBuilder turns into SQL.
 */
package GARTANIA;

import GARTANIA.extobj.I00200ExttObj;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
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
import com.jaldelor.util.Utils;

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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * Retrieve data from I00092 file
 *
 */
public class I00092s extends RetrievalServlet
{
	private Logger log=LogManager.getLogger(I00092s.class);

	/**
	 * Shared by every request this servlet instance serves, keyed by session id plus ":" plus the
	 * "key" parameter; a setdata request puts an entry and the first getdata request that finds it
	 * removes it. Hashtable synchronizes each single get, put and remove, but not a get followed
	 * by a remove.
	 */
	private Hashtable<String, String> pages = new Hashtable<String, String>();

	/**
	 * Both markers must appear in the skeleton output, start before end: pageStr0 keeps only the
	 * text between them (markers included), and the full page is passed through Utils.cutSection
	 * with the same pair.
	 */
	String tableStartMarker = "<!--table_start-->", tableEndMarker = "<!--table_end-->";


	public void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException 
	{

		log.info("=====> "+ _library + "/" + _appName + " starts...");

		// create Page and AppField objects
		Page attr =new Page();
		// Parameters are copied into attr and appfields before anything else, because the SQL
		// builder calls, setSystemValues and the page rendering below all read these values.
		List<AppField> appfields=applyRequestsToAppfields(request, response, attr);

		//verify input and save the values of parameters
		String msg0=getRequests(request, response, attr);
		// A non-null message from getRequests ends the request here; this method writes no further
		// output for it.
		if( msg0!=null ) return;

		// get session
		HttpSession session=request.getSession();

		//a new session is treated as the first request
		if( session.isNew() ) attr.isFirstTime=true;

		//reset static variables when the init request is received
		if( attr.init==1 )
		{
			// An init request clears PageMaker's shared state and reloads the application
			// configuration before checkReload runs, so any error from the reload is caught by the
			// errorMsg check below.
			PageMaker.reset();
			loadAppConfig(null,null);
		}

		//check to see if anything has been changed, if yes, reload all previous stored
		checkReload(attr, request);

		//_appConfig errorMsg has info from checking ..also init and/or reload
		if( _appConfig.errorMsg!=null )
		{
			// Any configuration error stops the request with HTTP 500 before a statement is built
			// or a query runs.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg);
			return;
		}

		if (Constants.stringRequest(attr.requestType))
		{
			// AJAX dropdown requests get no response body at all when the configuration has no
			// ajax items.
			if( attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems==0 ) return;

			// Other string requests are answered entirely by doStringRequest; dropdown requests
			// fall through and take the normal page path below.
			if( !Constants.dropdownRequest(attr.requestType) )
			{
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		String isImport = getRequestParam( request, "isimport", null );
		// An import request is treated like a first visit, so the branch at the isFirstTime test
		// builds a fresh statement instead of reusing the session one.
		if( isImport!=null && isImport.equals("y") )
		{
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		//authorization
		boolean authorized=true;
		// appSec returns the text "OK" when access is allowed; any other text becomes the page
		// message and clears authorized, which later keeps the query block from running.
		String appSec=appSec(request, _library, _appName);
		if( !appSec.equals("OK") )
		{
			authorized=false;
			attr.setMessage(appSec);
			setImageButtons(attr,1,1,1,1);
		}

		boolean hasError=false;

		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;

		// The builder is chosen by the configured database type, so the SQL dialect produced by
		// changeForUrl, changeForPost and changeOrderby follows _appConfig.dbtype.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		if( attr.isFirstTime ) //prepare SQL statement for future use
		{
			sqlstmt = getInitSql(attr);

			// On a first request sqlstmtCopy is the very same object as sqlstmt, so changeForUrl
			// alters the statement that is then stored in the session.
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive, attr.getSlnk());

			// save sql pieces of this application into session variable
			session.setAttribute(_sessionKeyForStmt, sqlstmt);

			// The default sort comes from the first key field; in appFields that is RECRD with key
			// 1 and "ASC", so a first request sorts ascending by RECRD.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());

		}
		else
		{
			// Later requests need the statement saved by an earlier request in this session. Post
			// changes go into a clone, and the session entry is replaced only by the reset or
			// reorder steps below.
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();

			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

			// When the post adds no input, no slnk, no extSql, and no stored order by is kept (or
			// getAction(request,99) returns 0), the query restarts from the initial statement and
			// that statement replaces the session entry.
			if( !sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql==null && (!sqlstmtCopy.storedForOrderby || getAction(request,99)==0) )
			{
				//no input, no slnk, no extSql, no stored orderby: start from the initial statement
				sqlstmtCopy = getInitSql(attr);
				// A getAction(request,99) result of 0 also clears the current sort column, so the
				// page shows no active sort.
				if( getAction(request,99)==0 )
				{
					attr.setCur_sort_col( "" );
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

			// check returns true when a field fails its edit; the message is built from that
			// field's editError and desc, and hasError keeps the query block from running.
			hasError = _formEditor.check(appfields);
			if( hasError )
			{
				AppField fld = AppField.errorField(appfields);
				attr.setMessage( msgContent(fld.editError, fld.desc) );

				setImageButtons(attr,1,1,1,1);
			}

			// A reorder request rebuilds the order by from the current sort column. The type
			// returned by changeOrderby becomes the new sort type, paging restarts at page 1, and
			// the statement is stored so the next request keeps this order.
			if( attr.reorder!=null && attr.reorder.equals("Y") )
			{
				String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());

				attr.setSort_column( attr.getCur_sort_col() );
				attr.setSort_type(lastSortType);
				attr.setPageNum(1);

				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

		}
		// System values are applied to sqlstmtCopy after the reset and reorder steps, so they land
		// in the statement actually used for this request.
		setSystemValues(request, appfields, sqlstmtCopy);

		setSelectedForAdvSearch(appfields,attr);

		setGreyNames( appfields, attr );

		QueryObj queryobj = null;
		List<Field> records = new ArrayList<Field>();
		String dspsql = sqlstmt.sqlstmt; // copy the original sql before applying parameters

		// The query block runs only when both the field edits and the authorization passed.
		if( !hasError && authorized ) 
		{
			CheckSecureBy(request, sqlstmtCopy, attr);

			queryobj = new QueryObj();

			// A non-blank error text from queryobj becomes the message; otherwise an empty records
			// list gives the "record-does-not-exist" message.
			String runError = queryobj.getError();
			if( runError != null && runError.trim().length() > 0 )
			{
				attr.setMessage( msgContent(queryobj.getError(),null) );
			}
			else if( records.size() == 0 )
			{
				attr.setMessage( msgContent("record-does-not-exist",null) );
			}

		}

		// CALCULA001 is kept as raw text. retrn stays 0 when CALCULA002 is missing or not an
		// integer: a missing value makes parseInt throw, which is caught, and "12a" gives 0 the
		// same way.
		String qtype = request.getParameter( "CALCULA001" );
		String retnp = request.getParameter( "CALCULA002" );
		int retrn = 0;
		try { retrn = Integer.parseInt( retnp ); } catch( Exception e ) {}

		String getdata = request.getParameter( "getdata" );
		String key = request.getParameter( "key" );
		// With session id "ABC" and key "7" the table entry key is "ABC:7"; a missing key
		// parameter gives "ABC:null".
		String pageKey = session.getId() + ":" + key;

		// The session must already hold an Integer under "db-type-of-session"; without it,
		// intValue throws a NullPointerException and the request fails here.
		Integer dbTypeObj = (Integer)session.getAttribute("db-type-of-session");
		dbTypeObj.intValue();

		// A getdata request only polls: it returns the stored table text once and deletes it, or
		// sends "notyet" while no setdata request has stored anything under this key. Nothing
		// below runs for it.
		if( getdata != null )
		{
			String pagestr = pages.get( pageKey );

			if( pagestr == null )
			{
				pagestr = "notyet";
				log.info( "Getting database information...please wait." );
			}
			else //remove content from hashtable so the next request gets new content
			{
				pages.remove( pageKey );
			}
			Utils.sendPage( pagestr, request, response, getServletContext(), attr.getDebug() );
			return;
		}

		String setdata = request.getParameter( "setdata" );

		I00092obj obj = new I00092obj();

		if( setdata == null )
		{
			// Without setdata, a single Field row is built from the request values and the
			// description from I00092obj, and the whole page is rendered and sent at once.
			String appdesc = obj.appDesc( request );

			Field fld = new Field();

			fld.setCALCULA001(qtype); //can be blank, meaning no qtype
			fld.setCALCULA002(""+retrn);
			// doCalculation never writes CALCULA004_o, so this description survives into
			// formatResult and onto the page.
			fld.setCALCULA004_o(appdesc);

			records.add( fld );

			doCalculation( request, records, appfields );

			formatResult( records, appfields );

			String page = pageStr( records, request, response, attr, appfields, sqlstmtCopy );

			// The page goes through cutSection with the table markers before sending; the table
			// body itself is delivered later through the getdata poll.
			page = Utils.cutSection( page, tableStartMarker, tableEndMarker, false );

			Utils.sendPage( page, request, response, getServletContext(), attr.getDebug() );
		}

		if( setdata != null )
		{
			// With setdata, only the table section is rendered and stored under pageKey for a
			// later getdata request. This method sends nothing for the request.
			String page = pageStr0( records, request, response, attr, appfields, sqlstmtCopy );

			pages.put( pageKey, page );
		}

		log.info( "  -----> "+ _library + "/" + _appName + " ends." );

	}

	/**
	 * Renders the page for the rows returned by I00092obj.appIndexes and cuts out the table
	 * section. For "a<!--table_start-->X<!--table_end-->b" the result is
	 * "<!--table_start-->X<!--table_end-->". A missing start marker makes indexOf return -1, and
	 * substring(-1) then throws.
	 */
	String pageStr0( List<Field> records, HttpServletRequest request, HttpServletResponse response, Page attr, List<AppField> appfields, SqlStatement sqlstmtCopy ) throws ServletException,IOException
	{
		//build only the table section of the page, to be kept in the hashtable
		I00092obj obj = new I00092obj();

		// The records argument is replaced here, so the caller's list plays no part in the stored
		// table.
		records = obj.appIndexes( request );
		doCalculation( request, records, appfields );
		formatResult( records, appfields );

		String page = pageStr( records, request, response, attr, appfields, sqlstmtCopy );

		int pos = page.indexOf( tableStartMarker );
		String page1 = page.substring( pos );

		pos = page1.indexOf( tableEndMarker );
		page1 = page1.substring( 0, pos + tableEndMarker.length() );

		return page1;
	}

	/**
	 * Fills pageDataMap with the rows and page state and renders the chosen skeleton into a
	 * string. When makePage reports a message and produces no output, the method sends HTTP 500
	 * and returns the message in place of page text.
	 */
	String pageStr( List<Field> records, HttpServletRequest request, HttpServletResponse response, Page attr, List<AppField> appfields, SqlStatement sqlstmtCopy ) throws ServletException,IOException
	{
		String page = "";

		//put everything into pageDataMap for output from 1 source
		Map<String,Object> pageDataMap = setDataForPage(records,request,response);

		int rows = records.size();
		// row0 and row always hold a Field, even for an empty list, where both get a fresh Field
		// whose members are blank strings or zero.
		Field f0 = rows>0 ? records.get(0) : new Field();
		Field fl = rows>0 ? records.get(rows-1) : new Field();

		pageDataMap.put("row0",f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page",attr);

		//set values into pageDataMap, to get ready for calling makePage()
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		//create navigation object and add to pageDataMap
		ConditionalNav navObj = new ConditionalNav();
		// The navigation object is added after setVariables, so it is built on a map that already
		// holds the rows and page values.
		navObj.setNavobj(pageDataMap,request,5,null);

		setDebugData( "", attr, request );

		//build the page from its skeleton
		PageMaker pageMaker=new PageMaker();

		//use the page name from attr as skeleton, if one is set
		String userSkeleton = _skeleton;
		// A non-blank page name in attr replaces the default skeleton _skeleton for this request
		// only.
		if( attr.getPageName()!=null && attr.getPageName().trim().length()>0 ) userSkeleton=attr.getPageName();

		StringWriter writer = new StringWriter( );

		//pass pageDataMap to Maker so it can set dynamic values into the page
		String path = getServletContext().getRealPath("");
		// makePage writes into the StringWriter. A returned message is treated as fatal only when
		// nothing at all was written.
		String msg = pageMaker.makePage( pageDataMap, _library, userSkeleton, (Class<?>)getClass(), writer, path, attr.getPreview());
		if( msg!=null && writer.toString().length()==0 )
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+msg);
			return msg;
		}

		page = writer.toString();

		return page;

	}

	String tableStr()
	{
		return "";
	}

	//save initial values, such as: _appName
	public void initApplicationAttributes()
	{
		// _query gets a DbQuery that turns each result row into a Field through Mapper below.
		_appName   = "I00092";
		_appNumber = 92;
		_library   = "GARTANIA";
		_query=new DbQuery(new I00092s.Mapper());
	}

	//apply input parameters from webpage and save them for future use
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		//create AppField objs and put into a List, allow sets of record, logical field and calculation
		List<AppField> appfields=attr.appFields();

		//parse advanced search parameters if there are any and set them into attr
		attr.setRls_RECRD( getRequestParam(req,"rls_RECRD",""));
		// Each advanced-search field has a rule parameter (rls_) and a value parameter (val_), and
		// each defaults to an empty string when absent.
		attr.setVal_RECRD( getRequestParam(req,"val_RECRD",""));

		attr.setRls_FLDRSQ( getRequestParam(req,"rls_FLDRSQ",""));
		attr.setVal_FLDRSQ( getRequestParam(req,"val_FLDRSQ",""));

		attr.setRls_NUMBR( getRequestParam(req,"rls_NUMBR",""));
		attr.setVal_NUMBR( getRequestParam(req,"val_NUMBR",""));

		attr.setRls_FIELD( getRequestParam(req,"rls_FIELD",""));
		attr.setVal_FIELD( getRequestParam(req,"val_FIELD",""));

		attr.setRls_FLDLN( getRequestParam(req,"rls_FLDLN",""));
		attr.setVal_FLDLN( getRequestParam(req,"val_FLDLN",""));

		attr.setRls_FLDDC( getRequestParam(req,"rls_FLDDC",""));
		attr.setVal_FLDDC( getRequestParam(req,"val_FLDDC",""));

		attr.setRls_FLDPK( getRequestParam(req,"rls_FLDPK",""));
		attr.setVal_FLDPK( getRequestParam(req,"val_FLDPK",""));

		attr.setRls_FLDDS( getRequestParam(req,"rls_FLDDS",""));
		attr.setVal_FLDDS( getRequestParam(req,"val_FLDDS",""));

		attr.setRls_FILNB( getRequestParam(req,"rls_FILNB",""));
		attr.setVal_FILNB( getRequestParam(req,"val_FILNB",""));

		attr.setRls_FILNM( getRequestParam(req,"rls_FILNM",""));
		attr.setVal_FILNM( getRequestParam(req,"val_FILNM",""));

		attr.setRls_FILDS( getRequestParam(req,"rls_FILDS",""));
		attr.setVal_FILDS( getRequestParam(req,"val_FILDS",""));

		attr.setRls_CALCULA001( getRequestParam(req,"rls_CALCULA001",""));
		attr.setVal_CALCULA001( getRequestParam(req,"val_CALCULA001",""));

		attr.setRls_CALCULA002( getRequestParam(req,"rls_CALCULA002",""));
		attr.setVal_CALCULA002( getRequestParam(req,"val_CALCULA002",""));

		attr.setRls_CALCULA003( getRequestParam(req,"rls_CALCULA003",""));
		attr.setVal_CALCULA003( getRequestParam(req,"val_CALCULA003",""));

		attr.setRls_CALCULA004( getRequestParam(req,"rls_CALCULA004",""));
		attr.setVal_CALCULA004( getRequestParam(req,"val_CALCULA004",""));

		//set advanced search values to AppField objs
		attr.setAdvSearchValues(appfields);

		//apply field (input) values
		Iterator<AppField> iter = appfields.iterator();
		while( iter.hasNext() )
		{
			AppField fld = iter.next();
			// The default is null, so a field missing from the request keeps a null value, which
			// is distinct from a field sent empty.
			fld.value = getRequestParam(req,fld.name,null);
		}

		return appfields;
	}

	//do user specific calculations after resultset has been mapped to Java object and before xml has been created
	//this function is to manipulate 1 row each time.
	void doCalculation( HttpServletRequest req, List<Field> rows, List<AppField> appfields )
	{
		CalcUtil util = new CalcUtil(); //can do string conversion to correct format

		// These locals carry values from one row to the next. Each row first receives the previous
		// row's values (blank and 0 for the first row), then the request values overwrite them, so
		// every row ends with the same results.
		String CALCULA001 = "";
		double CALCULA002 = (double)0;
		String CALCULA003 = "";
		String CALCULA004 = "";

		Iterator<Field> iter = rows.iterator();
		while( iter.hasNext() )
		{
			Field row = iter.next();

			row.setCALCULA001_o( util.htmlChar(CALCULA001) );
			row.setCALCULA002_o( new BigDecimal(CALCULA002) );
			row.setCALCULA003_o( util.htmlChar(CALCULA003) );

			CALCULA001 = getRequestParam(req,"CALCULA001","");
			row.setCALCULA001_o( util.htmlChar(CALCULA001) );

			// The int default means a missing CALCULA002 gives 0; a value of 5 is stored in
			// CALCULA002_o as BigDecimal 5.
			CALCULA002 = getRequestParam(req,"CALCULA002",0);
			row.setCALCULA002_o( new BigDecimal(CALCULA002) );

			// CALCULA003 is a fixed expression result, so each row's CALCULA003_o becomes
			// util.htmlChar("addi").
			CALCULA003 = "addi"; //expression

			row.setCALCULA003_o( util.htmlChar(CALCULA003) );

			CALCULA004 = "appdesc"; //expression

		}
	}

	/**
	 * Copies CALCULA001 and CALCULA002 from the request into the matching AppField entries, each
	 * defaulting to an empty string. It then has CalcSystemValue apply the calculated fields to
	 * the given statement, so the calls must stay in this order.
	 */
	void setSystemValues( HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt )
	{
		CalcUtil util = new CalcUtil(); //can do string conversion to correct format

		String val="";

		val = getRequestParam(req,"CALCULA001","");
		CalcSystemValue.setValue( appfields,"CALCULA001",val );

		val = getRequestParam(req,"CALCULA002","");
		CalcSystemValue.setValue( appfields,"CALCULA002",val );

		CalcSystemValue.setCalcInSqlObj( appfields,sqlstmt );
	}

	//format results for display after calculation: _o fields are formatted into the display fields
	void formatResult( List<Field> rows, List<AppField> appfields )
	{
		// Turns each raw _o value into the display string, passing the field name and appfields
		// with every value. The descriptors in appFields hold the edit patterns, such as "####"
		// for NUMBR and "-#,##0;#,##0" for CALCULA002. Numeric raw values arrive as BigDecimal and
		// text values as String.
		IFormatNumber fmt = new NumberFormat();

		Iterator<Field> iter = rows.iterator();
		while( iter.hasNext() )
		{
			Field row = iter.next();

			//from database, then calculation
			row.setRECRD( fmt.format(row.getRECRD_o(),"RECRD",appfields) );
			row.setFLDRSQ( fmt.format(row.getFLDRSQ_o(),"FLDRSQ",appfields) );
			row.setNUMBR( fmt.format(row.getNUMBR_o(),"NUMBR",appfields) );
			row.setFIELD( fmt.format(row.getFIELD_o(),"FIELD",appfields) );
			row.setFLDLN( fmt.format(row.getFLDLN_o(),"FLDLN",appfields) );
			row.setFLDDC( fmt.format(row.getFLDDC_o(),"FLDDC",appfields) );
			row.setFLDPK( fmt.format(row.getFLDPK_o(),"FLDPK",appfields) );
			row.setFLDDS( fmt.format(row.getFLDDS_o(),"FLDDS",appfields) );
			row.setFILNB( fmt.format(row.getFILNB_o(),"FILNB",appfields) );
			row.setFILNM( fmt.format(row.getFILNM_o(),"FILNM",appfields) );
			row.setFILDS( fmt.format(row.getFILDS_o(),"FILDS",appfields) );

			//calculation
			row.setCALCULA001( fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields) );
			row.setCALCULA002( fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields) );
			row.setCALCULA003( fmt.format(row.getCALCULA003_o(),"CALCULA003",appfields) );
			row.setCALCULA004( fmt.format(row.getCALCULA004_o(),"CALCULA004",appfields) );
		}
	}

	//set the requested return data fields into each row
	void setReturnData( List<Field> rows, PageAttr attr )
	{
		// Nothing is done unless the page asked for return data.
		if( !attr.returnData.needReturnData() ) return;

		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();

		// The same ReturnDataField objects are refilled for each row, so arrayData must be read
		// into that row's rtndata before the loop moves on. Values come from fieldValue, which
		// reads the formatted members, so this belongs after formatResult.
		Iterator<Field> iter = rows.iterator();
		while( iter.hasNext() )
		{
			Field row = iter.next();
			int n=returnFlds.size();
			for( int i=0; i<n; i++ )
			{
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue( fieldValue(rdf.getSafieldName(),row) );
			}

			//set return data in array-string format after all fields are in
			row.setRtndata( attr.returnData.arrayData() );
		}
	}

	//get field value based on it's name
	String fieldValue( String name, Field row )
	{
		// Matches names exactly and case-sensitively, and returns the formatted (not raw) member.
		// An unknown name is logged and gives an empty string, and a null name throws on the first
		// equals call.
		if( name.equals("RECRD") ) return row.getRECRD();
		if( name.equals("FLDRSQ") ) return row.getFLDRSQ();
		if( name.equals("NUMBR") ) return row.getNUMBR();
		if( name.equals("FIELD") ) return row.getFIELD();
		if( name.equals("FLDLN") ) return row.getFLDLN();
		if( name.equals("FLDDC") ) return row.getFLDDC();
		if( name.equals("FLDPK") ) return row.getFLDPK();
		if( name.equals("FLDDS") ) return row.getFLDDS();
		if( name.equals("FILNB") ) return row.getFILNB();
		if( name.equals("FILNM") ) return row.getFILNM();
		if( name.equals("FILDS") ) return row.getFILDS();
		if( name.equals("CALCULA001") ) return row.getCALCULA001();
		if( name.equals("CALCULA002") ) return row.getCALCULA002();
		if( name.equals("CALCULA003") ) return row.getCALCULA003();
		if( name.equals("CALCULA004") ) return row.getCALCULA004();

		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}

	/*
	 set list/value/description for dropdown
	*/
	List<String[]> dropdownColumn( List<Field> rows, List<AppField> appfields )
	{
		// Builds one [value, description] pair per row from the configured listValue and listDesc
		// field names. If only one side is configured, it is copied to the other: with listValue
		// "RECRD" and listDesc null, a row gives [RECRD, RECRD].
		List<String[]> cols = new ArrayList<String[]>();

		Iterator<Field> iter = rows.iterator();
		while( iter.hasNext() )
		{
			String arr[]=new String[2];//Columns to display in dropdown

			Field row = iter.next();

			if( _appConfig.listValue!=null ) arr[0]=Utils.fldValue(fieldValue(_appConfig.listValue,row));
			if( _appConfig.listDesc!=null ) arr[1]=Utils.fldValue(fieldValue(_appConfig.listDesc,row));

			if( arr[0]==null || arr[1]==null )
			{
				if(arr[0]==null && arr[1]!=null) { arr[0]=arr[1]; cols.add(arr); }
				else if( arr[0] !=null && arr[1]==null ) { arr[1]=arr[0]; cols.add(arr); }
			}
			else cols.add(arr);

			// When neither side ends up set, the row falls back to its formatted RECRD and FLDRSQ
			// values as the pair.
			if( arr[0]==null && arr[1]==null )
			{
				if( arr[0]!=null && arr[1]!=null) cols.add(arr);
				else if( arr[0]==null && arr[1]!=null ) { arr[0]=arr[1]; cols.add(arr); }
				else if( arr[0] !=null && arr[1]==null ) { arr[1]=arr[0]; cols.add(arr); }
				else // last resort, take from 2 selected fields
				{
					arr[0] = row.getRECRD();
					arr[1] = row.getFLDRSQ();
					cols.add(arr);
				}
			}
		}

		return cols;
	}

	private void userMethod1( List<Field> rows, HttpServletRequest req, List<AppField> appfields )
	{
		IFormatNumber fmt = new NumberFormat();

		Iterator<Field> iter = rows.iterator();
		while( iter.hasNext() )
		{
			Field row = iter.next();
			userMethod1C( row, req, appfields );
		}
	}

	/**
	 * Packs four calculated raw values and FIELD_o into strings and writes them back. CALCULA002
	 * goes through Utils.getBigDecimal, and string concatenation turns a null raw value into the
	 * text "null".
	 */
	private void userMethod1C( Field row, HttpServletRequest req, List<AppField> appfields )
	{
		IFormatNumber fmt = new NumberFormat();

		String[] pValue = new String[5];
		pValue[0] = row.getCALCULA001_o()+"";
		pValue[1] = row.getCALCULA002_o()+"";
		pValue[2] = row.getCALCULA003_o()+"";
		pValue[3] = row.getCALCULA004_o()+"";
		pValue[4] = row.getFIELD_o()+"";

		//call and write user methods here...
		I00200ExttObj obj = new I00200ExttObj(); //external objects...

		//replace new calculated value into fields, either _o-fld or "regular" fld
		row.setCALCULA001_o( pValue[0] );
		row.setCALCULA002_o( Utils.getBigDecimal(pValue[1]) );
		row.setCALCULA003_o( pValue[2] );
		row.setCALCULA004_o( pValue[3] );
		row.setFIELD_o( pValue[4] );
	}

	static class Mapper extends ResultMapper
	{
		/**
		 * Maps columns by position, so the select list must return, in this order: RECRD, FLDRSQ,
		 * NUMBR, FIELD, FLDLN, FLDDC, FLDPK, FLDDS, FILNB, FILNM, FILDS. Numeric columns go
		 * through checkNull, while text columns may stay null.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
			Field row = new Field();
			row.setRECRD_o( rs.getString(1) );
			row.setFLDRSQ_o( checkNull(rs.getBigDecimal(2)) );
			row.setNUMBR_o( checkNull(rs.getBigDecimal(3)) );
			row.setFIELD_o( rs.getString(4) );
			row.setFLDLN_o( checkNull(rs.getBigDecimal(5)) );
			row.setFLDDC_o( rs.getString(6) );
			row.setFLDPK_o( rs.getString(7) );
			row.setFLDDS_o( rs.getString(8) );
			row.setFILNB_o( checkNull(rs.getBigDecimal(9)) );
			row.setFILNM_o( rs.getString(10) );
			row.setFILDS_o( rs.getString(11) );

			return row;
		}

		//null numeric values from the database become zero
		BigDecimal checkNull( BigDecimal bd )
		{
			// A null numeric column becomes BigDecimal 0, so formatResult gets a number for
			// FLDRSQ, NUMBR, FLDLN and FILNB.
			return bd==null ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * Each field has a formatted String member and a raw _o member, which is BigDecimal for
	 * numeric fields and String otherwise. The plain members are set only by formatResult, apart
	 * from the two set directly in doGet.
	 */
	public static class Field
	{
		private String RECRD;
		private String RECRD_o;
		private String FLDRSQ;
		private BigDecimal FLDRSQ_o;
		private String NUMBR;
		private BigDecimal NUMBR_o;
		private String FIELD;
		private String FIELD_o;
		private String FLDLN;
		private BigDecimal FLDLN_o;
		private String FLDDC;
		private String FLDDC_o;
		private String FLDPK;
		private String FLDPK_o;
		private String FLDDS;
		private String FLDDS_o;
		private String FILNB;
		private BigDecimal FILNB_o;
		private String FILNM;
		private String FILNM_o;
		private String FILDS;
		private String FILDS_o;
		private String CALCULA001;
		private String CALCULA001_o;
		private String CALCULA002;
		private BigDecimal CALCULA002_o;
		private String CALCULA003;
		private String CALCULA003_o;
		private String CALCULA004;
		private String CALCULA004_o;
		/**
		 * The value "[]" stays until setReturnData writes the row's return data.
		 */
		private String rtndata="[]";//for cross application data exchange

		/**
		 * Every member starts as an empty string or BigDecimal 0, so a Field built here never
		 * hands null to formatResult or fieldValue.
		 */
		public Field()
		{
			RECRD = "";
			RECRD_o = "";
			FLDRSQ = "";
			FLDRSQ_o = new BigDecimal(0);
			NUMBR = "";
			NUMBR_o = new BigDecimal(0);
			FIELD = "";
			FIELD_o = "";
			FLDLN = "";
			FLDLN_o = new BigDecimal(0);
			FLDDC = "";
			FLDDC_o = "";
			FLDPK = "";
			FLDPK_o = "";
			FLDDS = "";
			FLDDS_o = "";
			FILNB = "";
			FILNB_o = new BigDecimal(0);
			FILNM = "";
			FILNM_o = "";
			FILDS = "";
			FILDS_o = "";
			CALCULA001 = "";
			CALCULA001_o = "";
			CALCULA002 = "";
			CALCULA002_o = new BigDecimal(0);
			CALCULA003 = "";
			CALCULA003_o = "";
			CALCULA004 = "";
			CALCULA004_o = "";
		}

		public String getRECRD()
		{
			return RECRD;
		}

		public void setRECRD(String value)
		{
			RECRD=value;
		}

		public String getRECRD_o()
		{
			return RECRD_o;
		}

		public void setRECRD_o(String value)
		{
			RECRD_o=value;
		}

		public String getFLDRSQ()
		{
			return FLDRSQ;
		}

		public void setFLDRSQ(String value)
		{
			FLDRSQ=value;
		}

		public BigDecimal getFLDRSQ_o()
		{
			return FLDRSQ_o;
		}

		public void setFLDRSQ_o(BigDecimal value)
		{
			FLDRSQ_o=value;
		}

		public String getNUMBR()
		{
			return NUMBR;
		}

		public void setNUMBR(String value)
		{
			NUMBR=value;
		}

		public BigDecimal getNUMBR_o()
		{
			return NUMBR_o;
		}

		public void setNUMBR_o(BigDecimal value)
		{
			NUMBR_o=value;
		}

		public String getFIELD()
		{
			return FIELD;
		}

		public void setFIELD(String value)
		{
			FIELD=value;
		}

		public String getFIELD_o()
		{
			return FIELD_o;
		}

		public void setFIELD_o(String value)
		{
			FIELD_o=value;
		}

		public String getFLDLN()
		{
			return FLDLN;
		}

		public void setFLDLN(String value)
		{
			FLDLN=value;
		}

		public BigDecimal getFLDLN_o()
		{
			return FLDLN_o;
		}

		public void setFLDLN_o(BigDecimal value)
		{
			FLDLN_o=value;
		}

		public String getFLDDC()
		{
			return FLDDC;
		}

		public void setFLDDC(String value)
		{
			FLDDC=value;
		}

		public String getFLDDC_o()
		{
			return FLDDC_o;
		}

		public void setFLDDC_o(String value)
		{
			FLDDC_o=value;
		}

		public String getFLDPK()
		{
			return FLDPK;
		}

		public void setFLDPK(String value)
		{
			FLDPK=value;
		}

		public String getFLDPK_o()
		{
			return FLDPK_o;
		}

		public void setFLDPK_o(String value)
		{
			FLDPK_o=value;
		}

		public String getFLDDS()
		{
			return FLDDS;
		}

		public void setFLDDS(String value)
		{
			FLDDS=value;
		}

		public String getFLDDS_o()
		{
			return FLDDS_o;
		}

		public void setFLDDS_o(String value)
		{
			FLDDS_o=value;
		}

		public String getFILNB()
		{
			return FILNB;
		}

		public void setFILNB(String value)
		{
			FILNB=value;
		}

		public BigDecimal getFILNB_o()
		{
			return FILNB_o;
		}

		public void setFILNB_o(BigDecimal value)
		{
			FILNB_o=value;
		}

		public String getFILNM()
		{
			return FILNM;
		}

		public void setFILNM(String value)
		{
			FILNM=value;
		}

		public String getFILNM_o()
		{
			return FILNM_o;
		}

		public void setFILNM_o(String value)
		{
			FILNM_o=value;
		}

		public String getFILDS()
		{
			return FILDS;
		}

		public void setFILDS(String value)
		{
			FILDS=value;
		}

		public String getFILDS_o()
		{
			return FILDS_o;
		}

		public void setFILDS_o(String value)
		{
			FILDS_o=value;
		}

		public String getCALCULA001()
		{
			return CALCULA001;
		}

		public void setCALCULA001(String value)
		{
			CALCULA001=value;
		}

		public String getCALCULA001_o()
		{
			return CALCULA001_o;
		}

		public void setCALCULA001_o(String value)
		{
			CALCULA001_o=value;
		}

		public String getCALCULA002()
		{
			return CALCULA002;
		}

		public void setCALCULA002(String value)
		{
			CALCULA002=value;
		}

		public BigDecimal getCALCULA002_o()
		{
			return CALCULA002_o;
		}

		public void setCALCULA002_o(BigDecimal value)
		{
			CALCULA002_o=value;
		}

		public String getCALCULA003()
		{
			return CALCULA003;
		}

		public void setCALCULA003(String value)
		{
			CALCULA003=value;
		}

		public String getCALCULA003_o()
		{
			return CALCULA003_o;
		}

		public void setCALCULA003_o(String value)
		{
			CALCULA003_o=value;
		}

		public String getCALCULA004()
		{
			return CALCULA004;
		}

		public void setCALCULA004(String value)
		{
			CALCULA004=value;
		}

		public String getCALCULA004_o()
		{
			return CALCULA004_o;
		}

		public void setCALCULA004_o(String value)
		{
			CALCULA004_o=value;
		}
		public String getRtndata()
		{
			return rtndata;
		}
		public void setRtndata( String rtndata )
		{
			this.rtndata=rtndata;
		}
	}

	/**
	 * Holds the advanced-search rule/value pair for each of the 15 fields, the field descriptor
	 * list, and the file and join setup inherited from PageAttr.
	 */
	public static class Page extends PageAttr
	{
		//fields for search
		private String rls_RECRD = "";
		private String val_RECRD = "";

		private String rls_FLDRSQ = "";
		private String val_FLDRSQ = "";

		private String rls_NUMBR = "";
		private String val_NUMBR = "";

		private String rls_FIELD = "";
		private String val_FIELD = "";

		private String rls_FLDLN = "";
		private String val_FLDLN = "";

		private String rls_FLDDC = "";
		private String val_FLDDC = "";

		private String rls_FLDPK = "";
		private String val_FLDPK = "";

		private String rls_FLDDS = "";
		private String val_FLDDS = "";

		private String rls_FILNB = "";
		private String val_FILNB = "";

		private String rls_FILNM = "";
		private String val_FILNM = "";

		private String rls_FILDS = "";
		private String val_FILDS = "";

		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";

		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";

		private String rls_CALCULA003 = "";
		private String val_CALCULA003 = "";

		private String rls_CALCULA004 = "";
		private String val_CALCULA004 = "";

		/**
		 * setFiles runs at construction, so sqlFiles and the join settings exist before getInitSql
		 * or the builder reads them.
		 */
		public Page()
		{
			//do anything here for initialization
			setFiles();
		}

		/**
		 * Passes each pair as it stands at call time, so any later change to an rls_ or val_
		 * member does not reach the AppField list unless this is called again.
		 */
		public void setAdvSearchValues(List<AppField> fields)
		{
			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
			setSearchValue(fields, "FLDRSQ", rls_FLDRSQ, val_FLDRSQ);
			setSearchValue(fields, "NUMBR", rls_NUMBR, val_NUMBR);
			setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
			setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
			setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
			setSearchValue(fields, "FLDPK", rls_FLDPK, val_FLDPK);
			setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
			setSearchValue(fields, "FILNB", rls_FILNB, val_FILNB);
			setSearchValue(fields, "FILNM", rls_FILNM, val_FILNM);
			setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
			setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
			setSearchValue(fields, "CALCULA004", rls_CALCULA004, val_CALCULA004);
		}

		public String getRls_RECRD()
		{
			return rls_RECRD;
		}
		public void setRls_RECRD(String rls)
		{
			rls_RECRD = rls;
		}
		public String getVal_RECRD()
		{
			return val_RECRD;
		}
		public void setVal_RECRD(String val)
		{
			val_RECRD = val;
		}
		public String getRls_FLDRSQ()
		{
			return rls_FLDRSQ;
		}
		public void setRls_FLDRSQ(String rls)
		{
			rls_FLDRSQ = rls;
		}
		public String getVal_FLDRSQ()
		{
			return val_FLDRSQ;
		}
		public void setVal_FLDRSQ(String val)
		{
			val_FLDRSQ = val;
		}
		public String getRls_NUMBR()
		{
			return rls_NUMBR;
		}
		public void setRls_NUMBR(String rls)
		{
			rls_NUMBR = rls;
		}
		public String getVal_NUMBR()
		{
			return val_NUMBR;
		}
		public void setVal_NUMBR(String val)
		{
			val_NUMBR = val;
		}
		public String getRls_FIELD()
		{
			return rls_FIELD;
		}
		public void setRls_FIELD(String rls)
		{
			rls_FIELD = rls;
		}
		public String getVal_FIELD()
		{
			return val_FIELD;
		}
		public void setVal_FIELD(String val)
		{
			val_FIELD = val;
		}
		public String getRls_FLDLN()
		{
			return rls_FLDLN;
		}
		public void setRls_FLDLN(String rls)
		{
			rls_FLDLN = rls;
		}
		public String getVal_FLDLN()
		{
			return val_FLDLN;
		}
		public void setVal_FLDLN(String val)
		{
			val_FLDLN = val;
		}
		public String getRls_FLDDC()
		{
			return rls_FLDDC;
		}
		public void setRls_FLDDC(String rls)
		{
			rls_FLDDC = rls;
		}
		public String getVal_FLDDC()
		{
			return val_FLDDC;
		}
		public void setVal_FLDDC(String val)
		{
			val_FLDDC = val;
		}
		public String getRls_FLDPK()
		{
			return rls_FLDPK;
		}
		public void setRls_FLDPK(String rls)
		{
			rls_FLDPK = rls;
		}
		public String getVal_FLDPK()
		{
			return val_FLDPK;
		}
		public void setVal_FLDPK(String val)
		{
			val_FLDPK = val;
		}
		public String getRls_FLDDS()
		{
			return rls_FLDDS;
		}
		public void setRls_FLDDS(String rls)
		{
			rls_FLDDS = rls;
		}
		public String getVal_FLDDS()
		{
			return val_FLDDS;
		}
		public void setVal_FLDDS(String val)
		{
			val_FLDDS = val;
		}
		public String getRls_FILNB()
		{
			return rls_FILNB;
		}
		public void setRls_FILNB(String rls)
		{
			rls_FILNB = rls;
		}
		public String getVal_FILNB()
		{
			return val_FILNB;
		}
		public void setVal_FILNB(String val)
		{
			val_FILNB = val;
		}
		public String getRls_FILNM()
		{
			return rls_FILNM;
		}
		public void setRls_FILNM(String rls)
		{
			rls_FILNM = rls;
		}
		public String getVal_FILNM()
		{
			return val_FILNM;
		}
		public void setVal_FILNM(String val)
		{
			val_FILNM = val;
		}
		public String getRls_FILDS()
		{
			return rls_FILDS;
		}
		public void setRls_FILDS(String rls)
		{
			rls_FILDS = rls;
		}
		public String getVal_FILDS()
		{
			return val_FILDS;
		}
		public void setVal_FILDS(String val)
		{
			val_FILDS = val;
		}
		public String getRls_CALCULA001()
		{
			return rls_CALCULA001;
		}
		public void setRls_CALCULA001(String rls)
		{
			rls_CALCULA001 = rls;
		}
		public String getVal_CALCULA001()
		{
			return val_CALCULA001;
		}
		public void setVal_CALCULA001(String val)
		{
			val_CALCULA001 = val;
		}
		public String getRls_CALCULA002()
		{
			return rls_CALCULA002;
		}
		public void setRls_CALCULA002(String rls)
		{
			rls_CALCULA002 = rls;
		}
		public String getVal_CALCULA002()
		{
			return val_CALCULA002;
		}
		public void setVal_CALCULA002(String val)
		{
			val_CALCULA002 = val;
		}
		public String getRls_CALCULA003()
		{
			return rls_CALCULA003;
		}
		public void setRls_CALCULA003(String rls)
		{
			rls_CALCULA003 = rls;
		}
		public String getVal_CALCULA003()
		{
			return val_CALCULA003;
		}
		public void setVal_CALCULA003(String val)
		{
			val_CALCULA003 = val;
		}
		public String getRls_CALCULA004()
		{
			return rls_CALCULA004;
		}
		public void setRls_CALCULA004(String rls)
		{
			rls_CALCULA004 = rls;
		}
		public String getVal_CALCULA004()
		{
			return val_CALCULA004;
		}
		public void setVal_CALCULA004(String val)
		{
			val_CALCULA004 = val;
		}

		public List<AppField> appFields()
		{
			AppField fld=null;

			List<AppField> fields = new ArrayList<AppField>();
			// RECRD and FLDRSQ are the only key fields, with keys 1 and 2 both ascending;
			// AppField.firstKey in doGet picks up the key 1 field for the default sort.
			fld = new AppField( "RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "" );
			fld.setKey(1,"ASC",null,null);
			fields.add(fld);

			fld = new AppField( "FLDRSQ", 5, "00", "B", " ", " ", 1, "", "Field number resequence", "####" );
			fld.setKey(2,"ASC",null,null);
			fields.add(fld);

			fld = new AppField( "NUMBR", 5, "00", "B", " ", " ", 1, "", "Field Number", "####" );
			fields.add(fld);

			fld = new AppField( "FIELD", 9999, "  ", "B", " ", " ", 1, "", "Field", "" );
			fields.add(fld);

			fld = new AppField( "FLDLN", 3, "00", "B", " ", " ", 2, "", "Field Length", "####" );
			fields.add(fld);

			fld = new AppField( "FLDDC", 2, "  ", "B", " ", " ", 2, "", "Decimals", "" );
			fields.add(fld);

			fld = new AppField( "FLDPK", 1, "  ", "B", " ", " ", 2, "", "Packed?", "" );
			fields.add(fld);

			fld = new AppField( "FLDDS", 30, "  ", "B", " ", " ", 2, "", "Field Description", "" );
			fields.add(fld);

			fld = new AppField( "FILNB", 5, "00", "B", " ", " ", 3, "", "File Number", "####" );
			fields.add(fld);

			fld = new AppField( "FILNM", 50, "  ", "B", " ", " ", 3, "", "File Name", "" );
			fields.add(fld);

			fld = new AppField( "FILDS", 30, "  ", "B", " ", " ", 3, "", "File Description", "" );
			fields.add(fld);

			// The four CALCULA fields are marked "Y" and given calc settings. The first two use
			// "cst", CALCULA003 and CALCULA004 use "exp", and CALCULA002 alone has "Y" as the last
			// setCalc argument.
			fld = new AppField( "CALCULA001", 1, "  ", "Y", " ", " ", 0, "", "QTYPE", "" );
			fld.setCalc( false, "Regular Calc", "cst", "N");
			fields.add(fld);

			fld = new AppField( "CALCULA002", 5, "00", "Y", " ", " ", 0, "", "RETRN", "-#,##0;#,##0" );
			fld.setCalc( false, "Regular Calc", "cst", "Y");
			fields.add(fld);

			fld = new AppField( "CALCULA003", 10, "  ", "Y", " ", " ", 0, "", "cls", "" );
			fld.setCalc( false, "Regular Calc", "exp", "N");
			fields.add(fld);

			fld = new AppField( "CALCULA004", 100, "  ", "Y", " ", " ", 0, "", "APPDESC", "" );
			fld.setCalc( false, "Regular Calc", "exp", "N");
			fields.add(fld);

			//add logicals()
			addLogicals(fields);

			return fields;
		}
				
		void setFiles()
		{
			//primary file
			String sqlFile="GARTANIA.FENNELIN03 T01";

			//primary file joined with secondary file(s)
			boolean hasJoinFile = true;
			// Each join file is joined with this type on the condition at the same array index:
			// T02 on FIELD and T03 on RECRD.
			String sqlJoinType = " left outer join"; // type of join
			String[] sqlJoinFile = {"GARTANIA.FENNELIN02 T02","GARTANIA.FENNELIN01 T03"};
			String[] sqlJoins = {"T01.FIELD=T02.FIELD ","T01.RECRD=T03.RECRD "};

			//logical files and their fields (corresponding entries at the same index of the arrays)
			String[] logicals = new String[]{};
			String[] logicalFields = new String[]{};

			String[][] sqlWhere = null;

			//list of all files, primary file first
			sqlFiles=new ArrayList<String>();
			// The primary file always sits at index 0, followed by the join files in array order,
			// so the aliases T01, T02 and T03 stay in sequence.
			sqlFiles.add(0,sqlFile);
			if( sqlJoinFile!=null ) for( int i=0; i<sqlJoinFile.length; i++ ) sqlFiles.add(i+1,sqlJoinFile[i]);

			//join info
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			// No extra where clauses and no logical files are defined; the logical arrays are
			// empty rather than null.
			this.sqlWhere = sqlWhere;

			//logical file info
			this.logicals=logicals;
			this.logicalFields=logicalFields;
		}

	}


}
