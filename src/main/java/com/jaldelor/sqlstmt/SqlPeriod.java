/*
 * Turns a period-comparison request into concrete date conditions on the CURRENT PERIOD and PRIOR
 * PERIOD calc elements of the app fields, and adds matching _C/_P compare columns to field lists.
 * The form path runs setCompare, which calls addPeriodSql to read compareOn and the compare
 * values, fill dataMap and fill date placeholders through setDate. The JSON path runs setCompareDx
 * over the JsonRequest filters and uses setDateDx, which also retargets condition field names.
 * Both paths change the shared CalcElement and AppField objects in place and mark unresolved
 * period elements with the no-compare expression.
 */
package com.jaldelor.sqlstmt;

import com.jaldelor.analytic.ReqUtil;
import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.Filter;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CalcCondition;
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.CalcElementPeriod;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.RuntimeSequence;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/*
 * Period analysis
 * 
 */

public  class SqlPeriod {
	public static final String PERIOD_CURRENT	= "CURRENT PERIOD";
	public static final String PERIOD_PRIOR	= "PRIOR PERIOD" ;
	public static final String NO_COMPARE		= "no-compare";
	public static final String PERIOD_DATE		= "PERIOD-DATE";
	/**
	 * Suffixes that turn a base field name into its current and prior compare columns, e.g. SALES
	 * gives SALES_C and SALES_P; isCompareField strips exactly two characters, so both must stay
	 * two characters long.
	 */
	public static final String PERIOD_C    	= "_C";
	public static final String PERIOD_P		= "_P";
	public static final String PERIOD_ENABLED = "periodAnalysisEnabled";
	public static final String DO_COMPARISON_TYPE = "periodType";

	/*************************************************************************************
	 * Reads the comparison settings from the request, stores them in attr and dataMap and
	 * replaces the start/end date placeholders of the CURRENT and PRIOR period calc elements.
	 * Calc elements that cannot be resolved are marked as no-compare.
	 *************************************************************************************/
	static void addPeriodSql(PageAttrRpt attr, List<AppField> appfields, HttpServletRequest request, 
			Map<String, Object> dataMap) {
		// All three parameters default to the empty string, so an absent compareOn means no
		// comparison was asked for.
		String comp1 = Util.getRequestParam(request, "compVal1", "");
		String comp2 = Util.getRequestParam(request, "compVal2", "");
		String compareOn = Util.getRequestParam(request, "compareOn", "");

		attr.setPeriodType(compareOn);
		attr.setCompVal1(comp1);
		attr.setCompVal2(comp2);
		// Starts empty and is set to Y below when a comparison is requested or when an old period
		// element is reset.
		dataMap.put(PERIOD_ENABLED, "");
		dataMap.put("compareOn",compareOn);
		dataMap.put(DO_COMPARISON_TYPE,compareOn);
		dataMap.put("compVal1",comp1);
		dataMap.put("compVal2",comp2);
		List<RuntimeSequence> selections = attr.getRuntimeSequences();
		if (selections != null) {
			// Index 0 is skipped; entry i publishes its relation under a key such as rls_R001v for
			// i=1, with RT reported as EQ.
			for(int i=1; i < selections.size(); i++) {
				RuntimeSequence rseq  = selections.get(i); 
				String rls = rseq.rel_;
				//this is for the javascript checkForCompare() and pickRuntimeSeq() onclick
				String Txx = "rls_R" + String.format("%03d", i) + "v";
				rls = rls.equals("RT") ?  "EQ": rls;
				dataMap.put(Txx,rls);
			}
		}
		
		//for no-compare return
		if (compareOn.equals("")) {
			//remove old remnants if any
			for (AppField fld : appfields) {
				List<CalcElement> calcElements = fld.calcElements;
				if (calcElements == null)
					continue;
				for(CalcElement cal : calcElements) {
					// Only CURRENT PERIOD and PRIOR PERIOD elements are reset; finding any of them
					// turns the enabled flag to Y.
					if (Objects.equals(cal.getDateRangeCalcType(),PERIOD_CURRENT) == false &&
							(Objects.equals(cal.getDateRangeCalcType(),PERIOD_PRIOR) == false))
						continue;
					cal.calcExpr = NO_COMPARE;
					dataMap.put(PERIOD_ENABLED, "Y");
				}
			}
			return;
		}

		dataMap.put(PERIOD_ENABLED, "Y");
		// Returning here skips the final no-compare pass, so period elements keep their
		// placeholders and their existing calcExpr.
		if (selections == null || selections.size()==0)
			return;
		//find name of period calcField
		String periodFld = AppField.periodField(appfields);	
		if (periodFld == null)
			return;
		
		for(int i=1; i < selections.size(); i++) {
			RuntimeSequence rseq  = selections.get(i); 
			String rls = rseq.rel_;
			String[] dates = null;
			// Accepts relations from SqlUtil.rlsList plus EQ (single date) and RG (range); a null
			// value skips the selection, while an empty one still passes so relative relations can
			// resolve without dates.
			if ( (SqlUtil.rlsList.contains(rls)  ||  rls.equals("EQ")  ||  rls.equals("RG")) &&
					rseq.val_ != null) {              //allow no dates like LY
				AppField appfield = AppField.appFieldFromList(rseq.getFldname(), appfields);  //user fld name
				String calcFld = (appfield == null) ? null : appfield.getName();		//calcField name 
				//is it a :: runtime date field
				if (periodFld.equals(calcFld) == true) {
					rseq.isPeriodField = true;
					String dateRange = null;
					String vali2 = rseq.val_.trim();
					// For custom, the range comes from custom_date_range split at spaces, else
					// from compVal1 and compVal2, and compareOn becomes custom:A:B. The array
					// built here is replaced by the branch below, so only compareOn carries the
					// custom dates forward.
					if (compareOn.equals("custom")) {
						dateRange = Util.getRequestParam(request, "custom_date_range", "");
						if (dateRange.length()>0)
							dates = dateRange.split(" ");
						else {
							dates = new String[2];
							dates[0] = comp1;
							dates[1] = comp2;
						}
						compareOn = "custom:" +dates[0]+":"+dates[1];  //for calc fld expr 
					} else if (rls.equals("EQ")  ||  rls.equals("RG")) {
						// A blank EQ or RG value skips the selection, leaving its elements for the
						// final no-compare pass.
						if (vali2.equals("")) //no val1 for single date
							continue;
					}
					// dates[0] is the start and dates[1] the end: EQ uses the value twice, RG
					// splits "start end" on the space, and other relations ask daysToRange for a
					// range with no compare mode.
					if (rls.equals("EQ")) {
						dates = new String[2];
						dates[0] = vali2;
						dates[1] = vali2;
					} else if (rls.equals("RG")) {
						dates = vali2.split(" ");
					} else {
						dateRange = SqlUtil.daysToRange(vali2, rls, appfield, null);
						dates = dateRange.split(" ");
					}
					// The prior range uses the same value and relation shifted by compareOn; the
					// result must split into two space-separated parts for setDate.
					String dateRange_p = SqlUtil.daysToRange(vali2, rls, appfield, compareOn);
					String[] dates_p = dateRange_p.split(" ");

					// CURRENT elements get the current range and PRIOR elements the prior one;
					// only fields that have calc elements also record compareOn.
					for (AppField fld : appfields) {
						List<CalcElement> calcElements = fld.calcElements;
						if (calcElements == null)
							continue;
						for(CalcElement cal : calcElements) {
							String rtype = cal.getDateRangeCalcType();
							if (rtype == null)
								continue;
							if (Objects.equals(rtype,PERIOD_CURRENT))
								setDate(dates, cal);
							else if (Objects.equals(rtype, PERIOD_PRIOR))
								setDate(dates_p, cal);
						}
						fld.setCompareOn(compareOn);
					}
				}
			}
		}
		
		//period calc elements whose dates were not replaced are not compared
		for (AppField fld : appfields) {

			List<CalcElement> calcElements = fld.calcElements;
			if (calcElements == null)
				continue;
			for(CalcElement cal : calcElements) {
				String rtype = cal.getDateRangeCalcType();
				if (rtype == null)
					continue;
				if ( (Objects.equals(rtype,PERIOD_CURRENT) ||  (Objects.equals(rtype, PERIOD_PRIOR)))   ) {
						List<CalcCondition> conditions = cal.conditions;
						for(CalcCondition con :  conditions) {
							// A start or end placeholder that is still present means no selection
							// filled it, so the element is switched to no-compare.
							if (con.value.contains(CalcElementPeriod.START_DATE) || con.value.contains(CalcElementPeriod.END_DATE)) {
								cal.calcExpr = NO_COMPARE;
								break;
							}
						}
				}
			}
		}
	}
	/**
	 * Replaces every start and end placeholder in each condition value with dates[0] and dates[1];
	 * dates must hold at least two entries.
	 */
	static void setDate(String[] dates, CalcElement cal) {
		List<CalcCondition> conditions = cal.conditions;
		for(CalcCondition con :  conditions) {
			String val = StringUtils.replace(con.value, CalcElementPeriod.START_DATE, dates[0]);
			val = StringUtils.replace(val, CalcElementPeriod.END_DATE, dates[1]);
			con.value = val;
		}
	}
	/**
	 * Runs addPeriodSql first, then re-reads compareOn from the request, so the raw parameter is
	 * returned, e.g. custom rather than the custom:A:B form built inside addPeriodSql.
	 */
	public static String setCompare(HttpServletRequest request, Map<String, Object> dataMap, PageAttrRpt attr, List<AppField> appfields) {
		SqlPeriod.addPeriodSql(attr, appfields, request,dataMap);
		String compareOn =  Util.getRequestParam(request, "compareOn", "");
		// Overrides the value addPeriodSql stored; it is put back only when a comparison is
		// requested.
		dataMap.put("compareOn","");
		dataMap.put("currentPeriodLabel", attr.commConfig.getCurrentPeriodLabel());
		dataMap.put("priorPeriodLabel", attr.commConfig.getPreviousPeriodLabel());
		if (!compareOn.equals("")){
			// An empty display_period and a display_non_period of none switch the page to the
			// period view.
			dataMap.put("display_period","");
			dataMap.put("display_non_period","none");
			dataMap.put("compareOn",compareOn); //hidden fld for javascript checkCompVal()
		}
		return compareOn;
	}

	/*************************************************************************************
	 * put period analysis into datatransfer object
	 */
	public static void setCompareDx(PageAttrRpt attr, List<AppField> appfields, HttpServletRequest request, JsonRequest jreq) {
		// A hasCompare of no resets every CURRENT/PRIOR element to no-compare and stops; any other
		// answer goes on to the filters.
		String compare = jreq.hasCompare();
		if (compare.equals("no")) {
			for (AppField fld : appfields) {
				List<CalcElement> calcElements = fld.calcElements;
				if (calcElements == null)
					continue;
				for(CalcElement cal : calcElements) {
					if (Objects.equals(cal.getDateRangeCalcType(),PERIOD_CURRENT) == false &&
							(Objects.equals(cal.getDateRangeCalcType(),PERIOD_PRIOR) == false))
						continue;
					cal.calcExpr = NO_COMPARE;
				}
			}
			return;
		}
		
		List<Filter> filters = jreq.getFilters();
		if (filters  == null  ||  filters.size() == 0)
			return;

		String vali2 = "";
		for(int i=0; i < filters.size(); i++) {
			Filter filter = filters.get(i); 
			String fldName = filter.getField();
			String rls = filter.getRelation();
			List<String> vals = filter.getValue();
			String compareOn = filter.getCompareOn();
			// Filters without a compareOn are skipped. Every remaining filter rewrites all period
			// elements, so the first one fills the placeholders, while each one still sets
			// compareOn on the fields and the last one wins there.
			if (compareOn == null  ||  compareOn.trim().equals(""))
				continue;
			String startDate = filter.getCompareStart();  //custom dates
			String endDate = filter.getCompareEnd();

			String[] dates = null;
			String dateRange = null;

			if (compareOn.equals("custom")) {
				compareOn = "custom:" +startDate+":"+endDate;  //for calc fld expr 
			} 
			// EQ uses its first value as both start and end. RG takes the values as given and
			// needs two for vali2. Other relations pass the marker none to daysToRange, so their
			// range depends on the relation alone.
			if (rls.equals("EQ")) {
				dates = new String[2];
				dates[0] = vals.get(0);
				dates[1] = vals.get(0);
				vali2 = vals.get(0);
			} else if (rls.equals("RG")) {
				dates = vals.toArray(new String[0]);
				vali2 = vals.get(0) + " " + vals.get(1);
			} else {
				vali2 = "none";
				dateRange = SqlUtil.daysToRange(vali2, rls, null, null);
				dates = dateRange.split(" ");
			}
			String dateRange_p = SqlUtil.daysToRange(vali2, rls, null, compareOn);
			String[] dates_p = dateRange_p.split(" ");
			// May be null; setDateDx then treats the field as file number 1.
			AppField dateFld = AppField.appFieldFromList(fldName, appfields);

			for (AppField fld : appfields) {
				List<CalcElement> calcElements = fld.calcElements;
				if (calcElements == null  ||  calcElements.size() == 0) //if C/P is main field, not calc element
					continue;
				for(CalcElement cal : calcElements) {
					String rtype = cal.getDateRangeCalcType();
					if (rtype == null)
						continue;
					if (Objects.equals(rtype,PERIOD_CURRENT)) 
						setDateDx(dates, cal, fldName, dateFld);
					else if (Objects.equals(rtype, PERIOD_PRIOR))
						setDateDx(dates_p, cal, fldName, dateFld);
				}
				// Set on every field that has calc elements, not only the filtered field.
				fld.setCompareOn(compareOn);
			}
		}
	}
	/**
	 * Besides filling the dates, it points each condition at the filter field. A simple-calc date
	 * field gets fldName outright. Otherwise a T01. prefix becomes the field's alias, e.g. file 3
	 * gives T03. and file 12 gives T12., and the PERIOD-DATE marker is replaced by fldName.
	 */
	static void setDateDx(String[] dates, CalcElement cal, String fldName, AppField dateFld) {
		List<CalcCondition> conditions = cal.conditions;
		for(CalcCondition con :  conditions) {
			String val = StringUtils.replace(con.value, CalcElementPeriod.START_DATE, dates[0]);
			val = StringUtils.replace(val, CalcElementPeriod.END_DATE, dates[1]);
			con.value = val;
			
			String dtFld = con.fieldName;
			if (dateFld != null  &&  dateFld.isSimpleCalc) { 
				con.fieldName = fldName;
				continue;
			} 
			int filen = (dateFld != null) ? dateFld.fileNumber : 1;
			if (filen != 1) {
				String Txx = (filen > 9) ? ("T"+filen) : ("T0"+filen);
				dtFld = StringUtils.replace(dtFld, "T01.", Txx+".");
			}
			con.fieldName = StringUtils.replace(dtFld, PERIOD_DATE, fldName);
		}
	}
	/***********************************
	 * add base period fields corresponding to analyzed C/P fields
	 */
	public static List<String> addPeriodAnalysisFields(List<String> userFields, PageAttrRpt attr, 
			List<AppField> appfields) {
		// Keeps the user order and puts each field's _C and _P companions right after it when they
		// exist in appfields, e.g. [AMT] with AMT_C present gives [AMT, AMT_C].
		List<String> userFields0 = new ArrayList<>();
		for(String fld : userFields)  {
			userFields0.add(fld);
			String fldCur = fld + PERIOD_C;
			String fldPri = fld + PERIOD_P;
			if (AppField.appFieldFromList(fldCur, appfields) != null)
				userFields0.add(fldCur);
			if (AppField.appFieldFromList(fldPri, appfields) != null)
				userFields0.add(fldPri);
		}
		return userFields0;
	}

	/**
	 * Each selected numeric field that is not a key, not a dimension and has an empty expression
	 * is followed by clones renamed with _C and _P and labelled with the configured period labels.
	 * The original stays in the list but is hidden and flagged hide4compare.
	 */
	public static List<Field> insertCompares(JsonRequest jreq, PageAttrRpt attr) {
		List<Field> fields = jreq.getFields();
		List<String> keyNames = ReqUtil.keyNames(jreq);
		List<String> dimNames = ReqUtil.dimNames(jreq);
		List<Field> newfields = new ArrayList<>();
		for(int i=0; i<fields.size(); i++) {
			Field fld = fields.get(i);
			newfields.add(fld);
			String type = fld.getType();
			if (Objects.equals("numeric", type)) {
				Boolean sele = fld.getSelected();
				if (sele != null  &&  sele == true  &&
						!keyNames.contains(fld.getField()) &&
						fld.getExpression().isEmpty()  &&
						!dimNames.contains(fld.getField())) {
					
					if (fld.getField().contains("CALCULA999")) {
					}
					try {
						Field cmpField = (Field) fld.clone(); 
						String name = cmpField.getField() + PERIOD_C;
						String desc = cmpField.getDescr() + " " + attr.commConfig.getCurrentPeriodLabel();
						cmpField.setField(name);
						cmpField.setDescr(desc);
						cmpField.setIsCompare(true);
						newfields.add(cmpField);
						
						cmpField = (Field) fld.clone(); 
						name = cmpField.getField() + PERIOD_P;
						desc = cmpField.getDescr() + " " + attr.commConfig.getPreviousPeriodLabel();
						cmpField.setField(name);
						cmpField.setDescr(desc);
						cmpField.setIsCompare(true);
						newfields.add(cmpField);
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
					fld.setHidden(true);
					fld.setHide4compare(true);
				}
			}
		}
		
		// When the expanded list has the same size as attr.dxFields, it is rebuilt by name in that
		// set's iteration order, and fields with no matching name are dropped. With any other size
		// the insertion order is kept.
		Set<String> ordered = attr.dxFields;
		if (newfields.size() != ordered.size())
			return newfields;  //not needing reordering of fields
		
		List<Field> newfields2 = new ArrayList<>();
		for(String str : ordered) {
			for(Field fld : newfields) {
				if (fld.getField().equals(str)) {
					newfields2.add(fld);
					break;
				}
			}
		}
		return newfields2;
	}

	/**
	 * Like insertCompares, but starts from the selected fields, does not check expressions, uses
	 * the fixed labels (Current) and (Prior), and leaves the original field visible.
	 */
	public static List<Field> insertComparesSelected(JsonRequest jreq) {
		List<Field> fields = ReqUtil.selectedFields(jreq);
		List<String> keyNames = ReqUtil.keyNames(jreq);
		List<String> dimNames = ReqUtil.dimNames(jreq);

		List<Field> newfields = new ArrayList<>();
		for(int i=0; i<fields.size(); i++) {
			Field fld = fields.get(i);
			newfields.add(fld);
			String type = fld.getType();
			if (Objects.equals("numeric", type)) {
				Boolean sele = fld.getSelected();
				if (sele != null  &&  sele == true  &&
						!keyNames.contains(fld.getField()) &&
						!dimNames.contains(fld.getField())) {
					
					if (fld.getField().contains("CALCULA999")) {
					}
					try {
						Field cmpField = (Field) fld.clone(); 
						String name = cmpField.getField() + PERIOD_C;
						String desc = cmpField.getDescr() + " (Current)";
						cmpField.setField(name);
						cmpField.setDescr(desc);
						cmpField.setIsCompare(true);
						newfields.add(cmpField);
						
						cmpField = (Field) fld.clone(); 
						name = cmpField.getField() + PERIOD_P;
						desc = cmpField.getDescr() + " (Prior)";
						cmpField.setField(name);
						cmpField.setDescr(desc);
						cmpField.setIsCompare(true);
						newfields.add(cmpField);
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return newfields;
	}

	/**
	 * Builds a new list without the fields that isCompareField recognises; the input list is not
	 * modified.
	 */
	public static List<AppField> removePeriodFields(List<AppField> appfields0) {
		List<AppField> appfields = new ArrayList<>();
		for (AppField fld : appfields0) {
			String name = fld.name;
			if (isCompareField(appfields0, name))
				continue;
			appfields.add(fld);
		}
		return appfields;
	}

	/*** 
	 * true if name ends with _C or _P and the base field exists in appfields
	 */
	public static boolean isCompareField(List<AppField> appfields, String name) {
		boolean boo = false;
		if (name.endsWith(PERIOD_C)  ||  name.endsWith(PERIOD_P)) {
			String name0 = name.substring(0, name.length()-2);
			if (AppField.appFieldFromList(name0, appfields) != null)
				boo = true;
		}
		return boo;
	}

}
