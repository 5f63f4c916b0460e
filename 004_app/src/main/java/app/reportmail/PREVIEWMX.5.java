package app.reportmail;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;

/**
 * Extends MaintainerServlet; the per-row data for this servlet lives in the nested Field type, and
 * no other members are declared here.
 */
public class PREVIEWMX extends MaintainerServlet {
    
    /**
     * Most columns are held as three members: the value as a String, a msg String of the same
     * name, and a typed member ending in _o. The setters only store what they are given and never
     * convert between the String and the typed member, so the two can differ until a caller writes
     * both.
     */
    public static class Field extends FieldMnt implements Cloneable {
        
        /**
         * String members start as "" rather than null, so their getters return null only if a
         * caller has passed null to the matching setter.
         */
        private String SYSACCOUNT = "";

        private String msgSYSACCOUNT = "";

        /**
         * Numeric typed members start at BigDecimal zero with scale 0, not null. The same default
         * applies to POSID_o, POSTYPE_o, POSEXEMPT_o, POSPTFT_o, POSBUDGGET_o, POSPCTFUNDED_o,
         * POSSTATUS_o and POSREQSTATUS_o.
         */
        private java.math.BigDecimal SYSACCOUNT_o = new java.math.BigDecimal(0);

        private String POSID = "";

        private String msgPOSID = "";

        private java.math.BigDecimal POSID_o = new java.math.BigDecimal(0);

        private String POSTITLE = "";

        private String msgPOSTITLE = "";

        /**
         * For text columns such as POSTITLE, the typed member is also a String, so both members of
         * the pair default to "".
         */
        private String POSTITLE_o = "";

        private String POSCTRLNUM = "";

        private String msgPOSCTRLNUM = "";

        private String POSCTRLNUM_o = "";

        private String POSNAME = "";

        private String msgPOSNAME = "";

        private String POSNAME_o = "";

        private String POSCAT = "";

        private String msgPOSCAT = "";

        private String POSCAT_o = "";

        private String POSPAYGRD = "";

        private String msgPOSPAYGRD = "";

        private String POSPAYGRD_o = "";

        private String POSTYPE = "";

        private String msgPOSTYPE = "";

        private java.math.BigDecimal POSTYPE_o = new java.math.BigDecimal(0);

        private String POSEXEMPT = "";

        private String msgPOSEXEMPT = "";

        private java.math.BigDecimal POSEXEMPT_o = new java.math.BigDecimal(0);

        private String POSPTFT = "";

        private String msgPOSPTFT = "";

        private java.math.BigDecimal POSPTFT_o = new java.math.BigDecimal(0);

        private String POSDEPTUSR = "";

        private String msgPOSDEPTUSR = "";

        private String POSDEPTUSR_o = "";

        private String POSSUPER = "";

        private String msgPOSSUPER = "";

        private String POSSUPER_o = "";

        private String POSDESC = "";

        private String msgPOSDESC = "";

        private String POSDESC_o = "";

        private String POSCOMMREQ = "";

        private String msgPOSCOMMREQ = "";

        private String POSCOMMREQ_o = "";

        private String POSCUSTSERVREQ = "";

        private String msgPOSCUSTSERVREQ = "";

        private String POSCUSTSERVREQ_o = "";

        private String POSSCHEDREQ = "";

        private String msgPOSSCHEDREQ = "";

        private String POSSCHEDREQ_o = "";

        private String POSRESPONS = "";

        private String msgPOSRESPONS = "";

        private String POSRESPONS_o = "";

        private String POSAUTHRTY = "";

        private String msgPOSAUTHRTY = "";

        private String POSAUTHRTY_o = "";

        private String POSEDUCATE = "";

        private String msgPOSEDUCATE = "";

        private String POSEDUCATE_o = "";

        private String POSSKILLS = "";

        private String msgPOSSKILLS = "";

        private String POSSKILLS_o = "";

        private String POSCERTLIC = "";

        private String msgPOSCERTLIC = "";

        private String POSCERTLIC_o = "";

        private String POSPHYSICAL = "";

        private String msgPOSPHYSICAL = "";

        private String POSPHYSICAL_o = "";

        private String POSBUDGGET = "";

        private String msgPOSBUDGGET = "";

        private java.math.BigDecimal POSBUDGGET_o = new java.math.BigDecimal(0);

        private String POSFUND = "";

        private String msgPOSFUND = "";

        private String POSFUND_o = "";

        private String POSORG = "";

        private String msgPOSORG = "";

        private String POSORG_o = "";

        private String POSACCT = "";

        private String msgPOSACCT = "";

        private String POSACCT_o = "";

        private String POSPROGRAM = "";

        private String msgPOSPROGRAM = "";

        private String POSPROGRAM_o = "";

        private String POSPCTFUNDED = "";

        private String msgPOSPCTFUNDED = "";

        private java.math.BigDecimal POSPCTFUNDED_o = new java.math.BigDecimal(0);

        /**
         * POSBENCHACCT is the only column without a msg or _o companion, and Field offers no
         * setter for it. No member of Field assigns it after the initializer, so within this class
         * it keeps its "" default.
         */
        private String POSBENCHACCT = "";

        private String POSSUPEREMAIL = "";

        private String msgPOSSUPEREMAIL = "";

        private String POSSUPEREMAIL_o = "";

        private String POSSEATEDUSER = "";

        private String msgPOSSEATEDUSER = "";

        private String POSSEATEDUSER_o = "";

        private String POSSEATEDFIRST = "";

        private String msgPOSSEATEDFIRST = "";

        private String POSSEATEDFIRST_o = "";

        private String POSSEATEDLAST = "";

        private String msgPOSSEATEDLAST = "";

        private String POSSEATEDLAST_o = "";

        private String POSDOC1 = "";

        private String msgPOSDOC1 = "";

        private String POSDOC1_o = "";

        private String POSDOC2 = "";

        private String msgPOSDOC2 = "";

        private String POSDOC2_o = "";

        private String POSDOC3 = "";

        private String msgPOSDOC3 = "";

        private String POSDOC3_o = "";

        private String POSDOC4 = "";

        private String msgPOSDOC4 = "";

        private String POSDOC4_o = "";

        private String POSDOC5 = "";

        private String msgPOSDOC5 = "";

        private String POSDOC5_o = "";

        private String POSDOC6 = "";

        private String msgPOSDOC6 = "";

        private String POSDOC6_o = "";

        private String POSSTATUS = "";

        private String msgPOSSTATUS = "";

        private java.math.BigDecimal POSSTATUS_o = new java.math.BigDecimal(0);

        private String USERADD = "";

        private String msgUSERADD = "";

        private String USERADD_o = "";

        private String USERMDF = "";

        private String msgUSERMDF = "";

        private String USERMDF_o = "";

        private String DATEADD = "";

        private String msgDATEADD = "";

        /**
         * Unlike the other typed members, DATEADD_o has no initializer and starts as null. Code
         * reading it must allow for null until it has been set.
         */
        private java.util.Date DATEADD_o;

        private String DATEMDF = "";

        private String msgDATEMDF = "";

        /**
         * DATEMDF_o also starts as null, for the same reason as DATEADD_o.
         */
        private java.util.Date DATEMDF_o;

        private String TIMEADD = "";

        private String msgTIMEADD = "";

        /**
         * new Time(0) is the epoch instant, 00:00:00 UTC. In a JVM whose default zone is not UTC,
         * its toString shows the local offset rather than 00:00:00. For example, at UTC-5 it shows
         * 19:00:00.
         */
        private java.sql.Time TIMEADD_o = new java.sql.Time(0);

        private String TIMEMDF = "";

        private String msgTIMEMDF = "";

        /**
         * TIMEMDF_o has the same epoch default as TIMEADD_o, so both time members are non-null
         * from construction.
         */
        private java.sql.Time TIMEMDF_o = new java.sql.Time(0);

        private String POSREQJUSTIFY = "";

        private String msgPOSREQJUSTIFY = "";

        private String POSREQJUSTIFY_o = "";

        private String POSREQREASON = "";

        private String msgPOSREQREASON = "";

        private String POSREQREASON_o = "";

        private String POSREQSTATUS = "";

        private String msgPOSREQSTATUS = "";

        /**
         * POSREQSTATUS is numeric in its typed member while the entered text stays a String, so a
         * value such as "2" and BigDecimal 2 are held separately.
         */
        private java.math.BigDecimal POSREQSTATUS_o = new java.math.BigDecimal(0);

        private String childUrl = "";

        private String rowKey = "";

        /**
         * Returned data as a JSON array.
         */
        private String rtndata = "[]";

        public String getSYSACCOUNT() {
            return SYSACCOUNT;
        }
        
        /**
         * Stores the argument as given, with no trimming or null check. msgSYSACCOUNT and
         * SYSACCOUNT_o are left as they were.
         */
        public void setSYSACCOUNT(String value) {
            SYSACCOUNT = value;
        }
        
        public String getMsgSYSACCOUNT() {
            return msgSYSACCOUNT;
        }
        
        /**
         * The message member is only ever changed through this setter. Setting the value does not
         * clear an earlier message.
         */
        public void setMsgSYSACCOUNT(String value) {
            msgSYSACCOUNT = value;
        }
        
        /**
         * Returns the stored instance itself. BigDecimal is immutable, so a caller cannot change
         * this field through the returned reference.
         */
        public java.math.BigDecimal getSYSACCOUNT_o() {
            return SYSACCOUNT_o;
        }
        
        /**
         * Accepts null, which replaces the zero default. After that, getSYSACCOUNT_o returns null.
         */
        public void setSYSACCOUNT_o(java.math.BigDecimal value) {
            SYSACCOUNT_o = value;
        }

        public String getPOSID() {
            return POSID;
        }
        
        public void setPOSID(String value) {
            POSID = value;
        }
        
        public String getMsgPOSID() {
            return msgPOSID;
        }
        
        public void setMsgPOSID(String value) {
            msgPOSID = value;
        }
        
        /**
         * Returns the numeric typed counterpart of POSID. It is not derived from the POSID string,
         * so it stays at zero until a caller sets it.
         */
        public java.math.BigDecimal getPOSID_o() {
            return POSID_o;
        }
        
        public void setPOSID_o(java.math.BigDecimal value) {
            POSID_o = value;
        }

        public String getPOSTITLE() {
            return POSTITLE;
        }
        
        public void setPOSTITLE(String value) {
            POSTITLE = value;
        }
        
        public String getMsgPOSTITLE() {
            return msgPOSTITLE;
        }
        
        public void setMsgPOSTITLE(String value) {
            msgPOSTITLE = value;
        }
        
        public String getPOSTITLE_o() {
            return POSTITLE_o;
        }
        
        public void setPOSTITLE_o(String value) {
            POSTITLE_o = value;
        }

        public String getPOSCTRLNUM() {
            return POSCTRLNUM;
        }
        
        public void setPOSCTRLNUM(String value) {
            POSCTRLNUM = value;
        }
        
        public String getMsgPOSCTRLNUM() {
            return msgPOSCTRLNUM;
        }
        
        public void setMsgPOSCTRLNUM(String value) {
            msgPOSCTRLNUM = value;
        }
        
        public String getPOSCTRLNUM_o() {
            return POSCTRLNUM_o;
        }
        
        public void setPOSCTRLNUM_o(String value) {
            POSCTRLNUM_o = value;
        }

        public String getPOSNAME() {
            return POSNAME;
        }
        
        public void setPOSNAME(String value) {
            POSNAME = value;
        }
        
        public String getMsgPOSNAME() {
            return msgPOSNAME;
        }
        
        public void setMsgPOSNAME(String value) {
            msgPOSNAME = value;
        }
        
        public String getPOSNAME_o() {
            return POSNAME_o;
        }
        
        public void setPOSNAME_o(String value) {
            POSNAME_o = value;
        }

        public String getPOSCAT() {
            return POSCAT;
        }
        
        public void setPOSCAT(String value) {
            POSCAT = value;
        }
        
        public String getMsgPOSCAT() {
            return msgPOSCAT;
        }
        
        public void setMsgPOSCAT(String value) {
            msgPOSCAT = value;
        }
        
        public String getPOSCAT_o() {
            return POSCAT_o;
        }
        
        public void setPOSCAT_o(String value) {
            POSCAT_o = value;
        }

        public String getPOSPAYGRD() {
            return POSPAYGRD;
        }
        
        public void setPOSPAYGRD(String value) {
            POSPAYGRD = value;
        }
        
        public String getMsgPOSPAYGRD() {
            return msgPOSPAYGRD;
        }
        
        public void setMsgPOSPAYGRD(String value) {
            msgPOSPAYGRD = value;
        }
        
        public String getPOSPAYGRD_o() {
            return POSPAYGRD_o;
        }
        
        public void setPOSPAYGRD_o(String value) {
            POSPAYGRD_o = value;
        }

        public String getPOSTYPE() {
            return POSTYPE;
        }
        
        public void setPOSTYPE(String value) {
            POSTYPE = value;
        }
        
        public String getMsgPOSTYPE() {
            return msgPOSTYPE;
        }
        
        public void setMsgPOSTYPE(String value) {
            msgPOSTYPE = value;
        }
        
        public java.math.BigDecimal getPOSTYPE_o() {
            return POSTYPE_o;
        }
        
        public void setPOSTYPE_o(java.math.BigDecimal value) {
            POSTYPE_o = value;
        }

        public String getPOSEXEMPT() {
            return POSEXEMPT;
        }
        
        public void setPOSEXEMPT(String value) {
            POSEXEMPT = value;
        }
        
        public String getMsgPOSEXEMPT() {
            return msgPOSEXEMPT;
        }
        
        public void setMsgPOSEXEMPT(String value) {
            msgPOSEXEMPT = value;
        }
        
        public java.math.BigDecimal getPOSEXEMPT_o() {
            return POSEXEMPT_o;
        }
        
        public void setPOSEXEMPT_o(java.math.BigDecimal value) {
            POSEXEMPT_o = value;
        }

        public String getPOSPTFT() {
            return POSPTFT;
        }
        
        public void setPOSPTFT(String value) {
            POSPTFT = value;
        }
        
        public String getMsgPOSPTFT() {
            return msgPOSPTFT;
        }
        
        public void setMsgPOSPTFT(String value) {
            msgPOSPTFT = value;
        }
        
        public java.math.BigDecimal getPOSPTFT_o() {
            return POSPTFT_o;
        }
        
        public void setPOSPTFT_o(java.math.BigDecimal value) {
            POSPTFT_o = value;
        }

        public String getPOSDEPTUSR() {
            return POSDEPTUSR;
        }
        
        public void setPOSDEPTUSR(String value) {
            POSDEPTUSR = value;
        }
        
        public String getMsgPOSDEPTUSR() {
            return msgPOSDEPTUSR;
        }
        
        public void setMsgPOSDEPTUSR(String value) {
            msgPOSDEPTUSR = value;
        }
        
        public String getPOSDEPTUSR_o() {
            return POSDEPTUSR_o;
        }
        
        public void setPOSDEPTUSR_o(String value) {
            POSDEPTUSR_o = value;
        }

        public String getPOSSUPER() {
            return POSSUPER;
        }
        
        public void setPOSSUPER(String value) {
            POSSUPER = value;
        }
        
        public String getMsgPOSSUPER() {
            return msgPOSSUPER;
        }
        
        public void setMsgPOSSUPER(String value) {
            msgPOSSUPER = value;
        }
        
        public String getPOSSUPER_o() {
            return POSSUPER_o;
        }
        
        public void setPOSSUPER_o(String value) {
            POSSUPER_o = value;
        }

        public String getPOSDESC() {
            return POSDESC;
        }
        
        public void setPOSDESC(String value) {
            POSDESC = value;
        }
        
        public String getMsgPOSDESC() {
            return msgPOSDESC;
        }
        
        public void setMsgPOSDESC(String value) {
            msgPOSDESC = value;
        }
        
        public String getPOSDESC_o() {
            return POSDESC_o;
        }
        
        public void setPOSDESC_o(String value) {
            POSDESC_o = value;
        }

        public String getPOSCOMMREQ() {
            return POSCOMMREQ;
        }
        
        public void setPOSCOMMREQ(String value) {
            POSCOMMREQ = value;
        }
        
        public String getMsgPOSCOMMREQ() {
            return msgPOSCOMMREQ;
        }
        
        public void setMsgPOSCOMMREQ(String value) {
            msgPOSCOMMREQ = value;
        }
        
        public String getPOSCOMMREQ_o() {
            return POSCOMMREQ_o;
        }
        
        public void setPOSCOMMREQ_o(String value) {
            POSCOMMREQ_o = value;
        }

        public String getPOSCUSTSERVREQ() {
            return POSCUSTSERVREQ;
        }
        
        public void setPOSCUSTSERVREQ(String value) {
            POSCUSTSERVREQ = value;
        }
        
        public String getMsgPOSCUSTSERVREQ() {
            return msgPOSCUSTSERVREQ;
        }
        
        public void setMsgPOSCUSTSERVREQ(String value) {
            msgPOSCUSTSERVREQ = value;
        }
        
        public String getPOSCUSTSERVREQ_o() {
            return POSCUSTSERVREQ_o;
        }
        
        public void setPOSCUSTSERVREQ_o(String value) {
            POSCUSTSERVREQ_o = value;
        }

        public String getPOSSCHEDREQ() {
            return POSSCHEDREQ;
        }
        
        public void setPOSSCHEDREQ(String value) {
            POSSCHEDREQ = value;
        }
        
        public String getMsgPOSSCHEDREQ() {
            return msgPOSSCHEDREQ;
        }
        
        public void setMsgPOSSCHEDREQ(String value) {
            msgPOSSCHEDREQ = value;
        }
        
        public String getPOSSCHEDREQ_o() {
            return POSSCHEDREQ_o;
        }
        
        public void setPOSSCHEDREQ_o(String value) {
            POSSCHEDREQ_o = value;
        }

        public String getPOSRESPONS() {
            return POSRESPONS;
        }
        
        public void setPOSRESPONS(String value) {
            POSRESPONS = value;
        }
        
        public String getMsgPOSRESPONS() {
            return msgPOSRESPONS;
        }
        
        public void setMsgPOSRESPONS(String value) {
            msgPOSRESPONS = value;
        }
        
        public String getPOSRESPONS_o() {
            return POSRESPONS_o;
        }
        
        public void setPOSRESPONS_o(String value) {
            POSRESPONS_o = value;
        }

        public String getPOSAUTHRTY() {
            return POSAUTHRTY;
        }
        
        public void setPOSAUTHRTY(String value) {
            POSAUTHRTY = value;
        }
        
        public String getMsgPOSAUTHRTY() {
            return msgPOSAUTHRTY;
        }
        
        public void setMsgPOSAUTHRTY(String value) {
            msgPOSAUTHRTY = value;
        }
        
        public String getPOSAUTHRTY_o() {
            return POSAUTHRTY_o;
        }
        
        public void setPOSAUTHRTY_o(String value) {
            POSAUTHRTY_o = value;
        }

        public String getPOSEDUCATE() {
            return POSEDUCATE;
        }
        
        public void setPOSEDUCATE(String value) {
            POSEDUCATE = value;
        }
        
        public String getMsgPOSEDUCATE() {
            return msgPOSEDUCATE;
        }
        
        public void setMsgPOSEDUCATE(String value) {
            msgPOSEDUCATE = value;
        }
        
        public String getPOSEDUCATE_o() {
            return POSEDUCATE_o;
        }
        
        public void setPOSEDUCATE_o(String value) {
            POSEDUCATE_o = value;
        }

        public String getPOSSKILLS() {
            return POSSKILLS;
        }
        
        public void setPOSSKILLS(String value) {
            POSSKILLS = value;
        }
        
        public String getMsgPOSSKILLS() {
            return msgPOSSKILLS;
        }
        
        public void setMsgPOSSKILLS(String value) {
            msgPOSSKILLS = value;
        }
        
        public String getPOSSKILLS_o() {
            return POSSKILLS_o;
        }
        
        public void setPOSSKILLS_o(String value) {
            POSSKILLS_o = value;
        }

        public String getPOSCERTLIC() {
            return POSCERTLIC;
        }
        
        public void setPOSCERTLIC(String value) {
            POSCERTLIC = value;
        }
        
        public String getMsgPOSCERTLIC() {
            return msgPOSCERTLIC;
        }
        
        public void setMsgPOSCERTLIC(String value) {
            msgPOSCERTLIC = value;
        }
        
        public String getPOSCERTLIC_o() {
            return POSCERTLIC_o;
        }
        
        public void setPOSCERTLIC_o(String value) {
            POSCERTLIC_o = value;
        }

        public String getPOSPHYSICAL() {
            return POSPHYSICAL;
        }
        
        public void setPOSPHYSICAL(String value) {
            POSPHYSICAL = value;
        }
        
        public String getMsgPOSPHYSICAL() {
            return msgPOSPHYSICAL;
        }
        
        public void setMsgPOSPHYSICAL(String value) {
            msgPOSPHYSICAL = value;
        }
        
        public String getPOSPHYSICAL_o() {
            return POSPHYSICAL_o;
        }
        
        public void setPOSPHYSICAL_o(String value) {
            POSPHYSICAL_o = value;
        }

        public String getPOSBUDGGET() {
            return POSBUDGGET;
        }
        
        public void setPOSBUDGGET(String value) {
            POSBUDGGET = value;
        }
        
        public String getMsgPOSBUDGGET() {
            return msgPOSBUDGGET;
        }
        
        public void setMsgPOSBUDGGET(String value) {
            msgPOSBUDGGET = value;
        }
        
        /**
         * As with the other numeric columns, POSBUDGGET_o is independent of the POSBUDGGET string.
         * Comparing or summing should use whichever member the caller actually filled.
         */
        public java.math.BigDecimal getPOSBUDGGET_o() {
            return POSBUDGGET_o;
        }
        
        public void setPOSBUDGGET_o(java.math.BigDecimal value) {
            POSBUDGGET_o = value;
        }

        public String getPOSFUND() {
            return POSFUND;
        }
        
        public void setPOSFUND(String value) {
            POSFUND = value;
        }
        
        public String getMsgPOSFUND() {
            return msgPOSFUND;
        }
        
        public void setMsgPOSFUND(String value) {
            msgPOSFUND = value;
        }
        
        public String getPOSFUND_o() {
            return POSFUND_o;
        }
        
        public void setPOSFUND_o(String value) {
            POSFUND_o = value;
        }

        public String getPOSORG() {
            return POSORG;
        }
        
        public void setPOSORG(String value) {
            POSORG = value;
        }
        
        public String getMsgPOSORG() {
            return msgPOSORG;
        }
        
        public void setMsgPOSORG(String value) {
            msgPOSORG = value;
        }
        
        public String getPOSORG_o() {
            return POSORG_o;
        }
        
        public void setPOSORG_o(String value) {
            POSORG_o = value;
        }

        public String getPOSACCT() {
            return POSACCT;
        }
        
        public void setPOSACCT(String value) {
            POSACCT = value;
        }
        
        public String getMsgPOSACCT() {
            return msgPOSACCT;
        }
        
        public void setMsgPOSACCT(String value) {
            msgPOSACCT = value;
        }
        
        public String getPOSACCT_o() {
            return POSACCT_o;
        }
        
        public void setPOSACCT_o(String value) {
            POSACCT_o = value;
        }

        public String getPOSPROGRAM() {
            return POSPROGRAM;
        }
        
        public void setPOSPROGRAM(String value) {
            POSPROGRAM = value;
        }
        
        public String getMsgPOSPROGRAM() {
            return msgPOSPROGRAM;
        }
        
        public void setMsgPOSPROGRAM(String value) {
            msgPOSPROGRAM = value;
        }
        
        public String getPOSPROGRAM_o() {
            return POSPROGRAM_o;
        }
        
        public void setPOSPROGRAM_o(String value) {
            POSPROGRAM_o = value;
        }

        public String getPOSPCTFUNDED() {
            return POSPCTFUNDED;
        }
        
        public void setPOSPCTFUNDED(String value) {
            POSPCTFUNDED = value;
        }
        
        public String getMsgPOSPCTFUNDED() {
            return msgPOSPCTFUNDED;
        }
        
        public void setMsgPOSPCTFUNDED(String value) {
            msgPOSPCTFUNDED = value;
        }
        
        /**
         * POSPCTFUNDED_o holds whatever BigDecimal was supplied. Field applies no range or scale
         * to it, so 50 and 50.00 are both kept exactly as passed.
         */
        public java.math.BigDecimal getPOSPCTFUNDED_o() {
            return POSPCTFUNDED_o;
        }
        
        public void setPOSPCTFUNDED_o(java.math.BigDecimal value) {
            POSPCTFUNDED_o = value;
        }

        /**
         * Read-only access: callers cannot change POSBENCHACCT through Field.
         */
        public String getPOSBENCHACCT() {
            return POSBENCHACCT;
        }

    }
}
