/*
 * Holds one app definition: its tables, joins, fields, keys, filters, calculations, overrides,
 * charts, maps and flags, read and written through Gson key names. Besides plain accessors,
 * several methods turn that state into strings. Tables get aliases such as "T01", joins become
 * "T01.X=T03.Y" conditions, and filters become rows of values. The "...String" variants wrap those
 * results as quoted, comma-separated literals, or return the text "null" or "{}" when empty.
 * Calculations can be merged into the field list sorted by SCRSQ, and a non-empty template
 * overrides csmodl and csappnum.
 */
package com.jaldelor.appmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.appmodel.charts.Chart;
import com.jaldelor.appmodel.join.JJoin;
import com.jaldelor.appmodel.join.JoinFromTo;
import com.jaldelor.appmodel.pgm.CalcValidator;
import com.jaldelor.webservice.adv.WebServiceModel;

import jakarta.json.bind.annotation.JsonbProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class AppModel implements Serializable {

	@SerializedName("number")
	@Expose
	private int number;

	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("datasource")
	@Expose
	private String datasource;

	// Use this csmodl if $template = "" ,else take from template[0]
	@SerializedName("csmodl")
	@Expose
	private String csmodl;

	// Used only when template is empty, else taken from Integer.parseInt(template.substring(1))
	@SerializedName("csappnum")
	@Expose
	private int csappnum;

	@SerializedName("appDesc")
	@Expose
	private String appDesc;

	/**
	 * When non-empty, its first character feeds getCsmodl and the rest feeds getCsappnum and
	 * getTemplateNum.
	 */
	@SerializedName("template")
	@Expose
	private String template;

	@SerializedName("templateNum")
	@Expose
	private String templateNum;
	
	@SerializedName("templateHTML")
	@Expose
	private String templateHTML;

	@SerializedName("PROFL")
	@Expose
	private String PROFL;

	@SerializedName("PRCRT")
	@Expose
	private String PRCRT;

	@SerializedName("QTYPE")
	@Expose
	private String QTYPE;

	@SerializedName("PRGLIB")
	@Expose
	private String PRGLIB;

	@SerializedName("PREVTYP")
	@Expose
	private String PREVTYP;

	@SerializedName("PRGNAM")
	@Expose
	private String PRGNAM;

	@SerializedName("JDFTVL")
	@Expose
	private String JDFTVL;

	@SerializedName("PLIBR")
	@Expose
	private String PLIBR;

	@SerializedName("PFILE")
	@Expose
	private String PFILE;


	@SerializedName("SUMDET")
	@Expose
	private String SUMDET;


	@SerializedName("PTEXT")
	@Expose
	private String PTEXT;

	@SerializedName("PRECD")
	@Expose
	private String PRECD;

	@SerializedName("PRORA")
	@Expose
	private String PRORA;

	@SerializedName("subtotalOrderType")
	@Expose
	private int subtotalOrderType = 0;


	/**
	 * The collections start empty rather than null, so the loops in this class work on a freshly
	 * constructed model until a setter replaces them.
	 */
	@SerializedName("fields")
	@Expose
	private List<JField> fields = new ArrayList<JField>();

	
	@SerializedName("webServiceName")
	@Expose
	private String webServiceName;

	// Default is false
	@SerializedName("isAdvancedWebService")
	@Expose
	@JsonbProperty("isAdvancedWebService")
	private boolean advancedWebService;
	
	@SerializedName("schemaModel")
	@Expose
	@JsonbProperty("schemaModel")
	private WebServiceModel schemaModel;  
	
	@SerializedName("keys")
	@Expose
	private List<JKey> keys = new ArrayList<JKey>();

	@SerializedName("filters")
	@Expose
	private List<JFilter> filters = new ArrayList<JFilter>();
	@SerializedName("tables")
	@Expose
	private List<JTable> tables = new ArrayList<JTable>();
	@SerializedName("joins")
	@Expose
	private List<JJoin> joins = new ArrayList<JJoin>();
	@SerializedName("joinTypes")
	@Expose
	private List<String> joinTypes = new ArrayList<String>();
	
	@SerializedName("externalObjects")
	@Expose
	private List<ExternalObject> externalObjects = new ArrayList<ExternalObject>();
	
	@SerializedName("calculations")
	@Expose
	private List<JDCTCalc> calculations = new ArrayList<JDCTCalc>();
	
	@SerializedName("fieldOverrides")
	@Expose
	private List<JFieldOverride> fieldOverrides = new ArrayList<JFieldOverride>();

	@SerializedName("defaults")
	@Expose
	private Defaults defaults = new Defaults();

	@SerializedName("isDataModel")
	@Expose
	private boolean isDataModel;

	@SerializedName("isPrivate")
	@Expose
	private int isPrivate;

	@SerializedName("templateProperties")
	@Expose
	private List<JTemplateProperty> templateProperties = new ArrayList<JTemplateProperty>();

	/**
	 * Fixed so that Java serialization of Serializable instances stays compatible while the class
	 * keeps this value.
	 */
	private static final long serialVersionUID = -5078579062712469135L;
	
	@SerializedName("overrideSelect")
	@Expose
	private String overrideSelect;
	@SerializedName("overrideFrom")
	@Expose
	private String overrideFrom;
	@SerializedName("overrideWhere")
	@Expose
	private String overrideWhere;
	@SerializedName("overrideHaving")
	@Expose
	private String overrideHaving;
	@SerializedName("overrideGroupby")
	@Expose
	private String overrideGroupby;
	@SerializedName("overrideOrderby")
	@Expose
	private String overrideOrderby;
	@SerializedName("lastModifiedDate")
	@Expose
	private String lastModifiedDate;
	@SerializedName("lastModifiedUser")
	@Expose
	private String lastModifiedUser;
	@SerializedName("originalSQL")
	@Expose
	private String originalSQL;
	@SerializedName("diffSQL")
	@Expose
	private String diffSQL;
	
	@SerializedName("removeCounter")
	@Expose
	private boolean removeCounter;
	
	@SerializedName("removePagination")
	@Expose
	private boolean removePagination;

	@SerializedName("htmlExists")
	@Expose
	private boolean htmlExists;

	@SerializedName("roles")
	@Expose
	private List<String> roles = new ArrayList<String>();
	
	@SerializedName("group")
	@Expose
	private String group;
	
	@SerializedName("appdata")
	@Expose
	private String[] appdata;

	private boolean doDX;
	
	private String currentPeriodLabel;
	private String priorPeriodLabel;

	@SerializedName("reportDesigner")
	@Expose
	private ReportDesigner reportDesigner;
	
	@SerializedName("designer")
	@Expose
	private boolean designer;
	
	/**
	 * Unlike the other lists, this one starts null until set.
	 */
	@SerializedName("sqlDefaults")
	@Expose
	private List<SQLDefault> sqlDefaults;
	
	@SerializedName("conditionGroups")
	@Expose
	private List<JPainterConditionGroup> conditionGroups = new ArrayList<JPainterConditionGroup>();
	
	@SerializedName("maps")
	@Expose
	private List<GeoMap> maps = new ArrayList<GeoMap>();
	
	@SerializedName("charts")
	@Expose
	private List<Chart> charts = new ArrayList<Chart>();
	
	@SerializedName("smartlinks")
	@Expose
	private List<JLink> smartlinks = new ArrayList<JLink>();
	
	@SerializedName("aiProperties")
	@Expose
	private AIProperties aiProperties;
	
	@SerializedName("aiAssistant")
	@Expose
	private boolean aiAssistant = false;
	
	@SerializedName("contentRetriever")
	@Expose
	private boolean contentRetriever = false;
	
	
	public List<JField> getFields() {
		return fields;
	}

	@JsonIgnore
	public List<JField> getAllFields() {
		List<JField> combinedList = new ArrayList<JField>();
		combinedList.addAll(this.fields);
		for (JDCTCalc calc : this.calculations) {
			JField newCalcField = FieldModelUtil.createJFieldFromCalc(calc);
			combinedList.add(newCalcField);
		}
		// Collections.sort is stable, so a calculation with the same SCRSQ as a plain field stays
		// after it, and ties keep their list order.
		Collections.sort(combinedList, new Comparator<JField>() {
			
			@Override
			public int compare(JField f1, JField f2) {
				return f1.getSCRSQ() - f2.getSCRSQ();
			}
		});
		
		return combinedList;
	}
	
	/**
	 * Same merge and SCRSQ sort as getAllFields, but each calculation is built with convertCalc,
	 * which is also given this model.
	 */
	public List<JField> getFieldsWithCalcs() {
		List<JField> combinedList = new ArrayList<JField>();
		combinedList.addAll(this.fields);
		for (JDCTCalc calc : this.calculations) {
			JField newCalcField = FieldModelUtil.convertCalc(calc, this);
			combinedList.add(newCalcField);
		}
		Collections.sort(combinedList, new Comparator<JField>() {
			
			@Override
			public int compare(JField f1, JField f2) {
				return f1.getSCRSQ() - f2.getSCRSQ();
			}
		});
		
		if (doDX) {
		}
		
		return combinedList;
	}

	/**
	 * Expands the given list: each type-2 field that is not a key is followed by two clones named
	 * with "_C" and "_P" suffixes. All other fields pass through unchanged and in order.
	 */
	public List<JField> addDXFields(List<JField> fields) {
		getCurrentPeriodLabel();
		getPriorPeriodLabel();
		List<JField> newFieldList = new ArrayList<JField>();
		
		for (JField jField : fields) {
			if (jField.getType() == 2 && !fieldIsKey(jField.getName())) {
				try {
					JField nfld_C = (JField) jField.clone();
					JField nfld_P = (JField) jField.clone();
					
					nfld_C.setName(jField.getName()+"_C");
					nfld_P.setName(jField.getName()+"_P");
					
					// Builds the alias-qualified source column, e.g. file number 2 and origName
					// AMT give "T02.[AMT]", while file number 12 gives "T12.[AMT]". Both clones
					// share this string.
					String periodString = ( jField.getFileNumber() > 9 ? "T" : "T0" ) +
							jField.getFileNumber() + ".[" + jField.getOrigName() + "]";
					
					nfld_C.setPeriodString(periodString);
					nfld_P.setPeriodString(periodString);
					
					// The original is added only after both clones succeed, so a clone failure
					// drops the original and its copies from the result.
					newFieldList.add(jField);
					newFieldList.add(nfld_C);
					newFieldList.add(nfld_P);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			} else {
				newFieldList.add(jField);
			}
		}
		
		return newFieldList;
	}
	
	public void setFields(List<JField> fields) {
		this.fields = fields;
	}

	public List<JFilter> getFilters() {
		return filters;
	}

	public void setFilters(List<JFilter> filters) {
		this.filters = filters;
	}

	public List<JTable> getTables() {
		return tables;
	}

	public void setTables(List<JTable> tables) {
		this.tables = tables;
	}

	public List<JJoin> getJoins() {
		return joins;
	}

	/**
	 * Returns one condition string per join, or null when there are no joins. Pairs are matched by
	 * index, e.g. from (file 1, CUSNO) and to (file 3, CUSNO) give "T01.CUSNO=T03.CUSNO".
	 */
	public String[] getJoinsArray() {
		if (joins == null || joins.size() == 0) {
			return null;
		}
		String[] joinAry = new String[joins.size()];
		int idx = 0;
		for (JJoin join : joins) {
			int joincount = 0;
			String joinStr = "";
			// The to list must have an entry at every index of the from list, or get throws
			// IndexOutOfBoundsException.
			for (JoinFromTo from : join.getFrom()) {
				
				joinStr += "T"+(from.getFileNumber() > 9 ? "" : "0") + from.getFileNumber()+"." + from.getField() +"=";
				JoinFromTo to = join.getTo().get(joincount);
				joinStr += "T"+(to.getFileNumber() > 9 ? "" : "0") + to.getFileNumber()+"." + to.getField();
				// " AND " goes only between pairs, so two pairs give "A=B AND C=D" with no
				// trailing separator.
				if (join.getFrom().size() > joincount+1) {
					joinStr += " AND ";
				}
				joincount++;
			}
			
			
			joinAry[idx] = joinStr;
			idx++;
		}
		
		return joinAry;
	}
	
	/**
	 * Renders the join conditions as a bracketed literal such as ["T01.A=T02.A", "T01.B=T03.B"],
	 * or the four-letter text "null" when there are none.
	 */
	public String getJoinsArrayString() {
		String[] ary = getJoinsArray();
		if (ary == null) {
			return "null";
		}
		Function<String, String> addQuotes = s -> "\"" + s + "\"";
		String result = Arrays.asList(ary)
			  .stream()
			  .map(addQuotes)
			  .collect(Collectors.joining(", "));
		return "["+result+"]";
	}
	
	/**
	 * Same bracketed, quoted rendering for join types. A null or empty list gives the text "null".
	 */
	public String getJoinsTypesArray() {
		if (joinTypes == null || joinTypes.isEmpty()) {
			return "null";
		}
		Function<String, String> addQuotes = s -> "\"" + s + "\"";
		String result = joinTypes
			  .stream()
			  .map(addQuotes)
			  .collect(Collectors.joining(", "));
		return "["+result+"]";
	}
	
	/**
	 * Derives the alias from the table's 1-based position in the list, not from its file number:
	 * the third table gives "T03" and the twelfth "T12". An unmatched name falls back to "T01".
	 */
	public String getFilenumber( String name ) {
		// loop through tables
		int tablecount = 1;
		for (JTable table : getTables()) {
			if (table.getName().equals(name)) {
				return ( tablecount < 10 ? "T0"+ tablecount : "T"+tablecount );
			}
			tablecount++;
		}
		return "T01";
	}

	public void setJoins(List<JJoin> joins) {
		this.joins = joins;
	}

	/**
	 * The first table is always aliased T01, e.g. schema LIB and table ORDERS give "LIB.ORDERS
	 * T01". With no tables it returns "".
	 */
	public String getPrimaryTableName() {
		if (tables.size() > 0) {
			JTable table = tables.get(0);
			return getTableString(table)+" T01";
		}
		return "";
	}
	
	/**
	 * Qualifies the name with its schema only when a schema is set. A null table gives "".
	 */
	public String getTableString(JTable table) {
		if (table == null) {
			return "";
		}
		
		String name = table.getName();
		String schema = table.getSchema();
		if (schema != null) {
			return schema + "."+name;
		} else {
			return name;
		}
	}
	
	/**
	 * Lists every table after the first with its alias. Returns null when there are fewer than two
	 * tables.
	 */
	public String[] getJoinTables() {
		List<String> otherTables = new ArrayList<String>();
		if (tables.size() > 1) {
			// skip primary table
			int i = 0;
			for (JTable table : tables) {
				if (i > 0) {
					// Unlike getFilenumber, the alias here comes from the table's own file number,
					// e.g. file number 4 gives "T04".
					String t = getTableString(table)+" T"+(table.getFileNumber() > 9 ? "" : "0")+table.getFileNumber();
					otherTables.add(t);
				}
				i++;
			}
			return otherTables.toArray(new String[ 0 ]);
		}
		
		return null;
	}
	
	/**
	 * Wraps the join tables in braces rather than brackets, e.g. {"LIB.CUST T02"}, or the text
	 * "null".
	 */
	public String getJoinTablesString() {
		String[] ary = getJoinTables();
		if (ary == null) {
			return "null";
		}
		Function<String, String> addQuotes = s -> "\"" + s + "\"";
		String result = Arrays.asList(ary)
			  .stream()
			  .map(addQuotes)
			  .collect(Collectors.joining(", "));
		return "{"+result+"}";
	}
	

	/**
	 * A null list yields a new empty list each call, so additions to that result are not kept in
	 * the model.
	 */
	public List<String> getJoinTypes() {
		return joinTypes == null ? new ArrayList<String>() : joinTypes;
	}
	
	public boolean hasJoin() {
		if (joins == null || joins.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null, not an empty string, when no join type exists. getFirstJoinTypeString turns
	 * that null into the text "null".
	 */
	public String getFirstJoinType() {
		if (joinTypes == null || joinTypes.size() == 0) {
			return null;
		}
		return joinTypes.get(0);
	}

	public String getFirstJoinTypeString() {
		String firstJoin = getFirstJoinType();
		return firstJoin == null ? "null" : firstJoin;
	}

	
	
	public void setJoinTypes(List<String> joinTypes) {
		this.joinTypes = joinTypes;
	}
	
	/**
	 * Exact, case-sensitive match on key names.
	 */
	public boolean fieldIsKey( String name ) {
		for (JKey key : keys) {
			if (key.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pairs each key with its field and attaches the key to that field. With no keys defined, it
	 * builds an ascending, non-subtotalled key for the first field. If there is no first field at
	 * all, the result is empty.
	 */
	public List<JField> getKeysForApp() {
		List<JField> keyFields = new ArrayList<JField>();
		
		JField firstField = FieldModelUtil.getFirstField(this);
		if ( firstField == null) {
			return keyFields;
		}
		// The synthesized key is attached to the field but not added to keys, so later calls build
		// it again.
		if (keys.size() == 0 ) {
			JKey key = new JKey();
			key.setName(firstField.getName());
			key.setSort("A");
			key.setSubtotal("N");
			firstField.setKey(key);
			
			keyFields.add(firstField);
			return keyFields;
		}
		
		// The result follows the order of keys.
		for (JKey key : keys) {
			JField keyField = FieldModelUtil.getField(key.getName(), this);
			keyField.setKey(key);
			keyFields.add(keyField);
		}
		
		return keyFields;
	}
	
	public List<JKey> getKeys() {
		return keys;
	}
	
	public void setKeys(List<JKey> keys) {
		this.keys = keys;
	}
	
	public Defaults getDefaults() {
		return defaults;
	}
	
	public void setDefaults(Defaults defaults) {
		this.defaults = defaults;
	}
	
	/**
	 * Builds one row per filter whose relation is not "R1". With none left, it returns null.
	 */
	public String[][] getFiltersForServlet() {
		if (actualFilterSize() == 0) {
			return null;
		}
		// actualFilterSize applies the same R1 rule as the loop below, so the outer array has
		// exactly one slot per kept filter. Each row is then replaced by the nine-element array
		// built below.
		String[][] filtersAry = new String[actualFilterSize()][8];
		int index = 0;
		
		// Add filters
		for (JFilter filter : filters) {
			
			// Skip R1 relation entries
			if (filter.getRelation().equals("R1")) {
				continue;
			}
			
			String fieldName = filter.getField();
			// Prefixes the field with the alias found by getTXXByFieldName, then rewrites the
			// result with CalcValidator.replaceAlias.
			String T0X = FieldModelUtil.getTXXByFieldName(fieldName, this)+"."+fieldName;
			T0X = CalcValidator.replaceAlias(T0X);
			
			String having = filter.isHaving() ? "Y" : "";
			
			// Column order: column, relation, value, and/or, delimiter, group start, group end,
			// default value, and a having flag of "Y" or "".
			String[] ary = new String[] {
					T0X,
					filter.getRelation(),
					filter.getValue(),
					filter.getAndOr(),
					filter.getDELIMIT(),
					filter.getBeginGroup(),
					filter.getEndGroup(),
					filter.getDefaultValue(),
					having
			};
			
			filtersAry[index] = ary;
			index++;
		}
		return filtersAry;
	}
	/**
	 * Returns the first map with this id, or null if none matches.
	 */
	public GeoMap getGeoMapByID(int id) {
		for (GeoMap map : maps) {
			if (id == map.getId().intValue()) {
				return map;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first chart with this id, or null if none matches.
	 */
	public Chart getChartByID(int id) {
		for (Chart chart : charts) {
			if (id == chart.getId().intValue()) {
				return chart;
			}
		}
		return null;
	}
	
	/**
	 * Renders the rows as nested braces, e.g. {{"T01.A", "EQ", ...},{...}}. With no rows it
	 * returns "{}".
	 */
	public String getFiltersForServletString() {
		String[][] filterAry = getFiltersForServlet();
		if (filterAry == null) {
			return "{}";
		}

		Function<String, String> addQuotes = s -> "\"" + s + "\"";
		String filterString = "{";
		String result;
		String comma = "";
		for (int i=0;i<filterAry.length;i++) {
			if (i>0) {
				comma = ",";
			}
			result = Arrays.asList(filterAry[i])
				  .stream()
				  .map(addQuotes)
				  .collect(Collectors.joining(", "));
			filterString += comma + "{"+result +"}";
		}
		filterString += "}";
		return filterString;
	}
	
	/**
	 * Counts the filters that getFiltersForServlet keeps.
	 */
	private int actualFilterSize() {
		if (filters.size() == 0) {
			return 0;
		}
		
		int count = 0;
		for (JFilter filter : filters) {
			if (filter.getRelation().equals("R1")) {
				continue;
			}
			count++;
		}
		return count;
	}
	/**
	 * These override getters and getOriginalSQL pass through checkNull, so callers get "" rather
	 * than null.
	 */
	public String getOverrideFrom() {
		return checkNull(this.overrideFrom);
	}
	public void setOverrideFrom(String overrideFrom) {
		this.overrideFrom = overrideFrom;
	}
	public String getOverrideWhere() {
		return checkNull(this.overrideWhere);
	}
	public void setOverrideWhere(String overrideWhere) {
		this.overrideWhere = overrideWhere;
	}
	public String getOverrideHaving() {
		return checkNull(overrideHaving);
	}
	public void setOverrideHaving(String overrideHaving) {
		this.overrideHaving = overrideHaving;
	}
	public String getOverrideGroupby() {
		return checkNull(overrideGroupby);
	}
	public void setOverrideGroupby(String overrideGroupby) {
		this.overrideGroupby = overrideGroupby;
	}
	public String getOverrideOrderby() {
		return checkNull(overrideOrderby);
	}
	public void setOverrideOrderby(String overrideOrderby) {
		this.overrideOrderby = overrideOrderby;
	}
	public String getOverrideSelect() {
		return checkNull(overrideSelect);
	}
	public void setOverrideSelect(String overrideSelect) {
		this.overrideSelect = overrideSelect;
	}
	public String getTemplate() {
		return template;
	}
	public void setTemplate(String template) {
		this.template = template;
	}
	public String getDatasource() {
		return this.datasource;
	}
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * A non-empty template wins over the stored value, e.g. "X15" gives "X".
	 */
	public String getCsmodl() {
		if (template != null && !template.isEmpty()) {
			return Character.toString(template.charAt(0));
		}
		return csmodl;
	}
	public void setCsmodl(String csmodl) {
		this.csmodl = csmodl;
	}
	/**
	 * Parses everything after the template's first character, e.g. "X15" gives 15. A non-numeric
	 * remainder throws NumberFormatException.
	 */
	public int getCsappnum() {
		if (template != null && !template.isEmpty()) {
			return Integer.parseInt(template.substring(1));
		}
		return csappnum;
	}
	public void setCsappnum(int csappnum) {
		this.csappnum = csappnum;
	}
	public String getAppDesc() {
		return appDesc;
	}
	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}
	public String getLastModifiedUser() {
		return lastModifiedUser;
	}
	public void setLastModifiedUser(String lastModifiedUser) {
		this.lastModifiedUser = lastModifiedUser;
	}
	public String getLastModifiedDate() {
		return lastModifiedDate;
	}
	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isDataModel() {
		return isDataModel;
	}
	public void setDataModel(boolean isDataModel) {
		this.isDataModel = isDataModel;
	}

	public String getOriginalSQL() {
		return checkNull(originalSQL);
	}

	public void setOriginalSQL(String originalSQL) {
		this.originalSQL = originalSQL;
	}

	public static String checkNull(String str) {
		return str == null ? "" : str;
	}

	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getTemplateHTML() {
		return templateHTML;
	}

	public void setTemplateHTML(String templateHTML) {
		this.templateHTML = templateHTML;
	}

	public List<ExternalObject> getExternalObjects() {
		return externalObjects;
	}

	public void setExternalObjects(List<ExternalObject> externalObjects) {
		this.externalObjects = externalObjects;
	}

	/**
	 * Derived from template, e.g. "X15" gives "15", so template must be non-null and non-empty.
	 */
	public String getTemplateNum() {
		return template.substring(1);
	}

	public void setTemplateNum(String templateNum) {
		this.templateNum = templateNum;
	}

	public String getPROFL() {
		return PROFL;
	}

	public void setPROFL(String pROFL) {
		PROFL = pROFL;
	}

	public String getPRCRT() {
		return PRCRT;
	}

	public void setPRCRT(String pRCRT) {
		PRCRT = pRCRT;
	}

	public String getQTYPE() {
		return QTYPE;
	}

	public void setQTYPE(String qTYPE) {
		QTYPE = qTYPE;
	}

	public String getPRGLIB() {
		return PRGLIB;
	}

	public void setPRGLIB(String pRGLIB) {
		PRGLIB = pRGLIB;
	}

	public String getPREVTYP() {
		return PREVTYP;
	}

	public void setPREVTYP(String pREVTYP) {
		PREVTYP = pREVTYP;
	}

	public String getPRGNAM() {
		return PRGNAM;
	}

	public void setPRGNAM(String pRGNAM) {
		PRGNAM = pRGNAM;
	}

	public List<JFieldOverride> getFieldOverrides() {
		return fieldOverrides;
	}

	public void setFieldOverrides(List<JFieldOverride> fieldOverrides) {
		this.fieldOverrides = fieldOverrides;
	}

	public List<JDCTCalc> getCalculations() {
		return calculations;
	}

	public void setCalculations(List<JDCTCalc> calculations) {
		this.calculations = calculations;
	}

	public String getJDFTVL() {
		return JDFTVL;
	}

	public void setJDFTVL(String jDFTVL) {
		JDFTVL = jDFTVL;
	}

	public List<JTemplateProperty> getTemplateProperties() {
		return this.templateProperties;
	}

	public void setTemplateProperties(List<JTemplateProperty> templateProperties) {
		this.templateProperties = templateProperties;
	}

	public String getPLIBR() {
		return PLIBR;
	}

	public void setPLIBR(String pLIBR) {
		PLIBR = pLIBR;
	}

	public String getPFILE() {
		return PFILE;
	}

	public void setPFILE(String pFILE) {
		PFILE = pFILE;
	}


	public String getSUMDET() {
		return SUMDET;
	}

	public void setSUMDET(String sUMDET) {
		SUMDET = sUMDET;
	}

	public String getPTEXT() {
		return PTEXT;
	}

	public void setPTEXT(String pTEXT) {
		PTEXT = pTEXT;
	}

	public String getPRECD() {
		return PRECD;
	}

	public void setPRECD(String pRECD) {
		PRECD = pRECD;
	}

	public String getPRORA() {
		return PRORA;
	}

	public void setPRORA(String pRORA) {
		PRORA = pRORA;
	}

	public boolean isHtmlExists() {
		return htmlExists;
	}

	public void setHtmlExists(boolean htmlExists) {
		this.htmlExists = htmlExists;
	}

	public String[] getAppdata() {
		return appdata;
	}

	public void setAppdata(String[] appdata) {
		this.appdata = appdata;
	}

	public boolean isDoDX() {
		return doDX;
	}

	public void setDoDX(boolean doDX) {
		this.doDX = doDX;
	}

	public String getCurrentPeriodLabel() {
		return currentPeriodLabel;
	}

	public void setCurrentPeriodLabel(String currentPeriodLabel) {
		this.currentPeriodLabel = currentPeriodLabel;
	}

	public String getPriorPeriodLabel() {
		return priorPeriodLabel;
	}

	public void setPriorPeriodLabel(String priorPeriodLabel) {
		this.priorPeriodLabel = priorPeriodLabel;
	}

	public String getWebServiceName() {
		return webServiceName;
	}

	public void setWebServiceName(String webServiceName) {
		this.webServiceName = webServiceName;
	}

	public boolean isAdvancedWebService() {
		return advancedWebService;
	}

	public void setAdvancedWebService(boolean isAdvancedWebService) {
		this.advancedWebService = isAdvancedWebService;
	}
	
	/**
	 * True only for a name that is non-null and not blank after trimming.
	 */
	public boolean isWebService() {
		if (this.webServiceName != null) {
			if (!webServiceName.trim().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	
	public WebServiceModel getSchemaModel() {
		return schemaModel;
	}

	public void setSchemaModel(WebServiceModel schemaModel) {
		this.schemaModel = schemaModel;
	}

	public ReportDesigner getReportDesigner() {
		return reportDesigner;
	}

	public void setReportDesigner(ReportDesigner reportDesigner) {
		this.reportDesigner = reportDesigner;
	}

	/**
	 * With no names, returns at most one field: the first type-2 field that is not a key, or an
	 * empty list.
	 */
	public List<JField> getJFieldsForChart(List<String> fieldNames) {
		List<JField> newFields = new ArrayList<JField>();
		
		if (fieldNames.size() == 0) {
			// No names given: return the first field of type 2 that isn't a key
			for (JField field : fields) {
				if (fieldIsKey(field.getName())) {
					continue;
				}
				if (field.getType() == 2) {
					newFields.add(field);
					return newFields;
				}
			}
			return newFields;
		}
		
		// Otherwise, each name is looked up in order with JField.appFieldFromList, and the result
		// is added as is.
		for (String fieldName : fieldNames) {
			JField jField = JField.appFieldFromList(fieldName, fields);
			newFields.add(jField);
		}
		return newFields;
	}

	/**
	 * Returns the key's 0-based position in keys, or -1 when absent.
	 */
	public int getKeyIndex(String keyName) {
		int i = 0;
		for (JKey key : this.keys) {
			if (key.getName().equals(keyName)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	public boolean isDesigner() {
		return designer;
	}

	public void setDesigner(boolean designer) {
		this.designer = designer;
	}

	public String getDiffSQL() {
		return diffSQL;
	}

	public void setDiffSQL(String diffSQL) {
		this.diffSQL = diffSQL;
	}

	public boolean isRemoveCounter() {
		return removeCounter;
	}

	public void setRemoveCounter(boolean removeCounter) {
		this.removeCounter = removeCounter;
	}

	public List<SQLDefault> getSqlDefaults() {
		return sqlDefaults;
	}

	public void setSqlDefaults(List<SQLDefault> sqlDefaults) {
		this.sqlDefaults = sqlDefaults;
	}

	public boolean isRemovePagination() {
		return removePagination;
	}

	public void setRemovePagination(boolean removePagination) {
		this.removePagination = removePagination;
	}

	public List<JPainterConditionGroup> getConditionGroups() {
		return conditionGroups;
	}

	public void setConditionGroups(List<JPainterConditionGroup> conditionGroups) {
		this.conditionGroups = conditionGroups;
	}

	public List<GeoMap> getMaps() {
		return maps;
	}

	public void setMaps(List<GeoMap> maps) {
		this.maps = maps;
	}

	public List<Chart> getCharts() {
		return charts;
	}

	public void setCharts(List<Chart> charts) {
		this.charts = charts;
	}

	public int getSubtotalOrderType() {
		return subtotalOrderType;
	}

	public void setSubtotalOrderType(int subtotalOrderType) {
		this.subtotalOrderType = subtotalOrderType;
	}

	/**
	 * True when any filter uses relation "P1".
	 */
	public boolean hasPeriodAnalysis() {
		List<JFilter> filters = this.getFilters();
		for (JFilter filter : filters) {
			if (filter.getRelation().equals("P1")) {
				return true;
			}
		}
		return false;
	}

	public boolean isKey(String fieldName) {
		for (JKey key : this.keys) {
			if (key.getName().equals(fieldName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the PFX of the first calculation whose CALC equals the name, or "" when none
	 * matches.
	 */
	public String getCalcType(String calcName) {
		for (JDCTCalc calc : this.calculations) {
			if (calc.getCALC().equals(calcName)) {
				return calc.getPFX();
			}
		}
		return "";
	}

	public List<JLink> getSmartlinks() {
		return smartlinks;
	}

	public void setSmartlinks(List<JLink> smartlinks) {
		this.smartlinks = smartlinks;
	}

	public AIProperties getAiProperties() {
		return aiProperties;
	}

	public void setAiProperties(AIProperties aiProperties) {
		this.aiProperties = aiProperties;
	}

	public boolean isAiAssistant() {
		return aiAssistant;
	}

	public void setAiAssistant(boolean aiAssistant) {
		this.aiAssistant = aiAssistant;
	}

	public boolean isContentRetriever() {
		return contentRetriever;
	}

	public void setContentRetriever(boolean contentRetriever) {
		this.contentRetriever = contentRetriever;
	}	
}
