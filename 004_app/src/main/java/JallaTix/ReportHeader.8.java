package JallaTix;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.model.PageAttr;
import jakarta.ws.rs.Path;
import java.math.BigDecimal;

// Report header maintenance. The nested Field and Page classes keep report header
// values and expose them by field name.
@Path("/{mrclib}/reports")
public class ReportHeader extends MaintainerRESTful {

    /**
     * Holds one report header record by field name. Each name has a current value (String), a
     * companion "_o" value and, for most names, a message. The "_o" value is a BigDecimal for
     * numeric fields such as RETRN, PAGEN, CPI, LPP and COPIES, and a String otherwise. Every
     * member is an immutable String or BigDecimal, so a member-by-member copy shares no mutable
     * state between clones.
     */
    public static class Field extends FieldMnt implements Cloneable {
        /**
         * Every value starts as "" and every numeric "_o" value starts as zero. This way the
         * lookups below never build a string from a null member, which would yield the text
         * "null".
         */
        public Field() {
            // The order of these assignments carries no meaning. Adding a field name means
            // touching this constructor, fldValue, fldValue0, setMsg, the declarations and, where
            // the page needs it, Page.
            RETRN="";
            msgRETRN="";
            // A new BigDecimal(0) has scale 0, so fldValue0("RETRN") on a fresh Field returns "0",
            // while fldValue("RETRN") returns "".
            RETRN_o=new BigDecimal(0);
            PROFL="";
            msgPROFL="";
            PROFL_o="";
            RETDS="";
            msgRETDS="";
            RETDS_o="";
            SUMDET="";
            msgSUMDET="";
            SUMDET_o="";
            SNGDBL="";
            msgSNGDBL="";
            SNGDBL_o="";
            PAGEN="";
            msgPAGEN="";
            PAGEN_o=new BigDecimal(0);
            DUPDTA="";
            msgDUPDTA="";
            DUPDTA_o="";
            OUTQ="";
            msgOUTQ="";
            OUTQ_o="";
            JOBQ="";
            msgJOBQ="";
            JOBQ_o="";
            JBQOL="";
            msgJBQOL="";
            JBQOL_o="";
            RETRPT="";
            msgRETRPT="";
            RETRPT_o="";
            HOLDO="";
            msgHOLDO="";
            HOLDO_o="";
            CPI="";
            msgCPI="";
            CPI_o=new BigDecimal(0);
            LPP="";
            msgLPP="";
            LPP_o=new BigDecimal(0);
            LPI="";
            msgLPI="";
            LPI_o=new BigDecimal(0);
            FL="";
            msgFL="";
            FL_o=new BigDecimal(0);
            OL="";
            msgOL="";
            OL_o=new BigDecimal(0);
            COPIES="";
            msgCOPIES="";
            COPIES_o=new BigDecimal(0);
            FORMS="";
            msgFORMS="";
            FORMS_o="";
            CHNGE="";
            msgCHNGE="";
            CHNGE_o="";
            DRR="";
            msgDRR="";
            DRR_o=new BigDecimal(0);
            SPACES="";
            msgSPACES="";
            SPACES_o=new BigDecimal(0);
            OCCS="";
            msgOCCS="";
            OCCS_o=new BigDecimal(0);
            DETSPC="";
            msgDETSPC="";
            DETSPC_o=new BigDecimal(0);
            LINWTH="";
            msgLINWTH="";
            LINWTH_o=new BigDecimal(0);
            PRTRS="";
            msgPRTRS="";
            PRTRS_o="";
            RTYPE="";
            msgRTYPE="";
            RTYPE_o="";
            RPTNAM="";
            msgRPTNAM="";
            RPTNAM_o="";
            SAVLGL="";
            msgSAVLGL="";
            SAVLGL_o="";
            DATLST="";
            msgDATLST="";
            DATLST_o=new BigDecimal(0);
            TIMESR="";
            msgTIMESR="";
            TIMESR_o=new BigDecimal(0);
            TEMPL="";
            msgTEMPL="";
            TEMPL_o="";
            PRCRT="";
            msgPRCRT="";
            PRCRT_o="";
            DEVTYP="";
            // From PRQLTY onward the constructor sets no message member, only the value and its
            // "_o" companion.
            msgDEVTYP="";
            DEVTYP_o="";
            PRQLTY="";
            PRQLTY_o="";
            FMFEED="";
            FMFEED_o="";
            SRCDRW="";
            SRCDRW_o="";
            FONTID="";
            FONTID_o="";
            DEGROT="";
            DEGROT_o="";
            MULTUP="";
            MULTUP_o="";
            DBTYPE="";
            DBTYPE_o="";
            DYNSLT="";
            DYNSLT_o="";
            JDFTVL="";
            JDFTVL_o="";
            OSPEC="";
            OSPEC_o="";
            CSAPP="";
            CSAPP_o="";
            // The external field name is "CSAPP#". It is stored as CSAPPP_ because '#' cannot
            // appear in a Java identifier, so lookups must use "CSAPP#", not the member name.
            CSAPPP_="";
            CSAPPP__o=new BigDecimal(0);
            PREVTYP="";
            PREVTYP_o="";
            PREVMAXROW="";
            PREVMAXROW_o=new BigDecimal(0);
            QTYPECR="";
            QTYPECR_o="";
            LASTRUN="";
            LASTRUN_o=new BigDecimal(0);
        }
        /**
         * Returns the current value for an exact, case-sensitive field name. A null name throws
         * NullPointerException, because equals is called on it. The first matching test returns,
         * so the order of the tests does not change the result.
         */
        @Override public String fldValue(String FldName_) {
            // Each test compares against the external name, which matches the member name for
            // every entry except "CSAPP#".
            if (FldName_.equals("RETRN")) {
                return RETRN;
            }
            if (FldName_.equals("PROFL")) {
                return PROFL;
            }
            if (FldName_.equals("RETDS")) {
                return RETDS;
            }
            if (FldName_.equals("SUMDET")) {
                return SUMDET;
            }
            if (FldName_.equals("SNGDBL")) {
                return SNGDBL;
            }
            if (FldName_.equals("PAGEN")) {
                return PAGEN;
            }
            if (FldName_.equals("DUPDTA")) {
                return DUPDTA;
            }
            if (FldName_.equals("OUTQ")) {
                return OUTQ;
            }
            if (FldName_.equals("JOBQ")) {
                return JOBQ;
            }
            if (FldName_.equals("JBQOL")) {
                return JBQOL;
            }
            if (FldName_.equals("RETRPT")) {
                return RETRPT;
            }
            if (FldName_.equals("HOLDO")) {
                return HOLDO;
            }
            if (FldName_.equals("CPI")) {
                return CPI;
            }
            if (FldName_.equals("LPP")) {
                return LPP;
            }
            if (FldName_.equals("LPI")) {
                return LPI;
            }
            if (FldName_.equals("FL")) {
                return FL;
            }
            if (FldName_.equals("OL")) {
                return OL;
            }
            if (FldName_.equals("COPIES")) {
                return COPIES;
            }
            if (FldName_.equals("FORMS")) {
                return FORMS;
            }
            if (FldName_.equals("CHNGE")) {
                return CHNGE;
            }
            if (FldName_.equals("DRR")) {
                return DRR;
            }
            if (FldName_.equals("SPACES")) {
                return SPACES;
            }
            if (FldName_.equals("OCCS")) {
                return OCCS;
            }
            if (FldName_.equals("DETSPC")) {
                return DETSPC;
            }
            if (FldName_.equals("LINWTH")) {
                return LINWTH;
            }
            if (FldName_.equals("PRTRS")) {
                return PRTRS;
            }
            if (FldName_.equals("RTYPE")) {
                return RTYPE;
            }
            if (FldName_.equals("RPTNAM")) {
                return RPTNAM;
            }
            if (FldName_.equals("SAVLGL")) {
                return SAVLGL;
            }
            if (FldName_.equals("DATLST")) {
                return DATLST;
            }
            if (FldName_.equals("TIMESR")) {
                return TIMESR;
            }
            if (FldName_.equals("TEMPL")) {
                return TEMPL;
            }
            if (FldName_.equals("PRCRT")) {
                return PRCRT;
            }
            if (FldName_.equals("DEVTYP")) {
                return DEVTYP;
            }
            if (FldName_.equals("PRQLTY")) {
                return PRQLTY;
            }
            if (FldName_.equals("FMFEED")) {
                return FMFEED;
            }
            if (FldName_.equals("SRCDRW")) {
                return SRCDRW;
            }
            if (FldName_.equals("FONTID")) {
                return FONTID;
            }
            if (FldName_.equals("DEGROT")) {
                return DEGROT;
            }
            if (FldName_.equals("MULTUP")) {
                return MULTUP;
            }
            if (FldName_.equals("DBTYPE")) {
                return DBTYPE;
            }
            if (FldName_.equals("DYNSLT")) {
                return DYNSLT;
            }
            if (FldName_.equals("JDFTVL")) {
                return JDFTVL;
            }
            if (FldName_.equals("OSPEC")) {
                return OSPEC;
            }
            if (FldName_.equals("CSAPP")) {
                return CSAPP;
            }
            // Callers must pass "CSAPP#" here; asking for "CSAPPP_" falls through to "Not found".
            if (FldName_.equals("CSAPP#")) {
                return CSAPPP_;
            }
            if (FldName_.equals("PREVTYP")) {
                return PREVTYP;
            }
            if (FldName_.equals("PREVMAXROW")) {
                return PREVMAXROW;
            }
            if (FldName_.equals("QTYPECR")) {
                return QTYPECR;
            }
            if (FldName_.equals("LASTRUN")) {
                return LASTRUN;
            }
            // An unknown name yields the text "Not found" rather than null. A stored value that is
            // literally "Not found" cannot be told apart from a missing name.
            return "Not found";
        }
        /**
         * Returns the "_o" companion of a field as text, using the same names and the same
         * case-sensitive matching as fldValue. For numeric fields the result is the BigDecimal's
         * toString, so a zero set with new BigDecimal(0) gives "0". A value of 1.50 gives "1.50",
         * because the scale is kept. Very large or very small values may come back in exponent
         * form.
         */
        @Override public String fldValue0(String FldName_) {
            // Unlike fldValue, this method does not return early. Every test runs, but the names
            // are distinct, so at most one assignment happens and "Not found" remains for an
            // unknown name.
            String retval = "Not found";
            if (FldName_.equals("RETRN")) {
                // Concatenating with "" turns a null "_o" member into the text "null" instead of
                // throwing. The constructor's initial values keep that from happening on a fresh
                // Field.
                retval = ""+RETRN_o;
            }
            if (FldName_.equals("PROFL")) {
                retval = ""+PROFL_o;
            }
            if (FldName_.equals("RETDS")) {
                retval = ""+RETDS_o;
            }
            if (FldName_.equals("SUMDET")) {
                retval = ""+SUMDET_o;
            }
            if (FldName_.equals("SNGDBL")) {
                retval = ""+SNGDBL_o;
            }
            if (FldName_.equals("PAGEN")) {
                retval = ""+PAGEN_o;
            }
            if (FldName_.equals("DUPDTA")) {
                retval = ""+DUPDTA_o;
            }
            if (FldName_.equals("OUTQ")) {
                retval = ""+OUTQ_o;
            }
            if (FldName_.equals("JOBQ")) {
                retval = ""+JOBQ_o;
            }
            if (FldName_.equals("JBQOL")) {
                retval = ""+JBQOL_o;
            }
            if (FldName_.equals("RETRPT")) {
                retval = ""+RETRPT_o;
            }
            if (FldName_.equals("HOLDO")) {
                retval = ""+HOLDO_o;
            }
            if (FldName_.equals("CPI")) {
                retval = ""+CPI_o;
            }
            if (FldName_.equals("LPP")) {
                retval = ""+LPP_o;
            }
            if (FldName_.equals("LPI")) {
                retval = ""+LPI_o;
            }
            if (FldName_.equals("FL")) {
                retval = ""+FL_o;
            }
            if (FldName_.equals("OL")) {
                retval = ""+OL_o;
            }
            if (FldName_.equals("COPIES")) {
                retval = ""+COPIES_o;
            }
            if (FldName_.equals("FORMS")) {
                retval = ""+FORMS_o;
            }
            if (FldName_.equals("CHNGE")) {
                retval = ""+CHNGE_o;
            }
            if (FldName_.equals("DRR")) {
                retval = ""+DRR_o;
            }
            if (FldName_.equals("SPACES")) {
                retval = ""+SPACES_o;
            }
            if (FldName_.equals("OCCS")) {
                retval = ""+OCCS_o;
            }
            if (FldName_.equals("DETSPC")) {
                retval = ""+DETSPC_o;
            }
            if (FldName_.equals("LINWTH")) {
                retval = ""+LINWTH_o;
            }
            if (FldName_.equals("PRTRS")) {
                retval = ""+PRTRS_o;
            }
            if (FldName_.equals("RTYPE")) {
                retval = ""+RTYPE_o;
            }
            if (FldName_.equals("RPTNAM")) {
                retval = ""+RPTNAM_o;
            }
            if (FldName_.equals("SAVLGL")) {
                retval = ""+SAVLGL_o;
            }
            if (FldName_.equals("DATLST")) {
                retval = ""+DATLST_o;
            }
            if (FldName_.equals("TIMESR")) {
                retval = ""+TIMESR_o;
            }
            if (FldName_.equals("TEMPL")) {
                retval = ""+TEMPL_o;
            }
            if (FldName_.equals("PRCRT")) {
                retval = ""+PRCRT_o;
            }
            if (FldName_.equals("DEVTYP")) {
                retval = ""+DEVTYP_o;
            }
            if (FldName_.equals("PRQLTY")) {
                retval = ""+PRQLTY_o;
            }
            if (FldName_.equals("FMFEED")) {
                retval = ""+FMFEED_o;
            }
            if (FldName_.equals("SRCDRW")) {
                retval = ""+SRCDRW_o;
            }
            if (FldName_.equals("FONTID")) {
                retval = ""+FONTID_o;
            }
            if (FldName_.equals("DEGROT")) {
                retval = ""+DEGROT_o;
            }
            if (FldName_.equals("MULTUP")) {
                retval = ""+MULTUP_o;
            }
            if (FldName_.equals("DBTYPE")) {
                retval = ""+DBTYPE_o;
            }
            if (FldName_.equals("DYNSLT")) {
                retval = ""+DYNSLT_o;
            }
            if (FldName_.equals("JDFTVL")) {
                retval = ""+JDFTVL_o;
            }
            if (FldName_.equals("OSPEC")) {
                retval = ""+OSPEC_o;
            }
            if (FldName_.equals("CSAPP")) {
                retval = ""+CSAPP_o;
            }
            // As in fldValue, the external name "CSAPP#" reads the CSAPPP__o member.
            if (FldName_.equals("CSAPP#")) {
                retval = ""+CSAPPP__o;
            }
            if (FldName_.equals("PREVTYP")) {
                retval = ""+PREVTYP_o;
            }
            if (FldName_.equals("PREVMAXROW")) {
                retval = ""+PREVMAXROW_o;
            }
            if (FldName_.equals("QTYPECR")) {
                retval = ""+QTYPECR_o;
            }
            if (FldName_.equals("LASTRUN")) {
                retval = ""+LASTRUN_o;
            }
            return retval;
        }
        /**
         * Stores msgIntro_ as the message for the named field. An unknown name is ignored without
         * error, and a null name throws NullPointerException. A null msgIntro_ is stored as given.
         */
        @Override public void setMsg(String FldName_,String msgIntro_) {
            if (FldName_.equals("RETRN")) {
                msgRETRN = msgIntro_;
            }
            if (FldName_.equals("PROFL")) {
                msgPROFL = msgIntro_;
            }
            if (FldName_.equals("RETDS")) {
                msgRETDS = msgIntro_;
            }
            if (FldName_.equals("SUMDET")) {
                msgSUMDET = msgIntro_;
            }
            if (FldName_.equals("SNGDBL")) {
                msgSNGDBL = msgIntro_;
            }
            if (FldName_.equals("PAGEN")) {
                msgPAGEN = msgIntro_;
            }
            if (FldName_.equals("DUPDTA")) {
                msgDUPDTA = msgIntro_;
            }
            if (FldName_.equals("OUTQ")) {
                msgOUTQ = msgIntro_;
            }
            if (FldName_.equals("JOBQ")) {
                msgJOBQ = msgIntro_;
            }
            if (FldName_.equals("JBQOL")) {
                msgJBQOL = msgIntro_;
            }
            if (FldName_.equals("RETRPT")) {
                msgRETRPT = msgIntro_;
            }
            if (FldName_.equals("HOLDO")) {
                msgHOLDO = msgIntro_;
            }
            if (FldName_.equals("CPI")) {
                msgCPI = msgIntro_;
            }
            if (FldName_.equals("LPP")) {
                msgLPP = msgIntro_;
            }
            if (FldName_.equals("LPI")) {
                msgLPI = msgIntro_;
            }
            if (FldName_.equals("FL")) {
                msgFL = msgIntro_;
            }
            if (FldName_.equals("OL")) {
                msgOL = msgIntro_;
            }
            if (FldName_.equals("COPIES")) {
                msgCOPIES = msgIntro_;
            }
            if (FldName_.equals("FORMS")) {
                msgFORMS = msgIntro_;
            }
            if (FldName_.equals("CHNGE")) {
                msgCHNGE = msgIntro_;
            }
            if (FldName_.equals("DRR")) {
                msgDRR = msgIntro_;
            }
            if (FldName_.equals("SPACES")) {
                msgSPACES = msgIntro_;
            }
            if (FldName_.equals("OCCS")) {
                msgOCCS = msgIntro_;
            }
            if (FldName_.equals("DETSPC")) {
                msgDETSPC = msgIntro_;
            }
            if (FldName_.equals("LINWTH")) {
                msgLINWTH = msgIntro_;
            }
            if (FldName_.equals("PRTRS")) {
                msgPRTRS = msgIntro_;
            }
            if (FldName_.equals("RTYPE")) {
                msgRTYPE = msgIntro_;
            }
            if (FldName_.equals("RPTNAM")) {
                msgRPTNAM = msgIntro_;
            }
            if (FldName_.equals("SAVLGL")) {
                msgSAVLGL = msgIntro_;
            }
            if (FldName_.equals("DATLST")) {
                msgDATLST = msgIntro_;
            }
            if (FldName_.equals("TIMESR")) {
                msgTIMESR = msgIntro_;
            }
            if (FldName_.equals("TEMPL")) {
                msgTEMPL = msgIntro_;
            }
            if (FldName_.equals("PRCRT")) {
                msgPRCRT = msgIntro_;
            }
            if (FldName_.equals("DEVTYP")) {
                msgDEVTYP = msgIntro_;
            }
            if (FldName_.equals("PRQLTY")) {
                msgPRQLTY = msgIntro_;
            }
            if (FldName_.equals("FMFEED")) {
                msgFMFEED = msgIntro_;
            }
            if (FldName_.equals("SRCDRW")) {
                msgSRCDRW = msgIntro_;
            }
            if (FldName_.equals("FONTID")) {
                msgFONTID = msgIntro_;
            }
            if (FldName_.equals("DEGROT")) {
                msgDEGROT = msgIntro_;
            }
            if (FldName_.equals("MULTUP")) {
                msgMULTUP = msgIntro_;
            }
            if (FldName_.equals("DBTYPE")) {
                msgDBTYPE = msgIntro_;
            }
            if (FldName_.equals("DYNSLT")) {
                msgDYNSLT = msgIntro_;
            }
            if (FldName_.equals("JDFTVL")) {
                msgJDFTVL = msgIntro_;
            }
            if (FldName_.equals("OSPEC")) {
                msgOSPEC = msgIntro_;
            }
            if (FldName_.equals("CSAPP")) {
                msgCSAPP = msgIntro_;
            }
            // The message for "CSAPP#" goes to msgCSAPPP_, matching the renamed value member.
            if (FldName_.equals("CSAPP#")) {
                msgCSAPPP_ = msgIntro_;
            }
            if (FldName_.equals("PREVTYP")) {
                msgPREVTYP = msgIntro_;
            }
            if (FldName_.equals("PREVMAXROW")) {
                msgPREVMAXROW = msgIntro_;
            }
            if (FldName_.equals("QTYPECR")) {
                msgQTYPECR = msgIntro_;
            }
            if (FldName_.equals("LASTRUN")) {
                msgLASTRUN = msgIntro_;
            }
        }
        /**
         * Members are grouped per field name as value, "_o" companion and message. The type of the
         * "_o" member decides whether fldValue0 prints a number or a string.
         */
        private String RETRN;
        private java.math.BigDecimal RETRN_o;
        private String msgRETRN;
        private String PROFL;
        private String PROFL_o;
        private String msgPROFL;
        private String RETDS;
        private String RETDS_o;
        private String msgRETDS;
        private String SUMDET;
        private String SUMDET_o;
        private String msgSUMDET;
        private String SNGDBL;
        private String SNGDBL_o;
        private String msgSNGDBL;
        private String PAGEN;
        private java.math.BigDecimal PAGEN_o;
        private String msgPAGEN;
        private String DUPDTA;
        private String DUPDTA_o;
        private String msgDUPDTA;
        private String OUTQ;
        private String OUTQ_o;
        private String msgOUTQ;
        private String JOBQ;
        private String JOBQ_o;
        private String msgJOBQ;
        private String JBQOL;
        private String JBQOL_o;
        private String msgJBQOL;
        private String RETRPT;
        private String RETRPT_o;
        private String msgRETRPT;
        private String HOLDO;
        private String HOLDO_o;
        private String msgHOLDO;
        private String CPI;
        private java.math.BigDecimal CPI_o;
        private String msgCPI;
        private String LPP;
        private java.math.BigDecimal LPP_o;
        private String msgLPP;
        private String LPI;
        private java.math.BigDecimal LPI_o;
        private String msgLPI;
        private String FL;
        private java.math.BigDecimal FL_o;
        private String msgFL;
        private String OL;
        private java.math.BigDecimal OL_o;
        private String msgOL;
        private String COPIES;
        private java.math.BigDecimal COPIES_o;
        private String msgCOPIES;
        private String FORMS;
        private String FORMS_o;
        private String msgFORMS;
        private String CHNGE;
        private String CHNGE_o;
        private String msgCHNGE;
        private String DRR;
        private java.math.BigDecimal DRR_o;
        private String msgDRR;
        private String SPACES;
        private java.math.BigDecimal SPACES_o;
        private String msgSPACES;
        private String OCCS;
        private java.math.BigDecimal OCCS_o;
        private String msgOCCS;
        private String DETSPC;
        private java.math.BigDecimal DETSPC_o;
        private String msgDETSPC;
        private String LINWTH;
        private java.math.BigDecimal LINWTH_o;
        private String msgLINWTH;
        private String PRTRS;
        private String PRTRS_o;
        private String msgPRTRS;
        private String RTYPE;
        private String RTYPE_o;
        private String msgRTYPE;
        private String RPTNAM;
        private String RPTNAM_o;
        private String msgRPTNAM;
        private String SAVLGL;
        private String SAVLGL_o;
        private String msgSAVLGL;
        private String DATLST;
        private java.math.BigDecimal DATLST_o;
        private String msgDATLST;
        private String TIMESR;
        private java.math.BigDecimal TIMESR_o;
        private String msgTIMESR;
        private String TEMPL;
        private String TEMPL_o;
        private String msgTEMPL;
        private String PRCRT;
        private String PRCRT_o;
        private String msgPRCRT;
        private String DEVTYP;
        private String DEVTYP_o;
        private String msgDEVTYP;
        private String PRQLTY;
        private String PRQLTY_o;
        private String FMFEED;
        private String FMFEED_o;
        private String SRCDRW;
        private String SRCDRW_o;
        private String FONTID;
        private String FONTID_o;
        private String DEGROT;
        private String DEGROT_o;
        private String MULTUP;
        private String MULTUP_o;
        private String DBTYPE;
        private String DBTYPE_o;
        private String DYNSLT;
        private String DYNSLT_o;
        private String JDFTVL;
        private String JDFTVL_o;
        private String OSPEC;
        private String OSPEC_o;
        private String CSAPP;
        private String CSAPP_o;
        /**
         * The trailing underscore stands in for the '#' of the external name "CSAPP#". The "_o"
         * member of this field therefore ends in a double underscore.
         */
        private String CSAPPP_;
        private java.math.BigDecimal CSAPPP__o;
        private String PREVTYP;
        private String PREVTYP_o;
        private String PREVMAXROW;
        private java.math.BigDecimal PREVMAXROW_o;
        private String QTYPECR;
        private String QTYPECR_o;
        private String LASTRUN;
        private java.math.BigDecimal LASTRUN_o;
    } // Field

    /**
     * Page-level attributes kept per field name as an "rls_" and a "val_" string. Page is an inner
     * class, not a static one, so creating it needs an enclosing ReportHeader instance, whereas
     * Field can be created on its own. It covers every Field name except QTYPECR and LASTRUN.
     */
    public class Page extends PageAttr {
        /**
         * Every attribute starts as "" so that no member is null after construction. The pairs
         * follow the same order and naming as Field, including CSAPPP_ for "CSAPP#".
         */
        public Page() {
            rls_RETRN = "";
            val_RETRN = "";
            rls_PROFL = "";
            val_PROFL = "";
            rls_RETDS = "";
            val_RETDS = "";
            rls_SUMDET = "";
            val_SUMDET = "";
            rls_SNGDBL = "";
            val_SNGDBL = "";
            rls_PAGEN = "";
            val_PAGEN = "";
            rls_DUPDTA = "";
            val_DUPDTA = "";
            rls_OUTQ = "";
            val_OUTQ = "";
            rls_JOBQ = "";
            val_JOBQ = "";
            rls_JBQOL = "";
            val_JBQOL = "";
            rls_RETRPT = "";
            val_RETRPT = "";
            rls_HOLDO = "";
            val_HOLDO = "";
            rls_CPI = "";
            val_CPI = "";
            rls_LPP = "";
            val_LPP = "";
            rls_LPI = "";
            val_LPI = "";
            rls_FL = "";
            val_FL = "";
            rls_OL = "";
            val_OL = "";
            rls_COPIES = "";
            val_COPIES = "";
            rls_FORMS = "";
            val_FORMS = "";
            rls_CHNGE = "";
            val_CHNGE = "";
            rls_DRR = "";
            val_DRR = "";
            rls_SPACES = "";
            val_SPACES = "";
            rls_OCCS = "";
            val_OCCS = "";
            rls_DETSPC = "";
            val_DETSPC = "";
            rls_LINWTH = "";
            val_LINWTH = "";
            rls_PRTRS = "";
            val_PRTRS = "";
            rls_RTYPE = "";
            val_RTYPE = "";
            rls_RPTNAM = "";
            val_RPTNAM = "";
            rls_SAVLGL = "";
            val_SAVLGL = "";
            rls_DATLST = "";
            val_DATLST = "";
            rls_TIMESR = "";
            val_TIMESR = "";
            rls_TEMPL = "";
            val_TEMPL = "";
            rls_PRCRT = "";
            val_PRCRT = "";
            rls_DEVTYP = "";
            val_DEVTYP = "";
            rls_PRQLTY = "";
            val_PRQLTY = "";
            rls_FMFEED = "";
            val_FMFEED = "";
            rls_SRCDRW = "";
            val_SRCDRW = "";
            rls_FONTID = "";
            val_FONTID = "";
            rls_DEGROT = "";
            val_DEGROT = "";
            rls_MULTUP = "";
            val_MULTUP = "";
            rls_DBTYPE = "";
            val_DBTYPE = "";
            rls_DYNSLT = "";
            val_DYNSLT = "";
            rls_JDFTVL = "";
            val_JDFTVL = "";
            rls_OSPEC = "";
            val_OSPEC = "";
            rls_CSAPP = "";
            val_CSAPP = "";
            rls_CSAPPP_ = "";
            val_CSAPPP_ = "";
            rls_PREVTYP = "";
            val_PREVTYP = "";
            rls_PREVMAXROW = "";
            val_PREVMAXROW = "";
        }
        /**
         * Each field name has exactly one rls_/val_ pair. A name added to Field needs a matching
         * pair here, plus its initialization in the constructor, if the page is to carry it.
         */
        private String rls_RETRN;
        private String val_RETRN;
        private String rls_PROFL;
        private String val_PROFL;
        private String rls_RETDS;
        private String val_RETDS;
        private String rls_SUMDET;
        private String val_SUMDET;
        private String rls_SNGDBL;
        private String val_SNGDBL;
        private String rls_PAGEN;
        private String val_PAGEN;
        private String rls_DUPDTA;
        private String val_DUPDTA;
        private String rls_OUTQ;
        private String val_OUTQ;
        private String rls_JOBQ;
        private String val_JOBQ;
        private String rls_JBQOL;
        private String val_JBQOL;
        private String rls_RETRPT;
        private String val_RETRPT;
        private String rls_HOLDO;
        private String val_HOLDO;
        private String rls_CPI;
        private String val_CPI;
        private String rls_LPP;
        private String val_LPP;
        private String rls_LPI;
        private String val_LPI;
        private String rls_FL;
        private String val_FL;
        private String rls_OL;
        private String val_OL;
        private String rls_COPIES;
        private String val_COPIES;
        private String rls_FORMS;
        private String val_FORMS;
        private String rls_CHNGE;
        private String val_CHNGE;
        private String rls_DRR;
        private String val_DRR;
        private String rls_SPACES;
        private String val_SPACES;
        private String rls_OCCS;
        private String val_OCCS;
        private String rls_DETSPC;
        private String val_DETSPC;
        private String rls_LINWTH;
        private String val_LINWTH;
        private String rls_PRTRS;
        private String val_PRTRS;
        private String rls_RTYPE;
        private String val_RTYPE;
        private String rls_RPTNAM;
        private String val_RPTNAM;
        private String rls_SAVLGL;
        private String val_SAVLGL;
        private String rls_DATLST;
        private String val_DATLST;
        private String rls_TIMESR;
        private String val_TIMESR;
        private String rls_TEMPL;
        private String val_TEMPL;
        private String rls_PRCRT;
        private String val_PRCRT;
        private String rls_DEVTYP;
        private String val_DEVTYP;
        private String rls_PRQLTY;
        private String val_PRQLTY;
        private String rls_FMFEED;
        private String val_FMFEED;
        private String rls_SRCDRW;
        private String val_SRCDRW;
        private String rls_FONTID;
        private String val_FONTID;
        private String rls_DEGROT;
        private String val_DEGROT;
        private String rls_MULTUP;
        private String val_MULTUP;
        private String rls_DBTYPE;
        private String val_DBTYPE;
        private String rls_DYNSLT;
        private String val_DYNSLT;
        private String rls_JDFTVL;
        private String val_JDFTVL;
        private String rls_OSPEC;
        private String val_OSPEC;
        private String rls_CSAPP;
        private String val_CSAPP;
        private String rls_CSAPPP_;
        private String val_CSAPPP_;
        private String rls_PREVTYP;
        private String val_PREVTYP;
        private String rls_PREVMAXROW;
        private String val_PREVMAXROW;
    }
}
