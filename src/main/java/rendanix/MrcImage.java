/*
 * Builds bar, line and pie chart images with JFreeChart from a Properties set, then saves each
 * chart as a PNG or JPEG through MyServletUtilities and can also return an HTML image map. The
 * public generateChart() reads the image, format and dataset types. It sends imgType 5 to
 * MrcMeterChart and the other types up to 10 to the private generateChart(int). That method parses
 * the value and key strings into a CategoryDataset, builds the chart, and then hands the chart to
 * helpers for titles, legends, colors, axes, value labels, tooltips, URLs and grid lines. The
 * fields oneGroup, dataset, showurls, legend_width and legend_insets are set in generateChart(int)
 * before the legend helpers read them, so those helpers depend on that call order.
 */
package rendanix;

import com.dalvalix.image.MrcChartColor;
import com.dalvalix.image.MrcChartDataset2;
import com.dalvalix.image.MyServletUtilities;
import com.dalvalix.image.MrcMeterChart;
import com.dalvalix.util.MrcMethod;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Properties;

import jakarta.servlet.http.HttpSession;
import javax.swing.ImageIcon;

import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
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
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.DefaultCategoryItemRenderer;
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
 * One instance serves one chart request. The constructor only stores its collaborators, and
 * getImgMapStr() returns null until generateChart() has saved an image with outfmt 0.
 */
public class MrcImage {
	
	/**
	 * Default separator for color lists, insets, gradients, font specs and the default desc/group
	 * key separators.
	 */
	final String commaSep = ",";
	HttpSession session;
		
	/**
	 * Output mode passed in by the caller; 0 makes generateChart(int) build imageMapStr after
	 * saving.
	 */
	int outfmt;        
	/**
	 * Read from imgFmt: 0 saves a PNG and any other value saves a JPEG.
	 */
	int imgFmt;	
	Properties pro;
	MrcServlet app;
	/**
	 * Filled only when an image is saved while outfmt is 0, and never cleared, so a later call
	 * that saves nothing leaves the earlier map in place.
	 */
	String imageMapStr;	
	int imgType;
	int datasetType;	
	
	/**
	 * Stores references only; no property is read until generateChart() runs.
	 */
	public MrcImage(MrcServlet app, Properties pro, HttpSession session, int outfmt){
			this.app = app;
			this.pro = pro;		
			this.session = session;	
			this.outfmt = outfmt;
	}
	
	
	/**
	 * 0 gives VERTICAL and every other value gives HORIZONTAL.
	 */
	private PlotOrientation getOrientation(int orientation){
		return (orientation==0) ? PlotOrientation.VERTICAL : PlotOrientation.HORIZONTAL;
	}		
			
	public String getImgMapStr(){
		return imageMapStr;
	}

	/**
	 * Routes by the three type properties. imgType 5 wins regardless of datasetType; otherwise
	 * only datasetType 0 with imgType up to 10 builds a chart. Every other combination returns
	 * null without reading anything else.
	 */
	public String generateChart(){
		imgFmt = getProInt("imgFmt", 0);
		imgType = getProInt("imgType", 0);
		datasetType = getProInt("datasetType", 0);	
		
		String tempDir, imgName;
		// tempDir stays null and is passed to MrcMeterChart that way.
		tempDir = imgName = null;
		if (imgType == 5){
			MrcMeterChart meter = new MrcMeterChart(app.req, pro, outfmt, tempDir);
			imgName = meter.generateSpeedometerChart(imgType); 			
		}else if (datasetType == 0 && imgType <= 10){
			imgName = generateChart(imgType); 			
		}
		return imgName;
	}

	/**
	 * Defaults that IMG_WIDTH and IMG_HEIGHT overwrite. They are fields, so a second call on the
	 * same instance starts from the previous call's size.
	 */
	public int imgwidth = 400;
	public int imgheight = 300;
	// key config values
	boolean oneGroup = false;
	boolean showurls;
	CategoryDataset dataset;
	/**
	 * descSep splits x_descValue and groupSep splits groupValue; paramSep is only read and stored
	 * here.
	 */
	String descSep, groupSep, paramSep;
	/**
	 * Read from these fields by setLegendFont and setLegendPosition, so generateChart(int) assigns
	 * them before calling either helper.
	 */
	int legend_width; String legend_insets;

	
	/**
	 * Returns the saved file name; returns null when there are no values or no imgName is
	 * configured, and returns mrc_err.png when the chart building inside the try block throws.
	 */
	private String generateChart(int imgType){
		String filename = null;
		// Values come from y_graphValue split on spaces, e.g. "5 8 7" gives {5, 8, 7}.
		double graphVal [] = getGraphValue(0);
		descSep = getProStr("descSep", commaSep);
		groupSep = getProStr("groupSep", commaSep);
		paramSep = getProStr("paramSep", ";");
		// Checked before any other setting is read, so an empty value list skips all parsing
		// below.
		if (graphVal == null || graphVal.length == 0 ) return null;  
			// Without x_descValue or groupValue these are arrays of empty strings of the values'
			// length; with them, their length is the token count, which may differ from the number
			// of values.
			String rowkey [] = getDescValue(0, graphVal.length,  descSep);
			String colkey [] = getDescValue(1, graphVal.length,  groupSep);
			int orientation = getProInt("orientation", 0);
			imgwidth = getProInt("IMG_WIDTH", imgwidth);
			imgheight = getProInt("IMG_HEIGHT", imgheight);							
			GradientPaint chartbackground = getGradientPaint("chartbackground", Color.white, imgwidth, imgheight);
			GradientPaint plotbackground = getGradientPaint("plotbackground", Color.white, imgwidth, imgheight);
			String plot_insets = getProStr("plot_insets", "4,8,4,8");
			boolean img_bordervisible = get_true_false("img_bordervisible", true);
			String img_bordercolor = getProStr("img_bordercolor", null);
			String series_color = getProStr("series_color", null);		
			String threshold = pro.getProperty("threshold", null);		
			// Parsed before the try block, so a non-numeric threshold throws out of this method
			// instead of producing mrc_err.png.
			double percentThreshold = threshold==null ? 0.0 : Double.parseDouble(threshold);
			String graph_value_font = getProStr("graph_value_font", null);
			String graph_value_pattern = getProStr("graph_value_pattern", "#,##0.00#");
			String graph_percent_pattern = getProStr("graph_percent_pattern", "#,##0.00%");
			String title = getProStr("title", null);
			String title_font = getProStr("title_font", "Arial,1,20,black");													
			// The margins are read as ints and widened to double; left and right are fixed at 0.
			double title_margin_top = getProInt("title_margin_top", 10);
			double title_margin_bottom = getProInt("title_margin_bottom", 0);
			double title_margin_left = 0;
			double title_margin_right = 0;
			
			String x_label = getProStr("x_label", null);			
			String x_label_font = getProStr("x_label_font", "Arial,0,14,black");
			String x_label_insets = getProStr("x_label_insets", "0,0,0,0");				
			boolean x_show_item_group_label = get_true_false("x_show_item_group_label", true);
			String x_item_label_font = getProStr("x_item_label_font", null);
			// Rotation is given in degrees and converted to radians where it is applied.
			int x_item_label_rotation = getProInt("x_item_label_rotation", 0);
			// 0 shows no value labels, 1 puts them above the item, and any other positive value
			// centers them.
			int x_showitemvalue = getProInt("x_showitemvalue", 0);
			// Label content for values and tooltips: 0 value, 1 percent of the total, 2 value
			// followed by percent.
			int x_showitemvalue_function = getProInt("x_showitemvalue_function", 0);
			int x_showitemvalue_rotation = getProInt("x_showitemvalue_rotation", 0);
			
			String y_label = getProStr("y_label", null);			
			String y_label_font = getProStr("y_label_font", "Arial,0,14,black");
			String y_label_insets = getProStr("y_label_insets", "0,0,0,0");			
			String y_scale_font = getProStr("y_scale_font", null);
			String y_scale_pattern = getProStr("y_scale_pattern", null);
			// Percent of the axis range left free above the highest value; 10 becomes an upper
			// margin of 0.10.
			int y_top_margin = getProInt("y_top_margin", 10);
			String x_grid_line = getProStr("x_grid_line", null);
			String y_grid_line = getProStr("y_grid_line", null);								
			boolean showtooltip = get_true_false("showtooltip", true);
			// Read directly from pro, unlike getProStr, so there is no request override and an
			// empty string is kept as the format.
			String tooltip_fmt = pro.getProperty("tooltip_fmt", "{2}");			
			String tooltip_value_pattern = getProStr("tooltip_value_pattern", "#,##0.00#");
			String tooltip_percent_pattern = getProStr("tooltip_percent_pattern", "#,##0.00%");					
			
			boolean showlegend  = get_true_false("showlegend", true);
			String legend_font = getProStr("legend_font", null);			
			String legend_fmt = getProStr("legend_fmt", "{0}");
			int legend_location = getProInt("legend_location", 0);
			legend_insets = getProStr("legend_insets", "4,8,4,8");
			legend_width = getProInt("legend_width", 100);
			
			showurls = get_true_false("showurls", false);
			String url = pro.getProperty("linkurl", "pgmname");
			String rowkeyName = getProStr("desckeyname", "");
			String colkeyName = getProStr("groupkeyname", "");
			String valuekeyname = getProStr("valuekeyname", "");
			// The result is discarded; only the read happens.
			get_true_false("showpielabel", true);		
			String pielabelfmt = pro.getProperty("pielabelfmt", "{0} = {1}");
			String pie_tooltip_fmt = pro.getProperty("pie_tooltip_fmt", "{0} = {1}");
			String pie_legend_fmt = getProStr("pie_legend_fmt", "{0}");
			// extract and index are handed to getPieChart unchanged.
			int extract = getProInt("extract", 0);
			int index = getProInt("index", 0);	
			boolean onegroup_show_x_itemlabel = get_true_false("onegroup_show_x_itemlabel", true);						
			// Without imgName the chart is still built and styled but never saved, and filename
			// stays null.
			String imgName = getProStr("imgName", null);
			JFreeChart chart = null;	
			try {
				MrcChartDataset2 source = new MrcChartDataset2();		
				// if all keys are the same, append an index to make each key unique
				int num = graphVal.length;
				// When both key lists repeat one value, each row key gets its position appended,
				// e.g. rowkey a,a,a with colkey x,x,x becomes a1,a2,a3. A key array shorter than
				// the values throws here, and the catch then returns mrc_err.png.
				if (num > 1 && checkSameKey(num, rowkey) && checkSameKey(num, colkey)){
					for (int i = 0; i < num; i++){
						String s = rowkey[i];
						rowkey[i] = s + (i+1);								
					}
				}				
				dataset = source.createCategoryDataset(graphVal, rowkey, colkey);		
				// Decides the single-group path that follows: transposed dataset, custom renderer
				// and fixed legend.
				oneGroup = isSingleGroup(dataset);
				boolean byrow = true;
				// With a single group on a bar or line chart, the dataset is rebuilt with the key
				// arrays swapped. byrow=false then tells the legend and value-label code that
				// percent totals run along a series rather than down a category.
				if (oneGroup && onegroup_show_x_itemlabel && imgType < 7){
					dataset = source.createCategoryDataset(graphVal, colkey, rowkey);
					byrow = false;
				}								
				// Applied after any transpose, so the Others merge works on the final row/column
				// layout.
				if (percentThreshold > 0){
					dataset = othersCategoryDataset(imgType, dataset, percentThreshold, "Others");		
				}				
				
				if (imgType < 7){
					// Types 0 and 4 switch to getGradientPaint2, which reverses the color order of
					// a vertical gradient.
					if (imgType==4 || imgType==0){
						plotbackground = getGradientPaint2("plotbackground", Color.white, imgwidth, imgheight);
					}					
					chart = source.get_Bar_Line_Chart(imgType, title, x_label, y_label,
						dataset, orientation, showlegend, showtooltip, showurls); 
					// Replaces the title the library built with one that uses the parsed font and
					// color.
					if (title != null){
						chart.setTitle(getTextTitle(title, title_font));		
					}
					CategoryPlot plot = chart.getCategoryPlot();
					CategoryItemRenderer renderer = plot.getRenderer();										
					// Types 1 and 3 get a 3D bar renderer and other types a flat bar renderer;
					// each colors items by column. Type 4 keeps its library renderer.
					if (oneGroup && onegroup_show_x_itemlabel && imgType != 4){
						renderer = getCustomRenderer(imgType, plot, series_color);
					}						

					CategoryAxis domainaxis = plot.getDomainAxis();	

					// setLegendLabel runs before setSeriesColor; its fixed legend items take their
					// colors from series_color directly, not from the renderer.
					if (showlegend){
						setLegendLabel(imgType, byrow, dataset, series_color, chart, legend_fmt, legend_font,
						graph_value_pattern, graph_percent_pattern);
						if (showlegend && legend_location > 0){		
							setLegendPosition(legend_location, chart);
						}								
					}
					// Colors the renderer held in the local variable, which is the custom one when
					// it was installed above.
					if (series_color != null && series_color.trim().length() > 0){
						setSeriesColor(renderer, series_color);
					}
					if (x_label != null){
						setAxisLable(0, x_label, x_label_font, x_label_insets, plot);
					}
					CategoryAxis domainAxis = plot.getDomainAxis();
					if (x_show_item_group_label){
						if (x_item_label_font != null){							
							setAxisTickLable(0, x_item_label_font, plot);
						}
						// Degrees to radians, e.g. 45 becomes about 0.785 for an upward-rotated
						// label.
						if (x_item_label_rotation > 0){
							domainAxis.setCategoryLabelPositions(CategoryLabelPositions
								.createUpRotationLabelPositions(x_item_label_rotation*Math.PI / 180.0));
						}
					}else{
						// With group labels turned off, the category tick labels are hidden
						// entirely.
						domainAxis.setTickLabelsVisible(false);
					}

					if (y_label != null){
						setAxisLable(1, y_label, y_label_font, y_label_insets, plot);						
					}
					// The cast requires the chart's range axis to be a NumberAxis.
					NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
					rangeAxis.setUpperMargin(y_top_margin/100.0d);					
					if (y_scale_pattern != null){						
					    NumberFormat formatter = new DecimalFormat(y_scale_pattern);
						rangeAxis.setNumberFormatOverride(formatter);						
					}
					if (y_scale_font != null){
						setAxisTickLable(1, y_scale_font, plot);
					}						
								
					// Always called; value labels appear only when x_showitemvalue > 0, but the
					// label font is applied whenever graph_value_font is set.
					setValueLabel(imgType, chart, x_showitemvalue, 
					x_showitemvalue_function, x_showitemvalue_rotation, graph_value_font, 
					graph_value_pattern, graph_percent_pattern, byrow);
					
					if (showtooltip){
						// The tooltip generator always totals by category, whatever byrow says,
						// because setTooltipLabel passes true.
						setTooltipLabel(imgType, chart, tooltip_fmt, x_showitemvalue_function, x_showitemvalue_rotation,
						tooltip_value_pattern, tooltip_percent_pattern);		
					}					
					if (showurls){
						// The URL generator is built from linkurl plus the three key-name
						// properties.
						renderer.setItemURLGenerator(new MrcStandardCategoryURLGenerator(url, 
							rowkeyName, colkeyName, valuekeyname));
					}
				}else if (imgType >= 7 && imgType <= 10){
					// Pie types always use the reversed-vertical gradient of getGradientPaint2.
					plotbackground = getGradientPaint2("plotbackground", Color.white, imgwidth, imgheight);
					chart = source.getPieChart(imgType, title, dataset, showlegend, 
					showtooltip, showurls, extract, index);					
					if (title != null){
						chart.setTitle(getTextTitle(title, title_font));						
					}
					Plot plot = chart.getPlot();
					// Legend, section colors, labels and tooltips are set only for types 7 and 8;
					// types 9 and 10 keep the library defaults apart from the title and
					// backgrounds.
					if (imgType==7 || imgType==8){
						if (showlegend){
							setPieLegendLabel(imgType, chart, pie_legend_fmt, legend_font,
							graph_value_pattern, graph_percent_pattern);
							if (legend_location > 0){		
								setLegendPosition(legend_location, chart);
							}								
						}	
						if (series_color != null && series_color.trim().length() > 0){
							setPieSeriesColor(plot, series_color);														
						}
						setPieSectionLabel(imgType, plot, pielabelfmt, graph_value_font,
						graph_value_pattern, graph_percent_pattern);
						if (showtooltip){
							setPieTooltipLabel(imgType, plot, pie_tooltip_fmt, 
							tooltip_value_pattern, tooltip_percent_pattern);
						}
					}
					// The cast to PiePlot is reached only for types 7 and 8.
					if (showurls && (imgType == 7 || 8 == imgType)){
						((PiePlot) plot).setURLGenerator(new MrcStandardPieURLGenerator(url, 
							rowkeyName, colkeyName, valuekeyname));
					}	
				}

				// Skipped when the chart has no title.
				if (chart.getTitle() != null)
					chart.getTitle().setMargin(new RectangleInsets(
						title_margin_top, title_margin_bottom, title_margin_left, title_margin_right));
				
				// A non-empty backgroundimage property is loaded as a file path through ImageIcon.
				// When it is set, the image is used and the gradient chart background is not
				// applied.
				Image backgroundimage = getUserImage("backgroundimage");
				if (img_bordercolor!=null){
					// An unrecognized color name falls back to light gray.
					chart.setBorderPaint(getColor(img_bordercolor, Color.lightGray));								
				}
				chart.setBorderVisible(img_bordervisible);								
				
				if (backgroundimage==null){
					chart.setBackgroundPaint(chartbackground);	
				}else{					
					chart.setBackgroundImage(backgroundimage);
				}														

				Plot plot = chart.getPlot();
				// plot_insets is parsed as "top,left,bottom,right"; any other token count gives
				// 4,8,4,8.
				plot.setInsets(getNewInsets(plot_insets));
				plot.setBackgroundPaint(plotbackground);

				// Grid lines apply only to bar and line charts because setGridLines casts to
				// CategoryPlot.
				if (imgType < 7){						
					setGridLines(0, plot, x_grid_line);
					setGridLines(1, plot, y_grid_line);						
				}
				
				if (imgName != null) {			          
					// Collects the chart entities during rendering so an image map can be built
					// from them afterwards.
					ChartRenderingInfo info = new ChartRenderingInfo(
					new StandardEntityCollection());
					// The temp file prefix is set before saving so that the saved name starts with
					// imgName.
					MyServletUtilities.setTempFilePrefix(imgName);

					// imgFmt 0 saves a PNG; every other value saves a JPEG with the same size,
					// rendering info and session.
					switch (imgFmt){
					case 0: 
						filename = MyServletUtilities.saveChartAsPNG(chart, imgwidth, imgheight,
						info
					, this.session, null, 2
					);
					
					break;
					default: 
						filename = MyServletUtilities.saveChartAsJPEG(chart, imgwidth, imgheight,
						info
					, this.session, null, 2
					); 						
					}
					
					if (outfmt == 0) {
					// The saved file name also serves as the image map name.
					imageMapStr = ChartUtilities.getImageMap( filename, info );					
					}				
				}
				return filename;
				
			}catch (Exception e){
				System.out.println ("Exception - " + e.toString());
				e.printStackTrace(System.out);
				filename = "mrc_err.png";
			}			
			return  filename;
	}

	// returns true when all keys are the same, e.g. 'a1,a1,a1,a1'
	private boolean checkSameKey(int num, String [] rowkey) {
		// Every entry is compared with the first one and the scan continues to the end; num must
		// not exceed the array length, and a num of 1 gives true.
		boolean result = true;
		String vs = rowkey[0];
		for (int i = 1; i < num; i++){
			if (!vs.equals(rowkey[i])){
				result = false;
			}						
		}		
		return result;
	}

	/**
	 * Reads the same values and settings as generateChart(int), plus the section values and names
	 * and the needle and scale settings. It builds no chart, so filename stays null.
	 */
	private String generateSpeedometerChart(int imgType){
		String filename = null;
		// Marks the dataset type on the shared field, which is visible to later calls on this
		// instance.
		datasetType = 3;
			
			double graphVal [] = getGraphValue(0);  //curent value
			descSep = getProStr("descSep", commaSep);
			groupSep = getProStr("groupSep", commaSep);
			paramSep = getProStr("paramSep", ";");			
			if (graphVal == null || graphVal.length == 0 ) return null;  
			String rowkey [] = getDescValue(0, graphVal.length,  descSep);
			// getGraphValue(1) derives and stores groupValue from the current values when it is
			// missing.
			double [] sectionVal = getGraphValue(1);// section value
			// Section names come from groupName, split with groupSep.
			String colkey [] = getDescValue(2, sectionVal.length,  groupSep);// section name

			int orientation = getProInt("orientation", 0);
			imgwidth = getProInt("IMG_WIDTH", imgwidth);
			imgheight = getProInt("IMG_HEIGHT", imgheight);							
			GradientPaint chartbackground = getGradientPaint("chartbackground", Color.white, imgwidth, imgheight);
			GradientPaint plotbackground = getGradientPaint("plotbackground", Color.white, imgwidth, imgheight);
			String plot_insets = getProStr("plot_insets", "4,8,4,8");
			boolean img_bordervisible = get_true_false("img_bordervisible", true);
			String img_bordercolor = getProStr("img_bordercolor", null);
			String series_color = getProStr("series_color", null);		
			String threshold = pro.getProperty("threshold", null);		
			double percentThreshold = threshold==null ? 0.0 : Double.parseDouble(threshold);
			String graph_value_font = getProStr("graph_value_font", null);
			String graph_value_pattern = getProStr("graph_value_pattern", "#,##0.00#");
			String graph_percent_pattern = getProStr("graph_percent_pattern", "#,##0.00%");
			String title = getProStr("title", null);
			String title_font = getProStr("title_font", "Arial,1,20,black");													
			double title_margin_top = getProInt("title_margin_top", 10);
			double title_margin_bottom = getProInt("title_margin_bottom", 0);
			double title_margin_left = 0;
			double title_margin_right = 0;
			
			String x_label = getProStr("x_label", null);			
			String x_label_font = getProStr("x_label_font", "Arial,0,14,black");
			String x_label_insets = getProStr("x_label_insets", "0,0,0,0");				
			boolean x_show_item_group_label = get_true_false("x_show_item_group_label", true);
			String x_item_label_font = getProStr("x_item_label_font", null);
			int x_item_label_rotation = getProInt("x_item_label_rotation", 0);
			int x_showitemvalue = getProInt("x_showitemvalue", 0);
			int x_showitemvalue_function = getProInt("x_showitemvalue_function", 0);
			int x_showitemvalue_rotation = getProInt("x_showitemvalue_rotation", 0);
			
			String y_label = getProStr("y_label", null);			
			String y_label_font = getProStr("y_label_font", "Arial,0,14,black");
			String y_label_insets = getProStr("y_label_insets", "0,0,0,0");			
			String y_scale_font = getProStr("y_scale_font", null);
			String y_scale_pattern = getProStr("y_scale_pattern", null);
			int y_top_margin = getProInt("y_top_margin", 10);
			String x_grid_line = getProStr("x_grid_line", null);
			String y_grid_line = getProStr("y_grid_line", null);								
			boolean showtooltip = get_true_false("showtooltip", true);
			String tooltip_fmt = pro.getProperty("tooltip_fmt", "{2}");			
			String tooltip_value_pattern = getProStr("tooltip_value_pattern", "#,##0.00#");
			String tooltip_percent_pattern = getProStr("tooltip_percent_pattern", "#,##0.00%");					
			
			boolean showlegend  = get_true_false("showlegend", true);
			String legend_font = getProStr("legend_font", null);			
			String legend_fmt = getProStr("legend_fmt", "{0}");
			int legend_location = getProInt("legend_location", 0);
			legend_insets = getProStr("legend_insets", "4,8,4,8");
			legend_width = getProInt("legend_width", 100);
			
			showurls = get_true_false("showurls", false);
			String url = pro.getProperty("linkurl", "pgmname");
			String rowkeyName = getProStr("desckeyname", "");
			String colkeyName = getProStr("groupkeyname", "");
			String valuekeyname = getProStr("valuekeyname", "");
			get_true_false("showpielabel", true);		
			String pielabelfmt = pro.getProperty("pielabelfmt", "{0} = {1}");
			String pie_tooltip_fmt = pro.getProperty("pie_tooltip_fmt", "{0} = {1}");
			String pie_legend_fmt = getProStr("pie_legend_fmt", "{0}");
			int extract = getProInt("extract", 0);
			int index = getProInt("index", 0);	
			
			// speedometer config
			double ringThick = getPro_double("ringThick", 0.1);
			double scaleMarkDegree = getPro_double("scaleMarkDegree", 15.0);
			double scaleMarkLineWidth = getPro_double("scaleMarkLineWidth", 1.5);
			Paint scaleMarkPaint = getColor(getProStr("scaleMarkPaint", "black"), Color.black);
			String scaleMarkUnit = getProStr("scaleMarkUnit", "");
			String scaleLableFormat = getProStr("scaleLableFormat", "#,###.##");
			String scaleLabelFont = getProStr("scaleLabelFont", "Helvetica,0,12,black");
			double centerPointDiameter = getPro_double("centerPointDiameter", 10.0);
			Paint centerPointPaint = getColor(getProStr("centerPointPaint", "black"), Color.black); 
			double needleWidth = getPro_double("needleWidth", 2.0);
			// The needle paints stay null unless series_color is set.
			Paint [] needlePaintList =  (series_color==null? null:getPaint(series_color));
			String section_colors = getProStr("section_colors", "green,yellow,red");
			String legendLableFormat = getProStr("legendLableFormat", "{0}");
			
			String imgName = getProStr("imgName", null);
			JFreeChart chart = null;
	
			return filename;
	}		

	RectangleInsets getNewInsets(String plot_insets) {
		// Exactly four integers are expected, e.g. "2,4,6,8" gives top 2, left 4, bottom 6, right
		// 8; any other count keeps 4,8,4,8, and a non-integer token throws NumberFormatException.
		String tk [] = app.getTokens(plot_insets, commaSep);
		int top = 4, left = 8, bottom = 4, right = 8;
		if (tk.length == 4){
			top = Integer.parseInt(tk[0].trim());
			left = Integer.parseInt(tk[1].trim());
			bottom = Integer.parseInt(tk[2].trim());
			right = Integer.parseInt(tk[3].trim());
		}
		return new RectangleInsets(top,left,bottom,right); 
	}	

	// grid_line: visible (true/false), color
	void setGridLines(int xy, Plot plot, String grid_line) {
		// Only a value that splits into exactly two tokens applies, e.g. "false,gray" hides the
		// lines and colors them gray. A first token other than true/false keeps the lines visible,
		// and an unknown color falls back to white.
		if (grid_line != null){
			String tk [] = app.getTokens(grid_line, commaSep);
			int len = tk.length;
			if (len==2){
				if (xy==0){																											
					((CategoryPlot)plot).setDomainGridlinePaint(getColor(tk[1].trim(), Color.white));
					((CategoryPlot)plot).setDomainGridlinesVisible(isTrue(tk[0].trim(), true));																											
				}else{															
					((CategoryPlot)plot).setRangeGridlinePaint(getColor(tk[1].trim(), Color.white));										
					((CategoryPlot)plot).setRangeGridlinesVisible(isTrue(tk[0].trim(), true));
				}					
			}				
		}		
	}

	/**
	 * Installs ItemValueLabelGenerator with the value and percent formats and places the labels.
	 * The byrow flag chooses which total each percent is measured against.
	 */
	void setValueLabel(int imgType, JFreeChart chart, int x_showitemvalue,  
	int x_showitemvalue_function, int x_showitemvalue_rotation,	String graph_value_font,
	String graph_value_pattern, String graph_percent_pattern, boolean byrow) {
		CategoryPlot plot = chart.getCategoryPlot();	
		CategoryItemRenderer renderer = plot.getRenderer();		
		if ( x_showitemvalue > 0){			
			NumberFormat formatter = new DecimalFormat(graph_value_pattern);
			NumberFormat formatter1 = new DecimalFormat(graph_percent_pattern);
			ItemValueLabelGenerator labelGenerator = 
				new ItemValueLabelGenerator(formatter, formatter1, x_showitemvalue_function, byrow); 
			renderer.setItemLabelGenerator(labelGenerator);															  
			renderer.setItemLabelsVisible(true);
			ItemLabelPosition position = null;
			// Rotation uses 3.14/180 per degree, e.g. 90 gives 1.413 radians... 90 * 3.14 / 180 =
			// 1.57 radians.
			if (x_showitemvalue==1){ // On the top
			position = new ItemLabelPosition(
			ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_CENTER, 
			TextAnchor.CENTER, x_showitemvalue_rotation*3.14/180);
			}else{
			position = new ItemLabelPosition(
			ItemLabelAnchor.CENTER, TextAnchor.CENTER, TextAnchor.CENTER, 
			x_showitemvalue_rotation*3.14/180);
			}
			renderer.setPositiveItemLabelPosition(position);	
		}	
		// The font and color apply to item labels even when x_showitemvalue is 0.
		if (graph_value_font != null){
			CustomerLabel label = new CustomerLabel(graph_value_font);
			renderer.setItemLabelFont(label.font); 
			renderer.setItemLabelPaint(label.paint);
		}
	}

	void setTooltipLabel(int imgType, JFreeChart chart, String tooltip_fmt,
	int x_showitemvalue_function, int x_showitemvalue_rotation,String graph_value_pattern,
	String graph_percent_pattern) {
		// byrow is passed as true, so tooltip percents always use the total of the item's category
		// over all rows.
		CategoryPlot plot = chart.getCategoryPlot();	
		CategoryItemRenderer renderer = plot.getRenderer();		
		NumberFormat formatter = new DecimalFormat(graph_value_pattern);
		NumberFormat formatter1 = new DecimalFormat(graph_percent_pattern);			
		ItemTooltipLabelGenerator tooltipGenerator = 
	        new ItemTooltipLabelGenerator(
			tooltip_fmt, formatter, formatter1, x_showitemvalue_function, true); 
		renderer.setToolTipGenerator(tooltipGenerator);		
	}

	CategoryItemRenderer getCustomRenderer(int imgType, CategoryPlot plot, String series_color) {
		// Without series_color, the library's default paint sequence is used, cycled by column
		// index.
		Paint [] paintList = getPaint(series_color);
		if (paintList == null){
			paintList = ChartColor.createDefaultPaintArray();
		}		
		Object renderer = null;
		// Types 1 and 3 get CustomBarRenderer3D, type 4 gets CustomLineRenderer and every other
		// type gets CustomBarRenderer. The new renderer is installed on the plot as well as
		// returned.
		if (imgType==1 || imgType==3){
			renderer = new CustomBarRenderer3D( paintList );
		}else{
			if (imgType == 4){
				renderer = new CustomLineRenderer( paintList );
			}else{
				renderer = new CustomBarRenderer( paintList );
			}				
		}	
		((CategoryItemRenderer)renderer).setItemLabelsVisible(true);
		plot.setRenderer((CategoryItemRenderer)renderer);
		return (CategoryItemRenderer)renderer;			
	}

	CategoryDataset othersCategoryDataset(int imgType, 
	CategoryDataset dataset, double percentThreshold, String name) {
		// Each column is turned into a pie (BY_COLUMN) when there are several rows; otherwise the
		// single row is one pie (BY_ROW). Entries whose share of a pie's total falls under
		// percentThreshold are merged into an entry keyed name, and the pies are written back as a
		// category dataset.
		DefaultCategoryDataset result = new DefaultCategoryDataset();
		int cols = dataset.getColumnCount();
		int rows = dataset.getRowCount();
		// With several rows the loop runs once per column. With one row, size is 1, so exactly one
		// pie is built from row 0.
		TableOrder extract = rows > 1 ? TableOrder.BY_COLUMN : TableOrder.BY_ROW;
		int size = rows > 1 ? cols : rows;
		CategoryToPieDataset [] ctpDataset = new CategoryToPieDataset[size];
		PieDataset [] pds = new PieDataset[size];
		Comparable rowkey = dataset.getRowKey(0);
		for (int i = 0; i < size; i++){
			Comparable colkey = dataset.getColumnKey(i);
			ctpDataset[i] = new CategoryToPieDataset(dataset, extract, i);
			pds[i] = DatasetUtilities.createConsolidatedPieDataset(ctpDataset[i], name, percentThreshold); 
			int items = pds[i].getItemCount();
			for (int j = 0; j < items; j++){							
				// Several rows keep the original column key and use the pie keys (row keys or
				// name) as rows. A single row keeps its row key and uses the pie keys as columns.
				if (rows > 1){
					result.addValue(pds[i].getValue(j), 
					pds[i].getKey(j), colkey);
				}else{
					result.addValue(pds[i].getValue(j), 
					rowkey, pds[i].getKey(j));
				}
			}					
		}
		return result;
	}

	void setPieSectionLabel(int imgType, Plot plot, String labelfmt, String graph_value_font,
	String graph_value_pattern, String graph_percent_pattern) {
		// The label format placeholders {0}, {1} and {2} get the key, the value formatted with nf
		// and the percent formatted with npf.
		NumberFormat nf = new DecimalFormat(graph_value_pattern);			     
		NumberFormat npf = new DecimalFormat(graph_percent_pattern);
		PiePlot p = (PiePlot) plot;			
		StandardPieSectionLabelGenerator labelGenerator = 
			new StandardPieSectionLabelGenerator(labelfmt, nf, npf);			
		// Type 8 goes through a PiePlot3D cast; other pie types keep the plot's own label
		// generator.
		if (imgType==7) { 					 
			p.setLabelGenerator(labelGenerator);
		}else if(imgType==8){
			((PiePlot3D)p).setLabelGenerator(labelGenerator);		
		}
		if (graph_value_font != null){
			CustomerLabel label = new CustomerLabel(graph_value_font);
			p.setLabelFont(label.font);
			p.setLabelPaint(label.paint);	
		}								
	}	

	void setLegendLabel(int imgType, boolean byrow, CategoryDataset dataset, 
	String series_color, JFreeChart chart, String legend_fmt, String legend_font,
	String graph_value_pattern, String graph_percent_pattern) {		
		// The first legend, if present, gets a gray frame.
		LegendTitle legendTitle = chart.getLegend(0);
		if (legendTitle != null) {				
			legendTitle.setFrame(new BlockBorder(Color.gray)); 		
		}

		// In the transposed single-group case, the legend lists one fixed item per column key.
		// Each item is colored with series_color cycled by column, or with the default palette, to
		// match the column-colored custom renderer; e.g. 3 columns with 2 colors give colors 0, 1,
		// 0.
		if (!byrow){
			int columns = dataset.getColumnCount();
			CategoryPlot plot = chart.getCategoryPlot();
			Paint [] paintList = getPaint(series_color);
			paintList = (paintList==null ?MrcChartColor.createDefaultPaintArray():paintList);
			LegendItemCollection items = new LegendItemCollection();
			LegendItem [] item = new LegendItem[columns];
			for (int i = 0; i < columns; i++) {		  
				item[i] = new LegendItem( dataset.getColumnKey(i).toString(),
				"description", "", "",true,
				new Rectangle2D.Double(-4.0d, -4.0d, 8.0d, 8.0d),
				true, paintList[i % paintList.length], true,
				Color.black, new BasicStroke(0.0f),
				false, new Line2D.Float(), new BasicStroke(0.0f),
				Color.black) ;
				items.add(item[i]);
			}

			plot.setFixedLegendItems(items);
		}
		// setLegendFont reads legend_width and legend_insets from the fields set in
		// generateChart(int).
		if (legend_font != null){
			setLegendFont(legend_font, chart, legend_width, legend_insets);
		}
	}

	void setPieLegendLabel(int imgType, JFreeChart chart, String legend_fmt, 
	String legend_font, String graph_value_pattern, String graph_percent_pattern) {
    // The legend format is applied per section, e.g. "{0}" shows only the key and "{0} = {1}" adds
    // the value.
    NumberFormat nf = new DecimalFormat(graph_value_pattern);			     
    NumberFormat npf = new DecimalFormat(graph_percent_pattern);			     
		Plot plot = chart.getPlot();
		PiePlot p = (PiePlot) plot;
		StandardPieSectionLabelGenerator labelGenerator = 
			new StandardPieSectionLabelGenerator(legend_fmt, nf, npf);					 

		// Types other than 7 and 8 leave the legend labels unchanged.
		if (imgType==7) { 				
			p.setLegendLabelGenerator(labelGenerator);			
		}else if(imgType==8){
			((PiePlot3D)p).setLegendLabelGenerator(labelGenerator);			
		}			
		// The font is applied before the frame is set; both act on the first legend only.
		if (legend_font != null){
			setLegendFont(legend_font, chart, legend_width, legend_insets);
		}	
		LegendTitle legendTitle = chart.getLegend(0);
		if (legendTitle != null) {
			legendTitle.setFrame(new BlockBorder(Color.gray)); 		
		}							
	}

	void setSpeedometerLegendLabel(int imgType, JFreeChart chart, 
	String legend_fmt, String legend_font, String graph_value_pattern, String graph_percent_pattern) {
	}
	
	void setPieTooltipLabel(int imgType, Plot plot, String pie_tooltip_fmt,
	String graph_value_pattern, String graph_percent_pattern) {
		// The tooltip format uses the same {0}/{1}/{2} placeholders as the section labels, with
		// the tooltip value and percent patterns.
		NumberFormat nf = new DecimalFormat(graph_value_pattern);			     
		NumberFormat npf = new DecimalFormat(graph_percent_pattern);
		 		
		StandardPieToolTipGenerator tooltipGenerator = 
			new StandardPieToolTipGenerator(pie_tooltip_fmt, nf, npf);			

		((PiePlot) plot).setToolTipGenerator(tooltipGenerator);
	}
	
	TextTitle getTextTitle(String text, String title_font){
		// The font spec follows the CustomerLabel format "name,style,size[,color]", e.g.
		// "Arial,1,20,black" gives a 20-point bold Arial title in black.
		CustomerLabel label = new CustomerLabel(title_font);
		TextTitle textTitle = new TextTitle(text, label.font);		
		textTitle.setFont(label.font);
		textTitle.setPaint(label.paint);
		return textTitle;			
	}	
	

	void setLegendFont(String legend_font, JFreeChart chart, int legend_width, String legend_insets) {
		// Sets item color, font and margin on the first legend. When the chart has no legend, the
		// else branch finds none again and returns without changing anything.
		CustomerLabel label = new CustomerLabel(legend_font);
		LegendTitle legend = chart.getLegend(0);
		if (legend != null) {				
			legend.setItemPaint(label.paint);	
			legend.setItemFont(label.font);
			legend.setMargin(getNewInsets(legend_insets));
		}else{
			legend = chart.getLegend(0);
			if ( legend == null)  return;
			legend.setItemFont(label.font);
			legend.setWidth(legend_width);
			legend.setMargin(getNewInsets(legend_insets));
		}	
	}

	void setChartBorder(JFreeChart chart, String colorName) {	
		// An unrecognized color name falls back to gray.
		chart.setBorderVisible(true);
		chart.setBorderPaint(getColor(colorName, Color.gray));					
	}

	// legend_location: 0 bottom, 1 top, 2 right, 3 left
	void setLegendPosition(int legend_location, JFreeChart chart) {
		// Values above 3 fall back to BOTTOM; e.g. 4 places the legend at the bottom and still
		// applies legend_width.
		if (chart.getLegend(0) != null) {
			RectangleEdge location = RectangleEdge.BOTTOM;
			if (legend_location == 1){
			  location = RectangleEdge.TOP;						
			}else if (legend_location == 2){
			  location = RectangleEdge.RIGHT;						
			}else if (legend_location == 3){
			  location = RectangleEdge.LEFT;						
			}
			chart.getLegend(0).setPosition(location);   
			// Side legends are given a fixed width from the legend_width field, which defaults to
			// 100.
			if (legend_location > 1){ // right or left side
				chart.getLegend(0).setWidth(legend_width);    
			}
		}else if (chart.getLegend() != null) {
			int i = 0;
			
		}			
	}

	/* label_font: name,style,size[,color]
	 *  e.g.  Arial,0,14,black
	*/
	void setAxisTickLable(int xy, String label_font, CategoryPlot plot) {
		// xy 0 selects the category axis and any other value selects the value axis.
		CustomerLabel label = new CustomerLabel(label_font);
		Axis x = null;
		x = (xy==0)?plot.getDomainAxis():plot.getRangeAxis();
		x.setTickLabelFont(label.font);
		x.setTickLabelPaint(label.paint);				
	}

	/* label_font: name,style,size[,color]
	 *  e.g.  Arial,0,14,black
	*/
	void setAxisLable(int xy, String label, String label_font, String x_label_insets, CategoryPlot plot) {
		CustomerLabel cl = new CustomerLabel(label_font);
		Axis x = null;
		x = (xy==0)?plot.getDomainAxis():plot.getRangeAxis();
		// Label insets are parsed as "top,left,bottom,right"; the default "0,0,0,0" removes the
		// padding.
		x.setLabelInsets(getNewInsets(x_label_insets));
		
		x.setLabel(label);
		x.setLabelFont(cl.font);
		x.setLabelPaint(cl.paint);	
	}

	void setSeriesColor(CategoryItemRenderer renderer, String series_color) {
		// Series i gets colors[i]; series beyond the list keep the renderer's own paints. Callers
		// pass a non-blank list, so colors is never null here.
		Paint [] colors = getPaint(series_color);
		for (int i = 0; i < colors.length; i++){			
			renderer.setSeriesPaint(i, colors[i]);
		}
	}


	void setPieSeriesColor(Plot basePlot, String series_color) {
		PiePlot plot = (PiePlot) basePlot;
		// The section count is taken from the legend item count, and the colors cycle; e.g. 5
		// sections with 2 colors give colors 0, 1, 0, 1, 0.
		int items = plot.getLegendItems().getItemCount();		
		Paint [] colors = getPaint(series_color);
		int len = colors.length;
		for (int i = 0; i < items; i++){			
			plot.setSectionPaint(i, colors[i%len]);
		}
	}
	
	boolean isSingleGroup(CategoryDataset dataset){
		// A null dataset counts as not single-group.
		if (dataset==null) return false; 		
		return (dataset.getColumnCount()==1);
	}

	/*-------------------  Initialize Customized Properties -------------------*/
	// gradient value: color1, color2, direction
	GradientPaint getGradientPaint(String pname, Color dft, int width, int height){
		// The format is "color1,color2,direction". Direction 0 runs from color1 at the top to
		// color2 at the bottom over height, and any other number runs left to right over width.
		// Any other token count gives a solid dft, e.g. "white,gray,0" at height 300 is white at y
		// 0 and gray at y 300.
		GradientPaint gradient =  new GradientPaint(0, 0, dft, 0, 0, dft); 
		String value = pro.getProperty(pname);		
		String tokens [] = app.getTokens(value, commaSep);
		int len = tokens.length;		
		if (len == 3){
			int direction = Integer.parseInt(tokens[2].trim());
			if (direction == 0){ // vertical
				gradient =  new GradientPaint(0, 0, 
					getColor(tokens[0].trim(), dft), 0, height, getColor(tokens[1].trim(), dft) ); 
			}else{
				gradient =  new GradientPaint(0, 0, 
					getColor(tokens[0].trim(), dft), width, 0, getColor(tokens[1].trim(), dft) ); 
			}			
		}				
		return gradient;
	}

	Color getUserColor(String pname, Color dft) {
		// Unknown or missing names return dft.
		String value = pro.getProperty(pname);
		return getColor(value, dft);
	}

	
	boolean get_true_false(String pname, boolean t_f) {
		// The property value is applied first and then the value returned by app.getParamValue for
		// the same name; each applies only when it is "true" or "false" in any case.
		boolean result = t_f;  // default value
		String value = pro.getProperty(pname);
		result = isTrue(value, result);
		return isTrue(app.getParamValue(app.req, pname, null), result);
	}

	public boolean isTrue(String pv, boolean result) {
		// Any text other than true or false, and null, leave the incoming result unchanged.
		if (pv != null){
				if (pv.equalsIgnoreCase("true")){
						result = true;
				}else if (pv.equalsIgnoreCase("false")){
						result = false;
				}
		}
		return result;
	}

	String getProStr(String pname, String dft) {
		// An empty property counts as absent. The result is passed to app.getParamValue together
		// with the request as its last argument.
		String result = dft;
		String pv = pro.getProperty(pname);		
		if (pv != null && pv.length() > 0){
				result = pv; 
		}
		return app.getParamValue(app.req, pname, result);
	}

	int getProInt(String pname, int dft) {
		// A non-integer property throws NumberFormatException before app.getParamValue is
		// consulted.
		int result = dft;
		String pv = pro.getProperty(pname);		
		if (pv != null && pv.length() > 0){
				result = Integer.parseInt(pv); 
		}
		return app.getParamValue(app.req, pname, result);
	}

	double getPro_double(String pname, double dft) {
		// Unlike the other readers, this one consults only the properties and never the request.
		double result = dft;
		String pv = pro.getProperty(pname);		
		if (pv != null && pv.length() > 0){
				result = Double.parseDouble(pv); 
		}
		return result; 
	}

	Image getUserImage(String pname) {
		// Returns null for a missing or empty property; otherwise the text is used as an image
		// path.
		Image result = null;
		String pv = pro.getProperty(pname);					
		if (pv != null && pv.length() > 0){
				result = loadImage(pv); 
		}
		return result; 
	}

	Image loadImage(String path){	
		ImageIcon icon = new ImageIcon(path);
		return (icon== null) ? null : icon.getImage();		
	}	

	/*------------------- Handle Property Values -------------------*/
			
	// Handle Property Values:  5,8,7
	double [] getGraphValue(int key){ 
		// Key 0 reads y_graphValue and splits it on spaces; any other key reads groupValue and
		// splits it on commas. "&nbsp;" becomes "0" first, and each token goes through
		// app.getNumericString before parsing.
		String valueStr = (key == 0 ? pro.getProperty("y_graphValue") : pro.getProperty("groupValue") );
		double param[] = (double[])null;
		if (valueStr!=null && valueStr.trim().length() > 0 ){
			valueStr = app.mrcReplace(valueStr, "&nbsp;", "0");
			String [] tokens = app.getTokens(valueStr.trim(), key==0 ? " " : commaSep);
			int size = tokens.length;
			param = new double[size];		
			for (int i = 0; i < size; i++){			
				param[i] = Double.parseDouble(
				app.getNumericString(tokens[i], -1, "0"));
			}			
		}else{ // section value
			// When groupValue is empty, key 1 derives a section range from the key-0 values. Both
			// ends are scaled by 1.1, except the upper end, which uses 0.9 when every value is 0
			// or below; e.g. 5,8,7 gives "0," with 8.8, and -4,-2 gives -4.4 and -1.8.
			if (key == 1) {
				param = getGraphValue(0);
				if (param != null) {
					double maxv = getMaxValue(param);
					double minv = getMinValue(param);
					if (maxv > 0){
						if (minv > 0){
							pro.setProperty("groupValue","0," 
							+ app.getBigDecimal(maxv*1.1, 0));	
						}else{
							pro.setProperty("groupValue",app.getBigDecimal(minv*1.1, 0) 
							+ "," + app.getBigDecimal(maxv*1.1, 0));								
						}										
					}else{
						pro.setProperty("groupValue",app.getBigDecimal(minv*1.1, 0) 
						+ "," + app.getBigDecimal(maxv*0.9, 0));							
					}
					// The derived range and groupName are written back into pro, so later reads of
					// those properties see them. The recursive call then finds groupValue set.
					pro.setProperty("groupName", "section");
					param = getGraphValue(1);
				}					
			}			
		}
		return param;
	}			

	double getMaxValue(double [] v){
		// Expects at least one element; an empty array throws at v[0].
		double max = v[0];
		for (int i = 1; i < v.length; i++){
			if (max < v[i]){
				max = v[i];
			}
		}
		return max;		
	}
	
	double getMinValue(double [] v){	
		double min = v[0];
		for (int i = 1; i < v.length; i++){
			if (min > v[i]){
				min = v[i];
			}
		}	
		return min;
	}
	
	/**
	 * Key 1 reads groupValue, key 2 reads groupName, and every other key reads x_descValue. Tokens
	 * are trimmed, e.g. "a, b ,c" with "," gives {"a","b","c"}. A missing or blank property yields
	 * size empty strings.
	 */
	String [] getDescValue(int key, int size, String sep){
    final String x_descValue = "x_descValue";
		String propName = x_descValue;
		switch (key) {
		  case 1	:propName = "groupValue"; 
								break;				
		  case 2	:propName = "groupName";
							  break;			
		}	
		String valueStr = pro.getProperty(propName);
		String param[] = (String[])null;
		if (valueStr!=null && valueStr.trim().length() > 0 ){
			param = app.getTokens(valueStr, sep);	
			for (int i = 0; i < param.length; i++){
				param[i] = param[i].trim();
			}	
		}else{
			param = new String[size];
			for (int i = 0; i < size; i++){
				param[i] = "";
			}
		}	
		return param;
	}

	/**
	 * Returned only when a non-blank list splits into zero tokens.
	 */
	Paint[] defaultItemPaint = { 	
		Color.red, Color.blue, 
		Color.green, Color.yellow, Color.orange, Color.cyan, Color.magenta, Color.blue };
	
	Paint [] getPaint(String colorList){	 
		// Blank input returns null, and callers then pick their own default palette; each listed
		// name that is not recognized becomes red.
		if (colorList == null || colorList.trim().length() == 0 ) return (Paint [])null;
		String [] tokens = app.getTokens(colorList, commaSep);			
		int size = tokens.length;
		Paint param [] = defaultItemPaint;
		if ( size > 0 ){ 
			param = new Paint[size];		
			for (int i = 0; i < param.length; i++){			
				param[i] = getColor(tokens[i].trim(), Color.red);		
			}				
		}
		return param;			 		
	}

	// Color name, or hex value #RRGGBB / RRGGBB.
	Color getColor(String name, Color defaultColor){
		if (name==null || name.trim().length()==0) return defaultColor;
		// Names are lowercased after trimming, so "Red" and "RED" both match red, and a leading
		// '#' is dropped.
		name = name.trim().toLowerCase();
		if (name.charAt(0) == '#'){
			name = name.substring(1);
		}			
		if (name.equals("black")){
			return Color.black;
		}else if (name.equals("blue")){
			return Color.blue;
		}else if (name.equals("cyan")){
			return Color.cyan;
		}else if (name.equals("darkgray")){
			return Color.darkGray;
		}else if (name.equals("gray")){
			return Color.gray;
		}else if (name.equals("green")){
			return Color.green;
		}else if (name.equals("lightgray")){
			return Color.lightGray;
		}else if (name.equals("magenta")){
			return Color.magenta;
		}else if (name.equals("orange")){
			return Color.orange;
		}else if (name.equals("pink")){
			return Color.pink;
		}else if (name.equals("red")){
			return Color.red;
		}else if (name.equals("white")){
			return Color.white;
		}else if (name.equals("yellow")){
			return Color.yellow;
		}else{			
			// Names outside the list go through the hex check and toInteger, e.g. "#00ff00"
			// becomes "00ff00" and then 0x00FF00, green.
			char c; boolean rgb = false;
			for (int i = 0; i < name.length(); i++){
				c = name.charAt(i);
				if ( (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') ){
					rgb = true;
				}else{
					rgb = false;
				}	
			}
			if (rgb){
				return new Color(toInteger(name));
			}
		}	
		return defaultColor;	
	}

	/**
	 *    Convert a string of hexadecimal number to an integer 
	 *    Only the first 6 character will be used. 
	 *    The hexadecimal number must be from 0 to F(16)
	 */
	int toInteger(String hexString){
		// Digits are weighted from the right in powers of 16, e.g. "ff8000" gives 0 + 0·16 + 8·256
		// + 0·4096 + 15·65536 + 15·1048576 = 16713728 (0xFF8000). "ff800012" is cut to "ff8000"
		// first.
		hexString = hexString.trim();
		int len, value;
		len = hexString.length();
		value = 0;
		int base = 1;
		
		// only 6 characters are used.
		if (len > 6){
			hexString = hexString.substring(0, 6);
			len = 6;
		}
		// start with the end
		for (int i = len - 1; i >= 0; i--){
			value = value + base * intValueOf(hexString.charAt(i));
			base *= 16;
		}

		return value;
	}

	/**
	 *   Returns the value (0 to 15) of a hex digit; other characters give 0.
	 **/
	int intValueOf(char c){
		switch (c){
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				// A decimal digit is turned into its value by parsing it as a one-character
				// string.
				String s = c + "";
				return Integer.parseInt(s);
			case 'A':
			case 'a':
				return 10;
			case 'B':
			case 'b':
				return 11;
			case 'C':
			case 'c':
				return 12;
			case 'D':
			case 'd':
				return 13;
			case 'E':
			case 'e':
				return 14;
			case 'F':
			case 'f':
				return 15;
			default:
				return 0;
		}
	}
		
	/**
	 * Holds a font and paint parsed from "name,style,size[,color]". The field initializers build
	 * SansSerif plain 12 in black before the constructor parses the spec, so a spec with fewer
	 * than three tokens keeps those defaults.
	 */
	class CustomerLabel{
		String name = "SansSerif";
		int style = Font.PLAIN;
		int size = 12;
		
		Font font = new Font(name, style, size); //Arial,0,14,black,
		Paint paint = Color.black;

		public CustomerLabel(String label_font){
			setVariables(label_font);
		}

    // Style:  0 -- Plain   1 -- Bold   2 -- Italic   3 -- Bold & Italic
    void setVariables(String label_font){
			// Style 0 to 3 map to plain, bold, italic and bold-italic, while other numbers go to
			// Font unchanged. A non-integer style or size throws NumberFormatException.
			String tokens [] = app.getTokens(label_font, commaSep);
			int len = tokens.length;
			if (len < 3) return;  

			name = tokens[0].trim();		
			style = Integer.parseInt(tokens[1].trim());
			size = Integer.parseInt(tokens[2].trim());
			if (style == 0){
				style = Font.PLAIN;
			}else if (style == 1){
				style = Font.BOLD;
			}else if (style == 2){
				style = Font.ITALIC;
			}else if (style == 3){
				style = Font.BOLD + Font.ITALIC;
			}
			font = new Font(name, style, size);		  
			font.deriveFont(style);	
			// A color applies only with exactly four tokens; a fifth token leaves the color black.
			if ( len == 4 ){					
				paint = getColor(tokens[3].trim(), Color.black);							
			}		
		} 		
	}

	/**
	 * Colors each item by its column and ignores the row, cycling the palette, e.g. column 9 with
	 * 8 colors uses colors[1]; every series in a column therefore shares one color.
	 */
	class CustomLineRenderer extends DefaultCategoryItemRenderer
	{  // based on DefaultCategoryItemRenderer
		private Paint [] colors;

		public CustomLineRenderer( Paint [] colors )
		{
			this.colors = colors;
		}

		public Paint getItemPaint(int row, int column)
		{
			return this.colors[column % this.colors.length];
		}
	}

	/**
	 * Flat bar version of the per-column coloring: column c uses colors[c % colors.length].
	 */
	class CustomBarRenderer extends BarRenderer {
		private Paint[] colors;

		public CustomBarRenderer(Paint [] colors) {
			this.colors = colors;
		}

		public Paint getItemPaint(int row, int column) {
			return this.colors[column % this.colors.length];
		}
	}

	/**
	 * 3D bar version of the per-column coloring, with the same column-modulo rule.
	 */
	class CustomBarRenderer3D extends BarRenderer3D {
		private Paint[] colors;

		public CustomBarRenderer3D(Paint [] colors) {
			this.colors = colors;
		}

		public Paint getItemPaint(int row, int column) {
			return this.colors[column % this.colors.length];
		}
	}

	/**
	 * Produces item labels as value, percent or both. The percent base is the category's total
	 * over all rows when byrow is true, and the series' total over all columns otherwise.
	 */
	class ItemValueLabelGenerator extends StandardCategoryItemLabelGenerator {
		private int function;
		private NumberFormat formatter;
		private NumberFormat formatter1;
		private boolean byrow;

		public ItemValueLabelGenerator(NumberFormat formatter, NumberFormat formatter1, 
			  int function, boolean byrow){
			this.formatter = formatter;
			this.formatter1 = formatter1;
			this.function = function;
			this.byrow = byrow;			
		}
		
		// function: 0 value, 1 percent, 2 value and percent
	  public String generateLabel(CategoryDataset dataset, int series, int category) {
		// Example with byrow: values 20 and 30 in one category give 20 the label "40.00%" for
		// function 1 and "20.00 (40.00%)" for function 2 with the default patterns. A null cell
		// gives a null label.
		final String sep = " ";
		String result = null;		
		double base = 0;
		if (function>0) {
			if (byrow) {
				base = calculateSeriesTotal(dataset, category);
			}else{
				base = calculateCategaryTotal(dataset, series);
			}
		}
	  Number value = dataset.getValue(series, category);
	    if (value != null) {
        double v = value.doubleValue();
      	switch (function) {      		
					case 1  : result = formatter1.format(v / base); break;
					case 2  : result = formatter.format(value) + sep + "(" + formatter1.format(v / base) + ")"; break;
					default	: result = formatter.format(v); break;            
	      }                
	    }
	    return result;
		}

		// Categary by column, series by row, col: the number of category
		private double calculateSeriesTotal(CategoryDataset dataset, int categary) {
			// Sums the chosen category column down all rows, treating null cells as absent.
			double result = 0.0;
			for (int i = 0; i < dataset.getRowCount(); i++) {
				Number value = dataset.getValue(i, categary);
				if (value != null) {
					result = result + value.doubleValue();
				}
			}
			return result;
		}	
		private double calculateCategaryTotal(CategoryDataset dataset, int series) {
			// Sums the chosen series row across all columns, treating null cells as absent.
			double result = 0.0;
			for (int i = 0; i < dataset.getColumnCount(); i++) {
				Number value = dataset.getValue(series, i);
				if (value != null) {
					result = result + value.doubleValue();
				}
			}
			return result;
		}
	}
	
	/**
	 * Same label rules as ItemValueLabelGenerator; the constructor also hands labelfmt and the
	 * value formatter to the library base class.
	 */
	class ItemTooltipLabelGenerator extends StandardCategoryToolTipGenerator {
		private int function;
		private NumberFormat formatter;
		private NumberFormat formatter1;
		private boolean byrow;

		public ItemTooltipLabelGenerator(String labelfmt, NumberFormat formatter, NumberFormat formatter1, 
			  int function, boolean byrow){
			super(labelfmt, formatter);
			this.formatter = formatter;
			this.formatter1 = formatter1;
			this.function = function;
			this.byrow = byrow;			
		}
		
		// function: 0 value, 1 percent, 2 value and percent
	  public String generateLabel(CategoryDataset dataset, int series, int category) {
		// With function 0 the total is never computed and only the value is formatted.
		final String sep = " ";
		String result = null;		
		double base = 0;
		if (function>0) {
			if (byrow) {
				base = calculateSeriesTotal(dataset, category);
			}else{
				base = calculateCategaryTotal(dataset, series);
			}
		}
	  Number value = dataset.getValue(series, category);
	    if (value != null) {
        double v = value.doubleValue();
      	switch (function) {      		
					case 1  : result = formatter1.format(v / base); break;
					case 2  : result = formatter.format(value) + sep + "(" + formatter1.format(v / base) + ")"; break;
					default	: result = formatter.format(v); break;            
	      }                
	    }
	    return result;
		}

		// Categary by column, series by row, col: the number of category
		private double calculateSeriesTotal(CategoryDataset dataset, int categary) {
			// Sums the chosen category column down all rows, treating null cells as absent.
			double result = 0.0;
			for (int i = 0; i < dataset.getRowCount(); i++) {
				Number value = dataset.getValue(i, categary);
				if (value != null) {
					result = result + value.doubleValue();
				}
			}
			return result;
		}	
		private double calculateCategaryTotal(CategoryDataset dataset, int series) {
			// Sums the chosen series row across all columns, treating null cells as absent.
			double result = 0.0;
			for (int i = 0; i < dataset.getColumnCount(); i++) {
				Number value = dataset.getValue(series, i);
				if (value != null) {
					result = result + value.doubleValue();
				}
			}
			return result;
		}
	}				

	// like getGradientPaint, but a vertical gradient runs from color2 to color1
	GradientPaint getGradientPaint2(String pname, Color dft, int width, int height){
		// Tokens come from MrcMethod.getTokens with a literal comma instead of app.getTokens. The
		// horizontal case still runs color1 to color2 left to right.
		GradientPaint gradient =  new GradientPaint(0, 0, dft, 0, 0, dft); 
		String value = pro.getProperty(pname);		
		String tokens [] = MrcMethod.getTokens(value, ",");
		int len = tokens.length;		
		if (len == 3){
			int direction = Integer.parseInt(tokens[2].trim());
			if (direction == 0){ // vertical						
				gradient =  new GradientPaint(0, 0, 
					getColor(tokens[1].trim(), dft), 0, height, getColor(tokens[0].trim(), dft) ); 
			}else{
				gradient =  new GradientPaint(0, 0, 
					getColor(tokens[0].trim(), dft), width, 0, getColor(tokens[1].trim(), dft) ); 
			}			
		}				
		return gradient;
	}

	public static void main(String [] args){
		// Returns at once without doing anything.
		return;
	}

}
