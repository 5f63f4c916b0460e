package LORBEVAN;

import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;

/**
 * Theme maintainer servlet. The nested Field holder stores theme settings such as colours,
 * fonts, borders and padding, and looks up each setting by its field name.
 */
public class M00020s extends MaintainerServlet
{

    /**
     * Data container for Theme data
     */
    public static class Field extends FieldMnt implements Cloneable {

        /**
         * Every setting is held as three fields: the value, a msg-prefixed string and an
         * _o-suffixed one. All of them start out empty rather than null, so fldValue returns ""
         * for a setting that was never filled in. Only the plain value field is read by fldValue.
         * Every field is an immutable String or BigDecimal, so a shallow copy made through
         * Object.clone shares no mutable state with the original.
         */
        private String THEMEID = "";
        private String msgTHEMEID = "";
        /**
         * THEMEID_o is the only BigDecimal here; every other _o field is a String. It starts at
         * zero while THEMEID starts empty, so the two begin with different contents and only
         * THEMEID is returned by fldValue.
         */
        private BigDecimal THEMEID_o = new BigDecimal(0);

        private String BCOLOR1 = "";
        private String msgBCOLOR1 = "";
        private String BCOLOR1_o = "";

        private String BCOLOR2 = "";
        private String msgBCOLOR2 = "";
        private String BCOLOR2_o = "";

        private String BFONTSTYL = "";
        private String msgBFONTSTYL = "";
        private String BFONTSTYL_o = "";

        // BFONTCOL, background font color
        private String BFONTCOL = "";
        private String msgBFONTCOL = "";
        private String BFONTCOL_o = "";

        // BFONT, main text font
        private String BFONT = "";
        private String msgBFONT = "";
        private String BFONT_o = "";

        // BFONTSZ, main text font size
        private String BFONTSZ = "";
        private String msgBFONTSZ = "";
        private String BFONTSZ_o = "";

        // BALIGN, main alignment
        private String BALIGN = "";
        private String msgBALIGN = "";
        private String BALIGN_o = "";

        // TBCOLOR, background color of table
        private String TBCOLOR = "";
        private String msgTBCOLOR = "";
        private String TBCOLOR_o = "";

        // TPADDING, table cell padding
        private String TPADDING = "";
        private String msgTPADDING = "";
        private String TPADDING_o = "";

        // TFONT, font for tables
        private String TFONT = "";
        private String msgTFONT = "";
        private String TFONT_o = "";

        // TFONTSTYL, table font style
        private String TFONTSTYL = "";
        private String msgTFONTSTYL = "";
        private String TFONTSTYL_o = "";

        // TFONTCOL, Table Font Color
        private String TFONTCOL = "";
        private String msgTFONTCOL = "";
        private String TFONTCOL_o = "";

        // TALIGNMNT, table alignment
        private String TALIGNMNT = "";
        private String msgTALIGNMNT = "";
        private String TALIGNMNT_o = "";

        // TFONTSZ, Size of Table font
        private String TFONTSZ = "";
        private String msgTFONTSZ = "";
        private String TFONTSZ_o = "";

        // HBCOLOR, Heading Background Color
        private String HBCOLOR1 = "";
        private String msgHBCOLOR1 = "";
        private String HBCOLOR1_o = "";

        private String HBCOLOR2 = "";
        private String msgHBCOLOR2 = "";
        private String HBCOLOR2_o = "";

        // HFONT, Heading Font
        private String HFONT = "";
        private String msgHFONT = "";
        private String HFONT_o = "";

        // HFONTSTYL, Heading font style
        private String HFONTSTYL = "";
        private String msgHFONTSTYL = "";
        private String HFONTSTYL_o = "";

        // HFONTCOLOR, Heading font color
        private String HFONTCOLOR = "";
        private String msgHFONTCOLOR = "";
        private String HFONTCOLOR_o = "";

        // HBORDERC
        private String HBORDERC = "";
        private String msgHBORDERC = "";
        private String HBORDERC_o = "";

        // HBORDTH
        private String HBORDTH = "";
        private String msgHBORDTH = "";
        private String HBORDTH_o = "";

        // HFONTSZ, Heading Font Size
        private String HFONTSZ = "";
        private String msgHFONTSZ = "";
        private String HFONTSZ_o = "";

        //  ONEBCOLOR, first  table background
        private String ONEBCOLOR = "";
        private String msgONEBCOLOR = "";
        private String ONEBCOLOR_o = "";

        //  ONEBORDC, first  Border color
        private String ONEBORDC = "";
        private String msgONEBORDC = "";
        private String ONEBORDC_o = "";

        //  ONEBORDTH, first  Border thickness
        private String ONEBORDTH = "";
        private String msgONEBORDTH = "";
        private String ONEBORDTH_o = "";

        //  DATAFONT, Default line font
        private String DATAFONT = "";
        private String msgDATAFONT = "";
        private String DATAFONT_o = "";

        //  DATAFNTSZ, Default line font size
        private String DATAFNTSZ = "";
        private String msgDATAFNTSZ = "";
        private String DATAFNTSZ_o = "";

        //  DATAFNTSTY, Default Data font style
        private String DATAFNTSTY = "";
        private String msgDATAFNTSTY = "";
        private String DATAFNTSTY_o = "";

        //  DATAPAD, padding for Data
        private String DATAPAD = "";
        private String msgDATAPAD = "";
        private String DATAPAD_o = "";

        //  TWOBCOLOR, Second  table background
        private String TWOBCOLOR = "";
        private String msgTWOBCOLOR = "";
        private String TWOBCOLOR_o = "";

        private String TWOBORDC = "";
        private String msgTWOBORDC = "";
        private String TWOBORDC_o = "";

        private String TWOBORDTH = "";
        private String msgTWOBORDTH = "";
        private String TWOBORDTH_o = "";

        private String TENBCOLOR = "";
        private String msgTENBCOLOR = "";
        private String TENBCOLOR_o = "";

        private String TENBORDC = "";
        private String msgTENBORDC = "";
        private String TENBORDC_o = "";

        private String TENBORDTH = "";
        private String msgTENBORDTH = "";
        private String TENBORDTH_o = "";

        private String S1FONTC = "";
        private String msgS1FONTC = "";
        private String S1FONTC_o = "";

        private String S1BCOLOR = "";
        private String msgS1BCOLOR = "";
        private String S1BCOLOR_o = "";

        private String S2FONTC = "";
        private String msgS2FONTC = "";
        private String S2FONTC_o = "";

        private String S2BCOLOR = "";
        private String msgS2BCOLOR = "";
        private String S2BCOLOR_o = "";

        private String S3FONTC = "";
        private String msgS3FONTC = "";
        private String S3FONTC_o = "";

        private String S3BCOLOR = "";
        private String msgS3BCOLOR = "";
        private String S3BCOLOR_o = "";

        private String S4FONTC = "";
        private String msgS4FONTC = "";
        private String S4FONTC_o = "";

        private String S4BCOLOR = "";
        private String msgS4BCOLOR = "";
        private String S4BCOLOR_o = "";

        private String S5FONTC = "";
        private String msgS5FONTC = "";
        private String S5FONTC_o = "";

        private String S5BCOLOR = "";
        private String msgS5BCOLOR = "";
        private String S5BCOLOR_o = "";

        private String S6FONTC = "";
        private String msgS6FONTC = "";
        private String S6FONTC_o = "";

        private String S6BCOLOR = "";
        private String msgS6BCOLOR = "";
        private String S6BCOLOR_o = "";

        private String HVBCOLOR = "";
        private String msgHVBCOLOR = "";
        private String HVBCOLOR_o = "";

        private String HVFONT = "";
        private String msgHVFONT = "";
        private String HVFONT_o = "";

        private String HVFONTCOL = "";
        private String msgHVFONTCOL = "";
        private String HVFONTCOL_o = "";

        private String HVFONTSTYL = "";
        private String msgHVFONTSTYL = "";
        private String HVFONTSTYL_o = "";

        private String HVBORDSZ = "";
        private String msgHVBORDSZ = "";
        private String HVBORDSZ_o = "";

        private String HVBORDC = "";
        private String msgHVBORDC = "";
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

        private String SHADOWC = "";
        private String msgSHADOWC = "";
        private String SHADOWC_o = "";

        private String SHADOW1 = "";
        private String msgSHADOW1 = "";
        private String SHADOW1_o = "";

        private String SHADOW2 = "";
        private String msgSHADOW2 = "";
        private String SHADOW2_o = "";

        private String SHADOW3 = "";
        private String msgSHADOW3 = "";
        private String SHADOW3_o = "";

        private String TFOOTDISP = "";
        private String msgTFOOTDISP = "";
        private String TFOOTDISP_o = "";

        private String HEADC1 = "";
        private String msgHEADC1 = "";
        private String HEADC1_o = "";

        private String HEADC2 = "";
        private String msgHEADC2 = "";
        private String HEADC2_o = "";

        private String ERRCOLOR = "";
        private String msgERRCOLOR = "";
        private String ERRCOLOR_o = "";

        private String ERRFONTSZ = "";
        private String msgERRFONTSZ = "";
        private String ERRFONTSZ_o = "";

        private String OTHER1 = "";
        private String msgOTHER1 = "";
        private String OTHER1_o = "";

        private String OTHER2 = "";
        private String msgOTHER2 = "";
        private String OTHER2_o = "";

        private String OTHER3 = "";
        private String msgOTHER3 = "";
        private String OTHER3_o = "";

        private String OTHER4 = "";
        private String msgOTHER4 = "";
        private String OTHER4_o = "";

        // Name of custom CSS file
        private String CSSNAME = "";
        private String msgCSSNAME = "";
        private String CSSNAME_o = "";

        private String FORMONEC = "";
        private String msgFORMONEC = "";
        private String FORMONEC_o = "";

        private String FORMONEFS = "";
        private String msgFORMONEFS = "";
        private String FORMONEFS_o = "";

        private String FORMONEPAD = "";
        private String msgFORMONEPAD = "";
        private String FORMONEPAD_o = "";

        private String FORMTWOC = "";
        private String msgFORMTWOC = "";
        private String FORMTWOC_o = "";

        private String FORMTWOFS = "";
        private String msgFORMTWOFS = "";
        private String FORMTWOFS_o = "";

        private String FORMTWOPAD = "";
        private String msgFORMTWOPAD = "";
        private String FORMTWOPAD_o = "";

        private String ONEFONTC = "";
        private String msgONEFONTC = "";
        private String ONEFONTC_o = "";

        private String TWOFONTC = "";
        private String msgTWOFONTC = "";
        private String TWOFONTC_o = "";

        private String GRBCOLOR = "";
        private String msgGRBCOLOR = "";
        private String GRBCOLOR_o = "";

        /**
         *  Returns the value of the field with the given name
         *
         *@param  name  name of the field
         *@return       value entered for field, or "Not found"
         */
        @Override
        public String fldValue(String name) 
        {
            // Matching uses String.equals, so it is exact and case-sensitive: "themeid" or "
            // THEMEID" falls through to "Not found". The name must not be null, because equals is
            // called on it and a null name throws NullPointerException at this first test. Each
            // name appears once, so branch order changes only the cost of a lookup. There are 81
            // names. GRBCOLOR, the last one, is reached after 80 failed comparisons, and an
            // unknown name makes all 81. A new setting needs its own branch here, or lookups of it
            // fall through to "Not found".
            if ( name.equals( "THEMEID" ) )
            {
                // The String value is returned, not THEMEID_o, so a theme whose THEMEID was never
                // set yields "" here even though THEMEID_o holds zero.
                return( THEMEID );
            }
            else if ( name.equals( "BCOLOR1" ) )
            {
                return( BCOLOR1 );
            }
            else if ( name.equals( "BCOLOR2" ) )
            {
                return( BCOLOR2 );
            }
            else if ( name.equals( "BFONTSTYL" ) )
            {
                return( BFONTSTYL );
            }
            else if ( name.equals( "BFONTCOL" ) )
            {
                return( BFONTCOL );
            }
            else if ( name.equals( "BFONT" ) )
            {
                // Because the match is exact, BFONT is not confused with the longer BFONTSTYL,
                // BFONTCOL and BFONTSZ tested before it. Each name reaches only its own branch.
                return( BFONT );
            }
            else if ( name.equals( "BFONTSZ" ) )
            {
                return( BFONTSZ );
            }
            else if ( name.equals( "BALIGN" ) )
            {
                return( BALIGN );
            }
            else if ( name.equals( "TBCOLOR" ) )
            {
                return( TBCOLOR );
            }
            else if ( name.equals( "TPADDING" ) )
            {
                return( TPADDING );
            }
            else if ( name.equals( "TFONT" ) )
            {
                return( TFONT );
            }
            else if ( name.equals( "TFONTSTYL" ) )
            {
                return( TFONTSTYL );
            }
            else if ( name.equals( "TFONTCOL" ) )
            {
                return( TFONTCOL );
            }
            else if ( name.equals( "TALIGNMNT" ) )
            {
                // The table alignment key is TALIGNMNT, while the main alignment key is BALIGN.
                // Asking for "TALIGN" returns "Not found".
                return( TALIGNMNT );
            }
            else if ( name.equals( "TFONTSZ" ) )
            {
                return( TFONTSZ );
            }
            else if ( name.equals( "HBCOLOR1" ) )
            {
                // The field comment names HBCOLOR, but only the numbered names HBCOLOR1 and
                // HBCOLOR2 are matched. A lookup of plain "HBCOLOR" returns "Not found".
                return( HBCOLOR1 );
            }
            else if ( name.equals( "HBCOLOR2" ) )
            {
                return( HBCOLOR2 );
            }
            else if ( name.equals( "HFONT" ) )
            {
                return( HFONT );
            }
            else if ( name.equals( "HFONTSTYL" ) )
            {
                return( HFONTSTYL );
            }
            else if ( name.equals( "HFONTCOLOR" ) )
            {
                // The heading key is spelled HFONTCOLOR, unlike BFONTCOL, TFONTCOL and HVFONTCOL.
                // A lookup of "HFONTCOL" returns "Not found".
                return( HFONTCOLOR );
            }
            else if ( name.equals( "HBORDERC" ) )
            {
                return( HBORDERC );
            }
            else if ( name.equals( "HBORDTH" ) )
            {
                // Heading border thickness is HBORDTH. The hover border key further down is
                // HVBORDSZ, so the two suffixes are not interchangeable.
                return( HBORDTH );
            }
            else if ( name.equals( "HFONTSZ" ) )
            {
                return( HFONTSZ );
            }
            else if ( name.equals( "ONEBCOLOR" ) )
            {
                return( ONEBCOLOR );
            }
            else if ( name.equals( "ONEBORDC" ) )
            {
                return( ONEBORDC );
            }
            else if ( name.equals( "ONEBORDTH" ) )
            {
                return( ONEBORDTH );
            }
            else if ( name.equals( "DATAFONT" ) )
            {
                return( DATAFONT );
            }
            else if ( name.equals( "DATAFNTSZ" ) )
            {
                // Data font keys use the short forms DATAFNTSZ and DATAFNTSTY, not the FONTSZ and
                // FONTSTYL endings used by the body, table and heading keys.
                return( DATAFNTSZ );
            }
            else if ( name.equals( "DATAFNTSTY" ) )
            {
                return( DATAFNTSTY );
            }
            else if ( name.equals( "DATAPAD" ) )
            {
                return( DATAPAD );
            }
            else if ( name.equals( "TWOBCOLOR" ) )
            {
                return( TWOBCOLOR );
            }
            else if ( name.equals( "TWOBORDC" ) )
            {
                return( TWOBORDC );
            }
            else if ( name.equals( "TWOBORDTH" ) )
            {
                return( TWOBORDTH );
            }
            else if ( name.equals( "TENBCOLOR" ) )
            {
                return( TENBCOLOR );
            }
            else if ( name.equals( "TENBORDC" ) )
            {
                return( TENBORDC );
            }
            else if ( name.equals( "TENBORDTH" ) )
            {
                return( TENBORDTH );
            }
            else if ( name.equals( "S1FONTC" ) )
            {
                // The S1 to S6 keys come in pairs, SnFONTC then SnBCOLOR. Only digits 1 to 6 are
                // matched, so S7FONTC or S0BCOLOR returns "Not found".
                return( S1FONTC );
            }
            else if ( name.equals( "S1BCOLOR" ) )
            {
                return( S1BCOLOR );
            }
            else if ( name.equals( "S2FONTC" ) )
            {
                return( S2FONTC );
            }
            else if ( name.equals( "S2BCOLOR" ) )
            {
                return( S2BCOLOR );
            }
            else if ( name.equals( "S3FONTC" ) )
            {
                return( S3FONTC );
            }
            else if ( name.equals( "S3BCOLOR" ) )
            {
                return( S3BCOLOR );
            }
            else if ( name.equals( "S4FONTC" ) )
            {
                return( S4FONTC );
            }
            else if ( name.equals( "S4BCOLOR" ) )
            {
                return( S4BCOLOR );
            }
            else if ( name.equals( "S5FONTC" ) )
            {
                return( S5FONTC );
            }
            else if ( name.equals( "S5BCOLOR" ) )
            {
                return( S5BCOLOR );
            }
            else if ( name.equals( "S6FONTC" ) )
            {
                return( S6FONTC );
            }
            else if ( name.equals( "S6BCOLOR" ) )
            {
                return( S6BCOLOR );
            }
            else if ( name.equals( "HVBCOLOR" ) )
            {
                return( HVBCOLOR );
            }
            else if ( name.equals( "HVFONT" ) )
            {
                return( HVFONT );
            }
            else if ( name.equals( "HVFONTCOL" ) )
            {
                return( HVFONTCOL );
            }
            else if ( name.equals( "HVFONTSTYL" ) )
            {
                return( HVFONTSTYL );
            }
            else if ( name.equals( "HVBORDSZ" ) )
            {
                return( HVBORDSZ );
            }
            else if ( name.equals( "HVBORDC" ) )
            {
                return( HVBORDC );
            }
            else if ( name.equals( "ACOLOR" ) )
            {
                return( ACOLOR );
            }
            else if ( name.equals( "AHCOLOR" ) )
            {
                return( AHCOLOR );
            }
            else if ( name.equals( "AVCOLOR" ) )
            {
                return( AVCOLOR );
            }
            else if ( name.equals( "AACTCOLOR" ) )
            {
                return( AACTCOLOR );
            }
            else if ( name.equals( "SHADOWC" ) )
            {
                return( SHADOWC );
            }
            else if ( name.equals( "SHADOW1" ) )
            {
                // SHADOW1 to SHADOW3 are matched separately from SHADOWC. A lookup of "SHADOW"
                // with no suffix returns "Not found".
                return( SHADOW1 );
            }
            else if ( name.equals( "SHADOW2" ) )
            {
                return( SHADOW2 );
            }
            else if ( name.equals( "SHADOW3" ) )
            {
                return( SHADOW3 );
            }
            else if ( name.equals( "TFOOTDISP" ) )
            {
                return( TFOOTDISP );
            }
            else if ( name.equals( "HEADC1" ) )
            {
                return( HEADC1 );
            }
            else if ( name.equals( "HEADC2" ) )
            {
                return( HEADC2 );
            }
            else if ( name.equals( "ERRCOLOR" ) )
            {
                return( ERRCOLOR );
            }
            else if ( name.equals( "ERRFONTSZ" ) )
            {
                return( ERRFONTSZ );
            }
            else if ( name.equals( "OTHER1" ) )
            {
                // Only OTHER1 to OTHER4 are matched. Any other OTHER suffix falls through to "Not
                // found".
                return( OTHER1 );
            }
            else if ( name.equals( "OTHER2" ) )
            {
                return( OTHER2 );
            }
            else if ( name.equals( "OTHER3" ) )
            {
                return( OTHER3 );
            }
            else if ( name.equals( "OTHER4" ) )
            {
                return( OTHER4 );
            }
            else if ( name.equals( "CSSNAME" ) )
            {
                // The file name is returned exactly as stored. It is "" while unset and is not
                // checked here for form or existence.
                return( CSSNAME );
            }
            else if ( name.equals( "FORMONEC" ) )
            {
                // The FORMONE keys and FORMTWO keys mirror each other with C, FS and PAD endings.
                // Each of the six is matched on its own, so adding a FORMTHREE set needs three new
                // branches.
                return( FORMONEC );
            }
            else if ( name.equals( "FORMONEFS" ) )
            {
                return( FORMONEFS );
            }
            else if ( name.equals( "FORMONEPAD" ) )
            {
                return( FORMONEPAD );
            }
            else if ( name.equals( "FORMTWOC" ) )
            {
                return( FORMTWOC );
            }
            else if ( name.equals( "FORMTWOFS" ) )
            {
                return( FORMTWOFS );
            }
            else if ( name.equals( "FORMTWOPAD" ) )
            {
                return( FORMTWOPAD );
            }
            else if ( name.equals( "ONEFONTC" ) )
            {
                return( ONEFONTC );
            }
            else if ( name.equals( "TWOFONTC" ) )
            {
                return( TWOFONTC );
            }
            else if ( name.equals( "GRBCOLOR" ) )
            {
                return( GRBCOLOR );
            }
            // Every name not matched above ends here, including a null-free but misspelled or
            // differently cased one. This literal is the only signal of an unknown name. A setting
            // whose stored value is the text "Not found" comes back the same as a name that
            // matched nothing, so callers comparing against this literal cannot tell the two
            // apart.
            return( "Not found" );

        }

    }

}
