package JallaTix;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import jakarta.ws.rs.Path;
import java.util.ArrayList;
import java.util.List;

// The nested Page class defines the report header's field list, its maintenance attributes,
// and the SQL file setup.
@Path("/{mrclib}/reports")
public class ReportHeader extends MaintainerRESTful {

    /**
     * Page is an inner class, not a static nested one, because setFiles reads _appConfigGrid from
     * the enclosing ReportHeader instance. A Page therefore cannot be created without a
     * ReportHeader.
     */
    public class Page extends PageAttr {
        /**
         * These val_ and rls_ properties match the last four fields built in appFields: PREVTYP,
         * PREVMAXROW, QTYPECR and LASTRUN. PREVTYP has only a val_ property. Each one starts as an
         * empty string rather than null.
         */
        private String val_PREVTYP = "";
        private String rls_PREVMAXROW = "";
        private String val_PREVMAXROW = "";
        private String rls_QTYPECR = "";
        private String val_QTYPECR = "";
        private String rls_LASTRUN = "";
        private String val_LASTRUN = "";

        public String getVal_PREVTYP() {
            return this.val_PREVTYP;
        }

        public void setVal_PREVTYP(String val) {
            this.val_PREVTYP = val;
        }

        public String getRls_PREVMAXROW() {
            return this.rls_PREVMAXROW;
        }

        public void setRls_PREVMAXROW(String rls) {
            this.rls_PREVMAXROW = rls;
        }

        public String getVal_PREVMAXROW() {
            return this.val_PREVMAXROW;
        }

        public void setVal_PREVMAXROW(String val) {
            this.val_PREVMAXROW = val;
        }

        public String getRls_QTYPECR() {
            return this.rls_QTYPECR;
        }

        public void setRls_QTYPECR(String rls) {
            this.rls_QTYPECR = rls;
        }

        public String getVal_QTYPECR() {
            return this.val_QTYPECR;
        }

        public void setVal_QTYPECR(String val) {
            this.val_QTYPECR = val;
        }

        public String getRls_LASTRUN() {
            return this.rls_LASTRUN;
        }

        public void setRls_LASTRUN(String rls) {
            this.rls_LASTRUN = rls;
        }

        public String getVal_LASTRUN() {
            return this.val_LASTRUN;
        }

        public void setVal_LASTRUN(String val) {
            this.val_LASTRUN = val;
        }

        /**
         * Holds one AppFieldMnt per AppField, in the same order as the list returned by appFields.
         * Index i in both lists refers to the same field, so the two must be added to together.
         */
        private List<AppFieldMnt> fieldsMnt;

        /**
         * Builds the report header field list from scratch on every call. fieldsMnt is replaced
         * too, so calling this again does not add duplicate entries.
         */
        public List<AppField> appFields() {
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            this.fieldsMnt = new ArrayList<AppFieldMnt>();

            // RETRN is the only field given a key, at position 1 ascending. Every field turns auto
            // id off.
            fld = new AppField("RETRN", 5, "00", "B", "", "", 1, "", "Retrieval #", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fld.setKey(1, "ASC", null, null);
            // Throughout this list, the second setMntAttr argument is true exactly on the fields
            // whose third AppField argument is "00" or "01", and false on those with "  ". A new
            // field should follow the same pairing.
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("PROFL", 50, "  ", "B", "", "", 1, "", "Profile", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("RETDS", 100, "  ", "B", "", "", 1, "", "Retrieval Desc", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("SUMDET", 1, "  ", "B", "", "", 1, "", "SUMDET", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("SNGDBL", 1, "  ", "B", "", "", 1, "", "SNGDBL", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("S", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            // The width of 3 fits the "132" given to setMntAttr. A value with more digits would
            // not fit this field.
            fld = new AppField("PAGEN", 3, "00", "B", "", "", 1, "", "PAGEN", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("132", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DUPDTA", 1, "  ", "B", "", "", 1, "", "DUPDTA", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("Y", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("OUTQ", 10, "  ", "B", "", "", 1, "", "Output Queue", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("QPRINT", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("JOBQ", 10, "  ", "B", "", "", 1, "", "Job Queue", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("QINTER", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("JBQOL", 1, "  ", "B", "", "", 1, "", "Job Q or On-line", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("Y", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("RETRPT", 1, "  ", "B", "", "", 1, "", "RETRPT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("N", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("HOLDO", 1, "  ", "B", "", "", 1, "", "HOLDO", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("Y", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            // CPI and LPI use "01" and the pattern "#,###.0;#,###.0-". Their setMntAttr values
            // carry one decimal place to match, for example "5.0", which formats as 5.0, and -5.0,
            // which formats as 5.0-.
            fld = new AppField("CPI", 3, "01", "B", "", "", 1, "", "CPI", "#,###.0;#,###.0-");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("5.0", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("LPP", 3, "00", "B", "", "", 1, "", "LPP", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("66", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("LPI", 3, "01", "B", "", "", 1, "", "LPI", "#,###.0;#,###.0-");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("8.0", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("FL", 3, "00", "B", "", "", 1, "", "FL", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("66", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("OL", 3, "00", "B", "", "", 1, "", "OL", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("60", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("COPIES", 3, "00", "B", "", "", 1, "", "COPIES", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("1", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("FORMS", 10, "  ", "B", "", "", 1, "", "FORMS", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("*STD", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("CHNGE", 1, "  ", "B", "", "", 1, "", "Rebuild Ret Flag", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("4", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DRR", 3, "00", "B", "", "", 1, "", "DRR", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("0", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("SPACES", 2, "00", "B", "", "", 1, "", "SPACES", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("0", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("OCCS", 2, "00", "B", "", "", 1, "", "OCCS", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("1", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DETSPC", 1, "00", "B", "", "", 1, "", "DETSPC", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("1", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("LINWTH", 3, "00", "B", "", "", 1, "", "LINWTH", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("132", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("PRTRS", 1, "  ", "B", "", "", 1, "", "PRTRS", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("N", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("RTYPE", 1, "  ", "B", "", "", 1, "", "RTYPE", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("R", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("RPTNAM", 10, "  ", "B", "", "", 1, "", "RPTNAM", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("SAVLGL", 1, "  ", "B", "", "", 1, "", "SAVLGL", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("Y", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            // DATLST and LASTRUN both hold a last run date, with the layouts given in their
            // labels. DATLST is 6 wide and LASTRUN is 8 wide.
            fld = new AppField("DATLST", 6, "00", "B", "", "", 1, "", "Date last run MDDYY", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("TIMESR", 5, "00", "B", "", "", 1, "", "Times Run", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("TEMPL", 10, "  ", "B", "", "", 1, "", "TEMPL", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("R8RPTGP001", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("PRCRT", 50, "  ", "B", "", "", 1, "", "Profile who created appl", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DEVTYP", 5, "  ", "B", "", "", 1, "", "DEVTYP", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("*SCS", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("PRQLTY", 6, "  ", "B", "", "", 1, "", "PRQLTY", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("*STD", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("FMFEED", 8, "  ", "B", "", "", 1, "", "FMFEED", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("*DEVD", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("SRCDRW", 3, "  ", "B", "", "", 1, "", "SRCDRW", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("1", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("FONTID", 10, "  ", "B", "", "", 1, "", "FONTID", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("*CPI", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DEGROT", 5, "  ", "B", "", "", 1, "", "DEGROT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("0", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("MULTUP", 1, "  ", "B", "", "", 1, "", "MULTUP", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("1", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DBTYPE", 1, "  ", "B", "", "", 1, "", "DBTYPE", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("L", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DYNSLT", 1, "  ", "B", "", "", 1, "", "DYNSLT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("Y", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("JDFTVL", 1, "  ", "B", "", "", 1, "", "JDFTVL", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("OSPEC", 1, "  ", "B", "", "", 1, "", "OSPEC", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("Y", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("CSAPP", 1, "  ", "B", "", "", 1, "", "CSAPP", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("O", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            // The field name includes the "#" character as written.
            fld = new AppField("CSAPP#", 3, "00", "B", "", "", 1, "", "C/S Appl. Type#", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("PREVTYP", 1, "  ", "B", "", "", 1, "", "PREVTYP", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("O", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            // A width of 8 allows up to 99999999. The "100" passed to setMntAttr uses three of
            // those digits.
            fld = new AppField("PREVMAXROW", 8, "00", "B", "", "", 1, "", "PREVMAXROW", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("100", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            // QTYPECR is set up differently from every other field here. It uses "O", single-space
            // arguments and 0 where the others use "B", empty strings and 1. It is the only field
            // marked as calculated.
            fld = new AppField("QTYPECR", 1, "  ", "O", " ", " ", 0, "", "App Type I/R/S/M", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fld.setCalc(true, "sql calc", "sql", "Y");
            // The expression is the quoted SQL literal 'R', so every row gets the constant R for
            // this column.
            fld.setCalc("", "'R'");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("LASTRUN", 8, "00", "B", "", "", 1, "", "Date last run YYYYMMDD", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            // This runs only after every field has been added, so it receives the complete list.
            addLogicals(fields);

            return fields;
        }

        /**
         * Fills the inherited SQL settings: the file list, join type, joins, where clauses and
         * logicals.
         */
        void setFiles() {
            // The text after the space, T01, is the alias this file is known by in generated SQL.
            String sqlFile = "GARTANIA.FENNELIN24 T01";
            boolean hasJoinFile = false;

            String sqlJoinFile[] = null;
            String sqlJoins[] = null;
            String sqlJoinType = null;
            // logicals and logicalFields start as empty arrays rather than null.
            String logicals[] = new String[0];
            String logicalFields[] = new String[0];
            String sqlWhere[][] = null;

            // The list is rebuilt on each call. The main file is always at index 0.
            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);
            // Any join files go after the main file at i + 1, keeping their order. With
            // sqlJoinFile null, as here, sqlFiles holds only the main file.
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }
            this.sqlJoinType = sqlJoinType;
            // When matching_records is 1, this replaces the join type assigned just above with "
            // inner join", including its leading space.
            if (ReportHeader.this._appConfigGrid.matching_records == 1)
                this.sqlJoinType = " inner join";
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;

            // Logicals
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }
}
