/*
 * Builds a pivot total map for a report. getPivotMap resolves up to five row and three column
 * dimension names and picks the value fields, splitting them into current and previous-period
 * fields when the request carries compareOn. It then has Pivot build per-dimension value maps and
 * sums every record's numeric values into subTotalMap, under keys made by concatenating dimension
 * names, row values and the value field name. returnMapValue rebuilds the same key shape for a
 * row, column header and level to read one cell, and can let an IPivotCalculation fill computed
 * fields first. getPivotMap must run before returnMapValue, since it creates appCalcList and fills
 * subTotalMap.
 */
package com.jaldelor.report;

import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.Utils;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SpecialPivot {
	/**
	 * Value maps per dimension, filled by Pivot.getHash in getPivotMap; of these only
	 * columnDimension1 is read back here, by getColumnHeaders.
	 */
	private HashMap rowDimension1 = new HashMap();
	private HashMap rowDimension2 = new HashMap();
	private HashMap rowDimension3 = new HashMap();
	private HashMap rowDimension4 = new HashMap();
	private HashMap rowDimension5 = new HashMap();
	private HashMap columnDimension1 = new HashMap();
	private HashMap columnDimension2 = new HashMap();
	private HashMap columnDimension3 = new HashMap();
	private String[] dimensionArray = new String[8];
	/**
	 * Display description of each dimension, same index as dimensionArray; empty for unused
	 * dimensions, and left null when no app field matches a named dimension.
	 */
	private String[] fieldDesc = new String[8];
	
	@SuppressWarnings("unused")
	private int reqType;
	@SuppressWarnings("unused")
	private int drillLevel;
	@SuppressWarnings("unused")
	private int drillNext;
	@SuppressWarnings("unused")
	private int lowerBound;
	@SuppressWarnings("unused")
	private int upperBound;
	@SuppressWarnings("unused")
	private int gType;
	@SuppressWarnings("unused")
	private int graphValueField;
	
	/**
	 * Names of numeric fields that are calculated but neither simple nor constant; rebuilt on each
	 * buildNumericFieldMap call and null until then.
	 */
	private List<String> appCalcList;
	/**
	 * Index to name of every numeric app field, in appfields order; keys start at 0 and are
	 * contiguous so doPivotTotals can loop by index.
	 */
	private HashMap<Integer,String> numericFields = new HashMap<Integer,String> ();
	/**
	 * Set when any field lands in appCalcList; doPivotTotals then totals every numeric field
	 * instead of only the chosen value fields.
	 */
	private boolean hasMarginCalc = false;
	/**
	 * Accumulated totals keyed by concatenated dimension names, values and field name; returned by
	 * getPivotMap and read by returnMapValue.
	 */
	private HashMap subTotalMap = new HashMap();
	@SuppressWarnings("unused")
	private StringBuffer sb = new StringBuffer("");
	/**
	 * Index to value field name, contiguous from 0; a name is decoded when
	 * Utils.compareOriginalColumnName says so, and the whole map is replaced in period analysis.
	 */
	private HashMap valueFieldMap = new HashMap();
	private List records;
	private HttpServletRequest request;
	private List appfields;
	private PageAttrRpt attr;
	@SuppressWarnings("unused")
	private HashMap<String, Integer> comboMap = new HashMap<String, Integer>();
	@SuppressWarnings("unused")
	private String pivotError = "";
	/**
	 * Null when the four-argument constructor is used, in which case returnMapValue skips app
	 * calculations.
	 */
	private IPivotCalculation calcRunner;
	
	/**
	 * Set to 1 by checkPeriodAnalysis when compareOn is present.
	 */
	private int isPeriodAnalysis = 0;

	public SpecialPivot (List records, HttpServletRequest request, List appfields, PageAttrRpt attr){
		this.records = records;
		this.request = request;
		this.appfields = appfields;
		this.attr = attr;
		
	}
	
	public SpecialPivot (List records, HttpServletRequest request, List appfields, PageAttrRpt attr, IPivotCalculation calcRunner){
		this.records = records;
		this.request = request;
		this.appfields = appfields;
		this.attr = attr;
		this.calcRunner = calcRunner;
	}
	
	/**
	 * Runs the build in order: dimensions, value fields, period split, descriptions, numeric field
	 * list, Pivot hashes, then totals. subTotalMap is never cleared, so a second call adds every
	 * record again and doubles each total.
	 */
	public HashMap getPivotMap(){
		/*
		 * dimensionArray[0-4] are row dimensions 1-5
		 * dimensionArray[5-7] are column dimensions 1-3
		 */

		dimensionArray = PivotUtil.setDimensions(dimensionArray, attr);
		
		
		
		List valnames =  attr.appConfig.varValueFields; 
		String[] valueArray = (String[]) valnames.toArray(new String[0]);
		
		for(int i=0; i<valueArray.length; i++){
			boolean needsDecoding = Utils.compareOriginalColumnName(valueArray[i], appfields);
			if(needsDecoding){
				valueFieldMap.put(i, Utils.decodeFieldName(valueArray[i]));
			}else{
				valueFieldMap.put(i, valueArray[i]);
			}
			
		}
		
		//For period analysis, valueFieldMap is rebuilt with current and previous period fields
		checkPeriodAnalysis(valueArray);
		
		
		/*
		 * Extract desc for all dimensions from appfields
		 */

		for(int i = 0; i < dimensionArray.length; i++){
			// Only named dimensions get a description; when several app fields share the name, the
			// last one wins.
			if(!dimensionArray[i].equals("")){
					Iterator iter = appfields.iterator();
					while (iter.hasNext()) {
						AppField fld = (AppField) iter.next();
						if (fld.name.equals(dimensionArray[i]))
							fieldDesc[i] = fld.desc;
					}
			}else{
				fieldDesc[i] = "";	
			}
		}
		
		buildNumericFieldMap(); //populate the appCalcList, which have app calculation to be done
		
		Pivot myPivot = new Pivot(records, request, appfields,attr);
		
		rowDimension1 = myPivot.getHash(rowDimension1,dimensionArray [0], records,"row",attr, false);
		rowDimension2 = myPivot.getHash(rowDimension2,dimensionArray [1], records,"row", attr,true);
		rowDimension3 = myPivot.getHash(rowDimension3,dimensionArray [2], records,"row", attr,true);
		rowDimension4 = myPivot.getHash(rowDimension4,dimensionArray [3], records,"row", attr,true);
		rowDimension5 = myPivot.getHash(rowDimension5,dimensionArray [4], records,"row", attr,true);
		columnDimension1 = myPivot.getHash(columnDimension1,dimensionArray [5], records,"col",attr,false);
		columnDimension2 = myPivot.getHash(columnDimension2,dimensionArray [6], records,"col",attr,false);
		columnDimension3 = myPivot.getHash(columnDimension3,dimensionArray [7], records,"col",attr,false);

		subTotalMap = doPivotTotals(subTotalMap);
		return subTotalMap;
	}
	
	/**
	 * Reads columnDimension1 by Integer keys 0 to size-1, so it expects that map to be keyed by
	 * contiguous positions; before getPivotMap runs the list is empty.
	 */
	public List getColumnHeaders(){
		List<String> mapList = new ArrayList<String>();
		for(int i = 0; i < columnDimension1.size(); i++){
			mapList.add(columnDimension1.get(i).toString());
		}
		return mapList;
	}
	/**
	 * Rebuilds a subTotalMap key for one cell and returns its total, or zero when no record
	 * produced that key. Example: level 2, dimensions Region and Prod with values East and A,
	 * column dimension Qtr, header Q1, field Sales gives RegionEastProdAQtrQ1Sales, the key
	 * doPivotTotals writes for that cell; with total true the QtrQ1 part is left out.
	 */
	public BigDecimal returnMapValue(FieldRowAbs row,
			String headerValue, String valueField, int level, boolean total) { 
		/** 
		 * Add row dimension values to hash key, in order
		 */
		String key = "";
		String str = ""; 
		if (level > 0){
			// Walks dimension indexes 0 to level-1 in order; a piece is dropped only when name
			// plus value is exactly nodimension.
			for(int i = level; i > 0 ; i--){
				str = (dimensionArray[level - i] + row.getFieldValue(dimensionArray[level - i]));
				if(!str.equals("nodimension")){       
					key += str ;
				}
			}
			
			
			
			if(!total)
				key = key + dimensionArray[5] + headerValue  ;
			
			// The calculation runner receives the cell key without the value field name, together
			// with subTotalMap, before the lookup below.
			if(appCalcList.contains(valueField)){
				if(calcRunner != null)
					calcRunner.appCalculation(key, subTotalMap, valueField);	
			}

			key = key + valueField  ;
		}else if (level == 0 && !total){
			key = key + dimensionArray[5] + headerValue  ;
			
			if(appCalcList.contains(valueField)){
				if(calcRunner != null)
					calcRunner.appCalculation(key, subTotalMap, valueField);	
			}

			key = key + valueField  ;
		}else{
			key = key + valueField  ;
		}
		
		BigDecimal value = (BigDecimal) subTotalMap.get(key);
		

		if (value == null){
			value = (new BigDecimal(0));
		}
		return value;
	}

	
	
	/**
	 * A field counts as numeric when its decimal setting is non-blank; the index counts numeric
	 * fields only, so keys stay contiguous.
	 */
	public void buildNumericFieldMap(){
		appCalcList = new ArrayList();
		int index = 0;
		
		//loop all the avaiable fields, find out those which are numeric fields - Strings have decimal defined as ""
		for(Iterator<AppField> iter = appfields.iterator(); iter.hasNext();){
			AppField fld = iter.next();
			if(fld.decimal==null||fld.decimal.trim().equals("")){
				continue;
			}
			numericFields.put(index, fld.name);
			if(fld.isCalc && !fld.isSimpleCalc && !fld.isConstCalc()){
				appCalcList.add(fld.name);
				hasMarginCalc = true;
			}
			index++;
		}
	}
	
	
	
	/**
	 * For each value field index and each record, adds the record's value under up to twelve keys:
	 * the first row dimension alone and with the column, the column alone, the bare field, and the
	 * deeper row paths with and without the column. Only the first column dimension enters any
	 * key. Example: a record with Region East, Qtr Q1, Sales 10 adds 10 to RegionEastSales,
	 * RegionEastQtrQ1Sales, QtrQ1Sales and Sales.
	 */
	public HashMap doPivotTotals(HashMap ht){
		/*
		 * Get values for row dimensions context. Put them to the hashMap map
		 * key is the concatenation of df1+s1v+df2+s2v+df3+s3v+df4+s4v+df5+s5v+df6+t1v+pvcol.name
		 */
		HashMap<Integer,String> valueMap = new HashMap<Integer,String> ();
		BigDecimal d = new BigDecimal(0);
		
		// With app calculations present, every numeric field is totalled, not only the selected
		// value fields.
		if (hasMarginCalc)
			valueMap = numericFields;
		else
			valueMap = valueFieldMap;
		
		// Loops indexes 0 to size-1, so the chosen map must have contiguous keys from 0.
		for (int i = 0; i < valueMap.size(); i++) {
			String lookupString = "";
			Iterator iter = records.iterator();
			while (iter.hasNext()) {
			FieldRowAbs row = (FieldRowAbs) iter.next();
			

				String s1v = row.getFieldValue(dimensionArray[0]);
				String s2v = row.getFieldValue(dimensionArray[1]);
				String s3v = row.getFieldValue(dimensionArray[2]);
				String s4v = row.getFieldValue(dimensionArray[3]);
				String s5v = row.getFieldValue(dimensionArray[4]);
				String t1v = row.getFieldValue(dimensionArray[5]);
				// Missing or zero values are stored as zero, so every dimension combination seen
				// in the records still gets a key.
				d = new BigDecimal(0);
				if(row.getNumFieldValue(valueMap.get(i).toString()) != null){
					if(row.getNumFieldValue(valueMap.get(i).toString()).doubleValue() != 0){
						d = row.getNumFieldValue(valueMap.get(i).toString());
					}
				}
			
				
				/*
				 * Now that we have row dimentions and a value, determine if an add process total should be invoked
				 */
				lookupString = dimensionArray[0] + s1v + valueMap.get(i).toString();
				ht = addTotal(ht, lookupString, d);
				lookupString = dimensionArray[0] + s1v + dimensionArray[5] + t1v + valueMap.get(i).toString();
				ht = addTotal(ht, lookupString, d);
				lookupString = dimensionArray[5] + t1v + valueMap.get(i).toString();
				ht = addTotal(ht, lookupString, d);
				lookupString = valueMap.get(i).toString();
				ht = addTotal(ht, lookupString, d);
				
				// Each deeper level is keyed only when its own value is not nodimension; the
				// values of the levels above it are not checked.
				if (!s3v.equals("nodimension")) {
					lookupString = dimensionArray[0] + s1v +dimensionArray[1] + s2v +dimensionArray[2] + s3v + dimensionArray[5] + t1v + valueMap.get(i).toString();
					ht = addTotal(ht, lookupString, d);
				}
				if (!s3v.equals("nodimension")) {
					lookupString = dimensionArray[0] + s1v + dimensionArray[1] + s2v + dimensionArray[2] + s3v + valueMap.get(i).toString();
					ht = addTotal(ht, lookupString, d);
				}
				
				if (!s4v.equals("nodimension")) {
					lookupString = dimensionArray[0] + s1v+  dimensionArray[1] + s2v + dimensionArray[2] + s3v + dimensionArray[3] + s4v + dimensionArray[5] + t1v + valueMap.get(i).toString();
					ht = addTotal(ht, lookupString, d);
				}
				if (!s4v.equals("nodimension")) {
					lookupString = dimensionArray[0] +s1v+ dimensionArray[1] + s2v + dimensionArray[2] + s3v + dimensionArray[3] + s4v + valueMap.get(i).toString();
					ht = addTotal(ht, lookupString, d);
				}
				if (!s5v.equals("nodimension")) {
					lookupString = dimensionArray[0] +s1v+  dimensionArray[1] + s2v + dimensionArray[2] + s3v + dimensionArray[3] + s4v + dimensionArray[4] + s5v + dimensionArray[5] + t1v + valueMap.get(i).toString();
					ht = addTotal(ht, lookupString, d);
				}
				if (!s5v.equals("nodimension")) {
					lookupString = dimensionArray[0] + s1v+dimensionArray[1] + s2v + dimensionArray[2] + s3v + dimensionArray[3] + s4v + dimensionArray[4] + s5v + valueMap.get(i).toString();
					ht = addTotal(ht, lookupString, d);
				}
				
				if (!s2v.equals("nodimension")) {
					lookupString = dimensionArray[0] + s1v+  dimensionArray[1] + s2v + dimensionArray[5] + t1v + valueMap.get(i).toString();
					ht = addTotal(ht, lookupString, d);
				}
		
				if (!s2v.equals("nodimension")) {
					lookupString = dimensionArray[0] + s1v + dimensionArray[1] + s2v +  valueMap.get(i).toString();
					ht = addTotal(ht, lookupString, d);
				}	
			}
		}
		return ht;
	}
	
	/**
	 * Does nothing unless the request has a non-empty compareOn parameter. Otherwise non-simple
	 * calculated fields keep one entry and every other field becomes two, suffixed _C and _P.
	 * Example: Sales and a calculated Margin give 0 Sales_C, 1 Sales_P, 2 Margin. Names come from
	 * the raw value list, not the decoded ones, and each must resolve through
	 * AppField.appFieldFromList.
	 */
	public void checkPeriodAnalysis(String[] valueArray){
		String compareOn = Util.getRequestParam(request, "compareOn", "");
		if(compareOn.equals("")){
			return;
		}
		isPeriodAnalysis = 1;
		
		valueFieldMap = new HashMap();
		int idx = 0;
		  
		for(int i=0; i<valueArray.length; i++){
			AppField fld = AppField.appFieldFromList(valueArray[i], appfields);
				if((fld.isCalc && !fld.isSimpleCalc)){
					valueFieldMap.put(idx, valueArray[i]);					
					idx++;
				}else{
					valueFieldMap.put(idx, valueArray[i] + "_C");
					idx++;
					valueFieldMap.put(idx, valueArray[i] + "_P");
					idx++;						
				}
		}
	
 	}
	
	/**
	 * The first value for a key is stored as given; later ones are summed into a new BigDecimal
	 * that replaces the entry. Returns the same map it was given.
	 */
	public HashMap addTotal(HashMap ht, String key, BigDecimal d) {
		BigDecimal x = new BigDecimal(0);
		if (ht.get(key) != null) {
			x = (BigDecimal) ht.get(key);
			x = x.add(d);
			ht.remove(key);
			ht.put(key, x);
		}
		else {
			ht.put(key, d);
		}
		return ht;
	} 
	
}
