package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;

/**
 * Servlet for this maintainer screen. The property values it works with are held in the nested
 * Field type, one instance per set of values.
 */
public class M00010s extends MaintainerServlet{

    /**
     * Static nested, so an instance can be built without an enclosing M00010s servlet.
     * Implementing Cloneable lets Object.clone copy it field by field instead of throwing
     * CloneNotSupportedException. Every field declared here is a String, which is immutable, so a
     * copy and its source never affect each other through these fields.
     */
    public static class Field extends FieldMnt implements Cloneable {

        /**
         * Every field starts as the empty string rather than null. A getter on a freshly built
         * instance therefore returns "" until a setter runs. Callers can compare or concatenate
         * the result without a null check only while no setter has stored null.
         */
        private String BCOLOR1 = "";
        /**
         * Each property is a pair: the plain field and a companion with the _o suffix. The two are
         * stored and set separately and are never synchronised. Writing one leaves the other as it
         * was, so any code that needs both must set both.
         */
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
        private String TPADDING = "";
        private String TPADDING_o = "";
        private String HBCOLOR1 = "";
        private String HBCOLOR1_o = "";
        private String HBCOLOR2 = "";
        private String HBCOLOR2_o = "";
        private String HFONT = "";
        private String HFONT_o = "";
        private String HFONTSTYL = "";
        private String HFONTSTYL_o = "";
        private String HFONTCOLOR = "";
        private String HFONTCOLOR_o = "";
        private String HBORDERC = "";
        private String HBORDERC_o = "";
        private String HBORDTH = "";
        private String HBORDTH_o = "";
        private String HFONTSZ = "";
        private String HFONTSZ_o = "";
        private String DATAFONT = "";
        private String DATAFONT_o = "";
        private String DATAFNTSZ = "";
        private String DATAFNTSZ_o = "";
        private String DATAFNTSTY = "";
        private String DATAFNTSTY_o = "";
        private String DATAPAD = "";
        private String DATAPAD_o = "";
        private String TWOBCOLOR = "";
        private String TWOBCOLOR_o = "";
        private String TWOBORDC = "";
        private String TWOBORDC_o = "";
        private String TWOBORDTH = "";
        private String TWOBORDTH_o = "";
        private String HVBCOLOR = "";
        private String HVBCOLOR_o = "";
        private String HVFONT = "";
        private String HVFONT_o = "";
        private String HVFONTCOL = "";
        private String HVFONTCOL_o = "";
        private String HVFONTSTYL = "";
        private String HVFONTSTYL_o = "";
        private String HVBORDSZ = "";
        private String HVBORDSZ_o = "";
        private String HVBORDC = "";
        private String HVBORDC_o = "";
        private String ACOLOR = "";
        private String ACOLOR_o = "";
        private String AHCOLOR = "";
        private String AHCOLOR_o = "";
        private String AVCOLOR = "";
        private String AVCOLOR_o = "";
        private String AACTCOLOR = "";
        private String AACTCOLOR_o = "";
        private String HEADC1 = "";
        private String HEADC1_o = "";
        private String HEADC2 = "";
        private String HEADC2_o = "";
        private String ERRCOLOR = "";
        private String ERRCOLOR_o = "";
        private String ERRFONTSZ = "";
        private String ERRFONTSZ_o = "";
        private String CSSNAME = "";
        private String CSSNAME_o = "";
        private String FORMONEC = "";
        private String FORMONEC_o = "";
        private String FORMONEFS = "";
        private String FORMONEFS_o = "";
        private String FORMONEPAD = "";
        private String FORMONEPAD_o = "";
        private String FORMTWOC = "";
        private String FORMTWOC_o = "";
        private String FORMTWOFS = "";
        private String FORMTWOFS_o = "";
        private String FORMTWOPAD = "";
        private String FORMTWOPAD_o = "";
        private String TWOFONTC = "";
        private String TWOFONTC_o = "";
        private String GRBCOLOR = "";
        private String GRBCOLOR_o = "";
        private String TPADV = "";
        private String TPADV_o = "";
        private String TPADH = "";
        private String TPADH_o = "";
        private String TMARGV = "";
        private String TMARGV_o = "";
        private String TMARGH = "";
        private String TMARGH_o = "";
        private String HFONTC = "";
        private String HFONTC_o = "";
        private String INPBORDTH = "";
        private String INPBORDTH_o = "";
        private String INPBORDC = "";
        private String INPBORDC_o = "";
        private String INPPAD = "";
        private String INPPAD_o = "";
        private String INPFONTSZ = "";
        private String INPFONTSZ_o = "";
        private String INPBCOL = "";
        private String INPBCOL_o = "";
        private String MACOLSTR = "";
        private String MACOLSTR_o = "";
        private String MACOLEND = "";
        private String MACOLEND_o = "";
        private String MAFONTCOL = "";
        private String MAFONTCOL_o = "";
        private String MAFONTSZ = "";
        private String MAFONTSZ_o = "";
        private String MARADIUS = "";
        private String MARADIUS_o = "";
        private String MABORDCOL = "";
        private String MABORDCOL_o = "";
        private String MABORDTH = "";
        private String MABORDTH_o = "";
        private String MBCOL1 = "";
        private String MBCOL1_o = "";
        private String MBCOL2 = "";
        private String MBCOL2_o = "";
        private String MBPAD = "";
        private String MBPAD_o = "";
        private String MBFONTSZ = "";
        private String MBFONTSZ_o = "";

        /**
         * Getters return the stored reference directly. Since String is immutable, a caller cannot
         * change this object's state through the returned value; only a setter can.
         */
        public String getTMARGH() {
            return TMARGH;
        }

        /**
         * Same rule for the _o member of the pair: it returns whatever was last passed to
         * setTMARGH_o, or "" if that setter never ran. The value of TMARGH has no effect on what
         * this returns.
         */
        public String getTMARGH_o() {
            return TMARGH_o;
        }

        public String getTMARGV() {
            return TMARGV;
        }

        public String getTMARGV_o() {
            return TMARGV_o;
        }

        /**
         * TPADDING sits beside TPADH and TPADV as a separate field. Nothing here derives one from
         * the others. Setting TPADDING to "4" leaves TPADH and TPADV at whatever they held before,
         * "" by default.
         */
        public String getTPADDING() {
            return TPADDING;
        }

        public String getTPADDING_o() {
            return TPADDING_o;
        }

        public String getTPADH() {
            return TPADH;
        }

        public String getTPADH_o() {
            return TPADH_o;
        }

        public String getTPADV() {
            return TPADV;
        }

        public String getTPADV_o() {
            return TPADV_o;
        }

        public String getTWOBCOLOR() {
            return TWOBCOLOR;
        }

        public String getTWOBCOLOR_o() {
            return TWOBCOLOR_o;
        }

        public String getTWOBORDC() {
            return TWOBORDC;
        }

        public String getTWOBORDC_o() {
            return TWOBORDC_o;
        }

        public String getTWOBORDTH() {
            return TWOBORDTH;
        }

        public String getTWOBORDTH_o() {
            return TWOBORDTH_o;
        }

        public String getTWOFONTC() {
            return TWOFONTC;
        }

        public String getTWOFONTC_o() {
            return TWOFONTC_o;
        }

        /**
         * Setters store the argument as given. They do no trimming, parsing, range check or null
         * check. An empty string, a null or a value with stray spaces is kept verbatim and handed
         * back unchanged by the matching getter. Any format rule for these values has to be
         * enforced by the caller.
         */
        public void setAACTCOLOR(String AACTCOLOR) {
            this.AACTCOLOR = AACTCOLOR;
        }

        /**
         * The _o setter touches only the _o field. Setting AACTCOLOR_o leaves AACTCOLOR untouched,
         * and the reverse also holds. So the two can hold different values at the same moment, for
         * example "x" in one and "" in the other.
         */
        public void setAACTCOLOR_o(String AACTCOLOR_o) {
            this.AACTCOLOR_o = AACTCOLOR_o;
        }

        public void setACOLOR(String ACOLOR) {
            this.ACOLOR = ACOLOR;
        }

        public void setACOLOR_o(String ACOLOR_o) {
            this.ACOLOR_o = ACOLOR_o;
        }

        public void setAHCOLOR(String AHCOLOR) {
            this.AHCOLOR = AHCOLOR;
        }

        public void setAHCOLOR_o(String AHCOLOR_o) {
            this.AHCOLOR_o = AHCOLOR_o;
        }

        public void setAVCOLOR(String AVCOLOR) {
            this.AVCOLOR = AVCOLOR;
        }

        public void setAVCOLOR_o(String AVCOLOR_o) {
            this.AVCOLOR_o = AVCOLOR_o;
        }

        /**
         * Setters are laid out alphabetically by property name, each followed by its _o partner.
         * Keeping new pairs in that order makes it easy to confirm that both halves of a pair have
         * a setter.
         */
        public void setBALIGN(String BALIGN) {
            this.BALIGN = BALIGN;
        }

        public void setBALIGN_o(String BALIGN_o) {
            this.BALIGN_o = BALIGN_o;
        }

        /**
         * Numbered pairs such as BCOLOR1 and BCOLOR2 are independent fields. Setting one never
         * fills in or copies to the other, so both start as "" and each must be set on its own.
         */
        public void setBCOLOR1(String BCOLOR1) {
            this.BCOLOR1 = BCOLOR1;
        }

        public void setBCOLOR1_o(String BCOLOR1_o) {
            this.BCOLOR1_o = BCOLOR1_o;
        }

        public void setBCOLOR2(String BCOLOR2) {
            this.BCOLOR2 = BCOLOR2;
        }

        public void setBCOLOR2_o(String BCOLOR2_o) {
            this.BCOLOR2_o = BCOLOR2_o;
        }

        public void setBFONT(String BFONT) {
            this.BFONT = BFONT;
        }

        public void setBFONT_o(String BFONT_o) {
            this.BFONT_o = BFONT_o;
        }

        public void setBFONTCOL(String BFONTCOL) {
            this.BFONTCOL = BFONTCOL;
        }

        public void setBFONTCOL_o(String BFONTCOL_o) {
            this.BFONTCOL_o = BFONTCOL_o;
        }

        public void setBFONTSTYL(String BFONTSTYL) {
            this.BFONTSTYL = BFONTSTYL;
        }

        public void setBFONTSTYL_o(String BFONTSTYL_o) {
            this.BFONTSTYL_o = BFONTSTYL_o;
        }

        public void setBFONTSZ(String BFONTSZ) {
            this.BFONTSZ = BFONTSZ;
        }

        public void setBFONTSZ_o(String BFONTSZ_o) {
            this.BFONTSZ_o = BFONTSZ_o;
        }

        /**
         * CSSNAME is held as plain text like the other properties. No extension or path check is
         * applied here, so whatever is set, including "", is returned as is.
         */
        public void setCSSNAME(String CSSNAME) {
            this.CSSNAME = CSSNAME;
        }

        public void setCSSNAME_o(String CSSNAME_o) {
            this.CSSNAME_o = CSSNAME_o;
        }

        public void setDATAFNTSTY(String DATAFNTSTY) {
            this.DATAFNTSTY = DATAFNTSTY;
        }

        public void setDATAFNTSTY_o(String DATAFNTSTY_o) {
            this.DATAFNTSTY_o = DATAFNTSTY_o;
        }

        public void setDATAFNTSZ(String DATAFNTSZ) {
            this.DATAFNTSZ = DATAFNTSZ;
        }

        public void setDATAFNTSZ_o(String DATAFNTSZ_o) {
            this.DATAFNTSZ_o = DATAFNTSZ_o;
        }

        public void setDATAFONT(String DATAFONT) {
            this.DATAFONT = DATAFONT;
        }

        public void setDATAFONT_o(String DATAFONT_o) {
            this.DATAFONT_o = DATAFONT_o;
        }

        public void setDATAPAD(String DATAPAD) {
            this.DATAPAD = DATAPAD;
        }

        public void setDATAPAD_o(String DATAPAD_o) {
            this.DATAPAD_o = DATAPAD_o;
        }

        /**
         * ERRCOLOR and ERRFONTSZ are plain strings like the rest. A size such as "12" is not
         * converted to a number, so "12", " 12" and "012" are kept as three distinct values.
         */
        public void setERRCOLOR(String ERRCOLOR) {
            this.ERRCOLOR = ERRCOLOR;
        }

        public void setERRCOLOR_o(String ERRCOLOR_o) {
            this.ERRCOLOR_o = ERRCOLOR_o;
        }

        public void setERRFONTSZ(String ERRFONTSZ) {
            this.ERRFONTSZ = ERRFONTSZ;
        }

        public void setERRFONTSZ_o(String ERRFONTSZ_o) {
            this.ERRFONTSZ_o = ERRFONTSZ_o;
        }

        public void setFORMONEC(String FORMONEC) {
            this.FORMONEC = FORMONEC;
        }

        public void setFORMONEC_o(String FORMONEC_o) {
            this.FORMONEC_o = FORMONEC_o;
        }

        public void setFORMONEFS(String FORMONEFS) {
            this.FORMONEFS = FORMONEFS;
        }

        public void setFORMONEFS_o(String FORMONEFS_o) {
            this.FORMONEFS_o = FORMONEFS_o;
        }

        public void setFORMONEPAD(String FORMONEPAD) {
            this.FORMONEPAD = FORMONEPAD;
        }

        public void setFORMONEPAD_o(String FORMONEPAD_o) {
            this.FORMONEPAD_o = FORMONEPAD_o;
        }

        public void setFORMTWOC(String FORMTWOC) {
            this.FORMTWOC = FORMTWOC;
        }

        public void setFORMTWOC_o(String FORMTWOC_o) {
            this.FORMTWOC_o = FORMTWOC_o;
        }

        public void setFORMTWOFS(String FORMTWOFS) {
            this.FORMTWOFS = FORMTWOFS;
        }

        public void setFORMTWOFS_o(String FORMTWOFS_o) {
            this.FORMTWOFS_o = FORMTWOFS_o;
        }

        public void setFORMTWOPAD(String FORMTWOPAD) {
            this.FORMTWOPAD = FORMTWOPAD;
        }

        public void setFORMTWOPAD_o(String FORMTWOPAD_o) {
            this.FORMTWOPAD_o = FORMTWOPAD_o;
        }

        /**
         * GRBCOLOR has no link to the other colour fields. Setting it never changes BCOLOR1,
         * BCOLOR2 or any H* colour, and the reverse also holds.
         */
        public void setGRBCOLOR(String GRBCOLOR) {
            this.GRBCOLOR = GRBCOLOR;
        }

        public void setGRBCOLOR_o(String GRBCOLOR_o) {
            this.GRBCOLOR_o = GRBCOLOR_o;
        }

        public void setHBCOLOR1(String HBCOLOR1) {
            this.HBCOLOR1 = HBCOLOR1;
        }

        public void setHBCOLOR1_o(String HBCOLOR1_o) {
            this.HBCOLOR1_o = HBCOLOR1_o;
        }

        public void setHBCOLOR2(String HBCOLOR2) {
            this.HBCOLOR2 = HBCOLOR2;
        }

        public void setHBCOLOR2_o(String HBCOLOR2_o) {
            this.HBCOLOR2_o = HBCOLOR2_o;
        }

        public void setHBORDERC(String HBORDERC) {
            this.HBORDERC = HBORDERC;
        }

        public void setHBORDERC_o(String HBORDERC_o) {
            this.HBORDERC_o = HBORDERC_o;
        }

        public void setHBORDTH(String HBORDTH) {
            this.HBORDTH = HBORDTH;
        }

        public void setHBORDTH_o(String HBORDTH_o) {
            this.HBORDTH_o = HBORDTH_o;
        }

        public void setHEADC1(String HEADC1) {
            this.HEADC1 = HEADC1;
        }

        public void setHEADC1_o(String HEADC1_o) {
            this.HEADC1_o = HEADC1_o;
        }

        public void setHEADC2(String HEADC2) {
            this.HEADC2 = HEADC2;
        }

        public void setHEADC2_o(String HEADC2_o) {
            this.HEADC2_o = HEADC2_o;
        }

        public void setHFONT(String HFONT) {
            this.HFONT = HFONT;
        }

        public void setHFONT_o(String HFONT_o) {
            this.HFONT_o = HFONT_o;
        }

        public void setHFONTC(String HFONTC) {
            this.HFONTC = HFONTC;
        }

        public void setHFONTC_o(String HFONTC_o) {
            this.HFONTC_o = HFONTC_o;
        }

        public void setHFONTCOLOR(String HFONTCOLOR) {
            this.HFONTCOLOR = HFONTCOLOR;
        }

        public void setHFONTCOLOR_o(String HFONTCOLOR_o) {
            this.HFONTCOLOR_o = HFONTCOLOR_o;
        }

        public void setHFONTSTYL(String HFONTSTYL) {
            this.HFONTSTYL = HFONTSTYL;
        }

        public void setHFONTSTYL_o(String HFONTSTYL_o) {
            this.HFONTSTYL_o = HFONTSTYL_o;
        }

        public void setHFONTSZ(String HFONTSZ) {
            this.HFONTSZ = HFONTSZ;
        }

        public void setHFONTSZ_o(String HFONTSZ_o) {
            this.HFONTSZ_o = HFONTSZ_o;
        }

        public void setHVBCOLOR(String HVBCOLOR) {
            this.HVBCOLOR = HVBCOLOR;
        }

        public void setHVBCOLOR_o(String HVBCOLOR_o) {
            this.HVBCOLOR_o = HVBCOLOR_o;
        }

        public void setHVBORDC(String HVBORDC) {
            this.HVBORDC = HVBORDC;
        }

        public void setHVBORDC_o(String HVBORDC_o) {
            this.HVBORDC_o = HVBORDC_o;
        }

        public void setHVBORDSZ(String HVBORDSZ) {
            this.HVBORDSZ = HVBORDSZ;
        }

        public void setHVBORDSZ_o(String HVBORDSZ_o) {
            this.HVBORDSZ_o = HVBORDSZ_o;
        }

        public void setHVFONT(String HVFONT) {
            this.HVFONT = HVFONT;
        }

        public void setHVFONT_o(String HVFONT_o) {
            this.HVFONT_o = HVFONT_o;
        }

        public void setHVFONTCOL(String HVFONTCOL) {
            this.HVFONTCOL = HVFONTCOL;
        }

        public void setHVFONTCOL_o(String HVFONTCOL_o) {
            this.HVFONTCOL_o = HVFONTCOL_o;
        }

        public void setHVFONTSTYL(String HVFONTSTYL) {
            this.HVFONTSTYL = HVFONTSTYL;
        }

        public void setHVFONTSTYL_o(String HVFONTSTYL_o) {
            this.HVFONTSTYL_o = HVFONTSTYL_o;
        }

        public void setINPBCOL(String INPBCOL) {
            this.INPBCOL = INPBCOL;
        }

        public void setINPBCOL_o(String INPBCOL_o) {
            this.INPBCOL_o = INPBCOL_o;
        }

        public void setINPBORDC(String INPBORDC) {
            this.INPBORDC = INPBORDC;
        }

        public void setINPBORDC_o(String INPBORDC_o) {
            this.INPBORDC_o = INPBORDC_o;
        }

        public void setINPBORDTH(String INPBORDTH) {
            this.INPBORDTH = INPBORDTH;
        }

        public void setINPBORDTH_o(String INPBORDTH_o) {
            this.INPBORDTH_o = INPBORDTH_o;
        }

        public void setINPFONTSZ(String INPFONTSZ) {
            this.INPFONTSZ = INPFONTSZ;
        }

        public void setINPFONTSZ_o(String INPFONTSZ_o) {
            this.INPFONTSZ_o = INPFONTSZ_o;
        }

        public void setINPPAD(String INPPAD) {
            this.INPPAD = INPPAD;
        }

        public void setINPPAD_o(String INPPAD_o) {
            this.INPPAD_o = INPPAD_o;
        }

        public void setMABORDCOL(String MABORDCOL) {
            this.MABORDCOL = MABORDCOL;
        }

        public void setMABORDCOL_o(String MABORDCOL_o) {
            this.MABORDCOL_o = MABORDCOL_o;
        }

        public void setMABORDTH(String MABORDTH) {
            this.MABORDTH = MABORDTH;
        }

        public void setMABORDTH_o(String MABORDTH_o) {
            this.MABORDTH_o = MABORDTH_o;
        }

        /**
         * MACOLSTR and MACOLEND are two separate fields. Nothing here checks that both are set or
         * that they relate to each other. Either may stay "" while the other holds a value.
         */
        public void setMACOLEND(String MACOLEND) {
            this.MACOLEND = MACOLEND;
        }

        public void setMACOLEND_o(String MACOLEND_o) {
            this.MACOLEND_o = MACOLEND_o;
        }

        public void setMACOLSTR(String MACOLSTR) {
            this.MACOLSTR = MACOLSTR;
        }

        public void setMACOLSTR_o(String MACOLSTR_o) {
            this.MACOLSTR_o = MACOLSTR_o;
        }

        public void setMAFONTCOL(String MAFONTCOL) {
            this.MAFONTCOL = MAFONTCOL;
        }

        public void setMAFONTCOL_o(String MAFONTCOL_o) {
            this.MAFONTCOL_o = MAFONTCOL_o;
        }

        public void setMAFONTSZ(String MAFONTSZ) {
            this.MAFONTSZ = MAFONTSZ;
        }

        public void setMAFONTSZ_o(String MAFONTSZ_o) {
            this.MAFONTSZ_o = MAFONTSZ_o;
        }

        public void setMARADIUS(String MARADIUS) {
            this.MARADIUS = MARADIUS;
        }

        public void setMARADIUS_o(String MARADIUS_o) {
            this.MARADIUS_o = MARADIUS_o;
        }

        public void setMBCOL1(String MBCOL1) {
            this.MBCOL1 = MBCOL1;
        }

        public void setMBCOL1_o(String MBCOL1_o) {
            this.MBCOL1_o = MBCOL1_o;
        }

        public void setMBCOL2(String MBCOL2) {
            this.MBCOL2 = MBCOL2;
        }

        public void setMBCOL2_o(String MBCOL2_o) {
            this.MBCOL2_o = MBCOL2_o;
        }

        public void setMBFONTSZ(String MBFONTSZ) {
            this.MBFONTSZ = MBFONTSZ;
        }

        public void setMBFONTSZ_o(String MBFONTSZ_o) {
            this.MBFONTSZ_o = MBFONTSZ_o;
        }

        public void setMBPAD(String MBPAD) {
            this.MBPAD = MBPAD;
        }

        public void setMBPAD_o(String MBPAD_o) {
            this.MBPAD_o = MBPAD_o;
        }

        public void setMBRADIUS(String MBRADIUS) {
            this.MBRADIUS = MBRADIUS;
        }

        public void setMBRADIUS_o(String MBRADIUS_o) {
            this.MBRADIUS_o = MBRADIUS_o;
        }

        public void setMHEADCOL1(String MHEADCOL1) {
            this.MHEADCOL1 = MHEADCOL1;
        }

        public void setMHEADCOL1_o(String MHEADCOL1_o) {
            this.MHEADCOL1_o = MHEADCOL1_o;
        }

        public void setMHEADCOL2(String MHEADCOL2) {
            this.MHEADCOL2 = MHEADCOL2;
        }

        public void setMHEADCOL2_o(String MHEADCOL2_o) {
            this.MHEADCOL2_o = MHEADCOL2_o;
        }

        public void setMONEBGC1(String MONEBGC1) {
            this.MONEBGC1 = MONEBGC1;
        }

        public void setMONEBGC1_o(String MONEBGC1_o) {
            this.MONEBGC1_o = MONEBGC1_o;
        }

        public void setMONEBGC2(String MONEBGC2) {
            this.MONEBGC2 = MONEBGC2;
        }

        public void setMONEBGC2_o(String MONEBGC2_o) {
            this.MONEBGC2_o = MONEBGC2_o;
        }
    }
}
