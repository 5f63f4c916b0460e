/*
 * Chart applet: init reads applet parameters and turns the space-separated values parameter and
 * the comma-separated legends parameter into parallel arrays. It then builds two MrcChart
 * components, one for the chart and one for the legend, each inside a ScrollPane. start later
 * hands the parsed values and descriptions to the chart, so init must run first. Many settings are
 * static and therefore shared by every instance in the same class loader. When an instance's
 * appName parameter equals the stored appName, style, labels, display flags and line width are not
 * read again and keep the values left by the earlier instance.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.ScrollPane;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;

public class MrcGraph extends MrcApplet {
	double[] fields;
	/**
	 * Static, so shared by all instances and also changed by setStyle.
	 */
	public static int style = 0; //0=>bar, 1=>line, 2=>pie;
	int sets = 1;
	int scrollpaneHeight, chartHeight;
	public static String topLabel, leftLabel, bottomLabel;
	String topFontName, leftFontName, bottomFontName, legendFontName, xlegendFontName;
	int topFontStyle, leftFontStyle, bottomFontStyle, topFontSize, leftFontSize, bottomFontSize;
	int legendFontSize, legendFontStyle, xlegendFontStyle, xlegendFontSize;
	Color topLabelColor, leftLabelColor, bottomLabelColor, xLabelColor;
	int legendWidth = 250, x_axis_Legend;
	public static boolean drawHorizontalLine = true, drawVerticalLine = true, show3D = true;
	public static boolean showStacked = false, showValue = true, showPercent = true;
	public static int lineWidth = 1;
	public static String appName = "";
	ScrollPane legendScrollpane;
	boolean preference = true;
	public boolean showLegend = true;
	public String valuePattern = "#,###.###";
	public String yScalePattern = "#,##0.###";
	MrcChart chart, legend;
	ScrollPane scrollpane;
	double[] realValues;
	String[] descString;
	public synchronized void init() {

		// Defaults to the applet width less 8; with the legend shown it becomes width -
		// legendWidth - 20, e.g. 600 - 150 - 20 = 430.
		int chartWidth = size().width - 8;
		setBackground(getCustomerSet("bground", Color.lightGray));

		String temp = getParameter("appName");
		// An appName equal to the stored static one turns preference off, so the static settings
		// below keep their values; a new name is stored for later instances.
		if (temp != null) {
			if (temp.trim().equals(appName))
				preference = false;
			else
				appName = temp.trim();
		}
		if (preference) {
			temp = getParameter("style");
			if (temp == null)
				style = 0;
			else if (temp.trim().length() == 0)
				style = 0;
			else {
				// Only the first character decides: b, l or p select bar, line or pie, a digit 0-2
				// parses the whole trimmed text, and any other character leaves style as it was.
				temp = temp.trim().toLowerCase();
				char c = temp.charAt(0);
				if (c == 'b')
					style = 0;
				else if (c == 'l')
					style = 1;
				else if (c == 'p')
					style = 2;
				else if (c >= '0' && c <= '2')
					style = Integer.parseInt(temp.trim());
			}
		}
		sets = getCustomerSet("sets", 1);
		if (sets <= 0)
			sets = 1;
		valuePattern = getCustomerSet("valuePattern", valuePattern);
		yScalePattern = getCustomerSet("yScalePattern", yScalePattern);
		if (preference) {
			topLabel = getCustomerSet("topLabel", "null");
			leftLabel = getCustomerSet("leftLabel", "null");
			bottomLabel = getCustomerSet("bottomLabel", "null");
		}
		leftLabelColor = getCustomerSet("leftLabelColor", Color.black);
		topLabelColor = getCustomerSet("topLabelColor", Color.black);
		bottomLabelColor = getCustomerSet("bottomLabelColor", Color.black);
		topFontName = getCustomerSet("topFontName", "Dialog");
		leftFontName = getCustomerSet("leftFontName", "Dialog");
		bottomFontName = getCustomerSet("bottomFontName", "Dialog");
		topFontStyle = getCustomerSet("topFontStyle", -1);
		leftFontStyle = getCustomerSet("leftFontStyle", -1);
		bottomFontStyle = getCustomerSet("bottomFontStyle", -1);
		topFontSize = getCustomerSet("topFontSize", -1);
		leftFontSize = getCustomerSet("leftFontSize", -1);
		bottomFontSize = getCustomerSet("bottomFontSize", -1);
		scrollpaneHeight = getCustomerSet("scrollpaneHeight", 180);
		chartHeight = getCustomerSet("chartHeight", 160);
		if (preference) {
			show3D = getCustomerSet("show3D", show3D);
			showStacked = getCustomerSet("showStacked", showStacked);
			showValue = getCustomerSet("showValue", showValue);
			showPercent = getCustomerSet("showPercent", showPercent);
			drawHorizontalLine = getCustomerSet("drawHorizontalLine", drawHorizontalLine);
			drawVerticalLine = getCustomerSet("drawVerticalLine", drawVerticalLine);
		}
		showLegend = getCustomerSet("showLegend", showLegend);
		legendWidth = getCustomerSet("legendWidth", 150);
		legendFontName = getCustomerSet("legendFontName", "Dialog");
		legendFontStyle = getCustomerSet("legendFontStyle", Font.PLAIN);
		legendFontSize = getCustomerSet("legendFontSize", 11);
		xlegendFontName = getCustomerSet("xlegendFontName", "Dialog");
		xlegendFontStyle = getCustomerSet("xlegendFontStyle", Font.PLAIN);
		xlegendFontSize = getCustomerSet("xlegendFontSize", 11);
		xLabelColor = getCustomerSet("xLabelColor", Color.black);
		x_axis_Legend = getCustomerSet("x_axis_Legend", 0);
		if (showLegend)
			chartWidth = size().width - legendWidth - 20;
		// Without usable values init returns here, chart stays null and start does nothing.
		String values[] = getValueString(getCustomerSet("values", ""), 0);
		descString = getValueString(getCustomerSet("legends", ""), 1);
		if (values == null)
			return;
		if (descString == null)
			descString = new String[0];
		int length = values.length;
		// The shorter list is padded to match: missing legends become a space and missing values
		// "0". E.g. values "1 2 3" with legends "a,b" give descriptions a, b and " ".
		if (values.length != descString.length) {
			int index = 0;
			if (values.length > descString.length) {
				String temps[] = new String[length];
				for (index = 0; index < descString.length; index++) {
					temps[index] = descString[index];
				}
				for (index = (descString.length); index < values.length; index++) {
					temps[index] = " ";
				}
				descString = temps;
			} else if (values.length < descString.length) {
				String temps[] = new String[descString.length];
				for (index = 0; index < values.length; index++) {
					temps[index] = values[index];
				}
				for (index = (values.length); index < descString.length; index++) {
					temps[index] = "0";
				}
				values = temps;
				length = values.length;
			}
		}

		// Parsing uses dot-decimal notation. A value that cannot be parsed, such as an empty string,
		// becomes 0.
		realValues = new double[length];
		for (int i = 0; i < length; i++) {
			NumberFormat nf = NumberFormat.getInstance(Locale.US);
			Number number = null;

			try {
				number = nf.parse(values[i]);
			} catch (ParseException e) {
				System.out.println("ParseException: " + e);
				realValues[i] = 0;
				continue;
			}
			realValues[i] = number.doubleValue();
		}

		// sets must divide the value count, or all values form one set; e.g. 7 values with sets 2
		// fall back to 1.
		if (length % sets != 0) {
			sets = 1;
		}
		Color chartBground = getCustomerSet("chartBground", Color.white);
		Color chartFground = getCustomerSet("chartFground", Color.black);
		scrollpane = new ScrollPane();
		legend = new MrcChart(3, length, sets, style, chartWidth, this);
		chart = new MrcChart(style, length, sets, style, show3D, showStacked, chartWidth, this, scrollpane);
		chart.setBackground(chartBground);
		chart.setFground(chartFground);
		chart.setChartHeight(chartHeight);
		chart.showValue = showValue;
		chart.showPercent = showPercent;
		// For a pie with percentages shown, showValue is forced on whatever its parameter says.
		if (showPercent && style == 2) {
			chart.showValue = true;
		}
		chart.setTitle(topLabel, topLabelColor, topFontName, topFontStyle, topFontSize);
		chart.setBottomLabel(bottomLabel, bottomLabelColor, bottomFontName, bottomFontStyle, bottomFontSize);
		chart.setLeftLabel(leftLabel, leftLabelColor, leftFontName, leftFontStyle, leftFontSize);
		chart.setXLabel(x_axis_Legend, xLabelColor, xlegendFontName, xlegendFontStyle, xlegendFontSize);
		scrollpane.setBackground(chartBground);
		scrollpane.add(chart);
		// A titled chart adds 20 pixels to the height later given to both panes.
		if (chart.hasTitle) {
			scrollpaneHeight += 20;
		}
		Color gridButground = getCustomerSet("gridLineColor", Color.black);
		chart.setLine(drawHorizontalLine, drawVerticalLine, gridButground);
		if (preference)
			lineWidth = getCustomerSet("lineWidth", lineWidth);
		chart.setCurveWidth(lineWidth);
		scrollpane.setSize(new Dimension(chartWidth, scrollpaneHeight));
		Color legendBackground = getCustomerSet("legendBground", Color.white);
		Color legendForeground = getCustomerSet("legendFground", Color.black);
		legend.setBackground(legendBackground);
		legend.setFground(legendForeground);
		legend.setLegendFont(legendFontName, legendFontStyle, legendFontSize);
		legendScrollpane = new ScrollPane();
		legendScrollpane.setBackground(legendBackground);
		legendScrollpane.add(legend);
		legendScrollpane.setSize(new Dimension(legendWidth, scrollpaneHeight));
		String valueGT = getCustomerSet("valueGT", "null");
		legend.setValues(realValues);
		if (length <= 0)
			;
		else if (sets == 1 || style == 2) {
			legend.setDescriptions(descString, valueGT);
		} else {
			String defLabels[] = new String[sets];
			Color defColors[] = new Color[sets];
			for (int i = 0; i < defLabels.length; i++) {
				temp = getParameter("LegendForSet" + (i + 1));
				defLabels[i] = new String("Set " + (i + 1));
				if (temp != null && temp.length() != 0)
					defLabels[i] = temp.trim();
				temp = getParameter("ColorForSet" + (i + 1));
				defColors[i] = legend.getColor(i);
				if (temp != null && temp.length() != 0)
					defColors[i] = getColor(temp.trim(), defColors[i]);
			}
			legend.setDescriptions(defLabels, valueGT);
			legend.setColors(defColors);
			chart.setColors(defColors);
		}
		setLayout(new FlowLayout());
		add(scrollpane);

		if (showLegend) {
			add(legendScrollpane);
		} else {
			// Without a legend, the configured legend component is neither added nor kept.
			legend = null;
		}
	}

	/**
	 * Values and descriptions reach the chart here rather than in init, each time the applet
	 * starts.
	 */
	public void start() {
		if (chart == null)
			return;
		chart.setValues(realValues);
		String valueGT = getCustomerSet("valueGT", "null");
		chart.setDescriptions(descString, valueGT);
		setVisible(true);
	}

	/**
	 * Splits on spaces when type is 0 and on commas when type is 1; type 0 tokens are also passed
	 * through getNumricString. Null or text of at most one character returns null, so a values
	 * parameter such as "5" counts as no data.
	 */
	String[] getValueString(String values, int type) {
		String result[] = null;
		if (values == null || values.length() <= 1)
			return null;
		String seg = " ";
		if (type == 1) {
			seg = ",";
		}
		StringTokenizer st = new StringTokenizer(values, seg);
		int counts = st.countTokens();
		result = new String[counts];
		for (int i = 0; i < counts; i++) {
			result[i] = st.nextToken();
			if (type == 0)
				result[i] = getNumricString(result[i]);
		}
		return result;
	}

	/**
	 * Keeps only digits and dots and adds a leading "-" when the trimmed text starts or ends with
	 * a minus, e.g. "$1,250-" becomes "-1250". Blank or null gives "0".
	 */
	String getNumricString(String valueString) {
		String temp = "";
		String sign = "";
		if (valueString != null) {
			valueString = valueString.trim();
			if (valueString.length() == 0)
				return "0";
			else {
				if (valueString.charAt(0) == '-' || valueString.charAt(valueString.length() - 1) == '-')
					sign = "-";
				for (int i = 0; i < valueString.length(); i++) {
					char c = valueString.charAt(i);
					if ((c >= '0' && c <= '9') || (c == '.')) {
						temp = temp + c;
					}
				}
			}
			return sign+temp;
		} else
			return "0";
	}

	void setProperties() {

	}

	/**
	 * Writes the static field, so every instance sees the new style.
	 */
	void setStyle(int style) {
		MrcGraph.style = style;
	}

	int getStyle() {
		return style;
	}
}

// End of MrcGraph.java
