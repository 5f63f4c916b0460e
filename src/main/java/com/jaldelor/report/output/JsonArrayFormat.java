/*
 * Serializes report sections into one JSON array string. format walks each TableSection and turns
 * every detail row, then every displayed subtotal row, into a flat object through oneRow. It joins
 * the objects with commas. Each object holds type_ (D for detail, S for subtotal), level_ and
 * level_name_, followed by one string property per application field, in field order.
 */
package com.jaldelor.report.output;

import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.TableSection;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class JsonArrayFormat extends AbstractHtmlFormat {
	
	public JsonArrayFormat(PageAttrRpt attr, Map pageDataMap, Visitor visitor) {
		super(attr, pageDataMap, visitor);
	}

	@Override
	public String format(List report) throws FormatPageException {

		int pageSize = attr.appConfig.page_records;

		List<AppField> appfields = attr.appFields();

		StringBuffer sb = new StringBuffer();
		// Empty before the first object and a comma afterwards, so an empty report yields [].
		String comma = "";
		sb.append("[");
		StringBuffer sb2 = new StringBuffer();
		int n = report.size();
		for (int i = 0; i < n; i++) {
			TableSection section = (TableSection) report.get(i);

			FieldRow lastRow = (FieldRow) section.getLastDetail();

			int level = section.getLevel();
			// output the body
			int m = section.getDelailRows().size();
			for (int j = 0; j < m; j++) {
				FieldRow row = section.getDelailRows().get(j);
				sb2 = oneRow(row, appfields, level, true);
				sb.append( comma + sb2);
				comma = ",";
				sb2.setLength(0);
			}

			section.getSubtotals();
			List<FieldRow> subtotalsc = section.getSubtotalsc();
			for (FieldRow row : subtotalsc) {
				// only displayed subtotal rows are written
				if (row.getDsp() != 1) {
					continue;
				}
				// Subtotal objects get the section level in level_, while detail objects leave it
				// empty.
				sb2 = oneRow(row, appfields, level, false);
				sb.append( comma + sb2);
				comma = ",";
				sb2.setLength(0);
			}

			System.err.println(section.getLevel());
		}

		sb.append("]");

		return sb.toString();
	}

	/**
	 * Values are matched to fields by position, so row.rowValues() needs at least as many entries
	 * as appfields, or values.get(k) throws.
	 */
	StringBuffer oneRow(FieldRow row, List<AppField> appfields, int level, boolean isDetail) {

		List<String> values = row.rowValues();

		StringBuffer sb2 = new StringBuffer();
		String meta = "\"type_\":\"D\",\"level_\":\"\",\"level_name_\":\"\"";
		if(!isDetail) {
			meta = "\"type_\":\"S\",\"level_\":\"%s\",\"level_name_\":\"%s\"";
		}
		sb2.append( "{" ) ;
		if(isDetail) {
			sb2.append(meta);
		}else {
			String metas = String.format(meta, level+"", "bnm");
			sb2.append(metas);
		}
		// Starts as a comma because the metadata pairs always come before the first field.
		String comma = ",";
		String json0 = "\"%s\":\"%s\"";
		for (int k = 0; k < appfields.size(); k++) {
			AppField fld = appfields.get(k);

			String name = fld.name;
			String val = values.get(k);
			// escapeJavaScript writes single quotes as \' which JSON does not accept, so they are
			// turned back into plain quotes; double quotes and backslashes stay escaped.
			val = StringUtils.replace(StringEscapeUtils.escapeJavaScript(val), "\\'", "'");
			sb2.append(comma + String.format(json0, name, val));
		}
		sb2.append( "}\n");
		return sb2;
	}

}
