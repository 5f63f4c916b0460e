/*
 * Holds the top-level display and paging options of a request and nests a Drilldown and a Graph,
 * mapped to JSON through Gson. equals and hashCode cover waitToRun, renderAs, maxrows, page,
 * detail, grandTotal, drilldown and graph. enableExcel and doDrilldowns are left out, so objects
 * that differ only in those compare equal.
 */
package com.jaldelor.analytic.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Properties {
	@SerializedName("waitToRun")
	@Expose
	private boolean waitToRun;

	/**
	 * Integer wrappers stay null when the JSON omits the key, whereas the primitive waitToRun and
	 * enableExcel default to false and 0.
	 */
	@SerializedName("renderAs")
	@Expose
	private Integer renderAs;

	@SerializedName("maxrows")
	@Expose
	private Integer maxrows;

	@SerializedName("page")
	@Expose
	private Integer page;
	
	@SerializedName("detail")
	@Expose
	private Integer detail;
	
	@SerializedName("grandTotal")
	@Expose
	private Integer grandTotal;
	
	/**
	 * The constructor does not set this, so it is filled only by its setter or by deserialization.
	 */
	@SerializedName("doDrilldowns")
	@Expose
	private Integer doDrilldowns;
	
	@SerializedName("drilldown")
	@Expose
	private Drilldown drilldown;

	@SerializedName("graph")
	@Expose
	private Graph graph;
	
	@SerializedName("enableExcel")
	@Expose
	private int enableExcel;

	public Properties() {
	}

	/**
	 * doDrilldowns stays null after this constructor. The Drilldown and Graph objects are stored
	 * by reference.
	 */
	public Properties(boolean waitToRun, Integer renderAs, Integer maxrows, Integer page, Integer detail,
			Integer grandTotal, Drilldown drilldown, Graph graph, int enableExcel) {
		super();
		this.waitToRun = waitToRun;
		this.renderAs = renderAs;
		this.maxrows = maxrows;
		this.page = page;
		this.detail = detail;
		this.grandTotal = grandTotal;
		this.drilldown = drilldown;
		this.graph = graph;
		this.enableExcel = enableExcel;
	}

	/**
	 * Named get rather than is, though it returns a primitive boolean.
	 */
	public boolean getWaitToRun() {
		return waitToRun;
	}

	public void setWaitToRun(boolean waitToRun) {
		this.waitToRun = waitToRun;
	}

	public Integer getRenderAs() {
		return renderAs;
	}

	public void setRenderAs(Integer renderAs) {
		this.renderAs = renderAs;
	}

	public Integer getMaxrows() {
		return maxrows;
	}

	public void setMaxrows(Integer maxrows) {
		this.maxrows = maxrows;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public Integer getDetail() {
		return detail;
	}

	public void setDetail(Integer detail) {
		this.detail = detail;
	}

	public Integer getGrandTotal() {
		return grandTotal;
	}

	public void setGrandTotal(Integer grandTotal) {
		this.grandTotal = grandTotal;
	}

	public Drilldown getDrilldown() {
		return drilldown;
	}

	public void setDrilldown(Drilldown drilldown) {
		this.drilldown = drilldown;
	}

	public Graph getGraph() {
		return graph;
	}

	public void setGraph(Graph graph) {
		this.graph = graph;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode() {
		// The nested drilldown and graph contribute through their own hashCode, so a change in a
		// Graph's dataSource changes this hash too.
		return new HashCodeBuilder().append(waitToRun).append(renderAs)
				.append(maxrows).append(page).append(detail).append(grandTotal).append(drilldown).append(graph).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof Properties) == false) {
			return false;
		}
		Properties rhs = ((Properties) other);
		// The graph comparison delegates to Graph.equals, so it covers all ten Graph fields,
		// including the dataSource map.
		return new EqualsBuilder().append(waitToRun, rhs.waitToRun)
				.append(renderAs, rhs.renderAs).append(maxrows, rhs.maxrows).append(page, rhs.page)
				.append(detail, rhs.detail).append(grandTotal, rhs.grandTotal).append(drilldown, rhs.drilldown)
				.append(graph, rhs.graph)
				.isEquals();
	}

	public int getEnableExcel() {
		return enableExcel;
	}

	public void setEnableExcel(int enableExcel) {
		this.enableExcel = enableExcel;
	}

	public Integer getDoDrilldowns() {
		return doDrilldowns;
	}

	public void setDoDrilldowns(Integer doDrilldowns) {
		this.doDrilldowns = doDrilldowns;
	}
	
}
