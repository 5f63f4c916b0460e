package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;

/**
 * Outer servlet type; the only state shown here lives in the nested Field class.
 */
public class ThemeMaintainer2 extends MaintainerServlet {
  // Keeps the theme's color, font, border and padding values, maps field names to
  // their stored values, and exposes getters for them.
  public static class Field extends FieldMnt implements Cloneable {
    /**
     * THEMEID is the only numeric value and has only this _o form, with no plain or msg field. It
     * starts at 0, so fldValue0("THEMEID") gives "0" until the value is replaced.
     */
    private BigDecimal THEMEID_o = new BigDecimal(0);
    private String BCOLOR1 = "";
    /**
     * In this class only BCOLOR1, BFONT, BALIGN, ACOLOR, AHCOLOR, AVCOLOR and AACTCOLOR declare a
     * msg field. Each starts as "" like every other String here.
     */
    private String msgBCOLOR1 = "";
    private String BCOLOR1_o = "";
    private String BCOLOR2 = "";
    private String BCOLOR2_o = "";
    private String BFONTSTYL = "";
    private String BFONTSTYL_o = "";
    private String BFONTCOL = "";
    private String BFONTCOL_o = "";
    private String BFONT = "";
    private String msgBFONT = "";
    private String BFONT_o = "";
    private String BFONTSZ = "";
    private String BFONTSZ_o = "";
    private String BALIGN = "";
    private String msgBALIGN = "";
    private String BALIGN_o = "";
    /**
     * From TBCOLOR_o to TFONTSZ_o the values exist only in _o form and have no getter. fldValue0
     * is the only code here that reads them.
     */
    private String TBCOLOR_o = "";
    private String TPADDING_o = "";
    private String TFONT_o = "";
    private String TFONTSTYL_o = "";
    private String TFONTCOL_o = "";
    private String TALIGNMNT_o = "";
    private String TFONTSZ_o = "";
    private String HBCOLOR1 = "";
    private String HBCOLOR1_o = "";
    private String HBCOLOR2 = "";
    private String HBCOLOR2_o = "";
    private String HFONT = "";
    private String HFONT_o = "";
    private String HFONTSTYL = "";
    private String HFONTSTYL_o = "";
    private String HFONTCOLOR = "";
    private String HFONTCOLOR_o = "";
    private String HBORDERC = "";
    private String HBORDERC_o = "";
    private String HBORDTH = "";
    private String HBORDTH_o = "";
    private String HFONTSZ = "";
    private String HFONTSZ_o = "";
    /**
     * ONEBCOLOR_o, ONEBORDC_o and ONEBORDTH_o have no plain counterpart or getter. They are read
     * only through fldValue0.
     */
    private String ONEBCOLOR_o = "";
    private String ONEBORDC_o = "";
    private String ONEBORDTH_o = "";
    private String DATAFONT = "";
    private String DATAFONT_o = "";
    private String DATAFNTSZ = "";
    private String DATAFNTSZ_o = "";
    private String DATAFNTSTY = "";
    private String DATAFNTSTY_o = "";
    private String DATAPAD = "";
    private String DATAPAD_o = "";
    /**
     * The TWO* and TEN* border values below are _o only and reachable only through fldValue0.
     */
    private String TWOBCOLOR_o = "";
    private String TWOBORDC_o = "";
    private String TWOBORDTH_o = "";
    private String TENBCOLOR_o = "";
    private String TENBORDC_o = "";
    private String TENBORDTH_o = "";
    /**
     * The S1 to S6 font and background values are _o only and have no getters. Any reader must go
     * through fldValue0 by name, for example "S3BCOLOR".
     */
    private String S1FONTC_o = "";
    private String S1BCOLOR_o = "";
    private String S2FONTC_o = "";
    private String S2BCOLOR_o = "";
    private String S3FONTC_o = "";
    private String S3BCOLOR_o = "";
    private String S4FONTC_o = "";
    private String S4BCOLOR_o = "";
    private String S5FONTC_o = "";
    private String S5BCOLOR_o = "";
    private String S6FONTC_o = "";
    private String S6BCOLOR_o = "";
    private String HVBCOLOR = "";
    private String HVBCOLOR_o = "";
    private String HVFONT = "";
    private String HVFONT_o = "";
    private String HVFONTCOL = "";
    private String HVFONTCOL_o = "";
    private String HVFONTSTYL = "";
    private String HVFONTSTYL_o = "";
    private String HVBORDSZ = "";
    private String HVBORDSZ_o = "";
    private String HVBORDC = "";
    private String HVBORDC_o = "";
    private String ACOLOR = "";
    private String msgACOLOR = "";
    private String ACOLOR_o = "";
    private String AHCOLOR = "";
    private String msgAHCOLOR = "";
    private String AHCOLOR_o = "";
    private String AVCOLOR = "";
    private String msgAVCOLOR = "";
    private String AVCOLOR_o = "";
    private String AACTCOLOR = "";
    private String msgAACTCOLOR = "";
    private String AACTCOLOR_o = "";
    /**
     * The SHADOW*, TFOOTDISP and OTHER* values are _o only and are read only through fldValue0.
     */
    private String SHADOWC_o = "";
    private String SHADOW1_o = "";
    private String SHADOW2_o = "";
    private String SHADOW3_o = "";
    private String TFOOTDISP_o = "";
    private String HEADC1 = "";
    private String HEADC1_o = "";
    private String HEADC2 = "";
    private String HEADC2_o = "";
    private String ERRCOLOR = "";
    private String ERRCOLOR_o = "";
    private String ERRFONTSZ = "";
    private String ERRFONTSZ_o = "";
    private String OTHER1_o = "";
    private String OTHER2_o = "";
    private String OTHER3_o = "";
    private String OTHER4_o = "";
    private String CSSNAME = "";
    private String CSSNAME_o = "";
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
    /**
     * ONEFONTC_o and TWOFONTC_o are _o only and have no getter.
     */
    private String ONEFONTC_o = "";
    private String TWOFONTC_o = "";
    private String GRBCOLOR = "";
    private String GRBCOLOR_o = "";

    /**
     * Looks up a value by its field name and always returns the _o form, never the plain or msg
     * value. For example, fldValue0("BCOLOR1") returns BCOLOR1_o even when BCOLOR1 holds something
     * else. A name outside the list, such as "msgBCOLOR1" or "bcolor1", gives "Not found".
     */
    @Override
    public String fldValue0(String name) {
      // "Not found" marks an unknown name. A known name whose value was never set returns ""
      // instead, so callers can tell the two apart. A field that actually holds the text "Not
      // found" cannot be told apart from an unknown name.
      String value = "Not found";
      // A null name throws NullPointerException here, before any comparison succeeds. Matching is
      // exact and case-sensitive.
      if (name.equals("THEMEID"))
        value = ""+this.THEMEID_o;
      // There is no else, so all 81 comparisons run on every call. The names are distinct, so at
      // most one assignment happens. If a name were listed twice, the later branch would win.
      if (name.equals("BCOLOR1"))
        value = ""+this.BCOLOR1_o;
      if (name.equals("BCOLOR2"))
        value = ""+this.BCOLOR2_o;
      if (name.equals("BFONTSTYL"))
        value = ""+this.BFONTSTYL_o;
      if (name.equals("BFONTCOL"))
        value = ""+this.BFONTCOL_o;
      if (name.equals("BFONT"))
        value = ""+this.BFONT_o;
      if (name.equals("BFONTSZ"))
        value = ""+this.BFONTSZ_o;
      if (name.equals("BALIGN"))
        value = ""+this.BALIGN_o;
      // This and the following _o-only names can be read only through this method, so removing a
      // branch makes that value unreachable from the code shown.
      if (name.equals("TBCOLOR"))
        value = ""+this.TBCOLOR_o;
      if (name.equals("TPADDING"))
        value = ""+this.TPADDING_o;
      if (name.equals("TFONT"))
        value = ""+this.TFONT_o;
      if (name.equals("TFONTSTYL"))
        value = ""+this.TFONTSTYL_o;
      if (name.equals("TFONTCOL"))
        value = ""+this.TFONTCOL_o;
      if (name.equals("TALIGNMNT"))
        value = ""+this.TALIGNMNT_o;
      if (name.equals("TFONTSZ"))
        value = ""+this.TFONTSZ_o;
      if (name.equals("HBCOLOR1"))
        value = ""+this.HBCOLOR1_o;
      if (name.equals("HBCOLOR2"))
        value = ""+this.HBCOLOR2_o;
      if (name.equals("HFONT"))
        value = ""+this.HFONT_o;
      if (name.equals("HFONTSTYL"))
        value = ""+this.HFONTSTYL_o;
      if (name.equals("HFONTCOLOR"))
        value = ""+this.HFONTCOLOR_o;
      if (name.equals("HBORDERC"))
        value = ""+this.HBORDERC_o;
      if (name.equals("HBORDTH"))
        value = ""+this.HBORDTH_o;
      if (name.equals("HFONTSZ"))
        value = ""+this.HFONTSZ_o;
      if (name.equals("ONEBCOLOR"))
        value = ""+this.ONEBCOLOR_o;
      if (name.equals("ONEBORDC"))
        value = ""+this.ONEBORDC_o;
      if (name.equals("ONEBORDTH"))
        value = ""+this.ONEBORDTH_o;
      if (name.equals("DATAFONT"))
        value = ""+this.DATAFONT_o;
      if (name.equals("DATAFNTSZ"))
        value = ""+this.DATAFNTSZ_o;
      if (name.equals("DATAFNTSTY"))
        value = ""+this.DATAFNTSTY_o;
      if (name.equals("DATAPAD"))
        value = ""+this.DATAPAD_o;
      if (name.equals("TWOBCOLOR"))
        value = ""+this.TWOBCOLOR_o;
      if (name.equals("TWOBORDC"))
        value = ""+this.TWOBORDC_o;
      if (name.equals("TWOBORDTH"))
        value = ""+this.TWOBORDTH_o;
      if (name.equals("TENBCOLOR"))
        value = ""+this.TENBCOLOR_o;
      if (name.equals("TENBORDC"))
        value = ""+this.TENBORDC_o;
      if (name.equals("TENBORDTH"))
        value = ""+this.TENBORDTH_o;
      if (name.equals("S1FONTC"))
        value = ""+this.S1FONTC_o;
      if (name.equals("S1BCOLOR"))
        value = ""+this.S1BCOLOR_o;
      if (name.equals("S2FONTC"))
        value = ""+this.S2FONTC_o;
      if (name.equals("S2BCOLOR"))
        value = ""+this.S2BCOLOR_o;
      if (name.equals("S3FONTC"))
        value = ""+this.S3FONTC_o;
      if (name.equals("S3BCOLOR"))
        value = ""+this.S3BCOLOR_o;
      if (name.equals("S4FONTC"))
        value = ""+this.S4FONTC_o;
      if (name.equals("S4BCOLOR"))
        value = ""+this.S4BCOLOR_o;
      if (name.equals("S5FONTC"))
        value = ""+this.S5FONTC_o;
      if (name.equals("S5BCOLOR"))
        value = ""+this.S5BCOLOR_o;
      if (name.equals("S6FONTC"))
        value = ""+this.S6FONTC_o;
      if (name.equals("S6BCOLOR"))
        value = ""+this.S6BCOLOR_o;
      if (name.equals("HVBCOLOR"))
        value = ""+this.HVBCOLOR_o;
      if (name.equals("HVFONT"))
        value = ""+this.HVFONT_o;
      if (name.equals("HVFONTCOL"))
        value = ""+this.HVFONTCOL_o;
      if (name.equals("HVFONTSTYL"))
        value = ""+this.HVFONTSTYL_o;
      if (name.equals("HVBORDSZ"))
        value = ""+this.HVBORDSZ_o;
      if (name.equals("HVBORDC"))
        value = ""+this.HVBORDC_o;
      if (name.equals("ACOLOR"))
        value = ""+this.ACOLOR_o;
      if (name.equals("AHCOLOR"))
        value = ""+this.AHCOLOR_o;
      if (name.equals("AVCOLOR"))
        value = ""+this.AVCOLOR_o;
      if (name.equals("AACTCOLOR"))
        value = ""+this.AACTCOLOR_o;
      if (name.equals("SHADOWC"))
        value = ""+this.SHADOWC_o;
      if (name.equals("SHADOW1"))
        value = ""+this.SHADOW1_o;
      if (name.equals("SHADOW2"))
        value = ""+this.SHADOW2_o;
      if (name.equals("SHADOW3"))
        value = ""+this.SHADOW3_o;
      if (name.equals("TFOOTDISP"))
        value = ""+this.TFOOTDISP_o;
      if (name.equals("HEADC1"))
        value = ""+this.HEADC1_o;
      if (name.equals("HEADC2"))
        value = ""+this.HEADC2_o;
      if (name.equals("ERRCOLOR"))
        value = ""+this.ERRCOLOR_o;
      if (name.equals("ERRFONTSZ"))
        value = ""+this.ERRFONTSZ_o;
      if (name.equals("OTHER1"))
        value = ""+this.OTHER1_o;
      if (name.equals("OTHER2"))
        value = ""+this.OTHER2_o;
      if (name.equals("OTHER3"))
        value = ""+this.OTHER3_o;
      if (name.equals("OTHER4"))
        value = ""+this.OTHER4_o;
      if (name.equals("CSSNAME"))
        value = ""+this.CSSNAME_o;
      if (name.equals("FORMONEC"))
        value = ""+this.FORMONEC_o;
      if (name.equals("FORMONEFS"))
        value = ""+this.FORMONEFS_o;
      if (name.equals("FORMONEPAD"))
        value = ""+this.FORMONEPAD_o;
      if (name.equals("FORMTWOC"))
        value = ""+this.FORMTWOC_o;
      if (name.equals("FORMTWOFS"))
        value = ""+this.FORMTWOFS_o;
      if (name.equals("FORMTWOPAD"))
        value = ""+this.FORMTWOPAD_o;
      if (name.equals("ONEFONTC"))
        value = ""+this.ONEFONTC_o;
      if (name.equals("TWOFONTC"))
        value = ""+this.TWOFONTC_o;
      // A new _o field must also get a branch here. Otherwise fldValue0 reports "Not found" for it
      // even though the field exists.
      if (name.equals("GRBCOLOR"))
        value = ""+this.GRBCOLOR_o;
      // The result is never null. It is either the field's text or "Not found".
      return value;
    }

    /**
     * Getters come in pairs. The plain getter returns the current value, and the _o getter returns
     * the same value fldValue0 reports for that name. Changing one member of a pair does not
     * affect the other.
     */
    public String getAACTCOLOR() {
      return this.AACTCOLOR;
    }

    /**
     * Same value as fldValue0("AACTCOLOR").
     */
    public String getAACTCOLOR_o() {
      return this.AACTCOLOR_o;
    }

    public String getACOLOR() {
      return this.ACOLOR;
    }

    public String getACOLOR_o() {
      return this.ACOLOR_o;
    }

    public String getAHCOLOR() {
      return this.AHCOLOR;
    }

    public String getAHCOLOR_o() {
      return this.AHCOLOR_o;
    }

    public String getAVCOLOR() {
      return this.AVCOLOR;
    }

    public String getAVCOLOR_o() {
      return this.AVCOLOR_o;
    }

    /**
     * BALIGN has a msg field declared in this class, so getMsgBALIGN starts as "".
     */
    public String getBALIGN() {
      return this.BALIGN;
    }

    public String getBALIGN_o() {
      return this.BALIGN_o;
    }

    public String getBCOLOR1() {
      return this.BCOLOR1;
    }

    public String getBCOLOR1_o() {
      return this.BCOLOR1_o;
    }

    public String getBCOLOR2() {
      return this.BCOLOR2;
    }

    public String getBCOLOR2_o() {
      return this.BCOLOR2_o;
    }

    public String getBFONT() {
      return this.BFONT;
    }

    public String getBFONT_o() {
      return this.BFONT_o;
    }

    public String getBFONTCOL() {
      return this.BFONTCOL;
    }

    public String getBFONTCOL_o() {
      return this.BFONTCOL_o;
    }

    public String getBFONTSTYL() {
      return this.BFONTSTYL;
    }

    public String getBFONTSTYL_o() {
      return this.BFONTSTYL_o;
    }

    public String getBFONTSZ() {
      return this.BFONTSZ;
    }

    public String getBFONTSZ_o() {
      return this.BFONTSZ_o;
    }

    /**
     * CSSNAME is reachable both through this getter and through fldValue0("CSSNAME"), which
     * returns CSSNAME_o, not this value.
     */
    public String getCSSNAME() {
      return this.CSSNAME;
    }

    public String getCSSNAME_o() {
      return this.CSSNAME_o;
    }

    public String getDATAFNTSTY() {
      return this.DATAFNTSTY;
    }

    public String getDATAFNTSTY_o() {
      return this.DATAFNTSTY_o;
    }

    public String getDATAFNTSZ() {
      return this.DATAFNTSZ;
    }

    public String getDATAFNTSZ_o() {
      return this.DATAFNTSZ_o;
    }

    public String getDATAFONT() {
      return this.DATAFONT;
    }

    public String getDATAFONT_o() {
      return this.DATAFONT_o;
    }

    public String getDATAPAD() {
      return this.DATAPAD;
    }

    public String getDATAPAD_o() {
      return this.DATAPAD_o;
    }

    public String getERRCOLOR() {
      return this.ERRCOLOR;
    }

    public String getERRCOLOR_o() {
      return this.ERRCOLOR_o;
    }

    public String getERRFONTSZ() {
      return this.ERRFONTSZ;
    }

    public String getERRFONTSZ_o() {
      return this.ERRFONTSZ_o;
    }

    public String getFORMONEC() {
      return this.FORMONEC;
    }

    public String getFORMONEC_o() {
      return this.FORMONEC_o;
    }

    public String getFORMONEFS() {
      return this.FORMONEFS;
    }

    public String getFORMONEFS_o() {
      return this.FORMONEFS_o;
    }

    public String getFORMONEPAD() {
      return this.FORMONEPAD;
    }

    public String getFORMONEPAD_o() {
      return this.FORMONEPAD_o;
    }

    public String getFORMTWOC() {
      return this.FORMTWOC;
    }

    public String getFORMTWOC_o() {
      return this.FORMTWOC_o;
    }

    public String getFORMTWOFS() {
      return this.FORMTWOFS;
    }

    public String getFORMTWOFS_o() {
      return this.FORMTWOFS_o;
    }

    public String getFORMTWOPAD() {
      return this.FORMTWOPAD;
    }

    public String getFORMTWOPAD_o() {
      return this.FORMTWOPAD_o;
    }

    /**
     * GRBCOLOR is the last name fldValue0 checks.
     */
    public String getGRBCOLOR() {
      return this.GRBCOLOR;
    }

    public String getGRBCOLOR_o() {
      return this.GRBCOLOR_o;
    }

    public String getHBCOLOR1() {
      return this.HBCOLOR1;
    }

    public String getHBCOLOR1_o() {
      return this.HBCOLOR1_o;
    }

    public String getHBCOLOR2() {
      return this.HBCOLOR2;
    }

    public String getHBCOLOR2_o() {
      return this.HBCOLOR2_o;
    }

    public String getHBORDERC() {
      return this.HBORDERC;
    }

    public String getHBORDERC_o() {
      return this.HBORDERC_o;
    }

    public String getHBORDTH() {
      return this.HBORDTH;
    }

    public String getHBORDTH_o() {
      return this.HBORDTH_o;
    }

    public String getHEADC1() {
      return this.HEADC1;
    }

    public String getHEADC1_o() {
      return this.HEADC1_o;
    }

    public String getHEADC2() {
      return this.HEADC2;
    }

    public String getHEADC2_o() {
      return this.HEADC2_o;
    }

    public String getHFONT() {
      return this.HFONT;
    }

    public String getHFONT_o() {
      return this.HFONT_o;
    }

    public String getHFONTCOLOR() {
      return this.HFONTCOLOR;
    }

    public String getHFONTCOLOR_o() {
      return this.HFONTCOLOR_o;
    }

    public String getHFONTSTYL() {
      return this.HFONTSTYL;
    }

    public String getHFONTSTYL_o() {
      return this.HFONTSTYL_o;
    }

    public String getHFONTSZ() {
      return this.HFONTSZ;
    }

    public String getHFONTSZ_o() {
      return this.HFONTSZ_o;
    }

    public String getHVBCOLOR() {
      return this.HVBCOLOR;
    }

    public String getHVBCOLOR_o() {
      return this.HVBCOLOR_o;
    }

    public String getHVBORDC() {
      return this.HVBORDC;
    }

    public String getHVBORDC_o() {
      return this.HVBORDC_o;
    }

    public String getHVBORDSZ() {
      return this.HVBORDSZ;
    }

    public String getHVBORDSZ_o() {
      return this.HVBORDSZ_o;
    }

    public String getHVFONT() {
      return this.HVFONT;
    }

    public String getHVFONT_o() {
      return this.HVFONT_o;
    }

    public String getHVFONTCOL() {
      return this.HVFONTCOL;
    }

    public String getHVFONTCOL_o() {
      return this.HVFONTCOL_o;
    }

    public String getHVFONTSTYL() {
      return this.HVFONTSTYL;
    }

    public String getHVFONTSTYL_o() {
      return this.HVFONTSTYL_o;
    }

    /**
     * The msg getters return per-field message text. fldValue0 never returns these values, so a
     * msg value is available only from its getter.
     */
    public String getMsgAACTCOLOR() {
      return this.msgAACTCOLOR;
    }

    public String getMsgACOLOR() {
      return this.msgACOLOR;
    }

    public String getMsgAHCOLOR() {
      return this.msgAHCOLOR;
    }

    public String getMsgAVCOLOR() {
      return this.msgAVCOLOR;
    }

    public String getMsgBALIGN() {
      return this.msgBALIGN;
    }

    /**
     * msgBCOLOR1 is declared in this class and starts as "". It is independent of both BCOLOR1 and
     * BCOLOR1_o.
     */
    public String getMsgBCOLOR1() {
      return this.msgBCOLOR1;
    }

    /**
     * Unlike msgBCOLOR1, msgBCOLOR2 has no declaration in this class. Its starting value is set
     * wherever it is declared, not by the initializers here.
     */
    public String getMsgBCOLOR2() {
      return this.msgBCOLOR2;
    }

    public String getMsgBFONT() {
      return this.msgBFONT;
    }

    public String getMsgBFONTCOL() {
      return this.msgBFONTCOL;
    }

    public String getMsgBFONTSTYL() {
      return this.msgBFONTSTYL;
    }

    public String getMsgBFONTSZ() {
      return this.msgBFONTSZ;
    }

    public String getMsgCSSNAME() {
      return this.msgCSSNAME;
    }

    public String getMsgDATAFNTSTY() {
      return this.msgDATAFNTSTY;
    }

    public String getMsgDATAFNTSZ() {
      return this.msgDATAFNTSZ;
    }

    public String getMsgDATAFONT() {
      return this.msgDATAFONT;
    }

    public String getMsgDATAPAD() {
      return this.msgDATAPAD;
    }

    public String getMsgERRCOLOR() {
      return this.msgERRCOLOR;
    }

    public String getMsgERRFONTSZ() {
      return this.msgERRFONTSZ;
    }

    public String getMsgFORMONEC() {
      return this.msgFORMONEC;
    }

    public String getMsgFORMONEFS() {
      return this.msgFORMONEFS;
    }

    public String getMsgFORMONEPAD() {
      return this.msgFORMONEPAD;
    }

    public String getMsgFORMTWOC() {
      return this.msgFORMTWOC;
    }

    public String getMsgFORMTWOFS() {
      return this.msgFORMTWOFS;
    }

    public String getMsgFORMTWOPAD() {
      return this.msgFORMTWOPAD;
    }

    public String getMsgGRBCOLOR() {
      return this.msgGRBCOLOR;
    }

    public String getMsgHBCOLOR1() {
      return this.msgHBCOLOR1;
    }

    public String getMsgHBCOLOR2() {
      return this.msgHBCOLOR2;
    }

    public String getMsgHBORDERC() {
      return this.msgHBORDERC;
    }

    public String getMsgHBORDTH() {
      return this.msgHBORDTH;
    }

    public String getMsgHEADC1() {
      return this.msgHEADC1;
    }

    public String getMsgHEADC2() {
      return this.msgHEADC2;
    }

    public String getMsgHFONT() {
      return this.msgHFONT;
    }

    public String getMsgHFONTCOLOR() {
      return this.msgHFONTCOLOR;
    }

    public String getMsgHFONTSTYL() {
      return this.msgHFONTSTYL;
    }

    public String getMsgHFONTSZ() {
      return this.msgHFONTSZ;
    }

    public String getMsgHVBCOLOR() {
      return this.msgHVBCOLOR;
    }

    public String getMsgHVBORDC() {
      return this.msgHVBORDC;
    }

    public String getMsgHVBORDSZ() {
      return this.msgHVBORDSZ;
    }

    public String getMsgHVFONT() {
      return this.msgHVFONT;
    }

    public String getMsgHVFONTCOL() {
      return this.msgHVFONTCOL;
    }

    public String getMsgHVFONTSTYL() {
      return this.msgHVFONTSTYL;
    }

    public String getMsgONEBCOLOR() {
      return this.msgONEBCOLOR;
    }

    public String getMsgONEBORDC() {
      return this.msgONEBORDC;
    }

    /**
     * This is the last msg getter in the class. The S1 to S6, SHADOW and OTHER values have no msg
     * getter here.
     */
    public String getMsgONEBORDTH() {
      return this.msgONEBORDTH;
    }

    /**
     * Every field starts as the empty string rather than null. A key that never receives a message
     * therefore reads as "" until a setter or setMsg stores something else, including a null
     * passed in by a caller.
     */
    private String msgTHEMEID = "";
    private String msgBCOLOR2 = "";
    private String msgBFONTSTYL = "";
    private String msgBFONTCOL = "";
    private String msgBFONTSZ = "";
    private String msgTBCOLOR = "";
    private String msgTPADDING = "";
    private String msgTFONT = "";
    private String msgTFONTSTYL = "";
    private String msgTFONTCOL = "";
    private String msgTALIGNMNT = "";
    private String msgTFONTSZ = "";
    private String msgHBCOLOR1 = "";
    private String msgHBCOLOR2 = "";
    private String msgHFONT = "";
    private String msgHFONTSTYL = "";
    private String msgHFONTCOLOR = "";
    private String msgHBORDERC = "";
    private String msgHBORDTH = "";
    private String msgHFONTSZ = "";

    /**
     * From here on, some keys come in threes: the bare name, msg plus the name, and the name plus
     * _o. Only the msg field of each group is reachable through setMsg. The other two change only
     * through their own named setters.
     */
    private String ONEBCOLOR = "";
    private String msgONEBCOLOR = "";
    private String ONEBORDC = "";
    private String msgONEBORDC = "";
    private String ONEBORDTH = "";
    private String msgONEBORDTH = "";
    private String msgDATAFONT = "";
    private String msgDATAFNTSZ = "";
    private String msgDATAFNTSTY = "";
    private String msgDATAPAD = "";
    private String msgTWOBCOLOR = "";
    private String msgTWOBORDC = "";
    private String msgTWOBORDTH = "";
    private String msgTENBCOLOR = "";
    private String msgTENBORDC = "";
    private String msgTENBORDTH = "";
    private String S1FONTC = "";
    private String msgS1FONTC = "";
    private String S1BCOLOR = "";
    private String msgS1BCOLOR = "";
    private String S2FONTC = "";
    private String msgS2FONTC = "";
    private String S2BCOLOR = "";
    private String msgS2BCOLOR = "";
    private String S3FONTC = "";
    private String msgS3FONTC = "";
    private String S3BCOLOR = "";
    private String msgS3BCOLOR = "";
    private String S4FONTC = "";
    private String msgS4FONTC = "";
    private String S4BCOLOR = "";
    private String msgS4BCOLOR = "";
    private String S5FONTC = "";
    private String msgS5FONTC = "";
    private String S5BCOLOR = "";
    private String msgS5BCOLOR = "";
    private String S6FONTC = "";
    private String msgS6FONTC = "";
    private String S6BCOLOR = "";
    private String msgS6BCOLOR = "";
    private String msgHVBCOLOR = "";
    private String msgHVFONT = "";
    private String msgHVFONTCOL = "";
    private String msgHVFONTSTYL = "";
    private String msgHVBORDSZ = "";
    private String msgHVBORDC = "";

    /**
     * These follow the same message-only pattern as the fields above, except for the OTHER1 to
     * OTHER4 and ONEFONTC groups further down, which also carry a bare and an _o field.
     */
    private String msgSHADOWC = "";
    private String msgSHADOW1 = "";
    private String msgSHADOW2 = "";
    private String msgSHADOW3 = "";
    private String msgTFOOTDISP = "";
    private String msgHEADC1 = "";
    private String msgHEADC2 = "";
    private String msgERRCOLOR = "";
    private String msgERRFONTSZ = "";
    private String OTHER1 = "";
    private String msgOTHER1 = "";
    private String OTHER2 = "";
    private String msgOTHER2 = "";
    private String OTHER3 = "";
    private String msgOTHER3 = "";
    private String OTHER4 = "";
    private String msgOTHER4 = "";
    private String msgCSSNAME = "";
    private String msgFORMONEC = "";
    private String msgFORMONEFS = "";
    private String msgFORMONEPAD = "";
    private String msgFORMTWOC = "";
    private String msgFORMTWOFS = "";
    private String msgFORMTWOPAD = "";
    private String ONEFONTC = "";
    private String msgONEFONTC = "";
    private String msgTWOFONTC = "";
    private String msgGRBCOLOR = "";

    /**
     * Routes a message to its field by an exact, case-sensitive match on the key. For example,
     * setMsg("BFONT", "x") sets msgBFONT only. "BFONTSZ" does not match it, because equals
     * compares the whole string, and "bfont" matches nothing. An unknown key is dropped without
     * error and changes no field. A null name throws NullPointerException at the first comparison,
     * before any field is assigned. A null value is stored as given and replaces the "" default.
     */
    @Override
    public void setMsg(String name,
                       String value) {
      // The branches are independent ifs with no else, so the key is compared against all 81 names
      // on every call, even after a match. The names are all distinct, so at most one field is
      // assigned per call. Reordering the branches therefore changes nothing.
      if (name.equals("THEMEID")) {
        msgTHEMEID = value;
      }
      if (name.equals("BCOLOR1")) {
        msgBCOLOR1 = value;
      }
      if (name.equals("BCOLOR2")) {
        msgBCOLOR2 = value;
      }
      if (name.equals("BFONTSTYL")) {
        msgBFONTSTYL = value;
      }
      if (name.equals("BFONTCOL")) {
        msgBFONTCOL = value;
      }
      if (name.equals("BFONT")) {
        msgBFONT = value;
      }
      if (name.equals("BFONTSZ")) {
        msgBFONTSZ = value;
      }
      if (name.equals("BALIGN")) {
        msgBALIGN = value;
      }
      if (name.equals("TBCOLOR")) {
        msgTBCOLOR = value;
      }
      if (name.equals("TPADDING")) {
        msgTPADDING = value;
      }
      if (name.equals("TFONT")) {
        msgTFONT = value;
      }
      if (name.equals("TFONTSTYL")) {
        msgTFONTSTYL = value;
      }
      if (name.equals("TFONTCOL")) {
        msgTFONTCOL = value;
      }
      if (name.equals("TALIGNMNT")) {
        msgTALIGNMNT = value;
      }
      if (name.equals("TFONTSZ")) {
        msgTFONTSZ = value;
      }
      if (name.equals("HBCOLOR1")) {
        msgHBCOLOR1 = value;
      }
      if (name.equals("HBCOLOR2")) {
        msgHBCOLOR2 = value;
      }
      if (name.equals("HFONT")) {
        msgHFONT = value;
      }
      if (name.equals("HFONTSTYL")) {
        msgHFONTSTYL = value;
      }
      if (name.equals("HFONTCOLOR")) {
        msgHFONTCOLOR = value;
      }
      if (name.equals("HBORDERC")) {
        msgHBORDERC = value;
      }
      if (name.equals("HBORDTH")) {
        msgHBORDTH = value;
      }
      if (name.equals("HFONTSZ")) {
        msgHFONTSZ = value;
      }
      // This sets only msgONEBCOLOR. ONEBCOLOR and ONEBCOLOR_o keep their current values, and the
      // same holds for ONEBORDC and ONEBORDTH below.
      if (name.equals("ONEBCOLOR")) {
        msgONEBCOLOR = value;
      }
      if (name.equals("ONEBORDC")) {
        msgONEBORDC = value;
      }
      if (name.equals("ONEBORDTH")) {
        msgONEBORDTH = value;
      }
      if (name.equals("DATAFONT")) {
        msgDATAFONT = value;
      }
      if (name.equals("DATAFNTSZ")) {
        msgDATAFNTSZ = value;
      }
      if (name.equals("DATAFNTSTY")) {
        msgDATAFNTSTY = value;
      }
      if (name.equals("DATAPAD")) {
        msgDATAPAD = value;
      }
      if (name.equals("TWOBCOLOR")) {
        msgTWOBCOLOR = value;
      }
      if (name.equals("TWOBORDC")) {
        msgTWOBORDC = value;
      }
      if (name.equals("TWOBORDTH")) {
        msgTWOBORDTH = value;
      }
      if (name.equals("TENBCOLOR")) {
        msgTENBCOLOR = value;
      }
      if (name.equals("TENBORDC")) {
        msgTENBORDC = value;
      }
      if (name.equals("TENBORDTH")) {
        msgTENBORDTH = value;
      }
      if (name.equals("S1FONTC")) {
        msgS1FONTC = value;
      }
      if (name.equals("S1BCOLOR")) {
        msgS1BCOLOR = value;
      }
      if (name.equals("S2FONTC")) {
        msgS2FONTC = value;
      }
      if (name.equals("S2BCOLOR")) {
        msgS2BCOLOR = value;
      }
      if (name.equals("S3FONTC")) {
        msgS3FONTC = value;
      }
      if (name.equals("S3BCOLOR")) {
        msgS3BCOLOR = value;
      }
      if (name.equals("S4FONTC")) {
        msgS4FONTC = value;
      }
      if (name.equals("S4BCOLOR")) {
        msgS4BCOLOR = value;
      }
      if (name.equals("S5FONTC")) {
        msgS5FONTC = value;
      }
      if (name.equals("S5BCOLOR")) {
        msgS5BCOLOR = value;
      }
      if (name.equals("S6FONTC")) {
        msgS6FONTC = value;
      }
      if (name.equals("S6BCOLOR")) {
        msgS6BCOLOR = value;
      }
      if (name.equals("HVBCOLOR")) {
        msgHVBCOLOR = value;
      }
      if (name.equals("HVFONT")) {
        msgHVFONT = value;
      }
      if (name.equals("HVFONTCOL")) {
        msgHVFONTCOL = value;
      }
      if (name.equals("HVFONTSTYL")) {
        msgHVFONTSTYL = value;
      }
      if (name.equals("HVBORDSZ")) {
        msgHVBORDSZ = value;
      }
      if (name.equals("HVBORDC")) {
        msgHVBORDC = value;
      }
      if (name.equals("ACOLOR")) {
        msgACOLOR = value;
      }
      if (name.equals("AHCOLOR")) {
        msgAHCOLOR = value;
      }
      if (name.equals("AVCOLOR")) {
        msgAVCOLOR = value;
      }
      if (name.equals("AACTCOLOR")) {
        msgAACTCOLOR = value;
      }
      if (name.equals("SHADOWC")) {
        msgSHADOWC = value;
      }
      if (name.equals("SHADOW1")) {
        msgSHADOW1 = value;
      }
      if (name.equals("SHADOW2")) {
        msgSHADOW2 = value;
      }
      if (name.equals("SHADOW3")) {
        msgSHADOW3 = value;
      }
      if (name.equals("TFOOTDISP")) {
        msgTFOOTDISP = value;
      }
      if (name.equals("HEADC1")) {
        msgHEADC1 = value;
      }
      if (name.equals("HEADC2")) {
        msgHEADC2 = value;
      }
      if (name.equals("ERRCOLOR")) {
        msgERRCOLOR = value;
      }
      if (name.equals("ERRFONTSZ")) {
        msgERRFONTSZ = value;
      }
      // The OTHER keys reach only their msg fields here. OTHER1 to OTHER4 and their _o fields are
      // not touched by setMsg.
      if (name.equals("OTHER1")) {
        msgOTHER1 = value;
      }
      if (name.equals("OTHER2")) {
        msgOTHER2 = value;
      }
      if (name.equals("OTHER3")) {
        msgOTHER3 = value;
      }
      if (name.equals("OTHER4")) {
        msgOTHER4 = value;
      }
      if (name.equals("CSSNAME")) {
        msgCSSNAME = value;
      }
      if (name.equals("FORMONEC")) {
        msgFORMONEC = value;
      }
      if (name.equals("FORMONEFS")) {
        msgFORMONEFS = value;
      }
      if (name.equals("FORMONEPAD")) {
        msgFORMONEPAD = value;
      }
      if (name.equals("FORMTWOC")) {
        msgFORMTWOC = value;
      }
      if (name.equals("FORMTWOFS")) {
        msgFORMTWOFS = value;
      }
      if (name.equals("FORMTWOPAD")) {
        msgFORMTWOPAD = value;
      }
      // This sets only msgONEFONTC. ONEFONTC and ONEFONTC_o are changed only through setONEFONTC
      // and setONEFONTC_o.
      if (name.equals("ONEFONTC")) {
        msgONEFONTC = value;
      }
      if (name.equals("TWOFONTC")) {
        msgTWOFONTC = value;
      }
      // A new msg field needs its own branch in this method. Without one, setMsg silently ignores
      // that key, and only the direct setter can fill the field.
      if (name.equals("GRBCOLOR")) {
        msgGRBCOLOR = value;
      }
    }

    /**
     * Each setMsgX below has the same effect as setMsg("X", value) but skips the string
     * comparisons. When a key is renamed, the field, this setter and the matching setMsg branch
     * must change together, or the two paths will write different fields.
     */
    public void setMsgAACTCOLOR(String value) {
      msgAACTCOLOR = value;
    }

    public void setMsgACOLOR(String value) {
      msgACOLOR = value;
    }

    public void setMsgAHCOLOR(String value) {
      msgAHCOLOR = value;
    }

    public void setMsgAVCOLOR(String value) {
      msgAVCOLOR = value;
    }

    public void setMsgBALIGN(String value) {
      msgBALIGN = value;
    }

    public void setMsgBCOLOR1(String value) {
      msgBCOLOR1 = value;
    }

    public void setMsgBCOLOR2(String value) {
      msgBCOLOR2 = value;
    }

    public void setMsgBFONT(String value) {
      msgBFONT = value;
    }

    public void setMsgBFONTCOL(String value) {
      msgBFONTCOL = value;
    }

    public void setMsgBFONTSTYL(String value) {
      msgBFONTSTYL = value;
    }

    public void setMsgBFONTSZ(String value) {
      msgBFONTSZ = value;
    }

    public void setMsgCSSNAME(String value) {
      msgCSSNAME = value;
    }

    public void setMsgDATAFNTSTY(String value) {
      msgDATAFNTSTY = value;
    }

    public void setMsgDATAFNTSZ(String value) {
      msgDATAFNTSZ = value;
    }

    public void setMsgDATAFONT(String value) {
      msgDATAFONT = value;
    }

    public void setMsgDATAPAD(String value) {
      msgDATAPAD = value;
    }

    public void setMsgERRCOLOR(String value) {
      msgERRCOLOR = value;
    }

    public void setMsgERRFONTSZ(String value) {
      msgERRFONTSZ = value;
    }

    public void setMsgFORMONEC(String value) {
      msgFORMONEC = value;
    }

    public void setMsgFORMONEFS(String value) {
      msgFORMONEFS = value;
    }

    public void setMsgFORMONEPAD(String value) {
      msgFORMONEPAD = value;
    }

    public void setMsgFORMTWOC(String value) {
      msgFORMTWOC = value;
    }

    public void setMsgFORMTWOFS(String value) {
      msgFORMTWOFS = value;
    }

    public void setMsgFORMTWOPAD(String value) {
      msgFORMTWOPAD = value;
    }

    public void setMsgGRBCOLOR(String value) {
      msgGRBCOLOR = value;
    }

    public void setMsgHBCOLOR1(String value) {
      msgHBCOLOR1 = value;
    }

    public void setMsgHBCOLOR2(String value) {
      msgHBCOLOR2 = value;
    }

    public void setMsgHBORDERC(String value) {
      msgHBORDERC = value;
    }

    public void setMsgHBORDTH(String value) {
      msgHBORDTH = value;
    }

    public void setMsgHEADC1(String value) {
      msgHEADC1 = value;
    }

    public void setMsgHEADC2(String value) {
      msgHEADC2 = value;
    }

    public void setMsgHFONT(String value) {
      msgHFONT = value;
    }

    public void setMsgHFONTCOLOR(String value) {
      msgHFONTCOLOR = value;
    }

    public void setMsgHFONTSTYL(String value) {
      msgHFONTSTYL = value;
    }

    public void setMsgHFONTSZ(String value) {
      msgHFONTSZ = value;
    }

    public void setMsgHVBCOLOR(String value) {
      msgHVBCOLOR = value;
    }

    public void setMsgHVBORDC(String value) {
      msgHVBORDC = value;
    }

    public void setMsgHVBORDSZ(String value) {
      msgHVBORDSZ = value;
    }

    public void setMsgHVFONT(String value) {
      msgHVFONT = value;
    }

    public void setMsgHVFONTCOL(String value) {
      msgHVFONTCOL = value;
    }

    public void setMsgHVFONTSTYL(String value) {
      msgHVFONTSTYL = value;
    }

    public void setMsgONEBCOLOR(String value) {
      msgONEBCOLOR = value;
    }

    public void setMsgONEBORDC(String value) {
      msgONEBORDC = value;
    }

    public void setMsgONEBORDTH(String value) {
      msgONEBORDTH = value;
    }

    public void setMsgONEFONTC(String value) {
      msgONEFONTC = value;
    }

    public void setMsgOTHER1(String value) {
      msgOTHER1 = value;
    }

    public void setMsgOTHER2(String value) {
      msgOTHER2 = value;
    }

    public void setMsgOTHER3(String value) {
      msgOTHER3 = value;
    }

    public void setMsgOTHER4(String value) {
      msgOTHER4 = value;
    }

    public void setMsgS1BCOLOR(String value) {
      msgS1BCOLOR = value;
    }

    public void setMsgS1FONTC(String value) {
      msgS1FONTC = value;
    }

    public void setMsgS2BCOLOR(String value) {
      msgS2BCOLOR = value;
    }

    public void setMsgS2FONTC(String value) {
      msgS2FONTC = value;
    }

    public void setMsgS3BCOLOR(String value) {
      msgS3BCOLOR = value;
    }

    public void setMsgS3FONTC(String value) {
      msgS3FONTC = value;
    }

    public void setMsgS4BCOLOR(String value) {
      msgS4BCOLOR = value;
    }

    public void setMsgS4FONTC(String value) {
      msgS4FONTC = value;
    }

    public void setMsgS5BCOLOR(String value) {
      msgS5BCOLOR = value;
    }

    public void setMsgS5FONTC(String value) {
      msgS5FONTC = value;
    }

    public void setMsgS6BCOLOR(String value) {
      msgS6BCOLOR = value;
    }

    public void setMsgS6FONTC(String value) {
      msgS6FONTC = value;
    }

    public void setMsgSHADOW1(String value) {
      msgSHADOW1 = value;
    }

    public void setMsgSHADOW2(String value) {
      msgSHADOW2 = value;
    }

    public void setMsgSHADOW3(String value) {
      msgSHADOW3 = value;
    }

    public void setMsgSHADOWC(String value) {
      msgSHADOWC = value;
    }

    public void setMsgTALIGNMNT(String value) {
      msgTALIGNMNT = value;
    }

    public void setMsgTBCOLOR(String value) {
      msgTBCOLOR = value;
    }

    public void setMsgTENBCOLOR(String value) {
      msgTENBCOLOR = value;
    }

    public void setMsgTENBORDC(String value) {
      msgTENBORDC = value;
    }

    public void setMsgTENBORDTH(String value) {
      msgTENBORDTH = value;
    }

    public void setMsgTFONT(String value) {
      msgTFONT = value;
    }

    public void setMsgTFONTCOL(String value) {
      msgTFONTCOL = value;
    }

    public void setMsgTFONTSTYL(String value) {
      msgTFONTSTYL = value;
    }

    public void setMsgTFONTSZ(String value) {
      msgTFONTSZ = value;
    }

    public void setMsgTFOOTDISP(String value) {
      msgTFOOTDISP = value;
    }

    /**
     * This can set the theme id message directly. setMsg("THEMEID", value) reaches the same field.
     */
    public void setMsgTHEMEID(String value) {
      msgTHEMEID = value;
    }

    public void setMsgTPADDING(String value) {
      msgTPADDING = value;
    }

    public void setMsgTWOBCOLOR(String value) {
      msgTWOBCOLOR = value;
    }

    public void setMsgTWOBORDC(String value) {
      msgTWOBORDC = value;
    }

    public void setMsgTWOBORDTH(String value) {
      msgTWOBORDTH = value;
    }

    public void setMsgTWOFONTC(String value) {
      msgTWOFONTC = value;
    }

    /**
     * Setters for the bare fields of the three-part keys start here. None of these keys is
     * reachable through setMsg. Each setter writes exactly one field: setting ONEBCOLOR does not
     * update ONEBCOLOR_o or msgONEBCOLOR.
     */
    public void setONEBCOLOR(String value) {
      ONEBCOLOR = value;
    }

    /**
     * The _o field is independent of ONEBCOLOR. A caller that wants both set must call both
     * setters, in either order.
     */
    public void setONEBCOLOR_o(String value) {
      ONEBCOLOR_o = value;
    }

    public void setONEBORDC(String value) {
      ONEBORDC = value;
    }

    public void setONEBORDC_o(String value) {
      ONEBORDC_o = value;
    }

    public void setONEBORDTH(String value) {
      ONEBORDTH = value;
    }

    public void setONEBORDTH_o(String value) {
      ONEBORDTH_o = value;
    }

    public void setONEFONTC(String value) {
      ONEFONTC = value;
    }

    public void setONEFONTC_o(String value) {
      ONEFONTC_o = value;
    }

    /**
     * The OTHER setters follow the same rule. OTHER1 and OTHER1_o are written separately, and
     * msgOTHER1 is left to setMsg or setMsgOTHER1.
     */
    public void setOTHER1(String value) {
      OTHER1 = value;
    }

    public void setOTHER1_o(String value) {
      OTHER1_o = value;
    }

    public void setOTHER2(String value) {
      OTHER2 = value;
    }

    public void setOTHER2_o(String value) {
      OTHER2_o = value;
    }

    public void setOTHER3(String value) {
      OTHER3 = value;
    }

    public void setOTHER3_o(String value) {
      OTHER3_o = value;
    }

    public void setOTHER4(String value) {
      OTHER4 = value;
    }

    public void setOTHER4_o(String value) {
      OTHER4_o = value;
    }

    /**
     * The S1 to S6 font and background colour setters also write one field each. The msg fields
     * for these keys are set through setMsg or the setMsgS setters above.
     */
    public void setS1BCOLOR(String value) {
      S1BCOLOR = value;
    }

    public void setS1BCOLOR_o(String value) {
      S1BCOLOR_o = value;
    }

    public void setS1FONTC(String value) {
      S1FONTC = value;
    }

    public void setS1FONTC_o(String value) {
      S1FONTC_o = value;
    }

    public void setS2BCOLOR(String value) {
      S2BCOLOR = value;
    }

    public void setS2BCOLOR_o(String value) {
      S2BCOLOR_o = value;
    }

    public void setS2FONTC(String value) {
      S2FONTC = value;
    }

    public void setS2FONTC_o(String value) {
      S2FONTC_o = value;
    }

    public void setS3BCOLOR(String value) {
      S3BCOLOR = value;
    }

    public void setS3BCOLOR_o(String value) {
      S3BCOLOR_o = value;
    }

    public void setS3FONTC(String value) {
      S3FONTC = value;
    }

    public void setS3FONTC_o(String value) {
      S3FONTC_o = value;
    }

    public void setS4BCOLOR(String value) {
      S4BCOLOR = value;
    }

    public void setS4BCOLOR_o(String value) {
      S4BCOLOR_o = value;
    }

    public void setS4FONTC(String value) {
      S4FONTC = value;
    }

    public void setS4FONTC_o(String value) {
      S4FONTC_o = value;
    }

    public void setS5BCOLOR(String value) {
      S5BCOLOR = value;
    }

    public void setS5BCOLOR_o(String value) {
      S5BCOLOR_o = value;
    }

    public void setS5FONTC(String value) {
      S5FONTC = value;
    }

    public void setS5FONTC_o(String value) {
      S5FONTC_o = value;
    }

    public void setS6BCOLOR(String value) {
      S6BCOLOR = value;
    }

    public void setS6BCOLOR_o(String value) {
      S6BCOLOR_o = value;
    }

    public void setS6FONTC(String value) {
      S6FONTC = value;
    }
  }

}
