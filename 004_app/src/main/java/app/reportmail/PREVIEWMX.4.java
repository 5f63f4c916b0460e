package app.reportmail;

import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Rows come in through Mapper from a 53-column result and are read back by field name through the
 * fieldValue overloads.
 */
public class PREVIEWMX extends MaintainerServlet {

    /**
     * The logger is named after the runtime class, so a subclass logs under its own name rather
     * than PREVIEWMX.
     */
    private Logger log = LogManager.getLogger(this.getClass());


    // Field class
    public static class Field extends FieldMnt implements Cloneable {

        /**
         * Each column is kept as three members: a String value, a msg-prefixed companion String,
         * and an _o member for the value as loaded from the database. The _o member is BigDecimal
         * for numeric columns and String otherwise.
         */
        private String SYSACCOUNT= "";
        private String msgSYSACCOUNT= "";
        /**
         * Numeric _o members start at zero and text ones at empty. A row that was never loaded
         * therefore reads as 0 or blank, not null.
         */
        private BigDecimal SYSACCOUNT_o= new BigDecimal(0);

        private String POSID= "";
        private String msgPOSID= "";
        private BigDecimal POSID_o= new BigDecimal(0);

        private String POSTITLE= "";
        private String msgPOSTITLE= "";
        private String POSTITLE_o= "";

        private String POSCTRLNUM= "";
        private String msgPOSCTRLNUM= "";
        private String POSCTRLNUM_o= "";

        private String POSNAME= "";
        private String msgPOSNAME= "";
        private String POSNAME_o= "";

        private String POSCAT= "";
        private String msgPOSCAT= "";
        private String POSCAT_o= "";

        private String POSPAYGRD= "";
        private String msgPOSPAYGRD= "";
        private String POSPAYGRD_o= "";

        private String POSTYPE= "";
        private String msgPOSTYPE= "";
        private BigDecimal POSTYPE_o= new BigDecimal(0);

        private String POSEXEMPT= "";
        private String msgPOSEXEMPT= "";
        private BigDecimal POSEXEMPT_o= new BigDecimal(0);

        private String POSPTFT= "";
        private String msgPOSPTFT= "";
        private BigDecimal POSPTFT_o= new BigDecimal(0);

        private String POSDEPTUSR= "";
        private String msgPOSDEPTUSR= "";
        private String POSDEPTUSR_o= "";

        private String POSSUPER= "";
        private String msgPOSSUPER= "";
        private String POSSUPER_o= "";

        private String POSDESC= "";
        private String msgPOSDESC= "";
        private String POSDESC_o= "";

        private String POSCOMMREQ= "";
        private String msgPOSCOMMREQ= "";
        private String POSCOMMREQ_o= "";

        private String POSCUSTSERVREQ= "";
        private String msgPOSCUSTSERVREQ= "";
        private String POSCUSTSERVREQ_o= "";

        private String POSSCHEDREQ= "";
        private String msgPOSSCHEDREQ= "";
        private String POSSCHEDREQ_o= "";

        private String POSRESPONS= "";
        private String msgPOSRESPONS= "";
        private String POSRESPONS_o= "";

        private String POSAUTHRTY= "";
        private String msgPOSAUTHRTY= "";
        private String POSAUTHRTY_o= "";

        private String POSEDUCATE= "";
        private String msgPOSEDUCATE= "";
        private String POSEDUCATE_o= "";

        private String POSSKILLS= "";
        private String msgPOSSKILLS= "";
        private String POSSKILLS_o= "";

        private String POSCERTLIC= "";
        private String msgPOSCERTLIC= "";
        private String POSCERTLIC_o= "";

        private String POSPHYSICAL= "";
        private String msgPOSPHYSICAL= "";
        private String POSPHYSICAL_o= "";

        private String POSBUDGGET= "";
        private String msgPOSBUDGGET= "";
        private BigDecimal POSBUDGGET_o= new BigDecimal(0);

        private String POSFUND= "";
        private String msgPOSFUND= "";
        private String POSFUND_o= "";

        private String POSORG= "";
        private String msgPOSORG= "";
        private String POSORG_o= "";

        private String POSACCT= "";
        private String msgPOSACCT= "";
        private String POSACCT_o= "";

        private String POSPROGRAM= "";
        private String msgPOSPROGRAM= "";
        private String POSPROGRAM_o= "";

        private String POSPCTFUNDED= "";
        private String msgPOSPCTFUNDED= "";
        private BigDecimal POSPCTFUNDED_o= new BigDecimal(0);

        private String POSBENCHACCT= "";
        private String msgPOSBENCHACCT= "";
        private String POSBENCHACCT_o= "";

        private String POSSUPERJOBTITLE= "";
        private String msgPOSSUPERJOBTITLE= "";
        private String POSSUPERJOBTITLE_o= "";

        private String POSSUPERJOBNUM= "";
        private String msgPOSSUPERJOBNUM= "";
        private String POSSUPERJOBNUM_o= "";

        private String POSSUPERORG= "";
        private String msgPOSSUPERORG= "";
        private String POSSUPERORG_o= "";

        private String POSSUPERNAME= "";
        private String msgPOSSUPERNAME= "";
        private String POSSUPERNAME_o= "";

    } //inner-class Field
	
	
	
	
	
	
	
	/**
	 * This name list and the one in the protected overload below must be kept in step. A name
	 * added to only one list resolves there but falls through to blank in the other. A call whose
	 * argument is statically typed Field binds to this overload; one typed FieldMnt binds to the
	 * protected one.
	 */
	String fieldValue(String name, Field row) {
    
		// Matching is exact and case sensitive. A null name throws NullPointerException on the
		// first equals call.
		if ( name.equals("SYSACCOUNT") ) return row.getSYSACCOUNT();
		if ( name.equals("POSID") ) return row.getPOSID();
		if ( name.equals("POSTITLE") ) return row.getPOSTITLE();
		if ( name.equals("POSCTRLNUM") ) return row.getPOSCTRLNUM();
		if ( name.equals("POSNAME") ) return row.getPOSNAME();
		if ( name.equals("POSCAT") ) return row.getPOSCAT();
		if ( name.equals("POSPAYGRD") ) return row.getPOSPAYGRD();
		if ( name.equals("POSTYPE") ) return row.getPOSTYPE();
		if ( name.equals("POSEXEMPT") ) return row.getPOSEXEMPT();
		if ( name.equals("POSPTFT") ) return row.getPOSPTFT();
		if ( name.equals("POSDEPTUSR") ) return row.getPOSDEPTUSR();
		if ( name.equals("POSSUPER") ) return row.getPOSSUPER();
		if ( name.equals("POSDESC") ) return row.getPOSDESC();
		if ( name.equals("POSCOMMREQ") ) return row.getPOSCOMMREQ();
		if ( name.equals("POSCUSTSERVREQ") ) return row.getPOSCUSTSERVREQ();
		if ( name.equals("POSSCHEDREQ") ) return row.getPOSSCHEDREQ();
		if ( name.equals("POSRESPONS") ) return row.getPOSRESPONS();
		if ( name.equals("POSAUTHRTY") ) return row.getPOSAUTHRTY();
		if ( name.equals("POSEDUCATE") ) return row.getPOSEDUCATE();
		if ( name.equals("POSSKILLS") ) return row.getPOSSKILLS();
		if ( name.equals("POSCERTLIC") ) return row.getPOSCERTLIC();
		if ( name.equals("POSPHYSICAL") ) return row.getPOSPHYSICAL();
		if ( name.equals("POSBUDGGET") ) return row.getPOSBUDGGET();
		if ( name.equals("POSFUND") ) return row.getPOSFUND();
		if ( name.equals("POSORG") ) return row.getPOSORG();
		if ( name.equals("POSACCT") ) return row.getPOSACCT();
		if ( name.equals("POSPROGRAM") ) return row.getPOSPROGRAM();
		if ( name.equals("POSPCTFUNDED") ) return row.getPOSPCTFUNDED();
		if ( name.equals("POSBENCHACCT") ) return row.getPOSBENCHACCT();
		if ( name.equals("POSSUPERJOBTITLE") ) return row.getPOSSUPERJOBTITLE();
		if ( name.equals("POSSUPERJOBNUM") ) return row.getPOSSUPERJOBNUM();
		if ( name.equals("POSSUPERORG") ) return row.getPOSSUPERORG();
		if ( name.equals("POSSUPERNAME") ) return row.getPOSSUPERNAME();
		if ( name.equals("POSSUPEREMAIL") ) return row.getPOSSUPEREMAIL();
		if ( name.equals("POSSEATEDUSER") ) return row.getPOSSEATEDUSER();
		if ( name.equals("POSSEATEDFIRST") ) return row.getPOSSEATEDFIRST();
		if ( name.equals("POSSEATEDLAST") ) return row.getPOSSEATEDLAST();
		if ( name.equals("POSDOC1") ) return row.getPOSDOC1();
		if ( name.equals("POSDOC2") ) return row.getPOSDOC2();
		if ( name.equals("POSDOC3") ) return row.getPOSDOC3();
		if ( name.equals("POSDOC4") ) return row.getPOSDOC4();
		if ( name.equals("POSDOC5") ) return row.getPOSDOC5();
		if ( name.equals("POSDOC6") ) return row.getPOSDOC6();
		if ( name.equals("POSSTATUS") ) return row.getPOSSTATUS();
		if ( name.equals("USERADD") ) return row.getUSERADD();
		if ( name.equals("USERMDF") ) return row.getUSERMDF();
		if ( name.equals("DATEADD") ) return row.getDATEADD();
		if ( name.equals("DATEMDF") ) return row.getDATEMDF();
		if ( name.equals("TIMEADD") ) return row.getTIMEADD();
		if ( name.equals("TIMEMDF") ) return row.getTIMEMDF();
		if ( name.equals("POSREQJUSTIFY") ) return row.getPOSREQJUSTIFY();
		if ( name.equals("POSREQREASON") ) return row.getPOSREQREASON();
		if ( name.equals("POSREQSTATUS") ) return row.getPOSREQSTATUS();
		
    	// An unknown name is not treated as an error. It is logged at info level and yields an
    	// empty string, so a misspelt field name shows up as blank output rather than a failure.
    	log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}
	protected String fieldValue(String name, FieldMnt rowMnt) {
		// The cast assumes the caller passes a PREVIEWMX.Field; any other FieldMnt subclass throws
		// ClassCastException here.
		Field row= (Field) rowMnt;
		
		if ( name.equals("SYSACCOUNT") ) return row.getSYSACCOUNT();
		if ( name.equals("POSID") ) return row.getPOSID();
		if ( name.equals("POSTITLE") ) return row.getPOSTITLE();
		if ( name.equals("POSCTRLNUM") ) return row.getPOSCTRLNUM();
		if ( name.equals("POSNAME") ) return row.getPOSNAME();
		if ( name.equals("POSCAT") ) return row.getPOSCAT();
		if ( name.equals("POSPAYGRD") ) return row.getPOSPAYGRD();
		if ( name.equals("POSTYPE") ) return row.getPOSTYPE();
		if ( name.equals("POSEXEMPT") ) return row.getPOSEXEMPT();
		if ( name.equals("POSPTFT") ) return row.getPOSPTFT();
		if ( name.equals("POSDEPTUSR") ) return row.getPOSDEPTUSR();
		if ( name.equals("POSSUPER") ) return row.getPOSSUPER();
		if ( name.equals("POSDESC") ) return row.getPOSDESC();
		if ( name.equals("POSCOMMREQ") ) return row.getPOSCOMMREQ();
		if ( name.equals("POSCUSTSERVREQ") ) return row.getPOSCUSTSERVREQ();
		if ( name.equals("POSSCHEDREQ") ) return row.getPOSSCHEDREQ();
		if ( name.equals("POSRESPONS") ) return row.getPOSRESPONS();
		if ( name.equals("POSAUTHRTY") ) return row.getPOSAUTHRTY();
		if ( name.equals("POSEDUCATE") ) return row.getPOSEDUCATE();
		if ( name.equals("POSSKILLS") ) return row.getPOSSKILLS();
		if ( name.equals("POSCERTLIC") ) return row.getPOSCERTLIC();
		if ( name.equals("POSPHYSICAL") ) return row.getPOSPHYSICAL();
		if ( name.equals("POSBUDGGET") ) return row.getPOSBUDGGET();
		if ( name.equals("POSFUND") ) return row.getPOSFUND();
		if ( name.equals("POSORG") ) return row.getPOSORG();
		if ( name.equals("POSACCT") ) return row.getPOSACCT();
		if ( name.equals("POSPROGRAM") ) return row.getPOSPROGRAM();
		if ( name.equals("POSPCTFUNDED") ) return row.getPOSPCTFUNDED();
		if ( name.equals("POSBENCHACCT") ) return row.getPOSBENCHACCT();
		if ( name.equals("POSSUPERJOBTITLE") ) return row.getPOSSUPERJOBTITLE();
		if ( name.equals("POSSUPERJOBNUM") ) return row.getPOSSUPERJOBNUM();
		if ( name.equals("POSSUPERORG") ) return row.getPOSSUPERORG();
		if ( name.equals("POSSUPERNAME") ) return row.getPOSSUPERNAME();
		if ( name.equals("POSSUPEREMAIL") ) return row.getPOSSUPEREMAIL();
		if ( name.equals("POSSEATEDUSER") ) return row.getPOSSEATEDUSER();
		if ( name.equals("POSSEATEDFIRST") ) return row.getPOSSEATEDFIRST();
		if ( name.equals("POSSEATEDLAST") ) return row.getPOSSEATEDLAST();
		if ( name.equals("POSDOC1") ) return row.getPOSDOC1();
		if ( name.equals("POSDOC2") ) return row.getPOSDOC2();
		if ( name.equals("POSDOC3") ) return row.getPOSDOC3();
		if ( name.equals("POSDOC4") ) return row.getPOSDOC4();
		if ( name.equals("POSDOC5") ) return row.getPOSDOC5();
		if ( name.equals("POSDOC6") ) return row.getPOSDOC6();
		if ( name.equals("POSSTATUS") ) return row.getPOSSTATUS();
		if ( name.equals("USERADD") ) return row.getUSERADD();
		if ( name.equals("USERMDF") ) return row.getUSERMDF();
		if ( name.equals("DATEADD") ) return row.getDATEADD();
		if ( name.equals("DATEMDF") ) return row.getDATEMDF();
		if ( name.equals("TIMEADD") ) return row.getTIMEADD();
		if ( name.equals("TIMEMDF") ) return row.getTIMEMDF();
		if ( name.equals("POSREQJUSTIFY") ) return row.getPOSREQJUSTIFY();
		if ( name.equals("POSREQREASON") ) return row.getPOSREQREASON();
		if ( name.equals("POSREQSTATUS") ) return row.getPOSREQSTATUS();
		
		// Same fallback as the package-private overload, but the log text differs, so a log search
		// for unknown names has to match both wordings.
		log.info("No such fld: "+name+" in retrieval, returning blank...");
		return "";
	}
	
	/**
	 * Builds one Field per result row, filling only the loaded-value members.
	 */
	class Mapper extends ResultMapper {
		
		/**
		 * The index argument is ignored; every row is mapped the same way whatever its position in
		 * the result.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException 
		{
		// Only the _o setters are called, so the other members of a freshly mapped row keep their
		// initial empty strings.
		Field row= new Field();
		
			// Columns are read by position, 1 to 53, so the query feeding this mapper must select
			// them in exactly this order. Adding or removing a column shifts every later index and
			// loads values into the wrong fields without raising any error.
			row.setSYSACCOUNT_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setPOSID_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setPOSTITLE_o(mntutil.checkNull(rs.getString(3)));
			row.setPOSCTRLNUM_o(mntutil.checkNull(rs.getString(4)));
			row.setPOSNAME_o(mntutil.checkNull(rs.getString(5)));
			row.setPOSCAT_o(mntutil.checkNull(rs.getString(6)));
			row.setPOSPAYGRD_o(mntutil.checkNull(rs.getString(7)));
			// Numeric columns go through getBigDecimal, so the scale stored in the database is
			// kept instead of passing through a double.
			row.setPOSTYPE_o(mntutil.checkNull(rs.getBigDecimal(8)));
			row.setPOSEXEMPT_o(mntutil.checkNull(rs.getBigDecimal(9)));
			row.setPOSPTFT_o(mntutil.checkNull(rs.getBigDecimal(10)));
			row.setPOSDEPTUSR_o(mntutil.checkNull(rs.getString(11)));
			row.setPOSSUPER_o(mntutil.checkNull(rs.getString(12)));
			row.setPOSDESC_o(mntutil.checkNull(rs.getString(13)));
			row.setPOSCOMMREQ_o(mntutil.checkNull(rs.getString(14)));
			row.setPOSCUSTSERVREQ_o(mntutil.checkNull(rs.getString(15)));
			row.setPOSSCHEDREQ_o(mntutil.checkNull(rs.getString(16)));
			row.setPOSRESPONS_o(mntutil.checkNull(rs.getString(17)));
			row.setPOSAUTHRTY_o(mntutil.checkNull(rs.getString(18)));
			row.setPOSEDUCATE_o(mntutil.checkNull(rs.getString(19)));
			row.setPOSSKILLS_o(mntutil.checkNull(rs.getString(20)));
			row.setPOSCERTLIC_o(mntutil.checkNull(rs.getString(21)));
			row.setPOSPHYSICAL_o(mntutil.checkNull(rs.getString(22)));
			row.setPOSBUDGGET_o(mntutil.checkNull(rs.getBigDecimal(23)));
			row.setPOSFUND_o(mntutil.checkNull(rs.getString(24)));
			row.setPOSORG_o(mntutil.checkNull(rs.getString(25)));
			row.setPOSACCT_o(mntutil.checkNull(rs.getString(26)));
			row.setPOSPROGRAM_o(mntutil.checkNull(rs.getString(27)));
			row.setPOSPCTFUNDED_o(mntutil.checkNull(rs.getBigDecimal(28)));
			row.setPOSBENCHACCT_o(mntutil.checkNull(rs.getString(29)));
			row.setPOSSUPERJOBTITLE_o(mntutil.checkNull(rs.getString(30)));
			row.setPOSSUPERJOBNUM_o(mntutil.checkNull(rs.getString(31)));
			row.setPOSSUPERORG_o(mntutil.checkNull(rs.getString(32)));
			row.setPOSSUPERNAME_o(mntutil.checkNull(rs.getString(33)));
			row.setPOSSUPEREMAIL_o(mntutil.checkNull(rs.getString(34)));
			row.setPOSSEATEDUSER_o(mntutil.checkNull(rs.getString(35)));
			row.setPOSSEATEDFIRST_o(mntutil.checkNull(rs.getString(36)));
			row.setPOSSEATEDLAST_o(mntutil.checkNull(rs.getString(37)));
			row.setPOSDOC1_o(mntutil.checkNull(rs.getString(38)));
			row.setPOSDOC2_o(mntutil.checkNull(rs.getString(39)));
			row.setPOSDOC3_o(mntutil.checkNull(rs.getString(40)));
			row.setPOSDOC4_o(mntutil.checkNull(rs.getString(41)));
			row.setPOSDOC5_o(mntutil.checkNull(rs.getString(42)));
			row.setPOSDOC6_o(mntutil.checkNull(rs.getString(43)));
			row.setPOSSTATUS_o(mntutil.checkNull(rs.getBigDecimal(44)));
			row.setUSERADD_o(mntutil.checkNull(rs.getString(45)));
			row.setUSERMDF_o(mntutil.checkNull(rs.getString(46)));
			// The date and time columns 47 to 50 skip checkNull, so a SQL NULL there reaches the
			// setter as null, unlike every other column read here.
			row.setDATEADD_o(rs.getDate(47));
			row.setDATEMDF_o(rs.getDate(48));
			row.setTIMEADD_o(rs.getTime(49));
			row.setTIMEMDF_o(rs.getTime(50));
			row.setPOSREQJUSTIFY_o(mntutil.checkNull(rs.getString(51)));
			row.setPOSREQREASON_o(mntutil.checkNull(rs.getString(52)));
			row.setPOSREQSTATUS_o(mntutil.checkNull(rs.getBigDecimal(53)));
			
		return row;
		}
	} //inner-class Mapper
	
	

} //END Maintainer
