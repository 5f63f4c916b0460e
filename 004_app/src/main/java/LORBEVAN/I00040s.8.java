package LORBEVAN;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Extends RetrievalServlet. The only member here turns the first theme row into one JavaScript
 * statement that declares matchRow.
 */
public class I00040s extends RetrievalServlet {

	// Turns the first theme row into a JavaScript object literal assigned to matchRow.
	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	String firstRow(List results, List appfields) {
		// A new formatter is made on every call, so no formatting state is shared between calls.
		// It is used only through the FormatNumber type.
		FormatNumber formatter = new NumberFormat();
		// Reused for every field. Each block overwrites it before reading it, so no value carries
		// over from the previous field.
		String data = "";
		Iterator iterator;
		// results must not be null, because iterator() is called on it with no check. appfields is
		// never read here and is only passed on to the formatter.
		iterator = results.iterator();
		// The literal starts open, and every entry appends its own trailing comma. If the result
		// set is empty, nothing is appended and the method returns "var matchRow={};".
		String jsArray = "var matchRow={";
		// Only the first row is read. Any further rows in results are ignored, and their order is
		// whatever order the list already has.
		if (iterator.hasNext()) {
			/* Get the first row of the result-set */
			Field row = (Field) iterator.next();
			// The same field name must appear three times per block and stay in step: in the
			// getter, as the label passed to format, and as the key written into the literal. A
			// new column needs all three, plus the escape step, or the client sees a mismatched
			// key.
			data = formatter.format(row.getTHEMEID_o(), "THEMEID", appfields);
			// Escaping must come after formatting and before concatenation. The value is placed
			// inside single quotes, so an unescaped quote, backslash or line break would end the
			// string early and break the script. For example, O'Brien becomes O\'Brien. If format
			// returns null, escapeJavaScript returns null, and the literal then holds the text
			// 'null'.
			data = StringEscapeUtils.escapeJavaScript(data);
			// Keys are written in double quotes and values in single quotes. The order of these
			// blocks is the key order in the output. One entry looks like "THEMEID":'5', with the
			// comma removed later only for the last entry.
			jsArray = jsArray + "\"THEMEID\":" + "'" + data + "'" + ",";

			// Every block from here down follows the same format, escape and append pattern as
			// THEMEID. Only the getter and the key differ.
			data = formatter.format(row.getBCOLOR1_o(), "BCOLOR1", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BCOLOR1\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getBCOLOR2_o(), "BCOLOR2", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BCOLOR2\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getBFONTSTYL_o(), "BFONTSTYL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BFONTSTYL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getBFONTCOL_o(), "BFONTCOL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BFONTCOL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getBFONT_o(), "BFONT", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BFONT\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getBFONTSZ_o(), "BFONTSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BFONTSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getBALIGN_o(), "BALIGN", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"BALIGN\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTBCOLOR_o(), "TBCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TBCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTPADDING_o(), "TPADDING", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TPADDING\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTFONT_o(), "TFONT", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TFONT\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTFONTSTYL_o(), "TFONTSTYL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TFONTSTYL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTFONTCOL_o(), "TFONTCOL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TFONTCOL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTALIGNMNT_o(), "TALIGNMNT", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TALIGNMNT\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTFONTSZ_o(), "TFONTSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TFONTSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHBCOLOR1_o(), "HBCOLOR1", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HBCOLOR1\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHBCOLOR2_o(), "HBCOLOR2", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HBCOLOR2\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHFONT_o(), "HFONT", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HFONT\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHFONTSTYL_o(), "HFONTSTYL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HFONTSTYL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHFONTCOLOR_o(), "HFONTCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HFONTCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHBORDERC_o(), "HBORDERC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HBORDERC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHBORDTH_o(), "HBORDTH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HBORDTH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHFONTSZ_o(), "HFONTSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HFONTSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getONEBCOLOR_o(), "ONEBCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ONEBCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getONEBORDC_o(), "ONEBORDC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ONEBORDC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getONEBORDTH_o(), "ONEBORDTH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ONEBORDTH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getDATAFONT_o(), "DATAFONT", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"DATAFONT\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getDATAFNTSZ_o(), "DATAFNTSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"DATAFNTSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getDATAFNTSTY_o(), "DATAFNTSTY", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"DATAFNTSTY\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getDATAPAD_o(), "DATAPAD", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"DATAPAD\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTWOBCOLOR_o(), "TWOBCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TWOBCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTWOBORDC_o(), "TWOBORDC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TWOBORDC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTWOBORDTH_o(), "TWOBORDTH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TWOBORDTH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTENBCOLOR_o(), "TENBCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TENBCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTENBORDC_o(), "TENBORDC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TENBORDC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTENBORDTH_o(), "TENBORDTH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TENBORDTH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS1FONTC_o(), "S1FONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S1FONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS1BCOLOR_o(), "S1BCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S1BCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS2FONTC_o(), "S2FONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S2FONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS2BCOLOR_o(), "S2BCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S2BCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS3FONTC_o(), "S3FONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S3FONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS3BCOLOR_o(), "S3BCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S3BCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS4FONTC_o(), "S4FONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S4FONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS4BCOLOR_o(), "S4BCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S4BCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS5FONTC_o(), "S5FONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S5FONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS5BCOLOR_o(), "S5BCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S5BCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS6FONTC_o(), "S6FONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S6FONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getS6BCOLOR_o(), "S6BCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"S6BCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHVBCOLOR_o(), "HVBCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HVBCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHVFONT_o(), "HVFONT", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HVFONT\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHVFONTCOL_o(), "HVFONTCOL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HVFONTCOL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHVFONTSTYL_o(), "HVFONTSTYL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HVFONTSTYL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHVBORDSZ_o(), "HVBORDSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HVBORDSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHVBORDC_o(), "HVBORDC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HVBORDC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getACOLOR_o(), "ACOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ACOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getAHCOLOR_o(), "AHCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"AHCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getAVCOLOR_o(), "AVCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"AVCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getAACTCOLOR_o(), "AACTCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"AACTCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getSHADOWC_o(), "SHADOWC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"SHADOWC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getSHADOW1_o(), "SHADOW1", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"SHADOW1\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getSHADOW2_o(), "SHADOW2", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"SHADOW2\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getSHADOW3_o(), "SHADOW3", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"SHADOW3\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTFOOTDISP_o(), "TFOOTDISP", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TFOOTDISP\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHEADC1_o(), "HEADC1", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HEADC1\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHEADC2_o(), "HEADC2", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HEADC2\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getERRCOLOR_o(), "ERRCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ERRCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getERRFONTSZ_o(), "ERRFONTSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ERRFONTSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getOTHER1_o(), "OTHER1", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"OTHER1\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getOTHER2_o(), "OTHER2", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"OTHER2\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getOTHER3_o(), "OTHER3", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"OTHER3\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getOTHER4_o(), "OTHER4", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"OTHER4\":" + "'" + data + "'" + ",";

			// This value goes through the same numeric formatter and escaping as the colour and
			// size fields. Nothing here treats it differently because it is a name.
			data = formatter.format(row.getCSSNAME_o(), "CSSNAME", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"CSSNAME\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getFORMONEC_o(), "FORMONEC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"FORMONEC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getFORMONEFS_o(), "FORMONEFS", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"FORMONEFS\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getFORMONEPAD_o(), "FORMONEPAD", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"FORMONEPAD\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getFORMTWOC_o(), "FORMTWOC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"FORMTWOC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getFORMTWOFS_o(), "FORMTWOFS", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"FORMTWOFS\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getFORMTWOPAD_o(), "FORMTWOPAD", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"FORMTWOPAD\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getONEFONTC_o(), "ONEFONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"ONEFONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTWOFONTC_o(), "TWOFONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TWOFONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getGRBCOLOR_o(), "GRBCOLOR", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"GRBCOLOR\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTPADV_o(), "TPADV", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TPADV\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTPADH_o(), "TPADH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TPADH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTMARGV_o(), "TMARGV", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TMARGV\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getTMARGH_o(), "TMARGH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"TMARGH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getPAGPADV_o(), "PAGPADV", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"PAGPADV\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getPAGPADH_o(), "PAGPADH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"PAGPADH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getHFONTC_o(), "HFONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"HFONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getREPFONTC_o(), "REPFONTC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"REPFONTC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getINPBORDTH_o(), "INPBORDTH", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"INPBORDTH\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getINPBORDC_o(), "INPBORDC", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"INPBORDC\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getINPPAD_o(), "INPPAD", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"INPPAD\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getINPFONTSZ_o(), "INPFONTSZ", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"INPFONTSZ\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getINPBCOL_o(), "INPBCOL", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"INPBCOL\":" + "'" + data + "'" + ",";

			data = formatter.format(row.getPAGBCOL1_o(), "PAGBCOL1", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"PAGBCOL1\":" + "'" + data + "'" + ",";

			// This block is the last entry. Its trailing comma is the one that the check after the
			// loop strips, so any block added below it gets that treatment instead.
			data = formatter.format(row.getPAGBCOL2_o(), "PAGBCOL2", appfields);
			data = StringEscapeUtils.escapeJavaScript(data);
			jsArray = jsArray + "\"PAGBCOL2\":" + "'" + data + "'" + ",";

		}

		// The comma check below looks at the very last character, so any trailing whitespace is
		// removed first.
		jsArray = jsArray.trim();
		// Only one comma is ever removed: the separator after the final entry. When the row was
		// missing, the string ends in "{", so it is left as it is. A JavaScript object literal
		// ending in ",}" is rejected by some older script engines.
		if (jsArray.endsWith(",")) {
			jsArray = jsArray.substring(0, jsArray.length() - 1);
		}
		// This closes both the object and the statement. For a row whose only fields were THEMEID
		// 5 and PAGBCOL2 red, the result would read var matchRow={"THEMEID":'5',"PAGBCOL2":'red'};
		// and the real output always carries every key listed above.
		jsArray = jsArray + "}" + ";";
		// All values arrive as JavaScript strings, numbers included, because each is wrapped in
		// quotes. Client code that does arithmetic on them must convert them first.
		return jsArray;
	}

}
