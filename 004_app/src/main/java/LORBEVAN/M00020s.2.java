package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;

/**
 * This class extends MaintainerServlet and is used for the maintenance of themes.
 */
public class M00020s extends MaintainerServlet
{
    /**
     * Field class that extends FieldMnt and is Cloneable <BR>
     * Holds the theme values, their original values and their messages <BR>
     */
    public static class Field extends FieldMnt implements Cloneable
    {
        /**
         * Every String field starts as an empty string, so its getter returns "" rather than null
         * until a setter stores something else. All fields are String or BigDecimal, both
         * immutable, and setters only replace references. A field-by-field copy of this object
         * therefore shares no state that a setter on one copy could change in the other. Where a
         * field has a message, the usual order is value, message, then _o original.
         */
        private String        THEMEID       = "";
        private String        msgTHEMEID    = "";
        /**
         * The original theme key is held as a BigDecimal while THEMEID itself is a String, so the
         * two must be converted to one type before comparing. String.equals against a BigDecimal
         * is always false. After converting, compare with compareTo rather than equals: new
         * BigDecimal("1").equals(new BigDecimal("1.0")) is false because the scales differ, while
         * compareTo returns 0. Its starting value is zero, not an empty value like the text
         * fields.
         */
        private BigDecimal    THEMEID_o     = new BigDecimal(0);
        /**
         * The fields from here to BALIGN_o have no message field, so no per-field message can be
         * held for them.
         */
        private String        BCOLOR1       = "";
        private String        BCOLOR1_o     = "";
        private String        BCOLOR2       = "";
        private String        BFONT         = "";
        private String        BALIGN        = "";
        private String        BALIGN_o      = "";
        private String        TBCOLOR       = "";
        private String        msgTBCOLOR    = "";
        private String        TBCOLOR_o     = "";
        private String        TPADDING      = "";
        private String        msgTPADDING   = "";
        private String        TPADDING_o    = "";
        private String        TFONT         = "";
        private String        msgTFONT      = "";
        private String        TFONT_o       = "";
		private String 		  TFONTSTYL		= "";
		private String        msgTFONTSTYL  = "";
        private String        TFONTSTYL_o   = "";
        private String        TFONTCOL      = "";
        private String        msgTFONTCOL   = "";
        private String        TFONTCOL_o    = "";
		private String 		  TALIGNMNT		= "";
		private String        msgTALIGNMNT  = "";
        private String        TALIGNMNT_o   = "";
        private String        TFONTSZ       = "";
        private String        msgTFONTSZ    = "";
        private String        TFONTSZ_o     = "";
        /**
         * The ONE... fields here have a value and an original but no message field, unlike the
         * TWO... and TEN... groups that follow.
         */
        private String        ONEBCOLOR     = "";
        private String        ONEBCOLOR_o   = "";
        private String        ONEBORDC      = "";
        private String        ONEBORDC_o    = "";
        private String        ONEBORDTH     = "";
        private String        ONEBORDTH_o   = "";
        private String        TWOBCOLOR     = "";
        private String        msgTWOBCOLOR  = "";
        private String        TWOBCOLOR_o   = "";
		private String 		  TWOBORDC		= "";
        private String        msgTWOBORDC   = "";
		private String 	      TWOBORDC_o    = "";
		private String 		  TWOBORDTH		= "";
		private String        msgTWOBORDTH  = "";
		private String        TWOBORDTH_o   = "";
		private String 		  TENBCOLOR	    = "";
		private String        msgTENBCOLOR  = "";
		private String 	      TENBCOLOR_o   = "";
		private String		  TENBORDC	    = "";
		private String        msgTENBORDC   = "";
		private String		  TENBORDC_o    = "";
		private String		  TENBORDTH		= "";
		private String		  msgTENBORDTH	= "";
		private String 		  TENBORDTH_o	= "";
        /**
         * S1 through S6 each repeat the same pattern of a font colour and a background colour,
         * each with a message and an original. A field added to one group needs the same three
         * entries to keep the pattern.
         */
        private String        S1FONTC       = "";
        private String        msgS1FONTC    = "";
        private String        S1FONTC_o     = "";
        private String        S1BCOLOR      = "";
        private String        msgS1BCOLOR   = "";
        private String        S1BCOLOR_o    = "";
		private String 		   S2FONTC	     = "";
		private String 	      msgS2FONTC    = "";
		private String 	      S2FONTC_o     = "";
		private String 	       S2BCOLOR	    = "";
		private String        msgS2BCOLOR   = "";
		private String 	      S2BCOLOR_o    = "";
		private String 		   S3FONTC	     = "";
		private String        msgS3FONTC    = "";
		private String 	      S3FONTC_o     = "";
		private String 	       S3BCOLOR	    = "";
		private String        msgS3BCOLOR   = "";
		private String 	      S3BCOLOR_o    = "";
		private String 		   S4FONTC	    = "";
		private String        msgS4FONTC    = "";
		private String 	      S4FONTC_o     = "";
		private String 	       S4BCOLOR	    = "";
		private String        msgS4BCOLOR   = "";
		private String 	      S4BCOLOR_o    = "";
		private String 		   S5FONTC	    = "";
		private String        msgS5FONTC    = "";
		private String 	      S5FONTC_o     = "";
		private String 	       S5BCOLOR	     = "";
		private String        msgS5BCOLOR   = "";
		private String 	      S5BCOLOR_o    = "";
		private String 		   S6FONTC	     = "";
		private String        msgS6FONTC    = "";
		private String 	      S6FONTC_o     = "";
		private String 	       S6BCOLOR	     = "";
		private String        msgS6BCOLOR   = "";
		private String 	      S6BCOLOR_o    = "";
		/**
		 * The A... fields have a value and an original but no message field.
		 */
		private String 		   ACOLOR	     = "";
		private String 		  ACOLOR_o	     = "";
		private String 		   AHCOLOR	     = "";
		private String 	      AHCOLOR_o	     = "";
		private String 		   AVCOLOR	     = "";
		private String 	      AVCOLOR_o	     = "";
		private String 	       AACTCOLOR	 = "";
		private String 	     AACTCOLOR_o	 = "";
		/**
		 * From here on every field again has a value, a message and an original.
		 */
		private String		  SHADOWC       = "";
        private String        msgSHADOWC    = "";
        private String        SHADOWC_o     = "";
        private String        SHADOW1       = "";
        private String        msgSHADOW1    = "";
        private String        SHADOW1_o     = "";
        private String        SHADOW2       = "";
        private String        msgSHADOW2    = "";
        private String        SHADOW2_o     = "";
		private String		  SHADOW3	    = "";
		private String        msgSHADOW3    = "";
		private String		  SHADOW3_o	    = "";
		private String		  TFOOTDISP	     = "";
		private String        msgTFOOTDISP  = "";
		private String		  TFOOTDISP_o	= "";
		private String		  OTHER1        = "";
        private String        msgOTHER1     = "";
        private String        OTHER1_o      = "";
		private String		  OTHER2	    = "";
		private String        msgOTHER2     = "";
        private String        OTHER2_o      = "";
		private String		  OTHER3		= "";
		private String        msgOTHER3     = "";
		private String		  OTHER3_o	    = "";
		private String		  OTHER4	    = "";
		private String        msgOTHER4     = "";
		private String		  OTHER4_o	    = "";
		private String		  ONEFONTC	    = "";
		private String        msgONEFONTC   = "";
		private String		  ONEFONTC_o	= "";
		private String		  TWOFONTC		= "";
		private String        msgTWOFONTC   = "";
		private String		  TWOFONTC_o	= "";
        // getters
	    public String       getMsgONEFONTC() { return msgONEFONTC; }
	    public String       getMsgOTHER1() { return msgOTHER1; }
	    public String       getMsgOTHER2() { return msgOTHER2; }
	    public String       getMsgOTHER3() { return msgOTHER3; }
	    public String       getMsgOTHER4() { return msgOTHER4; }
	    public String       getMsgS1BCOLOR() { return msgS1BCOLOR; }
	    public String       getMsgS1FONTC() { return msgS1FONTC; }
	    public String       getMsgS2BCOLOR() { return msgS2BCOLOR; }
	    public String       getMsgS2FONTC() { return msgS2FONTC; }
	    public String       getMsgS3BCOLOR() { return msgS3BCOLOR; }
	    public String       getMsgS3FONTC() { return msgS3FONTC; }
	    public String       getMsgS4BCOLOR() { return msgS4BCOLOR; }
	    public String       getMsgS4FONTC() { return msgS4FONTC; }
	    public String       getMsgS5BCOLOR() { return msgS5BCOLOR; }
	    public String       getMsgS5FONTC() { return msgS5FONTC; }
	    public String       getMsgS6BCOLOR() { return msgS6BCOLOR; }
	    public String       getMsgS6FONTC() { return msgS6FONTC; }
	    public String       getMsgSHADOW1() { return msgSHADOW1; }
	    public String       getMsgSHADOW2() { return msgSHADOW2; }
	    public String       getMsgSHADOW3() { return msgSHADOW3; }
	    public String       getMsgSHADOWC() { return msgSHADOWC; }
	    public String       getMsgTALIGNMNT() { return msgTALIGNMNT; }
	    public String       getMsgTBCOLOR() { return msgTBCOLOR; }
	    public String       getMsgTENBCOLOR() { return msgTENBCOLOR; }
	    public String       getMsgTENBORDC() { return msgTENBORDC; }
	    public String       getMsgTENBORDTH() { return msgTENBORDTH; }
	    public String       getMsgTFONT() { return msgTFONT; }
	    public String       getMsgTFONTCOL() { return msgTFONTCOL; }
	    public String       getMsgTFONTSTYL() { return msgTFONTSTYL; }
	    public String       getMsgTFONTSZ() { return msgTFONTSZ; }
	    public String       getMsgTFOOTDISP() { return msgTFOOTDISP; }
	    public String       getMsgTHEMEID() { return msgTHEMEID; }
	    public String       getMsgTPADDING() { return msgTPADDING; }
	    public String       getMsgTWOBCOLOR() { return msgTWOBCOLOR; }
	    public String       getMsgTWOBORDC() { return msgTWOBORDC; }
	    public String       getMsgTWOBORDTH() { return msgTWOBORDTH; }
	    public String       getMsgTWOFONTC() { return msgTWOFONTC; }
	    public String       getONEBCOLOR() { return ONEBCOLOR; }
	    public String       getONEBCOLOR_o() { return ONEBCOLOR_o; }
	    public String       getONEBORDC() { return ONEBORDC; }
	    public String       getONEBORDC_o() { return ONEBORDC_o; }
	    public String       getONEBORDTH() { return ONEBORDTH; }
	    public String       getONEBORDTH_o() { return ONEBORDTH_o; }
	    public String       getONEFONTC() { return ONEFONTC; }
	    public String       getONEFONTC_o() { return ONEFONTC_o; }
	    public String       getOTHER1() { return OTHER1; }
	    public String       getOTHER1_o() { return OTHER1_o; }
	    public String       getOTHER2() { return OTHER2; }
	    public String       getOTHER2_o() { return OTHER2_o; }
	    public String       getOTHER3() { return OTHER3; }
	    public String       getOTHER3_o() { return OTHER3_o; }
	    public String       getOTHER4() { return OTHER4; }
	    public String       getOTHER4_o() { return OTHER4_o; }
	    public String       getS1BCOLOR() { return S1BCOLOR; }
	    public String       getS1BCOLOR_o() { return S1BCOLOR_o; }
	    public String       getS1FONTC() { return S1FONTC; }
	    public String       getS1FONTC_o() { return S1FONTC_o; }
	    public String       getS2BCOLOR() { return S2BCOLOR; }
	    public String       getS2BCOLOR_o() { return S2BCOLOR_o; }
	    public String       getS2FONTC() { return S2FONTC; }
	    public String       getS2FONTC_o() { return S2FONTC_o; }
	    public String       getS3BCOLOR() { return S3BCOLOR; }
	    public String       getS3BCOLOR_o() { return S3BCOLOR_o; }
	    public String       getS3FONTC() { return S3FONTC; }
	    public String       getS3FONTC_o() { return S3FONTC_o; }
	    public String       getS4BCOLOR() { return S4BCOLOR; }
	    public String       getS4BCOLOR_o() { return S4BCOLOR_o; }
	    public String       getS4FONTC() { return S4FONTC; }
	    public String       getS4FONTC_o() { return S4FONTC_o; }
	    public String       getS5BCOLOR() { return S5BCOLOR; }
	    public String       getS5BCOLOR_o() { return S5BCOLOR_o; }
	    public String       getS5FONTC() { return S5FONTC; }
	    public String       getS5FONTC_o() { return S5FONTC_o; }
	    public String       getS6BCOLOR() { return S6BCOLOR; }
	    public String       getS6BCOLOR_o() { return S6BCOLOR_o; }
	    public String       getS6FONTC() { return S6FONTC; }
	    public String       getS6FONTC_o() { return S6FONTC_o; }
	    public String       getSHADOW1() { return SHADOW1; }
	    public String       getSHADOW1_o() { return SHADOW1_o; }
	    public String       getSHADOW2() { return SHADOW2; }
	    public String       getSHADOW2_o() { return SHADOW2_o; }
	    public String       getSHADOW3() { return SHADOW3; }
	    public String       getSHADOW3_o() { return SHADOW3_o; }
	    public String       getSHADOWC() { return SHADOWC; }
	    public String       getSHADOWC_o() { return SHADOWC_o; }
	    public String       getTALIGNMNT() { return TALIGNMNT; }
	    public String       getTALIGNMNT_o() { return TALIGNMNT_o; }
	    public String       getTBCOLOR() { return TBCOLOR; }
	    public String       getTBCOLOR_o() { return TBCOLOR_o; }
	    public String       getTENBCOLOR() { return TENBCOLOR; }
	    public String       getTENBCOLOR_o() { return TENBCOLOR_o; }
	    public String       getTENBORDC() { return TENBORDC; }
	    public String       getTENBORDC_o() { return TENBORDC_o; }
	    public String       getTENBORDTH() { return TENBORDTH; }
	    public String       getTENBORDTH_o() { return TENBORDTH_o; }
	    public String       getTFONT() { return TFONT; }
	    public String       getTFONT_o() { return TFONT_o; }
	    public String       getTFONTCOL() { return TFONTCOL; }
	    public String       getTFONTCOL_o() { return TFONTCOL_o; }
	    public String       getTFONTSTYL() { return TFONTSTYL; }
	    public String       getTFONTSTYL_o() { return TFONTSTYL_o; }
	    public String       getTFONTSZ() { return TFONTSZ; }
	    public String       getTFONTSZ_o() { return TFONTSZ_o; }
	    public String       getTFOOTDISP() { return TFOOTDISP; }
	    public String       getTFOOTDISP_o() { return TFOOTDISP_o; }
	    public String       getTHEMEID() { return THEMEID; }
	    /**
	     * Unlike every other getter pair here, the current and original theme key come back with
	     * different types, String and BigDecimal.
	     */
	    public BigDecimal   getTHEMEID_o() { return THEMEID_o; }
	    public String       getTPADDING() { return TPADDING; }
	    public String       getTPADDING_o() { return TPADDING_o; }
	    public String       getTWOBCOLOR() { return TWOBCOLOR; }
	    public String       getTWOBCOLOR_o() { return TWOBCOLOR_o; }
	    public String       getTWOBORDC() { return TWOBORDC; }
	    public String       getTWOBORDC_o() { return TWOBORDC_o; }
	    public String       getTWOBORDTH() { return TWOBORDTH; }
	    public String       getTWOBORDTH_o() { return TWOBORDTH_o; }
	    public String       getTWOFONTC() { return TWOFONTC; }
	    public String       getTWOFONTC_o() { return TWOFONTC_o; }
	    // setters
	    public void setAACTCOLOR(String val) { AACTCOLOR = val; }
	    /**
	     * Setters store the reference exactly as given, with no trimming, check or null handling.
	     * Passing null makes the matching getter return null instead of the empty-string default.
	     * An _o setter overwrites the held original value the same way a plain setter overwrites
	     * the current one.
	     */
	    public void setAACTCOLOR_o(String val) { AACTCOLOR_o = val; }
	    public void setACOLOR(String val) { ACOLOR = val; }
	    public void setACOLOR_o(String val) { ACOLOR_o = val; }
	    public void setAHCOLOR(String val) { AHCOLOR = val; }
	    public void setAHCOLOR_o(String val) { AHCOLOR_o = val; }
	    public void setAVCOLOR(String val) { AVCOLOR = val; }
	    public void setAVCOLOR_o(String val) { AVCOLOR_o = val; }
	    public void setBALIGN(String val) { BALIGN = val; }
	    public void setBALIGN_o(String val) { BALIGN_o = val; }
	    public void setBCOLOR1(String val) { BCOLOR1 = val; }
	    public void setBCOLOR1_o(String val) { BCOLOR1_o = val; }
	    public void setBCOLOR2(String val) { BCOLOR2 = val; }
	    public void setBCOLOR2_o(String val) { BCOLOR2_o = val; }
	    public void setBFONT(String val) { BFONT = val; }
	    public void setBFONT_o(String val) { BFONT_o = val; }
	    public void setBFONTCOL(String val) { BFONTCOL = val; }
	    public void setBFONTCOL_o(String val) { BFONTCOL_o = val; }
	    public void setBFONTSTYL(String val) { BFONTSTYL = val; }
	    public void setBFONTSTYL_o(String val) { BFONTSTYL_o = val; }
	    public void setBFONTSZ(String val) { BFONTSZ = val; }
	    public void setBFONTSZ_o(String val) { BFONTSZ_o = val; }
	    public void setCSSNAME(String val) { CSSNAME = val; }
	    public void setCSSNAME_o(String val) { CSSNAME_o = val; }
	    public void setDATAFNTSTY(String val) { DATAFNTSTY = val; }
	    public void setDATAFNTSTY_o(String val) { DATAFNTSTY_o = val; }
	    public void setDATAFNTSZ(String val) { DATAFNTSZ = val; }
	    public void setDATAFNTSZ_o(String val) { DATAFNTSZ_o = val; }
	    public void setDATAFONT(String val) { DATAFONT = val; }
	    public void setDATAFONT_o(String val) { DATAFONT_o = val; }
	    public void setDATAPAD(String val) { DATAPAD = val; }
	    public void setDATAPAD_o(String val) { DATAPAD_o = val; }
	    public void setERRCOLOR(String val) { ERRCOLOR = val; }
	    public void setERRCOLOR_o(String val) { ERRCOLOR_o = val; }
	    public void setERRFONTSZ(String val) { ERRFONTSZ = val; }
	    public void setERRFONTSZ_o(String val) { ERRFONTSZ_o = val; }
	    public void setFORMONEC(String val) { FORMONEC = val; }
	    public void setFORMONEC_o(String val) { FORMONEC_o = val; }
	    public void setFORMONEFS(String val) { FORMONEFS = val; }
	    public void setFORMONEFS_o(String val) { FORMONEFS_o = val; }
	    public void setFORMONEPAD(String val) { FORMONEPAD = val; }
	    public void setFORMONEPAD_o(String val) { FORMONEPAD_o = val; }
	    public void setFORMTWOC(String val) { FORMTWOC = val; }
	    public void setFORMTWOC_o(String val) { FORMTWOC_o = val; }
	    public void setFORMTWOFS(String val) { FORMTWOFS = val; }
	    public void setFORMTWOFS_o(String val) { FORMTWOFS_o = val; }
	    public void setFORMTWOPAD(String val) { FORMTWOPAD = val; }
	    public void setFORMTWOPAD_o(String val) { FORMTWOPAD_o = val; }
	    public void setGRBCOLOR(String val) { GRBCOLOR = val; }
	    public void setGRBCOLOR_o(String val) { GRBCOLOR_o = val; }
	    public void setHBCOLOR1(String val) { HBCOLOR1 = val; }
	    public void setHBCOLOR1_o(String val) { HBCOLOR1_o = val; }
	    public void setHBCOLOR2(String val) { HBCOLOR2 = val; }
	    public void setHBCOLOR2_o(String val) { HBCOLOR2_o = val; }
	    public void setHBORDERC(String val) { HBORDERC = val; }
	    public void setHBORDERC_o(String val) { HBORDERC_o = val; }
	    public void setHBORDTH(String val) { HBORDTH = val; }
	    public void setHBORDTH_o(String val) { HBORDTH_o = val; }
	    public void setHEADC1(String val) { HEADC1 = val; }
	    public void setHEADC1_o(String val) { HEADC1_o = val; }
	    public void setHEADC2(String val) { HEADC2 = val; }
	    public void setHEADC2_o(String val) { HEADC2_o = val; }
	    public void setHFONT(String val) { HFONT = val; }
	    public void setHFONT_o(String val) { HFONT_o = val; }
	    public void setHFONTCOLOR(String val) { HFONTCOLOR = val; }
	    public void setHFONTCOLOR_o(String val) { HFONTCOLOR_o = val; }
	    public void setHFONTSTYL(String val) { HFONTSTYL = val; }
	    public void setHFONTSTYL_o(String val) { HFONTSTYL_o = val; }
	    public void setHFONTSZ(String val) { HFONTSZ = val; }
	    public void setHFONTSZ_o(String val) { HFONTSZ_o = val; }
	    public void setHVBCOLOR(String val) { HVBCOLOR = val; }
	    public void setHVBCOLOR_o(String val) { HVBCOLOR_o = val; }
	    public void setHVBORDC(String val) { HVBORDC = val; }
	    public void setHVBORDC_o(String val) { HVBORDC_o = val; }
	    public void setHVBORDSZ(String val) { HVBORDSZ = val; }
	    public void setHVBORDSZ_o(String val) { HVBORDSZ_o = val; }
	    public void setHVFONT(String val) { HVFONT = val; }
	    public void setHVFONT_o(String val) { HVFONT_o = val; }
	    public void setHVFONTCOL(String val) { HVFONTCOL = val; }
	    public void setHVFONTCOL_o(String val) { HVFONTCOL_o = val; }
	    public void setHVFONTSTYL(String val) { HVFONTSTYL = val; }
	    public void setHVFONTSTYL_o(String val) { HVFONTSTYL_o = val; }
 
        
    } //  Field class
    
} //  M00020s class
