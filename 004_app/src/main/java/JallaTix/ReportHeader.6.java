package JallaTix;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import jakarta.ws.rs.Path;
import java.math.BigDecimal;

/*
 * The nested Field class stores the report header values, their messages and their
 * original values, along with the accessors for each of them.
 */
@Path("/{mrclib}/reports")
public class ReportHeader  extends MaintainerRESTful {
    
    /**
     * Implementing Cloneable only lets Object.clone copy this object instead of throwing
     * CloneNotSupportedException. Every field is a String or a BigDecimal, and both are immutable,
     * so a shallow copy shares no state that one copy could change under the other. No setter
     * checks for null. A new instance holds "" for every text field and zero for every numeric
     * original until a setter overwrites it.
     */
    public static class Field extends FieldMnt  implements Cloneable {
        
        /**
         * Each header value comes as a group of three: the value itself, msgX for its message and
         * X_o for its original value. In this group, and in PAGEN, CPI, LPP, LPI, FL, OL, COPIES,
         * DRR, SPACES, OCCS, DETSPC, LINWTH, DATLST and TIMESR, the value is text but the original
         * is a BigDecimal, so comparing the two needs a conversion. The starting pair is ""
         * against 0, and new BigDecimal("") throws NumberFormatException, so an empty value has to
         * be handled before it is parsed.
         */
        private String RETRN = "" ; 
        private String msgRETRN = "" ; 
		/**
		 * BigDecimal.equals also compares scale, so new BigDecimal("0").equals(new
		 * BigDecimal("0.00")) is false, while compareTo returns 0 for the same pair. In the same
		 * way, an original of 5.0 is not equal under equals to one parsed from "5".
		 */
		private BigDecimal RETRN_o = new BigDecimal("0");
		public String getRETRN() {
			return RETRN;
		}
		/**
		 * The text is stored as given, with no trimming, length check or numeric check, so
		 * non-numeric text can sit here beside a numeric original.
		 */
		public void setRETRN(String RETRN) {
			this.RETRN = RETRN;
		}
		/**
		 * The message and original getters are private, so only code inside ReportHeader can read
		 * them through these methods. Callers elsewhere can set a message or an original here but
		 * cannot read it back from this class.
		 */
		private String getMsgRETRN() {
			return msgRETRN;
		}
		public void setMsgRETRN(String msgRETRN) {
			this.msgRETRN = msgRETRN;
		}
		private BigDecimal getRETRN_o() {
			return RETRN_o;
		}
		/**
		 * The value is stored as given, with no rounding or rescaling, so its scale is whatever
		 * the caller supplied.
		 */
		public void setRETRN_o(BigDecimal RETRN_o) {
			this.RETRN_o = RETRN_o;
		}
        /**
         * In this group and the other all-text groups, both the value and its original are Strings
         * that start as "". An untouched value therefore equals its original under String.equals
         * without any conversion.
         */
        private String PROFL = "" ; 
        private String msgPROFL = "" ; 
		private String PROFL_o = "";
		public String getPROFL() {
			return PROFL;
		}
		public void setPROFL(String PROFL) {
			this.PROFL = PROFL;
		}
		private String getMsgPROFL() {
			return msgPROFL;
		}
		public void setMsgPROFL(String msgPROFL) {
			this.msgPROFL = msgPROFL;
		}
		private String getPROFL_o() {
			return PROFL_o;
		}
		public void setPROFL_o(String PROFL_o) {
			this.PROFL_o = PROFL_o;
		}
        private String RETDS = "" ; 
        private String msgRETDS = "" ; 
		private String RETDS_o = "";
		public String getRETDS() {
			return RETDS;
		}
		public void setRETDS(String RETDS) {
			this.RETDS = RETDS;
		}
		private String getMsgRETDS() {
			return msgRETDS;
		}
		public void setMsgRETDS(String msgRETDS) {
			this.msgRETDS = msgRETDS;
		}
		private String getRETDS_o() {
			return RETDS_o;
		}
		public void setRETDS_o(String RETDS_o) {
			this.RETDS_o = RETDS_o;
		}
        private String SUMDET = "" ; 
        private String msgSUMDET = "" ; 
		private String SUMDET_o = "";
		public String getSUMDET() {
			return SUMDET;
		}
		public void setSUMDET(String SUMDET) {
			this.SUMDET = SUMDET;
		}
		private String getMsgSUMDET() {
			return msgSUMDET;
		}
		public void setMsgSUMDET(String msgSUMDET) {
			this.msgSUMDET = msgSUMDET;
		}
		private String getSUMDET_o() {
			return SUMDET_o;
		}
		public void setSUMDET_o(String SUMDET_o) {
			this.SUMDET_o = SUMDET_o;
		}
        private String SNGDBL = "" ; 
        private String msgSNGDBL = "" ; 
		private String SNGDBL_o = "";
		public String getSNGDBL() {
			return SNGDBL;
		}
		public void setSNGDBL(String SNGDBL) {
			this.SNGDBL = SNGDBL;
		}
		private String getMsgSNGDBL() {
			return msgSNGDBL;
		}
		public void setMsgSNGDBL(String msgSNGDBL) {
			this.msgSNGDBL = msgSNGDBL;
		}
		private String getSNGDBL_o() {
			return SNGDBL_o;
		}
		public void setSNGDBL_o(String SNGDBL_o) {
			this.SNGDBL_o = SNGDBL_o;
		}
        private String PAGEN = "" ; 
        private String msgPAGEN = "" ; 
		private BigDecimal PAGEN_o = new BigDecimal("0");
		public String getPAGEN() {
			return PAGEN;
		}
		public void setPAGEN(String PAGEN) {
			this.PAGEN = PAGEN;
		}
		private String getMsgPAGEN() {
			return msgPAGEN;
		}
		public void setMsgPAGEN(String msgPAGEN) {
			this.msgPAGEN = msgPAGEN;
		}
		private BigDecimal getPAGEN_o() {
			return PAGEN_o;
		}
		public void setPAGEN_o(BigDecimal PAGEN_o) {
			this.PAGEN_o = PAGEN_o;
		}
        private String DUPDTA = "" ; 
        private String msgDUPDTA = "" ; 
		private String DUPDTA_o = "";
		public String getDUPDTA() {
			return DUPDTA;
		}
		public void setDUPDTA(String DUPDTA) {
			this.DUPDTA = DUPDTA;
		}
		private String getMsgDUPDTA() {
			return msgDUPDTA;
		}
		public void setMsgDUPDTA(String msgDUPDTA) {
			this.msgDUPDTA = msgDUPDTA;
		}
		private String getDUPDTA_o() {
			return DUPDTA_o;
		}
		public void setDUPDTA_o(String DUPDTA_o) {
			this.DUPDTA_o = DUPDTA_o;
		}
        private String OUTQ = "" ; 
        private String msgOUTQ = "" ; 
		private String OUTQ_o = "";
		public String getOUTQ() {
			return OUTQ;
		}
		public void setOUTQ(String OUTQ) {
			this.OUTQ = OUTQ;
		}
		private String getMsgOUTQ() {
			return msgOUTQ;
		}
		public void setMsgOUTQ(String msgOUTQ) {
			this.msgOUTQ = msgOUTQ;
		}
		private String getOUTQ_o() {
			return OUTQ_o;
		}
		public void setOUTQ_o(String OUTQ_o) {
			this.OUTQ_o = OUTQ_o;
		}
        private String JOBQ = "" ; 
        private String msgJOBQ = "" ; 
		private String JOBQ_o = "";
		public String getJOBQ() {
			return JOBQ;
		}
		public void setJOBQ(String JOBQ) {
			this.JOBQ = JOBQ;
		}
		private String getMsgJOBQ() {
			return msgJOBQ;
		}
		public void setMsgJOBQ(String msgJOBQ) {
			this.msgJOBQ = msgJOBQ;
		}
		private String getJOBQ_o() {
			return JOBQ_o;
		}
		public void setJOBQ_o(String JOBQ_o) {
			this.JOBQ_o = JOBQ_o;
		}
        private String JBQOL = "" ; 
        private String msgJBQOL = "" ; 
		private String JBQOL_o = "";
		public String getJBQOL() {
			return JBQOL;
		}
		public void setJBQOL(String JBQOL) {
			this.JBQOL = JBQOL;
		}
		private String getMsgJBQOL() {
			return msgJBQOL;
		}
		public void setMsgJBQOL(String msgJBQOL) {
			this.msgJBQOL = msgJBQOL;
		}
		private String getJBQOL_o() {
			return JBQOL_o;
		}
		public void setJBQOL_o(String JBQOL_o) {
			this.JBQOL_o = JBQOL_o;
		}
        private String RETRPT = "" ; 
        private String msgRETRPT = "" ; 
		private String RETRPT_o = "";
		public String getRETRPT() {
			return RETRPT;
		}
		public void setRETRPT(String RETRPT) {
			this.RETRPT = RETRPT;
		}
		private String getMsgRETRPT() {
			return msgRETRPT;
		}
		public void setMsgRETRPT(String msgRETRPT) {
			this.msgRETRPT = msgRETRPT;
		}
		private String getRETRPT_o() {
			return RETRPT_o;
		}
		public void setRETRPT_o(String RETRPT_o) {
			this.RETRPT_o = RETRPT_o;
		}
        private String HOLDO = "" ; 
        private String msgHOLDO = "" ; 
		private String HOLDO_o = "";
		public String getHOLDO() {
			return HOLDO;
		}
		public void setHOLDO(String HOLDO) {
			this.HOLDO = HOLDO;
		}
		private String getMsgHOLDO() {
			return msgHOLDO;
		}
		public void setMsgHOLDO(String msgHOLDO) {
			this.msgHOLDO = msgHOLDO;
		}
		private String getHOLDO_o() {
			return HOLDO_o;
		}
		public void setHOLDO_o(String HOLDO_o) {
			this.HOLDO_o = HOLDO_o;
		}
        private String CPI = "" ; 
        private String msgCPI = "" ; 
		private BigDecimal CPI_o = new BigDecimal("0");
		public String getCPI() {
			return CPI;
		}
		public void setCPI(String CPI) {
			this.CPI = CPI;
		}
		private String getMsgCPI() {
			return msgCPI;
		}
		public void setMsgCPI(String msgCPI) {
			this.msgCPI = msgCPI;
		}
		private BigDecimal getCPI_o() {
			return CPI_o;
		}
		public void setCPI_o(BigDecimal CPI_o) {
			this.CPI_o = CPI_o;
		}
        private String LPP = "" ; 
        private String msgLPP = "" ; 
		private BigDecimal LPP_o = new BigDecimal("0");
		public String getLPP() {
			return LPP;
		}
		public void setLPP(String LPP) {
			this.LPP = LPP;
		}
		private String getMsgLPP() {
			return msgLPP;
		}
		public void setMsgLPP(String msgLPP) {
			this.msgLPP = msgLPP;
		}
		private BigDecimal getLPP_o() {
			return LPP_o;
		}
		public void setLPP_o(BigDecimal LPP_o) {
			this.LPP_o = LPP_o;
		}
        private String LPI = "" ; 
        private String msgLPI = "" ; 
		private BigDecimal LPI_o = new BigDecimal("0");
		public String getLPI() {
			return LPI;
		}
		public void setLPI(String LPI) {
			this.LPI = LPI;
		}
		private String getMsgLPI() {
			return msgLPI;
		}
		public void setMsgLPI(String msgLPI) {
			this.msgLPI = msgLPI;
		}
		private BigDecimal getLPI_o() {
			return LPI_o;
		}
		public void setLPI_o(BigDecimal LPI_o) {
			this.LPI_o = LPI_o;
		}
        private String FL = "" ; 
        private String msgFL = "" ; 
		private BigDecimal FL_o = new BigDecimal("0");
		public String getFL() {
			return FL;
		}
		public void setFL(String FL) {
			this.FL = FL;
		}
		private String getMsgFL() {
			return msgFL;
		}
		public void setMsgFL(String msgFL) {
			this.msgFL = msgFL;
		}
		private BigDecimal getFL_o() {
			return FL_o;
		}
		public void setFL_o(BigDecimal FL_o) {
			this.FL_o = FL_o;
		}
        private String OL = "" ; 
        private String msgOL = "" ; 
		private BigDecimal OL_o = new BigDecimal("0");
		public String getOL() {
			return OL;
		}
		public void setOL(String OL) {
			this.OL = OL;
		}
		private String getMsgOL() {
			return msgOL;
		}
		public void setMsgOL(String msgOL) {
			this.msgOL = msgOL;
		}
		private BigDecimal getOL_o() {
			return OL_o;
		}
		public void setOL_o(BigDecimal OL_o) {
			this.OL_o = OL_o;
		}
        private String COPIES = "" ; 
        private String msgCOPIES = "" ; 
		private BigDecimal COPIES_o = new BigDecimal("0");
		public String getCOPIES() {
			return COPIES;
		}
		public void setCOPIES(String COPIES) {
			this.COPIES = COPIES;
		}
		private String getMsgCOPIES() {
			return msgCOPIES;
		}
		public void setMsgCOPIES(String msgCOPIES) {
			this.msgCOPIES = msgCOPIES;
		}
		private BigDecimal getCOPIES_o() {
			return COPIES_o;
		}
		public void setCOPIES_o(BigDecimal COPIES_o) {
			this.COPIES_o = COPIES_o;
		}
        private String FORMS = "" ; 
        private String msgFORMS = "" ; 
		private String FORMS_o = "";
		public String getFORMS() {
			return FORMS;
		}
		public void setFORMS(String FORMS) {
			this.FORMS = FORMS;
		}
		private String getMsgFORMS() {
			return msgFORMS;
		}
		public void setMsgFORMS(String msgFORMS) {
			this.msgFORMS = msgFORMS;
		}
		private String getFORMS_o() {
			return FORMS_o;
		}
		public void setFORMS_o(String FORMS_o) {
			this.FORMS_o = FORMS_o;
		}
        private String CHNGE = "" ; 
        private String msgCHNGE = "" ; 
		private String CHNGE_o = "";
		public String getCHNGE() {
			return CHNGE;
		}
		public void setCHNGE(String CHNGE) {
			this.CHNGE = CHNGE;
		}
		private String getMsgCHNGE() {
			return msgCHNGE;
		}
		public void setMsgCHNGE(String msgCHNGE) {
			this.msgCHNGE = msgCHNGE;
		}
		private String getCHNGE_o() {
			return CHNGE_o;
		}
		public void setCHNGE_o(String CHNGE_o) {
			this.CHNGE_o = CHNGE_o;
		}
        private String DRR = "" ; 
        private String msgDRR = "" ; 
		private BigDecimal DRR_o = new BigDecimal("0");
		public String getDRR() {
			return DRR;
		}
		public void setDRR(String DRR) {
			this.DRR = DRR;
		}
		private String getMsgDRR() {
			return msgDRR;
		}
		public void setMsgDRR(String msgDRR) {
			this.msgDRR = msgDRR;
		}
		private BigDecimal getDRR_o() {
			return DRR_o;
		}
		public void setDRR_o(BigDecimal DRR_o) {
			this.DRR_o = DRR_o;
		}
        private String SPACES = "" ; 
        private String msgSPACES = "" ; 
		private BigDecimal SPACES_o = new BigDecimal("0");
		public String getSPACES() {
			return SPACES;
		}
		public void setSPACES(String SPACES) {
			this.SPACES = SPACES;
		}
		private String getMsgSPACES() {
			return msgSPACES;
		}
		public void setMsgSPACES(String msgSPACES) {
			this.msgSPACES = msgSPACES;
		}
		private BigDecimal getSPACES_o() {
			return SPACES_o;
		}
		public void setSPACES_o(BigDecimal SPACES_o) {
			this.SPACES_o = SPACES_o;
		}
        private String OCCS = "" ; 
        private String msgOCCS = "" ; 
		private BigDecimal OCCS_o = new BigDecimal("0");
		public String getOCCS() {
			return OCCS;
		}
		public void setOCCS(String OCCS) {
			this.OCCS = OCCS;
		}
		private String getMsgOCCS() {
			return msgOCCS;
		}
		public void setMsgOCCS(String msgOCCS) {
			this.msgOCCS = msgOCCS;
		}
		private BigDecimal getOCCS_o() {
			return OCCS_o;
		}
		public void setOCCS_o(BigDecimal OCCS_o) {
			this.OCCS_o = OCCS_o;
		}
        private String DETSPC = "" ; 
        private String msgDETSPC = "" ; 
		private BigDecimal DETSPC_o = new BigDecimal("0");
		public String getDETSPC() {
			return DETSPC;
		}
		public void setDETSPC(String DETSPC) {
			this.DETSPC = DETSPC;
		}
		private String getMsgDETSPC() {
			return msgDETSPC;
		}
		public void setMsgDETSPC(String msgDETSPC) {
			this.msgDETSPC = msgDETSPC;
		}
		private BigDecimal getDETSPC_o() {
			return DETSPC_o;
		}
		public void setDETSPC_o(BigDecimal DETSPC_o) {
			this.DETSPC_o = DETSPC_o;
		}
        private String LINWTH = "" ; 
        private String msgLINWTH = "" ; 
		private BigDecimal LINWTH_o = new BigDecimal("0");
		public String getLINWTH() {
			return LINWTH;
		}
		public void setLINWTH(String LINWTH) {
			this.LINWTH = LINWTH;
		}
		private String getMsgLINWTH() {
			return msgLINWTH;
		}
		public void setMsgLINWTH(String msgLINWTH) {
			this.msgLINWTH = msgLINWTH;
		}
		private BigDecimal getLINWTH_o() {
			return LINWTH_o;
		}
		public void setLINWTH_o(BigDecimal LINWTH_o) {
			this.LINWTH_o = LINWTH_o;
		}
        private String PRTRS = "" ; 
        private String msgPRTRS = "" ; 
		private String PRTRS_o = "";
		public String getPRTRS() {
			return PRTRS;
		}
		public void setPRTRS(String PRTRS) {
			this.PRTRS = PRTRS;
		}
		private String getMsgPRTRS() {
			return msgPRTRS;
		}
		public void setMsgPRTRS(String msgPRTRS) {
			this.msgPRTRS = msgPRTRS;
		}
		private String getPRTRS_o() {
			return PRTRS_o;
		}
		public void setPRTRS_o(String PRTRS_o) {
			this.PRTRS_o = PRTRS_o;
		}
        private String RTYPE = "" ; 
        private String msgRTYPE = "" ; 
		private String RTYPE_o = "";
		public String getRTYPE() {
			return RTYPE;
		}
		public void setRTYPE(String RTYPE) {
			this.RTYPE = RTYPE;
		}
		private String getMsgRTYPE() {
			return msgRTYPE;
		}
		public void setMsgRTYPE(String msgRTYPE) {
			this.msgRTYPE = msgRTYPE;
		}
		private String getRTYPE_o() {
			return RTYPE_o;
		}
		public void setRTYPE_o(String RTYPE_o) {
			this.RTYPE_o = RTYPE_o;
		}
        private String RPTNAM = "" ; 
        private String msgRPTNAM = "" ; 
		private String RPTNAM_o = "";
		public String getRPTNAM() {
			return RPTNAM;
		}
		public void setRPTNAM(String RPTNAM) {
			this.RPTNAM = RPTNAM;
		}
		private String getMsgRPTNAM() {
			return msgRPTNAM;
		}
		public void setMsgRPTNAM(String msgRPTNAM) {
			this.msgRPTNAM = msgRPTNAM;
		}
		private String getRPTNAM_o() {
			return RPTNAM_o;
		}
		public void setRPTNAM_o(String RPTNAM_o) {
			this.RPTNAM_o = RPTNAM_o;
		}
        private String SAVLGL = "" ; 
        private String msgSAVLGL = "" ; 
		private String SAVLGL_o = "";
		public String getSAVLGL() {
			return SAVLGL;
		}
		public void setSAVLGL(String SAVLGL) {
			this.SAVLGL = SAVLGL;
		}
		private String getMsgSAVLGL() {
			return msgSAVLGL;
		}
		public void setMsgSAVLGL(String msgSAVLGL) {
			this.msgSAVLGL = msgSAVLGL;
		}
		private String getSAVLGL_o() {
			return SAVLGL_o;
		}
		public void setSAVLGL_o(String SAVLGL_o) {
			this.SAVLGL_o = SAVLGL_o;
		}
        private String DATLST = "" ; 
        private String msgDATLST = "" ; 
		private BigDecimal DATLST_o = new BigDecimal("0");
		public String getDATLST() {
			return DATLST;
		}
		public void setDATLST(String DATLST) {
			this.DATLST = DATLST;
		}
		private String getMsgDATLST() {
			return msgDATLST;
		}
		public void setMsgDATLST(String msgDATLST) {
			this.msgDATLST = msgDATLST;
		}
		private BigDecimal getDATLST_o() {
			return DATLST_o;
		}
		public void setDATLST_o(BigDecimal DATLST_o) {
			this.DATLST_o = DATLST_o;
		}
        private String TIMESR = "" ; 
        private String msgTIMESR = "" ; 
		private BigDecimal TIMESR_o = new BigDecimal("0");
		public String getTIMESR() {
			return TIMESR;
		}
		public void setTIMESR(String TIMESR) {
			this.TIMESR = TIMESR;
		}
		private String getMsgTIMESR() {
			return msgTIMESR;
		}
		public void setMsgTIMESR(String msgTIMESR) {
			this.msgTIMESR = msgTIMESR;
		}
		private BigDecimal getTIMESR_o() {
			return TIMESR_o;
		}
		public void setTIMESR_o(BigDecimal TIMESR_o) {
			this.TIMESR_o = TIMESR_o;
		}
        private String TEMPL = "" ; 
        private String msgTEMPL = "" ; 
		private String TEMPL_o = "";
		public String getTEMPL() {
			return TEMPL;
		}
		public void setTEMPL(String TEMPL) {
			this.TEMPL = TEMPL;
		}
		private String getMsgTEMPL() {
			return msgTEMPL;
		}
		public void setMsgTEMPL(String msgTEMPL) {
			this.msgTEMPL = msgTEMPL;
		}
		private String getTEMPL_o() {
			return TEMPL_o;
		}
		public void setTEMPL_o(String TEMPL_o) {
			this.TEMPL_o = TEMPL_o;
		}
        private String PRCRT = "" ; 
        private String msgPRCRT = "" ; 
		private String PRCRT_o = "";
		public String getPRCRT() {
			return PRCRT;
		}
		public void setPRCRT(String PRCRT) {
			this.PRCRT = PRCRT;
		}
		private String getMsgPRCRT() {
			return msgPRCRT;
		}
		public void setMsgPRCRT(String msgPRCRT) {
			this.msgPRCRT = msgPRCRT;
		}
		private String getPRCRT_o() {
			return PRCRT_o;
		}
		public void setPRCRT_o(String PRCRT_o) {
			this.PRCRT_o = PRCRT_o;
		}
        private String DEVTYP = "" ; 
        private String msgDEVTYP = "" ; 
		private String DEVTYP_o = "";
		public String getDEVTYP() {
			return DEVTYP;
		}
		public void setDEVTYP(String DEVTYP) {
			this.DEVTYP = DEVTYP;
		}
		private String getMsgDEVTYP() {
			return msgDEVTYP;
		}
		public void setMsgDEVTYP(String msgDEVTYP) {
			this.msgDEVTYP = msgDEVTYP;
		}
		private String getDEVTYP_o() {
			return DEVTYP_o;
		}
		public void setDEVTYP_o(String DEVTYP_o) {
			this.DEVTYP_o = DEVTYP_o;
		}
        private String PRQLTY = "" ; 
        private String msgPRQLTY = "" ; 
		private String PRQLTY_o = "";
		public String getPRQLTY() {
			return PRQLTY;
		}
		public void setPRQLTY(String PRQLTY) {
			this.PRQLTY = PRQLTY;
		}
		private String getMsgPRQLTY() {
			return msgPRQLTY;
		}
		public void setMsgPRQLTY(String msgPRQLTY) {
			this.msgPRQLTY = msgPRQLTY;
		}
		private String getPRQLTY_o() {
			return PRQLTY_o;
		}
		public void setPRQLTY_o(String PRQLTY_o) {
			this.PRQLTY_o = PRQLTY_o;
		}
        private String FMFEED = "" ; 
        private String msgFMFEED = "" ; 
		private String FMFEED_o = "";
		public String getFMFEED() {
			return FMFEED;
		}
		public void setFMFEED(String FMFEED) {
			this.FMFEED = FMFEED;
		}
		private String getMsgFMFEED() {
			return msgFMFEED;
		}
		public void setMsgFMFEED(String msgFMFEED) {
			this.msgFMFEED = msgFMFEED;
		}
		private String getFMFEED_o() {
			return FMFEED_o;
		}
		public void setFMFEED_o(String FMFEED_o) {
			this.FMFEED_o = FMFEED_o;
		}
        private String SRCDRW = "" ; 
        private String msgSRCDRW = "" ; 
		private String SRCDRW_o = "";
		public String getSRCDRW() {
			return SRCDRW;
		}
		public void setSRCDRW(String SRCDRW) {
			this.SRCDRW = SRCDRW;
		}
		private String getMsgSRCDRW() {
			return msgSRCDRW;
		}
		public void setMsgSRCDRW(String msgSRCDRW) {
			this.msgSRCDRW = msgSRCDRW;
		}
		private String getSRCDRW_o() {
			return SRCDRW_o;
		}
		public void setSRCDRW_o(String SRCDRW_o) {
			this.SRCDRW_o = SRCDRW_o;
		}
        private String FONTID = "" ; 
        private String msgFONTID = "" ; 
		private String FONTID_o = "";
		public String getFONTID() {
			return FONTID;
		}
		public void setFONTID(String FONTID) {
			this.FONTID = FONTID;
		}
		private String getMsgFONTID() {
			return msgFONTID;
		}
		public void setMsgFONTID(String msgFONTID) {
			this.msgFONTID = msgFONTID;
		}
		private String getFONTID_o() {
			return FONTID_o;
		}
		public void setFONTID_o(String FONTID_o) {
			this.FONTID_o = FONTID_o;
		}
        private String DEGROT = "" ; 
        private String msgDEGROT = "" ; 
		private String DEGROT_o = "";
		public String getDEGROT() {
			return DEGROT;
		}
		public void setDEGROT(String DEGROT) {
			this.DEGROT = DEGROT;
		}
		private String getMsgDEGROT() {
			return msgDEGROT;
		}
		public void setMsgDEGROT(String msgDEGROT) {
			this.msgDEGROT = msgDEGROT;
		}
		private String getDEGROT_o() {
			return DEGROT_o;
		}
		public void setDEGROT_o(String DEGROT_o) {
			this.DEGROT_o = DEGROT_o;
		}
        private String MULTUP = "" ; 
        private String msgMULTUP = "" ; 
		private String MULTUP_o = "";
		public String getMULTUP() {
			return MULTUP;
		}
		public void setMULTUP(String MULTUP) {
			this.MULTUP = MULTUP;
		}
		private String getMsgMULTUP() {
			return msgMULTUP;
		}
		public void setMsgMULTUP(String msgMULTUP) {
			this.msgMULTUP = msgMULTUP;
		}
		private String getMULTUP_o() {
			return MULTUP_o;
		}
		public void setMULTUP_o(String MULTUP_o) {
			this.MULTUP_o = MULTUP_o;
		}
        private String DBTYPE = "" ; 
        private String msgDBTYPE = "" ; 
		private String DBTYPE_o = "";
        private String DYNSLT = "" ; 
        private String msgDYNSLT = "" ; 
		private String DYNSLT_o = "";
        private String JDFTVL = "" ; 
        private String msgJDFTVL = "" ; 
		private String JDFTVL_o = "";
        private String OSPEC = "" ; 
        private String msgOSPEC = "" ; 
		private String OSPEC_o = "";
        private String CSAPP = "" ; 
        private String msgCSAPP = "" ; 
		private String CSAPP_o = "";
        /**
         * The original's name is the value's name plus "_o", so the trailing underscore of CSAPPP_
         * gives CSAPPP__o with two underscores. Code that builds the name by appending "_o" gets
         * the right name only if it keeps the value's own underscore.
         */
        private String CSAPPP_ = "" ; 
        private String msgCSAPPP_ = "" ; 
		private BigDecimal CSAPPP__o = new BigDecimal("0");
        private String PREVTYP = "" ; 
        private String msgPREVTYP = "" ; 
		private String PREVTYP_o = "";
        private String PREVMAXROW = "" ; 
        private String msgPREVMAXROW = "" ; 
		private BigDecimal PREVMAXROW_o = new BigDecimal("0");
        private String QTYPECR = "" ; 
        private String msgQTYPECR = "" ; 
		private String QTYPECR_o = "";
        private String LASTRUN = "" ; 
        private String msgLASTRUN = "" ; 
		private BigDecimal LASTRUN_o = new BigDecimal("0");
        /**
         * childUrl and rowKey have no message or original companion, unlike the header values
         * above.
         */
        private String childUrl = "" ; 
        private String rowKey = "" ; 
        /**
         * rtndata alone starts as "[]", the text of an empty array, rather than as an empty
         * string.
         */
        private String rtndata = "[]" ; 

    }
}
