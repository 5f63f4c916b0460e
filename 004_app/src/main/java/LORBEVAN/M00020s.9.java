package LORBEVAN;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00020s extends MaintainerServlet {

  private Logger log = LogManager.getLogger(M00020s.class);

  /**
   * Returns the display value of one column of a theme row, chosen by its column name. Matching is
   * exact and case-sensitive, so "themeid" falls through to the blank default. A null name throws
   * a NullPointerException at the first equals. Each name here must also be handled in
   * formatResult, or that column shows its unformatted value.
   */
  String fieldValue(final String name, final Field row) {
    // The chain is checked in order, and the first matching name wins. A name listed twice would
    // only ever reach its first branch.
    if (name.equals("THEMEID")) return row.getTHEMEID();
    else if (name.equals("BCOLOR1")) return row.getBCOLOR1();
    else if (name.equals("BCOLOR2")) return row.getBCOLOR2();
    else if (name.equals("BFONTSTYL")) return row.getBFONTSTYL();
    else if (name.equals("BFONTCOL")) return row.getBFONTCOL();
    else if (name.equals("BFONT")) return row.getBFONT();
    else if (name.equals("BFONTSZ")) return row.getBFONTSZ();
    else if (name.equals("BALIGN")) return row.getBALIGN();
    else if (name.equals("TBCOLOR")) return row.getTBCOLOR();
    else if (name.equals("TPADDING")) return row.getTPADDING();
    else if (name.equals("TFONT")) return row.getTFONT();
    else if (name.equals("TFONTSTYL")) return row.getTFONTSTYL();
    else if (name.equals("TFONTCOL")) return row.getTFONTCOL();
    else if (name.equals("TALIGNMNT")) return row.getTALIGNMNT();
    else if (name.equals("TFONTSZ")) return row.getTFONTSZ();
    else if (name.equals("HBCOLOR1")) return row.getHBCOLOR1();
    else if (name.equals("HBCOLOR2")) return row.getHBCOLOR2();
    else if (name.equals("HFONT")) return row.getHFONT();
    else if (name.equals("HFONTSTYL")) return row.getHFONTSTYL();
    else if (name.equals("HFONTCOLOR")) return row.getHFONTCOLOR();
    else if (name.equals("HBORDERC")) return row.getHBORDERC();
    else if (name.equals("HBORDTH")) return row.getHBORDTH();
    else if (name.equals("HFONTSZ")) return row.getHFONTSZ();
    else if (name.equals("ONEBCOLOR")) return row.getONEBCOLOR();
    else if (name.equals("ONEBORDC")) return row.getONEBORDC();
    else if (name.equals("ONEBORDTH")) return row.getONEBORDTH();
    else if (name.equals("DATAFONT")) return row.getDATAFONT();
    else if (name.equals("DATAFNTSZ")) return row.getDATAFNTSZ();
    else if (name.equals("DATAFNTSTY")) return row.getDATAFNTSTY();
    else if (name.equals("DATAPAD")) return row.getDATAPAD();
    else if (name.equals("TWOBCOLOR")) return row.getTWOBCOLOR();
    else if (name.equals("TWOBORDC")) return row.getTWOBORDC();
    else if (name.equals("TWOBORDTH")) return row.getTWOBORDTH();
    else if (name.equals("TENBCOLOR")) return row.getTENBCOLOR();
    else if (name.equals("TENBORDC")) return row.getTENBORDC();
    else if (name.equals("TENBORDTH")) return row.getTENBORDTH();
    else if (name.equals("S1FONTC")) return row.getS1FONTC();
    else if (name.equals("S1BCOLOR")) return row.getS1BCOLOR();
    else if (name.equals("S2FONTC")) return row.getS2FONTC();
    else if (name.equals("S2BCOLOR")) return row.getS2BCOLOR();
    else if (name.equals("S3FONTC")) return row.getS3FONTC();
    else if (name.equals("S3BCOLOR")) return row.getS3BCOLOR();
    else if (name.equals("S4FONTC")) return row.getS4FONTC();
    else if (name.equals("S4BCOLOR")) return row.getS4BCOLOR();
    else if (name.equals("S5FONTC")) return row.getS5FONTC();
    else if (name.equals("S5BCOLOR")) return row.getS5BCOLOR();
    else if (name.equals("S6FONTC")) return row.getS6FONTC();
    else if (name.equals("S6BCOLOR")) return row.getS6BCOLOR();
    else if (name.equals("HVBCOLOR")) return row.getHVBCOLOR();
    else if (name.equals("HVFONT")) return row.getHVFONT();
    else if (name.equals("HVFONTCOL")) return row.getHVFONTCOL();
    else if (name.equals("HVFONTSTYL")) return row.getHVFONTSTYL();
    else if (name.equals("HVBORDSZ")) return row.getHVBORDSZ();
    else if (name.equals("HVBORDC")) return row.getHVBORDC();
    else if (name.equals("ACOLOR")) return row.getACOLOR();
    else if (name.equals("AHCOLOR")) return row.getAHCOLOR();
    else if (name.equals("AVCOLOR")) return row.getAVCOLOR();
    else if (name.equals("AACTCOLOR")) return row.getAACTCOLOR();
    else if (name.equals("SHADOWC")) return row.getSHADOWC();
    else if (name.equals("SHADOW1")) return row.getSHADOW1();
    else if (name.equals("SHADOW2")) return row.getSHADOW2();
    else if (name.equals("SHADOW3")) return row.getSHADOW3();
    else if (name.equals("TFOOTDISP")) return row.getTFOOTDISP();
    else if (name.equals("HEADC1")) return row.getHEADC1();
    else if (name.equals("HEADC2")) return row.getHEADC2();
    else if (name.equals("ERRCOLOR")) return row.getERRCOLOR();
    else if (name.equals("ERRFONTSZ")) return row.getERRFONTSZ();
    else if (name.equals("OTHER1")) return row.getOTHER1();
    else if (name.equals("OTHER2")) return row.getOTHER2();
    else if (name.equals("OTHER3")) return row.getOTHER3();
    else if (name.equals("OTHER4")) return row.getOTHER4();
    else if (name.equals("CSSNAME")) return row.getCSSNAME();
    else if (name.equals("FORMONEC")) return row.getFORMONEC();
    else if (name.equals("FORMONEFS")) return row.getFORMONEFS();
    else if (name.equals("FORMONEPAD")) return row.getFORMONEPAD();
    else if (name.equals("FORMTWOC")) return row.getFORMTWOC();
    else if (name.equals("FORMTWOFS")) return row.getFORMTWOFS();
    else if (name.equals("FORMTWOPAD")) return row.getFORMTWOPAD();
    else if (name.equals("ONEFONTC")) return row.getONEFONTC();
    else if (name.equals("TWOFONTC")) return row.getTWOFONTC();
    else if (name.equals("GRBCOLOR")) return row.getGRBCOLOR();
    //  default = blank
    log.info("no such fld: " + name + " in retrieval. return blank.");
    // An unknown name gives the same blank as a column that is really empty, so callers cannot
    // tell the two apart; only the info log shows the difference.
    return "";
  }

  /**
   * Rebuilds every display value from the matching _o value, using the field definitions in
   * appfields. The _o values are never changed, so running this twice gives the same result. An
   * empty list does nothing.
   */
  protected void formatResult(final List<FieldMnt> rows, final List<AppField> appfields) {
    // A new formatter is made on each call, so no formatter state is shared between requests.
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      // Every element must be this servlet's Field type. Any other FieldMnt subtype in the list
      // throws a ClassCastException here and stops the loop partway, leaving earlier rows
      // formatted and later ones not.
      Field row = (Field) iter.next();
      // The name passed to format picks the field definition in appfields, so it must match that
      // field's name exactly. The result is trimmed, so padding added by the formatter or stored
      // in the column never reaches the display value.
      row.setTHEMEID(fmt.format(row.getTHEMEID_o(), "THEMEID", appfields).trim());
      row.setBCOLOR1(fmt.format(row.getBCOLOR1_o(), "BCOLOR1", appfields).trim());
      row.setBCOLOR2(fmt.format(row.getBCOLOR2_o(), "BCOLOR2", appfields).trim());
      row.setBFONTSTYL(fmt.format(row.getBFONTSTYL_o(), "BFONTSTYL", appfields).trim());
      row.setBFONTCOL(fmt.format(row.getBFONTCOL_o(), "BFONTCOL", appfields).trim());
      row.setBFONT(fmt.format(row.getBFONT_o(), "BFONT", appfields).trim());
      row.setBFONTSZ(fmt.format(row.getBFONTSZ_o(), "BFONTSZ", appfields).trim());
      row.setBALIGN(fmt.format(row.getBALIGN_o(), "BALIGN", appfields).trim());
      row.setTBCOLOR(fmt.format(row.getTBCOLOR_o(), "TBCOLOR", appfields).trim());
      row.setTPADDING(fmt.format(row.getTPADDING_o(), "TPADDING", appfields).trim());
      row.setTFONT(fmt.format(row.getTFONT_o(), "TFONT", appfields).trim());
      row.setTFONTSTYL(fmt.format(row.getTFONTSTYL_o(), "TFONTSTYL", appfields).trim());
      row.setTFONTCOL(fmt.format(row.getTFONTCOL_o(), "TFONTCOL", appfields).trim());
      row.setTALIGNMNT(fmt.format(row.getTALIGNMNT_o(), "TALIGNMNT", appfields).trim());
      row.setTFONTSZ(fmt.format(row.getTFONTSZ_o(), "TFONTSZ", appfields).trim());
      row.setHBCOLOR1(fmt.format(row.getHBCOLOR1_o(), "HBCOLOR1", appfields).trim());
      row.setHBCOLOR2(fmt.format(row.getHBCOLOR2_o(), "HBCOLOR2", appfields).trim());
      row.setHFONT(fmt.format(row.getHFONT_o(), "HFONT", appfields).trim());
      row.setHFONTSTYL(fmt.format(row.getHFONTSTYL_o(), "HFONTSTYL", appfields).trim());
      row.setHFONTCOLOR(fmt.format(row.getHFONTCOLOR_o(), "HFONTCOLOR", appfields).trim());
      row.setHBORDERC(fmt.format(row.getHBORDERC_o(), "HBORDERC", appfields).trim());
      row.setHBORDTH(fmt.format(row.getHBORDTH_o(), "HBORDTH", appfields).trim());
      row.setHFONTSZ(fmt.format(row.getHFONTSZ_o(), "HFONTSZ", appfields).trim());
      row.setONEBCOLOR(fmt.format(row.getONEBCOLOR_o(), "ONEBCOLOR", appfields).trim());
      row.setONEBORDC(fmt.format(row.getONEBORDC_o(), "ONEBORDC", appfields).trim());
      row.setONEBORDTH(fmt.format(row.getONEBORDTH_o(), "ONEBORDTH", appfields).trim());
      row.setDATAFONT(fmt.format(row.getDATAFONT_o(), "DATAFONT", appfields).trim());
      row.setDATAFNTSZ(fmt.format(row.getDATAFNTSZ_o(), "DATAFNTSZ", appfields).trim());
      row.setDATAFNTSTY(fmt.format(row.getDATAFNTSTY_o(), "DATAFNTSTY", appfields).trim());
      row.setDATAPAD(fmt.format(row.getDATAPAD_o(), "DATAPAD", appfields).trim());
      row.setTWOBCOLOR(fmt.format(row.getTWOBCOLOR_o(), "TWOBCOLOR", appfields).trim());
      row.setTWOBORDC(fmt.format(row.getTWOBORDC_o(), "TWOBORDC", appfields).trim());
      row.setTWOBORDTH(fmt.format(row.getTWOBORDTH_o(), "TWOBORDTH", appfields).trim());
      row.setTENBCOLOR(fmt.format(row.getTENBCOLOR_o(), "TENBCOLOR", appfields).trim());
      row.setTENBORDC(fmt.format(row.getTENBORDC_o(), "TENBORDC", appfields).trim());
      row.setTENBORDTH(fmt.format(row.getTENBORDTH_o(), "TENBORDTH", appfields).trim());
      row.setS1FONTC(fmt.format(row.getS1FONTC_o(), "S1FONTC", appfields).trim());
      row.setS1BCOLOR(fmt.format(row.getS1BCOLOR_o(), "S1BCOLOR", appfields).trim());
      row.setS2FONTC(fmt.format(row.getS2FONTC_o(), "S2FONTC", appfields).trim());
      row.setS2BCOLOR(fmt.format(row.getS2BCOLOR_o(), "S2BCOLOR", appfields).trim());
      row.setS3FONTC(fmt.format(row.getS3FONTC_o(), "S3FONTC", appfields).trim());
      row.setS3BCOLOR(fmt.format(row.getS3BCOLOR_o(), "S3BCOLOR", appfields).trim());
      row.setS4FONTC(fmt.format(row.getS4FONTC_o(), "S4FONTC", appfields).trim());
      row.setS4BCOLOR(fmt.format(row.getS4BCOLOR_o(), "S4BCOLOR", appfields).trim());
      row.setS5FONTC(fmt.format(row.getS5FONTC_o(), "S5FONTC", appfields).trim());
      row.setS5BCOLOR(fmt.format(row.getS5BCOLOR_o(), "S5BCOLOR", appfields).trim());
      row.setS6FONTC(fmt.format(row.getS6FONTC_o(), "S6FONTC", appfields).trim());
      row.setS6BCOLOR(fmt.format(row.getS6BCOLOR_o(), "S6BCOLOR", appfields).trim());
      row.setHVBCOLOR(fmt.format(row.getHVBCOLOR_o(), "HVBCOLOR", appfields).trim());
      row.setHVFONT(fmt.format(row.getHVFONT_o(), "HVFONT", appfields).trim());
      row.setHVFONTCOL(fmt.format(row.getHVFONTCOL_o(), "HVFONTCOL", appfields).trim());
      row.setHVFONTSTYL(fmt.format(row.getHVFONTSTYL_o(), "HVFONTSTYL", appfields).trim());
      row.setHVBORDSZ(fmt.format(row.getHVBORDSZ_o(), "HVBORDSZ", appfields).trim());
      row.setHVBORDC(fmt.format(row.getHVBORDC_o(), "HVBORDC", appfields).trim());
      row.setACOLOR(fmt.format(row.getACOLOR_o(), "ACOLOR", appfields).trim());
      row.setAHCOLOR(fmt.format(row.getAHCOLOR_o(), "AHCOLOR", appfields).trim());
      row.setAVCOLOR(fmt.format(row.getAVCOLOR_o(), "AVCOLOR", appfields).trim());
      row.setAACTCOLOR(fmt.format(row.getAACTCOLOR_o(), "AACTCOLOR", appfields).trim());
      row.setSHADOWC(fmt.format(row.getSHADOWC_o(), "SHADOWC", appfields).trim());
      row.setSHADOW1(fmt.format(row.getSHADOW1_o(), "SHADOW1", appfields).trim());
      row.setSHADOW2(fmt.format(row.getSHADOW2_o(), "SHADOW2", appfields).trim());
      row.setSHADOW3(fmt.format(row.getSHADOW3_o(), "SHADOW3", appfields).trim());
      row.setTFOOTDISP(fmt.format(row.getTFOOTDISP_o(), "TFOOTDISP", appfields).trim());
      row.setHEADC1(fmt.format(row.getHEADC1_o(), "HEADC1", appfields).trim());
      row.setHEADC2(fmt.format(row.getHEADC2_o(), "HEADC2", appfields).trim());
      row.setERRCOLOR(fmt.format(row.getERRCOLOR_o(), "ERRCOLOR", appfields).trim());
      row.setERRFONTSZ(fmt.format(row.getERRFONTSZ_o(), "ERRFONTSZ", appfields).trim());
      row.setOTHER1(fmt.format(row.getOTHER1_o(), "OTHER1", appfields).trim());
      row.setOTHER2(fmt.format(row.getOTHER2_o(), "OTHER2", appfields).trim());
      row.setOTHER3(fmt.format(row.getOTHER3_o(), "OTHER3", appfields).trim());
      row.setOTHER4(fmt.format(row.getOTHER4_o(), "OTHER4", appfields).trim());
      row.setCSSNAME(fmt.format(row.getCSSNAME_o(), "CSSNAME", appfields).trim());
      row.setFORMONEC(fmt.format(row.getFORMONEC_o(), "FORMONEC", appfields).trim());
      row.setFORMONEFS(fmt.format(row.getFORMONEFS_o(), "FORMONEFS", appfields).trim());
      row.setFORMONEPAD(fmt.format(row.getFORMONEPAD_o(), "FORMONEPAD", appfields).trim());
      row.setFORMTWOC(fmt.format(row.getFORMTWOC_o(), "FORMTWOC", appfields).trim());
      row.setFORMTWOFS(fmt.format(row.getFORMTWOFS_o(), "FORMTWOFS", appfields).trim());
      row.setFORMTWOPAD(fmt.format(row.getFORMTWOPAD_o(), "FORMTWOPAD", appfields).trim());
      row.setONEFONTC(fmt.format(row.getONEFONTC_o(), "ONEFONTC", appfields).trim());
      row.setTWOFONTC(fmt.format(row.getTWOFONTC_o(), "TWOFONTC", appfields).trim());
      row.setGRBCOLOR(fmt.format(row.getGRBCOLOR_o(), "GRBCOLOR", appfields).trim());
    }
  }

  /**
   * This is an empty hook, so this program does no extra setup before a request.
   */
  protected void initAction(final HttpServletRequest request, final HttpServletResponse response, final PageAttrGrid attrmnt) {
  }

  /**
   * These values identify this program. Both session keys are built from the library and the
   * program name. For example, sessionKeyForGridStmt becomes "grid_sqlstmtMRCXTHEMEM00020".
   * Renaming either value moves the session keys and the page template name together, so data
   * saved under the old keys is no longer found.
   */
  public void initApplicationAttributes() { _appName = "M00020";
				_appNumber = 20;
				_library = "LORBEVAN";
				// Queries go through this class's Mapper, which has to map the same columns that
				// fieldValue and formatResult name.
				_query = new DbQuery(new Mapper());
				// Storing the attributes under a key that includes the library and program name
				// keeps them apart from other programs in the same session.
				seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
				sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
				_objectLocations = new ArrayList<>(); }

  protected void setSystemValues(final HttpServletRequest req, final List<AppField> appfields, final SqlStatement sqlstmt) {
    CalcUtil calc = new CalcUtil();
    String val = "";
    // Only the calculated-field values from appfields are put into the statement; nothing from the
    // request is read here.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  } // end method

  /**
   * Always returns the template name built from _appName ("M00020m.html"), whatever attr holds. It
   * therefore depends on initApplicationAttributes having run first.
   */
  protected String skeletonMnt(final PageAttrGrid attr) {
    String userSkeleton = _appName + "m.html";
    return userSkeleton;
  } // end mnt method
}
