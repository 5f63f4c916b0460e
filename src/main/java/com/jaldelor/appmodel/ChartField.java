/*
 * Holds one charted field and its label; Gson reads and writes it, and setters can change it.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A field charted by a Chart, with its label. Label type 2 means the label names a field whose
 * value in the row is the label; otherwise (1) the label text is used as is.
 */
public class ChartField implements Serializable {

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("label")
	@Expose
	private String label;

	/**
	 * An int, so a field without the key reads as 0, which is neither of the two label types named
	 * above.
	 */
	@SerializedName("labelType")
	@Expose
	private int labelType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getLabelType() {
		return labelType;
	}

	public void setLabelType(int labelType) {
		this.labelType = labelType;
	}
}
