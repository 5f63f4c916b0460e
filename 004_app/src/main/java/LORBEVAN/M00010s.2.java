package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;

public class M00010s extends MaintainerServlet
{
  /**
   * Each column keeps two text values: the plain one and the one with the _o suffix. The only
   * exception is THEMEID, whose _o value is a BigDecimal. Every String field starts as "" rather
   * than null, so a fresh Field returns empty text from its getters until something assigns to it.
   * Because the class is Cloneable, Object.clone copies the field references. Strings and
   * BigDecimal are immutable, so reassigning a field in one copy leaves the other copy unchanged.
   */
  public static class Field extends FieldMnt implements Cloneable
  {
    private String CSSNAME = "";
    private String CSSNAME_o = "";

    // Returns the _o value of the named column as text, or "Not found" for an unknown name
    @Override
    public String fldValue0(String name)
    {
      // This is the result for any name that no branch below matches, including a wrong-case name
      // such as "themeid", because equals is case-sensitive. A null name throws
      // NullPointerException on the first comparison, before any branch is tried. Callers cannot
      // tell "Not found" apart from a column whose stored value happens to be that text.
      String value = "Not found";

      // The branches are separate ifs, not an else-if chain, so every call runs all the
      // comparisons. Since the names are distinct, at most one branch assigns. If a duplicate name
      // were added, the later branch would win. A new column returns "Not found" here until a
      // branch is added for it.
      if (name.equals("THEMEID"))
      {
        // "" + turns the BigDecimal into text with its toString, which keeps the scale. For
        // example, 0 gives "0", 1.50 gives "1.50", and a value created from "1E+3" gives "1E+3",
        // not "1000". Before any assignment this yields "0" from the initial value at 587.
        value = "" + THEMEID_o;
      }

      if (name.equals("BCOLOR1"))
      {
        // For the String columns, "" + turns a null field into the four-letter text "null", not a
        // null result. This differs from getBCOLOR1_o, which would return the null itself.
        value = "" + BCOLOR1_o;
      }

      if (name.equals("BCOLOR2"))
      {
        value = "" + BCOLOR2_o;
      }

      if (name.equals("BFONTSTYL"))
      {
        value = "" + BFONTSTYL_o;
      }

      if (name.equals("BFONTCOL"))
      {
        value = "" + BFONTCOL_o;
      }

      if (name.equals("BFONT"))
      {
        value = "" + BFONT_o;
      }

      if (name.equals("BFONTSZ"))
      {
        value = "" + BFONTSZ_o;
      }

      if (name.equals("BALIGN"))
      {
        value = "" + BALIGN_o;
      }

      if (name.equals("TBCOLOR"))
      {
        value = "" + TBCOLOR_o;
      }

      if (name.equals("TPADDING"))
      {
        value = "" + TPADDING_o;
      }

      if (name.equals("TFONT"))
      {
        value = "" + TFONT_o;
      }

      if (name.equals("TFONTSTYL"))
      {
        value = "" + TFONTSTYL_o;
      }

      if (name.equals("TFONTCOL"))
      {
        value = "" + TFONTCOL_o;
      }

      if (name.equals("TALIGNMNT"))
      {
        value = "" + TALIGNMNT_o;
      }

      if (name.equals("TFONTSZ"))
      {
        value = "" + TFONTSZ_o;
      }

      if (name.equals("HBCOLOR1"))
      {
        value = "" + HBCOLOR1_o;
      }

      if (name.equals("HBCOLOR2"))
      {
        value = "" + HBCOLOR2_o;
      }

      if (name.equals("HFONT"))
      {
        value = "" + HFONT_o;
      }

      if (name.equals("HFONTSTYL"))
      {
        value = "" + HFONTSTYL_o;
      }

      if (name.equals("HFONTCOLOR"))
      {
        value = "" + HFONTCOLOR_o;
      }

      if (name.equals("HBORDERC"))
      {
        value = "" + HBORDERC_o;
      }

      if (name.equals("HBORDTH"))
      {
        value = "" + HBORDTH_o;
      }

      if (name.equals("HFONTSZ"))
      {
        value = "" + HFONTSZ_o;
      }

      if (name.equals("ONEBCOLOR"))
      {
        value = "" + ONEBCOLOR_o;
      }

      if (name.equals("ONEBORDC"))
      {
        value = "" + ONEBORDC_o;
      }

      if (name.equals("ONEBORDTH"))
      {
        value = "" + ONEBORDTH_o;
      }

      if (name.equals("DATAFONT"))
      {
        value = "" + DATAFONT_o;
      }

      if (name.equals("DATAFNTSZ"))
      {
        value = "" + DATAFNTSZ_o;
      }

      if (name.equals("DATAFNTSTY"))
      {
        value = "" + DATAFNTSTY_o;
      }

      if (name.equals("DATAPAD"))
      {
        value = "" + DATAPAD_o;
      }

      if (name.equals("TWOBCOLOR"))
      {
        value = "" + TWOBCOLOR_o;
      }

      if (name.equals("TWOBORDC"))
      {
        value = "" + TWOBORDC_o;
      }

      if (name.equals("TWOBORDTH"))
      {
        value = "" + TWOBORDTH_o;
      }

      if (name.equals("TENBCOLOR"))
      {
        value = "" + TENBCOLOR_o;
      }

      if (name.equals("TENBORDC"))
      {
        value = "" + TENBORDC_o;
      }

      if (name.equals("TENBORDTH"))
      {
        value = "" + TENBORDTH_o;
      }

      if (name.equals("S1FONTC"))
      {
        value = "" + S1FONTC_o;
      }

      if (name.equals("S1BCOLOR"))
      {
        value = "" + S1BCOLOR_o;
      }

      if (name.equals("S2FONTC"))
      {
        value = "" + S2FONTC_o;
      }

      if (name.equals("S2BCOLOR"))
      {
        value = "" + S2BCOLOR_o;
      }

      if (name.equals("S3FONTC"))
      {
        value = "" + S3FONTC_o;
      }

      if (name.equals("S3BCOLOR"))
      {
        value = "" + S3BCOLOR_o;
      }

      if (name.equals("S4FONTC"))
      {
        value = "" + S4FONTC_o;
      }

      if (name.equals("S4BCOLOR"))
      {
        value = "" + S4BCOLOR_o;
      }

      if (name.equals("S5FONTC"))
      {
        value = "" + S5FONTC_o;
      }

      if (name.equals("S5BCOLOR"))
      {
        value = "" + S5BCOLOR_o;
      }

      if (name.equals("S6FONTC"))
      {
        value = "" + S6FONTC_o;
      }

      if (name.equals("S6BCOLOR"))
      {
        value = "" + S6BCOLOR_o;
      }

      if (name.equals("HVBCOLOR"))
      {
        value = "" + HVBCOLOR_o;
      }

      if (name.equals("HVFONT"))
      {
        value = "" + HVFONT_o;
      }

      if (name.equals("HVFONTCOL"))
      {
        value = "" + HVFONTCOL_o;
      }

      if (name.equals("HVFONTSTYL"))
      {
        value = "" + HVFONTSTYL_o;
      }

      if (name.equals("HVBORDSZ"))
      {
        value = "" + HVBORDSZ_o;
      }

      if (name.equals("HVBORDC"))
      {
        value = "" + HVBORDC_o;
      }

      if (name.equals("ACOLOR"))
      {
        value = "" + ACOLOR_o;
      }

      if (name.equals("AHCOLOR"))
      {
        value = "" + AHCOLOR_o;
      }

      if (name.equals("AVCOLOR"))
      {
        value = "" + AVCOLOR_o;
      }

      if (name.equals("AACTCOLOR"))
      {
        value = "" + AACTCOLOR_o;
      }

      if (name.equals("SHADOWC"))
      {
        value = "" + SHADOWC_o;
      }

      if (name.equals("SHADOW1"))
      {
        value = "" + SHADOW1_o;
      }

      if (name.equals("SHADOW2"))
      {
        value = "" + SHADOW2_o;
      }

      if (name.equals("SHADOW3"))
      {
        value = "" + SHADOW3_o;
      }

      if (name.equals("TFOOTDISP"))
      {
        value = "" + TFOOTDISP_o;
      }

      if (name.equals("HEADC1"))
      {
        value = "" + HEADC1_o;
      }

      if (name.equals("HEADC2"))
      {
        value = "" + HEADC2_o;
      }

      if (name.equals("ERRCOLOR"))
      {
        value = "" + ERRCOLOR_o;
      }

      if (name.equals("ERRFONTSZ"))
      {
        value = "" + ERRFONTSZ_o;
      }

      if (name.equals("OTHER1"))
      {
        value = "" + OTHER1_o;
      }

      if (name.equals("OTHER2"))
      {
        value = "" + OTHER2_o;
      }

      if (name.equals("OTHER3"))
      {
        value = "" + OTHER3_o;
      }

      if (name.equals("OTHER4"))
      {
        value = "" + OTHER4_o;
      }

      // CSSNAME and CSSNAME_o are declared at the top of the class, apart from the other pairs.
      // This branch reads them like any other column.
      if (name.equals("CSSNAME"))
      {
        value = "" + CSSNAME_o;
      }

      if (name.equals("FORMONEC"))
      {
        value = "" + FORMONEC_o;
      }

      if (name.equals("FORMONEFS"))
      {
        value = "" + FORMONEFS_o;
      }

      if (name.equals("FORMONEPAD"))
      {
        value = "" + FORMONEPAD_o;
      }

      if (name.equals("FORMTWOC"))
      {
        value = "" + FORMTWOC_o;
      }

      if (name.equals("FORMTWOFS"))
      {
        value = "" + FORMTWOFS_o;
      }

      if (name.equals("FORMTWOPAD"))
      {
        value = "" + FORMTWOPAD_o;
      }

      if (name.equals("ONEFONTC"))
      {
        value = "" + ONEFONTC_o;
      }

      if (name.equals("TWOFONTC"))
      {
        value = "" + TWOFONTC_o;
      }

      if (name.equals("GRBCOLOR"))
      {
        value = "" + GRBCOLOR_o;
      }

      if (name.equals("TPADV"))
      {
        value = "" + TPADV_o;
      }

      if (name.equals("TPADH"))
      {
        value = "" + TPADH_o;
      }

      if (name.equals("TMARGV"))
      {
        value = "" + TMARGV_o;
      }

      if (name.equals("TMARGH"))
      {
        value = "" + TMARGH_o;
      }

      if (name.equals("PAGPADV"))
      {
        value = "" + PAGPADV_o;
      }

      if (name.equals("PAGPADH"))
      {
        value = "" + PAGPADH_o;
      }

      if (name.equals("HFONTC"))
      {
        value = "" + HFONTC_o;
      }

      if (name.equals("REPFONTC"))
      {
        value = "" + REPFONTC_o;
      }

      if (name.equals("INPBORDTH"))
      {
        value = "" + INPBORDTH_o;
      }

      if (name.equals("INPBORDC"))
      {
        value = "" + INPBORDC_o;
      }

      if (name.equals("INPPAD"))
      {
        value = "" + INPPAD_o;
      }

      if (name.equals("INPFONTSZ"))
      {
        value = "" + INPFONTSZ_o;
      }

      if (name.equals("INPBCOL"))
      {
        value = "" + INPBCOL_o;
      }

      if (name.equals("PAGBCOL1"))
      {
        value = "" + PAGBCOL1_o;
      }

      if (name.equals("PAGBCOL2"))
      {
        value = "" + PAGBCOL2_o;
      }

      if (name.equals("MACOLSTR"))
      {
        value = "" + MACOLSTR_o;
      }

      if (name.equals("MACOLEND"))
      {
        value = "" + MACOLEND_o;
      }

      if (name.equals("MAFONTCOL"))
      {
        value = "" + MAFONTCOL_o;
      }

      if (name.equals("MAFONTSZ"))
      {
        value = "" + MAFONTSZ_o;
      }

      if (name.equals("MARADIUS"))
      {
        value = "" + MARADIUS_o;
      }

      if (name.equals("MABORDCOL"))
      {
        value = "" + MABORDCOL_o;
      }

      if (name.equals("MABORDTH"))
      {
        value = "" + MABORDTH_o;
      }

      if (name.equals("MONEBGC1"))
      {
        value = "" + MONEBGC1_o;
      }

      if (name.equals("MONEBGC2"))
      {
        value = "" + MONEBGC2_o;
      }

      if (name.equals("MHEADCOL1"))
      {
        value = "" + MHEADCOL1_o;
      }

      if (name.equals("MHEADCOL2"))
      {
        value = "" + MHEADCOL2_o;
      }

      if (name.equals("MBCOL1"))
      {
        value = "" + MBCOL1_o;
      }

      if (name.equals("MBCOL2"))
      {
        value = "" + MBCOL2_o;
      }

      if (name.equals("MBRADIUS"))
      {
        value = "" + MBRADIUS_o;
      }

      if (name.equals("MBPAD"))
      {
        value = "" + MBPAD_o;
      }

      if (name.equals("MBFONTSZ"))
      {
        value = "" + MBFONTSZ_o;
      }

      // This is the last name checked. Its position carries no meaning, because each name can
      // match only one branch.
      if (name.equals("STYLETYPE"))
      {
        value = "" + STYLETYPE_o;
      }

      // This holds either the matched column's text or the "Not found" default, and it is never
      // null.
      return value;
    }
    /**
     * Starting at zero, not null, means the THEMEID branch above always has a number to format. An
     * unloaded Field therefore reports "0" for THEMEID.
     */
    private BigDecimal THEMEID_o = new java.math.BigDecimal(0);
    /**
     * Some columns declare both a plain field and an _o field, and others only an _o field in this
     * block. Both the getters below and fldValue0 read whichever field their name refers to.
     */
    private String BCOLOR1 = "";
    private String BCOLOR1_o = "";
    private String BCOLOR2 = "";
    private String BCOLOR2_o = "";
    private String BFONTSTYL = "";
    private String BFONTSTYL_o = "";
    private String BFONTCOL = "";
    private String BFONTCOL_o = "";
    private String BFONT = "";
    private String BFONT_o = "";
    private String BFONTSZ = "";
    private String BFONTSZ_o = "";
    private String BALIGN = "";
    private String BALIGN_o = "";
    private String TBCOLOR_o = "";
    private String TPADDING_o = "";
    private String TFONT_o = "";
    private String TFONTSTYL_o = "";
    private String TFONTCOL_o = "";
    private String TALIGNMNT_o = "";
    private String TFONTSZ_o = "";
    private String HBCOLOR1_o = "";
    private String HBCOLOR2_o = "";
    private String HFONT_o = "";
    private String HFONTSTYL_o = "";
    private String HFONTCOLOR_o = "";
    private String HBORDERC_o = "";
    private String HBORDTH_o = "";
    private String HFONTSZ_o = "";
    private String ONEBCOLOR_o = "";
    private String ONEBORDC_o = "";
    private String ONEBORDTH_o = "";
    private String DATAFONT_o = "";
    /**
     * DATAFNTSZ and DATAFNTSTY have a plain field here. DATAFONT, next to them, has only its _o
     * field in this block.
     */
    private String DATAFNTSZ = "";
    private String DATAFNTSZ_o = "";
    private String DATAFNTSTY = "";
    private String DATAFNTSTY_o = "";
    private String DATAPAD_o = "";
    private String TWOBCOLOR_o = "";
    private String TWOBORDC_o = "";
    private String TWOBORDTH_o = "";
    private String TENBCOLOR_o = "";
    private String TENBORDC_o = "";
    private String TENBORDTH_o = "";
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
    private String HVBCOLOR_o = "";
    private String HVFONT_o = "";
    private String HVFONTCOL_o = "";
    private String HVFONTSTYL_o = "";
    private String HVBORDSZ_o = "";
    private String HVBORDC_o = "";
    /**
     * The four columns starting with A each keep a plain value and an _o value.
     */
    private String ACOLOR = "";
    private String ACOLOR_o = "";
    private String AHCOLOR = "";
    private String AHCOLOR_o = "";
    private String AVCOLOR = "";
    private String AVCOLOR_o = "";
    private String AACTCOLOR = "";
    private String AACTCOLOR_o = "";
    private String SHADOWC_o = "";
    private String SHADOW1_o = "";
    private String SHADOW2_o = "";
    private String SHADOW3_o = "";
    private String TFOOTDISP_o = "";
    private String HEADC1_o = "";
    private String HEADC2_o = "";
    private String ERRCOLOR_o = "";
    private String ERRFONTSZ_o = "";
    private String OTHER1_o = "";
    private String OTHER2_o = "";
    private String OTHER3_o = "";
    private String OTHER4_o = "";
    private String FORMONEC_o = "";
    private String FORMONEFS_o = "";
    private String FORMONEPAD_o = "";
    private String FORMTWOC_o = "";
    private String FORMTWOFS_o = "";
    private String FORMTWOPAD_o = "";
    private String ONEFONTC_o = "";
    private String TWOFONTC_o = "";
    private String GRBCOLOR_o = "";
    private String TPADV_o = "";
    private String TPADH_o = "";
    private String TMARGV_o = "";
    private String TMARGH_o = "";
    private String PAGPADV_o = "";
    private String PAGPADH_o = "";
    private String HFONTC_o = "";
    private String REPFONTC_o = "";
    private String INPBORDTH_o = "";
    private String INPBORDC_o = "";
    private String INPPAD_o = "";
    private String INPFONTSZ_o = "";
    private String INPBCOL_o = "";
    private String PAGBCOL1_o = "";
    private String PAGBCOL2_o = "";
    private String MACOLSTR_o = "";
    private String MACOLEND_o = "";
    private String MAFONTCOL_o = "";
    private String MAFONTSZ_o = "";
    private String MARADIUS_o = "";
    private String MABORDCOL_o = "";
    private String MABORDTH_o = "";
    private String MONEBGC1_o = "";
    private String MONEBGC2_o = "";
    private String MHEADCOL1_o = "";
    private String MHEADCOL2_o = "";
    private String MBCOL1_o = "";
    private String MBCOL2_o = "";
    private String MBRADIUS_o = "";
    private String MBPAD_o = "";
    private String MBFONTSZ_o = "";
    private String STYLETYPE_o = "";

  /**
   * Each getter returns its field as stored, with no conversion. The _o getters return the same
   * text fldValue0 gives for that name, except that a null field comes back as null here but as
   * "null" there.
   */
  public String getAACTCOLOR()
  {
    return AACTCOLOR;
  }

  public String getAACTCOLOR_o()
  {
    return AACTCOLOR_o;
  }

  public String getACOLOR()
  {
    return ACOLOR;
  }

  public String getACOLOR_o()
  {
    return ACOLOR_o;
  }

  public String getAHCOLOR()
  {
    return AHCOLOR;
  }

  public String getAHCOLOR_o()
  {
    return AHCOLOR_o;
  }

  public String getAVCOLOR()
  {
    return AVCOLOR;
  }

  public String getAVCOLOR_o()
  {
    return AVCOLOR_o;
  }

  public String getBALIGN()
  {
    return BALIGN;
  }

  public String getBALIGN_o()
  {
    return BALIGN_o;
  }

  public String getBCOLOR1()
  {
    return BCOLOR1;
  }

  public String getBCOLOR1_o()
  {
    return BCOLOR1_o;
  }

  public String getBCOLOR2()
  {
    return BCOLOR2;
  }

  public String getBCOLOR2_o()
  {
    return BCOLOR2_o;
  }

  public String getBFONT()
  {
    return BFONT;
  }

  public String getBFONT_o()
  {
    return BFONT_o;
  }

  public String getBFONTCOL()
  {
    return BFONTCOL;
  }

  public String getBFONTCOL_o()
  {
    return BFONTCOL_o;
  }

  public String getBFONTSTYL()
  {
    return BFONTSTYL;
  }

  public String getBFONTSTYL_o()
  {
    return BFONTSTYL_o;
  }

  public String getBFONTSZ()
  {
    return BFONTSZ;
  }

  public String getBFONTSZ_o()
  {
    return BFONTSZ_o;
  }

  /**
   * CSSNAME has a getter pair like the other columns. fldValue0 reports only its _o value, not the
   * plain one.
   */
  public String getCSSNAME()
  {
    return CSSNAME;
  }

  public String getCSSNAME_o()
  {
    return CSSNAME_o;
  }

  public String getDATAFNTSTY()
  {
    return DATAFNTSTY;
  }

  public String getDATAFNTSTY_o()
  {
    return DATAFNTSTY_o;
  }

  public String getDATAFNTSZ()
  {
    return DATAFNTSZ;
  }

  public String getDATAFNTSZ_o()
  {
    return DATAFNTSZ_o;
  }

  public String getDATAFONT()
  {
    return DATAFONT;
  }

  public String getDATAFONT_o()
  {
    return DATAFONT_o;
  }

  public String getDATAPAD()
  {
    return DATAPAD;
  }

  public String getDATAPAD_o()
  {
    return DATAPAD_o;
  }

  public String getERRCOLOR()
  {
    return ERRCOLOR;
  }

  public String getERRCOLOR_o()
  {
    return ERRCOLOR_o;
  }

  public String getERRFONTSZ()
  {
    return ERRFONTSZ;
  }

  public String getERRFONTSZ_o()
  {
    return ERRFONTSZ_o;
  }

  public String getFORMONEC()
  {
    return FORMONEC;
  }

  public String getFORMONEC_o()
  {
    return FORMONEC_o;
  }

  public String getFORMONEFS()
  {
    return FORMONEFS;
  }

  public String getFORMONEFS_o()
  {
    return FORMONEFS_o;
  }

  public String getFORMONEPAD()
  {
    return FORMONEPAD;
  }

  public String getFORMONEPAD_o()
  {
    return FORMONEPAD_o;
  }

  public String getFORMTWOC()
  {
    return FORMTWOC;
  }

  public String getFORMTWOC_o()
  {
    return FORMTWOC_o;
  }

  public String getFORMTWOFS()
  {
    return FORMTWOFS;
  }

  public String getFORMTWOFS_o()
  {
    return FORMTWOFS_o;
  }

  public String getFORMTWOPAD()
  {
    return FORMTWOPAD;
  }

  public String getFORMTWOPAD_o()
  {
    return FORMTWOPAD_o;
  }

  public String getGRBCOLOR()
  {
    return GRBCOLOR;
  }

  public String getGRBCOLOR_o()
  {
    return GRBCOLOR_o;
  }

  public String getHBCOLOR1()
  {
    return HBCOLOR1;
  }

  public String getHBCOLOR1_o()
  {
    return HBCOLOR1_o;
  }

  public String getHBCOLOR2()
  {
    return HBCOLOR2;
  }

  public String getHBCOLOR2_o()
  {
    return HBCOLOR2_o;
  }

  public String getHBORDERC()
  {
    return HBORDERC;
  }

  public String getHBORDERC_o()
  {
    return HBORDERC_o;
  }

  public String getHBORDTH()
  {
    return HBORDTH;
  }

  public String getHBORDTH_o()
  {
    return HBORDTH_o;
  }

  public String getHEADC1()
  {
    return HEADC1;
  }

  public String getHEADC1_o()
  {
    return HEADC1_o;
  }

  public String getHEADC2()
  {
    return HEADC2;
  }

  public String getHEADC2_o()
  {
    return HEADC2_o;
  }

  public String getHFONT()
  {
    return HFONT;
  }

  public String getHFONT_o()
  {
    return HFONT_o;
  }

  public String getHFONTC()
  {
    return HFONTC;
  }

  public String getHFONTC_o()
  {
    return HFONTC_o;
  }

  public String getHFONTCOLOR()
  {
    return HFONTCOLOR;
  }

  public String getHFONTCOLOR_o()
  {
    return HFONTCOLOR_o;
  }

  public String getHFONTSTYL()
  {
    return HFONTSTYL;
  }

  public String getHFONTSTYL_o()
  {
    return HFONTSTYL_o;
  }

  public String getHFONTSZ()
  {
    return HFONTSZ;
  }

  public String getHFONTSZ_o()
  {
    return HFONTSZ_o;
  }

  public String getHVBCOLOR()
  {
    return HVBCOLOR;
  }

  public String getHVBCOLOR_o()
  {
    return HVBCOLOR_o;
  }

  public String getHVBORDC()
  {
    return HVBORDC;
  }

  public String getHVBORDC_o()
  {
    return HVBORDC_o;
  }

  public String getHVBORDSZ()
  {
    return HVBORDSZ;
  }

  public String getHVBORDSZ_o()
  {
    return HVBORDSZ_o;
  }

  public String getHVFONT()
  {
    return HVFONT;
  }

  public String getHVFONT_o()
  {
    return HVFONT_o;
  }

  public String getHVFONTCOL()
  {
    return HVFONTCOL;
  }

  public String getHVFONTCOL_o()
  {
    return HVFONTCOL_o;
  }

  public String getHVFONTSTYL()
  {
    return HVFONTSTYL;
  }

  public String getHVFONTSTYL_o()
  {
    return HVFONTSTYL_o;
  }

  public String getINPBCOL()
  {
    return INPBCOL;
  }

  public String getINPBCOL_o()
  {
    return INPBCOL_o;
  }

  public String getINPBORDC()
  {
    return INPBORDC;
  }

  public String getINPBORDC_o()
  {
    return INPBORDC_o;
  }

  public String getINPBORDTH()
  {
    return INPBORDTH;
  }

  public String getINPBORDTH_o()
  {
    return INPBORDTH_o;
  }

  /**
   * Like the other getters, this returns "" while the field still holds its initial value.
   */
  public String getINPFONTSZ()
  {
    return INPFONTSZ;
  }
  }
}
