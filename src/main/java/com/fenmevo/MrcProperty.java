/*
 * Represents one property read from a properties or bean file, with details filled in from a
 * template. The constructor works out which template to use, looks the property up under a generic
 * name in the matching tabs, and copies id, description, form control, helper, default, help text,
 * group and options from the match. If a named template lacks the property, it tries again against
 * the combined property set, using a blank template name. Options link the current value to a
 * readable description, and getFormControl and getValueDescr work out display details from the
 * options and pdesc.
 */
package com.fenmevo;

import com.jaldelor.appProperties.AppProperties;
import com.jaldelor.appProperties.Templates.Template;
import com.jaldelor.appProperties.Templates.Template.Tab;
import com.jaldelor.appProperties.Templates.Template.Tab.Property;
import com.jaldelor.appProperties.Templates.Template.Tab.Property.Options;
import com.jaldelor.appProperties.Templates.Template.Tab.Property.Options.Option;

import java.util.ArrayList;
import java.util.List;

public class MrcProperty {
	  
	private String id;
	private String name;
	private String descr;
	private String template; // may be blank, meaning not found in template	
	private String tabName;
	private String pdesc;
	private String formControl;
	private String helper;
	private String value;
	private String valueDescr;
	private String defaultValue;
	private String comment;
	private String group;

	private Template templateXML;
	private boolean foundProp = false;
	private boolean addedPropOpts = false;
	private Property property;
	private List<MrcPropOption> options;
	
	/**
	 * tpl may be null, which is treated as no template; value is used in equals calls when options
	 * are added, so it should not be null.
	 */
	public MrcProperty(String name, String pdesc, String value, String tpl, String tabName)
	//==========================
	{
		 AppProperties appProps = new AppProperties("");

			this.name = name;
			this.pdesc = pdesc;
			this.value = value;
			this.options =  new ArrayList<MrcPropOption>();
			
			// getActualTpl reads the tab name, so it must be set before that call.
			this.tabName = tabName; //set before calling getActualTpl
			template = getActualTpl(tpl); 
			// May return null when the named template cannot be loaded.
			templateXML = appProps.getTemplate(template);
			
			foundProp = findPropertyInTemplate();
			
			// If the named template could not be loaded, findPropertyInTemplate returned early
			// without calling initProperty, so description, form control, helper and the other
			// template fields stay null.
			if(!foundProp && template.trim().length() > 0 && templateXML == null)
				return;
			
			// For example, a property missing from template X is searched in the combined set, and
			// its template becomes blank; a property with a blank template to begin with gets no
			// second lookup.
			if(!foundProp && template.trim().length() > 0 )
			{  //not found in designated template, fall back to all properties with blank template
				template = ""; 
				templateXML = appProps.getAllProperties();
				foundProp = findPropertyInTemplate();
			}
			
	}

	/**
	 * The tabs Others and Default_Properties search every template tab; other tabs search only
	 * template tabs whose name matches theirs, ignoring case. The first property whose name
	 * matches wins.
	 */
	private boolean findPropertyInTemplate()
	{
		if(templateXML ==null) return false;

		List<Tab> propTabs = templateXML.getTab();
		
		// convert legacy names to generic ones for lookup
		String thisName = checkPropName();
		Property prop;
		List<Property> props;
		String propName = null;
		for(Tab propTab : propTabs)
		{
			if (getTabName().equalsIgnoreCase(propTab.getName())
					|| getTabName().equalsIgnoreCase("Others") 					
					|| getTabName().equalsIgnoreCase("Default_Properties"))
			{ 
				props = propTab.getProperty();
				for(int i=0; i < props.size(); i++)
				{
					prop = props.get(i);
					propName = prop.getName();
					if(propName.equals(thisName))
					{
						this.initProperty(prop);
						return true;
					}
				}
			}
		}
		// Fills in defaults, such as using the name as the description, only when a template was
		// loaded but had no match.
		this.initProperty(null); 		  //initialize defaults when not found
		return false;
	}
	
	/**
	 * The null check comes first, so a null tpl gives a blank template even on the Others tab;
	 * otherwise the Others tab always uses the override template.
	 */
	private String getActualTpl(String tpl)
	{
		String OVERRIDE_TPL = "MRCSERVLET.ftl";
		if(tpl==null) return "";
		if(getTabName().equalsIgnoreCase("Others"))
			return OVERRIDE_TPL;
		return tpl; //use designated template			
	}
	
	private String checkPropName()
	{
		//convert custom names to generic ones
	 if (getTabName().equals("Map_PDF_Fields")  && getPdesc().equals("fldname")) return "PDF_FIELD"; // custom names
	 else if (getTabName().equals("sql_type")) return "REPORT_FIELD"; // custom names
	 else if (getTabName().equals("Column_Display_Type"))   return "REPORT_FIELD_DX"; // custom names
	 else if (getTabName().equals("var_fields"))   return "CROSSTAB_FIELD"; // custom names
	 else if (getTabName().equals("Filter_Options"))
	 {
	  // For example, in Filter_Options the name date_opt looks up FILTER_OPTS_OPT; any other
	  // ending falls through and the name is used as it is.
	  if (getName().endsWith("_opt")) return "FILTER_OPTS_OPT"; // custom names
	  else if (getName().endsWith("_val")) return "FILTER_OPTS_VAL"; // custom names
	 }
	 //take everything else as-is
		return getName();
	}
	
	/* set values from the template property, or defaults when not found,
	 * and add options to return descriptive values 
	 */
	private void initProperty(Property prop) 
	//===============
	{
		this.property = prop;
		Options optsParent = null;
		if(prop==null)
		{
			// A blank form control lets getFormControl work out the control from the options and
			// pdesc.
			this.setId(null);
			this.setDescr(this.name);
			this.setFormControl("");   //free-form
			this.setHelper("");
			this.setDefaultValue(null);
			this.setComment(null);
			this.setGroup("");
		}
		else
		{
			// Assumes the template gives every property an id.
			this.setId(prop.getId().toString());
			this.setDescr(prop.getDescr());
			this.setFormControl( prop.getFormControl() ); //e.g. radio
			this.setHelper(prop.getHelper()); 
			this.setDefaultValue( prop.getDefault());
			this.setComment( prop.getHelp());
			this.setGroup(prop.getGroup());
			optsParent = prop.getOptions();
			
			//helper may specify option group to use
			if(getHelper()!=null && getHelper().trim().length() > 0)
			{
				// mobile-opts and filter-opt-type always load the template options; group-by loads
				// them only when pdesc contains "numeric", and otherwise leaves options open to
				// the file. Any other helper loads none and blocks options from the file.
				switch (getHelper())
				{
				case "mobile-opts":
					this.addAllOptions(optsParent);
					break;
				case "group-by":
					if(!getPdesc().contains("numeric")) break;
					this.addAllOptions(optsParent);
					break;
				case "filter-opt-type":
					this.addAllOptions(optsParent);
					break;
				default: //set flag to ignore duplicate options
					setAddedPropOpts(true);
					break;
				}
			}
			else if(optsParent  != null)
				this.addAllOptions(optsParent); //value descriptions, may be displayed to users
		} //found general property description set on template
	}
	
	/**
	 * Each option goes through addProp, which also records the description of the option matching
	 * the current value. Afterwards the flag blocks any more options, so options from the file are
	 * ignored.
	 */
	private void addAllOptions(Options optsParent)
	{
		for(Option opt : optsParent.getOption())
		{
			this.addProp(new MrcPropOption(opt.getVal(), opt.getDescr()));
		}
		//value matched none of the options
		if(this.valueDescr == null)
		{
			// Set when no option value equalled the current value, including when the template
			// lists no options.
			this.valueDescr = "ERROR"; //should never be a valid descr
		}
		setAddedPropOpts(true);
	}
	
	public void addProp(MrcPropOption option)
	//===================
	{
		// Once the flag is set, every later option is dropped.
		if(this.isAddedPropOpts()) return; //avoid duplicates
		
		this.options.add(option);
		// An exact, case-sensitive match between value and option sets the readable description.
		if(this.value.equals(option.getValue()))
			this.valueDescr = option.getText();
	}
	
	public String toString()
	//=========
	{
		// For example, name ImageDir, value /tmp and comment Folder give "ImageDir: /tmp
		// (Folder)".
		return this.name + ": " + this.value + "  (" + this.comment + ")";
	}
	

	public String getDspname()
	//==================
	{
		//generic names like "msg1" are replaced with the description
		if(name.matches("msg\\d{1,2}")) 
			return pdesc;  //description is friendlier
		return name;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getPdesc() {
		return pdesc;
	}

	public void setPdesc(String pdesc) {
		this.pdesc = pdesc;
	}

	public String getFormControl() {
		// A form control from the template wins; otherwise, for example, pdesc select with options
		// gives "select", and any other pdesc with options gives "radio".
		if(formControl !=null &&
				formControl.trim().length() > 0) return formControl;
		if(options.isEmpty()) 
		{ 
			// With no options, sql_statement and web_service_url get a multi-line box and every
			// other name gets a one-line field.
			if(name.equals("sql_statement") || name.equals("web_service_url"))
				return "textarea";
				else return "text";
		}
		else {  //options or old-style pdesc (implying pdesc = formControl)
				if (pdesc.equals("select")) return pdesc;
				if (pdesc.equals("checkbox"))  return pdesc;
				return "radio";
		}
	}

	public void setFormControl(String formControl) {
		this.formControl = formControl;
	}

	public String getHelper() {
		return helper;
	}

	public void setHelper(String helper) {
		this.helper = helper;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueDescr() {
		// With options, this is the matched description, "ERROR" when template options matched
		// nothing, or null when only file options were added and none matched.
		if(options.isEmpty()) return value; //free form
		else return valueDescr;
	}

	public void setValueDescr(String valueDescr) {
		this.valueDescr = valueDescr;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getComment() {
		// Never returns null, so callers can show it directly.
		return comment==null? "": comment;
	}

	public void setComment(String comment) {
		// The first non-null comment wins and is trimmed, so help text from the template blocks
		// comments from the file.
		if (this.comment == null && comment!=null)
				this.comment = comment.trim();
	}

	public List<MrcPropOption> getOptions() {
		return options;
	}

	public void setOptions(List<MrcPropOption> options) {
		this.options = options;
	}

	public Template getTemplateXML() {
		return templateXML;
	}

	public void setTemplateXML(Template templateXML) {
		this.templateXML = templateXML;
	}

	public boolean isFoundProp() {
		return foundProp;
	}

	public void setFoundProp(boolean foundProp) {
		this.foundProp = foundProp;
	}

	public boolean isAddedPropOpts() {
		return addedPropOpts;
	}

	public void setAddedPropOpts(boolean addedPropOpts) {
		this.addedPropOpts = addedPropOpts;
	}

	public Property getProperty() {
		return property;
	}

	public void setProperty(Property property) {
		this.property = property;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

}
