package LORBEVAN;
import com.jaldelor.http.RetrievalServlet;
import java.math.BigDecimal;

// This file holds part of the I00040s class: a nested Field holder that keeps the
// theme settings, with their getters and setters. The members below live in other parts
// of the class and are used by the code here:
//   private String TALIGNMNT
//   private String S1FONTC
//   private String S1FONTC_o
//   private String S1BCOLOR
//   private String S1BCOLOR_o
//   private String S2FONTC
//   private String S2FONTC_o
//   private String S2BCOLOR
//   private String S2BCOLOR_o
//   private String S3FONTC
//   private String S3FONTC_o
//   private String S3BCOLOR
//   private String S3BCOLOR_o
//   private String S4FONTC
//   private String S4FONTC_o
//   private String S4BCOLOR
//   private String S4BCOLOR_o
//   private String S5FONTC
//   private String S5FONTC_o
//   private String S5BCOLOR
//   private String S5BCOLOR_o
//   private String S6FONTC
//   private String S6FONTC_o
//   private String S6BCOLOR
//   private String S6BCOLOR_o
//   private String SHADOWC
//   private String SHADOWC_o
//   private String SHADOW1
//   private String SHADOW1_o
//   private String SHADOW2
//   private String SHADOW2_o
//   private String SHADOW3
//   private String SHADOW3_o
//   private String OTHER4_o
//   private String PAGPADV
//   private String PAGPADV_o
//   private String PAGPADH
//   private String PAGPADH_o
//   private String REPFONTC
//   private String REPFONTC_o
//   private String PAGBCOL1
//   private String PAGBCOL1_o
//   private String PAGBCOL2
//   private String PAGBCOL2_o
//   private String rtndata
public class I00040s extends RetrievalServlet {
	/**
	 * Holds the theme settings as value fields, most paired with a companion field named with an
	 * _o suffix. Every pair is a String, except THEMEID_o, which is a BigDecimal. The accessors
	 * pass references in and out with no checks or conversion.
	 */
	public static class Field {
		private String THEMEID;

		private BigDecimal THEMEID_o;

		private String BCOLOR1;

		private String BCOLOR1_o;

		private String BCOLOR2;

		private String BCOLOR2_o;

		private String BFONTSTYL;

		private String BFONTSTYL_o;

		private String BFONTCOL;

		private String BFONTCOL_o;

		private String BFONT;

		private String BFONT_o;

		private String BFONTSZ;

		private String BFONTSZ_o;

		private String BALIGN;

		private String BALIGN_o;

		private String TPADDING;

		private String TPADDING_o;

		private String TFONTSZ;

		private String TFONTSZ_o;

		private String HBCOLOR1;

		private String HBCOLOR1_o;

		private String HBCOLOR2;

		private String HBCOLOR2_o;

		private String HFONT;

		private String HFONT_o;

		private String HFONTSTYL;

		private String HFONTSTYL_o;

		private String HFONTCOLOR;

		private String HFONTCOLOR_o;

		private String HBORDERC;

		private String HBORDERC_o;

		private String HBORDTH;

		private String HBORDTH_o;

		private String HFONTSZ;

		private String HFONTSZ_o;

		private String ONEBCOLOR;

		private String ONEBCOLOR_o;

		private String ONEBORDC;

		private String ONEBORDC_o;

		private String ONEBORDTH;

		private String ONEBORDTH_o;

		private String DATAFONT;

		private String DATAFONT_o;

		private String DATAFNTSZ;

		private String DATAFNTSZ_o;

		private String DATAFNTSTY;

		private String DATAFNTSTY_o;

		private String DATAPAD;

		private String DATAPAD_o;

		private String TWOBCOLOR;

		private String TWOBCOLOR_o;

		private String TWOBORDC;

		private String TWOBORDC_o;

		private String TWOBORDTH;

		private String TWOBORDTH_o;

		private String HVBCOLOR;

		private String HVBCOLOR_o;

		private String HVFONT;

		private String HVFONT_o;

		private String HVFONTCOL;

		private String HVFONTCOL_o;

		private String HVFONTSTYL;

		private String HVFONTSTYL_o;

		private String HVBORDSZ;

		private String HVBORDSZ_o;

		private String HVBORDC;

		private String HVBORDC_o;

		private String ACOLOR;

		private String ACOLOR_o;

		private String AHCOLOR;

		private String AHCOLOR_o;

		private String AVCOLOR;

		private String AVCOLOR_o;

		private String AACTCOLOR;

		private String AACTCOLOR_o;

		private String TFOOTDISP;

		private String TFOOTDISP_o;

		private String HEADC1;

		private String HEADC1_o;

		private String HEADC2;

		private String HEADC2_o;

		private String ERRCOLOR;

		private String ERRCOLOR_o;

		private String ERRFONTSZ;

		private String ERRFONTSZ_o;

		private String OTHER1;

		private String OTHER1_o;

		private String OTHER2;

		private String OTHER2_o;

		private String OTHER3;

		private String OTHER3_o;

		private String OTHER4;

		private String CSSNAME;

		private String CSSNAME_o;

		private String FORMONEC;

		private String FORMONEC_o;

		private String FORMONEFS;

		private String FORMONEFS_o;

		private String FORMONEPAD;

		private String FORMONEPAD_o;

		private String FORMTWOC;

		private String FORMTWOC_o;

		private String FORMTWOFS;

		private String FORMTWOFS_o;

		private String FORMTWOPAD;

		private String FORMTWOPAD_o;

		private String ONEFONTC;

		private String ONEFONTC_o;

		private String TWOFONTC;

		private String TWOFONTC_o;

		private String GRBCOLOR;

		private String GRBCOLOR_o;

		private String TPADV;

		private String TPADV_o;

		private String TPADH;

		private String TPADH_o;

		private String TMARGV;

		private String TMARGV_o;

		private String TMARGH;

		private String TMARGH_o;

		private String HFONTC;

		private String HFONTC_o;

		private String INPBORDTH;

		private String INPBORDTH_o;

		private String INPBORDC;

		private String INPBORDC_o;

		private String INPPAD;

		private String INPPAD_o;

		private String INPFONTSZ;

		private String INPFONTSZ_o;

		private String INPBCOL;

		private String INPBCOL_o;


	    /**
	     * Gives every field declared inside Field a non-null start, so a getter returns "" rather
	     * than null until its setter runs. Any field added to Field needs a line here, or its
	     * getter will return null by default.
	     */
	    public Field() {
	        THEMEID = "";
	        // THEMEID_o is the only numeric companion. It starts at zero with scale 0, so both
	        // equals and compareTo match BigDecimal.ZERO.
	        THEMEID_o = new BigDecimal(0);
	        BCOLOR1 = "";
	        BCOLOR1_o = "";
	        BCOLOR2 = "";
	        BCOLOR2_o = "";
	        BFONTSTYL = "";
	        BFONTSTYL_o = "";
	        BFONTCOL = "";
	        BFONTCOL_o = "";
	        BFONT = "";
	        BFONT_o = "";
	        BFONTSZ = "";
	        BFONTSZ_o = "";
	        BALIGN = "";
	        BALIGN_o = "";
	        TPADDING = "";
	        TPADDING_o = "";
	        TFONTSZ = "";
	        TFONTSZ_o = "";
	        HBCOLOR1 = "";
	        HBCOLOR1_o = "";
	        HBCOLOR2 = "";
	        HBCOLOR2_o = "";
	        HFONT = "";
	        HFONT_o = "";
	        HFONTSTYL = "";
	        HFONTSTYL_o = "";
	        HFONTCOLOR = "";
	        HFONTCOLOR_o = "";
	        HBORDERC = "";
	        HBORDERC_o = "";
	        HBORDTH = "";
	        HBORDTH_o = "";
	        HFONTSZ = "";
	        HFONTSZ_o = "";
	        ONEBCOLOR = "";
	        ONEBCOLOR_o = "";
	        ONEBORDC = "";
	        ONEBORDC_o = "";
	        ONEBORDTH = "";
	        ONEBORDTH_o = "";
	        DATAFONT = "";
	        DATAFONT_o = "";
	        DATAFNTSZ = "";
	        DATAFNTSZ_o = "";
	        DATAFNTSTY = "";
	        DATAFNTSTY_o = "";
	        DATAPAD = "";
	        DATAPAD_o = "";
	        TWOBCOLOR = "";
	        TWOBCOLOR_o = "";
	        TWOBORDC = "";
	        TWOBORDC_o = "";
	        TWOBORDTH = "";
	        TWOBORDTH_o = "";
	        HVBCOLOR = "";
	        HVBCOLOR_o = "";
	        HVFONT = "";
	        HVFONT_o = "";
	        HVFONTCOL = "";
	        HVFONTCOL_o = "";
	        HVFONTSTYL = "";
	        HVFONTSTYL_o = "";
	        HVBORDSZ = "";
	        HVBORDSZ_o = "";
	        HVBORDC = "";
	        HVBORDC_o = "";
	        ACOLOR = "";
	        ACOLOR_o = "";
	        AHCOLOR = "";
	        AHCOLOR_o = "";
	        AVCOLOR = "";
	        AVCOLOR_o = "";
	        AACTCOLOR = "";
	        AACTCOLOR_o = "";
	        TFOOTDISP = "";
	        TFOOTDISP_o = "";
	        HEADC1 = "";
	        HEADC1_o = "";
	        HEADC2 = "";
	        HEADC2_o = "";
	        ERRCOLOR = "";
	        ERRCOLOR_o = "";
	        ERRFONTSZ = "";
	        ERRFONTSZ_o = "";
	        OTHER1 = "";
	        OTHER1_o = "";
	        OTHER2 = "";
	        OTHER2_o = "";
	        OTHER3 = "";
	        OTHER3_o = "";
	        // OTHER4 gets a default here, but OTHER4_o is not declared among the Field members, so
	        // this constructor gives it no value.
	        OTHER4 = "";
	        CSSNAME = "";
	        CSSNAME_o = "";
	        FORMONEC = "";
	        FORMONEC_o = "";
	        FORMONEFS = "";
	        FORMONEFS_o = "";
	        FORMONEPAD = "";
	        FORMONEPAD_o = "";
	        FORMTWOC = "";
	        FORMTWOC_o = "";
	        FORMTWOFS = "";
	        FORMTWOFS_o = "";
	        FORMTWOPAD = "";
	        FORMTWOPAD_o = "";
	        ONEFONTC = "";
	        ONEFONTC_o = "";
	        TWOFONTC = "";
	        TWOFONTC_o = "";
	        GRBCOLOR = "";
	        GRBCOLOR_o = "";
	        TPADV = "";
	        TPADV_o = "";
	        TPADH = "";
	        TPADH_o = "";
	        TMARGV = "";
	        TMARGV_o = "";
	        TMARGH = "";
	        TMARGH_o = "";
	        HFONTC = "";
	        HFONTC_o = "";
	        INPBORDTH = "";
	        INPBORDTH_o = "";
	        INPBORDC = "";
	        INPBORDC_o = "";
	        INPPAD = "";
	        INPPAD_o = "";
	        INPFONTSZ = "";
	        INPFONTSZ_o = "";
	        INPBCOL = "";
	        INPBCOL_o = "";
	    }

		/**
		 * Getters here cover THEMEID and the fields whose names start with T. Each returns the
		 * stored reference unchanged, which is "" unless a setter has replaced it.
		 */
		public String getTFONTSZ() {
			return TFONTSZ;
		}

		public String getTFONTSZ_o() {
			return TFONTSZ_o;
		}

		public String getTFOOTDISP() {
			return TFOOTDISP;
		}

		public String getTFOOTDISP_o() {
			return TFOOTDISP_o;
		}

		public String getTHEMEID() {
			return THEMEID;
		}

		/**
		 * Returns the stored instance itself. BigDecimal is immutable, so a caller cannot change
		 * the held value through it.
		 */
		public BigDecimal getTHEMEID_o() {
			return THEMEID_o;
		}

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
		 * Every setter below stores its argument as given, with no trimming, validation or null
		 * check. Passing null replaces the "" default, and the matching getter then returns null.
		 */
		public void setAACTCOLOR(String actcolor) {
			AACTCOLOR = actcolor;
		}

		public void setAACTCOLOR_o(String actcolor_o) {
			AACTCOLOR_o = actcolor_o;
		}

		public void setACOLOR(String color) {
			ACOLOR = color;
		}

		public void setACOLOR_o(String color_o) {
			ACOLOR_o = color_o;
		}

		public void setAHCOLOR(String hcolor) {
			AHCOLOR = hcolor;
		}

		public void setAHCOLOR_o(String hcolor_o) {
			AHCOLOR_o = hcolor_o;
		}

		public void setAVCOLOR(String vcolor) {
			AVCOLOR = vcolor;
		}

		public void setAVCOLOR_o(String vcolor_o) {
			AVCOLOR_o = vcolor_o;
		}

		public void setBALIGN(String align) {
			BALIGN = align;
		}

		public void setBALIGN_o(String align_o) {
			BALIGN_o = align_o;
		}

		public void setBCOLOR1(String color1) {
			BCOLOR1 = color1;
		}

		public void setBCOLOR1_o(String color1_o) {
			BCOLOR1_o = color1_o;
		}

		public void setBCOLOR2(String color2) {
			BCOLOR2 = color2;
		}

		public void setBCOLOR2_o(String color2_o) {
			BCOLOR2_o = color2_o;
		}

		public void setBFONT(String font) {
			BFONT = font;
		}

		public void setBFONT_o(String font_o) {
			BFONT_o = font_o;
		}

		public void setBFONTCOL(String fontcol) {
			BFONTCOL = fontcol;
		}

		public void setBFONTCOL_o(String fontcol_o) {
			BFONTCOL_o = fontcol_o;
		}

		public void setBFONTSTYL(String fontstyl) {
			BFONTSTYL = fontstyl;
		}

		public void setBFONTSTYL_o(String fontstyl_o) {
			BFONTSTYL_o = fontstyl_o;
		}

		public void setBFONTSZ(String fontsz) {
			BFONTSZ = fontsz;
		}

		public void setBFONTSZ_o(String fontsz_o) {
			BFONTSZ_o = fontsz_o;
		}

		public void setCSSNAME(String cssname) {
			CSSNAME = cssname;
		}

		public void setCSSNAME_o(String cssname_o) {
			CSSNAME_o = cssname_o;
		}

		public void setDATAFNTSTY(String fontsty) {
			DATAFNTSTY = fontsty;
		}

		public void setDATAFNTSTY_o(String fntsty_o) {
			DATAFNTSTY_o = fntsty_o;
		}

		public void setDATAFNTSZ(String fontsz) {
			DATAFNTSZ = fontsz;
		}

		public void setDATAFNTSZ_o(String fontsz_o) {
			DATAFNTSZ_o = fontsz_o;
		}

		public void setDATAFONT(String font) {
			DATAFONT = font;
		}

		public void setDATAFONT_o(String font_o) {
			DATAFONT_o = font_o;
		}

		public void setDATAPAD(String pad) {
			DATAPAD = pad;
		}

		public void setDATAPAD_o(String pad_o) {
			DATAPAD_o = pad_o;
		}

		public void setERRCOLOR(String color) {
			ERRCOLOR = color;
		}

		public void setERRCOLOR_o(String color_o) {
			ERRCOLOR_o = color_o;
		}

		public void setERRFONTSZ(String fontsz) {
			ERRFONTSZ = fontsz;
		}

		public void setERRFONTSZ_o(String fontsz_o) {
			ERRFONTSZ_o = fontsz_o;
		}

		public void setFORMONEC(String c) {
			FORMONEC = c;
		}

		public void setFORMONEC_o(String c_o) {
			FORMONEC_o = c_o;
		}

		public void setFORMONEFS(String fs) {
			FORMONEFS = fs;
		}

		public void setFORMONEFS_o(String fs_o) {
			FORMONEFS_o = fs_o;
		}

		public void setFORMONEPAD(String pad) {
			FORMONEPAD = pad;
		}

		public void setFORMONEPAD_o(String pad_o) {
			FORMONEPAD_o = pad_o;
		}

		public void setFORMTWOC(String c) {
			FORMTWOC = c;
		}

		public void setFORMTWOC_o(String c_o) {
			FORMTWOC_o = c_o;
		}

		public void setFORMTWOFS(String fs) {
			FORMTWOFS = fs;
		}

		public void setFORMTWOFS_o(String fs_o) {
			FORMTWOFS_o = fs_o;
		}

		public void setFORMTWOPAD(String pad) {
			FORMTWOPAD = pad;
		}

		public void setFORMTWOPAD_o(String pad_o) {
			FORMTWOPAD_o = pad_o;
		}

		public void setGRBCOLOR(String ro) {
			GRBCOLOR = ro;
		}

		public void setGRBCOLOR_o(String ro_o) {
			GRBCOLOR_o = ro_o;
		}

		public void setHBCOLOR1(String color1) {
			HBCOLOR1 = color1;
		}

		public void setHBCOLOR1_o(String color1_o) {
			HBCOLOR1_o = color1_o;
		}

		public void setHBCOLOR2(String color2) {
			HBCOLOR2 = color2;
		}

		public void setHBCOLOR2_o(String color2_o) {
			HBCOLOR2_o = color2_o;
		}

		public void setHBORDERC(String borderc) {
			HBORDERC = borderc;
		}

		public void setHBORDERC_o(String borderc_o) {
			HBORDERC_o = borderc_o;
		}

		public void setHBORDTH(String th) {
			HBORDTH = th;
		}

		public void setHBORDTH_o(String th_o) {
			HBORDTH_o = th_o;
		}

		public void setHEADC1(String c1) {
			HEADC1 = c1;
		}

		public void setHEADC1_o(String c1_o) {
			HEADC1_o = c1_o;
		}

		public void setHEADC2(String c2) {
			HEADC2 = c2;
		}

		public void setHEADC2_o(String c2_o) {
			HEADC2_o = c2_o;
		}

		public void setHFONT(String font) {
			HFONT = font;
		}

		public void setHFONT_o(String font_o) {
			HFONT_o = font_o;
		}

		public void setHFONTC(String c) {
			HFONTC = c;
		}

		public void setHFONTC_o(String c_o) {
			HFONTC_o = c_o;
		}

		public void setHFONTCOLOR(String fontcolor) {
			HFONTCOLOR = fontcolor;
		}

		public void setHFONTCOLOR_o(String fontcolor_o) {
			HFONTCOLOR_o = fontcolor_o;
		}

		public void setHFONTSTYL(String fontwlyr) {
			HFONTSTYL = fontwlyr;
		}

		public void setHFONTSTYL_o(String fontwlyr_o) {
			HFONTSTYL_o = fontwlyr_o;
		}

		public void setHFONTSZ(String fontsz) {
			HFONTSZ = fontsz;
		}

		public void setHFONTSZ_o(String fontsz_o) {
			HFONTSZ_o = fontsz_o;
		}

		public void setHVBCOLOR(String color) {
			HVBCOLOR = color;
		}

		public void setHVBCOLOR_o(String color_o) {
			HVBCOLOR_o = color_o;
		}

		public void setHVBORDC(String color) {
			HVBORDC = color;
		}

		public void setHVBORDC_o(String color_o) {
			HVBORDC_o = color_o;
		}

		public void setHVBORDSZ(String sz) {
			HVBORDSZ = sz;
		}

		public void setHVBORDSZ_o(String sz_o) {
			HVBORDSZ_o = sz_o;
		}

		public void setHVFONT(String font) {
			HVFONT = font;
		}

		public void setHVFONT_o(String font_o) {
			HVFONT_o = font_o;
		}

		public void setHVFONTCOL(String color) {
			HVFONTCOL = color;
		}

		public void setHVFONTCOL_o(String color_o) {
			HVFONTCOL_o = color_o;
		}

		public void setHVFONTSTYL(String fontstyl) {
			HVFONTSTYL = fontstyl;
		}

		public void setHVFONTSTYL_o(String fontstyl_o) {
			HVFONTSTYL_o = fontstyl_o;
		}

		public void setINPBCOL(String bcol) {
			INPBCOL = bcol;
		}

		public void setINPBCOL_o(String bcol_o) {
			INPBCOL_o = bcol_o;
		}

		public void setINPBORDC(String bordc) {
			INPBORDC = bordc;
		}

		public void setINPBORDC_o(String bordc_o) {
			INPBORDC_o = bordc_o;
		}

		public void setINPBORDTH(String bordth) {
			INPBORDTH = bordth;
		}

		public void setINPBORDTH_o(String bordth_o) {
			INPBORDTH_o = bordth_o;
		}

		public void setINPFONTSZ(String fontsz) {
			INPFONTSZ = fontsz;
		}

		public void setINPFONTSZ_o(String fontsz_o) {
			INPFONTSZ_o = fontsz_o;
		}

		public void setINPPAD(String pad) {
			INPPAD = pad;
		}

		public void setINPPAD_o(String pad_o) {
			INPPAD_o = pad_o;
		}

		public void setONEBCOLOR(String color) {
			ONEBCOLOR = color;
		}

		public void setONEBCOLOR_o(String color_o) {
			ONEBCOLOR_o = color_o;
		}

		public void setONEBORDC(String bordc) {
			ONEBORDC = bordc;
		}

		public void setONEBORDC_o(String bordc_o) {
			ONEBORDC_o = bordc_o;
		}

		public void setONEBORDTH(String bordth) {
			ONEBORDTH = bordth;
		}

		public void setONEBORDTH_o(String bordth_o) {
			ONEBORDTH_o = bordth_o;
		}

		public void setONEFONTC(String c) {
			ONEFONTC = c;
		}

		public void setONEFONTC_o(String c_o) {
			ONEFONTC_o = c_o;
		}

		public void setOTHER1(String oth) {
			OTHER1 = oth;
		}

		public void setOTHER1_o(String o_o) {
			OTHER1_o = o_o;
		}

		public void setOTHER2(String oth) {
			OTHER2 = oth;
		}

		public void setOTHER2_o(String o_o) {
			OTHER2_o = o_o;
		}

		public void setOTHER3(String oth) {
			OTHER3 = oth;
		}

		public void setOTHER3_o(String o_o) {
			OTHER3_o = o_o;
		}

		/**
		 * OTHER4 is the only OTHER field whose companion is not declared in Field.
		 */
		public void setOTHER4(String oth) {
			OTHER4 = oth;
		}

		/**
		 * Writes OTHER4_o, which is not among the fields this constructor initialises.
		 */
		public void setOTHER4_o(String o_o) {
			OTHER4_o = o_o;
		}

		/**
		 * From here down, the setters write members declared outside the Field field list (the
		 * PAGBCOL, PAGPAD, REPFONTC, S1 to S6, SHADOW and TALIGNMNT members, plus rtndata). None
		 * of them has a getter in Field, and the constructor gives none of them a default.
		 */
		public void setPAGBCOL1(String bcol1) {
			PAGBCOL1 = bcol1;
		}

		public void setPAGBCOL1_o(String bcol1_o) {
			PAGBCOL1_o = bcol1_o;
		}

		public void setPAGBCOL2(String bcol2) {
			PAGBCOL2 = bcol2;
		}

		public void setPAGBCOL2_o(String bcol2_o) {
			PAGBCOL2_o = bcol2_o;
		}

		public void setPAGPADH(String h) {
			PAGPADH = h;
		}

		public void setPAGPADH_o(String h_o) {
			PAGPADH_o = h_o;
		}

		public void setPAGPADV(String v) {
			PAGPADV = v;
		}

		public void setPAGPADV_o(String v_o) {
			PAGPADV_o = v_o;
		}

		public void setREPFONTC(String c) {
			REPFONTC = c;
		}

		public void setREPFONTC_o(String c_o) {
			REPFONTC_o = c_o;
		}

		/**
		 * The parameter has the same name as the member, so the this qualifier is required.
		 * Without it the line would assign the parameter to itself and the stored rtndata would
		 * never change.
		 */
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

		public void setS1BCOLOR(String color) {
			S1BCOLOR = color;
		}

		public void setS1BCOLOR_o(String color_o) {
			S1BCOLOR_o = color_o;
		}

		public void setS1FONTC(String c) {
			S1FONTC = c;
		}

		public void setS1FONTC_o(String c_o) {
			S1FONTC_o = c_o;
		}

		public void setS2BCOLOR(String color) {
			S2BCOLOR = color;
		}

		public void setS2BCOLOR_o(String color_o) {
			S2BCOLOR_o = color_o;
		}

		public void setS2FONTC(String c) {
			S2FONTC = c;
		}

		public void setS2FONTC_o(String c_o) {
			S2FONTC_o = c_o;
		}

		public void setS3BCOLOR(String color) {
			S3BCOLOR = color;
		}

		public void setS3BCOLOR_o(String color_o) {
			S3BCOLOR_o = color_o;
		}

		public void setS3FONTC(String c) {
			S3FONTC = c;
		}

		public void setS3FONTC_o(String c_o) {
			S3FONTC_o = c_o;
		}

		public void setS4BCOLOR(String color) {
			S4BCOLOR = color;
		}

		public void setS4BCOLOR_o(String color_o) {
			S4BCOLOR_o = color_o;
		}

		public void setS4FONTC(String c) {
			S4FONTC = c;
		}

		public void setS4FONTC_o(String c_o) {
			S4FONTC_o = c_o;
		}

		public void setS5BCOLOR(String color) {
			S5BCOLOR = color;
		}

		public void setS5BCOLOR_o(String color_o) {
			S5BCOLOR_o = color_o;
		}

		public void setS5FONTC(String c) {
			S5FONTC = c;
		}

		public void setS5FONTC_o(String c_o) {
			S5FONTC_o = c_o;
		}

		public void setS6BCOLOR(String color) {
			S6BCOLOR = color;
		}

		public void setS6BCOLOR_o(String color_o) {
			S6BCOLOR_o = color_o;
		}

		public void setS6FONTC(String c) {
			S6FONTC = c;
		}

		public void setS6FONTC_o(String c_o) {
			S6FONTC_o = c_o;
		}

		public void setSHADOW1(String sh) {
			SHADOW1 = sh;
		}

		public void setSHADOW1_o(String sh_o) {
			SHADOW1_o = sh_o;
		}

		public void setSHADOW2(String sh) {
			SHADOW2 = sh;
		}

		public void setSHADOW2_o(String sh_o) {
			SHADOW2_o = sh_o;
		}

		public void setSHADOW3(String sh) {
			SHADOW3 = sh;
		}

		public void setSHADOW3_o(String sh_o) {
			SHADOW3_o = sh_o;
		}

		public void setSHADOWC(String c) {
			SHADOWC = c;
		}

		public void setSHADOWC_o(String c_o) {
			SHADOWC_o = c_o;
		}

		/**
		 * Unlike most settings here, TALIGNMNT has no _o setter beside it.
		 */
		public void setTALIGNMNT(String talignmnt) {
			TALIGNMNT = talignmnt;
		}
	}

}
