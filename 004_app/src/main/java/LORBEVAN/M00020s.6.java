package LORBEVAN;

import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import java.util.ArrayList;
import java.util.List;

public class M00020s extends MaintainerServlet {

    /**
     * Holds one relation and one value string for each column of LORBEVAN.THEMEROLL, which is
     * joined in setFiles under the alias T01. The fields are named rls_<column> and val_<column>.
     * Every field starts as "", so unless a setter stores null, setSearchValue never receives null
     * from this class.
     */
    public class Page
            extends PageAttr {

        // file fields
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

        // set advanced search values
        public void setAdvSearchValues(List<AppField> appFields) {
            // The order of these calls follows the order the fields are declared in. The quoted
            // name is the only thing tying a call to its column, and the compiler never checks it
            // against the field suffix. When a column is added or renamed, the literal, the rls_
            // field and the val_ field must all change together. Otherwise the relation and value
            // get filed under the wrong name.
            setSearchValue(appFields, "THEMEID", rls_THEMEID, val_THEMEID);
            // Each call reads both strings at the moment it runs. A setter called after
            // setAdvSearchValues has no effect on appFields until this method runs again.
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
            // With no join file, only the maintained file goes into sqlFiles. The loop below is
            // skipped because this array is null.
            String[] sqlJoinFile = null;

            // join type and joins
            String   sqlJoinType = null;
            // The join type and the join conditions are both null here. The join type can still
            // become non-null below, through matching_records, even though there is nothing to
            // join.
            String[] sqlJoins    = null;

            // logicals and logical fields
            String[] logicals      = new String[] {};
            // The logicals are empty arrays rather than null, unlike the join and where settings.
            // Code that iterates them gets zero passes instead of having to test for null.
            String[] logicalFields = new String[] {};

            // where conditions
            String[][] sqlWhere = null;

            // set files
            sqlFiles = new ArrayList<String>();

            // add all files
            sqlFiles.add(0, sqlFile);
            // Join files go into the list after index 0, so the maintained file always stays
            // first. For two join files A and B, the list becomes [sqlFile, A, B].
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    // Adding at i + 1 keeps the join files in their array order. Each new entry
                    // lands at the current end of the list, so this is the same as a plain append.
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }

            // set join type
            this.sqlJoinType = sqlJoinType;
            // The grid setting in the outer servlet overrides the local join type, and only the
            // value 1 does so. Any other value keeps the local value, which is null here. The
            // check reads the outer instance, so it must run after this Page's outer servlet has
            // its grid configuration loaded.
            if (M00020s.this._appConfigGrid.matching_records == 1) {
                // The leading space is part of the stored text. Keep it when changing this value,
                // so it still separates from whatever comes before it.
                this.sqlJoinType = " inner join";
            }

            // set joins
            this.sqlJoins = sqlJoins;

            // set where
            this.sqlWhere = sqlWhere;

            // set logicals
            this.logicals = logicals;
            // The arrays are assigned, not copied. This Page and the local arrays share the same
            // instances, and because both arrays are empty, nothing can be changed through them.
            this.logicalFields = logicalFields;
        }

        /**
         * The rls_ setters store the argument as given, with no check or trimming. Passing null
         * replaces the "" default, and setAdvSearchValues then passes null on for that column.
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
         * The val_ setters work the same way as the rls_ setters: the value is stored unchanged.
         * It is only read when setAdvSearchValues next runs.
         */
        public void setVal_AACTCOLOR(String val) {
            val_AACTCOLOR = val;
        }

        public void setVal_ACOLOR(String val) {
            val_ACOLOR = val;
        }

    }

}
