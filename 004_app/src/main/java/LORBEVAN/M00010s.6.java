package LORBEVAN;

import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;

/**
 * This class adds only the nested Field holder; everything else the servlet does comes from
 * MaintainerServlet.
 */
public class M00010s extends MaintainerServlet {
    
   // Holds theme style settings and copies each named value into its matching field.
   static public class Field extends FieldMnt implements Cloneable{
      /**
       * With these defaults, a field never passed to setValue_o reads as 0 or as an empty string
       * rather than null. THEMEID_o is the only numeric field.
       */
      private BigDecimal THEMEID_o = new BigDecimal(0);
      private String BCOLOR1_o = "";
      private String BCOLOR2_o = "";
      private String BFONTSTYL_o = "";
      private String BFONTCOL_o = "";
      private String BFONT_o = "";
      private String BFONTSZ_o = "";
      private String BALIGN_o = "";
      private String TBCOLOR_o = "";  // table back color
      private String TPADDING_o = ""; // table padding
      private String TFONT_o = "";
      private String TFONTSTYL_o = "";
      private String TFONTCOL_o = "";
      private String TALIGNMNT_o = "";
      private String TFONTSZ_o = "";
      private String HBCOLOR1_o = ""; //header back color 1
      private String HBCOLOR2_o = ""; // header back color 2
      private String HFONT_o = "";
      private String HFONTSTYL_o = "";
      private String HFONTCOLOR_o = "";
      private String HBORDERC_o = ""; // header border color
      private String HBORDTH_o = ""; // header border thickness
      private String HFONTSZ_o = "";
      private String ONEBCOLOR_o = "";
      private String ONEBORDC_o = "";
      private String ONEBORDTH_o = "";
      private String DATAFONT_o = "";
      private String DATAFNTSZ_o = "";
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
      private String HVFONT_o = ""; // hover font
      private String HVFONTCOL_o = ""; // hover font color
      private String HVFONTSTYL_o = ""; //hover font style
      private String HVBORDSZ_o = ""; // hover border size
      private String HVBORDC_o = "";  // hover border color
      private String ACOLOR_o = "";
      private String AHCOLOR_o = "";
      private String AVCOLOR_o = "";
      private String AACTCOLOR_o = "";
      private String SHADOWC_o = ""; // background color for shadow
      private String SHADOW1_o = "";
      private String SHADOW2_o = "";
      private String SHADOW3_o = "";
      private String TFOOTDISP_o = "";
      private String HEADC1_o = ""; // header color 1
      private String HEADC2_o = ""; // header color 2
      private String ERRCOLOR_o = "";
      private String ERRFONTSZ_o = "";
      private String OTHER1_o = ""; // other color
      private String OTHER2_o = ""; // other color
      private String OTHER3_o = ""; // other color
      private String OTHER4_o = ""; // other color
      private String CSSNAME_o = ""; // holds the name of the specific css file 
      private String FORMONEC_o = "";
      private String FORMONEFS_o = "";
      private String FORMONEPAD_o = "";
      private String FORMTWOC_o = "";
      private String FORMTWOFS_o = "";
      private String FORMTWOPAD_o = "";
      private String ONEFONTC_o = "";
      private String TWOFONTC_o = "";
      private String GRBCOLOR_o = "";
      private String TPADV_o = ""; // vertical padding
      private String TPADH_o = ""; // horizontal padding
      private String TMARGV_o = ""; // vertical margin
      private String TMARGH_o = ""; //horizontal margin
      private String PAGPADV_o = ""; // vertical padding from page
      private String PAGPADH_o = ""; // horizontal padding from page
      private String HFONTC_o = ""; //header font color
      private String REPFONTC_o = "";
      private String INPBORDTH_o = "";  //border thickness
      private String INPBORDC_o = ""; // border color
      private String INPPAD_o = ""; // padding
      private String INPFONTSZ_o = "";
      private String INPBCOL_o = ""; // back color inputs
      private String PAGBCOL1_o = "";  // background colors for page
      private String PAGBCOL2_o = "";
      private String MACOLSTR_o = "";  // color for main menu
      private String MACOLEND_o = ""; // second color for menu if gradient
      private String MAFONTCOL_o = ""; // menu font color
      private String MAFONTSZ_o = ""; // menu font size
      private String MARADIUS_o = ""; // main menu border radius
      private String MABORDCOL_o = ""; // border color for main menu
      private String MABORDTH_o = ""; // border thickness
      private String MONEBGC1_o = ""; // background color one, for menu
      private String MONEBGC2_o = ""; // background color two, for gradient
      private String MHEADCOL1_o = "";
      private String MHEADCOL2_o = "";
      private String MBCOL1_o = ""; // back color one
      private String MBCOL2_o = ""; // back color two
      private String MBRADIUS_o = ""; // border radius
      private String MBPAD_o = ""; // padding
      private String MBFONTSZ_o = ""; //menu font size  
      /**
       * To add a setting, declare it here with a "" default and add a matching branch in
       * setValue_o. The key is the field name without the _o suffix; without the branch, the field
       * always stays at its default.
       */
      private String STYLETYPE_o = "";

    /**
     * Stores one named setting. The name must not be null, because name.equals would throw a
     * NullPointerException. Matching is exact and case sensitive, so "bfont" sets nothing. An
     * unknown name is ignored without error and leaves every field unchanged. There is no else
     * between the tests, so every test runs on every call, but the keys are distinct, so at most
     * one field changes. Setting the same name twice keeps the last value.
     */
    @Override
    public void setValue_o(String name, String value)   {
     // This is the only key whose value is converted, through MUtil.stringToNumber, instead of
     // being stored as given.
     if (name.equals("THEMEID")){
         THEMEID_o = MUtil.stringToNumber(value);
     }    
     // String values are stored exactly as passed, with no trimming or checking. A null value
     // replaces the "" default with null.
     if (name.equals("BCOLOR1")){
          BCOLOR1_o = value;
      }
      if (name.equals("BCOLOR2")){
          BCOLOR2_o = value;
      }
      if (name.equals("BFONTSTYL")) {
           BFONTSTYL_o  = value;
      }
      if (name.equals("BFONTCOL")) {
           BFONTCOL_o = value;
      }
      // Exact matching keeps BFONT apart from BFONTSTYL, BFONTCOL and BFONTSZ even though they
      // share a prefix. For example, "BFONTSZ" fails this test and only sets BFONTSZ_o.
      if (name.equals("BFONT")) {
           BFONT_o = value;
      }
      if (name.equals("BFONTSZ")) {
            BFONTSZ_o = value;
      }
      if (name.equals("BALIGN")) {
          BALIGN_o = value;
      }
      if (name.equals("TBCOLOR")) { 
          TBCOLOR_o = value;
      }
      if (name.equals("TPADDING")) {
          TPADDING_o = value;

      }
      if (name.equals("TFONT")) {
          TFONT_o = value;
      }
      if (name.equals("TFONTSTYL")) {
          TFONTSTYL_o = value;
      }
      if (name.equals("TFONTCOL")) {
          TFONTCOL_o = value;
      }
      if (name.equals("TALIGNMNT")) {
          TALIGNMNT_o = value;
      }
      if (name.equals("TFONTSZ")) {
          TFONTSZ_o = value;
      }
      if (name.equals("HBCOLOR1")) {
          HBCOLOR1_o = value;
      }
      if (name.equals("HBCOLOR2")) {
          HBCOLOR2_o = value;
      }
      if (name.equals("HFONT")) {
          HFONT_o = value;
      }
      if (name.equals("HFONTSTYL")) {
         HFONTSTYL_o = value;
      }
      // HFONTCOLOR and HFONTC further down are separate keys for separate fields. Setting one
      // never changes the other.
      if (name.equals("HFONTCOLOR")) {
          HFONTCOLOR_o = value;
      }
      if (name.equals("HBORDERC")) {
          HBORDERC_o = value;
      }
      if (name.equals("HBORDTH")) {
            HBORDTH_o = value;
      }
      if (name.equals("HFONTSZ")) {
            HFONTSZ_o = value;
      }
      if (name.equals("ONEBCOLOR")) {
           ONEBCOLOR_o = value;
      }
      if (name.equals("ONEBORDC")) {
           ONEBORDC_o  = value;
      }
      if (name.equals("ONEBORDTH")) {
           ONEBORDTH_o = value;
      }
      if (name.equals("DATAFONT")) {
           DATAFONT_o = value;
      }
      if (name.equals("DATAFNTSZ")) {
           DATAFNTSZ_o = value;
      }
      if (name.equals("DATAFNTSTY")) {
          DATAFNTSTY_o = value;
      }
      if (name.equals("DATAPAD")) {
          DATAPAD_o = value;
      }
      if (name.equals("TWOBCOLOR")) {
          TWOBCOLOR_o = value;
      }
      if (name.equals("TWOBORDC")) {
          TWOBORDC_o = value;
      }
      if (name.equals("TWOBORDTH")) {
          TWOBORDTH_o = value;
      }
      if (name.equals("TENBCOLOR")) {
          TENBCOLOR_o = value;
      }
     if (name.equals("TENBORDC")) {
          TENBORDC_o = value;
      }
     if (name.equals("TENBORDTH")) {
          TENBORDTH_o = value;
      }
     
     
     // The six S1 to S6 keys come in pairs, one font color and one back color each. Each key sets
     // only its own field.
     if (name.equals("S1FONTC")) {
           S1FONTC_o = value;
      }
       if (name.equals("S1BCOLOR")) {
          S1BCOLOR_o = value;
      }
              
       if (name.equals("S2FONTC")) {
           S2FONTC_o = value;
      }
       if (name.equals("S2BCOLOR")) {
          S2BCOLOR_o = value;
      }
        if (name.equals("S3FONTC")) {
           S3FONTC_o = value;
      }  
        if (name.equals("S3BCOLOR")) {
          S3BCOLOR_o = value;
      }
         
        if (name.equals("S4FONTC")) {
          S4FONTC_o = value;
      }   
        if (name.equals("S4BCOLOR")) {
          S4BCOLOR_o = value;
      }  
        
        if (name.equals("S5FONTC")) {
          S5FONTC_o = value;
      }   
         if (name.equals("S5BCOLOR")) {
          S5BCOLOR_o = value;
      }  
         
       if (name.equals("S6FONTC")) {
          S6FONTC_o = value;
      }   
         if (name.equals("S6BCOLOR")) {
          S6BCOLOR_o = value;
      }
      
     if (name.equals("HVBCOLOR")) {
          HVBCOLOR_o = value;
      }
     if (name.equals("HVFONT")) {
          HVFONT_o = value;
      }
    if (name.equals("HVFONTCOL")) {
          HVFONTCOL_o = value;
      }
     if (name.equals("HVFONTSTYL")){
          HVFONTSTYL_o = value;
      }
     if (name.equals("HVBORDSZ")){
          HVBORDSZ_o = value;
      }
     if (name.equals("HVBORDC")){
          HVBORDC_o = value;
      }
     if (name.equals("ACOLOR")){
           ACOLOR_o = value;
      }
     if (name.equals("AHCOLOR")){
          AHCOLOR_o = value;
      }
     if (name.equals("AVCOLOR")){
          AVCOLOR_o = value;
      }
     if (name.equals("AACTCOLOR")){
          AACTCOLOR_o = value;
      }
     
     if (name.equals("SHADOWC")){
         SHADOWC_o = value;
     }
     if (name.equals("SHADOW1")){
         SHADOW1_o = value;
     }
     if (name.equals("SHADOW2")){
         SHADOW2_o = value;
     }
     if (name.equals("SHADOW3")){
         SHADOW3_o = value;
     }
     
     if (name.equals("TFOOTDISP")){
         TFOOTDISP_o = value;
     }
     
     if (name.equals("HEADC1")){
        HEADC1_o = value;
     }
      if (name.equals("HEADC2")){
         HEADC2_o = value;
      }
     if (name.equals("ERRCOLOR")){
        ERRCOLOR_o =  value;
     }
     if (name.equals("ERRFONTSZ")){
     ERRFONTSZ_o = value;
     }
     if (name.equals("OTHER1")){
     OTHER1_o = value;
     }
     
     if (name.equals("OTHER2")){
     OTHER2_o =  value;
     }
     if (name.equals("OTHER3")){
     OTHER3_o =  value;
     }
     if (name.equals("OTHER4")){
     OTHER4_o =  value;
     }
     // The css file name is held as given; this method does not check it against any file.
     if (name.equals("CSSNAME")){
     CSSNAME_o =  value;
     }
     if (name.equals("FORMONEC")){
     FORMONEC_o =  value;
     }
     if (name.equals("FORMONEFS")){
     FORMONEFS_o =  value;
     } 
     if (name.equals("FORMONEPAD")){
     FORMONEPAD_o =  value;
     }
      if (name.equals("FORMTWOC")){
     FORMTWOC_o =  value;
     }
     if (name.equals("FORMTWOFS")){
     FORMTWOFS_o =  value;
     }
     if (name.equals("FORMTWOPAD")){
     FORMTWOPAD_o =  value;
     }
     
     if (name.equals("ONEFONTC")){
     ONEFONTC_o =  value;
     }
     if (name.equals("TWOFONTC")){
     TWOFONTC_o =  value;
     }
     if (name.equals("GRBCOLOR")){
     GRBCOLOR_o =  value;
     }
    
     
    if (name.equals("TPADV")){
    TPADV_o = value;
    }     
    if (name.equals("TPADH")){
     TPADH_o =  value;
     }
    if (name.equals("TMARGV")){
     TMARGV_o =  value;
     } 
    if (name.equals("TMARGH")){
     TMARGH_o =  value;
     }
    if (name.equals("PAGPADV")){
    PAGPADV_o = value;
    }     
    if (name.equals("PAGPADH")){
     PAGPADH_o =  value;
     }
     // This is the HFONTC key, not HFONTCOLOR. Each of the two fills its own field, so a caller
     // must use the exact key for the one it means.
     if (name.equals("HFONTC")){
     HFONTC_o =  value;
     }
    if (name.equals("REPFONTC")){
     REPFONTC_o =  value;
     }
    if (name.equals("INPBORDTH")){
    INPBORDTH_o = value;
    }     
    if (name.equals("INPBORDC")){
     INPBORDC_o =  value;
     }
    if (name.equals("INPPAD")){
     INPPAD_o =  value;
     }
     if (name.equals("INPFONTSZ")){
     INPFONTSZ_o =  value;
     }  
     if (name.equals("INPBCOL")){
     INPBCOL_o =  value;
     }
     if (name.equals("PAGBCOL1")){
     PAGBCOL1_o =  value;
     }  
     if (name.equals("PAGBCOL2")){
     PAGBCOL2_o =  value;
     }
     if (name.equals("MACOLSTR")){
     MACOLSTR_o =  value;
     }
     if (name.equals("MACOLEND")){
     MACOLEND_o =  value;
     }
    if (name.equals("MAFONTCOL")){
     MAFONTCOL_o =  value;
     }   
    if (name.equals("MAFONTSZ")){
     MAFONTSZ_o =  value;
     }     
    if (name.equals("MARADIUS")){
     MARADIUS_o =  value;
     }
    if (name.equals("MABORDCOL")){
     MABORDCOL_o =  value;
     }
    if (name.equals("MABORDTH")){
     MABORDTH_o =  value;
     }
    if (name.equals("MONEBGC1")){
     MONEBGC1_o =  value;
     }
    if (name.equals("MONEBGC2")){
     MONEBGC2_o =  value;
     }
    if (name.equals("MHEADCOL1")){
     MHEADCOL1_o =  value;
     }
    if (name.equals("MHEADCOL2")){
     MHEADCOL2_o =  value;
     }
    if (name.equals("MBCOL1")){
     MBCOL1_o =  value;
     }
    if (name.equals("MBCOL2")){
     MBCOL2_o =  value;
     }
    if (name.equals("MBRADIUS")){
     MBRADIUS_o =  value;
     }
    if (name.equals("MBPAD")){
     MBPAD_o =  value;
     }
    if (name.equals("MBFONTSZ")){
     MBFONTSZ_o =  value;
     }
    // This is the last branch. A name that reaches here without a match leaves the object as it
    // was.
    if (name.equals("STYLETYPE")){
     STYLETYPE_o =  value;
     }

 } // end of set values

   } // end of field class
         
   
} // end of maintainer class
