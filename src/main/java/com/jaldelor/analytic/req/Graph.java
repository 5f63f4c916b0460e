/*
 * Holds the chart settings of a request: multi-series, 3D and outlier-grouping flags, the chart
 * type and raw type, two pairs of size strings, and a free-form dataSource map, all serialized
 * through Gson. equals and hashCode compare all ten fields, and the map is compared by its
 * entries.
 */
package com.jaldelor.analytic.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Graph {
	@SerializedName("multiSeries")
	@Expose
	private boolean multiSeries;

	@SerializedName("in3d")
	@Expose
	private boolean in3d;

	@SerializedName("type")
	@Expose
	private String type;
	@SerializedName("rawType")
	@Expose
	private String rawType;

	/**
	 * Sizes are kept as strings, and nothing here parses or validates them.
	 */
	@SerializedName("width")
	@Expose
	private String width;

	@SerializedName("height")
	@Expose
	private String height;

	/**
	 * cWidth and cHeight form a second size pair, separate from width and height, each under its
	 * own JSON key.
	 */
	@SerializedName("cWidth")
	@Expose
	private String cWidth;

	@SerializedName("cHeight")
	@Expose
	private String cHeight;

	@SerializedName("groupOutliers")
	@Expose
	private boolean groupOutliers;
	
	/**
	 * Values are arbitrary Objects, so equality of two Graphs depends on those values' own equals.
	 */
	@SerializedName("dataSource")
	@Expose
    private Map<String, Object> dataSource;

	public Graph() {
	}

	/**
	 * rawType comes before type in the argument list, the reverse of their declaration order, so
	 * callers must pass them in this order.
	 */
	public Graph(boolean multiSeries, boolean in3d, String rawType, String type, String width, String height,
			String cWidth, String cHeight, boolean groupOutliers, Map<String, Object> dataSource) {
		super();
		this.multiSeries = multiSeries;
		this.in3d = in3d;
		this.rawType = rawType;
		this.type = type;
		this.width = width;
		this.height = height;
		this.cWidth = cWidth;
		this.cHeight = cHeight;
		this.groupOutliers = groupOutliers;
		// The map is stored as given, not copied, so later changes by the caller show up here.
		this.dataSource = dataSource;
	}

	public boolean isMultiSeries() {
		return multiSeries;
	}

	public void setMultiSeries(boolean multiSeries) {
		this.multiSeries = multiSeries;
	}

	public boolean isIn3d() {
		return in3d;
	}

	public void setIn3d(boolean in3d) {
		this.in3d = in3d;
	}
	
	public String getRawType() {
		return rawType;
	}

	public void setRawType(String rawType) {
		this.rawType = rawType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getCWidth() {
		return cWidth;
	}

	public void setCWidth(String cWidth) {
		this.cWidth = cWidth;
	}

	public String getCHeight() {
		return cHeight;
	}

	public void setCHeight(String cHeight) {
		this.cHeight = cHeight;
	}

	public Map<String, Object> getDataSource() {
		return dataSource;
	}

	public void setDataSource(Map<String, Object> dataSource) {
		this.dataSource = dataSource;
	}

	public boolean isGroupOutliers() {
		return groupOutliers;
	}

	public void setGroupOutliers(boolean groupOutliers) {
		this.groupOutliers = groupOutliers;
	}


	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode() {
		// Appends the fields in the same order that equals compares them, so equal Graphs get
		// equal hash codes.
		return new HashCodeBuilder().append(multiSeries).append(in3d).append(rawType)
				.append(type).append(width).append(height).append(cWidth).append(cHeight).append(groupOutliers)
				.append(dataSource).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof Graph) == false) {
			return false;
		}
		Graph rhs = ((Graph) other);
		return new EqualsBuilder()
				.append(multiSeries, rhs.multiSeries)
				.append(in3d, rhs.in3d)
				.append(rawType, rhs.rawType)
				.append(type, rhs.type)
				.append(width, rhs.width)
				.append(height, rhs.height)
				.append(cWidth, rhs.cWidth)
				.append(cHeight, rhs.cHeight)
				.append(groupOutliers, rhs.groupOutliers)
				.append(dataSource, rhs.dataSource)				
				.isEquals();
	}
}
