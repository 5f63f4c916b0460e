package LORBEVAN;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.PageAttr;
import java.util.ArrayList;
import java.util.List;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This servlet holds the Page type describing the theme table; the retrieval behaviour itself
 * comes from RetrievalServlet.
 */
public class ThemeServlet extends RetrievalServlet {

    /**
     * Page holds one rls_/val_ pair per column of the LORBEVAN.THEMEROLL table named in setFiles.
     * The column names passed in setAdvSearchValues match these field suffixes.
     */
    public static class Page extends PageAttr {

        /**
         * Each column has an rls_ field and a val_ field, and both start as "", not null. A pair
         * that no setter has touched is therefore passed on as two empty strings.
         */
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
        private String val_AACTCOLOR="";
        private String rls_SHADOWC="";
        private String val_SHADOWC="";
        private String rls_SHADOW1="";
        private String val_SHADOW1="";

        /**
         * fields is a raw List, so handing it to setSearchValue produces unchecked-conversion
         * warnings, which this annotation silences for the whole method. It does not add any type
         * check on what the list holds.
         */
        @SuppressWarnings({"unchecked"})
        public void setAdvSearchValues(List fields) {
            // Java passes these String references by value, so setSearchValue receives only the
            // current contents of each rls_/val_ pair and cannot reassign the fields. Each quoted
            // name must stay matched to its own pair of fields: swapping one would attach one
            // column's values to another column's name with no compile error.
            setSearchValue(fields,"THEMEID", rls_THEMEID, val_THEMEID);
            setSearchValue(fields,"BCOLOR1", rls_BCOLOR1, val_BCOLOR1);
            setSearchValue(fields,"BCOLOR2", rls_BCOLOR2, val_BCOLOR2);
            setSearchValue(fields,"BFONTSTYL", rls_BFONTSTYL, val_BFONTSTYL);
            setSearchValue(fields,"BFONTCOL", rls_BFONTCOL, val_BFONTCOL);
            setSearchValue(fields,"BFONT", rls_BFONT, val_BFONT);
            setSearchValue(fields,"BFONTSZ", rls_BFONTSZ, val_BFONTSZ);
            setSearchValue(fields,"BALIGN", rls_BALIGN, val_BALIGN);
            setSearchValue(fields,"TBCOLOR", rls_TBCOLOR, val_TBCOLOR);
            setSearchValue(fields,"TPADDING", rls_TPADDING, val_TPADDING);
            setSearchValue(fields,"TFONT", rls_TFONT, val_TFONT);
            setSearchValue(fields,"TFONTSTYL", rls_TFONTSTYL, val_TFONTSTYL);
            setSearchValue(fields,"TFONTCOL", rls_TFONTCOL, val_TFONTCOL);
            setSearchValue(fields,"TALIGNMNT", rls_TALIGNMNT, val_TALIGNMNT);
            setSearchValue(fields,"TFONTSZ", rls_TFONTSZ, val_TFONTSZ);
            setSearchValue(fields,"HBCOLOR1", rls_HBCOLOR1, val_HBCOLOR1);
            setSearchValue(fields,"HBCOLOR2", rls_HBCOLOR2, val_HBCOLOR2);
            setSearchValue(fields,"HFONT", rls_HFONT, val_HFONT);
            setSearchValue(fields,"HFONTSTYL", rls_HFONTSTYL, val_HFONTSTYL);
            setSearchValue(fields,"HFONTCOLOR", rls_HFONTCOLOR, val_HFONTCOLOR);
            setSearchValue(fields,"HBORDERC", rls_HBORDERC, val_HBORDERC);
            setSearchValue(fields,"HBORDTH", rls_HBORDTH, val_HBORDTH);
            setSearchValue(fields,"HFONTSZ", rls_HFONTSZ, val_HFONTSZ);
            setSearchValue(fields,"ONEBCOLOR", rls_ONEBCOLOR, val_ONEBCOLOR);
            setSearchValue(fields,"ONEBORDC", rls_ONEBORDC, val_ONEBORDC);
            setSearchValue(fields,"ONEBORDTH", rls_ONEBORDTH, val_ONEBORDTH);
            setSearchValue(fields,"DATAFONT", rls_DATAFONT, val_DATAFONT);
            setSearchValue(fields,"DATAFNTSZ", rls_DATAFNTSZ, val_DATAFNTSZ);
            setSearchValue(fields,"DATAFNTSTY", rls_DATAFNTSTY, val_DATAFNTSTY);
            setSearchValue(fields,"DATAPAD", rls_DATAPAD, val_DATAPAD);
            setSearchValue(fields,"TWOBCOLOR", rls_TWOBCOLOR, val_TWOBCOLOR);
            setSearchValue(fields,"TWOBORDC", rls_TWOBORDC, val_TWOBORDC);
            setSearchValue(fields,"TWOBORDTH", rls_TWOBORDTH, val_TWOBORDTH);
            setSearchValue(fields,"TENBCOLOR", rls_TENBCOLOR, val_TENBCOLOR);
            setSearchValue(fields,"TENBORDC", rls_TENBORDC, val_TENBORDC);
            setSearchValue(fields,"TENBORDTH", rls_TENBORDTH, val_TENBORDTH);
            setSearchValue(fields,"S1FONTC", rls_S1FONTC, val_S1FONTC);
            setSearchValue(fields,"S1BCOLOR", rls_S1BCOLOR, val_S1BCOLOR);
            setSearchValue(fields,"S2FONTC", rls_S2FONTC, val_S2FONTC);
            setSearchValue(fields,"S2BCOLOR", rls_S2BCOLOR, val_S2BCOLOR);
            setSearchValue(fields,"S3FONTC", rls_S3FONTC, val_S3FONTC);
            setSearchValue(fields,"S3BCOLOR", rls_S3BCOLOR, val_S3BCOLOR);
            setSearchValue(fields,"S4FONTC", rls_S4FONTC, val_S4FONTC);
            setSearchValue(fields,"S4BCOLOR", rls_S4BCOLOR, val_S4BCOLOR);
            setSearchValue(fields,"S5FONTC", rls_S5FONTC, val_S5FONTC);
            setSearchValue(fields,"S5BCOLOR", rls_S5BCOLOR, val_S5BCOLOR);
            setSearchValue(fields,"S6FONTC", rls_S6FONTC, val_S6FONTC);
            setSearchValue(fields,"S6BCOLOR", rls_S6BCOLOR, val_S6BCOLOR);
            setSearchValue(fields,"HVBCOLOR", rls_HVBCOLOR, val_HVBCOLOR);
            setSearchValue(fields,"HVFONT", rls_HVFONT, val_HVFONT);
            setSearchValue(fields,"HVFONTCOL", rls_HVFONTCOL, val_HVFONTCOL);
            setSearchValue(fields,"HVFONTSTYL", rls_HVFONTSTYL, val_HVFONTSTYL);
            setSearchValue(fields,"HVBORDSZ", rls_HVBORDSZ, val_HVBORDSZ);
            setSearchValue(fields,"HVBORDC", rls_HVBORDC, val_HVBORDC);
            setSearchValue(fields,"ACOLOR", rls_ACOLOR, val_ACOLOR);
            setSearchValue(fields,"AHCOLOR", rls_AHCOLOR, val_AHCOLOR);
            setSearchValue(fields,"AVCOLOR", rls_AVCOLOR, val_AVCOLOR);
            setSearchValue(fields,"AACTCOLOR", rls_AACTCOLOR, val_AACTCOLOR);
            setSearchValue(fields,"SHADOWC", rls_SHADOWC, val_SHADOWC);
            setSearchValue(fields,"SHADOW1", rls_SHADOW1, val_SHADOW1);
            setSearchValue(fields,"SHADOW2", rls_SHADOW2, val_SHADOW2);
            setSearchValue(fields,"SHADOW3", rls_SHADOW3, val_SHADOW3);
            setSearchValue(fields, "TFOOTDISP", rls_TFOOTDISP, val_TFOOTDISP);
            setSearchValue(fields, "HEADC1", rls_HEADC1, val_HEADC1);
            setSearchValue(fields, "HEADC2", rls_HEADC2, val_HEADC2);
            setSearchValue(fields, "ERRCOLOR", rls_ERRCOLOR, val_ERRCOLOR);
            setSearchValue(fields, "ERRFONTSZ", rls_ERRFONTSZ, val_ERRFONTSZ);
            setSearchValue(fields, "OTHER1", rls_OTHER1, val_OTHER1);
            setSearchValue(fields, "OTHER2", rls_OTHER2, val_OTHER2);
            setSearchValue(fields, "OTHER3", rls_OTHER3, val_OTHER3);
            setSearchValue(fields, "OTHER4", rls_OTHER4, val_OTHER4);
            setSearchValue(fields, "CSSNAME", rls_CSSNAME, val_CSSNAME);
            setSearchValue(fields, "FORMONEC", rls_FORMONEC, val_FORMONEC);
            setSearchValue(fields, "FORMONEFS", rls_FORMONEFS, val_FORMONEFS);
            setSearchValue(fields, "FORMONEPAD", rls_FORMONEPAD, val_FORMONEPAD);
            setSearchValue(fields, "FORMTWOC", rls_FORMTWOC, val_FORMTWOC);
            setSearchValue(fields, "FORMTWOFS", rls_FORMTWOFS, val_FORMTWOFS);
            setSearchValue(fields, "FORMTWOPAD", rls_FORMTWOPAD, val_FORMTWOPAD);

            // The calls from here on follow the same column-name, rls_, val_ pattern, so the rule
            // that each name stays matched to its own pair applies to them too.
            setSearchValue(fields, "ONEFONTC", rls_ONEFONTC, val_ONEFONTC);
            setSearchValue(fields, "TWOFONTC", rls_TWOFONTC, val_TWOFONTC);
            setSearchValue(fields, "GRBCOLOR", rls_GRBCOLOR, val_GRBCOLOR);
            setSearchValue(fields, "TPADV", rls_TPADV, val_TPADV);
            setSearchValue(fields, "TPADH", rls_TPADH, val_TPADH);
            setSearchValue(fields, "TMARGV", rls_TMARGV, val_TMARGV);
            setSearchValue(fields, "TMARGH", rls_TMARGH, val_TMARGH);
            setSearchValue(fields, "PAGPADV", rls_PAGPADV, val_PAGPADV);
            setSearchValue(fields, "PAGPADH", rls_PAGPADH, val_PAGPADH);
            setSearchValue(fields, "HFONTC", rls_HFONTC, val_HFONTC);
            setSearchValue(fields, "REPFONTC", rls_REPFONTC, val_REPFONTC);
            setSearchValue(fields, "INPBORDTH", rls_INPBORDTH, val_INPBORDTH);
            setSearchValue(fields, "INPBORDC", rls_INPBORDC, val_INPBORDC);
            setSearchValue(fields, "INPPAD", rls_INPPAD, val_INPPAD);
            setSearchValue(fields, "INPFONTSZ", rls_INPFONTSZ, val_INPFONTSZ);
            setSearchValue(fields, "INPBCOL", rls_INPBCOL, val_INPBCOL);
            setSearchValue(fields, "PAGBCOL1", rls_PAGBCOL1, val_PAGBCOL1);
            setSearchValue(fields, "PAGBCOL2", rls_PAGBCOL2, val_PAGBCOL2);
        }

        /**
         * This method has no access modifier, so it can only be called from classes in the
         * LORBEVAN package. It sets every table and join field inherited from PageAttr in one
         * pass.
         */
        void setFiles() {

            // This is a schema-qualified table name followed by the SQL correlation name T01, so
            // column references elsewhere can be qualified as T01.column.
            String sqlFile="LORBEVAN.THEMEROLL T01";
            boolean hasJoinFile=false;
            String[] sqlJoinFile=null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null;

            // A new list is built on every call, so calling setFiles again replaces the table list
            // rather than appending a second copy of the base table.
            sqlFiles = new ArrayList<String>();
            // The base table always takes index 0. Any join tables follow it at indexes 1 to n, in
            // array order, so the base table stays first.
            sqlFiles.add(0, sqlFile);
            // sqlJoinFile is null here, so this loop never runs and sqlFiles holds exactly one
            // entry, the base table.
            if (sqlJoinFile != null) {
                for(int i = 0; i < sqlJoinFile.length; i++)
                   sqlFiles.add(i+1, sqlJoinFile[i]);
            }
            // These locals have the same names as the inherited fields, so the "this." prefix is
            // required. Without it, each line would assign the local to itself and leave the field
            // as it was.
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            // After these assignments, sqlJoins, sqlJoinType and sqlWhere are null, while logicals
            // and logicalFields are zero-length arrays. A reader of these fields therefore sees
            // null for the first three and length 0 for the last two.
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }

        /**
         * The rls_ setters store the argument as given, with no check or trimming. Passing null
         * replaces the "" default with null, and setAdvSearchValues then passes that null on.
         */
        public void setRls_AACTCOLOR(String rls_AACTCOLOR) {
            this.rls_AACTCOLOR = rls_AACTCOLOR;
        }

        public void setRls_ACOLOR(String rls_ACOLOR) {
            this.rls_ACOLOR = rls_ACOLOR;
        }

        public void setRls_AHCOLOR(String rls_AHCOLOR) {
            this.rls_AHCOLOR = rls_AHCOLOR;
        }

        public void setRls_AVCOLOR(String rls_AVCOLOR) {
            this.rls_AVCOLOR = rls_AVCOLOR;
        }

        public void setRls_BALIGN(String rls_BALIGN) {
            this.rls_BALIGN = rls_BALIGN;
        }

        public void setRls_BCOLOR1(String rls_BCOLOR1) {
            this.rls_BCOLOR1 = rls_BCOLOR1;
        }

        public void setRls_BCOLOR2(String rls_BCOLOR2) {
            this.rls_BCOLOR2 = rls_BCOLOR2;
        }

        public void setRls_BFONT(String rls_BFONT) {
            this.rls_BFONT = rls_BFONT;
        }

        public void setRls_BFONTCOL(String rls_BFONTCOL) {
            this.rls_BFONTCOL = rls_BFONTCOL;
        }

        public void setRls_BFONTSTYL(String rls_BFONTSTYL) {
            this.rls_BFONTSTYL = rls_BFONTSTYL;
        }

        public void setRls_BFONTSZ(String rls_BFONTSZ) {
            this.rls_BFONTSZ = rls_BFONTSZ;
        }

        public void setRls_CSSNAME(String rls_CSSNAME) {
            this.rls_CSSNAME = rls_CSSNAME;
        }

        public void setRls_DATAFNTSTY(String rls_DATAFNTSTY) {
            this.rls_DATAFNTSTY = rls_DATAFNTSTY;
        }

        public void setRls_DATAFNTSZ(String rls_DATAFNTSZ) {
            this.rls_DATAFNTSZ = rls_DATAFNTSZ;
        }

        public void setRls_DATAFONT(String rls_DATAFONT) {
            this.rls_DATAFONT = rls_DATAFONT;
        }

        public void setRls_DATAPAD(String rls_DATAPAD) {
            this.rls_DATAPAD = rls_DATAPAD;
        }

        public void setRls_ERRCOLOR(String rls_ERRCOLOR) {
            this.rls_ERRCOLOR = rls_ERRCOLOR;
        }

        public void setRls_ERRFONTSZ(String rls_ERRFONTSZ) {
            this.rls_ERRFONTSZ = rls_ERRFONTSZ;
        }

        public void setRls_FORMONEC(String rls_FORMONEC) {
            this.rls_FORMONEC = rls_FORMONEC;
        }

        public void setRls_FORMONEFS(String rls_FORMONEFS) {
            this.rls_FORMONEFS = rls_FORMONEFS;
        }

        public void setRls_FORMONEPAD(String rls_FORMONEPAD) {
            this.rls_FORMONEPAD = rls_FORMONEPAD;
        }

        public void setRls_FORMTWOC(String rls_FORMTWOC) {
            this.rls_FORMTWOC = rls_FORMTWOC;
        }

        public void setRls_FORMTWOFS(String rls_FORMTWOFS) {
            this.rls_FORMTWOFS = rls_FORMTWOFS;
        }

        public void setRls_FORMTWOPAD(String rls_FORMTWOPAD) {
            this.rls_FORMTWOPAD = rls_FORMTWOPAD;
        }

        public void setRls_GRBCOLOR(String rls_GRBCOLOR) {
            this.rls_GRBCOLOR = rls_GRBCOLOR;
        }

        public void setRls_HBCOLOR1(String rls_HBCOLOR1) {
            this.rls_HBCOLOR1 = rls_HBCOLOR1;
        }

        public void setRls_HBCOLOR2(String rls_HBCOLOR2) {
            this.rls_HBCOLOR2 = rls_HBCOLOR2;
        }

        public void setRls_HBORDERC(String rls_HBORDERC) {
            this.rls_HBORDERC = rls_HBORDERC;
        }

        public void setRls_HBORDTH(String rls_HBORDTH) {
            this.rls_HBORDTH = rls_HBORDTH;
        }

        public void setRls_HEADC1(String rls_HEADC1) {
            this.rls_HEADC1 = rls_HEADC1;
        }

        public void setRls_HEADC2(String rls_HEADC2) {
            this.rls_HEADC2 = rls_HEADC2;
        }

        public void setRls_HFONT(String rls_HFONT) {
            this.rls_HFONT = rls_HFONT;
        }

        public void setRls_HFONTC(String rls_HFONTC) {
            this.rls_HFONTC = rls_HFONTC;
        }

        public void setRls_HFONTCOLOR(String rls_HFONTCOLOR) {
            this.rls_HFONTCOLOR = rls_HFONTCOLOR;
        }

        public void setRls_HFONTSTYL(String rls_HFONTSTYL) {
            this.rls_HFONTSTYL = rls_HFONTSTYL;
        }

        public void setRls_HFONTSZ(String rls_HFONTSZ) {
            this.rls_HFONTSZ = rls_HFONTSZ;
        }

        public void setRls_HVBCOLOR(String rls_HVBCOLOR) {
            this.rls_HVBCOLOR = rls_HVBCOLOR;
        }

        public void setRls_HVBORDC(String rls_HVBORDC) {
            this.rls_HVBORDC = rls_HVBORDC;
        }


        private String  rls_SHADOW2="";         // shadow-2
        private String  rls_SHADOW3="";         // shadow-3
        private String  rls_TFOOTDISP="";       // table footer - display
        private String  val_HEADC1="";         // Heading Font Color 1
        private String  val_HEADC2="";         // Heading Font Color 2
        private String  val_ERRCOLOR="";        // Error Text Color
        private String  val_ERRFONTSZ="";       // Error Text Size
        private String  rls_OTHER1="";         // Other Skin Name
        private String  val_OTHER1="";          // Other Skin Name value
        private String  rls_OTHER2="";         // Other Skin Name
        private String  val_OTHER2="";          // Other Skin Name value
        private String  rls_OTHER3="";         // Other Skin Name
        private String  val_OTHER3="";          // Other Skin Name value
        private String  rls_OTHER4="";         // Other Skin Name
        private String  val_OTHER4="";          // Other Skin Name value
        private String  val_CSSNAME="";         // CSS name to create with Theme
        private String  val_FORMONEC="";         // Form Label Font Color
        private String  val_FORMONEFS="";         // Form Label Font Size
        private String  val_FORMONEPAD="";         // Form Field Padding
        private String  val_FORMTWOC="";         // Form Label Font Color
        private String  val_FORMTWOFS="";         // Form Label Font Size
        private String  val_FORMTWOPAD="";         // Form Field Padding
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
