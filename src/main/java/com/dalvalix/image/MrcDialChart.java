/*
 * Draws a dial gauge from settings in a Properties object and saves it as a temporary PNG or JPEG,
 * returning the file name. The constructor must run first, because it stores the request, session,
 * properties, output format and temp directory that generateDialChart reads through the inherited
 * getters. The first graph value sets the needle and the dial label. The groupValue property gives
 * the boundaries that are drawn as coloured bands and that set the scale's lower end. The helper
 * methods below parse those boundaries and the group names from the same properties.
 */
package com.dalvalix.image;

import com.dalvalix.util.MrcMethod;

import jakarta.servlet.http.HttpServletRequest;

import java.awt.Color;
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
import org.jfree.chart.plot.dial.DialBackground;
import org.jfree.chart.plot.dial.DialCap;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.DialTextAnnotation;
import org.jfree.chart.plot.dial.DialValueIndicator;
import org.jfree.chart.plot.dial.StandardDialFrame;
import org.jfree.chart.plot.dial.StandardDialRange;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.ui.RectangleInsets;

public class MrcDialChart extends MrcWebImage2{


    /**
     * When req is null, request and session are left unset and the session passed to the save call
     * is whatever the fields already hold. pro0 must be non-null because encodetype is read from
     * it at once.
     */
    public MrcDialChart(HttpServletRequest req,Properties pro0,int outfmt0,String tempDir0)
    {
		if(req != null) {
			request = req;
            session = request.getSession();
		}

        pro = pro0;
		encodetype = pro.getProperty("encodetype");
  	    outfmt = outfmt0;
        tempDir = tempDir0;

	}





	/**
	 * Returns null when there are no graph values or no imgName property, or when writing the file
	 * throws an IOException. Otherwise it returns the name of the saved file.
	 */
	public  String generateDialChart(int imgType) {
		String filename=null;
		datasetType=3;

		// Set before getSectionValue2 runs, because that method parses the boundary list with this
		// pattern.
		graph_value_pattern = getProStr("graph_value_pattern","#,##0.00#");

		double[] graphVal = getGraphValue(0);

		descSep = getProStr("descSep",",");
		groupSep = getProStr("groupSep",",");
		paramSep = getProStr("paramSep",";");

		if(graphVal == null || graphVal.length == 0) return null;

		//load global parameters
		delete_img = getProInt("delete_img",2);

		String[] valueName = getDescValue(0,graphVal.length,descSep);
		// When groupValue is missing or blank this holds two entries derived from the needle
		// value. Otherwise it holds one entry per comma-separated token.
		double[] sectionVal= getSectionValue2();

		String[] groupName=getGroupName(groupSep);

		//image size
		imgwidth=getProInt("IMG_WIDTH",imgwidth);
		imgheight=getProInt("IMG_HEIGHT",imgheight);


		/*check image parameters*/
		GradientPaint chartbackground = getGradientPaint("chartbackground",Color.white,imgwidth,imgheight);
		GradientPaint plotbackground = getGradientPaint("plotbackground",Color.white,imgwidth,imgwidth);
		String plot_insets = getProStr("plot_insets","4,8,4,8");
		boolean img_bordervisible = get_true_false("img_bordervisible",true);
		String img_bordercolor = getProStr("img_bordercolor",null);
		String series_color = getProStr("series_color",null);
		String graph_percent_pattern = getProStr("graph_percent_pattern","#,##0.00%");
		//1.title
		String title = getProStr("title",null);
		// The marker value gives an empty title instead of no title, so the title margins below
		// still apply.
		if(title != null && title.equals("mrc_no_title")) title="";

		String title_font = getProStr("title_font","Arial,1,20,black");
		double title_margin_top = getProInt("title_margin_top",10);
		double title_margin_bottom = getProInt("title_margin_bottom",0);
		double title_margin_left = 0;
		double title_margin_right = 0;

		//2.legend
		boolean showlegend = get_true_false("showlegend",true);
		String legend_font = getProStr("legend_font",null);
		int legend_location = getProInt("legend_location",0);
		legend_insets = getProStr("legend_insets","4,8,4,8");
		legend_width = getProInt("legend_width",100);
		showurls = get_true_false("showurls",false);

		//numbers of mark on the scale
		double numberOfTicks = getPro_double("numberOfMarks",16.0);
		//meter angle
		double meterAngle0 = getPro_double("meterAngle",180.0);
		//mark of paint
		Paint scaleMarkPaint = getColor(getProStr("scaleMarkPaint","black"),Color.black);
		//outline paint
		Paint meterOutlinePaint = getColor(getProStr("meterOutlinePaint","lightgray"),Color.lightGray);

        //scale labels
		String scaleLableFormat = getProStr("scaleLableFormat","#,###.##");
		String scaleLabelFont = getProStr("scaleLabelFont","Helvetica,0,12,black");

		//indicator
		boolean showNeedleValue = get_true_false("showNeedleValue",true);
		Paint[] needlePaintList = series_color == null? null : getPaint(series_color);
		Paint needlePaint = getColor(getProStr("needlePaint","red"),Color.red);
		Paint needleOutlinePaint = getColor(getProStr("needleOutlinePaint","gray"),Color.gray);
		String section_colors = getProStr("section_colors","green,yellow,red");

		String legendLableFormat = getProStr("legendLableFormat","{0}");
		String needleValueFont = getProStr("needleValueFont","Helvetica,0,12,black");
		String imgName = getProStr("imgName",null);


		double needleVal=0;
		double maxScale=0;
		double minScale=sectionVal[0];
		String unitStr="";
		// Always true after the early return above. The first value sets the needle, a provisional
		// top of the scale, and the unit text taken from its description.
		if(graphVal.length > 0) {needleVal=graphVal[0];maxScale=needleVal;unitStr = valueName[0];}
		int sectionValLen = sectionVal.length;
		// The last boundary raises the top only when there are three or more boundaries. For
		// example, boundaries 0,50,80,100 with a needle at 65 give a scale from 0 to 100, and a
		// needle at 120 gives 0 to 120. With exactly two boundaries the top stays at the needle
		// value.
		if(sectionValLen > 2) {double mx = sectionVal[sectionValLen-1]; if(mx > needleVal) maxScale=sectionVal[sectionValLen-1];}
		// A needle at 0 would leave the top at 0, so the top is set to 1.
		if(maxScale == 0) maxScale = 1;
		// Keeps the top above the bottom when the needle lies at or below the first boundary.
		if(maxScale <= minScale) maxScale = minScale + 1;

		//Dial Chart
		DefaultValueDataset dftdataset = new DefaultValueDataset(needleVal);
        DialPlot plot = new DialPlot();
        plot.setDataset(dftdataset);

        StandardDialFrame stdDialframe = new StandardDialFrame();
	    stdDialframe.setForegroundPaint(meterOutlinePaint);
	    plot.setDialFrame(stdDialframe);

	    DialBackground dialbackground = new DialBackground(plotbackground);
	    plot.setBackground(dialbackground);
	    plot.setView(0.0D, 0.0D, 1.0D, 1.0D);

	    Paint colors[] = getPaint(section_colors);
	    // Band i spans boundaries i-1 to i, so n boundaries give n-1 bands. The default two-entry
	    // boundaries give one band in the first colour.
	    for(int i=1;i<sectionValLen;i++) {
			double scale1 = sectionVal[i-1];
			double scale2 = sectionVal[i];
			Paint bkColor = sectionColor(i,colors);
			StandardDialRange dialrange = new StandardDialRange(scale1,scale2,bkColor);
			dialrange.setScaleIndex(0);
			dialrange.setInnerRadius(0.510000000000000009);
	        dialrange.setOuterRadius(0.5);
	        plot.addLayer(dialrange);
		}



        // The configured mark count is divided by three to get the number of major intervals, and
        // the scale constructor adds 2 minor ticks in each interval. Example: the default 16 gives
        // about 5.33 intervals, so a scale from 0 to 100 gets a major tick every 18.75.
        numberOfTicks /= 3;
        double tickSize = (maxScale - minScale) / numberOfTicks;

		int meterAngle = (int)meterAngle0;
		// Keeps the arc symmetric about the top of the dial, with the negative extent sweeping
		// clockwise. For 180 degrees the start is -180 and the arc ends at -360. For 270 degrees
		// the start is -(45+360-270) = -135 and the arc ends at -405. Integer division truncates
		// an odd difference from 180.
		double startAngle= -((meterAngle-180)/2+360-meterAngle);
        StandardDialScale standarddialscale = new StandardDialScale(minScale, maxScale, startAngle,-meterAngle, tickSize, 2);

        standarddialscale.setTickRadius(0.88);
        standarddialscale.setTickLabelOffset(0.15);
        // Each CustomerLabel is built from a font spec string and supplies the font and paint
        // fields read below.
        CustomerLabel ticklbl = new CustomerLabel(scaleLabelFont);
        standarddialscale.setTickLabelFont(ticklbl.font);
        standarddialscale.setTickLabelPaint(ticklbl.paint);
        // The same formatter labels the scale ticks and the needle readout, so the two always
        // match.
        NumberFormat nf = new DecimalFormat(scaleLableFormat);
        standarddialscale.setTickLabelFormatter(nf);
        plot.addScale(0, standarddialscale);



        if(showNeedleValue) {
        	// Index 0 ties this readout, and the pointer below, to the only dataset set on the
        	// plot.
        	DialValueIndicator dialvalue = new DialValueIndicator(0);
        	CustomerLabel ncl = new CustomerLabel(needleValueFont);
        	dialvalue.setFont(ncl.font);
        	dialvalue.setPaint(ncl.paint);
        	dialvalue.setNumberFormat(nf);
        	// Sizes the readout box to fit the needle value as it is formatted.
        	dialvalue.setTemplateValue(needleVal);
        	dialvalue.setRadius(0.6);
      		plot.addLayer(dialvalue);
		}



        DialPointer.Pointer pointer = new DialPointer.Pointer(0);
        pointer.setFillPaint(needlePaint);
        pointer.setOutlinePaint(needleOutlinePaint);


        plot.addPointer(pointer);


        DialCap dialcap = new DialCap();
        dialcap.setRadius(0.059999999999999998D);
        plot.setCap(dialcap);

        // Shows the first value's description as text on the dial face.
        DialTextAnnotation dialtextannotation = new DialTextAnnotation(unitStr);
        CustomerLabel legendL = new CustomerLabel(legend_font);
        dialtextannotation.setFont(legendL.font);
        dialtextannotation.setPaint(legendL.paint);
        dialtextannotation.setRadius(0.69999999999999996D);
        plot.addLayer(dialtextannotation);

		RectangleInsets insets = getNewInsets(plot_insets);
		plot.setInsets(insets);
		plot.setBackgroundPaint(plotbackground);


		JFreeChart chart = new JFreeChart(plot);



		//Title
		if(title != null) {
			chart.setTitle(getTextTitle(title,title_font));
		}


		if(chart.getTitle() != null)
			chart.getTitle().setMargin(title_margin_top,title_margin_bottom,title_margin_left,title_margin_right);

		if(img_bordercolor != null) {
			chart.setBorderPaint(getColor(img_bordercolor,Color.lightGray));
		}

		chart.setBorderVisible(img_bordervisible);
		// When a background image is supplied, the gradient background paint is not set.
		Image backgroundimage = getUserImage("backgroundimage");
		if(backgroundimage == null) {
			chart.setBackgroundPaint(chartbackground);
		}
		else {
			chart.setBackgroundImage(backgroundimage);
		}



		if(showlegend == false) {
			chart.removeLegend();
		}
		else {
			// The single-argument JFreeChart constructor adds a legend, so getLegend is non-null
			// on this branch.
			LegendTitle legend = chart.getLegend();
			CustomerLabel cl = new CustomerLabel(legend_font);
			legend.setItemFont(cl.font);
			legend.setItemPaint(cl.paint);
			legend.setMargin(1,10,8,10);
			legend.setPadding(1,10,1,10);
			// A location of 0 or less keeps the legend in its default position.
			if(showlegend && legend_location > 0)
				setLegendPosition(legend_location,chart);
        }



		// generate the image

		if(imgName != null) {
			ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
		   	// The image name becomes the prefix of the temporary file's name.
		   	MyServletUtilities.setTempFilePrefix(imgName);
		   	try {
			 	// imgFmt 0 writes a PNG; every other value writes a JPEG.
			 	switch (imgFmt) {
					case 0: //PNG
					filename = MyServletUtilities.saveChartAsPNG(chart,imgwidth, imgheight,info, session,tempDir,delete_img);
					break;
	          		default:
					filename = MyServletUtilities.saveChartAsJPEG(chart, imgwidth, imgheight,info, session,tempDir,delete_img);
					break;
				}
			} catch (IOException e) {
       		 	e.printStackTrace();
			}
		}

		return filename;

	}

	/**
	 * Colours cycle through the array, so band ith uses colors[(ith-1) mod length]; with three
	 * colours, band 4 gets colors[0]. An empty array throws an ArithmeticException from the
	 * modulo.
	 */
	Paint sectionColor(int ith,Paint[] colors) {
		int len=colors.length;
		int idx = ith - 1;
		if(idx >= colors.length) {
			idx%=colors.length;
		}
		return colors[idx];
	}

    /**
     * Splits the groupValue property on commas into section boundaries. When the property is
     * missing or blank, it returns {0, 1.1 times the first graph value}, or {0, 0} if there are no
     * graph values.
     */
    double[] getSectionValue2() {
        String pStr="groupValue";
        String vStr = pro.getProperty(pStr);
        if(vStr == null || vStr.trim().length() == 0) {
			double[] v2 = new double[2];
			double[] v = getGraphValue(0);
			if(v != null) {v2[0]=0; v2[1]=v[0]*1.1;}
        	return v2;
		}

		double[] v = null;

		if(vStr == null || vStr.trim().length() <= 0) {
			//detemine max scale from graph value
			double[] v2 = new double[2];
			v=getGraphValue(0);
			if(v != null) {v2[0]=0; v2[1]=v[0]*1.1; v=v2;}
		}
		else {
			vStr = MrcMethod.mrcReplace(vStr,"&nbsp;","0",0);
			String[] tk = MrcMethod.getTokens(vStr.trim(),",");
			int size = tk.length;
			v = new double[size];
			boolean hasValue=false;
			for(int i = 0; i < size; i++) {
                // A blank token leaves 0 in its slot, so "0,,100" gives {0, 0, 100}.
                if(tk[i].trim().length()==0) continue;
				hasValue=true;
				// Each token is normalised with the value pattern before parsing; a result that is
				// not numeric throws a NumberFormatException.
				v[i] = java.lang.Double.parseDouble(MrcMethod.getNumericString(tk[i],
																			graph_value_pattern,
																			getGraphValuePatternDec(),"0"));
			}
		}

		return v;
	}

	/**
	 * Parses boundaries the same way as getSectionValue2, but a list of only blank tokens also
	 * falls back to {0, 1.1 times the first value}. With no graph values this fallback is null,
	 * not {0, 0}.
	 */
	double[] getSectionValue() {
        String pStr="groupValue";
        String vStr = pro.getProperty(pStr);
		double[] v = null;

		if(vStr == null || vStr.trim().length() <= 0) {
			//detemine max scale from graph value
			double[] v2 = new double[2];
			v=getGraphValue(0);
			if(v != null) {v2[0]=0; v2[1]=v[0]*1.1; v=v2;}
		}
		else {
			vStr = MrcMethod.mrcReplace(vStr,"&nbsp;","0",0);
			String[] tk = MrcMethod.getTokens(vStr.trim(),",");
			int size = tk.length;
			v = new double[size];
			boolean hasValue=false;
			for(int i = 0; i < size; i++) {
                if(tk[i].trim().length()==0) continue;
				hasValue=true;
				v[i] = java.lang.Double.parseDouble(MrcMethod.getNumericString(tk[i],
																			graph_value_pattern,
																			getGraphValuePatternDec(),"0"));
			}
			if(!hasValue) {
				double[] v2 = new double[2];
				v=getGraphValue(0);
				if(v != null) {v2[0]=0; v2[1]=v[0]*1.1; v=v2;}
			}
		}

		return v;
	}

	/**
	 * Splits groupName on sep and trims the non-blank names, leaving blank entries untrimmed. It
	 * returns a single empty name when the property is missing, is blank, or holds only blank
	 * entries.
	 */
	String[] getGroupName(String sep) {
        String pStr="groupName";
        String vStr = pro.getProperty(pStr);
		String[] v = null;
		String[] v0= new String[1]; v0[0]="";
		if(vStr == null || vStr.trim().length() <= 0) v=v0;
		else {
			v = MrcMethod.getTokens(vStr,sep);
			boolean hasName=false;
			for(int i=0; i<v.length;i++) {
				if(v[i].trim().length() > 0){v[i]=v[i].trim(); hasName=true;}
			}
			if(hasName) ; else v=v0;
		}

		return v;
	}



} //MrcDialChart
