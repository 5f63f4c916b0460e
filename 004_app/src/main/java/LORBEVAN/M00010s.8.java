package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import java.util.ArrayList;
import java.util.List;

/**
 * Servlet whose Page works on LORBEVAN.THEMEROLL, the only file named in setFiles.
 */
public class M00010s extends MaintainerServlet {

	/**
	 * Page is a non-static inner class, so each Page needs an enclosing M00010s; setFiles reaches
	 * that instance's grid configuration through M00010s.this. Each theme column is held as an
	 * rls_/val_ string pair, and both start as "", not null.
	 */
	public class Page extends PageAttr{
		private String rls_THEMEID="";
		private String val_THEMEID="";
		private String rls_BCOLOR1="";
		private String val_BCOLOR1="";
		private String rls_BCOLOR2="";
		private String val_BCOLOR2="";
		private String rls_BFONTSTYL="";
		private String val_BFONTSTYL="";
		private String rls_BFONTCOL="";
		private String val_BFONTCOL="";
		private String rls_BFONT="";
		private String val_BFONT="";
		private String rls_BFONTSZ="";
		private String val_BFONTSZ="";
		private String rls_BALIGN="";
		private String val_BALIGN="";
		private String rls_TBCOLOR="";
		private String val_TBCOLOR="";
		private String rls_TPADDING="";
		private String val_TPADDING="";
		private String rls_TFONT="";
		private String val_TFONT="";
		private String rls_TFONTSTYL="";
		private String val_TFONTSTYL="";
		private String rls_TFONTCOL="";
		private String val_TFONTCOL="";
		private String rls_TALIGNMNT="";
		private String val_TALIGNMNT="";
		private String rls_TFONTSZ="";
		private String val_TFONTSZ="";
		private String rls_HBCOLOR1="";
		private String val_HBCOLOR1="";
		private String rls_HBCOLOR2="";
		private String val_HBCOLOR2="";
		private String rls_HFONT="";
		private String val_HFONT="";
		private String rls_HFONTSTYL="";
		private String val_HFONTSTYL="";
		private String rls_HFONTCOLOR="";
		private String val_HFONTCOLOR="";
		private String rls_HBORDERC="";
		private String val_HBORDERC="";
		private String rls_HBORDTH="";
		private String val_HBORDTH="";
		private String rls_HFONTSZ="";
		private String val_HFONTSZ="";
		private String rls_ONEBCOLOR="";
		private String val_ONEBCOLOR="";
		private String rls_ONEBORDC="";
		private String val_ONEBORDC="";
		private String rls_ONEBORDTH="";
		private String val_ONEBORDTH="";
		private String rls_DATAFONT="";
		private String val_DATAFONT="";
		private String rls_DATAFNTSZ="";
		private String val_DATAFNTSZ="";
		private String rls_DATAFNTSTY="";
		private String val_DATAFNTSTY="";
		private String rls_DATAPAD="";
		private String val_DATAPAD="";
		private String rls_TWOBCOLOR="";
		private String val_TWOBCOLOR="";
		private String rls_TWOBORDC="";
		private String val_TWOBORDC="";
		private String rls_TWOBORDTH="";
		private String val_TWOBORDTH="";
		private String rls_TENBCOLOR="";
		private String val_TENBCOLOR="";
		private String rls_TENBORDC="";
		private String val_TENBORDC="";
		private String rls_TENBORDTH="";
		private String val_TENBORDTH="";
		private String rls_S1FONTC="";
		private String val_S1FONTC="";
		private String rls_S1BCOLOR="";
		private String val_S1BCOLOR="";
		private String rls_S2FONTC="";
		private String val_S2FONTC="";
		private String rls_S2BCOLOR="";
		private String val_S2BCOLOR="";
		private String rls_S3FONTC="";
		private String val_S3FONTC="";
		private String rls_S3BCOLOR="";
		private String val_S3BCOLOR="";
		private String rls_S4FONTC="";
		private String val_S4FONTC="";
		private String rls_S4BCOLOR="";
		private String val_S4BCOLOR="";
		private String rls_S5FONTC="";
		private String val_S5FONTC="";
		private String rls_S5BCOLOR="";
		private String val_S5BCOLOR="";
		private String rls_S6FONTC="";
		private String val_S6FONTC="";
		private String rls_S6BCOLOR="";
		private String val_S6BCOLOR="";
		private String rls_HVBCOLOR="";
		private String val_HVBCOLOR="";
		private String rls_HVFONT="";
		private String val_HVFONT="";
		private String rls_HVFONTCOL="";
		private String val_HVFONTCOL="";
		private String rls_HVFONTSTYL="";
		private String val_HVFONTSTYL="";
		private String rls_HVBORDSZ="";
		private String val_HVBORDSZ="";
		private String rls_HVBORDC="";
		private String val_HVBORDC="";
		private String rls_ACOLOR="";
		private String val_ACOLOR="";
		private String rls_AHCOLOR="";
		private String val_AHCOLOR="";
		private String rls_AVCOLOR="";
		private String val_AVCOLOR="";
		private String rls_AACTCOLOR="";
		private String rls_SHADOWC="";
		private String val_TWOFONTC="";
		private String val_TPADV="";
		private String val_TPADH="";
		private String val_TMARGV="";
		private String val_TMARGH="";

		/**
		 * These getters return the current val_ string, which starts as "".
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
		 * Each call pairs a column name literal with that column's rls_ and val_ strings. The
		 * literal is the only link between a field and its column, and the compiler never checks
		 * that the two match. Renaming a field without its literal, or a literal without its
		 * field, pairs the value with the wrong column.
		 */
		public void setAdvSearchValues(List<AppField> AF){
			// Java passes each String reference by value, so setSearchValue cannot reassign any of
			// these fields. After this method, every rls_ and val_ field still holds what it held
			// before the call.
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
			setSearchValue(AF, "STYLETYPE", rls_STYLETYPE, val_STYLETYPE); 
		}

		/**
		 * This copies the local SQL source settings declared at the top onto the inherited
		 * PageAttr fields: file list, join type, joins, where conditions, logicals and logical
		 * fields. To change the query source, edit the locals; the assignments below pass them on
		 * unchanged.
		 */
		void setFiles(){
			String SqlFile = "LORBEVAN.THEMEROLL T01";
			boolean hasJoinFile = false;
			String[] SqlJoinFile = null;
			String[] SqlJoins = null;
			String SqlJoinType = null;
			String[] Logicals = {}; // no Logicals for this
			String[] LogicalFields = {}; // no LogicalFields for this
			String[][] SqlWhere = null; // {{"fn##", "v"},...}

			// This builds a fresh list on every call, so calling setFiles again replaces the file
			// list instead of appending to it.
			sqlFiles = new ArrayList<String>();
			// The primary file always sits at index 0 under alias T01. Join files, when present,
			// follow at indexes 1..n in array order. With SqlJoinFile null, the list holds only
			// this entry.
			sqlFiles.add(0, SqlFile);

			if (SqlJoinFile != null){
				for(int i = 0; i< SqlJoinFile.length; i++){
					sqlFiles.add(i+1, SqlJoinFile[i]);
				}
			}

			sqlJoinType = SqlJoinType;
			// When matching_records is 1, " inner join" replaces whatever join type was set above,
			// and the leading space is part of the stored value. Any other value keeps
			// SqlJoinType, which is null here.
			if(M00010s.this._appConfigGrid.matching_records == 1){
				sqlJoinType = " inner join";
			}

			sqlJoins = SqlJoins;
			sqlWhere = SqlWhere;
			// Logicals and LogicalFields are passed on as empty arrays, while joins and where
			// conditions are passed on as null.
			logicals = Logicals;
			logicalFields = LogicalFields;

		} // end sub setFiles

		/**
		 * The rls_ setters store the argument as given, with no check. Passing null replaces the
		 * "" default with null.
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

		
	}

}
