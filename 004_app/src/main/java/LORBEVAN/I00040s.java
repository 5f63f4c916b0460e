package LORBEVAN;
import com.jaldelor.http.RetrievalServlet;
import java.math.BigDecimal;

/**
 * Field is public and static, so code can create and read it without an instance of this servlet
 * or any request in progress.
 */
public class I00040s extends RetrievalServlet {

	/**
	 * Each attribute is kept as a pair, NAME and NAME_o, and both start as "". Every getter
	 * therefore returns a non-null value before anything is assigned. The only departures from
	 * this pattern are rtndata, which has no partner and starts as "[]", and THEMEID_o, which is a
	 * BigDecimal. Fields and getters are listed in case-insensitive alphabetical order, so rtndata
	 * sits between REPFONTC and S1BCOLOR. Keep that order when adding a pair so each getter stays
	 * beside its neighbours.
	 */
	public static class Field {
		private String AACTCOLOR = "";

		/**
		 * The _o value is a separate field, not derived from the one above it. Reading or
		 * returning one never touches the other, so both must be kept in step wherever they are
		 * written.
		 */
		private String AACTCOLOR_o = "";
		private String ACOLOR = "";
		private String ACOLOR_o = "";
		private String AHCOLOR = "";
		private String AHCOLOR_o = "";
		private String AVCOLOR = "";
		private String AVCOLOR_o = "";
		private String BALIGN = "";
		private String BALIGN_o = "";
		private String BCOLOR1 = "";
		private String BCOLOR1_o = "";
		private String BCOLOR2 = "";
		private String BCOLOR2_o = "";
		private String BFONT = "";
		private String BFONT_o = "";
		private String BFONTCOL = "";
		private String BFONTCOL_o = "";
		private String BFONTSTYL = "";
		private String BFONTSTYL_o = "";
		private String BFONTSZ = "";
		private String BFONTSZ_o = "";
		private String CSSNAME = "";
		private String CSSNAME_o = "";
		private String DATAFNTSTY = "";
		private String DATAFNTSTY_o = "";
		private String DATAFNTSZ = "";
		private String DATAFNTSZ_o = "";
		private String DATAFONT = "";
		private String DATAFONT_o = "";
		private String DATAPAD = "";
		private String DATAPAD_o = "";
		private String ERRCOLOR = "";
		private String ERRCOLOR_o = "";
		private String ERRFONTSZ = "";
		private String ERRFONTSZ_o = "";
		private String FORMONEC = "";
		private String FORMONEC_o = "";
		private String FORMONEFS = "";
		private String FORMONEFS_o = "";
		private String FORMONEPAD = "";
		private String FORMONEPAD_o = "";
		private String FORMTWOC = "";
		private String FORMTWOC_o = "";
		private String FORMTWOFS = "";
		private String FORMTWOFS_o = "";
		private String FORMTWOPAD = "";
		private String FORMTWOPAD_o = "";
		private String GRBCOLOR = "";
		private String GRBCOLOR_o = "";
		private String HBCOLOR1 = "";
		private String HBCOLOR1_o = "";
		private String HBCOLOR2 = "";
		private String HBCOLOR2_o = "";
		private String HBORDERC = "";
		private String HBORDERC_o = "";
		private String HBORDTH = "";
		private String HBORDTH_o = "";
		private String HEADC1 = "";
		private String HEADC1_o = "";
		private String HEADC2 = "";
		private String HEADC2_o = "";
		private String HFONT = "";
		private String HFONT_o = "";
		private String HFONTC = "";
		private String HFONTC_o = "";
		private String HFONTCOLOR = "";
		private String HFONTCOLOR_o = "";
		private String HFONTSTYL = "";
		private String HFONTSTYL_o = "";
		private String HFONTSZ = "";
		private String HFONTSZ_o = "";
		private String HVBCOLOR = "";
		private String HVBCOLOR_o = "";
		private String HVBORDC = "";
		private String HVBORDC_o = "";
		private String HVBORDSZ = "";
		private String HVBORDSZ_o = "";
		private String HVFONT = "";
		private String HVFONT_o = "";
		private String HVFONTCOL = "";
		private String HVFONTCOL_o = "";
		private String HVFONTSTYL = "";
		private String HVFONTSTYL_o = "";
		private String INPBCOL = "";
		private String INPBCOL_o = "";
		private String INPBORDC = "";
		private String INPBORDC_o = "";
		private String INPBORDTH = "";
		private String INPBORDTH_o = "";
		private String INPFONTSZ = "";
		private String INPFONTSZ_o = "";
		private String INPPAD = "";
		private String INPPAD_o = "";
		private String ONEBCOLOR = "";
		private String ONEBCOLOR_o = "";
		private String ONEBORDC = "";
		private String ONEBORDC_o = "";
		private String ONEBORDTH = "";
		private String ONEBORDTH_o = "";
		private String ONEFONTC = "";
		private String ONEFONTC_o = "";
		/**
		 * OTHER1 through OTHER4 are four independent String pairs. The numbers are part of the
		 * names only. Nothing in this class links them, orders them or treats them as an array.
		 */
		private String OTHER1 = "";
		private String OTHER1_o = "";
		private String OTHER2 = "";
		private String OTHER2_o = "";
		private String OTHER3 = "";
		private String OTHER3_o = "";
		private String OTHER4 = "";
		private String OTHER4_o = "";
		private String PAGBCOL1 = "";
		private String PAGBCOL1_o = "";
		private String PAGBCOL2 = "";
		private String PAGBCOL2_o = "";
		private String PAGPADH = "";
		private String PAGPADH_o = "";
		private String PAGPADV = "";
		private String PAGPADV_o = "";
		private String REPFONTC = "";
		private String REPFONTC_o = "";
		/**
		 * rtndata starts as "[]" rather than "" and, unlike its neighbours, has no _o partner. A
		 * caller that checks for the empty string to mean "nothing returned" will not get that
		 * here. The initial value is the two characters "[" and "]", and it is passed on exactly
		 * as held.
		 */
		private String rtndata = "[]";
		private String S1BCOLOR = "";
		private String S1BCOLOR_o = "";
		private String S1FONTC = "";
		private String S1FONTC_o = "";
		private String S2BCOLOR = "";
		private String S2BCOLOR_o = "";
		private String S2FONTC = "";
		private String S2FONTC_o = "";
		private String S3BCOLOR = "";
		private String S3BCOLOR_o = "";
		private String S3FONTC = "";
		private String S3FONTC_o = "";
		private String S4BCOLOR = "";
		private String S4BCOLOR_o = "";
		private String S4FONTC = "";
		private String S4FONTC_o = "";
		private String S5BCOLOR = "";
		private String S5BCOLOR_o = "";
		private String S5FONTC = "";
		private String S5FONTC_o = "";
		private String S6BCOLOR = "";
		private String S6BCOLOR_o = "";
		private String S6FONTC = "";
		private String S6FONTC_o = "";
		private String SHADOW1 = "";
		private String SHADOW1_o = "";
		private String SHADOW2 = "";
		private String SHADOW2_o = "";
		private String SHADOW3 = "";
		private String SHADOW3_o = "";
		private String SHADOWC = "";
		private String SHADOWC_o = "";
		private String TALIGNMNT = "";
		private String TALIGNMNT_o = "";
		private String TBCOLOR = "";
		private String TBCOLOR_o = "";
		private String TENBCOLOR = "";
		private String TENBCOLOR_o = "";
		private String TENBORDC = "";
		private String TENBORDC_o = "";
		private String TENBORDTH = "";
		private String TENBORDTH_o = "";
		private String TFONT = "";
		private String TFONT_o = "";
		private String TFONTCOL = "";
		private String TFONTCOL_o = "";
		private String TFONTSTYL = "";
		private String TFONTSTYL_o = "";
		private String TFONTSZ = "";
		private String TFONTSZ_o = "";
		private String TFOOTDISP = "";
		private String TFOOTDISP_o = "";
		/**
		 * THEMEID is held as text like the other attributes, so nothing here checks that it is
		 * numeric. Its _o partner just below is the one numeric field. A value stored in one does
		 * not appear in the other.
		 */
		private String THEMEID = "";
		/**
		 * THEMEID_o is the only _o partner that is not a String. It holds a BigDecimal starting at
		 * zero, while THEMEID itself starts as "". Code that copies, compares or moves the pair
		 * must convert between text and number. new BigDecimal(0) has scale 0, so equals() against
		 * a value such as 0.00 returns false. Use compareTo() when testing for zero.
		 */
		private BigDecimal THEMEID_o = new BigDecimal(0);
		private String TMARGH = "";
		private String TMARGH_o = "";
		private String TMARGV = "";
		private String TMARGV_o = "";
		private String TPADDING = "";
		private String TPADDING_o = "";
		private String TPADH = "";
		private String TPADH_o = "";
		private String TPADV = "";
		private String TPADV_o = "";
		private String TWOBCOLOR = "";
		private String TWOBCOLOR_o = "";
		private String TWOBORDC = "";
		private String TWOBORDC_o = "";
		private String TWOBORDTH = "";
		private String TWOBORDTH_o = "";
		private String TWOFONTC = "";
		private String TWOFONTC_o = "";

		/**
		 * Getters hand back the held String reference directly. Because String is immutable, a
		 * caller cannot change the stored value through the returned object. Each NAME getter is
		 * followed immediately by its NAME_o getter, and that pairing is what callers rely on when
		 * walking the list.
		 */
		public String getAACTCOLOR() {
			return AACTCOLOR;
		}

		public String getAACTCOLOR_o() {
			return AACTCOLOR_o;
		}

		public String getACOLOR() {
			return ACOLOR;
		}

		public String getACOLOR_o() {
			return ACOLOR_o;
		}

		public String getAHCOLOR() {
			return AHCOLOR;
		}

		public String getAHCOLOR_o() {
			return AHCOLOR_o;
		}

		public String getAVCOLOR() {
			return AVCOLOR;
		}

		public String getAVCOLOR_o() {
			return AVCOLOR_o;
		}

		public String getBALIGN() {
			return BALIGN;
		}

		public String getBALIGN_o() {
			return BALIGN_o;
		}

		public String getBCOLOR1() {
			return BCOLOR1;
		}

		public String getBCOLOR1_o() {
			return BCOLOR1_o;
		}

		public String getBCOLOR2() {
			return BCOLOR2;
		}

		public String getBCOLOR2_o() {
			return BCOLOR2_o;
		}

		public String getBFONT() {
			return BFONT;
		}

		public String getBFONT_o() {
			return BFONT_o;
		}

		public String getBFONTCOL() {
			return BFONTCOL;
		}

		public String getBFONTCOL_o() {
			return BFONTCOL_o;
		}

		public String getBFONTSTYL() {
			return BFONTSTYL;
		}

		public String getBFONTSTYL_o() {
			return BFONTSTYL_o;
		}

		public String getBFONTSZ() {
			return BFONTSZ;
		}

		public String getBFONTSZ_o() {
			return BFONTSZ_o;
		}

		public String getCSSNAME() {
			return CSSNAME;
		}

		public String getCSSNAME_o() {
			return CSSNAME_o;
		}

		public String getDATAFNTSTY() {
			return DATAFNTSTY;
		}

		public String getDATAFNTSTY_o() {
			return DATAFNTSTY_o;
		}

		public String getDATAFNTSZ() {
			return DATAFNTSZ;
		}

		public String getDATAFNTSZ_o() {
			return DATAFNTSZ_o;
		}

		public String getDATAFONT() {
			return DATAFONT;
		}

		public String getDATAFONT_o() {
			return DATAFONT_o;
		}

		public String getDATAPAD() {
			return DATAPAD;
		}

		public String getDATAPAD_o() {
			return DATAPAD_o;
		}

		public String getERRCOLOR() {
			return ERRCOLOR;
		}

		public String getERRCOLOR_o() {
			return ERRCOLOR_o;
		}

		public String getERRFONTSZ() {
			return ERRFONTSZ;
		}

		public String getERRFONTSZ_o() {
			return ERRFONTSZ_o;
		}

		public String getFORMONEC() {
			return FORMONEC;
		}

		public String getFORMONEC_o() {
			return FORMONEC_o;
		}

		public String getFORMONEFS() {
			return FORMONEFS;
		}

		public String getFORMONEFS_o() {
			return FORMONEFS_o;
		}

		public String getFORMONEPAD() {
			return FORMONEPAD;
		}

		public String getFORMONEPAD_o() {
			return FORMONEPAD_o;
		}

		public String getFORMTWOC() {
			return FORMTWOC;
		}

		public String getFORMTWOC_o() {
			return FORMTWOC_o;
		}

		public String getFORMTWOFS() {
			return FORMTWOFS;
		}

		public String getFORMTWOFS_o() {
			return FORMTWOFS_o;
		}

		public String getFORMTWOPAD() {
			return FORMTWOPAD;
		}

		public String getFORMTWOPAD_o() {
			return FORMTWOPAD_o;
		}

		public String getGRBCOLOR() {
			return GRBCOLOR;
		}

		public String getGRBCOLOR_o() {
			return GRBCOLOR_o;
		}

		public String getHBCOLOR1() {
			return HBCOLOR1;
		}

		public String getHBCOLOR1_o() {
			return HBCOLOR1_o;
		}

		public String getHBCOLOR2() {
			return HBCOLOR2;
		}

		public String getHBCOLOR2_o() {
			return HBCOLOR2_o;
		}

		public String getHBORDERC() {
			return HBORDERC;
		}

		public String getHBORDERC_o() {
			return HBORDERC_o;
		}

		public String getHBORDTH() {
			return HBORDTH;
		}

		public String getHBORDTH_o() {
			return HBORDTH_o;
		}

		public String getHEADC1() {
			return HEADC1;
		}

		public String getHEADC1_o() {
			return HEADC1_o;
		}

		public String getHEADC2() {
			return HEADC2;
		}

		public String getHEADC2_o() {
			return HEADC2_o;
		}

		public String getHFONT() {
			return HFONT;
		}

		public String getHFONT_o() {
			return HFONT_o;
		}

		public String getHFONTC() {
			return HFONTC;
		}

		public String getHFONTC_o() {
			return HFONTC_o;
		}

		public String getHFONTCOLOR() {
			return HFONTCOLOR;
		}

		public String getHFONTCOLOR_o() {
			return HFONTCOLOR_o;
		}

		public String getHFONTSTYL() {
			return HFONTSTYL;
		}

		public String getHFONTSTYL_o() {
			return HFONTSTYL_o;
		}

		public String getHFONTSZ() {
			return HFONTSZ;
		}

		public String getHFONTSZ_o() {
			return HFONTSZ_o;
		}

		public String getHVBCOLOR() {
			return HVBCOLOR;
		}

		public String getHVBCOLOR_o() {
			return HVBCOLOR_o;
		}

		public String getHVBORDC() {
			return HVBORDC;
		}

		public String getHVBORDC_o() {
			return HVBORDC_o;
		}

		public String getHVBORDSZ() {
			return HVBORDSZ;
		}

		public String getHVBORDSZ_o() {
			return HVBORDSZ_o;
		}

		public String getHVFONT() {
			return HVFONT;
		}

		public String getHVFONT_o() {
			return HVFONT_o;
		}

		public String getHVFONTCOL() {
			return HVFONTCOL;
		}

		public String getHVFONTCOL_o() {
			return HVFONTCOL_o;
		}

		public String getHVFONTSTYL() {
			return HVFONTSTYL;
		}

		public String getHVFONTSTYL_o() {
			return HVFONTSTYL_o;
		}

		public String getINPBCOL() {
			return INPBCOL;
		}

		public String getINPBCOL_o() {
			return INPBCOL_o;
		}

		public String getINPBORDC() {
			return INPBORDC;
		}

		public String getINPBORDC_o() {
			return INPBORDC_o;
		}

		public String getINPBORDTH() {
			return INPBORDTH;
		}

		public String getINPBORDTH_o() {
			return INPBORDTH_o;
		}

		public String getINPFONTSZ() {
			return INPFONTSZ;
		}

		public String getINPFONTSZ_o() {
			return INPFONTSZ_o;
		}

		public String getINPPAD() {
			return INPPAD;
		}

		public String getINPPAD_o() {
			return INPPAD_o;
		}

		public String getONEBCOLOR() {
			return ONEBCOLOR;
		}

		public String getONEBCOLOR_o() {
			return ONEBCOLOR_o;
		}

		public String getONEBORDC() {
			return ONEBORDC;
		}

		public String getONEBORDC_o() {
			return ONEBORDC_o;
		}

		public String getONEBORDTH() {
			return ONEBORDTH;
		}

		public String getONEBORDTH_o() {
			return ONEBORDTH_o;
		}

		public String getONEFONTC() {
			return ONEFONTC;
		}

		public String getONEFONTC_o() {
			return ONEFONTC_o;
		}

		public String getOTHER1() {
			return OTHER1;
		}

		public String getOTHER1_o() {
			return OTHER1_o;
		}

		public String getOTHER2() {
			return OTHER2;
		}

		public String getOTHER2_o() {
			return OTHER2_o;
		}

		public String getOTHER3() {
			return OTHER3;
		}

		public String getOTHER3_o() {
			return OTHER3_o;
		}

		public String getOTHER4() {
			return OTHER4;
		}

		public String getOTHER4_o() {
			return OTHER4_o;
		}

		public String getPAGBCOL1() {
			return PAGBCOL1;
		}

		public String getPAGBCOL1_o() {
			return PAGBCOL1_o;
		}

		public String getPAGBCOL2() {
			return PAGBCOL2;
		}

		public String getPAGBCOL2_o() {
			return PAGBCOL2_o;
		}

		public String getPAGPADH() {
			return PAGPADH;
		}

		public String getPAGPADH_o() {
			return PAGPADH_o;
		}

		public String getPAGPADV() {
			return PAGPADV;
		}

		public String getPAGPADV_o() {
			return PAGPADV_o;
		}

		public String getREPFONTC() {
			return REPFONTC;
		}

		public String getREPFONTC_o() {
			return REPFONTC_o;
		}

		/**
		 * Returns "[]" until the field is reassigned, never the empty string that every other
		 * String getter in this class starts with. Callers that parse or test the result must
		 * treat "[]" as the initial state.
		 */
		public String getRtndata() {
			return rtndata;
		}

		/**
		 * S1 through S6 each have a BCOLOR and a FONTC pair. They are separate fields with their
		 * own defaults, so adding a seventh means adding both fields, both _o partners and all
		 * four getters.
		 */
		public String getS1BCOLOR() {
			return S1BCOLOR;
		}

		public String getS1BCOLOR_o() {
			return S1BCOLOR_o;
		}

		public String getS1FONTC() {
			return S1FONTC;
		}

		public String getS1FONTC_o() {
			return S1FONTC_o;
		}

		public String getS2BCOLOR() {
			return S2BCOLOR;
		}

		public String getS2BCOLOR_o() {
			return S2BCOLOR_o;
		}

		public String getS2FONTC() {
			return S2FONTC;
		}

		public String getS2FONTC_o() {
			return S2FONTC_o;
		}

		public String getS3BCOLOR() {
			return S3BCOLOR;
		}

		public String getS3BCOLOR_o() {
			return S3BCOLOR_o;
		}

		public String getS3FONTC() {
			return S3FONTC;
		}

		public String getS3FONTC_o() {
			return S3FONTC_o;
		}

		public String getS4BCOLOR() {
			return S4BCOLOR;
		}

		public String getS4BCOLOR_o() {
			return S4BCOLOR_o;
		}

		public String getS4FONTC() {
			return S4FONTC;
		}

		public String getS4FONTC_o() {
			return S4FONTC_o;
		}

		public String getS5BCOLOR() {
			return S5BCOLOR;
		}

		public String getS5BCOLOR_o() {
			return S5BCOLOR_o;
		}

		public String getS5FONTC() {
			return S5FONTC;
		}

		public String getS5FONTC_o() {
			return S5FONTC_o;
		}

		public String getS6BCOLOR() {
			return S6BCOLOR;
		}

		public String getS6BCOLOR_o() {
			return S6BCOLOR_o;
		}

		public String getS6FONTC() {
			return S6FONTC;
		}

		public String getS6FONTC_o() {
			return S6FONTC_o;
		}

		public String getSHADOW1() {
			return SHADOW1;
		}

		public String getSHADOW1_o() {
			return SHADOW1_o;
		}

		public String getSHADOW2() {
			return SHADOW2;
		}

		public String getSHADOW2_o() {
			return SHADOW2_o;
		}

		public String getSHADOW3() {
			return SHADOW3;
		}

		public String getSHADOW3_o() {
			return SHADOW3_o;
		}

		public String getSHADOWC() {
			return SHADOWC;
		}

		public String getSHADOWC_o() {
			return SHADOWC_o;
		}

		public String getTALIGNMNT() {
			return TALIGNMNT;
		}

		public String getTALIGNMNT_o() {
			return TALIGNMNT_o;
		}

		public String getTBCOLOR() {
			return TBCOLOR;
		}

		public String getTBCOLOR_o() {
			return TBCOLOR_o;
		}

		public String getTENBCOLOR() {
			return TENBCOLOR;
		}

		public String getTENBCOLOR_o() {
			return TENBCOLOR_o;
		}

		public String getTENBORDC() {
			return TENBORDC;
		}

		public String getTENBORDC_o() {
			return TENBORDC_o;
		}

		public String getTENBORDTH() {
			return TENBORDTH;
		}

		public String getTENBORDTH_o() {
			return TENBORDTH_o;
		}

		public String getTFONT() {
			return TFONT;
		}

		public String getTFONT_o() {
			return TFONT_o;
		}

		public String getTFONTCOL() {
			return TFONTCOL;
		}

		public String getTFONTCOL_o() {
			return TFONTCOL_o;
		}

		public String getTFONTSTYL() {
			return TFONTSTYL;
		}

		public String getTFONTSTYL_o() {
			return TFONTSTYL_o;
		}
	}

}
