/*
 * Builds a dial-style meter chart with JFreeChart and saves it as a temporary image file,
 * returning that file's name. The needle shows the first graph value. Consecutive numbers from the
 * groupValue property become coloured bands, labelled by the groupName entries. Most styling comes
 * from properties, with a default for each. generateSpeedometerChart must set the separator and
 * value-pattern fields before it calls getSectionValue2 and getGroupName, because those helpers
 * read them.
 */
package com.dalvalix.image;

import com.dalvalix.util.MrcMethod;

import jakarta.servlet.http.HttpServletRequest;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Image;
import java.awt.Paint;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Properties;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;

public class MrcMeterChart extends MrcWebImage2 {
	/**
	 * A null request leaves the request and session unset; a later save then uses the one-time
	 * file prefix and registers nothing for deletion. props must not be null, since encodetype is
	 * read from it at once.
	 */
	public MrcMeterChart(HttpServletRequest req, 
			Properties props,
			int outFormat,
			String tempDirectory){
		if (req != null) {
			request = req;
			session = req.getSession();
		}
		pro = props;
		encodetype = pro.getProperty("encodetype");
		outfmt = outFormat;
		tempDir = tempDirectory;
	}
	
	public String generateSpeedometerChart(int imgType) {
		String filename = null;

		this.datasetType = 3;

		// get value from parameter
		this.graph_value_pattern = getProStr("graph_value_pattern", "#,##0.00#");
		double[] graphVal = getGraphValue(0);

		this.descSep = getProStr("descSep", ",");
		// groupSep must be set here, before getSectionValue2 and getGroupName split groupName with
		// it.
		this.groupSep = getProStr("groupSep", ",");
		this.paramSep = getProStr("paramSep", ";");

		// With no graph value there is nothing for the needle to show, so no image is made and
		// null is returned.
		if (graphVal == null || graphVal.length == 0)
			return null;

		this.delete_img = getProInt("delete_img", 2);

		String[] valueName = getDescValue(0, graphVal.length, descSep);

		double[] sectionVal = getSectionValue2();

		String[] sectionName = getGroupName(groupSep);

		// get parameters
		this.imgwidth = getProInt("IMG_WIDTH", this.imgwidth);
		this.imgheight = getProInt("IMG_HEIGHT", this.imgheight);

		GradientPaint chartbackground = getGradientPaint("chartbackground",
				Color.white, this.imgwidth, this.imgheight);
		GradientPaint plotbackground = getGradientPaint2("plotbackground",
				Color.white, this.imgwidth, this.imgheight);
		String plot_insets = getProStr("plot_insets", "4,8,4,8");
		boolean img_bordervisible = get_true_false("img_bordervisible", true);
		String img_bordercolor = getProStr("img_bordercolor", null);

		String series_color = getProStr("series_color", null);
		String graph_percent_pattern = getProStr("graph_percent_pattern", "#,##0.00%");
		String title = getProStr("title", null);
		if (title != null && title.equals("mrc_no_title")) {
			title = "";
		}
		String title_font = getProStr("title_font", "Arial,1,20,black");
		double title_margin_top = getProInt("title_margin_top", 10);
		double title_margin_bottom = getProInt("title_margin_bottom", 0);
		double title_margin_left = 0;
		double title_margin_right = 0;
		
		boolean showlegend = get_true_false("showlegend", true);
        String legend_font = getProStr("legend_font", null);
        int legend_location = getProInt("legend_location", 0);
        this.legend_insets = getProStr("legend_insets", "4,8,4,8");
        this.legend_width = getProInt("legend_width", 100);
        
        this.showurls = get_true_false("showurls", false);

		double numberOfTicks = getPro_double("numberOfMarks", 16.0D);		
		double meterAngleValue = getPro_double("meterAngle", 180.0D);	
		Paint scaleMarkPaint = getColor(getProStr("scaleMarkPaint", "black"), Color.black);
		Paint meterOutlinePaint = getColor(getProStr("meterOutlinePaint", "lightgray"), Color.lightGray);
		String scaleLableFormat = getProStr("scaleLableFormat", "#,###.##");		
		String scaleLabelFont = getProStr("scaleLabelFont", "Helvetica,0,12,black");
		boolean showNeedleValue = get_true_false("showNeedleValue", true);
				
		Paint[] needlePaintList = (series_color==null ? null : getPaint(series_color));
		Paint needlePaint = getColor(getProStr("needlePaint", "red"), Color.red);		
		
		
		String section_colors = getProStr("section_colors", "green,yellow,red");
		String legendLableFormat = getProStr("legendLableFormat", "{0}");
		String needleValueFont = getProStr("needleValueFont", "Helvetica,0,12,black");

		String imgName = getProStr("imgName", null);
		
		// get from data
		double needleVal = 0;
		double maxScale = 0.0;
		// The lowest section bound becomes the dial's minimum.
		double minScale = sectionVal[0];
		String unitStr = "";
		if (graphVal.length > 0){
			needleVal = graphVal[0];
			maxScale = needleVal;
			unitStr = valueName[0];
		}
		int sectionValLen = sectionVal.length;
		// The last bound raises the maximum only when there are at least three bounds and it
		// exceeds the needle. For bounds 0,50,80,100 and a needle of 70, the maximum is 100. With
		// just the two default bounds, the maximum stays at the needle value.
		if (sectionValLen>2){
			double mx = sectionVal[sectionValLen-1];
			if (mx>needleVal){
				maxScale = sectionVal[sectionValLen-1];
			}
		}
		// A zero maximum becomes 1.0 so the range is not empty. For example, a needle of 0 over
		// default bounds would otherwise give a range from 0 to 0.
		if (maxScale==0) maxScale = 1.0;

		// create chart
		DefaultValueDataset dftdataset = new DefaultValueDataset(needleVal);		
		MrcMeterPlot plot = new MrcMeterPlot();
		plot.setDataset(dftdataset);
		plot.setRange(new Range(minScale, maxScale));

		// draw section
		Paint[] colors = getPaint(section_colors);
		// Each pair of neighbouring bounds makes one band, so n bounds give n-1 bands. Band i-1
		// takes the name at the same position. For bounds 0,50,80,100 the bands are 0-50, 50-80
		// and 80-100.
		for (int i = 1; i < sectionValLen; i++) {
			String text = sectionName[i-1];
			double scale1 = sectionVal[i-1];
			double scale2 = sectionVal[i];
			Range range = new Range(scale1, scale2);			
			Paint bkColor = sectionColor(i, colors);
			Paint strokeCo = Color.lightGray;
			BasicStroke strokeLn = new BasicStroke(0.0f);
			MeterInterval intv = new MeterInterval(text, range, strokeCo, strokeLn, bkColor);
			plot.addInterval(intv);
		}
		
		plot.setTickLabelFont(new Font("Dialog", 5, 20));
		plot.setTickLabelPaint(Color.darkGray);
		plot.setDialShape(DialShape.PIE);			
		int meterAngle = (int)meterAngleValue;
		plot.setMeterAngle(meterAngle);
		// Divides the span into numberOfMarks steps. For a range of 0 to 100 with the default 16,
		// each tick is 6.25.
		double tickSize = (maxScale-minScale)/numberOfTicks;
		plot.setTickSize(tickSize);		
		plot.setTickPaint(scaleMarkPaint);		
		
		// The font and paint from scaleLabelFont replace the Dialog font and dark grey set a few
		// lines above.
		CustomerLabel ticklbl = new CustomerLabel(scaleLabelFont);
		plot.setTickLabelFont(ticklbl.font);
		plot.setTickLabelPaint(ticklbl.paint);
		NumberFormat nf = new DecimalFormat(scaleLableFormat);
		plot.setTickLabelFormat(nf);
		plot.setDialBackgroundPaint(meterOutlinePaint);

		plot.setUnits(unitStr);
		CustomerLabel ncl = new CustomerLabel(needleValueFont);
		plot.setValuePaint(ncl.paint);
		plot.setValueFont(ncl.font);
		plot.setInsets(getNewInsets(plot_insets));
		plot.setDrawBorder(true);		
		plot.setBackgroundPaint(plotbackground);	
		
		plot.setNeedleValuesVisible(showNeedleValue);
		plot.setNeedlePaint(needlePaint);
		
		// create chart 
		JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		// A null title leaves the chart without a title. The value mrc_no_title has already become
		// an empty string, so it still takes the title font and margins.
		if (title != null)
			chart.setTitle(getTextTitle(title, title_font));
		if (chart.getTitle() != null)
			chart.getTitle().setMargin(title_margin_top, title_margin_bottom, title_margin_left, title_margin_right);
		
		if (img_bordercolor != null)
			chart.setBorderPaint(getColor(img_bordercolor, Color.lightGray));
		chart.setBorderVisible(img_bordervisible);

		Image backgroundimage = getUserImage("backgroundimage");
	    if (backgroundimage == null)
	    	chart.setBackgroundPaint(chartbackground);
	    else 
	    	chart.setBackgroundImage(backgroundimage);
	    
	    // set the legend
        if (!showlegend){
            chart.removeLegend();
        } else {
        	LegendTitle legend = chart.getLegend();
            CustomerLabel cl = new CustomerLabel(legend_font);
            legend.setItemFont(cl.font);
            legend.setItemPaint(cl.paint);
            legend.setMargin(1, 10, 8, 10);
            legend.setPadding(1, 10, 1, 10);
            
            // A location of 0 or below keeps JFreeChart's default legend position.
            if (showlegend && legend_location > 0){            		
            	setLegendPosition(legend_location, chart);
            }
        }

		// prepare for return
   		if (imgName != null) {
   			ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
   			// The prefix is stored in a static field of MyServletUtilities, so it stays in force
   			// for later saves in the same JVM, including other requests.
   			MyServletUtilities.setTempFilePrefix(imgName);

   			try {
   				// Format 0 writes a PNG; any other value goes to the JPEG path.
   				switch (imgFmt) {
   				case 0:
   					filename = MyServletUtilities.saveChartAsPNG(chart, imgwidth, imgheight, info,
   							this.session, this.tempDir, delete_img);
   					break;
   				default:
   					filename = MyServletUtilities.saveChartAsJPEG(chart, imgwidth, imgheight, info,
   							this.session, this.tempDir, delete_img);
   				}
   			} catch (IOException e) {
   				// A failed write is only printed, and filename stays null for the caller. No file
   				// is written at all when imgName is unset.
   				e.printStackTrace();
   			}
   		}
		
		return filename;		
	}
	
	//paint for section
	Paint sectionColor(int ith, Paint[]colors){
		int len = colors.length;
		// Colours are reused in a cycle. With three colours, band 4 gives index 3, and 3 mod 3 is
		// 0, so it takes the first colour again.
		int idx = ith-1;
		if (idx>=colors.length){
			idx = idx % colors.length;
		}
		
		return colors[idx];
	}

	// get section
	double[] getSectionValue2(){
		// default values
		String[] sectionNames = getGroupName(groupSep);
		// A single empty name is getGroupName's sign that no names were given. The bounds then
		// default to 0 and 110% of the first graph value, so 80 gives 0 and 88. If there is no
		// graph value, the result is two zeros.
		if (sectionNames.length==1 && sectionNames[0].equals("")){
			double[] defaults = new double[2];			
			double[] values = getGraphValue(0);
			if (values != null){
				defaults[0] = 0;
				defaults[1] = values[0] * 1.1;
			}
			return defaults;
		}
		
		// values
		String vStr  = pro.getProperty("groupValue");		
		double[] values = null;
		if (vStr != null && vStr.trim().length()>0){
			// A literal &nbsp; is replaced with 0, and blank tokens are skipped. Either way those
			// bounds stay at 0.0.
			vStr = MrcMethod.mrcReplace(vStr, "&nbsp;", "0", 0);
			String []tk = MrcMethod.getTokens(vStr.trim(), ",");
			int size = tk.length;
			values = new double[size];
			boolean hasValue = false;
			for(int i=0; i<size; i++){
				if (tk[i].trim().length()!=0){
					hasValue = true;
					values[i] = Double.parseDouble(MrcMethod.getNumericString(tk[i], 
							graph_value_pattern, 
							getGraphValuePatternDec(), 
							"0"));
				}
			}
		}else{
			// default values
			double[] defaults = new double[2];			
			// When groupValue is blank, the same 0 to 110% defaults apply. But if there is no
			// graph value, null is returned instead of two zeros.
			values = getGraphValue(0);
			if (values != null){
				defaults[0] = 0;
				defaults[1] = values[0] * 1.1;
				values = defaults;
			}
		}		
		return values;
	}
	
		
	// get section
	double[] getSectionValue(){
		// Like getSectionValue2, but here the defaults also apply when every groupValue token is
		// blank, and group names are never checked.
		String vStr  = pro.getProperty("groupValue");
		double[] values = null;
		if (vStr != null && vStr.trim().length()>0){
			vStr = MrcMethod.mrcReplace(vStr, "&nbsp;", "0", 0);
			String []tk = MrcMethod.getTokens(vStr.trim(), ",");
			int size = tk.length;
			values = new double[size];
			boolean hasValue = false;
			for(int i=0; i<size; i++){
				if (tk[i].trim().length()!=0){
					hasValue = true;
					values[i] = Double.parseDouble(MrcMethod.getNumericString(tk[i], 
							graph_value_pattern, 
							getGraphValuePatternDec(), 
							"0"));
				}
			}
			
			if (!hasValue){
				// default values
				double[] defaults = new double[2];			
				values = getGraphValue(0);
				if (values != null){
					defaults[0] = 0;
					defaults[1] = values[0] * 1.1;
					values = defaults;
				}
			}
		}else{
			// default values
			double[] defaults = new double[2];			
			values = getGraphValue(0);
			if (values != null){
				defaults[0] = 0;
				defaults[1] = values[0] * 1.1;
				values = defaults;
			}
		}		
		return values;
	}
	
	/**
	 * Splits groupName on sep. Non-blank names are trimmed, and blank ones are kept in place, so
	 * positions still match the bands. If no name has text, a one-element array holding an empty
	 * string is returned instead.
	 */
	String[] getGroupName(String sep){
		String pStr = "groupName";
		String vStr  = pro.getProperty(pStr);
		
		String[] result = new String[1];
		result[0] = "";
		
		if (vStr != null && vStr.trim().length()>0){
			String[] names = MrcMethod.getTokens(vStr, sep);
			
			boolean hasName = false;
			for(int i=0; i<names.length; i++){
				if (names[i].trim().length()>0){
					names[i] = names[i].trim();
					hasName = true;
				}
			}
			
			if (hasName) result = names;
		}
		
		return result;
	}

}
