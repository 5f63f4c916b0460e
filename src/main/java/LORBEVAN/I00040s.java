/*
 * Serves listings of rows from the LORBEVAN.THEMEROLL table through the inherited retrieval
 * servlet flow. doGet builds or restores a SqlStatement kept in the HTTP session, runs it, formats
 * the rows and renders a page. Ajax, dropdown and single-row requests get a plain string answer
 * instead. Mapper turns each result row into a Field by column position and fills only the raw _o
 * members; formatResult then derives the display members, which fieldValue, dropdownColumn and
 * setReturnData read, so formatting must come first. Page carries an rls_/val_ pair per column
 * from the request and an appFields list of the same 96 columns, with THEMEID as the ascending
 * key.
 */
package LORBEVAN;
import com.jaldelor.http.RetrievalServlet;
import java.math.BigDecimal;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import java.util.ArrayList;
import java.util.List;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.util.Iterator;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import org.apache.commons.lang.StringEscapeUtils;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.sqlstmt.CalcSystemValue;

/**
 * Apart from the logger, the servlet declares no instance state of its own. Each doGet builds a
 * fresh Page, so request values go into a new object on every call. The statement that spans
 * requests is kept in the HTTP session. The application name, number, library and row mapper are
 * assigned in initApplicationAttributes and read through inherited members such as _library,
 * _appName and _query.
 */
public class I00040s extends RetrievalServlet {

	/**
	 * One result row. Each column has two members: the one with the _o suffix receives the value
	 * straight from the result set in Mapper, and the plain one receives the display text that
	 * formatResult derives from it. Plain members stay at their initial empty string until
	 * formatResult runs, so any reader of the display getters, such as fieldValue, sees blanks
	 * before then. rtndata holds the per-row return-data text written by setReturnData.
	 */
	public static class Field {
		/**
		 * Display value, written only by formatResult from AACTCOLOR_o. The same plain and _o
		 * pairing repeats for each column declared below.
		 */
		private String AACTCOLOR = "";

		/**
		 * Raw value taken from result-set position 58 by Mapper; it may be null when the column is
		 * NULL, because getString passes null through.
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
		 * Starts as the text of an empty array, so a row that setReturnData leaves alone, for
		 * example when return data is not needed, still carries an empty array literal rather than
		 * an empty string.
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
		 * Display text of the key. This is the one column whose raw member is numeric, yet its
		 * display form is still a String produced by formatResult.
		 */
		private String THEMEID = "";
		/**
		 * Defaults to zero, which matches what Mapper stores for a NULL key through checkNull, so
		 * this member is not null unless a caller passes null to setTHEMEID_o directly.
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
		 * Returns the text set by setReturnData, or "[]" when setReturnData returned early because
		 * the page needed no return data.
		 */
		public String getRtndata() {
			return rtndata;
		}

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
	    /**
	     * Reassigns most members to the values their declarations already give. A new Field
	     * therefore starts with empty display and raw strings and a zero THEMEID_o. Members not
	     * listed here keep their declared initial values, such as "[]" for rtndata.
	     */
	    public Field() {
	        THEMEID = "";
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

		/**
		 * Formatted key text used by fieldValue, and through it by dropdownColumn as the fallback
		 * dropdown value; empty until formatResult has run.
		 */
		public String getTHEMEID() {
			return THEMEID;
		}

		/**
		 * Raw key as read by Mapper. Both formatResult and firstRow format from this value rather
		 * than from the display string.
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

		public void setHFONTSTYL(String fontstyl) {
			HFONTSTYL = fontstyl;
		}

		public void setHFONTSTYL_o(String fontstyl_o) {
			HFONTSTYL_o = fontstyl_o;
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

		public void setOTHER4(String oth) {
			OTHER4 = oth;
		}

		public void setOTHER4_o(String o_o) {
			OTHER4_o = o_o;
		}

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
		 * Called once per row by setReturnData, after every return-data field has been filled for
		 * that row.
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

		public void setTALIGNMNT(String talignmnt) {
			TALIGNMNT = talignmnt;
		}
		public void setTALIGNMNT_o(String TALIGNMNT_o)
		{
			this.TALIGNMNT_o = TALIGNMNT_o;
		}

		public void setTBCOLOR(String TBCOLOR)
		{
			this.TBCOLOR = TBCOLOR;
		}

		public void setTBCOLOR_o(String TBCOLOR_o)
		{
			this.TBCOLOR_o = TBCOLOR_o;
		}

		public void setTENBCOLOR(String TENBCOLOR)
		{
			this.TENBCOLOR = TENBCOLOR;
		}

		public void setTENBCOLOR_o(String TENBCOLOR_o)
		{
			this.TENBCOLOR_o = TENBCOLOR_o;
		}

		public void setTENBORDC(String TENBORDC)
		{
			this.TENBORDC = TENBORDC;
		}

		public void setTENBORDC_o(String TENBORDC_o)
		{
			this.TENBORDC_o = TENBORDC_o;
		}

		public void setTENBORDTH(String TENBORDTH)
		{
			this.TENBORDTH = TENBORDTH;
		}

		public void setTENBORDTH_o(String TENBORDTH_o)
		{
			this.TENBORDTH_o = TENBORDTH_o;
		}

		public void setTFONT(String TFONT)
		{
			this.TFONT = TFONT;
		}

		public void setTFONT_o(String TFONT_o)
		{
			this.TFONT_o = TFONT_o;
		}

		public void setTFONTCOL(String TFONTCOL)
		{
			this.TFONTCOL = TFONTCOL;
		}

		public void setTFONTCOL_o(String TFONTCOL_o)
		{
			this.TFONTCOL_o = TFONTCOL_o;
		}

		public void setTFONTSTYL(String TFONTSTYL)
		{
			this.TFONTSTYL = TFONTSTYL;
		}

		public void setTFONTSTYL_o(String TFONTSTYL_o)
		{
			this.TFONTSTYL_o = TFONTSTYL_o;
		}

		public void setTFONTSZ(String TFONTSZ)
		{
			this.TFONTSZ = TFONTSZ;
		}

		public void setTFONTSZ_o(String TFONTSZ_o)
		{
			this.TFONTSZ_o = TFONTSZ_o;
		}

		public void setTFOOTDISP(String TFOOTDISP)
		{
			this.TFOOTDISP = TFOOTDISP;
		}

		public void setTFOOTDISP_o(String TFOOTDISP_o)
		{
			this.TFOOTDISP_o = TFOOTDISP_o;
		}

		public void setTHEMEID(String THEMEID)
		{
			this.THEMEID = THEMEID;
		}

		/**
		 * Within Mapper this always receives a non-null value, because the result-set value passes
		 * through checkNull first.
		 */
		public void setTHEMEID_o(BigDecimal THEMEID_o)
		{
			this.THEMEID_o = THEMEID_o;
		}

		public void setTMARGH(String TMARGH)
		{
			this.TMARGH = TMARGH;
		}

		public void setTMARGH_o(String TMARGH_o)
		{
			this.TMARGH_o = TMARGH_o;
		}

		public void setTMARGV(String TMARGV)
		{
			this.TMARGV = TMARGV;
		}

		public void setTMARGV_o(String TMARGV_o)
		{
			this.TMARGV_o = TMARGV_o;
		}

		public void setTPADDING(String TPADDING)
		{
			this.TPADDING = TPADDING;
		}

		public void setTPADDING_o(String TPADDING_o)
		{
			this.TPADDING_o = TPADDING_o;
		}

		public void setTPADH(String TPADH)
		{
			this.TPADH = TPADH;
		}

		public void setTPADH_o(String TPADH_o)
		{
			this.TPADH_o = TPADH_o;
		}

		public void setTPADV(String TPADV)
		{
			this.TPADV = TPADV;
		}

		public void setTPADV_o(String TPADV_o)
		{
			this.TPADV_o = TPADV_o;
		}

		public void setTWOBCOLOR(String TWOBCOLOR)
		{
			this.TWOBCOLOR = TWOBCOLOR;
		}

		public void setTWOBCOLOR_o(String TWOBCOLOR_o)
		{
			this.TWOBCOLOR_o = TWOBCOLOR_o;
		}

		public void setTWOBORDC(String TWOBORDC)
		{
			this.TWOBORDC = TWOBORDC;
		}

		public void setTWOBORDC_o(String TWOBORDC_o)
		{
			this.TWOBORDC_o = TWOBORDC_o;
		}

		public void setTWOBORDTH(String TWOBORDTH)
		{
			this.TWOBORDTH = TWOBORDTH;
		}

		public void setTWOBORDTH_o(String TWOBORDTH_o)
		{
			this.TWOBORDTH_o = TWOBORDTH_o;
		}

		public void setTWOFONTC(String TWOFONTC)
		{
			this.TWOFONTC = TWOFONTC;
		}

		public void setTWOFONTC_o(String TWOFONTC_o)
		{
			this.TWOFONTC_o = TWOFONTC_o;
		}
	}

	/**
	 * Converts one JDBC result row into a Field. Columns are read strictly by position, from 1 to
	 * 96, so the select list of the query run through _query must present the columns in exactly
	 * this order. A shifted column would land in the wrong member without any error. Only the raw
	 * _o members are filled here; the display members are left for formatResult.
	 */
	static class Mapper
	extends com.jaldelor.dbo.ResultMapper
	{
		/**
		 * Replaces a null numeric column with zero. For example, a NULL THEMEID reaches
		 * formatResult and firstRow as 0 instead of null.
		 */
		BigDecimal checkNull(BigDecimal o) {
			if(o == null) return new BigDecimal(0); return o;
		}
		
		/**
		 * The row index i is not used; every value comes from the current cursor row of resultSet.
		 * Any SQLException thrown by a getter propagates to the caller.
		 */
		@Override
		public Object mapRow(
			java.sql.ResultSet resultSet, int i)
			throws java.sql.SQLException
		{
			// Column positions follow the order of Page.appFields, which lists the same 96 names
			// in the same sequence. The alphabetical order of the Field members plays no part.
			// When adding a column, append it at the next position here and at the same place in
			// appFields.
			Field o = new Field();
			// Position 1 is the key. It is the only column read as a BigDecimal and the only one
			// with a null guard.
			o.setTHEMEID_o(checkNull(resultSet.getBigDecimal(1)));
			// String columns are passed through exactly as getString returns them, so a SQL NULL
			// arrives as a Java null, unlike THEMEID.
			o.setBCOLOR1_o(resultSet.getString(2));
			o.setBCOLOR2_o(resultSet.getString(3));
			o.setBFONTSTYL_o(resultSet.getString(4));
			o.setBFONTCOL_o(resultSet.getString(5));
			o.setBFONT_o(resultSet.getString(6));
			o.setBFONTSZ_o(resultSet.getString(7));
			o.setBALIGN_o(resultSet.getString(8));
			o.setTBCOLOR_o(resultSet.getString(9));
			o.setTPADDING_o(resultSet.getString(10));
			o.setTFONT_o(resultSet.getString(11));
			o.setTFONTSTYL_o(resultSet.getString(12));
			o.setTFONTCOL_o(resultSet.getString(13));
			o.setTALIGNMNT_o(resultSet.getString(14));
			o.setTFONTSZ_o(resultSet.getString(15));
			o.setHBCOLOR1_o(resultSet.getString(16));
			o.setHBCOLOR2_o(resultSet.getString(17));
			o.setHFONT_o(resultSet.getString(18));
			o.setHFONTSTYL_o(resultSet.getString(19));
			o.setHFONTCOLOR_o(resultSet.getString(20));
			o.setHBORDERC_o(resultSet.getString(21));
			o.setHBORDTH_o(resultSet.getString(22));
			o.setHFONTSZ_o(resultSet.getString(23));
			o.setONEBCOLOR_o(resultSet.getString(24));
			o.setONEBORDC_o(resultSet.getString(25));
			o.setONEBORDTH_o(resultSet.getString(26));
			o.setDATAFONT_o(resultSet.getString(27));
			o.setDATAFNTSZ_o(resultSet.getString(28));
			o.setDATAFNTSTY_o(resultSet.getString(29));
			o.setDATAPAD_o(resultSet.getString(30));
			o.setTWOBCOLOR_o(resultSet.getString(31));
			o.setTWOBORDC_o(resultSet.getString(32));
			o.setTWOBORDTH_o(resultSet.getString(33));
			o.setTENBCOLOR_o(resultSet.getString(34));
			o.setTENBORDC_o(resultSet.getString(35));
			o .setTENBORDTH_o(resultSet.getString(36));
			o.setS1FONTC_o(resultSet.getString(37));
			o.setS1BCOLOR_o(resultSet.getString(38));
			o.setS2FONTC_o(resultSet.getString(39));
			o.setS2BCOLOR_o(resultSet.getString(40));
			o.setS3FONTC_o(resultSet.getString(41));
			o.setS3BCOLOR_o(resultSet.getString(42));
			o.setS4FONTC_o(resultSet.getString(43));
			o.setS4BCOLOR_o(resultSet.getString(44));
			o.setS5FONTC_o(resultSet.getString(45));
			o.setS5BCOLOR_o(resultSet.getString(46));
			o.setS6FONTC_o(resultSet.getString(47));
			o.setS6BCOLOR_o(resultSet.getString(48));
			// Positions 49 to 62 continue the one-to-one pattern: each index feeds exactly one
			// setter, and no index is read twice.
			o.setHVBCOLOR_o(resultSet.getString(49));
			o.setHVFONT_o(resultSet.getString(50));
			o.setHVFONTCOL_o(resultSet.getString(51));
			o.setHVFONTSTYL_o(resultSet.getString(52));
			o.setHVBORDSZ_o(resultSet.getString(53));
			o.setHVBORDC_o(resultSet.getString(54));			
			o.setACOLOR_o(resultSet.getString(55));
			o.setAHCOLOR_o(resultSet.getString(56));
			o.setAVCOLOR_o(resultSet.getString(57));
			o.setAACTCOLOR_o(resultSet.getString(58));
			o.setSHADOWC_o(resultSet.getString(59));
			o.setSHADOW1_o(resultSet.getString(60));
			o.setSHADOW2_o(resultSet.getString(61));
			o.setSHADOW3_o(resultSet.getString(62));
			o.setTFOOTDISP_o(resultSet.getString(63));
			o.setHEADC1_o(resultSet.getString(64));
			o.setHEADC2_o(resultSet.getString(65));
			o.setERRCOLOR_o(resultSet.getString(66));
			o.setERRFONTSZ_o(resultSet.getString(67));
			o.setOTHER1_o(resultSet.getString(68));
			o.setOTHER2_o(resultSet.getString(69));
			o.setOTHER3_o(resultSet.getString(70));
			o.setOTHER4_o(resultSet.getString(71));
			o.setCSSNAME_o(resultSet.getString(72));
			o.setFORMONEC_o(resultSet.getString(73));
			o.setFORMONEFS_o(resultSet.getString(74));
			o.setFORMONEPAD_o(resultSet.getString(75));
			o.setFORMTWOC_o(resultSet.getString(76));
			o.setFORMTWOFS_o(resultSet.getString(77));
			o.setFORMTWOPAD_o(resultSet.getString(78));
			o.setONEFONTC_o(resultSet.getString(79));
			o.setTWOFONTC_o(resultSet.getString(80));
			o.setGRBCOLOR_o(resultSet.getString(81));
			o.setTPADV_o(resultSet.getString(82));
			o.setTPADH_o(resultSet.getString(83));
			o.setTMARGV_o(resultSet.getString(84));
			o.setTMARGH_o(resultSet.getString(85));
			o.setPAGPADV_o(resultSet.getString(86));
			o.setPAGPADH_o(resultSet.getString(87));
			o.setHFONTC_o(resultSet.getString(88));
			o.setREPFONTC_o(resultSet.getString(89));
			o.setINPBORDTH_o(resultSet.getString(90));
			o.setINPBORDC_o(resultSet.getString(91));
			o.setINPPAD_o(resultSet.getString(92));
			o.setINPFONTSZ_o(resultSet.getString(93));
			o.setINPBCOL_o(resultSet.getString(94));
			// The last two positions are 95 and 96. If the query returns fewer columns, these
			// getString calls throw SQLException for an invalid column index.
			o.setPAGBCOL1_o(resultSet.getString(95));
			o.setPAGBCOL2_o(resultSet.getString(96));
			
			// The returned Field has raw values only; its display members are still empty at this
			// point.
			return o;
		}
	}

	/**
	 * Per-request page state built on PageAttr. For each of the 96 columns it keeps an rls_ string
	 * and a val_ string, read from request parameters with those same names. setAdvSearchValues
	 * passes each pair to setSearchValue together with the column name. The constructor also fixes
	 * the base table through setFiles, and appFields describes the columns to the inherited
	 * search, edit and sort code.
	 */
	public static class Page
	extends com.jaldelor.model.PageAttr
	{
		/**
		 * Both members of each pair default to an empty string. That is also what
		 * applyRequestsToAppfields stores when the request lacks the parameter, so an absent
		 * parameter and a blank one look the same here.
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
		

		
		/**
		 * setFiles runs after PageAttr's constructor and after this class's field initializers.
		 * The inherited sqlFiles, join, where and logical settings are therefore in place before
		 * any caller can use the Page.
		 */
		public Page()
		{
			setFiles();
		}
      /**
       * Builds a new list on every call, so changes made to the AppField objects of one list do
       * not appear in a list from another call. That is why applyRequestsToAppfields keeps and
       * returns the one list it fills. The 96 entries follow the Mapper column order, and
       * addLogicals receives the finished list last.
       */
      public     List appFields()
   {
          AppField fld = null;
          // Raw ArrayList. Elements are AppField, and callers cast them back when iterating.
          List       flds=new ArrayList();
          // THEMEID differs from every other entry in its second argument (6), its third argument
          // ("00") and its last argument ("####"). The other entries pass 30 or another larger
          // number, two spaces, and an empty string in those places.
          fld = new AppField("THEMEID" ,6, "00","B"," "," ",1   ,"","THEMEID","####") ;
          // The only setKey call in the list: position 1, ascending. On a first visit doGet reads
          // the first key through AppField.firstKey to set the initial sort column and direction,
          // so THEMEID ascending becomes that initial sort.
          fld.setKey( 1,"ASC", null, null );
          flds.add(fld);
          
          // All remaining entries share one pattern. Only the name (first and ninth argument) and
          // the second argument vary, and none of them gets a key.
          fld = new AppField("BCOLOR1" ,30, "  ","B"," "," ",1   ,"","BCOLOR1","") ;
          flds.add(fld);
          
          fld = new AppField("BCOLOR2" ,30, "  ","B"," "," ",1   ,"","BCOLOR2","") ;
          flds.add(fld);
          
          fld = new AppField("BFONTSTYL" ,30, "  ","B"," "," ",1   ,"","BFONTSTYL","") ;
          flds.add(fld);
          
          fld = new AppField("BFONTCOL" ,30, "  ","B"," "," ",1   ,"","BFONTCOL","") ;
          flds.add(fld);
          
          fld = new AppField("BFONT" ,30, "  ","B"," "," ",1   ,"","BFONT","") ;
          flds.add(fld);
          
          fld = new AppField("BFONTSZ" ,30, "  ","B"," "," ",1   ,"","BFONTSZ","") ;
          flds.add(fld);
          
          fld = new AppField("BALIGN" ,30, "  ","B"," "," ",1   ,"","BALIGN","") ;
          flds.add(fld);
          
          fld = new AppField("TBCOLOR" ,30, "  ","B"," "," ",1   ,"","TBCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("TPADDING" ,30, "  ","B"," "," ",1   ,"","TPADDING","") ;
          flds.add(fld);
          
          fld = new AppField("TFONT" ,30, "  ","B"," "," ",1   ,"","TFONT","") ;
          flds.add(fld);
          
          fld = new AppField("TFONTSTYL" ,30, "  ","B"," "," ",1   ,"","TFONTSTYL","") ;
          flds.add(fld);
          
          fld = new AppField("TFONTCOL" ,30, "  ","B"," "," ",1   ,"","TFONTCOL","") ;
          flds.add(fld);
          
          fld = new AppField("TALIGNMNT" ,30, "  ","B"," "," ",1   ,"","TALIGNMNT","") ;
          flds.add(fld);
          
          fld = new AppField("TFONTSZ" ,30, "  ","B"," "," ",1   ,"","TFONTSZ","") ;
          flds.add(fld);
          
          fld = new AppField("HBCOLOR1" ,30, "  ","B"," "," ",1   ,"","HBCOLOR1","") ;
          flds.add(fld);
          
          fld = new AppField("HBCOLOR2" ,30, "  ","B"," "," ",1   ,"","HBCOLOR2","") ;
          flds.add(fld);
          
          fld = new AppField("HFONT" ,30, "  ","B"," "," ",1   ,"","HFONT","") ;
          flds.add(fld);
          
          fld = new AppField("HFONTSTYL" ,30, "  ","B"," "," ",1   ,"","HFONTSTYL","") ;
          flds.add(fld);
          
          fld = new AppField("HFONTCOLOR" ,30, "  ","B"," "," ",1   ,"","HFONTCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("HBORDERC" ,30, "  ","B"," "," ",1   ,"","HBORDERC","") ;
          flds.add(fld);
          
          fld = new AppField("HBORDTH" ,30, "  ","B"," "," ",1   ,"","HBORDTH","") ;
          flds.add(fld);
          
          fld = new AppField("HFONTSZ" ,30, "  ","B"," "," ",1   ,"","HFONTSZ","") ;
          flds.add(fld);
          
          fld = new AppField("ONEBCOLOR" ,30, "  ","B"," "," ",1   ,"","ONEBCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("ONEBORDC" ,30, "  ","B"," "," ",1   ,"","ONEBORDC","") ;
          flds.add(fld);
          
          fld = new AppField("ONEBORDTH" ,30, "  ","B"," "," ",1   ,"","ONEBORDTH","") ;
          flds.add(fld);
          
          fld = new AppField("DATAFONT" ,30, "  ","B"," "," ",1   ,"","DATAFONT","") ;
          flds.add(fld);
          
          fld = new AppField("DATAFNTSZ" ,30, "  ","B"," "," ",1   ,"","DATAFNTSZ","") ;
          flds.add(fld);
          
          fld = new AppField("DATAFNTSTY" ,30, "  ","B"," "," ",1   ,"","DATAFNTSTY","") ;
          flds.add(fld);
          
          fld = new AppField("DATAPAD" ,30, "  ","B"," "," ",1   ,"","DATAPAD","") ;
          flds.add(fld);
          
          fld = new AppField("TWOBCOLOR" ,30, "  ","B"," "," ",1   ,"","TWOBCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("TWOBORDC" ,30, "  ","B"," "," ",1   ,"","TWOBORDC","") ;
          flds.add(fld);
          
          fld = new AppField("TWOBORDTH" ,30, "  ","B"," "," ",1   ,"","TWOBORDTH","") ;
          flds.add(fld);
          
          fld = new AppField("TENBCOLOR" ,30, "  ","B"," "," ",1   ,"","TENBCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("TENBORDC" ,30, "  ","B"," "," ",1   ,"","TENBORDC","") ;
          flds.add(fld);
          
          fld = new AppField("TENBORDTH" ,30, "  ","B"," "," ",1   ,"","TENBORDTH","") ;
          flds.add(fld);
          
          fld = new AppField("S1FONTC" ,30, "  ","B"," "," ",1   ,"","S1FONTC","") ;
          flds.add(fld);
          
          fld = new AppField("S1BCOLOR" ,30, "  ","B"," "," ",1   ,"","S1BCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("S2FONTC" ,30, "  ","B"," "," ",1   ,"","S2FONTC","") ;
          flds.add(fld);
          
          fld = new AppField("S2BCOLOR" ,30, "  ","B"," "," ",1   ,"","S2BCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("S3FONTC" ,30, "  ","B"," "," ",1   ,"","S3FONTC","") ;
          flds.add(fld);
          
          fld = new AppField("S3BCOLOR" ,30, "  ","B"," "," ",1   ,"","S3BCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("S4FONTC" ,30, "  ","B"," "," ",1   ,"","S4FONTC","") ;
          flds.add(fld);
          
          fld = new AppField("S4BCOLOR" ,30, "  ","B"," "," ",1   ,"","S4BCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("S5FONTC" ,30, "  ","B"," "," ",1   ,"","S5FONTC","") ;
          flds.add(fld);
          
          fld = new AppField("S5BCOLOR" ,30, "  ","B"," "," ",1   ,"","S5BCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("S6FONTC" ,30, "  ","B"," "," ",1   ,"","S6FONTC","") ;
          flds.add(fld);
          
          fld = new AppField("S6BCOLOR" ,30, "  ","B"," "," ",1   ,"","S6BCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("HVBCOLOR" ,30, "  ","B"," "," ",1   ,"","HVBCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("HVFONT" ,30, "  ","B"," "," ",1   ,"","HVFONT","") ;
          flds.add(fld);
          
          fld = new AppField("HVFONTCOL" ,30, "  ","B"," "," ",1   ,"","HVFONTCOL","") ;
          flds.add(fld);
          
          fld = new AppField("HVFONTSTYL" ,30, "  ","B"," "," ",1   ,"","HVFONTSTYL","") ;
          flds.add(fld);
          
          fld = new AppField("HVBORDSZ" ,30, "  ","B"," "," ",1   ,"","HVBORDSZ","") ;
          flds.add(fld);
          
          fld = new AppField("HVBORDC" ,30, "  ","B"," "," ",1   ,"","HVBORDC","") ;
          flds.add(fld);
          
          // ACOLOR is the one entry that passes 20 as its second argument instead of 30.
          fld = new AppField("ACOLOR" ,20, "  ","B"," "," ",1   ,"","ACOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("AHCOLOR" ,30, "  ","B"," "," ",1   ,"","AHCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("AVCOLOR" ,30, "  ","B"," "," ",1   ,"","AVCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("AACTCOLOR" ,30, "  ","B"," "," ",1   ,"","AACTCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("SHADOWC" ,30, "  ","B"," "," ",1   ,"","SHADOWC","") ;
          flds.add(fld);
          
          fld = new AppField("SHADOW1" ,30, "  ","B"," "," ",1   ,"","SHADOW1","") ;
          flds.add(fld);
          
          fld = new AppField("SHADOW2" ,30, "  ","B"," "," ",1   ,"","SHADOW2","") ;
          flds.add(fld);
          
          fld = new AppField("SHADOW3" ,30, "  ","B"," "," ",1   ,"","SHADOW3","") ;
          flds.add(fld);
          
          fld = new AppField("TFOOTDISP" ,30, "  ","B"," "," ",1   ,"","TFOOTDISP","") ;
          flds.add(fld);
          
          fld = new AppField("HEADC1" ,30, "  ","B"," "," ",1   ,"","HEADC1","") ;
          flds.add(fld);
          
          fld = new AppField("HEADC2" ,30, "  ","B"," "," ",1   ,"","HEADC2","") ;
          flds.add(fld);
          
          fld = new AppField("ERRCOLOR" ,30, "  ","B"," "," ",1   ,"","ERRCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("ERRFONTSZ" ,30, "  ","B"," "," ",1   ,"","ERRFONTSZ","") ;
          flds.add(fld);
          
          // OTHER1 to OTHER4 pass 100 as the second argument, the largest value in this list.
          fld = new AppField("OTHER1" ,100, "  ","B"," "," ",1   ,"","OTHER1","") ;
          flds.add(fld);
          
          fld = new AppField("OTHER2" ,100, "  ","B"," "," ",1   ,"","OTHER2","") ;
          flds.add(fld);
          
          fld = new AppField("OTHER3" ,100, "  ","B"," "," ",1   ,"","OTHER3","") ;
          flds.add(fld);
          
          fld = new AppField("OTHER4" ,100, "  ","B"," "," ",1   ,"","OTHER4","") ;
          flds.add(fld);
          
          fld = new AppField("CSSNAME" ,30, "  ","B"," "," ",1   ,"","CSSNAME","") ;
          flds.add(fld);
          
          fld = new AppField("FORMONEC" ,30, "  ","B"," "," ",1   ,"","FORMONEC","") ;
          flds.add(fld);
          
          fld = new AppField("FORMONEFS" ,30, "  ","B"," "," ",1   ,"","FORMONEFS","") ;
          flds.add(fld);
          
          fld = new AppField("FORMONEPAD" ,30, "  ","B"," "," ",1   ,"","FORMONEPAD","") ;
          flds.add(fld);
          
          fld = new AppField("FORMTWOC" ,30, "  ","B"," "," ",1   ,"","FORMTWOC","") ;
          flds.add(fld);
          
          fld = new AppField("FORMTWOFS" ,30, "  ","B"," "," ",1   ,"","FORMTWOFS","") ;
          flds.add(fld);
          
          fld = new AppField("FORMTWOPAD" ,30, "  ","B"," "," ",1   ,"","FORMTWOPAD","") ;
          flds.add(fld);
          
          fld = new AppField("ONEFONTC" ,30, "  ","B"," "," ",1   ,"","ONEFONTC","") ;
          flds.add(fld);
          
          fld = new AppField("TWOFONTC" ,30, "  ","B"," "," ",1   ,"","TWOFONTC","") ;
          flds.add(fld);
          
          fld = new AppField("GRBCOLOR" ,30, "  ","B"," "," ",1   ,"","GRBCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("TPADV" ,30, "  ","B"," "," ",1   ,"","TPADV","") ;
          flds.add(fld);
          
          fld = new AppField("TPADH" ,30, "  ","B"," "," ",1   ,"","TPADH","") ;
          flds.add(fld);
          
          fld = new AppField("TMARGV" ,30, "  ","B"," "," ",1   ,"","TMARGV","") ;
          flds.add(fld);
          
          fld = new AppField("TMARGH" ,30, "  ","B"," "," ",1   ,"","TMARGH","") ;
          flds.add(fld);
          
          fld = new AppField("PAGPADV" ,30, "  ","B"," "," ",1   ,"","PAGPADV","") ;
          flds.add(fld);
          
          fld = new AppField("PAGPADH" ,30, "  ","B"," "," ",1   ,"","PAGPADH","") ;
          flds.add(fld);
          
          fld = new AppField("HFONTC" ,30, "  ","B"," "," ",1   ,"","HFONTC","") ;
          flds.add(fld);
          
          fld = new AppField("REPFONTC" ,30, "  ","B"," "," ",1   ,"","REPFONTC","") ;
          flds.add(fld);
          
          fld = new AppField("INPBORDTH" ,30, "  ","B"," "," ",1   ,"","INPBORDTH","") ;
          flds.add(fld);
          
          fld = new AppField("INPBORDC" ,30, "  ","B"," "," ",1   ,"","INPBORDC","") ;
          flds.add(fld);
          
          fld = new AppField("INPPAD" ,30, "  ","B"," "," ",1   ,"","INPPAD","") ;
          flds.add(fld);
          
          fld = new AppField("INPFONTSZ" ,30, "  ","B"," "," ",1   ,"","INPFONTSZ","") ;
          flds.add(fld);
          
          fld = new AppField("INPBCOL" ,30, "  ","B"," "," ",1   ,"","INPBCOL","") ;
          flds.add(fld);
          
          fld = new AppField("PAGBCOL1" ,30, "  ","B"," "," ",1   ,"","PAGBCOL1","") ;
          flds.add(fld);
          
          fld = new AppField("PAGBCOL2" ,30, "  ","B"," "," ",1   ,"","PAGBCOL2","") ;
          flds.add(fld);
          
          // Runs after all 96 column entries are added, so it sees the complete column list; the
          // same list is then returned.
          addLogicals(flds);
          return flds;
   }

      /**
       * The rls_ getters from here on return what applyRequestsToAppfields stored for each column,
       * or an empty string when that parameter was absent.
       */
      public String getRls_AACTCOLOR() {
         return rls_AACTCOLOR;
      }

      public String getRls_ACOLOR() {
         return rls_ACOLOR;
      }

      public String getRls_AHCOLOR() {
         return rls_AHCOLOR;
      }

      public String getRls_AVCOLOR() {
         return rls_AVCOLOR;
      }

      public String getRls_BALIGN() {
         return rls_BALIGN;
      }

      public String getRls_BCOLOR1() {
         return rls_BCOLOR1;
      }

      public String getRls_BCOLOR2() {
         return rls_BCOLOR2;
      }

      public String getRls_BFONT() {
         return rls_BFONT;
      }

      public String getRls_BFONTCOL() {
         return rls_BFONTCOL;
      }

      public String getRls_BFONTSTYL() {
         return rls_BFONTSTYL;
      }

      public String getRls_BFONTSZ() {
         return rls_BFONTSZ;
      }

      public String getRls_CSSNAME() {
         return rls_CSSNAME;
      }

      public String getRls_DATAFNTSTY() {
         return rls_DATAFNTSTY;
      }

      public String getRls_DATAFNTSZ() {
         return rls_DATAFNTSZ;
      }

      public String getRls_DATAFONT() {
         return rls_DATAFONT;
      }

      public String getRls_DATAPAD() {
         return rls_DATAPAD;
      }

      public String getRls_ERRCOLOR() {
         return rls_ERRCOLOR;
      }

      public String getRls_ERRFONTSZ() {
         return rls_ERRFONTSZ;
      }

      public String getRls_FORMONEC() {
         return rls_FORMONEC;
      }

      public String getRls_FORMONEFS() {
         return rls_FORMONEFS;
      }

      public String getRls_FORMONEPAD() {
         return rls_FORMONEPAD;
      }

      public String getRls_FORMTWOC() {
         return rls_FORMTWOC;
      }

      public String getRls_FORMTWOFS() {
         return rls_FORMTWOFS;
      }

      public String getRls_FORMTWOPAD() {
         return rls_FORMTWOPAD;
      }

      public String getRls_GRBCOLOR(){
         return rls_GRBCOLOR;
      }

      public String getRls_HBCOLOR1() {
         return rls_HBCOLOR1;
      }

      public String getRls_HBCOLOR2() {
         return rls_HBCOLOR2;
      }

      public String getRls_HBORDERC() {
         return rls_HBORDERC;
      }

      public String getRls_HBORDTH() {
         return rls_HBORDTH;
      }

      public String getRls_HEADC1() {
         return rls_HEADC1;
      }

      public String getRls_HEADC2() {
         return rls_HEADC2;
      }

      public String getRls_HFONT() {
         return rls_HFONT;
      }

      public String getRls_HFONTC() {
         return rls_HFONTC;
      }

      public String getRls_HFONTCOLOR() {
         return rls_HFONTCOLOR;
      }

      public String getRls_HFONTSTYL() {
         return rls_HFONTSTYL;
      }

      public String getRls_HFONTSZ() {
         return rls_HFONTSZ;
      }

      public String getRls_HVBCOLOR() {
         return rls_HVBCOLOR;
      }

      public String getRls_HVBORDC() {
         return rls_HVBORDC;
      }

      public String getRls_HVBORDSZ() {
         return rls_HVBORDSZ;
      }
                public java.lang.String getRls_HVFONT() {
                        return rls_HVFONT;
                }

                public java.lang.String getRls_HVFONTCOL() {
                        return rls_HVFONTCOL;
                }

                public java.lang.String getRls_HVFONTSTYL() {
                        return rls_HVFONTSTYL;
                }

                public java.lang.String getRls_INPBCOL() {
                        return rls_INPBCOL;
                }

                public java.lang.String getRls_INPBORDC() {
                        return rls_INPBORDC;
                }

                public java.lang.String getRls_INPBORDTH() {
                        return rls_INPBORDTH;
                }

                public java.lang.String getRls_INPFONTSZ() {
                        return rls_INPFONTSZ;
                }

                public java.lang.String getRls_INPPAD() {
                        return rls_INPPAD;
                }

                public java.lang.String getRls_ONEBCOLOR() {
                        return rls_ONEBCOLOR;
                }

                public java.lang.String getRls_ONEBORDC() {
                        return rls_ONEBORDC;
                }

                public java.lang.String getRls_ONEBORDTH() {
                        return rls_ONEBORDTH;
                }

                public java.lang.String getRls_ONEFONTC() {
                        return rls_ONEFONTC;
                }

                public java.lang.String getRls_OTHER1() {
                        return rls_OTHER1;
                }

                public java.lang.String getRls_OTHER2() {
                        return rls_OTHER2;
                }

                public java.lang.String getRls_OTHER3() {
                        return rls_OTHER3;
                }

                public java.lang.String getRls_OTHER4() {
                        return rls_OTHER4;
                }

                public java.lang.String getRls_PAGBCOL1() {
                        return rls_PAGBCOL1;
                }

                public java.lang.String getRls_PAGBCOL2() {
                        return rls_PAGBCOL2;
                }

                public java.lang.String getRls_PAGPADH() {
                        return rls_PAGPADH;
                }

                public java.lang.String getRls_PAGPADV() {
                        return rls_PAGPADV;
                }

                public java.lang.String getRls_REPFONTC() {
                        return rls_REPFONTC;
                }

                public java.lang.String getRls_S1BCOLOR() {
                        return rls_S1BCOLOR;
                }

                public java.lang.String getRls_S1FONTC() {
                        return rls_S1FONTC;
                }

                public java.lang.String getRls_S2BCOLOR() {
                        return rls_S2BCOLOR;
                }

                public java.lang.String getRls_S2FONTC() {
                        return rls_S2FONTC;
                }

                public java.lang.String getRls_S3BCOLOR() {
                        return rls_S3BCOLOR;
                }

                public java.lang.String getRls_S3FONTC() {
                        return rls_S3FONTC;
                }

                public java.lang.String getRls_S4BCOLOR() {
                        return rls_S4BCOLOR;
                }

                public java.lang.String getRls_S4FONTC() {
                        return rls_S4FONTC;
                }

                public java.lang.String getRls_S5BCOLOR() {
                        return rls_S5BCOLOR;
                }

                public java.lang.String getRls_S5FONTC() {
                        return rls_S5FONTC;
                }

                public java.lang.String getRls_S6BCOLOR() {
                        return rls_S6BCOLOR;
                }

                public java.lang.String getRls_S6FONTC() {
                        return rls_S6FONTC;
                }

                public java.lang.String getRls_SHADOW1() {
                        return rls_SHADOW1;
                }

                public java.lang.String getRls_SHADOW2() {
                        return rls_SHADOW2;
                }

                public java.lang.String getRls_SHADOW3() {
                        return rls_SHADOW3;
                }

                public java.lang.String getRls_SHADOWC() {
                        return rls_SHADOWC;
                }

                public java.lang.String getRls_TALIGNMNT() {
                        return rls_TALIGNMNT;
                }

                public java.lang.String getRls_TBCOLOR() {
                        return rls_TBCOLOR;
                }

                public java.lang.String getRls_TENBCOLOR() {
                        return rls_TENBCOLOR;
                }

                public java.lang.String getRls_TENBORDC() {
                        return rls_TENBORDC;
                }

                public java.lang.String getRls_TENBORDTH() {
                        return rls_TENBORDTH;
                }

                public java.lang.String getRls_TFONT() {
                        return rls_TFONT;
                }

                public java.lang.String getRls_TFONTCOL() {
                        return rls_TFONTCOL;
                }

                public java.lang.String getRls_TFONTSTYL() {
                        return rls_TFONTSTYL;
                }

                public java.lang.String getRls_TFONTSZ() {
                        return rls_TFONTSZ;
                }

                public java.lang.String getRls_TFOOTDISP() {
                        return rls_TFOOTDISP;
                }

                public java.lang.String getRls_THEMEID() {
                        return rls_THEMEID;
                }

                public java.lang.String getRls_TMARGH() {
                        return rls_TMARGH;
                }

                public java.lang.String getRls_TMARGV() {
                        return rls_TMARGV;
                }

                public java.lang.String getRls_TPADDING() {
                        return rls_TPADDING;
                }

                public java.lang.String getRls_TPADH() {
                        return rls_TPADH;
                }

                public java.lang.String getRls_TPADV() {
                        return rls_TPADV;
                }

                public java.lang.String getRls_TWOBCOLOR() {
                        return rls_TWOBCOLOR;
                }

                public java.lang.String getRls_TWOBORDC() {
                        return rls_TWOBORDC;
                }

                public java.lang.String getRls_TWOBORDTH() {
                        return rls_TWOBORDTH;
                }

                public java.lang.String getRls_TWOFONTC() {
                        return rls_TWOFONTC;
                }

                /**
                 * The val_ getters return the value half of each pair, exactly as stored from the
                 * request by applyRequestsToAppfields.
                 */
                public java.lang.String getVal_AACTCOLOR() {
                        return val_AACTCOLOR;
                }

                public java.lang.String getVal_ACOLOR() {
                        return val_ACOLOR;
                }

                public java.lang.String getVal_AHCOLOR() {
                        return val_AHCOLOR;
                }

                public java.lang.String getVal_AVCOLOR() {
                        return val_AVCOLOR;
                }

                public java.lang.String getVal_BALIGN() {
                        return val_BALIGN;
                }

                public java.lang.String getVal_BCOLOR1() {
                        return val_BCOLOR1;
                }

                public java.lang.String getVal_BCOLOR2() {
                        return val_BCOLOR2;
                }

                public java.lang.String getVal_BFONT() {
                        return val_BFONT;
                }

                public java.lang.String getVal_BFONTCOL() {
                        return val_BFONTCOL;
                }

                public java.lang.String getVal_BFONTSTYL() {
                        return val_BFONTSTYL;
                }

                public java.lang.String getVal_BFONTSZ() {
                        return val_BFONTSZ;
                }

                public java.lang.String getVal_CSSNAME() {
                        return val_CSSNAME;
                }

                public java.lang.String getVal_DATAFNTSTY() {
                        return val_DATAFNTSTY;
                }

                public java.lang.String getVal_DATAFNTSZ() {
                        return val_DATAFNTSZ;
                }

                public java.lang.String getVal_DATAFONT() {
                        return val_DATAFONT;
                }

                public java.lang.String getVal_DATAPAD() {
                        return val_DATAPAD;
                }

                public java.lang.String getVal_ERRCOLOR() {
                        return val_ERRCOLOR;
                }

                public java.lang.String getVal_ERRFONTSZ() {
                        return val_ERRFONTSZ;
                }

                public java.lang.String getVal_FORMONEC() {
                        return val_FORMONEC;
                }

                public java.lang.String getVal_FORMONEFS() {
                        return val_FORMONEFS;
                }

                public java.lang.String getVal_FORMONEPAD() {
                        return val_FORMONEPAD;
                }

                public java.lang.String getVal_FORMTWOC() {
                        return val_FORMTWOC;
                }

                public java.lang.String getVal_FORMTWOFS() {
                        return val_FORMTWOFS;
                }

                public java.lang.String getVal_FORMTWOPAD() {
                        return val_FORMTWOPAD;
                }

                public java.lang.String getVal_GRBCOLOR() {
                        return val_GRBCOLOR;
                }

                public java.lang.String getVal_HBCOLOR1() {
                        return val_HBCOLOR1;
                }

                public java.lang.String getVal_HBCOLOR2() {
                        return val_HBCOLOR2;
                }

                public java.lang.String getVal_HBORDERC() {
                        return val_HBORDERC;
                }

                public java.lang.String getVal_HBORDTH() {
                        return val_HBORDTH;
                }

                public java.lang.String getVal_HEADC1() {
                        return val_HEADC1;
                }

                public java.lang.String getVal_HEADC2() {
                        return val_HEADC2;
                }

                public java.lang.String getVal_HFONT() {
                        return val_HFONT;
                }

                public java.lang.String getVal_HFONTC() {
                        return val_HFONTC;
                }

                public java.lang.String getVal_HFONTCOLOR() {
                        return val_HFONTCOLOR;
                }

                public java.lang.String getVal_HFONTSTYL() {
                        return val_HFONTSTYL;
                }

                public java.lang.String getVal_HFONTSZ() {
                        return val_HFONTSZ;
                }

                public java.lang.String getVal_HVBCOLOR() {
                        return val_HVBCOLOR;
                }

                public java.lang.String getVal_HVBORDC() {
                        return val_HVBORDC;
                }

                public java.lang.String getVal_HVBORDSZ() {
                        return val_HVBORDSZ;
                }

                public java.lang.String getVal_HVFONT() {
                        return val_HVFONT;
                }

                public java.lang.String getVal_HVFONTCOL() {
                        return val_HVFONTCOL;
                }

                public java.lang.String getVal_HVFONTSTYL() {
                        return val_HVFONTSTYL;
                }

                public java.lang.String getVal_INPBCOL() {
                        return val_INPBCOL;
                }

                public java.lang.String getVal_INPBORDC() {
                        return val_INPBORDC;
                }

                public java.lang.String getVal_INPBORDTH() {
                        return val_INPBORDTH;
                }

                public java.lang.String getVal_INPFONTSZ() {
                        return val_INPFONTSZ;
                }

                public java.lang.String getVal_INPPAD() {
                        return val_INPPAD;
                }

                public java.lang.String getVal_ONEBCOLOR() {
                        return val_ONEBCOLOR;
                }

                public java.lang.String getVal_ONEBORDC() {
                        return val_ONEBORDC;
                }

                public java.lang.String getVal_ONEBORDTH() {
                        return val_ONEBORDTH;
                }

                public java.lang.String getVal_ONEFONTC() {
                        return val_ONEFONTC;
                }

                public java.lang.String getVal_OTHER1() {
                        return val_OTHER1;
                }

                public java.lang.String getVal_OTHER2() {
                        return val_OTHER2;
                }

                public java.lang.String getVal_OTHER3() {
                        return val_OTHER3;
                }

                public java.lang.String getVal_OTHER4() {
                        return val_OTHER4;
                }

                public java.lang.String getVal_PAGBCOL1() {
                        return val_PAGBCOL1;
                }

                public java.lang.String getVal_PAGBCOL2() {
                        return val_PAGBCOL2;
                }

                public java.lang.String getVal_PAGPADH() {
                        return val_PAGPADH;
                }

                public java.lang.String getVal_PAGPADV() {
                        return val_PAGPADV;
                }

                public java.lang.String getVal_REPFONTC() {
                        return val_REPFONTC;
                }

                public java.lang.String getVal_S1BCOLOR() {
                        return val_S1BCOLOR;
                }

                public java.lang.String getVal_S1FONTC() {
                        return val_S1FONTC;
                }

                public java.lang.String getVal_S2BCOLOR() {
                        return val_S2BCOLOR;
                }

                public java.lang.String getVal_S2FONTC() {
                        return val_S2FONTC;
                }

                public java.lang.String getVal_S3BCOLOR() {
                        return val_S3BCOLOR;
                }

                public java.lang.String getVal_S3FONTC() {
                        return val_S3FONTC;
                }

                public java.lang.String getVal_S4BCOLOR() {
                        return val_S4BCOLOR;
                }

                public java.lang.String getVal_S4FONTC() {
                        return val_S4FONTC;
                }

                public java.lang.String getVal_S5BCOLOR() {
                        return val_S5BCOLOR;
                }

                public java.lang.String getVal_S5FONTC() {
                        return val_S5FONTC;
                }

                public java.lang.String getVal_S6BCOLOR() {
                        return val_S6BCOLOR;
                }

                public java.lang.String getVal_S6FONTC() {
                        return val_S6FONTC;
                }

                public java.lang.String getVal_SHADOW1() {
                        return val_SHADOW1;
                }

                public java.lang.String getVal_SHADOW2() {
                        return val_SHADOW2;
                }

                public java.lang.String getVal_SHADOW3() {
                        return val_SHADOW3;
                }

                public java.lang.String getVal_SHADOWC() {
                        return val_SHADOWC;
                }

                public java.lang.String getVal_TALIGNMNT() {
                        return val_TALIGNMNT;
                }

                public java.lang.String getVal_TBCOLOR() {
                        return val_TBCOLOR;
                }

                public java.lang.String getVal_TENBCOLOR() {
                        return val_TENBCOLOR;
                }

                public java.lang.String getVal_TENBORDC() {
                        return val_TENBORDC;
                }

                public java.lang.String getVal_TENBORDTH() {
                        return val_TENBORDTH;
                }

                public java.lang.String getVal_TFONT() {
                        return val_TFONT;
                }

                public java.lang.String getVal_TFONTCOL() {
                        return val_TFONTCOL;
                }

                public java.lang.String getVal_TFONTSTYL() {
                        return val_TFONTSTYL;
                }

                public java.lang.String getVal_TFONTSZ() {
                        return val_TFONTSZ;
                }

                public java.lang.String getVal_TFOOTDISP() {
                        return val_TFOOTDISP;
                }

                public java.lang.String getVal_THEMEID() {
                        return val_THEMEID;
                }

                public java.lang.String getVal_TMARGH() {
                        return val_TMARGH;
                }

                public java.lang.String getVal_TMARGV() {
                        return val_TMARGV;
                }

                public java.lang.String getVal_TPADDING() {
                        return val_TPADDING;
                }

                public java.lang.String getVal_TPADH() {
                        return val_TPADH;
                }

                public java.lang.String getVal_TPADV() {
                        return val_TPADV;
                }

                public java.lang.String getVal_TWOBCOLOR() {
                        return val_TWOBCOLOR;
                }

                public java.lang.String getVal_TWOBORDC() {
                        return val_TWOBORDC;
                }

                public java.lang.String getVal_TWOBORDTH() {
                        return val_TWOBORDTH;
                }

                public java.lang.String getVal_TWOFONTC() {
                        return val_TWOFONTC;
                }


        /**
         * Hands each column's rls_/val_ pair to the inherited setSearchValue along with the column
         * name. It must run after the pairs are loaded; on a fresh Page it would pass 96 pairs of
         * empty strings. applyRequestsToAppfields therefore calls it only after its last pair
         * setter.
         */
        @SuppressWarnings({"unchecked"})
        public void setAdvSearchValues(List fields) {
            // The column name used here is the same one used in appFields and in the request
            // parameter names. Keep all three spellings in step when renaming a column.
            setSearchValue(fields,"THEMEID", rls_THEMEID, val_THEMEID);
            setSearchValue(fields,"BCOLOR1", rls_BCOLOR1, val_BCOLOR1);
            setSearchValue(fields,"BCOLOR2", rls_BCOLOR2, val_BCOLOR2);
            setSearchValue(fields,"BFONTSTYL", rls_BFONTSTYL, val_BFONTSTYL);
            setSearchValue(fields,"BFONTCOL", rls_BFONTCOL, val_BFONTCOL);
            setSearchValue(fields,"BFONT", rls_BFONT, val_BFONT);
            setSearchValue(fields,"BFONTSZ", rls_BFONTSZ, val_BFONTSZ);
            setSearchValue(fields,"BALIGN", rls_BALIGN, val_BALIGN);
            setSearchValue(fields,"TBCOLOR", rls_TBCOLOR, val_TBCOLOR);
            setSearchValue(fields,"TPADDING", rls_TPADDING, val_TPADDING);
            setSearchValue(fields,"TFONT", rls_TFONT, val_TFONT);
            setSearchValue(fields,"TFONTSTYL", rls_TFONTSTYL, val_TFONTSTYL);
            setSearchValue(fields,"TFONTCOL", rls_TFONTCOL, val_TFONTCOL);
            setSearchValue(fields,"TALIGNMNT", rls_TALIGNMNT, val_TALIGNMNT);
            setSearchValue(fields,"TFONTSZ", rls_TFONTSZ, val_TFONTSZ);
            setSearchValue(fields,"HBCOLOR1", rls_HBCOLOR1, val_HBCOLOR1);
            setSearchValue(fields,"HBCOLOR2", rls_HBCOLOR2, val_HBCOLOR2);
            setSearchValue(fields,"HFONT", rls_HFONT, val_HFONT);
            setSearchValue(fields,"HFONTSTYL", rls_HFONTSTYL, val_HFONTSTYL);
            setSearchValue(fields,"HFONTCOLOR", rls_HFONTCOLOR, val_HFONTCOLOR);
            setSearchValue(fields,"HBORDERC", rls_HBORDERC, val_HBORDERC);
            setSearchValue(fields,"HBORDTH", rls_HBORDTH, val_HBORDTH);
            setSearchValue(fields,"HFONTSZ", rls_HFONTSZ, val_HFONTSZ);
            setSearchValue(fields,"ONEBCOLOR", rls_ONEBCOLOR, val_ONEBCOLOR);
            setSearchValue(fields,"ONEBORDC", rls_ONEBORDC, val_ONEBORDC);
            setSearchValue(fields,"ONEBORDTH", rls_ONEBORDTH, val_ONEBORDTH);
            setSearchValue(fields,"DATAFONT", rls_DATAFONT, val_DATAFONT);
            setSearchValue(fields,"DATAFNTSZ", rls_DATAFNTSZ, val_DATAFNTSZ);
            setSearchValue(fields,"DATAFNTSTY", rls_DATAFNTSTY, val_DATAFNTSTY);
            setSearchValue(fields,"DATAPAD", rls_DATAPAD, val_DATAPAD);
            setSearchValue(fields,"TWOBCOLOR", rls_TWOBCOLOR, val_TWOBCOLOR);
            setSearchValue(fields,"TWOBORDC", rls_TWOBORDC, val_TWOBORDC);
            setSearchValue(fields,"TWOBORDTH", rls_TWOBORDTH, val_TWOBORDTH);
            setSearchValue(fields,"TENBCOLOR", rls_TENBCOLOR, val_TENBCOLOR);
            setSearchValue(fields,"TENBORDC", rls_TENBORDC, val_TENBORDC);
            setSearchValue(fields,"TENBORDTH", rls_TENBORDTH, val_TENBORDTH);
            setSearchValue(fields,"S1FONTC", rls_S1FONTC, val_S1FONTC);
            setSearchValue(fields,"S1BCOLOR", rls_S1BCOLOR, val_S1BCOLOR);
            setSearchValue(fields,"S2FONTC", rls_S2FONTC, val_S2FONTC);
            setSearchValue(fields,"S2BCOLOR", rls_S2BCOLOR, val_S2BCOLOR);
            setSearchValue(fields,"S3FONTC", rls_S3FONTC, val_S3FONTC);
            setSearchValue(fields,"S3BCOLOR", rls_S3BCOLOR, val_S3BCOLOR);
            setSearchValue(fields,"S4FONTC", rls_S4FONTC, val_S4FONTC);
            setSearchValue(fields,"S4BCOLOR", rls_S4BCOLOR, val_S4BCOLOR);
            setSearchValue(fields,"S5FONTC", rls_S5FONTC, val_S5FONTC);
            setSearchValue(fields,"S5BCOLOR", rls_S5BCOLOR, val_S5BCOLOR);
            setSearchValue(fields,"S6FONTC", rls_S6FONTC, val_S6FONTC);
            setSearchValue(fields,"S6BCOLOR", rls_S6BCOLOR, val_S6BCOLOR);
            setSearchValue(fields,"HVBCOLOR", rls_HVBCOLOR, val_HVBCOLOR);
            setSearchValue(fields,"HVFONT", rls_HVFONT, val_HVFONT);
            setSearchValue(fields,"HVFONTCOL", rls_HVFONTCOL, val_HVFONTCOL);
            setSearchValue(fields,"HVFONTSTYL", rls_HVFONTSTYL, val_HVFONTSTYL);
            setSearchValue(fields,"HVBORDSZ", rls_HVBORDSZ, val_HVBORDSZ);
            setSearchValue(fields,"HVBORDC", rls_HVBORDC, val_HVBORDC);
            setSearchValue(fields,"ACOLOR", rls_ACOLOR, val_ACOLOR);
            setSearchValue(fields,"AHCOLOR", rls_AHCOLOR, val_AHCOLOR);
            setSearchValue(fields,"AVCOLOR", rls_AVCOLOR, val_AVCOLOR);
            setSearchValue(fields,"AACTCOLOR", rls_AACTCOLOR, val_AACTCOLOR);
            setSearchValue(fields,"SHADOWC", rls_SHADOWC, val_SHADOWC);
            setSearchValue(fields,"SHADOW1", rls_SHADOW1, val_SHADOW1);
            setSearchValue(fields,"SHADOW2", rls_SHADOW2, val_SHADOW2);
            setSearchValue(fields,"SHADOW3", rls_SHADOW3, val_SHADOW3);
            setSearchValue(fields, "TFOOTDISP", rls_TFOOTDISP, val_TFOOTDISP);
            setSearchValue(fields, "HEADC1", rls_HEADC1, val_HEADC1);
            setSearchValue(fields, "HEADC2", rls_HEADC2, val_HEADC2);
            setSearchValue(fields, "ERRCOLOR", rls_ERRCOLOR, val_ERRCOLOR);
            setSearchValue(fields, "ERRFONTSZ", rls_ERRFONTSZ, val_ERRFONTSZ);
            setSearchValue(fields, "OTHER1", rls_OTHER1, val_OTHER1);
            setSearchValue(fields, "OTHER2", rls_OTHER2, val_OTHER2);
            setSearchValue(fields, "OTHER3", rls_OTHER3, val_OTHER3);
            setSearchValue(fields, "OTHER4", rls_OTHER4, val_OTHER4);
            setSearchValue(fields, "CSSNAME", rls_CSSNAME, val_CSSNAME);
            setSearchValue(fields, "FORMONEC", rls_FORMONEC, val_FORMONEC);
            setSearchValue(fields, "FORMONEFS", rls_FORMONEFS, val_FORMONEFS);
            setSearchValue(fields, "FORMONEPAD", rls_FORMONEPAD, val_FORMONEPAD);
            setSearchValue(fields, "FORMTWOC", rls_FORMTWOC, val_FORMTWOC);
            setSearchValue(fields, "FORMTWOFS", rls_FORMTWOFS, val_FORMTWOFS);
            setSearchValue(fields, "FORMTWOPAD", rls_FORMTWOPAD, val_FORMTWOPAD);

            setSearchValue(fields, "ONEFONTC", rls_ONEFONTC, val_ONEFONTC);
            setSearchValue(fields, "TWOFONTC", rls_TWOFONTC, val_TWOFONTC);
            setSearchValue(fields, "GRBCOLOR", rls_GRBCOLOR, val_GRBCOLOR);
            setSearchValue(fields, "TPADV", rls_TPADV, val_TPADV);
            setSearchValue(fields, "TPADH", rls_TPADH, val_TPADH);
            setSearchValue(fields, "TMARGV", rls_TMARGV, val_TMARGV);
            setSearchValue(fields, "TMARGH", rls_TMARGH, val_TMARGH);
            setSearchValue(fields, "PAGPADV", rls_PAGPADV, val_PAGPADV);
            setSearchValue(fields, "PAGPADH", rls_PAGPADH, val_PAGPADH);
            setSearchValue(fields, "HFONTC", rls_HFONTC, val_HFONTC);
            setSearchValue(fields, "REPFONTC", rls_REPFONTC, val_REPFONTC);
            setSearchValue(fields, "INPBORDTH", rls_INPBORDTH, val_INPBORDTH);
            setSearchValue(fields, "INPBORDC", rls_INPBORDC, val_INPBORDC);
            setSearchValue(fields, "INPPAD", rls_INPPAD, val_INPPAD);
            setSearchValue(fields, "INPFONTSZ", rls_INPFONTSZ, val_INPFONTSZ);
            setSearchValue(fields, "INPBCOL", rls_INPBCOL, val_INPBCOL);
            setSearchValue(fields, "PAGBCOL1", rls_PAGBCOL1, val_PAGBCOL1);
            setSearchValue(fields, "PAGBCOL2", rls_PAGBCOL2, val_PAGBCOL2);
        }

        /**
         * This method has no access modifier, so it can only be called from classes in the
         * LORBEVAN package. It sets every table and join field inherited from PageAttr in one
         * pass.
         */
        void setFiles() {

            // A table name followed by T01, the form a FROM clause uses for a table and its alias.
            // This is the single entry placed at index 0 of sqlFiles.
            String sqlFile="LORBEVAN.THEMEROLL T01";
            boolean hasJoinFile=false;
            // With sqlJoinFile null, the loop below adds nothing, so sqlFiles ends with exactly
            // one entry.
            String[] sqlJoinFile=null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            // logicals and logicalFields get length-zero arrays, not null. sqlJoins, sqlJoinType
            // and sqlWhere, by contrast, are set to null.
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null;

            // A new list on every call, so calling setFiles again replaces the table list instead
            // of adding to it.
            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);
            // Index i+1 keeps the base table at index 0 and places join files after it in array
            // order. For example, two joins would give [base, join0, join1].
            if (sqlJoinFile != null) {
                for(int i = 0; i < sqlJoinFile.length; i++)
                   sqlFiles.add(i+1, sqlJoinFile[i]);
            }
            // this. is needed because the locals share their names with the inherited members they
            // are copied into.
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }

        /**
         * Plain setters with no validation or trimming. In the code shown, only
         * applyRequestsToAppfields fills them.
         */
        public void setRls_AACTCOLOR(String rls_AACTCOLOR) {
            this.rls_AACTCOLOR = rls_AACTCOLOR;
        }

        public void setRls_ACOLOR(String rls_ACOLOR) {
            this.rls_ACOLOR = rls_ACOLOR;
        }

        public void setRls_AHCOLOR(String rls_AHCOLOR) {
            this.rls_AHCOLOR = rls_AHCOLOR;
        }

        public void setRls_AVCOLOR(String rls_AVCOLOR) {
            this.rls_AVCOLOR = rls_AVCOLOR;
        }

        public void setRls_BALIGN(String rls_BALIGN) {
            this.rls_BALIGN = rls_BALIGN;
        }

        public void setRls_BCOLOR1(String rls_BCOLOR1) {
            this.rls_BCOLOR1 = rls_BCOLOR1;
        }

        public void setRls_BCOLOR2(String rls_BCOLOR2) {
            this.rls_BCOLOR2 = rls_BCOLOR2;
        }

        public void setRls_BFONT(String rls_BFONT) {
            this.rls_BFONT = rls_BFONT;
        }

        public void setRls_BFONTCOL(String rls_BFONTCOL) {
            this.rls_BFONTCOL = rls_BFONTCOL;
        }

        public void setRls_BFONTSTYL(String rls_BFONTSTYL) {
            this.rls_BFONTSTYL = rls_BFONTSTYL;
        }

        public void setRls_BFONTSZ(String rls_BFONTSZ) {
            this.rls_BFONTSZ = rls_BFONTSZ;
        }

        public void setRls_CSSNAME(String rls_CSSNAME) {
            this.rls_CSSNAME = rls_CSSNAME;
        }

        public void setRls_DATAFNTSTY(String rls_DATAFNTSTY) {
            this.rls_DATAFNTSTY = rls_DATAFNTSTY;
        }

        public void setRls_DATAFNTSZ(String rls_DATAFNTSZ) {
            this.rls_DATAFNTSZ = rls_DATAFNTSZ;
        }

        public void setRls_DATAFONT(String rls_DATAFONT) {
            this.rls_DATAFONT = rls_DATAFONT;
        }

        public void setRls_DATAPAD(String rls_DATAPAD) {
            this.rls_DATAPAD = rls_DATAPAD;
        }

        public void setRls_ERRCOLOR(String rls_ERRCOLOR) {
            this.rls_ERRCOLOR = rls_ERRCOLOR;
        }

        public void setRls_ERRFONTSZ(String rls_ERRFONTSZ) {
            this.rls_ERRFONTSZ = rls_ERRFONTSZ;
        }

        public void setRls_FORMONEC(String rls_FORMONEC) {
            this.rls_FORMONEC = rls_FORMONEC;
        }

        public void setRls_FORMONEFS(String rls_FORMONEFS) {
            this.rls_FORMONEFS = rls_FORMONEFS;
        }

        public void setRls_FORMONEPAD(String rls_FORMONEPAD) {
            this.rls_FORMONEPAD = rls_FORMONEPAD;
        }

        public void setRls_FORMTWOC(String rls_FORMTWOC) {
            this.rls_FORMTWOC = rls_FORMTWOC;
        }

        public void setRls_FORMTWOFS(String rls_FORMTWOFS) {
            this.rls_FORMTWOFS = rls_FORMTWOFS;
        }

        public void setRls_FORMTWOPAD(String rls_FORMTWOPAD) {
            this.rls_FORMTWOPAD = rls_FORMTWOPAD;
        }

        public void setRls_GRBCOLOR(String rls_GRBCOLOR) {
            this.rls_GRBCOLOR = rls_GRBCOLOR;
        }

        public void setRls_HBCOLOR1(String rls_HBCOLOR1) {
            this.rls_HBCOLOR1 = rls_HBCOLOR1;
        }

        public void setRls_HBCOLOR2(String rls_HBCOLOR2) {
            this.rls_HBCOLOR2 = rls_HBCOLOR2;
        }

        public void setRls_HBORDERC(String rls_HBORDERC) {
            this.rls_HBORDERC = rls_HBORDERC;
        }

        public void setRls_HBORDTH(String rls_HBORDTH) {
            this.rls_HBORDTH = rls_HBORDTH;
        }

        public void setRls_HEADC1(String rls_HEADC1) {
            this.rls_HEADC1 = rls_HEADC1;
        }

        public void setRls_HEADC2(String rls_HEADC2) {
            this.rls_HEADC2 = rls_HEADC2;
        }

        public void setRls_HFONT(String rls_HFONT) {
            this.rls_HFONT = rls_HFONT;
        }

        public void setRls_HFONTC(String rls_HFONTC) {
            this.rls_HFONTC = rls_HFONTC;
        }

        public void setRls_HFONTCOLOR(String rls_HFONTCOLOR) {
            this.rls_HFONTCOLOR = rls_HFONTCOLOR;
        }

        public void setRls_HFONTSTYL(String rls_HFONTSTYL) {
            this.rls_HFONTSTYL = rls_HFONTSTYL;
        }

        public void setRls_HFONTSZ(String rls_HFONTSZ) {
            this.rls_HFONTSZ = rls_HFONTSZ;
        }

        public void setRls_HVBCOLOR(String rls_HVBCOLOR) {
            this.rls_HVBCOLOR = rls_HVBCOLOR;
        }

        public void setRls_HVBORDC(String rls_HVBORDC) {
            this.rls_HVBORDC = rls_HVBORDC;
        }

        /**
         * Compact one-line setters with the same effect as the multi-line ones above; the
         * parameter name differs, but each assigns one member.
         */
        public void setRls_HVBORDSZ(String rls){rls_HVBORDSZ=rls;}
        public void setRls_HVFONT(String rls){rls_HVFONT=rls;}
        public void setRls_HVFONTCOL(String rls){rls_HVFONTCOL=rls;}
        public void setRls_HVFONTSTYL(String rls){rls_HVFONTSTYL=rls;}
        public void setRls_INPBCOL(String rls){rls_INPBCOL=rls;}
        public void setRls_INPBORDC(String rls){rls_INPBORDC=rls;}
        public void setRls_INPBORDTH(String rls){rls_INPBORDTH=rls;}
        public void setRls_INPFONTSZ(String rls){rls_INPFONTSZ=rls;}
        public void setRls_INPPAD(String rls){rls_INPPAD=rls;}
        public void setRls_ONEBCOLOR(String rls){rls_ONEBCOLOR=rls;}
        public void setRls_ONEBORDC(String rls){rls_ONEBORDC=rls;}
        public void setRls_ONEBORDTH(String rls){rls_ONEBORDTH=rls;}
        public void setRls_ONEFONTC(String rls){rls_ONEFONTC=rls;}
        public void setRls_OTHER1(String rls){rls_OTHER1=rls;}
        public void setRls_OTHER2(String rls){rls_OTHER2=rls;}
        public void setRls_OTHER3(String rls){rls_OTHER3=rls;}
        public void setRls_OTHER4(String rls){rls_OTHER4=rls;}
        public void setRls_PAGBCOL1(String rls){rls_PAGBCOL1=rls;}
        public void setRls_PAGBCOL2(String rls){rls_PAGBCOL2=rls;}
        public void setRls_PAGPADH(String rls){rls_PAGPADH=rls;}
        public void setRls_PAGPADV(String rls){rls_PAGPADV=rls;}
        public void setRls_REPFONTC(String rls){rls_REPFONTC=rls;}
        public void setRls_S1BCOLOR(String rls){rls_S1BCOLOR=rls;}
        public void setRls_S1FONTC(String rls){rls_S1FONTC=rls;}
        public void setRls_S2BCOLOR(String rls){rls_S2BCOLOR=rls;}
        public void setRls_S2FONTC(String rls){rls_S2FONTC=rls;}
        public void setRls_S3BCOLOR(String rls){rls_S3BCOLOR=rls;}
        public void setRls_S3FONTC(String rls){rls_S3FONTC=rls;}
        public void setRls_S4BCOLOR(String rls){rls_S4BCOLOR=rls;}
        public void setRls_S4FONTC(String rls){rls_S4FONTC=rls;}
        public void setRls_S5BCOLOR(String rls){rls_S5BCOLOR=rls;}
        public void setRls_S5FONTC(String rls){rls_S5FONTC=rls;}
        public void setRls_S6BCOLOR(String rls){rls_S6BCOLOR=rls;}
        public void setRls_S6FONTC(String rls){rls_S6FONTC=rls;}
        public void setRls_SHADOW1(String rls){rls_SHADOW1=rls;}
        public void setRls_SHADOW2(String rls){rls_SHADOW2=rls;}
        public void setRls_SHADOW3(String rls){rls_SHADOW3=rls;}
        public void setRls_SHADOWC(String rls){rls_SHADOWC=rls;}
        public void setRls_TALIGNMNT(String rls){rls_TALIGNMNT=rls;}
        public void setRls_TBCOLOR(String rls){rls_TBCOLOR=rls;}
        public void setRls_TENBCOLOR(String rls){rls_TENBCOLOR=rls;}
        public void setRls_TENBORDC(String rls){rls_TENBORDC=rls;}
        public void setRls_TENBORDTH(String rls){rls_TENBORDTH=rls;}
        public void setRls_TFONT(String rls){rls_TFONT=rls;}
        public void setRls_TFONTCOL(String rls){rls_TFONTCOL=rls;}
        public void setRls_TFONTSTYL(String rls){rls_TFONTSTYL=rls;}
        public void setRls_TFONTSZ(String rls){rls_TFONTSZ=rls;}
        public void setRls_TFOOTDISP(String rls){rls_TFOOTDISP=rls;}
        public void setRls_THEMEID(String rls){rls_THEMEID=rls;}
        public void setRls_TMARGH(String rls){rls_TMARGH=rls;}
        public void setRls_TMARGV(String rls){rls_TMARGV=rls;}
        public void setRls_TPADDING(String rls){rls_TPADDING=rls;}
        public void setRls_TPADH(String rls){rls_TPADH=rls;}
        public void setRls_TPADV(String rls){rls_TPADV=rls;}
        public void setRls_TWOBCOLOR(String rls){rls_TWOBCOLOR=rls;}
        public void setRls_TWOBORDC(String rls){rls_TWOBORDC=rls;}
        public void setRls_TWOBORDTH(String rls){rls_TWOBORDTH=rls;}
        public void setRls_TWOFONTC(String rls){rls_TWOFONTC=rls;}

        /**
         * Value setters, one per column. applyRequestsToAppfields passes each the matching val_
         * request parameter, or an empty string when it is absent.
         */
        public void setVal_AACTCOLOR(String val){val_AACTCOLOR=val;}
        public void setVal_ACOLOR(String val){val_ACOLOR=val;}
        public void setVal_AHCOLOR(String val){val_AHCOLOR=val;}
        public void setVal_AVCOLOR(String val){val_AVCOLOR=val;}
        public void setVal_BALIGN(String val){val_BALIGN=val;}
        public void setVal_BCOLOR1(String val){val_BCOLOR1=val;}
        public void setVal_BCOLOR2(String val){val_BCOLOR2=val;}
        public void setVal_BFONT(String val){val_BFONT=val;}
        public void setVal_BFONTCOL(String val){val_BFONTCOL=val;}
        public void setVal_BFONTSTYL(String val){val_BFONTSTYL=val;}
        public void setVal_BFONTSZ(String val){val_BFONTSZ=val;}
        public void setVal_CSSNAME(String val){val_CSSNAME=val;}
        public void setVal_DATAFNTSTY(String val){val_DATAFNTSTY=val;}
        public void setVal_DATAFNTSZ(String val){val_DATAFNTSZ=val;}
        public void setVal_DATAFONT(String val){val_DATAFONT=val;}
        public void setVal_DATAPAD(String val){val_DATAPAD=val;}
        public void setVal_ERRCOLOR(String val){val_ERRCOLOR=val;}
        public void setVal_ERRFONTSZ(String val){val_ERRFONTSZ=val;}
        public void setVal_FORMONEC(String val){val_FORMONEC=val;}
        public void setVal_FORMONEFS(String val){val_FORMONEFS=val;}
        public void setVal_FORMONEPAD(String val){val_FORMONEPAD=val;}
        public void setVal_FORMTWOC(String val){val_FORMTWOC=val;}
        public void setVal_FORMTWOFS(String val){val_FORMTWOFS=val;}
        public void setVal_FORMTWOPAD(String val){val_FORMTWOPAD=val;}
        public void setVal_GRBCOLOR(String val){val_GRBCOLOR=val;}
        public void setVal_HBCOLOR1(String val){val_HBCOLOR1=val;}
        public void setVal_HBCOLOR2(String val){val_HBCOLOR2=val;}
        public void setVal_HBORDERC(String val){val_HBORDERC=val;}
        public void setVal_HBORDTH(String val){val_HBORDTH=val;}
        public void setVal_HEADC1(String val){val_HEADC1=val;}
        public void setVal_HEADC2(String val){val_HEADC2=val;}
        public void setVal_HFONT(String val){val_HFONT=val;}
        public void setVal_HFONTC(String val){val_HFONTC=val;}
        public void setVal_HFONTCOLOR(String val){val_HFONTCOLOR=val;}
        public void setVal_HFONTSTYL(String val){val_HFONTSTYL=val;}
        public void setVal_HFONTSZ(String val){val_HFONTSZ=val;}
        public void setVal_HVBCOLOR(String val){val_HVBCOLOR=val;}
        public void setVal_HVBORDC(String val){val_HVBORDC=val;}
        public void setVal_HVBORDSZ(String val){val_HVBORDSZ=val;}
        public void setVal_HVFONT(String val){val_HVFONT=val;}
        public void setVal_HVFONTCOL(String val){val_HVFONTCOL=val;}
        public void setVal_HVFONTSTYL(String val){val_HVFONTSTYL=val;}
        public void setVal_INPBCOL(String val){val_INPBCOL=val;}
        public void setVal_INPBORDC(String val){val_INPBORDC=val;}
        public void setVal_INPBORDTH(String val){val_INPBORDTH=val;}
        public void setVal_INPFONTSZ(String val){val_INPFONTSZ=val;}
        public void setVal_INPPAD(String val){val_INPPAD=val;}
        public void setVal_ONEBCOLOR(String val){val_ONEBCOLOR=val;}
        public void setVal_ONEBORDC(String val){val_ONEBORDC=val;}
        public void setVal_ONEBORDTH(String val){val_ONEBORDTH=val;}
        public void setVal_ONEFONTC(String val){val_ONEFONTC=val;}
        public void setVal_OTHER1(String val){val_OTHER1=val;}
        public void setVal_OTHER2(String val){val_OTHER2=val;}
        public void setVal_OTHER3(String val){val_OTHER3=val;}
        public void setVal_OTHER4(String val){val_OTHER4=val;}
        public void setVal_PAGBCOL1(String val){val_PAGBCOL1=val;}
        public void setVal_PAGBCOL2(String val){val_PAGBCOL2=val;}
        public void setVal_PAGPADH(String val){val_PAGPADH=val;}
        public void setVal_PAGPADV(String val){val_PAGPADV=val;}
        public void setVal_REPFONTC(String val){val_REPFONTC=val;}
        public void setVal_S1BCOLOR(String val){val_S1BCOLOR=val;}
        public void setVal_S1FONTC(String val){val_S1FONTC=val;}
        public void setVal_S2BCOLOR(String val){val_S2BCOLOR=val;}
        public void setVal_S2FONTC(String val){val_S2FONTC=val;}
        public void setVal_S3BCOLOR(String val){val_S3BCOLOR=val;}
        public void setVal_S3FONTC(String val){val_S3FONTC=val;}
        public void setVal_S4BCOLOR(String val){val_S4BCOLOR=val;}
        public void setVal_S4FONTC(String val){val_S4FONTC=val;}
        public void setVal_S5BCOLOR(String val){val_S5BCOLOR=val;}
        public void setVal_S5FONTC(String val){val_S5FONTC=val;}
        public void setVal_S6BCOLOR(String val){val_S6BCOLOR=val;}
        public void setVal_S6FONTC(String val){val_S6FONTC=val;}
        public void setVal_SHADOW1(String val){val_SHADOW1=val;}
        public void setVal_SHADOW2(String val){val_SHADOW2=val;}
        public void setVal_SHADOW3(String val){val_SHADOW3=val;}
        public void setVal_SHADOWC(String val){val_SHADOWC=val;}
        public void setVal_TALIGNMNT(String val){val_TALIGNMNT=val;}
        public void setVal_TBCOLOR(String val){val_TBCOLOR=val;}
        public void setVal_TENBCOLOR(String val){val_TENBCOLOR=val;}
        public void setVal_TENBORDC(String val){val_TENBORDC=val;}
        public void setVal_TENBORDTH(String val){val_TENBORDTH=val;}
        public void setVal_TFONT(String val){val_TFONT=val;}
        public void setVal_TFONTCOL(String val){val_TFONTCOL=val;}
        public void setVal_TFONTSTYL(String val){val_TFONTSTYL=val;}
        public void setVal_TFONTSZ(String val){val_TFONTSZ=val;}
        public void setVal_TFOOTDISP(String val){val_TFOOTDISP=val;}
        public void setVal_THEMEID(String val){val_THEMEID=val;}
        public void setVal_TMARGH(String val){val_TMARGH=val;}
        public void setVal_TMARGV(String val){val_TMARGV=val;}
        public void setVal_TPADDING(String val){val_TPADDING=val;}
        public void setVal_TPADH(String val){val_TPADH=val;}
        public void setVal_TPADV(String val){val_TPADV=val;}
        public void setVal_TWOBCOLOR(String val){val_TWOBCOLOR=val;}
        public void setVal_TWOBORDC(String val){val_TWOBORDC=val;}
        public void setVal_TWOBORDTH(String val){val_TWOBORDTH=val;}
        public void setVal_TWOFONTC(String val){val_TWOFONTC=val;}
	}
	/**
	 * Builds this request's AppField list and loads request data into it and into the Page. The
	 * order matters. setFieldsAttr sees the fresh list first; the rls_/val_ pairs are read next;
	 * setAdvSearchValues then passes them on; and only at the end does each AppField receive its
	 * own value from the parameter named after it. doGet uses the returned list for the rest of
	 * the request.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// appFields builds a new list each time, so this list is the only one that receives the
		// request values below.
		List appfields = attr.appFields();
		setFieldsAttr(  req,  attr,  appfields) ;
		// Missing pair parameters become empty strings here, unlike the per-field values at the
		// end of this method, which become null.
		attr.setRls_THEMEID(getRequestParam( req, "rls_THEMEID", ""));
        attr.setVal_THEMEID(getRequestParam( req, "val_THEMEID", ""));
        attr.setRls_BCOLOR1(getRequestParam( req, "rls_BCOLOR1", ""));
        attr.setVal_BCOLOR1(getRequestParam( req, "val_BCOLOR1", ""));
        attr.setRls_BCOLOR2(getRequestParam( req, "rls_BCOLOR2", ""));
        attr.setVal_BCOLOR2(getRequestParam( req, "val_BCOLOR2", ""));
        attr.setRls_BFONTSTYL(getRequestParam( req, "rls_BFONTSTYL", ""));
        attr.setVal_BFONTSTYL(getRequestParam( req, "val_BFONTSTYL", ""));
        attr.setRls_BFONTCOL(getRequestParam( req, "rls_BFONTCOL", ""));
        attr.setVal_BFONTCOL(getRequestParam( req, "val_BFONTCOL", ""));
        attr.setRls_BFONT(getRequestParam( req, "rls_BFONT", ""));
        attr.setVal_BFONT(getRequestParam( req, "val_BFONT", ""));
        attr.setRls_BFONTSZ(getRequestParam( req, "rls_BFONTSZ", ""));
        attr.setVal_BFONTSZ(getRequestParam( req, "val_BFONTSZ", ""));
        attr.setRls_BALIGN(getRequestParam( req, "rls_BALIGN", ""));
        attr.setVal_BALIGN(getRequestParam( req, "val_BALIGN", ""));
        attr.setRls_TBCOLOR(getRequestParam( req, "rls_TBCOLOR", ""));
        attr.setVal_TBCOLOR(getRequestParam( req, "val_TBCOLOR", ""));
        attr.setRls_TPADDING(getRequestParam( req, "rls_TPADDING", ""));
        attr.setVal_TPADDING(getRequestParam( req, "val_TPADDING", ""));
        attr.setRls_TFONT(getRequestParam( req, "rls_TFONT", ""));
        attr.setVal_TFONT(getRequestParam( req, "val_TFONT", ""));
        attr.setRls_TFONTSTYL(getRequestParam( req, "rls_TFONTSTYL", ""));
        attr.setVal_TFONTSTYL(getRequestParam( req, "val_TFONTSTYL", ""));
        attr.setRls_TFONTCOL(getRequestParam( req, "rls_TFONTCOL", ""));
        attr.setVal_TFONTCOL(getRequestParam( req, "val_TFONTCOL", ""));
        attr.setRls_TALIGNMNT(getRequestParam( req, "rls_TALIGNMNT", ""));
        attr.setVal_TALIGNMNT(getRequestParam( req, "val_TALIGNMNT", ""));
        attr.setRls_TFONTSZ(getRequestParam( req, "rls_TFONTSZ", ""));
        attr.setVal_TFONTSZ(getRequestParam( req, "val_TFONTSZ", ""));
        attr.setRls_HBCOLOR1(getRequestParam( req, "rls_HBCOLOR1", ""));
        attr.setVal_HBCOLOR1(getRequestParam( req, "val_HBCOLOR1", ""));
        attr.setRls_HBCOLOR2(getRequestParam( req, "rls_HBCOLOR2", ""));
        attr.setVal_HBCOLOR2(getRequestParam( req, "val_HBCOLOR2", ""));
        attr.setRls_HFONT(getRequestParam( req, "rls_HFONT", ""));
        attr.setVal_HFONT(getRequestParam( req, "val_HFONT", ""));
        attr.setRls_HFONTSTYL(getRequestParam( req, "rls_HFONTSTYL", ""));
        attr.setVal_HFONTSTYL(getRequestParam( req, "val_HFONTSTYL", ""));
        attr.setRls_HFONTCOLOR(getRequestParam( req, "rls_HFONTCOLOR", ""));
        attr.setVal_HFONTCOLOR(getRequestParam( req, "val_HFONTCOLOR", ""));
        attr.setRls_HBORDERC(getRequestParam( req, "rls_HBORDERC", ""));
        attr.setVal_HBORDERC(getRequestParam( req, "val_HBORDERC", ""));
        attr.setRls_HBORDTH(getRequestParam( req, "rls_HBORDTH", ""));
        attr.setVal_HBORDTH(getRequestParam( req, "val_HBORDTH", ""));
        attr.setRls_HFONTSZ(getRequestParam( req, "rls_HFONTSZ", ""));
        attr.setVal_HFONTSZ(getRequestParam( req, "val_HFONTSZ", ""));
        attr.setRls_ONEBCOLOR(getRequestParam( req, "rls_ONEBCOLOR", ""));
        attr.setVal_ONEBCOLOR(getRequestParam( req, "val_ONEBCOLOR", ""));
        attr.setRls_ONEBORDC(getRequestParam( req, "rls_ONEBORDC", ""));
        attr.setVal_ONEBORDC(getRequestParam( req, "val_ONEBORDC", ""));
        attr.setRls_ONEBORDTH(getRequestParam( req, "rls_ONEBORDTH", ""));
        attr.setVal_ONEBORDTH(getRequestParam( req, "val_ONEBORDTH", ""));
        attr.setRls_DATAFONT(getRequestParam( req, "rls_DATAFONT", ""));
        attr.setVal_DATAFONT(getRequestParam( req, "val_DATAFONT", ""));
        attr.setRls_DATAFNTSZ(getRequestParam( req, "rls_DATAFNTSZ", ""));
        attr.setVal_DATAFNTSZ(getRequestParam( req, "val_DATAFNTSZ", ""));
        attr.setRls_DATAFNTSTY(getRequestParam( req, "rls_DATAFNTSTY", ""));
        attr.setVal_DATAFNTSTY(getRequestParam( req, "val_DATAFNTSTY", ""));
        attr.setRls_DATAPAD(getRequestParam( req, "rls_DATAPAD", ""));
        attr.setVal_DATAPAD(getRequestParam( req, "val_DATAPAD", ""));
        attr.setRls_TWOBCOLOR(getRequestParam( req, "rls_TWOBCOLOR", ""));
        attr.setVal_TWOBCOLOR(getRequestParam( req, "val_TWOBCOLOR", ""));
        attr.setRls_TWOBORDC(getRequestParam( req, "rls_TWOBORDC", ""));
        attr.setVal_TWOBORDC(getRequestParam( req, "val_TWOBORDC", ""));
        attr.setRls_TWOBORDTH(getRequestParam( req, "rls_TWOBORDTH", ""));
        attr.setVal_TWOBORDTH(getRequestParam( req, "val_TWOBORDTH", ""));
        attr.setRls_TENBCOLOR(getRequestParam( req, "rls_TENBCOLOR", ""));
        attr.setVal_TENBCOLOR(getRequestParam( req, "val_TENBCOLOR", ""));
        attr.setRls_TENBORDC(getRequestParam( req, "rls_TENBORDC", ""));
        attr.setVal_TENBORDC(getRequestParam( req, "val_TENBORDC", ""));
        attr.setRls_TENBORDTH(getRequestParam( req, "rls_TENBORDTH", ""));
        attr.setVal_TENBORDTH(getRequestParam( req, "val_TENBORDTH", ""));
        attr.setRls_S1FONTC(getRequestParam( req, "rls_S1FONTC", ""));
        attr.setVal_S1FONTC(getRequestParam( req, "val_S1FONTC", ""));
        attr.setRls_S1BCOLOR(getRequestParam( req, "rls_S1BCOLOR", ""));
        attr.setVal_S1BCOLOR(getRequestParam( req, "val_S1BCOLOR", ""));
        attr.setRls_S2FONTC(getRequestParam( req, "rls_S2FONTC", ""));
        attr.setVal_S2FONTC(getRequestParam( req, "val_S2FONTC", ""));
        attr.setRls_S2BCOLOR(getRequestParam( req, "rls_S2BCOLOR", ""));
        attr.setVal_S2BCOLOR(getRequestParam( req, "val_S2BCOLOR", ""));
        attr.setRls_S3FONTC(getRequestParam( req, "rls_S3FONTC", ""));
        attr.setVal_S3FONTC(getRequestParam( req, "val_S3FONTC", ""));
        attr.setRls_S3BCOLOR(getRequestParam( req, "rls_S3BCOLOR", ""));
        attr.setVal_S3BCOLOR(getRequestParam( req, "val_S3BCOLOR", ""));
        attr.setRls_S4FONTC(getRequestParam( req, "rls_S4FONTC", ""));
        attr.setVal_S4FONTC(getRequestParam( req, "val_S4FONTC", ""));
        attr.setRls_S4BCOLOR(getRequestParam( req, "rls_S4BCOLOR", ""));
        attr.setVal_S4BCOLOR(getRequestParam( req, "val_S4BCOLOR", ""));
        attr.setRls_S5FONTC(getRequestParam( req, "rls_S5FONTC", ""));
        attr.setVal_S5FONTC(getRequestParam( req, "val_S5FONTC", ""));
        attr.setRls_S5BCOLOR(getRequestParam( req, "rls_S5BCOLOR", ""));
        attr.setVal_S5BCOLOR(getRequestParam( req, "val_S5BCOLOR", ""));
        attr.setRls_S6FONTC(getRequestParam( req, "rls_S6FONTC", ""));
        attr.setVal_S6FONTC(getRequestParam( req, "val_S6FONTC", ""));
        attr.setRls_S6BCOLOR(getRequestParam( req, "rls_S6BCOLOR", ""));
        attr.setVal_S6BCOLOR(getRequestParam( req, "val_S6BCOLOR", ""));
        attr.setRls_HVBCOLOR(getRequestParam( req, "rls_HVBCOLOR", ""));
        attr.setVal_HVBCOLOR(getRequestParam( req, "val_HVBCOLOR", ""));
        attr.setRls_HVFONT(getRequestParam( req, "rls_HVFONT", ""));
        attr.setVal_HVFONT(getRequestParam( req, "val_HVFONT", ""));
        attr.setRls_HVFONTCOL(getRequestParam( req, "rls_HVFONTCOL", ""));
        attr.setVal_HVFONTCOL(getRequestParam( req, "val_HVFONTCOL", ""));
        attr.setRls_HVFONTSTYL(getRequestParam( req, "rls_HVFONTSTYL", ""));
        attr.setVal_HVFONTSTYL(getRequestParam( req, "val_HVFONTSTYL", ""));
        attr.setRls_HVBORDSZ(getRequestParam( req, "rls_HVBORDSZ", ""));
        attr.setVal_HVBORDSZ(getRequestParam( req, "val_HVBORDSZ", ""));
        attr.setRls_HVBORDC(getRequestParam( req, "rls_HVBORDC", ""));
        attr.setVal_HVBORDC(getRequestParam( req, "val_HVBORDC", ""));
        attr.setRls_ACOLOR(getRequestParam( req, "rls_ACOLOR", ""));
        attr.setVal_ACOLOR(getRequestParam( req, "val_ACOLOR", ""));
        attr.setRls_AHCOLOR(getRequestParam( req, "rls_AHCOLOR", ""));
        attr.setVal_AHCOLOR(getRequestParam( req, "val_AHCOLOR", ""));
        attr.setRls_AVCOLOR(getRequestParam( req, "rls_AVCOLOR", ""));
        attr.setVal_AVCOLOR(getRequestParam( req, "val_AVCOLOR", ""));
        attr.setRls_AACTCOLOR(getRequestParam( req, "rls_AACTCOLOR", ""));
        attr.setVal_AACTCOLOR(getRequestParam( req, "val_AACTCOLOR", ""));
        attr.setRls_SHADOWC(getRequestParam( req, "rls_SHADOWC", ""));
        attr.setVal_SHADOWC(getRequestParam( req, "val_SHADOWC", ""));
        attr.setRls_SHADOW1(getRequestParam( req, "rls_SHADOW1", ""));
        attr.setVal_SHADOW1(getRequestParam( req, "val_SHADOW1", ""));
        attr.setRls_SHADOW2(getRequestParam( req, "rls_SHADOW2", ""));
        attr.setVal_SHADOW2(getRequestParam( req, "val_SHADOW2", ""));
        attr.setRls_SHADOW3(getRequestParam( req, "rls_SHADOW3", ""));
        attr.setVal_SHADOW3(getRequestParam( req, "val_SHADOW3", ""));
        attr.setRls_TFOOTDISP(getRequestParam( req, "rls_TFOOTDISP", ""));
        attr.setVal_TFOOTDISP(getRequestParam( req, "val_TFOOTDISP", ""));
        attr.setRls_HEADC1(getRequestParam( req, "rls_HEADC1", ""));
        attr.setVal_HEADC1(getRequestParam( req, "val_HEADC1", ""));
        attr.setRls_HEADC2(getRequestParam( req, "rls_HEADC2", ""));
        attr.setVal_HEADC2(getRequestParam( req, "val_HEADC2", ""));
        attr.setRls_ERRCOLOR(getRequestParam( req, "rls_ERRCOLOR", ""));
        attr.setVal_ERRCOLOR(getRequestParam( req, "val_ERRCOLOR", ""));
        attr.setRls_ERRFONTSZ(getRequestParam( req, "rls_ERRFONTSZ", ""));
        attr.setVal_ERRFONTSZ(getRequestParam( req, "val_ERRFONTSZ", ""));
        attr.setRls_OTHER1(getRequestParam( req, "rls_OTHER1", ""));
        attr.setVal_OTHER1(getRequestParam( req, "val_OTHER1", ""));
        attr.setRls_OTHER2(getRequestParam( req, "rls_OTHER2", ""));
        attr.setVal_OTHER2(getRequestParam( req, "val_OTHER2", ""));
        attr.setRls_OTHER3(getRequestParam( req, "rls_OTHER3", ""));
        attr.setVal_OTHER3(getRequestParam( req, "val_OTHER3", ""));
        attr.setRls_OTHER4(getRequestParam( req, "rls_OTHER4", ""));
        attr.setVal_OTHER4(getRequestParam( req, "val_OTHER4", ""));
        attr.setRls_CSSNAME(getRequestParam( req, "rls_CSSNAME", ""));
        attr.setVal_CSSNAME(getRequestParam( req, "val_CSSNAME", ""));
        attr.setRls_FORMONEC(getRequestParam( req, "rls_FORMONEC", ""));
        attr.setVal_FORMONEC(getRequestParam( req, "val_FORMONEC", ""));
        attr.setRls_FORMONEFS(getRequestParam( req, "rls_FORMONEFS", ""));
        attr.setVal_FORMONEFS(getRequestParam( req, "val_FORMONEFS", ""));
        attr.setRls_FORMONEPAD(getRequestParam( req, "rls_FORMONEPAD", ""));
        attr.setVal_FORMONEPAD(getRequestParam( req, "val_FORMONEPAD", ""));
        attr.setRls_FORMTWOC(getRequestParam( req, "rls_FORMTWOC", ""));
        attr.setVal_FORMTWOC(getRequestParam( req, "val_FORMTWOC", ""));
        attr.setRls_FORMTWOFS(getRequestParam( req, "rls_FORMTWOFS", ""));
        attr.setVal_FORMTWOFS(getRequestParam( req, "val_FORMTWOFS", ""));
        attr.setRls_FORMTWOPAD(getRequestParam( req, "rls_FORMTWOPAD", ""));
        attr.setVal_FORMTWOPAD(getRequestParam( req, "val_FORMTWOPAD", ""));
        attr.setRls_ONEFONTC(getRequestParam( req, "rls_ONEFONTC", ""));
        attr.setVal_ONEFONTC(getRequestParam( req, "val_ONEFONTC", ""));
        attr.setRls_TWOFONTC(getRequestParam( req, "rls_TWOFONTC", ""));
        attr.setVal_TWOFONTC(getRequestParam( req, "val_TWOFONTC", ""));
        attr.setRls_GRBCOLOR(getRequestParam( req, "rls_GRBCOLOR", ""));
        attr.setVal_GRBCOLOR(getRequestParam( req, "val_GRBCOLOR", ""));
        attr.setRls_TPADV(getRequestParam( req, "rls_TPADV", ""));
        attr.setVal_TPADV(getRequestParam( req, "val_TPADV", ""));
        attr.setRls_TPADH(getRequestParam( req, "rls_TPADH", ""));
        attr.setVal_TPADH(getRequestParam( req, "val_TPADH", ""));
        attr.setRls_TMARGV(getRequestParam( req, "rls_TMARGV", ""));
        attr.setVal_TMARGV(getRequestParam( req, "val_TMARGV", ""));
        attr.setRls_TMARGH(getRequestParam( req, "rls_TMARGH", ""));
        attr.setVal_TMARGH(getRequestParam( req, "val_TMARGH", ""));
        attr.setRls_PAGPADV(getRequestParam( req, "rls_PAGPADV", ""));
        attr.setVal_PAGPADV(getRequestParam( req, "val_PAGPADV", ""));
        attr.setRls_PAGPADH(getRequestParam( req, "rls_PAGPADH", ""));
        attr.setVal_PAGPADH(getRequestParam( req, "val_PAGPADH", ""));
        attr.setRls_HFONTC(getRequestParam( req, "rls_HFONTC", ""));
        attr.setVal_HFONTC(getRequestParam( req, "val_HFONTC", ""));
        attr.setRls_REPFONTC(getRequestParam( req, "rls_REPFONTC", ""));
        attr.setVal_REPFONTC(getRequestParam( req, "val_REPFONTC", ""));
        attr.setRls_INPBORDTH(getRequestParam( req, "rls_INPBORDTH", ""));
        attr.setVal_INPBORDTH(getRequestParam( req, "val_INPBORDTH", ""));
        attr.setRls_INPBORDC(getRequestParam( req, "rls_INPBORDC", ""));
        attr.setVal_INPBORDC(getRequestParam( req, "val_INPBORDC", ""));
        attr.setRls_INPPAD(getRequestParam( req, "rls_INPPAD", ""));
        attr.setVal_INPPAD(getRequestParam( req, "val_INPPAD", ""));
        attr.setRls_INPFONTSZ(getRequestParam( req, "rls_INPFONTSZ", ""));
        attr.setVal_INPFONTSZ(getRequestParam( req, "val_INPFONTSZ", ""));
        attr.setRls_INPBCOL(getRequestParam( req, "rls_INPBCOL", ""));
        attr.setVal_INPBCOL(getRequestParam( req, "val_INPBCOL", ""));
        attr.setRls_PAGBCOL1(getRequestParam( req, "rls_PAGBCOL1", ""));
        attr.setVal_PAGBCOL1(getRequestParam( req, "val_PAGBCOL1", ""));
        attr.setRls_PAGBCOL2(getRequestParam( req, "rls_PAGBCOL2", ""));
        attr.setVal_PAGBCOL2(getRequestParam( req, "val_PAGBCOL2", ""));
        // Must come after the last pair is read. Moving it up would pass empty strings for every
        // pair not yet loaded.
        attr.setAdvSearchValues(appfields);
        for (Iterator iter=appfields.iterator();iter.hasNext();) {
			AppField fld = (AppField)iter.next();
			// The default is null, so a field whose parameter is absent ends with value null
			// rather than an empty string. This assignment replaces any value already in
			// fld.value.
			fld.value = getRequestParam( req, fld.name, null);
		}
		return appfields;
	}
  /**
   * Instance logger used for the start and end lines of doGet and for unknown names in fieldValue.
   */
  private Logger log = LogManager.getLogger( I00040s.class );

  void doCalculation( HttpServletRequest req, List rows, List appfields ) {
    CalcUtil calculation = new CalcUtil();
    String workFld = "";
    Iterator iter = rows.iterator();
    while( iter.hasNext() ) {
      Field field = (Field)iter.next();
    }
  }

  /**
   * Handles every request to this servlet. Several branches return early without calling cleanup
   * or logging the end line: a message from getRequests, a non-zero user-defined view result, a
   * configuration error, an ajax request when ajaxitems is 0, other string requests, and the ajax,
   * dropdown and 101 answers. Only the full-page path reaches cleanup.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    // With the values assigned in initApplicationAttributes, this logs "=====> LORBEVAN/I00040
    // starts...".
    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();
    // Request data is applied before getRequests runs, so the Page and the field values are
    // already filled whatever getRequests decides.
    List appfields = applyRequestsToAppfields( request, response, attr );
    // A non-null result ends the request here, and this method writes no further output.
    String msg0 = getRequests( request, response, attr );
    if ( msg0 != null )
      return;
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();

    // The view key is the library, a dot, the app name and "s". For example, "LORBEVAN" and
    // "I00040" give "LORBEVAN.I00040s", which matches this class's package and name.
    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", 
                                                 getVisitor(request).getLoginUser());
    // Any non-zero result ends doGet here without writing anything else.
    int redirected = myView.runUserDefinedView(session);
    if ( redirected != 0 )
      return;

    // A new session or a missing stored statement forces the first-time path. Nothing in this
    // method sets isFirstTime back to false, so the else branch below runs only when a statement
    // is stored.
    if (session.isNew())
      attr.isFirstTime = true;
    if (session.getAttribute(_sessionKeyForStmt) == null)
      attr.isFirstTime = true;
    
    // When init is 1, PageMaker.reset() and loadAppConfig(null, null) run before checkReload, so
    // the errorMsg test below sees the reloaded configuration.
    if ( attr.init == 1 ) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload( attr, request );
    // A configuration error stops every request type with HTTP 500 and the message, before any SQL
    // is built.
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + 
                         _appConfig.errorMsg);
      return;
    }

    // AjaxTable requests or Dropdown requests
    if ( Constants.stringRequest(attr.requestType)) {
      // Ajax requests (type 1) get no response at all from this method when ajaxitems is 0.
      if ( attr.requestType == 1 && _appConfig.ajaxitems == 0 ) 
        return;
      // ajax and dropdown requests go on to the query below
      if ( ! Constants.dropdownRequest(attr.requestType) && attr.requestType != 1 ) {
        // String requests that are neither dropdown nor ajax are handled entirely by
        // doStringRequest. Dropdown and ajax requests fall through to build and run the query.
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }

    // isimport=y resets userAction to 0 and forces the first-time path, so the stored statement is
    // replaced by a fresh initial one further down.
    String isImport =  getRequestParam(request, "isimport", null);
    if ( isImport != null && isImport.equals("y") ) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

    // app security
    boolean authorized = true;
    // Any result other than "OK" is treated as a message to show. The page is still built, but the
    // query below is skipped because authorized becomes false.
    String appSec = appSec(request, _library, _appName);
    if ( ! appSec.equals("OK")) {
      authorized = false;
      attr.setMessage(appSec);
      // The same setImageButtons(attr, 1, 1, 1, 1) call is made for edit errors and for suppressed
      // data further down.
      setImageButtons( attr, 1, 1, 1, 1 );
    }

    // Set only by the form edit check on the non-first-time path. When true, it blocks the query
    // and keeps the records list empty.
    boolean hasError = false;

    SqlStatement sqlstmt = null;
    // sqlstmt holds the session version and supplies dspsql. sqlstmtCopy is the statement that the
    // later changes, checks and the query work on.
    SqlStatement sqlstmtCopy = null;
    // The builder is chosen by the configured database type and is shared by the URL, post and
    // order-by changes below.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      // On this path the copy is the same object as sqlstmt, not a clone, so changeForUrl below
      // also changes the statement stored in the session.
      sqlstmtCopy = sqlstmt;

     // Ajax requests skip the URL changes and keep the initial statement unchanged.
     if ( attr.requestType != 1 ) {              // not ajax
       sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,attr.getSlnk() );
     }
      // Stored after changeForUrl, so later requests in this session start from the URL-adjusted
      // statement.
      session.setAttribute(_sessionKeyForStmt, sqlstmt );
      // The initial sort comes from the first key in the list; with appFields as written, that is
      // THEMEID ascending.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      // Not null here: a missing attribute sets isFirstTime above, so this branch only runs when a
      // statement is stored.
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      // Cloned so that posted changes affect only this request, unless the copy is put back in the
      // session below.
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();
      String ajaxFld = null;                       
      // changeForPost receives a null field name and the configured case sensitivity, and it
      // updates only the clone.
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, 
                               _appConfig.caseSensitive );
      // The copy is replaced by a fresh initial statement, which is also stored, only when all of
      // these hold: the post added no input, slnk is 0, there is no external SQL, and either the
      // statement was not stored for an order-by or action 99 is 0. For example, hasInput false,
      // slnk 0, extSql null and storedForOrderby false take this branch.
      if (sqlstmtCopy.hasInput == false && attr.getSlnk() == 0 && 
          sqlstmtCopy.extSql == null && 
          ( sqlstmtCopy.storedForOrderby == false || 
            getAction(request, 99) == 0 )) {   // enforce suppressDataOnStartup if changeForPost is not done
        sqlstmtCopy = getInitSql(attr);
        if ( getAction(request, 99) == 0 ) {
        }        
        // Storing the fresh statement means the next request in this session also starts from it.
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy );
      }

      // Edit checks run only on this path, so a first-time request never shows an edit error.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        // Only the field that AppField.errorField returns is reported, using its editError and
        // desc.
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons( attr, 1, 1, 1, 1 );
      } 
    }
    /*
     * reorder request: let SqlBuilder change the order-by.
     */
    if ( attr.reorder != null && attr.reorder.equals("Y")) {

      // The sort type comes straight from the sort_typ parameter, or is empty when absent. It is
      // handed to changeOrderby as the requested direction.
      attr.setSort_type( getRequestParam(request, "sort_typ", "") );

      // Passes cur_sort_col, the page's sort_column as it stood before this step, and the type
      // just read. The builder returns the type it applied, which becomes the page's sort type.
      String lastSortType = sqlbuilder.changeOrderby(
              appfields, sqlstmtCopy, attr.getCur_sort_col(), 
              attr.getSort_column(), attr.getSort_type());

      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      // Unlike other posted changes, a reorder is stored in the session, so the new order carries
      // into later requests.
      session.setAttribute( _sessionKeyForStmt, sqlstmtCopy );
    }

    // Runs on the copy after every change above, so system values are recorded in the statement
    // that will actually run.
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);

    // Stays empty when the query is skipped. Every later step then treats the request as having
    // zero rows.
    List records = new ArrayList();
    // The default SQL passed to setDebugData is the session statement text. It is replaced by the
    // SQL actually run when a query executes.
    String dspsql = sqlstmt.sqlstmt;
    // The query runs only when there is no edit error, access is authorized, and the request is
    // not ajax. Ajax requests reach doAjaxRequest below with an empty records list.
    if ( ! hasError && authorized && attr.requestType != 1) {
      // CheckSecureBy receives the final copy just before the query runs.
      CheckSecureBy( request, sqlstmtCopy, attr );
      QueryObj queryobj = new QueryObj();
      // Whether data is suppressed depends on the request and on the configured
      // suppressDataOnStartup flag.
      boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup );
      if ( ! suppressData ) {
        runQuery(queryobj, sqlstmtCopy, attr);
        records = queryobj.getListResult();
        // After a real run, the debug SQL becomes the text of the statement the QueryObj reports.
        dspsql = queryobj.getSql().sqlstmt;
      } else 
        setImageButtons( attr, 1, 1, 1, 1 );
      // The error is read from the QueryObj whether or not runQuery was called.
      String runError = queryobj.getError();
      // A non-blank run error takes priority. Otherwise an empty result gives
      // "record-does-not-exist" after a real query, or "please-make-selection" when data was
      // suppressed.
      if ( runError != null && runError.trim().length() > 0 ) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      } else if ( records.size() == 0 ) {
        if ( ! suppressData )
          attr.setMessage(msgContent("record-does-not-exist", null));
        else 
          attr.setMessage(msgContent("please-make-selection", null));
      }
    }

    doCalculation( request, records, appfields);
    // formatResult must run before setReturnData and before the dropdown and page steps, because
    // fieldValue reads the display members that only formatResult fills.
    formatResult(records, appfields);                 
    // Runs for every request that gets this far, so ajax, dropdown and page output all see rows
    // whose rtndata is already set.
    setReturnData(records, attr);
    // call dropdownList if in dropdown mode, either search or view:
    if (attr.requestType == 1) {
      // Ajax requests are answered here, with no page rendering and no cleanup call.
      doAjaxRequest(request, response, attr, appfields);
      return;
    }
    if (Constants.stringRequest(attr.requestType)) {
      // A string request type reaching this point is a dropdown, since the other string types
      // returned earlier. The list is built from the formatted rows.
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return; 
    }
    if (attr.requestType == 101) {
      // Type 101 receives only the first row, as a JavaScript assignment built from the raw
      // values.
      String str = firstRow(records, appfields);
      sendStringToHttpRequester(response, str);
      return;
    }
    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // With no records, both keys get an empty Field, so templates can read row0 and row without a
    // null check. With one record, row0 and row are the same object.
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field)records.get(rows - 1) : new Field();
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);
    // The view list computed earlier by UserDefinedView.
    pageDataMap.put("view_select_list", myView.viewSelectList);
    
    // Receives the final statement copy, so template variables reflect every change made above.
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();
    // A non-blank pageName on the Page overrides the default skeleton. For example, a pageName of
    // "  " keeps _skeleton, because its trimmed length is 0.
    String userSkeleton = _skeleton;
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
      userSkeleton = attr.getPageName();
    StringWriter writer = new StringWriter();
    // Real filesystem path of the web application root, passed to makePage.
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview() );
    // An error message fails the request only when nothing was written. A message that comes with
    // partial output still goes on to be sent.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }
    // The written text passes through transformHtml before Utils.sendPage sends it with the page's
    // debug flag.
    String pageOutput = transformHtml(writer, attr, pageDataMap, request);
    Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

    // Only the full-page path reaches cleanup and the end log line.
    cleanup(request, response);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  // drop down list and ajax.
  List dropdownColumn( List rows, List appfields ) {
    // Each entry is a two-element array of value then description, taken by column name through
    // fieldValue from the display members, so formatResult must have run first.
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      String [] arr = new String[2];
      Field row = (Field) iter.next();
      // listValue and listDesc name columns. When either setting is null, that side of the pair
      // stays null.
      if ( _appConfig.listValue != null )
        arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
      if ( _appConfig.listDesc != null )
        arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
      // handle empty column:
      if ( arr[0] == null || arr[1] == null ) {
        // If neither side is set, the value falls back to THEMEID and the description to BCOLOR1.
        // If only one side is set, the other side copies it. For example, listDesc naming BCOLOR1
        // with no listValue gives the BCOLOR1 text in both slots.
        if ( arr[0] == null && arr[1] == null )
          {arr[0] = row.getTHEMEID(); arr[1] = row.getBCOLOR1();}
        else if ( arr[0] == null && arr[1] != null )
          arr[0] = arr[1];
        else if ( arr[0] != null && arr[1] == null )
          arr[1] = arr[0];
      }
      // The output list keeps the row order of the query result.
      cols.add(arr);
    }
    return cols;
  }

  /**
   * Looks a column up by exact, case-sensitive name and returns its display value, so results are
   * blank before formatResult runs. name must be non-null, because name.equals is called on it.
   * Names are tried in appFields order and the first match wins.
   */
  String fieldValue( String name, Field row ) {
      if (name.equals("THEMEID"))
       return row.getTHEMEID();
      if (name.equals("BCOLOR1"))
       return row.getBCOLOR1();
      if (name.equals("BCOLOR2"))
       return row.getBCOLOR2();
      if (name.equals("BFONTSTYL"))
       return row.getBFONTSTYL();
      if (name.equals("BFONTCOL"))
       return row.getBFONTCOL();
      if (name.equals("BFONT"))
       return row.getBFONT();
      if (name.equals("BFONTSZ"))
       return row.getBFONTSZ();
      if (name.equals("BALIGN"))
       return row.getBALIGN();
      if (name.equals("TBCOLOR"))
       return row.getTBCOLOR();
      if (name.equals("TPADDING"))
       return row.getTPADDING();
      if (name.equals("TFONT"))
       return row.getTFONT();
      if (name.equals("TFONTSTYL"))
       return row.getTFONTSTYL();
      if (name.equals("TFONTCOL"))
       return row.getTFONTCOL();
      if (name.equals("TALIGNMNT"))
       return row.getTALIGNMNT();
      if (name.equals("TFONTSZ"))
       return row.getTFONTSZ();
      if (name.equals("HBCOLOR1"))
       return row.getHBCOLOR1();
      if (name.equals("HBCOLOR2"))
       return row.getHBCOLOR2();
      if (name.equals("HFONT"))
       return row.getHFONT();
      if (name.equals("HFONTSTYL"))
       return row.getHFONTSTYL();
      if (name.equals("HFONTCOLOR"))
       return row.getHFONTCOLOR();
      if (name.equals("HBORDERC"))
       return row.getHBORDERC();
      if (name.equals("HBORDTH"))
       return row.getHBORDTH();
      if (name.equals("HFONTSZ"))
       return row.getHFONTSZ();
      if (name.equals("ONEBCOLOR"))
       return row.getONEBCOLOR();
      if (name.equals("ONEBORDC"))
       return row.getONEBORDC();
      if (name.equals("ONEBORDTH"))
       return row.getONEBORDTH();
      if (name.equals("DATAFONT"))
       return row.getDATAFONT();
      if (name.equals("DATAFNTSZ"))
       return row.getDATAFNTSZ();
      if (name.equals("DATAFNTSTY"))
       return row.getDATAFNTSTY();
      if (name.equals("DATAPAD"))
       return row.getDATAPAD();
      if (name.equals("TWOBCOLOR"))
       return row.getTWOBCOLOR();
      if (name.equals("TWOBORDC"))
       return row.getTWOBORDC();
      if (name.equals("TWOBORDTH"))
       return row.getTWOBORDTH();
      if (name.equals("TENBCOLOR"))
       return row.getTENBCOLOR();
      if (name.equals("TENBORDC"))
       return row.getTENBORDC();
      if (name.equals("TENBORDTH"))
       return row.getTENBORDTH();
      if (name.equals("S1FONTC"))
       return row.getS1FONTC();
      if (name.equals("S1BCOLOR"))
       return row.getS1BCOLOR();
      if (name.equals("S2FONTC"))
       return row.getS2FONTC();
      if (name.equals("S2BCOLOR"))
       return row.getS2BCOLOR();
      if (name.equals("S3FONTC"))
       return row.getS3FONTC();
      if (name.equals("S3BCOLOR"))
       return row.getS3BCOLOR();
      if (name.equals("S4FONTC"))
       return row.getS4FONTC();
      // Same test as the others, written on one line; it returns the S4BCOLOR display value.
      if (name.equals("S4BCOLOR"))return row.getS4BCOLOR();     
      if (name.equals("S5FONTC"))
       return row.getS5FONTC();
      if (name.equals("S5BCOLOR"))
       return row.getS5BCOLOR();
      if (name.equals("S6FONTC"))
       return row.getS6FONTC();
      if (name.equals("S6BCOLOR"))
       return row.getS6BCOLOR();
      if (name.equals("HVBCOLOR"))
       return row.getHVBCOLOR();
      if (name.equals("HVFONT"))
       return row.getHVFONT();
      if (name.equals("HVFONTCOL"))
       return row.getHVFONTCOL();
      if (name.equals("HVFONTSTYL"))
       return row.getHVFONTSTYL();
      if (name.equals("HVBORDSZ"))
       return row.getHVBORDSZ();
      if (name.equals("HVBORDC"))
       return row.getHVBORDC();
      if (name.equals("ACOLOR"))
       return row.getACOLOR();
      if (name.equals("AHCOLOR"))
       return row.getAHCOLOR();
      if (name.equals("AVCOLOR"))
       return row.getAVCOLOR();
      if (name.equals("AACTCOLOR"))
       return row.getAACTCOLOR();
      if (name.equals("SHADOWC"))
       return row.getSHADOWC();
      if (name.equals("SHADOW1"))
       return row.getSHADOW1();
      if (name.equals("SHADOW2"))
       return row.getSHADOW2();
      if (name.equals("SHADOW3"))
       return row.getSHADOW3();
      if (name.equals("TFOOTDISP"))
       return row.getTFOOTDISP();
      if (name.equals("HEADC1"))
       return row.getHEADC1();
      if (name.equals("HEADC2"))
       return row.getHEADC2();
      if (name.equals("ERRCOLOR"))
       return row.getERRCOLOR();
      if (name.equals("ERRFONTSZ"))
       return row.getERRFONTSZ();
      if (name.equals("OTHER1"))
       return row.getOTHER1();
      if (name.equals("OTHER2"))
       return row.getOTHER2();
      if (name.equals("OTHER3"))
       return row.getOTHER3();
      if (name.equals("OTHER4"))
       return row.getOTHER4();
      if (name.equals("CSSNAME"))
       return row.getCSSNAME();
      if (name.equals("FORMONEC"))
       return row.getFORMONEC();
      if (name.equals("FORMONEFS"))
       return row.getFORMONEFS();
      if (name.equals("FORMONEPAD"))
       return row.getFORMONEPAD();
      if (name.equals("FORMTWOC"))
       return row.getFORMTWOC();
      if (name.equals("FORMTWOFS"))
       return row.getFORMTWOFS();
      if (name.equals("FORMTWOPAD"))
       return row.getFORMTWOPAD();
      if (name.equals("ONEFONTC"))
       return row.getONEFONTC();
      if (name.equals("TWOFONTC"))
       return row.getTWOFONTC();
      if (name.equals("GRBCOLOR"))
       return row.getGRBCOLOR();
      if (name.equals("TPADV"))
       return row.getTPADV();
      if (name.equals("TPADH"))
       return row.getTPADH();
      if (name.equals("TMARGV"))
       return row.getTMARGV();
      if (name.equals("TMARGH"))
       return row.getTMARGH();
      if (name.equals("PAGPADV"))
       return row.getPAGPADV();
      if (name.equals("PAGPADH"))
       return row.getPAGPADH();
      if (name.equals("HFONTC"))
       return row.getHFONTC();
      if (name.equals("REPFONTC"))
       return row.getREPFONTC();
      if (name.equals("INPBORDTH"))
       return row.getINPBORDTH();
      if (name.equals("INPBORDC"))
       return row.getINPBORDC();
      if (name.equals("INPPAD"))
       return row.getINPPAD();
      if (name.equals("INPFONTSZ"))
       return row.getINPFONTSZ();
      if (name.equals("INPBCOL"))
       return row.getINPBCOL();
      if (name.equals("PAGBCOL1"))
       return row.getPAGBCOL1();
      if (name.equals("PAGBCOL2"))
       return row.getPAGBCOL2();
      
      // Unknown names, for example "themeid" in lower case, are logged and give an empty string.
      log.info("no such fld: " + name + " in retrieval. return blank.");
      return "";
  }
	// Turns the first theme row into a JavaScript object literal assigned to matchRow.
	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	String firstRow(List results, List appfields) {
		// Formats from the raw _o members with a new NumberFormat, as formatResult does, so this
		// output does not depend on the display members of the row.
		FormatNumber formatter = new NumberFormat();
		String data = "";
		Iterator iterator;
		iterator = results.iterator();
		// With no rows, the result is "var matchRow={};": the opening brace is closed with nothing
		// in between.
		String jsArray = "var matchRow={";
		// Only the first row is used; any further rows are ignored.
		if (iterator.hasNext()) {
			/* Get the first row of the result-set */
			Field row = (Field) iterator.next();
			// Each column follows the same three steps: format by name, escape for JavaScript,
			// then append "NAME":'value', with the key in double quotes, the value in single
			// quotes and a trailing comma.
			data = formatter.format(row.getTHEMEID_o(), "THEMEID", appfields);
			// Escaping stops a quote or backslash in the value from ending the single-quoted
			// string early.
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"THEMEID\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getBCOLOR1_o(), "BCOLOR1", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BCOLOR1\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getBCOLOR2_o(), "BCOLOR2", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BCOLOR2\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getBFONTSTYL_o(), "BFONTSTYL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BFONTSTYL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getBFONTCOL_o(), "BFONTCOL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BFONTCOL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getBFONT_o(), "BFONT", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BFONT\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getBFONTSZ_o(), "BFONTSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BFONTSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getBALIGN_o(), "BALIGN", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BALIGN\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTBCOLOR_o(), "TBCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TBCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTPADDING_o(), "TPADDING", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TPADDING\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTFONT_o(), "TFONT", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TFONT\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTFONTSTYL_o(), "TFONTSTYL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TFONTSTYL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTFONTCOL_o(), "TFONTCOL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TFONTCOL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTALIGNMNT_o(), "TALIGNMNT", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TALIGNMNT\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTFONTSZ_o(), "TFONTSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TFONTSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHBCOLOR1_o(), "HBCOLOR1", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HBCOLOR1\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHBCOLOR2_o(), "HBCOLOR2", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HBCOLOR2\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHFONT_o(), "HFONT", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HFONT\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHFONTSTYL_o(), "HFONTSTYL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HFONTSTYL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHFONTCOLOR_o(), "HFONTCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HFONTCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHBORDERC_o(), "HBORDERC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HBORDERC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHBORDTH_o(), "HBORDTH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HBORDTH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHFONTSZ_o(), "HFONTSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HFONTSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getONEBCOLOR_o(), "ONEBCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ONEBCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getONEBORDC_o(), "ONEBORDC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ONEBORDC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getONEBORDTH_o(), "ONEBORDTH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ONEBORDTH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getDATAFONT_o(), "DATAFONT", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"DATAFONT\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getDATAFNTSZ_o(), "DATAFNTSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"DATAFNTSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getDATAFNTSTY_o(), "DATAFNTSTY", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"DATAFNTSTY\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getDATAPAD_o(), "DATAPAD", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"DATAPAD\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTWOBCOLOR_o(), "TWOBCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TWOBCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTWOBORDC_o(), "TWOBORDC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TWOBORDC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTWOBORDTH_o(), "TWOBORDTH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TWOBORDTH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTENBCOLOR_o(), "TENBCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TENBCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTENBORDC_o(), "TENBORDC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TENBORDC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTENBORDTH_o(), "TENBORDTH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TENBORDTH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS1FONTC_o(), "S1FONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S1FONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS1BCOLOR_o(), "S1BCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S1BCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS2FONTC_o(), "S2FONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S2FONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS2BCOLOR_o(), "S2BCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S2BCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS3FONTC_o(), "S3FONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S3FONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS3BCOLOR_o(), "S3BCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S3BCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS4FONTC_o(), "S4FONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S4FONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS4BCOLOR_o(), "S4BCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S4BCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS5FONTC_o(), "S5FONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S5FONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS5BCOLOR_o(), "S5BCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S5BCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS6FONTC_o(), "S6FONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S6FONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS6BCOLOR_o(), "S6BCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S6BCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHVBCOLOR_o(), "HVBCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HVBCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHVFONT_o(), "HVFONT", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HVFONT\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHVFONTCOL_o(), "HVFONTCOL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HVFONTCOL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHVFONTSTYL_o(), "HVFONTSTYL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HVFONTSTYL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHVBORDSZ_o(), "HVBORDSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HVBORDSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHVBORDC_o(), "HVBORDC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HVBORDC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getACOLOR_o(), "ACOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ACOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getAHCOLOR_o(), "AHCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"AHCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getAVCOLOR_o(), "AVCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"AVCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getAACTCOLOR_o(), "AACTCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"AACTCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getSHADOWC_o(), "SHADOWC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"SHADOWC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getSHADOW1_o(), "SHADOW1", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"SHADOW1\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getSHADOW2_o(), "SHADOW2", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"SHADOW2\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getSHADOW3_o(), "SHADOW3", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"SHADOW3\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTFOOTDISP_o(), "TFOOTDISP", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TFOOTDISP\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHEADC1_o(), "HEADC1", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HEADC1\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHEADC2_o(), "HEADC2", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HEADC2\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getERRCOLOR_o(), "ERRCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ERRCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getERRFONTSZ_o(), "ERRFONTSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ERRFONTSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getOTHER1_o(), "OTHER1", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"OTHER1\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getOTHER2_o(), "OTHER2", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"OTHER2\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getOTHER3_o(), "OTHER3", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"OTHER3\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getOTHER4_o(), "OTHER4", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"OTHER4\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getCSSNAME_o(), "CSSNAME", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"CSSNAME\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getFORMONEC_o(), "FORMONEC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"FORMONEC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getFORMONEFS_o(), "FORMONEFS", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"FORMONEFS\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getFORMONEPAD_o(), "FORMONEPAD", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"FORMONEPAD\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getFORMTWOC_o(), "FORMTWOC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"FORMTWOC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getFORMTWOFS_o(), "FORMTWOFS", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"FORMTWOFS\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getFORMTWOPAD_o(), "FORMTWOPAD", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"FORMTWOPAD\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getONEFONTC_o(), "ONEFONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ONEFONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTWOFONTC_o(), "TWOFONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TWOFONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getGRBCOLOR_o(), "GRBCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"GRBCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTPADV_o(), "TPADV", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TPADV\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTPADH_o(), "TPADH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TPADH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTMARGV_o(), "TMARGV", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TMARGV\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTMARGH_o(), "TMARGH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TMARGH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getPAGPADV_o(), "PAGPADV", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"PAGPADV\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getPAGPADH_o(), "PAGPADH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"PAGPADH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHFONTC_o(), "HFONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HFONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getREPFONTC_o(), "REPFONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"REPFONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getINPBORDTH_o(), "INPBORDTH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"INPBORDTH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getINPBORDC_o(), "INPBORDC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"INPBORDC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getINPPAD_o(), "INPPAD", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"INPPAD\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getINPFONTSZ_o(), "INPFONTSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"INPFONTSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getINPBCOL_o(), "INPBCOL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"INPBCOL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getPAGBCOL1_o(), "PAGBCOL1", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"PAGBCOL1\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getPAGBCOL2_o(), "PAGBCOL2", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"PAGBCOL2\":" + "'" + data + "'" + ",";

		}

		jsArray = jsArray.trim();
		// Drops the comma after the last column. For example, ...'x', becomes ...'x' before the
		// closing brace is added.
		if (jsArray.endsWith(",")) {
			jsArray = jsArray.substring(0, jsArray.length() - 1);
		}
		// The closing brace and semicolon turn the text into a complete statement for the
		// requester.
		jsArray = jsArray + "}" + ";";
		return jsArray;
	}
    /**
     * Method which performs necessary operations to format specific fields
     * for its presentation.
     * @param results The list of records in an array List.
     * @param appfields A List of ApplicationField fields.
     */
    void formatResult(List results, List appfields)
    {
        // One formatter serves all rows. Each display member is rebuilt from its raw _o value,
        // never from its previous display value, so the raw members remain the source.
        FormatNumber fmt = new NumberFormat();
        Iterator iter = results.iterator();
        while(iter.hasNext())
        {
            Field field = (Field)iter.next();
            // THEMEID is formatted from a BigDecimal, the only numeric raw value, by name together
            // with the appfields list.
            field.setTHEMEID(fmt.format(field.getTHEMEID_o(), "THEMEID", appfields));
            // Other columns pass their raw String, which is null when the database value was NULL.
            field.setBCOLOR1(fmt.format(field.getBCOLOR1_o(), "BCOLOR1", appfields));
            field.setBCOLOR2(fmt.format(field.getBCOLOR2_o(), "BCOLOR2", appfields));
            field.setBFONTSTYL(fmt.format(field.getBFONTSTYL_o(), "BFONTSTYL", appfields));
            field.setBFONTCOL(fmt.format(field.getBFONTCOL_o(), "BFONTCOL", appfields));
            field.setBFONT(fmt.format(field.getBFONT_o(), "BFONT", appfields));
            field.setBFONTSZ(fmt.format(field.getBFONTSZ_o(), "BFONTSZ", appfields));
            field.setBALIGN(fmt.format(field.getBALIGN_o(), "BALIGN", appfields));
            field.setTBCOLOR(fmt.format(field.getTBCOLOR_o(), "TBCOLOR", appfields));
            field.setTPADDING(fmt.format(field.getTPADDING_o(), "TPADDING", appfields));
            field.setTFONT(fmt.format(field.getTFONT_o(), "TFONT", appfields));
            field.setTFONTSTYL(fmt.format(field.getTFONTSTYL_o(), "TFONTSTYL", appfields));
            field.setTFONTCOL(fmt.format(field.getTFONTCOL_o(), "TFONTCOL", appfields));
            field.setTALIGNMNT(fmt.format(field.getTALIGNMNT_o(), "TALIGNMNT", appfields));
            field.setTFONTSZ(fmt.format(field.getTFONTSZ_o(), "TFONTSZ", appfields));
            field.setHBCOLOR1(fmt.format(field.getHBCOLOR1_o(), "HBCOLOR1", appfields));
            field.setHBCOLOR2(fmt.format(field.getHBCOLOR2_o(), "HBCOLOR2", appfields));
            field.setHFONT(fmt.format(field.getHFONT_o(), "HFONT", appfields));
            field.setHFONTSTYL(fmt.format(field.getHFONTSTYL_o(), "HFONTSTYL", appfields));
            field.setHFONTCOLOR(fmt.format(field.getHFONTCOLOR_o(), "HFONTCOLOR", appfields));
            field.setHBORDERC(fmt.format(field.getHBORDERC_o(), "HBORDERC", appfields));
            field.setHBORDTH(fmt.format(field.getHBORDTH_o(), "HBORDTH", appfields));
            field.setHFONTSZ(fmt.format(field.getHFONTSZ_o(), "HFONTSZ", appfields));
            field.setONEBCOLOR(fmt.format(field.getONEBCOLOR_o(), "ONEBCOLOR", appfields));
            field.setONEBORDC(fmt.format(field.getONEBORDC_o(), "ONEBORDC", appfields));
            field.setONEBORDTH(fmt.format(field.getONEBORDTH_o(), "ONEBORDTH", appfields));
            field.setDATAFONT(fmt.format(field.getDATAFONT_o(), "DATAFONT", appfields));
            field.setDATAFNTSZ(fmt.format(field.getDATAFNTSZ_o(), "DATAFNTSZ", appfields));
            field.setDATAFNTSTY(fmt.format(field.getDATAFNTSTY_o(), "DATAFNTSTY", appfields));
            field.setDATAPAD(fmt.format(field.getDATAPAD_o(), "DATAPAD", appfields));
            field.setTWOBCOLOR(fmt.format(field.getTWOBCOLOR_o(), "TWOBCOLOR", appfields));
            field.setTWOBORDC(fmt.format(field.getTWOBORDC_o(), "TWOBORDC", appfields));
            field.setTWOBORDTH(fmt.format(field.getTWOBORDTH_o(), "TWOBORDTH", appfields));
            field.setTENBCOLOR(fmt.format(field.getTENBCOLOR_o(), "TENBCOLOR", appfields));
            field.setTENBORDC(fmt.format(field.getTENBORDC_o(), "TENBORDC", appfields));
            field.setTENBORDTH(fmt.format(field.getTENBORDTH_o(), "TENBORDTH", appfields));
            field.setS1FONTC(fmt.format(field.getS1FONTC_o(), "S1FONTC", appfields));
            field.setS1BCOLOR(fmt.format(field.getS1BCOLOR_o(), "S1BCOLOR", appfields));
            field.setS2FONTC(fmt.format(field.getS2FONTC_o(), "S2FONTC", appfields));
            field.setS2BCOLOR(fmt.format(field.getS2BCOLOR_o(), "S2BCOLOR", appfields));
            field.setS3FONTC(fmt.format(field.getS3FONTC_o(), "S3FONTC", appfields));
            field.setS3BCOLOR(fmt.format(field.getS3BCOLOR_o(), "S3BCOLOR", appfields));
            field.setS4FONTC(fmt.format(field.getS4FONTC_o(), "S4FONTC", appfields));
            field.setS4BCOLOR(fmt.format(field.getS4BCOLOR_o(), "S4BCOLOR", appfields));
            field.setS5FONTC(fmt.format(field.getS5FONTC_o(), "S5FONTC", appfields));
            field.setS5BCOLOR(fmt.format(field.getS5BCOLOR_o(), "S5BCOLOR", appfields));
            field.setS6FONTC(fmt.format(field.getS6FONTC_o(), "S6FONTC", appfields));
            field.setS6BCOLOR(fmt.format(field.getS6BCOLOR_o(), "S6BCOLOR", appfields));
            field.setHVBCOLOR(fmt.format(field.getHVBCOLOR_o(), "HVBCOLOR", appfields));
            field.setHVFONT(fmt.format(field.getHVFONT_o(), "HVFONT", appfields));
            field.setHVFONTCOL(fmt.format(field.getHVFONTCOL_o(), "HVFONTCOL", appfields));
            field.setHVFONTSTYL(fmt.format(field.getHVFONTSTYL_o(), "HVFONTSTYL", appfields));
            field.setHVBORDSZ(fmt.format(field.getHVBORDSZ_o(), "HVBORDSZ", appfields));
            field.setHVBORDC(fmt.format(field.getHVBORDC_o(), "HVBORDC", appfields));
            field.setACOLOR(fmt.format(field.getACOLOR_o(), "ACOLOR", appfields));
            field.setAHCOLOR(fmt.format(field.getAHCOLOR_o(), "AHCOLOR", appfields));
            field.setAVCOLOR(fmt.format(field.getAVCOLOR_o(), "AVCOLOR", appfields));
            field.setAACTCOLOR(fmt.format(field.getAACTCOLOR_o(), "AACTCOLOR", appfields));
            field.setSHADOWC(fmt.format(field.getSHADOWC_o(), "SHADOWC", appfields));
            field.setSHADOW1(fmt.format(field.getSHADOW1_o(), "SHADOW1", appfields));
            field.setSHADOW2(fmt.format(field.getSHADOW2_o(), "SHADOW2", appfields));
            field.setSHADOW3(fmt.format(field.getSHADOW3_o(), "SHADOW3", appfields));
            field.setTFOOTDISP(fmt.format(field.getTFOOTDISP_o(), "TFOOTDISP", appfields));
            field.setHEADC1(fmt.format(field.getHEADC1_o(), "HEADC1", appfields));
            field.setHEADC2(fmt.format(field.getHEADC2_o(), "HEADC2", appfields));
            field.setERRCOLOR(fmt.format(field.getERRCOLOR_o(), "ERRCOLOR", appfields));
            field.setERRFONTSZ(fmt.format(field.getERRFONTSZ_o(), "ERRFONTSZ", appfields));
            field.setOTHER1(fmt.format(field.getOTHER1_o(), "OTHER1", appfields));
            field.setOTHER2(fmt.format(field.getOTHER2_o(), "OTHER2", appfields));
            field.setOTHER3(fmt.format(field.getOTHER3_o(), "OTHER3", appfields));
            field.setOTHER4(fmt.format(field.getOTHER4_o(), "OTHER4", appfields));
            field.setCSSNAME(fmt.format(field.getCSSNAME_o(), "CSSNAME", appfields));
            field.setFORMONEC(fmt.format(field.getFORMONEC_o(), "FORMONEC", appfields));
            field.setFORMONEFS(fmt.format(field.getFORMONEFS_o(), "FORMONEFS", appfields));
            field.setFORMONEPAD(fmt.format(field.getFORMONEPAD_o(), "FORMONEPAD", appfields));
            field.setFORMTWOC(fmt.format(field.getFORMTWOC_o(), "FORMTWOC", appfields));
            field.setFORMTWOFS(fmt.format(field.getFORMTWOFS_o(), "FORMTWOFS", appfields));
            field.setFORMTWOPAD(fmt.format(field.getFORMTWOPAD_o(), "FORMTWOPAD", appfields));
            field.setONEFONTC(fmt.format(field.getONEFONTC_o(), "ONEFONTC", appfields));
            field.setTWOFONTC(fmt.format(field.getTWOFONTC_o(), "TWOFONTC", appfields));
            field.setGRBCOLOR(fmt.format(field.getGRBCOLOR_o(), "GRBCOLOR", appfields));
            field.setTPADV(fmt.format(field.getTPADV_o(), "TPADV", appfields));
            field.setTPADH(fmt.format(field.getTPADH_o(), "TPADH", appfields));
            field.setTMARGV(fmt.format(field.getTMARGV_o(), "TMARGV", appfields));
            field.setTMARGH(fmt.format(field.getTMARGH_o(), "TMARGH", appfields));
            field.setPAGPADV(fmt.format(field.getPAGPADV_o(), "PAGPADV", appfields));
            field.setPAGPADH(fmt.format(field.getPAGPADH_o(), "PAGPADH", appfields));
            field.setHFONTC(fmt.format(field.getHFONTC_o(), "HFONTC", appfields));
            field.setREPFONTC(fmt.format(field.getREPFONTC_o(), "REPFONTC", appfields));
            field.setINPBORDTH(fmt.format(field.getINPBORDTH_o(), "INPBORDTH", appfields));
            field.setINPBORDC(fmt.format(field.getINPBORDC_o(), "INPBORDC", appfields));
            field.setINPPAD(fmt.format(field.getINPPAD_o(), "INPPAD", appfields));
            field.setINPFONTSZ(fmt.format(field.getINPFONTSZ_o(), "INPFONTSZ", appfields));
            field.setINPBCOL(fmt.format(field.getINPBCOL_o(), "INPBCOL", appfields));
            field.setPAGBCOL1(fmt.format(field.getPAGBCOL1_o(), "PAGBCOL1", appfields));
            field.setPAGBCOL2(fmt.format(field.getPAGBCOL2_o(), "PAGBCOL2", appfields));
        }                  
    }

    /** 
     * Sets the application attributes: name, number, library and the
     * query object with its result mapper.
     * 
     */
    public void initApplicationAttributes()
    {
        // These values feed the log lines, the UserDefinedView key and appSec in doGet. For
        // example, they produce the view key "LORBEVAN.I00040s".
        _appName = "I00040";
        _appNumber = 40;
        _library = "LORBEVAN";
        // Installs Mapper as the row mapper for _query; this is how query results become Field
        // objects.
        _query = new DbQuery(new Mapper());        
    }

    /** 
     * Method designed to assign  application-specific values into the 
     * Return Data object.
     * @param results List containing the retrieved records.
     * @param pageattr Object holding the page attributes, including the return data.
     */
    void setReturnData(List results, PageAttr pageattr)
    {
        //Perform operation only if return data is needed
        if(!pageattr.returnData.needReturnData())
            return;
            
        // The same ReturnDataField objects are reused for every row. Their values are overwritten
        // per row and arrayData is read right after, so each row stores its own text.
        List returnDataFields = pageattr.returnData.getReturnData();
        ReturnDataField returnDataField;        
        Iterator iter = results.iterator();
        while(iter.hasNext())
        {
            Field resobj = (Field) iter.next();
            String value;  
            for(int j = 0, n = returnDataFields.size(); j < n; j++)
            {    
                returnDataField = 
                    (ReturnDataField) returnDataFields.get(j);
                // Values come from display members through fieldValue, so an unknown safield name
                // gives an empty string for that entry.
                value = fieldValue(returnDataField.getSafieldName(), resobj);  
                returnDataField.setValue(value);
            }
            // Must follow the inner loop. Reading arrayData earlier would store values left over
            // from the previous row.
            resobj.setRtndata(pageattr.returnData.arrayData());
        }
    }

    /**
     * Method which performs operations to calculate needed
     * system values or perform necessary operations to be recorded in SqlStatement.
     * @param req The HttpRequest object.
     * @param appfields A list of application fields in an array List.
     * @param sql The SqlStatement object.
     */   
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sql)
    {
        // doGet calls this method with sqlstmtCopy, the statement that runQuery later executes.
        // Whatever CalcSystemValue.setCalcInSqlObj records in it from appfields therefore reaches
        // the query, after the first-time, post and reorder changes are already in place.
        CalcUtil calc = new CalcUtil();
        String val = "";
        
        //Set calculated values in sql object
        CalcSystemValue.setCalcInSqlObj(appfields, sql);
    }
}
