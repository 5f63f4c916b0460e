package LORBEVAN;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.PageAttr;

/**
 * Servlet for the LORBEVAN screen. Its only member is the nested Page type, so its request
 * behaviour is whatever RetrievalServlet provides.
 */
public class I00040s extends RetrievalServlet {

        /**
         * Read-only holder for one theme's attribute values, exposed as bean-style getters. It is
         * public static, so it can be built as new I00040s.Page() without an enclosing servlet
         * instance.
         */
        public static class Page extends PageAttr {
                /**
                 * Every field starts as an empty string, not null. Callers can call string methods
                 * on a getter's result without a null check, as long as nothing else assigns the
                 * field.
                 */
                private String rls_THEMEID = "";
                private String val_BCOLOR1 = "";
                private String val_BCOLOR2 = "";
                private String val_BFONTSTYL = "";
                private String val_BFONTCOL = "";
                private String val_BFONT = "";
                private String val_BFONTSZ = "";
                private String val_BALIGN = "";
                private String rls_TBCOLOR = "";
                private String rls_TPADDING = "";
                private String rls_TFONT = "";
                private String rls_TFONTSTYL = "";
                private String rls_TFONTCOL = "";
                private String rls_TALIGNMNT = "";
                private String rls_TFONTSZ = "";
                private String val_HBCOLOR1 = "";
                private String val_HBCOLOR2 = "";
                private String val_HFONT = "";
                private String val_HFONTSTYL = "";
                private String val_HFONTCOLOR = "";
                private String val_HBORDERC = "";
                private String val_HBORDTH = "";
                private String val_HFONTSZ = "";
                /**
                 * Some attributes come as an rls_ and val_ pair with the same suffix (ONEBCOLOR,
                 * ONEBORDC, ONEBORDTH). Others exist under only one prefix.
                 */
                private String rls_ONEBCOLOR = "";
                private String val_ONEBCOLOR = "";
                private String rls_ONEBORDC = "";
                private String val_ONEBORDC = "";
                private String rls_ONEBORDTH = "";
                private String val_ONEBORDTH = "";
                private String val_DATAFONT = "";
                private String val_DATAFNTSZ = "";
                private String val_DATAFNTSTY = "";
                private String val_DATAPAD = "";
                private String rls_TWOBCOLOR = "";
                private String rls_TWOBORDC = "";
                private String rls_TWOBORDTH = "";
                private String rls_TENBCOLOR = "";
                private String rls_TENBORDC = "";
                private String rls_TENBORDTH = "";
                /**
                 * In the S1 to S6 series, S1 and S2 declare both rls_ and val_ fields here. S3 to
                 * S6 declare only rls_ fields.
                 */
                private String rls_S1FONTC = "";
                private String val_S1FONTC = "";
                private String rls_S1BCOLOR = "";
                private String val_S1BCOLOR = "";
                private String rls_S2FONTC = "";
                private String val_S2FONTC = "";
                private String rls_S2BCOLOR = "";
                private String val_S2BCOLOR = "";
                private String rls_S3FONTC = "";
                private String rls_S3BCOLOR = "";
                private String rls_S4FONTC = "";
                private String rls_S4BCOLOR = "";
                private String rls_S5FONTC = "";
                private String rls_S5BCOLOR = "";
                private String rls_S6FONTC = "";
                private String rls_S6BCOLOR = "";
                private String val_HVBCOLOR = "";
                private String rls_HVFONT = "";
                private String val_HVFONT = "";
                private String rls_HVFONTCOL = "";
                private String val_HVFONTCOL = "";
                private String rls_HVFONTSTYL = "";
                private String val_HVFONTSTYL = "";
                private String val_HVBORDSZ = "";
                private String val_HVBORDC = "";
                private String val_ACOLOR = "";
                private String val_AHCOLOR = "";
                private String val_AVCOLOR = "";
                private String val_AACTCOLOR = "";
                private String rls_SHADOWC = "";
                private String rls_SHADOW1 = "";
                private String rls_SHADOW2 = "";
                private String rls_SHADOW3 = "";
                private String rls_TFOOTDISP = "";
                private String val_HEADC1 = "";
                private String val_HEADC2 = "";
                private String val_ERRCOLOR = "";
                private String val_ERRFONTSZ = "";
                private String rls_OTHER1 = "";
                private String val_OTHER1 = "";
                private String rls_OTHER2 = "";
                private String val_OTHER2 = "";
                private String rls_OTHER3 = "";
                private String val_OTHER3 = "";
                private String rls_OTHER4 = "";
                private String val_OTHER4 = "";
                private String val_CSSNAME = "";
                private String val_FORMONEC = "";
                private String val_FORMONEFS = "";
                private String val_FORMONEPAD = "";
                private String val_FORMTWOC = "";
                private String val_FORMTWOFS = "";
                private String val_FORMTWOPAD = "";
                private String rls_ONEFONTC = "";
                private String val_ONEFONTC = "";
                private String rls_TWOFONTC = "";
                /**
                 * val_GRBCOLOR has no rls_ counterpart in this list.
                 */
                private String val_GRBCOLOR = "";
                private String rls_TPADV = "";
                private String rls_TPADH = "";
                private String rls_TMARGV = "";
                private String rls_TMARGH = "";
                private String rls_PAGPADV = "";
                private String val_PAGPADV = "";
                private String rls_PAGPADH = "";
                private String val_PAGPADH = "";
                /**
                 * val_HFONTC and val_HFONTCOLOR are separate fields with separate getters. Reading
                 * one does not return the other's value.
                 */
                private String val_HFONTC = "";
                private String rls_REPFONTC = "";
                private String val_REPFONTC = "";
                private String rls_INPBORDTH = "";
                private String val_INPBORDTH = "";
                private String rls_INPBORDC = "";
                private String val_INPBORDC = "";
                private String rls_INPPAD = "";
                private String val_INPPAD = "";
                private String rls_INPFONTSZ = "";
                private String val_INPFONTSZ = "";
                private String rls_INPBCOL = "";
                private String val_INPBCOL = "";
                private String rls_PAGBCOL1 = "";
                private String val_PAGBCOL1 = "";
                private String rls_PAGBCOL2 = "";
                private String val_PAGBCOL2 = "";

                /**
                 * The getters are sorted: all rls_ getters come first, in alphabetical order by
                 * suffix, then all val_ getters in the same order. A new getter belongs at its
                 * sorted position in its group.
                 */
                public java.lang.String getRls_HVFONT() {
                        return rls_HVFONT;
                }

                public java.lang.String getRls_HVFONTCOL() {
                        return rls_HVFONTCOL;
                }

                public java.lang.String getRls_HVFONTSTYL() {
                        return rls_HVFONTSTYL;
                }

                public java.lang.String getRls_INPBCOL() {
                        return rls_INPBCOL;
                }

                public java.lang.String getRls_INPBORDC() {
                        return rls_INPBORDC;
                }

                public java.lang.String getRls_INPBORDTH() {
                        return rls_INPBORDTH;
                }

                public java.lang.String getRls_INPFONTSZ() {
                        return rls_INPFONTSZ;
                }

                public java.lang.String getRls_INPPAD() {
                        return rls_INPPAD;
                }

                /**
                 * The ONE, TWO and TEN getter groups follow the same BCOLOR, BORDC, BORDTH suffix
                 * pattern. TWO also has a FONTC getter, and TEN does not.
                 */
                public java.lang.String getRls_ONEBCOLOR() {
                        return rls_ONEBCOLOR;
                }

                public java.lang.String getRls_ONEBORDC() {
                        return rls_ONEBORDC;
                }

                public java.lang.String getRls_ONEBORDTH() {
                        return rls_ONEBORDTH;
                }

                public java.lang.String getRls_ONEFONTC() {
                        return rls_ONEFONTC;
                }

                public java.lang.String getRls_OTHER1() {
                        return rls_OTHER1;
                }

                public java.lang.String getRls_OTHER2() {
                        return rls_OTHER2;
                }

                public java.lang.String getRls_OTHER3() {
                        return rls_OTHER3;
                }

                public java.lang.String getRls_OTHER4() {
                        return rls_OTHER4;
                }

                public java.lang.String getRls_PAGBCOL1() {
                        return rls_PAGBCOL1;
                }

                public java.lang.String getRls_PAGBCOL2() {
                        return rls_PAGBCOL2;
                }

                public java.lang.String getRls_PAGPADH() {
                        return rls_PAGPADH;
                }

                public java.lang.String getRls_PAGPADV() {
                        return rls_PAGPADV;
                }

                public java.lang.String getRls_REPFONTC() {
                        return rls_REPFONTC;
                }

                /**
                 * The S1 to S6 getters alternate BCOLOR then FONTC for each index. This follows
                 * alphabetical order, not the field declaration order, which lists FONTC first.
                 */
                public java.lang.String getRls_S1BCOLOR() {
                        return rls_S1BCOLOR;
                }

                public java.lang.String getRls_S1FONTC() {
                        return rls_S1FONTC;
                }

                public java.lang.String getRls_S2BCOLOR() {
                        return rls_S2BCOLOR;
                }

                public java.lang.String getRls_S2FONTC() {
                        return rls_S2FONTC;
                }

                public java.lang.String getRls_S3BCOLOR() {
                        return rls_S3BCOLOR;
                }

                public java.lang.String getRls_S3FONTC() {
                        return rls_S3FONTC;
                }

                public java.lang.String getRls_S4BCOLOR() {
                        return rls_S4BCOLOR;
                }

                public java.lang.String getRls_S4FONTC() {
                        return rls_S4FONTC;
                }

                public java.lang.String getRls_S5BCOLOR() {
                        return rls_S5BCOLOR;
                }

                public java.lang.String getRls_S5FONTC() {
                        return rls_S5FONTC;
                }

                public java.lang.String getRls_S6BCOLOR() {
                        return rls_S6BCOLOR;
                }

                public java.lang.String getRls_S6FONTC() {
                        return rls_S6FONTC;
                }

                public java.lang.String getRls_SHADOW1() {
                        return rls_SHADOW1;
                }

                public java.lang.String getRls_SHADOW2() {
                        return rls_SHADOW2;
                }

                public java.lang.String getRls_SHADOW3() {
                        return rls_SHADOW3;
                }

                public java.lang.String getRls_SHADOWC() {
                        return rls_SHADOWC;
                }

                public java.lang.String getRls_TALIGNMNT() {
                        return rls_TALIGNMNT;
                }

                public java.lang.String getRls_TBCOLOR() {
                        return rls_TBCOLOR;
                }

                public java.lang.String getRls_TENBCOLOR() {
                        return rls_TENBCOLOR;
                }

                public java.lang.String getRls_TENBORDC() {
                        return rls_TENBORDC;
                }

                public java.lang.String getRls_TENBORDTH() {
                        return rls_TENBORDTH;
                }

                public java.lang.String getRls_TFONT() {
                        return rls_TFONT;
                }

                public java.lang.String getRls_TFONTCOL() {
                        return rls_TFONTCOL;
                }

                public java.lang.String getRls_TFONTSTYL() {
                        return rls_TFONTSTYL;
                }

                public java.lang.String getRls_TFONTSZ() {
                        return rls_TFONTSZ;
                }

                public java.lang.String getRls_TFOOTDISP() {
                        return rls_TFOOTDISP;
                }

                /**
                 * The rls_THEMEID getter sits in alphabetical order among the T suffixes, not
                 * first as in the field list. Its field is the first one declared.
                 */
                public java.lang.String getRls_THEMEID() {
                        return rls_THEMEID;
                }

                public java.lang.String getRls_TMARGH() {
                        return rls_TMARGH;
                }

                public java.lang.String getRls_TMARGV() {
                        return rls_TMARGV;
                }

                public java.lang.String getRls_TPADDING() {
                        return rls_TPADDING;
                }

                public java.lang.String getRls_TPADH() {
                        return rls_TPADH;
                }

                public java.lang.String getRls_TPADV() {
                        return rls_TPADV;
                }

                public java.lang.String getRls_TWOBCOLOR() {
                        return rls_TWOBCOLOR;
                }

                public java.lang.String getRls_TWOBORDC() {
                        return rls_TWOBORDC;
                }

                public java.lang.String getRls_TWOBORDTH() {
                        return rls_TWOBORDTH;
                }

                public java.lang.String getRls_TWOFONTC() {
                        return rls_TWOFONTC;
                }

                /**
                 * Start of the val_ getters, again in alphabetical order by suffix. The getter
                 * name is always "getVal_" followed by the field's suffix unchanged.
                 */
                public java.lang.String getVal_AACTCOLOR() {
                        return val_AACTCOLOR;
                }

                public java.lang.String getVal_ACOLOR() {
                        return val_ACOLOR;
                }

                public java.lang.String getVal_AHCOLOR() {
                        return val_AHCOLOR;
                }

                public java.lang.String getVal_AVCOLOR() {
                        return val_AVCOLOR;
                }

                public java.lang.String getVal_BALIGN() {
                        return val_BALIGN;
                }

                /**
                 * BCOLOR1 and BCOLOR2 are independent values. The numeric suffix is part of the
                 * name and implies no ordering or fallback between them.
                 */
                public java.lang.String getVal_BCOLOR1() {
                        return val_BCOLOR1;
                }

                public java.lang.String getVal_BCOLOR2() {
                        return val_BCOLOR2;
                }

                public java.lang.String getVal_BFONT() {
                        return val_BFONT;
                }

                public java.lang.String getVal_BFONTCOL() {
                        return val_BFONTCOL;
                }

                public java.lang.String getVal_BFONTSTYL() {
                        return val_BFONTSTYL;
                }

                public java.lang.String getVal_BFONTSZ() {
                        return val_BFONTSZ;
                }

                public java.lang.String getVal_CSSNAME() {
                        return val_CSSNAME;
                }

                public java.lang.String getVal_DATAFNTSTY() {
                        return val_DATAFNTSTY;
                }

                public java.lang.String getVal_DATAFNTSZ() {
                        return val_DATAFNTSZ;
                }

                public java.lang.String getVal_DATAFONT() {
                        return val_DATAFONT;
                }

                public java.lang.String getVal_DATAPAD() {
                        return val_DATAPAD;
                }

                public java.lang.String getVal_ERRCOLOR() {
                        return val_ERRCOLOR;
                }

                public java.lang.String getVal_ERRFONTSZ() {
                        return val_ERRFONTSZ;
                }

                public java.lang.String getVal_FORMONEC() {
                        return val_FORMONEC;
                }

                public java.lang.String getVal_FORMONEFS() {
                        return val_FORMONEFS;
                }

                public java.lang.String getVal_FORMONEPAD() {
                        return val_FORMONEPAD;
                }

                public java.lang.String getVal_FORMTWOC() {
                        return val_FORMTWOC;
                }

                public java.lang.String getVal_FORMTWOFS() {
                        return val_FORMTWOFS;
                }

                public java.lang.String getVal_FORMTWOPAD() {
                        return val_FORMTWOPAD;
                }

                public java.lang.String getVal_GRBCOLOR() {
                        return val_GRBCOLOR;
                }

                /**
                 * HBCOLOR1 and HBCOLOR2 each have their own field and getter. Neither getter
                 * combines or defaults to the other.
                 */
                public java.lang.String getVal_HBCOLOR1() {
                        return val_HBCOLOR1;
                }

                public java.lang.String getVal_HBCOLOR2() {
                        return val_HBCOLOR2;
                }

                public java.lang.String getVal_HBORDERC() {
                        return val_HBORDERC;
                }

                public java.lang.String getVal_HBORDTH() {
                        return val_HBORDTH;
                }

                public java.lang.String getVal_HEADC1() {
                        return val_HEADC1;
                }

                public java.lang.String getVal_HEADC2() {
                        return val_HEADC2;
                }

                public java.lang.String getVal_HFONT() {
                        return val_HFONT;
                }

                public java.lang.String getVal_HFONTC() {
                        return val_HFONTC;
                }

                public java.lang.String getVal_HFONTCOLOR() {
                        return val_HFONTCOLOR;
                }

                public java.lang.String getVal_HFONTSTYL() {
                        return val_HFONTSTYL;
                }

                public java.lang.String getVal_HFONTSZ() {
                        return val_HFONTSZ;
                }

                public java.lang.String getVal_HVBCOLOR() {
                        return val_HVBCOLOR;
                }

                public java.lang.String getVal_HVBORDC() {
                        return val_HVBORDC;
                }

                public java.lang.String getVal_HVBORDSZ() {
                        return val_HVBORDSZ;
                }

                public java.lang.String getVal_HVFONT() {
                        return val_HVFONT;
                }

                public java.lang.String getVal_HVFONTCOL() {
                        return val_HVFONTCOL;
                }

                public java.lang.String getVal_HVFONTSTYL() {
                        return val_HVFONTSTYL;
                }

                public java.lang.String getVal_INPBCOL() {
                        return val_INPBCOL;
                }

                public java.lang.String getVal_INPBORDC() {
                        return val_INPBORDC;
                }

                public java.lang.String getVal_INPBORDTH() {
                        return val_INPBORDTH;
                }

                public java.lang.String getVal_INPFONTSZ() {
                        return val_INPFONTSZ;
                }

                public java.lang.String getVal_INPPAD() {
                        return val_INPPAD;
                }

                public java.lang.String getVal_ONEBCOLOR() {
                        return val_ONEBCOLOR;
                }

                public java.lang.String getVal_ONEBORDC() {
                        return val_ONEBORDC;
                }

                public java.lang.String getVal_ONEBORDTH() {
                        return val_ONEBORDTH;
                }

                public java.lang.String getVal_ONEFONTC() {
                        return val_ONEFONTC;
                }

                public java.lang.String getVal_OTHER1() {
                        return val_OTHER1;
                }

                public java.lang.String getVal_OTHER2() {
                        return val_OTHER2;
                }

                public java.lang.String getVal_OTHER3() {
                        return val_OTHER3;
                }

                public java.lang.String getVal_OTHER4() {
                        return val_OTHER4;
                }

                /**
                 * PAGBCOL1 and PAGBCOL2 appear under both prefixes. All four getters read distinct
                 * fields.
                 */
                public java.lang.String getVal_PAGBCOL1() {
                        return val_PAGBCOL1;
                }

                public java.lang.String getVal_PAGBCOL2() {
                        return val_PAGBCOL2;
                }

                public java.lang.String getVal_PAGPADH() {
                        return val_PAGPADH;
                }

                public java.lang.String getVal_PAGPADV() {
                        return val_PAGPADV;
                }

                public java.lang.String getVal_REPFONTC() {
                        return val_REPFONTC;
                }

                /**
                 * The val_ S1 to S6 getters mirror the rls_ series above, with BCOLOR before FONTC
                 * for each index.
                 */
                public java.lang.String getVal_S1BCOLOR() {
                        return val_S1BCOLOR;
                }

                public java.lang.String getVal_S1FONTC() {
                        return val_S1FONTC;
                }

                public java.lang.String getVal_S2BCOLOR() {
                        return val_S2BCOLOR;
                }

                public java.lang.String getVal_S2FONTC() {
                        return val_S2FONTC;
                }

                public java.lang.String getVal_S3BCOLOR() {
                        return val_S3BCOLOR;
                }

                public java.lang.String getVal_S3FONTC() {
                        return val_S3FONTC;
                }

                public java.lang.String getVal_S4BCOLOR() {
                        return val_S4BCOLOR;
                }

                public java.lang.String getVal_S4FONTC() {
                        return val_S4FONTC;
                }

                public java.lang.String getVal_S5BCOLOR() {
                        return val_S5BCOLOR;
                }

                public java.lang.String getVal_S5FONTC() {
                        return val_S5FONTC;
                }

                public java.lang.String getVal_S6BCOLOR() {
                        return val_S6BCOLOR;
                }

                public java.lang.String getVal_S6FONTC() {
                        return val_S6FONTC;
                }

                public java.lang.String getVal_SHADOW1() {
                        return val_SHADOW1;
                }

                public java.lang.String getVal_SHADOW2() {
                        return val_SHADOW2;
                }

                public java.lang.String getVal_SHADOW3() {
                        return val_SHADOW3;
                }

                public java.lang.String getVal_SHADOWC() {
                        return val_SHADOWC;
                }

                public java.lang.String getVal_TALIGNMNT() {
                        return val_TALIGNMNT;
                }

                public java.lang.String getVal_TBCOLOR() {
                        return val_TBCOLOR;
                }

                public java.lang.String getVal_TENBCOLOR() {
                        return val_TENBCOLOR;
                }

                public java.lang.String getVal_TENBORDC() {
                        return val_TENBORDC;
                }

                public java.lang.String getVal_TENBORDTH() {
                        return val_TENBORDTH;
                }

                public java.lang.String getVal_TFONT() {
                        return val_TFONT;
                }

                public java.lang.String getVal_TFONTCOL() {
                        return val_TFONTCOL;
                }

                public java.lang.String getVal_TFONTSTYL() {
                        return val_TFONTSTYL;
                }

                public java.lang.String getVal_TFONTSZ() {
                        return val_TFONTSZ;
                }

                public java.lang.String getVal_TFOOTDISP() {
                        return val_TFOOTDISP;
                }

                /**
                 * Among the val_ getters, THEMEID follows the alphabetical order of the T suffixes
                 * rather than field declaration order.
                 */
                public java.lang.String getVal_THEMEID() {
                        return val_THEMEID;
                }

                public java.lang.String getVal_TMARGH() {
                        return val_TMARGH;
                }

                public java.lang.String getVal_TMARGV() {
                        return val_TMARGV;
                }

                public java.lang.String getVal_TPADDING() {
                        return val_TPADDING;
                }

                public java.lang.String getVal_TPADH() {
                        return val_TPADH;
                }

                public java.lang.String getVal_TPADV() {
                        return val_TPADV;
                }

                /**
                 * The val_ TWO getters end the list. A new val_ getter with a later suffix goes
                 * after these.
                 */
                public java.lang.String getVal_TWOBCOLOR() {
                        return val_TWOBCOLOR;
                }

                public java.lang.String getVal_TWOBORDC() {
                        return val_TWOBORDC;
                }

                public java.lang.String getVal_TWOBORDTH() {
                        return val_TWOBORDTH;
                }

                public java.lang.String getVal_TWOFONTC() {
                        return val_TWOFONTC;
                }
        }

}
