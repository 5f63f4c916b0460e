package LORBEVAN;
import com.jaldelor.http.RetrievalServlet;
import java.math.BigDecimal;

/**
 * I00040s is a RetrievalServlet
 * for theme settings.
 */
public class I00040s extends RetrievalServlet
{

	/**
	 * Each setting is held as a pair: a plain name and a name ending in _o. Mapper fills only the
	 * _o members, one per result column, so the plain members keep their initial values unless a
	 * caller sets them.
	 */
	public static class Field
	{
		/**
		 * Every String member starts as "" rather than null, so a member that is never set is
		 * never null. A row whose column is SQL NULL still stores null, because getString returns
		 * null for NULL.
		 */
		private String THEMEID	= "";
		/**
		 * THEMEID_o is the only numeric member and starts at zero with scale 0. Mapper's checkNull
		 * keeps it non-null for mapped rows too. The plain THEMEID stays a String.
		 */
		private BigDecimal THEMEID_o = new BigDecimal(0);
		private String TBCOLOR	= "";
		private String TBCOLOR_o = "";
		private String TPADDING	= "";
		private String TPADDING_o = "";
		private String TFONT	= "";
		private String TFONT_o = "";
		private String TFONTSTYL	= "";
		private String TFONTSTYL_o = "";
		private String TFONTCOL	= "";
		private String TFONTCOL_o = "";
		/**
		 * TALIGNMNT has only the _o member here. Its value comes from column 14.
		 */
		private String TALIGNMNT_o  = "";
		private String TFONTSZ	= "";
		private String TFONTSZ_o = "";
		private String TWOBCOLOR = "";
		private String TWOBCOLOR_o = "";
		private String TWOBORDC = "";
		private String TWOBORDC_o = "";
		private String TWOBORDTH = "";
		private String TWOBORDTH_o = "";
		private String TENBCOLOR = "";
		private String TENBCOLOR_o = "";
		private String TENBORDC = "";
		private String TENBORDC_o = "";
		private String TENBORDTH = "";
		private String TENBORDTH_o = "";
		private String TFOOTDISP = "";
		private String TFOOTDISP_o = "";
		private String TWOFONTC = "";
		private String TWOFONTC_o = "";
		private String TPADV = "";
		private String TPADV_o = "";
		private String TPADH = "";
		private String TPADH_o = "";	
		private String TMARGV = "";
		private String TMARGV_o = "";
		private String TMARGH = "";
		private String TMARGH_o = "";
			
		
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
		 * Takes a BigDecimal, unlike every other setter, because column 1 is read with
		 * getBigDecimal.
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
	 * Turns one row of the theme query into a Field. Columns are read by position, 1 through 96,
	 * so the select list must keep exactly this order. Moving or inserting a column shifts every
	 * later value into the wrong setter without any error, since all but the first are read as
	 * strings.
	 */
	static class Mapper
	extends com.jaldelor.dbo.ResultMapper
	{
		/**
		 * Maps SQL NULL to zero so a row with no id still yields a number. For example, a NULL
		 * column gives a BigDecimal equal to 0, and a stored 12 passes through unchanged.
		 */
		BigDecimal checkNull(BigDecimal o) {
			if(o == null) return new BigDecimal(0); return o;
		}
		
		/**
		 * Called once per row, and a new Field is built each time, so rows never share state. The
		 * row number i is not used. A SQLException from any getter ends the mapping of that row
		 * and goes to the caller.
		 */
		@Override
		public Object mapRow(
			java.sql.ResultSet resultSet, int i)
			throws java.sql.SQLException
		{
			Field o = new Field();
			// Column 1 is the only one guarded against NULL. Every other column is stored as
			// returned, null included, which replaces the "" default of that member.
			o.setTHEMEID_o(checkNull(resultSet.getBigDecimal(1)));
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
			o.setPAGBCOL1_o(resultSet.getString(95));
			o.setPAGBCOL2_o(resultSet.getString(96));
			
			// Returned as Object, as the ResultMapper signature requires, so callers need a cast
			// to reach the Field members.
			return o;
		}
	}
	
	/**
	 * Page carries two strings per setting, an rls_ member and a val_ member, named after the same
	 * settings the Mapper reads. All start as "", so a new Page holds no null in any of them.
	 */
	public static class Page
	extends com.jaldelor.model.PageAttr
	{
		/**
		 * The rls_/val_ pairs follow the Mapper's column order, from THEMEID at column 1 through
		 * PAGBCOL2 at column 96. Keep both lists in step when a setting is added or moved.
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
		 * setFiles is called from this constructor's body rather than from the superclass
		 * constructor. By then the initializers above have already set every member to "", so
		 * setFiles sees those defaults rather than null.
		 */
		public Page()
		{
			setFiles();
		}
	}


}
