/*
 * Serves one retrieval page over two tables joined as set up in Page.setFiles. On each GET it
 * copies request parameters into a Page and a fresh list of field definitions, then builds or
 * restores an SQL statement kept in the session. It runs the query through Mapper, fills in
 * calculated values and formats every row. It then renders the rows through PageMaker, or sends
 * back a value/description list for dropdown string requests. The session statement is the state
 * shared between requests: a first visit creates it, later visits clone and amend it, and a reset
 * or reorder writes a new one back.
 */
package GARTANIA;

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

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Relies on state inherited from RetrievalServlet (_appConfig, _query, _sessionKeyForStmt,
 * _formEditor, _skeleton); per-request data is held only in doGet's local variables and the Page
 * built for that request.
 */
public class I09251s extends RetrievalServlet {
    
    /**
     * Used only for the start and end markers in doGet and for unknown names in fieldValue.
     */
    private Logger log = LogManager.getLogger( I09251s.class );
    
    //Initialize global variables
	public void initApplicationAttributes() {
		// _library and _appName are reused in log lines, in the appSec check and as the library
		// passed to makePage.
		_appName = "I09251";
		_appNumber = 9251;
        _library = "GARTANIA";
        // Because the query is built with Mapper, every record runQuery returns is a Field, which
        // the casts throughout this class depend on.
        _query = new DbQuery( new Mapper() );
	}
    
    //Process the HTTP Get request
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	    // Matches the "ends." line at the bottom, which is reached only when the page is sent;
	    // every early return skips it.
	    log.info( "=====> " + _library + "/" + _appName + " starts..." );

	    //Creat an object holding variables for page
		Page attr = new Page();
	    // Request values are copied into the fields and the Page first, so the SQL changes, edit
	    // checks and formatting below all see this request's input.
	    List appfields = applyRequestsToAppfields(request,response,attr);

		//Get parameters from request
		String requestError = getRequests(request,response,attr);
		// A non-null error from getRequests ends doGet here, and doGet writes nothing further to
		// the response.
		if ( requestError != null ) 
            return;

		// A new session has no stored statement yet, so it must take the first-time branch; the
		// else branch casts and clones the session attribute without a null check.
		if (request.getSession().isNew())
			attr.isFirstTime = true;
		//Reload config if requested
		if ( attr.init == 1 ) {
			// init=1 clears PageMaker's state and reloads the configuration before checkReload
			// looks at it.
			PageMaker.reset();
			loadAppConfig( null, null );
		}
		checkReload( attr, request );

		//Could not get config, send a error 500 to requester
		if ( _appConfig.errorMsg != null ) {
			// A configuration load failure is reported as HTTP 500 with the stored message, before
			// any security check or query.
			response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg );
			return;
		}

		//If this is a request for valid values only, provide the values and return. 
		if ( Constants.stringRequest(attr.requestType) ) {
			// An AJAX dropdown request gets an empty response when the configuration has ajaxitems
			// set to 0.
			if ( attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0){
				return;
			}
			// Non-dropdown string requests are answered by doStringRequest; dropdown requests fall
			// through and run the full query, then are answered at the string-request check after
			// setReturnData.
			if ( !Constants.dropdownRequest(attr.requestType) ) {
				doStringRequest( request, response, attr, appfields );
				return;
			}
		}

		//If importing data
		String isImport = getRequestParam( request, "isimport", null );
		// An import forces the first-time path, so the session statement is rebuilt from the
		// initial SQL instead of the stored one.
		if ( isImport != null && isImport.equals("y") ) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		//Check application security
		boolean authorized = true;
		// Any answer other than "OK" is shown as the page message; the page still renders, but the
		// query below is skipped and no rows are shown.
		String appSec = appSec(request,_library,_appName);
		if ( !appSec.equals("OK") ) {
			authorized = false;
			attr.setMessage( appSec );
			setImageButtons(attr,1,1,1,1);
		}

		// hasError and authorized together decide whether the database is queried at all.
		boolean hasError = false;
		SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        // The builder depends on the configured database type, so the same field changes can
        // produce different SQL text per database.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// On a first visit sqlstmt and sqlstmtCopy are the same object, so the URL-driven changes
		// below also end up in the statement stored in the session.
		if ( attr.isFirstTime ) {
			//Get initial sql statement for the session
			sqlstmt = getInitSql( attr );
            //Use the same sql obj for dynamic sql
            sqlstmtCopy = sqlstmt;
            // getSlnk passes the search-link value that the else branch also checks before falling
            // back to the initial SQL.
            sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive,attr.getSlnk());
            //save session sql statement
            request.getSession().setAttribute(_sessionKeyForStmt,sqlstmt);
            // RETRN is the only field given a key in appFields, set to ASC, so the initial sort is
            // RETRN ascending.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
		}
		else {
			//Restore sql session statement
			sqlstmt = (SqlStatement)request.getSession().getAttribute(_sessionKeyForStmt);
            //Make a clone of sql obj for dynamic sql
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();
            // The clone lets this request's posted input change sqlstmtCopy without touching the
            // session copy; only the reset to the initial SQL and the reorder step below store
            // sqlstmtCopy back in the session.
            String ajaxFld = null;
            //Update sql statement as per fields from client
            sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,_appConfig.caseSensitive);
            //no input from client, no search link and no external sql:
            //start again from the initial sql statement
            if ( !sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && 
                 ((!sqlstmtCopy.storedForOrderby) || getAction(request,99) == 0))
            {
                //Get initial sql statement for the session
                sqlstmtCopy = getInitSql( attr );
                //sort new
                if ( getAction(request,99) == 0 )
                    attr.setCur_sort_col("");
                //save session sql statement
                request.getSession().setAttribute(_sessionKeyForStmt,sqlstmtCopy);
            }
			//Now we have an updated sql statement

			//Check for data entry errors
			hasError = _formEditor.check(appfields);
			// On an edit error the message names the first field in error, and no query runs, so
			// the page shows no records.
			if ( hasError ) {
				//If found errors, show error message and no query to database
                AppField fld = AppField.errorField(appfields);
				attr.setMessage( msgContent(fld.editError,fld.desc) );
				setImageButtons(attr,1,1,1,1);
			}

			//If user changes sort order, save the sort column and sort type
			if ( attr.reorder != null && attr.reorder.equals("Y") ) {
                // changeOrderby returns the sort type now in force, and the page number goes back
                // to 1 so the new order starts at the first page; storing sqlstmtCopy also keeps
                // this request's where changes in the session.
                String lastSortType = sqlbuilder.changeOrderby(appfields,sqlstmtCopy,attr.getCur_sort_col(),attr.getSort_column(),attr.getSort_type());
				attr.setSort_column( attr.getCur_sort_col() );
                attr.setSort_type( lastSortType );
				attr.setPageNum(1);
				//update sql statement for this new order
				request.getSession().setAttribute(_sessionKeyForStmt,sqlstmtCopy);
			}

		}

        //Set system values
        setSystemValues(request,appfields,sqlstmtCopy);
        //Set variables used in jsp
        setSelectedForAdvSearch(appfields,attr);
        setGreyNames(appfields,attr);

		//Do the query
		List records = new ArrayList();
        // Starts as the session statement's text and is replaced by the SQL actually run when the
        // query executes; setDebugData receives whichever applies.
        String dspsql = sqlstmt.sqlstmt;
		// With no query, records stays an empty list, so the calculation, formatting and
		// return-data loops below do nothing.
		if ( !hasError && authorized ) {
			//Apply the security restrictions of the user to the sql
			CheckSecureBy(request,sqlstmtCopy,attr);
			//Get records from database
			QueryObj queryobj = new QueryObj();
			// runQuery receives attr as well as the statement, and the rows come back through
			// queryobj rather than as a return value.
			runQuery(queryobj,sqlstmtCopy,attr);
			records = queryobj.getListResult();
			//If database error occurs, send error message to http requester
			String runError = queryobj.getError();
			// A database error message takes priority; only an error-free empty result shows the
			// "record-does-not-exist" message.
			if ( runError != null && runError.trim().length() > 0 )
				attr.setMessage( msgContent(queryobj.getError(),null) );
			else
				if ( records.size() == 0 )
				   attr.setMessage( msgContent("record-does-not-exist",null) );
            // The executed SQL includes the security restrictions added by CheckSecureBy, unlike
            // the session statement text.
            dspsql = queryobj.getSql().sqlstmt;
		}
		
		//Calculate calculated fields
		doCalculation( request, records, appfields );

		//Format field values for display
		formatResult( records, appfields );

		//Set returned data
		setReturnData( records, attr );

		// Only dropdown string requests reach this point, and they are answered after formatting,
		// so the list carries display strings rather than raw values.
		if ( Constants.stringRequest(attr.requestType) ) {
		   	List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops,request);
			sendStringToHttpRequester(response,dropdownList);
			return; 
		}

		//Set data in map for jsp
		Map pageDataMap = setDataForPage( records, request, response );
        
        //Check what should be next screen
        ConditionalNav nav = new ConditionalNav();
        // The navigation object reads and updates the same map that is later passed to makePage.
        nav.setNavobj(pageDataMap,request,4,null);

        //Set start record on screen
        int rows = records.size(); 
	    // With no rows, a new Field stands in for the first and last rows, so the page reads ""
	    // for text and 0 for raw numbers instead of null.
	    Field firstRow = (rows > 0)? (Field)records.get(0): new Field();
	    Field lastRow  = (rows > 0)? (Field)records.get(rows-1): new Field();
        pageDataMap.put( "row0", firstRow );
        pageDataMap.put( "row", lastRow );
		pageDataMap.put( "page", attr );

		//Set variables for jsp
		setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);
        setDebugData( dspsql, attr, request );

		//Make the page by jsp
		PageMaker pageMaker = new PageMaker();
		// A non-blank page name from the request replaces the default skeleton for this request
		// only.
		String userSkeleton = _skeleton;  //default jsp
		if ( attr.getPageName() != null && attr.getPageName().trim().length() > 0 )
			userSkeleton = attr.getPageName();   //page name passed in, use it as jsp

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		// An error is sent only when makePage returns a message and also wrote nothing; a message
		// with partial output still sends the page.
		String msg = pageMaker.makePage(pageDataMap,_library,userSkeleton,this.getClass(),writer,path,attr.getPreview());
		if( msg!=null && writer.toString().length()==0 ) {
			response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg ); 
			return;
		}

		//Send page to requester
        Utils.sendPage(writer.toString(),request,response,getServletContext(),attr.getDebug());

        //clean for garbage collection
        cleanup(request,response);

	    // Reached only when a page was sent; early returns above skip this line.
	    log.info( "  -----> " + _library + "/" + _appName + " ends." );
	}


	//From client to servlet, set parameters to page attribute, then to application fields
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        // appFields builds a new list on every call, so values set here never leak between
        // requests.
        List appfields = attr.appFields();
        // Each search setting comes in as an rls_ and val_ parameter pair, and each one defaults
        // to "" when the request does not have it.
        attr.setRls_RETRN(getRequestParam(req,"rls_RETRN",""));
		attr.setVal_RETRN(getRequestParam(req,"val_RETRN",""));
        attr.setRls_PROFL(getRequestParam(req,"rls_PROFL",""));
		attr.setVal_PROFL(getRequestParam(req,"val_PROFL",""));
        attr.setRls_RETDS(getRequestParam(req,"rls_RETDS",""));
		attr.setVal_RETDS(getRequestParam(req,"val_RETDS",""));
        attr.setRls_RETTP(getRequestParam(req,"rls_RETTP",""));
		attr.setVal_RETTP(getRequestParam(req,"val_RETTP",""));
        attr.setRls_BLDAPR(getRequestParam(req,"rls_BLDAPR",""));
		attr.setVal_BLDAPR(getRequestParam(req,"val_BLDAPR",""));
        attr.setRls_BLDAPG(getRequestParam(req,"rls_BLDAPG",""));
		attr.setVal_BLDAPG(getRequestParam(req,"val_BLDAPG",""));
        attr.setRls_CALCULA001(getRequestParam(req,"rls_CALCULA001",""));
		attr.setVal_CALCULA001(getRequestParam(req,"val_CALCULA001",""));
        attr.setRls_CALCULA002(getRequestParam(req,"rls_CALCULA002",""));
		attr.setVal_CALCULA002(getRequestParam(req,"val_CALCULA002",""));
        attr.setRls_CALCULA003(getRequestParam(req,"rls_CALCULA003",""));
		attr.setVal_CALCULA003(getRequestParam(req,"val_CALCULA003",""));
        attr.setRls_PRCRT(getRequestParam(req,"rls_PRCRT",""));
		attr.setVal_PRCRT(getRequestParam(req,"val_PRCRT",""));
        // Request and field names keep the '#' (CSAT#R) while Java members spell it CSATP_R;
        // formatResult, fieldValue and setAdvSearchValues use the same pairing.
        attr.setRls_CSATP_R(getRequestParam(req,"rls_CSAT#R",""));
		attr.setVal_CSATP_R(getRequestParam(req,"val_CSAT#R",""));
        attr.setRls_CSMODL(getRequestParam(req,"rls_CSMODL",""));
		attr.setVal_CSMODL(getRequestParam(req,"val_CSMODL",""));
        attr.setRls_CSAPPD(getRequestParam(req,"rls_CSAPPD",""));
		attr.setVal_CSAPPD(getRequestParam(req,"val_CSAPPD",""));
        // This must follow all the setters above, because it reads the rls_ and val_ values they
        // have just stored.
        attr.setAdvSearchValues(appfields);
    
        Iterator iter = appfields.iterator();
        while( iter.hasNext() ) {
           AppField fld = (AppField)iter.next();
           // Every field gets the request value of its own name, or null when the parameter is
           // absent, so any earlier value is replaced.
           fld.value = getRequestParam(req,fld.name,null);
        }
        return appfields;
	}

	//Add calculated fields to data. Get calculated value from client, not calculate
	//on servlet.
	void doCalculation( HttpServletRequest req, List rows, List appfields ) {
        // Calculated columns are not selected from the database; each row gets them from the
        // request parameters CALCULA001 to CALCULA003, so all rows carry the same values.
        CalcUtil util = new CalcUtil();
    
		String CALCULA001 = "";
		double  CALCULA002 = 0d;
		String CALCULA003 = "";
		
		Iterator iter = rows.iterator();
		while ( iter.hasNext() ) {
			Field row = (Field)iter.next();
		    row.setCALCULA001_o(util.htmlChar(CALCULA001));
		    row.setCALCULA002_o(new java.math.BigDecimal(CALCULA002));
		    row.setCALCULA003_o(util.htmlChar(CALCULA003));
   
		    //Data from client
		    CALCULA001 = getRequestParam(req,"CALCULA001","");
		    row.setCALCULA001_o(util.htmlChar(CALCULA001));
		    // A missing CALCULA002 parameter gives 0, so the row gets BigDecimal 0; text values
		    // pass through CalcUtil.htmlChar before being stored.
		    CALCULA002 = getRequestParam(req,"CALCULA002",0);
		    row.setCALCULA002_o(new java.math.BigDecimal(CALCULA002));
		    CALCULA003 = getRequestParam(req,"CALCULA003","");
		    row.setCALCULA003_o(util.htmlChar(CALCULA003));
		}
	}

	//Set calculated field values from the client
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        new CalcUtil();
    
		String val = "";
    
		// CALCULA002 is read here as a string with default "", unlike the numeric read in
		// doCalculation; each value is written into the AppField of the same name.
		val = getRequestParam(req,"CALCULA001","");
		CalcSystemValue.setValue(appfields,"CALCULA001",val);
		val = getRequestParam(req,"CALCULA002","");
		CalcSystemValue.setValue(appfields,"CALCULA002",val);
		val = getRequestParam(req,"CALCULA003","");
		CalcSystemValue.setValue(appfields,"CALCULA003",val);
		//Set calculated fields' value to where condition of sql stmt
        CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
	}

	//Format data for grid and detail page
	void formatResult( List rows, List appfields ) {
        // This turns each raw _o value into its display string using the definition of the same
        // name in appfields, for example the mask "-#,##0;#,##0" on CALCULA002. It must run after
        // doCalculation fills the calculated values and before setReturnData and dropdownColumn,
        // which read the display strings.
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while ( iter.hasNext() ) {
        	Field row = (Field)iter.next();
            row.setRETRN( fmt.format(row.getRETRN_o(),"RETRN",appfields) );
            row.setPROFL( fmt.format(row.getPROFL_o(),"PROFL",appfields) );
            row.setRETDS( fmt.format(row.getRETDS_o(),"RETDS",appfields) );
            row.setRETTP( fmt.format(row.getRETTP_o(),"RETTP",appfields) );
            row.setBLDAPR( fmt.format(row.getBLDAPR_o(),"BLDAPR",appfields) );
            row.setBLDAPG( fmt.format(row.getBLDAPG_o(),"BLDAPG",appfields) );
            row.setCALCULA001( fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields) );
            row.setCALCULA002( fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields) );
            row.setCALCULA003( fmt.format(row.getCALCULA003_o(),"CALCULA003",appfields) );
            row.setPRCRT( fmt.format(row.getPRCRT_o(),"PRCRT",appfields) );
            row.setCSATP_R( fmt.format(row.getCSATP_R_o(),"CSAT#R",appfields) );
            row.setCSMODL( fmt.format(row.getCSMODL_o(),"CSMODL",appfields) );
            row.setCSAPPD( fmt.format(row.getCSAPPD_o(),"CSAPPD",appfields) );
        }
	}

	//Set the requested return data on each row
	void setReturnData( List rows, PageAttr attr ) {
		// When no return data is requested, every row keeps its default rtndata of "[]".
		if ( !attr.returnData.needReturnData() ) return;

		// The same ReturnDataField objects are reused for every row, so arrayData is read inside
		// the row loop, before the next row overwrites their values.
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while ( iter.hasNext() ) {
			Field row = (Field)iter.next();
			int n = returnFlds.size();
	    	for ( int i = 0; i < n; i++ ) {  //for each return field
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				rdf.setValue( fieldValue(rdf.getSafieldName(),row));
			}
	    	row.setRtndata(attr.returnData.arrayData());
	    }
	}

	/**
	 * Maps a field name to the row's formatted display value, so results are only meaningful after
	 * formatResult; any name not listed is logged and returns "".
	 */
	String fieldValue( String name, Field row ) {
        if (name.equals("RETRN")) return row.getRETRN();
        if (name.equals("PROFL")) return row.getPROFL();
        if (name.equals("RETDS")) return row.getRETDS();
        if (name.equals("RETTP")) return row.getRETTP();
        if (name.equals("BLDAPR")) return row.getBLDAPR();
        if (name.equals("BLDAPG")) return row.getBLDAPG();
        if (name.equals("CALCULA001")) return row.getCALCULA001();
        if (name.equals("CALCULA002")) return row.getCALCULA002();
        if (name.equals("CALCULA003")) return row.getCALCULA003();
        if (name.equals("PRCRT")) return row.getPRCRT();
        if (name.equals("CSAT#R")) return row.getCSATP_R();
        if (name.equals("CSMODL")) return row.getCSMODL();
        if (name.equals("CSAPPD")) return row.getCSAPPD();
		log.info( "no such fld: " + name + " in retrieval. return blank." );
		return "";
	}

	/**
	 * Builds one [value, description] pair per row from the configured listValue and listDesc
	 * field names. When only one is configured, it fills both slots: listValue "RETRN" with no
	 * listDesc gives the row's fldValue of RETRN twice.
	 */
	List dropdownColumn( List rows, List appfields ) {
		List cols = new ArrayList();

		Iterator iter = rows.iterator();
		while ( iter.hasNext() ) {
			String arr[] = new String[2];
			Field row = (Field)iter.next();
			if ( _appConfig.listValue != null )
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row));
			if ( _appConfig.listDesc != null )
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,row));
			if ( arr[0] != null && arr[1] != null )
				cols.add( arr );  //get both values
			else
				if ( arr[0] == null && arr[1] != null ) {
					arr[0] = arr[1];    //only stDesc, then value = desc
					cols.add( arr ); 
				}
				else
					if ( arr[0] != null && arr[1] == null ) {
						arr[1] = arr[0];  //only value, then desc = value
						cols.add( arr ); 
					}
					else
						if ( arr[0] == null && arr[1] == null ) {
							if ( arr[0] != null && arr[1] != null )
								cols.add( arr );  //get both values
							else
								if ( arr[0] == null && arr[1] != null ) {
									arr[0] = arr[1];    //only stDesc, then value = desc
									cols.add( arr ); 
								}
								else
									if ( arr[0] != null && arr[1] == null ) {
										arr[1] = arr[0];  //only value, then desc = value
										cols.add( arr ); 
									}
									else {   //both null, then use RETRN and RETDS for value and desc
										// When both slots are still null, the row's RETRN and
										// RETDS display values are used directly, without
										// Utils.fldValue.
										arr[0] = row.getRETRN();
										arr[1] = row.getRETDS();
										cols.add( arr ); 
									}   
						}
		}

		return cols;
	}
    
    /**
     * Reads columns by position, so the select list must be in this order: RETRN, PROFL, RETDS,
     * RETTP, BLDAPR, BLDAPG, PRCRT, CSAT#R, CSMODL, CSAPPD. The three calculated fields are not
     * read here.
     */
    static class Mapper extends ResultMapper {
        //Map a row to a Field object
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
    	    Field row = new Field();

            // A null numeric column becomes 0 through checkNull, while string columns are stored
            // as returned, which may be null.
            row.setRETRN_o( checkNull(rs.getBigDecimal(1)) );
            row.setPROFL_o( rs.getString(2) );
            row.setRETDS_o( rs.getString(3) );
            row.setRETTP_o( rs.getString(4) );
            row.setBLDAPR_o( rs.getString(5) );
            row.setBLDAPG_o( rs.getString(6) );
            row.setPRCRT_o( rs.getString(7) );
            row.setCSATP_R_o( checkNull(rs.getBigDecimal(8)) );
            row.setCSMODL_o( rs.getString(9) );
            row.setCSAPPD_o( rs.getString(10) );

    	    return row;
        }
    
        //Null value returns 0 for BigDecimal field
        BigDecimal checkNull( BigDecimal bd ) {
	            // new BigDecimal(0) has scale 0, so a null column formats like the value 0.
	            return (bd==null)?new BigDecimal(0):bd;
        }
    }

	//The object stores data from/to database
	public static class Field {
        //Return data of the row
        private String rtndata = "[]";
        //For select statement
        //blank and null are the same,for display
        private  String RETRN="";
        /**
         * Each column has a pair: the _o member holds the raw database or calculated value and the
         * plain member holds the display string set by formatResult. RETRN, CALCULA002 and CSAT#R
         * keep BigDecimal raw values.
         */
        private  BigDecimal RETRN_o = new BigDecimal(0);
        private  String PROFL="";
        private  String PROFL_o = "";
        private  String RETDS="";
        private  String RETDS_o = "";
        private  String RETTP="";
        private  String RETTP_o = "";
        private  String BLDAPR="";
        private  String BLDAPR_o = "";
        private  String BLDAPG="";
        private  String BLDAPG_o = "";
        private  String CALCULA001="";
        private  String CALCULA001_o = "";
        private  String CALCULA002="";
        private  BigDecimal CALCULA002_o = new BigDecimal(0);
        private  String CALCULA003="";
        private  String CALCULA003_o = "";
        private  String PRCRT="";
        private  String PRCRT_o = "";
        private  String CSATP_R="";
        private  BigDecimal CSATP_R_o = new BigDecimal(0);
        private  String CSMODL="";
        private  String CSMODL_o = "";
        private  String CSAPPD="";
        private  String CSAPPD_o = "";

          //Get & Set methods of Field
 		  public String getRETRN() { return RETRN; }
          public void setRETRN( String value ) { RETRN = value; }
          public BigDecimal getRETRN_o() { return RETRN_o; }
          public void setRETRN_o( BigDecimal value ) { RETRN_o = value; }
 		  public String getPROFL() { return PROFL; }
          public void setPROFL( String value ) { PROFL = value; }
          public String getPROFL_o() { return PROFL_o; }
          public void setPROFL_o( String value ) { PROFL_o = value; }
 		  public String getRETDS() { return RETDS; }
          public void setRETDS( String value ) { RETDS = value; }
          public String getRETDS_o() { return RETDS_o; }
          public void setRETDS_o( String value ) { RETDS_o = value; }
 		  public String getRETTP() { return RETTP; }
          public void setRETTP( String value ) { RETTP = value; }
          public String getRETTP_o() { return RETTP_o; }
          public void setRETTP_o( String value ) { RETTP_o = value; }
 		  public String getBLDAPR() { return BLDAPR; }
          public void setBLDAPR( String value ) { BLDAPR = value; }
          public String getBLDAPR_o() { return BLDAPR_o; }
          public void setBLDAPR_o( String value ) { BLDAPR_o = value; }
 		  public String getBLDAPG() { return BLDAPG; }
          public void setBLDAPG( String value ) { BLDAPG = value; }
          public String getBLDAPG_o() { return BLDAPG_o; }
          public void setBLDAPG_o( String value ) { BLDAPG_o = value; }
 		  public String getCALCULA001() { return CALCULA001; }
          public void setCALCULA001( String value ) { CALCULA001 = value; }
          public String getCALCULA001_o() { return CALCULA001_o; }
          public void setCALCULA001_o( String value ) { CALCULA001_o = value; }
 		  public String getCALCULA002() { return CALCULA002; }
          public void setCALCULA002( String value ) { CALCULA002 = value; }
          public BigDecimal getCALCULA002_o() { return CALCULA002_o; }
          public void setCALCULA002_o( BigDecimal value ) { CALCULA002_o = value; }
 		  public String getCALCULA003() { return CALCULA003; }
          public void setCALCULA003( String value ) { CALCULA003 = value; }
          public String getCALCULA003_o() { return CALCULA003_o; }
          public void setCALCULA003_o( String value ) { CALCULA003_o = value; }
 		  public String getPRCRT() { return PRCRT; }
          public void setPRCRT( String value ) { PRCRT = value; }
          public String getPRCRT_o() { return PRCRT_o; }
          public void setPRCRT_o( String value ) { PRCRT_o = value; }
 		  public String getCSATP_R() { return CSATP_R; }
          public void setCSATP_R( String value ) { CSATP_R = value; }
          public BigDecimal getCSATP_R_o() { return CSATP_R_o; }
          public void setCSATP_R_o( BigDecimal value ) { CSATP_R_o = value; }
 		  public String getCSMODL() { return CSMODL; }
          public void setCSMODL( String value ) { CSMODL = value; }
          public String getCSMODL_o() { return CSMODL_o; }
          public void setCSMODL_o( String value ) { CSMODL_o = value; }
 		  public String getCSAPPD() { return CSAPPD; }
          public void setCSAPPD( String value ) { CSAPPD = value; }
          public String getCSAPPD_o() { return CSAPPD_o; }
          public void setCSAPPD_o( String value ) { CSAPPD_o = value; }

        /**
         * Holds "[]" unless setReturnData has stored the array text built for this row.
         */
        public String getRtndata()
        {
                return rtndata;
        }
        public void setRtndata( String rtndata )
        {
                this.rtndata = rtndata;
        }
    }

    //Object for page attribute
    public static class Page extends PageAttr {
        //Search request parameters
        private String rls_RETRN = "";
        /**
         * One rls_/val_ pair per field, including the three calculated ones; setAdvSearchValues
         * passes each pair to setSearchValue under the field's request name.
         */
        private String val_RETRN = "";
        private String rls_PROFL = "";
        private String val_PROFL = "";
        private String rls_RETDS = "";
        private String val_RETDS = "";
        private String rls_RETTP = "";
        private String val_RETTP = "";
        private String rls_BLDAPR = "";
        private String val_BLDAPR = "";
        private String rls_BLDAPG = "";
        private String val_BLDAPG = "";
        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";
        private String rls_CALCULA002 = "";
        private String val_CALCULA002 = "";
        private String rls_CALCULA003 = "";
        private String val_CALCULA003 = "";
        private String rls_PRCRT = "";
        private String val_PRCRT = "";
        private String rls_CSATP_R = "";
        private String val_CSATP_R = "";
        private String rls_CSMODL = "";
        private String val_CSMODL = "";
        private String rls_CSAPPD = "";
        private String val_CSAPPD = "";

        /**
         * The constructor calls setFiles, so the table, join and where settings inherited from
         * PageAttr are set as soon as a Page exists.
         */
        public Page() {
		    setFiles();
        }

        //Set release flag and search value
        public void setAdvSearchValues( List fields ) {
        	// Passes the values the fields hold at call time, so it gives "" for every pair unless
        	// the setters have already run, as in applyRequestsToAppfields.
        	setSearchValue(fields,"RETRN",rls_RETRN,val_RETRN);
        	setSearchValue(fields,"PROFL",rls_PROFL,val_PROFL);
        	setSearchValue(fields,"RETDS",rls_RETDS,val_RETDS);
        	setSearchValue(fields,"RETTP",rls_RETTP,val_RETTP);
        	setSearchValue(fields,"BLDAPR",rls_BLDAPR,val_BLDAPR);
        	setSearchValue(fields,"BLDAPG",rls_BLDAPG,val_BLDAPG);
        	setSearchValue(fields,"CALCULA001",rls_CALCULA001,val_CALCULA001);
        	setSearchValue(fields,"CALCULA002",rls_CALCULA002,val_CALCULA002);
        	setSearchValue(fields,"CALCULA003",rls_CALCULA003,val_CALCULA003);
        	setSearchValue(fields,"PRCRT",rls_PRCRT,val_PRCRT);
        	setSearchValue(fields,"CSAT#R",rls_CSATP_R,val_CSATP_R);
        	setSearchValue(fields,"CSMODL",rls_CSMODL,val_CSMODL);
        	setSearchValue(fields,"CSAPPD",rls_CSAPPD,val_CSAPPD);
        }

        //Get & Set methods of request parameters
        public String getRls_RETRN() { return rls_RETRN; }
        public void setRls_RETRN( String rls ) { rls_RETRN = rls; }
        public String getVal_RETRN() { return val_RETRN; }
        public void setVal_RETRN( String val ) { val_RETRN = val; }
        public String getRls_PROFL() { return rls_PROFL; }
        public void setRls_PROFL( String rls ) { rls_PROFL = rls; }
        public String getVal_PROFL() { return val_PROFL; }
        public void setVal_PROFL( String val ) { val_PROFL = val; }
        public String getRls_RETDS() { return rls_RETDS; }
        public void setRls_RETDS( String rls ) { rls_RETDS = rls; }
        public String getVal_RETDS() { return val_RETDS; }
        public void setVal_RETDS( String val ) { val_RETDS = val; }
        public String getRls_RETTP() { return rls_RETTP; }
        public void setRls_RETTP( String rls ) { rls_RETTP = rls; }
        public String getVal_RETTP() { return val_RETTP; }
        public void setVal_RETTP( String val ) { val_RETTP = val; }
        public String getRls_BLDAPR() { return rls_BLDAPR; }
        public void setRls_BLDAPR( String rls ) { rls_BLDAPR = rls; }
        public String getVal_BLDAPR() { return val_BLDAPR; }
        public void setVal_BLDAPR( String val ) { val_BLDAPR = val; }
        public String getRls_BLDAPG() { return rls_BLDAPG; }
        public void setRls_BLDAPG( String rls ) { rls_BLDAPG = rls; }
        public String getVal_BLDAPG() { return val_BLDAPG; }
        public void setVal_BLDAPG( String val ) { val_BLDAPG = val; }
        public String getRls_CALCULA001() { return rls_CALCULA001; }
        public void setRls_CALCULA001( String rls ) { rls_CALCULA001 = rls; }
        public String getVal_CALCULA001() { return val_CALCULA001; }
        public void setVal_CALCULA001( String val ) { val_CALCULA001 = val; }
        public String getRls_CALCULA002() { return rls_CALCULA002; }
        public void setRls_CALCULA002( String rls ) { rls_CALCULA002 = rls; }
        public String getVal_CALCULA002() { return val_CALCULA002; }
        public void setVal_CALCULA002( String val ) { val_CALCULA002 = val; }
        public String getRls_CALCULA003() { return rls_CALCULA003; }
        public void setRls_CALCULA003( String rls ) { rls_CALCULA003 = rls; }
        public String getVal_CALCULA003() { return val_CALCULA003; }
        public void setVal_CALCULA003( String val ) { val_CALCULA003 = val; }
        public String getRls_PRCRT() { return rls_PRCRT; }
        public void setRls_PRCRT( String rls ) { rls_PRCRT = rls; }
        public String getVal_PRCRT() { return val_PRCRT; }
        public void setVal_PRCRT( String val ) { val_PRCRT = val; }
        public String getRls_CSATP_R() { return rls_CSATP_R; }
        public void setRls_CSATP_R( String rls ) { rls_CSATP_R = rls; }
        public String getVal_CSATP_R() { return val_CSATP_R; }
        public void setVal_CSATP_R( String val ) { val_CSATP_R = val; }
        public String getRls_CSMODL() { return rls_CSMODL; }
        public void setRls_CSMODL( String rls ) { rls_CSMODL = rls; }
        public String getVal_CSMODL() { return val_CSMODL; }
        public void setVal_CSMODL( String val ) { val_CSMODL = val; }
        public String getRls_CSAPPD() { return rls_CSAPPD; }
        public void setRls_CSAPPD( String rls ) { rls_CSAPPD = rls; }
        public String getVal_CSAPPD() { return val_CSAPPD; }
        public void setVal_CSAPPD( String val ) { val_CSAPPD = val; }

        //Define the application fields
        public List appFields() {
	    	// Defines the columns in display order with lengths, edit masks and descriptions, and
	    	// returns a new list on each call; addLogicals adds entries after the thirteen defined
	    	// here.
	    	AppField fld = null;
	    	List fields = new ArrayList();

        	fld = new AppField("RETRN",5,"00","B"," "," ",1,""
			    			,"Retrieval #","####"); 
		    // setKey(1,"ASC") makes RETRN the key that AppField.firstKey returns for the default
		    // sort in doGet.
		    fld.setKey(1,"ASC",null,null); 
	    	fields.add(fld);
        	fld = new AppField("PROFL",50,"  ","O"," "," ",1,""
			    			,"Profile","");
	    	fields.add(fld);
        	fld = new AppField("RETDS",100,"  ","B"," "," ",1,""
			    			,"Application Description","");
	    	fields.add(fld);
        	fld = new AppField("RETTP",1,"  ","O"," "," ",1,""
			    			,"Retrieval Type","");
	    	fields.add(fld);
        	fld = new AppField("BLDAPR",1,"  ","O"," "," ",1,""
			    			,"Build Appl-Ret Y/N","");
	    	fields.add(fld);
        	fld = new AppField("BLDAPG",1,"  ","O"," "," ",1,""
			    			,"Build Appl-Graph Y/N","");
	    	fields.add(fld);
        	fld = new AppField("CALCULA001",1,"  ","Y"," "," ",0,""
			    			,"QTYPE",""); 
		    // The CALCULA fields are marked with setCalc and take their values from the request in
		    // doCalculation and setSystemValues; CALCULA002 is the only one whose last setCalc
		    // argument is "Y".
		    fld.setCalc(false,"Regular Calc","cst","N"); 
	    	fields.add(fld);
        	fld = new AppField("CALCULA002",8,"00","Y"," "," ",0,""
			    			,"APP#","-#,##0;#,##0"); 
		    fld.setCalc(false,"Regular Calc","cst","Y"); 
	    	fields.add(fld);
        	fld = new AppField("CALCULA003",50,"  ","Y"," "," ",0,""
			    			,"App Desc",""); 
		    fld.setCalc(false,"Regular Calc","cst","N"); 
	    	fields.add(fld);
        	fld = new AppField("PRCRT",10,"  ","B"," "," ",1,""
			    			,"Profile who created appl","");
	    	fields.add(fld);
        	// Defined under the database name CSAT#R, which is also the join column in setFiles.
        	fld = new AppField("CSAT#R",3,"00","B"," "," ",1,""
			    			,"C/S Application Type #","####");
	    	fields.add(fld);
        	// CSMODL and CSAPPD are defined with 2 in the position where the fields before them
        	// have 1 or 0.
        	fld = new AppField("CSMODL",1,"  ","B"," "," ",2,""
			    			,"C/S Module","");
	    	fields.add(fld);
        	fld = new AppField("CSAPPD",50,"  ","B"," "," ",2,""
			    			,"C/S Appl. Type Desc.","");
	    	fields.add(fld);

		    addLogicals(fields);

		    return fields;
	    }

        /*SQL Table Info:
        files: GARTANIA.FENNELIN14 T01
        join : left outer join
        files: MRCAPPLLIB.FENNELIN88 T02
        join : T01.CSAT#R=T02.CSAPP#
        where
            ( T01.BLDAPR EQ Y  AND 
              T02.CSMODL EQ I  )
        */
	    //Set multiple file/logical info
        void setFiles() {
		    // T01 and T02 are the aliases that the join and where entries below refer to.
		    String sqlFile = "GARTANIA.FENNELIN14 T01";
		    boolean hasJoinFile = true;
		    String sqlJoinType = " left outer join";
		    String [] sqlJoinFile = {"MRCAPPLLIB.FENNELIN88 T02"};
		    String [] sqlJoins = {"T01.CSAT#R=T02.CSAPP# "};
		    String [] logicals = new String[0];
		    String [] logicalFields = new String[0];
		    // Each where row holds column, comparison, value and joining word, plus a fifth entry
		    // that is blank here.
		    String [][] sqlWhere = { {"T01.BLDAPR","EQ","Y","AND"," "} , {"T02.CSMODL","EQ","I","AND"," "} };
	    
			// Replaced on every call, with the main file at index 0 and join files after it in
			// order, giving [FENNELIN14 T01, FENNELIN88 T02] here.
			sqlFiles = new ArrayList<>();
			sqlFiles.add(0, sqlFile);
			if  (sqlJoinFile != null )    {
				for (int i =0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}

		    // These are fields inherited from PageAttr; no logicals are defined, so both logical
		    // arrays are empty.
		    this.sqlJoinType = sqlJoinType;
		    this.sqlJoins = sqlJoins;
		    this.sqlWhere = sqlWhere;
		    this.logicals = logicals;
		    this.logicalFields = logicalFields;
        }

	}

}
