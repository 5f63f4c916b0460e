/*
 * Renders a bar chart comparing current report totals with a comparison report, each prior value
 * labelled "- prior". The selected, visible numeric or calculated fields are collected first. The
 * number of dimensions then picks how subtotal rows are read: datas0 for none, datas1First or
 * datas1 for one, and an inline loop for two or more. Each path yields three parallel strings:
 * values separated by spaces, descriptions separated by commas, and group labels separated by
 * commas. These go into props with chart settings from the request's graph, MrcWebImage2_new
 * renders them, and the graph's data source is then cleared.
 */
package com.jaldelor.analytic;

import com.jaldelor.analytic.req.Dimensions;
import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.Graph;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.analytic.req.Row;
import com.jaldelor.graph.MrcWebImage2_new;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.TableSection;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ResGraphCmp extends ResUtil {

	public String dxGraph(JsonRequest jreq, List<TableSection> report2, String meta, Properties props,
			PageAttrRpt attr, Map<String, Object> pageDataMap, ServletContext context, HttpServletRequest request, DxReportCompare compMap) {

		// Sections of the comparison report; every current value is followed by the matching value
		// from these, and that value's group label gets " - prior" appended.
		List<TableSection> report2p = compMap.getReport2();

		// Plotted fields keep the order of jreq.getFields(); a field qualifies when it is
		// selected, not hidden, and either numeric or has a non-empty calculation expression.
		List<Field> fields = new ArrayList<Field>();

		int idx = 0;
		// Never reassigned, so only the graphType property is overridden for scatter or bubble;
		// the multi-series check at the end always sees this value.
		String tempType = "fusion_MSBar2D";

		// Each plotted point adds one space-prefixed token to valueStr and one comma-separated
		// entry to descStr and groupStr, so the three stay index-aligned.
		String valueStr = "";
		String descStr = "";
		String groupStr = "";

		Dimensions ds = jreq.getDimensions();
		List<Row> dims = ds.getRows();

		for (Field fld : jreq.getFields()) {
			if (fld.getSelected()) {
				if (!fld.getHidden()) {
					if (fld.getType().equals("numeric") || !fld.getExpression().isEmpty()) {
						fields.add(fld);
					}
				}
			}
		}
		int dimsize = dims.size();
		int fieldsize = fields.size();

		idx = 0;

		// Set to 1 when the first dimension's field is numeric; groupData passes it to
		// DxSortSorter to choose how group keys are ordered.
		int dataType1 = 0;
		if (dimsize > 0) {
			Row dim = dims.get(0);
			for (Field fld : jreq.getFields()) {
				if (fld.getField().equals(dim.getField())) {
					if (fld.getType().equals("numeric")) {
						dataType1 = 1;
						break;
					}
				}
			} // loop
		} // dimsz > 0

		// With two or more dimensions only the current report's level-2 subtotals are charted, and
		// no prior values are read. Only the first plotted field is used, with dimension 2 as the
		// description and dimension 1 as the group. Example: a row with dim1 "East", dim2 "Q1" and
		// value 5 adds " 5", "Q1" and "East".
		if (dimsize > 1) {
			Row dim1 = dims.get(0);
			Row dim2 = dims.get(1);
			for (int ir = report2.size() - 1; ir >= 0; ir--) {
				TableSection section = report2.get(ir);
				if (section.getLevel() == 2) {
					List<FieldRow> rows = section.getSubtotals();
					for (FieldRow row : rows) {
						// Rows whose getDsp() is 0 are not plotted.
						if (row.getDsp() == 0) {
							continue;
						}
						FieldRowAbs rowabs = (FieldRowAbs) row;
						Field fld = fields.get(0);
						String calcExpr = fld.getExpression();
						String val = null;
						if (!calcExpr.equals("")) {
							val = calc(rowabs, jreq.getFields(), calcExpr);
						} else {
							val = rowabs.getFieldValue(fld.getField());
						}
						// A missing or empty value becomes "0", so every label still has a value
						// token.
						val = (val != null && !val.isEmpty()) ? val : "0";
						valueStr += " " + val;
						if (idx > 0) {
							descStr += ",";
							groupStr += ",";
						}
						String desc = rowabs.getFieldValue(dim2.getField());
						// A null description becomes "unknown" but an empty one is kept, whereas
						// an empty group is also replaced on the next line.
						desc = desc == null ? "unknown" : desc;
						String group = rowabs.getFieldValue(dim1.getField());
						group = (group != null && !group.isEmpty()) ? group : "unknown";
						descStr += desc;
						groupStr += group;
						idx++;
					} // for row
				} // if level 2
			} // loop
		} // dimsz > 1
		else if (dimsize == 0) {
			/** 4 dim = 0 **/
			List<String[]> datas = datas0(report2, fields, jreq, 0);
			List<String[]> datasp = datas0(report2p, fields, jreq, 0);

			for (int i = 0; i < datas.size(); i++) {
				String[] data = datas.get(i);
				String[] datap = datasp.get(i);
				valueStr += " " + data[1] + " " + datap[1];

				if (idx > 0) {
					descStr += ",";
					groupStr += ",";
				}

				descStr += data[2] + "," + datap[2];
				groupStr += data[0] + "," + datap[0] + " - prior";

				idx++;
			}
		} // dimsz = 0
		else if (fieldsize > 1) {
			/** 4 dim = 1, fields > 1 **/

			Map<String, String[]> datas = datas1First(report2, fields, jreq, 1, dims);
			Map<String, String[]> datasp = datas1First(report2p, fields, jreq, 1, dims);
			String[] groupData = groupData(datas, datasp, jreq, dataType1);
			valueStr = groupData[0];
			descStr = groupData[1];
			groupStr = groupData[2];
		} // fieldsz > 1
		else {
			/** 4 dim = 1, field = 1 **/
			Map<String, String[]> datas = datas1(report2, fields, jreq, 1, dims);
			Map<String, String[]> datasp = datas1(report2p, fields, jreq, 1, dims);
			String[] groupData = groupData(datas, datasp, jreq, dataType1);
			valueStr = groupData[0];
			descStr = groupData[1];
			groupStr = groupData[2];
		}

		// MrcWebImage2_new reads the chart from these properties.
		props.setProperty("graphType", tempType);
		props.setProperty("y_graphValue", valueStr);
		props.setProperty("x_descValue", descStr);
		props.setProperty("groupValue", groupStr);
		props.setProperty("groupName", "");
		props.setProperty("extra_Url", "");
		props.setProperty("chartOnly", "1");

		props.setProperty("analytics", "1");

		Graph grph = jreq.getProperties().getGraph();

		// Only scatter and bubble replace the chart type; every other graph type keeps the bar
		// chart.
		if (grph.getType().equals("scatter")) {
			props.setProperty("graphType", "fusion_Scatter");
		} else if (grph.getType().equals("bubble")) {
			props.setProperty("graphType", "fusion_Bubble");
		}

		// Chart options come from the "chart" entry of the graph's data source; when it is absent,
		// theme, title, labels, legend, threshold and value display are not set.
		@SuppressWarnings("unchecked")
		Map<String, String> graphProps = (Map<String, String>) grph.getDataSource().get("chart");
		if (graphProps != null) {
			/** all props here **/
			props.setProperty("theme", checkNull(graphProps.get("theme")));
			props.setProperty("title", checkNull(graphProps.get("caption")));
			props.setProperty("x_label", checkNull(graphProps.get("xaxisname")));
			props.setProperty("y_label", checkNull(graphProps.get("yaxisname")));
			// Stored as "true" or "false"; it is "true" only when the source value is exactly "1".
			props.setProperty("showLegend", (checkNull(graphProps.get("showLegend")).equals("1")) + "");

			props.setProperty("threshold", grph.isGroupOutliers() ? ".02" : "0");
			props.setProperty("x_showitemvalue", checkNull(graphProps.get("showvalues")));
		}

		MrcWebImage2_new webImage = new MrcWebImage2_new(request, props, 0, "", pageDataMap, context, new ArrayList(),
				attr);

		// A null result becomes an empty string, so callers always receive a String.
		String image = webImage.generateChart(1);
		if (image == null) {
			image = "";
		}

		// Always true, because tempType stays "fusion_MSBar2D".
		boolean ms = !tempType.equals("fusion_Bar2D");
		jreq.getProperties().getGraph().setMultiSeries(ms);

		// Clearing the data source after rendering means a later call on the same request finds no
		// "chart" entry and skips the chart options.
		grph.getDataSource().clear();

		return image;
	}

	/**
	 * Reads level-1 subtotal rows and maps each group value (the first dimension, with empty or
	 * null as "unknown") to {group, value, field description, field name} for the first plotted
	 * field. Sections are walked from last to first, so for a repeated group the lower-indexed
	 * section's values win, while the LinkedHashMap keeps the first insertion order.
	 */
	private Map<String, String[]> datas1First(List<TableSection> report2, List<Field> fields, JsonRequest jreq,
			int level, List<Row> dims) {
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		Row dim = dims.get(0);

		for (int ir = report2.size() - 1; ir >= 0; ir--) {
			TableSection section = report2.get(ir);
			if (section.getLevel() == 1) {
				List<FieldRow> rows = section.getSubtotals();
				for (FieldRow row : rows) {
					if (row.getDsp() == 0) {
						continue;
					}
					FieldRowAbs rowabs = (FieldRowAbs) row;
					// first field only
					Iterator iterator = fields.iterator();
					// Only the first field is read; an empty field list yields an empty map.
					if (iterator.hasNext()) {
						Field fld = (Field) iterator.next();
						String name = fld.getField();
						String calcExpr = fld.getExpression();
						String val = null;
						if (!calcExpr.equals("")) {
							val = calc(rowabs, jreq.getFields(), calcExpr);
						} else {
							val = rowabs.getFieldValue(fld.getField());
						}
						val = (val != null && !val.isEmpty()) ? val : "0";
						String desc = fld.getDescr();
						desc = desc == null ? "unknown" : desc;

						String group = rowabs.getFieldValue(dim.getField());
						group = (group != null && !group.isEmpty()) ? group : "unknown";

						// groupData reads index 0 as the group label, 1 as the value and 2 as the
						// description; index 3 is the field name.
						String data0[] = { group, val, fld.getDescr(), name };
						map.put(group, data0);
					}
				} // for row
			} // if level
		} // loop

		return map;
	}

	/**
	 * Same as datas1First except that the key and index 0 are the raw dimension value: only null
	 * becomes "unknown", so an empty value stays an empty key.
	 */
	private Map<String, String[]> datas1(List<TableSection> report2, List<Field> fields, JsonRequest jreq, int level,
			List<Row> dims) {
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		Row dim = dims.get(0);

		for (int ir = report2.size() - 1; ir >= 0; ir--) {
			TableSection section = report2.get(ir);
			if (section.getLevel() == 1) {
				List<FieldRow> rows = section.getSubtotals();
				for (FieldRow row : rows) {
					if (row.getDsp() == 0) {
						continue;
					}
					FieldRowAbs rowabs = (FieldRowAbs) row;
					// first field only
					if (fields.isEmpty()) {
						continue;
					}
					Field fld = fields.get(0);
					String name = fld.getField();
					String calcExpr = fld.getExpression();
					String val = null;
					if (!calcExpr.equals("")) {
						val = calc(rowabs, jreq.getFields(), calcExpr);
					} else {
						val = rowabs.getFieldValue(name);
					}
					val = (val != null && !val.isEmpty()) ? val : "0";
					String desc = rowabs.getFieldValue(dim.getField());
					desc = desc == null ? "unknown" : desc;

					String data0[] = { desc, val, fld.getDescr(), name };
					map.put(desc, data0);
				} // for row
			} // if level
		} // loop

		return map;
	}

	/**
	 * Takes the first subtotal row of the last section at the given level and returns {name,
	 * value, description} per field in field order. The break stops after that section, and a
	 * report with no section at that level gives an empty list.
	 */
	private List<String[]> datas0(List<TableSection> report2, List<Field> fields, JsonRequest jreq, int level) {
		List<String[]> datas = new ArrayList<String[]>();

		for (int ir = report2.size() - 1; ir >= 0; ir--) {
			TableSection section = report2.get(ir);
			if (section.getLevel() == level) {
				FieldRow row = section.getSubtotals().get(0);
				FieldRowAbs rowabs = (FieldRowAbs) row;
				for (Field fld : fields) {
					String name = fld.getField();
					String calcExpr = fld.getExpression();
					String val = null;
					if (!calcExpr.equals("")) {
						val = calc(rowabs, jreq.getFields(), calcExpr);
					} else {
						val = rowabs.getFieldValue(name);
					}
					val = (val != null && !val.isEmpty()) ? val : "0";
					String desc = fld.getDescr();
					desc = desc == null ? "unknown" : desc;

					String data0[] = { name, val, desc };
					datas.add(data0);
				} // for field
				break;
			} // if level
		} // loop
		return datas;
	}

	/**
	 * Joins current and prior maps into the three chart strings, one current and prior pair per
	 * key in the union of both key sets. When a key exists on only one side, the missing value
	 * becomes 0 and its labels are copied from the side that has it. Example: "East" only in prior
	 * with value 7 and description "Sales" adds " 0 7", "Sales,Sales" and "East,East - prior".
	 */
	private String[] groupData(Map<String, String[]> datas, Map<String, String[]> datasp, JsonRequest jreq,
			int dataType1) {
		// Copying into a HashSet drops insertion order, so the sort below alone fixes the order of
		// the chart points.
		Set<String> keys = new HashSet<String>(datas.keySet());
		keys.addAll(datasp.keySet());
		List<String> keylist = new ArrayList<String>(keys);

		// sort keylist
		Collections.sort(keylist, new DxSortSorter(0, dataType1, 0));

		int idx = 0;
		String valueStr = "";
		String descStr = "";
		String groupStr = "";

		for (String key : keylist) {
			String[] data = datas.get(key);
			String[] datap = datasp.get(key);

			if (data == null) {
				valueStr += " 0 " + datap[1];
			} else if (datap == null) {
				valueStr += " " + data[1] + " 0";
			} else {
				valueStr += " " + data[1] + " " + datap[1];
			}

			if (idx > 0) {
				descStr += ",";
				groupStr += ",";
			}

			if (data == null) {
				descStr += datap[2] + "," + datap[2];
				groupStr += datap[0] + "," + datap[0] + " - prior";
			} else if (datap == null) {
				descStr += data[2] + "," + data[2];
				groupStr += data[0] + "," + data[0] + " - prior";
			} else {
				descStr += data[2] + "," + datap[2];
				groupStr += data[0] + "," + datap[0] + " - prior";
			}
			idx++;
		}

		String[] plotData = { valueStr, descStr, groupStr };
		return plotData;
	}

	/**
	 * Maps null to an empty string so property values are never null.
	 */
	public static String checkNull(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}
}
