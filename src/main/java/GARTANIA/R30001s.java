/*
 * Serves a report over table MRCAPPLLIB.MRCPRFIL, with twelve text columns keyed by USRPRF, either
 * as a web page or from the command line. doGet checks configuration, security and prompt values,
 * then builds the SQL. It then shows the prompt, re-sorts a report cached in the session, hands
 * the work to an R30001t thread, or calls queryAndSend. queryAndSend and runCmd share one
 * pipeline: Mapper fills raw _o fields, formatResult copies them into display fields, doTotals
 * groups rows into TableSections at each USRPRF change, and setMapdata exposes first, last and
 * grand-total rows. Page defines the columns and table, and Sorter orders rows or sections.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.PageMaker;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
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

/**
 * Handles one request per doGet call; per-request state lives in the Page built there, while
 * shared settings are read from _appConfig.
 */
public class R30001s extends ReportServlet
{
    private Logger log = LogManager.getLogger(R30001s.class);

    /**
     * Steps run in a fixed order: read request switches, reload config when asked, serve a session
     * re-sort, check security and prompt keys, then build SQL and either email in the background
     * or query and render. Each early return leaves all later steps unrun.
     */
    public void doGet(HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException
    {

        log.info("=====> "+_library+"/"+_appName+" starts...");

        Page attr = new Page();
        // The detail and total switches are read into attr before getRequests runs.
        List appfields = applyRequestsToAppfields(request,response,attr);
        // Any non-null msg ends the request here, with no further output from this method.
        String msg=getRequests(request,response,attr);
        if(msg!=null) {
            return;
        }
        HttpSession session = request.getSession();

        if(session.isNew()) {
            attr.isFirstTime=true;
        }
        // init=1 clears PageMaker's state and reloads the application configuration before
        // anything below reads _appConfig.
        if(attr.init==1) {
            PageMaker.reset();
            loadAppConfig(null,null);
        }
        checkReload(attr,request);

        // A configuration error stops every request with HTTP 500 and the error text, before any
        // prompt or query.
        if (_appConfig.errorMsg!=null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                "Application failed for reason: "+_appConfig.errorMsg);
            return;
        }

        Map dataMap = new HashMap();

        // Re-sort path: with reorder=Y and a report cached by an earlier run that had advanced
        // sort on, the cached sections are sorted, trimmed and sent again without re-running the
        // query. With nothing cached, control falls through to the normal path.
        if(attr.reorder!=null&&attr.reorder.equals("Y")) {
            List report = (List)session.getAttribute(_sessionKeyForReport);

            if (report != null) {
                report = sortReport(report, attr);
                report = TableSection.checkTop10(report,_appConfig.top_records);
                setGreyNames(appfields, attr);
                String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
                attr.isReportPage=true;
                UtilRpt.writeHeadSplash(attr,getClass(),response);
                // Passes an empty record list, so row and row0 become blank Fields. The grand
                // total is read from the session's list, not from the sorted and trimmed copy.
                setMapdata(new ArrayList(),(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);
                sendPage(request, response, report, attr,dataMap);
                return;
            }
        }

// The security check only yields a message; on any answer but "OK" the run flag is forced to 0, so
// the prompt page shows that message instead of the report.
String appSec=appSec(request,_library,_appName);

if(!appSec.equals("OK")) {
    attr.setMessage(appSec);
    attr.setRun(0);
}
        

        if(attr.getRun() == 0) { // Display parameter prompts if run flag is zero
            displayPrompt(request, response, dataMap, appfields, attr);
            return;
        } 
        // Validates the entered prompt values against appfields; on failure the prompt is shown
        // again with the errors.
        attr.hasError=_formEditor.checkPromptKeys2(attr,appfields);
        if(attr.hasError) {
            // Starts at index 1, so the sequence at index 0 keeps its raw error. Each later
            // sequence's error key is replaced by its message text through UtilRpt.msgDesc.
            int n=attr.getRuntimeSequences().size();
            for(int i=1;i<n;i++) {
                RuntimeSequence rseq = 
                    attr.getRuntimeSequences().get(i);
                rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
            }
            displayPrompt(request, response, dataMap, appfields, attr);
            return;
        }

        SqlStatement sqlstmt = null;
        // The SQL builder is picked by _appConfig.dbtype; getInitSql2 gives the base statement,
        // and changeForPrompt applies the prompt values to it.
        SqlBuilder sqlbuilder=
            SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder
            = new ReportSqlBulder(sqlbuilder);
        sqlstmt = getInitSql2(attr);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

    // The session holds this same statement object, stored before CheckSecureBy receives it.
    session.setAttribute(_sessionKeyForStmt, sqlstmt);


        CheckSecureBy(request, sqlstmt, attr);
        
        // Email mode: the browser is redirected to email_redirect at once, and R30001t builds the
        // report on a new thread with the same request, response, fields and statement. doGet
        // therefore returns without waiting for the query.
        if (attr.getEmail_send()==1)
        {
            response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));

            Runnable email = new R30001t
                (request,response,dataMap,appfields,attr,sqlstmt);
            
            new Thread(email)
                .start();
            
            return;
        }

        // Normal mode: the query runs and the page is written within this request, and only this
        // path reaches the "ends" log line.
        queryAndSend(request,response,dataMap,appfields,attr,
            getVisitor(request),sqlstmt);
        log.info("  -----> "+_library+"/"+_appName+" ends.");
    } // End of doGet()

    /**
     * Runs query, calculation, formatting, totals and map data, then renders. Detail rows are
     * formatted with attr.outfmt before doTotals, while totals are formatted inside addSection
     * with a default NumberFormat.
     */
    void queryAndSend(HttpServletRequest request,
        HttpServletResponse response,
        Map dataMap, List appfields, PageAttrRpt attr,
        Visitor visitor,SqlStatement sqlstmt) throws ServletException, IOException
    {

        UtilRpt.writeHeadSplash(attr,getClass(),response);
 
        // One-element array used as an out-parameter: queryList writes the SQL text into slot 0
        // for setDebugData.
        String[] dspsqlar= new String[1];
        
        List records =
	    queryList(request,response,dataMap,appfields,attr,visitor,dspsqlar,sqlstmt);

	doCalculation(request,records, appfields);

	formatResult(records, appfields, attr);

	List report = new ArrayList();
	doTotals(records, appfields, report, attr);
        setMapdata(records,report,dataMap,attr);

        HttpSession session = request.getSession();
        // With advanced sort on, the session gets this report list object, which the reorder=Y
        // path in doGet later re-sorts.
        if(attr.getAdvancedSort()==1 && session != null) {
            session.setAttribute(_sessionKeyForReport, report);
        } 

        // Sorts only when a current sort column was requested; otherwise sections stay in the
        // USRPRF break order from doTotals.
        if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
            report = sortReport(report, attr);
        }

        // What gets rendered is the list that checkTop10 returns for _appConfig.top_records, not
        // report itself.
        List report2 = TableSection.checkTop10(report,_appConfig.top_records);

        setDebugData(dspsqlar[0],attr,request);

        attr.isReportPage=true;
        // A blank Field with dsp=1 is handed to the page as attr.emptyRow.
        attr.emptyRow=new R30001s.Field();
        sendPage(request,response,report2,attr,dataMap);

    } // End queryAndSend();

    /**
     * Sets the default sort from the first key field, runs the statement and returns the mapped
     * Field rows, leaving messages on attr. Example: USRPRF is keyed "ASC", so sortTypeApp is 1,
     * and without a sort_typ parameter sort type 1 is stored.
     */
    List queryList(HttpServletRequest request,
        HttpServletResponse response,
        Map dataMap, List appfields,
        PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException { 
        // firstKey is dereferenced without a check, so appFields must contain a key field; Page
        // marks USRPRF.
        AppField firstKey=AppField.firstKey(appfields);
             attr.setSort_column(firstKey.name); // Assign default sort column on attribute object
        int sortTypeApp=firstKey
            .key.getAscDesc().equals("ASC")?1:0;
        int sortType = Util.getRequestParam(request,"sort_typ",
            sortTypeApp);
        attr.setSort_type(sortType);  // Assign default sort type on attribute object
        setGreyNames(appfields, attr);

	List records = new ArrayList();
        String dspsql=sqlstmt.sqlstmt;
        // With hasError set, no query runs: records stays empty and the statement's own text is
        // reported as the SQL.
        if(!attr.hasError) {
	    QueryObj queryobj = new QueryObj();
            runQuery(queryobj,sqlstmt,attr);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A query error takes priority over the empty-result message; only a run without error
            // and with zero rows gets "record-does-not-exist".
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
            } else {
                if (records.size() == 0) {
                    attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
                }
            }
            // More rows than max_web_records empties the list when this is not the prompt page.
            // Example: with max_web_records 500, a 501-row result renders no rows.
            if (records.size() > _appConfig.max_web_records
                && !attr.ispromptPage) {
                records.clear();
            }
            // Takes the SQL text from the query object rather than from the statement passed in.
            dspsql=queryobj.getSql().sqlstmt;
        }
        dspsqlar[0]=dspsql;
        return records;
    }

    /**
     * Names the report and sets its defaults. Mapper turns result rows into Field objects, detail
     * rows and the grand total are shown by default, and the level-1 total is off.
     */
    public void initApplicationAttributes()
    {
        _appName = "R30001";
        _appNumber = 30001;
        _library = "GARTANIA";
        _query = new DbQuery(new Mapper());
        _showDetailDft = 1;
        _showTotalDft[0] = 1;
        _showTotalDft[1] = 0;
        _newPage[1] = false;

    }
    
    /**
     * Fills the template data: "row" is the first record, "row0" the last, and both "grandTotal"
     * and "grandTotal0" hold the subtotal at index 0 of the last section. With no records or no
     * sections, blank Fields stand in, and "calc" gets a Calc over attr.
     */
    public void setMapdata(List records,List report,Map dataMap,PageAttrRpt attr) { 
        int rows=records.size();
        Field f0=rows>0?(Field)records.get(0):new Field();
        Field fl=rows>0?(Field)records.get(rows-1):new Field();
        Field fg=new Field();
        // doTotals appends the level-0 section last and puts the grand total in its first subtotal
        // slot, so that is where it is read.
        if(report.size()>0) {
            TableSection gsec=(TableSection)report.get(report.size()-1); 
            fg=(Field)gsec.getSubtotals().get(0) ;
        }
        dataMap.put("row0",fl);
        dataMap.put("row",f0);
        dataMap.put("grandTotal",fg );
        dataMap.put("grandTotal0",fg );
        dataMap.put("calc",new Calc(attr));
    }

    /**
     * Reads three switches, passing 0 as the fallback: D_DETAIL shows detail rows, G_TOTAL the
     * grand total (showTotal[0]) and S_USRPRF the per-USRPRF total (showTotal[1]), as addSection
     * reads them. Example: a request with only G_TOTAL=1 renders the grand total without detail
     * rows or per-USRPRF totals.
     */
    List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr) {
        List appfields=attr.appFields();
        attr.showDetail=Util.getRequestParam(req,"D_DETAIL",0);
        attr.showTotal[0]=Util.getRequestParam(req,"G_TOTAL",0);
        attr.showTotal[1]=Util.getRequestParam(req,"S_USRPRF",0);
        return appfields;
    }

     
    /**
     * Renders the page with no report list; attr carries any messages or field errors to show.
     */
    void displayPrompt(HttpServletRequest request,
			     HttpServletResponse response,
			     Map dataMap, List appfields, PageAttrRpt attr)
	throws ServletException, IOException
    {

	sendPage(request, response, null, attr, dataMap);
	return;
    } // End displayPrompt();

    /* --- Section 5 (User calcs)  --- */

    void doCalculation(HttpServletRequest req,List rows,List appfields) {
        // Visits each row as the place for per-row derived values. With none defined, rows reach
        // formatResult with only their raw _o values set.
        CalcUtil calcUtil=new CalcUtil();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
	    Field field = (Field)iter.next();
          // no user calculations defined for this report
        }
    }

    void formatResult(List rows,List appfields,PageAttrRpt attr) {
        IFormatNumber fmt;
        // Every detail row is formatted with the output format chosen in attr.outfmt.
        fmt=new NumberFormat(attr.outfmt);
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
	    Field row = (Field)iter.next();
            formatRow(row,appfields,fmt);
        }
    }

   /**
    * Fills each display field from its raw _o twin through fmt, passing the column name with
    * appfields. Display fields are what rowValues returns, while the _o values stay untouched for
    * sorting and control breaks.
    */
   void formatRow(Field row,List appfields,IFormatNumber fmt) {
       row.setUSRPRF(fmt.format(row.getUSRPRF_o(),"USRPRF",appfields)); 
       row.setWRKLIB(fmt.format(row.getWRKLIB_o(),"WRKLIB",appfields)); 
       row.setALLMNT(fmt.format(row.getALLMNT_o(),"ALLMNT",appfields)); 
       row.setALLSUM(fmt.format(row.getALLSUM_o(),"ALLSUM",appfields)); 
       row.setALLDCT(fmt.format(row.getALLDCT_o(),"ALLDCT",appfields)); 
       row.setALLADM(fmt.format(row.getALLADM_o(),"ALLADM",appfields)); 
       row.setALLECS(fmt.format(row.getALLECS_o(),"ALLECS",appfields)); 
       row.setALLPRF(fmt.format(row.getALLPRF_o(),"ALLPRF",appfields)); 
       row.setALLAPP(fmt.format(row.getALLAPP_o(),"ALLAPP",appfields)); 
       row.setJOBQUE(fmt.format(row.getJOBQUE_o(),"JOBQUE",appfields)); 
       row.setJOBDSC(fmt.format(row.getJOBDSC_o(),"JOBDSC",appfields)); 
       row.setOUTQUE(fmt.format(row.getOUTQUE_o(),"OUTQUE",appfields)); 
    }

    /**
     * Builds the report's TableSections with one control break on USRPRF; totals[0] is the grand
     * total and totals[1] the per-USRPRF total. Example: raw USRPRF values A, A, B give a level-1
     * section with the two A rows, then a level-0 section with the B row that carries both the
     * grand total and B's group total.
     */
    void doTotals(List rows,List appfields,List report,PageAttrRpt attr) { 
        List details=new ArrayList();
        int subTotals=2;
        Field[] totals= new Field[subTotals];
        for(int i=0;i<subTotals;i++) {
            totals[i]=new Field();
        }
        String saveUSRPRF="";
        boolean firstTime=true;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            if(! firstTime) {
                // A break needs both a changed USRPRF and attr.includeKey(1); without the latter
                // every row lands in the single final section.
                if(!UtilRpt.compString(saveUSRPRF,row.getUSRPRF_o())&&attr.includeKey(1)) {
                    addSection(details,totals,1,appfields,report,attr);
                    details=new ArrayList();
                }
            }
            details.add(row);
            // The row feeds both totals before its USRPRF becomes the new break value.
            addSubtotal1(totals,row);
            saveUSRPRF=row.getUSRPRF_o();
            firstTime=false;
        }
        // No rows means no sections at all, so setMapdata falls back to a blank grand total.
        if (rows.size()>0) {
            addSection(details,totals,0,appfields,report,attr);
        }
    }

    /**
     * All columns are text, so adding a row overwrites every column of each total with that row's
     * raw values. Each total therefore ends up holding the last row it saw, and the grand total
     * holds the last row overall.
     */
    void addSubtotal1(Field[] totals,Field row) {
        for(int i=0;i<totals.length;i++) {
            Field total=totals[i];
            total.setUSRPRF_o(row.getUSRPRF_o()); 
            total.setWRKLIB_o(row.getWRKLIB_o()); 
            total.setALLMNT_o(row.getALLMNT_o()); 
            total.setALLSUM_o(row.getALLSUM_o()); 
            total.setALLDCT_o(row.getALLDCT_o()); 
            total.setALLADM_o(row.getALLADM_o()); 
            total.setALLECS_o(row.getALLECS_o()); 
            total.setALLPRF_o(row.getALLPRF_o()); 
            total.setALLAPP_o(row.getALLAPP_o()); 
            total.setJOBQUE_o(row.getJOBQUE_o()); 
            total.setJOBDSC_o(row.getJOBDSC_o()); 
            total.setOUTQUE_o(row.getOUTQUE_o()); 
        }
    }
    /**
     * Appends one section for the given break level. Slots below level get zero-dsp placeholders,
     * so slot i always lines up with totals[i]. Slots from level up take the real totals, which
     * are then replaced by fresh Fields. Example: level 1 gives subtotals [placeholder, USRPRF
     * total], and level 0 gives [grand total, last USRPRF total].
     */
    void addSection(List details,Field[] totals,
                        int level, List appfields, List report,
                                PageAttrRpt attr) {
        // Totals are formatted with a default NumberFormat, not the attr.outfmt used for detail
        // rows.
        IFormatNumber fmt=new NumberFormat();
        TableSection section=new TableSection();
        section.setLevel(level);
        // The last-detail list is always set, but the detail rows for display only when showDetail
        // is 1.
        section.setLastDetail(details);
        if (attr.showDetail==1) {
            section.setDelailRows(details);
        }
        section.setLastDetailBlank(new R30001s.Field());
        for(int i=0;i<level;i++) {
            section.getSubtotals().add(new R30001s.Field(0));
            section.getSubtotalsc().add(new R30001s.Field(0));
        }
        for(int i=level;i<totals.length;i++) {
            // A hidden total still gets its slot as a zero-dsp Field so slot positions stay fixed,
            // while subtotalsc always receives the real total.
            if(attr.showTotal[i]==1) {
                formatRow(totals[i],appfields,fmt);
                section.getSubtotals().add(totals[i]);
            } else {
                section.getSubtotals().add(new R30001s.Field(0));
            }
            section.getSubtotalsc().add(totals[i]);
            // Only the level-0 section passes its totals to setCalcTotal; with two levels, a
            // level-1 break never does.
            if (level<totals.length-1) {
                setCalcTotal(report,i,totals[i]);
            }
            // Replacing the total instead of clearing it leaves the object already stored in this
            // section unchanged while the next group accumulates.
            totals[i]=new R30001s.Field();
        }
        report.add(section);
    }

    /**
     * sortTotals chooses between ordering TableSections by their subtotal at lastLvl and ordering
     * plain Field rows.
     */
    public void sortReportList(List list,String sortCol,int colType,int lastLvl,boolean sortTotals) {
        if(sortTotals) {
            Collections.sort(list,new Sorter(sortCol,colType,lastLvl));
        } else {
            Collections.sort(list,new Sorter(sortCol,colType));
        }
    }


    /**
     * Compares two rows, or two sections by their subtotal at lastLvl, on the raw _o value of the
     * column called name, using CompareValue.
     */
    class Sorter implements Comparator {
        private String name;
        /**
         * Sign applied to every comparison: a column type of 1 stores -1 and flips the order, and
         * any other value stores 1.
         */
        private int aord;
        private int lastLvl;
        private boolean sortTotals;

        public Sorter(String name, int aord) {
            this.name = name;
            this.aord = aord == 1 ? -1 : 1;
        }

        /**
         * Section mode: compare reads each section's subtotal at lastLvl instead of treating the
         * arguments as rows.
         */
        public Sorter(String name, int aord,int lastLvl) {
            this(name,aord);
            this.lastLvl=lastLvl;
            sortTotals=true;
        }

        @Override
        public int compare(Object o1, Object o2) {
            Field f1=null;
            Field f2=null;
            // Section mode casts both arguments to TableSection, so the list must hold sections
            // whose subtotals reach index lastLvl.
            if(sortTotals) {
                TableSection sec1 = (TableSection)o1;
                TableSection sec2 = (TableSection)o2;
                f1=(Field)sec1.getSubtotals().get(lastLvl);
                f2=(Field)sec2.getSubtotals().get(lastLvl);
            } else {
                f1 = (Field)o1;
                f2 = (Field)o2;
            }

	    // A name matching no column leaves comp at 0; Collections.sort is stable, so the list then
	    // keeps its current order.
	    int comp = 0;

            if (name.equals("USRPRF")) { // User
            	comp = CompareValue.compare(f1.getUSRPRF_o(), f2.getUSRPRF_o(), " ", " ", ""); 
            }
							    
							
            if (name.equals("WRKLIB")) { // Current Data Dictionary
            	comp = CompareValue.compare(f1.getWRKLIB_o(), f2.getWRKLIB_o(), " ", " ", ""); 
            }
							    
							
            if (name.equals("ALLMNT")) { // Allow Maintainer Apps
            	comp = CompareValue.compare(f1.getALLMNT_o(), f2.getALLMNT_o(), " ", " ", ""); 
            }
							    
							
            if (name.equals("ALLSUM")) { // Allow Summary Apps
            	comp = CompareValue.compare(f1.getALLSUM_o(), f2.getALLSUM_o(), " ", " ", ""); 
            }
							    
							
            if (name.equals("ALLDCT")) { // Allow Dictionary
            	comp = CompareValue.compare(f1.getALLDCT_o(), f2.getALLDCT_o(), " ", " ", ""); 
            }
							    
							
            if (name.equals("ALLADM")) { // Allow Administrator Options
            	comp = CompareValue.compare(f1.getALLADM_o(), f2.getALLADM_o(), " ", " ", ""); 
            }
							    
							
            if (name.equals("ALLECS")) { // Allow ECS Option
            	comp = CompareValue.compare(f1.getALLECS_o(), f2.getALLECS_o(), " ", " ", ""); 
            }
							    
							
            if (name.equals("ALLPRF")) { // Allow Profile Maintenance
            	comp = CompareValue.compare(f1.getALLPRF_o(), f2.getALLPRF_o(), " ", " ", ""); 
            }
							    
							
            if (name.equals("ALLAPP")) { // All App Authority
            	comp = CompareValue.compare(f1.getALLAPP_o(), f2.getALLAPP_o(), " ", " ", ""); 
            }
							    
							
            if (name.equals("JOBQUE")) { // Job Queue
            	comp = CompareValue.compare(f1.getJOBQUE_o(), f2.getJOBQUE_o(), " ", " ", ""); 
            }
							    
							
            if (name.equals("JOBDSC")) { // Job Description
            	comp = CompareValue.compare(f1.getJOBDSC_o(), f2.getJOBDSC_o(), " ", " ", ""); 
            }
							    
							
            if (name.equals("OUTQUE")) { // Output Queue
            	comp = CompareValue.compare(f1.getOUTQUE_o(), f2.getOUTQUE_o(), " ", " ", ""); 
            }
							    
							
	    return comp * aord;
						
					    
        }
    }

    /**
     * Maps each result row into a Field by column position 1 to 12, filling only the raw _o
     * fields; display fields stay empty until formatRow runs.
     */
    static class Mapper extends ResultMapper
    {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {					       
	    R30001s.Field row = new R30001s.Field();
            row.setUSRPRF_o(rs.getString(1));
            row.setWRKLIB_o(rs.getString(2));
            row.setALLMNT_o(rs.getString(3));
            row.setALLSUM_o(rs.getString(4));
            row.setALLDCT_o(rs.getString(5));
            row.setALLADM_o(rs.getString(6));
            row.setALLECS_o(rs.getString(7));
            row.setALLPRF_o(rs.getString(8));
            row.setALLAPP_o(rs.getString(9));
            row.setJOBQUE_o(rs.getString(10));
            row.setJOBDSC_o(rs.getString(11));
            row.setOUTQUE_o(rs.getString(12));
	    return row; 
        }
	BigDecimal checkNull(BigDecimal bd) {
	    return bd == null ? new BigDecimal(0) : bd;
	}
    } // End of Mapper

    // --- BEGIN Section 1 (Define result record) ---

    public static class Field implements FieldRow {
    /**
     * Each column is kept twice: the _o field holds the value as read and drives sorting and
     * breaks, while the plain field holds the formatted text that rowValues returns. Both start
     * empty rather than null.
     */
    private String USRPRF="";
    private String USRPRF_o="";
    private String WRKLIB="";
    private String WRKLIB_o="";
    private String ALLMNT="";
    private String ALLMNT_o="";
    private String ALLSUM="";
    private String ALLSUM_o="";
    private String ALLDCT="";
    private String ALLDCT_o="";
    private String ALLADM="";
    private String ALLADM_o="";
    private String ALLECS="";
    private String ALLECS_o="";
    private String ALLPRF="";
    private String ALLPRF_o="";
    private String ALLAPP="";
    private String ALLAPP_o="";
    private String JOBQUE="";
    private String JOBQUE_o="";
    private String JOBDSC="";
    private String JOBDSC_o="";
    private String OUTQUE="";
    private String OUTQUE_o="";

    public String getUSRPRF() { return USRPRF; }
    public void setUSRPRF(String value) { USRPRF=value; }
    public String getUSRPRF_o() { return USRPRF_o; }
    public void setUSRPRF_o(String value) { USRPRF_o=value; }
    public String getWRKLIB() { return WRKLIB; }
    public void setWRKLIB(String value) { WRKLIB=value; }
    public String getWRKLIB_o() { return WRKLIB_o; }
    public void setWRKLIB_o(String value) { WRKLIB_o=value; }
    public String getALLMNT() { return ALLMNT; }
    public void setALLMNT(String value) { ALLMNT=value; }
    public String getALLMNT_o() { return ALLMNT_o; }
    public void setALLMNT_o(String value) { ALLMNT_o=value; }
    public String getALLSUM() { return ALLSUM; }
    public void setALLSUM(String value) { ALLSUM=value; }
    public String getALLSUM_o() { return ALLSUM_o; }
    public void setALLSUM_o(String value) { ALLSUM_o=value; }
    public String getALLDCT() { return ALLDCT; }
    public void setALLDCT(String value) { ALLDCT=value; }
    public String getALLDCT_o() { return ALLDCT_o; }
    public void setALLDCT_o(String value) { ALLDCT_o=value; }
    public String getALLADM() { return ALLADM; }
    public void setALLADM(String value) { ALLADM=value; }
    public String getALLADM_o() { return ALLADM_o; }
    public void setALLADM_o(String value) { ALLADM_o=value; }
    public String getALLECS() { return ALLECS; }
    public void setALLECS(String value) { ALLECS=value; }
    public String getALLECS_o() { return ALLECS_o; }
    public void setALLECS_o(String value) { ALLECS_o=value; }
    public String getALLPRF() { return ALLPRF; }
    public void setALLPRF(String value) { ALLPRF=value; }
    public String getALLPRF_o() { return ALLPRF_o; }
    public void setALLPRF_o(String value) { ALLPRF_o=value; }
    public String getALLAPP() { return ALLAPP; }
    public void setALLAPP(String value) { ALLAPP=value; }
    public String getALLAPP_o() { return ALLAPP_o; }
    public void setALLAPP_o(String value) { ALLAPP_o=value; }
    public String getJOBQUE() { return JOBQUE; }
    public void setJOBQUE(String value) { JOBQUE=value; }
    public String getJOBQUE_o() { return JOBQUE_o; }
    public void setJOBQUE_o(String value) { JOBQUE_o=value; }
    public String getJOBDSC() { return JOBDSC; }
    public void setJOBDSC(String value) { JOBDSC=value; }
    public String getJOBDSC_o() { return JOBDSC_o; }
    public void setJOBDSC_o(String value) { JOBDSC_o=value; }
    public String getOUTQUE() { return OUTQUE; }
    public void setOUTQUE(String value) { OUTQUE=value; }
    public String getOUTQUE_o() { return OUTQUE_o; }
    public void setOUTQUE_o(String value) { OUTQUE_o=value; }

	/**
	 * Display switch reported through getDsp: 1 for real rows, and 0 for the placeholder Fields
	 * that addSection puts in unused or hidden subtotal slots.
	 */
	private int dsp;

	@Override
	public int getDsp() { return dsp; } 

        public Field() {  // Default constructor
	    dsp=1;   // Data rows must be displayed
	}
	public Field(int dsp) {
	    this.dsp=dsp;   
	}

	// column object array
	public List rowValues() {
	    // Returns the formatted display values in the same column order that appFields defines.
	    List row = new ArrayList();

	    row.add(USRPRF);
	    row.add(WRKLIB);
	    row.add(ALLMNT);
	    row.add(ALLSUM);
	    row.add(ALLDCT);
	    row.add(ALLADM);
	    row.add(ALLECS);
	    row.add(ALLPRF);
	    row.add(ALLAPP);
	    row.add(JOBQUE);
	    row.add(JOBDSC);
	    row.add(OUTQUE);

	    return row;
	}

    }

    // - END Section 1
    // - BEGIN Section 2 (define application attributes)

    public static class Page extends PageAttrRpt {

        /**
         * Table and runtime-sequence setup runs once per Page, at construction.
         */
        public Page() {
            setFiles();


        }

        public void setAdvSearchValues(List fields) {
        }

       /**
        * Builds a fresh list of the twelve column definitions on each call, with USRPRF as the
        * only key field, ascending. queryList takes its default sort from it and doTotals breaks
        * on it; addLogicals receives the list before it is returned.
        */
       @Override
       public List appFields() {
        AppField fld=null;
        List fields=new ArrayList();

fld=new AppField("USRPRF",10,"  "," "," ",1,"", "User","");
fld.setKey(1,"ASC",null,null);
fields.add(fld);

fld=new AppField("WRKLIB",10,"  "," "," ",1,"", "Current Data Dictionary","");
fields.add(fld);

fld=new AppField("ALLMNT",1,"  "," "," ",1,"", "Allow Maintainer Apps","");
fields.add(fld);

fld=new AppField("ALLSUM",1,"  "," "," ",1,"", "Allow Summary Apps","");
fields.add(fld);

fld=new AppField("ALLDCT",1,"  "," "," ",1,"", "Allow Dictionary","");
fields.add(fld);

fld=new AppField("ALLADM",1,"  "," "," ",1,"", "Allow Administrator Options","");
fields.add(fld);

fld=new AppField("ALLECS",1,"  "," "," ",1,"", "Allow ECS Option","");
fields.add(fld);

fld=new AppField("ALLPRF",1,"  "," "," ",1,"", "Allow Profile Maintenance","");
fields.add(fld);

fld=new AppField("ALLAPP",1,"  "," "," ",1,"", "All App Authority","");
fields.add(fld);

fld=new AppField("JOBQUE",10,"  "," "," ",1,"", "Job Queue","");
fields.add(fld);

fld=new AppField("JOBDSC",10,"  "," "," ",1,"", "Job Description","");
fields.add(fld);

fld=new AppField("OUTQUE",10,"  "," "," ",1,"", "Output Queue","");
fields.add(fld);
        
        addLogicals(fields);

        return fields;
    } 



    /**
     * Sets the data source: the single table MRCAPPLLIB.MRCPRFIL aliased T01, with no joins,
     * logical files or extra where clauses.
     */
    void setFiles() {

	String sqlFile = "MRCAPPLLIB.MRCPRFIL T01";

        boolean hasJoinFile=false; // SQL join

        // Some required join files. 
       String [] sqlJoinFile = null;
                   
        // Arrays for join files should be of same length
        String [] sqlJoins = null ;
 
        String sqlJoinType=null;
  
	String[] logicals = new String[] {
	    // Define logical files to be included in this report.
	};

	String[] logicalFields = new String[] {
	    // Define fields in the logical files.
	};

  
	String[][] sqlWhere = null;

	// sqlFiles holds the base table at index 0 and any join files after it, in order; with no join
	// files it holds only the base table.
	sqlFiles = new ArrayList();
	sqlFiles.add(0, sqlFile);
	if (sqlJoinFile != null) {

	    for (int i = 0; i < sqlJoinFile.length; i++) {
		sqlFiles.add(i + 1, sqlJoinFile[i]);
	    }
	}

	this.sqlJoinType = sqlJoinType;
	this.sqlJoins = sqlJoins;
	this.sqlWhere = sqlWhere;

	this.logicals = logicals;
	this.logicalFields = logicalFields;

	// Runs only after every file setting above has been assigned.
	setRuntimeSeq();

    }




    }  // End of Page


    // - END Section 2


    public static void main(String[] argcmd) {
        // Entry point for running the report outside a servlet container; the arguments go
        // straight to runCmd.
        new R30001s().runCmd(argcmd);
	return;
    }


    /**
     * Command-line form of the queryAndSend pipeline: records come from runCmdInit and are
     * formatted and totalled the same way, then writeReport outputs them. There is no session,
     * sorting or top-N trimming here.
     */
    public void runCmd(String[] argcmd) {
	PageAttrRpt attr = new Page();
	List report = new ArrayList();

    	List records =
	    runCmdInit(argcmd, attr);

	// The request argument is null here; doCalculation does not read it.
	doCalculation(null, records, attr.appFields());

	formatResult(records, attr.appFields(), attr);

        doTotals(records,attr.appFields(),report,attr);
	Map dataMap = new HashMap();
        setMapdata(records,report,dataMap,attr);

        attr.emptyRow = new R30001s.Field();


        writeReport(attr,dataMap,report);

    }


} // -- End R30001s
