package LORBEVAN;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.PageAttr;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for theme settings. Its nested Page type carries every theme attribute as a plain
 * string.
 */
public class ThemeServlet extends RetrievalServlet{

// Theme settings, held as strings, with a setter for each
public static class Page extends PageAttr{


        /**
         * Every field starts as "", so an attribute that is never set reads as an empty string,
         * not null. A setter given null replaces that default with null, so "unset" and "cleared
         * to null" are two different states.
         */
        private String  rls_THEMEID="";
        private String val_BCOLOR1="";          // 1 body background color
        private String val_BCOLOR2="";          // 2 body background color
        private String val_BFONTSTYL="";        // 3 body font style
        private String val_BFONTCOL="";         // 4 body font color
        private String val_BFONT="";            // 5 body font
        private String val_BFONTSZ="";          // 6 body font size
        private String val_BALIGN="";           // 7 body alignment
        private String  rls_TBCOLOR="";         // 1 body table background color
        private String  rls_TPADDING="";        // 2 body table padding
        private String  rls_TFONT="";           // 3  body table font
        private String  rls_TFONTSTYL="";       // 4 body table font style
        private String  rls_TFONTCOL="";        // 5 body table font color
        private String  rls_TALIGNMNT="";       // 6 body table alignment
        private String  rls_TFONTSZ="";         // 7 body table font size
        private String val_HBCOLOR1="";         // 1header background color
        private String val_HBCOLOR2="";         // 2header background color
        private String val_HFONT="";            // 3header font
        private String val_HFONTSTYL="";        // 4header font style
        /**
         * val_HFONTCOLOR and val_HFONTC further down carry the same description but are separate
         * fields. Setting one leaves the other unchanged.
         */
        private String val_HFONTCOLOR="";       // 5header font color
        private String val_HBORDERC="";         // 6 header  border color
        private String val_HBORDTH="";          // 7 header  border thickness
        private String val_HFONTSZ="";          // 8 header font size
        /**
         * Where an attribute has both an rls_ and a val_ field, the two are independent strings
         * with their own setters. Writing the row 1 field never updates the row 2 field.
         */
        private String  rls_ONEBCOLOR="";       //  table1 background color1 (row 1)
        private String  val_ONEBCOLOR="";       //  table1 background color1 (row 2)
        private String  rls_ONEBORDC="";        //  table1 border color1 (row 1)
        private String  val_ONEBORDC="";        //  table1 border color1 (row 2)
        private String  rls_ONEBORDTH="";       //  table1 border thickness1 (row 1)
        private String  val_ONEBORDTH="";       //  table1 border thickness1 (row 2)
        private String  val_DATAFONT="";        //  table1 font
        private String  val_DATAFNTSZ="";       //  table1 font size
        private String  val_DATAFNTSTY="";      //  table1 font style
        private String  val_DATAPAD="";         //  data padding
        private String  rls_TWOBCOLOR="";       // 2  table2 background color1 (row 1)
        private String  rls_TWOBORDC="";        //  table2 border color1 (row 1)
        private String  rls_TWOBORDTH="";       //  table2 border thickness1 (row 1)
        private String  rls_TENBCOLOR="";       //  background color (row 1)
        private String  rls_TENBORDC="";        //  border color (row 1)
        private String  rls_TENBORDTH="";       //  border thickness (row 1)
        private String  rls_S1FONTC="";         //  section1 (row 1) table1 font color
        private String  val_S1FONTC="";         //  section1 (row 2) table1 font color
        private String  rls_S1BCOLOR="";        //  section1 (row 1) table1 background color
        private String  val_S1BCOLOR="";        //  section1 (row 2) table1 background color
        private String  rls_S2FONTC="";         //  section2 (row 1) table1 font color
        private String  rls_S2BCOLOR="";        //  section2 (row 1) table1 background color
        private String  val_S2BCOLOR="";        //  section2 (row 2) table1 background color
        private String  rls_S3FONTC="";         //  section3 (row 1) font color
        private String  rls_S3BCOLOR="";        //  section3 (row 1) background color
        private String  rls_S4FONTC="";         //  section4 (row 1) font color
        private String  rls_S4BCOLOR="";        //  section4 (row 1) background color
        private String  rls_S5FONTC="";         //  section5 (row 1) font color
        private String  rls_S5BCOLOR="";        //  section5 (row 1) background color
        private String  rls_S6FONTC="";         //  section6 (row 1) font color
        private String  rls_S6BCOLOR="";        //  section6 (row 1) background color
        private String  val_HVBCOLOR="";        // Header Vertical Cellpad background color - background-color
        private String  rls_HVFONT="";          // Header Vertical font - font
        private String  val_HVFONT="";          // Header Vertical font - font
        private String  rls_HVFONTCOL="";       // Header Vertical font color - color
        private String  val_HVFONTCOL="";       // Header Vertical font color - color
        private String  rls_HVFONTSTYL="";      // Header Vertical font style - font-style
        private String  val_HVFONTSTYL="";      // Header Vertical font style - font-style
        private String  rls_HVBORDSZ="";        // Header Vertical border thickness
        private String  val_HVBORDSZ="";        // Header Vertical border thickness
        private String  val_HVBORDC="";         // Header Vertical border color
        private String  val_ACOLOR="";          // anchor color
        private String  val_AHCOLOR="";         // anchor hover color
        private String  val_AVCOLOR="";         // anchor visited color
        private String  val_AACTCOLOR="";       // anchor active color
        private String  rls_SHADOWC="";         // shadow-color
        private String  rls_SHADOW1="";         // shadow-1
        private String  rls_SHADOW2="";         // shadow-2
        private String  rls_SHADOW3="";         // shadow-3
        private String  rls_TFOOTDISP="";       // table footer - display
        private String  val_HEADC1="";         // Heading Font Color 1
        private String  val_HEADC2="";         // Heading Font Color 2
        private String  val_ERRCOLOR="";        // Error Text Color
        private String  val_ERRFONTSZ="";       // Error Text Size
        /**
         * The four OTHER slots each pair a name field (rls_) with a value field (val_). They are
         * not indexed, so a fifth slot needs two new fields and two new setters.
         */
        private String  rls_OTHER1="";         // Other Skin Name
        private String  val_OTHER1="";          // Other Skin Name value
        private String  rls_OTHER2="";         // Other Skin Name
        private String  val_OTHER2="";          // Other Skin Name value
        private String  rls_OTHER3="";         // Other Skin Name
        private String  val_OTHER3="";          // Other Skin Name value
        private String  rls_OTHER4="";         // Other Skin Name
        private String  val_OTHER4="";          // Other Skin Name value
        private String  val_CSSNAME="";         // CSS name to create with Theme
        /**
         * val_FORMONEC, val_FORMTWOC and rls_ONEFONTC all carry the text "Form Label Font Color"
         * but are three distinct fields. Each one changes only through its own setter.
         */
        private String  val_FORMONEC="";         // Form Label Font Color
        private String  val_FORMONEFS="";         // Form Label Font Size
        private String  val_FORMONEPAD="";         // Form Field Padding
        private String  val_FORMTWOC="";         // Form Label Font Color
        private String  val_FORMTWOFS="";         // Form Label Font Size
        private String  val_FORMTWOPAD="";         // Form Field Padding
        /**
         * rls_ONEFONTC and val_ONEFONTC follow the same two-field pattern as the row 1 and row 2
         * pairs above. Each keeps its own value.
         */
        private String  rls_ONEFONTC="";         // Form Label Font Color
        private String  val_ONEFONTC="";         // Form Label Font Color
        private String  rls_TWOFONTC="";         // Form Value Font Color
        private String  val_GRBCOLOR="";         // GRID Highlight Row Background Color
        private String  rls_TPADV="";         // Vertical Cellpad padding -  padding
        private String  rls_TPADH="";         // Horizontal Cellpad padding -  padding
        private String  rls_TMARGV="";         // Vertical Cellpad Margins
        private String  rls_TMARGH="";         // Horizontal Cellpad Margins
        private String  rls_PAGPADV="";      // Page Vertical padding -  padding
        /**
         * Second field for page vertical padding, next to rls_PAGPADV. The two are set separately
         * and start as "" like every other field.
         */
        private String  val_PAGPADV="";
        private String  rls_PAGPADH="";      // Page Horizontal padding -  padding
        /**
         * Second field for page horizontal padding, next to rls_PAGPADH. The two are set
         * separately and start as "".
         */
        private String  val_PAGPADH="" ;
        /**
         * This header font color is a separate field from val_HFONTCOLOR above. Code reading one
         * will not see a value written to the other.
         */
        private String  val_HFONTC="";         // header Font Color
        private String  rls_REPFONTC="";      // report font color
        private String  val_REPFONTC="";      // report font color
        private String  rls_INPBORDTH="";      // input border thickness
        private String  val_INPBORDTH="";      // input border thickness
        private String  rls_INPBORDC="";      // input border color
        private String  val_INPBORDC="";      // input border color
        private String  rls_INPPAD="";      // input padding
        private String  val_INPPAD="";      // input padding
        private String  rls_INPFONTSZ="";      // input font size
        private String  val_INPFONTSZ="";      // input font size
        private String  rls_INPBCOL="";      // input background color
        private String  val_INPBCOL="";      // input background color
        private String  rls_PAGBCOL1="";      // pagination background color 1
        private String  val_PAGBCOL1="";      // pagination background color 1
        private String  rls_PAGBCOL2="";      // pagination background color 2
        private String  val_PAGBCOL2="";      // pagination background color 2


        /**
         * Each setter stores its argument exactly as given: no trimming, no null check, no format
         * check. A repeated call overwrites the value, so the last call wins. A setter's name
         * minus "set", with its first letter lowered, is the field it writes. For example,
         * setRls_HVBORDSZ writes rls_HVBORDSZ. A new field needs its setter named the same way.
         * The setters are kept in alphabetical order, with the rls_ block before the val_ block.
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
         * The val_ setters follow the same rule as the rls_ ones: the argument is stored
         * unchanged, and setVal_X writes val_X. Keep this block in alphabetical order so each
         * field's setter is easy to find.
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
     * This is an instance field, not a static one, so each servlet instance fetches the logger
     * when it is created. LogManager returns the same Logger for the same name, so all instances
     * log under the ThemeServlet class name. Page is a static nested class, so it cannot reach
     * this field without a ThemeServlet reference.
     */
    private Logger log = LogManager.getLogger(ThemeServlet.class);

    }
