package LORBEVAN;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import jakarta.servlet.http.HttpServletRequest;
import java.util.Iterator;
import java.util.List;

/**
 * This RetrievalServlet contains the business logic for the I00040
 * Theme application.
 * 
 */
public class I00040s extends RetrievalServlet
{
    /**
     * Method which performs necessary operations to format specific fields
     * for its presentation.
     * @param results The list of records in an array List.
     * @param appfields A List of ApplicationField fields.
     */
    void formatResult(List results, List appfields)
    {
        // One formatter is created per call and shared by every row and column.
        FormatNumber fmt = new NumberFormat();
        Iterator iter = results.iterator();
        // Formatting happens in place on each record; the list itself is never reordered or
        // resized.
        while(iter.hasNext())
        {
            // Every result must be a Field, or this cast throws ClassCastException. An empty list
            // skips the loop, and the method returns without changing anything.
            Field field = (Field)iter.next();
            // Each line reads the raw value through the _o getter and stores the formatted text
            // through the matching setter, so the raw value is still there afterwards. The name
            // string passed with it selects that column's entry in appfields. When a column is
            // renamed, the getter, the setter and the string on its line must all change together.
            field.setTHEMEID(fmt.format(field.getTHEMEID_o(), "THEMEID", appfields));
            field.setBCOLOR1(fmt.format(field.getBCOLOR1_o(), "BCOLOR1", appfields));
            field.setBCOLOR2(fmt.format(field.getBCOLOR2_o(), "BCOLOR2", appfields));
            field.setBFONTSTYL(fmt.format(field.getBFONTSTYL_o(), "BFONTSTYL", appfields));
            field.setBFONTCOL(fmt.format(field.getBFONTCOL_o(), "BFONTCOL", appfields));
            field.setBFONT(fmt.format(field.getBFONT_o(), "BFONT", appfields));
            field.setBFONTSZ(fmt.format(field.getBFONTSZ_o(), "BFONTSZ", appfields));
            field.setBALIGN(fmt.format(field.getBALIGN_o(), "BALIGN", appfields));
            field.setTBCOLOR(fmt.format(field.getTBCOLOR_o(), "TBCOLOR", appfields));
            field.setTPADDING(fmt.format(field.getTPADDING_o(), "TPADDING", appfields));
            field.setTFONT(fmt.format(field.getTFONT_o(), "TFONT", appfields));
            field.setTFONTSTYL(fmt.format(field.getTFONTSTYL_o(), "TFONTSTYL", appfields));
            field.setTFONTCOL(fmt.format(field.getTFONTCOL_o(), "TFONTCOL", appfields));
            field.setTALIGNMNT(fmt.format(field.getTALIGNMNT_o(), "TALIGNMNT", appfields));
            field.setTFONTSZ(fmt.format(field.getTFONTSZ_o(), "TFONTSZ", appfields));
            field.setHBCOLOR1(fmt.format(field.getHBCOLOR1_o(), "HBCOLOR1", appfields));
            field.setHBCOLOR2(fmt.format(field.getHBCOLOR2_o(), "HBCOLOR2", appfields));
            field.setHFONT(fmt.format(field.getHFONT_o(), "HFONT", appfields));
            field.setHFONTSTYL(fmt.format(field.getHFONTSTYL_o(), "HFONTSTYL", appfields));
            field.setHFONTCOLOR(fmt.format(field.getHFONTCOLOR_o(), "HFONTCOLOR", appfields));
            field.setHBORDERC(fmt.format(field.getHBORDERC_o(), "HBORDERC", appfields));
            field.setHBORDTH(fmt.format(field.getHBORDTH_o(), "HBORDTH", appfields));
            field.setHFONTSZ(fmt.format(field.getHFONTSZ_o(), "HFONTSZ", appfields));
            field.setONEBCOLOR(fmt.format(field.getONEBCOLOR_o(), "ONEBCOLOR", appfields));
            field.setONEBORDC(fmt.format(field.getONEBORDC_o(), "ONEBORDC", appfields));
            field.setONEBORDTH(fmt.format(field.getONEBORDTH_o(), "ONEBORDTH", appfields));
            field.setDATAFONT(fmt.format(field.getDATAFONT_o(), "DATAFONT", appfields));
            field.setDATAFNTSZ(fmt.format(field.getDATAFNTSZ_o(), "DATAFNTSZ", appfields));
            field.setDATAFNTSTY(fmt.format(field.getDATAFNTSTY_o(), "DATAFNTSTY", appfields));
            field.setDATAPAD(fmt.format(field.getDATAPAD_o(), "DATAPAD", appfields));
            field.setTWOBCOLOR(fmt.format(field.getTWOBCOLOR_o(), "TWOBCOLOR", appfields));
            field.setTWOBORDC(fmt.format(field.getTWOBORDC_o(), "TWOBORDC", appfields));
            field.setTWOBORDTH(fmt.format(field.getTWOBORDTH_o(), "TWOBORDTH", appfields));
            field.setTENBCOLOR(fmt.format(field.getTENBCOLOR_o(), "TENBCOLOR", appfields));
            field.setTENBORDC(fmt.format(field.getTENBORDC_o(), "TENBORDC", appfields));
            field.setTENBORDTH(fmt.format(field.getTENBORDTH_o(), "TENBORDTH", appfields));
            field.setS1FONTC(fmt.format(field.getS1FONTC_o(), "S1FONTC", appfields));
            field.setS1BCOLOR(fmt.format(field.getS1BCOLOR_o(), "S1BCOLOR", appfields));
            field.setS2FONTC(fmt.format(field.getS2FONTC_o(), "S2FONTC", appfields));
            field.setS2BCOLOR(fmt.format(field.getS2BCOLOR_o(), "S2BCOLOR", appfields));
            field.setS3FONTC(fmt.format(field.getS3FONTC_o(), "S3FONTC", appfields));
            field.setS3BCOLOR(fmt.format(field.getS3BCOLOR_o(), "S3BCOLOR", appfields));
            field.setS4FONTC(fmt.format(field.getS4FONTC_o(), "S4FONTC", appfields));
            field.setS4BCOLOR(fmt.format(field.getS4BCOLOR_o(), "S4BCOLOR", appfields));
            field.setS5FONTC(fmt.format(field.getS5FONTC_o(), "S5FONTC", appfields));
            field.setS5BCOLOR(fmt.format(field.getS5BCOLOR_o(), "S5BCOLOR", appfields));
            field.setS6FONTC(fmt.format(field.getS6FONTC_o(), "S6FONTC", appfields));
            field.setS6BCOLOR(fmt.format(field.getS6BCOLOR_o(), "S6BCOLOR", appfields));
            field.setHVBCOLOR(fmt.format(field.getHVBCOLOR_o(), "HVBCOLOR", appfields));
            field.setHVFONT(fmt.format(field.getHVFONT_o(), "HVFONT", appfields));
            field.setHVFONTCOL(fmt.format(field.getHVFONTCOL_o(), "HVFONTCOL", appfields));
            field.setHVFONTSTYL(fmt.format(field.getHVFONTSTYL_o(), "HVFONTSTYL", appfields));
            field.setHVBORDSZ(fmt.format(field.getHVBORDSZ_o(), "HVBORDSZ", appfields));
            field.setHVBORDC(fmt.format(field.getHVBORDC_o(), "HVBORDC", appfields));
            field.setACOLOR(fmt.format(field.getACOLOR_o(), "ACOLOR", appfields));
            field.setAHCOLOR(fmt.format(field.getAHCOLOR_o(), "AHCOLOR", appfields));
            field.setAVCOLOR(fmt.format(field.getAVCOLOR_o(), "AVCOLOR", appfields));
            field.setAACTCOLOR(fmt.format(field.getAACTCOLOR_o(), "AACTCOLOR", appfields));
            field.setSHADOWC(fmt.format(field.getSHADOWC_o(), "SHADOWC", appfields));
            field.setSHADOW1(fmt.format(field.getSHADOW1_o(), "SHADOW1", appfields));
            field.setSHADOW2(fmt.format(field.getSHADOW2_o(), "SHADOW2", appfields));
            field.setSHADOW3(fmt.format(field.getSHADOW3_o(), "SHADOW3", appfields));
            field.setTFOOTDISP(fmt.format(field.getTFOOTDISP_o(), "TFOOTDISP", appfields));
            field.setHEADC1(fmt.format(field.getHEADC1_o(), "HEADC1", appfields));
            field.setHEADC2(fmt.format(field.getHEADC2_o(), "HEADC2", appfields));
            field.setERRCOLOR(fmt.format(field.getERRCOLOR_o(), "ERRCOLOR", appfields));
            field.setERRFONTSZ(fmt.format(field.getERRFONTSZ_o(), "ERRFONTSZ", appfields));
            field.setOTHER1(fmt.format(field.getOTHER1_o(), "OTHER1", appfields));
            field.setOTHER2(fmt.format(field.getOTHER2_o(), "OTHER2", appfields));
            field.setOTHER3(fmt.format(field.getOTHER3_o(), "OTHER3", appfields));
            field.setOTHER4(fmt.format(field.getOTHER4_o(), "OTHER4", appfields));
            field.setCSSNAME(fmt.format(field.getCSSNAME_o(), "CSSNAME", appfields));
            field.setFORMONEC(fmt.format(field.getFORMONEC_o(), "FORMONEC", appfields));
            field.setFORMONEFS(fmt.format(field.getFORMONEFS_o(), "FORMONEFS", appfields));
            field.setFORMONEPAD(fmt.format(field.getFORMONEPAD_o(), "FORMONEPAD", appfields));
            field.setFORMTWOC(fmt.format(field.getFORMTWOC_o(), "FORMTWOC", appfields));
            field.setFORMTWOFS(fmt.format(field.getFORMTWOFS_o(), "FORMTWOFS", appfields));
            field.setFORMTWOPAD(fmt.format(field.getFORMTWOPAD_o(), "FORMTWOPAD", appfields));
            field.setONEFONTC(fmt.format(field.getONEFONTC_o(), "ONEFONTC", appfields));
            field.setTWOFONTC(fmt.format(field.getTWOFONTC_o(), "TWOFONTC", appfields));
            field.setGRBCOLOR(fmt.format(field.getGRBCOLOR_o(), "GRBCOLOR", appfields));
            field.setTPADV(fmt.format(field.getTPADV_o(), "TPADV", appfields));
            field.setTPADH(fmt.format(field.getTPADH_o(), "TPADH", appfields));
            field.setTMARGV(fmt.format(field.getTMARGV_o(), "TMARGV", appfields));
            field.setTMARGH(fmt.format(field.getTMARGH_o(), "TMARGH", appfields));
            field.setPAGPADV(fmt.format(field.getPAGPADV_o(), "PAGPADV", appfields));
            field.setPAGPADH(fmt.format(field.getPAGPADH_o(), "PAGPADH", appfields));
            field.setHFONTC(fmt.format(field.getHFONTC_o(), "HFONTC", appfields));
            field.setREPFONTC(fmt.format(field.getREPFONTC_o(), "REPFONTC", appfields));
            field.setINPBORDTH(fmt.format(field.getINPBORDTH_o(), "INPBORDTH", appfields));
            field.setINPBORDC(fmt.format(field.getINPBORDC_o(), "INPBORDC", appfields));
            field.setINPPAD(fmt.format(field.getINPPAD_o(), "INPPAD", appfields));
            field.setINPFONTSZ(fmt.format(field.getINPFONTSZ_o(), "INPFONTSZ", appfields));
            field.setINPBCOL(fmt.format(field.getINPBCOL_o(), "INPBCOL", appfields));
            field.setPAGBCOL1(fmt.format(field.getPAGBCOL1_o(), "PAGBCOL1", appfields));
            field.setPAGBCOL2(fmt.format(field.getPAGBCOL2_o(), "PAGBCOL2", appfields));
        }                  
    }     

    /** 
     * Sets the application attributes: name, number, library and the
     * query object with its result mapper.
     * 
     */
    public void initApplicationAttributes()
    {
        // The name and the number both identify application I00040 and should be changed together.
        _appName = "I00040";
        _appNumber = 40;
        // The library value is the same as the package name of this class.
        _library = "LORBEVAN";
        // formatResult and setReturnData cast every returned record to Field, so this query must
        // produce Field instances.
        _query = new DbQuery(new Mapper());        
    } 


    /** 
     * Method designed to assign  application-specific values into the 
     * Return Data object.
     * @param results List containing the retrieved records.
     * @param pageattr Object holding the page attributes, including the return data.
     */
    void setReturnData(List results, PageAttr pageattr)
    {
        //Perform operation only if return data is needed
        if(!pageattr.returnData.needReturnData())
            return;
            
        // The same ReturnDataField objects are reused for every record, and their values are
        // overwritten on each pass of the outer loop.
        List returnDataFields = pageattr.returnData.getReturnData();
        ReturnDataField returnDataField;        
        // When return data is requested but results is empty, no field value is set and no record
        // receives return data.
        Iterator iter = results.iterator();
        while(iter.hasNext())
        {
            Field resobj = (Field) iter.next();
            String value;  
            // The size is read once, and the list is not changed inside the loop.
            for(int j = 0, n = returnDataFields.size(); j < n; j++)
            {    
                returnDataField = 
                    (ReturnDataField) returnDataFields.get(j);
                // The value is looked up in the current record by the return field's SA field
                // name.
                value = fieldValue(returnDataField.getSafieldName(), resobj);  
                returnDataField.setValue(value);
            }
            // This must stay after the inner loop, so the data attached to the record is read only
            // after every return field has been set from this record's values. Moved before the
            // loop, it would run before this record's values are set.
            resobj.setRtndata(pageattr.returnData.arrayData());
        }
    }

    /**
     * Method which performs operations to calculate needed
     * system values or perform necessary operations to be recorded in SqlStatement.
     * @param req The HttpRequest object.
     * @param appfields A list of application fields in an array List.
     * @param sql The SqlStatement object.
     */   
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sql)
    {
        CalcUtil calc = new CalcUtil();
        String val = "";
        
        //Set calculated values in sql object
        CalcSystemValue.setCalcInSqlObj(appfields, sql);
    }


}
