/*
 * Turns an AppModel into page metadata that the inherited PageAttr machinery works with. The model
 * constructor first runs setFiles, which copies the primary table, join tables, join strings and
 * join types, and the filters into inherited fields. After that, appFields builds one AppField for
 * each model field, with its sort key and calculation settings, plus a parallel AppFieldMnt list.
 * The rls_FIELD and val_FIELD maps hold per-field relation and value strings that
 * setAdvSearchValues passes to setSearchValue. Every method except the accessors dereferences
 * model.
 */
package com.jaldelor.appmodel.pgm.webservice;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.CalculationField;
import com.jaldelor.appmodel.FieldModelUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageGeneric extends PageAttr {
   /**
    * Relation codes keyed by field name; a name with no entry yields null, and that null is passed
    * on unchanged.
    */
   Map<String, String> rls_FIELD = new HashMap<String, String>();
   Map<String, String> val_FIELD = new HashMap<String, String>();
	public AppModel model = null;
	/**
	 * Rebuilt from scratch on every appFields call, one entry per AppField in the same order, so
	 * both lists line up by index.
	 */
	public List<AppFieldMnt> fieldsMnt = null;
	/**
	 * Leaves model null and skips setFiles, so model must be assigned before appFields or
	 * setAdvSearchValues is called.
	 */
	public PageGeneric () {
		super();
	}
	public PageGeneric (AppModel model) {
		super();
		this.model = model;
		setFiles();
	}
	/**
	 * Walks every field from getAllFields rather than the list it is given, so fields with no
	 * stored relation or value still reach setSearchValue, with nulls.
	 */
	public void setAdvSearchValues(List<AppField> fields) {
		for (JField field : model.getAllFields()) {
	        String name = field.getName();
	        String val = val_FIELD.get(name);
	        String rls = rls_FIELD.get(name);
			setSearchValue(fields, name, rls, val);
		}
	}

	public String getRls_FIELD(String name) { return rls_FIELD.get(name); }
	public String getVal_FIELD(String name) { return val_FIELD.get(name); }
	/**
	 * Returns the previous value for that name, or null, as Map.put does.
	 */
	public String setRls_FIELD(String name, String value) { return rls_FIELD.put(name, value); }
	public String setVal_FIELD(String name, String value) { return val_FIELD.put(name, value); }

	@Override
	public List<AppField> appFields() {
		AppField fld = null;
		AppFieldMnt fldMnt = null;
		List<AppField> fields = new ArrayList<AppField>();
		fieldsMnt = new ArrayList<>();
		int index = 0;
		JKey key = null;
		// Calculated fields are included, and this list fixes the order of both output lists.
		List<JField> jFields = model.getFieldsWithCalcs();
			
		for (JField field : jFields){
			// Models with unique keys take the field's unique-key entry, otherwise its ordinary
			// key entry; either lookup may yield null for a non-key field.
			key = (FieldModelUtil.hasUniqueKeys(model)) ? 
			   FieldModelUtil.getUniqueKey(field.getName(), model) : 
			   FieldModelUtil.getFieldKey(field.getName(), model);
			 
			fld = new AppField(
				field.getName(), field.getLength(), field.getDecimals(), field.getDisplay(), 
				field.getFieldType(), field.getDateformat(),  field.getFileNumber(), 
				field.getUd(), field.getDescriptionAutoSequence(key), field.getFormatPattern()
            );
			fld.setModelAttributes(field);
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			// The key's sequence string must parse as an int, otherwise Integer.parseInt throws
			// NumberFormatException and appFields fails.
			if (key != null) { fld.setKey(Integer.parseInt(key.getSequence()), key.getSortSQL(), null, null);  }
			else     if (model.getKeysForApp().size() == 0 && index == 0) { 
				fld.setKey(1, "ASC", null, null); 	
			}

			if (field.getCalculations() != null && field.getCalculations().size() > 0) {
				int idx = 0;
				for (CalculationField calc : field.getCalculations()) {
					// Only the first calculation sets the calc mode (SQL, sys or cst); later ones
					// cannot change it.
					if (idx == 0) {
						if (FieldModelUtil.isSQLCalc(calc.getType())){ fld.setCalc(true, "sql calc", "sql", "Y");  } 
						else if (calc.getType().equals("sys")){ fld.setCalc(false, "Regular Calc", "sys", "N"); }
						else if (calc.getType().equals("cst")){ fld.setCalc(false, "Regular Calc", "cst", "N"); }
					}
					// Every SQL-type calculation, the first one included, contributes its
					// condition and expression.
					if (FieldModelUtil.isSQLCalc(calc.getType())) {
						fld.setCalc(calc.getCondition(), calc.getExpression());
					}
					idx += 1;

				}				
			}

			fldMnt.setMntAttr ("", true, "", "", false, false);
       		fields.add(fld);        
       		fieldsMnt.add(fldMnt);
       		index += 1;
       	}
		// Logical fields are appended only after all model fields, so they never affect index or
		// the fieldsMnt pairing.
		addLogicals(fields);
		return fields;
	}
	
	/**
	 * Must run after model is set; it overwrites the inherited table, join and filter fields in
	 * full.
	 */
	void setFiles() {
		
		String sqlFile = model.getPrimaryTableName();
		model.hasJoin();
				
        String[] sqlJoinFile = model.getJoinTables();
        String[] sqlJoins = model.getJoinsArray();
        String sqlJoinType = model.getFirstJoinType();
        String[] sqlJoinTypes = model.getJoinTypes().toArray(new String[]{});
        // Logical files and fields are always empty here.
        String[] logicals = new String[]{};
        String[] logicalFields = new String[]{};
        String[][] sqlWhere = model.getFiltersForServlet();

		sqlFiles = new ArrayList<>();
		// The primary table is at index 0 and join tables follow in model order, e.g. primary ORD
		// with joins [CUST, ITEM] gives [ORD, CUST, ITEM].
		sqlFiles.add(0, sqlFile);
		if (sqlJoinFile != null) {
			for (int i =0; i < sqlJoinFile.length; i++) sqlFiles.add(i + 1, sqlJoinFile[i]);
		}

		this.sqlJoinType = sqlJoinType;
		this.sqlJoinTypes = sqlJoinTypes;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;
	}
	
}
