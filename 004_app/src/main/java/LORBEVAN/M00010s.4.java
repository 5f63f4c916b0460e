package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;

/**
 * Servlet whose message IO fields live in the nested Field bean below. Field implements Cloneable
 * and every field is an immutable String, so a field-by-field copy cannot let one bean's later
 * setMsg change another's values. Every field starts as "" rather than null, so a key that is
 * never set still reads as an empty string.
 */
public class M00010s extends MaintainerServlet
{

  // Message IO fields
  public static class Field extends FieldMnt implements Cloneable
  {
    // These are the variables in the bean
    private String msgTHEMEID     ="",    msgBCOLOR1     ="",  msgBCOLOR2     ="";
    private String msgBFONTSTYL   ="",    msgBFONTCOL    ="",  msgBFONT       ="";
    private String msgBFONTSZ     ="",    msgBALIGN      ="",  msgTBCOLOR     ="";
    private String msgTPADDING    ="",    msgTFONT       ="",  msgTFONTSTYL   ="";
    private String msgTFONTCOL    ="",    msgTALIGNMNT   ="",  msgTFONTSZ     ="";
    private String msgHBCOLOR1    ="",    msgHBCOLOR2    ="",  msgHFONT       ="";
    private String msgHFONTSTYL   ="",    msgHFONTCOLOR  ="",  msgHBORDERC    ="";
    private String msgHBORDTH     ="",    msgHFONTSZ     ="",  msgONEBCOLOR   ="";
    private String msgONEBORDC    ="",    msgONEBORDTH   ="",  msgDATAFONT    ="";
    private String msgDATAFNTSZ   ="",    msgDATAFNTSTY  ="",  msgDATAPAD     ="";
    private String msgTWOBCOLOR   ="",    msgTWOBORDC    ="",  msgTWOBORDTH   ="";
    private String msgTENBCOLOR   ="",    msgTENBORDC    ="",  msgTENBORDTH   ="";
    private String msgS1FONTC     ="",    msgS1BCOLOR    ="",  msgS2FONTC     ="";
    private String msgS2BCOLOR    ="",    msgS3FONTC     ="",  msgS3BCOLOR    ="";
    private String msgS4FONTC     ="",    msgS4BCOLOR    ="",  msgS5FONTC     ="";
    private String msgS5BCOLOR    ="",    msgS6FONTC     ="",  msgS6BCOLOR    ="";
    private String msgHVBCOLOR    ="",    msgHVFONT      ="",  msgHVFONTCOL   ="";
    private String msgHVFONTSTYL  ="",    msgHVBORDSZ    ="",  msgHVBORDC     ="";
    private String msgACOLOR      ="",    msgAHCOLOR     ="",  msgAVCOLOR     ="";
    private String msgAACTCOLOR   ="",    msgSHADOWC     ="",  msgSHADOW1     ="";
    private String msgSHADOW2     ="",    msgSHADOW3     ="",  msgTFOOTDISP   ="";
    private String msgHEADC1      ="",    msgHEADC2      ="",  msgERRCOLOR    ="";
    private String msgERRFONTSZ   ="",    msgOTHER1      ="",  msgOTHER2      ="";
    private String msgOTHER3      ="",    msgOTHER4      ="",  msgCSSNAME     ="";
    private String msgFORMONEC    ="",    msgFORMONEFS   ="",  msgFORMONEPAD  ="";
    private String msgFORMTWOC    ="",    msgFORMTWOFS   ="",  msgFORMTWOPAD  ="";
    private String msgONEFONTC    ="",    msgTWOFONTC    ="",  msgGRBCOLOR    ="";
    private String msgTPADV       ="",    msgTPADH       ="",  msgTMARGV      ="";
    private String msgTMARGH      ="",    msgPAGPADV     ="",  msgPAGPADH     ="";
    private String msgHFONTC      ="",    msgREPFONTC    ="",  msgINPBORDTH   ="";
    private String msgINPBORDC    ="",    msgINPPAD      ="",  msgINPFONTSZ   ="";
    private String msgINPBCOL     ="",    msgPAGBCOL1    ="",  msgPAGBCOL2    ="";
    private String msgMACOLSTR    ="",    msgMACOLEND    ="",  msgMAFONTCOL   ="";
    private String msgMAFONTSZ    ="",    msgMARADIUS    ="",  msgMABORDCOL   ="";
    private String msgMABORDTH    ="",    msgMONEBGC1    ="",  msgMONEBGC2    ="";
    private String msgMHEADCOL1   ="",    msgMHEADCOL2   ="",  msgMBCOL1      ="";
    private String msgMBCOL2      ="",    msgMBRADIUS    ="",  msgMBPAD       ="";
    private String msgMBFONTSZ    ="",    msgSTYLETYPE   ="";

    /**
     * Copies one named value into its matching field. The key is the field name without the "msg"
     * prefix, matched exactly and case-sensitively, so "themeid" or " THEMEID" changes nothing. An
     * unknown key is ignored without error. A null msgName throws NullPointerException at the
     * first equals call. A null msgValue is stored as given, replacing the "" default with null. A
     * new field needs its own branch here, or setMsg can never fill it.
     */
    @Override
    public void setMsg(String msgName, String msgValue)
    {
      // Each branch is a separate if rather than else-if, so all the comparisons run on every
      // call. All the literals are distinct, so at most one field changes and the order of the
      // branches does not affect the result.
      if (msgName.equals("THEMEID"))
        msgTHEMEID = msgValue;
      if (msgName.equals("BCOLOR1"))
        msgBCOLOR1 = msgValue;
      if (msgName.equals("BCOLOR2"))
        msgBCOLOR2 = msgValue;
      if (msgName.equals("BFONTSTYL"))
        msgBFONTSTYL = msgValue;
      if (msgName.equals("BFONTCOL"))
        msgBFONTCOL = msgValue;
      if (msgName.equals("BFONT"))
        msgBFONT = msgValue;
      if (msgName.equals("BFONTSZ"))
        msgBFONTSZ = msgValue;
      if (msgName.equals("BALIGN"))
        msgBALIGN = msgValue;
      if (msgName.equals("TBCOLOR"))
        msgTBCOLOR = msgValue;
      if (msgName.equals("TPADDING"))
        msgTPADDING = msgValue;
      if (msgName.equals("TFONT"))
        msgTFONT = msgValue;
      if (msgName.equals("TFONTSTYL"))
        msgTFONTSTYL = msgValue;
      if (msgName.equals("TFONTCOL"))
        msgTFONTCOL = msgValue;
      if (msgName.equals("TALIGNMNT"))
        msgTALIGNMNT = msgValue;
      if (msgName.equals("TFONTSZ"))
        msgTFONTSZ = msgValue;
      if (msgName.equals("HBCOLOR1"))
        msgHBCOLOR1 = msgValue;
      if (msgName.equals("HBCOLOR2"))
        msgHBCOLOR2 = msgValue;
      if (msgName.equals("HFONT"))
        msgHFONT = msgValue;
      if (msgName.equals("HFONTSTYL"))
        msgHFONTSTYL = msgValue;
      // HFONTCOLOR and HFONTC (further down) are separate keys for separate fields. Exact matching
      // keeps "HFONTC" from setting msgHFONTCOLOR, and the reverse.
      if (msgName.equals("HFONTCOLOR"))
        msgHFONTCOLOR = msgValue;
      if (msgName.equals("HBORDERC"))
        msgHBORDERC = msgValue;
      if (msgName.equals("HBORDTH"))
        msgHBORDTH = msgValue;
      if (msgName.equals("HFONTSZ"))
        msgHFONTSZ = msgValue;
      if (msgName.equals("ONEBCOLOR"))
        msgONEBCOLOR = msgValue;
      if (msgName.equals("ONEBORDC"))
        msgONEBORDC = msgValue;
      if (msgName.equals("ONEBORDTH"))
        msgONEBORDTH = msgValue;
      if (msgName.equals("DATAFONT"))
        msgDATAFONT = msgValue;
      if (msgName.equals("DATAFNTSZ"))
        msgDATAFNTSZ = msgValue;
      if (msgName.equals("DATAFNTSTY"))
        msgDATAFNTSTY = msgValue;
      if (msgName.equals("DATAPAD"))
        msgDATAPAD = msgValue;
      if (msgName.equals("TWOBCOLOR"))
        msgTWOBCOLOR = msgValue;
      if (msgName.equals("TWOBORDC"))
        msgTWOBORDC = msgValue;
      if (msgName.equals("TWOBORDTH"))
        msgTWOBORDTH = msgValue;
      if (msgName.equals("TENBCOLOR"))
        msgTENBCOLOR = msgValue;
      if (msgName.equals("TENBORDC"))
        msgTENBORDC = msgValue;
      if (msgName.equals("TENBORDTH"))
        msgTENBORDTH = msgValue;
      if (msgName.equals("S1FONTC"))
        msgS1FONTC = msgValue;
      if (msgName.equals("S1BCOLOR"))
        msgS1BCOLOR = msgValue;
      if (msgName.equals("S2FONTC"))
        msgS2FONTC = msgValue;
      if (msgName.equals("S2BCOLOR"))
        msgS2BCOLOR = msgValue;
      if (msgName.equals("S3FONTC"))
        msgS3FONTC = msgValue;
      if (msgName.equals("S3BCOLOR"))
        msgS3BCOLOR = msgValue;
      if (msgName.equals("S4FONTC"))
        msgS4FONTC = msgValue;
      if (msgName.equals("S4BCOLOR"))
        msgS4BCOLOR = msgValue;
      if (msgName.equals("S5FONTC"))
        msgS5FONTC = msgValue;
      if (msgName.equals("S5BCOLOR"))
        msgS5BCOLOR = msgValue;
      if (msgName.equals("S6FONTC"))
        msgS6FONTC = msgValue;
      if (msgName.equals("S6BCOLOR"))
        msgS6BCOLOR = msgValue;
      if (msgName.equals("HVBCOLOR"))
        msgHVBCOLOR = msgValue;
      if (msgName.equals("HVFONT"))
        msgHVFONT = msgValue;
      if (msgName.equals("HVFONTCOL"))
        msgHVFONTCOL = msgValue;
      if (msgName.equals("HVFONTSTYL"))
        msgHVFONTSTYL = msgValue;
      if (msgName.equals("HVBORDSZ"))
        msgHVBORDSZ = msgValue;
      if (msgName.equals("HVBORDC"))
        msgHVBORDC = msgValue;
      if (msgName.equals("ACOLOR"))
        msgACOLOR = msgValue;
      if (msgName.equals("AHCOLOR"))
        msgAHCOLOR = msgValue;
      if (msgName.equals("AVCOLOR"))
        msgAVCOLOR = msgValue;
      if (msgName.equals("AACTCOLOR"))
        msgAACTCOLOR = msgValue;
      if (msgName.equals("SHADOWC"))
        msgSHADOWC = msgValue;
      if (msgName.equals("SHADOW1"))
        msgSHADOW1 = msgValue;
      if (msgName.equals("SHADOW2"))
        msgSHADOW2 = msgValue;
      if (msgName.equals("SHADOW3"))
        msgSHADOW3 = msgValue;
      // The three branches from here down differ from the others only in indentation. The rule is
      // unchanged: one exact key sets one field.
      if (msgName.equals("TFOOTDISP"))
	msgTFOOTDISP = msgValue;
      if (msgName.equals("HEADC1"))
	msgHEADC1 = msgValue;
      if (msgName.equals("HEADC2"))
	msgHEADC2 = msgValue;
      if (msgName.equals("ERRCOLOR"))
        msgERRCOLOR = msgValue;
      if (msgName.equals("ERRFONTSZ"))
        msgERRFONTSZ = msgValue;
      if (msgName.equals("OTHER1"))
        msgOTHER1 = msgValue;
      if (msgName.equals("OTHER2"))
        msgOTHER2 = msgValue;
      if (msgName.equals("OTHER3"))
        msgOTHER3 = msgValue;
      if (msgName.equals("OTHER4"))
        msgOTHER4 = msgValue;
      // CSSNAME is stored like every other key, with no check on its content.
      if (msgName.equals("CSSNAME"))
        msgCSSNAME = msgValue;
      if (msgName.equals("FORMONEC"))
        msgFORMONEC = msgValue;
      if (msgName.equals("FORMONEFS"))
        msgFORMONEFS = msgValue;
      if (msgName.equals("FORMONEPAD"))
        msgFORMONEPAD = msgValue;
      if (msgName.equals("FORMTWOC"))
        msgFORMTWOC = msgValue;
      if (msgName.equals("FORMTWOFS"))
        msgFORMTWOFS = msgValue;
      if (msgName.equals("FORMTWOPAD"))
        msgFORMTWOPAD = msgValue;
      if (msgName.equals("ONEFONTC"))
        msgONEFONTC = msgValue;
      if (msgName.equals("TWOFONTC"))
        msgTWOFONTC = msgValue;
      if (msgName.equals("GRBCOLOR"))
        msgGRBCOLOR = msgValue;
      if (msgName.equals("TPADV"))
        msgTPADV = msgValue;
      if (msgName.equals("TPADH"))
        msgTPADH = msgValue;
      if (msgName.equals("TMARGV"))
        msgTMARGV = msgValue;
      if (msgName.equals("TMARGH"))
        msgTMARGH = msgValue;
      if (msgName.equals("PAGPADV"))
        msgPAGPADV = msgValue;
      if (msgName.equals("PAGPADH"))
        msgPAGPADH = msgValue;
      // HFONTC sets msgHFONTC only. msgHFONTCOLOR is reached solely through the key "HFONTCOLOR".
      if (msgName.equals("HFONTC"))
        msgHFONTC = msgValue;
      if (msgName.equals("REPFONTC"))
        msgREPFONTC = msgValue;
      if (msgName.equals("INPBORDTH"))
        msgINPBORDTH = msgValue;
      if (msgName.equals("INPBORDC"))
        msgINPBORDC = msgValue;
      if (msgName.equals("INPPAD"))
        msgINPPAD = msgValue;
      if (msgName.equals("INPFONTSZ"))
        msgINPFONTSZ = msgValue;
      if (msgName.equals("INPBCOL"))
        msgINPBCOL = msgValue;
      if (msgName.equals("PAGBCOL1"))
        msgPAGBCOL1 = msgValue;
      if (msgName.equals("PAGBCOL2"))
        msgPAGBCOL2 = msgValue;
      if (msgName.equals("MACOLSTR"))
        msgMACOLSTR = msgValue;
      if (msgName.equals("MACOLEND"))
        msgMACOLEND = msgValue;
      if (msgName.equals("MAFONTCOL"))
        msgMAFONTCOL = msgValue;
      if (msgName.equals("MAFONTSZ"))
        msgMAFONTSZ = msgValue;
      if (msgName.equals("MARADIUS"))
        msgMARADIUS = msgValue;
      if (msgName.equals("MABORDCOL"))
        msgMABORDCOL = msgValue;
      if (msgName.equals("MABORDTH"))
        msgMABORDTH = msgValue;
      if (msgName.equals("MONEBGC1"))
        msgMONEBGC1 = msgValue;
      if (msgName.equals("MONEBGC2"))
        msgMONEBGC2 = msgValue;
      if (msgName.equals("MHEADCOL1"))
        msgMHEADCOL1 = msgValue;
      if (msgName.equals("MHEADCOL2"))
        msgMHEADCOL2 = msgValue;
      if (msgName.equals("MBCOL1"))
        msgMBCOL1 = msgValue;
      if (msgName.equals("MBCOL2"))
        msgMBCOL2 = msgValue;
      if (msgName.equals("MBRADIUS"))
        msgMBRADIUS = msgValue;
      if (msgName.equals("MBPAD"))
        msgMBPAD = msgValue;
      if (msgName.equals("MBFONTSZ"))
        msgMBFONTSZ = msgValue;
      if (msgName.equals("STYLETYPE"))
        msgSTYLETYPE = msgValue;
    }

/**
 * The named setters below are listed alphabetically. Each one stores its argument exactly as
 * setMsg would for the key after "setMsg", with no null check, trimming or validation. Calling
 * either path for the same key gives the same field value.
 */
public void setMsgAACTCOLOR(String msgAACTCOLOR){ this.msgAACTCOLOR=msgAACTCOLOR;}

public void setMsgACOLOR(String msgACOLOR){ this.msgACOLOR=msgACOLOR;}

public void setMsgAHCOLOR(String msgAHCOLOR){ this.msgAHCOLOR=msgAHCOLOR;}

public void setMsgAVCOLOR(String msgAVCOLOR){ this.msgAVCOLOR=msgAVCOLOR;}

public void setMsgBALIGN(String msgBALIGN){ this.msgBALIGN=msgBALIGN;}

public void setMsgBCOLOR1(String msgBCOLOR1){ this.msgBCOLOR1=msgBCOLOR1;}

public void setMsgBCOLOR2(String msgBCOLOR2){ this.msgBCOLOR2=msgBCOLOR2;}

public void setMsgBFONT(String msgBFONT){ this.msgBFONT=msgBFONT;}

public void setMsgBFONTCOL(String msgBFONTCOL){ this.msgBFONTCOL=msgBFONTCOL;}

public void setMsgBFONTSTYL(String msgBFONTSTYL){ this.msgBFONTSTYL=msgBFONTSTYL;}

public void setMsgBFONTSZ(String msgBFONTSZ){ this.msgBFONTSZ=msgBFONTSZ;}

/**
 * Like setMsg("CSSNAME", ...), this stores the value unchanged, and null is kept as null.
 */
public void setMsgCSSNAME(String msgCSSNAME){ this.msgCSSNAME=msgCSSNAME;}

public void setMsgDATAFNTSTY(String msgDATAFNTSTY){ this.msgDATAFNTSTY=msgDATAFNTSTY;}

public void setMsgDATAFNTSZ(String msgDATAFNTSZ){ this.msgDATAFNTSZ=msgDATAFNTSZ;}

public void setMsgDATAFONT(String msgDATAFONT){ this.msgDATAFONT=msgDATAFONT;}

public void setMsgDATAPAD(String msgDATAPAD){ this.msgDATAPAD=msgDATAPAD;}

public void setMsgERRCOLOR(String msgERRCOLOR){ this.msgERRCOLOR=msgERRCOLOR;}

public void setMsgERRFONTSZ(String msgERRFONTSZ){ this.msgERRFONTSZ=msgERRFONTSZ;}

public void setMsgFORMONEC(String msgFORMONEC){ this.msgFORMONEC=msgFORMONEC;}

public void setMsgFORMONEFS(String msgFORMONEFS){ this.msgFORMONEFS=msgFORMONEFS;}

public void setMsgFORMONEPAD(String msgFORMONEPAD){ this.msgFORMONEPAD=msgFORMONEPAD;}

public void setMsgFORMTWOC(String msgFORMTWOC){ this.msgFORMTWOC=msgFORMTWOC;}

public void setMsgFORMTWOFS(String msgFORMTWOFS){ this.msgFORMTWOFS=msgFORMTWOFS;}

public void setMsgFORMTWOPAD(String msgFORMTWOPAD){ this.msgFORMTWOPAD=msgFORMTWOPAD;}

public void setMsgGRBCOLOR(String msgGRBCOLOR){ this.msgGRBCOLOR=msgGRBCOLOR;}

public void setMsgHBCOLOR1(String msgHBCOLOR1){ this.msgHBCOLOR1=msgHBCOLOR1;}

public void setMsgHBCOLOR2(String msgHBCOLOR2){ this.msgHBCOLOR2=msgHBCOLOR2;}

public void setMsgHBORDERC(String msgHBORDERC){ this.msgHBORDERC=msgHBORDERC;}

public void setMsgHBORDTH(String msgHBORDTH){ this.msgHBORDTH=msgHBORDTH;}

public void setMsgHEADC1(String msgHEADC1){ this.msgHEADC1=msgHEADC1;}

public void setMsgHEADC2(String msgHEADC2){ this.msgHEADC2=msgHEADC2;}

public void setMsgHFONT(String msgHFONT){ this.msgHFONT=msgHFONT;}

/**
 * This sets msgHFONTC, not msgHFONTCOLOR. setMsgHFONTCOLOR above is the setter for that field.
 */
public void setMsgHFONTC(String msgHFONTC){ this.msgHFONTC=msgHFONTC;}

public void setMsgHFONTCOLOR(String msgHFONTCOLOR){ this.msgHFONTCOLOR=msgHFONTCOLOR;}

public void setMsgHFONTSTYL(String msgHFONTSTYL){ this.msgHFONTSTYL=msgHFONTSTYL;}

public void setMsgHFONTSZ(String msgHFONTSZ){ this.msgHFONTSZ=msgHFONTSZ;}

public void setMsgHVBCOLOR(String msgHVBCOLOR){ this.msgHVBCOLOR=msgHVBCOLOR;}

public void setMsgHVBORDC(String msgHVBORDC){ this.msgHVBORDC=msgHVBORDC;}

public void setMsgHVBORDSZ(String msgHVBORDSZ){ this.msgHVBORDSZ=msgHVBORDSZ;}

public void setMsgHVFONT(String msgHVFONT){ this.msgHVFONT=msgHVFONT;}

public void setMsgHVFONTCOL(String msgHVFONTCOL){ this.msgHVFONTCOL=msgHVFONTCOL;}

public void setMsgHVFONTSTYL(String msgHVFONTSTYL){ this.msgHVFONTSTYL=msgHVFONTSTYL;}

public void setMsgINPBCOL(String msgINPBCOL){ this.msgINPBCOL=msgINPBCOL;}

public void setMsgINPBORDC(String msgINPBORDC){ this.msgINPBORDC=msgINPBORDC;}

public void setMsgINPBORDTH(String msgINPBORDTH){ this.msgINPBORDTH=msgINPBORDTH;}

public void setMsgINPFONTSZ(String msgINPFONTSZ){ this.msgINPFONTSZ=msgINPFONTSZ;}

public void setMsgINPPAD(String msgINPPAD){ this.msgINPPAD=msgINPPAD;}

public void setMsgMABORDCOL(String msgMABORDCOL){ this.msgMABORDCOL=msgMABORDCOL;}

public void setMsgMABORDTH(String msgMABORDTH){ this.msgMABORDTH=msgMABORDTH;}

public void setMsgMACOLEND(String msgMACOLEND){ this.msgMACOLEND=msgMACOLEND;}

public void setMsgMACOLSTR(String msgMACOLSTR){ this.msgMACOLSTR=msgMACOLSTR;}

public void setMsgMAFONTCOL(String msgMAFONTCOL){ this.msgMAFONTCOL=msgMAFONTCOL;}

public void setMsgMAFONTSZ(String msgMAFONTSZ){ this.msgMAFONTSZ=msgMAFONTSZ;}

public void setMsgMARADIUS(String msgMARADIUS){ this.msgMARADIUS=msgMARADIUS;}

public void setMsgMBCOL1(String msgMBCOL1){ this.msgMBCOL1=msgMBCOL1;}

public void setMsgMBCOL2(String msgMBCOL2){ this.msgMBCOL2=msgMBCOL2;}

public void setMsgMBFONTSZ(String msgMBFONTSZ){ this.msgMBFONTSZ=msgMBFONTSZ;}

public void setMsgMBPAD(String msgMBPAD){ this.msgMBPAD=msgMBPAD;}

public void setMsgMBRADIUS(String msgMBRADIUS){ this.msgMBRADIUS=msgMBRADIUS;}

public void setMsgMHEADCOL1(String msgMHEADCOL1){ this.msgMHEADCOL1=msgMHEADCOL1;}

public void setMsgMHEADCOL2(String msgMHEADCOL2){ this.msgMHEADCOL2=msgMHEADCOL2;}

public void setMsgMONEBGC1(String msgMONEBGC1){ this.msgMONEBGC1=msgMONEBGC1;}

public void setMsgMONEBGC2(String msgMONEBGC2){ this.msgMONEBGC2=msgMONEBGC2;}

public void setMsgONEBCOLOR(String msgONEBCOLOR){ this.msgONEBCOLOR=msgONEBCOLOR;}

public void setMsgONEBORDC(String msgONEBORDC){ this.msgONEBORDC=msgONEBORDC;}

public void setMsgONEBORDTH(String msgONEBORDTH){ this.msgONEBORDTH=msgONEBORDTH;}

public void setMsgONEFONTC(String msgONEFONTC){ this.msgONEFONTC=msgONEFONTC;}

public void setMsgOTHER1(String msgOTHER1){ this.msgOTHER1=msgOTHER1;}

public void setMsgOTHER2(String msgOTHER2){ this.msgOTHER2=msgOTHER2;}

public void setMsgOTHER3(String msgOTHER3){ this.msgOTHER3=msgOTHER3;}

public void setMsgOTHER4(String msgOTHER4){ this.msgOTHER4=msgOTHER4;}

public void setMsgPAGBCOL1(String msgPAGBCOL1){ this.msgPAGBCOL1=msgPAGBCOL1;}

public void setMsgPAGBCOL2(String msgPAGBCOL2){ this.msgPAGBCOL2=msgPAGBCOL2;}

public void setMsgPAGPADH(String msgPAGPADH){ this.msgPAGPADH=msgPAGPADH;}

public void setMsgPAGPADV(String msgPAGPADV){ this.msgPAGPADV=msgPAGPADV;}

public void setMsgREPFONTC(String msgREPFONTC){ this.msgREPFONTC=msgREPFONTC;}

public void setMsgS1BCOLOR(String msgS1BCOLOR){ this.msgS1BCOLOR=msgS1BCOLOR;}

public void setMsgS1FONTC(String msgS1FONTC){ this.msgS1FONTC=msgS1FONTC;}

public void setMsgS2BCOLOR(String msgS2BCOLOR){ this.msgS2BCOLOR=msgS2BCOLOR;}

public void setMsgS2FONTC(String msgS2FONTC){ this.msgS2FONTC=msgS2FONTC;}

public void setMsgS3BCOLOR(String msgS3BCOLOR){ this.msgS3BCOLOR=msgS3BCOLOR;}

public void setMsgS3FONTC(String msgS3FONTC){ this.msgS3FONTC=msgS3FONTC;}

public void setMsgS4BCOLOR(String msgS4BCOLOR){ this.msgS4BCOLOR=msgS4BCOLOR;}

public void setMsgS4FONTC(String msgS4FONTC){ this.msgS4FONTC=msgS4FONTC;}

public void setMsgS5BCOLOR(String msgS5BCOLOR){ this.msgS5BCOLOR=msgS5BCOLOR;}

public void setMsgS5FONTC(String msgS5FONTC){ this.msgS5FONTC=msgS5FONTC;}

public void setMsgS6BCOLOR(String msgS6BCOLOR){ this.msgS6BCOLOR=msgS6BCOLOR;}

public void setMsgS6FONTC(String msgS6FONTC){ this.msgS6FONTC=msgS6FONTC;}

/**
 * SHADOW1 is the last key with a named setter. The keys after it in setMsg, such as SHADOW2,
 * SHADOW3 and STYLETYPE, are filled here only by setMsg.
 */
public void setMsgSHADOW1(String msgSHADOW1){ this.msgSHADOW1=msgSHADOW1;}

  }
}
