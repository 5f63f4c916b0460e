package app.reportmail;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The servlet sets its identity and query in initApplicationAttributes. firstRow turns the first
 * fetched row into a JavaScript object for the page.
 */
public class PREVIEWMX extends MaintainerServlet { 

	// Builds a JavaScript object literal from the first row's fields, each value formatted and escaped.
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		// A new formatter is made on each call, so no formatter state is shared between requests.
		FormatNumber fmt = new NumberFormat();
		String val= "";
		String str = "var matchRow={";
 		for (Iterator<FieldRet> iter = rows.iterator(); iter.hasNext();) {
 			// Only the first element is read, and it must be a Field or the cast throws
 			// ClassCastException. With an empty list the loop body never runs and the result is
 			// "var matchRow={};".
 			Field row = (Field) iter.next();

			// Each block passes the same name to the formatter that it writes as the key. When
			// adding or renaming a field, change both literals together so the value is formatted
			// under the name it appears as.
			val = fmt.format(row.getSYSACCOUNT_o(),"SYSACCOUNT",appfields);
			// Each value lands inside a single-quoted JavaScript string, so it is escaped after
			// formatting. Without this, a quote, backslash or line break in the data would end the
			// literal early and break the emitted script.
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"SYSACCOUNT\":'"+val+"',";
    		val = fmt.format(row.getPOSID_o(),"POSID",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSID\":'"+val+"',";
    		val = fmt.format(row.getPOSTITLE_o(),"POSTITLE",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSTITLE\":'"+val+"',";
    		val = fmt.format(row.getPOSCTRLNUM_o(),"POSCTRLNUM",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSCTRLNUM\":'"+val+"',";
    		val = fmt.format(row.getPOSNAME_o(),"POSNAME",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSNAME\":'"+val+"',";
    		val = fmt.format(row.getPOSCAT_o(),"POSCAT",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSCAT\":'"+val+"',";
    		val = fmt.format(row.getPOSPAYGRD_o(),"POSPAYGRD",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSPAYGRD\":'"+val+"',";
    		val = fmt.format(row.getPOSTYPE_o(),"POSTYPE",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSTYPE\":'"+val+"',";
    		val = fmt.format(row.getPOSEXEMPT_o(),"POSEXEMPT",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSEXEMPT\":'"+val+"',";
    		val = fmt.format(row.getPOSPTFT_o(),"POSPTFT",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSPTFT\":'"+val+"',";
    		val = fmt.format(row.getPOSDEPTUSR_o(),"POSDEPTUSR",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDEPTUSR\":'"+val+"',";
    		val = fmt.format(row.getPOSSUPER_o(),"POSSUPER",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSUPER\":'"+val+"',";
    		val = fmt.format(row.getPOSDESC_o(),"POSDESC",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDESC\":'"+val+"',";
    		val = fmt.format(row.getPOSCOMMREQ_o(),"POSCOMMREQ",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSCOMMREQ\":'"+val+"',";
    		val = fmt.format(row.getPOSCUSTSERVREQ_o(),"POSCUSTSERVREQ",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSCUSTSERVREQ\":'"+val+"',";
    		val = fmt.format(row.getPOSSCHEDREQ_o(),"POSSCHEDREQ",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSCHEDREQ\":'"+val+"',";
    		val = fmt.format(row.getPOSRESPONS_o(),"POSRESPONS",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSRESPONS\":'"+val+"',";
    		val = fmt.format(row.getPOSAUTHRTY_o(),"POSAUTHRTY",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSAUTHRTY\":'"+val+"',";
    		val = fmt.format(row.getPOSEDUCATE_o(),"POSEDUCATE",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSEDUCATE\":'"+val+"',";
    		val = fmt.format(row.getPOSSKILLS_o(),"POSSKILLS",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSKILLS\":'"+val+"',";
    		val = fmt.format(row.getPOSCERTLIC_o(),"POSCERTLIC",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSCERTLIC\":'"+val+"',";
    		val = fmt.format(row.getPOSPHYSICAL_o(),"POSPHYSICAL",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSPHYSICAL\":'"+val+"',";
    		val = fmt.format(row.getPOSBUDGGET_o(),"POSBUDGGET",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSBUDGGET\":'"+val+"',";
    		val = fmt.format(row.getPOSFUND_o(),"POSFUND",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSFUND\":'"+val+"',";
    		val = fmt.format(row.getPOSORG_o(),"POSORG",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSORG\":'"+val+"',";
    		val = fmt.format(row.getPOSACCT_o(),"POSACCT",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSACCT\":'"+val+"',";
    		val = fmt.format(row.getPOSPROGRAM_o(),"POSPROGRAM",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSPROGRAM\":'"+val+"',";
    		val = fmt.format(row.getPOSPCTFUNDED_o(),"POSPCTFUNDED",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSPCTFUNDED\":'"+val+"',";
    		val = fmt.format(row.getPOSBENCHACCT_o(),"POSBENCHACCT",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSBENCHACCT\":'"+val+"',";
    		val = fmt.format(row.getPOSSUPERJOBTITLE_o(),"POSSUPERJOBTITLE",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSUPERJOBTITLE\":'"+val+"',";
    		val = fmt.format(row.getPOSSUPERJOBNUM_o(),"POSSUPERJOBNUM",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSUPERJOBNUM\":'"+val+"',";
    		val = fmt.format(row.getPOSSUPERORG_o(),"POSSUPERORG",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSUPERORG\":'"+val+"',";
    		val = fmt.format(row.getPOSSUPERNAME_o(),"POSSUPERNAME",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSUPERNAME\":'"+val+"',";
    		val = fmt.format(row.getPOSSUPEREMAIL_o(),"POSSUPEREMAIL",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSUPEREMAIL\":'"+val+"',";
    		val = fmt.format(row.getPOSSEATEDUSER_o(),"POSSEATEDUSER",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSEATEDUSER\":'"+val+"',";
    		val = fmt.format(row.getPOSSEATEDFIRST_o(),"POSSEATEDFIRST",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSEATEDFIRST\":'"+val+"',";
    		val = fmt.format(row.getPOSSEATEDLAST_o(),"POSSEATEDLAST",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSEATEDLAST\":'"+val+"',";
    		val = fmt.format(row.getPOSDOC1_o(),"POSDOC1",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDOC1\":'"+val+"',";
    		val = fmt.format(row.getPOSDOC2_o(),"POSDOC2",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDOC2\":'"+val+"',";
    		val = fmt.format(row.getPOSDOC3_o(),"POSDOC3",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDOC3\":'"+val+"',";
    		val = fmt.format(row.getPOSDOC4_o(),"POSDOC4",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDOC4\":'"+val+"',";
    		val = fmt.format(row.getPOSDOC5_o(),"POSDOC5",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDOC5\":'"+val+"',";
    		val = fmt.format(row.getPOSDOC6_o(),"POSDOC6",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDOC6\":'"+val+"',";
    		val = fmt.format(row.getPOSSTATUS_o(),"POSSTATUS",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSTATUS\":'"+val+"',";
    		val = fmt.format(row.getUSERADD_o(),"USERADD",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"USERADD\":'"+val+"',";
    		val = fmt.format(row.getUSERMDF_o(),"USERMDF",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"USERMDF\":'"+val+"',";
    		val = fmt.format(row.getDATEADD_o(),"DATEADD",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DATEADD\":'"+val+"',";
    		val = fmt.format(row.getDATEMDF_o(),"DATEMDF",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DATEMDF\":'"+val+"',";
    		val = fmt.format(row.getTIMEADD_o(),"TIMEADD",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"TIMEADD\":'"+val+"',";
    		val = fmt.format(row.getTIMEMDF_o(),"TIMEMDF",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"TIMEMDF\":'"+val+"',";
    		val = fmt.format(row.getPOSREQJUSTIFY_o(),"POSREQJUSTIFY",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSREQJUSTIFY\":'"+val+"',";
    		val = fmt.format(row.getPOSREQREASON_o(),"POSREQREASON",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSREQREASON\":'"+val+"',";
    		val = fmt.format(row.getPOSREQSTATUS_o(),"POSREQSTATUS",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSREQSTATUS\":'"+val+"',";
			
			// only one row
			break;
		}
		// The string is trimmed first so that endsWith sees the comma and not trailing whitespace.
		str = str.trim();
		// Every field appends a trailing comma, so the last one is stripped here. For example,
		// "...\"POSREQSTATUS\":'A'," becomes "...\"POSREQSTATUS\":'A'". With no rows the string
		// ends in "{", so nothing is removed.
		if (str.endsWith(",")) str = str.substring(0,str.length()-1);
		// The closing brace and semicolon make the result a complete JavaScript statement that
		// assigns matchRow.
		str += "};"; //closing bracket
		 		 
		return str;
	}
	
	@Override
	public void initApplicationAttributes() {
		_appName = "M00010";
		_appNumber = 10;
		_library = "HR";
		_tplDescr = "Data List with Web Form";
		// The query is built around this application's Mapper, so rows come back in the shape
		// firstRow reads.
		_query = new DbQuery(new Mapper());	
		// The session keys end in library plus application name, so each application gets its own
		// entries. Here sessionKeyForGridStmt is "grid_sqlstmtHRM00010".
		seskeyAttr = com.jaldelor.mnt.ConstMnt.SES_RECORDS_PRX
				+ "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        // The list starts empty, and this method never adds to it.
        _objectLocations = new ArrayList<>();
	}
}
