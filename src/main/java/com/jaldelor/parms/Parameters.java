/*
 * Parses a parameter XML file into JAXB objects and turns one template's parameter definitions
 * into an HTML table of rows. Placeholder parameters are expanded into one row per application
 * field, per calculation or per record-selection prompt. The constructor stores its inputs only
 * when parsing succeeds; otherwise jaxbFile stays null and both public readers report a warning.
 * getParms drives getRows, which hands each parameter to a populate method or straight to getRow.
 * getRow builds the row and also appends a copy of the parameter, with its example and options, to
 * allParms. The populate methods rename the template's own Parameter objects in place, so
 * getParmsJson later returns whatever names and descriptions the last expansion left.
 */
package com.jaldelor.parms;

import com.jaldelor.model.AppField;
import com.jaldelor.parms.AllParameters.Templates.Template;
import com.jaldelor.parms.AllParameters.Templates.Template.Parameter.Option;
import com.jaldelor.report.RuntimeSequence;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Parameters {

	private static final Logger log = LogManager.getLogger(Parameters.class);

	/**
	 * Sample values for the Example Value column: ALPHA for alphanumeric fields and NUMERIC for
	 * numeric fields and for names containing a space.
	 */
	private static final String ALPHA = "ABC";
	private static final String GROUP_CONTENTS = "Contents";
	private static final String GROUP_SUBTOTALS = "Subtotals";
	private static final String GROUP_FILTERS = "Filters";
	private static final String GROUP_SORTING = "Sorting";
	private static final String GROUP_PERIOD = "Period";
	private static final String GROUP_RANKING = "Ranking";
	private static final String GROUP_OTHER = "Other";
	private static final int NUMERIC = 33;
	/**
	 * Created once at class load, so every date or time example shows that same moment, not the
	 * time of the request.
	 */
	private static final Date DATE = new Date();

	/**
	 * Stays null unless the constructor parsed the file, and both getParms and getParmsJson test
	 * it first.
	 */
	private AllParameters jaxbFile;
	private String template;
	private String filePath;
	private boolean xmlFound = false;

	private List<AppField> parmCalcs;
	private List<AppField> fields;
	private List<RuntimeSequence> recSels;
	/**
	 * Collects one copy per rendered row and is never cleared, so calling getParms twice lists
	 * every parameter twice.
	 */
	private List<Template.Parameter> allParms = new ArrayList<>();
	private Class<?> theClass;
	/**
	 * Indexed by a key field's sequence number, where a value of 0 marks a column dimension in
	 * getFieldList and getFieldListOptions.
	 */
	private int[] subtotalDefaults;

	/**
	 * Every setter runs only after unmarshalling succeeds, so a missing or malformed file leaves
	 * template, fields and the other lists null. A failure when closing the stream comes after the
	 * setters have run, so that object is fully usable and the failure is only logged at debug
	 * level.
	 */
	public Parameters(String xmlPath, String template, List<AppField> pCalcs, List<AppField> flds,
			List<RuntimeSequence> rSels, Class<?> cls, int[] subDefaults) {

		try (InputStream xml = new FileInputStream(xmlPath);) {
			// JAXB resolves the bound classes from this package name.
			JAXBContext jc = JAXBContext.newInstance("com.jaldelor.parms");
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			// no DTDs or external entities in the parm file
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			// The root element is cast to AllParameters; a file with any other root throws
			// ClassCastException, which none of these catch blocks handle.
			AllParameters allParms = (AllParameters) unmarshaller.unmarshal(xif.createXMLStreamReader(xml));
			this.setFilePath(xmlPath);
			this.setXmlFound(true);
			this.setJaxbFile(allParms);
			this.setTemplate(template);
			this.setParmCalcs(pCalcs);
			this.setFields(flds);
			this.setRecSels(rSels);
			this.setTheClass(cls);
			this.setSubtotalDefaults(subDefaults);
		} catch (JAXBException | XMLStreamException ex) {
			log.error("Failed to parse runtime parm XML file at " + xmlPath, ex);
		} catch (FileNotFoundException ex) {
			log.error("Runtime parm XML file not found at " + xmlPath, ex);
		} catch (IOException ex) {
			log.debug("Failed to close file at " + xmlPath, ex);
		}
	}

	/**
	 * Uses the same lookup as getParms, but returns null instead of an HTML message. On success it
	 * returns the matched template's own parameter list, not the expanded copies in allParms.
	 */
	public List<Template.Parameter> getParmsJson() {
		AllParameters xmlFile = getJaxbFile();
		String error = "";

		if (xmlFile == null) {
			error = "Parameter XML file not found.  Please ensure " + getFilePath() + " exists to use this feature.";
			log.warn(error);
			return null;
		}

		if (this.getTemplate() == null) {
			error = "Please recompile this application to see the template-specific parameters supported.";
			log.warn(error);
			return null;
		}

		List<Template> tpls = xmlFile.getTemplates().getTemplate();
		Template tpl = null;
		for (Template t : tpls) {
			// Matching ignores case and takes the first hit, so the template name "Sales" matches
			// an XML entry named "sales".
			if (t.getName().equalsIgnoreCase(this.getTemplate())) {
				tpl = t;
				break;
			}
		}

		if (tpl == null) {
			error = "This template does not support the display of its supported parameters.";
			log.warn(error);
			return null;
		} else {
			return tpl.getParameter();
		}
	}

	/**
	 * Returns one HTML table for the configured template, or a single h3 message when the file,
	 * the template name or a matching template is missing.
	 */
	public String getParms() {
		AllParameters xmlFile = getJaxbFile();
		String html = "";
		String error = "";

		if (xmlFile == null) {
			error = "Parameter XML file not found.  Please ensure " + getFilePath() + " exists to use this feature.";
			log.warn(error);
			return wrapHTML("h3", error);
		}

		if (this.getTemplate() == null) {
			error = "Please recompile this application to see the template-specific parameters supported.";
			log.warn(error);
			return wrapHTML("h3", error);
		}

		List<Template> tpls = xmlFile.getTemplates().getTemplate();
		Template tpl = null;
		for (Template t : tpls) {
			if (t.getName().equalsIgnoreCase(this.getTemplate())) {
				tpl = t;
				break;
			}
		}

		if (tpl == null) {
			error = "This template does not support the display of its supported parameters.";
			log.warn(error);
			return wrapHTML("h3", error);
		} else {
			html += wrapHTML("table class=\"fixed\"", "\n" + getRows(tpl));

			html += "<br />";
		}

		return html;
	}

	/**
	 * Starts with a header row, then appends one or more rows per parameter. The FIELD test comes
	 * first, so any name containing FIELD, such as "S_FIELD", goes to populateFields; the other
	 * three placeholders must match exactly.
	 */
	private String getRows(Template tpl) {

		StringBuilder html = new StringBuilder(
				wrapHTML("tr", "\n" + wrapHTML("th", "Parameter") + wrapHTML("th", "Description")
						+ wrapHTML("th", "Valid Values") + wrapHTML("th", "Default Value")
						+ wrapHTML("th", "Example Value")));

		for (Template.Parameter parm : tpl.getParameter()) {
			String parmName = parm.getName();
			String currRow;
			if (parmName.contains("FIELD")) {
				currRow = populateFields(parm);
			} else if ("CALCULAXXX".equals(parmName)) {
				currRow = populateParmCalcs(parm);
			} else if ("RXXX".equals(parmName)) {
				currRow = populatePrompts(parm);
			} else if ("rls_RXXX".equals(parmName)) {
				currRow = populateDatePeriodAnalysis(parm);
			} else {
				currRow = getRow(parm, null);
			}
			html.append(currRow);
		}

		return html.toString();
	}

	/**
	 * fld is null for plain parameters, and its type picks the example value. The three fixed
	 * option descriptions replace any options gathered so far with a hidden field list. hasVal
	 * reflects only the last option: options [with val, without val] give no surrounding ul.
	 */
	private String getRow(Template.Parameter parm, AppField fld) {
		StringBuilder vals = new StringBuilder();
		String row = "";

		boolean hasVal = false;
		row += wrapHTML("td nowrap class=\"parmName\"", wrapHTML("i title=\"Click to add to URL\" class=\"fa fa-large fa-plus\"", "") + parm.getName());
		row += wrapHTML("td", parm.getDescr());
		List<Option> options = new ArrayList<>();

		for (Option opt : parm.getOption()) {
			boolean hidden = true;
			boolean sequenceKeysOnly = false;
			boolean columnDimensionsOnly = false;
			if (opt.getDescr().trim().equals("Any field within the application")) {
				vals.append(getFieldList(hidden, sequenceKeysOnly, columnDimensionsOnly));
				options = getFieldListOptions(hidden, sequenceKeysOnly, columnDimensionsOnly);
			} else if (opt.getDescr().trim().equals("Any column field within the application")) {
				columnDimensionsOnly = true;
				vals.append(getFieldList(hidden, sequenceKeysOnly, columnDimensionsOnly));
				options = getFieldListOptions(hidden, sequenceKeysOnly, columnDimensionsOnly);
			} else if (opt.getDescr().trim().equals("Any field that is a sequence key")) {
				sequenceKeysOnly = true;
				vals.append(getFieldList(hidden, sequenceKeysOnly, columnDimensionsOnly));
				options = getFieldListOptions(hidden, sequenceKeysOnly, columnDimensionsOnly);
			}

			if (opt.getVal() == null) {
				vals.append(wrapHTML("p", opt.getDescr()));
				hasVal = false;
			} else {
				vals.append(wrapHTML("li", opt.getVal() + ": " + opt.getDescr()));
				Option option = new Option();
				option.setDescr(opt.getDescr());
				option.setVal(opt.getVal());
				option.setValue(opt.getValue());
				options.add(option);
				hasVal = true;
			}
		}

		if (hasVal) {
			vals = new StringBuilder(wrapHTML("ul", vals.toString()));
		}
		row += wrapHTML("td nowrap class=\"valid\"", vals.toString());
		row += wrapHTML("td", parm.getDefault());

		// For field-backed names not starting with rls_ or S_, the example follows the field type:
		// "?CUST=ABC" for alpha, "?AMT=33" for datatype 0, or today in the field's own date
		// format. Any other type makes the whole example "ERROR", without the leading "?".
		String example = "?";
		if (parm.getName().contains(" ")) {
			example += "fakeParm=" + NUMERIC;
		} else if (fld != null && !parm.getName().startsWith("rls_") && !parm.getName().startsWith("S_")) {
			if (fld.isAlpha()) {
				example += parm.getName() + "=" + ALPHA;
			} else if (fld.datatype == 0) {
				example += parm.getName() + "=" + NUMERIC;
			} else if (fld.isTrueDate()) {
				example += parm.getName() + "=" + new SimpleDateFormat(fld.datefmt).format(DATE);
			} else if (fld.isTrueTime()) {
				example += parm.getName() + "=" + new SimpleDateFormat("HH:mm:ss").format(DATE);
			} else {
				example = "ERROR";
			}
		} else {
			// Takes the example text straight from the XML, so a missing example is written as
			// "null".
			example += parm.getName() + "=" + parm.getExample();
		}
		row += wrapHTML("td nowrap", example);

		row = wrapHTML("tr", row);

		// Fills in the group before the copy is taken, so the entry added to allParms always has a
		// group.
		setGroup(parm);
		// A copy is needed because the populate methods reuse one Parameter object for every row;
		// the copy keeps this row's name and description.
		Template.Parameter newParm = getNewParm(parm);
		newParm.setExample(example);
		newParm.setOption(options);
		allParms.add(newParm);

		return row;
	}
	
	/**
	 * Copies only the five plain values; the caller sets the example and the option list.
	 */
	private Template.Parameter getNewParm(Template.Parameter parm) {
		Template.Parameter newParm = new Template.Parameter();

		newParm.setDefault(parm.getDefault());
		newParm.setDescr(parm.getDescr());
		newParm.setExample(parm.getExample());
		newParm.setGroup(parm.getGroup());
		newParm.setName(parm.getName());
		
		return newParm;
	}

	/**
	 * An explicit group from the XML or a populate method is kept; otherwise the group comes from
	 * the case-sensitive name. The "sort" test comes first, so "sortdir" gives Sorting; "outfmt"
	 * gives Contents; "top10" gives Ranking; unknown names give Other.
	 */
	private void setGroup(Template.Parameter parm) {
		if (parm.getGroup() != null && !parm.getGroup().isEmpty()) {
			//do nothing -- group is already set
			return;
		}
		
		// try and infer group
		if (parm.getName().contains("sort")) {
			parm.setGroup(GROUP_SORTING);
		} else if (parm.getName().equals("data") || parm.getName().equals("outfmt") || parm.getName().equals("graph")
				|| parm.getName().equals("impTags") || parm.getName().equals("hide_header_footer") || parm.getName().equals("basic")) {
			parm.setGroup(GROUP_CONTENTS);
		} else if (parm.getName().equals("comp")) {
			parm.setGroup(GROUP_PERIOD);
		} else if (parm.getName().equals("D_DETAIL") || parm.getName().equals("G_TOTAL")) {
			parm.setGroup(GROUP_SUBTOTALS);
		} else if (parm.getName().equals("top10")) {
			parm.setGroup(GROUP_RANKING);
		} else {
			parm.setGroup(GROUP_OTHER);
		}
	}

	/**
	 * sequenceKeysOnly takes precedence over columnDimensionsOnly. The column filter needs a key
	 * whose sequence number is a valid index into subtotalDefaults. Each entry shows the field's
	 * realName twice.
	 */
	private String getFieldList(boolean isHidden, boolean sequenceKeysOnly, boolean columnDimensionsOnly) {
		StringBuilder fieldList = new StringBuilder();

		for (AppField fld : this.getFields()) {
			if (sequenceKeysOnly) {
				if (fld.key != null) {
					fieldList.append(wrapHTML("li", fld.realName() + ": " + fld.realName()));
				}
			} else if (columnDimensionsOnly) {
				if (fld.key != null && this.getSubtotalDefaults()[fld.key.getSeqno()] == 0) {
					fieldList.append(wrapHTML("li", fld.realName() + ": " + fld.realName()));
				}
			} else {
				fieldList.append(wrapHTML("li", fld.realName() + ": " + fld.realName()));
			}
		}

		if (isHidden) {
			return wrapHTML("ul style=\"display:none;\"", fieldList.toString());
		} else {
			return wrapHTML("ul", fieldList.toString());
		}
	}
	
	/**
	 * Applies the same three-way filter as getFieldList, so the JSON options and the hidden HTML
	 * list name the same fields.
	 */
	private List<Option> getFieldListOptions(boolean isHidden, boolean sequenceKeysOnly, boolean columnDimensionsOnly) {
		List<Option> options = new ArrayList<>();

		for (AppField fld : this.getFields()) {
			Option option = new Option();
			option.setDescr(fld.getDesc());
			option.setVal(fld.realName());
			option.setValue(fld.realName());
			
			if (sequenceKeysOnly) {
				if (fld.key != null) {
					options.add(option);
				}
			} else if (columnDimensionsOnly) {
				if (fld.key != null && this.getSubtotalDefaults()[fld.key.getSeqno()] == 0) {
					options.add(option);
				}
			} else {
				options.add(option);
			}
		}

		return options;
	}

	/**
	 * parmDescr is read once, so each prompt starts from the template text and not the previous
	 * prompt's edits. Names are padded to three digits: sequence 7 gives "R007", and 1234 gives
	 * "R1234".
	 */
	private String populatePrompts(Template.Parameter parm) {
		StringBuilder rows = new StringBuilder();

		String parmDescr = parm.getDescr();

		for (RuntimeSequence prompt : this.getRecSels()) {
			if (prompt != null) {
				String promptName = "R" + String.format("%03d", prompt.getSeq());

				StringBuilder parmDescrNew = new StringBuilder();

				parm.setName(promptName);

				String promptField = prompt.getFldname();
				String promptRel = prompt.rel_;
				parmDescrNew.append(
						parmDescr.replace("RXXX", promptName).replace("FIELD", promptField).replace("RELATION", promptRel));

				// Extra usage hints: LS and NS take space-separated lists, RG and NR take a start
				// and end value.
				if (promptRel.equals("LS")
						|| promptRel.equals("NS")) {
					parmDescrNew.append(
							"  For submitting multiple values to this record selection, separate values with a space, i.e. "
									+ promptName + "=1 2 3");
				} else if (promptRel.equals("RG")
						|| promptRel.equals("NR")) {
					parmDescrNew.append(
							"  For submitting your range, separate started and end values with a space, i.e. "
									+ promptName + "=1 10");
				}

				parm.setDescr(parmDescrNew.toString());

				// Set before getRow, so setGroup keeps Filters.
				parm.setGroup(GROUP_FILTERS);
				AppField fld = AppField.appFieldFromList(prompt.getFldname(), this.getFields());
				rows.append(getRow(parm, fld));
			}
		}

		return rows.toString();
	}
	
	/**
	 * Handles only prompts with relation P1. RXXX is replaced inside the original name, so
	 * "rls_RXXX" with sequence 12 becomes "rls_R012". Because that name starts with rls_, getRow
	 * uses the XML example, not a typed one.
	 */
	private String populateDatePeriodAnalysis(Template.Parameter parm) {
		String relationshipForPoP = "P1";
		StringBuilder rows = new StringBuilder();

		String parmDescr = parm.getDescr();
		String parmName = parm.getName();

		for (RuntimeSequence prompt : this.getRecSels()) {
			if (prompt != null && relationshipForPoP.equals(prompt.rel_)) {
				StringBuilder parmDescrNew = new StringBuilder();
				String promptName = parmName.replace("RXXX",
						("R" +  String.format("%03d", prompt.getSeq())));
				parm.setName(promptName);
				String promptField = prompt.getFldname();
				parmDescrNew.append(
						parmDescr.replace("RXXX", promptName).replace("FIELD", promptField));
				parm.setDescr(parmDescrNew.toString());
				parm.setGroup(GROUP_PERIOD);
				AppField fld = AppField.appFieldFromList(prompt.getFldname(), this.getFields());
				rows.append(getRow(parm, fld));
			}
		}

		return rows.toString();
	}

	/**
	 * parmName is saved before the loop because setName overwrites it. With description "Sets
	 * CALCULAXXX" and calc "PCT", the row reads "Sets PCT".
	 */
	private String populateParmCalcs(Template.Parameter parm) {
		StringBuilder rows = new StringBuilder();
		String parmName = parm.getName();
		String parmDescr = parm.getDescr();
		for (AppField pCalc : this.getParmCalcs()) {
			parm.setName(pCalc.name);
			parm.setDescr(parmDescr.replace(parmName, pCalc.name));
			parm.setGroup(GROUP_OTHER);
			rows.append(getRow(parm, pCalc));
		}

		return rows.toString();
	}

	/**
	 * The descriptions always use realName. Exact "FIELD" and "S_FIELD" produce rows only for key
	 * fields, named from realName. Any other name containing FIELD gets a row for every field,
	 * named from fld.name. S_ names keep the XML example in getRow.
	 */
	private String populateFields(Template.Parameter parm) {
		StringBuilder rows = new StringBuilder();

		String parmName = parm.getName();
		String parmDescr = parm.getDescr();
		for (AppField fld : this.getFields()) {
			parm.setDescr(parmDescr.replace("FIELD", fld.realName()));

			// S_ rows go under Subtotals and plain key rows under Filters; every other FIELD
			// variant is filed under Filters.
			if (parmName.equals("S_FIELD") || parmName.equals("FIELD")) {
				if (fld.key != null) {
					parm.setName(parmName.replace("FIELD", fld.realName()));

					// group S_ fields subtotals, rest filters
					if (parmName.equals("S_FIELD")) {
						parm.setGroup(GROUP_SUBTOTALS);
					} else {
						parm.setGroup(GROUP_FILTERS);
					}

					rows.append(getRow(parm, fld));
				}
			} else {
				parm.setName(parmName.replace("FIELD", fld.name));

				parm.setGroup(GROUP_FILTERS);

				rows.append(getRow(parm, fld));
			}
		}

		return rows.toString();
	}

	/**
	 * The whole tag text, attributes included, is repeated in the closing tag: wrapHTML("td
	 * nowrap", "x") gives "<td nowrap>x</td nowrap>" plus a newline. Text is inserted without
	 * escaping.
	 */
	private String wrapHTML(String tag, String text) {
		return "<" + tag + ">" + text + "</" + tag + ">\n";
	}

	public AllParameters getJaxbFile() {
		return jaxbFile;
	}

	public void setJaxbFile(AllParameters jaxbFile) {
		this.jaxbFile = jaxbFile;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * True only when the constructor parsed the file.
	 */
	public boolean isXmlFound() {
		return xmlFound;
	}

	public void setXmlFound(boolean xmlFound) {
		this.xmlFound = xmlFound;
	}

	public List<AppField> getParmCalcs() {
		return parmCalcs;
	}

	public void setParmCalcs(List<AppField> parmCalcs) {
		this.parmCalcs = parmCalcs;
	}

	public List<AppField> getFields() {
		return fields;
	}

	public void setFields(List<AppField> fields) {
		this.fields = fields;
	}

	public List<RuntimeSequence> getRecSels() {
		return recSels;
	}

	public void setRecSels(List<RuntimeSequence> recSels) {
		this.recSels = recSels;
	}

	public Class<?> getTheClass() {
		return theClass;
	}

	public void setTheClass(Class<?> theClass) {
		this.theClass = theClass;
	}

	public int[] getSubtotalDefaults() {
		return subtotalDefaults;
	}

	public void setSubtotalDefaults(int[] subtotalDefaults) {
		this.subtotalDefaults = subtotalDefaults;
	}

	/**
	 * Empty until getParms has run, since only getRow adds to it.
	 */
	public List<Template.Parameter> getAllParms() {
		return allParms;
	}

	public void setAllParms(List<Template.Parameter> allParms) {
		this.allParms = allParms;
	}

}
