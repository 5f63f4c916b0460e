package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;

	/**
	 * Only the nested Field holder is defined in this class. The servlet behaviour comes from
	 * MaintainerServlet.
	 */
	public class ThemeMaintainer extends MaintainerServlet {

	
	/**
	Holds the theme form values, their original (_o) values
	and the error message of each checked field.
	*/
	public static class Field extends FieldMnt implements Cloneable {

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

		/**
		 * Every value, message and original starts as empty text rather than null, so a new Field
		 * can be read before any setter runs. Fields listed without a msg partner have no error
		 * message slot at all.
		 */
		private String
				    TBCOLOR = "",
				msgTBCOLOR = "",
					TBCOLOR_o = "",	
				    TPADDING = "",
				msgTPADDING = "",
					TPADDING_o = "",
				    TFONT = "",
				msgTFONT = "",
					TFONT_o = "",
					TFONTSTYL = "",
				msgTFONTSTYL = "",
					TFONTSTYL_o = "",
					TFONTCOL = "",
				msgTFONTCOL = "",
					TFONTCOL_o = "",
					TALIGNMNT = "",
				msgTALIGNMNT = "",
					TALIGNMNT_o = "",
					TFONTSZ = "",	
				msgTFONTSZ = "",
				    TFONTSZ_o = "",
					ONEBCOLOR = "",
					ONEBCOLOR_o = "",	
					ONEBORDC = "",	
					ONEBORDC_o = "",	
					ONEBORDTH = "",	
					ONEBORDTH_o = "",	
					TWOBCOLOR = "",
				msgTWOBCOLOR = "",
					TWOBCOLOR_o = "",	
					TWOBORDC = "",	
				msgTWOBORDC = "",
					TWOBORDC_o = "",	
					TWOBORDTH = "",	
				msgTWOBORDTH = "",
					TWOBORDTH_o = "",	
					TENBCOLOR = "",	
				msgTENBCOLOR = "",
					TENBCOLOR_o = "",	
					TENBORDC = "",	
				msgTENBORDC = "",
					TENBORDC_o = "",	
					TENBORDTH = "",	
				msgTENBORDTH = "",
					TENBORDTH_o = "",	
					S1FONTC = "",	
					S1FONTC_o = "",	
					S1BCOLOR = "",	
					S1BCOLOR_o = "",	
					S2FONTC = "",	
					S2FONTC_o = "",	
					S2BCOLOR = "",	
					S2BCOLOR_o = "",	
					S3FONTC = "",	
					S3FONTC_o = "",	
					S3BCOLOR = "",	
					S3BCOLOR_o = "",	
					S4FONTC = "",	
					S4FONTC_o = "",	
					S4BCOLOR = "",	
					S4BCOLOR_o = "",	
					S5FONTC = "",	
					S5FONTC_o = "",	
					S5BCOLOR = "",	
					S5BCOLOR_o = "",	
					S6FONTC = "",	
					S6FONTC_o = "",	
					S6BCOLOR = "",	
					S6BCOLOR_o = "",	
					SHADOWC = "",	
				msgSHADOWC = "",
					SHADOWC_o = "",	
					SHADOW1 = "",	
					SHADOW1_o = "",	
					SHADOW2 = "",	
				msgSHADOW2 = "",
					SHADOW2_o = "",	
					SHADOW3 = "",	
				msgSHADOW3 = "",
					SHADOW3_o = "",
					TFOOTDISP = "",
				msgTFOOTDISP = "",
					TFOOTDISP_o = "",
					OTHER1 = "",
					OTHER1_o = "",
					OTHER2 = "",
					OTHER2_o = "",
					OTHER3 = "",
					OTHER3_o = "",
					OTHER4 = "",
					OTHER4_o = "",
					ONEFONTC = "",
					ONEFONTC_o = "",
				    TWOFONTC = "",
				msgTWOFONTC = "",
					TWOFONTC_o = "",
					TPADV = "",
				msgTPADV = "",
					TPADV_o = "",
					TPADH = "",
				msgTPADH = "",
					TPADH_o = "",
					TMARGV = "",
				msgTMARGV = "",
					TMARGV_o = "",
					TMARGH = "",
				msgTMARGH = "",
					TMARGH_o = "",
					PAGPADV = "",
					PAGPADV_o = "",
					PAGPADH = "",
					PAGPADH_o = "",
					REPFONTC = "",
					REPFONTC_o = "",
					PAGBCOL1 = "",
					PAGBCOL1_o = "",
					PAGBCOL2 = "",
					PAGBCOL2_o = "",
					STYLETYPE = "",
				msgSTYLETYPE = "",
					STYLETYPE_o = "";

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
    } //end of inner Field class:
}
