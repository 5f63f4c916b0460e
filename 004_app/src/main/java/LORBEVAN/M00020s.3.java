package LORBEVAN;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;

@SuppressWarnings({"serial","rawtypes"})
public class M00020s extends MaintainerServlet
{
  // This holds one set of column values addressed by column name. Each column has a plain field
  // filled by setValue, and columns listed in setValue_o also have an _o field. Every field is a
  // String or a BigDecimal, and both are immutable, so a field-by-field copy made by Object.clone
  // shares no mutable state with the source.
  public static class Field extends FieldMnt implements Cloneable
  {
	/**
	 * Fields start as empty strings, so a column that was never set reads as "" rather than null.
	 */
	private String THEMEID="";
    private String BCOLOR1="";
    private String BCOLOR2="";
    private String BFONTSTYL="";
    private String BFONTCOL="";
    private String BFONT="";
    private String BFONTSZ="";
    private String BALIGN="";
    private String TBCOLOR="";
    private String TPADDING="";
    private String TFONT="";
    private String TFONTSTYL="";
    private String TFONTCOL="";
    private String TALIGNMNT="";
    private String TFONTSZ="";
    private String HBCOLOR1="";
    private String HBCOLOR2="";
    private String HFONT="";
    private String HFONTSTYL="";
    private String HFONTCOLOR="";
    private String HBORDERC="";
    private String HBORDTH="";
    private String HFONTSZ="";
    private String ONEBCOLOR="";
    private String ONEBORDC="";
    private String ONEBORDTH="";
    private String DATAFONT="";
    private String DATAFNTSZ="";
    private String DATAFNTSTY="";
    private String DATAPAD="";
    private String TWOBCOLOR="";
    private String TWOBORDC="";
    private String TWOBORDTH="";
    private String TENBCOLOR="";
    private String TENBORDC="";
    private String TENBORDTH="";
    private String S1FONTC="";
    private String S1BCOLOR="";
    private String S2FONTC="";
    private String S2BCOLOR="";
    private String S3FONTC="";
    private String S3BCOLOR="";
    private String S4FONTC="";
    private String S4BCOLOR="";
    private String S5FONTC="";
    private String S5BCOLOR="";
    private String S6FONTC="";
    private String S6BCOLOR="";
    private String HVBCOLOR="";
    private String HVFONT="";
    private String HVFONTCOL="";
    private String HVFONTSTYL="";
    private String HVBORDSZ="";
    private String HVBORDC="";
    private String ACOLOR="";
    private String AHCOLOR="";
    private String AVCOLOR="";
    private String AACTCOLOR="";
    private String SHADOWC="";
    private String SHADOW1="";
    private String SHADOW2="";
    private String SHADOW3="";
    private String TFOOTDISP="";
    private String HEADC1="";
    private String HEADC2="";
    private String ERRCOLOR="";
    private String ERRFONTSZ="";
    private String OTHER1="";
    private String OTHER2="";
    private String OTHER3="";
    private String OTHER4="";
    private String CSSNAME="";
    private String FORMONEC="";
    private String FORMONEFS="";
    private String FORMONEPAD="";
    private String FORMTWOC="";
    private String FORMTWOFS="";
    private String FORMTWOPAD="";
    private String ONEFONTC="";
    private String TWOFONTC="";
    private String GRBCOLOR="";
    /**
     * THEMEID_o is numeric and starts at zero, unlike every other field here, which starts as an
     * empty string.
     */
    private BigDecimal THEMEID_o= new BigDecimal(0);
    private String BCOLOR1_o="";
    private String BCOLOR2_o="";
    private String BFONTSTYL_o="";
    private String BFONTCOL_o="";
    private String BFONT_o="";
    private String BFONTSZ_o="";
    private String BALIGN_o="";
    private String TBCOLOR_o="";
    private String TPADDING_o="";
    private String TFONT_o="";
    private String TFONTSTYL_o="";
    private String TFONTCOL_o="";
    private String TALIGNMNT_o="";
    private String TFONTSZ_o="";
    private String HBCOLOR1_o="";
    private String HBCOLOR2_o="";
    private String HFONT_o="";
    private String HFONTSTYL_o="";
    private String HFONTCOLOR_o="";
    private String HBORDERC_o="";
    private String HBORDTH_o="";
    private String HFONTSZ_o="";
    private String ONEBCOLOR_o="";
    private String ONEBORDC_o="";
    private String ONEBORDTH_o="";
    private String DATAFONT_o="";
    private String DATAFNTSZ_o="";
    private String DATAFNTSTY_o="";
    private String DATAPAD_o="";
    private String TWOBCOLOR_o="";
    private String TWOBORDC_o="";
    private String TWOBORDTH_o="";
    private String TENBCOLOR_o="";
    private String TENBORDC_o="";
    private String TENBORDTH_o="";
    private String S1FONTC_o="";
    private String S1BCOLOR_o="";
    private String S2FONTC_o="";
    private String S2BCOLOR_o="";
    private String S3FONTC_o="";
    private String S3BCOLOR_o="";
    private String S4FONTC_o="";
    private String S4BCOLOR_o="";
    private String S5FONTC_o="";
    private String S6FONTC_o="";
    private String HVFONT_o="";
    private String SHADOWC_o="";
    private String SHADOW1_o="";
    private String SHADOW2_o="";
    private String SHADOW3_o="";
    private String TFOOTDISP_o="";
    private String TWOFONTC_o="";
    public void setS6FONTC_o(String S6FONTC_o) {
    	this.S6FONTC_o = S6FONTC_o;
    }
    /**
     * Setters store the argument unchanged, with no null or format check, so null can replace the
     * empty-string default.
     */
    public void setSHADOW1(String SHADOW1) {
    	this.SHADOW1 = SHADOW1;
    }
    public void setSHADOW1_o(String SHADOW1_o) {
    	this.SHADOW1_o = SHADOW1_o;
    }
    public void setSHADOW2(String SHADOW2) {
    	this.SHADOW2 = SHADOW2;
    }
    public void setSHADOW2_o(String SHADOW2_o) {
    	this.SHADOW2_o = SHADOW2_o;
    }
    public void setSHADOW3(String SHADOW3) {
    	this.SHADOW3 = SHADOW3;
    }
    public void setSHADOW3_o(String SHADOW3_o) {
    	this.SHADOW3_o = SHADOW3_o;
    }
    public void setSHADOWC(String SHADOWC) {
    	this.SHADOWC = SHADOWC;
    }
    public void setSHADOWC_o(String SHADOWC_o) {
    	this.SHADOWC_o = SHADOWC_o;
    }
    public void setTALIGNMNT(java.lang.String TALIGNMNT) {
      this.TALIGNMNT = TALIGNMNT;
    }
    public void setTALIGNMNT_o(java.lang.String TALIGNMNT_o) {
      this.TALIGNMNT_o = TALIGNMNT_o;
    }
    public void setTBCOLOR(String TBCOLOR) {
      this.TBCOLOR = TBCOLOR;
    }
    public void setTBCOLOR_o(String TBCOLOR_o) {
      this.TBCOLOR_o = TBCOLOR_o;
    }
    public void setTENBCOLOR(String TENBCOLOR) {
    	this.TENBCOLOR = TENBCOLOR;
    }
    public void setTENBCOLOR_o(String TENBCOLOR_o) {
    	this.TENBCOLOR_o = TENBCOLOR_o;
    }
    public void setTENBORDC(String TENBORDC) {
    	this.TENBORDC = TENBORDC;
    }
    public void setTENBORDC_o(String TENBORDC_o) {
    	this.TENBORDC_o = TENBORDC_o;
    }
    public void setTENBORDTH(String TENBORDTH) {
    	this.TENBORDTH = TENBORDTH;
    }
    public void setTENBORDTH_o(String TENBORDTH_o) {
    	this.TENBORDTH_o = TENBORDTH_o;
    }
    public void setTFONT(java.lang.String TFONT) {
      this.TFONT = TFONT;
    }
    public void setTFONT_o(java.lang.String TFONT_o) {
      this.TFONT_o = TFONT_o;
    }
    public void setTFONTCOL(java.lang.String TFONTCOL) {
      this.TFONTCOL = TFONTCOL;
    }
    public void setTFONTCOL_o(java.lang.String TFONTCOL_o) {
      this.TFONTCOL_o = TFONTCOL_o;
    }
    public void setTFONTSTYL(java.lang.String TFONTSTYL) {
      this.TFONTSTYL = TFONTSTYL;
    }
    public void setTFONTSTYL_o(java.lang.String TFONTSTYL_o) {
      this.TFONTSTYL_o = TFONTSTYL_o;
    }
    public void setTFONTSZ(java.lang.String TFONTSZ) {
      this.TFONTSZ = TFONTSZ;
    }
    public void setTFONTSZ_o(java.lang.String TFONTSZ_o) {
      this.TFONTSZ_o = TFONTSZ_o;
    }
    public void setTFOOTDISP(java.lang.String TFOOTDISP) {
      this.TFOOTDISP = TFOOTDISP;
    }
    public void setTFOOTDISP_o(java.lang.String TFOOTDISP_o) {
      this.TFOOTDISP_o = TFOOTDISP_o;
    }
    /**
     * THEMEID is set as a String here, while setTHEMEID_o below takes a BigDecimal, so the two
     * forms of the id are never directly interchangeable.
     */
    public void setTHEMEID(String THEMEID) {
      this.THEMEID = THEMEID;
    }
      public void setTHEMEID_o(BigDecimal THEMEID_o) {
   this.THEMEID_o = THEMEID_o;
         }

    public void setTPADDING(java.lang.String TPADDING) {
      this.TPADDING = TPADDING;
    }
    public void setTPADDING_o(java.lang.String TPADDING_o) {
      this.TPADDING_o = TPADDING_o;
    }
    public void setTWOBCOLOR(String TWOBCOLOR) {
    	this.TWOBCOLOR = TWOBCOLOR;
    }
    public void setTWOBCOLOR_o(String TWOBCOLOR_o) {
    	this.TWOBCOLOR_o = TWOBCOLOR_o;
    }
    public void setTWOBORDC(String TWOBORDC) {
    	this.TWOBORDC = TWOBORDC;
    }
    public void setTWOBORDC_o(String TWOBORDC_o) {
    	this.TWOBORDC_o = TWOBORDC_o;
    }
    public void setTWOBORDTH(String TWOBORDTH) {
    	this.TWOBORDTH = TWOBORDTH;
    }
    public void setTWOBORDTH_o(String TWOBORDTH_o) {
    	this.TWOBORDTH_o = TWOBORDTH_o;
    }
    public void setTWOFONTC(String TWOFONTC) {
    	this.TWOFONTC = TWOFONTC;
    }
    public void setTWOFONTC_o(String TWOFONTC_o) {
    	this.TWOFONTC_o = TWOFONTC_o;
    }

    /**
     * Matching is exact and case-sensitive on the column name, and a name that matches no branch
     * is ignored without error. A null column throws NullPointerException because equals is called
     * on it. The value is stored as given, so null or empty text replaces the default empty
     * string. There is no else, so every check runs on each call. The names are distinct, so at
     * most one assignment happens and the order of the checks does not matter.
     */
    @Override
    public void setValue(String column,String value) {
	  if (column.equals("THEMEID")) {this.THEMEID=value;}
      if (column.equals("BCOLOR1")) {this.BCOLOR1=value;}
      if (column.equals("BCOLOR2")) {this.BCOLOR2=value;}
      if (column.equals("BFONTSTYL")) {this.BFONTSTYL=value;}
      if (column.equals("BFONTCOL")) {this.BFONTCOL=value;}
      if (column.equals("BFONT")) {this.BFONT=value;}
      if (column.equals("BFONTSZ")) {this.BFONTSZ=value;}
      if (column.equals("BALIGN")) {this.BALIGN=value;}
      if (column.equals("TBCOLOR")) {this.TBCOLOR=value;}
      if (column.equals("TPADDING")) {this.TPADDING=value;}
      if (column.equals("TFONT")) {this.TFONT=value;}
      if (column.equals("TFONTSTYL")) {this.TFONTSTYL=value;}
      if (column.equals("TFONTCOL")) {this.TFONTCOL=value;}
      if (column.equals("TALIGNMNT")) {this.TALIGNMNT=value;}
      if (column.equals("TFONTSZ")) {this.TFONTSZ=value;}
      if (column.equals("HBCOLOR1")) {this.HBCOLOR1=value;}
      if (column.equals("HBCOLOR2")) {this.HBCOLOR2=value;}
      if (column.equals("HFONT")) {this.HFONT=value;}
      if (column.equals("HFONTSTYL")) {this.HFONTSTYL=value;}
      if (column.equals("HFONTCOLOR")) {this.HFONTCOLOR=value;}
      if (column.equals("HBORDERC")) {this.HBORDERC=value;}
      if (column.equals("HBORDTH")) {this.HBORDTH=value;}
      if (column.equals("HFONTSZ")) {this.HFONTSZ=value;}
      if (column.equals("ONEBCOLOR")) {this.ONEBCOLOR=value;}
      if (column.equals("ONEBORDC")) {this.ONEBORDC=value;}
      if (column.equals("ONEBORDTH")) {this.ONEBORDTH=value;}
      if (column.equals("DATAFONT")) {this.DATAFONT=value;}
      if (column.equals("DATAFNTSZ")) {this.DATAFNTSZ=value;}
      if (column.equals("DATAFNTSTY")) {this.DATAFNTSTY=value;}
      if (column.equals("DATAPAD")) {this.DATAPAD=value;}
      if (column.equals("TWOBCOLOR")) {this.TWOBCOLOR=value;}
      if (column.equals("TWOBORDC")) {this.TWOBORDC=value;}
      if (column.equals("TWOBORDTH")) {this.TWOBORDTH=value;}
      if (column.equals("TENBCOLOR")) {this.TENBCOLOR=value;}
      if (column.equals("TENBORDC")) {this.TENBORDC=value;}
      if (column.equals("TENBORDTH")) {this.TENBORDTH=value;}
      if (column.equals("S1FONTC")) {this.S1FONTC=value;}
      if (column.equals("S1BCOLOR")) {this.S1BCOLOR=value;}
      if (column.equals("S2FONTC")) {this.S2FONTC=value;}
      if (column.equals("S2BCOLOR")) {this.S2BCOLOR=value;}
      if (column.equals("S3FONTC")) {this.S3FONTC=value;}
      if (column.equals("S3BCOLOR")) {this.S3BCOLOR=value;}
      if (column.equals("S4FONTC")) {this.S4FONTC=value;}
      if (column.equals("S4BCOLOR")) {this.S4BCOLOR=value;}
      if (column.equals("S5FONTC")) {this.S5FONTC=value;}
      if (column.equals("S5BCOLOR")) {this.S5BCOLOR=value;}
      if (column.equals("S6FONTC")) {this.S6FONTC=value;}
      if (column.equals("S6BCOLOR")) {this.S6BCOLOR=value;}
      if (column.equals("HVBCOLOR")) {this.HVBCOLOR=value;}
      if (column.equals("HVFONT")) {this.HVFONT=value;}
      if (column.equals("HVFONTCOL")) {this.HVFONTCOL=value;}
      if (column.equals("HVFONTSTYL")) {this.HVFONTSTYL=value;}
      if (column.equals("HVBORDSZ")) {this.HVBORDSZ=value;}
      if (column.equals("HVBORDC")) {this.HVBORDC=value;}
      if (column.equals("ACOLOR")) {this.ACOLOR=value;}
      if (column.equals("AHCOLOR")) {this.AHCOLOR=value;}
      if (column.equals("AVCOLOR")) {this.AVCOLOR=value;}
      if (column.equals("AACTCOLOR")) {this.AACTCOLOR=value;}
      if (column.equals("SHADOWC")) {this.SHADOWC=value;}
      if (column.equals("SHADOW1")) {this.SHADOW1=value;}
      if (column.equals("SHADOW2")) {this.SHADOW2=value;}
      if (column.equals("SHADOW3")) {this.SHADOW3=value;}
      if (column.equals("TFOOTDISP")) {this.TFOOTDISP=value;}
      if (column.equals("HEADC1")) {this.HEADC1=value;}
      if (column.equals("HEADC2")) {this.HEADC2=value;}
      if (column.equals("ERRCOLOR")) {this.ERRCOLOR=value;}
      if (column.equals("ERRFONTSZ")) {this.ERRFONTSZ=value;}
      if (column.equals("OTHER1")) {this.OTHER1=value;}
      if (column.equals("OTHER2")) {this.OTHER2=value;}
      if (column.equals("OTHER3")) {this.OTHER3=value;}
      if (column.equals("OTHER4")) {this.OTHER4=value;}
      if (column.equals("CSSNAME")) {this.CSSNAME=value;}
      if (column.equals("FORMONEC")) {this.FORMONEC=value;}
      if (column.equals("FORMONEFS")) {this.FORMONEFS=value;}
      if (column.equals("FORMONEPAD")) {this.FORMONEPAD=value;}
      if (column.equals("FORMTWOC")) {this.FORMTWOC=value;}
      if (column.equals("FORMTWOFS")) {this.FORMTWOFS=value;}
      if (column.equals("FORMTWOPAD")) {this.FORMTWOPAD=value;}
      if (column.equals("ONEFONTC")) {this.ONEFONTC=value;}
      if (column.equals("TWOFONTC")) {this.TWOFONTC=value;}
      if (column.equals("GRBCOLOR")) {this.GRBCOLOR=value;}
  }
      @Override
      public void setValue_o(String column,String value) {
	        // THEMEID is the only column whose _o value is converted. The text goes through
	        // MUtil.stringToNumber and is kept as a BigDecimal, while setValue keeps THEMEID as
	        // the raw String, so code comparing the two must convert one side first.
	        if (column.equals("THEMEID")) {this.THEMEID_o=MUtil.stringToNumber(value);}
	        if (column.equals("BCOLOR1")) {this.BCOLOR1_o=value;}
	        if (column.equals("BCOLOR2")) {this.BCOLOR2_o=value;}
	        if (column.equals("BFONTSTYL")) {this.BFONTSTYL_o=value;}
	        if (column.equals("BFONTCOL")) {this.BFONTCOL_o=value;}
	        if (column.equals("BFONT")) {this.BFONT_o=value;}
	        if (column.equals("BFONTSZ")) {this.BFONTSZ_o=value;}
	        if (column.equals("BALIGN")) {this.BALIGN_o=value;}
	        if (column.equals("TBCOLOR")) {this.TBCOLOR_o=value;}
	        if (column.equals("TPADDING")) {this.TPADDING_o=value;}
	        if (column.equals("TFONT")) {this.TFONT_o=value;}
	        if (column.equals("TFONTSTYL")) {this.TFONTSTYL_o=value;}
	        if (column.equals("TFONTCOL")) {this.TFONTCOL_o=value;}
	        if (column.equals("TALIGNMNT")) {this.TALIGNMNT_o=value;}
	        if (column.equals("TFONTSZ")) {this.TFONTSZ_o=value;}
      if (column.equals("HBCOLOR1")) {this.HBCOLOR1_o=value;}
      if (column.equals("HBCOLOR2")) {this.HBCOLOR2_o=value;}
      if (column.equals("HFONT")) {this.HFONT_o=value;}
      if (column.equals("HFONTSTYL")) {this.HFONTSTYL_o=value;}
      if (column.equals("HFONTCOLOR")) {this.HFONTCOLOR_o=value;}
      if (column.equals("HBORDERC")) {this.HBORDERC_o=value;}
      if (column.equals("HBORDTH")) {this.HBORDTH_o=value;}
      if (column.equals("HFONTSZ")) {this.HFONTSZ_o=value;}
      if (column.equals("ONEBCOLOR")) {this.ONEBCOLOR_o=value;}
      if (column.equals("ONEBORDC")) {this.ONEBORDC_o=value;}
      if (column.equals("ONEBORDTH")) {this.ONEBORDTH_o=value;}
      if (column.equals("DATAFONT")) {this.DATAFONT_o=value;}
      if (column.equals("DATAFNTSZ")) {this.DATAFNTSZ_o=value;}
      if (column.equals("DATAFNTSTY")) {this.DATAFNTSTY_o=value;}
      if (column.equals("DATAPAD")) {this.DATAPAD_o=value;}
      if (column.equals("TWOBCOLOR")) {this.TWOBCOLOR_o=value;}
      if (column.equals("TWOBORDC")) {this.TWOBORDC_o=value;}
      if (column.equals("TWOBORDTH")) {this.TWOBORDTH_o=value;}
      if (column.equals("TENBCOLOR")) {this.TENBCOLOR_o=value;}
      if (column.equals("TENBORDC")) {this.TENBORDC_o=value;}
      if (column.equals("TENBORDTH")) {this.TENBORDTH_o=value;}
      if (column.equals("S1FONTC")) {this.S1FONTC_o=value;}
      if (column.equals("S1BCOLOR")) {this.S1BCOLOR_o=value;}
      if (column.equals("S2FONTC")) {this.S2FONTC_o=value;}
      if (column.equals("S2BCOLOR")) {this.S2BCOLOR_o=value;}
      if (column.equals("S3FONTC")) {this.S3FONTC_o=value;}
      if (column.equals("S3BCOLOR")) {this.S3BCOLOR_o=value;}
      if (column.equals("S4FONTC")) {this.S4FONTC_o=value;}
      if (column.equals("S4BCOLOR")) {this.S4BCOLOR_o=value;}
      if (column.equals("S5FONTC")) {this.S5FONTC_o=value;}
      if (column.equals("S5BCOLOR")) {this.S5BCOLOR_o=value;}
      if (column.equals("S6FONTC")) {this.S6FONTC_o=value;}
      if (column.equals("S6BCOLOR")) {this.S6BCOLOR_o=value;}
      if (column.equals("HVBCOLOR")) {this.HVBCOLOR_o=value;}
      if (column.equals("HVFONT")) {this.HVFONT_o=value;}
      if (column.equals("HVFONTCOL")) {this.HVFONTCOL_o=value;}
      if (column.equals("HVFONTSTYL")) {this.HVFONTSTYL_o=value;}
      if (column.equals("HVBORDSZ")) {this.HVBORDSZ_o=value;}
      if (column.equals("HVBORDC")) {this.HVBORDC_o=value;}
      if (column.equals("ACOLOR")) {this.ACOLOR_o=value;}
      if (column.equals("AHCOLOR")) {this.AHCOLOR_o=value;}
      if (column.equals("AVCOLOR")) {this.AVCOLOR_o=value;}
      if (column.equals("AACTCOLOR")) {this.AACTCOLOR_o=value;}
      if (column.equals("SHADOWC")) {this.SHADOWC_o=value;}
      if (column.equals("SHADOW1")) {this.SHADOW1_o=value;}
      if (column.equals("SHADOW2")) {this.SHADOW2_o=value;}
      if (column.equals("SHADOW3")) {this.SHADOW3_o=value;}
      if (column.equals("TFOOTDISP")) {this.TFOOTDISP_o=value;}
      if (column.equals("HEADC1")) {this.HEADC1_o=value;}
      if (column.equals("HEADC2")) {this.HEADC2_o=value;}
      if (column.equals("ERRCOLOR")) {this.ERRCOLOR_o=value;}
      if (column.equals("ERRFONTSZ")) {this.ERRFONTSZ_o=value;}
      if (column.equals("OTHER1")) {this.OTHER1_o=value;}
      if (column.equals("OTHER2")) {this.OTHER2_o=value;}
      if (column.equals("OTHER3")) {this.OTHER3_o=value;}
      if (column.equals("OTHER4")) {this.OTHER4_o=value;}
      if (column.equals("CSSNAME")) {this.CSSNAME_o=value;}
      if (column.equals("FORMONEC")) {this.FORMONEC_o=value;}
      if (column.equals("FORMONEFS")) {this.FORMONEFS_o=value;}
      if (column.equals("FORMONEPAD")) {this.FORMONEPAD_o=value;}
      if (column.equals("FORMTWOC")) {this.FORMTWOC_o=value;}
      if (column.equals("FORMTWOFS")) {this.FORMTWOFS_o=value;}
      if (column.equals("FORMTWOPAD")) {this.FORMTWOPAD_o=value;}
      if (column.equals("ONEFONTC")) {this.ONEFONTC_o=value;}
      if (column.equals("TWOFONTC")) {this.TWOFONTC_o=value;}
      if (column.equals("GRBCOLOR")) {this.GRBCOLOR_o=value;}
  }



     }

}
