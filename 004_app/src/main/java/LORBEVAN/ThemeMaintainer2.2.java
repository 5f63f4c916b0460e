package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;

/**
 * Only the nested Field type is defined here. All servlet behaviour comes from MaintainerServlet.
 */
public class ThemeMaintainer2
    extends MaintainerServlet {

  /**
   * Holds one message string per theme key, and for some keys also a value and an _o string. Every
   * field is a String, so the default Object.clone copy shares references. Because String is
   * immutable, assigning a field on the copy replaces only the copy's reference and leaves the
   * original unchanged. Implementing Cloneable is what lets Object.clone run without throwing
   * CloneNotSupportedException.
   */
  public static class Field
      extends FieldMnt
      implements Cloneable {

    /**
     * Every field starts as the empty string rather than null. A key that never receives a message
     * therefore reads as "" until a setter or setMsg stores something else, including a null
     * passed in by a caller.
     */
    private String msgTHEMEID = "";
    private String msgBCOLOR1 = "";
    private String msgBCOLOR2 = "";
    private String msgBFONTSTYL = "";
    private String msgBFONTCOL = "";
    private String msgBFONT = "";
    private String msgBFONTSZ = "";
    private String msgBALIGN = "";
    private String msgTBCOLOR = "";
    private String msgTPADDING = "";
    private String msgTFONT = "";
    private String msgTFONTSTYL = "";
    private String msgTFONTCOL = "";
    private String msgTALIGNMNT = "";
    private String msgTFONTSZ = "";
    private String msgHBCOLOR1 = "";
    private String msgHBCOLOR2 = "";
    private String msgHFONT = "";
    private String msgHFONTSTYL = "";
    private String msgHFONTCOLOR = "";
    private String msgHBORDERC = "";
    private String msgHBORDTH = "";
    private String msgHFONTSZ = "";
    /**
     * From here on, some keys come in threes: the bare name, msg plus the name, and the name plus
     * _o. Only the msg field of each group is reachable through setMsg. The other two change only
     * through their own named setters.
     */
    private String ONEBCOLOR = "";
    private String msgONEBCOLOR = "";
    private String ONEBCOLOR_o = "";
    private String ONEBORDC = "";
    private String msgONEBORDC = "";
    private String ONEBORDC_o = "";
    private String ONEBORDTH = "";
    private String msgONEBORDTH = "";
    private String ONEBORDTH_o = "";
    private String msgDATAFONT = "";
    private String msgDATAFNTSZ = "";
    private String msgDATAFNTSTY = "";
    private String msgDATAPAD = "";
    private String msgTWOBCOLOR = "";
    private String msgTWOBORDC = "";
    private String msgTWOBORDTH = "";
    private String msgTENBCOLOR = "";
    private String msgTENBORDC = "";
    private String msgTENBORDTH = "";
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
    private String S6BCOLOR = "";
    private String msgS6BCOLOR = "";
    private String S6BCOLOR_o = "";
    private String msgHVBCOLOR = "";
    private String msgHVFONT = "";
    private String msgHVFONTCOL = "";
    private String msgHVFONTSTYL = "";
    private String msgHVBORDSZ = "";
    private String msgHVBORDC = "";
    private String msgACOLOR = "";
    private String msgAHCOLOR = "";
    private String msgAVCOLOR = "";
    private String msgAACTCOLOR = "";

    /**
     * These follow the same message-only pattern as the fields above, except for the OTHER1 to
     * OTHER4 and ONEFONTC groups further down, which also carry a bare and an _o field.
     */
    private String msgSHADOWC = "";
    private String msgSHADOW1 = "";
    private String msgSHADOW2 = "";
    private String msgSHADOW3 = "";
    private String msgTFOOTDISP = "";
    private String msgHEADC1 = "";
    private String msgHEADC2 = "";
    private String msgERRCOLOR = "";
    private String msgERRFONTSZ = "";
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
    private String msgCSSNAME = "";
    private String msgFORMONEC = "";
    private String msgFORMONEFS = "";
    private String msgFORMONEPAD = "";
    private String msgFORMTWOC = "";
    private String msgFORMTWOFS = "";
    private String msgFORMTWOPAD = "";
    private String ONEFONTC = "";
    private String msgONEFONTC = "";
    private String ONEFONTC_o = "";
    private String msgTWOFONTC = "";
    private String msgGRBCOLOR = "";

    /**
     * Routes a message to its field by an exact, case-sensitive match on the key. For example,
     * setMsg("BFONT", "x") sets msgBFONT only. "BFONTSZ" does not match it, because equals
     * compares the whole string, and "bfont" matches nothing. An unknown key is dropped without
     * error and changes no field. A null name throws NullPointerException at the first comparison,
     * before any field is assigned. A null value is stored as given and replaces the "" default.
     */
    @Override
    public void setMsg(String name,
                       String value) {
      // The branches are independent ifs with no else, so the key is compared against all 81 names
      // on every call, even after a match. The names are all distinct, so at most one field is
      // assigned per call. Reordering the branches therefore changes nothing.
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
      // This sets only msgONEBCOLOR. ONEBCOLOR and ONEBCOLOR_o keep their current values, and the
      // same holds for ONEBORDC and ONEBORDTH below.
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
      // The OTHER keys reach only their msg fields here. OTHER1 to OTHER4 and their _o fields are
      // not touched by setMsg.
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
      // This sets only msgONEFONTC. ONEFONTC and ONEFONTC_o are changed only through setONEFONTC
      // and setONEFONTC_o.
      if (name.equals("ONEFONTC")) {
        msgONEFONTC = value;
      }
      if (name.equals("TWOFONTC")) {
        msgTWOFONTC = value;
      }
      // A new msg field needs its own branch in this method. Without one, setMsg silently ignores
      // that key, and only the direct setter can fill the field.
      if (name.equals("GRBCOLOR")) {
        msgGRBCOLOR = value;
      }
    }

    /**
     * Each setMsgX below has the same effect as setMsg("X", value) but skips the string
     * comparisons. When a key is renamed, the field, this setter and the matching setMsg branch
     * must change together, or the two paths will write different fields.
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

    /**
     * This can set the theme id message directly. setMsg("THEMEID", value) reaches the same field.
     */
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

    /**
     * Setters for the bare fields of the three-part keys start here. None of these keys is
     * reachable through setMsg. Each setter writes exactly one field: setting ONEBCOLOR does not
     * update ONEBCOLOR_o or msgONEBCOLOR.
     */
    public void setONEBCOLOR(String value) {
      ONEBCOLOR = value;
    }

    /**
     * The _o field is independent of ONEBCOLOR. A caller that wants both set must call both
     * setters, in either order.
     */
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

    /**
     * The OTHER setters follow the same rule. OTHER1 and OTHER1_o are written separately, and
     * msgOTHER1 is left to setMsg or setMsgOTHER1.
     */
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

    /**
     * The S1 to S6 font and background colour setters also write one field each. The msg fields
     * for these keys are set through setMsg or the setMsgS setters above.
     */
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

}
