package LORBEVAN;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.PageAttr;
import java.util.ArrayList;
import java.util.List;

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


    }
}
