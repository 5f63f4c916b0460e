/*
 * Carries a chart's plotting options as a Gson-mapped bean. It holds nested option objects such as
 * the drill-down link, tooltip, legend, y axis, arc, gauge value, value labels and margin, plus
 * flat captions, axis names, sizes, colours and type strings. Each field is bound by
 * SerializedName to the JSON key of its own name and is reached through a plain getter and setter.
 * Most fields start null, five boolean flags start with set values, and getMargin never returns
 * null because it substitutes a fresh Margin when none is stored.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Property bag of the chart, as needed to build the plot.
 *
 */
	public class Properties {

	    /**
	     * Boxed Boolean with no initial value, so null stands for "not given", a third state apart
	     * from true and false.
	     */
	    @SerializedName("animation")
	    @Expose
	    private Boolean animation;
	    @SerializedName("link")
	    @Expose
	    private Drilldown link;
	    @SerializedName("tooltip")
	    @Expose
	    private Tooltip tooltip;
	    @SerializedName("legend")
	    @Expose
	    private Legend legend;
	    /**
	     * Starts null rather than empty, so code that reads the ranges must handle a missing list.
	     */
	    @SerializedName("ranges")
	    @Expose
	    private List<Range> ranges = null;
	    @SerializedName("yaxis")
	    @Expose
	    private Yaxis yaxis;
	    /**
	     * Held as a String, so any numeric parsing is left to whoever reads it.
	     */
	    @SerializedName("goalLine")
	    @Expose
	    private String goalLine;  // either null or value
	    @SerializedName("goalLineLabel")
	    @Expose
	    private String goalLineLabel;  // either null or value
	    @SerializedName("multiSeries")
	    @Expose
	    private Boolean multiSeries;
	    @SerializedName("multiSeriesType")
	    @Expose
	    private String multiSeriesType;
	    /**
	     * Starts false, so a new Properties reports no 3D until set, but because it is boxed a
	     * caller can still store null here.
	     */
	    @SerializedName("in3d")
	    @Expose
	    private Boolean in3d = false;
	    @SerializedName("type")
	    @Expose
	    private String type;
	    @SerializedName("rawType")
	    @Expose
	    private String rawType;
	    @SerializedName("width")
	    @Expose
	    private String width;
	    @SerializedName("height")
	    @Expose
	    private String height;
	    /**
	     * Starts false like in3d, and is boxed, so it can be set to null.
	     */
	    @SerializedName("groupOutliers")
	    @Expose
	    private Boolean groupOutliers = false;
	    @SerializedName("caption")
	    @Expose
	    private String caption;
		/**
		 * Primitive, unlike the other flags, so it can never be null and defaults to false.
		 */
		@SerializedName("showCaption")
		@Expose
		private boolean showCaption;
	    @SerializedName("subCaption")
	    @Expose
	    private String subCaption;
	    @SerializedName("xaxisName")
	    @Expose
	    private String xaxisName;
	    @SerializedName("yaxisName")
	    @Expose
	    private String yaxisName;
	    @SerializedName("numberPrefix")
	    @Expose
	    private String numberPrefix;
	    @SerializedName("plotFillAlpha")
	    @Expose
	    private String plotFillAlpha;
	    @SerializedName("theme")
	    @Expose
	    private String theme;
	    @SerializedName("valueLabels")
	    @Expose
	    private ValueLabels valueLabels;
	    /**
	     * Starts null, so a missing colour list and an empty one are different states.
	     */
	    @SerializedName("colors")
	    @Expose
	    private List<String> colors;
		/**
		 * Starts false, and because it is boxed it can still be set to null.
		 */
		@SerializedName("stacked")
		@Expose
		private Boolean stacked = false;
		@SerializedName("arc")
		@Expose
		private Arc arc;
		@SerializedName("gaugeValue")
		@Expose
		private GaugeValue gaugeValue;  //  null or value
		/**
		 * This is the only flag that starts true, so value shortening stays on unless it is set to
		 * false or null.
		 */
		@SerializedName("shortenValues")
		@Expose
		private Boolean shortenValues  = true;
		/**
		 * May stay null; callers should read it through getMargin, which never returns null.
		 */
		@SerializedName("margin")
		@Expose
		private Margin margin;

		public Boolean getAnimation() {
			return animation;
		}

		public void setAnimation(Boolean animation) {
			this.animation = animation;
		}

		public Drilldown getLink() {
			return link;
		}

		public void setLink(Drilldown link) {
			this.link = link;
		}

		public Tooltip getTooltip() {
			return tooltip;
		}

		public void setTooltip(Tooltip tooltip) {
			this.tooltip = tooltip;
		}

		public Legend getLegend() {
			return legend;
		}

		public void setLegend(Legend legend) {
			this.legend = legend;
		}

		public List<Range> getRanges() {
			return ranges;
		}

		public void setRanges(List<Range> ranges) {
			this.ranges = ranges;
		}

		public Yaxis getYaxis() {
			return yaxis;
		}

		public void setYaxis(Yaxis yaxis) {
			this.yaxis = yaxis;
		}

		public String getGoalLine() {
			return goalLine;
		}

		public void setGoalLine(String goalLine) {
			this.goalLine = goalLine;
		}

		public Boolean getMultiSeries() {
			return multiSeries;
		}

		public void setMultiSeries(Boolean multiSeries) {
			this.multiSeries = multiSeries;
		}

		public Boolean getIn3d() {
			return in3d;
		}

		public void setIn3d(Boolean in3d) {
			this.in3d = in3d;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getRawType() {
			return rawType;
		}

		public void setRawType(String rawType) {
			this.rawType = rawType;
		}

		public String getWidth() {
			return width;
		}

		public void setWidth(String width) {
			this.width = width;
		}

		public String getHeight() {
			return height;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public Boolean getGroupOutliers() {
			return groupOutliers;
		}

		public void setGroupOutliers(Boolean groupOutliers) {
			this.groupOutliers = groupOutliers;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getSubCaption() {
			return subCaption;
		}

		public void setSubCaption(String subCaption) {
			this.subCaption = subCaption;
		}

		public String getXaxisName() {
			return xaxisName;
		}

		/**
		 * The parameter is spelled xAxisName, but the value is stored in xaxisName, the field
		 * bound to the JSON key xaxisName.
		 */
		public void setXaxisName(String xAxisName) {
			this.xaxisName = xAxisName;
		}

		public String getYaxisName() {
			return yaxisName;
		}

		/**
		 * As with the x axis, the camel-cased parameter writes into the field bound to the JSON
		 * key yaxisName.
		 */
		public void setYaxisName(String yAxisName) {
			this.yaxisName = yAxisName;
		}

		public String getNumberPrefix() {
			return numberPrefix;
		}

		public void setNumberPrefix(String numberPrefix) {
			this.numberPrefix = numberPrefix;
		}

		public String getPlotFillAlpha() {
			return plotFillAlpha;
		}

		public void setPlotFillAlpha(String plotFillAlpha) {
			this.plotFillAlpha = plotFillAlpha;
		}

		public String getTheme() {
			return theme;
		}

		public void setTheme(String theme) {
			this.theme = theme;
		}

		public List<String> getColors() {
			return colors;
		}

		public void setColors(List<String> colors) {
			this.colors = colors;
		}

		public String getMultiSeriesType() {
			return multiSeriesType;
		}

		public void setMultiSeriesType(String multiSeriesType) {
			this.multiSeriesType = multiSeriesType;
		}

		public ValueLabels getValueLabels() {
			return valueLabels;
		}

		public void setValueLabels(ValueLabels valueLabels) {
			this.valueLabels = valueLabels;
		}

		public Boolean getStacked() {
			return stacked;
		}

		public void setStacked(Boolean stacked) {
			this.stacked = stacked;
		}

		public Arc getArc() {
			return arc;
		}

		public void setArc(Arc arc) {
			this.arc = arc;
		}

		public GaugeValue getGaugeValue() {
			return gaugeValue;
		}

		public void setGaugeValue(GaugeValue gaugeValue) {
			this.gaugeValue = gaugeValue;
		}

		/**
		 * Whether the caption is shown.
		 * @return true if the caption is shown
		 */
		public boolean isShowCaption() {
			return showCaption;
		}

		public void setShowCaption(boolean showCaption) {
			this.showCaption = showCaption;
		}

		public Boolean getShortenValues() {
			return shortenValues;
		}

		public void setShortenValues(Boolean shortenValues) {
			this.shortenValues = shortenValues;
		}

		public String getGoalLineLabel() {
			return goalLineLabel;
		}

		public void setGoalLineLabel(String goalLineLabel) {
			this.goalLineLabel = goalLineLabel;
		}

		/**
		 * When no margin was stored, this builds a new default Margin on every call without
		 * keeping it, so changes made to the returned object are lost; calling setMargin(null)
		 * brings this fallback back.
		 */
		public Margin getMargin() {
			return margin == null ? new Margin() : margin;
		}

		public void setMargin(Margin margin) {
			this.margin = margin;
		}

	}
