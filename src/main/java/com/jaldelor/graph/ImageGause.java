/*
 * Builds a gauge-style chart (dial, meter, cylinder or thermometer) from the properties held by
 * the base class and renders it through a template chosen by graph type. generateChart reads the
 * settings and derives the needle value, scale limits, arc angles, ring radii and colored
 * sections. It puts them into a map that GraphOutput merges with the template text.
 * getSectionValue2 and getGroupName supply the section boundaries and labels from the "groupValue"
 * and "groupName" properties. Both read groupSep and graph_value_pattern, so generateChart must
 * assign those inherited fields before calling them.
 */
package com.jaldelor.graph;

import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.Util;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.Utils;
import com.dalvalix.util.MrcMethod;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.awt.Color;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ImageGause extends MrcWebImage2_new{
	private String localeStr;
	private LocaleMsg localeMsg;

	public ImageGause(HttpServletRequest request, Properties pro, int outfmt, String tempDir,
			Map<String, Object> pageDataMap, ServletContext context, List<String> chartProperties,PageAttrRpt attr){
		super(request,pro,outfmt,tempDir,pageDataMap,context,chartProperties,attr);
		
	}
	@Override
	public String generateChart(int imgType) {
		
		String graphType = getProStr("graphType", "");
		// Graph types ending in "_dial" later get a 45-degree wider arc on each side, a smaller
		// radius and a centre placed below the outer ring.
		boolean isDial = graphType.endsWith("_dial");
		
 
		String graph_value_font = getProStr("graph_value_font", null);
		// These patterns are assigned before any value parsing because getSectionValue2 parses
		// section tokens with graph_value_pattern.
		graph_value_pattern = getProStr("graph_value_pattern", "#,##0.00#");
		graph_percent_pattern = getProStr("graph_percent_pattern", "#,##0.00%");

		delete_img = getProInt("delete_img", 2);

		descSep = getProStr("descSep", ",");
		// groupSep must be set here, before getSectionValue2 and getGroupName split the group
		// properties with it.
		groupSep = getProStr("groupSep", ",");
		paramSep = getProStr("paramSep", ";");
		
		templateName = getProStr("graphTemplate", "");

 
		double[] graphVal = getGraphValue(0);
		// With no values there is nothing to point the needle at, so no chart string is produced.
		if (graphVal == null || graphVal.length == 0)
			return null;

		String[] valueName = getDescValue(0, graphVal.length, descSep);
		double[] sectionVal = getSectionValue2();
		 
		String[] itemNames = getDescValue(0, graphVal.length,descSep );
		String[] groupNames = getDescValue(1, graphVal.length,groupSep );
		int orientation = getProInt("orientation", 0);
		String plot_insets = getProStr("plot_insets", "4,8,4,8");
		boolean img_bordervisible = get_true_false("img_bordervisible", true);

		String img_bordercolor = getProStr("img_bordercolor", null);
		
		String series_color = getProStr("section_colors", null);
		
		String threshold = getProStr("threshold", null);
		// A threshold that is not numeric throws NumberFormatException here.
		double percentThreshold = threshold == null ? 0 : Double.parseDouble(threshold);
		String title = getProStr("title", null);
		// The title is translated only when both locale fields are set and the locale is not "zh".
		if (this.localeMsg != null && localeStr != null && !localeStr.equals("zh")) {
			title = this.localeMsg.appLabel(title, title, localeStr);
		}
		
		String series_color_selection = getProStr("series_color_selection", "n");

		// title
		String title_font = getProStr("title_font", "Arial,1,20,black");
		
		
		double title_margin_top = getProInt("title_margin_top", 10);
		double title_margin_bottom = getProInt("title_margin_bottom", 0);
		double title_margin_left = 0.0;
		double title_margin_right = 0.0;

		// x, y
		String x_label_font = getProStr("x_label_font", "Arial,0,14,black");
		String x_label_insets = getProStr("x_label_insets", "0,0,0,0");
		boolean x_show_item_group_label = get_true_false("x_show_item_group_label", true);
		String x_item_label_font = getProStr("x_item_label_font", null);
		int x_item_label_rotation = getProInt("x_item_label_rotation", 0);

		int x_showitemvalue = getProInt("x_showitemvalue", 0);
		int x_showitemvalue_function = getProInt("x_showitemvalue_function", 0);
		int x_showitemvalue_rotation = getProInt("x_showitemvalue_rotation", 0);

		String y_label_font = getProStr("y_label_font", "Arial,0,14,black");
		String y_label_insets = getProStr("y_label_insets", "0,0,0,0");
		String y_scale_font = getProStr("y_scale_font", null);
		String y_scale_pattern = getProStr("y_scale_pattern", null);
		int y_top_margin = getProInt("y_top_margin", 10);
		int y_low_margin = getProInt("y_low_margin", 10);

		double y_lower = getPro_double("y_lower", 0);
		double y_upper = getPro_double("y_upper", 0);
		double y_tickunit = getPro_double("y_tickunit", 0);
		
		// The scale is automatic unless both limits are given with lower below upper; the 0/0
		// defaults give automatic.
		boolean y_scale_isAuto = !(y_lower < y_upper);
		
		boolean showtooltip = get_true_false("showtooltip", true);
		String	tooltip_fmt = getProStr("tooltip_fmt", "{2}");
		String tooltip_value_pattern = graph_value_pattern;
		String tooltip_percent_pattern = graph_percent_pattern;

		boolean showlegend = get_true_false("showlegend", true);
		String legend_font = getProStr("legend_font", null);
		String legend_fmt = getProStr("legend_fmt", "{0}");
		int legend_location = getProInt("legend_location", 0);
		legend_insets = getProStr("legend_insets", "4,8,4,8");
		legend_width = getProInt("legend_width", 100);

		showurls = get_true_false("showurls", false);
		String linkurl = getProStr("linkurl", "pgmname");
		String desckeyname = getProStr("desckeyname", "");
		String groupkeyname = getProStr("groupkeyname", "");
		String valuekeyname = getProStr("valuekeyname", "");
		int index = getProInt("index", 0);
		String imgName = getProStr("imgName", null);

		String[] yvals = new String[graphVal.length];
		for (int i = 0; i < yvals.length; i++) {
			yvals[i] = "" + graphVal[i];
		}
		String pv = getProStr("IMG_WIDTH", "");
		// A percentage width cannot be turned into pixels, so a fixed 600x300 canvas is used
		// instead. A "%" at position 0 is not matched.
		if (pv.indexOf("%") > 0) {
			imgwidth = 600;
			imgheight = 300;
		} else {
			imgwidth = getProInt("IMG_WIDTH", imgwidth);
			imgheight = getProInt("IMG_HEIGHT", imgheight);
		}

		String[] chartBg = getBgColor("chartbackground", Color.white);  
		// Written back into pro so the GraphProperties built from pro below sees the chart
		// background as "color,flag".
		pro.setProperty("bgColor", chartBg[0]+","+chartBg[1]);
		String[] plotBg = getBgColor("plotbackground", Color.white);  
		 
		double needleVal = 0, maxScale = 0, minScale = sectionVal[0];
		String unitStr = "";		
		if (graphVal.length > 0) {
			 
			// The needle shows the first value, and its unit label is the first description.
			needleVal = graphVal[0];
			maxScale=needleVal; 
			unitStr = valueName[0];
		}
		
		int sectionValLen = sectionVal.length;
		// The scale top is the last boundary only if it exceeds the needle: boundaries 0,50,100
		// with needle 80 give 100, but needle 120 gives 120. With one boundary the needle value is
		// used.
		if (sectionValLen > 1) {
			double mx=sectionVal[sectionValLen-1];				
			if(mx>needleVal)
				maxScale=sectionVal[sectionValLen-1];
		}
		// A zero top becomes 1 so the scale still has a span when the lower limit is 0.
		if(maxScale == 0) maxScale = 1;
		String needlePaint = getProStr("needlePaint", "red");
		String needlePaintHex = GraphColor.getHexColor(needlePaint);
		List<String> categories = new ArrayList<String>();
		List<Dataset> datasetlist = new ArrayList<Dataset>();
		Map<String,Object> dataMap = new HashMap<String, Object>();
		setProperties(dataMap,pro,categories, datasetlist);
		GraphProperties gp = new GraphProperties(pro);
		dataMap.put( "prop", gp);
		String chart_id = imgName + System.currentTimeMillis();
		dataMap.put( "chart_id",chart_id );
		dataMap.put( "chartProperties",chartProperties );
		
		dataMap.put( "categories", categories );
		dataMap.put( "datasetlist", datasetlist );
		
		dataMap.put("lowerlimit", minScale);
		dataMap.put("upperlimit", "" +maxScale);
		dataMap.put("needleVal", "" +needleVal);
		dataMap.put("needleColor", "" +needlePaintHex);

		String scaleMarkPaint = getProStr("scaleMarkPaint", "black");
		
		dataMap.put("majorTMColor", scaleMarkPaint);
		
		String showBorder = img_bordervisible?"1":"0";
		dataMap.put("showBorder", showBorder);
		dataMap.put("borderColor", img_bordercolor);
		dataMap.put("bgColor", chartBg[0] + "," + chartBg[1]);
		//chart background angle
		String bgAngle = (chartBg[1].equals("1")) ? "0" : "90";
		dataMap.put("bgAngle", bgAngle);

		dataMap.put("canvasbgColor", plotBg[0] + "," + plotBg[1]);
		bgAngle = (plotBg[1].equals("1")) ? "0" : "90";
		dataMap.put("canvasBgAngle", bgAngle);
		dataMap.put("outfmt", outfmt);
		dataMap.put("pdf", 11);
		double meterAngle0 = getPro_double("meterAngle", 180.0);
		
		// The arc is centred on the horizontal. meterAngle 180 gives start 180 and end 0; 240
		// gives 210 and -30; a dial then widens that to 255 and -75.
		int startAngle = (int) (180.0 + (meterAngle0-180.0)/ 2);
		int endAngle = - (int) ((meterAngle0-180.0) / 2);		
		if ( isDial){
			startAngle += 45;
			endAngle -=45;
		}
		dataMap.put("gaugestartangle", "" + startAngle);
		dataMap.put("gaugeendangle", "" + endAngle);
		
		
		int meterx = (int)(imgwidth*1.0/2) ;
		double fa0 = 0.1 * (180.0 - meterAngle0)/180.0;
		
		int metery = (int) (imgheight * (0.6+fa0))+5 ;
		
		int min = Math.min(imgwidth, imgheight);
		double fa = 0.1 * (360.0 - meterAngle0)/180.0;
		// For a 400-pixel square at meterAngle 180, fa is 0.1 and the radius is 400*0.5*0.9 = 180.
		// Non-dials scale that to 162, while a dial uses 400*0.28 = 112.
		int gauge_radius = (int)(min * 0.5 * (0.8+fa));
		if ( isDial){
 			gauge_radius = (int)( min*0.28 );
		}else
			gauge_radius = (int) (gauge_radius * 0.9 );
 
 		int annotation_radius = gauge_radius+6;		
		int radius3= gauge_radius + 10;
		int radius2= gauge_radius + 20;
		int radius1= gauge_radius + 40;
		// Below 300 pixels the ring offsets shrink linearly. A 250-pixel side gives rat 0.5 and
		// offsets 7, 15 and 30; below 200 they stop at 5, 10 and 20.
		if ( min < 300 ){
			double rat = (min-200)/100.0;
			if ( rat < 0.0){
				radius3= gauge_radius + 5;
				radius2= gauge_radius + 10;
				radius1= gauge_radius + 20;
			}else {
				radius3= gauge_radius + 5+(int)(5*rat);
				radius2= gauge_radius + 10+(int)(10*rat);
				radius1= gauge_radius + 20+(int)(20*rat);
			}
		}
		 
 
		// The centre's vertical position is set from the radii so the arc fits above it: below the
		// outer ring for dials, below the gauge radius otherwise. The value text sits 20 pixels
		// lower.
		if ( isDial ){
			metery = radius1+45;
		}else	
			metery = gauge_radius+55;
	
		
		dataMap.put("gauge_x", "" +meterx );
		dataMap.put("gauge_y", "" +metery );
		dataMap.put("valuey", "" +(metery+20) );
		dataMap.put("gauge_radius", "" +gauge_radius );
		dataMap.put("annotation_radius", "" +annotation_radius );
		dataMap.put("dial_radius", "" +(3+gauge_radius) );
		dataMap.put("radius3", "" +radius3 );
		dataMap.put("radius2", "" +radius2);
		dataMap.put("radius1", "" +radius1);
		
		if (request != null) {
			int dash = Util.getRequestParam(request, "dash", 0);
			// A dashboard request (dash=1) hides the caption and border, clears the title and
			// stretches the chart to its container.
			if (dash == 1 ) {
 				 dataMap.put("caption", "");
 				dataMap.put("showBorder", 0);
 				pro.put( "title", "" );
 				pro.put("IMG_HEIGHT", "100%");
 				pro.put("IMG_WIDTH", "100%");
			}
		}
		 
 
		dataMap.put("cylFillColor",""+needlePaintHex);
		
		int rad = 100;
		int thmBulbRadius = 30;
	
		// The cylinder radius follows the width: up to 100 gives 5, up to 300 gives (width-100)/2
		// (250 gives 75), and wider stays 100.
		if (imgwidth <= 100)
			rad = 5;
		else if (imgwidth <= 300)
			rad = (int) ((imgwidth - 100) / 2.0);

		 dataMap.put("cylRadius", rad);
		// This centres the cylinder horizontally: for width 250 and radius 75, the origin is
		// 125-75-3 = 47.
		int ox = (int) (imgwidth / 2.0) - rad - 3;
		 dataMap.put("cylOriginX", ox);
		 
		 int chartLeftMargin = 30;
		 // The bulb is centred by moving the left margin to half the width minus the bulb
		 // diameter, so 400 gives 140. Because of the "> 0" test, "Thermometer" at the very start
		 // of the type is not matched.
		 if(graphType.indexOf("Thermometer") >0) {
			 chartLeftMargin = (int) (imgwidth/2.0) - thmBulbRadius*2;
			 dataMap.put("chartLeftMargin", chartLeftMargin);
		 }
		dataMap.put("thmBulbRadius", thmBulbRadius); 
		Color meterOutlinePaint = getColor(getProStr("meterOutlinePaint", "lightgray"), Color.lightGray);
		String meterOutlinecolor = getProStr("meterOutlinePaint", "lightgray");
		dataMap.put("outline_color", meterOutlinecolor);
		
		String scaleLabelFormat = getProStr("scaleLableFormat", "#,###.##");
		String scaleLabelFont = getProStr("scaleLabelFont", "Helvetica,0,12,black");
		String showNeedleValue = getProStr("showNeedleValue", "true");
		// Only the exact string "true" shows the needle value.
		String showval = showNeedleValue.equals("true")?"1":"0"; 
		dataMap.put("showvalue", showval);
		
		MrcFont mrcfont = getFont(dataMap, pro, "needleValue", "Arial,0,12,FFFFFF", "needleValueFont");
		dataMap.put("needleValueFont", mrcfont);
 
		mrcfont = getFont(dataMap, pro, "scaleLabelFont", "Arial,0,12,FFFFFF", "scaleLabelFont");
		dataMap.put("scaleLabelFont", mrcfont);
		String numberOfTicks = getProStr("numberOfMarks", "30");
		dataMap.put("majortmnumber", numberOfTicks);
		
		String[] sectionNames = getGroupName(groupSep);
		String[] sectionValp = new String[sectionVal.length];
		DecimalFormat df = new DecimalFormat(graph_value_pattern);
		 
		 
		for(int i=0; i < sectionVal.length; i++) {
			
			String valp =  df.format(sectionVal[i]);
			sectionValp[i]= valp;
		}
		 
  		List<Section> sections = new ArrayList<Section>();
		
 		
		 // n boundaries make n-1 sections. For 0,50,100 these are [0,50] and [50,100], colored by
		 // index from section_colors and labelled from group names while names remain.
		 for(int i=0; i < sectionVal.length-1; i++) {
			
			 Section sec = new Section();
			 sec.setValue1( "" + sectionVal[i]);
			 sec.setValue2( "" + sectionVal[i+1]);
			 sec.setColor(  GraphColor.getColor(i, series_color));
		 	 if(i<sectionNames.length) {
			     sec.setLabel(  sectionNames[i]);
			 }
			sections.add(sec);
			
		 }
		
		 dataMap.put("sections", sections);
		 // The seven characters of the "fusion_" prefix are dropped and anything after the next
		 // underscore is cut, so "fusion_angular_dial" yields "angular".
		 if(graphType.toLowerCase().indexOf("fusion_") >=0) {
			 String type = graphType.substring(7);
			 int pos = type.indexOf("_");
			 if( pos >0 ) {
				type = type.substring(0,pos);
			 }
			 dataMap.put( "graph_type", type);
		 }
		 String mpConf = "";
		 // The template folder comes from the servlet context when one exists. Otherwise it is
		 // built from the real path stored in the page data.
		 if( context != null ) {
			
			 mpConf = Utils.mrcclassesLoc(context);
			 
		 }else
		 {	
			 String path = (String)pageDataMap.get(MrcImageUtil_new.REALPATH);
			 mpConf = path + "mrcclasses" + File.separator;
		 }
 		 GraphTemplate gtpl = new GraphTemplate(mpConf);
		 String skeleton = gtpl.getGraphTpl(graphType); 
		 GraphOutput go= new GraphOutput();
		 
		 // These page-data entries are set before graphString runs so the rendering step can see
		 // the template and image names.
		 pageDataMap.put("req-key_template_name", templateName);
		 pageDataMap.put("req-key_appname", imgName);
	 	
		 String graphStr = go.graphString(context,pageDataMap,skeleton,dataMap);
		 
		
		 return graphStr;
	}
	/**
	 * Returns the section boundaries. If group names are absent and groupValue is present but
	 * blank, or if groupValue is missing, it returns [0, 1.1 times the first value], for example
	 * [0, 88] for 80. Otherwise it parses each comma-separated groupValue token. In the first case
	 * a null value array leaves [0, 0]; in the missing case it returns null.
	 */
	double[] getSectionValue2() {
		String[] sectionNames = getGroupName(groupSep);
		// section value
		String pStr = "groupValue";
		String vStr = pro.getProperty(pStr);
		double[] v = null;
		
		if(sectionNames.length == 1 && sectionNames[0].equals("") && (vStr != null && vStr.trim().length() == 0 )) {
		 
			double[] v2 = new double[2];
 
			v = getGraphValue(0);
			if(v != null) {
				v2[0] = 0.0;
 				v2[1] = v[0] * 1.1;
			}
			return v2;
		}
		 
		if( vStr != null && vStr.trim().length() > 0 ) {
			// "&nbsp;" cells count as 0, and blank tokens keep their default 0.0.
			vStr = MrcMethod.mrcReplace(vStr,"&nbsp;","0",0);
			String[]tk = MrcMethod.getTokens(vStr.trim(), ",");
			int size = tk.length;
			v = new double[size];
			boolean hasValue =false;
			for(int i=0; i < size; i++ ){
				if( tk[i].trim().length()==0) 
					continue;
				hasValue = true;
				// The token goes through getNumericString with the value pattern and its decimals
				// before parsing. A result Double.parseDouble cannot read throws
				// NumberFormatException.
				v[i] = Double.parseDouble(MrcMethod.getNumericString(tk[i], graph_value_pattern,
						getGraphValuePatternDec(), "0"));
			}
		}else {  // default
			double[] v2 = new double[2];
			 
 			v = getGraphValue(0);
			if(v != null) {
				v2[0] = 0.0; 
				v2[1] = v[0] * 1.1;
				v = v2;
			}
			
		}		
		
		return v;
	}
	/**
	 * Splits groupName on sep and trims the non-blank names, leaving blank tokens as they are. A
	 * missing or blank property, or one with only blank tokens, yields a single empty string,
	 * which getSectionValue2 tests for.
	 */
	String[] getGroupName(String sep ) {
		String pStr = "groupName";
		String[] v0=null,v=null;
		String vStr = pro.getProperty(pStr); 
		v0= new String[1];
		v0[0] = ""; 
		if( vStr != null && vStr.trim().length() > 0 ) {
			v=MrcMethod.getTokens(vStr, sep);
			boolean hasName = false ;
			for(int i=0; i < v.length ; i++ ){
				if( v[i].trim().length() >0 ) { 
					v[i] = v[i].trim();
					hasName = true;
				}
			}
			if( hasName)
				v0=v;
		}
		return v0;
	}


}
