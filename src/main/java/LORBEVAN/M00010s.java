/*
 * Serves one table, LORBEVAN.THEMEROLL with alias T01, whose rows hold a numeric key THEMEID and
 * 112 text style columns. Field holds one row and keeps three things for each column: the shown
 * value, a message, and the _o copy read from the table. Mapper fills only the _o copies from a
 * ResultSet by column position, and formatResult later turns each _o copy into the shown value.
 * Page builds the column list for the framework, and it carries the rls_ and val_ search text
 * taken from the request. doGet builds a Page, wraps it in a PageAttrGrid and runs the inherited
 * doMaintainer and doRetrieval in an order set by work_with and action_mode. Column names are
 * repeated as string literals in every dispatcher, so adding or renaming a column means changing
 * all of them, plus the Mapper positions, together.
 */
package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.model.PageAttr;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import com.jaldelor.model.AppField;
import java.util.ArrayList;
import com.jaldelor.mnt.PageAttrGrid;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.sqlstmt.SqlStatement;
import jakarta.servlet.ServletException;
import java.io.IOException;
import java.util.Iterator;
import GARTANIA.oth.ConditionalNav;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.sqlstmt.CalcSystemValue;
import java.util.Map;

/**
 * The application name and number come from initApplicationAttributes. Page and Mapper are inner
 * classes, not static ones, so they can only be created through an M00010s instance. Page also
 * reads this servlet's _appConfigGrid while it is being constructed.
 */
public class M00010s extends MaintainerServlet {

  /**
  * Field bean of a theme: each setting is kept with its message
  * and its original value.
  */
  public static class Field extends FieldMnt implements Cloneable {
    
    /**
     * The key column. Its shown value is text, while its _o copy is a BigDecimal that starts at
     * zero. So on a fresh Field, fldValue("THEMEID") gives the empty string but
     * fldValue0("THEMEID") gives "0".
     */
    private String   THEMEID   =""; 
    /**
     * Message slot for the key. It is written by setMsg("THEMEID", ...) or setMsgTHEMEID and read
     * by getMsgTHEMEID; nothing in this class clears it again.
     */
    private String   msgTHEMEID   = ""; 
    /**
     * Filled by the Mapper through setTHEMEID_o from JDBC column 1, and by setValue_o through
     * MUtil.stringToNumber. formatResult reads it to build the shown THEMEID text.
     */
    private BigDecimal   THEMEID_o   = new BigDecimal(0); 
    /**
     * From BCOLOR1 on, every column has three String slots: shown value, msg message and _o table
     * copy. All three start empty, so a fresh Field returns no nulls from its getters. BCOLOR1 is
     * JDBC column 2 and the first entry of the styles array in Page.appFields.
     */
    private String   BCOLOR1   =""; 
    private String   msgBCOLOR1   = ""; 
    private String   BCOLOR1_o   = ""; 
    private String   BCOLOR2   =""; 
    private String   msgBCOLOR2   = ""; 
    private String   BCOLOR2_o   = ""; 
    private String   BFONTSTYL   =""; 
    private String   msgBFONTSTYL   = ""; 
    private String   BFONTSTYL_o   = ""; 
    private String   BFONTCOL   =""; 
    private String   msgBFONTCOL   = ""; 
    private String   BFONTCOL_o   = ""; 
    private String   BFONT   =""; 
    private String   msgBFONT   = ""; 
    private String   BFONT_o   = ""; 
    private String   BFONTSZ   =""; 
    private String   msgBFONTSZ   = ""; 
    private String   BFONTSZ_o   = ""; 
    private String   BALIGN   =""; 
    private String   msgBALIGN   = ""; 
    private String   BALIGN_o   = ""; 
    /**
     * TBCOLOR is column 9. TBCOLOR through TFONTSZ take columns 9 to 15 in the order declared
     * here, which is also the order the Mapper reads them.
     */
    private String   TBCOLOR   =""; 
    private String   msgTBCOLOR   = ""; 
    private String   TBCOLOR_o   = ""; 
    /**
     * TPADDING is a different column from TPADV and TPADH (columns 82 and 83). Every dispatcher
     * compares whole names with equals, so the shared prefix never lets one name match another.
     */
    private String   TPADDING   =""; 
    private String   msgTPADDING   = ""; 
    private String   TPADDING_o   = ""; 
    private String   TFONT   =""; 
    private String   msgTFONT   = ""; 
    private String   TFONT_o   = ""; 
    private String   TFONTSTYL   =""; 
    private String   msgTFONTSTYL   = ""; 
    private String   TFONTSTYL_o   = ""; 
    private String   TFONTCOL   =""; 
    private String   msgTFONTCOL   = ""; 
    private String   TFONTCOL_o   = ""; 
    private String   TALIGNMNT   =""; 
    private String   msgTALIGNMNT   = ""; 
    private String   TALIGNMNT_o   = ""; 
    private String   TFONTSZ   =""; 
    private String   msgTFONTSZ   = ""; 
    private String   TFONTSZ_o   = ""; 
    /**
     * HBCOLOR1 opens the run of columns 16 to 23, which ends with HFONTSZ.
     */
    private String   HBCOLOR1   =""; 
    private String   msgHBCOLOR1   = ""; 
    private String   HBCOLOR1_o   = ""; 
    private String   HBCOLOR2   =""; 
    private String   msgHBCOLOR2   = ""; 
    private String   HBCOLOR2_o   = ""; 
    private String   HFONT   =""; 
    private String   msgHFONT   = ""; 
    private String   HFONT_o   = ""; 
    private String   HFONTSTYL   =""; 
    private String   msgHFONTSTYL   = ""; 
    private String   HFONTSTYL_o   = ""; 
    /**
     * HFONTCOLOR (column 20) and HFONTC (column 88) are two separate columns with overlapping
     * names. Code that builds a column name by concatenation must produce exactly one of them,
     * since equals does no prefix matching.
     */
    private String   HFONTCOLOR   =""; 
    private String   msgHFONTCOLOR   = ""; 
    private String   HFONTCOLOR_o   = ""; 
    private String   HBORDERC   =""; 
    private String   msgHBORDERC   = ""; 
    private String   HBORDERC_o   = ""; 
    private String   HBORDTH   =""; 
    private String   msgHBORDTH   = ""; 
    private String   HBORDTH_o   = ""; 
    private String   HFONTSZ   =""; 
    private String   msgHFONTSZ   = ""; 
    private String   HFONTSZ_o   = ""; 
    /**
     * ONEBCOLOR, ONEBORDC and ONEBORDTH are columns 24 to 26. The TWO triple uses columns 31 to 33
     * and the TEN triple 34 to 36, in the same order of names.
     */
    private String   ONEBCOLOR   =""; 
    private String   msgONEBCOLOR   = ""; 
    private String   ONEBCOLOR_o   = ""; 
    private String   ONEBORDC   =""; 
    private String   msgONEBORDC   = ""; 
    private String   ONEBORDC_o   = ""; 
    private String   ONEBORDTH   =""; 
    private String   msgONEBORDTH   = ""; 
    private String   ONEBORDTH_o   = ""; 
    /**
     * DATAFONT, DATAFNTSZ, DATAFNTSTY and DATAPAD are columns 27 to 30.
     */
    private String   DATAFONT   =""; 
    private String   msgDATAFONT   = ""; 
    private String   DATAFONT_o   = ""; 
    private String   DATAFNTSZ   =""; 
    private String   msgDATAFNTSZ   = ""; 
    private String   DATAFNTSZ_o   = ""; 
    private String   DATAFNTSTY   =""; 
    private String   msgDATAFNTSTY   = ""; 
    private String   DATAFNTSTY_o   = ""; 
    private String   DATAPAD   =""; 
    private String   msgDATAPAD   = ""; 
    private String   DATAPAD_o   = ""; 
    private String   TWOBCOLOR   =""; 
    private String   msgTWOBCOLOR   = ""; 
    private String   TWOBCOLOR_o   = ""; 
    private String   TWOBORDC   =""; 
    private String   msgTWOBORDC   = ""; 
    private String   TWOBORDC_o   = ""; 
    private String   TWOBORDTH   =""; 
    private String   msgTWOBORDTH   = ""; 
    private String   TWOBORDTH_o   = ""; 
    private String   TENBCOLOR   =""; 
    private String   msgTENBCOLOR   = ""; 
    private String   TENBCOLOR_o   = ""; 
    private String   TENBORDC   =""; 
    private String   msgTENBORDC   = ""; 
    private String   TENBORDC_o   = ""; 
    private String   TENBORDTH   =""; 
    private String   msgTENBORDTH   = ""; 
    private String   TENBORDTH_o   = ""; 
    /**
     * The S1 to S6 slots alternate FONTC and BCOLOR and fill columns 37 to 48. Counting on,
     * S3BCOLOR, the sixth of them, is column 42.
     */
    private String   S1FONTC   =""; 
    private String   msgS1FONTC   = ""; 
    private String   S1FONTC_o   = ""; 
    private String   S1BCOLOR   =""; 
    private String   msgS1BCOLOR   = ""; 
    private String   S1BCOLOR_o   = ""; 
    private String   S2FONTC   =""; 
    private String   msgS2FONTC   = ""; 
    private String   S2FONTC_o   = ""; 
    private String   S2BCOLOR   =""; 
    private String   msgS2BCOLOR   = ""; 
    private String   S2BCOLOR_o   = ""; 
    private String   S3FONTC   =""; 
    private String   msgS3FONTC   = ""; 
    private String   S3FONTC_o   = ""; 
    private String   S3BCOLOR   =""; 
    private String   msgS3BCOLOR   = ""; 
    private String   S3BCOLOR_o   = ""; 
    private String   S4FONTC   =""; 
    private String   msgS4FONTC   = ""; 
    private String   S4FONTC_o   = ""; 
    private String   S4BCOLOR   =""; 
    private String   msgS4BCOLOR   = ""; 
    private String   S4BCOLOR_o   = ""; 
    private String   S5FONTC   =""; 
    private String   msgS5FONTC   = ""; 
    private String   S5FONTC_o   = ""; 
    private String   S5BCOLOR   =""; 
    private String   msgS5BCOLOR   = ""; 
    private String   S5BCOLOR_o   = ""; 
    private String   S6FONTC   =""; 
    private String   msgS6FONTC   = ""; 
    private String   S6FONTC_o   = ""; 
    private String   S6BCOLOR   =""; 
    private String   msgS6BCOLOR   = ""; 
    private String   S6BCOLOR_o   = ""; 
    /**
     * HVBCOLOR through HVBORDC are columns 49 to 54.
     */
    private String   HVBCOLOR   =""; 
    private String   msgHVBCOLOR   = ""; 
    private String   HVBCOLOR_o   = ""; 
    private String   HVFONT   =""; 
    private String   msgHVFONT   = ""; 
    private String   HVFONT_o   = ""; 
    private String   HVFONTCOL   =""; 
    private String   msgHVFONTCOL   = ""; 
    private String   HVFONTCOL_o   = ""; 
    private String   HVFONTSTYL   =""; 
    private String   msgHVFONTSTYL   = ""; 
    private String   HVFONTSTYL_o   = ""; 
    private String   HVBORDSZ   =""; 
    private String   msgHVBORDSZ   = ""; 
    private String   HVBORDSZ_o   = ""; 
    private String   HVBORDC   =""; 
    private String   msgHVBORDC   = ""; 
    private String   HVBORDC_o   = ""; 
    /**
     * ACOLOR is column 55. It is the only style column that Page.appFields sizes at 20 characters
     * instead of 30; AHCOLOR, AVCOLOR and AACTCOLOR (56 to 58) stay at 30.
     */
    private String   ACOLOR   =""; 
    private String   msgACOLOR   = ""; 
    private String   ACOLOR_o   = ""; 
    private String   AHCOLOR   =""; 
    private String   msgAHCOLOR   = ""; 
    private String   AHCOLOR_o   = ""; 
    private String   AVCOLOR   =""; 
    private String   msgAVCOLOR   = ""; 
    private String   AVCOLOR_o   = ""; 
    private String   AACTCOLOR   =""; 
    private String   msgAACTCOLOR   = ""; 
    private String   AACTCOLOR_o   = ""; 
    /**
     * SHADOWC and SHADOW1 to SHADOW3 are columns 59 to 62, with TFOOTDISP following at 63.
     */
    private String   SHADOWC   =""; 
    private String   msgSHADOWC   = ""; 
    private String   SHADOWC_o   = ""; 
    private String   SHADOW1   =""; 
    private String   msgSHADOW1   = ""; 
    private String   SHADOW1_o   = ""; 
    private String   SHADOW2   =""; 
    private String   msgSHADOW2   = ""; 
    private String   SHADOW2_o   = ""; 
    private String   SHADOW3   =""; 
    private String   msgSHADOW3   = ""; 
    private String   SHADOW3_o   = ""; 
    private String   TFOOTDISP   =""; 
    private String   msgTFOOTDISP   = ""; 
    private String   TFOOTDISP_o   = ""; 
    /**
     * HEADC1 and HEADC2 are columns 64 and 65; ERRCOLOR and ERRFONTSZ come next at 66 and 67.
     */
    private String   HEADC1   =""; 
    private String   msgHEADC1   = ""; 
    private String   HEADC1_o   = ""; 
    private String   HEADC2   =""; 
    private String   msgHEADC2   = ""; 
    private String   HEADC2_o   = ""; 
    private String   ERRCOLOR   =""; 
    private String   msgERRCOLOR   = ""; 
    private String   ERRCOLOR_o   = ""; 
    private String   ERRFONTSZ   =""; 
    private String   msgERRFONTSZ   = ""; 
    private String   ERRFONTSZ_o   = ""; 
    /**
     * OTHER1 to OTHER4 are columns 68 to 71. Any name starting with OTHER is sized at 100
     * characters in Page.appFields, the widest in the table.
     */
    private String   OTHER1   =""; 
    private String   msgOTHER1   = ""; 
    private String   OTHER1_o   = ""; 
    private String   OTHER2   =""; 
    private String   msgOTHER2   = ""; 
    private String   OTHER2_o   = ""; 
    private String   OTHER3   =""; 
    private String   msgOTHER3   = ""; 
    private String   OTHER3_o   = ""; 
    private String   OTHER4   =""; 
    private String   msgOTHER4   = ""; 
    private String   OTHER4_o   = ""; 
    /**
     * CSSNAME is column 72 and gets the default width of 30.
     */
    private String   CSSNAME   =""; 
    private String   msgCSSNAME   = ""; 
    private String   CSSNAME_o   = ""; 
    /**
     * The FORMONE and FORMTWO triples take columns 73 to 78, first the three FORMONE names, then
     * the three FORMTWO names.
     */
    private String   FORMONEC   =""; 
    private String   msgFORMONEC   = ""; 
    private String   FORMONEC_o   = ""; 
    private String   FORMONEFS   =""; 
    private String   msgFORMONEFS   = ""; 
    private String   FORMONEFS_o   = ""; 
    private String   FORMONEPAD   =""; 
    private String   msgFORMONEPAD   = ""; 
    private String   FORMONEPAD_o   = ""; 
    private String   FORMTWOC   =""; 
    private String   msgFORMTWOC   = ""; 
    private String   FORMTWOC_o   = ""; 
    private String   FORMTWOFS   =""; 
    private String   msgFORMTWOFS   = ""; 
    private String   FORMTWOFS_o   = ""; 
    private String   FORMTWOPAD   =""; 
    private String   msgFORMTWOPAD   = ""; 
    private String   FORMTWOPAD_o   = ""; 
    /**
     * ONEFONTC, TWOFONTC and GRBCOLOR are columns 79 to 81.
     */
    private String   ONEFONTC   =""; 
    private String   msgONEFONTC   = ""; 
    private String   ONEFONTC_o   = ""; 
    private String   TWOFONTC   =""; 
    private String   msgTWOFONTC   = ""; 
    private String   TWOFONTC_o   = ""; 
    private String   GRBCOLOR   =""; 
    private String   msgGRBCOLOR   = ""; 
    private String   GRBCOLOR_o   = ""; 
    /**
     * TPADV, TPADH, TMARGV, TMARGH, PAGPADV and PAGPADH fill columns 82 to 87 in this order.
     */
    private String   TPADV   =""; 
    private String   msgTPADV   = ""; 
    private String   TPADV_o   = ""; 
    private String   TPADH   =""; 
    private String   msgTPADH   = ""; 
    private String   TPADH_o   = ""; 
    private String   TMARGV   =""; 
    private String   msgTMARGV   = ""; 
    private String   TMARGV_o   = ""; 
    private String   TMARGH   =""; 
    private String   msgTMARGH   = ""; 
    private String   TMARGH_o   = ""; 
    private String   PAGPADV   =""; 
    private String   msgPAGPADV   = ""; 
    private String   PAGPADV_o   = ""; 
    private String   PAGPADH   =""; 
    private String   msgPAGPADH   = ""; 
    private String   PAGPADH_o   = ""; 
    /**
     * HFONTC is column 88 and is not HFONTCOLOR; REPFONTC follows at 89.
     */
    private String   HFONTC   =""; 
    private String   msgHFONTC   = ""; 
    private String   HFONTC_o   = ""; 
    private String   REPFONTC   =""; 
    private String   msgREPFONTC   = ""; 
    private String   REPFONTC_o   = ""; 
    /**
     * The INP group runs from INPBORDTH at column 90 to INPBCOL at 94. PAGBCOL1 and PAGBCOL2
     * follow at 95 and 96.
     */
    private String   INPBORDTH   =""; 
    private String   msgINPBORDTH   = ""; 
    private String   INPBORDTH_o   = ""; 
    private String   INPBORDC   =""; 
    private String   msgINPBORDC   = ""; 
    private String   INPBORDC_o   = ""; 
    private String   INPPAD   =""; 
    private String   msgINPPAD   = ""; 
    private String   INPPAD_o   = ""; 
    private String   INPFONTSZ   =""; 
    private String   msgINPFONTSZ   = ""; 
    private String   INPFONTSZ_o   = ""; 
    private String   INPBCOL   =""; 
    private String   msgINPBCOL   = ""; 
    private String   INPBCOL_o   = ""; 
    private String   PAGBCOL1   =""; 
    private String   msgPAGBCOL1   = ""; 
    private String   PAGBCOL1_o   = ""; 
    private String   PAGBCOL2   =""; 
    private String   msgPAGBCOL2   = ""; 
    private String   PAGBCOL2_o   = ""; 
    /**
     * MACOLSTR through MABORDTH are columns 97 to 103.
     */
    private String   MACOLSTR   =""; 
    private String   msgMACOLSTR   = ""; 
    private String   MACOLSTR_o   = ""; 
    private String   MACOLEND   =""; 
    private String   msgMACOLEND   = ""; 
    private String   MACOLEND_o   = ""; 
    private String   MAFONTCOL   =""; 
    private String   msgMAFONTCOL   = ""; 
    private String   MAFONTCOL_o   = ""; 
    private String   MAFONTSZ   =""; 
    private String   msgMAFONTSZ   = ""; 
    private String   MAFONTSZ_o   = ""; 
    private String   MARADIUS   =""; 
    private String   msgMARADIUS   = ""; 
    private String   MARADIUS_o   = ""; 
    private String   MABORDCOL   =""; 
    private String   msgMABORDCOL   = ""; 
    private String   MABORDCOL_o   = ""; 
    private String   MABORDTH   =""; 
    private String   msgMABORDTH   = ""; 
    private String   MABORDTH_o   = ""; 
    /**
     * MONEBGC1 through MBFONTSZ are columns 104 to 112.
     */
    private String   MONEBGC1   =""; 
    private String   msgMONEBGC1   = ""; 
    private String   MONEBGC1_o   = ""; 
    private String   MONEBGC2   =""; 
    private String   msgMONEBGC2   = ""; 
    private String   MONEBGC2_o   = ""; 
    private String   MHEADCOL1   =""; 
    private String   msgMHEADCOL1   = ""; 
    private String   MHEADCOL1_o   = ""; 
    private String   MHEADCOL2   =""; 
    private String   msgMHEADCOL2   = ""; 
    private String   MHEADCOL2_o   = ""; 
    private String   MBCOL1   =""; 
    private String   msgMBCOL1   = ""; 
    private String   MBCOL1_o   = ""; 
    private String   MBCOL2   =""; 
    private String   msgMBCOL2   = ""; 
    private String   MBCOL2_o   = ""; 
    private String   MBRADIUS   =""; 
    private String   msgMBRADIUS   = ""; 
    private String   MBRADIUS_o   = ""; 
    private String   MBPAD   =""; 
    private String   msgMBPAD   = ""; 
    private String   MBPAD_o   = ""; 
    private String   MBFONTSZ   =""; 
    private String   msgMBFONTSZ   = ""; 
    private String   MBFONTSZ_o   = ""; 
    /**
     * STYLETYPE is the last column, number 113, and the last name tested in every dispatcher and
     * in the Mapper.
     */
    private String   STYLETYPE   =""; 
    private String   msgSTYLETYPE   = ""; 
    private String   STYLETYPE_o   = ""; 

    /* Returns the current value of the named field, or "Not found" for an unknown name. */
    @Override
    public String fldValue(String fldName) {
      // Matching is exact and case-sensitive through String.equals, so "themeid" gives "Not
      // found". A null name throws NullPointerException at this first test. Each test returns on a
      // hit, so STYLETYPE, the 113th name, costs 113 comparisons.
      if (fldName.equals("THEMEID"))   return THEMEID;
      if (fldName.equals("BCOLOR1"))   return BCOLOR1;
      if (fldName.equals("BCOLOR2"))   return BCOLOR2;
      if (fldName.equals("BFONTSTYL"))   return BFONTSTYL;
      if (fldName.equals("BFONTCOL"))   return BFONTCOL;
      if (fldName.equals("BFONT"))   return BFONT;
      if (fldName.equals("BFONTSZ"))   return BFONTSZ;
      if (fldName.equals("BALIGN"))   return BALIGN;
      if (fldName.equals("TBCOLOR"))   return TBCOLOR;
      if (fldName.equals("TPADDING"))   return TPADDING;
      if (fldName.equals("TFONT"))   return TFONT;
      if (fldName.equals("TFONTSTYL"))   return TFONTSTYL;
      if (fldName.equals("TFONTCOL"))   return TFONTCOL;
      if (fldName.equals("TALIGNMNT"))   return TALIGNMNT;
      if (fldName.equals("TFONTSZ"))   return TFONTSZ;
      if (fldName.equals("HBCOLOR1"))   return HBCOLOR1;
      if (fldName.equals("HBCOLOR2"))   return HBCOLOR2;
      if (fldName.equals("HFONT"))   return HFONT;
      if (fldName.equals("HFONTSTYL"))   return HFONTSTYL;
      if (fldName.equals("HFONTCOLOR"))   return HFONTCOLOR;
      if (fldName.equals("HBORDERC"))   return HBORDERC;
      if (fldName.equals("HBORDTH"))   return HBORDTH;
      if (fldName.equals("HFONTSZ"))   return HFONTSZ;
      if (fldName.equals("ONEBCOLOR"))   return ONEBCOLOR;
      if (fldName.equals("ONEBORDC"))   return ONEBORDC;
      if (fldName.equals("ONEBORDTH"))   return ONEBORDTH;
      if (fldName.equals("DATAFONT"))   return DATAFONT;
      if (fldName.equals("DATAFNTSZ"))   return DATAFNTSZ;
      if (fldName.equals("DATAFNTSTY"))   return DATAFNTSTY;
      if (fldName.equals("DATAPAD"))   return DATAPAD;
      if (fldName.equals("TWOBCOLOR"))   return TWOBCOLOR;
      if (fldName.equals("TWOBORDC"))   return TWOBORDC;
      if (fldName.equals("TWOBORDTH"))   return TWOBORDTH;
      if (fldName.equals("TENBCOLOR"))   return TENBCOLOR;
      if (fldName.equals("TENBORDC"))   return TENBORDC;
      if (fldName.equals("TENBORDTH"))   return TENBORDTH;
      // The S columns are tested in declaration order: FONTC before BCOLOR for each of S1 to S6.
      if (fldName.equals("S1FONTC"))   return S1FONTC;
      if (fldName.equals("S1BCOLOR"))   return S1BCOLOR;
      if (fldName.equals("S2FONTC"))   return S2FONTC;
      if (fldName.equals("S2BCOLOR"))   return S2BCOLOR;
      if (fldName.equals("S3FONTC"))   return S3FONTC;
      if (fldName.equals("S3BCOLOR"))   return S3BCOLOR;
      if (fldName.equals("S4FONTC"))   return S4FONTC;
      if (fldName.equals("S4BCOLOR"))   return S4BCOLOR;
      if (fldName.equals("S5FONTC"))   return S5FONTC;
      if (fldName.equals("S5BCOLOR"))   return S5BCOLOR;
      if (fldName.equals("S6FONTC"))   return S6FONTC;
      if (fldName.equals("S6BCOLOR"))   return S6BCOLOR;
      if (fldName.equals("HVBCOLOR"))   return HVBCOLOR;
      if (fldName.equals("HVFONT"))   return HVFONT;
      if (fldName.equals("HVFONTCOL"))   return HVFONTCOL;
      if (fldName.equals("HVFONTSTYL"))   return HVFONTSTYL;
      if (fldName.equals("HVBORDSZ"))   return HVBORDSZ;
      if (fldName.equals("HVBORDC"))   return HVBORDC;
      if (fldName.equals("ACOLOR"))   return ACOLOR;
      if (fldName.equals("AHCOLOR"))   return AHCOLOR;
      if (fldName.equals("AVCOLOR"))   return AVCOLOR;
      if (fldName.equals("AACTCOLOR"))   return AACTCOLOR;
      if (fldName.equals("SHADOWC"))   return SHADOWC;
      if (fldName.equals("SHADOW1"))   return SHADOW1;
      if (fldName.equals("SHADOW2"))   return SHADOW2;
      if (fldName.equals("SHADOW3"))   return SHADOW3;
      if (fldName.equals("TFOOTDISP"))   return TFOOTDISP;
      if (fldName.equals("HEADC1"))   return HEADC1;
      if (fldName.equals("HEADC2"))   return HEADC2;
      if (fldName.equals("ERRCOLOR"))   return ERRCOLOR;
      if (fldName.equals("ERRFONTSZ"))   return ERRFONTSZ;
      if (fldName.equals("OTHER1"))   return OTHER1;
      if (fldName.equals("OTHER2"))   return OTHER2;
      if (fldName.equals("OTHER3"))   return OTHER3;
      if (fldName.equals("OTHER4"))   return OTHER4;
      if (fldName.equals("CSSNAME"))   return CSSNAME;
      if (fldName.equals("FORMONEC"))   return FORMONEC;
      if (fldName.equals("FORMONEFS"))   return FORMONEFS;
      if (fldName.equals("FORMONEPAD"))   return FORMONEPAD;
      if (fldName.equals("FORMTWOC"))   return FORMTWOC;
      if (fldName.equals("FORMTWOFS"))   return FORMTWOFS;
      if (fldName.equals("FORMTWOPAD"))   return FORMTWOPAD;
      if (fldName.equals("ONEFONTC"))   return ONEFONTC;
      if (fldName.equals("TWOFONTC"))   return TWOFONTC;
      if (fldName.equals("GRBCOLOR"))   return GRBCOLOR;
      if (fldName.equals("TPADV"))   return TPADV;
      if (fldName.equals("TPADH"))   return TPADH;
      if (fldName.equals("TMARGV"))   return TMARGV;
      if (fldName.equals("TMARGH"))   return TMARGH;
      if (fldName.equals("PAGPADV"))   return PAGPADV;
      if (fldName.equals("PAGPADH"))   return PAGPADH;
      if (fldName.equals("HFONTC"))   return HFONTC;
      if (fldName.equals("REPFONTC"))   return REPFONTC;
      if (fldName.equals("INPBORDTH"))   return INPBORDTH;
      if (fldName.equals("INPBORDC"))   return INPBORDC;
      if (fldName.equals("INPPAD"))   return INPPAD;
      if (fldName.equals("INPFONTSZ"))   return INPFONTSZ;
      if (fldName.equals("INPBCOL"))   return INPBCOL;
      if (fldName.equals("PAGBCOL1"))   return PAGBCOL1;
      if (fldName.equals("PAGBCOL2"))   return PAGBCOL2;
      if (fldName.equals("MACOLSTR"))   return MACOLSTR;
      if (fldName.equals("MACOLEND"))   return MACOLEND;
      if (fldName.equals("MAFONTCOL"))   return MAFONTCOL;
      if (fldName.equals("MAFONTSZ"))   return MAFONTSZ;
      if (fldName.equals("MARADIUS"))   return MARADIUS;
      if (fldName.equals("MABORDCOL"))   return MABORDCOL;
      if (fldName.equals("MABORDTH"))   return MABORDTH;
      if (fldName.equals("MONEBGC1"))   return MONEBGC1;
      if (fldName.equals("MONEBGC2"))   return MONEBGC2;
      if (fldName.equals("MHEADCOL1"))   return MHEADCOL1;
      if (fldName.equals("MHEADCOL2"))   return MHEADCOL2;
      if (fldName.equals("MBCOL1"))   return MBCOL1;
      if (fldName.equals("MBCOL2"))   return MBCOL2;
      if (fldName.equals("MBRADIUS"))   return MBRADIUS;
      if (fldName.equals("MBPAD"))   return MBPAD;
      if (fldName.equals("MBFONTSZ"))   return MBFONTSZ;
      if (fldName.equals("STYLETYPE"))   return STYLETYPE;
      // The fallback is ordinary text. A caller cannot tell it apart from a column whose shown
      // value really is "Not found", and no exception marks an unknown name.
      return "Not found";
    }
    // Returns the _o value of the named column as text, or "Not found" for an unknown name
    @Override
    public String fldValue0(String name)
    {
      // Unlike fldValue, this method keeps testing after a match. The names are distinct, so at
      // most one assignment happens, and the default is kept when none matches.
      String value = "Not found";

      // A null name throws NullPointerException here, before any column is tested.
      if (name.equals("THEMEID"))
      {
        // Concatenation turns the BigDecimal key into its toString form: a key read as 42 gives
        // "42", and the initial zero gives "0". A key set to null would come out as the text
        // "null".
        value = "" + THEMEID_o;
      }

      if (name.equals("BCOLOR1"))
      {
        // For String columns the "" + prefix leaves the text as it is, except that a null _o value
        // becomes the four letters "null" rather than staying null.
        value = "" + BCOLOR1_o;
      }

      if (name.equals("BCOLOR2"))
      {
        value = "" + BCOLOR2_o;
      }

      if (name.equals("BFONTSTYL"))
      {
        value = "" + BFONTSTYL_o;
      }

      if (name.equals("BFONTCOL"))
      {
        value = "" + BFONTCOL_o;
      }

      if (name.equals("BFONT"))
      {
        value = "" + BFONT_o;
      }

      if (name.equals("BFONTSZ"))
      {
        value = "" + BFONTSZ_o;
      }

      if (name.equals("BALIGN"))
      {
        value = "" + BALIGN_o;
      }

      if (name.equals("TBCOLOR"))
      {
        value = "" + TBCOLOR_o;
      }

      if (name.equals("TPADDING"))
      {
        value = "" + TPADDING_o;
      }

      if (name.equals("TFONT"))
      {
        value = "" + TFONT_o;
      }

      if (name.equals("TFONTSTYL"))
      {
        value = "" + TFONTSTYL_o;
      }

      if (name.equals("TFONTCOL"))
      {
        value = "" + TFONTCOL_o;
      }

      if (name.equals("TALIGNMNT"))
      {
        value = "" + TALIGNMNT_o;
      }

      if (name.equals("TFONTSZ"))
      {
        value = "" + TFONTSZ_o;
      }

      if (name.equals("HBCOLOR1"))
      {
        value = "" + HBCOLOR1_o;
      }

      if (name.equals("HBCOLOR2"))
      {
        value = "" + HBCOLOR2_o;
      }

      if (name.equals("HFONT"))
      {
        value = "" + HFONT_o;
      }

      if (name.equals("HFONTSTYL"))
      {
        value = "" + HFONTSTYL_o;
      }

      if (name.equals("HFONTCOLOR"))
      {
        value = "" + HFONTCOLOR_o;
      }

      if (name.equals("HBORDERC"))
      {
        value = "" + HBORDERC_o;
      }

      if (name.equals("HBORDTH"))
      {
        value = "" + HBORDTH_o;
      }

      if (name.equals("HFONTSZ"))
      {
        value = "" + HFONTSZ_o;
      }

      if (name.equals("ONEBCOLOR"))
      {
        value = "" + ONEBCOLOR_o;
      }

      if (name.equals("ONEBORDC"))
      {
        value = "" + ONEBORDC_o;
      }

      if (name.equals("ONEBORDTH"))
      {
        value = "" + ONEBORDTH_o;
      }

      if (name.equals("DATAFONT"))
      {
        value = "" + DATAFONT_o;
      }

      if (name.equals("DATAFNTSZ"))
      {
        value = "" + DATAFNTSZ_o;
      }

      if (name.equals("DATAFNTSTY"))
      {
        value = "" + DATAFNTSTY_o;
      }

      if (name.equals("DATAPAD"))
      {
        value = "" + DATAPAD_o;
      }

      if (name.equals("TWOBCOLOR"))
      {
        value = "" + TWOBCOLOR_o;
      }

      if (name.equals("TWOBORDC"))
      {
        value = "" + TWOBORDC_o;
      }

      if (name.equals("TWOBORDTH"))
      {
        value = "" + TWOBORDTH_o;
      }

      if (name.equals("TENBCOLOR"))
      {
        value = "" + TENBCOLOR_o;
      }

      if (name.equals("TENBORDC"))
      {
        value = "" + TENBORDC_o;
      }

      if (name.equals("TENBORDTH"))
      {
        value = "" + TENBORDTH_o;
      }

      if (name.equals("S1FONTC"))
      {
        value = "" + S1FONTC_o;
      }

      if (name.equals("S1BCOLOR"))
      {
        value = "" + S1BCOLOR_o;
      }

      if (name.equals("S2FONTC"))
      {
        value = "" + S2FONTC_o;
      }

      if (name.equals("S2BCOLOR"))
      {
        value = "" + S2BCOLOR_o;
      }

      if (name.equals("S3FONTC"))
      {
        value = "" + S3FONTC_o;
      }

      if (name.equals("S3BCOLOR"))
      {
        value = "" + S3BCOLOR_o;
      }

      if (name.equals("S4FONTC"))
      {
        value = "" + S4FONTC_o;
      }

      if (name.equals("S4BCOLOR"))
      {
        value = "" + S4BCOLOR_o;
      }

      if (name.equals("S5FONTC"))
      {
        value = "" + S5FONTC_o;
      }

      if (name.equals("S5BCOLOR"))
      {
        value = "" + S5BCOLOR_o;
      }

      if (name.equals("S6FONTC"))
      {
        value = "" + S6FONTC_o;
      }

      if (name.equals("S6BCOLOR"))
      {
        value = "" + S6BCOLOR_o;
      }

      if (name.equals("HVBCOLOR"))
      {
        value = "" + HVBCOLOR_o;
      }

      if (name.equals("HVFONT"))
      {
        value = "" + HVFONT_o;
      }

      if (name.equals("HVFONTCOL"))
      {
        value = "" + HVFONTCOL_o;
      }

      if (name.equals("HVFONTSTYL"))
      {
        value = "" + HVFONTSTYL_o;
      }

      if (name.equals("HVBORDSZ"))
      {
        value = "" + HVBORDSZ_o;
      }

      if (name.equals("HVBORDC"))
      {
        value = "" + HVBORDC_o;
      }

      if (name.equals("ACOLOR"))
      {
        value = "" + ACOLOR_o;
      }

      if (name.equals("AHCOLOR"))
      {
        value = "" + AHCOLOR_o;
      }

      if (name.equals("AVCOLOR"))
      {
        value = "" + AVCOLOR_o;
      }

      if (name.equals("AACTCOLOR"))
      {
        value = "" + AACTCOLOR_o;
      }

      if (name.equals("SHADOWC"))
      {
        value = "" + SHADOWC_o;
      }

      if (name.equals("SHADOW1"))
      {
        value = "" + SHADOW1_o;
      }

      if (name.equals("SHADOW2"))
      {
        value = "" + SHADOW2_o;
      }

      if (name.equals("SHADOW3"))
      {
        value = "" + SHADOW3_o;
      }

      if (name.equals("TFOOTDISP"))
      {
        value = "" + TFOOTDISP_o;
      }

      if (name.equals("HEADC1"))
      {
        value = "" + HEADC1_o;
      }

      if (name.equals("HEADC2"))
      {
        value = "" + HEADC2_o;
      }

      if (name.equals("ERRCOLOR"))
      {
        value = "" + ERRCOLOR_o;
      }

      if (name.equals("ERRFONTSZ"))
      {
        value = "" + ERRFONTSZ_o;
      }

      if (name.equals("OTHER1"))
      {
        value = "" + OTHER1_o;
      }

      if (name.equals("OTHER2"))
      {
        value = "" + OTHER2_o;
      }

      if (name.equals("OTHER3"))
      {
        value = "" + OTHER3_o;
      }

      if (name.equals("OTHER4"))
      {
        value = "" + OTHER4_o;
      }

      if (name.equals("CSSNAME"))
      {
        value = "" + CSSNAME_o;
      }

      if (name.equals("FORMONEC"))
      {
        value = "" + FORMONEC_o;
      }

      if (name.equals("FORMONEFS"))
      {
        value = "" + FORMONEFS_o;
      }

      if (name.equals("FORMONEPAD"))
      {
        value = "" + FORMONEPAD_o;
      }

      if (name.equals("FORMTWOC"))
      {
        value = "" + FORMTWOC_o;
      }

      if (name.equals("FORMTWOFS"))
      {
        value = "" + FORMTWOFS_o;
      }

      if (name.equals("FORMTWOPAD"))
      {
        value = "" + FORMTWOPAD_o;
      }

      if (name.equals("ONEFONTC"))
      {
        value = "" + ONEFONTC_o;
      }

      if (name.equals("TWOFONTC"))
      {
        value = "" + TWOFONTC_o;
      }

      if (name.equals("GRBCOLOR"))
      {
        value = "" + GRBCOLOR_o;
      }

      if (name.equals("TPADV"))
      {
        value = "" + TPADV_o;
      }

      if (name.equals("TPADH"))
      {
        value = "" + TPADH_o;
      }

      if (name.equals("TMARGV"))
      {
        value = "" + TMARGV_o;
      }

      if (name.equals("TMARGH"))
      {
        value = "" + TMARGH_o;
      }

      if (name.equals("PAGPADV"))
      {
        value = "" + PAGPADV_o;
      }

      if (name.equals("PAGPADH"))
      {
        value = "" + PAGPADH_o;
      }

      if (name.equals("HFONTC"))
      {
        value = "" + HFONTC_o;
      }

      if (name.equals("REPFONTC"))
      {
        value = "" + REPFONTC_o;
      }

      if (name.equals("INPBORDTH"))
      {
        value = "" + INPBORDTH_o;
      }

      if (name.equals("INPBORDC"))
      {
        value = "" + INPBORDC_o;
      }

      if (name.equals("INPPAD"))
      {
        value = "" + INPPAD_o;
      }

      if (name.equals("INPFONTSZ"))
      {
        value = "" + INPFONTSZ_o;
      }

      if (name.equals("INPBCOL"))
      {
        value = "" + INPBCOL_o;
      }

      if (name.equals("PAGBCOL1"))
      {
        value = "" + PAGBCOL1_o;
      }

      if (name.equals("PAGBCOL2"))
      {
        value = "" + PAGBCOL2_o;
      }

      if (name.equals("MACOLSTR"))
      {
        value = "" + MACOLSTR_o;
      }

      if (name.equals("MACOLEND"))
      {
        value = "" + MACOLEND_o;
      }

      if (name.equals("MAFONTCOL"))
      {
        value = "" + MAFONTCOL_o;
      }

      if (name.equals("MAFONTSZ"))
      {
        value = "" + MAFONTSZ_o;
      }

      if (name.equals("MARADIUS"))
      {
        value = "" + MARADIUS_o;
      }

      if (name.equals("MABORDCOL"))
      {
        value = "" + MABORDCOL_o;
      }

      if (name.equals("MABORDTH"))
      {
        value = "" + MABORDTH_o;
      }

      if (name.equals("MONEBGC1"))
      {
        value = "" + MONEBGC1_o;
      }

      if (name.equals("MONEBGC2"))
      {
        value = "" + MONEBGC2_o;
      }

      if (name.equals("MHEADCOL1"))
      {
        value = "" + MHEADCOL1_o;
      }

      if (name.equals("MHEADCOL2"))
      {
        value = "" + MHEADCOL2_o;
      }

      if (name.equals("MBCOL1"))
      {
        value = "" + MBCOL1_o;
      }

      if (name.equals("MBCOL2"))
      {
        value = "" + MBCOL2_o;
      }

      if (name.equals("MBRADIUS"))
      {
        value = "" + MBRADIUS_o;
      }

      if (name.equals("MBPAD"))
      {
        value = "" + MBPAD_o;
      }

      if (name.equals("MBFONTSZ"))
      {
        value = "" + MBFONTSZ_o;
      }

      if (name.equals("STYLETYPE"))
      {
        // Last test; when no test above matched, value still holds "Not found" at this point.
        value = "" + STYLETYPE_o;
      }

      // Returns the table copy as text, or the default. Callers that need the key as a number
      // should use getTHEMEID_o instead of parsing this result.
      return value;
    }

  /**
   * Plain reads with no conversion or escaping. The shown value returned is whatever formatResult,
   * setValue or a direct setter stored last.
   */
  public String getAACTCOLOR()
  {
    return AACTCOLOR;
  }

  /**
   * Returns the table copy, set by the Mapper or by setValue_o, which formatResult reads to
   * rebuild the shown value.
   */
  public String getAACTCOLOR_o()
  {
    return AACTCOLOR_o;
  }

  public String getACOLOR()
  {
    return ACOLOR;
  }

  public String getACOLOR_o()
  {
    return ACOLOR_o;
  }

  public String getAHCOLOR()
  {
    return AHCOLOR;
  }

  public String getAHCOLOR_o()
  {
    return AHCOLOR_o;
  }

  public String getAVCOLOR()
  {
    return AVCOLOR;
  }

  public String getAVCOLOR_o()
  {
    return AVCOLOR_o;
  }

  public String getBALIGN()
  {
    return BALIGN;
  }

  public String getBALIGN_o()
  {
    return BALIGN_o;
  }

  /**
   * A fresh Field gives the empty string here until setValue, setBCOLOR1 or formatResult has run.
   */
  public String getBCOLOR1()
  {
    return BCOLOR1;
  }

  public String getBCOLOR1_o()
  {
    return BCOLOR1_o;
  }

  public String getBCOLOR2()
  {
    return BCOLOR2;
  }

  public String getBCOLOR2_o()
  {
    return BCOLOR2_o;
  }

  public String getBFONT()
  {
    return BFONT;
  }

  public String getBFONT_o()
  {
    return BFONT_o;
  }

  public String getBFONTCOL()
  {
    return BFONTCOL;
  }

  public String getBFONTCOL_o()
  {
    return BFONTCOL_o;
  }

  public String getBFONTSTYL()
  {
    return BFONTSTYL;
  }

  public String getBFONTSTYL_o()
  {
    return BFONTSTYL_o;
  }

  public String getBFONTSZ()
  {
    return BFONTSZ;
  }

  public String getBFONTSZ_o()
  {
    return BFONTSZ_o;
  }

  public String getCSSNAME()
  {
    return CSSNAME;
  }

  public String getCSSNAME_o()
  {
    return CSSNAME_o;
  }

  public String getDATAFNTSTY()
  {
    return DATAFNTSTY;
  }

  public String getDATAFNTSTY_o()
  {
    return DATAFNTSTY_o;
  }

  public String getDATAFNTSZ()
  {
    return DATAFNTSZ;
  }

  public String getDATAFNTSZ_o()
  {
    return DATAFNTSZ_o;
  }

  public String getDATAFONT()
  {
    return DATAFONT;
  }

  public String getDATAFONT_o()
  {
    return DATAFONT_o;
  }

  public String getDATAPAD()
  {
    return DATAPAD;
  }

  public String getDATAPAD_o()
  {
    return DATAPAD_o;
  }

  public String getERRCOLOR()
  {
    return ERRCOLOR;
  }

  public String getERRCOLOR_o()
  {
    return ERRCOLOR_o;
  }

  public String getERRFONTSZ()
  {
    return ERRFONTSZ;
  }

  public String getERRFONTSZ_o()
  {
    return ERRFONTSZ_o;
  }

  public String getFORMONEC()
  {
    return FORMONEC;
  }

  public String getFORMONEC_o()
  {
    return FORMONEC_o;
  }

  public String getFORMONEFS()
  {
    return FORMONEFS;
  }

  public String getFORMONEFS_o()
  {
    return FORMONEFS_o;
  }

  public String getFORMONEPAD()
  {
    return FORMONEPAD;
  }

  public String getFORMONEPAD_o()
  {
    return FORMONEPAD_o;
  }

  public String getFORMTWOC()
  {
    return FORMTWOC;
  }

  public String getFORMTWOC_o()
  {
    return FORMTWOC_o;
  }

  public String getFORMTWOFS()
  {
    return FORMTWOFS;
  }

  public String getFORMTWOFS_o()
  {
    return FORMTWOFS_o;
  }

  public String getFORMTWOPAD()
  {
    return FORMTWOPAD;
  }

  public String getFORMTWOPAD_o()
  {
    return FORMTWOPAD_o;
  }

  public String getGRBCOLOR()
  {
    return GRBCOLOR;
  }

  public String getGRBCOLOR_o()
  {
    return GRBCOLOR_o;
  }

  public String getHBCOLOR1()
  {
    return HBCOLOR1;
  }

  public String getHBCOLOR1_o()
  {
    return HBCOLOR1_o;
  }

  public String getHBCOLOR2()
  {
    return HBCOLOR2;
  }

  public String getHBCOLOR2_o()
  {
    return HBCOLOR2_o;
  }

  public String getHBORDERC()
  {
    return HBORDERC;
  }

  public String getHBORDERC_o()
  {
    return HBORDERC_o;
  }

  public String getHBORDTH()
  {
    return HBORDTH;
  }

  public String getHBORDTH_o()
  {
    return HBORDTH_o;
  }

  public String getHEADC1()
  {
    return HEADC1;
  }

  public String getHEADC1_o()
  {
    return HEADC1_o;
  }

  public String getHEADC2()
  {
    return HEADC2;
  }

  public String getHEADC2_o()
  {
    return HEADC2_o;
  }

  public String getHFONT()
  {
    return HFONT;
  }

  public String getHFONT_o()
  {
    return HFONT_o;
  }

  public String getHFONTC()
  {
    return HFONTC;
  }

  public String getHFONTC_o()
  {
    return HFONTC_o;
  }

  public String getHFONTCOLOR()
  {
    return HFONTCOLOR;
  }

  public String getHFONTCOLOR_o()
  {
    return HFONTCOLOR_o;
  }

  public String getHFONTSTYL()
  {
    return HFONTSTYL;
  }

  public String getHFONTSTYL_o()
  {
    return HFONTSTYL_o;
  }

  public String getHFONTSZ()
  {
    return HFONTSZ;
  }

  public String getHFONTSZ_o()
  {
    return HFONTSZ_o;
  }

  public String getHVBCOLOR()
  {
    return HVBCOLOR;
  }

  public String getHVBCOLOR_o()
  {
    return HVBCOLOR_o;
  }

  public String getHVBORDC()
  {
    return HVBORDC;
  }

  public String getHVBORDC_o()
  {
    return HVBORDC_o;
  }

  public String getHVBORDSZ()
  {
    return HVBORDSZ;
  }

  public String getHVBORDSZ_o()
  {
    return HVBORDSZ_o;
  }

  public String getHVFONT()
  {
    return HVFONT;
  }

  public String getHVFONT_o()
  {
    return HVFONT_o;
  }

  public String getHVFONTCOL()
  {
    return HVFONTCOL;
  }

  public String getHVFONTCOL_o()
  {
    return HVFONTCOL_o;
  }

  public String getHVFONTSTYL()
  {
    return HVFONTSTYL;
  }

  public String getHVFONTSTYL_o()
  {
    return HVFONTSTYL_o;
  }

  public String getINPBCOL()
  {
    return INPBCOL;
  }

  public String getINPBCOL_o()
  {
    return INPBCOL_o;
  }

  public String getINPBORDC()
  {
    return INPBORDC;
  }

  public String getINPBORDC_o()
  {
    return INPBORDC_o;
  }

  public String getINPBORDTH()
  {
    return INPBORDTH;
  }

  public String getINPBORDTH_o()
  {
    return INPBORDTH_o;
  }

  public String getINPFONTSZ()
  {
    return INPFONTSZ;
  }
        /**
         * Getters for the T and TWO columns follow. Their place in the file has no effect, since
         * callers reach them by name only.
         */
        public String getTMARGH() {
            return TMARGH;
        }

        public String getTMARGH_o() {
            return TMARGH_o;
        }

        public String getTMARGV() {
            return TMARGV;
        }

        public String getTMARGV_o() {
            return TMARGV_o;
        }

        public String getTPADDING() {
            return TPADDING;
        }

        public String getTPADDING_o() {
            return TPADDING_o;
        }

        public String getTPADH() {
            return TPADH;
        }

        public String getTPADH_o() {
            return TPADH_o;
        }

        public String getTPADV() {
            return TPADV;
        }

        public String getTPADV_o() {
            return TPADV_o;
        }

        public String getTWOBCOLOR() {
            return TWOBCOLOR;
        }

        public String getTWOBCOLOR_o() {
            return TWOBCOLOR_o;
        }

        public String getTWOBORDC() {
            return TWOBORDC;
        }

        public String getTWOBORDC_o() {
            return TWOBORDC_o;
        }

        public String getTWOBORDTH() {
            return TWOBORDTH;
        }

        public String getTWOBORDTH_o() {
            return TWOBORDTH_o;
        }

        public String getTWOFONTC() {
            return TWOFONTC;
        }

        public String getTWOFONTC_o() {
            return TWOFONTC_o;
        }

        /**
         * Writing a shown value leaves the _o copy alone, so a later formatResult on the same row
         * overwrites it from the _o copy.
         */
        public void setAACTCOLOR(String AACTCOLOR) {
            this.AACTCOLOR = AACTCOLOR;
        }

        /**
         * Writing an _o copy directly skips the checkNull step the Mapper applies, so a null
         * passed here stays null.
         */
        public void setAACTCOLOR_o(String AACTCOLOR_o) {
            this.AACTCOLOR_o = AACTCOLOR_o;
        }

        public void setACOLOR(String ACOLOR) {
            this.ACOLOR = ACOLOR;
        }

        public void setACOLOR_o(String ACOLOR_o) {
            this.ACOLOR_o = ACOLOR_o;
        }

        public void setAHCOLOR(String AHCOLOR) {
            this.AHCOLOR = AHCOLOR;
        }

        public void setAHCOLOR_o(String AHCOLOR_o) {
            this.AHCOLOR_o = AHCOLOR_o;
        }

        public void setAVCOLOR(String AVCOLOR) {
            this.AVCOLOR = AVCOLOR;
        }

        public void setAVCOLOR_o(String AVCOLOR_o) {
            this.AVCOLOR_o = AVCOLOR_o;
        }

        public void setBALIGN(String BALIGN) {
            this.BALIGN = BALIGN;
        }

        public void setBALIGN_o(String BALIGN_o) {
            this.BALIGN_o = BALIGN_o;
        }

        public void setBCOLOR1(String BCOLOR1) {
            this.BCOLOR1 = BCOLOR1;
        }

        public void setBCOLOR1_o(String BCOLOR1_o) {
            this.BCOLOR1_o = BCOLOR1_o;
        }

        public void setBCOLOR2(String BCOLOR2) {
            this.BCOLOR2 = BCOLOR2;
        }

        public void setBCOLOR2_o(String BCOLOR2_o) {
            this.BCOLOR2_o = BCOLOR2_o;
        }

        public void setBFONT(String BFONT) {
            this.BFONT = BFONT;
        }

        public void setBFONT_o(String BFONT_o) {
            this.BFONT_o = BFONT_o;
        }

        public void setBFONTCOL(String BFONTCOL) {
            this.BFONTCOL = BFONTCOL;
        }

        public void setBFONTCOL_o(String BFONTCOL_o) {
            this.BFONTCOL_o = BFONTCOL_o;
        }

        public void setBFONTSTYL(String BFONTSTYL) {
            this.BFONTSTYL = BFONTSTYL;
        }

        public void setBFONTSTYL_o(String BFONTSTYL_o) {
            this.BFONTSTYL_o = BFONTSTYL_o;
        }

        public void setBFONTSZ(String BFONTSZ) {
            this.BFONTSZ = BFONTSZ;
        }

        public void setBFONTSZ_o(String BFONTSZ_o) {
            this.BFONTSZ_o = BFONTSZ_o;
        }

        public void setCSSNAME(String CSSNAME) {
            this.CSSNAME = CSSNAME;
        }

        public void setCSSNAME_o(String CSSNAME_o) {
            this.CSSNAME_o = CSSNAME_o;
        }

        public void setDATAFNTSTY(String DATAFNTSTY) {
            this.DATAFNTSTY = DATAFNTSTY;
        }

        public void setDATAFNTSTY_o(String DATAFNTSTY_o) {
            this.DATAFNTSTY_o = DATAFNTSTY_o;
        }

        public void setDATAFNTSZ(String DATAFNTSZ) {
            this.DATAFNTSZ = DATAFNTSZ;
        }

        public void setDATAFNTSZ_o(String DATAFNTSZ_o) {
            this.DATAFNTSZ_o = DATAFNTSZ_o;
        }

        public void setDATAFONT(String DATAFONT) {
            this.DATAFONT = DATAFONT;
        }

        public void setDATAFONT_o(String DATAFONT_o) {
            this.DATAFONT_o = DATAFONT_o;
        }

        public void setDATAPAD(String DATAPAD) {
            this.DATAPAD = DATAPAD;
        }

        public void setDATAPAD_o(String DATAPAD_o) {
            this.DATAPAD_o = DATAPAD_o;
        }

        public void setERRCOLOR(String ERRCOLOR) {
            this.ERRCOLOR = ERRCOLOR;
        }

        public void setERRCOLOR_o(String ERRCOLOR_o) {
            this.ERRCOLOR_o = ERRCOLOR_o;
        }

        public void setERRFONTSZ(String ERRFONTSZ) {
            this.ERRFONTSZ = ERRFONTSZ;
        }

        public void setERRFONTSZ_o(String ERRFONTSZ_o) {
            this.ERRFONTSZ_o = ERRFONTSZ_o;
        }

        public void setFORMONEC(String FORMONEC) {
            this.FORMONEC = FORMONEC;
        }

        public void setFORMONEC_o(String FORMONEC_o) {
            this.FORMONEC_o = FORMONEC_o;
        }

        public void setFORMONEFS(String FORMONEFS) {
            this.FORMONEFS = FORMONEFS;
        }

        public void setFORMONEFS_o(String FORMONEFS_o) {
            this.FORMONEFS_o = FORMONEFS_o;
        }

        public void setFORMONEPAD(String FORMONEPAD) {
            this.FORMONEPAD = FORMONEPAD;
        }

        public void setFORMONEPAD_o(String FORMONEPAD_o) {
            this.FORMONEPAD_o = FORMONEPAD_o;
        }

        public void setFORMTWOC(String FORMTWOC) {
            this.FORMTWOC = FORMTWOC;
        }

        public void setFORMTWOC_o(String FORMTWOC_o) {
            this.FORMTWOC_o = FORMTWOC_o;
        }

        public void setFORMTWOFS(String FORMTWOFS) {
            this.FORMTWOFS = FORMTWOFS;
        }

        public void setFORMTWOFS_o(String FORMTWOFS_o) {
            this.FORMTWOFS_o = FORMTWOFS_o;
        }

        public void setFORMTWOPAD(String FORMTWOPAD) {
            this.FORMTWOPAD = FORMTWOPAD;
        }

        public void setFORMTWOPAD_o(String FORMTWOPAD_o) {
            this.FORMTWOPAD_o = FORMTWOPAD_o;
        }

        public void setGRBCOLOR(String GRBCOLOR) {
            this.GRBCOLOR = GRBCOLOR;
        }

        public void setGRBCOLOR_o(String GRBCOLOR_o) {
            this.GRBCOLOR_o = GRBCOLOR_o;
        }

        public void setHBCOLOR1(String HBCOLOR1) {
            this.HBCOLOR1 = HBCOLOR1;
        }

        public void setHBCOLOR1_o(String HBCOLOR1_o) {
            this.HBCOLOR1_o = HBCOLOR1_o;
        }

        public void setHBCOLOR2(String HBCOLOR2) {
            this.HBCOLOR2 = HBCOLOR2;
        }

        public void setHBCOLOR2_o(String HBCOLOR2_o) {
            this.HBCOLOR2_o = HBCOLOR2_o;
        }

        public void setHBORDERC(String HBORDERC) {
            this.HBORDERC = HBORDERC;
        }

        public void setHBORDERC_o(String HBORDERC_o) {
            this.HBORDERC_o = HBORDERC_o;
        }

        public void setHBORDTH(String HBORDTH) {
            this.HBORDTH = HBORDTH;
        }

        public void setHBORDTH_o(String HBORDTH_o) {
            this.HBORDTH_o = HBORDTH_o;
        }

        public void setHEADC1(String HEADC1) {
            this.HEADC1 = HEADC1;
        }

        public void setHEADC1_o(String HEADC1_o) {
            this.HEADC1_o = HEADC1_o;
        }

        public void setHEADC2(String HEADC2) {
            this.HEADC2 = HEADC2;
        }

        public void setHEADC2_o(String HEADC2_o) {
            this.HEADC2_o = HEADC2_o;
        }

        public void setHFONT(String HFONT) {
            this.HFONT = HFONT;
        }

        public void setHFONT_o(String HFONT_o) {
            this.HFONT_o = HFONT_o;
        }

        public void setHFONTC(String HFONTC) {
            this.HFONTC = HFONTC;
        }

        public void setHFONTC_o(String HFONTC_o) {
            this.HFONTC_o = HFONTC_o;
        }

        public void setHFONTCOLOR(String HFONTCOLOR) {
            this.HFONTCOLOR = HFONTCOLOR;
        }

        public void setHFONTCOLOR_o(String HFONTCOLOR_o) {
            this.HFONTCOLOR_o = HFONTCOLOR_o;
        }

        public void setHFONTSTYL(String HFONTSTYL) {
            this.HFONTSTYL = HFONTSTYL;
        }

        public void setHFONTSTYL_o(String HFONTSTYL_o) {
            this.HFONTSTYL_o = HFONTSTYL_o;
        }

        public void setHFONTSZ(String HFONTSZ) {
            this.HFONTSZ = HFONTSZ;
        }

        public void setHFONTSZ_o(String HFONTSZ_o) {
            this.HFONTSZ_o = HFONTSZ_o;
        }

        public void setHVBCOLOR(String HVBCOLOR) {
            this.HVBCOLOR = HVBCOLOR;
        }

        public void setHVBCOLOR_o(String HVBCOLOR_o) {
            this.HVBCOLOR_o = HVBCOLOR_o;
        }

        public void setHVBORDC(String HVBORDC) {
            this.HVBORDC = HVBORDC;
        }

        public void setHVBORDC_o(String HVBORDC_o) {
            this.HVBORDC_o = HVBORDC_o;
        }

        public void setHVBORDSZ(String HVBORDSZ) {
            this.HVBORDSZ = HVBORDSZ;
        }

        public void setHVBORDSZ_o(String HVBORDSZ_o) {
            this.HVBORDSZ_o = HVBORDSZ_o;
        }

        public void setHVFONT(String HVFONT) {
            this.HVFONT = HVFONT;
        }

        public void setHVFONT_o(String HVFONT_o) {
            this.HVFONT_o = HVFONT_o;
        }

        public void setHVFONTCOL(String HVFONTCOL) {
            this.HVFONTCOL = HVFONTCOL;
        }

        public void setHVFONTCOL_o(String HVFONTCOL_o) {
            this.HVFONTCOL_o = HVFONTCOL_o;
        }

        public void setHVFONTSTYL(String HVFONTSTYL) {
            this.HVFONTSTYL = HVFONTSTYL;
        }

        public void setHVFONTSTYL_o(String HVFONTSTYL_o) {
            this.HVFONTSTYL_o = HVFONTSTYL_o;
        }

        public void setINPBCOL(String INPBCOL) {
            this.INPBCOL = INPBCOL;
        }

        public void setINPBCOL_o(String INPBCOL_o) {
            this.INPBCOL_o = INPBCOL_o;
        }

        public void setINPBORDC(String INPBORDC) {
            this.INPBORDC = INPBORDC;
        }

        public void setINPBORDC_o(String INPBORDC_o) {
            this.INPBORDC_o = INPBORDC_o;
        }

        public void setINPBORDTH(String INPBORDTH) {
            this.INPBORDTH = INPBORDTH;
        }

        public void setINPBORDTH_o(String INPBORDTH_o) {
            this.INPBORDTH_o = INPBORDTH_o;
        }

        public void setINPFONTSZ(String INPFONTSZ) {
            this.INPFONTSZ = INPFONTSZ;
        }

        public void setINPFONTSZ_o(String INPFONTSZ_o) {
            this.INPFONTSZ_o = INPFONTSZ_o;
        }

        public void setINPPAD(String INPPAD) {
            this.INPPAD = INPPAD;
        }

        public void setINPPAD_o(String INPPAD_o) {
            this.INPPAD_o = INPPAD_o;
        }

        public void setMABORDCOL(String MABORDCOL) {
            this.MABORDCOL = MABORDCOL;
        }

        public void setMABORDCOL_o(String MABORDCOL_o) {
            this.MABORDCOL_o = MABORDCOL_o;
        }

        public void setMABORDTH(String MABORDTH) {
            this.MABORDTH = MABORDTH;
        }

        public void setMABORDTH_o(String MABORDTH_o) {
            this.MABORDTH_o = MABORDTH_o;
        }

        public void setMACOLEND(String MACOLEND) {
            this.MACOLEND = MACOLEND;
        }

        public void setMACOLEND_o(String MACOLEND_o) {
            this.MACOLEND_o = MACOLEND_o;
        }

        public void setMACOLSTR(String MACOLSTR) {
            this.MACOLSTR = MACOLSTR;
        }

        public void setMACOLSTR_o(String MACOLSTR_o) {
            this.MACOLSTR_o = MACOLSTR_o;
        }

        public void setMAFONTCOL(String MAFONTCOL) {
            this.MAFONTCOL = MAFONTCOL;
        }

        public void setMAFONTCOL_o(String MAFONTCOL_o) {
            this.MAFONTCOL_o = MAFONTCOL_o;
        }

        public void setMAFONTSZ(String MAFONTSZ) {
            this.MAFONTSZ = MAFONTSZ;
        }

        public void setMAFONTSZ_o(String MAFONTSZ_o) {
            this.MAFONTSZ_o = MAFONTSZ_o;
        }

        public void setMARADIUS(String MARADIUS) {
            this.MARADIUS = MARADIUS;
        }

        public void setMARADIUS_o(String MARADIUS_o) {
            this.MARADIUS_o = MARADIUS_o;
        }

        public void setMBCOL1(String MBCOL1) {
            this.MBCOL1 = MBCOL1;
        }

        public void setMBCOL1_o(String MBCOL1_o) {
            this.MBCOL1_o = MBCOL1_o;
        }

        public void setMBCOL2(String MBCOL2) {
            this.MBCOL2 = MBCOL2;
        }

        public void setMBCOL2_o(String MBCOL2_o) {
            this.MBCOL2_o = MBCOL2_o;
        }

        public void setMBFONTSZ(String MBFONTSZ) {
            this.MBFONTSZ = MBFONTSZ;
        }

        public void setMBFONTSZ_o(String MBFONTSZ_o) {
            this.MBFONTSZ_o = MBFONTSZ_o;
        }

        public void setMBPAD(String MBPAD) {
            this.MBPAD = MBPAD;
        }

        public void setMBPAD_o(String MBPAD_o) {
            this.MBPAD_o = MBPAD_o;
        }

        public void setMBRADIUS(String MBRADIUS) {
            this.MBRADIUS = MBRADIUS;
        }

        public void setMBRADIUS_o(String MBRADIUS_o) {
            this.MBRADIUS_o = MBRADIUS_o;
        }

        public void setMHEADCOL1(String MHEADCOL1) {
            this.MHEADCOL1 = MHEADCOL1;
        }

        public void setMHEADCOL1_o(String MHEADCOL1_o) {
            this.MHEADCOL1_o = MHEADCOL1_o;
        }

        public void setMHEADCOL2(String MHEADCOL2) {
            this.MHEADCOL2 = MHEADCOL2;
        }

        public void setMHEADCOL2_o(String MHEADCOL2_o) {
            this.MHEADCOL2_o = MHEADCOL2_o;
        }

        public void setMONEBGC1(String MONEBGC1) {
            this.MONEBGC1 = MONEBGC1;
        }

        public void setMONEBGC1_o(String MONEBGC1_o) {
            this.MONEBGC1_o = MONEBGC1_o;
        }

        public void setMONEBGC2(String MONEBGC2) {
            this.MONEBGC2 = MONEBGC2;
        }

        public void setMONEBGC2_o(String MONEBGC2_o) {
            this.MONEBGC2_o = MONEBGC2_o;
        }
    @Override
    public void setMsg(String msgName, String msgValue)
    {
      // Stores msgValue in the message slot of the named column. An unknown name is ignored
      // without error, and the tests continue after a match. A null msgName throws
      // NullPointerException at this test.
      if (msgName.equals("THEMEID"))
        msgTHEMEID = msgValue;
      if (msgName.equals("BCOLOR1"))
        msgBCOLOR1 = msgValue;
      if (msgName.equals("BCOLOR2"))
        msgBCOLOR2 = msgValue;
      if (msgName.equals("BFONTSTYL"))
        msgBFONTSTYL = msgValue;
      if (msgName.equals("BFONTCOL"))
        msgBFONTCOL = msgValue;
      if (msgName.equals("BFONT"))
        msgBFONT = msgValue;
      if (msgName.equals("BFONTSZ"))
        msgBFONTSZ = msgValue;
      if (msgName.equals("BALIGN"))
        msgBALIGN = msgValue;
      if (msgName.equals("TBCOLOR"))
        msgTBCOLOR = msgValue;
      if (msgName.equals("TPADDING"))
        msgTPADDING = msgValue;
      if (msgName.equals("TFONT"))
        msgTFONT = msgValue;
      if (msgName.equals("TFONTSTYL"))
        msgTFONTSTYL = msgValue;
      if (msgName.equals("TFONTCOL"))
        msgTFONTCOL = msgValue;
      if (msgName.equals("TALIGNMNT"))
        msgTALIGNMNT = msgValue;
      if (msgName.equals("TFONTSZ"))
        msgTFONTSZ = msgValue;
      if (msgName.equals("HBCOLOR1"))
        msgHBCOLOR1 = msgValue;
      if (msgName.equals("HBCOLOR2"))
        msgHBCOLOR2 = msgValue;
      if (msgName.equals("HFONT"))
        msgHFONT = msgValue;
      if (msgName.equals("HFONTSTYL"))
        msgHFONTSTYL = msgValue;
      if (msgName.equals("HFONTCOLOR"))
        msgHFONTCOLOR = msgValue;
      if (msgName.equals("HBORDERC"))
        msgHBORDERC = msgValue;
      if (msgName.equals("HBORDTH"))
        msgHBORDTH = msgValue;
      if (msgName.equals("HFONTSZ"))
        msgHFONTSZ = msgValue;
      if (msgName.equals("ONEBCOLOR"))
        msgONEBCOLOR = msgValue;
      if (msgName.equals("ONEBORDC"))
        msgONEBORDC = msgValue;
      if (msgName.equals("ONEBORDTH"))
        msgONEBORDTH = msgValue;
      if (msgName.equals("DATAFONT"))
        msgDATAFONT = msgValue;
      if (msgName.equals("DATAFNTSZ"))
        msgDATAFNTSZ = msgValue;
      if (msgName.equals("DATAFNTSTY"))
        msgDATAFNTSTY = msgValue;
      if (msgName.equals("DATAPAD"))
        msgDATAPAD = msgValue;
      if (msgName.equals("TWOBCOLOR"))
        msgTWOBCOLOR = msgValue;
      if (msgName.equals("TWOBORDC"))
        msgTWOBORDC = msgValue;
      if (msgName.equals("TWOBORDTH"))
        msgTWOBORDTH = msgValue;
      if (msgName.equals("TENBCOLOR"))
        msgTENBCOLOR = msgValue;
      if (msgName.equals("TENBORDC"))
        msgTENBORDC = msgValue;
      if (msgName.equals("TENBORDTH"))
        msgTENBORDTH = msgValue;
      if (msgName.equals("S1FONTC"))
        msgS1FONTC = msgValue;
      if (msgName.equals("S1BCOLOR"))
        msgS1BCOLOR = msgValue;
      if (msgName.equals("S2FONTC"))
        msgS2FONTC = msgValue;
      if (msgName.equals("S2BCOLOR"))
        msgS2BCOLOR = msgValue;
      if (msgName.equals("S3FONTC"))
        msgS3FONTC = msgValue;
      if (msgName.equals("S3BCOLOR"))
        msgS3BCOLOR = msgValue;
      if (msgName.equals("S4FONTC"))
        msgS4FONTC = msgValue;
      if (msgName.equals("S4BCOLOR"))
        msgS4BCOLOR = msgValue;
      if (msgName.equals("S5FONTC"))
        msgS5FONTC = msgValue;
      if (msgName.equals("S5BCOLOR"))
        msgS5BCOLOR = msgValue;
      if (msgName.equals("S6FONTC"))
        msgS6FONTC = msgValue;
      if (msgName.equals("S6BCOLOR"))
        msgS6BCOLOR = msgValue;
      if (msgName.equals("HVBCOLOR"))
        msgHVBCOLOR = msgValue;
      if (msgName.equals("HVFONT"))
        msgHVFONT = msgValue;
      if (msgName.equals("HVFONTCOL"))
        msgHVFONTCOL = msgValue;
      if (msgName.equals("HVFONTSTYL"))
        msgHVFONTSTYL = msgValue;
      if (msgName.equals("HVBORDSZ"))
        msgHVBORDSZ = msgValue;
      if (msgName.equals("HVBORDC"))
        msgHVBORDC = msgValue;
      if (msgName.equals("ACOLOR"))
        msgACOLOR = msgValue;
      if (msgName.equals("AHCOLOR"))
        msgAHCOLOR = msgValue;
      if (msgName.equals("AVCOLOR"))
        msgAVCOLOR = msgValue;
      if (msgName.equals("AACTCOLOR"))
        msgAACTCOLOR = msgValue;
      if (msgName.equals("SHADOWC"))
        msgSHADOWC = msgValue;
      if (msgName.equals("SHADOW1"))
        msgSHADOW1 = msgValue;
      if (msgName.equals("SHADOW2"))
        msgSHADOW2 = msgValue;
      if (msgName.equals("SHADOW3"))
        msgSHADOW3 = msgValue;
      // Same pattern as the tests above; only the indentation of the assignment differs.
      if (msgName.equals("TFOOTDISP"))
	msgTFOOTDISP = msgValue;
      if (msgName.equals("HEADC1"))
	msgHEADC1 = msgValue;
      if (msgName.equals("HEADC2"))
	msgHEADC2 = msgValue;
      if (msgName.equals("ERRCOLOR"))
        msgERRCOLOR = msgValue;
      if (msgName.equals("ERRFONTSZ"))
        msgERRFONTSZ = msgValue;
      if (msgName.equals("OTHER1"))
        msgOTHER1 = msgValue;
      if (msgName.equals("OTHER2"))
        msgOTHER2 = msgValue;
      if (msgName.equals("OTHER3"))
        msgOTHER3 = msgValue;
      if (msgName.equals("OTHER4"))
        msgOTHER4 = msgValue;
      if (msgName.equals("CSSNAME"))
        msgCSSNAME = msgValue;
      if (msgName.equals("FORMONEC"))
        msgFORMONEC = msgValue;
      if (msgName.equals("FORMONEFS"))
        msgFORMONEFS = msgValue;
      if (msgName.equals("FORMONEPAD"))
        msgFORMONEPAD = msgValue;
      if (msgName.equals("FORMTWOC"))
        msgFORMTWOC = msgValue;
      if (msgName.equals("FORMTWOFS"))
        msgFORMTWOFS = msgValue;
      if (msgName.equals("FORMTWOPAD"))
        msgFORMTWOPAD = msgValue;
      if (msgName.equals("ONEFONTC"))
        msgONEFONTC = msgValue;
      if (msgName.equals("TWOFONTC"))
        msgTWOFONTC = msgValue;
      if (msgName.equals("GRBCOLOR"))
        msgGRBCOLOR = msgValue;
      if (msgName.equals("TPADV"))
        msgTPADV = msgValue;
      if (msgName.equals("TPADH"))
        msgTPADH = msgValue;
      if (msgName.equals("TMARGV"))
        msgTMARGV = msgValue;
      if (msgName.equals("TMARGH"))
        msgTMARGH = msgValue;
      if (msgName.equals("PAGPADV"))
        msgPAGPADV = msgValue;
      if (msgName.equals("PAGPADH"))
        msgPAGPADH = msgValue;
      if (msgName.equals("HFONTC"))
        msgHFONTC = msgValue;
      if (msgName.equals("REPFONTC"))
        msgREPFONTC = msgValue;
      if (msgName.equals("INPBORDTH"))
        msgINPBORDTH = msgValue;
      if (msgName.equals("INPBORDC"))
        msgINPBORDC = msgValue;
      if (msgName.equals("INPPAD"))
        msgINPPAD = msgValue;
      if (msgName.equals("INPFONTSZ"))
        msgINPFONTSZ = msgValue;
      if (msgName.equals("INPBCOL"))
        msgINPBCOL = msgValue;
      if (msgName.equals("PAGBCOL1"))
        msgPAGBCOL1 = msgValue;
      if (msgName.equals("PAGBCOL2"))
        msgPAGBCOL2 = msgValue;
      if (msgName.equals("MACOLSTR"))
        msgMACOLSTR = msgValue;
      if (msgName.equals("MACOLEND"))
        msgMACOLEND = msgValue;
      if (msgName.equals("MAFONTCOL"))
        msgMAFONTCOL = msgValue;
      if (msgName.equals("MAFONTSZ"))
        msgMAFONTSZ = msgValue;
      if (msgName.equals("MARADIUS"))
        msgMARADIUS = msgValue;
      if (msgName.equals("MABORDCOL"))
        msgMABORDCOL = msgValue;
      if (msgName.equals("MABORDTH"))
        msgMABORDTH = msgValue;
      if (msgName.equals("MONEBGC1"))
        msgMONEBGC1 = msgValue;
      if (msgName.equals("MONEBGC2"))
        msgMONEBGC2 = msgValue;
      if (msgName.equals("MHEADCOL1"))
        msgMHEADCOL1 = msgValue;
      if (msgName.equals("MHEADCOL2"))
        msgMHEADCOL2 = msgValue;
      if (msgName.equals("MBCOL1"))
        msgMBCOL1 = msgValue;
      if (msgName.equals("MBCOL2"))
        msgMBCOL2 = msgValue;
      if (msgName.equals("MBRADIUS"))
        msgMBRADIUS = msgValue;
      if (msgName.equals("MBPAD"))
        msgMBPAD = msgValue;
      if (msgName.equals("MBFONTSZ"))
        msgMBFONTSZ = msgValue;
      // Last test; a name matching none of the 113 leaves every message slot as it was.
      if (msgName.equals("STYLETYPE"))
        msgSTYLETYPE = msgValue;
    }

/**
 * Direct message setters, each with the same effect as setMsg given the matching column name.
 */
public void setMsgAACTCOLOR(String msgAACTCOLOR){ this.msgAACTCOLOR=msgAACTCOLOR;}
public void setMsgACOLOR(String msgACOLOR){ this.msgACOLOR=msgACOLOR;}
public void setMsgAHCOLOR(String msgAHCOLOR){ this.msgAHCOLOR=msgAHCOLOR;}
public void setMsgAVCOLOR(String msgAVCOLOR){ this.msgAVCOLOR=msgAVCOLOR;}
public void setMsgBALIGN(String msgBALIGN){ this.msgBALIGN=msgBALIGN;}
public void setMsgBCOLOR1(String msgBCOLOR1){ this.msgBCOLOR1=msgBCOLOR1;}
public void setMsgBCOLOR2(String msgBCOLOR2){ this.msgBCOLOR2=msgBCOLOR2;}
public void setMsgBFONT(String msgBFONT){ this.msgBFONT=msgBFONT;}
public void setMsgBFONTCOL(String msgBFONTCOL){ this.msgBFONTCOL=msgBFONTCOL;}
public void setMsgBFONTSTYL(String msgBFONTSTYL){ this.msgBFONTSTYL=msgBFONTSTYL;}
public void setMsgBFONTSZ(String msgBFONTSZ){ this.msgBFONTSZ=msgBFONTSZ;}

public void setMsgCSSNAME(String msgCSSNAME){ this.msgCSSNAME=msgCSSNAME;}
public void setMsgDATAFNTSTY(String msgDATAFNTSTY){ this.msgDATAFNTSTY=msgDATAFNTSTY;}
public void setMsgDATAFNTSZ(String msgDATAFNTSZ){ this.msgDATAFNTSZ=msgDATAFNTSZ;}
public void setMsgDATAFONT(String msgDATAFONT){ this.msgDATAFONT=msgDATAFONT;}
public void setMsgDATAPAD(String msgDATAPAD){ this.msgDATAPAD=msgDATAPAD;}
public void setMsgERRCOLOR(String msgERRCOLOR){ this.msgERRCOLOR=msgERRCOLOR;}
public void setMsgERRFONTSZ(String msgERRFONTSZ){ this.msgERRFONTSZ=msgERRFONTSZ;}
public void setMsgFORMONEC(String msgFORMONEC){ this.msgFORMONEC=msgFORMONEC;}
public void setMsgFORMONEFS(String msgFORMONEFS){ this.msgFORMONEFS=msgFORMONEFS;}
public void setMsgFORMONEPAD(String msgFORMONEPAD){ this.msgFORMONEPAD=msgFORMONEPAD;}
public void setMsgFORMTWOC(String msgFORMTWOC){ this.msgFORMTWOC=msgFORMTWOC;}
public void setMsgFORMTWOFS(String msgFORMTWOFS){ this.msgFORMTWOFS=msgFORMTWOFS;}
public void setMsgFORMTWOPAD(String msgFORMTWOPAD){ this.msgFORMTWOPAD=msgFORMTWOPAD;}
public void setMsgGRBCOLOR(String msgGRBCOLOR){ this.msgGRBCOLOR=msgGRBCOLOR;}
public void setMsgHBCOLOR1(String msgHBCOLOR1){ this.msgHBCOLOR1=msgHBCOLOR1;}
public void setMsgHBCOLOR2(String msgHBCOLOR2){ this.msgHBCOLOR2=msgHBCOLOR2;}
public void setMsgHBORDERC(String msgHBORDERC){ this.msgHBORDERC=msgHBORDERC;}
public void setMsgHBORDTH(String msgHBORDTH){ this.msgHBORDTH=msgHBORDTH;}
public void setMsgHEADC1(String msgHEADC1){ this.msgHEADC1=msgHEADC1;}
public void setMsgHEADC2(String msgHEADC2){ this.msgHEADC2=msgHEADC2;}
public void setMsgHFONT(String msgHFONT){ this.msgHFONT=msgHFONT;}

public void setMsgHFONTC(String msgHFONTC){ this.msgHFONTC=msgHFONTC;}
public void setMsgHFONTCOLOR(String msgHFONTCOLOR){ this.msgHFONTCOLOR=msgHFONTCOLOR;}
public void setMsgHFONTSTYL(String msgHFONTSTYL){ this.msgHFONTSTYL=msgHFONTSTYL;}
public void setMsgHFONTSZ(String msgHFONTSZ){ this.msgHFONTSZ=msgHFONTSZ;}
public void setMsgHVBCOLOR(String msgHVBCOLOR){ this.msgHVBCOLOR=msgHVBCOLOR;}
public void setMsgHVBORDC(String msgHVBORDC){ this.msgHVBORDC=msgHVBORDC;}
public void setMsgHVBORDSZ(String msgHVBORDSZ){ this.msgHVBORDSZ=msgHVBORDSZ;}
public void setMsgHVFONT(String msgHVFONT){ this.msgHVFONT=msgHVFONT;}
public void setMsgHVFONTCOL(String msgHVFONTCOL){ this.msgHVFONTCOL=msgHVFONTCOL;}
public void setMsgHVFONTSTYL(String msgHVFONTSTYL){ this.msgHVFONTSTYL=msgHVFONTSTYL;}
public void setMsgINPBCOL(String msgINPBCOL){ this.msgINPBCOL=msgINPBCOL;}
public void setMsgINPBORDC(String msgINPBORDC){ this.msgINPBORDC=msgINPBORDC;}
public void setMsgINPBORDTH(String msgINPBORDTH){ this.msgINPBORDTH=msgINPBORDTH;}
public void setMsgINPFONTSZ(String msgINPFONTSZ){ this.msgINPFONTSZ=msgINPFONTSZ;}
public void setMsgINPPAD(String msgINPPAD){ this.msgINPPAD=msgINPPAD;}
public void setMsgMABORDCOL(String msgMABORDCOL){ this.msgMABORDCOL=msgMABORDCOL;}
public void setMsgMABORDTH(String msgMABORDTH){ this.msgMABORDTH=msgMABORDTH;}
public void setMsgMACOLEND(String msgMACOLEND){ this.msgMACOLEND=msgMACOLEND;}
public void setMsgMACOLSTR(String msgMACOLSTR){ this.msgMACOLSTR=msgMACOLSTR;}
public void setMsgMAFONTCOL(String msgMAFONTCOL){ this.msgMAFONTCOL=msgMAFONTCOL;}
public void setMsgMAFONTSZ(String msgMAFONTSZ){ this.msgMAFONTSZ=msgMAFONTSZ;}
public void setMsgMARADIUS(String msgMARADIUS){ this.msgMARADIUS=msgMARADIUS;}
public void setMsgMBCOL1(String msgMBCOL1){ this.msgMBCOL1=msgMBCOL1;}
public void setMsgMBCOL2(String msgMBCOL2){ this.msgMBCOL2=msgMBCOL2;}
public void setMsgMBFONTSZ(String msgMBFONTSZ){ this.msgMBFONTSZ=msgMBFONTSZ;}
public void setMsgMBPAD(String msgMBPAD){ this.msgMBPAD=msgMBPAD;}
public void setMsgMBRADIUS(String msgMBRADIUS){ this.msgMBRADIUS=msgMBRADIUS;}
public void setMsgMHEADCOL1(String msgMHEADCOL1){ this.msgMHEADCOL1=msgMHEADCOL1;}
public void setMsgMHEADCOL2(String msgMHEADCOL2){ this.msgMHEADCOL2=msgMHEADCOL2;}
public void setMsgMONEBGC1(String msgMONEBGC1){ this.msgMONEBGC1=msgMONEBGC1;}
public void setMsgMONEBGC2(String msgMONEBGC2){ this.msgMONEBGC2=msgMONEBGC2;}
public void setMsgONEBCOLOR(String msgONEBCOLOR){ this.msgONEBCOLOR=msgONEBCOLOR;}
public void setMsgONEBORDC(String msgONEBORDC){ this.msgONEBORDC=msgONEBORDC;}
public void setMsgONEBORDTH(String msgONEBORDTH){ this.msgONEBORDTH=msgONEBORDTH;}
public void setMsgONEFONTC(String msgONEFONTC){ this.msgONEFONTC=msgONEFONTC;}
public void setMsgOTHER1(String msgOTHER1){ this.msgOTHER1=msgOTHER1;}
public void setMsgOTHER2(String msgOTHER2){ this.msgOTHER2=msgOTHER2;}
public void setMsgOTHER3(String msgOTHER3){ this.msgOTHER3=msgOTHER3;}
public void setMsgOTHER4(String msgOTHER4){ this.msgOTHER4=msgOTHER4;}
public void setMsgPAGBCOL1(String msgPAGBCOL1){ this.msgPAGBCOL1=msgPAGBCOL1;}
public void setMsgPAGBCOL2(String msgPAGBCOL2){ this.msgPAGBCOL2=msgPAGBCOL2;}
public void setMsgPAGPADH(String msgPAGPADH){ this.msgPAGPADH=msgPAGPADH;}
public void setMsgPAGPADV(String msgPAGPADV){ this.msgPAGPADV=msgPAGPADV;}
public void setMsgREPFONTC(String msgREPFONTC){ this.msgREPFONTC=msgREPFONTC;}
public void setMsgS1BCOLOR(String msgS1BCOLOR){ this.msgS1BCOLOR=msgS1BCOLOR;}
public void setMsgS1FONTC(String msgS1FONTC){ this.msgS1FONTC=msgS1FONTC;}
public void setMsgS2BCOLOR(String msgS2BCOLOR){ this.msgS2BCOLOR=msgS2BCOLOR;}
public void setMsgS2FONTC(String msgS2FONTC){ this.msgS2FONTC=msgS2FONTC;}
public void setMsgS3BCOLOR(String msgS3BCOLOR){ this.msgS3BCOLOR=msgS3BCOLOR;}
public void setMsgS3FONTC(String msgS3FONTC){ this.msgS3FONTC=msgS3FONTC;}
public void setMsgS4BCOLOR(String msgS4BCOLOR){ this.msgS4BCOLOR=msgS4BCOLOR;}
public void setMsgS4FONTC(String msgS4FONTC){ this.msgS4FONTC=msgS4FONTC;}
public void setMsgS5BCOLOR(String msgS5BCOLOR){ this.msgS5BCOLOR=msgS5BCOLOR;}
public void setMsgS5FONTC(String msgS5FONTC){ this.msgS5FONTC=msgS5FONTC;}
public void setMsgS6BCOLOR(String msgS6BCOLOR){ this.msgS6BCOLOR=msgS6BCOLOR;}
public void setMsgS6FONTC(String msgS6FONTC){ this.msgS6FONTC=msgS6FONTC;}

/**
 * Message setter for SHADOW1, equivalent to setMsg("SHADOW1", ...).
 */
public void setMsgSHADOW1(String msgSHADOW1){ this.msgSHADOW1=msgSHADOW1;}
				/*
         * sets the named field to the given value
         */
        @Override
        public void setValue(String att,String val) {
                // Only the shown value changes; the _o copy and the message stay as they were.
                // THEMEID is kept as text here, even though its _o copy is numeric. A null att
                // throws NullPointerException here.
                if(att.equals("THEMEID")) THEMEID = val;
                if(att.equals("BCOLOR1")) BCOLOR1 = val;
                if(att.equals("BCOLOR2")) BCOLOR2 = val;
                if(att.equals("BFONTSTYL")) BFONTSTYL = val;
                if(att.equals("BFONTCOL")) BFONTCOL = val;
                if(att.equals("BFONT")) BFONT = val;
                if(att.equals("BFONTSZ")) BFONTSZ = val;
                if(att.equals("BALIGN")) BALIGN = val;
                if(att.equals("TBCOLOR")) TBCOLOR = val;
                if(att.equals("TPADDING")) TPADDING = val;
                if(att.equals("TFONT")) TFONT = val;
                if(att.equals("TFONTSTYL")) TFONTSTYL = val;
                if(att.equals("TFONTCOL")) TFONTCOL = val;
                if(att.equals("TALIGNMNT")) TALIGNMNT = val;
                if(att.equals("TFONTSZ")) TFONTSZ = val;
                if(att.equals("HBCOLOR1")) HBCOLOR1 = val;
                if(att.equals("HBCOLOR2")) HBCOLOR2 = val;
                if(att.equals("HFONT")) HFONT = val;
                if(att.equals("HFONTSTYL")) HFONTSTYL = val;
                if(att.equals("HFONTCOLOR")) HFONTCOLOR = val;
                if(att.equals("HBORDERC")) HBORDERC = val;
                if(att.equals("HBORDTH")) HBORDTH = val;
                if(att.equals("HFONTSZ")) HFONTSZ = val;
                if(att.equals("ONEBCOLOR")) ONEBCOLOR = val;
                if(att.equals("ONEBORDC")) ONEBORDC = val;
                if(att.equals("ONEBORDTH")) ONEBORDTH = val;
                if(att.equals("DATAFONT")) DATAFONT = val;
                if(att.equals("DATAFNTSZ")) DATAFNTSZ = val;
                if(att.equals("DATAFNTSTY")) DATAFNTSTY = val;
                if(att.equals("DATAPAD")) DATAPAD = val;
                if(att.equals("TWOBCOLOR")) TWOBCOLOR = val;
                if(att.equals("TWOBORDC")) TWOBORDC = val;
                if(att.equals("TWOBORDTH")) TWOBORDTH = val;
                if(att.equals("TENBCOLOR")) TENBCOLOR = val;
                if(att.equals("TENBORDC")) TENBORDC = val;
                if(att.equals("TENBORDTH")) TENBORDTH = val;
                if(att.equals("S1FONTC")) S1FONTC = val;
                if(att.equals("S1BCOLOR")) S1BCOLOR = val;
                if(att.equals("S2FONTC")) S2FONTC = val;
                if(att.equals("S2BCOLOR")) S2BCOLOR = val;
                if(att.equals("S3FONTC")) S3FONTC = val;
                if(att.equals("S3BCOLOR")) S3BCOLOR = val;
                if(att.equals("S4FONTC")) S4FONTC = val;
                if(att.equals("S4BCOLOR")) S4BCOLOR = val;
                if(att.equals("S5FONTC")) S5FONTC = val;
                if(att.equals("S5BCOLOR")) S5BCOLOR = val;
                if(att.equals("S6FONTC")) S6FONTC = val;
                if(att.equals("S6BCOLOR")) S6BCOLOR = val;
                if(att.equals("HVBCOLOR")) HVBCOLOR = val;
                if(att.equals("HVFONT")) HVFONT = val;
                if(att.equals("HVFONTCOL")) HVFONTCOL = val;
                if(att.equals("HVFONTSTYL")) HVFONTSTYL = val;
                if(att.equals("HVBORDSZ")) HVBORDSZ = val;
                if(att.equals("HVBORDC")) HVBORDC = val;
                if(att.equals("ACOLOR")) ACOLOR = val;
                if(att.equals("AHCOLOR")) AHCOLOR = val;
                if(att.equals("AVCOLOR")) AVCOLOR = val;
                if(att.equals("AACTCOLOR")) AACTCOLOR = val;
                if(att.equals("SHADOWC")) SHADOWC = val;
                if(att.equals("SHADOW1")) SHADOW1 = val;
                if(att.equals("SHADOW2")) SHADOW2 = val;
                if(att.equals("SHADOW3")) SHADOW3 = val;
                if(att.equals("TFOOTDISP")) TFOOTDISP = val;
                if(att.equals("HEADC1")) HEADC1 = val;
                if(att.equals("HEADC2")) HEADC2 = val;
                if(att.equals("ERRCOLOR")) ERRCOLOR = val;
                if(att.equals("ERRFONTSZ")) ERRFONTSZ = val;
                if(att.equals("OTHER1")) OTHER1 = val;
                if(att.equals("OTHER2")) OTHER2 = val;
                if(att.equals("OTHER3")) OTHER3 = val;
                if(att.equals("OTHER4")) OTHER4 = val;
                if(att.equals("CSSNAME")) CSSNAME = val;
                if(att.equals("FORMONEC")) FORMONEC = val;
                if(att.equals("FORMONEFS")) FORMONEFS = val;
                if(att.equals("FORMONEPAD")) FORMONEPAD = val;
                if(att.equals("FORMTWOC")) FORMTWOC = val;
                if(att.equals("FORMTWOFS")) FORMTWOFS = val;
                if(att.equals("FORMTWOPAD")) FORMTWOPAD = val;
                if(att.equals("ONEFONTC")) ONEFONTC = val;
                if(att.equals("TWOFONTC")) TWOFONTC = val;
                if(att.equals("GRBCOLOR")) GRBCOLOR = val;
                if(att.equals("TPADV")) TPADV = val;
                if(att.equals("TPADH")) TPADH = val;
                if(att.equals("TMARGV")) TMARGV = val;
                if(att.equals("TMARGH")) TMARGH = val;
                if(att.equals("PAGPADV")) PAGPADV = val;
                if(att.equals("PAGPADH")) PAGPADH = val;
                if(att.equals("HFONTC")) HFONTC = val;
                if(att.equals("REPFONTC")) REPFONTC = val;
                if(att.equals("INPBORDTH")) INPBORDTH = val;
                if(att.equals("INPBORDC")) INPBORDC = val;
                if(att.equals("INPPAD")) INPPAD = val;
                if(att.equals("INPFONTSZ")) INPFONTSZ = val;
                if(att.equals("INPBCOL")) INPBCOL = val;
                if(att.equals("PAGBCOL1")) PAGBCOL1 = val;
                if(att.equals("PAGBCOL2")) PAGBCOL2 = val;
                if(att.equals("MACOLSTR")) MACOLSTR = val;
                if(att.equals("MACOLEND")) MACOLEND = val;
                if(att.equals("MAFONTCOL")) MAFONTCOL = val;
                if(att.equals("MAFONTSZ")) MAFONTSZ = val;
                if(att.equals("MARADIUS")) MARADIUS = val;
                if(att.equals("MABORDCOL")) MABORDCOL = val;
                if(att.equals("MABORDTH")) MABORDTH = val;
                if(att.equals("MONEBGC1")) MONEBGC1 = val;
                if(att.equals("MONEBGC2")) MONEBGC2 = val;
                if(att.equals("MHEADCOL1")) MHEADCOL1 = val;
                if(att.equals("MHEADCOL2")) MHEADCOL2 = val;
                if(att.equals("MBCOL1")) MBCOL1 = val;
                if(att.equals("MBCOL2")) MBCOL2 = val;
                if(att.equals("MBRADIUS")) MBRADIUS = val;
                if(att.equals("MBPAD")) MBPAD = val;
                if(att.equals("MBFONTSZ")) MBFONTSZ = val;
                // An att naming no column leaves the Field unchanged, with no error or log line.
                if(att.equals("STYLETYPE")) STYLETYPE = val;
                
        }
    @Override
    public void setValue_o(String name, String value)   {
     // Only the key needs conversion. The text goes through MUtil.stringToNumber to fill the
     // BigDecimal copy, and what comes back for text that is not a number is up to that method.
     if (name.equals("THEMEID")){
         THEMEID_o = MUtil.stringToNumber(value);
     }    
     if (name.equals("BCOLOR1")){
          // Every other column stores the text unchanged. Nothing on this path trims the value or
          // replaces a null, unlike the Mapper path, which passes values through checkNull first.
          BCOLOR1_o = value;
      }
      if (name.equals("BCOLOR2")){
          BCOLOR2_o = value;
      }
      if (name.equals("BFONTSTYL")) {
           BFONTSTYL_o  = value;
      }
      if (name.equals("BFONTCOL")) {
           BFONTCOL_o = value;
      }
      if (name.equals("BFONT")) {
           BFONT_o = value;
      }
      if (name.equals("BFONTSZ")) {
            BFONTSZ_o = value;
      }
      if (name.equals("BALIGN")) {
          BALIGN_o = value;
      }
      if (name.equals("TBCOLOR")) { 
          TBCOLOR_o = value;
      }
      if (name.equals("TPADDING")) {
          TPADDING_o = value;

      }
      if (name.equals("TFONT")) {
          TFONT_o = value;
      }
      if (name.equals("TFONTSTYL")) {
          TFONTSTYL_o = value;
      }
      if (name.equals("TFONTCOL")) {
          TFONTCOL_o = value;
      }
      if (name.equals("TALIGNMNT")) {
          TALIGNMNT_o = value;
      }
      if (name.equals("TFONTSZ")) {
          TFONTSZ_o = value;
      }
      if (name.equals("HBCOLOR1")) {
          HBCOLOR1_o = value;
      }
      if (name.equals("HBCOLOR2")) {
          HBCOLOR2_o = value;
      }
      if (name.equals("HFONT")) {
          HFONT_o = value;
      }
      if (name.equals("HFONTSTYL")) {
         HFONTSTYL_o = value;
      }
      if (name.equals("HFONTCOLOR")) {
          HFONTCOLOR_o = value;
      }
      if (name.equals("HBORDERC")) {
          HBORDERC_o = value;
      }
      if (name.equals("HBORDTH")) {
            HBORDTH_o = value;
      }
      if (name.equals("HFONTSZ")) {
            HFONTSZ_o = value;
      }
      if (name.equals("ONEBCOLOR")) {
           ONEBCOLOR_o = value;
      }
      if (name.equals("ONEBORDC")) {
           ONEBORDC_o  = value;
      }
      if (name.equals("ONEBORDTH")) {
           ONEBORDTH_o = value;
      }
      if (name.equals("DATAFONT")) {
           DATAFONT_o = value;
      }
      if (name.equals("DATAFNTSZ")) {
           DATAFNTSZ_o = value;
      }
      if (name.equals("DATAFNTSTY")) {
          DATAFNTSTY_o = value;
      }
      if (name.equals("DATAPAD")) {
          DATAPAD_o = value;
      }
      if (name.equals("TWOBCOLOR")) {
          TWOBCOLOR_o = value;
      }
      if (name.equals("TWOBORDC")) {
          TWOBORDC_o = value;
      }
      if (name.equals("TWOBORDTH")) {
          TWOBORDTH_o = value;
      }
      if (name.equals("TENBCOLOR")) {
          TENBCOLOR_o = value;
      }
     if (name.equals("TENBORDC")) {
          TENBORDC_o = value;
      }
     if (name.equals("TENBORDTH")) {
          TENBORDTH_o = value;
      }
     
     
     if (name.equals("S1FONTC")) {
           S1FONTC_o = value;
      }
       if (name.equals("S1BCOLOR")) {
          S1BCOLOR_o = value;
      }
              
       if (name.equals("S2FONTC")) {
           S2FONTC_o = value;
      }
       if (name.equals("S2BCOLOR")) {
          S2BCOLOR_o = value;
      }
        if (name.equals("S3FONTC")) {
           S3FONTC_o = value;
      }  
        if (name.equals("S3BCOLOR")) {
          S3BCOLOR_o = value;
      }
         
        if (name.equals("S4FONTC")) {
          S4FONTC_o = value;
      }   
        if (name.equals("S4BCOLOR")) {
          S4BCOLOR_o = value;
      }  
        
        if (name.equals("S5FONTC")) {
          S5FONTC_o = value;
      }   
         if (name.equals("S5BCOLOR")) {
          S5BCOLOR_o = value;
      }  
         
       if (name.equals("S6FONTC")) {
          S6FONTC_o = value;
      }   
         if (name.equals("S6BCOLOR")) {
          S6BCOLOR_o = value;
      }
      
     if (name.equals("HVBCOLOR")) {
          HVBCOLOR_o = value;
      }
     if (name.equals("HVFONT")) {
          HVFONT_o = value;
      }
    if (name.equals("HVFONTCOL")) {
          HVFONTCOL_o = value;
      }
     if (name.equals("HVFONTSTYL")){
          HVFONTSTYL_o = value;
      }
     if (name.equals("HVBORDSZ")){
          HVBORDSZ_o = value;
      }
     if (name.equals("HVBORDC")){
          HVBORDC_o = value;
      }
     if (name.equals("ACOLOR")){
           ACOLOR_o = value;
      }
     if (name.equals("AHCOLOR")){
          AHCOLOR_o = value;
      }
     if (name.equals("AVCOLOR")){
          AVCOLOR_o = value;
      }
     if (name.equals("AACTCOLOR")){
          AACTCOLOR_o = value;
      }
     
     if (name.equals("SHADOWC")){
         SHADOWC_o = value;
     }
     if (name.equals("SHADOW1")){
         SHADOW1_o = value;
     }
     if (name.equals("SHADOW2")){
         SHADOW2_o = value;
     }
     if (name.equals("SHADOW3")){
         SHADOW3_o = value;
     }
     
     if (name.equals("TFOOTDISP")){
         TFOOTDISP_o = value;
     }
     
     if (name.equals("HEADC1")){
        HEADC1_o = value;
     }
      if (name.equals("HEADC2")){
         HEADC2_o = value;
      }
     if (name.equals("ERRCOLOR")){
        ERRCOLOR_o =  value;
     }
     if (name.equals("ERRFONTSZ")){
     ERRFONTSZ_o = value;
     }
     if (name.equals("OTHER1")){
     OTHER1_o = value;
     }
     
     if (name.equals("OTHER2")){
     OTHER2_o =  value;
     }
     if (name.equals("OTHER3")){
     OTHER3_o =  value;
     }
     if (name.equals("OTHER4")){
     OTHER4_o =  value;
     }
     if (name.equals("CSSNAME")){
     CSSNAME_o =  value;
     }
     if (name.equals("FORMONEC")){
     FORMONEC_o =  value;
     }
     if (name.equals("FORMONEFS")){
     FORMONEFS_o =  value;
     } 
     if (name.equals("FORMONEPAD")){
     FORMONEPAD_o =  value;
     }
      if (name.equals("FORMTWOC")){
     FORMTWOC_o =  value;
     }
     if (name.equals("FORMTWOFS")){
     FORMTWOFS_o =  value;
     }
     if (name.equals("FORMTWOPAD")){
     FORMTWOPAD_o =  value;
     }
     
     if (name.equals("ONEFONTC")){
     ONEFONTC_o =  value;
     }
     if (name.equals("TWOFONTC")){
     TWOFONTC_o =  value;
     }
     if (name.equals("GRBCOLOR")){
     GRBCOLOR_o =  value;
     }
    
     
    if (name.equals("TPADV")){
    TPADV_o = value;
    }     
    if (name.equals("TPADH")){
     TPADH_o =  value;
     }
    if (name.equals("TMARGV")){
     TMARGV_o =  value;
     } 
    if (name.equals("TMARGH")){
     TMARGH_o =  value;
     }
    if (name.equals("PAGPADV")){
    PAGPADV_o = value;
    }     
    if (name.equals("PAGPADH")){
     PAGPADH_o =  value;
     }
     if (name.equals("HFONTC")){
     HFONTC_o =  value;
     }
    if (name.equals("REPFONTC")){
     REPFONTC_o =  value;
     }
    if (name.equals("INPBORDTH")){
    INPBORDTH_o = value;
    }     
    if (name.equals("INPBORDC")){
     INPBORDC_o =  value;
     }
    if (name.equals("INPPAD")){
     INPPAD_o =  value;
     }
     if (name.equals("INPFONTSZ")){
     INPFONTSZ_o =  value;
     }  
     if (name.equals("INPBCOL")){
     INPBCOL_o =  value;
     }
     if (name.equals("PAGBCOL1")){
     PAGBCOL1_o =  value;
     }  
     if (name.equals("PAGBCOL2")){
     PAGBCOL2_o =  value;
     }
     if (name.equals("MACOLSTR")){
     MACOLSTR_o =  value;
     }
     if (name.equals("MACOLEND")){
     MACOLEND_o =  value;
     }
    if (name.equals("MAFONTCOL")){
     MAFONTCOL_o =  value;
     }   
    if (name.equals("MAFONTSZ")){
     MAFONTSZ_o =  value;
     }     
    if (name.equals("MARADIUS")){
     MARADIUS_o =  value;
     }
    if (name.equals("MABORDCOL")){
     MABORDCOL_o =  value;
     }
    if (name.equals("MABORDTH")){
     MABORDTH_o =  value;
     }
    if (name.equals("MONEBGC1")){
     MONEBGC1_o =  value;
     }
    if (name.equals("MONEBGC2")){
     MONEBGC2_o =  value;
     }
    if (name.equals("MHEADCOL1")){
     MHEADCOL1_o =  value;
     }
    if (name.equals("MHEADCOL2")){
     MHEADCOL2_o =  value;
     }
    if (name.equals("MBCOL1")){
     MBCOL1_o =  value;
     }
    if (name.equals("MBCOL2")){
     MBCOL2_o =  value;
     }
    if (name.equals("MBRADIUS")){
     MBRADIUS_o =  value;
     }
    if (name.equals("MBPAD")){
     MBPAD_o =  value;
     }
    if (name.equals("MBFONTSZ")){
     MBFONTSZ_o =  value;
     }
    if (name.equals("STYLETYPE")){
     // Last test of the chain; an unknown name leaves all _o copies untouched.
     STYLETYPE_o =  value;
     }

 } // end of set values

     
     
     /**
      * All getters below are plain reads with no conversion, so they return exactly what the
      * maintainer stored. To show a value as the table holds it, without html protection, pick the
      * _o getter. To show it converted to a safe string, pick the plain getter.
      */
     public String getINPFONTSZ_o()
    { return INPFONTSZ_o;}

    /**
     * Returns the stored shown value exactly as set. This getter does no HTML escaping or
     * conversion of any kind.
     */
    public String getINPPAD()
    { return INPPAD;}

    public String getINPPAD_o()
    { return INPPAD_o;}

    public String getMABORDCOL()
    { return MABORDCOL;}

    public String getMABORDCOL_o()
    { return MABORDCOL_o;}

    public String getMABORDTH()
    { return MABORDTH;}

    public String getMABORDTH_o()
    { return MABORDTH_o;}

    public String getMACOLEND()
    { return MACOLEND;}

    public String getMACOLEND_o()
    { return MACOLEND_o;}

    public String getMACOLSTR()
    { return MACOLSTR;}

    public String getMACOLSTR_o()
    { return MACOLSTR_o;}

    public String getMAFONTCOL()
    { return MAFONTCOL;}

    public String getMAFONTCOL_o()
    { return MAFONTCOL_o;}

    public String getMAFONTSZ()
    { return MAFONTSZ;}

    public String getMAFONTSZ_o()
    { return MAFONTSZ_o;}

    public String getMARADIUS()
    { return MARADIUS;}

    public String getMARADIUS_o()
    { return MARADIUS_o;}

    public String getMBCOL1()
    { return MBCOL1;}

    public String getMBCOL1_o()
    { return MBCOL1_o;}

    public String getMBCOL2()
    { return MBCOL2;}

    public String getMBCOL2_o()
    { return MBCOL2_o;}

    public String getMBFONTSZ()
    { return MBFONTSZ;}

    public String getMBFONTSZ_o()
    { return MBFONTSZ_o;}

    public String getMBPAD()
    { return MBPAD;}

    public String getMBPAD_o()
    { return MBPAD_o;}

    public String getMBRADIUS()
    { return MBRADIUS;}

    public String getMBRADIUS_o()
    { return MBRADIUS_o;}

    public String getMHEADCOL1()
    { return MHEADCOL1;}

    public String getMHEADCOL1_o()
    { return MHEADCOL1_o;}

    public String getMHEADCOL2()
    { return MHEADCOL2;}

    public String getMHEADCOL2_o()
    { return MHEADCOL2_o;}

    public String getMONEBGC1()
    { return MONEBGC1;}

    public String getMONEBGC1_o()
    { return MONEBGC1_o;}

    public String getMONEBGC2()
    { return MONEBGC2;}

    public String getMONEBGC2_o()
    { return MONEBGC2_o;}

    /**
     * Message getters return the last text given to setMsg or to the matching setMsg setter, or
     * the empty string on a fresh Field.
     */
    public String getMsgAACTCOLOR()
    { return msgAACTCOLOR;}

    public String getMsgACOLOR()
    { return msgACOLOR;}

    public String getMsgAHCOLOR()
    { return msgAHCOLOR;}

    public String getMsgAVCOLOR()
    { return msgAVCOLOR;}

    public String getMsgBALIGN()
    { return msgBALIGN;}

    public String getMsgBCOLOR1()
    { return msgBCOLOR1;}

    public String getMsgBCOLOR2()
    { return msgBCOLOR2;}

    public String getMsgBFONT()
    { return msgBFONT;}

    public String getMsgBFONTCOL()
    { return msgBFONTCOL;}

    public String getMsgBFONTSTYL()
    { return msgBFONTSTYL;}

    public String getMsgBFONTSZ()
    { return msgBFONTSZ;}

    public String getMsgCSSNAME()
    { return msgCSSNAME;}

    public String getMsgDATAFNTSTY()
    { return msgDATAFNTSTY;}

    public String getMsgDATAFNTSZ()
    { return msgDATAFNTSZ;}

    public String getMsgDATAFONT()
    { return msgDATAFONT;}

    public String getMsgDATAPAD()
    { return msgDATAPAD;}

    public String getMsgERRCOLOR()
    { return msgERRCOLOR;}

    public String getMsgERRFONTSZ()
    { return msgERRFONTSZ;}

    public String getMsgFORMONEC()
    { return msgFORMONEC;}

    public String getMsgFORMONEFS()
    { return msgFORMONEFS;}

    public String getMsgFORMONEPAD()
    { return msgFORMONEPAD;}

    public String getMsgFORMTWOC()
    { return msgFORMTWOC;}

    public String getMsgFORMTWOFS()
    { return msgFORMTWOFS;}

    public String getMsgFORMTWOPAD()
    { return msgFORMTWOPAD;}

    public String getMsgGRBCOLOR()
    { return msgGRBCOLOR;}

    public String getMsgHBCOLOR1()
    { return msgHBCOLOR1;}

    public String getMsgHBCOLOR2()
    { return msgHBCOLOR2;}

    public String getMsgHBORDERC()
    { return msgHBORDERC;}

    public String getMsgHBORDTH()
    { return msgHBORDTH;}

    public String getMsgHEADC1()
    { return msgHEADC1;}

    public String getMsgHEADC2()
    { return msgHEADC2;}

    public String getMsgHFONT()
    { return msgHFONT;}

    public String getMsgHFONTC()
    { return msgHFONTC;}

    public String getMsgHFONTCOLOR()
    { return msgHFONTCOLOR;}

    public String getMsgHFONTSTYL()
    { return msgHFONTSTYL;}

    public String getMsgHFONTSZ()
    { return msgHFONTSZ;}

    public String getMsgHVBCOLOR()
    { return msgHVBCOLOR;}

    public String getMsgHVBORDC()
    { return msgHVBORDC;}

    public String getMsgHVBORDSZ()
    { return msgHVBORDSZ;}

    public String getMsgHVFONT()
    { return msgHVFONT;}

    public String getMsgHVFONTCOL()
    { return msgHVFONTCOL;}

    public String getMsgHVFONTSTYL()
    { return msgHVFONTSTYL;}

    public String getMsgINPBCOL()
    { return msgINPBCOL;}

    public String getMsgINPBORDC()
    { return msgINPBORDC;}

    public String getMsgINPBORDTH()
    { return msgINPBORDTH;}

    public String getMsgINPFONTSZ()
    { return msgINPFONTSZ;}

    public String getMsgINPPAD()
    { return msgINPPAD;}

    public String getMsgMABORDCOL()
    { return msgMABORDCOL;}

    public String getMsgMABORDTH()
    { return msgMABORDTH;}

    public String getMsgMACOLEND()
    { return msgMACOLEND;}

    public String getMsgMACOLSTR()
    { return msgMACOLSTR;}

    public String getMsgMAFONTCOL()
    { return msgMAFONTCOL;}

    public String getMsgMAFONTSZ()
    { return msgMAFONTSZ;}

    public String getMsgMARADIUS()
    { return msgMARADIUS;}

    public String getMsgMBCOL1()
    { return msgMBCOL1;}

    public String getMsgMBCOL2()
    { return msgMBCOL2;}

    public String getMsgMBFONTSZ()
    { return msgMBFONTSZ;}

    public String getMsgMBPAD()
    { return msgMBPAD;}

    public String getMsgMBRADIUS()
    { return msgMBRADIUS;}

    public String getMsgMHEADCOL1()
    { return msgMHEADCOL1;}

    public String getMsgMHEADCOL2()
    { return msgMHEADCOL2;}

    public String getMsgMONEBGC1()
    { return msgMONEBGC1;}

    public String getMsgMONEBGC2()
    { return msgMONEBGC2;}

    public String getMsgONEBCOLOR()
    { return msgONEBCOLOR;}

    public String getMsgONEBORDC()
    { return msgONEBORDC;}

    public String getMsgONEBORDTH()
    { return msgONEBORDTH;}

    public String getMsgONEFONTC()
    { return msgONEFONTC;}

    public String getMsgOTHER1()
    { return msgOTHER1;}

    public String getMsgOTHER2()
    { return msgOTHER2;}

    public String getMsgOTHER3()
    { return msgOTHER3;}

    public String getMsgOTHER4()
    { return msgOTHER4;}

    public String getMsgPAGBCOL1()
    { return msgPAGBCOL1;}

    public String getMsgPAGBCOL2()
    { return msgPAGBCOL2;}

    public String getMsgPAGPADH()
    { return msgPAGPADH;}

    public String getMsgPAGPADV()
    { return msgPAGPADV;}

    public String getMsgREPFONTC()
    { return msgREPFONTC;}

    public String getMsgS1BCOLOR()
    { return msgS1BCOLOR;}

    public String getMsgS1FONTC()
    { return msgS1FONTC;}

    public String getMsgS2BCOLOR()
    { return msgS2BCOLOR;}

    public String getMsgS2FONTC()
    { return msgS2FONTC;}

    public String getMsgS3BCOLOR()
    { return msgS3BCOLOR;}

    public String getMsgS3FONTC()
    { return msgS3FONTC;}

    public String getMsgS4BCOLOR()
    { return msgS4BCOLOR;}

    public String getMsgS4FONTC()
    { return msgS4FONTC;}

    public String getMsgS5BCOLOR()
    { return msgS5BCOLOR;}

    public String getMsgS5FONTC()
    { return msgS5FONTC;}

    public String getMsgS6BCOLOR()
    { return msgS6BCOLOR;}

    public String getMsgS6FONTC()
    { return msgS6FONTC;}

    public String getMsgSHADOW1()
    { return msgSHADOW1;}

    public String getMsgSHADOW2()
    { return msgSHADOW2;}

    public String getMsgSHADOW3()
    { return msgSHADOW3;}

    public String getMsgSHADOWC()
    { return msgSHADOWC;}

    public String getMsgSTYLETYPE()
    { return msgSTYLETYPE;}

    public String getMsgTALIGNMNT()
    { return msgTALIGNMNT;}

    public String getMsgTBCOLOR()
    { return msgTBCOLOR;}

    public String getMsgTENBCOLOR()
    { return msgTENBCOLOR;}

    public String getMsgTENBORDC()
    { return msgTENBORDC;}

    public String getMsgTENBORDTH()
    { return msgTENBORDTH;}

    public String getMsgTFONT()
    { return msgTFONT;}

    public String getMsgTFONTCOL()
    { return msgTFONTCOL;}

    public String getMsgTFONTSTYL()
    { return msgTFONTSTYL;}

    public String getMsgTFONTSZ()
    { return msgTFONTSZ;}

    public String getMsgTFOOTDISP()
    { return msgTFOOTDISP;}

    public String getMsgTHEMEID()
    { return msgTHEMEID;}

    public String getMsgTMARGH()
    { return msgTMARGH;}

    public String getMsgTMARGV()
    { return msgTMARGV;}

    public String getMsgTPADDING()
    { return msgTPADDING;}

    public String getMsgTPADH()
    { return msgTPADH;}

    public String getMsgTPADV()
    { return msgTPADV;}

    public String getMsgTWOBCOLOR()
    { return msgTWOBCOLOR;}

    public String getMsgTWOBORDC()
    { return msgTWOBORDC;}

    public String getMsgTWOBORDTH()
    { return msgTWOBORDTH;}

    public String getMsgTWOFONTC()
    { return msgTWOFONTC;}

    /**
     * ONEBCOLOR has no message setter of its own besides setMsgONEBCOLOR; both routes write the
     * same slot.
     */
    public String getONEBCOLOR()
    { return ONEBCOLOR;}

    public String getONEBCOLOR_o()
    { return ONEBCOLOR_o;}

    public String getONEBORDC()
    { return ONEBORDC;}

    public String getONEBORDC_o()
    { return ONEBORDC_o;}

    public String getONEBORDTH()
    { return ONEBORDTH;}

    public String getONEBORDTH_o()
    { return ONEBORDTH_o;}

    public String getONEFONTC()
    { return ONEFONTC;}

    public String getONEFONTC_o()
    { return ONEFONTC_o;}

    public String getOTHER1()
    { return OTHER1;}

    public String getOTHER1_o()
    { return OTHER1_o;}

    public String getOTHER2()
    { return OTHER2;}

    public String getOTHER2_o()
    { return OTHER2_o;}

    public String getOTHER3()
    { return OTHER3;}

    public String getOTHER3_o()
    { return OTHER3_o;}

    public String getOTHER4()
    { return OTHER4;}

    public String getOTHER4_o()
    { return OTHER4_o;}

    public String getPAGBCOL1()
    { return PAGBCOL1;}

    public String getPAGBCOL1_o()
    { return PAGBCOL1_o;}

    public String getPAGBCOL2()
    { return PAGBCOL2;}

    public String getPAGBCOL2_o()
    { return PAGBCOL2_o;}

    public String getPAGPADH()
    { return PAGPADH;}

    public String getPAGPADH_o()
    { return PAGPADH_o;}

    public String getPAGPADV()
    { return PAGPADV;}

    public String getPAGPADV_o()
    { return PAGPADV_o;}

    public String getREPFONTC()
    { return REPFONTC;}

    public String getREPFONTC_o()
    { return REPFONTC_o;}

    public String getS1BCOLOR()
    { return S1BCOLOR;}

    public String getS1BCOLOR_o()
    { return S1BCOLOR_o;}

    public String getS1FONTC()
    { return S1FONTC;}

    public String getS1FONTC_o()
    { return S1FONTC_o;}

    public String getS2BCOLOR()
    { return S2BCOLOR;}

    public String getS2BCOLOR_o()
    { return S2BCOLOR_o;}

    public String getS2FONTC()
    { return S2FONTC;}

    public String getS2FONTC_o()
    { return S2FONTC_o;}

    public String getS3BCOLOR()
    { return S3BCOLOR;}

    public String getS3BCOLOR_o()
    { return S3BCOLOR_o;}

    public String getS3FONTC()
    { return S3FONTC;}

    public String getS3FONTC_o()
    { return S3FONTC_o;}

    public String getS4BCOLOR()
    { return S4BCOLOR;}

    public String getS4BCOLOR_o()
    { return S4BCOLOR_o;}

    public String getS4FONTC()
    { return S4FONTC;}

    public String getS4FONTC_o()
    { return S4FONTC_o;}

    public String getS5BCOLOR()
    { return S5BCOLOR;}

    public String getS5BCOLOR_o()
    { return S5BCOLOR_o;}

    public String getS5FONTC()
    { return S5FONTC;}

    public String getS5FONTC_o()
    { return S5FONTC_o;}

    public String getS6BCOLOR()
    { return S6BCOLOR;}

    public String getS6BCOLOR_o()
    { return S6BCOLOR_o;}

    public String getS6FONTC()
    { return S6FONTC;}

    public String getS6FONTC_o()
    { return S6FONTC_o;}

    public String getSHADOW1()
    { return SHADOW1;}

    public String getSHADOW1_o()
    { return SHADOW1_o;}

    public String getSHADOW2()
    { return SHADOW2;}

    public String getSHADOW2_o()
    { return SHADOW2_o;}

    public String getSHADOW3()
    { return SHADOW3;}

    public String getSHADOW3_o()
    { return SHADOW3_o;}

    public String getSHADOWC()
    { return SHADOWC;}

    public String getSHADOWC_o()
    { return SHADOWC_o;}

    public String getSTYLETYPE()
    { return STYLETYPE;}

    public String getSTYLETYPE_o()
    { return STYLETYPE_o;}

    public String getTALIGNMNT()
    { return TALIGNMNT;}

    public String getTALIGNMNT_o()
    { return TALIGNMNT_o;}

    public String getTBCOLOR()
    { return TBCOLOR;}

    public String getTBCOLOR_o()
    { return TBCOLOR_o;}

    public String getTENBCOLOR()
    { return TENBCOLOR;}

    public String getTENBCOLOR_o()
    { return TENBCOLOR_o;}

    public String getTENBORDC()
    { return TENBORDC;}

    public String getTENBORDC_o()
    { return TENBORDC_o;}

    public String getTENBORDTH()
    { return TENBORDTH;}

    public String getTENBORDTH_o()
    { return TENBORDTH_o;}

    public String getTFONT()
    { return TFONT;}

    public String getTFONT_o()
    { return TFONT_o;}

    public String getTFONTCOL()
    { return TFONTCOL;}

    public String getTFONTCOL_o()
    { return TFONTCOL_o;}

    public String getTFONTSTYL()
    { return TFONTSTYL;}

    public String getTFONTSTYL_o()
    { return TFONTSTYL_o;}

    public String getTFONTSZ()
    { return TFONTSZ;}

    public String getTFONTSZ_o()
    { return TFONTSZ_o;}

    public String getTFOOTDISP()
    { return TFOOTDISP;}

    public String getTFOOTDISP_o()
    { return TFOOTDISP_o;}

    public String getTHEMEID()
    { return THEMEID;}

    /**
     * The only _o getter with a numeric type. formatResult passes this BigDecimal straight to
     * FormatNumber.format along with the name "THEMEID".
     */
    public BigDecimal getTHEMEID_o()
    { return THEMEID_o;}

		/**
		 * Stores the key text unchanged. formatResult replaces it with the formatted form of
		 * THEMEID_o.
		 */
		public void setTHEMEID (String THEMEID) {
			this.THEMEID = THEMEID;
		}

		public void setMsgTHEMEID (String msgTHEMEID) {
			this.msgTHEMEID = msgTHEMEID;
		}

		/**
		 * Takes a BigDecimal, unlike setValue_o, which takes text for the same slot. The Mapper
		 * uses this one with the value read from column 1.
		 */
		public void setTHEMEID_o (BigDecimal THEMEID_o) {
			this.THEMEID_o = THEMEID_o;
		}

		public void setTBCOLOR (String TBCOLOR) {
			this.TBCOLOR = TBCOLOR;
		}

		public void setMsgTBCOLOR (String msgTBCOLOR) {
			this.msgTBCOLOR = msgTBCOLOR;
		}

		public void setTBCOLOR_o (String TBCOLOR_o) {
			this.TBCOLOR_o = TBCOLOR_o;
		}

		public void setTPADDING (String TPADDING) {
			this.TPADDING = TPADDING;
		}

		public void setMsgTPADDING (String msgTPADDING){
			this.msgTPADDING = msgTPADDING;
		}

		public void setTPADDING_o (String TPADDING_o){
			this.TPADDING_o = TPADDING_o;
		}

		public void setTFONT (String TFONT){
			this.TFONT = TFONT;
		}

		public void setMsgTFONT (String msgTFONT){
			this.msgTFONT = msgTFONT;
		}

		public void setTFONT_o (String TFONT_o){
			this.TFONT_o = TFONT_o;
		}

		public void setSTYLETYPE (String STYLETYPE){
			this.STYLETYPE = STYLETYPE;
		}

		public void setMsgSTYLETYPE (String msgSTYLETYPE){
			this.msgSTYLETYPE = msgSTYLETYPE;
		}

		public void setSTYLETYPE_o (String STYLETYPE_o){
			this.STYLETYPE_o = STYLETYPE_o;
		}

		public void setTFONTSTYL (String TFONTSTYL){
			this.TFONTSTYL = TFONTSTYL;
		}

		public void setMsgTFONTSTYL (String msgTFONTSTYL){
			this.msgTFONTSTYL = msgTFONTSTYL;
		}

		public void setTFONTSTYL_o (String TFONTSTYL_o){
			this.TFONTSTYL_o = TFONTSTYL_o;
		}

		public void setTFONTCOL (String TFONTCOL){
			this.TFONTCOL = TFONTCOL;
		}

		public void setMsgTFONTCOL (String msgTFONTCOL){
			this.msgTFONTCOL = msgTFONTCOL;
		}

		public void setTFONTCOL_o (String TFONTCOL_o){
			this.TFONTCOL_o = TFONTCOL_o;
		}

		public void setTALIGNMNT (String TALIGNMNT){
			this.TALIGNMNT = TALIGNMNT;
		}

		public void setMsgTALIGNMNT (String msgTALIGNMNT){
			this.msgTALIGNMNT = msgTALIGNMNT;
		}

		public void setTALIGNMNT_o (String TALIGNMNT_o){
			this.TALIGNMNT_o = TALIGNMNT_o;
		}

		public void setTFONTSZ (String TFONTSZ){
			this.TFONTSZ = TFONTSZ;
		}

		public void setMsgTFONTSZ (String msgTFONTSZ){
			this.msgTFONTSZ = msgTFONTSZ;
		}

		public void setTFONTSZ_o (String TFONTSZ_o){
			this.TFONTSZ_o = TFONTSZ_o;
		}

		public void setONEBCOLOR (String ONEBCOLOR){
			this.ONEBCOLOR = ONEBCOLOR;
		}

		public void setONEBCOLOR_o (String ONEBCOLOR_o){
			this.ONEBCOLOR_o = ONEBCOLOR_o;
		}

		public void setONEBORDC (String ONEBORDC){
			this.ONEBORDC = ONEBORDC;
		}

		public void setONEBORDC_o (String ONEBORDC_o){
			this.ONEBORDC_o = ONEBORDC_o;
		}

		public void setONEBORDTH (String ONEBORDTH){
			this.ONEBORDTH = ONEBORDTH;
		}

		public void setONEBORDTH_o (String ONEBORDTH_o){
			this.ONEBORDTH_o = ONEBORDTH_o;
		}

		public void setTWOBCOLOR (String TWOBCOLOR){
			this.TWOBCOLOR = TWOBCOLOR;
		}

		public void setMsgTWOBCOLOR (String msgTWOBCOLOR){
			this.msgTWOBCOLOR = msgTWOBCOLOR;
		}

		public void setTWOBCOLOR_o (String TWOBCOLOR_o){
			this.TWOBCOLOR_o = TWOBCOLOR_o;
		}

		public void setTWOBORDC (String TWOBORDC){
			this.TWOBORDC = TWOBORDC;
		}

		public void setMsgTWOBORDC (String msgTWOBORDC){
			this.msgTWOBORDC = msgTWOBORDC;
		}

		public void setTWOBORDC_o (String TWOBORDC_o){
			this.TWOBORDC_o = TWOBORDC_o;
		}

		public void setTWOBORDTH (String TWOBORDTH){
			this.TWOBORDTH = TWOBORDTH;
		}

		public void setMsgTWOBORDTH (String msgTWOBORDTH){
			this.msgTWOBORDTH = msgTWOBORDTH;
		}

		public void setTWOBORDTH_o (String TWOBORDTH_o){
			this.TWOBORDTH_o = TWOBORDTH_o;
		}

		public void setTENBCOLOR (String TENBCOLOR){
			this.TENBCOLOR = TENBCOLOR;
		}

		public void setMsgTENBCOLOR (String msgTENBCOLOR){
			this.msgTENBCOLOR = msgTENBCOLOR;
		}

		public void setTENBCOLOR_o (String TENBCOLOR_o){
			this.TENBCOLOR_o = TENBCOLOR_o;
		}

		public void setTENBORDC (String TENBORDC){
			this.TENBORDC = TENBORDC;
		}

		public void setMsgTENBORDC (String msgTENBORDC){
			this.msgTENBORDC = msgTENBORDC;
		}

		public void setTENBORDC_o (String TENBORDC_o){
			this.TENBORDC_o = TENBORDC_o;
		}

		public void setTENBORDTH (String TENBORDTH){
			this.TENBORDTH = TENBORDTH;
		}

		public void setMsgTENBORDTH (String msgTENBORDTH){
			this.msgTENBORDTH = msgTENBORDTH;
		}

		public void setTENBORDTH_o (String TENBORDTH_o){
			this.TENBORDTH_o = TENBORDTH_o;
		}

		public void setS1FONTC (String S1FONTC){
			this.S1FONTC = S1FONTC;
		}

		public void setS1FONTC_o (String S1FONTC_o){
			this.S1FONTC_o = S1FONTC_o;
		}

		public void setS1BCOLOR (String S1BCOLOR){
			this.S1BCOLOR = S1BCOLOR;
		}

		public void setS1BCOLOR_o (String S1BCOLOR_o){
			this.S1BCOLOR_o = S1BCOLOR_o;
		}

		public void setS2FONTC (String S2FONTC){
			this.S2FONTC = S2FONTC;
		}

		public void setS2FONTC_o (String S2FONTC_o){
			this.S2FONTC_o = S2FONTC_o;
		}

		public void setS2BCOLOR (String S2BCOLOR){
			this.S2BCOLOR = S2BCOLOR;
		}

		public void setS2BCOLOR_o (String S2BCOLOR_o){
			this.S2BCOLOR_o = S2BCOLOR_o;
		}

		public void setS3FONTC (String S3FONTC){
			this.S3FONTC = S3FONTC;
		}

		public void setS3FONTC_o (String S3FONTC_o){
			this.S3FONTC_o = S3FONTC_o;
		}

		public void setS3BCOLOR (String S3BCOLOR){
			this.S3BCOLOR = S3BCOLOR;
		}

		public void setS3BCOLOR_o (String S3BCOLOR_o){
			this.S3BCOLOR_o = S3BCOLOR_o;
		}

		public void setS4FONTC (String S4FONTC){
			this.S4FONTC = S4FONTC;
		}

		public void setS4FONTC_o (String S4FONTC_o){
			this.S4FONTC_o = S4FONTC_o;
		}

		public void setS4BCOLOR (String S4BCOLOR){
			this.S4BCOLOR = S4BCOLOR;
		}

		public void setS4BCOLOR_o (String S4BCOLOR_o){
			this.S4BCOLOR_o = S4BCOLOR_o;
		}

		public void setS5FONTC (String S5FONTC){
			this.S5FONTC = S5FONTC;
		}

		public void setS5FONTC_o (String S5FONTC_o){
			this.S5FONTC_o = S5FONTC_o;
		}

		public void setS5BCOLOR (String S5BCOLOR){
			this.S5BCOLOR = S5BCOLOR;
		}

		public void setS5BCOLOR_o (String S5BCOLOR_o){
			this.S5BCOLOR_o = S5BCOLOR_o;
		}

		public void setS6FONTC (String S6FONTC){
			this.S6FONTC = S6FONTC;
		}

		public void setS6FONTC_o (String S6FONTC_o){
			this.S6FONTC_o = S6FONTC_o;
		}

		public void setS6BCOLOR (String S6BCOLOR){
			this.S6BCOLOR = S6BCOLOR;
		}

		public void setS6BCOLOR_o (String S6BCOLOR_o){
			this.S6BCOLOR_o = S6BCOLOR_o;
		}

		public void setSHADOWC (String SHADOWC){
			this.SHADOWC = SHADOWC;
		}

		public void setMsgSHADOWC (String msgSHADOWC){
			this.msgSHADOWC = msgSHADOWC;
		}

		public void setSHADOWC_o (String SHADOWC_o){
			this.SHADOWC_o = SHADOWC_o;
		}

		public void setSHADOW1 (String SHADOW1){
			this.SHADOW1 = SHADOW1;
		}

		public void setSHADOW1_o (String SHADOW1_o){
			this.SHADOW1_o = SHADOW1_o;
		}

		public void setSHADOW2 (String SHADOW2){
			this.SHADOW2 = SHADOW2;
		}

		public void setMsgSHADOW2 (String msgSHADOW2){
			this.msgSHADOW2 = msgSHADOW2;
		}

		public void setSHADOW2_o (String SHADOW2_o){
			this.SHADOW2_o = SHADOW2_o;
		}

		public void setSHADOW3 (String SHADOW3){
			this.SHADOW3 = SHADOW3;
		}

		public void setMsgSHADOW3 (String msgSHADOW3){
			this.msgSHADOW3 = msgSHADOW3;
		}

		public void setSHADOW3_o (String SHADOW3_o){
			this.SHADOW3_o = SHADOW3_o;
		}

		public void setTFOOTDISP (String TFOOTDISP){
			this.TFOOTDISP = TFOOTDISP;
		}

		public void setMsgTFOOTDISP (String msgTFOOTDISP){
			this.msgTFOOTDISP = msgTFOOTDISP;
		}

		public void setTFOOTDISP_o (String TFOOTDISP_o){
			this.TFOOTDISP_o = TFOOTDISP_o;
		}

		public void setOTHER1 (String OTHER1){
			this.OTHER1 = OTHER1;
		}

		public void setOTHER1_o (String OTHER1_o){
			this.OTHER1_o = OTHER1_o;
		}

		public void setOTHER2 (String OTHER2){
			this.OTHER2 = OTHER2;
		}

		public void setOTHER2_o (String OTHER2_o){
			this.OTHER2_o = OTHER2_o;
		}

		public void setOTHER3 (String OTHER3){
			this.OTHER3 = OTHER3;
		}

		public void setOTHER3_o (String OTHER3_o){
			this.OTHER3_o = OTHER3_o;
		}

		public void setOTHER4 (String OTHER4){
			this.OTHER4 = OTHER4;
		}

		public void setOTHER4_o (String OTHER4_o){
			this.OTHER4_o = OTHER4_o;
		}

		public void setONEFONTC (String ONEFONTC){
			this.ONEFONTC = ONEFONTC;
		}

		public void setONEFONTC_o (String ONEFONTC_o){
			this.ONEFONTC_o = ONEFONTC_o;
		}

		public void setTWOFONTC (String TWOFONTC){
			this.TWOFONTC = TWOFONTC;
		}

		public void setMsgTWOFONTC (String msgTWOFONTC){
			this.msgTWOFONTC = msgTWOFONTC;
		}

		public void setTWOFONTC_o (String TWOFONTC_o){
			this.TWOFONTC_o = TWOFONTC_o;
		}

		public void setTPADV (String TPADV){
			this.TPADV = TPADV;
		}

		public void setMsgTPADV (String msgTPADV){
			this.msgTPADV = msgTPADV;
		}

		public void setTPADV_o (String TPADV_o){
			this.TPADV_o = TPADV_o;
		}

		public void setTPADH (String TPADH){
			this.TPADH = TPADH;
		}

		public void setMsgTPADH (String msgTPADH){
			this.msgTPADH = msgTPADH;
		}

		public void setTPADH_o (String TPADH_o){
			this.TPADH_o = TPADH_o;
		}

		public void setTMARGV (String TMARGV){
			this.TMARGV = TMARGV;
		}

		public void setMsgTMARGV (String msgTMARGV){
			this.msgTMARGV = msgTMARGV;
		}

		public void setTMARGV_o (String TMARGV_o){
			this.TMARGV_o = TMARGV_o;
		}

		public void setTMARGH (String TMARGH){
			this.TMARGH = TMARGH;
		}

		public void setMsgTMARGH (String msgTMARGH){
			this.msgTMARGH = msgTMARGH;
		}

		public void setTMARGH_o (String TMARGH_o){
			this.TMARGH_o = TMARGH_o;
		}

		public void setPAGPADH (String PAGPADH){
			this.PAGPADH = PAGPADH;
		}

		public void setPAGPADH_o (String PAGPADH_o){
			this.PAGPADH_o = PAGPADH_o;
		}

		public void setPAGPADV (String PAGPADV){
			this.PAGPADV = PAGPADV;
		}

		public void setPAGPADV_o (String PAGPADV_o){
			this.PAGPADV_o = PAGPADV_o;
		}

		public void setREPFONTC (String REPFONTC){
			this.REPFONTC = REPFONTC;
		}

		public void setREPFONTC_o (String REPFONTC_o){
			this.REPFONTC_o = REPFONTC_o;
		}

		public void setPAGBCOL1 (String PAGBCOL1){
			this.PAGBCOL1 = PAGBCOL1;
		}

		public void setPAGBCOL1_o (String PAGBCOL1_o){
			this.PAGBCOL1_o = PAGBCOL1_o;
		}

		public void setPAGBCOL2 (String PAGBCOL2){
			this.PAGBCOL2 = PAGBCOL2;
		}

		public void setPAGBCOL2_o (String PAGBCOL2_o){
			this.PAGBCOL2_o = PAGBCOL2_o;
		}
	}
	/**
	 * Turns each result row into a Field. initApplicationAttributes wraps a new instance in the
	 * DbQuery for this application. Being an inner class, it reaches mntutil without
	 * qualification.
	 */
	class Mapper extends ResultMapper{
		
		
		@Override
		public Object mapRow(ResultSet resultSet, int index) throws SQLException {
			// A new Field per call means no state leaks from one row into the next.
			Field field = new Field();

			// Column 1 is read with getBigDecimal because THEMEID_o is numeric; columns 2 to 113
			// are read with getString. Each value passes through mntutil.checkNull before it is
			// stored.
			field.setTHEMEID_o(mntutil.checkNull(resultSet.getBigDecimal(1)));
			// JDBC positions are 1-based and follow Page.appFields: the nth entry of its styles
			// array is column n+1. For example, ACOLOR, the 54th entry, is read from column 55.
			field.setBCOLOR1_o(mntutil.checkNull(resultSet.getString(2)));
			field.setBCOLOR2_o(mntutil.checkNull(resultSet.getString(3)));
			field.setBFONTSTYL_o(mntutil.checkNull(resultSet.getString(4)));
			field.setBFONTCOL_o(mntutil.checkNull(resultSet.getString(5)));
			field.setBFONT_o(mntutil.checkNull(resultSet.getString(6)));
			field.setBFONTSZ_o(mntutil.checkNull(resultSet.getString(7)));
			field.setBALIGN_o(mntutil.checkNull(resultSet.getString(8)));
			field.setTBCOLOR_o(mntutil.checkNull(resultSet.getString(9)));
			field.setTPADDING_o(mntutil.checkNull(resultSet.getString(10)));
			field.setTFONT_o(mntutil.checkNull(resultSet.getString(11)));
			field.setTFONTSTYL_o(mntutil.checkNull(resultSet.getString(12)));
			field.setTFONTCOL_o(mntutil.checkNull(resultSet.getString(13)));
			field.setTALIGNMNT_o(mntutil.checkNull(resultSet.getString(14)));
			field.setTFONTSZ_o(mntutil.checkNull(resultSet.getString(15)));
			field.setHBCOLOR1_o(mntutil.checkNull(resultSet.getString(16)));
			field.setHBCOLOR2_o(mntutil.checkNull(resultSet.getString(17)));
			field.setHFONT_o(mntutil.checkNull(resultSet.getString(18)));
			field.setHFONTSTYL_o(mntutil.checkNull(resultSet.getString(19)));
			field.setHFONTCOLOR_o(mntutil.checkNull(resultSet.getString(20)));
			field.setHBORDERC_o(mntutil.checkNull(resultSet.getString(21)));
			field.setHBORDTH_o(mntutil.checkNull(resultSet.getString(22)));
			field.setHFONTSZ_o(mntutil.checkNull(resultSet.getString(23)));
			field.setONEBCOLOR_o(mntutil.checkNull(resultSet.getString(24)));
			field.setONEBORDC_o(mntutil.checkNull(resultSet.getString(25)));
			field.setONEBORDTH_o(mntutil.checkNull(resultSet.getString(26)));
			field.setDATAFONT_o(mntutil.checkNull(resultSet.getString(27)));
			field.setDATAFNTSZ_o(mntutil.checkNull(resultSet.getString(28)));
			field.setDATAFNTSTY_o(mntutil.checkNull(resultSet.getString(29)));
			field.setDATAPAD_o(mntutil.checkNull(resultSet.getString(30)));
			field.setTWOBCOLOR_o(mntutil.checkNull(resultSet.getString(31)));
			field.setTWOBORDC_o(mntutil.checkNull(resultSet.getString(32)));
			field.setTWOBORDTH_o(mntutil.checkNull(resultSet.getString(33)));
			field.setTENBCOLOR_o(mntutil.checkNull(resultSet.getString(34)));
			field.setTENBORDC_o(mntutil.checkNull(resultSet.getString(35)));
			field.setTENBORDTH_o(mntutil.checkNull(resultSet.getString(36)));
			// Columns 37 to 48 alternate S-n FONTC and S-n BCOLOR for n from 1 to 6.
			field.setS1FONTC_o(mntutil.checkNull(resultSet.getString(37)));
			field.setS1BCOLOR_o(mntutil.checkNull(resultSet.getString(38)));
			field.setS2FONTC_o(mntutil.checkNull(resultSet.getString(39)));
			field.setS2BCOLOR_o(mntutil.checkNull(resultSet.getString(40)));
			field.setS3FONTC_o(mntutil.checkNull(resultSet.getString(41)));
			field.setS3BCOLOR_o(mntutil.checkNull(resultSet.getString(42)));
			field.setS4FONTC_o(mntutil.checkNull(resultSet.getString(43)));
			field.setS4BCOLOR_o(mntutil.checkNull(resultSet.getString(44)));
			field.setS5FONTC_o(mntutil.checkNull(resultSet.getString(45)));
			field.setS5BCOLOR_o(mntutil.checkNull(resultSet.getString(46)));
			field.setS6FONTC_o(mntutil.checkNull(resultSet.getString(47)));
			field.setS6BCOLOR_o(mntutil.checkNull(resultSet.getString(48)));
			field.setHVBCOLOR_o(mntutil.checkNull(resultSet.getString(49)));
			field.setHVFONT_o(mntutil.checkNull(resultSet.getString(50)));
			field.setHVFONTCOL_o(mntutil.checkNull(resultSet.getString(51)));
			field.setHVFONTSTYL_o(mntutil.checkNull(resultSet.getString(52)));
			field.setHVBORDSZ_o(mntutil.checkNull(resultSet.getString(53)));
			field.setHVBORDC_o(mntutil.checkNull(resultSet.getString(54)));
			// ACOLOR at 55 matches its place in the styles array, entry 54 plus the key.
			field.setACOLOR_o(mntutil.checkNull(resultSet.getString(55)));
			field.setAHCOLOR_o(mntutil.checkNull(resultSet.getString(56)));
			field.setAVCOLOR_o(mntutil.checkNull(resultSet.getString(57)));
			field.setAACTCOLOR_o(mntutil.checkNull(resultSet.getString(58)));
			field.setSHADOWC_o(mntutil.checkNull(resultSet.getString(59)));
			field.setSHADOW1_o(mntutil.checkNull(resultSet.getString(60)));
			field.setSHADOW2_o(mntutil.checkNull(resultSet.getString(61)));
			field.setSHADOW3_o(mntutil.checkNull(resultSet.getString(62)));
			field.setTFOOTDISP_o(mntutil.checkNull(resultSet.getString(63)));
			field.setHEADC1_o(mntutil.checkNull(resultSet.getString(64)));
			field.setHEADC2_o(mntutil.checkNull(resultSet.getString(65)));
			field.setERRCOLOR_o(mntutil.checkNull(resultSet.getString(66)));
			field.setERRFONTSZ_o(mntutil.checkNull(resultSet.getString(67)));
			// OTHER1 to OTHER4 are read from 68 to 71 as plain strings, whatever their width.
			field.setOTHER1_o(mntutil.checkNull(resultSet.getString(68)));
			field.setOTHER2_o(mntutil.checkNull(resultSet.getString(69)));
			field.setOTHER3_o(mntutil.checkNull(resultSet.getString(70)));
			field.setOTHER4_o(mntutil.checkNull(resultSet.getString(71)));
			field.setCSSNAME_o(mntutil.checkNull(resultSet.getString(72)));
			field.setFORMONEC_o(mntutil.checkNull(resultSet.getString(73)));
			field.setFORMONEFS_o(mntutil.checkNull(resultSet.getString(74)));
			field.setFORMONEPAD_o(mntutil.checkNull(resultSet.getString(75)));
			field.setFORMTWOC_o(mntutil.checkNull(resultSet.getString(76)));
			field.setFORMTWOFS_o(mntutil.checkNull(resultSet.getString(77)));
			field.setFORMTWOPAD_o(mntutil.checkNull(resultSet.getString(78)));
			field.setONEFONTC_o(mntutil.checkNull(resultSet.getString(79)));
			field.setTWOFONTC_o(mntutil.checkNull(resultSet.getString(80)));
			field.setGRBCOLOR_o(mntutil.checkNull(resultSet.getString(81)));
			field.setTPADV_o(mntutil.checkNull(resultSet.getString(82)));
			field.setTPADH_o(mntutil.checkNull(resultSet.getString(83)));
			field.setTMARGV_o(mntutil.checkNull(resultSet.getString(84)));
			field.setTMARGH_o(mntutil.checkNull(resultSet.getString(85)));
			field.setPAGPADV_o(mntutil.checkNull(resultSet.getString(86)));
			field.setPAGPADH_o(mntutil.checkNull(resultSet.getString(87)));
			// HFONTC is read from 88, far from HFONTCOLOR at 20. Swapping the two indexes would
			// silently exchange their values, since both are strings.
			field.setHFONTC_o(mntutil.checkNull(resultSet.getString(88)));
			field.setREPFONTC_o(mntutil.checkNull(resultSet.getString(89)));
			field.setINPBORDTH_o(mntutil.checkNull(resultSet.getString(90)));
			field.setINPBORDC_o(mntutil.checkNull(resultSet.getString(91)));
			field.setINPPAD_o(mntutil.checkNull(resultSet.getString(92)));
			field.setINPFONTSZ_o(mntutil.checkNull(resultSet.getString(93)));
			field.setINPBCOL_o(mntutil.checkNull(resultSet.getString(94)));
			field.setPAGBCOL1_o(mntutil.checkNull(resultSet.getString(95)));
			field.setPAGBCOL2_o(mntutil.checkNull(resultSet.getString(96)));
			field.setMACOLSTR_o(mntutil.checkNull(resultSet.getString(97)));
			field.setMACOLEND_o(mntutil.checkNull(resultSet.getString(98)));
			field.setMAFONTCOL_o(mntutil.checkNull(resultSet.getString(99)));
			field.setMAFONTSZ_o(mntutil.checkNull(resultSet.getString(100)));
			field.setMARADIUS_o(mntutil.checkNull(resultSet.getString(101)));
			field.setMABORDCOL_o(mntutil.checkNull(resultSet.getString(102)));
			field.setMABORDTH_o(mntutil.checkNull(resultSet.getString(103)));
			field.setMONEBGC1_o(mntutil.checkNull(resultSet.getString(104)));
			field.setMONEBGC2_o(mntutil.checkNull(resultSet.getString(105)));
			field.setMHEADCOL1_o(mntutil.checkNull(resultSet.getString(106)));
			field.setMHEADCOL2_o(mntutil.checkNull(resultSet.getString(107)));
			field.setMBCOL1_o(mntutil.checkNull(resultSet.getString(108)));
			field.setMBCOL2_o(mntutil.checkNull(resultSet.getString(109)));
			field.setMBRADIUS_o(mntutil.checkNull(resultSet.getString(110)));
			field.setMBPAD_o(mntutil.checkNull(resultSet.getString(111)));
			field.setMBFONTSZ_o(mntutil.checkNull(resultSet.getString(112)));
			// Last position read. The ResultSet must have at least 113 columns, or getString(113)
			// throws SQLException and the row is not built.
			field.setSTYLETYPE_o(mntutil.checkNull(resultSet.getString(113)));

			// The Field goes back to the framework as Object, with only its _o copies set.
			return field;
		}
		
	}

	/**
	 * Describes the table to the framework for one request: the SQL file, the AppField list and
	 * the search text taken from the request. Because it is an inner class, constructing it runs
	 * setFiles, which reads the servlet's _appConfigGrid.
	 */
	public class Page extends PageAttr {

		/**
		 * Each column has an rls_ and a val_ String. applyRequestsToAppfields fills them from the
		 * request parameters of the same names, with the empty string as default.
		 * setAdvSearchValues passes each pair on together.
		 */
		private String rls_THEMEID = "";
		private String val_THEMEID = "";
		private String rls_BCOLOR1 = "";
		private String val_BCOLOR1 = "";
		private String rls_BCOLOR2 = "";
		private String val_BCOLOR2 = "";
		private String rls_BFONTSTYL = "";
		private String val_BFONTSTYL = "";
		private String rls_BFONTCOL = "";
		private String val_BFONTCOL = "";
		private String rls_BFONT = "";
		private String val_BFONT = "";
		private String rls_BFONTSZ = "";
		private String val_BFONTSZ = "";
		private String rls_BALIGN = "";
		private String val_BALIGN = "";
		private String rls_TBCOLOR = "";
		private String val_TBCOLOR = "";
		private String rls_TPADDING = "";
		private String val_TPADDING = "";
		private String rls_TFONT = "";
		private String val_TFONT = "";
		private String rls_TFONTSTYL = "";
		private String val_TFONTSTYL = "";
		private String rls_TFONTCOL = "";
		private String val_TFONTCOL = "";
		private String rls_TALIGNMNT = "";
		private String val_TALIGNMNT = "";
		private String rls_TFONTSZ = "";
		private String val_TFONTSZ = "";
		private String rls_HBCOLOR1 = "";
		private String val_HBCOLOR1 = "";
		private String rls_HBCOLOR2 = "";
		private String val_HBCOLOR2 = "";
		private String rls_HFONT = "";
		private String val_HFONT = "";
		private String rls_HFONTSTYL = "";
		private String val_HFONTSTYL = "";
		private String rls_HFONTCOLOR = "";
		private String val_HFONTCOLOR = "";
		private String rls_HBORDERC = "";
		private String val_HBORDERC = "";
		private String rls_HBORDTH = "";
		private String val_HBORDTH = "";
		private String rls_HFONTSZ = "";
		private String val_HFONTSZ = "";
		private String rls_ONEBCOLOR = "";
		private String val_ONEBCOLOR = "";
		private String rls_ONEBORDC = "";
		private String val_ONEBORDC = "";
		private String rls_ONEBORDTH = "";
		private String val_ONEBORDTH = "";
		private String rls_DATAFONT = "";
		private String val_DATAFONT = "";
		private String rls_DATAFNTSZ = "";
		private String val_DATAFNTSZ = "";
		private String rls_DATAFNTSTY = "";
		private String val_DATAFNTSTY = "";
		private String rls_DATAPAD = "";
		private String val_DATAPAD = "";
		private String rls_TWOBCOLOR = "";
		private String val_TWOBCOLOR = "";
		private String rls_TWOBORDC = "";
		private String val_TWOBORDC = "";
		private String rls_TWOBORDTH = "";
		private String val_TWOBORDTH = "";
		private String rls_TENBCOLOR = "";
		private String val_TENBCOLOR = "";
		private String rls_TENBORDC = "";
		private String val_TENBORDC = "";
		private String rls_TENBORDTH = "";
		private String val_TENBORDTH = "";
		private String rls_S1FONTC = "";
		private String val_S1FONTC = "";
		private String rls_S1BCOLOR = "";
		private String val_S1BCOLOR = "";
		private String rls_S2FONTC = "";
		private String val_S2FONTC = "";
		private String rls_S2BCOLOR = "";
		private String val_S2BCOLOR = "";
		private String rls_S3FONTC = "";
		private String val_S3FONTC = "";
		private String rls_S3BCOLOR = "";
		private String val_S3BCOLOR = "";
		private String rls_S4FONTC = "";
		private String val_S4FONTC = "";
		private String rls_S4BCOLOR = "";
		private String val_S4BCOLOR = "";
		private String rls_S5FONTC = "";
		private String val_S5FONTC = "";
		private String rls_S5BCOLOR = "";
		private String val_S5BCOLOR = "";
		private String rls_S6FONTC = "";
		private String val_S6FONTC = "";
		private String rls_S6BCOLOR = "";
		private String val_S6BCOLOR = "";
		private String rls_HVBCOLOR = "";
		private String val_HVBCOLOR = "";
		private String rls_HVFONT = "";
		private String val_HVFONT = "";
		private String rls_HVFONTCOL = "";
		private String val_HVFONTCOL = "";
		private String rls_HVFONTSTYL = "";
		private String val_HVFONTSTYL = "";
		private String rls_HVBORDSZ = "";
		private String val_HVBORDSZ = "";
		private String rls_HVBORDC = "";
		private String val_HVBORDC = "";
		private String rls_ACOLOR = "";
		private String val_ACOLOR = "";
		private String rls_AHCOLOR = "";
		private String val_AHCOLOR = "";
		private String rls_AVCOLOR = "";
		private String val_AVCOLOR = "";
		private String rls_AACTCOLOR = "";
		private String val_AACTCOLOR = "";
		private String rls_SHADOWC = "";
		private String val_SHADOWC = "";
		private String rls_SHADOW1 = "";
		private String val_SHADOW1 = "";
		private String rls_SHADOW2 = "";
		private String val_SHADOW2 = "";
		private String rls_SHADOW3 = "";
		private String val_SHADOW3 = "";
		private String rls_TFOOTDISP = "";
		private String val_TFOOTDISP = "";
		private String rls_HEADC1 = "";
		private String val_HEADC1 = "";
		private String rls_HEADC2 = "";
		private String val_HEADC2 = "";
		private String rls_ERRCOLOR = "";
		private String val_ERRCOLOR = "";
		private String rls_ERRFONTSZ = "";
		private String val_ERRFONTSZ = "";
		private String rls_OTHER1 = "";
		private String val_OTHER1 = "";
		private String rls_OTHER2 = "";
		private String val_OTHER2 = "";
		private String rls_OTHER3 = "";
		private String val_OTHER3 = "";
		private String rls_OTHER4 = "";
		private String val_OTHER4 = "";
		private String rls_CSSNAME = "";
		private String val_CSSNAME = "";
		private String rls_FORMONEC = "";
		private String val_FORMONEC = "";
		private String rls_FORMONEFS = "";
		private String val_FORMONEFS = "";
		private String rls_FORMONEPAD = "";
		private String val_FORMONEPAD = "";
		private String rls_FORMTWOC = "";
		private String val_FORMTWOC = "";
		private String rls_FORMTWOFS = "";
		private String val_FORMTWOFS = "";
		private String rls_FORMTWOPAD = "";
		private String val_FORMTWOPAD = "";
		private String rls_ONEFONTC = "";
		private String val_ONEFONTC = "";
		private String rls_TWOFONTC = "";
		private String val_TWOFONTC = "";
		private String rls_GRBCOLOR = "";
		private String val_GRBCOLOR = "";
		private String rls_TPADV = "";
		private String val_TPADV = "";
		private String rls_TPADH = "";
		private String val_TPADH = "";
		private String rls_TMARGV = "";
		private String val_TMARGV = "";
		private String rls_TMARGH = "";
		private String val_TMARGH = "";
		private String rls_PAGPADV = "";
		private String val_PAGPADV = "";
		private String rls_PAGPADH = "";
		private String val_PAGPADH = "";
		private String rls_HFONTC = "";
		private String val_HFONTC = "";
		private String rls_REPFONTC = "";
		private String val_REPFONTC = "";
		private String rls_INPBORDTH = "";
		private String val_INPBORDTH = "";
		private String rls_INPBORDC = "";
		private String val_INPBORDC = "";
		private String rls_INPPAD = "";
		private String val_INPPAD = "";
		private String rls_INPFONTSZ = "";
		private String val_INPFONTSZ = "";
		private String rls_INPBCOL = "";
		private String val_INPBCOL = "";
		private String rls_PAGBCOL1 = "";
		private String val_PAGBCOL1 = "";
		private String rls_PAGBCOL2 = "";
		private String val_PAGBCOL2 = "";
		private String rls_MACOLSTR = "";
		private String val_MACOLSTR = "";
		private String rls_MACOLEND = "";
		private String val_MACOLEND = "";
		private String rls_MAFONTCOL = "";
		private String val_MAFONTCOL = "";
		private String rls_MAFONTSZ = "";
		private String val_MAFONTSZ = "";
		private String rls_MARADIUS = "";
		private String val_MARADIUS = "";
		private String rls_MABORDCOL = "";
		private String val_MABORDCOL = "";
		private String rls_MABORDTH = "";
		private String val_MABORDTH = "";
		private String rls_MONEBGC1 = "";
		private String val_MONEBGC1 = "";
		private String rls_MONEBGC2 = "";
		private String val_MONEBGC2 = "";
		private String rls_MHEADCOL1 = "";
		private String val_MHEADCOL1 = "";
		private String rls_MHEADCOL2 = "";
		private String val_MHEADCOL2 = "";
		private String rls_MBCOL1 = "";
		private String val_MBCOL1 = "";
		private String rls_MBCOL2 = "";
		private String val_MBCOL2 = "";
		private String rls_MBRADIUS = "";
		private String val_MBRADIUS = "";
		private String rls_MBPAD = "";
		private String val_MBPAD = "";
		private String rls_MBFONTSZ = "";
		private String val_MBFONTSZ = "";
		/**
		 * The last pair; like all the others it starts empty and is written only through its
		 * setter.
		 */
		private String rls_STYLETYPE = "";
		private String val_STYLETYPE = "";

		/**
		 * Rebuilt by appFields, with one AppFieldMnt per table column in the same order as the
		 * AppField list. It is null until appFields runs. doGet hands it to the PageAttrGrid only
		 * after applyRequestsToAppfields has called appFields.
		 */
		private List<AppFieldMnt> fieldsMnt;

		/**
		 * setFiles runs here, so the SQL settings are in place before the Page is used. The outer
		 * _appConfigGrid must already be set when a Page is made.
		 */
		public Page() {
			setFiles();

		}

		/**
		 * The columns of THEMEROLL in the order the Mapper reads them, key first, and in step with
		 * them fieldsMnt, one AppFieldMnt per AppField (as M00020s, the other maintainer of the
		 * table, builds them). Style settings hold 30 characters, ACOLOR 20 and OTHER1-4 100, as in
		 * I00040s.
		 */
		public List<AppField> appFields() {
			// fld and fldMnt are reused for each column; each pass stores new objects in both
			// lists before the variables move on.
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			// A new list is built on every call, and fieldsMnt is replaced as well. After two
			// calls, fieldsMnt matches only the list from the second call.
			List<AppField> fields = new ArrayList<>();
			fieldsMnt = new ArrayList<>();
			// KEY must be at first
			fld = new AppField("THEMEID",6,"00","B"," "," ",1,"","THEMEID *AUTOSEQ","####");
			// The key's AppFieldMnt is created right after its AppField, so both lists start with
			// THEMEID at index 0.
			fldMnt = new AppFieldMnt(fld);
			// setKey is applied to THEMEID alone; no style column gets a key setting.
			fld.setKey(1, "ASC", null, null);
			// The second flag is true only for the key. Every style field below gets false, with
			// the other arguments the same.
			fldMnt.setMntAttr("",true,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			// 112 names in table order. With THEMEID first, this gives the 113 columns the Mapper
			// reads, so this order and the Mapper indexes must change together.
			String[] styles = {
				"BCOLOR1", "BCOLOR2", "BFONTSTYL", "BFONTCOL", "BFONT", "BFONTSZ", "BALIGN", "TBCOLOR",
				"TPADDING", "TFONT", "TFONTSTYL", "TFONTCOL", "TALIGNMNT", "TFONTSZ", "HBCOLOR1", "HBCOLOR2",
				"HFONT", "HFONTSTYL", "HFONTCOLOR", "HBORDERC", "HBORDTH", "HFONTSZ", "ONEBCOLOR", "ONEBORDC",
				"ONEBORDTH", "DATAFONT", "DATAFNTSZ", "DATAFNTSTY", "DATAPAD", "TWOBCOLOR", "TWOBORDC", "TWOBORDTH",
				"TENBCOLOR", "TENBORDC", "TENBORDTH", "S1FONTC", "S1BCOLOR", "S2FONTC", "S2BCOLOR", "S3FONTC",
				"S3BCOLOR", "S4FONTC", "S4BCOLOR", "S5FONTC", "S5BCOLOR", "S6FONTC", "S6BCOLOR", "HVBCOLOR",
				"HVFONT", "HVFONTCOL", "HVFONTSTYL", "HVBORDSZ", "HVBORDC", "ACOLOR", "AHCOLOR", "AVCOLOR",
				"AACTCOLOR", "SHADOWC", "SHADOW1", "SHADOW2", "SHADOW3", "TFOOTDISP", "HEADC1", "HEADC2",
				"ERRCOLOR", "ERRFONTSZ", "OTHER1", "OTHER2", "OTHER3", "OTHER4", "CSSNAME", "FORMONEC",
				"FORMONEFS", "FORMONEPAD", "FORMTWOC", "FORMTWOFS", "FORMTWOPAD", "ONEFONTC", "TWOFONTC", "GRBCOLOR",
				"TPADV", "TPADH", "TMARGV", "TMARGH", "PAGPADV", "PAGPADH", "HFONTC", "REPFONTC",
				"INPBORDTH", "INPBORDC", "INPPAD", "INPFONTSZ", "INPBCOL", "PAGBCOL1", "PAGBCOL2", "MACOLSTR",
				"MACOLEND", "MAFONTCOL", "MAFONTSZ", "MARADIUS", "MABORDCOL", "MABORDTH", "MONEBGC1", "MONEBGC2",
				"MHEADCOL1", "MHEADCOL2", "MBCOL1", "MBCOL2", "MBRADIUS", "MBPAD", "MBFONTSZ", "STYLETYPE" };
			// Each pass adds one AppField and one AppFieldMnt, keeping both lists the same length:
			// 113 after the loop.
			for (String name : styles) {
				// Width rule, worked through: "ACOLOR" gives 20; "OTHER2" starts with OTHER and
				// gives 100; any other name, such as "TFONT" or "AACTCOLOR", gives 30. The ACOLOR
				// test comes first, and equals does not match the longer names that contain it.
				int length = name.equals("ACOLOR") ? 20 : name.startsWith("OTHER") ? 100 : 30;
				// Every style field gets the same fixed arguments apart from its name and width.
				// The name is used both as field name and as the ninth argument.
				fld = new AppField(name,length,"  ","B"," "," ",1,"",name,"");
				fldMnt = new AppFieldMnt(fld);
				// The second flag is false, as noted at the key, which sets the style fields apart
				// from THEMEID.
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
			}
			// addLogicals runs only after all 113 table fields are in the list, so entries 0 to
			// 112 still line up with Mapper columns 1 to 113. fieldsMnt is not passed to it.
			addLogicals(fields);
			return fields;
		}
		/**
		 * Read access exists for THEMEID and a few T and TWO val_ fields. The rest are written by
		 * applyRequestsToAppfields and read here only by setAdvSearchValues.
		 */
		public String getVal_THEMEID(){
			return val_THEMEID;
		}

		public String getVal_TMARGH(){
			return val_TMARGH;
		}

		public String getVal_TMARGV(){
			return val_TMARGV;
		}

		public String getVal_TPADDING(){
			return val_TPADDING;
		}

		public String getVal_TPADH(){
			return val_TPADH;
		}

		public String getVal_TPADV(){
			return val_TPADV;
		}

		public String getVal_TWOBCOLOR(){
			return val_TWOBCOLOR;
		}

		public String getVal_TWOBORDC(){
			return val_TWOBORDC;
		}

		public String getVal_TWOBORDTH(){
			return val_TWOBORDTH;
		}

		public String getVal_TWOFONTC(){
			return val_TWOFONTC;
		}

		/**
		 * Sends every column's rls_ and val_ text to the inherited setSearchValue along with the
		 * list AF, 113 calls in all. It reads the fields at call time, so it must run after the
		 * setRls_ and setVal_ calls; run earlier, it would send only empty strings.
		 */
		public void setAdvSearchValues(List<AppField> AF){
			// The key goes through as text like every other column; no numeric conversion happens
			// here.
			setSearchValue(AF, "THEMEID", rls_THEMEID, val_THEMEID);
			setSearchValue(AF, "BCOLOR1", rls_BCOLOR1, val_BCOLOR1);
			setSearchValue(AF, "BCOLOR2", rls_BCOLOR2, val_BCOLOR2);
			setSearchValue(AF, "BFONTSTYL", rls_BFONTSTYL, val_BFONTSTYL);
			setSearchValue(AF, "BFONTCOL", rls_BFONTCOL, val_BFONTCOL);
			setSearchValue(AF, "BFONT", rls_BFONT, val_BFONT);
			setSearchValue(AF, "BFONTSZ", rls_BFONTSZ, val_BFONTSZ);
			setSearchValue(AF, "BALIGN", rls_BALIGN, val_BALIGN);
			setSearchValue(AF, "TBCOLOR", rls_TBCOLOR, val_TBCOLOR);
			setSearchValue(AF, "TPADDING", rls_TPADDING, val_TPADDING);
			setSearchValue(AF, "TFONT", rls_TFONT, val_TFONT);
			setSearchValue(AF, "TFONTSTYL", rls_TFONTSTYL, val_TFONTSTYL);
			setSearchValue(AF, "TFONTCOL", rls_TFONTCOL, val_TFONTCOL);
			setSearchValue(AF, "TALIGNMNT", rls_TALIGNMNT, val_TALIGNMNT);
			setSearchValue(AF, "TFONTSZ", rls_TFONTSZ, val_TFONTSZ);
			setSearchValue(AF, "HBCOLOR1", rls_HBCOLOR1, val_HBCOLOR1);
			setSearchValue(AF, "HBCOLOR2", rls_HBCOLOR2, val_HBCOLOR2);
			setSearchValue(AF, "HFONT", rls_HFONT, val_HFONT);
			setSearchValue(AF, "HFONTSTYL", rls_HFONTSTYL, val_HFONTSTYL);
			setSearchValue(AF, "HFONTCOLOR", rls_HFONTCOLOR, val_HFONTCOLOR);
			setSearchValue(AF, "HBORDERC", rls_HBORDERC, val_HBORDERC);
			setSearchValue(AF, "HBORDTH", rls_HBORDTH, val_HBORDTH);
			setSearchValue(AF, "HFONTSZ", rls_HFONTSZ, val_HFONTSZ);
			setSearchValue(AF, "ONEBCOLOR", rls_ONEBCOLOR, val_ONEBCOLOR);
			setSearchValue(AF, "ONEBORDC", rls_ONEBORDC, val_ONEBORDC);
			setSearchValue(AF, "ONEBORDTH", rls_ONEBORDTH, val_ONEBORDTH);
			setSearchValue(AF, "DATAFONT", rls_DATAFONT, val_DATAFONT);
			setSearchValue(AF, "DATAFNTSZ", rls_DATAFNTSZ, val_DATAFNTSZ);
			setSearchValue(AF, "DATAFNTSTY", rls_DATAFNTSTY, val_DATAFNTSTY);
			setSearchValue(AF, "DATAPAD", rls_DATAPAD, val_DATAPAD);
			setSearchValue(AF, "TWOBCOLOR", rls_TWOBCOLOR, val_TWOBCOLOR);
			setSearchValue(AF, "TWOBORDC", rls_TWOBORDC, val_TWOBORDC);
			setSearchValue(AF, "TWOBORDTH", rls_TWOBORDTH, val_TWOBORDTH);
			setSearchValue(AF, "TENBCOLOR", rls_TENBCOLOR, val_TENBCOLOR);
			setSearchValue(AF, "TENBORDC", rls_TENBORDC, val_TENBORDC);
			setSearchValue(AF, "TENBORDTH", rls_TENBORDTH, val_TENBORDTH);
			setSearchValue(AF, "S1FONTC", rls_S1FONTC, val_S1FONTC);
			setSearchValue(AF, "S1BCOLOR", rls_S1BCOLOR, val_S1BCOLOR);
			setSearchValue(AF, "S2FONTC", rls_S2FONTC, val_S2FONTC);
			setSearchValue(AF, "S2BCOLOR", rls_S2BCOLOR, val_S2BCOLOR);
			setSearchValue(AF, "S3FONTC", rls_S3FONTC, val_S3FONTC);
			setSearchValue(AF, "S3BCOLOR", rls_S3BCOLOR, val_S3BCOLOR);
			setSearchValue(AF, "S4FONTC", rls_S4FONTC, val_S4FONTC);
			setSearchValue(AF, "S4BCOLOR", rls_S4BCOLOR, val_S4BCOLOR);
			setSearchValue(AF, "S5FONTC", rls_S5FONTC, val_S5FONTC);
			setSearchValue(AF, "S5BCOLOR", rls_S5BCOLOR, val_S5BCOLOR);
			setSearchValue(AF, "S6FONTC", rls_S6FONTC, val_S6FONTC);
			setSearchValue(AF, "S6BCOLOR", rls_S6BCOLOR, val_S6BCOLOR);
			setSearchValue(AF, "HVBCOLOR", rls_HVBCOLOR, val_HVBCOLOR);
			setSearchValue(AF, "HVFONT", rls_HVFONT, val_HVFONT);
			setSearchValue(AF, "HVFONTCOL", rls_HVFONTCOL, val_HVFONTCOL);
			setSearchValue(AF, "HVFONTSTYL", rls_HVFONTSTYL, val_HVFONTSTYL);
			setSearchValue(AF, "HVBORDSZ", rls_HVBORDSZ, val_HVBORDSZ);
			setSearchValue(AF, "HVBORDC", rls_HVBORDC, val_HVBORDC);
			// ACOLOR is searched with its own pair just like the 30-character columns; its width
			// plays no part here.
			setSearchValue(AF, "ACOLOR", rls_ACOLOR, val_ACOLOR);
			setSearchValue(AF, "AHCOLOR", rls_AHCOLOR, val_AHCOLOR);
			setSearchValue(AF, "AVCOLOR", rls_AVCOLOR, val_AVCOLOR);
			setSearchValue(AF, "AACTCOLOR", rls_AACTCOLOR, val_AACTCOLOR);
			setSearchValue(AF, "SHADOWC", rls_SHADOWC, val_SHADOWC);
			setSearchValue(AF, "SHADOW1", rls_SHADOW1, val_SHADOW1);
			setSearchValue(AF, "SHADOW2", rls_SHADOW2, val_SHADOW2);
			setSearchValue(AF, "SHADOW3", rls_SHADOW3, val_SHADOW3);
			setSearchValue(AF, "TFOOTDISP", rls_TFOOTDISP, val_TFOOTDISP);
			setSearchValue(AF, "HEADC1", rls_HEADC1, val_HEADC1);
			setSearchValue(AF, "HEADC2", rls_HEADC2, val_HEADC2);
			setSearchValue(AF, "ERRCOLOR", rls_ERRCOLOR, val_ERRCOLOR);
			setSearchValue(AF, "ERRFONTSZ", rls_ERRFONTSZ, val_ERRFONTSZ);
			setSearchValue(AF, "OTHER1", rls_OTHER1, val_OTHER1);
			setSearchValue(AF, "OTHER2", rls_OTHER2, val_OTHER2);
			setSearchValue(AF, "OTHER3", rls_OTHER3, val_OTHER3);
			setSearchValue(AF, "OTHER4", rls_OTHER4, val_OTHER4);
			setSearchValue(AF, "CSSNAME", rls_CSSNAME, val_CSSNAME);
			setSearchValue(AF, "FORMONEC", rls_FORMONEC, val_FORMONEC);
			setSearchValue(AF, "FORMONEFS", rls_FORMONEFS, val_FORMONEFS);
			setSearchValue(AF, "FORMONEPAD", rls_FORMONEPAD, val_FORMONEPAD);
			setSearchValue(AF, "FORMTWOC", rls_FORMTWOC, val_FORMTWOC);
			setSearchValue(AF, "FORMTWOFS", rls_FORMTWOFS, val_FORMTWOFS);
			setSearchValue(AF, "FORMTWOPAD", rls_FORMTWOPAD, val_FORMTWOPAD);
			setSearchValue(AF, "ONEFONTC", rls_ONEFONTC, val_ONEFONTC);
			setSearchValue(AF, "TWOFONTC", rls_TWOFONTC, val_TWOFONTC);
			setSearchValue(AF, "GRBCOLOR", rls_GRBCOLOR, val_GRBCOLOR);
			setSearchValue(AF, "TPADV", rls_TPADV, val_TPADV);
			setSearchValue(AF, "TPADH", rls_TPADH, val_TPADH);
			setSearchValue(AF, "TMARGV", rls_TMARGV, val_TMARGV);
			setSearchValue(AF, "TMARGH", rls_TMARGH, val_TMARGH);
			setSearchValue(AF, "PAGPADV", rls_PAGPADV, val_PAGPADV);
			setSearchValue(AF, "PAGPADH", rls_PAGPADH, val_PAGPADH);
			setSearchValue(AF, "HFONTC", rls_HFONTC, val_HFONTC);
			setSearchValue(AF, "REPFONTC", rls_REPFONTC, val_REPFONTC);
			setSearchValue(AF, "INPBORDTH", rls_INPBORDTH, val_INPBORDTH);
			setSearchValue(AF, "INPBORDC", rls_INPBORDC, val_INPBORDC);
			setSearchValue(AF, "INPPAD", rls_INPPAD, val_INPPAD);
			setSearchValue(AF, "INPFONTSZ", rls_INPFONTSZ, val_INPFONTSZ);
			setSearchValue(AF, "INPBCOL", rls_INPBCOL, val_INPBCOL);
			setSearchValue(AF, "PAGBCOL1", rls_PAGBCOL1, val_PAGBCOL1);
			setSearchValue(AF, "PAGBCOL2", rls_PAGBCOL2, val_PAGBCOL2);
			setSearchValue(AF, "MACOLSTR", rls_MACOLSTR, val_MACOLSTR);
			setSearchValue(AF, "MACOLEND", rls_MACOLEND, val_MACOLEND);
			setSearchValue(AF, "MAFONTCOL", rls_MAFONTCOL, val_MAFONTCOL);
			setSearchValue(AF, "MAFONTSZ", rls_MAFONTSZ, val_MAFONTSZ);
			setSearchValue(AF, "MARADIUS", rls_MARADIUS, val_MARADIUS);
			setSearchValue(AF, "MABORDCOL", rls_MABORDCOL, val_MABORDCOL); 
			setSearchValue(AF, "MABORDTH", rls_MABORDTH, val_MABORDTH); 
			setSearchValue(AF, "MONEBGC1", rls_MONEBGC1, val_MONEBGC1);
			setSearchValue(AF, "MONEBGC2", rls_MONEBGC2, val_MONEBGC2);
			setSearchValue(AF, "MHEADCOL1", rls_MHEADCOL1, val_MHEADCOL1);
			setSearchValue(AF, "MHEADCOL2", rls_MHEADCOL2, val_MHEADCOL2);
			setSearchValue(AF, "MBCOL1", rls_MBCOL1, val_MBCOL1);
			setSearchValue(AF, "MBCOL2", rls_MBCOL2, val_MBCOL2);
			setSearchValue(AF, "MBRADIUS", rls_MBRADIUS, val_MBRADIUS);
			setSearchValue(AF, "MBPAD", rls_MBPAD, val_MBPAD);
			setSearchValue(AF, "MBFONTSZ", rls_MBFONTSZ, val_MBFONTSZ);
			// Last call. Adding a column means adding a call here as well as a pair of fields, or
			// its search text is never passed on.
			setSearchValue(AF, "STYLETYPE", rls_STYLETYPE, val_STYLETYPE); 
		}

		/**
		 * Sets the inherited SQL settings: one file, no join files, no join clauses, no where
		 * pairs and no logicals.
		 */
		void setFiles(){
			// The table name carries the alias T01 and becomes entry 0 of sqlFiles.
			String SqlFile = "LORBEVAN.THEMEROLL T01";
			boolean hasJoinFile = false;
			String[] SqlJoinFile = null;
			String[] SqlJoins = null;
			String SqlJoinType = null;
			String[] Logicals = {}; // no Logicals for this
			String[] LogicalFields = {}; // no LogicalFields for this
			String[][] SqlWhere = null; // {{"fn##", "v"},...}

			// sqlFiles is replaced rather than appended to, so calling setFiles again still leaves
			// exactly one entry.
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, SqlFile);

			// SqlJoinFile is null here, so this loop does not run. With join files, entry i would
			// go to position i+1, after the base file.
			if (SqlJoinFile != null){
				for(int i = 0; i< SqlJoinFile.length; i++){
					sqlFiles.add(i+1, SqlJoinFile[i]);
				}
			}

			sqlJoinType = SqlJoinType;
			// When matching_records equals 1, the join type becomes " inner join" (leading space
			// included) instead of null, even though no join file is listed. Any other value
			// leaves it null. The value is read from the enclosing servlet.
			if(M00010s.this._appConfigGrid.matching_records == 1){
				sqlJoinType = " inner join";
			}

			// The join list, where pairs and logicals all come from the locals above: null, null
			// and two empty arrays.
			sqlJoins = SqlJoins;
			sqlWhere = SqlWhere;
			logicals = Logicals;
			logicalFields = LogicalFields;

		} // end sub setFiles

		/**
		 * Stores raw request text. applyRequestsToAppfields passes the empty string when the
		 * parameter is absent, so these fields are not null on that path.
		 */
		public void setRls_AACTCOLOR(String rls) {
			rls_AACTCOLOR=rls;
		}

		public void setRls_ACOLOR(String rls) {
			rls_ACOLOR=rls;

		}

		public void setRls_AHCOLOR(String rls) {
			rls_AHCOLOR=rls;

		}

		public void setRls_AVCOLOR(String rls) {
			rls_AVCOLOR=rls;

		}

		public void setRls_BALIGN(String rls) {
			rls_BALIGN=rls;

		}

		public void setRls_BCOLOR1(String rls) {
			rls_BCOLOR1=rls;

		}

		public void setRls_BCOLOR2(String rls) {
			rls_BCOLOR2=rls;

		}

		public void setRls_BFONT(String rls) {
			rls_BFONT=rls;

		}

		public void setRls_BFONTCOL(String rls) {
			rls_BFONTCOL=rls;

		}

		public void setRls_BFONTSTYL(String rls) {
			rls_BFONTSTYL=rls;

		}

		public void setRls_BFONTSZ(String rls) {
			rls_BFONTSZ=rls;

		}

		public void setRls_CSSNAME(String rls) {
			rls_CSSNAME=rls;

		}

		public void setRls_DATAFNTSTY(String rls) {
			rls_DATAFNTSTY=rls;

		}

		public void setRls_DATAFNTSZ(String rls) {
			rls_DATAFNTSZ=rls;

		}

		public void setRls_DATAFONT(String rls) {
			rls_DATAFONT=rls;

		}

		public void setRls_DATAPAD(String rls) {
			rls_DATAPAD=rls;

		}

		public void setRls_ERRCOLOR(String rls) {
			rls_ERRCOLOR=rls;

		}

		public void setRls_ERRFONTSZ(String rls) {
			rls_ERRFONTSZ=rls;

		}

		public void setRls_FORMONEC(String rls) {
			rls_FORMONEC=rls;

		}

		public void setRls_FORMONEFS(String rls) {
			rls_FORMONEFS=rls;

		}

		public void setRls_FORMONEPAD(String rls) {
			rls_FORMONEPAD=rls;

		}

		public void setRls_FORMTWOC(String rls) {
			rls_FORMTWOC=rls;

		}

		public void setRls_FORMTWOFS(String rls) {
			rls_FORMTWOFS=rls;

		}

		public void setRls_FORMTWOPAD(String rls) {
			rls_FORMTWOPAD=rls;

		}

		public void setRls_GRBCOLOR(String rls) {
			rls_GRBCOLOR=rls;

		}

		public void setRls_HBCOLOR1(String rls) {
			rls_HBCOLOR1=rls;

		}

		public void setRls_HBCOLOR2(String rls) {
			rls_HBCOLOR2=rls;

		}

		public void setRls_HBORDERC(String rls) {
			rls_HBORDERC=rls;

		}

		public void setRls_HBORDTH(String rls) {
			rls_HBORDTH=rls;

		}

		public void setRls_HEADC1(String rls) {
			rls_HEADC1=rls;

		}

		public void setRls_HEADC2(String rls) {
			rls_HEADC2=rls;

		}

		public void setRls_HFONT(String rls) {
			rls_HFONT=rls;

		}

		public void setRls_HFONTC(String rls) {
			rls_HFONTC=rls;

		}

		public void setRls_HFONTCOLOR(String rls) {
			rls_HFONTCOLOR=rls;

		}

		public void setRls_HFONTSTYL(String rls) {
			rls_HFONTSTYL=rls;

		}

		public void setRls_HFONTSZ(String rls) {
			rls_HFONTSZ=rls;

		}

		public void setRls_HVBCOLOR(String rls) {
			rls_HVBCOLOR=rls;

		}

		public void setRls_HVBORDC(String rls) {
			rls_HVBORDC=rls;

		}

		public void setRls_HVBORDSZ(String rls) {
			rls_HVBORDSZ=rls;

		}

		public void setRls_HVFONT(String rls) {
			rls_HVFONT=rls;

		}

		public void setRls_HVFONTCOL(String rls) {
			rls_HVFONTCOL=rls;

		}

		public void setRls_HVFONTSTYL(String rls) {
			rls_HVFONTSTYL=rls;

		}

		public void setRls_INPBCOL(String rls) {
			rls_INPBCOL=rls;

		}
    /**
     * val_ setters store the text unchanged. No trimming or case change happens before
     * setSearchValue sees it.
     */
    public void setVal_THEMEID(String val) {val_THEMEID = val;}

    public void setVal_BCOLOR1(String val) {this.val_BCOLOR1 = val;}
    public void setVal_BCOLOR2(String val) {this.val_BCOLOR2 = val;}
    public void setVal_BFONTSTYL(String val) {this.val_BFONTSTYL = val;}
    public void setVal_BFONTCOL(String val) {this.val_BFONTCOL = val;}
    public void setVal_BFONT(String val) {this.val_BFONT = val;}
    public void setVal_BFONTSZ(String val) {this.val_BFONTSZ = val;}
    public void setVal_BALIGN(String val) {this.val_BALIGN = val;}

    public void setVal_TBCOLOR(String val) {val_TBCOLOR = val;}
    public void setVal_TPADDING(String val) {val_TPADDING = val;}
    public void setVal_TFONT(String val) {val_TFONT = val;}
    public void setVal_TFONTSTYL(String val) {val_TFONTSTYL = val;}
    public void setVal_TFONTCOL(String val) {val_TFONTCOL = val;}
    public void setVal_TALIGNMNT(String val) {val_TALIGNMNT = val;}
    public void setVal_TFONTSZ(String val) {val_TFONTSZ = val;}
    public void setVal_HBCOLOR1(String val) {this.val_HBCOLOR1 = val;}
    public void setVal_HBCOLOR2(String val) {this.val_HBCOLOR2 = val;}
    public void setVal_HFONT(String val) {this.val_HFONT = val;}
    public void setVal_HFONTSTYL(String val) {this.val_HFONTSTYL = val;}
    public void setVal_HFONTCOLOR(String val) {this.val_HFONTCOLOR = val;}
    public void setVal_HBORDERC(String val) {this.val_HBORDERC = val;}
    public void setVal_HBORDTH(String val) {this.val_HBORDTH = val;}
    public void setVal_HFONTSZ(String val) {this.val_HFONTSZ = val;}
    public void setVal_ONEFONTC(String val) {val_ONEFONTC = val;}
    public void setVal_TWOFONTC(String val) {val_TWOFONTC = val;}
    public void setVal_ONEBCOLOR(String val) {val_ONEBCOLOR = val;}
    public void setVal_ONEBORDC(String val) {val_ONEBORDC = val;}
    public void setVal_ONEBORDTH(String val) {val_ONEBORDTH = val;}
    public void setVal_DATAFONT(String val) {this.val_DATAFONT = val;}
    public void setVal_DATAFNTSZ(String val) {this.val_DATAFNTSZ = val;}
    public void setVal_DATAFNTSTY(String val) {this.val_DATAFNTSTY = val;}
    public void setVal_DATAPAD(String val) {this.val_DATAPAD = val;}
    public void setVal_TWOBCOLOR(String val) {val_TWOBCOLOR = val;}
    public void setVal_TWOBORDC(String val) {val_TWOBORDC = val;}
    public void setVal_TWOBORDTH(String val) {val_TWOBORDTH = val;}
    public void setVal_TENBCOLOR(String val) {val_TENBCOLOR = val;}
    public void setVal_TENBORDC(String val) {val_TENBORDC = val;}
    public void setVal_TENBORDTH(String val) {val_TENBORDTH = val;}
    public void setVal_S1FONTC(String val) {val_S1FONTC = val;}
    public void setVal_S1BCOLOR(String val) {val_S1BCOLOR = val;}
    public void setVal_S2FONTC(String val) {val_S2FONTC = val;}
    public void setVal_S2BCOLOR(String val) {val_S2BCOLOR = val;}
    public void setVal_S3FONTC(String val) {val_S3FONTC = val;}
    public void setVal_S3BCOLOR(String val) {val_S3BCOLOR = val;}
    public void setVal_S4FONTC(String val) {val_S4FONTC = val;}
    public void setVal_S4BCOLOR(String val) {val_S4BCOLOR = val;}
    public void setVal_S5FONTC(String val) {val_S5FONTC = val;}
    public void setVal_S5BCOLOR(String val) {val_S5BCOLOR = val;}
    public void setVal_S6FONTC(String val) {val_S6FONTC = val;}
    public void setVal_S6BCOLOR(String val) {val_S6BCOLOR = val;}
    public void setVal_HVBCOLOR(String val) {this.val_HVBCOLOR = val;}
    public void setVal_HVFONT(String val) {this.val_HVFONT = val;}
    public void setVal_HVFONTCOL(String val) {this.val_HVFONTCOL = val;}
    public void setVal_HVFONTSTYL(String val) {this.val_HVFONTSTYL = val;}
    public void setVal_HVBORDSZ(String val) {this.val_HVBORDSZ = val;}
    public void setVal_HVBORDC(String val) {this.val_HVBORDC = val;}
    public void setVal_ACOLOR(String val) {this.val_ACOLOR = val;}
    public void setVal_AHCOLOR(String val) {this.val_AHCOLOR = val;}
    public void setVal_AVCOLOR(String val) {this.val_AVCOLOR = val;}
    public void setVal_AACTCOLOR(String val) {this.val_AACTCOLOR = val;}
    public void setVal_SHADOWC(String val) {val_SHADOWC = val;}
    public void setVal_SHADOW1(String val) {val_SHADOW1 = val;}
    public void setVal_SHADOW2(String val) {val_SHADOW2 = val;}
    public void setVal_SHADOW3(String val) {val_SHADOW3 = val;}
    public void setVal_TFOOTDISP(String val) {val_TFOOTDISP = val;}
    public void setVal_HEADC1(String val) {this.val_HEADC1 = val;}
    public void setVal_HEADC2(String val) {this.val_HEADC2 = val;}
    public void setVal_ERRCOLOR(String val) {this.val_ERRCOLOR = val;}
    public void setVal_ERRFONTSZ(String val) {this.val_ERRFONTSZ = val;}
    public void setVal_OTHER1(String val) {val_OTHER1 = val;}
    public void setVal_OTHER2(String val) {val_OTHER2 = val;}
    public void setVal_OTHER3(String val) {val_OTHER3 = val;}
    public void setVal_OTHER4(String val) {val_OTHER4 = val;}
    public void setVal_CSSNAME(String val) {this.val_CSSNAME = val;}
    public void setVal_FORMONEC(String val) {this.val_FORMONEC = val;}
    public void setVal_FORMONEFS(String val) {this.val_FORMONEFS = val;}
    public void setVal_FORMONEPAD(String val) {this.val_FORMONEPAD = val;}
    public void setVal_FORMTWOC(String val) {this.val_FORMTWOC = val;}
    public void setVal_FORMTWOFS(String val) {this.val_FORMTWOFS = val;}
    public void setVal_FORMTWOPAD(String val) {this.val_FORMTWOPAD = val;}
    public void setVal_GRBCOLOR(String val) {this.val_GRBCOLOR = val;}
    public void setVal_TPADV(String val) {val_TPADV = val;}
    public void setVal_TPADH(String val) {val_TPADH = val;}
    public void setVal_TMARGV(String val) {val_TMARGV = val;}
    public void setVal_TMARGH(String val) {val_TMARGH = val;}
    public void setVal_PAGPADV(String val) {val_PAGPADV = val;}
    public void setVal_PAGPADH(String val) {val_PAGPADH = val;}
    public void setVal_HFONTC(String val) {this.val_HFONTC = val;}
    public void setVal_REPFONTC(String val) {val_REPFONTC = val;}
    public void setVal_INPBORDTH(String val) {this.val_INPBORDTH = val;}
    public void setVal_INPBORDC(String val) {this.val_INPBORDC = val;}
    public void setVal_INPPAD(String val) {this.val_INPPAD = val;}
    public void setVal_INPFONTSZ(String val) {this.val_INPFONTSZ = val;}
    public void setVal_INPBCOL(String val) {this.val_INPBCOL = val;}
    public void setVal_PAGBCOL1(String val) {val_PAGBCOL1 = val;}
    public void setVal_PAGBCOL2(String val) {val_PAGBCOL2 = val;}

    public void setVal_MACOLSTR(String val) {val_MACOLSTR = val;}
    public void setVal_MACOLEND(String val) {this.val_MACOLEND = val;}
    public void setVal_MAFONTCOL(String val) {val_MAFONTCOL = val;}
    public void setVal_MAFONTSZ(String val) {val_MAFONTSZ = val;}
    public void setVal_MARADIUS(String val) {val_MARADIUS = val;}

    public void setVal_MABORDCOL(String val) {this.val_MABORDCOL = val;}
    public void setVal_MABORDTH(String val) {this.val_MABORDTH = val;}
    public void setVal_MONEBGC1(String val) {val_MONEBGC1 = val;}
    public void setVal_MONEBGC2(String val) {val_MONEBGC2 = val;}
    public void setVal_MHEADCOL1(String val) {val_MHEADCOL1 = val;}
    public void setVal_MHEADCOL2(String val) {val_MHEADCOL2 = val;}
    public void setVal_MBCOL1(String val) {val_MBCOL1 = val;}
    public void setVal_MBCOL2(String val) {val_MBCOL2 = val;}
    public void setVal_MBRADIUS(String val) {val_MBRADIUS = val;}
    public void setVal_MBPAD(String val) {val_MBPAD = val;}
    public void setVal_MBFONTSZ(String val) {val_MBFONTSZ = val;}
    public void setVal_STYLETYPE(String val) {val_STYLETYPE = val;}

    /**
     * Second block of rls_ setters. Together with the block above it covers all 113 columns, each
     * written once per request by applyRequestsToAppfields.
     */
    public void setRls_THEMEID(String rls) {this.rls_THEMEID = rls;}
    public void setRls_TBCOLOR(String rls) {this.rls_TBCOLOR = rls;}
    public void setRls_TPADDING(String rls) {this.rls_TPADDING = rls;}
    public void setRls_TFONT(String rls) {this.rls_TFONT = rls;}
    public void setRls_TFONTSTYL(String rls) {this.rls_TFONTSTYL = rls;}
    public void setRls_TFONTCOL(String rls) {this.rls_TFONTCOL = rls;}
    public void setRls_TALIGNMNT(String rls) {this.rls_TALIGNMNT = rls;}
    public void setRls_TFONTSZ(String rls) {this.rls_TFONTSZ = rls;}
    public void setRls_ONEBCOLOR(String rls) {this.rls_ONEBCOLOR = rls;}
    public void setRls_ONEBORDC(String rls) {this.rls_ONEBORDC = rls;}
    public void setRls_ONEBORDTH(String rls) {this.rls_ONEBORDTH = rls;}
    public void setRls_TWOBCOLOR(String rls) {this.rls_TWOBCOLOR = rls;}
    public void setRls_TWOBORDC(String rls) {this.rls_TWOBORDC = rls;}
    public void setRls_TWOBORDTH(String rls) {this.rls_TWOBORDTH = rls;}
    public void setRls_TENBCOLOR(String rls) {this.rls_TENBCOLOR = rls;}
    public void setRls_TENBORDC(String rls) {this.rls_TENBORDC = rls;}
    public void setRls_TENBORDTH(String rls) {this.rls_TENBORDTH = rls;}
    public void setRls_S1FONTC(String rls) {this.rls_S1FONTC = rls;}
    public void setRls_S1BCOLOR(String rls) {this.rls_S1BCOLOR = rls;}
    public void setRls_S2FONTC(String rls) {this.rls_S2FONTC = rls;}
    public void setRls_S2BCOLOR(String rls) {this.rls_S2BCOLOR = rls;}
    public void setRls_S3FONTC(String rls) {this.rls_S3FONTC = rls;}
    public void setRls_S3BCOLOR(String rls) {this.rls_S3BCOLOR = rls;}
    public void setRls_S4FONTC(String rls) {this.rls_S4FONTC = rls;}
    public void setRls_S4BCOLOR(String rls) {this.rls_S4BCOLOR = rls;}
    public void setRls_S5FONTC(String rls) {this.rls_S5FONTC = rls;}
    public void setRls_S5BCOLOR(String rls) {this.rls_S5BCOLOR = rls;}
    public void setRls_S6FONTC(String rls) {this.rls_S6FONTC = rls;}
    public void setRls_S6BCOLOR(String rls) {this.rls_S6BCOLOR = rls;}
    public void setRls_SHADOWC(String rls) {this.rls_SHADOWC = rls;}
    public void setRls_SHADOW1(String rls) {this.rls_SHADOW1 = rls;}
    public void setRls_SHADOW2(String rls) {this.rls_SHADOW2 = rls;}
    public void setRls_SHADOW3(String rls) {this.rls_SHADOW3 = rls;}
    public void setRls_TFOOTDISP(String rls) {this.rls_TFOOTDISP = rls;}
    public void setRls_OTHER1(String rls) {this.rls_OTHER1 = rls;}
    public void setRls_OTHER2(String rls) {this.rls_OTHER2 = rls;}
    public void setRls_OTHER3(String rls) {this.rls_OTHER3 = rls;}
    public void setRls_OTHER4(String rls) {this.rls_OTHER4 = rls;}
    public void setRls_ONEFONTC(String rls) {this.rls_ONEFONTC = rls;}
    public void setRls_TWOFONTC(String rls) {this.rls_TWOFONTC = rls;}
    public void setRls_TPADV(String rls) {this.rls_TPADV = rls;}
    public void setRls_TPADH(String rls) {this.rls_TPADH = rls;}
    public void setRls_TMARGV(String rls) {this.rls_TMARGV = rls;}
    public void setRls_TMARGH(String rls) {this.rls_TMARGH = rls;}
    public void setRls_PAGPADV(String rls) {this.rls_PAGPADV = rls;}
    public void setRls_PAGPADH(String rls) {this.rls_PAGPADH = rls;}
    public void setRls_REPFONTC(String rls) {this.rls_REPFONTC = rls;}
    public void setRls_INPBORDTH(String rls) {this.rls_INPBORDTH = rls;}
    public void setRls_INPBORDC(String rls) {this.rls_INPBORDC = rls;}
    public void setRls_INPPAD(String rls) {this.rls_INPPAD = rls;}
    public void setRls_INPFONTSZ(String rls) {this.rls_INPFONTSZ = rls;}
    public void setRls_PAGBCOL1(String rls) {this.rls_PAGBCOL1 = rls;}
    public void setRls_PAGBCOL2(String rls) {this.rls_PAGBCOL2 = rls;}
    public void setRls_MACOLSTR(String rls) {this.rls_MACOLSTR = rls;}
    public void setRls_MACOLEND(String rls) {this.rls_MACOLEND = rls;}
    public void setRls_MAFONTCOL(String rls) {this.rls_MAFONTCOL = rls;}
    public void setRls_MAFONTSZ(String rls) {this.rls_MAFONTSZ = rls;}
    public void setRls_MARADIUS(String rls) {this.rls_MARADIUS = rls;}
    public void setRls_MABORDCOL(String rls) {this.rls_MABORDCOL = rls;}
    public void setRls_MABORDTH(String rls) {this.rls_MABORDTH = rls;}
    public void setRls_MONEBGC1(String rls) {this.rls_MONEBGC1 = rls;}
    public void setRls_MONEBGC2(String rls) {this.rls_MONEBGC2 = rls;}
    public void setRls_MHEADCOL1(String rls) {this.rls_MHEADCOL1 = rls;}
    public void setRls_MHEADCOL2(String rls) {this.rls_MHEADCOL2 = rls;}
    public void setRls_MBCOL1(String rls) {this.rls_MBCOL1 = rls;}
    public void setRls_MBCOL2(String rls) {this.rls_MBCOL2 = rls;}
    public void setRls_MBRADIUS(String rls) {this.rls_MBRADIUS = rls;}
    public void setRls_MBPAD(String rls) {this.rls_MBPAD = rls;}
    public void setRls_MBFONTSZ(String rls) {this.rls_MBFONTSZ = rls;}
    public void setRls_STYLETYPE(String rls) {this.rls_STYLETYPE = rls;}
	}
  /**
   * Logger used for the start and end lines of doGet and for unknown names in fieldValue.
   */
  private Logger log = LogManager.getLogger(M00010s.class);

  /**
   * After an action, MUtil.checkFormRedirect receives the response and the grid. Whatever it
   * returns, this hook then ends without further work.
   */
  protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    String url = MUtil.checkFormRedirect(response, attrmnt);
    if (url != null) return;
  }
    /**
     * Every GET request goes through this method. It either reuses a stored grid when refresh is
     * 1, or builds a new Page and grid and branches on work_with and action_mode.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
    {
        // Logs library and application name, here LORBEVAN/M00010 once initApplicationAttributes
        // has run.
        log.info("=====> "+_library+"/"+_appName+" starts...");
        // One empty Field is shared by every doMaintainer and doRetrieval call in this request. A
        // separate new Field goes to setFieldMntBlank.
        Field blankField = new Field();
        
        // refresh defaults to 0 when the parameter is missing; only the exact value 1 takes the
        // shortcut.
        int refresh = MUtil.getRequestParam(request, "refresh", 0);
        if (refresh == 1) {
            // A non-null grid from checkRefreshList is reused. Retrieval runs with that grid's own
            // appfields, and the method returns at once, without building a Page, without cleanup
            // and without the end log line. A null result falls through to a full build.
            PageAttrGrid attrmnt = checkRefreshList(request, response);
            if (attrmnt != null) {
                doRetrieval(request, response, attrmnt, attrmnt.getAppfieldsData(), blankField);
                return;
            }
        }

        // Constructing the Page runs setFiles, which reads _appConfigGrid, so that must be set
        // before a request gets here.
        Page attr = new Page();
        // Builds the AppField list and fills the Page's search text and each field's value from
        // the request. This also fills attr.fieldsMnt, which is read a few steps below.
        List <AppField> appfields = applyRequestsToAppfields(request, response, attr);

        // A non-null message from getRequests ends the request here, again without cleanup or the
        // end log line.
        String msg = getRequests(request, response, attr);
        if (msg != null) return;

        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        // The grid gets its own blank Field, separate from blankField, which is passed to the
        // maintainer and retrieval calls.
        attrmnt.setFieldMntBlank(new Field());  // initialize the object

        // initMnt runs before the lists are set on the grid. The field lists are attached right
        // after it.
        initMnt(request, attrmnt);
        // attr.fieldsMnt is filled only after appFields has run inside applyRequestsToAppfields,
        // so this call must stay after that one.
        attrmnt.setAppfieldsMnt (attr.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);

        // Copies request values into the grid before work_with is read on the next lines.
        MUtil.getRequests (request, attrmnt);

        // action stays null when action_mode is absent, and the branches below test for that null.
        String action = MUtil.getRequestParam(request, "action_mode", null);
        int workWith = attrmnt.getWork_with();

        // Worked cases: work_with 0 runs only doMaintainer, whatever action_mode says. work_with 2
        // without action_mode runs only doRetrieval. work_with 1 without action_mode runs
        // doMaintainer, then doRetrieval. work_with 2 with action_mode set falls to the final else
        // and runs only doMaintainer.
        if (workWith == 0) {
            doMaintainer(request, response, attrmnt, appfields, blankField);
        }
        else if (action == null && workWith != 1) {
            doRetrieval (request, response, attrmnt, appfields, blankField);
        }
        else if (action == null && workWith == 1) {
            // doMaintainer runs first and doRetrieval second, on the same grid and the same
            // appfields list.
            doMaintainer(request, response, attrmnt, appfields, blankField);
            doRetrieval (request, response, attrmnt, appfields, blankField);
        }
        else if (action != null &&  workWith == 1) {
            // The grid built above is replaced by the stored one from checkRefreshList. When that
            // is null, nothing runs in this branch, but cleanup still does.
            attrmnt = checkRefreshList(request, response);
            if (attrmnt != null) {
                // initMnt and MUtil.getRequests are repeated because the stored grid is a
                // different object from the one prepared above.
                initMnt(request, attrmnt);
                MUtil.getRequests(request, attrmnt);
                // doMaintainer receives this request's appfields, while doRetrieval on the next
                // line receives the stored grid's list.
                doMaintainer(request, response, attrmnt, appfields, blankField);
                doRetrieval(request, response, attrmnt, attrmnt.getAppfieldsData(), blankField);
            }
        }
        else {
            // Reached when action_mode is present and work_with is neither 0 nor 1.
            doMaintainer(request, response, attrmnt, appfields, blankField);
        }

        // Every branch of the if chain reaches cleanup, but the two early returns above do not.
        cleanup(request, response); // perform cleanup
        
        log.info("  -----> "+_library+"/"+_appName+" ends.");
    }

    /**
     * Always returns true, so this servlet adds no condition of its own before an action.
     */
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
    {
        return (true);
    }

    /**
     * Walks the rows and casts each one to Field. A row of another FieldMnt type would throw
     * ClassCastException here.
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

    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, 
                                List <AppField> appfields, FieldMnt blankField)
            throws ServletException, IOException
    {
        // Delegates unchanged to MaintainerServlet with the same arguments, including the shared
        // blank Field.
        super.doMaintainer(request, response, attrmnt, appfields, blankField);
    }

    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, 
                               List <AppField> appfields, FieldMnt blankField)
            throws ServletException, IOException
    {
        // Delegates unchanged to MaintainerServlet. The appfields passed in may come from this
        // request or from a stored grid, depending on the doGet branch.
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
     * Maps a column name to the shown value of rxrow, not its _o copy. It gives formatted text
     * only after formatResult has run on that row; on a row fresh from the Mapper it gives empty
     * strings.
     */
    String fieldValue(String fld, Field rxrow)
    {
        // An else-if chain, so at most one getter runs. An unknown name is logged at info level
        // and gives the empty string, unlike Field.fldValue, which gives "Not found". A null fld
        // throws NullPointerException here.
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
        // Reached only by the logging branch, since every matched name returns earlier.
        return "";
    }
  /**
   * Derives every shown value of every row from its _o copy, using the AppField list to decide how
   * each column is formatted.
   */
  protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
     // One NumberFormat instance serves all rows and all 113 columns.
     FormatNumber fmt = new NumberFormat();
     Iterator iter = rows.iterator();
     while (iter.hasNext())
     {
      // Each row must be a Field, as built by the Mapper; any other FieldMnt type throws
      // ClassCastException here.
      Field row = (Field) iter.next();
      
      // The key goes in as a BigDecimal and comes back as text. Each result is trimmed before it
      // becomes the shown value, so a result of "   7" is stored as "7". The _o copy is only read
      // here, never changed.
      row.setTHEMEID(fmt.format(row.getTHEMEID_o(),"THEMEID",appfields).trim() );
      // Style columns go through the same call with their own name and the appfields list. A null
      // result from format would throw NullPointerException at trim.
      row.setBCOLOR1(fmt.format(row.getBCOLOR1_o(),"BCOLOR1",appfields).trim() );
      row.setBCOLOR2(fmt.format(row.getBCOLOR2_o(),"BCOLOR2",appfields).trim() );
      row.setBFONTSTYL(fmt.format(row.getBFONTSTYL_o(),"BFONTSTYL",appfields).trim() );
      row.setBFONTCOL(fmt.format(row.getBFONTCOL_o(),"BFONTCOL",appfields).trim() );
      row.setBFONT(fmt.format(row.getBFONT_o(),"BFONT",appfields).trim() );
      row.setBFONTSZ(fmt.format(row.getBFONTSZ_o(),"BFONTSZ",appfields).trim() );
      row.setBALIGN(fmt.format(row.getBALIGN_o(),"BALIGN",appfields).trim() );
      row.setTBCOLOR(fmt.format(row.getTBCOLOR_o(),"TBCOLOR",appfields).trim() );
      row.setTPADDING(fmt.format(row.getTPADDING_o(),"TPADDING",appfields).trim() );
      row.setTFONT(fmt.format(row.getTFONT_o(),"TFONT",appfields).trim() );
      row.setTFONTSTYL(fmt.format(row.getTFONTSTYL_o(),"TFONTSTYL",appfields).trim() );
      row.setTFONTCOL(fmt.format(row.getTFONTCOL_o(),"TFONTCOL",appfields).trim() );
      row.setTALIGNMNT(fmt.format(row.getTALIGNMNT_o(),"TALIGNMNT",appfields).trim() );
      row.setTFONTSZ(fmt.format(row.getTFONTSZ_o(),"TFONTSZ",appfields).trim() );
      row.setHBCOLOR1(fmt.format(row.getHBCOLOR1_o(),"HBCOLOR1",appfields).trim() );
      row.setHBCOLOR2(fmt.format(row.getHBCOLOR2_o(),"HBCOLOR2",appfields).trim() );
      row.setHFONT(fmt.format(row.getHFONT_o(),"HFONT",appfields).trim() );
      row.setHFONTSTYL(fmt.format(row.getHFONTSTYL_o(),"HFONTSTYL",appfields).trim() );
      row.setHFONTCOLOR(fmt.format(row.getHFONTCOLOR_o(),"HFONTCOLOR",appfields).trim() );
      row.setHBORDERC(fmt.format(row.getHBORDERC_o(),"HBORDERC",appfields).trim() );
      row.setHBORDTH(fmt.format(row.getHBORDTH_o(),"HBORDTH",appfields).trim() );
      row.setHFONTSZ(fmt.format(row.getHFONTSZ_o(),"HFONTSZ",appfields).trim() );
      row.setONEBCOLOR(fmt.format(row.getONEBCOLOR_o(),"ONEBCOLOR",appfields).trim() );
      row.setONEBORDC(fmt.format(row.getONEBORDC_o(),"ONEBORDC",appfields).trim() );
      row.setONEBORDTH(fmt.format(row.getONEBORDTH_o(),"ONEBORDTH",appfields).trim() );
      row.setDATAFONT(fmt.format(row.getDATAFONT_o(),"DATAFONT",appfields).trim() );
      row.setDATAFNTSZ(fmt.format(row.getDATAFNTSZ_o(),"DATAFNTSZ",appfields).trim() );
      row.setDATAFNTSTY(fmt.format(row.getDATAFNTSTY_o(),"DATAFNTSTY",appfields).trim() );
      row.setDATAPAD(fmt.format(row.getDATAPAD_o(),"DATAPAD",appfields).trim() );
      row.setTWOBCOLOR(fmt.format(row.getTWOBCOLOR_o(),"TWOBCOLOR",appfields).trim() );
      row.setTWOBORDC(fmt.format(row.getTWOBORDC_o(),"TWOBORDC",appfields).trim() );
      row.setTWOBORDTH(fmt.format(row.getTWOBORDTH_o(),"TWOBORDTH",appfields).trim() );
      row.setTENBCOLOR(fmt.format(row.getTENBCOLOR_o(),"TENBCOLOR",appfields).trim() );
      row.setTENBORDC(fmt.format(row.getTENBORDC_o(),"TENBORDC",appfields).trim() );
      row.setTENBORDTH(fmt.format(row.getTENBORDTH_o(),"TENBORDTH",appfields).trim() );
      row.setS1FONTC(fmt.format(row.getS1FONTC_o(),"S1FONTC",appfields).trim() );
      row.setS1BCOLOR(fmt.format(row.getS1BCOLOR_o(),"S1BCOLOR",appfields).trim() );
      row.setS2FONTC(fmt.format(row.getS2FONTC_o(),"S2FONTC",appfields).trim() );
      row.setS2BCOLOR(fmt.format(row.getS2BCOLOR_o(),"S2BCOLOR",appfields).trim() );
      row.setS3FONTC(fmt.format(row.getS3FONTC_o(),"S3FONTC",appfields).trim() );
      row.setS3BCOLOR(fmt.format(row.getS3BCOLOR_o(),"S3BCOLOR",appfields).trim() );
      row.setS4FONTC(fmt.format(row.getS4FONTC_o(),"S4FONTC",appfields).trim() );
      row.setS4BCOLOR(fmt.format(row.getS4BCOLOR_o(),"S4BCOLOR",appfields).trim() );
      row.setS5FONTC(fmt.format(row.getS5FONTC_o(),"S5FONTC",appfields).trim() );
      row.setS5BCOLOR(fmt.format(row.getS5BCOLOR_o(),"S5BCOLOR",appfields).trim() );
      row.setS6FONTC(fmt.format(row.getS6FONTC_o(),"S6FONTC",appfields).trim() );
      row.setS6BCOLOR(fmt.format(row.getS6BCOLOR_o(),"S6BCOLOR",appfields).trim() );
      row.setHVBCOLOR(fmt.format(row.getHVBCOLOR_o(),"HVBCOLOR",appfields).trim() );
      row.setHVFONT(fmt.format(row.getHVFONT_o(),"HVFONT",appfields).trim() );
      row.setHVFONTCOL(fmt.format(row.getHVFONTCOL_o(),"HVFONTCOL",appfields).trim() );
      row.setHVFONTSTYL(fmt.format(row.getHVFONTSTYL_o(),"HVFONTSTYL",appfields).trim() );
      row.setHVBORDSZ(fmt.format(row.getHVBORDSZ_o(),"HVBORDSZ",appfields).trim() );
      row.setHVBORDC(fmt.format(row.getHVBORDC_o(),"HVBORDC",appfields).trim() );
      // ACOLOR is formatted by name like every other column; its narrower width lives only in its
      // AppField.
      row.setACOLOR(fmt.format(row.getACOLOR_o(),"ACOLOR",appfields).trim() );
      row.setAHCOLOR(fmt.format(row.getAHCOLOR_o(),"AHCOLOR",appfields).trim() );
      row.setAVCOLOR(fmt.format(row.getAVCOLOR_o(),"AVCOLOR",appfields).trim() );
      row.setAACTCOLOR(fmt.format(row.getAACTCOLOR_o(),"AACTCOLOR",appfields).trim() );
      row.setSHADOWC(fmt.format(row.getSHADOWC_o(),"SHADOWC",appfields).trim() );
      row.setSHADOW1(fmt.format(row.getSHADOW1_o(),"SHADOW1",appfields).trim() );
      row.setSHADOW2(fmt.format(row.getSHADOW2_o(),"SHADOW2",appfields).trim() );
      row.setSHADOW3(fmt.format(row.getSHADOW3_o(),"SHADOW3",appfields).trim() );
      row.setTFOOTDISP(fmt.format(row.getTFOOTDISP_o(),"TFOOTDISP",appfields).trim() );
      row.setHEADC1(fmt.format(row.getHEADC1_o(),"HEADC1",appfields).trim() );
      row.setHEADC2(fmt.format(row.getHEADC2_o(),"HEADC2",appfields).trim() );
      row.setERRCOLOR(fmt.format(row.getERRCOLOR_o(),"ERRCOLOR",appfields).trim() );
      row.setERRFONTSZ(fmt.format(row.getERRFONTSZ_o(),"ERRFONTSZ",appfields).trim() );
      row.setOTHER1(fmt.format(row.getOTHER1_o(),"OTHER1",appfields).trim() );
      row.setOTHER2(fmt.format(row.getOTHER2_o(),"OTHER2",appfields).trim() );
      row.setOTHER3(fmt.format(row.getOTHER3_o(),"OTHER3",appfields).trim() );
      row.setOTHER4(fmt.format(row.getOTHER4_o(),"OTHER4",appfields).trim() );
      row.setCSSNAME(fmt.format(row.getCSSNAME_o(),"CSSNAME",appfields).trim() );
      row.setFORMONEC(fmt.format(row.getFORMONEC_o(),"FORMONEC",appfields).trim() );
      row.setFORMONEFS(fmt.format(row.getFORMONEFS_o(),"FORMONEFS",appfields).trim() );
      row.setFORMONEPAD(fmt.format(row.getFORMONEPAD_o(),"FORMONEPAD",appfields).trim() );
      row.setFORMTWOC(fmt.format(row.getFORMTWOC_o(),"FORMTWOC",appfields).trim() );
      row.setFORMTWOFS(fmt.format(row.getFORMTWOFS_o(),"FORMTWOFS",appfields).trim() );
      row.setFORMTWOPAD(fmt.format(row.getFORMTWOPAD_o(),"FORMTWOPAD",appfields).trim() );
      row.setONEFONTC(fmt.format(row.getONEFONTC_o(),"ONEFONTC",appfields).trim() );
      row.setTWOFONTC(fmt.format(row.getTWOFONTC_o(),"TWOFONTC",appfields).trim() );
      row.setGRBCOLOR(fmt.format(row.getGRBCOLOR_o(),"GRBCOLOR",appfields).trim() );
      row.setTPADV(fmt.format(row.getTPADV_o(),"TPADV",appfields).trim() );
      row.setTPADH(fmt.format(row.getTPADH_o(),"TPADH",appfields).trim() );
      row.setTMARGV(fmt.format(row.getTMARGV_o(),"TMARGV",appfields).trim() );
      row.setTMARGH(fmt.format(row.getTMARGH_o(),"TMARGH",appfields).trim() );
      row.setPAGPADV(fmt.format(row.getPAGPADV_o(),"PAGPADV",appfields).trim() );
      row.setPAGPADH(fmt.format(row.getPAGPADH_o(),"PAGPADH",appfields).trim() );
      row.setHFONTC(fmt.format(row.getHFONTC_o(),"HFONTC",appfields).trim() );
      row.setREPFONTC(fmt.format(row.getREPFONTC_o(),"REPFONTC",appfields).trim() );
      row.setINPBORDTH(fmt.format(row.getINPBORDTH_o(),"INPBORDTH",appfields).trim() );
      row.setINPBORDC(fmt.format(row.getINPBORDC_o(),"INPBORDC",appfields).trim() );
      row.setINPPAD(fmt.format(row.getINPPAD_o(),"INPPAD",appfields).trim() );
      row.setINPFONTSZ(fmt.format(row.getINPFONTSZ_o(),"INPFONTSZ",appfields).trim() );
      row.setINPBCOL(fmt.format(row.getINPBCOL_o(),"INPBCOL",appfields).trim() );
      row.setPAGBCOL1(fmt.format(row.getPAGBCOL1_o(),"PAGBCOL1",appfields).trim() );
      row.setPAGBCOL2(fmt.format(row.getPAGBCOL2_o(),"PAGBCOL2",appfields).trim() );
      row.setMACOLSTR(fmt.format(row.getMACOLSTR_o(),"MACOLSTR",appfields).trim() );
      row.setMACOLEND(fmt.format(row.getMACOLEND_o(),"MACOLEND",appfields).trim() );
      row.setMAFONTCOL(fmt.format(row.getMAFONTCOL_o(),"MAFONTCOL",appfields).trim() );
      row.setMAFONTSZ(fmt.format(row.getMAFONTSZ_o(),"MAFONTSZ",appfields).trim() );
      row.setMARADIUS(fmt.format(row.getMARADIUS_o(),"MARADIUS",appfields).trim() );
      row.setMABORDCOL(fmt.format(row.getMABORDCOL_o(),"MABORDCOL",appfields).trim() );
      row.setMABORDTH(fmt.format(row.getMABORDTH_o(),"MABORDTH",appfields).trim() );
      row.setMONEBGC1(fmt.format(row.getMONEBGC1_o(),"MONEBGC1",appfields).trim() );
      row.setMONEBGC2(fmt.format(row.getMONEBGC2_o(),"MONEBGC2",appfields).trim() );
      row.setMHEADCOL1(fmt.format(row.getMHEADCOL1_o(),"MHEADCOL1",appfields).trim() );
      row.setMHEADCOL2(fmt.format(row.getMHEADCOL2_o(),"MHEADCOL2",appfields).trim() );
      row.setMBCOL1(fmt.format(row.getMBCOL1_o(),"MBCOL1",appfields).trim() );
      row.setMBCOL2(fmt.format(row.getMBCOL2_o(),"MBCOL2",appfields).trim() );
      row.setMBRADIUS(fmt.format(row.getMBRADIUS_o(),"MBRADIUS",appfields).trim() );
      row.setMBPAD(fmt.format(row.getMBPAD_o(),"MBPAD",appfields).trim() );
      row.setMBFONTSZ(fmt.format(row.getMBFONTSZ_o(),"MBFONTSZ",appfields).trim() );
      // Last column. A column left out of this list would keep an empty shown value after
      // retrieval, since only this method copies _o into the shown slot.
      row.setSTYLETYPE(fmt.format(row.getSTYLETYPE_o(),"STYLETYPE",appfields).trim() );
      
     }
  }

    /** do any actions that are part of page initialization 
    */  
   protected void initAction(HttpServletRequest request, HttpServletResponse    response , PageAttrGrid attrmnt ){

   }

    /** do any actions needed when application is initially loading */
   public void initApplicationAttributes()
   {

    // The name M00010 also builds the session keys below and the skeleton page name
    // "M00010m.html".
    _appName = "M00010";
    _appNumber = 10;
    _library = "LORBEVAN";

    // Each row the query returns becomes a Field with only its _o values filled, through a new
    // Mapper.
    _query = new DbQuery(new Mapper());
    // The session keys embed the library and application name. For example, "grid_sqlstmt" +
    // "LORBEVAN" + "M00010" gives "grid_sqlstmtLORBEVANM00010", so applications using the same
    // pattern get separate keys.
    seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
    sessionKeyForGridStmt = "grid_sqlstmt" +_library + _appName;
    // Starts with an empty list on each call of this method.
    _objectLocations = new ArrayList<>();
    
   }

     /** call this to do whatever is needed before the calculation methods are called */
  protected void  setSystemValues(HttpServletRequest req, List<AppField> appfields , SqlStatement sqlstmt){

      CalcUtil datahand = new CalcUtil();
      String val = "";
      
      // Passes the AppField list and the SQL statement to CalcSystemValue.setCalcInSqlObj. Any
      // change to the statement happens inside that call.
      CalcSystemValue.setCalcInSqlObj(appfields , sqlstmt); 
      
      }

/** sets up conditional navigation before the default variables are applied */
@Override  protected void  setVariables(HttpServletRequest req, HttpServletResponse res, Map dm, List appfields, PageAttr attr, SqlStatement sqlStmt)
{
   // A new ConditionalNav is built on each call and given dm and req before super.setVariables
   // runs, so its setup comes first.
   ConditionalNav nav = new ConditionalNav();
   nav.setNavobj(dm,req,3,null);
   super.setVariables(req,res,dm,appfields,attr,sqlStmt);
}

/** sets up conditional navigation before the default variables are applied */
@Override  protected void  setVariables(HttpServletRequest req, HttpServletResponse res, Map<String,Object> dm)
{
   // Same setup as the overload above. The two paths differ only in which super.setVariables they
   // reach.
   ConditionalNav nav = new ConditionalNav();
   nav.setNavobj(dm,req,3,null);
   super.setVariables(req,res,dm);
}

    /** returns the skeleton page name for this application */
   protected String   skeletonMnt(PageAttrGrid attr){
      // Gives "M00010m.html" once initApplicationAttributes has set _appName; before that, the
      // name would be built from whatever _appName holds.
      return _appName+"m.html";
   }


	
    /**
     * Populate passed Page with passed request parameters
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	// appFields is called here, which also fills attr.fieldsMnt for doGet. This is the only place
	// in doGet's path where that happens.
	List<AppField> appfields = attr.appFields(); // AppField instances defined in attr for this app
	// Runs before any rls_ or val_ parameter is read; the values are attached to fields
	// afterwards.
	setFieldsAttr(req, attr, appfields);
	// Each column reads two parameters, rls_<name> and val_<name>, both defaulting to the empty
	// string. For example, a request with val_BFONT=Arial and no rls_BFONT leaves rls_BFONT empty
	// and sets val_BFONT to "Arial".
	attr.setRls_THEMEID(getRequestParam(req, "rls_THEMEID", ""));
	attr.setVal_THEMEID(getRequestParam(req, "val_THEMEID", ""));
	attr.setRls_BCOLOR1(getRequestParam(req, "rls_BCOLOR1", ""));
	attr.setVal_BCOLOR1(getRequestParam(req, "val_BCOLOR1", ""));
	attr.setRls_BCOLOR2(getRequestParam(req, "rls_BCOLOR2", ""));
	attr.setVal_BCOLOR2(getRequestParam(req, "val_BCOLOR2", ""));
	attr.setRls_BFONTSTYL(getRequestParam(req, "rls_BFONTSTYL", ""));
	attr.setVal_BFONTSTYL(getRequestParam(req, "val_BFONTSTYL", ""));
	attr.setRls_BFONTCOL(getRequestParam(req, "rls_BFONTCOL", ""));
	attr.setVal_BFONTCOL(getRequestParam(req, "val_BFONTCOL", ""));
	attr.setRls_BFONT(getRequestParam(req, "rls_BFONT", ""));
	attr.setVal_BFONT(getRequestParam(req, "val_BFONT", ""));
	attr.setRls_BFONTSZ(getRequestParam(req, "rls_BFONTSZ", ""));
	attr.setVal_BFONTSZ(getRequestParam(req, "val_BFONTSZ", ""));
	attr.setRls_BALIGN(getRequestParam(req, "rls_BALIGN", ""));
	attr.setVal_BALIGN(getRequestParam(req, "val_BALIGN", ""));
	attr.setRls_TBCOLOR(getRequestParam(req, "rls_TBCOLOR", ""));
	attr.setVal_TBCOLOR(getRequestParam(req, "val_TBCOLOR", ""));
	attr.setRls_TPADDING(getRequestParam(req, "rls_TPADDING", ""));
	attr.setVal_TPADDING(getRequestParam(req, "val_TPADDING", ""));
	attr.setRls_TFONT(getRequestParam(req, "rls_TFONT", ""));
	attr.setVal_TFONT(getRequestParam(req, "val_TFONT", ""));
	attr.setRls_TFONTSTYL(getRequestParam(req, "rls_TFONTSTYL", ""));
	attr.setVal_TFONTSTYL(getRequestParam(req, "val_TFONTSTYL", ""));
	attr.setRls_TFONTCOL(getRequestParam(req, "rls_TFONTCOL", ""));
	attr.setVal_TFONTCOL(getRequestParam(req, "val_TFONTCOL", ""));
	attr.setRls_TALIGNMNT(getRequestParam(req, "rls_TALIGNMNT", ""));
	attr.setVal_TALIGNMNT(getRequestParam(req, "val_TALIGNMNT", ""));
	attr.setRls_TFONTSZ(getRequestParam(req, "rls_TFONTSZ", ""));
	attr.setVal_TFONTSZ(getRequestParam(req, "val_TFONTSZ", ""));
	attr.setRls_HBCOLOR1(getRequestParam(req, "rls_HBCOLOR1", ""));
	attr.setVal_HBCOLOR1(getRequestParam(req, "val_HBCOLOR1", ""));
	attr.setRls_HBCOLOR2(getRequestParam(req, "rls_HBCOLOR2", ""));
	attr.setVal_HBCOLOR2(getRequestParam(req, "val_HBCOLOR2", ""));
	attr.setRls_HFONT(getRequestParam(req, "rls_HFONT", ""));
	attr.setVal_HFONT(getRequestParam(req, "val_HFONT", ""));
	attr.setRls_HFONTSTYL(getRequestParam(req, "rls_HFONTSTYL", ""));
	attr.setVal_HFONTSTYL(getRequestParam(req, "val_HFONTSTYL", ""));
	attr.setRls_HFONTCOLOR(getRequestParam(req, "rls_HFONTCOLOR", ""));
	attr.setVal_HFONTCOLOR(getRequestParam(req, "val_HFONTCOLOR", ""));
	attr.setRls_HBORDERC(getRequestParam(req, "rls_HBORDERC", ""));
	attr.setVal_HBORDERC(getRequestParam(req, "val_HBORDERC", ""));
	attr.setRls_HBORDTH(getRequestParam(req, "rls_HBORDTH", ""));
	attr.setVal_HBORDTH(getRequestParam(req, "val_HBORDTH", ""));
	attr.setRls_HFONTSZ(getRequestParam(req, "rls_HFONTSZ", ""));
	attr.setVal_HFONTSZ(getRequestParam(req, "val_HFONTSZ", ""));
	attr.setRls_ONEBCOLOR(getRequestParam(req, "rls_ONEBCOLOR", ""));
	attr.setVal_ONEBCOLOR(getRequestParam(req, "val_ONEBCOLOR", ""));
	attr.setRls_ONEBORDC(getRequestParam(req, "rls_ONEBORDC", ""));
	attr.setVal_ONEBORDC(getRequestParam(req, "val_ONEBORDC", ""));
	attr.setRls_ONEBORDTH(getRequestParam(req, "rls_ONEBORDTH", ""));
	attr.setVal_ONEBORDTH(getRequestParam(req, "val_ONEBORDTH", ""));
	attr.setRls_DATAFONT(getRequestParam(req, "rls_DATAFONT", ""));
	attr.setVal_DATAFONT(getRequestParam(req, "val_DATAFONT", ""));
	attr.setRls_DATAFNTSZ(getRequestParam(req, "rls_DATAFNTSZ", ""));
	attr.setVal_DATAFNTSZ(getRequestParam(req, "val_DATAFNTSZ", ""));
	attr.setRls_DATAFNTSTY(getRequestParam(req, "rls_DATAFNTSTY", ""));
	attr.setVal_DATAFNTSTY(getRequestParam(req, "val_DATAFNTSTY", ""));
	attr.setRls_DATAPAD(getRequestParam(req, "rls_DATAPAD", ""));
	attr.setVal_DATAPAD(getRequestParam(req, "val_DATAPAD", ""));
	attr.setRls_TWOBCOLOR(getRequestParam(req, "rls_TWOBCOLOR", ""));
	attr.setVal_TWOBCOLOR(getRequestParam(req, "val_TWOBCOLOR", ""));
	attr.setRls_TWOBORDC(getRequestParam(req, "rls_TWOBORDC", ""));
	attr.setVal_TWOBORDC(getRequestParam(req, "val_TWOBORDC", ""));
	attr.setRls_TWOBORDTH(getRequestParam(req, "rls_TWOBORDTH", ""));
	attr.setVal_TWOBORDTH(getRequestParam(req, "val_TWOBORDTH", ""));
	attr.setRls_TENBCOLOR(getRequestParam(req, "rls_TENBCOLOR", ""));
	attr.setVal_TENBCOLOR(getRequestParam(req, "val_TENBCOLOR", ""));
	attr.setRls_TENBORDC(getRequestParam(req, "rls_TENBORDC", ""));
	attr.setVal_TENBORDC(getRequestParam(req, "val_TENBORDC", ""));
	attr.setRls_TENBORDTH(getRequestParam(req, "rls_TENBORDTH", ""));
	attr.setVal_TENBORDTH(getRequestParam(req, "val_TENBORDTH", ""));
	attr.setRls_S1FONTC(getRequestParam(req, "rls_S1FONTC", ""));
	attr.setVal_S1FONTC(getRequestParam(req, "val_S1FONTC", ""));
	attr.setRls_S1BCOLOR(getRequestParam(req, "rls_S1BCOLOR", ""));
	attr.setVal_S1BCOLOR(getRequestParam(req, "val_S1BCOLOR", ""));
	attr.setRls_S2FONTC(getRequestParam(req, "rls_S2FONTC", ""));
	attr.setVal_S2FONTC(getRequestParam(req, "val_S2FONTC", ""));
	attr.setRls_S2BCOLOR(getRequestParam(req, "rls_S2BCOLOR", ""));
	attr.setVal_S2BCOLOR(getRequestParam(req, "val_S2BCOLOR", ""));
	attr.setRls_S3FONTC(getRequestParam(req, "rls_S3FONTC", ""));
	attr.setVal_S3FONTC(getRequestParam(req, "val_S3FONTC", ""));
	attr.setRls_S3BCOLOR(getRequestParam(req, "rls_S3BCOLOR", ""));
	attr.setVal_S3BCOLOR(getRequestParam(req, "val_S3BCOLOR", ""));
	attr.setRls_S4FONTC(getRequestParam(req, "rls_S4FONTC", ""));
	attr.setVal_S4FONTC(getRequestParam(req, "val_S4FONTC", ""));
	attr.setRls_S4BCOLOR(getRequestParam(req, "rls_S4BCOLOR", ""));
	attr.setVal_S4BCOLOR(getRequestParam(req, "val_S4BCOLOR", ""));
	attr.setRls_S5FONTC(getRequestParam(req, "rls_S5FONTC", ""));
	attr.setVal_S5FONTC(getRequestParam(req, "val_S5FONTC", ""));
	attr.setRls_S5BCOLOR(getRequestParam(req, "rls_S5BCOLOR", ""));
	attr.setVal_S5BCOLOR(getRequestParam(req, "val_S5BCOLOR", ""));
	attr.setRls_S6FONTC(getRequestParam(req, "rls_S6FONTC", ""));
	attr.setVal_S6FONTC(getRequestParam(req, "val_S6FONTC", ""));
	attr.setRls_S6BCOLOR(getRequestParam(req, "rls_S6BCOLOR", ""));
	attr.setVal_S6BCOLOR(getRequestParam(req, "val_S6BCOLOR", ""));
	attr.setRls_HVBCOLOR(getRequestParam(req, "rls_HVBCOLOR", ""));
	attr.setVal_HVBCOLOR(getRequestParam(req, "val_HVBCOLOR", ""));
	attr.setRls_HVFONT(getRequestParam(req, "rls_HVFONT", ""));
	attr.setVal_HVFONT(getRequestParam(req, "val_HVFONT", ""));
	attr.setRls_HVFONTCOL(getRequestParam(req, "rls_HVFONTCOL", ""));
	attr.setVal_HVFONTCOL(getRequestParam(req, "val_HVFONTCOL", ""));
	attr.setRls_HVFONTSTYL(getRequestParam(req, "rls_HVFONTSTYL", ""));
	attr.setVal_HVFONTSTYL(getRequestParam(req, "val_HVFONTSTYL", ""));
	attr.setRls_HVBORDSZ(getRequestParam(req, "rls_HVBORDSZ", ""));
	attr.setVal_HVBORDSZ(getRequestParam(req, "val_HVBORDSZ", ""));
	attr.setRls_HVBORDC(getRequestParam(req, "rls_HVBORDC", ""));
	attr.setVal_HVBORDC(getRequestParam(req, "val_HVBORDC", ""));
	attr.setRls_ACOLOR(getRequestParam(req, "rls_ACOLOR", ""));
	attr.setVal_ACOLOR(getRequestParam(req, "val_ACOLOR", ""));
	attr.setRls_AHCOLOR(getRequestParam(req, "rls_AHCOLOR", ""));
	attr.setVal_AHCOLOR(getRequestParam(req, "val_AHCOLOR", ""));
	attr.setRls_AVCOLOR(getRequestParam(req, "rls_AVCOLOR", ""));
	attr.setVal_AVCOLOR(getRequestParam(req, "val_AVCOLOR", ""));
	attr.setRls_AACTCOLOR(getRequestParam(req, "rls_AACTCOLOR", ""));
	attr.setVal_AACTCOLOR(getRequestParam(req, "val_AACTCOLOR", ""));
	attr.setRls_SHADOWC(getRequestParam(req, "rls_SHADOWC", ""));
	attr.setVal_SHADOWC(getRequestParam(req, "val_SHADOWC", ""));
	attr.setRls_SHADOW1(getRequestParam(req, "rls_SHADOW1", ""));
	attr.setVal_SHADOW1(getRequestParam(req, "val_SHADOW1", ""));
	attr.setRls_SHADOW2(getRequestParam(req, "rls_SHADOW2", ""));
	attr.setVal_SHADOW2(getRequestParam(req, "val_SHADOW2", ""));
	attr.setRls_SHADOW3(getRequestParam(req, "rls_SHADOW3", ""));
	attr.setVal_SHADOW3(getRequestParam(req, "val_SHADOW3", ""));
	attr.setRls_TFOOTDISP(getRequestParam(req, "rls_TFOOTDISP", ""));
	attr.setVal_TFOOTDISP(getRequestParam(req, "val_TFOOTDISP", ""));
	attr.setRls_HEADC1(getRequestParam(req, "rls_HEADC1", ""));
	attr.setVal_HEADC1(getRequestParam(req, "val_HEADC1", ""));
	attr.setRls_HEADC2(getRequestParam(req, "rls_HEADC2", ""));
	attr.setVal_HEADC2(getRequestParam(req, "val_HEADC2", ""));
	attr.setRls_ERRCOLOR(getRequestParam(req, "rls_ERRCOLOR", ""));
	attr.setVal_ERRCOLOR(getRequestParam(req, "val_ERRCOLOR", ""));
	attr.setRls_ERRFONTSZ(getRequestParam(req, "rls_ERRFONTSZ", ""));
	attr.setVal_ERRFONTSZ(getRequestParam(req, "val_ERRFONTSZ", ""));
	attr.setRls_OTHER1(getRequestParam(req, "rls_OTHER1", ""));
	attr.setVal_OTHER1(getRequestParam(req, "val_OTHER1", ""));
	attr.setRls_OTHER2(getRequestParam(req, "rls_OTHER2", ""));
	attr.setVal_OTHER2(getRequestParam(req, "val_OTHER2", ""));
	attr.setRls_OTHER3(getRequestParam(req, "rls_OTHER3", ""));
	attr.setVal_OTHER3(getRequestParam(req, "val_OTHER3", ""));
	attr.setRls_OTHER4(getRequestParam(req, "rls_OTHER4", ""));
	attr.setVal_OTHER4(getRequestParam(req, "val_OTHER4", ""));
	attr.setRls_CSSNAME(getRequestParam(req, "rls_CSSNAME", ""));
	attr.setVal_CSSNAME(getRequestParam(req, "val_CSSNAME", ""));
	// form stuff
	attr.setRls_FORMONEC(getRequestParam(req, "rls_FORMONEC", ""));
	// The FORMONE and FORMTWO pairs follow the same pattern, six columns with two parameters each.
	attr.setVal_FORMONEC(getRequestParam(req, "val_FORMONEC", ""));
	attr.setRls_FORMONEFS(getRequestParam(req, "rls_FORMONEFS", ""));
	attr.setVal_FORMONEFS(getRequestParam(req, "val_FORMONEFS", ""));
	attr.setRls_FORMONEPAD(getRequestParam(req, "rls_FORMONEPAD", ""));
	attr.setVal_FORMONEPAD(getRequestParam(req, "val_FORMONEPAD", ""));
	attr.setRls_FORMTWOC(getRequestParam(req, "rls_FORMTWOC", ""));
	attr.setVal_FORMTWOC(getRequestParam(req, "val_FORMTWOC", ""));
	attr.setRls_FORMTWOFS(getRequestParam(req, "rls_FORMTWOFS", ""));
	attr.setVal_FORMTWOFS(getRequestParam(req, "val_FORMTWOFS", ""));
	attr.setRls_FORMTWOPAD(getRequestParam(req, "rls_FORMTWOPAD", ""));
	attr.setVal_FORMTWOPAD(getRequestParam(req, "val_FORMTWOPAD", ""));
	attr.setRls_ONEFONTC(getRequestParam(req, "rls_ONEFONTC", ""));
	attr.setVal_ONEFONTC(getRequestParam(req, "val_ONEFONTC", ""));
	attr.setRls_TWOFONTC(getRequestParam(req, "rls_TWOFONTC", ""));
	attr.setVal_TWOFONTC(getRequestParam(req, "val_TWOFONTC", ""));
	attr.setRls_GRBCOLOR(getRequestParam(req, "rls_GRBCOLOR", ""));
	attr.setVal_GRBCOLOR(getRequestParam(req, "val_GRBCOLOR", ""));
	attr.setRls_TPADV(getRequestParam(req, "rls_TPADV", ""));
	attr.setVal_TPADV(getRequestParam(req, "val_TPADV", ""));
	attr.setRls_TPADH(getRequestParam(req, "rls_TPADH", ""));
	attr.setVal_TPADH(getRequestParam(req, "val_TPADH", ""));
	attr.setRls_TMARGV(getRequestParam(req, "rls_TMARGV", ""));
	attr.setVal_TMARGV(getRequestParam(req, "val_TMARGV", ""));
	attr.setRls_TMARGH(getRequestParam(req, "rls_TMARGH", ""));
	attr.setVal_TMARGH(getRequestParam(req, "val_TMARGH", ""));
	attr.setRls_PAGPADV(getRequestParam(req, "rls_PAGPADV", ""));
	attr.setVal_PAGPADV(getRequestParam(req, "val_PAGPADV", ""));
	attr.setRls_PAGPADH(getRequestParam(req, "rls_PAGPADH", ""));
	attr.setVal_PAGPADH(getRequestParam(req, "val_PAGPADH", ""));
	attr.setRls_HFONTC(getRequestParam(req, "rls_HFONTC", ""));
	attr.setVal_HFONTC(getRequestParam(req, "val_HFONTC", ""));
	attr.setRls_REPFONTC(getRequestParam(req, "rls_REPFONTC", ""));
	attr.setVal_REPFONTC(getRequestParam(req, "val_REPFONTC", ""));
	attr.setRls_INPBORDTH(getRequestParam(req, "rls_INPBORDTH", ""));
	attr.setVal_INPBORDTH(getRequestParam(req, "val_INPBORDTH", ""));
	attr.setRls_INPBORDC(getRequestParam(req, "rls_INPBORDC", ""));
	attr.setVal_INPBORDC(getRequestParam(req, "val_INPBORDC", ""));
	attr.setRls_INPPAD(getRequestParam(req, "rls_INPPAD", ""));
	attr.setVal_INPPAD(getRequestParam(req, "val_INPPAD", ""));
	attr.setRls_INPFONTSZ(getRequestParam(req, "rls_INPFONTSZ", ""));
	attr.setVal_INPFONTSZ(getRequestParam(req, "val_INPFONTSZ", ""));
	attr.setRls_INPBCOL(getRequestParam(req, "rls_INPBCOL", ""));
	attr.setVal_INPBCOL(getRequestParam(req, "val_INPBCOL", ""));
	attr.setRls_PAGBCOL1(getRequestParam(req, "rls_PAGBCOL1", ""));
	attr.setVal_PAGBCOL1(getRequestParam(req, "val_PAGBCOL1", ""));
	attr.setRls_PAGBCOL2(getRequestParam(req, "rls_PAGBCOL2", ""));
	attr.setVal_PAGBCOL2(getRequestParam(req, "val_PAGBCOL2", ""));
	attr.setRls_MACOLSTR(getRequestParam(req, "rls_MACOLSTR", ""));
	attr.setVal_MACOLSTR(getRequestParam(req, "val_MACOLSTR", ""));
	attr.setRls_MACOLEND(getRequestParam(req, "rls_MACOLEND", ""));
	attr.setVal_MACOLEND(getRequestParam(req, "val_MACOLEND", ""));
	attr.setRls_MAFONTCOL(getRequestParam(req, "rls_MAFONTCOL", ""));
	attr.setVal_MAFONTCOL(getRequestParam(req, "val_MAFONTCOL", ""));
	attr.setRls_MAFONTSZ(getRequestParam(req, "rls_MAFONTSZ", ""));
	attr.setVal_MAFONTSZ(getRequestParam(req, "val_MAFONTSZ", ""));
	attr.setRls_MARADIUS(getRequestParam(req, "rls_MARADIUS", ""));
	attr.setVal_MARADIUS(getRequestParam(req, "val_MARADIUS", ""));
	attr.setRls_MABORDCOL(getRequestParam(req, "rls_MABORDCOL", ""));
	attr.setVal_MABORDCOL(getRequestParam(req, "val_MABORDCOL", ""));
	attr.setRls_MABORDTH(getRequestParam(req, "rls_MABORDTH", ""));
	attr.setVal_MABORDTH(getRequestParam(req, "val_MABORDTH", ""));
	// menu one stuff
	attr.setRls_MONEBGC1(getRequestParam(req, "rls_MONEBGC1", ""));
	// The MONEBGC1 to MBFONTSZ pairs follow, nine columns read the same way.
	attr.setVal_MONEBGC1(getRequestParam(req, "val_MONEBGC1", ""));
	attr.setRls_MONEBGC2(getRequestParam(req, "rls_MONEBGC2", ""));
	attr.setVal_MONEBGC2(getRequestParam(req, "val_MONEBGC2", ""));
	attr.setRls_MHEADCOL1(getRequestParam(req, "rls_MHEADCOL1", ""));
	attr.setVal_MHEADCOL1(getRequestParam(req, "val_MHEADCOL1", ""));
	attr.setRls_MHEADCOL2(getRequestParam(req, "rls_MHEADCOL2", ""));
	attr.setVal_MHEADCOL2(getRequestParam(req, "val_MHEADCOL2", ""));
	attr.setRls_MBCOL1(getRequestParam(req, "rls_MBCOL1", ""));
	attr.setVal_MBCOL1(getRequestParam(req, "val_MBCOL1", ""));
	attr.setRls_MBCOL2(getRequestParam(req, "rls_MBCOL2", ""));
	attr.setVal_MBCOL2(getRequestParam(req, "val_MBCOL2", ""));
	attr.setRls_MBRADIUS(getRequestParam(req, "rls_MBRADIUS", ""));
	attr.setVal_MBRADIUS(getRequestParam(req, "val_MBRADIUS", ""));
	attr.setRls_MBPAD(getRequestParam(req, "rls_MBPAD", ""));
	attr.setVal_MBPAD(getRequestParam(req, "val_MBPAD", ""));
	attr.setRls_MBFONTSZ(getRequestParam(req, "rls_MBFONTSZ", ""));
	attr.setVal_MBFONTSZ(getRequestParam(req, "val_MBFONTSZ", ""));
	attr.setRls_STYLETYPE(getRequestParam(req, "rls_STYLETYPE", ""));
	attr.setVal_STYLETYPE(getRequestParam(req, "val_STYLETYPE", ""));
	// Runs after every setRls_ and setVal_ call above, so setSearchValue sees this request's text
	// for all 113 columns.
	attr.setAdvSearchValues(appfields);

	// fill the fields with the passed values
	for (Iterator iter = appfields.iterator(); iter.hasNext();) {
	    // The iteration covers the whole list, including any entries that addLogicals appended
	    // after the 113 table columns.
	    AppField fld = (AppField) iter.next();
	    // Each field gets the parameter named exactly like the column, for example BCOLOR1. It is
	    // null when absent, unlike the rls_ and val_ reads, which default to the empty string.
	    fld.value = getRequestParam(req, fld.name, null);
	}
	// Returns the same list that appFields built, now carrying the request values; doGet stores it
	// in the grid as the data list.
	return appfields;
    }
}
