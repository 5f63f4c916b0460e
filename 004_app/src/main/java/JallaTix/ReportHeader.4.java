package JallaTix;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * REST resource under "/{mrclib}/reports", so a request path looks like "/LIB1/reports". The
 * library segment is a path template variable. The methods below fill in the generic maintainer
 * flow for one fixed record layout. Every field name appears in each method, so adding or removing
 * a field means editing firstRow and applyRequestsToAppfields together.
 */
@Path("/{mrclib}/reports")

public class ReportHeader
	extends MaintainerRESTful
{
	/**
	 * Renders the first row as a JavaScript statement "var matchRow={...};" for a page to
	 * evaluate. Any rows after the first are ignored. An empty list yields "var matchRow={};".
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String str = "var matchRow={";
		Iterator<FieldRet> iter=rows.iterator();
		// Only the first element is read. Each element must be a Field or the cast throws
		// ClassCastException.
		if (iter.hasNext()) {
			Field row = (Field)iter.next();
			val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
			// The value goes inside single quotes in a script, so quotes, backslashes and line
			// breaks must be escaped first. A formatted value of O'Neil is emitted as 'O\'Neil'.
			// The field keys are hard-coded and double-quoted, so they are not escaped.
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RETRN\":'" + val + "',";
			val = fmt.format(row.getPROFL_o(), "PROFL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PROFL\":'" + val + "',";
			val = fmt.format(row.getRETDS_o(), "RETDS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RETDS\":'" + val + "',";
			val = fmt.format(row.getSUMDET_o(), "SUMDET", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"SUMDET\":'" + val + "',";
			val = fmt.format(row.getSNGDBL_o(), "SNGDBL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"SNGDBL\":'" + val + "',";
			val = fmt.format(row.getPAGEN_o(), "PAGEN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PAGEN\":'" + val + "',";
			val = fmt.format(row.getDUPDTA_o(), "DUPDTA", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DUPDTA\":'" + val + "',";
			val = fmt.format(row.getOUTQ_o(), "OUTQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"OUTQ\":'" + val + "',";
			val = fmt.format(row.getJOBQ_o(), "JOBQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"JOBQ\":'" + val + "',";
			val = fmt.format(row.getJBQOL_o(), "JBQOL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"JBQOL\":'" + val + "',";
			val = fmt.format(row.getRETRPT_o(), "RETRPT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RETRPT\":'" + val + "',";
			val = fmt.format(row.getHOLDO_o(), "HOLDO", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"HOLDO\":'" + val + "',";
			val = fmt.format(row.getCPI_o(), "CPI", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CPI\":'" + val + "',";
			val = fmt.format(row.getLPP_o(), "LPP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"LPP\":'" + val + "',";
			val = fmt.format(row.getLPI_o(), "LPI", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"LPI\":'" + val + "',";
			val = fmt.format(row.getFL_o(), "FL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"FL\":'" + val + "',";
			val = fmt.format(row.getOL_o(), "OL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"OL\":'" + val + "',";
			val = fmt.format(row.getCOPIES_o(), "COPIES", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"COPIES\":'" + val + "',";
			val = fmt.format(row.getFORMS_o(), "FORMS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"FORMS\":'" + val + "',";
			val = fmt.format(row.getCHNGE_o(), "CHNGE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CHNGE\":'" + val + "',";
			val = fmt.format(row.getDRR_o(), "DRR", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DRR\":'" + val + "',";
			val = fmt.format(row.getSPACES_o(), "SPACES", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"SPACES\":'" + val + "',";
			val = fmt.format(row.getOCCS_o(), "OCCS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"OCCS\":'" + val + "',";
			val = fmt.format(row.getDETSPC_o(), "DETSPC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DETSPC\":'" + val + "',";
			val = fmt.format(row.getLINWTH_o(), "LINWTH", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"LINWTH\":'" + val + "',";
			val = fmt.format(row.getPRTRS_o(), "PRTRS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PRTRS\":'" + val + "',";
			val = fmt.format(row.getRTYPE_o(), "RTYPE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RTYPE\":'" + val + "',";
			val = fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RPTNAM\":'" + val + "',";
			val = fmt.format(row.getSAVLGL_o(), "SAVLGL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"SAVLGL\":'" + val + "',";
			val = fmt.format(row.getDATLST_o(), "DATLST", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DATLST\":'" + val + "',";
			val = fmt.format(row.getTIMESR_o(), "TIMESR", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"TIMESR\":'" + val + "',";
			val = fmt.format(row.getTEMPL_o(), "TEMPL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"TEMPL\":'" + val + "',";
			val = fmt.format(row.getPRCRT_o(), "PRCRT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PRCRT\":'" + val + "',";
			val = fmt.format(row.getDEVTYP_o(), "DEVTYP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DEVTYP\":'" + val + "',";
			val = fmt.format(row.getPRQLTY_o(), "PRQLTY", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PRQLTY\":'" + val + "',";
			val = fmt.format(row.getFMFEED_o(), "FMFEED", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"FMFEED\":'" + val + "',";
			val = fmt.format(row.getSRCDRW_o(), "SRCDRW", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"SRCDRW\":'" + val + "',";
			val = fmt.format(row.getFONTID_o(), "FONTID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"FONTID\":'" + val + "',";
			val = fmt.format(row.getDEGROT_o(), "DEGROT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DEGROT\":'" + val + "',";
			val = fmt.format(row.getMULTUP_o(), "MULTUP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"MULTUP\":'" + val + "',";
			val = fmt.format(row.getDBTYPE_o(), "DBTYPE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DBTYPE\":'" + val + "',";
			val = fmt.format(row.getDYNSLT_o(), "DYNSLT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DYNSLT\":'" + val + "',";
			val = fmt.format(row.getJDFTVL_o(), "JDFTVL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"JDFTVL\":'" + val + "',";
			val = fmt.format(row.getOSPEC_o(), "OSPEC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"OSPEC\":'" + val + "',";
			val = fmt.format(row.getCSAPP_o(), "CSAPP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CSAPP\":'" + val + "',";
			// The getter name spells the field CSAPPP_, but the key passed to the formatter and
			// written to the output keeps the real name CSAPP#.
			val = fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CSAPP#\":'" + val + "',";
			val = fmt.format(row.getPREVTYP_o(), "PREVTYP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PREVTYP\":'" + val + "',";
			val = fmt.format(row.getPREVMAXROW_o(), "PREVMAXROW", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PREVMAXROW\":'" + val + "',";
			val = fmt.format(row.getQTYPECR_o(), "QTYPECR", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"QTYPECR\":'" + val + "',";
			val = fmt.format(row.getLASTRUN_o(), "LASTRUN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"LASTRUN\":'" + val + "',";
		}
		// Every field entry ends with a comma, so the last one is cut before the closing brace.
		// With no row the text ends in "{", nothing is cut, and the braces close empty.
		str = str.trim();
		if (str.endsWith(",")) str = str.substring(0, str.length()-1);
		str += "};";
		return str;
	}
	/**
	 * Sets the fixed identity of this maintainer. The session keys below are built from _library
	 * and _appName, so those two must be assigned first. With the values here,
	 * sessionKeyForGridStmt becomes "grid_sqlstmtJallaTixM71179". Another maintainer with the
	 * same library and name would share these session entries.
	 */
	public void initApplicationAttributes() {
        _appName = "M71179";
        _appNumber = 71179;
		_library = "JallaTix";
        _tplDescr = "Web Service Template for Interface";
        _query = new DbQuery(new Mapper());
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        _objectLocations = new ArrayList<>();
	}
	/**
	 * Copies this request's search settings and field values into attr and its field list. Returns
	 * that same list, not a copy made here.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		// Each field has a pair of parameters, rls_X and val_X. Either one missing becomes "",
		// never null.
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
		attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
		attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
		attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
		attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
		attr.setRls_SUMDET(getRequestParam(req, "rls_SUMDET", ""));
		attr.setVal_SUMDET(getRequestParam(req, "val_SUMDET", ""));
		attr.setRls_SNGDBL(getRequestParam(req, "rls_SNGDBL", ""));
		attr.setVal_SNGDBL(getRequestParam(req, "val_SNGDBL", ""));
		attr.setRls_PAGEN(getRequestParam(req, "rls_PAGEN", ""));
		attr.setVal_PAGEN(getRequestParam(req, "val_PAGEN", ""));
		attr.setRls_DUPDTA(getRequestParam(req, "rls_DUPDTA", ""));
		attr.setVal_DUPDTA(getRequestParam(req, "val_DUPDTA", ""));
		attr.setRls_OUTQ(getRequestParam(req, "rls_OUTQ", ""));
		attr.setVal_OUTQ(getRequestParam(req, "val_OUTQ", ""));
		attr.setRls_JOBQ(getRequestParam(req, "rls_JOBQ", ""));
		attr.setVal_JOBQ(getRequestParam(req, "val_JOBQ", ""));
		attr.setRls_JBQOL(getRequestParam(req, "rls_JBQOL", ""));
		attr.setVal_JBQOL(getRequestParam(req, "val_JBQOL", ""));
		attr.setRls_RETRPT(getRequestParam(req, "rls_RETRPT", ""));
		attr.setVal_RETRPT(getRequestParam(req, "val_RETRPT", ""));
		attr.setRls_HOLDO(getRequestParam(req, "rls_HOLDO", ""));
		attr.setVal_HOLDO(getRequestParam(req, "val_HOLDO", ""));
		attr.setRls_CPI(getRequestParam(req, "rls_CPI", ""));
		attr.setVal_CPI(getRequestParam(req, "val_CPI", ""));
		attr.setRls_LPP(getRequestParam(req, "rls_LPP", ""));
		attr.setVal_LPP(getRequestParam(req, "val_LPP", ""));
		attr.setRls_LPI(getRequestParam(req, "rls_LPI", ""));
		attr.setVal_LPI(getRequestParam(req, "val_LPI", ""));
		attr.setRls_FL(getRequestParam(req, "rls_FL", ""));
		attr.setVal_FL(getRequestParam(req, "val_FL", ""));
		attr.setRls_OL(getRequestParam(req, "rls_OL", ""));
		attr.setVal_OL(getRequestParam(req, "val_OL", ""));
		attr.setRls_COPIES(getRequestParam(req, "rls_COPIES", ""));
		attr.setVal_COPIES(getRequestParam(req, "val_COPIES", ""));
		attr.setRls_FORMS(getRequestParam(req, "rls_FORMS", ""));
		attr.setVal_FORMS(getRequestParam(req, "val_FORMS", ""));
		attr.setRls_CHNGE(getRequestParam(req, "rls_CHNGE", ""));
		attr.setVal_CHNGE(getRequestParam(req, "val_CHNGE", ""));
		attr.setRls_DRR(getRequestParam(req, "rls_DRR", ""));
		attr.setVal_DRR(getRequestParam(req, "val_DRR", ""));
		attr.setRls_SPACES(getRequestParam(req, "rls_SPACES", ""));
		attr.setVal_SPACES(getRequestParam(req, "val_SPACES", ""));
		attr.setRls_OCCS(getRequestParam(req, "rls_OCCS", ""));
		attr.setVal_OCCS(getRequestParam(req, "val_OCCS", ""));
		attr.setRls_DETSPC(getRequestParam(req, "rls_DETSPC", ""));
		attr.setVal_DETSPC(getRequestParam(req, "val_DETSPC", ""));
		attr.setRls_LINWTH(getRequestParam(req, "rls_LINWTH", ""));
		attr.setVal_LINWTH(getRequestParam(req, "val_LINWTH", ""));
		attr.setRls_PRTRS(getRequestParam(req, "rls_PRTRS", ""));
		attr.setVal_PRTRS(getRequestParam(req, "val_PRTRS", ""));
		attr.setRls_RTYPE(getRequestParam(req, "rls_RTYPE", ""));
		attr.setVal_RTYPE(getRequestParam(req, "val_RTYPE", ""));
		attr.setRls_RPTNAM(getRequestParam(req, "rls_RPTNAM", ""));
		attr.setVal_RPTNAM(getRequestParam(req, "val_RPTNAM", ""));
		attr.setRls_SAVLGL(getRequestParam(req, "rls_SAVLGL", ""));
		attr.setVal_SAVLGL(getRequestParam(req, "val_SAVLGL", ""));
		attr.setRls_DATLST(getRequestParam(req, "rls_DATLST", ""));
		attr.setVal_DATLST(getRequestParam(req, "val_DATLST", ""));
		attr.setRls_TIMESR(getRequestParam(req, "rls_TIMESR", ""));
		attr.setVal_TIMESR(getRequestParam(req, "val_TIMESR", ""));
		attr.setRls_TEMPL(getRequestParam(req, "rls_TEMPL", ""));
		attr.setVal_TEMPL(getRequestParam(req, "val_TEMPL", ""));
		attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT", ""));
		attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT", ""));
		attr.setRls_DEVTYP(getRequestParam(req, "rls_DEVTYP", ""));
		attr.setVal_DEVTYP(getRequestParam(req, "val_DEVTYP", ""));
		attr.setRls_PRQLTY(getRequestParam(req, "rls_PRQLTY", ""));
		attr.setVal_PRQLTY(getRequestParam(req, "val_PRQLTY", ""));
		attr.setRls_FMFEED(getRequestParam(req, "rls_FMFEED", ""));
		attr.setVal_FMFEED(getRequestParam(req, "val_FMFEED", ""));
		attr.setRls_SRCDRW(getRequestParam(req, "rls_SRCDRW", ""));
		attr.setVal_SRCDRW(getRequestParam(req, "val_SRCDRW", ""));
		attr.setRls_FONTID(getRequestParam(req, "rls_FONTID", ""));
		attr.setVal_FONTID(getRequestParam(req, "val_FONTID", ""));
		attr.setRls_DEGROT(getRequestParam(req, "rls_DEGROT", ""));
		attr.setVal_DEGROT(getRequestParam(req, "val_DEGROT", ""));
		attr.setRls_MULTUP(getRequestParam(req, "rls_MULTUP", ""));
		attr.setVal_MULTUP(getRequestParam(req, "val_MULTUP", ""));
		attr.setRls_DBTYPE(getRequestParam(req, "rls_DBTYPE", ""));
		attr.setVal_DBTYPE(getRequestParam(req, "val_DBTYPE", ""));
		attr.setRls_DYNSLT(getRequestParam(req, "rls_DYNSLT", ""));
		attr.setVal_DYNSLT(getRequestParam(req, "val_DYNSLT", ""));
		attr.setRls_JDFTVL(getRequestParam(req, "rls_JDFTVL", ""));
		attr.setVal_JDFTVL(getRequestParam(req, "val_JDFTVL", ""));
		attr.setRls_OSPEC(getRequestParam(req, "rls_OSPEC", ""));
		attr.setVal_OSPEC(getRequestParam(req, "val_OSPEC", ""));
		attr.setRls_CSAPP(getRequestParam(req, "rls_CSAPP", ""));
		attr.setVal_CSAPP(getRequestParam(req, "val_CSAPP", ""));
		// Request parameter names keep the "#" of CSAPP#. The setters use the CSAPPP_ spelling
		// because "#" cannot appear in a Java identifier. A client must send "rls_CSAPP#" and
		// "val_CSAPP#", URL-encoded as %23.
		attr.setRls_CSAPPP_(getRequestParam(req, "rls_CSAPP#", ""));
		attr.setVal_CSAPPP_(getRequestParam(req, "val_CSAPP#", ""));
		attr.setRls_PREVTYP(getRequestParam(req, "rls_PREVTYP", ""));
		attr.setVal_PREVTYP(getRequestParam(req, "val_PREVTYP", ""));
		attr.setRls_PREVMAXROW(getRequestParam(req, "rls_PREVMAXROW", ""));
		attr.setVal_PREVMAXROW(getRequestParam(req, "val_PREVMAXROW", ""));
		attr.setRls_QTYPECR(getRequestParam(req, "rls_QTYPECR", ""));
		attr.setVal_QTYPECR(getRequestParam(req, "val_QTYPECR", ""));
		attr.setRls_LASTRUN(getRequestParam(req, "rls_LASTRUN", ""));
		attr.setVal_LASTRUN(getRequestParam(req, "val_LASTRUN", ""));
		attr.setAdvSearchValues(appfields);
		// This runs after setAdvSearchValues. Each field's value is then overwritten from the
		// parameter named by realName(). Unlike the rls_/val_ pairs, a missing parameter gives
		// null here rather than "". Code reading fld.value must handle both null and "".
		for (Iterator iter=appfields.iterator(); iter.hasNext();) {
			AppField fld = (AppField)iter.next();
			fld.value = getRequestParam(req, fld.realName(), null);
		}
		return appfields;
	}
	/**
	 * Per-row calculation hook. Each element of rows must be a Field or the cast throws. Only
	 * QTYPECR is read from each row.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil calc = new CalcUtil();
		String workFld = "";
		String QTYPECR = "";
		for (Iterator iter=rows.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next();
			// After the loop this holds the last row's QTYPECR. With no rows it stays "".
			QTYPECR = row.getQTYPECR_o();
		}
	}
	/**
	 * Hands the field list and statement to CalcSystemValue.setCalcInSqlObj, which fills in the
	 * statement's system values.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

}
