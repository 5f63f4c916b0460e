package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;
import com.jaldelor.model.AppField;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.util.Iterator;
import java.util.List;

/** <div  style='display: block; font-weight: bold; text-align:left'
 *        class=mrctitlebar>Theme Maintainer </div>
 * <br><br><div  style='display: block; font-weight: bold; text-align:left'
 *        class=mrcsectionbar>Important Note </div>  
 * <ul type='square'><li> -- msg added to the fieldnames holds the translated value.
 * fieldname_o holds the data as it is in the table, without html protection and conversion 
 * to safe string.
  * </ul>*/
public class ThemeMaintainer extends MaintainerServlet {

 /**this contains a container for the fields in the table, besides the messages. */
    public static class Field extends FieldMnt implements Cloneable
    {
     /**
      * Every String member declared here starts as "" rather than null. Until the maintainer sets
      * a value, these getters return an empty string, so isEmpty() is enough without a null check.
      * Field implements Cloneable, so Object.clone can copy it. The members declared in this class
      * are immutable Strings, so a copy shares no mutable state through them.
      */
     private String msgBCOLOR1="";
     private String msgBCOLOR2="";
     private String msgBFONTSTYL="";
     private String msgBFONTCOL="";
     private String msgBFONT="";
     private String msgBFONTSZ="";
     private String msgBALIGN="";
      /**
       * TFONT is the one member in this block without the msg prefix. It holds the value read by
       * getTFONT, not a translated text. Its translated counterpart is the one returned by
       * getMsgTFONT.
       */
      private  String TFONT ="";
     private String msgHBCOLOR1="";
     private String msgHBCOLOR2="";
     private String msgHFONT="";
     private String msgHFONTSTYL="";
     private String msgHFONTCOLOR="";
     private String msgHBORDERC="";
     private String msgHBORDTH="";
     private String msgHFONTSZ="";
     private String msgONEBCOLOR="";
     private String msgONEBORDC="";
     private String msgONEBORDTH="";
     private String msgDATAFONT="";
     private String msgDATAFNTSZ="";
     private String msgDATAFNTSTY="";
     private String msgDATAPAD="";
     private String msgS1FONTC="";
     private String msgS1BCOLOR="";
     private String msgS2FONTC="";
     private String msgS2BCOLOR="";
     private String msgS3FONTC="";
     private String msgS3BCOLOR="";
     private String msgS4FONTC="";
     private String msgS4BCOLOR="";
     private String msgS5FONTC="";
     private String msgS5BCOLOR="";
     private String msgS6FONTC="";
     private String msgS6BCOLOR="";
     private String msgHVBCOLOR="";
     private String msgHVFONT="";
     private String msgHVFONTCOL="";
     private String msgHVFONTSTYL="";
     private String msgHVBORDSZ="";
     private String msgHVBORDC="";
     private String msgACOLOR="";
     private String msgAHCOLOR="";
     private String msgAVCOLOR="";
     private String msgAACTCOLOR="";
     private String msgSHADOW1="";
     private String msgSHADOW2="";
     private String msgSHADOW3="";
     private String msgHEADC1="";
     private String msgHEADC2="";
     private String msgERRCOLOR="";
     private String msgERRFONTSZ="";
     private String msgOTHER1="";
     private String msgOTHER2="";
     private String msgOTHER3="";
     private String msgOTHER4="";
     private String msgCSSNAME="";
     private String msgFORMONEC="";
     private String msgFORMONEFS="";
     private String msgFORMONEPAD="";
     private String msgFORMTWOC="";
     private String msgFORMTWOFS="";
     private String msgFORMTWOPAD="";
     private String msgONEFONTC="";
     private String msgGRBCOLOR="";
     private String msgPAGPADV="";
     private String msgPAGPADH="";
     private String msgHFONTC="";
     private String msgREPFONTC="";
     private String msgINPBORDTH="";
     private String msgINPBORDC="";
     /**
      * From here on, a column is kept as up to three members: the plain name, the msg form with
      * the translated text, and the _o form with the value as stored in the table. A column added
      * in this style needs each of the three members plus a getter for every form a page reads.
      */
     private String INPPAD="";
     private String msgINPPAD="";
     private String INPPAD_o="";
     private String msgINPFONTSZ="";
     private String INPFONTSZ_o="";
     private String msgINPBCOL="";
     
     private String msgPAGBCOL1="";
     private String msgPAGBCOL2="";
     
     
     /**
      * Each member in the groups below follows the same three-member pattern: the plain, msg and
      * _o members are declared together for one column.
      */
     private String MACOLSTR="";
     private String msgMACOLSTR="";
     private String MACOLSTR_o="";
     private String MACOLEND="";
     private String msgMACOLEND="";
     private String MACOLEND_o="";
     private String MAFONTCOL="";
     private String msgMAFONTCOL="";
     private String MAFONTCOL_o="";
     private String MAFONTSZ="";
     private String msgMAFONTSZ="";
     private String MAFONTSZ_o="";
     private String MARADIUS="";
     private String msgMARADIUS="";
     private String MARADIUS_o="";
     private String MABORDCOL="";
     private String msgMABORDCOL="";
     private String MABORDCOL_o="";
     private String MABORDTH="";
     private String msgMABORDTH="";
     private String MABORDTH_o="";
   
     private String MONEBGC1="";
     private String msgMONEBGC1="";
     private String MONEBGC1_o="";
     private String MONEBGC2="";
     private String msgMONEBGC2="";
     private String MONEBGC2_o="";
     
     private String MHEADCOL1="";
     private String msgMHEADCOL1="";
     private String MHEADCOL1_o="";
     private String MHEADCOL2="";
     private String msgMHEADCOL2="";
     private String MHEADCOL2_o="";
    
     private String MBCOL1="";
     private String msgMBCOL1="";
     private String MBCOL1_o="";
     private String MBCOL2="";
     private String msgMBCOL2="";
     private String MBCOL2_o="";
     private String MBRADIUS="";
     private String msgMBRADIUS="";
     private String MBRADIUS_o="";
     private String MBPAD="";
     private String msgMBPAD="";
     private String MBPAD_o="";
     private String MBFONTSZ="";
     private String msgMBFONTSZ="";
     private String MBFONTSZ_o="";
     
     
     /**
      * All getters below are plain reads with no conversion, so they return exactly what the
      * maintainer stored. To show a value as the table holds it, pick the _o getter. To show it
      * with the conversion described in the class note, pick the plain getter.
      */
     public String getINPFONTSZ_o()
    { return INPFONTSZ_o;}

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
     * The msg getters are ordered by column name, not grouped with their column's plain and _o
     * getters. The three getters for one column are therefore not next to each other.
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

    /**
     * The theme id comes back here as a String, while getTHEMEID_o returns it as a number. The two
     * cannot be compared directly. For example, the text "7" never equals the BigDecimal 7 without
     * first converting one side.
     */
    public String getTHEMEID()
    { return THEMEID;}

    /**
     * This is the only raw value typed as BigDecimal; every other getter returns a String. To
     * compare ids, use compareTo rather than equals, because equals also compares scale. For
     * example, new BigDecimal("1.0").equals(new BigDecimal("1")) is false, while compareTo gives
     * 0.
     */
    public BigDecimal getTHEMEID_o()
    { return THEMEID_o;}
		/**
		 * The entered identifier is text, while its original is numeric. Code that copies one into
		 * the other has to parse or format it.
		 */
		private String 
					THEMEID = "",
				msgTHEMEID = "";

		/**
		 * The original identifier is kept as a BigDecimal, not a String like THEMEID, so comparing
		 * the entered value with the original needs a conversion between the two types. It starts
		 * at 0 rather than empty text, so a form that was never loaded reports an original
		 * identifier of zero.
		 */
		private BigDecimal
					THEMEID_o = new BigDecimal(0);

		private String TBCOLOR = "", msgTBCOLOR = "", TBCOLOR_o = "", TPADDING = "", msgTPADDING = "", TPADDING_o = "", msgTFONT = "", TFONT_o = "", TFONTSTYL = "", msgTFONTSTYL = "", TFONTSTYL_o = "", TFONTCOL = "", msgTFONTCOL = "", TFONTCOL_o = "", TALIGNMNT = "", msgTALIGNMNT = "", TALIGNMNT_o = "", TFONTSZ = "", msgTFONTSZ = "", TFONTSZ_o = "", ONEBCOLOR = "", ONEBCOLOR_o = "", ONEBORDC = "", ONEBORDC_o = "", ONEBORDTH = "", ONEBORDTH_o = "", TWOBCOLOR = "", msgTWOBCOLOR = "", TWOBCOLOR_o = "", TWOBORDC = "", msgTWOBORDC = "", TWOBORDC_o = "", TWOBORDTH = "", msgTWOBORDTH = "", TWOBORDTH_o = "", TENBCOLOR = "", msgTENBCOLOR = "", TENBCOLOR_o = "", TENBORDC = "", msgTENBORDC = "", TENBORDC_o = "", TENBORDTH = "", msgTENBORDTH = "", TENBORDTH_o = "", S1FONTC = "", S1FONTC_o = "", S1BCOLOR = "", S1BCOLOR_o = "", S2FONTC = "", S2FONTC_o = "", S2BCOLOR = "", S2BCOLOR_o = "", S3FONTC = "", S3FONTC_o = "", S3BCOLOR = "", S3BCOLOR_o = "", S4FONTC = "", S4FONTC_o = "", S4BCOLOR = "", S4BCOLOR_o = "", S5FONTC = "", S5FONTC_o = "", S5BCOLOR = "", S5BCOLOR_o = "", S6FONTC = "", S6FONTC_o = "", S6BCOLOR = "", S6BCOLOR_o = "", SHADOWC = "", msgSHADOWC = "", SHADOWC_o = "", SHADOW1 = "", SHADOW1_o = "", SHADOW2 = "", SHADOW2_o = "", SHADOW3 = "", SHADOW3_o = "", TFOOTDISP = "", msgTFOOTDISP = "", TFOOTDISP_o = "", OTHER1 = "", OTHER1_o = "", OTHER2 = "", OTHER2_o = "", OTHER3 = "", OTHER3_o = "", OTHER4 = "", OTHER4_o = "", ONEFONTC = "", ONEFONTC_o = "", TWOFONTC = "", msgTWOFONTC = "", TWOFONTC_o = "", TPADV = "", msgTPADV = "", TPADV_o = "", TPADH = "", msgTPADH = "", TPADH_o = "", TMARGV = "", msgTMARGV = "", TMARGV_o = "", TMARGH = "", msgTMARGH = "", TMARGH_o = "", PAGPADV = "", PAGPADV_o = "", PAGPADH = "", PAGPADH_o = "", REPFONTC = "", REPFONTC_o = "", PAGBCOL1 = "", PAGBCOL1_o = "", PAGBCOL2 = "", PAGBCOL2_o = "", STYLETYPE = "", msgSTYLETYPE = "", STYLETYPE_o = "";

		/**
		 * Setters store the argument exactly as passed, with no trimming and no null check. A null
		 * replaces the empty default, so a later read of the field can return null.
		 */
		public void setTHEMEID (String THEMEID) {
			this.THEMEID = THEMEID;
		}

		/**
		 * Message setters only hold the text. Setting one does not touch the value or its
		 * original.
		 */
		public void setMsgTHEMEID (String msgTHEMEID) {
			this.msgTHEMEID = msgTHEMEID;
		}

		/**
		 * Accepts only a BigDecimal, unlike every other _o setter, which takes a String. A null
		 * argument is stored as given and replaces the zero default.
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

		/**
		 * STYLETYPE is declared last among the fields but is set here. The order of setters has no
		 * effect on behaviour.
		 */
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

		/**
		 * From here on, several groups (ONE*, S1 to S6, SHADOW1, OTHER1 to OTHER4, ONEFONTC, the
		 * PAG* values and REPFONTC) have only a value and an original setter. A check on these
		 * fields cannot record a message in this object.
		 */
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

		/**
		 * The six S groups follow the same pattern: a font colour and a background colour, each
		 * paired with its original. Adding a seventh group means adding four members here: two
		 * fields and their two originals.
		 */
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

		/**
		 * SHADOW1 has no message setter, while SHADOW2, SHADOW3 and SHADOWC each have one.
		 */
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

		/**
		 * The horizontal padding setters come before the vertical ones, the reverse of the
		 * declaration order. Either can be called first.
		 */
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
     * Populate passed Page with passed request parameters
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	// This list is changed in place and then returned. It is also passed to setFieldsAttr and
	// setAdvSearchValues, so all three steps work on the same AppField instances.
	List<AppField> appfields = attr.appFields(); // AppField instances defined in attr for this app
	// This runs before any of the explicit setters below, so for any property it shares with them,
	// the rls_/val_ setters run last and their value is the one left on attr.
	setFieldsAttr(req, attr, appfields);
	// Every theme property is read as a pair: the rls_ parameter and the val_ parameter, each with
	// "" passed as the fallback. The setter name and the string literal must name the same
	// property, for example setRls_TFONTSZ with "rls_TFONTSZ". Nothing here checks that they
	// match, so a misspelt literal gives no error. Nothing loops over these pairs either, so a new
	// theme property needs both of its lines added by hand.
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
	// HFONTCOLOR is read apart from HFONTC further down. They are two separate parameters with two
	// separate setters.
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
	// HFONTC is its own pair of parameters, read apart from HFONTCOLOR earlier in this method.
	// Each has its own setters, so the two must not be merged or renamed into one.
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
	// This runs before the loop below fills fld.value, so it sees appfields as they stood after
	// setFieldsAttr, not the values read from the request in that loop. Moving it after the loop
	// would change what it is given.
	attr.setAdvSearchValues(appfields);

	// fill the fields with the passed values
	for (Iterator iter = appfields.iterator(); iter.hasNext();) {
	    // The raw Iterator needs this cast. Each field is looked up in the request by its own
	    // name, not by an rls_ or val_ prefix.
	    AppField fld = (AppField) iter.next();
	    // The fallback here is null, unlike the "" passed for every rls_/val_ pair above. So a
	    // field with no parameter of its own name ends up with value null, and whatever it held
	    // before is replaced on every call.
	    fld.value = getRequestParam(req, fld.name, null);
	}
	// The list returned is the one attr.appFields() handed out at the start, with each field's
	// value now set from the request. The caller and attr therefore see the same AppField objects.
	return appfields;
    }
}
