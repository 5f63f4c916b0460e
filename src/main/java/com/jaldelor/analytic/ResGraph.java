/*
 * Renders bar-style charts from grouped report sections by flattening subtotal rows into value,
 * label and group strings. These strings are written into the caller's Properties along with other
 * chart keys, and MrcWebImage2_new renders the chart from them. dxGraph serves analytics JSON
 * requests and picks its fields from the request, while reportDesignerChart works from a saved
 * Chart configuration and adds link parameters and colour ranges. Both choose which section level
 * to read (0, 1 or 2) from the number of dimensions. getURLParms fills row placeholders for
 * reportDesignerChart, and setDefaultChartField supplies a field when the configuration lists
 * none.
 */
package com.jaldelor.analytic;

import com.jaldelor.analytic.req.Dimensions;
import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.Graph;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.analytic.req.Row;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.Chart;
import com.jaldelor.appmodel.ChartField;
import com.jaldelor.appmodel.ChartRange;
import com.jaldelor.appmodel.JField;
import com.jaldelor.graph.MrcWebImage2_new;
import com.jaldelor.http.Util;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.TableSection;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.springframework.util.StringUtils;

public class ResGraph extends ResUtil {

	/**
	 * Returns the rendered image string, or "" when the renderer returns null. As side effects, it
	 * overwrites several keys in props, empties the graph data source in jreq and sets its
	 * multiSeries flag.
	 */
	public String dxGraph(JsonRequest jreq, List<TableSection> report, String meta, Properties props,
			PageAttrRpt attr, Map<String, Object> pageDataMap, ServletContext context, HttpServletRequest request,
			DxReportCompare compMap) {

		List<Field> fields = new ArrayList<Field>();
		int idx = 0;

		// Stays single-series unless there are two dimensions, or one dimension with several
		// fields; the multiSeries flag at the end is derived from whether this value changed.
		String tempType = "fusion_Bar2D";
		String valueStr = "";
		String descStr = "";
		String groupStr = "";

		Dimensions ds = jreq.getDimensions();
		List<Row> dims = ds.getRows();

		List<String> dimNames = ReqUtil.dimNames(jreq);

		String compareOn = jreq.hasCompare();
		String curLabel = " Current";
		String priLabel = " prior";

		if (Objects.equals(compareOn, "yes")) {
			curLabel = " " + attr.commConfig.getCurrentPeriodLabel();
			priLabel = " " + attr.commConfig.getPreviousPeriodLabel();
		}

		// If any request field is flagged as a chart field, only flagged fields are charted;
		// otherwise a field must be selected, visible, and either numeric or calculated.
		boolean hasSelectedChartFields = ResUtil.hasSelectedChartFields(jreq);

		for (Field fld : jreq.getFields()) {

			String fldName = fld.getField();
			boolean isDimField = dimNames.contains(fldName);
			if (isDimField) continue; // skip dimension fields

			if (hasSelectedChartFields) {
				boolean isChart = fld.getIsChartField();
				if (!isChart) continue; // skip non-chart fields
			} else {
				if (!fld.getSelected()) continue; // skip non-selected fields
				if (fld.getHidden()) continue; // skip hidden fields

				boolean nonNumericField = !fld.getType().equals("numeric");
				if (nonNumericField && fld.getExpression().isEmpty()) continue; // skip non-calculated non-numeric
																				// fields
			}

			// In compare mode each field becomes two clones, so the report rows must carry the
			// suffixed columns; e.g. "sales" described "Sales" yields "sales_C" labelled "Sales"
			// plus the current-period label, and "sales_P" with the previous-period label. If
			// cloning throws, the trace is printed and the loop moves on.
			if(Objects.equals(compareOn, "yes")) {
				try {
					Field fldC = (Field) fld.clone();
					String namec = fldC.getField() + "_C";
					String descc = fldC.getDescr() + curLabel;
					fldC.setField(namec);
					fldC.setDescr(descc);
					fields.add(fldC);

					Field fldP = (Field) fld.clone();
					String name = fldP.getField() + "_P";
					String desc = fldP.getDescr() + priLabel;
					fldP.setField(name);
					fldP.setDescr(desc);
					fields.add(fldP);
				} catch (CloneNotSupportedException ex) {
					ex.printStackTrace();
				}
			} else {
				fields.add(fld);
			}
		}

		int dimsize = dims.size();
		int fieldsize = fields.size();

		idx = 0;
		// Reads level-2 subtotal rows, one bar per displayed row, charting only the first field;
		// the bar label comes from the second dimension and the group from the first.
		if (dimsize > 1) { // has 2 dimension field
			tempType = "fusion_MSBar2D";
			Row dim1 = dims.get(0);
			Row dim2 = dims.get(1);

			// Sections are visited from last to first, so bars appear in reverse report order.
			for (int ir = report.size() - 1; ir >= 0; ir--) {
				TableSection section = report.get(ir);
				if (section.getLevel() == 2) { // for each subtotal 2
					List<FieldRow> rows = section.getSubtotals();
					for (FieldRow row : rows) {
						if (row.getDsp() == 0) continue;
						FieldRowAbs rowabs = (FieldRowAbs) row;
						Field fld = fields.get(0); // use only first field

						String calcExpr = fld.getExpression();
						String val = null;
						if (!calcExpr.equals("")) {
							val = calc(rowabs, jreq.getFields(), calcExpr);
						} else {
							val = rowabs.getFieldValue(fld.getField());
						}

						// An empty value becomes "0" so valueStr keeps exactly one token per bar,
						// aligned with the comma-separated labels; e.g. values 5 and 7 give " 5 7"
						// beside labels "A,B".
						val = (val == null || val.isEmpty()) ? "0" : val;
						valueStr += " " + val;
						if (idx > 0) {
							descStr += ",";
							groupStr += ",";
						}

						String desc = rowabs.getFieldValue(dim2.getField());
						// Commas are stripped because the comma separates labels; "Smith, J"
						// becomes "Smith J". A null passes through Spring's replace unchanged and
						// is then mapped to "unknown".
						desc = StringUtils.replace(desc, ",", "");
						desc = desc == null ? "unknown" : desc;
						String group = rowabs.getFieldValue(dim1.getField());
						group = StringUtils.replace(group, ",", "");
						group = (group == null || group.isEmpty()) ? "unknown" : group;

						descStr += desc;
						groupStr += group;
						idx++;
					}
				}
			}
		} else if (dimsize == 0) {
			for (int ir = report.size() - 1; ir >= 0; ir--) {
				TableSection section = report.get(ir);
				if (section.getLevel() == 0) { // for each subtotal 0
					List<FieldRow> subttotals = section.getSubtotals();
					if (subttotals.size() == 0) continue;
					FieldRow row = subttotals.get(0);
					FieldRowAbs rowabs = (FieldRowAbs) row;

					for (Field fld : fields) {

						String calcExpr = fld.getExpression();
						String val = null;
						if (!calcExpr.equals("")) {
							val = calc(rowabs, jreq.getFields(), calcExpr);
						} else {
							val = rowabs.getFieldValue(fld.getField());
						}

						val = (val == null || val.isEmpty()) ? "0" : val;
						valueStr += " " + val;
						if (idx > 0) {
							descStr += ",";
						}
						String desc = fld.getDescr();
						desc = StringUtils.replace(desc, ",", "");
						desc = desc == null ? "unknown" : desc;
						descStr += desc;
						idx++;
					}
				}
			}
		} else if (fieldsize > 1) {
			Row dim = dims.get(0);
			tempType = "fusion_MSBar2D";

			for (int ir = report.size() - 1; ir >= 0; ir--) {
				TableSection section = report.get(ir);
				if (section.getLevel() == 1) { // for each subtotal 1
					List<FieldRow> rows = section.getSubtotals();
					for (FieldRow row : rows) {
						if (row.getDsp() == 0) continue;
						FieldRowAbs rowabs = (FieldRowAbs) row;
						for (Field fld : fields) {
							String calcExpr = fld.getExpression();
							String val = null;
							if (!calcExpr.equals("")) {
								val = calc(rowabs, jreq.getFields(), calcExpr);
							} else {
								val = rowabs.getFieldValue(fld.getField());
							}
							val = (val == null || val.isEmpty()) ? "0" : val;
							valueStr += " " + val;
							if (idx > 0) {
								descStr += ",";
								groupStr += ",";
							}
							String desc = fld.getDescr();
							desc = StringUtils.replace(desc, ",", "");
							desc = desc == null ? "unknown" : desc;
							String group = rowabs.getFieldValue(dim.getField());
							group = StringUtils.replace(group, ",", "");
							group = (group == null || group.isEmpty()) ? "unknown" : group;
							descStr += desc;
							groupStr += group;
							idx++;
						}
					}
				}
			}
		} else {
			Row dim = dims.get(0);
			for (int ir = report.size() - 1; ir >= 0; ir--) {
				TableSection section = report.get(ir);
				if (section.getLevel() == 1) { // for each subtotal 1
					List<FieldRow> rows = section.getSubtotals();
					for (FieldRow row : rows) {
						if (row.getDsp() == 0) continue;
						FieldRowAbs rowabs = (FieldRowAbs) row;
						if (fields.isEmpty()) continue;

						Field fld = fields.get(0); // use only first field

						String calcExpr = fld.getExpression();
						String val = null;
						if (!calcExpr.equals("")) {
							val = calc(rowabs, jreq.getFields(), calcExpr);
						} else {
							val = rowabs.getFieldValue(fld.getField());
						}

						val = (val == null || val.isEmpty()) ? "0" : val;
						valueStr += " " + val;
						if (idx > 0) {
							descStr += ",";
						}

						String desc = rowabs.getFieldValue(dim.getField());
						desc = StringUtils.replace(desc, ",", "");
						desc = desc == null ? "unknown" : desc;
						descStr += desc;
						idx++;
					}
				}
			}
		}

		// groupName and extra_Url are cleared here, so values from an earlier call on the same
		// props do not leak into this chart.
		props.setProperty("graphType", tempType);
		props.setProperty("y_graphValue", valueStr);
		props.setProperty("x_descValue", descStr);
		props.setProperty("groupValue", groupStr);
		props.setProperty("groupName", "");
		props.setProperty("extra_Url", "");
		props.setProperty("chartOnly", "1");
		props.setProperty("analytics", "1");

		// Scatter and bubble override only the property; tempType is unchanged, so the multiSeries
		// flag below still reflects the bar template.
		Graph grph = jreq.getProperties().getGraph();
		if (grph.getType().equals("scatter")) {
			props.setProperty("graphType", "fusion_Scatter");
		} else if (grph.getType().equals("bubble")) {
			props.setProperty("graphType", "fusion_Bubble");
		}
		// When the data source has no "chart" map, theme, title, axis labels, legend, threshold
		// and value display are left as they already were in props.
		Map<String, String> graphProps = (Map<String, String>) grph.getDataSource().get("chart");
				
		if (graphProps != null) {
			props.setProperty("theme", checkNull(graphProps.get("theme")));
			props.setProperty("title", checkNull(graphProps.get("caption")));
			props.setProperty("x_label", checkNull(graphProps.get("xaxisname")));
			props.setProperty("y_label", checkNull(graphProps.get("yaxisname")));
			// Stored as "true" only when the chart map holds exactly "1"; anything else, including
			// absence, gives "false".
			props.setProperty("showLegend", "" + (checkNull(graphProps.get("showLegend")).equals("1")));
			props.setProperty("threshold", (grph.isGroupOutliers() ? ".02" : "0"));
			props.setProperty("x_showitemvalue", checkNull(graphProps.get("showvalues")));
		}
				

		MrcWebImage2_new webImage = new MrcWebImage2_new(request, props, 0, "", pageDataMap,
				context, new ArrayList<>(), attr);

		String image = webImage.generateChart(1);
		if (image == null) image = "";

		// The chart map read above is discarded after rendering; multiSeries becomes true whenever
		// a multi-series bar template was chosen.
		grph.getDataSource().clear();
		jreq.getProperties().getGraph().setMultiSeries(!tempType.equals("fusion_Bar2D"));
		
		return image;
	}

	
	/**
	 * Returns the rendered image string, or "" on a null result. descSep and groupSep are read
	 * from props, so the caller supplies the label and group separators; the other output keys are
	 * written back into props.
	 */
	public String reportDesignerChart(Chart chartConfig, AppModel model, List<TableSection> report, Properties props,
			PageAttrRpt attr, Map<String, Object> pageDataMap, ServletContext context, HttpServletRequest request) {
		
		List<ChartField> fields = chartConfig.getChartFields();
		ChartField groupLabel = chartConfig.getGroupLabel();
		List<ChartRange> ranges = chartConfig.getChartRanges();
		
		String descSep = props.getProperty("descSep");
		String groupSep = props.getProperty("groupSep");
		
		String hasLinksStr = chartConfig.getChartProperty("showurls");
		String linkURL = "";
		String extraURLParms = "";
		// Links are enabled only when showurls is "true" and linkurl is non-empty. The URL is
		// split at the first "?", e.g. "view.jsp?id={{row.ID}}" gives linkurl "view.jsp" and the
		// per-bar template "id={{row.ID}}".
		if (hasLinksStr != null && hasLinksStr.equals("true")) {
			String linkURLProp = chartConfig.getChartProperty("linkurl");
			if (linkURLProp != null && !linkURLProp.isEmpty()) {
				linkURL = linkURLProp;
				int pos = linkURLProp.indexOf("?");
				if (pos >= 0) {
					linkURL = linkURLProp.substring(0, pos);
					extraURLParms = linkURLProp.substring(pos + 1);
				}
				props.setProperty("linkurl", linkURL);
				props.setProperty("showurls", "true");
			}
		}
		boolean hasLinkParms = !extraURLParms.isEmpty();
		boolean hasRValue = (Util.getRequestParam(request, "R1", null) != null);
		
		int idx = 0;
		String tempType = chartConfig.getTemplate();
		
		String valueStr = "";
		String descStr = "";
		String groupStr = "";
		String extraParmStr = "";
		
		List<String> dimNames = attr.getDimensions();
		
		int dimsize = dimNames.size();
		int fieldsize = fields.size();
		
		// With no configured fields, one default field is added, and a missing group label is
		// created so the two-dimension branch can read it.
		if (fieldsize == 0) {
			groupLabel = (groupLabel == null) ? new ChartField() : groupLabel;
			setDefaultChartField(fields, model, dimNames, groupLabel);
		}
		
		idx = 0;
		if (dimsize > 1) { // has 2 dimension field
			// Unlike dxGraph, sections are visited in report order.
			for (int ir = 0; ir < report.size(); ir++) {
				TableSection section = report.get(ir);
				if (section.getLevel() == 2) { // for each subtotal 2
					List<FieldRow> rows = section.getSubtotals();
					// The section's last detail row resolves {{lastRow.x}} placeholders for every
					// bar in that section.
					FieldRowAbs lastRow = (FieldRowAbs)section.getLastDetail();
					// count indexes literal group labels and restarts at 0 in each section.
					int count = 0;
					for (FieldRow row : rows) {
						if (row.getDsp() == 0) continue;
						FieldRowAbs rowabs = (FieldRowAbs) row;
						
						ChartField cField = fields.get(0); // use only first field
						JField fld = JField.appFieldFromList(cField.getName(), model.getAllFields());
						String val = rowabs.getFieldValue(fld.getName());
						val = (val == null || val.isEmpty()) ? "0" : val;
						valueStr += " " + val;
						if (idx > 0) {
							descStr += descSep;
							groupStr += groupSep;
							// One ";" is appended between bars even without link parameters, so
							// extra_Url stays aligned with the bars; three bars give ";;".
							extraParmStr += ";";
						}
						
						if (hasLinkParms) {
							extraParmStr += getURLParms(model, extraURLParms, rowabs, lastRow);
						}
						
						String desc = cField.getLabel();
						
						// Label type 2 treats the label as a field name and uses that field's
						// value in the current row; other types use the label text as written.
						if (cField.getLabelType() == 2) {
							desc = rowabs.getFieldValue(desc);
						}
						desc = StringUtils.replace(desc, ",", "");
						desc = desc == null ? "unknown" : desc;
						
						String group = groupLabel.getLabel();
						
						if (groupLabel.getLabelType() == 2) {
							group = rowabs.getFieldValue(group);
						} else {
							// A literal group label is treated as a comma list indexed by count:
							// "Q1,Q2,Q3" gives "Q2" for the second bar. Past the end, the whole
							// string is kept and its commas are stripped, giving "Q1Q2Q3".
							try {
								String[] labelParts = group.split(",");
								group = labelParts[count];
							} catch (IndexOutOfBoundsException ex) {
								// ok, if the prop string doesn't have all
							}
						}
						
						group = StringUtils.replace(group, ",", "");
						group = (group == null || group.isEmpty()) ? "unknown" : group;
						
						descStr += desc;
						groupStr += group;
						idx++;
						count++;
					}
				}
			}
		} else if (dimsize == 0) {
			// With no dimensions, neither group labels nor link parameters are produced; each
			// field becomes one bar read from the section's first subtotal row.
			for (int ir = 0; ir < report.size(); ir++) {
				TableSection section = report.get(ir);
				if (section.getLevel() == 0) { // for each subtotal 0
					List<FieldRow> subttotals = section.getSubtotals();
					if (subttotals.size() == 0) continue;
					FieldRow row = subttotals.get(0);
					FieldRowAbs rowabs = (FieldRowAbs) row;
					for (ChartField fld : fields) {
						String val = rowabs.getFieldValue(fld.getName());
						
						val = (val == null || val.isEmpty()) ? "0" : val;
						valueStr += " " + val;
						if (idx > 0) {
							descStr += descSep;
						}
						String desc = fld.getLabel();
						
						desc = StringUtils.replace(desc, ",", "");
						desc = desc == null ? "unknown" : desc;
						descStr += desc;
						idx++;
					}
				}
			}
		} else if (fieldsize > 1) {
			// count advances once per field per row, so a literal group list is indexed across all
			// row-and-field bars of a section; with two fields and two rows it runs 0 to 3.
			for (int ir = 0; ir < report.size(); ir++) {
				TableSection section = report.get(ir);
				if (section.getLevel() == 1) { // for each subtotal 1
					List<FieldRow> rows = section.getSubtotals();
					FieldRowAbs lastRow = (FieldRowAbs)section.getLastDetail();
					int count = 0;
					for (FieldRow row : rows) {
						if (row.getDsp() == 0) continue;
						FieldRowAbs rowabs = (FieldRowAbs) row;
						for (ChartField fld : fields) {
							String val = rowabs.getFieldValue(fld.getName());
							val = (val == null || val.isEmpty()) ? "0" : val;
							valueStr += " " + val;
							if (idx > 0) {
								descStr += descSep;
								groupStr += groupSep;
								extraParmStr += ";";
							}
							if (hasLinkParms) {
								extraParmStr += getURLParms(model, extraURLParms, rowabs, lastRow);
							}
							
							String desc = fld.getLabel();
							if (fld.getLabelType() == 2) {
								desc = rowabs.getFieldValue(desc);
							}
							desc = StringUtils.replace(desc, ",", "");
							desc = desc == null ? "unknown" : desc;
							
							String group = groupLabel.getLabel();
														
							if (groupLabel.getLabelType() == 2) {
								group = rowabs.getFieldValue(group);
							} else {
								try {
									String[] labelParts = group.split(",");
									group = labelParts[count];
								} catch (IndexOutOfBoundsException ex) {
									// ok, if the prop string doesn't have all
								}
							}
							
							group = StringUtils.replace(group, ",", "");
							group = (group == null || group.isEmpty()) ? "unknown" : group;
							
							descStr += desc;
							groupStr += group;
							idx++;
							count++;
						}
					}
				}
			}
		} else {
			// One dimension and one field: groupStr stays empty here unless ranges fill it below.
			for (int ir = 0; ir < report.size(); ir++) {
				TableSection section = report.get(ir);
				if (section.getLevel() == 1) { // for each subtotal 1
					List<FieldRow> rows = section.getSubtotals();
					FieldRowAbs lastRow = (FieldRowAbs)section.getLastDetail();
					for (FieldRow row : rows) {
						if (row.getDsp() == 0) continue;
						FieldRowAbs rowabs = (FieldRowAbs) row;
						
						ChartField fld = fields.get(0); // use only first field
						
						String val = rowabs.getFieldValue(fld.getName());
						val = (val == null || val.isEmpty()) ? "0" : val;
						valueStr += " " + val;
						if (idx > 0) {
							descStr += descSep;
							extraParmStr += ";";
						}
						if (hasLinkParms) {
							extraParmStr += getURLParms(model, extraURLParms, rowabs, lastRow);
						}
						
						String desc = fld.getLabel();
						
						if (fld.getLabelType() == 2) {
							desc = rowabs.getFieldValue(desc);
						}
						desc = StringUtils.replace(desc, ",", "");
						desc = desc == null ? "unknown" : desc;
						descStr += desc;
						idx++;
					}
				}
			}
		}
		
		String groupName = "";
		String seriesColor = "";
		idx = 0;
		
		// Any ranges replace groupStr with their boundaries: the first range adds from and to, and
		// each later one adds only its to. For example, 0–50, 50–80 and 80–100 give "0,50,80,100",
		// with one name and one colour per range.
		if (ranges.size() > 0) groupStr = "";
		for (ChartRange range : ranges) {
			if (!seriesColor.isEmpty()) {
				seriesColor += ",";
			}
			seriesColor += range.getColor();
			
			if (idx == 0) {
				groupStr += range.getFrom() + "," + range.getTo();
			} else {
				groupStr += "," + range.getTo();
			}
			
			if (idx > 0) {
				groupName += ",";
			}
			groupName += range.getText();
			idx++;
		}
		
		props.setProperty("graphType", tempType);
		props.setProperty("y_graphValue", valueStr);
		props.setProperty("x_descValue", descStr);
		props.setProperty("groupValue", groupStr);
		props.setProperty("groupName", groupName);
		props.setProperty("extra_Url", extraParmStr);
		
		// series_color is set only when there are ranges, so props otherwise keeps whatever colour
		// it already held.
		if (!seriesColor.isEmpty()) {
			props.setProperty("series_color", seriesColor);
		}
		
		MrcWebImage2_new webImage = new MrcWebImage2_new(request, props, 0, "", pageDataMap,
				context, new ArrayList<>(), attr);

		String image = webImage.generateChart();
		if (image == null) image = "";
		
		return image;
	}

	/**
	 * Replace app model field reference (marked as {{row[lastRow].fieldName}}) in URL parms with
	 * actual field value from current or last detail row.
	 * 
	 * @param model application model
	 * @param parmStr URL parameter string
	 * @param row current detail row
	 * @param lastRow last detail row
	 * @return new URL parameter string
	 */
	public String getURLParms(AppModel model, String parmStr, FieldRowAbs row, FieldRowAbs lastRow) {
		
		for (JField field : model.getAllFields()) {
			
			String origName = field.getName();
			// Placeholders are matched by the encoded name, but values are looked up by the
			// original name. Every occurrence is replaced, and a placeholder naming no model field
			// is left as written.
			String name = Utils.encodeFieldName(origName);
			String sub1 = "{{row." + name + "}}";
			String sub2 = "{{lastRow." + name + "}}";
			
			if (parmStr.contains(sub1)) {
				String val = row.getFieldValue(origName);
				parmStr = StringUtils.replace(parmStr, sub1, val);
			}
			
			// lastRow is read only when a lastRow placeholder for this field appears.
			if (parmStr.contains(sub2)) {				
				String val = lastRow.getFieldValue(origName);
				parmStr = StringUtils.replace(parmStr, sub2, val);
			}
		}
		
		return parmStr;
	}
	
	/**
	 * Set default chart fields for aggregate charts if no chart fields were specified.
	 * 
	 * @param fields a list of ChartField to be updated
	 * @param model application model
	 * @param dimNames a list of dimension field names
	 * @param groupLabel optional group label (used if more than one dimension)
	 */
	public void setDefaultChartField(List<ChartField> fields, AppModel model, List<String> dimNames,
			ChartField groupLabel) {

		// Takes the first field, in model order, that is not a key and has type code 2, then
		// stops. If no field qualifies, the list stays empty. With one dimension the label is that
		// dimension's row value; with two or more, the second dimension also becomes the group
		// label; with none, the field description is used as literal text.
		for (JField field : model.getAllFields()) {
			if (!model.fieldIsKey(field.getName())) {
				if (field.getType() == 2) {
					
					ChartField chartField = new ChartField();
					chartField.setName(field.getName());
					
					if (dimNames.size() == 1) {
						chartField.setLabelType(2);
						chartField.setLabel(dimNames.get(0));
					} else if (dimNames.size() > 1) {
						chartField.setLabelType(2);
						chartField.setLabel(dimNames.get(0));
						groupLabel.setLabelType(2);
						groupLabel.setLabel(dimNames.get(1));
					} else {
						chartField.setLabelType(1);
						chartField.setLabel(field.getDescription());
					}
					
					fields.add(chartField);
					break;
				}
			}
		}
	}

	/**
	 * Maps null to "" because Properties rejects null values in setProperty.
	 */
	public static String checkNull(String str) {
		if (str == null) return "";
		return str;
	}
	
}
