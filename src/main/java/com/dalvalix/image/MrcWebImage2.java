/*
 * Builds one chart image per call from a Properties object of settings and returns its file name.
 * The public generateChart reads the chart type. It hands meter and dial types to MrcMeterChart
 * and MrcDialChart. Bar, line and pie types go to the private generateChart, which parses values,
 * descriptions and groups into a JFreeChart category dataset, styles the chart, saves a PNG
 * through MyServletUtilities and, when outfmt is 0, keeps an HTML image map. The helper methods
 * read fields that this pass sets first: dataset, oneGroup, legend_width, legend_insets and the
 * two number patterns. So they depend on generateChart having run up to the point where it calls
 * them. Each setting is read from the properties and then passed through MrcMethod.getParamValue
 * with the request.
 */
package com.dalvalix.image;

import com.jaldelor.http.LocaleFormat;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.Util;
import com.dalvalix.util.MrcMethod;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.DefaultCategoryItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.CategoryToPieDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;
import org.jfree.util.TableOrder;

/**
 * Each instance holds state for one chart run, so getImgMapStr only has a value after a
 * generateChart call on the same instance has saved an image with outfmt 0.
 */
public class MrcWebImage2 {

	/**
	 * Default token separator for insets, colour lists, font specs, grid specs and group values.
	 */
	final String commaSep = ",";
	protected HttpSession session;
	/**
	 * When 0, the image map for the saved PNG is built into imageMapStr; any other value skips it.
	 */
	int outfmt;
	int imgFmt;
	protected Properties pro;
	protected HttpServletRequest request;
	protected String encodetype = "UTF-8";

	/**
	 * Set only by a successful save with outfmt 0 and imgName present; otherwise it keeps its
	 * earlier value or null.
	 */
	String imageMapStr;

	/**
	 * imgType selects the chart family: 5 and 11 are delegated, 0 to 6 go to the bar/line path, 7
	 * to 10 go to the pie path; datasetType must be 0 for either of the last two.
	 */
	int imgType, datasetType;
	/**
	 * Starting size in pixels, replaced by IMG_WIDTH and IMG_HEIGHT when those settings are
	 * present.
	 */
	public int imgwidth=400,imgheight=300;
	/**
	 * oneGroup is true when the dataset built from the settings has exactly one column; showurls
	 * controls URL generators and is passed to chart creation.
	 */
	boolean oneGroup,showurls;
	/**
	 * Holds the current dataset, which may be rebuilt with swapped keys or merged by threshold
	 * before the chart is made.
	 */
	CategoryDataset dataset;
	String descSep,groupSep,paramSep;
	/**
	 * Legend width in pixels, applied when the legend sits at the left or right, or when
	 * setLegendFont finds no legend on the first lookup.
	 */
	int legend_width;
	
	String legend_insets;
	String graph_value_pattern,graph_percent_pattern;
	String tempDir;

	/**
	 * Passed unchanged to MyServletUtilities.saveChartAsPNG; defaults to 2.
	 */
	int delete_img;

	
	private String langRoot;
	private String localeStr;
	/**
	 * Set only by setLangRoot; while null, titles are not translated.
	 */
	private LocaleMsg localeMsg;
	
	/**
	 * Type codes compared against imgType; codes without a constant, such as 6, 9 and 10, still
	 * follow the range checks in generateChart.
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
	
	public MrcWebImage2(){
		
	}

	/**
	 * request may be null, in which case session stays null and is passed that way to the PNG
	 * save; pro must be non-null because it is read straight away.
	 */
	public MrcWebImage2(HttpServletRequest request, Properties pro,int outfmt,String tempDir){
		if (request!=null) {
			this.request = request;
			session = request.getSession();
		}
		this.pro=pro;
		// Properties.getProperty returns null when the key is absent, so encodetype then loses its
		// UTF-8 default and null reaches the URL generators.
		encodetype=pro.getProperty("encodetype");
		
		this.outfmt=outfmt;
		this.tempDir=tempDir;
	}
	
	
    /**
     * Returns the HTML image map generated for the last chart.
     */
    public String getImgMapStr() {

        // Null until a chart has been saved with an imgName setting while outfmt is 0.
        return imageMapStr;
    }
    
    /**
     * Returns the saved file name; null when datasetType is not 0 or imgType is above 10 and is
     * neither METER nor DIAL.
     */
    public String generateChart(){
		String imgName=null;
		
		// imgFmt is stored on the instance but the chart paths below read their own settings.
		imgFmt = getProInt("imgFmt",0);
		imgType =getProInt("imgType",0);
		datasetType =getProInt("datasetType",0);
			
		// Meter and dial are checked before datasetType, so they are produced whatever datasetType
		// holds.
		if(imgType==METER){
			MrcMeterChart meter = new MrcMeterChart(request, pro, outfmt,tempDir);
			imgName=meter.generateSpeedometerChart(imgType);
		}else if(imgType==DIAL){
			MrcDialChart dial = new MrcDialChart(request, pro, outfmt,tempDir);
			imgName=dial.generateDialChart(imgType);
		}
		else if(datasetType==0){
			if(imgType<=10) imgName=generateChart(imgType);
		}
		return imgName;
    }

	/**
	 * Reads every style setting, builds and styles the chart, then saves it. Returns null when
	 * there are no values or no imgName, and returns "mrc_err.png" when anything inside the try
	 * block throws. Parse errors in the settings read before the try block reach the caller
	 * instead.
	 */
	private String generateChart(int imgType){
		String filename=null;
		String graph_value_font =getProStr("graph_value_font",null);
		// Both patterns must be stored before getGraphValue runs, because it counts the decimals
		// of graph_value_pattern while parsing the values.
		graph_value_pattern =getProStr("graph_value_pattern","#,##0.00#");
		graph_percent_pattern =getProStr("graph_percent_pattern","#,##0.00%");
		delete_img=getProInt("delete_img",2);
		
		// Index 0 reads the y_graphValue setting, whose values are separated by spaces.
		double[] graphVal=getGraphValue(0);
		descSep=getProStr("descSep",commaSep);
		groupSep=getProStr("groupSep",commaSep);
		paramSep=getProStr("paramSep",";");
		// A missing or empty value list means there is nothing to plot, so no file is produced.
		if(graphVal == null){
			return null;
		}else if(graphVal.length == 0){
			return null;
		}
		// When the desc and group settings are blank, these become arrays of empty strings sized
		// to the value count; when present, their token counts are used as given.
		String[] rowkey=getDescValue(0,graphVal.length,descSep);
		String[] colkey=getDescValue(1,graphVal.length,groupSep);
		int orientation = getProInt("orientation",0); 
		
		imgwidth=getProInt("IMG_WIDTH",imgwidth);
		imgheight=getProInt("IMG_HEIGHT",imgheight);
			
		GradientPaint chartbackground = getGradientPaint("chartbackground",Color.white,imgwidth,imgheight);

		GradientPaint plotbackground = getGradientPaint("plotbackground",Color.white,imgwidth,imgheight);
		String plot_insets = getProStr("plot_insets","4,8,4,8");
		boolean img_bordervisible = get_true_false("img_bordervisible",true);
		String img_bordercolor = getProStr("img_bordercolor",null);
		String series_color = getProStr("series_color",null);
		String threshold = getProStr("threshold",null);
		// A threshold of 0, the default, turns off the merge into an "Others" category further
		// down.
		double percentThreshold=(threshold==null)?0:Double.parseDouble(threshold);
		String title = getProStr("title",null);
		
		// Titles are translated only after setLangRoot has been called and the locale is not "zh";
		// the untranslated title is passed as the fallback.
		if(localeMsg != null  && localeStr != null && !localeStr.equals("zh")){
			title = localeMsg.appLabel(title,title,localeStr);
		}
		
		// The sentinel "mrc_no_title" yields an empty title, so a title object still exists and
		// gets fonts and margins.
		if(title!=null)
			if(title.equals("mrc_no_title"))
				title="";
		
		String title_font = getProStr("title_font","Arial,1,20,black");
		// Margins are read as integers and widened to double for RectangleInsets.
		double title_margin_top = getProInt("title_margin_top",10);
		double title_margin_bottom = getProInt("title_margin_bottom",0);
		double title_margin_left = 0;
		double title_margin_right = 0;
		
		String x_label = getProStr("x_label",null);
		String x_label_font = getProStr("x_label_font","Arial,0,14,black");
		String x_label_insets = getProStr("x_label_insets","0,0,0,0");
		boolean x_show_item_group_label=get_true_false("x_show_item_group_label",true);
		
		String x_item_label_font = getProStr("x_item_label_font",null);
		
		int x_item_label_rotation = getProInt("x_item_label_rotation",0);
		int x_showitemvalue =getProInt("x_showitemvalue",0);
		
		int x_showitemvalue_function =getProInt("x_showitemvalue_function",0);
		int x_showitemvalue_rotation =getProInt("x_showitemvalue_rotation",0);
		
		String y_label = getProStr("y_label",null);
		String y_label_font = getProStr("y_label_font","Arial,0,14,black");
		String y_label_insets = getProStr("y_label_insets","0,0,0,0");
		String y_scale_font = getProStr("y_scale_font",null);
		String y_scale_pattern = getProStr("y_scale_pattern",null);
		
		int y_top_margin = getProInt("y_top_margin",10);
		int y_low_margin = getProInt("y_low_margin",10);
		double y_lower = getPro_double("y_lower",0);
		double y_upper = getPro_double("y_upper",0);
		double y_tickunit = getPro_double("y_tickunit",0);
		
		// A fixed scale needs y_lower strictly below y_upper; the defaults of 0 and 0 therefore
		// mean automatic scaling.
		boolean y_scale_isAuto = !(y_lower<y_upper);
		
		String x_grid_line = getProStr("x_grid_line",null);
		String y_grid_line = getProStr("y_grid_line",null);
		
		boolean showtooltip=get_true_false("showtooltip",true);
		String tooltip_fmt = getProStr("tooltip_fmt","{2}");
		String tooltip_value_pattern = graph_value_pattern;
		String tooltip_percent_pattern = graph_percent_pattern;
		
		boolean showlegend = get_true_false("showlegend",true);
		String legend_font = getProStr("legend_font",null);
		String legend_fmt = getProStr("legend_fmt","{0}");
		int legend_location = getProInt("legend_location",0);
		legend_insets = getProStr("legend_insets","4,8,4,8");
		legend_width = getProInt("legend_width",100);
		showurls = get_true_false("showurls",false);
		
		String url = getProStr("linkurl","pgmname");
		String rowkeyName = getProStr("desckeyname","");
		String colkeyName = getProStr("groupkeyname","");
		String valuekeyname = getProStr("valuekeyname","");
		float line_thickness = getProFloat("line_thickness",	(float) 1.0);
		String pielabelfmt = getProStr("pielabelfmt","{0} = {1}");
		String pie_tooltip_fmt = getProStr("pie_tooltip_fmt","{0} = {1}");
		String pie_legend_fmt = getProStr("pie_legend_fmt","{0}");
		
		// extract and index are passed straight to getPieChart and are not read elsewhere in this
		// method.
		final int extract = getProInt("extract",0);
		final int index = getProInt("index",0);
		
		boolean onegroup_show_x_itemlabel = get_true_false("onegroup_show_x_itemlabel",true);
		String imgName  = getProStr("imgName",null);
		
        JFreeChart chart=null;
        // Only failures from here on are turned into the error image name.
        try {
			MrcChartDataset2 source = new MrcChartDataset2();

			int num = graphVal.length;
			//若rowkey與colkey值完全相同時，於rowkey後加上序號使其不重複
			if(num>1 && checkSameKey(num,rowkey) && checkSameKey(num,colkey)){
				for(int i=0;i<num;i++){
					rowkey[i]=rowkey[i]+(i+1);
				}
			}
			dataset = source.createCategoryDataset(graphVal,rowkey,colkey);
			
			oneGroup = isSingleGroup(dataset);
			
			boolean byrow = true;
			// With a single group on a bar or line chart, the dataset is rebuilt with the row and
			// column key arrays swapped; byrow=false records this so legend items and percentage
			// totals follow the other axis.
			if(oneGroup){
				if(onegroup_show_x_itemlabel && imgType<7){
					dataset = source.createCategoryDataset(graphVal,colkey,rowkey);
					byrow = false;
				}
			}
			
			if(percentThreshold>0){
				// Values below the threshold fraction are merged into a category named "Others"
				// before the chart is built, so legends and colours see the merged data.
				dataset = othersCategoryDataset(imgType,dataset,percentThreshold,"Others");
			}
			
			if(imgType < 7){
				// Types 0 and 4 use the variant that, for a vertical gradient, puts the second
				// colour at the top.
				if(imgType==4 || imgType==0)
					plotbackground = getGradientPaint2("plotbackground",Color.white,imgwidth,imgheight);
			
				chart = source.get_Bar_Line_Chart(imgType,title,x_label,y_label,dataset,orientation,showlegend,showtooltip,showurls);
				if(title!=null) chart.setTitle(getTextTitle(title,title_font));
		        // The category plot and renderer are fetched once; getCustomRenderer below may
		        // replace the renderer, and later steps use the local reference.
		        CategoryPlot plot = chart.getCategoryPlot();
		        CategoryItemRenderer renderer=plot.getRenderer();
		        
		        if(oneGroup){
		        	//以x軸graph描述設定顏色---顏色對應各items,而非group
		        	//Line series only one color
		        	if(onegroup_show_x_itemlabel && imgType != 4){
		        		renderer = getCustomRenderer(imgType,plot,series_color);
		        	}
		        }
		        
		        if(imgType == BAR2D){
		        }else if(imgType == BAR2DSTACK){
		        }

		        
		        //圖例
		        if(showlegend){
		        	setLegendLabel(imgType,byrow,dataset,series_color,chart,legend_fmt,legend_font,graph_value_pattern,graph_percent_pattern);
		        	if(showlegend && legend_location>0){
		        		setLegendPosition(legend_location,chart);
		        	}
		        }

		        //長条圖顏色
				if(series_color!=null && series_color.trim().length()>0){
			        // On a custom renderer the per-column getItemPaint override decides the bar
			        // colour, so these series paints mainly show on the default renderer.
			        setSeriesColor(renderer,series_color);
				}
		          
		        //X軸標籤
				if(x_label!=null) {
					setAxisLable(0,x_label,x_label_font,x_label_insets,plot);
				}
				
				CategoryAxis domainAxis = plot.getDomainAxis();
				// Rotation is given in degrees and converted to radians; hiding the group labels
				// skips both the font and the rotation.
				if(x_show_item_group_label){
					//X軸坐標標籤顯示值字型
					if(x_item_label_font!=null) setAxisTickLable(0,x_item_label_font,plot);
					if(x_item_label_rotation>0)
						domainAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(x_item_label_rotation*Math.PI/180));
				}else{
					domainAxis.setTickLabelsVisible(false);
				}
				domainAxis.setAxisLineVisible(false);
		    	domainAxis.setTickMarksVisible(false);
		        
		    	//Y軸標籤
		        if(y_label!=null) {
		        	setAxisLable(1,y_label,y_label_font,y_label_insets,plot);
		        }
		        
		        ValueAxis valueaxis = plot.getRangeAxis();
		        //fixed scale
		        if(!y_scale_isAuto){
		        	double length = y_upper-y_lower;
		        	valueaxis.setRange(y_lower-length*y_low_margin/100,y_upper+length*y_top_margin/100);
		        }
		        	
		        // The cast assumes the range axis that get_Bar_Line_Chart creates is a NumberAxis;
		        // any other axis throws here and yields the error image.
		        NumberAxis rangeAxis = (NumberAxis) valueaxis;
		        rangeAxis.setAxisLineVisible(false);
		    	rangeAxis.setTickMarksVisible(false);
		    	
		        //free scale
		        if(y_scale_isAuto) {

			    	// With automatic scaling the margins are fractions of the data range. For
			    	// BAR2D or LINE at 230 pixels high or less, the top margin becomes 25 pixels'
			    	// worth, for example 25/200 = 0.125.
			    	if(y_top_margin>0){
		        		rangeAxis.setUpperMargin(y_top_margin/100.0D);
		        		//長條圖畫出垂直邊界內掉
		        		if((imgType == BAR2D || imgType == LINE) && imgheight <= 230){
		        			double yMargin = 25/((double)imgheight);
		        				rangeAxis.setUpperMargin(yMargin);
		        		}
			    	}
			    	if(y_low_margin>0) rangeAxis.setLowerMargin(y_low_margin/100.0D);
		        }
		        
		        if(y_tickunit!=0) rangeAxis.setTickUnit(new NumberTickUnit(y_tickunit));
		        // Without y_scale_pattern the axis still gets a locale-aware number format, but
		        // only when LocaleFormat resolves a locale from the request.
		        if(y_scale_pattern!=null) {
		        	NumberFormat formatter = numberFmtLocale(y_scale_pattern);
		        	rangeAxis.setNumberFormatOverride(formatter);
		        }else{//若不輸入y_scale_pattern，手動設定其formatter。
		        	// This local localeStr hides the field of the same name, which holds the
		        	// language set by setLangRoot.
		        	String localeStr = Util.locale(request);
		        	Locale locale = LocaleFormat.getLocale(localeStr);
		        	if(locale != null){
		        		NumberFormat formatter = NumberFormat.getNumberInstance(locale);
		        		rangeAxis.setNumberFormatOverride(formatter);
		        	}
		        }
		        if(y_scale_font!=null){
		        	setAxisTickLable(1,y_scale_font,plot);
		        }
		        //end of Y Axis
		        
		        //柱/tooltip標籤+值
		        setValueLabel(imgType,chart,x_showitemvalue,x_showitemvalue_function,x_showitemvalue_rotation, graph_value_font, graph_value_pattern, graph_percent_pattern,byrow);
		        if(showtooltip){
		        	setTooltipLabel(imgType,chart,tooltip_fmt,x_showitemvalue_function,x_showitemvalue_rotation,tooltip_value_pattern,tooltip_percent_pattern);
		        }

		        // line thickness
		        renderer.setStroke( new BasicStroke(line_thickness) );    
		        
		        //圖形URL
		        if(showurls){
		        	// oneGroup is passed so the URL generator can account for the swapped key
		        	// layout.
		        	renderer.setBaseItemURLGenerator(new MrcStandardCategoryURLGenerator(url,encodetype,rowkeyName,colkeyName,valuekeyname,oneGroup));
		        }
				
			}else if(imgType>=7 && imgType<=10){
				// Pie charts always use the variant gradient, which puts the second colour at the
				// top when the direction is vertical.
				plotbackground = getGradientPaint2("plotbackground",Color.white,imgwidth,imgheight);
				chart = source.getPieChart(imgType,title,dataset,showlegend,showtooltip,showurls,extract,index);
				
				if(title!=null) chart.setTitle(getTextTitle(title,title_font));
				Plot plot = chart.getPlot();
				
		            if(imgType == PIE2D || imgType == PIE3D){
		        	if(showlegend){
		        		setPieLegendLabel(imgType,chart,pie_legend_fmt,legend_font,graph_value_pattern,graph_percent_pattern);
		        		if(legend_location>0)
		        			setLegendPosition(legend_location,chart);
		        	}
		    		
		        	// Explicit colours cycle through the list when there are more sections than
		        	// colours; without them the shared default palette is used.
		        	if(series_color!=null && series_color.trim().length()>0)
		        	    setPieSeriesColor(plot,series_color);
		        	else
		        	    setPieSeriesColorDefault(plot);
		        	
		        	setPieSectionLabel(imgType,plot,pielabelfmt,graph_value_font, graph_value_pattern, graph_percent_pattern);
		        	if(showtooltip){
		        		setPieTooltipLabel(imgType,plot,pie_tooltip_fmt,tooltip_value_pattern,tooltip_percent_pattern);
		        	}
		    		PiePlot pieplot = (PiePlot)chart.getPlot();
		            // Limits section label width to 20% of the plot width.
		            pieplot.setMaximumLabelWidth(0.20);
		        }

		            if(showurls && (imgType == PIE2D || imgType == PIE3D))
		            	((PiePlot)plot).setURLGenerator(new MrcStandardPieURLGenerator(url,encodetype,rowkeyName,colkeyName,valuekeyname));
			}
			
			// Applied after both branches, so bar, line and pie titles all get the configured
			// margins.
			if(chart.getTitle() != null)
				chart.getTitle().setMargin(new RectangleInsets(title_margin_top,title_margin_bottom,title_margin_left,title_margin_right));

			// The background image path is read from the properties only, not from the request;
			// when it loads, it replaces the gradient background.
			Image backgroundimage = getUserImage("backgroundimage");
			  
			if(img_bordercolor!=null) chart.setBorderPaint(getColor(img_bordercolor,Color.lightGray));
		    chart.setBorderVisible(img_bordervisible); 
		    
			if(backgroundimage==null){
				chart.setBackgroundPaint(chartbackground);
			}else{
				chart.setBackgroundImage(backgroundimage);
			}
		    
		    Plot plot=chart.getPlot();
		    //圖邊界
		   
		    RectangleInsets insets = getNewInsets(plot_insets);
		    // For bar and line charts, top and bottom insets each shrink by 4 when they are at
		    // least 4, so the default "4,8,4,8" becomes 0,8,0,8.
		    if(imgType<=4){//長條圖，折線圖
		        double top=insets.getTop();
		        double bot=insets.getBottom();
		        if(top >= 4)
		        	top = top-4;
		        if(bot >= 4)
		        	bot = bot-4;
		        insets=new RectangleInsets(top,insets.getLeft(), bot,insets.getRight());
		    }
	    	plot.setInsets(insets);
		    
		    plot.setBackgroundPaint(plotbackground);
		    plot.setOutlinePaint(Color.gray);
		    
		    // Grid lines are only set on category plots, because setGridLines casts the plot to
		    // CategoryPlot.
		    if(imgType < 7){
		    	setGridLines(0,plot,x_grid_line);
		    	setGridLines(1,plot,y_grid_line);
		    }
		    
		    // Without an imgName setting the chart is built but never saved, and the method
		    // returns null.
		    if(imgName!=null){	        
		    	
		        ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
		        // Only the part after the last slash or backslash becomes the temp file prefix.
		        MyServletUtilities.setTempFilePrefix(fileNamePart(imgName));
				filename = MyServletUtilities.saveChartAsPNG(chart,imgwidth,imgheight,info,session,tempDir,delete_img);
		
		        // The image map is built from the entities collected in info during the save, so
		        // it must follow saveChartAsPNG.
		        if(outfmt==0){
		        	imageMapStr = ChartUtilities.getImageMap(filename,info);
		        }
		    }
		} catch (Exception e) {
			System.out.println("Exception - " + e.toString());
	        e.printStackTrace(System.out);
	        filename = "mrc_err.png";
		}
        return filename;
	}
	
	/**
	 * lastIndexOf gives -1 when there is no separator, so the whole name is kept; "a/b\\c.png"
	 * gives "c.png".
	 */
	private String fileNamePart(String name){
		int pos = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(pos+1);
	}

	/**
	 * Compares every entry from index 1 to num-1 with the first entry; num of 1 returns true, and
	 * num must not exceed the array length.
	 */
	private boolean checkSameKey(int num, String[] rowkey) {
		boolean result=true;
		String vs=rowkey[0];
		for(int i=1;i<num;i++){
			if(!vs.equals(rowkey[i])){
				result=false;
			}
		}
		return result;
	}

	private String generateSpeedometerChart(int imgType) { 
	    
		return "";
	}
	
	/**
	 * Needs exactly four integer tokens in top,left,bottom,right order; any other count falls back
	 * to 4,8,4,8, and a non-integer token throws NumberFormatException.
	 */
	RectangleInsets getNewInsets(String plot_insets){
	    String[] tk = MrcMethod.getTokens(plot_insets,commaSep);
	    int top=4,left=8,bottom=4,right=8;
	    if(tk.length==4){
	    	top = Integer.parseInt(tk[0].trim());
	    	left= Integer.parseInt(tk[1].trim());
	    	bottom= Integer.parseInt(tk[2].trim());
	    	right= Integer.parseInt(tk[3].trim());	    	
	    }
		return new RectangleInsets(top,left,bottom,right);		
	}
	
	/**
	 * Expects "visible,colour", for example "true,gray"; any other token count leaves the grid
	 * unchanged. An unknown colour becomes white, and a visibility other than true or false
	 * becomes true.
	 */
	void setGridLines(int xy,Plot plot,String grid_line){
		if(grid_line!=null){
			String[] tk = MrcMethod.getTokens(grid_line,commaSep);
			int len=tk.length;
			if(len==2){
				if(xy==0){
					((CategoryPlot)plot).setDomainGridlinePaint(getColor(tk[1].trim(),Color.white));
					((CategoryPlot)plot).setDomainGridlinesVisible(isTrue(tk[0].trim(),true));
				}else{
					((CategoryPlot)plot).setRangeGridlinePaint(getColor(tk[1].trim(),Color.white));
					((CategoryPlot)plot).setRangeGridlinesVisible(isTrue(tk[0].trim(),true));					
				}
			}
		}
	}
	
	/**
	 * x_showitemvalue 0 shows no values, 1 anchors them above the item, and any other positive
	 * number centres them. The function selects value, percent or both. The font setting applies
	 * even when values are not shown.
	 */
	void setValueLabel(int imgType,JFreeChart chart,int x_showitemvalue,int x_showitemvalue_function,int x_showitemvalue_rotation, String graph_value_font, String graph_value_pattern, String graph_percent_pattern,boolean byrow){
		CategoryPlot plot=chart.getCategoryPlot();
        CategoryItemRenderer renderer=plot.getRenderer();
        if(x_showitemvalue>0){
			NumberFormat formatter = numberFmtLocale(graph_value_pattern);
			NumberFormat formatter1 = numberFmtLocale(graph_percent_pattern);
			
			ItemValueLabelGenerator generator = 
					new ItemValueLabelGenerator(formatter,formatter1,x_showitemvalue_function,byrow);
			renderer.setBaseItemLabelGenerator(generator);
			renderer.setBaseItemLabelsVisible(true);
			ItemLabelPosition p = null;
			if(x_showitemvalue==1)//position top
				p =	new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12,TextAnchor.BASELINE_CENTER,TextAnchor.CENTER,x_showitemvalue_rotation*3.14/180);
			else	//position center
				p =	new ItemLabelPosition(ItemLabelAnchor.CENTER,TextAnchor.CENTER,TextAnchor.CENTER,x_showitemvalue_rotation*3.14/180);
			renderer.setBasePositiveItemLabelPosition(p);
        }
        if(graph_value_font!=null){
        	CustomerLabel cl = new CustomerLabel(graph_value_font);
        	renderer.setBaseItemLabelFont(cl.font);
        	renderer.setBaseItemLabelPaint(cl.paint);
        }
	}
	
	/**
	 * Always passes byrow=true, so percentages inside it are totals over the rows of each
	 * category.
	 */
	void setTooltipLabel(int imgType,JFreeChart chart,String tooltip_fmt,int x_showitemvalue_function,int x_showitemvalue_rotation,String graph_value_pattern,String graph_percent_pattern){
        CategoryItemRenderer renderer=chart.getCategoryPlot().getRenderer();
		NumberFormat formatter = numberFmtLocale(graph_value_pattern);
		NumberFormat formatter1 = numberFmtLocale(graph_percent_pattern);
		
		ItemTooltipLabelGenerator tooltipGenerator =
				new ItemTooltipLabelGenerator(tooltip_fmt,formatter,formatter1,x_showitemvalue_function,true);
		renderer.setBaseToolTipGenerator(tooltipGenerator);
	}

	/**
	 * Picks a renderer that colours by column: types 1 and 3 get the 3D bar renderer, 4 the line
	 * renderer, others the flat bar renderer. It is installed on the plot and returned so the
	 * caller keeps styling the same object.
	 */
	CategoryItemRenderer getCustomRenderer(int imgType,CategoryPlot plot,String series_color){
		Paint[] paintList = getPaint(series_color);
		if(paintList == null)
			paintList = MrcChartColor.createDefaultPaintArray();
		
		CategoryItemRenderer renderer=null;
		if(imgType == 1 || imgType == 3)
			renderer = new CustomBarRenderer3D(paintList);
		else if(imgType == 4)
			renderer = new CustomLineRenderer(paintList);
		else
			renderer = new CustomBarRenderer(paintList);
			
		renderer.setBaseItemLabelsVisible(true);
		plot.setRenderer(renderer);
		return renderer;
	}
	
	/**
	 * With several rows, each column is turned into a pie dataset and consolidated. With one row,
	 * only that row is consolidated. For example 60,30,6,4 with a threshold of 0.1 leaves 60, 30
	 * and Others=10, because JFreeChart only merges when at least two items fall below the
	 * fraction.
	 */
	CategoryDataset othersCategoryDataset(int imgType,CategoryDataset dataset, double percentThreshold,String name){
		DefaultCategoryDataset result = new DefaultCategoryDataset();
		int cols = dataset.getColumnCount();
		int rows = dataset.getRowCount();
		
		TableOrder extract = (rows>1)?TableOrder.BY_COLUMN:TableOrder.BY_ROW;
		int size = (rows>1)?cols:rows;
		CategoryToPieDataset[] ctpDataset = new CategoryToPieDataset[size];
		PieDataset[] pds = new PieDataset[size];
		// The first row key is reused as the single row key when there is only one row.
		Comparable rowkey = dataset.getRowKey(0);
		for(int i=0;i<size;i++){
			Comparable colkey = dataset.getColumnKey(i);
			ctpDataset[i]= new CategoryToPieDataset(dataset,extract,i);
			pds[i] = DatasetUtilities.createConsolidatedPieDataset(ctpDataset[i],name,percentThreshold);
			int items = pds[i].getItemCount();
			for(int j=0;j<items;j++){
				if(rows>1)
					result.addValue(pds[i].getValue(j),pds[i].getKey(j),colkey);
				else
					result.addValue(pds[i].getValue(j),rowkey,pds[i].getKey(j));
			}
		}
		return result;
	}
	
	/**
	 * Sets the section label format, for example "{0} = {1}" gives key and value. Type 7 uses the
	 * plot as a PiePlot, while type 8 also casts it to PiePlot3D and sets a depth factor of 0.17.
	 */
	void setPieSectionLabel(int imgType,Plot plot,String labelfmt,String graph_value_font,String graph_value_pattern,String graph_percent_pattern){
		NumberFormat nf = numberFmtLocale(graph_value_pattern);
		NumberFormat npf = numberFmtLocale(graph_percent_pattern);

	    PiePlot p=(PiePlot)plot;
	    if(graph_value_font!=null){
	    	CustomerLabel cl = new CustomerLabel(graph_value_font);
	        p.setLabelFont(cl.font);
	        p.setLabelPaint(cl.paint);
	    }
		StandardPieSectionLabelGenerator sectionLabels =
			new StandardPieSectionLabelGenerator(labelfmt,nf,npf);
		if(imgType==7)
			p.setLabelGenerator(sectionLabels);
		else if(imgType==8){

			((PiePlot3D)p).setLabelGenerator(sectionLabels);
			((PiePlot3D)p).setDepthFactor(0.17);
		}
	}
	
	/**
	 * When the dataset was swapped (byrow false), the automatic legend is replaced by one fixed
	 * square item per column. Each item uses the same cycling colour list as getCustomRenderer, so
	 * legend colours match the bars. legend_fmt and the patterns are not read here.
	 */
	void setLegendLabel(int imgType,boolean byrow,CategoryDataset dataset,String series_color,JFreeChart chart,String legend_fmt,String legend_font,String graph_value_pattern,String graph_percent_pattern){
	    LegendTitle lt=chart.getLegend(0);
	    if(lt!=null) lt.setFrame(new BlockBorder(Color.gray));
   //改變圖例顯示內容
	    if(byrow == false){
	    	int columns = dataset.getColumnCount();
	    	CategoryPlot plot = chart.getCategoryPlot();
			Paint[] paintList = getPaint(series_color);
			if(paintList == null)
				paintList = MrcChartColor.createDefaultPaintArray();
			LegendItemCollection items=new LegendItemCollection();
			LegendItem[] item=new LegendItem[columns];
			for(int i=0;i<columns;i++){
				//固定格式
				item[i] = new LegendItem(dataset.getColumnKey(i).toString(),"description","","",true,
						new Rectangle2D.Double(-4.0,-4.0,8.0,8.0),true,paintList[i%paintList.length],true,Color.black,
						new BasicStroke(0.0F),false,new Line2D.Float(),new BasicStroke(0.0F),Color.black);		
				items.add(item[i]);
			}
			// Fixed legend items stay on the plot and override the items that JFreeChart would
			// otherwise derive from series.
			plot.setFixedLegendItems(items);			
	    }	    
	    if(legend_font!=null){
   			setLegendFont(legend_font,chart,legend_width,legend_insets);
		}	    
	}

	/**
	 * The legend text is built by a section label generator, so legend_fmt can use {0} key, {1}
	 * value and {2} percent with the given formats.
	 */
	void setPieLegendLabel(int imgType,JFreeChart chart,String legend_fmt,String legend_font,String graph_value_pattern,String graph_percent_pattern){
		NumberFormat nf = numberFmtLocale(graph_value_pattern);
		NumberFormat npf = numberFmtLocale(graph_percent_pattern);

	    Plot plot=chart.getPlot();
	    PiePlot p=(PiePlot)plot;
	    //改變圖例顯示內容
		StandardPieSectionLabelGenerator gg = new StandardPieSectionLabelGenerator(legend_fmt,nf,npf);
	    if(imgType==7)
			p.setLegendLabelGenerator(gg);
	    else if(imgType==8)
			((PiePlot3D)p).setLegendLabelGenerator(gg);
	    if(legend_font!=null){
   			setLegendFont(legend_font,chart,legend_width,legend_insets);
	    }
        // The frame is set after the font, because setLegendFont only touches font, paint and
        // margin.
        LegendTitle lt=chart.getLegend(0);
        if(lt!=null) lt.setFrame(new BlockBorder(Color.gray));
	}
	
	void setPieTooltipLabel(int imgType,Plot plot, String pie_tooltip_fmt,String graph_value_pattern,String graph_percent_pattern){
		NumberFormat nf = numberFmtLocale(graph_value_pattern);
		NumberFormat npf = numberFmtLocale(graph_percent_pattern);
	    
	    StandardPieToolTipGenerator tooltips = new StandardPieToolTipGenerator(pie_tooltip_fmt,nf,npf);
	    ((PiePlot)plot).setToolTipGenerator(tooltips);
	}
	
	/**
	 * The font spec is parsed once and used for both the title font and its colour.
	 */
	TextTitle getTextTitle(String text,String title_font){
		CustomerLabel cl = new CustomerLabel(title_font);
		TextTitle tt = new TextTitle(text,cl.font);
		tt.setFont(cl.font);
		tt.setPaint(cl.paint);
		return tt;
	}
	
	/**
	 * Gives legend items the parsed font and colour and sets margins from legend_insets;
	 * legend_width is applied only on the second lookup path.
	 */
	void setLegendFont(String legend_font,JFreeChart chart,int legend_width,String legend_insets){
		CustomerLabel cl = new CustomerLabel(legend_font);
        //Legend Title
        LegendTitle legend = chart.getLegend(0);
        
        if(legend!=null){
        	legend.setItemPaint(cl.paint);
        	legend.setItemFont(cl.font);
        	legend.setMargin(getNewInsets(legend_insets));
        }else{
        	legend=chart.getLegend(0);
        	if(legend!=null){
        		legend.setItemFont(cl.font);
    			legend.setWidth(legend_width);
    			legend.setMargin(getNewInsets(legend_insets));
        	}
        }
	}
	
	/**
	 * Shows the outer border in the given colour, or gray when the colour cannot be read.
	 */
	void setChartBorder(JFreeChart chart,String color){
		//改變圖形最外邊框
		chart.setBorderVisible(true);
		chart.setBorderPaint(getColor(color,Color.gray));
	}
	
	/**
	 * 1 places the legend at the top, 2 at the right, 3 at the left, anything else at the bottom.
	 * Every value above 1 also sets the legend width, including values above 3 that leave the
	 * legend at the bottom.
	 */
	void setLegendPosition(int legend_location,JFreeChart chart){
		if(chart.getLegend(0)!=null){
	        RectangleEdge location = RectangleEdge.BOTTOM;
	        if(legend_location==1) location = RectangleEdge.TOP;
	        else if(legend_location==2) location = RectangleEdge.RIGHT;
	        else if(legend_location==3) location = RectangleEdge.LEFT;
	    	chart.getLegend(0).setPosition(location);
	    	
	    	if (legend_location > 1)
	    		chart.getLegend(0).setWidth(legend_width);
	    	
		}else if(chart.getLegend()!=null){
		}

	}
	
	//0 X軸/1 Y軸
	void setAxisTickLable(int xy,String label_font,CategoryPlot plot){
    	Axis x = null;
    	if(xy==0)
    		x = plot.getDomainAxis();
    	else
    		x=plot.getRangeAxis();
    	
		CustomerLabel cl = new CustomerLabel(label_font);
		x.setTickLabelFont(cl.font);
//改變坐標線字型顏色等	
		x.setTickLabelPaint(cl.paint);
	}
	
	//0 X軸/1 Y軸
	void setAxisLable(int xy,String label,String label_font,String x_label_insets,CategoryPlot plot){
		CustomerLabel cl = new CustomerLabel(label_font);
		Axis x = null;
    	if(xy==0)
    		x = plot.getDomainAxis();
    	else
    		x=plot.getRangeAxis();

		Axis domainAxis = x;
		//改變軸顯示標籤邊界
		domainAxis.setLabelInsets(getNewInsets(x_label_insets));
		//改變軸顯示標籤顯示內容
		domainAxis.setLabel(label);
		//改變軸顯示標籤字型顏色等
		domainAxis.setLabelFont(cl.font);
		domainAxis.setLabelPaint(cl.paint);
	}
	

	/**
	 * Series i gets colour i; getPaint returns null for a blank spec, so callers must check for
	 * that first.
	 */
	void setSeriesColor(CategoryItemRenderer renderer,String series_color){
		Paint[] colors=getPaint(series_color);
        for(int i=0;i<colors.length;i++){
   //長條圖顏色	        
            renderer.setSeriesPaint(i, colors[i]);
        }
	}
	
	void setPieSeriesColor(Plot basePlot,String series_color){
	    PiePlot plot = (PiePlot)basePlot;
		// The section count is taken from the legend items, so it matches the number of slices the
		// plot currently shows.
		int items=plot.getLegendItems().getItemCount();
        Paint[] colors=getPaint(series_color);
        int len = colors.length;
        for(int i=0;i<items;i++){
            //Series Color
    	    plot.setSectionPaint(i, colors[i%len]);
        }
	}

	/**
	 * Same cycling as setPieSeriesColor, but with the shared default palette from MrcChartColor.
	 */
	void setPieSeriesColorDefault(Plot basePlot){
	    PiePlot plot = (PiePlot)basePlot;
		int items=plot.getLegendItems().getItemCount();
        Paint[] colors=MrcChartColor.createDefaultPaintArray();
        int len = colors.length;
        for(int i=0;i<items;i++){
            //Series Color
    	    plot.setSectionPaint(i, colors[i%len]);
        }
	}
	
    /**
     * Single group means exactly one column; a null dataset counts as not single.
     */
    boolean isSingleGroup(CategoryDataset dataset) {
    		if(dataset == null) return false;
    		return (dataset.getColumnCount() == 1);
    }
	
	/**
	 * Reads "colour1,colour2,direction". Direction 0 runs colour1 at the top to colour2 at the
	 * bottom over the chart height; any other direction runs left to right over the width. Other
	 * token counts give a solid default colour.
	 */
	GradientPaint getGradientPaint(String pname,Color dft, int width, int height){
		GradientPaint gp = new GradientPaint(0,0,dft,0,0,dft);
		String pv = getProStr(pname,""); // unset: the plain default colour below
		String[] tk = MrcMethod.getTokens(pv,",");
		int len = tk.length;
		if(len==3){
			int direction = Integer.parseInt(tk[2].trim());
			if(direction == 0){//縱的
				gp = new GradientPaint(0,0,getColor(tk[0].trim(),dft),0,height,getColor(tk[1].trim(),dft));
			}else{//橫的
				gp = new GradientPaint(0,0,getColor(tk[0].trim(),dft),width,0,getColor(tk[1].trim(),dft));
			}
		}
		return gp;
	}

	/**
	 * Same format as getGradientPaint, except a vertical gradient starts with colour2 at the top
	 * and ends with colour1 at the bottom.
	 */
	GradientPaint getGradientPaint2(String pname,Color dft, int width, int height){
		GradientPaint gp = new GradientPaint(0,0,dft,0,0,dft);
		String pv = getProStr(pname,""); // unset: the plain default colour below
		String[] tk = MrcMethod.getTokens(pv,",");
		int len = tk.length;
		if(len==3){
			int direction = Integer.parseInt(tk[2].trim());
			if(direction == 0){//縱的
				gp = new GradientPaint(0,0,getColor(tk[1].trim(),dft),0,height,getColor(tk[0].trim(),dft));
			}else{//橫的
				gp = new GradientPaint(0,0,getColor(tk[0].trim(),dft),width,0,getColor(tk[1].trim(),dft));
			}
		}
		return gp;
	}

	
	/**
	 * Reads the colour from the properties only, without the request lookup that getProStr does.
	 */
	Color getUserColor(String pname,Color dft){
		String pv = pro.getProperty(pname);
		return getColor(pv,dft);
	}

	/**
	 * The property can replace the default and then the request lookup can replace that result;
	 * only "true" or "false", in any case, changes the value.
	 */
	boolean get_true_false(String pname,boolean t_f){
		boolean result = t_f;
		String pv = pro.getProperty(pname);
		result = isTrue(pv,result);
		return isTrue(MrcMethod.getParamValue(request,pname,null),result);
	}
	
	/**
	 * Any value other than true or false, including null, returns the given default unchanged.
	 */
	public boolean isTrue(String pv,boolean result){
		if(pv != null){
			if(pv.equalsIgnoreCase("true"))
				result = true;
			else if(pv.equalsIgnoreCase("false"))
				result = false;
		}
		return result;		
	}
	
	/**
	 * An empty property counts as absent; the chosen value is then handed to
	 * MrcMethod.getParamValue as its default.
	 */
	String getProStr(String pname,String dft){
		String result = dft;
		String pv = pro.getProperty(pname);
		if(pv != null && pv.length()>0) result= pv;
		return MrcMethod.getParamValue(request,pname,result);
	}

	/**
	 * The string passes through the request lookup in getProStr and then the parsed int goes
	 * through getParamValue again; a non-integer string throws NumberFormatException.
	 */
	int getProInt(String pname,int dft){
		int result = dft;
		String pv = getProStr(pname,Integer.toString(dft));
		if(pv != null && pv.length()>0) result= Integer.parseInt(pv);
		return MrcMethod.getParamValue(request,pname,result);
	}

	/**
	 * Unlike getProInt, the parsed double is returned directly without a second getParamValue
	 * call; non-numeric text throws.
	 */
	double getPro_double(String pname,double dft){
		double result = dft;
		String pv = getProStr(pname,Double.toString(dft));
		if(pv != null && pv.length()>0) result = Double.parseDouble(pv);
		return result;
	}

	float getProFloat(String pname,float dft){		
		float result = dft;
		String pv = getProStr(pname,Float.toString(dft));
		if(pv != null && pv.length()>0) result = Float.parseFloat(pv);
		return result;
	}

	
	/**
	 * Reads the image path from the properties only; a blank or missing path gives null and the
	 * gradient background is used.
	 */
	Image getUserImage(String pname){
		Image result=null;
		String pv = pro.getProperty(pname);
		if(pv != null && pv.length()>0) result = loadImage(pv);
		return result;
	}
	
	Image loadImage(String path){
		ImageIcon icon = new ImageIcon(path);
		return (icon==null)?null:icon.getImage();
	}
	
	/**
	 * Counts every character after the first '.', so "#,##0.00#" gives 3. A pattern without a dot,
	 * or with the dot first, gives 0.
	 */
	int getGraphValuePatternDec(){
		int len = 0;
		int pos = graph_value_pattern.indexOf(".");
		if(pos>0){ //小數點後的位數
			String ss = graph_value_pattern.substring(pos+1); 
			len = ss.length();
		}
		return len;
	}

	//key:0y 1group
	double[] getGraphValue(int key){
		String vStr = (key==0)?pro.getProperty("y_graphValue"):pro.getProperty("groupValue");
    	double[] v=null;
    	if(vStr!=null && vStr.trim().length()>0){
			//將"&nbsp;"換成0
			vStr = MrcMethod.mrcReplace(vStr,"&nbsp;","0",0);

			String[] tk=MrcMethod.getTokens(vStr.trim(),(key==0)?" ":commaSep);
    		int size=tk.length;
    		v=new double[size];
    		for(int i=0;i<size;i++){
    			v[i]=Double.parseDouble(MrcMethod.getNumericString(tk[i],graph_value_pattern,getGraphValuePatternDec(),"0"));
        	}
    	}
    	else if(key==1){
    		v=getGraphValue(0);
    		if(v!=null){
    			//由graph值的最大/最小值推算group範圍
        		double maxv=getMaxValue(v);
        		double minv=getMinValue(v);
    			// For all-positive values the range starts at 0, for example values 10 and 50 give
    			// "0," followed by 55. Mixed signs scale both ends by 1.1. When the maximum is not
    			// positive, the top is scaled by 0.9 so it moves towards zero.
    			if(maxv>0){
    				if(minv>0)
    					pro.setProperty("groupValue", "0,"+MrcMethod.getBigDecimal(maxv * 1.1,0));
    				else
    					pro.setProperty("groupValue", MrcMethod.getBigDecimal(minv * 1.1,0)+","+MrcMethod.getBigDecimal(maxv * 1.1,0));
    			}else{
    				pro.setProperty("groupValue", MrcMethod.getBigDecimal(minv * 1.1,0)+","+MrcMethod.getBigDecimal(maxv * 0.9,0));
    			}
    			pro.setProperty("groupName","section");
    			v=getGraphValue(1);
    		}
    	}
		return v;
	}
	
	
	/**
	 * Assumes a non-empty array, since v[0] is read first; getGraphValue only passes arrays it has
	 * already checked for null.
	 */
	double getMaxValue(double[] v){
		double max=v[0];
		for(int i=1;i<v.length;i++){
			if(max<v[i]) max=v[i];
		}
		return max;
	}

	/**
	 * Same non-empty precondition as getMaxValue.
	 */
	double getMinValue(double[] v){
		double min=v[0];
		for(int i=1;i<v.length;i++){
			if(min>v[i]) min=v[i];
		}
		return min;
	}
	
	//size=graphVal.length
	//key:0desc 1group 2groupName
	String[] getDescValue(int key,int size,String sep){
		String pStr="x_descValue";
		switch(key){
			case 1: pStr="groupValue";break;
			case 2: pStr="groupName";break;
		}
		String vStr = pro.getProperty(pStr);
		String[] v=null;
		if(vStr!=null && vStr.trim().length()>0){
			v=MrcMethod.getTokens(vStr,sep);
			for(int i=0;i<v.length;i++){
				v[i]=v[i].trim();
			}
		}else{
			v=new String[size];
			for(int i=0;i<size;i++){
				v[i]="";
			}
		}
		return v;
	}

	//--------------------------------------------------

    Paint[] defaultItemPaint = {
    		Color.red, Color.blue,Color.green, Color.yellow, Color.orange,
    		Color.cyan, Color.magenta, Color.blue,
    };
	
	/**
	 * Returns null for a blank spec; otherwise one colour per token, with unreadable tokens
	 * turning red. For example "blue,#00ff00,bogus" gives blue, green and red.
	 */
	Paint[] getPaint(String seriesColor){
		if(seriesColor == null || seriesColor.trim().length()==0){
			return null;
		}
		
		String[] tk = MrcMethod.getTokens(seriesColor,commaSep);
		int size=tk.length;
		Paint[] pa = defaultItemPaint;
		if(size>0){
			pa = new Paint[size];
			for(int i=0;i<pa.length;i++){
				pa[i] = getColor(tk[i].trim(),Color.red);
			}
		}			
		return pa;		
	}

	/**
	 * Names are matched case-insensitively after trimming, and a leading '#' is removed first.
	 * Anything else made only of hex digits becomes an RGB colour, so "#FF8800" becomes 0xFF8800.
	 * Any other text, including a lone "#", returns defaultColor.
	 */
	Color getColor(String name,Color defaultColor) {	
	
	    if (name == null || name.trim().length()==0)
	      return defaultColor;
	    name = name.trim().toLowerCase();
	    if(name.charAt(0)=='#')	    	
	    	name=name.substring(1);
	    if (name.equals("black"))
	      return Color.black;
	    if (name.equals("blue"))
	      return Color.blue;
	    if (name.equals("cyan"))
	      return Color.cyan;
	    if (name.equals("darkgray"))
	      return Color.darkGray;
	    if (name.equals("gray"))
	      return Color.gray;
	    if (name.equals("green"))
	      return Color.green;
	    if (name.equals("lightgray"))
	      return Color.lightGray;
	    if (name.equals("magenta"))
	      return Color.magenta;
	    if (name.equals("orange"))
	      return Color.orange;
	    if (name.equals("pink"))
	      return Color.pink;
	    if (name.equals("red"))
	      return Color.red;
	    if (name.equals("white"))
	      return Color.white;
	    if (name.equals("yellow"))
	      return Color.yellow;
	    else{
	    	char c;
	    	boolean rgb = false;
		    for(int i=0;i<name.length();i++){
		    	c = name.charAt(i);
		    	// The uppercase test never matches, since the name was lowercased above; one
		    	// non-hex character rejects the whole name.
		    	if((c>='0'&&c<='9')||(c>='a'&&c<='f')||(c>='A'&&c<='F'))
		    		rgb = true;
		    	else{
		    		rgb = false;
		    		break;
		    	}
		    }
		    if(rgb){
		    	return new Color(toInteger(name));
		    }else{
		      return defaultColor;
		    }
	    }
	}

	/**
	 * Reads at most the first six hex digits, most significant first. "ff8800" gives 16746496;
	 * "abc" gives 2748, the plain value and not a doubled shorthand.
	 */
	int toInteger(String hexString){
		hexString=hexString.trim();
		int len = hexString.length();
		if(len>6){
			hexString=hexString.substring(0,6);
			len=6;
		}
		int value=0;
		int base=1;
		for(int i=len-1;i>=0;i--){
			value += base * intValueOf(hexString.charAt(i));
			base*=16;					
		}
		return value;
	}
	
	/**
	 * Maps one hex digit to its value in either case; any other character counts as 0.
	 */
	int intValueOf(char c){
		switch(c){
			case('A'):
			case('a'):
				return 10;
			case('B'):
			case('b'):
				return 11;
			case('C'):
			case('c'):
				return 12;
			case('D'):
			case('d'):
				return 13;
			case('E'):
			case('e'):
				return 14;
			case('F'):
			case('f'):
				return 15;
			case('0'):
			case('1'):
			case('2'):
			case('3'):
			case('4'):
			case('5'):
			case('6'):
			case('7'):
			case('8'):
			case('9'):
				String s = ""+c;
				return Integer.parseInt(s);
			default:
				return 0;
		}
	}
	
	/**
	 * Parses font specs of the form "name,style,size[,colour]", for example "Arial,1,20,black"
	 * gives Arial bold 20 in black. Fewer than three tokens keep SansSerif plain 12 in black.
	 */
	class CustomerLabel{
		String name="SansSerif";
		int style=0;
		int size=12;
	
		/**
		 * Field initialisers run before the constructor body, so these defaults are in place when
		 * setVariables returns early.
		 */
		Font font = new Font(name,style,size);
		Paint paint = Color.black;
		
		public CustomerLabel(String label_font){
			setVariables(label_font);
		}
		
		void setVariables(String label_font){
			String[] tk = MrcMethod.getTokens(label_font,commaSep);
			int len=tk.length;
			// Style 0 to 3 map to plain, bold, italic and bold italic; other numbers pass to Font
			// unchanged, and a non-integer style or size throws.
			if(len<3) return;
			name = tk[0].trim();
			style = Integer.parseInt(tk[1].trim());
			size = Integer.parseInt(tk[2].trim());
			if(style==0) style=Font.PLAIN;
			else if(style==1) style=Font.BOLD;
			else if(style==2) style=Font.ITALIC;
			else if(style==3) style=Font.BOLD | Font.ITALIC;
			
			font = new Font(name,style,size);
			font.deriveFont(style);
			// The colour is read only when there are exactly four tokens; with five or more it
			// stays black.
			if(len==4) paint = getColor(tk[3].trim(),Color.black);
		}
	}
	
	//--------------------------------------------------
	class CustomLineRenderer extends DefaultCategoryItemRenderer {

	    private static final long serialVersionUID = 1L;
	    private Paint[] colors;

	    public CustomLineRenderer(Paint[] colors) {
	        this.colors = colors;
	    }

	    /**
	     * Colour depends only on the column, cycling through the list, so every series at the same
	     * category shares one colour.
	     */
	    public Paint getItemPaint(int row, int column) {
	        return this.colors[column % this.colors.length];
	    }

	}
	class CustomLineRenderer2 extends XYLineAndShapeRenderer {

	    private static final long serialVersionUID = 1L;
	    private Paint[] colors;

	    public CustomLineRenderer2() {
	    }

	}
	//--------------------------------------------------
    class CustomBarRenderer extends BarRenderer {

        private static final long serialVersionUID = 1L;
        private Paint[] colors;

        public CustomBarRenderer(Paint[] colors) {
            this.colors = colors;
        }

        /**
         * Each category column takes its own colour, wrapping around when there are more columns
         * than colours.
         */
        public Paint getItemPaint(int row, int column) {
            return this.colors[column % this.colors.length];
        }

    }

    /**
     * 3D version of the per-column bar colouring, chosen by getCustomRenderer for types 1 and 3.
     */
    class CustomBarRenderer3D extends BarRenderer3D {

        private static final long serialVersionUID = 1L;
        private Paint[] colors;

        public CustomBarRenderer3D(Paint[] colors) {
            this.colors = colors;
        }

        public Paint getItemPaint(int row, int column) {
            return this.colors[column % this.colors.length];
        }

    }

	//--------------------------------------------------
	class ItemValueLabelGenerator extends StandardCategoryItemLabelGenerator {
		
		private static final long serialVersionUID = 1L;
		private int function;
		private NumberFormat formatter;
		private NumberFormat formatter1;
	
		private boolean byrow;
		/**
		 * formatter formats plain values and formatter1 formats the ratio; byrow picks which
		 * direction is summed for the percentage.
		 */
		public ItemValueLabelGenerator(NumberFormat formatter, NumberFormat formatter1, int function,boolean byrow){
			super();
			this.formatter = formatter;
			this.formatter1 = formatter1;
			this.function=function;
			this.byrow=byrow;
		}
		
		/**
		 * Function 0 shows the value, 1 the share of the total, and 2 both. With byrow, the total
		 * is taken over all rows in the item's column; otherwise over all columns in its row. For
		 * example 30 out of 30+70 with function 2 and the default patterns gives "30.00 (30.00%)".
		 * A null cell gives a null label, and a zero total gives an infinite or NaN ratio to the
		 * formatter.
		 */
		public String generateLabel(CategoryDataset dataset,int series,int category){
			String result=null;
			double base = 0D;		
			if(function>0){
				//percent
				if(byrow)
					base = calculateSeriesTotal(dataset, category);
				else
					base = calculateCategaryTotal(dataset, series);					
			}
			
			Number value = dataset.getValue(series,category);
			if(value != null){
				
				double v = value.doubleValue();
	            switch(function){
		            case 1: // percent
		                result=formatter1.format(v/base);
		                break;
		            case 2: // value+percent 
		                result=formatter.format(value)+" ("+formatter1.format(v/base)+")";
		                break;
		            default: // value
		                result=formatter.format(v);
	            }
			}
			return result;
		}
		
	    /**
	     * Despite its name, this sums one column down every row, skipping null cells.
	     */
	    private double calculateSeriesTotal(final CategoryDataset dataset,
	            final int category) {
	            double result = 0.0D;
	            for (int i = 0; i < dataset.getRowCount(); i++) {
	                Number value = dataset.getValue(i, category);
	                if (value != null) {
	                    result = result + value.doubleValue();
	                }
	            }
	            return result;
	        }
	    
	    /**
	     * Sums one row across every column, skipping null cells.
	     */
	    private double calculateCategaryTotal(final CategoryDataset dataset,final int series) {
            double result = 0.0D;
            for (int i = 0; i < dataset.getColumnCount(); i++) {
                Number value = dataset.getValue(series,i);
                if (value != null) {
                    result = result + value.doubleValue();
                }
            }    	    	
            return result;	    	
	    }
	}//class

	//--------------------------------------------------
	class ItemTooltipLabelGenerator extends StandardCategoryToolTipGenerator {
		
		private static final long serialVersionUID = 1L;
		private int function;
		private NumberFormat formatter;
		private NumberFormat formatter1;
	
		private boolean byrow;
		/**
		 * The format and value formatter also go to the superclass, which builds its own tooltip
		 * text from them.
		 */
		public ItemTooltipLabelGenerator(String labelfmt,NumberFormat formatter, NumberFormat formatter1, int function,boolean byrow){
			super(labelfmt,formatter);
			this.formatter = formatter;
			this.formatter1 = formatter1;
			this.function=function;
			this.byrow=byrow;
		}
		
		/**
		 * Computes the same value, percent or combined text as ItemValueLabelGenerator, using the
		 * same totals.
		 */
		public String generateLabel(CategoryDataset dataset,int series,int category){
			String result=null;
			double base = 0D;		
			if(function>0){
				//percent
				if(byrow)
					base = calculateSeriesTotal(dataset, category);
				else
					base = calculateCategaryTotal(dataset, series);					
			}
			
			Number value = dataset.getValue(series,category);
			if(value != null){
				
				double v = value.doubleValue();
	            switch(function){
		            case 1: // percent
		                result=formatter1.format(v/base);
		                break;
		            case 2: // value+percent 
		                result=formatter.format(value)+" ("+formatter1.format(v/base)+")";
		                break;
		            default: // value
		                result=formatter.format(v);
	            }
			}
			return result;
		}
		
	    private double calculateSeriesTotal(final CategoryDataset dataset,
	            final int category) {
	            double result = 0.0D;
	            for (int i = 0; i < dataset.getRowCount(); i++) {
	                Number value = dataset.getValue(i, category);
	                if (value != null) {
	                    result = result + value.doubleValue();
	                }
	            }
	            return result;
	        }
	    
	    private double calculateCategaryTotal(final CategoryDataset dataset,final int series) {
            double result = 0.0D;
            for (int i = 0; i < dataset.getColumnCount(); i++) {
                Number value = dataset.getValue(series,i);
                if (value != null) {
                    result = result + value.doubleValue();
                }
            }    	    	
            return result;	    	
	    }
	}//class
	
	/**
	 * The pattern is applied with the locale that LocaleFormat resolves from the request's locale
	 * string, so separators follow the viewer's locale.
	 */
	NumberFormat numberFmtLocale(String pattern){
		String localeStr = Util.locale(request);
		Locale locale = LocaleFormat.getLocale(localeStr);
		LocaleFormat lfmt = new LocaleFormat();
		return lfmt.decimalFormatLocale(locale,pattern);
	}
	
    public static void main(String[] args) {
		
	}
	/**
	 * Must be called before generateChart for titles to be translated; it builds the LocaleMsg
	 * from the given language root.
	 */
	public void setLangRoot(String langRoot,String localeStr) {
		this.langRoot = langRoot;
		this.localeStr = localeStr;
		localeMsg = new LocaleMsg(this.langRoot);
	}
}
