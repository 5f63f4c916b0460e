/*
 * Static helpers that look up fields and keys in an AppModel by name and turn a JDCTCalc record
 * into a calculated JField. Most lookups scan model.getAllFields() or model.getKeys() in order and
 * return the first name match, or a fixed fallback when nothing matches. convertCalc builds the
 * field's display settings through createJFieldFromCalc and then its CalculationField list through
 * getCalculationFields. That method rewrites "&NAME" references into table-qualified form through
 * reformatCalcString, which picks each table alias with getTXXByFieldName and getFieldFileNumber.
 */
package com.jaldelor.appmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class FieldModelUtil {

	/**
	 * Returns the first field whose name equals name; when none matches it returns a new empty
	 * JField, not null, so getCalculationFields can call getType() on the result directly. A null
	 * name throws NullPointerException, because equals is called on it.
	 */
	public static JField getField(String name, AppModel model) {
		JField field = new JField();
		List<JField> fields = model.getAllFields();
		for (JField aField : fields) {
			if (name.equals(aField.getName())) {
				return aField;
			}
		}

		return field;
	}
	
	/**
	 * Names starting with "CALCULA" return file number 0 without a search, the same number
	 * createJFieldFromCalc gives calculated fields; a name that matches no field also yields 0.
	 */
	public static int getFieldFileNumber(String name, AppModel model) {
		
		if(name.startsWith( "CALCULA")) {
			return 0;
		}
		
		List<JField> fields = model.getAllFields();
		for (JField aField : fields) {
			if (name.equals(aField.getName())) {
				return aField.getFileNumber();
			}
		}

		return 0;
	}

	/**
	 * The loop body returns on its first pass, so this is the first element of getAllFields(), or
	 * null when that list is empty.
	 */
	public static JField getFirstField(AppModel model) {
		JField field = new JField();
		List<JField> fields = model.getAllFields();
		for (JField aField : fields) {
			return aField;
		}

		return null;
	}

	/**
	 * Returns the type of the first field named name, or 1 when no field matches;
	 * getCalculationFields treats type 1 as needing quoted values.
	 */
	public static int getFieldType(String name, AppModel model) {
		
		JField field = new JField();
		List<JField> fields = model.getAllFields();
		for (JField aField : fields) {
			if (name.equals(aField.getName())) {
				return aField.getType();
			}
		}

		return 1;
	}
	
	/**
	 * Returns the zero-based position of the first matching field in getAllFields(), so the third
	 * field gives 2; when nothing matches it returns 1.
	 */
	public static int getFieldSeq(String name, AppModel model) {
		
		JField field = new JField();
		List<JField> fields = model.getAllFields();
		int count = 0;
		for (JField aField : fields) {
			if (name.equals(aField.getName())) {
				return count;
			}
			count++;
		}

		return 1;

	}

	/**
	 * Matches by name alone, whether or not the key is unique; returns null when no key has that
	 * name.
	 */
	public static JKey getFieldKey(String name, AppModel model) {
		for (JKey k : model.getKeys()) {
			if (name.equals(k.getName())) {
				return k;
			}
		}

		return null;
	}

	/**
	 * A key matches only when its name equals name and isUniqueKey() is true, so a non-unique key
	 * with that name still yields null.
	 */
	public static JKey getUniqueKey(String name, AppModel model) {
		for (JKey k : model.getKeys()) {
			if (name.equals(k.getName()) && k.isUniqueKey()) {
				return k;
			}
		}

		return null;
	}

	/**
	 * Keeps the model's key order and returns an empty list, not null, when there are no unique
	 * keys.
	 */
	public static List<JKey> getUniqueKeys(AppModel model) {
		List<JKey> keys = new ArrayList<JKey>();
		for (JKey k : model.getKeys()) {

			if (k.isUniqueKey()) {
				keys.add(k);
			}
		}

		return keys;
	}

	/**
	 * Stops at the first unique key, giving the same answer as !getUniqueKeys(model).isEmpty()
	 * without building the list.
	 */
	public static boolean hasUniqueKeys(AppModel model) {
		for (JKey k : model.getKeys()) {
			if (k.isUniqueKey()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A field counts as calculated when its calculations list is non-null and non-empty.
	 */
	public static boolean isCalc(JField field) {
		return field.getCalculations() != null && field.getCalculations().size() > 0;
	}
	
	/**
	 * Only the first CalculationField's type decides. It must be one of sql, MTD, YTD, LASTXDAYS
	 * or period, matched case-sensitively, and a null type gives false.
	 */
	public static boolean isSQLCalc(JField field) {
		if(isCalc(field)) {
			CalculationField calc = field.getCalculations().get(0);
			String type  = calc.getType();
			return type  !=null && (type.equals("sql") || type.equals("MTD") || type.equals("YTD") || type.equals("LASTXDAYS") || type.equals("period"));
		}
		return false;
	}
	
	/**
	 * Same type set as the field overload, but with no null guard, so a null type throws
	 * NullPointerException.
	 */
	public static boolean isSQLCalc(String type) {
		return type.equals("sql") || type.equals("MTD") || type.equals("YTD") || type.equals("LASTXDAYS") || type.equals("period");			
	}	
	
	/**
	 * Builds the table alias from the file number, padded to two digits: file 3 gives "T03", file
	 * 12 gives "T12", and CALCULA or unknown names give "T00".
	 */
	public static String getTXXByFieldName(String fieldName, AppModel appModel) {

		int fileNumber = getFieldFileNumber(fieldName, appModel);

		return fileNumber < 10 ? "T0" + fileNumber : "T" + fileNumber;

	}

	/**
	 * Returns null unchanged for null input; otherwise returns searchStr with leading and trailing
	 * whitespace removed.
	 */
	public static String replaceFieldNamesInString(String searchStr, AppModel appModel, String prefix) {

		if (searchStr == null)
			return searchStr;

		searchStr = searchStr.trim();

		for (JField field : appModel.getAllFields()) {

			String fieldNameSearch = prefix + field.getName();

			if (searchStr.endsWith(fieldNameSearch)) {

			}

		}
		return searchStr;
	}

	/**
	 * Rewrites each "&NAME" reference to a field of appModel.getFields() as "TXX.[NAME]". Names
	 * are tried longest first so that a longer name is replaced before a shorter name that is its
	 * prefix. For example, with fields AMT and AMTDUE in file 2, "&AMTDUE" becomes "T02.[AMTDUE]"
	 * rather than "T02.[AMT]DUE".
	 */
	public static String reformatCalcString(String JSONCalcString, AppModel appModel) {

		// get an array list of field names)
		List<String> fieldNameList = appModel.getFields().stream().map(JField::getName).collect(Collectors.toList());

		// sort from longest to shortest
		Collections.sort(fieldNameList, Comparator.comparing(String::length));
		// Reversing the ascending length sort gives longest-first order; distinct names of equal
		// length cannot be prefixes of each other, so their relative order does not matter.
		Collections.reverse(fieldNameList);

		// build lookup table
		HashMap<String, String> lookupTable = new HashMap<String, String>();
		for (String fieldName : fieldNameList) {
			String prefix = "&";
			// The split keeps the text before any dot; aliases from getTXXByFieldName contain no
			// dot, so the whole alias is kept.
			lookupTable.put(prefix + fieldName, getTXXByFieldName(fieldName, appModel).split("[.]")[0] + ".[" + fieldName + "]");
		}

		// Do replacements. Should I check case?
		String formattedString = JSONCalcString;
		if (JSONCalcString != null && JSONCalcString.length() > 0)
			for (String fieldName : fieldNameList) {
				String lookupKey = "&" + fieldName;
				// The contains check uses the original input, but each replacement is applied to
				// the text already rewritten, so earlier longer-name rewrites are kept.
				if (JSONCalcString.contains(lookupKey))
					formattedString = formattedString.replaceAll(lookupKey, lookupTable.get(lookupKey));
			}

		// formattedString starts as the input, so null or empty input comes back as it was.
		formattedString = (formattedString == null ? JSONCalcString : formattedString);
		return formattedString;
	}

	/**
	 * Produces one CalculationField per condition group. A calc without conditions yields a single
	 * entry with PFX as its type, an empty condition and the rewritten STRING as its expression.
	 * Otherwise each SEQ1 group from 1 up to the largest SEQ1 yields an entry whose condition is
	 * that group's fragments joined by ",,". Its expression is STRING for group 1 and the latest
	 * blank-field STRG2 for later groups.
	 */
	public static List<CalculationField> getCalculationFields(JDCTCalc jdctCalc, AppModel appModel) {

		List<JDCTCalcCondition> conditionsList = null;
		List<CalculationField> calculationFieldList = new ArrayList<CalculationField>();

		String calcCondition = null;
		String calcExpression = null;
		String parentLevelExpression = null;
		String childLevelExpression = null;

		parentLevelExpression = reformatCalcString(jdctCalc.getSTRING(), appModel);
			
		conditionsList = jdctCalc.getConditions();

		if (conditionsList == null || conditionsList.isEmpty()) {

			calcCondition = "";
			calcExpression = parentLevelExpression;

			CalculationField calculationField = new CalculationField();
			calculationField.setType(jdctCalc.getPFX());
			calculationField.setCondition(calcCondition);
			calculationField.setExpression(calcExpression);
			calculationFieldList.add(calculationField);

		} else {
			
		
			// IF EXISTS, there's at least one condition
			// Find if single level or nested

			int conditionGroupCounter = conditionsList.stream().max(Comparator.comparingInt(JDCTCalcCondition::getSEQ1))
					.get().getSEQ1();

			// Held in a one-element array so the filter lambda can read the current group number,
			// since lambdas can only capture effectively final locals.
			final int[] groupNum = { 1 };

			// Group numbers are visited from 1 up without gaps, so conditions with SEQ1 below 1
			// are never used.
			while (groupNum[0] <= conditionGroupCounter) {

				List<JDCTCalcCondition> conditionsByGroupNum = conditionsList.stream()
						.filter(condition -> condition.getSEQ1() == groupNum[0]).collect(Collectors.toList());

				// SEQ2 sets the order of the fragments within the group's condition string.
				List<JDCTCalcCondition> sortedConditionsByExpressionNum = conditionsByGroupNum.stream()
						.sorted(Comparator.comparingInt(JDCTCalcCondition::getSEQ2)).collect(Collectors.toList());

				ArrayList<String> conditionStringFragments = new ArrayList<String>();

				// within each group, build condition fragment strings - each ends with the field type flag
				for (JDCTCalcCondition jdctCalcCondition : sortedConditionsByExpressionNum) {

					// A condition with a field produces a fragment of five semicolon-separated
					// parts: field; relation; value; AND/OR; type flag. For example, a non-text
					// field QTY in file 2 with REL2 "GT", VALUE2 "5" and ANDOR2 "A" gives
					// "T02.[QTY];GT;5;AND;0".
					String CFLD = jdctCalcCondition.getCFLD();

					// A condition whose CFLD is blank adds no fragment; it only supplies the STRG2
					// expression.
					if (CFLD != null && !CFLD.trim().isEmpty()) {

						String tableName = getTXXByFieldName(jdctCalcCondition.getCFLD(), appModel).split("[.]")[0];

						// explicitly checking for strings "CALCULATION", "CALCULATION_1", etc
						if (CFLD != null && CFLD.trim().startsWith("CALCULA"))
							calcCondition = "[" + CFLD + "];";
						else
							calcCondition = tableName + ".[" + CFLD + "];";

						// The trimmed relation code chooses how VALUE2 is laid out below.
						String relationship = jdctCalcCondition.getREL2().trim();

						calcCondition = calcCondition + relationship + ";";

						String VALUE2 = jdctCalcCondition.getVALUE2() == null ? null : jdctCalcCondition.getVALUE2().trim();
						// With a null VALUE2 the value part and its semicolon are left out, so
						// that fragment has one part fewer.
						if (VALUE2 != null) {

							String newValue = "";
							boolean addSingleQuotes = false;

							// Fields of type 1 have each value wrapped in single quotes.
							if (1 == (getField(CFLD, appModel).getType()))
								addSingleQuotes = true;

							// Get to VALUE2 clean up. It can be very different
							// depending on the relationship. single value, list of
							// values, range?
							if (relationship.equals("LS") || relationship.equals("NS") || relationship.equals("CA")
									|| relationship.equals("CO")) {
								// list of singles
								if (VALUE2.indexOf(' ') >= 0) {
									// LS, NS, CA and CO take a space-separated list, written as a
									// bracketed list: "A B" on a type 1 field becomes "( 'A', 'B'
									// )". A value with no space is left as is and gets no quotes
									// in this branch.
									String[] values = VALUE2.split(" ");

									for (int i = 0; i < values.length; i++) {
										if (addSingleQuotes)
											values[i] = "'" + values[i] + "'";

										if (i == 0)
											newValue = newValue + "( " + values[0];
										else
											newValue = newValue + ", " + values[i];
									}

									newValue = newValue + " )";
									VALUE2 = newValue;

								} else {
									// single value
								}
							} else if (relationship.equals("RG") || relationship.equals("NR")) {

								// List of two values ??
								String[] values = VALUE2.split(" ");

								// RG and NR expect two space-separated bounds. A single value is
								// used for both, so "5" becomes "5 AND 5", and any parts after the
								// second are dropped.
								if (values.length < 2)
									values = new String[] { values[0], values[0] };

								// if the field type requires quotes, then add them
								if (addSingleQuotes) {
									values[0] = "'" + values[0] + "'";
									values[1] = "'" + values[1] + "'";
								}

								newValue = values[0] + " AND " + values[1];
								VALUE2 = newValue;
							} else {
								// Single value. add quotes if needed.
								if (addSingleQuotes)
									VALUE2 = "'" + VALUE2 + "'";
							}
							
							// Values may themselves contain "&NAME" field references, which are
							// rewritten the same way as the main expression.
							VALUE2 = reformatCalcString(VALUE2, appModel);
							calcCondition = calcCondition + VALUE2 + ";";

						}

						// end and/or stuff.

						String ANDOR2 = jdctCalcCondition.getANDOR2();
						// "A" adds AND and "O" adds OR; any other code leaves an empty slot before
						// the type flag.
						if (ANDOR2.equals("A"))
							calcCondition = calcCondition + "AND;";
						else if (ANDOR2.equals("O"))
							calcCondition = calcCondition + "OR;";
						else
							calcCondition = calcCondition + ";";

						// field type flag: 1 for type 1 fields, 0 for all others
						int CFLDType = getField(CFLD, appModel).getType();
						// Reduces the field type to the trailing flag: type 1 stays 1 and every
						// other type becomes 0.
						CFLDType = (CFLDType == 1 ? 1 : 0);

						calcCondition = calcCondition + CFLDType;

						// we have a condition string fragment
						conditionStringFragments.add(calcCondition);
						calcCondition = null;

					} else {

						// The last blank-field STRG2 seen is kept, and it carries over to later
						// groups that have none of their own.
						childLevelExpression = reformatCalcString(jdctCalcCondition.getSTRG2(), appModel);
						calcCondition = "";

					}

				}

				// now we need to add the conditions fragments. Use ,,

				int fragsCounter = conditionStringFragments.size();

				if (fragsCounter == 1)
					calcCondition = conditionStringFragments.get(0);
				else if (fragsCounter > 1) {

					calcCondition = conditionStringFragments.get(0);

					// Together with the next line this joins every fragment with ",,", so
					// fragments X, Y and Z give "X,,Y,,Z".
					for (int i = 1; i < fragsCounter - 1; i++)
						calcCondition = calcCondition + ",," + conditionStringFragments.get(i);

					calcCondition = calcCondition + ",," + conditionStringFragments.get(fragsCounter - 1);
				}

				// Group 1 always takes the calc's own STRING as its expression.
				if (groupNum[0] == 1)
					calcExpression = parentLevelExpression;
				else
					calcExpression = childLevelExpression;

				// Unlike the entry built when there are no conditions, group entries get no type
				// from PFX.
				CalculationField calculationField = new CalculationField();
				calculationField.setCondition(calcCondition);
				calculationField.setExpression(calcExpression);
				calculationFieldList.add(calculationField);

				groupNum[0] = groupNum[0] + 1;
			}

		} // else

		return calculationFieldList;
	}

	/**
	 * The JField's display settings are built first, and then the condition and expression list
	 * from the same calc is attached to it.
	 */
	public static JField convertCalc(JDCTCalc calc, AppModel model) {

		JField field = createJFieldFromCalc(calc);
		List<CalculationField> convertedCalcs = getCalculationFields(calc, model);

		field.setCalculations(convertedCalcs);

		return field;
	}

	/**
	 * Copies display and format settings from the calc into a new JField marked as calculated,
	 * with file number 0 and an empty table name. EDTCD feeds both the calendar format and the
	 * format code, rounding is fixed to "Y" and lowercase is always allowed.
	 */
	public static JField createJFieldFromCalc(JDCTCalc calc) {

		JField field = new JField();
		field.setAggregate(calc.getAggregate());
		field.setAllowLowercase(true);
		field.setAudit("");
		field.setCalendarFormat(calc.getEDTCD());
		field.setDateformat(calc.getCALCDT());
		field.setDecimals(calc.getFLDDC());
		field.setDescription(calc.getFLDDS());
		field.setDisplay(calc.getSPECO());
		field.setFileNumber(0);
		field.setFormatCode(calc.getEDTCD());
		field.setFormatPattern(calc.getFormatPattern());
		field.setLength(calc.getFLDLN());
		field.setName(calc.getCALC());
		field.setRound("Y");
		field.setSCRSQ(calc.getSCRSQ());
		field.setTableName("");
		field.setListDescription(calc.isListDescription());
		field.setListValue(calc.isListValue());
		field.setHideFilter(calc.isHideFilter());
		field.setHideSort(calc.isHideSort());
		field.setListType(calc.listType);
		field.setFieldType(calc.CALCTP);
		field.setOptionList(calc.getOptionList());
		field.setCalc(true);
		field.setColorConditionID(calc.getColorConditionID());
		field.setConditionLevels(calc.getConditionLevels());
		field.setConditionRowColumn(calc.getConditionRowColumn());

		return field;
	}

}
