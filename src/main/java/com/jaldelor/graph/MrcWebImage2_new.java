/*
 * Builds a chart markup string from a flat set of Properties that describe values, labels, groups
 * and styling. The constructor stores the request, properties, output format, page data and
 * context. generateChart() picks a template skeleton through GraphTemplate and either hands off to
 * ImageGause or calls generateChart(int). That method parses values and labels into the parallel
 * fields graphVal, rowkey, colkey and extraParms, fills a data map per item and per series, adds
 * styling through setProperties and valuePattern, and renders the result with GraphOutput. Each
 * property lookup also passes through MrcMethod.getParamValue with the request, and the shared
 * fields make call order matter.
 */
package com.jaldelor.graph;

import com.jaldelor.http.Constants;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.Util;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.Utils;
import com.dalvalix.util.MrcMethod;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.util.StringUtils;

public class MrcWebImage2_new {
	/**
	 * Default separator for description and group lists, used when descSep or groupSep is not
	 * configured.
	 */
	final String commaSep=",";
	/**
	 * Output format code; matching Constants.OUTFMT_PDF turns off links and animation.
	 */
	int outfmt;
	int imgFmt;
	protected Properties pro;
	protected HttpServletRequest request;
	protected String encodetype="UTF-8";
	String imageMapStr;
	public int imgwidth=400;
	public int imgheight=300;
	boolean oneGroup;
	boolean showurls;
	private PageAttrRpt attr;
	/**
	 * Per-item URL query strings, aligned by index with graphVal; cutThreshold rebuilds it
	 * together with the other parallel arrays.
	 */
	String[] extraParms;
	String descSep;
	String groupSep;
	String paramSep;
	int legend_width;
	String legend_insets;
	/**
	 * DecimalFormat pattern for values. Its first and last characters may also become the
	 * numberPrefix and numberSuffix entries in valuePattern.
	 */
	String graph_value_pattern, graph_percent_pattern;
	String tempDir;
	int delete_img;
	private String langRoot;
	private String localeStr;
	private LocaleMsg localeMsg;
	protected Map<String, Object> pageDataMap;
	ServletContext context;
	List<String> chartProperties;
	/**
	 * imgType codes; generateChart() compares against DIAL, and generateChart(int) treats 9 as the
	 * doughnut case.
	 */
	public static int BAR2D = 0;
	public static int BAR3D = 1;
	public static int BAR2DSTACK = 2;
	public static int BAR3DSTACK = 3;
	public static int LINE = 4;
	public static int METER = 5;
	public static int PIE2D = 7;
	public static int PIE3D = 8;
	public static int DIAL = 11;
	private List<String> y_values;
	private List<String> x_values;
	/**
	 * Parsed values; rowkey and colkey hold the x description and group label for the same index.
	 */
	double[] graphVal;
	String[] rowkey;
	String[] colkey;
	private String lib;
	String templateName;
	/**
	 * Base URL built from the request in the constructor, or supplied through setAbsURL.
	 */
	private String absURL;
	
	
	public MrcWebImage2_new() {
	}

	/**
	 * pro must be non-null because encodetype is read from it right away. If the property is
	 * absent, encodetype becomes null and replaces the "UTF-8" field default.
	 */
	public MrcWebImage2_new(HttpServletRequest request, Properties pro, 
			int outfmt, String tempDir, 
			Map<String, Object> pageDataMap,
			ServletContext context, List<String> chartProperties, PageAttrRpt attr) {
		
		if(request!=null)this.request=request;
		this.pro=pro;
		this.encodetype=pro.getProperty("encodetype");
		this.outfmt=outfmt;
		this.tempDir=tempDir;
		this.pageDataMap = pageDataMap;
		this.context = context;
		this.chartProperties = chartProperties;
		this.attr = attr;
		if(request!=null)
			absURL = request.getScheme() + "://" + request.getServerName() + ":"
				+ request.getServerPort() + "/mrcjava";
	}

	public String getImgMapStr(){
		return imageMapStr;
	}
	/**
	 * Renders the chart configured in the properties.
	 * @return the rendered chart, or null if no chart was produced
	 */
	public String generateChart(){
		String imgName = null;
		// imgType and datasetType are fields declared below this method; storing them here lets
		// the branch further down read them.
		imgFmt=getProInt("imgFmt", 0);
		imgType=getProInt("imgType", 0);
		datasetType = getProInt("datasetType", 0);
		String graphType = getProStr("graphType", "");
		templateName = getProStr("graphTemplate", "");
		
		String mpConf = "";
		// The template folder comes from the servlet context when there is one, otherwise from the
		// REALPATH entry in pageDataMap plus "mrcclasses". pageDataMap must hold that entry when
		// context is null.
		if(context != null) {
			mpConf = Utils.mrcclassesLoc(context);
		} else {
			String path = (String) pageDataMap.get(MrcImageUtil_new.REALPATH);
			mpConf = path + "mrcclasses" + File.separator; 
					
		}
		
		GraphTemplate gtpl = new GraphTemplate(mpConf);
		String skeleton = gtpl.getGraphTpl(graphType);
		
		// for angular and gauge meter
		if(skeleton.indexOf("angular")>=0 || skeleton.indexOf("cylinder")>=0) {
			// The gauge renderer gets the same inputs and produces the whole result itself.
			ImageGause webimg =new ImageGause(request, pro, outfmt, tempDir, pageDataMap, context, chartProperties, attr);
			imgName = webimg.generateChart(imgType);
		} else if (imgType!=DIAL && datasetType == 0){
			if(imgType <= 10 || imgType == 12 || imgType == 13) {
				imgName = generateChart(imgType);
			}
		}
		
		return imgName;
		
	}
	int imgType;
	int datasetType;
	/**
	 * The parameter shadows the imgType field, so the doughnut check further down uses the value
	 * passed in.
	 */
	public String generateChart(int imgType){
		String graphType = getProStr("graphType", "");
		// Must be read before getGraphValue(0), which uses this pattern and its decimal count to
		// parse each value token.
		graph_value_pattern=getProStr("graph_value_pattern", "");
		graph_percent_pattern=getProStr("graph_percent_pattern", "#,##0.00%");
		delete_img=getProInt("delete_img", 2);
		
		// Key 0 reads the space-separated y_graphValue property.
		graphVal=getGraphValue(0);
		descSep=getProStr("descSep", commaSep);
		groupSep=getProStr("groupSep", commaSep);
		paramSep=getProStr("paramSep",";");
		/**
		 * don't create an image if no values
		 */
		if(graphVal==null || graphVal.length==0){
			// Returns before labels and parameters are parsed, so those fields keep whatever
			// values they had before.
			return null;
		}
		
		 // Without extra_Url this is an array of empty strings as long as graphVal; with it, the
		 // length is the token count and can differ.
		 extraParms=getExtraParms(graphVal.length, paramSep);
		 rowkey=getDescValue(0, graphVal.length, descSep); // x_descValue
		 for(int i=0;i<rowkey.length;i++){
			 // Escapes double quotes with a backslash so a label such as a"b becomes a\"b.
			 rowkey[i] = StringUtils.replace(rowkey[i], "\"", "\\\"");// this is to escape quotes
		 }
		 // Group labels come from groupValue split by groupSep; missing values give empty strings.
		 colkey=getDescValue(1, graphVal.length, groupSep);
 		int orientation=getProInt("orientation", 0);
		String series_color=getProStr("series_color", null);
 		String threshold=getProStr("threshold", null);
		// A fraction of the total, such as 0.05; a value that is not a number throws
		// NumberFormatException.
		double percentThreshold=threshold==null ? 0 : Double.parseDouble(threshold);
		String groupval=getProStr("groupValue", null);
		// gv is only dereferenced when groupval is non-null, because the check on the next
		// condition short-circuits.
		String gv = StringUtils.replace(groupval, ",", "");
		showurls = get_true_false("showurls", false);
		// PDF output never carries links, whatever showurls says.
		if(outfmt==Constants.OUTFMT_PDF)
			showurls=false;
 		/**
 		 * group charts can't handle threshold yet
 		 */
 		if(groupval==null || gv.trim().length()==0){
 			// Runs after showurls is decided because cutThreshold uses it to decide whether to
 			// carry extraParms along.
 			cutThreshold(percentThreshold);
 		}
		String title=getProStr("title", null);
		// The title is translated only when a LocaleMsg and a locale are both set and the locale
		// is not "zh".
		if(localeMsg!=null && localeStr!=null && !localeStr.equals("zh")) title=localeMsg.appLabel(title, title, localeStr);

		String y_label_insets=getProStr("y_label_insets", "0,0,0,0");
		String y_scale_fnt=getProStr("y_scale_font", null);
		String y_scale_pattern=getProStr("y_scale_pattern", null);
		int y_top_margin=getProInt("y_top_margin", 10);
		int y_low_margin=getProInt("y_low_margin", 10);
		double y_lower=getPro_double("y_lower",0);
		double y_upper=getPro_double("y_upper",0);
		double y_tickunit=getPro_double("y_tickunit",0);
		
		boolean y_scale_isAuto=true;	// auto scale
		
		// Explicit bounds are used only when y_lower is strictly less than y_upper; both default
		// to 0, which keeps auto scaling.
		if (y_lower < y_upper) {
			y_scale_isAuto = false;// non auto scale
		}

		String url=getProStr("linkurl","");
		String desckeyname=getProStr("desckeyname","");
		String groupkeyname=getProStr("groupkeyname","");
		String valuekeyname=getProStr("valuekeyname","");
		String pielabelfmt=getProStr("pielabelfmt","{0} = {1}");
		String pie_tooltip_fmt=getProStr("pie_tooltip_fmt","{0} = {1}");
		String pie_legend_fmt=getProStr("pie_legend_fmt","{0}");
		int extract=getProInt("extract", 0);
		int index=getProInt("index",0);
		boolean onegroup_show_x_itemlabel=get_true_false("onegroup_show_x_itemlabel",true);
		String imgName = getProStr("imgName", null);
		String tooltip_fmt=getProStr("tooltip_fmt", "{2}");
		/**
		 * calculate values for tooltip data
		 */

		List <PieData> piedatalist = new ArrayList<>();

		// Total used for percentages; for values 30 and 70 the total is 100 and the percentages
		// are "30.00%" and "70.00%". When the values sum to zero the division gives NaN or
		// infinity.
		double tot = 0;
		for (int i = 0; i < graphVal.length; i++) {
			tot += graphVal[i];
		}
		NumberFormat formatter = new DecimalFormat("#0.00");
		double pct [] = new double[graphVal.length];
		String [] pctp = new String[graphVal.length];
		for (int i = 0; i < graphVal.length; i++) {
			pct[i] = graphVal[i]/tot*100;
			pctp[i] = formatter.format(pct[i]) + "%";
		}
		
		Map<String, Object> dataMap =  new HashMap<>();
		
		String x_grid_line=getProStr("x_grid_line",null);
		String y_grid_line=getProStr("y_grid_line",null);
		

		//need to check the following two fields
		String divLineAlpha = "100";
		String showAlternateHGridColor = "1";

		/**
		 * if y grid line is false, we'll need to turn off the y grid line, thus having the following code
		 */
		dataMap.put("divLineAlpha", divLineAlpha);
		dataMap.put("showAlternateHGridColor", showAlternateHGridColor);
		// Both entries were stored above with their defaults and are overwritten with "0" only
		// when y_grid_line contains "false".
		if(y_grid_line!=null)
			if (y_grid_line.indexOf("false")>=0) {
				divLineAlpha = "0";
				dataMap.put("divLineAlpha", divLineAlpha);
				showAlternateHGridColor = "0";
				dataMap.put("showAlternateHGridColor", showAlternateHGridColor);

			}

		String showPercentValues = "0";
		// Starts as "0"; the loop switches it to "1" for pie, funnel and doughnut types whose pie
		// label format ends with {2}.
		dataMap.put("showPercentValues", showPercentValues);

		String [] yvals=new String[graphVal.length];
		String [] yvalst=new String[graphVal.length];
		String [] texts=new String[graphVal.length];
		String [] colors = new String[graphVal.length];
		String [] links = new String[graphVal.length];
		
		String pt=graph_value_pattern;
		// Built once from the full pattern before the loop changes pt.
		NumberFormat fmt1 = new DecimalFormat(pt);

		for(int i=0; i<yvals.length; i++){
			// Colors come from GraphColor by index and series_color; a fusion_line chart copies
			// the first color to every point so the line keeps one color.
			colors[i]=GraphColor.getColor(i, series_color);

			if(graphType.toLowerCase().equals("fusion_line")) {
				colors[i] = colors[0];
			}
			
			String prx="";
			if(pt.length()>1 && !pt.startsWith("#")){
				pt=pt.substring(1);	// remove $ from $#,##0.00;
				prx=graph_value_pattern.substring(0,1);
			} 
			String fmtNum=fmt1.format(graphVal[i]);
			
			// yvals keeps the raw double text, for example 12.5 gives "12.5"; yvalst holds the
			// formatted form used in tooltips.
			yvals[i] = ""+graphVal[i];
			yvalst[i] = prx + fmtNum;
			
			String gt =graphType.toLowerCase();
			
			// percent values are shown when the pie label format ends with '{2}'
			if((gt.indexOf("pie")>=0 || gt.indexOf("funnel")>=0 || gt.indexOf("doughnut")>=0) && pielabelfmt.trim().endsWith("{2}")) {
				showPercentValues = "1";
				dataMap.put("showPercentValues", showPercentValues);

			}
			
			// For pie-like types the tooltip uses {0} for the label, {1} for the formatted value
			// and {2} for the percent. With "{0} = {1}", label East and value text 1,200 it gives
			// "East = 1,200".
			if(gt.indexOf("pie") >= 0 || gt.indexOf("funnel")>=0 || gt.indexOf("doughnut")>=0) {
				texts[i] = StringUtils.replace(pie_tooltip_fmt, "{0}", rowkey[i]);
				texts[i] = StringUtils.replace(texts[i], "{1}", yvalst[i]);
				texts[i] = StringUtils.replace(texts[i], "{2}", pctp[i]);
			} else {
			
				// For other types {0} and {1} both become the item label and {2} the formatted
				// value, so the default "{2}" shows only the value.
				texts[i] = StringUtils.replace(tooltip_fmt, "{0}", rowkey[i]);
				texts[i] = StringUtils.replace(texts[i], "{1}", rowkey[i]);	
				texts[i] = StringUtils.replace(texts[i], "{2}", yvalst[i]);
			}
			
			// Each link is linkurl plus "?" plus the item's parameters when these are non-empty.
			// Items past the end of extraParms keep a null link.
			if(showurls && url.equals("")==false) {
				if(i < extraParms.length) {
					links[i] = url;
					if(!Objects.equals("", extraParms[i])) {
						links[i] = url + "?" + extraParms[i]; 
					}
				}
				
				// Removes the literal fragments "run=6?" and "run=6&" from each link.
				links[i] = StringUtils.replace(links[i], "run=6?", "");
				links[i] = StringUtils.replace(links[i], "run=6&", "");
			}
				
			
		}

		// The doughnut gets the first value and its remainder to 100: a first value of 35 gives
		// doughval2 "65.0".
		if(imgType==9) {	// for doughnut chart
			String doughval1 = yvals[0];
			String doughval2 = Double.toString(100.0 - Double.parseDouble(doughval1));
			dataMap.put("doughval1", doughval1);
			dataMap.put("doughval2", doughval2);
		}
		// Empty by default. The check below needs "Line", "Bar", "Col" or "Combi" after the first
		// character, so "fusion_Line" qualifies; unset bounds are sent as "0.0".
		dataMap.put("yAxisMaxValue", "");
		dataMap.put("yAxisMinValue", "");

		if( (graphType.indexOf("Line")>0 || graphType.indexOf("Bar")>0 || graphType.indexOf("Col")>0 || graphType.indexOf("Combi")>0) &&
				yvals.length>0
				){
			dataMap.put("yAxisMaxValue", y_upper+"");
			dataMap.put("yAxisMinValue", y_lower+"");
		}
		
		List<Dataset> datasetlist = new ArrayList<>();
		List<String> categories = new ArrayList<>();
		List<String> exparms = new ArrayList<>();
		List<String> rowKey = new ArrayList<>();
		List<List<String>> datasetVal = new ArrayList<>();
		List<List<String>> urlparms = new ArrayList<>();
		List<BubbleData> bubbles = new ArrayList<>();
		// The grouped branch builds a category by series matrix. For rowkey A,B,A,B, colkey
		// X,X,Y,Y and values 1,2,3,4 the categories are X,Y, the series A,B, and datasetVal is
		// X:[1.0,2.0], Y:[3.0,4.0].
		if(groupval!=null) {
			for (int i = 0; i < colkey.length; i++) {
				if (categories.indexOf(colkey[i]) == -1) {
					categories.add(colkey[i]);
					// Parameters are kept for the first index at which each category appears.
					if(showurls)
					if(i < extraParms.length){
						exparms.add(extraParms[i]);
					}
				}
			}
			
			for (int i = 0; i < rowkey.length; i++) {
				if (rowKey.indexOf(rowkey[i]) == -1) {
					rowKey.add(rowkey[i]);
				}
			}
			
			// Every cell starts as "0" and every link parameter as "", so pairs with no value
			// still plot as zero.
			for (int c = 0; c < categories.size(); c++) {
				List<String> currRow = new ArrayList<>();
				List<String> currRow2 = new ArrayList<>();

				for (int r = 0; r < rowKey.size(); r++) {
					currRow.add("0");
					currRow2.add("");
				}
				
				datasetVal.add(currRow);
				urlparms.add(currRow2);
			}
			for (int i = 0; i < graphVal.length; i++) {
				// colkey and rowkey must have at least as many entries as graphVal; when the same
				// pair appears twice, the later value overwrites the earlier.
				int col = categories.indexOf(colkey[i]);
				int row = rowKey.indexOf(rowkey[i]);
				datasetVal.get(col).set(row, graphVal[i]+"");
				if(showurls && col < urlparms.size() && i < extraParms.length) 
					urlparms.get(col).set(row, extraParms[i]);
			}
			
			if(datasetVal.size()>0) {
				// size is the number of distinct series (row keys).
				int size = datasetVal.get(0).size();
				/**
				 * bubble chart
				 */
				if(graphType.indexOf("_Bubble") > 0 && size >= 3) {
					for (int kk = 0; kk < datasetVal.size(); kk++) {
						List <String> strs = datasetVal.get(kk);
						BubbleData bubble = new BubbleData(strs.get(0), strs.get(1), strs.get(2), categories.get(kk));
						bubbles.add(bubble);
					}
				} else 
				/**
				 * Scatter Chart
				 */
				if (graphType.indexOf("_Scatter") > 0 && size >= 2) {
					for (int kk = 0; kk < datasetVal.size(); kk++) {
						List <String> strs = datasetVal.get(kk);
						BubbleData bubble = new BubbleData(strs.get(0), strs.get(1), "", categories.get(kk));
						bubbles.add(bubble);
					}
				}
				
				// One Dataset per series, each with one point per category. renderAs and the color
				// are picked by series index, the same way the flat colors are.
				for (int i = 0; i < size; i++) {
					Dataset dataset = new Dataset();
					dataset.setRenderAs(getRenderAs(i));
					dataset.setSeriesname(rowKey.get(i));
					String color = GraphColor.getColor(i, series_color);
					dataset.setColor(color);
					
					for (int k = 0; k < datasetVal.size(); k++) {
						DataSetData data = new DataSetData();
						String dataval = datasetVal.get(k).get(i); 
						data.setValue(dataval);
						
						//1, format tooltip string
						String tip = StringUtils.replace(tooltip_fmt, "{0}", rowKey.get(i));
						// In grouped tooltips {0} is the series name, {1} the category and {2} the
						// formatted value.
						tip = StringUtils.replace(tip, "{1}", categories.get(k));
						// Each cell holds either "0" or the text of a double, so parsing it back
						// succeeds.
						double db = Double.parseDouble(dataval);
						String fmtNum = fmt1.format(db);
						tip = StringUtils.replace(tip, "{2}", fmtNum);
						data.setTooltext(tip);

						//2, format link string
						if(showurls) {
							// The "?" is added even when the cell's parameters are empty.
							String urlprm = urlparms.get(k).get(i);
							String link = url + "?" + urlprm;
							data.setLink(link);
						}
						
						dataset.getData().add(data);
					}
					
					datasetlist.add(dataset);
				}
			}
		} else {
			//left to loop each category
			for (int i = 0; i < rowkey.length; i++) {
				if (rowKey.indexOf(rowkey[i]) == -1) {
					rowKey.add(rowkey[i]);
				}
			}

		}

		dataMap.put("yvalues", yvals);
		dataMap.put("xvalues", rowkey);
		dataMap.put("extraparms", extraParms);
		dataMap.put("tooltexts", texts);
		dataMap.put("colors", colors);
		// A tick unit of 0 sends an empty value.
		String tick = (y_tickunit == 0) ? "" : ""+y_tickunit;
		dataMap.put("numDivLines", tick);

		dataMap.put("bubbles", bubbles);
		// colors has at least one entry because graphVal was checked to be non-empty. The anchor
		// color takes the second entry when there is one.
		String bcolor = colors[0];
		dataMap.put("scatterColor", bcolor);

		String anchorbgcolor = colors[0];
		if(colors.length > 1) {
			anchorbgcolor = colors[1];
		}
		dataMap.put("anchorbgcolor", anchorbgcolor);
		if(showurls)
			dataMap.put("links", links);

		/**
		 * unique chart id: image name + random suffix
		 */
		String random = UUID.randomUUID().toString();
		// The raw properties are also passed to the template, wrapped in GraphProperties.
		GraphProperties gp = new GraphProperties(pro);
		dataMap.put("prop", gp);
		// String concatenation turns a null imgName into "null" before the UUID; the UUID keeps
		// ids distinct across charts on one page.
		dataMap.put("chart_id", imgName + random);
		// Null when the instance was built without a request and setAbsURL was not called.
		dataMap.put("baseURL", getAbsURL());
		
		dataMap.put("chartProperties", chartProperties);
		
		/**
		 * add line chart properties
		 */
		dataMap.put("categories", categories);
		dataMap.put("datasetlist", datasetlist);
		String lineThickness = getProStr("line_thickness", "1");
		String anchorSides = getProStr("line_point_shape", "1");
		String anchorRadius = getProStr("line_point_radius", "3");
		dataMap.put("lineThickness", lineThickness);
		dataMap.put("anchorSides", anchorSides);
		dataMap.put("anchorRadius", anchorRadius);
		dataMap.put("outfmt",outfmt);
		dataMap.put("fit","85");
		dataMap.put("pdf",11);
			
 		// Runs after showPercentValues is in dataMap, which setProperties reads. It also runs
 		// before the dashboard block below, so that block's caption and border values win.
 		setProperties(dataMap, pro, categories, datasetlist);
 		/**
 		 * dashboard mode: no caption or border, fill the available space
 		 */
		if(request!=null) {
			// A non-zero dash parameter clears caption and border and writes title and full-size
			// dimensions into the shared Properties object; a value above 1 also sets fit to 100.
			int dash = Util.getRequestParam(request, "dash", 0);
			if(dash != 0) {
				dataMap.put("caption", "");
				dataMap.put("showBorder", 0);
				pro.put("title", "");
				pro.put("IMG_HEIGHT", "100%");
				pro.put("IMG_WIDTH", "100%");
				if(dash > 1) {
					dataMap.put("fit", "100");
				}
			}
			
			// dataProperty and chartclick are reset on every call. If several click parameters are
			// present, the later checks win: chartitemclick overrides chartvalueclick for
			// dataProperty and chartClickValue.
			String chartClick = Util.getRequestParam(request, "chartclick", "");
			pro.put("dataProperty", "");
			pro.put("chartclick", "0");
			if(!chartClick.isEmpty()) {
				pro.put("dataProperty", "dataObj.categoryLabel");
				pro.put("chartclick", chartClick);
			}

			chartClick = Util.getRequestParam(request, "chartvalueclick", "");
			if(!chartClick.isEmpty()) {
				pro.put("dataProperty", "dataObj.dataValue");
				pro.put("chartClickValue", chartClick);
			}
			

			chartClick = Util.getRequestParam(request, "chartitemclick", "");
			if(!chartClick.isEmpty()) {
				pro.put("dataProperty", "dataObj.datasetName");
				pro.put("chartClickValue", chartClick);
			}
			
		}
		
		dataMap.put("is3D", "n");
		// Only a "3D" after the first character counts, as in "fusion_Bar3D".
		int p = graphType.indexOf("3D");
		if(p>0) {
			dataMap.put("is3D", "y");
		}
		
		dataMap.put("graph_type","column");
		// Removes the 8-character "amchart_" prefix, so "amchart_Line" gives "Line"; any type
		// containing "Column" is sent as "column".
		if(graphType.toLowerCase().indexOf("amchart_")>=0) {
			String type = graphType.substring(8);
			if(type.indexOf("Column") >= 0) {
				type = "column";
			}
			dataMap.put("graph_type", type);
		} else if(graphType.toLowerCase().indexOf("fusion_")>=0) {
			// Removes the 7-character "fusion_" prefix and keeps the text up to the next
			// underscore, so "fusion_Bar_3D" gives "Bar".
			String type = graphType.substring(7);
			int pos = type.indexOf("_");
			if(pos > 0) {
				type = type.substring(0, pos);
			}
			
			dataMap.put("graph_type", type);
		}
		dataMap.put("color_series",GraphColor.getColorSeries(series_color));
		
		// The skeleton is loaded again here because this method can be called directly, without
		// generateChart().
		String mpConf = "";
		if(context != null) {
			mpConf = Utils.mrcclassesLoc(context);
		} else {
			String path = (String) pageDataMap.get(MrcImageUtil_new.REALPATH);
			mpConf = path + "mrcclasses" + File.separator; 
					
		}
		GraphTemplate gtpl = new GraphTemplate(mpConf);
		String skeleton = gtpl.getGraphTpl(graphType);
		
		GraphOutput go = new GraphOutput();
		// The template name and image name are placed in the shared page data for the renderer to
		// use.
		pageDataMap.put("req-key_template_name", templateName);
		pageDataMap.put("req-key_appname", imgName);
		// The "report" entry must be an ArrayList or absent; any other type throws
		// ClassCastException.
		dataMap.put("report", (ArrayList<Map<String, String>>)pageDataMap.get("report"));
		String graphStr = go.graphString(context, pageDataMap, skeleton, dataMap);
		
		// Replaces the literal path "/mrcjava/FusionCharts/Bar3D.swf" with the bare name "Bar3D".
		if(graphStr.indexOf("/mrcjava/FusionCharts/Bar3D.swf") > 0) {
			graphStr = StringUtils.replace(graphStr, "/mrcjava/FusionCharts/Bar3D.swf", "Bar3D");
		}
		
		return graphStr;			
	}	
		
	/**
	 * Adds caption, fonts, axis label layout, legend, value display, border, margins, backgrounds,
	 * tooltip and theme entries to dataMap, then calls valuePattern last.
	 */
	public void setProperties(Map<String, Object> dataMap, Properties properties,
			List <String> categories, List<Dataset> datasetlist) {
		// Read straight from the properties rather than through getProStr; "mrc_no_title" or a
		// missing title gives an empty caption.
		String title = (String)properties.get("title");
		if(title == null || title.trim().equals("mrc_no_title") )
			title = "";
		// valuePattern overwrites this entry at the end of setProperties.
		String numberSuffix = getProStr("numberSuffix","");
		dataMap.put("numberSuffix", numberSuffix);
		// Decodes HTML entities, so "R&amp;D" becomes "R&D".
		title = StringEscapeUtils.unescapeHtml(title);
		dataMap.put("caption", title);
		String palette = getProStr("palette", "1");
		dataMap.put("palette", palette);
		
		String animation = getProStr("animation", "1");
		if(outfmt == Constants.OUTFMT_PDF) {
			animation = "0";
		}
		
		dataMap.put("animation", animation);

		// Each font setting is a "name,style,size,color" string; the default here is Arial bold
		// 20.
		MrcFont  mrcfont = getFont(dataMap, properties, "caption", "Arial,1,20,FFFFFF", "title_font");
		dataMap.put("captionFont", mrcfont);
		
		String x_label_insets=getProStr("x_label_insets", "0,0,0,0");
		boolean showitemgroup = get_true_false("x_show_item_group_label",true);
		int x_item_label_rotation = getProInt("x_item_label_rotation", 0);
		// Any positive rotation rotates labels, and only 1 to 89 also slants them: 45 gives Rotate
		// and slant, 90 gives Rotate only.
		String labelDisplay = x_item_label_rotation > 0 ? "Rotate" : "";
		dataMap.put("labelDisplay", labelDisplay);
		String slantLabels = x_item_label_rotation > 0 && x_item_label_rotation < 90 ? "1" : "";
		dataMap.put("slantLabels", slantLabels);
		
		mrcfont = getFont(dataMap, properties,"xaxisname", "Arial,1,14,000000", "x_label_font");
		dataMap.put("xaxisnameFont", mrcfont);

		mrcfont = getFont(dataMap, properties, "yaxisname", "Arial,1,14,000000", "y_label_font");
		dataMap.put("yaxisnameFont", mrcfont);
		
		mrcfont = getFont(dataMap, properties, "DataLabels", "Helvetica,0,10,000000", "x_item_label_font");
		dataMap.put("DataLabelsFont", mrcfont);

		// The legend font is read from legend_font but tagged with the same graph property name as
		// the value font.
		mrcfont = getFont(dataMap, properties, "DataValues", "Helvetica,0,10,000000", "legend_font");
		dataMap.put("legendFont", mrcfont);
		
		int legend_location = getProInt("legend_location",0);
		
		dataMap.put("legendPosition", "BOTTOM");
		// Only location 2 moves the legend to the right; every other value keeps it at the bottom.
		if(legend_location == 2) {
			dataMap.put("legendPosition", "RIGHT");

		}
		
		// Stored in fields only; nothing is added to dataMap.
		legend_insets = getProStr("legend_insets","4,8,4,8");
		legend_width = getProInt("legend_width",100);
 
		mrcfont = getFont(dataMap, properties, "DataValues", "Helvetica,0,10,000000", "graph_value_font");
		dataMap.put("DataValuesFont", mrcfont);

		mrcfont = getFont(dataMap, properties, "Yaxisvalues", "Helvetica,0,10,000000", "y_scale_font");
		dataMap.put("yaxisvaluesFont", mrcfont);
		
		int x_showitemvalue = getProInt("x_showitemvalue", 0);
		int x_showitemvalue_function = getProInt("x_showitemvalue_function", 0);
		int x_showitemvalue_rotation = getProInt("x_showitemvalue_rotation", 0);
		dataMap.put("rotatevalues", "0");
		if(x_showitemvalue_rotation != 0) {
			dataMap.put("rotatevalues", "1");
		}
		
		// x_showitemvalue 0 hides values, any other value shows them, and 2 also places them
		// inside the plot.
		String showitemvalue = x_showitemvalue == 0 ? "0" : "1";
		
		String placeValuesInside="0";
		if(x_showitemvalue == 2) {
			showitemvalue = "1";
			placeValuesInside="1";
		}

		/**
		 * we will also display the value when 
		 * 1) showPercentValues
		 * 2) pie
		 */
		String showPercentValues = (String) dataMap.get("showPercentValues");
		// Percent mode always turns value display on.
		if(Objects.equals(showPercentValues, "1")) {
			showitemvalue = "1";
		}

		String graphType = getProStr("graphType", "");
		String gt = graphType.toLowerCase();
		// For pies, showPercentValues is always "0" or "1", so both checks together show values on
		// every pie.
		if(gt.indexOf("pie")>=0) {
			if(Objects.equals("0", showPercentValues)) {
				showitemvalue = "1";
			}
		}
		dataMap.put("showvalues", showitemvalue);
		dataMap.put("placeValuesInside", placeValuesInside);
		boolean img_bordervisible = get_true_false("img_bordervisible",true);
		String showBorder = img_bordervisible ? "1" : "0";
		String img_bordercolor = getProStr("img_bordercolor","000000");

		dataMap.put("showBorder", showBorder);
		dataMap.put("borderColor", img_bordercolor);
		
		/**
		 * title properties
		 */
		double title_margin_top = getProInt("title_margin_top",10);
		// The integer margin is stored as a double, for example 10 becomes 10.0.
		dataMap.put("titleTopMargin", title_margin_top);
		
		int title_margin_bottom = getProInt("title_margin_bottom",0);
		dataMap.put("title_margin_bottom", title_margin_bottom+"");
		
		// Raw properties, which may be null.
		dataMap.put("xaxisname", properties.get("x_label"));
		dataMap.put("yaxisname", properties.get("y_label"));

		// The setting is "color,color"; the default for white is "FFFFFF,FFFFFF". At least two
		// tokens are needed, and a second token of "1" gives angle 0 instead of 90.
		String [] chartBg = getBgColor("chartbackground", Color.white);
		dataMap.put("bgColor", chartBg[0] + "," + chartBg[1]);

		String bgAngle = chartBg[1].equals("1") ? "0" : "90";
		dataMap.put("bgAngle", bgAngle);
		
		String [] plotBg = getBgColor("plotbackground", Color.white);
		dataMap.put("canvasbgColor", plotBg[0] + "," + plotBg[1]);

		bgAngle = plotBg[1].equals("1") ? "0" : "90";
		dataMap.put("canvasBgAngle", bgAngle);

 		// Falls back to the lowercase key. Concatenation turns a missing value into the text
 		// "null", and only the exact text "true" shows the legend.
 		String showLegend= (String)properties.get("showLegend");
		if(showLegend == null) {
			showLegend = properties.get("showlegend") + "";
		}
				
		String showL = (showLegend != null && 
				showLegend.equals("true")
				) ?   "1" : "0";
 
		dataMap.put("showLegend", showL);
		
		String plot_insets = getProStr("plot_insets","4,8,4,8");
		// The order is top, left, bottom, right: "4,8,4,8" gives top 4, left 8, bottom 4, right 8.
		// Any other token count leaves the margin entries unset.
		String [] margin = plot_insets.split(",");
		if(margin.length == 4) {
			dataMap.put("chartTopMargin", margin[0]);
			dataMap.put("chartRightMargin", margin[3]);
			dataMap.put("chartBottomMargin", margin[2]);
			dataMap.put("chartLeftMargin", margin[1]);
		}
		
		boolean showtooltip = get_true_false("showtooltip",true);
		String tooltip_fmt=getProStr("tooltip_fmt", "{2}");
		/**
		 * calculate values for tooltip data
		 */
		List <String> tooltexts = new ArrayList<>();
		for (Dataset ds : datasetlist) {
			//1, format tooltip string
			String tip = StringUtils.replace(tooltip_fmt, "{0}", "00");
			tip = StringUtils.replace(tooltip_fmt, "{1}", "11");
			tip = StringUtils.replace(tooltip_fmt, "{2}", "22");
			tooltexts.add(tip);
		}
		
		String tooltip_value_pattern = graph_value_pattern;
		String tooltip_percent_pattern = graph_percent_pattern;

		String showtip = (showtooltip) ?   "1" : "0";
 
		dataMap.put("showToolTip", showtip);
		String theme = getProStr("theme", "");
		String isAnalytics = getProStr("analytics", "");
		
		// A theme is used when either theme or analytics is non-blank.
		int useTheme=0;
		if(theme.trim().equals("") && isAnalytics.trim().equals("") ) useTheme = 0;
		else
			useTheme = 1;

		dataMap.put("useTheme", useTheme);
		dataMap.put("theme", theme);
		// Runs last so its numberSuffix replaces the one set at the start of this method.
		valuePattern(dataMap);
	}
	/**
	 * graph_value_pattern must already be set by generateChart(int); a null pattern throws here.
	 */
	protected void valuePattern(Map<String, Object> dataMap) {
		// A pattern longer than one character turns number scaling off. For "$#,##0.00" the prefix
		// becomes "$", there is no suffix and the scale entry is "0"; "#,##0%" gives the suffix
		// "%".
		if (graph_value_pattern.trim().length() > 1) {
			dataMap.put("formatNumberScale", "0"); 
		} else {
			dataMap.put("formatNumberScale", "1"); 
		}

		dataMap.put("numberPrefix", "");
		if(graph_value_pattern.trim().length() > 0) {
			String s1 = graph_value_pattern.substring(0, 1);

			if(!s1.equals("#") && !s1.equals("0")) {
				dataMap.put("numberPrefix", s1); 
			}
		}

		dataMap.put("numberSuffix", "");
		if(graph_value_pattern.trim().length() > 0) {
			int len = graph_value_pattern.length();
			String s1 = graph_value_pattern.substring(len-1, len);

			if(!s1.equals("#") && !s1.equals("0")) {
				dataMap.put("numberSuffix", s1); 
			}
		}
	}

	/**
	 * Zero means no grouping. Items strictly above threshold times total keep their order, and the
	 * rest are summed into an "Others" item appended last. For 50,30,15,5 and 0.1 the limit is 10,
	 * so 50,30,15 stay and Others is 5.
	 */
	public void cutThreshold(double percentThreshold){
		if(percentThreshold==0)
			return;
		double max=0;
		for (double val : graphVal) {
			max+=val;
		}
		double threshVal=percentThreshold*max;
		List <Double>list=new ArrayList<>();
		List <String>rowk=new ArrayList<>();
		List <String>colk=new ArrayList<>();
		List <String>exparms=new ArrayList<>();
		double other=0;
		for (int i = 0; i < graphVal.length; i++) {
			double val = graphVal[i];
			if(val>threshVal){
				list.add(val);
				rowk.add(rowkey[i]);
				colk.add(colkey[i]);
				// Missing parameters are padded with "" so the parameter list stays aligned with
				// the kept values.
				if(showurls)
					exparms.add(i < extraParms.length ? extraParms[i] : "");
			} else {
				other+=val;
			}
		}
		// Others is added only when the small values sum above zero, and its link uses the last
		// extraParms entry.
		if(other>0){
			list.add(other);
			rowk.add("Others");
			colk.add("Others");
			if(showurls)
				exparms.add(extraParms[extraParms.length-1]);
		}
		// Nothing kept means the fields stay unchanged.
		if(list.isEmpty())
			return;
		double[] vals = new double[list.size()];
		String[] rowkey0 = new String[list.size()];
		String[] colkey0 = new String[list.size()];
		String[] exparm0 = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			vals[i]=list.get(i);
			rowkey0[i]=rowk.get(i);
			colkey0[i]=colk.get(i);
			if(showurls)
				exparm0[i]=exparms.get(i);
		}
		// Replaces all four parallel arrays together. When showurls is false, the new extraParms
		// holds only nulls.
		rowkey=rowkey0;
		colkey=colkey0;
		graphVal=vals;
		extraParms=exparm0;
	}

	/**
	 * Builds a font setting from a "name,style,size,color" property.
	 * @param dataMap
	 * @param properties
	 * @param graphProp
	 * @param mrcPropDft
	 * @param mrcpropName
	 */
	public MrcFont getFont(Map<String, Object> dataMap, Properties properties, String graphProp, String mrcPropDft, String mrcpropName) {
 		// Needs four tokens: "Arial,1,20,FFFFFF" gives Arial, bold, size 20, color FFFFFF. Style 1
 		// is bold, 2 italic, 3 both, and anything else neither; fewer tokens throw
 		// ArrayIndexOutOfBoundsException.
 		String title_font=getProStr(mrcpropName, mrcPropDft);
 		String [] fonts = title_font.split(",");
 		MrcFont mrcfont = new MrcFont(graphProp);
 		mrcfont.setType("font");
 		mrcfont.setFont(fonts[0]);
 		mrcfont.setSize(fonts[2]);
 		mrcfont.setColor(fonts[3]);
 		if(fonts[1].equals("1")) {
 			mrcfont.setBold("1");
 		} else if(fonts[1].equals("2")) {
 			mrcfont.setItalic("1");
 		} else if(fonts[1].equals("3")) {
 			mrcfont.setItalic("1");
 			mrcfont.setBold("1");
 		}
 		return mrcfont;
	}

	/**
	 * The alpha byte is masked off before formatting, so white becomes "FFFFFF" and the default
	 * setting "FFFFFF,FFFFFF".
	 */
	String [] getBgColor(String pname, Color dft) {
		String hex = String.format("%06X", dft.getRGB() & 0xFFFFFF);
		String pv = getProStr(pname, hex + "," + hex);
		String [] tk = MrcMethod.getTokens(pv, ",");
		return tk;
	}

	/**
	 * Splits renderAs by comma without trimming: "line,column" gives "column" for index 1 and ""
	 * for index 2.
	 */
	String getRenderAs(int index) {
		String[] renderAS = new String[] {};
		String renderas = getProStr("renderAs", null);
		if (renderas != null)
			renderAS =renderas.split(",");

		String as ="";
		if (index < renderAS.length) {
			as = renderAS[index];
		}
		return as;
	}
	
	/**
	 * Only "true" or "false", in any case, change the value; anything else, such as "yes", keeps
	 * the value from the step before. The property is checked first, then the result of
	 * MrcMethod.getParamValue.
	 */
	boolean get_true_false(String pname, boolean t_f) {
		boolean result = t_f;
		String pv = pro.getProperty(pname);
		result = isTrue(pv, result);
		return isTrue( MrcMethod.getParamValue(request, pname, null), result);
	}
	
	public boolean isTrue(String pv, boolean result) {
		if(pv == null)
			return result;
		if( pv.equalsIgnoreCase("true")) result = true;
		else if(pv.equalsIgnoreCase("false")) result = false;
		return result;
	}
	
	/**
	 * An empty property counts as missing, so the default is kept.
	 */
	String getProStr(String pname, String dft) {
		String result = dft;
		String pv = pro.getProperty(pname);
		if( ( pv != null) && (pv.length() > 0)) {
			result = pv;
		}
		return MrcMethod.getParamValue(request, pname, result);
	}
	
	/**
	 * Integer.parseInt throws on text such as "1.5".
	 */
	int getProInt(String pname, int dft) {
		int result = dft;
		String pv = getProStr(pname, Integer.toString(dft));
		if( ( pv != null) && (pv.length() > 0))
			result = Integer.parseInt(pv);
		return MrcMethod.getParamValue(request, pname, result);
	}
	
	/**
	 * Only the string lookup goes through getParamValue; a value that is not a number throws
	 * NumberFormatException.
	 */
	double getPro_double(String pname, double dft) {
		double result = dft;
		String pv = getProStr(pname, Double.toString(dft));
		if (pv != null && pv.length() > 0)
			result = Double.parseDouble(pv);
		
		return result;
	}
	
	/**
	 * Counts the characters after the first ".", so "#,##0.00" gives 2; a pattern starting with
	 * "." gives 0.
	 */
	int getGraphValuePatternDec(){
		int len = 0;
		int pos = graph_value_pattern.indexOf(".");
		if (pos > 0) {
			String ss = graph_value_pattern.substring(pos+1);
			len = ss.length();
		}
		return len;
	}

	/**
	 * Key 0 splits y_graphValue on spaces and key 1 splits groupValue on commas. "&nbsp;" is
	 * replaced with "0" before each token is parsed with the value pattern.
	 */
	double [] getGraphValue(int key){
		String vStr=(key==0) ? pro.getProperty("y_graphValue") : pro.getProperty("groupValue");
		double v[]=null;
		if(vStr!=null && vStr.trim().length()>0){
			vStr = MrcMethod.mrcReplace(vStr, "&nbsp;", "0", 0);
			String [] tk = MrcMethod.getTokens(vStr.trim(),
					(key==0) ? " " : commaSep);
			int size=tk.length;
			v=new double[size];
			for (int i = 0; i < size; i++) {
				v[i]=Double.parseDouble(MrcMethod.getNumericString(tk[i],graph_value_pattern, getGraphValuePatternDec(),"0"));
			}
		} else if(key==1){
			v = getGraphValue(0);
			if (v != null) {
				double maxv = getMaxValue(v);
				double minv = getMinValue(v);
				if (maxv > 0) {
					if (minv > 0) {
						pro.setProperty("groupValue","0," + MrcMethod.getBigDecimal(maxv*1.1,0));
					}
					else {
						pro.setProperty("groupValue",MrcMethod.getBigDecimal(minv*1.1,0) + "," + MrcMethod.getBigDecimal(maxv*1.1,0));
					}
				}
				else {
					pro.setProperty("groupValue",MrcMethod.getBigDecimal(minv*1.1,0) + "," + MrcMethod.getBigDecimal(maxv*0.9,0));
				}
				pro.setProperty("groupName","section");
				// The recursive call reads the property just written, so it takes the parsing
				// branch.
				v = getGraphValue(1);
			}
		}
		return v;
	}

	/**
	 * Assumes a non-empty array.
	 */
	double getMaxValue(double [] v) {
		double max = v[0];
		for (int i = 1; i < v.length; i++) {
			if (max < v[i])
				max = v[i];
		}
		return max;
	}

	/**
	 * Assumes a non-empty array.
	 */
	double getMinValue(double [] v) {
		double min = v[0];
		for (int i = 1; i < v.length; i++) {
			if (min > v[i])
				min = v[i];
		}
		return min;
	}
	
	/**
	 * Key 0 reads x_descValue, 1 reads groupValue, 2 reads groupName, and any other key falls back
	 * to x_descValue.
	 */
	String [] getDescValue(int key, int size, String sep){
		String pStr="x_descValue";
		switch(key) {
		case 1: pStr="groupValue"; break;
		case 2: pStr="groupName";break;
		}
		String vStr=pro.getProperty(pStr);
		String [] v=null;
		if(vStr!=null && vStr.trim().length()>0){
			v = MrcMethod.getTokens(vStr, sep);
			for (int i = 0; i < v.length; i++) {
				v[i]=v[i].trim();
				// Uses the output format from attr, not the field, so attr must be non-null
				// whenever the property has text; for PDF, "&" becomes "&amp;".
				int outfmt=attr.outfmt;
				if(outfmt==Constants.OUTFMT_PDF)
					v[i]=StringUtils.replace(v[i], "&", "&amp;");
			}
		} else{
			v=new String[size];
			for (int i = 0; i < size; i++) {
				v[i]="";
			}
		}
		return v;
	}
	
	/**
	 * extra_Url is cleaned of "&nbsp;" and has "&amp;" turned into "&", then split by the
	 * separator: "a=1;a=2" gives ["a=1", "a=2"].
	 */
	String [] getExtraParms(int size, String sep){
		String pStr="extra_Url";
		String vStr=pro.getProperty(pStr);
		vStr = MrcMethod.mrcReplace(vStr, "&nbsp;", "", 0);
		vStr = MrcMethod.mrcReplace(vStr, "&amp;", "&", 0);
		String [] v=null;
		if(vStr!=null && vStr.trim().length()>0){
			v = MrcMethod.getTokens(vStr, sep);
			for (int i = 0; i < v.length; i++) {
				v[i]=v[i].trim();
			}
		} else{
			v=new String[size];
			for (int i = 0; i < size; i++) {
				v[i]="";
			}
		}
		return v;
	}

	/**
	 * Fallback palette, returned by getPaint when tokenizing yields no tokens.
	 */
	Paint [] defaultItemPaint=new Paint[] {Color.red, Color.blue,
		    Color.green,  Color.yellow,     Color.orange,  Color.cyan,
			    Color.magenta,    Color.blue};

	Paint [] getPaint(String str){
		if(str==null || str.trim().length()==0)
			return null;
		String [] tk = MrcMethod.getTokens(str, ",");
		int size=tk.length;
		Paint pa[]=defaultItemPaint;
		if(size>0){
			pa=new Paint[size];
			for (int i = 0; i < pa.length; i++) {
				pa[i]=getColor(tk[i].trim(), Color.red);
			}
		}
		return pa;
	}
	
	/**
	 * Color names match in any case and a leading "#" is dropped. Otherwise every character must
	 * be a hex digit, so "#FF8000" becomes 0xFF8000 and "ff80zz" falls back to the default.
	 */
	Color getColor(String name, Color defaultColor){
		if (name == null || name.trim().length() == 0){
			return defaultColor;
		}

		name = name.trim().toLowerCase();
		if (name.charAt(0) == '#'){
			name = name.substring(1);
		}
		switch(name){
		case "black": return Color.black;
		case "blue": return Color.blue;
		case "cyan": return Color.cyan;
		case "darkgray": return Color.darkGray;
		case "gray": return Color.gray;
		case "green": return Color.green;
		case "lightgray": return Color.lightGray;
		case "magenta": return Color.magenta;
		case "orange": return Color.orange;
		case "pink": return Color.pink;
		case "red": return Color.red;
		case "white": return Color.white;
		case "yellow": return Color.yellow;
		}

		boolean rgb=false;
		char c;
		for (int i = 0; i < name.length(); i++) {
			c=name.charAt(i);
			if((c>='0' && c<='9') ||(c>='a' && c<='f') ||(c>='A' && c<='F'))
				rgb=true;
			else {
				rgb=false;
				break;
			}
		}
		if(rgb){
			int rgbInt=toInteger(name);
			return new Color(rgbInt);
		}
		//tag not found
		return defaultColor;
	}

	/**
	 * Reads at most six hex digits, so "ff800080" is cut to "ff8000"; short strings are not
	 * expanded, and "fff" gives 0x000FFF. "ff8000" works out to 15*16^5 + 15*16^4 + 8*16^3 =
	 * 16744448.
	 */
	int toInteger(String hexString){
		hexString=hexString.trim();
		int value=0;
		int base=1;
		int len=hexString.length();
		if(len>6){
			hexString=hexString.substring(0,6);
			len=6;
		}
		for(int i=len-1;i>=0;i--){
			value+=base*intValueOf(hexString.charAt(i));
			base*=16;
		}
		return value;
	}
	/**
	 * Characters that are not hex digits count as 0.
	 */
	int intValueOf(char c){
		switch(c){
		case '0':case '1':case '2':case '3':case '4':
		case '5':case '6':case '7':case '8':case '9':
			String s=""+c;
			return Integer.parseInt(s);
		case 'a':case 'A': return 10;
		case 'b':case 'B': return 11;
		case 'c':case 'C': return 12;
		case 'd':case 'D': return 13;
		case 'e':case 'E': return 14;
		case 'f':case 'F': return 15;
		default:
			return 0;
		}
	}
	/**
	 * AWT font and paint taken from "name,style,size[,color]", defaulting to SansSerif, plain, 12
	 * and black.
	 */
	class CustomerLabel{
		String name="SansSerif";
		int style=0;
		int size=12;
		Font font;
		Paint paint;

		public CustomerLabel(String label_font) {
			font=new Font(name,style,size);
			paint=Color.black;
			setVariables(label_font);
		}

		void setVariables(String label_font){
			String [] tk = MrcMethod.getTokens(label_font, ",");
			int len=tk.length;
			// With fewer than three tokens all defaults stay.
			if(len<3)return;
			name=tk[0].trim();
			style=Integer.parseInt(tk[1].trim());
			size=Integer.parseInt(tk[2].trim());
			// AWT's PLAIN, BOLD and ITALIC are 0, 1 and 2, so codes 0 to 3 keep their value; other
			// codes are passed to Font unchanged.
			if(style==0)style=Font.PLAIN;
			else if(style==1)style=Font.BOLD;
			else if(style==2)style=Font.ITALIC;
			else if(style==3)style=Font.BOLD+Font.ITALIC;
			font=new Font(name,style,size);
			font.deriveFont(style);
			// The color is applied only when there are exactly four tokens.
			if(len==4)paint=getColor(tk[3].trim(), Color.black);
		}
	}
	
	public List<String> getY_values() {
		return y_values;
	}

	public void setY_values(List<String> y_values) {
		this.y_values = y_values;
	}

	public List<String> getX_values() {
		return x_values;
	}

	public void setX_values(List<String> x_values) {
		this.x_values = x_values;
	}

	public String getLib() {
		return lib;
	}

	public void setLib(String lib) {
		this.lib = lib;
	}

	public String getAbsURL() {
		return absURL;
	}

	public void setAbsURL(String absURL) {
		this.absURL = absURL;
	}
	

}
