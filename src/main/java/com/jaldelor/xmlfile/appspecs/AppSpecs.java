/*
 * Compares two parsed specs, old and new, part by part and returns a flat list of SpecStatus
 * entries that each carry a description, the action needed and a category. specStatus runs
 * general, fields, calculations, selections, keys, objects and links in that order on the same
 * list. Named items such as fields and calculations are matched by trimmed name; list items such
 * as selections, keys, objects and links are turned into one text line each and matched as text.
 * Every string passes through trim, so null, "" and whitespace compare equal. changes then filters
 * the full list by one action.
 */
package com.jaldelor.xmlfile.appspecs;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Compares the specs an app was last generated from (old) with its current specs (new) and lists
 * each difference with what it takes to bring the app up to date:
 * <ul>
 * <li>OVERWRITE_REQUIRED: the page layout changes (fields, calculations or links added or
 * removed, another template, report keys), so the html page must be generated again;</li>
 * <li>NEED_PAINTER_ACTION: text or links that are painted on the page changed, and the painted
 * page has to be edited;</li>
 * <li>XML_OVERWRITE_REQUIRED: attributes kept in the app's xml configuration changed (field
 * type, length, edit pattern, compile properties);</li>
 * <li>NO_OVERWRITE_OR_ACTION_REQUIRED: the change is in the generated code or SQL only.</li>
 * </ul>
 * Either side may be missing (an app never generated, or specs that could not be read); then
 * there are no differences.
 */
public class AppSpecs {
	private static final Logger log = LogManager.getLogger(AppSpecs.class);

	public enum OverWriteOption {
		OVERWRITE_REQUIRED, NO_OVERWRITE_OR_ACTION_REQUIRED, NEED_PAINTER_ACTION, XML_OVERWRITE_REQUIRED
	}

	/**
	 * Category of each difference. Template, title, join type and property differences all go in
	 * as GENERAL, because changed always uses it.
	 */
	public enum SPECS {
		CALC, FIELD, SELECTION, KEY, OBJECT, SMARTLINK, GENERAL
	}

	private Application specOld;
	private Application specNew;
	/**
	 * Only "R" and "S" have an effect, in keys, where they make key differences require an
	 * overwrite.
	 */
	private String qtype;
	/**
	 * Specs rendered by the report designer carry no compile properties of their own, so theirs
	 * are not compared.
	 */
	private boolean designer;

	/**
	 * Reads both specs files from apploc, e.g. R00010_.xml (old) and R00010_tmp.xml (new).
	 */
	public AppSpecs(String apploc, String oldspec, String newspec, String qtype) {
		// A missing or unreadable file leaves that side null, and specStatus then returns an empty
		// list; designer stays false with this constructor.
		this.specOld = read(new File(apploc, oldspec));
		this.specNew = read(new File(apploc, newspec));
		this.qtype = qtype;
	}

	public AppSpecs(Application specOld, Application specNew, String qtype, boolean designer) {
		this.specOld = specOld;
		this.specNew = specNew;
		this.qtype = qtype;
		this.designer = designer;
	}

	private static Application read(File file) {
		// A path that is absent or is a directory gives null without logging; a parse failure is
		// logged and also gives null.
		if (!file.isFile()) {
			return null;
		}
		try {
			// The context is built from the package of the generated binding classes, so the root
			// element must map to Application for the cast to succeed.
			JAXBContext jc = JAXBContext.newInstance("com.jaldelor.xmlfile.appspecs");
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			return (Application) unmarshaller.unmarshal(file);
		} catch (Exception e) {
			log.error("Unable to read app specs " + file, e);
			return null;
		}
	}

	/**
	 * All differences between the old and the new specs.
	 */
	public List<SpecStatus> specStatus() {
		List<SpecStatus> status = new ArrayList<SpecStatus>();
		// Returns an empty, modifiable list rather than null, so callers can use it without a
		// check.
		if (specOld == null || specNew == null) {
			return status;
		}
		// Order sets the order of the output: all general entries first, then fields, calculations
		// and so on. Within each part, additions come before removals.
		general(status);
		fields(status);
		calculations(status);
		selections(status);
		keys(status);
		objects(status);
		links(status);
		return status;
	}

	/**
	 * The differences that need the given action.
	 */
	public List<SpecStatus> changes(List<SpecStatus> specStatus, OverWriteOption option) {
		// Keeps the input order and returns a new list, so the list passed in is not changed.
		List<SpecStatus> changes = new ArrayList<SpecStatus>();
		for (SpecStatus sts : specStatus) {
			if (sts.getOverWriteOption() == option) {
				changes.add(sts);
			}
		}
		return changes;
	}

	private void general(List<SpecStatus> status) {
		changed(status, "Template", specOld.getTemplate(), specNew.getTemplate(), OverWriteOption.OVERWRITE_REQUIRED);
		// Template and summary/detail changes reshape the page; the title is only painted text,
		// and a new join type affects only the generated SQL.
		changed(status, "Summary/detail option", specOld.getSumdet(), specNew.getSumdet(), OverWriteOption.OVERWRITE_REQUIRED);
		changed(status, "Title", specOld.getTitle(), specNew.getTitle(), OverWriteOption.NEED_PAINTER_ACTION);
		changed(status, "Join type", specOld.getJointype(), specNew.getJointype(), OverWriteOption.NO_OVERWRITE_OR_ACTION_REQUIRED);
		// Designer specs stop here, so their template options and properties are never compared.
		if (designer) {
			return;
		}
		changed(status, "Template options", specOld.getTploption(), specNew.getTploption(), OverWriteOption.XML_OVERWRITE_REQUIRED);
		// For example, old {A=1, B=2} and new {A=3, C=4} give "Property A changed from 1 to 3",
		// "Property C added" and "Property B removed", all needing an XML overwrite.
		Map<String, String> oldProps = properties(specOld);
		Map<String, String> newProps = properties(specNew);
		for (Map.Entry<String, String> prop : newProps.entrySet()) {
			if (!oldProps.containsKey(prop.getKey())) {
				add(status, SPECS.GENERAL, "Property " + prop.getKey() + " added", OverWriteOption.XML_OVERWRITE_REQUIRED);
			} else {
				changed(status, "Property " + prop.getKey(), oldProps.get(prop.getKey()), prop.getValue(),
						OverWriteOption.XML_OVERWRITE_REQUIRED);
			}
		}
		for (String name : oldProps.keySet()) {
			if (!newProps.containsKey(name)) {
				add(status, SPECS.GENERAL, "Property " + name + " removed", OverWriteOption.XML_OVERWRITE_REQUIRED);
			}
		}
	}

	private void changed(List<SpecStatus> status, String what, String oldValue, String newValue, OverWriteOption option) {
		// " Y " and "Y" count as the same, as do null and "", so only real text differences are
		// reported, and they are shown trimmed.
		if (!Objects.equals(trim(oldValue), trim(newValue))) {
			add(status, SPECS.GENERAL, what + " changed from " + trim(oldValue) + " to " + trim(newValue), option);
		}
	}

	private static Map<String, String> properties(Application spec) {
		Map<String, String> props = new LinkedHashMap<String, String>();
		if (spec.getProperties() != null) {
			for (Application.Properties.Property prop : spec.getProperties().getProperty()) {
				// A name that appears twice keeps its last value, because put replaces the earlier
				// one.
				props.put(trim(prop.getName()), trim(prop.getValue()));
			}
		}
		return props;
	}

	private void fields(List<SpecStatus> status) {
		Map<String, Application.Fields.Field> oldFields = fieldMap(specOld);
		Map<String, Application.Fields.Field> newFields = fieldMap(specNew);
		// Walks the new fields in spec order, so additions are listed in the order of the new
		// specs.
		for (Application.Fields.Field fld : newFields.values()) {
			String name = trim(fld.getName());
			Application.Fields.Field old = oldFields.get(name);
			if (old == null) {
				add(status, SPECS.FIELD, "Field " + name + " added", OverWriteOption.OVERWRITE_REQUIRED);
				continue;
			}
			// A description change and an attribute change on the same field give two separate
			// entries with different actions.
			if (!same(old.getDescription(), fld.getDescription())) {
				add(status, SPECS.FIELD, "Field " + name + " description changed to " + trim(fld.getDescription()),
						OverWriteOption.NEED_PAINTER_ACTION);
			}
			// Any number of differing attributes gives a single entry, and the entry does not say
			// which attribute changed.
			if (!same(old.getType(), fld.getType()) || old.getLength() != fld.getLength()
					|| !same(old.getDecimal(), fld.getDecimal()) || !same(old.getPattern(), fld.getPattern())
					|| !same(old.getRelation(), fld.getRelation()) || !same(old.getOptionList(), fld.getOptionList())
					|| !same(old.getOptionListType(), fld.getOptionListType()) || !same(old.getAggregate(), fld.getAggregate())) {
				add(status, SPECS.FIELD, "Field " + name + " attributes changed", OverWriteOption.XML_OVERWRITE_REQUIRED);
			}
		}
		for (String name : oldFields.keySet()) {
			if (!newFields.containsKey(name)) {
				add(status, SPECS.FIELD, "Field " + name + " removed", OverWriteOption.OVERWRITE_REQUIRED);
			}
		}
	}

	private static Map<String, Application.Fields.Field> fieldMap(Application spec) {
		Map<String, Application.Fields.Field> map = new LinkedHashMap<String, Application.Fields.Field>();
		if (spec.getFields() != null) {
			for (Application.Fields.Field fld : spec.getFields().getField()) {
				// Keyed by trimmed name, and a repeated name keeps only its last field, so the two
				// are never compared separately.
				map.put(trim(fld.getName()), fld);
			}
		}
		return map;
	}

	private void calculations(List<SpecStatus> status) {
		Map<String, Application.Calculations.Calculation> oldCalcs = calcMap(specOld);
		Map<String, Application.Calculations.Calculation> newCalcs = calcMap(specNew);
		for (Application.Calculations.Calculation calc : newCalcs.values()) {
			String name = trim(calc.getName());
			Application.Calculations.Calculation old = oldCalcs.get(name);
			if (old == null) {
				add(status, SPECS.CALC, "Calculation " + name + " added", OverWriteOption.OVERWRITE_REQUIRED);
				continue;
			}
			if (!same(old.getDescription(), calc.getDescription())) {
				add(status, SPECS.CALC, "Calculation " + name + " description changed to " + trim(calc.getDescription()),
						OverWriteOption.NEED_PAINTER_ACTION);
			}
			// Unlike fields, decimals are compared with != here rather than through same.
			if (!same(old.getType(), calc.getType()) || old.getLength() != calc.getLength()
					|| old.getDecimal() != calc.getDecimal()) {
				add(status, SPECS.CALC, "Calculation " + name + " attributes changed", OverWriteOption.XML_OVERWRITE_REQUIRED);
			}
			// Case lists are compared in order, so the same cases in a new order count as a
			// changed expression; this needs no overwrite because only the generated code uses it.
			if (!same(old.getExpression(), calc.getExpression()) || !cases(old).equals(cases(calc))) {
				add(status, SPECS.CALC, "Calculation " + name + " expression changed",
						OverWriteOption.NO_OVERWRITE_OR_ACTION_REQUIRED);
			}
		}
		for (String name : oldCalcs.keySet()) {
			if (!newCalcs.containsKey(name)) {
				add(status, SPECS.CALC, "Calculation " + name + " removed", OverWriteOption.OVERWRITE_REQUIRED);
			}
		}
	}

	private static Map<String, Application.Calculations.Calculation> calcMap(Application spec) {
		Map<String, Application.Calculations.Calculation> map = new LinkedHashMap<String, Application.Calculations.Calculation>();
		if (spec.getCalculations() != null) {
			for (Application.Calculations.Calculation calc : spec.getCalculations().getCalculation()) {
				map.put(trim(calc.getName()), calc);
			}
		}
		return map;
	}

	private static List<String> cases(Application.Calculations.Calculation calc) {
		List<String> cases = new ArrayList<String>();
		if (calc.getCalcCases() != null) {
			for (Application.Calculations.Calculation.CalcCases.CalcCase cs : calc.getCalcCases().getCalcCase()) {
				cases.add(trim(cs.getCondition()) + " => " + trim(cs.getExpression()));
			}
		}
		return cases;
	}

	private void selections(List<SpecStatus> status) {
		List<String> oldSels = new ArrayList<String>();
		List<String> newSels = new ArrayList<String>();
		if (specOld.getSelections() != null) {
			for (Application.Selections.Selection sel : specOld.getSelections().getSelection()) {
				oldSels.add(selection(sel));
			}
		}
		if (specNew.getSelections() != null) {
			for (Application.Selections.Selection sel : specNew.getSelections().getSelection()) {
				newSels.add(selection(sel));
			}
		}
		// A changed selection shows up as one "removed" and one "added" entry, since entries are
		// matched as whole text lines.
		listChanges(status, SPECS.SELECTION, "Selection", oldSels, newSels, OverWriteOption.NO_OVERWRITE_OR_ACTION_REQUIRED);
	}

	private static String selection(Application.Selections.Selection sel) {
		// For example and-or "AND", field "CUST", relationship "EQ" and value "100" give "AND CUST
		// EQ 100".
		return trim(sel.getAndor()) + " " + trim(sel.getField()) + " " + trim(sel.getRelationship()) + " "
				+ trim(sel.getValue());
	}

	/**
	 * Keys set the sorting; in reports and summaries they also make the subtotal and page-break
	 * levels, which are part of the page.
	 */
	private void keys(List<SpecStatus> status) {
		List<String> oldKeys = new ArrayList<String>();
		List<String> newKeys = new ArrayList<String>();
		if (specOld.getKeys() != null) {
			for (Application.Keys.Key key : specOld.getKeys().getKey()) {
				oldKeys.add(key(key));
			}
		}
		if (specNew.getKeys() != null) {
			for (Application.Keys.Key key : specNew.getKeys().getKey()) {
				newKeys.add(key(key));
			}
		}
		// Reports and summaries build subtotal and page-break levels from the keys, so there a key
		// change needs a new page; in other query types it does not.
		boolean layout = "R".equals(qtype) || "S".equals(qtype);
		OverWriteOption option = layout ? OverWriteOption.OVERWRITE_REQUIRED : OverWriteOption.NO_OVERWRITE_OR_ACTION_REQUIRED;
		if (!oldKeys.equals(newKeys)) {
			// listChanges adds nothing when both lists hold the same entries in another order, so
			// an unchanged size means only the order differs. For example, [A, B] against [B, A]
			// gives the single entry "Key order changed".
			int before = status.size();
			listChanges(status, SPECS.KEY, "Key", oldKeys, newKeys, option);
			// the same keys in another order
			if (status.size() == before) {
				add(status, SPECS.KEY, "Key order changed", option);
			}
		}
	}

	private static String key(Application.Keys.Key key) {
		return trim(key.getField()) + " " + trim(key.getType()) + " subtotal " + trim(key.getSubtotal()) + " page break "
				+ trim(key.getPagebreak());
	}

	private void objects(List<SpecStatus> status) {
		List<String> oldObjs = new ArrayList<String>();
		List<String> newObjs = new ArrayList<String>();
		if (specOld.getExtobjects() != null) {
			for (Application.Extobjects.Extobject obj : specOld.getExtobjects().getExtobject()) {
				oldObjs.add(object(obj));
			}
		}
		if (specNew.getExtobjects() != null) {
			for (Application.Extobjects.Extobject obj : specNew.getExtobjects().getExtobject()) {
				newObjs.add(object(obj));
			}
		}
		listChanges(status, SPECS.OBJECT, "External object", oldObjs, newObjs, OverWriteOption.NO_OVERWRITE_OR_ACTION_REQUIRED);
	}

	private static String object(Application.Extobjects.Extobject obj) {
		// Parameters are appended in spec order, so reordering them makes the object line differ
		// and shows as removed plus added.
		StringBuilder sb = new StringBuilder(trim(obj.getName()) + " " + trim(obj.getLocation()));
		if (obj.getParameters() != null) {
			for (Application.Extobjects.Extobject.Parameters.Parameter parm : obj.getParameters().getParameter()) {
				sb.append(" ").append(trim(parm.getField())).append("=").append(trim(parm.getMap()));
			}
		}
		return sb.toString();
	}

	private void links(List<SpecStatus> status) {
		List<String> oldLinks = new ArrayList<String>();
		List<String> newLinks = new ArrayList<String>();
		if (specOld.getLinks() != null) {
			for (Application.Links.Link link : specOld.getLinks().getLink()) {
				oldLinks.add(trim(link.getLinkto()));
			}
		}
		if (specNew.getLinks() != null) {
			for (Application.Links.Link link : specNew.getLinks().getLink()) {
				newLinks.add(trim(link.getLinkto()));
			}
		}
		// Link targets are painted on the page, so any change needs painter action.
		listChanges(status, SPECS.SMARTLINK, "Smartlink to", oldLinks, newLinks, OverWriteOption.NEED_PAINTER_ACTION);
	}

	/**
	 * Reports entries of the new list missing from the old one as added, and the reverse as
	 * removed.
	 */
	private static void listChanges(List<SpecStatus> status, SPECS spec, String what, List<String> oldItems,
			List<String> newItems, OverWriteOption option) {
		// An entry counts as present if it occurs anywhere in the other list, so position is
		// ignored. A changed entry is listed as added under its new text and as removed under its
		// old text.
		for (String item : newItems) {
			if (!oldItems.contains(item)) {
				add(status, spec, what + " " + item + " added", option);
			}
		}
		for (String item : oldItems) {
			if (!newItems.contains(item)) {
				add(status, spec, what + " " + item + " removed", option);
			}
		}
	}

	private static void add(List<SpecStatus> status, SPECS spec, String description, OverWriteOption option) {
		status.add(new SpecStatus(description, option, spec));
	}

	private static boolean same(String a, String b) {
		return trim(a).equals(trim(b));
	}

	/**
	 * The single normalisation every comparison uses: null becomes "" and surrounding whitespace
	 * is dropped.
	 */
	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}
}
