package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;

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
    }

	
}
