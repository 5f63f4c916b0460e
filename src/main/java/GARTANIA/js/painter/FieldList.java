/*
 * Answers browser requests for an application's field lists, written as text/html but holding HTML
 * option or table-row fragments, a JSON array or a JavaScript snippet. doGet defaults and
 * normalizes the request parameters, then picks exactly one builder. Each builder reads dictionary
 * tables through the private query helpers. Those helpers split the app code into a type letter
 * and a number, and each one opens and releases its own connection per call. Table names are first
 * qualified for the session's user library, and that library text is then swapped for the
 * requested one. Apps of type D, and also A in checkJSONModel, are read from an application model
 * rather than the database; getFields and checkJSONModel are map-based entry points that doGet
 * does not reach.
 */
package GARTANIA.js.painter;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.http.Util;
import com.jaldelor.json2web.AppJsonUtil;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN99;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tools.ant.util.StringUtils;

public class FieldList extends GARTANIABaseServlet {

	private static final long serialVersionUID = -4348882530701528675L;

	private Logger log = LogManager.getLogger(FieldList.class);

	/**
	 * Every parameter is defaulted to an empty string so the equals tests below never see null;
	 * qtype and lib are also upper-cased before anything compares or validates them.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse response)
			throws ServletException, IOException {

		PrintWriter out = response.getWriter();

		String appType = req.getParameter("qtype");
		String libName = req.getParameter("lib");
		String retApp = req.getParameter("retApp");
		String curApp = req.getParameter("curApp");
		String sequences = req.getParameter("seq");
		String returnJson = req.getParameter("return_json");
		String rs = req.getParameter("rs");
		String importMap = req.getParameter("importMap");

		if (appType == null) {
			appType = "";
		}

		appType = appType.toUpperCase();

		if (libName == null) {
			libName = "";
		}

		libName = libName.toUpperCase();

		if (retApp == null) {
			retApp = "";
		}

		if (curApp == null) {
			curApp = "";
		}

		if (sequences == null) {
			sequences = "";
		}

		if (rs == null) {
			rs = "";
		}

		if (importMap == null) {
			importMap = "";
		}

		if (returnJson == null) {
			returnJson = "";
		}

		response.setContentType("text/html");

		// A qtype of JSON is answered by AppJsonUtil.fieldList from the root path and returns
		// before the library check and before any dictionary query.
		if (appType.equals("JSON")) {
			//app model builder fields
			String mpowerRoot = MrcUtilComm.mpowerRoot(getServletContext());
			String options = AppJsonUtil.fieldList(retApp, mpowerRoot, libName);

			out.println(options);

			out.close();

			return;
		}

		// The check sees the upper-cased library, so lowercase input is accepted; a failing name
		// gets a bare 400 and nothing is written.
		if (!isValidLibName(libName)) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		// Branch order matters: rs=y wins over every other flag. importMap=y splits on qtype R and
		// return_json, so an R request asking for JSON takes the non-report mapping path. seq=y is
		// only considered when neither of those applies.
		if (rs.equals("y")) {
			out.println(getFieldList1(req, libName, retApp, curApp));
		} else if (importMap.equals("y") && appType.equals("R") && !returnJson.equals("1")) {
			out.println(getParameterMappings(req, libName, retApp, curApp));
		} else if (importMap.equals("y") && (!appType.equals("R") || returnJson.equals("1"))) {
			out.println(getNonReportParameterMappings(req, libName, retApp, curApp));
		} else if (sequences.equals("y")) {
			out.println(getSequenceFields(req, curApp, libName));
		} else {
			out.println(getFieldList(req, libName, retApp, curApp));
		} //retrieve generator field list (from the selected external app)

		out.close();

	}

	/*
	 * This function will process the import mapping of fields and record selection between the current app and the importing app.
	 * it will run different select statements to find the record selection and parameter mappings
	 * it will then match the current apps records selections in order (by seqno) to the import apps in order
	 * and match up all the parameter mappings
	 * 
	 */
	private String getParameterMappings(HttpServletRequest req, String libName, String retApp, String curApp) {

		// curApp is treated as a report here: its mappable items are its prompted record
		// selections, each carrying its 1-based prompt number in fldName1.
		String dct = "";
		dct = "FENNELIN97"; //recordselections
		boolean doJson = Util.getRequestParam(req, "return_json", "").equals("1");

		HttpSession ses = req.getSession();
		String userLib = ((Application) ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		String impAppTyp = retApp.substring(0, 1); //retApp has a prefix of the type of app, R,S,M etc
		String impDct = "";
		impDct = getDictionaryTable(impAppTyp);
		StringBuffer sb = new StringBuffer();
		StringBuffer jsonsb = new StringBuffer();
		// The HTML and JSON outputs are built side by side, and return_json alone decides which
		// one is returned.
		jsonsb.append("[");
		sb.append("<select style=\"display:none\" id=\"parameterMappings\" multiple=\"multiple\">");
		// optionId starts at 1 and count at 0, and both rise together on every match, so optionId
		// is always count + 1. For example, the third mapping gets id mrcoption3, and its JSON
		// entry gets a leading comma because count is 2.
		int optionId = 1;
		String curFieldTbl = Application.getQualifiedTable(dct, req);
		// The table is qualified for the session's user library first, and that library text is
		// then replaced by libName, which points the query at the requested library.
		curFieldTbl = curFieldTbl.replace(userLib, libName); //replacing the lib
		List<SelData> curFields = runSelectionQuery(req, curFieldTbl, curApp); //gets all the current app records selections in order (seqno)
		int count = 0;

		String seqTable = Application.getQualifiedTable("FENNELIN98", req);
		seqTable = seqTable.replace(userLib, libName); //replacing the lib

		String synTable = Application.getQualifiedTable("FENNELIN11", req);
		synTable = synTable.replace(userLib, libName); //replacing the lib

		// Report to report: each current selection can be matched three ways, by identical field
		// name, through a synonym, or to an import key field that the import report does not
		// already prompt for.
		if (impAppTyp.equals("R")) {
			String impFieldTbl = Application.getQualifiedTable(dct, req);
			impFieldTbl = impFieldTbl.replace(userLib, libName); //replacing the lib
			List<SelData> allImpSelections = runSelectionQuery(req, impFieldTbl, retApp); //gets all the import apps records selections in order (seqno)
			List<SynData> synFields = runSynQuery(req, synTable); //gets all of the synonyms
			List<FldData> allImpKeys = runSequenceQuery(req, seqTable, retApp, impAppTyp); //get all of the import apps unique key fields 

			for (SelData curFld : curFields) {

				for (SelData impFld : allImpSelections) {

					// Only the first import selection with the same field is mapped, because of
					// the break; both sides are rendered as R-numbers, e.g. current prompt 2 and
					// import prompt 5 become R002-R005.
					if (curFld.fldName.equals(impFld.fldName)) {

						sb.append(buildStringMap(buildRecordSelection(curFld.fldName1), buildRecordSelection(impFld.fldName1), optionId)); //building a string map of current app field to import app field
						jsonsb.append(buildJSONField(buildRecordSelection(curFld.fldName1), buildRecordSelection(impFld.fldName1), count > 0));
						optionId++;
						count++;
						break;

					}
				}

				// Synonym matches have no break, so one current selection can map to several
				// import selections when several synonym rows or prompts share the field.
				for (SynData synFld : synFields) {

					if (curFld.fldName.equals(synFld.fldName)) {

						for (SelData impFld : allImpSelections) {

							if (synFld.fldName1.equals(impFld.fldName)) {

								sb.append(buildStringMap(buildRecordSelection(curFld.fldName1), buildRecordSelection(impFld.fldName1), optionId)); //building a string map of current app field to import app field
								jsonsb.append(buildJSONField(buildRecordSelection(curFld.fldName1), buildRecordSelection(impFld.fldName1), count > 0));
								optionId++;
								count++;
							}
						}
					}
				}

				// match is reset for each key field, and a key is offered only when none of the
				// import report's prompts already covers that field. The break stops after the
				// first key equal to the current field.
				Boolean match = false;

				for (FldData seqFld : allImpKeys) {
					match = false;

					for (SelData impFld : allImpSelections) {

						if (impFld.fldName.equals(seqFld.fldName)) {
							match = true;
							break;

						}
					}

					if (!match) {

						if (curFld.fldName.equals(seqFld.fldName)) {
							// The import side here is the bare key field name, not an R-number,
							// since the import report has no prompt for it.
							sb.append(buildStringMap(buildRecordSelection(curFld.fldName1), seqFld.fldName, optionId)); //building a string map of current app field to import app field
							jsonsb.append(buildJSONField(buildRecordSelection(curFld.fldName1), seqFld.fldName, count > 0));
							optionId++;
							count++;
							break;
						}

					}

				}

			}

		} else {

			// Report to non-report: an import field is mapped only when it is also one of the
			// import app's key fields, either directly or through a synonym.
			String impFieldTbl = Application.getQualifiedTable(impDct, req);
			impFieldTbl = impFieldTbl.replace(userLib, libName); //replacing the lib

			List<FldData> allImpFields = runQuery(req, impFieldTbl, retApp); //gets all the import app fields
			List<FldData> allImpKeys = runSequenceQuery(req, seqTable, retApp, impAppTyp); //gets all the import app unique key fields

			List<SynData> synFields = runSynQuery(req, synTable); //gets all the synonyms

			System.err.println("Inside else of query");

			for (SelData curFld : curFields) {

				for (FldData impFld : allImpFields) {

					if (curFld.fldName.equals(impFld.fldName)) {

						for (FldData keyFld : allImpKeys) {

							if (impFld.fldName.equals(keyFld.fldName)) {

								// buildOption pads the current prompt number to an R-number, while
								// the JSON entry carries the current selection's field name rather
								// than its number.
								sb.append(buildOption(curFld.fldName1, impFld.fldName, optionId)); //building a string map of current app field to import app field
								jsonsb.append(buildJSONField(curFld.fldName, impFld.fldName, count > 0));
								optionId++;
								count++;
								break;

							}
						}
					}
				}

				for (SynData synFld : synFields) {

					if (curFld.fldName.equals(synFld.fldName)) {

						for (FldData impFld : allImpFields) {

							if (synFld.fldName1.equals(impFld.fldName)) {

								for (FldData keyFld : allImpKeys) {

									if (synFld.fldName1.equals(keyFld.fldName)) {

										// The inner key loop has no break, so a synonym target
										// listed more than once among the keys yields one option
										// per listing.
										sb.append(buildOption(curFld.fldName1, impFld.fldName, optionId)); //building a string map of current app field to import app field
										jsonsb.append(buildJSONField(curFld.fldName, impFld.fldName, count > 0));
										optionId++;
										count++;
									}
								}
							}
						}
					}
				}

			}
		}
		System.err.println(sb.toString());
		jsonsb.append("]");
		sb.append("</select>");

		if (doJson) {
			return jsonsb.toString();
		} else {
			return sb.toString();
		}
	}

	/**
	 * Values are joined without escaping, so field names must hold no quote or backslash for the
	 * result to stay valid JSON. addcomma separates entries: (CUST, R001, true) gives
	 * ,{"curField":"CUST","linkField":"R001"}.
	 */
	public String buildJSONField(String field1, String field2, boolean addcomma) {
		return (addcomma ? "," : "") + "{\"curField\":\"" + field1 + "\",\"linkField\":\"" + field2 + "\"}";

	}

	/*
	 * This function will process the import mapping of fields and record selection between the current app and the importing app.
	 * it will run different select statements to find the record selection and parameter mappings
	 * it will then match the current apps records selections in order (by seqno) to the import apps in order
	 * and match up all the parameter mappings
	 * 
	 */
	private String getNonReportParameterMappings(HttpServletRequest req, String libName, String retApp, String curApp) {
		// Unlike getParameterMappings, the current side is the current app's dictionary fields,
		// chosen by its type letter, and names are used as is. curApp must be non-empty, since
		// substring(0, 1) on the empty default throws.
		String curAppTyp = curApp.substring(0, 1);
		boolean doJson = Util.getRequestParam(req, "return_json", "").equals("1");
		StringBuffer jsonsb = new StringBuffer();
		jsonsb.append("[");
		int count = 0;
		String dct = "";
		dct = "FENNELIN97"; //recordselections

		HttpSession ses = req.getSession();
		String userLib = ((Application) ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		String impAppTyp = retApp.substring(0, 1); //retApp has a prefix of the type of app, R,S,M etc
		String impDct = "";
		String curDct = "";

		impDct = getDictionaryTable(impAppTyp);
		curDct = getDictionaryTable(curAppTyp);

		StringBuffer sb = new StringBuffer();
		sb.append("<select style=\"display:none\" id=\"parameterMappings\" multiple=\"multiple\">");
		int optionId = 1;

		String curFieldTbl = Application.getQualifiedTable(curDct, req);
		curFieldTbl = curFieldTbl.replace(userLib, libName); //replacing the lib

		List<FldData> curFields = runQuery(req, curFieldTbl, curApp); //gets all the current app fields

		String seqTable = Application.getQualifiedTable("FENNELIN98", req);
		seqTable = seqTable.replace(userLib, libName); //replacing the lib

		String synTable = Application.getQualifiedTable("FENNELIN11", req);
		synTable = synTable.replace(userLib, libName); //replacing the lib

		// When importing from a report, the same three-way matching as the report case applies:
		// same field, synonym, or an import key the report does not prompt for.
		if (impAppTyp.equals("R")) {

			String impFieldTbl = Application.getQualifiedTable(dct, req);
			impFieldTbl = impFieldTbl.replace(userLib, libName); //replacing the lib
			List<SelData> allImpSelections = runSelectionQuery(req, impFieldTbl, retApp); //gets all the import apps records selections in order (seqno)
			List<SynData> synFields = runSynQuery(req, synTable); //gets all the synonyms
			List<FldData> allImpKeys = runSequenceQuery(req, seqTable, retApp, impAppTyp); //get all of the import apps unique key fields

			for (FldData curFld : curFields) {

				for (SelData impFld : allImpSelections) {

					if (curFld.fldName.equals(impFld.fldName)) {

						// The import side is shown as an R-number such as R003, and the current
						// side as its plain field name.
						sb.append(buildStringMap(curFld.fldName, buildRecordSelection(impFld.fldName1), optionId));
						jsonsb.append(buildJSONField(curFld.fldName, buildRecordSelection(impFld.fldName1), count > 0));
						optionId++;
						count++;
						break;

					}
				}

				for (SynData synFld : synFields) {

					if (curFld.fldName.equals(synFld.fldName)) {

						for (SelData impFld : allImpSelections) {

							if (synFld.fldName1.equals(impFld.fldName)) {

								sb.append(buildStringMap(curFld.fldName, buildRecordSelection(impFld.fldName1), optionId));
								jsonsb.append(buildJSONField(curFld.fldName, buildRecordSelection(impFld.fldName1), count > 0));
								optionId++;
								count++;

							}
						}
					}
				}
				Boolean match = false;

				for (FldData seqFld : allImpKeys) {
					match = false;

					for (SelData impFld : allImpSelections) {

						if (impFld.fldName.equals(seqFld.fldName)) {
							match = true;
							break;

						}
					}

					if (!match) {

						if (curFld.fldName.equals(seqFld.fldName)) {
							// The key loop stops at the first key equal to the current field, so
							// each current field gets at most one key mapping per pass.
							sb.append(buildStringMap(curFld.fldName, seqFld.fldName, optionId));
							jsonsb.append(buildJSONField(curFld.fldName, seqFld.fldName, count > 0));
							optionId++;
							count++;
							break;

						}
					}
				}
			}
		} else {

			// For non-report imports, an import field is mapped only if it is also listed among
			// the import app's key fields.
			String impFieldTbl = Application.getQualifiedTable(impDct, req);
			impFieldTbl = impFieldTbl.replace(userLib, libName); //replacing the lib

			List<FldData> allImpFields = runQuery(req, impFieldTbl, retApp); //gets all the parameters from the import application
			List<FldData> allImpKeys = runSequenceQuery(req, seqTable, retApp, impAppTyp); //gets all the import app unique key fields
			List<SynData> synFields = runSynQuery(req, synTable); //gets all the synonyms

			for (FldData curFld : curFields) {

				for (FldData impFld : allImpFields) {

					if (curFld.fldName.equals(impFld.fldName)) {

						for (FldData keyFld : allImpKeys) {

							if (impFld.fldName.equals(keyFld.fldName)) {

								sb.append(buildStringMap(curFld.fldName, impFld.fldName, optionId));
								jsonsb.append(buildJSONField(curFld.fldName, impFld.fldName, count > 0));
								optionId++;
								count++;
								break;

							}
						}
					}
				}

				for (SynData synFld : synFields) {

					if (curFld.fldName.equals(synFld.fldName)) {

						for (FldData impFld : allImpFields) {

							if (synFld.fldName1.equals(impFld.fldName)) {

								for (FldData keyFld : allImpKeys) {

									if (synFld.fldName1.equals(keyFld.fldName)) {

										sb.append(buildStringMap(curFld.fldName, impFld.fldName, optionId));
										jsonsb.append(buildJSONField(curFld.fldName, impFld.fldName, count > 0));
										optionId++;
										count++;

									}
								}
							}
						}
					}
				}
			}
		}
		System.err.println(sb.toString());

		jsonsb.append("]");
		sb.append("</select>");

		if (doJson) {
			return jsonsb.toString();
		} else {
			return sb.toString();
		}
	}

	//this will build the options for reports when matching parameters, because some parameters from report dictionary have R00_ and some have R, etc
	private String buildOption(String field1, String field2, int optionId) {
		String option = "";

		String selName = "";

		if (Integer.parseInt(field1) <= 9) {
			selName = "R00" + field1;

		} else if (Integer.parseInt(field1) >= 10 && Integer.parseInt(field1) <= 99) {
			selName = "R0" + field1;

		} else if (Integer.parseInt(field1) >= 100) {
			selName = "R" + field1;

		}

		// The curfld and impFld attributes carry the pair for the page script, the label joins
		// them with a dash, and value is left empty.
		option = "<option id=\"mrcoption" + optionId + "\" curfld=\"" + selName + "\" impFld=\"" + field2 + "\" value=\"\">" + selName + "-" + field2 + "</option>";

		return option;

	}

	//this will build the options when matching to an XApp, these never contain field values that need the R0's etc
	private String buildStringMap(String field1, String field2, int optionId) {
		// Same option markup as buildOption, but both fields are used exactly as given, so callers
		// format R-numbers themselves beforehand.
		String option = "";

		option = "<option id=\"mrcoption" + optionId + "\" curfld=\"" + field1 + "\" impFld=\"" + field2 + "\" value=\"\">" + field1 + "-" + field2 + "</option>";

		return option;

	}

	/**
	 * Lists the returning app's dictionary fields, then its prompted selections if it is a report,
	 * then its calculated fields. mapping 0 renders option elements, and any other value renders
	 * table rows with an empty select in the previous-action cell.
	 */
	public String getFieldList(HttpServletRequest req, String libName, String retApp, String curApp) {

		int mapping = Util.getRequestParam(req, "mapping", 0);
		// libName is re-read from the raw lib parameter, replacing the upper-cased argument passed
		// in from doGet.
		libName = Util.getRequestParam(req, "lib", "");

		String retAppTyp = retApp.substring(0, 1);

		String dct = "FENNELIN15";

		int showDescriptions = Util.getRequestParam(req, "desc", 0);

		HttpSession ses = req.getSession();
		String userLib = ((Application) ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();

		// Type R reads FENNELIN25, M reads FENNELIN52, and every other letter falls back to
		// FENNELIN15, the same choice getDCTTable makes.
		if (retAppTyp.equals("R")) {
			dct = "FENNELIN25";

		} else if (retAppTyp.equals("M")) {
			dct = "FENNELIN52";
		}

		String retFieldTbl = Application.getQualifiedTable(dct, req);
		retFieldTbl = StringUtils.replace(retFieldTbl, userLib, libName);

		// When lib is non-empty, the table is rebuilt with getLibraryQualifiedTable, which takes
		// precedence over the replaced name above.
		if (!libName.isEmpty()) {
			retFieldTbl = Application.getLibraryQualifiedTable(dct, libName, req);
		}

		List<FldData> allRetFields = runQuery(req, retFieldTbl, retApp);

		StringBuffer sb = new StringBuffer();

		for (Iterator<FldData> iter = allRetFields.iterator(); iter.hasNext();) {
			FldData retField = iter.next();
			// desc=1 labels each option with the field description and anything else with the
			// field name; in mapping mode the row shows both.
			String desc = showDescriptions == 1 ? retField.fldDesc : retField.fldName;

			if (mapping == 0) {
				sb.append("<option value=\"" + retField.fldName + "\">" + desc + "</option>\n");
			} else {
				sb.append("<tr data-parm=\"" + retField.fldName + "\"><td class=\"previous-action-cell\"><select class=\"previous-action-fields\"></select></td><td>" + retField.fldName + " " + retField.fldDesc + "</td></tr>\n");
			}
		}

		//Show report selections as options.
		if (retApp.substring(0, 1).equalsIgnoreCase("R")) {

			retFieldTbl = Application.getQualifiedTable("FENNELIN97", req);
			retFieldTbl = retFieldTbl.replace(userLib, libName); //replacing the lib

			List<SelData> selFields = runSelectionQuery(req, retFieldTbl, retApp);
			String selection = "";

			for (SelData selFld : selFields) {
				selection = buildRecordSelection(selFld.fldName1);
				sb.append("<option value=\"" + selection + "\">" + selection + "-" + selFld.fldName + "</option>\n");
			}
		}

		retFieldTbl = Application.getQualifiedTable("FENNELIN96", req);
		retFieldTbl = retFieldTbl.replace(userLib, libName);

		// Calculated fields are filtered by the same type letter and number; their mapping rows
		// show only the name.
		allRetFields = runCalculationQuery(req, retFieldTbl, retApp);
		for (Iterator<FldData> iter = allRetFields.iterator(); iter.hasNext();) {
			FldData retField = iter.next();
			String desc = showDescriptions == 1 ? retField.fldDesc : retField.fldName;

			if (mapping == 0) {
				sb.append("<option value=\"" + retField.fldName + "\">" + desc + "</option>\n");
			} else {
				sb.append("<tr data-parm=\"" + retField.fldName + "\"><td class=\"previous-action-cell\"><select class=\"previous-action-fields\"></select></td><td>" + retField.fldName + "</td></tr>\n");
			}
		}

		return sb.toString();

	}

	/**
	 * Public form of the padding in buildOption: 1 gives R001, 10 gives R010 and 100 gives R100.
	 * The text is appended unparsed, so it should carry no leading zeros, and non-numeric text
	 * throws.
	 */
	public String buildRecordSelection(String field) {
		String selName = "";

		if (Integer.parseInt(field) <= 9) {
			selName = "R00" + field;

		} else if (Integer.parseInt(field) >= 10 && Integer.parseInt(field) <= 99) {
			selName = "R0" + field;

		} else if (Integer.parseInt(field) >= 100) {
			selName = "R" + field;

		}
		return selName;
	}

	/**
	 * Only R and S current apps produce output: every prompted selection of curApp becomes an
	 * R-number option or mapping row, and other types get an empty string.
	 */
	private String getFieldList1(HttpServletRequest req, String libName, String retApp, String curApp) {
		int mapping = Util.getRequestParam(req, "mapping", 0);

		HttpSession ses = req.getSession();
		String userLib = ((Application) ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();

		String curAppTyp = curApp.substring(0, 1);
		String selectionFieldTbl = null;
		StringBuffer sb = new StringBuffer();
		selectionFieldTbl = Application.getQualifiedTable("FENNELIN97", req);
		selectionFieldTbl = selectionFieldTbl.replace(userLib, libName); //replacing the lib
		if (curAppTyp.equals("R") || curAppTyp.equals("S")) {
			List<SelData> allSelectionFields = runSelectionQuery(req, selectionFieldTbl, curApp);
			Iterator<SelData> selIter = allSelectionFields.iterator();
			while (selIter.hasNext()) {
				SelData curField = selIter.next();
				String selName = "";
				// Same three-digit padding as buildRecordSelection, repeated inline; the option
				// value here uses single quotes.
				if (Integer.parseInt(curField.fldName1) <= 9) {
					selName = "R00" + curField.fldName1;
				} else if (Integer.parseInt(curField.fldName1) >= 10 && Integer.parseInt(curField.fldName1) <= 99) {
					selName = "R0" + curField.fldName1;
				} else if (Integer.parseInt(curField.fldName1) >= 100) {
					selName = "R" + curField.fldName1;
				}
				if (mapping == 0) {
					sb.append("<option value='" + selName + "'>" + selName + "</option>\n");
				} else {
					sb.append("<tr data-parm=\"" + selName + "\"><td class=\"previous-action-cell\"><select class=\"previous-action-fields\"></select></td><td>" + selName + "</td></tr>\n");
				}

			}
		}

		return sb.toString();
	}

	private List<FldData> runQuery(HttpServletRequest req, String dctTbl, String retApp) {
		List<FldData> results = new ArrayList<FldData>();

		String dct02 = Application.getQualifiedTable("FENNELIN02", req);

		String sql = null;
		Connection conn = getConn(req, " ");
		Statement stmt = null;
		ResultSet rs = null;

		// The app code is split into its type letter and its number after dropping every lowercase
		// s, so R00012s gives type R and 12. Any other non-digit makes parseInt throw before a
		// query runs.
		int appNum = 0;
		String appType = retApp.substring(0, 1);
		retApp = retApp.substring(1);
		retApp = retApp.replaceAll("s", "");
		appNum = Integer.parseInt(retApp.trim());

		// Model apps are read from the application model. The connection taken above is released
		// first, because the finally block below is not reached on this path.
		if (appType.equals("D")) {
			disconnect(conn, req);
			return getModelFields(req, appNum);
		}

		try {
			stmt = conn.createStatement();
			// The left outer join keeps fields that have no row in FENNELIN02, and checkNull turns
			// their null description into an empty string.
			sql = "SELECT T01.FIELD, T02.FLDDS " +
					"FROM " + dctTbl + " T01 " +
					"LEFT OUTER JOIN " + dct02 + " T02 ON T01.FIELD = T02.FIELD " +
					"WHERE RETRN = " + appNum + " " +
					"ORDER BY FIELD";

			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				results.add(new FldData(rs.getString(1).trim(), checkNull(rs.getString(2))));
			}
		} catch (Exception e) {
			System.err.println("Error retrieving app list: " + e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
					// Ignore
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignore) {
					// Ignore
				}
			}

			// The result set and statement are closed before the connection on every path,
			// including failures.
			disconnect(conn, req);
		}

		return results;
	}

	private static boolean isValidLibName(String lib) {
		// Accepts only upper-case letters, digits and _ $ # @, at any length including zero, so an
		// empty library passes.
		return lib.matches("[A-Z0-9_$#@]*");
	}

	/**
	 * Maps null to an empty string and trims anything else, so descriptions from the outer join
	 * are never null.
	 */
	public String checkNull(String str) {
		if (str == null)
			return "";
		else
			return str.trim();
	}

	/**
	 * A null retApp, or the literal text null, yields an empty list without touching the database.
	 * Otherwise, calculated fields are filtered by number and by QTYPE equal to the type letter,
	 * sorted by CALC.
	 */
	private List<FldData> runCalculationQuery(HttpServletRequest req, String dctTbl, String retApp) {
		List<FldData> results = new ArrayList<FldData>();
		if (retApp == null || retApp.trim().equals("null"))
			return results;

		String qtype = retApp.substring(0, 1);
		retApp = retApp.substring(1);
		retApp = retApp.replaceAll("s", "");
		int appNum = Integer.parseInt(retApp.trim());

		Connection conn = getConn(req, " ");

		try {

			Statement stmt = conn.createStatement();

			String sql = "SELECT CALC, FLDDS " +
					"FROM " + dctTbl + " WHERE RETRN= " + appNum +
					" AND QTYPE= '" + qtype + "' ORDER BY CALC";

			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				results.add(new FldData(rs.getString(1).trim(), rs.getString(2).trim()));
			}

			rs.close();
			stmt.close();

		} catch (SQLException sqle) {
			// Only SQLException is caught here, but the finally block releases the connection for
			// any exception.
			System.err.println("Error retrieving app list: " + sqle);
		} finally {
			disconnect(conn, req);
		}

		return results;
	}

	/**
	 * Returns the prompted ("?") record selections of an app in SEQNO order, numbered from 1.
	 */
	public List<SelData> runSelectionQuery(HttpServletRequest req, String dctTbl, String retApp) {
		List<SelData> results = new ArrayList<SelData>();
		// The type letter is discarded and QTYPE is fixed to R, so this reads report selections
		// whatever prefix the app code has.
		retApp = retApp.substring(1);
		retApp = retApp.replaceAll("s", "");
		int appNum = Integer.parseInt(retApp.trim());

		Connection conn = getConn(req, " ");

		try {

			Statement stmt = conn.createStatement();

			String sql = "SELECT FIELD, SEQNO, VALUE3 " +
					"FROM " + dctTbl + " " +
					"WHERE RETRN= " + appNum + " AND QTYPE='R' " +
					"ORDER BY SEQNO ASC";

			ResultSet rs = stmt.executeQuery(sql);

			// Rows arrive in SEQNO order but are numbered by position among prompted rows. SEQNO
			// 10 with ?, 20 with a fixed value and 30 with ? become selections 1 and 2, so
			// fldName1 is that ordinal, not SEQNO.
			Integer seq = 1;

			while (rs.next()) {
				if (rs.getString(3).trim().equals("?")) {
					results.add(new SelData(rs.getString(1).trim(), seq.toString(), rs.getString(3).trim()));
					seq++;
				}
			}

			rs.close();
			stmt.close();

		} catch (SQLException sqle) {
			System.err.println("Error retrieving app list: " + sqle);
		} finally {
			disconnect(conn, req);
		}
		return results;
	}

	private String getDictionaryTable(String appType) {

		String dct = "";

		if (appType.equals("R")) {
			dct = "FENNELIN25";
		} else if (appType.equals("M")) {
			dct = "FENNELIN52";
		} else if (appType.equals("I")) {
			dct = "FENNELIN15";
		}

		return dct;
	}

	/**
	 * Emits two JavaScript array declarations, one of field names and one of their SEQNO values,
	 * each closed by an "end" sentinel. Rows (A,10) and (B,20) give var arrSubtotals = new
	 * Array("A","B","end");var arrKeys = new Array("10","20","end"); and with no rows both arrays
	 * hold only "end".
	 */
	private String getSequenceFields(HttpServletRequest req, String app, String lib) {
		String impAppTyp = app.substring(0, 1);

		// The table is qualified from the validated lib with replaceSchema instead of the
		// user-library swap used elsewhere.
		String qualifiedTable = replaceSchema(lib, req, "FENNELIN98");
		List<SeqData> subtotals = runSubtotalSequenceQuery(req, qualifiedTable, app, impAppTyp);

		String jsString = "var arrSubtotals = new Array(";
		String jsKeyString = "var arrKeys = new Array(";
		for (SeqData seq : subtotals) {
			jsString += "\"" + seq.fldName + "\",";
			jsKeyString += "\"" + seq.seqNo + "\",";
		}
		jsString += "\"end\");";
		jsKeyString += "\"end\");";
		return jsString + jsKeyString;
	}

	/**
	 * Returns key field names in SEQNO order, filtered by the type letter passed in; for D, the
	 * model's keys are returned without opening a connection.
	 */
	private List<FldData> runSequenceQuery(HttpServletRequest req, String dctTbl, String app, String appType) {
		List<FldData> results = new ArrayList<FldData>();
		app = app.substring(1);
		app = app.replaceAll("s", "");
		int appNum = Integer.parseInt(app.trim());

		if (appType.equals("D")) {
			return getModelKeys(req, appNum);
		}

		Connection conn = getConn(req, " ");

		try {

			Statement stmt = conn.createStatement();

			String sql = "SELECT FIELD " +
					"FROM " + dctTbl + " " +
					"WHERE RETRN=" + appNum + " " +
					"and QTYPE='" + appType + "' " +
					"ORDER BY SEQNO";

			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				results.add(new FldData(rs.getString(1).trim()));
			}

			rs.close();
			stmt.close();

		} catch (SQLException sqle) {
			System.err.println("Error retrieving app list: " + sqle);
		} finally {
			disconnect(conn, req);
		}
		return results;
	}

	/**
	 * Loads the model numbered model from the lib request parameter, always as type D, and returns
	 * an empty list when no model is found.
	 */
	private List<FldData> getModelKeys(HttpServletRequest req, int model) {

		List<FldData> results = new ArrayList<FldData>();
		String lib = Util.getRequestParam(req, "lib", "");

		String mpowerRoot = MetaUtil.mpowerRoot(getServletContext());
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);

		ApplicationMetadata appModel = modelUtil.getModel(model, lib, "D");

		if (appModel != null) {
			List<JKey> keys = appModel.getAppModel().getKeys();

			for (JKey key : keys) {
				results.add(new FldData(key.getName()));
			}
		}

		return results;
	}

	/**
	 * Like getModelKeys, but lists every model field including calculated ones, passing only the
	 * name to each FldData.
	 */
	private List<FldData> getModelFields(HttpServletRequest req, int model) {

		List<FldData> results = new ArrayList<FldData>();
		String lib = Util.getRequestParam(req, "lib", "");

		String mpowerRoot = MetaUtil.mpowerRoot(getServletContext());
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);

		ApplicationMetadata appModel = modelUtil.getModel(model, lib, "D");

		if (appModel != null) {
			List<JField> fields = appModel.getAppModel().getFieldsWithCalcs();
			appModel.getAppModel().getKeys();

			for (JField field : fields) {
				results.add(new FldData(field.getName()));
			}
		}

		return results;
	}

	/**
	 * Builds a table name for the session's database type, read from db-type-of-session, which
	 * must be present as an Integer. DB2 on OS/400 gives LIB/TBL, SQL Server gives LIB.dbo.TBL,
	 * and any other database gives LIB.TBL.
	 */
	private String replaceSchema(String lib, HttpServletRequest req, String tbl) {

		HttpSession ses = req.getSession();
		int dbtype = ((Integer) ses.getAttribute("db-type-of-session")).intValue();

		if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
			// these database types use a slash between library and table
			tbl = lib + "/" + tbl;

			return tbl;
		} else {
			String dbo = "";

			if (dbtype == Platform.MS_SQL_SERVER) {
				dbo = ".dbo";
			}

			return lib + dbo + "." + tbl;
		}
	}

	/**
	 * A retrnp parameter, when present, supplies the app number directly and must be a plain
	 * integer; otherwise the number comes from the app code. QTYPE always uses the type letter
	 * passed in.
	 */
	private List<SeqData> runSubtotalSequenceQuery(HttpServletRequest req, String dctTbl, String app, String appType) {
		List<SeqData> results = new ArrayList<SeqData>();

		int appNum = 0;

		String retrnp = Util.getRequestParam(req, "retrnp", null);

		if (retrnp != null) {
			appNum = Integer.parseInt(retrnp);
		} else {
			app = app.substring(1);
			app = app.replaceAll("s", "");

			appNum = Integer.parseInt(app.trim());
		}

		Connection conn = getConn(req, " ");

		try {

			Statement stmt = conn.createStatement();

			String sql = "SELECT FIELD, SEQNO " +
					"FROM " + dctTbl + " " +
					"WHERE RETRN=" + appNum + " " +
					"and QTYPE='" + appType + "' " +
					"ORDER BY SEQNO";

			System.err.println(sql);

			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				results.add(new SeqData(rs.getString(1).trim(), rs.getString(2).trim()));
			}

			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			System.err.println("Error retrieving app list: " + sqle);
		} finally {
			disconnect(conn, req);
		}

		return results;
	}

	/**
	 * Reads every synonym pair, FIELD to FIELD1, ordered by FIELD with no app filter; the mapping
	 * builders scan this whole list once per current field.
	 */
	private List<SynData> runSynQuery(HttpServletRequest req, String dctTbl) {

		List<SynData> results = new ArrayList<SynData>();
		Connection conn = getConn(req, " ");

		try {
			Statement stmt = conn.createStatement();
			String sql = "SELECT FIELD, FIELD1 " +
					"FROM " + dctTbl + " " +
					"ORDER BY FIELD";

			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				results.add(new SynData(rs.getString(1).trim(), rs.getString(2).trim()));
			}

			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			System.err.println("Error retrieving app list: " + sqle);
		}

		finally {
			disconnect(conn, req);
		}

		return results;
	}

	/**
	 * Same type-to-table choice as getFieldList, with the user library swapped for lib but without
	 * the library-qualified override.
	 */
	public String getDCTTable(HttpServletRequest request, String lib, String app) {
		HttpSession ses = request.getSession();

		String retAppTyp = app.substring(0, 1);
		String dct = "FENNELIN15";

		String userLib = ((Application) ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();

		if (retAppTyp.equals("R")) {
			dct = "FENNELIN25";

		} else if (retAppTyp.equals("M")) {
			dct = "FENNELIN52";
		}

		String retFieldTbl = Application.getQualifiedTable(dct, request);
		retFieldTbl = retFieldTbl.replace(userLib, lib);

		return retFieldTbl;
	}

	/**
	 * Model apps are answered by checkJSONModel, whose non-null result is returned at once, even
	 * when empty. Other apps build name, name_fi and descr maps from the dictionary fields, report
	 * selections and calculations.
	 */
	public List<Map<String, String>> getFields(HttpServletRequest request, String lib, String app) {
		List<Map<String, String>> fields = new ArrayList<Map<String, String>>();

		fields = checkJSONModel(request, lib, app);
		if (fields != null)
			return fields;

		fields = new ArrayList<Map<String, String>>();

		// This connection serves only the FENNELIN99 lookup, since runQuery and the other helpers
		// open their own, so it is released right after that lookup.
		Connection conn = getConn(request, "");
		String dctTable = getDCTTable(request, lib, app);

		String qtype = app.substring(0, 1);
		String retrn = app.substring(1).replaceAll("s", "").trim();
		String qli = Application.getUserLibFileQualifier(request);

		// The app code is parsed the same way runQuery parses it, so a bad code throws here before
		// any rows are read.
		int appNum = Integer.parseInt(retrn, 10);

		List<FldData> flds = runQuery(request, dctTable, app);
		List<FENNELIN99> dct99s = FENNELIN99.recordsByApp(qli, appNum, qtype, conn);

		disconnect(conn, request);

		for (FldData fld : flds) {
			Map<String, String> field = new HashMap<String, String>();

			field.put("name", fld.fldName);
			field.put("name_fi", com.jaldelor.generator2.Util.encodeFieldName(fld.fldName));

			// A FENNELIN99 record for the field supplies the description when one exists;
			// otherwise the description from runQuery is used.
			FENNELIN99 dct99 = FENNELIN99.recordByFieldFromList(fld.fldName, dct99s);
			if (dct99 != null)
				field.put("descr", dct99.OFLDDS.trim());
			else
				field.put("descr", fld.fldDesc);

			fields.add(field);
		}

		// DXRequest, add report selections into the list.
		String dxRequest = (String) request.getAttribute("DXREQUEST");
		// Selections are added only when a DXREQUEST attribute is set and the app is a report.
		// Each name is the R-number, name_fi encodes the bare prompt number, and descr holds the
		// prompt's field name.
		if (dxRequest != null && app.substring(0, 1).equalsIgnoreCase("R")) {

			// This table keeps the session user library, because no library swap is applied on
			// this path.
			String retFieldTbl = Application.getQualifiedTable("FENNELIN97", request);

			List<SelData> selFields = runSelectionQuery(request, retFieldTbl, app);

			for (SelData selFld : selFields) {
				Map<String, String> field = new HashMap<String, String>();

				String sel = buildRecordSelection(selFld.fldName1);
				field.put("name", sel);
				field.put("name_fi", com.jaldelor.generator2.Util.encodeFieldName(selFld.fldName1));
				field.put("descr", selFld.fldName);

				fields.add(field);

			}
		}

		// Calculated fields come last, each described by its FLDDS value.
		dctTable = Application.getQualifiedTable("FENNELIN96", request);
		flds = runCalculationQuery(request, dctTable, app);
		for (FldData fld : flds) {
			Map<String, String> field = new HashMap<String, String>();

			field.put("name", fld.fldName);
			field.put("name_fi", com.jaldelor.generator2.Util.encodeFieldName(fld.fldName));
			field.put("descr", fld.fldDesc);

			fields.add(field);
		}
		return fields;
	}

	/**
	 * Returns null for apps not starting with D or A, so getFields falls through to the
	 * dictionary. For D and A, the rest of the code must be a plain integer with no trailing s,
	 * and a missing model yields an empty, non-null list.
	 */
	public List<Map<String, String>> checkJSONModel(HttpServletRequest request, String lib, String app) {
		if (!app.startsWith("D") && !app.startsWith("A"))
			return null;

		List<Map<String, String>> fields = new ArrayList<>();

		String type = app.substring(0, 1);
		int num = Integer.parseInt(app.substring(1));

		String mpowerRoot = MrcUtilComm.mpowerRoot(request.getServletContext());
		DataModelUtil util = new DataModelUtil(mpowerRoot);
		ApplicationMetadata metadata = util.getModel(num, lib, type);

		if (metadata != null) {
			for (JField jfield : metadata.getAppModel().getAllFields()) {
				Map<String, String> field = new HashMap<>();

				field.put("name", jfield.getName());
				field.put("name_fi", com.jaldelor.generator2.Util.encodeFieldName(jfield.getName()));
				field.put("descr", jfield.getDescription());

				fields.add(field);
			}
		}

		return fields;
	}

}
