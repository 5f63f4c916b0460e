/*
 * Describes one field of an application's data, including its name, size, decimals, type code,
 * formats, key and many list, filter and sort flags, serialized to JSON through Gson annotations
 * and, for a few members, Jackson's @JsonProperty. Several getters substitute defaults for null
 * values rather than returning null, and getType derives a coarse kind (ALPHA, NUMBER, DATE, TIME,
 * TIMESTAMP) from fieldType and decimals. getFormatPattern and getJavaToMomentFormat build display
 * patterns on top of that, the first delegating to FormatCodeUtil. Instances order by their key's
 * sequence through compareTo, and appFieldFromList finds one by name in a list.
 */
package com.jaldelor.appmodel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.util.FormatCodeUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class JField implements Serializable, Comparable, Cloneable {


	/**
	 * Kind codes returned by getType; callers compare against these ints, so their values must
	 * stay distinct.
	 */
	public static final int ALPHA = 1;
	public static final int NUMBER = 2;
	public static final int DATE = 3;
	public static final int TIME = 4;
	public static final int TIMESTAMP = 5;		
	public static final String DEFAULT_LENGTH = "10000";
	/**
	 * Two spaces, so a field without decimals trims to empty in getType and is treated as ALPHA
	 * rather than NUMBER.
	 */
	public static final String DEFAULT_DECIMALS = "  ";
	public static final String DEFAULT_DISPLAY = "B";
	public static final String DEFAULT_FILE_NUMBER = "1";
	public static final String DEFAULT_FIELD_TYPE = "";
		
	/**
	 * Returned by getDateformat when no format is stored, or when an empty format is stored for a
	 * field of type L.
	 */
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	public static final String DEFAULT_DECIMAL_PATTERN = "##.00";
	public static final String	DEFAULT_NUMBER_PATTERN = "####";

	/**
	 * Gson uses an available no-arg constructor, so the field initializers below (allowBlank,
	 * allowLowercase, listType and the condition defaults) keep their values when a key is absent
	 * from the JSON.
	 */
	public JField() {
		super();
	}

	private static final long serialVersionUID = -6199659980804329797L;
	
	
	@SerializedName("name")
	@Expose
	private  String name;
	
	/**
	 * When set, realName returns this instead of name.
	 */
	@SerializedName("origName")
	@Expose
	private  String origName;
		
	
	@SerializedName("length")
	@Expose
	private  int length;
	
	// Original length
	@SerializedName("origLength")
	@Expose
	private String origLength;
	
	
	// Decimals can be a space char or nbr chars.
	// Keep a copy of original
	@SerializedName("origDecimals")
	@Expose
	private String origDecimals;
		
	/**
	 * Stored raw and possibly null; getDecimals maps null to DEFAULT_DECIMALS, but
	 * getFormatPattern reads this field directly.
	 */
	@SerializedName("decimals")
	@Expose
	private  String decimals;
	
	@SerializedName("display")
	@Expose
	private  String display;
	
	@SerializedName("fieldType")
	@Expose
	private  String fieldType;
	
	@SerializedName("dateformat")
	@Expose
	private  String dateformat;
	
	@SerializedName("calendarFormat")
	@Expose
	private String calendarFormat;
	
	@SerializedName("tableName")
	@Expose
	private  String tableName;
	
	@Expose
	private  int fileNumber;
	
	@SerializedName("ud")
	@Expose
	private  String ud;
	
	
	@SerializedName("description")
	@Expose
	private  String description;
	
	@SerializedName("formatPattern")
	@Expose
	private  String formatPattern;
	
	@SerializedName("formatCode")
	@Expose
	private  String formatCode;
	
	@SerializedName("key")
	@Expose
	private JKey key;
	
	@SerializedName("defaultValue")
	@Expose
	private String defaultValue;
	
	@SerializedName("validityRelation")
	@Expose
	private String validityRelation;
	
	@SerializedName("validityValue")
	@Expose
	private String validityValue;
	
	@SerializedName("audit")
	@Expose
	private String audit;
	
	
	
	 @SerializedName("calculations")
	 @Expose
	 private List<CalculationField> calculations;
	
	 @SerializedName("tableAlias")
	 @Expose
	 private String tableAlias;
	 
	 
	 /**
	  * The Gson key is blank, not allowBlank; the value starts true.
	  */
	 @SerializedName("blank")
	 @Expose
	 private boolean allowBlank = true;

	 @SerializedName("isListValue")
	 @Expose
	 private boolean isListValue;
	
	 @SerializedName("isListDescription")
	 @Expose
	 private boolean isListDescription;
	 
	 @SerializedName("isRlsUser")
	 @Expose
	 private boolean isRlsUser;
	 
	 @SerializedName("isRlsRelation")
	 @Expose
	 private boolean isRlsRelation;
	 
	 @SerializedName("isRlsValue")
	 @Expose
	 private boolean isRlsValue;	
	
	 
	 @SerializedName("allowLowercase")
	 @Expose
	 private boolean allowLowercase = true;	
	 
	 @SerializedName("hideFilter")
	 @Expose
	 private boolean hideFilter;
	 
	 @SerializedName("hideSort")
	 @Expose
	 private boolean hideSort;
	 
	 @SerializedName("isUpload")
	 @Expose
	 private boolean isUpload;

	 
	 @SerializedName("optionList")
	 @Expose
	 private String optionList;
	 
	 @SerializedName("listType")
	 @Expose
	 private String listType = "select";
	 
	 @SerializedName("rlsApp")
	 @Expose
	 private String rlsApp;
	 
	 @SerializedName("aggregate")
	 @Expose
	 private String aggregate;
	 
	 @SerializedName("round")
	 @Expose
	 private String round;
	 
	 @SerializedName("SCRSQ")
	 @Expose
	 private int SCRSQ;
	 
	 @SerializedName("sqlComposerSeq")
	 @Expose
	 private int sqlComposerSeq;
	 
	 @SerializedName("USRDEF")
	 @Expose
	 private String USRDEF;
	 
	 @SerializedName("FLDSUM")
	 @Expose
	 private String FLDSUM;
	 
	 @SerializedName("FDNAME")
	 @Expose
	 private String FDNAME;
	 
	 @SerializedName("FTEXT")
	 @Expose
	 private String FTEXT;
	 
	 @SerializedName("DECIMA")
	 @Expose
	 private String DECIMA;
	 
	 
	 @SerializedName("LENGTH")
	 @Expose
	 private int LENGTH;
	 
	 @SerializedName("FEDIT")
	 @Expose
	 private String FEDIT;
	 
	 
	 @SerializedName("PCKED")
	 @Expose
	 private String PCKED;
	 
	 @SerializedName("GRPDC")
	 @Expose
	 private String GRPDC;
	 

	 @SerializedName("summaryType")
	 @Expose
	 private int summaryType;

	 @SerializedName("periodString")
	 @Expose
	 private String periodString;

	 @SerializedName("jsonFieldType")
	 @Expose	 
	 private int jsonFieldType;
	 
	 
	 @SerializedName("cellFormats")
	 @Expose	 
	 private List<CellFormat> cellFormats;
	 
	 
	 private boolean isCalc;
	 
	 private String momentDateFormat;	
	 
		@SerializedName("fmField")
		@Expose
		private String fmField;
		
		@SerializedName("htmlField")
		@Expose
		private String htmlField;
		
		/**
		 * Starts as an empty string rather than null, unlike most String fields here.
		 */
		@SerializedName("colorConditionID")
		@Expose
		private String colorConditionID="";
		
		
		@SerializedName("conditionLevels")
		@Expose
		private String conditionLevels="A";
		
		@SerializedName("conditionRowColumn")
		@Expose
		private String conditionRowColumn="C";
	

	/**
	 * Sets only the ten given values; origName, key and every other member keep their initializer
	 * defaults, so allowBlank and allowLowercase start true and listType starts as select.
	 */
	public JField(String name, int length, String decimals, String display,
			String fieldType, String dateformat, int fileNumber, String ud, String description,
			String formatPattern) {
		super();
		this.name = name;
		this.length = length;
		this.decimals = decimals;
		this.display = display;
		this.fieldType = fieldType;
		this.dateformat = dateformat;
		this.fileNumber = fileNumber;
		this.ud = ud;
		this.description = description;
		this.formatPattern = formatPattern;
	}


	public String getName() {
		return name;
	}

	/**
	 * Returns origName when one is set, otherwise name; getName never looks at origName.
	 */
	public String realName() {
		return (origName == null) ? name : origName;
	}
	
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * Explicit Jackson names keep length and LENGTH apart; by Jackson's default naming, getLENGTH
	 * would also map to the property length.
	 */
	@JsonProperty("length")
	public int getLength() {
		return length;
	}
	@JsonProperty("length")
	public void setLength(int length) {
		this.length = length;
	}


	/**
	 * Never returns null: a missing value becomes two spaces, which getType reads as non-numeric.
	 */
	public String getDecimals() {
		
		if (decimals == null) {
			return DEFAULT_DECIMALS; 
		} else {
			return decimals;			
		}
		
	}

	public void setDecimals(String decimals) {
		this.decimals = decimals;
	}


	public String getDisplay() {
		
		if (display == null) { 
			return DEFAULT_DISPLAY; 
		} else {
			return display;
		 }
		
	}

	public void setDisplay(String display) {
		this.display = display;
	}


	public String getFieldType() {
		if (fieldType == null) {
			return DEFAULT_FIELD_TYPE;
		} else {
			return fieldType;
		}
		
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	
	/**
	 * A null format, or an empty one on a field whose fieldType is L, yields yyyy-MM-dd; an empty
	 * format on any other field type is returned as the empty string.
	 */
	public String getDateformat() {
		// Set default blank date format 
		if (dateformat == null || (dateformat.isEmpty() && getFieldType().equals("L")) ) {
			return JField.DEFAULT_DATE_FORMAT;			
		} else {
			return dateformat;		
		}
		
	}

	public void setDateformat(String dateformat) {
		this.dateformat = dateformat;
	}


	public int getFileNumber() {
		return fileNumber;
	}


	public void setFileNumber(int fileNumber) {
		this.fileNumber = fileNumber;
	}


	public String getUd() {
		
		if (ud == null) {
			return "";
		}
		return ud;
	}


	public void setUd(String ud) {
		this.ud = ud;
	}


	/**
	 * Falls back to name, which may itself be null.
	 */
	public String getDescription() {
		if (description == null){
			return name;
		}
		return description;
	}
	
	/**
	 * Appends *AUTOSEQ to the description, or to name when there is none, only when the passed key
	 * is non-null and reports auto sequence; e.g. description Order with such a key gives
	 * Order*AUTOSEQ. The key is a parameter, so it need not be this field's own key.
	 */
	public String getDescriptionAutoSequence(JKey key) {
		String auto = "";
		
		if (key != null && key.isAutoSequence()) {
			auto = "*AUTOSEQ";
		}
		
		if (description == null){
			return name + auto;
		}
		return description + auto;
		
	}
	
	
	
	public void setDescription(String description) {
		this.description = description;
	}


	/**
	 * With no stored pattern, NUMBER fields get #### for decimals 00 and ##.00 for any other
	 * non-blank decimals, and every other kind gets an empty string; e.g. decimals 02 yields
	 * ##.00.
	 */
	public String getFormatPattern() {
		
		if (formatPattern == null) {
			if (getType() == JField.NUMBER) {
				// decimals cannot be null here: getType returns NUMBER only when getDecimals is
				// non-blank, which needs decimals to be non-null.
				if (decimals.equals("00")) {
					return DEFAULT_NUMBER_PATTERN;
				} else {
					return DEFAULT_DECIMAL_PATTERN;   
				}
			} else {
				return "";
			}
		} else {
			// A null formatCode is treated as N before FormatCodeUtil.getEDTWD builds the pattern
			// from the code, the stored pattern and the raw decimals.
			String formatCode = (this.formatCode == null) ? "N" : this.formatCode;  
			String pattern = FormatCodeUtil.getEDTWD(formatCode, formatPattern, decimals);
			if (pattern != null) {
				return pattern;
			}

			
			// Used when getEDTWD returns null, so the stored pattern passes through unchanged.
			return formatPattern;
		}
		
	}

	
	public void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
	}



	public JKey getKey() {
		return key;
	}

	public void setKey(JKey key) {
		this.key = key;
	}


	public String getDefaultValue() {
		if (defaultValue == null) {		return "";		} 
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}


	/**
	 * Exposed to Jackson as type although no field of that name exists. fieldType L, T and Z win
	 * over decimals; otherwise any non-blank decimals means NUMBER. E.g. fieldType empty with
	 * decimals 02 gives NUMBER, while fieldType L with decimals 02 gives DATE.
	 */
	@JsonProperty("type")
	public int getType() {
		if (getFieldType().equals("L")){
			return DATE;
		} else if (getFieldType().equals("T")){
			return TIME;			
		} else if (getFieldType().equals("Z")){
			return TIMESTAMP;
		} else if (!getDecimals().trim().isEmpty()) {
			return NUMBER;
		} else {
			return ALPHA;
		}
		
	}

	
	/**
	 * Orders ascending by key sequence, e.g. sequences 3 and 5 give -2. Both fields must have a
	 * non-null key and the argument must be a JField, or the call throws.
	 */
	@Override
	public int compareTo(Object fieldToCompare) {			
		int compareSeq=((JField) fieldToCompare).getKey().getSequenceInt();
		int seq = this.getKey().getSequenceInt();
		return seq-compareSeq;
	} 
		
		
	@Override
	public String toString() {
		return name;
	}
		
		
	// Return the JField object of the passed field name
	// if it exists in the field list
	public static JField appFieldFromList(String fieldName, List<JField> fields) {
		
	      // Linear scan that returns the first field whose name equals fieldName, or null if none
	      // does; it matches name, not origName, and each listed field needs a non-null name.
	      Iterator<JField> iter = fields.iterator();
	      JField field = null;
	      while (iter.hasNext()) {
	          JField field0 = iter.next();
	          if (field0.name.equals(fieldName)) {
	              field = field0;
	              break;
	          } 
	      }
			
	      return field;
	      
	}		

public String getTableAlias() {
	return tableAlias;
}


public void setTableAlias(String tableAlias) {
	this.tableAlias = tableAlias;
}


public String getTableName() {
	return tableName;
}


public void setTableName(String tableName) {
	this.tableName = tableName;
}




public boolean isAllowBlank() {
	return allowBlank;
}

public void setAllowBlank(boolean blank) {
	this.allowBlank = blank;
}


public boolean isListValue() {
	return isListValue;
}

public void setListValue(boolean isListValue) {
	this.isListValue = isListValue;
}

public boolean isListDescription() {
	return isListDescription;
}

public void setListDescription(boolean isListDescription) {
	this.isListDescription = isListDescription;
}


public boolean isRlsUser() {
	return isRlsUser;
}


public void setRlsUser(boolean isRlsUser) {
	this.isRlsUser = isRlsUser;
}


public boolean isRlsRelation() {
	return isRlsRelation;
}


public void setRlsRelation(boolean isRlsRelation) {
	this.isRlsRelation = isRlsRelation;
}


public boolean isRlsValue() {
	return isRlsValue;
}


public void setRlsValue(boolean isRlsValue) {
	this.isRlsValue = isRlsValue;
}


public String getValidityRelation() {
	return validityRelation;
}


public void setValidityRelation(String validityRelation) {
	this.validityRelation = validityRelation;
}


public String getValidityValue() {
	return validityValue;
}


public void setValidityValue(String validityValue) {
	this.validityValue = validityValue;
}


public String getAudit() {
	return audit;
}


public void setAudit(String audit) {
	this.audit = audit;
}


public boolean isAllowLowercase() {
	return allowLowercase;
}


public void setAllowLowercase(boolean allowLowercase) {
	this.allowLowercase = allowLowercase;
}


public boolean isHideFilter() {
	return hideFilter;
}


public void setHideFilter(boolean hideFilter) {
	this.hideFilter = hideFilter;
}


public boolean isHideSort() {
	return hideSort;
}


public void setHideSort(boolean hideSort) {
	this.hideSort = hideSort;
}

public boolean isUpload() {
	return isUpload;
}

public void setUpload(boolean isUpload) {
	this.isUpload = isUpload;
}

public String getOptionList() {
	return optionList;
}

public void setOptionList(String optionList) {
	this.optionList = optionList;
}


public String getListType() {
	return listType;
}


public void setListType(String listType) {
	this.listType = listType;
}


public String getAggregate() {
	return aggregate;
}

/**
 * True only for aggregate max, min, hide or avg; a null or any other value, including sum, returns
 * false.
 */
public boolean doNotSum() {
	return ( aggregate != null && ( aggregate.equals("max") || 
			aggregate.equals("min") || 
			aggregate.equals("hide") ||
			aggregate.equals("avg") )
			);
}

public void setAggregate(String aggregate) {
	this.aggregate = aggregate;
}


public List<CalculationField> getCalculations() {
	return calculations;
}


public void setCalculations(List<CalculationField> calculations) {
	this.calculations = calculations;
}


public String getCalendarFormat() {
	return calendarFormat;
}


public void setCalendarFormat(String calendarFormat) {
	this.calendarFormat = calendarFormat;
}

/**
 * Computed on each call from the stored dateformat through getJavaToMomentFormat.
 */
public String getMomentDateFormat() {
	return getJavaToMomentFormat();
}

/**
 * Reads the raw dateformat field, not getDateformat, so a null format yields an empty string
 * instead of yyyy-MM-dd. Within each of the three groups only the first matching branch runs, and
 * StringUtils.replace swaps every occurrence. E.g. yyyy-MM-dd becomes YYYY-MM-DD, and EEE, d MMM
 * yy becomes dd, D MMM YY.
 */
public String getJavaToMomentFormat() {
	String jfmt = dateformat == null ? "" : dateformat;
		
 // Year
 if (jfmt.indexOf("yyyyD") >= 0) {
 	// yyyyD is tested before yyyy, since the yyyy branch would otherwise consume its year letters.
 	jfmt = StringUtils.replace(jfmt, "yyyyD", "yyo");
 } else if (jfmt.indexOf("yyyy") >= 0) {
 	jfmt = StringUtils.replace(jfmt, "yyyy", "YYYY");
 } else if (jfmt.indexOf("yy") >= 0) {
 	jfmt = StringUtils.replace(jfmt, "yy", "YY");
 }
		
 // Day Month
 if (jfmt.indexOf("dd") >= 0 ) {
 	jfmt = StringUtils.replace(jfmt, "dd", "DD");
 } else if (jfmt.indexOf("d") >= 0) {
 	// Reached only when no dd exists, so a pattern like d/M/yy becomes D/M/YY.
 	jfmt = StringUtils.replace(jfmt, "d", "D");
 }
 
 
 // Day of week
 if (jfmt.indexOf("EEEE") >= 0 ) {
 	// Day-of-week runs after the day-of-month step, so the dd and dddd it writes are not turned
 	// into DD by that step.
 	jfmt = StringUtils.replace(jfmt, "EEEE", "dddd");
 } else if (jfmt.indexOf("EEE") >= 0) {
 	jfmt = StringUtils.replace(jfmt, "EEE", "dd");
 }
	
 
 return jfmt;
}


public String getRound() {
	return round;
}


public void setRound(String round) {
	this.round = round;
}


public String getOrigName() {
	return origName;
}


public void setOrigName(String origName) {
	this.origName = origName;
}


public int getSCRSQ() {
	return SCRSQ;
}


public void setSCRSQ(int sCRSQ) {
	SCRSQ = sCRSQ;
}


public String getUSRDEF() {
	return USRDEF;
}


public void setUSRDEF(String uSRDEF) {
	USRDEF = uSRDEF;
}


public String getFLDSUM() {
	return FLDSUM;
}


public void setFLDSUM(String fLDSUM) {
	FLDSUM = fLDSUM;
}


public String getFDNAME() {
	return FDNAME;
}


public void setFDNAME(String fDNAME) {
	FDNAME = fDNAME;
}


public String getFTEXT() {
	return FTEXT;
}


public void setFTEXT(String fTEXT) {
	FTEXT = fTEXT;
}


public String getFEDIT() {
	return FEDIT;
}


public void setFEDIT(String fEDIT) {
	FEDIT = fEDIT;
}


public String getPCKED() {
	return PCKED;
}


public void setPCKED(String pCKED) {
	PCKED = pCKED;
}


public String getGRPDC() {
	return GRPDC;
}


public void setGRPDC(String gRPDC) {
	GRPDC = gRPDC;
}


public String getFormatCode() {
	return formatCode;
}


public void setFormatCode(String formatCode) {
	this.formatCode = formatCode;
}


public String getRlsApp() {
	return rlsApp;
}


public void setRlsApp(String rlsApp) {
	this.rlsApp = rlsApp;
}


public int getSummaryType() {
	return summaryType;
}


public void setSummaryType(int summaryType) {
	this.summaryType = summaryType;
}


public String getOrigLength() {
	return origLength;
}


public void setOrigLength(String origLength) {
	this.origLength = origLength;
}


public String getOrigDecimals() {
	return origDecimals;
}


public void setOrigDecimals(String origDecimals) {
	this.origDecimals = origDecimals;
}


public String getDECIMA() {
	return DECIMA;
}


public void setDECIMA(String dECIMA) {
	DECIMA = dECIMA;
}


@JsonProperty("LENGTH")
public int getLENGTH() {
	return LENGTH;
}

@JsonProperty("LENGTH")
public void setLENGTH(int lENGTH) {
	LENGTH = lENGTH;
}


/**
 * Shallow copy from Object.clone: the copy shares key, calculations and cellFormats with the
 * original, so changing those objects affects both. It does not throw, since the class implements
 * Cloneable.
 */
public Object clone() throws CloneNotSupportedException {
	return super.clone();
}


public String getPeriodString() {
	return periodString;
}


public void setPeriodString(String periodString) {
	this.periodString = periodString;
}


public int getJsonFieldType() {
	return jsonFieldType;
}


public void setJsonFieldType(int jsonFieldType) {
	this.jsonFieldType = jsonFieldType;
}


public List<CellFormat> getCellFormats() {
	return cellFormats;
}


public void setCellFormats(List<CellFormat> cellFormats) {
	this.cellFormats = cellFormats;
}

public boolean isCalc() {
	return isCalc;
}


public void setCalc(boolean isCalc) {
	this.isCalc = isCalc;
}


public String getFmField() {
	return fmField;
}


public void setFmField(String fmField) {
	this.fmField = fmField;
}


public String getHtmlField() {
	return htmlField;
}


public void setHtmlField(String htmlField) {
	this.htmlField = htmlField;
}


public String getColorConditionID() {
	return colorConditionID;
}


public void setColorConditionID(String colorConditionID) {
	this.colorConditionID = colorConditionID;
}


public String getConditionLevels() {
	return conditionLevels;
}


public void setConditionLevels(String conditionLevels) {
	this.conditionLevels = conditionLevels;
}


public String getConditionRowColumn() {
	return conditionRowColumn;
}


public void setConditionRowColumn(String conditionRowColumn) {
	this.conditionRowColumn = conditionRowColumn;
}


public int getSqlComposerSeq() {
	return sqlComposerSeq;
}


public void setSqlComposerSeq(int sqlComposerSeq) {
	this.sqlComposerSeq = sqlComposerSeq;
}

}
