/*
 * Builds once, on first call to getProps, a shared list of property definitions from every
 * template, tab and property in AppProperties, skipping excluded ones. addProp merges entries with
 * the same tab name and property name into one DefaultProperty that records each template using
 * it. The list is then sorted case-insensitively by property name and stays the shared copy until
 * setProps replaces it.
 */
package com.fenmevo;

import com.jaldelor.appProperties.AppProperties;
import com.jaldelor.appProperties.Templates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefaultProperties {

	/**
	 * Null means not built yet, which is how getProps decides to run initProps.
	 */
	private static List<DefaultProperty> props = null;
	
	private static void initProps() {
		
		DefaultProperties defProps = new DefaultProperties();
		Templates templateParent = AppProperties.getTemplates();
		List<Templates.Template> templates = templateParent.getTemplate();
		List<Templates.Template.Tab> tabs = null;
		List<Templates.Template.Tab.Property> props = null;
		
		// The empty list must be installed before the loop, because addProp reads it through
		// getProps, and a null field there would start initProps again.
		setProps(new ArrayList<DefaultProperties.DefaultProperty>());
		for (Templates.Template tpl : templates) {
			
			String appType = tpl.getType();
			// Only templates whose trimmed type is exactly one character contribute, so "RS" or a
			// blank type is skipped.
			if (appType.trim().length() != 1) continue;
			
			tabs = tpl.getTab();
			
			for (Templates.Template.Tab tab : tabs) {
				
				props = tab.getProperty();

				for (Templates.Template.Tab.Property prop : props) {
					
					// Hidden controls, group-by helpers and the PDF_FIELD and CROSSTAB_FIELD
					// properties never enter the list.
					if (prop.getFormControl().equals("hidden") || 
							prop.getHelper().equals("group-by") || 
							prop.getName().equals("PDF_FIELD") ||
							prop.getName().equals("CROSSTAB_FIELD")) {
						continue;
					}
					addProp(tpl, tab, prop);
				}
			}
		}
		// Collections.sort is stable, so names that differ only in case keep the order in which
		// they were first added.
		Collections.sort(getProps(), defProps.new PropComparator());
		
	}
	
	/**
	 * The same property name under two tabs gives two entries. A match only gains the template,
	 * and its first tab, property and MrcProperty stay as they were.
	 */
	public static void addProp(Templates.Template tpl, Templates.Template.Tab tab,
							   Templates.Template.Tab.Property prop) {
		
		DefaultProperties defProps = new DefaultProperties();
		DefaultProperty newProp = null;

		String tabName = tab.getName();
		String propName = prop.getName();	
		// if property exists add template to property's template list
		for (DefaultProperty dProp : getProps()) {
			String dTabName = dProp.getTab().getName();
			String dPropName = dProp.getProp().getName();
			if (tabName.equals(dTabName) && 
				propName.equals(dPropName)) {
				
				dProp.addTpl(tpl);
				return;
				
			}
		}
		// property doesn't exist - create it
		newProp = defProps.new DefaultProperty(tpl, tab, prop);
		getProps().add(newProp);
		
	}

	public static List<DefaultProperty> getProps() {
		if (props == null) {
			initProps();
		}
		return props;
	}

	public static void setProps(List<DefaultProperty> props) {
		DefaultProperties.props = props;
	}

	public class DefaultProperty {
		
		/**
		 * tpls gets every template passed to addTpl, repeats included, while the three string
		 * lists hold each value once, in first-seen order.
		 */
		List<Templates.Template> tpls = null;
		List<String> tplTypes = null;
		List<String> tplNames = null;
		List<String> tplCombos = null;
		Templates.Template.Tab  tab  = null;
		Templates.Template.Tab.Property  prop = null;
		MrcProperty mrcProp = null;
		
		public DefaultProperty(Templates.Template tpl, 
			Templates.Template.Tab tab,
			Templates.Template.Tab.Property prop) {
			
			setTpls(new ArrayList<Templates.Template>());
			setTplTypes(new ArrayList<String>());
			setTplNames(new ArrayList<String>());
			setTplCombos(new ArrayList<String>());
			addTpl(tpl);
			setTab(tab);
			setProp(prop);
			// Built from the first template only; templates added later never change it.
			setMrcProp(new MrcProperty(prop.getName(), prop.getPdesc(), 
									   prop.getDefault(), tpl.getFile(), tab.getName()));
		}
			
			
		public void addTpl(Templates.Template tpl) {
			
			String type = tpl.getType();
			String name = tpl.getName();
			// For example, type "R" and name "Basic" give "R-Basic".
			String combo = type + "-" + name;
			getTpls().add(tpl);
			if (!getTplTypes().contains(type)) {
				getTplTypes().add(type);
			}
			if (!getTplNames().contains(name)) {
				getTplNames().add(name);
			}
			if (!getTplCombos().contains(combo)) {
				getTplCombos().add(combo);
			}
		}
		public List<Templates.Template> getTpls() {
			return tpls;
		}
		public void setTpls(List<Templates.Template> tpls) {
			this.tpls = tpls;
		}
		public List<String> getTplTypes() {
			return tplTypes;
		}
		public void setTplTypes(List<String> tplTypes) {
			this.tplTypes = tplTypes;
		}
		public List<String> getTplNames() {
			return tplNames;
		}
		public void setTplNames(List<String> tplNames) {
			this.tplNames = tplNames;
		}
		public List<String> getTplCombos() {
			return tplCombos;
		}
		public void setTplCombos(List<String> tplCombos) {
			this.tplCombos = tplCombos;
		}
		public Templates.Template.Tab getTab() {
			return tab;
		}
		public void setTab(Templates.Template.Tab tab) {
			this.tab = tab;
		}
		public Templates.Template.Tab.Property getProp() {
			return prop;
		}
		public void setProp(Templates.Template.Tab.Property prop) {
			this.prop = prop;
		}
		public MrcProperty getMrcProp() {
			return mrcProp;
		}
		public void setMrcProp(MrcProperty mrcProp) {
			this.mrcProp = mrcProp;
		}
		
	}
	
	public class PropComparator implements Comparator<DefaultProperty> {

		@Override
		public int compare(DefaultProperty p1, DefaultProperty p2) {
			String name1 = p1.getProp().getName();
			String name2 = p2.getProp().getName();			
			return name1.compareToIgnoreCase(name2);
		}

	}
}
