/*
 * Builds a database report for a web request, a portlet, a calling servlet or the command line,
 * and writes it as HTML, Excel, XML, comma or tab separated text, or FO converted to PDF. A
 * request first passes through reset, which reads the property section of the report page and the
 * request parameters, opens a session and a connection, and checks the run-time selection values.
 * get_check_set then turns those values into SQL conditions. startProcess loads the data, and
 * doHTML streams a skeleton page line by line, with MrcPaint filling its markers, before it saves
 * state to the session and releases the connection. Nearly all state lives in inherited instance
 * fields, so each request overwrites the previous one's state.
 */
package GARTANIA;
import com.jaldelor.http.Constants;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import mrc.common.Platform;
import rendanix.MrcConnectionPool;
import rendanix.MrcDocBuilder;
import rendanix.MrcPaint;
import rendanix.MrcServlet;

public class R00918s extends R00918sa {

    /**
     * Created anew for each request in reset or createReport. initPaintVariables and
     * resetPaintVariables must run on it before doHTML asks it to fill a template.
     */
    MrcPaint paint;
    /**
     * Each page name comes from a request parameter, falling back to the matching skeleton_html
     * name when the parameter is blank. doHTML uses pageName when no report is run, xmlPage for
     * output formats 4 to 10, foPage for 11, and rptPage otherwise.
     */
    String pageName, rptPage, xmlPage, foPage;
    /**
     * True when the run parameter is above zero. reset clears it again when the entered criteria
     * fail validation, so only the prompt page is shown.
     */
    boolean processReport;
    /**
     * Checked only when the request carries a nonzero onereq parameter. A second request that
     * arrives while the flag is set gets a busy message instead of a report.
     */
    boolean isBusy;
    /**
     * Read from the property page, saved to the session, and restored from there on a run 3
     * re-sort.
     */
    int onereq;
    /**
     * Lower-cased when read, so doHTML can compare it with "text/html". It sets the response type
     * only for output formats 5 and above, other than 11.
     */
    String sv_contenttype;
    /**
     * Zero maps output format 9 to 5 and format 10 to 7. Any other value maps them to 6 and 8.
     */
    int sv_withhead;
    /**
     * Page-break settings read from the property page and passed unchanged to paint in
     * resetPaintVariables.
     */
    String pagebreakline;
    String reportbreakby="";
    String pagebreak_fo;
    String blank_fo="";
    /**
     * Created lazily the first time FO output is converted to PDF, then reused by later requests
     * on this instance.
     */
    MrcDocBuilder builder;
    /**
     * Collects the whole FO document when outfmt is 11, so doHTML can hand it to foToPDF as one
     * byte array.
     */
    StringWriter swt;
    boolean html_table_wrap, pdf_table_wrap;
    /**
     * Defaults to 6 unless the property page gives a max_columns line.
     */
    int max_columns=6;
    long tempCounter;
    /**
     * The property page can replace this path, which is then resolved against the user.dir system
     * property before being handed to paint.
     */
    String editCodeFile="/mrcjava/mrcclasses/editcode.txt";
    boolean portletNoPrompt;//true when any portlet key was passed in
    /**
     * Counts records passed through setNextRecordTo and drops back to 0 once it reaches
     * totalRecords.
     */
    int processedRecord;
    /**
     * Command-line arguments, set only by createReport. getRuntimeCriteria reads them by position.
     */
    String[] mainargs;

    /**
     * Portlet entry point. keys supplies run-time criterion defaults by position: the j-th key
     * belongs to the j-th criterion whose criteriaRuntime flag is set, and a null or empty key
     * leaves that criterion's stored default alone. For example, with flags {true,false,true} and
     * keys {"A",null}, criterion 0 gets "A" and criterion 2 keeps its value.
     */
    public void getContent(HttpServletRequest req,
                           HttpServletResponse res, ServletConfig config, String loginName, int forPortal, String[] keys) {
        userName = loginName;
        try{
           // A ServletException from init is swallowed, so the request goes on with whatever
           // settings were already loaded.
           if (config!=null) init(config);
        }catch(ServletException e){}
        // Cleared on every call so that a previous portlet request's keys cannot suppress the
        // prompt. Any non-null key sets it, and reset then forces run 2.
        portletNoPrompt = false;
        if (keys!=null){
            for (int i=0;i < keys.length; i++){
               if (keys[i]!=null){ portletNoPrompt = true; break; }
            }
            if (portletNoPrompt){
                int j=0;
                for (int i=0;i< selectionCount;i++){
                    if (criteriaRuntime[i]){
                       if (keys[j]!=null && keys[j].length() > 0)
                            criteriaValue2[i] = keys[j];
                       j++;
                    }
                }
            }
        }
        // forPortal is passed on so that reset skips the request's outfmt, the sign-on check and
        // the servlet action string.
        starting(req, res, forPortal);
    }

    /**
     * super.init runs first so the servlet configuration is in place before initiation.
     * createReport calls initiation directly because no servlet init happens on the command line.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        initiation();
    }

    /**
     * GET and POST are handled the same way: both go to starting with forPortal 0.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        starting(req, res);
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        starting(req, res);
    }

    public void starting(HttpServletRequest req,
                              HttpServletResponse res) {
        starting(req, res, 0);
    }

    /**
     * The onereq parameter picks the path. With 0, the default, reset runs directly. Any other
     * value guards the run with isBusy and answers "busy" when another such request is already
     * running.
     */
    public void starting(HttpServletRequest req,
                              HttpServletResponse res, int forPortal) {
        // Stored before reset because reset, setUserLib and getUserDefinedVariable all read
        // forPortal.
        this.forPortal = forPortal;
        if (getParamValue(req, "onereq"/*separate one req*/, 0) == 0)
            reset(req, res);
        else {
            boolean toWait = false;
            try {
                if (!isBusy) {
                    isBusy = true;
                    reset(req, res);
                    isBusy = false;
                }
                else{
                    PrintWriter pw1 = null;
                    toWait = true;
                    pw1 = res.getWriter();
                    pw1.println("Server is busy, try later!");
                }
            } catch (Exception e) {
            } finally {
                // The finally block clears isBusy only when this call owned it. A call that found
                // the flag set and wrote the busy message leaves the running request's flag alone.
                if (!toWait) isBusy = false;
            }
        }
    }

    /**
     * Synchronized because the request, the response, the writer and all report state are instance
     * fields shared by every request to this servlet. One report is built at a time.
     */
    public synchronized void reset(HttpServletRequest req,
                                     HttpServletResponse res) {
        inloop = false;
        this.res = res;
        this.req = req;
        // Must run first, because library and prefix are used below for the page lookup and the
        // session keys.
        setUserLib();//get library name if iSeries DB2 database is shared by many libraries
        errCode = 0; errMsg = ""; outfmt = 0;
        gotoQuery = true;
        editErr=null;
        // outfmt is read here so that the writer can be chosen before any output: a string buffer
        // for FO, the response writer otherwise. It is read again after the property page, because
        // getUserDefinedVariable may set outfmt and the request value has to win over it.
        if (forPortal==0) outfmt = getParamValue(req, "outfmt", outfmt);
        if (outfmt == 11){//FO output, converted to PDF later
           swt = new StringWriter();
           pw = new PrintWriter(swt);
        }
        else{
            res.setContentType("text/html");
            try {
                pw = res.getWriter(); //open the out stream for the screen
            }
            catch (IOException e) {}
        }
        // A blank or all-space parameter falls back to the skeleton default, the same as a missing
        // one.
        pageName = getParamValue(req, "pageName", skeleton_html);
        if (pageName!=null && pageName.trim().length()==0) pageName = skeleton_html;
        rptPage = getParamValue(req, "rptPage", skeleton_html1);
        if (rptPage!=null && rptPage.trim().length()==0) rptPage = skeleton_html1;
        xmlPage = getParamValue(req, "xmlPage", skeleton_html2);
        if (xmlPage!=null && xmlPage.trim().length()==0) xmlPage = skeleton_html2;
        foPage = getParamValue(req, "foPage", skeleton_html3);
        if (foPage!=null && foPage.trim().length()==0) foPage = skeleton_html3;

        boolean inputOK = true;
        // Settings come from rptPage's property section, so the report page's configuration
        // applies even when the prompt page is shown.
        getUserDefinedVariable(rptPage);
        if (forPortal==0) outfmt = getParamValue(req, "outfmt", outfmt);
        else outfmt = 0;
        // Like outfmt, these request values override what the property page set, because the
        // property page's value is passed in as the default.
        detail_fmt = getParamValue(req, "detail_fmt", detail_fmt);
        secureby = getParamValue(req, "secureby", secureby);
        sessionID = getParamValue(req,"sessionID",null);
        Cookie cookie=null;
        // Without security, a session is always created. Otherwise an existing session is reused
        // and a new one is made only when none exists, and sessionID is taken from whichever
        // session is used.
        if (secureby == Constants.SECURE_BY_NONE) session = req.getSession(true);
        else{
            session = req.getSession(false);
            if (session==null) {
                session = req.getSession(true);
                sessionID = session.getId();
                cookie = new Cookie(sessionID, sessionID );
            }
            else{
                sessionID = session.getId();
                Cookie []cka = req.getCookies();
                if (cka!=null){
                    for(int i=0;i<cka.length;i++)
                        if (cka[i].getValue().equals(sessionID))
                        { cookie = cka[i]; break; }
                }
            }
        }
        // Covers the unsecured case when the request sent no sessionID parameter.
        if (sessionID==null) sessionID = session.getId();
        //signon verification
        if (forPortal==0 && webRun){
            // Sign-on is checked only for direct web runs. A true result means the response was
            // already redirected, so nothing more is written.
            if (tryToSignOn_Off()) return;
        }
        // An open connection is reused. If opening one fails, the exception text is the whole
        // response and no report is built.
        try{
         if (connection == null || connection.isClosed())
            connection = getMyConnection(userName);
        }
        catch (SQLException e){
            pw.println(e);
            return;
        }
        // Run-time values are cleared so that validityCheck fills them from this request and not
        // from the previous one.
        for (int i = 0; i < selectionCount; i++) {
            if (criteriaRuntime[i])
                criteriaValue1[i] = "";
        }
        // run 0 shows the prompt, 1 and 2 process the report, and 3 reruns a sorted report from
        // session state. A portlet that passed keys is forced to run 2 so it skips the prompt.
        run = getParamValue(req, "run", 0);
        if (forPortal > 0 && run < 3 && portletNoPrompt) run = 2;
        processReport = (run > 0);
        action = 0; //print the query form
        // The parameter is inverted: 0 means true. The default passed in is the current flag
        // inverted, so a missing parameter keeps the property page's setting. For example, true
        // maps to default 0, which returns 0 and so stays true.
        byResultSet = getParamValue(req, "byResultSet", byResultSet ? 0 : 1)==0;
        if (byResultSet) inloop = true;
        // An unknown column name gives index -1, which is replaced by 0, the same as no sort
        // column.
        String sortcolname = getParamValue(req,"sort_col", null);
        if (sortcolname==null) sort_col = 0;
        else{
            sort_col = getField_Index(fieldName, sortcolname.trim());
            if (sort_col==-1) sort_col = 0;
        }
        sort_typ = getParamValue(req,"sort_typ",0);
        sort_det = getParamValue(req,"sort_det",0);
        // advsrt uses the same default trick with 1 for true, so a missing parameter keeps the
        // property page setting.
        advancedSort = getParamValue(req, "advsrt",advancedSort ? 1 : 0 ) == 1;
        orderby_sql = getParamValue(req,"orderby_sql",orderby_sql);
        if (!advancedSort){  sort_det=0;  sort_typ=0; sort_col=0; }
        // Advanced sorting always reads the full table, not result-set paging. On run 3 the state
        // saved by putValuesToSession on the previous response is restored. A missing SQL
        // statement sets errCode 46 and falls back to the prompt.
        if (advancedSort){
            byResultSet = false;
            if (run == 3){
                sqlStatement = (String)getValueFromSession(session,prefix+"sqlStatement");
                if (sqlStatement == null || sqlStatement.length()==0) {
                    action = 0; errCode = 46;//rerun the report
                } else {
                    action = 1;//do processing
                    if (validityCheck()) get_check_set();
                    Integer rtndtaVal = (Integer)getValueFromSession(session,prefix+"rtndta");
                    if (rtndtaVal != null && rtndtaVal.intValue()>0){
                        rtndta = 1;
                        returnToField = (String[])getValueFromSession(session,prefix+"returnToField");
                    }
                    sequenceby = (Integer)getValueFromSession(session,prefix+"sequenceby");
                    outfmt = (Integer)getValueFromSession(session,prefix+"outfmt");
                    onereq = (Integer) getValueFromSession(session,prefix+"onereq");
                    pageName = (String)getValueFromSession(session,prefix+"pageName");
                    rptPage = (String)getValueFromSession(session,prefix+"rptPage");
                    xmlPage = (String)getValueFromSession(session,prefix+"xmlPage");
                    foPage = (String)getValueFromSession(session,prefix+"foPage");
                    orderby_sql = (String)getValueFromSession(session,prefix+"orderby_sql");
                    showDetail = (Boolean)getValueFromSession(session,prefix+"showDetail");
                    doTotalLevel = (boolean[])getValueFromSession(session,prefix+"doTotalLevel");
                }
            }
        }
        debug = getParamValue(req, "debug", debug);
        // Only on the prompt path (action 0) are the link flags, total options and validation
        // taken from the request. A run 3 that restored its state skips this block.
        if (action == 0 || action > 3) {
          isSLink = getParamValue(req, "slnk", 0);
          // The presence of an @SMLNK parameter forces isSLink to 1, whatever slnk said.
          isSLink = getParamValue(req, "@SMLNK", null) == null ? isSLink : 1;
          // Totals come from the request checkboxes only on a run 1 report. Every other case uses
          // the designed defaults.
          if (processReport && run==1) getUserTotalOption(req, 1);
          else getUserTotalOption(req, 0);
          // The assignment inside the test is intended: inputOK keeps the validation result, and
          // conditions are built only from valid input.
          if (inputOK = validityCheck()) get_check_set();
        }
        // sequenceby 0 sorts by every key field. Any other value lets getReportSequenceKeys pick
        // keys from the chosen total levels.
        sequenceby = getParamValue(req, "sequenceby", sequenceby);
        if (sequenceby == 0)
            sequenceKeys = keyFieldName2;
        else
            sequenceKeys = getReportSequenceKeys(keyFieldName2,doTotalLevel);
        reportSortType = getReportColResortType(showDetail,doTotalLevel);
        // The SQL is rebuilt only for a run 3 advanced sort whose sort type is below 3. Other
        // cases keep the statement restored from the session.
        if (advancedSort && reportSortType<3 && action==1){
           sqlStatement = sqlMakeup();
        }
        if (!advancedSort) reportSortType=0;
        // Debug output lists the first value of each parameter. It is skipped for FO because the
        // text would end up inside the document sent to foToPDF.
        if (debug > 0 && outfmt != 11){
            MessageFormat mf=null;
            Enumeration params= req.getParameterNames();
            int ind=0;
            while(params.hasMoreElements()){
                String name = (String) params.nextElement();
                String[] values = req.getParameterValues(name);
                if (values==null) continue;
                pw.println(ind++ + "--" + name + "=" +values[0]+", ");
            }
        }
        // A fresh painter per request, so no field metadata or row data carries over from another
        // report.
        paint = new MrcPaint(this, null);
        initPaintVariables();
        // Failed input or no run request both end on the prompt page. gotoQuery false makes
        // startProcess skip the database read.
        if (! inputOK || !processReport) {
            processReport = false;
            gotoQuery = false;
        }
        // The blank row is keyed by field position and carries the checked criterion values, so
        // the prompt page shows what the user entered.
        dataTable = setBlankTable(1, columns); //set a blank record anyway
        int index=0;
        for (int i = 0; i < selectionCount; i++){
            index = getField_Index(fieldName, criteriaField[i]);
            dataTable[0][index] = criteriaValue1[i];
        }
        // A null caller marks a servlet request, not an import run by another servlet.
        startProcess(null);
    }

   /**
    * Converts the raw criterion text in criteriaValue1 into SQL-ready values in criteriaValue and
    * in the third column of sqlWhere. It then builds one condition string per key field and packs
    * the non-empty conditions to the front of condition.
    */
   void get_check_set() {
        for (int i = 0; i < selectionCount; i++) {
           int index = getField_Index(fieldName, criteriaField[i]);
           int relCode = getRelationCode(criteriaRelation[i]);
           // Matches validityCheck, which also forces relation code 30 on the first criterion when
           // the report is secured.
           if (webRun && i==0 && secureby >0) relCode=30;
           // Criteria compared with another field are copied as is. Date and time types (codes 20
           // and up, except 40) go through getDateFieldValue, and everything else through
           // getInputValue.
           if (criteriaByField[i])
               criteriaValue[i] = criteriaValue1[i]; //no special test
           else if (dataType[index] >= 20 && dataType[index] != 40)
               criteriaValue[i] = getDateFieldValue(driverIndex,
                                   fieldLength1[index],
                                   dataType[index], criteriaValue1[i].trim(),
                                   relCode);
           else {
               String valueStr=rightTrim(criteriaValue1[i]);
               criteriaValue[i] = getInputValue(driverIndex,
                                                false,
                                                fieldLength1[index],
                                                isNumeric[index],
                                                valueStr,
                                                relCode);
           }
           // The chained assignment also writes the converted value back into criteriaValue1, so
           // the redisplayed prompt shows the converted form.
           sqlWhere[i][2] = criteriaValue1[i] = criteriaValue[i];
        }
        // Key-field values come from validityCheck through keyFieldValue1. They are converted the
        // same way as criteria, but without a relation code.
        for (int i = 0; i < sequenceKeyNumber; i++) {
           int index = getField_Index(fieldName, keyFieldName[i]);
           if (dataType[index] >= 20 && dataType[index] != 40)
               keyFieldValue[i] = getDateFieldValue(driverIndex,
                                                 keyFieldLen1[i],
                                                 dataType[index],
                                                 keyFieldValue1[i].trim());
           else {
               String valueStr=rightTrim(keyFieldValue1[i]);
               // For type 1 fields with chk_contain set, a non-empty value is wrapped in
               // asterisks. For example, "ab" becomes "*ab*" before getInputValue sees it.
               if (dataType[index] == 1 && chk_contain>0 && valueStr.length()>0) valueStr="*"+valueStr+"*";
               keyFieldValue[i] = getInputValue(driverIndex,
                                                true,
                                                keyFieldLen1[i],
                                                isNumeric[index],
                                                valueStr);
               if( dataType[index] == 0 )//Numeric
                   keyFieldValue[i]=getNumericString( keyFieldValue[i] );
           }
           // query_type 0 puts keyFieldName1 in the condition. Otherwise keyFieldName2 is used,
           // and a calculated key is replaced by its SQL expression. The calc loop does not stop
           // at the first match, so the last calculated name found in the key wins.
           if (query_type==0) {
               condition[i] = getConditionString(i, keyFieldName1[i],
                                                 keyFieldValue[i],
                                                 sortType[i], dataType[index],
                                                 isReadE,isSLink,caseSensitive);
            }
            else{
                String temp = keyFieldName2[i];
                //if key field is calc field, so use formula
                if (keyIsCalc!=null && keyIsCalc[i]){
                    for (int j=0;j<calcName1.length;j++){
                        if (keyFieldName2[i].indexOf(calcName1[j])>=0)
                           temp = get_calc_sqlExp( calcName1[j], 0);
                    }
                }
                condition[i] = getConditionString(i,temp,
                                                 keyFieldValue[i],
                                                 sortType[i], dataType[index],
                                                 isReadE,isSLink,caseSensitive);
            }

        }
        // Keeps non-empty conditions in order and leaves the trailing slots null. For example,
        // {"A","","B"} becomes {"A","B",null}.
        String[] tempCond = new String[condition.length];
        int j=0;
        for (int i = 0; i <condition.length; i++)
            if (condition[i]!=null && condition[i].length()>0)
              tempCond[j++] = condition[i];
        for (int i = 0; i <tempCond.length; i++)
            condition[i] = tempCond[i];
    }

    /**
     * Slot 0 of doTotalLevel is the grand total and slot i+1 the subtotal for key i, so two keys
     * give a length of 3. With isDefault 1 the G_TOTAL, S_<key> and D_DETAIL checkboxes decide,
     * and a missing box means off. Otherwise the grand total is on, subtotals follow
     * defaultSubTotal, and detail shows only for reportType 0.
     */
    void getUserTotalOption(HttpServletRequest req, int isDefault) {
        doTotalLevel = new boolean[sequenceKeyNumber + 1];
        if (isDefault==1){
            doTotalLevel[0] =
                getParamValue(req, "G_TOTAL", 0) == 1;
            for (int i = 0; i < sequenceKeyNumber; i++)
                doTotalLevel[i + 1] =
                    getParamValue(req, "S_" + keyFieldName[i], 0) == 1;
            showDetail = getParamValue(req, "D_DETAIL", 0) == 1;
        }
        else{
            doTotalLevel[0] = true; //grandtotal
            for (int i = 0; i < sequenceKeyNumber; i++)
                doTotalLevel[i + 1] = defaultSubTotal[i];
            showDetail = (reportType==0);
        }
    }

    /**
     * In result-set mode for a processed report, the row count is forced to 2 whatever was asked.
     * setNextRecordTo uses row 0 as the previous record and row 1 as the current one. The paging
     * fields are reset to match, so tableRows and recpos equal the rows made.
     */
    String[][] setBlankTable(int rows, int columns) {
        if (byResultSet && processReport) rows = 2;
        String[][] resultData = new String[rows][columns];
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < columns; j++)
                    resultData[i][j] = "";
        recpos = rows;
        tableRows = rows;
        currentRow = 0;
        noPrev = true;
        noNext = true;
        return resultData;
    }

    /**
     * Saves the state that reset restores on a run 3 re-sort. Keys carry prefix, built in
     * setUserLib from library and className, so different reports sharing a session do not
     * collide. Arrays are stored as clones, so later changes to the fields do not alter the saved
     * copy.
     */
    void putValuesToSession(){
        putValueToSession(session,prefix+"rtndta",new Integer(rtndta));
        putValueToSession(session,prefix+"returnToField",returnToField.clone());
        putValueToSession(session,prefix+"sqlStatement",orgsql);
        putValueToSession(session,prefix+"sequenceby",new Integer(sequenceby));
        putValueToSession(session,prefix+"outfmt",new Integer(outfmt));
        putValueToSession(session,prefix+"pageName",pageName);
        putValueToSession(session,prefix+"rptPage",rptPage);
        putValueToSession(session,prefix+"xmlPage",xmlPage);
        putValueToSession(session,prefix+"foPage",foPage);
        putValueToSession(session,prefix+"orderby_sql",orderby_sql);
        putValueToSession(session,prefix+"onereq",new Integer(onereq));
        putValueToSession(session,prefix+"doTotalLevel",doTotalLevel.clone());
        putValueToSession(session,prefix+"showDetail",new Boolean(showDetail));
    }

   // establish an internal value from the query screen
   boolean validityCheck() {
        // Fills criteriaValue1 from the request, from command-line arguments, or from design
        // values, then checks it by type. Errors go into message and editErr. Run-time parameters
        // are named R001 to R009 and then R010 upward, so j=3 gives "R003" and j=12 gives "R012".
        // The result is true only when no check failed.
        int index = 0;
        String[][] message = new String[selectionCount+sequenceKeyNumber][4];
        String[] cause = new String[1];
        boolean hasErrMsg = false;
        editErr = new String[selectionCount+sequenceKeyNumber];
        int j = 1;
        for (int i = 0; i < selectionCount; i++) {
            index = getField_Index(fieldName, criteriaField[i]);
            int relCode = getRelationCode(criteriaRelation[i]);
            // Only run-time criteria take input: from the request on the web, or from mainargs on
            // the command line. Others always use their stored value criteriaValue2.
            if (criteriaRuntime[i])
                if (webRun)
                    criteriaValue1[i] = getParamValue1(req,
                                                       (j>9?"R0":"R00")+j++,
                                                       criteriaValue2[i],
                                                       relCode);
                else
                    criteriaValue1[i] = getRuntimeCriteria(j++, criteriaValue2[i]);
            else
                criteriaValue1[i] = criteriaValue2[i];
            // In a secured web run, the first criterion is always replaced by the session id or
            // the user name, so a user cannot select other users' rows by typing a value.
            if (webRun && i==0){
                if (secureby>0) relCode=30;
                if (secureby==Constants.SECURE_BY_SESSIONID) criteriaValue1[i] = sessionID;
                else if (secureby==Constants.SECURE_BY_USER) criteriaValue1[i] = userName;
            }
            if (criteriaByField[i]) {
            }
            else if (criteriaRuntime[i]) {
               // Numeric input is trimmed, then checked against the field's pattern, length and
               // decimals. The error text shows the type as "Numeric(length.decimals)", for
               // example Numeric(7.2).
               if (dataType[index] == 0) {//Numeric
                  criteriaValue1[i] = criteriaValue1[i].trim();
                  if (!checkNumericInput(criteriaValue1[i],
                                        pattern[index],
                                        fieldLength1[index],
                                        decimalLength[index],cause,relCode)){
                     hasErrMsg = true;
                     setErrMessage(message,
                                   i,fieldDescription[index],
                                   "Numeric("+fieldLength1[index]+"."
                                   +decimalLength[index]+")",
                                   criteriaValue1[i],cause[0]);
                     editErr[i] = cause[0];
                  }
               } else if (dataType[index] >= 20 && dataType[index] < 40) {
                  if (!checkDatetimeInput(criteriaValue1[i],
                                          dataType[index],cause,relCode)){
                        hasErrMsg = true;
                        String typeName = "Date";
                        if (dataType[index] >=30 && dataType[index] < 40)
                           typeName = "Time";
                        else if (dataType[index] == 40)
                           typeName = "Timestamp";
                        setErrMessage(message,
                                      i,
                                      fieldDescription[index],
                                      typeName+"("+getDateFormat(dataType[index])+")",
                                      criteriaValue1[i],
                                      cause[0]);
                        editErr[i] = cause[0];
                  }
               }
               else if( relCode >= 38 && relCode <= 41 ){ //alphabetic
                   if (!checkAlphaInput( criteriaValue1[i],
                                        fieldLength1[index],
                                        cause, relCode)){
                       hasErrMsg = true;
                       String typeName = "Alpha values";
                       setErrMessage(message,
                                     i,
                                     fieldDescription[index],
                                     typeName,
                                     criteriaValue1[i],
                                     cause[0]);
                       editErr[i] = cause[0];
                   }
               }
            }
        }
        // Key fields are read and checked only when every criterion passed, so one bad criterion
        // hides key-field errors until it is corrected.
        if (!hasErrMsg) {
           for (int i = 0; i < sequenceKeyNumber; i++) {
               index = getField_Index(fieldName, keyFieldName[i]);
               // A linked request (isSLink nonzero) falls back to "S" plus keyFieldName1, then to
               // "K00" plus the key's position. The first key's last fallback is therefore "K001".
               if (webRun) keyFieldValue1[i] = getParamValue(req, keyFieldName[i]);
               else keyFieldValue1[i] = "";
               if (isSLink != 0) {
                  if (keyFieldValue1[i].length()==0)
                      keyFieldValue1[i] = getParamValue(req, "S"+keyFieldName1[i]);
                  if (keyFieldValue1[i].length()==0)
                      keyFieldValue1[i] = getParamValue(req, "K00"+(i+1));
               }
               if (dataType[index] == 0) {//Numeric
                  keyFieldValue1[i] = keyFieldValue1[i].trim();
                  if (!checkNumericInput(keyFieldValue1[i],
                                         pattern[index],
                                         fieldLength1[index],
                                         decimalLength[index],
                                         cause)){
                     hasErrMsg = true;
                     setErrMessage(message,
                                   0,
                                   fieldDescription[index],
                                   "Numeric("+fieldLength1[index]+"."
                                   +decimalLength[index]+")",
                                   keyFieldValue1[i],cause[0]);
                     editErr[index] = cause[0];
                  }
               } else if (dataType[index] >= 20 && dataType[index] < 40) {
                  if (!checkDatetimeInput(keyFieldValue1[i],
                                          dataType[index],
                                          cause)){
                        hasErrMsg = true;
                        String typeName = "Date";
                        if (dataType[index] >=30 && dataType[index] < 40)
                           typeName = "Time";
                        else if (dataType[index] == 40)
                           typeName = "Timestamp";
                        setErrMessage(message,
                                      0,
                                      fieldDescription[index],
                                      typeName+"("+getDateFormat(dataType[index])+")",
                                      keyFieldValue1[i],
                                      cause[0]);
                        editErr[index] = cause[0];
                  }
               }
           }
        }
        return ! hasErrMsg;
    }

    // Start the whole process after the user answers the query question

    void startProcess(MrcServlet caller) {
        // gotoQuery decides whether data is read: setDataTable1 reads through the result set for
        // the first page, setDataTable reads the whole table. Any exception becomes debug output
        // or errMsg, and doHTML always runs in finally, so a page is always written and the
        // connection released.
        this.caller = caller;
        try {
            if (gotoQuery) {
               if (byResultSet) setDataTable1(); //move into the result set to set the first page records
               else setDataTable();
            } else {
               currentRow = 0;
               recpos = 0;
               noPrev = true;
               noNext = true;
            }
        } catch (Exception e) {
           if (debug>0) e.printStackTrace(pw);
           else errMsg = "catched err="+e;
        }
        finally{
           doHTML();
        }
    }

    // write the report page

    public void doHTML() {
        // Decides the final error state and output format, writes the response from the chosen
        // skeleton page, converts FO to PDF when needed, saves session state, and releases the
        // connection.
        String lineString;
        BufferedReader br=null;
        boolean user_header = true;
        boolean _records_ = true;
        boolean user_foot = true;
        boolean b_toPrint = true;
        errMsg = getErrCodeMsg(errCode, errMsg, errMsgFilePath);
        // Rows already read switch off the empty-import row. No rows switch off result-set mode.
        if (tableRows>0) doimport=0;
        else byResultSet=false;
        if (byResultSet && totalRecords==0) dataTable = setBlankTable(1,columns); // for resultSet process set blank field first
        if (errCode==50) dataTable = setBlankTable(1,columns);
        else if ((errMsg==null || errMsg.trim().length()==0) && processReport){ //report can print
            if (!gotoQuery) errCode = 20;
            if (tableRows==0 || (byResultSet && totalRecords==0) ) {//no data
                if (doimport > 0) {
                   dataTable = setBlankTable(1,columns); //set a blank record anyway
                   for (int i = 0; i < selectionCount; i++) {
                        if (criteriaRuntime[i]){
                          int index = getField_Index(fieldName, criteriaField[i]);
                          dataTable[0][index] = criteriaValue[i];
                        }
                   }
                }
                else errCode = 19;
            }
            errMsg = getErrCodeMsg(errCode, errMsg, errMsgFilePath);
            if (errCode == 19 || errCode == 20) {
               dataTable = setBlankTable(1,columns); //set a blank record anyway
               tableRows = 0;
            }
        }
        // The 9 and 10 codes become the concrete CSV or text codes. For example, outfmt 9 with
        // sv_withhead 1 becomes 6, comma separated with a header.
        if (outfmt==9) outfmt = 5+ (sv_withhead==0? 0:1);//comma separated
        if (outfmt==10) outfmt = 7+(sv_withhead==0? 0:1); //for txt
        // Only a clean report gets the Excel, XML or configured content type. On an error or a
        // prompt, every format from 4 up falls back to HTML, and FO output swaps the string buffer
        // for the response writer so the page reaches the browser.
        if(webRun){
         if ((errMsg==null || errMsg.trim().length()==0) && processReport){
            if (outfmt==2 | outfmt==3) res.setContentType("application/vnd.ms-excel");
            else if (outfmt==4) res.setContentType("text/xml");
            else if (sv_contenttype!=null && outfmt>=5 && outfmt!=11) res.setContentType(sv_contenttype);
         }
         else {
            if (outfmt >= 4) {
                if(outfmt == 11){//FO/PDF output
                   res.setContentType("text/html");
                   try {
                       pw = res.getWriter(); //open the out stream for the screen
                   }
                   catch (IOException e) {}
                }
                outfmt = 0;
            }
         }
        }
        else{
          // Command-line runs send errors and warnings to standard error, keeping them out of the
          // report file.
          if (errMsg != null && errMsg.trim().length()!=0 && processReport) System.err.println("Error/Warning: "+errMsg);
        }
        // Called here, after outfmt and errMsg are final, so paint formats with the values
        // actually used.
        resetPaintVariables();

       try{
          String outpage="";
          if (processReport){
            if (outfmt >= 4 && outfmt <= 10) outpage = xmlPage;
            else if (outfmt == 11) outpage = foPage;
            else outpage = rptPage;
          }
          else outpage = pageName;
          br = getBufferedReader(library, outpage); //read skeleton page

          // Separated output skips the template loop and lets createCSV write the rows. Formats 6
          // and 8 get a header line. Formats 7 and 9 use a tab and the rest a comma. A "text/html"
          // content type wraps the text in html and pre tags.
          if (outfmt >= 5 && outfmt != 11){
            String sep=",";
            int wh=0;
            if (outfmt==6 || outfmt==8) wh = 1;
            if (outfmt==7 || outfmt==9) sep="\t";
            if (webRun && sv_contenttype!=null && sv_contenttype.equals("text/html")){
               pw.println("<html>\r");
               pw.println("<pre>\r");
            }
            if (errMsg != null && errMsg.trim().length()!=0 && processReport) {
                pw.println(errMsg);
            }
            paint.createCSV(br,pw,wh,sep,this,byResultSet,totalRecords);
            if (webRun && sv_contenttype!=null && sv_contenttype.equals("text/html")){
               pw.println("</pre>\r");
               pw.println("</html>\r");
            }
          }
          else{
          // Every format except XML copies the template line by line. The property section is
          // dropped. In a portal, lines with a REL/HREF pair are dropped. User header, footer and
          // file markers are replaced by file content. Fill markers hand the reader to paint,
          // which consumes template lines itself. Marker tests use "> 0", so a marker at the very
          // start of a line is not recognized.
          if (outfmt!=4){
          while(br.ready()){
             lineString = br.readLine();
             if(lineString == null) break;
             if ( (lineString.indexOf("BEGIN_PROPERTY_PAGE")) >=0){
                while(br.ready()){
                  lineString = br.readLine();
                  if ( (lineString.indexOf("END_PROPERTY_PAGE")) >= 0) break;
                }
                continue;
             }
             if (forPortal>0 && ((lineString.indexOf("REL=") >=0 && lineString.indexOf("HREF=") >=0)
                                || (lineString.indexOf("rel=") >=0 && lineString.indexOf("href=") >=0)) ) continue;
             if (user_header && lineString.indexOf("user_header") > 0){
                lineString = getUserFileAsStr("user_header", lineString, pw,userfile_path);
                // An empty result means getUserFileAsStr already wrote the content, so the marker
                // line is not printed. The flag stops later lines from being tested for that
                // marker again.
                if (lineString.length()==0) {b_toPrint=false; user_header=false;}
             }
             else if (user_foot && lineString.indexOf("user_foot") > 0){
                lineString = getUserFileAsStr("user_foot", lineString, pw,userfile_path);
                if (lineString.length()==0) {b_toPrint=false; user_foot=false;}
             }
             if (lineString.indexOf("user_file") > 0){
                lineString = getUserFileAsStr("user_file", lineString, pw,userfile_path);
                if (lineString.length()==0) b_toPrint=false;
             }
             if (lineString.indexOf("BEGIN_FILL_TABLE") > 0){
                pw.println(lineString+"\r");
                paint.fillTable(br, pw);
                pw.println("      <!-- **** END_FILL_TABLE *** -->\r");
                b_toPrint = false;//already printed
             }
             if (lineString.indexOf("START_REPORT_FORMAT") > 0){
                paint.fillReport(byResultSet,totalRecords,br,pw,userfile_path);
                if (byResultSet) paint.doReportFormat(this,pw);
                b_toPrint = false;//already printed
             }
             // Every F_EXPR occurrence is replaced first, one per pass, until none remain. A final
             // pass then fills the plain field markers.
             if (lineString.indexOf("F_") >= 0){//has a field to fill
                int pos=0;
                do{
                   pos = lineString.indexOf("F_EXPR");
                   if (pos >= 0) lineString = paint.find_FillValue(lineString);
                }while(pos >= 0);
                lineString = paint.find_FillValue(lineString);
             }
             // b_toPrint covers only the current line and is set back to true after a skipped
             // line.
             if( b_toPrint ) pw.println(lineString+"\r");
             else b_toPrint = true;
         }
         }
         else{
             // XML output skips the block between for_csv_layout and /for_csv_layout. At
             // START_DATATABLE_XML it writes any error as an XML comment and lets fillXML write
             // the rows.
             while(br.ready()){//write xml data
                lineString = br.readLine();
                if(lineString == null) break;
                if (lineString.indexOf("user_file") > 0){
                   insertUserFile("user_file", lineString, pw,userfile_path);
                   b_toPrint=false;
                }
                if (lineString.indexOf("for_csv_layout") >=0){ //ignore for csv layout
                   while(br.ready()){
                      lineString = br.readLine();//ignore for csv layout
                      if (lineString.indexOf("/for_csv_layout") >=0) break;
                   }
                   continue;//pass wrting
                }
                if (lineString.indexOf("START_DATATABLE_XML") > 0){
                   if (errMsg != null && errMsg.trim().length()!=0 && processReport){
                      pw.println("<!-- \n"+errMsg+"\n -->");
                   }
                   paint.fillXML(br, pw,userfile_path,this,
                                     byResultSet,totalRecords);
                   b_toPrint = false;
                }
                if (lineString.indexOf("F_") >= 0){//has a field to fill
                   int pos=0;
                   do{
                        pos = lineString.indexOf("F_EXPR");
                        if (pos >= 0) lineString = paint.find_FillValue(lineString);
                   }while(pos >= 0);
                   lineString = paint.find_FillValue(lineString);
                }
                if( b_toPrint ) pw.println(lineString+"\r");
                else b_toPrint = true;
              }
         }
         br.close();
         // convert the FO output to PDF
        if (webRun && outfmt == 11) {
            // The buffered FO text is converted in one call. In debug mode a copy is also written
            // to /mrcjava/<library>/Report/<pgmName>.fo. When foToPDF returns null, the HTML
            // writer is opened and a failure line is written.
            if (builder==null) builder = new MrcDocBuilder();
            FileOutputStream fos=null;
            InputStream bais = new ByteArrayInputStream(swt.toString().getBytes());
            if (debug>0) createFile(swt.toString().getBytes(),"/mrcjava/"+library+"/Report/"+pgmName+".fo");
            byte []content = builder.foToPDF(bais);
            bais.close();
            if (content != null) {
                int blen = content.length;
                // On a platform name containing "400" with no catalina.base property, the PDF type
                // carries a UTF-8 charset. Elsewhere the plain type is used. The content length is
                // set from the byte count.
                if (getPlateform().indexOf("400") >= 0 && System.getProperty("catalina.base") == null) {
                    res.setContentType("application/pdf;charset=UTF-8");
                } else {
                    res.setContentType("application/pdf");
                }
                res.setContentLength(blen);
                ServletOutputStream ostrm = res.getOutputStream();
                ostrm.write(content);
                ostrm.flush();
            }
            else {
                res.setContentType("text/html");
                try {
                    pw = res.getWriter(); //open the out stream for the screen
                } catch (IOException e) {
                }
                pw.println("Creating PDF Failure with content=null.");
            }
        }
        }
         // State is saved after the output, so the next run 3 request can re-sort this report
         // without asking again.
         if (webRun) putValuesToSession();
         if (debug > 0 && outfmt != 11){
            pw.println("login:"+userName+"  ");
            pw.println("recpos:"+recpos+"  ");
            pw.println("action:"+action+"  ");
            pw.println("isReadE:"+isReadE+"  ");
            pw.println("keyFieldValue:"+keyFieldValue[0]+"  ");
            pw.println("<p>sqlStatement:"+sqlStatement+"  ");
         }
         // The result set and statement are closed here. Any SQL or I/O error from this block is
         // printed into the response with the method name.
         if(rs!=null) rs.close();
         if(pstmt!=null) pstmt.close();
        }
        catch(SQLException e){
          pw.println("doHTML():"+e);
        }
        catch(FileNotFoundException e1){
          pw.println("doHTML():"+e1);
        }
        catch(IOException e2){
          pw.println("doHTML():"+e2);
        }
        // Reached after the handled exceptions too. connection is set to null so the next request
        // goes through getMyConnection again.
        disconnect(connection,req);
        connection = null;
    }

    // Read settings from the property section of the given page
    void getUserDefinedVariable(String propPageName){
        // Lines are skipped up to BEGIN_PROPERTY_PAGE, and reading stops at END_PROPERTY_PAGE.
        // Each line sets at most one setting, the first key in the else-if chain that it contains.
        // Each key's flag is then cleared, so only the first line for a key counts. A missing page
        // is reported on standard error, and the earlier settings stay.
        BufferedReader br;
        String lineString;
        boolean b_host_name=true, b_app_type=true,b_driver_index=true,b_max_rows=true,
                b_min_rows=true,b_head_file=true ,b_foot_file=true,b_query_type=true,
                b_pageName =true, b_userfile_path=true,b_profile_ID=true,b_as400_PW=true,
                b_db_login=true,b_table_names=true,b_h_offset=true,b_user_DriverName=true,
                b_user_DB_URL=true,b_user_With_LibName=true,b_debug=true,b_caseSensitive=true,
                b_errMsgFilePath=true,b_sqlJoinType=true,b_onereq=true,b_editCodeFile=true,
                b_conn_pro=true,b_grandtotal_for_eachpage=true,b_pagefooter_for_eachpage=true,
                b_pageheader_for_eachpage=true,b_tablefooter_for_eachpage=true,
                b_tableheader_for_eachpage=true,b_outfmt=true,b_pagebreakline=true,
                b_reportbreakby=true,b_sv_contenttype=true,b_sv_withhead=true,
                b_pagebreak_fo=true,b_blank_fo=true,b_html_table_wrap=true,
                b_pdf_table_wrap=true,b_max_columns=true,b_byResultSet=true,
                b_distinct=true,b_max_records=true,b_max_web_records=true,
                b_max_items=true,b_secureby=true,b_advancedSort=true, b_orderby_sql=true,
                b_sequenceby=true, b_apply_orderby=true,b_cfgfile=true, b_doimport=true,
                b_servlet_action=true,b_portlet_action=true,b_servlet_contxt=true,
                b_portlet_contxt=true, b_detail_fmt=true, b_update_pool=true,b_max_conns=true;

        try{
          br = getBufferedReader(library, propPageName); //read skeleton page
          while(br.ready()){
             lineString = br.readLine();
             if ( (lineString.indexOf("BEGIN_PROPERTY_PAGE")) >=0){ break; }
          }
          while(br.ready()){
             lineString = br.readLine();
             if(lineString == null) break;
             // A few keys here use ">= 0" and so also match at column 0. Most later keys use ">
             // 0".
             if (b_advancedSort && lineString.indexOf("advancedSort") >= 0) {
                if (getValue("advancedSort", lineString) == 0) advancedSort=false;
                else advancedSort=true;
                b_advancedSort = false;
             }
             else if (b_orderby_sql && lineString.indexOf("orderby_sql") >= 0) {
                 orderby_sql = getStringValue("orderby_sql", lineString,null);
                 b_orderby_sql = false;
             }
             else if (b_db_login && lineString.indexOf("db_login") >= 0) {
                if (getValue("db_login", lineString) == 0) db_login=false;
                else db_login=true;
                b_db_login = false;
             }
             else if (b_profile_ID && lineString.indexOf("profile_ID") > 0) {
                profile_ID = getStringValue("profile_ID", lineString, profile_ID1);
                b_profile_ID = false;
             }
             else if (b_as400_PW && lineString.indexOf("as400_PW") > 0) {
                as400_PW = getStringValue("as400_PW", lineString, as400_PW1);
                b_as400_PW = false;
             }
             else if (b_host_name && lineString.indexOf("host_name") > 0) {
                sysName = getStringValue("host_name", lineString, sysName);
                b_host_name = false;
             }
             else if (b_cfgfile && lineString.indexOf("cfgfile") > 0) {
                cfgfile = getStringValue("cfgfile", lineString, cfgfile);
                b_cfgfile = false;
             }
             else if (b_doimport && lineString.indexOf("doimport") > 0) {
                doimport = getValue("doimport", lineString);
                b_doimport = false;
             }
             else if (b_conn_pro && lineString.indexOf("conn_pro") > 0) {
                conn_pro = getStringValue("conn_pro", lineString, conn_pro);
                b_conn_pro = false;
             }
             else if (b_table_names && lineString.indexOf("table_names") > 0) {
                table_names = getStringValue("table_names", lineString, "");
                b_table_names = false;
             }
             else if (b_sqlJoinType && lineString.indexOf("sqljointype") > 0) {
                // The join type is applied only when hasJoinFile is set, and is padded with one
                // space on each side to fit into the SQL text.
                if (hasJoinFile)
                  sqlJoinType = " "+getStringValue("sqljointype", lineString, sqlJoinType).trim()+" ";
                b_sqlJoinType = false;
             }
             else if (b_update_pool && lineString.indexOf("update_pool") > 0) {
                if (getValue("update_pool", lineString) !=0) update_pool = true;
                b_update_pool = false;
             }
             else if (b_max_conns && lineString.indexOf("max_conns") > 0) {
                // A value of 0, or a line with no usable number, falls back to 10 connections.
                max_conns = getValue("max_conns", lineString);
                if (max_conns ==0) max_conns=10;
                b_max_conns = false;
             }
             else if (b_driver_index && lineString.indexOf("driver_index") > 0) {
                driverIndex = getValue("driver_index", lineString);
                b_driver_index = false;
             }
             else if (b_user_DriverName && lineString.indexOf("user_DriverName") > 0) {
                user_DriverName = getStringValue("user_DriverName", lineString, "");
                b_user_DriverName = false;
             }
             else if (b_user_DB_URL && lineString.indexOf("user_DB_URL") > 0) {
                user_DB_URL = getStringValue("user_DB_URL", lineString, "");
                b_user_DB_URL = false;
             }
             else if (b_user_With_LibName && lineString.indexOf("user_With_LibName") > 0) {
                // The flag is inverted: a value of 0 turns on user_With_LibName.
                if (getValue("user_With_LibName", lineString) == 0)
                    user_With_LibName=true;
                else user_With_LibName=false;
                b_user_With_LibName = false;
             }
             else if (b_h_offset && lineString.indexOf("h_offset") > 0) {
                h_offset = getValue("h_offset", lineString, -99);
                b_h_offset = false;
             }
             else if (b_query_type && lineString.indexOf("query_type") > 0) {
                query_type = getValue("query_type", lineString, query_type);
                // Any run-time criterion forces query_type 1, whatever the page says.
                query_type = hasRuntime? 1: query_type;
                b_query_type = false;
             }
             else if (b_pagebreakline && lineString.indexOf("pagebreakline") > 0) {
                pagebreakline = getStringValue("pagebreakline", lineString,null);
                b_pagebreakline = false;
             }
             else if (b_pagebreak_fo && lineString.indexOf("pagebreak_fo") > 0) {
                 pagebreak_fo = getStringValue("pagebreak_fo", lineString,null);
                 b_pagebreak_fo = false;
             }
             else if (b_blank_fo && lineString.indexOf("blank_fo") > 0) {
                 blank_fo = getStringValue("blank_fo", lineString,null);
                 b_blank_fo = false;
             }
             else if (b_reportbreakby && lineString.indexOf("reportbreakby") > 0) {
                 reportbreakby = getStringValue("reportbreakby", lineString,null);
                 b_reportbreakby = false;
             }
             else if (b_max_rows && lineString.indexOf("max_rows") > 0) {
                max_pageRows = getValue("max_rows", lineString);
                b_max_rows = false;
             }
             else if (b_min_rows && lineString.indexOf("min_rows") > 0) {
                min_pageRows = getValue("min_rows", lineString);
                b_min_rows = false;
             }
             else if (b_max_records && lineString.indexOf("max_records") > 0) {
                max_records = getValue("max_records", lineString, max_records);
                b_max_records = false;
             }
             else if (b_max_web_records && lineString.indexOf("max_web_records") > 0) {
                max_web_records = getValue("max_web_records", lineString, max_web_records);
                b_max_web_records = false;
             }
             else if (b_outfmt && lineString.indexOf("outfmt") > 0) {
                 /* outfmt = 0 -- web screen
                  * outfmt = 2,3 -- Excel
                  * outfmt = 4 -- XML
                  * outfmt = 5,6 -- comma separated (6 with header)
                  * outfmt = 7,8 -- tab separated (8 with header)
                  * outfmt = 11 -- PDF through FO
                 */
                 outfmt = getValue("outfmt", lineString, outfmt);
                 b_outfmt = false;
             }
             else if (b_detail_fmt && lineString.indexOf("detail_fmt") > 0) {
                 detail_fmt = getValue("detail_fmt", lineString, detail_fmt);
                 b_detail_fmt = false;
             }
             else if (b_sv_contenttype && lineString.indexOf("sv_contenttype") > 0) {
                 sv_contenttype = getStringValue("sv_contenttype", lineString,null);
                 if (sv_contenttype !=null) sv_contenttype=sv_contenttype.toLowerCase();
                 b_sv_contenttype = false;
             }
             else if (b_sv_withhead && lineString.indexOf("sv_withhead") > 0) {
                 sv_withhead =  getValue("sv_withhead", lineString);
                 b_sv_withhead = false;
             }
             else if (b_pagefooter_for_eachpage && lineString.indexOf("pagefooter_for_eachpage") > 0) {
                 pagefooter_for_eachpage = getValue("pagefooter_for_eachpage", lineString);
                 b_pagefooter_for_eachpage = false;
             }
             else if (b_pageheader_for_eachpage && lineString.indexOf("pageheader_for_eachpage") > 0) {
                 pageheader_for_eachpage = getValue("pageheader_for_eachpage", lineString);
                 b_pageheader_for_eachpage = false;
             }
             else if (b_tablefooter_for_eachpage && lineString.indexOf("tablefooter_for_eachpage") > 0) {
                 tablefooter_for_eachpage = getValue("tablefooter_for_eachpage", lineString);
                 b_tablefooter_for_eachpage = false;
             }
             else if (b_tableheader_for_eachpage && lineString.indexOf("tableheader_for_eachpage") > 0) {
                 tableheader_for_eachpage = getValue("tableheader_for_eachpage", lineString);
                 b_tableheader_for_eachpage = false;
             }
             else if (b_grandtotal_for_eachpage && lineString.indexOf("grandtotal_for_eachpage") > 0) {
                 grandtotal_for_eachpage = getValue("grandtotal_for_eachpage", lineString);
                 b_grandtotal_for_eachpage = false;
             }
             else if (b_caseSensitive && lineString.indexOf("caseSensitive") >= 0) {
                if (getValue("caseSensitive", lineString) == 0) caseSensitive=false;
                else caseSensitive=true;
                b_caseSensitive = false;
             }
             else if (b_distinct && lineString.indexOf("distinct") >= 0) {
                distinct = getValue("distinct", lineString, 0);
                b_distinct = false;
             }
             else if (b_byResultSet && lineString.indexOf("byResultSet") >= 0) {
                // Also inverted: 0 turns result-set processing on. reset keeps the same convention
                // for its byResultSet parameter.
                if (getValue("byResultSet", lineString) == 0) byResultSet=true;
                else byResultSet=false;
                b_byResultSet = false;
             }
             else if (b_max_items && lineString.indexOf("max_items") > 0) {
                max_items = getValue("max_items", lineString);
                b_max_items = false;
             }
             else if (b_secureby && lineString.indexOf("secureby") > 0) {
                secureby = getValue("secureby", lineString);
                b_secureby = false;
             }
             else if (b_sequenceby && lineString.indexOf("sequenceby") > 0) {
                sequenceby = getValue("sequenceby", lineString);
                b_sequenceby = false;
             }
             else if (b_apply_orderby && lineString.indexOf("apply_orderby") > 0) {
                apply_orderby = getValue("apply_orderby", lineString);
                b_apply_orderby = false;
             }
             else if (b_servlet_action && lineString.indexOf("servlet_action") > 0) {
                // The servlet and portlet action strings share act_Str. Each one is applied only
                // in its own mode, decided by forPortal.
                String servlet_action = getStringValue("servlet_action", lineString, "");
                if (forPortal==0) act_Str = servlet_action.trim();
                b_servlet_action = false;
             }
             else if (b_portlet_action && lineString.indexOf("portlet_action") > 0) {
                String portlet_action = getStringValue("portlet_action", lineString, "");
                if (forPortal>0) act_Str = portlet_action.trim();
                b_portlet_action = false;
             }
             else if (b_servlet_contxt && lineString.indexOf("servlet_contxt") > 0) {
                String servlet_contxt = getStringValue("servlet_contxt", lineString, "");
                ctxt_StrS = servlet_contxt.trim();
                b_servlet_contxt = false;
             }
             else if (b_portlet_contxt && lineString.indexOf("portlet_contxt") > 0) {
                String portlet_contxt = getStringValue("portlet_contxt", lineString, "");
                ctxt_StrP = portlet_contxt.trim();
                b_portlet_contxt = false;
             }
             else if (b_debug && lineString.indexOf("debug") > 0) {
                debug = getValue("debug", lineString);
                b_debug = false;
             }
             else if (b_onereq && lineString.indexOf("onereq") > 0) {
                onereq = getValue("onereq", lineString);
                b_onereq = false;
             }
             else if (b_userfile_path && lineString.indexOf("userfile_path") > 0) {
                userfile_path = getStringValue("userfile_path", lineString,userfile_path);
                userfile_path = cutSpaces(userfile_path);
                b_userfile_path = false;
             }
             else if (b_errMsgFilePath && lineString.indexOf("errMsgFilePath") > 0) {
                errMsgFilePath = getStringValue("errMsgFilePath", lineString,errMsgFilePath);
                // The error-message path is resolved against the user.dir system property and is
                // also used as the error-code path.
                errMsgFilePath = getFilepathname(System.getProperty("user.dir"),errMsgFilePath);
                errCodeFilePath = errMsgFilePath;
                b_errMsgFilePath = false;
             }
             else if (b_editCodeFile && lineString.indexOf("editCodeFile") > 0) {
                editCodeFile = getStringValue("editCodeFile", lineString,editCodeFile);
                editCodeFile = getFilepathname(System.getProperty("user.dir"),editCodeFile);
                b_editCodeFile = false;
             }
             else if (b_head_file && lineString.indexOf("head_file") > 0) {
                 // The path is built from the userfile_path value current at that moment, so a
                 // userfile_path line that comes later in the page does not affect it.
                 head_file = getStringValue("head_file", lineString,"mrc_head.html");
                 head_file = getUserFile_URL(userfile_path,head_file);
                 b_head_file = false;
             }
             else if (b_foot_file && lineString.indexOf("foot_file") > 0) {
                 foot_file = getStringValue("foot_file", lineString,"mrc_foot.html");
                 foot_file = getUserFile_URL(userfile_path,foot_file);
                 b_foot_file = false;
             }
             else if (b_html_table_wrap && lineString.indexOf("html_table_wrap") >= 0) {
                if (getValue("html_table_wrap", lineString) == 0) html_table_wrap=false;
                else html_table_wrap=true;
                b_html_table_wrap = false;
             }
             else if (b_pdf_table_wrap && lineString.indexOf("pdf_table_wrap") >= 0) {
                if (getValue("pdf_table_wrap", lineString) == 0) pdf_table_wrap=false;
                else pdf_table_wrap=true;
                b_pdf_table_wrap = false;
             }
             else if (b_max_columns && lineString.indexOf("max_columns") > 0) {
                max_columns = getValue("max_columns", lineString);
                b_max_columns = false;
             }
             else if (b_app_type && lineString.indexOf("app_type") > 0) {
                b_app_type = false;
             }
             // The end marker is tested on every line, including one that also set a value, and is
             // found only past position 0.
             if (lineString.indexOf("END_PROPERTY_PAGE") > 0){ break; }
          }
          br.close();
        }
        catch(FileNotFoundException e1){
          System.err.println(e1);
        }
        catch (IOException e) {
          System.err.println(e);
        }
    }

    // initialize member data within class MrcPaint

    void initPaintVariables() {
          // Passes per-field metadata that stays the same for the report. It must follow the
          // creation of a new MrcPaint.
          paint.initialize(app_type,
                         columns,
                         sequenceKeyNumber,
                         isEditable,
                         isKey,
                         dataType,
                         fieldLength,
                         decimalLength,
                         fieldName,
                         sortedFieldName,
                         isGraph,
                         isNumeric,
                         fieldDescription1,
                         graphCol);
    }

    // reset variables within MrcPaint

    void resetPaintVariables() {
        // Passes the per-request state: paging, row data, totals, error text, output format, page
        // layout flags, sort settings and the portal strings. Any new state paint needs must be
        // added here, because paint keeps its own copies.
        paint.setVariables(tableRows,currentRow,recpos,chk_contain,0,0,0,noNext,noPrev,
                           keyFieldValue1,dataTable,selectionStr,null,null,null,null,null,
                           false, rtndta, returnToField);
        paint.setVariables(showDetail, doTotalLevel, editErr,
                           errMsg, pattern, keyFieldName, criteriaValue1,
                           criteriaField2, sortedCriteriaField,
                           reportType, max_pageRows, min_pageRows,
                           pageheader_for_eachpage,pagefooter_for_eachpage,tableheader_for_eachpage,
                           tablefooter_for_eachpage,grandtotal_for_eachpage,outfmt,
                           reportbreakby,pagebreakline,fieldName1,pagebreak_fo,blank_fo,
                           html_table_wrap,pdf_table_wrap,max_columns,totalLevels);
        paint.setNewVariables(calc_totalLevels, editCodeFile, selectionStr2, criteriaRelation,
                              criteriaRuntime, null, null, new Integer(doimport), null, null);
        paint.setVariablesForSortCol(advancedSort, sort_col, sort_typ, sort_det);
        paint.setPortal(new Integer(forPortal), act_Str, ctxt_StrS, ctxt_StrP,null);
    }

    /**
     * Keeps a two-row window: records[0] holds the previous record and records[1] the current one.
     * On the first record, row 0 is filled with "0" so the subtotal code has something to compare
     * with. Returns 1 while records remain, and 0 after the last subtotals are written.
     */
    @Override
    public int setNextRecordTo(String[][] records, double[][] tot, int columns) {
       //for dataTable
       processedRecord++;
       // With totalRecords 3, calls 1 and 2 leave inloop true. Call 3 resets processedRecord to 0
       // and sets inloop false.
       if (processedRecord < totalRecords) inloop = true;
       else { processedRecord = 0; inloop = false; }
       String[] temp = getNextRecord(columns);
       boolean first=false, last=false;
       if (temp != null) {
          if (records[1][0] != null) {
            for (int j = 0; j < columns; j++) records[0][j] = records[1][j];
          }
          records[1] = temp;
          if (records[0][0] == null) {
            for (int j = 0; j < columns; j++)
                records[0][j] = "0"; // only for tot calculation
            first = true;
          }
          setSubTotalLevels(records, tot, first, false);
          // When tempCounter is a positive multiple of 1000, a garbage collection is requested. In
          // debug mode, reaching 100000 ends reading early by returning 0.
          if (tempCounter > 0 &&  tempCounter % 1000 == 0 ) {
              Runtime.getRuntime().gc();
              if (debug!=0){
                  System.err.println("read records " + tempCounter);
                  if (tempCounter==100000) return 0;
              }
          }
          return 1;
        } else {
         // do total process when reading is complete and the detail subtotal has to be stored in an extra record
            setSubTotalLevels(records, tot, first, true);
            return 0;
        }
    }

    /**
     * After the superclass cleanup, the connection pool is shut down only for the local-access DB2
     * driver. Other drivers leave it alone.
     */
    @Override
    public void destroy(){
        super.destroy();
        if (driverIndex==Platform.DB2_OS400_LOCAL_ACCESS) MrcConnectionPool.closePool();//shutdown
    }

    //run from the command line
    public static void main(String args[]) {
        // Command-line use: args[0] is the output file name, args[1] the output format, and the
        // following arguments give run-time criterion values.
        R00918s obj = new R00918s();
        obj.generateReport(args, null);
    }

    //run as an import for a calling servlet
    public void getImport(MrcServlet caller,String []args) {
        // The calling servlet supplies the output path through importFilePath, which takes the
        // place of args[0].
        generateReport(args, caller);
    }

    //write the report to a file
    void generateReport(String[] args, MrcServlet caller) {
        // Derives the output path and suffix, refuses to overwrite the report's own skeleton
        // pages, then runs a fresh instance that writes into the file. The library folder and
        // default name come from the trimmed literals.
        String libName = "GARTANIA  ".trim()+"/";
        String fpath = libName+"Report/";
        String fname0 = "R00918     ".trim();
        String fname = fname0;
        String sufix = ".html";
        String skeletonName = libName+fname0+sufix;
        String skeletonName1 = libName+fname0+"s"+sufix;
        String skeletonName2 = libName+fname0+"s.xml";
        String skeletonName3 = libName+fname0+".xml";
        String skeletonName4 = libName+fname0+"s.fo";
        String skeletonName5 = libName+fname0+".fo";
        int outfmt=0;
        // Null arguments become "" so the length and trim checks below cannot fail on them.
        for (int i=0; i<args.length;i++) if (args[i]==null) args[i]="";
        if (caller!=null) fname=caller.importFilePath;
        else if (args.length>0 && args[0].trim().length()>0) fname = args[0];
        if (args.length>1 && args[1].trim().length()>0){ //output format from the second argument
            try{
               outfmt = Integer.parseInt(args[1], 10);
            }catch(NumberFormatException e){}
        }
        // The suffix follows the format code. A name that already contains a dot after its first
        // character gets no suffix.
        if (outfmt==2 || outfmt==3) sufix=".xls";
        if (outfmt==4) sufix=".xml";
        if (outfmt==5 || outfmt==6 || outfmt==9) sufix=".csv";
        if (outfmt==7 || outfmt==8 || outfmt==10) sufix=".txt";
        if (outfmt==11) sufix=".fo";
        if (fname.indexOf(".") > 0) sufix="";
        //check for file name and path
        int pos = fname.lastIndexOf("/");
        // An absolute name keeps its own folder. A relative name with a slash is placed under the
        // library folder. For example, args {"sub/out","5"} gives "GARTANIA/sub/out.csv".
        if (fname.charAt(0) == '/') {
           if (pos > 0) fpath = fname.substring(0, pos+1);
           else fpath = "";
        }
        else {
           if (pos > 0) fpath = libName + fname.substring(0, pos+1);
        }
        if (pos >0 && fname.length()>pos) fname = fname.substring(pos+1);
        if (fname.length()==0) fname = fname0;
        fname = fpath+fname+sufix;
           // FO output always ends in ".fo", even when a different extension was given. The
           // trailing-dot search relies on the name containing a dot.
           if (outfmt==11) fname = fname.substring(0,fname.lastIndexOf("."))+".fo";//fo file
        File f=null;
        if (fpath.length() > 0) f = new File(fpath);
        if (f!=null && !f.exists()){
           f.mkdirs(); //mkdir nested dir
        }
        f = new File(fname);
        if (f.exists()){
        //avoid changing html or xml page
          boolean issamename= false;
          if (outfmt < 2){ //html
              if (fname.equalsIgnoreCase("/mrcjava/"+skeletonName)
                  || fname.equalsIgnoreCase("/mrcjava/"+skeletonName1)
                  || fname.equalsIgnoreCase(skeletonName)
                  || fname.equalsIgnoreCase(skeletonName1)) issamename=true;
          }
          else if (outfmt == 4){ //xml
              if (fname.equalsIgnoreCase("/mrcjava/"+skeletonName2)
                  || fname.equalsIgnoreCase("/mrcjava/"+skeletonName3)
                  || fname.equalsIgnoreCase(skeletonName2)
                  || fname.equalsIgnoreCase(skeletonName3)) issamename=true;
          }
          else if (outfmt==11){ //fo
            if (fname.equalsIgnoreCase("/mrcjava/"+skeletonName4)
                  || fname.equalsIgnoreCase("/mrcjava/"+skeletonName5)
                  || fname.equalsIgnoreCase(skeletonName4)
                  || fname.equalsIgnoreCase(skeletonName5)) issamename=true;
          }
          // Overwriting one of the report's HTML, XML or FO skeleton pages stops the whole JVM
          // with a message instead of writing.
          if (issamename){
              System.err.println(fname+" can not be replaced. \n Choose a different report name Please.");
              System.exit(0);
          }
        }
        PrintWriter out = null;
       try {
            // The report is built by a new instance, not this one, so servlet fields on this
            // object are left untouched.
            out = new PrintWriter(new BufferedWriter(new FileWriter(fname)));
            R00918s report = new R00918s();
            report.createReport(out, args, caller);
            // From the command line only, the finished FO file is closed, converted to PDF bytes
            // and deleted, and the PDF is written under the same name with ".pdf".
            if (outfmt==11 && caller==null){
                out.close();
                MrcDocBuilder builder = new MrcDocBuilder();
                byte []content = builder.foToPDF(new FileInputStream(fname));
                f.delete();
                fname = fname.substring(0,fname.lastIndexOf("."))+".pdf";//pdf file
                if (! report.createFile( content, fname))
                   System.err.println(fname+" can not be created.It may be using.");
            }
        } catch (IOException e) {
            System.err.println(fname+" " + e);
        } finally {
            if (out != null) out.close();
        }
    }

    /**
     * Criterion numbers start at 1 and are shifted by one more, because args[0] and args[1] hold
     * the file name and the format. Criterion 1 therefore reads mainargs[2]. A blank argument
     * keeps the default, and a null default returns "".
     */
    String getRuntimeCriteria(int index, String defaultVal) {
       int plen = mainargs.length;
       String val = defaultVal;
       index += 1;
       if (plen>0 && index < plen && mainargs[index].trim().length()>0)
          val = mainargs[index];
       return val==null? "" :val;
    }

    void createReport(PrintWriter output, String[] args, MrcServlet caller){
        this.caller = caller;
        // A calling servlet's request and response are borrowed so parameter lookups still work
        // during an import.
        if (caller != null) { req = caller.req; res=caller.res; }//for get value
        setUserLib();//get library name if iSeries DB2 database is shared by many libraries
        pw = output;
        mainargs = args;
        // Forces a non-web run 1 and loads settings directly, since no servlet init takes place
        // here.
        webRun=false;
        run=1;
        initiation();
        errCode = 0; errMsg = "";
        gotoQuery = true;
        pageName = skeleton_html;
        rptPage = skeleton_html1;
        xmlPage = skeleton_html2;
        foPage = skeleton_html3;
        boolean inputOK = true;
        sequenceKeys = keyFieldName2;
        for (int i = 0; i < selectionCount; i++) {
            if (criteriaRuntime[i]) criteriaValue1[i] = "";
        }
        processReport = true;
        getUserDefinedVariable(rptPage);
        // The format argument overrides the property page's outfmt. A non-numeric value is
        // ignored.
        if (args.length>1 && args[1].trim().length()>0){
            try{
                outfmt=Integer.parseInt(args[1]);
            }catch(NumberFormatException e){}
        }
        // Set after the property page so its db_login and update_pool lines have no effect on file
        // output.
        db_login = true; update_pool = false;
        try{
         if (connection == null || connection.isClosed())
            connection = getMyConnection(userName);
        }
        catch (SQLException e){
            pw.println(e);
            return;
        }
        action = 0;
        getUserTotalOption(null, 0);
        if (inputOK = validityCheck()) get_check_set();
        // Invalid criteria stop here without writing a report. Otherwise a new painter is prepared
        // and the data is read and written through startProcess.
        if (inputOK) {
            paint = new MrcPaint(this, null);
            initPaintVariables();
            startProcess(caller);
        }
    }

    /**
     * Returns true only when sign-on or sign-off handling redirected the response, and reset then
     * stops. Otherwise the signed-on user becomes userName. With db_login set, that user and the
     * request's password also replace profile_ID and as400_PW. An empty sign-on falls back to
     * profile_ID.
     */
    boolean tryToSignOn_Off()  {
        redirected = false;
        logout = getParamValue(req,"logout",0);//1-logout
        signonInfo = (Object[][])getValueFromSession(session,"signonInfo");
        getAppConfig(library, cfgfile, "applications", className);
        if (logout > 0)
            doSigonoff("params");
        else
            checkSigon();
        if (redirected) return redirected;
        //Prosess the connection
        userName = getSignonID(req);
        if (db_login && userName.length() > 0){
            profile_ID=userName;
            as400_PW=getPassword(req);
        }
        if (userName.length()==0) userName=profile_ID;
        return false;
    }
    /**
     * Skipped for the local DB2 platform. Otherwise the library from getFenneLin sets the session
     * prefix, the default path and the qualifiers of the SQL tables.
     */
    public void setUserLib() {
        if ( isDB2os400() ) return;//avoid conflict
        library = getFenneLin(req);
        prefix = library+className+"_";//use for session
        default_Path = "/mrcjava/"+library+"/"; //for properties page etc
        libName[0]=library;
        //sql in DB2
        int pos = sqlFile.indexOf(".");
        // Only the part after the first dot is kept. For example, "LIBA.TBL" with library "LIBB"
        // becomes "LIBB.TBL", and an unqualified join file "T2" becomes "LIBB.T2".
        if (pos>0)
            sqlFile = getFenneLin(req)+"."+sqlFile.substring(pos+1);
        for (int i=0;i<sqlJoinFile.length;i++){
            pos = sqlJoinFile[i].indexOf(".");
            if (pos>0)
                sqlJoinFile[i] = library+"."+sqlJoinFile[i].substring(pos+1);
            else sqlJoinFile[i] = library+"."+sqlJoinFile[i];
        }
    }
}
