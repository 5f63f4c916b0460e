package JallaTix;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import jakarta.ws.rs.Path;
import java.math.BigDecimal;
import java.sql.Blob;
import java.util.Date;

/**
 * The {mrclib} segment is a path template parameter, so each value of that segment is served under
 * its own /reports path.
 */
@Path("/{mrclib}/reports")
public class ReportHeader extends MaintainerRESTful {

/**
 * One report-header record. Each column has a working String value and an _o value, which is a
 * String for text columns and a BigDecimal for numeric ones. Every member is a String or
 * BigDecimal, both immutable, so a field-by-field copy shares no mutable state between clones.
 */
public static class Field extends FieldMnt implements Cloneable {
   /**
    * The _o defaults are an empty string for text and zero for numbers. A column never set through
    * setValue_o reads back as those values, not as null.
    */
   private String RETRN = "";
   private BigDecimal RETRN_o = new BigDecimal(0);
   private String PROFL = "";
   private String PROFL_o = "";
   private String RETDS = "";
   private String RETDS_o = "";
   private String SUMDET = "";
   private String SUMDET_o = "";
   private String SNGDBL = "";
   private String SNGDBL_o = "";
   private String PAGEN = "";
   private BigDecimal PAGEN_o = new BigDecimal(0);
   private String DUPDTA = "";
   private String DUPDTA_o = "";
   private String OUTQ = "";
   private String OUTQ_o = "";
   private String JOBQ = "";
   private String JOBQ_o = "";
   private String JBQOL = "";
   private String JBQOL_o = "";
   private String RETRPT = "";
   private String RETRPT_o = "";
   private String HOLDO = "";
   private String HOLDO_o = "";
   private String CPI = "";
   private BigDecimal CPI_o = new BigDecimal(0);
   private String LPP = "";
   private BigDecimal LPP_o = new BigDecimal(0);
   private String LPI = "";
   private BigDecimal LPI_o = new BigDecimal(0);
   private String FL = "";
   private BigDecimal FL_o = new BigDecimal(0);
   private String OL = "";
   private BigDecimal OL_o = new BigDecimal(0);
   private String COPIES = "";
   private BigDecimal COPIES_o = new BigDecimal(0);
   private String FORMS = "";
   private String FORMS_o = "";
   private String CHNGE = "";
   private String CHNGE_o = "";
   private String DRR = "";
   private BigDecimal DRR_o = new BigDecimal(0);
   private String SPACES = "";
   private BigDecimal SPACES_o = new BigDecimal(0);
   private String OCCS = "";
   private BigDecimal OCCS_o = new BigDecimal(0);
   private String DETSPC = "";
   private BigDecimal DETSPC_o = new BigDecimal(0);
   private String LINWTH = "";
   private BigDecimal LINWTH_o = new BigDecimal(0);
   private String PRTRS = "";
   private String PRTRS_o = "";
   private String RTYPE = "";
   private String RTYPE_o = "";
   private String RPTNAM = "";
   private String RPTNAM_o = "";
   private String SAVLGL = "";
   private String SAVLGL_o = "";
   private String DATLST = "";
   private BigDecimal DATLST_o = new BigDecimal(0);
   private String TIMESR = "";
   private BigDecimal TIMESR_o = new BigDecimal(0);
   private String TEMPL = "";
   private String TEMPL_o = "";
   private String PRCRT = "";
   private String PRCRT_o = "";
   private String DEVTYP = "";
   private String DEVTYP_o = "";
   private String PRQLTY = "";
   private String PRQLTY_o = "";
   private String FMFEED = "";
   private String FMFEED_o = "";
   private String SRCDRW = "";
   private String SRCDRW_o = "";
   private String FONTID = "";
   private String FONTID_o = "";
   private String DEGROT = "";
   private String DEGROT_o = "";
   private String MULTUP = "";
   private String MULTUP_o = "";
   private String DBTYPE = "";
   private String msgDBTYPE = "";
   private String DBTYPE_o = "";
   private String DYNSLT = "";
   private String msgDYNSLT = "";
   private String DYNSLT_o = "";
   private String JDFTVL = "";
   private String msgJDFTVL = "";
   private String JDFTVL_o = "";
   private String OSPEC = "";
   private String msgOSPEC = "";
   private String OSPEC_o = "";
   private String CSAPP = "";
   private String msgCSAPP = "";
   private String CSAPP_o = "";
   private String CSAPPP_ = "";
   private String msgCSAPPP_ = "";
   private BigDecimal CSAPPP__o = new BigDecimal(0);
   private String PREVTYP = "";
   private String msgPREVTYP = "";
   private String PREVTYP_o = "";
   private String PREVMAXROW = "";
   private String msgPREVMAXROW = "";
   private BigDecimal PREVMAXROW_o = new BigDecimal(0);
   private String QTYPECR = "";
   private String msgQTYPECR = "";
   private String QTYPECR_o = "";
   private String LASTRUN = "";
   private String msgLASTRUN = "";
   private BigDecimal LASTRUN_o = new BigDecimal(0);

   /**
    * Only the columns from DBTYPE to LASTRUN have accessors and msg members. The other columns are
    * reached only by name through setValue, setValue_o and the two value getters. The msg and _o
    * getters are private, so outside this class those values can be written directly but are read
    * back only through the name-based getters.
    */
   public String getDBTYPE() { return DBTYPE; }
   public void setDBTYPE(String value) { DBTYPE = value; }
   private String getMsgDBTYPE() { return msgDBTYPE; }
   public void setMsgDBTYPE(String value) { msgDBTYPE = value; }
   private String getDBTYPE_o() { return DBTYPE_o; }
   public void setDBTYPE_o(String value) { DBTYPE_o = value; }

   public String getDYNSLT() { return DYNSLT; }
   public void setDYNSLT(String value) { DYNSLT = value; }
   private String getMsgDYNSLT() { return msgDYNSLT; }
   public void setMsgDYNSLT(String value) { msgDYNSLT = value; }
   private String getDYNSLT_o() { return DYNSLT_o; }
   public void setDYNSLT_o(String value) { DYNSLT_o = value; }

   public String getJDFTVL() { return JDFTVL; }
   public void setJDFTVL(String value) { JDFTVL = value; }
   private String getMsgJDFTVL() { return msgJDFTVL; }
   public void setMsgJDFTVL(String value) { msgJDFTVL = value; }
   private String getJDFTVL_o() { return JDFTVL_o; }
   public void setJDFTVL_o(String value) { JDFTVL_o = value; }

   public String getOSPEC() { return OSPEC; }
   public void setOSPEC(String value) { OSPEC = value; }
   private String getMsgOSPEC() { return msgOSPEC; }
   public void setMsgOSPEC(String value) { msgOSPEC = value; }
   private String getOSPEC_o() { return OSPEC_o; }
   public void setOSPEC_o(String value) { OSPEC_o = value; }

   public String getCSAPP() { return CSAPP; }
   public void setCSAPP(String value) { CSAPP = value; }
   private String getMsgCSAPP() { return msgCSAPP; }
   public void setMsgCSAPP(String value) { msgCSAPP = value; }
   private String getCSAPP_o() { return CSAPP_o; }
   public void setCSAPP_o(String value) { CSAPP_o = value; }

   public String getCSAPPP_() { return CSAPPP_; }
   public void setCSAPPP_(String value) { CSAPPP_ = value; }
   private String getMsgCSAPPP_() { return msgCSAPPP_; }
   public void setMsgCSAPPP_(String value) { msgCSAPPP_ = value; }
   /**
    * This is a BigDecimal, not a String, matching the numeric handling of "CSAPP#" in setValue_o.
    */
   private BigDecimal getCSAPPP__o() { return CSAPPP__o; }
   public void setCSAPPP__o(BigDecimal value) { CSAPPP__o = value; }

   public String getPREVTYP() { return PREVTYP; }
   public void setPREVTYP(String value) { PREVTYP = value; }
   private String getMsgPREVTYP() { return msgPREVTYP; }
   public void setMsgPREVTYP(String value) { msgPREVTYP = value; }
   private String getPREVTYP_o() { return PREVTYP_o; }
   public void setPREVTYP_o(String value) { PREVTYP_o = value; }

   public String getPREVMAXROW() { return PREVMAXROW; }
   public void setPREVMAXROW(String value) { PREVMAXROW = value; }
   private String getMsgPREVMAXROW() { return msgPREVMAXROW; }
   public void setMsgPREVMAXROW(String value) { msgPREVMAXROW = value; }
   private BigDecimal getPREVMAXROW_o() { return PREVMAXROW_o; }
   public void setPREVMAXROW_o(BigDecimal value) { PREVMAXROW_o = value; }

   public String getQTYPECR() { return QTYPECR; }
   public void setQTYPECR(String value) { QTYPECR = value; }
   private String getMsgQTYPECR() { return msgQTYPECR; }
   public void setMsgQTYPECR(String value) { msgQTYPECR = value; }
   private String getQTYPECR_o() { return QTYPECR_o; }
   public void setQTYPECR_o(String value) { QTYPECR_o = value; }

   public String getLASTRUN() { return LASTRUN; }
   public void setLASTRUN(String value) { LASTRUN = value; }
   private String getMsgLASTRUN() { return msgLASTRUN; }
   public void setMsgLASTRUN(String value) { msgLASTRUN = value; }
   private BigDecimal getLASTRUN_o() { return LASTRUN_o; }
   public void setLASTRUN_o(BigDecimal value) { LASTRUN_o = value; }

   /**
    * Reads the _o copy, never the working value set by setValue. Returns null for unknown names
    * and also for numeric columns such as RETRN or CSAPP#, whose _o values live in
    * getNumFieldValue. Matching is exact and case-sensitive, and a null name throws
    * NullPointerException.
    */
   public String getFieldValue(String name) {
      if (name.equals("PROFL"))  return PROFL_o;
      if (name.equals("RETDS"))  return RETDS_o;
      if (name.equals("SUMDET"))  return SUMDET_o;
      if (name.equals("SNGDBL"))  return SNGDBL_o;
      if (name.equals("DUPDTA"))  return DUPDTA_o;
      if (name.equals("OUTQ"))  return OUTQ_o;
      if (name.equals("JOBQ"))  return JOBQ_o;
      if (name.equals("JBQOL"))  return JBQOL_o;
      if (name.equals("RETRPT"))  return RETRPT_o;
      if (name.equals("HOLDO"))  return HOLDO_o;
      if (name.equals("FORMS"))  return FORMS_o;
      if (name.equals("CHNGE"))  return CHNGE_o;
      if (name.equals("PRTRS"))  return PRTRS_o;
      if (name.equals("RTYPE"))  return RTYPE_o;
      if (name.equals("RPTNAM"))  return RPTNAM_o;
      if (name.equals("SAVLGL"))  return SAVLGL_o;
      if (name.equals("TEMPL"))  return TEMPL_o;
      if (name.equals("PRCRT"))  return PRCRT_o;
      if (name.equals("DEVTYP"))  return DEVTYP_o;
      if (name.equals("PRQLTY"))  return PRQLTY_o;
      if (name.equals("FMFEED"))  return FMFEED_o;
      if (name.equals("SRCDRW"))  return SRCDRW_o;
      if (name.equals("FONTID"))  return FONTID_o;
      if (name.equals("DEGROT"))  return DEGROT_o;
      if (name.equals("MULTUP"))  return MULTUP_o;
      if (name.equals("DBTYPE"))  return DBTYPE_o;
      if (name.equals("DYNSLT"))  return DYNSLT_o;
      if (name.equals("JDFTVL"))  return JDFTVL_o;
      if (name.equals("OSPEC"))  return OSPEC_o;
      if (name.equals("CSAPP"))  return CSAPP_o;
      if (name.equals("PREVTYP"))  return PREVTYP_o;
      if (name.equals("QTYPECR"))  return QTYPECR_o;
      return null;
   }
   /**
    * This record has no Date columns, so every name yields null.
    */
   public Date getDateFieldValue(String name) {
   return null; }

   /**
    * Returns a new zero for any name not listed here, including text column names, so a caller
    * cannot tell an unknown or non-numeric name from a stored zero. Numeric names are matched
    * exactly, including "CSAPP#".
    */
   public BigDecimal getNumFieldValue(String name) {
      if (name.equals("RETRN"))  return RETRN_o;
      if (name.equals("PAGEN"))  return PAGEN_o;
      if (name.equals("CPI"))  return CPI_o;
      if (name.equals("LPP"))  return LPP_o;
      if (name.equals("LPI"))  return LPI_o;
      if (name.equals("FL"))  return FL_o;
      if (name.equals("OL"))  return OL_o;
      if (name.equals("COPIES"))  return COPIES_o;
      if (name.equals("DRR"))  return DRR_o;
      if (name.equals("SPACES"))  return SPACES_o;
      if (name.equals("OCCS"))  return OCCS_o;
      if (name.equals("DETSPC"))  return DETSPC_o;
      if (name.equals("LINWTH"))  return LINWTH_o;
      if (name.equals("DATLST"))  return DATLST_o;
      if (name.equals("TIMESR"))  return TIMESR_o;
      // The column is named "CSAPP#" but is stored in CSAPPP__o because '#' cannot appear in a
      // Java identifier. The same name mapping is used in setValue and setValue_o.
      if (name.equals("CSAPP#"))  return CSAPPP__o;
      if (name.equals("PREVMAXROW"))  return PREVMAXROW_o;
      if (name.equals("LASTRUN"))  return LASTRUN_o;
      return new BigDecimal(0);
   }

   /**
    * This record has no Blob columns, so every name yields null.
    */
   public Blob getBlobFieldValue(String name) {
   return null; }

   /**
    * Stores the incoming string unchanged for every column, numeric ones included, so no parsing
    * happens here. Each test is a separate if rather than else-if, but the names are distinct, so
    * at most one assignment runs. Unknown names are ignored without error, and a null name throws
    * NullPointerException.
    */
   @Override
   public void setValue(String mrcFldName_, String value) {
      if (mrcFldName_.equals("RETRN"))  RETRN = value;
      if (mrcFldName_.equals("PROFL"))  PROFL = value;
      if (mrcFldName_.equals("RETDS"))  RETDS = value;
      if (mrcFldName_.equals("SUMDET"))  SUMDET = value;
      if (mrcFldName_.equals("SNGDBL"))  SNGDBL = value;
      if (mrcFldName_.equals("PAGEN"))  PAGEN = value;
      if (mrcFldName_.equals("DUPDTA"))  DUPDTA = value;
      if (mrcFldName_.equals("OUTQ"))  OUTQ = value;
      if (mrcFldName_.equals("JOBQ"))  JOBQ = value;
      if (mrcFldName_.equals("JBQOL"))  JBQOL = value;
      if (mrcFldName_.equals("RETRPT"))  RETRPT = value;
      if (mrcFldName_.equals("HOLDO"))  HOLDO = value;
      if (mrcFldName_.equals("CPI"))  CPI = value;
      if (mrcFldName_.equals("LPP"))  LPP = value;
      if (mrcFldName_.equals("LPI"))  LPI = value;
      if (mrcFldName_.equals("FL"))  FL = value;
      if (mrcFldName_.equals("OL"))  OL = value;
      if (mrcFldName_.equals("COPIES"))  COPIES = value;
      if (mrcFldName_.equals("FORMS"))  FORMS = value;
      if (mrcFldName_.equals("CHNGE"))  CHNGE = value;
      if (mrcFldName_.equals("DRR"))  DRR = value;
      if (mrcFldName_.equals("SPACES"))  SPACES = value;
      if (mrcFldName_.equals("OCCS"))  OCCS = value;
      if (mrcFldName_.equals("DETSPC"))  DETSPC = value;
      if (mrcFldName_.equals("LINWTH"))  LINWTH = value;
      if (mrcFldName_.equals("PRTRS"))  PRTRS = value;
      if (mrcFldName_.equals("RTYPE"))  RTYPE = value;
      if (mrcFldName_.equals("RPTNAM"))  RPTNAM = value;
      if (mrcFldName_.equals("SAVLGL"))  SAVLGL = value;
      if (mrcFldName_.equals("DATLST"))  DATLST = value;
      if (mrcFldName_.equals("TIMESR"))  TIMESR = value;
      if (mrcFldName_.equals("TEMPL"))  TEMPL = value;
      if (mrcFldName_.equals("PRCRT"))  PRCRT = value;
      if (mrcFldName_.equals("DEVTYP"))  DEVTYP = value;
      if (mrcFldName_.equals("PRQLTY"))  PRQLTY = value;
      if (mrcFldName_.equals("FMFEED"))  FMFEED = value;
      if (mrcFldName_.equals("SRCDRW"))  SRCDRW = value;
      if (mrcFldName_.equals("FONTID"))  FONTID = value;
      if (mrcFldName_.equals("DEGROT"))  DEGROT = value;
      if (mrcFldName_.equals("MULTUP"))  MULTUP = value;
      if (mrcFldName_.equals("DBTYPE"))  DBTYPE = value;
      if (mrcFldName_.equals("DYNSLT"))  DYNSLT = value;
      if (mrcFldName_.equals("JDFTVL"))  JDFTVL = value;
      if (mrcFldName_.equals("OSPEC"))  OSPEC = value;
      if (mrcFldName_.equals("CSAPP"))  CSAPP = value;
      // The external name "CSAPP#" maps to the member CSAPPP_. Renaming either side breaks the
      // lookup with no error, because unmatched names are ignored.
      if (mrcFldName_.equals("CSAPP#"))  CSAPPP_ = value;
      if (mrcFldName_.equals("PREVTYP"))  PREVTYP = value;
      if (mrcFldName_.equals("PREVMAXROW"))  PREVMAXROW = value;
      if (mrcFldName_.equals("QTYPECR"))  QTYPECR = value;
      if (mrcFldName_.equals("LASTRUN"))  LASTRUN = value;
   }

   /**
    * Fills the _o copy from a string. Numeric columns go through MUtil.stringToNumber so
    * getNumFieldValue can return a BigDecimal, and text columns are stored as given. A column must
    * be listed here and in the matching getter, or reads return null or zero. As in setValue,
    * unknown names are ignored.
    */
   @Override
   public void setValue_o(String mrcFldName, String value) {
      if (mrcFldName.equals("RETRN"))  RETRN_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("PROFL"))  PROFL_o = value;
      if (mrcFldName.equals("RETDS"))  RETDS_o = value;
      if (mrcFldName.equals("SUMDET"))  SUMDET_o = value;
      if (mrcFldName.equals("SNGDBL"))  SNGDBL_o = value;
      if (mrcFldName.equals("PAGEN"))  PAGEN_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("DUPDTA"))  DUPDTA_o = value;
      if (mrcFldName.equals("OUTQ"))  OUTQ_o = value;
      if (mrcFldName.equals("JOBQ"))  JOBQ_o = value;
      if (mrcFldName.equals("JBQOL"))  JBQOL_o = value;
      if (mrcFldName.equals("RETRPT"))  RETRPT_o = value;
      if (mrcFldName.equals("HOLDO"))  HOLDO_o = value;
      if (mrcFldName.equals("CPI"))  CPI_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("LPP"))  LPP_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("LPI"))  LPI_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("FL"))  FL_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("OL"))  OL_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("COPIES"))  COPIES_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("FORMS"))  FORMS_o = value;
      if (mrcFldName.equals("CHNGE"))  CHNGE_o = value;
      if (mrcFldName.equals("DRR"))  DRR_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("SPACES"))  SPACES_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("OCCS"))  OCCS_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("DETSPC"))  DETSPC_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("LINWTH"))  LINWTH_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("PRTRS"))  PRTRS_o = value;
      if (mrcFldName.equals("RTYPE"))  RTYPE_o = value;
      if (mrcFldName.equals("RPTNAM"))  RPTNAM_o = value;
      if (mrcFldName.equals("SAVLGL"))  SAVLGL_o = value;
      if (mrcFldName.equals("DATLST"))  DATLST_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("TIMESR"))  TIMESR_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("TEMPL"))  TEMPL_o = value;
      if (mrcFldName.equals("PRCRT"))  PRCRT_o = value;
      if (mrcFldName.equals("DEVTYP"))  DEVTYP_o = value;
      if (mrcFldName.equals("PRQLTY"))  PRQLTY_o = value;
      if (mrcFldName.equals("FMFEED"))  FMFEED_o = value;
      if (mrcFldName.equals("SRCDRW"))  SRCDRW_o = value;
      if (mrcFldName.equals("FONTID"))  FONTID_o = value;
      if (mrcFldName.equals("DEGROT"))  DEGROT_o = value;
      if (mrcFldName.equals("MULTUP"))  MULTUP_o = value;
      if (mrcFldName.equals("DBTYPE"))  DBTYPE_o = value;
      if (mrcFldName.equals("DYNSLT"))  DYNSLT_o = value;
      if (mrcFldName.equals("JDFTVL"))  JDFTVL_o = value;
      if (mrcFldName.equals("OSPEC"))  OSPEC_o = value;
      if (mrcFldName.equals("CSAPP"))  CSAPP_o = value;
      if (mrcFldName.equals("CSAPP#"))  CSAPPP__o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("PREVTYP"))  PREVTYP_o = value;
      if (mrcFldName.equals("PREVMAXROW"))  PREVMAXROW_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("QTYPECR"))  QTYPECR_o = value;
      if (mrcFldName.equals("LASTRUN"))  LASTRUN_o = MUtil.stringToNumber(value);
   }
}
}
