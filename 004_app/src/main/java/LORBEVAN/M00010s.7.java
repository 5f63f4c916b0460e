package LORBEVAN;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.model.PageAttr;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Maintenance servlet whose row mapper and page model both follow one 113-column layout in the
 * same column order. A column added, removed or moved has to be changed in Mapper.mapRow and in
 * Page together, or the two drift apart.
 */
public class M00010s extends MaintainerServlet {

	/**
	 * This is an inner class, not a static one, so it can only be created through an M00010s
	 * instance. mntutil is not declared in this class; it is resolved from outside Mapper.
	 */
	class Mapper extends ResultMapper{
		
		
		@Override
		public Object mapRow(ResultSet resultSet, int index) throws SQLException {
			Field field = new Field();

			// Column 1 is the only one read with getBigDecimal. Every later column is read with
			// getString, so a numeric column anywhere else in the query arrives as text, not as a
			// number.
			field.setTHEMEID_o(mntutil.checkNull(resultSet.getBigDecimal(1)));
			// Every column passes through mntutil.checkNull before its setter. Keep that wrapper
			// on any column added here, so all setters receive values that went through the same
			// handling.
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
			// Column 113 is the last one mapped. Any extra columns the query returns after it are
			// ignored.
			field.setSTYLETYPE_o(mntutil.checkNull(resultSet.getString(113)));

			// A new Field is created for every row, so no mapped row shares a Field instance with
			// another.
			return field;
		}
		
	}

	/**
	 * Page model for the same columns. Each column name NAME has a matching rls_NAME and val_NAME
	 * pair: 113 pairs, 226 strings, in the same order as the reads in Mapper.mapRow. This is also
	 * an inner, non-static class, so a Page can only exist alongside an M00010s instance.
	 */
	public class Page extends PageAttr {

		/**
		 * Every rls_ and val_ field starts as an empty string, not null. A new Page therefore
		 * holds "" in all 226 of them until something assigns them. No accessors are declared in
		 * this class.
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
		 * This is the last pair and matches column 113 in Mapper.mapRow. Add new pairs after it in
		 * the same order as new columns.
		 */
		private String rls_STYLETYPE = "";
		private String val_STYLETYPE = "";

		/**
		 * Unlike the string fields, this list has no initializer, so it is null until something
		 * assigns it. Code that reads it before then must allow for null.
		 */
		private List<AppFieldMnt> fieldsMnt;

		/**
		 * Java runs the field initializers above before this constructor body. So when setFiles()
		 * is called, every rls_ and val_ field is already "" and fieldsMnt is still null.
		 */
		public Page() {
			// setFiles() runs exactly once for each new Page, and nothing else happens in the
			// constructor.
			setFiles();

		}
	}
}
