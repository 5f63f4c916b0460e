/*
 * Serves one list and maintenance page over a base table that is left-joined to a second table,
 * using MaintainerServlet as its base. doGet turns request parameters into a Page. It then either
 * reuses a stored grid or wraps the Page in a new PageAttrGrid, and hands it to the inherited
 * maintenance and retrieval steps according to work_with and action_mode. Page.appFields defines
 * 26 columns whose order must match the column positions Mapper reads, and Page.setFiles fixes the
 * tables and the join. Mapper turns each result row into a Field holding raw values, formatResult
 * turns those into display strings, and Field's name-based accessors read and write both.
 */
package RALVOLIO;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Supplies MaintainerServlet's page hooks for this page. The inherited _appName and _library are
 * set in initApplicationAttributes and read by doGet's log lines, and _appName is also read by
 * skeletonMnt.
 */
public class M00002s extends MaintainerServlet
{
    /**
     * Per-instance Log4j logger. doGet writes its start and end lines through it, and fieldValue
     * logs unknown column names through it at info level.
     */
    private Logger log = LogManager.getLogger(M00002s.class);


    /**
     * Entry point for GET requests. Apart from the refresh path and the error return, every path
     * ends with cleanup and the end log line. The same blankRow object is passed to every
     * doMaintainer and doRetrieval call made during one request, so a later call sees any state an
     * earlier one leaves on it.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // With the values set in initApplicationAttributes, this logs "=====> RALVOLIO/M00002
        // starts...".
        log.info("=====> " + _library + "/" + _appName + " starts...");

        // This blank row is the one passed to maintenance and retrieval. setFieldMntBlank below
        // receives a separate new instance.
        M00002s.Field blankRow = new M00002s.Field();

        int refresh = MUtil.getRequestParam(request, "refresh", 0);
        // Only the exact value 1 triggers a redisplay. A missing parameter defaults to 0.
        if (refresh == 1)
        {
            // redisplay the stored result list
            PageAttrGrid refreshedAttr = checkRefreshList(request, response);
            // If no stored list is found, the request falls through and the page is built from
            // scratch as if refresh were not set.
            if (refreshedAttr != null)
            {
                // On this path applyRequestsToAppfields, getRequests and MUtil.getRequests are not
                // called, so the search pairs and field values of the current request are not
                // applied. Retrieval works only from what was stored with the grid, including its
                // saved field data.
                doRetrieval(request, response, refreshedAttr, refreshedAttr.getAppfieldsData(), blankRow);
                // This early return skips cleanup and the end log line, as does the error return
                // below.
                return;
            }
        }

        // The Page constructor runs setFiles, so the base file, the join file and the join
        // condition are in place before appFields builds the field list in the next step.
        Page attr = new Page();

        // Besides returning the field list, this call replaces attr.fieldsMnt with the maintenance
        // list built alongside it, gives every field its search pair, and gives every field the
        // value sent for it in the request.
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

        // getRequests is given attr only after the fields and search pairs are in place, and its
        // String result decides whether the request goes on.
        String msg = getRequests(request, response, attr);
        // A non-null message ends the request here, before cleanup runs.
        if (msg != null)    // error message
            return;

        // The grid is built from attr after getRequests has run, so it starts from the Page as
        // this request filled it.
        PageAttrGrid attrmnt = new PageAttrGrid(attr);

        // setFieldMntBlank runs before initMnt, so the blank row is already on the grid when the
        // grid is initialised.
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);

        // attr.fieldsMnt is only filled by attr.appFields(), which runs inside
        // applyRequestsToAppfields. That call must stay ahead of this line, or a null list is
        // passed here.
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        // appfields and attr.fieldsMnt come from the same appFields call, so entry i of one list
        // and entry i of the other describe the same column.
        attrmnt.setAppfieldsData(appfields);

        // getWork_with is read only after this call, so the dispatch below sees the grid as it
        // stands once the request has been applied to it.
        MUtil.getRequests(request, attrmnt);

        // Only whether action_mode is null matters below. Its text is never compared, so any value
        // that comes back non-null counts as an action.
        String action = MUtil.getRequestParam(request, "action_mode", null);
        // Example: work_with 2 with no action_mode runs retrieval only, and work_with 2 with
        // action_mode present runs maintenance only. work_with 0 runs maintenance in both cases.
        int workWith = attrmnt.getWork_with();

        // Dispatch by work_with and action_mode. With work_with 0, maintenance runs whether or not
        // an action was sent. With 1, maintenance comes before retrieval. With any other value,
        // retrieval runs when no action is sent and maintenance runs when one is.
        if (workWith == 0)
        {
            doMaintainer(request, response, attrmnt, appfields, blankRow);
        }
        else if (action == null && workWith != 1)
        // just retrieval
        {
            doRetrieval(request, response, attrmnt, appfields, blankRow);
        }
        else if (action == null && workWith == 1)
        // maintenance first, retrieval later
        {
            doMaintainer(request, response, attrmnt, appfields, blankRow);
            // Both calls share appfields and blankRow, so any change maintenance makes to those
            // objects is what retrieval then works with.
            doRetrieval(request, response, attrmnt, appfields, blankRow);
        }
        else if (action != null && workWith == 1)
        // maintenance first, retrieval on the stored list afterwards
        {
            // The list saved by an earlier request is reused here. If nothing is stored, neither
            // maintenance nor retrieval runs and the request goes straight to cleanup.
            PageAttrGrid retryAttr = checkRefreshList(request, response);
            if (retryAttr != null)
            {
                // The stored attributes come from an earlier request, so they are re-initialised
                // and this request's parameters are applied again before maintenance.
                initMnt(request, retryAttr);

                MUtil.getRequests(request, retryAttr);

                // Maintenance gets the appfields built from this request, while retrieval gets the
                // field data saved with the stored list.
                doMaintainer(request, response, retryAttr, appfields, blankRow);

                doRetrieval(request, response, retryAttr, retryAttr.getAppfieldsData(), blankRow);
            }
        }
        else    // action != null && workWith != 1
        // just maintenance
        {
            // This branch works on the grid built during this request, while the work_with 1
            // branch with an action works on the stored grid instead.
            doMaintainer(request, response, attrmnt, appfields, blankRow);
        }

        // cleanup runs after every dispatch branch. That includes the work_with 1 case with an
        // action where no stored grid was found and neither maintenance nor retrieval ran.
        cleanup(request, response);

        // With the values from initApplicationAttributes, this logs "  -----> RALVOLIO/M00002
        // ends.".
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Kept as an override point for this page. It adds nothing to the inherited retrieval.
     */
    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
                                List<AppField> appfields, FieldMnt blankRow)
            throws ServletException, IOException
    {
        // doGet reaches this on the refresh path, on the retrieval-only path, and after
        // maintenance in both work_with 1 paths. All arguments are passed on unchanged.
        super.doRetrieval(request, response, attrmnt, appfields, blankRow);
    }

    /**
     * Kept as an override point for this page. It adds nothing to the inherited maintenance.
     */
    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
                                List<AppField> appfields, FieldMnt blankRow)
            throws ServletException, IOException
    {
        // doGet reaches this for work_with 0, for work_with 1 with or without an action, and when
        // an action is sent with any other work_with. All arguments are passed on unchanged.
        super.doMaintainer(request, response, attrmnt, appfields, blankRow);
    }

    /**
     * With _appName set to "M00002" this resolves to "M00002m.html".
     */
    protected String skeletonMnt(PageAttrGrid attr)
    {
        return _appName + "m.html";
    }

    /**
     * Empty hook: row, attrmnt and inp are left as received, so nothing page-specific is done to
     * an edited form row.
     */
    protected void editFormApp(HttpServletRequest request, HttpServletResponse response,
                               FieldMnt row, PageAttrGrid attrmnt, String inp)
    {
    }

    /**
     * Empty hook: nothing is prepared on attrmnt before an action runs.
     */
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
    {
    }

    /**
     * Always returns true.
     */
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
    {
        return true;
    }

    /**
     * Receives the grid after an action and passes it, together with the response, to
     * MUtil.checkFormRedirect.
     */
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
    {
        String url = MUtil.checkFormRedirect(response, attrmnt);
        if (url != null)
            return;
    }


    /**
     * Empty hook: attrmnt and appfields are left exactly as the caller passed them.
     */
    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
    {
    }

    /**
     * Empty hook: the grid and the field list keep the values applyRequestsToAppfields and the
     * request gave them.
     */
    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
    {
    }

    /**
     * Empty hook: sqlstmt is passed in, but nothing is added to it here, so the statement stays as
     * the caller built it.
     */
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt)
    {
    }

    /**
     * Empty hook: appfields keep whatever search values setAdvSearchValues gave them.
     */
    protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields)
    {
    }

    /**
     * _query is built with this page's Mapper, so every result row becomes an M00002s.Field.
     * _appName also selects the skeleton file name.
     */
    public void initApplicationAttributes()
    {
        // skeletonMnt and both log lines in doGet build their text from this value, so changing it
        // changes the skeleton file name as well as the log text.
        _appName = "M00002";
        _appNumber = 2;
        // Written before the slash in doGet's start and end log lines.
        _library = "RALVOLIO";
        // Mapper holds no fields, so the one instance handed to DbQuery carries nothing from one
        // row to the next.
        _query = new DbQuery(new Mapper());

        // Starts empty, and nothing in this class adds to it.
        _objectLocations = new ArrayList<>();
    }

    /**
     * Called by doGet only for a fresh page, after the Page has been constructed and before
     * getRequests. It returns the same list that attr.appFields built, with search attributes and
     * per-field request values applied to it, so the caller and the Page work on the same AppField
     * objects.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, M00002s.Page attr)
    {
        // Each call builds a new list and a new attr.fieldsMnt, so values applied by an earlier
        // call do not carry over to this one.
        List<AppField> appfields = attr.appFields();

        // Runs before the search pairs and values are applied, on the fresh list built by
        // attr.appFields().
        setFieldsAttr(req, attr, appfields);

        // Every rls_/val_ pair defaults to "" when the parameter is absent. These setters must run
        // before setAdvSearchValues, which reads the stored pairs.
        attr.setRls_DISTID(getRequestParam(req, "rls_DISTID", ""));
        // Example: a request with rls_DISTID set and no val_DISTID stores the given relation with
        // an empty value. That pair is what setAdvSearchValues later passes for DISTID.
        attr.setVal_DISTID(getRequestParam(req, "val_DISTID", ""));
        attr.setRls_DISTNAME(getRequestParam(req, "rls_DISTNAME", ""));
        attr.setVal_DISTNAME(getRequestParam(req, "val_DISTNAME", ""));
        attr.setRls_DISTDESC(getRequestParam(req, "rls_DISTDESC", ""));
        attr.setVal_DISTDESC(getRequestParam(req, "val_DISTDESC", ""));
        attr.setRls_APPID(getRequestParam(req, "rls_APPID", ""));
        attr.setVal_APPID(getRequestParam(req, "val_APPID", ""));
        attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY", ""));
        attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY", ""));
        attr.setRls_APPTYPE(getRequestParam(req, "rls_APPTYPE", ""));
        attr.setVal_APPTYPE(getRequestParam(req, "val_APPTYPE", ""));
        attr.setRls_APP(getRequestParam(req, "rls_APP", ""));
        attr.setVal_APP(getRequestParam(req, "val_APP", ""));
        attr.setRls_EXTRAPARMS(getRequestParam(req, "rls_EXTRAPARMS", ""));
        attr.setVal_EXTRAPARMS(getRequestParam(req, "val_EXTRAPARMS", ""));
        attr.setRls_DISTAPP(getRequestParam(req, "rls_DISTAPP", ""));
        attr.setVal_DISTAPP(getRequestParam(req, "val_DISTAPP", ""));
        // Parameter names are "rls_" or "val_" followed by the exact field name. Renaming a column
        // in appFields therefore needs the same change here, in setAdvSearchValues, and in the
        // parameters sent to the page.
        attr.setRls_ADDLEMAIL(getRequestParam(req, "rls_ADDLEMAIL", ""));
        attr.setVal_ADDLEMAIL(getRequestParam(req, "val_ADDLEMAIL", ""));
        attr.setRls_MSGTYPE(getRequestParam(req, "rls_MSGTYPE", ""));
        attr.setVal_MSGTYPE(getRequestParam(req, "val_MSGTYPE", ""));
        attr.setRls_ISATTACHMENT(getRequestParam(req, "rls_ISATTACHMENT", ""));
        attr.setVal_ISATTACHMENT(getRequestParam(req, "val_ISATTACHMENT", ""));
        attr.setRls_SEQNO(getRequestParam(req, "rls_SEQNO", ""));
        attr.setVal_SEQNO(getRequestParam(req, "val_SEQNO", ""));
        attr.setRls_EVENTID(getRequestParam(req, "rls_EVENTID", ""));
        attr.setVal_EVENTID(getRequestParam(req, "val_EVENTID", ""));
        attr.setRls_PEREMAIL(getRequestParam(req, "rls_PEREMAIL", ""));
        attr.setVal_PEREMAIL(getRequestParam(req, "val_PEREMAIL", ""));
        attr.setRls_FILENAME(getRequestParam(req, "rls_FILENAME", ""));
        attr.setVal_FILENAME(getRequestParam(req, "val_FILENAME", ""));
        attr.setRls_SENDER(getRequestParam(req, "rls_SENDER", ""));
        attr.setVal_SENDER(getRequestParam(req, "val_SENDER", ""));
        attr.setRls_DISTGROUP(getRequestParam(req, "rls_DISTGROUP", ""));
        attr.setVal_DISTGROUP(getRequestParam(req, "val_DISTGROUP", ""));
        // No check is made here on either the relation or the value; both are stored exactly as
        // getRequestParam returns them.
        attr.setRls_SUBJECT(getRequestParam(req, "rls_SUBJECT", ""));
        attr.setVal_SUBJECT(getRequestParam(req, "val_SUBJECT", ""));
        attr.setRls_DISTAPPPARM(getRequestParam(req, "rls_DISTAPPPARM", ""));
        attr.setVal_DISTAPPPARM(getRequestParam(req, "val_DISTAPPPARM", ""));
        attr.setRls_OUTFMT(getRequestParam(req, "rls_OUTFMT", ""));
        attr.setVal_OUTFMT(getRequestParam(req, "val_OUTFMT", ""));
        attr.setRls_MESSAGE(getRequestParam(req, "rls_MESSAGE", ""));
        attr.setVal_MESSAGE(getRequestParam(req, "val_MESSAGE", ""));
        attr.setRls_MAPEVTKEYS(getRequestParam(req, "rls_MAPEVTKEYS", ""));
        attr.setVal_MAPEVTKEYS(getRequestParam(req, "val_MAPEVTKEYS", ""));
        attr.setRls_MSGSRC(getRequestParam(req, "rls_MSGSRC", ""));
        attr.setVal_MSGSRC(getRequestParam(req, "val_MSGSRC", ""));
        attr.setRls_QUEUE(getRequestParam(req, "rls_QUEUE", ""));
        attr.setVal_QUEUE(getRequestParam(req, "val_QUEUE", ""));
        attr.setRls_MSGDESC(getRequestParam(req, "rls_MSGDESC", ""));
        // MSGDESC is the last of the 26 pairs, read in the same order as the fields are built in
        // appFields.
        attr.setVal_MSGDESC(getRequestParam(req, "val_MSGDESC", ""));

        // Copies the rls/val pairs just read into the matching AppField search attributes. Field
        // names here must match the names used in appFields().
        attr.setAdvSearchValues(appfields);

        // Raw Iterator with a cast. Every element is an AppField from appFields, including any
        // that addLogicals appended after the 26 columns.
        Iterator iter = appfields.iterator();
        while (iter.hasNext())
        {
            AppField fld = (AppField) iter.next();

            // A field whose name is not in the request gets null, not "".
            fld.value = getRequestParam(req, fld.name, null);
        }

        // doGet stores this list on the grid as its field data and passes it to maintenance and
        // retrieval.
        return appfields;
    }

    /**
     * Receives the result rows and the field list. The loop visits each row once in list order,
     * and an empty list skips the loop body.
     */
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields)
    {
        CalcUtil calcUtil = new CalcUtil();

        String workFld = "";

        Iterator iter = rows.iterator();
        while(iter.hasNext())
        {
            // Each row is cast to M00002s.Field, so a row of another type throws a
            // ClassCastException here.
            M00002s.Field field = (M00002s.Field) iter.next();
        }
    }

    /**
     * Hands the field list and the SQL statement for this request to CalcSystemValue.
     */
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt)
    {
        CalcUtil calcUtil = new CalcUtil();

        String val = "";

        // The request and the local values above do not feed into this call. Only appfields and
        // sqlstmt are passed on.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    // format the raw column values into their display strings
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
    {
        // One NumberFormat instance serves every row and column in this call. Each format call
        // gets the raw value, the column name and the whole field list.
        FormatNumber fmt = new NumberFormat();

        Iterator iter = rows.iterator();
        while(iter.hasNext())
        {
            // Every row is cast to M00002s.Field. A row of another FieldMnt type throws a
            // ClassCastException.
            M00002s.Field row = (M00002s.Field) iter.next();

            // Each setter overwrites the display string with the formatted raw value, so any text
            // set earlier by setValue for that column is replaced.
            row.setDISTID(fmt.format(row.getDISTID_o(), "DISTID", appfields));
            row.setDISTNAME(fmt.format(row.getDISTNAME_o(), "DISTNAME", appfields));
            row.setDISTDESC(fmt.format(row.getDISTDESC_o(), "DISTDESC", appfields));
            // APPID, like DISTID, passes a BigDecimal raw value, while DISTNAME and DISTDESC pass
            // Strings that Mapper may have left null.
            row.setAPPID(fmt.format(row.getAPPID_o(), "APPID", appfields));
            row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields));
            row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields));
            row.setAPP(fmt.format(row.getAPP_o(), "APP", appfields));
            row.setEXTRAPARMS(fmt.format(row.getEXTRAPARMS_o(), "EXTRAPARMS", appfields));
            row.setDISTAPP(fmt.format(row.getDISTAPP_o(), "DISTAPP", appfields));
            row.setADDLEMAIL(fmt.format(row.getADDLEMAIL_o(), "ADDLEMAIL", appfields));
            row.setMSGTYPE(fmt.format(row.getMSGTYPE_o(), "MSGTYPE", appfields));
            row.setISATTACHMENT(fmt.format(row.getISATTACHMENT_o(), "ISATTACHMENT", appfields));
            row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
            row.setEVENTID(fmt.format(row.getEVENTID_o(), "EVENTID", appfields));
            row.setPEREMAIL(fmt.format(row.getPEREMAIL_o(), "PEREMAIL", appfields));
            row.setFILENAME(fmt.format(row.getFILENAME_o(), "FILENAME", appfields));
            row.setSENDER(fmt.format(row.getSENDER_o(), "SENDER", appfields));
            row.setDISTGROUP(fmt.format(row.getDISTGROUP_o(), "DISTGROUP", appfields));
            row.setSUBJECT(fmt.format(row.getSUBJECT_o(), "SUBJECT", appfields));
            row.setDISTAPPPARM(fmt.format(row.getDISTAPPPARM_o(), "DISTAPPPARM", appfields));
            row.setOUTFMT(fmt.format(row.getOUTFMT_o(), "OUTFMT", appfields));
            row.setMESSAGE(fmt.format(row.getMESSAGE_o(), "MESSAGE", appfields));
            row.setMAPEVTKEYS(fmt.format(row.getMAPEVTKEYS_o(), "MAPEVTKEYS", appfields));
            row.setMSGSRC(fmt.format(row.getMSGSRC_o(), "MSGSRC", appfields));
            row.setQUEUE(fmt.format(row.getQUEUE_o(), "QUEUE", appfields));
            // A column added to Field needs its own line here, or its display string keeps its
            // starting "" after formatting.
            row.setMSGDESC(fmt.format(row.getMSGDESC_o(), "MSGDESC", appfields));
        }
    }

    // display value of a field in a row, looked up by name
    String fieldValue(String name, M00002s.Field row)
    {
        if (name.equals("DISTID"))
        {
            return row.getDISTID();
        }
        if (name.equals("DISTNAME"))
        {
            return row.getDISTNAME();
        }
        if (name.equals("DISTDESC"))
        {
            return row.getDISTDESC();
        }
        if (name.equals("APPID"))
        {
            return row.getAPPID();
        }
        if (name.equals("DICTIONARY"))
        {
            return row.getDICTIONARY();
        }
        if (name.equals("APPTYPE"))
        {
            return row.getAPPTYPE();
        }
        // "APP" is compared exactly, so "APPID" and "APPTYPE" match only their own branches and
        // never this one.
        if (name.equals("APP"))
        {
            return row.getAPP();
        }
        if (name.equals("EXTRAPARMS"))
        {
            return row.getEXTRAPARMS();
        }
        if (name.equals("DISTAPP"))
        {
            return row.getDISTAPP();
        }
        if (name.equals("ADDLEMAIL"))
        {
            return row.getADDLEMAIL();
        }
        if (name.equals("MSGTYPE"))
        {
            return row.getMSGTYPE();
        }
        if (name.equals("ISATTACHMENT"))
        {
            return row.getISATTACHMENT();
        }
        if (name.equals("SEQNO"))
        {
            return row.getSEQNO();
        }
        if (name.equals("EVENTID"))
        {
            return row.getEVENTID();
        }
        if (name.equals("PEREMAIL"))
        {
            return row.getPEREMAIL();
        }
        if (name.equals("FILENAME"))
        {
            return row.getFILENAME();
        }
        if (name.equals("SENDER"))
        {
            return row.getSENDER();
        }
        if (name.equals("DISTGROUP"))
        {
            return row.getDISTGROUP();
        }
        if (name.equals("SUBJECT"))
        {
            return row.getSUBJECT();
        }
        if (name.equals("DISTAPPPARM"))
        {
            return row.getDISTAPPPARM();
        }
        if (name.equals("OUTFMT"))
        {
            return row.getOUTFMT();
        }
        if (name.equals("MESSAGE"))
        {
            return row.getMESSAGE();
        }
        if (name.equals("MAPEVTKEYS"))
        {
            return row.getMAPEVTKEYS();
        }
        if (name.equals("MSGSRC"))
        {
            return row.getMSGSRC();
        }
        if (name.equals("QUEUE"))
        {
            return row.getQUEUE();
        }
        if (name.equals("MSGDESC"))
        {
            return row.getMSGDESC();
        }

        // Unknown names are logged and give "", so a caller gets an empty string rather than an
        // exception.
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Holds no state. An instance is handed to DbQuery in initApplicationAttributes, and mapRow
     * builds one Field from the current row of the ResultSet.
     */
    static class Mapper extends ResultMapper
    {
        /**
         * Columns are read by position, not by name. Column n must be the n-th field built in
         * Page.appFields(), and its type must match the raw field it lands in: BigDecimal for the
         * ten numeric columns and String for the rest.
         */
        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException
        {
            // rowNum is not used; columns are picked only by fixed position.
            M00002s.Field row = new M00002s.Field();
            // Numeric columns go through checkNull, so a SQL NULL becomes zero and the BigDecimal
            // raw fields are never null after mapping. String columns are stored as JDBC returns
            // them, so a SQL NULL stays null there.
            row.setDISTID_o(checkNull(rs.getBigDecimal(1)));
            // Example: a SQL NULL in column 2 leaves DISTNAME_o null, and fldValue0("DISTNAME")
            // then returns the text "null".
            row.setDISTNAME_o(rs.getString(2));
            row.setDISTDESC_o(rs.getString(3));
            row.setAPPID_o(checkNull(rs.getBigDecimal(4)));
            row.setDICTIONARY_o(rs.getString(5));
            row.setAPPTYPE_o(rs.getString(6));
            row.setAPP_o(rs.getString(7));
            row.setEXTRAPARMS_o(rs.getString(8));
            row.setDISTAPP_o(rs.getString(9));
            row.setADDLEMAIL_o(rs.getString(10));
            // Columns 11 to 15 are a run of five numeric fields, MSGTYPE through PEREMAIL, in the
            // same order as in appFields.
            row.setMSGTYPE_o(checkNull(rs.getBigDecimal(11)));
            row.setISATTACHMENT_o(checkNull(rs.getBigDecimal(12)));
            row.setSEQNO_o(checkNull(rs.getBigDecimal(13)));
            row.setEVENTID_o(checkNull(rs.getBigDecimal(14)));
            row.setPEREMAIL_o(checkNull(rs.getBigDecimal(15)));
            row.setFILENAME_o(rs.getString(16));
            row.setSENDER_o(rs.getString(17));
            row.setDISTGROUP_o(rs.getString(18));
            row.setSUBJECT_o(rs.getString(19));
            row.setDISTAPPPARM_o(rs.getString(20));
            // OUTFMT is numeric even though it sits between text columns 20 and 22. It is read at
            // 21 because it is the 21st field built in appFields.
            row.setOUTFMT_o(checkNull(rs.getBigDecimal(21)));
            row.setMESSAGE_o(rs.getString(22));
            row.setMAPEVTKEYS_o(checkNull(rs.getBigDecimal(23)));
            row.setMSGSRC_o(checkNull(rs.getBigDecimal(24)));
            row.setQUEUE_o(rs.getString(25));
            // Column 26 is the last one read. A result set with fewer columns makes this JDBC read
            // throw SQLException.
            row.setMSGDESC_o(rs.getString(26));

            return row;
        }

        /**
         * Maps a SQL NULL to zero with scale 0, which fldValue0 renders as "0". A non-null value
         * is returned unchanged with its own scale, so 12.50 renders as "12.50".
         */
        BigDecimal checkNull(BigDecimal bd)
        {
            return bd == null ? new BigDecimal(0) : bd;
        }
    }


    /**
     * Each column has three members: the display string, a per-field message, and the raw value
     * with an _o suffix. The raw value is a BigDecimal for DISTID, APPID, MSGTYPE, ISATTACHMENT,
     * SEQNO, EVENTID, PEREMAIL, OUTFMT, MAPEVTKEYS and MSGSRC, and a String for the others. All
     * members start as "" or zero.
     */
    public static class Field extends FieldMnt implements Cloneable
    {
        /**
         * Display string for DISTID, written by formatResult and setValue and read by fldValue and
         * fieldValue. The message and raw value for the same column follow, and this three-member
         * pattern repeats for every column below.
         */
        private String DISTID = "";
        /**
         * Per-field message slot, written by setMsg or setMsgDISTID and read by getMsgDISTID. It
         * starts empty.
         */
        private String msgDISTID = "";
        /**
         * Raw numeric value. new BigDecimal(0) has scale 0, so fldValue0("DISTID") on an untouched
         * Field gives "0".
         */
        private BigDecimal DISTID_o = new BigDecimal(0);
        private String DISTNAME = "";
        private String msgDISTNAME = "";
        /**
         * Raw text value. It starts as "", but Mapper may replace it with null for a SQL NULL.
         */
        private String DISTNAME_o = "";
        private String DISTDESC = "";
        private String msgDISTDESC = "";
        private String DISTDESC_o = "";
        private String APPID = "";
        private String msgAPPID = "";
        private BigDecimal APPID_o = new BigDecimal(0);
        private String DICTIONARY = "";
        private String msgDICTIONARY = "";
        private String DICTIONARY_o = "";
        private String APPTYPE = "";
        private String msgAPPTYPE = "";
        private String APPTYPE_o = "";
        private String APP = "";
        private String msgAPP = "";
        private String APP_o = "";
        private String EXTRAPARMS = "";
        private String msgEXTRAPARMS = "";
        private String EXTRAPARMS_o = "";
        private String DISTAPP = "";
        private String msgDISTAPP = "";
        private String DISTAPP_o = "";
        private String ADDLEMAIL = "";
        private String msgADDLEMAIL = "";
        private String ADDLEMAIL_o = "";
        private String MSGTYPE = "";
        private String msgMSGTYPE = "";
        /**
         * MSGTYPE_o begins the run of five numeric raw values that ends with PEREMAIL_o.
         */
        private BigDecimal MSGTYPE_o = new BigDecimal(0);
        private String ISATTACHMENT = "";
        private String msgISATTACHMENT = "";
        private BigDecimal ISATTACHMENT_o = new BigDecimal(0);
        private String SEQNO = "";
        private String msgSEQNO = "";
        private BigDecimal SEQNO_o = new BigDecimal(0);
        private String EVENTID = "";
        private String msgEVENTID = "";
        private BigDecimal EVENTID_o = new BigDecimal(0);
        private String PEREMAIL = "";
        private String msgPEREMAIL = "";
        private BigDecimal PEREMAIL_o = new BigDecimal(0);
        private String FILENAME = "";
        private String msgFILENAME = "";
        private String FILENAME_o = "";
        private String SENDER = "";
        private String msgSENDER = "";
        private String SENDER_o = "";
        private String DISTGROUP = "";
        private String msgDISTGROUP = "";
        private String DISTGROUP_o = "";
        private String SUBJECT = "";
        private String msgSUBJECT = "";
        private String SUBJECT_o = "";
        private String DISTAPPPARM = "";
        private String msgDISTAPPPARM = "";
        private String DISTAPPPARM_o = "";
        private String OUTFMT = "";
        private String msgOUTFMT = "";
        /**
         * OUTFMT_o is numeric although the raw values on either side of it are text.
         */
        private BigDecimal OUTFMT_o = new BigDecimal(0);
        private String MESSAGE = "";
        private String msgMESSAGE = "";
        private String MESSAGE_o = "";
        private String MAPEVTKEYS = "";
        private String msgMAPEVTKEYS = "";
        private BigDecimal MAPEVTKEYS_o = new BigDecimal(0);
        private String MSGSRC = "";
        private String msgMSGSRC = "";
        private BigDecimal MSGSRC_o = new BigDecimal(0);
        private String QUEUE = "";
        private String msgQUEUE = "";
        private String QUEUE_o = "";
        private String MSGDESC = "";
        private String msgMSGDESC = "";
        /**
         * Last raw value. MSGDESC is the 26th column, matching Mapper's column 26.
         */
        private String MSGDESC_o = "";


        /**
         * Returns the formatted text, which stays "" until formatResult or setValue writes it.
         */
        public String getDISTID()
        {
            return this.DISTID;
        }

        public void setDISTID(String value)
        {
            this.DISTID = value;
        }

        public String getMsgDISTID()
        {
            return this.msgDISTID;
        }

        public void setMsgDISTID(String msg)
        {
            this.msgDISTID = msg;
        }

        /**
         * Returns the raw BigDecimal that formatResult passes to fmt.format to build the DISTID
         * display string.
         */
        public BigDecimal getDISTID_o()
        {
            return this.DISTID_o;
        }

        /**
         * No null check is made here. Mapper routes its value through checkNull first.
         */
        public void setDISTID_o(BigDecimal value)
        {
            this.DISTID_o = value;
        }

        public String getDISTNAME()
        {
            return this.DISTNAME;
        }

        public void setDISTNAME(String value)
        {
            this.DISTNAME = value;
        }

        public String getMsgDISTNAME()
        {
            return this.msgDISTNAME;
        }

        public void setMsgDISTNAME(String msg)
        {
            this.msgDISTNAME = msg;
        }

        public String getDISTNAME_o()
        {
            return this.DISTNAME_o;
        }

        /**
         * Stores null as given, and fldValue0 then renders it as "null".
         */
        public void setDISTNAME_o(String value)
        {
            this.DISTNAME_o = value;
        }

        public String getDISTDESC()
        {
            return this.DISTDESC;
        }

        public void setDISTDESC(String value)
        {
            this.DISTDESC = value;
        }

        public String getMsgDISTDESC()
        {
            return this.msgDISTDESC;
        }

        public void setMsgDISTDESC(String msg)
        {
            this.msgDISTDESC = msg;
        }

        public String getDISTDESC_o()
        {
            return this.DISTDESC_o;
        }

        public void setDISTDESC_o(String value)
        {
            this.DISTDESC_o = value;
        }

        public String getAPPID()
        {
            return this.APPID;
        }

        public void setAPPID(String value)
        {
            this.APPID = value;
        }

        public String getMsgAPPID()
        {
            return this.msgAPPID;
        }

        public void setMsgAPPID(String msg)
        {
            this.msgAPPID = msg;
        }

        public BigDecimal getAPPID_o()
        {
            return this.APPID_o;
        }

        /**
         * Like every numeric raw setter, this replaces the whole BigDecimal reference rather than
         * changing a value in place.
         */
        public void setAPPID_o(BigDecimal value)
        {
            this.APPID_o = value;
        }

        public String getDICTIONARY()
        {
            return this.DICTIONARY;
        }

        public void setDICTIONARY(String value)
        {
            this.DICTIONARY = value;
        }

        public String getMsgDICTIONARY()
        {
            return this.msgDICTIONARY;
        }

        public void setMsgDICTIONARY(String msg)
        {
            this.msgDICTIONARY = msg;
        }

        public String getDICTIONARY_o()
        {
            return this.DICTIONARY_o;
        }

        public void setDICTIONARY_o(String value)
        {
            this.DICTIONARY_o = value;
        }

        public String getAPPTYPE()
        {
            return this.APPTYPE;
        }

        public void setAPPTYPE(String value)
        {
            this.APPTYPE = value;
        }

        public String getMsgAPPTYPE()
        {
            return this.msgAPPTYPE;
        }

        public void setMsgAPPTYPE(String msg)
        {
            this.msgAPPTYPE = msg;
        }

        public String getAPPTYPE_o()
        {
            return this.APPTYPE_o;
        }

        public void setAPPTYPE_o(String value)
        {
            this.APPTYPE_o = value;
        }

        public String getAPP()
        {
            return this.APP;
        }

        public void setAPP(String value)
        {
            this.APP = value;
        }

        public String getMsgAPP()
        {
            return this.msgAPP;
        }

        public void setMsgAPP(String msg)
        {
            this.msgAPP = msg;
        }

        public String getAPP_o()
        {
            return this.APP_o;
        }

        public void setAPP_o(String value)
        {
            this.APP_o = value;
        }

        public String getEXTRAPARMS()
        {
            return this.EXTRAPARMS;
        }

        public void setEXTRAPARMS(String value)
        {
            this.EXTRAPARMS = value;
        }

        public String getMsgEXTRAPARMS()
        {
            return this.msgEXTRAPARMS;
        }

        public void setMsgEXTRAPARMS(String msg)
        {
            this.msgEXTRAPARMS = msg;
        }

        public String getEXTRAPARMS_o()
        {
            return this.EXTRAPARMS_o;
        }

        public void setEXTRAPARMS_o(String value)
        {
            this.EXTRAPARMS_o = value;
        }

        public String getDISTAPP()
        {
            return this.DISTAPP;
        }

        public void setDISTAPP(String value)
        {
            this.DISTAPP = value;
        }

        public String getMsgDISTAPP()
        {
            return this.msgDISTAPP;
        }

        public void setMsgDISTAPP(String msg)
        {
            this.msgDISTAPP = msg;
        }

        public String getDISTAPP_o()
        {
            return this.DISTAPP_o;
        }

        public void setDISTAPP_o(String value)
        {
            this.DISTAPP_o = value;
        }

        public String getADDLEMAIL()
        {
            return this.ADDLEMAIL;
        }

        public void setADDLEMAIL(String value)
        {
            this.ADDLEMAIL = value;
        }

        public String getMsgADDLEMAIL()
        {
            return this.msgADDLEMAIL;
        }

        public void setMsgADDLEMAIL(String msg)
        {
            this.msgADDLEMAIL = msg;
        }

        public String getADDLEMAIL_o()
        {
            return this.ADDLEMAIL_o;
        }

        public void setADDLEMAIL_o(String value)
        {
            this.ADDLEMAIL_o = value;
        }

        public String getMSGTYPE()
        {
            return this.MSGTYPE;
        }

        public void setMSGTYPE(String value)
        {
            this.MSGTYPE = value;
        }

        public String getMsgMSGTYPE()
        {
            return this.msgMSGTYPE;
        }

        public void setMsgMSGTYPE(String msg)
        {
            this.msgMSGTYPE = msg;
        }

        public BigDecimal getMSGTYPE_o()
        {
            return this.MSGTYPE_o;
        }

        public void setMSGTYPE_o(BigDecimal value)
        {
            this.MSGTYPE_o = value;
        }

        public String getISATTACHMENT()
        {
            return this.ISATTACHMENT;
        }

        public void setISATTACHMENT(String value)
        {
            this.ISATTACHMENT = value;
        }

        public String getMsgISATTACHMENT()
        {
            return this.msgISATTACHMENT;
        }

        public void setMsgISATTACHMENT(String msg)
        {
            this.msgISATTACHMENT = msg;
        }

        public BigDecimal getISATTACHMENT_o()
        {
            return this.ISATTACHMENT_o;
        }

        public void setISATTACHMENT_o(BigDecimal value)
        {
            this.ISATTACHMENT_o = value;
        }

        /**
         * SEQNO's display string comes from SEQNO_o with the mask "###0" set in appFields, as
         * passed through the field list to fmt.format.
         */
        public String getSEQNO()
        {
            return this.SEQNO;
        }

        public void setSEQNO(String value)
        {
            this.SEQNO = value;
        }

        public String getMsgSEQNO()
        {
            return this.msgSEQNO;
        }

        /**
         * Stores the message as given; setMsg("SEQNO", ...) writes the same member.
         */
        public void setMsgSEQNO(String msg)
        {
            this.msgSEQNO = msg;
        }

        public BigDecimal getSEQNO_o()
        {
            return this.SEQNO_o;
        }

        public void setSEQNO_o(BigDecimal value)
        {
            this.SEQNO_o = value;
        }

        public String getEVENTID()
        {
            return this.EVENTID;
        }

        public void setEVENTID(String value)
        {
            this.EVENTID = value;
        }

        public String getMsgEVENTID()
        {
            return this.msgEVENTID;
        }

        public void setMsgEVENTID(String msg)
        {
            this.msgEVENTID = msg;
        }

        public BigDecimal getEVENTID_o()
        {
            return this.EVENTID_o;
        }

        public void setEVENTID_o(BigDecimal value)
        {
            this.EVENTID_o = value;
        }

        public String getPEREMAIL()
        {
            return this.PEREMAIL;
        }

        public void setPEREMAIL(String value)
        {
            this.PEREMAIL = value;
        }

        public String getMsgPEREMAIL()
        {
            return this.msgPEREMAIL;
        }

        public void setMsgPEREMAIL(String msg)
        {
            this.msgPEREMAIL = msg;
        }

        public BigDecimal getPEREMAIL_o()
        {
            return this.PEREMAIL_o;
        }

        public void setPEREMAIL_o(BigDecimal value)
        {
            this.PEREMAIL_o = value;
        }

        public String getFILENAME()
        {
            return this.FILENAME;
        }

        public void setFILENAME(String value)
        {
            this.FILENAME = value;
        }

        public String getMsgFILENAME()
        {
            return this.msgFILENAME;
        }

        public void setMsgFILENAME(String msg)
        {
            this.msgFILENAME = msg;
        }

        public String getFILENAME_o()
        {
            return this.FILENAME_o;
        }

        public void setFILENAME_o(String value)
        {
            this.FILENAME_o = value;
        }

        public String getSENDER()
        {
            return this.SENDER;
        }

        public void setSENDER(String value)
        {
            this.SENDER = value;
        }

        public String getMsgSENDER()
        {
            return this.msgSENDER;
        }

        public void setMsgSENDER(String msg)
        {
            this.msgSENDER = msg;
        }

        public String getSENDER_o()
        {
            return this.SENDER_o;
        }

        public void setSENDER_o(String value)
        {
            this.SENDER_o = value;
        }

        public String getDISTGROUP()
        {
            return this.DISTGROUP;
        }

        public void setDISTGROUP(String value)
        {
            this.DISTGROUP = value;
        }

        public String getMsgDISTGROUP()
        {
            return this.msgDISTGROUP;
        }

        public void setMsgDISTGROUP(String msg)
        {
            this.msgDISTGROUP = msg;
        }

        public String getDISTGROUP_o()
        {
            return this.DISTGROUP_o;
        }

        public void setDISTGROUP_o(String value)
        {
            this.DISTGROUP_o = value;
        }

        public String getSUBJECT()
        {
            return this.SUBJECT;
        }

        public void setSUBJECT(String value)
        {
            this.SUBJECT = value;
        }

        public String getMsgSUBJECT()
        {
            return this.msgSUBJECT;
        }

        public void setMsgSUBJECT(String msg)
        {
            this.msgSUBJECT = msg;
        }

        public String getSUBJECT_o()
        {
            return this.SUBJECT_o;
        }

        public void setSUBJECT_o(String value)
        {
            this.SUBJECT_o = value;
        }

        public String getDISTAPPPARM()
        {
            return this.DISTAPPPARM;
        }

        public void setDISTAPPPARM(String value)
        {
            this.DISTAPPPARM = value;
        }

        public String getMsgDISTAPPPARM()
        {
            return this.msgDISTAPPPARM;
        }

        public void setMsgDISTAPPPARM(String msg)
        {
            this.msgDISTAPPPARM = msg;
        }

        public String getDISTAPPPARM_o()
        {
            return this.DISTAPPPARM_o;
        }

        public void setDISTAPPPARM_o(String value)
        {
            this.DISTAPPPARM_o = value;
        }

        public String getOUTFMT()
        {
            return this.OUTFMT;
        }

        public void setOUTFMT(String value)
        {
            this.OUTFMT = value;
        }

        public String getMsgOUTFMT()
        {
            return this.msgOUTFMT;
        }

        public void setMsgOUTFMT(String msg)
        {
            this.msgOUTFMT = msg;
        }

        public BigDecimal getOUTFMT_o()
        {
            return this.OUTFMT_o;
        }

        public void setOUTFMT_o(BigDecimal value)
        {
            this.OUTFMT_o = value;
        }

        public String getMESSAGE()
        {
            return this.MESSAGE;
        }

        public void setMESSAGE(String value)
        {
            this.MESSAGE = value;
        }

        public String getMsgMESSAGE()
        {
            return this.msgMESSAGE;
        }

        public void setMsgMESSAGE(String msg)
        {
            this.msgMESSAGE = msg;
        }

        public String getMESSAGE_o()
        {
            return this.MESSAGE_o;
        }

        public void setMESSAGE_o(String value)
        {
            this.MESSAGE_o = value;
        }

        public String getMAPEVTKEYS()
        {
            return this.MAPEVTKEYS;
        }

        public void setMAPEVTKEYS(String value)
        {
            this.MAPEVTKEYS = value;
        }

        public String getMsgMAPEVTKEYS()
        {
            return this.msgMAPEVTKEYS;
        }

        public void setMsgMAPEVTKEYS(String msg)
        {
            this.msgMAPEVTKEYS = msg;
        }

        public BigDecimal getMAPEVTKEYS_o()
        {
            return this.MAPEVTKEYS_o;
        }

        /**
         * setValue_o writes MAPEVTKEYS_o directly rather than through this setter, so a check
         * added here would not cover that path.
         */
        public void setMAPEVTKEYS_o(BigDecimal value)
        {
            this.MAPEVTKEYS_o = value;
        }

        public String getMSGSRC()
        {
            return this.MSGSRC;
        }

        public void setMSGSRC(String value)
        {
            this.MSGSRC = value;
        }

        public String getMsgMSGSRC()
        {
            return this.msgMSGSRC;
        }

        public void setMsgMSGSRC(String msg)
        {
            this.msgMSGSRC = msg;
        }

        public BigDecimal getMSGSRC_o()
        {
            return this.MSGSRC_o;
        }

        public void setMSGSRC_o(BigDecimal value)
        {
            this.MSGSRC_o = value;
        }

        public String getQUEUE()
        {
            return this.QUEUE;
        }

        public void setQUEUE(String value)
        {
            this.QUEUE = value;
        }

        public String getMsgQUEUE()
        {
            return this.msgQUEUE;
        }

        public void setMsgQUEUE(String msg)
        {
            this.msgQUEUE = msg;
        }

        public String getQUEUE_o()
        {
            return this.QUEUE_o;
        }

        public void setQUEUE_o(String value)
        {
            this.QUEUE_o = value;
        }

        /**
         * MSGDESC is the last display member and the last name checked by every name-based method
         * of this class.
         */
        public String getMSGDESC()
        {
            return this.MSGDESC;
        }

        public void setMSGDESC(String value)
        {
            this.MSGDESC = value;
        }

        public String getMsgMSGDESC()
        {
            return this.msgMSGDESC;
        }

        public void setMsgMSGDESC(String msg)
        {
            this.msgMSGDESC = msg;
        }

        public String getMSGDESC_o()
        {
            return this.MSGDESC_o;
        }

        public void setMSGDESC_o(String value)
        {
            this.MSGDESC_o = value;
        }

        /**
         * Every name is compared in turn with no else, and an unknown name changes nothing. A null
         * name throws.
         */
        @Override
        public void setValue(String name, String value)
        {
            // Each matched branch writes only the display string and leaves the raw value of the
            // same column untouched, so setValue("SEQNO", "5") leaves SEQNO_o as it was. Members
            // are written directly, not through the setters.
            if (name.equals("DISTID"))
            {
                this.DISTID = value;
            }
            if (name.equals("DISTNAME"))
            {
                this.DISTNAME = value;
            }
            if (name.equals("DISTDESC"))
            {
                this.DISTDESC = value;
            }
            if (name.equals("APPID"))
            {
                this.APPID = value;
            }
            if (name.equals("DICTIONARY"))
            {
                this.DICTIONARY = value;
            }
            if (name.equals("APPTYPE"))
            {
                this.APPTYPE = value;
            }
            // "APP" is compared exactly, so "APPID" and "APPTYPE" never reach this branch.
            if (name.equals("APP"))
            {
                this.APP = value;
            }
            if (name.equals("EXTRAPARMS"))
            {
                this.EXTRAPARMS = value;
            }
            if (name.equals("DISTAPP"))
            {
                this.DISTAPP = value;
            }
            if (name.equals("ADDLEMAIL"))
            {
                this.ADDLEMAIL = value;
            }
            if (name.equals("MSGTYPE"))
            {
                this.MSGTYPE = value;
            }
            if (name.equals("ISATTACHMENT"))
            {
                this.ISATTACHMENT = value;
            }
            if (name.equals("SEQNO"))
            {
                this.SEQNO = value;
            }
            if (name.equals("EVENTID"))
            {
                this.EVENTID = value;
            }
            if (name.equals("PEREMAIL"))
            {
                this.PEREMAIL = value;
            }
            if (name.equals("FILENAME"))
            {
                this.FILENAME = value;
            }
            if (name.equals("SENDER"))
            {
                this.SENDER = value;
            }
            if (name.equals("DISTGROUP"))
            {
                this.DISTGROUP = value;
            }
            if (name.equals("SUBJECT"))
            {
                this.SUBJECT = value;
            }
            if (name.equals("DISTAPPPARM"))
            {
                this.DISTAPPPARM = value;
            }
            if (name.equals("OUTFMT"))
            {
                this.OUTFMT = value;
            }
            if (name.equals("MESSAGE"))
            {
                this.MESSAGE = value;
            }
            if (name.equals("MAPEVTKEYS"))
            {
                this.MAPEVTKEYS = value;
            }
            if (name.equals("MSGSRC"))
            {
                this.MSGSRC = value;
            }
            if (name.equals("QUEUE"))
            {
                this.QUEUE = value;
            }
            if (name.equals("MSGDESC"))
            {
                this.MSGDESC = value;
            }
        }

        /**
         * The ten numeric columns are converted with MUtil.stringToNumber, and the others are
         * stored as given. An unknown name changes nothing.
         */
        @Override
        public void setValue_o(String name, String value)
        {
            // Example: setValue_o("SEQNO", "12") stores MUtil.stringToNumber("12") in SEQNO_o. The
            // SEQNO display string stays as it was until formatResult runs again.
            if (name.equals("DISTID"))
            {
                this.DISTID_o = MUtil.stringToNumber(value);
            }
            if (name.equals("DISTNAME"))
            {
                // Text raw values are stored as given, null included, with no conversion.
                this.DISTNAME_o = value;
            }
            if (name.equals("DISTDESC"))
            {
                this.DISTDESC_o = value;
            }
            if (name.equals("APPID"))
            {
                this.APPID_o = MUtil.stringToNumber(value);
            }
            if (name.equals("DICTIONARY"))
            {
                this.DICTIONARY_o = value;
            }
            if (name.equals("APPTYPE"))
            {
                this.APPTYPE_o = value;
            }
            if (name.equals("APP"))
            {
                this.APP_o = value;
            }
            if (name.equals("EXTRAPARMS"))
            {
                this.EXTRAPARMS_o = value;
            }
            if (name.equals("DISTAPP"))
            {
                this.DISTAPP_o = value;
            }
            if (name.equals("ADDLEMAIL"))
            {
                this.ADDLEMAIL_o = value;
            }
            if (name.equals("MSGTYPE"))
            {
                this.MSGTYPE_o = MUtil.stringToNumber(value);
            }
            if (name.equals("ISATTACHMENT"))
            {
                this.ISATTACHMENT_o = MUtil.stringToNumber(value);
            }
            if (name.equals("SEQNO"))
            {
                this.SEQNO_o = MUtil.stringToNumber(value);
            }
            if (name.equals("EVENTID"))
            {
                this.EVENTID_o = MUtil.stringToNumber(value);
            }
            if (name.equals("PEREMAIL"))
            {
                this.PEREMAIL_o = MUtil.stringToNumber(value);
            }
            if (name.equals("FILENAME"))
            {
                this.FILENAME_o = value;
            }
            if (name.equals("SENDER"))
            {
                this.SENDER_o = value;
            }
            if (name.equals("DISTGROUP"))
            {
                this.DISTGROUP_o = value;
            }
            if (name.equals("SUBJECT"))
            {
                this.SUBJECT_o = value;
            }
            if (name.equals("DISTAPPPARM"))
            {
                this.DISTAPPPARM_o = value;
            }
            if (name.equals("OUTFMT"))
            {
                // OUTFMT's input goes through MUtil.stringToNumber, even though the names on
                // either side of it are stored as plain text.
                this.OUTFMT_o = MUtil.stringToNumber(value);
            }
            if (name.equals("MESSAGE"))
            {
                this.MESSAGE_o = value;
            }
            if (name.equals("MAPEVTKEYS"))
            {
                this.MAPEVTKEYS_o = MUtil.stringToNumber(value);
            }
            if (name.equals("MSGSRC"))
            {
                this.MSGSRC_o = MUtil.stringToNumber(value);
            }
            if (name.equals("QUEUE"))
            {
                this.QUEUE_o = value;
            }
            if (name.equals("MSGDESC"))
            {
                this.MSGDESC_o = value;
            }
        }

        /**
         * Returns the formatted display string, not the raw value. An unknown name returns the
         * text "Not found", unlike the outer fieldValue, which returns "". A null name throws,
         * because equals is called on it.
         */
        @Override
        public String fldValue(String name)
        {
            // Branches return at the first match, so later comparisons are skipped once a name is
            // found.
            if (name.equals("DISTID"))
            {
                return this.DISTID;
            }
            if (name.equals("DISTNAME"))
            {
                return this.DISTNAME;
            }
            if (name.equals("DISTDESC"))
            {
                return this.DISTDESC;
            }
            if (name.equals("APPID"))
            {
                return this.APPID;
            }
            if (name.equals("DICTIONARY"))
            {
                return this.DICTIONARY;
            }
            if (name.equals("APPTYPE"))
            {
                return this.APPTYPE;
            }
            if (name.equals("APP"))
            {
                return this.APP;
            }
            if (name.equals("EXTRAPARMS"))
            {
                return this.EXTRAPARMS;
            }
            if (name.equals("DISTAPP"))
            {
                return this.DISTAPP;
            }
            if (name.equals("ADDLEMAIL"))
            {
                return this.ADDLEMAIL;
            }
            if (name.equals("MSGTYPE"))
            {
                return this.MSGTYPE;
            }
            if (name.equals("ISATTACHMENT"))
            {
                return this.ISATTACHMENT;
            }
            if (name.equals("SEQNO"))
            {
                return this.SEQNO;
            }
            if (name.equals("EVENTID"))
            {
                return this.EVENTID;
            }
            if (name.equals("PEREMAIL"))
            {
                return this.PEREMAIL;
            }
            if (name.equals("FILENAME"))
            {
                return this.FILENAME;
            }
            if (name.equals("SENDER"))
            {
                return this.SENDER;
            }
            if (name.equals("DISTGROUP"))
            {
                return this.DISTGROUP;
            }
            if (name.equals("SUBJECT"))
            {
                return this.SUBJECT;
            }
            if (name.equals("DISTAPPPARM"))
            {
                return this.DISTAPPPARM;
            }
            if (name.equals("OUTFMT"))
            {
                return this.OUTFMT;
            }
            if (name.equals("MESSAGE"))
            {
                return this.MESSAGE;
            }
            if (name.equals("MAPEVTKEYS"))
            {
                return this.MAPEVTKEYS;
            }
            if (name.equals("MSGSRC"))
            {
                return this.MSGSRC;
            }
            if (name.equals("QUEUE"))
            {
                return this.QUEUE;
            }
            if (name.equals("MSGDESC"))
            {
                return this.MSGDESC;
            }

            return "Not found";
        }

        /**
         * Builds the text with "" + value, so a BigDecimal shows its toString and a null String
         * raw value, as Mapper leaves for SQL NULL text columns, shows as "null". An unknown name
         * returns "Not found".
         */
        @Override
        public String fldValue0(String name)
        {
            // fldValue0 reads the raw members, whereas fldValue reads the display strings, so the
            // two can differ for the same name after formatting.
            String value = "Not found";

            if (name.equals("DISTID"))
            {
                // Example: a raw DISTID_o of 7 gives "7". BigDecimal's toString can use exponent
                // form, so an unscaled value of 1 with scale -3 gives "1E+3".
                value = "" + this.DISTID_o;
            }
            if (name.equals("DISTNAME"))
            {
                // For a text column, an untouched Field gives "", while a null raw value gives
                // "null".
                value = "" + this.DISTNAME_o;
            }
            if (name.equals("DISTDESC"))
            {
                value = "" + this.DISTDESC_o;
            }
            if (name.equals("APPID"))
            {
                value = "" + this.APPID_o;
            }
            if (name.equals("DICTIONARY"))
            {
                value = "" + this.DICTIONARY_o;
            }
            if (name.equals("APPTYPE"))
            {
                value = "" + this.APPTYPE_o;
            }
            if (name.equals("APP"))
            {
                value = "" + this.APP_o;
            }
            if (name.equals("EXTRAPARMS"))
            {
                value = "" + this.EXTRAPARMS_o;
            }
            if (name.equals("DISTAPP"))
            {
                value = "" + this.DISTAPP_o;
            }
            if (name.equals("ADDLEMAIL"))
            {
                value = "" + this.ADDLEMAIL_o;
            }
            if (name.equals("MSGTYPE"))
            {
                value = "" + this.MSGTYPE_o;
            }
            if (name.equals("ISATTACHMENT"))
            {
                value = "" + this.ISATTACHMENT_o;
            }
            if (name.equals("SEQNO"))
            {
                value = "" + this.SEQNO_o;
            }
            if (name.equals("EVENTID"))
            {
                value = "" + this.EVENTID_o;
            }
            if (name.equals("PEREMAIL"))
            {
                value = "" + this.PEREMAIL_o;
            }
            if (name.equals("FILENAME"))
            {
                value = "" + this.FILENAME_o;
            }
            if (name.equals("SENDER"))
            {
                value = "" + this.SENDER_o;
            }
            if (name.equals("DISTGROUP"))
            {
                value = "" + this.DISTGROUP_o;
            }
            if (name.equals("SUBJECT"))
            {
                value = "" + this.SUBJECT_o;
            }
            if (name.equals("DISTAPPPARM"))
            {
                value = "" + this.DISTAPPPARM_o;
            }
            if (name.equals("OUTFMT"))
            {
                value = "" + this.OUTFMT_o;
            }
            if (name.equals("MESSAGE"))
            {
                value = "" + this.MESSAGE_o;
            }
            if (name.equals("MAPEVTKEYS"))
            {
                value = "" + this.MAPEVTKEYS_o;
            }
            if (name.equals("MSGSRC"))
            {
                value = "" + this.MSGSRC_o;
            }
            if (name.equals("QUEUE"))
            {
                value = "" + this.QUEUE_o;
            }
            if (name.equals("MSGDESC"))
            {
                value = "" + this.MSGDESC_o;
            }

            // Unlike fldValue, every comparison runs even after a match. Since the 26 names are
            // distinct, at most one branch assigns value.
            return value;
        }

        /**
         * Sets the per-field message. An unknown name changes nothing, and a null name throws.
         */
        @Override
        public void setMsg(String name, String value)
        {
            // Example: setMsg("APPID", "text") sets msgAPPID only, and APPID and APPID_o are
            // untouched.
            if (name.equals("DISTID"))
            {
                this.msgDISTID = value;
            }
            if (name.equals("DISTNAME"))
            {
                this.msgDISTNAME = value;
            }
            if (name.equals("DISTDESC"))
            {
                this.msgDISTDESC = value;
            }
            if (name.equals("APPID"))
            {
                this.msgAPPID = value;
            }
            if (name.equals("DICTIONARY"))
            {
                this.msgDICTIONARY = value;
            }
            if (name.equals("APPTYPE"))
            {
                this.msgAPPTYPE = value;
            }
            if (name.equals("APP"))
            {
                this.msgAPP = value;
            }
            if (name.equals("EXTRAPARMS"))
            {
                this.msgEXTRAPARMS = value;
            }
            if (name.equals("DISTAPP"))
            {
                this.msgDISTAPP = value;
            }
            if (name.equals("ADDLEMAIL"))
            {
                this.msgADDLEMAIL = value;
            }
            if (name.equals("MSGTYPE"))
            {
                this.msgMSGTYPE = value;
            }
            if (name.equals("ISATTACHMENT"))
            {
                this.msgISATTACHMENT = value;
            }
            if (name.equals("SEQNO"))
            {
                this.msgSEQNO = value;
            }
            if (name.equals("EVENTID"))
            {
                this.msgEVENTID = value;
            }
            if (name.equals("PEREMAIL"))
            {
                this.msgPEREMAIL = value;
            }
            if (name.equals("FILENAME"))
            {
                this.msgFILENAME = value;
            }
            if (name.equals("SENDER"))
            {
                this.msgSENDER = value;
            }
            if (name.equals("DISTGROUP"))
            {
                this.msgDISTGROUP = value;
            }
            if (name.equals("SUBJECT"))
            {
                this.msgSUBJECT = value;
            }
            if (name.equals("DISTAPPPARM"))
            {
                this.msgDISTAPPPARM = value;
            }
            if (name.equals("OUTFMT"))
            {
                this.msgOUTFMT = value;
            }
            if (name.equals("MESSAGE"))
            {
                this.msgMESSAGE = value;
            }
            if (name.equals("MAPEVTKEYS"))
            {
                this.msgMAPEVTKEYS = value;
            }
            if (name.equals("MSGSRC"))
            {
                this.msgMSGSRC = value;
            }
            if (name.equals("QUEUE"))
            {
                this.msgQUEUE = value;
            }
            if (name.equals("MSGDESC"))
            {
                this.msgMSGDESC = value;
            }
        }

    }

    /**
     * Holds the search pairs read from the request and defines the 26 fields and the tables for
     * the query. Each new Page sets its files in the constructor, and fieldsMnt stays null until
     * appFields runs.
     */
    public static class Page extends PageAttr
    {
        // rls = relational symbol, val = value
        private String rls_DISTID = "";
        /**
         * Search value paired with rls_DISTID. Both start as "" and are overwritten from the
         * request for each fresh page by applyRequestsToAppfields.
         */
        private String val_DISTID = "";
        private String rls_DISTNAME = "";
        private String val_DISTNAME = "";
        private String rls_DISTDESC = "";
        private String val_DISTDESC = "";
        private String rls_APPID = "";
        private String val_APPID = "";
        private String rls_DICTIONARY = "";
        private String val_DICTIONARY = "";
        private String rls_APPTYPE = "";
        private String val_APPTYPE = "";
        private String rls_APP = "";
        private String val_APP = "";
        private String rls_EXTRAPARMS = "";
        private String val_EXTRAPARMS = "";
        private String rls_DISTAPP = "";
        private String val_DISTAPP = "";
        private String rls_ADDLEMAIL = "";
        private String val_ADDLEMAIL = "";
        private String rls_MSGTYPE = "";
        private String val_MSGTYPE = "";
        private String rls_ISATTACHMENT = "";
        private String val_ISATTACHMENT = "";
        private String rls_SEQNO = "";
        private String val_SEQNO = "";
        private String rls_EVENTID = "";
        private String val_EVENTID = "";
        private String rls_PEREMAIL = "";
        private String val_PEREMAIL = "";
        private String rls_FILENAME = "";
        private String val_FILENAME = "";
        private String rls_SENDER = "";
        private String val_SENDER = "";
        private String rls_DISTGROUP = "";
        private String val_DISTGROUP = "";
        private String rls_SUBJECT = "";
        private String val_SUBJECT = "";
        private String rls_DISTAPPPARM = "";
        private String val_DISTAPPPARM = "";
        private String rls_OUTFMT = "";
        private String val_OUTFMT = "";
        private String rls_MESSAGE = "";
        private String val_MESSAGE = "";
        private String rls_MAPEVTKEYS = "";
        private String val_MAPEVTKEYS = "";
        private String rls_MSGSRC = "";
        private String val_MSGSRC = "";
        private String rls_QUEUE = "";
        private String val_QUEUE = "";
        private String rls_MSGDESC = "";
        private String val_MSGDESC = "";
        /**
         * Parallel to the list appFields returns. It is null until appFields runs and is replaced
         * by a new list on each call; doGet reads it right after the fields are built.
         */
        private List<AppFieldMnt> fieldsMnt;

        /**
         * The file and join settings are set once per Page, before any field list is built.
         */
        public Page()
        {
            setFiles();
        }

        // use rls and val set by form to set AppField search attributes
        public void setAdvSearchValues(List<AppField> fields)
        {
            // The pairs passed here are whatever the setters last stored, which is "" for any pair
            // not set from the request.
            setSearchValue(fields, "DISTID", rls_DISTID, val_DISTID);
            setSearchValue(fields, "DISTNAME", rls_DISTNAME, val_DISTNAME);
            setSearchValue(fields, "DISTDESC", rls_DISTDESC, val_DISTDESC);
            setSearchValue(fields, "APPID", rls_APPID, val_APPID);
            setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
            setSearchValue(fields, "APPTYPE", rls_APPTYPE, val_APPTYPE);
            setSearchValue(fields, "APP", rls_APP, val_APP);
            setSearchValue(fields, "EXTRAPARMS", rls_EXTRAPARMS, val_EXTRAPARMS);
            setSearchValue(fields, "DISTAPP", rls_DISTAPP, val_DISTAPP);
            setSearchValue(fields, "ADDLEMAIL", rls_ADDLEMAIL, val_ADDLEMAIL);
            setSearchValue(fields, "MSGTYPE", rls_MSGTYPE, val_MSGTYPE);
            setSearchValue(fields, "ISATTACHMENT", rls_ISATTACHMENT, val_ISATTACHMENT);
            setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);
            setSearchValue(fields, "EVENTID", rls_EVENTID, val_EVENTID);
            setSearchValue(fields, "PEREMAIL", rls_PEREMAIL, val_PEREMAIL);
            setSearchValue(fields, "FILENAME", rls_FILENAME, val_FILENAME);
            setSearchValue(fields, "SENDER", rls_SENDER, val_SENDER);
            setSearchValue(fields, "DISTGROUP", rls_DISTGROUP, val_DISTGROUP);
            setSearchValue(fields, "SUBJECT", rls_SUBJECT, val_SUBJECT);
            setSearchValue(fields, "DISTAPPPARM", rls_DISTAPPPARM, val_DISTAPPPARM);
            setSearchValue(fields, "OUTFMT", rls_OUTFMT, val_OUTFMT);
            setSearchValue(fields, "MESSAGE", rls_MESSAGE, val_MESSAGE);
            setSearchValue(fields, "MAPEVTKEYS", rls_MAPEVTKEYS, val_MAPEVTKEYS);
            setSearchValue(fields, "MSGSRC", rls_MSGSRC, val_MSGSRC);
            setSearchValue(fields, "QUEUE", rls_QUEUE, val_QUEUE);
            // MSGDESC is the last of the 26 calls, made in the same order as the fields are built
            // in appFields.
            setSearchValue(fields, "MSGDESC", rls_MSGDESC, val_MSGDESC);
        }


        public String getRls_DISTID()
        {
            return this.rls_DISTID;
        }

        /**
         * Stores the relation as given; applyRequestsToAppfields passes "" when the parameter is
         * absent.
         */
        public void setRls_DISTID(String rls)
        {
            this.rls_DISTID = rls;
        }

        public String getVal_DISTID()
        {
            return this.val_DISTID;
        }

        public void setVal_DISTID(String val)
        {
            this.val_DISTID = val;
        }

        public String getRls_DISTNAME()
        {
            return this.rls_DISTNAME;
        }

        public void setRls_DISTNAME(String rls)
        {
            this.rls_DISTNAME = rls;
        }

        public String getVal_DISTNAME()
        {
            return this.val_DISTNAME;
        }

        public void setVal_DISTNAME(String val)
        {
            this.val_DISTNAME = val;
        }

        public String getRls_DISTDESC()
        {
            return this.rls_DISTDESC;
        }

        public void setRls_DISTDESC(String rls)
        {
            this.rls_DISTDESC = rls;
        }

        public String getVal_DISTDESC()
        {
            return this.val_DISTDESC;
        }

        public void setVal_DISTDESC(String val)
        {
            this.val_DISTDESC = val;
        }

        public String getRls_APPID()
        {
            return this.rls_APPID;
        }

        public void setRls_APPID(String rls)
        {
            this.rls_APPID = rls;
        }

        public String getVal_APPID()
        {
            return this.val_APPID;
        }

        public void setVal_APPID(String val)
        {
            this.val_APPID = val;
        }

        public String getRls_DICTIONARY()
        {
            return this.rls_DICTIONARY;
        }

        public void setRls_DICTIONARY(String rls)
        {
            this.rls_DICTIONARY = rls;
        }

        public String getVal_DICTIONARY()
        {
            return this.val_DICTIONARY;
        }

        public void setVal_DICTIONARY(String val)
        {
            this.val_DICTIONARY = val;
        }

        public String getRls_APPTYPE()
        {
            return this.rls_APPTYPE;
        }

        public void setRls_APPTYPE(String rls)
        {
            this.rls_APPTYPE = rls;
        }

        public String getVal_APPTYPE()
        {
            return this.val_APPTYPE;
        }

        public void setVal_APPTYPE(String val)
        {
            this.val_APPTYPE = val;
        }

        public String getRls_APP()
        {
            return this.rls_APP;
        }

        public void setRls_APP(String rls)
        {
            this.rls_APP = rls;
        }

        public String getVal_APP()
        {
            return this.val_APP;
        }

        public void setVal_APP(String val)
        {
            this.val_APP = val;
        }

        public String getRls_EXTRAPARMS()
        {
            return this.rls_EXTRAPARMS;
        }

        public void setRls_EXTRAPARMS(String rls)
        {
            this.rls_EXTRAPARMS = rls;
        }

        public String getVal_EXTRAPARMS()
        {
            return this.val_EXTRAPARMS;
        }

        public void setVal_EXTRAPARMS(String val)
        {
            this.val_EXTRAPARMS = val;
        }

        public String getRls_DISTAPP()
        {
            return this.rls_DISTAPP;
        }

        public void setRls_DISTAPP(String rls)
        {
            this.rls_DISTAPP = rls;
        }

        public String getVal_DISTAPP()
        {
            return this.val_DISTAPP;
        }

        public void setVal_DISTAPP(String val)
        {
            this.val_DISTAPP = val;
        }

        public String getRls_ADDLEMAIL()
        {
            return this.rls_ADDLEMAIL;
        }

        public void setRls_ADDLEMAIL(String rls)
        {
            this.rls_ADDLEMAIL = rls;
        }

        public String getVal_ADDLEMAIL()
        {
            return this.val_ADDLEMAIL;
        }

        public void setVal_ADDLEMAIL(String val)
        {
            this.val_ADDLEMAIL = val;
        }

        public String getRls_MSGTYPE()
        {
            return this.rls_MSGTYPE;
        }

        public void setRls_MSGTYPE(String rls)
        {
            this.rls_MSGTYPE = rls;
        }

        public String getVal_MSGTYPE()
        {
            return this.val_MSGTYPE;
        }

        /**
         * Like the other pair setters, this makes no check on the value it stores.
         */
        public void setVal_MSGTYPE(String val)
        {
            this.val_MSGTYPE = val;
        }

        public String getRls_ISATTACHMENT()
        {
            return this.rls_ISATTACHMENT;
        }

        public void setRls_ISATTACHMENT(String rls)
        {
            this.rls_ISATTACHMENT = rls;
        }

        public String getVal_ISATTACHMENT()
        {
            return this.val_ISATTACHMENT;
        }

        public void setVal_ISATTACHMENT(String val)
        {
            this.val_ISATTACHMENT = val;
        }

        public String getRls_SEQNO()
        {
            return this.rls_SEQNO;
        }

        public void setRls_SEQNO(String rls)
        {
            this.rls_SEQNO = rls;
        }

        public String getVal_SEQNO()
        {
            return this.val_SEQNO;
        }

        public void setVal_SEQNO(String val)
        {
            this.val_SEQNO = val;
        }

        public String getRls_EVENTID()
        {
            return this.rls_EVENTID;
        }

        public void setRls_EVENTID(String rls)
        {
            this.rls_EVENTID = rls;
        }

        public String getVal_EVENTID()
        {
            return this.val_EVENTID;
        }

        public void setVal_EVENTID(String val)
        {
            this.val_EVENTID = val;
        }

        public String getRls_PEREMAIL()
        {
            return this.rls_PEREMAIL;
        }

        public void setRls_PEREMAIL(String rls)
        {
            this.rls_PEREMAIL = rls;
        }

        public String getVal_PEREMAIL()
        {
            return this.val_PEREMAIL;
        }

        public void setVal_PEREMAIL(String val)
        {
            this.val_PEREMAIL = val;
        }

        public String getRls_FILENAME()
        {
            return this.rls_FILENAME;
        }

        public void setRls_FILENAME(String rls)
        {
            this.rls_FILENAME = rls;
        }

        public String getVal_FILENAME()
        {
            return this.val_FILENAME;
        }

        public void setVal_FILENAME(String val)
        {
            this.val_FILENAME = val;
        }

        public String getRls_SENDER()
        {
            return this.rls_SENDER;
        }

        public void setRls_SENDER(String rls)
        {
            this.rls_SENDER = rls;
        }

        public String getVal_SENDER()
        {
            return this.val_SENDER;
        }

        public void setVal_SENDER(String val)
        {
            this.val_SENDER = val;
        }

        public String getRls_DISTGROUP()
        {
            return this.rls_DISTGROUP;
        }

        public void setRls_DISTGROUP(String rls)
        {
            this.rls_DISTGROUP = rls;
        }

        public String getVal_DISTGROUP()
        {
            return this.val_DISTGROUP;
        }

        public void setVal_DISTGROUP(String val)
        {
            this.val_DISTGROUP = val;
        }

        public String getRls_SUBJECT()
        {
            return this.rls_SUBJECT;
        }

        public void setRls_SUBJECT(String rls)
        {
            this.rls_SUBJECT = rls;
        }

        public String getVal_SUBJECT()
        {
            return this.val_SUBJECT;
        }

        public void setVal_SUBJECT(String val)
        {
            this.val_SUBJECT = val;
        }

        public String getRls_DISTAPPPARM()
        {
            return this.rls_DISTAPPPARM;
        }

        public void setRls_DISTAPPPARM(String rls)
        {
            this.rls_DISTAPPPARM = rls;
        }

        public String getVal_DISTAPPPARM()
        {
            return this.val_DISTAPPPARM;
        }

        public void setVal_DISTAPPPARM(String val)
        {
            this.val_DISTAPPPARM = val;
        }

        public String getRls_OUTFMT()
        {
            return this.rls_OUTFMT;
        }

        public void setRls_OUTFMT(String rls)
        {
            this.rls_OUTFMT = rls;
        }

        public String getVal_OUTFMT()
        {
            return this.val_OUTFMT;
        }

        public void setVal_OUTFMT(String val)
        {
            this.val_OUTFMT = val;
        }

        public String getRls_MESSAGE()
        {
            return this.rls_MESSAGE;
        }

        public void setRls_MESSAGE(String rls)
        {
            this.rls_MESSAGE = rls;
        }

        public String getVal_MESSAGE()
        {
            return this.val_MESSAGE;
        }

        public void setVal_MESSAGE(String val)
        {
            this.val_MESSAGE = val;
        }

        public String getRls_MAPEVTKEYS()
        {
            return this.rls_MAPEVTKEYS;
        }

        public void setRls_MAPEVTKEYS(String rls)
        {
            this.rls_MAPEVTKEYS = rls;
        }

        public String getVal_MAPEVTKEYS()
        {
            return this.val_MAPEVTKEYS;
        }

        public void setVal_MAPEVTKEYS(String val)
        {
            this.val_MAPEVTKEYS = val;
        }

        public String getRls_MSGSRC()
        {
            return this.rls_MSGSRC;
        }

        public void setRls_MSGSRC(String rls)
        {
            this.rls_MSGSRC = rls;
        }

        public String getVal_MSGSRC()
        {
            return this.val_MSGSRC;
        }

        public void setVal_MSGSRC(String val)
        {
            this.val_MSGSRC = val;
        }

        public String getRls_QUEUE()
        {
            return this.rls_QUEUE;
        }

        public void setRls_QUEUE(String rls)
        {
            this.rls_QUEUE = rls;
        }

        public String getVal_QUEUE()
        {
            return this.val_QUEUE;
        }

        public void setVal_QUEUE(String val)
        {
            this.val_QUEUE = val;
        }

        public String getRls_MSGDESC()
        {
            return this.rls_MSGDESC;
        }

        public void setRls_MSGDESC(String rls)
        {
            this.rls_MSGDESC = rls;
        }

        /**
         * Returns the value last stored for MSGDESC, or "" if none was set on this Page.
         */
        public String getVal_MSGDESC()
        {
            return this.val_MSGDESC;
        }

        public void setVal_MSGDESC(String val)
        {
            this.val_MSGDESC = val;
        }


        // order must match the column order read by Mapper
        public List<AppField> appFields()
        {
            // fld and fldMnt are reused for each column, and each pair is added to both lists
            // before the next one is created.
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            // fieldsMnt is replaced rather than cleared, so a list handed out by an earlier call
            // keeps its old entries.
            fieldsMnt = new ArrayList<AppFieldMnt>();

            // DISTID is the only field given a key, at position 1 ascending.
            fld = new AppField("DISTID", 6, "00", "B", "", "", 1, "", "DISTID *AUTOSEQ", "####");
            // The AppFieldMnt is built from the AppField just created, so the maintenance list and
            // the field list describe the same column at the same index.
            fldMnt = new AppFieldMnt(fld);
            fld.setKey(1, "ASC", null, null);
            // The second setMntAttr argument is true for exactly the fields whose raw value is a
            // BigDecimal and false for the String ones. Keep the two in step when a column changes
            // type.
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            // Text fields pass "  " where numeric ones pass "00" in the third argument. They also
            // pass an empty last argument, where numeric ones give a mask such as "####".
            fld = new AppField("DISTNAME", 50, "  ", "B", "", "", 1, "", "DISTNAME", "");
            fldMnt = new AppFieldMnt(fld);
            // DISTNAME is the only field here with a comparison ("NE", "*BLANK") and the fifth
            // argument set to true in its maintenance attributes.
            fldMnt.setMntAttr("", false, "NE", "*BLANK", true, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("DISTDESC", 200, "  ", "B", "", "", 1, "", "DISTDESC", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            // APPID and every field after it pass 2 as the seventh argument, while DISTID,
            // DISTNAME and DISTDESC pass 1.
            fld = new AppField("APPID", 6, "00", "B", "", "", 2, "", "APPID", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("DICTIONARY", 50, "  ", "B", "", "", 2, "", "DICTIONARY", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            // The ninth argument here is "Application Type" while the name stays APPTYPE; the
            // lookups in this class all go by name.
            fld = new AppField("APPTYPE", 1, "  ", "B", "", "", 2, "", "Application Type", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("APP", 50, "  ", "B", "", "", 2, "", "APP", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("EXTRAPARMS", 200, "  ", "B", "", "", 2, "", "Extra Parameters", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("DISTAPP", 100, "  ", "B", "", "", 2, "", "DISTAPP", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("ADDLEMAIL", 250, "  ", "B", "", "", 2, "", "ADDLEMAIL", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("MSGTYPE", 2, "00", "B", "", "", 2, "", "MSGTYPE", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("ISATTACHMENT", 1, "00", "B", "", "", 2, "", "ISATTACHMENT", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            // SEQNO's mask "###0" differs from the "####" given to the other plain numeric fields.
            fld = new AppField("SEQNO", 6, "00", "B", "", "", 2, "", "SEQNO", "###0");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("EVENTID", 6, "00", "B", "", "", 2, "", "EVENTID", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("PEREMAIL", 1, "00", "B", "", "", 2, "", "PEREMAIL", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("FILENAME", 100, "  ", "B", "", "", 2, "", "Filename", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("SENDER", 100, "  ", "B", "", "", 2, "", "Sender", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("DISTGROUP", 100, "  ", "B", "", "", 2, "", "Distribution Group Name", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("SUBJECT", 100, "  ", "B", "", "", 2, "", "Email Subject", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("DISTAPPPARM", 200, "  ", "B", "", "", 2, "", "Map Email List Parms", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            // OUTFMT and MSGSRC share the mask "#,##0;#,##0-", while MAPEVTKEYS is given
            // "-#,##0;#,##0".
            fld = new AppField("OUTFMT", 2, "00", "B", "", "", 2, "", "OutputFormat", "#,##0;#,##0-");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("MESSAGE", 200, "  ", "B", "", "", 2, "", "MESSAGE", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("MAPEVTKEYS", 1, "00", "B", "", "", 2, "", "Map Event Keys", "-#,##0;#,##0");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("MSGSRC", 1, "00", "B", "", "", 2, "", "Message Source", "#,##0;#,##0-");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("QUEUE", 300, "  ", "B", "", "", 2, "", "QUEUE", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            // MSGDESC is the 26th field, so it sits at index 25 of both lists.
            fld = new AppField("MSGDESC", 200, "  ", "B", "", "", 2, "", "Message Description", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);


            // Anything added here comes after the 26 columns, so their positions 0 to 25 stay
            // aligned with Mapper's columns 1 to 26.
            addLogicals(fields);

            // Returns the new list, while fieldsMnt stays on the Page, where doGet picks it up.
            return fields;
        }

        /**
         * Index 0 of sqlFiles is the base file T01, and join files follow at 1..n in the order of
         * sqlJoinFile. sqlJoins is parallel to sqlJoinFile, so entry i is the condition for join
         * file i.
         */
        void setFiles()
        {
            // The aliases T01 and T02 in these strings are what the join condition below refers
            // to.
            String sqlFile = "RALVOLIO.DISTRIBUTE T01";
            boolean hasJoinFile = true;
            // T02 is left outer joined on DISTID, so a T01 row with no match in T02 is still
            // returned.
            String sqlJoinType = " left outer join";
            // With one join file, sqlFiles ends with two entries: the base file at index 0 and the
            // join file at index 1.
            String sqlJoinFile[] = { "RALVOLIO.JOBLIST T02" };
            String sqlJoins[] = { "T01.DISTID=T02.DISTID " };
            String logicals[] = {};
            String logicalFields[] = {};
            // No fixed where clauses are set for this page.
            String sqlWhere[][] = null;

            sqlFiles = new ArrayList<>();
            // Adding at index 0 of an empty list puts the base file first. With one join file, the
            // loop then runs for i = 0 and adds it at index 1.
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null)
                for (int i = 0; i < sqlJoinFile.length; i++)
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
            // These assignments store into inherited PageAttr fields, since Page declares none of
            // these names itself.
            this.sqlJoinType = sqlJoinType;
            // The array is stored as is, keeping the trailing space after the DISTID condition.
            this.sqlJoins = sqlJoins;
            // Stored as null, not as an empty array.
            this.sqlWhere = sqlWhere;
            // logicals and logicalFields are stored as empty arrays rather than null.
            this.logicals = logicals;
            this.logicalFields = logicalFields;

        }
    }
}
