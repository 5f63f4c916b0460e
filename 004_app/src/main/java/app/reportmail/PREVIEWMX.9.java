package app.reportmail;

import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import java.util.List;

/*
 * Holds a nested field-message holder and a nested page class that stores release and value
 * strings for each position field and sets up search values.
 */
public class PREVIEWMX extends MaintainerServlet {
    
    /**
     * Field keeps one message string for each column name of the position record. It is a static
     * nested class, so it can be created without a PREVIEWMX instance. Every member is an
     * immutable String, so a shallow copy made through Cloneable shares nothing that one copy
     * could change for the other.
     */
    public static class Field extends FieldMnt implements Cloneable {        
        /**
         * Each message holds an empty string rather than null until setMsg stores a value for its
         * name.
         */
        private String msgSYSACCOUNT = "";
        private String msgPOSID = "";
        private String msgPOSTITLE = "";
        private String msgPOSCTRLNUM = "";
        private String msgPOSNAME = "";
        private String msgPOSCAT = "";
        private String msgPOSPAYGRD = "";
        private String msgPOSTYPE = "";
        private String msgPOSEXEMPT = "";
        private String msgPOSPTFT = "";
        private String msgPOSDEPTUSR = "";
        private String msgPOSSUPER = "";
        private String msgPOSDESC = "";
        private String msgPOSCOMMREQ = "";
        private String msgPOSCUSTSERVREQ = "";
        private String msgPOSSCHEDREQ = "";
        private String msgPOSRESPONS = "";
        private String msgPOSAUTHRTY = "";
        private String msgPOSEDUCATE = "";
        private String msgPOSSKILLS = "";
        private String msgPOSCERTLIC = "";
        private String msgPOSPHYSICAL = "";
        private String msgPOSBUDGGET = "";
        private String msgPOSFUND = "";
        private String msgPOSORG = "";
        private String msgPOSACCT = "";
        private String msgPOSPROGRAM = "";
        private String msgPOSPCTFUNDED = "";
        private String msgPOSBENCHACCT = "";
        private String msgPOSSUPERJOBTITLE = "";
        private String msgPOSSUPERJOBNUM = "";
        private String msgPOSSUPERORG = "";
        private String msgPOSSUPERNAME = "";
        private String msgPOSSUPEREMAIL = "";
        private String msgPOSSEATEDUSER = "";
        private String msgPOSSEATEDFIRST = "";
        private String msgPOSSEATEDLAST = "";
        private String msgPOSDOC1 = "";
        private String msgPOSDOC2 = "";
        private String msgPOSDOC3 = "";
        private String msgPOSDOC4 = "";
        private String msgPOSDOC5 = "";
        private String msgPOSDOC6 = "";
        private String msgPOSSTATUS = "";
        private String msgUSERADD = "";
        private String msgUSERMDF = "";
        private String msgDATEADD = "";
        private String msgDATEMDF = "";
        private String msgTIMEADD = "";
        private String msgTIMEMDF = "";
        private String msgPOSREQJUSTIFY = "";
        private String msgPOSREQREASON = "";
        private String msgPOSREQSTATUS = "";
        
        /**
         * setMsg maps a column name to its message slot. Names are compared with equals, so the
         * match is exact and case-sensitive: "posid" or " POSID" changes nothing. An unknown name
         * is ignored without error. A null name throws NullPointerException at the first
         * comparison, before any slot changes. The value is stored as given, so a null value
         * replaces the empty default with null.
         */
        @Override
        public void setMsg(String mrcFldName_, String value) {
            // These are separate ifs, not else-if, so every comparison runs even after a match.
            // The literals are all distinct, so at most one slot is set per call. A new column
            // needs its own slot, a line here and matching entries in Page, with the literal
            // spelled exactly as the callers spell it.
            if (mrcFldName_.equals("SYSACCOUNT")) msgSYSACCOUNT = value;
            if (mrcFldName_.equals("POSID")) msgPOSID = value;
            if (mrcFldName_.equals("POSTITLE")) msgPOSTITLE = value;
            if (mrcFldName_.equals("POSCTRLNUM")) msgPOSCTRLNUM = value;
            if (mrcFldName_.equals("POSNAME")) msgPOSNAME = value;
            if (mrcFldName_.equals("POSCAT")) msgPOSCAT = value;
            if (mrcFldName_.equals("POSPAYGRD")) msgPOSPAYGRD = value;
            if (mrcFldName_.equals("POSTYPE")) msgPOSTYPE = value;
            if (mrcFldName_.equals("POSEXEMPT")) msgPOSEXEMPT = value;
            if (mrcFldName_.equals("POSPTFT")) msgPOSPTFT = value;
            if (mrcFldName_.equals("POSDEPTUSR")) msgPOSDEPTUSR = value;
            if (mrcFldName_.equals("POSSUPER")) msgPOSSUPER = value;
            if (mrcFldName_.equals("POSDESC")) msgPOSDESC = value;
            if (mrcFldName_.equals("POSCOMMREQ")) msgPOSCOMMREQ = value;
            if (mrcFldName_.equals("POSCUSTSERVREQ")) msgPOSCUSTSERVREQ = value;
            if (mrcFldName_.equals("POSSCHEDREQ")) msgPOSSCHEDREQ = value;
            if (mrcFldName_.equals("POSRESPONS")) msgPOSRESPONS = value;
            if (mrcFldName_.equals("POSAUTHRTY")) msgPOSAUTHRTY = value;
            if (mrcFldName_.equals("POSEDUCATE")) msgPOSEDUCATE = value;
            if (mrcFldName_.equals("POSSKILLS")) msgPOSSKILLS = value;
            if (mrcFldName_.equals("POSCERTLIC")) msgPOSCERTLIC = value;
            if (mrcFldName_.equals("POSPHYSICAL")) msgPOSPHYSICAL = value;
            if (mrcFldName_.equals("POSBUDGGET")) msgPOSBUDGGET = value;
            if (mrcFldName_.equals("POSFUND")) msgPOSFUND = value;
            if (mrcFldName_.equals("POSORG")) msgPOSORG = value;
            if (mrcFldName_.equals("POSACCT")) msgPOSACCT = value;
            if (mrcFldName_.equals("POSPROGRAM")) msgPOSPROGRAM = value;
            if (mrcFldName_.equals("POSPCTFUNDED")) msgPOSPCTFUNDED = value;
            if (mrcFldName_.equals("POSBENCHACCT")) msgPOSBENCHACCT = value;
            if (mrcFldName_.equals("POSSUPERJOBTITLE")) msgPOSSUPERJOBTITLE = value;
            if (mrcFldName_.equals("POSSUPERJOBNUM")) msgPOSSUPERJOBNUM = value;
            if (mrcFldName_.equals("POSSUPERORG")) msgPOSSUPERORG = value;
            if (mrcFldName_.equals("POSSUPERNAME")) msgPOSSUPERNAME = value;
            if (mrcFldName_.equals("POSSUPEREMAIL")) msgPOSSUPEREMAIL = value;
            if (mrcFldName_.equals("POSSEATEDUSER")) msgPOSSEATEDUSER = value;
            if (mrcFldName_.equals("POSSEATEDFIRST")) msgPOSSEATEDFIRST = value;
            if (mrcFldName_.equals("POSSEATEDLAST")) msgPOSSEATEDLAST = value;
            if (mrcFldName_.equals("POSDOC1")) msgPOSDOC1 = value;
            if (mrcFldName_.equals("POSDOC2")) msgPOSDOC2 = value;
            if (mrcFldName_.equals("POSDOC3")) msgPOSDOC3 = value;
            if (mrcFldName_.equals("POSDOC4")) msgPOSDOC4 = value;
            if (mrcFldName_.equals("POSDOC5")) msgPOSDOC5 = value;
            if (mrcFldName_.equals("POSDOC6")) msgPOSDOC6 = value;
            if (mrcFldName_.equals("POSSTATUS")) msgPOSSTATUS = value;
            if (mrcFldName_.equals("USERADD")) msgUSERADD = value;
            if (mrcFldName_.equals("USERMDF")) msgUSERMDF = value;
            if (mrcFldName_.equals("DATEADD")) msgDATEADD = value;
            if (mrcFldName_.equals("DATEMDF")) msgDATEMDF = value;
            if (mrcFldName_.equals("TIMEADD")) msgTIMEADD = value;
            if (mrcFldName_.equals("TIMEMDF")) msgTIMEMDF = value;
            if (mrcFldName_.equals("POSREQJUSTIFY")) msgPOSREQJUSTIFY = value;
            if (mrcFldName_.equals("POSREQREASON")) msgPOSREQREASON = value;
            if (mrcFldName_.equals("POSREQSTATUS")) msgPOSREQSTATUS = value;
        }
        
    }
    
    /**
     * Page holds, for each column, an rls_ string and a val_ string that are handed on together as
     * one search pair. It is an inner class, so it can only be created through an enclosing
     * PREVIEWMX instance, for example outer.new Page().
     */
    public class Page extends PageAttr {
        /**
         * All pairs start as empty strings, not null, so setAdvSearchValues can pass them before
         * any setter has run.
         */
        private String rls_SYSACCOUNT = "";
        private String val_SYSACCOUNT = "";
        private String rls_POSID = "";
        private String val_POSID = "";
        private String rls_POSTITLE = "";
        private String val_POSTITLE = "";
        private String rls_POSCTRLNUM = "";
        private String val_POSCTRLNUM = "";
        private String rls_POSNAME = "";
        private String val_POSNAME = "";
        private String rls_POSCAT = "";
        private String val_POSCAT = "";
        private String rls_POSPAYGRD = "";
        private String val_POSPAYGRD = "";
        private String rls_POSTYPE = "";
        private String val_POSTYPE = "";
        private String rls_POSEXEMPT = "";
        private String val_POSEXEMPT = "";
        private String rls_POSPTFT = "";
        private String val_POSPTFT = "";
        private String rls_POSDEPTUSR = "";
        private String val_POSDEPTUSR = "";
        private String rls_POSSUPER = "";
        private String val_POSSUPER = "";
        private String rls_POSDESC = "";
        private String val_POSDESC = "";
        private String rls_POSCOMMREQ = "";
        private String val_POSCOMMREQ = "";
        private String rls_POSCUSTSERVREQ = "";
        private String val_POSCUSTSERVREQ = "";
        private String rls_POSSCHEDREQ = "";
        private String val_POSSCHEDREQ = "";
        private String rls_POSRESPONS = "";
        private String val_POSRESPONS = "";
        private String rls_POSAUTHRTY = "";
        private String val_POSAUTHRTY = "";
        private String rls_POSEDUCATE = "";
        private String val_POSEDUCATE = "";
        private String rls_POSSKILLS = "";
        private String val_POSSKILLS = "";
        private String rls_POSCERTLIC = "";
        private String val_POSCERTLIC = "";
        private String rls_POSPHYSICAL = "";
        private String val_POSPHYSICAL = "";
        private String rls_POSBUDGGET = "";
        private String val_POSBUDGGET = "";
        private String rls_POSFUND = "";
        private String val_POSFUND = "";
        private String rls_POSORG = "";
        private String val_POSORG = "";
        private String rls_POSACCT = "";
        private String val_POSACCT = "";
        private String rls_POSPROGRAM = "";
        private String val_POSPROGRAM = "";
        private String rls_POSPCTFUNDED = "";
        private String val_POSPCTFUNDED = "";
        private String rls_POSBENCHACCT = "";
        private String val_POSBENCHACCT = "";
        private String rls_POSSUPERJOBTITLE = "";
        private String val_POSSUPERJOBTITLE = "";
        private String rls_POSSUPERJOBNUM = "";
        private String val_POSSUPERJOBNUM = "";
        private String rls_POSSUPERORG = "";
        private String val_POSSUPERORG = "";
        private String rls_POSSUPERNAME = "";
        private String val_POSSUPERNAME = "";
        private String rls_POSSUPEREMAIL = "";
        private String val_POSSUPEREMAIL = "";
        private String rls_POSSEATEDUSER = "";
        private String val_POSSEATEDUSER = "";
        private String rls_POSSEATEDFIRST = "";
        private String val_POSSEATEDFIRST = "";
        private String rls_POSSEATEDLAST = "";
        private String val_POSSEATEDLAST = "";
        private String rls_POSDOC1 = "";
        private String val_POSDOC1 = "";
        private String rls_POSDOC2 = "";
        private String val_POSDOC2 = "";
        private String rls_POSDOC3 = "";
        private String val_POSDOC3 = "";
        private String rls_POSDOC4 = "";
        private String val_POSDOC4 = "";
        private String rls_POSDOC5 = "";
        private String val_POSDOC5 = "";
        private String rls_POSDOC6 = "";
        private String val_POSDOC6 = "";
        private String rls_POSSTATUS = "";
        private String val_POSSTATUS = "";
        private String rls_USERADD = "";
        private String val_USERADD = "";
        private String rls_USERMDF = "";
        private String val_USERMDF = "";
        private String rls_DATEADD = "";
        private String val_DATEADD = "";
        private String rls_DATEMDF = "";
        private String val_DATEMDF = "";
        private String rls_TIMEADD = "";
        private String val_TIMEADD = "";
        private String rls_TIMEMDF = "";
        private String val_TIMEMDF = "";
        private String rls_POSREQJUSTIFY = "";
        private String val_POSREQJUSTIFY = "";
        private String rls_POSREQREASON = "";
        private String val_POSREQREASON = "";
        private String rls_POSREQSTATUS = "";
        private String val_POSREQSTATUS = "";        
        private List<AppFieldMnt> fieldsMnt; 
        
        /**
         * Java runs field initializers after the superclass constructor and before this body, so
         * every rls_ and val_ string is already "" when setFiles runs.
         */
        public Page() {
            setFiles();
        }
        
        /**
         * Passes each column name with its current pair to setSearchValue. The strings are read at
         * the moment of the call, so setters must run before this method for their values to take
         * effect. A setter called afterwards does not reach values already passed. Java passes
         * references by value, so setSearchValue cannot reassign these fields, and they keep their
         * contents after this call.
         */
        public void setAdvSearchValues(List<AppField> fields) {
            // The calls follow the declaration order of the pairs. Each literal must be the same
            // name that setMsg matches. Each call must pass the rls_ and val_ of that same column;
            // passing a neighbour's pair still compiles but searches on the wrong column.
            setSearchValue(fields, "SYSACCOUNT", rls_SYSACCOUNT, val_SYSACCOUNT);
            setSearchValue(fields, "POSID", rls_POSID, val_POSID);
            setSearchValue(fields, "POSTITLE", rls_POSTITLE, val_POSTITLE);
            setSearchValue(fields, "POSCTRLNUM", rls_POSCTRLNUM, val_POSCTRLNUM);
            setSearchValue(fields, "POSNAME", rls_POSNAME, val_POSNAME);
            setSearchValue(fields, "POSCAT", rls_POSCAT, val_POSCAT);
            setSearchValue(fields, "POSPAYGRD", rls_POSPAYGRD, val_POSPAYGRD);
            setSearchValue(fields, "POSTYPE", rls_POSTYPE, val_POSTYPE);
            setSearchValue(fields, "POSEXEMPT", rls_POSEXEMPT, val_POSEXEMPT);
            setSearchValue(fields, "POSPTFT", rls_POSPTFT, val_POSPTFT);
            setSearchValue(fields, "POSDEPTUSR", rls_POSDEPTUSR, val_POSDEPTUSR);
            setSearchValue(fields, "POSSUPER", rls_POSSUPER, val_POSSUPER);
            setSearchValue(fields, "POSDESC", rls_POSDESC, val_POSDESC);
            setSearchValue(fields, "POSCOMMREQ", rls_POSCOMMREQ, val_POSCOMMREQ);
            setSearchValue(fields, "POSCUSTSERVREQ", rls_POSCUSTSERVREQ, val_POSCUSTSERVREQ);
            setSearchValue(fields, "POSSCHEDREQ", rls_POSSCHEDREQ, val_POSSCHEDREQ);
            setSearchValue(fields, "POSRESPONS", rls_POSRESPONS, val_POSRESPONS);
            setSearchValue(fields, "POSAUTHRTY", rls_POSAUTHRTY, val_POSAUTHRTY);
            setSearchValue(fields, "POSEDUCATE", rls_POSEDUCATE, val_POSEDUCATE);
            setSearchValue(fields, "POSSKILLS", rls_POSSKILLS, val_POSSKILLS);
            setSearchValue(fields, "POSCERTLIC", rls_POSCERTLIC, val_POSCERTLIC);
            setSearchValue(fields, "POSPHYSICAL", rls_POSPHYSICAL, val_POSPHYSICAL);
            setSearchValue(fields, "POSBUDGGET", rls_POSBUDGGET, val_POSBUDGGET);
            setSearchValue(fields, "POSFUND", rls_POSFUND, val_POSFUND);
            setSearchValue(fields, "POSORG", rls_POSORG, val_POSORG);
            setSearchValue(fields, "POSACCT", rls_POSACCT, val_POSACCT);
            setSearchValue(fields, "POSPROGRAM", rls_POSPROGRAM, val_POSPROGRAM);
            setSearchValue(fields, "POSPCTFUNDED", rls_POSPCTFUNDED, val_POSPCTFUNDED);
            setSearchValue(fields, "POSBENCHACCT", rls_POSBENCHACCT, val_POSBENCHACCT);
            setSearchValue(fields, "POSSUPERJOBTITLE", rls_POSSUPERJOBTITLE, val_POSSUPERJOBTITLE);
            setSearchValue(fields, "POSSUPERJOBNUM", rls_POSSUPERJOBNUM, val_POSSUPERJOBNUM);
            setSearchValue(fields, "POSSUPERORG", rls_POSSUPERORG, val_POSSUPERORG);
            setSearchValue(fields, "POSSUPERNAME", rls_POSSUPERNAME, val_POSSUPERNAME);
            setSearchValue(fields, "POSSUPEREMAIL", rls_POSSUPEREMAIL, val_POSSUPEREMAIL);
            setSearchValue(fields, "POSSEATEDUSER", rls_POSSEATEDUSER, val_POSSEATEDUSER);
            setSearchValue(fields, "POSSEATEDFIRST", rls_POSSEATEDFIRST, val_POSSEATEDFIRST);
            setSearchValue(fields, "POSSEATEDLAST", rls_POSSEATEDLAST, val_POSSEATEDLAST);
            setSearchValue(fields, "POSDOC1", rls_POSDOC1, val_POSDOC1);
            setSearchValue(fields, "POSDOC2", rls_POSDOC2, val_POSDOC2);
            setSearchValue(fields, "POSDOC3", rls_POSDOC3, val_POSDOC3);
            setSearchValue(fields, "POSDOC4", rls_POSDOC4, val_POSDOC4);
            setSearchValue(fields, "POSDOC5", rls_POSDOC5, val_POSDOC5);
            setSearchValue(fields, "POSDOC6", rls_POSDOC6, val_POSDOC6);
            setSearchValue(fields, "POSSTATUS", rls_POSSTATUS, val_POSSTATUS);
            setSearchValue(fields, "USERADD", rls_USERADD, val_USERADD);
            setSearchValue(fields, "USERMDF", rls_USERMDF, val_USERMDF);
            setSearchValue(fields, "DATEADD", rls_DATEADD, val_DATEADD);
            setSearchValue(fields, "DATEMDF", rls_DATEMDF, val_DATEMDF);
            setSearchValue(fields, "TIMEADD", rls_TIMEADD, val_TIMEADD);
            setSearchValue(fields, "TIMEMDF", rls_TIMEMDF, val_TIMEMDF);
            setSearchValue(fields, "POSREQJUSTIFY", rls_POSREQJUSTIFY, val_POSREQJUSTIFY);
            setSearchValue(fields, "POSREQREASON", rls_POSREQREASON, val_POSREQREASON);
            setSearchValue(fields, "POSREQSTATUS", rls_POSREQSTATUS, val_POSREQSTATUS);
        }
        
    /**
     * Each setter stores its argument as given, null included. The stored value is what
     * setAdvSearchValues passes the next time it runs.
     */
    public String getRls_SYSACCOUNT() { return rls_SYSACCOUNT; }
    public void setRls_SYSACCOUNT(String rls) { this.rls_SYSACCOUNT = rls; }
    public String getVal_SYSACCOUNT() { return val_SYSACCOUNT; }
    public void setVal_SYSACCOUNT(String val) { this.val_SYSACCOUNT = val; }
    public String getRls_POSID() { return rls_POSID; }
    public void setRls_POSID(String rls) { this.rls_POSID = rls; }
    public String getVal_POSID() { return val_POSID; }
    public void setVal_POSID(String val) { this.val_POSID = val; }
    public String getRls_POSTITLE() { return rls_POSTITLE; }
    public void setRls_POSTITLE(String rls) { this.rls_POSTITLE = rls; }
    public String getVal_POSTITLE() { return val_POSTITLE; }
    public void setVal_POSTITLE(String val) { this.val_POSTITLE = val; }
    public String getRls_POSCTRLNUM() { return rls_POSCTRLNUM; }
    public void setRls_POSCTRLNUM(String rls) { this.rls_POSCTRLNUM = rls; }
    public String getVal_POSCTRLNUM() { return val_POSCTRLNUM; }
    public void setVal_POSCTRLNUM(String val) { this.val_POSCTRLNUM = val; }
    public String getRls_POSNAME() { return rls_POSNAME; }
    public void setRls_POSNAME(String rls) { this.rls_POSNAME = rls; }
    public String getVal_POSNAME() { return val_POSNAME; }
    public void setVal_POSNAME(String val) { this.val_POSNAME = val; }
    public String getRls_POSCAT() { return rls_POSCAT; }
    public void setRls_POSCAT(String rls) { this.rls_POSCAT = rls; }
    public String getVal_POSCAT() { return val_POSCAT; }
    public void setVal_POSCAT(String val) { this.val_POSCAT = val; }
    public String getRls_POSPAYGRD() { return rls_POSPAYGRD; }
    public void setRls_POSPAYGRD(String rls) { this.rls_POSPAYGRD = rls; }
        
    }

}
