/*
 * Builds an application's keys, fields, selection criteria, external objects and slinks from its
 * JSON app model, and returns them through the IMrcData getters. The constructor does all the
 * building. It prepares a FENNELIN holder and derives the keys from the model. It then builds
 * Field entries merged with FENNELIN02 dictionary records, and loads selections and slinks last.
 * Each step reads what the one before it stored on fennelin or field, so the call order in the
 * constructor must be kept. periodAnalysis later reads the stored selections and fields to choose
 * a period criterion for the application kind.
 */
package com.jaldelor.data;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.appmodel.FieldModelUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.appmodel.JKey;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import mrc.common.Application;
import mrc.dictionary.FENNELIN02;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcDataJson extends MrcData implements IMrcData {
	private Logger log = LogManager.getLogger(MrcDataJson.class);
	private ExtObj[] extObjs;
	private Field field;
	private SelectionCriteria[] selectionCriteria;
	private Slink[] slinks;
	private String[] files;
	private java.util.List joins;
	private Application app;
	private String lib;

	/**
	 * Order matters. Keys go on fennelin before setFields, because setFields asks fennelin.isFieldKey.
	 * The fields go on field before setSelections, because it looks filters up by field name.
	 */
	public MrcDataJson(Application app) {
		super(app);
		this.app = app;
		lib = app.wrklib;
		field = new Field();
		FENNELIN fennelin = new FENNELIN();
		fennelin.setApp(app);
		fennelin.setDct00();
		fennelin.setDct99Data(new FENNELIN.DCT99[0]);
		field.setFennelin(fennelin);


		FENNELIN.Key[] keys = setKeys(app, fennelin);
		fennelin.setKeys(keys);
		Field[] fields = setFields(app, fennelin);
		field.setFields(fields);

		ExtObj extobj = new ExtObj();
		extObjs = extobj.getExtObjsJson(app);
		new SelectionCriteria();
		// selectionCriteria is still null at this point, so setSelections builds the array instead
		// of returning a stored one.
		selectionCriteria = setSelections(app, field);
		Slink slink = new Slink();
		slinks = slink.getSLinks(app);
	}

	/**
	 * Turns the model's keys into FENNELIN.Key entries, returned in reverse of model order. With
	 * no keys defined, it appends one ascending key to the list from specs.getKeys(). That key is
	 * on the first field whose name does not start with CALCFIELD, or on the first field if every
	 * name does. With no fields at all, it returns an empty array.
	 */
	private FENNELIN.Key[] setKeys(Application app, FENNELIN fennelin) {
		List<FENNELIN.Key> fldlist = new ArrayList<>();

		AppModel specs = app.getAppSpecs();
		List<JKey> jsonKeys = specs.getKeys();
		if(jsonKeys.size() == 0) {
			List<JField> fields = specs.getFields();
			if(fields.size() == 0) {
				return new FENNELIN.Key[0];
			}
			JField field = fields.get(0);
			// Example: fields CALCFIELD1, CUSNO, NAME give a default key on CUSNO.
			for(JField f : fields) {
				if(!f.getName().startsWith("CALCFIELD")) {
					field = f;
					break;
				}
			}
			JKey key = new JKey();
			key.setSequence("1");
			key.setName(field.getName());
			key.setSort("A");
			jsonKeys.add(key);
		}

		// For maintainer apps, unique keys replace the model keys whenever at least one exists.
		if(AppModelUtil.isMaintainer(specs)) {
			List<JKey> ukeys = FieldModelUtil.getUniqueKeys(specs);
			if(ukeys.size() > 0) {
				jsonKeys = FieldModelUtil.getUniqueKeys(specs);
			}
		}

		for (JKey kj : jsonKeys) {
			FENNELIN.Key key = new FENNELIN.Key();
			key.SEQNO = kj.getSequenceInt();
			key.FIELD = kj.getName();
			key.ASDEC = kj.getSort();
			// Null average or subtotal flags become empty strings, so later string checks never
			// see null.
			key.AVG = kj.getAvg() == null ? "" : kj.getAvg();
			key.SUBT = kj.getSubtotal() == null ? "" : kj.getSubtotal();
			fldlist.add(key);
		}
		// Model order [A, B, C] comes back as [C, B, A].
		Collections.reverse(fldlist);
		return fldlist.toArray(new FENNELIN.Key[0]);
	}

	/**
	 * Builds one Field per model field in model order, numbering SEQNO and SCRSQ from 1. Values
	 * come first from the matching dictionary record. A nonzero model length then overrides them,
	 * and a non-empty model description always wins.
	 */
	private Field[] setFields(Application app, FENNELIN fennelin) {
		List<Field> fldlist = new ArrayList<>();
		// All dictionary records are read in one call, then matched by field name in memory for
		// each model field.
		List<FENNELIN02> allDct02 = FENNELIN02.allRecords(app.getUserLibQualifier(), app.conn);
		AppModel specs = app.getAppSpecs();
		List<JField> jsonFields = specs.getAllFields();

		int seq = 0;
		for (JField fldj : jsonFields) {
			Field field = new Field();
			String FIELD = fldj.getName();
			FENNELIN02 dictField = FENNELIN02.recordByFIELDFromList(FIELD, allDct02);
			seq++;
			field.SEQNO = seq;
			field.RECRD = "";
			field.FIELD = FIELD;
			field.fieldNeedRename = false;
			field.MEMBR = "MEMBR";
			field.FILEn = fldj.getFileNumber();
			field.SCRSQ = seq;
			field.GRPDC = "";
			field.HLFADJ = fldj.getRound() == null ? "N" : fldj.getRound();
			field.SPECO = "B";
			field.OTYPE = fldj.getDisplay();
			field.optionList = fldj.getOptionList();

			if (dictField != null) {
				field.EDTCD = dictField.EDTCD;
				field.FLDDS = dictField.FLDDS;
				field.DCT02FLDSD = dictField.FLDSD;
				field.FLDTP = dictField.FLDTP;
				field.FLDDT = dictField.FLDDT;
				field.FLDLN = dictField.FLDLN;
				field.FLDDC = dictField.FLDDC;
				field.DCT02FLDLN = dictField.FLDLN;
				field.DCT02FLDDC = dictField.FLDDC;

				String convertClass = dictField.FLDCVTCLS;
				if(convertClass != null && convertClass.trim().length() > 0){
					field.convertClass = convertClass.trim();
				}
			}

			field.isSimpleCalc = false;

			// A nonzero model length makes the model's length, decimals, type, edit code and date
			// format replace the dictionary values.
			if(fldj.getLength() != 0) {
				field.FLDLN = fldj.getLength();
				field.FLDDC = fldj.getDecimals();
				field.FLDTP = fldj.getFieldType();
				field.DCT02FLDLN = fldj.getLength();
				field.DCT02FLDDC = fldj.getDecimals();
				field.FLDDS = fldj.getDescription();
				field.isSimpleCalc = FieldModelUtil.isSQLCalc(fldj);
				if(FieldModelUtil.isCalc(fldj)) {
					field.isCalc = true;
					// Only the first calculation's type is checked, and only "cst" is copied into
					// PFX.
					String type = fldj.getCalculations().get(0).getType();
					if(type.equals("cst")) {
						field.PFX = type;
					}
				}
				field.EDTCD = fldj.getFormatCode();
				field.FLDDT = fldj.getDateformat();
			}

			field.calculations = fldj.getCalculations();

			if(fldj.getDescription() != null && !fldj.getDescription().isEmpty()) {
				field.FLDDS = fldj.getDescription();
			}
			// Retrieval apps mark every field with GRPDC D and SPECO Y. In maintainer apps that
			// are not reports or summaries, a calculated field's OTYPE becomes Y when it was B or
			// Y, and N otherwise.
			if (app.isRetrieval) {
				field.GRPDC = "D";
				field.SPECO = "Y";
			} else if (!app.isReport && !app.isSummary && app.isMaintainer) {
				if (FieldModelUtil.isCalc(fldj)) {
					field.OTYPE = field.OTYPE.equals("B") || field.OTYPE.equals("Y") ? "Y" : "N";
				}

			}
			// Relies on the keys already set on fennelin in the constructor.
			if (fennelin.isFieldKey(field.FIELD.trim())) {
				field.isKey = true;
			}
			// A one-digit FLDDC is padded before parsing, so "2" becomes "02", parsed as 2, and is
			// passed with EDTCD to getEDTWD for the display pattern. A blank FLDDC leaves pattern
			// unset.
			String decimals = field.FLDDC;
			if (decimals.trim().length() > 0) {
				decimals = decimals.trim().length() == 1 ? "0" + decimals.trim() : decimals;
				int dec = Integer.parseInt(decimals);
				field.pattern = fennelin.getEDTWD(field.EDTCD, dec);
			}

			fldlist.add(field);

		}
		return fldlist.toArray(new Field[0]);
	}

	/**
	 * Returns the stored array if one exists. Otherwise it turns each model filter into a
	 * SelectionCriteria and stores the result. An exception stops the loop and is logged, but
	 * criteria already added are still kept.
	 */
	public SelectionCriteria[] setSelections(Application app, Field field) {
		if(selectionCriteria != null) {
			return selectionCriteria;
		}
		Vector<SelectionCriteria> vector = new Vector<SelectionCriteria>();
		new StringBuffer();
		SelectionCriteria selection = null;
		try {
			FENNELIN99 dct99Record = null;
			AppModel specs = app.getAppSpecs();
			List<JFilter> jsonFilters = specs.getFilters();
			for (JFilter filt : jsonFilters) {
				selection = new SelectionCriteria();
				selection.FIELD = filt.getField();

				selection.RELTN = filt.getRelation();
				String value = filt.getValue();
				value = value == null?"":value.trim();
				if(value.startsWith("*ADVRECSEC:")) {

				}
				selection.VALUE3 = value;
				// "and" in any letter case gives A, and any other value gives O.
				selection.ANDOR = filt.getAndOr().toLowerCase().equals("and")?"A":"O";
				String deli = "";
				// DELIMIT therefore always ends up as a single space.
				deli = (deli==null || deli.equals(""))?" ":deli;
				selection.DELIMIT = deli;
				String bleft = filt.getBeginGroup();
				String bright = filt.getEndGroup();
				bleft = bleft==null? "" : bleft;
				bright = bright==null? "" : bright;
				selection.bleft = bleft;
				selection.bright = bright;
				String selectType = filt.getTodo();
				String dftval = filt.getDefaultValue();
				selectType = selectType==null?"":selectType;
				dftval = dftval==null?"":dftval;
				selection.selectType = selectType;
				selection.defaultVal = dftval;

				// Field Description, Length, Dec
				if (field != null) {
					// Description, length and decimals come from the built field list. A filter on
					// a field missing from that list is looked up in the dictionary table
					// directly.
					Field f = field.getFieldByName(selection.FIELD);
					if (f == null) {
						String qualifier = app.getUserLibQualifier();
						FENNELIN02 dictField = FENNELIN02.recordByFIELDFromDB(qualifier, selection.FIELD, app.conn);
						selection.FLDDS = dictField.FLDDS;
						selection.FLDLN = dictField.FLDLN;
						selection.FLDDC = dictField.FLDDC;
					}else {
						selection.FLDDS = f.FLDDS;
						selection.FLDLN = f.FLDLN;
						selection.FLDDC = f.FLDDC;
					}

				}

				// User definition and description from the DCT99 data
				selection.OUSRDF = "";
				dct99Record = FENNELIN99.getDCT99DataByName(app, selection.FIELD);
				// When a DCT99 record exists, its user definition is copied, and its trimmed
				// OFLDDS, if not null, replaces the description.
				if (dct99Record != null) {
					selection.OUSRDF = dct99Record.OUSRDF;
					if (dct99Record.OFLDDS != null && dct99Record.OFLDDS.trim().length() >= 0) {
						selection.FLDDS = dct99Record.OFLDDS.trim();
					}
				}
				vector.add(selection);

			} // each filter
		} catch (Exception e) {
			log.error("Error building selection criteria", e);
		}

		selectionCriteria = vector.toArray(new SelectionCriteria[0]);
		return selectionCriteria;
	}

	@Override
	public ExtObj[] getExtObjs() {
		return extObjs;
	}

	@Override
	public Field getField() {
		return field;
	}

	@Override
	public SelectionCriteria[] getSelectionCriteria() {
		return selectionCriteria;
	}

	@Override
	public Slink[] getSlinks() {
		return slinks;
	}

	@Override
	public String[] getFiles() {
		return files;
	}

	@Override
	public java.util.List getJoins() {
		return joins;
	}

	/**
	 * Picks the dictionary table by application kind, tested in the order retrieval, report,
	 * summary, maintainer. It then queries the distinct RECRD and FILE# pairs for this RETRN,
	 * ordered by FILE#, and stores the result in files.
	 */
	private String[] setFiles() {
		String dct = "";
		String prefix = "";
		if (app.isRetrieval) {
			dct = "FENNELIN15";
			prefix = "RT";
		} else if (app.isReport) {
			dct = "FENNELIN25";
			prefix = "RP";
		} else if (app.isSummary) {
			dct = "FENNELIN42";
		} else if (app.isMaintainer) {
			dct = "FENNELIN52";
			prefix = "QR";
		}

		Vector vec = new Vector();
		StringBuffer sb = new StringBuffer();
		String qualifiedTable = app.getQualifiedTable(dct);
		try {
			sb.append("SELECT DISTINCT RECRD,FILE# FROM ");
			sb.append(qualifiedTable + " WHERE RETRN=" + app.retrn);
			sb.append(" ORDER BY FILE#");
			String sql = sb.toString();
			sql = app.checkPound(sql);
			Statement stmt = app.conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {

			}
		} catch (SQLException e) {
			log.error("Error querying : " + dct, e);
		}
		files = (String[]) vec.toArray(new String[0]);
		return files;
	}

	/**
	 * For reports, returns the first selection whose relation is P1, or null when there is none.
	 * For retrievals whose tplCSVBF1 contains -ANA, returns a new criterion on PERIOD-DATE when
	 * any field has type L. Every other case returns null.
	 */
	@Override
	public SelectionCriteria periodAnalysis() {
		SelectionCriteria period = null;
		if (app.isReport) {
			if (selectionCriteria == null || selectionCriteria.length == 0) {
				return null;
			}
			for (SelectionCriteria sel : selectionCriteria) {
				if ( Objects.equals(sel.RELTN, "P1")) {
					period = sel;
					break;
				}
			}
		} else if (app.isRetrieval) {
			String tpl = app.tplCSVBF1;
			if (tpl.contains("-ANA")) {
				Field[] fields = field.getFields();
				for (Field fld : fields) {
					if( Objects.equals(fld.FLDTP, "L") ) {
						period = new SelectionCriteria();
						period.FIELD  = "PERIOD-DATE";
						break;
					}
				}
			}
		}
		return period;
	}

	@Override
	public String getLib() {
		return lib;
	}

	@Override
	public Application getApp() {
		return app;
	}
}
