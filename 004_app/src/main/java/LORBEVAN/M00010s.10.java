package LORBEVAN;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00010s extends MaintainerServlet 
{
    private Logger log = LogManager.getLogger(M00010s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
    {
        log.info("=====> "+_library+"/"+_appName+" starts...");
        // One instance is passed to every doMaintainer and doRetrieval call on this request.
        Field blankField = new Field();
        
        // With refresh=1, a grid from checkRefreshList is redisplayed without rebuilding the page.
        // If none comes back, the request falls through to the full build below.
        int refresh = MUtil.getRequestParam(request, "refresh", 0);
        if (refresh == 1) {
            PageAttrGrid attrmnt = checkRefreshList(request, response);
            if (attrmnt != null) {
                doRetrieval(request, response, attrmnt, attrmnt.getAppfieldsData(), blankField);
                // Returns before cleanup and the end log line.
                return;
            }
        }

        Page attr = new Page();
        List <AppField> appfields = applyRequestsToAppfields(request, response, attr);

        String msg = getRequests(request, response, attr);
        // Any non-null message ends the request here, skipping cleanup and the end log line.
        if (msg != null) return;

        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        // The grid gets its own Field, separate from blankField.
        attrmnt.setFieldMntBlank(new Field());  // initialize the object

        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt (attr.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);

        // Must run after initMnt and the appfields setters, since work_with is read from the grid
        // right after.
        MUtil.getRequests (request, attrmnt);

        String action = MUtil.getRequestParam(request, "action_mode", null);
        int workWith = attrmnt.getWork_with();

        // The checks run in this order. work_with 0 runs only maintenance, whatever action_mode
        // is. With no action, 1 runs maintenance then retrieval, and any other value runs
        // retrieval only. With an action, 1 refetches the grid. Any other value, such as 2, runs
        // maintenance only.
        if (workWith == 0) {
            doMaintainer(request, response, attrmnt, appfields, blankField);
        }
        else if (action == null && workWith != 1) {
            doRetrieval (request, response, attrmnt, appfields, blankField);
        }
        else if (action == null && workWith == 1) {
            doMaintainer(request, response, attrmnt, appfields, blankField);
            doRetrieval (request, response, attrmnt, appfields, blankField);
        }
        else if (action != null &&  workWith == 1) {
            // This replaces the grid built above, which is dropped. If checkRefreshList returns
            // null, nothing is maintained or retrieved on this request.
            attrmnt = checkRefreshList(request, response);
            if (attrmnt != null) {
                // The grid came from checkRefreshList and not from the setup above, so it is
                // initialised and fed the request parameters again before use.
                initMnt(request, attrmnt);
                MUtil.getRequests(request, attrmnt);
                doMaintainer(request, response, attrmnt, appfields, blankField);
                // Retrieval uses the row data held by the fetched grid, not the appfields list
                // built on this request.
                doRetrieval(request, response, attrmnt, attrmnt.getAppfieldsData(), blankField);
            }
        }
        else {
            doMaintainer(request, response, attrmnt, appfields, blankField);
        }

        // Reached on every path that does not return early, including when the refetched grid is
        // null.
        cleanup(request, response); // perform cleanup
        
        log.info("  -----> "+_library+"/"+_appName+" ends.");
    }

    /**
     * Always allows the action to proceed.
     */
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
    {
        return (true);
    }

    /**
     * Every element of rows is cast to Field, so a row of another FieldMnt type throws
     * ClassCastException. The loop only walks the rows and changes nothing.
     */
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List <AppField> appfields)
    {
        CalcUtil calc = new CalcUtil();
        String workFld = "";
        Field field;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            field = (Field)iter.next();

        }
    }

    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt rxrow, 
                               PageAttrGrid attrmnt, String inputs)
    {
    }

    /**
     * Passes straight to the base class with the same arguments.
     */
    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, 
                                List <AppField> appfields, FieldMnt blankField)
            throws ServletException, IOException
    {
        super.doMaintainer(request, response, attrmnt, appfields, blankField);
    }

    /**
     * Passes straight to the base class with the same arguments.
     */
    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, 
                               List <AppField> appfields, FieldMnt blankField)
            throws ServletException, IOException
    {
        super.doRetrieval(request, response, attrmnt, appfields, blankField);
    }

    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt)
    {
    }

    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List <AppField> appfields)
    {
    }

    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List <AppField> appfields)
    {
    }

    protected void doSTRADVSCH(HttpServletRequest request, List <AppField> appfields)
    {
    }

    /**
     * Maps a column name to the matching getter on one row. Matching is exact and case-sensitive,
     * so "themeid" does not match "THEMEID". A null fld throws NullPointerException at the first
     * comparison. A name not listed is logged and yields "", so adding a column to Field also
     * needs a branch here, or it silently reads as blank.
     */
    String fieldValue(String fld, Field rxrow)
    {
        if      (fld.equals("THEMEID"))     return rxrow.getTHEMEID();
        
        else if (fld.equals("BCOLOR1"))     return rxrow.getBCOLOR1();
        else if (fld.equals("BCOLOR2"))     return rxrow.getBCOLOR2();
        else if (fld.equals("BFONTSTYL"))   return rxrow.getBFONTSTYL();
        else if (fld.equals("BFONTCOL"))    return rxrow.getBFONTCOL();
        else if (fld.equals("BFONT"))       return rxrow.getBFONT();
        else if (fld.equals("BFONTSZ"))     return rxrow.getBFONTSZ();

        else if (fld.equals("BALIGN"))      return rxrow.getBALIGN();
        else if (fld.equals("TBCOLOR"))     return rxrow.getTBCOLOR();
        else if (fld.equals("TPADDING"))    return rxrow.getTPADDING();
        else if (fld.equals("TFONT"))       return rxrow.getTFONT();
        else if (fld.equals("TFONTSTYL"))   return rxrow.getTFONTSTYL();
        else if (fld.equals("TFONTCOL"))    return rxrow.getTFONTCOL();
        else if (fld.equals("TALIGNMNT"))   return rxrow.getTALIGNMNT();
        else if (fld.equals("TFONTSZ"))     return rxrow.getTFONTSZ();

        else if (fld.equals("HBCOLOR1"))     return rxrow.getHBCOLOR1();
        else if (fld.equals("HBCOLOR2"))     return rxrow.getHBCOLOR2();
        else if (fld.equals("HFONT"))        return rxrow.getHFONT();
        else if (fld.equals("HFONTSTYL"))    return rxrow.getHFONTSTYL();
        else if (fld.equals("HFONTCOLOR"))   return rxrow.getHFONTCOLOR();
        else if (fld.equals("HBORDERC"))     return rxrow.getHBORDERC();
        else if (fld.equals("HBORDTH"))      return rxrow.getHBORDTH();
        else if (fld.equals("HFONTSZ"))      return rxrow.getHFONTSZ();

        else if (fld.equals("ONEBCOLOR"))    return rxrow.getONEBCOLOR();
        else if (fld.equals("ONEBORDC"))     return rxrow.getONEBORDC();
        else if (fld.equals("ONEBORDTH"))    return rxrow.getONEBORDTH();

        else if (fld.equals("DATAFONT"))     return rxrow.getDATAFONT();
        else if (fld.equals("DATAFNTSZ"))    return rxrow.getDATAFNTSZ();
        else if (fld.equals("DATAFNTSTY"))   return rxrow.getDATAFNTSTY();
        else if (fld.equals("DATAPAD"))      return rxrow.getDATAPAD();

        else if (fld.equals("TWOBCOLOR"))    return rxrow.getTWOBCOLOR();
        else if (fld.equals("TWOBORDC"))     return rxrow.getTWOBORDC();
        else if (fld.equals("TWOBORDTH"))    return rxrow.getTWOBORDTH();

        else if (fld.equals("TENBCOLOR"))    return rxrow.getTENBCOLOR();
        else if (fld.equals("TENBORDC"))     return rxrow.getTENBORDC();
        else if (fld.equals("TENBORDTH"))    return rxrow.getTENBORDTH();

        else if (fld.equals("S1FONTC"))      return rxrow.getS1FONTC();
        else if (fld.equals("S1BCOLOR"))     return rxrow.getS1BCOLOR();
        else if (fld.equals("S2FONTC"))      return rxrow.getS2FONTC();
        else if (fld.equals("S2BCOLOR"))     return rxrow.getS2BCOLOR();
        else if (fld.equals("S3FONTC"))      return rxrow.getS3FONTC();
        else if (fld.equals("S3BCOLOR"))     return rxrow.getS3BCOLOR();
        else if (fld.equals("S4FONTC"))      return rxrow.getS4FONTC();
        else if (fld.equals("S4BCOLOR"))     return rxrow.getS4BCOLOR();
        else if (fld.equals("S5FONTC"))      return rxrow.getS5FONTC();
        else if (fld.equals("S5BCOLOR"))     return rxrow.getS5BCOLOR();
        else if (fld.equals("S6FONTC"))      return rxrow.getS6FONTC();
        else if (fld.equals("S6BCOLOR"))     return rxrow.getS6BCOLOR();

        else if (fld.equals("HVBCOLOR"))     return rxrow.getHVBCOLOR();
        else if (fld.equals("HVFONT"))       return rxrow.getHVFONT();
        else if (fld.equals("HVFONTCOL"))    return rxrow.getHVFONTCOL();
        else if (fld.equals("HVFONTSTYL"))   return rxrow.getHVFONTSTYL();
        else if (fld.equals("HVBORDSZ"))     return rxrow.getHVBORDSZ();
        else if (fld.equals("HVBORDC"))      return rxrow.getHVBORDC();

        else if (fld.equals("ACOLOR"))       return rxrow.getACOLOR();
        else if (fld.equals("AHCOLOR"))      return rxrow.getAHCOLOR();
        else if (fld.equals("AVCOLOR"))      return rxrow.getAVCOLOR();
        else if (fld.equals("AACTCOLOR"))    return rxrow.getAACTCOLOR();
        else if (fld.equals("SHADOWC"))      return rxrow.getSHADOWC();
        else if (fld.equals("SHADOW1"))      return rxrow.getSHADOW1();
        else if (fld.equals("SHADOW2"))      return rxrow.getSHADOW2();
        else if (fld.equals("SHADOW3"))      return rxrow.getSHADOW3();
        else if (fld.equals("TFOOTDISP"))    return rxrow.getTFOOTDISP();

        else if (fld.equals("HEADC1"))       return rxrow.getHEADC1();
        else if (fld.equals("HEADC2"))       return rxrow.getHEADC2();

        else if (fld.equals("ERRCOLOR"))     return rxrow.getERRCOLOR();
        else if (fld.equals("ERRFONTSZ"))    return rxrow.getERRFONTSZ();

        else if (fld.equals("OTHER1"))       return rxrow.getOTHER1();
        else if (fld.equals("OTHER2"))       return rxrow.getOTHER2();
        else if (fld.equals("OTHER3"))       return rxrow.getOTHER3();
        else if (fld.equals("OTHER4"))       return rxrow.getOTHER4();

        else if (fld.equals("CSSNAME"))      return rxrow.getCSSNAME();

        else if (fld.equals("FORMONEC"))      return rxrow.getFORMONEC();
        else if (fld.equals("FORMONEFS"))     return rxrow.getFORMONEFS();
        else if (fld.equals("FORMONEPAD"))    return rxrow.getFORMONEPAD();
        else if (fld.equals("FORMTWOC"))      return rxrow.getFORMTWOC();
        else if (fld.equals("FORMTWOFS"))     return rxrow.getFORMTWOFS();
        else if (fld.equals("FORMTWOPAD"))    return rxrow.getFORMTWOPAD();

        else if (fld.equals("ONEFONTC"))      return rxrow.getONEFONTC();
        else if (fld.equals("TWOFONTC"))      return rxrow.getTWOFONTC();
        else if (fld.equals("GRBCOLOR"))      return rxrow.getGRBCOLOR();
        else if (fld.equals("TPADV"))         return rxrow.getTPADV();
        else if (fld.equals("TPADH"))         return rxrow.getTPADH();
        else if (fld.equals("TMARGV"))        return rxrow.getTMARGV();
        else if (fld.equals("TMARGH"))        return rxrow.getTMARGH();
        else if (fld.equals("PAGPADV"))       return rxrow.getPAGPADV();
        else if (fld.equals("PAGPADH"))       return rxrow.getPAGPADH();

        else if (fld.equals("HFONTC"))        return rxrow.getHFONTC();
        else if (fld.equals("REPFONTC"))      return rxrow.getREPFONTC();

        else if (fld.equals("INPBORDTH"))     return rxrow.getINPBORDTH();
        else if (fld.equals("INPBORDC"))      return rxrow.getINPBORDC();
        else if (fld.equals("INPPAD"))        return rxrow.getINPPAD();
        else if (fld.equals("INPFONTSZ"))     return rxrow.getINPFONTSZ();
        else if (fld.equals("INPBCOL"))       return rxrow.getINPBCOL();

        else if (fld.equals("PAGBCOL1"))      return rxrow.getPAGBCOL1();
        else if (fld.equals("PAGBCOL2"))      return rxrow.getPAGBCOL2();

        else if (fld.equals("MACOLSTR"))      return rxrow.getMACOLSTR();
        else if (fld.equals("MACOLEND"))      return rxrow.getMACOLEND();
        else if (fld.equals("MAFONTCOL"))     return rxrow.getMAFONTCOL();
        else if (fld.equals("MAFONTSZ"))      return rxrow.getMAFONTSZ();
        else if (fld.equals("MARADIUS"))      return rxrow.getMARADIUS();
        else if (fld.equals("MABORDCOL"))     return rxrow.getMABORDCOL();
        else if (fld.equals("MABORDTH"))      return rxrow.getMABORDTH();
        else if (fld.equals("MONEBGC1"))      return rxrow.getMONEBGC1();
        else if (fld.equals("MONEBGC2"))      return rxrow.getMONEBGC2();
        else if (fld.equals("MHEADCOL1"))     return rxrow.getMHEADCOL1();
        else if (fld.equals("MHEADCOL2"))     return rxrow.getMHEADCOL2();
        else if (fld.equals("MBCOL1"))        return rxrow.getMBCOL1();
        else if (fld.equals("MBCOL2"))        return rxrow.getMBCOL2();
        else if (fld.equals("MBRADIUS"))      return rxrow.getMBRADIUS();
        else if (fld.equals("MBPAD"))         return rxrow.getMBPAD();
        else if (fld.equals("MBFONTSZ"))      return rxrow.getMBFONTSZ();
        else if (fld.equals("STYLETYPE"))     return rxrow.getSTYLETYPE();

        else log.info("no such fld: "+fld+" in retrieval. return blank.");
        // Only reached for unknown names. Every matched name has already returned the getter's
        // result unchanged, null included.
        return "";
    }
}
