/*
 * Holds one dashboard as Gson reads and writes it: title, description, owner, public flag, a
 * stored layout string and a list of options, each keyed by a view id. DXDashboardUtil builds it
 * from stored JSON, takes the id from the store key and merges option names and URLs in before
 * use. The instance method copies the header fields from a DXDashboardObjUI.
 */
package com.jaldelor.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DXDashboardObj {
	@SerializedName("id")
	@Expose
	public String id="";
	
	@SerializedName("title")
	@Expose
	public String title="";
	
	@SerializedName("options")
	@Expose
	public List<DXDashboardOption> options = new ArrayList<>();
	
	@SerializedName("defaultLayout")
	@Expose
	public String defaultLayout="";
	
	@SerializedName("filters")
	@Expose
	public List<DXDashboardFilter> filters = new ArrayList<>();
	
	@SerializedName("ispublic")
	@Expose
	public String ispublic; //"true" or "1" when public
	
	@SerializedName("user")
	@Expose
	public String user;
	
	/**
	 * Has no Gson annotations, yet a plain new Gson(), as DXDashboardUtil uses, still reads and
	 * writes it, as it does errorMessage.
	 */
	public String library;
	
	@SerializedName("description")
	@Expose
	public String description="";
	/**
	 * DXDashboardUtil sets this when the requested dashboard is not in the store, returning an
	 * otherwise default object.
	 */
	public String errorMessage = "";

	/**
	 * Copies only id, title, description, user and ispublic; options, filters and defaultLayout
	 * keep their empty defaults and library stays null.
	 */
	public static DXDashboardObj instance(DXDashboardObjUI dsui) {
		DXDashboardObj ds = new DXDashboardObj();
		ds.id = dsui.id;
		ds.title = dsui.title;
		ds.description = dsui.description;
		ds.user = dsui.user;
		ds.ispublic = dsui.ispublic;
	
		return ds;
	}
	
	/**
	 * Linear search for an option whose key equals viewId; null or empty options give false
	 * without looping.
	 */
	public boolean viewInDash(String viewId) {
		if (options == null || options.size() == 0) return false;
		boolean inDash = false;
		
		for (DXDashboardOption opt : options) {
			if (opt.key.equals(viewId)) {
				inDash = true;
				break;
			}
		}
		
		return inDash;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<DXDashboardOption> getOptions() {
		return options;
	}

	public void setOptions(List<DXDashboardOption> options) {
		this.options = options;
	}

	/**
	 * The setter stores its argument raw and decoding happens on each read, so a stored "a%20b+c"
	 * comes back as "a b c"; null or empty gives "".
	 */
	public String getDefaultLayout() {
		if (defaultLayout == null || defaultLayout.isEmpty())
			return "";
		return URLDecoder.decode(defaultLayout);
	}

	public void setDefaultLayout(String defaultLayout) {
		this.defaultLayout = defaultLayout;
	}

	public List<DXDashboardFilter> getFilters() {
		return filters;
	}

	public void setFilters(List<DXDashboardFilter> filters) {
		this.filters = filters;
	}

	public String getIspublic() {
		return ispublic;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
