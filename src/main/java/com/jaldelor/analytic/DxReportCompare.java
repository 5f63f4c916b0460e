/*
 * Builds lookup data from a prior report so that a current report can show each numeric value
 * beside its prior value. The constructor walks every section's subtotal and detail rows once and
 * fills two maps. priorDataLookup maps a level-and-dimension key plus field names to one
 * "name_cmp" JSON pair. priorData maps each displayed subtotal row key to that row's JSON object
 * text. value() answers per-cell lookups and removes consumed entries from priorData, and
 * insertCompares and removeCompares add and strip the paired "_cmp" columns.
 */
package com.jaldelor.analytic;

import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.analytic.req.Properties;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.TableSection;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class DxReportCompare extends ResUtil {
	
	private JsonRequest jreq;
	private List<TableSection> report2;
	private PageAttrRpt attr;
	/**
	 * Keyed by cmpKey: the level digit, "0", each dimension value after DELIMITER, then "-" and
	 * each numeric field name, e.g. "10`East-sales"; values are pairs such as
	 * "\"sales_cmp\":\"120\"".
	 */
	private Map<String, String> priorDataLookup = new Hashtable<>();
	/**
	 * Insertion order follows initMap's walk of the sections from last to first; each value starts
	 * with a comma and may end with DELIMITER2 plus a sort value, followed by the section's detail
	 * objects.
	 */
	private Map<String, String> priorData       = new LinkedHashMap<>();

	public static String SORT_CURRENT = "current";
	public static String SORT_PRIOR   = "prior";
	
	public DxReportCompare(JsonRequest jreq, List<TableSection> report2, PageAttrRpt attr) {
		this.jreq = jreq;
		this.report2 = report2;
		this.attr = attr;
		// All lookup data is built here, so the report and page attributes must be complete before
		// construction.
		initMap();
	}
	
	
	/**
	 * Returns the prior pair for cmpKey key, or null. rowKey[0] must hold the current row's
	 * priorData key, which is removed even when nothing is found. When the level-1 fallback
	 * matches, the first priorData key starting with the prefix is removed too and written into
	 * rowKey[1], so rowKey needs two slots.
	 */
	public String value(String key, String[] rowKey, String fname) {
	
		String val = priorDataLookup.get(key);
		
		// fall back to the level-1 key prefix when no exact match exists
		String key1=null, val1=null;
		// Only level-1 keys fall back. Searching from index 3 skips the level prefix and the first
		// DELIMITER: for "10`East`Q1-sales", pos is 7, key1 is "10`East" and the lookup is
		// "10`East-sales", the extra key initMap stores for level-1 rows.
		if (val == null && key.startsWith("1")) {
			int pos = key.indexOf(DxStringSorter.DELIMITER, 3);
			if (pos > 0) {
				key1 = key.substring(0, pos);
				String key1f = key1+"-"+fname;
				val1=priorDataLookup.get(key1f);
				val = val1;
			}
		}
		
		if (val1 != null) {
			
			Set<String>keys = priorData.keySet();
			// The break right after remove is required, because iterating on after removing from
			// the LinkedHashMap would throw ConcurrentModificationException; keys are scanned in
			// insertion order, so the first match wins.
			for(String key0 : keys) {
				
				if (key0.startsWith(key1)) {
					priorData.remove(key0);
					rowKey[1] = key0;
					break;
				}
			}
			
		}
		
		priorData.remove(rowKey[0]);

		return val;
	}
	
	
	/**
	 * Walks sections from last to first and, in each, subtotal levels from highest to 0, then the
	 * detail rows. Level 0 goes to grandTotal as level "G". Other displayed subtotals are built in
	 * sbPrior, stored in priorData, and the buffer is cleared.
	 */
	private void initMap() {
		
		Properties props = jreq.getProperties();
		int grandTot = props.getGrandTotal();
		
		List<String> keyNames = ReqUtil.keyNames(jreq);
		List<String>dimNames2 = ReqUtil.dimNames(jreq);

		List<Field> fields = ReqUtil.selectedFields(jreq); 
		List<String> dimNames = dimensionNames(jreq);
		
		StringBuffer sb = new StringBuffer();

		final StringBuffer sbPrior = new StringBuffer();
		String comma = "";
		sbPrior.append("");
		StringBuffer grandTotal = new StringBuffer(); 
		
		String sortFld = attr.getCur_sort_col();
		String sortVal = null;
		String sortType = SORT_CURRENT;
		// A sort column ending in "_cmp" means sorting by the prior value; "sales_cmp" becomes
		// "sales" with SORT_PRIOR.
		if (sortFld.endsWith("_cmp")) {
			sortType = SORT_PRIOR;
			sortFld = StringUtils.replace(sortFld, "_cmp", "");	
		}
		
		for(int ir=report2.size()-1; ir>=0; ir--) {
			TableSection sec = report2.get(ir);
			FieldRowAbs lastDetail = (FieldRowAbs) sec.getLastDetailDx();
			List<FieldRow> subtotals = sec.getSubtotals();
			List<FieldRow> details   = sec.getDelailRows();
			
			int highLevels = subtotals.size()-1;
			
			String cmpKey = "";
			String rowKey = "";
			
			for(int level=highLevels; level>=0; level--) {
				FieldRow row = subtotals.get(level);
				
				// Rows with dsp other than 1 produce no output and no keys, and they leave cmpKey
				// and rowKey as the previously visited level set them.
				if (row.getDsp() != 1) continue;
				
				String levelp = level == 0 ? "G" : ""+level;
				String lvl = String.format("\"level\":\"%s\"", ""+levelp);
				
				// Both keys start with the level digit and "0", e.g. "20", which is the
				// two-character prefix plus delimiter layout that DxStringSorter splits.
				cmpKey=level+"0"; rowKey=level+"0";
				 
				if (level == 0) {
					grandTotal.append("{");
					grandTotal.append(lvl);
				} else {
					sbPrior.append(comma+"{");
					sbPrior.append(lvl);
				}
				
				FieldRowAbs rowabs = (FieldRowAbs) row;
				
				for(int i=0; i<fields.size(); i++) {
					Field jfld = fields.get(i);
	    			String fname = jfld.getField();
	    			String calcExpr = jfld.getExpression();
	    			// Calculated fields come from calc on this subtotal row and are written under
	    			// their plain name, without quote escaping and without a lookup key.
	    			if (!calcExpr.equals("")) {
	    				String val = calc(rowabs, jreq.getFields(), calcExpr); 
	    				String prop = String.format(",\"%s\":\"%s\"", fname, val);
	    				if (level == 0) grandTotal.append(prop);
	    				else sbPrior.append(prop);
						continue;
					}
	    			
	    			if (jfld.getSelected()) {
	    				String fd = jfld.getField();
	    				String type = jfld.getType();
	    				
	    				String val = rowabs.getFieldValue(fd);
	    				val = StringUtils.replace(val, "\"", "\\\"");
	    				
	    				// Dimension values come from the section's last detail row and extend both
	    				// keys; rowKey writes an empty value as a space. A key field is then
	    				// blanked unless its 1-based position equals the level: with keys [region,
	    				// city], a level-1 row keeps region and blanks city.
	    				if (dimNames.contains(fd)) {
	    					FieldRowAbs rowabsl = lastDetail;
		    				String vall = rowabsl.getFieldValue(fd);
		    				vall = StringUtils.replace(vall, "\"", "\\\"");
		    				val = vall;
		    				cmpKey += DxStringSorter.DELIMITER+val;
		    				String v0 = ((val.equals(""))? " " : val);
		    				rowKey += DxStringSorter.DELIMITER+v0;
		    				for(int k=0; k<keyNames.size(); k++) {
		    					int ord = k+1;
		    					if(keyNames.get(k).equals(fd) && ord != level) val = "";
		    				}
	    				} else {
	    					val = displayValue(attr, jfld, val, details, jreq, level, highLevels, lastDetail);
		    				// cmpKey grows cumulatively in field order, so a second numeric
		    				// field's key is "10`East-sales-cost", and lookups must rebuild keys
		    				// the same way.
		    				if (!dimNames2.contains(fd) && Objects.equals(type, "numeric")) {
		    					String name = fd+"_cmp";
		    					String jsonPair = String.format("\"%s\":\"%s\"", name, val);
		    					
		    					cmpKey += "-"+fname;
		    					
		    					priorDataLookup.put(cmpKey, jsonPair);
		    					
		    					// Level-1 rows also store the pair under the first dimension value
		    					// plus only this field name, the key value() falls back to.
		    					if (level == 1) {
			    					int pos = cmpKey.indexOf(DxStringSorter.DELIMITER, 3);
			    					if (pos > 0) {
			    						String key1 = cmpKey.substring(0, pos);
			    						key1 += "-"+fname;
			    						priorDataLookup.put(key1, jsonPair);
			    					}
		    					}
		    				}
	    				}
	    				val = StringUtils.replace(val, "\r\n", " "); 
	    				val = StringUtils.replace(val, "\n", " ");
	    				
	    				String name = fd;
	    				if ( !dimNames2.contains(fd) && Objects.equals(type, "numeric")) {
	    					name = fd+"_cmp";
	    				}
	    				String prop = String.format(",\"%s\":\"%s\"", name, val);
	    				if (level == 1 && Objects.equals(sortFld, fd)) {
	    					sortVal = val;
	    				}
	    				if (level == 0) grandTotal.append(prop);
	    				else sbPrior.append(prop);
	    				comma = ",";
	    			}
	    		}

				if (level == 0) {
					grandTotal.append("}");
				} else {
					sbPrior.append("}");
				}
				
	    		if ( level != 0 ) {
	    			if (sbPrior.charAt(0) != ',') sbPrior.insert(0, ",");
	    			
	    			if (sortVal != null) {
	    				// Sorting on a current, non-dimension column forces the suffix to "!|0",
	    				// so only prior and dimension sorts carry the real level-1 value.
	    				if (sortType.equals(SORT_CURRENT)) {
	    					if (!dimNames.contains(sortFld)) sortVal="0";
	    				}
	    				sbPrior.append(DxStringSorter.DELIMITER2+sortVal );
	    			}
	    			
	    			priorData.put(rowKey, sbPrior.toString());
	    			sortVal = null;
	    			sbPrior.setLength(0);
	    		}
			}
		
			// Detail objects are labelled "D", every field gets the "_cmp" suffix, and dimension
			// values are blanked.
			for(FieldRow row : details) {

				sb.append(comma+"{");
				sb.append("\"level\":\"D\"");
				
				FieldRowAbs rowabs = (FieldRowAbs) row;

				
				for(int i=0; i<fields.size(); i++) {
					Field jfld = fields.get(i);
	    			String fd = jfld.getField();
	    			String fd_cmp = fd+"_cmp";
					String calcExpr = jfld.getExpression();
	    			
	    			if (!calcExpr.equals("")) {
	    				String val = calc(rowabs, jreq.getFields(), calcExpr); 
	    				val = StringUtils.replace(val, "\r\n", " "); 
	    				val = StringUtils.replace(val, "\n", " ");
	    				String prop = String.format(",\"%s\":\"%s\"", fd_cmp, val);
	    				sb.append(prop);
	    				
						continue;
					}
	    			
	    			if (jfld.getSelected()) {
	    				
	    				String val = rowabs.getFieldValue(fd);
	    				
	    				val = StringUtils.replace(val, "\"", "\\\"");

	    				if (dimNames.contains(fd)) val = "";
	    				val = StringUtils.replace(val, "\r\n", " "); 
	    				val = StringUtils.replace(val, "\n", " ");
	    				String prop = String.format(",\"%s\":\"%s\"", fd_cmp, val);
	    				sb.append(prop);
	    				comma = ",";
	    			}
	    		}
				sb.append("}");
			}
			// Details attach to the rowKey of the last subtotal level visited in this section;
			// level 0 is never stored, so under its key Objects.toString starts from "".
			if (details.size() > 0) {
				String lastTot = Objects.toString(priorData.get(rowKey), "");
				priorData.put(rowKey, lastTot+sb.toString());
   				sb.setLength(0);
			}
		}
		
		if (grandTot != 0) sbPrior.append(","+grandTotal);
		sbPrior.append("");
	}
	
	
	/**
	 * Each selected numeric field that is neither a key nor a dimension is followed by a clone
	 * named with "_cmp", described with " Prior" and flagged as a compare: [sales, cost] becomes
	 * [sales, sales_cmp, cost, cost_cmp]. If cloning fails, that field simply gets no compare
	 * column.
	 */
	public List<Field> insertCompares(List<Field> fields) {
		
		List<String> keyNames = ReqUtil.keyNames(jreq);
		List<String>dimNames2 = ReqUtil.dimNames(jreq);
		
		List<Field> newfields = new ArrayList<Field>();
		for(int i=0; i<fields.size(); i++) { 
			Field fld = fields.get(i);
			newfields.add(fld);
			
			String type = fld.getType();
			if ( Objects.equals("numeric", type)) {
				Boolean sele = fld.getSelected();
				if (sele != null && sele) {
					
					if (keyNames.contains(fld.getField())) continue;
					if (dimNames2.contains(fld.getField())) continue;
					
					try {
						Field cmpField = (Field) fld.clone();
						String name = cmpField.getField()+"_cmp";
						String desc = cmpField.getDescr()+" Prior";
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
	 * Reverses insertCompares on the request itself: it drops isCompare fields and makes
	 * hide4compare fields visible again.
	 */
	public static void  removeCompares(JsonRequest jreq) {
		
		List<Field> fields = jreq.getFields();
		List<Field> newfields = new ArrayList<Field>();
		for(int i=0; i<fields.size(); i++) { 
			Field fld = fields.get(i);
			
			Boolean cmpOn = fld.getIsCompare();
			if (cmpOn != null && cmpOn) continue;
			
			Boolean hide4 = fld.getHide4compare();
			if (hide4!=null && hide4) fld.setHidden(false);
			
			newfields.add(fld);
		}
		jreq.setFields(newfields);
	}
	
	/**
	 * LinkedHashSet drops repeated names but keeps the first position of each.
	 */
	public static Set<String> fieldOrders (JsonRequest jreq) {
		
		List<Field> fields = jreq.getFields();
		Set<String> list2 = new LinkedHashSet<String>();
		
		for(int i=0; i<fields.size(); i++) { 
			list2.add(fields.get(i).getField());
		}
		return list2;
	}
	
	public static Field fieldFromList(String name, List<Field> fields) {
		for(Field fld : fields) { 
			if (fld.getField().equals(name)) return fld;
		}
		return null;
	}

	/**
	 * Returns the live map, so later value() removals show through it.
	 */
	public Map<String, String> getPriorData() {
		return priorData;
	}
	public void setPriorData(Map<String, String> priorData) {
		this.priorData = priorData;
	}
	public List<TableSection> getReport2() {
		return report2;
	}


}
