package app.reportmail;

import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.util.Iterator;
import java.util.List;

/**
 * Servlet on MaintainerServlet that copies request parameters onto a Page and its field list, and
 * formats each result row one column at a time.
 */
public class PREVIEWMX extends MaintainerServlet {

    /**
     * Order matters: field attributes first, then the rls_/val_ pairs, then the advanced-search
     * values, and each field's own value last. Returns the same list object obtained from
     * attr.appFields(), now filled in.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req,
            HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();
        // setFieldsAttr runs before any value is read, on the same list that is filled in below.
        setFieldsAttr(req, attr, appfields);

        // Each column is read as a pair, rls_NAME and val_NAME, both with "" as the fallback.
        // These columns and their order match the ones in formatResult, so a new column needs a
        // pair here and a formatted setter there.
        attr.setRls_SYSACCOUNT(getRequestParam(req, "rls_SYSACCOUNT", ""));
        attr.setVal_SYSACCOUNT(getRequestParam(req, "val_SYSACCOUNT", ""));
        attr.setRls_POSID(getRequestParam(req, "rls_POSID", ""));
        attr.setVal_POSID(getRequestParam(req, "val_POSID", ""));
        attr.setRls_POSTITLE(getRequestParam(req, "rls_POSTITLE", ""));
        attr.setVal_POSTITLE(getRequestParam(req, "val_POSTITLE", ""));
        attr.setRls_POSCTRLNUM(getRequestParam(req, "rls_POSCTRLNUM", ""));
        attr.setVal_POSCTRLNUM(getRequestParam(req, "val_POSCTRLNUM", ""));
        attr.setRls_POSNAME(getRequestParam(req, "rls_POSNAME", ""));
        attr.setVal_POSNAME(getRequestParam(req, "val_POSNAME", ""));
        attr.setRls_POSCAT(getRequestParam(req, "rls_POSCAT", ""));
        attr.setVal_POSCAT(getRequestParam(req, "val_POSCAT", ""));
        attr.setRls_POSPAYGRD(getRequestParam(req, "rls_POSPAYGRD", ""));
        attr.setVal_POSPAYGRD(getRequestParam(req, "val_POSPAYGRD", ""));
        attr.setRls_POSTYPE(getRequestParam(req, "rls_POSTYPE", ""));
        attr.setVal_POSTYPE(getRequestParam(req, "val_POSTYPE", ""));
        attr.setRls_POSEXEMPT(getRequestParam(req, "rls_POSEXEMPT", ""));
        attr.setVal_POSEXEMPT(getRequestParam(req, "val_POSEXEMPT", ""));
        attr.setRls_POSPTFT(getRequestParam(req, "rls_POSPTFT", ""));
        attr.setVal_POSPTFT(getRequestParam(req, "val_POSPTFT", ""));
        attr.setRls_POSDEPTUSR(getRequestParam(req, "rls_POSDEPTUSR", ""));
        attr.setVal_POSDEPTUSR(getRequestParam(req, "val_POSDEPTUSR", ""));
        attr.setRls_POSSUPER(getRequestParam(req, "rls_POSSUPER", ""));
        attr.setVal_POSSUPER(getRequestParam(req, "val_POSSUPER", ""));
        attr.setRls_POSDESC(getRequestParam(req, "rls_POSDESC", ""));
        attr.setVal_POSDESC(getRequestParam(req, "val_POSDESC", ""));
        attr.setRls_POSCOMMREQ(getRequestParam(req, "rls_POSCOMMREQ", ""));
        attr.setVal_POSCOMMREQ(getRequestParam(req, "val_POSCOMMREQ", ""));
        attr.setRls_POSCUSTSERVREQ(getRequestParam(req, "rls_POSCUSTSERVREQ", ""));
        attr.setVal_POSCUSTSERVREQ(getRequestParam(req, "val_POSCUSTSERVREQ", ""));
        attr.setRls_POSSCHEDREQ(getRequestParam(req, "rls_POSSCHEDREQ", ""));
        attr.setVal_POSSCHEDREQ(getRequestParam(req, "val_POSSCHEDREQ", ""));
        attr.setRls_POSRESPONS(getRequestParam(req, "rls_POSRESPONS", ""));
        attr.setVal_POSRESPONS(getRequestParam(req, "val_POSRESPONS", ""));
        attr.setRls_POSAUTHRTY(getRequestParam(req, "rls_POSAUTHRTY", ""));
        attr.setVal_POSAUTHRTY(getRequestParam(req, "val_POSAUTHRTY", ""));
        attr.setRls_POSEDUCATE(getRequestParam(req, "rls_POSEDUCATE", ""));
        attr.setVal_POSEDUCATE(getRequestParam(req, "val_POSEDUCATE", ""));
        attr.setRls_POSSKILLS(getRequestParam(req, "rls_POSSKILLS", ""));
        attr.setVal_POSSKILLS(getRequestParam(req, "val_POSSKILLS", ""));
        attr.setRls_POSCERTLIC(getRequestParam(req, "rls_POSCERTLIC", ""));
        attr.setVal_POSCERTLIC(getRequestParam(req, "val_POSCERTLIC", ""));
        attr.setRls_POSPHYSICAL(getRequestParam(req, "rls_POSPHYSICAL", ""));
        attr.setVal_POSPHYSICAL(getRequestParam(req, "val_POSPHYSICAL", ""));
        attr.setRls_POSBUDGGET(getRequestParam(req, "rls_POSBUDGGET", ""));
        attr.setVal_POSBUDGGET(getRequestParam(req, "val_POSBUDGGET", ""));
        attr.setRls_POSFUND(getRequestParam(req, "rls_POSFUND", ""));
        attr.setVal_POSFUND(getRequestParam(req, "val_POSFUND", ""));
        attr.setRls_POSORG(getRequestParam(req, "rls_POSORG", ""));
        attr.setVal_POSORG(getRequestParam(req, "val_POSORG", ""));
        attr.setRls_POSACCT(getRequestParam(req, "rls_POSACCT", ""));
        attr.setVal_POSACCT(getRequestParam(req, "val_POSACCT", ""));
        attr.setRls_POSPROGRAM(getRequestParam(req, "rls_POSPROGRAM", ""));
        attr.setVal_POSPROGRAM(getRequestParam(req, "val_POSPROGRAM", ""));
        attr.setRls_POSPCTFUNDED(getRequestParam(req, "rls_POSPCTFUNDED", ""));
        attr.setVal_POSPCTFUNDED(getRequestParam(req, "val_POSPCTFUNDED", ""));
        attr.setRls_POSBENCHACCT(getRequestParam(req, "rls_POSBENCHACCT", ""));
        attr.setVal_POSBENCHACCT(getRequestParam(req, "val_POSBENCHACCT", ""));
        attr.setRls_POSSUPERJOBTITLE(getRequestParam(req, "rls_POSSUPERJOBTITLE", ""));
        attr.setVal_POSSUPERJOBTITLE(getRequestParam(req, "val_POSSUPERJOBTITLE", ""));
        attr.setRls_POSSUPERJOBNUM(getRequestParam(req, "rls_POSSUPERJOBNUM", ""));
        attr.setVal_POSSUPERJOBNUM(getRequestParam(req, "val_POSSUPERJOBNUM", ""));
        attr.setRls_POSSUPERORG(getRequestParam(req, "rls_POSSUPERORG", ""));
        attr.setVal_POSSUPERORG(getRequestParam(req, "val_POSSUPERORG", ""));
        attr.setRls_POSSUPERNAME(getRequestParam(req, "rls_POSSUPERNAME", ""));
        attr.setVal_POSSUPERNAME(getRequestParam(req, "val_POSSUPERNAME", ""));
        attr.setRls_POSSUPEREMAIL(getRequestParam(req, "rls_POSSUPEREMAIL", ""));
        attr.setVal_POSSUPEREMAIL(getRequestParam(req, "val_POSSUPEREMAIL", ""));
        attr.setRls_POSSEATEDUSER(getRequestParam(req, "rls_POSSEATEDUSER", ""));
        attr.setVal_POSSEATEDUSER(getRequestParam(req, "val_POSSEATEDUSER", ""));
        attr.setRls_POSSEATEDFIRST(getRequestParam(req, "rls_POSSEATEDFIRST", ""));
        attr.setVal_POSSEATEDFIRST(getRequestParam(req, "val_POSSEATEDFIRST", ""));
        attr.setRls_POSSEATEDLAST(getRequestParam(req, "rls_POSSEATEDLAST", ""));
        attr.setVal_POSSEATEDLAST(getRequestParam(req, "val_POSSEATEDLAST", ""));
        attr.setRls_POSDOC1(getRequestParam(req, "rls_POSDOC1", ""));
        attr.setVal_POSDOC1(getRequestParam(req, "val_POSDOC1", ""));
        attr.setRls_POSDOC2(getRequestParam(req, "rls_POSDOC2", ""));
        attr.setVal_POSDOC2(getRequestParam(req, "val_POSDOC2", ""));
        attr.setRls_POSDOC3(getRequestParam(req, "rls_POSDOC3", ""));
        attr.setVal_POSDOC3(getRequestParam(req, "val_POSDOC3", ""));
        attr.setRls_POSDOC4(getRequestParam(req, "rls_POSDOC4", ""));
        attr.setVal_POSDOC4(getRequestParam(req, "val_POSDOC4", ""));
        attr.setRls_POSDOC5(getRequestParam(req, "rls_POSDOC5", ""));
        attr.setVal_POSDOC5(getRequestParam(req, "val_POSDOC5", ""));
        attr.setRls_POSDOC6(getRequestParam(req, "rls_POSDOC6", ""));
        attr.setVal_POSDOC6(getRequestParam(req, "val_POSDOC6", ""));
        attr.setRls_POSSTATUS(getRequestParam(req, "rls_POSSTATUS", ""));
        attr.setVal_POSSTATUS(getRequestParam(req, "val_POSSTATUS", ""));
        attr.setRls_USERADD(getRequestParam(req, "rls_USERADD", ""));
        attr.setVal_USERADD(getRequestParam(req, "val_USERADD", ""));
        attr.setRls_USERMDF(getRequestParam(req, "rls_USERMDF", ""));
        attr.setVal_USERMDF(getRequestParam(req, "val_USERMDF", ""));
        attr.setRls_DATEADD(getRequestParam(req, "rls_DATEADD", ""));
        attr.setVal_DATEADD(getRequestParam(req, "val_DATEADD", ""));
        attr.setRls_DATEMDF(getRequestParam(req, "rls_DATEMDF", ""));
        attr.setVal_DATEMDF(getRequestParam(req, "val_DATEMDF", ""));
        attr.setRls_TIMEADD(getRequestParam(req, "rls_TIMEADD", ""));
        attr.setVal_TIMEADD(getRequestParam(req, "val_TIMEADD", ""));
        attr.setRls_TIMEMDF(getRequestParam(req, "rls_TIMEMDF", ""));
        attr.setVal_TIMEMDF(getRequestParam(req, "val_TIMEMDF", ""));
        attr.setRls_POSREQJUSTIFY(getRequestParam(req, "rls_POSREQJUSTIFY", ""));
        attr.setVal_POSREQJUSTIFY(getRequestParam(req, "val_POSREQJUSTIFY", ""));
        attr.setRls_POSREQREASON(getRequestParam(req, "rls_POSREQREASON", ""));
        attr.setVal_POSREQREASON(getRequestParam(req, "val_POSREQREASON", ""));
        attr.setRls_POSREQSTATUS(getRequestParam(req, "rls_POSREQSTATUS", ""));
        attr.setVal_POSREQSTATUS(getRequestParam(req, "val_POSREQSTATUS", ""));

        /* ***********************************************
         * gets the values from the advance search panels
         ************************************************* */
        attr.setAdvSearchValues(appfields);

        /* *********************************
         * gets the values from fields
         ************************************ */
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            // The fallback here is null, not "" as for the rls_/val_ pairs, so a field missing
            // from the request ends up with a null value rather than an empty string. Every
            // field's value is overwritten, so anything the earlier steps put in it is replaced.
            fld.value = getRequestParam(req, fld.realName(), null);
        }
        return appfields;
    }

    /* *********************************
     * Handles all calculations
     ********************************** */
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows,
            List<AppField> appfields) {
        CalcUtil calcUtil = new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            // The cast throws ClassCastException for any row that is not a Field.
            Field field = (Field) iter.next();
        }
    }

    /* *********************************
     * Set System values
     ********************************** */
    protected void setSystemValues(HttpServletRequest req,List<AppField> appfields,SqlStatement sqlstmt) {
        CalcUtil calcUtil = new CalcUtil();
        String val = "";
        // CalcSystemValue receives both the field list and the statement. Because the method
        // returns nothing, its only effect is what this call changes in those objects.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /*
        Format the result to display
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        // The NumberFormat here is the com.jaldelor.http class imported above, not
        // java.text.NumberFormat. One instance serves every row and column.
        FormatNumber fmt = new NumberFormat();/* real number format */

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            // Every row must be a Field even though the list is declared as FieldMnt. Otherwise
            // the cast throws ClassCastException, and rows after it stay unformatted while earlier
            // rows are already changed in place.
            Field row = (Field) iter.next();


            // Each column takes its raw value from the _o getter, formats it against appfields
            // under the column name given as a string, trims it on the right and stores it through
            // the plain setter. The string must name the same column as the getter and setter
            // around it.
            row.setSYSACCOUNT(MntUtil.trimRight(
                    fmt.format(row.getSYSACCOUNT_o(), "SYSACCOUNT", appfields)));
            row.setPOSID(MntUtil.trimRight(
                    fmt.format(row.getPOSID_o(), "POSID", appfields)));
            row.setPOSTITLE(MntUtil.trimRight(
                    fmt.format(row.getPOSTITLE_o(), "POSTITLE", appfields)));
            row.setPOSCTRLNUM(MntUtil.trimRight(
                    fmt.format(row.getPOSCTRLNUM_o(), "POSCTRLNUM", appfields)));
            row.setPOSNAME(MntUtil.trimRight(
                    fmt.format(row.getPOSNAME_o(), "POSNAME", appfields)));
            row.setPOSCAT(MntUtil.trimRight(
                    fmt.format(row.getPOSCAT_o(), "POSCAT", appfields)));
            row.setPOSPAYGRD(MntUtil.trimRight(
                    fmt.format(row.getPOSPAYGRD_o(), "POSPAYGRD", appfields)));
            row.setPOSTYPE(MntUtil.trimRight(
                    fmt.format(row.getPOSTYPE_o(), "POSTYPE", appfields)));
            row.setPOSEXEMPT(MntUtil.trimRight(
                    fmt.format(row.getPOSEXEMPT_o(), "POSEXEMPT", appfields)));
            row.setPOSPTFT(MntUtil.trimRight(
                    fmt.format(row.getPOSPTFT_o(), "POSPTFT", appfields)));
            row.setPOSDEPTUSR(MntUtil.trimRight(
                    fmt.format(row.getPOSDEPTUSR_o(), "POSDEPTUSR", appfields)));
            row.setPOSSUPER(MntUtil.trimRight(
                    fmt.format(row.getPOSSUPER_o(), "POSSUPER", appfields)));
            row.setPOSDESC(MntUtil.trimRight(
                    fmt.format(row.getPOSDESC_o(), "POSDESC", appfields)));
            row.setPOSCOMMREQ(MntUtil.trimRight(
                    fmt.format(row.getPOSCOMMREQ_o(), "POSCOMMREQ", appfields)));
            row.setPOSCUSTSERVREQ(MntUtil.trimRight(
                    fmt.format(row.getPOSCUSTSERVREQ_o(), "POSCUSTSERVREQ", appfields)));
            row.setPOSSCHEDREQ(MntUtil.trimRight(
                    fmt.format(row.getPOSSCHEDREQ_o(), "POSSCHEDREQ", appfields)));
            row.setPOSRESPONS(MntUtil.trimRight(
                    fmt.format(row.getPOSRESPONS_o(), "POSRESPONS", appfields)));
            row.setPOSAUTHRTY(MntUtil.trimRight(
                    fmt.format(row.getPOSAUTHRTY_o(), "POSAUTHRTY", appfields)));
            row.setPOSEDUCATE(MntUtil.trimRight(
                    fmt.format(row.getPOSEDUCATE_o(), "POSEDUCATE", appfields)));
            row.setPOSSKILLS(MntUtil.trimRight(
                    fmt.format(row.getPOSSKILLS_o(), "POSSKILLS", appfields)));
            row.setPOSCERTLIC(MntUtil.trimRight(
                    fmt.format(row.getPOSCERTLIC_o(), "POSCERTLIC", appfields)));
            row.setPOSPHYSICAL(MntUtil.trimRight(
                    fmt.format(row.getPOSPHYSICAL_o(), "POSPHYSICAL", appfields)));
            row.setPOSBUDGGET(MntUtil.trimRight(
                    fmt.format(row.getPOSBUDGGET_o(), "POSBUDGGET", appfields)));
            row.setPOSFUND(MntUtil.trimRight(
                    fmt.format(row.getPOSFUND_o(), "POSFUND", appfields)));
            row.setPOSORG(MntUtil.trimRight(
                    fmt.format(row.getPOSORG_o(), "POSORG", appfields)));
            row.setPOSACCT(MntUtil.trimRight(
                    fmt.format(row.getPOSACCT_o(), "POSACCT", appfields)));
            row.setPOSPROGRAM(MntUtil.trimRight(
                    fmt.format(row.getPOSPROGRAM_o(), "POSPROGRAM", appfields)));
            row.setPOSPCTFUNDED(MntUtil.trimRight(
                    fmt.format(row.getPOSPCTFUNDED_o(), "POSPCTFUNDED", appfields)));
            row.setPOSBENCHACCT(MntUtil.trimRight(
                    fmt.format(row.getPOSBENCHACCT_o(), "POSBENCHACCT", appfields)));
            row.setPOSSUPERJOBTITLE(MntUtil.trimRight(
                    fmt.format(row.getPOSSUPERJOBTITLE_o(), "POSSUPERJOBTITLE", appfields)));
            row.setPOSSUPERJOBNUM(MntUtil.trimRight(
                    fmt.format(row.getPOSSUPERJOBNUM_o(), "POSSUPERJOBNUM", appfields)));
            row.setPOSSUPERORG(MntUtil.trimRight(
                    fmt.format(row.getPOSSUPERORG_o(), "POSSUPERORG", appfields)));
            row.setPOSSUPERNAME(MntUtil.trimRight(
                    fmt.format(row.getPOSSUPERNAME_o(), "POSSUPERNAME", appfields)));
            row.setPOSSUPEREMAIL(MntUtil.trimRight(
                    fmt.format(row.getPOSSUPEREMAIL_o(), "POSSUPEREMAIL", appfields)));
            row.setPOSSEATEDUSER(MntUtil.trimRight(
                    fmt.format(row.getPOSSEATEDUSER_o(), "POSSEATEDUSER", appfields)));
            row.setPOSSEATEDFIRST(MntUtil.trimRight(
                    fmt.format(row.getPOSSEATEDFIRST_o(), "POSSEATEDFIRST", appfields)));
            row.setPOSSEATEDLAST(MntUtil.trimRight(
                    fmt.format(row.getPOSSEATEDLAST_o(), "POSSEATEDLAST", appfields)));
            row.setPOSDOC1(MntUtil.trimRight(
                    fmt.format(row.getPOSDOC1_o(), "POSDOC1", appfields)));
            row.setPOSDOC2(MntUtil.trimRight(
                    fmt.format(row.getPOSDOC2_o(), "POSDOC2", appfields)));
            row.setPOSDOC3(MntUtil.trimRight(
                    fmt.format(row.getPOSDOC3_o(), "POSDOC3", appfields)));
            row.setPOSDOC4(MntUtil.trimRight(
                    fmt.format(row.getPOSDOC4_o(), "POSDOC4", appfields)));
            row.setPOSDOC5(MntUtil.trimRight(
                    fmt.format(row.getPOSDOC5_o(), "POSDOC5", appfields)));
            row.setPOSDOC6(MntUtil.trimRight(
                    fmt.format(row.getPOSDOC6_o(), "POSDOC6", appfields)));
            row.setPOSSTATUS(MntUtil.trimRight(
                    fmt.format(row.getPOSSTATUS_o(), "POSSTATUS", appfields)));
            row.setUSERADD(MntUtil.trimRight(
                    fmt.format(row.getUSERADD_o(), "USERADD", appfields)));
            row.setUSERMDF(MntUtil.trimRight(
                    fmt.format(row.getUSERMDF_o(), "USERMDF", appfields)));
            row.setDATEADD(MntUtil.trimRight(
                    fmt.format(row.getDATEADD_o(), "DATEADD", appfields)));
            row.setDATEMDF(MntUtil.trimRight(
                    fmt.format(row.getDATEMDF_o(), "DATEMDF", appfields)));
            row.setTIMEADD(MntUtil.trimRight(
                    fmt.format(row.getTIMEADD_o(), "TIMEADD", appfields)));
            row.setTIMEMDF(MntUtil.trimRight(
                    fmt.format(row.getTIMEMDF_o(), "TIMEMDF", appfields)));
            row.setPOSREQJUSTIFY(MntUtil.trimRight(
                    fmt.format(row.getPOSREQJUSTIFY_o(), "POSREQJUSTIFY", appfields)));
            row.setPOSREQREASON(MntUtil.trimRight(
                    fmt.format(row.getPOSREQREASON_o(), "POSREQREASON", appfields)));
            row.setPOSREQSTATUS(MntUtil.trimRight(
                    fmt.format(row.getPOSREQSTATUS_o(), "POSREQSTATUS", appfields)));

        }
    }
}
