package com.jaldelor.promote;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The beans root element of mrc-spring-context.xml, read by DataImport to find the data sources
 * a data file can be loaded into.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "bean" })
@XmlRootElement(name = "beans")
public class Beans {

	@XmlElement(name = "bean")
	protected List<Bean> bean;

	/**
	 * Gets the live list of bean elements, created on first access.
	 */
	public List<Bean> getBean() {
		if (bean == null) {
			bean = new ArrayList<Bean>();
		}
		return this.bean;
	}

}
