/*
 * Serves a searchable list page over the DORRELIO.DBD table, one Field object per row, and also
 * answers ajax, dropdown and first-row requests from the same pipeline. doGet copies request
 * values into a Page and its AppField list, runs the user-defined view and takes a SQL statement
 * from the session or builds a new one. It then runs the query through the DbQuery built with
 * Mapper. The retrieved rows then pass in a fixed order through doCalculation, formatResult,
 * setReturnData and the SETTINGS loop before being sent as a string or rendered through PageMaker.
 * The session statement is shared across requests: the first request stores it, and later requests
 * clone it so their edits do not touch the stored copy unless they store the result back.
 */
package DORRELIO;

import app.events.retrieval.DBDSETTING;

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

/**
 * Retrieval servlet that lists the DORRELIO.DBD records, one Field per row, with ajax, dropdown and
 * first-row answers handled by request type.
 */
public class I00010s extends RetrievalServlet {
	/**
	 * Construct a new I00010s
	 */
	public I00010s() {
	}

                                              /**
                                               * Instance logger; it writes the start and end lines
                                               * of doGet and the warning from fieldValue for an
                                               * unknown field name.
                                               */
                                              private Logger log = LogManager.getLogger(I00010s.class);
                                              /**
                                               * Get requests.
                                               *
                                               * @param request
                                               *            HttpServletRequest
                                               * @param response
                                               *            HttpServletResponse
                                               * @exception ServletException
                                               *                when a servlet error occurs
                                               * @exception IOException
                                               *                when IO error occurs.
                                               */
                                              @SuppressWarnings({ "unchecked", "rawtypes" })
                                            public void doGet(HttpServletRequest request, HttpServletResponse response)
			                                       throws ServletException, IOException {

                                                log.info("=====> "+_library+"/"+_appName+" starts...");

                                                // Page's constructor calls setFiles, so the base
                                                // table list is set before any step below reads
                                                // attr.
                                                Page attr = new Page();

                                                // Builds a fresh AppField list from attr.appFields
                                                // and gives each field the request parameter of the
                                                // same name as its value; changeForPost,
                                                // _formEditor.check and setSystemValues later read
                                                // these values.
                                                List appfields = applyRequestsToAppfields(request, response, attr);

                                                // copy request values into attr
                                                String requestMsg = getRequests(request, response, attr);
                                                // Any non-null message from getRequests ends doGet
                                                // at once, so no query runs and nothing else is
                                                // written here.
                                                if (requestMsg != null)
                                                       return;

                                              // run the user-defined view; stop if it redirected
                                                        HttpSession session = request.getSession();
                                                        ServletContext context = getServletContext();
                                                        // The view name is library.appName plus "s". With
                                                        // the values set in initApplicationAttributes, that
                                                        // is "DORRELIO.I00010s".
                                                        UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
                                                        // A non-zero result means the view redirected, so
                                                        // returning here avoids writing a second response.
                                                        int redirected      = myView.runUserDefinedView(session);
                                                        if (redirected != 0) {
                                                           return;
                                                        }
                                              // check if new sql statement
                                                        if (session.isNew())
													       attr.isFirstTime = true;
                                                	    // A missing session statement forces the first-time
                                                	    // path, because the other path casts and clones the
                                                	    // session value.
                                                	    if (session.getAttribute(_sessionKeyForStmt)==null)
                                                	       attr.isFirstTime = true;

                                                	    // An init of 1 clears PageMaker and reloads the
                                                	    // application config before checkReload looks at it
                                                	    // again.
                                                	    if (attr.init == 1) {//"Reset": reset display
                                                	    	PageMaker.reset();
														    loadAppConfig(null, null);
				                                        }
                                                        // init config again, giving a chance to change config
														checkReload(attr, request);

														// A config error found during loading or reloading
														// ends the request with status 500 carrying that
														// message.
														if (_appConfig.errorMsg != null) {
														                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
	                                                                        return;
														}
														// Of the string request types, type 1 stops here
														// when ajaxitems is 0, and types that are neither
														// dropdown nor 1 go to doStringRequest; dropdown and
														// type 1 carry on to the query path below.
														if (Constants.stringRequest(attr.requestType)) {

															if (attr.requestType == 1 && _appConfig.ajaxitems == 0)
																 return;

															if (!Constants.dropdownRequest(attr.requestType) && attr.requestType!=1) {
																doStringRequest(request, response, attr, appfields);
																return;
															}
														}


										                 // request from import program: reset action and treat as first time
                                                          String isImport = getRequestParam(request, "isimport", null);
                                                          // An import call with isimport=y clears the user
                                                          // action and rebuilds the statement as on a first
                                                          // visit.
                                                          if (isImport != null && isImport.equals("y")) {
                                                              attr.userAction = 0;
                                                        	  attr.isFirstTime = true;
                                                          }

                                                          // check application security
                                                          boolean authorized = true;
                                                          // Any appSec answer other than exactly "OK" becomes
                                                          // the page message; authorized turns false, so the
                                                          // query is skipped below but the page is still
                                                          // built.
                                                          String appSec = appSec(request, _library, _appName);
                                                          if (!appSec.equals("OK")) {
                                                              authorized = false;
														       attr.setMessage(appSec);
                                                              setImageButtons(attr, 1, 1, 1, 1);
                                                          }
                                           boolean hasError = false;
				                           SqlStatement sqlstmt = null;
						                   SqlStatement sqlstmtCopy = null;
						                   // The builder is chosen by the configured database
						                   // type, and every later statement edit in doGet goes
						                   // through it.
						                   SqlBuilder sqlbuilder    = SqlBuilderFactory.instance(_appConfig.dbtype);

						                   // On a first visit sqlstmtCopy is the same object as
						                   // sqlstmt, so changeForUrl also edits the statement
						                   // just stored in the session. The sort starts on the
						                   // field AppField.firstKey returns; in appFields only
						                   // DBDNAME and DBDLIB get keys, both ASC.
						                   if (attr.isFirstTime) {
				                              sqlstmt = getInitSql(attr);
				                              sqlstmtCopy  = sqlstmt;
											  // Ajax requests (type 1) keep the plain statement
											  // without the request's edit codes.
											  if (attr.requestType != 1)// no editcode for ajax request
                                                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk()); // add edit code into select sql stmt
				                              session.setAttribute(_sessionKeyForStmt, sqlstmt);
															AppField firstKey = AppField.firstKey(appfields);
															attr.setSort_column(firstKey.name);
															attr.setSort_type(firstKey.key.getAscDesc());
				                           }
				                           else {// not isFirstTime
				                          		// Later requests work on a clone, so changeForPost
				                          		// changes only the copy and the session keeps the
				                          		// earlier statement unless it is replaced below.
				                          		sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
				                          		sqlstmtCopy = (SqlStatement)sqlstmt.clone();
                                                // No ajax field is passed to changeForPost here, so
                                                // ajaxFld stays null.
                                                String ajaxFld = null;
                                                sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);   // add edit code into select sql stmt

                                                // check if need to reset the statement
                                                if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql == null && (!sqlstmtCopy.storedForOrderby || getAction(request, 99)==0)) {
													sqlstmtCopy = getInitSql(attr);
													if (getAction(request, 99)==0) {
													}
													session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
												}

												// check returns true when any field fails its edit,
												// and errorField picks the field whose error and
												// description form the message; a true result also
												// keeps the query from running.
												hasError     = _formEditor.check(appfields);
												if (hasError) {
														AppField fld = AppField.errorField(appfields);
											            attr.setMessage(msgContent(fld.editError, fld.desc));
														setImageButtons(attr, 1, 1, 1, 1);
												}
                           }
                           // Reorder: sort_typ from the request is passed to changeOrderby with
                           // the current and previous sort columns. The sort type it returns and
                           // the current column become the new sort state. The copy is stored so
                           // the next request's clone keeps this order.
                           if (attr.reorder != null && attr.reorder.equals("Y")) {
							                  attr.setSort_type(getRequestParam(request, "sort_typ", ""));
                                              String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
                                              attr.setSort_column(attr.getCur_sort_col());
                                              attr.setSort_type(lastSortType);
                                              session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
                           }

                           setSystemValues(request, appfields, sqlstmtCopy); // set system field value into sql object , and db query will run sql with those values
                           setSelectedForAdvSearch(appfields, attr);
						   setGreyNames(appfields, attr);
	                       // records stays empty whenever the query is skipped, so later steps and
	                       // the page see zero rows.
	                       List records = new ArrayList();
				           // dspsql starts as the stored statement's text and is replaced by the
				           // text actually run when a query runs; setDebugData receives it.
				           String dspsql = sqlstmt.sqlstmt;

						   // run query
                          if (!hasError && authorized && attr.requestType != 1) {// not run query in ajax request
						      // CheckSecureBy may change the copy, so it must run before runQuery
						      // reads it.
						      CheckSecureBy(request, sqlstmtCopy, attr);
						      QueryObj queryobj = new QueryObj();
						      // With data suppressed on startup, no query runs and the empty
						      // result yields "please-make-selection" instead of
						      // "record-does-not-exist".
						      boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
							  if (!suppressData) {
                                 runQuery(queryobj, sqlstmtCopy, attr);
								 records   = queryobj.getListResult();
								 dspsql   = queryobj.getSql().sqlstmt;
							  }
							  else {
                                 setImageButtons(attr, 1, 1, 1, 1);
							  }
							  // select error?
						      String runError = queryobj.getError();
						      // A query error takes precedence; only an error-free run with zero
						      // rows gets the "record-does-not-exist" message.
						      if (runError!= null && runError.trim().length() > 0)
						         attr.setMessage(msgContent(queryobj.getError(), null));
						      else if (records.size() == 0) {
							     if (!suppressData)
							        attr.setMessage(msgContent("record-does-not-exist", null));
								 else
									attr.setMessage(msgContent("please-make-selection", null));
							  }
						   }
						   // calculate
						   doCalculation(request, records, appfields);

		                   // format retrieved data
                          formatResult(records, appfields);   // change to html internal code and format numerical field

                          // return data
                          setReturnData(records, attr);     // set $RTNDATA

                          // SETTINGS is filled for every retrieved row before any response branch.
                          // It is looked up from the raw DBDNAME_o and DBDLIB_o values, not the
                          // formatted ones.
                          Iterator iter = records.iterator();
                          while (iter.hasNext()) {
                          	Field row = (Field) iter.next();
                        // set SETTINGS
							  String dbdname 	 = row.getDBDNAME_o();
							  String dbdlib 	 = row.getDBDLIB_o();
							  String setting 	 = DBDSETTING.settings(request, dbdname, dbdlib);
							  row.setSETTINGS(setting);
                          }
						  // Ajax requests answer here after all field processing; no query ran for
						  // them, so records is empty.
						  if (attr.requestType==1) {
					        doAjaxRequest(request, response, attr, appfields);
				            return;
						  }
                          // String requests that reach here are dropdown ones; dropdownColumn
                          // gives one value/description pair per row and dropdownList turns them
                          // into the reply.
                          if (Constants.stringRequest(attr.requestType)) {
                              List drops = dropdownColumn(records, appfields);
  	                          String dropdownList = dropdownList(drops, request);
							  sendStringToHttpRequester(response, dropdownList);
							  return;
                          }
                          // Request type 101 replies with the JavaScript matchRow object built
                          // from the first row only.
                          if (attr.requestType == 101) {
							  String matchRow = firstRow(records, appfields);
							  sendStringToHttpRequester(response, matchRow);
							  return;
                          }

	   // create page
                          Map pageDataMap = setDataForPage(records, request, response); // page data into map
						  int rows = records.size();
						  // With zero rows, row0 and row are fresh Field objects holding their
						  // blank defaults, so the page still gets both map entries.
						  Field f0 = rows > 0 ? (Field) records.get(0) : new Field(); // set 1st row into map
						  Field fl = rows > 0 ? (Field) records.get(rows-1) : new Field(); // set last row into map
                          pageDataMap.put("row0", f0);
                          pageDataMap.put("row",  fl);
                          pageDataMap.put("page", attr);
                          pageDataMap.put("view_select_list",  myView.viewSelectList);
                          setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
                          setDebugData(dspsql, attr, request);

                          PageMaker pageMaker = new  PageMaker();
			              // overwrite skeleton
                          String userSkeleton = _skeleton;
                          // A non-blank page name from the request replaces the configured
                          // skeleton for this request only.
                          if (attr.getPageName()!=null && attr.getPageName().trim().length()>0)
                              userSkeleton = attr.getPageName();

                          StringWriter     writer   = new StringWriter();
	                      String           path     = getServletContext().getRealPath("");
		                  String    msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());

		                  // A makePage message causes a 500 only when nothing was written; if
		                  // output exists the message is ignored and the page is sent.
		                  if (msg != null && writer.toString().length() == 0) {
						    	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
						    	return;
		       		      }

						  // The rendered text passes through transformHtml before Utils.sendPage,
						  // then cleanup runs after sending.
						  String pageOutput = transformHtml(writer, attr, pageDataMap, request);
						  Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
                          cleanup(request, response);

                          log.info("  -----> "+_library+"/"+_appName+" ends.");

                          return;
                  }// end of doGet

                  @Override
				  public void initApplicationAttributes() {
                          // These values name the session view "DORRELIO.I00010s" and appear in
                          // the start and end log lines.
                          _appName   = "I00010";
                          _appNumber = 10;
                          _library     = "DORRELIO";
				          // The query object maps every result row through Mapper, so runQuery
				          // results hold Field objects.
				          _query = new DbQuery (new Mapper());
                          return;
                  }

          /**
           * Copies each column's rls_ and val_ request pair into attr, using "" for a missing
           * parameter, and then lets setAdvSearchValues push them into the fields. The setters
           * must run first because setAdvSearchValues reads the stored pairs. Each field's own
           * value is then the same-named parameter, or null when absent.
           */
          List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
          	       List appfields = attr.appFields();
          	       setFieldsAttr(req, attr, appfields);
          	       attr.setRls_DBDNAME(getRequestParam(req, "rls_DBDNAME", ""));
          	       attr.setVal_DBDNAME(getRequestParam(req, "val_DBDNAME", ""));
          	       attr.setRls_DBDLIB(getRequestParam(req, "rls_DBDLIB", ""));
          	       attr.setVal_DBDLIB(getRequestParam(req, "val_DBDLIB", ""));
          	       attr.setRls_DBDID(getRequestParam(req, "rls_DBDID", ""));
          	       attr.setVal_DBDID(getRequestParam(req, "val_DBDID", ""));
          	       attr.setRls_DBDDESC(getRequestParam(req, "rls_DBDDESC", ""));
          	       attr.setVal_DBDDESC(getRequestParam(req, "val_DBDDESC", ""));
          	       attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
          	       attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
          	       attr.setRls_SELLOC(getRequestParam(req, "rls_SELLOC", ""));
          	       attr.setVal_SELLOC(getRequestParam(req, "val_SELLOC", ""));
          	       attr.setRls_DBDDFT(getRequestParam(req, "rls_DBDDFT", ""));
          	       attr.setVal_DBDDFT(getRequestParam(req, "val_DBDDFT", ""));
          	       attr.setRls_DBDDFTMOB(getRequestParam(req, "rls_DBDDFTMOB", ""));
          	       attr.setVal_DBDDFTMOB(getRequestParam(req, "val_DBDDFTMOB", ""));
       			   attr.setAdvSearchValues(appfields);

          	       // set value for each field
          	       Iterator iter = appfields.iterator();
          	       while (iter.hasNext()) {
          	           AppField fld = (AppField) iter.next();
				           fld.value = getRequestParam(req, fld.name, null);
          	       }
          	       return appfields;
     	  }// end of applyRequestsToAppfields

          /**
           * Fills the CALCULA001 column, which Mapper never reads from the database. The loop's
           * first setter writes the value left by the previous row (empty on the first row), and
           * the second setter overwrites it. Each row therefore ends with the HTML-escaped result
           * of constCalc for "*LIB" and _library.
           */
          void doCalculation(HttpServletRequest req, List rows, List appfields) {
		        CalcUtil util = new CalcUtil();
		        String workFld = "";
				String CALCULA001 = "";
				Iterator iter = rows.iterator();
		        while (iter.hasNext()) {
		            Field row = (Field) iter.next();
				    row.setCALCULA001_o(util.htmlChar(CALCULA001));
		            CALCULA001 	 = util.constCalc(req, "*LIB",       _library);
				    row.setCALCULA001_o(util.htmlChar(CALCULA001));
		        }
		        return;
		  }

		  /**
		   * Computes the same "*LIB" value and sets it on the CALCULA001 field before copying the
		   * calculated values into the statement, so the query runs with them; doGet calls this
		   * before the query.
		   */
		  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
            CalcUtil util         = new CalcUtil();
            String val            = "";
	        val            = util.constCalc(req, "*LIB", _library);
            CalcSystemValue.setValue(appfields, "CALCULA001", val);
            CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
            return;
		  }
		  /**
		   * Turns each raw _o value into display text with NumberFormat and that column's AppField
		   * definition; DBDID goes from its BigDecimal to a string here. setReturnData and
		   * fieldValue read the display fields, so this must run before them.
		   */
		  void formatResult(List rows, List appfields) {
        	  FormatNumber fmt     = new NumberFormat();

             Iterator iter = rows.iterator();
             while (iter.hasNext()) {
                 Field row = (Field) iter.next();
                 row.setDBDNAME(fmt.format(row.getDBDNAME_o(), "DBDNAME", appfields));
                 row.setDBDLIB(fmt.format(row.getDBDLIB_o(), "DBDLIB", appfields));
                 row.setDBDID(fmt.format(row.getDBDID_o(), "DBDID", appfields));
                 row.setDBDDESC(fmt.format(row.getDBDDESC_o(), "DBDDESC", appfields));
                 row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
                 row.setSELLOC(fmt.format(row.getSELLOC_o(), "SELLOC", appfields));
                 row.setDBDDFT(fmt.format(row.getDBDDFT_o(), "DBDDFT", appfields));
                 row.setDBDDFTMOB(fmt.format(row.getDBDDFTMOB_o(), "DBDDFTMOB", appfields));

             }
             return;
		  }

       /**
        * Builds the reply for request type 101 as JavaScript text covering six columns; DBDDFT and
        * DBDDFTMOB are not included. Each value is formatted, escaped for a single-quoted string
        * and followed by a comma, and the last comma is cut. For example one row with DBDNAME A
        * gives var matchRow={"DBDNAME":'A',...}; and zero rows give var matchRow={};.
        */
       String firstRow(List rows, List appfields) { // only 1st row retrieved
		        FormatNumber fmt  = new NumberFormat();
				String val        = "";
				String matchRow   = "var matchRow={";// runtime combine string

				Iterator iter = rows.iterator();
		        if (iter.hasNext()) {
		        	Field row = (Field) iter.next();
		        	val = fmt.format(row.getDBDNAME_o(), "DBDNAME", appfields); val = StringEscapeUtils.escapeJavaScript(val); matchRow += "\"DBDNAME\":'"+val+"',";
		        	val = fmt.format(row.getDBDLIB_o(), "DBDLIB", appfields); val = StringEscapeUtils.escapeJavaScript(val); matchRow += "\"DBDLIB\":'"+val+"',";
		        	val = fmt.format(row.getDBDID_o(), "DBDID", appfields); val = StringEscapeUtils.escapeJavaScript(val); matchRow += "\"DBDID\":'"+val+"',";
		        	val = fmt.format(row.getDBDDESC_o(), "DBDDESC", appfields); val = StringEscapeUtils.escapeJavaScript(val); matchRow += "\"DBDDESC\":'"+val+"',";
		        	val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields); val = StringEscapeUtils.escapeJavaScript(val); matchRow += "\"CALCULA001\":'"+val+"',";
		        	val = fmt.format(row.getSELLOC_o(), "SELLOC", appfields); val = StringEscapeUtils.escapeJavaScript(val); matchRow += "\"SELLOC\":'"+val+"',";
				}
				// strip last comma (,)
				matchRow = matchRow.trim();
				if (matchRow.endsWith(",")) {
		            matchRow = matchRow.substring(0, matchRow.length()-1);
	        	}
       	    	matchRow += "};";
		        return matchRow;
		  }

		  /**
		   * When return data is requested, each requested field's value is set from the current
		   * row's display text. The row then gets arrayData as text. The same ReturnDataField
		   * objects are reused for every row, so each row's array must be taken inside the loop
		   * before the next row overwrites the values.
		   */
		  void setReturnData(List rows, PageAttr attr) {
				   if (attr.returnData.needReturnData()) {
			           List returnFlds = attr.returnData.getReturnData();
		               Iterator iter = rows.iterator();
		               while (iter.hasNext()) {
		                  Field row = (Field) iter.next();
						  int n = returnFlds.size();
						  for (int i = 0; i < n; i++) {
							  ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
  								rdf.setValue(fieldValue(rdf.getSafieldName(), row));
  						  }
  						  row.setRtndata(attr.returnData.arrayData());

					   }
				   }
				   return;
			   }

		  /**
		   * Maps a field name to that row's formatted display value by exact, case-sensitive
		   * match; any other name is logged and yields "", so a misspelt return or list field
		   * shows blank instead of failing.
		   */
		  String fieldValue(String name, Field row) {
		  	  if (name.equals("DBDNAME"))
			  	  return row.getDBDNAME();
		  	  if (name.equals("DBDLIB"))
			  	  return row.getDBDLIB();
		  	  if (name.equals("DBDID"))
			  	  return row.getDBDID();
		  	  if (name.equals("DBDDESC"))
			  	  return row.getDBDDESC();
		  	  if (name.equals("CALCULA001"))
			  	  return row.getCALCULA001();
		  	  if (name.equals("SELLOC"))
			  	  return row.getSELLOC();
		  	  if (name.equals("DBDDFT"))
			  	  return row.getDBDDFT();
		  	  if (name.equals("DBDDFTMOB"))
			  	  return row.getDBDDFTMOB();

			  log.info("no such fld: "+name+" in retrieval. return blank.");

			  return "";
		  }


	      /**
	       * Builds one [value, description] pair per row from the configured listValue and
	       * listDesc field names. When one side is null it copies the other; for example listValue
	       * null and listDesc "DBDDESC" gives both slots the description. When both are null the
	       * pair becomes the row's formatted DBDNAME and DBDLIB. Each row adds exactly one pair,
	       * so the list matches the row count.
	       */
	      List dropdownColumn(List rows, List appfields) {
	   	     List cols = new ArrayList();
             Iterator iter = rows.iterator();
             while (iter.hasNext()) {
	        	String[] arr = new String[2];
                Field row = (Field) iter.next();
                if (_appConfig.listValue!=null) arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
                if (_appConfig.listDesc !=null) arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,  row));

                if (arr[0]!=null && arr[1]!=null) {
                	cols.add(arr);
                }
                else if (arr[0]==null && arr[1]!=null) {
                	arr[0] = arr[1];
                	cols.add(arr);
                }
                else if (arr[0]!=null && arr[1]==null) {
                	arr[1] = arr[0];
                	cols.add(arr);
                }
                else if (arr[0]==null && arr[1]==null) {
                  if (arr[0]!=null && arr[1]!=null) {
                	cols.add(arr);
                }
                else if (arr[0]==null && arr[1]!=null) {
                	arr[0] = arr[1];
                	cols.add(arr);
                }
                else if (arr[0]!=null && arr[1]==null) {
                	arr[1] = arr[0];
                	cols.add(arr);
                }
                else {
                	arr[0] = row.getDBDNAME();
                	arr[1] = row.getDBDLIB();
                	cols.add(arr);
                }
              }}
	   	         return cols;
	      }

          /**  Maps one result set row to a Field */
          static class Mapper extends ResultMapper {
              @Override
              public Object mapRow(ResultSet rs, int index) throws SQLException {
                    Field row = new Field();
                    row.setDBDNAME_o(rs.getString(1));
                    row.setDBDLIB_o(rs.getString(2));
                    row.setDBDID_o(checkNull(rs.getBigDecimal(3)));
                    row.setDBDDESC_o(rs.getString(4));
                    row.setSELLOC_o(rs.getString(5));
                    row.setDBDDFT_o(rs.getString(6));
                    row.setDBDDFTMOB_o(rs.getString(7));
                    return row;
              }

              /**
               * A null DBDID becomes 0, so formatting and later comparisons always get a number.
               */
              BigDecimal checkNull(BigDecimal bd) {
                    return bd == null ? new BigDecimal(0) : bd;
              }
          }


          /**  The row object: one returned record
           */
          public static class Field {

              /**
               * Each column keeps two values: the plain name holds the formatted display text set
               * by formatResult, and the _o name holds the raw database value set by Mapper.
               */
              private String DBDNAME = "";
              private String DBDNAME_o= "";
              private String DBDLIB = "";
              private String DBDLIB_o= "";
              private String DBDID = "";
              /**
               * The raw DBDID is a BigDecimal that starts at 0, matching what checkNull gives for
               * a null column.
               */
              private BigDecimal DBDID_o= new BigDecimal(0);
              private String DBDDESC = "";
              private String DBDDESC_o= "";
              private String CALCULA001 = "";
              private String CALCULA001_o= "";
              private String SELLOC = "";
              private String SELLOC_o= "";
              private String DBDDFT = "";
              private String DBDDFT_o= "";
              private String DBDDFTMOB = "";
              private String DBDDFTMOB_o= "";
              /**
               * Filled in doGet from DBDSETTING.settings using the raw DBDNAME and DBDLIB.
               */
              private String SETTINGS = "";
	          /**
	           * Rows keep "[]" when no return data is requested, because setReturnData only writes
	           * it in that case.
	           */
	          private String rtndata = "[]";

              public String getDBDNAME(){
                    return DBDNAME;
              }
              public void setDBDNAME(String value){
                    DBDNAME = value;
              }

              public String getDBDNAME_o(){
                    return DBDNAME_o;
              }
              public void setDBDNAME_o(String value){
                    DBDNAME_o = value;
              }

              public String getDBDLIB(){
                    return DBDLIB;
              }
              public void setDBDLIB(String value){
                    DBDLIB = value;
              }

              public String getDBDLIB_o(){
                    return DBDLIB_o;
              }
              public void setDBDLIB_o(String value){
                    DBDLIB_o = value;
              }

              public String getDBDID(){
                    return DBDID;
              }
              public void setDBDID(String value){
                    DBDID = value;
              }

              public BigDecimal getDBDID_o(){
                    return DBDID_o;
              }
              public void setDBDID_o(BigDecimal dbdid){
                    DBDID_o = dbdid;
              }

              public String getDBDDESC(){
                    return DBDDESC;
              }
              public void setDBDDESC(String value){
                    DBDDESC = value;
              }

              public String getDBDDESC_o(){
                    return DBDDESC_o;
              }
              public void setDBDDESC_o(String value){
                    DBDDESC_o = value;
              }

              public String getCALCULA001(){
                    return CALCULA001;
              }
              public void setCALCULA001(String value){
                    CALCULA001 = value;
              }

              public String getCALCULA001_o(){
                    return CALCULA001_o;
              }
              public void setCALCULA001_o(String value){
                    CALCULA001_o = value;
              }

              public String getSELLOC(){
                    return SELLOC;
              }
              public void setSELLOC(String value){
                    SELLOC = value;
              }

              public String getSELLOC_o(){
                    return SELLOC_o;
              }
              public void setSELLOC_o(String value){
                    SELLOC_o = value;
              }

              public String getDBDDFT(){
                    return DBDDFT;
              }
              public void setDBDDFT(String value){
                    DBDDFT = value;
              }

              public String getDBDDFT_o(){
                    return DBDDFT_o;
              }
              public void setDBDDFT_o(String value){
                    DBDDFT_o = value;
              }

              public String getDBDDFTMOB(){
                    return DBDDFTMOB;
              }
              public void setDBDDFTMOB(String value){
                    DBDDFTMOB = value;
              }

              public String getDBDDFTMOB_o(){
                    return DBDDFTMOB_o;
              }
              public void setDBDDFTMOB_o(String value){
                    DBDDFTMOB_o = value;
              }

	          public String getRtndata() {
		            return rtndata;
	          }
	          public void setRtndata(String rtndata) {
			        this.rtndata = rtndata;
		      }
              public String getSETTINGS() {
		            return SETTINGS;
	          } 
	          public void setSETTINGS(String sETTINGS) {
			      SETTINGS = sETTINGS;
	          }

          }
/************################ Page parameters **********************/
          public static class Page  extends PageAttr {
              /**
               * One rls_/val_ pair per column holds the advanced-search values read from the
               * request; each starts as "" and is filled by applyRequestsToAppfields.
               */
              private String rls_DBDNAME = "";
              private String val_DBDNAME = "";
              private String rls_DBDLIB = "";
              private String val_DBDLIB = "";
              private String rls_DBDID = "";
              private String val_DBDID = "";
              private String rls_DBDDESC = "";
              private String val_DBDDESC = "";
              private String rls_CALCULA001 = "";
              private String val_CALCULA001 = "";
              private String rls_SELLOC = "";
              private String val_SELLOC = "";
              private String rls_DBDDFT = "";
              private String val_DBDDFT = "";
              private String rls_DBDDFTMOB = "";
              private String val_DBDDFTMOB = "";

	          /**
	           * setFiles fills the inherited base table and join fields, so every Page knows its
	           * table as soon as it exists.
	           */
	          public Page() {
                      setFiles(); // T01
	          }


		      /**
		       * Passes each column's stored pair to setSearchValue under the field's name, so it
		       * only sees request values once the setters have run.
		       */
		      public void setAdvSearchValues(List fields) {
              setSearchValue(fields, "DBDNAME"              ,  rls_DBDNAME     , val_DBDNAME);
              setSearchValue(fields, "DBDLIB"               ,  rls_DBDLIB      , val_DBDLIB);
              setSearchValue(fields, "DBDID"                ,  rls_DBDID       , val_DBDID);
              setSearchValue(fields, "DBDDESC"              ,  rls_DBDDESC     , val_DBDDESC);
              setSearchValue(fields, "CALCULA001"           ,  rls_CALCULA001  , val_CALCULA001);
              setSearchValue(fields, "SELLOC"               ,  rls_SELLOC      , val_SELLOC);
              setSearchValue(fields, "DBDDFT"               ,  rls_DBDDFT      , val_DBDDFT);
              setSearchValue(fields, "DBDDFTMOB"            ,  rls_DBDDFTMOB   , val_DBDDFTMOB);
          }

          public String getRls_DBDNAME() {
                return rls_DBDNAME;
          }
          public void setRls_DBDNAME(String rls) {
                this.rls_DBDNAME = rls;
          }

          public String getVal_DBDNAME() {
                return val_DBDNAME;
          }
          public void setVal_DBDNAME(String val) {
                this.val_DBDNAME = val;
          }

          public String getRls_DBDLIB() {
                return rls_DBDLIB;
          }
          public void setRls_DBDLIB(String rls) {
                this.rls_DBDLIB = rls;
          }

          public String getVal_DBDLIB() {
                return val_DBDLIB;
          }
          public void setVal_DBDLIB(String val) {
                this.val_DBDLIB = val;
          }

          public String getRls_DBDID() {
                return rls_DBDID;
          }
          public void setRls_DBDID(String rls) {
                this.rls_DBDID = rls;
          }

          public String getVal_DBDID() {
                return val_DBDID;
          }
          public void setVal_DBDID(String val) {
                this.val_DBDID = val;
          }

          public String getRls_DBDDESC() {
                return rls_DBDDESC;
          }
          public void setRls_DBDDESC(String rls) {
                this.rls_DBDDESC = rls;
          }

          public String getVal_DBDDESC() {
                return val_DBDDESC;
          }
          public void setVal_DBDDESC(String val) {
                this.val_DBDDESC = val;
          }

          public String getRls_CALCULA001() {
                return rls_CALCULA001;
          }
          public void setRls_CALCULA001(String rls) {
                this.rls_CALCULA001 = rls;
          }

          public String getVal_CALCULA001() {
                return val_CALCULA001;
          }
          public void setVal_CALCULA001(String val) {
                this.val_CALCULA001 = val;
          }

          public String getRls_SELLOC() {
                return rls_SELLOC;
          }
          public void setRls_SELLOC(String rls) {
                this.rls_SELLOC = rls;
          }

          public String getVal_SELLOC() {
                return val_SELLOC;
          }
          public void setVal_SELLOC(String val) {
                this.val_SELLOC = val;
          }

          public String getRls_DBDDFT() {
                return rls_DBDDFT;
          }
          public void setRls_DBDDFT(String rls) {
                this.rls_DBDDFT = rls;
          }

          public String getVal_DBDDFT() {
                return val_DBDDFT;
          }
          public void setVal_DBDDFT(String val) {
                this.val_DBDDFT = val;
          }

          public String getRls_DBDDFTMOB() {
                return rls_DBDDFTMOB;
          }
          public void setRls_DBDDFTMOB(String rls) {
                this.rls_DBDDFTMOB = rls;
          }

          public String getVal_DBDDFTMOB() {
                return val_DBDDFTMOB;
          }
          public void setVal_DBDDFTMOB(String val) {
                this.val_DBDDFTMOB = val;
          }

	         /**
	          * Builds a new field list on each call, so doGet's copy with request values is not
	          * shared between requests. Names here must match those used in formatResult,
	          * fieldValue and setAdvSearchValues.
	          */
	         public List appFields() {
				  AppField fld = null;
				  List fields = new ArrayList();
				            // DBDNAME and DBDLIB get sort keys 1 and 2, both ascending; they are
				            // the only key fields in this list.
				            fld = new AppField("DBDNAME"                , 40     , "  "  , "B",  " "   ,  " "  ,  1  ,      ""  ,  "DBDNAME"       , "");       fld.setKey(1,"ASC",null,null);     fields.add(fld);
				            fld = new AppField("DBDLIB"                 , 50     , "  "  , "B",  " "   ,  " "  ,  1  ,      ""  ,  "Dictionary"       , "");       fld.setKey(2,"ASC",null,null);     fields.add(fld);
				            fld = new AppField("DBDID"                  , 6      , "00" , "B",  " "   ,  " "  ,  1  ,      ""  ,  "DBDID"       , "####");    fields.add(fld);
				            fld = new AppField("DBDDESC"                , 100    , "  "  , "B",  " "   ,  " "  ,  1  ,      ""  ,  "DBDDESC"                , "");    fields.add(fld);
				            // CALCULA001 is marked as a calculation on "*LIB", the same constant
				            // that doCalculation and setSystemValues compute.
				            fld = new AppField("CALCULA001"             , 50     , "  "  , "Y",  " "   ,  " "  ,  0  ,      ""  ,  "Lib"                    , "");    fld.setCalc(false, "*LIB", "sys", "N");    fields.add(fld);
				            fld = new AppField("SELLOC"                 , 1      , "  "  , "B",  " "   ,  " "  ,  1  ,      ""  ,  "Selection Location"               , "");    fields.add(fld);
				            fld = new AppField("DBDDFT"                 , 70000  , "  "  , "Y",  " "   ,  " "  ,  1  ,      ""  ,  "Default Dashboard Layout"               , "");    fields.add(fld);
				            fld = new AppField("DBDDFTMOB"              , 70000  , "  "  , "B",  " "   ,  " "  ,  1  ,      ""  ,  "Mobile Default Dashboard Layout"               , "");    fields.add(fld);

					    	// add logical fields
				 		    addLogicals(fields);
					// Logical fields from addLogicals are added after the eight columns.
					return fields;
	 		 }

  // set files: base file, where[] join[]
          void setFiles() {
          // base file
                      String sqlFile = "DORRELIO.DBD T01";
                      // No join file, join or where entry is set, so sqlFiles ends up holding only
                      // "DORRELIO.DBD T01".
                      boolean hasJoinFile = false;
                      String[] sqlJoinFile = null;
                      String[] sqlJoins = null;
                      String sqlJoinType = null;
                      String[] logicals= new String[0];
			          String[] logicalFields= new String[0];
					  String[][] sqlWhere = new String[0][];
                      // A new list is made on each call, and the base file is always put at index
                      // 0 ahead of any join files.
                      sqlFiles = new ArrayList();
                      sqlFiles.add(0, sqlFile);
                      // add join files
                      if (sqlJoinFile != null) {
                           for (int i=0; i<sqlJoinFile.length; i++)
                                sqlFiles.add(i+1, sqlJoinFile[i]);
                      }
                      // The local values are copied into the inherited fields; sqlJoinType and
                      // sqlJoins stay null and the arrays are empty.
                      this.sqlJoinType = sqlJoinType;
                      this.sqlJoins = sqlJoins;
					  this.sqlWhere = sqlWhere;
                      this.logicals = logicals;
					  this.logicalFields = logicalFields;
		  }
          }

} // end of class
