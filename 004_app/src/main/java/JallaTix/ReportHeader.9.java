package JallaTix;

import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import jakarta.ws.rs.Path;
import java.util.List;

/**
 * The {mrclib} segment is a path template, so any request under /<value>/reports reaches this
 * resource with that segment available as the path parameter mrclib.
 */
@Path("/{mrclib}/reports")
public class ReportHeader extends MaintainerRESTful {
    /*
     * Holds the rule and value strings for each report header attribute used in the
     * advanced search, together with their accessors.
     */
    public class Page extends PageAttr {

        /**
         * Every rule and value string starts as an empty string, not null. A getter called before
         * its setter therefore returns "" rather than null. The pairs run in the same order as the
         * keys in setAdvSearchValues.
         */
        private String rls_RETRN = "";
        private String val_RETRN = "";
        private String rls_PROFL = "";
        private String val_PROFL = "";
        private String rls_RETDS = "";
        private String val_RETDS = "";
        private String rls_SUMDET = "";
        private String val_SUMDET = "";
        private String rls_SNGDBL = "";
        private String val_SNGDBL = "";
        private String rls_PAGEN = "";
        private String val_PAGEN = "";
        private String rls_DUPDTA = "";
        private String val_DUPDTA = "";
        private String rls_OUTQ = "";
        private String val_OUTQ = "";
        private String rls_JOBQ = "";
        private String val_JOBQ = "";
        private String rls_JBQOL = "";
        private String val_JBQOL = "";
        private String rls_RETRPT = "";
        private String val_RETRPT = "";
        private String rls_HOLDO = "";
        private String val_HOLDO = "";
        private String rls_CPI = "";
        private String val_CPI = "";
        private String rls_LPP = "";
        private String val_LPP = "";
        private String rls_LPI = "";
        private String val_LPI = "";
        private String rls_FL = "";
        private String val_FL = "";
        private String rls_OL = "";
        private String val_OL = "";
        private String rls_COPIES = "";
        private String val_COPIES = "";
        private String rls_FORMS = "";
        private String val_FORMS = "";
        private String rls_CHNGE = "";
        private String val_CHNGE = "";
        private String rls_DRR = "";
        private String val_DRR = "";
        private String rls_SPACES = "";
        private String val_SPACES = "";
        private String rls_OCCS = "";
        private String val_OCCS = "";
        private String rls_DETSPC = "";
        private String val_DETSPC = "";
        private String rls_LINWTH = "";
        private String val_LINWTH = "";
        private String rls_PRTRS = "";
        private String val_PRTRS = "";
        private String rls_RTYPE = "";
        private String val_RTYPE = "";
        private String rls_RPTNAM = "";
        private String val_RPTNAM = "";
        private String rls_SAVLGL = "";
        private String val_SAVLGL = "";
        private String rls_DATLST = "";
        private String val_DATLST = "";
        private String rls_TIMESR = "";
        private String val_TIMESR = "";
        private String rls_TEMPL = "";
        private String val_TEMPL = "";
        private String rls_PRCRT = "";
        private String val_PRCRT = "";
        private String rls_DEVTYP = "";
        private String val_DEVTYP = "";
        private String rls_PRQLTY = "";
        private String val_PRQLTY = "";
        private String rls_FMFEED = "";
        private String val_FMFEED = "";
        private String rls_SRCDRW = "";
        private String val_SRCDRW = "";
        private String rls_FONTID = "";
        private String val_FONTID = "";
        private String rls_DEGROT = "";
        private String val_DEGROT = "";
        private String rls_MULTUP = "";
        private String val_MULTUP = "";
        private String rls_DBTYPE = "";
        private String val_DBTYPE = "";
        private String rls_DYNSLT = "";
        private String val_DYNSLT = "";
        private String rls_JDFTVL = "";
        private String val_JDFTVL = "";
        private String rls_OSPEC = "";
        private String val_OSPEC = "";
        private String rls_CSAPP = "";
        private String val_CSAPP = "";
        /**
         * This field pair belongs to the search key "CSAPP#". A '#' cannot appear in a Java
         * identifier, so the field name ends in P_ instead. Renaming the field must leave the key
         * string in setAdvSearchValues unchanged.
         */
        private String rls_CSAPPP_ = "";
        private String val_CSAPPP_ = "";
        private String rls_PREVTYP = "";
        private String val_PREVTYP = "";
        private String rls_PREVMAXROW = "";
        private String val_PREVMAXROW = "";
        private String rls_QTYPECR = "";
        private String val_QTYPECR = "";
        private String rls_LASTRUN = "";
        private String val_LASTRUN = "";

        private List<AppFieldMnt> fieldsMnt;

        /**
         * The field initializers above run before this constructor body. Every rls_ and val_
         * string is therefore already empty when setFiles is called.
         */
        public Page() {
            setFiles();
        }

        /**
         * Makes one setSearchValue call per attribute, passing the attribute key together with its
         * current rule and value strings. Adding an attribute needs a new field pair, a matching
         * line here and its accessors. The key must stay in step with the field name, as the
         * CSAPP# entry shows.
         */
        public void setAdvSearchValues(List<AppField> fields) {
            setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
            setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
            setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
            setSearchValue(fields, "SUMDET", rls_SUMDET, val_SUMDET);
            setSearchValue(fields, "SNGDBL", rls_SNGDBL, val_SNGDBL);
            setSearchValue(fields, "PAGEN", rls_PAGEN, val_PAGEN);
            setSearchValue(fields, "DUPDTA", rls_DUPDTA, val_DUPDTA);
            setSearchValue(fields, "OUTQ", rls_OUTQ, val_OUTQ);
            setSearchValue(fields, "JOBQ", rls_JOBQ, val_JOBQ);
            setSearchValue(fields, "JBQOL", rls_JBQOL, val_JBQOL);
            setSearchValue(fields, "RETRPT", rls_RETRPT, val_RETRPT);
            setSearchValue(fields, "HOLDO", rls_HOLDO, val_HOLDO);
            setSearchValue(fields, "CPI", rls_CPI, val_CPI);
            setSearchValue(fields, "LPP", rls_LPP, val_LPP);
            setSearchValue(fields, "LPI", rls_LPI, val_LPI);
            setSearchValue(fields, "FL", rls_FL, val_FL);
            setSearchValue(fields, "OL", rls_OL, val_OL);
            setSearchValue(fields, "COPIES", rls_COPIES, val_COPIES);
            setSearchValue(fields, "FORMS", rls_FORMS, val_FORMS);
            setSearchValue(fields, "CHNGE", rls_CHNGE, val_CHNGE);
            setSearchValue(fields, "DRR", rls_DRR, val_DRR);
            setSearchValue(fields, "SPACES", rls_SPACES, val_SPACES);
            setSearchValue(fields, "OCCS", rls_OCCS, val_OCCS);
            setSearchValue(fields, "DETSPC", rls_DETSPC, val_DETSPC);
            setSearchValue(fields, "LINWTH", rls_LINWTH, val_LINWTH);
            setSearchValue(fields, "PRTRS", rls_PRTRS, val_PRTRS);
            setSearchValue(fields, "RTYPE", rls_RTYPE, val_RTYPE);
            setSearchValue(fields, "RPTNAM", rls_RPTNAM, val_RPTNAM);
            setSearchValue(fields, "SAVLGL", rls_SAVLGL, val_SAVLGL);
            setSearchValue(fields, "DATLST", rls_DATLST, val_DATLST);
            setSearchValue(fields, "TIMESR", rls_TIMESR, val_TIMESR);
            setSearchValue(fields, "TEMPL", rls_TEMPL, val_TEMPL);
            setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
            setSearchValue(fields, "DEVTYP", rls_DEVTYP, val_DEVTYP);
            setSearchValue(fields, "PRQLTY", rls_PRQLTY, val_PRQLTY);
            setSearchValue(fields, "FMFEED", rls_FMFEED, val_FMFEED);
            setSearchValue(fields, "SRCDRW", rls_SRCDRW, val_SRCDRW);
            setSearchValue(fields, "FONTID", rls_FONTID, val_FONTID);
            setSearchValue(fields, "DEGROT", rls_DEGROT, val_DEGROT);
            setSearchValue(fields, "MULTUP", rls_MULTUP, val_MULTUP);
            setSearchValue(fields, "DBTYPE", rls_DBTYPE, val_DBTYPE);
            setSearchValue(fields, "DYNSLT", rls_DYNSLT, val_DYNSLT);
            setSearchValue(fields, "JDFTVL", rls_JDFTVL, val_JDFTVL);
            setSearchValue(fields, "OSPEC", rls_OSPEC, val_OSPEC);
            setSearchValue(fields, "CSAPP", rls_CSAPP, val_CSAPP);
            // The key keeps its '#' even though the fields are named CSAPPP_. Matching on the key
            // relies on the string as written here.
            setSearchValue(fields, "CSAPP#", rls_CSAPPP_, val_CSAPPP_);
            setSearchValue(fields, "PREVTYP", rls_PREVTYP, val_PREVTYP);
            setSearchValue(fields, "PREVMAXROW", rls_PREVMAXROW, val_PREVMAXROW);
            setSearchValue(fields, "QTYPECR", rls_QTYPECR, val_QTYPECR);
            setSearchValue(fields, "LASTRUN", rls_LASTRUN, val_LASTRUN);
        }

        /**
         * @return the rls_RETRN
         */
        public String getRls_RETRN() {
            // Returns the stored string as is, with no trimming or defaulting. The result is ""
            // until setRls_RETRN is called, and then whatever was last passed in.
            return rls_RETRN;
        }

        /**
         * @param rls the rls_RETRN to set
         */
        public void setRls_RETRN(String rls) {
            // Stores the argument with no check. Passing null replaces the empty default, and
            // getRls_RETRN will then return null. The same holds for every setter in this class.
            this.rls_RETRN = rls;
        }

        /**
         * @return the val_RETRN
         */
        public String getVal_RETRN() {
            return val_RETRN;
        }

        /**
         * @param val the val_RETRN to set
         */
        public void setVal_RETRN(String val) {
            // Like the rule setter, this keeps the reference it is given. A later call simply
            // overwrites it, since nothing here merges with or compares against the old value.
            this.val_RETRN = val;
        }
        /**
         * @return the rls_PROFL
         */
        public String getRls_PROFL() {
            return rls_PROFL;
        }

        /**
         * @param rls the rls_PROFL to set
         */
        public void setRls_PROFL(String rls) {
            this.rls_PROFL = rls;
        }

        /**
         * @return the val_PROFL
         */
        public String getVal_PROFL() {
            return val_PROFL;
        }

        /**
         * @param val the val_PROFL to set
         */
        public void setVal_PROFL(String val) {
            this.val_PROFL = val;
        }
        /**
         * @return the rls_RETDS
         */
        public String getRls_RETDS() {
            return rls_RETDS;
        }

        /**
         * @param rls the rls_RETDS to set
         */
        public void setRls_RETDS(String rls) {
            this.rls_RETDS = rls;
        }

        /**
         * @return the val_RETDS
         */
        public String getVal_RETDS() {
            return val_RETDS;
        }

        /**
         * @param val the val_RETDS to set
         */
        public void setVal_RETDS(String val) {
            this.val_RETDS = val;
        }
        /**
         * @return the rls_SUMDET
         */
        public String getRls_SUMDET() {
            return rls_SUMDET;
        }

        /**
         * @param rls the rls_SUMDET to set
         */
        public void setRls_SUMDET(String rls) {
            this.rls_SUMDET = rls;
        }

        /**
         * @return the val_SUMDET
         */
        public String getVal_SUMDET() {
            return val_SUMDET;
        }

        /**
         * @param val the val_SUMDET to set
         */
        public void setVal_SUMDET(String val) {
            this.val_SUMDET = val;
        }
        /**
         * @return the rls_SNGDBL
         */
        public String getRls_SNGDBL() {
            return rls_SNGDBL;
        }

        /**
         * @param rls the rls_SNGDBL to set
         */
        public void setRls_SNGDBL(String rls) {
            this.rls_SNGDBL = rls;
        }

        /**
         * @return the val_SNGDBL
         */
        public String getVal_SNGDBL() {
            return val_SNGDBL;
        }

        /**
         * @param val the val_SNGDBL to set
         */
        public void setVal_SNGDBL(String val) {
            this.val_SNGDBL = val;
        }
        /**
         * @return the rls_PAGEN
         */
        public String getRls_PAGEN() {
            return rls_PAGEN;
        }

        /**
         * @param rls the rls_PAGEN to set
         */
        public void setRls_PAGEN(String rls) {
            this.rls_PAGEN = rls;
        }

        /**
         * @return the val_PAGEN
         */
        public String getVal_PAGEN() {
            return val_PAGEN;
        }

        /**
         * @param val the val_PAGEN to set
         */
        public void setVal_PAGEN(String val) {
            this.val_PAGEN = val;
        }
        /**
         * @return the rls_DUPDTA
         */
        public String getRls_DUPDTA() {
            return rls_DUPDTA;
        }

        /**
         * @param rls the rls_DUPDTA to set
         */
        public void setRls_DUPDTA(String rls) {
            this.rls_DUPDTA = rls;
        }

        /**
         * @return the val_DUPDTA
         */
        public String getVal_DUPDTA() {
            return val_DUPDTA;
        }

        /**
         * @param val the val_DUPDTA to set
         */
        public void setVal_DUPDTA(String val) {
            this.val_DUPDTA = val;
        }
        /**
         * @return the rls_OUTQ
         */
        public String getRls_OUTQ() {
            return rls_OUTQ;
        }

        /**
         * @param rls the rls_OUTQ to set
         */
        public void setRls_OUTQ(String rls) {
            this.rls_OUTQ = rls;
        }

        /**
         * @return the val_OUTQ
         */
        public String getVal_OUTQ() {
            return val_OUTQ;
        }

        /**
         * @param val the val_OUTQ to set
         */
        public void setVal_OUTQ(String val) {
            this.val_OUTQ = val;
        }
        /**
         * @return the rls_JOBQ
         */
        public String getRls_JOBQ() {
            return rls_JOBQ;
        }

        /**
         * @param rls the rls_JOBQ to set
         */
        public void setRls_JOBQ(String rls) {
            this.rls_JOBQ = rls;
        }

        /**
         * @return the val_JOBQ
         */
        public String getVal_JOBQ() {
            return val_JOBQ;
        }

        /**
         * @param val the val_JOBQ to set
         */
        public void setVal_JOBQ(String val) {
            this.val_JOBQ = val;
        }
        /**
         * @return the rls_JBQOL
         */
        public String getRls_JBQOL() {
            return rls_JBQOL;
        }

        /**
         * @param rls the rls_JBQOL to set
         */
        public void setRls_JBQOL(String rls) {
            this.rls_JBQOL = rls;
        }

        /**
         * @return the val_JBQOL
         */
        public String getVal_JBQOL() {
            return val_JBQOL;
        }

        /**
         * @param val the val_JBQOL to set
         */
        public void setVal_JBQOL(String val) {
            this.val_JBQOL = val;
        }
        /**
         * @return the rls_RETRPT
         */
        public String getRls_RETRPT() {
            return rls_RETRPT;
        }

        /**
         * @param rls the rls_RETRPT to set
         */
        public void setRls_RETRPT(String rls) {
            this.rls_RETRPT = rls;
        }

        /**
         * @return the val_RETRPT
         */
        public String getVal_RETRPT() {
            return val_RETRPT;
        }

        /**
         * @param val the val_RETRPT to set
         */
        public void setVal_RETRPT(String val) {
            this.val_RETRPT = val;
        }
        /**
         * @return the rls_HOLDO
         */
        public String getRls_HOLDO() {
            return rls_HOLDO;
        }

        /**
         * @param rls the rls_HOLDO to set
         */
        public void setRls_HOLDO(String rls) {
            this.rls_HOLDO = rls;
        }

        /**
         * @return the val_HOLDO
         */
        public String getVal_HOLDO() {
            return val_HOLDO;
        }

        /**
         * @param val the val_HOLDO to set
         */
        public void setVal_HOLDO(String val) {
            this.val_HOLDO = val;
        }
        /**
         * @return the rls_CPI
         */
        public String getRls_CPI() {
            return rls_CPI;
        }

        /**
         * @param rls the rls_CPI to set
         */
        public void setRls_CPI(String rls) {
            this.rls_CPI = rls;
        }

        /**
         * @return the val_CPI
         */
        public String getVal_CPI() {
            return val_CPI;
        }

        /**
         * @param val the val_CPI to set
         */
        public void setVal_CPI(String val) {
            this.val_CPI = val;
        }
        /**
         * @return the rls_LPP
         */
        public String getRls_LPP() {
            return rls_LPP;
        }

        /**
         * @param rls the rls_LPP to set
         */
        public void setRls_LPP(String rls) {
            this.rls_LPP = rls;
        }

        /**
         * @return the val_LPP
         */
        public String getVal_LPP() {
            return val_LPP;
        }

        /**
         * @param val the val_LPP to set
         */
        public void setVal_LPP(String val) {
            this.val_LPP = val;
        }
        /**
         * @return the rls_LPI
         */
        public String getRls_LPI() {
            return rls_LPI;
        }

        /**
         * @param rls the rls_LPI to set
         */
        public void setRls_LPI(String rls) {
            this.rls_LPI = rls;
        }

        /**
         * @return the val_LPI
         */
        public String getVal_LPI() {
            return val_LPI;
        }

        /**
         * @param val the val_LPI to set
         */
        public void setVal_LPI(String val) {
            this.val_LPI = val;
        }
        /**
         * @return the rls_FL
         */
        public String getRls_FL() {
            return rls_FL;
        }

        /**
         * @param rls the rls_FL to set
         */
        public void setRls_FL(String rls) {
            this.rls_FL = rls;
        }

        /**
         * @return the val_FL
         */
        public String getVal_FL() {
            return val_FL;
        }

        /**
         * @param val the val_FL to set
         */
        public void setVal_FL(String val) {
            this.val_FL = val;
        }
        /**
         * @return the rls_OL
         */
        public String getRls_OL() {
            return rls_OL;
        }

        /**
         * @param rls the rls_OL to set
         */
        public void setRls_OL(String rls) {
            this.rls_OL = rls;
        }

        /**
         * @return the val_OL
         */
        public String getVal_OL() {
            return val_OL;
        }

        /**
         * @param val the val_OL to set
         */
        public void setVal_OL(String val) {
            this.val_OL = val;
        }
        /**
         * @return the rls_COPIES
         */
        public String getRls_COPIES() {
            return rls_COPIES;
        }

        /**
         * @param rls the rls_COPIES to set
         */
        public void setRls_COPIES(String rls) {
            this.rls_COPIES = rls;
        }

        /**
         * @return the val_COPIES
         */
        public String getVal_COPIES() {
            return val_COPIES;
        }

        /**
         * @param val the val_COPIES to set
         */
        public void setVal_COPIES(String val) {
            this.val_COPIES = val;
        }
        /**
         * @return the rls_FORMS
         */
        public String getRls_FORMS() {
            return rls_FORMS;
        }

        /**
         * @param rls the rls_FORMS to set
         */
        public void setRls_FORMS(String rls) {
            this.rls_FORMS = rls;
        }

        /**
         * @return the val_FORMS
         */
        public String getVal_FORMS() {
            return val_FORMS;
        }

        /**
         * @param val the val_FORMS to set
         */
        public void setVal_FORMS(String val) {
            this.val_FORMS = val;
        }
        /**
         * @return the rls_CHNGE
         */
        public String getRls_CHNGE() {
            return rls_CHNGE;
        }

        /**
         * @param rls the rls_CHNGE to set
         */
        public void setRls_CHNGE(String rls) {
            this.rls_CHNGE = rls;
        }

        /**
         * @return the val_CHNGE
         */
        public String getVal_CHNGE() {
            return val_CHNGE;
        }

        /**
         * @param val the val_CHNGE to set
         */
        public void setVal_CHNGE(String val) {
            this.val_CHNGE = val;
        }
        /**
         * @return the rls_DRR
         */
        public String getRls_DRR() {
            return rls_DRR;
        }

        /**
         * @param rls the rls_DRR to set
         */
        public void setRls_DRR(String rls) {
            this.rls_DRR = rls;
        }

        /**
         * @return the val_DRR
         */
        public String getVal_DRR() {
            return val_DRR;
        }

        /**
         * @param val the val_DRR to set
         */
        public void setVal_DRR(String val) {
            this.val_DRR = val;
        }
        /**
         * @return the rls_SPACES
         */
        public String getRls_SPACES() {
            return rls_SPACES;
        }

        /**
         * @param rls the rls_SPACES to set
         */
        public void setRls_SPACES(String rls) {
            this.rls_SPACES = rls;
        }

        /**
         * @return the val_SPACES
         */
        public String getVal_SPACES() {
            return val_SPACES;
        }

        /**
         * @param val the val_SPACES to set
         */
        public void setVal_SPACES(String val) {
            this.val_SPACES = val;
        }
        /**
         * @return the rls_OCCS
         */
        public String getRls_OCCS() {
            return rls_OCCS;
        }

        /**
         * @param rls the rls_OCCS to set
         */
        public void setRls_OCCS(String rls) {
            this.rls_OCCS = rls;
        }

        /**
         * @return the val_OCCS
         */
        public String getVal_OCCS() {
            return val_OCCS;
        }

        /**
         * @param val the val_OCCS to set
         */
        public void setVal_OCCS(String val) {
            this.val_OCCS = val;
        }
        /**
         * @return the rls_DETSPC
         */
        public String getRls_DETSPC() {
            return rls_DETSPC;
        }

        /**
         * @param rls the rls_DETSPC to set
         */
        public void setRls_DETSPC(String rls) {
            this.rls_DETSPC = rls;
        }

        /**
         * @return the val_DETSPC
         */
        public String getVal_DETSPC() {
            return val_DETSPC;
        }

        /**
         * @param val the val_DETSPC to set
         */
        public void setVal_DETSPC(String val) {
            this.val_DETSPC = val;
        }
        /**
         * @return the rls_LINWTH
         */
        public String getRls_LINWTH() {
            return rls_LINWTH;
        }

        /**
         * @param rls the rls_LINWTH to set
         */
        public void setRls_LINWTH(String rls) {
            this.rls_LINWTH = rls;
        }

        /**
         * @return the val_LINWTH
         */
        public String getVal_LINWTH() {
            return val_LINWTH;
        }

        /**
         * @param val the val_LINWTH to set
         */
        public void setVal_LINWTH(String val) {
            this.val_LINWTH = val;
        }
        /**
         * @return the rls_PRTRS
         */
        public String getRls_PRTRS() {
            return rls_PRTRS;
        }

        /**
         * @param rls the rls_PRTRS to set
         */
        public void setRls_PRTRS(String rls) {
            this.rls_PRTRS = rls;
        }

        /**
         * @return the val_PRTRS
         */
        public String getVal_PRTRS() {
            return val_PRTRS;
        }

        /**
         * @param val the val_PRTRS to set
         */
        public void setVal_PRTRS(String val) {
            this.val_PRTRS = val;
        }
        /**
         * @return the rls_RTYPE
         */
        public String getRls_RTYPE() {
            return rls_RTYPE;
        }

        /**
         * @param rls the rls_RTYPE to set
         */
        public void setRls_RTYPE(String rls) {
            this.rls_RTYPE = rls;
        }

        /**
         * @return the val_RTYPE
         */
        public String getVal_RTYPE() {
            return val_RTYPE;
        }

        /**
         * @param val the val_RTYPE to set
         */
        public void setVal_RTYPE(String val) {
            this.val_RTYPE = val;
        }
        /**
         * @return the rls_RPTNAM
         */
        public String getRls_RPTNAM() {
            return rls_RPTNAM;
        }

        /**
         * @param rls the rls_RPTNAM to set
         */
        public void setRls_RPTNAM(String rls) {
            this.rls_RPTNAM = rls;
        }

        /**
         * @return the val_RPTNAM
         */
        public String getVal_RPTNAM() {
            return val_RPTNAM;
        }

        /**
         * @param val the val_RPTNAM to set
         */
        public void setVal_RPTNAM(String val) {
            this.val_RPTNAM = val;
        }
        /**
         * @return the rls_SAVLGL
         */
        public String getRls_SAVLGL() {
            return rls_SAVLGL;
        }

        /**
         * @param rls the rls_SAVLGL to set
         */
        public void setRls_SAVLGL(String rls) {
            this.rls_SAVLGL = rls;
        }

        /**
         * @return the val_SAVLGL
         */
        public String getVal_SAVLGL() {
            return val_SAVLGL;
        }

        /**
         * @param val the val_SAVLGL to set
         */
        public void setVal_SAVLGL(String val) {
            this.val_SAVLGL = val;
        }
        /**
         * @return the rls_DATLST
         */
        public String getRls_DATLST() {
            return rls_DATLST;
        }

        /**
         * @param rls the rls_DATLST to set
         */
        public void setRls_DATLST(String rls) {
            this.rls_DATLST = rls;
        }

        /**
         * @return the val_DATLST
         */
        public String getVal_DATLST() {
            return val_DATLST;
        }

        /**
         * @param val the val_DATLST to set
         */
        public void setVal_DATLST(String val) {
            this.val_DATLST = val;
        }
        /**
         * @return the rls_TIMESR
         */
        public String getRls_TIMESR() {
            return rls_TIMESR;
        }

        /**
         * @param rls the rls_TIMESR to set
         */
        public void setRls_TIMESR(String rls) {
            this.rls_TIMESR = rls;
        }

        /**
         * @return the val_TIMESR
         */
        public String getVal_TIMESR() {
            return val_TIMESR;
        }

        /**
         * @param val the val_TIMESR to set
         */
        public void setVal_TIMESR(String val) {
            this.val_TIMESR = val;
        }
        /**
         * @return the rls_TEMPL
         */
        public String getRls_TEMPL() {
            return rls_TEMPL;
        }

        /**
         * @param rls the rls_TEMPL to set
         */
        public void setRls_TEMPL(String rls) {
            this.rls_TEMPL = rls;
        }

        /**
         * @return the val_TEMPL
         */
        public String getVal_TEMPL() {
            return val_TEMPL;
        }

        /**
         * @param val the val_TEMPL to set
         */
        public void setVal_TEMPL(String val) {
            this.val_TEMPL = val;
        }
        /**
         * @return the rls_PRCRT
         */
        public String getRls_PRCRT() {
            return rls_PRCRT;
        }

        /**
         * @param rls the rls_PRCRT to set
         */
        public void setRls_PRCRT(String rls) {
            this.rls_PRCRT = rls;
        }

        /**
         * @return the val_PRCRT
         */
        public String getVal_PRCRT() {
            return val_PRCRT;
        }

        /**
         * @param val the val_PRCRT to set
         */
        public void setVal_PRCRT(String val) {
            this.val_PRCRT = val;
        }
        /**
         * @return the rls_DEVTYP
         */
        public String getRls_DEVTYP() {
            return rls_DEVTYP;
        }

        /**
         * @param rls the rls_DEVTYP to set
         */
        public void setRls_DEVTYP(String rls) {
            this.rls_DEVTYP = rls;
        }

        /**
         * @return the val_DEVTYP
         */
        public String getVal_DEVTYP() {
            return val_DEVTYP;
        }

        /**
         * @param val the val_DEVTYP to set
         */
        public void setVal_DEVTYP(String val) {
            this.val_DEVTYP = val;
        }
        /**
         * @return the rls_PRQLTY
         */
        public String getRls_PRQLTY() {
            return rls_PRQLTY;
        }

        /**
         * @param rls the rls_PRQLTY to set
         */
        public void setRls_PRQLTY(String rls) {
            this.rls_PRQLTY = rls;
        }

        /**
         * @return the val_PRQLTY
         */
        public String getVal_PRQLTY() {
            return val_PRQLTY;
        }

        /**
         * @param val the val_PRQLTY to set
         */
        public void setVal_PRQLTY(String val) {
            this.val_PRQLTY = val;
        }
        /**
         * @return the rls_FMFEED
         */
        public String getRls_FMFEED() {
            return rls_FMFEED;
        }

        /**
         * @param rls the rls_FMFEED to set
         */
        public void setRls_FMFEED(String rls) {
            this.rls_FMFEED = rls;
        }

        /**
         * @return the val_FMFEED
         */
        public String getVal_FMFEED() {
            return val_FMFEED;
        }

        /**
         * @param val the val_FMFEED to set
         */
        public void setVal_FMFEED(String val) {
            this.val_FMFEED = val;
        }
        /**
         * @return the rls_SRCDRW
         */
        public String getRls_SRCDRW() {
            return rls_SRCDRW;
        }

        /**
         * @param rls the rls_SRCDRW to set
         */
        public void setRls_SRCDRW(String rls) {
            this.rls_SRCDRW = rls;
        }

        /**
         * @return the val_SRCDRW
         */
        public String getVal_SRCDRW() {
            return val_SRCDRW;
        }

        /**
         * @param val the val_SRCDRW to set
         */
        public void setVal_SRCDRW(String val) {
            this.val_SRCDRW = val;
        }
        /**
         * @return the rls_FONTID
         */
        public String getRls_FONTID() {
            return rls_FONTID;
        }

        /**
         * @param rls the rls_FONTID to set
         */
        public void setRls_FONTID(String rls) {
            this.rls_FONTID = rls;
        }

        /**
         * @return the val_FONTID
         */
        public String getVal_FONTID() {
            return val_FONTID;
        }

        /**
         * @param val the val_FONTID to set
         */
        public void setVal_FONTID(String val) {
            this.val_FONTID = val;
        }
        /**
         * @return the rls_DEGROT
         */
        public String getRls_DEGROT() {
            return rls_DEGROT;
        }

        /**
         * @param rls the rls_DEGROT to set
         */
        public void setRls_DEGROT(String rls) {
            this.rls_DEGROT = rls;
        }

        /**
         * @return the val_DEGROT
         */
        public String getVal_DEGROT() {
            return val_DEGROT;
        }

        /**
         * @param val the val_DEGROT to set
         */
        public void setVal_DEGROT(String val) {
            this.val_DEGROT = val;
        }
        /**
         * @return the rls_MULTUP
         */
        public String getRls_MULTUP() {
            return rls_MULTUP;
        }

        /**
         * @param rls the rls_MULTUP to set
         */
        public void setRls_MULTUP(String rls) {
            this.rls_MULTUP = rls;
        }

        /**
         * @return the val_MULTUP
         */
        public String getVal_MULTUP() {
            return val_MULTUP;
        }

        /**
         * @param val the val_MULTUP to set
         */
        public void setVal_MULTUP(String val) {
            this.val_MULTUP = val;
        }
        /**
         * @return the rls_DBTYPE
         */
        public String getRls_DBTYPE() {
            return rls_DBTYPE;
        }

        /**
         * @param rls the rls_DBTYPE to set
         */
        public void setRls_DBTYPE(String rls) {
            this.rls_DBTYPE = rls;
        }

        /**
         * @return the val_DBTYPE
         */
        public String getVal_DBTYPE() {
            return val_DBTYPE;
        }

        /**
         * @param val the val_DBTYPE to set
         */
        public void setVal_DBTYPE(String val) {
            this.val_DBTYPE = val;
        }
        /**
         * @return the rls_DYNSLT
         */
        public String getRls_DYNSLT() {
            return rls_DYNSLT;
        }

        /**
         * @param rls the rls_DYNSLT to set
         */
        public void setRls_DYNSLT(String rls) {
            this.rls_DYNSLT = rls;
        }

        /**
         * @return the val_DYNSLT
         */
        public String getVal_DYNSLT() {
            return val_DYNSLT;
        }

        /**
         * @param val the val_DYNSLT to set
         */
        public void setVal_DYNSLT(String val) {
            this.val_DYNSLT = val;
        }
        /**
         * @return the rls_JDFTVL
         */
        public String getRls_JDFTVL() {
            return rls_JDFTVL;
        }

        /**
         * @param rls the rls_JDFTVL to set
         */
        public void setRls_JDFTVL(String rls) {
            this.rls_JDFTVL = rls;
        }

        /**
         * @return the val_JDFTVL
         */
        public String getVal_JDFTVL() {
            return val_JDFTVL;
        }

        /**
         * @param val the val_JDFTVL to set
         */
        public void setVal_JDFTVL(String val) {
            this.val_JDFTVL = val;
        }
        /**
         * @return the rls_OSPEC
         */
        public String getRls_OSPEC() {
            return rls_OSPEC;
        }

        /**
         * @param rls the rls_OSPEC to set
         */
        public void setRls_OSPEC(String rls) {
            this.rls_OSPEC = rls;
        }

        /**
         * @return the val_OSPEC
         */
        public String getVal_OSPEC() {
            return val_OSPEC;
        }

        /**
         * @param val the val_OSPEC to set
         */
        public void setVal_OSPEC(String val) {
            this.val_OSPEC = val;
        }
        /**
         * @return the rls_CSAPP
         */
        public String getRls_CSAPP() {
            return rls_CSAPP;
        }

        /**
         * @param rls the rls_CSAPP to set
         */
        public void setRls_CSAPP(String rls) {
            this.rls_CSAPP = rls;
        }

        /**
         * @return the val_CSAPP
         */
        public String getVal_CSAPP() {
            return val_CSAPP;
        }

        /**
         * @param val the val_CSAPP to set
         */
        public void setVal_CSAPP(String val) {
            this.val_CSAPP = val;
        }
        /**
         * @return the rls_CSAPPP_
         */
        public String getRls_CSAPPP_() {
            return rls_CSAPPP_;
        }

        /**
         * @param rls the rls_CSAPPP_ to set
         */
        public void setRls_CSAPPP_(String rls) {
            this.rls_CSAPPP_ = rls;
        }

        /**
         * @return the val_CSAPPP_
         */
        public String getVal_CSAPPP_() {
            return val_CSAPPP_;
        }

        /**
         * @param val the val_CSAPPP_ to set
         */
        public void setVal_CSAPPP_(String val) {
            this.val_CSAPPP_ = val;
        }
        /**
         * @return the rls_PREVTYP
         */
        public String getRls_PREVTYP() {
            return rls_PREVTYP;
        }

        /**
         * @param rls the rls_PREVTYP to set
         */
        public void setRls_PREVTYP(String rls) {
            // This is the last accessor in the class, and it covers only the rule string for
            // PREVTYP.
            this.rls_PREVTYP = rls;
        }

    }
}
