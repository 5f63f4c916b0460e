/*
 * Gson maps one manifest version entry onto this class: the JDK version number and the names of
 * jar groups listed under "add".
 */
package com.jaldelor.updates;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** One version entry of the jar manifest: a JDK version and the names of the jar groups to add
	to WEB-INF/lib for it.
*/
public class Version {

	@SerializedName("version")
    @Expose
    private Integer version;

	/**
	 * Starts as an empty list, so an entry without "add" gives no groups rather than null; version
	 * stays null when missing.
	 */
	@SerializedName("add")
    @Expose
    private List<String> add = new ArrayList<String>();

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public List<String> getAdd() {
        return add;
    }

    public void setAdd(List<String> add) {
        this.add = add;
    }

}
