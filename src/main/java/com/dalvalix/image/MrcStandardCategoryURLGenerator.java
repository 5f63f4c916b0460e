/*
 * JFreeChart calls generateURL once per item to build an image-map link. The constructor fixes the
 * prefix, the encoding and the parameter names, and addParameter appends each named parameter,
 * using ? for the first one and & after it.
 */
package com.dalvalix.image;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;

/**
 * Builds a link for a bar or line item by appending up to three query parameters to the prefix:
 * the item's description, its group and its value. A one-group chart is drawn with the dataset
 * turned round, so there the description is the column key and the group the row key.
 */
public class MrcStandardCategoryURLGenerator implements CategoryURLGenerator, Serializable {
	private static final long serialVersionUID = 1L;

	private String prefix;

	private String descParameterName;
	private String groupParameterName;
	private String valueParameterName;

	private String encodetype = "UTF-8";

	private boolean oneGroup;

	public MrcStandardCategoryURLGenerator(String prefix,
			String encodetype,
			String descParameterName,
			String groupParameterName,
			String valueParameterName,
			boolean oneGroup) {
		this.prefix = prefix;
		if (encodetype != null)
			this.encodetype = encodetype;
		// Names must not be null; an empty or blank name drops that parameter.
		this.descParameterName = descParameterName.trim();
		this.groupParameterName = groupParameterName.trim();
		this.valueParameterName = valueParameterName.trim();
		this.oneGroup = oneGroup;
	}

	/**
	 * Generates the URL of one item; parameters without a name are left out.
	 */
	public String generateURL(CategoryDataset dataset, int series, int category) {
		Comparable rowKey = dataset.getRowKey(series);
		Comparable columnKey = dataset.getColumnKey(category);
		// Example with oneGroup false, prefix run.jsp, names REGION, empty and AMT, row key East,
		// column key Q1 and value 12.5: run.jsp?REGION=East&AMT=12.5.
		Comparable desc = oneGroup ? columnKey : rowKey;
		Comparable group = oneGroup ? rowKey : columnKey;

		String url = this.prefix;
		url = addParameter(url, descParameterName, encode(desc.toString()));
		url = addParameter(url, groupParameterName, encode(group.toString()));
		// The value is not URL-encoded; a null value becomes the text null.
		url = addParameter(url, valueParameterName, "" + dataset.getValue(series, category));
		return url;
	}

	private String encode(String value) {
		try {
			return URLEncoder.encode(value, encodetype);
		}
		catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static String addParameter(String url, String name, String value) {
		if (name.length() == 0)
			return url;
		// A prefix that already carries a query string gets & even for its first parameter.
		String sep = (url.indexOf("?") > -1) ? "&" : "?";
		return url + sep + name + "=" + value;
	}
}
