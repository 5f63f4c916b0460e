package LORBEVAN;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maintainer servlet for app M00010 in library LORBEVAN. It fills in display values for grid
 * rows, sets the app's identity and session keys, and adds conditional navigation before the base
 * class applies its variables.
 */
public class M00010s extends MaintainerServlet
{

  /**
   * Replaces each row's display value with its raw (_o) value, formatted by the rule for that
   * field in appfields and then trimmed. An empty rows list does nothing. Each name literal must
   * match its field's name in appfields, or the wrong formatting rule is looked up.
   */
  protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
     // One formatter is shared by every field of every row.
     FormatNumber fmt = new NumberFormat();
     Iterator iter = rows.iterator();
     while (iter.hasNext())
     {
      // Every element of rows must really be a Field, or this cast throws ClassCastException
      // partway through the list and leaves the rest unformatted.
      Field row = (Field) iter.next();
      
      // trim is called straight on the formatter's result, so format must never return null for
      // any field here. Each line is independent of the others, so their order does not matter.
      row.setTHEMEID(fmt.format(row.getTHEMEID_o(),"THEMEID",appfields).trim() );
      row.setBCOLOR1(fmt.format(row.getBCOLOR1_o(),"BCOLOR1",appfields).trim() );
      row.setBCOLOR2(fmt.format(row.getBCOLOR2_o(),"BCOLOR2",appfields).trim() );
      row.setBFONTSTYL(fmt.format(row.getBFONTSTYL_o(),"BFONTSTYL",appfields).trim() );
      row.setBFONTCOL(fmt.format(row.getBFONTCOL_o(),"BFONTCOL",appfields).trim() );
      row.setBFONT(fmt.format(row.getBFONT_o(),"BFONT",appfields).trim() );
      row.setBFONTSZ(fmt.format(row.getBFONTSZ_o(),"BFONTSZ",appfields).trim() );
      row.setBALIGN(fmt.format(row.getBALIGN_o(),"BALIGN",appfields).trim() );
      row.setTBCOLOR(fmt.format(row.getTBCOLOR_o(),"TBCOLOR",appfields).trim() );
      row.setTPADDING(fmt.format(row.getTPADDING_o(),"TPADDING",appfields).trim() );
      row.setTFONT(fmt.format(row.getTFONT_o(),"TFONT",appfields).trim() );
      row.setTFONTSTYL(fmt.format(row.getTFONTSTYL_o(),"TFONTSTYL",appfields).trim() );
      row.setTFONTCOL(fmt.format(row.getTFONTCOL_o(),"TFONTCOL",appfields).trim() );
      row.setTALIGNMNT(fmt.format(row.getTALIGNMNT_o(),"TALIGNMNT",appfields).trim() );
      row.setTFONTSZ(fmt.format(row.getTFONTSZ_o(),"TFONTSZ",appfields).trim() );
      row.setHBCOLOR1(fmt.format(row.getHBCOLOR1_o(),"HBCOLOR1",appfields).trim() );
      row.setHBCOLOR2(fmt.format(row.getHBCOLOR2_o(),"HBCOLOR2",appfields).trim() );
      row.setHFONT(fmt.format(row.getHFONT_o(),"HFONT",appfields).trim() );
      row.setHFONTSTYL(fmt.format(row.getHFONTSTYL_o(),"HFONTSTYL",appfields).trim() );
      row.setHFONTCOLOR(fmt.format(row.getHFONTCOLOR_o(),"HFONTCOLOR",appfields).trim() );
      row.setHBORDERC(fmt.format(row.getHBORDERC_o(),"HBORDERC",appfields).trim() );
      row.setHBORDTH(fmt.format(row.getHBORDTH_o(),"HBORDTH",appfields).trim() );
      row.setHFONTSZ(fmt.format(row.getHFONTSZ_o(),"HFONTSZ",appfields).trim() );
      row.setONEBCOLOR(fmt.format(row.getONEBCOLOR_o(),"ONEBCOLOR",appfields).trim() );
      row.setONEBORDC(fmt.format(row.getONEBORDC_o(),"ONEBORDC",appfields).trim() );
      row.setONEBORDTH(fmt.format(row.getONEBORDTH_o(),"ONEBORDTH",appfields).trim() );
      row.setDATAFONT(fmt.format(row.getDATAFONT_o(),"DATAFONT",appfields).trim() );
      row.setDATAFNTSZ(fmt.format(row.getDATAFNTSZ_o(),"DATAFNTSZ",appfields).trim() );
      row.setDATAFNTSTY(fmt.format(row.getDATAFNTSTY_o(),"DATAFNTSTY",appfields).trim() );
      row.setDATAPAD(fmt.format(row.getDATAPAD_o(),"DATAPAD",appfields).trim() );
      row.setTWOBCOLOR(fmt.format(row.getTWOBCOLOR_o(),"TWOBCOLOR",appfields).trim() );
      row.setTWOBORDC(fmt.format(row.getTWOBORDC_o(),"TWOBORDC",appfields).trim() );
      row.setTWOBORDTH(fmt.format(row.getTWOBORDTH_o(),"TWOBORDTH",appfields).trim() );
      row.setTENBCOLOR(fmt.format(row.getTENBCOLOR_o(),"TENBCOLOR",appfields).trim() );
      row.setTENBORDC(fmt.format(row.getTENBORDC_o(),"TENBORDC",appfields).trim() );
      row.setTENBORDTH(fmt.format(row.getTENBORDTH_o(),"TENBORDTH",appfields).trim() );
      row.setS1FONTC(fmt.format(row.getS1FONTC_o(),"S1FONTC",appfields).trim() );
      row.setS1BCOLOR(fmt.format(row.getS1BCOLOR_o(),"S1BCOLOR",appfields).trim() );
      row.setS2FONTC(fmt.format(row.getS2FONTC_o(),"S2FONTC",appfields).trim() );
      row.setS2BCOLOR(fmt.format(row.getS2BCOLOR_o(),"S2BCOLOR",appfields).trim() );
      row.setS3FONTC(fmt.format(row.getS3FONTC_o(),"S3FONTC",appfields).trim() );
      row.setS3BCOLOR(fmt.format(row.getS3BCOLOR_o(),"S3BCOLOR",appfields).trim() );
      row.setS4FONTC(fmt.format(row.getS4FONTC_o(),"S4FONTC",appfields).trim() );
      row.setS4BCOLOR(fmt.format(row.getS4BCOLOR_o(),"S4BCOLOR",appfields).trim() );
      row.setS5FONTC(fmt.format(row.getS5FONTC_o(),"S5FONTC",appfields).trim() );
      row.setS5BCOLOR(fmt.format(row.getS5BCOLOR_o(),"S5BCOLOR",appfields).trim() );
      row.setS6FONTC(fmt.format(row.getS6FONTC_o(),"S6FONTC",appfields).trim() );
      row.setS6BCOLOR(fmt.format(row.getS6BCOLOR_o(),"S6BCOLOR",appfields).trim() );
      row.setHVBCOLOR(fmt.format(row.getHVBCOLOR_o(),"HVBCOLOR",appfields).trim() );
      row.setHVFONT(fmt.format(row.getHVFONT_o(),"HVFONT",appfields).trim() );
      row.setHVFONTCOL(fmt.format(row.getHVFONTCOL_o(),"HVFONTCOL",appfields).trim() );
      row.setHVFONTSTYL(fmt.format(row.getHVFONTSTYL_o(),"HVFONTSTYL",appfields).trim() );
      row.setHVBORDSZ(fmt.format(row.getHVBORDSZ_o(),"HVBORDSZ",appfields).trim() );
      row.setHVBORDC(fmt.format(row.getHVBORDC_o(),"HVBORDC",appfields).trim() );
      row.setACOLOR(fmt.format(row.getACOLOR_o(),"ACOLOR",appfields).trim() );
      row.setAHCOLOR(fmt.format(row.getAHCOLOR_o(),"AHCOLOR",appfields).trim() );
      row.setAVCOLOR(fmt.format(row.getAVCOLOR_o(),"AVCOLOR",appfields).trim() );
      row.setAACTCOLOR(fmt.format(row.getAACTCOLOR_o(),"AACTCOLOR",appfields).trim() );
      row.setSHADOWC(fmt.format(row.getSHADOWC_o(),"SHADOWC",appfields).trim() );
      row.setSHADOW1(fmt.format(row.getSHADOW1_o(),"SHADOW1",appfields).trim() );
      row.setSHADOW2(fmt.format(row.getSHADOW2_o(),"SHADOW2",appfields).trim() );
      row.setSHADOW3(fmt.format(row.getSHADOW3_o(),"SHADOW3",appfields).trim() );
      row.setTFOOTDISP(fmt.format(row.getTFOOTDISP_o(),"TFOOTDISP",appfields).trim() );
      row.setHEADC1(fmt.format(row.getHEADC1_o(),"HEADC1",appfields).trim() );
      row.setHEADC2(fmt.format(row.getHEADC2_o(),"HEADC2",appfields).trim() );
      row.setERRCOLOR(fmt.format(row.getERRCOLOR_o(),"ERRCOLOR",appfields).trim() );
      row.setERRFONTSZ(fmt.format(row.getERRFONTSZ_o(),"ERRFONTSZ",appfields).trim() );
      row.setOTHER1(fmt.format(row.getOTHER1_o(),"OTHER1",appfields).trim() );
      row.setOTHER2(fmt.format(row.getOTHER2_o(),"OTHER2",appfields).trim() );
      row.setOTHER3(fmt.format(row.getOTHER3_o(),"OTHER3",appfields).trim() );
      row.setOTHER4(fmt.format(row.getOTHER4_o(),"OTHER4",appfields).trim() );
      row.setCSSNAME(fmt.format(row.getCSSNAME_o(),"CSSNAME",appfields).trim() );
      row.setFORMONEC(fmt.format(row.getFORMONEC_o(),"FORMONEC",appfields).trim() );
      row.setFORMONEFS(fmt.format(row.getFORMONEFS_o(),"FORMONEFS",appfields).trim() );
      row.setFORMONEPAD(fmt.format(row.getFORMONEPAD_o(),"FORMONEPAD",appfields).trim() );
      row.setFORMTWOC(fmt.format(row.getFORMTWOC_o(),"FORMTWOC",appfields).trim() );
      row.setFORMTWOFS(fmt.format(row.getFORMTWOFS_o(),"FORMTWOFS",appfields).trim() );
      row.setFORMTWOPAD(fmt.format(row.getFORMTWOPAD_o(),"FORMTWOPAD",appfields).trim() );
      row.setONEFONTC(fmt.format(row.getONEFONTC_o(),"ONEFONTC",appfields).trim() );
      row.setTWOFONTC(fmt.format(row.getTWOFONTC_o(),"TWOFONTC",appfields).trim() );
      row.setGRBCOLOR(fmt.format(row.getGRBCOLOR_o(),"GRBCOLOR",appfields).trim() );
      row.setTPADV(fmt.format(row.getTPADV_o(),"TPADV",appfields).trim() );
      row.setTPADH(fmt.format(row.getTPADH_o(),"TPADH",appfields).trim() );
      row.setTMARGV(fmt.format(row.getTMARGV_o(),"TMARGV",appfields).trim() );
      row.setTMARGH(fmt.format(row.getTMARGH_o(),"TMARGH",appfields).trim() );
      row.setPAGPADV(fmt.format(row.getPAGPADV_o(),"PAGPADV",appfields).trim() );
      row.setPAGPADH(fmt.format(row.getPAGPADH_o(),"PAGPADH",appfields).trim() );
      row.setHFONTC(fmt.format(row.getHFONTC_o(),"HFONTC",appfields).trim() );
      row.setREPFONTC(fmt.format(row.getREPFONTC_o(),"REPFONTC",appfields).trim() );
      row.setINPBORDTH(fmt.format(row.getINPBORDTH_o(),"INPBORDTH",appfields).trim() );
      row.setINPBORDC(fmt.format(row.getINPBORDC_o(),"INPBORDC",appfields).trim() );
      row.setINPPAD(fmt.format(row.getINPPAD_o(),"INPPAD",appfields).trim() );
      row.setINPFONTSZ(fmt.format(row.getINPFONTSZ_o(),"INPFONTSZ",appfields).trim() );
      row.setINPBCOL(fmt.format(row.getINPBCOL_o(),"INPBCOL",appfields).trim() );
      row.setPAGBCOL1(fmt.format(row.getPAGBCOL1_o(),"PAGBCOL1",appfields).trim() );
      row.setPAGBCOL2(fmt.format(row.getPAGBCOL2_o(),"PAGBCOL2",appfields).trim() );
      row.setMACOLSTR(fmt.format(row.getMACOLSTR_o(),"MACOLSTR",appfields).trim() );
      row.setMACOLEND(fmt.format(row.getMACOLEND_o(),"MACOLEND",appfields).trim() );
      row.setMAFONTCOL(fmt.format(row.getMAFONTCOL_o(),"MAFONTCOL",appfields).trim() );
      row.setMAFONTSZ(fmt.format(row.getMAFONTSZ_o(),"MAFONTSZ",appfields).trim() );
      row.setMARADIUS(fmt.format(row.getMARADIUS_o(),"MARADIUS",appfields).trim() );
      row.setMABORDCOL(fmt.format(row.getMABORDCOL_o(),"MABORDCOL",appfields).trim() );
      row.setMABORDTH(fmt.format(row.getMABORDTH_o(),"MABORDTH",appfields).trim() );
      row.setMONEBGC1(fmt.format(row.getMONEBGC1_o(),"MONEBGC1",appfields).trim() );
      row.setMONEBGC2(fmt.format(row.getMONEBGC2_o(),"MONEBGC2",appfields).trim() );
      row.setMHEADCOL1(fmt.format(row.getMHEADCOL1_o(),"MHEADCOL1",appfields).trim() );
      row.setMHEADCOL2(fmt.format(row.getMHEADCOL2_o(),"MHEADCOL2",appfields).trim() );
      row.setMBCOL1(fmt.format(row.getMBCOL1_o(),"MBCOL1",appfields).trim() );
      row.setMBCOL2(fmt.format(row.getMBCOL2_o(),"MBCOL2",appfields).trim() );
      row.setMBRADIUS(fmt.format(row.getMBRADIUS_o(),"MBRADIUS",appfields).trim() );
      row.setMBPAD(fmt.format(row.getMBPAD_o(),"MBPAD",appfields).trim() );
      row.setMBFONTSZ(fmt.format(row.getMBFONTSZ_o(),"MBFONTSZ",appfields).trim() );
      // When a column is added to Field, it needs its own line here, or its display value is never
      // set from the raw value.
      row.setSTYLETYPE(fmt.format(row.getSTYLETYPE_o(),"STYLETYPE",appfields).trim() );
      
     }
  }

    /** do any actions that are part of page initialization 
    */  
   protected void initAction(HttpServletRequest request, HttpServletResponse    response , PageAttrGrid attrmnt ){

   }
   
    /** do any actions needed when application is initially loading */
   public void initApplicationAttributes()
   {

    // _appName also feeds the session keys below and the skeleton page name. Changing it renames
    // all three.
    _appName = "M00010";
    _appNumber = 10;
    _library = "LORBEVAN";

    _query = new DbQuery(new Mapper());
    // The library and app name are built into both keys so this app's session entries stay apart
    // from other maintainer apps. For example, the second key becomes
    // "grid_sqlstmtMRCXTHEMEM00010".
    seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
    sessionKeyForGridStmt = "grid_sqlstmt" +_library + _appName;
    // This starts as an empty list, not null.
    _objectLocations = new ArrayList<>();
    
   }
   
     /** call this to do whatever is needed before the calculation methods are called */
  protected void  setSystemValues(HttpServletRequest req, List<AppField> appfields , SqlStatement sqlstmt){

      CalcUtil datahand = new CalcUtil();
      String val = "";
      
      CalcSystemValue.setCalcInSqlObj(appfields , sqlstmt); 
      
      }       

/** sets up conditional navigation before the default variables are applied */
@Override  protected void  setVariables(HttpServletRequest req, HttpServletResponse res, Map dm, List appfields, PageAttr attr, SqlStatement sqlStmt)
{
   ConditionalNav nav = new ConditionalNav();
   // Both setVariables overloads pass the same arguments (3, null). Keep them identical so either
   // entry point sets up navigation the same way.
   nav.setNavobj(dm,req,3,null);
   // Called after setNavobj, so the base class works with a map that already holds the navigation
   // setup.
   super.setVariables(req,res,dm,appfields,attr,sqlStmt);
}

/** sets up conditional navigation before the default variables are applied */
@Override  protected void  setVariables(HttpServletRequest req, HttpServletResponse res, Map<String,Object> dm)
{
   ConditionalNav nav = new ConditionalNav();
   // This mirrors the overload above. Navigation has to come before the super call here as well.
   nav.setNavobj(dm,req,3,null);
   super.setVariables(req,res,dm);
}

    /** returns the skeleton page name for this application */
   protected String   skeletonMnt(PageAttrGrid attr){
      // For example, this gives "M00010m.html". It depends on initApplicationAttributes having set
      // _appName first. Otherwise string concatenation yields "nullm.html".
      String userSkeleton  =  _appName+"m.html";
      return   userSkeleton;  
   }

   
}
