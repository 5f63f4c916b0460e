package JallaTix;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.model.AppField;
import jakarta.ws.rs.Path;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Every endpoint of this maintainer sits under /{mrclib}/reports, so the first path segment is
 * always bound to the template variable mrclib.
 */
@Path("/{mrclib}/reports")
public class ReportHeader extends MaintainerRESTful {

    /**
     * The logger is named from getClass(), so a subclass logs under its own class name rather than
     * ReportHeader.
     */
    private Logger log = LogManager.getLogger(getClass());  
    
    /**
     * Maps one result-set row onto a Field by column position. The SELECT it reads must return
     * exactly these 50 columns in this order, because nothing here matches on column names.
     */
    class Mapper extends ResultMapper {
        
        @Override
        public Object mapRow(ResultSet rs, int line) throws SQLException {
            // Only the raw _o values are filled here; the display strings stay "" until
            // formatResult runs over the list.
            Field row = new Field();
              // Each column is read with the getter that matches its _o field: BigDecimal for
              // numeric fields, String for the rest. Every value goes through mntutil.checkNull
              // before it is stored.
              row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(1)));
              row.setPROFL_o(mntutil.checkNull(rs.getString(2)));
              row.setRETDS_o(mntutil.checkNull(rs.getString(3)));
              row.setSUMDET_o(mntutil.checkNull(rs.getString(4)));
              row.setSNGDBL_o(mntutil.checkNull(rs.getString(5)));
              row.setPAGEN_o(mntutil.checkNull(rs.getBigDecimal(6)));
              row.setDUPDTA_o(mntutil.checkNull(rs.getString(7)));
              row.setOUTQ_o(mntutil.checkNull(rs.getString(8)));
              row.setJOBQ_o(mntutil.checkNull(rs.getString(9)));
              row.setJBQOL_o(mntutil.checkNull(rs.getString(10)));
              row.setRETRPT_o(mntutil.checkNull(rs.getString(11)));
              row.setHOLDO_o(mntutil.checkNull(rs.getString(12)));
              row.setCPI_o(mntutil.checkNull(rs.getBigDecimal(13)));
              row.setLPP_o(mntutil.checkNull(rs.getBigDecimal(14)));
              row.setLPI_o(mntutil.checkNull(rs.getBigDecimal(15)));
              row.setFL_o(mntutil.checkNull(rs.getBigDecimal(16)));
              row.setOL_o(mntutil.checkNull(rs.getBigDecimal(17)));
              row.setCOPIES_o(mntutil.checkNull(rs.getBigDecimal(18)));
              row.setFORMS_o(mntutil.checkNull(rs.getString(19)));
              row.setCHNGE_o(mntutil.checkNull(rs.getString(20)));
              row.setDRR_o(mntutil.checkNull(rs.getBigDecimal(21)));
              row.setSPACES_o(mntutil.checkNull(rs.getBigDecimal(22)));
              row.setOCCS_o(mntutil.checkNull(rs.getBigDecimal(23)));
              row.setDETSPC_o(mntutil.checkNull(rs.getBigDecimal(24)));
              row.setLINWTH_o(mntutil.checkNull(rs.getBigDecimal(25)));
              row.setPRTRS_o(mntutil.checkNull(rs.getString(26)));
              row.setRTYPE_o(mntutil.checkNull(rs.getString(27)));
              row.setRPTNAM_o(mntutil.checkNull(rs.getString(28)));
              row.setSAVLGL_o(mntutil.checkNull(rs.getString(29)));
              row.setDATLST_o(mntutil.checkNull(rs.getBigDecimal(30)));
              row.setTIMESR_o(mntutil.checkNull(rs.getBigDecimal(31)));
              row.setTEMPL_o(mntutil.checkNull(rs.getString(32)));
              row.setPRCRT_o(mntutil.checkNull(rs.getString(33)));
              row.setDEVTYP_o(mntutil.checkNull(rs.getString(34)));
              row.setPRQLTY_o(mntutil.checkNull(rs.getString(35)));
              row.setFMFEED_o(mntutil.checkNull(rs.getString(36)));
              row.setSRCDRW_o(mntutil.checkNull(rs.getString(37)));
              row.setFONTID_o(mntutil.checkNull(rs.getString(38)));
              row.setDEGROT_o(mntutil.checkNull(rs.getString(39)));
              row.setMULTUP_o(mntutil.checkNull(rs.getString(40)));
              row.setDBTYPE_o(mntutil.checkNull(rs.getString(41)));
              row.setDYNSLT_o(mntutil.checkNull(rs.getString(42)));
              row.setJDFTVL_o(mntutil.checkNull(rs.getString(43)));
              row.setOSPEC_o(mntutil.checkNull(rs.getString(44)));
              row.setCSAPP_o(mntutil.checkNull(rs.getString(45)));
              // Column 46 belongs to the field named CSAPP#. Its accessors are spelled CSAPPP_
              // because '#' cannot appear in a Java identifier.
              row.setCSAPPP__o(mntutil.checkNull(rs.getBigDecimal(46)));
              row.setPREVTYP_o(mntutil.checkNull(rs.getString(47)));
              row.setPREVMAXROW_o(mntutil.checkNull(rs.getBigDecimal(48)));
              row.setQTYPECR_o(mntutil.checkNull(rs.getString(49)));
              row.setLASTRUN_o(mntutil.checkNull(rs.getBigDecimal(50)));

            return row;
        }
    }
             
    
    /**
     * Returns the display string of one named field from a Field. The names are the field names,
     * such as "CSAPP#", not the Java accessor names. Matching uses equals, so it is
     * case-sensitive, and a null fieldname throws NullPointerException on the first test.
     */
    String fieldValue(String fieldname, Field row) {

        // Field names are unique, so the order of these tests does not change the result. A new
        // field needs a branch here, a matching branch in the FieldMnt overload, a column in
        // Mapper and a line in formatResult.
        if (fieldname.equals("RETRN")) {
            return row.getRETRN();
        }
        if (fieldname.equals("PROFL")) {
            return row.getPROFL();
        }
        if (fieldname.equals("RETDS")) {
            return row.getRETDS();
        }
        if (fieldname.equals("SUMDET")) {
            return row.getSUMDET();
        }
        if (fieldname.equals("SNGDBL")) {
            return row.getSNGDBL();
        }
        if (fieldname.equals("PAGEN")) {
            return row.getPAGEN();
        }
        if (fieldname.equals("DUPDTA")) {
            return row.getDUPDTA();
        }
        if (fieldname.equals("OUTQ")) {
            return row.getOUTQ();
        }
        if (fieldname.equals("JOBQ")) {
            return row.getJOBQ();
        }
        if (fieldname.equals("JBQOL")) {
            return row.getJBQOL();
        }
        if (fieldname.equals("RETRPT")) {
            return row.getRETRPT();
        }
        if (fieldname.equals("HOLDO")) {
            return row.getHOLDO();
        }
        if (fieldname.equals("CPI")) {
            return row.getCPI();
        }
        if (fieldname.equals("LPP")) {
            return row.getLPP();
        }
        if (fieldname.equals("LPI")) {
            return row.getLPI();
        }
        if (fieldname.equals("FL")) {
            return row.getFL();
        }
        if (fieldname.equals("OL")) {
            return row.getOL();
        }
        if (fieldname.equals("COPIES")) {
            return row.getCOPIES();
        }
        if (fieldname.equals("FORMS")) {
            return row.getFORMS();
        }
        if (fieldname.equals("CHNGE")) {
            return row.getCHNGE();
        }
        if (fieldname.equals("DRR")) {
            return row.getDRR();
        }
        if (fieldname.equals("SPACES")) {
            return row.getSPACES();
        }
        if (fieldname.equals("OCCS")) {
            return row.getOCCS();
        }
        if (fieldname.equals("DETSPC")) {
            return row.getDETSPC();
        }
        if (fieldname.equals("LINWTH")) {
            return row.getLINWTH();
        }
        if (fieldname.equals("PRTRS")) {
            return row.getPRTRS();
        }
        if (fieldname.equals("RTYPE")) {
            return row.getRTYPE();
        }
        if (fieldname.equals("RPTNAM")) {
            return row.getRPTNAM();
        }
        if (fieldname.equals("SAVLGL")) {
            return row.getSAVLGL();
        }
        if (fieldname.equals("DATLST")) {
            return row.getDATLST();
        }
        if (fieldname.equals("TIMESR")) {
            return row.getTIMESR();
        }
        if (fieldname.equals("TEMPL")) {
            return row.getTEMPL();
        }
        if (fieldname.equals("PRCRT")) {
            return row.getPRCRT();
        }
        if (fieldname.equals("DEVTYP")) {
            return row.getDEVTYP();
        }
        if (fieldname.equals("PRQLTY")) {
            return row.getPRQLTY();
        }
        if (fieldname.equals("FMFEED")) {
            return row.getFMFEED();
        }
        if (fieldname.equals("SRCDRW")) {
            return row.getSRCDRW();
        }
        if (fieldname.equals("FONTID")) {
            return row.getFONTID();
        }
        if (fieldname.equals("DEGROT")) {
            return row.getDEGROT();
        }
        if (fieldname.equals("MULTUP")) {
            return row.getMULTUP();
        }
        if (fieldname.equals("DBTYPE")) {
            return row.getDBTYPE();
        }
        if (fieldname.equals("DYNSLT")) {
            return row.getDYNSLT();
        }
        if (fieldname.equals("JDFTVL")) {
            return row.getJDFTVL();
        }
        if (fieldname.equals("OSPEC")) {
            return row.getOSPEC();
        }
        if (fieldname.equals("CSAPP")) {
            return row.getCSAPP();
        }
        // The lookup key keeps the '#', while the getter uses the CSAPPP_ spelling.
        if (fieldname.equals("CSAPP#")) {
            return row.getCSAPPP_();
        }
        if (fieldname.equals("PREVTYP")) {
            return row.getPREVTYP();
        }
        if (fieldname.equals("PREVMAXROW")) {
            return row.getPREVMAXROW();
        }
        if (fieldname.equals("QTYPECR")) {
            return row.getQTYPECR();
        }
        if (fieldname.equals("LASTRUN")) {
            return row.getLASTRUN();
        }
        
        // An unknown name does not fail. It is logged at info level and gives an empty string, so
        // a misspelt name shows up only as a blank value.
        log.info("no such fld: " + fieldname + " in retrieval. return blank.");
        return (""); 
    }


    /**
     * Same lookup as the Field overload, reached through the FieldMnt type. The two chains must
     * stay in step, or one path will give blanks that the other does not.
     */
    protected String fieldValue(String fieldname, FieldMnt mnt) {

	    // The cast throws ClassCastException if mnt is any FieldMnt other than a
	    // ReportHeader.Field.
	    Field row = (Field) mnt;
        if (fieldname.equals("RETRN")) {
            return row.getRETRN();
        }
        if (fieldname.equals("PROFL")) {
            return row.getPROFL();
        }
        if (fieldname.equals("RETDS")) {
            return row.getRETDS();
        }
        if (fieldname.equals("SUMDET")) {
            return row.getSUMDET();
        }
        if (fieldname.equals("SNGDBL")) {
            return row.getSNGDBL();
        }
        if (fieldname.equals("PAGEN")) {
            return row.getPAGEN();
        }
        if (fieldname.equals("DUPDTA")) {
            return row.getDUPDTA();
        }
        if (fieldname.equals("OUTQ")) {
            return row.getOUTQ();
        }
        if (fieldname.equals("JOBQ")) {
            return row.getJOBQ();
        }
        if (fieldname.equals("JBQOL")) {
            return row.getJBQOL();
        }
        if (fieldname.equals("RETRPT")) {
            return row.getRETRPT();
        }
        if (fieldname.equals("HOLDO")) {
            return row.getHOLDO();
        }
        if (fieldname.equals("CPI")) {
            return row.getCPI();
        }
        if (fieldname.equals("LPP")) {
            return row.getLPP();
        }
        if (fieldname.equals("LPI")) {
            return row.getLPI();
        }
        if (fieldname.equals("FL")) {
            return row.getFL();
        }
        if (fieldname.equals("OL")) {
            return row.getOL();
        }
        if (fieldname.equals("COPIES")) {
            return row.getCOPIES();
        }
        if (fieldname.equals("FORMS")) {
            return row.getFORMS();
        }
        if (fieldname.equals("CHNGE")) {
            return row.getCHNGE();
        }
        if (fieldname.equals("DRR")) {
            return row.getDRR();
        }
        if (fieldname.equals("SPACES")) {
            return row.getSPACES();
        }
        if (fieldname.equals("OCCS")) {
            return row.getOCCS();
        }
        if (fieldname.equals("DETSPC")) {
            return row.getDETSPC();
        }
        if (fieldname.equals("LINWTH")) {
            return row.getLINWTH();
        }
        if (fieldname.equals("PRTRS")) {
            return row.getPRTRS();
        }
        if (fieldname.equals("RTYPE")) {
            return row.getRTYPE();
        }
        if (fieldname.equals("RPTNAM")) {
            return row.getRPTNAM();
        }
        if (fieldname.equals("SAVLGL")) {
            return row.getSAVLGL();
        }
        if (fieldname.equals("DATLST")) {
            return row.getDATLST();
        }
        if (fieldname.equals("TIMESR")) {
            return row.getTIMESR();
        }
        if (fieldname.equals("TEMPL")) {
            return row.getTEMPL();
        }
        if (fieldname.equals("PRCRT")) {
            return row.getPRCRT();
        }
        if (fieldname.equals("DEVTYP")) {
            return row.getDEVTYP();
        }
        if (fieldname.equals("PRQLTY")) {
            return row.getPRQLTY();
        }
        if (fieldname.equals("FMFEED")) {
            return row.getFMFEED();
        }
        if (fieldname.equals("SRCDRW")) {
            return row.getSRCDRW();
        }
        if (fieldname.equals("FONTID")) {
            return row.getFONTID();
        }
        if (fieldname.equals("DEGROT")) {
            return row.getDEGROT();
        }
        if (fieldname.equals("MULTUP")) {
            return row.getMULTUP();
        }
        if (fieldname.equals("DBTYPE")) {
            return row.getDBTYPE();
        }
        if (fieldname.equals("DYNSLT")) {
            return row.getDYNSLT();
        }
        if (fieldname.equals("JDFTVL")) {
            return row.getJDFTVL();
        }
        if (fieldname.equals("OSPEC")) {
            return row.getOSPEC();
        }
        if (fieldname.equals("CSAPP")) {
            return row.getCSAPP();
        }
        // The key here is "CSAPP#" as well. Renaming it in only one overload would split the two
        // lookups.
        if (fieldname.equals("CSAPP#")) {
            return row.getCSAPPP_();
        }
        if (fieldname.equals("PREVTYP")) {
            return row.getPREVTYP();
        }
        if (fieldname.equals("PREVMAXROW")) {
            return row.getPREVMAXROW();
        }
        if (fieldname.equals("QTYPECR")) {
            return row.getQTYPECR();
        }
        if (fieldname.equals("LASTRUN")) {
            return row.getLASTRUN();
        }
        
        // The unknown-name case again gives "" after an info log instead of throwing.
        log.info("No such fld: " + fieldname + " in retrieval, returning blank...");
        return ("");
    }
    
    /**
     * Fills each row's display strings from its raw _o values, so it must run after the rows have
     * been mapped. Every element of list must be a Field or the cast throws. An empty list leaves
     * nothing changed.
     */
    protected void formatResult(List<FieldMnt> list, List<AppField> appfields) {
	    
        // One formatter serves every field and row. Its behaviour for each field is chosen by the
        // name passed with the value.
        FormatNumber format = new NumberFormat();
        // A raw Iterator is used, so the elements are cast one by one inside the loop.
        Iterator iter = list.iterator();
        
        while (iter.hasNext()) {
            // Each row is updated in place; no new list is built.
            Field row = (Field)iter.next();
              // The second argument is the key the formatter uses against appfields, so it must be
              // the field's name as it appears there. The formatted text goes through
              // MntUtil.trimRight before it is stored in the display field.
              row.setRETRN(MntUtil.trimRight(format.format(row.getRETRN_o(), "RETRN", appfields)));
              row.setPROFL(MntUtil.trimRight(format.format(row.getPROFL_o(), "PROFL", appfields)));
              row.setRETDS(MntUtil.trimRight(format.format(row.getRETDS_o(), "RETDS", appfields)));
              row.setSUMDET(MntUtil.trimRight(format.format(row.getSUMDET_o(), "SUMDET", appfields)));
              row.setSNGDBL(MntUtil.trimRight(format.format(row.getSNGDBL_o(), "SNGDBL", appfields)));
              row.setPAGEN(MntUtil.trimRight(format.format(row.getPAGEN_o(), "PAGEN", appfields)));
              row.setDUPDTA(MntUtil.trimRight(format.format(row.getDUPDTA_o(), "DUPDTA", appfields)));
              row.setOUTQ(MntUtil.trimRight(format.format(row.getOUTQ_o(), "OUTQ", appfields)));
              row.setJOBQ(MntUtil.trimRight(format.format(row.getJOBQ_o(), "JOBQ", appfields)));
              row.setJBQOL(MntUtil.trimRight(format.format(row.getJBQOL_o(), "JBQOL", appfields)));
              row.setRETRPT(MntUtil.trimRight(format.format(row.getRETRPT_o(), "RETRPT", appfields)));
              row.setHOLDO(MntUtil.trimRight(format.format(row.getHOLDO_o(), "HOLDO", appfields)));
              row.setCPI(MntUtil.trimRight(format.format(row.getCPI_o(), "CPI", appfields)));
              row.setLPP(MntUtil.trimRight(format.format(row.getLPP_o(), "LPP", appfields)));
              row.setLPI(MntUtil.trimRight(format.format(row.getLPI_o(), "LPI", appfields)));
              row.setFL(MntUtil.trimRight(format.format(row.getFL_o(), "FL", appfields)));
              row.setOL(MntUtil.trimRight(format.format(row.getOL_o(), "OL", appfields)));
              row.setCOPIES(MntUtil.trimRight(format.format(row.getCOPIES_o(), "COPIES", appfields)));
              row.setFORMS(MntUtil.trimRight(format.format(row.getFORMS_o(), "FORMS", appfields)));
              row.setCHNGE(MntUtil.trimRight(format.format(row.getCHNGE_o(), "CHNGE", appfields)));
              row.setDRR(MntUtil.trimRight(format.format(row.getDRR_o(), "DRR", appfields)));
              row.setSPACES(MntUtil.trimRight(format.format(row.getSPACES_o(), "SPACES", appfields)));
              row.setOCCS(MntUtil.trimRight(format.format(row.getOCCS_o(), "OCCS", appfields)));
              row.setDETSPC(MntUtil.trimRight(format.format(row.getDETSPC_o(), "DETSPC", appfields)));
              row.setLINWTH(MntUtil.trimRight(format.format(row.getLINWTH_o(), "LINWTH", appfields)));
              row.setPRTRS(MntUtil.trimRight(format.format(row.getPRTRS_o(), "PRTRS", appfields)));
              row.setRTYPE(MntUtil.trimRight(format.format(row.getRTYPE_o(), "RTYPE", appfields)));
              row.setRPTNAM(MntUtil.trimRight(format.format(row.getRPTNAM_o(), "RPTNAM", appfields)));
              row.setSAVLGL(MntUtil.trimRight(format.format(row.getSAVLGL_o(), "SAVLGL", appfields)));
              row.setDATLST(MntUtil.trimRight(format.format(row.getDATLST_o(), "DATLST", appfields)));
              row.setTIMESR(MntUtil.trimRight(format.format(row.getTIMESR_o(), "TIMESR", appfields)));
              row.setTEMPL(MntUtil.trimRight(format.format(row.getTEMPL_o(), "TEMPL", appfields)));
              row.setPRCRT(MntUtil.trimRight(format.format(row.getPRCRT_o(), "PRCRT", appfields)));
              row.setDEVTYP(MntUtil.trimRight(format.format(row.getDEVTYP_o(), "DEVTYP", appfields)));
              row.setPRQLTY(MntUtil.trimRight(format.format(row.getPRQLTY_o(), "PRQLTY", appfields)));
              row.setFMFEED(MntUtil.trimRight(format.format(row.getFMFEED_o(), "FMFEED", appfields)));
              row.setSRCDRW(MntUtil.trimRight(format.format(row.getSRCDRW_o(), "SRCDRW", appfields)));
              row.setFONTID(MntUtil.trimRight(format.format(row.getFONTID_o(), "FONTID", appfields)));
              row.setDEGROT(MntUtil.trimRight(format.format(row.getDEGROT_o(), "DEGROT", appfields)));
              row.setMULTUP(MntUtil.trimRight(format.format(row.getMULTUP_o(), "MULTUP", appfields)));
              row.setDBTYPE(MntUtil.trimRight(format.format(row.getDBTYPE_o(), "DBTYPE", appfields)));
              row.setDYNSLT(MntUtil.trimRight(format.format(row.getDYNSLT_o(), "DYNSLT", appfields)));
              row.setJDFTVL(MntUtil.trimRight(format.format(row.getJDFTVL_o(), "JDFTVL", appfields)));
              row.setOSPEC(MntUtil.trimRight(format.format(row.getOSPEC_o(), "OSPEC", appfields)));
              row.setCSAPP(MntUtil.trimRight(format.format(row.getCSAPP_o(), "CSAPP", appfields)));
              // The appfields key keeps the '#', while the getter and setter use the CSAPPP_
              // spelling.
              row.setCSAPPP_(MntUtil.trimRight(format.format(row.getCSAPPP__o(), "CSAPP#", appfields)));
              row.setPREVTYP(MntUtil.trimRight(format.format(row.getPREVTYP_o(), "PREVTYP", appfields)));
              row.setPREVMAXROW(MntUtil.trimRight(format.format(row.getPREVMAXROW_o(), "PREVMAXROW", appfields)));
              row.setQTYPECR(MntUtil.trimRight(format.format(row.getQTYPECR_o(), "QTYPECR", appfields)));
              row.setLASTRUN(MntUtil.trimRight(format.format(row.getLASTRUN_o(), "LASTRUN", appfields)));

        }
    }

    /**
     * One report-header record. Each field has three members: the display string, a message
     * string, and the raw _o value as read from the database.
     */
    public static class Field extends FieldMnt implements Cloneable {        
    /**
     * The display strings start as "". A row that formatResult has not reached therefore shows
     * blanks, not null.
     */
    private String RETRN = "";
    private String msgRETRN = "";
    /**
     * Numeric raw values start at BigDecimal zero and text raw values start at "". A Field that
     * never passed through Mapper still has a non-null value to format.
     */
    private BigDecimal RETRN_o = new BigDecimal(0);
    private String PROFL = "";
    private String msgPROFL = "";
    private String PROFL_o = "";
    private String RETDS = "";
    private String msgRETDS = "";
    private String RETDS_o = "";
    private String SUMDET = "";
    private String msgSUMDET = "";
    private String SUMDET_o = "";
    private String SNGDBL = "";
    private String msgSNGDBL = "";
    private String SNGDBL_o = "";
    private String PAGEN = "";
    private String msgPAGEN = "";
    private BigDecimal PAGEN_o = new BigDecimal(0);
    private String DUPDTA = "";
    private String msgDUPDTA = "";
    private String DUPDTA_o = "";
    private String OUTQ = "";
    private String msgOUTQ = "";
    private String OUTQ_o = "";
    private String JOBQ = "";
    private String msgJOBQ = "";
    private String JOBQ_o = "";
    private String JBQOL = "";
    private String msgJBQOL = "";
    private String JBQOL_o = "";
    private String RETRPT = "";
    private String msgRETRPT = "";
    private String RETRPT_o = "";
    private String HOLDO = "";
    private String msgHOLDO = "";
    private String HOLDO_o = "";
    private String CPI = "";
    private String msgCPI = "";
    private BigDecimal CPI_o = new BigDecimal(0);
    private String LPP = "";
    private String msgLPP = "";
    private BigDecimal LPP_o = new BigDecimal(0);
    private String LPI = "";
    private String msgLPI = "";
    private BigDecimal LPI_o = new BigDecimal(0);
    private String FL = "";
    private String msgFL = "";
    private BigDecimal FL_o = new BigDecimal(0);
    private String OL = "";
    private String msgOL = "";
    private BigDecimal OL_o = new BigDecimal(0);
    private String COPIES = "";
    private String msgCOPIES = "";
    private BigDecimal COPIES_o = new BigDecimal(0);

    }
}
