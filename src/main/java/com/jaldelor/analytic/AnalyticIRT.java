/*
 * Answers an interactive report request with JSON. The request is a parsed JSON object stored on
 * the "jreq" request attribute, and the reply is JSON rather than a rendered page. doGet either
 * returns the field model at once or prepares the page attributes, filters, sort order and a query
 * mapper, then passes control to queryAndSend0. queryAndSend0 finalizes the SQL statement, and
 * queryAndSend runs it through queryList, lets the subclass calculate and total the rows into
 * report sections, and writes the reply with sendJsonReport. A single PageAttrRpt and the AppField
 * list travel through every step. The session keeps the records, the statement and the report, and
 * a reorder request resorts a stored report instead of querying again.
 */
package com.jaldelor.analytic;

import com.jaldelor.analytic.req.Available;
import com.jaldelor.analytic.req.Dimensions;
import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.analytic.req.Sort;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber2;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.PivotUtil;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlPeriod;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Subclasses supply the per-report parts: result mappers, page attributes, field list adjustments,
 * calculations, totalling into sections, row factories and map data. This class fixes the order in
 * which they are called.
 */
public abstract class AnalyticIRT extends ReportServlet {
	
	private static final long serialVersionUID = 1L;

	private static final Logger log = LogManager.getLogger(AnalyticIRT.class);


        private static String REQ_KEY_COMPARE = "comp-step";      
        private static String REQ_KEY_LIST = "save-report2";
        
		/**
		 * Handles the HTTP
		 * <code>GET</code> method.
		 * 
		 * @param request
		 *            servlet request
		 * @param response
		 *            servlet response
		 */
		@Override
		public void doGet(HttpServletRequest request, HttpServletResponse response) 
				throws ServletException, IOException {
                    log.info("=====> " + _library + "/" + _appName + " starts...");
                    JsonRequest jreq = (JsonRequest)request.getAttribute("jreq");

                    String secAction = ReqUtil.secAction(jreq);

                    PageAttrRpt attr = getPageAttr();

                    // The compare field orders are copied into attr before removeCompares strips
                    // the compare entries from the request, so later steps see the request without
                    // them while attr still holds them.
                    Set<String> dxFields = DxReportCompare.fieldOrders(jreq);
                    attr.dxFields = dxFields;
                    
                    DxReportCompare.removeCompares(jreq);                      
                    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
                    attr.appfields = appfields;

                    // Aggregates are applied to the field list built from the request, so this
                    // call must follow applyRequestsToAppfields.
                    ReqUtil.setAggregates(jreq, appfields);

                        // A model request ends here, before any filter, sort or SQL work; it needs
                        // only the field list, the filter options and the Excel flag.
                        if(secAction.equals(ReqUtil.SELECT_MODEL)){
                          int enableExcel = _appConfig.commConfig.getEnableExcel();
                          jreq.getProperties().setEnableExcel(enableExcel);

                          String jres = ResUtil.selectModel(appfields, jreq, _appConfig.filterOpts);
                          log.debug(jres);
                          ResUtil.sendJson(response, jres);
                          return;
                        }
                        
      // msg0 is checked only further down. The filter, sequence and sort settings below are still
      // applied to attr before a non-null message ends doGet.
      String msg0 = getRequests(request, response, attr);

      // Filter selections from the JSON request are merged into the WHERE pairs that attr already
      // holds.
      String[][] sqlWhere = ReqUtil.addFilterSelection(jreq, appfields, attr.getSqlWhere());
      attr.setSqlWhere(sqlWhere);
      
      List<RuntimeSequence> runtimeSeqquences = ReqUtil.runtimeSeqs(jreq, appfields);
      attr.setRuntimeSequences(runtimeSeqquences);
      
      ReqUtil.resequenceReport(jreq, appfields);

      // Subtotals always start expanded for this report type.
      attr.appConfig.expandSubtotals = 1;
      UtilRpt.setLoadIRT2(request, attr, appfields);
      String drillUrl = ReqUtil.drillDownUrl(jreq);
      // A drill-down request turns the report into a single page with no detail rows and forces
      // the total at index 2 on.
      if(drillUrl!=null){
        attr.appConfig.onePage = 1;
        attr.showDetail = 0;
        attr.showTotal[2] = 1;
      }
                        
      List<Sort> sorts = jreq.getSort();
      if(sorts!=null && sorts.size()>0){
        Sort sort0 = sorts.get(0);
        String fld = sort0.getField();
        String ord = sort0.getOrder();
        // "ASC" maps to 0 and any other value, null included, maps to 1; Objects.equals avoids a
        // failure when the order is missing.
        int odrType = Objects.equals("ASC", ord) ? 0 : 1;
        attr.setCur_sort_col(fld);
        attr.setSort_type(odrType);
        int showDetail = jreq.getProperties().getDetail();
        Dimensions dims = jreq.getDimensions();
        // When row dimensions are present, detail rows are turned off; otherwise the request's
        // detail property decides. This choice is made only when the request carries a sort.
        if(dims != null && dims.getRows() != null  && dims.getRows().size() != 0) {
    	  attr.setShowDetails(0);
        }else{
    	  attr.setShowDetails(showDetail); 
        }
      }
      
		    if(msg0 != null) {
		       return;
				}

                HttpSession session = request.getSession();
                ServletContext context = getServletContext();

	          UserDefinedView myView = new UserDefinedView(request, response, context, 
	        		_library + "." + _appName + "s", getVisitor(request).getLoginUser());
	      // A non-zero result means the user-defined view has already redirected, so nothing more
	      // is written.
	      int redirected = myView.runUserDefinedView(session);
	      if (redirected != 0) {
	          return;
	      }
	      
	      if (session.isNew()){
            attr.isFirstTime = true;
        }
      
                // When init is 1, PageMaker is cleared and the app config is reloaded, before
                // checkReload and the error check below read the config.
                if (attr.init == 1) {
                  PageMaker.reset();
                  loadAppConfig(null, null);
              }
        checkReload(attr, request);

        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }


    List<String> userFlds = null;
    List<AppField> userFields;
    // templateDate returns null here, so this path runs only when a subclass overrides it. The
    // request's field names are then extended with period analysis fields and the fields used by
    // the app, and the mapper is given the matching AppField list.
    if(templateDate() != null){
      userFlds  = UserSpecUtil.userFields(jreq);
      userFlds = SqlPeriod.addPeriodAnalysisFields(userFlds, attr, appfields);
      userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
    } 
    userFields = null;
    if(userFlds != null){
      userFields = AppField.userFields(userFlds, appfields);
      _query = new DbQuery(getMapper(appfields, _appConfig, userFields));
    }else{
      _query = new DbQuery(getMapper(appfields, _appConfig));
    }

        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("view_select_list", myView.viewSelectList);
        setSubtotalLevelsForMap(dataMap, request);
        dataMap = PivotUtil.setInitialIRTMapData(dataMap, session, request, myView, attr);
        SqlPeriod.setCompareDx(attr, appfields, request, jreq);
        // A reorder of "Y" with a report stored in the session skips the database. The stored
        // report is resorted, the saved records fill the map data, the top-N cut is applied and
        // the page is sent. Without a stored report the request falls through to a fresh query.
        if(attr.reorder != null && attr.reorder.equals("Y")){
          List<TableSection> report = (List<TableSection>) session.getAttribute(_sessionKeyForReport);
          if(report != null){
                report = sortReport(report, attr);
                List<FieldRow> savedRecords = getRecordsInSession(request, attr);
                setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
                report = TableSection.checkTop10(report, _appConfig.top_records);
                setGreyNames(appfields, attr);
                attr.isReportPage = true;
                UtilRpt.writeHeadSplash(attr, this.getClass(), response);
                SqlStatement sqlstmt = getInitSql2(attr);
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, report, attr, dataMap);
                return;
          }
        }


    // On the normal path the query is built, run and answered as JSON; the end log line is written
    // only on this path.
    queryAndSend0(request, response, dataMap, appfields, attr);

        
        log.info("  -----> " + _library + "/" + _appName + " ends.");        
                
        }

	void queryAndSend0(HttpServletRequest request, HttpServletResponse response, 
		Map<String, Object> dataMap, List<AppField> appfields, PageAttrRpt attr) {

                // The page variables are set from the initial statement first. Then one of three
                // paths follows: no run, an error already recorded, or the full query.
                SqlStatement sqlstmt0 = getInitSql2(attr);
                setVariables(request, response, dataMap, appfields, attr, sqlstmt0);
		// A run value of 0 means the page is prepared but nothing is queried or sent here.
		if (attr.getRun() == 0) {
                  SqlStatement sqlstmt = sqlstmt0;
                  setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
                SqlStatement sqlstmt;
		if (attr.hasError) {
			// The loop starts at index 1, so the first runtime sequence keeps its error as it is,
			// while the others are replaced by their message text from the app config.
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
                    sqlstmt = sqlstmt0;
                    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// Only a one-page report sends a page here, with a null report. An I/O or servlet
			// failure is printed, not thrown.
			if (attr.appConfig.onePage == 1) {
                              sqlstmt = sqlstmt0;
                              setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				try {
					sendPage(request, response, null, attr, dataMap);
				} catch (ServletException  | IOException e) {
					e.printStackTrace();
				}
			}
			return;
		}
                    // The builder for the configured database type changes sqlstmt0 in place for
                    // prompt values. sqlstmt refers to the same object, so the session and the
                    // checks below all see the adjusted statement.
                    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
                    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
                    rptSqlbuilder.changeForPrompt(appfields, sqlstmt0, attr);
                    HttpSession session = request.getSession();
                    sqlstmt = sqlstmt0;
                    // The statement is stored before the security and system-value steps run, and
                    // it is the same object, so any changes those steps make also show in the
                    // stored statement.
                    session.setAttribute(_sessionKeyForStmt, sqlstmt);
                    checkAdvSec(request, response, attr, appfields, sqlstmt);
                    CheckSecureBy(request, sqlstmt, attr);
                    setSystemValues2(request, appfields, sqlstmt);
                    queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
                }

    protected void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap, 
            List<AppField> appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) {
        // The head splash is written before the query runs. After the query, calculations run on
        // the records, doTotals fills the empty report list, and the JSON reply is sent.
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        // A one-element array through which queryList hands back the SQL text to display.
        String [] dspsqlar = new String[1];
        List<FieldRow> records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
        doCalculation(request, records, appfields);
        List<TableSection> report = new ArrayList<TableSection>();
        doTotals(records, appfields, report, attr);
        sendJsonReport(records, report, request, response, dataMap, appfields, attr);
    }        
    
    protected List<FieldRow> queryList(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
        List<AppField> appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) {
        // Needs at least one key field, because the first key's name is read without a null check.
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name);

        if(firstKey.key != null){
          // Here ASC maps to 1 and anything else to 0; the value is passed as the default for the
          // sort_typ request parameter.
          int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0;
          Util.getRequestParam(request, "sort_typ", sortTypeApp);
        }
        setGreyNames(appfields, attr);

        
        List<FieldRow> records = new ArrayList<FieldRow>();
        String dspsql = sqlstmt.sqlstmt;
        
        

        // suppressData reflects the app's suppress-on-startup setting for this request and decides
        // whether the database may be queried.
        boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);

                JsonRequest jreq = (JsonRequest)request.getAttribute("jreq");        
                List<Field> selectedFields = ReqUtil.selectedFields(jreq);
                
        if(!attr.hasError){

          QueryObj queryobj = new QueryObj(); 

          if (!suppressData) {
              if (_query == null) {
                  _query = new DbQuery(getMapper(appfields, _appConfig));
              }                             

                      // The query runs only when at least one field is selected. Otherwise records
                      // stay empty, nothing is saved, and the displayed SQL stays the initial
                      // statement.
                      if(selectedFields.size() > 0){
          runQuery(queryobj, sqlstmt, attr);
                        records = queryobj.getListResult();
                        
                            saveRecordsInSession(request, records, attr);
                            dspsql = queryobj.getSql().sqlstmt;
                        }
                    }

          // The one-page record slot in the session is cleared on every call. It is refilled only
          // for a one-page selection request that returned rows, and dbRecordExist records that
          // outcome.
          String sesKey = _library + _appName + _sessionKey1PageReportRecords;

          if(request != null && request.getSession() != null){                  
            request.getSession().setAttribute(sesKey, null);
            if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS){
              attr.dbRecordExist = false;
              if(records.size() > 0){
                request.getSession().setAttribute(sesKey, records);
                attr.dbRecordExist = true;
              }
            }

          }


          // A query error takes priority. Otherwise an empty result with selected fields gets
          // "record-does-not-exist", or "please-make-selection" when data was suppressed. With no
          // fields selected and no error, no message is set.
          String runError = queryobj.getError();
          if (runError != null && runError.trim().length() > 0){
            attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
          }else if (records.size() == 0 && selectedFields.size() > 0) {
            if (!suppressData) {
                attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
            } else {
                attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
            }
          }

                      // Results over max_web_records are dropped unless this is a prompt page.
                      // With a limit of 5000, 5001 rows leave an empty list; the list is emptied
                      // after it was saved to the session above, and no message is set for it.
                      if(records.size() > _appConfig.max_web_records && !attr.ispromptPage){ 
	                  records.clear();	            
	            }


        }
        // Set on every path, so after an error the debug info shows the initial statement.
        dspsqlar[0] = dspsql;
        attr.setDebugInfo(dspsql);
        return records;
    }                

    protected void addSection(String[] sequenceArray, List details, FieldRow[] totals, int level, List appfields, List report, 
			PageAttrRpt attr, boolean detailsAdded, List lastDetails) {
		// Builds the section that closes a group at the given level. The totals row for that level
		// is reset afterwards so the next group starts from a fresh accumulator.
		FormatNumber2 numFormat = new FormatNumber2();		
		
	    TableSection section = new TableSection();		
	    
            section.setLevel(level);
            section.setLastDetail(details);
            // When the group has details, its last row is appended to lastDetails. When it has
            // none, the section falls back on the rows gathered from earlier groups.
            if (details.size() > 0) {
                lastDetails.add(details.get(details.size() - 1));
                section.setLastDetail(details);
            } else {
                section.setLastDetail(lastDetails);
            }
            
	    // Detail rows are attached only when details are shown and the caller has not attached
	    // them already.
	    if (attr.showDetail == 1 && detailsAdded == false) {
	        section.setDelailRows(details);
	    }		
	    section.setLastDetailBlank(getField());

            // Subtotals are positional: one placeholder per lower level comes first, so the entry
            // for this level sits at index level. For example, level 2 gives two getField0 rows,
            // then the total or another placeholder.
            for (int i = 0; i < level; i++) {
                section.getSubtotals().add(getField0());
            }

            int i = level;
            // showTotal decides whether the real total or a placeholder is displayed, while
            // subtotalsc below always receives the real total.
            if (attr.showTotal[i] == 1) {

                totals[level].setRowKeyValues(sequenceArray, section);
                totals[level].setRowKeyClasses(sequenceArray, level);
                totals[i].setLevel(level);
                section.getSubtotals().add(totals[i]);
            } else {
                section.getSubtotals().add(getField0());
            }

            section.getSubtotalsc().add(totals[i]);

            // Every level except the last index pushes its total back into earlier sections
            // through setCalcTotal.
            if (level < totals.length - 1) {
                setCalcTotal(report, i, totals[i]);
            }
            // This runs after the section has taken the old totals object, so that object stays in
            // the section while a new accumulator replaces it.
            totals[i] = getField();
            totals[i].setAppFields(appfields);
            report.add(section);
	        
        }

    /**
     * Walks the report from the newest section back, putting f at the given level in each section.
     * It stops at, without changing, the first section whose first calc subtotal has dsp 1. For
     * sections A(dsp 1), B, C, both C and B get f and A is left alone. Level 0 is never replaced.
     */
    @Override
    public void setCalcTotal(List report, int level, Object f) {
        if (level == 0) {
            return;
        }
	    
    	for (int i = report.size()-1; i >= 0; i--) {
            TableSection section = (TableSection) report.get(i);
            FieldRow fld = (FieldRow) section.getSubtotalsc().get(0);
            if (fld.getDsp() == 1) {
                break;
            }
            section.replace(level, f);
        }

    }
	
	

        /**
         * Returns a new list of sections ordered by the current sort column and sort type. The
         * shape depends on whether details are hidden, whether totals exist, or neither.
         */
        @Override
	protected List<TableSection> sortReport(List report, PageAttrRpt attr) {
		
		// An empty report with no reorder value is returned unchanged; an empty report with a
		// reorder value goes on and gets a new list back.
		if (report.size() == 0 && ( attr.reorder == null || attr.reorder.trim().length() == 0 )) {
			return report;
		}
		
		String sortCol = attr.getCur_sort_col();
		int colType = attr.getSort_type();
		
		List<String> keyNames = new ArrayList<String>();
		for(AppField fld : attr.appfields){
	        if(fld.key != null){
	            keyNames.add(fld.getName());
                }
		}
		
		// is cross tab
		if (attr.getShowDetails() == 0) {
		   // With details hidden, level-1 sections are the rows to sort. Sections at other levels
		   // are tied to the next level-1 section so they move with it, and the grand total
		   // section is held apart.
		   List<TableSection> report1 = new ArrayList<TableSection>();	
		   int lastLvl = 1, lvl;
		   boolean hasOtherLevel = false;

		   if (!hasOtherLevel) {

		       List<TableSection> level2up = new ArrayList<TableSection>();
		       Hashtable<TableSection, List<TableSection>> level2Map = new Hashtable<TableSection, List<TableSection>>();
		       
		       List<TableSection> newReport = new ArrayList<TableSection>();
		       TableSection section, saveSection = new TableSection();
		       FieldRow field;
		       int n = report.size();
		       // Example: [L2a, L1x, L1y, L1 grand] maps x to [L2a] and gives newReport [x, y]. If
		       // sorting yields [y, x], the result is [y, L2a, x, grand].
		       for (int i = 0; i < n; i++) {
		           section = (TableSection) report.get(i);
		           lvl = section.getLevel();
		           if (lvl != lastLvl) {
		               level2up.add(section);
		           } else {
		               if (lvl == 1 && level2up.size() > 0) {
		            	   level2Map.put(section, level2up);
		            	   level2up = new ArrayList<TableSection>();
		               }
		               
		               field = (FieldRow) section.getSubtotalsc().get(0);
		               if ( ! field.getLevelName().equals("grandTotal")) {
		                   newReport.add(section);
		               } else {
		            	   saveSection = section;
		               }

		           }
		       }
		       DxReportSort sorter = new DxReportSort(sortCol, colType, lastLvl, keyNames);
		       Collections.sort(newReport, sorter);

		       for (TableSection sec : newReport) {
		    	   if (level2Map.size() > 0) {
		    	       List<TableSection> level2upx = level2Map.get(sec);
		    	       if (level2upx != null) {
		    	           report1.addAll(level2upx);
		    	       }
		    	   }
		    	   report1.add(sec);		    	   
		       }
		       // The grand total is always appended last. If no grandTotal section was found, the
		       // empty section created at declaration is appended.
		       report1.add(saveSection);
		   }
		   
		   return report1;
		}
		
		// with totals: sort the details within each total section
		if (attr.getHas_total() >= 1) {
		    List<TableSection> report1 = new ArrayList<TableSection>();		
                      List<FieldRow> details = new ArrayList<FieldRow>();
		    TableSection section;
		    int n = report.size();
		    for (int i = 0; i < n; i++) {
		        section = (TableSection) report.get(i);
		        details.addAll(section.getDelailRows());
		        if (section.hasTotalForDsp()) {
		            sortReportList(details, sortCol, colType, 0, false);
		            TableSection newsec = new TableSection();
		            newsec.setDelailRows(details);
		            newsec.setLastDetail(details);
		            Object ld = section.getLastDetail();
		            // When no details were gathered, the old section's last detail, a single
		            // FieldRow, is wrapped in a list.
		            if (ld != null && details.isEmpty()) {
    		            List<FieldRow> dls = new ArrayList<FieldRow>();
                          dls.add((FieldRow)ld);
                          newsec.setLastDetail(dls);
		            }
		            newsec.setSubtotals(section.getSubtotals());
		            newsec.setSubtotalsc(section.getSubtotalsc());
		            report1.add(newsec);
		            details = new ArrayList<FieldRow>();
		        }
		    }
		    return report1;
		}
		
		// multiple sections ==> one section
      List<FieldRow> allDetails = new ArrayList<FieldRow>();
		TableSection section;
		int n = report.size();
		for (int i = 0; i < n; i++) {
		    section = (TableSection) report.get(i);
		    allDetails.addAll(section.getDelailRows());
		}

		sortReportList(allDetails, sortCol, colType, 0, false);
		
		List<TableSection> report1 = new ArrayList<TableSection>();
		section = new TableSection();		
		section.setDelailRows(allDetails);
		List<FieldRow> lastTatol = new ArrayList<FieldRow>(); 
		if (report.size() > 0) {
			lastTatol = ((TableSection)report.get(report.size() - 1)).getSubtotals();
		}
		section.setSubtotals(lastTatol);
		report1.add(section);

		return report1;
	}
    
    protected void sendJsonReport(List<FieldRow> records, List<TableSection> report, HttpServletRequest request, HttpServletResponse response,  Map<String, Object> dataMap,
     List<AppField> appfields, PageAttrRpt attr) {
                    JsonRequest jreq = (JsonRequest)request.getAttribute("jreq");           	

        String confirmVal = ReqUtil.confirmValue(jreq);
	    String confirmMax = "";
            int warnMaxRows = _appConfig.warnMaxRows;
            // Example: with warnMaxRows at 1000, 1500 records and a confirm value other than "y"
            // clear both lists and set the confirm text "You have requested more than 1000
            // records."
            if( (warnMaxRows < records.size() ) ){
                if(confirmVal.equals("y")){
                }else{
                    confirmMax = "You have requested more than "+ warnMaxRows + " records.";
                    records.clear();
                    report.clear();
                }
            }
       
        setMapdata(records, report, dataMap, attr);

        // The report is saved before the ad hoc sort. sortReport returns a new list, so the
        // session keeps the order from before sorting.
        if(attr.getAdvancedSort() == 1) {
            saveReportInSession(request, report, attr);
        }

        if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
            boolean adhocSort = ResUtil.isAdhocSort(jreq);
            // Sorting happens only when a sort column is set, there is more than one section, and
            // the request marks the sort as ad hoc.
            if (report.size() > 1 && adhocSort) {
                report = sortReport(report, attr);
            }
        }
        // The top-N cut follows the sort, so the rows kept are the top of the sorted order.
        List<TableSection> report2 = TableSection.checkTop10(report, _appConfig.top_records);
        // meta is a fragment of JSON property text that the response builders embed.
        String meta = ResUtil.makeProperty("error", attr.getMessage(), "\"");
        meta += "," + ResUtil.makeProperty("confirm", confirmMax, "\"" );


        // setDebugData runs before the debug info is read into meta.
        if(attr.getDebug()==1){
            setDebugData(attr.getDebugInfo(),attr,request);
            String debugInfo =  attr.getDebugInfo();          
            meta += "," + ResUtil.makeProperty("debugInfo", debugInfo, "\"");
        }
                int enableExcel = attr.getConfig().getEnableExcel();

        jreq.getProperties().setEnableExcel(enableExcel);
      List<Sort> sorts = jreq.getSort();
      // With no sort in the request, the first available field is added as an ascending,
      // non-ad-hoc sort and written back to jreq so the reply reports it. The dimensions and the
      // available list must be non-null here.
      if(sorts==null || sorts.size()==0){
        Dimensions dim = jreq.getDimensions();
        List<Available> avs = dim.getAvailable();
        if(avs.size()>0){
          Available av = avs.get(0);
          Sort st = new Sort();
          st.setField(av.getField());
          st.setOrder("ASC");
          st.setAdHoc(false);
          if(sorts==null){
            sorts = new ArrayList<Sort>();
            jreq.setSort(sorts);
          }
          sorts.add(st);
        }
      }

      String resp0 = "";
      // A renderAs value of 4 builds graph JSON using the graph properties; any other value builds
      // report JSON tagged "irt".
      if (jreq.getProperties().getRenderAs() == 4) {
              resp0 = ResUtil.dataJsonGraph(jreq, report2, meta, _appConfig.graphProp, attr, dataMap, context, request, null);
            } else {
              resp0 = ResUtil.dataJsonReport(jreq, report2, meta, "irt", attr, null);
            }

            ResUtil.sendJson(response, resp0);
    }

    /**
     * Used by doGet when templateDate yields user fields, so the mapper is built for that narrower
     * AppField list.
     */
    protected abstract ResultMapper getMapper(List<AppField> appFields,
     AppConfigRpt appConfig, List<AppField> userFields);

    /**
     * Mapper for the full field list. queryList also uses it when _query is still null.
     */
    protected abstract ResultMapper getMapper(List<AppField> appFields, AppConfigRpt appConfig);

    /**
     * Gives doGet the attribute object that it fills and passes through every later step.
     */
    protected abstract PageAttrRpt getPageAttr(); 

    /**
     * Runs on the queried records after queryList and before doTotals.
     */
    protected abstract void doCalculation(HttpServletRequest request, List<FieldRow> records, List<AppField> appfields); 

    /**
     * Groups the records into TableSections appended to report, which sendJsonReport then sorts,
     * cuts and returns.
     */
    protected abstract void doTotals(List<FieldRow> records, List<AppField> appfields, 
     List<TableSection> report, PageAttrRpt attr);
    
    /**
     * Supplies the fresh totals accumulator and the blank last-detail row used in addSection.
     */
    protected abstract FieldRow getField();

    /**
     * Supplies the placeholder row used for subtotal positions that are not displayed.
     */
    protected abstract FieldRow getField0();

    /**
     * Builds the field list from the request. doGet stores the result in attr before aggregates
     * are applied.
     */
    protected abstract List<AppField> applyRequestsToAppfields(HttpServletRequest request, 
     HttpServletResponse response, PageAttrRpt attr);
  
    /**
     * Fills dataMap from records and report, both after a fresh query and when a stored report is
     * reordered.
     */
    public abstract void setMapdata(List<FieldRow> records, List<TableSection> report, Map<String, Object> dataMap, PageAttrRpt attr);


    /**
     * Runs on the finalized statement after it is stored in the session and before CheckSecureBy
     * and the query.
     */
    protected abstract void checkAdvSec(HttpServletRequest request, HttpServletResponse response, 
    		PageAttrRpt attr, List appfields, SqlStatement sqlstmt);

    @Override
    protected void initApplicationAttributes() 
    {
    	
    }

    @Override
    public void setServletContext(ServletContext context) 
    {
    	super.setServletContext(context);
    }


    /**
     * A hook that returns null by default, which keeps the user-field mapper path in doGet off.
     */
    protected String templateDate(){return null;}

	/**
	 * Initializes the servlet.
	 */
	@Override
	public void init() {
	    // Embedded-mode setup runs against the servlet context before the base initialization.
	    ServletContext context = getServletContext();
	    CheckEmbedded.setup(context);
	    super.initialization();
	}

                
}
