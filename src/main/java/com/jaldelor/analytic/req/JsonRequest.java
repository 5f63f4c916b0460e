/*
 * Carries a Data Explorer request in and its answer out in the same object. Handlers read the
 * action and the design, then fill models, saved, savedDashboards and data, and Gson writes the
 * whole object back. The getters return the held lists themselves, so adding to a returned list
 * changes what is sent. hasCompare scans the filters for a period comparison.
 */
package com.jaldelor.analytic.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.dashboard.DXDashboardObjUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson-mapped Data Explorer request, as the browser posts it and as it is echoed back with the
 * result: the action asked for, the models and saved designs listed, the design itself (fields,
 * dimensions, filters, sort, properties) and the data rows. The lists start empty, so a list
 * missing from the JSON reads as empty and the answer always carries "data".
 */
public class JsonRequest {
	@SerializedName("action")
	@Expose
	private String action;

	@SerializedName("secAction")
	@Expose
	private String secAction;

	/**
	 * There is only a setter, so this value is written from Java and reaches the client only
	 * through Gson output.
	 */
	@SerializedName("loading")
	@Expose
	private int loading;

	@SerializedName("models")
	@Expose
	private List<Model> models = new ArrayList<>();

	@SerializedName("saved")
	@Expose
	private List<Saved> saved = new ArrayList<>();

	@SerializedName("savedDashboards")
	@Expose
	private List<DXDashboardObjUI> dxUiDashBoards = new ArrayList<>();

	@SerializedName("fields")
	@Expose
	private List<Field> fields = new ArrayList<>();

	/**
	 * Unlike the lists, this has no default, so it is null when the request has no dimensions key
	 * and callers must check it before reading rows or columns.
	 */
	@SerializedName("dimensions")
	@Expose
	private Dimensions dimensions;

	@SerializedName("filters")
	@Expose
	private List<Filter> filters = new ArrayList<>();

	@SerializedName("sort")
	@Expose
	private List<Sort> sort = new ArrayList<>();

	/**
	 * Also null when the key is absent, and it has only a getter.
	 */
	@SerializedName("properties")
	@Expose
	private Properties properties;

	/**
	 * Each row maps a field name to its value, and Gson writes each row as one JSON object.
	 */
	@SerializedName("data")
	@Expose
	private List<Map<String, Object>> data = new ArrayList<>();

	public JsonRequest() {
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getSecAction() {
		return secAction;
	}

	public void setSecAction(String secAction) {
		this.secAction = secAction;
	}

	public void setLoading(int loading) {
		this.loading = loading;
	}

	public List<Model> getModels() {
		return models;
	}

	public void setModels(List<Model> models) {
		this.models = models;
	}

	public List<Saved> getSaved() {
		return saved;
	}

	public void setSaved(List<Saved> saved) {
		this.saved = saved;
	}

	public List<DXDashboardObjUI> getDxUiDashBoards() {
		return dxUiDashBoards;
	}

	public void setDxUiDashBoards(List<DXDashboardObjUI> dxUiDashBoards) {
		this.dxUiDashBoards = dxUiDashBoards;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	public Dimensions getDimensions() {
		return dimensions;
	}

	public void setDimensions(Dimensions dimensions) {
		this.dimensions = dimensions;
	}

	public List<Filter> getFilters() {
		return filters;
	}

	public List<Sort> getSort() {
		return sort;
	}

	public void setSort(List<Sort> sort) {
		this.sort = sort;
	}

	public Properties getProperties() {
		return properties;
	}

	public List<Map<String, Object>> getData() {
		return data;
	}

	public void setData(List<Map<String, Object>> data) {
		this.data = data;
	}

	/**
	 * "yes" when a filter asks for a period comparison (a non-blank compareOn), else "no".
	 */
	public String hasCompare() {
		// Checks for null, so a null filters list answers "no" instead of throwing.
		if (filters != null) {
			for (Filter filter : filters) {
				String compareOn = filter.getCompareOn();
				// Returns on the first filter with a non-blank compareOn. Because of the trim, a
				// compareOn of "  " counts as blank and gives "no", while "X" gives "yes".
				if (compareOn != null && compareOn.trim().length() > 0) {
					return "yes";
				}
			}
		}
		return "no";
	}
}
