/*
 * Turns a chart definition and report data into the markup that draws the chart. Normally this
 * means filling a template through ChartFTLProcessor; a chart that carries its own generated
 * script is instead wrapped in a container and loader. createChart drives the work: it fetches
 * report JSON from a URL built by finalizeURL, or serializes the in-memory report from dataMap,
 * then parses it into rows and passes them to one of the process* methods, which fill the shared
 * chartData and allSeries lists. In each row, a field's name holds the formatted value and the
 * name plus "_o" holds the raw one. The preview flag, report number and lib must be set through
 * their setters before createChart reads them.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.http.MrcAppContent;
import com.jaldelor.micro2.JSONLookup;
import com.jaldelor.model.AppField;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.util.OutputJsonReport;
import com.jaldelor.util.PageMakerUtil;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ChartCreator {

	private static final Logger log = Logger.getLogger(ChartCreator.class);

	private static final int LABEL_TYPE_TEXT = 1;
	private static final int LABEL_TYPE_FIELD_VALUE = 2;

	private static final String KEY_LABEL = "label";
	private static final String KEY_VALUE = "value";
	private static final String KEY_FORMATTED_VALUE = "formattedValue";
	private static final String KEY_LINK = "link";
	private static final String SERIES_DATA = "seriesdata";
	private static final String SERIES_LABEL = "seriesname";
	private static final String LEVEL_NAME = "levelName";

	private static final String PERCENTAGE_JSON_FIELD = "mrc_percentage";
	private static final String CHART_CONTAINER_PREFIX = "chart-container-";

	private Gson gson = new Gson();

	int chartID;
	ServletContext context;
	HttpServletRequest request;
	HttpServletResponse response;
	/**
	 * Request data shared by the methods below: createChart reads "report" and "appfields" when no
	 * URL is given, and getReportSelectionValue reads "selection".
	 */
	Map<String, Object> dataMap;
	boolean isAICreated = false;

	/**
	 * When isChartPreview is true and currentReportNumber is nonzero, createChart replaces the
	 * data URL with one built from lib and this number.
	 */
	int currentReportNumber = 0;
	String lib = "";
	boolean isChartPreview = false;
	
	/**
	 * isAIMode is combined with the chart's own AI flag in createChart; either one being true
	 * enables the wrapped-script path, but only when the chart also has a template string.
	 */
	public ChartCreator(ServletContext context, HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> dataMap, boolean isAIMode) {
		this.context = context;
		this.request = request;
		this.response = response;
		this.dataMap = dataMap;
		this.isAICreated = isAIMode;
	}

	public String createChart(Chart chart, String url, boolean returnDataOnly) {
		
		// AI Created chart can have template defined by the user
		if ((!isAICreated && !chart.isAiMode())|| chart.getTemplateStr() == null || chart.getTemplateStr().isEmpty()) {
			String jsonData = "";
			ChartFTLProcessor chartCreator = new ChartFTLProcessor(this.context);
			List<Map<String, Object>> allSeries = new ArrayList<Map<String, Object>>();
			Map<String, Object> templateData = new HashMap<>();

			List<Map<String, String>> rawData = new ArrayList<>();
			List<Map<String, String>> finalRawData = new ArrayList<>();
			List<String> categories = new ArrayList<>();
			List<Map<String, String>> chartData = new ArrayList<>();

			List<ChartField> groups = chart.getChartGroupFields();
			List<ChartField> fields = chart.getChartFields();

			List<List<String>> gaugeRanges = new ArrayList<>();
			// echartType chooses the data branch below, while templateKey chooses the template; a
			// "column" type, for example, follows the "bar" branch.
			String echartType = getEchartType(chart);
			boolean isMultiSeries = checkIsMultiSeries(chart);
			boolean isBubble = false;
			double bubbleMax = 0;
			double bubbleMin = 0;

			String templateKey = getTemplateKey(chart, isMultiSeries);
			String gaugeValue = "0";
			String formattedGaugeValue = "0";

			// Writes the template key back as the chart type, so the type helpers and the template
			// all read the same value.
			chart.getProperties().setType(templateKey);
			setColors(chart);
			
			log.info("JSON Chart url is:" + url);			
			
			// An empty URL means the report is already in memory, except for a preview, which
			// always fetches.
			if (!url.isEmpty() || isChartPreview) {
				// a preview of an unsaved chart reads the current report
				if(isChartPreview && currentReportNumber!=0)
					url = lib+"."+AppModelUtil.getPaddedAppNumber(currentReportNumber, "R")+"s";

				url = finalizeURL(url, chart);			

				jsonData = MrcAppContent.get(this.request, url);
			}else {
				List report = (List) dataMap.get("report");

				List<AppField> appfields = (List<AppField>) dataMap.get("appfields");
				OutputJsonReport output = new OutputJsonReport(null);
				jsonData = output.getReportJSON(appfields, report, 23);
			}
			
			// A lone JSON object is wrapped into a one-element array, so the parse below always
			// sees a list.
			jsonData = formatJsonArray(jsonData);
			
			// Callers that only want the data get the fetched JSON string before it is parsed or
			// filtered.
			if(returnDataOnly)
				return jsonData;
			
			try {
				// On a parse failure the stack trace is printed and rawData stays the empty list
				// created above.
				rawData = gson.fromJson(jsonData, new TypeToken<List<Map<String, String>>>() {
				}.getType());
			}catch(Exception e) {e.printStackTrace();}
			
			// Stored so setLinkAttributes can copy the data URL's query parameters into drill-down
			// links.
			chart.setUrl(url);
			// process the chart data and categories
			if (echartType.equals("scatter")) {
				// A third field sets the bubble size, and getBubbleMax and getBubbleMin read that
				// third field to scale it.
				isBubble = fields.size() >= 3;
				processScatterData(rawData, chart, chartData, allSeries);
				if (isBubble) {
					bubbleMax = getBubbleMax(rawData, chart);
					bubbleMin = getBubbleMin(rawData, chart);
				}
			} else if (echartType.equals("gauge")) {
				// A gauge shows one value from the first row: the raw "_o" column drives the
				// needle and the formatted column is the label.
				Map<String, String> row = rawData.get(0);
				ChartField field = fields.get(0);
				gaugeValue = row.get(field.getName() + "_o");
				formattedGaugeValue = row.get(field.getName());

				if (isPercentageField(chart)) {// This is a percentage chart so data should come from percentage json
					// field
					gaugeValue = row.get(PERCENTAGE_JSON_FIELD);
					// With two fields the gauge shows a percentage from the mrc_percentage column,
					// and a trailing ".00" is dropped, so "45.00" displays as "45" while "45.50"
					// is kept.
					formattedGaugeValue = gaugeValue.endsWith(".00")
							? gaugeValue.substring(0, gaugeValue.indexOf(".00"))
							: gaugeValue;
				}
				String gaugeFormat = chart.getProperties().getGaugeValue().getFormat();
				// A format such as "{value} units" becomes "45 units"; the chart's format property
				// itself is overwritten with the result.
				if (gaugeFormat.contains("{value}")) {
					gaugeFormat = StringUtils.replace(gaugeFormat, "{value}", formattedGaugeValue);
					chart.getProperties().getGaugeValue().setFormat(gaugeFormat);

				}
				gaugeRanges = getGaugeRanges(chart);

			} else if (!isMultiSeries) {// single series and non gauge
				// Categories are collected with the same level filter that processSingleSeriesData
				// applies, so each category lines up with one data point.
				for (Map<String, String> result : rawData) {
					String levelName = result.get(LEVEL_NAME);
					// without groups only the grand total is used, with groups the grand total is skipped
					if ((groups.size() == 0 && (levelName != null && levelName.equals("grandTotal")))
							|| (groups.size() > 0 && (levelName == null || !levelName.equals("grandTotal")))) {
						// we always have 1 single group
						if (groups.size() > 0) {
							ChartField field = fields.get(0);// always 1 field outside of scatter/bubble
							String category = result.get(field.getLabel());
							categories.add(category);
						} else {
							for (ChartField field : fields) {
								categories.add(field.getLabel());
							}
						}
					}
				}
				processSingleSeriesData(rawData, chart, chartData, allSeries);
			} else {// a multiseries chart

				// Categories come from the first group's label column; duplicates are dropped by
				// comparing each trimmed existing entry with the untrimmed new value.
				for (Map<String, String> result : rawData) {
					ChartField field = groups.get(0);// always has one
					String category = result.get(field.getLabel());

					// make sure the category has no duplicates
					if (!categories.stream().anyMatch(str -> str.trim().equals(category)))
						categories.add(category);

					// Only rows at the deepest group level reach finalRawData, which becomes the
					// template's jsonData; the other branches leave it empty, so there jsonData is
					// "[]".
					if (groups.get(groups.size() - 1).getName().equals(result.get(LEVEL_NAME))) {// this is only the last
																									// level of groups
						finalRawData.add(result);
					}

				}

				// One group with several fields gives one series per field. Two or more groups
				// give one series per distinct value, laid over the categories collected above.
				if (groups.size() == 1 && fields.size() > 1) {// multifield
					processMultiSeriesMultFieldData(rawData, chart, allSeries);
				} else if (groups.size() > 1) {// 2 groups
					processMultiSeriesMultiGroups(rawData, chart, allSeries, categories);
				}

			}

			jsonData = gson.toJson(finalRawData, new TypeToken<List<Map<String, String>>>() {
			}.getType());
			String type = getSimpleType(chart);
			String legendPos = chart.getProperties().getLegend().getPosition();

			templateData.put("table_rows", rawData);
			templateData.put("chartData", chartData);
			templateData.put("jsonData", jsonData);
			templateData.put("allSeries", allSeries);
			templateData.put("dimensions", getDimensions(groups, fields));
			templateData.put("categories", categories);
			templateData.put("chart", chart);
			templateData.put("needleValue", gaugeValue);
			templateData.put("formattedNeedleValue", formattedGaugeValue);
			templateData.put("maxCategoryWidth", calculateMaxCategoryWidth(categories));
			templateData.put("gaugeRanges", gaugeRanges);
			templateData.put("maxRange", getMaxRange(chart));
			templateData.put("minRange", getMinRange(chart));
			templateData.put("isAxisChart", getIsAxisChart(chart));
			templateData.put("labelPosition", getLabelPosition(chart));
			templateData.put("type", type);
			templateData.put("seriesType", getEchartType(chart));
			templateData.put("isBubble", isBubble);
			templateData.put("bubbleMax", bubbleMax);
			templateData.put("bubbleMin", bubbleMin);

			templateData.put("seriesType", getEchartType(chart));
			// Horizontal "bar" charts swap axes, so the template's x maps to "y" and y to "x";
			// "column" and every other type keep them as they are.
			templateData.put("x", type.equals("bar") ? "y" : "x");
			templateData.put("y", type.equals("bar") ? "x" : "y");
			// A bottom legend sits at the bottom, centered; a right legend is vertical and
			// right-aligned; any other position centers a horizontal legend.
			templateData.put("legendTop", legendPos.equals("bottom") ? "bottom" : "center");
			templateData.put("legendLeft", legendPos.equals("right") ? "right" : "center");
			templateData.put("legendOrient", legendPos.equals("right") ? "vertical" : "horizontal");
			templateData.put("gaugeLabelLoc", getGaugeValueLocation(chart));
			templateData.put("containerID", CHART_CONTAINER_PREFIX+chart.getId());

			// PageMakerUtil adds shared page data before the lookup, custom-parameter and
			// privilege entries; "rights" and "visitor" both hold the same session privileges.
			PageMakerUtil.setMapData(request, response, templateData, context);
			templateData.put("Lookup", new JSONLookup(request, response, context));
			templateData.put("custom", Utils.getRuntimeParameterMap(request));
			templateData.put("rights", Utils.getUserSessionPrivileges(request));
			templateData.put("visitor", Utils.getUserSessionPrivileges(request));

			String finalChartJSON = chartCreator.renderChart(chart, templateData, templateKey);

			return finalChartJSON;
		}else {
			// LLM Generated template - wrap it with its container and init script
			return wrapAIGeneratedChart(chart);
		}
	}

	
	/**
	 * Wraps the AI-generated chart template with necessary container and initialization
	 */
	private String wrapAIGeneratedChart(Chart chart) {
		String templateStr = chart.getTemplateStr();
		Integer chartId = chart.getId();
		
		// Build the wrapper HTML and JavaScript
		StringBuilder wrapper = new StringBuilder();
		
		// Container div
		String containerId = CHART_CONTAINER_PREFIX + chartId;
		
		// Template uses chartContainer and fetch data with fetch, let's override it so it uses the real container
		templateStr = StringUtils.replace(templateStr, "chartContainer", containerId);
		// When filter parameters exist, the template text "dataURL = dataURL;" is rewritten to
		// append them, escaped for a JavaScript string literal. A template without that exact text
		// gets no filters.
		String filterParms = chart.getFilterParms();		
		if(filterParms != null && !filterParms.trim().isEmpty())
			templateStr = StringUtils.replace(templateStr, "dataURL = dataURL;", "dataURL = dataURL + '"+StringEscapeUtils.escapeJavaScript(filterParms)+"';");
		// Function name for initialization
		String functionName = "renderAIChart_" + chartId;
		
		// A size without a percent sign is taken as pixels: "400" becomes "400px", while "100%" is
		// kept.
		String height = chart.getProperties().getHeight();
		String width = chart.getProperties().getWidth();
		
		if(!height.contains("%"))
			height += "px";
		if(!width.contains("%"))
			width += "px";
		
		// container sized to the chart's width and height
		wrapper.append("<div id=\"").append(containerId)
		.append("\" style=\"width: "+StringEscapeUtils.escapeHtml(width)+"; height:"+StringEscapeUtils.escapeHtml(height)+"\"></div>\n");
		
		// Initialization script
		wrapper.append("<script>\n");
		// The render function is defined inside a jQuery ready handler, so it runs only after the
		// container div above is in the page.
		wrapper.append("jQuery(function() {\n");
		wrapper.append("  // Define the chart rendering function\n");
		wrapper.append("  function ").append(functionName).append("() {\n");
		wrapper.append("    try {\n");
		wrapper.append("      var llmChartContainer = document.getElementById('").append(containerId).append("');\n");
		wrapper.append("      if (!llmChartContainer) {\n");
		wrapper.append("        console.error('Chart container not found: ").append(containerId).append("');\n");
		wrapper.append("        return;\n");
		wrapper.append("      }\n");
		// Each newline in the template is indented six spaces to sit inside the try block, and the
		// template can reach the element through llmChartContainer.
		wrapper.append("      ").append(templateStr.replace("\n", "\n      ")).append("\n");
		wrapper.append("    } catch (error) {\n");
		wrapper.append("      console.error('Error rendering AI-generated chart:', error);\n");
		wrapper.append("    }\n");
		wrapper.append("  }\n");
		wrapper.append("\n");
		wrapper.append("  // Check if ECharts is loaded, if not load it first\n");
		// Load order: the shared renderer loads ECharts and then calls the function; failing that,
		// an existing echarts global runs it at once; failing both, one retry runs after a second.
		wrapper.append("  if (typeof mrcChartRenderer !== 'undefined' && mrcChartRenderer.loadEcharts) {\n");
		wrapper.append("    mrcChartRenderer.loadEcharts({theme: 'mrc'}, ").append(functionName).append(");\n");
		wrapper.append("  } else if (typeof echarts !== 'undefined') {\n");
		wrapper.append("    // ECharts already loaded, execute directly\n");
		wrapper.append("    ").append(functionName).append("();\n");
		wrapper.append("  } else {\n");
		wrapper.append("    // Fallback: try to load and execute after a delay\n");
		wrapper.append("    console.warn('mrcChartRenderer not found, attempting direct execution');\n");
		wrapper.append("    setTimeout(").append(functionName).append(", 1000);\n");
		wrapper.append("  }\n");
		wrapper.append("});\n");
		wrapper.append("</script>\n");
		
		return wrapper.toString();
	}
	

	/**
	 * Estimates the pixel width of the longest category label at 13 times 0.55 per character plus
	 * 10, never below 100. A 20-character label gives 13*20*0.55+10 = 153, and labels of up to 12
	 * characters keep the floor of 100.
	 */
	public int calculateMaxCategoryWidth(List<String> categories) {
		double pxSize = 100;
		for (String cat : categories) {
			int len = cat.length();
			double tempPXSize = 13 * len * 0.55 + 10;
			if (tempPXSize > pxSize)
				pxSize = tempPXSize;
		}
		return (int) Math.ceil(pxSize);
	}

	/**
	 * Substring checks run in order and the first match wins, so a type containing both "bar" and
	 * "line" is "bar". Scatter and bubble types give "".
	 */
	public String getSimpleType(Chart chart) {
		String type = chart.getProperties().getType();
		if (type.contains("bar"))
			return "bar";
		else if (type.contains("column"))
			return "column";
		else if (type.contains("line"))
			return "line";
		else if (type.contains("pie"))
			return "pie";
		else if (type.contains("doughnut"))
			return "doughnut";
		else if (type.contains("gauge"))
			return "gauge";
		else if (type.contains("area"))
			return "area";
		return "";
	}

	/**
	 * Maps chart types onto ECharts series types: "column" becomes "bar", "doughnut" becomes
	 * "pie", "area" becomes "line", and both scatter and bubble become "scatter". An unknown type
	 * gives "", which sends createChart into the single- or multi-series branch.
	 */
	public String getEchartType(Chart chart) {
		String type = chart.getProperties().getType();
		if (type.contains("bar"))
			return "bar";
		else if (type.contains("column"))
			return "bar";
		else if (type.contains("line"))
			return "line";
		else if (type.contains("pie"))
			return "pie";
		else if (type.contains("doughnut"))
			return "pie";
		else if (type.contains("gauge"))
			return "gauge";
		else if (type.contains("area"))
			return "line";
		else if (type.contains("scatter"))
			return "scatter";
		else if (type.contains("bubble"))
			return "scatter";
		return "";
	}

	/**
	 * Labels marked "inside" sit at the center of the item; any other position places them at the
	 * horizontal center and 15 above, given as a JSON array string.
	 */
	public String getLabelPosition(Chart chart) {
		String type = chart.getProperties().getValueLabels().getPosition();
		String position = "[\"50%\",\"-15\"]";

		if (type.equals("inside"))
			position = "[\"50%\",\"50%\"]";
		return position;
	}

	/**
	 * Pie, doughnut and gauge types have no axes; every other type, unknown ones included, counts
	 * as an axis chart.
	 */
	public boolean getIsAxisChart(Chart chart) {
		String type = chart.getProperties().getType();
		if (type.contains("pie"))
			return false;
		else if (type.contains("doughnut"))
			return false;
		else if (type.contains("gauge"))
			return false;
		else
			return true;
	}

	/**
	 * Lists the raw "_o" column names, groups first and then fields: groups [REGION] and fields
	 * [SALES] give ["REGION_o", "SALES_o"].
	 */
	public List<String> getDimensions(List<ChartField> groups, List<ChartField> fields) {
		List<String> dimensions = new ArrayList<String>();
		for (ChartField group : groups)
			dimensions.add(group.getName() + "_o");
		for (ChartField field : fields)
			dimensions.add(field.getName() + "_o");
		return dimensions;
	}

	/**
	 * Computes the gauge value label's vertical offset from the chart size, with a percentage
	 * width taken as 600 and a percentage height as 300. For 600 by 300, the smaller side is 300,
	 * fa is 0.175, the radius is (int)(150*0.975) = 146, then (int)(146*0.9) = 131, and the result
	 * is 131+55 = 186. Any other size must be a plain integer for parseInt.
	 */
	public int getGaugeValueLocation(Chart chart) {

		String strHeight = chart.getProperties().getHeight();
		String strWidth = chart.getProperties().getWidth();

		if (strWidth.indexOf("%") > 0)
			strWidth = "600";
		if (strHeight.indexOf("%") > 0)
			strHeight = "300";

		int imgheight = Integer.parseInt(strHeight);
		int imgwidth = Integer.parseInt(strWidth);
		int angle = 45;
		// Determine the location of value text.
		double fa0 = 0.1 * (180.0 - angle) / 180.0;
		int metery = (int) (imgheight * (0.6 + fa0)) + 5;

		int min = Math.min(imgwidth, imgheight);
		double fa = 0.1 * (360.0 - angle) / 180.0;
		int gauge_radius = (int) (min * 0.5 * (0.8 + fa));
		gauge_radius = (int) (gauge_radius * 0.9);
		metery = gauge_radius + 55;
		return metery;

	}

	/**
	 * Builds the single series. With no groups only the grand-total row is used; with groups every
	 * row except the grand total is used. Each such row gives one point per field, or one point
	 * only when there is a single field. Each point object is shared by seriesData and chartData.
	 */
	public void processSingleSeriesData(List<Map<String, String>> rawData, Chart chart,
			List<Map<String, String>> chartData, List<Map<String, Object>> allSeries) {
		List<ChartField> fields = chart.getChartFields();
		List<ChartField> groups = chart.getChartGroupFields();
		List<Map<String, String>> seriesData = new ArrayList<>();
		Map<String, Object> series = new HashMap<String, Object>();

		// goes through raw data
		for (Map<String, String> result : rawData) {

			String levelName = result.get(LEVEL_NAME);
			// without groups only the grand total is used, with groups the grand total is skipped
			if ((groups.size() == 0 && (levelName != null && levelName.equals("grandTotal")))
					|| (groups.size() > 0 && (levelName == null || !levelName.equals("grandTotal")))) {

				for (ChartField field : fields) {
					Map<String, String> row = new HashMap<>();
					String value = result.get(field.getName() + "_o");
					String formattedValue = result.get(field.getName());
					// A text label is the field label itself; any other label type reads the row's
					// column named by that label, preferring its raw "_o" value.
					String label = field.labelType == LABEL_TYPE_TEXT ? field.getLabel()
							: tryOriginalValue(result, field.getLabel());
					row.put(KEY_VALUE, value);
					row.put(KEY_FORMATTED_VALUE, formattedValue);
					row.put(KEY_LABEL, label);
					// Because the row's columns are copied after value, formattedValue and label
					// are set, a report column with one of those names overwrites them.
					row.putAll(result);
					setLinkAttributes(chart, row);
					seriesData.add(row);
					chartData.add(row);
					if (fields.size() == 1)
						break;
				}
			}
		}
		series.put(SERIES_DATA, seriesData);
		series.put(SERIES_LABEL, "");

		allSeries.add(series);
	}

	/**
	 * Returns the raw "_o" column when present, otherwise the formatted column, or null when
	 * neither exists.
	 */
	public String tryOriginalValue(Map<String, String> result, String fieldName) {
		String val = result.get(fieldName + "_o");
		if (val == null)
			val = result.get(fieldName);
		return val;

	}

	/**
	 * Each scatter point is a list with one number per field, read from its raw "_o" column, where
	 * a missing or unparsable value counts as 0, followed by each group's formatted value. Fields
	 * X, Y and SIZE with group NAME give [x, y, size, name]. Every row is used regardless of
	 * level, and the unchanged rows go into chartData.
	 */
	public void processScatterData(List<Map<String, String>> rawData, Chart chart, List<Map<String, String>> chartData,
			List<Map<String, Object>> allSeries) {

		List<ChartField> fields = chart.getChartFields();
		List<ChartField> groups = chart.getChartGroupFields();
		List<List<Object>> seriesData = new ArrayList<>();
		Map<String, Object> series = new HashMap<String, Object>();

		// goes through raw data
		for (Map<String, String> result : rawData) {

			List<Object> row = new ArrayList<>();
			for (ChartField field : fields) {
				double value;
				try {
					value = Double.parseDouble(result.get(field.getName() + "_o"));
				} catch (Exception e) {
					value = 0;
				}
				row.add(value);

			}
			for (ChartField group : groups) {
				String groupValue = result.get(group.getName());
				row.add(groupValue);
			}
			chartData.add(result);
			seriesData.add(row);

		}
		series.put(SERIES_DATA, seriesData);
		series.put(SERIES_LABEL, "");

		allSeries.add(series);
	}

	/**
	 * Makes one series per field, named by the field label, over every raw row with no level
	 * filter; each point carries value, formatted value, label and link as in
	 * processSingleSeriesData.
	 */
	public void processMultiSeriesMultFieldData(List<Map<String, String>> rawData, Chart chart,
			List<Map<String, Object>> allSeries) {

		List<ChartField> fields = chart.getChartFields();

		for (ChartField field : fields) {
			List<Map<String, String>> seriesData = new ArrayList<>();
			Map<String, Object> series = new HashMap<String, Object>();
			String seriesName = field.getLabel();
			for (Map<String, String> result : rawData) {
				Map<String, String> row = new HashMap<>();
				String value = result.get(field.getName() + "_o");
				String formattedValue = result.get(field.getName());
				String label = field.labelType == LABEL_TYPE_TEXT ? field.getLabel()
						: tryOriginalValue(result, field.getLabel());
				row.put(KEY_VALUE, value);
				row.put(KEY_FORMATTED_VALUE, formattedValue);
				row.put(KEY_LABEL, label);
				row.putAll(result);
				setLinkAttributes(chart, row);
				seriesData.add(row);
			}
			series.put(SERIES_DATA, seriesData);
			series.put(SERIES_LABEL, seriesName);
			allSeries.add(series);
		}

	}

	/**
	 * Builds a series-by-category grid. Series names are the distinct values in the column named
	 * by the first field's label, and categories come from createChart. Each cell starts as value
	 * "0", formatted "0" with an empty label. It is filled from a row at the second group's level
	 * whose first-group label column equals the category and whose series column equals the series
	 * name; when several rows match, the last one wins.
	 */
	public void processMultiSeriesMultiGroups(List<Map<String, String>> rawData, Chart chart,
			List<Map<String, Object>> allSeries, List<String> categories) {
		List<ChartField> fields = chart.getChartFields();
		List<ChartField> groups = chart.getChartGroupFields();
		List<String> seriesNames = new ArrayList<String>();

		ChartField group1 = groups.get(0); // group used in categories
		ChartField group2 = groups.get(1); // group used in series
		ChartField chartField = fields.get(0);// always one
		// obtain the series names
		for (Map<String, String> result : rawData) {
			String value = result.get(chartField.getLabel());
			// make sure the series has no duplicates
			if (!seriesNames.stream().anyMatch(str -> str.trim().equals(value)))
				seriesNames.add(value);

		}

		// now we get the data for name combination
		for (String seriesName : seriesNames) {
			Map<String, Object> series = new HashMap<String, Object>();
			List<Map<String, String>> seriesData = new ArrayList<>();

			for (String category : categories) {
				Map<String, String> row = new HashMap<>();
				// default values
				row.put(KEY_VALUE, "0");
				row.put(KEY_LABEL, "");
				row.put(KEY_FORMATTED_VALUE, "0");

				for (Map<String, String> result : rawData) {
					String groupValue = result.get(group1.getLabel());// category
					String seriesValue = result.get(chartField.getLabel());// series
					String levelName = result.get(LEVEL_NAME);
					if (group2.getName().equals(levelName) && category.equals(groupValue)
							&& seriesName.equals(seriesValue)) {
						String value = result.get(chartField.getName() + "_o");
						String formattedValue = result.get(chartField.getName());
						row.put(KEY_VALUE, value);
						row.put(KEY_FORMATTED_VALUE, formattedValue);
						row.put(KEY_LABEL, seriesName);
						row.putAll(result);
					}
				}
				// Links are built even for cells left at their defaults, using the "0" value and
				// the empty group.
				setLinkAttributes(chart, row);
				seriesData.add(row);
			}

			series.put(SERIES_DATA, seriesData);
			series.put(SERIES_LABEL, seriesName);
			allSeries.add(series);
		}
	}

	/**
	 * Builds a drill-down link for each point. {value} and {group} are replaced first, then
	 * processTemplateURL copies matching query parameters from the chart's data URL, and any
	 * placeholders left are filled, URL-encoded, from the row's columns. A disabled or blank link
	 * stores an empty string, so the template can always read the key.
	 */
	public void setLinkAttributes(Chart chart, Map<String, String> row) {
		Drilldown linkObj = chart.getProperties().getLink();

		if (linkObj != null && linkObj.isEnabled() && !linkObj.getUrl().trim().isEmpty()) {
			String url = linkObj.getUrl().trim();
			url = StringUtils.replace(url, "{value}", row.get(KEY_VALUE));
			url = StringUtils.replace(url, "{group}", row.get(KEY_LABEL));
			
			url = processTemplateURL(chart.getUrl(), url);// real URL usually has report filters that we need to replace
			// Define the regex pattern
			String regex = "\\{([^}]+)\\}";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(url);
			// The matcher scans the URL as it stood before the loop, but each replacement works on
			// the text, so every copy of a placeholder is replaced at its first match.
			while (matcher.find()) {
				String foundValue = matcher.group(1); // Extract "abc" from "{abc}"
				String val = row.get(foundValue);
				// Report selections are consulted only when the chart has no data URL; with a URL,
				// a placeholder not found in the row becomes an empty string.
				if (val == null && chart.getUrl().isBlank()){// if is not the chart URL then we use the report filter
					val = this.getReportSelectionValue(foundValue);
				}
				if (val != null)
					val = URLEncoder.encode(val); // just in case
				url = StringUtils.replace(url, "{" + foundValue + "}", val == null ? "" : val);
			}

			row.put(KEY_LINK, url);
		} else {
			row.put(KEY_LINK, "");
		}
	}

	/**
	 * Matches names of the form "R" plus a three-digit position, so index 5 is "R005" and index 12
	 * is "R012". Index 0 is never matched, and a missing "selection" entry gives null.
	 */
	public String getReportSelectionValue(String name) {
		List<RuntimeSequence> selections = (List) dataMap.get("selection");
		if (selections == null)
			return null;
		int n = selections.size();
		for (int i = 1; i < n; i++) {
			RuntimeSequence rseq = selections.get(i);
			String rname = i > 9 ? "R0" + i : "R00" + i; // for now , probably better to use field names
			if (name.equals(rname))
				return rseq.getValue();
		}
		return null;
	}

	/**
	 * When shortening is on, values of a thousand or more become whole counts of K, M or B,
	 * rounded half up: 1,500,000 gives "2M" and 2,400 gives "2K". Smaller numbers, all negatives
	 * and non-numeric text come back unchanged. Dividing by a power of ten is always exact, so
	 * divide needs no rounding mode.
	 */
	public String formatValue(String value, Chart chart) {
		boolean shortenValue = chart.getProperties().getShortenValues();
		if (!shortenValue)
			return value;
		try {
			BigDecimal bd = new BigDecimal(value);
			BigDecimal compValB = new BigDecimal(1000000000);
			BigDecimal compValM = new BigDecimal(1000000);
			BigDecimal compValK = new BigDecimal(1000);

			if (bd.compareTo(compValB) >= 0)
				return bd.divide(compValB).setScale(0, RoundingMode.HALF_UP).toString() + "B";
			else if (bd.compareTo(compValM) >= 0)
				return bd.divide(compValM).setScale(0, RoundingMode.HALF_UP).toString() + "M";
			else if (bd.compareTo(compValK) >= 0)
				return bd.divide(compValK).setScale(0, RoundingMode.HALF_UP).toString() + "K";
			else
				return value;
		} catch (NumberFormatException e) {
			return value;
		}

	}

	/**
	 * Two or more groups, or one group with more than one field, make a chart multi-series; no
	 * groups, or one group with one field, make it single-series.
	 */
	public boolean checkIsMultiSeries(Chart chart) {
		List<ChartField> groups = chart.getChartGroupFields();
		List<ChartField> fields = chart.getChartFields();

		if (groups.size() > 1)
			return true;
		else if (groups.size() == 1 && fields.size() > 1)
			return true;
		else
			return false;

	}

	public Chart getChart() {
		return null;
	}

	/**
	 * Encodes the name, then sets the case of its first letter against the second: "Ab" becomes
	 * "ab" and "aB" becomes "AB", while "AB" and "ab" stay as they are. A one-character result is
	 * lowercased, and an empty result makes charAt throw StringIndexOutOfBoundsException.
	 */
	public static String encodeFieldForHtm(String name) {
		String name_en = ChartCreator.encodeFieldName(name);
		if (name_en.length() == 1) {
			name_en = name_en.toLowerCase();
			return name_en;
		}
		char c1 = name_en.charAt(0);
		char c2 = name_en.charAt(1);
		if (Character.isUpperCase(c1) && !Character.isUpperCase(c2)) {
			name_en = name_en.substring(0, 1).toLowerCase() + name_en.substring(1);
		} else if (!Character.isUpperCase(c1) && Character.isUpperCase(c2)) {
			name_en = name_en.substring(0, 1).toUpperCase() + name_en.substring(1);
		}
		return name_en;
	}

	/**
	 * Trims the name, then replaces each special character with a letter and an underscore, so
	 * "Net %" becomes "NetS_C_". The inserted letters and underscores are never characters that a
	 * later step replaces, so the steps do not interfere.
	 */
	public static String encodeFieldName(String name) {
		String name_en = name.trim();
		name_en = name_en.replaceAll("#", "P_");
		name_en = name_en.replaceAll("@", "A_");
		name_en = name_en.replaceAll(" ", "S_");
		name_en = name_en.replaceAll(">", "G_");
		name_en = name_en.replaceAll("/", "L_");
		name_en = name_en.replaceAll("\\$", "D_");
		name_en = name_en.replaceAll("&", "M_");
		name_en = name_en.replaceAll("-", "Q_");
		name_en = name_en.replaceAll("%", "C_");
		name_en = name_en.replaceAll("\\(", "R_");
		name_en = name_en.replaceAll("\\)", "E_");
		name_en = name_en.replaceAll("\\?", "U_");
		name_en = name_en.replaceAll(":", "O_");
		return name_en;
	}

	public String getTemplateKey(Chart chart, boolean isMultiseries) {
		String chartType = chart.getProperties().getType();
		boolean is3D = chart.getProperties().getIn3d();
		boolean isStacked = chart.getProperties().getStacked();

		if (chartType.equals("scatter") || chartType.equals("bubble") || chartType.equals("angulargauge"))
			return chartType;
		return chartType;
	}

	/**
	 * Builds the data URL: it forces run=1, asks for grand totals when there are no groups, and
	 * adds group parameters. A report URL gets S_<encoded name>=1 for each group; any other URL
	 * gets R1, R2 and so on set to the group names, unless it already contains "S_". A two-field
	 * gauge requests reqtype 32 with field1 and field2, and everything else requests reqtype 23.
	 */
	public String finalizeURL(String url, Chart chart) {
		boolean isReport = checkIsReport(url);

		url = StringUtils.replace(url, "run=2", "run=1");
		url = Utils.addURLParameter(url, "run", "1");
		if (chart.getChartGroupFields().size() == 0) {
			url = Utils.addURLParameter(url, "G_TOTAL", "1");
		} else {
			int count = 1;
			for (ChartField group : chart.getChartGroupFields()) {
				if (isReport) {
					try {
						url = Utils.addURLParameter(url, "S_" + URLEncoder.encode(group.getName(), "UTF-8"), "1");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					if (!url.contains("S_")) {
						url = Utils.addURLParameter(url, "R" + count, group.getName());
						count++;
					}
				}
			}
		}
		if (isPercentageField(chart)) {
			String field1 = chart.getChartFields().get(0).getName();
			String field2 = chart.getChartFields().get(1).getName();
			url = Utils.addURLParameter(url, "reqtype", "32");
			url = Utils.addURLParameter(url, "field1", field1);
			url = Utils.addURLParameter(url, "field2", field2);
		} else {
			url = Utils.addURLParameter(url, "reqtype", "23");
		}
		return url;
	}

	/**
	 * A URL counts as a report when the character right after its first dot is 'R', as in
	 * "LIB.R1"; no dot, or a dot at position 0, gives false.
	 */
	public boolean checkIsReport(String url) {
		if (url == null)
			return false;
		int pos = url.indexOf(".");
		if (pos > 0 && url.charAt((pos + 1)) == 'R')
			return true;
		return false;

	}

	/**
	 * Repeats the palette in order up to exactly 100 entries, so [red, blue] becomes red, blue,
	 * red, blue and so on; an empty palette is left unchanged.
	 */
	public void setColors(Chart chart) {
		List<String> colors = chart.getProperties().getColors();
		List<String> colorsFinal = new ArrayList<String>();
		if (colors.size() == 0)
			return;
		int idx = 0;
		for (int i = 0; i < 100; i++) { // just in case so we don't run out of colors

			if (idx >= colors.size())
				idx = 0;
			String color = colors.get(idx);
			colorsFinal.add(color);
			idx++;
		}
		chart.getProperties().setColors(colorsFinal);
	}

	/**
	 * Takes the largest value in the third field's formatted column, counting blanks as 0. The
	 * maximum starts at 0, so all-negative data and an empty row list both give 0.
	 */
	public double getBubbleMax(List<Map<String, String>> rawData, Chart chart) {
		double max = 0;
		for (Map<String, String> data : rawData) {
			ChartField field = chart.getChartFields().get(2);
			String val = data.get(field.getName());
			if (val == null || val.trim().equals(""))
				val = "0";
			double dVal = Double.parseDouble(val);
			if (dVal > max)
				max = dVal;
		}
		return max;
	}

	/**
	 * The first row seeds the minimum through count, so all-positive data still yields its true
	 * minimum rather than 0; an empty row list gives 0.
	 */
	public double getBubbleMin(List<Map<String, String>> rawData, Chart chart) {
		double min = 0;
		int count = 1;
		for (Map<String, String> data : rawData) {
			ChartField field = chart.getChartFields().get(2);
			String val = data.get(field.getName());
			if (val == null || val.trim().equals(""))
				val = "0";
			double dVal = Double.parseDouble(val);
			if (dVal < min || count == 1)
				min = dVal;
			count++;
		}
		return min;
	}

	/**
	 * Turns arc ranges into gauge color stops of [fraction of max, color], with the fraction
	 * rounded half-even to two places: ends of 50, 80 and 100 give "0.50", "0.80" and "1.00". With
	 * no arc or no range list, a single full-arc stop ["1", "inherit"] is returned.
	 */
	public List<List<String>> getGaugeRanges(Chart chart) {

		List<List<String>> ranges = new ArrayList<>();
		List<String> defaultRange = new ArrayList<>();
		defaultRange.add("1");
		defaultRange.add("inherit");
		ranges.add(defaultRange);

		Arc arc = chart.getProperties().getArc();
		if (arc == null)
			return ranges;

		List<Range> rawRanges = arc.getRanges();

		// handle ranges
		if (rawRanges == null)
			return ranges;

		// From here on, an empty range list yields no stops and a range whose end is not an
		// integer is skipped. A maximum of 0 makes the division NaN or infinite, which BigDecimal
		// rejects, so that range is skipped too.
		ranges.clear();
		int maxValue = getMaxRange(chart);
		for (Range range : rawRanges) {
			List<String> finalRange = new ArrayList<String>();
			String color = range.getColor();
			try {
				int endValue = Integer.parseInt(range.getEndValue());
				double pct = endValue * 1.0 / maxValue;
				finalRange.add(new BigDecimal(pct).setScale(2, RoundingMode.HALF_EVEN).toString());
				finalRange.add(color);
				ranges.add(finalRange);
			} catch (Exception ex) {
			}

		}
		return ranges;
	}

	/**
	 * The first range's start seeds the minimum, so starts of 10 and 20 give 10; with no arc or no
	 * ranges the result is 0, and unparsable starts are ignored.
	 */
	public int getMinRange(Chart chart) {
		Arc arc = chart.getProperties().getArc();
		if (arc == null)
			return 0;

		List<Range> rawRanges = arc.getRanges();

		// handle ranges
		if (rawRanges == null)
			return 0;

		int minValue = 0;
		int count = 0;
		for (Range range : rawRanges) {
			try {
				int startValue = Integer.parseInt(range.getStartValue());
				if (startValue < minValue || count == 0)
					minValue = startValue;
			} catch (Exception ex) {
			}
			count++;
		}
		return minValue;
	}

	/**
	 * Takes the largest integer end, starting from 0, so negative or unparsable ends give 0;
	 * getGaugeRanges divides by this value.
	 */
	public int getMaxRange(Chart chart) {
		Arc arc = chart.getProperties().getArc();
		if (arc == null)
			return 0;

		List<Range> rawRanges = arc.getRanges();

		// handle ranges
		if (rawRanges == null)
			return 0;

		int maxValue = 0;
		for (Range range : rawRanges) {
			try {
				int endValue = Integer.parseInt(range.getEndValue());
				if (endValue > maxValue)
					maxValue = endValue;
			} catch (Exception ex) {

			}
		}
		return maxValue;
	}

	/**
	 * A gauge with at least two fields is a percentage chart, and both finalizeURL and
	 * createChart's gauge branch rely on that to read the first two fields.
	 */
	public boolean isPercentageField(Chart chart) {
		String echartsType = getEchartType(chart);
		if (echartsType.equals("gauge") && chart.getChartFields().size() > 1)
			return true;
		else
			return false;
	}

	/**
	 * Null becomes "[]", a single object is wrapped in brackets, and anything else passes through
	 * unchanged.
	 */
	public String formatJsonArray(String json) {
		if(json == null) return "[]";
		if(json.trim().startsWith("{")) 
			json = "["+json+"]";
		return json;		
	}

	/**
	 * Fills {name} placeholders in the link template with the same-named query parameters of the
	 * data URL, URL-encoded. A parameter with several values expands into extra pairs: data URL
	 * "r?R001=A&R001=B" with template "x?f={R001}" gives "x?f=A&R001=B". Empty values are skipped,
	 * placeholders without a parameter are kept for setLinkAttributes, and only word characters
	 * count as names.
	 */
	public static String processTemplateURL(String urlWithParams, String templateUrl) {
		// Parse parameters from the first URL into a Map
		Map<String, List<String>> paramMap = extractParameters(urlWithParams);

		// Regex pattern to find placeholders in the template URL
		Pattern placeholderPattern = Pattern.compile("\\{(\\w+)}");
		Matcher matcher = placeholderPattern.matcher(templateUrl);

		// Replace placeholders in the template URL with appropriate parameter values
		StringBuilder resultUrl = new StringBuilder();
		int lastMatchEnd = 0;

		while (matcher.find()) {
			resultUrl.append(templateUrl, lastMatchEnd, matcher.start());

			// Extract the placeholder key (e.g., "fieldName")
			String paramName = matcher.group(1);

			// If the placeholder exists in the parsed parameters, replace it
			if (paramMap.containsKey(paramName)) {
				List<String> values = paramMap.get(paramName);
				boolean isFirstValue = true; // Flag to handle non-first placeholders

				for (String value : values) {
					// Append nothing for empty values
					if (value.isEmpty()) {
						continue;
					}

					// If not the first value, add the extra parameter
					if (!isFirstValue) {
						paramName = URLEncoder.encode(paramName);
						resultUrl.append("&" + paramName + "=");
					}
					value = URLEncoder.encode(value);

					// Add the value to the result
					resultUrl.append(value);
					isFirstValue = false;
				}
			} else {
				// If the placeholder doesn't exist in the extracted parameters, leave it as is
				resultUrl.append(matcher.group());
			}

			lastMatchEnd = matcher.end();
		}

		// Append the remaining part of the template URL
		resultUrl.append(templateUrl.substring(lastMatchEnd));

		return resultUrl.toString();
	}

	/**
	 * Splits the query after the first "?" on "&", then each pair on its first "=", so "a=b=c"
	 * maps a to "b=c" and a bare "flag" maps to "". Keys keep their first-seen order, repeated
	 * keys collect all their values, and nothing is decoded. A URL without "?" gives an empty map.
	 */
	public static Map<String, List<String>> extractParameters(String url) {
		Map<String, List<String>> paramMap = new LinkedHashMap<>();

		// Find the query string part after the "?" symbol
		int questionMarkIndex = url.indexOf("?");
		if (questionMarkIndex == -1) {
			// No query string found
			return paramMap;
		}

		// Extract query string part of the URL
		String paramString = url.substring(questionMarkIndex + 1);

		// Split parameters by "&" to handle multiple parameters
		String[] pairs = paramString.split("&");

		for (String pair : pairs) {
			if (!pair.isEmpty()) {
				// Split each parameter by "=" to get key-value pairs
				String[] keyValue = pair.split("=", 2);

				String key = keyValue[0];
				String value = keyValue.length > 1 ? keyValue[1] : "";

				// Add parameter to the map, supporting multiple values under the same key
				paramMap.putIfAbsent(key, new ArrayList<>()); // Initialize list if key is not present
				paramMap.get(key).add(value);
			}
		}

		return paramMap;
	}

	public int getCurrentReportNumber() {
		return currentReportNumber;
	}

	/**
	 * Must be set before createChart for a preview to read the current report.
	 */
	public void setCurrentReportNumber(int currentReportNumber) {
		this.currentReportNumber = currentReportNumber;
	}

	public boolean isChartPreview() {
		return isChartPreview;
	}

	public void setChartPreview(boolean chartPreview) {
		isChartPreview = chartPreview;
	}

	public String getLib() {
		return lib;
	}

	public void setLib(String lib) {
		this.lib = lib;
	}

}
