/*
 * Loads one application's definition rows over JDBC and fills an AppModel from them. convertToJson
 * reads the header, fields and child tables first. It then attaches each object's parameter rows
 * and each calculation's condition rows to their parent row maps, saves the raw rows, and hands
 * each table to its own convert method. The query type decides which header and field tables are
 * read, which column names hold length, decimals, display and template number, and which
 * mode-specific attributes are copied. Order matters among the converters: the header must be on
 * the model before the properties-file path is built, and fields must exist before overrides are
 * copied onto them.
 */
package com.jaldelor.data_json;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.ExternalObject;
import com.jaldelor.appmodel.ExternalObjectParameter;
import com.jaldelor.appmodel.JDCTCalc;
import com.jaldelor.appmodel.JDCTCalcCondition;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFieldOverride;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.appmodel.JTable;
import com.jaldelor.appmodel.JTemplateProperty;
import com.jaldelor.appmodel.join.JJoin;
import com.jaldelor.appmodel.join.JoinFromTo;
import com.jaldelor.generator2.AppServletConfig;
import com.jaldelor.generator2.DateFormat;
import com.jaldelor.generator2.Util;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.XmlElement;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads one application's definition from the FENNELIN tables in the given library and saves the raw
 * rows as JSON. It then builds an AppModel from them. The application number and qtype select the
 * rows, and qtype also selects the header and field tables.
 */
public class ConvertDBToJson {

	private static final Logger log = LogManager.getLogger(ConvertDBToJson.class);
	/**
	 * Query type codes compared with qtype; any other code reads the retrieval tables and takes
	 * none of the mode-specific branches in the converters.
	 */
	public static final String RETRIEVAL = "I";
	public static final String REPORT = "R";
	public static final String SUMMARY = "S";
	public static final String MAINTAINER = "M";
	/**
	 * The ${lib} marker is replaced with the library name before a statement runs, and the ?
	 * markers bind in order to the application number, the query type and, for FENNELIN82 and
	 * FENNELIN95, a sequence number.
	 */
	public static final String fennelin81SQL = "SELECT * FROM ${lib}.FENNELIN81 where OOPNUM = ? AND OOPTYP = ?";
	public static final String fennelin82SQL = "SELECT * FROM ${lib}.FENNELIN82 where OOPNUM = ? AND OOPTYP = ? AND OOPSEQ = ?";
	public static final String fennelin95SQL = "SELECT * FROM ${lib}.FENNELIN95 where RETRN = ? AND QTYPE = ? AND SEQNO = ? ORDER BY SEQNO ASC, SEQ1 ASC, SEQ2 ASC";
	public static final String fennelin96SQL = "SELECT * FROM ${lib}.FENNELIN96 where RETRN = ? AND QTYPE = ? ORDER BY \"RESEQ#\" ASC";
	public static final String fennelin97SQL = "SELECT * FROM ${lib}.FENNELIN97 where RETRN = ? AND QTYPE = ? ORDER BY SEQNO ASC";
	public static final String fennelin98SQL = "SELECT * FROM ${lib}.FENNELIN98 where RETRN = ? AND QTYPE = ? ORDER BY SEQNO ASC";
	public static final String fennelin99SQL = "SELECT * FROM ${lib}.FENNELIN99 where RETRN = ? AND QTYPE = ?";
	public static final String fennelinJOINSQL = "SELECT * FROM ${lib}.MRCDCTJOIN where RETRN = ? AND QTYPE = ?  ORDER BY SEQNO ASC";
	public static final String fennelinPROPSQL = "SELECT * FROM ${lib}.MRCDCTPROP where RETRN = ? AND APPTYPE = ?";

	public static final String FIELD_ALIAS_SUFFIX = "__X"; 

	/**
	 * Set by the constructor and read at call time by every query and path below, so changing one
	 * between calls changes what later calls read.
	 */
	public String datasource;
	public int appNumber;
	public String qtype;
	public String lib;
	public String mpowerRoot;
	/**
	 * Platform path separator used when building the properties-file path.
	 */
	public String sep = File.separator;

	/**
	 * Stores the arguments unchecked; qtype must be non-null because the table lookups and
	 * converters call equals on it.
	 */
	public ConvertDBToJson(String datasource, String lib, int appNumber, String qtype, String mpowerRoot) {
		super();
		this.datasource = datasource;
		this.qtype = qtype;
		this.appNumber = appNumber;
		this.lib = lib;
		this.mpowerRoot = mpowerRoot;
	}

	/**
	 * All reads happen before the save, and the PARAMETERS and CONDITIONS lists are attached to
	 * their parent rows first, so the saved JSON holds them and the converters can read them back
	 * from the same maps.
	 */
	public AppModel convertToJson() {
		FENNELINJsonModel dctModel = new FENNELINJsonModel();

		Map<String, Object> appHeader = getApplicationHeader();
		List<Map<String, Object>> appFields = getApplicationFields();
		List<Map<String, Object>> calcs = getApplicationData(fennelin96SQL);
		List<Map<String, Object>> recordSelections = getApplicationData(fennelin97SQL);
		List<Map<String, Object>> sequenceKeys = getApplicationData(fennelin98SQL);
		List<Map<String, Object>> overrides = getApplicationData(fennelin99SQL);
		List<Map<String, Object>> joins = getApplicationData(fennelinJOINSQL);
		List<Map<String, Object>> templateProps = getApplicationData(fennelinPROPSQL);
		List<Map<String, Object>> externalObjects = getExternalObjects();

		// set external object parms
		setExternalObjectParms(externalObjects);

		// set calc conditions
		setCalcConditions(calcs);

		dctModel.setAppFields(appFields);
		dctModel.setAppHeader(appHeader);
		dctModel.setFennelin81(externalObjects);
		dctModel.setFennelin96(calcs);
		dctModel.setFennelin97(recordSelections);
		dctModel.setFennelin98(sequenceKeys);
		dctModel.setFennelin99(overrides);
		dctModel.setMrcdctjoin(joins);
		dctModel.setMrcdctprop(templateProps);
		// Takes the save root from Embedded rather than from the mpowerRoot field; the
		// properties-file and date-format paths built later use the field.
		String mpowerRoot = Embedded.getmPowerLoc();
		// save raw model specs as JSON
		VersionUtil.saveDCTSpecsToJson(mpowerRoot, appNumber, qtype,lib, dctModel);
		// convert to Appmodel
		AppModel appModel = new AppModel();
		// Must run first: convertFields and convertCalcs build the properties-file path from the
		// QTYPE and number this sets on the model.
		convertHeader(appModel, appHeader);
		convertFields(appModel, appFields);
		convertKeys(appModel, sequenceKeys);
		convertFilters(appModel, recordSelections);
		convertJoins(appModel, joins, appHeader);
		convertCalcs(appModel, calcs);
		convertExternalObjects(appModel, externalObjects);
		// Must follow convertFields, because overrides are copied onto fields already held by the
		// model.
		convertOverrides(appModel, overrides);
		convertProps(appModel, templateProps);

		return appModel;
	}

	/**
	 * Get filetable header info.  IE: FENNELIN14
	 * @return
	 */
	public Map<String, Object> getApplicationHeader() {
		Map<String, Object> appHeader = new HashMap<String, Object>();
		String qualifiedTable = getQualifiedHeaderTable();
		// Selected by RETRN alone because the table itself was chosen by query type; the result is
		// read as a single row keyed by column name.
		String sql = "SELECT * FROM  " + qualifiedTable + " where RETRN = ?";
		Object[] values = { appNumber };
		appHeader = DataModelUtil.getJdbcTpl(datasource).queryForMap(sql, values);
		// Puts the query type under QTYPE, replacing any column of that name, so convertHeader can
		// build the template name from it.
		appHeader.put("QTYPE", qtype);
		return appHeader;
	}

	/**
	 * Get filetable column/fields info.  IE: FENNELIN15
	 * @return
	 */
	public List<Map<String, Object>> getApplicationFields() {
		List<Map<String, Object>> appFields = new ArrayList<Map<String, Object>>();
		String qualifiedTable = getQualifiedFieldsTable();
		// The fields table is left-joined to FENNELIN01 on record and FENNELIN02 on field, so every
		// field row appears even when neither match exists. The ORIG_FIELD alias keeps the
		// fields-table name under a column no joined table shares. Rows come back in screen
		// sequence (SCRSQ).
		String sql = 
				"SELECT T01.*, T02.*, T03.*, T01.FIELD as ORIG_FIELD FROM  " + qualifiedTable + " T01 left outer join " + lib + ".FENNELIN01 T02 on T01.RECRD = T02.RECRD "
				+ "left outer join " + lib + ".FENNELIN02 T03 on T01.FIELD = T03.FIELD " 
						+ "where RETRN = ? ORDER BY T01.SCRSQ";
		Object[] values = { appNumber };
		log.info(sql);
		appFields = DataModelUtil.getJdbcTpl(datasource).queryForList(sql, values);
		return appFields;
	}

	/**
	 * Get list of external objects.
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getExternalObjects() {
		List<Map<String, Object>> appFields = new ArrayList<Map<String, Object>>();
		String qualifiedTable = getQualifiedFieldsTable();
		// The object catalogue is left-joined on object name from a fixed library, so an external
		// object without a catalogue entry still comes back, with that table's columns null.
		String sql = 
				"SELECT * FROM  " + lib + ".FENNELIN81 T01 left outer join MRCAPPLLIB.MRCOBJ01 T02 on T01.OOPNAM = T02.OBJNAM "
						+ " where T01.OOPNUM = ? AND T01.OOPTYP = ?";
		Object[] values = { appNumber, qtype };
		// Logs the statement text only; the bound number and type are not logged.
		log.info(sql);
		appFields = DataModelUtil.getJdbcTpl(datasource).queryForList(sql, values);
		return appFields;
	}

	/**
	 * Run the given SQL for this application's number and query type
	 * 
	 * @param sql
	 * @return
	 */
	public List<Map<String, Object>> getApplicationData(String sql) {

		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// handle lib in the SQL string
		sql = StringUtils.replace(sql, "${lib}", lib);

		// Binds the application number then the query type, so only statements with exactly those
		// two markers in that order can go through here. fennelin95SQL and fennelin82SQL take a third
		// sequence value and are run by their own methods.
		Object[] values = { appNumber, qtype };
		log.info(sql);
		rows = DataModelUtil.getJdbcTpl(datasource).queryForList(sql, values);

		return rows;
	}

	/**
	 * Get list of object parms for list of objects
	 * 
	 * @param externalObjects
	 */
	public void setExternalObjectParms(List<Map<String, Object>> externalObjects) {

		String sql = fennelin82SQL;
		for (Map<String, Object> extObject : externalObjects) {
			// Each object row must carry a non-null OOPSEQ; it picks that object's parameter rows.
			BigDecimal seq = (BigDecimal) extObject.get("OOPSEQ");
			// handle lib in the SQL string
			sql = StringUtils.replace(sql, "${lib}", lib);

			Object[] values = { appNumber, qtype, seq.intValue() };
			List<Map<String, Object>> rows = DataModelUtil.getJdbcTpl(datasource).queryForList(sql, values);
			// Stores the parameter rows in the object's own map, where convertExternalObjects
			// later reads them and the JSON save includes them.
			extObject.put("PARAMETERS", rows);
		}

	}

	/**
	 * Get list of calculation conditions and set within the calc list
	 * 
	 * @param calcs
	 */
	public void setCalcConditions(List<Map<String, Object>> calcs) {

		String sql = fennelin95SQL;

		for (Map<String, Object> calc : calcs) {
			// Each calculation row must carry a non-null SEQNO; it picks that calculation's
			// condition rows, ordered by SEQ1 then SEQ2.
			BigDecimal seq = (BigDecimal) calc.get("SEQNO");

			// handle lib in the SQL string
			sql = StringUtils.replace(sql, "${lib}", lib);

			Object[] values = { appNumber, qtype, seq.intValue() };
			List<Map<String, Object>> rows = DataModelUtil.getJdbcTpl(datasource).queryForList(sql, values);
			// Stores the condition rows in the calculation's own map, where convertCalcs later
			// reads them.
			calc.put("CONDITIONS", rows);
		}

	}

	/**
	 * Based on query type return the qualified header FENNELIN table
	 * @return
	 */
	public String getQualifiedHeaderTable() {
		// Example: qtype S with lib TESTLIB gives TESTLIB.FENNELIN40; any code other than R, S or
		// M, including I, falls through to FENNELIN14.
		String table = lib + ".FENNELIN14"; // retrieval by default
		if (qtype.equals("R")) {
			return lib + ".FENNELIN24";
		} else if (qtype.equals("S")) {
			return lib + ".FENNELIN40";
		} else if (qtype.equals("M")) {
			return lib + ".FENNELIN50";
		}
		return table;
	}

	/**
	 * Based on query type return the field FENNELIN table
	 * @return
	 */
	public String getQualifiedFieldsTable() {
		// Same mapping for field tables: R gives FENNELIN25, S gives FENNELIN42, M gives
		// FENNELIN52, anything else FENNELIN15.
		String table = lib + ".FENNELIN15"; // retrieval by default
		if (qtype.equals("R")) {
			return lib + ".FENNELIN25";
		} else if (qtype.equals("S")) {
			return lib + ".FENNELIN42";
		} else if (qtype.equals("M")) {
			return lib + ".FENNELIN52";
		}
		return table;
	}

	/**
	 * Text columns pass through cleanup, so a null becomes empty, but RETRN and the
	 * template-number column are unboxed directly and must be non-null.
	 */
	public void convertHeader(AppModel appModel, Map<String, Object> appDctHeader) {

		String templateKey = ConversionUtils.getTemplateKeyField(qtype);
		String name = cleanup((String) appDctHeader.get("RETDS"));
		int number = ((BigDecimal) appDctHeader.get("RETRN")).intValue();
		String PRGNAM = cleanup((String) appDctHeader.get("PRGNAM"));
		String PRCRT = cleanup((String) appDctHeader.get("PRCRT"));
		// The name of the template-number column depends on the query type and comes from
		// ConversionUtils.
		int templateNum = ((BigDecimal) appDctHeader.get(templateKey)).intValue();
		String PREVTYP = cleanup((String) appDctHeader.get("PREVTYP"));
		String PRGLIB = cleanup((String) appDctHeader.get("PRGLIB"));
		String PROFL = cleanup((String) appDctHeader.get("PROFL"));
		String QTYPE = cleanup((String) appDctHeader.get("QTYPE"));
		String JDFTVL = cleanup((String) appDctHeader.get("JDFTVL"));
		String SUMDET = cleanup((String) appDctHeader.get("SUMDET"));
		String PFILE = cleanup((String) appDctHeader.get("PFILE"));
		String PLIBR = cleanup((String) appDctHeader.get("PLIBR"));
		String PRECD = cleanup((String) appDctHeader.get("PRECD"));
		String PTEXT = cleanup((String) appDctHeader.get("PTEXT"));
		String PRORA = cleanup((String) appDctHeader.get("PRORA"));

		// Template is the query type followed by the number, e.g. QTYPE R and 7 give R7.
		String template = QTYPE + templateNum;

		appModel.setName(name);
		appModel.setNumber(number);
		appModel.setPRCRT(PRCRT);
		appModel.setPREVTYP(PREVTYP);
		appModel.setPRGLIB(PRGLIB);
		appModel.setPRGNAM(PRGNAM);
		appModel.setPROFL(PROFL);
		appModel.setTemplate(template);
		appModel.setQTYPE(QTYPE);
		appModel.setJDFTVL(JDFTVL);
		appModel.setTemplateNum(Integer.toString(templateNum));

		// Only report mode copies SUMDET and only summary mode copies the P attributes; other
		// modes leave them unset on the model.
		if (qtype.equals(REPORT)) {
			appModel.setSUMDET(SUMDET);
		} else if (qtype.equals(SUMMARY)) { // set summary fields
			appModel.setPFILE(PFILE);
			appModel.setPLIBR(PLIBR);
			appModel.setPRECD(PRECD);
			appModel.setPTEXT(PTEXT);
			appModel.setPRORA(PRORA);
		}

	}

	/**
	 * Builds one JField per row, in the SCRSQ order the query returns, plus one JTable per
	 * distinct FILE#, and replaces the model's fields and tables with these lists.
	 */
	public void convertFields(AppModel appModel, List<Map<String, Object>> fields) {
		List<JField> jFields = new ArrayList<JField>();
		List<Integer> tableList = new ArrayList<Integer>();
		List<JTable> jTables = new ArrayList<JTable>();

		String fieldLengthKey = ConversionUtils.getFieldLengthKey(qtype);
		String fieldDeicmalsKey = ConversionUtils.getFieldDecimalsKey(qtype);
		String displayKey = ConversionUtils.getFieldDisplayKey(qtype);

		// This assumes display, aggregate and listview/listdescription are in the
		// properties xml
		String appProp = getAppPropFilePath(appModel);
		AppServletConfig appConfig = new AppServletConfig();
		// Both names come from the app's properties file; if the file cannot be read, each is
		// empty.
		String listValue = getOptionListValueField(appProp, appConfig);
		String listDescription = getOptionListDescriptionField(appProp, appConfig);
		String sep = File.separator;
		// Date format definitions are loaded from proddata/conf under mpowerRoot once, before the
		// loop, and reused for every field.
		String loc = mpowerRoot + sep + "proddata" + sep + "conf";
		DateFormat dateFmt = new DateFormat();
		dateFmt.createDateConfig(loc);
		String xpath = "//dateFormat";
		List<XmlElement> dateFmtList = dateFmt.elementObject(loc, xpath);		
		int idx = 1;
		for (Map<String, Object> field : fields) {
			JField jField = new JField();

			String name = cleanup((String) field.get("ORIG_FIELD"));
			String desc = cleanup((String) field.get("FLDDS"));
			String tableDesc = cleanup((String) field.get("FILDS"));
			String schema = cleanup((String) field.get("LIBRA"));
			String tableName = cleanup((String) field.get("RECRD"));
			String formatCode = cleanup((String) field.get("EDTCD"));
			String fieldType = cleanup((String) field.get("FLDTP"));
			String dateFormatCode = cleanup((String) field.get("FLDDT"));
			String dct02Decimals = cleanup((String) field.get("FLDDC"));  //field decimals from DCT02
			String display = cleanup((String) field.get(displayKey));
			// In summary mode the decimals column is numeric and must be non-null; in other modes
			// it is text and null becomes empty. E.g. a summary value of 2 gives "2".
			String decimals = (qtype.equals(SUMMARY)) ? Integer.toString(((BigDecimal) field.get(fieldDeicmalsKey)).intValue()) : cleanup((String) field.get(fieldDeicmalsKey));   //field decimals from the fields table
			// FLDDS comes from the left-joined FENNELIN02, so an unmatched field arrives here as "".
			// The two blanks set below are not empty, so in report mode such a field keeps the
			// "sum" aggregate default rather than "max".
			if (dct02Decimals.isEmpty()) { // some apps don't have DCT02 fields info - so decimals are only ones in DCT15 which is not accurate
				decimals ="  ";   //just leave decimals blank for now incase it was never specified in DCT15
			}
			int seq = ((BigDecimal) field.get("SEQNO")).intValue();
			int fileNumber = ((BigDecimal) field.get("FILE#")).intValue();
			int SCRSQ = ((BigDecimal) field.get("SCRSQ")).intValue();
			// A null length becomes 0 through the BigDecimal cleanup, while SEQNO, FILE# and SCRSQ
			// are unboxed directly and must be present.
			int length = cleanup((BigDecimal) field.get(fieldLengthKey)).intValue();

			jField.setDisplay(display);
			jField.setDescription(desc);
			jField.setFileNumber(fileNumber);
			jField.setName(name);
			jField.setOrigName(name);
			jField.setSCRSQ(SCRSQ);
			jField.setTableName(tableName);
			jField.setLength(length);
			jField.setDecimals(decimals);
			jField.setFormatCode(formatCode);
			jField.setFieldType(fieldType);
			// Only fields with an FLDDT code get a pattern, looked up in the list loaded before
			// the loop.
			if(!dateFormatCode.isEmpty()) { // convert the date format code to a date pattern
				String datefmt =  dateFmt.datePattern(dateFmtList, dateFormatCode);
				jField.setDateformat(datefmt);
			}

			
			if (qtype.equals(RETRIEVAL)) {
				String GRPDC = cleanup((String) field.get("GRPDC"));
				jField.setGRPDC(GRPDC);
				// overwrite display with listing from appXXXXXp.xml
				if (listValue.equals(name)) {
					// Matching is exact and case-sensitive against the trimmed field name.
					jField.setListValue(true);
				} else {
					jField.setListValue(false);
				}
				if (listDescription.equals(name)) {
					jField.setListDescription(true);
				} else {
					jField.setListDescription(false);
				}
			} else if (qtype.equals(REPORT)) {
				// Worked case: decimals "2" keeps sum; decimals blank in the fields table but
				// present in FENNELIN02 gives max; a sql_type entry in the properties file then
				// overrides either.
				String aggregate = "sum"; // default to sum
				if(decimals.isEmpty()) { // probably doesn't have decimals
					aggregate = "max";
				}
				aggregate = getColumnAggregateProperty(name, appProp, appConfig, aggregate);
				jField.setAggregate(aggregate);
			} else if (qtype.equals(SUMMARY)) {
				// Reads the numeric decimals a second time; DECIMA keeps it as text, while the
				// field's decimals are replaced with the FENNELIN02 value.
				int deci = ((BigDecimal) field.get(fieldDeicmalsKey)).intValue();
				String FLDSUM = (String) field.get("FLDSUM");
				String FDNAME =  cleanup((String) field.get("FDNAME"));
				String FTEXT =  cleanup((String) field.get("FTEXT"));
				String PCKED = cleanup((String) field.get("PCKED"));
				String FEDIT =  cleanup((String) field.get("FEDIT"));
				String fldType =  cleanup((String) field.get("FLDTP"));
				// FLDSUM is not passed through cleanup, so a non-null value keeps any padding;
				// only null is replaced with empty.
				FLDSUM = (FLDSUM == null) ? "" : FLDSUM;
				jField.setFLDSUM(FLDSUM);
				jField.setFDNAME(FDNAME);
				jField.setFTEXT(FTEXT);
				jField.setPCKED(PCKED);
				jField.setFEDIT(FEDIT);
				jField.setDecimals(dct02Decimals);
				jField.setDECIMA(Integer.toString(deci));
				jField.setLENGTH(length);
				
				if (fldType.equals("L") || fldType.equals("T") || fldType.equals("Z")) {  //Data Type {L=date, T=time, Z=timestamp} gets summary type 3
					jField.setSummaryType(3);
				} else {
					if (dct02Decimals.trim().isEmpty()) {                            //blank decimals means a character field: summary type 1
						jField.setSummaryType(1);
					} else {   // dct02Decimals will be a numeric value
						jField.setSummaryType(2);
					}
				}
				// Anything other than exactly N, including blank, becomes Y.
				display = display.equals("N") ? "N" : "Y"; // need to reset so not null
				jField.setDisplay(display);

			} else if (qtype.equals(MAINTAINER)) {
				String RELTN = cleanup((String) field.get("RELTN"));
				String VALUE = cleanup((String) field.get("VALUE"));
				String USRDEF = cleanup((String) field.get("USRDEF"));
				String defaultValue = cleanup((String) field.get("DFTVAL"));
				String strLowercase = cleanup((String) field.get("LOWCS"));
				// Lowercase is allowed unless LOWCS is exactly N; blank or missing allows it.
				boolean allowLowercase = (strLowercase == null || !strLowercase.equals("N")) ? true : false ;
				jField.setValidityRelation(RELTN);
				jField.setValidityValue(VALUE);
				jField.setUSRDEF(USRDEF);
				jField.setAllowLowercase(allowLowercase);
				jField.setDefaultValue(defaultValue);

			}

			// Add field 
			jFields.add(jField);

			// Keep list of unique tables and then sort - this is the FILE#/FILE1, FILE2,
			// ..FILE5)
			if (!tableList.contains(fileNumber)) {
				JTable table = new JTable();
				table.setFileNumber(fileNumber);
				table.setName(tableName);
				table.setSchema(schema);
				table.setDescription(tableDesc);
				jTables.add(table);
				tableList.add(fileNumber);
			}

			idx++;
		}

		// sort the tables by fileNumber
		Collections.sort(jTables, Comparator.<JTable>comparingInt(t1 -> t1.getFileNumber())
				.thenComparingInt(t2 -> t2.getFileNumber()));

		appModel.setFields(jFields);
		appModel.setTables(jTables);

	}

	/**
	 * Turns each sequence-key row into a JKey, keeping the SEQNO order of the query, and replaces
	 * the model's keys with the list.
	 */
	public void convertKeys(AppModel appModel, List<Map<String, Object>> keys) {
		List<JKey> jKeys = new ArrayList<JKey>();
		for (Map<String, Object> key : keys) {
			JKey jKey = new JKey();

			String name = cleanup((String) key.get("FIELD"));
			String sort = cleanup((String) key.get("ASDEC"));
			String subtotal = cleanup((String) key.get("SUBT"));
			String AVG = cleanup((String) key.get("AVG"));
			// Takes the query type from the row itself, shadowing the qtype field for the rest of
			// the loop body.
			String qtype = cleanup((String) key.get("QTYPE"));
			int sequence = ((BigDecimal) key.get("SEQNO")).intValue();
			
			// Auto sequencing is set only for a maintainer row whose SUBT is 1; e.g. QTYPE M with
			// SUBT 1 gives true, QTYPE R with SUBT 1 gives false.
			boolean autoSequence = (qtype.equals("M") && subtotal.equals("1")) ? true : false; 

			jKey.setAvg(AVG);
			jKey.setName(name);
			jKey.setSequence(Integer.toString(sequence));
			jKey.setSort(sort);
			jKey.setSubtotal(subtotal);
			jKey.setAutoSequence(autoSequence);


			jKeys.add(jKey);
		}

		appModel.setKeys(jKeys);

	}

	/**
	 * One JFilter per record-selection row in SEQNO order; text columns are trimmed and SEQNO must
	 * be present.
	 */
	public void convertFilters(AppModel appModel, List<Map<String, Object>> filters) {
		List<JFilter> jFilters = new ArrayList<JFilter>();
		for (Map<String, Object> filter : filters) {
			JFilter jFilter = new JFilter();

			String field = cleanup((String) filter.get("FIELD"));
			String relation = cleanup((String) filter.get("RELTN"));
			String value = cleanup((String) filter.get("VALUE3"));
			String andOr = cleanup((String) filter.get("ANDOR"));
			String DELIMIT = cleanup((String) filter.get("DELIMIT"));
			String beginGroup = cleanup((String) filter.get("BLEFT"));
			String endGroup = cleanup((String) filter.get("BRIGHT"));
			String SELECTTYPE = cleanup((String) filter.get("SELECTTYPE")); 
			String defaultValue = cleanup((String) filter.get("DEFAULTVAL"));
			int SEQNO = ((BigDecimal) filter.get("SEQNO")).intValue(); 
			// A missing ANDOR arrives here empty and becomes AND on the next line; only O maps to
			// OR, and any other code, such as A, maps to AND.
			andOr = (andOr == null) ? "A" : andOr; 
			andOr = andOr.equals("O") ? "OR" : "AND";

			jFilter.setAndOr(andOr);
			jFilter.setBeginGroup(beginGroup);
			jFilter.setEndGroup(endGroup);
			jFilter.setDefaultValue(defaultValue);
			jFilter.setDELIMIT(DELIMIT);
			jFilter.setField(field);
			jFilter.setRelation(relation);
			jFilter.setSELECTTYPE(SELECTTYPE);
			jFilter.setValue(value);
			jFilter.setSEQNO(Integer.toString(SEQNO));

			jFilters.add(jFilter);
		}

		appModel.setFilters(jFilters);

	}

	/**
	 * Builds one JDCTCalc per calculation row in RESEQ# order, with its conditions, and replaces
	 * the model's calculations with the list.
	 */
	public void convertCalcs(AppModel appModel, List<Map<String, Object>> calcs) {
		List<JDCTCalc> jCalcs = new ArrayList<JDCTCalc>();
		String appProp = getAppPropFilePath(appModel);
		AppServletConfig appConfig = new AppServletConfig();
		for (Map<String, Object> calc : calcs) {
			JDCTCalc jCalc = new JDCTCalc();

			String PROFL = cleanup((String) calc.get("PROFL"));
			String CALC = cleanup((String) calc.get("CALC"));
			String FLDDS = cleanup((String) calc.get("FLDDS"));
			String EDTCD = cleanup((String) calc.get("EDTCD"));
			String STRING = cleanup((String) calc.get("STRING")); // = "*OBJECT" or f(x) function or literal
			String PFX = cleanup((String) calc.get("PFX"));
			String SPECO = cleanup((String) calc.get("SPECO"));
			String HLFADJ = cleanup((String) calc.get("HLFADJ"));
			String QTYPE = cleanup((String) calc.get("QTYPE"));
			String FLDSUM = cleanup((String) calc.get("FLDSUM"));
			String PCKED =  cleanup((String) calc.get("PCKED"));
			String CALCTP =  cleanup((String) calc.get("CALCTP"));
			String FLDDC = cleanup((String) calc.get("FLDDC"));
			String CALCDT = cleanup((String) calc.get("CALCDT"));
			// These numeric columns are unboxed directly and must be non-null.
			int RETRN = ((BigDecimal) calc.get("RETRN")).intValue();
			int SEQNO = ((BigDecimal) calc.get("SEQNO")).intValue();
			int FLDLN = ((BigDecimal) calc.get("FLDLN")).intValue();
			int SCRSQ = ((BigDecimal) calc.get("SCRSQ")).intValue();
			int OBSEQ = ((BigDecimal) calc.get("OBSEQ#")).intValue();
			int RESEQ = ((BigDecimal) calc.get("RESEQ#")).intValue();
			// The list attached by setCalcConditions; a row without it cannot be converted, since
			// getCalcConditions iterates it.
			List<Map<String, Object>> conditions = (ArrayList<Map<String, Object>>) calc.get("CONDITIONS");
			
		    /*  default SPECO based on qtype */
			if (qtype.equals(MAINTAINER)) {
				SPECO = (SPECO == null || (SPECO != null && SPECO.trim().isEmpty())) ? "O" : SPECO; // default to show if nothing is specified
			} else {
				SPECO = (SPECO == null || (SPECO != null && SPECO.trim().isEmpty())) ? "Y" : SPECO; // default to show if nothing is specified
			}

			/**
			 * Object based calculations (PFX='obj') use "*OBJECT" as their string
			 */
			STRING = (PFX.equals("obj")) ? "*OBJECT" : STRING;

			jCalc.setCALC(CALC);
			jCalc.setCALCDT(CALCDT);
			jCalc.setCALCTP(CALCTP);
			jCalc.setEDTCD(EDTCD);
			jCalc.setFLDDC(FLDDC);
			jCalc.setFLDDS(FLDDS);
			jCalc.setFLDLN(FLDLN);
			jCalc.setFLDSUM(FLDSUM);
			jCalc.setHLFADJ(HLFADJ);
			jCalc.setOBSEQP_(OBSEQ);
			jCalc.setPCKED(PCKED);
			jCalc.setPFX(PFX);
			jCalc.setPROFL(PROFL);
			jCalc.setQTYPE(QTYPE);
			jCalc.setRESEQP_(RESEQ);
			jCalc.setRETRN(RETRN);
			jCalc.setSCRSQ(SCRSQ);
			jCalc.setSEQNO(SEQNO);
			jCalc.setSPECO(SPECO);
			jCalc.setSTRING(STRING);
			
			// Same rule as for report fields, keyed by the calc name: blank FLDDC gives max,
			// otherwise sum, and the properties file can override either.
			if (qtype.equals(REPORT)) {  //get aggregate for Report
				String aggregate = "sum"; // default to sum
				if(FLDDC.isEmpty()) { // probably doesn't have decimals
					aggregate = "max";
				}
				aggregate = getColumnAggregateProperty(CALC, appProp, appConfig, aggregate);
				jCalc.setAggregate(aggregate);
			}

			List<JDCTCalcCondition> jConditions = getCalcConditions(conditions);
			jCalc.setConditions(jConditions);
			jCalcs.add(jCalc);
		}

		appModel.setCalculations(jCalcs);

	}

	/**
	 * Converts condition rows in the order the query returned them, by SEQNO, SEQ1 and SEQ2; an
	 * empty list gives an empty result.
	 */
	public List<JDCTCalcCondition> getCalcConditions(List<Map<String, Object>> calcConditions) {
		List<JDCTCalcCondition> jConditions = new ArrayList<JDCTCalcCondition>();

		for (Map<String, Object> condition : calcConditions) {
			JDCTCalcCondition jCondition = new JDCTCalcCondition();

			String PROFL = cleanup((String) condition.get("PROFL"));
			String CFLD = cleanup((String) condition.get("CFLD"));
			String REL2 = cleanup((String) condition.get("REL2"));
			String VALUE2 = cleanup((String) condition.get("VALUE2"));
			String ANDOR2 = cleanup((String) condition.get("ANDOR2"));
			String STRG2 = cleanup((String) condition.get("STRG2"));
			String PFX2 = cleanup((String) condition.get("PFX2"));
			String QTYPE = cleanup((String) condition.get("QTYPE"));

			int RETRN = ((BigDecimal) condition.get("RETRN")).intValue();
			int SEQNO = ((BigDecimal) condition.get("SEQNO")).intValue();
			int SEQ1 = ((BigDecimal) condition.get("SEQ1")).intValue();
			int SEQ2 = ((BigDecimal) condition.get("SEQ2")).intValue();

			int OBSEQ2 = ((BigDecimal) condition.get("OBSEQ2")).intValue();
			jCondition.setANDOR2(ANDOR2);
			jCondition.setCFLD(CFLD);
			jCondition.setOBSEQ2(OBSEQ2);
			jCondition.setPFX2(PFX2);
			jCondition.setPROFL(PROFL);
			jCondition.setQTYPE(QTYPE);
			jCondition.setREL2(REL2);
			jCondition.setRETRN(RETRN);
			jCondition.setSEQ1(SEQ1);
			jCondition.setSEQ2(SEQ2);
			jCondition.setSEQNO(SEQNO);
			jCondition.setSTRG2(STRG2);
			jCondition.setVALUE2(VALUE2);

			jConditions.add(jCondition);
		}

		return jConditions;

	}

	/**
	 * One ExternalObject per FENNELIN81 row; catalogue columns missing from the left join arrive
	 * as empty strings after cleanup.
	 */
	public void convertExternalObjects(AppModel appModel, List<Map<String, Object>> externalObjects) {
		List<ExternalObject> jObjects = new ArrayList<ExternalObject>();
		for (Map<String, Object> extObject : externalObjects) {
			ExternalObject jExternalObject = new ExternalObject();

			String name = cleanup((String) extObject.get("OOPNAM"));
			String OOPUSE = cleanup((String) extObject.get("OOPUSE"));
			String location = cleanup((String) extObject.get("OOPLOC"));
			String program = cleanup((String) extObject.get("OBJPGM"));
			String schema = cleanup((String) extObject.get("OBJLIB"));
			String clazz = cleanup((String) extObject.get("OBJCLS"));
			String method = cleanup((String) extObject.get("OBJMTD"));
			String type = cleanup((String) extObject.get("OBJTYP")); 

			int seq = ((BigDecimal) extObject.get("OOPSEQ")).intValue();
			int line = ((BigDecimal) extObject.get("OOPLIN")).intValue();
			// The list attached by setExternalObjectParms; the row must carry it, since
			// getObjectParameters iterates it.
			List<Map<String, Object>> parms = (ArrayList<Map<String, Object>>) extObject.get("PARAMETERS");

			/**
			 * For Java based objects the program is a fully qualified java class
			 */
			program = (type.equals("M")) ? clazz : program;

			jExternalObject.setLocation(location);
			jExternalObject.setMethod(method);
			jExternalObject.setName(name);
			jExternalObject.setOOPUSE(OOPUSE);
			jExternalObject.setProgram(program);
			jExternalObject.setSchema(schema);
			jExternalObject.setSeq(seq);
			jExternalObject.setType(type);

			List<ExternalObjectParameter> jParms = getObjectParameters(parms);
			jExternalObject.setParameters(jParms);
			jObjects.add(jExternalObject);
		}

		appModel.setExternalObjects(jObjects);

	}

	/**
	 * Maps each parameter row to an ExternalObjectParameter; sequence numbers are stored as text,
	 * e.g. OOPPSQ 3 becomes "3".
	 */
	public List<ExternalObjectParameter> getObjectParameters(List<Map<String, Object>> externalObjectParms) {
		List<ExternalObjectParameter> jParms = new ArrayList<ExternalObjectParameter>();

		for (Map<String, Object> objParm : externalObjectParms) {
			ExternalObjectParameter jObjectParm = new ExternalObjectParameter();

			String field  = cleanup((String) objParm.get("OOPMAP"));   
			String defaultValue  = cleanup((String) objParm.get("OOPDFT"));  
			int seq  = ((BigDecimal)  objParm.get("OOPSEQ")).intValue(); 
			int psq  = ((BigDecimal)  objParm.get("OOPPSQ")).intValue(); 

			jObjectParm.setConstant(defaultValue); // constant mirrors the default value
			jObjectParm.setDefaultValue(defaultValue);
			jObjectParm.setField(field);
			jObjectParm.setOOPPSQ(Integer.toString(psq));
			jObjectParm.setOOPSEQ(Integer.toString(seq));

			jParms.add(jObjectParm);

		}

		return jParms;

	}

	/**
	 * Groups join rows by TOFILE into one JJoin per target file, ordered by file number. Within a
	 * JJoin the from and to lists are parallel: the n-th from entry pairs with the n-th to entry.
	 */
	public void convertJoins(AppModel appModel, List<Map<String, Object>> joins, Map<String, Object> appDctHeader) {
		List<JJoin> jJoins = new ArrayList<JJoin>();
		// Both maps are keyed by target file number, and fileNumbers holds each target once, in
		// first-seen order until sorted.
		Map<Integer, List<JoinFromTo>> froms = new HashMap<Integer, List<JoinFromTo>>();
		Map<Integer, List<JoinFromTo>> tos = new HashMap<Integer, List<JoinFromTo>>();
		List<Integer> fileNumbers = new ArrayList<Integer>();
		List<String> joinTypes = new ArrayList<String>();

		/*  JDFTVL='Y' is an INNER join, otherwise LEFT OUTER join */
		String joinType = cleanup((String) appDctHeader.get("JDFTVL"));
		joinType = (joinType != null && joinType.equals("Y")) ? " inner join " : " left outer join ";

		for (Map<String, Object> join : joins) {
			JJoin jjoin = new JJoin();

			String fromField = cleanup((String) join.get("FROMFIELD"));
			String toField = cleanup((String) join.get("TOFIELD"));
			int fromFile = ((BigDecimal) join.get("FROMFILE")).intValue();
			int toFile = ((BigDecimal) join.get("TOFILE")).intValue();
			int seq = ((BigDecimal) join.get("SEQNO")).intValue();
			
			JoinFromTo from = new JoinFromTo();
			JoinFromTo to = new JoinFromTo();
			from.setField(fromField);
			from.setFileNumber(fromFile);
			from.setSelected(true);
			to.setField(toField);
			to.setFileNumber(toFile);
			to.setSelected(true);

			// Handle from and to tables
			List<JoinFromTo> fromList = froms.get(toFile);
			List<JoinFromTo> toList = tos.get(toFile);
			toList = (toList == null) ? new ArrayList<JoinFromTo>() : toList;
			fromList = (fromList == null) ? new ArrayList<JoinFromTo>() : fromList;

			toList.add(to);
			fromList.add(from);
			// Placed into map keyed by TO file
			froms.put(toFile, fromList);
			tos.put(toFile, toList);

			if (!fileNumbers.contains(toFile)) {
				fileNumbers.add(toFile);
			}

		}

		// Ascending target-file order fixes the order of the joins in the model.
		Collections.sort(fileNumbers);
		for (Integer fileNumber : fileNumbers) {
			List<JoinFromTo> joinFileToList = tos.get(fileNumber);
			List<JoinFromTo> joinFileFromList = froms.get(fileNumber);
			JJoin join = new JJoin();
			join.setFrom(joinFileFromList);
			join.setTo(joinFileToList);
			jJoins.add(join);
			joinTypes.add(joinType);
		}
		
		appModel.setJoins(jJoins);

	}

	/**
	 * 
	 * FENNELIN99
	 * If field in this table matches a field in DCT15 it is an override   - copy the attributes to the appmodel field
	 * @param appModel
	 * @param overrides
	 */
	public void convertOverrides(AppModel appModel, List<Map<String, Object>> overrides) {
		List<JFieldOverride> fieldOverrides = new ArrayList<JFieldOverride>();
		
		for (Map<String, Object> override : overrides) {
			// Every row becomes a JFieldOverride, even when no field matches it.
			JFieldOverride jOverride = new JFieldOverride();

			String FIELD = cleanup((String) override.get("FIELD"));
			String OEDTCD = cleanup((String) override.get("OEDTCD"));
			String OUSRDF = cleanup((String) override.get("OUSRDF"));
			String OFLDDS = cleanup((String) override.get("OFLDDS"));
			String OSHTDS = cleanup((String) override.get("OSHTDS"));
			String OCOLH1 = cleanup((String) override.get("OCOLH1"));
			String OCOLH2 = cleanup((String) override.get("OCOLH2"));
			String OCOLH3 = cleanup((String) override.get("OCOLH3"));
			String OFLDDC = cleanup((String) override.get("OFLDDC"));
			int OFLDLN = ((BigDecimal) override.get("OFLDLN")).intValue();
			jOverride.setFIELD(FIELD);
			jOverride.setOCOLH1(OCOLH1);
			jOverride.setOCOLH2(OCOLH2);
			jOverride.setOCOLH3(OCOLH3);
			jOverride.setOEDTCD(OEDTCD);
			jOverride.setOFLDDC(OFLDDC);
			jOverride.setOFLDDS(OFLDDS);
			jOverride.setOFLDLN(OFLDLN);
			jOverride.setOSHTDS(OSHTDS);
			jOverride.setOUSRDF(OUSRDF);
			
			fieldOverrides.add(jOverride);
			
            /**
             * Copy attribute in DCT99 to field object in fields list
             */
			JField jField = JField.appFieldFromList(FIELD, appModel.getAllFields());
			if(jField==null)
				continue;
			
			if(OEDTCD!=null && !OEDTCD.isEmpty()) {
				jField.setFormatCode(OEDTCD);
			}
			
			// An OFLDLN of 0 means no length override; e.g. 0 keeps the field's length, 12
			// replaces it.
			if(OFLDLN != 0) {
				jField.setLength(OFLDLN);
			}
			
			// Empty text columns leave the field's existing values in place.
			if(OFLDDC != null && !OFLDDC.isEmpty()) {
				jField.setDecimals(OFLDDC);
			}
			
			if(OFLDDS!=null && !OFLDDS.isEmpty()) {
				jField.setDescription(OFLDDS);
			}
			
			// A first heading beginning with * is stored as the audit setting; Y in the second or
			// third heading hides sorting or filtering.
			if(OCOLH1!=null && OCOLH1.startsWith("*")) {
				jField.setAudit(OCOLH1);
			}
			
			if(OCOLH2!=null && OCOLH2.equals("Y")) {
				jField.setHideSort(true);
			}
			
            if(OCOLH3!=null && OCOLH3.equals("Y")) {
            	jField.setHideFilter(true);
			}
            
            if(OUSRDF!=null && !OUSRDF.isEmpty()) {
            	jField.setUSRDEF(OUSRDF);
			}
			
		}

		appModel.setFieldOverrides(fieldOverrides);
	}
	
	/**
	 * Example: QTYPE I, number 2051, root /r and lib TESTLIB give
	 * /r/mrcjava/WEB-INF/classes/TESTLIB/I02051p.xml with / separators; %05d pads the number to at
	 * least five digits.
	 */
	public String getAppPropFilePath(AppModel model) {
		String appName = model.getQTYPE() + String.format("%05d", (model.getNumber())) + "p.xml";
		String loc = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;
		return loc + sep + appName;
	}

	public String getColumnAggregateProperty(String field, String appProp, AppServletConfig appConfig, String defaultVal) {
		field = Util.encodeFieldName(field);
		String propname = "sql_type." + field + "[@value]";
		String aggregate = null;

		try {
			aggregate = appConfig.appPropertyValue(appProp, propname, defaultVal);
		} catch (Exception e) {
			aggregate = defaultVal;
		}

		return aggregate;

	}
	
	/**
	 * One JTemplateProperty per property row with text trimmed, kept in the order the rows arrive.
	 */
	public void convertProps(AppModel appModel, List<Map<String, Object>> properties) {
		List<JTemplateProperty> jTemplateProperties = new ArrayList<JTemplateProperty>();
		
		for (Map<String, Object> property : properties) {
			JTemplateProperty jProperty = new JTemplateProperty();

			String PROPTYPE = cleanup((String) property.get("PROPTYPE"));
			String PROPKEY = cleanup((String) property.get("PROPKEY"));
			String PROPVALUE = cleanup((String) property.get("PROPVALUE"));
			String OPTIONAL = cleanup((String) property.get("OPTIONAL")); 
			jProperty.setOPTIONAL(OPTIONAL);
			jProperty.setPROPKEY(PROPKEY);
			jProperty.setPROPTYPE(PROPTYPE);
			jProperty.setPROPVALUE(PROPVALUE);
			jTemplateProperties.add(jProperty);
			
		}

		appModel.setTemplateProperties(jTemplateProperties);
	}

	
	/**
	 * Name of the field flagged as list value; any failure while reading the file yields an empty
	 * string.
	 */
	public String getOptionListValueField(String appProp, AppServletConfig appConfig) {
		String propname = "Program_Options.list_value[@value]";
		String listDescription ="";
		try {
			listDescription = appConfig.appPropertyValue(appProp, propname, "");
		} catch (Exception e) {
			//throw it away
		}

		return listDescription;

	}
	
	/**
	 * Name of the field flagged as list description; any failure while reading the file yields an
	 * empty string.
	 */
	public String getOptionListDescriptionField(String appProp, AppServletConfig appConfig) {
		String propname = "Program_Options.list_description[@value]";
		String listDescription ="";
		try {
			listDescription = appConfig.appPropertyValue(appProp, propname, "");
		} catch (Exception e) {
			//throw it away
		}

		return listDescription;

	}

	
	/**
	 * Trims strings and turns null into empty, so callers can use equals and isEmpty without null
	 * checks.
	 */
	public String cleanup(String str) {
		return (str == null) ? "" : str.trim();
	}

	/**
	 * Turns a null number into zero; any other value is returned as given.
	 */
	public BigDecimal cleanup(BigDecimal dec) {
		return (dec == null) ? new BigDecimal(0) : dec;
	}
	
	/**
	 * Runs one retrieval-mode conversion for application 2051 in library TESTLIB through the named
	 * datasource.
	 */
	public static void main(String[] args) {
		ConvertDBToJson convert = new ConvertDBToJson("as400_remote1", "TESTLIB", 2051, RETRIEVAL, "");
		convert.convertToJson();
	}

}
