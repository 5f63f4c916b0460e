/*
 * Builds and serves one grouped report from a main table left-outer-joined to a second table on
 * FIELD, through a web request or a command-line run. A web request goes through view redirection,
 * config reload, security and prompt-key checks, then builds and secures the SQL and either mails
 * the report from a background thread or queries and renders it. Fetched rows pass through Mapper
 * into Field objects. They are formatted and then grouped by doTotals into TableSection entries
 * that carry subtotals for three break levels and a grand total. The report can be re-sorted later
 * from a copy held in the session, without querying again.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class R00042s extends ReportServlet {

	private Logger log = LogManager.getLogger(R00042s.class);

	/**
	 * Request entry point, with steps marked S2 to S7b; each early return ends the request after a
	 * page, an error or a redirect has been sent.
	 */
	public void doGet(HttpServletRequest request,HttpServletResponse response)
	                             throws ServletException, IOException
	{
		log.info("=====> " + _library + "/" + _appName + " starts..."); 
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);

		// A non-null message from getRequests ends the request here, after _query has already been
		// replaced for this request's fields.
		String msg0 = getRequests(request, response, attr);
		
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if( msg0!=null )
			return;
		//S2
		HttpSession session = request.getSession();
		//S3
		ServletContext context=getServletContext();
		UserDefinedView myView = new UserDefinedView(request,response,context,
					   _library + "." + _appName + "s", getVisitor(request).getLoginUser() );
		// A non-zero result means the user-defined view has already redirected the response, so
		// nothing more may be written.
		int redirected = myView.runUserDefinedView(session);
		if( redirected!=0 )
			return;//redirecting to another page
		//S4
		if( session.isNew() )
			attr.isFirstTime = true;
		// An init value of 1 clears the page cache and reloads the app config before any
		// config-dependent step runs.
		if( attr.init==1 ) {                  //S 3.1.1  request Init
			PageMaker.reset();
			loadAppConfig(null,null);      //S 3.1.1  reload the appConfig
		}

		checkReload(attr, request);

		// A config load error is reported as HTTP 500 and stops the request before any SQL is
		// built.
		if( _appConfig.errorMsg != null ) {//S5
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg );
			return ;
		}
		//S6- prepare the data map for the template engine
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap( dataMap, request );

		//S6b
		if( attr.reorder!=null && attr.reorder.equals("Y") )
		{
		  //fetch the original result set from the session
  		   List report = (List)session.getAttribute(_sessionKeyForReport);
  		   // With no saved report, for example after the session expired, control falls through to
  		   // a normal run.
  		   if( report!=null )
  		   {
   			  // The top-records limit is applied after sorting, so it keeps the first rows of the
   			  // new order.
   			  report = sortReport( report, attr );
  		      report = TableSection.checkTop10(report,_appConfig.top_records);
			  setGreyNames(appfields,attr);
			  String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
	  		  attr.isReportPage = true;
	  		  UtilRpt.writeHeadSplash(attr,this.getClass(),response);
			  List savedRecords = getRecordsInSession(request,attr);
			  formatResult(savedRecords,appfields,attr);//S6
			  setMapdata(savedRecords,(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);//S7 with list
			  SqlStatement sqlstmt = getInitSql2(attr);
			  setVariables(request, response, dataMap,appfields,attr,sqlstmt);
			  sendPage(request,response,report,attr,dataMap);//goto S9
			  return;//done all!
  		   }
		}

		//S7
        String appSec = appSec(request, _library, _appName);
        // Any result other than "OK" from the security check forces run to 0, so the user gets the
        // prompt page with the message and not data.
        if( !appSec.equals("OK") ) {
          attr.setMessage( appSec );
          attr.setRun(0);	
        }		
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap,appfields,attr,sqlstmt);
		if( attr.getRun()==0 ) {
			checkAdvSec(request, response, attr,appfields,sqlstmt);
			setVariables(request, response, dataMap,appfields,attr,sqlstmt);
			displayPrompt(request,response,dataMap, appfields,attr,sqlstmt);
			return;// goto S14
		}
		// Prompt keys are validated only when a run is requested; on error the page is sent again
		// with the messages.
		attr.hasError = _formEditor.checkPromptKeys2(attr,appfields);
		if( attr.hasError ) {
			int n = attr.getRuntimeSequences().size();
			// Starts at index 1, so each runtime sequence after the first has its error code
			// replaced by the configured message text.
			for( int i=1;i<n;i++ ) {
	  				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
	  				rseq.setError( UtilRpt.msgDesc(rseq.getError(),"",_appConfig) );
	  		}
			checkAdvSec(request, response, attr,appfields,sqlstmt);
			setVariables(request, response, dataMap,appfields,attr,sqlstmt);
			// A one-page app renders its normal page with no report data; other apps show the
			// separate prompt page.
			if( attr.appConfig.onePage==1 ) {
			         setVariables(request, response, dataMap,appfields,attr,sqlstmt);
			         sendPage(request,response,null,attr,dataMap);//S9b without data
			}
			else
			         displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);//S9b
			return;// goto S14
		}
		//S7b
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// Adds the prompt selections to the statement before it is stored in the session and
		// before the secure-by and system-value steps adjust it further.
		rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);
		session.setAttribute(_sessionKeyForStmt,sqlstmt);
		checkAdvSec(request, response, attr,appfields,sqlstmt);
		CheckSecureBy(request, sqlstmt,attr);
		setSystemValues(request, appfields,sqlstmt);
			// For an email run the browser is redirected at once and R00042t builds the report on
			// its own thread with the same request, response and statement.
			if( attr.getEmail_send()==1 )
			{
				   response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
				   Runnable email = new R00042t(request,response,dataMap,appfields,attr,sqlstmt);
		           new Thread(email).start();
		           // Waits 1.5 seconds before returning so the background job can start while the
		           // request objects are still in use.
		           try{ Thread.sleep(1500); }catch( InterruptedException e ) { e.printStackTrace();}
			       return;
			}
		queryAndSend(request, response,dataMap,appfields,attr,getVisitor(request),sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Runs the query and renders the report, in this order: fetch, join data, calculation,
	 * formatting, grouping into sections, template data, optional session copy, sort, top-records
	 * limit, send.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response,Map dataMap,List appfields,PageAttrRpt attr,Visitor visitor,SqlStatement sqlstmt) throws ServletException, IOException {
		_query = new DbQuery(new Mapper(appfields,_appConfig));	
		UtilRpt.writeHeadSplash(attr,this.getClass(),response);
		String[] dspsqlar = new String[1];
		// dspsqlar is a one-element out-parameter that receives the SQL text actually used, for
		// the debug data.
		List records = queryList(request,response,dataMap,appfields,attr,visitor,dspsqlar,sqlstmt);
		R00040s.setJoin( request, dataMap, attr, visitor, "R" );
			doCalculation(request, records,appfields);//S6.b
		formatResult(records,appfields,attr);//S6
		List report = new ArrayList();
		doTotals(records,appfields,report,attr);
			setMapdata(records,report,dataMap,attr);//S7 with files
		HttpSession session = request.getSession();
		// With advanced sort on, the sections are saved before sorting, so a later re-order starts
		// from the grouped order.
		if( attr.getAdvancedSort()==1 ) 
			saveReportInSession(request, report,attr);
		if( attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0 )
			report = sortReport(report,attr);
		List report2 = TableSection.checkTop10(report,_appConfig.top_records);
		setDebugData(dspsqlar[0],attr,request);
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request,response,report2,attr,dataMap);//S9
	}

	/**
	 * queryList will return the records of the report query
       <TABLE>
       <TR><TD>retrn</TD><TD>retrieval #</TD></TR>
       <TR><TD>recrd</TD><TD>record format</TD></TR>
       <TR><TD>field</TD><TD>field</TD></TR>
       <TR><TD>seqno</TD><TD>sequence number</TD></TR>
       <TR><TD>filep_</TD><TD>file number</TD></TR>
       <TR><TD>field1</TD><TD>field 1</TD></TR>
       </TABLE>
	*/
	List queryList(HttpServletRequest request, HttpServletResponse response,
						Map dataMap,List appfields,PageAttrRpt attr,
						Visitor visitor,String[] dspsqlar,SqlStatement sqlstmt)
					 throws ServletException, IOException
	{
		// The first key field sets the default sort column, and its ASC or DESC direction sets the
		// default sort_typ as 1 or 0.
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column( firstKey.name );
		int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC") ? 1 : 0);
	    int sortType = Util.getRequestParam(request,"sort_typ", sortTypeApp );
		attr.setSort_type(sortType);
		setGreyNames(appfields,attr);
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// When data is suppressed on startup no query runs, records stays empty and the displayed
		// SQL is the unexecuted statement text.
		boolean suppressData = Utils.suppressData2(request,_appConfig.suppressDataOnStartup);

		if( !attr.hasError )
		{
			QueryObj queryobj = new QueryObj();
			if( !suppressData ) {
		          runQuery(queryobj,sqlstmt, attr );
		          records = queryobj.getListResult();
		          saveRecordsInSession(request,records,attr);
		          dspsql = queryobj.getSql().sqlstmt;
			}
			// The one-page records held under this key are cleared first, so a run that finds
			// nothing leaves no stale rows in the session.
			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			if( request!=null && request.getSession()!=null) {
		    	request.getSession().setAttribute(sesKey,null);
		    	// Only one-page selection requests store the records and set dbRecordExist, which
		    	// is true just when at least one row came back.
		    	if( attr.requestType == Constants.REQ_1PAGE_SELECTIONS ) {
					attr.dbRecordExist = false;
					if( records.size()>0 ) {
						request.getSession().setAttribute(sesKey,records);
    					attr.dbRecordExist = true;
                    }
		        }
    	    }
    	    // If there is an error
    	    String runError = queryobj.getError();
	        // A query error message takes precedence; otherwise an empty result shows
	        // "please-make-selection" if the query was suppressed and "record-does-not-exist" if
	        // not.
	        if( runError != null && runError.trim().length()>0 ) {
				attr.setMessage( UtilRpt.msgDesc(queryobj.getError(), null, _appConfig) );
			}
			else
    			if( records.size()==0  )
    				if( !suppressData )
    					attr.setMessage( UtilRpt.msgDesc("record-does-not-exist", null, _appConfig) );
    				else
    					attr.setMessage( UtilRpt.msgDesc("please-make-selection", null, _appConfig) );
			// Results above max_web_records are dropped entirely, not trimmed, except on a prompt
			// page; for example with a limit of 500, 501 rows give an empty list.
			if( records.size()>_appConfig.max_web_records && !attr.ispromptPage ) 
				records.clear();
		}
		dspsqlar[0] = dspsql;
		return records;
	}


	/**
	 * Fixes the report identity and default display flags; totals index 0 is the grand total and
	 * indexes 1 to 3 match break levels RETRN, FILE# and FIELD.
	 */
	public void initApplicationAttributes() {
		_appName          = "R00042";
		_appNumber        = 42;
		_library        = "GARTANIA";
		_showDetailDft = 1;
		// Grand total and level 3 subtotals are shown by default, level 1 and 2 subtotals are
		// hidden, and no break level starts a new page.
		_showTotalDft[0] = 1;
		_showTotalDft[3] = 1;
		_showTotalDft[2] = 0;
		_showTotalDft[1] = 0;
		_newPage[3] = false;
		_newPage[2] = false;
		_newPage[1] = false;
	}

	/**
	 * Copies the subtotal checkbox values from the request into the template data, each defaulting
	 * to 0; the S_FILE# parameter is stored under the key S_FILEP_.
	 */
	public void setSubtotalLevelsForMap( Map dataMap, HttpServletRequest request )
	{
  		    dataMap.put("G_TOTAL", Util.getRequestParam(request,"G_TOTAL",0) );
		    dataMap.put("S_FIELD", Util.getRequestParam(request,"S_FIELD",0) );
            dataMap.put("S_FILEP_", Util.getRequestParam(request,"S_FILE#",0) );
		    dataMap.put("S_RETRN", Util.getRequestParam(request,"S_RETRN",0) );
	}

	/**
	 * Puts the first and last detail rows, the grand total and template helpers into the data map;
	 * with no rows, empty Fields stand in for both detail rows.
	 */
	public void setMapdata(List records,List report,Map dataMap,PageAttrRpt attr)
	{
		  int rows = records.size();
	      Field f0 = rows>0 ? (Field) records.get(0) : new Field();
	      Field fl = rows>0 ? (Field) records.get(rows-1) : new Field();
	      Field fg = new Field();
	      if( report.size()>0 ) {
	    	  // The last section is the level 0 section added by doTotals, and its first subtotal
	    	  // holds the grand total when it is shown, or a blank Field(0) when it is not.
	    	  TableSection gsec = (TableSection)report.get(report.size()-1);
	    	  fg = (Field)gsec.getSubtotals().get(0);
	      }
			// row0 holds the last detail record and row holds the first.
			dataMap.put("row0", fl);
			dataMap.put("row", f0);
			dataMap.put("grandTotal", fg);
			dataMap.put("grandTotal0", fg);
		  	dataMap.put("calc", new com.jaldelor.micro2.Calc(attr) );
		  	dataMap.put("grpval", new com.jaldelor.micro2.FixGroupValue() );
		    dataMap.put("detailsCounter",rows);
	}
	/**
	 * Builds the field list and reads the show flags from the request; each flag defaults to 0
	 * when its parameter is absent.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr)
	{
  		List appfields = attr.appFields();
  		setFieldsAttr(req,attr,appfields);
  		attr.showDetail = Util.getRequestParam(req,"D_DETAIL",0);
  		// The showTotal indexes match the break levels used in doTotals: 0 grand total, 1 RETRN, 2
  		// FILE#, 3 FIELD.
  		attr.showTotal[0] = Util.getRequestParam(req,"G_TOTAL",0);
		attr.showTotal[3] = Util.getRequestParam(req,"S_FIELD",0);
        attr.showTotal[2] = Util.getRequestParam(req,"S_FILE#",0);
		attr.showTotal[1] = Util.getRequestParam(req,"S_RETRN",0);
  		return appfields;
	}

	/**
	 * Sends the prompt page with empty template rows; for one-page selection requests that pass
	 * the security check it also runs a summary query.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response,
						Map dataMap,List appfields,PageAttrRpt attr, SqlStatement sqlstmt)
					 throws ServletException, IOException
	{
		   setMapdata(new ArrayList(),new ArrayList(),dataMap,attr);
		   if( attr.requestType == Constants.REQ_1PAGE_SELECTIONS )
		   {
		   	   // Dropdown lists are filled only for one-page selection requests, using the
		   	   // statement prepared by the caller.
		   	   setDropdowns(appfields,attr,sqlstmt);
       	   }
  		   String sesKey = _library+_appName+_sessionKey1PageReportRecords;
  		   request.getSession().setAttribute(sesKey,null);
		   if( attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK") ) {
               // Turns off detail rows and turns on the level 1 subtotal for the prompt page.
               attr.showDetail = 0;
               attr.showTotal[1] =1;

               // Builds a separate statement so the caller's statement is not changed by the
               // prompt selections and security filter.
               SqlStatement sqlstmt_d = getInitSql2(attr);
               SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
       	       ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
       		   rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr);
       		   CheckSecureBy(request, sqlstmt_d, attr);
       		   String[] dspsqlar = new String[1];
       		   setSystemValues(request, appfields,sqlstmt_d);
		       // The returned rows are not used here; the call is made for its side effects of
		       // storing records in the session, setting dbRecordExist and setting messages.
		       queryList(request, response,dataMap,appfields,attr,getVisitor(request),dspsqlar, sqlstmt_d);
		   }
		   sendPage(request,response,null,attr,dataMap);//S7
	}

	void doCalculation(HttpServletRequest req,List rows,List appfields) {
		CalcUtil calCulator = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while( iter.hasNext() ) {
			Field field = (Field) iter.next();
		}
	}
	
	/**
	 * Fills the SQL object with calculated system values for the app fields; runCmd passes a null
	 * statement.
	 */
	void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt) {
		CalcUtil calCulator = new CalcUtil();
		String val="";
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
	}

	/**
	 * Formats every row with the page's output format, turning each raw _o value into its display
	 * string.
	 */
	void formatResult(List rows,List appfields,PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while( iter.hasNext() ) {
			Field row=(Field)iter.next();
			formatRow(row,appfields,fmt);
		}
	}

	/**
	 * Each display field is formatted from its raw value, looked up by its app-field name; FILEP_
	 * uses the name FILE#.
	 */
	void formatRow(Field row,List appfields,FormatNumber fmt) {
	     row.setRETRN( fmt.format(row.getRETRN_o(),"RETRN",appfields) );
	     row.setRECRD( fmt.format(row.getRECRD_o(),"RECRD",appfields) );
	     row.setFIELD( fmt.format(row.getFIELD_o(),"FIELD",appfields) );
	     row.setSEQNO( fmt.format(row.getSEQNO_o(),"SEQNO",appfields) );
	     row.setFILEP_( fmt.format(row.getFILEP__o(),"FILE#",appfields) );
	     row.setFIELD1( fmt.format(row.getFIELD1_o(),"FIELD1",appfields) );
	}

	//create the structure data object: table section
	void doTotals(List rows,List appfields,List report,PageAttrRpt attr) {
		List details = new ArrayList();
		// Four running totals: index 0 is the grand total and indexes 1 to 3 are the break levels.
		int subTotals = 4;
		Field[] totals = new Field[subTotals];
		for( int i=0;i<subTotals;i++ )
			totals[i] = new Field();
		//break checking fields
		String saveFIELD="";
// Start values for the saved keys are never compared, because firstTime skips the break checks for
// the first row.
BigDecimal saveFILEP_=new BigDecimal(3.1415926535897932384626);
BigDecimal saveRETRN=new BigDecimal(3.1415926535897932384626);
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while( iter.hasNext() ) {
			Field row=(Field)iter.next();
			if( !firstTime ) {
           	     //break level 1
				if( saveRETRN.compareTo(row.getRETRN_o())!=0 && attr.includeKey(1) ) {
				    // A level 1 break also closes levels 2 and 3, because addSection flushes every
				    // total from its level up to index 3; so only the highest changed level is
				    // checked.
				    addSection(details,totals,1,appfields,report,attr);
				    details = new ArrayList();
				}
				else        	       	 //break level 2
        	       if( saveFILEP_.compareTo(row.getFILEP__o())!=0 && attr.includeKey(2) ) {
        			    addSection(details,totals,2,appfields,report,attr);
        			    details = new ArrayList();
        			}
        			else          	       	 //break level 3 (last)
			       if( !UtilRpt.compString(saveFIELD,row.getFIELD_o())  && attr.includeKey(3) ) {
        			    addSection(details,totals,3,appfields,report,attr);
        			    details = new ArrayList();
        			}
			}
			// The row is added to the new detail list and to the totals after any break, so it
			// counts toward the group it starts.
			details.add(row);//store for detail
			addSubtotal1(totals,row);//add detail to subtotals
			saveFIELD = row.getFIELD_o();
			saveFILEP_ = row.getFILEP__o();
			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}
		// A level 0 section closes the last group and adds the grand total; an empty input adds no
		// sections at all.
		if( rows.size()>0 )//give last total for the report S4
		     addSection(details,totals,0,appfields,report,attr);
	}

	/**
	 * Adds the row to all four running totals: RETRN, SEQNO and FILE# are summed, and the text
	 * fields keep the last row's value.
	 */
	void addSubtotal1(Field[] totals,Field row) {
        for( int i=0;i<totals.length;i++ ) {
			Field total = totals[i];
		    total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
       	         total.setRECRD_o( row.getRECRD_o() );
       	         total.setFIELD_o( row.getFIELD_o() );
		    total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));
		    total.setFILEP__o(total.getFILEP__o().add(row.getFILEP__o()));
       	         total.setFIELD1_o( row.getFIELD1_o() );
		}
	}
	/**
	 * Builds one section: blank Field(0) subtotals for indexes below the break level, then a
	 * subtotal for each level from the break level to 3, whose totals are reset afterward.
	 */
	void addSection(List details,Field[] totals,int level,List appfields,List report,PageAttrRpt attr)
	{
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
	    // Detail rows go to the output only when showDetail is 1, but the last-detail list is
	    // always kept.
	    if( attr.showDetail==1 )
	         section.setDelailRows(details);//detailOut
	    section.setLastDetailBlank( new Field() );
	    for( int i=0;i<level;i++)// add subtotals with blanks before break level
  			{section.getSubtotals().add(new Field(0));
			 section.getSubtotalsc().add(new Field(0));
	    }
		for( int i=level;i<totals.length;i++)// add subtotals after detail
		{
			// A hidden level adds a blank Field(0) to keep index positions, while subtotalsc
			// always gets the raw totals for calculations.
			if( attr.showTotal[i]==1 ) {
			    formatRow(totals[i],appfields,fmt);
  	                    section.getSubtotals().add(totals[i]);
	                }
			else
	   		    section.getSubtotals().add(new Field(0));
	         section.getSubtotalsc().add(totals[i]);
		 // Calculated totals are recorded for every section except level 3 ones, since only those
		 // have level equal to totals.length minus 1.
		 if( level<totals.length-1 )//add calc total
              setCalcTotal(report,i,totals[i]);
			 // Resetting here is what starts the next group from zero at this level and at every
			 // lower level.
			 totals[i] = new Field();
		}
		report.add(section);//inserts data
	}

	void checkAdvSec(HttpServletRequest request,HttpServletResponse response,Page attr,List appfields,SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	/**
	 * sortTotals true sorts TableSections by their subtotal at index lastLvl; false sorts detail
	 * Field rows directly.
	 */
	public void sortReportList(List list,String sortCol,int colType,int lastLvl,boolean sortTotals) {
    		if( sortTotals )
         		 Collections.sort(list, new Sorter(sortCol,colType,lastLvl) );
    		else
        		 Collections.sort(list, new Sorter(sortCol, colType) );
	}
	/**
	 * Compares two rows by the named column; a colType of 1 reverses the result, and a name
	 * matching no column gives 0, so those items keep their order.
	 */
	class Sorter implements Comparator {
		private String name;
		private int order;
		private int lastLvl;
		private boolean sortTotals;
		public Sorter(String name,int order) {
			this.name = name;
			// Maps order 1 to -1 and any other value to 1; for example, a raw comparison of 1 with
			// order 1 returns -1.
			this.order = (order==1 ? -1 : 1);
		}
		public Sorter(String name,int order,int lastLvl) {
			this(name,order);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}
		@Override
		public int compare(Object o1, Object o2) {
			Field f1=null, f2=null;
			if( sortTotals ) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				// The subtotal at lastLvl can be a blank Field(0) when that level is hidden, so
				// such sections compare by default values.
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			}
			else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}
			int comp=0;
          if( name.equals("RETRN") ) {
              comp = CompareValue.compare( f1.getRETRN_o(),f2.getRETRN_o()," "," ","" );
	     }
          if( name.equals("RECRD") ) {
              comp = CompareValue.compare( f1.getRECRD_o(),f2.getRECRD_o()," "," ","" );
	     }
          if( name.equals("FIELD") ) {
              comp = CompareValue.compare( f1.getFIELD_o(),f2.getFIELD_o()," "," ","" );
	     }
          if( name.equals("SEQNO") ) {
              comp = CompareValue.compare( f1.getSEQNO_o(),f2.getSEQNO_o()," "," ","" );
	     }
          if( name.equals("FILE#") ) {
              comp = CompareValue.compare( f1.getFILEP__o(),f2.getFILEP__o()," "," ","" );
	     }
          if( name.equals("FIELD1") ) {
              comp = CompareValue.compare( f1.getFIELD1_o(),f2.getFIELD1_o()," "," ","" );
	     }
   return (comp*order);
	    }
	}//===================================
	/**
	 * Maps one JDBC row to a Field by column position: 1 RETRN, 2 RECRD, 3 FIELD, 4 SEQNO, 5
	 * FILE#, 6 FIELD1, matching the select order.
	 */
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;
		public Mapper( List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
    			// A SQL NULL in a numeric column becomes zero before rounding, so later totals and
    			// compareTo calls never see null.
    			BigDecimal bg1= checkNull(rs.getBigDecimal(1));
    			bg1 = CalcUtil.checkRound(bg1,appConfig.roundDetail, "RETRN", appFields );
                     row.setRETRN_o( bg1 );
                     row.setRECRD_o( rs.getString(2) );
                     row.setFIELD_o( rs.getString(3) );
    			BigDecimal bg4= checkNull(rs.getBigDecimal(4));
    			bg4 = CalcUtil.checkRound(bg4,appConfig.roundDetail, "SEQNO", appFields );
                     row.setSEQNO_o( bg4 );
    			BigDecimal bg5= checkNull(rs.getBigDecimal(5));
    			bg5 = CalcUtil.checkRound(bg5,appConfig.roundDetail, "FILEP_", appFields );
                     row.setFILEP__o( bg5 );
                     row.setFIELD1_o( rs.getString(6) );
     return row;
		}
		BigDecimal checkNull( BigDecimal bd) {
			return (bd==null) ? new BigDecimal(0) : bd;
		}
	}
	/**
	 * One report row; each column has a raw _o value used for totals, breaks and sorting, and a
	 * display string filled in by formatRow.
	 */
	public static class Field implements FieldRow,Serializable {
		  private String RETRN = "";
		  private BigDecimal RETRN_o = new BigDecimal(0);
		  private String RECRD = "";
		  private String RECRD_o = "";
		  private String FIELD = "";
		  private String FIELD_o = "";
		  private String SEQNO = "";
		  private BigDecimal SEQNO_o = new BigDecimal(0);
		  private String FILEP_ = "";
		  private BigDecimal FILEP__o = new BigDecimal(0);
		  private String FIELD1 = "";
		  private String FIELD1_o = "";
		  private int dsp;//1=normal,0=subtotal
		  public String getRETRN() {return RETRN;}
		  public void setRETRN(String value) {RETRN = value;}
		  public BigDecimal getRETRN_o() {return RETRN_o;}
		  public void setRETRN_o(BigDecimal value) {RETRN_o = value;}
		  public String getRECRD() {return RECRD;}
		  public void setRECRD(String value) {RECRD = value;}
		  public String getRECRD_o() {return RECRD_o;}
		  public void setRECRD_o(String value) {RECRD_o = value;}
		  public String getFIELD() {return FIELD;}
		  public void setFIELD(String value) {FIELD = value;}
		  public String getFIELD_o() {return FIELD_o;}
		  public void setFIELD_o(String value) {FIELD_o = value;}
		  public String getSEQNO() {return SEQNO;}
		  public void setSEQNO(String value) {SEQNO = value;}
		  public BigDecimal getSEQNO_o() {return SEQNO_o;}
		  public void setSEQNO_o(BigDecimal value) {SEQNO_o = value;}
		  public String getFILEP_() {return FILEP_;}
		  public void setFILEP_(String value) {FILEP_ = value;}
		  public BigDecimal getFILEP__o() {return FILEP__o;}
		  public void setFILEP__o(BigDecimal value) {FILEP__o = value;}
		  public String getFIELD1() {return FIELD1;}
		  public void setFIELD1(String value) {FIELD1 = value;}
		  public String getFIELD1_o() {return FIELD1_o;}
		  public void setFIELD1_o(String value) {FIELD1_o = value;}
		  @Override
		  public int getDsp() { return dsp;}
		  /**
		   * A new Field is a normal row with dsp 1; Field(0) is used for blank subtotal
		   * placeholders.
		   */
		  public Field() {
			  dsp = 1;
		  }
		  public Field(int dsp) {
			  this.dsp = dsp;
		  }
		  /**
		   * Returns the six formatted display strings in column order, not the raw values.
		   */
		  public List rowValues() {
		  	 List row = new ArrayList();
		     row.add( RETRN );
		     row.add( RECRD );
		     row.add( FIELD );
		     row.add( SEQNO );
		     row.add( FILEP_ );
		     row.add( FIELD1 );
       return row;
		  }
	}

	//========================>
	public static class Page extends PageAttrRpt //inner page class 1
	{
  		/**
  		 * setFiles runs in the constructor, so every Page has its tables and runtime sequence set
  		 * before any request data is applied.
  		 */
  		public Page() {
    		 super();
                 setFiles();
  		}
  		public void setAdvSearchValues(List fields) {}
  		@Override
  		public List appFields() {
      		AppField fld = null;
            List fields = new ArrayList();                
    	    fld = new AppField("RETRN",5,"00"," "," ",1,"","Retrieval #","####");
	    fld.setKey(1,"ASC",null,null);
    	    fields.add(fld);
    	    fld = new AppField("RECRD",50,"  "," "," ",1,"","Record Format","");
    	    fields.add(fld);
    	    fld = new AppField("FIELD",50,"  "," "," ",1,"","Field","");
	    fld.setKey(3,"ASC",null,null);
    	    fields.add(fld);
    	    fld = new AppField("SEQNO",3,"00"," "," ",1,"","Sequence Number","####");
    	    fields.add(fld);
    	    fld = new AppField("FILE#",2,"00"," "," ",1,"","File number: 1-32","####");
	    fld.setKey(2,"ASC",null,null);
    	    fields.add(fld);
    	    fld = new AppField("FIELD1",50,"  "," "," ",2,"","FIELD 1","");
    	    fields.add(fld);
    	    addLogicals(fields);
		return fields;//===========================
	  }

    	  /**
    	   * The main table is stored at index 0 of sqlFiles, with each join table after it in
    	   * order.
    	   */
    	  void setFiles() {
	      String sqlFile= "GARTANIA.FENNELIN23 T01";
	      boolean hasJoinFile = true;
	      String sqlJoinType  = " left outer join";
  	      String[] sqlJoinFile = new String[] {"GARTANIA.FENNELIN11 T02"};
	      String[] sqlJoins    = new String[] {"T01.FIELD=T02.FIELD "};
	      String[] logicals    = new String[] {};
	      String[] logicalFields = new String[] {};
	      // Four selection conditions with ? placeholders, each with a comparison and a joining
	      // AND or OR.
	      String[][] sqlWhere = {{"T01.RETRN","EQ","?","AND"," "},{"T01.FIELD","EQ","?","OR"," "},{"T01.RETRN","EQ","?","AND"," "},{"T02.FIELD1","EQ","?","AND"," "} };
  	      sqlFiles = new ArrayList();
    	      sqlFiles.add(0,sqlFile);
	      if( sqlJoinFile!=null )
    	           for( int i=0;i<sqlJoinFile.length;i++)
    	    	        sqlFiles.add(i+1,sqlJoinFile[i]);
    		        this.sqlJoinType = sqlJoinType;
    		        this.sqlJoins = sqlJoins;
    		        this.sqlWhere = sqlWhere;
    		        this.logicals = logicals;
    		        this.logicalFields = logicalFields;
	      // The runtime sequence is set last, after the files and conditions it relies on are in
	      // place.
	      setRuntimeSeq();
    		}
	}//===========================

	/**
	 * Command-line entry point that runs the report without a servlet request.
	 */
	public static void main(String[] args) {
		R00042s me = new R00042s();
       	me.runCmd(args );
	}
	/**
	 *  runs the report from the command line, following the steps of doGet
	 */
	public void runCmd(String[] args ) {
        // Follows the doGet data steps without request, session or security handling: records come
        // from runCmdInit, then calculation, formatting, totals and template data lead to
        // writeReport.
        PageAttrRpt attr = new Page();
        List report = new ArrayList();
		runFromCommand = true;
		initialization();
		List appFields = attr.appFields();
		// Passes a null request and statement because there is no web request or prepared
		// statement on the command-line path.
		setSystemValues(null,appFields,null);
		_query = new DbQuery(new Mapper(appFields, _appConfig));
		List records = runCmdInit(args, attr, appFields);
		doCalculation(null, records,appFields);//S6.b
		formatResult(records,appFields,attr);//S6
		doTotals(records,appFields,report,attr);//S
		Map dataMap = new HashMap();
		setMapdata(records,report,dataMap,attr);
		UtilRpt.setforPDFGraph( dataMap, attr, _library, _appConfig, this );
		attr.emptyRow = new Field();
		writeReport(attr,dataMap,report);
	}

}
