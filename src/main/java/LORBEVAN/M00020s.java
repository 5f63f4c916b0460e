/*
 * Serves a maintenance and list screen over the LORBEVAN.THEMEROLL table, whose rows hold 81
 * columns: the key THEMEID and 80 string settings. Mapper turns each result row into a Field by
 * column position and fills only the _o values. formatResult later formats those into the display
 * strings, and the msg strings carry per-field messages. Page describes the same 81 names as
 * AppField entries in the same order, holds advanced-search rules and values taken from rls_ and
 * val_ request parameters, and names the table in setFiles. doGet builds a Page, applies the
 * request to it, wraps it in a PageAttrGrid and, depending on refresh, work_with and action_mode,
 * calls the inherited doMaintainer, doRetrieval or both.
 */
package LORBEVAN;

import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.model.PageAttr;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import com.jaldelor.model.AppField;
import java.util.ArrayList;
import com.jaldelor.mnt.PageAttrGrid;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.sqlstmt.SqlStatement;
import jakarta.servlet.ServletException;
import java.io.IOException;
import java.util.Iterator;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.sqlstmt.CalcSystemValue;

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
         * Display text of the key; formatResult sets it from THEMEID_o through the formatter, and
         * setValue("THEMEID", ...) writes request text into it unconverted.
         */
        private String THEMEID = "";
        /**
         * Message slots such as this one start empty and change only through setMsg or the
         * matching setMsg<name> setter; getMsg<name> reads them back.
         */
        private String msgTHEMEID = "";
        /**
         * The only numeric _o value: Mapper reads result column 1 with getBigDecimal into it, and
         * setValue_o converts text through MUtil.stringToNumber. It starts at zero, so
         * fldValue0("THEMEID") on a blank Field returns "0".
         */
        private BigDecimal THEMEID_o = new BigDecimal(0);

        /**
         * Like every setting below, BCOLOR1 comes as a triple of display text, message and _o
         * value, all starting as "", so fldValue and fldValue0 return "" for a setting that was
         * never loaded or set.
         */
        private String BCOLOR1 = "";
        private String msgBCOLOR1 = "";
        /**
         * Loaded by Mapper from result column 2 and formatted into BCOLOR1 by formatResult.
         */
        private String BCOLOR1_o = "";

        private String BCOLOR2 = "";
        private String msgBCOLOR2 = "";
        /**
         * Loaded from result column 3; formatResult trims the formatter's output before storing it
         * in BCOLOR2.
         */
        private String BCOLOR2_o = "";

        /**
         * appFields offers BFONTSTYL as type RD with the choices "Normal Bold Italic".
         */
        private String BFONTSTYL = "";
        private String msgBFONTSTYL = "";
        /**
         * Loaded from result column 4.
         */
        private String BFONTSTYL_o = "";

        // BFONTCOL, background font color
        private String BFONTCOL = "";
        private String msgBFONTCOL = "";
        /**
         * Loaded from result column 5.
         */
        private String BFONTCOL_o = "";

        // BFONT, main text font
        private String BFONT = "";
        private String msgBFONT = "";
        /**
         * Loaded from result column 6.
         */
        private String BFONT_o = "";

        // BFONTSZ, main text font size
        private String BFONTSZ = "";
        private String msgBFONTSZ = "";
        /**
         * Loaded from result column 7.
         */
        private String BFONTSZ_o = "";

        // BALIGN, main alignment
        private String BALIGN = "";
        private String msgBALIGN = "";
        /**
         * Loaded from result column 8.
         */
        private String BALIGN_o = "";

        // TBCOLOR, background color of table
        private String TBCOLOR = "";
        private String msgTBCOLOR = "";
        /**
         * Loaded from result column 9.
         */
        private String TBCOLOR_o = "";

        // TPADDING, table cell padding
        private String TPADDING = "";
        private String msgTPADDING = "";
        /**
         * Loaded from result column 10.
         */
        private String TPADDING_o = "";

        // TFONT, font for tables
        private String TFONT = "";
        private String msgTFONT = "";
        /**
         * Loaded from result column 11.
         */
        private String TFONT_o = "";

        // TFONTSTYL, table font style
        private String TFONTSTYL = "";
        private String msgTFONTSTYL = "";
        /**
         * Loaded from result column 12; its display field TFONTSTYL is offered in appFields with
         * the same RD choices as BFONTSTYL.
         */
        private String TFONTSTYL_o = "";

        // TFONTCOL, Table Font Color
        private String TFONTCOL = "";
        private String msgTFONTCOL = "";
        /**
         * Loaded from result column 13.
         */
        private String TFONTCOL_o = "";

        // TALIGNMNT, table alignment
        private String TALIGNMNT = "";
        private String msgTALIGNMNT = "";
        /**
         * Loaded from result column 14; TALIGNMNT is the one RD field whose choices are "left
         * center right".
         */
        private String TALIGNMNT_o = "";

        // TFONTSZ, Size of Table font
        private String TFONTSZ = "";
        private String msgTFONTSZ = "";
        /**
         * Loaded from result column 15.
         */
        private String TFONTSZ_o = "";

        // HBCOLOR, Heading Background Color
        private String HBCOLOR1 = "";
        private String msgHBCOLOR1 = "";
        /**
         * Loaded from result column 16.
         */
        private String HBCOLOR1_o = "";

        private String HBCOLOR2 = "";
        private String msgHBCOLOR2 = "";
        /**
         * Loaded from result column 17.
         */
        private String HBCOLOR2_o = "";

        // HFONT, Heading Font
        private String HFONT = "";
        private String msgHFONT = "";
        /**
         * Loaded from result column 18.
         */
        private String HFONT_o = "";

        // HFONTSTYL, Heading font style
        private String HFONTSTYL = "";
        private String msgHFONTSTYL = "";
        /**
         * Loaded from result column 19; HFONTSTYL gets the RD choices "Normal Bold Italic" in
         * appFields.
         */
        private String HFONTSTYL_o = "";

        // HFONTCOLOR, Heading font color
        private String HFONTCOLOR = "";
        private String msgHFONTCOLOR = "";
        /**
         * Loaded from result column 20. Page names this setting through a constant called HFONTCOL
         * whose value is "HFONTCOLOR", so the name strings used here and there still match.
         */
        private String HFONTCOLOR_o = "";

        // HBORDERC
        private String HBORDERC = "";
        private String msgHBORDERC = "";
        /**
         * Loaded from result column 21.
         */
        private String HBORDERC_o = "";

        // HBORDTH
        private String HBORDTH = "";
        private String msgHBORDTH = "";
        /**
         * Loaded from result column 22; appFields offers HBORDTH as type LS with the list "1 2 3 4
         * 5".
         */
        private String HBORDTH_o = "";

        // HFONTSZ, Heading Font Size
        private String HFONTSZ = "";
        private String msgHFONTSZ = "";
        /**
         * Loaded from result column 23.
         */
        private String HFONTSZ_o = "";

        //  ONEBCOLOR, first  table background
        private String ONEBCOLOR = "";
        private String msgONEBCOLOR = "";
        /**
         * Loaded from result column 24.
         */
        private String ONEBCOLOR_o = "";

        //  ONEBORDC, first  Border color
        private String ONEBORDC = "";
        private String msgONEBORDC = "";
        /**
         * Loaded from result column 25.
         */
        private String ONEBORDC_o = "";

        //  ONEBORDTH, first  Border thickness
        private String ONEBORDTH = "";
        private String msgONEBORDTH = "";
        /**
         * Loaded from result column 26; appFields gives ONEBORDTH the list "1 2 3 4 5" but with an
         * empty type and a false fifth argument.
         */
        private String ONEBORDTH_o = "";

        //  DATAFONT, Default line font
        private String DATAFONT = "";
        private String msgDATAFONT = "";
        /**
         * Loaded from result column 27.
         */
        private String DATAFONT_o = "";

        //  DATAFNTSZ, Default line font size
        private String DATAFNTSZ = "";
        private String msgDATAFNTSZ = "";
        /**
         * Loaded from result column 28.
         */
        private String DATAFNTSZ_o = "";

        //  DATAFNTSTY, Default Data font style
        private String DATAFNTSTY = "";
        private String msgDATAFNTSTY = "";
        /**
         * Loaded from result column 29; DATAFNTSTY is another RD field with "Normal Bold Italic".
         */
        private String DATAFNTSTY_o = "";

        //  DATAPAD, padding for Data
        private String DATAPAD = "";
        private String msgDATAPAD = "";
        /**
         * Loaded from result column 30.
         */
        private String DATAPAD_o = "";

        //  TWOBCOLOR, Second  table background
        private String TWOBCOLOR = "";
        private String msgTWOBCOLOR = "";
        /**
         * Loaded from result column 31.
         */
        private String TWOBCOLOR_o = "";

        private String TWOBORDC = "";
        private String msgTWOBORDC = "";
        /**
         * Loaded from result column 32.
         */
        private String TWOBORDC_o = "";

        private String TWOBORDTH = "";
        private String msgTWOBORDTH = "";
        /**
         * Loaded from result column 33; TWOBORDTH is offered as type LS with "1 2 3 4 5", like
         * HBORDTH.
         */
        private String TWOBORDTH_o = "";

        private String TENBCOLOR = "";
        private String msgTENBCOLOR = "";
        /**
         * Loaded from result column 34.
         */
        private String TENBCOLOR_o = "";

        private String TENBORDC = "";
        private String msgTENBORDC = "";
        /**
         * Loaded from result column 35.
         */
        private String TENBORDC_o = "";

        private String TENBORDTH = "";
        private String msgTENBORDTH = "";
        /**
         * Loaded from result column 36; TENBORDTH is the third LS field with the list "1 2 3 4 5".
         */
        private String TENBORDTH_o = "";

        private String S1FONTC = "";
        private String msgS1FONTC = "";
        /**
         * Loaded from result column 37; the six S pairs follow in the order FONTC then BCOLOR for
         * each number.
         */
        private String S1FONTC_o = "";

        private String S1BCOLOR = "";
        private String msgS1BCOLOR = "";
        /**
         * Loaded from result column 38.
         */
        private String S1BCOLOR_o = "";

        private String S2FONTC = "";
        private String msgS2FONTC = "";
        /**
         * Loaded from result column 39.
         */
        private String S2FONTC_o = "";

        private String S2BCOLOR = "";
        private String msgS2BCOLOR = "";
        /**
         * Loaded from result column 40.
         */
        private String S2BCOLOR_o = "";

        private String S3FONTC = "";
        private String msgS3FONTC = "";
        /**
         * Loaded from result column 41.
         */
        private String S3FONTC_o = "";

        private String S3BCOLOR = "";
        private String msgS3BCOLOR = "";
        /**
         * Loaded from result column 42.
         */
        private String S3BCOLOR_o = "";

        private String S4FONTC = "";
        private String msgS4FONTC = "";
        /**
         * Loaded from result column 43.
         */
        private String S4FONTC_o = "";

        private String S4BCOLOR = "";
        private String msgS4BCOLOR = "";
        /**
         * Loaded from result column 44.
         */
        private String S4BCOLOR_o = "";

        private String S5FONTC = "";
        private String msgS5FONTC = "";
        /**
         * Loaded from result column 45.
         */
        private String S5FONTC_o = "";

        private String S5BCOLOR = "";
        private String msgS5BCOLOR = "";
        /**
         * Loaded from result column 46.
         */
        private String S5BCOLOR_o = "";

        private String S6FONTC = "";
        private String msgS6FONTC = "";
        /**
         * Loaded from result column 47 through setS6FONTC_o.
         */
        private String S6FONTC_o = "";

        private String S6BCOLOR = "";
        private String msgS6BCOLOR = "";
        /**
         * Loaded from result column 48, the last of the S pairs.
         */
        private String S6BCOLOR_o = "";

        private String HVBCOLOR = "";
        private String msgHVBCOLOR = "";
        /**
         * Loaded from result column 49; HVBCOLOR keeps this position in appFields even though Page
         * declares its constant after HVBORDC.
         */
        private String HVBCOLOR_o = "";

        private String HVFONT = "";
        private String msgHVFONT = "";
        /**
         * Loaded from result column 50.
         */
        private String HVFONT_o = "";

        private String HVFONTCOL = "";
        private String msgHVFONTCOL = "";
        /**
         * Loaded from result column 51.
         */
        private String HVFONTCOL_o = "";

        private String HVFONTSTYL = "";
        private String msgHVFONTSTYL = "";
        /**
         * Loaded from result column 52; HVFONTSTYL is the last RD field with "Normal Bold Italic".
         */
        private String HVFONTSTYL_o = "";

        private String HVBORDSZ = "";
        private String msgHVBORDSZ = "";
        /**
         * Loaded from result column 53.
         */
        private String HVBORDSZ_o = "";

        private String HVBORDC = "";
        private String msgHVBORDC = "";
        /**
         * Loaded from result column 54.
         */
        private String HVBORDC_o = "";

        private String ACOLOR = "";
        private String msgACOLOR = "";
        /**
         * Loaded from result column 55; ACOLOR is the one setting whose AppField gets 20 as its
         * size argument instead of 30.
         */
        private String ACOLOR_o = "";

        private String AHCOLOR = "";
        private String msgAHCOLOR = "";
        /**
         * Loaded from result column 56.
         */
        private String AHCOLOR_o = "";

        private String AVCOLOR = "";
        private String msgAVCOLOR = "";
        /**
         * Loaded from result column 57.
         */
        private String AVCOLOR_o = "";

        private String AACTCOLOR = "";
        private String msgAACTCOLOR = "";
        /**
         * Loaded from result column 58.
         */
        private String AACTCOLOR_o = "";

        private String SHADOWC = "";
        private String msgSHADOWC = "";
        /**
         * Loaded from result column 59; appFields offers SHADOWC as type LS with the single entry
         * "none".
         */
        private String SHADOWC_o = "";

        private String SHADOW1 = "";
        private String msgSHADOW1 = "";
        /**
         * Loaded from result column 60.
         */
        private String SHADOW1_o = "";

        private String SHADOW2 = "";
        private String msgSHADOW2 = "";
        /**
         * Loaded from result column 61.
         */
        private String SHADOW2_o = "";

        private String SHADOW3 = "";
        private String msgSHADOW3 = "";
        /**
         * Loaded from result column 62.
         */
        private String SHADOW3_o = "";

        private String TFOOTDISP = "";
        private String msgTFOOTDISP = "";
        /**
         * Loaded from result column 63; TFOOTDISP is set up like SHADOWC, type LS with "none".
         */
        private String TFOOTDISP_o = "";

        private String HEADC1 = "";
        private String msgHEADC1 = "";
        /**
         * Loaded from result column 64.
         */
        private String HEADC1_o = "";

        private String HEADC2 = "";
        private String msgHEADC2 = "";
        /**
         * Loaded from result column 65.
         */
        private String HEADC2_o = "";

        private String ERRCOLOR = "";
        private String msgERRCOLOR = "";
        /**
         * Loaded from result column 66.
         */
        private String ERRCOLOR_o = "";

        private String ERRFONTSZ = "";
        private String msgERRFONTSZ = "";
        /**
         * Loaded from result column 67.
         */
        private String ERRFONTSZ_o = "";

        private String OTHER1 = "";
        private String msgOTHER1 = "";
        /**
         * Loaded from result column 68; OTHER1 to OTHER4 get 100 as their AppField size argument,
         * the largest in this screen.
         */
        private String OTHER1_o = "";

        private String OTHER2 = "";
        private String msgOTHER2 = "";
        /**
         * Loaded from result column 69.
         */
        private String OTHER2_o = "";

        private String OTHER3 = "";
        private String msgOTHER3 = "";
        /**
         * Loaded from result column 70.
         */
        private String OTHER3_o = "";

        private String OTHER4 = "";
        private String msgOTHER4 = "";
        /**
         * Loaded from result column 71.
         */
        private String OTHER4_o = "";

        // Name of custom CSS file
        private String CSSNAME = "";
        private String msgCSSNAME = "";
        /**
         * Loaded from result column 72.
         */
        private String CSSNAME_o = "";

        private String FORMONEC = "";
        private String msgFORMONEC = "";
        /**
         * Loaded from result column 73.
         */
        private String FORMONEC_o = "";

        private String FORMONEFS = "";
        private String msgFORMONEFS = "";
        /**
         * Loaded from result column 74.
         */
        private String FORMONEFS_o = "";

        private String FORMONEPAD = "";
        private String msgFORMONEPAD = "";
        /**
         * Loaded from result column 75.
         */
        private String FORMONEPAD_o = "";

        private String FORMTWOC = "";
        private String msgFORMTWOC = "";
        /**
         * Loaded from result column 76.
         */
        private String FORMTWOC_o = "";

        private String FORMTWOFS = "";
        private String msgFORMTWOFS = "";
        /**
         * Loaded from result column 77.
         */
        private String FORMTWOFS_o = "";

        private String FORMTWOPAD = "";
        private String msgFORMTWOPAD = "";
        /**
         * Loaded from result column 78.
         */
        private String FORMTWOPAD_o = "";

        private String ONEFONTC = "";
        private String msgONEFONTC = "";
        /**
         * Loaded from result column 79.
         */
        private String ONEFONTC_o = "";

        private String TWOFONTC = "";
        private String msgTWOFONTC = "";
        /**
         * Loaded from result column 80.
         */
        private String TWOFONTC_o = "";

        private String GRBCOLOR = "";
        private String msgGRBCOLOR = "";
        /**
         * Loaded from result column 81, the last column Mapper reads; a new setting would continue
         * at 82.
         */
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
            // Tests name against each setting in declaration order and returns the display text,
            // not the _o value. name must not be null, since equals is called on it. Example:
            // after formatResult, fldValue("BFONT") returns the trimmed text derived from BFONT_o.
            if ( name.equals( "THEMEID" ) )
            {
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
                return( TALIGNMNT );
            }
            else if ( name.equals( "TFONTSZ" ) )
            {
                return( TFONTSZ );
            }
            else if ( name.equals( "HBCOLOR1" ) )
            {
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
                return( HFONTCOLOR );
            }
            else if ( name.equals( "HBORDERC" ) )
            {
                return( HBORDERC );
            }
            else if ( name.equals( "HBORDTH" ) )
            {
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
                return( CSSNAME );
            }
            else if ( name.equals( "FORMONEC" ) )
            {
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
            // Reached when no branch matched, including case differences such as "bfont", because
            // String.equals is case-sensitive.
            return( "Not found" );

        }

        // getters
	    public String       getMsgONEFONTC() { return msgONEFONTC; }
	    /**
	     * Message getters hand back what setMsg last stored for the field, or "" if nothing was
	     * stored.
	     */
	    public String       getMsgOTHER1() { return msgOTHER1; }
	    public String       getMsgOTHER2() { return msgOTHER2; }
	    public String       getMsgOTHER3() { return msgOTHER3; }
	    public String       getMsgOTHER4() { return msgOTHER4; }
	    public String       getMsgS1BCOLOR() { return msgS1BCOLOR; }
	    public String       getMsgS1FONTC() { return msgS1FONTC; }
	    public String       getMsgS2BCOLOR() { return msgS2BCOLOR; }
	    public String       getMsgS2FONTC() { return msgS2FONTC; }
	    public String       getMsgS3BCOLOR() { return msgS3BCOLOR; }
	    public String       getMsgS3FONTC() { return msgS3FONTC; }
	    public String       getMsgS4BCOLOR() { return msgS4BCOLOR; }
	    public String       getMsgS4FONTC() { return msgS4FONTC; }
	    public String       getMsgS5BCOLOR() { return msgS5BCOLOR; }
	    public String       getMsgS5FONTC() { return msgS5FONTC; }
	    public String       getMsgS6BCOLOR() { return msgS6BCOLOR; }
	    public String       getMsgS6FONTC() { return msgS6FONTC; }
	    public String       getMsgSHADOW1() { return msgSHADOW1; }
	    public String       getMsgSHADOW2() { return msgSHADOW2; }
	    public String       getMsgSHADOW3() { return msgSHADOW3; }
	    public String       getMsgSHADOWC() { return msgSHADOWC; }
	    public String       getMsgTALIGNMNT() { return msgTALIGNMNT; }
	    public String       getMsgTBCOLOR() { return msgTBCOLOR; }
	    public String       getMsgTENBCOLOR() { return msgTENBCOLOR; }
	    public String       getMsgTENBORDC() { return msgTENBORDC; }
	    public String       getMsgTENBORDTH() { return msgTENBORDTH; }
	    public String       getMsgTFONT() { return msgTFONT; }
	    public String       getMsgTFONTCOL() { return msgTFONTCOL; }
	    public String       getMsgTFONTSTYL() { return msgTFONTSTYL; }
	    public String       getMsgTFONTSZ() { return msgTFONTSZ; }
	    public String       getMsgTFOOTDISP() { return msgTFOOTDISP; }
	    public String       getMsgTHEMEID() { return msgTHEMEID; }
	    public String       getMsgTPADDING() { return msgTPADDING; }
	    public String       getMsgTWOBCOLOR() { return msgTWOBCOLOR; }
	    public String       getMsgTWOBORDC() { return msgTWOBORDC; }
	    public String       getMsgTWOBORDTH() { return msgTWOBORDTH; }
	    public String       getMsgTWOFONTC() { return msgTWOFONTC; }
	    /**
	     * Each setting has a pair of getters: the plain one returns the display text formatResult
	     * produced, the _o one the value Mapper loaded.
	     */
	    public String       getONEBCOLOR() { return ONEBCOLOR; }
	    public String       getONEBCOLOR_o() { return ONEBCOLOR_o; }
	    public String       getONEBORDC() { return ONEBORDC; }
	    public String       getONEBORDC_o() { return ONEBORDC_o; }
	    public String       getONEBORDTH() { return ONEBORDTH; }
	    public String       getONEBORDTH_o() { return ONEBORDTH_o; }
	    public String       getONEFONTC() { return ONEFONTC; }
	    public String       getONEFONTC_o() { return ONEFONTC_o; }
	    public String       getOTHER1() { return OTHER1; }
	    public String       getOTHER1_o() { return OTHER1_o; }
	    public String       getOTHER2() { return OTHER2; }
	    public String       getOTHER2_o() { return OTHER2_o; }
	    public String       getOTHER3() { return OTHER3; }
	    public String       getOTHER3_o() { return OTHER3_o; }
	    public String       getOTHER4() { return OTHER4; }
	    public String       getOTHER4_o() { return OTHER4_o; }
	    public String       getS1BCOLOR() { return S1BCOLOR; }
	    public String       getS1BCOLOR_o() { return S1BCOLOR_o; }
	    public String       getS1FONTC() { return S1FONTC; }
	    public String       getS1FONTC_o() { return S1FONTC_o; }
	    public String       getS2BCOLOR() { return S2BCOLOR; }
	    public String       getS2BCOLOR_o() { return S2BCOLOR_o; }
	    public String       getS2FONTC() { return S2FONTC; }
	    public String       getS2FONTC_o() { return S2FONTC_o; }
	    public String       getS3BCOLOR() { return S3BCOLOR; }
	    public String       getS3BCOLOR_o() { return S3BCOLOR_o; }
	    public String       getS3FONTC() { return S3FONTC; }
	    public String       getS3FONTC_o() { return S3FONTC_o; }
	    public String       getS4BCOLOR() { return S4BCOLOR; }
	    public String       getS4BCOLOR_o() { return S4BCOLOR_o; }
	    public String       getS4FONTC() { return S4FONTC; }
	    public String       getS4FONTC_o() { return S4FONTC_o; }
	    public String       getS5BCOLOR() { return S5BCOLOR; }
	    public String       getS5BCOLOR_o() { return S5BCOLOR_o; }
	    public String       getS5FONTC() { return S5FONTC; }
	    public String       getS5FONTC_o() { return S5FONTC_o; }
	    public String       getS6BCOLOR() { return S6BCOLOR; }
	    public String       getS6BCOLOR_o() { return S6BCOLOR_o; }
	    public String       getS6FONTC() { return S6FONTC; }
	    public String       getS6FONTC_o() { return S6FONTC_o; }
	    public String       getSHADOW1() { return SHADOW1; }
	    public String       getSHADOW1_o() { return SHADOW1_o; }
	    public String       getSHADOW2() { return SHADOW2; }
	    public String       getSHADOW2_o() { return SHADOW2_o; }
	    public String       getSHADOW3() { return SHADOW3; }
	    public String       getSHADOW3_o() { return SHADOW3_o; }
	    public String       getSHADOWC() { return SHADOWC; }
	    public String       getSHADOWC_o() { return SHADOWC_o; }
	    public String       getTALIGNMNT() { return TALIGNMNT; }
	    public String       getTALIGNMNT_o() { return TALIGNMNT_o; }
	    public String       getTBCOLOR() { return TBCOLOR; }
	    public String       getTBCOLOR_o() { return TBCOLOR_o; }
	    public String       getTENBCOLOR() { return TENBCOLOR; }
	    public String       getTENBCOLOR_o() { return TENBCOLOR_o; }
	    public String       getTENBORDC() { return TENBORDC; }
	    public String       getTENBORDC_o() { return TENBORDC_o; }
	    public String       getTENBORDTH() { return TENBORDTH; }
	    public String       getTENBORDTH_o() { return TENBORDTH_o; }
	    public String       getTFONT() { return TFONT; }
	    public String       getTFONT_o() { return TFONT_o; }
	    public String       getTFONTCOL() { return TFONTCOL; }
	    public String       getTFONTCOL_o() { return TFONTCOL_o; }
	    public String       getTFONTSTYL() { return TFONTSTYL; }
	    public String       getTFONTSTYL_o() { return TFONTSTYL_o; }
	    public String       getTFONTSZ() { return TFONTSZ; }
	    public String       getTFONTSZ_o() { return TFONTSZ_o; }
	    public String       getTFOOTDISP() { return TFOOTDISP; }
	    public String       getTFOOTDISP_o() { return TFOOTDISP_o; }
	    public String       getTHEMEID() { return THEMEID; }

	    /**
	     * The only getter returning BigDecimal; formatResult passes this value to fmt.format, so
	     * the formatter gets a number for THEMEID and Strings for every other field.
	     */
	    public BigDecimal   getTHEMEID_o() { return THEMEID_o; }
	    public String       getTPADDING() { return TPADDING; }
	    public String       getTPADDING_o() { return TPADDING_o; }
	    public String       getTWOBCOLOR() { return TWOBCOLOR; }
	    public String       getTWOBCOLOR_o() { return TWOBCOLOR_o; }
	    public String       getTWOBORDC() { return TWOBORDC; }
	    public String       getTWOBORDC_o() { return TWOBORDC_o; }
	    public String       getTWOBORDTH() { return TWOBORDTH; }
	    public String       getTWOBORDTH_o() { return TWOBORDTH_o; }
	    public String       getTWOFONTC() { return TWOFONTC; }
	    public String       getTWOFONTC_o() { return TWOFONTC_o; }

	    // setters
	    public void setAACTCOLOR(String val) { AACTCOLOR = val; }

	    /**
	     * _o setters are what Mapper calls for each result column, plain setters what formatResult
	     * calls after formatting; none of them checks its argument, so a null is stored as given.
	     */
	    public void setAACTCOLOR_o(String val) { AACTCOLOR_o = val; }
	    public void setACOLOR(String val) { ACOLOR = val; }
	    public void setACOLOR_o(String val) { ACOLOR_o = val; }
	    public void setAHCOLOR(String val) { AHCOLOR = val; }
	    public void setAHCOLOR_o(String val) { AHCOLOR_o = val; }
	    public void setAVCOLOR(String val) { AVCOLOR = val; }
	    public void setAVCOLOR_o(String val) { AVCOLOR_o = val; }
	    public void setBALIGN(String val) { BALIGN = val; }
	    public void setBALIGN_o(String val) { BALIGN_o = val; }
	    public void setBCOLOR1(String val) { BCOLOR1 = val; }
	    public void setBCOLOR1_o(String val) { BCOLOR1_o = val; }
	    public void setBCOLOR2(String val) { BCOLOR2 = val; }
	    public void setBCOLOR2_o(String val) { BCOLOR2_o = val; }
	    public void setBFONT(String val) { BFONT = val; }
	    public void setBFONT_o(String val) { BFONT_o = val; }
	    public void setBFONTCOL(String val) { BFONTCOL = val; }
	    public void setBFONTCOL_o(String val) { BFONTCOL_o = val; }
	    public void setBFONTSTYL(String val) { BFONTSTYL = val; }
	    public void setBFONTSTYL_o(String val) { BFONTSTYL_o = val; }
	    public void setBFONTSZ(String val) { BFONTSZ = val; }
	    public void setBFONTSZ_o(String val) { BFONTSZ_o = val; }
	    public void setCSSNAME(String val) { CSSNAME = val; }
	    public void setCSSNAME_o(String val) { CSSNAME_o = val; }
	    public void setDATAFNTSTY(String val) { DATAFNTSTY = val; }
	    public void setDATAFNTSTY_o(String val) { DATAFNTSTY_o = val; }
	    public void setDATAFNTSZ(String val) { DATAFNTSZ = val; }
	    public void setDATAFNTSZ_o(String val) { DATAFNTSZ_o = val; }
	    public void setDATAFONT(String val) { DATAFONT = val; }
	    public void setDATAFONT_o(String val) { DATAFONT_o = val; }
	    public void setDATAPAD(String val) { DATAPAD = val; }
	    public void setDATAPAD_o(String val) { DATAPAD_o = val; }
	    public void setERRCOLOR(String val) { ERRCOLOR = val; }
	    public void setERRCOLOR_o(String val) { ERRCOLOR_o = val; }
	    public void setERRFONTSZ(String val) { ERRFONTSZ = val; }
	    public void setERRFONTSZ_o(String val) { ERRFONTSZ_o = val; }
	    public void setFORMONEC(String val) { FORMONEC = val; }
	    public void setFORMONEC_o(String val) { FORMONEC_o = val; }
	    public void setFORMONEFS(String val) { FORMONEFS = val; }
	    public void setFORMONEFS_o(String val) { FORMONEFS_o = val; }
	    public void setFORMONEPAD(String val) { FORMONEPAD = val; }
	    public void setFORMONEPAD_o(String val) { FORMONEPAD_o = val; }
	    public void setFORMTWOC(String val) { FORMTWOC = val; }
	    public void setFORMTWOC_o(String val) { FORMTWOC_o = val; }
	    public void setFORMTWOFS(String val) { FORMTWOFS = val; }
	    public void setFORMTWOFS_o(String val) { FORMTWOFS_o = val; }
	    public void setFORMTWOPAD(String val) { FORMTWOPAD = val; }
	    public void setFORMTWOPAD_o(String val) { FORMTWOPAD_o = val; }
	    public void setGRBCOLOR(String val) { GRBCOLOR = val; }
	    public void setGRBCOLOR_o(String val) { GRBCOLOR_o = val; }
	    public void setHBCOLOR1(String val) { HBCOLOR1 = val; }
	    public void setHBCOLOR1_o(String val) { HBCOLOR1_o = val; }
	    public void setHBCOLOR2(String val) { HBCOLOR2 = val; }
	    public void setHBCOLOR2_o(String val) { HBCOLOR2_o = val; }
	    public void setHBORDERC(String val) { HBORDERC = val; }
	    public void setHBORDERC_o(String val) { HBORDERC_o = val; }
	    public void setHBORDTH(String val) { HBORDTH = val; }
	    public void setHBORDTH_o(String val) { HBORDTH_o = val; }
	    public void setHEADC1(String val) { HEADC1 = val; }
	    public void setHEADC1_o(String val) { HEADC1_o = val; }
	    public void setHEADC2(String val) { HEADC2 = val; }
	    public void setHEADC2_o(String val) { HEADC2_o = val; }
	    public void setHFONT(String val) { HFONT = val; }
	    public void setHFONT_o(String val) { HFONT_o = val; }
	    public void setHFONTCOLOR(String val) { HFONTCOLOR = val; }
	    public void setHFONTCOLOR_o(String val) { HFONTCOLOR_o = val; }
	    public void setHFONTSTYL(String val) { HFONTSTYL = val; }
	    public void setHFONTSTYL_o(String val) { HFONTSTYL_o = val; }
	    public void setHFONTSZ(String val) { HFONTSZ = val; }
	    public void setHFONTSZ_o(String val) { HFONTSZ_o = val; }
	    public void setHVBCOLOR(String val) { HVBCOLOR = val; }
	    public void setHVBCOLOR_o(String val) { HVBCOLOR_o = val; }
	    public void setHVBORDC(String val) { HVBORDC = val; }
	    public void setHVBORDC_o(String val) { HVBORDC_o = val; }
	    public void setHVBORDSZ(String val) { HVBORDSZ = val; }
	    public void setHVBORDSZ_o(String val) { HVBORDSZ_o = val; }
	    public void setHVFONT(String val) { HVFONT = val; }
	    public void setHVFONT_o(String val) { HVFONT_o = val; }
	    public void setHVFONTCOL(String val) { HVFONTCOL = val; }
	    public void setHVFONTCOL_o(String val) { HVFONTCOL_o = val; }
	    public void setHVFONTSTYL(String val) { HVFONTSTYL = val; }
	    public void setHVFONTSTYL_o(String val) { HVFONTSTYL_o = val; }
    /**
     * Mapper calls this with the value from result column 47.
     */
    public void setS6FONTC_o(String S6FONTC_o) {
    	this.S6FONTC_o = S6FONTC_o;
    }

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
     * Takes text, unlike setTHEMEID_o below, which takes the BigDecimal Mapper reads.
     */
    public void setTHEMEID(String THEMEID) {
      this.THEMEID = THEMEID;
    }

      /**
       * Receives mntutil.checkNull(rs.getBigDecimal(1)) from Mapper.
       */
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

    @Override
    public void setValue(String column,String value) {
	  // Writes text straight into the display field named by column, with no formatting or
	  // conversion, so THEMEID stays a String here. Each test is a separate if, so all 81
	  // comparisons run, but at most one matches because the names are distinct; an unknown column
	  // changes nothing and a null column throws NullPointerException at the first equals.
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
	        // Same dispatch as setValue, but into the _o fields. THEMEID is the one case
	        // converted, through MUtil.stringToNumber, because THEMEID_o is a BigDecimal; every
	        // other value is stored as the given String.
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


    @Override
    public String fldValue0(String name) {
      // Starts from "Not found" and overwrites it when a name matches; as in setValue, every
      // comparison runs even after a match.
      String value = "Not found";
      // String concatenation turns the BigDecimal into its toString text, so the zero a blank
      // Field starts with yields "0".
      if (name.equals("THEMEID"))
        value = ""+this.THEMEID_o;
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
      if (name.equals("GRBCOLOR"))
        value = ""+this.GRBCOLOR_o;
      // Returns the _o text, where fldValue returns the display text for the same name.
      return value;
    }

    /**
     * These getters return fields directly with no formatting or null handling; fieldValue relies
     * on the plain ones and formatResult on both kinds.
     */
    public String getAACTCOLOR() {
      return this.AACTCOLOR;
    }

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
     * Message getters for the settings not covered by the compact getter block above; each returns
     * the field as setMsg left it.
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

    public String getMsgBCOLOR1() {
      return this.msgBCOLOR1;
    }

    /**
     * Like msgBCOLOR1, msgBCOLOR2 starts as "" and is independent of BCOLOR2 and BCOLOR2_o.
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

    public String getMsgONEBORDTH() {
      return this.msgONEBORDTH;
    }

    @Override
    public void setMsg(String name,
                       String value) {
      // Stores a message under a field name, using the same names as setValue; unknown names are
      // ignored and a null name throws NullPointerException at the first equals call.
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
      if (name.equals("ONEFONTC")) {
        msgONEFONTC = value;
      }
      if (name.equals("TWOFONTC")) {
        msgTWOFONTC = value;
      }
      if (name.equals("GRBCOLOR")) {
        msgGRBCOLOR = value;
      }
    }

    /**
     * Per-field message setters with the same effect as setMsg: setMsgBFONT("x") and
     * setMsg("BFONT", "x") leave the same state.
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

    public void setONEBCOLOR(String value) {
      ONEBCOLOR = value;
    }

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

    /**
     * Turns one result-set row into a Field with only the _o values filled; the display values
     * stay "" until formatResult fills them. Column positions are fixed, with 1 read as BigDecimal
     * into THEMEID_o and 2 to 81 read as strings in the same order as Page.appFields, so the
     * select feeding it must return the columns in that order.
     */
    class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            // The variable shares its class's name; Java resolves Field.setXxx below to this
            // instance, so a static member of the class would need the qualified name
            // M00020s.Field.
            Field Field = new Field();
            // Each value passes through mntutil.checkNull; THEMEID is the only column read with
            // getBigDecimal.
            Field.setTHEMEID_o(mntutil.checkNull(rs.getBigDecimal(1)));
            Field.setBCOLOR1_o(mntutil.checkNull(rs.getString(2)));
            Field.setBCOLOR2_o(mntutil.checkNull(rs.getString(3)));
            Field.setBFONTSTYL_o(mntutil.checkNull(rs.getString(4)));
            Field.setBFONTCOL_o(mntutil.checkNull(rs.getString(5)));
            Field.setBFONT_o(mntutil.checkNull(rs.getString(6)));
            Field.setBFONTSZ_o(mntutil.checkNull(rs.getString(7)));
            Field.setBALIGN_o(mntutil.checkNull(rs.getString(8)));
            Field.setTBCOLOR_o(mntutil.checkNull(rs.getString(9)));
            Field.setTPADDING_o(mntutil.checkNull(rs.getString(10)));
            Field.setTFONT_o(mntutil.checkNull(rs.getString(11)));
            Field.setTFONTSTYL_o(mntutil.checkNull(rs.getString(12)));
            Field.setTFONTCOL_o(mntutil.checkNull(rs.getString(13)));
            Field.setTALIGNMNT_o(mntutil.checkNull(rs.getString(14)));
            Field.setTFONTSZ_o(mntutil.checkNull(rs.getString(15)));
            Field.setHBCOLOR1_o(mntutil.checkNull(rs.getString(16)));
            Field.setHBCOLOR2_o(mntutil.checkNull(rs.getString(17)));
            Field.setHFONT_o(mntutil.checkNull(rs.getString(18)));
            Field.setHFONTSTYL_o(mntutil.checkNull(rs.getString(19)));
            Field.setHFONTCOLOR_o(mntutil.checkNull(rs.getString(20)));
            Field.setHBORDERC_o(mntutil.checkNull(rs.getString(21)));
            Field.setHBORDTH_o(mntutil.checkNull(rs.getString(22)));
            Field.setHFONTSZ_o(mntutil.checkNull(rs.getString(23)));
            Field.setONEBCOLOR_o(mntutil.checkNull(rs.getString(24)));
            Field.setONEBORDC_o(mntutil.checkNull(rs.getString(25)));
            Field.setONEBORDTH_o(mntutil.checkNull(rs.getString(26)));
            Field.setDATAFONT_o(mntutil.checkNull(rs.getString(27)));
            Field.setDATAFNTSZ_o(mntutil.checkNull(rs.getString(28)));
            Field.setDATAFNTSTY_o(mntutil.checkNull(rs.getString(29)));
            Field.setDATAPAD_o(mntutil.checkNull(rs.getString(30)));
            Field.setTWOBCOLOR_o(mntutil.checkNull(rs.getString(31)));
            Field.setTWOBORDC_o(mntutil.checkNull(rs.getString(32)));
            Field.setTWOBORDTH_o(mntutil.checkNull(rs.getString(33)));
            Field.setTENBCOLOR_o(mntutil.checkNull(rs.getString(34)));
            Field.setTENBORDC_o(mntutil.checkNull(rs.getString(35)));
            Field.setTENBORDTH_o(mntutil.checkNull(rs.getString(36)));
            Field.setS1FONTC_o(mntutil.checkNull(rs.getString(37)));
            Field.setS1BCOLOR_o(mntutil.checkNull(rs.getString(38)));
            Field.setS2FONTC_o(mntutil.checkNull(rs.getString(39)));
            Field.setS2BCOLOR_o(mntutil.checkNull(rs.getString(40)));
            Field.setS3FONTC_o(mntutil.checkNull(rs.getString(41)));
            Field.setS3BCOLOR_o(mntutil.checkNull(rs.getString(42)));
            Field.setS4FONTC_o(mntutil.checkNull(rs.getString(43)));
            Field.setS4BCOLOR_o(mntutil.checkNull(rs.getString(44)));
            Field.setS5FONTC_o(mntutil.checkNull(rs.getString(45)));
            Field.setS5BCOLOR_o(mntutil.checkNull(rs.getString(46)));
            Field.setS6FONTC_o(mntutil.checkNull(rs.getString(47)));
            Field.setS6BCOLOR_o(mntutil.checkNull(rs.getString(48)));
            Field.setHVBCOLOR_o(mntutil.checkNull(rs.getString(49)));
            Field.setHVFONT_o(mntutil.checkNull(rs.getString(50)));
            Field.setHVFONTCOL_o(mntutil.checkNull(rs.getString(51)));
            Field.setHVFONTSTYL_o(mntutil.checkNull(rs.getString(52)));
            Field.setHVBORDSZ_o(mntutil.checkNull(rs.getString(53)));
            Field.setHVBORDC_o(mntutil.checkNull(rs.getString(54)));
            Field.setACOLOR_o(mntutil.checkNull(rs.getString(55)));
            Field.setAHCOLOR_o(mntutil.checkNull(rs.getString(56)));
            Field.setAVCOLOR_o(mntutil.checkNull(rs.getString(57)));
            Field.setAACTCOLOR_o(mntutil.checkNull(rs.getString(58)));
            Field.setSHADOWC_o(mntutil.checkNull(rs.getString(59)));
            Field.setSHADOW1_o(mntutil.checkNull(rs.getString(60)));
            Field.setSHADOW2_o(mntutil.checkNull(rs.getString(61)));
            Field.setSHADOW3_o(mntutil.checkNull(rs.getString(62)));
            Field.setTFOOTDISP_o(mntutil.checkNull(rs.getString(63)));
            Field.setHEADC1_o(mntutil.checkNull(rs.getString(64)));
            Field.setHEADC2_o(mntutil.checkNull(rs.getString(65)));
            Field.setERRCOLOR_o(mntutil.checkNull(rs.getString(66)));
            Field.setERRFONTSZ_o(mntutil.checkNull(rs.getString(67)));
            Field.setOTHER1_o(mntutil.checkNull(rs.getString(68)));
            Field.setOTHER2_o(mntutil.checkNull(rs.getString(69)));
            Field.setOTHER3_o(mntutil.checkNull(rs.getString(70)));
            Field.setOTHER4_o(mntutil.checkNull(rs.getString(71)));
            Field.setCSSNAME_o(mntutil.checkNull(rs.getString(72)));
            Field.setFORMONEC_o(mntutil.checkNull(rs.getString(73)));
            Field.setFORMONEFS_o(mntutil.checkNull(rs.getString(74)));
            Field.setFORMONEPAD_o(mntutil.checkNull(rs.getString(75)));
            Field.setFORMTWOC_o(mntutil.checkNull(rs.getString(76)));
            Field.setFORMTWOFS_o(mntutil.checkNull(rs.getString(77)));
            Field.setFORMTWOPAD_o(mntutil.checkNull(rs.getString(78)));
            Field.setONEFONTC_o(mntutil.checkNull(rs.getString(79)));
            Field.setTWOFONTC_o(mntutil.checkNull(rs.getString(80)));
            Field.setGRBCOLOR_o(mntutil.checkNull(rs.getString(81)));

            // Returned as Object; formatResult casts list rows back to Field, which holds for rows
            // built here.
            return Field;
        }
    }

    /**
     * Describes the screen and query: the field list from appFields, an advanced search rule
     * (rls_) and value (val_) for each field, and the table setup from setFiles. It is an inner
     * class, so creating one needs an M00020s instance, and setFiles reads that instance's
     * _appConfigGrid.
     */
    public class Page extends PageAttr {

        /**
         * applyRequestsToAppfields fills each rls_ and val_ pair from the request parameters of
         * the same names, with "" when a parameter is missing, and setAdvSearchValues hands the
         * pairs to setSearchValue.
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

        /**
         * Built alongside the AppField list by appFields and null until appFields runs; doGet
         * reads it directly after applyRequestsToAppfields has called appFields.
         */
        private List<AppFieldMnt> fieldsMnt;

        /**
         * Runs setFiles at construction, so sqlFiles and the join settings exist before any query;
         * the outer servlet's _appConfigGrid must already be set by then, since setFiles reads it.
         */
        public Page() {
            setFiles();
        }

        /**
         * Name constants passed to AppField; their values must match the names that
         * Field.fldValue, setValue, setAdvSearchValues and fieldValue compare against.
         */
        private static final String THEMEID = "THEMEID";
        private static final String BCOLOR1 = "BCOLOR1";
        private static final String BCOLOR2 = "BCOLOR2";
        private static final String BFONTSTYL = "BFONTSTYL";
        private static final String BFONTCOL = "BFONTCOL";
        private static final String BFONT = "BFONT";
        private static final String BFONTSZ = "BFONTSZ";
        private static final String BALIGN = "BALIGN";
        private static final String TBCOLOR = "TBCOLOR";
        private static final String TPADDING = "TPADDING";
        private static final String TFONT = "TFONT";
        private static final String TFONTSTYL = "TFONTSTYL";
        private static final String TFONTCOL = "TFONTCOL";
        private static final String TALIGNMNT = "TALIGNMNT";
        private static final String TFONTSZ = "TFONTSZ";
        private static final String HBCOLOR1 = "HBCOLOR1";
        private static final String HBCOLOR2 = "HBCOLOR2";
        private static final String HFONT = "HFONT";
        private static final String HFONTSTYL = "HFONTSTYL";

        /**
         * The Java name is HFONTCOL but the value is "HFONTCOLOR", the spelling Field and
         * setAdvSearchValues use; HVFONTCOL below is a separate setting with its own name.
         */
        private static final String HFONTCOL = "HFONTCOLOR";
        private static final String HBORDERC = "HBORDERC";
        private static final String HBORDTH = "HBORDTH";
        private static final String HFONTSZ = "HFONTSZ";
        private static final String ONEBCOLOR = "ONEBCOLOR";
        private static final String ONEBORDC = "ONEBORDC";
        private static final String ONEBORDTH = "ONEBORDTH";
        private static final String DATAFONT = "DATAFONT";
        private static final String DATAFNTSZ = "DATAFNTSZ";
        private static final String DATAFNTSTY = "DATAFNTSTY";
        private static final String DATAPAD = "DATAPAD";
        private static final String TWOBCOLOR = "TWOBCOLOR";
        private static final String TWOBORDC = "TWOBORDC";
        private static final String TWOBORDTH = "TWOBORDTH";
        private static final String TENBCOLOR = "TENBCOLOR";
        private static final String TENBORDC = "TENBORDC";
        private static final String TENBORDTH = "TENBORDTH";
        private static final String S1FONTC = "S1FONTC";
        private static final String S1BCOLOR = "S1BCOLOR";
        private static final String S2FONTC = "S2FONTC";
        private static final String S2BCOLOR = "S2BCOLOR";
        private static final String S3FONTC = "S3FONTC";
        private static final String S3BCOLOR = "S3BCOLOR";
        private static final String S4FONTC = "S4FONTC";
        private static final String S4BCOLOR = "S4BCOLOR";
        private static final String S5FONTC = "S5FONTC";
        private static final String S5BCOLOR = "S5BCOLOR";
        private static final String S6FONTC = "S6FONTC";
        private static final String S6BCOLOR = "S6BCOLOR";
        private static final String HVFONT = "HVFONT";
        private static final String HVFONTCOL = "HVFONTCOL";
        private static final String HVFONTSTYL = "HVFONTSTYL";
        private static final String HVBORDSZ = "HVBORDSZ";
        private static final String HVBORDC = "HVBORDC";
        /**
         * Declared after HVBORDC, but appFields adds HVBCOLOR before HVFONT, matching Mapper
         * column 49; the declaration order of these constants has no effect.
         */
        private static final String HVBCOLOR = "HVBCOLOR";
        private static final String ACOLOR = "ACOLOR";
        private static final String AHCOLOR = "AHCOLOR";
        private static final String AVCOLOR = "AVCOLOR";
        private static final String AACTCOLOR = "AACTCOLOR";
        private static final String TFOOTDISP = "TFOOTDISP";
        private static final String SHADOWC = "SHADOWC";
        private static final String SHADOW1 = "SHADOW1";
        private static final String SHADOW2 = "SHADOW2";
        private static final String SHADOW3 = "SHADOW3";
        private static final String HEADC1 = "HEADC1";
        private static final String HEADC2 = "HEADC2";
        private static final String ERRCOLOR = "ERRCOLOR";
        private static final String ERRFONTSZ = "ERRFONTSZ";
        private static final String OTHER1 = "OTHER1";
        private static final String OTHER2 = "OTHER2";
        private static final String OTHER3 = "OTHER3";
        private static final String OTHER4 = "OTHER4";
        private static final String CSSNAME = "CSSNAME";
        private static final String FORMONEC = "FORMONEC";
        private static final String FORMONEFS = "FORMONEFS";
        private static final String FORMONEPAD = "FORMONEPAD";
        private static final String FORMTWOC = "FORMTWOC";
        private static final String FORMTWOFS = "FORMTWOFS";
        private static final String FORMTWOPAD = "FORMTWOPAD";
        private static final String ONEFONTC = "ONEFONTC";
        private static final String TWOFONTC = "TWOFONTC";
        private static final String GRBCOLOR = "GRBCOLOR";

        /**
         * Builds two parallel lists on each call: the AppField list it returns and fieldsMnt, with
         * one AppFieldMnt wrapping each AppField, both in Mapper's column order so that index i
         * pairs with result column i+1. Calling it again replaces fieldsMnt with new objects.
         */
        public List<AppField> appFields() {
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            // Local list returned to the caller; fieldsMnt below is the field the caller reads
            // afterwards.
            List<AppField> fields = new ArrayList<>(); 
            // Replaced on every call, so the grid receives the fieldsMnt from the latest appFields
            // call.
            fieldsMnt = new ArrayList<>(); 
            // KEY must be at first
            fld = new AppField(THEMEID,6,"00","B"," "," ",1,"",THEMEID+" *AUTOSEQ","####");
            // THEMEID is the one field given 6 and "00" where the settings get 30 and two blanks,
            // with " *AUTOSEQ" appended to its name argument and the pattern "####" as its last
            // argument.
            fldMnt = new AppFieldMnt(fld);
            // Only THEMEID calls setKey, with 1 and "ASC" and null for the last two arguments.
            fld.setKey(1, "ASC", null, null);
            // The second setMntAttr argument is true only for this key field; every setting below
            // passes false.
            fldMnt.setMntAttr("",true,"","",false,false);
            // Adding the key first puts it at index 0 of both lists, matching result column 1.
            fields.add(fld);
            // Every block below adds to fields and fieldsMnt together, so the two lists keep equal
            // length and order.
            fieldsMnt.add(fldMnt);
            // end of KEY field
            //
            fld = new AppField(BCOLOR1,30,"  ","B"," "," ",1,"",BCOLOR1,"");
            // BCOLOR1 at index 1, read from column 2 by Mapper.
            fldMnt = new AppFieldMnt(fld);
            // The plain pattern: empty strings for the type and option list and false for the
            // flags; most settings below repeat this exact call.
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // BCOLOR2 at index 2, column 3.
            fld = new AppField(BCOLOR2,30,"  ","B"," "," ",1,"",BCOLOR2,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // BFONTSTYL at index 3, column 4.
            fld = new AppField(BFONTSTYL,30,"  ","B"," "," ",1,"",BFONTSTYL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"RD","Normal Bold Italic",true,false);   //@REM RD radio buttons
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // BFONTCOL at index 4, column 5.
            fld = new AppField(BFONTCOL,30,"  ","B"," "," ",1,"",BFONTCOL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // BFONT at index 5, column 6.
            fld = new AppField(BFONT,30,"  ","B"," "," ",1,"",BFONT,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // BFONTSZ at index 6, column 7.
            fld = new AppField(BFONTSZ,30,"  ","B"," "," ",1,"",BFONTSZ,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // BALIGN at index 7, column 8.
            fld = new AppField(BALIGN,30,"  ","B"," "," ",1,"",BALIGN,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TBCOLOR at index 8, column 9.
            fld = new AppField(TBCOLOR,30,"  ","B"," "," ",1,"",TBCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TPADDING at index 9, column 10.
            fld = new AppField(TPADDING,30,"  ","B"," "," ",1,"",TPADDING,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TFONT at index 10, column 11.
            fld = new AppField(TFONT,30,"  ","B"," "," ",1,"",TFONT,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TFONTSTYL at index 11, column 12.
            fld = new AppField(TFONTSTYL,30,"  ","B"," "," ",1,"",TFONTSTYL,"");
            fldMnt = new AppFieldMnt(fld);
            // Type RD with "Normal Bold Italic" and true as the fifth argument; each call that
            // names a type, RD or LS, passes true there.
            fldMnt.setMntAttr("",false,"RD","Normal Bold Italic",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TFONTCOL at index 12, column 13.
            fld = new AppField(TFONTCOL,30,"  ","B"," "," ",1,"",TFONTCOL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TALIGNMNT at index 13, column 14.
            fld = new AppField(TALIGNMNT,30,"  ","B"," "," ",1,"",TALIGNMNT,"");
            fldMnt = new AppFieldMnt(fld);
            // The option list is a space-separated string, here the three words "left", "center"
            // and "right".
            fldMnt.setMntAttr("",false,"RD","left center right",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TFONTSZ at index 14, column 15.
            fld = new AppField(TFONTSZ,30,"  ","B"," "," ",1,"",TFONTSZ,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HBCOLOR1 at index 15, column 16.
            fld = new AppField(HBCOLOR1,30,"  ","B"," "," ",1,"",HBCOLOR1,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HBCOLOR2 at index 16, column 17.
            fld = new AppField(HBCOLOR2,30,"  ","B"," "," ",1,"",HBCOLOR2,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HFONT at index 17, column 18.
            fld = new AppField(HFONT,30,"  ","B"," "," ",1,"",HFONT,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HFONTSTYL at index 18, column 19.
            fld = new AppField(HFONTSTYL,30,"  ","B"," "," ",1,"",HFONTSTYL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"RD","Normal Bold Italic",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HFONTCOL holds "HFONTCOLOR", so this entry is named HFONTCOLOR; it sits at index 19,
            // column 20.
            fld = new AppField(HFONTCOL,30,"  ","B"," "," ",1,"",HFONTCOL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HBORDERC at index 20, column 21.
            fld = new AppField(HBORDERC,30,"  ","B"," "," ",1,"",HBORDERC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HBORDTH at index 21, column 22.
            fld = new AppField(HBORDTH,30,"  ","B"," "," ",1,"",HBORDTH,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"LS","1 2 3 4 5",true,false);  //@REM LS for list select
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HFONTSZ at index 22, column 23.
            fld = new AppField(HFONTSZ,30,"  ","B"," "," ",1,"",HFONTSZ,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // ONEBCOLOR at index 23, column 24.
            fld = new AppField(ONEBCOLOR,30,"  ","B"," "," ",1,"",ONEBCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // ONEBORDC at index 24, column 25.
            fld = new AppField(ONEBORDC,30,"  ","B"," "," ",1,"",ONEBORDC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // ONEBORDTH at index 25, column 26.
            fld = new AppField(ONEBORDTH,30,"  ","B"," "," ",1,"",ONEBORDTH,"");
            fldMnt = new AppFieldMnt(fld);
            // Unlike HBORDTH, TWOBORDTH and TENBORDTH, this call passes an empty type and false
            // alongside the "1 2 3 4 5" list.
            fldMnt.setMntAttr("",false,"","1 2 3 4 5",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // DATAFONT at index 26, column 27.
            fld = new AppField(DATAFONT,30,"  ","B"," "," ",1,"",DATAFONT,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // DATAFNTSZ at index 27, column 28.
            fld = new AppField(DATAFNTSZ,30,"  ","B"," "," ",1,"",DATAFNTSZ,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // DATAFNTSTY at index 28, column 29.
            fld = new AppField(DATAFNTSTY,30,"  ","B"," "," ",1,"",DATAFNTSTY,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"RD","Normal Bold Italic",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // DATAPAD at index 29, column 30.
            fld = new AppField(DATAPAD,30,"  ","B"," "," ",1,"",DATAPAD,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TWOBCOLOR at index 30, column 31.
            fld = new AppField(TWOBCOLOR,30,"  ","B"," "," ",1,"",TWOBCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TWOBORDC at index 31, column 32.
            fld = new AppField(TWOBORDC,30,"  ","B"," "," ",1,"",TWOBORDC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TWOBORDTH at index 32, column 33.
            fld = new AppField(TWOBORDTH,30,"  ","B"," "," ",1,"",TWOBORDTH,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"LS","1 2 3 4 5",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TENBCOLOR at index 33, column 34.
            fld = new AppField(TENBCOLOR,30,"  ","B"," "," ",1,"",TENBCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TENBORDC at index 34, column 35.
            fld = new AppField(TENBORDC,30,"  ","B"," "," ",1,"",TENBORDC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TENBORDTH at index 35, column 36.
            fld = new AppField(TENBORDTH,30,"  ","B"," "," ",1,"",TENBORDTH,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"LS","1 2 3 4 5",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // S1FONTC at index 36, column 37; the S entries alternate FONTC and BCOLOR for the
            // numbers 1 to 6.
            fld = new AppField(S1FONTC,30,"  ","B"," "," ",1,"",S1FONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // S1BCOLOR at index 37, column 38.
            fld = new AppField(S1BCOLOR,30,"  ","B"," "," ",1,"",S1BCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // S2FONTC at index 38, column 39.
            fld = new AppField(S2FONTC,30,"  ","B"," "," ",1,"",S2FONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // S2BCOLOR at index 39, column 40.
            fld = new AppField(S2BCOLOR,30,"  ","B"," "," ",1,"",S2BCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // S3FONTC at index 40, column 41.
            fld = new AppField(S3FONTC,30,"  ","B"," "," ",1,"",S3FONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // S3BCOLOR at index 41, column 42.
            fld = new AppField(S3BCOLOR,30,"  ","B"," "," ",1,"",S3BCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // S4FONTC at index 42, column 43.
            fld = new AppField(S4FONTC,30,"  ","B"," "," ",1,"",S4FONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // S4BCOLOR at index 43, column 44.
            fld = new AppField(S4BCOLOR,30,"  ","B"," "," ",1,"",S4BCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // S5FONTC at index 44, column 45.
            fld = new AppField(S5FONTC,30,"  ","B"," "," ",1,"",S5FONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // S5BCOLOR at index 45, column 46.
            fld = new AppField(S5BCOLOR,30,"  ","B"," "," ",1,"",S5BCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // S6FONTC at index 46, column 47.
            fld = new AppField(S6FONTC,30,"  ","B"," "," ",1,"",S6FONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // S6BCOLOR at index 47, column 48.
            fld = new AppField(S6BCOLOR,30,"  ","B"," "," ",1,"",S6BCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HVBCOLOR at index 48, column 49.
            fld = new AppField(HVBCOLOR,30,"  ","B"," "," ",1,"",HVBCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HVFONT at index 49, column 50.
            fld = new AppField(HVFONT,30,"  ","B"," "," ",1,"",HVFONT,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HVFONTCOL at index 50, column 51.
            fld = new AppField(HVFONTCOL,30,"  ","B"," "," ",1,"",HVFONTCOL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HVFONTSTYL at index 51, column 52.
            fld = new AppField(HVFONTSTYL,30,"  ","B"," "," ",1,"",HVFONTSTYL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"RD","Normal Bold Italic",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HVBORDSZ at index 52, column 53.
            fld = new AppField(HVBORDSZ,30,"  ","B"," "," ",1,"",HVBORDSZ,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HVBORDC at index 53, column 54.
            fld = new AppField(HVBORDC,30,"  ","B"," "," ",1,"",HVBORDC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // ACOLOR at index 54, column 55, and the only entry created with 20 as its second
            // argument.
            fld = new AppField(ACOLOR,20,"  ","B"," "," ",1,"",ACOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // AHCOLOR at index 55, column 56.
            fld = new AppField(AHCOLOR,30,"  ","B"," "," ",1,"",AHCOLOR,""); //@REM horizontal
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // AVCOLOR at index 56, column 57.
            fld = new AppField(AVCOLOR,30,"  ","B"," "," ",1,"",AVCOLOR,""); //@REM vertical
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // AACTCOLOR at index 57, column 58.
            fld = new AppField(AACTCOLOR,30,"  ","B"," "," ",1,"",AACTCOLOR,""); //@REM active list items
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // SHADOWC at index 58, column 59.
            fld = new AppField(SHADOWC,30,"  ","B"," "," ",1,"",SHADOWC,""); //@REM shadow color
            fldMnt = new AppFieldMnt(fld);
            // Type LS with a one-entry list, "none".
            fldMnt.setMntAttr("",false,"LS","none",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // SHADOW1 at index 59, column 60.
            fld = new AppField(SHADOW1,30,"  ","B"," "," ",1,"",SHADOW1,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // SHADOW2 at index 60, column 61.
            fld = new AppField(SHADOW2,30,"  ","B"," "," ",1,"",SHADOW2,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // SHADOW3 at index 61, column 62.
            fld = new AppField(SHADOW3,30,"  ","B"," "," ",1,"",SHADOW3,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TFOOTDISP at index 62, column 63, with the same LS "none" setup as SHADOWC.
            fld = new AppField(TFOOTDISP,30,"  ","B"," "," ",1,"",TFOOTDISP,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"LS","none",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HEADC1 at index 63, column 64.
            fld = new AppField(HEADC1,30,"  ","B"," "," ",1,"",HEADC1,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HEADC2 at index 64, column 65.
            fld = new AppField(HEADC2,30,"  ","B"," "," ",1,"",HEADC2,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // ERRCOLOR at index 65, column 66.
            fld = new AppField(ERRCOLOR,30,"  ","B"," "," ",1,"",ERRCOLOR,""); //@REM error color
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // ERRFONTSZ at index 66, column 67.
            fld = new AppField(ERRFONTSZ,30,"  ","B"," "," ",1,"",ERRFONTSZ,""); //@REM error font size
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // OTHER1 at index 67, column 68; OTHER1 to OTHER4 are created with 100 as their second
            // argument.
            fld = new AppField(OTHER1,100,"  ","B"," "," ",1,"",OTHER1,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // OTHER2 at index 68, column 69.
            fld = new AppField(OTHER2,100,"  ","B"," "," ",1,"",OTHER2,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // OTHER3 at index 69, column 70.
            fld = new AppField(OTHER3,100,"  ","B"," "," ",1,"",OTHER3,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // OTHER4 at index 70, column 71.
            fld = new AppField(OTHER4,100,"  ","B"," "," ",1,"",OTHER4,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // CSSNAME at index 71, column 72.
            fld = new AppField(CSSNAME,30,"  ","B"," "," ",1,"",CSSNAME,""); //@REM CSS NAME
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // FORMONEC at index 72, column 73.
            fld = new AppField(FORMONEC,30,"  ","B"," "," ",1,"",FORMONEC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // FORMONEFS at index 73, column 74.
            fld = new AppField(FORMONEFS,30,"  ","B"," "," ",1,"",FORMONEFS,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // FORMONEPAD at index 74, column 75.
            fld = new AppField(FORMONEPAD,30,"  ","B"," "," ",1,"",FORMONEPAD,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // FORMTWOC at index 75, column 76.
            fld = new AppField(FORMTWOC,30,"  ","B"," "," ",1,"",FORMTWOC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // FORMTWOFS at index 76, column 77.
            fld = new AppField(FORMTWOFS,30,"  ","B"," "," ",1,"",FORMTWOFS,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // FORMTWOPAD at index 77, column 78.
            fld = new AppField(FORMTWOPAD,30,"  ","B"," "," ",1,"",FORMTWOPAD,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // ONEFONTC at index 78, column 79.
            fld = new AppField(ONEFONTC,30,"  ","B"," "," ",1,"",ONEFONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TWOFONTC at index 79, column 80.
            fld = new AppField(TWOFONTC,30,"  ","B"," "," ",1,"",TWOFONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // GRBCOLOR at index 80, column 81, the last entry; a new setting added after it should
            // also be read by Mapper as column 82 so the index-to-column pairing holds.
            fld = new AppField(GRBCOLOR,30,"  ","B"," "," ",1,"",GRBCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // addLogicals receives the finished list after all 81 entries; setFiles gave this page
            // empty logicals arrays.
            addLogicals(fields);
            // Only fields is returned; fieldsMnt reaches doGet through the Page field, not through
            // this return value.
            return fields;
        }
        // set advanced search values
        public void setAdvSearchValues(List<AppField> appFields) {
            // Passes each field's rule and value to the inherited setSearchValue by literal name,
            // in appFields order; it reads the rls_ and val_ fields, so it has to run after
            // applyRequestsToAppfields has set them.
            setSearchValue(appFields, "THEMEID", rls_THEMEID, val_THEMEID);
            setSearchValue(appFields, "BCOLOR1", rls_BCOLOR1, val_BCOLOR1);
            setSearchValue(appFields, "BCOLOR2", rls_BCOLOR2, val_BCOLOR2);
            setSearchValue(appFields, "BFONTSTYL", rls_BFONTSTYL, val_BFONTSTYL);
            setSearchValue(appFields, "BFONTCOL", rls_BFONTCOL, val_BFONTCOL);
            setSearchValue(appFields, "BFONT", rls_BFONT, val_BFONT);
            setSearchValue(appFields, "BFONTSZ", rls_BFONTSZ, val_BFONTSZ);
            setSearchValue(appFields, "BALIGN", rls_BALIGN, val_BALIGN);
            setSearchValue(appFields, "TBCOLOR", rls_TBCOLOR, val_TBCOLOR);
            setSearchValue(appFields, "TPADDING", rls_TPADDING, val_TPADDING);
            setSearchValue(appFields, "TFONT", rls_TFONT, val_TFONT);
            setSearchValue(appFields, "TFONTSTYL", rls_TFONTSTYL, val_TFONTSTYL);
            setSearchValue(appFields, "TFONTCOL", rls_TFONTCOL, val_TFONTCOL);
            setSearchValue(appFields, "TALIGNMNT", rls_TALIGNMNT, val_TALIGNMNT);
            setSearchValue(appFields, "TFONTSZ", rls_TFONTSZ, val_TFONTSZ);
            setSearchValue(appFields, "HBCOLOR1", rls_HBCOLOR1, val_HBCOLOR1);
            setSearchValue(appFields, "HBCOLOR2", rls_HBCOLOR2, val_HBCOLOR2);
            setSearchValue(appFields, "HFONT", rls_HFONT, val_HFONT);
            setSearchValue(appFields, "HFONTSTYL", rls_HFONTSTYL, val_HFONTSTYL);
            // The literal "HFONTCOLOR" equals the value of the HFONTCOL constant used in
            // appFields, so this lookup finds the same entry.
            setSearchValue(appFields, "HFONTCOLOR", rls_HFONTCOLOR, val_HFONTCOLOR);
            setSearchValue(appFields, "HBORDERC", rls_HBORDERC, val_HBORDERC);
            setSearchValue(appFields, "HBORDTH", rls_HBORDTH, val_HBORDTH);
            setSearchValue(appFields, "HFONTSZ", rls_HFONTSZ, val_HFONTSZ);
            setSearchValue(appFields, "ONEBCOLOR", rls_ONEBCOLOR, val_ONEBCOLOR);
            setSearchValue(appFields, "ONEBORDC", rls_ONEBORDC, val_ONEBORDC);
            setSearchValue(appFields, "ONEBORDTH", rls_ONEBORDTH, val_ONEBORDTH);
            setSearchValue(appFields, "DATAFONT", rls_DATAFONT, val_DATAFONT);
            setSearchValue(appFields, "DATAFNTSZ", rls_DATAFNTSZ, val_DATAFNTSZ);
            setSearchValue(appFields, "DATAFNTSTY", rls_DATAFNTSTY, val_DATAFNTSTY);
            setSearchValue(appFields, "DATAPAD", rls_DATAPAD, val_DATAPAD);
            setSearchValue(appFields, "TWOBCOLOR", rls_TWOBCOLOR, val_TWOBCOLOR);
            setSearchValue(appFields, "TWOBORDC", rls_TWOBORDC, val_TWOBORDC);
            setSearchValue(appFields, "TWOBORDTH", rls_TWOBORDTH, val_TWOBORDTH);
            setSearchValue(appFields, "TENBCOLOR", rls_TENBCOLOR, val_TENBCOLOR);
            setSearchValue(appFields, "TENBORDC", rls_TENBORDC, val_TENBORDC);
            setSearchValue(appFields, "TENBORDTH", rls_TENBORDTH, val_TENBORDTH);
            setSearchValue(appFields, "S1FONTC", rls_S1FONTC, val_S1FONTC);
            setSearchValue(appFields, "S1BCOLOR", rls_S1BCOLOR, val_S1BCOLOR);
            setSearchValue(appFields, "S2FONTC", rls_S2FONTC, val_S2FONTC);
            setSearchValue(appFields, "S2BCOLOR", rls_S2BCOLOR, val_S2BCOLOR);
            setSearchValue(appFields, "S3FONTC", rls_S3FONTC, val_S3FONTC);
            setSearchValue(appFields, "S3BCOLOR", rls_S3BCOLOR, val_S3BCOLOR);
            setSearchValue(appFields, "S4FONTC", rls_S4FONTC, val_S4FONTC);
            setSearchValue(appFields, "S4BCOLOR", rls_S4BCOLOR, val_S4BCOLOR);
            setSearchValue(appFields, "S5FONTC", rls_S5FONTC, val_S5FONTC);
            setSearchValue(appFields, "S5BCOLOR", rls_S5BCOLOR, val_S5BCOLOR);
            setSearchValue(appFields, "S6FONTC", rls_S6FONTC, val_S6FONTC);
            setSearchValue(appFields, "S6BCOLOR", rls_S6BCOLOR, val_S6BCOLOR);
            setSearchValue(appFields, "HVBCOLOR", rls_HVBCOLOR, val_HVBCOLOR);
            setSearchValue(appFields, "HVFONT", rls_HVFONT, val_HVFONT);
            setSearchValue(appFields, "HVFONTCOL", rls_HVFONTCOL, val_HVFONTCOL);
            setSearchValue(appFields, "HVFONTSTYL", rls_HVFONTSTYL, val_HVFONTSTYL);
            setSearchValue(appFields, "HVBORDSZ", rls_HVBORDSZ, val_HVBORDSZ);
            setSearchValue(appFields, "HVBORDC", rls_HVBORDC, val_HVBORDC);
            setSearchValue(appFields, "ACOLOR", rls_ACOLOR, val_ACOLOR);
            setSearchValue(appFields, "AHCOLOR", rls_AHCOLOR, val_AHCOLOR);
            setSearchValue(appFields, "AVCOLOR", rls_AVCOLOR, val_AVCOLOR);
            setSearchValue(appFields, "AACTCOLOR", rls_AACTCOLOR, val_AACTCOLOR);
            setSearchValue(appFields, "SHADOWC", rls_SHADOWC, val_SHADOWC);
            setSearchValue(appFields, "SHADOW1", rls_SHADOW1, val_SHADOW1);
            setSearchValue(appFields, "SHADOW2", rls_SHADOW2, val_SHADOW2);
            setSearchValue(appFields, "SHADOW3", rls_SHADOW3, val_SHADOW3);
            setSearchValue(appFields, "TFOOTDISP", rls_TFOOTDISP, val_TFOOTDISP);
            setSearchValue(appFields, "HEADC1", rls_HEADC1, val_HEADC1);
            setSearchValue(appFields, "HEADC2", rls_HEADC2, val_HEADC2);
            setSearchValue(appFields, "ERRCOLOR", rls_ERRCOLOR, val_ERRCOLOR);
            setSearchValue(appFields, "ERRFONTSZ", rls_ERRFONTSZ, val_ERRFONTSZ);
            setSearchValue(appFields, "OTHER1", rls_OTHER1, val_OTHER1);
            setSearchValue(appFields, "OTHER2", rls_OTHER2, val_OTHER2);
            setSearchValue(appFields, "OTHER3", rls_OTHER3, val_OTHER3);
            setSearchValue(appFields, "OTHER4", rls_OTHER4, val_OTHER4);
            setSearchValue(appFields, "CSSNAME", rls_CSSNAME, val_CSSNAME);
            setSearchValue(appFields, "FORMONEC", rls_FORMONEC, val_FORMONEC);
            setSearchValue(appFields, "FORMONEFS", rls_FORMONEFS, val_FORMONEFS);
            setSearchValue(appFields, "FORMONEPAD", rls_FORMONEPAD, val_FORMONEPAD);
            setSearchValue(appFields, "FORMTWOC", rls_FORMTWOC, val_FORMTWOC);
            setSearchValue(appFields, "FORMTWOFS", rls_FORMTWOFS, val_FORMTWOFS);
            setSearchValue(appFields, "FORMTWOPAD", rls_FORMTWOPAD, val_FORMTWOPAD);
            setSearchValue(appFields, "ONEFONTC", rls_ONEFONTC, val_ONEFONTC);
            setSearchValue(appFields, "TWOFONTC", rls_TWOFONTC, val_TWOFONTC);
            setSearchValue(appFields, "GRBCOLOR", rls_GRBCOLOR, val_GRBCOLOR);
        }

        // setup files
        void setFiles() {
            // file being maintained is always the first file
            String sqlFile = "LORBEVAN.THEMEROLL T01";

            // join files
            boolean hasJoinFile = false;
            // No join files: with sqlJoinFile null, the loop below is skipped and sqlFiles holds
            // only the main table.
            String[] sqlJoinFile = null;

            // join type and joins
            String   sqlJoinType = null;
            // Joins stay null, and unlike the join type there is no override for them below.
            String[] sqlJoins    = null;

            // logicals and logical fields
            String[] logicals      = new String[] {};
            // Empty arrays rather than null, so a loop over them runs zero times.
            String[] logicalFields = new String[] {};

            // where conditions
            String[][] sqlWhere = null;

            // set files
            sqlFiles = new ArrayList<String>();

            // add all files
            sqlFiles.add(0, sqlFile);
            // Join files, when present, go at positions 1, 2 and so on after the main file; two
            // join files would give a list of three with the main table first.
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    // Index i+1 keeps position 0 for the main file added just above.
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }

            // set join type
            this.sqlJoinType = sqlJoinType;
            // A matching_records value of 1 in the outer servlet's _appConfigGrid replaces the
            // null join type with " inner join", leading space included; any other value leaves it
            // null.
            if (M00020s.this._appConfigGrid.matching_records == 1) {
                this.sqlJoinType = " inner join";
            }

            // set joins
            this.sqlJoins = sqlJoins;

            // set where
            this.sqlWhere = sqlWhere;

            // set logicals
            this.logicals = logicals;
            // Both arrays are assigned together, so logicals and logicalFields keep equal length,
            // zero here.
            this.logicalFields = logicalFields;
        }

        /**
         * Rule setters, called from applyRequestsToAppfields with the rls_ request parameter of
         * the same name, "" when absent.
         */
        public void setRls_AACTCOLOR(String rls) {
            rls_AACTCOLOR = rls;
        }

        public void setRls_ACOLOR(String rls) {
            rls_ACOLOR = rls;
        }

        public void setRls_AHCOLOR(String rls) {
            rls_AHCOLOR = rls;
        }

        public void setRls_AVCOLOR(String rls) {
            rls_AVCOLOR = rls;
        }

        public void setRls_BALIGN(String rls) {
            rls_BALIGN = rls;
        }

        public void setRls_BCOLOR1(String rls) {
            rls_BCOLOR1 = rls;
        }

        public void setRls_BCOLOR2(String rls) {
            rls_BCOLOR2 = rls;
        }

        public void setRls_BFONT(String rls) {
            rls_BFONT = rls;
        }

        public void setRls_BFONTCOL(String rls) {
            rls_BFONTCOL = rls;
        }

        public void setRls_BFONTSTYL(String rls) {
            rls_BFONTSTYL = rls;
        }

        public void setRls_BFONTSZ(String rls) {
            rls_BFONTSZ = rls;
        }

        public void setRls_CSSNAME(String rls) {
            rls_CSSNAME = rls;
        }

        public void setRls_DATAFNTSTY(String rls) {
            rls_DATAFNTSTY = rls;
        }

        public void setRls_DATAFNTSZ(String rls) {
            rls_DATAFNTSZ = rls;
        }

        public void setRls_DATAFONT(String rls) {
            rls_DATAFONT = rls;
        }

        public void setRls_DATAPAD(String rls) {
            rls_DATAPAD = rls;
        }

        public void setRls_ERRCOLOR(String rls) {
            rls_ERRCOLOR = rls;
        }

        public void setRls_ERRFONTSZ(String rls) {
            rls_ERRFONTSZ = rls;
        }

        public void setRls_FORMONEC(String rls) {
            rls_FORMONEC = rls;
        }

        public void setRls_FORMONEFS(String rls) {
            rls_FORMONEFS = rls;
        }

        public void setRls_FORMONEPAD(String rls) {
            rls_FORMONEPAD = rls;
        }

        public void setRls_FORMTWOC(String rls) {
            rls_FORMTWOC = rls;
        }

        public void setRls_FORMTWOFS(String rls) {
            rls_FORMTWOFS = rls;
        }

        public void setRls_FORMTWOPAD(String rls) {
            rls_FORMTWOPAD = rls;
        }

        public void setRls_GRBCOLOR(String rls) {
            rls_GRBCOLOR = rls;
        }

        public void setRls_HBCOLOR1(String rls) {
            rls_HBCOLOR1 = rls;
        }

        public void setRls_HBCOLOR2(String rls) {
            rls_HBCOLOR2 = rls;
        }

        public void setRls_HBORDERC(String rls) {
            rls_HBORDERC = rls;
        }

        public void setRls_HBORDTH(String rls) {
            rls_HBORDTH = rls;
        }

        public void setRls_HEADC1(String rls) {
            rls_HEADC1 = rls;
        }

        public void setRls_HEADC2(String rls) {
            rls_HEADC2 = rls;
        }

        public void setRls_HFONT(String rls) {
            rls_HFONT = rls;
        }

        public void setRls_HFONTCOLOR(String rls) {
            rls_HFONTCOLOR = rls;
        }

        public void setRls_HFONTSTYL(String rls) {
            rls_HFONTSTYL = rls;
        }

        public void setRls_HFONTSZ(String rls) {
            rls_HFONTSZ = rls;
        }

        public void setRls_HVBCOLOR(String rls) {
            rls_HVBCOLOR = rls;
        }

        public void setRls_HVBORDC(String rls) {
            rls_HVBORDC = rls;
        }

        public void setRls_HVBORDSZ(String rls) {
            rls_HVBORDSZ = rls;
        }

        public void setRls_HVFONT(String rls) {
            rls_HVFONT = rls;
        }

        public void setRls_HVFONTCOL(String rls) {
            rls_HVFONTCOL = rls;
        }

        public void setRls_HVFONTSTYL(String rls) {
            rls_HVFONTSTYL = rls;
        }

        public void setRls_ONEBCOLOR(String rls) {
            rls_ONEBCOLOR = rls;
        }

        public void setRls_ONEBORDC(String rls) {
            rls_ONEBORDC = rls;
        }

        public void setRls_ONEBORDTH(String rls) {
            rls_ONEBORDTH = rls;
        }

        public void setRls_ONEFONTC(String rls) {
            rls_ONEFONTC = rls;
        }

        public void setRls_OTHER1(String rls) {
            rls_OTHER1 = rls;
        }

        public void setRls_OTHER2(String rls) {
            rls_OTHER2 = rls;
        }

        public void setRls_OTHER3(String rls) {
            rls_OTHER3 = rls;
        }

        public void setRls_OTHER4(String rls) {
            rls_OTHER4 = rls;
        }

        public void setRls_S1BCOLOR(String rls) {
            rls_S1BCOLOR = rls;
        }

        public void setRls_S1FONTC(String rls) {
            rls_S1FONTC = rls;
        }

        public void setRls_S2BCOLOR(String rls) {
            rls_S2BCOLOR = rls;
        }

        public void setRls_S2FONTC(String rls) {
            rls_S2FONTC = rls;
        }

        public void setRls_S3BCOLOR(String rls) {
            rls_S3BCOLOR = rls;
        }

        public void setRls_S3FONTC(String rls) {
            rls_S3FONTC = rls;
        }

        public void setRls_S4BCOLOR(String rls) {
            rls_S4BCOLOR = rls;
        }

        public void setRls_S4FONTC(String rls) {
            rls_S4FONTC = rls;
        }

        public void setRls_S5BCOLOR(String rls) {
            rls_S5BCOLOR = rls;
        }

        public void setRls_S5FONTC(String rls) {
            rls_S5FONTC = rls;
        }

        public void setRls_S6BCOLOR(String rls) {
            rls_S6BCOLOR = rls;
        }

        public void setRls_S6FONTC(String rls) {
            rls_S6FONTC = rls;
        }

        public void setRls_SHADOW1(String rls) {
            rls_SHADOW1 = rls;
        }

        public void setRls_SHADOW2(String rls) {
            rls_SHADOW2 = rls;
        }

        public void setRls_SHADOW3(String rls) {
            rls_SHADOW3 = rls;
        }

        public void setRls_SHADOWC(String rls) {
            rls_SHADOWC = rls;
        }

        public void setRls_TALIGNMNT(String rls) {
            rls_TALIGNMNT = rls;
        }

        public void setRls_TBCOLOR(String rls) {
            rls_TBCOLOR = rls;
        }

        public void setRls_TENBCOLOR(String rls) {
            rls_TENBCOLOR = rls;
        }

        public void setRls_TENBORDC(String rls) {
            rls_TENBORDC = rls;
        }

        public void setRls_TENBORDTH(String rls) {
            rls_TENBORDTH = rls;
        }

        public void setRls_TFONT(String rls) {
            rls_TFONT = rls;
        }

        public void setRls_TFONTCOL(String rls) {
            rls_TFONTCOL = rls;
        }

        public void setRls_TFONTSTYL(String rls) {
            rls_TFONTSTYL = rls;
        }

        public void setRls_TFONTSZ(String rls) {
            rls_TFONTSZ = rls;
        }

        public void setRls_TFOOTDISP(String rls) {
            rls_TFOOTDISP = rls;
        }

        public void setRls_THEMEID(String rls) {
            rls_THEMEID = rls;
        }

        public void setRls_TPADDING(String rls) {
            rls_TPADDING = rls;
        }

        public void setRls_TWOBCOLOR(String rls) {
            rls_TWOBCOLOR = rls;
        }

        public void setRls_TWOBORDC(String rls) {
            rls_TWOBORDC = rls;
        }

        public void setRls_TWOBORDTH(String rls) {
            rls_TWOBORDTH = rls;
        }

        public void setRls_TWOFONTC(String rls) {
            rls_TWOFONTC = rls;
        }

        /**
         * Value setters, called from applyRequestsToAppfields with the matching val_ parameter, ""
         * when absent; setAdvSearchValues then reads each pair together.
         */
        public void setVal_AACTCOLOR(String val) {
            val_AACTCOLOR = val;
        }

        public void setVal_ACOLOR(String val) {
            val_ACOLOR = val;
        }
      /**
       * setVal_THEMEID sits out of alphabetical order here but is set together with setRls_THEMEID
       * as the first pair in applyRequestsToAppfields.
       */
      public void setVal_THEMEID(String val) {
         this.val_THEMEID = val;
      }

      public void setVal_AHCOLOR(String val) {
         this.val_AHCOLOR = val;
      }

      public void setVal_AVCOLOR(String val) {
         this.val_AVCOLOR = val;
      }

      public void setVal_BALIGN(String val) {
         this.val_BALIGN = val;
      }

      public void setVal_BCOLOR1(String val) {
         this.val_BCOLOR1 = val;
      }

      public void setVal_BCOLOR2(String val) {
         this.val_BCOLOR2 = val;
      }

      public void setVal_BFONT(String val) {
         this.val_BFONT = val;
      }

      public void setVal_BFONTCOL(String val) {
         this.val_BFONTCOL = val;
      }

      public void setVal_BFONTSTYL(String val) {
         this.val_BFONTSTYL = val;
      }

      public void setVal_BFONTSZ(String val) {
         this.val_BFONTSZ = val;
      }

      public void setVal_CSSNAME(String val) {
         this.val_CSSNAME = val;
      }

      public void setVal_DATAFNTSTY(String val) {
         this.val_DATAFNTSTY = val;
      }

      public void setVal_DATAFNTSZ(String val) {
         this.val_DATAFNTSZ = val;
      }

      public void setVal_DATAFONT(String val) {
         this.val_DATAFONT = val;
      }

      public void setVal_DATAPAD(String val) {
         this.val_DATAPAD = val;
      }

      public void setVal_ERRCOLOR(String val) {
         this.val_ERRCOLOR = val;
      }

      public void setVal_ERRFONTSZ(String val) {
         this.val_ERRFONTSZ = val;
      }

      public void setVal_FORMONEC(String val) {
         this.val_FORMONEC = val;
      }

      public void setVal_FORMONEFS(String val) {
         this.val_FORMONEFS = val;
      }

      public void setVal_FORMONEPAD(String val) {
         this.val_FORMONEPAD = val;
      }

      public void setVal_FORMTWOC(String val) {
         this.val_FORMTWOC = val;
      }

      public void setVal_FORMTWOFS(String val) {
         this.val_FORMTWOFS = val;
      }

      public void setVal_FORMTWOPAD(String val) {
         this.val_FORMTWOPAD = val;
      }

      public void setVal_GRBCOLOR(String val) {
         this.val_GRBCOLOR = val;
      }

      public void setVal_HBCOLOR1(String val) {
         this.val_HBCOLOR1 = val;
      }

      public void setVal_HBCOLOR2(String val) {
         this.val_HBCOLOR2 = val;
      }

      public void setVal_HBORDERC(String val) {
         this.val_HBORDERC = val;
      }

      public void setVal_HBORDTH(String val) {
         this.val_HBORDTH = val;
      }

      public void setVal_HEADC1(String val) {
         this.val_HEADC1 = val;
      }

      public void setVal_HEADC2(String val) {
         this.val_HEADC2 = val;
      }

      public void setVal_HFONT(String val) {
         this.val_HFONT = val;
      }

      public void setVal_HFONTCOLOR(String val) {
         this.val_HFONTCOLOR = val;
      }

      public void setVal_HFONTSTYL(String val) {
         this.val_HFONTSTYL = val;
      }

      public void setVal_HFONTSZ(String val) {
         this.val_HFONTSZ = val;
      }

      public void setVal_HVBCOLOR(String val) {
         this.val_HVBCOLOR = val;
      }

      public void setVal_HVBORDC(String val) {
         this.val_HVBORDC = val;
      }

      public void setVal_HVBORDSZ(String val) {
         this.val_HVBORDSZ = val;
      }

      public void setVal_HVFONT(String val) {
         this.val_HVFONT = val;
      }

      public void setVal_HVFONTCOL(String val) {
         this.val_HVFONTCOL = val;
      }

      public void setVal_HVFONTSTYL(String val) {
         this.val_HVFONTSTYL = val;
      }

      public void setVal_ONEBCOLOR(String val) {
         this.val_ONEBCOLOR = val;
      }

      public void setVal_ONEBORDC(String val) {
         this.val_ONEBORDC = val;
      }

      public void setVal_ONEBORDTH(String val) {
         this.val_ONEBORDTH = val;
      }

      public void setVal_ONEFONTC(String val) {
         this.val_ONEFONTC = val;
      }

      public void setVal_OTHER1(String val) {
         this.val_OTHER1 = val;
      }

      public void setVal_OTHER2(String val) {
         this.val_OTHER2 = val;
      }

      public void setVal_OTHER3(String val) {
         this.val_OTHER3 = val;
      }

      public void setVal_OTHER4(String val) {
         this.val_OTHER4 = val;
      }

      public void setVal_S1BCOLOR(String val) {
         this.val_S1BCOLOR = val;
      }

      public void setVal_S1FONTC(String val) {
         this.val_S1FONTC = val;
      }

      public void setVal_S2BCOLOR(String val) {
         this.val_S2BCOLOR = val;
      }

      public void setVal_S2FONTC(String val) {
         this.val_S2FONTC = val;
      }

      public void setVal_S3BCOLOR(String val) {
         this.val_S3BCOLOR = val;
      }

      public void setVal_S3FONTC(String val) {
         this.val_S3FONTC = val;
      }

      public void setVal_S4BCOLOR(String val) {
         this.val_S4BCOLOR = val;
      }

      public void setVal_S4FONTC(String val) {
         this.val_S4FONTC = val;
      }

      public void setVal_S5BCOLOR(String val) {
         this.val_S5BCOLOR = val;
      }

      public void setVal_S5FONTC(String val) {
         this.val_S5FONTC = val;
      }

      public void setVal_S6BCOLOR(String val) {
         this.val_S6BCOLOR = val;
      }

      public void setVal_S6FONTC(String val) {
         this.val_S6FONTC = val;
      }

      public void setVal_SHADOW1(String val) {
         this.val_SHADOW1 = val;
      }

      public void setVal_SHADOW2(String val) {
         this.val_SHADOW2 = val;
      }

      public void setVal_SHADOW3(String val) {
         this.val_SHADOW3 = val;
      }

      public void setVal_SHADOWC(String val) {
         this.val_SHADOWC = val;
      }

      public void setVal_TALIGNMNT(String val) {
         this.val_TALIGNMNT = val;
      }

      public void setVal_TBCOLOR(String val) {
         this.val_TBCOLOR = val;
      }

      public void setVal_TENBCOLOR(String val) {
         this.val_TENBCOLOR = val;
      }

      public void setVal_TENBORDC(String val) {
         this.val_TENBORDC = val;
      }

      public void setVal_TENBORDTH(String val) {
         this.val_TENBORDTH = val;
      }

      public void setVal_TFONT(String val) {
         this.val_TFONT = val;
      }

      public void setVal_TFONTCOL(String val) {
         this.val_TFONTCOL = val;
      }

      public void setVal_TFONTSTYL(String val) {
         this.val_TFONTSTYL = val;
      }

      public void setVal_TFONTSZ(String val) {
         this.val_TFONTSZ = val;
      }

      public void setVal_TFOOTDISP(String val) {
         this.val_TFOOTDISP = val;
      }

      public void setVal_TPADDING(String val) {
         this.val_TPADDING = val;
      }

      public void setVal_TWOBCOLOR(String val) {
         this.val_TWOBCOLOR = val;
      }

      public void setVal_TWOBORDC(String val) {
         this.val_TWOBORDC = val;
      }

      public void setVal_TWOBORDTH(String val) {
         this.val_TWOBORDTH = val;
      }

      public void setVal_TWOFONTC(String val) {
         this.val_TWOFONTC = val;
      }
    }
   /**
    * Logger named after this class; doGet logs the start and end of each request and fieldValue
    * logs unknown names.
    */
   private Logger log = LogManager.getLogger(M00020s.class);

   protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
      // Hands the response and grid to MUtil.checkFormRedirect after an action.
      String url = MUtil.checkFormRedirect(response, attrmnt);
      if(url != null)
         return;
   }
  /**
   * Builds the field list and fills it from the request in a fixed order: appFields, which also
   * sets attr.fieldsMnt; the inherited setFieldsAttr; every rls_ and val_ parameter with "" as
   * default; setAdvSearchValues; then each field's value from the parameter of the same name with
   * null as default. Example: a request with BFONT=Arial gives the BFONT AppField the value
   * "Arial", while a request without BFONT leaves it null.
   */
  List<AppField> applyRequestsToAppfields(HttpServletRequest req,
                                          HttpServletResponse res, Page attr) {
    // Called once per request on a new Page, so the lists are fresh for each request.
    List<AppField> appfields = attr.appFields();
    // Runs before the search parameters are read, on the list just built.
    setFieldsAttr(req, attr, appfields);
    // Parameters are read by literal name, such as rls_THEMEID and val_THEMEID; a missing one
    // becomes "" rather than null.
    attr.setRls_THEMEID(getRequestParam(req, "rls_THEMEID",""));
    attr.setVal_THEMEID(getRequestParam(req, "val_THEMEID",""));
    attr.setRls_BCOLOR1(getRequestParam(req, "rls_BCOLOR1",""));
    attr.setVal_BCOLOR1(getRequestParam(req, "val_BCOLOR1",""));
    attr.setRls_BCOLOR2(getRequestParam(req, "rls_BCOLOR2",""));
    attr.setVal_BCOLOR2(getRequestParam(req, "val_BCOLOR2",""));
    attr.setRls_BFONTSTYL(getRequestParam(req, "rls_BFONTSTYL",""));
    attr.setVal_BFONTSTYL(getRequestParam(req, "val_BFONTSTYL",""));
    attr.setRls_BFONTCOL(getRequestParam(req, "rls_BFONTCOL",""));
    attr.setVal_BFONTCOL(getRequestParam(req, "val_BFONTCOL",""));
    attr.setRls_BFONT(getRequestParam(req, "rls_BFONT",""));
    attr.setVal_BFONT(getRequestParam(req, "val_BFONT",""));
    attr.setRls_BFONTSZ(getRequestParam(req, "rls_BFONTSZ",""));
    attr.setVal_BFONTSZ(getRequestParam(req, "val_BFONTSZ",""));
    attr.setRls_BALIGN(getRequestParam(req, "rls_BALIGN",""));
    attr.setVal_BALIGN(getRequestParam(req, "val_BALIGN",""));
    attr.setRls_TBCOLOR(getRequestParam(req, "rls_TBCOLOR",""));
    attr.setVal_TBCOLOR(getRequestParam(req, "val_TBCOLOR",""));
    attr.setRls_TPADDING(getRequestParam(req, "rls_TPADDING",""));
    attr.setVal_TPADDING(getRequestParam(req, "val_TPADDING",""));
    attr.setRls_TFONT(getRequestParam(req, "rls_TFONT",""));
    attr.setVal_TFONT(getRequestParam(req, "val_TFONT",""));
    attr.setRls_TFONTSTYL(getRequestParam(req, "rls_TFONTSTYL",""));
    attr.setVal_TFONTSTYL(getRequestParam(req, "val_TFONTSTYL",""));
    attr.setRls_TFONTCOL(getRequestParam(req, "rls_TFONTCOL",""));
    attr.setVal_TFONTCOL(getRequestParam(req, "val_TFONTCOL",""));
    attr.setRls_TALIGNMNT(getRequestParam(req, "rls_TALIGNMNT",""));
    attr.setVal_TALIGNMNT(getRequestParam(req, "val_TALIGNMNT",""));
    attr.setRls_TFONTSZ(getRequestParam(req, "rls_TFONTSZ",""));
    attr.setVal_TFONTSZ(getRequestParam(req, "val_TFONTSZ",""));
    attr.setRls_HBCOLOR1(getRequestParam(req, "rls_HBCOLOR1",""));
    attr.setVal_HBCOLOR1(getRequestParam(req, "val_HBCOLOR1",""));
    attr.setRls_HBCOLOR2(getRequestParam(req, "rls_HBCOLOR2",""));
    attr.setVal_HBCOLOR2(getRequestParam(req, "val_HBCOLOR2",""));
    attr.setRls_HFONT(getRequestParam(req, "rls_HFONT",""));
    attr.setVal_HFONT(getRequestParam(req, "val_HFONT",""));
    attr.setRls_HFONTSTYL(getRequestParam(req, "rls_HFONTSTYL",""));
    attr.setVal_HFONTSTYL(getRequestParam(req, "val_HFONTSTYL",""));
    attr.setRls_HFONTCOLOR(getRequestParam(req, "rls_HFONTCOLOR",""));
    attr.setVal_HFONTCOLOR(getRequestParam(req, "val_HFONTCOLOR",""));
    attr.setRls_HBORDERC(getRequestParam(req, "rls_HBORDERC",""));
    attr.setVal_HBORDERC(getRequestParam(req, "val_HBORDERC",""));
    attr.setRls_HBORDTH(getRequestParam(req, "rls_HBORDTH",""));
    attr.setVal_HBORDTH(getRequestParam(req, "val_HBORDTH",""));
    attr.setRls_HFONTSZ(getRequestParam(req, "rls_HFONTSZ",""));
    attr.setVal_HFONTSZ(getRequestParam(req, "val_HFONTSZ",""));
    attr.setRls_ONEBCOLOR(getRequestParam(req, "rls_ONEBCOLOR",""));
    attr.setVal_ONEBCOLOR(getRequestParam(req, "val_ONEBCOLOR",""));
    attr.setRls_ONEBORDC(getRequestParam(req, "rls_ONEBORDC",""));
    attr.setVal_ONEBORDC(getRequestParam(req, "val_ONEBORDC",""));
    attr.setRls_ONEBORDTH(getRequestParam(req, "rls_ONEBORDTH",""));
    attr.setVal_ONEBORDTH(getRequestParam(req, "val_ONEBORDTH",""));
    attr.setRls_DATAFONT(getRequestParam(req, "rls_DATAFONT",""));
    attr.setVal_DATAFONT(getRequestParam(req, "val_DATAFONT",""));
    attr.setRls_DATAFNTSZ(getRequestParam(req, "rls_DATAFNTSZ",""));
    attr.setVal_DATAFNTSZ(getRequestParam(req, "val_DATAFNTSZ",""));
    attr.setRls_DATAFNTSTY(getRequestParam(req, "rls_DATAFNTSTY",""));
    attr.setVal_DATAFNTSTY(getRequestParam(req, "val_DATAFNTSTY",""));
    attr.setRls_DATAPAD(getRequestParam(req, "rls_DATAPAD",""));
    attr.setVal_DATAPAD(getRequestParam(req, "val_DATAPAD",""));
    attr.setRls_TWOBCOLOR(getRequestParam(req, "rls_TWOBCOLOR",""));
    attr.setVal_TWOBCOLOR(getRequestParam(req, "val_TWOBCOLOR",""));
    attr.setRls_TWOBORDC(getRequestParam(req, "rls_TWOBORDC",""));
    attr.setVal_TWOBORDC(getRequestParam(req, "val_TWOBORDC",""));
    attr.setRls_TWOBORDTH(getRequestParam(req, "rls_TWOBORDTH",""));
    attr.setVal_TWOBORDTH(getRequestParam(req, "val_TWOBORDTH",""));
    attr.setRls_TENBCOLOR(getRequestParam(req, "rls_TENBCOLOR",""));
    attr.setVal_TENBCOLOR(getRequestParam(req, "val_TENBCOLOR",""));
    attr.setRls_TENBORDC(getRequestParam(req, "rls_TENBORDC",""));
    attr.setVal_TENBORDC(getRequestParam(req, "val_TENBORDC",""));
    attr.setRls_TENBORDTH(getRequestParam(req, "rls_TENBORDTH",""));
    attr.setVal_TENBORDTH(getRequestParam(req, "val_TENBORDTH",""));
    attr.setRls_S1FONTC(getRequestParam(req, "rls_S1FONTC",""));
    attr.setVal_S1FONTC(getRequestParam(req, "val_S1FONTC",""));
    attr.setRls_S1BCOLOR(getRequestParam(req, "rls_S1BCOLOR",""));
    attr.setVal_S1BCOLOR(getRequestParam(req, "val_S1BCOLOR",""));
    attr.setRls_S2FONTC(getRequestParam(req, "rls_S2FONTC",""));
    attr.setVal_S2FONTC(getRequestParam(req, "val_S2FONTC",""));
    attr.setRls_S2BCOLOR(getRequestParam(req, "rls_S2BCOLOR",""));
    attr.setVal_S2BCOLOR(getRequestParam(req, "val_S2BCOLOR",""));
    attr.setRls_S3FONTC(getRequestParam(req, "rls_S3FONTC",""));
    attr.setVal_S3FONTC(getRequestParam(req, "val_S3FONTC",""));
    attr.setRls_S3BCOLOR(getRequestParam(req, "rls_S3BCOLOR",""));
    attr.setVal_S3BCOLOR(getRequestParam(req, "val_S3BCOLOR",""));
    attr.setRls_S4FONTC(getRequestParam(req, "rls_S4FONTC",""));
    attr.setVal_S4FONTC(getRequestParam(req, "val_S4FONTC",""));
    attr.setRls_S4BCOLOR(getRequestParam(req, "rls_S4BCOLOR",""));
    attr.setVal_S4BCOLOR(getRequestParam(req, "val_S4BCOLOR",""));
    attr.setRls_S5FONTC(getRequestParam(req, "rls_S5FONTC",""));
    attr.setVal_S5FONTC(getRequestParam(req, "val_S5FONTC",""));
    attr.setRls_S5BCOLOR(getRequestParam(req, "rls_S5BCOLOR",""));
    attr.setVal_S5BCOLOR(getRequestParam(req, "val_S5BCOLOR",""));
    attr.setRls_S6FONTC(getRequestParam(req, "rls_S6FONTC",""));
    attr.setVal_S6FONTC(getRequestParam(req, "val_S6FONTC",""));
    attr.setRls_S6BCOLOR(getRequestParam(req, "rls_S6BCOLOR",""));
    attr.setVal_S6BCOLOR(getRequestParam(req, "val_S6BCOLOR",""));
    attr.setRls_HVBCOLOR(getRequestParam(req, "rls_HVBCOLOR",""));
    attr.setVal_HVBCOLOR(getRequestParam(req, "val_HVBCOLOR",""));
    attr.setRls_HVFONT(getRequestParam(req, "rls_HVFONT",""));
    attr.setVal_HVFONT(getRequestParam(req, "val_HVFONT",""));
    attr.setRls_HVFONTCOL(getRequestParam(req, "rls_HVFONTCOL",""));
    attr.setVal_HVFONTCOL(getRequestParam(req, "val_HVFONTCOL",""));
    attr.setRls_HVFONTSTYL(getRequestParam(req, "rls_HVFONTSTYL",""));
    attr.setVal_HVFONTSTYL(getRequestParam(req, "val_HVFONTSTYL",""));
    attr.setRls_HVBORDSZ(getRequestParam(req, "rls_HVBORDSZ",""));
    attr.setVal_HVBORDSZ(getRequestParam(req, "val_HVBORDSZ",""));
    attr.setRls_HVBORDC(getRequestParam(req, "rls_HVBORDC",""));
    attr.setVal_HVBORDC(getRequestParam(req, "val_HVBORDC",""));
    attr.setRls_ACOLOR(getRequestParam(req, "rls_ACOLOR",""));
    attr.setVal_ACOLOR(getRequestParam(req, "val_ACOLOR",""));
    attr.setRls_AHCOLOR(getRequestParam(req, "rls_AHCOLOR",""));
    attr.setVal_AHCOLOR(getRequestParam(req, "val_AHCOLOR",""));
    attr.setRls_AVCOLOR(getRequestParam(req, "rls_AVCOLOR",""));
    attr.setVal_AVCOLOR(getRequestParam(req, "val_AVCOLOR",""));
    attr.setRls_AACTCOLOR(getRequestParam(req, "rls_AACTCOLOR",""));
    attr.setVal_AACTCOLOR(getRequestParam(req, "val_AACTCOLOR",""));
    attr.setRls_SHADOWC(getRequestParam(req, "rls_SHADOWC",""));
    attr.setVal_SHADOWC(getRequestParam(req, "val_SHADOWC",""));
    attr.setRls_SHADOW1(getRequestParam(req, "rls_SHADOW1",""));
    attr.setVal_SHADOW1(getRequestParam(req, "val_SHADOW1",""));
    attr.setRls_SHADOW2(getRequestParam(req, "rls_SHADOW2",""));
    attr.setVal_SHADOW2(getRequestParam(req, "val_SHADOW2",""));
    attr.setRls_SHADOW3(getRequestParam(req, "rls_SHADOW3",""));
    attr.setVal_SHADOW3(getRequestParam(req, "val_SHADOW3",""));
    attr.setRls_TFOOTDISP(getRequestParam(req, "rls_TFOOTDISP",""));
    attr.setVal_TFOOTDISP(getRequestParam(req, "val_TFOOTDISP",""));
    attr.setRls_HEADC1(getRequestParam(req, "rls_HEADC1",""));
    attr.setVal_HEADC1(getRequestParam(req, "val_HEADC1",""));
    attr.setRls_HEADC2(getRequestParam(req, "rls_HEADC2",""));
    attr.setVal_HEADC2(getRequestParam(req, "val_HEADC2",""));
    attr.setRls_ERRCOLOR(getRequestParam(req, "rls_ERRCOLOR",""));
    attr.setVal_ERRCOLOR(getRequestParam(req, "val_ERRCOLOR",""));
    attr.setRls_ERRFONTSZ(getRequestParam(req, "rls_ERRFONTSZ",""));
    attr.setVal_ERRFONTSZ(getRequestParam(req, "val_ERRFONTSZ",""));
    attr.setRls_OTHER1(getRequestParam(req, "rls_OTHER1",""));
    attr.setVal_OTHER1(getRequestParam(req, "val_OTHER1",""));
    attr.setRls_OTHER2(getRequestParam(req, "rls_OTHER2",""));
    attr.setVal_OTHER2(getRequestParam(req, "val_OTHER2",""));
    attr.setRls_OTHER3(getRequestParam(req, "rls_OTHER3",""));
    attr.setVal_OTHER3(getRequestParam(req, "val_OTHER3",""));
    attr.setRls_OTHER4(getRequestParam(req, "rls_OTHER4",""));
    attr.setVal_OTHER4(getRequestParam(req, "val_OTHER4",""));
    attr.setRls_CSSNAME(getRequestParam(req, "rls_CSSNAME",""));
    attr.setVal_CSSNAME(getRequestParam(req, "val_CSSNAME",""));
    attr.setRls_FORMONEC(getRequestParam(req, "rls_FORMONEC",""));
    attr.setVal_FORMONEC(getRequestParam(req, "val_FORMONEC",""));
    attr.setRls_FORMONEFS(getRequestParam(req, "rls_FORMONEFS",""));
    attr.setVal_FORMONEFS(getRequestParam(req, "val_FORMONEFS",""));
    attr.setRls_FORMONEPAD(getRequestParam(req, "rls_FORMONEPAD",""));
    attr.setVal_FORMONEPAD(getRequestParam(req, "val_FORMONEPAD",""));
    attr.setRls_FORMTWOC(getRequestParam(req, "rls_FORMTWOC",""));
    attr.setVal_FORMTWOC(getRequestParam(req, "val_FORMTWOC",""));
    attr.setRls_FORMTWOFS(getRequestParam(req, "rls_FORMTWOFS",""));
    attr.setVal_FORMTWOFS(getRequestParam(req, "val_FORMTWOFS",""));
    attr.setRls_FORMTWOPAD(getRequestParam(req, "rls_FORMTWOPAD",""));
    attr.setVal_FORMTWOPAD(getRequestParam(req, "val_FORMTWOPAD",""));
    attr.setRls_ONEFONTC(getRequestParam(req, "rls_ONEFONTC",""));
    attr.setVal_ONEFONTC(getRequestParam(req, "val_ONEFONTC",""));
    attr.setRls_TWOFONTC(getRequestParam(req, "rls_TWOFONTC",""));
    attr.setVal_TWOFONTC(getRequestParam(req, "val_TWOFONTC",""));
    attr.setRls_GRBCOLOR(getRequestParam(req, "rls_GRBCOLOR",""));
    attr.setVal_GRBCOLOR(getRequestParam(req, "val_GRBCOLOR",""));

    // Has to follow all the setters above, since it reads the rls_ and val_ fields they filled.
    attr.setAdvSearchValues(appfields);
    // copy each app field's value from the request parameter of the same name
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
        AppField fld = (AppField) iter.next();
        // The null default leaves fields absent from the request as null, distinct from a field
        // submitted empty.
        fld.value = getRequestParam(req, fld.name, null);
    }
    // Returns the same list object that setAdvSearchValues and the loop above updated.
    return appfields;
  }

  protected boolean beforeAction(HttpServletRequest request,
        HttpServletResponse response, PageAttrGrid attrmnt) {
    // Returns true for every request without inspecting it.
    return true;
  }

  protected void doADVRECSEC(HttpServletRequest request,
        HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {

  }

  protected void doCALCOBJ(HttpServletRequest request,
        PageAttrGrid attrmnt, List<AppField> appfields) {

  }

  protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows,
                                   List<AppField> appfields) {
    CalcUtil calc = new CalcUtil();
    String workFld = "";
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field field = (Field) iter.next();
    }
  }

  /**
   * Handles each GET. An explicit refresh=1 with a saved grid only reruns retrieval on that grid.
   * Otherwise it builds a new Page and field list, lets getRequests stop processing by returning a
   * message, builds a PageAttrGrid and branches on work_with and action_mode: 0 maintains only, no
   * action with a value other than 1 retrieves only, no action with 1 maintains then retrieves, an
   * action with 1 works on the saved grid when one exists, and any other case maintains only.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
    // _library and _appName come from initApplicationAttributes, so this logs "LORBEVAN/M00020".
    log.info("=====> "+_library+"/"+_appName+" starts...");
    // A blank Field, passed as field0 to each doMaintainer and doRetrieval call below.
    Field field0 = new Field();
    // check request to see if querystring has refresh=1
    int refresh = MUtil.getRequestParam(request, "refresh", 0);
    // refresh defaults to 0, so only an explicit refresh=1 takes this path.
    if (refresh ==1) {
      // A null result means no saved grid, and the request then goes through the normal path
      // below.
      PageAttrGrid attrmnt0 = checkRefreshList(request, response);
      // if attrmnt0 is not null, only retrieve and stop; otherwise go on as usual
      if (attrmnt0 != null) {
        // Reuses the saved grid's own appfields instead of building a Page; the return after it
        // also skips cleanup and the end log line.
        doRetrieval(request, response, attrmnt0, attrmnt0.getAppfieldsData(),
                                                                    field0);
        return;
      }
    }
    // A new Page for each request; its constructor already runs setFiles.
    Page attr = new Page();
    // by default, software will try to match the request parameters with the
    // class variables, if applicable. if special treament on the query is
    // needed, it should be handled/processed in here
    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
    // get general requests. need be runed no matter what
    String msg = getRequests(request, response, attr);
    // if the general requests returned a message, exit
    if (msg != null) {
      // Returning here also skips cleanup and the end log line.
      return;
    }

    // setup PageAttrGrid
    PageAttrGrid attrmnt = new PageAttrGrid(attr);
    // A blank Field given to the grid as its empty row.
    attrmnt.setFieldMntBlank(new Field());
    // initMnt runs on the new grid before the field lists are attached.
    initMnt(request, attrmnt);
    // attr.fieldsMnt is set only once appFields has run inside applyRequestsToAppfields; moving
    // this above that call would pass null.
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    // The same list applyRequestsToAppfields returned, with the request values already copied in.
    attrmnt.setAppfieldsData(appfields);
    // setup PageAttrGrid by request params. need be runed no matter what
    MUtil.getRequests(request, attrmnt);

    // action_mode defaults to null, so a missing parameter is what the branches below treat as no
    // action.
    String action = MUtil.getRequestParam(request, "action_mode", null);
    // Read after MUtil.getRequests, so it reflects this request's parameters.
    int workWith = attrmnt.getWork_with();
    // Tested first, so work_with=0 takes this branch even when action_mode is present.
    if (workWith == 0 ) {
      // if select work with only, run maintainer
      doMaintainer(request, response, attrmnt, appfields, field0);
    }
    else if (action == null && workWith != 1) {
      // normal list search
      doRetrieval(request, response, attrmnt, appfields, field0);
    }
    else if (action == null && workWith == 1) {
      // normal list search after working with
      doMaintainer(request, response, attrmnt, appfields, field0);
      // Maintenance runs before retrieval, so the list reflects any change just made.
      doRetrieval(request, response, attrmnt, appfields, field0);
    }
    else if (action != null && workWith == 1){
      // only make difference of inquiry or CUD when work_with==1
      PageAttrGrid attrmnt1 = checkRefreshList(request, response);
      // If checkRefreshList finds no saved grid, this branch does neither maintenance nor
      // retrieval and goes on to cleanup.
      if (attrmnt1 != null) {
        // re-setup field(s) and re-setup attrmnt1
        initMnt(request, attrmnt1);
        // The saved grid is initialised again and re-read from this request before use.
        MUtil.getRequests(request, attrmnt1);
        // Maintenance gets the freshly built appfields, while the retrieval below uses the saved
        // grid's appfields.
        doMaintainer(request, response, attrmnt1, appfields, field0);
        doRetrieval(request, response, attrmnt1, attrmnt1.getAppfieldsData(), field0);
      }
    } else {
      // maintain current row of a list service
      doMaintainer(request, response, attrmnt, appfields, field0);
    }

    // finally clean up after the request
    cleanup(request, response);
    // Reached on every branch of the dispatch above, but not after the early returns.
    log.info("  -----> "+_library+"/"+_appName+" ends.");
  }

  @Override
  protected void doMaintainer(HttpServletRequest request,
        HttpServletResponse response, PageAttrGrid attrmnt,
        List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
    // Delegates unchanged to MaintainerServlet's doMaintainer with the same arguments.
    super.doMaintainer(request, response, attrmnt, appfields, field0);
  }

  protected void doREADRECRD(HttpServletRequest request,
        PageAttrGrid attrmnt, List<AppField> appfields) {
  }

  @Override
  protected void doRetrieval(HttpServletRequest request,
        HttpServletResponse response, PageAttrGrid attrmnt,
        List<AppField> appfields, FieldMnt field0)
        throws ServletException, IOException {
    // Delegates unchanged to MaintainerServlet's doRetrieval with the same arguments.
    super.doRetrieval(request, response, attrmnt, appfields, field0);
  }

  protected void doSTRADVSCH(HttpServletRequest request,
        List<AppField> appfields) {

  }

  protected void editFormApp(HttpServletRequest request,
        HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

  }
  /**
   * Maps a field name to the row's display text through its getter, not the _o value. Unknown
   * names are logged at info and give "", where Field.fldValue would give "Not found". Example:
   * fieldValue("HFONTCOLOR", row) returns row.getHFONTCOLOR(), while fieldValue("HFONTCOL", row)
   * matches nothing and returns "".
   */
  String fieldValue(final String name, final Field row) {
    // Names match case-sensitively and in the same spelling Field uses; row must not be null once
    // a name matches.
    if (name.equals("THEMEID")) return row.getTHEMEID();
    else if (name.equals("BCOLOR1")) return row.getBCOLOR1();
    else if (name.equals("BCOLOR2")) return row.getBCOLOR2();
    else if (name.equals("BFONTSTYL")) return row.getBFONTSTYL();
    else if (name.equals("BFONTCOL")) return row.getBFONTCOL();
    else if (name.equals("BFONT")) return row.getBFONT();
    else if (name.equals("BFONTSZ")) return row.getBFONTSZ();
    else if (name.equals("BALIGN")) return row.getBALIGN();
    else if (name.equals("TBCOLOR")) return row.getTBCOLOR();
    else if (name.equals("TPADDING")) return row.getTPADDING();
    else if (name.equals("TFONT")) return row.getTFONT();
    else if (name.equals("TFONTSTYL")) return row.getTFONTSTYL();
    else if (name.equals("TFONTCOL")) return row.getTFONTCOL();
    else if (name.equals("TALIGNMNT")) return row.getTALIGNMNT();
    else if (name.equals("TFONTSZ")) return row.getTFONTSZ();
    else if (name.equals("HBCOLOR1")) return row.getHBCOLOR1();
    else if (name.equals("HBCOLOR2")) return row.getHBCOLOR2();
    else if (name.equals("HFONT")) return row.getHFONT();
    else if (name.equals("HFONTSTYL")) return row.getHFONTSTYL();
    else if (name.equals("HFONTCOLOR")) return row.getHFONTCOLOR();
    else if (name.equals("HBORDERC")) return row.getHBORDERC();
    else if (name.equals("HBORDTH")) return row.getHBORDTH();
    else if (name.equals("HFONTSZ")) return row.getHFONTSZ();
    else if (name.equals("ONEBCOLOR")) return row.getONEBCOLOR();
    else if (name.equals("ONEBORDC")) return row.getONEBORDC();
    else if (name.equals("ONEBORDTH")) return row.getONEBORDTH();
    else if (name.equals("DATAFONT")) return row.getDATAFONT();
    else if (name.equals("DATAFNTSZ")) return row.getDATAFNTSZ();
    else if (name.equals("DATAFNTSTY")) return row.getDATAFNTSTY();
    else if (name.equals("DATAPAD")) return row.getDATAPAD();
    else if (name.equals("TWOBCOLOR")) return row.getTWOBCOLOR();
    else if (name.equals("TWOBORDC")) return row.getTWOBORDC();
    else if (name.equals("TWOBORDTH")) return row.getTWOBORDTH();
    else if (name.equals("TENBCOLOR")) return row.getTENBCOLOR();
    else if (name.equals("TENBORDC")) return row.getTENBORDC();
    else if (name.equals("TENBORDTH")) return row.getTENBORDTH();
    else if (name.equals("S1FONTC")) return row.getS1FONTC();
    else if (name.equals("S1BCOLOR")) return row.getS1BCOLOR();
    else if (name.equals("S2FONTC")) return row.getS2FONTC();
    else if (name.equals("S2BCOLOR")) return row.getS2BCOLOR();
    else if (name.equals("S3FONTC")) return row.getS3FONTC();
    else if (name.equals("S3BCOLOR")) return row.getS3BCOLOR();
    else if (name.equals("S4FONTC")) return row.getS4FONTC();
    else if (name.equals("S4BCOLOR")) return row.getS4BCOLOR();
    else if (name.equals("S5FONTC")) return row.getS5FONTC();
    else if (name.equals("S5BCOLOR")) return row.getS5BCOLOR();
    else if (name.equals("S6FONTC")) return row.getS6FONTC();
    else if (name.equals("S6BCOLOR")) return row.getS6BCOLOR();
    else if (name.equals("HVBCOLOR")) return row.getHVBCOLOR();
    else if (name.equals("HVFONT")) return row.getHVFONT();
    else if (name.equals("HVFONTCOL")) return row.getHVFONTCOL();
    else if (name.equals("HVFONTSTYL")) return row.getHVFONTSTYL();
    else if (name.equals("HVBORDSZ")) return row.getHVBORDSZ();
    else if (name.equals("HVBORDC")) return row.getHVBORDC();
    else if (name.equals("ACOLOR")) return row.getACOLOR();
    else if (name.equals("AHCOLOR")) return row.getAHCOLOR();
    else if (name.equals("AVCOLOR")) return row.getAVCOLOR();
    else if (name.equals("AACTCOLOR")) return row.getAACTCOLOR();
    else if (name.equals("SHADOWC")) return row.getSHADOWC();
    else if (name.equals("SHADOW1")) return row.getSHADOW1();
    else if (name.equals("SHADOW2")) return row.getSHADOW2();
    else if (name.equals("SHADOW3")) return row.getSHADOW3();
    else if (name.equals("TFOOTDISP")) return row.getTFOOTDISP();
    else if (name.equals("HEADC1")) return row.getHEADC1();
    else if (name.equals("HEADC2")) return row.getHEADC2();
    else if (name.equals("ERRCOLOR")) return row.getERRCOLOR();
    else if (name.equals("ERRFONTSZ")) return row.getERRFONTSZ();
    else if (name.equals("OTHER1")) return row.getOTHER1();
    else if (name.equals("OTHER2")) return row.getOTHER2();
    else if (name.equals("OTHER3")) return row.getOTHER3();
    else if (name.equals("OTHER4")) return row.getOTHER4();
    else if (name.equals("CSSNAME")) return row.getCSSNAME();
    else if (name.equals("FORMONEC")) return row.getFORMONEC();
    else if (name.equals("FORMONEFS")) return row.getFORMONEFS();
    else if (name.equals("FORMONEPAD")) return row.getFORMONEPAD();
    else if (name.equals("FORMTWOC")) return row.getFORMTWOC();
    else if (name.equals("FORMTWOFS")) return row.getFORMTWOFS();
    else if (name.equals("FORMTWOPAD")) return row.getFORMTWOPAD();
    else if (name.equals("ONEFONTC")) return row.getONEFONTC();
    else if (name.equals("TWOFONTC")) return row.getTWOFONTC();
    else if (name.equals("GRBCOLOR")) return row.getGRBCOLOR();
    //  default = blank
    log.info("no such fld: " + name + " in retrieval. return blank.");
    // Reached only when none of the 81 names matched.
    return "";
  }

  /**
   * For each row, turns every _o value into display text: fmt.format receives the raw value, the
   * field name and appfields, and the trimmed result goes into the display field. Rows must be
   * Field instances, or the cast throws ClassCastException. Example: a BCOLOR1_o of "red" is
   * formatted under "BCOLOR1", and the result without leading or trailing blanks is stored with
   * setBCOLOR1.
   */
  protected void formatResult(final List<FieldMnt> rows, final List<AppField> appfields) {
    // One formatter instance serves every row and field in this call.
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      // The cast holds for rows Mapper produced, since Mapper builds Field objects.
      Field row = (Field) iter.next();
      // The only BigDecimal input; every other line hands a String to fmt.format.
      row.setTHEMEID(fmt.format(row.getTHEMEID_o(), "THEMEID", appfields).trim());
      row.setBCOLOR1(fmt.format(row.getBCOLOR1_o(), "BCOLOR1", appfields).trim());
      row.setBCOLOR2(fmt.format(row.getBCOLOR2_o(), "BCOLOR2", appfields).trim());
      row.setBFONTSTYL(fmt.format(row.getBFONTSTYL_o(), "BFONTSTYL", appfields).trim());
      row.setBFONTCOL(fmt.format(row.getBFONTCOL_o(), "BFONTCOL", appfields).trim());
      row.setBFONT(fmt.format(row.getBFONT_o(), "BFONT", appfields).trim());
      row.setBFONTSZ(fmt.format(row.getBFONTSZ_o(), "BFONTSZ", appfields).trim());
      row.setBALIGN(fmt.format(row.getBALIGN_o(), "BALIGN", appfields).trim());
      row.setTBCOLOR(fmt.format(row.getTBCOLOR_o(), "TBCOLOR", appfields).trim());
      row.setTPADDING(fmt.format(row.getTPADDING_o(), "TPADDING", appfields).trim());
      row.setTFONT(fmt.format(row.getTFONT_o(), "TFONT", appfields).trim());
      row.setTFONTSTYL(fmt.format(row.getTFONTSTYL_o(), "TFONTSTYL", appfields).trim());
      row.setTFONTCOL(fmt.format(row.getTFONTCOL_o(), "TFONTCOL", appfields).trim());
      row.setTALIGNMNT(fmt.format(row.getTALIGNMNT_o(), "TALIGNMNT", appfields).trim());
      row.setTFONTSZ(fmt.format(row.getTFONTSZ_o(), "TFONTSZ", appfields).trim());
      row.setHBCOLOR1(fmt.format(row.getHBCOLOR1_o(), "HBCOLOR1", appfields).trim());
      row.setHBCOLOR2(fmt.format(row.getHBCOLOR2_o(), "HBCOLOR2", appfields).trim());
      row.setHFONT(fmt.format(row.getHFONT_o(), "HFONT", appfields).trim());
      row.setHFONTSTYL(fmt.format(row.getHFONTSTYL_o(), "HFONTSTYL", appfields).trim());
      // Looked up under the literal "HFONTCOLOR", the name appFields gave this entry through the
      // HFONTCOL constant.
      row.setHFONTCOLOR(fmt.format(row.getHFONTCOLOR_o(), "HFONTCOLOR", appfields).trim());
      row.setHBORDERC(fmt.format(row.getHBORDERC_o(), "HBORDERC", appfields).trim());
      row.setHBORDTH(fmt.format(row.getHBORDTH_o(), "HBORDTH", appfields).trim());
      row.setHFONTSZ(fmt.format(row.getHFONTSZ_o(), "HFONTSZ", appfields).trim());
      row.setONEBCOLOR(fmt.format(row.getONEBCOLOR_o(), "ONEBCOLOR", appfields).trim());
      row.setONEBORDC(fmt.format(row.getONEBORDC_o(), "ONEBORDC", appfields).trim());
      row.setONEBORDTH(fmt.format(row.getONEBORDTH_o(), "ONEBORDTH", appfields).trim());
      row.setDATAFONT(fmt.format(row.getDATAFONT_o(), "DATAFONT", appfields).trim());
      row.setDATAFNTSZ(fmt.format(row.getDATAFNTSZ_o(), "DATAFNTSZ", appfields).trim());
      row.setDATAFNTSTY(fmt.format(row.getDATAFNTSTY_o(), "DATAFNTSTY", appfields).trim());
      row.setDATAPAD(fmt.format(row.getDATAPAD_o(), "DATAPAD", appfields).trim());
      row.setTWOBCOLOR(fmt.format(row.getTWOBCOLOR_o(), "TWOBCOLOR", appfields).trim());
      row.setTWOBORDC(fmt.format(row.getTWOBORDC_o(), "TWOBORDC", appfields).trim());
      row.setTWOBORDTH(fmt.format(row.getTWOBORDTH_o(), "TWOBORDTH", appfields).trim());
      row.setTENBCOLOR(fmt.format(row.getTENBCOLOR_o(), "TENBCOLOR", appfields).trim());
      row.setTENBORDC(fmt.format(row.getTENBORDC_o(), "TENBORDC", appfields).trim());
      row.setTENBORDTH(fmt.format(row.getTENBORDTH_o(), "TENBORDTH", appfields).trim());
      row.setS1FONTC(fmt.format(row.getS1FONTC_o(), "S1FONTC", appfields).trim());
      row.setS1BCOLOR(fmt.format(row.getS1BCOLOR_o(), "S1BCOLOR", appfields).trim());
      row.setS2FONTC(fmt.format(row.getS2FONTC_o(), "S2FONTC", appfields).trim());
      row.setS2BCOLOR(fmt.format(row.getS2BCOLOR_o(), "S2BCOLOR", appfields).trim());
      row.setS3FONTC(fmt.format(row.getS3FONTC_o(), "S3FONTC", appfields).trim());
      row.setS3BCOLOR(fmt.format(row.getS3BCOLOR_o(), "S3BCOLOR", appfields).trim());
      row.setS4FONTC(fmt.format(row.getS4FONTC_o(), "S4FONTC", appfields).trim());
      row.setS4BCOLOR(fmt.format(row.getS4BCOLOR_o(), "S4BCOLOR", appfields).trim());
      row.setS5FONTC(fmt.format(row.getS5FONTC_o(), "S5FONTC", appfields).trim());
      row.setS5BCOLOR(fmt.format(row.getS5BCOLOR_o(), "S5BCOLOR", appfields).trim());
      row.setS6FONTC(fmt.format(row.getS6FONTC_o(), "S6FONTC", appfields).trim());
      row.setS6BCOLOR(fmt.format(row.getS6BCOLOR_o(), "S6BCOLOR", appfields).trim());
      row.setHVBCOLOR(fmt.format(row.getHVBCOLOR_o(), "HVBCOLOR", appfields).trim());
      row.setHVFONT(fmt.format(row.getHVFONT_o(), "HVFONT", appfields).trim());
      row.setHVFONTCOL(fmt.format(row.getHVFONTCOL_o(), "HVFONTCOL", appfields).trim());
      row.setHVFONTSTYL(fmt.format(row.getHVFONTSTYL_o(), "HVFONTSTYL", appfields).trim());
      row.setHVBORDSZ(fmt.format(row.getHVBORDSZ_o(), "HVBORDSZ", appfields).trim());
      row.setHVBORDC(fmt.format(row.getHVBORDC_o(), "HVBORDC", appfields).trim());
      row.setACOLOR(fmt.format(row.getACOLOR_o(), "ACOLOR", appfields).trim());
      row.setAHCOLOR(fmt.format(row.getAHCOLOR_o(), "AHCOLOR", appfields).trim());
      row.setAVCOLOR(fmt.format(row.getAVCOLOR_o(), "AVCOLOR", appfields).trim());
      row.setAACTCOLOR(fmt.format(row.getAACTCOLOR_o(), "AACTCOLOR", appfields).trim());
      row.setSHADOWC(fmt.format(row.getSHADOWC_o(), "SHADOWC", appfields).trim());
      row.setSHADOW1(fmt.format(row.getSHADOW1_o(), "SHADOW1", appfields).trim());
      row.setSHADOW2(fmt.format(row.getSHADOW2_o(), "SHADOW2", appfields).trim());
      row.setSHADOW3(fmt.format(row.getSHADOW3_o(), "SHADOW3", appfields).trim());
      row.setTFOOTDISP(fmt.format(row.getTFOOTDISP_o(), "TFOOTDISP", appfields).trim());
      row.setHEADC1(fmt.format(row.getHEADC1_o(), "HEADC1", appfields).trim());
      row.setHEADC2(fmt.format(row.getHEADC2_o(), "HEADC2", appfields).trim());
      row.setERRCOLOR(fmt.format(row.getERRCOLOR_o(), "ERRCOLOR", appfields).trim());
      row.setERRFONTSZ(fmt.format(row.getERRFONTSZ_o(), "ERRFONTSZ", appfields).trim());
      row.setOTHER1(fmt.format(row.getOTHER1_o(), "OTHER1", appfields).trim());
      row.setOTHER2(fmt.format(row.getOTHER2_o(), "OTHER2", appfields).trim());
      row.setOTHER3(fmt.format(row.getOTHER3_o(), "OTHER3", appfields).trim());
      row.setOTHER4(fmt.format(row.getOTHER4_o(), "OTHER4", appfields).trim());
      row.setCSSNAME(fmt.format(row.getCSSNAME_o(), "CSSNAME", appfields).trim());
      row.setFORMONEC(fmt.format(row.getFORMONEC_o(), "FORMONEC", appfields).trim());
      row.setFORMONEFS(fmt.format(row.getFORMONEFS_o(), "FORMONEFS", appfields).trim());
      row.setFORMONEPAD(fmt.format(row.getFORMONEPAD_o(), "FORMONEPAD", appfields).trim());
      row.setFORMTWOC(fmt.format(row.getFORMTWOC_o(), "FORMTWOC", appfields).trim());
      row.setFORMTWOFS(fmt.format(row.getFORMTWOFS_o(), "FORMTWOFS", appfields).trim());
      row.setFORMTWOPAD(fmt.format(row.getFORMTWOPAD_o(), "FORMTWOPAD", appfields).trim());
      row.setONEFONTC(fmt.format(row.getONEFONTC_o(), "ONEFONTC", appfields).trim());
      row.setTWOFONTC(fmt.format(row.getTWOFONTC_o(), "TWOFONTC", appfields).trim());
      // GRBCOLOR is the last of the 81; a new setting needs its own line here, or its display text
      // keeps its previous value, "" for a freshly mapped row.
      row.setGRBCOLOR(fmt.format(row.getGRBCOLOR_o(), "GRBCOLOR", appfields).trim());
    }
  }

  protected void initAction(final HttpServletRequest request, final HttpServletResponse response, final PageAttrGrid attrmnt) {
  }

  /**
   * Sets the screen's identity and query wiring: _appName "M00020", _appNumber 20, _library
   * "LORBEVAN", a DbQuery using Mapper, two session keys built from library and app name, and an
   * empty _objectLocations list. doGet's log lines and skeletonMnt read the names set here.
   */
  public void initApplicationAttributes() { _appName = "M00020";
				_appNumber = 20;
				_library = "LORBEVAN";
				// Mapper is an inner class, so new Mapper() here ties it to this servlet instance.
				_query = new DbQuery(new Mapper());
				// With the values above this is ConstMnt.SES_RECORDS_PRX followed by
				// "attrLORBEVANM00020".
				seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
				// Evaluates to "grid_sqlstmtLORBEVANM00020".
				sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
				_objectLocations = new ArrayList<>(); }

  protected void setSystemValues(final HttpServletRequest req, final List<AppField> appfields, final SqlStatement sqlstmt) {
    CalcUtil calc = new CalcUtil();
    String val = "";
    // Passes the field list and SQL statement to CalcSystemValue.setCalcInSqlObj.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  } // end method

  protected String skeletonMnt(final PageAttrGrid attr) {
    // Gives "M00020m.html" once initApplicationAttributes has set _appName.
    return _appName + "m.html";
  } // end mnt method
}
